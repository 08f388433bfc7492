/*
 * Shows the top summary strip of the China futures account tab: total equity, floating profit, a
 * margin figure and a margin-to-equity percentage. setData creates the account helper and the
 * currency popup on its first call, then reuses them. Each call re-attaches the click handlers,
 * resets the labels, sums floating profit over the given holdings and then calls updateTopLayout.
 * updateTopLayout reads the fund figures from the data feed returned by
 * ChinaFuturesTradeDataFeedFactory.
 */
package com.drateren.newmtrader.module.accounttab.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.dalverix.android.common.base.Global
import com.dalverix.android.common.business.market.MarketUtils
import com.dalverix.android.common.socketserver.trader.future.chinafuture.ChinaFuturesTradeDataFeedFactory
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfFundsResponceInfo
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfHoldResponceInfo
import com.dalverix.android.common.utils.ArithDecimal
import com.dalverix.android.common.view.popup.CurrencyWindow
import com.drateren.newmtrader.R
import com.drateren.newmtrader.module.accounttab.helper.BizhongFundHelper
import com.drateren.newmtrader.module.accounttab.helper.TopAccountHelper
import kotlinx.android.synthetic.main.item_china_fund_top_view_top.view.*

import java.text.DecimalFormat

class ChinaFuturesTopViewViewGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Created on the first setData call and kept afterwards, so later calls update oldIndex and
     * the holder type on the same instance.
     */
    private var topAccountHelper: TopAccountHelper? = null
    /**
     * Built only once, and its listener is attached only at creation, so repeated setData calls do
     * not add more listeners.
     */
    private var currencyWindow: CurrencyWindow? = null

    init {
        // Inflating with this view as the root makes the synthetic tv_ and ll_ properties resolve
        // to its children, which setData and updateTopLayout rely on.
        LayoutInflater.from(context).inflate(R.layout.item_china_fund_top_view_top, this)
    }

    /**
     * Call this again on every data refresh. A null or empty list shows a floating profit of zero,
     * and oldIndex is passed straight to TopAccountHelper.
     */
    fun setData(cFChicangList: List<CfHoldResponceInfo.RequestDataBean>?, oldIndex: Int){
        if (topAccountHelper == null) {
            topAccountHelper = TopAccountHelper(context)
        }
        topAccountHelper?.setOldIndex(oldIndex)

        topAccountHelper?.setHolderFragmentType(4)

        if (currencyWindow == null) {
            currencyWindow = CurrencyWindow(context)
            // The label changes only when either login flag is set, but BizhongFundHelper.setType
            // receives the chosen index in every case.
            currencyWindow?.setListener { index, s ->
                val isLogin: Boolean = Global.isLogin || Global.isStockLogin
                if (isLogin) {
                    tv_currency_type.text = s
                }
                BizhongFundHelper.setType(index, context)
            }
        }
        // Each setData call replaces this listener, so only the latest one is active.
        ll_currency_type.setOnClickListener {
            currencyWindow?.setColor(tv_currency_type)
            currencyWindow?.showAsDropDown(ll_currency_type, -10, 0)
        }
        tv_account_type.text = Global.cfUserAccount
        ll_account_type.setOnClickListener {
            topAccountHelper?.onClickZhangHu(ll_pager_title_account, tv_account_type, R.id.ll_about_title)
        }
        // Resets the currency label to the default string on every call, which overwrites any
        // currency picked earlier from the popup.
        tv_currency_type.text = context.getString(R.string.trade_order_show6)
        tv_user_type_title.text = context.getString(R.string.orderpage_text_account)
        tv_zongquanyi_title.setText(R.string.tab2fragment_tradepage_allquanyi)
        tv_float_profit_title.setText(R.string.orderpage_xml_profit)
        tv_canuse_title.setText(R.string.orderpage_xml_deposit)

        tv_paperfund_title.setText(R.string.tab2fragment_tradepage_riskpercent)

        var floatProfit = 0.0
        // In the empty case the text color is set only when the theme value is 0; under other
        // themes the view keeps its previous color.
        if (cFChicangList == null || cFChicangList.size == 0) {
            tv_float_profit_text.text = ArithDecimal.getProfitShow(0.0)
            if (Global.gThemeSelectValue == 0) {
                tv_float_profit_text.setTextColor(-0xd6bfa8)
            }
        } else {
            // Example: holdings with floatProfit 120.5 and -20.5 sum to 100.0, which is shown
            // through getProfitShow and colored by getColorByPrice for that total.
            for (i in cFChicangList.indices) {
                floatProfit += cFChicangList[i].floatProfit
            }
            tv_float_profit_text.text = ArithDecimal.getProfitShow(floatProfit)
            tv_float_profit_text.setTextColor(MarketUtils.getColorByPrice(context, floatProfit))
        }
        updateTopLayout()
    }

    /**
     * Fetches fund data again on every call; when none is available, both figures stay 0.0.
     */
    private fun updateTopLayout() {
        // 账户数据
        val jibiInfo = cFuturesJibiInfo
        var zongquanyi = 0.0
        var realm = 0.0
        if (jibiInfo != null) {
            zongquanyi = 0.0 + jibiInfo.quanYi
            realm = 0.0 + jibiInfo.currMargin
        }
        if (tv_zongquanyi != null) {
            // Equity is formatted with no decimals, while margin uses two. For example, 12345.67
            // shows as 12346.
            tv_zongquanyi.text = DecimalFormat("0").format(zongquanyi)
            tv_zongquanyi.setTextColor(MarketUtils.getColorByPrice(context, zongquanyi))
        }
        if (tv_canuse_text != null) {
            tv_canuse_text.text = DecimalFormat("0.00").format(realm)
        }
        if (tv_paperzijin_text != null) {
            // Guards against dividing by zero. For example, a margin of 2500 against equity of
            // 10000 gives 25.00%.
            if (realm == 0.0 || zongquanyi == 0.0) {
                tv_paperzijin_text.text = "0.00%"
            } else {
                tv_paperzijin_text.text = DecimalFormat("0.00").format(realm / zongquanyi * 100) + "%"
            }
        }
    }

    /**
     * Returns null when the factory has no instance or the instance has no floatingProfit, so
     * updateTopLayout falls back to zeros.
     */
    private val cFuturesJibiInfo: CfFundsResponceInfo.RequestDataBean?
        private get() {
            val instances = ChinaFuturesTradeDataFeedFactory.getInstances(context) ?: return null

            return if (instances.floatingProfit == null) {
                null
            } else instances.floatingProfit.zijinValue
        }

}
