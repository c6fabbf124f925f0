/*
 * Handles a WebView file-upload request. openFileChooser asks for camera and storage permission,
 * stores the page's callback, and launches a chooser with request code 2. Depending on the
 * accepted type, the chooser offers camera, video or sound capture next to a content picker. That
 * result must be passed to onActivityResults, which shrinks and re-saves a camera photo or
 * collects the picked URIs, delivers them to the stored callback and clears the shared static
 * state. cameraImageUri, set by createCameraIntent, is how the photo's location reaches
 * onActivityResults when the result carries no data.
 */
package com.miterix.browser.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.hub.browser.R;
import com.miterix.browser.BrowserApp;
import com.belbefen.utils.LogUtils;
import com.belbefen.utils.ScreenUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class FileUploadUtils {
    /**
     * Output location of the last camera intent; it is read only when an OK result arrives with
     * null data, and cleared after each answered result.
     */
    private static Uri cameraImageUri;
    /**
     * The pending WebView callback, held as Object so that both Uri and Uri[] callbacks fit; it is
     * set to null once answered.
     */
    private static ValueCallback<Object> filePathCallback;

    public static void onActivityResults(Activity activity, int resultCode,
                                         Intent data) {
        if (null == filePathCallback) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            try {
                // Null data with a stored camera URI is treated as a photo written to that URI;
                // any other OK result is read from the intent.
                if (data == null && cameraImageUri != null) {
                    // 压缩
                    try {
                        // A file: URI gives its path directly; the path of any other URI is taken
                        // as relative to external storage.
                        String fpath = "file".equals(cameraImageUri.getScheme()) ? new File(
                                cameraImageUri.getPath()).getAbsolutePath()
                                : new File(Environment.getExternalStorageDirectory(),
                                cameraImageUri.getPath()).getAbsolutePath();
                        int width = ScreenUtils.getScreenWidth();
                        int height = ScreenUtils.getScreenHeight();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(fpath, options);
                        int bh = options.outHeight;
                        int bw = options.outWidth;
                        if (bh > height || bw > width) {
                            float hsc = ((float) bh) / height;
                            float wsc = ((float) bw) / width;
                            float scale = Math.min(hsc, wsc);
                            // The sample size is the smaller of the two ratios, truncated.
                            // Example: a 3000x4000 photo on a 1080x1920 screen gives ratios 2.78
                            // and 2.08, so 2, and it decodes at 1500x2000. A 4000x3000 photo gives
                            // 3.70 and 1.56, so 1, and there is no reduction.
                            options.inSampleSize = (int) scale;
                        } else {
                            // BitmapFactory treats a sample size of 0 like 1, meaning full size.
                            options.inSampleSize = 0;
                        }
                        options.inJustDecodeBounds = false;
                        Bitmap bitmap = BitmapFactory.decodeFile(fpath, options);
                        if (bitmap != null) {
                            // The photo is overwritten in place as JPEG at quality 70; any failure
                            // in this block is ignored and delivery continues.
                            FileOutputStream out = new FileOutputStream(new File(fpath));
                            try {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                            } finally {
                                out.close();
                            }
                        }
                    } catch (Exception ignored) {
                    }

                    try {
                        // 测试是否能打开
                        ParcelFileDescriptor pfd = activity.getContentResolver().openFileDescriptor(cameraImageUri, "r");
                        if (pfd != null) {
                            pfd.close();
                        }
                    } catch (Exception e) {
                        LogUtils.logException(e);
                        // 不支持此类型
                        filePathCallback.onReceiveValue(null);
                        filePathCallback = null;
                        cameraImageUri = null;
                        return;
                    }
                    try {
                        // Because ValueCallback<Object> hides the real element type, a Uri[]
                        // callback only fails at run time when it is handed a single Uri.
                        filePathCallback.onReceiveValue(cameraImageUri);
                    } catch (Exception e) {
                        // 回调需要数组形式时重试
                        filePathCallback.onReceiveValue(new Uri[]{cameraImageUri});
                    }
                } else {
                    // ClipData 可以选择多张图片
                    String dataString = data.getDataString();
                    // Several picked items arrive in ClipData, a single pick only in the data
                    // string; with neither, results stays null and null is delivered.
                    ClipData clipData = data.getClipData();
                    Uri[] results = null;
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    } else if (dataString != null)
                        results = new Uri[]{Uri.parse(dataString)};
                    filePathCallback.onReceiveValue(results);
                }
            } catch (Exception e) {
                // Any failure, including null data with no camera URI, answers the callback with
                // null.
                e.printStackTrace();
                filePathCallback.onReceiveValue(null);
            }
            filePathCallback = null;
        } else {
            filePathCallback.onReceiveValue(null);
        }
        // Both fields are cleared on every path that had a pending callback, so the next request
        // starts fresh.
        filePathCallback = null;
        cameraImageUri = null;
    }

    /**
     * 视频拍摄
     */
    public static Intent createCamcorderIntent() {

        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    /**
     * 图片拍摄
     */
    public static Intent createCameraIntent() {
        // Each photo gets a timestamped .jpg name in a browser-photos folder under the public
        // Downloads directory; the folder is created if missing.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath()
                + File.separator + "browser-photos");
        if (!cameraDataDir.exists()) {
            cameraDataDir.mkdirs();
        }
        File mCameraImageFile = new File(cameraDataDir.getAbsolutePath()
                + File.separator + System.currentTimeMillis() + ".jpg");
        if (Build.VERSION.SDK_INT >= 24){
            cameraImageUri = FileProvider.getUriForFile(BrowserApp.getAppContext(),BrowserApp.getAppContext().getPackageName(), mCameraImageFile);
        }else {
            cameraImageUri = Uri.fromFile(mCameraImageFile);
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return cameraIntent;
    }

    public static Intent createChooserIntent(Activity activity,
                                             Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        // The capture intents become extra chooser entries; the caller adds the main picker as
        // EXTRA_INTENT.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE,
                activity.getString(R.string.web_choose_upload));
        return chooser;
    }

    public static Intent createOpenableIntent(String mimeType,
                                              boolean allowMultipleFiles) {
        Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
        fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        fileIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultipleFiles);
        fileIntent.setType(mimeType);
        return fileIntent;
    }

    /**
     * 录音
     */
    public static Intent createSoundRecorderIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }

    public static void openFileChooser(final Activity activity,
                                       final ValueCallback<?> callback, final String acceptType,
                                       final WebChromeClient.FileChooserParams fileChooserParams) {
        // Nothing is stored until both permissions are granted.
        PermissionUtils.requestPermission(activity, new String[]{
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionUtils.PermissionListener() {

                    @Override
                    public void onGranted() {
                        // An earlier unanswered callback gets null before it is replaced, so that
                        // request still receives an answer.
                        if (filePathCallback != null) {
                            filePathCallback.onReceiveValue(null);
                        }
                        filePathCallback = (ValueCallback<Object>) callback;
                        String acceptType1 = acceptType;
                        ArrayList<Intent> extraIntents = new ArrayList<Intent>();
                        if (TextUtils.isEmpty(acceptType1.trim())) {
                            acceptType1 = "*/*";
                        }
                        if (acceptType1.equals("*/*")
                                || acceptType1.contains("image")) { // image
                            extraIntents.add(createCameraIntent());
                        }
                        if (acceptType1.equals("*/*")
                                || acceptType1.contains("video")) {
                            extraIntents.add(createCamcorderIntent());
                        }
                        if (acceptType1.equals("*/*")
                                || acceptType1.contains("audio")) {
                            extraIntents.add(createSoundRecorderIntent());
                        }
                        Intent chooserIntent = createChooserIntent(activity,
                                extraIntents.toArray(new Intent[extraIntents
                                        .size()]));
                        // The API check comes first, so fileChooserParams is not read below
                        // Lollipop.
                        boolean multi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                                && (fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE);
                        Intent openableIntent = createOpenableIntent(
                                TextUtils.isEmpty(acceptType1) ? "*/*"
                                        : acceptType1, multi);
                        chooserIntent.putExtra(Intent.EXTRA_INTENT,
                                openableIntent);
                        // The result for request code 2 must be passed to onActivityResults for
                        // the callback to be answered.
                        activity.startActivityForResult(chooserIntent,
                                2);
                    }

                    @Override
                    public void onDenied() {
                        // Answered directly, because filePathCallback is not set on this path.
                        callback.onReceiveValue(null);
                    }

                });

    }

}
