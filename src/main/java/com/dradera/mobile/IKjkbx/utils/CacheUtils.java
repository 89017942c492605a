/*
 * Measures and empties the app's internal and external cache directories. getCacheSize walks both
 * trees recursively and adds up file lengths. clearCache deletes everything beneath the two roots
 * but keeps the roots themselves.
 */
package com.dradera.mobile.IKjkbx.utils;

import android.app.Activity;
import android.content.Context;

import java.io.File;

/**
 * 应用缓存（内部和外部缓存目录，含图片缓存）的大小统计与清除。
 */
public class CacheUtils {

    public static long getCacheSize(Activity activity) {
        return sizeOf(activity.getCacheDir()) + sizeOf(activity.getExternalCacheDir());
    }

    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        // null covers an unavailable external cache directory, which counts as 0 bytes.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /** 删除目录下的全部内容，保留目录本身 */
    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // A directory is emptied before it is deleted, because File.delete fails on a
                // non-empty directory. A failed delete is ignored, so that entry simply stays.
                deleteContents(child);
            }
            child.delete();
        }
    }
}
