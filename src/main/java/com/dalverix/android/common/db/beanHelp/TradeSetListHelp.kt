package com.dalverix.android.common.db.beanHelp

import com.dalverix.android.common.businessmodel.db.FilterBean
import com.dalverix.android.common.businessmodel.db.TradeListSetBean

/**
 * The default columns of the trade lists and the default tabs of the watchlist, written on the
 * first start (WelcomeActivity). A list is a tradeType ("futures", "stock", "unified",
 * "stock_margin") and a fieldType ("hold", "guadan", "weituo", "fill_heji", "fill_mingxi", "fund",
 * ...); its fieldIds "0".."n" are the column cases of the list's adapter, fieldName the string
 * resource of the column title. All columns start shown, 4 wide (80 dp, 120 dp in the fund lists),
 * in fieldId order after the lead ones (name, side, price, quantity), which a phone shows without
 * scrolling. The unified orders and fills lists show the futures lists' columns.
 */
class TradeSetListHelp {
    companion object {
        private const val WIDTH = 4.0

        private fun columns(tradeType: String, fieldType: String, count: Int, names: String = tradeType,
                            lead: List<Int> = emptyList()): List<TradeListSetBean> =
            (lead + (0 until count).filter { it !in lead }).mapIndexed { sort, i ->
                TradeListSetBean(tradeType, fieldType, "tradelist_${names}_${fieldType}_$i", i.toString(), WIDTH, true, sort)
            }

        /** Futures, stock and unified-account lists. */
        @JvmStatic
        fun getTradeSetlist(): List<TradeListSetBean> = columns("futures", "hold", 19, lead = listOf(0, 1, 2, 4)) +
                columns("futures", "guadan", 13, lead = listOf(0, 1, 3, 4)) +
                columns("futures", "weituo", 15, lead = listOf(0, 2, 4, 5)) +
                columns("futures", "fill_heji", 9) + columns("futures", "fill_mingxi", 9) +
                columns("futures", "fund", 24) +
                columns("stock", "hold", 21, lead = listOf(0, 1, 2, 6)) +
                columns("stock", "guadan", 12, lead = listOf(0, 2, 3, 4)) +
                columns("stock", "weituo", 12, lead = listOf(0, 2, 3, 4)) +
                columns("stock", "fill_heji", 9) + columns("stock", "fill_mingxi", 9) +
                columns("unified", "hold", 9) + columns("unified", "guadan", 14, lead = listOf(0, 1, 3, 4)) +
                columns("unified", "weituo", 15, "futures", listOf(0, 2, 4, 5)) + columns("unified", "fill_heji", 9, "futures") +
                columns("unified", "fill_mingxi", 9, "futures") + columns("unified", "fund", 45)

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
