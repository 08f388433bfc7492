package com.dalverix.android.common.listener;

import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfFilledResponceInfo;

/** A China-futures fill row was tapped. */
public interface ICfFilledItemClickListener {
    void onCfFilledItemClick(CfFilledResponceInfo.RequestDataBean data);
}
