/*
 * Wraps an androidx AlertDialog.Builder and creates the dialog from it lazily, then adjusts the
 * dialog's window. getWindow and isShowing create the dialog only if none exists. setView(int),
 * getCreate and setCancelable always create a new one, replacing the previous dialog together with
 * its window settings and dismiss listener. Builder setters such as setTitle only affect dialogs
 * created after them, so they must come before the first creation. show, dismiss and
 * setOnDismissListener do nothing until a dialog exists.
 */
package com.dalverix.android.common.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.dalverix.android.common.R;

public class BaseDialog {
    private AlertDialog dialog;
    private AlertDialog.Builder builder;
    private Context context;

    public BaseDialog(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    public BaseDialog(Context context, int id) {
        this.context = context;
        builder = new AlertDialog.Builder(context, id);
    }


    public void setWidthHeight(int width, int height) {
        setWidthHeight(width, height, false);
    }

    public void setBackgroundTransparent() {
        setWidthHeight(0, 0, 0, android.R.color.transparent, false, 0);
    }

    /**
     * Passing true applies the dialogButtonTop window animation through the five-argument
     * overload.
     */
    public void setWidthHeight(int width, int height, boolean valuse) {
        setWidthHeight(width, height, 0, android.R.color.transparent, valuse);
    }

    public void setWidthHeight(int width, int height, int gravity, boolean valuse) {
        setWidthHeight(width, height, gravity, android.R.color.transparent, valuse);
    }

    public void setWidthHeight(int width, int height, int gravity) {
        setWidthHeight(width, height, gravity, android.R.color.transparent, false);
    }

    public void setWidthHeight(int width, int height, int gravity, int bg, boolean valuse) {
        setWidthHeight(width, height, gravity, bg, valuse, R.style.dialogButtonTop);
    }

    /**
     * A zero width, height, gravity or background leaves that attribute unchanged. For example,
     * (600, 0, Gravity.BOTTOM, transparent, false) sets width 600 and bottom gravity, keeps the
     * height, clears the background and skips the animation.
     */
    public void setWidthHeight(int width, int height, int gravity, int bg, boolean valuse,int dialoganima) {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        if (width != 0) {
            lp.width = width;
        }
        if (height != 0) {
            lp.height = height;
        }
        if (gravity != 0) {
            lp.gravity = gravity;
        }
        dialogWindow.setAttributes(lp);
        if (bg != 0) {
            dialogWindow.setBackgroundDrawableResource(bg);
        }
        if (valuse) {
            anim(dialogWindow, dialoganima);
        }
    }

    /**
     * Creates the dialog from the builder on first use, so window settings can be applied before
     * show.
     */
    private Window getWindow() {
        if (dialog == null) {
            dialog = builder.create();
        }
        return dialog.getWindow();
    }

    /**
     * Sets the custom view of the current dialog, bypassing the builder. Before the dialog's
     * content is built it is used as the dialog's custom view; afterwards it replaces the window
     * content directly.
     */
    public void setView(View v) {
        Window window = getWindow();
        if (window.peekDecorView() == null) {
            dialog.setView(v);
        } else {
            window.setContentView(v);
        }
    }

    private void anim(Window dialogWindow, int i) {
        dialogWindow.setWindowAnimations(i);
    }

    /**
     * Puts the inflated view on the builder and creates a fresh dialog, replacing any earlier one.
     * The view is returned so its children can be bound.
     */
    public View setView(int v) {
        View view=LayoutInflater.from(context).inflate(v, null);
        builder.setView(view);
        dialog = builder.create();
        return view;
    }

    /**
     * Creates the dialog if needed, so calling this before creation returns false without
     * throwing.
     */
    public boolean isShowing() {
        if (dialog == null) {
            dialog = builder.create();
        }
        return dialog.isShowing();
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Unlike dismiss, cancel drops the reference, so the next getWindow or isShowing creates a new
     * dialog from the builder.
     */
    public void cancel() {
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * Only affects the current dialog. Call it after the dialog is created, and again after any
     * call that recreates it.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener o) {
        if (dialog != null) {
            dialog.setOnDismissListener(o);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public BaseDialog getCreate() {
        dialog = builder.create();
        return this;
    }

    /**
     * Creates a new dialog before applying the flag, so it discards window settings made earlier
     * through setWidthHeight or setView(View).
     */
    public BaseDialog setCancelable(boolean flag) {
        getCreate();
        dialog.setCancelable(flag);
        return this;
    }

    public BaseDialog setTitle(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    public BaseDialog setMessage(CharSequence msg) {
        builder.setMessage(msg);
        return this;
    }

    public BaseDialog setNegativeButton(String text, DialogInterface.OnClickListener call) {
        builder.setNegativeButton(text, call);
        return this;
    }

    public BaseDialog setPositiveButton(String text, DialogInterface.OnClickListener call) {
        builder.setPositiveButton(text, call);
        return this;
    }
}
