package com.drateren.newmtrader.fragment.cloudorder;

import com.drateren.beans.ConditionResponseInfo;

/**
 * 条件单 whose condition was met (or that were deleted): the same list as the waiting page, read
 * only.
 */
public class CloudOrderTouchedFragment extends CloudOrderNotTouchFragment {

    public static CloudOrderTouchedFragment newInstance() {
        return new CloudOrderTouchedFragment();
    }

    @Override
    protected boolean accept(ConditionResponseInfo info) {
        return info != null && !isNotTouched(info);
    }
}
