/*
 * Stores small files by name in the app's private files directory: text is written as bytes and
 * read back decoded as UTF-8, and files can be removed one at a time or all together, or checked
 * for existence. Every method that takes a Context falls back to GlobalBaseApp.getInstance() when
 * it is null. Failures are printed and turned into false or null results rather than thrown.
 */
package com.dalverix.android.common.utils;

import android.content.Context;

import com.dalverix.android.common.base.GlobalBaseApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 应用私有目录内小文件简单存储，如有复杂的存储需求使用SharedPreferences数据库等
 */
public class InternalStorageUtil {
    public static boolean append(Context context,String fileName, String content) {
        if (null == context){ context = GlobalBaseApp.getInstance(); };
        return writeBytes(context, fileName, content.getBytes(), true);
    }

    public static boolean write(Context context, String fileName, String content) {
        if (null == context){ context = GlobalBaseApp.getInstance(); };
        return writeBytes(context, fileName, content.getBytes(),false);
    }

    public static boolean writeBytes(Context context, String fileName, byte[] bytes) {
        if (null == context){ context = GlobalBaseApp.getInstance(); };
        return writeBytes(context, fileName, bytes, false);
    }

    /**
     * isAppend picks MODE_APPEND, which adds to an existing file, over MODE_PRIVATE, which
     * replaces its contents. Returns true only when the write completed, and the stream is closed
     * in finally even when writing fails.
     */
    public static boolean writeBytes(Context context, String fileName, byte[] bytes, boolean isAppend) {
        if (null == context){ context = GlobalBaseApp.getInstance(); };
        FileOutputStream outputStream = null;
        boolean success = false;
        try {
            if(isAppend){
                outputStream = context.openFileOutput(fileName, Context.MODE_APPEND);
            } else {
                outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            }
            outputStream.write(bytes);
            success = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Returns null when the file cannot be opened, and an empty file gives an empty string.
     */
    public static String read(Context context,String fileName) {
        if (null == context){ context = GlobalBaseApp.getInstance(); };
        byte[] bytes = readBytes(context, fileName);
        String result = null;
        // readBytes returns null when the file can't be read
        if (bytes == null) {
            return result;
        }
        try {
            result = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sizes the buffer from available() and fills it with a single read. Returns null when the
     * file does not exist or cannot be opened; if reading fails after allocation, the allocated
     * buffer is still returned.
     */
    public static byte[] readBytes(Context context,String fileName) {
        if (null == context){ context = GlobalBaseApp.getInstance(); };
        FileInputStream fileInputStream = null;
        byte[] buffer = null;
        try {
            fileInputStream = context.openFileInput(fileName);
            buffer = new byte[fileInputStream.available()];
            fileInputStream.read(buffer);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer;
    }

    /**
     * Deletes every file in the private directory and keeps going past failures. It returns false
     * if any deletion failed, and true when the directory is already empty.
     */
    public static boolean clear(Context context) {
        if (null == context){ context = GlobalBaseApp.getInstance(); };
        String[] fileNames = context.fileList();
        boolean isClear = true;
        for (String fileName : fileNames) {
            boolean flag = context.deleteFile(fileName);
            if (!flag) {
                isClear = false;
            }
        }
        return isClear;
    }

    public static boolean delete(Context context, String fileName) {
        if (null == context){ context = GlobalBaseApp.getInstance(); };
        return context.deleteFile(fileName);
    }

    public static String getFileDir(Context context) {
        if (null == context){ context = GlobalBaseApp.getInstance(); };
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * The path is taken relative to the private files directory, for example "a/b.txt" checks
     * <filesDir>/a/b.txt, and it can name a directory as well as a file.
     */
    public static boolean isFileExists(String filePath) {
        boolean result = false;

        File file = new File(getFileDir(null) + "/" + filePath);
        if (file.exists()) {
            result = true;
        }

        return result;
    }
}
