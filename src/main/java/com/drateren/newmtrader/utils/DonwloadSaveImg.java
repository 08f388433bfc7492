/*
 * donwloadImg runs save on a new thread and posts the outcome to the main thread, where a saved
 * file is passed to the media scanner and a success or failure toast is shown. save writes the
 * HTTP body into a millisecond-stamped .jpg in the app's external pictures folder, or in a
 * pictures folder under internal files when that is unavailable. On any error it deletes the file.
 * Only the application context is captured, so the thread does not keep the calling activity
 * alive.
 */
package com.drateren.newmtrader.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.dalverix.android.common.utils.ToastUtil;
import com.drateren.newmtrader.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves the image at a URL into the app's pictures folder (on a background thread), tells the
 * gallery about it and shows whether it worked.
 */
public class DonwloadSaveImg {

    private DonwloadSaveImg() {
    }

    public static void donwloadImg(Context context, String imageUrl) {
        final Context appContext = context.getApplicationContext();
        new Thread(() -> {
            File saved = save(appContext, imageUrl);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (saved != null) {
                    appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saved)));
                    ToastUtil.showShort(appContext.getString(R.string.image_save_success));
                } else {
                    ToastUtil.showShort(appContext.getString(R.string.image_save_fail));
                }
            });
        }).start();
    }

    /**
     * Returns the saved file, or null when the URL is empty or the download fails.
     */
    static File save(Context context, String imageUrl) {
        if (imageUrl == null || imageUrl.trim().isEmpty()) {
            return null;
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "pictures");
        }
        // exists is checked first because mkdirs also returns false for a folder that is already
        // there.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // Two saves in the same millisecond get the same name, and the second overwrites the
        // first.
        File file = new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(imageUrl.trim()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return file;
        } catch (Exception e) {
            // Removes a partly written file; when the failure came before writing, no file exists
            // and delete just returns false.
            file.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
