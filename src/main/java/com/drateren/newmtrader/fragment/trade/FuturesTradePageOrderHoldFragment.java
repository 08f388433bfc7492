/*
 * Shows the open positions held in the trader data feed's floating-profit object. A tap on a row
 * goes to a listener, and each row has a menu to close the position or open the stop-loss window.
 * initView subscribes to the feed and to its floating profit, then builds headers, list and
 * adapter in that order. Notifications post message 0 to a handler, which reloads unless a finger
 * is on the rows. The order page calls afterShowHoldPage and the event bus subscriber to re-mark
 * the row of the contract being ordered. getHoldList exposes the live list to the order checks.
 */
package com.drateren.newmtrader.fragment.trade;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.trade.AddViewUtil;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.businessmodel.db.TradeListSetBean;
import com.dalverix.android.common.db.beandao.TradeListSetDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.listener.OnFuturesHoldItemClickListener;
import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener;
import com.dalverix.android.common.socketserver.trader.EnergyExchangeTraderOrder;
import com.dalverix.android.common.socketserver.trader.TraderOrder;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.MyRecyclerLinearLayoutManager;
import com.dalverix.android.common.view.popup.CustomYingSunPop;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.adapter.FuturesTradeOrderHolderAdapter;
import com.drateren.newmtrader.customview.CustomScrollView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 国际期货下单页的持仓列表 (tab 0 of FuturesTradOrderFragment). The rows are the feed's floating
 * profit hold list; the columns come from the trade list settings ("futures", "hold"). A tapped
 * row opens its menu: close at the counterparty price, close at the market price, or stop-loss /
 * take-profit.
 */
public class FuturesTradePageOrderHoldFragment extends BaseFragment implements Observer,
        OnRecyclerViewItemClickListener {

    /**
     * Set by newInstance, or created in initView when null.
     */
    private TraderOrder traderOrder;
    private EnergyExchangeTraderOrder energyExchangeTraderOrder;
    private TraderDataFeed traderDataFeed;

    /**
     * Also returned by getHoldList and held by the adapter, so all of them see each reload.
     */
    private final ArrayList<OrderStatusInfo> holdList = new ArrayList<>();
    /**
     * Per-row menu state, keyed by a string built from exchange, contract and buy/sell side. New
     * keys start false and old keys are never removed.
     */
    private final ArrayMap<String, Boolean> showMap = new ArrayMap<>();
    private List<TradeListSetBean> tradeListSetBeanList;
    private FuturesTradeOrderHolderAdapter holdAdapter;
    /**
     * Returned by the recycler setup in initView and handed to the adapter.
     */
    private MyRecyclerLinearLayoutManager linearLayoutManager;

    private LinearLayout llTitle;
    private RecyclerView rvHold;
    private View llEmpty;
    private CustomScrollView customScrollView;

    private OnFuturesHoldItemClickListener onFuturesHoldItemClickListener;

    public static FuturesTradePageOrderHoldFragment newInstance(TraderOrder traderOrder, EnergyExchangeTraderOrder energyExchangeTraderOrder) {
        FuturesTradePageOrderHoldFragment fragment = new FuturesTradePageOrderHoldFragment();
        fragment.traderOrder = traderOrder;
        fragment.energyExchangeTraderOrder = energyExchangeTraderOrder;
        return fragment;
    }

    public void setOnFuturesHoldItemClickListener(OnFuturesHoldItemClickListener onFuturesHoldItemClickListener) {
        this.onFuturesHoldItemClickListener = onFuturesHoldItemClickListener;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_futures_trade_page_order_hold;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bindView(view);
        initView();
        return view;
    }

    private void bindView(View view) {
        llTitle = view.findViewById(R.id.ll_title);
        rvHold = view.findViewById(R.id.rv_hold);
        llEmpty = view.findViewById(R.id.ll_empty);
        customScrollView = view.findViewById(R.id.fragment_cfuture_scrollview);
    }

    private void initView() {
        if (traderOrder == null) {
            traderOrder = new TraderOrder(getActivity());
        }
        if (energyExchangeTraderOrder == null) {
            energyExchangeTraderOrder = new EnergyExchangeTraderOrder(getActivity());
        }
        linearLayoutManager = ActivityUtils.setRecyclerViewVertical3(getActivity(), rvHold);
        // Created in onCreateView, so its messages run on the UI thread.
        baseHandler = new HoldHandler(this);
        traderDataFeed = TraderDataFeedFactory.getInstances(getActivity());
        traderDataFeed.addObserver(this);
        // The floating profit may not exist yet; then only the feed's own notifications arrive.
        if (traderDataFeed.getFloatingProfit() != null) {
            traderDataFeed.getFloatingProfit().addObserver(this);
        }
        // Headers first, so tradeListSetBeanList is ready for the adapter constructor.
        addTitleView();
        loadHoldList();
        setAdapter();
    }

    private void addTitleView() {
        tradeListSetBeanList = AccessDbManager.create(TradeListSetDao.class).getListBean("futures", "hold", true, false);
        // Clearing first keeps repeated calls from duplicating the header cells.
        llTitle.removeAllViews();
        for (TradeListSetBean bean : tradeListSetBeanList) {
            llTitle.addView(AddViewUtil.Companion.addTradeListTitleView(getActivity(), bean));
        }
    }

    private void setAdapter() {
        // Null on the first call and after onDestroyView, so a new view gets its own adapter.
        if (holdAdapter == null) {
            holdAdapter = new FuturesTradeOrderHolderAdapter(getActivity(), R.layout.item_futurestradeorderhold, holdList,
                    linearLayoutManager, traderDataFeed, tradeListSetBeanList, customScrollView);
            holdAdapter.setShowMap(showMap);
            holdAdapter.setOnRecyclerViewItemClickListener(this);
            holdAdapter.setBtnMenuShowListener(new FuturesTradeOrderHolderAdapter.OnBtnMenuShowListener() {
                @Override
                public void onBtnClick(String type, int position) {
                    afterClickMenu(type, position);
                }

                @Override
                public void onBtnMenushowListener(boolean isShow) {
                    // While a menu is open the outer scroll view keeps its position.
                    customScrollView.setOnTouchListener((v, event) -> isShow);
                }
            });
            rvHold.setAdapter(holdAdapter);
        } else {
            // Later calls only swap the column settings.
            holdAdapter.setTradeListSetBeanList(tradeListSetBeanList);
        }
        updateEmpty();
    }

    /**
     * The three menu buttons of a hold row. A China energy exchange contract closes through
     * EnergyExchangeTraderOrder (open/close flags), every other through TraderOrder.
     */
    private void afterClickMenu(String type, int position) {
        // The list may have been reloaded since the menu was drawn, so a stale position is
        // ignored.
        if (position < 0 || position >= holdList.size()) {
            return;
        }
        // No close order is sent while the connection is down; a toast is shown instead.
        if (traderDataFeed == null || !traderDataFeed.isConnrcted()) {
            ToastUtil.showShort(getString(R.string.orderpage_tradorder_tradebreak));
            return;
        }
        OrderStatusInfo info = holdList.get(position);
        if (TextUtils.equals("type_dui_jia_ping_cang", type) || TextUtils.equals("type_shi_jia_ping_cang", type)) {
            // True for the counterparty-price close, false for the market-price close.
            boolean isDuiJia = TextUtils.equals("type_dui_jia_ping_cang", type);
            if (TradeUtil.isEnergyInfo(info)) {
                // The whole hold list goes along with the tapped position for the energy exchange
                // check.
                energyExchangeTraderOrder.pingCangOrderingCheck(getActivity(), info, holdList, isDuiJia, false);
            } else {
                traderOrder.pingCangOrderingCheck(info, isDuiJia);
            }
        } else if (TextUtils.equals("type_zhi_yin_sun", type)) {
            showYingSunPop(info);
        }
    }

    /**
     * The stop-loss / take-profit window of a hold row (CustomYingSunPop).
     */
    private void showYingSunPop(OrderStatusInfo info) {
        // The window needs an attached activity and the fragment's root view as its anchor;
        // without them nothing opens.
        if (getActivity() == null || getView() == null) {
            return;
        }
        CustomYingSunPop pop = new CustomYingSunPop(getActivity(), getString(R.string.zhiyingsun_pagetitle), null, null);
        pop.setHoldInfo(info);
        // Centred over the fragment's root view with no offset.
        pop.showAtLocation(getView(), android.view.Gravity.CENTER, 0, 0);
    }

    /**
     * 从持仓浮动盈亏中获取列表数据. The list is refilled in place: the adapter holds it.
     */
    private void loadHoldList() {
        if (traderDataFeed == null || traderDataFeed.getFloatingProfit() == null) {
            return;
        }
        // Without a floating profit the method returns early and the previous rows stay.
        ArrayList<OrderStatusInfo> list = traderDataFeed.getFloatingProfit().getChicangList();
        holdList.clear();
        if (list != null) {
            // The copy holds the source list's own lock, so a writer that locks the same list
            // cannot change it in the middle of the copy.
            synchronized (list) {
                holdList.addAll(list);
            }
        }
        for (OrderStatusInfo info : holdList) {
            String key = StringUtils.combineString4(info.exchangeNo, info.contractNo, info.buySale, "");
            // Only new keys get false, so an opened menu survives a reload.
            if (!showMap.containsKey(key)) {
                showMap.put(key, false);
            }
        }
    }

    private void updateEmpty() {
        if (llEmpty != null) {
            llEmpty.setVisibility(holdList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The hold list the order checks need (open/close of the energy exchanges).
     */
    public ArrayList<OrderStatusInfo> getHoldList() {
        // This is the live list, not a copy; its contents change on every refresh.
        return holdList;
    }

    /**
     * Called by the order page when this tab is shown again: reload and scroll to the ordering
     * contract.
     */
    public void afterShowHoldPage() {
        if (traderDataFeed != null) {
            // This only requests fresh positions, which arrive later through update; refresh
            // redraws the cached ones now.
            traderDataFeed.refreshHoldTotalList();
        }
        refresh();
        if (holdAdapter != null) {
            // Runs after the reload, so the marking uses the current rows.
            holdAdapter.updateSelect();
        }
    }

    /**
     * The ordering contract changed: redraw so its row is marked. The order page calls it with
     * null as well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusUtil.UpdateOrderPageShowInfo event) {
        // Delivered on the main thread; before the view exists or after it is destroyed the
        // adapter is null and the event is ignored.
        if (holdAdapter != null) {
            holdAdapter.updateSelect();
        }
    }

    /*按照交易列表设置更新标题与列表*/
    public void updateTitleView() {
        if (llTitle == null) {
            return;
        }
        addTitleView();
        setAdapter();
    }

    private void refresh() {
        if (holdAdapter == null) {
            return;
        }
        // Rows keep still while a finger is on them.
        if (holdAdapter.isDown()) {
            // A skipped update is not replayed; the next notification or onResume brings the rows
            // up to date.
            return;
        }
        loadHoldList();
        holdAdapter.notifyDataSetChanged();
        updateEmpty();
    }

    @Override
    public void update(Observable o, Object data) {
        if (data instanceof TraderTag) {
            switch (((TraderTag) data).mType) {
                // Other notification types are ignored.
                case 205: // 持仓浮动盈亏
                case 215: // 持仓
                    if (baseHandler != null) {
                        baseHandler.sendEmptyMessage(0);
                    }
                    break;
            }
        }
    }

    @Override
    public void OnRvItemClickListener(int position) {
        // The position is checked because the list may have been reloaded since the row was drawn.
        if (onFuturesHoldItemClickListener != null && position >= 0 && position < holdList.size()) {
            onFuturesHoldItemClickListener.onHoldItemClick(holdList.get(position));
        }
    }

    @Override
    public void OnRvItemLongClickListener(int position) {
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared first, so a handler message that is still pending turns into a no-op.
        holdAdapter = null;
        if (traderDataFeed != null) {
            traderDataFeed.deleteObserver(this);
            if (traderDataFeed.getFloatingProfit() != null) {
                traderDataFeed.getFloatingProfit().deleteObserver(this);
            }
        }
    }

    /**
     * Static and holding the fragment weakly, so queued messages do not keep it alive. Only what
     * == 0 triggers a refresh.
     */
    private static class HoldHandler extends Handler {
        private final WeakReference<FuturesTradePageOrderHoldFragment> weakReference;

        HoldHandler(FuturesTradePageOrderHoldFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            FuturesTradePageOrderHoldFragment fragment = weakReference.get();
            if (fragment != null && msg.what == 0) {
                fragment.refresh();
            }
        }
    }
}
