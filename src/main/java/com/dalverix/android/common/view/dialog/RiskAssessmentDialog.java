/*
 * Confirm-or-cancel dialog for risk disclosures, with localized title and button texts.
 * Construction inflates the layout and makes the dialog itself the click listener for both
 * buttons; setContentShow then fills the description and risk text, shows the dialog if hidden and
 * stores the confirm callback. Confirm runs the callback and then dismisses; cancel only
 * dismisses.
 */
package com.dalverix.android.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.language.LanguagesManager;
import com.dalverix.android.common.utils.CommonUtils;

/**
 * 风险评估
 */
public class RiskAssessmentDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvRisk;
    private TextView tvCancel, tvConfirm;
    private LinearLayout llRootView;

    private AfterClickDialog afterClickDialog;
    public RiskAssessmentDialog(Context context) {
        super(context, R.style.circle_dialog_alert);
        this.context = context;
        init();
    }

    public RiskAssessmentDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_riskassessment);
        tvTitle = (TextView) this.findViewById(R.id.tv_title);
        tvContent = (TextView) this.findViewById(R.id.tv_content);
        tvCancel = (TextView) this.findViewById(R.id.tv_cancel);
        tvConfirm = (TextView) this.findViewById(R.id.tv_confirm);
        tvRisk = (TextView) this.findViewById(R.id.tv_risk);
        llRootView = (LinearLayout) this.findViewById(R.id.ll_rootview);

        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        tvConfirm.setText(LanguagesManager.getLanguageString(context, R.string.about_confirm));
        tvCancel.setText(LanguagesManager.getLanguageString(context, R.string.pickerview_cancel));
        tvTitle.setText(LanguagesManager.getLanguageString(context,R.string.stockoption_show2));
        setCanceledOnTouchOutside(false); // 不可点击外部dismiss
        setColor();
    }

    /**
     * Can be called repeatedly: each call overwrites both texts and replaces the callback, and
     * passing null makes confirm simply close. An empty risk hides its view, though the text is
     * still set.
     */
    public void setContentShow(String content, String risk, AfterClickDialog afterClickDialog) {
        if (tvContent != null) {
            tvContent.setText(content); // 描述
        }
        // risk内容为空，隐藏tv_risk控件
        if (tvRisk != null) {
            if (CommonUtils.isEmpty(risk)) {
                tvRisk.setVisibility(View.GONE);
            } else {
                tvRisk.setVisibility(View.VISIBLE);
            }
            tvRisk.setText(risk); // 风险
        }

        // dialog未显示
        if (!isShowing()) {
            show();
        }
        this.afterClickDialog = afterClickDialog;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Branches on view id because one listener serves both buttons; the callback runs before
        // dismiss, so it executes while the dialog is still open.
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_confirm) {
            if (afterClickDialog != null) {
                afterClickDialog.onClickConfirm();
            }
            dismiss();
        }
    }

    private void setColor() {
    }

    /**
     * Confirm hook supplied as a subclass; onClickConfirm is protected, which this dialog can
     * still call because both sit in the same package.
     */
    public static abstract class AfterClickDialog {
        protected abstract void onClickConfirm();
    }

}
