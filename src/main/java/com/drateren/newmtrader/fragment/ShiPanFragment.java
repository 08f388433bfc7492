/*
 * Shows a layout with a single row; tapping it opens WebViewActivity with the account-opening
 * address from SysDictDao passed as the "url" extra.
 */
package com.drateren.newmtrader.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalverix.android.common.activity.WebViewActivity;
import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.ActivityUtils;
import com.drateren.newmtrader.R;

/**
 * 实盘账户开户: one row that opens the account-opening web page at the address the dictionary
 * holds (read at tap time, like the simulation page beside it).
 */
public class ShiPanFragment extends BaseFragment {

    private LinearLayout llShipan;

    public static ShiPanFragment newInstance() {
        return new ShiPanFragment();
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_shipan;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The row is looked up in the view returned by super.onCreateView. If that view lacks
        // ll_shipan, the lookup yields null and setting the listener throws a
        // NullPointerException.
        llShipan = view.findViewById(R.id.ll_shipan);
        llShipan.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", AccessDbManager.create(SysDictDao.class).getOpenAccountAddress());
            ActivityUtils.navigateTo(intent);
        });
        return view;
    }
}
