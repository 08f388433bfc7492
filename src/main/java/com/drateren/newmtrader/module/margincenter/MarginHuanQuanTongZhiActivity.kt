/*
 * Displays borrow orders taken from the trading data feed as rows with horizontally scrolling
 * columns, and lets the user agree to return securities on one of them. The feed calls update with
 * a TraderTag, update copies the feed's securitiesWeituoInfoList into weituoListLiveData, and the
 * observer in initData keeps only entries with status "P" and direct "B", wraps them in
 * TopViewHolder.TypeObject and hands them to the adapter helper. TopViewHolder binds each row and
 * reports clicks, binds and setup to the anonymous ItemEventInterface through string-keyed maps.
 * That interface remembers in showItemId the one row whose button area is open. initView must run
 * before initData, because it creates the view model that initData observes.
 */
package com.drateren.newmtrader.module.margincenter

import android.os.Bundle
import android.text.TextUtils
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.OverScroller
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalverix.android.common.base.BaseActivity
import com.dalverix.android.common.business.proxyview.MarginProxyView
import com.dalverix.android.common.businessmodel.beans.MarginHuanQuanTongZhiModel
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeed
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory
import com.dalverix.android.common.tag.TraderTag
import com.dalverix.android.common.utils.ArithDecimal
import com.dalverix.android.common.utils.DensityUtil
import com.dalverix.android.common.utils.StringUtils
import com.dalverix.android.common.utils.loadsir.callback.Callback
import com.dalverix.android.common.utils.loadsir.core.LoadService
import com.dalverix.android.common.view.ListenedHorizontalScrollView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.drateren.beans.BorrowOrderStatusInfo
import com.drateren.beans.BorrowRepayConfirmInfo
import com.drateren.livedata.DataState
import com.drateren.livedata.GlobalViewConfig
import com.drateren.livedata.GlobalViewConfig.setSafeClick
import com.drateren.livedata.GlobalViewConfig.safeRequestLayout
import com.drateren.livedata.WithPullRefreshStateLiveData
import com.drateren.loadSir.EmptyCallback
import com.drateren.loadSir.LoadingCallback
import com.drateren.newmtrader.R
import com.drateren.newmtrader.adapter.StockTradeOrderHolderAdapter
import com.drateren.newmtrader.module.accounttab.helper.TwoDirectionScrollHelper
import com.drateren.recyclerview.SimpleRecyclerViewAdapterHelper
import java.util.Observable

/**
 * 还券通知
 */

@com.alibaba.android.arouter.facade.annotation.Route(path = "/shell/MarginHuanQuanTongZhiActivity")
class MarginHuanQuanTongZhiActivity : BaseActivity() {
    /**
     * Stays null until initView creates it; calls made through it earlier are skipped by the ?.
     * operators.
     */
    private var viewModel: VM? = null

    /**
     * Created through ViewModelProvider, so it is scoped to this activity and outlives
     * configuration changes.
     */
    class VM: ViewModel() {
        val VariableLiveData: WithPullRefreshStateLiveData<DataState<MarginHuanQuanTongZhiModel>> by lazy { WithPullRefreshStateLiveData<DataState<MarginHuanQuanTongZhiModel>>() }

        /**
         * Receives a fresh list from update through postValue, which can be called off the main
         * thread; the observer in initData runs on the main thread.
         */
        val weituoListLiveData: MutableLiveData<List<BorrowOrderStatusInfo>> by lazy { MutableLiveData<List<BorrowOrderStatusInfo>>() }

        /**
         * Reached from the activity's loadData on create, on pull-to-refresh and on reload; from
         * there param is always an empty map.
         */
        fun loadData(param: Map<String, Any>, pullToRefresh: Boolean) {
            // 不发起请求，列表数据来自交易推送（见 update）
        }
    }

    /**
     * The layout must hold every id that initView reads without a null check, such as
     * iv_actionbar_left, tv_actionbar_title and refreshLayout.
     */
    override fun layoutId(): Int {
        return R.layout.app_activity_margin_huan_quan_tong_zhi
    }

    /**
     * Built in initView; the observer in initData and the ITEM_CLICK handler reach the adapter
     * through it.
     */
    private var mSimpleRecyclerViewAdapterHelper: SimpleRecyclerViewAdapterHelper? = null

    /**
     * Fetched once in initData; onStart and onStop attach and detach this activity as an observer
     * of it and of its floatingProfit.
     */
    private var stockTraderDataFeed: StockTraderDataFeed? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
        loadData(true)
        // Tag 620 is one of the types update handles, so the list the feed already holds is shown
        // at once instead of waiting for the next push.
        update(null, TraderTag(620))
    }

    private fun initData() {
        if (null == stockTraderDataFeed) {
            stockTraderDataFeed = StockTraderDataFeedFactory.getInstances(this)
        }

        // Every emission rebuilds the whole row list with new TypeObject instances. For example,
        // orders with status/direct P/B, P/L and F/B give a single row.
        viewModel?.weituoListLiveData?.observe(this) {
            var hasData = false
            val list = mutableListOf<Any>()
            it?.forEach { item ->
                if (item.status == "P" && item.direct == "B") {
                    hasData = true
                    val topTypeObject = TopViewHolder.TypeObject()
                    topTypeObject.mItemData = item
                    list.add(topTypeObject)
                    // The same list object is passed on every match, so after the loop the adapter
                    // holds all matched rows.
                    mSimpleRecyclerViewAdapterHelper?.setData(list)
                }
            }
            // Replaces the LoadingCallback shown in initView; with no matching order, the empty
            // view is shown.
            if (hasData) {
                loadService?.showSuccess()
            } else {
                loadService?.showCallback(EmptyCallback::class.java)
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Registered only while the activity is started, so pushes stop once it is stopped;
        // floatingProfit notifications also end up in update and are filtered there by tag type.
        stockTraderDataFeed?.addObserver(this)
        stockTraderDataFeed?.floatingProfit?.addObserver(this)
    }

    override fun onStop() {
        super.onStop()

        stockTraderDataFeed?.deleteObserver(this)
        stockTraderDataFeed?.floatingProfit?.deleteObserver(this)
    }

    /**
     * Only a TraderTag whose mType is 613, 616, 619 or 620 refreshes the list; other arguments are
     * ignored.
     */
    override fun update(o: Observable?, arg: Any?) {
        if (arg is TraderTag) {
            when(arg.mType) {
                613, 616, 619, 620 -> {
                    // Asks the factory again instead of using the field, so this also works when
                    // called from onCreate.
                    val stockTraderDataFeed = StockTraderDataFeedFactory.getInstances(this)

                    // The entries are copied into a new ArrayList, so the LiveData never holds the
                    // feed's own list object; a null list posts an empty list, which leads to the
                    // empty view.
                    val list = stockTraderDataFeed.securitiesWeituoInfoList
                    val weituoList = arrayListOf<BorrowOrderStatusInfo>()
                    list?.let {
                        weituoList.addAll(it)
                    }
                    // postValue may run from a feed thread; if several posts happen before the
                    // main thread runs, only the latest list reaches the observer.
                    viewModel?.weituoListLiveData?.postValue(weituoList)
                }
            }
        }
    }

    /**
     * Wraps llBellowContentHolder and switches it among the loading, empty and success states.
     */
    private var loadService: LoadService<Any>? = null

    private fun initView() {
        findViewById<ImageView>(R.id.iv_actionbar_left).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_actionbar_left).setSafeClick(this) {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tv_actionbar_title).text = getString(R.string.margin_center_huanquan_tongzhi)

        // Refresh and load-more are both off; the refresh listener below only runs if refresh is
        // enabled again, and it finishes the refresh right after loadData.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadmore(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            loadData(true)
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        }

        // Must come before initData, whose observer is attached to this view model.
        viewModel = ViewModelProvider(this).get(VM::class.java)

        // Tapping the reload area in a callback state goes through loadData(true).
        loadService = LoadService.register(findViewById<LinearLayout>(R.id.llBellowContentHolder), object: Callback.OnReloadListener {
            override fun onReload(v: View) {
                loadData(true)
            }
        })
        // Stays visible until the weituoListLiveData observer chooses success or empty.
        loadService?.showCallback(LoadingCallback::class.java)

        // 联动纵向列表与横向滚动的触摸
        val twoDirectionScrollHelper = TwoDirectionScrollHelper(
            this,
            findViewById<RecyclerView>(R.id.recyclerView),
            findViewById<ListenedHorizontalScrollView>(R.id.horizontalScrollView),
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        )

        // Registers a single view type: TypeObject items are bound by TopViewHolder using
        // itemLayoutId. Row events are routed to the ItemEventInterface below.
        mSimpleRecyclerViewAdapterHelper =
            SimpleRecyclerViewAdapterHelper(
                this@MarginHuanQuanTongZhiActivity,
                findViewById<RecyclerView>(R.id.recyclerView),
                listOf(
                    SimpleRecyclerViewAdapterHelper.itemViewHolder(
                        { TopViewHolder(it) },
                        TopViewHolder.itemLayoutId,
                        TopViewHolder.TypeObject::class.java
                    )
                ),
                object: SimpleRecyclerViewAdapterHelper.ItemEventInterface {
                    // Id of the row whose button area is open, or null. The id is the contract
                    // name text followed by the position, so "ABC" at position 2 gives "ABC2".
                    private var showItemId: String? = null

                    // type is one of the companion constants, and data is the map built by
                    // TopViewHolder for that event.
                    override fun dealItemEvent(type: Int, data: Any?) {
                        when (type) {
                            CLICK_HUANQUAN -> {
                                // The "data" entry is the row's BorrowOrderStatusInfo, already
                                // checked non-null by the !! in initViewHolder. Six identifying
                                // fields are copied into the confirm info, and the order volume is
                                // passed as text.
                                if (data is MutableMap<*, *>) {
                                    val map = data as MutableMap<String, Any?>
                                    val orderStatus = map["data"] as BorrowOrderStatusInfo
                                    val info = BorrowRepayConfirmInfo()
                                    info.accountNo = orderStatus.accountNo
                                    info.clientNo = orderStatus.clientNo
                                    info.exchangeNo = orderStatus.exchangeNo
                                    info.commodityNo = orderStatus.commodityNo
                                    info.systemNo = orderStatus.systemNo
                                    info.orderNo = orderStatus.orderNo

                                    MarginProxyView.agreeToSendBack(this@MarginHuanQuanTongZhiActivity, info, orderStatus.orderVol.toString())
                                }
                            }

                            // Toggles the tapped row's button area: tapping the open row closes
                            // it, and tapping another row opens that one and records its id.
                            ITEM_CLICK -> {
                                if (data is MutableMap<*, *>) {
                                    val map = data as MutableMap<String, Any?>
                                    val item_adapter_unified_suspend_btn_room = map["item_adapter_unified_suspend_btn_room"] as? View
                                    val customScrollViewBtnRoomParent = map["customScrollViewBtnRoomParent"] as? ListenedHorizontalScrollView
                                    val id = map["id"] as String
                                    val itemView = map["itemView"] as View

                                    // If the row has no button area view, nothing changes and
                                    // nothing is rebound.
                                    if (item_adapter_unified_suspend_btn_room != null) {
                                        // 再次点击同一行则收起按钮区
                                        if (TextUtils.equals(showItemId, id)) {
                                            showItemId = null
                                            item_adapter_unified_suspend_btn_room.visibility = View.GONE
                                            itemView.setBackgroundResource(R.color.new_base_bg_theme_color)
                                        } else {
                                            showItemId = id
                                            item_adapter_unified_suspend_btn_room.visibility = View.VISIBLE
                                            // The 15dp margin is converted to pixels for this
                                            // device before it is passed on.
                                            StockTradeOrderHolderAdapter.placeBtnRoomToRightPosition(
                                                item_adapter_unified_suspend_btn_room,
                                                customScrollViewBtnRoomParent,
                                                DensityUtil.dp2px(item_adapter_unified_suspend_btn_room.context, 15f)
                                            )
                                            itemView.setBackgroundResource(R.color.color_F9FCFF_0C2758)
                                        }
                                        // Rebinding every row lets ITEM_BINDVIEW hide the button
                                        // area of the row that was open before, since only one id
                                        // is stored.
                                        mSimpleRecyclerViewAdapterHelper?.adapter?.notifyDataSetChanged()
                                    }
                                }
                            }

                            // Runs on every bind. Recycled holders may still show another row's
                            // state, so visibility and background are set again from showItemId.
                            // With showItemId "ABC2", only the row whose id is "ABC2" shows its
                            // button area and v_guadan_line1.
                            ITEM_BINDVIEW -> {
                                if (data is MutableMap<*, *>) {
                                    val map = data as MutableMap<String, Any?>
                                    val item_adapter_unified_suspend_btn_room = map["item_adapter_unified_suspend_btn_room"] as? View
                                    // A hard cast: every map built by TopViewHolder for this event
                                    // holds this key.
                                    val v_guadan_line1 = map["v_guadan_line1"] as View
                                    val customScrollViewBtnRoomParent = map["customScrollViewBtnRoomParent"] as? ListenedHorizontalScrollView
                                    val id = map["id"] as? String
                                    val itemView = map["itemView"] as View

                                    // 设置按钮区域的位置
                                    item_adapter_unified_suspend_btn_room?.let {
                                        if (!TextUtils.equals(showItemId, id)) {
                                            it.visibility = View.GONE
                                            v_guadan_line1.visibility = View.GONE
                                            itemView.setBackgroundResource(R.color.new_base_bg_theme_color)
                                        } else {
                                            it.visibility = View.VISIBLE
                                            v_guadan_line1.visibility = View.VISIBLE
                                            StockTradeOrderHolderAdapter.placeBtnRoomToRightPosition(
                                                it,
                                                customScrollViewBtnRoomParent,
                                                DensityUtil.dp2px(it.context, 15f)
                                            )
                                            itemView.setBackgroundResource(R.color.color_F9FCFF_0C2758)
                                        }
                                    }
                                }
                            }

                            // Registers both of the row's horizontal scroll views with the same
                            // helper that got the header scroll view in initView.
                            ITEM_INIT -> {
                                if (data is MutableMap<*, *>) {
                                    val map = data as MutableMap<String, Any?>
                                    val horizontalScrollView = map["horizontalScrollView"] as? ListenedHorizontalScrollView
                                    val customScrollViewBtnRoomParent = map["customScrollViewBtnRoomParent"] as? ListenedHorizontalScrollView
                                    horizontalScrollView?.let {
                                        twoDirectionScrollHelper.setTouch(it)
                                    }
                                    customScrollViewBtnRoomParent?.let {
                                        twoDirectionScrollHelper.setTouch(it)
                                    }
                                }
                            }
                        }
                    }
                },
                null
            )

        // The manager is set after the adapter helper is built, on the same RecyclerView.
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = linearLayoutManager

        val horizontalScrollView = findViewById<ListenedHorizontalScrollView>(R.id.horizontalScrollView)
        // The header scroll view is registered as well, so it joins the rows' scroll views in the
        // helper.
        twoDirectionScrollHelper.setTouch(horizontalScrollView)

        // The header uses the same column ids as the row layout, and here they get column titles
        // instead of values.
        horizontalScrollView.findViewById<TextView>(R.id.tvKaiPing)?.text = horizontalScrollView.resources?.getString(R.string.app_system_set_margin_open_plain)
        horizontalScrollView.findViewById<TextView>(R.id.tvZuiWanHuanQuanShiJian)?.text = horizontalScrollView.resources?.getString(R.string.margin_center__zuiwan_huanquan)
        horizontalScrollView.findViewById<TextView>(R.id.tvDaiTongYiHuanQuanLiang)?.text = horizontalScrollView.resources?.getString(R.string.margin_center_dai_tongyi_huanquan_liang)
        horizontalScrollView.findViewById<TextView>(R.id.tvZhuangtai)?.text = horizontalScrollView.resources?.getString(R.string.app_system_set_margin_state)
        horizontalScrollView.findViewById<TextView>(R.id.tvNianlilve)?.text = horizontalScrollView.resources?.getString(R.string.app_system_set_margin_year_rate)
        horizontalScrollView.findViewById<TextView>(R.id.tvQixian)?.text = horizontalScrollView.resources?.getString(R.string.app_system_set_margin_duration)
        horizontalScrollView.findViewById<TextView>(R.id.tvDirection)?.text = horizontalScrollView.resources?.getString(R.string.app_system_set_margin_direction)

        // All seven header titles get the same grey color, set apart from the values in the rows.
        horizontalScrollView.findViewById<TextView>(R.id.tvKaiPing)?.setTextColor(resources.getColor(R.color.color_666666_999999))
        horizontalScrollView.findViewById<TextView>(R.id.tvZuiWanHuanQuanShiJian)?.setTextColor(resources.getColor(R.color.color_666666_999999))
        horizontalScrollView.findViewById<TextView>(R.id.tvDaiTongYiHuanQuanLiang)?.setTextColor(resources.getColor(R.color.color_666666_999999))
        horizontalScrollView.findViewById<TextView>(R.id.tvZhuangtai)?.setTextColor(resources.getColor(R.color.color_666666_999999))
        horizontalScrollView.findViewById<TextView>(R.id.tvNianlilve)?.setTextColor(resources.getColor(R.color.color_666666_999999))
        horizontalScrollView.findViewById<TextView>(R.id.tvQixian)?.setTextColor(resources.getColor(R.color.color_666666_999999))
        horizontalScrollView.findViewById<TextView>(R.id.tvDirection)?.setTextColor(resources.getColor(R.color.color_666666_999999))
    }

    /**
     * Builds an empty parameter map and lets the view model decide what to do with it.
     */
    private fun loadData(pullToRefresh: Boolean) {
        val param = mutableMapOf<String, Any>()

        viewModel?.loadData(param, pullToRefresh)
    }

    /**
     * Event codes that TopViewHolder passes to dealItemEvent; each of the four values is distinct.
     */
    companion object {
        const val ITEM_CLICK = 1

        // onBindViewHolder()中的回调的key
        const val ITEM_BINDVIEW = 2
        // 点击还券
        const val CLICK_HUANQUAN = 3

        const val ITEM_INIT = 0
    }

    private fun setData(data: MarginHuanQuanTongZhiModel) {
        val list = mutableListOf<Any>()
        val item = TopViewHolder.TypeObject().apply {
            mItemData = data
        }

        list.add(item)
        mSimpleRecyclerViewAdapterHelper?.setData(list)
    }

    /**
     * compareTo(0) is positive only when itemCount is above zero; a null helper or item count
     * gives false.
     */
    private fun hasData(): Boolean {
        return mSimpleRecyclerViewAdapterHelper?.itemCount?.compareTo(0)?.let {
            it > 0
        } ?: false
    }

    /**
     * Binds one BorrowOrderStatusInfo into a row and sends every user action and setup step to the
     * presenter rather than handling it here.
     */
    class TopViewHolder(itemView: View): RecyclerView.ViewHolder(itemView),
        SimpleRecyclerViewAdapterHelper.ItemViewHolderInterface {
        /**
         * Wrapper handed to the adapter. first lets the width setup run once per wrapper; the
         * observer creates new wrappers on each emission, so it runs again after every list
         * update.
         */
        class TypeObject {
            var mItemData: Any? = null

            var first = true
        }

        companion object {
            val itemLayoutId = R.layout.item_two_direction_column_holder
        }

        /**
         * Items of any other type are skipped without binding.
         */
        override fun initViewHolder(
            typeObj: Any?,
            presenter: SimpleRecyclerViewAdapterHelper.ItemEventInterface?,
            position: Int,
            payloads: List<Any>?
        ) {
            if (typeObj !is TypeObject) {
                return
            }

            val info = typeObj.mItemData as? BorrowOrderStatusInfo
            val context = itemView.context

            when {
                // offset "1", "2" and "3" map to open, close and take-back labels; any other
                // value, including null, shows "--".
                TextUtils.equals("1", info!!.offset) -> {
                    itemView.findViewById<TextView>(R.id.tvKaiPing).text = itemView.context.getString(R.string.orderpage_kaiping_open)
                }
                TextUtils.equals("2", info.offset) -> {
                    itemView.findViewById<TextView>(R.id.tvKaiPing).text =  itemView.context.getString(R.string.orderpage_kaiping_close)
                }
                TextUtils.equals("3", info.offset) -> {
                    itemView.findViewById<TextView>(R.id.tvKaiPing).text = itemView.context.getString(R.string.app_contract_detail_take_back)
                }
                else -> {
                    itemView.findViewById<TextView>(R.id.tvKaiPing).text = "--"
                }
            }

            // Shows the convertSellTime field as it is, with no formatting.
            itemView.findViewById<TextView>(R.id.tvZuiWanHuanQuanShiJian)?.text = info.convertSellTime

            itemView.findViewById<TextView>(R.id.tvDaiTongYiHuanQuanLiang)?.text = info.orderVol.toString()

            // 状态
            itemView.findViewById<TextView>(R.id.tvZhuangtai).text = itemView.context.getString(R.string.margin_center_dai_tongyi_huanquan)
            // The observer only passes status "P" rows, so those get the highlight color; any
            // other status gets the neutral color.
            if (info.status == "P") {
                itemView.findViewById<TextView>(R.id.tvZhuangtai)?.setTextColor(context.resources.getColor(R.color.color_F1504D))
            } else {
                itemView.findViewById<TextView>(R.id.tvZhuangtai)?.setTextColor(context.resources.getColor(R.color.color_333333_999999))
            }

            // A positive rate is formatted to two decimals; zero or a negative rate shows the
            // orderpage_shijia string.
            if (info.interestRate > 0) {
                itemView.findViewById<TextView>(R.id.tvNianlilve).text = ArithDecimal.formatDouNum(info.interestRate.toString(), 2)
            } else {
                itemView.findViewById<TextView>(R.id.tvNianlilve).text = context.getString(R.string.orderpage_shijia)
            }

            // period is compared in its text form. A value of 0 shows the no-limit label; for
            // example, 7 shows "7" followed by the period unit string.
            if (TextUtils.equals("0", info.period.toString())) {
                itemView.findViewById<TextView>(R.id.tvQixian).text = context.getString(R.string.app_margin_period_no_limit)
            } else {
                itemView.findViewById<TextView>(R.id.tvQixian).text = StringUtils.combineString(info.period.toString(), context.getString(R.string.app_margin_period_unit))
            }

            // direct "B" and "L" map to in and out labels, and any other value shows "--".
            if (TextUtils.equals("B", info.direct)) {
                itemView.findViewById<TextView>(R.id.tvDirection).text = itemView?.resources?.getString(R.string.app_contract_detail_margin_in)
            } else if (TextUtils.equals("L", info.direct)) {
                itemView.findViewById<TextView>(R.id.tvDirection).text = itemView?.resources?.getString(R.string.app_contract_detail_margin_out)
            } else {
                itemView.findViewById<TextView>(R.id.tvDirection).text ="--"
            }

            itemView.findViewById<TextView>(R.id.tvContractName)?.text = info.commodityName

            // 名称高于列区域时，把列区域的高度撑到与名称一致
            itemView.findViewById<TextView>(R.id.tvContractName)?.addOnLayoutChangeListener(object: View.OnLayoutChangeListener {
                // Removes itself first, so it runs only once for each listener added. It stretches
                // clItemsHolder only when both heights are measured and the name is taller. For
                // example, a name 120px high over an 80px column area sets clItemsHolder to 120px.
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)
                    if (view.measuredHeight != 0 && itemView.findViewById<ListenedHorizontalScrollView>(R.id.horizontalScrollView).measuredHeight != 0 && view.measuredHeight > itemView.findViewById<ListenedHorizontalScrollView>(R.id.horizontalScrollView).measuredHeight
                    ) {
                        itemView.findViewById<View>(R.id.clItemsHolder).layoutParams.height = view.measuredHeight
                        itemView.findViewById<View>(R.id.clItemsHolder).safeRequestLayout()
                    }
                }
            })

            // Forces a layout pass so the listener above fires for this bind.
            itemView.findViewById<TextView>(R.id.tvContractName).requestLayout()

            // The position is appended so rows with the same contract name still get different
            // ids.
            val id = StringBuilder().append(itemView.findViewById<TextView>(R.id.tvContractName)?.text).append(position).toString()
            // Sent on each bind so the presenter can apply the stored open row state to this
            // holder's views.
            val bindViewData = mutableMapOf<String, Any?>()
            bindViewData["customScrollViewBtnRoomParent"] = itemView?.findViewById<ListenedHorizontalScrollView>(R.id.customScrollViewBtnRoomParent)
            bindViewData["item_adapter_unified_suspend_btn_room"] = itemView.findViewById<LinearLayout>(R.id.item_adapter_unified_suspend_btn_room)
            bindViewData["v_guadan_line1"] = itemView.findViewById<View>(R.id.v_guadan_line1)
            bindViewData["itemView"] = itemView
            bindViewData["id"] = id
            presenter?.dealItemEvent(ITEM_BINDVIEW, bindViewData)

            // 点击条目展开或收起按钮区
            itemView.setOnClickListener {
                // Built on each click, so it carries the values from the latest bind of this
                // holder.
                val clickData = mutableMapOf<String, Any?>()
                clickData["data"] = info
                clickData["id"] = id
                clickData["itemView"] = this.itemView
                clickData["item_adapter_unified_suspend_btn_room"] = itemView.findViewById<LinearLayout>(R.id.item_adapter_unified_suspend_btn_room)
                clickData["customScrollViewBtnRoomParent"] = itemView.findViewById<ListenedHorizontalScrollView>(R.id.customScrollViewBtnRoomParent)

                presenter?.dealItemEvent(ITEM_CLICK, clickData)
            }

            // 3.1 初始化
            if (typeObj.first) {
                // Measures the title block and the column block, and sets longScroll to their
                // total width. For example, 300px plus 900px gives 1200px.
                typeObj.first = false
                GlobalViewConfig.measureView(itemView.findViewById<View>(R.id.clItemsHolder))
                GlobalViewConfig.measureView(itemView.findViewById<RelativeLayout>(R.id.rl_title))
                itemView.findViewById<LinearLayout>(R.id.longScroll).layoutParams.width = itemView.findViewById<RelativeLayout>(R.id.rl_title).measuredWidth + itemView.findViewById<View>(R.id.clItemsHolder).measuredWidth
            }

            // 1.初始化
            val initViewData = mutableMapOf<String, Any?>()
            // Sent on each bind so the presenter registers this row's scroll views with the shared
            // helper.
            initViewData["horizontalScrollView"] = itemView.findViewById<ListenedHorizontalScrollView>(R.id.horizontalScrollView)
            initViewData["customScrollViewBtnRoomParent"] = itemView.findViewById<ListenedHorizontalScrollView>(R.id.customScrollViewBtnRoomParent)
            presenter?.dealItemEvent(ITEM_INIT, initViewData)

            // 点击列区域等同点击整行
            itemView.findViewById<View>(R.id.clItemsHolder)?.setOnClickListener {
                // Routes the tap through itemView, so the row click handler above runs.
                itemView.performClick()
            }

            // 这是按钮区的GestureDetector
            val btnRoomDetector = GestureDetector(itemView.context, object: GestureDetector.OnGestureListener {
                // Only a single tap is acted on; every other gesture callback does nothing or
                // returns false.
                override fun onShowPress(p0: MotionEvent) {
                }

                // Turns a tap on the button area's scroll view into a row click. Returning false
                // leaves the event unconsumed.
                override fun onSingleTapUp(p0: MotionEvent): Boolean {
                    itemView?.performClick()
                    return false
                }

                override fun onDown(p0: MotionEvent): Boolean {
                    return false
                }

                override fun onFling(p0: MotionEvent, p1: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                    return false
                }

                override fun onLongPress(p0: MotionEvent) {
                }

                override fun onScroll(p0: MotionEvent, p1: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                    return false
                }
            })

            // 这是hsv的GestureDetector
            val hsvDetector = GestureDetector(itemView.context, object: GestureDetector.OnGestureListener {
                override fun onShowPress(p0: MotionEvent) {
                }

                // Same as the button area detector, but for the column scroll view: a tap becomes
                // a row click.
                override fun onSingleTapUp(p0: MotionEvent): Boolean {
                    itemView?.performClick()
                    return false
                }

                override fun onDown(p0: MotionEvent): Boolean {
                    return false
                }

                override fun onFling(p0: MotionEvent, p1: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                    return false
                }

                override fun onLongPress(p0: MotionEvent) {
                }

                override fun onScroll(p0: MotionEvent, p1: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                    return false
                }
            })

            // The listener returns false, so the HorizontalScrollView still gets every event and
            // keeps its own scrolling.
            itemView.findViewById<ListenedHorizontalScrollView>(R.id.horizontalScrollView)?.setOnTouchListener { v, event ->
                hsvDetector?.onTouchEvent(event)
                false
            }

            // 通过反射取列区域的滚动器，触摸按钮区时停止其惯性滚动
            val itemsScroller = try {
                // Reads HorizontalScrollView's private mScroller by reflection. If the field is
                // missing or cannot be read, the stack trace is printed and itemsScroller is null,
                // so the stop below is skipped.
                val f = HorizontalScrollView::class.java.getDeclaredField("mScroller")
                f.isAccessible = true
                f.get(itemView.findViewById<ListenedHorizontalScrollView>(R.id.horizontalScrollView)) as OverScroller
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

            // 水平方向的列
            itemView.findViewById<ListenedHorizontalScrollView>(R.id.customScrollViewBtnRoomParent)?.setOnTouchListener { v, event ->
                itemsScroller?.let {
                    // Only an unfinished scroll is aborted, so a fling in the column area stops
                    // when the button area is touched.
                    if (!it.isFinished()) {
                        it?.abortAnimation()
                    }
                }
                // The event is passed on after the stop, and false lets the button area's scroll
                // view handle it too.
                btnRoomDetector?.onTouchEvent(event)
                false
            }


            // 同意还券
            itemView.findViewById<TextView>(R.id.tvAgreeHuanQuan).setOnClickListener {
                // Sends only the row's info; the presenter builds the confirm request from it.
                val huanquanData = mutableMapOf<String, Any?>()
                huanquanData["data"] = info
                presenter?.dealItemEvent(CLICK_HUANQUAN, huanquanData)
            }
        }

        /**
         * Each of these lifecycle callbacks only calls the super implementation.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        override fun onResumeListener() {
            super.onResumeListener()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        override fun onPauseListener() {
            super.onPauseListener()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        override fun onDestroyListener() {
            super.onDestroyListener()
        }

        /**
         * Like onViewRecycled below, this only calls the super implementation and adds no work of
         * its own.
         */
        override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
            super.onViewDetachedFromWindow(holder)
        }

        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            super.onViewRecycled(holder)
        }
    }
}
