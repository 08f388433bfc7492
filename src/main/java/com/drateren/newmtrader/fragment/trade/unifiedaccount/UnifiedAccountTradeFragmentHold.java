/*
 * Shows the unified account's holdings in two lists, one for futures and one for stocks, inside
 * the unified trade page. The parent pushes the whole hold list through setHoldData. splitList
 * then sorts each entry into one of the two adapter lists and sets which views are shown. Taps on
 * either list go through onItemClick to the single listener the parent registers. The parent's
 * other calls (setMarketInfo, updateHoldSelected, updateTitleView) only redraw both adapters, and
 * they do nothing until onCreateView has built them.
 */
package com.drateren.newmtrader.fragment.trade.unifiedaccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.beans.UnifiedResponseInfoHold;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.adapter.UnifiedFuturesHoldAdapter;
import com.drateren.newmtrader.adapter.UnifiedStockHoldAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 统一账户交易页的持仓列表 (bottom tab 0 of UnifiedAccountTradeFragment), as the unified part of
 * HoldFragment: a futures section and a stock section, each with its own adapter, filled from the
 * hold list the parent pushes in (infoType "0" futures, "1" stocks and stock options). A tapped
 * row goes to the parent, which loads that contract into its order panel.
 */
public class UnifiedAccountTradeFragmentHold extends BaseFragment {

    /**
     * This is the full pushed list. It is kept so that splitList can run again when the view is
     * created after the data arrived.
     */
    private final List<UnifiedResponseInfoHold> holdList = new ArrayList<>();
    private final List<OrderStatusInfo> futuresList = new ArrayList<>();
    private final List<UnifiedResponseInfoHold> stockList = new ArrayList<>();

    /**
     * The adapters are null until onCreateView runs. A null futuresHoldAdapter is the sign, used
     * throughout this class, that the views are not built yet.
     */
    private UnifiedFuturesHoldAdapter futuresHoldAdapter;
    private UnifiedStockHoldAdapter stockHoldAdapter;

    private RecyclerView rvHoldFuture;
    private RecyclerView rvHoldStock;
    private View llEmpty;

    private ContractInfo contractInfo;
    private OnUnifiedHoldItemClickListener onUnifiedHoldItemClickListener;

    public static UnifiedAccountTradeFragmentHold newInstance() {
        return new UnifiedAccountTradeFragmentHold();
    }

    /**
     * This one listener serves both sections. Stock rows reach it through onItemClick too.
     */
    public void setOnFuturesHoldItemClickListener(OnUnifiedHoldItemClickListener listener) {
        this.onUnifiedHoldItemClickListener = listener;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_unified_account_trade_hold;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        rvHoldFuture = view.findViewById(R.id.rv_hold_future);
        rvHoldStock = view.findViewById(R.id.rv_hold_stock);
        llEmpty = view.findViewById(R.id.ll_empty);
        initRecyclerView(rvHoldFuture);
        initRecyclerView(rvHoldStock);

        futuresHoldAdapter = new UnifiedFuturesHoldAdapter(getActivity(), futuresList);
        futuresHoldAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void OnRvItemClickListener(int position) {
                // The position is bounds-checked because a tap can arrive after a refresh has
                // shrunk the list.
                if (position >= 0 && position < futuresList.size()) {
                    onItemClick(futuresList.get(position));
                }
            }

            @Override
            public void OnRvItemLongClickListener(int position) {
            }
        });
        rvHoldFuture.setAdapter(futuresHoldAdapter);

        stockHoldAdapter = new UnifiedStockHoldAdapter(getActivity(), stockList);
        stockHoldAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void OnRvItemClickListener(int position) {
                if (position >= 0 && position < stockList.size()) {
                    onItemClick(stockList.get(position));
                }
            }

            @Override
            public void OnRvItemLongClickListener(int position) {
            }
        });
        rvHoldStock.setAdapter(stockHoldAdapter);
        // This call shows data pushed in before the view existed, since splitList skipped the view
        // work then.
        splitList();
        return view;
    }

    private void initRecyclerView(RecyclerView recyclerView) {
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * The listener is optional, and taps are dropped while none is set.
     */
    private void onItemClick(UnifiedResponseInfoHold info) {
        if (onUnifiedHoldItemClickListener != null) {
            onUnifiedHoldItemClickListener.onHoldItemClick(info);
        }
    }

    /**
     * Splits the pushed list into the two sections and redraws them.
     */
    private void splitList() {
        // Both lists are cleared and refilled in place, not replaced, so they stay the same
        // objects handed to the adapters in onCreateView.
        futuresList.clear();
        stockList.clear();
        for (UnifiedResponseInfoHold info : holdList) {
            // An entry goes to futures only if infoType is "0" and it is also an OrderStatusInfo.
            // Every other entry, including an infoType "0" entry of another class, goes to the
            // stock section.
            if ("0".equals(info.infoType) && info instanceof OrderStatusInfo) {
                futuresList.add((OrderStatusInfo) info);
            } else {
                stockList.add(info);
            }
        }
        // Before onCreateView only the two lists are filled. The views and adapters do not exist
        // yet.
        if (futuresHoldAdapter == null) {
            return;
        }
        rvHoldFuture.setVisibility(futuresList.isEmpty() ? View.GONE : View.VISIBLE);
        rvHoldStock.setVisibility(stockList.isEmpty() ? View.GONE : View.VISIBLE);
        // Every entry lands in one of the two lists, so an empty holdList means both sections are
        // hidden and only the empty view shows.
        llEmpty.setVisibility(holdList.isEmpty() ? View.VISIBLE : View.GONE);
        futuresHoldAdapter.notifyDataSetChanged();
        stockHoldAdapter.notifyDataSetChanged();
    }

    /**
     * The parent pushes the unified hold list in (a copy is kept).
     */
    public void setHoldData(List<UnifiedResponseInfoHold> list) {
        holdList.clear();
        if (list != null) {
            holdList.addAll(list);
        }
        splitList();
    }

    /**
     * The contract of the order panel; kept so the hold of that contract can be told apart.
     */
    public void setContraceInfo(ContractInfo contractInfo) {
        this.contractInfo = contractInfo;
    }

    /**
     * A quote of the current contract arrived: the floating profit of the rows has moved with it.
     */
    public void setMarketInfo(MarketInfo marketInfo) {
        // The quote's content is not read. Any non-null quote triggers a full redraw of both
        // lists, skipped while the fragment is hidden or before its view exists.
        if (marketInfo == null || futuresHoldAdapter == null || isHidden()) {
            return;
        }
        futuresHoldAdapter.notifyDataSetChanged();
        stockHoldAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新持仓单页面选择的品种
     */
    public void updateHoldSelected() {
        if (futuresHoldAdapter != null) {
            futuresHoldAdapter.notifyDataSetChanged();
            stockHoldAdapter.notifyDataSetChanged();
        }
    }

    /*持仓列表的栏目不由交易列表设置决定，只需重画*/
    public void updateTitleView() {
        // This only redraws both adapters.
        updateHoldSelected();
    }
}
