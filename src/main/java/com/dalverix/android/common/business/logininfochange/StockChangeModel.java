/*
 * Sends password, security-question and question-list requests over the stock trader feed and
 * reports the replies through ChangeUtils.Call. The model registers with the feed when constructed
 * and leaves it on delete. Each request stores its callback, replacing the previous one of that
 * kind, and then sends. Replies arrive through update and are moved to the Android main thread.
 * handleTag then matches tags 322, 332 and 333 to the stored callbacks and checks each
 * STOCK_-prefixed message against ErrorCode.SUCCESS.
 */
package com.dalverix.android.common.business.logininfochange;

import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeed;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.LogUtils;
import com.drateren.beans.ErrorCode;
import com.drateren.beans.QuestionInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class StockChangeModel implements ChangeUtils.Model, Observer {


    private StockTraderDataFeed dataFeed;

    public StockChangeModel() {
        dataFeed = StockTraderDataFeedFactory.getInstances(GlobalBaseApp.getInstance());
        dataFeed.addObserver(this);
    }


    @Override
    public List<QuestionInfo> getQAList() {
        // Passes through whatever the feed returns, null included. The presenter's init treats
        // null by hiding the loader and an empty list by showing failure.
        return dataFeed.getQuestionList();
    }


    private ChangeUtils.Call changePasswordCall;

    @Override
    public void changePassword(String oldPasswd, String newPasswd, ChangeUtils.Call call) {
        // The callback is stored before sending, so the reply handler can find it.
        changePasswordCall = call;
        LogUtils.d("laji",dataFeed.isConnrcted());
        dataFeed.sendModifyPWDMessage(oldPasswd, newPasswd);
    }


    private ChangeUtils.Call changeQACall;

    @Override
    public void changeQA(String pyPasswd, String q, String a, ChangeUtils.Call call) {
        changeQACall = call;
        dataFeed.sendSetVerifyQA(pyPasswd, q, a);
    }


    private ChangeUtils.Call changeLoadQACall;

    @Override
    public void loadQA(ChangeUtils.Call call) {
        // One load callback per model; each loadQA replaces it.
        changeLoadQACall = call;
        dataFeed.sendQuestionListSearch();
    }

    @Override
    public void chanedQA() {
        // Run by the presenter after a successful QA change so the feed reports the question as
        // set.
        dataFeed.setHasSetQA(true);
    }


    @Override
    public void delete() {
        // Once removed, the model gets no further tags and pending callbacks never fire.
        dataFeed.deleteObserver(this);
    }


    @Override
    public void update(Observable o, Object object) {
        if (object instanceof TraderTag) {
            // handleTag runs on the Android main thread, as the callbacks touch views and show
            // toasts.
            io.reactivex.Observable.just((TraderTag) object).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(traderTag -> {
                        handleTag(traderTag);
                    });
        }
    }

    private void handleTag(TraderTag traderTag) {
        // Each case returns before reading the message when its callback is null, so unrequested
        // replies are dropped. Unlisted tag types are ignored.
        switch (traderTag.mType) {

            // password change result
            case 322:
                if (changePasswordCall == null) return;
                String pwdMsg = traderTag.STOCK_TRADER_TYPE_ERROR_MSG;
                // A message equal to ErrorCode.SUCCESS means success; any other text goes to fail
                // as the error to show.
                if (pwdMsg.equals(ErrorCode.SUCCESS)) {
                    changePasswordCall.success();
                } else {
                    changePasswordCall.fail(pwdMsg);
                }
                break;
            // security question set result
            case 332:
                if (changeQACall == null) return;
                String qaMsg = traderTag.STOCK_TRADER_SOCKET_SETVERIFYQA_ERROR_MSG;
                if (qaMsg.equals(ErrorCode.SUCCESS)) {
                    changeQACall.success();
                } else {
                    changeQACall.fail(qaMsg);
                }
                break;
            // question list result
            case 333:
                if (changeLoadQACall == null) return;
                String loadQAMsg = traderTag.STOCK_TRADER_SOCKET_ONLY_GET_QUESTION_ERROR_MSG;
                if (loadQAMsg.equals(ErrorCode.SUCCESS)) {
                    changeLoadQACall.success();
                } else {
                    changeLoadQACall.fail(loadQAMsg);
                }
                break;
        }
    }
}
