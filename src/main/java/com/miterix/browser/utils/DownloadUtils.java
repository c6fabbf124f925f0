/*
 * Turns a URL into a DownloadRequest, queues it on the DownloadManager, and answers the manager's
 * callbacks with dialogs: a confirm dialog that lets the user rename the file and shows its size,
 * a file-exists dialog and a mobile-network dialog. The two addRequest variants differ in how the
 * name and path are chosen and in whether the user is asked. Each request carries a listener from
 * getGlobalDownloadListener, which reads the static isConfirmDialogShow flag to either open the
 * confirm dialog or confirm at once. The static customDialog lets updateDownloadPath reach the
 * open dialog; dismiss listeners clear it and reset the flag.
 */
package com.miterix.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.design.util.AppUtils;

import com.hub.browser.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.activity.download.DownLoadActivity;
import com.miterix.browser.activity.download.SelectFileActivity;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.view.DownloadCompleteToast;
import com.miterix.browser.view.XToast;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.downloader.DownloadBean;
import com.miterix.downloader.DownloadRequest;
import com.miterix.downloader.DownloadController;
import com.miterix.downloader.NetworkConfirmCallback;
import com.miterix.downloader.DownloadHelpers;
import com.miterix.downloader.DownloadListCallback;
import com.miterix.downloader.DownloadManager;
import com.belbefen.utils.LogUtils;
import com.belbefen.utils.ScreenUtils;
import com.belbefen.utils.SPUtils;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 下载请求发起方法
 */

public class DownloadUtils {

    /**
     * The confirm or file-exists dialog currently on screen, or null; it is shared by all requests
     * and cleared when either dialog is dismissed.
     */
    public static CustomDialog customDialog;
    //是否提示会弹出提示框
    //true 弹出下载提示框，false，直接将任务加入到下载列表中
    public static boolean isConfirmDialogShow = true;

    /**
     * 发起下载请求。
     *
     * @param url                请求地址
     * @param contentDisposition content-disposition
     * @param mimeType           文件类型
     * @param userAgent          用户标识
     */
    public static void addRequest(final Context appContext, String url, String contentDisposition, String mimeType,
                                  String userAgent) {
        //防止下载路径为空，或者无效路径
        if (!SettingsHelper.isDownloadPathValid()) {
            // The stored "download_path" is blanked before getDownloadDir is asked for the
            // directory, and the manager is pointed at that result before the request is built.
            SPUtils.put("download_path", "");
            String downloadDirectory = SettingsHelper.getDownloadDir().getAbsolutePath();
            DownloadManager.getInstance().setDownloadPath(downloadDirectory);
        }
        // This variant always asks the user. The shared flag is read later, when the manager calls
        // onDownloadAddConfirm, so a later addRequest call changes what a still-pending request
        // sees.
        isConfirmDialogShow = true;
        DownloadRequest req = new DownloadRequest(url);
        // The name is derived from the URL, the Content-Disposition value and the MIME type
        // together.
        String file = DownloadHelpers.resolveFileName(url, contentDisposition, mimeType);
        //直接将存储路径设置在下载路径内,确保文件名唯一
        req.setFilePath(DownloadHelpers.getUniqueFilePath(file));
        // The type is taken from the file path when a Content-Disposition value is present or no
        // MIME type was given; otherwise the request keeps whatever type it already holds.
        if (!TextUtils.isEmpty(contentDisposition) || TextUtils.isEmpty(mimeType)) {
            req.setMimeType(DownloadHelpers.getMimeType(req.getFilePath()));
        }
        // Example: if the path yields "application/unknown" and mimeType is "video/mp4", the
        // request ends with "video/mp4"; the supplied value is used even when it is empty.
        if (TextUtils.isEmpty(req.getMimeType()) || "application/unknown".equals(req.getMimeType())) {
            req.setMimeType(mimeType);
        }
        // 用户标识
        req.setUserAgent(userAgent);
        // A new listener is made for each request; its callbacks drive the confirm, exists and
        // network dialogs.
        DownloadListCallback globalListener = getGlobalDownloadListener(appContext);
        req.setDownloadListener(globalListener);
        DownloadManager.getInstance().enqueue(req);
    }

    public static void addRequest(final Context appContext, String url, String contentDisposition, String mimeType,
                                  String userAgent, boolean show) {
        // Unlike the first variant, this one skips the download-path check, and show decides
        // whether the listener asks the user or confirms straight away.
        isConfirmDialogShow = show;
        DownloadRequest req = new DownloadRequest(url);
        // Name and path come from md5FileName and FileUtils.getVideoPath. The confirm dialog
        // replaces this path with one in the download directory whenever isConfirmDialogShow is
        // true when the user presses download.
        String file = DownloadHelpers.md5FileName(url, contentDisposition, mimeType);
        //直接将存储路径设置在下载路径内,确保文件名唯一
        req.setFilePath(FileUtils.getVideoPath(file));
        if (!TextUtils.isEmpty(contentDisposition) || TextUtils.isEmpty(mimeType)) {
            req.setMimeType(DownloadHelpers.getMimeType(req.getFilePath()));
        }
        if (TextUtils.isEmpty(req.getMimeType()) || "application/unknown".equals(req.getMimeType())) {
            req.setMimeType(mimeType);
        }
        // 用户标识
        req.setUserAgent(userAgent);
        DownloadListCallback globalListener = getGlobalDownloadListener(appContext);
        req.setDownloadListener(globalListener);
        DownloadManager.getInstance().enqueue(req);
    }

    /**
     * 确认下载回调
     *
     * @param context 上下文对象
     * @param req     下载请求类
     * @param ctrl    下载控制器
     */
    public static void confirmDownload(final Context context, final DownloadRequest req, final DownloadController ctrl) {
        // Only an Activity that is not finishing can host the dialog. Otherwise, or when the
        // request has no MIME type, the controller is finished at once and no dialog appears.
        if ((context == null) || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            ctrl.finish();
            return;
        }
        if ((req == null) || (req.getMimeType() == null)) { //查询下载信息失败
            ctrl.finish();
            return;
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMargin(ScreenUtils.dpToPx(25.0F));
        // Both cancel and a successful download press dismiss the dialog, so both reach this
        // listener: it finishes the controller, hides the keyboard, clears customDialog and resets
        // the flag to true.
        builder.setDismissListener(new CustomDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                ctrl.finish();
                if (customDialog != null && customDialog.getContentView() != null) {
                    AppUtils.INSTANCE.hideKeyboard(customDialog.getContentView());
                }
                customDialog = null;
                isConfirmDialogShow = true;
            }
        });
        View v = AppUtils.INSTANCE.inflateLayout(R.layout.bj);
        final TextView titleTv = (TextView) v.findViewById(R.id.rv);
        final EditText editText = (EditText) v.findViewById(R.id.d1);

        final TextView pathTv = (TextView) v.findViewById(R.id.rz);
        final TextView sizeTv = (TextView) v.findViewById(R.id.s4);

        // When the flag is false the dz view is hidden; the flag also decides below whether the
        // path is rebuilt from the download directory.
        int visibility = isConfirmDialogShow ? View.VISIBLE : View.GONE;
        v.findViewById(R.id.dz).setVisibility(visibility);
        ImageView arrow = (ImageView) v.findViewById(R.id.go);
        // In right-to-left locales the arrow is flipped and the path text is aligned to the right.
        if (AppUtils.INSTANCE.isRtlDefaultLocale()) {
            arrow.setRotation(180f);
            pathTv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
        pathTv.setText(SettingsHelper.getDownloadDir().getAbsolutePath());

        // Opens SelectFileActivity; while this dialog is open, updateDownloadPath can refresh
        // pathTv through customDialog.
        v.findViewById(R.id.jl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.INSTANCE.hideKeyboard(v);
                Intent intent = new Intent(context, SelectFileActivity.class);
                context.startActivity(intent);
            }
        });
        titleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title switches to the edit box with the base name selected. Example:
                // in "report.pdf" the last '.' is at 6, so characters 0 to 6 ("report") are
                // selected. For "file" or ".hidden" the index is -1 or 0, and the whole text is
                // selected.
                int len = editText.getEditableText().toString().lastIndexOf('.');
                if (len > 0) {
                    editText.setSelection(0, len);
                } else {
                    editText.selectAll();
                }
                titleTv.setVisibility(View.GONE);
                editText.setVisibility(View.VISIBLE);
                editText.requestFocus();
                AppUtils.INSTANCE.showKeyboard(editText);
            }
        });
        builder.setView(v);
        String name = req.getFileName();

        titleTv.setText(name);
        editText.setText(name);
        builder.setNegativeButton(R.string.base_cancel, new CustomDialog.OnDialogClickListener() {
            @Override
            public void onClick(CustomDialog dialog) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButtonColor(AppUtils.INSTANCE.getColor(R.color.dialog_button_confirm_color));

        builder.setPositiveButton(R.string.base_download, new CustomDialog.OnDialogClickListener() {
            @Override
            public void onClick(CustomDialog dialog) {
                // A blank name, or one that trims to ".", is refused with a toast and the dialog
                // stays open.
                if (TextUtils.isEmpty(editText.getText().toString())
                        || editText.getText().toString().trim().equals(".")) {
                    XToast.showToast(context.getResources().getString(R.string.dialog_download_title_empty));
                    return;
                }
                if (dialog != null && dialog.getContentView() != null) {
                    AppUtils.INSTANCE.hideKeyboard(dialog.getContentView());
                }
                String fileName = editText.getText().toString();
                req.setFileName(fileName);
                // Only when the flag is true is the path moved into the download directory under
                // the typed name; otherwise the existing path stays and only the name changes.
                if (isConfirmDialogShow) {
                    File downloadDir = SettingsHelper.getDownloadDir();
                    req.setFilePath(new File(downloadDir, fileName).toString());
                }
                // The type is re-derived from the final path, so a changed extension changes the
                // type.
                req.setMimeType(DownloadHelpers.getMimeType(req.getFilePath()));
                if (!TextUtils.isEmpty(fileName)) {
                    if (fileName.contains(".")) {
                        try {
                            // Only the part after the first '.' is reported. Example: "a.tar.gz"
                            // reports "tar"; "a." splits into one element, so the index throws and
                            // nothing is reported.
                            String type = fileName.split("[.]")[1];
                            AnalyticsUtil.downloadType(type);
                        } catch (Exception e) {
                        }
                    }
                    dialog.dismiss();
                    int code = ctrl.confirm(req);
                    // A code of -2 means no space, and only a toast follows. Any other negative
                    // code opens the file-exists dialog. A positive code while
                    // isMobileNetworkUsable is false shows the started toast and posts the start
                    // event; a code of 0 does nothing more.
                    if (code < 0) {
                        if (code == -2) {
                            XToast.showToast(R.string.msg_no_enough_space);
                        } else {
                            downloadExistDialog(context, req, ctrl);
                        }
                    } else if (code > 0 && !DownloadHelpers.isMobileNetworkUsable()) {
                        XToast.showToast(R.string.download_toast_start, R.string.download_toast_view,
                                new DownloadStartClickListener(context));
                        EventUtils.post(EventConstants.EVT_GLOBAL_DOWNLOAD_START);
                    }
                } else {
                    XToast.showToast(R.string.menu_addbookmark_title_not_none);
                }

            }
        });

        // Stored in customDialog so updateDownloadPath can reach the path view while the dialog is
        // open.
        customDialog = builder.create();
        customDialog.show();

        final String sizeFormat = AppUtils.INSTANCE.getString(R.string.dialog_download_size);
        // The size lookup runs off the UI thread; the weak reference keeps the pending task from
        // holding the dialog's view.
        final WeakReference<TextView> sizeRef = new WeakReference<>(sizeTv);
        BrowserApp.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (sizeRef != null) {
                    //get file size
                    final long fileSize = DownloadHelpers.getFileSize(req.getUrl());
                    final String size = DownloadHelpers.formatFileSize(fileSize);
                    final TextView view = sizeRef.get();
                    if (view == null) return;
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The result is posted back to the view. A size of 0 or less hides
                                // the size line; otherwise it reads "<label>: <formatted size>".
                                if (fileSize > 0) {
                                    view.setVisibility(View.VISIBLE);
                                    view.setText(sizeFormat + ": " + size);
                                } else {
                                    view.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                LogUtils.logException(e);
                                view.setVisibility(View.GONE);
                            }
                        }
                    });

                }
            }
        });
    }

    /**
     * 确认使用移动网络下载回调
     *
     * @param downloadBean 下载数据
     * @param listener     网络确认回调
     */
    public static void confirmNetwork(final Context context, final DownloadBean downloadBean,
                                      final NetworkConfirmCallback listener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setDismissListener(new CustomDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Cancel and Continue both dismiss, so listener.finish() runs in either case and
                // the flag is reset to true.
                listener.finish();
                isConfirmDialogShow = true;
            }
        });
        builder.setMessage(R.string.download_network_confirm);
        //取消
        builder.setNegativeButton(R.string.base_cancel, new CustomDialog.OnDialogClickListener() {
            @Override
            public void onClick(CustomDialog dialog) {
                dialog.dismiss();
            }
        });
        //继续
        builder.setPositiveButton(R.string.base_continue, new CustomDialog.OnDialogClickListener() {
            @Override
            public void onClick(CustomDialog dialog) {
                // proceed() comes before the dismiss that leads to finish().
                listener.proceed();
                dialog.dismiss();
                // The started toast and event appear only when nothing has been downloaded yet, so
                // resuming a partly downloaded file shows neither.
                if (downloadBean.getDownloadedSize() == 0) {
                    XToast.showToast(R.string.download_toast_start, R.string.download_toast_view,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, DownLoadActivity.class);
                                    intent.putExtra("index", 0);
                                    context.startActivity(intent);
                                }
                            });
                    EventUtils.post(EventConstants.EVT_GLOBAL_DOWNLOAD_START);
                }
            }
        });
        builder.create().show();
    }

    /**
     * 文件已存在弹出框
     *
     * @param context       上下文对象
     * @param downloadBean  数据信息
     * @param downController 下载控制类
     */
    public static void downloadExistDialog(final Context context, final DownloadRequest downloadBean,
                                           final DownloadController downController) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMargin(ScreenUtils.dpToPx(25.0F));
        builder.setDismissListener(new CustomDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                downController.finish();
                if (customDialog != null && customDialog.getContentView() != null) {
                    AppUtils.INSTANCE.hideKeyboard(customDialog.getContentView());
                }
                customDialog = null;
                isConfirmDialogShow = true;
            }
        });
        builder.setTitle(downloadBean.getFileName());
        builder.setMessage(R.string.download_exist_alert);
        // The built dialog is stored in customDialog, and both buttons clear it again.
        customDialog = builder.setNegativeButton(R.string.base_cancel, new CustomDialog.OnDialogClickListener() {
            @Override
            public void onClick(CustomDialog dialog) {
                dialog.dismiss();
                customDialog = null;
            }
        }).setPositiveButton(R.string.base_download, new CustomDialog.OnDialogClickListener() {
            @Override
            public void onClick(CustomDialog dialog) {
                // The request is marked as an existing file, and its type is re-derived from the
                // current path, before it is confirmed again.
                downloadBean.setFileExists(true); //设置已存在的标识
                downloadBean.setMimeType(DownloadHelpers.getMimeType(downloadBean.getFilePath()));
                // -2 means not enough space. No further dialog follows.
                int code = downController.confirm(downloadBean);
                // Here confirm runs before dismiss, so the controller's finish() from the dismiss
                // listener comes after the confirm.
                dialog.dismiss();
                // Unlike the confirm dialog, a code of 0 also shows the started toast, and other
                // negative codes show nothing.
                if (code == -2) {
                    XToast.showToast(R.string.msg_no_enough_space);
                } else if (code >= 0 && !DownloadHelpers.isMobileNetworkUsable()) {
                    XToast.showToast(R.string.download_toast_start, R.string.download_toast_view,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, DownLoadActivity.class);
                                    intent.putExtra("index", 0);
                                    context.startActivity(intent);
                                }
                            });
                    EventUtils.post(EventConstants.EVT_GLOBAL_DOWNLOAD_START);
                }
                customDialog = null;
            }
        }).create();
        customDialog.show();
    }

    /**
     * 下载事件全局监听
     *
     * @param appContext 上下文对象
     * @return 下载监听回调
     */
    public static DownloadListCallback getGlobalDownloadListener(final Context appContext) {
        // Built fresh for each request by both addRequest variants; appContext is captured for
        // every dialog and toast the listener opens.
        DownloadListCallback listener = new DownloadListCallback() {
            @Override
            public void onDownloadAddConfirm(DownloadRequest downloadBean, DownloadController downController) {
                if ((downloadBean == null) || (downController == null)) return;
                // If the flag is true, the user is asked through confirmDownload, which needs
                // appContext to be a live Activity and otherwise just finishes the controller. If
                // it is false, the request is confirmed at once with its current name and path.
                if (isConfirmDialogShow) {
                    confirmDownload(appContext, downloadBean, downController);
                } else {
                    Context context = appContext;
                    downloadBean.setFileName(downloadBean.getFileName());
                    downloadBean.setMimeType(DownloadHelpers.getMimeType(downloadBean.getFilePath()));
                    int code = downController.confirm(downloadBean);
                    // -2 means not enough space. Any other negative code opens the file-exists
                    // dialog.
                    if (code < 0) {
                        // On no space the controller is finished here; in the other negative case,
                        // the exists dialog finishes it when dismissed.
                        if (code == -2) {
                            XToast.showToast(R.string.msg_no_enough_space);
                            downController.finish();
                        } else {
                            downloadExistDialog(context, downloadBean, downController);
                        }
                    } else if (code > 0 && !DownloadHelpers.isMobileNetworkUsable()) {
                        XToast.showToast(R.string.download_toast_start, R.string.download_toast_view,
                                new DownloadStartClickListener(context));

                        EventUtils.post(EventConstants.EVT_GLOBAL_DOWNLOAD_START);
                    }
                }
            }

            @Override
            public void onDownloadStatusChanged(DownloadBean downloadBean) {
                // Only successful downloads that are not marked silent get a completion toast.
                if (downloadBean.getStatus() == DownloadHelpers.STATUS_SUCCESS && !downloadBean.isSilent()) {
                    // Types containing "application/vnd.android", such as
                    // "application/vnd.android.package-archive", get no toast.
                    if (downloadBean.getMimeType() != null && downloadBean.getMimeType().contains("application/vnd.android")){
                        return;
                    }
                    // The toast is shown only while DownloadCompleteToast has no current instance,
                    // so a completion that arrives while one is showing is not announced.
                    if (DownloadCompleteToast.downloadCompleteToast ==null) {
                        DownloadCompleteToast.getInstance(appContext).show(downloadBean);
                    }
                }
            }

            @Override
            public void onDownloadNetworkConfirm(DownloadBean downloadBean, NetworkConfirmCallback callback) {
                if (downloadBean == null || callback == null) return;
                confirmNetwork(appContext, downloadBean, callback);
            }
        };
        // The callback is tagged with appContext's hash code as a decimal string, so listeners
        // built from the same context carry equal tags; callers receive whatever setTag returns.
        return listener.setTag(String.valueOf(appContext.hashCode()));
    }

    /**
     * 简易下载请求
     *
     * @param context   上下文对象
     * @param downUrl   请求地址
     * @param UserAgent 用户标识
     */
    public static void startSimpleRequest(final Context context, String downUrl, String UserAgent) {
        // A null URL is dropped; otherwise the md5FileName variant is used with the confirm dialog
        // enabled.
        if (downUrl == null) {
            return;
        }
        addRequest(context, downUrl, null, null, UserAgent, true);
    }

    /**
     * 下载路径修改后，更新弹出框路径显示
     */
    public static void updateDownloadPath() {
        // Does nothing unless a dialog is open and its content view holds an rz view.
        if (customDialog != null && customDialog.getContentView() != null) {
            TextView pathTv = (TextView) customDialog.getContentView().findViewById(R.id.rz);
            if (pathTv != null) {
                pathTv.setText(SettingsHelper.getDownloadDir().getAbsolutePath());
            }
        }
    }



}
