package com.dalverix.android.common.business.logininfochange;

import android.content.Context;

import com.drateren.beans.QuestionInfo;

import java.util.List;

/**
 * The contract of changing the trade password or setting the security question: the dialog is the
 * View, ChangePresenter the Presenter, FuturesChangeModel / StockChangeModel the Models that talk to
 * the trade feeds. Every request answers through a Call.
 */
public class ChangeUtils {

    private ChangeUtils() {
    }

    /** The answer to one request: success, or fail with the server's message. */
    public interface Call {
        void success();

        void fail(String msg);
    }

    public interface Model {
        List<QuestionInfo> getQAList();

        void changePassword(String oldPasswd, String newPasswd, Call call);

        /**
         * @param pyPasswd the trade password that authorises the change
         * @param q        the id of the chosen question
         * @param a        the answer
         */
        void changeQA(String pyPasswd, String q, String a, Call call);

        void loadQA(Call call);

        /** Marks the question as set on the feed after a successful change. */
        void chanedQA();

        /** Stops listening to the feed. */
        void delete();
    }

    public interface View {
        void dismiss();

        void showChangePassword();

        void changePWDSuccess();

        void showQAList(List<QuestionInfo> qaList);

        void showQALoading();

        void showQALoadFaild();

        void hideQALoad();
    }

    public interface Presenter {
        void init();

        /** @param loginType "0" futures, "1" stock: the trade session logged out after a change */
        void changePassword(Context context, String loginType, String oldPasswd, String newPasswd);

        void changeQA(Context context, String pyPasswd, String q, String a);

        void loadQA();

        void delete();
    }
}
