/*
 * Builds a bottom-anchored chooser that lists the activities able to handle a share Intent, eight
 * per page in a four-column grid, and launches the one the user taps. The public helpers build
 * text, image or file ACTION_SEND intents and pass them to showShareDialog. Inside it, a
 * one-element handled flag is shared by the cancel button, the dismiss listener and the grid click
 * handlers, so the optional listener's onCancel fires at most once and not after a successful
 * pick. Pages are prebuilt GridViews kept in a list, which a ViewPager adapter attaches and
 * detaches.
 */
package com.miterix.browser.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.support.design.util.AppUtils;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hub.browser.R;
import com.miterix.browser.view.home.CirclePageIndicator;
import com.belbefen.utils.LogUtils;
import com.belbefen.utils.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 公用分享工具
 */
public class ShareDialog {

    /**
     * 分享工具回调
     */
    public interface OnDialogListener {
        void onCancel();
    }

    /**
     * 显示可处理该意图的应用选择对话框
     * @param intent 分享意图
     */
    public static void showShareDialog(final Context context, final Intent intent, final OnDialogListener dialogListener) {
        final Resources resources = context.getResources();
        try {
            PackageManager pm = context.getPackageManager();
            // MATCH_ALL asks the package manager for every matching activity, not only those
            // flagged as default, so the chooser shows the full set of share targets.
            List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, PackageManager.MATCH_ALL);
            Iterator<ResolveInfo> iterator = resolveInfos.iterator();
            // The loop stops at the first entry from that package, so only one of its activities
            // is removed.
            while (iterator.hasNext()) {
                ResolveInfo info = iterator.next();
                if(info.activityInfo.packageName.equals("com.android.mms")) {
                    //过滤掉短信应用
                    iterator.remove();
                    break;
                }
            }

            final List<GridView> pageViews = new ArrayList<GridView>();
            // If nothing can handle the intent, no dialog is built and the listener is not called.
            if (resolveInfos.size() == 0)
                return;

            // Ceiling division by the page size of eight: 8 entries give (7/8)+1 = 1 page, 9 give
            // (8/8)+1 = 2, and 17 give 3.
            final int pageCount = (resolveInfos.size() - 1) / 8 + 1;
            FrameLayout content = new FrameLayout(context);
            content.setPadding(0, ScreenUtils.dp2px(15), 0, ScreenUtils.dp2px(15));
            CustomDialog.Builder builder = new CustomDialog.Builder(context);
            // An array so the anonymous listeners below can write to it. It becomes true once
            // onCancel has fired or an app has been launched, and it blocks any later onCancel.
            final boolean[] handled = {false};
            builder.setMargin(0)
                    .setGravity(Gravity.BOTTOM)
                    .setTitle(context.getString(R.string.share_choosertitle_sharevia))
                    .setView(content)
                    .setNegativeButton(R.string.base_cancel, new CustomDialog.OnDialogClickListener() {
                        // onCancel is reported once, from the cancel button or the dismiss
                        // listener, whichever runs first.
                        @Override
                        public void onClick(CustomDialog customDialog) {
                            customDialog.dismiss();
                            if(!handled[0] && dialogListener != null) {
                                handled[0] = true;
                                dialogListener.onCancel();
                            }
                        }
                    })
                    .setDismissListener(new CustomDialog.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            if(!handled[0] && dialogListener != null) {
                                handled[0] = true;
                                dialogListener.onCancel();
                            }
                        }
                    });

            // The dialog is created before the pages so the grid click handlers can capture it and
            // dismiss it after launching an app.
            final CustomDialog dialog = builder.create();

            for (int i = 0; i < pageCount; i++) {
                GridView gridView = new GridView(context);
                gridView.setPadding(resources.getDimensionPixelOffset(R.dimen.ey), 0, resources.getDimensionPixelOffset(R.dimen.ey), 0);
                gridView.setNumColumns(4);
                List<ResolveInfo> subList = new ArrayList<ResolveInfo>();
                if (i == pageCount - 1) {
                    // The last page takes whatever is left. With 11 entries, page 1 gets entries 8
                    // to 10.
                    subList.addAll(resolveInfos.subList(i * 8, resolveInfos.size()));
                } else {
                    subList.addAll(resolveInfos.subList(i * 8, (i + 1) * 8));
                }
                // Each page gets its own copy of its slice, so the adapter's positions are
                // relative to that page.
                gridView.setAdapter(new ShareAdapter(subList, context));
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // The item is read from the clicked grid's own adapter, because a
                            // position is only meaningful within one page.
                            ResolveInfo resolveInfo = (ResolveInfo) parent.getAdapter().getItem(position);
                            // Turns the shared intent into an explicit one aimed at the chosen
                            // activity. Because the same Intent object is reused, a later tap
                            // overwrites the target.
                            intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                            context.startActivity(intent);
                            // Set only after startActivity returns. If the launch throws, the flag
                            // stays false and the dialog stays open, so a later dismiss still
                            // reports onCancel.
                            handled[0] = true;
                            dialog.dismiss();
                        } catch (Exception e){
                            LogUtils.logException(e);
                        }
                    }
                });

                pageViews.add(gridView);
            }

            ViewPager pager = new ViewPager(context);
            pager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return pageViews.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object o) {
                    return view == o;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    // Pages are built up front and reused, so instantiating a page only attaches
                    // the existing GridView and returns it as its own key, which isViewFromObject
                    // matches by identity.
                    View view = pageViews.get(position);
                    container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    return view;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    // The view is detached but stays in pageViews, so swiping back re-adds the
                    // same instance.
                    container.removeView(pageViews.get(position));
                }
            });

            int gridViewHeight = resources.getDimensionPixelOffset(R.dimen.mt);
            // Up to four entries fill a single row of the four-column grid, so the pager gets half
            // the dimension height. Five or more entries need a second row and get the full
            // height.
            content.addView(pager, FrameLayout.LayoutParams.MATCH_PARENT, resolveInfos.size() < 5 ?  gridViewHeight/2 : gridViewHeight);
            // The page indicator is added only when there is more than one page, and it is laid
            // over the pager at the bottom of the content frame.
            if (pageCount >= 2) {
                CirclePageIndicator indicator = new CirclePageIndicator(context);
                indicator.setViewPager(pager);

                FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                indicatorParams.gravity = 1 | Gravity.BOTTOM;
                content.addView(indicator, indicatorParams);
                indicator.setPageColor(AppUtils.INSTANCE.getColor(R.color.circle_page_indicator_page_color));
                indicator.setStrokeColor(AppUtils.INSTANCE.getColor(R.color.base_background));
            }

            dialog.show();

        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Grid adapter for one page of resolved activities, showing each activity's icon and label.
     */
    static class ShareAdapter extends BaseAdapter {

        List<ResolveInfo> resolveInfos;

        Context context;

        public ShareAdapter(List<ResolveInfo> resolveInfos, Context context) {
            this.resolveInfos = resolveInfos;
            this.context = context;
        }

        @Override
        public int getCount() {
            return resolveInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return resolveInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0. The click handler looks items up by position, not by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh item view is inflated on every call rather than reusing convertView.
            View v = LayoutInflater.from(context).inflate(R.layout.ez, parent, false);
            ImageView imageView = (ImageView) v.findViewById(R.id.oa);
            TextView textView = (TextView) v.findViewById(R.id.ob);
            // The icon and label are loaded through the package manager for each bound cell.
            imageView.setImageDrawable(resolveInfos.get(position).loadIcon(context.getPackageManager()));
            textView.setText(resolveInfos.get(position).activityInfo.loadLabel(context.getPackageManager()));
            return v;
        }
    }


    /**
     * 调用系统分享
     * @param context
     * @param text
     */
    public static void showShareTextDialog(Context context, String subject, String text){
        // Plain-text share. No listener is passed, so nothing is reported on cancel.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        showShareDialog(context, intent, null);
    }

    /**
     * 调用系统分享
     * @param context
     * @param imagePath
     */
    public static void showShareImageDialog(Context context, String subject, String imagePath, OnDialogListener dialogListener){
        try {
            // If the file does not exist, no dialog is shown and the listener is never called.
            File file = new File(imagePath);
            if(file.exists()) {
                // The FileProvider authority is the app's package name, so it must match a
                // provider declared with that authority. getUriForFile throws
                // IllegalArgumentException for paths outside the provider's configured roots, and
                // that exception is caught and logged below.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName(), file);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                showShareDialog(context, intent, dialogListener);
            }
        } catch (Exception e){
            LogUtils.logException(e);
        }
    }

    /**
     * 调用系统分享
     * @param context
     * @param imagePath
     */
    public static void showShareImageDialog(Context context, String subject, String imagePath){
        try {
            Intent intent;
            File file = new File(imagePath);
            if(file.exists()) {
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName(), file);
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            } else {
                Uri uri = Uri.parse(imagePath);
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            }
            showShareDialog(context, intent, null);
        } catch (Exception e){
            LogUtils.logException(e);
        }
    }


    /**
     * 调用系统分享
     * @param context 上下文
     * @param filePath 文件路径
     * @param mimeType 文件格式
     */
    public static void showShareDownloadDialog(Context context, String subject, String filePath, String mimeType, OnDialogListener listener) {
        // Unlike the image helpers, this one has no try/catch, so an exception from getUriForFile
        // reaches the caller.
        File file = new File(filePath);
        if (file.exists()) {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName(), file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            // Grants the receiving app access to the content URI. A missing file shows nothing and
            // never calls the listener.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setType(mimeType);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            showShareDialog(context, intent, listener);
        }
    }
}
