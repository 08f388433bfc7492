/*
 * Shows the margin trading center screen: one header row in a RecyclerView whose buttons lead to
 * the transfer, permission, my-lending and return-notice screens, plus a red dot for entrust
 * orders. The activity observes the stock trader data feed. Its update callback copies the feed's
 * entrust list into the view model's LiveData. The observer set up in initData scans that list and
 * partially refreshes the header row. onCreate must run initView before initData, because initView
 * creates the view model and adapter helper. Header clicks go from TopViewHolder through
 * ItemEventInterface to dealItemEvent, which checks account type, login state and the borrow/loan
 * flags before navigating.
 */
package com.drateren.newmtrader.module.margincenter

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalverix.android.common.activity.WebViewActivity
import com.dalverix.android.common.base.BaseActivity
import com.dalverix.android.common.base.Global
import com.dalverix.android.common.base.GlobalBaseApp
import com.dalverix.android.common.business.encrypt.DesEncrypt
import com.dalverix.android.common.businessmodel.beans.MarginCenter2Model
import com.dalverix.android.common.db.beandao.SysDictDao
import com.dalverix.android.common.db.manager.AccessDbManager
import com.dalverix.android.common.event.EventBusUtil
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeed
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory
import com.dalverix.android.common.tag.TraderTag
import com.dalverix.android.common.utils.ActivityUtils
import com.dalverix.android.common.utils.DensityUtil
import com.dalverix.android.common.utils.LogUtils
import com.dalverix.android.common.utils.StringUtils
import com.dalverix.android.common.utils.loadsir.callback.Callback
import com.dalverix.android.common.utils.loadsir.core.LoadService
import com.dalverix.android.common.view.dialog.AccessDialog
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.drateren.beans.BorrowOrderStatusInfo
import com.drateren.livedata.DataState
import com.drateren.livedata.GlobalViewConfig.setSafeClick
import com.drateren.livedata.WithPullRefreshStateLiveData
import com.drateren.newmtrader.R
import com.drateren.recyclerview.SimpleRecyclerViewAdapterHelper
import com.drateren.recyclerview.SimpleRecyclerViewAdapterHelper.Companion.itemViewHolder
import com.drateren.recyclerview.SimpleRecyclerViewAdapterHelper.ItemEventInterface
import com.drateren.recyclerview.SimpleRecyclerViewAdapterHelper.ItemViewHolderInterface
import com.drateren.utils.ShapeDrawableUtil

import java.util.Observable
import java.util.Observer

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered with ARouter under this path, so other screens open it by building the route string
 * rather than an explicit Intent.
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/shell/MarginCenter2Activity")
class MarginCenter2Activity : BaseActivity(), Observer {


    /**
     * Holds the screen's LiveData; obtained through ViewModelProvider in initView, so it outlives
     * configuration changes while the activity's own fields are rebuilt.
     */
    class VM : ViewModel() {


        /**
         * Created lazily on first access, so no instance exists until something reads the
         * property.
         */
        val VariableLiveData: WithPullRefreshStateLiveData<DataState<MarginCenter2Model>> by lazy {
            WithPullRefreshStateLiveData<DataState<MarginCenter2Model>>()
        }

        /**
         * Carries the latest copy of the feed's entrust list; written with postValue from update
         * and observed in initData, which turns it into the header's red-dot flag.
         */
        val weituoListLiveData: MutableLiveData<List<BorrowOrderStatusInfo>> by lazy {
            MutableLiveData()
        }


        fun loadData(param: Map<String, Any?>, pullToRefresh: Boolean) {

        }

    }

    /**
     * Fetched from StockTraderDataFeedFactory in initData and then reused; observers are attached
     * to it in onStart and removed in onStop.
     */
    private var stockTraderDataFeed: StockTraderDataFeed? = null

    /**
     * Null until initView assigns it, so every use goes through ?. and a call made before initView
     * silently does nothing.
     */
    private var viewModel: VM? = null

    //使用帮助类
    private var mSimpleRecyclerViewAdapterHelper: SimpleRecyclerViewAdapterHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView must come first: it creates viewModel and the adapter helper that initData's
        // observer and loadData depend on.
        initView()
        initData()
        // Puts the header row in the list at once, so its buttons work before any feed data
        // arrives. The update call that follows posts the feed's current list, and the observer
        // receives it once the activity reaches STARTED.
        loadData(true)
        //请求下后台委托数据
        update(null, TraderTag(620))
    }

    /**
     * Connects the data feed and the red-dot logic; runs once from onCreate, after initView.
     */
    private fun initData() {
        // The null check keeps the first instance if initData were ever run again.
        if (null == stockTraderDataFeed) stockTraderDataFeed =
            StockTraderDataFeedFactory.getInstances(this)

        // observe(this) ties delivery to the activity lifecycle: values arrive only while started,
        // and the observer is dropped on destroy.
        viewModel?.weituoListLiveData?.observe(this) {
            var hasDaiQueRen = false
            //待确认状态 且为买入委托的状态
            it?.let {
                // One matching entry is enough to set the flag. For example, entries (P, S) and
                // (P, B) give true, while an empty or null list leaves it false.
                for (secirity in it) {
                    if (secirity.status == "P" && secirity.direct == "B") {
                        hasDaiQueRen = true
                    }
                }
            }
            LogUtils.d("anwen $hasDaiQueRen")
            // Asks the helper for the header item already in the list, using a fresh TypeObject as
            // the probe. If none is found, as? yields null and the flag is not stored.
            val typeObject =
                mSimpleRecyclerViewAdapterHelper?.findExistTypeItem(TopViewHolder.TypeObject()) as? TopViewHolder.TypeObject
            // Writes the flag into the existing row object, so the next bind of that row reads it.
            typeObject?.apply {
                this.hasDaiQueRen = hasDaiQueRen
            }

            val bundle = Bundle().apply {
                putBoolean(TopViewHolder.KEY_WEITUO_CHANGE, true)
            }
            // Rebinds only the header, with a payload bundle marking an entrust change, instead of
            // replacing the list through setData.
            mSimpleRecyclerViewAdapterHelper?.partialRefresh(bundle, TopViewHolder.TypeObject())
        };
    }


    /**
     * Both the feed and its floatingProfit notify through update, which ignores any argument that
     * is not a TraderTag of the listed types.
     */
    override fun onStart() {
        super.onStart()
        stockTraderDataFeed?.addObserver(this)
        stockTraderDataFeed?.floatingProfit?.addObserver(this)
    }

    /**
     * Paired with onStart, so while the activity is stopped it receives no feed notifications and
     * the feed holds no reference to it.
     */
    override fun onStop() {
        super.onStop()
        stockTraderDataFeed?.deleteObserver(this)
        stockTraderDataFeed?.floatingProfit?.deleteObserver(this)
    }

    /**
     * Runs on the main thread for a logout event and re-posts the feed's current entrust list, so
     * the red dot follows the feed's state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread5(event: EventBusUtil.OutLoginEvent) {
        update(null, TraderTag(620))
    }

    /**
     * java.util.Observer callback, run on whatever thread the feed notifies from. Only a TraderTag
     * with mType 613, 616, 619 or 620 acts; everything else is ignored.
     */
    override fun update(o: Observable?, arg: Any?) {
        if (arg is TraderTag) {
            when (arg.mType) {
                613, 616, 619, 620 -> {
                    val list = mutableListOf<BorrowOrderStatusInfo>()
                    // Reads from the factory rather than the field. If the feed's list is null, an
                    // empty list is posted, which clears the red dot.
                    StockTraderDataFeedFactory.getInstances(this).securitiesWeituoInfoList?.let {
                        //创建新集合，委托更新数据。
                        list.addAll(it)
                    }
                    // postValue hands the value to the main thread. Several posts made before that
                    // dispatch collapse into the last one.
                    viewModel?.weituoListLiveData?.postValue(list)
                }
            }
        }
    }


    /**
     * Builds the action bar, refresh layout, view model, adapter and click routing; called once
     * from onCreate.
     */
    private fun initView() {

        findViewById<ImageView>(R.id.iv_actionbar_left).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_actionbar_left)?.run {
            setSafeClick(this@MarginCenter2Activity) { onBackPressed() }
        }
        findViewById<TextView>(R.id.tv_actionbar_title).text = getString(R.string.app_tabservice_margin_center)

        //禁用上拉加载
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadmore(false)

        //下拉
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // Pull-to-refresh re-posts the entrust list and rebuilds the header; loadData's
            // setData then calls finishRefresh.
            update(null, TraderTag(620))
            loadData(true)
        }

        // Must run before initData registers its observer, or that observer is never attached.
        viewModel = ViewModelProvider(this).get(VM::class.java)

        // A single view type: TypeObject items are bound by TopViewHolder from its itemLayoutId
        // layout.
        val adapterList = listOf(
            itemViewHolder(::TopViewHolder, TopViewHolder.itemLayoutId, TopViewHolder.TypeObject::class.java)
        )
        // Routes the header's button events. Each check that shows a dialog or the login screen
        // returns from dealItemEvent, so navigation only happens after every check passes.
        val itemEventPresenter = object : ItemEventInterface {
            override fun dealItemEvent(type: Int, data: Any?) {
                when (type) {
                    CLICK_RONGRU_RONGCHU -> {
                        ARouter.getInstance().build("/shell/SecurityStockActivity").navigation()
                    }
                    CLICK_QUANXIAN_KAITONG -> {
                        // The isMoniAccount_stock check comes before the login check. The dialog's
                        // confirm button opens the open-account route.
                        if (Global.isMoniAccount_stock) {
                            AccessDialog.getInstance().build(this@MarginCenter2Activity)
                                .title(resources.getString(R.string.option_reminder))
                                .message(resources.getString(R.string.accounts_from_moni_openaccount))
                                .setConfirmBtnListener {
                                    ARouter.getInstance().build("/shell/OpenAccountActivity").navigation()
                                }
                                .show()
                            return
                        }
                        // With neither stock nor unified login, it opens the login screen with
                        // showType 1 and loginType 0 and stops.
                        if (!Global.isStockLogin && !Global.isUnifiedLogin) {
                            ARouter.getInstance().build("/shell/TraderLoginActivity")
                                .withInt("showType", 1).withInt(
                                    "loginType",
                                    0
                                ).navigation()
                            return
                        }
                        val sysDictDao: SysDictDao = AccessDbManager.create(SysDictDao::class.java)

                        // The base address comes from the system dictionary entry of type
                        // margin_permission_addr.
                        val margin_URL = sysDictDao.getDescriptionByType("margin_permission_addr")
                        // With unified login, the URL carries both account pairs, each password
                        // passed through DesEncrypt. Otherwise only the stock pair is added, e.g.
                        // address A becomes A?sClientNo=…&sPassword=….
                        if (Global.isUnifiedLogin) {
                            ARouter.getInstance().build("/common/WebViewActivity")
                                .withString(
                                    WebViewActivity.EXTRA_URL,
                                    margin_URL + "?sClientNo=" + Global.stockUserAccount + "&sPassword=" + DesEncrypt.encrypt(
                                        Global.stockUserPassWd
                                    ) + "&fClientNo=" + Global.userAccount + "&fPassword=" + DesEncrypt.encrypt(
                                        Global.userPassWd
                                    )
                                ).navigation()
                        } else {
                            ARouter.getInstance().build("/common/WebViewActivity")
                                .withString(
                                    WebViewActivity.EXTRA_URL,
                                    margin_URL + "?sClientNo=" + Global.stockUserAccount + "&sPassword=" + DesEncrypt.encrypt(
                                        Global.stockUserPassWd
                                    )
                                ).navigation()
                        }
                    }

                    // Both events share the same account and login checks, then the borrow/loan
                    // flag checks, and only differ in the final destination.
                    CLICK_MY_RONGQUAN, CLICK_HUANQUAN_TONGZHI -> {
                        if (Global.isMoniAccount_stock) {
                            AccessDialog.getInstance().build(this@MarginCenter2Activity)
                                .title(resources.getString(R.string.option_reminder))
                                .message(resources.getString(R.string.accounts_from_moni_openaccount))
                                .setConfirmBtnListener {
                                    ARouter.getInstance().build("/shell/OpenAccountActivity").navigation()
                                }
                                .show()
                            return
                        }
                        if (!Global.isStockLogin && !Global.isUnifiedLogin) {
                            ARouter.getInstance().build("/shell/TraderLoginActivity")
                                .withInt("showType", 1)
                                .withInt("loginType", 0)
                                .navigation()
                            return
                        }
                        // Both flags "0": shows a two-button dialog whose cancel button runs
                        // kaitongJihua and whose confirm button runs kaitongQuanxian.
                        if (TextUtils.equals("0", Global.gIsTradeBorrow) && TextUtils.equals("0", Global.gIsTradeLoan)) {//没有融资融券权限
                            // The dialog body is a TextView built in code: 16sp, centered, with dp
                            // paddings converted to pixels per device.
                            val textView = TextView(this@MarginCenter2Activity)
                            textView.setText(R.string.app_margin_alert_no_borrow_no_loan_tips)
                            textView.setTextColor(resources.getColor(R.color.colorGray_333333))
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                            val tp = textView.paint
                            tp.isFakeBoldText = true //加粗字体
                            textView.setPadding(
                                DensityUtil.dp2px(
                                    this@MarginCenter2Activity, 25f
                                ), DensityUtil.dp2px(
                                    this@MarginCenter2Activity, 27f
                                ), DensityUtil.dp2px(
                                    this@MarginCenter2Activity, 25f
                                ), DensityUtil.dp2px(
                                    this@MarginCenter2Activity, 34f
                                )
                            )
                            textView.gravity = Gravity.CENTER

                            //行间距
                            textView.setLineSpacing(
                                DensityUtil.dp2px(this@MarginCenter2Activity, 8f).toFloat(),
                                1f
                            )

                            AccessDialog.getInstance()
                                .build(this@MarginCenter2Activity)
                                .titleBold()
                                .title(getString(R.string.stockoption_show2))
                                .setCustomView(textView)
                                .setCancelBtnBgColor(R.color.new_text_optional)
                                .setCancelBtnTextColor(R.color.colorWhite)
                                .setCancelBtnListener(
                                    getString(R.string.app_margin_alert_no_borrow_loan_join)
                                ) {

                                    //开通计划
                                    kaitongJihua()
                                }
                                .setConfirmBtnListener(
                                    getString(R.string.app_margin_alert_no_borrow_loan_open)
                                ) {
                                    kaitongQuanxian()
                                }
                                .isCancelable(true)
                                //点击外部是否可以取消对话框
                                .isCancelableByOutside(true)
                                .show()
                            return
                        }
                        // "2" with "0" and "2" with "2" show the same single-button notice. Any
                        // other pair, e.g. "1"/"0" or "2"/"1", falls through to navigation.
                        if (TextUtils.equals("2", Global.gIsTradeBorrow) && TextUtils.equals("0", Global.gIsTradeLoan)) {
                            AccessDialog.getInstance()
                                .build(this@MarginCenter2Activity)
                                .title(getString(R.string.option_reminder))
                                .message(getString(R.string.app_margin_alert_no_loan_borrowing_tips))
                                .singleBtn()
                                .setConfirmBtnListener {}
                                .show()
                            return
                        }
                        if (TextUtils.equals("2", Global.gIsTradeBorrow) && TextUtils.equals("2", Global.gIsTradeLoan)) {
                            AccessDialog.getInstance()
                                .build(this@MarginCenter2Activity)
                                .title(getString(R.string.option_reminder))
                                .message(getString(R.string.app_margin_alert_no_loan_borrowing_tips))
                                .singleBtn()
                                .setConfirmBtnListener {}
                                .show()
                            return
                        }
                        // My-lending goes through ARouter; the return notice is opened with an
                        // explicit Intent through ActivityUtils.
                        if (type == CLICK_MY_RONGQUAN) {
                            ARouter.getInstance()
                                .build("/shell/MarginCenterActivity")
                                .navigation()
                        } else {
                            val intent =
                                Intent(
                                    baseContext,
                                    MarginHuanQuanTongZhiActivity::class.java
                                )
                            ActivityUtils.navigateTo(intent)
                        }
                    }
                }
            }

        }
        // The helper gets the recycler view, the one view type and the click router; the header's
        // TopViewHolder sends its events to this router.
        mSimpleRecyclerViewAdapterHelper =
            SimpleRecyclerViewAdapterHelper(this, findViewById<RecyclerView>(R.id.recyclerView), adapterList, itemEventPresenter, null)

        // Set after the helper is created, on the same recycler view found by id.
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(this)

        //注册用户点击屏幕后重新加载的函数
        LoadService.register<Any?>(findViewById<RecyclerView>(R.id.recyclerView), object : Callback.OnReloadListener {
            // Rebuilds the header when the user taps the load-state view.
            override fun onReload(v: View?) {
                loadData(true)
            }
        }).let { loadService ->
            //显示内容
            loadService.showSuccess()
        }
    }

    /**
     * 加载数据
     * @param pullToRefresh Boolean
     */
    private fun loadData(pullToRefresh: Boolean) {
        // After the view-model call, setData(null) rebuilds the header with no item data and stops
        // the refresh animation.
        viewModel?.loadData(mutableMapOf<String, Any?>(), pullToRefresh)
        setData(null)
    }

    /**
     * Each call replaces the whole list with exactly one new TypeObject. That new object starts
     * with hasDaiQueRen false, so the red dot shows again only after the next entrust-list
     * delivery.
     */
    private fun setData(data: MarginCenter2Model?) {
        mutableListOf<Any>().apply {
            add(TopViewHolder.TypeObject().apply { mItemData = data })
            mSimpleRecyclerViewAdapterHelper?.setData(this)
        }



        // Ends the pull-to-refresh animation after the list is replaced.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()

    }

    private fun hasData(): Boolean {
        return (mSimpleRecyclerViewAdapterHelper?.itemCount ?: 0) > 0
    }

    /**
     * Layout resource handed to BaseActivity; it must contain every id looked up in initView.
     */
    override fun layoutId(): Int {
        return R.layout.app_activity_margin_center2
    }

    /**
     * Binds the single header row and turns taps on its views into event codes for the activity's
     * router.
     */
    class TopViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), ItemViewHolderInterface {
        companion object {
            val itemLayoutId: Int
                get() = R.layout.item_margin_center2_top

            /**
             * Key of the payload bundle that initData sends with partialRefresh.
             */
            val KEY_WEITUO_CHANGE = "KEY_WEITUO_CHANGE"
        }

        init {
            itemView.run {
                // Gives the red dot a filled shape of color F1504D with a 5 dp radius, converted
                // to pixels.
                findViewById<View>(R.id.viewRedRound).background =
                    ShapeDrawableUtil.getShapeDrawablePx(Color.parseColor("#F1504D"), DensityUtil.dp2px(this.context, 5f))
            }

        }

        /**
         * Row model. mItemData holds whatever setData passed, and hasDaiQueRen drives the red dot.
         */
        class TypeObject {
            var mItemData: Any? = null

            /**
             * Nullable; the bind treats null the same as false.
             */
            var hasDaiQueRen: Boolean? = false
        }

        override fun initViewHolder(
            typeObj: Any?,
            presenter: ItemEventInterface?,
            position: Int,
            payloads: List<Any>?
        ) {
            // Other row types are left untouched.
            if (typeObj !is TypeObject) return
            val data = typeObj.mItemData as? String

            itemView.apply {

                // setSafeClick needs a LifecycleOwner, so the four buttons and the red-dot update
                // only take effect when the view's context is one.
                if (context is LifecycleOwner) {
                    // Each click sends its event code with a map holding "data"; the router in
                    // initView reads only the code.
                    itemView.findViewById<ConstraintLayout>(R.id.clHuanQuanTongZhi).setSafeClick(context as LifecycleOwner) {
                        val map = mutableMapOf<String, Any?>().apply { put("data", data) }

                        presenter?.dealItemEvent(CLICK_HUANQUAN_TONGZHI, map)
                    }

                    itemView.findViewById<TextView>(R.id.tvMyMargin).setSafeClick(context as LifecycleOwner) {
                        val map = mutableMapOf<String, Any?>().apply { put("data", data) }

                        presenter?.dealItemEvent(CLICK_MY_RONGQUAN, map)
                    }

                    itemView.findViewById<TextView>(R.id.tvQuanXianKaiTong).setSafeClick(context as LifecycleOwner) {
                        val map = mutableMapOf<String, Any?>().apply { put("data", data) }

                        presenter?.dealItemEvent(CLICK_QUANXIAN_KAITONG, map)
                    }

                    itemView.findViewById<TextView>(R.id.tvRongRuRongChu).setSafeClick(context as LifecycleOwner) {
                        val map = mutableMapOf<String, Any?>().apply { put("data", data) }

                        presenter?.dealItemEvent(CLICK_RONGRU_RONGCHU, map)
                    }
                    LogUtils.d("anwen called ?" + typeObj.hasDaiQueRen)
                    // For example, true makes viewRedRound VISIBLE, while false or null makes it
                    // GONE, taking no layout space.
                    if (typeObj.hasDaiQueRen == true) {
                        itemView.findViewById<View>(R.id.viewRedRound).visibility = View.VISIBLE
                    } else {
                        itemView.findViewById<View>(R.id.viewRedRound).visibility = View.GONE
                    }
                }
                // The whole-row listener is set outside the LifecycleOwner check, so it is
                // attached for any context.
                setOnClickListener {
                    val map = mutableMapOf<String, Any?>().apply { put("data", data) }

                    presenter?.dealItemEvent(ITEM_CLICK, map)
                }
            }
        }
    }

    /**
     * Event codes shared by TopViewHolder and the router; they must stay distinct, since the
     * router's when matches on them.
     */
    companion object {
        const val ITEM_CLICK = 1//条目点击


        const val CLICK_RONGRU_RONGCHU = 2//融入融出


        const val CLICK_QUANXIAN_KAITONG = 3//权限开通


        const val CLICK_MY_RONGQUAN = 4//我的融券


        const val CLICK_HUANQUAN_TONGZHI = 5//跳转换券通知

        /**
         * 开通权限
         */
        fun kaitongQuanxian() {
            // The run block lets return@run leave early when the address is empty. The logged-out
            // case opens the login screen instead.
            run {
                if (Global.isStockLogin || Global.isUnifiedLogin) {
                    val sysDictDao: SysDictDao = AccessDbManager.create(SysDictDao::class.java)
                    val kaitongQuanxian_URL =
                        sysDictDao.getIpByTypeAndValue("short_permission_addr", "COMMON")
                    val postcard: Postcard = ARouter.getInstance().build("/common/WebViewActivity")
                    if (StringUtils.isEmpty(kaitongQuanxian_URL)) {
                        return@run
                    }
                    val stringBuilder = StringBuilder(kaitongQuanxian_URL)
                    stringBuilder.append("")
                    stringBuilder.append("?sClientNo=")
                    stringBuilder.append(Global.stockUserAccount)
                    stringBuilder.append("&sPassword=")
                    stringBuilder.append(DesEncrypt.encrypt(Global.stockUserPassWd))
                    postcard.withString(WebViewActivity.EXTRA_URL, stringBuilder.toString())
                    postcard.navigation()
                } else {
                    ARouter.getInstance().build("/shell/TraderLoginActivity")
                        .withInt("showType", 1)
                        .withInt("loginType", 0)
                        .navigation()
                }
            }
        }

        /**
         * 开通计划
         */
        fun kaitongJihua() {
            // Unlike kaitongQuanxian, it adds the credentials only when both account and password
            // are non-empty, otherwise it passes the bare address, and it also sets a title and
            // scene_type 1.
            run {
                if (Global.isStockLogin || Global.isUnifiedLogin) {
                    val sysDictDao: SysDictDao = AccessDbManager.create(SysDictDao::class.java)
                    val kaitongJiHua_URL =
                        sysDictDao.getIpByTypeAndValue("add_stock_income_plan_addr", "COMMON")
                    val postcard: Postcard = ARouter.getInstance().build("/common/WebViewActivity")
                    if (StringUtils.isEmpty(kaitongJiHua_URL)) return@run
                    val stringBuilder: StringBuilder?
                    if (StringUtils.isNotEmpty(Global.stockUserAccount) && StringUtils.isNotEmpty(Global.stockUserPassWd)) {
                        stringBuilder = StringBuilder(kaitongJiHua_URL)
                        stringBuilder.append("")
                        stringBuilder.append("?sClientNo=")
                        stringBuilder.append(Global.stockUserAccount)
                        stringBuilder.append("&sPassword=")
                        stringBuilder.append(DesEncrypt.encrypt(Global.stockUserPassWd))
                        postcard.withString(WebViewActivity.EXTRA_URL, stringBuilder.toString())
                    } else {
                        postcard.withString(WebViewActivity.EXTRA_URL, kaitongJiHua_URL)
                    }
                    // 标题
                    postcard.withString(
                        WebViewActivity.EXTRA_TITLE,
                        GlobalBaseApp.getInstance().getString(R.string.app_margin_alert_title)
                    )
                    postcard.withInt("scene_type", 1)
                    // Navigates only after the URL, title and scene_type extras are all set on the
                    // postcard.
                    postcard.navigation()
                } else {
                    ARouter.getInstance().build("/shell/TraderLoginActivity")
                        .withInt("showType", 1)
                        .withInt("loginType", 0)
                        .navigation()
                }
            }
        }


    }
}
