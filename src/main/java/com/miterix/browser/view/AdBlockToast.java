/*
 * Shows a custom toast with the number of blocked ads, and keeps a running call counter under
 * "block_num" in SharedPreferences. When the stored counter equals 5, it posts a star-rating event
 * instead of showing the toast. The counter is incremented on every call, so within this method
 * the event fires only on the call that finds exactly 5.
 */
package com.miterix.browser.view;

import android.content.Context;
import android.os.Bundle;
import android.support.design.util.AppUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hub.browser.R;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.utils.EventUtils;
import com.belbefen.utils.LogUtils;
import com.belbefen.utils.SPUtils;

/**
 * 去广告toast提示
 */
public class AdBlockToast {

    /**
     * 通过自定义View的Toast来显示屏蔽的广告数
     *
     * @param context
     * @param num     要显示的广告数
     */
    public static void showToast(Context context, int num) {
        // The counter is read before it is incremented, so the comparison uses the value stored by
        // the previous call.
        int blockNum = SPUtils.getInt("block_num");
        //屏蔽计数为5时，发送请求好评的事件
        if (blockNum == 5) {
            Bundle bundle = new Bundle();
            bundle.putInt("blockNum", blockNum);
            EventUtils.post(EventConstants.EVT_GLOBAL_STAR_NOTICE, bundle);
            LogUtils.log("please give us five stars");
        } else {
            // Fills the layout with the localized label plus a colon and the given count.
            View view = AppUtils.INSTANCE.inflateLayout(R.layout.d2);
            TextView tvTitle = view.findViewById(R.id.r5);
            tvTitle.setText(AppUtils.INSTANCE.getString(R.string.adblock_toast_num) + ":");
            TextView tvNum = view.findViewById(R.id.r6);
            tvNum.setText(String.valueOf(num));
            Toast toast = new Toast(context);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
        // The pre-increment stores the old value plus one. For example, a stored 4 shows the toast
        // and saves 5; the next call posts the event and saves 6.
        SPUtils.put("block_num", ++blockNum);
    }

}
