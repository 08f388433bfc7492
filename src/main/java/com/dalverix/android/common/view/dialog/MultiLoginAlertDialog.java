/*
 * Alert shown for a repeated login. setContentShow fills the message, an optional tip, the button
 * labels and a callback, then shows the dialog if it is hidden. Either button runs the matching
 * AfterClickDialog method and then dismisses; cancel also clears Global.isStockOptionMarket first.
 * The content uses the dialog_riskassessment layout, whose title view is hidden here.
 */
package com.dalverix.android.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.utils.CommonUtils;

/**
 * 重复登录提示框
 */

public class MultiLoginAlertDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private TextView tvContent, tvCancel, tvConfirm, tvRisk;
    private LinearLayout llRootView;
    private AfterClickDialog afterClickDialog;
    private TextView tvTitle;

    public MultiLoginAlertDialog(Context context) {
        super(context, R.style.circle_dialog_alert);
        this.context = context;
        init();
    }

    private void init() {
        // Views are looked up right after setContentView, so every field is bound before any
        // setter runs.
        setContentView(R.layout.dialog_riskassessment);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvRisk = (TextView) findViewById(R.id.tv_risk);
        llRootView = (LinearLayout) findViewById(R.id.ll_rootview);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        // Touches outside leave the dialog open.
        setCanceledOnTouchOutside(false);
        setColor();
    }

    public void setContentShow(String content, String tip, String confirmText, String cancelText,
                               AfterClickDialog afterClickDialog) {
        if (tvContent != null) {
            tvContent.setText(content);
        }
        if (tvRisk != null) {
            // An empty tip hides the risk line; the text is set in both cases.
            if (CommonUtils.isEmpty(tip)) {
                tvRisk.setVisibility(View.GONE);
            } else {
                tvRisk.setVisibility(View.VISIBLE);
            }
            tvRisk.setText(tip);
        }
        tvConfirm.setText(confirmText);
        tvCancel.setText(cancelText);
        tvTitle.setVisibility(View.GONE);
        // A repeat call while the dialog is open only refreshes the texts and replaces the
        // callback.
        if (!isShowing()) {
            show();
        }
        this.afterClickDialog = afterClickDialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_confirm) {
            if (afterClickDialog != null) {
                afterClickDialog.onClickConfirm();
            }
            this.dismiss();
        } else if (id == R.id.tv_cancel) {
            // Cancel clears the stock option market flag before the callback runs, so the callback
            // sees it as false.
            Global.isStockOptionMarket = false;
            if (afterClickDialog != null) {
                afterClickDialog.onClickCancel();
            }
            this.dismiss();
        }
    }

    private void setColor() {
    }

    /**
     * Callers subclass this and must implement both protected abstract methods.
     */
    public static abstract class AfterClickDialog {
        /**
         * 点击取消
         */
        protected abstract void onClickCancel();

        /**
         * 点击确定
         */
        protected abstract void onClickConfirm();

    }

}
