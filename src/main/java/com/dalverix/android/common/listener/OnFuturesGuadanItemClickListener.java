package com.dalverix.android.common.listener;

import com.drateren.beans.OrderResponseInfo;

/** A futures working-order (挂单) row was tapped. */
public interface OnFuturesGuadanItemClickListener {
    void onGuadanItemClick(OrderResponseInfo orderResponseInfo);
}
