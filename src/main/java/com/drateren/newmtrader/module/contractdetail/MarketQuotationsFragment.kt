/*
 * Builds the quote page in code: a header, a RecyclerView of rows, and a four-button bottom bar.
 * Each piece is fed from LiveData of the activity's view model, observed for the view's lifetime.
 * Four row objects are held for the page's whole life. The handlers write the new contract, quote
 * or orientation into them and then either resubmit the row list or send a payload refresh.
 * Bottom-bar taps do not change the page directly. They post a new selection to
 * bottomBtnsLiveData, and the observer then records it and lays out the rows. The bar's state
 * lives in Global so that it persists across detail pages. The chart feeds are observed only
 * between onStart and onStop.
 */
package com.drateren.newmtrader.module.contractdetail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalverix.android.common.activity.MyWebViewActivity
import com.dalverix.android.common.base.BaseFragment
import com.dalverix.android.common.base.Global
import com.dalverix.android.common.business.market.MarketUtils
import com.dalverix.android.common.businessmodel.beans.ContractInfo
import com.dalverix.android.common.businessmodel.beans.MarketContract
import com.dalverix.android.common.db.beandao.StockDao
import com.dalverix.android.common.db.beandao.TurbineDao
import com.dalverix.android.common.db.manager.AccessDbManager
import com.dalverix.android.common.event.EventBusUtil
import com.dalverix.android.common.http.BaseUrl
import com.dalverix.android.common.socketserver.chart.future.interfuture.ChartsDataFeedFactory
import com.dalverix.android.common.socketserver.chart.stock.interstock.StockChartsDataFeedFactory
import com.dalverix.android.common.tag.LineTag
import com.dalverix.android.common.utils.CommonUtils
import com.dalverix.android.common.utils.DensityUtil
import com.dalverix.android.common.utils.SharePrefUtil
import com.dalverix.android.common.utils.StringUtils
import com.dalverix.android.common.utils.ThemeChangeUtil
import com.dalverix.android.common.utils.ToastUtil
import com.dalverix.android.common.view.popup.PanKouOrderPop
import com.drateren.beans.Constants
import com.drateren.beans.MarketConst
import com.drateren.newmtrader.R
import com.drateren.newmtrader.activity.TradeLoginCFActivity
import com.drateren.newmtrader.activity.TraderLoginActivity
import com.drateren.newmtrader.customview.CyclePopupWindow
import com.drateren.newmtrader.customview.GradePopupWindow
import com.drateren.newmtrader.customview.TimeCyclePopupWindow
import com.drateren.newmtrader.module.contractdetail.helper.PanQianPanHouDialogHelper
import com.drateren.newmtrader.module.contractdetail.view.PankouHeaderViewGroup
import com.drateren.newmtrader.module.contractdetail.viewholder.BuySellQuotationsViewHolder
import com.drateren.newmtrader.module.contractdetail.viewholder.FolderDetailsViewHolder
import com.drateren.newmtrader.module.contractdetail.viewholder.KLineChartViewHolder
import com.drateren.newmtrader.module.contractdetail.viewholder.TimeChartViewHolder
import com.drateren.recyclerview.SimpleRecyclerViewAdapterHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus

/**
 * 行情: the first page of [ContractDetail3Activity]. Top to bottom: the price header, the quote
 * details (开高低收…), the time chart or the K-line, the order book, and the bottom bar
 * 分时 / K线 / 交易 / 点差 that picks the chart or opens an order page. In landscape only the
 * chart is shown, full size.
 *
 * Everything it shows comes from the activity's [ContractDetail3Activity.VM]: the contract, its
 * quote, the bottom selection and the orientation. The bottom selection is 0 time chart, 1
 * K-line, 2 traditional order, 3 spread order; the activity shows the order pages.
 */
class MarketQuotationsFragment : BaseFragment(), SimpleRecyclerViewAdapterHelper.ItemEventInterface,
    java.util.Observer {

    /**
     * This is set in onViewCreated. Every observer and click handler reads it, so it must not be
     * used before onViewCreated runs.
     */
    lateinit var activityViewModel: ContractDetail3Activity.VM
    var mSimpleRecyclerViewAdapterHelper: SimpleRecyclerViewAdapterHelper? = null

    private var recyclerView: RecyclerView? = null
    private var headerView: PankouHeaderViewGroup? = null
    private var bottomBar: LinearLayout? = null
    /**
     * The index of each button is its bottom selection: 0 time chart, 1 K-line, 2 traditional
     * order, 3 spread order.
     */
    private val bottomButtons = arrayOfNulls<TextView>(4)
    private var refreshLayout: SmartRefreshLayout? = null

    /**
     * These four objects are reused for every contract and quote. The handlers change their fields
     * and then refresh, and submitItems always passes these same instances.
     */
    private val folderItem = FolderDetailsViewHolder.TypeObject()
    private val timeItem = TimeChartViewHolder.TypeObject()
    private val klineItem = KLineChartViewHolder.TypeObject()
    private val buySellItem = BuySellQuotationsViewHolder.TypeObject()
    /**
     * This is recomputed for each new contract by contractTypesOf. A null contract gives all
     * zeros.
     */
    private var contractTypes = ContractTypes(0, 0, 0)
    private var horizontal = false

    private var timeCyclePopupWindow: TimeCyclePopupWindow? = null
    private var cyclePopupWindow: CyclePopupWindow? = null
    private var gradePopupWindow: GradePopupWindow? = null
    private var panHelper: PanQianPanHouDialogHelper? = null
    private var panKouOrderPop: PanKouOrderPop? = null

    /**
     * No layout resource is used. onCreateView below builds the views itself without calling
     * super.
     */
    override fun layoutId(): Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(ThemeChangeUtil.getColor("base_bg_color", true))

        headerView = PankouHeaderViewGroup(requireActivity())
        root.addView(headerView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        // Quote ticks rebind rows many times a second; without an item animator they don't flash.
        list.itemAnimator = null
        recyclerView = list
        // A height of 0 with weight 1 makes the list fill whatever space the header and the 50dp
        // bar leave.
        root.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))

        bottomBar = buildBottomBar(context)
        root.addView(bottomBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 50f)))
        // mRootView is assigned by hand because super.onCreateView is not called. The popups below
        // are shown at this view.
        mRootView = root
        return root
    }

    private fun buildBottomBar(context: Context): LinearLayout {
        val bar = LinearLayout(context)
        bar.orientation = LinearLayout.HORIZONTAL
        bar.setBackgroundColor(ThemeChangeUtil.getColor("base_bg_color", true))
        for (i in 0 until 4) {
            val tv = TextView(context)
            tv.gravity = Gravity.CENTER
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            tv.compoundDrawablePadding = DensityUtil.dip2px(context, 2f)
            // Each listener captures its own i, so every button reports its own index to
            // onBottomClick.
            tv.setOnClickListener { onBottomClick(i) }
            bottomButtons[i] = tv
            bar.addView(tv, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        }
        // Only the trade buttons get fixed text here. The labels of buttons 0 and 1 come from
        // setBottomTimeText and setBottomKlineText, called from updateBottomButtons.
        bottomButtons[2]?.setText(R.string.market_bottom_trade)
        bottomButtons[3]?.setText(R.string.market_bottom_point_trade)
        return bar
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activityViewModel = ViewModelProvider(requireActivity()).get(ContractDetail3Activity.VM::class.java)
        // If the activity has no such view, a new SmartRefreshLayout is used. It is never added to
        // a view, so the chart holders always receive a non-null layout.
        refreshLayout = requireActivity().findViewById(R.id.refreshLayout) ?: SmartRefreshLayout(requireContext())
        refreshLayout?.setOnRefreshListener {
            // The activity re-requests the quote; the chart shown reloads.
            activityViewModel.needRefreshStateLiveData.postValue(true)
            activityViewModel.timeOrKlineNeedRefreshLiveData.postValue(BottomButtonsManager.isShowFenshi())
            // The spinner is closed after one second whether or not the reloaded data has arrived.
            refreshLayout?.postDelayed({ refreshLayout?.finishRefresh() }, 1000)
        }
        // This is captured by both chart holder factories, so they receive the same layout the
        // listener above is set on.
        val refresh = refreshLayout!!
        // Each entry pairs a holder factory and a layout with one TypeObject class. The rows later
        // passed to setData are instances of exactly these four classes.
        mSimpleRecyclerViewAdapterHelper = SimpleRecyclerViewAdapterHelper(
            this,
            recyclerView!!,
            listOf(
                SimpleRecyclerViewAdapterHelper.itemViewHolder(
                    FolderDetailsViewHolderCreator,
                    FolderDetailsViewHolder.getItemLayoutId(),
                    FolderDetailsViewHolder.TypeObject::class.java
                ),
                SimpleRecyclerViewAdapterHelper.itemViewHolder(
                    { itemView -> TimeChartViewHolder(itemView, refresh) },
                    TimeChartViewHolder.itemLayoutId,
                    TimeChartViewHolder.TypeObject::class.java
                ),
                SimpleRecyclerViewAdapterHelper.itemViewHolder(
                    { itemView -> KLineChartViewHolder(itemView, refresh) },
                    KLineChartViewHolder.getItemLayoutId(),
                    KLineChartViewHolder.TypeObject::class.java
                ),
                SimpleRecyclerViewAdapterHelper.itemViewHolder(
                    BuySellQuotationsViewHolderCreator,
                    BuySellQuotationsViewHolder.itemLayoutId,
                    BuySellQuotationsViewHolder.TypeObject::class.java
                )
            ),
            this,
            null
        )
        // This comes after the helper is built, because submitItems, onQuoteChanged and
        // refreshChart return early while the helper is still null.
        observeViewModel()
    }

    private fun observeViewModel() {
        val owner = viewLifecycleOwner
        // Observing with viewLifecycleOwner removes these observers when the view is destroyed, so
        // a rebuilt view registers fresh ones.
        activityViewModel.contractInfoLiveData.observe(owner, Observer { ci -> onContractChanged(ci) })
        activityViewModel.mcLiveData.observe(owner, Observer { mc -> onQuoteChanged(mc) })
        // A null selection is treated as 0, the time chart.
        activityViewModel.bottomBtnsLiveData.observe(owner, Observer { index -> onBottomSelected(index ?: 0) })
        activityViewModel.landscapeLiveData.observe(owner, Observer { isLandscape -> onOrientation(isLandscape == true) })
        activityViewModel.timeOrKlineNeedRefreshLiveData.observe(owner, Observer { time -> refreshChart(time == true) })
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and removing in onStop stops deal-list refreshes from being
        // posted while the page is not visible.
        ChartsDataFeedFactory.getInstances()?.addObserver(this)
        StockChartsDataFeedFactory.getInstances()?.addObserver(this)
    }

    override fun onStop() {
        super.onStop()
        ChartsDataFeedFactory.getInstances()?.deleteObserver(this)
        StockChartsDataFeedFactory.getInstances()?.deleteObserver(this)
    }

    /** The chart feeds: new deal details (tag 106) refresh the deal list of the time chart. */
    override fun update(o: java.util.Observable?, arg: Any?) {
        // Only LineTag type 106 is handled. Every other chart notification is ignored.
        if (arg is LineTag && arg.mType == 106) {
            // The update may arrive on a non-UI thread, so the row refresh is posted to the list's
            // view.
            recyclerView?.post {
                val bundle = Bundle()
                bundle.putBoolean(TimeChartViewHolder.KEY_ITEM_TIME_JIAOYIMINGXI_CHANGE, true)
                mSimpleRecyclerViewAdapterHelper?.partialRefresh(bundle, TimeChartViewHolder.TypeObject())
            }
        }
    }

    ///////////////////////////////////  data  ///////////////////////////////////////////////////

    private fun onContractChanged(ci: ContractInfo?) {
        // This lambda is only called through contractTypesOf for stock contracts. It looks up the
        // lot size by exchange and contract number: TurbineDao when asked for warrants, otherwise
        // StockDao. With no contract it gives 0.
        val lotSize = { dao: Class<*> ->
            if (ci == null) 0 else {
                val key = StringUtils.combineString(ci.exchangeNo, ci.contractNo)
                if (dao == TurbineDao::class.java) AccessDbManager.create(TurbineDao::class.java).getLotSizeByKey(key)
                else AccessDbManager.create(StockDao::class.java).getLotSizeByKey(key)
            }
        }
        contractTypes = contractTypesOf(ci, lotSize)
        timeItem.contractInfo = ci
        // Setting these flags makes both chart holders reload for the new contract the next time
        // they bind.
        timeItem.needRefreshTimeChart = true
        klineItem.contractInfo = ci
        klineItem.needRefreshKLineChart = true
        folderItem.contractInfo = ci
        folderItem.infoType = contractTypes.infoType
        folderItem.stockType = contractTypes.stockType
        folderItem.stockLotSize = contractTypes.stockLotSize
        buySellItem.contractInfo = ci
        buySellItem.infoType = contractTypes.infoType
        buySellItem.stockType = contractTypes.stockType
        // Deal details are requested only when the time chart is the last chart shown and the deal
        // list is switched on.
        if (Global.gBottomDetailTabIndex == 0 && Global.gShowDealDetails) {
            TimeChartViewHolder.sendTransactDetail(ci)
        }
        // The buttons come first because whether spread trading is enabled depends on the new
        // contract. The rows are submitted last, once every item carries the new contract.
        updateBottomButtons()
        updateHeader()
        submitItems()
    }

    /**
     * Every row object receives the new quote before any refresh, so whichever row binds next sees
     * the same quote.
     */
    private fun onQuoteChanged(mc: MarketContract?) {
        timeItem.mc = mc
        klineItem.mc = mc
        folderItem.mc = mc
        buySellItem.mc = mc
        updateHeader()
        val helper = mSimpleRecyclerViewAdapterHelper ?: return
        val payload = Bundle()
        payload.putBoolean(KLineChartViewHolder.KEY_ITEM_MC_CHANGE, true)
        // A payload refresh tells the rows the quote changed without rebinding them in full.
        for (i in 0 until helper.itemCount) {
            helper.adapter?.notifyItemChanged(i, payload)
        }
        // The time chart holder only exists while its row is laid out. Otherwise the lookup gives
        // null and the deal list is left alone.
        val index = helper.dataList.indexOfFirst { it is TimeChartViewHolder.TypeObject }
        if (index >= 0) {
            (recyclerView?.findViewHolderForAdapterPosition(index) as? TimeChartViewHolder)
                ?.updateTransaction(activityViewModel.contractInfo, mc)
        }
    }

    /**
     * Only the order selections, 2 and 3, are stored in gBottomTradeTabIndex. The chart selection
     * is kept in gBottomDetailTabIndex by onBottomClick.
     */
    private fun onBottomSelected(index: Int) {
        activityViewModel.tabIndex = index
        if (index == 2 || index == 3) {
            Global.gBottomTradeTabIndex = index
        }
        updateBottomButtons()
        // The rows are rebuilt only for the chart selections. The order pages are shown by the
        // activity, not by this fragment.
        if (index == 0 || index == 1) {
            submitItems()
        }
    }

    /**
     * Landscape hides the header and the bar. submitItems then leaves only the chart row, through
     * itemsFor.
     */
    private fun onOrientation(landscape: Boolean) {
        horizontal = landscape
        timeItem.horizontal = landscape
        klineItem.horizontal = landscape
        headerView?.visibility = if (landscape) View.GONE else View.VISIBLE
        bottomBar?.visibility = if (landscape) View.GONE else View.VISIBLE
        submitItems()
    }

    /**
     * Only the chart named by the flag is reloaded, through a payload on that row. Both labels are
     * reset because a period change led here.
     */
    private fun refreshChart(time: Boolean) {
        val helper = mSimpleRecyclerViewAdapterHelper ?: return
        val payload = Bundle()
        if (time) {
            timeItem.needRefreshTimeChart = true
            payload.putBoolean(TimeChartViewHolder.KEY_ITEM_TIME_CHART_CHANGE, true)
            helper.partialRefresh(payload, timeItem)
        } else {
            klineItem.needRefreshKLineChart = true
            payload.putBoolean(KLineChartViewHolder.KEY_ITEM_KLINE_CHART_CHANGE, true)
            helper.partialRefresh(payload, klineItem)
        }
        setBottomTimeText()
        setBottomKlineText()
    }

    /** Lays the rows out for the current orientation and chart. */
    private fun submitItems() {
        val helper = mSimpleRecyclerViewAdapterHelper ?: return
        // The chart is picked from Global.gBottomDetailTabIndex, not from tabIndex. While an order
        // tab is selected, the rows keep the chart last shown.
        val chart: Any = if (BottomButtonsManager.isShowFenshi()) timeItem else klineItem
        helper.setData(itemsFor(horizontal, chart, folderItem, buySellItem))
    }

    private fun updateHeader() {
        // Without a contract the header is left as it is.
        val ci = activityViewModel.contractInfo ?: return
        headerView?.setData(ci, activityViewModel.mc, headerMarketType(ci))
    }

    ///////////////////////////////////  bottom bar  /////////////////////////////////////////////

    private fun onBottomClick(index: Int) {
        val vm = activityViewModel
        // Tapping the chart tab already selected opens its period popup. Tapping the other chart
        // tab switches to it. For example, on the K-line (tabIndex 1), tapping 0 saves 0 in Global
        // and in preferences, sets gTimeKlineCycle to the time period, and posts 0. The observer's
        // onBottomSelected(0) then shows timeItem.
        when (index) {
            0 -> if (vm.tabIndex == 0) {
                showTimeCyclePopup()
            } else {
                Global.gBottomDetailTabIndex = 0
                SharePrefUtil.put(requireContext(), "record_show_details_time_kline", 0)
                Global.gTimeKlineCycle = Global.gTimeCycle
                // postValue delivers on the main thread later, so tabIndex does not change until
                // onBottomSelected runs.
                vm.bottomBtnsLiveData.postValue(0)
            }
            1 -> if (vm.tabIndex == 1) {
                showKlineCyclePopup()
            } else {
                Global.gBottomDetailTabIndex = 1
                SharePrefUtil.put(requireContext(), "record_show_details_time_kline", 1)
                Global.gTimeKlineCycle = Global.gKlineCycle
                vm.bottomBtnsLiveData.postValue(1)
            }
            2 -> if (vm.tabIndex != 2) vm.bottomBtnsLiveData.postValue(2)
            // The spread page is only posted for contracts where canPointTrade is true. For stocks
            // the tap does nothing.
            3 -> if (vm.tabIndex != 3 && BottomButtonsManager.canPointTrade(vm.contractInfo)) vm.bottomBtnsLiveData.postValue(3)
        }
    }

    private fun showTimeCyclePopup() {
        if (timeCyclePopupWindow == null) {
            timeCyclePopupWindow = TimeCyclePopupWindow(requireActivity(), null, MarketQuotationsDealClickListener(this))
        }
        val popup = timeCyclePopupWindow!!
        popup.isFocusable = true
        popup.setTextColor()
        // A second tap closes the popup. Otherwise it is shown at the bottom, lifted by the bar's
        // height so it sits just above the bar.
        if (popup.isShowing) popup.dismiss() else popup.showAtLocation(mRootView, Gravity.BOTTOM, 0, bottomBar?.height ?: 0)
    }

    private fun showKlineCyclePopup() {
        if (cyclePopupWindow == null) {
            cyclePopupWindow = CyclePopupWindow(requireActivity(), null, null, bottomButtons[1], null)
            // A chosen period posts false, which runs refreshChart(false) and reloads the K-line.
            cyclePopupWindow?.setmOnSelectOneListener {
                activityViewModel.timeOrKlineNeedRefreshLiveData.postValue(false)
            }
        }
        val popup = cyclePopupWindow!!
        popup.isFocusable = true
        popup.setTextColor()
        if (popup.isShowing) popup.dismiss() else popup.showAtLocation(mRootView, Gravity.BOTTOM, 0, bottomBar?.height ?: 0)
    }

    private fun updateBottomButtons() {
        val context = context ?: return
        // A tabIndex outside 0 to 3 falls back to the chart last shown in Global.
        val selected = activityViewModel.tabIndex.takeIf { it in 0..3 } ?: Global.gBottomDetailTabIndex
        val normal = ThemeChangeUtil.getColor("base_text_color", true)
        val highlight = ThemeChangeUtil.getColor("base_theme_color2", true)
        val pointEnabled = BottomButtonsManager.canPointTrade(activityViewModel.contractInfo)
        val icons = arrayOf(
            if (selected == 0) R.mipmap.main_bottom_time_select else R.mipmap.main_bottom_time_unselect,
            if (selected == 1) R.mipmap.main_bottom_kline_select else R.mipmap.main_bottom_kline_unselect,
            if (selected == 2) R.mipmap.main_bottom_normal_trade_select else R.mipmap.main_bottom_normal_trade_unselect,
            when {
                // A contract that cannot be spread-traded always gets the disabled icon, even when
                // selection 3 is set.
                !pointEnabled -> R.mipmap.main_bottom_point_trade_disable
                selected == 3 -> R.mipmap.main_bottom_point_trade_select
                else -> R.mipmap.main_bottom_point_trade_unselect
            }
        )
        for (i in 0 until 4) {
            val tv = bottomButtons[i] ?: continue
            val d = context.resources.getDrawable(icons[i])
            // setCompoundDrawables draws a drawable within its own bounds, so without setBounds an
            // icon with empty bounds would not appear.
            d.setBounds(0, 0, d.minimumWidth, d.minimumHeight)
            tv.setCompoundDrawables(null, d, null, null)
            tv.setTextColor(if (i == selected) highlight else normal)
        }
        // This overrides the highlight or normal colour set in the loop above, so a disabled
        // spread button stays grey.
        if (!pointEnabled) bottomButtons[3]?.setTextColor(context.resources.getColor(R.color.colorGray_999999))
        setBottomTimeText()
        setBottomKlineText()
    }

    /** The time tab's label follows the time period: 1日分时 or 多日分时. */
    fun setBottomTimeText() {
        val tv = bottomButtons[0] ?: return
        // With gTimeCycle equal to DAYS_TIME the label is the multi-day one. Any other value gives
        // the one-day label.
        val day = if (Global.gTimeCycle == MarketConst.DAYS_TIME) getString(R.string.lab_market_info_duori)
        else getString(R.string.lab_market_info_1ri)
        // For US English the "fenshi" suffix is not appended.
        tv.text = if (Global.appUseUSLanguage) day else day + getString(R.string.lab_market_info_fenshi)
    }

    /** The K-line tab's label is the K-line period. */
    fun setBottomKlineText() {
        val label = CyclePopupWindow.labelOf(Global.gKlineCycle)
        // A label of 0 means the period has no label, so the one-day text is shown.
        bottomButtons[1]?.setText(if (label != 0) label else R.string.cycle_1_day)
    }

    ///////////////////////////////////  row events  /////////////////////////////////////////////

    /**
     * Events of the rows: 1 order-book price tapped (buySale, price), 2 landscape, 3/4 the chart
     * switched contract, 5 pre/after-market chart, 7 order-book depth, 8 delayed-quote tip.
     */
    override fun dealItemEvent(type: Int, data: Any?) {
        // A non-map payload becomes null here. Type 1 then returns, and type 7 gets a null anchor.
        val map = data as? Map<*, *>
        when (type) {
            1 -> {
                // A price tap without a price string is ignored. A missing buy/sell side defaults
                // to buy.
                val price = map?.get("price") as? String ?: return
                onTenMarketClick(price, map["buySale"] as? String ?: Constants.TRADE_BUYSALE_BUY)
            }
            2 -> requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            5 -> {
                val ci = activityViewModel.contractInfo ?: return
                // The helper is built once and given the current contract and quote before each
                // show.
                if (panHelper == null) panHelper = PanQianPanHouDialogHelper(requireActivity())
                panHelper?.setData(ci, activityViewModel.mc, contractTypes.infoType)
                panHelper?.showPan(ci)
            }
            // A null anchor lets the popup close but never open, as showGradePopup shows.
            7 -> showGradePopup(map?.get("topLine") as? View)
            8 -> {
                val intent = Intent(activity, MyWebViewActivity::class.java)
                intent.putExtra("url", BaseUrl.HTTPHOST_SUBSCRIBE + "mobileGuide.html")
                startActivity(intent)
            }
        }
    }

    private fun showGradePopup(anchor: View?) {
        val ci = activityViewModel.contractInfo ?: return
        if (gradePopupWindow == null) {
            // The popup is built once with the first contract. setContractInfo below updates it on
            // each show.
            gradePopupWindow = GradePopupWindow(requireActivity(), null, ci, contractTypes.stockType)
        }
        val popup = gradePopupWindow!!
        popup.setContractInfo(ci, contractTypes.stockType)
        popup.setGradeText()
        // A chosen grade is stored in Global. The order book row is rebound only if its holder is
        // laid out.
        popup.setRefreshListener { grade ->
            Global.gBSGrade = grade
            val index = mSimpleRecyclerViewAdapterHelper?.dataList?.indexOfFirst { it is BuySellQuotationsViewHolder.TypeObject } ?: -1
            (recyclerView?.findViewHolderForAdapterPosition(index) as? BuySellQuotationsViewHolder)
                ?.setData(ci, activityViewModel.mc, contractTypes.infoType)
        }
        popup.isFocusable = true
        if (popup.isShowing) {
            popup.dismiss()
        } else if (anchor != null) {
            // The background dimming to 0.5 is applied only when the popup opens, not when it
            // closes.
            popup.showAsDropDown(anchor, 0, 0)
            CommonUtils.backgroundAlpha(requireActivity(), 0.5f)
        }
    }

    /** A tapped order-book price opens the quick order window at that price, once logged in for the contract. */
    private fun onTenMarketClick(price: String, buySale: String) {
        val ci = activityViewModel.contractInfo ?: return
        // In fast order mode a tapped price opens nothing.
        if (Global.isFastOrderMode) return
        // If the needed trade login is missing, checkTradeLogin opens the login page and the tap
        // stops here.
        if (!BottomButtonsManager.checkTradeLogin(requireActivity(), ci)) return
        if (CommonUtils.isCurrPriceEmpty(price)) {
            ToastUtil.showShort(getString(R.string.orderpage_no_marketprice))
            return
        }
        if (panKouOrderPop == null) panKouOrderPop = PanKouOrderPop(requireActivity())
        val pop = panKouOrderPop!!
        pop.isFocusable = true
        if (pop.isShowing) {
            pop.dismiss()
        } else {
            // The saved order quantity is keyed by exchange_Contract plus the side. When nothing
            // is saved, an empty quantity is passed.
            val orderNum = Global.gPointOrderNumSaveMap[ci.exchange_Contract + buySale] ?: ""
            Global.gPankouOrDianjiaOrder = false
            pop.setMsg(ci, price, orderNum, buySale)
            pop.setMarketContract(activityViewModel.mc)
            pop.showAtLocation(mRootView, Gravity.CENTER, 0, 0)
            CommonUtils.backgroundAlpha(requireActivity(), 0.5f)
        }
        // This event is posted whenever the checks above pass, both when the window opens and when
        // it closes.
        EventBus.getDefault().post(EventBusUtil.CheckOrderWindowsShow(0, true))
    }

    /** What the rows of a contract show: infoType 0 futures, 1 stock, 2 China futures options ("01"). */
    data class ContractTypes(val infoType: Int, val stockType: Int, val stockLotSize: Int)

    /**
     * The state of the bottom bar, kept in [Global] so that it lasts across detail pages:
     * [Global.gBottomDetailTabIndex] is the chart last shown (0 time chart, 1 K-line).
     */
    object BottomButtonsManager {

        /** Whether the chart shown is the time chart (else the K-line). */
        @JvmStatic
        fun isShowFenshi(): Boolean = Global.gBottomDetailTabIndex == 0

        /** Leaves an order page: the bottom bar goes back to the chart last shown. */
        @JvmStatic
        fun returnToLastSelect(viewModel: ContractDetail3Activity.VM) {
            // Both the view model's index and the posted selection are set, so the bar and rows
            // return to the chart in Global.
            viewModel.tabIndex = Global.gBottomDetailTabIndex
            viewModel.bottomBtnsLiveData.postValue(Global.gBottomDetailTabIndex)
        }

        /** Spread (point) orders are for futures only. */
        @JvmStatic
        fun canPointTrade(ci: ContractInfo?): Boolean = ci != null && !MarketUtils.isStock(ci)

        /**
         * Whether an order page may open for the contract ([isTradition] the traditional page,
         * else the spread page). Without the trade login its market needs, the login page opens
         * instead; either way the bar goes back to the chart when the answer is no.
         */
        @JvmStatic
        fun canEnterNormalTradeClick(context: Context, fragment: Fragment?, viewModel: ContractDetail3Activity.VM, isTradition: Boolean): Boolean {
            val ci = viewModel.contractInfo
            // Because of short-circuiting, checkTradeLogin runs only when the contract exists and
            // fits the page. The login page therefore never opens for a contract that could not be
            // traded here anyway.
            val ok = ci != null && (isTradition || canPointTrade(ci)) && checkTradeLogin(context, ci)
            if (!ok) returnToLastSelect(viewModel)
            return ok
        }

        /**
         * Whether the trade login the contract's market needs is there; if not, the login page
         * for it is opened: any account when none is logged in, the futures account for global
         * futures, the China futures account for China futures, the stock account for stocks.
         */
        @JvmStatic
        fun checkTradeLogin(context: Context, ci: ContractInfo): Boolean {
            val intent: Intent = when {
                // The branches are checked in order. Any login at all skips the first one. A China
                // futures contract needs isChinaFuturesLogin specifically, because the unified
                // login does not satisfy that branch.
                !Global.isUnifiedLogin && !Global.isLogin && !Global.isStockLogin && !Global.isChinaFuturesLogin ->
                    Intent(context, TraderLoginActivity::class.java).putExtra("showType", 1).putExtra("loginType", 0)
                MarketUtils.isGlobalFuture(ci) && !Global.isLogin && !Global.isUnifiedLogin ->
                    Intent(context, TraderLoginActivity::class.java).putExtra("showType", 1).putExtra("loginType", 1)
                MarketUtils.isCFuture(ci) && !Global.isChinaFuturesLogin ->
                    Intent(context, TradeLoginCFActivity::class.java).putExtra("loginType", 3)
                MarketUtils.isStock(ci) && !Global.isStockLogin && !Global.isUnifiedLogin ->
                    Intent(context, TraderLoginActivity::class.java).putExtra("showType", 1).putExtra("loginType", 2)
                else -> return true
            }
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            return false
        }
    }

    companion object {
        /**
         * The row kinds of a contract, as the legacy detail page worked them out: commodity type
         * "00" futures (infoType 0), "10" stock (infoType 1; contractType "1" is a warrant, stockType
         * 1, or an SGX DLC, stockType 2), "01" China futures options (infoType 2). [lotSizeOf] reads
         * the lot size from the StockDao or the TurbineDao (warrants).
         */
        @JvmStatic
        fun contractTypesOf(ci: ContractInfo?, lotSizeOf: (Class<*>) -> Int): ContractTypes {
            // For example, commodityType "10" with contractType "1" on exchange "SGXQ" gives
            // ContractTypes(1, 2, StockDao lot size). The same contract elsewhere gives (1, 1,
            // TurbineDao lot size). Commodity type "01" gives (2, 0, 0).
            if (ci == null) return ContractTypes(0, 0, 0)
            return when (ci.commodityType) {
                "10" -> if (ci.contractType == "1") {
                    if (ci.exchangeNo == "SGXQ") ContractTypes(1, 2, lotSizeOf(StockDao::class.java))
                    else ContractTypes(1, 1, lotSizeOf(TurbineDao::class.java))
                } else ContractTypes(1, 0, lotSizeOf(StockDao::class.java))
                "01" -> ContractTypes(2, 0, 0)
                else -> ContractTypes(0, 0, 0)
            }
        }

        /** The header's market type: "00" → 0, "10" → 1, "01" → 2, anything else 0. */
        @JvmStatic
        fun headerMarketType(ci: ContractInfo): Int = when (ci.commodityType) {
            "10" -> 1
            "01" -> 2
            else -> 0
        }

        /** The rows: in portrait quote details, chart, order book; in landscape the chart alone. */
        @JvmStatic
        fun itemsFor(horizontal: Boolean, chart: Any, folder: Any, buySell: Any): List<Any> =
            if (horizontal) listOf(chart) else listOf(folder, chart, buySell)
    }
}
