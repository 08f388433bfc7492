/*
 * Binds one list item that shows an intraday time chart and a running list of trades for a
 * contract, with separate portrait and landscape layouts. The constructor connects the trade list
 * adapter to a mutable list and gives the chart view and refresh layout to TimesViewUtils2.
 * initViewHolder then reads a TypeObject and the Bundle payloads to decide whether to reload the
 * chart, lays out the view for the orientation, and shows either the trade list or a delay tip
 * depending on permission. Trade rows come either in bulk from Global.transactionList or one at a
 * time from market snapshots in updateTransaction, which is capped at Global.gFillDetailNum. The
 * trade panel slides in and out by animating its right margin, and the choice is saved in shared
 * preferences.
 */
package com.drateren.newmtrader.module.contractdetail.viewholder

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView

import com.dalverix.android.common.base.Global
import com.dalverix.android.common.business.TransactionDetailAdapter2
import com.dalverix.android.common.business.klinetime.TimesViewUtils2
import com.dalverix.android.common.business.market.MarketUtils
import com.dalverix.android.common.businessmodel.beans.ContractInfo
import com.dalverix.android.common.businessmodel.beans.MarketContract
import com.dalverix.android.common.socketserver.chart.future.interfuture.ChartsDataFeedFactory
import com.dalverix.android.common.socketserver.chart.future.interfuture.MarketMinute
import com.dalverix.android.common.socketserver.chart.stock.interstock.StockChartsDataFeedFactory
import com.dalverix.android.common.socketserver.chart.stock.interstock.StockMarketMinute
import com.dalverix.android.common.utils.ActivityUtils
import com.dalverix.android.common.utils.CommonUtils
import com.dalverix.android.common.utils.DataCastUtil
import com.dalverix.android.common.utils.DensityUtil
import com.dalverix.android.common.utils.LogUtils
import com.dalverix.android.common.utils.PermissionUtils
import com.dalverix.android.common.utils.SharePrefUtil
import com.dalverix.android.common.utils.StringUtils
import com.dalverix.android.common.view.ktimesview.time.TimesView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.drateren.beans.TransactionDetailInfo
import com.drateren.newmtrader.R
import com.drateren.newmtrader.module.contractdetail.ContractDetail3Activity
import com.drateren.newmtrader.module.contractdetail.view.ChengJiaoMingXiRecyclerView
import com.drateren.recyclerview.SimpleRecyclerViewAdapterHelper

import java.util.ArrayList

/**
 * 分时图
 */
class TimeChartViewHolder(itemView: View, refreshLayout: SmartRefreshLayout) :
    RecyclerView.ViewHolder(itemView), SimpleRecyclerViewAdapterHelper.ItemViewHolderInterface {

    /**
     * Set on the first chart load in initViewHolder, so the first bind always reloads the chart
     * even when the contract numbers already match.
     */
    private var contractInfoInited = false
    /**
     * Makes sure the landscape right panel is filled on the first landscape bind; after that it is
     * refilled only when a payload carries KEY_ITEM_MC_CHANGE.
     */
    private var mcInited = false

    //交易明细
    private var transactionDetailInfoList: MutableList<TransactionDetailInfo>? = null
    /**
     * Works over transactionDetailInfoList, which is changed in place, so every add, remove or
     * clear must be followed by a notify call on this adapter.
     */
    private var transactionDetailAdapter2: TransactionDetailAdapter2? = null
    private var time_viewUtils: TimesViewUtils2? = null
    /**
     * The previous market snapshot; a new trade row is made only when an incoming snapshot's
     * filledNum differs from this one's.
     */
    private var lastMarketContract: MarketContract? = null
    /**
     * Tracks whether the trade panel is shown, so showFlowing and hideFlowing only animate from
     * the opposite state; only their animated paths change it.
     */
    var isShowFlowing = false

    /**
     * The KEY_ constants are Boolean flags read from Bundle payloads in initViewHolder.
     */
    companion object {

        /**
         * 分时图有更新
         */
        const val KEY_ITEM_TIME_CHART_CHANGE = "time_chart_changed"

        /**
         * 交易明细有更新
         */
        const val KEY_ITEM_TIME_JIAOYIMINGXI_CHANGE = "key_item_time_jiaoyimingxi_change"

        /**
         * 交易明细「是否选中」更新
         */
        const val KEY_ITEM_TIME_JIAOYIMINGXI_CHECK_CHANGE =
            "key_item_time_jiaoyimingxi_check_change"
        /**
         * Creates the shared minute feeds in Global if needed, then asks the stock or future feed
         * for trade details of the contract's own exchange and contract numbers. The previous
         * close is taken from the main contract's market entry.
         */
        fun sendTransactDetail(contractInfo: ContractInfo?) {
            if (Global.gMarketMinute == null) {
                Global.gMarketMinute = MarketMinute()
            }
            if (Global.gStockMarketMinute == null) {
                Global.gStockMarketMinute = StockMarketMinute()
            }
            // The listeners are set again on every call, whether the feeds were just created or
            // already existed.
            Global.gMarketMinute.setChartsListener(ChartsDataFeedFactory.getInstances())
            Global.gStockMarketMinute.setChartsListener(StockChartsDataFeedFactory.getInstances())

            contractInfo?.let {
                // The main contract is used only to look up oldClose in Global.contractMarketMap;
                // the request itself uses the contract's own numbers.
                val mainContractInfo = MarketUtils.getMainContractInfo(contractInfo)
                val info =
                    Global.contractMarketMap[StringUtils.combineString(
                        mainContractInfo.exchangeNo,
                        mainContractInfo.contractNo
                    )]

                // Commodity type "10" goes to the stock feed and "00" or "01" to the future feed;
                // any other type, or a null contractInfo, sends nothing.
                if ("10" == contractInfo.commodityType) {
                    if (Global.gStockMarketMinute != null) {
                        Global.gStockMarketMinute.sendStockTransactDetail(
                            contractInfo.exchangeNo,
                            contractInfo.contractNo
                        )
                        // oldClose is copied into the minute feed and, when one exists, the
                        // matching K-line feed, so both share the same reference close; this is
                        // skipped when there is no market entry or its oldClose is null.
                        if (info?.oldClose != null) {
                            Global.gStockMarketMinute.oldClose = info?.oldClose!!
                            if (Global.gStockMarketKLine != null) {
                                Global.gStockMarketKLine.oldClose = info?.oldClose!!
                            }
                        }
                    }
                } else if ("00" == contractInfo.commodityType || "01" == contractInfo.commodityType) {
                    if (Global.gMarketMinute != null) {
                        Global.gMarketMinute.sendFutureTransactDetail(
                            contractInfo.exchangeNo,
                            contractInfo.contractNo
                        )
                        if (info?.oldClose != null) {
                            Global.gMarketMinute.oldClose = info?.oldClose!!
                            if (Global.gMarketKLine != null) {
                                Global.gMarketKLine.oldClose = info?.oldClose!!
                            }
                        }
                    }
                }
            }
        }

        /**
         * The layout inflated for this holder.
         */
        val itemLayoutId: Int
            get() = R.layout.item_pankou_time_chart
    }


    /**
     * Sets up the trade list's orientation, creates its adapter, and hands the chart helper the
     * whole item view as its group plus the refresh layout.
     */
    init {
        ActivityUtils.setRecyclerViewVertical2(
            itemView.context,
            itemView.findViewById<ChengJiaoMingXiRecyclerView>(R.id.rv_contract_detai)
        )
        // The list is created once and passed to the adapter; later code only changes this same
        // instance, so the adapter always sees the current rows.
        transactionDetailInfoList = ArrayList()
        transactionDetailAdapter2 = TransactionDetailAdapter2(
            itemView.context,
            R.layout.item_transaction_detail3, transactionDetailInfoList
        )
        // The safe call means no adapter is attached when the recycler view is absent, but the
        // list still exists, so later add and clear calls still work.
        itemView.findViewById<ChengJiaoMingXiRecyclerView>(R.id.rv_contract_detai)
            ?.adapter = transactionDetailAdapter2
        time_viewUtils = TimesViewUtils2(
            itemView.context,
            itemView.findViewById<TimesView>(R.id.time_view), false
        )
        time_viewUtils?.setViewGroup(itemView as ViewGroup)
        time_viewUtils?.setRefreshLayout(refreshLayout)
    }

    ///////////////各种Lifecycle.Event/////////////////
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResumeListener() {
        super.onResumeListener()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun onPauseListener() {
        super.onPauseListener()
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * Hides the chart through TimesViewUtils2 when the owner is destroyed.
     */
    override fun onDestroyListener() {
        time_viewUtils?.hide()
    }
    /////////////////////////////////////////////////


    override fun initViewHolder(
        typeObj: Any?,
        presenter: SimpleRecyclerViewAdapterHelper.ItemEventInterface?,
        position: Int,
        payloads: List<Any>?
    ) {
        // Only a TypeObject is bound; any other object leaves the view unchanged.
        if (typeObj !is TypeObject) return
        val typeObject = typeObj
        val contractInfo = typeObject!!.contractInfo
        val mc = typeObject.mc
        val itemView = itemView
        // Becomes 1 when a payload flags a main-contract change, which forces the landscape right
        // panel to refresh.
        var i = 0
        var justChangeContract = false
        // needRefreshTimeChart is used once: it is cleared here, so the next bind reloads the
        // chart only if it is set again.
        if (typeObject.needRefreshTimeChart) {
            typeObject.needRefreshTimeChart = false
            justChangeContract = true
        }
        // Payloads are read in order, and a payload that is not a Bundle leaves bundle null, so
        // every flag check fails for it. Flags add up across payloads: once justChangeContract is
        // true it stays true.
        val payloadIterator: Iterator<*> = payloads.orEmpty().iterator()
        while (payloadIterator.hasNext()) {
            val payload = payloadIterator.next()
            var bundle: Bundle? = null
            if (payload is Bundle) {
                bundle = payload
            }
            /** ********* 切换合约 */
            if (bundle?.getBoolean(KLineChartViewHolder.KEY_ITEM_CON_CHANGE) == true || bundle?.getBoolean(
                    KEY_ITEM_TIME_CHART_CHANGE
                ) == true
            ) {
                justChangeContract = true
            }
            /** ********* 切换主连 */
            if (bundle?.getBoolean(KLineChartViewHolder.KEY_ITEM_MC_CHANGE) == true) {
                i = 1
            }
            if (justChangeContract) {
                LogUtils.d("TimesView....initViewHolder...", "conChanged:$justChangeContract")
            }
            if (bundle?.getBoolean(KEY_ITEM_TIME_JIAOYIMINGXI_CHANGE) == true) {
                // Runs once for each payload that carries this flag, refilling the trade list from
                // Global.transactionList.
                updateDealDetail()
            }

        }

        /** *****************************横屏*********************************** */
        if (typeObject.horizontal == true) {
            // Only true selects landscape; a null horizontal takes the portrait branch.
            itemView.findViewById<TimesView>(R.id.time_view).setParent(true)
            val ll_flowing_deal_details: LinearLayout = itemView.findViewById(R.id.ll_flowing)
            ll_flowing_deal_details.visibility = View.GONE
            itemView.findViewById<View>(R.id.llTimeLineRight).visibility = View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.llTimeViewHolder).layoutParams.height =
                LinearLayout.LayoutParams.MATCH_PARENT
            this.itemView.layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT
            // For example, on the first landscape bind mcInited is false, so the panel is filled;
            // later binds skip this unless a payload set i. A null mc clears the panel instead.
            if (i != 0 || !mcInited) {
                mcInited = true
                if (mc != null) {
                    KLineChartViewHolder.initForHorizontal(this.itemView, mc, contractInfo)
                } else {
                    KLineChartViewHolder.clearRightUI(this.itemView)
                }
            }
            val holder = this
            // Landscape only: a vertical fling moves through Global.gContractInfoList and wraps at
            // both ends. With 3 contracts, next from index 2 gives 0, and previous from 0 gives 2.
            itemView.findViewById<TimesView>(R.id.time_view).setTimeKlineViewUpFlingListener { fling, next ->
                if (fling) {
                    val context = itemView.context
                    // Flings are ignored while any of the three global window flags is set, and
                    // when fewer than two contracts are listed.
                    if (!Global.isTradeCheckWindowShow && !Global.isRiskWindowShow && !Global.isOrderRiskWindowShow) {
                        if (Global.gContractInfoList.size > 1) {
                            val animation: Animation
                            if (next) {
                                if (Global.gContractInfoIndex == Global.gContractInfoList.size - 1) Global.gContractInfoIndex = 0 else Global.gContractInfoIndex++
                                animation =
                                    AnimationUtils.loadAnimation(context, R.anim.kline_bottom_in)
                            } else {
                                if (Global.gContractInfoIndex == 0) Global.gContractInfoIndex = Global.gContractInfoList.size - 1 else Global.gContractInfoIndex--
                                animation =
                                    AnimationUtils.loadAnimation(context, R.anim.kline_top_in)
                            }
                            val nextContractInfo = Global.gContractInfoList[Global.gContractInfoIndex]
                            // The global index has already moved even when this entry lacks a
                            // contract or exchange number; in that case the chart is not switched.
                            if (nextContractInfo != null && !CommonUtils.isEmpty(nextContractInfo.contractNo) && !CommonUtils.isEmpty(
                                    nextContractInfo.exchangeNo
                                )
                            ) {
                                // The chart reloads at once, but presenter event 4 and the
                                // activity's setContractInfo run only after the slide-in animation
                                // ends. The context cast requires the holder to live in
                                // ContractDetail3Activity.
                                holder.updateTimeView(nextContractInfo)
                                animation.setAnimationListener(object :
                                    Animation.AnimationListener {
                                    override fun onAnimationStart(animation: Animation?) {
                                    }

                                    override fun onAnimationEnd(animation: Animation?) {

                                        val switchData = mutableMapOf<String, Any>()
                                        switchData["data"] = nextContractInfo
                                        presenter?.dealItemEvent(
                                            4,
                                            switchData
                                        )
                                        (context as ContractDetail3Activity).apply {
                                            setContractInfo(nextContractInfo)
                                        }
                                    }

                                    override fun onAnimationRepeat(animation: Animation?) {
                                    }
                                })

                                itemView.findViewById<TimesView>(R.id.time_view)
                                    .startAnimation(animation)
                                // The landscape right panel is cleared as soon as the switch
                                // starts.
                                KLineChartViewHolder.clearRightUI(holder.itemView)
                            }
                        }
                    }
                }
            }
        } else {
            itemView.findViewById<TimesView>(R.id.time_view).setParent(false)
            val ll_flowing_deal_details: LinearLayout = itemView.findViewById(R.id.ll_flowing)
            ll_flowing_deal_details.visibility = View.VISIBLE
            itemView.findViewById<View>(R.id.llTimeLineRight).visibility = View.GONE
            // Portrait uses a fixed 360dp chart height, and the fling listener is removed so
            // swipes no longer switch contracts.
            itemView.findViewById<LinearLayout>(R.id.llTimeViewHolder).layoutParams.height =
                DensityUtil.dp2px(
                    itemView.context,
                    360f
                )
            this.itemView.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
            itemView.findViewById<TimesView>(R.id.time_view).setTimeKlineViewUpFlingListener(null)
        }
        // Reloads the chart when the contract number changes (except while a fling slide-in
        // animation is still running), when a payload or flag asks for it, or on the first bind of
        // this holder.
        if (!TextUtils.equals(
                contractInfo?.contractNo,
                time_viewUtils?.getContractInfo()?.contractNo
            ) && itemView.findViewById<TimesView>(R.id.time_view).animation?.hasEnded() != false
            || justChangeContract || !contractInfoInited
        ) {
            // Set before loading, so later binds reload only when the contract number changes, a
            // flag asks for it, or a payload sets justChangeContract.
            contractInfoInited = true
            updateTimeView(contractInfo)
        }
        // Without permission the trade list and its details label are hidden and the delay tip is
        // shown; with permission it is the other way round. If the recycler view is missing,
        // neither branch changes anything.
        if (!PermissionUtils.havePermission(contractInfo)) {
            if (itemView.findViewById<ChengJiaoMingXiRecyclerView>(R.id.rv_contract_detai) != null) {
                val transaction_detail_recyclerview: ChengJiaoMingXiRecyclerView =
                    itemView.findViewById(R.id.rv_contract_detai)
                transaction_detail_recyclerview.visibility = View.GONE
                val ll_contract_detai_delay_tip: LinearLayout =
                    itemView.findViewById(R.id.ll_contract_detai_delay_tip)
                ll_contract_detai_delay_tip.visibility = View.VISIBLE
                val record_details_hide: TextView = itemView.findViewById(R.id.tv_details)
                record_details_hide.visibility = View.GONE
            }
        } else {
            if (itemView.findViewById<ChengJiaoMingXiRecyclerView>(R.id.rv_contract_detai) != null) {
                val transaction_detail_recyclerview: ChengJiaoMingXiRecyclerView =
                    itemView.findViewById(R.id.rv_contract_detai)
                transaction_detail_recyclerview.visibility = View.VISIBLE
                val ll_contract_detai_delay_tip: LinearLayout =
                    itemView.findViewById(R.id.ll_contract_detai_delay_tip)
                ll_contract_detai_delay_tip.visibility = View.GONE
                val record_details_hide: TextView = itemView.findViewById(R.id.tv_details)
                record_details_hide.visibility = View.VISIBLE
            }
        }

        //7、交易明细&流动条
        if (Global.gShowDealDetails) {
            // Both calls write Global.gShowDealDetails back and save it. Because showFlowing and
            // hideFlowing return early when the panel is already in that state, repeated binds do
            // not animate again.
            showDealDetails()
        } else {
            hideDealDetails()
        }

        //==================交易明细、zoom延时标识、zoom横屏=============================
        itemView.findViewById<LinearLayout>(R.id.ll_contract_detai_delay_tip)
            .setOnClickListener {
                // The click handlers are set again on every bind, so they always use the latest
                // presenter; a null presenter makes them do nothing.
                presenter?.dealItemEvent(
                    8,
                    mutableMapOf<String, Any>()
                )
            }

        itemView.findViewById<ImageView>(R.id.iv_landscape_time).setOnClickListener {
            presenter?.dealItemEvent(2, mutableMapOf<String, Any>())

        }

    }


    /**
     * Always gives the contract to the chart and calls show(false). Only when the feed for its
     * market type is connected are the touch mode reset and the first-load flag set; a contract
     * that is neither a future nor a stock skips that step.
     */
    private fun updateTimeView(contractInfo: ContractInfo?) {
        if (time_viewUtils != null) {
            time_viewUtils?.setContractInfo(contractInfo)
            if (MarketUtils.isFuture(contractInfo) && ChartsDataFeedFactory.getInstances()
                    .isConnected() || MarketUtils.isStock(contractInfo) && StockChartsDataFeedFactory.getInstances()
                    .isConnected()
            ) {
                time_viewUtils!!.resetTimesViewTouchMode()
                time_viewUtils!!.setIsFirst(true)
                LogUtils.e("TimesView....updateTimeView...", "setIsFirst:")
            }
            time_viewUtils!!.show(false)
            LogUtils.e("TimesView....updateTimeView...", "end:")
        }
    }

    /**
     * 用 Global.transactionList 刷新交易明细
     */
    private fun updateDealDetail() {
        // Replaces the list's contents with Global.transactionList and scrolls to the newest row.
        // A null or empty source leaves the list empty, but the full refresh still runs.
        val itemView = itemView
        val transactionList = Global.transactionList
        transactionDetailInfoList!!.clear()
        transactionList.let {
            if (transactionList != null && transactionList.size > 0) {
                transactionDetailInfoList!!.addAll(transactionList)
                itemView.findViewById<ChengJiaoMingXiRecyclerView>(R.id.rv_contract_detai)
                    .scrollToPosition(
                        transactionDetailInfoList!!.size - 1
                    )
            }
        }
        transactionDetailAdapter2!!.notifyDataSetChanged()
    }


    ///////////////////////交易明细/////////////////////////
    fun updateTransaction(contractInfo: ContractInfo?, mc: MarketContract?) {
        // Without permission, both this list and Global.transactionList are cleared.
        if (!PermissionUtils.havePermission(contractInfo)) {
            clearTransaction()
            return
        }
        // A null snapshot is ignored, and so is a snapshot for another main contract;
        // lastMarketContract is not updated in either case.
        if (mc == null) {
            return
        }
        if (MarketUtils.getMainContractCode(contractInfo) != mc.code) {
            return
        }

        // Locking on the holder keeps the read and replacement of lastMarketContract together when
        // snapshots arrive on more than one thread.
        synchronized(this) {
            // The first snapshot, or one after an empty filledNum, is only stored as a baseline. A
            // row is made when filledNum changes: for example, a previous "100" and a new "105"
            // add a row whose volume is currNumber.
            if (lastMarketContract != null && !CommonUtils.isEmpty(lastMarketContract?.filledNum) && lastMarketContract?.filledNum != mc.filledNum) {
                if ("KRX" == mc.exchangeCode) {
                    // For KRX, a snapshot with the same time as the previous one returns without
                    // replacing lastMarketContract, so the next one is compared with the older
                    // snapshot.
                    if (lastMarketContract?.time == mc.time) {
                        return
                    }
                }
                val info = TransactionDetailInfo()
                info.oldClose = mc.oldClose
                var price = mc.currPrice
                // For NASD, PriceType "1" takes prePrice and "3" takes afterPrice; every other
                // case keeps currPrice.
                if ("NASD" == mc.exchangeCode) {
                    if ("1" == mc.PriceType) {
                        price = mc.prePrice
                    } else if ("3" == mc.PriceType) {
                        price = mc.afterPrice
                    }
                }
                info.price = price
                info.tradeDate = mc.time
                info.tradeVol = mc.currNumber
                addTransaction(info)
                lastMarketContract = mc
            } else {
                lastMarketContract = mc
            }
        }
    }

    /**
     * Drops rows whose volume, parsed by DataCastUtil.stringToInt, is zero or less. Otherwise it
     * appends at the end, notifies that one item was inserted, then trims the list.
     */
    private fun addTransaction(info: TransactionDetailInfo?) {
        if (info == null) {
            return
        }

        if (DataCastUtil.stringToInt(info.tradeVol) <= 0) {
            return
        }

        if (transactionDetailInfoList == null) {
            return
        }
        transactionDetailInfoList?.add(info)
        // This is always true right after an add, so trimming follows every accepted row.
        if (transactionDetailInfoList!!.size > 0) {
            transactionDetailAdapter2!!.notifyItemInserted(transactionDetailInfoList!!.size - 1)
            deleteTransaction()
        }
    }

    /**
     * Removes at most the single oldest row per call. Since it runs after each single insert, the
     * list stays at the cap once it reaches it: with a cap of 50 and size 51, index 0 is removed,
     * leaving 50.
     */
    private fun deleteTransaction() {
        if (transactionDetailInfoList == null) {
            return
        }
        if (transactionDetailInfoList!!.size > Global.gFillDetailNum) {
            transactionDetailInfoList!!.removeAt(0)
            transactionDetailAdapter2!!.notifyItemRemoved(0)
        }
    }

    /**
     * Also empties Global.transactionList, so a later updateDealDetail has nothing to reload.
     */
    fun clearTransaction() {
        if (transactionDetailInfoList == null) {
            return
        }
        Global.transactionList.clear()
        transactionDetailInfoList!!.clear()
        transactionDetailAdapter2!!.notifyDataSetChanged()
    }

    //显示交易明细
    private fun showFlowing(isAnimate: Boolean) {
        // The animated path slides the panel from a right margin of -120dp to 0 over 350ms and
        // saves "transaction_show". The other path sets the margin to 0 directly but changes
        // neither isShowFlowing nor the preference.
        if (isShowFlowing) {
            return
        }
        val itemView = itemView
        val dropAnimator: ValueAnimator = createDropAnimator(
            itemView.findViewById(R.id.ll_flowing), -DensityUtil.dip2px(
                itemView.context, 120f
            ), 0
        )
        dropAnimator.interpolator = AccelerateInterpolator()
        if (isAnimate) {
            SharePrefUtil.put(itemView.context, "transaction_show", true)
            isShowFlowing = true
            dropAnimator.setDuration(350).start()
        } else {
            val layout: LinearLayout = itemView.findViewById(R.id.ll_flowing)
            val layoutParams: ViewGroup.LayoutParams = layout.layoutParams
            (layoutParams as LinearLayout.LayoutParams).rightMargin = 0
            val ll_flowing: LinearLayout = itemView.findViewById(R.id.ll_flowing)
            ll_flowing.requestLayout()
        }
    }

    //隐藏交易明细
    private fun hideFlowing(animate: Boolean) {
        // Mirrors showFlowing: margin 0 to -120dp. The non-animated path sets -120dp directly and
        // leaves isShowFlowing and the preference as they were.
        if (!isShowFlowing) {
            return
        }
        val itemView = itemView
        val dropAnimator: ValueAnimator = createDropAnimator(
            itemView.findViewById(R.id.ll_flowing), 0, -DensityUtil.dip2px(
                itemView.context, 120f
            )
        )
        dropAnimator.interpolator = DecelerateInterpolator()
        if (animate) {
            SharePrefUtil.put(itemView.context, "transaction_show", false)
            isShowFlowing = false
            dropAnimator.setDuration(350).start()
        } else {
            val layout: LinearLayout = itemView.findViewById(R.id.ll_flowing)
            val layoutParams: ViewGroup.LayoutParams = layout.layoutParams
            (layoutParams as LinearLayout.LayoutParams).rightMargin = -DensityUtil.dip2px(
                itemView.context, 120f
            )
            val ll_flowing: LinearLayout = itemView.findViewById(R.id.ll_flowing)
            ll_flowing.requestLayout()
        }
    }

    private fun createDropAnimator(
        v: View,
        start: Int,
        end: Int
    ): ValueAnimator {
        // Each frame writes the animated value into the right margin and reassigns layoutParams so
        // the view is laid out again. For showing, the values run from -120dp in pixels up to 0.
        val animator = ValueAnimator.ofInt(start, end)
        // 动画过程中改变右边距
        animator.addUpdateListener { valueAnimator ->
            val layoutParams = v.layoutParams as LinearLayout.LayoutParams
            layoutParams.rightMargin = valueAnimator.animatedValue as Int
            v.layoutParams = layoutParams
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // When the slide ends, the chart is marked as having new data.
                if (itemView.findViewById<TimesView>(R.id.time_view) != null) {
                    itemView.findViewById<TimesView>(R.id.time_view).setHasNewData(true)
                }
            }
        })
        return animator
    }

    //显示交易明细
    private fun showDealDetails() {
        // Sets the global flag to true, saves it under "record_is_show_details", scrolls to the
        // newest row, then animates the panel in. The flag and preference are written even when
        // the panel is already shown.
        val itemView = itemView
        if (itemView?.findViewById<LinearLayout>(R.id.ll_flowing) != null) {
            Global.gShowDealDetails = true
            SharePrefUtil.put(itemView.context, "record_is_show_details", Global.gShowDealDetails)
            if (transactionDetailInfoList != null) {
                if (transactionDetailInfoList!!.size > 0) {
                    itemView.findViewById<ChengJiaoMingXiRecyclerView>(R.id.rv_contract_detai)
                        .scrollToPosition(
                            transactionDetailInfoList!!.size - 1
                        )
                }
            }
            showFlowing(true)
        }
    }

    //隐藏交易明细
    private fun hideDealDetails() {
        // Mirrors showDealDetails: clears and saves the flag, then animates the panel out.
        if (itemView?.findViewById<LinearLayout>(R.id.ll_flowing) != null) {
            Global.gShowDealDetails = false
            SharePrefUtil.put(itemView.context, "record_is_show_details", Global.gShowDealDetails)
            hideFlowing(true)
        }
    }


/**
 * Holds the data for one bind. equals returns true for any two TypeObject instances whatever their
 * fields. compareTo returns 0 only when all four fields match and 1 in every other case, never a
 * negative value.
 */
class TypeObject : Comparable<Any> {

    var mc: MarketContract? = null
    var horizontal: Boolean? = null
    var contractInfo: ContractInfo? = null
    /**
     * A one-time request to reload the chart; initViewHolder clears it after reading it.
     */
    var needRefreshTimeChart = false

    override fun equals(`object`: Any?): Boolean {
        return if (`object` is TypeObject) {
            true
        } else false
    }

    override fun compareTo(o: Any): Int {
        if (o is TypeObject) {
            if (o.needRefreshTimeChart == needRefreshTimeChart) {
                if (o.horizontal == horizontal) {
                    if (o.mc == mc) {
                        if (o.contractInfo == contractInfo) {
                            return 0
                        }
                    }
                }
            }
        }
        return 1
    }
}
}
