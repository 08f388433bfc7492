/*
 * Shows an account's balances by currency as a table, with one row for each configured field and
 * one column for each currency, under a header strip that scrolls sideways in step with every row.
 * The trading data feeds notify the activity through update, which copies the relevant fund list
 * into a LiveData on the VM with postValue. The observer that setAccountByLoginType binds for the
 * current account type then rebuilds the rows and headers in generateWholeList. The account type
 * comes from an intent extra, and the account popup can rewrite that extra and rebind the
 * observers. The feeds are observed only between onStart and onStop.
 */
package com.drateren.newmtrader.module.accounttab

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider

import com.dalverix.android.common.base.BaseActivity
import com.dalverix.android.common.base.Global
import com.dalverix.android.common.businessmodel.beans.AccountMoneyDetailModel
import com.dalverix.android.common.businessmodel.db.TradeListSetBean
import com.dalverix.android.common.db.beandao.TradeListSetDao
import com.dalverix.android.common.db.manager.AccessDbManager
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeed
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeedFactory
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeed
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeedFactory
import com.dalverix.android.common.socketserver.trader.future.chinafuture.ChinaFuturesTradeDataFeed
import com.dalverix.android.common.socketserver.trader.future.chinafuture.ChinaFuturesTradeDataFeedFactory
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfFundsResponceInfo
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeed
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory
import com.dalverix.android.common.socketserver.trader.unifiedaccount.UnifiedTraderDataFeed
import com.dalverix.android.common.socketserver.trader.unifiedaccount.UnifiedTraderDataFeedFactory
import com.dalverix.android.common.tag.TraderTag
import com.dalverix.android.common.utils.DensityUtil
import com.dalverix.android.common.utils.loadsir.callback.Callback
import com.dalverix.android.common.utils.loadsir.core.LoadService
import com.dalverix.android.common.view.ListenedHorizontalScrollView
import com.dalverix.android.common.view.popup.AccessPopupWindow
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import com.drateren.beans.AccountResponseInfo
import com.drateren.livedata.DataState
import com.drateren.livedata.GlobalViewConfig
import com.drateren.livedata.WithPullRefreshStateLiveData
import com.drateren.loadSir.EmptyCallback
import com.drateren.loadSir.ErrorCallback
import com.drateren.loadSir.LoadingCallback
import com.drateren.newmtrader.R
import com.drateren.newmtrader.module.accounttab.fragment.AccountTabFragment
import com.drateren.newmtrader.module.accounttab.helper.AccountMoneyDetailAdapter
import com.drateren.newmtrader.module.accounttab.helper.BizhongFundHelper
import com.drateren.newmtrader.module.accounttab.helper.TopAccountHelper

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 按币种展示账户资金明细
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/shell/AccountMoneyDetail")
class AccountMoneyDetailActivity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.app_activity_account_money_detail
    }
    /**
     * One table row: title is the field setting that names the row, accountResponseInfoList holds
     * the currency columns, with the base entry first when present, and jibi is the base entry
     * handed on separately.
     */
    data class LineData(
        val title: TradeListSetBean,
        val accountResponseInfoList: List<AccountResponseInfo>,
        val jibi: AccountResponseInfo?
    )
    companion object{
        /**
         * Number of extra rows kept on each side of the visible range when computeDisplay widens
         * the display window.
         */
        private val showOffset = 20
    }

    /**
     * Created once in initView, then given the account type each time setAccountByLoginType runs.
     */
    private var topAccountHelper: TopAccountHelper? = null

    /**
     * The adapter receives this same instance when it is built, so generateWholeList must clear
     * and refill it in place rather than assign a new list, or the adapter would keep showing the
     * old rows.
     */
    private var list: MutableList<LineData>? = null
    private var adapter: AccountMoneyDetailAdapter? = null
    private var loadService: LoadService<Any>? = null
    /**
     * Set in initView and dereferenced with !! in computeDisplay, which is why the first
     * computeDisplay is posted only after this is assigned.
     */
    private var manager: LinearLayoutManager? = null

    /**
     * Cached display window: firstItemPosition is inclusive and lastItemPosition is the exclusive
     * end that updateDisplayList copies up to.
     */
    private var firstItemPosition = 0
    private var lastItemPosition = 0
    /**
     * Rows from list that fall between firstItemPosition and lastItemPosition, rebuilt by
     * updateDisplayList.
     */
    private val displayList = mutableListOf<LineData>()
    private var isScroll = false
    /**
     * Set by computeDisplay when either bound of the window moves, then read and reset by
     * updateDisplayList, so the copy and notifyDataSetChanged happen only on a change.
     */
    private var updateDisplay = false

    /**
     * Order matters: initView creates the viewModel, adapter and list that initData relies on
     * through setAccountByLoginType, which observes the LiveData and sets adapter.holderType.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
        loadData(true)

    }

    /**
     * Obtained from ViewModelProvider in initView, so its LiveData outlive activity recreation; it
     * is null before initView runs.
     */
    private var viewModel: VM? = null
    private fun initView() {
        //设置分割线的角度
        val angle: Double = 0.2571428571428571
        // The arctangent of 0.2571… is about 0.2517 rad, which times 180/π gives about 14.42°, the
        // tilt applied to the divider.
        val degrees: Float = (Math.atan(angle) * (180.0 / Math.PI)).toFloat()
        findViewById<View>(R.id.viewSplash).rotation = degrees
        findViewById<View>(R.id.viewSplash).translationY = 2f
        if (topAccountHelper == null){
            topAccountHelper = TopAccountHelper(this)
        }

        // The account popup is wired only when at least one of the three logins is active with a
        // non-empty account string.
        if ((Global.isUnifiedLogin && !TextUtils.isEmpty(Global.unifiedUserAccount))
            || (Global.isStockLogin && !TextUtils.isEmpty(Global.stockUserAccount))
            || (Global.isLogin && !TextUtils.isEmpty(Global.userAccount))){
            findViewById<TextView>(R.id.tvAccount).setOnClickListener {
                val layout: LinearLayout = findViewById(R.id.ll_pager_title_account)
                val accountView: TextView = findViewById(R.id.tvAccount)
                showAccountDialog(layout, accountView)
            }
        }
        // Enlarges the arrow's touch area by 20 dp, converted to pixels for this screen.
        GlobalViewConfig.expandClickArea(findViewById<ImageView>(R.id.ivTitleDownArrow), DensityUtil.dp2px(this, 20F))
        findViewById<ImageView>(R.id.ivTitleDownArrow)?.setOnClickListener {
            // The arrow just forwards to tvAccount, so it opens the account popup only if the
            // listener above was set.
            findViewById<TextView>(R.id.tvAccount).performClick()
        }
        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener {
            onBackPressed()
        }
        val viewModel = ViewModelProvider(this)[VM::class.java]

        this.viewModel = viewModel

        // Wraps the content holder so it can switch between loading, error, empty and content; a
        // reload from the error page calls loadData(true).
        this.loadService = LoadService.register(findViewById<LinearLayout>(R.id.llBellowContentHolder), object : Callback.OnReloadListener{
            override fun onReload(v: View?) {
                loadData(true)
            }
        })
        // Loading stays on screen until generateWholeList switches to success or empty, or until
        // the timer below fires.
        this.loadService?.showCallback(LoadingCallback::class.java)
        // 5秒后仍在加载中则显示错误页
        Observable
            .timer(5000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe {
                // Replaces only a still-showing loading page; if data already arrived within the 5
                // s, nothing changes. AutoDispose ties the timer to this lifecycle, so subscribing
                // in onCreate disposes it at onDestroy.
                if (this.loadService?.currentCallback == LoadingCallback::class.java){
                    this.loadService?.showCallback(ErrorCallback::class.java)
                }
            }

        // Only pull-to-refresh stays enabled.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadmore(false)

        manager = LinearLayoutManager(baseContext)
        findViewById<RecyclerView>(R.id.rvView).layoutManager = manager
        this.list = mutableListOf<LineData>()
        // The adapter gets the header's horizontal scroll view together with the shared row list.
        this.adapter = AccountMoneyDetailAdapter(baseContext, this.list, findViewById<ListenedHorizontalScrollView>(R.id.horizontalScrollView))
        findViewById<RecyclerView>(R.id.rvView).adapter = adapter
        // Posted with a delay so the RecyclerView has laid out before visible positions are read.
        delayComputeDisplay()
        initListener()
    }

    /**
     * Forwards an empty parameter map to the VM.
     */
    private fun loadData(isRefresh: Boolean) {
        viewModel?.loadData(mutableMapOf(), isRefresh)
    }

    private fun initListener() {
        adapter!!.setItemListener(object : AccountMoneyDetailAdapter.onItemListener {
            override fun onItemClickListener(position: Int) {
            }
        })
        findViewById<RecyclerView>(R.id.rvView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            //当前屏幕滑动时，就需要让它下面对应的横向滚动视图同步滑动。
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // As rows scroll vertically, every horizontal scroll view the adapter tracks is
                // set to the adapter's current horizontal offset, so newly bound rows line up with
                // the rest; the size check guards the do-while, which would otherwise read index 0
                // of an empty list.
                val list = adapter!!.getOsvList()
                if (null != list) {
                    val size = list.size
                    if (size > 0) {
                        var i = 0
                        do {
                            val osv = list[i++]
                            osv.scrollTo(adapter!!.getScrollX(), 0)
                        } while (i < size)
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when(newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING ->//正在拖动
                        isScroll = true
                    RecyclerView.SCROLL_STATE_IDLE ->{//空闲状态
                        isScroll = false
                        // The display window is recomputed only once scrolling stops, not on every
                        // scroll frame.
                        computeDisplay()
                    }
                    RecyclerView.SCROLL_STATE_SETTLING -> isScroll = true//惯性滑动中
                }
            }
        })
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener{
            override fun onLoadmore(refreshLayout: RefreshLayout) {

            }

            // The spinner is closed at once; fresh values come from the data feeds through update,
            // not from this callback.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            }
        })
    }

    // 主动触发一次各类数据的刷新
    private fun getAllData(){
        // Calls update directly with synthetic tags, as if a feed had notified, so the current
        // feed state is read without waiting for a push; update acts only on 207, 307, 507 and
        // 610.
        update(null, TraderTag(207))
        update(null, TraderTag(505))
        update(null, TraderTag(307))
        update(null, TraderTag(610))
        update(null, TraderTag(607))
        update(null, TraderTag(310))
        update(null, TraderTag(213))
        update(null, TraderTag(510))
    }

    /**
     * Each feed is obtained once from its factory in initData; the trading feeds take this
     * activity as a context and the two market feeds take no argument.
     */
    private var traderDataFeed: TraderDataFeed? = null
    private var chinaFuturesTradeDataFeed: ChinaFuturesTradeDataFeed? = null
    private var stockTraderDataFeed: StockTraderDataFeed? = null
    private var unifiedTraderDataFeed: UnifiedTraderDataFeed? = null
    private var marketDataFeed: MarketDataFeed? = null
    private var stockMarketDataFeed: StockMarketDataFeed? = null

    /**
     * Must run after initView, because setAccountByLoginType writes tvAccount, rebinds VM
     * observers and sets adapter.holderType.
     */
    private fun initData() {
        if (traderDataFeed == null){
            traderDataFeed = TraderDataFeedFactory.getInstances(this)
        }
        if (chinaFuturesTradeDataFeed == null){
            chinaFuturesTradeDataFeed = ChinaFuturesTradeDataFeedFactory.getInstances(this)
        }
        if (stockTraderDataFeed == null){
            stockTraderDataFeed = StockTraderDataFeedFactory.getInstances(this)
        }
        if (unifiedTraderDataFeed == null){
            unifiedTraderDataFeed = UnifiedTraderDataFeedFactory.getInstances(this)
        }
        if (marketDataFeed == null){
            marketDataFeed = MarketDataFeedFactory.getInstances()
        }
        if (stockMarketDataFeed == null){
            stockMarketDataFeed = StockMarketDataFeedFactory.getInstances()
        }
        setAccountByLoginType()
    }

    /**
     * Can run more than once: at start and again whenever showAccountDialog stores a new type in
     * the intent.
     */
    private fun setAccountByLoginType(){
        //1 = 統一帳戶，2 = 國際期貨，3 = 股票
        val loginType = intent.getIntExtra(AccountTabFragment.HOLDER_FRAGMENT_TYPE_KEY, 1)
        topAccountHelper?.setHolderFragmentType(loginType)
        // The account label is a prefix string plus the account: for example, type
        // HOLDER_FRAGMENT_TYPE_INTERNATIONAL_FUTURES shows R.string.account_fa followed by
        // Global.userAccount, and an unknown type shows an empty label.
        findViewById<TextView>(R.id.tvAccount).setText(
            when(loginType){
                AccountTabFragment.HOLDER_FRAGMENT_TYPE_ZONGHE-> this.getString(R.string.account_ia) + Global.unifiedUserAccount
                AccountTabFragment.HOLDER_FRAGMENT_TYPE_INTERNATIONAL_FUTURES-> this.getString(R.string.account_fa) + Global.userAccount
                AccountTabFragment.HOLDER_FRAGMENT_TYPE_INTERNATIONAL_STOCK-> this.getString(R.string.account_sa) + Global.stockUserAccount
                AccountTabFragment.HOLDER_FRAGMENT_TYPE_CHINA_FUTURES-> this.getString(R.string.account_ia) + Global.cfUserAccount
                else-> ""
            }
        )
        // Removing every observer first keeps repeated calls from stacking observers; otherwise,
        // after a switch, the old type's LiveData would still rebuild the same shared rows.
        viewModel?.unifiedFundListLiveData?.removeObservers(this)
        viewModel?.internationalFuturesFundListLiveData?.removeObservers(this)
        viewModel?.internationalStockZijiListLiveData?.removeObservers(this)
        viewModel?.chinaFuturesFundListLiveData?.removeObservers(this)
        adapter?.holderType = loginType

        when(loginType){
            AccountTabFragment.HOLDER_FRAGMENT_TYPE_ZONGHE -> {
                // Reads the base entry from the feed when the callback runs, and reads the row
                // definitions fresh from the database on every update.
                viewModel?.unifiedFundListLiveData?.observe(this) { jibiListToDisplay ->
                    val unifiedJibiInfo = unifiedTraderDataFeed?.getUnifiedFloatingProfit()?.jibiInfoUnified
                    val listSetList = AccessDbManager.create<TradeListSetDao>(TradeListSetDao::class.java)
                        .getListBean("unified", "fund", true, false)
                    generateWholeList(unifiedJibiInfo, listSetList, jibiListToDisplay)
                }
            }
            AccountTabFragment.HOLDER_FRAGMENT_TYPE_INTERNATIONAL_FUTURES -> {
                // Same as the unified case, but the base entry comes from traderDataFeed and the
                // row set is read with "futures".
                viewModel?.internationalFuturesFundListLiveData?.observe(this) { jibiListToDisplay ->
                    val unifiedJibiInfo = traderDataFeed?.getFloatingProfit()?.jibiInfo
                    val listSetList = AccessDbManager.create<TradeListSetDao>(TradeListSetDao::class.java)
                        .getListBean("futures", "fund", true, false)
                    generateWholeList(unifiedJibiInfo, listSetList, jibiListToDisplay)
                }
            }
            AccountTabFragment.HOLDER_FRAGMENT_TYPE_INTERNATIONAL_STOCK -> {
                // Stock variant: base entry from stockTraderDataFeed, row set read with "stock".
                viewModel?.internationalStockZijiListLiveData?.observe(this) { jibiListToDisplay ->
                    val unifiedJibiInfo = stockTraderDataFeed?.getFloatingProfit()?.jibiInfo
                    val listSetList = AccessDbManager.create<TradeListSetDao>(TradeListSetDao::class.java)
                        .getListBean("stock", "fund", true, false)
                    generateWholeList(unifiedJibiInfo, listSetList, jibiListToDisplay)
                }
            }
        }
        // Runs after the observers are attached; postValue results reach them once the activity is
        // at least started.
        getAllData()
    }

    /**
     * Rebuilds the whole table: it picks the load state, rebuilds the header strip and then
     * rebuilds every row against one shared column list.
     */
    private fun generateWholeList(jibi: AccountResponseInfo?, tradeListSetBeanList: MutableList<TradeListSetBean>, accountResponseInfoList: List<AccountResponseInfo>?) {
        // Empty is shown only when there is no base entry and no per-currency entries; a base
        // entry alone is enough to show content.
        if (jibi == null && (accountResponseInfoList == null || accountResponseInfoList.isEmpty())){
            loadService?.showCallback(EmptyCallback::class.java)
        }else{
            loadService?.showSuccess()
        }
        // Both rows and headers are cleared first, so a repeated call replaces them instead of
        // appending duplicates.
        list?.clear()
        findViewById<LinearLayout>(R.id.llHorizontalTitleHolder).removeAllViews()
        val currencyColumns: MutableList<AccountResponseInfo> = mutableListOf()
        var _mainCurrency: TradeListSetBean? = null

        // Global.chooseCurrency picks the first header label: with 0 it is the base entry's own
        // currencyNo, with 1 or 2 it is the R.string.orderpage_jibi text plus "-HKD" or "-RMB",
        // and any other value gives no header.
        var currencyNo: String?
        when(Global.chooseCurrency){
            0 -> currencyNo = jibi?.currencyNo
            1 -> currencyNo = this.getString(R.string.orderpage_jibi) + "-HKD"
            2 -> currencyNo = this.getString(R.string.orderpage_jibi) + "-RMB"
            else->currencyNo = null
        }
        if (!currencyNo.isNullOrEmpty()){
            // Inflating with a parent attaches the header and returns the holder itself;
            // findViewById then finds this header's views because the holder was emptied just
            // before.
            val view: View = LayoutInflater.from(this).inflate(R.layout.app_activity_account_money_detail_title, findViewById<LinearLayout>(R.id.llHorizontalTitleHolder))
            val tv_title1 = view.findViewById<TextView>(R.id.tv_title1)
            val ivBottom: View = view.findViewById<View>(R.id.ivBottom)
            tv_title1.text = currencyNo
            ivBottom.visibility = View.VISIBLE
            // Only this first header is clickable and shows the ivBottom marker; it opens the
            // currency popup.
            tv_title1.setOnClickListener {
                showJibiDialog(tv_title1, tv_title1)
            }
        }
        // The base currency goes first in currencyColumns, matching the first header. The per-currency
        // headers are appended in the same order as their entries.
        jibi?.let {
            currencyColumns.add(it)
        }

        accountResponseInfoList?.forEach {
            currencyColumns.add(it)
            // Inflated without a parent and then added, so each currency gets its own header with
            // no click handler.
            val view: View = LayoutInflater.from(this).inflate(R.layout.app_activity_account_money_detail_title, null)
            val tv_title1 = view.findViewById<TextView>(R.id.tv_title1)
            tv_title1.text = it.currencyNo
            findViewById<LinearLayout>(R.id.llHorizontalTitleHolder).addView(view)
        }

        // The field whose fieldId is "0" is removed from the caller's list, so it never becomes a
        // row; only the first match is taken.
        for (bean in tradeListSetBeanList) {
            if ("0".equals(bean.fieldId)){
                _mainCurrency = bean
                break
            }
        }
        if (_mainCurrency != null){
            tradeListSetBeanList.remove(_mainCurrency)
        }

        tradeListSetBeanList.forEach {

            // Every row shares the same currencyColumns, so all rows show the same currency columns in
            // the same order as the title headers.
            list?.add(LineData(it, currencyColumns, jibi))
        }
        // A full refresh is needed because both the row count and the columns can change.
        adapter?.notifyDataSetChanged()
    }

    //选择币种
    private fun showJibiDialog(parent: View, tv_title1: TextView) {
        // Builds a currency popup with three options; the option at index i (0 USD, 1 HKD, 2 RMB)
        // is passed to BizhongFundHelper.setType.
        val window = AccessPopupWindow(this)
        val list: MutableList<String> = mutableListOf<String>()
        list.add(this.getString(R.string.orderpage_jibi) + "-USD")
        list.add(this.getString(R.string.orderpage_jibi) + "-HKD")
        list.add(this.getString(R.string.orderpage_jibi) + "-RMB")

        for (i in 0..list.size-1) {
            val optionView = TextView(this)
            optionView.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Options are at least as wide as the anchor view, as measured in its last layout
            // pass.
            optionView.minWidth = parent.measuredWidth
            optionView.setPadding(
                DensityUtil.dp2px(
                    this,
                    10f
                ), DensityUtil.dp2px(this, 8f), DensityUtil.dp2px(this, 10f), DensityUtil.dp2px(
                    this,
                    8f
                )
            )
            optionView.text = list.get(i)
            //判断被选中的
            if (tv_title1.text == optionView.text) {
                optionView.setTextColor(Color.parseColor("#FF3599FF"))
            } else {
                optionView.setTextColor(
                    this.getResources().getColor(
                        R.color.colorGray_333333
                    )
                )
            }
            optionView.gravity = Gravity.CENTER
            optionView.textSize = 14f

            optionView.setOnClickListener(View.OnClickListener {
                if (Global.isLogin || Global.isStockLogin) {
                    // The header text changes only when a futures or stock login is active;
                    // setType and dismiss run in every case.
                    tv_title1.text = list.get(i)
                }
                BizhongFundHelper.setType(i, this)
                window.dismiss()
            })
            window.addData(optionView);
        }
        window.showPopupWindow(tv_title1)
    }

    private fun showAccountDialog(parent: View, tv_title1: TextView) {
        // Lists one entry for each logged-in account with a non-empty account string, in the order
        // futures, stock, unified.
        val window = AccessPopupWindow(this)
        val list: MutableList<String> = mutableListOf<String>()
        if (Global.isLogin && !TextUtils.isEmpty(Global.userAccount)){
            list.add(this.getString(R.string.account_fa) + Global.userAccount)
        }
        if (Global.isStockLogin && !TextUtils.isEmpty(Global.stockUserAccount)){
            list.add(this.getString(R.string.account_sa) + Global.stockUserAccount)
        }
        if (Global.isUnifiedLogin && !TextUtils.isEmpty(Global.unifiedUserAccount)){
            list.add(this.getString(R.string.account_ia) + Global.unifiedUserAccount)
        }

        for (i in 0..list.size-1) {
            val optionView = TextView(this)
            optionView.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            optionView.minWidth = parent.measuredWidth
            optionView.setPadding(
                DensityUtil.dp2px(this, 10f),
                DensityUtil.dp2px(this, 8f),
                DensityUtil.dp2px(this, 10f),
                DensityUtil.dp2px(this, 8f)
            )
            optionView.text = list.get(i)
            //判断被选中的
            if (findViewById<TextView>(R.id.tvAccount).text.toString() == list.get(i)) {
                optionView.setTextColor(this.getResources().getColor(R.color.new_text_optional))
            } else {
                optionView.setTextColor(
                    this.getResources().getColor(
                        R.color.colorGray_333333
                    )
                )
            }
            optionView.gravity = Gravity.CENTER
            optionView.textSize = 14f
            optionView.setOnClickListener(View.OnClickListener {
                tv_title1.text = list.get(i)
                // A switch happens only when there are two or more entries; with one entry only
                // the label is rewritten. Labels are matched by prefix, account_fa first, then
                // account_ia, and anything else is treated as stock; for example, choosing the
                // account_sa entry stores HOLDER_FRAGMENT_TYPE_INTERNATIONAL_STOCK and rebinds.
                if (list.size > 1) {
                    if (list.get(i).contains(this.getString(R.string.account_fa))) {
                        intent.putExtra(AccountTabFragment.HOLDER_FRAGMENT_TYPE_KEY, AccountTabFragment.HOLDER_FRAGMENT_TYPE_INTERNATIONAL_FUTURES)
                        setAccountByLoginType()
                    } else if (list.get(i).contains(this.getString(R.string.account_ia))) {
                        intent.putExtra(AccountTabFragment.HOLDER_FRAGMENT_TYPE_KEY, AccountTabFragment.HOLDER_FRAGMENT_TYPE_ZONGHE)
                        setAccountByLoginType()
                    } else {
                        intent.putExtra(AccountTabFragment.HOLDER_FRAGMENT_TYPE_KEY, AccountTabFragment.HOLDER_FRAGMENT_TYPE_INTERNATIONAL_STOCK)
                        setAccountByLoginType()
                    }
                }
                window.dismiss()
            })
            window.addData(optionView);
        }
        window.showPopupWindow(tv_title1)
    }

    /**
     * Registers with each trading feed and with its floating-profit object, since update reads
     * lists from both; the market feeds are fetched again if still null.
     */
    override fun onStart() {
        super.onStart()
        unifiedTraderDataFeed?.addObserver(this)
        unifiedTraderDataFeed?.getUnifiedFloatingProfit()?.addObserver(this)
        traderDataFeed?.addObserver(this)
        traderDataFeed?.getFloatingProfit()?.addObserver(this)
        chinaFuturesTradeDataFeed?.addObserver(this)
        chinaFuturesTradeDataFeed?.getFloatingProfit()?.addObserver(this)
        stockTraderDataFeed?.addObserver(this)
        stockTraderDataFeed?.getFloatingProfit()?.addObserver(this)

        if (marketDataFeed == null){
            marketDataFeed = MarketDataFeedFactory.getInstances()
        }
        marketDataFeed?.addObserver(this)
        if (stockMarketDataFeed == null){
            stockMarketDataFeed = StockMarketDataFeedFactory.getInstances()
        }
        stockMarketDataFeed?.addObserver(this)
    }

    /**
     * Mirrors onStart, so no feed calls update while the activity is stopped.
     */
    override fun onStop() {
        super.onStop()
        unifiedTraderDataFeed?.deleteObserver(this)
        unifiedTraderDataFeed?.getUnifiedFloatingProfit()?.deleteObserver(this)
        traderDataFeed?.deleteObserver(this)
        traderDataFeed?.getFloatingProfit()?.deleteObserver(this)
        chinaFuturesTradeDataFeed?.deleteObserver(this)
        chinaFuturesTradeDataFeed?.getFloatingProfit()?.deleteObserver(this)
        stockTraderDataFeed?.deleteObserver(this)
        stockTraderDataFeed?.getFloatingProfit()?.deleteObserver(this)

        if (marketDataFeed == null){
            marketDataFeed = MarketDataFeedFactory.getInstances()
        }
        marketDataFeed?.deleteObserver(this)
        if (stockMarketDataFeed == null){
            stockMarketDataFeed = StockMarketDataFeedFactory.getInstances()
        }
        stockMarketDataFeed?.deleteObserver(this)
    }

    /**
     * For each handled tag, it copies the feed's list into a new list, or posts an empty list when
     * the source is null, and posts it. postValue may be called from any thread and the observer
     * runs on the main thread. For example, tag 207 with a null zijinList posts an empty list, so
     * generateWholeList shows empty unless a base entry exists.
     */
    override fun update(o: java.util.Observable?, arg: Any?) {
        if (arg is TraderTag) {
            if (arg.mType == 207){
                val futuresZijinList: List<AccountResponseInfo>? = traderDataFeed?.getFloatingProfit()?.zijinList
                var zijinList: MutableList<AccountResponseInfo> = mutableListOf()
                if (futuresZijinList != null){
                    zijinList.addAll(futuresZijinList)
                }
                viewModel?.internationalFuturesFundListLiveData?.postValue(zijinList)
            }
            if (arg.mType == 507){
                // Unlike the other tags, this one produces CfFundsResponceInfo.RequestDataBean
                // items, hence the separate LiveData type.
                val cfZiJinList = chinaFuturesTradeDataFeed?.getFloatingProfit()?.getZijinList()
                val cfFundList1: MutableList<CfFundsResponceInfo.RequestDataBean> = mutableListOf()
                if (cfZiJinList != null){
                    cfFundList1.addAll(cfZiJinList)
                }

                viewModel?.chinaFuturesFundListLiveData?.postValue(cfFundList1)
            }
            if (arg.mType == 307){
                val ziJinList: List<AccountResponseInfo>? = stockTraderDataFeed?.getFloatingProfit()?.getZijinList()
                var zijinList: MutableList<AccountResponseInfo> = mutableListOf()
                if (ziJinList != null){
                    zijinList.addAll(ziJinList)
                }
                viewModel?.internationalStockZijiListLiveData?.postValue(zijinList)
            }
            if (arg.mType == 610){
                val internationalFuturesFundList = unifiedTraderDataFeed?.getUnifiedFloatingProfit()?.fundList
                var fundList: MutableList<AccountResponseInfo> = mutableListOf()
                if (internationalFuturesFundList != null){
                    fundList.addAll(internationalFuturesFundList)
                }
                viewModel?.unifiedFundListLiveData?.postValue(fundList)
            }
        }
    }

    private fun delayComputeDisplay() {
        // 200 ms after the call, computeDisplay runs on the RecyclerView's message queue.
        findViewById<RecyclerView>(R.id.rvView).postDelayed(Runnable { computeDisplay() }, 200)
    }

    /**
     * Widens the visible range by showOffset on both sides and triggers updateDisplayList only
     * when a bound has moved.
     */
    private fun computeDisplay() {
        if (list == null) {
            return
        }

        var newPosition = 0
        // This local shadows the field; the field is written only through this.lastItemPosition
        // below.
        val lastItemPosition: Int = manager!!.findLastVisibleItemPosition()
        // For example, with 50 rows and last visible 10, 40 > 20 gives 30; with 25 rows and last
        // visible 10, 15 ≤ 20 gives 10 + 15 = 25, the list end. A value of 0 takes the whole list.
        if (lastItemPosition == 0){
            newPosition = list!!.size
        }else{
            newPosition = if ((list!!.size - lastItemPosition) > showOffset){
                lastItemPosition+ showOffset
            }else{
                lastItemPosition + (list!!.size - lastItemPosition)
            }
        }
        if (newPosition != this.lastItemPosition) {
            updateDisplay = true
            this.lastItemPosition = newPosition
        }

        val firstItemPosition = manager!!.findFirstVisibleItemPosition()
        // For example, first visible 30 gives 10, and anything up to 20 clamps to 0.
        newPosition = if (firstItemPosition > showOffset){
            firstItemPosition - showOffset
        }else{
            0
        }
        if (newPosition != this.firstItemPosition) {
            updateDisplay = true
            this.firstItemPosition = newPosition
        }
        updateDisplayList()
    }

    /**
     * Copies the rows from firstItemPosition up to, but not including, lastItemPosition, then
     * refreshes the adapter.
     */
    private fun updateDisplayList() {
        if (updateDisplay) {
            updateDisplay = false
            displayList.clear()
            run {
                var idx = firstItemPosition
                while (idx < lastItemPosition) {
                    val list = list!![idx++]
                    displayList.add(list)
                }
            }
            adapter?.notifyDataSetChanged()
        }
    }

    private fun updateDisplayListData() {
        if (displayList.isEmpty()) {
            return
        }
    }

    // 判断某个位置上的item是否在显示范围内
    fun isDisplay(position: Int): Boolean {
        return (firstItemPosition <= position) && (lastItemPosition >= position)
    }

    /**
     * When the currency change event is delivered on the main thread, every list is read again and
     * posted through getAllData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBiZhongChanged(event: BizhongFundHelper.EventBiZhongChanged){
        getAllData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sends the type from the intent at destroy time, which reflects any switch made in the
        // account popup.
        val loginType = intent.getIntExtra(AccountTabFragment.HOLDER_FRAGMENT_TYPE_KEY, 1)
        EventBus.getDefault().post(BizhongFundHelper.EventAccountChanged(loginType))
    }

    /**
     * Holds one LiveData per account type; update posts into them, and only the one for the
     * current type is observed by the activity.
     */
    class VM : ViewModel(){
        val VariableLiveData: WithPullRefreshStateLiveData<DataState<AccountMoneyDetailModel>> by lazy{
            WithPullRefreshStateLiveData<DataState<AccountMoneyDetailModel>>()
        }

        /**
         * 统一帐户币种金额
         */
        val unifiedFundListLiveData: MutableLiveData<List<AccountResponseInfo>> by lazy{
            MutableLiveData<List<AccountResponseInfo>>()
        }

        /**
         * 国际期货币种金额
         */
        val internationalFuturesFundListLiveData: MutableLiveData<List<AccountResponseInfo>> by lazy {
            MutableLiveData<List<AccountResponseInfo>>()
        }

        val internationalStockZijiListLiveData: MutableLiveData<List<AccountResponseInfo>> by lazy {
            MutableLiveData<List<AccountResponseInfo>>()
        }

        /**
         * Holds a different element type from the other three, so its values cannot go through
         * generateWholeList as they stand.
         */
        val chinaFuturesFundListLiveData: MutableLiveData<List<CfFundsResponceInfo.RequestDataBean>> by lazy {
            MutableLiveData<List<CfFundsResponceInfo.RequestDataBean>>()
        }

        fun loadData(param: Map<String, Any>, pullToRefresh: Boolean) {

        }
    }

}
