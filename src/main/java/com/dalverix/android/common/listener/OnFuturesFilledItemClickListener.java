package com.dalverix.android.common.listener;

import com.drateren.beans.FilledResponseInfo;

/** A futures fill row was tapped. */
public interface OnFuturesFilledItemClickListener {
    void onFilledItemClick(FilledResponseInfo filledResponseInfo);
}
