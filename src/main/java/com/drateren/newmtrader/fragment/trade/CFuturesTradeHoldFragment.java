/*
 * Shows the account's China futures holdings in a list and lets the user close or reverse a
 * holding from each row's menu. initView registers the fragment as an observer of the shared trade
 * data feed and of its floating-profit object. A TraderTag of type 505 posts message 0 to the
 * handler, which reloads holdList from the floating-profit holding list and redraws the adapter. A
 * menu click checks the connection and the contract, and pingcang then picks the direction and
 * price, shows a confirm dialog, and sends the orders through CfTradeOrder. showMap is shared with
 * the adapter, and onDestroyView removes both observers.
 */
package com.drateren.newmtrader.fragment.trade;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.listener.ICfHoldItemClickListener;
import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener;
import com.dalverix.android.common.socketserver.trader.CfTradeOrder;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.ChinaFuturesTradeDataFeed;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.ChinaFuturesTradeDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfHoldResponceInfo;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.MyRecyclerLinearLayoutManager;
import com.dalverix.android.common.view.dialog.AccessDialog;
import com.drateren.beans.Constants;
import com.drateren.beans.MarketInfo;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.adapter.CFuturesTradeHoldAdapter;
import com.drateren.newmtrader.customview.CustomScrollView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 中期所交易持仓列表内容
 */
public class CFuturesTradeHoldFragment extends BaseFragment implements Observer, OnRecyclerViewItemClickListener {

    private RecyclerView rvHold;
    private CfTradeOrder cfTradeOrder;
    private ChinaFuturesTradeDataFeed chinaFuturesTradeDataFeed;
    /**
     * This is the same list instance handed to the adapter, so it is refilled in place by clear
     * and addAll and never reassigned; a new list would leave the adapter drawing the old one.
     */
    private List<CfHoldResponceInfo.RequestDataBean> holdList;
    private CFuturesTradeHoldAdapter adapter;
    /**
     * Keyed by instrument ID concatenated with position direction, and shared with the adapter
     * through setShowMap. Each new key starts at false, existing keys keep their value, and
     * nothing here removes keys.
     */
    private ArrayMap<String, Boolean> showMap = new ArrayMap<>();
    private Dialog alertDialog;
    private int selectedPosition;
    private TextView rvTraderOrderHoldTitlePosition;
    private TextView rvTraderOrderHoldTitleClose;
    private LinearLayout ll_hold;
    private LinearLayout ll_title;
    private TextView rvTraderOrderHoldTitleContract;
    private TextView rvTraderOrderHoldTitleDuokong;
    private TextView rvTraderOrderHoldTitleProfit;
    private TextView rvTraderOrderHoldTitleOpenprice;
    private View v_hold_line1;
    private View v_hold_line2;
    private View v_title_line1;
    private View v_title_line2;
    private View v_title_line3;
    private View v_title_line4;
    private View v_title_line5;
    private View v_title_line6;
    private View v_title_line7;

    public static CFuturesTradeHoldFragment newInstance() {
        return new CFuturesTradeHoldFragment();
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_cfutures_trade_hold;
    }

    /**
     * Told of the tapped holding on both a plain row click and a menu button click; it may be
     * null, so each use is guarded.
     */
    private ICfHoldItemClickListener iCfHoldItemClickListener;

    public void setiCfHoldItemClickListener(ICfHoldItemClickListener iCfHoldItemClickListener) {
        this.iCfHoldItemClickListener = iCfHoldItemClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindView has to run before initView, because initView resizes the title views and
        // attaches the adapter to rvHold and customScrollView.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bindView(view);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds holdList from the feed's current holding list whenever the fragment returns to
        // the foreground, then redraws the rows.
        loadChicangList();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        // The layout manager returned here is also passed to the adapter.
        MyRecyclerLinearLayoutManager linearLayoutManager = ActivityUtils.setRecyclerViewVertical3(getActivity(), rvHold);
        //消息处理器
        baseHandler = new CfHoldHandler(this);
        holdList = new ArrayList<>();
        cfTradeOrder = new CfTradeOrder(getActivity());
        chinaFuturesTradeDataFeed = ChinaFuturesTradeDataFeedFactory.getInstances(getActivity());
        //获取持仓获取浮动盈亏
        chinaFuturesTradeDataFeed.addObserver(this);
        chinaFuturesTradeDataFeed.getFloatingProfit().addObserver(this);

        // With US English, the position and close title columns are widened to 96dp and 80dp;
        // dip2px converts those values to pixels for the screen density.
        if (Global.appUseUSLanguage) {
            ViewGroup.LayoutParams layoutParams = rvTraderOrderHoldTitlePosition.getLayoutParams();
            layoutParams.width = DensityUtil.dip2px(getContext(), 96);
            rvTraderOrderHoldTitlePosition.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams layoutParams1 = rvTraderOrderHoldTitleClose.getLayoutParams();
            layoutParams1.width = DensityUtil.dip2px(getContext(), 80);
            rvTraderOrderHoldTitleClose.setLayoutParams(layoutParams1);
        }

        initAdapter(linearLayoutManager);
    }

    private CustomScrollView customScrollView;
    private void initAdapter(MyRecyclerLinearLayoutManager linearLayoutManager) {
        // holdList is still empty here, so the loop below adds no keys; keys are added later by
        // loadChicangList.
        adapter = new CFuturesTradeHoldAdapter(getActivity(), R.layout.item_cfuturestradehold, holdList, CFuturesTradeHoldFragment.this, linearLayoutManager);
        for (CfHoldResponceInfo.RequestDataBean requestDataBean : holdList) {
            showMap.put(requestDataBean.getInstrumentID() + requestDataBean.getPosiDirection(), false);
        }
        adapter.setShowMap(showMap);
        adapter.setOnMenuBtnListener(new CFuturesTradeHoldAdapter.OnMenuBtnShowListener() {
            @Override
            public void onMenuBtnShow(boolean show) {
                // While a row menu is shown, the listener returns true and consumes every touch,
                // so the scroll view does not scroll. When the menu hides, it returns false and
                // touches pass through. Each call replaces the previous listener.
                customScrollView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return show;
                    }
                });
            }

            @Override
            public void onMenuBtnClick(String actionType, int position) {
                // position indexes holdList. The listener is told before any check, so the
                // selection follows the tap even when the close is refused below.
                selectedPosition = position;
                if (iCfHoldItemClickListener != null) {
                    iCfHoldItemClickListener.onCfHoldItemClick(holdList.get(position));
                }
                synchronized (holdList) {
                    try {
                        if (null != holdList) {
                            // Closing needs a connected feed; otherwise a trade-break toast is
                            // shown and nothing is sent.
                            if (null != chinaFuturesTradeDataFeed && chinaFuturesTradeDataFeed.isConnrcted()) {
                                final CfHoldResponceInfo.RequestDataBean info = holdList.get(position);
                                // The contract must exist in the local futures table under
                                // exchange ID plus instrument ID, the same key form pingcang uses
                                // for contractMarketMap.
                                if (AccessDbManager.create(FuturesDao.class).getContractInfoByPrimaryKey(info.getExchangeID() + info.getInstrumentID()) != null) {
                                    // The action string picks the close type: the first string
                                    // gives 0, the second gives 1, and any other string gives 2
                                    // (reverse). Every branch refuses when getCanCloseOut is 0.
                                    if (TextUtils.equals("type_dui_jia_ping_cang", actionType)) {
                                        if (info.getCanCloseOut() == 0) {
                                            ToastUtil.showShort(getString(R.string.orderpage_alert8));//平仓数量不足
                                            return;
                                        }
                                        if (alertDialog != null) {
                                            alertDialog.dismiss();
                                        }
                                        pingcang(info, 0);
                                    } else if (TextUtils.equals("type_shi_jia_ping_cang", actionType)) {
                                        if (info.getCanCloseOut() == 0) {
                                            ToastUtil.showShort(getString(R.string.orderpage_alert8));//平仓数量不足
                                            return;
                                        }
                                        if (alertDialog != null) {
                                            alertDialog.dismiss();
                                        }
                                        pingcang(info, 1);
                                    } else {
                                        if (info.getCanCloseOut() == 0) {
                                            ToastUtil.showShort(getString(R.string.orderpage_alert9));//反手下单请先平仓(平仓数量不足)
                                            return;
                                        }
                                        if (alertDialog != null) {
                                            alertDialog.dismiss();
                                        }
                                        pingcang(info, 2);
                                    }
                                } else {
                                    ToastUtil.showShort(getString(R.string.orderpage_no_contractinfo));
                                }
                            } else {
                                ToastUtil.showShort(getString(R.string.orderpage_tradorder_tradebreak));
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        rvHold.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the feed also makes loadChicangList return early if a refresh message already
        // queued runs after this point.
        if (null != chinaFuturesTradeDataFeed) {
            chinaFuturesTradeDataFeed.deleteObserver(this);
            chinaFuturesTradeDataFeed.getFloatingProfit().deleteObserver(this);
            chinaFuturesTradeDataFeed = null;
        }
    }

    /**
     * Static, and holds the fragment only weakly, so queued messages do not keep a destroyed
     * fragment alive. A message is dropped once the fragment has been collected.
     */
    public static class CfHoldHandler extends Handler {
        private WeakReference<CFuturesTradeHoldFragment> weakReference;

        CfHoldHandler(CFuturesTradeHoldFragment cFuturesPositionFragment) {
            weakReference = new WeakReference<>(cFuturesPositionFragment);
        }

        @Override
        public void handleMessage(final Message msg) {
            if (null == weakReference || null == weakReference.get())
                return;
            CFuturesTradeHoldFragment cFuturesTradeHoldFragment = weakReference.get();
            // What 0 is the only code handled, and update is the only sender. The reload and the
            // redraw both run here on the handler's thread.
            if (msg.what == 0) {
                cFuturesTradeHoldFragment.loadChicangList();
                cFuturesTradeHoldFragment.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void update(Observable arg0, final Object arg1) {
        if (!(arg1 instanceof TraderTag)) {
            return;
        }
        final TraderTag data = (TraderTag) arg1;
        switch (data.mType) {
            case 505:
                if (null != baseHandler && null != holdList) {
                    baseHandler.sendEmptyMessage(0);
                }
                break;
        }
    }

    @Override
    public void OnRvItemClickListener(int position) {
        selectedPosition = position;
        if (iCfHoldItemClickListener != null){
            iCfHoldItemClickListener.onCfHoldItemClick(holdList.get(position));
        }
    }

    @Override
    public void OnRvItemLongClickListener(int position) {
    }

    /**
     * 处理平仓逻辑
     *
     * @param info
     * @param pcType 平仓类型 0：对价平仓 1：市价平仓 2：反手开仓
     */
    private void pingcang(final CfHoldResponceInfo.RequestDataBean info, int pcType) {
        // Market data is looked up by exchange ID plus instrument ID. With no key, a long toast is
        // shown; with a key mapped to null, a short toast is shown; in neither case does a dialog
        // open.
        if (Global.contractMarketMap.containsKey(info.getExchangeID() + info.getInstrumentID())) {
            MarketInfo marketInfo = Global.contractMarketMap.get(info.getExchangeID() + info.getInstrumentID());
            if (marketInfo == null) {
                ToastUtil.showShort(getString(R.string.orderpage_no_market_pincang));
                return;
            }
            // If the position direction is neither 50 nor 51, these defaults stay as they are:
            // buy, price "0", and empty strings for the title and side label.
            String dirction = Constants.TRADE_BUYSALE_BUY;// 下单方向
            String price = "0"; //买入卖出的对价
            String pctype = "";  //平仓类型字段
            String posdirction = ""; //持仓的买入卖出字段
            // Closing trades against the holding: case 50 sells and case 51 buys. For pcType 0 the
            // price is the opposite quote (buyPrice when selling, salePrice when buying). For
            // pcType 1 it is the limit price in the order's direction (limitDownPrice when
            // selling, limitUpPrice when buying).
            switch (info.getPosiDirection()) {
                case 50:
                    //买入持仓
                    dirction = Constants.TRADE_BUYSALE_SALE;
                    if (pcType == 0) {
                        price = marketInfo.buyPrice;
                        pctype = getString(R.string.orderpage_duijia_pingcang);
                        posdirction = getString(R.string.orderpage_buy);
                    } else if (pcType == 1) {
                        price = marketInfo.limitDownPrice;
                        pctype = getString(R.string.orderpage_shijia_pingcang);
                        posdirction = getString(R.string.orderpage_buy);
                    } else {
                        // isBuy is false here because the order for this holding sells; case 51
                        // below passes true.
                        price = getBackhandPrice(marketInfo, false);
                        pctype = getString(R.string.orderpage_backhand);
                        posdirction = getString(R.string.orderpage_buy);
                    }
                    break;
                case 51:
                    //卖出持仓
                    dirction = Constants.TRADE_BUYSALE_BUY;
                    if (pcType == 0) {
                        price = marketInfo.salePrice;
                        pctype = getString(R.string.orderpage_duijia_pingcang);
                        posdirction = getString(R.string.orderpage_sale);
                    } else if (pcType == 1) {
                        price = marketInfo.limitUpPrice;
                        pctype = getString(R.string.orderpage_shijia_pingcang);
                        posdirction = getString(R.string.orderpage_sale);
                    } else {
                        price = getBackhandPrice(marketInfo, true);
                        pctype = getString(R.string.orderpage_backhand);
                        posdirction = getString(R.string.orderpage_sale);
                    }
                    break;
            }

            //反手开仓时提示框内容包含价格类型和手数
            String msg;
            // For a reverse, the text includes the price-type label and getCanCloseOut twice, once
            // for the close and once for the new open. alert1 is used for sell orders and alert2
            // for buy orders. Plain closes use alert3 with the count and the held side.
            if (pcType == 2) {
                if (dirction.equals(Constants.TRADE_BUYSALE_SALE))
                    msg = String.format(getString(R.string.orderpage_alert1), getBackhandPriceMsg(), info.getCanCloseOut(), (info.getCanCloseOut()));
                else
                    msg = String.format(getString(R.string.orderpage_alert2), getBackhandPriceMsg(), info.getCanCloseOut(), info.getCanCloseOut());
            } else {
                msg = String.format(getString(R.string.orderpage_alert3), info.getCanCloseOut(), posdirction);
            }

            //平仓就弹出对话框
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            // price and dirction are reassigned above, so the lambda gets effectively final
            // copies.
            String finalPrice = price;
            String finalDirction = dirction;
            // Nothing is sent until the user confirms in this dialog.
            AccessDialog.getInstance()
                    .build(getActivity())
                    .title(pctype)
                    .message(msg)
                    .setConfirmBtnListener(() -> {
                        // SHFE and INE split the closable amount, as CfTradeOrder does: today's
                        // holding first (flag "3"), the rest as yesterday's (flag "4"), and a side
                        // with zero lots sends nothing. Every other exchange gets one order for the
                        // full closable amount with flag "2".
                        if (info.getExchangeID().equals("SHFE") || info.getExchangeID().equals("INE")) {  //如果是上期所  分开平仓
                            // Example: todayPosition 3 and canCloseOut 5 give today = 3, so 3 lots
                            // go with flag "3" and 2 lots with "4". With todayPosition 7 and
                            // canCloseOut 5, today = 5, 5 lots go with "3", and no "4" order is
                            // sent.
                            int today = Math.min(info.getTodayPosition(), info.getCanCloseOut());
                            if (today != 0) {
                                cfTradeOrder.traderOrderSend(info.getInstrumentID(), info.getExchangeID(), finalDirction, finalPrice, "" + today, "3");
                            }
                            if (info.getCanCloseOut() - today != 0) {
                                cfTradeOrder.traderOrderSend(info.getInstrumentID(), info.getExchangeID(), finalDirction, finalPrice, "" + (info.getCanCloseOut() - today), "4");
                            }
                        } else {
                            cfTradeOrder.traderOrderSend(info.getInstrumentID(), info.getExchangeID(), finalDirction, finalPrice, "" + info.getCanCloseOut(), "2");
                        }

                        // A reverse then sends a second order in the same direction, at the same
                        // price and with the same lot count, using flag "1". For example, a
                        // holding under case 50 with 5 closable lots sells 5 to close and then
                        // sells 5 more.
                        if (pcType == 2) {// 如果是反手开仓 要下开仓单
                            cfTradeOrder.traderOrderSend(info.getInstrumentID(), info.getExchangeID(), finalDirction, finalPrice, "" + info.getCanCloseOut(), "1");
                        }
                    }).show();
        } else {
            // 提示用户没有行情，不能下单；
            ToastUtil.showLong(getString(R.string.orderpage_alert4));
        }
    }


    /**
     * customScrollView is looked up here as well; the adapter's menu callback sets its touch
     * listener.
     */
    private void bindView(View view) {
        rvHold = view.findViewById(R.id.rv_hold);
        rvTraderOrderHoldTitlePosition = view.findViewById(R.id.tv_trader_order_hold_title_position);
        rvTraderOrderHoldTitleClose = view.findViewById(R.id.tv_trader_order_hold_title_close);
        ll_hold = view.findViewById(R.id.ll_hold);
        ll_title = view.findViewById(R.id.ll_title);
        rvTraderOrderHoldTitleContract = view.findViewById(R.id.tv_trader_order_hold_title_contract);
        rvTraderOrderHoldTitleDuokong = view.findViewById(R.id.tv_trader_order_hold_title_duokong);
        rvTraderOrderHoldTitleProfit = view.findViewById(R.id.tv_trader_order_hold_title_profit);
        rvTraderOrderHoldTitleOpenprice = view.findViewById(R.id.tv_trader_order_hold_title_openprice);
        v_hold_line1 = view.findViewById(R.id.v_hold_line1);
        v_hold_line2 = view.findViewById(R.id.v_hold_line2);
        v_title_line1 = view.findViewById(R.id.v_title_line1);
        v_title_line2 = view.findViewById(R.id.v_title_line2);
        v_title_line3 = view.findViewById(R.id.v_title_line3);
        v_title_line4 = view.findViewById(R.id.v_title_line4);
        v_title_line5 = view.findViewById(R.id.v_title_line5);
        v_title_line6 = view.findViewById(R.id.v_title_line6);
        v_title_line7 = view.findViewById(R.id.v_title_line7);
        customScrollView = view.findViewById(R.id.fragment_cfuture_scrollview);
    }

    /**
     * 从持仓浮动盈亏中获取列表数据
     */
    private void loadChicangList() {
        // Reads the floating-profit holding list and gives each holding not yet in showMap a false
        // entry, keeping the flags already stored. It then replaces the contents of holdList.
        // Callers must redraw the adapter themselves, as onResume and the handler do. An empty
        // feed list leaves holdList empty.
        try {
            // Returns with holdList unchanged when the feed has been released by onDestroyView or
            // the floating-profit object is missing.
            if (null == chinaFuturesTradeDataFeed || null == holdList) return;
            if (chinaFuturesTradeDataFeed.getFloatingProfit() == null) return;
            ArrayList<CfHoldResponceInfo.RequestDataBean> list = chinaFuturesTradeDataFeed.getFloatingProfit().getChicangList();
            for (int i = 0; i < list.size(); i++) {
                CfHoldResponceInfo.RequestDataBean requestDataBean = list.get(i);
                if (null != showMap && !showMap.containsKey(requestDataBean.getInstrumentID() + requestDataBean.getPosiDirection())) {
                    showMap.put(requestDataBean.getInstrumentID() + requestDataBean.getPosiDirection(), false);
                }
            }
            // The list is cleared and refilled in place, keeping the adapter's reference valid;
            // any exception here is printed and leaves the list as it stands at that point.
            holdList.clear();
            if (list.size() > 0) {
                holdList.addAll(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 刷新持仓单页面选择的品种
     */
    public void updateHoldSelected() {
        // Delegates to the adapter; it does nothing before initView has created the adapter.
        if (adapter != null) {
            adapter.updateSelect();
        }
    }

    /**
     * 按反手开仓的价格类型设置获取价格
     */
    private String getBackhandPrice(MarketInfo marketInfo, boolean isBuy) {
        // The reverse price type is read from the "backhand_selected" preference, which defaults
        // to 0; the cast expects an int to be stored there.
        int selected = (int) SharePrefUtil.get(getActivity(), "backhand_selected", 0);
        String result = "";
        if (marketInfo == null) {
            return result;
        }
        // Example with isBuy true: 0 gives salePrice, 1 gives buyPrice, 2 gives limitUpPrice. With
        // isBuy false these become buyPrice, salePrice and limitDownPrice. 3 gives currPrice for
        // both directions, and any other value returns the empty string.
        switch (selected) {
            case 0:
                result = isBuy ? marketInfo.salePrice : marketInfo.buyPrice;
                break;
            case 1:
                result = isBuy ? marketInfo.buyPrice : marketInfo.salePrice;
                break;
            case 2:
                result = isBuy ? marketInfo.limitUpPrice : marketInfo.limitDownPrice;
                break;
            case 3:
                result = marketInfo.currPrice;
                break;
        }
        return result;
    }

    /**
     * 获取反手开仓价格类型的提示文字
     */
    private String getBackhandPriceMsg() {
        // Uses the same preference as getBackhandPrice and the same four cases, so the label
        // matches the price that will be sent. Values outside 0 to 3 keep the case 0 label.
        int selected = (int) SharePrefUtil.get(getActivity(), "backhand_selected", 0);
        String result = getString(R.string.orderpage_duipanjia);
        switch (selected) {
            case 0:
                result = getString(R.string.orderpage_duipanjia);
                break;
            case 1:
                result = getString(R.string.orderpage_guapanjia);
                break;
            case 2:
                result = getString(R.string.orderpage_shijia);
                break;
            case 3:
                result = getString(R.string.orderpage_zuixinjia);
                break;
        }
        return result;
    }


}
