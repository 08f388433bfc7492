/*
 * Shows the top summary strip of the international futures account tab: equity, floating profit,
 * margin and a margin-to-equity percentage. setData lazily creates the account helper and currency
 * popup, wires the details, currency and account click handlers, and sets the labels. It then
 * totals floating profit over holdings outside the China-exchange currency, applying per-currency
 * rates when global futures display is on. updateTopLayout reads todayBalance and margin from the
 * TraderDataFeedFactory instance and converts both with ConstantLanguages.rateDiv for display. In
 * US English it also caps the title widths when the equity text is long.
 */
package com.drateren.newmtrader.module.accounttab.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.dalverix.android.common.base.Global
import com.dalverix.android.common.business.market.MarketUtils
import com.dalverix.android.common.business.trade.TradeUtil
import com.dalverix.android.common.language.LanguagesManager
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory
import com.dalverix.android.common.utils.ArithDecimal
import com.dalverix.android.common.utils.DensityUtil
import com.dalverix.android.common.utils.languageUtil.ConstantLanguages
import com.dalverix.android.common.view.popup.CurrencyWindow
import com.alibaba.android.arouter.launcher.ARouter
import com.drateren.beans.AccountResponseInfo
import com.drateren.beans.OrderStatusInfo
import com.drateren.newmtrader.R
import com.drateren.newmtrader.module.accounttab.fragment.AccountTabFragment
import com.drateren.newmtrader.module.accounttab.helper.BizhongFundHelper
import com.drateren.newmtrader.module.accounttab.helper.TopAccountHelper
import kotlinx.android.synthetic.main.item_international_fund_top_view_top.view.*

import java.text.DecimalFormat
import java.util.Locale

class InternationalFuturesTopView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Created on the first setData call and reused afterwards; oldIndex and the holder type are
     * set on it on every call.
     */
    private var topAccountHelper: TopAccountHelper? = null
    /**
     * Built once, with its listener attached only at creation, so repeated setData calls do not
     * add listeners.
     */
    private var currencyWindow: CurrencyWindow? = null
    init {
        LayoutInflater.from(context).inflate(R.layout.item_international_fund_top_view_top, this)

    }
    /**
     * Must run on each refresh. The details link opens the money detail route, passing the
     * international futures holder type under HOLDER_FRAGMENT_TYPE_KEY.
     */
    fun setData(fChicangList: List<OrderStatusInfo>?, oldIndex: Int){
        tvDetail.setOnClickListener {
            ARouter.getInstance().build("/shell/AccountMoneyDetail")
                .withInt(AccountTabFragment.HOLDER_FRAGMENT_TYPE_KEY, AccountTabFragment.HOLDER_FRAGMENT_TYPE_INTERNATIONAL_FUTURES)
                .navigation()
        }
        if (topAccountHelper == null) {
            topAccountHelper = TopAccountHelper(context)
        }
        topAccountHelper?.setOldIndex(oldIndex)
        topAccountHelper?.setHolderFragmentType(2)

        if (currencyWindow == null) {
            currencyWindow = CurrencyWindow(context)
            // The label changes only when a login flag is set, but BizhongFundHelper.setType is
            // called with the chosen index regardless.
            currencyWindow?.setListener { index, s ->
                val isLogin: Boolean = Global.isLogin || Global.isStockLogin
                if (isLogin) {
                    tv_currency_type.text = s
                }
                BizhongFundHelper.setType(index, context)
            }
        }
        ll_currency_type.setOnClickListener {
            currencyWindow?.setColor(tv_currency_type)
            currencyWindow?.showAsDropDown(ll_currency_type, -10, 0)
        }
        tv_account_type.text = Global.userAccount
        ll_account_type.setOnClickListener {
            topAccountHelper?.onClickZhangHu(ll_pager_title_account, tv_account_type, R.id.ll_about_title)
        }
        // This runs on every call, so a currency picked earlier from the popup is overwritten.
        // With global futures on, ConstantLanguages.currencyType fills the label; otherwise the
        // default string is used.
        if (Global.isShowGlobalFutures) {
            ConstantLanguages.currencyType(context, tv_currency_type)
        } else {
            tv_currency_type.text = context.getString(R.string.trade_order_show6)
        }
        tv_user_type_title.text = context.getString(R.string.orderpage_text_account)
        tv_zongquanyi_title.setText(R.string.tab2fragment_tradepage_allquanyi)
        tv_float_profit_title.setText(R.string.orderpage_xml_profit)
        tv_canuse_title.setText(R.string.orderpage_xml_deposit)

        tv_paperfund_title.setText(R.string.tab2fragment_tradepage_riskpercent)
        var floatProfit = 0.0
        // The color is forced only when the theme value is 0 and the list is empty.
        if (fChicangList == null || fChicangList.size == 0) {
            tv_float_profit_text.text = ArithDecimal.getProfitShow(0.0)
            if (Global.gThemeSelectValue == 0) {
                tv_float_profit_text.setTextColor(-0xd6bfa8)
            }
        } else {
            for (i in fChicangList.indices) {
                val bean = fChicangList[i]
                // Holdings for which TradeUtil.isChinaExchangeCurrency returns true add nothing,
                // so a list made only of those shows 0.
                if (!TradeUtil.isChinaExchangeCurrency(bean.currencyNo)) {
                    //人民币持仓不计算在内
                    var profit: Double
                    // Each profit is scaled by the rate for the currency number that
                    // BizhongFundHelper derives from currency, exchange and contract numbers. For
                    // example, a rate of 7.0 times a floatProfit of 10.0 adds 70.0.
                    if (Global.isShowGlobalFutures) {
                        //全球期市分币种显示 需要进行汇率运算
                        profit = ConstantLanguages.getRate(
                                BizhongFundHelper.getCurrencyNo(bean.currencyNo, bean.exchangeNo, bean.contractNo)
                            ) * bean.floatProfit
                    } else {
                        profit = bean.floatProfit
                    }
                    floatProfit += profit
                }
            }
            //转成账户币种
            tv_float_profit_text.text = ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(floatProfit))
            // The color comes from the unconverted sum, not from the rateDiv value shown as text.
            tv_float_profit_text.setTextColor(MarketUtils.getColorByPrice(context, floatProfit))
        }
        updateTopLayout()
    }

    /**
     * Unlike the China futures view, equity and margin text here both pass through rateDiv and
     * getProfitShow.
     */
    private fun updateTopLayout() {
        // 账户数据
        val jibiInfo = futuresJibiInfo
        var zongquanyi = 0.0
        var realm = 0.0
        if (jibiInfo != null) {
            zongquanyi = 0.0 + jibiInfo.todayBalance
            realm = 0.0 + jibiInfo.margin
        }
        if (tv_zongquanyi != null) {
            tv_zongquanyi.text = ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(zongquanyi))
            // As with floating profit, the color is based on the unconverted equity.
            tv_zongquanyi.setTextColor(MarketUtils.getColorByPrice(context, zongquanyi))
            // length() counts characters of the shown text, not pixels. For example, an
            // 11-character equity under US English caps the titles at 44dp and 54dp.
            val width = tv_zongquanyi.length()
            if (width > 10 && LanguagesManager.equalsLanguage(
                    LanguagesManager.getAppLanguage(context), Locale.US
                )
            ) {
                tv_user_type_title.setMaxWidth(DensityUtil.dip2px(context, 44f))
                tv_zongquanyi_title.setMaxWidth(DensityUtil.dip2px(context, 54f))
            } else {
                // Int.MAX_VALUE lifts the cap again, since an earlier call on this reused view may
                // have narrowed the titles.
                tv_user_type_title.setMaxWidth(Int.MAX_VALUE)
                tv_zongquanyi_title.setMaxWidth(Int.MAX_VALUE)
            }
        }
        if (tv_canuse_text != null) {
            tv_canuse_text.text = ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(realm))
        }
        if (tv_paperzijin_text != null) {
            // The percentage uses the raw values from before rateDiv, and the zero check prevents
            // division by zero.
            if (realm == 0.0 || zongquanyi == 0.0) {
                tv_paperzijin_text.text = "0.00%"
            } else {
                tv_paperzijin_text.text = DecimalFormat("0.00").format(realm / zongquanyi * 100) + "%"
            }
        }
    }

    /**
     * Returns null when there is no instance or no floatingProfit, so updateTopLayout shows zeros.
     */
    private val futuresJibiInfo: AccountResponseInfo?
        private get() {
            val instances = TraderDataFeedFactory.getInstances(context) ?: return null
            return if (instances.floatingProfit == null) {
                null
            } else instances.floatingProfit.jibiInfo
        }

}
