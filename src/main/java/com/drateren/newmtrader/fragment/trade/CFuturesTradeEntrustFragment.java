/*
 * Lists the China-futures orders held by the shared trade data feed, and lets a long press
 * withdraw one of them. initView registers the fragment as an Observer of the feed. When the feed
 * reports type 503 or 510, update() posts message 0 to a Handler, which on the main thread copies
 * the feed's order list into entrustList and redraws the adapter. View creation and onResume make
 * the same copy directly. onDestroyView unregisters and drops the feed, and after that reloads do
 * nothing.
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
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.adapter.CFuturesTradeEntrustAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class CFuturesTradeEntrustFragment extends BaseFragment implements Observer, OnRecyclerViewItemClickListener {

    /**
     * Local copy of the feed's orders, shared by the adapter and the click handlers;
     * loadWeituoList clears and refills it in place, so the adapter's reference stays valid.
     */
    private List<CfOrderResponceValue> entrustList;

    private ChinaFuturesTradeDataFeed chinaFuturesTradeDataFeed;
    /**
     * Sends the cancellation for a long-pressed order.
     */
    private CfTradeOrder cfTradeOrder;
    private Dialog alertDialog;

    //title views
    private TextView cfTraderOrderEntrustTitleContractname;
    private TextView cfTraderOrderEntrustTitleStatus;
    private TextView cfTraderOrderEntrustTitleKaiping;
    private TextView cfTraderOrderEntrustTitleEntrustprice;
    private TextView cfTraderOrderEntrustTitleEntrustnum;
    private TextView cfTraderOrderEntrustTitleFilled;
    private TextView cfTraderOrderEntrustTitleEntrusttime;

    private RecyclerView rvEntrust;
    private CFuturesTradeEntrustAdapter adapter;
    private LinearLayout llEntrust;
    private LinearLayout llTitle;

    //line
    private View v_entrust_line1;
    private View v_entrust_line2;
    private View v_title_line1;
    private View v_title_line2;
    private View v_title_line3;
    private View v_title_line4;
    private View v_title_line5;
    private View v_title_line6;
    private View v_title_line7;
    private View v_title_line8;

    /**
     * Optional receiver for taps; when null, a tap does nothing and a long press only tries a
     * cancellation.
     */
    private ICfEntrustItemClickListener iCfEntrustItemClickListener;

    public void setiCfEntrustItemClickListener(ICfEntrustItemClickListener iCfEntrustItemClickListener) {
        this.iCfEntrustItemClickListener = iCfEntrustItemClickListener;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_cfutures_trade_entrust;
    }

    public static CFuturesTradeEntrustFragment newInstance() {
        return new CFuturesTradeEntrustFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bindView(view);
        initView();
        initAdapter();
        // loaded as it is made too: under the detail page's STARTED cap onResume never runs
        loadWeituoList();
        setViewsColor();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume copies the feed's current orders again and redraws, without waiting for a
        // feed notification.
        loadWeituoList();
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        ActivityUtils.setRecyclerViewVertical(getActivity(), rvEntrust);
        entrustList = new ArrayList<>();
        // The Handler is built here on the main thread, so it binds to the main looper, and the
        // reload posted from update() runs there whatever thread the feed notifies on.
        baseHandler = new CfEntrustHandler(this);
        chinaFuturesTradeDataFeed = ChinaFuturesTradeDataFeedFactory.getInstances(getActivity());
        // Registration comes after the list and handler exist, because update() posts only when
        // both are set.
        chinaFuturesTradeDataFeed.addObserver(this);
        cfTradeOrder = new CfTradeOrder(getActivity());
    }

    private void initAdapter() {
        adapter = new CFuturesTradeEntrustAdapter(getActivity(),
                R.layout.item_cfuturestradeentrust, entrustList, this);
        rvEntrust.setAdapter(adapter);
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
                case 503:
                    if (baseHandler != null && entrustList != null) {
                        baseHandler.sendEmptyMessage(0);
                    }
                    break;
                case 510:
                    if (baseHandler != null && entrustList != null) {
                        baseHandler.sendEmptyMessage(0);
                    }
                    break;
            }
        }
    }

    @Override
    public void OnRvItemClickListener(int position) {
        if (iCfEntrustItemClickListener != null) {
            iCfEntrustItemClickListener.onCfEntrustItemClick(entrustList.get(position));
        }
    }

    @Override
    public void OnRvItemLongClickListener(int position) {

        // A long press first reports the order as a tap would, then tries a cancellation.
        if (iCfEntrustItemClickListener != null) {
            iCfEntrustItemClickListener.onCfEntrustItemClick(entrustList.get(position));
        }

        // Any exception here, such as a position that no longer exists after a reload, is printed
        // and swallowed, so the long press then has no further effect.
        synchronized (entrustList) {
            try {
                if (entrustList != null) {
                    CfOrderResponceValue cfOrderResponceValue = entrustList.get(position);
                    // only orders in a cancellable state ('1'..'4') may be withdrawn
                    if (cfOrderResponceValue.getOrderStatus() == 49 || cfOrderResponceValue.getOrderStatus() == 50 ||
                            cfOrderResponceValue.getOrderStatus() == 51 || cfOrderResponceValue.getOrderStatus() == 52) {
                        // The cancel is sent only while the feed exists and reports a connection;
                        // otherwise the trade-break message is toasted. Orders in other states get
                        // neither.
                        if (chinaFuturesTradeDataFeed != null && chinaFuturesTradeDataFeed.isConnrcted()) {
                            cfTradeOrder.cancelOrderingCheck(entrustList.get(position));
                        } else {
                            ToastUtil.showShort(getString(R.string.orderpage_tradorder_tradebreak));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void bindView(View view) {
        llEntrust = view.findViewById(R.id.ll_entrust);
        llTitle = view.findViewById(R.id.ll_title);
        cfTraderOrderEntrustTitleContractname = view.findViewById(R.id.cftrader_order_entrust_title_contractname);
        cfTraderOrderEntrustTitleStatus = view.findViewById(R.id.cftrader_order_entrust_title_status);
        cfTraderOrderEntrustTitleKaiping = view.findViewById(R.id.cftrader_order_entrust_title_kaiping);
        cfTraderOrderEntrustTitleEntrustprice = view.findViewById(R.id.cftrader_order_entrust_title_entrustprice);
        cfTraderOrderEntrustTitleEntrustnum = view.findViewById(R.id.cftrader_order_entrust_title_entrustnum);
        cfTraderOrderEntrustTitleFilled = view.findViewById(R.id.cftrader_order_entrust_title_filled);
        cfTraderOrderEntrustTitleEntrusttime = view.findViewById(R.id.cftrader_order_entrust_title_entrusttime);
        v_entrust_line1 = view.findViewById(R.id.v_entrust_line1);
        v_entrust_line2 = view.findViewById(R.id.v_entrust_line2);
        v_title_line1 = view.findViewById(R.id.v_title_line1);
        v_title_line2 = view.findViewById(R.id.v_title_line2);
        v_title_line3 = view.findViewById(R.id.v_title_line3);
        v_title_line4 = view.findViewById(R.id.v_title_line4);
        v_title_line5 = view.findViewById(R.id.v_title_line5);
        v_title_line6 = view.findViewById(R.id.v_title_line6);
        v_title_line7 = view.findViewById(R.id.v_title_line7);
        v_title_line8 = view.findViewById(R.id.v_title_line8);
        rvEntrust = view.findViewById(R.id.rv_entrust);
    }

    public static class CfEntrustHandler extends Handler{
        /**
         * Held weakly so a queued message does not keep a destroyed fragment alive; once the
         * fragment is collected, messages are dropped.
         */
        private WeakReference<CFuturesTradeEntrustFragment> weakReference;
        CfEntrustHandler(CFuturesTradeEntrustFragment fragment){
            this.weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference == null || weakReference.get() == null){
                return;
            }
            CFuturesTradeEntrustFragment fragment = weakReference.get();
            // Message 0 is the only code handled: reload the list, then redraw the adapter.
            switch (msg.what){
                case 0:
                    fragment.loadWeituoList();
                    fragment.adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    private void loadWeituoList() {
        // After onDestroyView sets the feed to null this returns without touching the list, so the
        // last copy stays on screen.
        if (chinaFuturesTradeDataFeed == null) {
            return;
        }
        // Clearing and re-adding keeps the list object the adapter holds; the log records the new
        // count.
        entrustList.clear();
        entrustList.addAll(chinaFuturesTradeDataFeed.getWeituoInfoList());
        LogUtils.i(TAG, "entrustList..." + entrustList.size());
    }

    private void setViewsColor(){
    }
}
