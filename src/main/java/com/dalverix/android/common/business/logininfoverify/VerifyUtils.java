package com.dalverix.android.common.business.logininfoverify;

import android.content.Context;

import com.drateren.beans.QuestionInfo;

import java.util.List;

/**
 * The contract of the second login verification (security question or SMS code): the dialog is the
 * View, LoginVerifyPresenter the Presenter, FuturesLoginVerifyModel / StockLoginVerifyModel the
 * Models that talk to the trade feeds. Every request answers through a Call.
 */
public class VerifyUtils {

    private VerifyUtils() {
    }

    /** The answer to one request: success, or fail with the server's message. */
    public interface Call {
        void success();

        void fail(String msg);
    }

    public interface Model {
        /** The device's MAC is registered for the account. */
        boolean hasSetMac();

        /** The account has a security question set. */
        boolean hasSetQA();

        List<QuestionInfo> getQAList();

        String getPhoneNumber();

        void sendSMSMessage(Call call);

        /**
         * @param qa       the id of the chosen question
         * @param answer   the answer
         * @param remember "remember this device" (no verification next time)
         */
        void verifyQA(String qa, String answer, boolean remember, Call call);

        void verifySMS(String sms, boolean remember, Call call);

        void loadQA(Call call);
    }

    public interface View {
        void dismiss();

        void verifyFail();

        void canShowQAChang(boolean canShow);

        void showQAVerify();

        void showSMSVerify();

        void showQAList(List<QuestionInfo> qaList);

        void showVerifyPhoneNumber(String phone);

        void showQALoading();

        void showQALoadFaild();

        void hideQALoad();
    }

    public interface Presenter {
        void init();

        void verifyQA(Context context, String selectedQPosition, String answer, boolean isHeEnableQAFree);

        void sendVerifySMS(Context context);

        void verifySMS(Context context, String msg, boolean isHeEnableQAFree);

        void loadQA();
    }
}
