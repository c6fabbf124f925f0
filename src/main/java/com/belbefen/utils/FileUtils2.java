package com.belbefen.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import base.app.AppHolder;

/**
 * The app's own directories (all under the internal files directory), whole-file reads and writes,
 * and reads of files shipped in the app's assets.
 */
public class FileUtils2 {

    private static Context context() {
        return AppHolder.getInstance().getContext();
    }

    /**
     * The internal files directory of the app.
     */
    public static File getDefaultDir() {
        return context().getFilesDir();
    }

    /**
     * Where the app keeps its caches, such as the saved tabs: the default directory.
     */
    public static File getCacheRoot() {
        return getDefaultDir();
    }

    public static String getRootDir() {
        return getDefaultDir().getPath();
    }

    /**
     * Directory of the cached site icons, created when missing.
     */
    public static String getIconCacheDir() {
        return getDir(new String[]{"icon_cache"}).getPath();
    }

    public static File getFile(File dir, String name) {
        return new File(dir, name);
    }

    /**
     * The path made of the names under the root directory, e.g. {"web_cache"} gives
     * root/web_cache. Nothing is created.
     */
    public static File getFile(String[] names) {
        File file = getDefaultDir();
        for (String name : names) {
            file = new File(file, name);
        }
        return file;
    }

    /**
     * Like getFile(String[]), and creates the directory.
     */
    public static File getDir(String[] names) {
        File dir = getFile(names);
        dir.mkdirs();
        return dir;
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }

    public static boolean deleteFile(File dir, String name) {
        return delete(new File(dir, name));
    }

    /**
     * Moves from onto to, replacing what is there.
     */
    public static boolean move(File from, File to) {
        delete(to);
        if (from.renameTo(to)) {
            return true;
        }
        byte[] bytes = readBytes(from);
        return bytes != null && writeBytes(to, bytes) && from.delete();
    }

    /**
     * The whole file, or null when it cannot be read.
     */
    public static byte[] readBytes(File file) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                return readAll(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            LogUtils.logException(e);
            return null;
        }
    }

    public static byte[] readFileBytes(File file) {
        return readBytes(file);
    }

    /**
     * The whole asset at path (e.g. "search_engine_icon/engine"), or null when it is missing.
     */
    public static byte[] readBytes(String assetPath) {
        try {
            InputStream in = context().getAssets().open(assetPath);
            try {
                return readAll(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            LogUtils.logException(e);
            return null;
        }
    }

    /**
     * The asset at path as UTF-8 text, or null when it is missing.
     */
    public static String readString(String assetPath) {
        byte[] bytes = readBytes(assetPath);
        return bytes == null ? null : new String(bytes, Charset.forName("UTF-8"));
    }

    /**
     * The asset at path as UTF-8 text; a missing asset reads as empty text.
     */
    public static String readText(String assetPath) {
        String text = readString(assetPath);
        return text == null ? "" : text;
    }

    /**
     * Writes bytes as the whole content of file, creating its directory. False when it fails.
     */
    public static boolean writeBytes(File file, byte[] bytes) {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            LogUtils.logException(e);
            return false;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
