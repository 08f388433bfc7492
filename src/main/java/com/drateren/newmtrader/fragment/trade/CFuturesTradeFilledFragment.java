/*
 * Lists the trade fills held by the shared China-futures trade data feed. The fragment observes
 * the feed; when the feed reports type 506 or 511, update() posts message 0 to a Handler, which on
 * the main thread copies the feed's fill list into filledList and redraws the adapter. View
 * creation and onResume make the same copy directly. onDestroyView unregisters and drops the feed,
 * so later reloads do nothing. Taps and long presses both forward the chosen fill to an optional
 * listener.
 */
package com.drateren.newmtrader.fragment.trade;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.listener.ICfFilledItemClickListener;
import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.ChinaFuturesTradeDataFeed;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.ChinaFuturesTradeDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfFilledResponceInfo;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.adapter.CFuturesTradeFilledAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class CFuturesTradeFilledFragment extends BaseFragment implements Observer, OnRecyclerViewItemClickListener {
    /**
     * Local copy of the feed's fills, shared with the adapter; loadFilledList refills it in place
     * instead of replacing it.
     */
    private List<CfFilledResponceInfo.RequestDataBean> filledList;

    private ChinaFuturesTradeDataFeed chinaFuturesTradeDataFeed;
    //title views
    private TextView traderOrderDealTitleContract;
    private TextView traderOrderDealTitleKaiping;
    private TextView traderOrderDealTitleFilledprice;
    private TextView traderOrderDealTitleFilledNum;
    private TextView traderOrderDealTitleCurrency;
    private RecyclerView rvFilled;
    private CFuturesTradeFilledAdapter adapter;
    private LinearLayout llFilled;
    private LinearLayout llTitle;

    //line
    private View v_filled_line1;
    private View v_filled_line2;
    private View v_title_line1;
    private View v_title_line2;
    private View v_title_line3;
    private View v_title_line4;
    private View v_title_line5;
    private View v_title_line6;

    /**
     * Optional; when null, taps and long presses on a row do nothing.
     */
    private ICfFilledItemClickListener iCfFilledItemClickListener;

    public void setiCfFilledItemClickListener(ICfFilledItemClickListener iCfFilledItemClickListener) {
        this.iCfFilledItemClickListener = iCfFilledItemClickListener;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_cfutures_trade_filled;
    }

    public static CFuturesTradeFilledFragment newInstance() {
        return new CFuturesTradeFilledFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bindView(view);
        initView();
        initAdapter();
        // loaded as it is made too: under the detail page's STARTED cap onResume never runs
        loadFilledList();
        setViewsColor();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume copies the feed's current fills again and redraws, without waiting for a
        // notification.
        loadFilledList();
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        ActivityUtils.setRecyclerViewVertical(getActivity(), rvFilled);
        // Created on the main thread during view creation, so it binds to the main looper and the
        // reloads posted by update() run there.
        baseHandler = new CfFilledHandler(this);
        filledList = new ArrayList<>();
        chinaFuturesTradeDataFeed = ChinaFuturesTradeDataFeedFactory.getInstances(getActivity());
        // Registration comes after the handler and list exist, because update() posts only when
        // both are set.
        chinaFuturesTradeDataFeed.addObserver(this);
    }

    private void initAdapter() {
        adapter = new CFuturesTradeFilledAdapter(getActivity(),
                R.layout.item_cfuturestradefilled, filledList, this);
        rvFilled.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (chinaFuturesTradeDataFeed != null) {
            chinaFuturesTradeDataFeed.deleteObserver(this);
            chinaFuturesTradeDataFeed = null;
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof TraderTag) {
            switch (((TraderTag) arg).mType) {
                case 506:
                case 511:
                    if (baseHandler != null && filledList != null){
                        baseHandler.sendEmptyMessage(0);
                    }
                    break;
            }
        }
    }

    @Override
    public void OnRvItemClickListener(int position) {
        // Position indexes filledList, which the adapter shares, so it names the fill in the
        // tapped row.
        if (iCfFilledItemClickListener != null){
            iCfFilledItemClickListener.onCfFilledItemClick(filledList.get(position));
        }
    }

    @Override
    public void OnRvItemLongClickListener(int position) {
        // A long press does exactly what a tap does; fills have no cancel path.
        if (iCfFilledItemClickListener != null){
            iCfFilledItemClickListener.onCfFilledItemClick(filledList.get(position));
        }
    }

    private void bindView(View view) {
        rvFilled = view.findViewById(R.id.rv_filled);
        llFilled = view.findViewById(R.id.ll_filled);
        llTitle = view.findViewById(R.id.ll_title);
        traderOrderDealTitleContract = view.findViewById(R.id.trader_order_filled_title_contract);
        traderOrderDealTitleKaiping = view.findViewById(R.id.cftrader_order_filled_title_kaiping);
        traderOrderDealTitleFilledprice = view.findViewById(R.id.trader_order_filled_title_filledprice);
        traderOrderDealTitleFilledNum = view.findViewById(R.id.trader_order_filled_title_fillednum);
        traderOrderDealTitleCurrency = view.findViewById(R.id.trader_order_filled_title_currency);
        v_filled_line1 = view.findViewById(R.id.v_filled_line1);
        v_filled_line2 = view.findViewById(R.id.v_filled_line2);
        v_title_line1 = view.findViewById(R.id.v_title_line1);
        v_title_line2 = view.findViewById(R.id.v_title_line2);
        v_title_line3 = view.findViewById(R.id.v_title_line3);
        v_title_line4 = view.findViewById(R.id.v_title_line4);
        v_title_line5 = view.findViewById(R.id.v_title_line5);
        v_title_line6 = view.findViewById(R.id.v_title_line6);
    }

    public static class CfFilledHandler extends Handler{
        /**
         * Held weakly so a pending message does not keep a destroyed fragment alive; messages that
         * arrive after it is collected are dropped.
         */
        private WeakReference<CFuturesTradeFilledFragment> weakReference;
        CfFilledHandler(CFuturesTradeFilledFragment fragment){
            this.weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference == null || weakReference.get() == null){
                return;
            }
            CFuturesTradeFilledFragment fragment = weakReference.get();
            // Message 0 is the only code handled: reload, then redraw.
            switch (msg.what){
                case 0:
                    fragment.loadFilledList();
                    fragment.adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    private void loadFilledList(){
        // After onDestroyView sets the feed to null this returns early, and the last copy stays.
        if (chinaFuturesTradeDataFeed == null){
            return;
        }
        // Clearing and re-adding keeps the list instance the adapter holds; the log records the
        // new count.
        filledList.clear();
        filledList.addAll(chinaFuturesTradeDataFeed.getFilledInfoList());
        LogUtils.i(TAG, "filledList..." + filledList.size());
    }

    private void setViewsColor() {
    }
}
