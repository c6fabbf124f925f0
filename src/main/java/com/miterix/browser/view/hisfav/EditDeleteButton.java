/*
 * A square toggle button: in edit state a click reports onEditClick, and in delete state it
 * reports onDeleteClick. setStatus switches state by sliding an inner view sideways over 200 ms.
 * The click handler reads the stored status at click time, so what the user sees and what a click
 * reports change together. Each constructor inflates the same layout into this view.
 */
package com.miterix.browser.view.hisfav;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.design.util.AppUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hub.browser.R;

public class EditDeleteButton extends LinearLayout {

    private View rootView;
    private View slideView;
    public final static int STATUS_EDIT = 0;    //初始化状态为 编辑状态
    public final static int STATUS_DELETE = 1;  //第二种状态为删除状态

    /**
     * Starts in edit state with no animation, so the slide view begins at translation 0.
     */
    private int status = STATUS_EDIT;
    private OnButtonClickListener clickListener;

    public EditDeleteButton(Context context) {
        super(context);
        initViews(context);
    }

    public EditDeleteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public EditDeleteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // With attachToRoot true, inflate returns this view itself, so the click listener below
        // covers the whole button.
        rootView = LayoutInflater.from(context).inflate(R.layout.ax, this, true);
        // Width and height both come from R.dimen.by, the same size that setStatus slides by.
        this.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.by), getResources().getDimensionPixelSize(R.dimen.by)));
        slideView = rootView.findViewById(R.id.h6);
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, clicks are ignored, and a status other than the two
                // constants also reports nothing.
                if (clickListener != null) {
                    if (status == STATUS_EDIT) {
                        clickListener.onEditClick();
                    } else if (status == STATUS_DELETE) {
                        clickListener.onDeleteClick();
                    }
                }

            }
        });

        ImageView iconEdit = rootView.findViewById(R.id.h5);
        ImageView iconDelete = rootView.findViewById(R.id.gy);
        try {
            iconEdit.setBackground(AppUtils.INSTANCE.getDrawable(R.drawable.btn_toolbar_edit));
            iconDelete.setBackground(AppUtils.INSTANCE.getDrawable(R.drawable.btn_toolbar_delete));
        } catch (Exception e){

        }
    }

    /**
     * interface for click events of button
     */
    public interface OnButtonClickListener {
        public void onEditClick();

        public void onDeleteClick();

    }

    public void setListener(OnButtonClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * A status equal to the current one returns without animating. Delete slides from 0 to
     * distance, and edit slides from distance back to 0. Any other value starts no animation but
     * is still stored.
     */
    public void setStatus(int status) {
        int distance;
        // The slide distance is one button width; its sign flips on the AppUtils.INSTANCE.isRtlDefaultLocale() branch. A width of
        // 48 px gives a slide from 0 to 48 or to -48.
        if (AppUtils.INSTANCE.isRtlDefaultLocale()){
            distance = this.getContext().getResources().getDimensionPixelSize(R.dimen.by);
        }else{
            distance = -this.getContext().getResources().getDimensionPixelSize(R.dimen.by);
        }
        if (status == this.status) {
            return;
        }
        ObjectAnimator valueAnimator = null;
        if (status == STATUS_DELETE) {
            valueAnimator = ObjectAnimator.ofFloat(slideView, "translationX", 0,distance);
            valueAnimator.setDuration(200);
            valueAnimator.start();
        } else if (status == STATUS_EDIT) {
            valueAnimator = ObjectAnimator.ofFloat(slideView, "translationX", distance, 0);
            valueAnimator.setDuration(200);
            valueAnimator.start();
        }
        this.status = status;
    }
}
