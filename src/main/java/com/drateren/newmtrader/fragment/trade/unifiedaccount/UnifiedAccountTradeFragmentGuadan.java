/*
 * Keeps a copy of the pending orders the parent pushes and shows them through
 * UnifiedAccountTradeAdapterGuadan, with headers from the "unified"/"guadan" column settings.
 * showMap holds one button-visibility flag per system number and is shared with the adapter. The
 * adapter reports button taps back with the row position and a stock flag. The static
 * afterClickBtn and showModifyPopupWindow need only an Activity. Cancel picks a trader by stock,
 * energy or other futures. Modify looks up the contract, fills a popup window and hands the edited
 * values to the matching trader's check.
 */
package com.drateren.newmtrader.fragment.trade.unifiedaccount;

import android.app.Activity;
import android.os.Bundle;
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
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.trade.AddViewUtil;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.db.TradeListSetBean;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.OptionsDao;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.TradeListSetDao;
import com.dalverix.android.common.db.beandao.UpperTickDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.socketserver.trader.EnergyExchangeTraderOrder;
import com.dalverix.android.common.socketserver.trader.StockTraderOrder;
import com.dalverix.android.common.socketserver.trader.TraderOrder;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.utils.UpperTickUtil;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.adapter.UnifiedAccountTradeAdapterGuadan;
import com.drateren.newmtrader.customview.CustomScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 统一账户交易页的挂单列表 (bottom tab 1 of UnifiedAccountTradeFragment): futures and stock working
 * orders from the unified floating profit, pushed in by the parent through setGuadanList. A
 * tapped row shows modify and cancel; stock orders go through StockTraderOrder, futures orders
 * through TraderOrder (EnergyExchangeTraderOrder for the China energy exchanges).
 */
public class UnifiedAccountTradeFragmentGuadan extends BaseFragment {

    /**
     * The adapter holds this same list instance, so it is refilled in place.
     */
    private final ArrayList<OrderResponseInfo> guadanList = new ArrayList<>();
    /**
     * Button-visibility flag per system number, shared with the adapter. Existing flags keep their
     * value across refreshes.
     */
    private final ArrayMap<String, Boolean> showMap = new ArrayMap<>();
    private List<TradeListSetBean> tradeListSetBeanList;
    private UnifiedAccountTradeAdapterGuadan adapter;

    private LinearLayout llTitle;
    private RecyclerView rvGuadan;
    private View llEmpty;
    private CustomScrollView customScrollView;

    public static UnifiedAccountTradeFragmentGuadan newInstance() {
        return new UnifiedAccountTradeFragmentGuadan();
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_unified_account_trade_guadan;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        llTitle = view.findViewById(R.id.ll_title_unified_guadan);
        rvGuadan = view.findViewById(R.id.rv_guadan);
        llEmpty = view.findViewById(R.id.ll_empty);
        customScrollView = view.findViewById(R.id.fragment_cfuture_scrollview);
        ActivityUtils.setRecyclerViewVertical3(getActivity(), rvGuadan);
        addTitleView();
        // Reset so that a recreated view gets a new adapter bound to its new RecyclerView.
        adapter = null;
        setAdapter();
        return view;
    }

    private void addTitleView() {
        // Header cells are removed first, so re-reading the column set does not duplicate them.
        tradeListSetBeanList = AccessDbManager.create(TradeListSetDao.class).getListBean("unified", "guadan", true, false);
        llTitle.removeAllViews();
        for (TradeListSetBean bean : tradeListSetBeanList) {
            llTitle.addView(AddViewUtil.Companion.addTradeListTitleView(getActivity(), bean));
        }
    }

    private void setAdapter() {
        if (adapter == null) {
            adapter = new UnifiedAccountTradeAdapterGuadan(getActivity(), R.layout.item_unified_account_trade_guadan, guadanList,
                    tradeListSetBeanList, customScrollView);
            adapter.setShowMap(showMap);
            // Row taps and long presses are ignored; only the button callback acts.
            adapter.setOnRecyclerViewItemClickListener(new com.dalverix.android.common.listener.OnRecyclerViewItemClickListener() {
                @Override
                public void OnRvItemClickListener(int position) {
                }

                @Override
                public void OnRvItemLongClickListener(int position) {
                }
            });
            // Here the adapter supplies the stock flag; the orders tab works it out from exchange
            // and code itself.
            adapter.setOnBtnShowListener((clickBtnType, pos, isStock) -> {
                // The bounds check drops positions that no longer exist after a refresh.
                if (pos >= 0 && pos < guadanList.size()) {
                    afterClickBtn(getActivity(), clickBtnType, guadanList.get(pos), isStock);
                }
            });
            rvGuadan.setAdapter(adapter);
        } else {
            adapter.setTradeListSetBeanList(tradeListSetBeanList);
        }
        updateEmpty();
    }

    /**
     * "take_back_order" cancels, "modified_order" opens the modify window. Shared with the orders
     * tab of the unified account.
     */
    public static void afterClickBtn(Activity activity, String action, OrderResponseInfo info, boolean isStock) {
        // A missing activity or order does nothing.
        if (activity == null || info == null) {
            return;
        }
        // Action strings other than these two are ignored.
        if (TextUtils.equals("take_back_order", action)) {
            if (isStock) {
                new StockTraderOrder(activity).cancelOrderingCheck(info);
            } else if (TradeUtil.isEnergyInfo(info)) {
                new EnergyExchangeTraderOrder(activity).cancelOrderingCheck(activity, info);
            } else {
                new TraderOrder(activity).cancelOrderingCheck(info);
            }
        } else if (TextUtils.equals("modified_order", action)) {
            showModifyPopupWindow(activity, info, isStock);
        }
    }

    /**
     * 改单窗口 (dialog_modify_order) filled from the order. Stocks have no trigger price and are
     * checked with the lot size and tick table of the stock.
     */
    static void showModifyPopupWindow(Activity activity, OrderResponseInfo info, boolean isStock) {
        // The key is exchange code plus contract code, the same form used for
        // Global.contractMarketMap.
        String key = StringUtils.combineString(info.exchangeCode, info.code);
        ContractInfo contractInfo;
        // Stocks are looked up in the stock table. Futures are looked up in the futures table,
        // then in the options table when not found there.
        if (isStock) {
            contractInfo = AccessDbManager.create(StockDao.class).getContractInfoByStockNo(key);
        } else {
            contractInfo = AccessDbManager.create(FuturesDao.class).getContractInfoByPrimaryKey(key);
            if (contractInfo == null) {
                contractInfo = AccessDbManager.create(OptionsDao.class).getContractInfoByPrimaryKey(key);
            }
        }
        // An unknown contract shows a toast and opens no window.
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
        // The quantity falls back to orderVol when orderNumber is empty.
        orderNum.setText(CommonUtils.isEmpty(info.orderNumber) ? info.orderVol : info.orderNumber);
        orderTrigger.setText(info.triggerPrice);
        // The trigger row is hidden for stocks and for an empty or "0" trigger. The field is still
        // filled, so the futures check reads the original value.
        if (isStock || CommonUtils.isEmpty(info.triggerPrice) || "0".equals(info.triggerPrice)) {
            orderTriggerLayout.setVisibility(View.GONE);
        }
        // The last argument makes the window focusable so its text fields take input, and touching
        // outside dismisses it.
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        final ContractInfo finalContractInfo = contractInfo;
        btnCancel.setOnClickListener(v -> popupWindow.dismiss());
        btnConfirm.setOnClickListener(v -> {
            if (isStock) {
                // The lot size is read again at confirm time, and a value of 0 becomes 100.
                int lotSize = UpperTickUtil.getStockCountUpperTick(AccessDbManager.create(StockDao.class), key);
                // The tick table is read straight from the database here, not through
                // Global.excListMap. The cached quote is null when none is held for the key. The
                // popup window itself is passed along to the check.
                new StockTraderOrder(activity).modityOrderCheck(false, finalContractInfo, info, orderNum.getText().toString().trim(),
                        lotSize == 0 ? 100 : lotSize, orderPrice.getText().toString().trim(), 1,
                        AccessDbManager.create(UpperTickDao.class).getExcListByupperTickCode(finalContractInfo.getUpperTickCode()),
                        Global.contractMarketMap.get(key), popupWindow);
            } else {
                // The futures check receives the edit fields themselves rather than their text.
                new TraderOrder(activity).modityOrderingCheck(popupWindow, info, finalContractInfo, orderPrice, orderNum, orderTrigger);
            }
        });
        // Centred on the decor view, offset 50 pixels down.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 50);
        CommonUtils.backgroundAlpha(activity, 0.5f);
        // Restores full alpha on every dismissal, including an outside touch, which undoes the
        // dimming set just above.
        popupWindow.setOnDismissListener(() -> CommonUtils.backgroundAlpha(activity, 1.0f));
    }

    private void updateEmpty() {
        if (llEmpty != null) {
            llEmpty.setVisibility(guadanList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The parent pushes the cached pending list in; the list is copied so the feed's own list is
     * never changed here.
     */
    public void setGuadanList(List<OrderResponseInfo> list) {
        guadanList.clear();
        // A null list empties the tab.
        if (list != null) {
            guadanList.addAll(list);
        }
        // Orders new to the list get a false flag; existing flags are kept.
        for (OrderResponseInfo info : guadanList) {
            if (!showMap.containsKey(info.systemNo)) {
                showMap.put(info.systemNo, false);
            }
        }
        // Before onCreateView the adapter is null, and the rows appear once it is built on this
        // list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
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
}
