package com.miterix.browser.utils.file;

import java.io.File;
import java.util.Comparator;

/**
 * Folder-list order: folders before files, each by name ignoring case.
 */
public class FileComparator implements Comparator<File> {

    @Override
    public int compare(File a, File b) {
        if (a.isDirectory() != b.isDirectory()) {
            return a.isDirectory() ? -1 : 1;
        }
        return a.getName().compareToIgnoreCase(b.getName());
    }
}
