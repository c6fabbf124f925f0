/*
 * Lets the user edit the title and address of one bookmark passed in through the launching intent
 * under MODIFY_ITEM. initView fills both text fields from that item and wires a clear button per
 * field, whose visibility follows focus and text. The title bar's right-hand click validates both
 * fields, saves the changes through the bookmark DAO, and hands the updated item back with result
 * code 10000 before finishing. If the intent carries no item, the fields start empty and saving
 * does nothing after validation.
 */
package com.miterix.browser.activity.hisfav;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;

import com.hub.browser.R;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.db.BookmarkDao;
import com.miterix.browser.view.TitleBarView;
import com.miterix.browser.view.XToast;

/**
 * 修改书签页
 */
public class BookmarkModifyActivity extends BaseActivity implements TitleBarView.OnTitleBarClickListener {

    /**
     * Extra key for both the incoming item and the updated item returned in the result.
     */
    public static final String MODIFY_ITEM = "modify_item";
    @Bind(R.id.bv)
    TitleBarView cv_modify;
    @Bind(R.id.d6)
    EditText et_modify_title;
    @Bind(R.id.d7)
    EditText et_modify_url;
    @Bind(R.id.l_)
    ImageView modify_del_title;
    @Bind(R.id.la)
    ImageView modify_del_url;
    /**
     * Item being edited, read from the intent in initView; it is null when the extra is missing.
     */
    private BookmarkItem bookmarkItem;

    @Override
    public void onEvent(EventInfo event) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.a7;
    }


    @Override
    public boolean onLeftClick() {
        return false;
    }

    @Override
    public void onTitleClick() {

    }

    @Override
    public void onRightClick() {
        // The title is checked first, then the address, and each empty field stops the save with
        // its own toast.
        if (TextUtils.isEmpty(et_modify_title.getText())) {
            XToast.showToast(R.string.shortcut_newTitle_check_tips);
            return;
        }
        if (TextUtils.isEmpty(et_modify_url.getText())) {
            XToast.showToast(R.string.shortcut_newUrl_check_tips);
            return;
        }
        // The same object from the intent is updated in place, saved, and sent back, so the caller
        // receives the edited values.
        if (bookmarkItem != null) {
            bookmarkItem.setUrl(et_modify_url.getText().toString());
            bookmarkItem.setTitle(et_modify_title.getText().toString());
            BookmarkDao.getInstance().updateBookmark(bookmarkItem);
            Intent intent = new Intent();
            intent.putExtra(MODIFY_ITEM, bookmarkItem);
            // A caller must match result code 10000 to pick up the edited item under MODIFY_ITEM.
            setResult(10000, intent);
            finish();
        }

    }

    @Override
    public void initView(View view) {
        // This is read first so the item is available both to the fields below and to the later
        // save.
        bookmarkItem = (BookmarkItem) getIntent().getSerializableExtra(MODIFY_ITEM);
        cv_modify.setCommonClickListener(this);
        if (bookmarkItem != null) {
            et_modify_title.setText(bookmarkItem.getTitle());
            // Places the cursor after the last character of the title.
            et_modify_title.setSelection(bookmarkItem.getTitle().length());
            et_modify_url.setText(bookmarkItem.getUrl());
        }
        modify_del_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_modify_title.setText("");
            }
        });
        modify_del_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_modify_url.setText("");
            }
        });
        // Focus listeners show a clear button only while its field is focused and has text. The
        // text watchers below show it whenever the field has text, whether focused or not.
        et_modify_title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(et_modify_title.getText())) {
                    modify_del_title.setVisibility(View.VISIBLE);
                } else {
                    modify_del_title.setVisibility(View.GONE);
                }
            }
        });
        et_modify_url.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(et_modify_url.getText())) {
                    modify_del_url.setVisibility(View.VISIBLE);
                } else {
                    modify_del_url.setVisibility(View.GONE);
                }
            }
        });

        et_modify_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    modify_del_title.setVisibility(View.VISIBLE);
                } else {
                    modify_del_title.setVisibility(View.GONE);
                }
            }
        });
        et_modify_url.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    modify_del_url.setVisibility(View.VISIBLE);
                } else {
                    modify_del_url.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onNightMode() {

    }
}
