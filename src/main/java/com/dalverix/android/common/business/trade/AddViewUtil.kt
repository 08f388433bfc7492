package com.dalverix.android.common.business.trade

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dalverix.android.common.businessmodel.db.TradeListSetBean
import com.dalverix.android.common.utils.DensityUtil
import com.dalverix.android.common.utils.ThemeChangeUtil

/**
 * Title cells of the configurable trade lists (holdings, orders, fills). A list's rows are built by
 * its adapter as one text cell of fieldWidth x 20 dp per column, each followed by a 1 dp divider;
 * a title cell has the same width plus the divider, so titles sit over their columns.
 */
class AddViewUtil {
    companion object {
        /** dp per unit of TradeListSetBean.fieldWidth in the order, fill and holding lists. */
        const val DP_PER_WIDTH_UNIT = 20.0

        /**
         * The column's title: TradeListSetBean.fieldName names a string resource (see
         * TradeSetListHelp); a name with no such resource is shown as it is.
         */
        @JvmStatic
        fun getFieldNameById(context: Context, bean: TradeListSetBean?): String {
            val name = bean?.fieldName
            if (name.isNullOrEmpty()) return ""
            val id = context.resources.getIdentifier(name, "string", context.packageName)
            return if (id != 0) context.getString(id) else name
        }

        @JvmStatic
        fun addTradeListTitleView(context: Context, bean: TradeListSetBean): View =
            titleView(context, bean, DP_PER_WIDTH_UNIT)

        /** A title cell of fieldWidth x dpPerUnit dp, followed by the divider that rows also have. */
        internal fun titleView(context: Context, bean: TradeListSetBean, dpPerUnit: Double): View {
            val cell = LinearLayout(context)
            cell.orientation = LinearLayout.HORIZONTAL
            cell.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            val title = TextView(context)
            title.text = getFieldNameById(context, bean)
            title.gravity = Gravity.CENTER
            title.maxLines = 2
            title.ellipsize = TextUtils.TruncateAt.END
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            title.setTextColor(ThemeChangeUtil.getColor("base_text_color", true))
            cell.addView(
                title, LinearLayout.LayoutParams(
                    DensityUtil.dip2px(context, (bean.fieldWidth * dpPerUnit).toFloat()),
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            val divider = View(context)
            divider.setBackgroundColor(Color.TRANSPARENT)
            cell.addView(divider, LinearLayout.LayoutParams(DensityUtil.dip2px(context, 1f), ViewGroup.LayoutParams.MATCH_PARENT))
            return cell
        }
    }
}
