/*
 * Shows one row per currency of the unified account, with header cells built by AddViewUtil2.
 * setFundList refills the list the adapter holds and redraws it; setFundTitle only redraws. Unlike
 * the other tabs, this one has no empty view and no row tap handling.
 */
package com.drateren.newmtrader.fragment.trade.unifiedaccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.business.trade.AddViewUtil2;
import com.dalverix.android.common.businessmodel.db.TradeListSetBean;
import com.dalverix.android.common.db.beandao.TradeListSetDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.ActivityUtils;
import com.drateren.beans.AccountResponseInfo;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.adapter.UnifiedAccountTradeAdapterFund;

import java.util.ArrayList;
import java.util.List;

/**
 * 统一账户交易页的资金列表 (bottom tab 4 of UnifiedAccountTradeFragment): one row per currency of
 * the unified account, pushed in by the parent through setFundList. Columns: "unified", "fund".
 */
public class UnifiedAccountTradeFragmentFund extends BaseFragment {

    /**
     * The adapter holds this same list instance, so it is refilled in place.
     */
    private final ArrayList<AccountResponseInfo> fundList = new ArrayList<>();
    private List<TradeListSetBean> tradeListSetBeanList;
    private UnifiedAccountTradeAdapterFund adapter;

    private LinearLayout llTitle;
    private RecyclerView rvFund;

    public static UnifiedAccountTradeFragmentFund newInstance() {
        return new UnifiedAccountTradeFragmentFund();
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_unified_account_trade_fund;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // This tab's header uses its own layout id, ll_title_fund.
        llTitle = view.findViewById(R.id.ll_title_fund);
        rvFund = view.findViewById(R.id.rv_fund);
        ActivityUtils.setRecyclerViewVertical3(getActivity(), rvFund);
        addTitleView();
        setAdapter();
        return view;
    }

    private void addTitleView() {
        tradeListSetBeanList = AccessDbManager.create(TradeListSetDao.class).getListBean("unified", "fund", true, false);
        llTitle.removeAllViews();
        for (TradeListSetBean bean : tradeListSetBeanList) {
            llTitle.addView(AddViewUtil2.Companion.addTradeListTitleView(getActivity(), bean));
        }
    }

    private void setAdapter() {
        if (adapter == null) {
            adapter = new UnifiedAccountTradeAdapterFund(getActivity(), R.layout.item_unified_account_trade_fund, fundList, tradeListSetBeanList);
            rvFund.setAdapter(adapter);
        } else {
            adapter.setTradeListSetBeanList(tradeListSetBeanList);
            // Reattaches the kept adapter when a recreated view brings a new RecyclerView.
            if (rvFund.getAdapter() != adapter) {
                rvFund.setAdapter(adapter);
            }
        }
    }

    public void setFundList(List<AccountResponseInfo> list) {
        // A null list empties the tab; before the view exists the rows are only stored.
        fundList.clear();
        if (list != null) {
            fundList.addAll(list);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Redraws the rows, whose equity and available cells take the up/down colours of the current
     * values.
     */
    public void setFundTitle() {
        // The data is not changed here; only the rows are redrawn.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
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
}
