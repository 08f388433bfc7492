/*
 * Sizes and empties the app's internal cache folder, and also the external one while external
 * storage is mounted. getFolderSize and deleteDir walk folder trees recursively, and getFormatSize
 * turns a byte count into a short label.
 */
package com.dalverix.android.common.view;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * Measures and clears the app's cache folders (internal and external).
 */
public class DataCleanManagerUtils {

    /** The size of both cache folders, formatted ("0K", "1.25MB", ...). */
    public static String getTotalCacheSize(Context context) {
        long cacheSize = getFolderSize(context.getCacheDir());
        // The external cache folder is only counted, and only cleared, while storage reports
        // MEDIA_MOUNTED.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /** Deletes the folder's contents and, for sub folders, the folder; returns false on failure. */
    private static boolean deleteDir(File dir) {
        // A missing folder, for example a null external cache dir, counts as deleted.
        if (dir == null) {
            return true;
        }
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    // The first child that can't be deleted stops the walk, so its later siblings
                    // and the folder itself are kept.
                    if (!deleteDir(new File(dir, child))) {
                        return false;
                    }
                }
            }
        }
        // Reached for plain files and for folders whose children are gone; it applies to the
        // starting folder too.
        return dir.delete();
    }

    public static long getFolderSize(File file) {
        long size = 0;
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] fileList = file.listFiles();
        // listFiles returns null for a plain file, so a file passed in directly counts as its own
        // length.
        if (fileList == null) {
            return file.length();
        }
        for (File f : fileList) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /** Bytes as K, MB, GB or TB with two decimals ("0K" below 1 KB). */
    public static String getFormatSize(double size) {
        // Each step divides by 1024 and stops at the first unit whose value is at least 1. For
        // example, 1536000 bytes is 1500 KB, which is 1.4648 MB, so the result is "1.46MB".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }
}
