/*
 * Static helpers for a download manager: naming files, probing remote size and type, formatting
 * sizes, checking connectivity, and opening finished downloads. The download path, context and
 * Wi-Fi-only setting come from DownloadManager.getInstance(), so that singleton must be set up
 * before most of these methods run. Naming goes resolveFileName, then getUniqueFilePath, which
 * adds a "(n)" counter inside the download directory. Opening goes openDownloadedFile, then
 * openFileIntent, which checks the file before any activity starts. The status codes are plain
 * ints, and getStatusDescription maps them to display text.
 */
package com.miterix.downloader;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.miterix.videoplayer.bean.VideoInfo;
import com.belbefen.utils.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

/**
 * 下载帮助类
 */
public class DownloadHelpers {
    private static final String LOG_TAG = "DownloadHelpers";

    /**
     * 下载状态=成功
     */
    public static final int STATUS_SUCCESS = 200;

    /**
     * 下载启动中
     */
    public static final int STATUS_PENDING = 190;

    /**
     * 下载中
     */
    public static final int STATUS_RUNNING = 192;

    /**
     * 任务排队中
     */
    public static final int STATUS_QUEUEING = 191;

    /**
     * 失败重试中
     */
    public static final int STATUS_RETRYING = 194;

    /**
     * 下载失败
     */
    public static final int STATUS_FAILED = 400;

    /**
     * 下载暂停
     */
    public static final int STATUS_PAUSED = 193;

    /**
     * 文件扩展名与 mime 类型的对应表
     */
    private static Map<String, String> mimeTypes;

    /**
     * 根据 url 的 md5 生成下载文件名
     */
    public static String md5FileName(String url, String contentDisposition,
                                     String mimeType) {
        // The guessed name is used only for its extension; the stem is always the MD5 of the URL.
        String fileName = URLUtil.guessFileName(url, contentDisposition,
                mimeType);
        String md5Str = "";
        // Each digest byte is masked to 0..255 and zero-padded to two hex digits, so the stem is
        // 32 characters; the URL bytes use the platform default charset.
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("md5");
            byte[] digest = messageDigest.digest(url.getBytes());
            StringBuilder stringBuilder = new StringBuilder();
            for (byte b : digest) {
                int value = ((int) b) & 0xFF;
                String hex = Integer.toHexString(value);
                if (value < 16 && value >= 0) {
                    hex = "0" + hex;
                }
                stringBuilder.append(hex);
            }
            md5Str = stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // A guessed name ending in ".bin" keeps ".bin"; otherwise the text from the last dot is
        // the suffix, unless there is no dot or the dot is last. For example, "clip.mp4" gives
        // "<32 hex>.mp4" and "readme" gives "<32 hex>.bin".
        String suffix = ".bin";
        if (fileName == null || !fileName.endsWith(".bin")) {
            int lastIndex = fileName.lastIndexOf('.');
            if (lastIndex > -1 && lastIndex < fileName.length() - 1) {
                suffix = fileName.substring(lastIndex);
            }
        }
        fileName = md5Str + suffix;
        return fileName;
    }

    /**
     * 获取用户权限内可用空间
     */
    public static long getAvailableStorage() {
        // Four blocks are held back from the free count as a reserve; any failure, such as a
        // missing download path, reports 0.
        try {
            StatFs statFs = new StatFs(DownloadManager.getInstance().config.getDownloadPath());
            long blockSize = statFs.getBlockSize();
            long availableBlocks = statFs.getAvailableBlocks() - 4;
            return blockSize * availableBlocks;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 获取文件大小
     *
     * @param url 文件下载地址
     * @return 文件大小，失败时返回 -1
     */
    public static long getFileSize(String url) {
        // A HEAD request reads only the headers. It returns -1 for an empty URL, a non-200 reply
        // or any exception, including an unparsable length, and 0 when the reply is 200 but has no
        // Content-Length.
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        HttpURLConnection urlConnection = null;
        try {
            URL mfileUrl = new URL(url);
            urlConnection = (HttpURLConnection) mfileUrl.openConnection();
            // HTTPS connections are reset to the platform default hostname verifier and socket
            // factory before connecting.
            if ("https".equals(mfileUrl.getProtocol())) {
                final HttpsURLConnection httpClient = (HttpsURLConnection) urlConnection;
                useDefaultTlsChecks(httpClient);
            }
            urlConnection.setConnectTimeout(10 * 1000);
            urlConnection.setReadTimeout(10 * 1000);
            urlConnection.setRequestMethod("HEAD");
            urlConnection.connect();

            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String size = urlConnection.getHeaderField("Content-Length");
                urlConnection.getHeaderField("Content-Type");
                urlConnection.getHeaderField("Content-Disposition");
                if (!TextUtils.isEmpty(size))
                    return Long.parseLong(size);
                return 0;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return -1;
    }

    /**
     * 获取状态的描述文字
     */
    public static String getStatusDescription(int status) {
        // 任务结果
        switch (status) {
            // Unknown codes fall through to an empty string.
            case STATUS_SUCCESS:
                return "Status Success";

            case STATUS_FAILED:
                return "Status Failed";

            case STATUS_PENDING:
                return "Status Pending";

            case STATUS_RUNNING:
                return "Status Running";

            case STATUS_PAUSED:
                return "Status Paused";

            case STATUS_QUEUEING:
                return "Status waiting for queue";
                
            case STATUS_RETRYING:
            	return "Status waiting for retry";

            default:
                return "";
        }
    }

    /**
     * 格式化文件大小
     */
    public static String formatFileSize(long size) {
        // The unit is picked by powers of 1024, then stepped up once if the value would print as
        // 1000 or more. For example, 1,060,000,000 bytes is 1010.9 MB, which becomes 0.987 and
        // prints "1.0GB"; 1,000,000,000 bytes stays "953.7MB".
        String[] units = new String[]{"TB", "GB", "MB", "KB", "B"};
        double cur;
        int unit;

        if (size >= 1L << 40) {
            unit = 0;
            cur = size / (double) (1L << 40);
        } else if (size >= 1 << 30) {
            unit = 1;
            cur = size / (double) (1L << 30);
        } else if (size >= 1 << 20) {
            unit = 2;
            cur = size / (double) (1 << 20);
        } else if (size >= 1 << 10) {
            unit = 3;
            cur = size / (double) (1 << 10);
        } else {
            unit = 4;
            cur = size;
        }
        if (unit > 0 && cur >= 1000) {
            unit--;
            cur /= 1024;
        }
        // Default-locale formatting may print a comma as the decimal mark; negative sizes fall to
        // the byte branch.
        return String.format(Locale.getDefault(), "%.1f", cur) + units[unit];
    }

    /**
     * 获取当前下载文件名
     */
    public static String resolveFileName(String url, String contentDisposition,
                                         String mimeType) {

        // It guesses first without a MIME type; only a ".bin" result, meaning no usable extension,
        // is guessed again with the MIME type.
        String fileName = URLUtil.guessFileName(url, contentDisposition, null);
        if (fileName != null && fileName.endsWith(".bin")) {
            fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
            try {
                // This is the Base64 encoded-word prefix. For "=?UTF-8?B?XXXX?=.ext", tailIndex is
                // the dot index minus 2, which drops "?=", and XXXX is decoded with the platform
                // default charset and returned as is.
                String headTxt = "=?UTF-8?B?";
                // Base64 编码的文件名直接解码返回
                if (fileName.startsWith(headTxt)) {
                    int tailIndex = fileName.lastIndexOf('.') - 2;
                    if (tailIndex > headTxt.length()) {
                        fileName = fileName.substring(headTxt.length(),
                                tailIndex);
                        return new String(Base64.decode(fileName,
                                Base64.DEFAULT));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                String host = new URL(url).getHost();
                // For this one host the guessed name is returned without the suffix,
                // character-stripping and m3u8 steps below.
                if ("mail.google.com".equals(host)) {
                    return fileName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 为图片文件补上 jpeg、png、jpg 后缀
        if (mimeType != null && mimeType.contains("image/")) {
            // If the name mentions JPEG, PNG or JPG anywhere but does not end with it, everything
            // after the first dot is replaced. For example, "photo.jpeg_large" becomes
            // "photo.jpeg".
            String[] fileNames = fileName.split("[.]");
            String fileNameUpper = fileName.toUpperCase();
            if (fileNameUpper.contains("JPEG")
                    && !fileNameUpper.endsWith("JPEG")) {

                if (fileNames.length > 0)
                    fileName = fileNames[0] + ".jpeg";
            } else if (fileNameUpper.contains("PNG")
                    && !fileNameUpper.endsWith("PNG")) {

                if (fileNames.length > 0)
                    fileName = fileNames[0] + ".png";

            } else if (fileNameUpper.contains("JPG")
                    && !fileNameUpper.endsWith("JPG")) {

                if (fileNames.length > 0)
                    fileName = fileNames[0] + ".jpg";
            }
        }
        // Everything except ASCII letters, digits and dots is removed, so "my file(1).mp4" becomes
        // "myfile1.mp4", and a name with only non-Latin letters plus ".mp4" becomes
        // "downloadfile.mp4".
        fileName = fileName.replaceAll("([^a-zA-Z0-9.]+)", "");
        if (fileName.startsWith(".")) {
            fileName = "downloadfile" + fileName;
        }
        // m3u8 文件以 mp4 后缀保存
        if (fileName.endsWith("m3u8")) {
            fileName = fileName.substring(0, fileName.lastIndexOf('.')) + ".mp4";
        }
        return fileName;
    }

    /**
     * 为连接使用系统默认的证书与主机名校验
     *
     * @param conn
     */
    public static void useDefaultTlsChecks(HttpsURLConnection conn) {
        // Both values come from the process-wide HttpsURLConnection defaults.
        conn.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        conn.setSSLSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
    }

    /**
     * @return 获取UA
     */
    public static String getUserAgent() {
        // The result is assembled into a Chrome-style mobile user agent. The single %s in the
        // template is filled with "release; lang-country[; model][ Build/id]", for example
        // "Mozilla/5.0 (Linux; Android 9; en-us; MODEL Build/ID) AppleWebKit/537.36 …".
        Locale loc = Locale.getDefault();
        StringBuffer languageBuffer = new StringBuffer();

        String version = android.os.Build.VERSION.RELEASE;
        String webKitVersion = "537.36";
        String chromeVersion = "55.0.2883.91";
        String model = "";
        String id = android.os.Build.ID;

        // An empty release string is replaced by "1.0".
        languageBuffer.append(version.length() > 0 ? version : "1.0");

        // add the language we support
        languageBuffer.append("; ");
        String language = loc.getLanguage();
        if (language != null) {
            languageBuffer.append(language.toLowerCase());
            String country = loc.getCountry();
            if (country != null) {
                languageBuffer.append("-");
                languageBuffer.append(country.toLowerCase());
            }
        } else {
            languageBuffer.append("en");
        }

        // The device model is included only on release builds, where the codename is "REL".
        if ("REL".equals(android.os.Build.VERSION.CODENAME)) {
            model = android.os.Build.MODEL;
            if (model.length() > 0) {
                languageBuffer.append("; ");
                languageBuffer.append(model);
            }
        }

        if (id.length() > 0) {
            languageBuffer.append(" Build/");
            languageBuffer.append(id);
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append("Mozilla/5.0 (Linux; Android %s;)");
        buffer.append(" ");
        buffer.append("AppleWebKit/");
        buffer.append(webKitVersion);
        buffer.append(" (KHTML, like Gecko)");
        buffer.append(" ");
        buffer.append("Version/4.0");
        buffer.append(" ");
        buffer.append("Chrome/");
        buffer.append(chromeVersion);
        buffer.append(" ");
        buffer.append("Mobile Safari/").append(webKitVersion);

        return String.format(Locale.getDefault(), buffer.toString(),
                languageBuffer.toString());
    }

    /**
     * 获取下载路径
     *
     * @param pathName 原始文件名
     * @return 检查当前文件是否已经存在，如果存在自动添加后缀，返回文件名
     */
    public static String getUniqueFilePath(String pathName) {
        // The argument is a bare file name, resolved against the configured download directory.
        // Empty or dot-less names are returned unchanged rather than as a path, and null means the
        // directory could not be created.
        if (TextUtils.isEmpty(pathName)) return pathName;
        int lastDotIndex = pathName.lastIndexOf(".");
        if (lastDotIndex < 0) return pathName;
        String prefixName = pathName.substring(0, lastDotIndex);
        String suffixName = pathName.substring(lastDotIndex);
        File parentDir = new File(DownloadManager.getInstance().config.getDownloadPath());
        if (!parentDir.isDirectory()) {
            if (!parentDir.mkdirs()) {
                return null;
            }
        }
        File file = new File(parentDir, pathName);
        int i = 0;
        // The counter goes before the extension: if "a.mp4" exists it tries "a(1).mp4", then
        // "a(2).mp4", until the name is free.
        while (file.exists()) {
            pathName = prefixName + "(" + ++i + ")" + suffixName;
            file = new File(parentDir, pathName);
        }
        return file.getAbsolutePath();
    }

    /**
     * 打开已下载文件
     *
     * @param context 上下文
     * @param bean    下载项目
     */
    public static boolean openDownloadedFile(final Context context, final DownloadBean bean) {
        // The stored file path must be a file URI string; new File(URI) throws for other forms,
        // and that lands in the outer catch, which shows a toast.
        try {
            final File file = new File(new URI(bean.getFilePath()));
            // openFileIntent runs first because it deletes the task for a missing file and rejects
            // unreadable ones; a null result becomes an exception, then a toast.
            Intent intent = openFileIntent(context, bean);
            if (intent == null) {
                throw new IllegalArgumentException("load download file error");
            }
            String mime = bean.getMimeType();
            // apk 的 mime 统一转为 application/vnd.android.package-archive
            if ("application/vnd.android".equals(mime)) {
                mime = "application/vnd.android.package-archive";
            }
            // Audio files go to a custom action with a one-item path list and start index 0.
            if (mime != null && mime.contains("audio/")) {
                ArrayList<String> list = new ArrayList<>();
                list.add(bean.getFilePath());
                Intent intent1 = new Intent("com.hub.browser.audio");
                intent1.putExtra("index", 0);
                intent1.putExtra("array", list);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            } else if (mime != null && mime.contains("video/")) {
                try {
                    final Uri videoUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        videoUri = FileProvider.getUriForFile(context, context.getPackageName(), file);
                    } else {
                        videoUri = Uri.fromFile(file);
                    }
                    // The video is first probed with prepareAsync. On success the player action
                    // gets a VideoInfo; on error it falls back to the generic view intent. Each
                    // callback releases the player, and this method returns true before either
                    // callback has run.
                    MediaPlayer player = new MediaPlayer();
                    try {
                        // If the data source is rejected, the player is released here, because no
                        // callback will fire to release it.
                        player.setDataSource(context, videoUri);
                    } catch (Exception e) {
                        player.release();
                        throw e;
                    }
                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            try {
                                Intent intent1 = new Intent("com.hub.browser.video");
                                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                VideoInfo videoInfo = new VideoInfo();
                                videoInfo.title = file.getName();
                                videoInfo.videoUri = videoUri.toString();
                                intent1.putExtra("info", videoInfo);
                                context.startActivity(intent1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                mp.release();
                            }
                        }
                    });
                    player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            try {
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                mp.release();
                            }
                            return false;
                        }
                    });
                    player.prepareAsync();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return false;
                }
            } else if (mime != null && mime.contains("image")) {
                ArrayList<DownloadBean> list = new ArrayList<>();
                list.add(bean);
                Intent intent1 = new Intent("com.hub.browser.gallery");
                intent1.putParcelableArrayListExtra("info", list);
                // NEW_TASK is needed only when the context is not an Activity. This branch returns
                // false after starting the gallery, and the other launches reach the final true.
                if (!(context instanceof Activity)) {
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent1);
                return false;
            } else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getString(R.string.download_no_application_title), Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * 根据下载项目的 mime 类型得到打开文件的 intent
     *
     * @return Intent对象
     */
    public static Intent openFileIntent(Context context, DownloadBean bean)
            throws URISyntaxException {
        // The MIME type is normalised the same way as in openDownloadedFile, so a bare
        // "application/vnd.android" still opens as an APK.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(new URI(bean.getFilePath()));
        String mime = bean.getMimeType();
        // apk 的 mime 统一转为 application/vnd.android.package-archive
        if ("application/vnd.android".equals(mime)) {
            mime = "application/vnd.android.package-archive";
        }
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N on, the URI comes from a FileProvider whose authority is the app
            // package name; older versions use a plain file URI.
            fileUri = FileProvider.getUriForFile(context, context.getPackageName(), file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        // A missing file removes its task from DownloadManager as a side effect, so callers may
        // find the task gone after a null return.
        if (TextUtils.isEmpty(bean.getFilePath()) || !file.exists()) {
            //文件已被删除，需要将当前文件移除
            DownloadManager.getInstance().deleteTasks(new int[]{bean.getId()});
            Log.e(LOG_TAG, "file not found");
            return null;
        }
        boolean readable = false;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            // File URIs are checked with exists(), and content URIs by opening a read descriptor;
            // any other scheme stays unreadable.
            if ("file".equals(fileUri.getScheme())) {
                readable = new File(fileUri.getPath()).exists();
            } else if ("content".equals(fileUri.getScheme())) {
                ParcelFileDescriptor pfd = contentResolver.openFileDescriptor(fileUri, "r");
                readable = true;
                if (pfd != null) {
                    pfd.close();
                }
            }
        } catch (FileNotFoundException e) {
            readable = false;
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!readable) {
            Log.e(LOG_TAG, "file cannot be readed");
            return null;
        }
        // Read and write grants let the receiving app use the content URI; NEW_TASK allows
        // starting it from a non-Activity context.
        intent.setDataAndType(fileUri, mime);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 根据url获取文件类型
     *
     * @param url 链接路径
     * @return mime 类型，未知时为 application/unknown
     */
    public static String getMimeType(String url) {
        // The extension table is read once from the "type" asset, one tab-separated extension and
        // type per line; on failure it is reset to null, so the next call tries again.
        if (mimeTypes == null) {
            try {
                AssetManager assetManager = DownloadManager.getInstance().getContext().getAssets();
                InputStream in = assetManager.open("type");
                InputStreamReader inputStreamReader = new InputStreamReader(in);
                BufferedReader br = new BufferedReader(inputStreamReader);
                String str;
                mimeTypes = new HashMap<>();
                while ((str = br.readLine()) != null) {
                    String[] items = str.split("\t");
                    if (items != null && items.length >= 2) {
                        String ext = items[0];
                        String type = items[1];
                        mimeTypes.put(ext, type);
                    }
                }
                br.close();
            } catch (Exception e) {
                Log.e(LOG_TAG, "get mime type from url error", e);
                mimeTypes = null;
                return "application/unknown";
            }
        }

        try {
            if (url.contains("://")) {
                url = new URL(url).getPath().toLowerCase();
            } else {
                url = url.toLowerCase();
            }
        } catch (Exception ignore) {
        }

        String mimeType = "application/unknown";
        Set<String> types = mimeTypes.keySet();
        // The first key that is a suffix of the path wins; if two keys both match, HashMap
        // iteration order decides which type is returned.
        for (String type : types) {
            if (url.endsWith(type)) {
                mimeType = mimeTypes.get(type);
                break;
            }
        }
        return mimeType;
    }

    /**
     * 是否使用移动网络
     */
    public static boolean isMobileNetworkUsable() {
        // When Wi-Fi-only is configured, this always returns false, because isNetworkAvailable
        // then requires a Wi-Fi connection.
        return isNetworkAvailable() && !isWifiConnected();
    }

    /**
     * @return 网络是否可用
     */
    public static boolean isNetworkAvailable() {
        // With the Wi-Fi-only setting on, any non-Wi-Fi active network counts as unavailable.
        Context context = DownloadManager.getInstance().getContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info;
        info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isAvailable()
                && (!DownloadManager.getInstance().config.isWifiOnly() || info.getType() ==
                ConnectivityManager.TYPE_WIFI);
    }

    /**
     * 是否为m3u8 url
     */
    public static boolean isM3u8Url(String url) {
        // Only the URL path is checked, so a query string after ".m3u8" does not matter; malformed
        // URLs give false.
        try {
            URL ur = new URL(url);
            String path = ur.getPath();
            // 判断是否是m3u8
            boolean isM3u8 = path.endsWith("m3u8");
            LogUtils.debug("url is m3u8");
            return isM3u8;
        } catch (Exception e) {
            LogUtils.error(e);
        }
        return false;
    }

    /**
     * @return WiFi网络是否可用
     */
    public static boolean isWifiConnected() {
        // Only the active network is checked, and it must report available as well as Wi-Fi type.
        Context context = DownloadManager.getInstance().getContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info;
        info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isAvailable()
                && info.getType() == ConnectivityManager.TYPE_WIFI;

    }

}
