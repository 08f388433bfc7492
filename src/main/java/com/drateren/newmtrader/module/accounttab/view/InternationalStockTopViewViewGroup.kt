/*
 * Builds and fills the header block of the international-stock account tab. The fixed layout is
 * inflated once; after that, `setData` must be called to make the block live. Each call rebinds
 * the click handlers (profit detail, currency drop-down and account switcher) and resets the
 * labels. It then adds up the floating profit of all holdings, converted by currency rate, and
 * ends with `updateTopLayout`. That method fills total equity, usable funds and market value from
 * the base-currency account info of the stock trade data feed. The helper and the currency window
 * are created on the first call and reused by later calls.
 */
package com.drateren.newmtrader.module.accounttab.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.dalverix.android.common.base.Global
import com.dalverix.android.common.business.market.MarketUtils
import com.dalverix.android.common.business.trade.TradeUtil
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory
import com.dalverix.android.common.utils.ArithDecimal
import com.dalverix.android.common.utils.CommonUtils
import com.dalverix.android.common.utils.DataCastUtil
import com.dalverix.android.common.utils.languageUtil.ConstantLanguages
import com.dalverix.android.common.view.popup.CurrencyWindow
import com.alibaba.android.arouter.launcher.ARouter
import com.drateren.beans.AccountResponseInfo
import com.drateren.beans.HoldResponseInfoStock
import com.drateren.beans.LoginResponseInfo
import com.drateren.beans.OrderStatusInfo
import com.drateren.beans.UnifiedResponseInfoHold
import com.drateren.newmtrader.R
import com.drateren.newmtrader.module.accounttab.fragment.AccountTabFragment
import com.drateren.newmtrader.module.accounttab.helper.BizhongFundHelper
import com.drateren.newmtrader.module.accounttab.helper.TopAccountHelper

class InternationalStockTopViewViewGroup @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Created on the first `setData` call and kept; each call pushes the current `oldIndex` and
     * holder type into it before the account switcher can use it.
     */
    private var topAccountHelper: TopAccountHelper? = null
    /**
     * Created once. Its listener changes the currency label only while logged in (`Global.isLogin`
     * or `Global.isStockLogin`), but it always passes the chosen index to
     * `BizhongFundHelper.setType`.
     */
    private var currencyWindow: CurrencyWindow? = null

    init {
        val layoutInflater = LayoutInflater.from(context)
        // Attaches the inflated layout to this view, so every `findViewById` call below searches
        // its children.
        layoutInflater.inflate(R.layout.item_international_stock_top_view_top, this)

    }

    /**
     * A null or empty `stockChicangList` shows a profit of zero, and the totals are still
     * refreshed at the end. Calling this again replaces the click listeners set by the previous
     * call.
     */
    fun setData(
        stockChicangList: List<UnifiedResponseInfoHold>?,
        oldIndex: Int,
        loginResponse: LoginResponseInfo? = null
    ) {
        findViewById<TextView>(R.id.tvDetail).setOnClickListener {
            //盈亏详情
            ARouter.getInstance().build("/shell/AccountMoneyDetail")
                .withInt(AccountTabFragment.HOLDER_FRAGMENT_TYPE_KEY, AccountTabFragment.HOLDER_FRAGMENT_TYPE_INTERNATIONAL_STOCK)
                .navigation()
        }
        if (topAccountHelper == null) {
            topAccountHelper = TopAccountHelper(context)
        }
        topAccountHelper?.setOldIndex(oldIndex)
        topAccountHelper?.setHolderFragmentType(3)


        if (currencyWindow == null) {
            currencyWindow = CurrencyWindow(context)
            currencyWindow?.setListener { i, name ->
                if (Global.isLogin || Global.isStockLogin) {
                    findViewById<TextView>(R.id.tv_currency_type).text = name
                }
                BizhongFundHelper.setType(i, context)
            }
        }
        //浮动盈亏币种选择
        findViewById<LinearLayout>(R.id.ll_currency_type).setOnClickListener {
            currencyWindow?.setColor(findViewById<TextView>(R.id.tv_currency_type))
            currencyWindow?.showAsDropDown(findViewById<LinearLayout>(R.id.ll_currency_type), -10, 0);
        }

        // Only "C" and "M" change the account-type title; any other value leaves the text the view
        // already has.
        if (Global.stockAccountType == "C") {
            findViewById<TextView>(R.id.tv_user_type_title2).setText(R.string.orderpage_text_accounttype2)
        } else if (Global.stockAccountType == "M") {
            findViewById<TextView>(R.id.tv_user_type_title2).setText(R.string.orderpage_text_accounttype1)
        }


        findViewById<AppCompatTextView>(R.id.tv_account_type).setText(Global.stockUserAccount)
        findViewById<LinearLayout>(R.id.ll_account_type).setOnClickListener {
            if (topAccountHelper != null) {
                topAccountHelper!!.onClickZhangHu(
                    findViewById<LinearLayout>(
                        R.id.ll_pager_title_account
                    ), findViewById<AppCompatTextView>(
                        R.id.tv_account_type
                    ), 2131297666
                )
            }

        }

        findViewById<AppCompatTextView>(R.id.tv_user_type_title).text = context.getString(
            R.string.orderpage_text_account
        )
        findViewById<AppCompatTextView>(R.id.tv_zongquanyi_title).setText(R.string.tab2fragment_tradepage_allmarket)
        ConstantLanguages.currencyType(context, findViewById<TextView>(R.id.tv_currency_type))
        findViewById<TextView>(R.id.tv_float_profit_title).setText(R.string.tab2fragment_tradepage_floatprofit)
        findViewById<TextView>(R.id.tv_canuse_title).setText(R.string.orderpage_xml_canuse)
        findViewById<TextView>(R.id.tv_paperfund_title).setText(R.string.tab2fragment_tradepage_paperzijin)

        //汇总持仓浮动盈亏
        var profitPlus = 0.0
        // In the empty case the profit text shows zero, and its colour is changed only when
        // `Global.gThemeSelectValue` is 0; otherwise it keeps whatever colour it had before.
        if (stockChicangList == null || stockChicangList.size == 0) {
            findViewById<AppCompatTextView>(R.id.tv_float_profit_text).text =
                ArithDecimal.getProfitShow(0.0)
            if (Global.gThemeSelectValue == 0) {
                findViewById<AppCompatTextView>(R.id.tv_float_profit_text).setTextColor(-14073768)
            }
        } else {
            // Option holdings count only when they are `OrderStatusInfo`, and non-option holdings
            // only when they are `HoldResponseInfoStock`; entries of any other type add nothing to
            // `profitPlus`.
            for (i in 0 until stockChicangList.size) {
                val `object`: UnifiedResponseInfoHold = stockChicangList.get(i)
                if (TradeUtil.isStockOptionInfo(`object`.contractNo)) {  //是否期权
                    if (`object` is OrderStatusInfo) {
                        // Option profit is added unconverted when `Global.isShowGlobalFutures` is
                        // false. Otherwise it is multiplied by the `ConstantLanguages.getRate`
                        // value for the currency that `BizhongFundHelper` resolves from the
                        // currency, exchange and contract numbers.
                        profitPlus += if (!Global.isShowGlobalFutures) {
                            `object`.floatProfit
                        } else {
                            val exchangeNo: String = (`object` as OrderStatusInfo).exchangeNo
                            val contractNo: String = (`object` as OrderStatusInfo).contractNo
                            `object`.floatProfit * ConstantLanguages.getRate(
                                BizhongFundHelper.getCurrencyNo((`object` as OrderStatusInfo).currencyNo, exchangeNo, contractNo)
                            )
                        }
                    }

                } else {
                    if (`object` is HoldResponseInfoStock) {
                        val stock: HoldResponseInfoStock = `object`
                        val exchangeNo: String = stock.FExchangeNo
                        val contractNo: String = stock.FCommodityNo
                        val currencyNo =
                            BizhongFundHelper.getCurrencyNo(stock.currencyNo, exchangeNo, contractNo)
                        // The rate stays 0.0 when the resolved currency is empty or missing from
                        // `Global.stockCurrencyRateMap`, so such a stock adds nothing. For
                        // example, a profit of 50 at a rate of 7.8 adds 390.
                        var rate = 0.0
                        if (!CommonUtils.isEmpty(
                                currencyNo
                            ) && Global.stockCurrencyRateMap.containsKey(currencyNo)
                        ) {
                            rate = Global.stockCurrencyRateMap[currencyNo]!!
                        }
                        // When the holding count is zero, the string `FFlatProfit` is parsed and
                        // used instead of `floatProfit`.
                        val profitBase =
                            if (TradeUtil.getStockTradeHoldNum(stock) == 0) DataCastUtil.stringToDouble(
                                stock.FFlatProfit
                            ) else stock.floatProfit
                        profitPlus += profitBase * rate
                    }
                }
            }
            // The summed profit goes through `rateStockDiv` before formatting, but the colour is
            // chosen from the undivided `profitPlus`.
            findViewById<AppCompatTextView>(R.id.tv_float_profit_text).text =
                ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(profitPlus))
            findViewById<AppCompatTextView>(R.id.tv_float_profit_text).setTextColor(
                MarketUtils.getColorByPrice(context, profitPlus)
            )
        }
        // Runs on both branches, so the account totals refresh even when there are no holdings.
        updateTopLayout()

    }

    /**
     * 顶部数据
     */
    private fun updateTopLayout() {
        // All three totals start at zero, so without account info each field shows a formatted
        // zero.
        var totalProfit = 0.0
        var useableMaigin = 0.0
        var marketValue = 0.0
        val jibiInfo = getStockJibiInfo()
        if (jibiInfo != null) {
            useableMaigin += jibiInfo.canUse
            totalProfit += jibiInfo.totleFund
            marketValue += jibiInfo.todayBalance2
        }

        // Each view is looked up and null-checked before writing, so a layout without that view is
        // skipped.
        if (findViewById<TextView>(R.id.tv_zongquanyi) != null) {
            findViewById<TextView>(R.id.tv_zongquanyi).setText(
                ArithDecimal.getProfitShow(
                    ConstantLanguages.rateStockDiv(totalProfit)
                )
            )
            // Total equity is coloured by the sign of the raw `totalProfit`; usable funds and
            // market value are not recoloured.
            findViewById<TextView>(R.id.tv_zongquanyi)
                .setTextColor(MarketUtils.getColorByPrice(context, totalProfit))
        }
        if (findViewById<AppCompatTextView>(R.id.tv_canuse_text) != null) {
            findViewById<AppCompatTextView>(R.id.tv_canuse_text).setText(
                ArithDecimal.getProfitShow(
                    ConstantLanguages.rateStockDiv(useableMaigin)
                )
            )
        }
        if (findViewById<TextView>(R.id.tv_paperzijin_text) != null) {
            findViewById<TextView>(R.id.tv_paperzijin_text).setText(
                ArithDecimal.getProfitShow(
                    ConstantLanguages.rateStockDiv(marketValue)
                )
            )
        }
    }

    /**
     * 股票账户的基币资金信息
     */
    private fun getStockJibiInfo(): AccountResponseInfo? {
        // Returns null when the factory has no instance or its `floatingProfit` is null; otherwise
        // it returns `jibiInfo`, which the caller also null-checks.
        val instances = StockTraderDataFeedFactory.getInstances(context)
            ?: return null
        return if (StockTraderDataFeedFactory.getInstances(context).floatingProfit == null) null else StockTraderDataFeedFactory.getInstances(
            context
        ).floatingProfit.jibiInfo
    }
}
