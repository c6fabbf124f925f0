/*
 * Opens DownLoadActivity with the "index" extra set to 0 when clicked. DownloadUtils passes it as
 * the action of its download-started toasts, using the context given at construction.
 */
package com.miterix.browser.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.miterix.browser.activity.download.DownLoadActivity;

final class DownloadStartClickListener implements View.OnClickListener {
    final Context context;

    DownloadStartClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, DownLoadActivity.class);
        intent.putExtra("index", 0);
        context.startActivity(intent);
    }
}
