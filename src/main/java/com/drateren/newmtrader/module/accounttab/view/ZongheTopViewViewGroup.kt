/*
 * Shows the unified account's summary header: account number, currency picker and the money and
 * profit figures of the unified trading feed. setData must run before anything works, because it
 * wires every click listener and then fills the figures through updateTopLayout. The currency
 * popup and account-switch helper are created on the first call and reused later, while listeners
 * are set again on every call. The money values come from getUnifiedJibiInfo; if that returns
 * null, only the currency label is refreshed and the figures keep their last text.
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
import com.dalverix.android.common.socketserver.trader.unifiedaccount.UnifiedTraderDataFeedFactory
import com.dalverix.android.common.utils.ArithDecimal
import com.dalverix.android.common.utils.languageUtil.ConstantLanguages
import com.dalverix.android.common.view.popup.CurrencyWindow
import com.alibaba.android.arouter.launcher.ARouter
import com.drateren.beans.AccountResponseInfo
import com.drateren.newmtrader.R
import com.drateren.newmtrader.module.accounttab.fragment.AccountTabFragment
import com.drateren.newmtrader.module.accounttab.helper.BizhongFundHelper
import com.drateren.newmtrader.module.accounttab.helper.TopAccountHelper

class ZongheTopViewViewGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
)  : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    //币种切换
    private var currencyWindow: CurrencyWindow? = null
    //账户切换
    private var topAccountHelper: TopAccountHelper? = null
    init {
        val layoutInflater = LayoutInflater.from(context)
        layoutInflater.inflate(R.layout.item_zonghe_top_view_top,this)
    }
    /**
     * Wires the header's clicks, passes oldIndex to the account helper, writes the fixed labels
     * and then refreshes the amounts; it is safe to call again to refresh.
     */
    fun setData(data: Any?,oldIndex: Int) {
        findViewById<TextView>(R.id.tvDetail).setOnClickListener {
            ARouter.getInstance().build("/shell/AccountMoneyDetail")
                .withInt(AccountTabFragment.HOLDER_FRAGMENT_TYPE_KEY,AccountTabFragment.HOLDER_FRAGMENT_TYPE_ZONGHE).
                navigation();
        }
        // The null check keeps one helper across repeated setData calls, so its state survives a
        // refresh.
        if(topAccountHelper == null){
            topAccountHelper = TopAccountHelper(context)
        }
        topAccountHelper?.setOldIndex(oldIndex)
        topAccountHelper?.holderFragmentType = 1 //综合用

        if (currencyWindow == null){
            currencyWindow = CurrencyWindow(context)
            // Each currency choice updates the shown label right away and persists the type, so
            // later figure formatting can use it.
            currencyWindow?.setListener { type, content ->
                findViewById<TextView>(R.id.fragment_hold_isUnifiedLogin_currency_value).text = content
                BizhongFundHelper.setType(type,context)
            }
        }
        findViewById<LinearLayout>(R.id.fragment_hold_isUnifiedLogin_currency_type).setOnClickListener {
            // The popup gets the value view first, so it can mark the current choice before it
            // drops down under the selector.
            currencyWindow?.setColor(findViewById<TextView>(R.id.fragment_hold_isUnifiedLogin_currency_value))

            // Offset of -10 horizontally and 0 vertically relative to the selector's bottom-left
            // corner.
            currencyWindow?.showAsDropDown(findViewById<LinearLayout>(R.id.fragment_hold_isUnifiedLogin_currency_type), -10, 0)
        }

        findViewById<TextView>(R.id.fragment_hold_isUnifiedLogin_tv_account_type).text =
            context.getString(R.string.orderpage_text_account)
        // value
        findViewById<TextView>(R.id.fragment_hold_isUnifiedLogin_tv_account_value).text =
            Global.unifiedUserAccount
        // 币种
        findViewById<TextView>(R.id.fragment_hold_isUnifiedLogin_tv_currency_type).text =
            context.getString(R.string.orderpage_xml_fundtype_hold)

        // Account switching is left to TopAccountHelper, which gets the selector, the value view
        // to update and the selector id.
        findViewById<LinearLayout>(R.id.fragment_hold_isUnifiedLogin_account_type).setOnClickListener {
            topAccountHelper?.onClickZhangHu(
                findViewById(R.id.fragment_hold_isUnifiedLogin_account_type),
                findViewById(R.id.fragment_hold_isUnifiedLogin_tv_account_value),
                R.id.fragment_hold_isUnifiedLogin_account_type)
        }
        updateTopLayout()
    }

    /**
     * Every amount goes through ConstantLanguages.rateDiv and then ArithDecimal.getProfitShow, so
     * the shown text follows the currency setting. Only the two profit fields are colored, by
     * MarketUtils.getColorByPrice from the raw values.
     */
    private fun updateTopLayout() {
        val jibiInfo = getUnifiedJibiInfo()
        // Runs before the null check, so the currency label stays current even when there is no
        // account data yet.
        ConstantLanguages.currencyType(context, findViewById<TextView>(R.id.fragment_hold_isUnifiedLogin_currency_value))
        if (jibiInfo == null) return
        //总资金
        findViewById<AppCompatTextView>(R.id.tv_total_money).text =  ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(jibiInfo.balance))
        //持仓盈亏
        findViewById<AppCompatTextView>(R.id.tv_position_profit).text =  ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(jibiInfo.Profit))
        //平仓盈亏
        findViewById<AppCompatTextView>(R.id.tv_unwind_profit).text =  ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(jibiInfo.floatingProfit))
        //到期前盈亏
        findViewById<AppCompatTextView>(R.id.tv_before_maturity).text =  ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(jibiInfo.unexpiredProfit))
        //期货可用
        findViewById<AppCompatTextView>(R.id.tv_futures_available).text =  ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(jibiInfo.futuresCanuse))
        //证券可用
        findViewById<AppCompatTextView>(R.id.tv_stock_available).text =  ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(jibiInfo.stockCanuse))
        //期货可取

        findViewById<AppCompatTextView>(R.id.tv_futures_desirable).text =  ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(jibiInfo.futuresCantake))
        //证券可取
        findViewById<AppCompatTextView>(R.id.tv_stock_desirable).text =  ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(jibiInfo.stockCantake))

        //持仓盈亏颜色
        findViewById<AppCompatTextView>(R.id.tv_position_profit).setTextColor(
            MarketUtils.getColorByPrice(context, jibiInfo.Profit))
        //平仓盈亏颜色
        findViewById<AppCompatTextView>(R.id.tv_unwind_profit).setTextColor(
        MarketUtils.getColorByPrice(context, jibiInfo.floatingProfit))

    }

    /**
     * Returns null when the feed factory gives no instance or no unifiedFloatingProfit has
     * arrived; otherwise returns its jibiInfoUnified, which may itself be null.
     */
    private fun getUnifiedJibiInfo(): AccountResponseInfo? {
        val accountDataFeed = UnifiedTraderDataFeedFactory.getInstances(context) ?: return null
        if (accountDataFeed.unifiedFloatingProfit == null) return null
        return accountDataFeed.unifiedFloatingProfit.jibiInfoUnified
    }
}
