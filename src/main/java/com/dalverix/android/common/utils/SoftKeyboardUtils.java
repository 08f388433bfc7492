package com.dalverix.android.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Opens and closes the soft keyboard.
 */
public class SoftKeyboardUtils {

    private SoftKeyboardUtils() {
    }

    public static void openKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        editText.requestFocus();
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void closeKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /** Hides the keyboard of the activity's focused view. */
    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Keeps the system keyboard away from an EditText that the app's own number pad fills, while
     * the field still takes focus and shows its cursor.
     */
    public static void hideSystemKeyboard(EditText editText) {
        editText.setShowSoftInputOnFocus(false);
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /** True when the keyboard covers part of the window (more than a fifth of the screen height). */
    public static boolean isSoftShowing(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int screenHeight = decor.getHeight();
        if (screenHeight == 0) {
            return false;
        }
        Rect rect = new Rect();
        decor.getWindowVisibleDisplayFrame(rect);
        return screenHeight - rect.bottom > screenHeight / 5;
    }
}
