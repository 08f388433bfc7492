/*
 * Runs a trade-account form in a dialog that either changes the trade password or sets a security
 * question and answer, for FUTURE and STOCK accounts only. Each show() clears the entries, opens
 * the dialog and creates a ChangePresenter, which drives the dialog through the ChangeUtils.View
 * callbacks below: layout, question list, loading state, success and dismiss. Confirm checks the
 * entries before it hands them to the presenter. However the dialog closes, the presenter is
 * released through delete() and dropped, so later clicks do nothing until the next show().
 */
package com.dalverix.android.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.adapter.SPQAAdapter;
import com.dalverix.android.common.business.logininfochange.ChangePresenter;
import com.dalverix.android.common.business.logininfochange.ChangeUtils;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.utils.ToastUtil;
import com.drateren.beans.QuestionInfo;

import java.util.List;

/**
 * Changing the trade password, or (setSetQAModel) setting the security question, of the futures or
 * stock trade account; opened from the second-verification dialog. ChangePresenter sends the
 * request through the trade feed; a successful password change logs the account out.
 */
public class DoubleVerificationChangDialog implements ChangeUtils.View {

    private final Context mContext;
    private final MarketTpye.GeneralType type;
    private final Dialog mDialog;
    private final TextView tvTitle;
    private final View llChangePassword;
    private final View llSetQA;
    private final EditText etPassword;
    private final EditText etNewPasswd;
    private final EditText etNewPasswd2;
    private final Spinner spQA;
    private final EditText etAnswer;
    private final View llLoading;
    private final ImageView ivLoading;
    private final TextView tvReload;
    /**
     * Set only between show() and the dialog closing, and null at any other time; confirm and the
     * reload button both check for that.
     */
    private ChangePresenter presenter;
    /**
     * The questions from the last showQAList call, kept across shows of this instance; show() asks
     * for them again only while this is null or empty.
     */
    private List<QuestionInfo> qaList;
    /**
     * Chosen before show() and never cleared here, so every later show of this instance uses the
     * question layout.
     */
    private boolean setQAModel = false;

    /** A new dialog on every call. */
    public static DoubleVerificationChangDialog getInstances(Context context, MarketTpye.GeneralType type) {
        return new DoubleVerificationChangDialog(context, type);
    }

    private DoubleVerificationChangDialog(Context context, MarketTpye.GeneralType type) {
        mContext = context;
        this.type = type;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_double_verification_chang, null);
        tvTitle = view.findViewById(R.id.tv_title);
        llChangePassword = view.findViewById(R.id.ll_change_password);
        llSetQA = view.findViewById(R.id.ll_set_qa);
        etPassword = view.findViewById(R.id.et_password);
        etNewPasswd = view.findViewById(R.id.et_new_passwd);
        etNewPasswd2 = view.findViewById(R.id.et_new_passwd2);
        spQA = view.findViewById(R.id.sp_qa);
        etAnswer = view.findViewById(R.id.et_context);
        llLoading = view.findViewById(R.id.ll_laoding);
        ivLoading = view.findViewById(R.id.iv_loading);
        tvReload = view.findViewById(R.id.tv_reload);
        mDialog = new Dialog(context, R.style.dialog_market);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        // Runs on every way of closing (the cancel button, the back key, the dismiss() callback),
        // and the null check releases the presenter once per show.
        mDialog.setOnDismissListener(d -> {
            if (presenter != null) {
                presenter.delete();
                presenter = null;
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> confirm());
        tvReload.setOnClickListener(v -> {
            if (presenter != null) {
                presenter.loadQA();
            }
        });
    }

    /** The next show() sets the security question instead of changing the password. */
    public void setSetQAModel() {
        setQAModel = true;
    }

    public void show() {
        // Other account types open nothing and create no presenter, which leaves confirm inert.
        if (type != MarketTpye.GeneralType.FUTURE && type != MarketTpye.GeneralType.STOCK) {
            return;
        }
        // Entries are cleared before the dialog opens, so a reused instance never shows the
        // previous attempt's text.
        etPassword.setText("");
        etNewPasswd.setText("");
        etNewPasswd2.setText("");
        etAnswer.setText("");
        mDialog.show();
        // A fresh presenter per show, since the previous one was released when the dialog closed.
        presenter = new ChangePresenter(this, type);
        presenter.init();
        // The question layout is applied after init, so it replaces any layout a callback set
        // during init. In this mode the first entry asks for the trade password instead of the old
        // password.
        if (setQAModel) {
            tvTitle.setText(R.string.change_dialog_set_qa);
            llChangePassword.setVisibility(View.GONE);
            llSetQA.setVisibility(View.VISIBLE);
            etPassword.setHint(R.string.change_dialog_trade_password);
            if (qaList == null || qaList.isEmpty()) {
                presenter.loadQA();
            }
        }
    }

    private void confirm() {
        if (presenter == null) {
            return;
        }
        String password = etPassword.getText().toString();
        // The current password is required in both modes and is checked first; it is not trimmed,
        // so spaces count.
        if (password.isEmpty()) {
            ToastUtil.showShort(R.string.change_dialog_trade_password);
            return;
        }
        if (setQAModel) {
            // With no question list (still loading, or the load failed) there is nothing to pick,
            // so no request is sent.
            if (qaList == null || qaList.isEmpty()) {
                ToastUtil.showShort(R.string.orderpage_pwprotect_check1);
                return;
            }
            String answer = etAnswer.getText().toString().trim();
            if (answer.isEmpty()) {
                ToastUtil.showShort(R.string.orderpage_pwprotect_check2);
                return;
            }
            // The spinner position indexes qaList, the same list the adapter was built from in
            // showQAList.
            presenter.changeQA(mContext, password, qaList.get(spQA.getSelectedItemPosition()).id, answer);
        } else {
            String newPasswd = etNewPasswd.getText().toString();
            // The two new entries must be non-empty and match exactly, untrimmed; e.g. "abc1" and
            // "abc1 " are refused.
            if (newPasswd.isEmpty() || !newPasswd.equals(etNewPasswd2.getText().toString())) {
                ToastUtil.showShort(R.string.change_dialog_password_mismatch);
                return;
            }
            // The account kind is sent as "1" for STOCK and "0" otherwise; show() opens only
            // FUTURE and STOCK, so "0" means FUTURE.
            presenter.changePassword(mContext, type == MarketTpye.GeneralType.STOCK ? "1" : "0", password, newPasswd);
        }
    }

    @Override
    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void showChangePassword() {
        tvTitle.setText(R.string.security_update_password);
        llChangePassword.setVisibility(View.VISIBLE);
        llSetQA.setVisibility(View.GONE);
        etPassword.setHint(R.string.change_dialog_old_password);
    }

    @Override
    public void changePWDSuccess() {
        etPassword.setText("");
        etNewPasswd.setText("");
        etNewPasswd2.setText("");
    }

    @Override
    public void showQAList(List<QuestionInfo> qaList) {
        // Stored even when null, which makes confirm refuse; in that case the spinner keeps its
        // old adapter.
        this.qaList = qaList;
        if (qaList != null) {
            spQA.setAdapter(new SPQAAdapter(qaList, mContext));
        }
    }

    /**
     * Spins the image at constant speed and hides the reload text until a failure.
     */
    @Override
    public void showQALoading() {
        llLoading.setVisibility(View.VISIBLE);
        ivLoading.setVisibility(View.VISIBLE);
        tvReload.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.loading);
        animation.setInterpolator(new LinearInterpolator());
        ivLoading.startAnimation(animation);
    }

    /**
     * Stops the spinner and shows the reload text, whose click calls loadQA again on the current
     * presenter.
     */
    @Override
    public void showQALoadFaild() {
        llLoading.setVisibility(View.VISIBLE);
        ivLoading.clearAnimation();
        ivLoading.setVisibility(View.GONE);
        tvReload.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideQALoad() {
        ivLoading.clearAnimation();
        llLoading.setVisibility(View.GONE);
    }
}
