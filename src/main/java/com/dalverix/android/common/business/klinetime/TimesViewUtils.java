/*
 * Keeps a trade-detail list for one minute chart in step with the feed. The constructor hands the
 * row list to the adapter and binds it to the optional RecyclerView. Rows then arrive in two ways:
 * addTransaction appends one row, and update replaces the whole list when a LineTag of type 106 is
 * observed. Both paths end in setCount, which trims to Global.gFillDetailNum rows and scrolls to
 * the last one. sendTransactDetail triggers that answer, choosing the futures or stock minute feed
 * by contract.
 */
package com.dalverix.android.common.business.klinetime;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.TransactionDetailAdapter;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.socketserver.chart.future.interfuture.ChartsDataFeedFactory;
import com.dalverix.android.common.socketserver.chart.future.interfuture.MarketMinute;
import com.dalverix.android.common.socketserver.chart.stock.interstock.StockChartsDataFeedFactory;
import com.dalverix.android.common.socketserver.chart.stock.interstock.StockMarketMinute;
import com.dalverix.android.common.tag.LineTag;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.view.ktimesview.time.TimesView;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.TransactionDetailInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * The minute chart of one screen (the landscape time/K-line page), bound to its own view and
 * contract, with the trade-detail list beside it: the feed's detail answer (LineTag 106) fills the
 * list, and the screen adds a row per quote that moved the traded volume. The list keeps the last
 * Global.gFillDetailNum rows and follows the newest one.
 */
public class TimesViewUtils extends TimesViewUtils2 {

    private final RecyclerView rvTransaction;
    /**
     * The adapter is built over this list, so every change to it is followed by a matching notify
     * call.
     */
    private final List<TransactionDetailInfo> transactionList = new ArrayList<>();
    private final TransactionDetailAdapter adapter;
    /**
     * The refill in update is posted here, so the row list and adapter are changed on the main
     * looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Mirrors the flag given to the parent; the posted refill reads it when it runs, not when the
     * answer arrived.
     */
    private boolean showFlowing = false;

    public TimesViewUtils(Context context, TimesView timesView, RecyclerView rvTransaction, ContractInfo contractInfo, boolean isLandscape) {
        super(context, timesView, isLandscape);
        setContractInfo(contractInfo);
        this.rvTransaction = rvTransaction;
        adapter = new TransactionDetailAdapter(context, transactionList);
        // With no RecyclerView the rows are still kept and trimmed, but nothing is shown or
        // scrolled.
        if (rvTransaction != null) {
            // A layout manager set up elsewhere is kept; a vertical linear one is only a default.
            if (rvTransaction.getLayoutManager() == null) {
                rvTransaction.setLayoutManager(new LinearLayoutManager(context));
            }
            rvTransaction.setAdapter(adapter);
        }
    }

    @Override
    public void setShowFlowing(boolean showFlowing) {
        super.setShowFlowing(showFlowing);
        this.showFlowing = showFlowing;
    }

    /** Adds a trade row (rows without volume are left out). */
    public void addTransaction(TransactionDetailInfo detail) {
        // A volume of zero or less is not a trade row, so such details are dropped here and in the
        // refill below.
        if (detail == null || DataCastUtil.stringToInt(detail.getTradeVol()) <= 0) {
            return;
        }
        transactionList.add(detail);
        // The insert is announced before trimming, so the removal count below refers to positions
        // after the new row.
        adapter.notifyItemInserted(transactionList.size() - 1);
        setCount();
    }

    public void clearTransaction() {
        transactionList.clear();
        adapter.notifyDataSetChanged();
    }

    /** Keeps the last Global.gFillDetailNum rows and shows the newest. */
    public void setCount() {
        // Example: limit 50 and 53 rows gives removed 3, announced as positions 0 to 2.
        int removed = trimToLast(transactionList, Global.gFillDetailNum);
        if (removed > 0) {
            adapter.notifyItemRangeRemoved(0, removed);
        }
        if (rvTransaction != null && !transactionList.isEmpty()) {
            rvTransaction.scrollToPosition(transactionList.size() - 1);
        }
    }

    /** Removes the oldest rows beyond max; returns how many went. */
    static <T> int trimToLast(List<T> list, int max) {
        int removed = 0;
        // A negative max disables trimming; max 0 empties the list.
        while (max >= 0 && list.size() > max) {
            list.remove(0);
            removed++;
        }
        return removed;
    }

    /** Asks the contract's chart feed for its latest trade details (answered with LineTag 106). */
    public void sendTransactDetail() {
        ContractInfo contractInfo = getContractInfo();
        if (contractInfo == null) {
            return;
        }
        // The shared minute feeds are created on first use and get their chart listeners on every
        // call.
        if (Global.gMarketMinute == null) {
            Global.gMarketMinute = new MarketMinute();
        }
        if (Global.gStockMarketMinute == null) {
            Global.gStockMarketMinute = new StockMarketMinute();
        }
        Global.gMarketMinute.setChartsListener(ChartsDataFeedFactory.getInstances());
        Global.gStockMarketMinute.setChartsListener(StockChartsDataFeedFactory.getInstances());
        // The previous close is looked up under the main contract's key, while the request itself
        // uses the shown contract.
        ContractInfo mainContractInfo = MarketUtils.getMainContractInfo(contractInfo);
        MarketInfo info = Global.contractMarketMap.get(StringUtils.combineString(mainContractInfo.getExchangeNo(), mainContractInfo.getContractNo()));
        if (MarketUtils.isFuture(contractInfo)) {
            // Without a known close the feed keeps whatever close it had before.
            if (info != null && info.oldClose != null) {
                Global.gMarketMinute.setOldClose(info.oldClose);
            }
            Global.gMarketMinute.sendFutureTransactDetail(contractInfo.getExchangeNo(), contractInfo.getContractNo());
        } else {
            if (info != null && info.oldClose != null) {
                Global.gStockMarketMinute.setOldClose(info.oldClose);
            }
            Global.gStockMarketMinute.sendStockTransactDetail(contractInfo.getExchangeNo(), contractInfo.getContractNo());
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        super.update(o, arg);
        if (arg instanceof LineTag && ((LineTag) arg).mType == 106) {
            // The snapshot is taken before posting, so the refill uses the details present at the
            // time of this notification.
            final List<TransactionDetailInfo> details = new ArrayList<>(Global.transactionList);
            mainHandler.post(() -> {
                if (!showFlowing) {
                    return;
                }
                transactionList.clear();
                for (TransactionDetailInfo detail : details) {
                    if (DataCastUtil.stringToInt(detail.getTradeVol()) > 0) {
                        transactionList.add(detail);
                    }
                }
                // The whole list was replaced, so a full refresh is announced before trimming and
                // scrolling.
                adapter.notifyDataSetChanged();
                setCount();
            });
        }
    }
}
