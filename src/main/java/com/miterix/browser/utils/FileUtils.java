/*
 * Helpers for the browser's file work: byte-by-byte copying, recursive directory copy and delete,
 * Base64 file conversion, storage path resolution, unique names for saved .mht pages, APK icon
 * loading, renaming with a media scan, and URI-to-file lookup. The paths are layered:
 * getDirDownloadPath builds on getDirBasePath, which builds on getBasePath, and both of those
 * cache their result in a static field. The webpage, video and thumbnail folders come from
 * getDiskFileDir and are created on demand through ensureDirectory. Offline page naming reads the
 * download and webpage folders and checks for clashes before returning a name.
 */
package com.miterix.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import app.base.util.prefs.ConditionUtils;
import base.app.AppHolder;

import com.hub.browser.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.utils.file.FileComparator;
import com.miterix.browser.view.XToast;
import com.miterix.downloader.DownloadHelpers;

import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FileUtils {

	/**
	 * Size unit codes, ordered from bytes (1) up to gigabytes (4).
	 */
	public static final int SIZETYPE_B = 1;
	public static final int SIZETYPE_GB = 4;
	public static final int SIZETYPE_KB = 2;
	public static final int SIZETYPE_MB = 3;

	/**
	 * Cached root of writable storage, set by getBasePath; it stays null while no writable root is
	 * found, so each later call tries again.
	 */
	private static String basePath;
	/**
	 * Cached app folder, set by getDirBasePath on its first successful resolution.
	 */
	private static String dirBasePath;

	/**
	 * Streams src into desc through a 1 KB buffer, creating or truncating desc; errors are printed
	 * rather than thrown, so the method returns normally even when the copy fails.
	 */
	public static void copy(File src, File desc) {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			fis = new FileInputStream(src);
			fos = new FileOutputStream(desc);
			byte[] b = new byte[1024];
			int len;
			while ((len = fis.read(b)) > 0) {
				fos.write(b, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null)
					fis.close();
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies the download folder's files into the webpage folder, but only when the download
	 * folder has entries; any exception is swallowed.
	 */
	public static void copyWebpageDirectory() {
		try {
			File dirFile = new File(FileUtils.getWebpagePath());
			File defaultDir = new File(FileUtils.getDirDownloadPath());
			if (defaultDir.exists() && defaultDir.listFiles().length > 0) {
				if (dirFile.exists())
					FileUtils.copyDirectory(getDirDownloadPath(), getWebpagePath());
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Copies recursively, but the recursion passes destPath unchanged, so files from nested
	 * folders all land directly in destPath, e.g. src/a/x.mht becomes dest/x.mht. Stops at the
	 * first failure and returns false; an empty source returns true.
	 */
	public static boolean copyDirectory(String srcPath, String destPath) {
		File src = new File(srcPath);
		if (!src.exists()) {
			return false;
		}

		File[] files = src.listFiles();
		if (files.length == 0)
			return true;

		int len;
		boolean succeed = false;
		for (File file : files) {
			if (file.isFile()) {
				String srcFileFullName = file.getAbsolutePath();
				File srcFile = new File(srcFileFullName);
				if (srcFile.exists()) {

					String desFileName;
					// Keeps the leading separator, so "/sd/a/page.mht" yields "/page.mht", which
					// is appended to destPath.
					desFileName = srcFileFullName.substring(srcFileFullName.lastIndexOf(File.separator));
					String desFileFullName = ConditionUtils.concat(destPath, desFileName);
					// A destination equal to the source would truncate the file before it is read,
					// so this counts as failure.
					if (desFileFullName.equals(srcFileFullName)) {
						succeed = false;
						break;
					}

					File dest = new File(desFileFullName);
					// An existing destination file is never overwritten; it ends the whole copy
					// with false.
					if (dest.exists() && dest.isFile()) {
						succeed = false;
						break;
					} else {
						FileInputStream fis = null;
						FileOutputStream fos = null;
						// The destination folder is created only once there is a file to copy into
						// it.
						new File(destPath).mkdirs();
						try {
							fis = new FileInputStream(srcFileFullName);
							fos = new FileOutputStream(dest);
							byte[] b = new byte[1024];
							while ((len = fis.read(b)) != -1) {
								fos.write(b, 0, len);
							}
							fis.close();
							fos.close();
							succeed = true;
						} catch (IOException e) {
							succeed = false;
							closeQuietly(fis);
							closeQuietly(fos);
						}
					}
				} else {
					succeed = false;
				}
			} else if (file.isDirectory()) {
				// The subfolder's result replaces succeed, so a failure deep in the tree stops
				// this level too.
				succeed = copyDirectory(file.getAbsolutePath(), destPath);
			}

			if (!succeed) {
				break;
			}
		}

		return succeed;
	}

	/**
	 * Deletes depth-first and returns true for any path that is not a directory, including a plain
	 * file, which is left in place. After the first child that cannot be deleted it stops, so the
	 * final folder delete fails and false is returned.
	 */
	public static boolean deleteDirectory(String filepath) {
		File dirFile = new File(filepath);
		if (!dirFile.isDirectory()) {
			return true;
		}
		File[] files = dirFile.listFiles();

		boolean suc = true;
		for (File file : files) {
			if (file.isFile()) {
				suc = file.delete();
			} else if (file.isDirectory()) {
				suc = deleteDirectory(file.getAbsolutePath());
			}
			if (!suc) {
				break;
			}
		}

		// The result depends only on removing the folder itself, which fails while any child
		// remains.
		return dirFile.delete();
	}

	/**
	 * Decodes with DEFAULT flags, which accept line breaks in the input, and writes the bytes to
	 * targetPath, replacing any existing content; the stream is closed even if the write throws.
	 */
	public static void decoderBase64File(String base64Code, String targetPath) throws IOException {
		byte[] buffer = Base64.decode(base64Code, Base64.DEFAULT);
		FileOutputStream out = new FileOutputStream(targetPath);
		try {
			out.write(buffer);
		} finally {
			out.close();
		}
	}

	/**
	 * Only regular files are deleted; directories and missing paths are left untouched, and no
	 * result is reported.
	 */
	public static void deleteFile(String path) {
		File file = new File(path);
		if (file.isFile()) {
			file.delete();
		}
		file.exists();
	}

	/**
	 * Reads the whole file into one array sized by its length and encodes it with DEFAULT flags,
	 * which insert line breaks into the output; any exception, such as a missing file, gives null.
	 */
	public static String encodeBase64File(String path) {
		try {
			File file = new File(path);
			FileInputStream inputFile = new FileInputStream(file);
			byte[] buffer = new byte[(int) file.length()];
			try {
				inputFile.read(buffer);
			} finally {
				inputFile.close();
			}
			return Base64.encodeToString(buffer, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Uri file2Uri(String filepath) {
		File file = new File(filepath);
		if (file.exists())
			return Uri.fromFile(file);

		return null;
	}

	/**
	 * Free bytes on the data partition are block size times available blocks, e.g. 4096 × 1000 =
	 * 4,096,000.
	 */
	public static long getAvailableInternalMemorySize(Context context) {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long availableBlocks = stat.getAvailableBlocksLong();
		return stat.getBlockSizeLong() * availableBlocks;
	}

	/**
	 * Synchronized lazy initialisation that prefers the external storage root and falls back to
	 * the app files folder only when that root is null. A root that cannot be written leaves
	 * basePath null, so the method returns null.
	 */
	public static synchronized String getBasePath() {
		if (basePath == null) {
			File file;
			if (Environment.getExternalStorageDirectory() == null)
				file = BrowserApp.getAppContext().getFilesDir();
			else
				file = Environment.getExternalStorageDirectory();

			if (file.canWrite()) {
				basePath = file.getAbsolutePath();
			}
		}

		return (basePath != null) ? basePath : null;
	}

	/**
	 * Returns the public Downloads folder, creating it if it is missing; the outcome of that
	 * creation is not checked.
	 */
	public static String getCapturePath() {
		String CapPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
		ensureDirectory(CapPath);
		return CapPath;
	}

	/**
	 * Uses the external cache when external storage is mounted or non-removable and the app's
	 * external cache exists, and the internal cache otherwise. uniqueName is appended but not
	 * created.
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		final String cachePath;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
			if (context.getExternalCacheDir() == null)
				cachePath = context.getCacheDir().getPath();
			else
				cachePath = context.getExternalCacheDir().getPath();
		} else {
			cachePath = context.getCacheDir().getPath();
		}

		return new File(ConditionUtils.appendAll(ConditionUtils.newBuilder(cachePath), File.separator, uniqueName));
	}

	/**
	 * Same choice as getDiskCacheDir, but for the files folder; the empty type string selects the
	 * root of the app's external files.
	 */
	public static File getDiskFileDir(Context context, String uniqueName) {
		final String filePath;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
			if (context.getExternalFilesDir("") == null)
				filePath = context.getFilesDir().getPath();
			else
				filePath = context.getExternalFilesDir("").getPath();
		} else {
			filePath = context.getFilesDir().getPath();
		}

		return new File(ConditionUtils.appendAll(ConditionUtils.newBuilder(filePath), File.separator, uniqueName));
	}

	/**
	 * A null, missing or unlistable directory gives an empty list. Otherwise the filtered entries
	 * are sorted by FileComparator into a fixed-size list backed by the array, so callers cannot
	 * add or remove entries.
	 */
	public static java.util.List<File> getFileListByDirPath(String dir, FileFilter fileFilter) {
		if (dir == null) {
			return new ArrayList<File>();
		}
		File directory = new File(dir);
		File[] files = directory.listFiles(fileFilter);
		if (files == null) {
			return new ArrayList<File>();
		}
		List<File> fileList = Arrays.asList(files);
		Collections.sort(fileList, new com.miterix.browser.utils.file.FileComparator());
		return fileList;
	}

	/**
	 * Formatting is left to DownloadHelpers; a missing file has length 0.
	 */
	public static String getFileSize(File f) {
		long l = f.length();
		return DownloadHelpers.formatFileSize(l);
	}

	/**
	 * Picks a base name, without extension, for a new .mht page. It counts pages in the download
	 * folder when that folder has entries, otherwise in the webpage folder. For example, "News"
	 * and "News(1)" give 2, so the result is "News(2)". A null title gives "".
	 */
	public static String getOfflinePageFileName(String title) {
		if (title == null)
			return "";

		String webpagePath = FileUtils.getWebpagePath().toString();
		File defaultDir = new File(FileUtils.getDirDownloadPath());
		if (defaultDir.exists() && defaultDir.listFiles().length > 0) {
			webpagePath = FileUtils.getDirDownloadPath();
		}

		List<File> files = getSuffixFile(webpagePath, ".mht");
		int sameTitle = 0;
		if (files != null && files.size() > 0) {
			for (File file : files) {
				String no_str = file.getName().replace(".mht", "");
				// The match is loose: "Old News(3)" also counts for "News", which can raise the
				// number but cannot cause a clash because of the loop below.
				boolean isSameTitle = no_str.endsWith(")") && no_str.contains(title) && no_str.contains("(");
				if (isSameTitle || no_str.equals(title)) {
					sameTitle++;
				}
			}
		}
		String name = sameTitle != 0 ? title + "(" + sameTitle + ")" : title;
		// Clashes are checked only in the webpage folder, even when the count came from the
		// download folder.
		while (new File(FileUtils.getWebpagePath(), name + ".mht").exists()) {
			sameTitle++;
			name = title + "(" + sameTitle + ")";
		}
		return name;
	}

	/**
	 * Looks only at direct children and matches the suffix case-sensitively. Returns null when the
	 * path is missing, cannot be listed or throws, and an empty list when nothing matches.
	 */
	public static List<File> getSuffixFile(String file, String suffix) {
		try {
			File file1 = new File(file);
			if (!file1.exists()) {
				return null;
			}
			List<File> files = new ArrayList<File>();
			File[] file2 = file1.listFiles();
			if (file2 == null) {
				return null;
			}
			for (File suffixFile : file2) {
				if (suffixFile.isFile() && suffixFile.getName().endsWith(suffix)) {
					files.add(suffixFile);
				}
			}
			return files;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Joins the name onto the app's "video" folder, creating the folder but not the file.
	 */
	public static String getVideoPath(String file) {
		File directory = getDiskFileDir(BrowserApp.getAppContext(), "video");
		String path = directory.getAbsolutePath();
		ensureDirectory(path);

		return ConditionUtils.appendAll(ConditionUtils.newBuilder(path), File.separator, file);
	}

	public static String getVideoThumbnailPath(String fileName) {
		return null;
	}

	public static String getVideoThumbnailPath() {
		File directory = getDiskFileDir(BrowserApp.getAppContext(), "videothumb");
		String path = directory.getAbsolutePath();
		ensureDirectory(path);
		return path;
	}

	/**
	 * Creates the app's "Webpage" folder on every call if it is missing.
	 */
	public static String getWebpagePath() {
		File directory = getDiskFileDir(BrowserApp.getAppContext(), "Webpage");
		String path = directory.getAbsolutePath();
		ensureDirectory(path);
		return path;
	}

	/**
	 * Reads package data from the archive without installing it. sourceDir and publicSourceDir are
	 * pointed at the file so loadIcon can resolve the icon from it.
	 */
	public static Drawable parseApkIcon(Context context, String file) {
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageArchiveInfo(file, 0);
			if (packageInfo == null) {
				return null;
			}

			ApplicationInfo appInfo = packageInfo.applicationInfo;
			appInfo.sourceDir = file;
			appInfo.publicSourceDir = file;
			Drawable icon = appInfo.loadIcon(packageManager);
			return icon == null ? null : icon;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Renames within the same parent folder. Empty arguments or an existing target return false,
	 * the latter with a toast. On success a media scan broadcast makes the new name visible to the
	 * media index.
	 */
	public static boolean renameFileName(String path, String newName) {
		try {
			Context context = AppHolder.getInstance().getContext();
			if (TextUtils.isEmpty(path) || TextUtils.isEmpty(newName)) {
				return false;
			}
			File file = new File(path);
			File file1 = new File(file.getParent(), newName);
			if (file1.exists()) {
				XToast.showToast(R.string.shortcut_has_existed);
				return false;
			} else {
				boolean renameTo = file.renameTo(file1);
				if (renameTo) {
					Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uri = Uri.fromFile(file1);
					scanIntent.setData(uri);
					context.sendBroadcast(scanIntent);
				}
				return renameTo;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static File uri2File(Activity activity, Uri audioUri) {
		// Only the DATA column is queried, using the images constant for any URI.
		String[] proj = {MediaStore.Images.Media.DATA};
		Cursor actualimagecursor = activity.managedQuery(audioUri, proj, null, null, null);
		String img_path;
		// Without a cursor or a row the URI's own path is taken. Otherwise the DATA column of the
		// first row is used.
		if (actualimagecursor == null)
			img_path = audioUri.getPath();
		else {
			int actual_image_column_index = actualimagecursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if (actualimagecursor.moveToFirst())
				img_path = actualimagecursor.getString(actual_image_column_index);
			else
				img_path = audioUri.getPath();
		}
		return new File(img_path);
	}

	/**
	 * Skips null and ignores IOException on close.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}

	/**
	 * Returns true when the path already exists, even as a plain file, or when mkdirs succeeds;
	 * synchronized so callers in this class do not create folders concurrently.
	 */
	private static synchronized boolean ensureDirectory(String path) {
		File file = new File(path);
		if (file.exists() == false) {
			return file.mkdirs();
		}
		return true;
	}

	/**
	 * A null parent yields null without touching the disk.
	 */
	private static String buildDirPath(String parent, String dirName) {
		if (parent == null)
			return null;

		String path;
		path = ConditionUtils.appendAll(ConditionUtils.newBuilder(parent), File.separator, dirName);
		if (ensureDirectory(path))
			return path;

		// second attempt in case the first mkdirs failed
		if (ensureDirectory(path))
			return path;

		return null;
	}

	/**
	 * Tries the base path first and the app cache folder second, caching the first folder that can
	 * be created; if both fail it returns null, and the next call tries again.
	 */
	public static String getDirBasePath() {
		String path = null;
		if (dirBasePath != null)
			return dirBasePath;

		path = getBasePath();
		path = buildDirPath(path, "HubBrowser");
		if (path != null) {
			dirBasePath = path;
			return path;
		}

		path = BrowserApp.getAppContext().getCacheDir().getAbsolutePath();

		path = buildDirPath(path, "HubBrowser");
		if (path != null) {
			dirBasePath = path;
		}
		return path;
	}

	/**
	 * Creates the Download folder under the app folder on each call if it is missing.
	 */
	public static String getDirDownloadPath() {
		String path = ConditionUtils.appendAll(ConditionUtils.newBuilder(getDirBasePath()), File.separator, "Download");
		ensureDirectory(path);
		return path;
	}
}
