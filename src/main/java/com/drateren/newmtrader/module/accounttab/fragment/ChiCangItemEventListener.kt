/*
 * Turns a row event into a launch of the contract-detail screen. dealItemEvent picks a branch by
 * event type, takes the row object from the "data" entry of a map payload, and looks it up in one
 * or more local contract tables, where the first non-null hit wins. On a hit, each branch replaces
 * the shared Global contract list with that one contract, sets the index to 0 and OUT_FUTURES to
 * 1, then routes to "/shell/ContractDetail3Activity" with the no-login flag and an
 * OptionalDialogPostcard object. Unknown types, non-map payloads, payloads of the wrong class and
 * contracts found in no table produce no launch.
 */
package com.drateren.newmtrader.module.accounttab.fragment

import android.util.ArrayMap

import com.dalverix.android.common.base.Global
import com.dalverix.android.common.business.trade.TradeUtil
import com.dalverix.android.common.db.beandao.FuturesDao
import com.dalverix.android.common.db.beandao.OptionsDao
import com.dalverix.android.common.db.beandao.StockDao
import com.dalverix.android.common.db.beandao.StockOptionContractDao
import com.dalverix.android.common.db.beandao.TurbineDao
import com.dalverix.android.common.db.manager.AccessDbManager
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfHoldResponceInfo
import com.drateren.arouter.Router
import com.drateren.arouter.launchActivity
import com.drateren.beans.HoldResponseInfoStock
import com.drateren.beans.OrderStatusInfo
import com.drateren.beans.UnifiedResponseInfoHold
import com.drateren.recyclerview.SimpleRecyclerViewAdapterHelper

class ChiCangItemEventListener internal constructor() : SimpleRecyclerViewAdapterHelper.ItemEventInterface {
    /**
     * Only types 1, 2 and 3 are handled; any other type falls through the when and does nothing.
     */
    override fun dealItemEvent(type: Int, data: Any?) {
        when (type) {
            1 -> {//期货/期权持仓：打开合约详情
                // Stays null unless data is a map whose "data" entry is an OrderStatusInfo; while
                // it is null, the let block below is skipped.
                var orderStatusInfo: OrderStatusInfo? = null
                if (data is MutableMap<*, *>) {
                    // The unchecked cast only allows reading by key; the is-check on the next line
                    // is what filters the value's type.
                    val dataobj = (data as MutableMap<String, Any?>)["data"]
                    if (dataobj is OrderStatusInfo) {
                        orderStatusInfo = dataobj
                    }
                }
                // The key is the plain concatenation of exchange and contract numbers, so "AB" +
                // "CD1" gives "ABCD1"; the futures table is tried first.
                orderStatusInfo?.let { bean ->
                    Global.gContractInfoForOrder = AccessDbManager.create(
                        FuturesDao::class.java
                    ).getContractInfoByPrimaryKey(bean.exchangeNo + bean.contractNo)
                    // Falls back to the options table with the same key.
                    if (Global.gContractInfoForOrder == null) {
                        Global.gContractInfoForOrder = AccessDbManager.create(
                            OptionsDao::class.java
                        ).getContractInfoByPrimaryKey(bean.exchangeNo + bean.contractNo)
                    }
                    // This return inside the inline let leaves dealItemEvent itself, and
                    // Global.gContractInfoForOrder has already been overwritten with null at this
                    // point.
                    if (Global.gContractInfoForOrder == null) {
                        return
                    }
                    // The list is rebuilt to hold only this contract, with the index pointing at
                    // it; these globals are written before launchActivity, so they are set by the
                    // time the route starts.
                    Global.gContractInfoList.clear()
                    Global.gContractInfoList.add(Global.gContractInfoForOrder)
                    Global.gContractInfoIndex = 0
                    Global.OUT_FUTURES = 1
                    val extras: ArrayMap<String, Any> = ArrayMap()
                    extras[Router.PARA_NO_LOGIN] = true
                    this@ChiCangItemEventListener.launchActivity(
                        "/shell/ContractDetail3Activity",
                        extras,
                        OptionalDialogPostcard1
                    )
                }
            }

            2 -> {//股票/股票期权持仓：打开合约详情
                // Unwraps the payload the same way as type 1, but for UnifiedResponseInfoHold
                // rows.
                var unifiedResponseInfoHold: UnifiedResponseInfoHold? = null
                if (data is MutableMap<*, *>) {
                    val dataobj = (data as MutableMap<String, Any?>)["data"]
                    if (dataobj is UnifiedResponseInfoHold) {
                        unifiedResponseInfoHold = dataobj
                    }
                }
                // TradeUtil.isStockOptionInfo on the contract number chooses which table is
                // searched.
                unifiedResponseInfoHold?.let { hold ->
                    if (TradeUtil.isStockOptionInfo(hold.contractNo)) {
                        // This cast requires the hold to also be an OrderStatusInfo; any other
                        // hold throws ClassCastException here.
                        val orderStatusInfo = (hold as OrderStatusInfo)
                        // The stock option lookup takes exchange and contract numbers as two
                        // arguments, not as one concatenated key.
                        Global.gContractInfoForOrder_stock = AccessDbManager.create(
                            StockOptionContractDao::class.java
                        ).getContractInfo(orderStatusInfo.exchangeNo, orderStatusInfo.contractNo)
                    } else {
                        // Otherwise the hold must be a HoldResponseInfoStock, and the key is
                        // FExchangeNo + FCommodityNo.
                        val holdResponseInfo = hold as HoldResponseInfoStock
                        Global.gContractInfoForOrder_stock = AccessDbManager.create(
                            StockDao::class.java
                        ).getContractInfoByStockNo(holdResponseInfo.FExchangeNo + holdResponseInfo.FCommodityNo)
                        // Falls back to the turbine table with the same key.
                        if (Global.gContractInfoForOrder_stock == null) {
                            Global.gContractInfoForOrder_stock = AccessDbManager.create(
                                TurbineDao::class.java
                            ).getContractInfoByStockNo(holdResponseInfo.FExchangeNo + holdResponseInfo.FCommodityNo)
                        }
                    }
                    // Exits dealItemEvent when no lookup found a contract, which leaves the stock
                    // global null.
                    if(Global.gContractInfoForOrder_stock == null){
                        return
                    }
                    // Reads gContractInfoForOrder_stock rather than gContractInfoForOrder, but
                    // fills the same shared list, index and OUT_FUTURES as the other branches.
                    Global.gContractInfoList.clear()
                    Global.gContractInfoList.add(
                       Global. gContractInfoForOrder_stock
                    )
                    Global.gContractInfoIndex = 0
                    Global.OUT_FUTURES = 1
                    val extras: ArrayMap<String, Any> = ArrayMap()
                    extras[Router.PARA_NO_LOGIN] = true

                    this@ChiCangItemEventListener.launchActivity(
                        "/shell/ContractDetail3Activity",
                        extras,
                        OptionalDialogPostcard2
                    )
                }
            }

            3 -> {//国内期货持仓：打开合约详情
                // Domestic futures rows arrive as CfHoldResponceInfo.RequestDataBean.
                var requestDataBean: CfHoldResponceInfo.RequestDataBean? = null
                if (data is MutableMap<*, *>) {
                    val dataobj = (data as MutableMap<String, Any?>)["data"]
                    if (dataobj is CfHoldResponceInfo.RequestDataBean) {
                        requestDataBean = dataobj
                    }
                }
                // Only the futures table is searched, keyed by exchangeID + instrumentID; this
                // branch has no options fallback.
                requestDataBean?.let { bean ->

                    Global.gContractInfoForOrder = AccessDbManager.create(
                        FuturesDao::class.java
                    ).getContractInfoByPrimaryKey(bean.exchangeID + bean.instrumentID)
                    // Same early exit as type 1, with the global already set to null.
                    if (Global.gContractInfoForOrder == null) {
                        return
                    }
                    Global.gContractInfoList.clear()
                    Global.gContractInfoList.add(Global.gContractInfoForOrder)
                    Global.gContractInfoIndex = 0
                    Global.OUT_FUTURES = 1
                    val extras: ArrayMap<String, Any> = ArrayMap()
                    extras[Router.PARA_NO_LOGIN] = true
                    this@ChiCangItemEventListener.launchActivity(
                        "/shell/ContractDetail3Activity",
                        extras,
                        OptionalDialogPostcard3
                    )
                }
            }
        }
    }

}
