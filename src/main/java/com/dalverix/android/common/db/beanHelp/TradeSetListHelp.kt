package com.dalverix.android.common.db.beanHelp

import com.dalverix.android.common.businessmodel.db.FilterBean
import com.dalverix.android.common.businessmodel.db.TradeListSetBean

/**
 * The default columns of the trade lists and the default tabs of the watchlist, written on the
 * first start (WelcomeActivity). A list is a tradeType ("futures", "stock", "unified",
 * "stock_margin") and a fieldType ("hold", "guadan", "weituo", "fill_heji", "fill_mingxi", "fund",
 * ...); its fieldIds "0".."n" are the column cases of the list's adapter, fieldName the string
 * resource of the column title. All columns start shown, 14 wide, in fieldId order.
 */
class TradeSetListHelp {
    companion object {
        private const val WIDTH = 14.0

        private fun columns(tradeType: String, fieldType: String, count: Int): List<TradeListSetBean> =
            (0 until count).map { i ->
                TradeListSetBean(tradeType, fieldType, "tradelist_${tradeType}_${fieldType}_$i", i.toString(), WIDTH, true, i)
            }

        /** Futures, stock and unified-account lists. */
        @JvmStatic
        fun getTradeSetlist(): List<TradeListSetBean> = columns("futures", "hold", 19) +
                columns("futures", "guadan", 13) + columns("futures", "weituo", 15) +
                columns("futures", "fill_heji", 9) + columns("futures", "fill_mingxi", 9) +
                columns("futures", "fund", 24) +
                columns("stock", "hold", 21) + columns("stock", "guadan", 12) + columns("stock", "weituo", 12) +
                columns("stock", "fill_heji", 9) + columns("stock", "fill_mingxi", 9) +
                columns("unified", "guadan", 14) + columns("unified", "fund", 45)

        /** The stock fund list, whose columns grew with the margin release. */
        @JvmStatic
        fun addOrUpdateFundTradeSetList(): List<TradeListSetBean> = columns("stock", "fund", 36)

        /** The margin (securities lending) lists. */
        @JvmStatic
        fun getMarginTradeSetList(): List<TradeListSetBean> = columns("stock_margin", "fill_heji2", 11) +
                columns("stock_margin", "fill_mingxi2", 11) + columns("stock_margin", "guadan", 11) +
                columns("stock_margin", "weituo", 14) + columns("stock_margin", "chengjiao", 11)

        @JvmStatic
        fun updateMarginTradeSetList(): List<TradeListSetBean> = getMarginTradeSetList()

        /** Watchlist tabs; their ids are the pages of ChooseUtils.getGroupAllChoose. "All" is always shown. */
        @JvmStatic
        fun getFilterList(): List<FilterBean> = listOf(
            FilterBean(1, "全部", "All", 0, 1),
            FilterBean(2, "期货", "Futures", 1, 2),
            FilterBean(3, "港股", "HK", 1, 3),
            FilterBean(4, "美股", "US", 1, 4),
            FilterBean(5, "韩股", "KR", 1, 5),
            FilterBean(6, "新加坡", "SG", 1, 6)
        )

        /** The Shanghai and Shenzhen tabs added with the margin release. */
        @JvmStatic
        fun getFilterListHS(): List<FilterBean> = listOf(
            FilterBean(7, "沪股", "SH", 1, 7),
            FilterBean(8, "深股", "SZ", 1, 8)
        )
    }
}
