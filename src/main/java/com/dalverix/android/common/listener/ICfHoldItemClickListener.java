package com.dalverix.android.common.listener;

import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfHoldResponceInfo;

/** A China-futures hold row was tapped. */
public interface ICfHoldItemClickListener {
    void onCfHoldItemClick(CfHoldResponceInfo.RequestDataBean data);
}
