/*
 * Runs the login identity check dialog, with verification by security question or by SMS code. The
 * constructor picks a stock or futures model from the market type. setLoginOutCountdownUtil must
 * be called before init or any verify, because both use the countdown directly. Each verify
 * request starts the countdown through a new LoginVerify callback; the reply cancels it and either
 * dismisses the dialog or reports failure. SMS sending and question loading use their own
 * anonymous callbacks that only toast or update the list.
 */
package com.dalverix.android.common.business.logininfoverify;

import android.content.Context;

import com.dalverix.android.common.R;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.LoginOutCountdownUtil;
import com.dalverix.android.common.utils.PhoneUtils;
import com.dalverix.android.common.utils.ToastUtil;

public class LoginVerifyPresenter implements VerifyUtils.Presenter {

    private static final String TAG = "LoginVerifyPresenter";

    private VerifyUtils.View view;
    private VerifyUtils.Model model;

    /**
     * Started by each LoginVerify and cancelled by its reply and by init.
     */
    private LoginOutCountdownUtil loginOutCountdownUtil;

    public LoginVerifyPresenter(MarketTpye.GeneralType type, VerifyUtils.View view) {
        this.view = view;
        switch (type) {
            case STOCK:
                model = new StockLoginVerifyModel();
                break;
            case FUTURE:
                model = new FuturesLoginVerifyModel();
                break;
            default:
                break;
        }
    }

    public void setLoginOutCountdownUtil(LoginOutCountdownUtil loginOutCountdownUtil) {
        this.loginOutCountdownUtil = loginOutCountdownUtil;
    }

    @Override
    public void init() {
        // Cancelled before the model check, so a running countdown stops even when the market type
        // produced no model.
        loginOutCountdownUtil.cancel();
        if (model == null) {
            ToastUtil.showShort("密保问题显示有误");
            return;
        }
        // The feed's mobile number is formatted by PhoneUtils before it is shown.
        String phoneNumber = PhoneUtils.fromtPhone(model.getPhoneNumber());
        view.showVerifyPhoneNumber(phoneNumber);
        // Called with null to set the QA-change option from the current flags.
        onNeedUpdateQAShowStatusEvent(null);
        // A user who has set a question answers it; otherwise the SMS form opens.
        if (model.hasSetQA()) {
            view.showQAVerify();
        } else {
            view.showSMSVerify();
        }
        // Expects a non-null list; an empty one shows the load failure, and the list is shown
        // either way.
        if (model.getQAList().isEmpty()) {
            view.showQALoadFaild();
        } else {
            view.hideQALoad();
        }
        view.showQAList(model.getQAList());
    }

    @Override
    public void verifyQA(Context context, String selectedQPosition, String answer, boolean isHeEnableQAFree) {
        // With no stored question, no request is sent and no countdown starts, because LoginVerify
        // is never built.
        if (!model.hasSetQA()) {
            ToastUtil.showShort(context.getString(R.string.not_encrypted_sms));
            view.verifyFail();
            return;
        }
        model.verifyQA(selectedQPosition, answer, isHeEnableQAFree, new LoginVerify(context));
    }

    @Override
    public void sendVerifySMS(Context context) {
        // Only toasts the outcome; the dialog stays open so the user can enter the code.
        model.sendSMSMessage(new VerifyUtils.Call() {
            @Override
            public void success() {
                LogUtils.d(TAG, "验证码发送成功");
                ToastUtil.showShort(context.getString(R.string.verification_code_success));
            }

            @Override
            public void fail(String msg) {
                LogUtils.d(TAG, "验证码发送失败:" + msg);
                ToastUtil.showShort(msg);
            }
        });
    }

    @Override
    public void verifySMS(Context context, String msg, boolean isHeEnableQAFree) {
        model.verifySMS(msg, isHeEnableQAFree, new LoginVerify(context));
    }

    @Override
    public void loadQA() {
        view.showQALoading();
        model.loadQA(new VerifyUtils.Call() {
            @Override
            public void success() {
                // The list is read back from the model, since success() carries no data.
                view.showQAList(model.getQAList());
                view.hideQALoad();
            }

            @Override
            public void fail(String msg) {
                view.showQALoadFaild();
            }
        });
    }

    public void onNeedUpdateQAShowStatusEvent(UpdateQAShowEvent event) {
        // The QA-change option shows only when neither a question nor a MAC is set. For example,
        // hasSetQA false and hasSetMac true passes false. The event argument is not read, so init
        // can pass null.
        if (model.hasSetQA() || model.hasSetMac()) {
            view.canShowQAChang(false);
        } else {
            view.canShowQAChang(true);
        }
    }

    /**
     * Callback shared by both verify paths. Building one starts the countdown, so each verify call
     * creates its own instance.
     */
    public class LoginVerify implements VerifyUtils.Call {

        private Context mContext;

        public LoginVerify(Context context) {
            mContext = context;
            loginOutCountdownUtil.start(mContext.getString(R.string.verification));
        }

        @Override
        public void success() {
            ToastUtil.showShort(mContext.getString(R.string.identity_verification_success));
            // The countdown is cancelled before dismiss, so it cannot fire after a verified dialog
            // closes.
            loginOutCountdownUtil.cancel();
            view.dismiss();
        }

        @Override
        public void fail(String msg) {
            ToastUtil.showShort(msg);
            loginOutCountdownUtil.cancel();
            // On failure the dialog stays open; verifyFail is called instead of dismiss.
            view.verifyFail();
        }
    }
}
