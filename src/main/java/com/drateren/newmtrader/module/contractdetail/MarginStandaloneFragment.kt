/*
 * Shows a securities-lending screen for one contract inside ContractDetail3Activity: a header, a
 * list with one row per borrow period, the borrowable amount and rate, and two ladders of borrow
 * and lend quotes with 1, 5 or 10 levels. initData takes the activity's shared VM and observes its
 * contract info and market snapshot. initMargin wires the views, and startFetchMarginData seeds
 * periodModelList with one model per entry of Global.BorrowDays, then schedules a job that copies
 * entries from Global.gSecuritiesMarketMap into those models. Each non-null job result sends
 * message 0 to MyHandler, which calls doRefresh to repaint the day/annual tabs, the column titles
 * and refreshMarginData. The day/annual choice is read from shared preferences under
 * "tab_day_and_year" in initMargin and written back in onDestroy, which also shuts the scheduled
 * job down.
 */
package com.drateren.newmtrader.module.contractdetail

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dalverix.android.common.base.AccessJobManager
import com.dalverix.android.common.base.AccessSingleJob
import com.dalverix.android.common.base.BaseFragment
import com.dalverix.android.common.base.Global
import com.dalverix.android.common.business.RxJavaHttpApi
import com.dalverix.android.common.business.proxyview.MarginProxyView
import com.dalverix.android.common.businessmodel.beans.ContractInfo
import com.dalverix.android.common.businessmodel.beans.MarginPeriodModel
import com.dalverix.android.common.businessmodel.beans.MarginStandaloneModel
import com.dalverix.android.common.businessmodel.beans.MarketContract
import com.dalverix.android.common.businessmodel.beans.PankouMsgBean
import com.dalverix.android.common.event.RemindEvent
import com.dalverix.android.common.http.RetrofitGenerator
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeed
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory
import com.dalverix.android.common.utils.ActivityUtils
import com.dalverix.android.common.utils.ArithDecimal
import com.dalverix.android.common.utils.CommonUtils
import com.dalverix.android.common.utils.DensityUtil
import com.dalverix.android.common.utils.PermissionUtils
import com.dalverix.android.common.utils.SharePrefUtil
import com.dalverix.android.common.utils.StringUtils
import com.dalverix.android.common.utils.loadsir.callback.Callback
import com.dalverix.android.common.utils.loadsir.core.LoadService
import com.dalverix.android.common.view.dialog.AccessDialog
import com.dalverix.android.common.view.popup.PanKouOrderPop
import com.drateren.beans.Constants
import com.drateren.beans.HoldResponseInfoStock
import com.drateren.beans.MarketInfo
import com.drateren.beans.UnifiedResponseInfoHold
import com.drateren.livedata.DataState
import com.drateren.livedata.GlobalViewConfig.setSafeClick
import com.drateren.livedata.WithPullRefreshStateLiveData
import com.drateren.newmtrader.R
import com.drateren.newmtrader.adapter.ContractMarginListAdapter
import com.drateren.newmtrader.adapter.PankoutenMarketAdapter
import com.drateren.newmtrader.customview.GradePopupWindow
import kotlinx.android.synthetic.main.app_fragment_margin_standalone.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * Must be hosted by ContractDetail3Activity, because initData casts the activity to that type to
 * reach its VM.
 */
class MarginStandaloneFragment : BaseFragment() {

    private var contractMarginListAdapter: ContractMarginListAdapter? = null

    /**
     * The same list instances are handed to the two ladder adapters in initMargin, and
     * refreshMarginData clears and refills them in place, so notifyDataSetChanged is enough to
     * show the new rows.
     */
    private var marginInMarketList: ArrayList<PankouMsgBean>? = null
    private var marginOutMarketList: MutableList<PankouMsgBean>? = null
    private var pankouMarginInAdapter: PankoutenMarketAdapter? = null
    private var pankouMarginOutAdapter: PankoutenMarketAdapter? = null
    private var panKouOrderPop: PanKouOrderPop? = null


    /**
     * Holds one entry of Global.BorrowDays, looked up from periodIndex at the start of each
     * refreshMarginData.
     */
    private var currentPeriod: String? = null //当前选择的融券周期
    /**
     * Number of ladder levels shown per side: 1 gives one row, any value above 1 adds levels 2 to
     * 5, and any value above 5 adds levels 6 to 10. For example, 5 gives five rows per side and 10
     * gives ten rows per side. The grade popup changes this value.
     */
    private var marginGrade = 0 //当前挂单五档/十档

    private var gradePopupWindow: GradePopupWindow? = null //挂单档位选择弹框

    /**
     * Assigned in initData; initView runs first, but the click and refresh listeners it installs
     * read this field only later, after initData has finished.
     */
    private lateinit var activityViewModel: ContractDetail3Activity.VM
    /**
     * Index into both Global.BorrowDays and periodModelList, which share one order because
     * startFetchMarginData builds the models by walking BorrowDays. A list click changes only this
     * index, and the new period is shown on the next doRefresh.
     */
    private var periodIndex = 0 //当前选择的融券期限
    private var isYearTab: Boolean = false//当前合约列表，年化/百分比 tab 选中

    /**
     * Written by the scheduled job from the "_TD" entry of the market map, and read by
     * refreshMarginData for the borrowable amount and rate. It is null when the map has no such
     * entry.
     */
    private var marginMarketInfoTD: MarketInfo? = null //当前选中合约的余额相关信息
    /**
     * Only replaced when a period model matches currentPeriod, so if there is no match it keeps
     * the contract from the previous refresh.
     */
    private var marginContract: MarketContract? = null // 当前选中的融券合约
    /**
     * Built once by refreshContractsTabs, in the same order as tabNames; later calls only rewrite
     * the text of the percentage columns.
     */
    private var tabsList: ArrayList<TextView> = ArrayList()     //融券合约列表的 tab

    /**
     * tabNames and tabWidths are parallel arrays: tab i is given the width tabWidths[i] in dp, so
     * tabWidths needs at least as many entries as tabNames.
     */
    private var tabNames: Array<String>? = null  //tab 名称
    private var tabWidths: Array<String>? = null //tab 宽度

    /**
     * Shared by reference with ContractMarginListAdapter. The scheduled job replaces each model's
     * marketContract, and the adapter shows those changes when it is notified in
     * refreshMarginData.
     */
    private val periodModelList: MutableList<MarginPeriodModel> = ArrayList() // 融券页面数据源

    // tab 显示数值(百分比)所对应的 tab 下标
    private val tabsWithPercentage = arrayOf(1, 3, 6, 7, 8)

    private var viewModel: VM? = null

    private var fromMarinableList = false //是否来自于融券证券列表

    override fun layoutId(): Int {
        return R.layout.app_fragment_margin_standalone
    }

    /**
     * initView must run before initData because it installs baseHandler, which the scheduled job's
     * callback started from initData posts to.
     */
    override fun init(rootView: View?, savedInstanceState: Bundle?) {
        super.init(rootView, savedInstanceState)
        initView()
        initData()
        // loadData only ends the pull-to-refresh indicator of refreshLayout.
        loadData(true)
    }

    //初始化各种View
    private fun initView() {

        layout_margin_hangqing_list_holder.setDisallowParentIntercept(true)

        // MyHandler is created on the thread running init, so the doRefresh calls it makes run on
        // that thread's looper.
        baseHandler = MyHandler(this)

        // A pull tells the activity that a refresh is under way, repaints from the data already
        // cached in periodModelList, and then ends the refresh indicator through loadData.
        refreshLayout.setOnRefreshListener {
            //告知 Activity 数据正在刷新
            activityViewModel.needRefreshStateLiveData.postValue(true)
            doRefresh()
            loadData(true)
        }
        refreshLayout.setEnableLoadmore(false)

        //是否来自融券证券列表
        fromMarinableList =
            arguments != null && (arguments as Bundle).getBoolean(ContractDetail3Activity.KEY_FROM_MARINABLE_LIST)
        // Borrowing needs both the contract info and a live context. The price comes from the
        // activity's latest snapshot and falls back to "0" when there is no snapshot.
        tvRongRu.setSafeClick(this) {
            // 融入
            val contractInfo = activityViewModel.contractInfo
            val ctx = context
            val mc = activityViewModel.mc
            val chicangList2 =
                StockTraderDataFeedFactory.getInstances(this@MarginStandaloneFragment.activity)
                    ?.floatingProfit?.chicangList2
            chicangList2?.forEach {
                if (it is HoldResponseInfoStock) {
                    it.FCommodityNo == activityViewModel.contractInfo?.contractNo
                }
            }
            if (contractInfo != null && ctx != null) {
                MarginProxyView.borrow(
                    ctx,
                    contractInfo,
                    mc?.let { it.currPrice } ?: "0"
                )
            }
        }

        tvRongChu.setSafeClick(this) {
            // 融出
            val info = activityViewModel.contractInfo
            val ctx = context
            val mc = activityViewModel.mc
            if (info != null && ctx != null) {
                // This is the hold for this contract, or null when there is none; the last
                // argument of lend tells it whether a hold was found.
                val lend = getCurrentHold(info)
                val scdDataFeed =
                    StockTraderDataFeedFactory.getInstances(this@MarginStandaloneFragment.activity)
                val floatingProfit = scdDataFeed?.floatingProfit
                val chicangList2 = floatingProfit?.chicangList2
                chicangList2?.run {
                    this.forEach {
                        if (it is HoldResponseInfoStock) {
                            it.FCommodityNo == activityViewModel.contractInfo?.contractNo
                        }
                    }
                }

                MarginProxyView.lend(
                    ctx,
                    info,
                    lend,
                    mc?.let { it.currPrice } ?: "0",
                    lend != null
                )
            }
        }

    }

    //获取当前合约的持仓
    private fun getCurrentHold(contractInfo: ContractInfo): UnifiedResponseInfoHold? {

        // Scans the holds in order and returns the first one whose contractNo equals this
        // contract's, using TextUtils.equals so that two nulls count as equal. It returns null
        // when the hold list is null, empty or has no match.
        val result: UnifiedResponseInfoHold? = null
        loadChicangList()?.run {
            if (this.isNotEmpty()) {
                this.forEach {
                    if (TextUtils.equals(it.contractNo, contractInfo.contractNo)) {
                        return it
                    }
                }
            }
        }
        return result
    }

    //获取持仓list
    private fun loadChicangList(): List<UnifiedResponseInfoHold>? {
        // Returns a new list copied from the data feed's chicangList2. It returns null when the
        // feed has no floating-profit object or when any exception is thrown, such as a failed
        // cast. It returns an empty list when chicangList2 is null or empty.
        try {
            val resultList = java.util.ArrayList<UnifiedResponseInfoHold>()
            if ((StockTraderDataFeedFactory.getInstances(context) as StockTraderDataFeed).getFloatingProfit() == null)
                return null

            (StockTraderDataFeedFactory.getInstances(context) as StockTraderDataFeed).getFloatingProfit()
                ?.getChicangList2()?.run {
                    if (this.isNotEmpty()) {
                        resultList.addAll(this)
                    }
                }
            return resultList
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    //初始化融券列表
    private fun initMargin() {

        // Only shows an informational dialog about the rate; its confirm listener does nothing.
        layout_contract_margin_ratesort_tips.setOnClickListener {
            AccessDialog.getInstance().build(context)
                .title(getString(R.string.option_reminder))
                .message(getString(R.string.app_contract_detail_rate_tips))
                .singleBtn(getString(R.string.notice_know))
                .setConfirmBtnListener { }
                .show()
        }

        //融券合约列表tab
        isYearTab = SharePrefUtil.getBoolean(context, "tab_day_and_year", false)
        // Both arrays are loaded here, before doRefresh first runs, so that refreshContractsTabs
        // has names and widths to build the column titles from.
        tabNames = resources.getStringArray(R.array.contract_detail_margin_list_tabs)
        tabWidths = resources.getStringArray(R.array.contract_detail_margin_list_tabs_width)

        // The day and annual tabs update the list adapter and repaint everything at once. The
        // choice is saved to preferences only in onDestroy.
        layout_contract_margin_rate_tab_day.setOnClickListener {
            isYearTab = false
            contractMarginListAdapter?.setYearTabs(isYearTab)
            doRefresh()
        }
        layout_contract_margin_rate_tab_year.setOnClickListener {
            isYearTab = true
            contractMarginListAdapter?.setYearTabs(isYearTab)
            doRefresh()
        }
        //融券合约列表 设置样式
        ActivityUtils.setRecyclerViewVerticalSimple(
            context,
            layout_contract_margin_contract_list
        )
        // Receives periodModelList itself rather than a copy, so models that the scheduled job
        // updates appear after notifyDataSetChanged.
        contractMarginListAdapter = ContractMarginListAdapter(
            context,
            R.layout.item_contract_detail_margin_contract,
            periodModelList,
            tabWidths?.toList()
        )
        contractMarginListAdapter?.setYearTabs(isYearTab)
        layout_contract_margin_contract_list.adapter = contractMarginListAdapter
        // A row click only records the index; refreshMarginData turns it into currentPeriod and
        // marginContract on the next doRefresh.
        contractMarginListAdapter?.setOnMarginItemClickCallback { position ->
            periodIndex = position
        }

        //买方、卖方十档
        marginInMarketList = ArrayList()
        ActivityUtils.setRecyclerViewVerticalSimple(
            context,
            layout_contract_margin_rv_buymarket
        )
        // The fourth argument marks the borrow side as true. A click passes the price on with the
        // buy or sell constant chosen from the adapter's isBuy flag.
        pankouMarginInAdapter = PankoutenMarketAdapter(
            context,
            R.layout.item_pankou_tenmarket,
            marginInMarketList,
            true
        ) { isBuy, price: String ->
            afterClickTenMarket(
                price,
                if (isBuy) Constants.TRADE_BUYSALE_BUY else Constants.TRADE_BUYSALE_SALE
            )
        }
        layout_contract_margin_rv_buymarket.adapter = pankouMarginInAdapter
        marginOutMarketList = ArrayList()
        ActivityUtils.setRecyclerViewVerticalSimple(
            context,
            layout_contract_margin_rv_salemarket
        )
        pankouMarginOutAdapter = PankoutenMarketAdapter(
            context,
            R.layout.item_pankou_tenmarket,
            marginOutMarketList,
            false
        ) { isBuy, price: String ->
            afterClickTenMarket(
                price,
                if (isBuy) Constants.TRADE_BUYSALE_BUY else Constants.TRADE_BUYSALE_SALE
            )
        }
        layout_contract_margin_rv_salemarket.adapter = pankouMarginOutAdapter

        // Starts at Global.gBSGradeFive, while the label just below shows Global.gBSGrade until
        // refreshMarginData overwrites it with marginGrade.
        marginGrade = Global.gBSGradeFive
        //挂单档位
        val gradeTv = layout_contract_margin_plateout_grade
        gradeTv.text = Global.gBSGrade.toString()
        // The popup is built once and its refresh listener is set again on each click. Clicking
        // while it is showing dismisses it; otherwise the popup drops down under the label and the
        // window background is set to 0.5 alpha.
        gradeTv.setOnClickListener {
            if (gradePopupWindow == null) {
                // The popup is created once and reused. The contract info is re-read from the
                // activity on each click.
                gradePopupWindow = GradePopupWindow(context, null, activityViewModel.contractInfo, 0)
            }
            gradePopupWindow?.setContractInfo(activityViewModel.contractInfo, 0)
            gradePopupWindow?.setFocusable(true)
            gradePopupWindow?.setGradeText(marginGrade.toString())
            // Choosing a grade in the popup stores it and rebuilds both ladders at once, without
            // waiting for the next scheduled tick.
            gradePopupWindow?.setRefreshListener { grade ->
                marginGrade = grade
                refreshMarginData()
            }
            if (gradePopupWindow?.isShowing == true) {
                gradePopupWindow?.dismiss()
            } else {
                gradePopupWindow?.showAsDropDown(gradeTv, 0, 0)
                CommonUtils.backgroundAlpha(activity, 0.5f)
            }
        }
    }

    // 初始化数据
    private fun initData() {
        // The VM is scoped to the activity, so this fragment and ContractDetail3Activity share the
        // same contract info and market snapshot.
        activityViewModel = ViewModelProvider(activity as ContractDetail3Activity).get(ContractDetail3Activity.VM::class.java)
        // LoadService wraps llContent; its retry callback calls loadData(true).
        val loadService = LoadService.register<Any?>(llContent) {
            loadData(true)
        }
        // For each change of contract, the header is repainted. When margin is allowed, the bottom
        // bar and the content are shown; otherwise the bottom bar is hidden and the empty state is
        // shown with the app_stock_no_data text.
        activityViewModel.contractInfoLiveData.observe(this, Observer {
            setData()

            if (isRongFromUs()) {
                llBottom.isVisible = true
                doRefresh()
                loadService.showSuccess()
            } else {
                llBottom.isVisible = false
                loadService.showCallback(NotSupportRongCallback::class.java)
                loadService.loadLayout.findViewById<TextView>(R.id.emptyStateTipTv)?.text =
                    context?.getText(R.string.app_stock_no_data)
            }

        })

        // Snapshot updates always repaint the header but only refresh the margin views when margin
        // is allowed for the contract.
        activityViewModel.mcLiveData.observe(this, Observer {
            setData()

            if (PermissionUtils.isMarginAbleByHK(activityViewModel.contractInfo)) {
                doRefresh()
            }
        })

        // The order matters: initMargin creates the adapters and loads the tab arrays, and
        // startFetchMarginData seeds periodModelList. Because of that, this first doRefresh finds
        // a model for each period, and marginContract resolves to an empty MarketContract instead
        // of refreshMarginData returning early.
        initMargin()
        startFetchMarginData()
        doRefresh()

    }

    private fun setData() {
        // Without contract info the header is left as it is.
        val contractInfo = activityViewModel.contractInfo ?: return
        val mc = activityViewModel.mc
        // Maps the commodityType codes to the third argument of headerView.setData: "00" gives 0,
        // "10" gives 1, "01" gives 2, and any other code, including null, gives 0.
        val tradingPark = when {
            contractInfo.commodityType == "00" -> {
                0
            }
            contractInfo.commodityType == "10" -> {
                1
            }
            contractInfo.commodityType == "01" -> {
                2
            }
            else -> 0
        }
        headerView.setData(contractInfo, mc, tradingPark)
    }

    /**
     * Runs on the main thread for each RemindEvent received over EventBus, and repaints only the
     * header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun needUpdate(event: RemindEvent) {
        setData()
    }

    /**
     * Repaints the top tabs, then the column titles, then the period data; each step reads
     * isYearTab as it is at that moment.
     */
    private fun doRefresh() {
        refreshYearAndDayTab()
        refreshContractsTabs()
        refreshMarginData()
    }

    //设置融券合约列表tab
    private fun refreshContractsTabs() {
        // The first call with tabNames loaded creates one TextView per name and adds it to the
        // title row. Later calls only re-suffix the columns listed in tabsWithPercentage, which
        // needs tabsList to hold at least 9 entries (index 8). If tabNames is still null the loop
        // runs zero times, and the next call tries again.
        if (tabsList.isEmpty()) {
            var i = 0
            while (i < tabNames?.size ?: 0) {
                val tabItem = TextView(context)
                tabItem.gravity = Gravity.CENTER
                tabItem.setTextColor(
                    resources
                        .getColor(R.color.color_999999_FFFFFF)
                )
                // Text size is 10sp when Global.appUseUSLanguage is set, and 12sp otherwise.
                tabItem.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    (if (Global.appUseUSLanguage) 10 else 12).toFloat()
                )
                // Percentage columns get a suffix chosen by isYearTab. For example, in annual mode
                // column 1 reads tabNames[1] followed by the
                // app_contract_detail_hundred_percentage string.
                if (i in tabsWithPercentage) {
                    tabItem.text = StringBuilder(tabNames?.get(i) ?: "").append(
                        if (isYearTab)
                            getString(R.string.app_contract_detail_hundred_percentage)
                        else
                            getString(R.string.app_contract_detail_hundredhundred_percentage)
                    ).toString()
                } else {
                    tabItem.text = tabNames?.get(i)
                }
                // Each column is tabWidths[i] dp wide, converted to pixels, and 40dp high; a
                // missing width array gives a width of 0.
                layout_contract_margin_list_title
                    .addView(
                        tabItem, LinearLayout.LayoutParams(
                            DensityUtil.dp2px(
                                context,
                                tabWidths?.get(i)?.toFloat() ?: 0f
                            ), DensityUtil.dp2px(context, 40f)
                        )
                    )
                // Inserting at index i keeps tabsList aligned with tabNames, which the else branch
                // relies on when it indexes by column number.
                tabsList.add(i, tabItem)
                i++
            }
        } else {
            tabsWithPercentage.forEach {
                tabsList[it].text = StringBuilder(tabNames?.get(it) ?: "").append(
                    if (isYearTab)
                        getString(R.string.app_contract_detail_hundred_percentage)
                    else
                        getString(R.string.app_contract_detail_hundredhundred_percentage)
                ).toString()
            }
        }
    }


    // 刷新 顶部 Tab 标签
    private fun refreshYearAndDayTab() {
        // The selected tab gets shape_columu_true_v2 with new_text_optional text, and the other
        // tab gets the gray frame and colorGray_999999 text. The safe calls skip the styling while
        // the views are absent.
        layout_contract_margin_rate_tab_day?.setBackgroundResource(if (isYearTab) R.drawable.shape_frame_999_4dp else R.drawable.shape_columu_true_v2)
        layout_contract_margin_rate_tab_day?.setTextColor(if (isYearTab) resources.getColor(R.color.colorGray_999999) else resources.getColor(
            R.color.new_text_optional
        ))
        layout_contract_margin_rate_tab_year?.setBackgroundResource(if (isYearTab) R.drawable.shape_columu_true_v2 else R.drawable.shape_frame_999_4dp)

        layout_contract_margin_rate_tab_year?.setTextColor(if (isYearTab) resources.getColor(R.color.new_text_optional) else resources.getColor(
            R.color.colorGray_999999
        ))
    }

    /**
     * Called from doRefresh and from the grade popup. It resolves the selected period's contract,
     * fills the amount, rate and latest-deal views, and rebuilds both ladders.
     */
    fun refreshMarginData() {

        // Returns early until startFetchMarginData has seeded the period models.
        if (periodModelList.isEmpty())
            return

        // 刷新 融出合约
        currentPeriod = Global.BorrowDays[periodIndex]

        // periodIndex must be within Global.BorrowDays. The first model whose period equals
        // currentPeriod wins, which is normally the model at periodIndex.
        for (model in periodModelList) {
            if (TextUtils.equals(currentPeriod, model.period)) {
                marginContract = model.marketContract
                break
            }
        }

        //刷新 融券金额/融券费率
        if (marginMarketInfoTD != null) {
            // The amount and rate come from the "_TD" market info and show "--" when that info has
            // not arrived; this happens before the null check below, so they are painted even
            // without a contract.
            layout_contract_margin_marginable_amount.text = ArithDecimal.changeUnitStock(
                marginMarketInfoTD?.totalVol,
                context
            )
            layout_contract_margin_shell_rate.text =
                ArithDecimal.getShowString(marginMarketInfoTD?.productRefRate, 2)

        } else {
            layout_contract_margin_marginable_amount.text = "--"
            layout_contract_margin_shell_rate.text = "--"
        }

        // 当融券期限marketContract 为 null 则直接return
        if (marginContract == null)
            // With no contract resolved, the rates, latest deal and ladders stay as they were last
            // drawn.
            return

        // 刷新融券合约年化或者日化
        layout_contract_margin_contract_list.post { contractMarginListAdapter?.notifyDataSetChanged() }

        //当前档位
        layout_contract_margin_plateout_grade.text = marginGrade.toString()
        //融入最新费率
        val latestRateTip = layout_contract_margin_platein_latestRate
        // The title text is the latest-rate label followed by the percentage suffix for the
        // current day or annual mode.
        latestRateTip.text = StringBuilder(getString(R.string.app_contract_detail_margin_latest_rate))
            .append(
                getString(if (isYearTab)
                    R.string.app_contract_detail_hundred_percentage
                else
                    R.string.app_contract_detail_hundredhundred_percentage
                )
            )
        //融入&融出最新费率
        if (marginContract != null) {
            // An empty currPrice shows "--"; otherwise ArithDecimal converts the value for day or
            // annual mode.
            layout_contract_margin_platein_latestRate_value.text =
                if (StringUtils.isNotEmpty(marginContract?.currPrice)) {
                    ArithDecimal.getResultByYearTab(marginContract?.currPrice, isYearTab)
                } else {
                    "--"
                }

        } else {
            layout_contract_margin_platein_latestRate_value.text = "--"
        }

        //融入\融出最新成交
        val latestDealTv = layout_contract_margin_plateout_latestdeal_value
        // An empty filledNum shows "--"; otherwise the number is shown unchanged.
        latestDealTv.text = if (!StringUtils.isNotEmpty(marginContract?.filledNum)) {
            "--"
        } else {
            marginContract?.filledNum
        }


        if (marginInMarketList == null) {
            marginInMarketList = ArrayList()
        }
        if (marginOutMarketList == null) {
            marginOutMarketList = ArrayList()
        }
        // The lists are cleared and refilled rather than replaced, because the adapters keep
        // references to these same instances.
        marginInMarketList?.clear()
        marginOutMarketList?.clear()

        // 一档数据
        marginInMarketList?.add(
            PankouMsgBean(
                generatePlateLabel(1, true),
                ArithDecimal.getResultByYearTab(marginContract?.buyPrice, isYearTab),
                marginContract?.buyNumber
            )
        )
        marginOutMarketList?.add(
            PankouMsgBean(
                generatePlateLabel(1, false),
                ArithDecimal.getResultByYearTab(marginContract?.salePrice, isYearTab),
                marginContract?.saleNumber
            )
        )

        // For example, with marginGrade 5 each side ends with levels 1 to 5, so there are 5 rows
        // per list; with 10, the next block adds levels 6 to 10.
        if (marginGrade > 1) {
            // 如果大于1档 则添加2——5档数据
            marginInMarketList?.add(
                PankouMsgBean(
                    generatePlateLabel(2, true),
                    ArithDecimal.getResultByYearTab(marginContract?.buyPrice2, isYearTab),
                    marginContract?.buyNumber2
                )
            )
            marginInMarketList?.add(
                PankouMsgBean(
                    generatePlateLabel(3, true),
                    ArithDecimal.getResultByYearTab(marginContract?.buyPrice3, isYearTab),
                    marginContract?.buyNumber3
                )
            )
            marginInMarketList?.add(
                PankouMsgBean(
                    generatePlateLabel(4, true),
                    ArithDecimal.getResultByYearTab(marginContract?.buyPrice4, isYearTab),
                    marginContract?.buyNumber4
                )
            )
            marginInMarketList?.add(
                PankouMsgBean(
                    generatePlateLabel(5, true),
                    ArithDecimal.getResultByYearTab(marginContract?.buyPrice5, isYearTab),
                    marginContract?.buyNumber5
                )
            )
            marginOutMarketList?.add(
                PankouMsgBean(
                    generatePlateLabel(2, false),
                    ArithDecimal.getResultByYearTab(marginContract?.salePrice2, isYearTab),
                    marginContract?.saleNumber2
                )
            )
            marginOutMarketList?.add(
                PankouMsgBean(
                    generatePlateLabel(3, false),
                    ArithDecimal.getResultByYearTab(marginContract?.salePrice3, isYearTab),
                    marginContract?.saleNumber3
                )
            )
            marginOutMarketList?.add(
                PankouMsgBean(
                    generatePlateLabel(4, false),
                    ArithDecimal.getResultByYearTab(marginContract?.salePrice4, isYearTab),
                    marginContract?.saleNumber4
                )
            )
            marginOutMarketList?.add(
                PankouMsgBean(
                    generatePlateLabel(5, false),
                    ArithDecimal.getResultByYearTab(marginContract?.salePrice5, isYearTab),
                    marginContract?.saleNumber5
                )
            )
        }

        // Only reached with ten-level mode or any grade above 5, giving 10 rows per side.
        if (marginGrade > 5) {
            // 如果十档 则添加6-10数据
            marginInMarketList?.add(
                PankouMsgBean(
                    generatePlateLabel(6, true),
                    ArithDecimal.getResultByYearTab(marginContract?.buyPrice6, isYearTab),
                    marginContract?.buyNumber6
                )
            )
            marginInMarketList?.add(
                PankouMsgBean(
                    generatePlateLabel(7, true),
                    ArithDecimal.getResultByYearTab(marginContract?.buyPrice7, isYearTab),
                    marginContract?.buyNumber7
                )
            )
            marginInMarketList?.add(
                PankouMsgBean(
                    generatePlateLabel(8, true),
                    ArithDecimal.getResultByYearTab(marginContract?.buyPrice8, isYearTab),
                    marginContract?.buyNumber8
                )
            )
            marginInMarketList?.add(
                PankouMsgBean(
                    generatePlateLabel(9, true),
                    ArithDecimal.getResultByYearTab(marginContract?.buyPrice9, isYearTab),
                    marginContract?.buyNumber9
                )
            )
            marginInMarketList?.add(
                PankouMsgBean(
                    generatePlateLabel(10, true),
                    ArithDecimal.getResultByYearTab(marginContract?.buyPrice10, isYearTab),
                    marginContract?.buyNumber10
                )
            )

            marginOutMarketList?.add(
                PankouMsgBean(
                    generatePlateLabel(6, false),
                    ArithDecimal.getResultByYearTab(marginContract?.salePrice6, isYearTab),
                    marginContract?.saleNumber6
                )
            )
            marginOutMarketList?.add(
                PankouMsgBean(
                    generatePlateLabel(7, false),
                    ArithDecimal.getResultByYearTab(marginContract?.salePrice7, isYearTab),
                    marginContract?.saleNumber7
                )
            )
            marginOutMarketList?.add(
                PankouMsgBean(
                    generatePlateLabel(8, false),
                    ArithDecimal.getResultByYearTab(marginContract?.salePrice8, isYearTab),
                    marginContract?.saleNumber8
                )
            )
            marginOutMarketList?.add(
                PankouMsgBean(
                    generatePlateLabel(9, false),
                    ArithDecimal.getResultByYearTab(marginContract?.salePrice9, isYearTab),
                    marginContract?.saleNumber9
                )
            )
            marginOutMarketList?.add(
                PankouMsgBean(
                    generatePlateLabel(10, false),
                    ArithDecimal.getResultByYearTab(marginContract?.salePrice10, isYearTab),
                    marginContract?.saleNumber10
                )
            )
        }
        // Notifications are posted to each RecyclerView, so the adapters redraw from the view's
        // message queue after this method returns.
        layout_contract_margin_rv_buymarket.post { pankouMarginInAdapter?.notifyDataSetChanged() }
        layout_contract_margin_rv_salemarket.post { pankouMarginOutAdapter?.notifyDataSetChanged() }
    }

    // 生成 融入/融出 展示 label
    private fun generatePlateLabel(grade: Int, isBorrow: Boolean): String {
        // The label is the borrow or lend prefix followed by the suffix for the level. For
        // example, (3, false) gives app_contract_detail_margin_out followed by
        // app_contract_detail_plate_three_suffix. Levels outside 1 to 10 fall back to the
        // level-one suffix.
        val labelBuilder = StringBuilder()
        labelBuilder.append(
            getString(if (isBorrow)
                R.string.app_contract_detail_margin_in
            else
                R.string.app_contract_detail_margin_out
            )
        )
        when (grade) {
            1 -> {
                labelBuilder.append(getString(R.string.app_contract_detail_plate_one_suffix))
            }
            2 -> {
                labelBuilder.append(getString(R.string.app_contract_detail_plate_two_suffix))
            }
            3 -> {
                labelBuilder.append(getString(R.string.app_contract_detail_plate_three_suffix))
            }
            4 -> {
                labelBuilder.append(getString(R.string.app_contract_detail_plate_four_suffix))
            }
            5 -> {
                labelBuilder.append(getString(R.string.app_contract_detail_plate_five_suffix))
            }
            6 -> {
                labelBuilder.append(getString(R.string.app_contract_detail_plate_six_suffix))
            }
            7 -> {
                labelBuilder.append(getString(R.string.app_contract_detail_plate_seven_suffix))
            }
            8 -> {
                labelBuilder.append(getString(R.string.app_contract_detail_plate_eight_suffix))
            }
            9 -> {
                labelBuilder.append(getString(R.string.app_contract_detail_plate_nine_suffix))
            }
            10 -> {
                labelBuilder.append(getString(R.string.app_contract_detail_plate_ten_suffix))

            }
            else -> {
                labelBuilder.append(getString(R.string.app_contract_detail_plate_one_suffix))
            }
        }

        return labelBuilder.toString()
    }

    private fun loadData(pullToRefresh: Boolean) {

        val params = LinkedHashMap<String, Any>()

        // The params map and the pullToRefresh argument are not read; only the refresh indicator
        // is finished.
        refreshLayout.finishRefresh()

    }

    /**
     * Holds the fragment through a WeakReference, so queued messages do not keep a destroyed
     * fragment alive. Message 0 triggers doRefresh; any other code, or a fragment that has already
     * been collected, is ignored.
     */
    private class MyHandler(standaloneFragment: MarginStandaloneFragment) : Handler() {

        //实例化弱引用
        private val weakReference: WeakReference<MarginStandaloneFragment> =
            WeakReference(standaloneFragment)

        override fun handleMessage(msg: Message) {
            val fragment = weakReference.get()
            if (fragment != null && msg.what == 0) {
                fragment.doRefresh()
            }
        }
    }

    // 开启 定时器 获取 市场数据
    private fun startFetchMarginData() {
        // Seeds one model per BorrowDays entry, each with an empty MarketContract. Until market
        // data arrives, refreshMarginData therefore resolves a non-null but empty contract and
        // shows "--" or empty values.
        periodModelList.clear()
        for (i in 0 until Global.BorrowDays.size) {
            val marketInfoTD = MarginPeriodModel()
            marketInfoTD.period = Global.BorrowDays[i]
            marketInfoTD.marketContract = MarketContract()
            periodModelList.add(i, marketInfoTD)
        }
        // The job is registered under ACCESS_TIMER_KEY_MARGIN_DETAIL_MARKET; onDestroy shuts down
        // the same key.
        AccessJobManager.executeScheduledJob(
            AccessJobManager.ACCESS_TIMER_KEY_MARGIN_DETAIL_MARKET,
            object : AccessSingleJob() {
                override fun call(): Any? {
                    // Without contract info the job returns null, and the callback below then
                    // skips the refresh message.
                    val info = activityViewModel.contractInfo ?: return null
                    val exchangeNo = info.exchangeNo
                    val contractNo = info.contractNo
                    // The key is exchangeNo + contractNo + "_TD"; for example, exchangeNo "X" and
                    // contractNo "123" give "X123_TD".
                    marginMarketInfoTD = Global.gSecuritiesMarketMap[exchangeNo + contractNo + "_TD"]
                    for (i in 0 until Global.BorrowDays.size) {
                        val periodModel: MarginPeriodModel = periodModelList[i]
                        // The per-period key is exchangeNo + contractNo +
                        // transformIntoPeriodParams(period); for example, "X", "123" and period
                        // "7" give "X123_7_D". A model is updated only when the key is present, so
                        // otherwise it keeps its previous contract. The stored value must be a
                        // MarketContract or null for the cast to succeed.
                        if (Global.gSecuritiesMarketMap.containsKey(
                                StringUtils.combineString(
                                    listOf(
                                        exchangeNo,
                                        contractNo,
                                        transformIntoPeriodParams(Global.BorrowDays[i])
                                    ), ""
                                )
                            )
                        ) {
                            periodModel.marketContract =
                                Global.gSecuritiesMarketMap[StringUtils.combineString(
                                    listOf(
                                        exchangeNo,
                                        contractNo,
                                        transformIntoPeriodParams(Global.BorrowDays[i])
                                    ), ""
                                )] as MarketContract?
                        }
                    }
                    return periodModelList
                }
            },
            {
                // Each non-null result sends message 0, which MyHandler turns into doRefresh.
                if (it == null) return@executeScheduledJob
                baseHandler?.sendEmptyMessage(0)
            },
            500,
            500
        )
    }

    // 生成Key
    private fun transformIntoPeriodParams(currentPeriod: String): String {
        // Wraps the period as "_" + period + "_D"; for example, "30" gives "_30_D".
        val stringBuffer = StringBuffer("_")
        stringBuffer.append(currentPeriod)
        stringBuffer.append("_D")
        return stringBuffer.toString()
    }

    private fun afterClickTenMarket(price: String, buySale: String) {
    }

    override fun onDestroy() {
        super.onDestroy()

        // The day or annual choice is stored here and read back by initMargin the next time the
        // fragment is created.
        SharePrefUtil.put(context, "tab_day_and_year", isYearTab)

        // Stops the scheduled job so that it no longer writes to this fragment's fields or posts
        // refresh messages.
        AccessJobManager.shutDownScheduled(AccessJobManager.ACCESS_TIMER_KEY_MARGIN_DETAIL_MARKET)
    }

    // 根据融券配置判断融券功能是否可以使用
    fun isRongFromUs(): Boolean {
        // Gates the bottom bar, the empty state and the refresh on snapshot updates.
        return PermissionUtils.isMarginAbleByHK(activityViewModel.contractInfo)
    }

    /**
     * Loads a MarginStandaloneModel through the RxJavaHttpApi marginStandalone call. It records
     * the pull-to-refresh flag first, then posts Loading, then Success with the response or Error
     * with the throwable. Because it uses postValue, results can be delivered from whatever thread
     * the request completes on.
     */
    class VM : ViewModel() {
        val marginStandaloneLiveData: WithPullRefreshStateLiveData<DataState<MarginStandaloneModel>> by lazy {
            WithPullRefreshStateLiveData<DataState<MarginStandaloneModel>>()
        }

        fun loadData(param: Map<String, Any>, pullToRefresh: Boolean) {
            marginStandaloneLiveData.setPullToRefresh(pullToRefresh)
            marginStandaloneLiveData.postValue(DataState.Loading())
            RetrofitGenerator.generator(RxJavaHttpApi::class.java).marginStandalone(param)
                .subscribe({
                    marginStandaloneLiveData.postValue(DataState.Success(it, null))
                }, {
                    marginStandaloneLiveData.postValue(DataState.Error(it))
                }
                )
        }
    }

    /**
     * Empty-state page shown by initData when margin is not allowed for the contract; it inflates
     * ui_layout_empty.
     */
    class NotSupportRongCallback : Callback() {
        override fun onCreateView(): Int {
            return R.layout.ui_layout_empty
        }
    }

}
