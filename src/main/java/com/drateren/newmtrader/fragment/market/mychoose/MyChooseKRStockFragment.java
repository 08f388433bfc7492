/*
 * Shows the Korean stock watchlist from ChooseUtils.getKRStockChoose in a MarketListView through a
 * MarketViewUtils. newInstance keeps one cached instance. onCreateView binds the list and builds
 * the helper, with binding started in onShow and stopped in onHide. A MyChooseEvent tagged with
 * this fragment's TAG reloads the list.
 */
package com.drateren.newmtrader.fragment.market.mychoose;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.business.market.MarketViewUtils;
import com.dalverix.android.common.business.mychoose.ChooseUtils;
import com.dalverix.android.common.event.MyChooseEvent;
import com.dalverix.android.common.view.MarketListView;
import com.drateren.newmtrader.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 韩股自选
 */

public class MyChooseKRStockFragment extends BaseFragment {

    /**
     * Single cached instance handed out by newInstance and cleared when that instance is
     * destroyed.
     */
    private static MyChooseKRStockFragment fragment;
    private MarketListView marketListView;
    MarketViewUtils marketViewUtils;

    public static MyChooseKRStockFragment newInstance() {
        if (fragment == null) {
            fragment = new MyChooseKRStockFragment();
        }
        return fragment;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_my_choose_kr_stock;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        bindView(view);
        initData();
        return view;
    }

    /**
     * Building the helper does not start binding; onShow does that.
     */
    private void initData() {
        marketViewUtils = new MarketViewUtils(getContext(), marketListView, ChooseUtils.getKRStockChoose()
                , MarketTpye.KR, false, false);
        marketViewUtils.setTAG(TAG);
    }

    /**
     * MyChooseEvent回调
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedUpEvent(final MyChooseEvent event) {
        // A tag mismatch leaves the list untouched, so events meant for other watchlist pages do
        // not reload this one.
        if (TAG.equals(event.tag)) {
            marketViewUtils.updateData(ChooseUtils.getKRStockChoose());
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // The null check covers a show event arriving before the view and helper exist.
        if (marketViewUtils != null) marketViewUtils.startBind();
    }

    @Override
    public void onHide() {
        super.onHide();
        if (marketViewUtils != null) marketViewUtils.stopBind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only this fragment's own cache entry is cleared, so a newer instance stored there
        // survives.
        if (fragment == this) {
            fragment = null;
        }
    }

    /**
     * Requires onCreateView to have created marketViewUtils first.
     */
    public void updateClean() {
        marketViewUtils.updateClean();
    }

    private void bindView(View view) {
        this.marketListView = (MarketListView) view.findViewById(R.id.marketListView);
    }
}
