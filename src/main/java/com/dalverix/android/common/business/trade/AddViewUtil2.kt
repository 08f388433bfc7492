package com.dalverix.android.common.business.trade

import android.content.Context
import android.view.View
import com.dalverix.android.common.businessmodel.db.TradeListSetBean

/**
 * Title cells of the fund (account money) lists, whose adapters make each column fieldWidth x 30 dp
 * wide (AddViewUtil has the 20 dp lists).
 */
class AddViewUtil2 {
    companion object {
        const val DP_PER_WIDTH_UNIT = 30.0

        @JvmStatic
        fun getFieldNameById(context: Context, bean: TradeListSetBean?): String =
            AddViewUtil.getFieldNameById(context, bean)

        @JvmStatic
        fun addTradeListTitleView(context: Context, bean: TradeListSetBean): View =
            AddViewUtil.titleView(context, bean, DP_PER_WIDTH_UNIT)
    }
}
