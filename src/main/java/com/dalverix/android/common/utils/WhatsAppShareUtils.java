/*
 * Sends text, an image, a PDF, or combinations of them to WhatsApp through send intents restricted
 * to the WhatsApp package. One static instance holds the Activity that starts those intents, and
 * it is replaced whenever getInstance receives another Activity. Files become content URIs through
 * a FileProvider on Android 7.0 and later, and file URIs before that. Any exception while building
 * or starting an intent, including WhatsApp not being installed, is caught and shown as a short
 * toast asking the user to install WhatsApp.
 */
package com.dalverix.android.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.dalverix.android.common.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class WhatsAppShareUtils {
    /**
     * Shared instance; it keeps a reference to the last Activity passed in.
     */
    private static WhatsAppShareUtils whatsAppUtils;
    private Activity mContext;
    /**
     * Package that every intent is restricted to, so only WhatsApp can handle it and no app
     * chooser is shown.
     */
    private String WHATSAPP = "com.whatsapp";

    private WhatsAppShareUtils(Context mContext) {
        // The first context passed must be an Activity, or the cast throws. Later getInstance
        // calls that pass an Activity replace it.
        this.mContext = (Activity) mContext;
    }

    public static WhatsAppShareUtils getInstance(Context mContext) {
        if (whatsAppUtils == null) {
            whatsAppUtils = new WhatsAppShareUtils(mContext);
        } else if (mContext instanceof Activity) {
            whatsAppUtils.mContext = (Activity) mContext;
        }
        return whatsAppUtils;
    }

    public void shareWhatsApp(String message) {

        // Null or empty text returns without launching anything or showing a toast.
        if (TextUtils.isEmpty(message)) return;
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, message);
            intent.setType("text/plain");
            intent.setPackage(WHATSAPP);
            mContext.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showShort(R.string.please_install_whatsapp);
        }
    }

    public void shareWhatsApp(File path) {
        try {
            Uri shareUri = null;
            if (path != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The authority is the app package plus ".fileprovider" and must match a
                    // declared FileProvider; a file outside its configured paths makes
                    // getUriForFile throw, which ends in the toast.
                    shareUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", path);
                } else {
                    shareUri = Uri.fromFile(path);
                }
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // With a null path, the intent carries neither a stream nor a MIME type, only the
            // package.
            if (path != null) {
                intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                intent.setType("image/*");
            }
            intent.setPackage(WHATSAPP);
            mContext.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showShort(R.string.please_install_whatsapp);
        }
    }

    public void shareWhatsApp(String message, File path) {

        try {
            Uri shareUri = null;
            if (path != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    shareUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", path);
                } else {
                    shareUri = Uri.fromFile(path);
                }
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, message);
            if (path != null) {
                intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                // With a file, the text travels as EXTRA_TEXT beside the image stream.
                intent.setType("image/*,text/plain");
            } else {
                intent.setType("text/plain");
            }
            intent.setPackage(WHATSAPP);
            mContext.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showShort(R.string.please_install_whatsapp);
        }
    }


    public void shareWhatsApp(String message, File pathImage, File filePdfs) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setPackage(WHATSAPP);

        try {
            // Only when both files are given does the intent switch to ACTION_SEND_MULTIPLE with a
            // wildcard type. Otherwise it stays a single send carrying just the text with no MIME
            // type, and a lone file is not attached.
            if (null != pathImage && null != filePdfs) {
                sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                sendIntent.setType("*/*");

                final ArrayList<Uri> uris = new ArrayList<>();
                final Uri pdfUri = getShareUri(filePdfs);
                uris.add(pdfUri);

                uris.add(getShareUri(pathImage));

                // The PDF is added first, so reversing puts the image ahead of it in the stream
                // list.
                Collections.reverse(uris);
                sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            }
            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
            mContext.startActivity(sendIntent);
        } catch (Exception ex) {
            ToastUtil.showShort(R.string.please_install_whatsapp);
        }
    }

    /**
     * Applies the same Android 7.0 split as the inline code in the other overloads.
     */
    private Uri getShareUri(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    public void shareWhatsApp(String sectionTitle, String contentExt, String link) {
        try {
            // Only the part before the first "&sectionTitle" is shared; a link without it is kept
            // whole. A null link ends in the toast.
            String clearURL = link.split("&sectionTitle")[0];
            Intent intent = new Intent();
            // Title, optional extra text and cleaned link go on separate lines: title T, extra E
            // and link "L&sectionTitle=X" give "T\nE\nL", and an empty extra gives "T\nL".
            String message = "";
            if (!TextUtils.isEmpty(contentExt)) {
                message += sectionTitle + "\n" + contentExt;
            } else {
                message += sectionTitle;
            }
            message += "\n" + clearURL;
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, message);
            intent.setType("text/plain");
            intent.setPackage(WHATSAPP);
            mContext.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showShort(R.string.please_install_whatsapp);
        }
    }
}
