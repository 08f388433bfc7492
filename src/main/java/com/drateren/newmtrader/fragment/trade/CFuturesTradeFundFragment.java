/*
 * Shows the account fund entries of the China futures trade feed in a vertical list and refreshes
 * them when the feed reports a fund update. onCreateView binds the views, creates the list,
 * handler and feed subscription, attaches the adapter to that same list and fills it, and onResume
 * refills it. The fragment observes both the shared feed and the feed's floating-profit object.
 * update only posts message 0, and CfFundHandler then reloads the list and calls
 * notifyDataSetChanged on the handler's thread. onDestroyView removes both subscriptions and nulls
 * the feed, after which loadZijinList returns without touching the list.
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
import com.dalverix.android.common.socketserver.trader.future.chinafuture.ChinaFuturesTradeDataFeed;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.ChinaFuturesTradeDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfFundsResponceInfo;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.adapter.CFuturesTradeFundAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class CFuturesTradeFundFragment extends BaseFragment implements Observer {

    /**
     * Shared feed from ChinaFuturesTradeDataFeedFactory. It is null before initView and after
     * onDestroyView, and loadZijinList treats null as nothing to load.
     */
    private ChinaFuturesTradeDataFeed chinaFuturesTradeDataFeed;
    private RecyclerView rvFund;
    /**
     * Only assigned in initView and handed to the adapter; it is cleared and refilled in place, so
     * the object the adapter received is the one that gets refreshed.
     */
    private List<CfFundsResponceInfo.RequestDataBean> fundList;
    private CFuturesTradeFundAdapter adapter;
    private TextView traderOrderFundTitleCfCurrency;
    private TextView traderOrderFundTitleCfBalance;
    private TextView traderOrderFundTitleCfCanuse;
    private TextView traderOrderFundTitleCfMargin;
    private TextView traderOrderFundTitleCfPingying;
    private TextView traderOrderFundTitleCfProfit;
    private LinearLayout llCfuturesFund;
    private LinearLayout llCfuturesTitle;
    private View v_cfutures_fund_line1;
    private View v_cfutures_fund_line2;
    private View v_cf_title_line1;
    private View v_cf_title_line2;
    private View v_cf_title_line3;
    private View v_cf_title_line4;
    private View v_cf_title_line5;
    private View v_cf_title_line6;
    private View v_cf_title_line7;

    public CFuturesTradeFundFragment() {
    }

    public static CFuturesTradeFundFragment newInstance() {
        return new CFuturesTradeFundFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // bindView must come first because initView and initAdapter use rvFund. initView must
        // precede initAdapter, which needs fundList, and the load, which needs the feed.
        bindView(view);
        initView();
        initAdapter();
        // loaded as it is made too: under the detail page's STARTED cap onResume never runs
        loadZijinList();
        setViewsColor();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadZijinList();
    }

    private void initView() {
        ActivityUtils.setRecyclerViewVertical(getActivity(), rvFund);
        fundList = new ArrayList<>();
        // A Handler built with no Looper argument binds to the thread running onCreateView, so its
        // messages are handled on that thread.
        baseHandler = new CfFundHandler(this);
        chinaFuturesTradeDataFeed = ChinaFuturesTradeDataFeedFactory.getInstances(getActivity());
        chinaFuturesTradeDataFeed.addObserver(this);
        // Also observe the floating-profit object so its notifications reach update; onDestroyView
        // has to remove this registration as well as the one above.
        chinaFuturesTradeDataFeed.getFloatingProfit().addObserver(this);
    }

    private void initAdapter() {
        adapter = new CFuturesTradeFundAdapter(getActivity(), R.layout.item_cfuturestradefund, fundList);
        rvFund.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (chinaFuturesTradeDataFeed != null) {
            // Both registrations go so the feed stops calling update on a fragment whose views are
            // gone. Nulling the feed makes a later loadZijinList, such as one from a message still
            // queued on the handler, return early.
            chinaFuturesTradeDataFeed.deleteObserver(this);
            chinaFuturesTradeDataFeed.getFloatingProfit().deleteObserver(this);
            chinaFuturesTradeDataFeed = null;
        }
    }


    @Override
    public void update(Observable o, Object arg) {
        // update runs on whatever thread notifies the observable, so it touches neither the list
        // nor any view and only posts message 0.
        if (arg instanceof TraderTag) {
            TraderTag traderTag = (TraderTag) arg;
            // 507: fund info received
            if (507 == traderTag.mType) {
                // Both are set in initView. A non-TraderTag argument or any other mType is
                // ignored.
                if (baseHandler != null && fundList != null) {
                    baseHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    private void bindView(View view) {
        // findViewById returns null for an id missing from this view tree, so each id read here
        // must exist in the layout from layoutId.
        rvFund = (RecyclerView) view.findViewById(R.id.rv_fund);
        traderOrderFundTitleCfCurrency = (TextView) view.findViewById(R.id.trader_order_fund_title_cf_currency);
        traderOrderFundTitleCfBalance = (TextView) view.findViewById(R.id.trader_order_fund_title_cf_balance);
        traderOrderFundTitleCfCanuse = (TextView) view.findViewById(R.id.trader_order_fund_title_cf_canuse);
        traderOrderFundTitleCfMargin = (TextView) view.findViewById(R.id.trader_order_fund_title_cf_margin);
        traderOrderFundTitleCfPingying = (TextView) view.findViewById(R.id.trader_order_fund_title_cf_pingying);
        traderOrderFundTitleCfProfit = (TextView) view.findViewById(R.id.trader_order_fund_title_cf_profit);
        llCfuturesFund = (LinearLayout) view.findViewById(R.id.ll_cfutures_fund);
        llCfuturesTitle = (LinearLayout) view.findViewById(R.id.ll_cfutures_title);
        v_cfutures_fund_line1 = view.findViewById(R.id.v_cfutures_fund_line1);
        v_cfutures_fund_line2 = view.findViewById(R.id.v_cfutures_fund_line2);
        v_cf_title_line1 = view.findViewById(R.id.v_cf_title_line1);
        v_cf_title_line2 = view.findViewById(R.id.v_cf_title_line2);
        v_cf_title_line3 = view.findViewById(R.id.v_cf_title_line3);
        v_cf_title_line4 = view.findViewById(R.id.v_cf_title_line4);
        v_cf_title_line5 = view.findViewById(R.id.v_cf_title_line5);
        v_cf_title_line6 = view.findViewById(R.id.v_cf_title_line6);
        v_cf_title_line7 = view.findViewById(R.id.v_cf_title_line7);
    }

    private void loadZijinList() {
        try {
            // Returns with the list untouched when the feed is gone or the list was never created.
            if(chinaFuturesTradeDataFeed == null || fundList == null){
                return;
            }
            if(chinaFuturesTradeDataFeed.getFloatingProfit() == null){
                return;
            }
            // Cleared before the fetch: if getZijinList throws or returns null, the catch leaves
            // the list empty rather than holding old entries.
            fundList.clear();
            ArrayList<CfFundsResponceInfo.RequestDataBean> zijinList = chinaFuturesTradeDataFeed.getFloatingProfit().getZijinList();
            // Example: a source of two entries leaves fundList with those two, and an empty source
            // leaves fundList empty.
            if (zijinList.size() > 0) {
                fundList.addAll(zijinList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int layoutId() {
        // The ids looked up in bindView belong to this layout.
        return R.layout.fragment_cfutures_trade_fund;
    }

    /**
     * Static with a weak reference, so a queued message does not keep a discarded fragment
     * reachable; once the fragment is collected, the message is dropped.
     */
    public static class CfFundHandler extends Handler {
        private WeakReference<CFuturesTradeFundFragment> fragmentWeakReference;

        CfFundHandler(CFuturesTradeFundFragment fragment) {
            this.fragmentWeakReference = new WeakReference(fragment);
        }

        public void handleMessage(Message msg) {
            if (fragmentWeakReference != null && fragmentWeakReference.get() != null) {
                CFuturesTradeFundFragment fragment = fragmentWeakReference.get();
                // Only what == 0 is handled. The reload runs before notifyDataSetChanged so the
                // adapter redraws from the refilled list.
                if (msg.what == 0) {
                    fragment.loadZijinList();
                    fragment.adapter.notifyDataSetChanged();
                }
            }
        }

    }

    //=======================================换肤==========================================================
    /**
     * 设置文字颜色
     */
    private void setTextColor(TextView tv) {
        // Applies the theme colour stored under the key base_text2_color, looked up on each call.
        tv.setTextColor(ThemeChangeUtil.getColor("base_text2_color",true));
    }

    /**
     * 设置线条颜色
     */
    private void setLineColor(View view) {
        // Same lookup as setTextColor, using the base_line_color key and applied as the
        // background.
        view.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color",true));
    }

    private void setViewsColor() {
    }
}
