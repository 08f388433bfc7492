/*
 * Lists the unified account's fills, with header cells and row columns from the trade-list
 * settings. The detail/total flag is read each time the header is built, so calling
 * updateTitleView after the flag changes switches the column set. setFilledList refills the list
 * the adapter was built on and notifies it. Row taps do nothing.
 */
package com.drateren.newmtrader.fragment.trade.unifiedaccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.trade.AddViewUtil;
import com.dalverix.android.common.businessmodel.db.TradeListSetBean;
import com.dalverix.android.common.db.beandao.TradeListSetDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener;
import com.dalverix.android.common.utils.ActivityUtils;
import com.drateren.beans.FilledResponseInfo;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.adapter.FuturesTradeOrderDealAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 统一账户交易页的成交列表 (bottom tab 3 of UnifiedAccountTradeFragment): the fills, in detail or
 * in totals by Global.isShowMingXi_Unified, pushed in by the parent through setFilledList. Rows
 * use the unified fill columns ("fill_mingxi" or "fill_heji"), the futures ones.
 */
public class UnifiedAccountTradeFragmentFilled extends BaseFragment {

    /**
     * The adapter holds this same list instance, so it is refilled in place.
     */
    private final ArrayList<FilledResponseInfo> filledList = new ArrayList<>();
    private List<TradeListSetBean> tradeListSetBeanList;
    private FuturesTradeOrderDealAdapter adapter;

    private LinearLayout llTitle;
    private RecyclerView rvFilled;
    private View llEmpty;

    public static UnifiedAccountTradeFragmentFilled newInstance() {
        return new UnifiedAccountTradeFragmentFilled();
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_unified_account_trade_filled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        llTitle = view.findViewById(R.id.ll_title);
        rvFilled = view.findViewById(R.id.rv_filled);
        llEmpty = view.findViewById(R.id.ll_empty);
        ActivityUtils.setRecyclerViewVertical3(getActivity(), rvFilled);
        addTitleView();
        setAdapter();
        return view;
    }

    private void addTitleView() {
        // For example, a true flag reads the "fill_mingxi" columns and false reads "fill_heji".
        String fillKey = Global.isShowMingXi_Unified ? "fill_mingxi" : "fill_heji";
        tradeListSetBeanList = AccessDbManager.create(TradeListSetDao.class).getListBean("unified", fillKey, true, false);
        llTitle.removeAllViews();
        for (TradeListSetBean bean : tradeListSetBeanList) {
            llTitle.addView(AddViewUtil.Companion.addTradeListTitleView(getActivity(), bean));
        }
    }

    private void setAdapter() {
        if (adapter == null) {
            adapter = new FuturesTradeOrderDealAdapter(getActivity(), R.layout.item_futurestradeorderdeal, filledList, tradeListSetBeanList);
            adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
                @Override
                public void OnRvItemClickListener(int position) {
                }

                @Override
                public void OnRvItemLongClickListener(int position) {
                }
            });
            rvFilled.setAdapter(adapter);
        } else {
            adapter.setTradeListSetBeanList(tradeListSetBeanList);
            // onCreateView does not reset the adapter here, so a recreated view gets a new
            // RecyclerView with no adapter. This reattaches the kept one.
            if (rvFilled.getAdapter() != adapter) {
                rvFilled.setAdapter(adapter);
            }
        }
        updateEmpty();
    }

    private void updateEmpty() {
        if (llEmpty != null) {
            llEmpty.setVisibility(filledList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public void setFilledList(List<FilledResponseInfo> list) {
        // A null list empties the tab.
        filledList.clear();
        if (list != null) {
            filledList.addAll(list);
        }
        // Before onCreateView the adapter is null; the stored rows appear once setAdapter builds
        // it on this list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateEmpty();
    }

    /*按照交易列表设置或明细/合计更新标题与列表*/
    public void updateTitleView() {
        if (llTitle == null) {
            return;
        }
        addTitleView();
        setAdapter();
    }
}
