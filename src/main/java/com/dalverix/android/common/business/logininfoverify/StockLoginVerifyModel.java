/*
 * Backs the login verification dialog on the stock trader feed. It reads the feed's MAC and QA
 * flags, question list and user mobile, and sends verification-code, safe-verify and question-list
 * requests. The model joins the feed only when a request is made: observeFeed moves the static
 * slot to this model before each send. Replies reach update, are re-emitted on the Android main
 * thread, and go to handleTag, which picks the stored callback by mType. The callback gets success
 * when the tag's STOCK_-prefixed message equals ErrorCode.SUCCESS, and fail with that message
 * otherwise. getQAList differs from the futures model by never returning null.
 */
package com.dalverix.android.common.business.logininfoverify;

import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeed;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.LogUtils;
import com.drateren.beans.ErrorCode;
import com.drateren.beans.QuestionInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class StockLoginVerifyModel implements VerifyUtils.Model, Observer {

    private static final String TAG = "StockLoginVerifyModel";

    private StockTraderDataFeed dataFeed;

    /**
     * The model on the feed. Each verify dialog builds its own model and none is released, so a
     * model joins the singleton feed with each request and takes the model that asked before it
     * off; replies then reach only the presenter that asked last.
     */
    private static StockLoginVerifyModel observing;

    /**
     * Only fetches the feed; observing starts with the first request through observeFeed.
     */
    public StockLoginVerifyModel() {
        dataFeed = StockTraderDataFeedFactory.getInstances(GlobalBaseApp.getInstance());
    }

    /**
     * If another model holds the slot, it leaves its feed before this one is added. When this
     * model already holds the slot, nothing is removed and addObserver runs again.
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
        return dataFeed.getExistMac();
    }

    @Override
    public boolean hasSetQA() {
        return dataFeed.getHasSetQA();
    }

    @Override
    public List<QuestionInfo> getQAList() {
        // Copies into a new list, so a null feed list becomes an empty list and init's isEmpty
        // check works. The caller gets its own list object, separate from the feed's.
        List<QuestionInfo> replaceQuestions = new ArrayList<>();
        if (dataFeed.getQuestionList() != null) {
            replaceQuestions.addAll(dataFeed.getQuestionList());
        }
        return replaceQuestions;
    }

    @Override
    public String getPhoneNumber() {
        // The mobile number is written to the debug log on every call, including the one inside
        // verifySMS.
        LogUtils.d(TAG, dataFeed.getUserMobile());
        return dataFeed.getUserMobile();
    }

    private VerifyUtils.Call sendSMSCall;

    @Override
    public void sendSMSMessage(VerifyUtils.Call call) {
        observeFeed();
        // The callback is stored before the request goes out.
        sendSMSCall = call;
        dataFeed.sendReqVerifyCode();
        LogUtils.d(TAG, "smsSend ");
    }

    /**
     * Shared by verifyQA and verifySMS, so only the latest of the two gets the 331 result.
     */
    private VerifyUtils.Call loginQAVerifyCall;

    @Override
    public void verifyQA(String qa, String answer, boolean isHeEnableQAFree, VerifyUtils.Call call) {
        observeFeed();
        loginQAVerifyCall = call;
        // Mode "1" sends the question and answer with phone and code empty. isHeEnableQAFree maps
        // true to "1" and false to "0".
        dataFeed.sendSafeVerify("1", qa, answer, "", "", isHeEnableQAFree ? "1" : "0");
        LogUtils.d(TAG, "qa = " + qa + " msg = " + answer);
    }

    @Override
    public void verifySMS(String sms, boolean isHeEnableQAFree, VerifyUtils.Call call) {
        observeFeed();
        loginQAVerifyCall = call;
        // Mode "2" sends the feed's mobile and the code with question and answer empty; for
        // example, isHeEnableQAFree true sends "1".
        dataFeed.sendSafeVerify("2", "", "", getPhoneNumber(), sms, isHeEnableQAFree ? "1" : "0");
    }

    private VerifyUtils.Call loadQACall;

    @Override
    public void loadQA(VerifyUtils.Call call) {
        observeFeed();
        // Replaces any earlier load callback; only the latest receives the 333 result.
        loadQACall = call;
        dataFeed.sendQuestionListSearch();
    }

    @Override
    public void update(Observable o, Object object) {
        if (object instanceof TraderTag) {
            // The hop to the main thread lets the presenter's callbacks update views and show
            // toasts.
            io.reactivex.Observable.just((TraderTag) object).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(traderTag -> {
                        handleTag(traderTag);
                    });
        }
    }

    private void handleTag(TraderTag traderTag) {
        // Unlisted tag types fall through the switch and are ignored.
        switch (traderTag.mType) {
            // safety verification result
            case 331:
                String loginVerifyMsg = traderTag.STOCK_TRADER_SOCKET_SAFEVERIFY_ERROR_MSG;
                // Success needs both the SUCCESS message and a callback. With a null callback the
                // else branch checks it again and does nothing, so the reply is dropped.
                if (loginVerifyMsg.equals(ErrorCode.SUCCESS) && loginQAVerifyCall != null) {
                    if (loginQAVerifyCall != null) {
                        loginQAVerifyCall.success();
                    }
                } else {
                    if (loginQAVerifyCall != null) {
                        loginQAVerifyCall.fail(loginVerifyMsg);
                    }
                }
                break;
            // verification code request result
            case 330:
                // The code-request reply only says whether the SMS went out; the code is checked
                // later through verifySMS.
                String smsCodeMsg = traderTag.STOCK_TRADER_SOCKET_REQVERIFYCODE_ERROR_MSG;
                if (smsCodeMsg.equals(ErrorCode.SUCCESS)) {
                    if (sendSMSCall != null) {
                        sendSMSCall.success();
                    }
                } else {
                    if (sendSMSCall != null) {
                        sendSMSCall.fail(smsCodeMsg);
                    }
                }
                break;
            // question list result
            case 333:
                String loadQAMsg = traderTag.STOCK_TRADER_SOCKET_ONLY_GET_QUESTION_ERROR_MSG;
                // With no pending load the reply is ignored before any message check.
                if (loadQACall != null) {
                    if (loadQAMsg.equals(ErrorCode.SUCCESS)) {
                        if (loadQACall != null) {
                            loadQACall.success();
                        }
                    } else {
                        if (loadQACall != null) {
                            loadQACall.fail(loadQAMsg);
                        }
                    }
                }
                break;

        }
    }
}
