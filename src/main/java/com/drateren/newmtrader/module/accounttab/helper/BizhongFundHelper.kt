/*
 * Resolves the currency number for a contract and broadcasts changes to the chosen display
 * currency. setType saves the choice under "CHOOSE_CURRENCY", mirrors it in Global.chooseCurrency,
 * and then posts EventBiZhongChanged so that subscribers can refresh. getCurrencyNo keeps a given
 * currency number. Otherwise it reads Global.currencyNoMap, or queries the local tables in a fixed
 * order and caches any non-empty result there.
 */
package com.drateren.newmtrader.module.accounttab.helper

import android.content.Context

import com.dalverix.android.common.base.Global
import com.dalverix.android.common.business.trade.TradeUtil
import com.dalverix.android.common.db.beandao.FuturesDao
import com.dalverix.android.common.db.beandao.OptionsDao
import com.dalverix.android.common.db.beandao.StockDao
import com.dalverix.android.common.db.beandao.StockOptionContractDao
import com.dalverix.android.common.db.beandao.TurbineDao
import com.dalverix.android.common.db.manager.AccessDbManager
import com.dalverix.android.common.utils.CommonUtils
import com.dalverix.android.common.utils.SharePrefUtil

import org.greenrobot.eventbus.EventBus

object BizhongFundHelper {

    /**
     * The preference is saved before the event is posted, so subscribers that react to the event
     * already read the new value.
     */
    fun setType(type: Int, context: Context) {
        SharePrefUtil.put(context, "CHOOSE_CURRENCY", type)
        Global.chooseCurrency = type
        EventBus.getDefault().post(EventBiZhongChanged())
    }

    class EventBiZhongChanged

    class EventAccountChanged(var type: Int)


    /**
     * The lookup key is exchangeno + contractno; for example, "X" and "123" give "X123". Futures
     * are tried first, then options. If both give nothing, a contract that TradeUtil treats as a
     * stock option is looked up by contractno alone; any other contract tries stocks and then
     * TurbineDao with the combined key. An empty result is never cached, so an unknown contract
     * queries the tables again on each call.
     */
    fun getCurrencyNo(currencyno: String?, exchangeno: String, contractno: String): String? {
        var currencyno = currencyno
        if (CommonUtils.isEmpty(currencyno)) {
            if (!Global.currencyNoMap.containsKey(exchangeno + contractno)) {
                var dao = AccessDbManager.create(FuturesDao::class.java)
                currencyno = dao.getCurrencyNoByKey(exchangeno + contractno)

                if (currencyno == null) {
                    var optionsDao = AccessDbManager.create(OptionsDao::class.java)
                    currencyno = optionsDao.getCurrencyNoByKey(exchangeno + contractno)
                }

                if (!CommonUtils.isEmpty(currencyno)) {
                    Global.currencyNoMap.put(exchangeno + contractno, currencyno)
                }


                if (CommonUtils.isEmpty(currencyno) && TradeUtil.isStockOptionInfo(contractno)) {
                    var dao = AccessDbManager.create(StockOptionContractDao::class.java)
                    currencyno = dao!!.getCurrencyNoByKey(contractno)
                } else if (CommonUtils.isEmpty(currencyno)) {
                    // 股票
                    var dao = AccessDbManager.create(StockDao::class.java)
                    currencyno = dao!!.getCurrencyNoByKey(exchangeno + contractno)
                    if (currencyno == null) {
                        // 窝轮
                        var dao = AccessDbManager.create(TurbineDao::class.java)
                        currencyno = dao!!.getCurrencyNoByKey(exchangeno + contractno)
                    }
                }

                if (!CommonUtils.isEmpty(currencyno)) {
                    Global.currencyNoMap.put(exchangeno + contractno, currencyno)
                }
            } else {
                // The map holds only the non-empty values written above, so a cache hit always
                // returns a usable currency number.
                currencyno = Global.currencyNoMap[exchangeno + contractno]
            }
        }
        return currencyno
    }
}
