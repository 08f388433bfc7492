package com.dalverix.android.common.tag

import android.os.Parcelable
import com.drateren.beans.IKeepProguard
import kotlinx.parcelize.Parcelize

/**Description: 历史成交及五日均量实体类
 *
 */
@Parcelize
data class F10HistoryMarketQuotation(
    /**交易所编号*/
    var exchangeNo: String?,
    /**合约编号 CommodityNo+ContractNo*/
    var contractNo: String?,
    /**五日均量*/
    var fiveAverageDealPerMinutes: String?,
    var weekHigh:String?,
    var weekLow:String?,
    /** 昨成交 */
    var yesterdayFilled:String?
) : IKeepProguard, Parcelable
