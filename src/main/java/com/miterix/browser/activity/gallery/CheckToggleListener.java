package com.miterix.browser.activity.gallery;

import android.view.View;

/**
 * Body of the delete dialog: each tap flips the "also delete the file" checkbox.
 */
class CheckToggleListener implements View.OnClickListener {

    final View checkView;

    CheckToggleListener(GalleryActivity activity, View checkView) {
        this.checkView = checkView;
    }

    @Override
    public void onClick(View view) {
        checkView.setSelected(!checkView.isSelected());
    }
}
