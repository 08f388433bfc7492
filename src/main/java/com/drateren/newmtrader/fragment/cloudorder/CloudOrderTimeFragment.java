package com.drateren.newmtrader.fragment.cloudorder;

import android.os.Bundle;

/**
 * 时间条件单: the order is sent at a time of day (HH:mm or HH:mm:ss, today); otherwise as the
 * price page.
 */
public class CloudOrderTimeFragment extends CloudOrderPriceFragment {

    public static CloudOrderTimeFragment newInstance(int pageType) {
        CloudOrderTimeFragment fragment = new CloudOrderTimeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", pageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean isTimeCondition() {
        return true;
    }
}
