/*
 * Lists the futures account's working orders from the trade feed. initView fills in any missing
 * helpers, builds the column headers from the stored list settings, copies the feed's order list
 * and creates the adapter. The adapter shares entrustList and showBtnMap with this fragment. Order
 * events from the feed go through EntrustHandler to refresh on the main thread, and refresh copies
 * the list again and redraws. Row taps go to the listener set by the host, and the row buttons
 * call FuturesTradePageOrderGuadanFragment.afterClickBtn with the tapped order.
 */
package com.drateren.newmtrader.fragment.trade;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.business.trade.AddViewUtil;
import com.dalverix.android.common.businessmodel.db.TradeListSetBean;
import com.dalverix.android.common.db.beandao.TradeListSetDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.listener.OnFuturesEntrustItemClickListener;
import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener;
import com.dalverix.android.common.socketserver.trader.EnergyExchangeTraderOrder;
import com.dalverix.android.common.socketserver.trader.TraderOrder;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.view.MyRecyclerLinearLayoutManager;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.adapter.FuturesTradeOrderEntrustAdapter;
import com.drateren.newmtrader.customview.CustomScrollView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 国际期货下单页的挂单列表 (tab 1 of FuturesTradOrderFragment): the working orders of the feed, with
 * modify and cancel buttons on the tapped row. Columns: trade list settings ("futures", "weituo").
 */
public class FuturesTradePageOrderEntrustFragment extends BaseFragment implements Observer,
        OnRecyclerViewItemClickListener {

    /**
     * Set by newInstance when given; initView creates a default one when it is null.
     */
    private TraderOrder traderOrder;
    private EnergyExchangeTraderOrder energyExchangeTraderOrder;
    private TraderDataFeed traderDataFeed;

    /**
     * Owned here and handed to the adapter. It is cleared and refilled in place, so the adapter
     * keeps the same list.
     */
    private final ArrayList<OrderResponseInfo> entrustList = new ArrayList<>();
    /**
     * Whether each order's buttons are shown, keyed by system number; shared with the adapter.
     */
    private final ArrayMap<String, Boolean> showBtnMap = new ArrayMap<>();
    private List<TradeListSetBean> tradeListSetBeanList;
    private FuturesTradeOrderEntrustAdapter entrustAdapter;

    private LinearLayout llTitle;
    private RecyclerView rvEntrust;
    private View llEmpty;
    private CustomScrollView customScrollView;

    private OnFuturesEntrustItemClickListener onFuturesEntrustItemClickListener;

    public static FuturesTradePageOrderEntrustFragment newInstance(TraderDataFeed traderDataFeed, TraderOrder traderOrder, EnergyExchangeTraderOrder energyExchangeTraderOrder) {
        FuturesTradePageOrderEntrustFragment fragment = new FuturesTradePageOrderEntrustFragment();
        fragment.traderDataFeed = traderDataFeed;
        fragment.traderOrder = traderOrder;
        fragment.energyExchangeTraderOrder = energyExchangeTraderOrder;
        return fragment;
    }

    public void setOnFuturesEntrustItemClickListener(OnFuturesEntrustItemClickListener onFuturesEntrustItemClickListener) {
        this.onFuturesEntrustItemClickListener = onFuturesEntrustItemClickListener;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_futures_trade_page_order_entrust;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        llTitle = view.findViewById(R.id.ll_title);
        rvEntrust = view.findViewById(R.id.rv_entrust);
        llEmpty = view.findViewById(R.id.ll_empty);
        customScrollView = view.findViewById(R.id.fragment_cfuture_scrollview);
        initView();
        return view;
    }

    private void initView() {
        // A null order helper or feed left by newInstance is replaced here by one for this
        // activity.
        if (traderOrder == null) {
            traderOrder = new TraderOrder(getActivity());
        }
        if (energyExchangeTraderOrder == null) {
            energyExchangeTraderOrder = new EnergyExchangeTraderOrder(getActivity());
        }
        ActivityUtils.setRecyclerViewVertical3(getActivity(), rvEntrust);
        // baseHandler is the BaseFragment field. It is created here on the main thread, so
        // messages sent from update are handled on that thread.
        baseHandler = new EntrustHandler(this);
        if (traderDataFeed == null) {
            traderDataFeed = TraderDataFeedFactory.getInstances(getActivity());
        }
        traderDataFeed.addObserver(this);
        // The headers are built first so that tradeListSetBeanList is set before setAdapter passes
        // it to the adapter.
        addTitleView();
        loadEntrustList();
        setAdapter();
    }

    private void addTitleView() {
        // Reads the futures "weituo" column settings from the database, and the header row is
        // rebuilt from scratch each time.
        tradeListSetBeanList = AccessDbManager.create(TradeListSetDao.class).getListBean("futures", "weituo", true, false);
        llTitle.removeAllViews();
        for (TradeListSetBean bean : tradeListSetBeanList) {
            llTitle.addView(AddViewUtil.Companion.addTradeListTitleView(getActivity(), bean));
        }
    }

    private void setAdapter() {
        if (entrustAdapter == null) {
            entrustAdapter = new FuturesTradeOrderEntrustAdapter(getActivity(), R.layout.item_futurestradeorderentrust, entrustList,
                    tradeListSetBeanList, customScrollView);
            entrustAdapter.setShowBtnMap(showBtnMap);
            entrustAdapter.setOnRecyclerViewItemClickListener(this);
            // The position is bounds-checked because the list can be refilled between drawing a
            // row and tapping its button.
            entrustAdapter.setOnBtnShowListener((action, position) -> {
                if (position >= 0 && position < entrustList.size()) {
                    FuturesTradePageOrderGuadanFragment.afterClickBtn(getActivity(), traderOrder, energyExchangeTraderOrder, action, entrustList.get(position));
                }
            });
            rvEntrust.setAdapter(entrustAdapter);
        } else {
            // After the first call only the column settings are replaced; the adapter and its
            // lists stay the same.
            entrustAdapter.setTradeListSetBeanList(tradeListSetBeanList);
        }
        updateEmpty();
    }

    private void loadEntrustList() {
        if (traderDataFeed == null) {
            return;
        }
        // A null list from the feed leaves entrustList empty.
        ArrayList<OrderResponseInfo> list = traderDataFeed.getWeituoInfoList();
        entrustList.clear();
        if (list != null) {
            entrustList.addAll(list);
        }
        for (OrderResponseInfo info : entrustList) {
            // New orders start with their buttons hidden. Orders already in the map keep their
            // state across refreshes.
            if (!showBtnMap.containsKey(info.systemNo)) {
                showBtnMap.put(info.systemNo, false);
            }
        }
    }

    private void updateEmpty() {
        if (llEmpty != null) {
            llEmpty.setVisibility(entrustList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private void refresh() {
        // The adapter is null before the view is built and after onDestroyView, so late handler
        // messages do nothing.
        if (entrustAdapter == null) {
            return;
        }
        loadEntrustList();
        entrustAdapter.notifyDataSetChanged();
        updateEmpty();
    }

    /*按照交易列表设置更新标题与列表*/
    public void updateTitleView() {
        // Does nothing until the view exists.
        if (llTitle == null) {
            return;
        }
        addTitleView();
        setAdapter();
    }

    @Override
    public void update(Observable o, Object data) {
        // Only the order events listed below trigger a refresh; every other tag is ignored.
        if (data instanceof TraderTag) {
            switch (((TraderTag) data).mType) {
                case 203: // 下单
                case 206: // 成交
                case 208: // 撤单
                case 209: // 改单
                case 212: // 委托状态
                case 210: // 委托列表
                    if (baseHandler != null) {
                        // Sent to the handler instead of refreshing here, so the redraw runs on
                        // the handler's main thread. Several quick events each queue their own
                        // refresh.
                        baseHandler.sendEmptyMessage(0);
                    }
                    break;
            }
        }
    }

    @Override
    public void OnRvItemClickListener(int position) {
        // Ignores positions outside the current list.
        if (onFuturesEntrustItemClickListener != null && position >= 0 && position < entrustList.size()) {
            onFuturesEntrustItemClickListener.onEntrustItemClick(entrustList.get(position));
        }
    }

    @Override
    public void OnRvItemLongClickListener(int position) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reads the feed again each time the page becomes visible.
        if (!hidden) {
            refresh();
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
        }
        // Nulling the adapter makes refresh do nothing until a new view builds a new adapter.
        entrustAdapter = null;
    }

    private static class EntrustHandler extends Handler {
        /**
         * Held weakly, so a queued message does not keep the fragment alive; the refresh is
         * skipped once the fragment is gone.
         */
        private final WeakReference<FuturesTradePageOrderEntrustFragment> weakReference;

        EntrustHandler(FuturesTradePageOrderEntrustFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            FuturesTradePageOrderEntrustFragment fragment = weakReference.get();
            // Only what 0 is handled, the value update sends.
            if (fragment != null && msg.what == 0) {
                fragment.refresh();
            }
        }
    }
}
