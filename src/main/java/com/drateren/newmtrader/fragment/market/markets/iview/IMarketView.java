package com.drateren.newmtrader.fragment.market.markets.iview;

import com.dalverix.android.common.businessmodel.beans.ContractInfo;

import java.util.List;

/** Receives a rank list of a market page (gainers, amplitude, new or hot stocks) once it is built. */
public interface IMarketView {
    void onListReceived(List<ContractInfo> list);
}
