/*
 * A row of helper keys bound to one EditText. Each of nine text keys inserts its own label at the
 * cursor, and two arrow buttons move the cursor one character left or right. setEditTextTag binds
 * the field and keeps the enabled and disabled icons in step with whether the field holds any
 * text. setEditTextTag must be called before any key is tapped, because onClick reads editText
 * without a null check.
 */
package com.miterix.browser.view.input;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hub.browser.R;

/**
 * 输入辅助View
 */

public class InputHelperView extends FrameLayout implements View.OnClickListener {

    private View disabledIcon;
    private View enabledIcon;
    private TextView helperKey1;
    private TextView helperKey2;
    private TextView helperKey3;
    private TextView helperKey4;
    private TextView helperKey5;
    private TextView helperKey6;
    private TextView helperKey7;
    private TextView helperKey8;
    private TextView helperKey9;
    private ImageView cursorLeftButton;
    private ImageView cursorRightButton;
    /**
     * Mirrors which icon is shown; the text watcher uses it to skip redundant updates.
     */
    private boolean enabled;


    private EditText editText;

    public InputHelperView(Context context) {
        super(context);
        enabled = false;
        init(context);
    }

    public InputHelperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        enabled = false;
        init(context);
    }

    public InputHelperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        enabled = false;
        init(context);
    }

    // 初始化
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cv, this, true);
        setBackgroundResource(R.color.input_helper_bg);
        disabledIcon = findViewById(R.id.fu);
        enabledIcon = findViewById(R.id.fv);
        helperKey1 = (TextView) findViewById(R.id.fw);
        helperKey2 = (TextView) findViewById(R.id.fx);
        helperKey3 = (TextView) findViewById(R.id.fy);
        helperKey4 = (TextView) findViewById(R.id.fz);
        helperKey5 = (TextView) findViewById(R.id.g0);
        helperKey6 = (TextView) findViewById(R.id.g1);
        helperKey7 = (TextView) findViewById(R.id.g2);
        helperKey8 = (TextView) findViewById(R.id.g3);
        helperKey9 = (TextView) findViewById(R.id.g4);
        cursorLeftButton = (ImageView) findViewById(R.id.il);
        cursorRightButton = (ImageView) findViewById(R.id.im);

        helperKey1.setOnClickListener(this);
        helperKey2.setOnClickListener(this);
        helperKey3.setOnClickListener(this);
        helperKey4.setOnClickListener(this);
        helperKey5.setOnClickListener(this);
        helperKey6.setOnClickListener(this);
        helperKey7.setOnClickListener(this);
        helperKey8.setOnClickListener(this);
        helperKey9.setOnClickListener(this);
        cursorLeftButton.setOnClickListener(this);
        // All eleven buttons share this view's onClick, which tells them apart by view id.
        cursorRightButton.setOnClickListener(this);

        if(null!=editText)
            setEnable(!TextUtils.isEmpty(editText.getText()));

    }

    // 插入按键文字或左右移动光标
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fw:
            case R.id.fx:
            case R.id.fy:
            case R.id.fz:
            case R.id.g0:
            case R.id.g1:
            case R.id.g2:
            case R.id.g3:
            case R.id.g4:
                // Rebuilds the whole text with the key label spliced in at the cursor. For
                // example, text "ab" with the cursor at 1 and a key labelled "." becomes "a.b",
                // and the cursor moves to 2, just after the inserted text.
                String text = editText.getText().toString();
                StringBuilder stringBuilder = new StringBuilder(text);
                int start = editText.getSelectionStart();
                String insertText = ((TextView)v).getText().toString();
                stringBuilder.insert(start, insertText);
                // setText resets the cursor, so the selection is restored on the next line, and it
                // also fires the text watcher registered in setEditTextTag.
                editText.setText(stringBuilder.toString());
                editText.setSelection(start + insertText.length());
                break;
            case R.id.il:
                int selection = editText.getSelectionStart();
                // At position 0 the cursor is already at the start, so the tap does nothing.
                if(selection > 0){
                    editText.setSelection(selection - 1);
                }
                break;
            case R.id.im:
                int currentSelection = editText.getSelectionStart();
                int max = editText.getText().length();
                // When the cursor already sits after the last character (position equals length),
                // the tap does nothing. For example, with a length of 3 and the cursor at 3, it
                // stays at 3.
                if(currentSelection < max){
                    editText.setSelection(currentSelection + 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the field, sets the icon state from its current text, and then follows later edits
     * through a watcher. Calling it again adds a further watcher to the new field.
     */
    public void setEditTextTag(EditText editText){
        this.editText = editText;
        setEnable(!TextUtils.isEmpty(editText.getText()));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // setEnable is called only when emptiness actually flips the state; otherwise the
                // early returns leave the icons untouched.
                if(TextUtils.isEmpty(s)){
                    if(!enabled){
                        return ;
                    }
                    setEnable(false);

                } else {
                    if(enabled){
                        return;
                    }
                    setEnable(true);
                }
            }
        });
    }

    /**
     * Exactly one of the two icons is visible at a time, and the flag records which one.
     */
    public void setEnable(boolean enable){
        this.enabled = enable;
        if(enable){
            enabledIcon.setVisibility(View.VISIBLE);
            disabledIcon.setVisibility(View.GONE);
        } else {
            enabledIcon.setVisibility(View.GONE);
            disabledIcon.setVisibility(View.VISIBLE);
        }
    }

}
