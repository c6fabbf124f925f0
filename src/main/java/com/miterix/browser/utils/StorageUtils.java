package com.miterix.browser.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The storage volumes the download folder can be picked from: the phone's own storage and any
 * SD cards.
 */
public class StorageUtils {

    /**
     * Folder name of each SD card found by the last getVolume, keyed by card number: 0 for the
     * first card, then 2, 3, ... for the next ones (shown as "SD card", "SD card 2", ...).
     */
    public static Map<Integer, String> SDCardMap;

    /**
     * The root of every mounted volume, phone storage first. Each root is found from the app's
     * own folder on that volume (&lt;root&gt;/Android/data/&lt;package&gt;/files).
     */
    public static List<Volume> getVolume(Context context) {
        List<Volume> volumes = new ArrayList<>();
        Map<Integer, String> cards = new LinkedHashMap<>();
        for (File appDir : context.getExternalFilesDirs(null)) {
            if (appDir == null) {
                continue;
            }
            String path = appDir.getAbsolutePath();
            int index = path.indexOf("/Android/data/");
            File root = index > 0 ? new File(path.substring(0, index)) : appDir;
            boolean removable = Environment.isExternalStorageRemovable(appDir);
            volumes.add(new Volume(root.getAbsolutePath(), removable));
            if (removable) {
                cards.put(cards.isEmpty() ? 0 : cards.size() + 1, root.getName());
            }
        }
        SDCardMap = cards;
        return volumes;
    }

    /**
     * One volume root and whether it can be taken out (an SD card).
     */
    public static class Volume {

        private final String path;
        private final boolean removable;

        public Volume(String path, boolean removable) {
            this.path = path;
            this.removable = removable;
        }

        public String getPath() {
            return path;
        }

        public boolean isRemovable() {
            return removable;
        }
    }
}
