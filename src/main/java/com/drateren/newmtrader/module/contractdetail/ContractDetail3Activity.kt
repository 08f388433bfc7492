/*
 * Shows one stock or futures contract on a ViewPager2 with MagicIndicator tabs (quotes, margin
 * lending, financials, profile) and keeps its quote current. The contract is read from
 * Global.gContractInfoList at Global.gContractInfoIndex, or arrives from prev/next taps and
 * EventBus events. It goes through VM.contractInfoLiveData into afterGetContractInfo, which fills
 * the header and calls reqMarket. Quotes come from a scheduled job when
 * AccessConfig.isMarketTimerOn is set, and otherwise from the feed observers registered between
 * onResume and onPause. Only quotes that decideIfMcChanged reports as new reach mcLiveData.
 * bottomBtnsLiveData and landscapeLiveData decide which order fragments, bars and swipe behaviour
 * are active.
 */
package com.drateren.newmtrader.module.contractdetail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider

import com.dalverix.android.common.base.AccessConfig
import com.dalverix.android.common.base.AccessJobManager
import com.dalverix.android.common.base.AccessSingleJob
import com.dalverix.android.common.base.BaseActivity
import com.dalverix.android.common.base.Global
import com.dalverix.android.common.business.RxJavaHttpApi
import com.dalverix.android.common.business.jsonbean.BaseBean2
import com.dalverix.android.common.business.market.DisplayMarketUtils
import com.dalverix.android.common.business.market.MarketUtils
import com.dalverix.android.common.business.trade.TradeUtil
import com.dalverix.android.common.businessmodel.beans.ContractDetail3Model
import com.dalverix.android.common.businessmodel.beans.ContractInfo
import com.dalverix.android.common.businessmodel.beans.DelayMarketInfo
import com.dalverix.android.common.businessmodel.beans.GetStopPaiModel
import com.dalverix.android.common.businessmodel.beans.MarketContract
import com.dalverix.android.common.db.beandao.RecentBrowseDao
import com.dalverix.android.common.db.manager.AccessDbManager
import com.dalverix.android.common.event.BackEvent
import com.dalverix.android.common.event.CheckTradeLoginEvent
import com.dalverix.android.common.event.EventBusUtil
import com.dalverix.android.common.firebase_analytics.FirebaseAnalyticsContent
import com.dalverix.android.common.firebase_analytics.FirebaseAnalyticsInstance
import com.dalverix.android.common.http.RetrofitGenerator
import com.dalverix.android.common.language.LanguagesManager
import com.dalverix.android.common.socketserver.market.future.interfuture.DelayMarketDataFeed
import com.dalverix.android.common.socketserver.market.future.interfuture.DelayMarketDataFeedFactory
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeed
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeedFactory
import com.dalverix.android.common.socketserver.market.stock.interstock.StockDelayMarketDataFeed
import com.dalverix.android.common.socketserver.market.stock.interstock.StockDelayMarketDataFeedFactory
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeed
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeedFactory
import com.dalverix.android.common.utils.ActivityUtils
import com.dalverix.android.common.utils.CommonUtils
import com.dalverix.android.common.utils.DensityUtil
import com.dalverix.android.common.utils.LogUtils
import com.dalverix.android.common.utils.PermissionUtils
import com.dalverix.android.common.utils.StringUtils
import com.dalverix.android.common.utils.ThemeChangeUtil
import com.dalverix.android.common.utils.WordUtils
import com.dalverix.android.common.view.popup.LandKlineInfoSelPop
import com.dalverix.android.common.view.popup.ScreenShotPopup
import com.dalverix.android.search.mvvm.view.activity.SearchActivity
import com.anwen.android.widget.magicindicator.MagicIndicator
import com.anwen.android.widget.magicindicator.buildins.UIUtil
import com.anwen.android.widget.magicindicator.buildins.commonnavigator.CommonNavigator
import com.anwen.android.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.anwen.android.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import com.anwen.android.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.anwen.android.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import com.gyf.immersionbar.ImmersionBar
import com.jakewharton.rxbinding2.view.RxView
import com.drateren.arouter.Router
import com.drateren.arouter.launchActivity
import com.drateren.beans.MarketConst
import com.drateren.beans.MarketInfo
import com.drateren.livedata.DataState
import com.drateren.livedata.GlobalViewConfig
import com.drateren.livedata.WithPullRefreshStateLiveData
import com.drateren.newmtrader.R
import com.drateren.newmtrader.customview.CyclePopupWindow
import com.drateren.newmtrader.customview.ScaleTransitionPagerTitleView
import com.drateren.newmtrader.fragment.PointOrderTabFragment
import com.drateren.newmtrader.fragment.TraditionOrderTabFragment
import com.drateren.newmtrader.module.contractdetail.agentwebview.AgentWebViewFragment
import com.drateren.newmtrader.module.contractdetail.agentwebview.VasSonicFragment
import com.drateren.newmtrader.module.contractdetail.viewholder.FolderDetailsViewHolder

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.app_activity_contract_detail3.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 行情，简况，财务，F10等 容器页
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/shell/ContractDetail3Activity")
class ContractDetail3Activity : BaseActivity(), GlobalViewConfig.Viewpager2TitleFragmentProvider {

    /**
     * Created on the first landscape tap on ll_container and reused after that. GetInfoEvent
     * dismisses it once a contract is picked.
     */
    private var infoSelPop: LandKlineInfoSelPop? = null// 横屏时选择合约

    /**
     * The four feeds are fetched in initData, registered in onResume and removed in onPause.
     * reqMarket sends requests only through marketDataFeed and stockMarketDataFeed.
     */
    private var marketDataFeed: MarketDataFeed? = null
    private var stockMarketDataFeed: StockMarketDataFeed? = null
    private var delayMarketDataFeed: DelayMarketDataFeed? = null
    private var stockDelayMarketDataFeed: StockDelayMarketDataFeed? = null
    private var tab2Fragment: Fragment? = null
    /**
     * Typed as Fragment but always holds a PointOrderTabFragment, and showTraditionBuyFragment
     * casts it. Like traditionTabFragment, it is added to flTraditionBuyHolder once and after that
     * is only shown or hidden.
     */
    private var pointorderTabFragment: Fragment? = null
    private var traditionTabFragment: TraditionOrderTabFragment? = null
    /**
     * Holds 4 or 1. With 4 and AccessConfig.securitiesLoan off, the pager adapter reports 3 pages.
     * initView sets it to 1 for margin-list entry, and decideSupportNewUi switches it according to
     * the contract type.
     */
    private var lastTabCount = 4//4个tab，还是1个
    /**
     * Starts at -1 so that the first onPageSelected, normally for page 0, still logs an event.
     * Reselecting the same page logs nothing.
     */
    var viewPagerPosition = -1//避免重复打点
    private var screenShotPopup: ScreenShotPopup? = null//截图分享的弹窗
    /**
     * Read from the "from" extra in initData. EventMainBack finishes the screen only when it is
     * non-null, and the value "OptionalDialog" also sets fromOptionDialog.
     */
    private var from: String? = null
    private var lastMarketContract: MarketContract? = null

    private var fromMarinableList = false // 从融资融券中的 合约列表进来
    private var backToPage: String? = null // 从融资页面回到交易页面
    /**
     * Built on the first tv_kline_switch tap and reused by every later tap.
     */
    private var cyclePopupWindow: CyclePopupWindow? = null
    private var fromOptionDialog = false //从自选股对话框跳转过来
    var lastSelectType: String? = null

    override fun layoutId(): Int {
        return R.layout.app_activity_contract_detail3
    }

    /////////////////////////////  data  ///////////////////////////////////////////////////////////
    lateinit var viewModel: VM

    /**
     * Obtained through ViewModelProvider, so its fields and LiveData survive rotation. The
     * activity writes contractInfo and mc directly and then posts to the matching LiveData, so
     * observers read the same objects. The two network methods post Loading first, then Success or
     * Error.
     */
    class VM : ViewModel() {
        val contractDetail3LiveData: WithPullRefreshStateLiveData<DataState<ContractDetail3Model>> by lazy { WithPullRefreshStateLiveData() }
        var contractInfo: ContractInfo? = null
        var mc: MarketContract? = null
        /**
         * Starts as null. Every assignment to mc in the activity is followed by a postValue of mc.
         */
        val mcLiveData: MutableLiveData<MarketContract> by lazy { MutableLiveData<MarketContract>(null) }
        val landscapeLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData(false) }
        /**
         * The observer in initData handles four values. 0 shows the time-sharing switch, 1 shows
         * the K-line switch, and both hide the order fragments. 2 opens the traditional order
         * fragment and 3 opens the point-order fragment. Any other value is ignored.
         */
        val bottomBtnsLiveData: MutableLiveData<Int> by lazy { MutableLiveData(0) }

        // 2 传统下单  3 点差下单
        var tabIndex = -1
        /**
         * Set to 2 or 3 when an order fragment opens, or copied from Global.gBottomTradeTabIndex
         * when the screen comes from the optional dialog. The activity exposes it through its
         * read-only bottomTradeTabIndex property.
         */
        var bottomTradeTabIndex = 0
        /**
         * Receives true after the time cycle toggles. After the refresh button in landscape it
         * receives true or false according to isShowFenshi, and it receives false after a K-line
         * cycle is chosen in CyclePopupWindow.
         */
        val timeOrKlineNeedRefreshLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData(false) }
        val getStopPaiLiveData: WithPullRefreshStateLiveData<DataState<GetStopPaiModel>> by lazy { WithPullRefreshStateLiveData() }
        /**
         * Its observer calls reqMarket for any value. Because the LiveData starts with false,
         * reqMarket also runs once when the activity first becomes active.
         */
        val needRefreshStateLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData(false) }

        /**
         * Has no initial value, so nothing reaches the observer until a contract is posted. All
         * contract switches (prev/next, events, setContractInfo) go through this LiveData.
         */
        val contractInfoLiveData: MutableLiveData<ContractInfo> by lazy { MutableLiveData<ContractInfo>() }

        /**
         * pullToRefresh is set before Loading is posted, so an observer can already read it when
         * Loading arrives. postValue lets the Retrofit callbacks run on any thread.
         */
        fun loadData(param: Map<String, Any?>, pullToRefresh: Boolean) {
            contractDetail3LiveData.pullToRefresh = pullToRefresh
            contractDetail3LiveData.postValue(DataState.Loading())
            RetrofitGenerator.generator(RxJavaHttpApi::class.java)
                .contractDetail3(param)
                .subscribe({ contractDetail3Model: ContractDetail3Model ->
                    contractDetail3LiveData.postValue(DataState.Success(contractDetail3Model, null))
                }) { e: Throwable? -> contractDetail3LiveData.postValue(DataState.Error(e)) }
        }

        /**
         * A response whose bean or data is null still ends as Success, with null data. The
         * observer in initData ignores that case.
         */
        fun getStopPai(param: Map<String, Any?>, pullToRefresh: Boolean) {
            getStopPaiLiveData.pullToRefresh = pullToRefresh
            getStopPaiLiveData.postValue(DataState.Loading())
            RetrofitGenerator.generator(RxJavaHttpApi::class.java)
                .getStopPai(param)
                .subscribe({ bean: BaseBean2<GetStopPaiModel?>? -> getStopPaiLiveData.postValue(DataState.Success(bean?.data, null)) }) { e: Throwable? -> getStopPaiLiveData.postValue(DataState.Error(e)) }
        }
    }

    /**
     * viewModel and the two intent flags must be set before loadPage. initView reads
     * fromMarinableList, and the listeners and observers it installs use viewModel.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(VM::class.java)
        fromMarinableList = intent.getBooleanExtra(KEY_FROM_MARINABLE_LIST, false) // 从融资融券中的 合约列表进来
        backToPage = intent.getStringExtra(KEY_BACK_TO_PAGE) // 从融资页面回到交易页面
        loadPage()
    }

    /**
     * Updates both margin flags on an already-built screen without rebuilding the pager. A changed
     * fromMarinableList therefore only affects later calls to provideFragment,
     * provideIndicatorTitle and decideSupportNewUi. Only a non-empty backToPage acts right away,
     * through goToMargin.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        fromMarinableList = intent?.getBooleanExtra(KEY_FROM_MARINABLE_LIST, false)!! // 从融资融券中的 合约列表进来
        backToPage = intent.getStringExtra(KEY_BACK_TO_PAGE) // 从融资页面回到交易页面
        if (!CommonUtils.isEmpty(backToPage))//只有两个值  traditionorder  和 pointorder
            goToMargin()
    }

    /**
     * Selects page 1, which is the margin fragment when securitiesLoan is on (provideFragment),
     * and hides navigation, share, search and the tab bar. For the two known backToPage values it
     * posts 0, which makes the bottomBtns observer hide both order fragments.
     */
    private fun goToMargin() {
        //去融资页面
        magicIndicator!!.setCurrentItem(1, false)
        rl_prev!!.visibility = View.GONE
        rl_next!!.visibility = View.GONE
        iv_share!!.visibility = View.GONE
        iv_share2!!.visibility = View.GONE
        iv_search!!.visibility = View.GONE
        magicIndicator!!.visibility = View.GONE
        if ("traditionorder" == backToPage || "pointorder" == backToPage) {
            viewModel.bottomBtnsLiveData.postValue(0)
        }
    }

    /**
     * Undoes goToMargin. It posts 2 or 3 to reopen the order fragment named by backToPage, returns
     * to page 0 and shows the hidden controls again. Both callers clear backToPage afterwards, so
     * the next back press takes the normal path.
     */
    private fun backFromMargin() {
        // 返回下单页面
        if ("traditionorder" == backToPage) {
            viewModel.bottomBtnsLiveData.postValue(2)
        } else if ("pointorder" == backToPage) {
            viewModel.bottomBtnsLiveData.postValue(3)
        }
        magicIndicator!!.setCurrentItem(0, false)
        rl_prev!!.visibility = View.VISIBLE
        rl_next!!.visibility = View.VISIBLE
        iv_share!!.visibility = View.VISIBLE
        iv_share2!!.visibility = View.VISIBLE
        iv_search!!.visibility = View.VISIBLE
        magicIndicator!!.visibility = View.VISIBLE
    }

    /////////////////////////////  view  ///////////////////////////////////////////////////////////

    private fun loadPage() {
        // initView runs first because the observers installed by initData write to viewPager and
        // magicIndicator, which initView has already set up.
        initView()
        initData()
        loadData(true)
    }

    private fun initView() {
        initTitle()
        initViewPager()
        // Margin-list entry leaves a single margin page, which provideFragment supplies for every
        // position, so prev/next, share, search and the tab bar are hidden.
        if (fromMarinableList) {
            rl_prev!!.visibility = View.GONE
            rl_next!!.visibility = View.GONE
            iv_share!!.visibility = View.GONE
            iv_share2!!.visibility = View.GONE
            iv_search!!.visibility = View.GONE
            lastTabCount = 1
            magicIndicator!!.visibility = View.GONE
            // 如果是从融资融券中的 合约列表进来的，就隐藏Magic_indicator
        }
        dealClick()
    }

    private fun initViewPager() {
        // getItemCount reads lastTabCount on every call. For example, lastTabCount 4 with
        // securitiesLoan on gives 4 pages, 4 with it off gives 3 pages, and 1 gives a single page.
        viewPager!!.adapter = object : FragmentStateAdapter(this) {
            // Four tabs hold the margin page only with securities lending (provideFragment).
            override fun getItemCount(): Int = if (lastTabCount == 4 && !AccessConfig.securitiesLoan) 3 else lastTabCount
            override fun createFragment(position: Int): Fragment = provideFragment(position)
        }
        viewPager!!.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Logs an analytics event carrying the contract number for positions 0 to 2. Position
            // 3 logs nothing.
            override fun onPageSelected(position: Int) { //打点
                if (viewPagerPosition != position) {
                    viewPagerPosition = position
                    val bundle = Bundle()
                    bundle.putString("id", viewModel.contractInfo!!.contractNo)
                    when (position) {
                        0 -> FirebaseAnalyticsInstance.logEvent("c_m_page", bundle)
                        1 -> FirebaseAnalyticsInstance.logEvent("c_financial_page", bundle)
                        2 -> FirebaseAnalyticsInstance.logEvent("c_profile_page", bundle)
                    }
                }
            }
        })

        // After 500 ms on the main thread, the pager starts keeping up to four pages off screen.
        // AutoDispose drops the timer if the activity is destroyed first.
        Observable.timer(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe {
                viewPager!!.offscreenPageLimit = 4 //各个tab预加载
            }

        // Adjust mode spreads the titles across the width. IndicatorAdapter takes its count from
        // the pager adapter and its titles from provideIndicatorTitle. The final
        // notifyDataSetChanged rebuilds the titles once the adapter and the navigator are
        // attached.
        val commonNavigator = CommonNavigator(this)
        commonNavigator.setAdjustMode(true)
        commonNavigator.adapter = IndicatorAdapter(viewPager, magicIndicator, this)
        magicIndicator!!.navigator = commonNavigator
        GlobalViewConfig.bind(magicIndicator!!, viewPager!!)
        (magicIndicator!!.navigator as? CommonNavigator)?.adapter?.notifyDataSetChanged()
    }

    /**
     * Called by the pager adapter, and each call builds a new fragment. In margin-list mode every
     * position gets a MarginStandaloneFragment flagged with KEY_FROM_MARINABLE_LIST. Otherwise the
     * order must match provideIndicatorTitle. With securitiesLoan, 0 is quotes, 1 margin, 2
     * financials and 3 profile. Without it, 0 is quotes, 1 financials and 2 profile. Only the
     * CompanyPropertyFragment and VasSonicFragment pages receive the clickTime bundle.
     */
    override fun provideFragment(position: Int): Fragment {
        if (fromMarinableList) {//从融资融券直接进来，只显示融资页
            val fragment = MarginStandaloneFragment()
            fragment.arguments = Bundle()
            fragment.arguments?.putBoolean(KEY_FROM_MARINABLE_LIST, true)
        return fragment
        } else {
            val bundle = Bundle()
            bundle.putLong("clickTime", System.currentTimeMillis())
            return if (AccessConfig.securitiesLoan) {
                when(position){
                0 -> MarketQuotationsFragment()
                1 -> MarginStandaloneFragment()
                2 -> {
                    bundle.putString(AgentWebViewFragment.FROM_TYPE, CompanyPropertyFragment.TYPE_CAIWU)
                    CompanyPropertyFragment.create(bundle)
                }
                3 -> {
                    bundle.putString(AgentWebViewFragment.FROM_TYPE, CompanyPropertyFragment.TYPE_JIANJIE)
                    CompanyPropertyFragment.create(bundle)
                }
                else -> VasSonicFragment.create(bundle)
            }
           } else {
                when(position){
                  0 -> MarketQuotationsFragment()
                  1 -> {
                    bundle.putString(AgentWebViewFragment.FROM_TYPE, CompanyPropertyFragment.TYPE_CAIWU)
                    CompanyPropertyFragment.create(bundle)
                }
                2 -> {
                    bundle.putString(AgentWebViewFragment.FROM_TYPE, CompanyPropertyFragment.TYPE_JIANJIE)
                    CompanyPropertyFragment.create(bundle)
                }
                else -> VasSonicFragment.create(bundle)
            }
            }
        }
    }

    /**
     * Titles must line up with provideFragment. For example, with securitiesLoan off, index 1
     * gives the caiwu title, matching the TYPE_CAIWU CompanyPropertyFragment at position 1. Every
     * index past the listed ones gets the jiankuang title.
     */
    override fun provideIndicatorTitle(index: Int): CharSequence {
        if (fromMarinableList) {
            return getText(R.string.app_stock_f10_rongquan) // 融资页面 {显示 融资融券}
        }else{
            //行情，融资融券，财务，简况
            if (AccessConfig.securitiesLoan) {
                return when(index){
                  0 -> getText(R.string.app_stock_f10_hangqing)
                  1 -> getText(R.string.app_stock_f10_rongquan)
                  2 -> getText(R.string.app_stock_f10_caiwu)
                  else -> getText(R.string.app_stock_f10_jiankuang) }
            } else {
                //行情，财务，简况
                return when (index) {
                  0 -> getText(R.string.app_stock_f10_hangqing)
                  1 -> getText(R.string.app_stock_f10_caiwu)
                  else -> getText(R.string.app_stock_f10_jiankuang) }
            }
        }
    }

    /**
     * Applies theme colours and drawables to the landscape header controls. setBounds is required
     * because setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws with the
     * drawable's own bounds.
     */
    private fun initTitle() {
        tv_time_switch!!.setTextColor(ThemeChangeUtil.getColor("base_text_color", true))
        tv_kline_switch!!.setTextColor(ThemeChangeUtil.getColor("base_text_color", true))
        val drawable = ThemeChangeUtil.getDrawable("icon_kline_datesel", true)
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()) //设置边界
        tv_time_switch!!.setCompoundDrawables(null, null, drawable, null)
        tv_kline_switch!!.setCompoundDrawables(null, null, drawable, null)
        iv_refresh!!.setImageDrawable(ThemeChangeUtil.getDrawable("icon_refresh", true))
    }

    private fun dealClick() {
        // The back arrow has three steps in priority order: leave landscape first, then return
        // from the margin page if backToPage is set, and only then finish.
        iv_back!!.setOnClickListener {
            when {
                requestedOrientation == SCREEN_ORIENTATION_LANDSCAPE -> {
                    requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
                }
                !CommonUtils.isEmpty(backToPage) -> {
                    backFromMargin()
                    backToPage = null
                }
                else -> {
                    finish()
                }
            }
        }
        // Delegates so that both back arrows share the same three-step logic.
        iv_back2!!.setOnClickListener { iv_back!!.performClick() }

        //时间选择切换 全屏的K线
        tv_kline_switch!!.setOnClickListener {
            // The popup toggles. A tap while it is showing dismisses it, and it is shown at the
            // bottom only in landscape. In portrait a tap does nothing visible. The selection
            // listener is set again on every tap.
            if (cyclePopupWindow == null) {
                cyclePopupWindow = CyclePopupWindow(this, null, null, tv_kline_switch, null)
            }
            cyclePopupWindow?.isFocusable = true // 是否获得焦点
            cyclePopupWindow?.setTextColor()
            if (cyclePopupWindow?.isShowing == true) {
                cyclePopupWindow?.dismiss()
            } else if (requestedOrientation == SCREEN_ORIENTATION_LANDSCAPE) {
                cyclePopupWindow?.showAtLocation(tv_kline_switch, Gravity.BOTTOM, 0, 0)
            }  // 在底部显示
            cyclePopupWindow?.setmOnSelectOneListener {
                viewModel.timeOrKlineNeedRefreshLiveData.postValue(false)
            }
        }
        // Opens the contract picker over the shared Global.gContractInfoList, in landscape only.
        ll_container!!.setOnClickListener {
            if (requestedOrientation == SCREEN_ORIENTATION_LANDSCAPE) { // 横屏
                if (infoSelPop == null) {
                    infoSelPop = LandKlineInfoSelPop(this@ContractDetail3Activity, Global.gContractInfoList)
                }
                infoSelPop?.showAtLocation(tv_name, Gravity.LEFT or Gravity.BOTTOM, 0, 0)
            }
        }
        //分享截图
        iv_share2!!.setOnClickListener {
            // Logs a share event for pages 0 to 2 and then opens the screenshot popup anchored to
            // iv_back. The popup is created on first use.
            val bundle = Bundle()
            bundle.putString("id", viewModel.contractInfo!!.contractNo)
            if (viewPager!!.currentItem == 0) {
                FirebaseAnalyticsInstance.logEvent("s_m_page", bundle)
            } else if (viewPager!!.currentItem == 1) {
                FirebaseAnalyticsInstance.logEvent("s_financial_page", bundle)
            } else if (viewPager!!.currentItem == 2) {
                FirebaseAnalyticsInstance.logEvent("s_profile_page", bundle)
            }
            if (screenShotPopup == null)
                screenShotPopup = ScreenShotPopup(this)
            screenShotPopup?.showPopup(iv_back, null)
        }
        iv_share!!.setOnClickListener { iv_share2!!.performClick() }
        //到搜索页面
        iv_search!!.setOnClickListener { ActivityUtils.navigateTo(SearchActivity::class.java) }

        // 上一个，下一个合约
        rl_prev!!.setOnClickListener {
            // Steps to the previous contract in the shared global list and wraps around. For
            // example, with 5 entries and index 0 the index becomes 4. A one-entry list does
            // nothing. An entry with no contractNo or exchangeNo is skipped, but the global index
            // has already moved, so the next tap goes past it.
            if (Global.gContractInfoList.size == 1) return@setOnClickListener
            if (Global.gContractInfoIndex == 0) {
                Global.gContractInfoIndex = Global.gContractInfoList.size - 1
            } else {
                Global.gContractInfoIndex--
            }
            val contractInfo = Global.gContractInfoList[Global.gContractInfoIndex]
            if (contractInfo == null || CommonUtils.isEmpty(contractInfo.contractNo) || CommonUtils.isEmpty(contractInfo.exchangeNo)) {
                return@setOnClickListener
            } else {
                switchToHangqingIfInRongquan(contractInfo)
                setContractInfo(contractInfo)
                // setContractInfo only posts to contractInfoLiveData. This runnable is queued on
                // the main thread after that post, so defaultMc is meant to read the newly
                // selected contract.
                rl_prev!!.post {
                    viewModel.mc = defaultMc
                    viewModel.mcLiveData.postValue(viewModel.mc)
                }
            }
        }
        // Mirrors rl_prev in the other direction. For example, with 5 entries and index 4 the
        // index wraps to 0.
        rl_next!!.setOnClickListener {
            if (Global.gContractInfoList.size == 1) return@setOnClickListener
            if (Global.gContractInfoIndex == Global.gContractInfoList.size - 1) {
                Global.gContractInfoIndex = 0
            } else {
                Global.gContractInfoIndex++
            }
            val contractInfo = Global.gContractInfoList[Global.gContractInfoIndex]
            if (contractInfo == null || CommonUtils.isEmpty(contractInfo.contractNo) || CommonUtils.isEmpty(contractInfo.exchangeNo)) {
                return@setOnClickListener
            } else {
                switchToHangqingIfInRongquan(contractInfo)
                setContractInfo(contractInfo)
                rl_next!!.post {
                    viewModel.mc = defaultMc
                    viewModel.mcLiveData.postValue(viewModel.mc)
                }
            }
        }
        // Widens the tap area of both arrow containers by 40 dp, converted to pixels for this
        // screen.
        GlobalViewConfig.expandClickAreaMultiChild(rl_prev!!, DensityUtil.dp2px(this, 40f))
        GlobalViewConfig.expandClickAreaMultiChild(rl_next!!, DensityUtil.dp2px(this, 40f))

        // At most one toggle per second, and only in landscape. TIME and DAYS_TIME switch with
        // each other, and gTimeKlineCycle follows. Any other cycle is left alone, but the labels
        // are still redrawn and a refresh is still signalled.
        addDisposable(RxView.clicks(tv_time_switch!!).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            if (requestedOrientation != SCREEN_ORIENTATION_LANDSCAPE) return@subscribe
            if (Global.gTimeCycle == MarketConst.TIME) {
                Global.gTimeCycle = MarketConst.DAYS_TIME // 日分时
                Global.gTimeKlineCycle = MarketConst.DAYS_TIME
            } else if (Global.gTimeCycle == MarketConst.DAYS_TIME) {
                Global.gTimeCycle = MarketConst.TIME  // 分时
                Global.gTimeKlineCycle = MarketConst.TIME
            }
            specialSetText()
            viewModel.timeOrKlineNeedRefreshLiveData.postValue(true)
        })

        // At most one refresh per two seconds. The icon spins and is restored 2000 ms later. The
        // null check covers a view that is gone by then. In landscape the refresh signal is true
        // while isShowFenshi holds and false otherwise.
        addDisposable(RxView.clicks(iv_refresh!!).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            iv_refresh!!.setImageResource(R.mipmap.load)
            val animation: Animation = AnimationUtils.loadAnimation(this, R.anim.anim_refresh_rotate)
            iv_refresh!!.startAnimation(animation)
            //停止转动
            iv_refresh!!.postDelayed(Runnable {
                if (iv_refresh != null)
                    iv_refresh!!.setImageDrawable(ThemeChangeUtil.getDrawable("icon_refresh", true))
            }, 2000)
            reqMarket()
            if (this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (MarketQuotationsFragment.BottomButtonsManager.isShowFenshi()) {
                    viewModel.timeOrKlineNeedRefreshLiveData.postValue(true)
                } else {
                    viewModel.timeOrKlineNeedRefreshLiveData.postValue(false)
                }
            }
        })
    }

    /**
     * Runs before setContractInfo so the page is checked against the contract about to be shown.
     * The margin page falls back to quotes for a contract that cannot be margined by
     * PermissionUtils.isMarginAbleByHK. Any later page falls back to quotes when the contract has
     * no F10 folder info.
     */
    private fun switchToHangqingIfInRongquan(contractInfo: ContractInfo) {
        if (viewPager!!.currentItem == 1) {
            //融资页面选择不可融资的合约，自动跳转到行情
            if (!PermissionUtils.isMarginAbleByHK(contractInfo)) {
                magicIndicator!!.setCurrentItem(0, true)
            }
        } else if (viewPager!!.currentItem > 1) {
            //后面的页面没有F10信息时，跳转到行情
            if (!FolderDetailsViewHolder.hasF10MarketContractFolderInfo(contractInfo)) {
                magicIndicator!!.setCurrentItem(0, true)
            }
        }
    }

    /**
     * Maps Global.gKlineCycle to its label. Any value not listed, including null, shows the
     * one-day label.
     */
    private fun setKlineSwitchText() {
        if (Global.gKlineCycle == MarketConst.MIN01) {
            tv_kline_switch!!.text = getString(R.string.cycle_1_minute)
        } else if (Global.gKlineCycle == MarketConst.MIN03) {
            tv_kline_switch!!.text = getString(R.string.cycle_3_minute)
        } else if (Global.gKlineCycle == MarketConst.MIN05) {
            tv_kline_switch!!.text = getString(R.string.cycle_5_minute)
        } else if (Global.gKlineCycle == MarketConst.MIN10) {
            tv_kline_switch!!.text = getString(R.string.cycle_10_minute)
        } else if (Global.gKlineCycle == MarketConst.MIN15) {
            tv_kline_switch!!.text = getString(R.string.cycle_15_minute)
        } else if (Global.gKlineCycle == MarketConst.MIN30) {
            tv_kline_switch!!.text = getString(R.string.cycle_30_minute)
        } else if (Global.gKlineCycle == MarketConst.MIN60) {
            tv_kline_switch!!.text = getString(R.string.cycle_1_hour)
        } else if (Global.gKlineCycle == MarketConst.MIN120) {
            tv_kline_switch!!.text = getString(R.string.cycle_2_hour)
        } else if (Global.gKlineCycle == MarketConst.MIN180) {
            tv_kline_switch!!.text = getString(R.string.cycle_3_hour)
        } else if (Global.gKlineCycle == MarketConst.MIN240) {
            tv_kline_switch!!.text = getString(R.string.cycle_4_hour)
        } else if (Global.gKlineCycle == MarketConst.DAY) {
            tv_kline_switch!!.text = getString(R.string.cycle_1_day)
        } else if (Global.gKlineCycle == MarketConst.WEEK) {
            tv_kline_switch!!.text = getString(R.string.cycle_1_week)
        } else if (Global.gKlineCycle == MarketConst.MONTH) {
            tv_kline_switch!!.text = getString(R.string.cycle_1_month)
        } else { //默认日K
            tv_kline_switch!!.text = getString(R.string.cycle_1_day)
        }
    }

    /**
     * Refreshes the K-line label, then the time label. When the app language equals Locale.US the
     * time label is read from US resources. A gTimeCycle other than TIME or DAYS_TIME leaves
     * tv_time_switch as it was.
     */
    private fun specialSetText() {
        setKlineSwitchText()
        if (Global.gTimeCycle == MarketConst.DAYS_TIME) {
            if (LanguagesManager.equalsLanguage(LanguagesManager.getAppLanguage(applicationContext), Locale.US))
                tv_time_switch!!.text = LanguagesManager.getLanguageResources(applicationContext, Locale.US).getString(R.string.fenshi_fiveday)
            else
                tv_time_switch!!.text = getString(R.string.fenshi_fiveday)
        } else if (Global.gTimeCycle == MarketConst.TIME) {
            if (LanguagesManager.equalsLanguage(LanguagesManager.getAppLanguage(applicationContext), Locale.US))
                tv_time_switch!!.text = LanguagesManager.getLanguageResources(applicationContext, Locale.US).getString(R.string.fenshi_today)
            else
                tv_time_switch!!.text = getString(R.string.fenshi_today)
        }
    }

    //////////////////////////////  data  //////////////////////////////////////////////////////////

    private fun initData() {
        // When the global index is out of range, contractInfo stays null and nothing is posted.
        // defaultMc then returns null, and reqMarket and afterGetContractInfo return early.
        if (Global.gContractInfoList.size > Global.gContractInfoIndex) {
            viewModel.contractInfo = Global.gContractInfoList[Global.gContractInfoIndex]
            viewModel.contractInfoLiveData.postValue(Global.gContractInfoList[Global.gContractInfoIndex])
        }
        marketDataFeed = MarketDataFeedFactory.getInstances()
        stockMarketDataFeed = StockMarketDataFeedFactory.getInstances()
        delayMarketDataFeed = DelayMarketDataFeedFactory.getInstances()
        stockDelayMarketDataFeed = StockDelayMarketDataFeedFactory.getInstances()
        // Registered after the postValue above. LiveData hands its latest value to a newly active
        // observer, so the first contract still arrives here. Every later switch also runs through
        // this block: store, notify the order pages over EventBus, refresh the header and re-check
        // the tab mode.
        viewModel.contractInfoLiveData.observe(this, { contractInfo: ContractInfo? ->
            viewModel.contractInfo = contractInfo
            EventBus.getDefault().post(EventBusUtil.UpdateOrderPageShowInfo(viewModel.contractInfo))
            afterGetContractInfo()
            decideSupportNewUi()
        })

        // The tab mode depends only on contractInfo, but it is re-checked on every published quote
        // as well.
        viewModel.mcLiveData.observe(this, {
            decideSupportNewUi()
        })
        // Seeds the quote from the global maps before any feed reply arrives.
        viewModel.mc = defaultMc
        viewModel.mcLiveData.postValue(viewModel.mc)
        from = intent.getStringExtra("from")
        // setValue runs synchronously on the main thread. The bottomBtns observer registered
        // further down still receives this value when it becomes active. A stored index of 2 opens
        // the traditional order fragment, and any other index opens the point-order fragment.
        if (from != null && from == "OptionalDialog") {//从自选股对话框跳转过来
            viewModel.bottomTradeTabIndex = Global.gBottomTradeTabIndex
            if (Global.gBottomTradeTabIndex == 2) {
                viewModel.bottomBtnsLiveData.setValue(2)
            } else {
                viewModel.bottomBtnsLiveData.setValue(3)
            }
            fromOptionDialog = true
        }
        if (!fromOptionDialog)
            MarketQuotationsFragment.BottomButtonsManager.returnToLastSelect(viewModel)

        // Global.gBottomDetailTabIndex 0 selects the time-sharing cycle, and any other value
        // selects the K-line cycle.
        if (Global.gBottomDetailTabIndex == 0) {
            Global.gTimeKlineCycle = Global.gTimeCycle
        } else {
            Global.gTimeKlineCycle = Global.gKlineCycle
        }

        // Writes the browse history on the io scheduler. AutoDispose ties the subscription to this
        // activity's lifecycle.
        Observable.fromCallable { //保存此条浏览历史
            AccessDbManager.create<RecentBrowseDao>(RecentBrowseDao::class.java).add(viewModel.contractInfo)
        }.subscribeOn(Schedulers.io())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe()
        // The timer starts only under the same flag that onDestroy checks before shutting it down.
        // update() also checks this flag and ignores feed data while it is on.
        if (AccessConfig.isMarketTimerOn)
            startFetchData()  //启动获取行情的定时器
        Global.isInContractDetailsActivity = true
        // Values 0 and 1 lock swiping for futures only, swap the visible switch, broadcast
        // "IN_KLINE_OR_TIMES" and hide both order fragments. Values 3 and 2 first ask
        // canEnterNormalTradeClick, passing false for point orders and true for traditional
        // orders. When it allows entry, they lock swiping and show the fragment.
        viewModel.bottomBtnsLiveData.observe(this,
            { integer: Int? ->
                when (integer) {
                    0 -> {
                        //期货不能左右滑动
                        if (viewModel.contractInfo != null && MarketUtils.isFuture(viewModel.contractInfo)) {
                            viewPager!!.isUserInputEnabled = false
                        } else {
                            viewPager!!.isUserInputEnabled = true
                        }
                        tv_time_switch!!.visibility = View.VISIBLE
                        tv_kline_switch!!.visibility = View.GONE
                        EventBus.getDefault().post("IN_KLINE_OR_TIMES")
                        val ft = supportFragmentManager.beginTransaction()
                        hideFragment(ft)
                        ft.commitAllowingStateLoss()
                    }
                    1 -> {
                        //期货不能左右滑动
                        if (viewModel.contractInfo != null && MarketUtils.isFuture(viewModel.contractInfo)) {
                            viewPager!!.isUserInputEnabled = false
                        } else {
                            viewPager!!.isUserInputEnabled = true
                        }
                        tv_time_switch!!.visibility = View.GONE
                        tv_kline_switch!!.visibility = View.VISIBLE
                        EventBus.getDefault().post("IN_KLINE_OR_TIMES")
                        val ft = supportFragmentManager.beginTransaction()
                        hideFragment(ft)
                        ft.commitAllowingStateLoss()
                    }
                    3 -> {
                        FirebaseAnalyticsInstance.logEvent(FirebaseAnalyticsContent.clicks_place_bracket_order)
                        if (MarketQuotationsFragment.BottomButtonsManager.canEnterNormalTradeClick(this@ContractDetail3Activity, null, viewModel, false)) {
                            EventBus.getDefault().post("HIDE_SEARCH_POP")
                            viewModel.bottomTradeTabIndex = 3
                            viewPager!!.isUserInputEnabled = false//屏蔽左右滑动
                            showTraditionBuyFragment(3)
                        }
                    }
                    2 -> {
                        FirebaseAnalyticsInstance.logEvent(FirebaseAnalyticsContent.clicks_place_traditional_order)
                        if (MarketQuotationsFragment.BottomButtonsManager.canEnterNormalTradeClick(this@ContractDetail3Activity, null, viewModel, true)) {
                            EventBus.getDefault().post("HIDE_SEARCH_POP")
                            viewModel.bottomTradeTabIndex = 2
                            viewPager!!.isUserInputEnabled = false//屏蔽左右滑动
                            showTraditionBuyFragment(2)
                        }
                    }
                }
            })

        // Futures never swipe. Other contracts swipe only in portrait. Landscape shows
        // ll_actionbar, hides rl_actionbar2, turns off pull-to-refresh, hides the tab bar and
        // marks time-sharing versus K-line. Portrait shows the tab bar only when four tabs are
        // active.
        viewModel.landscapeLiveData.observe(this, { isLandscape ->
            //期货不能左右滑动
            if (viewModel.contractInfo != null && MarketUtils.isFuture(viewModel.contractInfo)) {
                viewPager!!.isUserInputEnabled = false
            } else {
                viewPager!!.isUserInputEnabled = !isLandscape
            }
            ll_actionbar!!.visibility = if (isLandscape)
                View.VISIBLE
            else
                View.GONE
            rl_actionbar2!!.visibility = if (isLandscape) // 横竖屏切换时，对这个向后按钮的可见性控制
                View.GONE
            else
                View.VISIBLE
            if (isLandscape) {
                refreshLayout!!.setEnableRefresh(false)
                // gTimeKlineCycle must be a numeric string here, because Integer.parseInt throws
                // otherwise. A value of 2 or less is handled as time-sharing, and anything higher
                // as K-line.
                if (Integer.parseInt(Global.gTimeKlineCycle) <= 2) { // 分时
                    Global.isInTimeFragment = true
                    Global.isInKlineFragment = false
                } else { // k线
                    Global.isInTimeFragment = false
                    Global.isInKlineFragment = true
                }
                specialSetText()
                magicIndicator!!.visibility = View.GONE
            } else {
                refreshLayout!!.setEnableRefresh(true)
                if (lastTabCount == 4) {
                    magicIndicator!!.visibility = View.VISIBLE
                } else {
                    magicIndicator!!.visibility = View.GONE
                }
            }
        })
        // Any value, including the initial false, triggers a new quote request.
        viewModel.needRefreshStateLiveData.observe(this, { aBoolean: Boolean? -> reqMarket() })
        // Only a Success whose stockNo and exchangeNo match the current contract can change the
        // shown quote. If the cached stop sign differs from enabled == "S", the flag is set on the
        // deepCopy result, which is then published. For example, a cached false with enabled "S"
        // publishes a quote flagged "1". Any non-null reply then updates the cache.
        viewModel.getStopPaiLiveData.observe(this, { state ->
            if (state is DataState.Success) {
                val stopPai = state.data
                if (stopPai != null && stopPai.stockNo == viewModel.contractInfo?.contractNo && stopPai.exchangeNo == viewModel.contractInfo?.exchangeNo) {
                    if (DisplayMarketUtils.GetStopSignFromMap(stopPai.exchangeNo + stopPai.stockNo) != (stopPai.enabled == "S")) {
                        val mc = viewModel.mc?.deepCopy() as? MarketContract
                        if (stopPai.enabled == "S") {
                            mc?.stockSuspensionFlag = "1"
                        } else {
                            mc?.stockSuspensionFlag = null
                        }
                        viewModel.mc = mc
                        viewModel.mcLiveData.postValue(viewModel.mc)
                    }
                }
                if (stopPai != null)
                    DisplayMarketUtils.PutStopSignInfoToMap(stopPai.exchangeNo + stopPai.stockNo, stopPai.enabled == "S")
            }
        })
    }

    /**
     * Looks up the cached quote for the current contract. Contracts without permission use the
     * delayed map, keyed by exchangeNo plus the main contract code for main contracts and
     * contractNo otherwise. Contracts with permission use the live map, always keyed with the main
     * contract code. The result is null when there is no contract or no map entry.
     */
    private val defaultMc: MarketContract?
        get() {
            val ci = viewModel.contractInfo
            var mc: MarketContract? = null
            if (ci != null) {
                //无权限时取延时行情
                if (!PermissionUtils.havePermission(ci)) {
                    val exchangeNo = ci.exchangeNo
                    val contractNo = if (MarketUtils.isMainContract(ci)) {
                        MarketUtils.getMainContractCode(ci)
                    } else {
                        ci.contractNo
                    }
                    if (Global.contractDelayMarketMap.containsKey(StringUtils.combineString(exchangeNo, contractNo))) {
                        mc = Global.contractDelayMarketMap[StringUtils.combineString(exchangeNo, contractNo)]
                    }
                } else {
                    val fullStr: String = StringUtils.combineString(ci.exchangeNo, MarketUtils.getMainContractCode(ci))
                    if (Global.contractMarketMap.containsKey(fullStr)) {
                        mc = Global.contractMarketMap[fullStr]
                    }
                }
            }
            return mc
        }

    /**
     * Leaves margin-list mode untouched. A contract with commodityType "10" and contractType "0"
     * or "9" switches 1 tab to 4, selects page 0 and shows the tab bar unless the screen is in
     * landscape. Any other contract switches 4 tabs to 1 and hides the tab bar.
     */
    private fun decideSupportNewUi() {
        if (!fromMarinableList) {
            val supportsNewUi =
                viewModel.contractInfo?.commodityType == "10" && (viewModel.contractInfo?.contractType == "0" || viewModel.contractInfo?.contractType == "9")
            //支持新ui的话
            if (supportsNewUi) {
                if (lastTabCount == 1) {
                    lastTabCount = 4
                    magicIndicator?.setCurrentItem(0, false)
                    if (requestedOrientation != SCREEN_ORIENTATION_LANDSCAPE)
                        magicIndicator!!.visibility = View.VISIBLE
                }
            } else {
                //不支持新ui的话
                if (lastTabCount == 4) {
                    lastTabCount = 1
                    magicIndicator!!.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 启动行情获取的定时器
     */
    private fun startFetchData() {
        // call() builds the current quote from the global maps. The second lambda receives that
        // result and publishes it only when decideIfMcChanged reports a change. A null result
        // publishes nothing.
        AccessJobManager.executeScheduledJob(AccessJobManager.ACCESS_TIMER_KEY_MARKET, object : AccessSingleJob() {
            override fun call(): Any? {
                val contractInfo = viewModel.contractInfo ?: return null
                var mc: MarketContract? = null
                // Contracts without quote permission are read from the delayed map and the others
                // from the live map, since update() ignores feed data while the timer is on.
                if (!PermissionUtils.havePermission(contractInfo)) {
                    val exchangeNo = contractInfo.exchangeNo
                    val contractNo: String?
                    contractNo = if (MarketUtils.isMainContract(contractInfo)) {
                        MarketUtils.getMainContractCode(contractInfo)
                    } else {
                        contractInfo.contractNo
                    }
                    if (Global.contractDelayMarketMap.containsKey(StringUtils.combineString(exchangeNo, contractNo))) {
                        val info = Global.contractDelayMarketMap[StringUtils.combineString(exchangeNo, contractNo)]
                        // A delayed entry whose code no longer equals the contract's main code is
                        // dropped. This also returns null when getMainContractCode gives null.
                        val code = MarketUtils.getMainContractCode(contractInfo) ?: return null
                        if (code != info!!.code) {
                            return null
                        }
                        mc = info as MarketContract
                    }
                } else {
                    val fullStr: String = StringUtils.combineString(contractInfo.exchangeNo, MarketUtils.getMainContractCode(contractInfo))
                    if (Global.contractMarketMap.containsKey(fullStr)) {
                        mc = Global.contractMarketMap[fullStr]
                    }
                }
                return mc
            }
        }, { o: Any? ->
            if (o != null) {
                // Both map branches in call() return a MarketContract or null, so the cast holds
                // for a non-null result.
                val mc = o as MarketContract
                if (decideIfMcChanged(mc)) {
                    viewModel.mc = mc
                    viewModel.mcLiveData.postValue(viewModel.mc)
                }
            }
        }, 500, 500)
    }

    /**
     * 判断mc是否有改变
     */
    fun decideIfMcChanged(newMc: MarketContract?): Boolean {
        if (newMc != null) {
            if (DisplayMarketUtils.GetStopSignFromMap(newMc.exchangeCode + newMc.code) == true) {
                newMc.stockSuspensionFlag = "1"
            } else {
                newMc.stockSuspensionFlag = null
            }
            val old = DisplayMarketUtils.GetDisplayMarketInfoFromMap(newMc.exchangeCode + newMc.code)
            if (TextUtils.equals(old?.toString(), newMc.toString())) {
                return false
            }
        }
        DisplayMarketUtils.PutDisplayMarketInfoToMap(newMc)
        return true
    }


    /**
     * Public entry point for switching contracts. The contractInfoLiveData observer does the rest.
     */
    fun setContractInfo(contractInfo: ContractInfo?) {
        viewModel.contractInfoLiveData.postValue(contractInfo)
    }

    /**
     * 获取到合约数据之后
     */
    fun afterGetContractInfo() {
        val contractInfo = viewModel.contractInfo ?: return
        Global.gDetailsContractInfo = contractInfo
        tv_name.text = contractInfo.contractName
        tv_name2.text = contractInfo.contractName
        var realContractNo = contractInfo.contractNo
        if (realContractNo.endsWith("0000") && contractInfo.contractType == "LX") {
            realContractNo = realContractNo.substring(0, realContractNo.length - 4)
        }
        tv_code2.text = realContractNo
        if (MarketUtils.isFuture(contractInfo)) { // 期货
            if (MarketUtils.isCFuture(contractInfo)) {
                Global.gContractInfoForOrder_cf = contractInfo
            } else {
                Global.gContractInfoForOrder_unifie = contractInfo
                Global.gContractInfoForOrder = contractInfo
            }
            tv_ex!!.text = contractInfo.exchangeNo
        } else { //Stock
            Global.gContractInfoForOrder_unifie = contractInfo
            Global.gContractInfoForOrder_stock = contractInfo
            // Options show HK for HKEX and US for NASD, and any other exchange keeps the previous
            // text. Other stocks show the text after the last dot, so "00700.HK" gives "HK". A
            // number without a dot gives lastIndexOf -1, so the whole number is shown.
            if (TradeUtil.isStockOptionInfo(contractInfo.contractNo)) { // 期权
                if (contractInfo.exchangeNo == "HKEX") {
                    tv_ex!!.text = "HK"
                } else if (contractInfo.exchangeNo == "NASD") {
                    tv_ex!!.text = "US"
                }
            } else {
                val index = contractInfo.contractNo.lastIndexOf(".")
                tv_ex!!.text = contractInfo.contractNo.substring(index + 1)
            }
            tv_ex2!!.visibility = if (PermissionUtils.canShowRong(contractInfo)) View.VISIBLE else View.GONE
        }
        val realCode = contractInfo.contractNo
        // Checks run in order and the first match wins. Either the code suffix or the exchange
        // selects HK, US, KR or SG. SH and SZ are recognised by suffix alone. Everything else gets
        // the waipan background.
        if (realCode.endsWith(".HK") || contractInfo.exchangeNo == "HKEX") {
            tv_ex!!.background = resources.getDrawable(R.drawable.bg_list_code_hk)
        } else if (realCode.endsWith(".US") || contractInfo.exchangeNo == "NASD") {
            tv_ex!!.background = resources.getDrawable(R.drawable.bg_list_code_us)
        } else if (realCode.endsWith(".KR") || contractInfo.exchangeNo == "KRX") {
            tv_ex!!.background = resources.getDrawable(R.drawable.bg_list_code_kr)
        } else if (realCode.endsWith(".SG") || contractInfo.exchangeNo == "SGXQ") {
            tv_ex!!.background = resources.getDrawable(R.drawable.bg_list_code_sg)
        } else if (realCode.endsWith(".SH")) {
            tv_ex!!.background = resources.getDrawable(R.drawable.bg_list_code_sh)
        } else if (realCode.endsWith(".SZ")) {
            tv_ex!!.background = resources.getDrawable(R.drawable.bg_list_code_sz)
        } else {
            tv_ex!!.background = resources.getDrawable(R.drawable.bg_list_code_waipan)
        }
        WordUtils.getContractCode(applicationContext, tv_delay, contractInfo)
        reqMarket()
    }

    /**
     * First publishes the cached quote, then asks the matching feed for fresh data, reads the
     * cache again, and finally requests the stop-trading status for the contract number. When the
     * needed feed is null it returns before either the second read or the stop request.
     */
    private fun reqMarket() {
        val ci = viewModel.contractInfo ?: return
        viewModel.mc = defaultMc
        viewModel.mcLiveData.postValue(viewModel.mc)
        if (MarketUtils.isFuture(ci)) {
            if (marketDataFeed == null) return
            // Global.userNewMarket picks the per-contract request. The other path replaces the
            // shared futures request list with this one contract before calling doreqMarket.
            if (Global.userNewMarket) {
                marketDataFeed!!.doreqMarketTenType(ci, Global.MARKETTIMEINTERVAL, "+T")
            } else {
                Global.reqMarketMyScollList.clear()
                Global.reqMarketMyScollList.add(MarketUtils.getReqContractCode(ci))
                marketDataFeed!!.doreqMarket(Global.MARKETTIMEINTERVAL)
            }
        } else { //stock
            if (stockMarketDataFeed == null) return
            // The shared stock request list is reset to this contract alone. Marginable stocks use
            // the securities-details request and all others use the plain market request.
            Global.reqStockMarketMyScollList.clear()
            Global.reqStockMarketMyScollList.add(ci.exchange_Contract)
            if (ci.isMarginAble) {
                stockMarketDataFeed!!.reqSecuritiesDetailsMarket(ci)
            } else {
                stockMarketDataFeed!!.doreqMarket(Global.MARKETTIMEINTERVAL)
            }
        }
        viewModel.mc = defaultMc
        viewModel.mcLiveData.postValue(viewModel.mc)

        val param = LinkedHashMap<String, Any?>()
        param["commodityNo"] = viewModel.contractInfo?.contractNo
        viewModel.getStopPai(param, false)
    }

    /**
     * 拉取数据
     */
    private fun loadData(pullToRefresh: Boolean) {
        // Posts the detail request with an empty parameter map.
        viewModel.loadData(LinkedHashMap<String, Any?>(), pullToRefresh)
    }


    /**
     * 隐藏下单Fragment
     */
    private fun hideFragment(ft: FragmentTransaction) {
        if (traditionTabFragment != null) {
            ft.hide(traditionTabFragment!!)
        }
        if (pointorderTabFragment != null) {
            ft.hide(pointorderTabFragment!!)
        }
    }

    val bottomTradeTabIndex: Int
        get() = viewModel.bottomTradeTabIndex

    fun tabSelectOld() {
        MarketQuotationsFragment.BottomButtonsManager.returnToLastSelect(viewModel)
    }

    // 显示不同的fragment
    private fun showTraditionBuyFragment(index: Int) {
        val ft = supportFragmentManager.beginTransaction()
        hideFragment(ft)
        when (index) {
            2 -> {
                //传统下单界面
                if (traditionTabFragment == null) {
                    traditionTabFragment = TraditionOrderTabFragment.newInstance()
                    if (traditionTabFragment != null) {
                        val bundel = Bundle()
                        bundel.putSerializable("contractinfo", viewModel.contractInfo)
                        traditionTabFragment!!.arguments = bundel
                        ft.add(R.id.flTraditionBuyHolder, traditionTabFragment!!)
                        ft.setMaxLifecycle(traditionTabFragment!!, Lifecycle.State.STARTED)
                    }
                } else {
                    val bundel2 = Bundle()
                    bundel2.putSerializable("contractinfo", viewModel.contractInfo)
                    traditionTabFragment!!.arguments = bundel2
                    traditionTabFragment!!.setContractInfoFromDetail(viewModel.contractInfo)
                    ft.show(traditionTabFragment!!)
                }
            }
            3 -> {
                //点差下单界面
                if (pointorderTabFragment == null) {
                    pointorderTabFragment = PointOrderTabFragment.newInstance()
                    if (pointorderTabFragment != null) {
                        val bundel = Bundle()
                        bundel.putSerializable("contractinfo", viewModel.contractInfo)
                        pointorderTabFragment!!.arguments = bundel
                        ft.add(R.id.flTraditionBuyHolder, pointorderTabFragment!!)
                        ft.setMaxLifecycle(pointorderTabFragment!!, Lifecycle.State.STARTED)
                    }
                } else {
                    val bundel2 = Bundle()
                    bundel2.putSerializable("contractinfo", viewModel.contractInfo)
                    pointorderTabFragment!!.arguments = bundel2
                    (pointorderTabFragment as PointOrderTabFragment).setContractInfoFromDetail(viewModel.contractInfo)
                    ft.show(pointorderTabFragment!!)
                    (pointorderTabFragment as PointOrderTabFragment).onPageResume()
                }
            }
        }
        ft.commitAllowingStateLoss()
    }

    /**
     * Redraws the delay label each time the screen starts, for the current contract.
     */
    override fun onStart() {
        super.onStart()
        if (viewModel.contractInfo != null)
            WordUtils.getContractCode(applicationContext, tv_delay, viewModel.contractInfo)
    }

    override fun onResume() {
        super.onResume()
        // Feed callbacks reach this screen only between onResume and onPause.
        if (marketDataFeed != null) marketDataFeed!!.addObserver(this)
        if (stockMarketDataFeed != null) stockMarketDataFeed!!.addObserver(this)
        if (delayMarketDataFeed != null) delayMarketDataFeed!!.addObserver(this)
        if (stockDelayMarketDataFeed != null) stockDelayMarketDataFeed!!.addObserver(this)
    }

    override fun onPause() {
        super.onPause()
        //暂停时移除行情观察者
        if (marketDataFeed != null) marketDataFeed!!.deleteObserver(this)
        if (stockMarketDataFeed != null) stockMarketDataFeed!!.deleteObserver(this)
        if (delayMarketDataFeed != null) delayMarketDataFeed!!.deleteObserver(this)
        if (stockDelayMarketDataFeed != null) stockDelayMarketDataFeed!!.deleteObserver(this)
    }

    /**
     * Clears the global screen flags. The timer is shut down under the same flag that started it
     * in initData.
     */
    override fun onDestroy() {
        super.onDestroy()
        Global.isInTimeFragment = false
        Global.isInKlineFragment = false
        Global.isInContractDetailsActivity = false
        if (AccessConfig.isMarketTimerOn)
            AccessJobManager.shutDownScheduled(AccessJobManager.ACCESS_TIMER_KEY_MARKET) //停止获取行情的定时器
    }

    /**
     * Ignored while the timer is on, and only quotes whose code matches the contract's main code
     * count. Without permission, a live push is used only as a trigger, and the delayed map entry
     * is published instead, if present. With permission, the pushed quote is published itself.
     */
    override fun update(o: java.util.Observable?, data: Any?) { //观察者
        if (data is MarketInfo) {
            if (AccessConfig.isMarketTimerOn)
                return //启动了定时器时由定时器获取行情
            val ci = viewModel.contractInfo ?: return
            val code: String = MarketUtils.getMainContractCode(ci)
            if (code != (data as MarketContract).code) return
            if (!PermissionUtils.havePermission(ci)) {
                val exchangeNo = ci.exchangeNo
                val contractNo = if (MarketUtils.isMainContract(ci)) {
                    MarketUtils.getMainContractCode(ci)
                } else {
                    ci.contractNo
                }
                val contractMarket: MarketContract?
                contractMarket =
                    if (Global.contractDelayMarketMap.containsKey(StringUtils.combineString(exchangeNo, contractNo))) {
                        Global.contractDelayMarketMap[StringUtils.combineString(exchangeNo, contractNo)]
                    } else {
                        return
                    }
                if (decideIfMcChanged(contractMarket)) {
                    viewModel.mc = contractMarket
                    viewModel.mcLiveData.postValue(viewModel.mc)
                }
            } else {
                if (decideIfMcChanged(data)) {
                    viewModel.mc = data
                    viewModel.mcLiveData.postValue(viewModel.mc)
                }
            }
        } else if (data is DelayMarketInfo) {
            // Delayed pushes are used only for contracts without permission. For permitted
            // contracts they are ignored, and the live path above supplies the quote.
            if (AccessConfig.isMarketTimerOn)
                return //启动了定时器时由定时器获取行情
            val next = data.marketInfo as MarketContract
            val ci = viewModel.contractInfo ?: return
            val code: String = MarketUtils.getMainContractCode(ci)
            if (code != next.code) return
            if (!PermissionUtils.havePermission(ci)) {
                val exchangeNo = ci.exchangeNo
                val contractNo = if (MarketUtils.isMainContract(ci)) {
                    MarketUtils.getMainContractCode(ci)
                } else {
                    ci.contractNo
                }
                val contractMarket: MarketContract? =
                    if (Global.contractDelayMarketMap.containsKey(StringUtils.combineString(exchangeNo, contractNo))) {
                        Global.contractDelayMarketMap[StringUtils.combineString(exchangeNo, contractNo)]
                    } else {
                        return
                    }
                if (decideIfMcChanged(contractMarket)) {
                    viewModel.mc = contractMarket
                    viewModel.mcLiveData.postValue(viewModel.mc)
                }
            }
        }
    }

    /**
     * Only screens opened with a "from" extra close on BackEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun EventMainBack(backEvent: BackEvent?) {
        if (from != null) {
            finish()
        }
    }

    /**
     * Acts on click types 1, 3 and 5 only. When either contract is null, or both share the same
     * exchange_Contract, nothing is posted, so picking the current contract again does not reload
     * the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventBusUtil.ClickOrderPageEvent) { //点击挑选合约 刷新界面
        if (event.clickType == 1 || event.clickType == 3 || event.clickType == 5) {
            //合約一致時不刷新
            if (viewModel.contractInfo == null || event.contractInfo == null) return
            if (viewModel.contractInfo!!.exchange_Contract == event.contractInfo.exchange_Contract) return
            viewModel.contractInfoLiveData.postValue(event.contractInfo)

            LogUtils.e("TimesView....ClickOrderPageEvent...", "contractInfo:" + event.contractInfo)
        }
    }


    /**
     * Posts the picked contract without comparing it to the current one, then closes the landscape
     * picker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun GetInfoEvent(event: EventBusUtil.GetInfoInTimeKline) { //时间状态下点击了 合约选择  型pop
        viewModel.contractInfoLiveData.postValue(event.contractInfo)
        if (infoSelPop != null)
            infoSelPop!!.dismiss()
    }

    /**
     * With permission and a live map entry keyed by exchangeNo plus contractNo, that quote is
     * published if changed. Otherwise, for XSEC and XSSC contracts under hsStockNotUseDelayMarket,
     * the quote is cleared. decideIfMcChanged(null) always returns true, so mc becomes null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun afterTradeLoginEvent(event: CheckTradeLoginEvent?) {
        val ci = viewModel.contractInfo
        if (PermissionUtils.havePermission(ci)) {
            if (Global.contractMarketMap.containsKey(StringUtils.combineString(ci!!.exchangeNo, ci.contractNo))) {
                val mc = Global.contractMarketMap[StringUtils.combineString(ci.exchangeNo, ci.contractNo)] as MarketContract
                if (decideIfMcChanged(mc)) {
                    viewModel.mc = mc
                    viewModel.mcLiveData.postValue(viewModel.mc)
                }
                return
            }
        }
        if (AccessConfig.hsStockNotUseDelayMarket && ("XSEC" == ci!!.exchangeNo || "XSSC" == ci.exchangeNo)) { //沪深股票不用延时行情
            if (decideIfMcChanged(null)) {
                viewModel.mc = null
                viewModel.mcLiveData.postValue(viewModel.mc)
            }
            return
        }
    }

    /**
     * After trade logout, contracts that no longer have permission lose their shown quote. When
     * Global.gIsNeedReLogin is set, the bottom buttons are restored through returnToLastSelect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun afterTradeLoginEvent(event: EventBusUtil.TradeQuitLogin?) {
        if (!PermissionUtils.havePermission(viewModel.contractInfo)) {
            if (decideIfMcChanged(null)) {
                viewModel.mc = null
                viewModel.mcLiveData.postValue(viewModel.mc)
            }
        }
        if (Global.gIsNeedReLogin) {
            MarketQuotationsFragment.BottomButtonsManager.returnToLastSelect(viewModel)
        }
    }

    /**
     * Back steps in order. Landscape restores the bottom selection and returns to portrait. A
     * pending backToPage returns from the margin page. An open screenshot popup is dismissed. With
     * an order tab (2 or 3) active, the screen finishes when it came from the optional dialog and
     * otherwise restores the previous selection. Only then does the default back run.
     */
    override fun onBackPressed() {
        if (requestedOrientation == SCREEN_ORIENTATION_LANDSCAPE) {
            MarketQuotationsFragment.BottomButtonsManager.returnToLastSelect(viewModel)
            requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
        } else if (!CommonUtils.isEmpty(backToPage)) {
            backFromMargin()
            backToPage = null
        } else {
            if (screenShotPopup != null && screenShotPopup!!.isShowing) {
                screenShotPopup!!.dismiss()
            } else if (viewModel.tabIndex == 2 || viewModel.tabIndex == 3) {
                if (fromOptionDialog)
                    finish()
                else
                    MarketQuotationsFragment.BottomButtonsManager.returnToLastSelect(viewModel)
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * Re-applies the app language to the resources, since the configuration change resets them,
     * and then requests quotes again. The rest of the UI follows from the landscapeLiveData value
     * posted at the end.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val locale: Locale = LanguagesManager.getAppLanguage(this)
        val resources: Resources = resources
        val configuration = resources.configuration
        configuration.locale = locale
        Locale.setDefault(locale)
        baseContext.resources.updateConfiguration(configuration, resources.displayMetrics)
        reqMarket()
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { //竖屏
            // Portrait allows drawing into short-edge cutouts on API 28 and above, leaves full
            // screen, styles the system bars by theme (0 gives a white bar with dark icons) and
            // restores the full root width.
            val attr = window.attributes
            if (Build.VERSION.SDK_INT >= 28) {
                attr.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            window.attributes = attr
            ActivityUtils.tryFullScreen(this, false)
            if (Global.gThemeSelectValue == 0) {
                ImmersionBar.with(this).fitsSystemWindows(true).navigationBarEnable(false).barColor(R.color.colorWhite).statusBarDarkFont(true).init()
            } else {
                ImmersionBar.with(this).fitsSystemWindows(true).navigationBarEnable(true).barColor(R.color.base_bg_theme_color_black).init()
            }
            val lp = ll_rootview!!.layoutParams
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            ll_rootview!!.layoutParams = lp
            viewModel.landscapeLiveData.postValue(false)
        } else { //横屏
            // Landscape keeps content out of cutouts on API 28 and above and resets the bars to
            // full screen. When there is room for a navigation bar, the root is fixed to the
            // window width.
            val attr = window.attributes
            if (Build.VERSION.SDK_INT >= 28) {
                attr.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
            }
            window.attributes = attr
            ImmersionBar.with(this).reset().init() //重置当前Activity的状态栏状态
            ActivityUtils.tryFullScreen(this, true)
            if (ActivityUtils.getNavigationBarHeightIfRoom(this) > 0) {
                val lp = ll_rootview!!.layoutParams
                lp.width = DensityUtil.getWindowWidth(this)
                ll_rootview!!.layoutParams = lp
            }
            viewModel.landscapeLiveData.postValue(true)
        }
    }


    override fun getActivityName(): String {
        return "ContractDetail3Activity"
    }

    companion object {
        const val KEY_FROM_MARINABLE_LIST = "KEY_FROM_MARINABLE_LIST"
        const val KEY_BACK_TO_PAGE = "KEY_BACK_TO_PAGE"//用于标记从融资页面回到交易页面

        /**
         * Opens the screen through the router only when position indexes into list, with
         * PARA_NO_LOGIN true. The opened screen takes its contract from Global.gContractInfoList
         * at Global.gContractInfoIndex in initData.
         */
        fun IntentActivity(activity: Activity?, list: List<ContractInfo>, position: Int) {
            if (list.isNotEmpty() && list.size > position) {
                val bundle = ArrayMap<String, Any>()
                bundle[Router.PARA_NO_LOGIN] = true
                launchActivity("/shell/ContractDetail3Activity", bundle)
            }
        }
    }

    /**
     * The title count follows the pager adapter and is 0 when no adapter is set. Titles come from
     * the provider, and tapping a title moves the indicator, and through it the pager, to that
     * index.
     */
    class IndicatorAdapter(val viewPager: ViewPager2?, val magicIndicator: MagicIndicator?, val viewpager2TitleFragmentProvider: GlobalViewConfig.Viewpager2TitleFragmentProvider) : CommonNavigatorAdapter() {


        override fun getCount(): Int {
            return viewPager?.adapter?.itemCount ?: 0
        }

        /**
         * The normal and selected colours are the same resource, so colour alone never marks the
         * selected title.
         */
        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
            simplePagerTitleView.setmBoldSelectWhenScroll(true)
            simplePagerTitleView.text = viewpager2TitleFragmentProvider.provideIndicatorTitle(index)
            simplePagerTitleView.setMinScale(1f)
            simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            simplePagerTitleView.normalColor = context.resources.getColor(R.color.new_colorGray_333333)
            simplePagerTitleView.selectedColor = context.resources.getColor(R.color.new_colorGray_333333)
            simplePagerTitleView.setOnClickListener { magicIndicator?.setCurrentItem(index, true) }
            return simplePagerTitleView
        }

        /**
         * Draws a rounded 4 dp line under the selected title, sized to the title's content.
         */
        override fun getIndicator(context: Context): IPagerIndicator? {
            val indicator = LinePagerIndicator(context)
            indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
            indicator.lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
            indicator.roundRadius = UIUtil.dip2px(context, 1.0).toFloat()
            indicator.startInterpolator = AccelerateInterpolator()
            indicator.endInterpolator = DecelerateInterpolator(2.0f)
            indicator.setColors(context.resources.getColor(R.color.new_text_optional))
            return indicator
        }
    }
}
