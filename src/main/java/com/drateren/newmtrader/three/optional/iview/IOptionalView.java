package com.drateren.newmtrader.three.optional.iview;

import com.dalverix.android.common.businessmodel.beans.ContractInfo;

import java.util.List;

/** Receives the contracts of the current watchlist group once they are read. */
public interface IOptionalView {
    void onListReceived(List<ContractInfo> list);
}
