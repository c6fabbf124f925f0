/*
 * A title bar made of a left icon, a title text and a right icon, inflated from R.layout.dw. The
 * text and icons can be set from XML attributes or from the setters. Clicks on the three parts go
 * to an OnTitleBarClickListener. A left click that the listener does not consume finishes the
 * hosting Activity.
 */
package com.miterix.browser.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hub.browser.R;

public class TitleBarView extends LinearLayout implements View.OnClickListener {

    /**
     * -1 means no icon was given; both icons keep this value unless the XML supplies one.
     */
    private int  leftIconRes  = -1;
    private int  rightIconRes = -1;
    private String title;
    private ImageView leftImage;
    private ImageView rightImage;
    private TextView  titleText;
    private OnTitleBarClickListener clickListener;


    public TitleBarView(Context context) {
        super(context);
        initView(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.dw, this, true);
        // Attributes are only read when the view comes from XML. The one-argument constructor
        // passes null and keeps the defaults.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    com.miterix.browser.R.styleable.TitleBarView, 0, 0);
            if (typedArray != null) {
                try {
                    // attribute indices: 2 = title, 1 = left icon, 0 = right icon
                    title = typedArray.getString(2);
                    leftIconRes = typedArray.getResourceId(1, -1);
                    rightIconRes = typedArray.getResourceId(0, -1);

                } catch (Exception ex) {

                } finally {
                    // Runs whether or not reading threw. An exception leaves any field not yet
                    // read at its default.
                    typedArray.recycle();
                }

            }
        }
        titleText = (TextView) findViewById(R.id.e_);
        leftImage = (ImageView) findViewById(R.id.e8);
        rightImage = (ImageView) findViewById(R.id.e9);
        leftImage.setOnClickListener(this);
        titleText.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        if (leftIconRes != -1) {
            leftImage.setImageResource(leftIconRes);
        }
        // The right image is made visible only here, so its shown state at any other time comes
        // from the inflated layout.
        if (rightIconRes != -1) {
            rightImage.setVisibility(VISIBLE);
            rightImage.setImageResource(rightIconRes);
        }
    }

    /**
     * Dispatches on the id of the clicked child. Other ids do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.e_:
                if (this.clickListener != null) {
                    this.clickListener.onTitleClick();
                }
                break;
            case R.id.e8:
                // A true return from onLeftClick means the listener handled it; false, or no
                // listener, falls through to the default back behaviour.
                if (this.clickListener != null && this.clickListener.onLeftClick()) {
                    break;
                }
                // Only an Activity context can be finished; otherwise the left click does nothing
                // more.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
                break;
            case R.id.e9:
                if (this.clickListener != null) {
                    this.clickListener.onRightClick();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Applies the base background and text colours and the back icon from resources.
     */
    public void onNightModel() {
        this.findViewById(R.id.en).setBackgroundColor(getResources().getColor(R.color.base_background));
        this.leftImage.setImageResource(R.drawable.settings_back_icon);
        this.titleText.setTextColor(getResources().getColor(R.color.base_text_color));


    }

    /**
     * Colours the inner R.id.en view instead of this container, so callers tint the bar's content
     * area.
     */
    @Override
    public void setBackgroundColor(int color) {
        this.findViewById(R.id.en).setBackgroundColor(color);
    }

    public void setCommonClickListener(OnTitleBarClickListener listener) {
        this.clickListener = listener;
    }


    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setHeaderLineVisible(int visibility) {
        View headerline = this.findViewById(R.id.bh);
        headerline.setVisibility(visibility);
    }

    public void setHeaderTitle(int id) {
        titleText.setText(id);
    }

    public void setHeaderTitle(String title) {
        titleText.setText(title);
    }


    public void setLeftImage(int id) {
        leftImage.setImageResource(id);
    }

    public void setRightBtnEnable(boolean enable) {
        rightImage.setEnabled(enable);
    }

    public void setRightBtnPadding(int padding) {
        rightImage.setPadding(padding, padding, padding, padding);
    }

    public void setRightImage(int id) {
        rightImage.setImageResource(id);
    }


    public void setTitleColor(int color) {
        titleText.setTextColor(color);
    }

    /**
     * Takes a Typeface style constant such as Typeface.BOLD, not a numeric font weight.
     */
    public void setTitleTypeFace(int fontWeight) {
        titleText.setTypeface(Typeface.defaultFromStyle(fontWeight));
    }



    public interface OnTitleBarClickListener {
        void onTitleClick();

        /**
         * Returns true to replace the default finish-the-Activity behaviour of the left icon.
         */
        boolean onLeftClick();

        void onRightClick();

    }
}
