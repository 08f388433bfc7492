/*
 * Shows a loading dialog while a trade login is pending and runs a countdown from CountdownUtil
 * beside it. If the countdown completes, it logs out the trade feed for the given market type,
 * shows a timeout toast and posts a UseSpareTradeIP event. Each start call dismisses the observer
 * left by an earlier start before subscribing a new one. The dialog's cancel button logs out and
 * posts the same event at once. cancel() stops the countdown and hides the dialog without logging
 * out or posting.
 */
package com.dalverix.android.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.businessmodel.db.TradeIpBean;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.ChinaFuturesTradeDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.unifiedaccount.UnifiedTraderDataFeedFactory;
import com.dalverix.android.common.view.CustomDialog;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class LoginOutCountdownUtil {

    private static final String TAG = LoginOutCountdownUtil.class.getSimpleName();

    /**
     * Picks which trade feed factory stop() logs out, and its name becomes the observer's tag.
     */
    private MarketTpye.GeneralType type;

    private TradeIpBean tradeIpBean;

    /**
     * The context is read once from the weak reference and kept in the plain field; that field is
     * what every new observer receives.
     */
    private WeakReference<Context> contextWeakReference;
    private Context context;

    private LoginOutObserver loginOutObserver;

    public LoginOutCountdownUtil(Context context,MarketTpye.GeneralType type){
        this.type = type;
        this.contextWeakReference = new WeakReference<>(context);
        if(contextWeakReference.get() != null){
            this.context = contextWeakReference.get();
        }
    }

    public void setTradeIpBean(TradeIpBean tradeIpBean) {
        this.tradeIpBean = tradeIpBean;
    }

    /**
     * Dismissing the previous observer first tears down its dialog and subscription, so a repeated
     * start does not stack dialogs. The new countdown has length 60, and subscribing shows the
     * dialog through onSubscribe.
     */
    public void start(){
        LogUtils.d(TAG, "start()"+this.hashCode());
        if(loginOutObserver!=null){
            loginOutObserver.dismiss();
        }
        loginOutObserver = new LoginOutObserver(context,type,type.name());
        CountdownUtil.newInstance().creatDountdown(60).subscribe(loginOutObserver);
    }

    /**
     * Same as start(), but with a countdown of 40 and the dialog tip text replaced by msg before
     * subscribing, so the dialog shows msg as soon as it appears.
     */
    public void start(String msg){
        LogUtils.d(TAG, "start(msg)"+this.hashCode());
        if(loginOutObserver!=null){
            loginOutObserver.dismiss();
        }
        loginOutObserver = new LoginOutObserver(context,type,type.name());
        loginOutObserver.setMessage(msg);
        CountdownUtil.newInstance().creatDountdown(40).subscribe(loginOutObserver);
    }

    /**
     * Acts only while the current observer's disposable is live. Once dismiss() has cleared
     * loginOutObserver, this does nothing until start runs again.
     */
    public void cancel(){
    	LogUtils.d(TAG, "cancel()"+this.hashCode());
        if(loginOutObserver!=null && loginOutObserver.getDisposable() != null
                && !loginOutObserver.getDisposable().isDisposed()){
        	LogUtils.d(TAG, "getDisposable()");
            loginOutObserver.getDisposable().dispose();
            loginOutObserver.dismiss();
        }
    }

    /**
     * Owns one dialog and reacts to the countdown's subscribe and complete callbacks.
     */
    private class LoginOutObserver extends CountdownUtil.CountdownObserver{

        private Context context;
        private Dialog loginDialog;
        private WeakReference<Context> weakReference;
        private MarketTpye.GeneralType type;

        LoginOutObserver(Context context,MarketTpye.GeneralType type,String TAG){
            super(TAG);
            this.weakReference = new WeakReference<>(context);
            this.type = type;
            // With no live context, construction stops here and no dialog or cancel button is set
            // up.
            if(weakReference.get() == null){
                return;
            }
            this.context = weakReference.get();
            CustomDialog customDialog = new CustomDialog(this.context);
            loginDialog = customDialog.createLoadDialog(context.getString(
                    R.string.tab2fragment_toast_logining), false);
            // Pressing cancel abandons the wait: it hides the dialog, stops the countdown through
            // the outer cancel(), logs out via stop() and posts UseSpareTradeIP with null, as a
            // timeout would.
            customDialog.setOnClickListenerCancel((v) -> {
                if(loginDialog != null && loginDialog.isShowing()){
                    loginDialog.dismiss();
                }
                LoginOutCountdownUtil.this.cancel();
                stop();
                EventBus.getDefault()
                        .post(new EventBusUtil.UseSpareTradeIP(null));
            });
        }

        @Override
        public void onSubscribe(Disposable d) {
            // The dialog appears only once the countdown subscribes, not when the observer is
            // built.
            super.onSubscribe(d);
            loginDialog.show();
            LogUtils.i("LoginOutCountdownUtil.....onSubscribe");
        }

        @Override
        public void onNext(Long aLong) {
            super.onNext(aLong);
            LogUtils.i("LoginOutCountdownUtil.....onNext"+aLong);
        }

        /**
         * Reached when the countdown runs out without cancel() or dismiss() disposing it. The
         * trade feed is logged out, a login-timeout toast is shown and UseSpareTradeIP is posted.
         */
        @Override
        public void onComplete() {
            super.onComplete();
            LogUtils.i("LoginOutCountdownUtil.....onComplete");
            stop();
            ToastUtil.showShort(context.getString(R.string.tab2fragment_toast_login_timeout));
            EventBus.getDefault().post(new EventBusUtil.UseSpareTradeIP(null));
        }

        /**
         * Also clears the outer class's loginOutObserver field, so after this the outer cancel()
         * finds no observer to act on.
         */
        public void dismiss(){
            loginDialog.dismiss();
            if(disposable != null){
                disposable.dispose();
                disposable = null;
            }
            if(context != null){
                context = null;
            }
            if(loginOutObserver != null){
                loginOutObserver = null;
            }
        }

        /**
         * Types other than FUTURE, CFUTURE, STOCK and UNIFIED log nothing out. The dialog is
         * dismissed here only while the context is an Activity that is not yet destroyed.
         */
        private void stop(){
            switch (type){
                case FUTURE:TraderDataFeedFactory.getInstances(context).loginOut();break;
                case CFUTURE: ChinaFuturesTradeDataFeedFactory.getInstances(context).loginOut();break;
                case STOCK:StockTraderDataFeedFactory.getInstances(context).loginOut();break;
                case UNIFIED:UnifiedTraderDataFeedFactory.getInstances(context).loginOut();break;
                default: break;
            }
            if(context instanceof Activity && !((Activity) context).isDestroyed()){
                loginDialog.dismiss();
            }
        }

        /**
         * Writes msg into the dialog's dialog_load_tips view, replacing the default logging-in
         * text.
         */
        public void setMessage(String msg){
            TextView tvMsg = loginDialog.findViewById(R.id.dialog_load_tips);
            tvMsg.setText(msg);
        }

    }
}
