/*
 * Carries password, security-question and question-list requests to the futures trader feed and
 * turns its tagged replies into ChangeUtils.Call callbacks. The constructor registers the model as
 * a feed observer at once, and it stays one until delete. Each request stores its callback in a
 * per-kind field before sending. update moves each incoming TraderTag onto the Android main
 * thread, and handleTag routes it by mType, comparing the tag's message with ErrorCode.SUCCESS.
 * Only one callback per kind is kept, so a newer request of the same kind replaces the older
 * callback.
 */
package com.dalverix.android.common.business.logininfochange;

import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.LogUtils;
import com.drateren.beans.ErrorCode;
import com.drateren.beans.QuestionInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FuturesChangeModel implements ChangeUtils.Model, Observer {

    private TraderDataFeed dataFeed;

    public FuturesChangeModel() {
        dataFeed = TraderDataFeedFactory.getInstances(GlobalBaseApp.getInstance());
        dataFeed.addObserver(this);
    }

    @Override
    public List<QuestionInfo> getQAList() {
        return dataFeed.getQuestionList();
    }

    /**
     * Not cleared after a reply, so any later password tag reaches the same callback again.
     */
    private ChangeUtils.Call changePasswordCall;

    @Override
    public void changePassword(String oldPasswd, String newPasswd, ChangeUtils.Call call) {
        // Stored before the message goes out, so a reply handled right after the send already
        // finds the callback.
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

    private ChangeUtils.Call loadQACall;

    @Override
    public void loadQA(ChangeUtils.Call call) {
        loadQACall = call;
        dataFeed.sendQuestionListSearch();
    }

    @Override
    public void chanedQA() {
        // Called by the presenter after a QA change succeeds, so the feed reports the question as
        // set.
        dataFeed.setHasSetQA(true);
    }

    @Override
    public void delete() {
        if (dataFeed != null) {
            dataFeed.deleteObserver(this);
        }
    }

    @Override
    public void update(Observable o, Object object) {
        if (object instanceof TraderTag) {
            // Whatever thread the feed notifies on, handleTag runs on the Android main thread. The
            // callbacks need that because they update views and show toasts.
            io.reactivex.Observable.just((TraderTag) object).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(traderTag -> {
                        handleTag(traderTag);
                    });
        }
    }

    private void handleTag(TraderTag traderTag) {
        // Tag types not listed below fall through the switch and are ignored.
        switch (traderTag.mType) {

            // password change results
            case 222:
            // Both tag types take the password path and read TRADER_TYPE_ERROR_MSG. With no
            // callback stored, the reply is dropped.
            case 601:
                String changePasswordMsg = traderTag.TRADER_TYPE_ERROR_MSG;
                if (changePasswordMsg.equals(ErrorCode.SUCCESS)) {
                    if (changePasswordCall != null) {
                        changePasswordCall.success();
                    }
                } else {
                    if (changePasswordCall != null) {
                        changePasswordCall.fail(changePasswordMsg);
                    }
                }
                break;
            // security question set result
            case 232:
                // The QA-set result reads its own message field; failure passes the server's text
                // to fail.
                String changeQAMsg = traderTag.TRADER_SOCKET_SETVERIFYQA_ERROR_MSG;
                if (changeQAMsg.equals(ErrorCode.SUCCESS)) {
                    if (changeQACall != null) {
                        changeQACall.success();
                    }
                } else {
                    if (changeQACall != null) {
                        changeQACall.fail(changeQAMsg);
                    }
                }
                break;
            // question list result
            case 233:
                String loadQA = traderTag.TRADER_SOCKET_ONLY_GET_QUESTION_ERROR_MSG;
                // The callback check comes first here, so with no pending load the message is
                // never compared.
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
