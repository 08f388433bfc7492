/*
 * Shows one row per currency of the trading account's funds, taken from the floating-profit object
 * of the trader data feed. When the view is created, the fragment subscribes to the feed and to
 * its floating profit, builds the column headers from the stored list settings, copies the fund
 * list and attaches the adapter, in that order. Feed notifications only post message 0 to a
 * handler. The handler then reloads the list and redraws on its own thread. Both subscriptions are
 * removed when the view is destroyed.
 */
package com.drateren.newmtrader.fragment.trade;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.business.trade.AddViewUtil2;
import com.dalverix.android.common.businessmodel.db.TradeListSetBean;
import com.dalverix.android.common.db.beandao.TradeListSetDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.ActivityUtils;
import com.drateren.beans.AccountResponseInfo;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.adapter.FuturesTradeOrderFundAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 国际期货下单页的资金列表 (tab 4 of FuturesTradOrderFragment): one row per currency from the feed's
 * floating profit (equity, available, margin, floating P/L ...). Columns: trade list settings
 * ("futures", "fund").
 */
public class FuturesTradePageOrderFundFragment extends BaseFragment implements Observer {

    private TraderDataFeed traderDataFeed;
    /**
     * The adapter keeps a reference to this exact list, so loadFundList refills it in place;
     * assigning a new list here would leave the adapter showing the old rows.
     */
    private final ArrayList<AccountResponseInfo> fundList = new ArrayList<>();
    /**
     * Replaced on each addTitleView call; header cell i and the adapter's column i both come from
     * entry i, so the headers and the cells stay aligned.
     */
    private List<TradeListSetBean> tradeListSetBeanList;
    private FuturesTradeOrderFundAdapter fundAdapter;

    private LinearLayout llTitle;
    private RecyclerView rvFund;

    /**
     * The feed is set as a plain field, not through arguments, so a fragment that was not made
     * here has a null feed; onCreateView falls back to the factory in that case.
     */
    public static FuturesTradePageOrderFundFragment newInstance(TraderDataFeed traderDataFeed) {
        FuturesTradePageOrderFundFragment fragment = new FuturesTradePageOrderFundFragment();
        fragment.traderDataFeed = traderDataFeed;
        return fragment;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_futures_trade_page_order_fund;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        llTitle = view.findViewById(R.id.ll_title_fund);
        rvFund = view.findViewById(R.id.rv_fund);
        ActivityUtils.setRecyclerViewVertical3(getActivity(), rvFund);
        // The handler is created in onCreateView, so it runs on the UI thread, and feed callbacks
        // from any thread end up there.
        baseHandler = new FundHandler(this);
        if (traderDataFeed == null) {
            traderDataFeed = TraderDataFeedFactory.getInstances(getActivity());
        }
        traderDataFeed.addObserver(this);
        // The floating profit can still be null at this point; then only the feed's own
        // notifications reach this fragment.
        if (traderDataFeed.getFloatingProfit() != null) {
            traderDataFeed.getFloatingProfit().addObserver(this);
        }
        // Titles come first because they set tradeListSetBeanList, which the adapter constructor
        // needs; the list is loaded before the adapter so the first draw already has rows.
        addTitleView();
        loadFundList();
        setAdapter();
        return view;
    }

    private void addTitleView() {
        tradeListSetBeanList = AccessDbManager.create(TradeListSetDao.class).getListBean("futures", "fund", true, false);
        // Clearing first keeps repeated calls from updateTitleView from stacking duplicate
        // headers.
        llTitle.removeAllViews();
        for (TradeListSetBean bean : tradeListSetBeanList) {
            llTitle.addView(AddViewUtil2.Companion.addTradeListTitleView(getActivity(), bean));
        }
    }

    private void setAdapter() {
        if (fundAdapter == null) {
            fundAdapter = new FuturesTradeOrderFundAdapter(getActivity(), R.layout.item_futurestradeorderfund, fundList, tradeListSetBeanList);
            rvFund.setAdapter(fundAdapter);
        } else {
            fundAdapter.setTradeListSetBeanList(tradeListSetBeanList);
            // The adapter outlives onDestroyView, so a view created again has a new RecyclerView
            // without it; this reattaches it there.
            if (rvFund.getAdapter() != fundAdapter) {
                rvFund.setAdapter(fundAdapter);
            }
        }
    }

    private void loadFundList() {
        // With no floating profit yet, the previous rows are kept rather than cleared.
        if (traderDataFeed == null || traderDataFeed.getFloatingProfit() == null) {
            return;
        }
        ArrayList<AccountResponseInfo> list = traderDataFeed.getFloatingProfit().getZijinList();
        fundList.clear();
        if (list != null) {
            fundList.addAll(list);
        }
    }

    private void refresh() {
        if (fundAdapter == null) {
            return;
        }
        loadFundList();
        fundAdapter.notifyDataSetChanged();
    }

    /**
     * Called by the order page when this tab is shown again: ask for the funds and redraw.
     */
    public void afterShowFundPage() {
        if (traderDataFeed != null) {
            // This only asks the feed for new data; the answer comes later through update, while
            // the refresh below redraws the cached list at once.
            traderDataFeed.refreshAccountList();
        }
        refresh();
    }

    /*按照交易列表设置更新标题与列表*/
    public void updateTitleView() {
        // Null until onCreateView has run; calls made before the view exists do nothing.
        if (llTitle == null) {
            return;
        }
        addTitleView();
        setAdapter();
    }

    @Override
    public void update(Observable o, Object data) {
        if (data instanceof TraderTag) {
            int type = ((TraderTag) data).mType;
            if (type == 207 || type == 216) { // 资金
                if (baseHandler != null) {
                    // Only message 0 is used; the redraw happens on the handler's thread, not on
                    // the notifying thread.
                    baseHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (traderDataFeed != null) {
            traderDataFeed.deleteObserver(this);
            if (traderDataFeed.getFloatingProfit() != null) {
                traderDataFeed.getFloatingProfit().deleteObserver(this);
            }
        }
    }

    /**
     * The class is static and holds the fragment weakly, so queued messages do not keep a
     * discarded fragment alive; a message that arrives after the fragment was collected is
     * dropped.
     */
    private static class FundHandler extends Handler {
        private final WeakReference<FuturesTradePageOrderFundFragment> weakReference;

        FundHandler(FuturesTradePageOrderFundFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            FuturesTradePageOrderFundFragment fragment = weakReference.get();
            if (fragment != null && msg.what == 0) {
                fragment.refresh();
            }
        }
    }
}
