/*
 * Shows the international-stock account page: a pull-to-refresh summary view on top, with a
 * two-page pager below it holding positions at page 0 and pending orders at page 1. The page
 * changes through a tab indicator. After the views are built, the fragment observes the
 * AccountTabFragment.VM that MainActivity owns. Its holdings and fund live data redraw the top
 * view, and its pending-order list shows or hides a red dot. A pull asks the stock data feed for
 * fresh lists, and the new data comes back through those observers. initView must run before
 * initData because initData writes into the local VM that initView creates.
 */
package com.drateren.newmtrader.module.accounttab.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.dalverix.android.common.base.BaseFragment
import com.dalverix.android.common.base.GlobalBaseApp
import com.dalverix.android.common.businessmodel.beans.InternationalFundModel
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory
import com.dalverix.android.common.utils.LogUtils
import com.anwen.android.widget.magicindicator.MagicIndicator
import com.anwen.android.widget.magicindicator.buildins.commonnavigator.CommonNavigator
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.drateren.beans.OrderResponseInfo
import com.drateren.beans.UnifiedResponseInfoHold
import com.drateren.livedata.DataState
import com.drateren.livedata.GlobalViewConfig
import com.drateren.livedata.WithPullRefreshStateLiveData
import com.drateren.newmtrader.R
import com.drateren.newmtrader.activity.MainActivity
import com.drateren.newmtrader.module.accounttab.view.InternationalStockTopViewViewGroup
import me.pqpo.librarylog4a.Log4a

class InternationalStockFragment : BaseFragment(), GlobalViewConfig.Viewpager2TitleFragmentProvider {
    private var viewModel: VM? = null
    private var activityViewModel: AccountTabFragment.VM? = null

    // 当前顶部导航栏中的index
    private var topTabIndex = 0;
    override fun layoutId() = R.layout.app_fragment_international_stock


    /**
     * Set at the end of initViewPager; until then updateGuaDanRedPoint does nothing.
     */
    private var stockNavigatorHasInit = false
    /**
     * Page last selected in the pager; 1 is the pending-order page, which hides the red dot.
     */
    private var stockSelectIndex = 0

    /**
     * Last pending-order list, kept only when non-empty, so null means there is nothing to flag.
     */
    private var stockGuadanList: List<OrderResponseInfo>? = null

    /**
     * Views and the pager come first, then the observers, then a load with pullToRefresh false,
     * which sends no request.
     */
    override fun init(view: View, savedInstanceState: Bundle?) {
        super.init(view, savedInstanceState)
        arguments?.let {
            it.getString("fieldType")
        }
        initView()
        initData()
        loadData(false)
    }

    private fun initData() {
        // Scoped to MainActivity, so this is the same instance the parent account tab uses, and it
        // survives this fragment's view.
        activityViewModel = ViewModelProvider(activity as MainActivity)[AccountTabFragment.VM::class.java]
        // 当前顶部导航栏中的index
        topTabIndex = activityViewModel?.currentTopTabIndex ?: 0;

        activityViewModel?.internationalStockChicangListLiveData?.observe(this) {
            // The holdings list is cached in the local VM so the fund observer below can redraw
            // with it.
            viewModel?.fChicangList = it
            this.view?.findViewById<InternationalStockTopViewViewGroup>(R.id.topView)!!.setData(
                it,
                topTabIndex,
                activityViewModel?.loginResponse
            )
        }
        activityViewModel?.internationalStockZijiListLiveData?.observe(this) {
            // This observer ignores its own value and redraws with the cached holdings, so a fund
            // update alone still refreshes the top view.
            this.view?.findViewById<InternationalStockTopViewViewGroup>(R.id.topView)!!.setData(
                viewModel?.fChicangList,
                topTabIndex,
                activityViewModel?.loginResponse
            )
        }

        activityViewModel?.internationalStockGuadanListLiveData?.observe(this) {
            // An empty list is stored as null, which keeps the red-dot check to one null test.
            if (it?.isNotEmpty() == true) {
                stockGuadanList = it
            } else {
                stockGuadanList = null
            }
            updateGuaDanRedPoint()
        }
    }

    private fun initView() {
        this.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.setOnRefreshListener {
            loadData(true)
            // The spinner is closed at once; the data comes back later through the live data
            // observers, not through this call.
            this.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.finishRefresh()
        }
        this.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.setEnableLoadmore(false)
        viewModel = ViewModelProvider(this)[VM::class.java]
        initViewPager()
        // Draws the top view with no holdings before any list has arrived.
        this.view?.findViewById<InternationalStockTopViewViewGroup>(R.id.topView)!!.setData(null, topTabIndex, activityViewModel?.loginResponse)
    }

    private fun initViewPager() {
        // 页面由 provideFragment 提供
        this.view?.findViewById<ViewPager2>(R.id.viewPager)!!.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = 2

            override fun createFragment(position: Int) = provideFragment(position)
        }
        val navigator = CommonNavigator(context)
        navigator.isAdjustMode = true
        // The indicator adapter gets the pager and this fragment, which implements
        // Viewpager2TitleFragmentProvider for titles.
        navigator.adapter =
            InternationalFuturesFragment.IndicatorAdapter(
                this.view?.findViewById<ViewPager2>(R.id.viewPager)!!
                , this
            )
        this.view?.findViewById<MagicIndicator>(R.id.magicIndicator)!!.setNavigator(navigator)
        GlobalViewConfig.bind(
            this.view?.findViewById<MagicIndicator>(R.id.magicIndicator)!!,
            this.view?.findViewById<ViewPager2>(R.id.viewPager)!!
        )
        (this.view?.findViewById<MagicIndicator>(R.id.magicIndicator)!!.navigator
                as? CommonNavigator)?.adapter?.notifyDataSetChanged()

        // Swiping is off, so pages change only from the indicator.
        this.view?.findViewById<ViewPager2>(R.id.viewPager)!!.setUserInputEnabled(false)
        this.view?.findViewById<ViewPager2>(R.id.viewPager)!!
            .registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // Recording the page and re-checking the dot keeps the dot hidden while the
                    // pending page itself is open.
                    stockSelectIndex = position
                    updateGuaDanRedPoint()

                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        stockNavigatorHasInit = true
    }

    /**
     * The dot shows only when the activity's top tab is 1, the holdings page is open and orders
     * are pending. For example, with top tab 1, page 0 and 3 pending orders, it is VISIBLE.
     * Switching to page 1 makes it GONE. With a top tab other than 1, the dot's visibility is left
     * unchanged.
     */
    private fun updateGuaDanRedPoint() {
        if (stockNavigatorHasInit) {
            // Read fresh from the activity VM here, shadowing the field that was copied once in
            // initData.
            val topTabIndex = activityViewModel?.currentTopTabIndex ?: 0
            val iv_stock_nav_point = this.view?.findViewById<ImageView>(R.id.iv_stock_nav_point)!!
            if (topTabIndex == 1) {
                if (stockSelectIndex == 1) {
                    iv_stock_nav_point.visibility = View.GONE
                } else {
                    try {
                        stockGuadanList?.let {
                            if (it.isNotEmpty()) {
                                iv_stock_nav_point.visibility = View.VISIBLE
                                // Returning early skips the GONE assignment below.
                                return
                            }
                        }
                        iv_stock_nav_point.visibility = View.GONE
                    } catch (e: Exception) {
                        Log4a.e("InternationalStockFragment","pppppp-----updateGuaDanRedPoint-----Exception")
                    }
                }
            }
        }
    }

    /**
     * Each call builds a new fragment with a bundle that tags it as the international-stock type.
     * Any position other than 0 or 1 gets a plain Fragment.
     */
    override fun provideFragment(position: Int): Fragment {

        var result = when (position) {
            0 -> AccountChiCangFragment()
            1 -> AccountGuaDanFragment()
            else -> Fragment()
        }
        val bundle = Bundle()
        bundle.putInt(AccountTabFragment.HOLDER_FRAGMENT_TYPE_KEY, AccountTabFragment.HOLDER_FRAGMENT_TYPE_INTERNATIONAL_STOCK)
        result.arguments = bundle
        return result
    }

    override fun provideIndicatorTitle(position: Int): CharSequence {
        return when (position) {
            0 -> getText(R.string.title_hold)
            1 -> getText(R.string.title_pending)
            else -> ""
        }
    }

    /**
     * An empty parameter map is passed; the VM does not read it.
     */
    private fun loadData(pullToRefresh: Boolean) {
        viewModel?.loadData(
            this.view?.findViewById<ViewPager2>(R.id.viewPager),
            mutableMapOf(),
            pullToRefresh
        )
    }

    // 用来和底层对接的VM
    class VM : ViewModel() {
        /**
         * Holdings cached by the fragment's observer and reused when only the fund list changes.
         */
        var fChicangList: List<UnifiedResponseInfoHold>? = null

        /**
         * 界面变量数据以及状态
         */
        val VariableLiveData: WithPullRefreshStateLiveData<DataState<InternationalFundModel>> by lazy {
            WithPullRefreshStateLiveData<DataState<InternationalFundModel>>()
        }

        /**
         * 加载数据
         */
        fun loadData(
            viewPager: ViewPager2?,
            param: Map<String, Any>,
            pullToRefresh: Boolean
        ) {
            // Only a pull sends requests; a non-pull load does nothing.
            if (pullToRefresh) {
                // A null pager gives a null position, which is not 1, so the holdings list is
                // refreshed.
                val position = viewPager?.currentItem
                LogUtils.e("InternationalStockFragment----------loadData position = $position")
                if (position == 1) {
                    StockTraderDataFeedFactory.getInstances(GlobalBaseApp.getInstance())
                        .refreshOrderList()
                } else {
                    StockTraderDataFeedFactory.getInstances(GlobalBaseApp.getInstance())
                        .refreshHoldTotalList()
                }
                // The account list is refreshed on every pull, whichever page is open.
                StockTraderDataFeedFactory.getInstances(GlobalBaseApp.getInstance())
                    .refreshAccountList()
            }
        }
    }
}
