/*
 * Lists the pending orders held by the China futures trade feed and reacts to taps and long
 * presses on a row. onCreateView binds the views, creates the list, handler, order helper and feed
 * subscription, attaches the adapter to that list and fills it, and onResume refills and redraws.
 * Feed notifications with mType 503 or 510 post message 0, and CfGuadanHandler then reloads the
 * list and refreshes the adapter on the handler's thread. A tap forwards the chosen order to the
 * registered ICfEntrustItemClickListener. A long press forwards it too, then asks CfTradeOrder to
 * run its cancel check, or shows a toast when the feed is gone or not connected.
 */
package com.drateren.newmtrader.fragment.trade;

import android.app.Dialog;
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
import com.dalverix.android.common.listener.ICfEntrustItemClickListener;
import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener;
import com.dalverix.android.common.socketserver.trader.CfTradeOrder;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.ChinaFuturesTradeDataFeed;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.ChinaFuturesTradeDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfOrderResponceValue;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.adapter.CFuturesTradeGuadanAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class CFuturesTradeGuadanFragment extends BaseFragment implements Observer, OnRecyclerViewItemClickListener {

    /**
     * Shared feed from ChinaFuturesTradeDataFeedFactory. It is null before initView and after
     * onDestroyView; loadGuadanList and the long-press path both test for that.
     */
    private ChinaFuturesTradeDataFeed chinaFuturesTradeDataFeed;
    private RecyclerView rvGuadan;
    /**
     * Only assigned in initView and given to the adapter; loadGuadanList refills it in place, and
     * both click paths index into it by adapter position.
     */
    private List<CfOrderResponceValue> guadanList;
    private CFuturesTradeGuadanAdapter adapter;
    private TextView tvTraderOrderGuadanTitleContract;
    private TextView tvTraderOrderGuadanTitleKaiping;
    private TextView tvTraderOrderGuadanTitleEntrustprice;
    private TextView tvTraderOrderGuadanTitleEntrustnum;
    private TextView tvTraderOrderGuadanTitleGuadannum;
    private LinearLayout llGuadan;
    private LinearLayout llGuadanTitle;
    private View v_guadan_line1;
    private View v_guadan_line2;
    private View v_title_line1;
    private View v_title_line2;
    private View v_title_line3;
    private View v_title_line4;
    private View v_title_line5;
    private View v_title_line6;
    /**
     * Helper built in initView; the long-press path calls its cancelOrderingCheck.
     */
    private CfTradeOrder cfTradeOrder;
    private ICfEntrustItemClickListener iCfEntrustItemClickListener;
    private Dialog alertDialog;

    public CFuturesTradeGuadanFragment() {
    }

    public static CFuturesTradeGuadanFragment newInstance() {
        return new CFuturesTradeGuadanFragment();
    }

    /**
     * Optional. Both click handlers skip the callback while it is null.
     */
    public void setiCfEntrustItemClickListener(ICfEntrustItemClickListener listener) {
        iCfEntrustItemClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // bindView must run before initView and initAdapter, which use rvGuadan. initView creates
        // guadanList and the feed, which initAdapter and the load need.
        bindView(view);
        initView();
        initAdapter();
        // loaded as it is made too: under the detail page's STARTED cap onResume never runs
        loadGuadanList();
        setViewsColor();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refill first, then redraw; the null check covers a call before initAdapter has set the
        // adapter.
        loadGuadanList();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        ActivityUtils.setRecyclerViewVertical(getActivity(), rvGuadan);
        guadanList = new ArrayList<>();
        // Built while onCreateView runs, so messages are handled on that thread's looper.
        baseHandler = new CfGuadanHandler(this);
        cfTradeOrder = new CfTradeOrder(getActivity());
        chinaFuturesTradeDataFeed = ChinaFuturesTradeDataFeedFactory.getInstances(getActivity());
        // Only the feed itself is observed here, so onDestroyView removes just this one
        // registration.
        chinaFuturesTradeDataFeed.addObserver(this);
    }

    private void initAdapter() {
        adapter = new CFuturesTradeGuadanAdapter(getActivity(), R.layout.item_cfuturestradeguadan, guadanList, this);
        rvGuadan.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (chinaFuturesTradeDataFeed != null) {
            chinaFuturesTradeDataFeed.deleteObserver(this);
            // Nulling the feed makes later loadGuadanList calls, including one from a still-queued
            // message, return early, and sends a long press to the toast branch.
            chinaFuturesTradeDataFeed = null;
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // update may run on the notifying thread, so it only posts message 0 and leaves the list
        // and adapter to the handler.
        if (arg instanceof TraderTag) {
            TraderTag traderTag = (TraderTag) arg;
            int type = traderTag.mType;
            switch (type) {
                // 503 and 510 lead to the same refresh; any other mType falls to default and is
                // ignored.
                case 503:
                    if (baseHandler != null && guadanList != null) {
                        baseHandler.sendEmptyMessage(0);
                    }
                    break;
                case 510:
                    if (baseHandler != null && guadanList != null) {
                        baseHandler.sendEmptyMessage(0);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void OnRvItemClickListener(int position) {
        // Example: with 3 orders, position 2 forwards the third order and position 3 does nothing.
        if (iCfEntrustItemClickListener != null && guadanList.size() > position) {
            iCfEntrustItemClickListener.onCfEntrustItemClick(guadanList.get(position));
        }
    }

    @Override
    public void OnRvItemLongClickListener(int position) {
        // An out-of-range position ends here, before both the listener and the cancel path.
        if (guadanList.size() <= position) {
            return;
        }
        // The listener gets the order before the cancel check, the same call a tap makes.
        if (iCfEntrustItemClickListener != null) {
            iCfEntrustItemClickListener.onCfEntrustItemClick(guadanList.get(position));
        }
        try {
            // The list's monitor is held while the entry is read and passed to the cancel check.
            synchronized (guadanList) {
                // Example: after onDestroyView the feed is null, so a long press shows the
                // orderpage_tradorder_tradebreak toast instead of reaching cancelOrderingCheck.
                if (guadanList != null && chinaFuturesTradeDataFeed != null && chinaFuturesTradeDataFeed.isConnrcted()) {
                    cfTradeOrder.cancelOrderingCheck(guadanList.get(position));
                } else {
                    ToastUtil.showShort(getString(R.string.orderpage_tradorder_tradebreak));
                }
            }
        } catch (Exception e) {
            // Exceptions from the cancel check or the string lookup are printed and not rethrown.
            e.printStackTrace();
        }
    }

    private void bindView(View view) {
        rvGuadan = (RecyclerView) view.findViewById(R.id.rv_guadan);
        llGuadan = (LinearLayout) view.findViewById(R.id.ll_guadan);
        llGuadanTitle = (LinearLayout) view.findViewById(R.id.ll_guadan_title);
        tvTraderOrderGuadanTitleContract = (TextView) view.findViewById(R.id.trader_order_guadan_title_contract);
        tvTraderOrderGuadanTitleKaiping = (TextView) view.findViewById(R.id.trader_order_guadan_title_kaiping);
        tvTraderOrderGuadanTitleEntrustprice = (TextView) view.findViewById(R.id.trader_order_guadan_title_entrustprice);
        tvTraderOrderGuadanTitleEntrustnum = (TextView) view.findViewById(R.id.trader_order_guadan_title_entrustnum);
        tvTraderOrderGuadanTitleGuadannum = (TextView) view.findViewById(R.id.trader_order_guadan_title_guadannum);
        v_guadan_line1 = view.findViewById(R.id.v_guadan_line1);
        v_guadan_line2 = view.findViewById(R.id.v_guadan_line2);
        v_title_line1 = view.findViewById(R.id.v_title_line1);
        v_title_line2 = view.findViewById(R.id.v_title_line2);
        v_title_line3 = view.findViewById(R.id.v_title_line3);
        v_title_line4 = view.findViewById(R.id.v_title_line4);
        v_title_line5 = view.findViewById(R.id.v_title_line5);
        v_title_line6 = view.findViewById(R.id.v_title_line6);
    }

    private void loadGuadanList() {
        // With no feed the list keeps whatever it last held.
        if (chinaFuturesTradeDataFeed == null) { return; }
        // Cleared and refilled in place so the adapter keeps holding this same list object.
        guadanList.clear();
        guadanList.addAll(chinaFuturesTradeDataFeed.getGuadanInfoList());
    }

    @Override
    protected int layoutId() {
        // The ids looked up in bindView belong to this layout.
        return R.layout.fragment_cfutures_trade_guadan;
    }

    /**
     * Static with a weak reference, so pending messages do not keep a discarded fragment
     * reachable; once it is collected, the message is dropped.
     */
    public static class CfGuadanHandler extends Handler {
        private WeakReference<CFuturesTradeGuadanFragment> weakReference;

        CfGuadanHandler(CFuturesTradeGuadanFragment fragment) {
            this.weakReference = new WeakReference(fragment);
        }

        public void handleMessage(Message msg) {
            if (weakReference != null && weakReference.get() != null) {
                CFuturesTradeGuadanFragment fragment = weakReference.get();
                // Only what == 0 is handled. The reload comes before notifyDataSetChanged so the
                // redraw sees the new entries.
                if (msg.what == 0) {
                    fragment.loadGuadanList();
                    fragment.adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void setViewsColor() {
    }
}
