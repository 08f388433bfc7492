package com.dalverix.android.common.listener;

import com.drateren.beans.OrderResponseInfo;

/** A futures order row was tapped. */
public interface OnFuturesEntrustItemClickListener {
    void onEntrustItemClick(OrderResponseInfo orderResponseInfo);
}
