/*
 * Wraps a plain Dialog around the password-input layout and exposes its username, type, password,
 * tip, cancel and confirm views as public fields. getInstances inflates the layout and builds the
 * dialog in one step; callers then set the texts and attach their own listeners, since none are
 * set here, and use show, dismiss and isShowing. Touching outside closes the dialog.
 */
package com.dalverix.android.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverix.android.common.R;

/**
 * 密码输入弹窗
 */
public class PasswordInputDialog {

    public TextView tvUsername;
    public TextView tvType;
    public EditText etPassword;
    public TextView tvTip;
    public TextView tvCancel;
    public TextView tvConfirm;

    private Dialog dialog;
    private Context context;

    private PasswordInputDialog(Context context) {
        this.context = context;
    }

    public static PasswordInputDialog getInstances(Context context) {
        final PasswordInputDialog instances = new PasswordInputDialog(context);
        instances.init();
        return instances;
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_password_input, null);
        tvUsername = (TextView) view.findViewById(R.id.tv_username);
        tvType = (TextView) view.findViewById(R.id.tv_type);
        etPassword = (EditText) view.findViewById(R.id.et_password);
        tvTip = (TextView) view.findViewById(R.id.tv_tip);
        // The layout's bt_cancel and bt_confirm views are cast to TextView, so they must be
        // TextView or a subclass such as Button.
        tvCancel = (TextView) view.findViewById(R.id.bt_cancel);
        tvConfirm = (TextView) view.findViewById(R.id.bt_confirm);

        Dialog localDialog = new Dialog(context, R.style.dialog_market);
        localDialog.setCanceledOnTouchOutside(true);
        localDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog = localDialog;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
