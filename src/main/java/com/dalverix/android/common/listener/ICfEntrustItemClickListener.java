package com.dalverix.android.common.listener;

import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfOrderResponceValue;

/** A China-futures order row was tapped. */
public interface ICfEntrustItemClickListener {
    void onCfEntrustItemClick(CfOrderResponceValue data);
}
