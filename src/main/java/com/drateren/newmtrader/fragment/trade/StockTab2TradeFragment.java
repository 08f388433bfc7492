/*
 * Shows the stock account's base-currency equity and available cash in a top bar, and hosts the
 * stock order page as a child fragment inside a pull-to-refresh frame. Pulling asks the shared
 * stock trader feed for every list. The answers come back later through the Observer callback.
 * Only one trader tag type triggers a redraw of the top bar, and that redraw is posted to the main
 * thread. Observers are attached in onStart and detached in onStop, so the bar is updated only
 * while the page is started.
 */
package com.drateren.newmtrader.fragment.trade;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.event.TradePageRefreshEvent;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeed;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.languageUtil.ConstantLanguages;
import com.drateren.beans.AccountResponseInfo;
import com.drateren.newmtrader.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 股票交易 (legacy Tab2Fragment page, as FutureTab2TradeFragment for futures): the equity and
 * available cash of the stock account in a top bar, and the stock order page
 * (StockTradOrderFragment) below it, inside a pull-to-refresh frame that re-requests the account.
 */
public class StockTab2TradeFragment extends BaseFragment implements Observer {

    private StockTraderDataFeed traderDataFeed;
    private StockTradOrderFragment tradOrderFragment;

    private TextView tvQuanyi;
    private TextView tvCanuse;
    private TextView tvQuanyiUnit;
    private TextView tvKeyongUnit;
    private SmartRefreshLayout smartrefreshlayout;
    /**
     * Observer callbacks may arrive on the feed's own thread, so UI work is posted through this
     * main-looper handler; onDestroy clears whatever is still queued.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static StockTab2TradeFragment newInstance() {
        return new StockTab2TradeFragment();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_futures_tradeorder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        tvQuanyi = rootView.findViewById(R.id.tv_quanyi);
        tvCanuse = rootView.findViewById(R.id.tv_canuse);
        tvQuanyiUnit = rootView.findViewById(R.id.tv_quanyi_unit);
        tvKeyongUnit = rootView.findViewById(R.id.tv_keyong_unit);
        smartrefreshlayout = rootView.findViewById(R.id.smartrefreshlayout);
        // The feed comes from the factory keyed by the activity, the same call the child order
        // page makes, so both pages watch the feed obtained for this activity.
        traderDataFeed = StockTraderDataFeedFactory.getInstances(getActivity());

        smartrefreshlayout.setEnableLoadmore(false);
        // A pull requests all five account lists at once; nothing is redrawn here, the answers
        // reach the page through update().
        smartrefreshlayout.setOnRefreshListener(refreshLayout -> {
            traderDataFeed.refreshHoldTotalList();
            traderDataFeed.refreshQueueList();
            traderDataFeed.refreshOrderList();
            traderDataFeed.refreshFilledList();
            traderDataFeed.refreshAccountList();
            // The indicator is closed as successful after a fixed 2000 ms, whether or not the
            // answers have arrived by then.
            smartrefreshlayout.finishRefresh(2000, true);
        });

        // After a recreation the child fragment manager may already hold the restored order page,
        // so it is looked up first to avoid adding a second copy into the same container.
        if (tradOrderFragment == null) {
            tradOrderFragment = (StockTradOrderFragment) getChildFragmentManager().findFragmentById(R.id.framelayout);
        }
        if (tradOrderFragment == null) {
            tradOrderFragment = StockTradOrderFragment.getInstance();
            // commitAllowingStateLoss lets the add go through even if the host state is already
            // saved, where a plain commit would throw.
            getChildFragmentManager().beginTransaction().add(R.id.framelayout, tradOrderFragment).commitAllowingStateLoss();
        }
        // Fills the bar with whatever the feed holds now; later changes arrive through update().
        updateZijinAtTopBar();
        return rootView;
    }

    /**
     * 更新顶部状态栏: the base-currency equity and available cash, "--" before the funds arrive.
     */
    public void updateZijinAtTopBar() {
        // Before attachment, or before the feed has a floating-profit object, the method returns
        // and leaves the views as the layout draws them.
        if (traderDataFeed == null || !isAdded() || traderDataFeed.getFloatingProfit() == null) {
            return;
        }
        ConstantLanguages.currencyType(getContext(), tvQuanyiUnit);
        ConstantLanguages.currencyType(getContext(), tvKeyongUnit);
        AccountResponseInfo jibiInfo = traderDataFeed.getFloatingProfit().getJibiInfo();
        // A missing base-currency record shows "--" in both fields instead of a number.
        tvQuanyi.setText(jibiInfo == null ? "--" : ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(jibiInfo.todayBalance)));
        tvCanuse.setText(jibiInfo == null ? "--" : ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(jibiInfo.todayCanUse)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TradePageRefreshEvent event) {
        // Runs on the main thread; the event's flag switches pull-to-refresh on or off for this
        // frame.
        smartrefreshlayout.setEnableRefresh(event.isCanRefresh);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The floating-profit object is observed only if it exists when onStart runs; one created
        // later is not picked up until the next onStart.
        traderDataFeed.addObserver(this);
        if (traderDataFeed.getFloatingProfit() != null) {
            traderDataFeed.getFloatingProfit().addObserver(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        traderDataFeed.deleteObserver(this);
        if (traderDataFeed.getFloatingProfit() != null) {
            traderDataFeed.getFloatingProfit().deleteObserver(this);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // 307: the funds of the floating profit changed.
        if (arg instanceof TraderTag && ((TraderTag) arg).mType == 307) {
            // Posting keeps the view writes on the main thread even when the notification comes
            // from another thread.
            mainHandler.post(this::updateZijinAtTopBar);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued top-bar updates so none of them runs against a destroyed view.
        mainHandler.removeCallbacksAndMessages(null);
    }
}
