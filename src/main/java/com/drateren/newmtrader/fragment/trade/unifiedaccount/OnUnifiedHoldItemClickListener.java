package com.drateren.newmtrader.fragment.trade.unifiedaccount;

import com.drateren.beans.UnifiedResponseInfoHold;

/**
 * A tap on a row of the unified account's hold list (UnifiedAccountTradeFragmentHold): the host
 * loads that contract into its order panel.
 */
public interface OnUnifiedHoldItemClickListener {
    void onHoldItemClick(UnifiedResponseInfoHold info);
}
