/*
 * Drives the dialog that changes a trading account's login password and security question. The
 * constructor picks a stock or futures model from the market type. The view then calls init,
 * changePassword, changeQA or loadQA. Each model request answers later through a ChangeUtils.Call,
 * whose success and fail update the view and show a toast. delete hands off to the model, which
 * stops observing its data feed.
 */
package com.dalverix.android.common.business.logininfochange;

import android.content.Context;

import com.dalverix.android.common.R;
import com.dalverix.android.common.business.logininfoverify.UpdateQAShowEvent;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.RegexUtils;
import com.dalverix.android.common.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class ChangePresenter implements ChangeUtils.Presenter {


    private ChangeUtils.View view;
    private ChangeUtils.Model model;
    private MarketTpye.GeneralType type;


    public ChangePresenter(ChangeUtils.View view, MarketTpye.GeneralType type) {
        this.view = view;
        this.type = type;
        // Only STOCK and FUTURE get a model; any other type leaves model null.
        switch (type) {
            case STOCK:
                model = new StockChangeModel();
                break;
            case FUTURE:
                model = new FuturesChangeModel();
                break;
            default:
                break;
        }
    }


    @Override
    public void init() {
        view.showChangePassword();
        view.showQAList(model.getQAList());
        // A null list falls to the else branch and hides the loader; only a non-null empty list
        // shows the load failure.
        if (model.getQAList() != null && model.getQAList().isEmpty()) {
            view.showQALoadFaild();
        } else {
            view.hideQALoad();
        }
    }

    String alphanumericPattern = "^[0-9a-zA-Z\u3400-\u9FFF]+$";

    @Override
    public void changePassword(Context context,String loginType, String oldPasswd, String newPasswd) {
        model.changePassword(oldPasswd, newPasswd, new ChangeUtils.Call() {
            @Override
            public void success() {
                ToastUtil.showShort(context.getString(R.string.orderpage_modifypassword_notify2));
                view.changePWDSuccess();
                view.dismiss();
                // The logout runs after the dialog is dismissed. "0" signs out of the futures
                // trader feed and "1" out of the stock one; any other value leaves both sessions
                // open. loginType must be non-null for equals.
                if (loginType.equals("0")){
                    TraderDataFeedFactory.getInstances(context).loginOut();
                }else if(loginType.equals("1")){
                    StockTraderDataFeedFactory.getInstances(context).loginOut();
                }

            }

            @Override
            public void fail(String msg) {
                ToastUtil.showShort(msg);
                view.dismiss();
            }
        });
    }

    @Override
    public void changeQA(Context context, String pyPasswd, String q, String a) {
        // When RegexUtils.checkString flags the answer, no request is sent: the user sees the
        // special-character toast and the dialog closes.
        if (RegexUtils.checkString(a)) {
            ToastUtil.showShort(context.getString(R.string.encrypted_answers_not_special));
            view.dismiss();
            return;
        }

        model.changeQA(pyPasswd, q, a, new ChangeUtils.Call() {
            @Override
            public void success() {
                view.dismiss();
                // The feed's QA flag is set before UpdateQAShowEvent is posted, so any subscriber
                // that reads the flag on that event sees it set.
                model.chanedQA();
                // Goes to the default EventBus, so any registered UpdateQAShowEvent subscriber
                // receives it.
                EventBus.getDefault().post(new UpdateQAShowEvent());
                ToastUtil.showShort(context.getString(R.string.encrypted_set_success));
            }

            @Override
            public void fail(String msg) {
                view.dismiss();
                LogUtils.i("cccccccccccccccccccccccccc"+msg);
                ToastUtil.showShort(msg);
            }
        });
    }


    @Override
    public void loadQA() {
        view.showQALoading();
        // success() carries no data, so the refreshed list is read back from the model after the
        // loader is hidden.
        model.loadQA(new ChangeUtils.Call() {
            @Override
            public void success() {
                view.hideQALoad();
                view.showQAList(model.getQAList());
            }

            @Override
            public void fail(String msg) {
                view.showQALoadFaild();
            }
        });

    }

    @Override
    public void delete() {
        // After this the model receives no more feed tags, and any callback still pending never
        // fires.
        model.delete();
    }
}
