package com.miterix.browser.activity.home.speeddial;

import android.view.MotionEvent;
import android.view.View;

/**
 * The drag handle of a card row: pressing it starts dragging the row, since long-press drag is
 * off.
 */
class HandleBarTouchListener implements View.OnTouchListener {

    final ManageHomePageActivity.ManageHomePageViewHolder holder;

    HandleBarTouchListener(ManageHomePageActivity.ManageHomePageAdapter adapter,
                           ManageHomePageActivity.ManageHomePageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ((ManageHomePageActivity) holder.itemView.getContext()).itemTouchHelper.startDrag(holder);
        }
        return false;
    }
}
