/*
 * Shows a bottom dialog with a pre-market or after-hours time chart and price figures for a
 * contract. The constructor inflates the dialog layout once, themes the labels through
 * ThemeChangeUtil and wraps the chart view in a PanTimesViewUtils2 helper. setData fills the
 * labels and hands the contract to that helper, and showPan opens the dialog and asks the helper
 * to draw. setData also records the session kind in Global.gStockMarketMinute, which is shared
 * beyond this dialog.
 */
package com.drateren.newmtrader.module.contractdetail.helper

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.dalverix.android.common.base.Global
import com.dalverix.android.common.business.klinetime.PanTimesViewUtils2
import com.dalverix.android.common.business.market.MarketUtils
import com.dalverix.android.common.businessmodel.beans.ContractInfo
import com.dalverix.android.common.businessmodel.beans.MarketContract
import com.dalverix.android.common.socketserver.chart.future.interfuture.ChartsDataFeedFactory
import com.dalverix.android.common.socketserver.chart.stock.interstock.StockChartsDataFeedFactory
import com.dalverix.android.common.utils.ArithDecimal
import com.dalverix.android.common.utils.CommonUtils
import com.dalverix.android.common.utils.ThemeChangeUtil
import com.dalverix.android.common.view.dialog.BaseDialog
import com.dalverix.android.common.view.ktimesview.time.PanTimesView
import com.drateren.beans.MarketConst
import com.drateren.newmtrader.R

/**
 * 盘前盘后助手
 */
class PanQianPanHouDialogHelper(var context: Context) {
    /**
     * 盘
     */
    private var panDialog: BaseDialog? = null

    /**
     * 盘的控件
     */
    private var panTimesView: PanTimesView? = null
    /**
     * Price, change and change-percent labels. setData recolors them per quote, replacing the
     * theme color set in init.
     */
    private var tvPrice: TextView? = null
    private var tvRise: TextView? = null
    private var tvRisePercent: TextView? = null
    private var tvDialogName: TextView? = null
    private var tvAlert: AppCompatTextView? = null
    private var line: View? = null

    /**
     * 盘数据助手
     */
    private var panTimesViewUtils2: PanTimesViewUtils2? = null

    /**
     * panDialog is still null when this runs, so each helper builds its own dialog and views here.
     * showPan and setData depend on these fields being set.
     */
    init {
        if (panDialog == null) {
            panDialog = BaseDialog(context)
            val view = panDialog!!.setView(R.layout.dialog_pan)
            panDialog!!.setCancelable(true)
            panTimesView = view.findViewById(R.id.ptv_view)
            tvPrice = view.findViewById(R.id.tv_price)
            tvRise = view.findViewById(R.id.tv_rise)
            tvRisePercent = view.findViewById(R.id.tv_rise_percent)
            tvDialogName = view.findViewById(R.id.tv_dialog_name)
            tvAlert = view.findViewById(R.id.tv_alert)
            line = view.findViewById(R.id.line)

            // 根据主题设置颜色
            tvDialogName?.setTextColor(ThemeChangeUtil.getColor("colorBlack3", true))
            tvPrice?.setTextColor(ThemeChangeUtil.getColor("colorBlack4", true))
            tvRise?.setTextColor(ThemeChangeUtil.getColor("colorBlack4", true))
            tvRisePercent?.setTextColor(ThemeChangeUtil.getColor("colorBlack4", true))
            tvAlert?.setTextColor(ThemeChangeUtil.getColor("advice_hint", true))
            line?.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true))

            // Tapping iv_pan only dismisses the dialog and clears nothing, so a later showPan
            // reuses the same views and helper.
            view.findViewById<View>(R.id.iv_pan).setOnClickListener { panDialog?.dismiss() }
            panTimesViewUtils2 = PanTimesViewUtils2(this.context, panTimesView, false)
        }
    }

    private fun getString(id: Int): String {
        return context.resources.getString(id)
    }

    /**
     * 显示盘前盘后
     */
    fun showPan(contractInfo: ContractInfo?) {
        panDialog!!.show()
        panDialog!!.setWidthHeight(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM)
        if (panDialog!!.isShowing) {
            // When the network is flagged bad or disconnected, the chart is drawn without
            // resetting the touch mode or the first-load flag. Otherwise it is drawn only when the
            // feed matching the contract is connected. Because && binds tighter than ||, the test
            // reads as (future and future feed connected) or (stock and stock feed connected). In
            // any other case the chart is left as it was.
            if (Global.gIsNetBad || Global.gIsNetDisconnect) {
                //网络底层连接断开
                panTimesViewUtils2!!.show(false)
            } else if (MarketUtils.isFuture(contractInfo) && ChartsDataFeedFactory.getInstances().isConnected
                    || MarketUtils.isStock(contractInfo) && StockChartsDataFeedFactory.getInstances().isConnected) {
                panTimesViewUtils2!!.resetTimesViewTouchMode()
                panTimesViewUtils2!!.setIsFirst(true)
                panTimesViewUtils2!!.show(false)
            }
        }
    }

    fun setData(contractInfo: ContractInfo?, mc: MarketContract?, infoType: Int) {
        // Both the contract and the quote are required. If either is missing nothing changes, not
        // even the helper's contract.
        if (mc == null || contractInfo == null) {
            return
        }
        panTimesViewUtils2?.setContractInfo(contractInfo)
        // Decimal places for the price text: the contract's fDotNum when infoType is 0 or 2,
        // otherwise -1.
        var point = -1
        if (infoType == 0 || infoType == 2) {
            point = contractInfo.fDotNum
        }
        var colorByPriceStock = Global.gMarketPriceBlack
        // Labels are filled only when infoType is neither 0 nor 2, the contract is a US stock and
        // the quote type is Z. PriceType 1 selects the pre-market branch and 3 the after-hours
        // branch; any other value leaves the dialog untouched.
        if (infoType != 0 && infoType != 2) {
            if (MarketUtils.isUSStock(contractInfo)) {
                if (mc.type == "Z") {
                    if (mc.PriceType == "1") {
                        // The color compares the pre-market price with todayClose. An empty price
                        // falls back to the default market color.
                        if (!CommonUtils.isCurrPriceEmpty(mc.prePrice)) {
                            colorByPriceStock = mc.getColorByPrice(context, mc.prePrice, mc.todayClose)
                        } else {
                            colorByPriceStock = Global.gMarketPriceBlack
                        }
                        tvDialogName!!.text = getString(R.string.time_panqian_trade)
                        // Local copies let the null check smart-cast the mutable fields.
                        val tvPrice = tvPrice
                        val tvRise = tvRise
                        val tvRisePercent = tvRisePercent
                        // The session kind is written to Global.gStockMarketMinute on both paths,
                        // so it stays in step even when the labels are missing.
                        if (tvPrice == null || tvRise == null) {
                            Global.gStockMarketMinute.setPanType(MarketConst.DISC_BEFORE)
                        } else {
                            tvPrice.text = ArithDecimal.getShowString(mc.prePrice, point)
                            // true asks the quote for pre-market change figures, matching the
                            // false used in the after-hours branch.
                            tvRise.text = mc.getUSStockPanFillRose(true)
                            tvRisePercent!!.text = mc.getUSStockPanRose(true)
                            tvPrice.setTextColor(colorByPriceStock)
                            tvRise.setTextColor(colorByPriceStock)
                            tvRisePercent.setTextColor(colorByPriceStock)
                            Global.gStockMarketMinute.setPanType(MarketConst.DISC_BEFORE)
                        }
                    } else if (mc.PriceType == "3") {
                        // Same flow as the pre-market branch, but based on afterPrice and the
                        // after-hours title.
                        if (!CommonUtils.isCurrPriceEmpty(mc.afterPrice)) {
                            colorByPriceStock = mc.getColorByPrice(context, mc.afterPrice, mc.todayClose)
                        } else {
                            colorByPriceStock = Global.gMarketPriceBlack
                        }
                        tvDialogName!!.text = getString(R.string.time_panhou_trade)
                        val tvPrice = tvPrice
                        val tvRise = tvRise
                        val tvRisePercent = tvRisePercent
                        if (tvPrice == null || tvRise == null) {
                            Global.gStockMarketMinute.setPanType(MarketConst.DISC_AFTER)
                        } else {
                            tvPrice.text = ArithDecimal.getShowString(mc.afterPrice, point)
                            tvRise.text = mc.getUSStockPanFillRose(false)
                            tvRisePercent!!.text = mc.getUSStockPanRose(false)
                            tvPrice.setTextColor(colorByPriceStock)
                            tvRise.setTextColor(colorByPriceStock)
                            tvRisePercent.setTextColor(colorByPriceStock)
                            Global.gStockMarketMinute.setPanType(MarketConst.DISC_AFTER)
                        }
                    }
                }
            }
        }
    }
}
