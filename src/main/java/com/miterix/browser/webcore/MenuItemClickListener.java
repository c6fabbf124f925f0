/*
 * Handles a tap in the long-press context menu. It compares the tapped label with localized menu
 * strings and runs the matching action: save or share the image, open the link in a background tab
 * or a new tab, copy or share the link, or remove an ad element through a page script. The
 * context, title, hit result and touch data all come from the web view of the MessageHandler that
 * built it. The item list, image URL and link URL are the ones that handler passed in.
 */
package com.miterix.browser.webcore;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.support.design.util.AppUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.hub.browser.R;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.utils.CommonUtils;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.PermissionUtils;

import java.util.List;

/**
 * The menu item click listener of web page.
 */
class MenuItemClickListener implements AdapterView.OnItemClickListener {
    
    /**
     * The creating handler; its webView field supplies the context, title, hit result, hitType and
     * last touch position that the actions read.
     */
    final MessageHandler messageHandler;
    
    /**
     * The labels shown in the menu, read at the same position the dialog reports for the tap.
     */
    final List items;
    
    /**
     * Image address from the message's "src" entry, or the hit result extra when that entry was
     * absent.
     */
    final String imageUrl;
    
    /**
     * Link address from the message's "url" entry, or the hit result extra; used by the open, copy
     * and share-link actions.
     */
    final String linkUrl;
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Matching is by label text against localized strings, so a label equal to none of them
        // falls through every branch and nothing happens.
        String item = (String) items.get(position);
        if (item.equals(AppUtils.INSTANCE.getString(R.string.web_menu_save_image))) {
            // Saving needs the storage-write permission first; the actual save is left to
            // SaveImageCallback, which receives this listener.
            PermissionUtils.requestPermission((Activity) messageHandler.webView.getContext(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new SaveImageCallback(this));
        } else if (item.equals(AppUtils.INSTANCE.getString(R.string.web_menu_share_image))) {
            // The image address is shared as plain text with an empty subject.
            CommonUtils.shareText(messageHandler.webView.getContext(), "", imageUrl);
        } else if (item.equals(AppUtils.INSTANCE.getString(R.string.web_menu_open_in_background))) {
            // The background branch calls insertTab, while the new-window branch below posts a
            // tab-capture event and then calls addTab.
            TabManager.getInstance(messageHandler.webView.getContext()).insertTab(linkUrl);
        } else if (item.equals(AppUtils.INSTANCE.getString(R.string.web_menu_open_new_window))) {
            EventUtils.post(EventConstants.EVT_FUNCTION_TAB_CAPTURE);
            TabManager.getInstance(messageHandler.webView.getContext()).addTab(linkUrl);
        } else if (item.equals(AppUtils.INSTANCE.getString(R.string.web_menu_copy_link))) {
            ((ClipboardManager) messageHandler.webView.getContext().getSystemService("clipboard")).setPrimaryClip(
                    ClipData.newPlainText("Label", linkUrl));
        } else if (item.equals(AppUtils.INSTANCE.getString(R.string.web_menu_share_link))) {
            // The link is shared with the current page title as its subject.
            CommonUtils.shareText(messageHandler.webView.getContext(), messageHandler.webView.getTitle(), linkUrl);
        } else if (item.equals(AppUtils.INSTANCE.getString(R.string.settings_ad_block))) {
            // The ad branch gathers three values for the page script: the hit result extra, the
            // hitType that MessageHandler set for this menu (1 for a download hit, otherwise 0),
            // and the last touch Y.
            String adUrl = messageHandler.webView.getHitResult().getExtra();
            String type = String.valueOf(messageHandler.webView.hitType);
            String touchY = String.valueOf(messageHandler.webView.lastTouchY);
            Log.i("mixedwebview", "AD  url: " + adUrl + "\ntype: " + type + "\ntouchY: " + touchY);
            // Escape the URL so it stays inside the script's string literal
            String scriptAdUrl = String.valueOf(adUrl).replace("\\", "\\\\").replace("\"", "\\\"");
            // Each value becomes a double-quoted script argument. Only the URL can hold quotes or
            // backslashes, so only it is escaped; for example a"b becomes a\"b. A null extra
            // reaches the script as the text null.
            messageHandler.webView.executeScript("removeAdElementAndSaveInfo(\"" + scriptAdUrl + "\",\"" + type + "\",\"" + touchY + "\")");
        }
    }
    
    MenuItemClickListener(MessageHandler messageHandler, List items, String imageUrl,
                          String linkUrl) {
        this.messageHandler = messageHandler;
        this.items = items;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
    }
}
