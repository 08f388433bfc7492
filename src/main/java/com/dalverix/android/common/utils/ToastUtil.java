package com.dalverix.android.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.dalverix.android.common.base.GlobalBaseApp;

/**
 * Shows toasts from any thread. One Toast is reused, so a new message replaces the one on
 * screen instead of queueing behind it.
 */
public class ToastUtil {

    private static Toast toast;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showShort(int resId) {
        show(GlobalBaseApp.getInstance().getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    public static void showLong(int resId) {
        show(GlobalBaseApp.getInstance().getString(resId), Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        // An empty message shows nothing.
        if (msg == null || msg.trim().isEmpty()) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(msg, duration);
        } else {
            MAIN.post(() -> showNow(msg, duration));
        }
    }

    private static void showNow(String msg, int duration) {
        Context context = GlobalBaseApp.getInstance();
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, msg, duration);
        toast.show();
    }

    /** Whether the app may show notifications (toasts of a background app need it on some systems). */
    public static boolean areNotificationsEnabled() {
        return NotificationManagerCompat.from(GlobalBaseApp.getInstance()).areNotificationsEnabled();
    }

    /** Hides the toast on screen and forgets it. */
    public static void reset() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
