package com.dalverix.android.common.socketserver.chart;

import com.drateren.beans.MarketInfo;
import com.drateren.beans.MessageInfo;

/**
 * Implemented by the minute and K-line chart models; the chart feeds hand them what the chart
 * server and the quote feed deliver.
 */
public interface HandleChartsListener {
    /** History reply (bars) of the model's last request. */
    void chartsDataNotify(MessageInfo msgInfo);

    /** A live quote; returns true when it changed the chart. */
    boolean marketDataNotify(MarketInfo marketInfo);

    /** Tick-by-tick deals ("T" reply). */
    void transactionDetailNotify(MessageInfo msgInfo);
}
