/*
 * Lists the account's working orders from the trader data feed. Tapping a row reports that order
 * to a listener, and each row can show modify and cancel buttons. initView fills in any missing
 * order senders, subscribes to the feed, then builds the headers, the list and the adapter in that
 * order. Feed notifications post message 0 to a handler, and the handler reloads the list, redraws
 * and toggles the empty view. The static afterClickBtn and showModifyPopupWindow need only an
 * activity, the order senders and the order, so other screens can call them too. onDestroyView
 * unsubscribes and drops the adapter, so the next view gets a fresh one.
 */
package com.drateren.newmtrader.fragment.trade;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.business.trade.AddViewUtil;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.db.TradeListSetBean;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.OptionsDao;
import com.dalverix.android.common.db.beandao.TradeListSetDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.listener.OnFuturesGuadanItemClickListener;
import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener;
import com.dalverix.android.common.socketserver.trader.EnergyExchangeTraderOrder;
import com.dalverix.android.common.socketserver.trader.TraderOrder;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.MyRecyclerLinearLayoutManager;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.adapter.FuturesTradeOrderGuadanAdapter;
import com.drateren.newmtrader.customview.CustomScrollView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 国际期货下单页的挂单列表 (tab 1 of FuturesTradOrderFragment): the working orders of the feed, with
 * modify and cancel buttons on the tapped row. Columns: trade list settings ("futures", "guadan").
 */
public class FuturesTradePageOrderGuadanFragment extends BaseFragment implements Observer,
        OnRecyclerViewItemClickListener {

    /**
     * Set by newInstance, or created in initView when it is still null.
     */
    private TraderOrder traderOrder;
    private EnergyExchangeTraderOrder energyExchangeTraderOrder;
    /**
     * Always taken from the factory in initView; this tab subscribes to the feed only, not to its
     * floating profit.
     */
    private TraderDataFeed traderDataFeed;

    /**
     * The adapter holds this list by reference; it is refilled in place and never replaced.
     */
    private final ArrayList<OrderResponseInfo> guadanList = new ArrayList<>();
    /**
     * Keyed by the order's systemNo; the same map is handed to the adapter. New orders get false
     * here, and entries are never removed, so a row keeps its state across reloads.
     */
    private final ArrayMap<String, Boolean> showBtnMap = new ArrayMap<>();
    private List<TradeListSetBean> tradeListSetBeanList;
    private FuturesTradeOrderGuadanAdapter guadanAdapter;

    private LinearLayout llTitle;
    private RecyclerView rvGuadan;
    private View llEmpty;
    private CustomScrollView customScrollView;

    /**
     * May stay null; row taps are then ignored.
     */
    private OnFuturesGuadanItemClickListener onFuturesGuadanItemClickListener;

    public static FuturesTradePageOrderGuadanFragment newInstance(TraderOrder traderOrder, EnergyExchangeTraderOrder energyExchangeTraderOrder) {
        FuturesTradePageOrderGuadanFragment fragment = new FuturesTradePageOrderGuadanFragment();
        fragment.traderOrder = traderOrder;
        fragment.energyExchangeTraderOrder = energyExchangeTraderOrder;
        return fragment;
    }

    public void setOnFuturesGuadanItemClickListener(OnFuturesGuadanItemClickListener onFuturesGuadanItemClickListener) {
        this.onFuturesGuadanItemClickListener = onFuturesGuadanItemClickListener;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_futures_trade_page_order_guadan;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        llTitle = view.findViewById(R.id.ll_title);
        rvGuadan = view.findViewById(R.id.rv_guadan);
        llEmpty = view.findViewById(R.id.ll_empty);
        customScrollView = view.findViewById(R.id.fragment_cfuture_scrollview);
        initView();
        return view;
    }

    private void initView() {
        if (traderOrder == null) {
            // Fallback for a fragment created without newInstance or with null senders.
            traderOrder = new TraderOrder(getActivity());
        }
        if (energyExchangeTraderOrder == null) {
            energyExchangeTraderOrder = new EnergyExchangeTraderOrder(getActivity());
        }
        ActivityUtils.setRecyclerViewVertical3(getActivity(), rvGuadan);
        baseHandler = new GuadanHandler(this);
        traderDataFeed = TraderDataFeedFactory.getInstances(getActivity());
        traderDataFeed.addObserver(this);
        // Headers first, so tradeListSetBeanList exists when the adapter is built in setAdapter.
        addTitleView();
        loadGuadanList();
        setAdapter();
    }

    private void addTitleView() {
        tradeListSetBeanList = AccessDbManager.create(TradeListSetDao.class).getListBean("futures", "guadan", true, false);
        // Clearing first keeps repeated calls from duplicating the header cells.
        llTitle.removeAllViews();
        for (TradeListSetBean bean : tradeListSetBeanList) {
            llTitle.addView(AddViewUtil.Companion.addTradeListTitleView(getActivity(), bean));
        }
    }

    private void setAdapter() {
        // Null on the first call and again after onDestroyView, so each new view gets its own
        // adapter bound to its own RecyclerView.
        if (guadanAdapter == null) {
            guadanAdapter = new FuturesTradeOrderGuadanAdapter(getActivity(), R.layout.item_futurestradeorderguadan, guadanList,
                    tradeListSetBeanList, customScrollView);
            guadanAdapter.setShowBtnMap(showBtnMap);
            guadanAdapter.setOnRecyclerViewItemClickListener(this);
            guadanAdapter.setOnBtnShowListener((action, position) -> {
                // The list can be refilled between drawing a row and tapping its button, so a
                // stale position outside the list is dropped.
                if (position >= 0 && position < guadanList.size()) {
                    afterClickBtn(getActivity(), traderOrder, energyExchangeTraderOrder, action, guadanList.get(position));
                }
            });
            rvGuadan.setAdapter(guadanAdapter);
        } else {
            // Later calls only swap the column settings; the adapter and its list stay in place.
            guadanAdapter.setTradeListSetBeanList(tradeListSetBeanList);
        }
        // Runs on both paths, so the placeholder matches the list after the first build as well.
        updateEmpty();
    }

    /**
     * "modified_order" opens the modify window, "take_back_order" cancels (after the order
     * object's own confirmation). Shared with the orders tab.
     */
    static void afterClickBtn(Activity activity, TraderOrder traderOrder, EnergyExchangeTraderOrder energyOrder,
                              String action, OrderResponseInfo info) {
        // A detached fragment passes a null activity; then nothing happens and no message is
        // shown.
        if (activity == null || info == null) {
            return;
        }
        TraderDataFeed feed = TraderDataFeedFactory.getInstances(activity);
        // No order is sent while the trading connection is down; the user gets a toast instead.
        if (feed == null || !feed.isConnrcted()) {
            ToastUtil.showShort(activity.getString(R.string.orderpage_tradorder_tradebreak));
            return;
        }
        if (TextUtils.equals("take_back_order", action)) {
            // Energy exchange orders are cancelled through their own sender, and all others
            // through TraderOrder. Actions other than these two strings are ignored.
            if (TradeUtil.isEnergyInfo(info)) {
                energyOrder.cancelOrderingCheck(activity, info);
            } else {
                traderOrder.cancelOrderingCheck(info);
            }
        } else if (TextUtils.equals("modified_order", action)) {
            showModifyPopupWindow(activity, traderOrder, info);
        }
    }

    /**
     * 改单窗口 (layout dialog_modify_order): price, quantity and trigger price, filled from the
     * order; the trigger row only for stop orders. Confirm hands the fields to
     * TraderOrder.modityOrderingCheck, which checks them and sends the change.
     */
    static void showModifyPopupWindow(Activity activity, TraderOrder traderOrder, OrderResponseInfo info) {
        // The contract key is exchange code and contract code joined, e.g. "AB" and "12" give
        // "AB12"; the futures table is tried first, then the options table.
        ContractInfo contractInfo = AccessDbManager.create(FuturesDao.class).getContractInfoByPrimaryKey(info.exchangeCode + info.code);
        if (contractInfo == null) {
            contractInfo = AccessDbManager.create(OptionsDao.class).getContractInfoByPrimaryKey(info.exchangeCode + info.code);
        }
        // Without contract data the window is not opened.
        if (contractInfo == null) {
            ToastUtil.showShort(activity.getString(R.string.orderpage_no_contractinfo));
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_modify_order, null);
        Button btnConfirm = view.findViewById(R.id.dialog_btn_confirm);
        Button btnCancel = view.findViewById(R.id.dialog_btn_cancel);
        btnConfirm.setText(activity.getString(R.string.dialog_button_confirm));
        btnCancel.setText(activity.getString(R.string.dialog_button_cancel));
        EditText orderPrice = view.findViewById(R.id.dialog_edit_text_orderprice);
        EditText orderNum = view.findViewById(R.id.dialog_edit_text_ordernum);
        EditText orderTrigger = view.findViewById(R.id.dialog_edit_text_triggerprice);
        LinearLayout orderTriggerLayout = view.findViewById(R.id.dialog_edit_text_triggerprice_layout);
        orderPrice.setText(info.orderPrice);
        // The quantity shows orderNumber, or orderVol when orderNumber is empty.
        orderNum.setText(CommonUtils.isEmpty(info.orderNumber) ? info.orderVol : info.orderNumber);
        orderTrigger.setText(info.triggerPrice);
        // The row is hidden by string comparison: only an empty value or exactly "0" hides it, so
        // it stays visible for any other text.
        if (CommonUtils.isEmpty(info.triggerPrice) || "0".equals(info.triggerPrice)) {
            orderTriggerLayout.setVisibility(View.GONE);
        }
        // The last argument makes the window focusable, so its edit fields take keyboard input and
        // an outside touch can close it.
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // Copied into a final local because contractInfo is reassigned above and the lambda needs
        // an effectively final value.
        final ContractInfo finalContractInfo = contractInfo;
        btnCancel.setOnClickListener(v -> popupWindow.dismiss());
        // The window is passed on with the fields; this method does not close it on confirm
        // itself.
        btnConfirm.setOnClickListener(v -> traderOrder.modityOrderingCheck(popupWindow, info, finalContractInfo, orderPrice, orderNum, orderTrigger));
        // Shown centred over the whole activity window, 50 pixels lower.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 50);
        // The background is dimmed while the window is open, and the dismiss listener restores
        // full opacity however the window closes.
        CommonUtils.backgroundAlpha(activity, 0.5f);
        popupWindow.setOnDismissListener(() -> CommonUtils.backgroundAlpha(activity, 1.0f));
    }

    private void loadGuadanList() {
        // Without a feed the previous rows are kept.
        if (traderDataFeed == null) {
            return;
        }
        ArrayList<OrderResponseInfo> list = traderDataFeed.getGuadanInfoList();
        guadanList.clear();
        if (list != null) {
            guadanList.addAll(list);
        }
        for (OrderResponseInfo info : guadanList) {
            // Only orders not seen before get false, so a row whose buttons were opened stays open
            // after a reload.
            if (!showBtnMap.containsKey(info.systemNo)) {
                showBtnMap.put(info.systemNo, false);
            }
        }
    }

    private void updateEmpty() {
        if (llEmpty != null) {
            llEmpty.setVisibility(guadanList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private void refresh() {
        // Null before the view exists and after onDestroyView; a handler message that arrives late
        // then does nothing.
        if (guadanAdapter == null) {
            return;
        }
        loadGuadanList();
        guadanAdapter.notifyDataSetChanged();
        updateEmpty();
    }

    /*按照交易列表设置更新标题与列表*/
    public void updateTitleView() {
        if (llTitle == null) {
            return;
        }
        addTitleView();
        setAdapter();
    }

    @Override
    public void update(Observable o, Object data) {
        if (data instanceof TraderTag) {
            switch (((TraderTag) data).mType) {
                case 203: // 下单
                case 206: // 成交
                case 208: // 撤单
                case 209: // 改单
                case 212: // 委托状态
                case 213: // 挂单列表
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
        if (onFuturesGuadanItemClickListener != null && position >= 0 && position < guadanList.size()) {
            onFuturesGuadanItemClickListener.onGuadanItemClick(guadanList.get(position));
        }
    }

    @Override
    public void OnRvItemLongClickListener(int position) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Covers show and hide switching between the order page's tabs, where onResume is not
        // called again.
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
        // Dropping the adapter makes late refreshes no-ops and makes setAdapter build a new one
        // for the next view.
        guadanAdapter = null;
    }

    /**
     * Static and holding the fragment weakly, so pending messages do not keep it alive. Only what
     * == 0 triggers a refresh.
     */
    private static class GuadanHandler extends Handler {
        private final WeakReference<FuturesTradePageOrderGuadanFragment> weakReference;

        GuadanHandler(FuturesTradePageOrderGuadanFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            FuturesTradePageOrderGuadanFragment fragment = weakReference.get();
            if (fragment != null && msg.what == 0) {
                fragment.refresh();
            }
        }
    }
}
