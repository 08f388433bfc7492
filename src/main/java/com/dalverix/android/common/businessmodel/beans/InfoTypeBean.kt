package com.dalverix.android.common.businessmodel.beans

import android.content.Context

/**
 * The name shown in the trade lists for a contract's type code (FuturesDao / StockDao type).
 * A code with no name here is shown as it is; no code shows "--".
 */
class InfoTypeBean {
    companion object {
        private val FUTURES = mapOf(
            "F" to "期货", "O" to "期权", "C" to "看涨期权", "P" to "看跌期权",
            "LX" to "主连", "S" to "套利", "T" to "期货"
        )
        private val STOCKS = mapOf(
            "0" to "股票", "S" to "股票", "1" to "窝轮牛熊", "SO" to "股票期权",
            "T" to "沪港通", "P" to "交易所产品", "C" to "联结产品", "F" to "结构化产品", "M" to "指数"
        )

        @JvmStatic
        fun getInfoType(context: Context?, isFutures: Boolean, type: String?): String {
            if (type.isNullOrBlank()) return "--"
            val names = if (isFutures) FUTURES else STOCKS
            return names[type.trim()] ?: type.trim()
        }
    }
}
