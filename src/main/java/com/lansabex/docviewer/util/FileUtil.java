package com.lansabex.docviewer.util;

import java.io.File;

public class FileUtil {
    private static final String TAG = "FileUtil";

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Makes the directory and any missing parent; true when it exists afterwards.
     */
    public static boolean mkDirs(String path) {
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtil.logw(TAG, "mkDirs failed : " + path);
        }
        return dir.isDirectory();
    }

    /**
     * Deletes the file, or the directory with everything in it.
     */
    public static boolean removeAll(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                removeAll(child);
            }
        }
        return file.delete();
    }

    /**
     * Deletes the directory with everything in it.
     */
    public static boolean rmdir(String path) {
        return removeAll(new File(path));
    }
}
