package com.dalverix.android.common.listener;

import com.drateren.beans.OrderStatusInfo;

/** A futures hold row was tapped. */
public interface OnFuturesHoldItemClickListener {
    void onHoldItemClick(OrderStatusInfo item);
}
