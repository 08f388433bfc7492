package com.drateren.newmtrader.fragment.trade.unifiedaccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.drateren.newmtrader.R;

/**
 * 统一账户的下单页 (page 0 of TraditionOrderTabFragment and Tab2Fragment under a unified login): a
 * pull-to-refresh frame holding UnifiedAccountTradeFragment, which takes this page's refresh
 * layout and the unified ordering contract.
 */
public class UnifiedAccountTradetabFragment extends BaseFragment {

    private static final String TAG_TRADE = "UnifiedAccountTradeFragment";

    private SmartRefreshLayout smartRefreshLayout;
    private UnifiedAccountTradeFragment unifiedAccountTradeFragment;

    public static UnifiedAccountTradetabFragment newInstance() {
        return new UnifiedAccountTradetabFragment();
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_unified_account_tradetab;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        smartRefreshLayout = view.findViewById(R.id.smartrefreshlayout);
        smartRefreshLayout.setEnableLoadmore(false);

        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(TAG_TRADE);
        if (fragment instanceof UnifiedAccountTradeFragment) {
            unifiedAccountTradeFragment = (UnifiedAccountTradeFragment) fragment;
        } else {
            unifiedAccountTradeFragment = UnifiedAccountTradeFragment.newInstance(getContractInfo());
            fragmentManager.beginTransaction().add(R.id.fl_view, unifiedAccountTradeFragment, TAG_TRADE).commitAllowingStateLoss();
        }
        // Must be set before the child makes its view: it attaches its refresh listener there.
        unifiedAccountTradeFragment.setSmartRefreshLayout(smartRefreshLayout);
        return view;
    }

    /**
     * The contract of the unified order panel; the child keeps it in
     * Global.gContractInfoForOrder_unifie each time it loads one.
     */
    public ContractInfo getContractInfo() {
        if (Global.gContractInfoForOrder_unifie != null) {
            return Global.gContractInfoForOrder_unifie;
        }
        if (Global.gContractInfoList.size() > Global.gContractInfoIndex && Global.gContractInfoIndex >= 0) {
            return Global.gContractInfoList.get(Global.gContractInfoIndex);
        }
        return null;
    }

    /**
     * Passes a contract chosen elsewhere on to the order panel.
     */
    public void setContractInfo(ContractInfo contractInfo) {
        if (unifiedAccountTradeFragment != null && unifiedAccountTradeFragment.isAdded()) {
            unifiedAccountTradeFragment.setContractInfo(contractInfo);
        }
    }
}
