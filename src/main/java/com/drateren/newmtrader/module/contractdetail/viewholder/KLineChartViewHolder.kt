/*
 * A RecyclerView item holder shows a K-line chart through a KLineViewUtils2 helper, in one of two
 * layouts: a landscape layout with a right-hand quote panel, or a fixed-height portrait layout.
 * initViewHolder reads a TypeObject and any Bundle payloads to decide whether the chart must
 * reload (updateKLine) and whether the quote panel must be redrawn (initForHorizontal or
 * clearRightUI). In landscape, a vertical fling on the chart cycles through
 * Global.gContractInfoList and reloads the chart at once. Only after the slide-in animation ends
 * does it tell the presenter and the ContractDetail3Activity. The contractInfoInited and mcInited
 * flags make the first bind load both parts even when no change payload arrives.
 */
package com.drateren.newmtrader.module.contractdetail.viewholder

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView

import com.dalverix.android.common.base.Global
import com.dalverix.android.common.business.klinetime.KLineViewUtils2
import com.dalverix.android.common.business.market.MarketUtils
import com.dalverix.android.common.businessmodel.beans.ContractInfo
import com.dalverix.android.common.businessmodel.beans.MarketContract
import com.dalverix.android.common.socketserver.chart.future.interfuture.ChartsDataFeedFactory
import com.dalverix.android.common.socketserver.chart.stock.interstock.StockChartsDataFeedFactory
import com.dalverix.android.common.utils.ArithDecimal
import com.dalverix.android.common.utils.CommonUtils
import com.dalverix.android.common.utils.DensityUtil
import com.dalverix.android.common.utils.ThemeChangeUtil
import com.dalverix.android.common.view.ktimesview.kline.KChartsView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.drateren.newmtrader.R
import com.drateren.newmtrader.module.contractdetail.ContractDetail3Activity
import com.drateren.recyclerview.SimpleRecyclerViewAdapterHelper.ItemEventInterface
import com.drateren.recyclerview.SimpleRecyclerViewAdapterHelper.ItemViewHolderInterface

class KLineChartViewHolder(itemView: View, refreshLayout: SmartRefreshLayout) :
    ItemViewHolderInterface, RecyclerView.ViewHolder(itemView) {

    /**
     * Assigned in init and never set back to null in this class, which is why updateKLine can
     * dereference it with !!.
     */
    private var kLineViewUtils: KLineViewUtils2? = null



    /**
     * The chart view, the root group and the refresh layout must be handed to the helper before
     * the first bind, because updateKLine calls show on it. The cast throws ClassCastException if
     * the item root is not a ViewGroup.
     */
    init {
        kLineViewUtils = KLineViewUtils2()
        kLineViewUtils?.setKChartsView(itemView.findViewById(R.id.k_charts_view))
        kLineViewUtils?.setViewGroup(itemView as ViewGroup)
        kLineViewUtils?.setRefreshLayout(refreshLayout)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun onPauseListener() {
        super.onPauseListener()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResumeListener() {
        super.onResumeListener()
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
    }

    /**
     * Hides the chart through the helper when the owner is destroyed.
     */
    override fun onDestroyListener() {
        kLineViewUtils?.hide()
    }

    /**
     * Bound data for this item. equals treats any two TypeObject instances as equal. compareTo
     * returns 0 only when all four fields match and 1 otherwise, so it never yields a negative
     * result.
     */
    class TypeObject : Comparable<Any> {
        var horizontal: Boolean? = null
        var contractInfo:ContractInfo? = null
        var mc:MarketContract? = null
        /**
         * One-shot flag: initViewHolder sets it back to false when it reads it and forces a chart
         * reload on that bind.
         */
        var needRefreshKLineChart = false
        override fun equals(other: Any?): Boolean {
            return other is TypeObject
        }

        override fun compareTo(other: Any): Int {
            return if (other !is TypeObject)
                1
            else {
                if (other.needRefreshKLineChart == this.needRefreshKLineChart && other.horizontal == this.horizontal
                    && other.mc == this.mc && other.contractInfo == this.contractInfo
                ) 0
                else 1
            }
        }
    }

    /**
     * Per-holder flags that start false, so the first bind always loads the chart and fills the
     * quote panel even with no payloads.
     */
    private var contractInfoInited = false
    private var mcInited = false
    override fun initViewHolder(
        typeObj: Any?,
        presenter: ItemEventInterface?,
        position: Int,
        payloads: List<Any>?
    ) {
        if (typeObj !is TypeObject) return
        val tObj = typeObj
        val contractInfo = tObj.contractInfo
        val mc = tObj.mc
        val itemView = this.itemView
        var kChartChanged = false
        // Clearing the flag here stops a later rebind of the same object from reloading the chart
        // again.
        if (tObj.needRefreshKLineChart) {
            tObj.needRefreshKLineChart = false
            kChartChanged = true
        }
        var mcChanged = false
        // A null payload list counts as empty. A Bundle with KEY_ITEM_CON_CHANGE or
        // KEY_ITEM_KLINE_CHART_CHANGE set to true triggers a chart reload, while a Bundle with
        // only KEY_ITEM_MC_CHANGE set to true redraws just the quote panel.
        for (payLoad in payloads.orEmpty()) {
            if (payLoad is Bundle) {
                if (payLoad.getBoolean(KEY_ITEM_CON_CHANGE) || payLoad.getBoolean(KEY_ITEM_KLINE_CHART_CHANGE)) {
                    //合约信息改变
                    kChartChanged = true
                }
                if (payLoad.getBoolean(KEY_ITEM_MC_CHANGE)) {
                    //买卖价格改变
                    mcChanged = true
                }
            }
        }

        if (tObj.horizontal == true) {
            //横屏行情
            itemView.findViewById<View>(R.id.llKLineRight).visibility = View.VISIBLE
            val layoutParams = itemView.findViewById<LinearLayout>(R.id.llKLineViewHolder).layoutParams
                layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT
            this.itemView.layoutParams.height = RecyclerView.LayoutParams.MATCH_PARENT
           // The quote panel is redrawn only on a price change or on the first landscape bind.
           // With no MarketContract, every field falls back to placeholder dashes.
           if (mcChanged || !mcInited) {
               mcInited = true
               if (mc != null) {
                   initForHorizontal(itemView, mc, contractInfo)
               } else {
                   clearRightUI(itemView)
               }
           }

            // The listener is registered again on every landscape bind and replaces the previous
            // one. Portrait binds clear it with null.
            itemView.findViewById<KChartsView>(R.id.k_charts_view).setTimeKlineViewUpFlingListener{ touchMove, isUpFling ->
                if(touchMove){
                    return@setTimeKlineViewUpFlingListener
                }
                val context = this.itemView.context
                if(Global.isTradeCheckWindowShow || Global.isRiskWindowShow || Global.isOrderRiskWindowShow){
                    return@setTimeKlineViewUpFlingListener;
                }
                if(Global.gContractInfoList.size <= 1){
                    return@setTimeKlineViewUpFlingListener;
                }
                val animationId: Animation
                if (isUpFling) {//由下到上
                    // The index wraps in both directions. With three contracts, an up-fling at
                    // index 2 goes to 0, and a down-fling at index 0 goes to 2.
                    if (Global.gContractInfoIndex == Global.gContractInfoList.size - 1) {
                        Global.gContractInfoIndex = 0
                    } else {
                        Global.gContractInfoIndex++
                    }
                    animationId =
                        AnimationUtils.loadAnimation(context, R.anim.kline_bottom_in)

                } else {//由上到下
                    if (Global.gContractInfoIndex == 0) {
                        Global.gContractInfoIndex = Global.gContractInfoList.size - 1
                    } else {
                        Global.gContractInfoIndex--
                    }
                    animationId = AnimationUtils.loadAnimation(context, R.anim.kline_top_in)
                }
                // The global index has already moved at this point. The chart reloads only if the
                // entry has both a contract number and an exchange number.
                val selected = Global.gContractInfoList.get(Global.gContractInfoIndex)
                if (selected != null && !CommonUtils.isEmpty(selected.contractNo) && !CommonUtils.isEmpty(selected.exchangeNo)) {
                    // The chart reloads before the animation starts, so the new data slides in
                    // with it.
                    updateKLine(selected)
                    animationId.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation?) {

                        }

                        // Event 3 carries the new contract under "data". The cast requires the
                        // hosting context to be a ContractDetail3Activity; any other context
                        // throws ClassCastException.
                        override fun onAnimationEnd(animation: Animation?) {
                            val map = mutableMapOf<String, Any?>("data" to selected)
                            presenter?.dealItemEvent(3, map)
                            (context as ContractDetail3Activity).setContractInfo(selected)
                        }

                        override fun onAnimationRepeat(animation: Animation?) {
                        }

                    })
                    (itemView.findViewById<KChartsView>(R.id.k_charts_view)).startAnimation(animationId)
                    // The quote panel still shows the previous contract's prices, so it is blanked
                    // until a price-change payload redraws it.
                    clearRightUI(itemView)
                }
            }
            // Landscape shows a single indicator area, while portrait turns on two.
            itemView.findViewById<KChartsView>(R.id.k_charts_view).setShowTwoIndex(false)
            itemView.findViewById<KChartsView>(R.id.k_charts_view).setViewInHorizontal(true)
        } else {
            //竖屏行情
            itemView.findViewById<View>(R.id.llKLineRight).visibility = View.GONE
            val layoutParams = itemView.findViewById<LinearLayout>(R.id.llKLineViewHolder).layoutParams
            // Portrait fixes the chart container at 360dp and lets the item wrap around it,
            // whereas landscape fills the parent.
            layoutParams.height = DensityUtil.dp2px(itemView.context, 360F)
            this.itemView.layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT
            itemView.findViewById<KChartsView>(R.id.k_charts_view).setTimeKlineViewUpFlingListener(null)
            itemView.findViewById<KChartsView>(R.id.k_charts_view).setShowTwoIndex(true)
            itemView.findViewById<KChartsView>(R.id.k_charts_view).setViewInHorizontal(false)
        }
        // Besides explicit change signals, the chart also reloads whenever its contract number
        // differs from the bound one, except while a fling slide-in animation is still running.
        // This covers a recycled holder showing another contract.
        if(kChartChanged || !contractInfoInited || (!TextUtils.equals(contractInfo?.contractNo, this.kLineViewUtils?.contractInfo?.contractNo)
                    && itemView.findViewById<KChartsView>(R.id.k_charts_view).animation?.hasEnded() != false)){
            contractInfoInited = true
            updateKLine(contractInfo)
        }
        // The click handler is set again on each bind and sends event 2 to the presenter with an
        // empty map.
        itemView.findViewById<ImageView>(R.id.iv_landscape_kline).setOnClickListener {
            val map = mutableMapOf<String, Any?>()
            presenter?.dealItemEvent(2, map)
        }
    }

    /**
     * Sets the contract on the helper, then resets the chart's touch mode only if the matching
     * feed is connected: the futures feed for futures, the stock feed otherwise. show(false) runs
     * in every case, whether or not either feed is connected.
     */
    private fun updateKLine(contractInfo:ContractInfo?) {
        kLineViewUtils?.let {
            it.setContractInfo(contractInfo)
            if (MarketUtils.isFuture(contractInfo) && ChartsDataFeedFactory.getInstances().isConnected ||
                !MarketUtils.isFuture(contractInfo) && StockChartsDataFeedFactory.getInstances().isConnected
            ) {
                it.resetChartsViewTouchMode()
            }
        }

        kLineViewUtils!!.show(false)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
    }

    companion object{
        /**
         * Keys for the boolean flags read from Bundle payloads in initViewHolder. The chart-change
         * key's value differs from its constant name, so senders must use the constant.
         */
        const val KEY_ITEM_CON_CHANGE = "KEY_ITEM_CON_CHANGE"
        const val KEY_ITEM_MC_CHANGE = "KEY_ITEM_MC_CHANGE"
        const val KEY_ITEM_KLINE_CHART_CHANGE = "kline_chart_changed"
        /**
         * Resets every quote field to dashes and sets the current-price and fall/rise text to the
         * theme's base text color.
         */
        fun clearRightUI(itemView:View){
            itemView.findViewById<AppCompatTextView>(R.id.tv_buynum2).text = "--"
            itemView.findViewById<AppCompatTextView>(R.id.tv_buyprice2).text = "--"
            itemView.findViewById<AppCompatTextView>(R.id.tv_salenum2).text = "--"
            itemView.findViewById<AppCompatTextView>(R.id.tv_saleprice2).text = "--"
            itemView.findViewById<AppCompatTextView>(R.id.tv_fillnum2).text = "--"
            itemView.findViewById<TextView>(R.id.tv_currprice2).text = "--"
            itemView.findViewById<TextView>(R.id.tv_fallrose2).text ="--/--"
            itemView.findViewById<TextView>(R.id.tv_currprice2).setTextColor(ThemeChangeUtil.getColor("base_text_color", true))
            itemView.findViewById<TextView>(R.id.tv_fallrose2).setTextColor(ThemeChangeUtil.getColor("base_text_color", true))
        }

        /**
         * For futures, the decimal count and lower tick are copied from contractInfo into mc
         * before any price is formatted, so mc is changed in place. Other contracts pass -1 as the
         * decimal count and use the stock fall/rise fields.
         */
        fun initForHorizontal(itemView:View, mc:MarketContract, contractInfo: ContractInfo?) {
            val iDotNum: Int
            if (MarketUtils.isFuture(contractInfo)) {
                iDotNum = contractInfo!!.fDotNum
                mc.FDotNum = contractInfo.fDotNum
                mc.FLowerTick = contractInfo.fLowerTick
                itemView.findViewById<TextView>(R.id.tv_fallrose2).text = mc.fallrise + "/" + mc.rose
            } else {
                iDotNum = -1
            itemView.findViewById<TextView>(R.id.tv_fallrose2).text =
                mc.stockFallrise + "/" + mc.stockRose
            }
            // One color, derived from the current price, is applied to both the current price and
            // the fall/rise text.
            val currColor = mc.getColorByPrice(itemView.context, mc.currPrice)
            itemView.findViewById<AppCompatTextView>(R.id.tv_buynum2).text = ArithDecimal.changeUnit(mc.buyNumber, itemView.context)
            itemView.findViewById<AppCompatTextView>(R.id.tv_buyprice2).text = ArithDecimal.getShowString(mc.buyPrice, iDotNum)
            itemView.findViewById<AppCompatTextView>(R.id.tv_salenum2).text = ArithDecimal.changeUnit(mc.saleNumber, itemView.context)
            itemView.findViewById<AppCompatTextView>(R.id.tv_saleprice2).text = ArithDecimal.getShowString(mc.salePrice, iDotNum)
            itemView.findViewById<AppCompatTextView>(R.id.tv_fillnum2).text = ArithDecimal.changeUnit(mc.filledNum, itemView.context)
            itemView.findViewById<TextView>(R.id.tv_currprice2).text = ArithDecimal.getShowString(mc.currPrice, iDotNum)

            colors(itemView.findViewById<TextView>(R.id.tv_buy2),
                itemView.findViewById<TextView>(R.id.tv_sale2)
            )
            colors(itemView.findViewById<AppCompatTextView>(R.id.tv_buyprice2),
                itemView.findViewById<AppCompatTextView>(R.id.tv_saleprice2)
            )
            colors(itemView.findViewById<AppCompatTextView>(R.id.tv_buynum2),
                itemView.findViewById<AppCompatTextView>(R.id.tv_salenum2)
            )
            itemView.findViewById<TextView>(R.id.tv_currprice2).setTextColor(currColor)
            itemView.findViewById<TextView>(R.id.tv_fallrose2).setTextColor(currColor)
        }

        /**
         * Buy views take the color that MarketUtils gives for a positive value and sell views the
         * color for a negative one, whatever the actual prices are.
         */
        private fun colors(tvBuy: TextView, tvSale: TextView) {
            val context = tvBuy.context
            tvBuy.setTextColor(MarketUtils.getColorByPrice(context, 1.0))
            tvSale.setTextColor(MarketUtils.getColorByPrice(context, -1.0))
        }

        /**
         * Layout the adapter inflates for this holder. It must contain every view id that this
         * class looks up.
         */
        fun getItemLayoutId():Int{
            return R.layout.item_pankou_k_line_chart
        }

    }

}
