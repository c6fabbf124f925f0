/*
 * Shows the add-bookmark dialog for the current tab and saves the page to whichever targets the
 * user has switched on: the bookmark table, the home-page shortcut list, or a launcher shortcut
 * that reopens the URL in BrowserActivity. BookmarksDialogOperation stores each target's on/off
 * state as a Boolean tag on its row view and flips it on tap. The OK handler checks those states
 * after validating the title, and only then dismisses the dialog and writes anything.
 */
package com.miterix.browser.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.util.AppUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hub.browser.R;
import com.miterix.browser.activity.BrowserActivity;
import com.miterix.browser.activity.tab.WebTab;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.bean.ShortCutItem;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.db.ShortCutDao;
import com.miterix.browser.db.BookmarkDao;
import com.miterix.browser.config.AppConstants;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.ImageUtils;
import com.miterix.browser.utils.ShortcutUtils;
import com.miterix.browser.utils.UrlUtils;
import com.miterix.browser.view.XToast;
import com.miterix.browser.webcore.MixedWebView;
import com.belbefen.utils.ScreenUtils;

public class Utils {



    /**
     * 添加书签
     */
    public static void addBookmarks(final Context context) {
        final WebTab webTab = TabManager.getInstance(context).getCurrentTab();
        // The home page cannot be bookmarked, so the dialog is not shown at all.
        if (webTab.isHomePage()) {
            return;
        }
        AnalyticsUtil.logEvent("menu_add_bookmark");
        final MixedWebView mWebView = webTab.webView;
        // The title defaults to an empty string when there is no WebView or the page has no title,
        // so setSelection below gets length 0 and places the cursor at the start.
        String title = "";
        if (mWebView != null) {
            title = mWebView.getTitle();
            title = title == null ? "" : title;
        }
        View view = AppUtils.INSTANCE.inflateLayout(R.layout.d3);
        final EditText titleEdit = (EditText) view.findViewById(R.id.d0);
        titleEdit.setText(title);
        titleEdit.setSelection(title.length());
        final BookmarksDialogOperation operation = new BookmarksDialogOperation(view);

        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMargin(ScreenUtils.dp2px(25));
        builder.setNegativeButton(com.hub.browser.R.string.settings_dialog_cancel, null);
        builder.setTitle("");
        builder.setMessage("");
        builder.setView(view);


        final CustomDialog dialog = builder.create();
        builder.setPositiveButtonColor(AppUtils.INSTANCE.getColor(R.color.base_text_light_color));
        builder.setPositiveButton(R.string.settings_dialog_ok, new CustomDialog.OnDialogClickListener() {
            @Override
            public void onClick(CustomDialog customDialog) {
                if (webTab == null) {
                    return;
                }

                if (webTab.webView == null) {
                    return;
                }
                // The URL is read when OK is tapped, not when the dialog opens.
                String url = webTab.webView.getUrl();

                // Both checks return before dismiss, so the dialog stays open with a toast when
                // the title is blank after trimming or no target is selected.
                if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
                    XToast.showToast(R.string.menu_addbookmark_title_not_none);
                    return;
                } else if (!operation.isAnyChecked()) {
                    XToast.showToast(R.string.menu_addbookmark_select);
                    return;
                }
                customDialog.dismiss();

                // The untrimmed title is stored. The trim above is used only to reject blank
                // input.
                String bookmarkNmae = titleEdit.getText().toString();
                if (operation.isBookmarkChecked()) {
                    BookmarkItem mi = new BookmarkItem();
                    mi.setTitle(bookmarkNmae);
                    mi.setUrl(url);
                    mi.setUserName(AppConstants.userName);
                    mi.setIconBytes(ImageUtils.getBytesFromBitmap(webTab.webView.getFavicon()));
                    mi.setCreateAt(System.currentTimeMillis());
                    int result = BookmarkDao.getInstance().addBookmark(mi);
                    // addBookmark result codes handled here: -2 means the bookmark already exists
                    // and 1 means it was added. Any other value shows no toast.
                    if (result == -2) {
                        XToast.showToast(R.string.shortcut_has_existed);
                    } else if (result == 1) {
                        XToast.showToast(R.string.add_bookmark_success);
                        AnalyticsUtil.addBookmarkEvent(UrlUtils.getHost(url));
                    }
                }

                if (operation.isHomepageChecked()) {
                    ShortCutItem item = new ShortCutItem();
                    item.setTitle(bookmarkNmae);
                    item.setUrl(url);
                    item.setIconBytes(ImageUtils.getBytesFromBitmap(webTab.webView.getFavicon()));
                    item.setUserName(AppConstants.userName);
                    // addShortCut returns -1 when the shortcut limit is reached, -2 for a
                    // duplicate and 1 on success.
                    int result = ShortCutDao.getInstance().addShortCut(item);
                    if (result == -1) {
                        XToast.showToast(R.string.shortcut_max_count);
                    } else if (result == -2) {
                        XToast.showToast(R.string.shortcut_has_existed);
                    } else if (result == 1) {
                        XToast.showToast(R.string.add_bookmark_success);
                    }
                    // The change event is posted whatever the result, including a duplicate or the
                    // limit being reached.
                    EventUtils.post(EventConstants.EVT_EDIT_SHORTCUT_DATA_CHANGED);
                }

                if (operation.isDesktopChecked()) {
                    try {
                        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
                        // The launcher shortcut opens BrowserActivity with the page URL as the
                        // intent data.
                        shortcutIntent.setClass(context, BrowserActivity.class);
                        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        shortcutIntent.setData(Uri.parse(url));

                        // Existence is checked by shortcut name only, so a different URL saved
                        // under an existing name is reported as already existing.
                        boolean isInstall = ShortcutUtils.isShortCutExist(context,bookmarkNmae);
                        if(!isInstall){
                            if (webTab.webView.getFavicon()==null){
                                ShortcutUtils.addShortcut(context,bookmarkNmae, shortcutIntent, R.mipmap.e,false);
                            }else{
                                // Favicons at least 64 px wide are used directly. A 32 px favicon
                                // instead triggers a fetch of an icon for the URL, and if that
                                // returns null the bundled mipmap icon is used.
                                if (webTab.webView.getFavicon().getWidth() >= 64) {
                                    ShortcutUtils.addShortcut(context,bookmarkNmae, shortcutIntent, webTab.webView.getFavicon(),false);
                                } else {
                                    byte[] icon = ShortcutUtils.getBitmapDrawable(url);
                                    if (icon != null) {
                                        ShortcutUtils.addShortcut(context,bookmarkNmae, shortcutIntent, ShortcutUtils.Bytes2Bitmap(icon),false);
                                    } else {
                                        ShortcutUtils.addShortcut(context,bookmarkNmae, shortcutIntent,  R.mipmap.e,false);
                                    }
                                }
                            }
                        }else{
                            XToast.showToast(R.string.shortcut_has_existed);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        dialog.show();
    }

    /**
     * Tracks which of the three save targets are selected and keeps each row's icon and text
     * colour in step with that state.
     */
    public static class BookmarksDialogOperation implements View.OnClickListener {

        View bookmarkLayout;
        View homepageLayout;
        View desktopLayout;
        ImageView bookmarkIcon;
        TextView bookmarkText;
        ImageView homepageIcon;
        TextView homepageText;
        ImageView desktopIcon;
        TextView desktopText;


        public BookmarksDialogOperation(View contentView) {
            bookmarkLayout = contentView.findViewById(R.id.jc);
            homepageLayout = contentView.findViewById(R.id.je);
            desktopLayout = contentView.findViewById(R.id.jd);
            bookmarkIcon = (ImageView) contentView.findViewById(R.id.gl);
            bookmarkText = (TextView) contentView.findViewById(R.id.r7);
            homepageIcon = (ImageView) contentView.findViewById(R.id.gn);
            homepageText = (TextView) contentView.findViewById(R.id.r9);
            desktopIcon = (ImageView) contentView.findViewById(R.id.gm);
            desktopText = (TextView) contentView.findViewById(R.id.r8);

            // The state lives in the row views' tags: bookmark starts on, home page and desktop
            // start off. The is*Checked methods unbox these tags, so each tag must stay a Boolean.
            bookmarkLayout.setTag(true);
            homepageLayout.setTag(false);
            desktopLayout.setTag(false);

            bookmarkLayout.setOnClickListener(this);
            homepageLayout.setOnClickListener(this);
            desktopLayout.setOnClickListener(this);

            // Only the bookmark row is painted here. The other two rows start off and keep the
            // look the layout gives them until they are tapped.
            boolean checked = (Boolean) bookmarkLayout.getTag();
            bookmarkIcon.setImageResource(checked ? R.drawable.menu_addbookmark_icon : R.drawable.menu_addbookmark_disable_icon);
            bookmarkText.setTextColor(android.support.v4.content.ContextCompat.getColor(contentView.getContext(), checked ? R.color.menu_add_bookmark_item_select_color : R.color.menu_add_bookmark_item_default_color));

        }

        boolean isAnyChecked() {
            return isBookmarkChecked() || isHomepageChecked() || isDesktopChecked();
        }

        boolean isBookmarkChecked() {
            return (Boolean) bookmarkLayout.getTag();
        }

        boolean isDesktopChecked() {
            return (Boolean) desktopLayout.getTag();
        }

        boolean isHomepageChecked() {
            return (Boolean) homepageLayout.getTag();
        }


        /**
         * Each branch flips the tapped row's tag and repaints that row's icon and text for the new
         * state. The instanceof check skips rows whose tag is not a Boolean.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.jc:
                    if (v.getTag() instanceof Boolean) {
                        boolean checked = (Boolean) v.getTag();
                        v.setTag(!checked);
                        // The new state is !checked, so the selected icon and colour are shown
                        // when the row has just been switched on.
                        bookmarkIcon.setImageResource(!checked ? R.drawable.menu_addbookmark_icon : R.drawable.menu_addbookmark_disable_icon);
                        bookmarkText.setTextColor(android.support.v4.content.ContextCompat.getColor(v.getContext(), !checked ? R.color.menu_add_bookmark_item_select_color : R.color.menu_add_bookmark_item_default_color));
                    }
                    break;
                case R.id.je:
                    if (v.getTag() instanceof Boolean) {
                        boolean checked = (Boolean) v.getTag();
                        v.setTag(!checked);
                        homepageIcon.setImageResource(!checked ? R.drawable.menu_addhomepage_icon : R.drawable.menu_addhomepage_disable_icon);
                        homepageText.setTextColor(android.support.v4.content.ContextCompat.getColor(v.getContext(), !checked ? R.color.menu_add_bookmark_item_select_color : R.color.menu_add_bookmark_item_default_color));
                    }
                    break;
                case R.id.jd:
                    if (v.getTag() instanceof Boolean) {
                        boolean checked = (Boolean) v.getTag();
                        v.setTag(!checked);
                        desktopIcon.setImageResource(!checked ? R.drawable.menu_adddesktop_icon : R.drawable.menu_adddesktop_disable_icon);
                        desktopText.setTextColor(android.support.v4.content.ContextCompat.getColor(v.getContext(), !checked ? R.color.menu_add_bookmark_item_select_color : R.color.menu_add_bookmark_item_default_color));
                    }
                    break;
            }
        }
    }

}
