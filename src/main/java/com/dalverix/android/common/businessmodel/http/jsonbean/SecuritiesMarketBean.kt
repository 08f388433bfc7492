/*
 * Holds one commodity's market snapshot as read-only values. These cover its name, code and
 * exchange code, its current price with absolute and percentage change, and its volume, holdings
 * and market value. Derived ratios such as turnover, volume ratio and share of market holdings are
 * included too.
 */
package com.dalverix.android.common.businessmodel.http.jsonbean

/**
 * Every property is in the primary constructor, so the generated equals, hashCode, toString and
 * copy cover all fifteen fields. Only canFinanceNum and financeRate may be null.
 */
data class SecuritiesMarketBean(
        /**
         * 商品名称
         */
        val commodityName: String,
        /**
         * 商品代码
         */
        val commodityNo: String,
        /**
         * 当前价
         */
        val currentPrice: Double,
        /**
         * 交易所代码
         */
        val exchangeNo: String,
        /**
         * 成交量
         */
        val filledNum: Int,
        /**
         * 持仓量
         */
        val holdNum: Int,
        /**
         * 总市值
         */
        val marketValue: Double,
        /**
         * 委比（%）
         */
        val pendingPercent: Double,
        /**
         * 完整持仓比例（持仓量/全市场持仓量）
         */
        val sharePercent: Double,
        /**
         * 周转率（全市场总成交量/（全市场持仓量+完整持仓对应股票全市场可融券数量））
         */
        val turnoverPercent: Double,
        /**
         * 场内涨跌（绝对值）
         */
        val upDown: Double,
        /**
         * 涨跌幅
         */
        val upDownRate: Double,
        /**
         * 完整持仓对应股票全市场可融券数量（单位万)
         */
        val canFinanceNum: Double?,
        /**
         * 完整持仓占全市场可融券比例
         */
        val financeRate: Double?,
        /**
         * 量比（当前成交量/前五天平均成交量）
         */
        val volumeRate: Double
)
