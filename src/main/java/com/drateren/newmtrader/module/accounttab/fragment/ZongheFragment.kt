/*
 * Shows an account summary as two swipe-locked pages, holdings and pending orders, under a tab
 * indicator with pull-to-refresh. init builds the views first, then observes the activity-scoped
 * AccountTabFragment.VM, whose pending-order list drives a red dot on the navigator. The dot is
 * visible only while page 0 is selected and that list is non-empty. A pull asks the unified trader
 * data feed to refresh holdings or orders for the current page, plus the account list.
 */
package com.drateren.newmtrader.module.accounttab.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.dalverix.android.common.base.BaseFragment
import com.dalverix.android.common.base.GlobalBaseApp
import com.dalverix.android.common.businessmodel.beans.InternationalFundModel
import com.dalverix.android.common.socketserver.trader.unifiedaccount.UnifiedTraderDataFeedFactory
import com.dalverix.android.common.utils.LogUtils
import com.anwen.android.widget.magicindicator.buildins.commonnavigator.CommonNavigator
import com.drateren.beans.OrderResponseInfo
import com.drateren.livedata.DataState
import com.drateren.livedata.GlobalViewConfig
import com.drateren.livedata.WithPullRefreshStateLiveData
import com.drateren.newmtrader.R
import com.drateren.newmtrader.activity.MainActivity
import kotlinx.android.synthetic.main.app_fragment_zonghe.*
import me.pqpo.librarylog4a.Log4a

/**
 * 账户的综合
 */
class ZongheFragment : BaseFragment(), GlobalViewConfig.Viewpager2TitleFragmentProvider {
    private var viewModel: VM? = null
    /**
     * Copied once from the activity view model in initData, so the topView.setData call in
     * initView still sees 0.
     */
    private var topTabIndex = 0
    private var activityViewModel: AccountTabFragment.VM? = null
    /**
     * Last pending-order list from the shared view model; an empty list is stored as null.
     */
    private var zongheGuadanList: List<OrderResponseInfo>? = null
    /**
     * Set at the end of initViewPager; until then updateGuaDanRedPoint returns early instead of
     * casting a navigator that is not installed yet.
     */
    private var zongheNavigatorHasInit = false
    /**
     * Page currently selected in the pager: 0 is holdings, 1 is pending orders.
     */
    private var zongheSelectIndex = 0

    override fun init(view: View, savedInstanceState: Bundle?) {
        super.init(view, savedInstanceState)
        arguments?.getString("fieldType")
        // initView runs first so refreshLayout, the pager and the navigator exist before the
        // observers below can touch them.
        initView()
        initData()
        // Passes false, and VM.loadData acts only on a pull, so this call starts no refresh.
        loadData(false)
    }

    private fun initData() {
        activityViewModel = ViewModelProvider(activity as MainActivity).get(AccountTabFragment.VM::class.java)
        topTabIndex = activityViewModel?.currentTopTabIndex ?: 0
        // A holdings update only rebinds topView with null data and the tab index; the list itself
        // is not passed on.
        activityViewModel?.unifiedholdListLiveData?.observe(this, {
            if (it != null) {
                topView.setData(null, topTabIndex)
            }
        })
        // Null and empty lists both collapse to null, so the red-dot check has a single empty
        // state.
        activityViewModel?.unifiedGuadanListLiveData?.observe(this) {
            if (it != null && it.isNotEmpty()) {
                zongheGuadanList = it
            } else {
                zongheGuadanList = null
            }
            updateGuaDanRedPoint()
        }
    }

    private fun initView() {
        refreshLayout.setOnRefreshListener {
            loadData(true)
            // Ends the spinner right after the refresh calls are made, without waiting for any
            // data to arrive.
            refreshLayout.finishRefresh()
        }
        refreshLayout.setEnableLoadmore(false) //禁止加载更多
        viewModel = ViewModelProvider(this).get(VM::class.java)
        initViewPager()
        topView.setData(null, topTabIndex)
    }

    private fun initViewPager() {
        // pages: hold and pending orders
        viewPager.adapter = object : FragmentStateAdapter(this) {
            // Two pages; provideFragment falls back to a blank Fragment for any other position.
            override fun getItemCount(): Int = 2

            override fun createFragment(position: Int): Fragment = provideFragment(position)
        }
        //tab title
        val commonNavigator = CommonNavigator(context)
        commonNavigator!!.setAdjustMode(true)
        // The indicator adapter gets this fragment, so tab titles come from provideIndicatorTitle.
        commonNavigator.adapter = InternationalFuturesFragment.IndicatorAdapter(viewPager, this)
        magicIndicator.setNavigator(commonNavigator)
        GlobalViewConfig.bind(magicIndicator, viewPager)
        val navigator = magicIndicator.navigator
        if (navigator is CommonNavigator) {
            navigator.adapter?.notifyDataSetChanged()
        }

        //cancel page touch
        viewPager.isUserInputEnabled = false
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Records the page so the red dot can be hidden while the pending-order page is
            // showing.
            override fun onPageSelected(position: Int) {
                zongheSelectIndex = position
                updateGuaDanRedPoint()
            }
        })
        zongheNavigatorHasInit = true
    }


    private fun updateGuaDanRedPoint() {
        if (!zongheNavigatorHasInit) {
            return
        }
        // Cast relies on the CommonNavigator installed in initViewPager.
        val indicator = (magicIndicator.navigator as CommonNavigator).navPoint
        // Example: on page 0 with 3 pending orders the dot shows; selecting page 1 hides it, and
        // returning to page 0 shows it again.
        if (zongheSelectIndex == 1) {
            indicator.visibility = View.GONE
        } else {
            try {
                if (zongheGuadanList != null && zongheGuadanList!!.isNotEmpty()) {
                    indicator.visibility = View.VISIBLE
                } else {
                    indicator.visibility = View.GONE
                }
            } catch (e: Exception) {
                Log4a.e(
                    "ZongheFragment",
                    "pppppp-----updateGuaDanRedPoint-----Exception"
                )
            }
        }
    }

    override fun provideFragment(position: Int): Fragment {
        // Every page, the fallback included, gets the same ZONGHE type in its arguments.
        val fragment = if (position == 0) {
            AccountChiCangFragment()
        } else if (position == 1) {
            AccountGuaDanFragment()
        } else {
            Fragment()
        }
        val bundle = Bundle()
        bundle.putInt(AccountTabFragment.HOLDER_FRAGMENT_TYPE_KEY, AccountTabFragment.HOLDER_FRAGMENT_TYPE_ZONGHE)
        fragment.arguments = bundle
        return fragment
    }

    override fun provideIndicatorTitle(position: Int): CharSequence {
        return if (position == 0) {
            getText(R.string.title_hold)
        } else if (position == 1) {
            getText(R.string.title_pending)
        } else ""
    }

    private fun loadData(isPullToRefresh: Boolean) {
        // Passes an empty map, which VM.loadData does not read, plus the pager so the VM can tell
        // which page is showing.
        viewModel?.loadData(viewPager, LinkedHashMap(), isPullToRefresh)
    }

    override fun layoutId(): Int {
        return R.layout.app_fragment_zonghe
    }

    class VM : ViewModel() {
        val VariableLiveData: WithPullRefreshStateLiveData<DataState<InternationalFundModel>> by lazy {
            WithPullRefreshStateLiveData<DataState<InternationalFundModel>>()
        }

        fun loadData(
            viewPager: ViewPager2?,
            param: Map<String, Any>,
            pullToRefresh: Boolean
        ) {
            // A non-pull call does nothing.
            if (pullToRefresh) {
                val position = viewPager?.currentItem //0是持仓 1是挂单
                LogUtils.e("ZongheFragment----------loadData position = $position")
                // A null pager gives a null position, which is not 1, so holdings are refreshed by
                // default.
                if (position != 1) {
                    UnifiedTraderDataFeedFactory.getInstances(GlobalBaseApp.getInstance())
                        .refreshHoldTotalList()
                } else {
                    UnifiedTraderDataFeedFactory.getInstances(GlobalBaseApp.getInstance())
                        .refreshOrderList()
                }
                // The account list is refreshed on every pull, whichever page is selected.
                UnifiedTraderDataFeedFactory.getInstances(GlobalBaseApp.getInstance())
                    .refreshAccountList()
            }
        }
    }

}
