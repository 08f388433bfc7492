package com.dalverix.android.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.dalverix.android.common.base.GlobalBaseApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * File helpers. A folder given as a relative path (such as Global.UNIQUEIDFILEPATH,
 * "/NewMtrader_zhida/") is taken under the app's external files folder (or its files folder when
 * there is no external storage).
 */
public class FileUtils {

    private FileUtils() {
    }

    /** The folder under which the app keeps its own files. */
    public static String createRootPath(Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        if (!root.exists()) {
            root.mkdirs();
        }
        return root.getPath();
    }

    /** A folder path made absolute as the class comment says. */
    static File folder(String dir) {
        File f = new File(dir);
        Context context = GlobalBaseApp.getInstance();
        String root = createRootPath(context);
        if (dir.startsWith(root) || dir.startsWith(context.getFilesDir().getPath()) || dir.startsWith(context.getCacheDir().getPath())) {
            return f;
        }
        return new File(root, dir);
    }

    public static boolean isExist(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    public static boolean isFileExist(String dir, String fileName) {
        return new File(folder(dir), fileName).isFile();
    }

    /** Writes content as the whole file (UTF-8), making the folder if needed. False on failure. */
    public static boolean writeTxtToFile(String content, String dir, String fileName) {
        File folder = folder(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(new File(folder, fileName))) {
            out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The file's text (UTF-8); "" when it cannot be read. */
    public static String getFileContent(String dir, String fileName) {
        try {
            return new String(Files.readAllBytes(new File(folder(dir), fileName).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /** Copies the stream into the file at path (closing the stream); the file, or null on failure. */
    public static File writeFromInputToSD(String path, InputStream input) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = input; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The file path of a file:// or content:// uri; null when the provider gives none. */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index > -1) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /** Same as getRealFilePath. */
    public static String getPath(Context context, Uri uri) {
        return getRealFilePath(context, uri);
    }
}
