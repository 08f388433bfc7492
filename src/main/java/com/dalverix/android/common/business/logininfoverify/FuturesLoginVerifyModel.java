/*
 * Backs the login verification dialog on the futures trader feed. It reads the feed's MAC and QA
 * flags, question list and user mobile, and sends verification-code, safe-verify and question-list
 * requests. It does not observe the feed when built: every request first calls observeFeed, which
 * moves the shared static slot to this model. Replies come in through update and move to the
 * Android main thread. handleTag then matches them by mType to the callback stored for that kind,
 * calling success on ErrorCode.SUCCESS and fail with the server message otherwise.
 */
package com.dalverix.android.common.business.logininfoverify;

import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.tag.TraderTag;
import com.drateren.beans.ErrorCode;
import com.drateren.beans.QuestionInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FuturesLoginVerifyModel implements VerifyUtils.Model, Observer {

    private TraderDataFeed dataFeed;

    /**
     * The model on the feed. Each verify dialog builds its own model and none is released, so a
     * model joins the singleton feed with each request and takes the model that asked before it
     * off; replies then reach only the presenter that asked last.
     */
    private static FuturesLoginVerifyModel observing;

    /**
     * Only fetches the feed; observing starts with the first request.
     */
    public FuturesLoginVerifyModel() {
        dataFeed = TraderDataFeedFactory.getInstances(GlobalBaseApp.getInstance());
    }

    /**
     * If another model holds the slot, it is removed from its feed first. If this model already
     * holds it, nothing is removed and addObserver is called again.
     */
    private void observeFeed() {
        if (observing != null && observing != this) {
            observing.dataFeed.deleteObserver(observing);
        }
        observing = this;
        dataFeed.addObserver(this);
    }

    @Override
    public boolean hasSetMac() {
        // Read by the presenter to decide whether the QA-change option may show.
        return dataFeed.getExistMac();
    }

    @Override
    public boolean hasSetQA() {
        return dataFeed.getHasSetQA();
    }

    @Override
    public List<QuestionInfo> getQAList() {
        return dataFeed.getQuestionList();
    }

    @Override
    public String getPhoneNumber() {
        return dataFeed.getUserMobile();
    }

    private VerifyUtils.Call sendSMSCall;

    @Override
    public void sendSMSMessage(VerifyUtils.Call call) {
        observeFeed();
        dataFeed.sendReqVerifyCode();
        sendSMSCall = call;
    }

    /**
     * Shared by verifyQA and verifySMS, so only the most recent of the two receives the 231
     * result.
     */
    private VerifyUtils.Call loginVerify;

    @Override
    public void verifyQA(String qa, String answer, boolean remember, VerifyUtils.Call call) {
        observeFeed();
        loginVerify = call;
        // Mode "1" sends the question and answer with phone and code empty; remember maps to "1"
        // for true and "0" for false.
        dataFeed.sendSafeVerify("1", qa, answer, "", "", remember ? "1" : "0");
    }

    @Override
    public void verifySMS(String sms, boolean remember, VerifyUtils.Call call) {
        observeFeed();
        loginVerify = call;
        // Mode "2" leaves question and answer empty and sends the feed's mobile with the code. For
        // example, remember false sends "0" as the last argument.
        dataFeed.sendSafeVerify("2", "", "", getPhoneNumber(), sms, remember ? "1" : "0");
    }


    private VerifyUtils.Call loadQACall;

    @Override
    public void loadQA(VerifyUtils.Call call) {
        observeFeed();
        // Only the latest load callback is kept; a second loadQA replaces it.
        loadQACall = call;
        dataFeed.sendQuestionListSearch();
    }


    @Override
    public void update(Observable o, Object object) {
        if (object instanceof TraderTag) {
            // The move to the main thread lets callbacks update views and show toasts directly.
            io.reactivex.Observable.just((TraderTag) object).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(traderTag -> {
                        handleTag(traderTag);
                    });
        }
    }

    private void handleTag(TraderTag traderTag) {

        // Unlisted tag types are ignored. In each case a null callback drops the reply without
        // touching the view.
        switch (traderTag.mType) {
            // safety verification result
            case 231:
                // Read only for tag 231; any text other than ErrorCode.SUCCESS is passed to fail
                // for display.
                String loginVerifyMsg = traderTag.TRADER_SOCKET_SAFEVERIFY_ERROR_MSG;
                if (loginVerify != null) {
                    if (loginVerifyMsg.equals(ErrorCode.SUCCESS)) {
                        loginVerify.success();
                    } else {
                        loginVerify.fail(loginVerifyMsg);
                    }
                }
                break;
            // verification code request result
            case 230:
                // The code-request reply reports whether the SMS was sent; the code itself is
                // checked later through verifySMS.
                String sendSMSMsg = traderTag.TRADER_SOCKET_REQVERIFYCODE_ERROR_MSG;
                if (sendSMSCall != null) {
                    if (sendSMSMsg.equals(ErrorCode.SUCCESS)) {
                        sendSMSCall.success();
                    } else {
                        sendSMSCall.fail(sendSMSMsg);
                    }
                }
                break;

            // question list result
            case 233:
                String loadQA = traderTag.TRADER_SOCKET_ONLY_GET_QUESTION_ERROR_MSG;
                if (loadQACall != null) {
                    if (loadQA.equals(ErrorCode.SUCCESS)) {
                        loadQACall.success();
                    } else {
                        loadQACall.fail(loadQA);
                    }
                }
                break;

        }
    }
}
