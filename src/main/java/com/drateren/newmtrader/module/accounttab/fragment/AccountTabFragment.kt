/*
 * Hosts the account tab screen: a ViewPager2 of trading pages under a MagicIndicator title bar,
 * with two pages when Global.isUnifiedLogin is set and three otherwise. The fragment observes the
 * trader and market data feeds, and each TraderTag notification reaches update(), which copies the
 * matching feed lists into LiveData fields of the activity-scoped VM, where other components of
 * the same activity can observe them. Tabs are rebuilt through reInitTabs, which posts
 * initTabsInternal when the page count or the current page's login state no longer matches Global.
 * After the next layout, initTabsInternal selects the first logged-in page and calls getAllData to
 * replay the tags. EventBus handlers move the selection, rebuild tabs and refresh data on login,
 * logout, currency and account changes, and tapping the title of a page that is not logged in
 * opens a login activity instead of switching.
 */
package com.drateren.newmtrader.module.accounttab.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.dalverix.android.common.base.BaseFragment
import com.dalverix.android.common.base.Global
import com.dalverix.android.common.business.option.StockOptionDownloadUtil
import com.dalverix.android.common.businessmodel.beans.AccountTabModel
import com.dalverix.android.common.event.EventBusUtil
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeed
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeedFactory
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeed
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeedFactory
import com.dalverix.android.common.socketserver.trader.future.chinafuture.ChinaFuturesTradeDataFeed
import com.dalverix.android.common.socketserver.trader.future.chinafuture.ChinaFuturesTradeDataFeedFactory
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfFundsResponceInfo
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfHoldResponceInfo
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeed
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory
import com.dalverix.android.common.socketserver.trader.unifiedaccount.UnifiedTraderDataFeed
import com.dalverix.android.common.socketserver.trader.unifiedaccount.UnifiedTraderDataFeedFactory
import com.dalverix.android.common.tag.TraderTag
import com.dalverix.android.common.utils.loadsir.core.LoadService
import com.anwen.android.widget.magicindicator.MagicIndicator
import com.anwen.android.widget.magicindicator.buildins.UIUtil
import com.anwen.android.widget.magicindicator.buildins.commonnavigator.CommonNavigator
import com.anwen.android.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.anwen.android.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import com.anwen.android.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.anwen.android.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import com.drateren.beans.AccountResponseInfo
import com.drateren.beans.LoginResponseInfo
import com.drateren.beans.MarketInfo
import com.drateren.beans.OrderResponseInfo
import com.drateren.beans.OrderStatusInfo
import com.drateren.beans.UnifiedResponseInfoHold
import com.drateren.livedata.DataState
import com.drateren.livedata.GlobalViewConfig
import com.drateren.livedata.WithPullRefreshStateLiveData
import com.drateren.loadSir.LoadingCallback
import com.drateren.newmtrader.R
import com.drateren.newmtrader.activity.MainActivity
import com.drateren.newmtrader.activity.TradeLoginCFActivity
import com.drateren.newmtrader.activity.TraderLoginActivity
import com.drateren.newmtrader.customview.ScaleTransitionPagerTitleView2
import com.drateren.newmtrader.module.accounttab.helper.BizhongFundHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Observable
import java.util.Observer

/**
 * description: 操盘页面
 */
class AccountTabFragment : BaseFragment(), Observer {

    /**
     * Activity-scoped view model, assigned in initView and null before that. Every LiveData post
     * in update() goes through it, so notifications that arrive while it is still null are
     * dropped.
     */
    private var viewModel: VM? = null

    /**
     * Each feed is fetched from its factory in initData. update() reads the feed's current lists
     * on every notification rather than taking data from the notification itself, and onDestroy
     * removes this fragment as an observer of each one.
     */
    private var marketDataFeed: MarketDataFeed? = null
    private var stockMarketDataFeed: StockMarketDataFeed? = null
    private var traderDataFeed: TraderDataFeed? = null
    private var chinaFuturesTradeDataFeed: ChinaFuturesTradeDataFeed? = null
    private var stockTraderDataFeed: StockTraderDataFeed? = null
    private var unifiedTraderDataFeed: UnifiedTraderDataFeed? = null

    /**
     * Wraps the ViewPager so it can switch between the loading callback and the real content.
     * initTabsInternal shows either loading or success.
     */
    private var baseLoadService: LoadService<Any>? = null

    //tab数量：综合登录时为2，否则为3
    private var lastTabCount = 3

    /**
     * Error banner found once in init. The IsTradeShowError handler does nothing while this is
     * null.
     */
    private var fl_alert_trade_error: View? = null

    /**
     * When true, the next initTabsInternal only shows the loading state, clears the flag and
     * returns without building an adapter, so a later reInitTabs is needed to build the tabs.
     */
    var firstTime = false
    /**
     * Order matters. initView creates the view model and posts the tab build, initData then
     * registers the observers, and loadData runs last. Because the tab build is posted, it only
     * executes after all three have returned.
     */
    override fun init(view: View?, savedInstanceState: Bundle?) {
        super.init(view, savedInstanceState)
        fl_alert_trade_error =
            view?.findViewById<View>(R.id.fl_alert_trade_error)

        initView()
        initData()
        loadData(true)
    }

    private fun initView() {
        // The cast requires the host activity to be MainActivity; any other host throws
        // ClassCastException. Scoping the model to the activity lets the page fragments created by
        // the adapter reach the same instances.
        viewModel =
            ViewModelProvider(activity as MainActivity)[VM::class.java]
        // The callback passed to register is empty, so tapping a retry or error state does nothing
        // here.
        baseLoadService = LoadService.register(
            view?.findViewById(R.id.viewPager)
        ) { }

        // The navigator must exist before reInitTabs, because initTabsInternal later casts the
        // indicator's navigator to CommonNavigator and asks it to refresh.
        initViewPager()
        reInitTabs()
    }

    private fun initData() {
        // Each feed is fetched only while its field is still null, so calling initData again keeps
        // the same instances instead of replacing them.
        if (traderDataFeed == null) {
            traderDataFeed = TraderDataFeedFactory.getInstances(activity)
        }
        if (chinaFuturesTradeDataFeed == null) {
            chinaFuturesTradeDataFeed = ChinaFuturesTradeDataFeedFactory.getInstances(activity)
        }
        if (stockTraderDataFeed == null) {
            stockTraderDataFeed = StockTraderDataFeedFactory.getInstances(activity)
        }
        if (unifiedTraderDataFeed == null) {
            unifiedTraderDataFeed = UnifiedTraderDataFeedFactory.getInstances(activity)
        }
        if (marketDataFeed == null) {
            marketDataFeed = MarketDataFeedFactory.getInstances()
        }
        if (stockMarketDataFeed == null) {
            stockMarketDataFeed = StockMarketDataFeedFactory.getInstances()
        }
        // Both each feed and its nested profit object are registered, because either one may
        // notify. update() ignores the Observable argument and acts only on the tag, so a tag is
        // handled the same way whichever source sends it.
        unifiedTraderDataFeed?.addObserver(this)
        unifiedTraderDataFeed?.unifiedFloatingProfit?.addObserver(this)
        traderDataFeed?.addObserver(this)
        traderDataFeed?.floatingProfit?.addObserver(this)

        chinaFuturesTradeDataFeed?.addObserver(this)
        chinaFuturesTradeDataFeed?.floatingProfit?.addObserver(this)

        stockTraderDataFeed?.addObserver(this)
        stockTraderDataFeed?.floatingProfit?.addObserver(this)

        if (marketDataFeed == null) {
            marketDataFeed = MarketDataFeedFactory.getInstances()
        }
        marketDataFeed?.addObserver(this)

        if (stockMarketDataFeed == null) {
            stockMarketDataFeed = StockMarketDataFeedFactory.getInstances()
        }
        stockMarketDataFeed?.addObserver(this)
    }

    private fun getAllData() {
        // Replays a fixed set of tags through update() with no Observable, rebuilding LiveData
        // from the feeds' current state. 207 gives international futures holds and funds, 505
        // mainland futures holds and funds, 307 stock holds, funds and loginResponse, 610 unified
        // holds, 607 unified guadan, 310 stock guadan, 213 international futures guadan, and 510
        // an empty mainland list.
        update(null, TraderTag(207))

        update(null, TraderTag(505))

        update(null, TraderTag(307))

        update(null, TraderTag(610))

        update(null, TraderTag(607))

        update(null, TraderTag(310))

        update(null, TraderTag(213))

        update(null, TraderTag(510))
    }

    private fun initViewPager() {
        // getCount of IndicatorAdapter reads the ViewPager's adapter count. At this point no pager
        // adapter exists yet, so the bar shows no titles until initTabsInternal installs one and
        // refreshes the navigator.
        val navigator = CommonNavigator(context)
        navigator.adapter = IndicatorAdapter(view?.findViewById(R.id.viewPager), view?.findViewById(R.id.magicIndicator),this@AccountTabFragment)
        // With adjust mode on, the titles share the bar's width instead of scrolling.
        navigator.isAdjustMode = true
        view!!.findViewById<MagicIndicator>(R.id.magicIndicator).navigator = navigator

        GlobalViewConfig.bind(
            view!!.findViewById<MagicIndicator>(R.id.magicIndicator),
            view!!.findViewById<ViewPager2>(R.id.viewPager)
        )
        //强制更新adapter
        val commonNavigator = view!!.findViewById<MagicIndicator>(R.id.magicIndicator)
            .navigator as? CommonNavigator
        // Forces the navigator to re-query getCount and rebuild its title views from the current
        // pager adapter.
        val adapter = commonNavigator?.adapter
        adapter?.notifyDataSetChanged()
        //设置禁止滑动
        view!!.findViewById<ViewPager2>(R.id.viewPager).isUserInputEnabled = false
        // User swiping is disabled on the line above, so page changes come only from
        // setCurrentItem calls, made either from the indicator or from this class.
        view!!.findViewById<ViewPager2>(R.id.viewPager)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // Records the visible page in the shared view model so other observers of VM
                    // can tell which account type is on screen.
                    viewModel?.currentTopTabIndex = position
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
    }

    //tab数量或登录状态变化时重新初始化tab
    fun reInitTabs() {
        // Returns when the fragment has no view, either before onCreateView or after the view is
        // destroyed, because every step below dereferences the view.
        if (view?.findViewById<ViewPager2>(R.id.viewPager) == null) return
        val currentIndex = view!!.findViewById<ViewPager2>(R.id.viewPager).currentItem
        // Example: lastTabCount is 3 and a unified login has just set Global.isUnifiedLogin, so
        // the expected count is 2 and the tabs must be rebuilt.
        var couontChange = lastTabCount != if (Global.isUnifiedLogin) 2 else 3

        // The page index is read against the old layout held in lastTabCount. Example: with three
        // tabs and currentIndex 1, a false Global.isStockLogin marks a rebuild even though the
        // count is unchanged.
        val loginChanged = if (lastTabCount == 2) {
            //2个时，0=综合，1=内地期货交易所
            when (currentIndex) {
                0 -> !Global.isUnifiedLogin
                1 -> !Global.isChinaFuturesLogin
                else -> false
            }
        } else {
            //3个时，0=国际期货，1=国际股票，2=内地期货交易所
            when (currentIndex) {
                0 -> !Global.isLogin
                1 -> !Global.isStockLogin
                2 -> !Global.isChinaFuturesLogin
                else -> false
            }
        }
        if (loginChanged) {
            couontChange = true
        }

        // adapter 为空时也需要初始化
        if (view!!.findViewById<ViewPager2>(R.id.viewPager).adapter == null) {
            couontChange = true
        }

        // The rebuild is posted to the pager's message queue so it runs after the current event or
        // layout pass, and only while the fragment is attached.
        if (isAdded && couontChange) {
            view!!.findViewById<ViewPager2>(R.id.viewPager).post { initTabsInternal() }
        }
    }

    private fun initTabsInternal() {
        // While firstTime is set, the call only shows the loading state and clears the flag;
        // lastTabCount and the adapter stay as they were.
        if (firstTime) {
            firstTime = false
            baseLoadService?.showCallback(LoadingCallback::class.java)
            return
        }

        // lastTabCount must be set before the adapter is created, because getItemCount reads the
        // field live. The 2/3 checks in reInitTabs, updateLogin and the event handlers all rely on
        // this value matching the installed adapter.
        lastTabCount = if (Global.isUnifiedLogin) 2 else 3
        baseLoadService?.showSuccess()
        // A new FragmentStateAdapter is installed rather than only notifying the old one, so
        // provideFragment is asked again and builds page fragments for the current login mode. The
        // adapter is tied to the activity, so activity!! requires the fragment to be attached.
        view!!.findViewById<ViewPager2>(R.id.viewPager).adapter =
            object : FragmentStateAdapter(activity!!) {
                override fun createFragment(position: Int): Fragment {
                    return provideFragment(position)
                }

                override fun getItemCount(): Int {
                    return lastTabCount
                }
            }

        view?.findViewById<ViewPager2>(R.id.viewPager)?.adapter?.notifyDataSetChanged()
        // The hard cast assumes the navigator set in initViewPager is still in place. Refreshing
        // it makes IndicatorAdapter.getCount pick up the new page count and titles.
        val commonNavigator =
            view?.findViewById<MagicIndicator>(R.id.magicIndicator)?.navigator as CommonNavigator
        commonNavigator.adapter.notifyDataSetChanged()

        //最终标题栏设置位置
        view!!.findViewById<MagicIndicator>(R.id.magicIndicator)
            .viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                // The listener removes itself first so it runs for one layout pass only. It then
                // selects the first logged-in page in tab order and replays all data through
                // getAllData, so the newly created page fragments receive populated LiveData.
                override fun onGlobalLayout() {
                    if (view?.findViewById<MagicIndicator>(R.id.magicIndicator) != null) {
                        view?.findViewById<MagicIndicator>(R.id.magicIndicator)
                            ?.viewTreeObserver?.let {
                                if (it != null) {
                                    it.removeOnGlobalLayoutListener(this)
                                }
                            }
                    }

                    if (Global.isUnifiedLogin) {
                        //0=综合，1=内地期货交易所
                        if (Global.isUnifiedLogin) {
                            view?.findViewById<MagicIndicator>(R.id.magicIndicator)
                                ?.setCurrentItem(0, true)
                        } else if (Global.isChinaFuturesLogin) {
                            view?.findViewById<MagicIndicator>(R.id.magicIndicator)
                                ?.setCurrentItem(1, true)
                        }
                    } else {
                        //3个时，0=国际期货，1=国际股票，2=内地期货交易所
                        if (Global.isLogin) {
                            view?.findViewById<MagicIndicator>(R.id.magicIndicator)
                                ?.setCurrentItem(0, true)
                        } else if (Global.isStockLogin) {
                            view?.findViewById<MagicIndicator>(R.id.magicIndicator)
                                ?.setCurrentItem(1, true)
                        } else if (Global.isChinaFuturesLogin) {
                            view?.findViewById<MagicIndicator>(R.id.magicIndicator)
                                ?.setCurrentItem(2, true)
                        }
                    }
                    getAllData()
                }
            })
    }

    /**
     * Detaches from every source registered in initData. Without this, the feeds would keep a
     * reference to this fragment and keep calling update() after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        unifiedTraderDataFeed?.deleteObserver(this)
        unifiedTraderDataFeed?.unifiedFloatingProfit?.deleteObserver(this)
        traderDataFeed?.deleteObserver(this)
        traderDataFeed?.floatingProfit?.deleteObserver(this)

        chinaFuturesTradeDataFeed?.deleteObserver(this)
        chinaFuturesTradeDataFeed?.floatingProfit?.deleteObserver(this)

        stockTraderDataFeed?.deleteObserver(this)
        stockTraderDataFeed?.floatingProfit?.deleteObserver(this)

        if (marketDataFeed == null) {
            marketDataFeed = MarketDataFeedFactory.getInstances()
        }
        marketDataFeed?.deleteObserver(this)

        if (stockMarketDataFeed == null) {
            stockMarketDataFeed = StockMarketDataFeedFactory.getInstances()
        }
        stockMarketDataFeed?.deleteObserver(this)
    }

    /**
     * Observer callback for every registered feed. Arguments that are MarketInfo or not a
     * TraderTag are ignored, tags not listed below have no effect, and each branch reads fresh
     * lists from the feeds. postValue lets this run off the main thread, but LiveData keeps only
     * the last value posted before the main thread delivers it.
     */
    override fun update(o: Observable?, arg: Any?) {
        if (arg !is MarketInfo && arg is TraderTag) {

            // Tags 610 and 606 both publish the unified hold list. Rows whose infoType is "0" are
            // left out of the list passed to checkHoldStockOption, but the LiveData receives the
            // full unfiltered list, or null when the feed has none.
            if (arg.mType == 610) {
                val unifiedHoldList = unifiedTraderDataFeed?.unifiedFloatingProfit?.holdList
                if (unifiedHoldList != null) {
                    val filterHoldList: MutableList<UnifiedResponseInfoHold> = ArrayList()
                    for (i in unifiedHoldList.indices) {
                        if (unifiedHoldList[i].infoType != "0") {
                            filterHoldList.add(unifiedHoldList[i])
                        }
                    }
                    StockOptionDownloadUtil.checkHoldStockOption(activity, filterHoldList)
                }

                viewModel?.unifiedholdListLiveData?.postValue(unifiedHoldList)
            } else if (arg.mType == 606) {
                val internationalHoldList = unifiedTraderDataFeed?.unifiedFloatingProfit?.holdList
                if (internationalHoldList != null) {
                    val filterHoldList: MutableList<UnifiedResponseInfoHold> = ArrayList()
                    for (i in internationalHoldList.indices) {
                        if (internationalHoldList[i].infoType != "0") {
                            filterHoldList.add(internationalHoldList[i])
                        }
                    }
                    StockOptionDownloadUtil.checkHoldStockOption(activity, filterHoldList)
                }

                viewModel?.unifiedholdListLiveData?.postValue(internationalHoldList)
            } else if (arg.mType == 607) {
                // The guadan list is posted as the feed holds it, and null is posted when there is
                // none.
                val internationalGuadanList =
                    unifiedTraderDataFeed?.unifiedFloatingProfit?.guadanList
                val filterHoldList: MutableList<Any?> = ArrayList()
                if (internationalGuadanList != null) {
                    filterHoldList.addAll(internationalGuadanList)
                }

                viewModel?.unifiedGuadanListLiveData?.postValue(internationalGuadanList)
            } else if (arg.mType == 310
                || arg.mType == 314
                || arg.mType == 303
                || arg.mType == 312
                || arg.mType == 308
                || arg.mType == 309
            ) {
                // Six stock tags share this branch, and each posts the stock feed's current
                // guadanInfoList unchanged, which may be null.
                val stockGuadanList = stockTraderDataFeed?.guadanInfoList
                val filterHoldList: MutableList<Any?> = ArrayList()
                if (stockGuadanList != null) {
                    filterHoldList.addAll(stockGuadanList)
                }

                viewModel?.internationalStockGuadanListLiveData?.postValue(stockGuadanList)
            } else if (arg.mType == 213 || arg.mType == 214 || arg.mType == 203 || arg.mType == 212 || arg.mType == 208 || arg.mType == 209 || arg.mType == 210) {
                // Seven international futures tags share this branch and post
                // traderDataFeed.guadanInfoList as it stands.
                val interGuadanList = traderDataFeed?.guadanInfoList
                val list: MutableList<Any?> = ArrayList()
                if (interGuadanList != null) {
                    list.addAll(interGuadanList)
                }

                viewModel?.internationalFuturesGuadanListLiveData?.postValue(interGuadanList)
            } else if (arg.mType == 510 || arg.mType == 503) {
                // Mainland orders (CfOrderResponceValue) have no OrderResponseInfo rows, so none are shown.
                viewModel?.chinaFuturesGuadanListLiveData?.postValue(emptyList())
            } else if (arg.mType == 205) {
                // Tag 205 refreshes only the international futures hold list, while 207 below also
                // rebuilds the fund list. A missing chicangList becomes an empty list, never null.
                val chicangList = traderDataFeed?.floatingProfit?.chicangList
                val DetailChicangInfoList: MutableList<OrderStatusInfo> = ArrayList()
                if (chicangList != null) {
                    DetailChicangInfoList.addAll(chicangList)
                }
                viewModel?.internationalFuturesHoldListLiveData?.postValue(DetailChicangInfoList)
            } else if (arg.mType == 207) {
                val chicangList = traderDataFeed?.floatingProfit?.chicangList
                val DetailChicangInfoList: MutableList<OrderStatusInfo> = ArrayList()
                if (chicangList != null) {
                    DetailChicangInfoList.addAll(chicangList)
                }
                viewModel?.internationalFuturesHoldListLiveData?.postValue(DetailChicangInfoList)
                //国际期货资金
                val internationalFuturesAccountList = traderDataFeed?.floatingProfit?.zijinList
                val DetailAccountInfoList: MutableList<AccountResponseInfo> = ArrayList()
                if (internationalFuturesAccountList != null) {
                    DetailAccountInfoList.addAll(internationalFuturesAccountList)
                }
                // The jibi entry is put first only when at least one currency row exists. Example:
                // zijinList [A, B] with jibiInfo J gives [J, A, B]; an empty zijinList posts an
                // empty list even when J exists.
                val internationalFuturesJiBiAccount = traderDataFeed?.floatingProfit?.jibiInfo
                if (internationalFuturesJiBiAccount != null && DetailAccountInfoList.size > 0) {
                    DetailAccountInfoList.add(0, internationalFuturesJiBiAccount)
                }

                viewModel?.internationalFuturesFundListLiveData?.postValue(DetailAccountInfoList)
            } else if (arg.mType == 305) {
                //持仓
                val DetailStockList: MutableList<UnifiedResponseInfoHold> = ArrayList()
                val stockChicangList = stockTraderDataFeed?.floatingProfit?.chicangList2
                if (stockChicangList != null) {
                    DetailStockList.addAll(stockChicangList)
                }

                viewModel?.internationalStockChicangListLiveData?.postValue(DetailStockList)
            } else if (arg.mType == 307) {
                //持仓
                val DetailStockList: MutableList<UnifiedResponseInfoHold> = ArrayList()
                val stockChicangList = stockTraderDataFeed?.floatingProfit?.chicangList2
                if (stockChicangList != null) {
                    DetailStockList.addAll(stockChicangList)
                }

                viewModel?.internationalStockChicangListLiveData?.postValue(DetailStockList)
                // Only tag 307 runs the stock option check on the stock holds; tag 305 just posts
                // the list.
                StockOptionDownloadUtil.checkHoldStockOption(activity, DetailStockList)
                //资金：基币在前，其后为各币种
                val stockJiBiAccount: AccountResponseInfo? =
                    stockTraderDataFeed?.floatingProfit?.jibiInfo
                val stockAccountList = stockTraderDataFeed?.floatingProfit?.zijinList
                val  fundsMergedList = mutableListOf<AccountResponseInfo>()
                // Unlike the futures branch above, jibiInfo is added even when zijinList is null
                // or empty, so the merged list can hold only the jibi row.
                stockJiBiAccount?.let { fundsMergedList.add(it) }
                stockAccountList?.let { fundsMergedList.addAll(it) }

                if (!fundsMergedList.isEmpty()) {
                    // The first row's currencyNo keys loginInfoMap. When it starts with the jibi
                    // label and "-", everything up to the first "-" is dropped, for example
                    // "<label>-USD" becomes "USD". A key with no match sets loginResponse to null.
                    var currencyNo = fundsMergedList[0].currencyNo
                    if (currencyNo.contains(getString(R.string.orderpage_jibi) + "-")) {
                        currencyNo = currencyNo.substring(currencyNo.indexOf("-") + 1)
                    }
                    viewModel?.loginResponse =
                        stockTraderDataFeed?.loginInfoMap?.get(currencyNo)
                }

                viewModel?.internationalStockZijiListLiveData?.postValue(fundsMergedList)
            } else if (arg.mType == 505 || arg.mType == 507) {
                //内地期货交易所
                //持仓
                val chicangList = chinaFuturesTradeDataFeed?.floatingProfit?.chicangList
                val DetailStockList: MutableList<CfHoldResponceInfo.RequestDataBean> = ArrayList()
                if (chicangList != null) {
                    DetailStockList.addAll(chicangList)
                }
                viewModel?.chinaFuturesHoldListLiveData?.postValue(DetailStockList)
                //资金
                val stockAccountList = chinaFuturesTradeDataFeed?.floatingProfit?.zijinList
                val DetailAccountInfoList: MutableList<CfFundsResponceInfo.RequestDataBean> =
                    ArrayList()
                if (stockAccountList != null) {
                    DetailAccountInfoList.addAll(stockAccountList)
                }

                viewModel?.chinaFuturesFundListLiveData?.postValue(DetailAccountInfoList)
            }
        }
    }

    /**
     * The page type is decided by Global.isUnifiedLogin when the adapter asks for it, not by
     * lastTabCount. Positions outside the layout get an empty Fragment. This index map must stay
     * in step with provideIndicatorTitle, updateLogin and the event handlers.
     */
    private fun provideFragment(position: Int): Fragment {
        return if (Global.isUnifiedLogin) {
            when (position) {
                0 -> ZongheFragment()
                1 -> ChinaFuturesFragment()
                else -> Fragment()
            }
        } else {
            when (position) {
                0 -> InternationalFuturesFragment()
                1 -> InternationalStockFragment()
                2 -> ChinaFuturesFragment()
                else -> Fragment()
            }
        }
    }

    /**
     * Titles use the same index map as provideFragment, and unknown positions get an empty title.
     */
    private fun provideIndicatorTitle(position: Int): CharSequence {
        return if (Global.isUnifiedLogin) {
            when (position) {
                0 -> getText(R.string.tab1fragment_comprehensive)
                1 -> getText(R.string.tab1fragment_cfutures_exchange)
                else -> ""
            }
        } else {
            when (position) {
                0 -> getText(R.string.tab1fragment_futures2)
                1 -> getText(R.string.tab1fragment_stock2)
                2 -> getText(R.string.tab1fragment_cfutures_exchange)
                else -> ""
            }
        }
    }

    /**
     * Passes an empty parameter map to the view model.
     */
    private fun loadData(pullToRefresh: Boolean) {
        val param = LinkedHashMap<String, Any>()

        viewModel?.loadData(param, pullToRefresh)
    }

    /**
     * Tapping a title first gives updateLogin the chance to open a login screen. The page is
     * switched without animation only when no login was started, so the user stays on the current
     * page while logging in.
     */
    private fun onTabClick(index: Int) {
        val titlename = if (Global.isUnifiedLogin) {
            when (index) {
                0 -> getText(R.string.tab1fragment_comprehensive)
                1 -> getText(R.string.tab1fragment_cfutures_exchange)
                else -> ""
            }
        } else {
            when (index) {
                0 -> getText(R.string.tab1fragment_futures2)
                1 -> getText(R.string.tab1fragment_stock2)
                2 -> getText(R.string.tab1fragment_cfutures_exchange)
                else -> ""
            }
        }
        if (!updateLogin(index)) {
            //setCurrentItem: 无动画
            view?.findViewById<MagicIndicator>(R.id.magicIndicator)?.setCurrentItem(index, false)
        }
    }

    /**
     * Returns true when it has launched a login activity for the tapped page. Example: three tabs,
     * index 0 and Global.isLogin false opens TraderLoginActivity with loginType 1. Two tabs, index
     * 0 and a unified login already present returns false. Three tabs, index 1 and a stock login
     * already present falls through to false.
     */
    private fun updateLogin(index: Int): Boolean {
        when (index) {
            0 -> {
                if (!Global.isUnifiedLogin) {
                    if (lastTabCount == 2) {
                        val tradeLoginCF =
                            Intent(activity, TraderLoginActivity::class.java)
                        tradeLoginCF.putExtra("from", "MainActivity")
                        tradeLoginCF.putExtra("showType", 1)
                        tradeLoginCF.putExtra("loginType", 4)
                        startActivityForResult(tradeLoginCF, REQUESTCODE_UNIFIED_LOGIN)
                        return true
                    }
                }

                // This check only applies in the three-tab layout. A two-tab layout that reaches
                // this point is already unified-logged-in and is allowed through.
                if (!Global.isLogin) {
                    if (lastTabCount == 3) {
                        val tradeLogin =
                            Intent(activity, TraderLoginActivity::class.java)
                        tradeLogin.putExtra("from", "MainActivity")
                        tradeLogin.putExtra("showType", 1)
                        tradeLogin.putExtra("loginType", 1)
                        startActivityForResult(tradeLogin, REQUESTCODE_FUTURESTRADELOGIN)
                        return true
                    }
                    return false
                }

                return false
            }

            1 -> {
                // In the two-tab layout, index 1 is the mainland futures page, so its login takes
                // precedence over the stock login check below.
                if (lastTabCount == 2) {
                    if (!Global.isChinaFuturesLogin) {
                        val tradeLoginCF =
                            Intent(activity, TradeLoginCFActivity::class.java)
                        tradeLoginCF.putExtra(
                            "from",
                            "MainActivity"
                        )
                        tradeLoginCF.putExtra(
                            "loginType",
                            3
                        )
                        startActivityForResult(tradeLoginCF, REQUESTCODE_CFUTURESTRADELOGIN)
                        return true
                    }
                    return false
                }

                if (!Global.isStockLogin) {
                    val tradeLoginStock =
                        Intent(activity, TraderLoginActivity::class.java)
                    tradeLoginStock.putExtra(
                        "from",
                        "MainActivity"
                    )
                    tradeLoginStock.putExtra("showType", 1)
                    tradeLoginStock.putExtra("loginType", 2)
                    startActivityForResult(tradeLoginStock, REQUESTCODE_STOCKTRADELOGIN)
                    return true
                }
            }

            2 -> {
                // Index 2 exists only in the three-tab layout, so no lastTabCount check is needed
                // here.
                if (!Global.isChinaFuturesLogin) {
                    val tradeLoginCF =
                        Intent(activity, TradeLoginCFActivity::class.java)
                    tradeLoginCF.putExtra("from", "MainActivity")
                    tradeLoginCF.putExtra("loginType", 3)
                    startActivityForResult(tradeLoginCF, REQUESTCODE_CFUTURESTRADELOGIN)
                    return true
                }

                return false
            }
        }

        return false
    }


    /**
     * Reacts to login state changes on the main thread. With isType set, it moves to the page for
     * loginType when that login is now active. Otherwise, when the current page matches loginType,
     * it moves to another logged-in page or posts UnLoginEven(false). Both paths end by refreshing
     * all data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread5(outLoginEvent: EventBusUtil.OutLoginEvent) {
        if (outLoginEvent.isType) {
            if (outLoginEvent.loginType == 0) {
                if (Global.isLogin) {
                    view?.findViewById<MagicIndicator>(R.id.magicIndicator)
                        ?.setCurrentItem(0, true)
                    reInitTabs()
                }
            } else if (outLoginEvent.loginType == 2) {
                if (Global.isChinaFuturesLogin) {
                    // The mainland futures page is selected immediately and again after the next
                    // layout, so the selection also holds if the tabs are rebuilt and laid out
                    // afterwards. The index is 1 or 2 depending on the unified mode.
                    view!!.findViewById<MagicIndicator>(R.id.magicIndicator).viewTreeObserver
                        .addOnGlobalLayoutListener(object :
                            ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                if (view?.findViewById<MagicIndicator>(R.id.magicIndicator) != null) {
                                    view?.findViewById<MagicIndicator>(R.id.magicIndicator)
                                        ?.viewTreeObserver?.let {
                                            if (it != null) {
                                                it.removeOnGlobalLayoutListener(this)
                                            }
                                        }
                                }

                                if (Global.isUnifiedLogin) {
                                    //0=综合，1=内地期货交易所
                                    if (Global.isChinaFuturesLogin) {
                                        view?.findViewById<MagicIndicator>(R.id.magicIndicator)
                                            ?.setCurrentItem(1, true)
                                    }
                                } else {
                                    //3个时，0=国际期货，1=国际股票，2=内地期货交易所
                                    if (Global.isChinaFuturesLogin) {
                                        view?.findViewById<MagicIndicator>(R.id.magicIndicator)
                                            ?.setCurrentItem(2, true)
                                    }
                                }
                            }
                        })

                    if (Global.isUnifiedLogin) {
                        //0=综合，1=内地期货交易所
                        if (Global.isChinaFuturesLogin) {
                            view?.findViewById<MagicIndicator>(R.id.magicIndicator)
                                ?.setCurrentItem(1, true)
                        }
                    } else {
                        //3个时，0=国际期货，1=国际股票，2=内地期货交易所
                        if (Global.isChinaFuturesLogin) {
                            view?.findViewById<MagicIndicator>(R.id.magicIndicator)
                                ?.setCurrentItem(2, true)
                        }
                    }
                }
            } else if (outLoginEvent.loginType == 1) {
                if (Global.isStockLogin) {
                    // A stock login needs the three-tab layout. When the bar has two tabs,
                    // reInitTabs posts a rebuild, and the layout listener below re-selects page 1
                    // once the new tabs are laid out.
                    if (lastTabCount != 3) {
                        reInitTabs()
                    }
                    view!!.findViewById<MagicIndicator>(R.id.magicIndicator).viewTreeObserver
                        .addOnGlobalLayoutListener(object :
                            ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                if (view?.findViewById<MagicIndicator>(R.id.magicIndicator) != null) {
                                    view?.findViewById<MagicIndicator>(R.id.magicIndicator)
                                        ?.viewTreeObserver?.let {
                                            if (it != null) {
                                                it.removeOnGlobalLayoutListener(this)
                                            }
                                        }
                                }
                                view?.findViewById<MagicIndicator>(R.id.magicIndicator)
                                    ?.setCurrentItem(1, true)
                            }
                        })
                    view?.findViewById<MagicIndicator>(R.id.magicIndicator)
                        ?.setCurrentItem(1, true)
                }
            } else if (outLoginEvent.loginType == 3) {
                // A unified login rebuilds the tabs into the two-page layout and selects the
                // unified page at index 0.
                if (Global.isUnifiedLogin) {
                    reInitTabs()
                    view?.findViewById<MagicIndicator>(R.id.magicIndicator)?.setCurrentItem(0, true)
                }
            }
        } else {
            // Each branch acts only when the visible page belongs to the account given by
            // loginType. Other logged-in pages are tried in a fixed order, and when none is left
            // UnLoginEven(false) is posted.
            if (outLoginEvent.loginType == 0) {
                if (view!!.findViewById<ViewPager2>(R.id.viewPager).currentItem == 0) {
                    if (Global.isChinaFuturesLogin) {
                        view?.findViewById<MagicIndicator>(R.id.magicIndicator)
                            ?.setCurrentItem(2, true)
                    } else if (Global.isStockLogin) {
                        view?.findViewById<MagicIndicator>(R.id.magicIndicator)
                            ?.setCurrentItem(1, true)
                    } else {
                        EventBus.getDefault().post(EventBusUtil.UnLoginEven(false))
                    }
                }
            } else if (outLoginEvent.loginType == 2) {
                // The page index of the mainland futures tab depends on the layout: 1 with two
                // tabs, 2 with three.
                if (lastTabCount == 2) {
                    if (view!!.findViewById<ViewPager2>(R.id.viewPager).currentItem == 1) {
                        if (Global.isLogin || Global.isUnifiedLogin) {
                            view?.findViewById<MagicIndicator>(R.id.magicIndicator)
                                ?.setCurrentItem(0, true)
                        } else if (Global.isStockLogin) {
                            view?.findViewById<MagicIndicator>(R.id.magicIndicator)
                                ?.setCurrentItem(1, true)
                        } else {
                            EventBus.getDefault().post(EventBusUtil.UnLoginEven(false))
                        }
                    }
                } else {
                    if (view!!.findViewById<ViewPager2>(R.id.viewPager).currentItem == 2) {
                        if (Global.isLogin) {
                            view?.findViewById<MagicIndicator>(R.id.magicIndicator)
                                ?.setCurrentItem(0, true)
                        } else if (Global.isStockLogin) {
                            view?.findViewById<MagicIndicator>(R.id.magicIndicator)
                                ?.setCurrentItem(1, true)
                        } else {
                            EventBus.getDefault().post(EventBusUtil.UnLoginEven(false))
                        }
                    }
                }
            } else if (outLoginEvent.loginType == 1) {
                if (view!!.findViewById<ViewPager2>(R.id.viewPager).currentItem == 1) {
                    if (Global.isLogin) {
                        view?.findViewById<MagicIndicator>(R.id.magicIndicator)
                            ?.setCurrentItem(0, true)
                    } else if (Global.isChinaFuturesLogin) {
                        view?.findViewById<MagicIndicator>(R.id.magicIndicator)
                            ?.setCurrentItem(2, true)
                    } else {
                        EventBus.getDefault().post(EventBusUtil.UnLoginEven(false))
                    }
                }
            } else if (outLoginEvent.loginType == 3) {
                if (view!!.findViewById<ViewPager2>(R.id.viewPager).currentItem == 0) {
                    if (Global.isChinaFuturesLogin) {
                        view?.findViewById<MagicIndicator>(R.id.magicIndicator)
                            ?.setCurrentItem(1, true)
                    } else {
                        EventBus.getDefault().post(EventBusUtil.UnLoginEven(false))
                    }
                }
            }
        }

        // Runs for every event, whichever branch was taken, so the LiveData reflects the new login
        // state.
        getAllData()
    }


    /**
     * The banner reacts only when the event's tradeType belongs to the visible page. Example: with
     * three tabs on page 2, a "CF" event with isShowError true shows it, while the same event on
     * page 0 is ignored. "U" is matched only in the two-tab layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(isTradeShowError: EventBusUtil.IsTradeShowError) {
        if (fl_alert_trade_error == null) {
            return
        }

        val currentItem = view!!.findViewById<ViewPager2>(R.id.viewPager).currentItem
        if (Global.isUnifiedLogin) {
            //两个时，0=综合，1=内地期货交易所
            if (currentItem == 0) {
                if (isTradeShowError.tradeType == "U") {
                    fl_alert_trade_error?.visibility =
                        if (isTradeShowError.isShowError) View.VISIBLE else View.GONE
                }
            } else if (currentItem == 1) {
                if (isTradeShowError.tradeType == "CF") {
                    fl_alert_trade_error?.visibility =
                        if (isTradeShowError.isShowError) View.VISIBLE else View.GONE
                }
            }
        } else {
            //3个时，0=国际期货，1=国际股票，2=内地期货交易所
            if (isTradeShowError.tradeType == "F" && currentItem == 0
                || isTradeShowError.tradeType == "CF" && currentItem == 2
                || isTradeShowError.tradeType == "S" && currentItem == 1
            ) {
                fl_alert_trade_error?.visibility =
                    if (isTradeShowError.isShowError) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Currency changes do not change the tabs, so replaying every tag through getAllData is
     * enough.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBiZhongChanged(event: BizhongFundHelper.EventBiZhongChanged) {
        if (!isAdded) return
        // 货币切换时刷新所有数据
        getAllData()
    }

    //账户切换时跳到对应的tab
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventAccountChanged(event: BizhongFundHelper.EventAccountChanged) {
        // Ignored while detached because the handler dereferences the view. The count check is
        // made before the selection changes, and when the count no longer matches Global, a tab
        // rebuild is queued after the selection.
        if (!isAdded) return

        val type = event.type
        val currentItem = view!!.findViewById<ViewPager2>(R.id.viewPager).currentItem
        var couontChange = lastTabCount != if (Global.isUnifiedLogin) 2 else 3

        // Types 1 and 2 both go to page 0, type 3 goes to page 1, and type 4 goes to the mainland
        // futures page, whose index depends on lastTabCount. Any other type changes no selection.
        if (type == 1) {
            view?.findViewById<MagicIndicator>(R.id.magicIndicator)?.setCurrentItem(0, true)
        } else if (type == 2) {
            view?.findViewById<MagicIndicator>(R.id.magicIndicator)?.setCurrentItem(0, true)
        } else if (type == 3) {
            //stock
            view?.findViewById<MagicIndicator>(R.id.magicIndicator)?.setCurrentItem(1, true)
        } else if (type == 4) {
            if (lastTabCount == 2) {
                view?.findViewById<MagicIndicator>(R.id.magicIndicator)?.setCurrentItem(1, true)

            } else {
                view?.findViewById<MagicIndicator>(R.id.magicIndicator)?.setCurrentItem(2, true)

            }
        }
        // 如果tab数量变化，需要reInitTabs
        if (couontChange) {
            reInitTabs()
        }
    }

    /**
     * Request codes are passed to startActivityForResult by updateLogin, one per login flow.
     */
    companion object {
        private val REQUESTCODE_FUTURESTRADELOGIN = 0
        private val REQUESTCODE_CFUTURESTRADELOGIN = 1
        private val REQUESTCODE_STOCKTRADELOGIN = 2
        private val REQUESTCODE_UNIFIED_LOGIN = 4

        /**
         * Public key and type values for the holder fragments: 1, 2, 3 and 4 for the four types,
         * all under one key.
         */
        const val HOLDER_FRAGMENT_TYPE_KEY = "holder_fragment_type_key"
        const val HOLDER_FRAGMENT_TYPE_ZONGHE = 1
        const val HOLDER_FRAGMENT_TYPE_INTERNATIONAL_STOCK = 3

        /**
         * holder fragment type
         */
        const val HOLDER_FRAGMENT_TYPE_INTERNATIONAL_FUTURES = 2
        const val HOLDER_FRAGMENT_TYPE_CHINA_FUTURES = 4
    }

    /**
     * Layout inflated by BaseFragment. It must contain the viewPager, magicIndicator and
     * fl_alert_trade_error ids used here.
     */
    override fun layoutId(): Int {
        return R.layout.app_fragment_account_tab
    }

    /**
     * Shared state for the account tab, obtained through the activity's ViewModelProvider, so it
     * outlives this fragment's view and the page fragments. Each LiveData is created lazily on
     * first access and afterwards holds the last posted list for late observers.
     */
    class VM : ViewModel() {
        /**
         * Set by the page change callback. It starts at 0 until the first onPageSelected.
         */
        var currentTopTabIndex = 0
        /**
         * Set only by the tag 307 branch of update(), from the stock feed's loginInfoMap. It may
         * become null when no key matches.
         */
        var loginResponse: LoginResponseInfo? = null

        val variableLiveData: WithPullRefreshStateLiveData<DataState<AccountTabModel>> by lazy {
            WithPullRefreshStateLiveData()
        }
        //综合-持仓
        val unifiedholdListLiveData: MutableLiveData<List<UnifiedResponseInfoHold>> by lazy {
            MutableLiveData()
        }

        //综合-挂单
        val unifiedGuadanListLiveData: MutableLiveData<List<OrderResponseInfo>> by lazy {
            MutableLiveData()
        }

        //国际期货-持仓
        val internationalFuturesHoldListLiveData: MutableLiveData<List<OrderStatusInfo>> by lazy {
            MutableLiveData()
        }

        //国际期货-资金账号
        val internationalFuturesFundListLiveData: MutableLiveData<List<AccountResponseInfo>> by lazy {
            MutableLiveData()
        }

        //国际期货-挂单
        val internationalFuturesGuadanListLiveData: MutableLiveData<List<OrderResponseInfo>> by lazy {
            MutableLiveData()
        }

        //国际股票-持仓
        val internationalStockChicangListLiveData: MutableLiveData<List<UnifiedResponseInfoHold>> by lazy {
            MutableLiveData()
        }

        //国际股票-资金账号
        val internationalStockZijiListLiveData: MutableLiveData<List<AccountResponseInfo>> by lazy {
            MutableLiveData()
        }

        //国际股票-挂单
        val internationalStockGuadanListLiveData: MutableLiveData<List<OrderResponseInfo>> by lazy {
            MutableLiveData()
        }

        //内地期货交易所-持仓
        val chinaFuturesHoldListLiveData: MutableLiveData<List<CfHoldResponceInfo.RequestDataBean>> by lazy {
            MutableLiveData()
        }

        //内地期货交易所-资金账号
        val chinaFuturesFundListLiveData: MutableLiveData<List<CfFundsResponceInfo.RequestDataBean>> by lazy {
            MutableLiveData()
        }

        //内地期货交易所-挂单
        val chinaFuturesGuadanListLiveData: MutableLiveData<List<OrderResponseInfo>> by lazy {
            MutableLiveData()
        }

        fun loadData(param: Map<String, Any>, pullToRefresh: Boolean) {
        }

    }

    /**
     * Supplies the title bar with one title per page of the ViewPager adapter and routes title
     * taps back to the fragment.
     */
    class IndicatorAdapter(
        val viewPager: ViewPager2?,
        val magicIndicator: MagicIndicator?,
        val accountTabFragment: AccountTabFragment
    ) :
        CommonNavigatorAdapter() {

        /**
         * Mirrors the pager adapter's item count and returns 0 while no adapter is installed, so
         * the bar stays empty until initTabsInternal runs.
         */
        override fun getCount(): Int =
            viewPager?.adapter?.itemCount ?: 0

        /**
         * Builds a fresh title view for each index. Normal and selected colors use the same
         * resource, so the selected title is not distinguished by color.
         */
        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val commonPagerTitleView = ScaleTransitionPagerTitleView2(context)

            commonPagerTitleView.setmBoldSelectWhenScroll(true)
            //设置文字
            commonPagerTitleView.text = accountTabFragment.provideIndicatorTitle(index)
            // 切换大小
            commonPagerTitleView.setMinScale(1f)
            //文本大小
            commonPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            //正常状态下文本颜色
            commonPagerTitleView.normalColor = context.resources.getColor(R.color.new_colorGray_333333)
            //选中状态下文本颜色
            commonPagerTitleView.selectedColor = context.resources.getColor(R.color.new_colorGray_333333)
            //设置文字的点击事件
            commonPagerTitleView.setOnClickListener {
                // Taps go through onTabClick, so a page whose account is not logged in opens a
                // login screen instead of being shown.
                accountTabFragment.onTabClick(index)
            }

            return commonPagerTitleView
        }

        /**
         * A fixed 28dp by 4dp underline with a 1dp corner radius. MODE_EXACTLY uses lineWidth
         * instead of the title's width, and the two interpolators shape how the line's start and
         * end move between titles.
         */
        override fun getIndicator(context: Context): IPagerIndicator {
            val tabIndicator = LinePagerIndicator(context)
            tabIndicator.mode = LinePagerIndicator.MODE_EXACTLY
            tabIndicator.lineHeight = UIUtil.dip2px(context, 4.0)
            tabIndicator.lineWidth = UIUtil.dip2px(context, 28.0)

            tabIndicator.roundRadius = UIUtil.dip2px(context, 1.0)
            tabIndicator.startInterpolator = AccelerateInterpolator()
            tabIndicator.endInterpolator = DecelerateInterpolator(2.0f)
            tabIndicator.setColors(context.resources.getColor(R.color.new_text_optional))
            return tabIndicator
        }
    }

}
