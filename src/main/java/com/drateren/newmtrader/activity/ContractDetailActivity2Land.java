/*
 * Shows a single chart fragment in landscape for the contract selected in the global contract
 * list. onCreate takes the contract from Global, builds either the time or the K-line fragment,
 * and adds it synchronously. It then pushes the contract into that fragment through
 * setContractInfo, which later calls reuse to switch contracts.
 */
package com.drateren.newmtrader.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.fragment.contractdetail.KlineFragment;
import com.drateren.newmtrader.fragment.contractdetail.TimeFragment;

/**
 * The landscape chart of the legacy contract detail: the time chart ("tabIndex" 1) or the K-line
 * (any other value) of the contract at Global.gContractInfoIndex. A chart that switches contract
 * calls setContractInfo, which hands the new contract to the chart shown.
 */
public class ContractDetailActivity2Land extends BaseActivity {

    private ContractInfo contractInfo;
    private TimeFragment timeFragment;
    private KlineFragment klineFragment;

    @Override
    protected int layoutId() {
        return R.layout.activity_contract_detail2_land;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An index outside the list, or no list at all, leaves contractInfo null, and the fragment
        // is then shown without a contract.
        if (Global.gContractInfoList != null && Global.gContractInfoIndex >= 0
                && Global.gContractInfoIndex < Global.gContractInfoList.size()) {
            contractInfo = Global.gContractInfoList.get(Global.gContractInfoIndex);
        }
        Fragment fragment;
        // The default 2 makes a missing extra show the K-line.
        if (getIntent().getIntExtra("tabIndex", 2) == 1) {
            timeFragment = TimeFragment.newInstance(null, null);
            fragment = timeFragment;
        } else {
            klineFragment = KlineFragment.newInstance(null, null);
            fragment = klineFragment;
        }
        // commitNow runs the transaction before returning, so the fragment is added before
        // setContractInfo below reaches it.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_layout, fragment).commitNow();
        if (contractInfo != null) {
            setContractInfo(contractInfo);
        }
    }

    public ContractInfo getContractInfo() {
        return contractInfo;
    }

    public void setContractInfo(ContractInfo contractInfo) {
        this.contractInfo = contractInfo;
        // Only the fragment built in onCreate is non-null, so only that one receives the contract.
        if (timeFragment != null) {
            timeFragment.setContractInfo(contractInfo);
        }
        if (klineFragment != null) {
            klineFragment.setContractInfo(contractInfo);
        }
    }
}
