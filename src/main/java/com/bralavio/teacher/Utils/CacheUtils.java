package com.bralavio.teacher.Utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

public class CacheUtils {

    /**
     * Deletes everything in the app's internal and external cache directories (the directories
     * themselves stay).
     */
    public static void clearCache(Context context) {
        File[] dirs = {context.getCacheDir(), context.getExternalCacheDir()};
        for (File dir : dirs) {
            File[] children = dir == null ? null : dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    FileTextUtils.deleteRecursive(child);
                }
            }
        }
    }

    /**
     * Total size of the files under dir, as text such as "512B", "3.4KB" or "1.2MB".
     */
    public static String getCacheSize(File dir) {
        long size = sizeOf(dir);
        if (size < 1024) {
            return size + "B";
        }
        return size < 1024 * 1024 ? String.format(Locale.US, "%.1fKB", size / 1024f) : String.format(Locale.US, "%.1fMB", size / (1024f * 1024f));
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
