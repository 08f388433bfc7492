/*
 * Shows the unified account's day orders in a RecyclerView whose columns come from the trade-list
 * settings in the database. setEntrustList replaces the whole content and registers each order's
 * system number in showBtnMap, the per-row button flag map the adapter reads. The adapter's button
 * callback passes the tapped order to UnifiedAccountTradeFragmentGuadan.afterClickBtn, so this tab
 * and the pending tab share one cancel and modify path. updateTitleView re-reads the column set
 * and hands it to the existing adapter.
 */
package com.drateren.newmtrader.fragment.trade.unifiedaccount;

import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.business.trade.AddViewUtil;
import com.dalverix.android.common.businessmodel.db.TradeListSetBean;
import com.dalverix.android.common.db.beandao.TradeListSetDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener;
import com.dalverix.android.common.utils.ActivityUtils;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.adapter.FuturesTradeOrderEntrustAdapter;
import com.drateren.newmtrader.customview.CustomScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 统一账户交易页的委托列表 (bottom tab 2 of UnifiedAccountTradeFragment): every order of the day,
 * futures and stock, pushed in by the parent through setEntrustList. Rows use the unified order
 * columns ("unified", "weituo"), the futures ones; a queued row shows modify and cancel.
 */
public class UnifiedAccountTradeFragmentEntrust extends BaseFragment {

    /**
     * The adapter holds this same list instance, so the list is cleared and refilled in place,
     * never replaced.
     */
    private final ArrayList<OrderResponseInfo> entrustList = new ArrayList<>();
    /**
     * Button-visibility flag per system number, shared with the adapter. Existing entries keep
     * their value across refreshes, so an opened row stays open.
     */
    private final ArrayMap<String, Boolean> showBtnMap = new ArrayMap<>();
    private List<TradeListSetBean> tradeListSetBeanList;
    private FuturesTradeOrderEntrustAdapter adapter;

    private LinearLayout llTitle;
    private RecyclerView rvEntrust;
    private View llEmpty;
    private CustomScrollView customScrollView;

    public static UnifiedAccountTradeFragmentEntrust newInstance() {
        return new UnifiedAccountTradeFragmentEntrust();
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_unified_account_trade_entrust;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        llTitle = view.findViewById(R.id.ll_title);
        rvEntrust = view.findViewById(R.id.rv_entrust);
        llEmpty = view.findViewById(R.id.ll_empty);
        customScrollView = view.findViewById(R.id.fragment_cfuture_scrollview);
        ActivityUtils.setRecyclerViewVertical3(getActivity(), rvEntrust);
        addTitleView();
        // Reset so that setAdapter builds a new adapter for the newly inflated RecyclerView
        // instead of only swapping columns on an old one.
        adapter = null;
        setAdapter();
        return view;
    }

    private void addTitleView() {
        // Header cells are removed first, so re-reading the column set does not duplicate them.
        tradeListSetBeanList = AccessDbManager.create(TradeListSetDao.class).getListBean("unified", "weituo", true, false);
        llTitle.removeAllViews();
        for (TradeListSetBean bean : tradeListSetBeanList) {
            llTitle.addView(AddViewUtil.Companion.addTradeListTitleView(getActivity(), bean));
        }
    }

    private void setAdapter() {
        if (adapter == null) {
            adapter = new FuturesTradeOrderEntrustAdapter(getActivity(), R.layout.item_futurestradeorderentrust, entrustList,
                    tradeListSetBeanList, customScrollView);
            adapter.setShowBtnMap(showBtnMap);
            // Row taps and long presses are ignored; only the button callback below acts.
            adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
                @Override
                public void OnRvItemClickListener(int position) {
                }

                @Override
                public void OnRvItemLongClickListener(int position) {
                }
            });
            adapter.setOnBtnShowListener((action, position) -> {
                // The bounds check drops positions that no longer exist after the list was
                // refreshed.
                if (position >= 0 && position < entrustList.size()) {
                    OrderResponseInfo info = entrustList.get(position);
                    // Stock or futures is decided per order from its exchange and code, which
                    // selects the trader used to cancel or modify.
                    UnifiedAccountTradeFragmentGuadan.afterClickBtn(getActivity(), action, info,
                            MarketUtils.isStock(info.exchangeCode, info.code));
                }
            });
            rvEntrust.setAdapter(adapter);
        } else {
            // Later calls keep the adapter and only swap its column set.
            adapter.setTradeListSetBeanList(tradeListSetBeanList);
        }
        updateEmpty();
    }

    private void updateEmpty() {
        if (llEmpty != null) {
            llEmpty.setVisibility(entrustList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public void setEntrustList(List<OrderResponseInfo> list) {
        // A null list empties the tab.
        entrustList.clear();
        if (list != null) {
            entrustList.addAll(list);
        }
        for (OrderResponseInfo info : entrustList) {
            if (!showBtnMap.containsKey(info.systemNo)) {
                showBtnMap.put(info.systemNo, false);
            }
        }
        // Before onCreateView the adapter is null, but the data is still stored; the adapter is
        // later built on this same list.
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
