/*
 * Shows the China futures account page: a top summary view above a two-page ViewPager2 for
 * holdings and pending orders, with swiping disabled and the tab indicator hidden. Holdings arrive
 * through LiveData on the AccountTabFragment.VM shared with MainActivity. They are cached in this
 * fragment's own VM and redrawn in topView when either holdings or international quote data
 * change. Pull-to-refresh goes through VM.loadData, which asks the China futures data feed to
 * refresh the visible page's list and the account list. initView runs before initData so viewModel
 * exists before the observers write to it.
 */
package com.drateren.newmtrader.module.accounttab.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2

import com.dalverix.android.common.base.BaseFragment
import com.dalverix.android.common.base.GlobalBaseApp
import com.dalverix.android.common.businessmodel.beans.InternationalFundModel
import com.dalverix.android.common.socketserver.trader.future.chinafuture.ChinaFuturesTradeDataFeedFactory
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfHoldResponceInfo
import com.dalverix.android.common.utils.LogUtils
import com.anwen.android.widget.magicindicator.buildins.commonnavigator.CommonNavigator
import com.drateren.livedata.DataState
import com.drateren.livedata.GlobalViewConfig
import com.drateren.livedata.WithPullRefreshStateLiveData
import com.drateren.newmtrader.R
import com.drateren.newmtrader.activity.MainActivity
import kotlinx.android.synthetic.main.app_fragment_china_fund.*

class ChinaFuturesFragment : BaseFragment(), GlobalViewConfig.Viewpager2TitleFragmentProvider {

    // Fragment-scoped model created in initView; it caches the latest holdings for redraws.
    private var viewModel: VM? = null
    private var activityViewModel: AccountTabFragment.VM? = null
    // Stays 0 until initData copies it from the activity model, so the empty draw in initView
    // always uses 0.
    private var topTabIndex:Int = 0

    override fun init(view: View, savedInstanceState: Bundle?) {
        super.init(view, savedInstanceState)
        arguments?.let {
            it.getString("fieldType")
        }
        initView()
        initData()
        // VM.loadData acts only on pull-to-refresh, so this first call requests nothing from the
        // feed.
        loadData(false)
    }

    private fun initData(){
        // Requires the host to be MainActivity; the hard cast throws otherwise.
        activityViewModel = ViewModelProvider(activity as MainActivity).get(AccountTabFragment.VM::class.java)

        topTabIndex = activityViewModel?.currentTopTabIndex?:0
        // Each holdings list is cached before drawing so that quote updates can redraw with it.
        activityViewModel?.chinaFuturesHoldListLiveData?.observe(this, Observer {
            viewModel?.fChicangList = it
            topView.setData(it, topTabIndex)
        })
        // The emitted quote list is not used; only its arrival triggers a redraw with the cached
        // holdings.
        activityViewModel?.internationalStockZijiListLiveData?.observe(this, Observer {
            topView.setData(viewModel?.fChicangList, topTabIndex) //国际行情最新数据变化刷新界面
        })

    }

    @SuppressLint("FragmentLiveDataObserve")
    private fun initView() {
        refreshLayout.setOnRefreshListener {
            loadData(true)
            // Called right after loadData returns, not from any data observer.
            refreshLayout.finishRefresh()
        }
        refreshLayout.setEnableLoadmore(false)
        viewModel = ViewModelProvider(this).get(VM::class.java)

        magicIndicator.visibility = View.GONE
        initViewPager()
        topView.setData(null, topTabIndex)
    }

    private fun initViewPager() {
        viewPager.adapter = ChinaFuturesPagerAdapter(this)
        var commonNavigator = CommonNavigator(context)
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = InternationalFuturesFragment.IndicatorAdapter(viewPager, this)
        magicIndicator.navigator = commonNavigator
        GlobalViewConfig.bind(magicIndicator, viewPager)
        (magicIndicator.navigator as? CommonNavigator)?.adapter?.notifyDataSetChanged()

        // Pages change only from code, never by swipe.
        viewPager.isUserInputEnabled = false

    }

    class VM() : ViewModel() {

        val VariableLiveData: WithPullRefreshStateLiveData<DataState<InternationalFundModel>>
                by lazy { WithPullRefreshStateLiveData<DataState<InternationalFundModel>>() }


        var fChicangList:List<CfHoldResponceInfo.RequestDataBean>? = null
        /**
         * Example: page 1 refreshes the order list, while page 0 or a null pager refreshes hold
         * totals; both then refresh accounts.
         */
        fun loadData(viewPager: ViewPager2?, param: Map<String, Any?>,pullToRefresh: Boolean) {
            if (pullToRefresh){
                var position =  viewPager?.currentItem
                LogUtils.e("ChinaFuturesFragment----------loadData position = $position")
                when(position){
                    1-> ChinaFuturesTradeDataFeedFactory.getInstances(GlobalBaseApp.getInstance()).refreshOrderList()
                    else -> ChinaFuturesTradeDataFeedFactory.getInstances(GlobalBaseApp.getInstance()).refreshHoldTotalList()
                }

                ChinaFuturesTradeDataFeedFactory.getInstances(GlobalBaseApp.getInstance()).refreshAccountList()
            }
        }
    }

    // Every page, including the blank fallback, gets the China futures holder type so that shared
    // fragment classes know their market.
    override fun provideFragment(position: Int): Fragment {
        val fragment = when (position) {
            0 -> AccountChiCangFragment()  //持仓
            1 -> AccountGuaDanFragment()  //挂单
            else -> Fragment()
        }
        var data: Bundle = Bundle()
        data.putInt(AccountTabFragment.HOLDER_FRAGMENT_TYPE_KEY, AccountTabFragment.HOLDER_FRAGMENT_TYPE_CHINA_FUTURES)
        fragment.arguments = data
        return fragment
    }

    // Titles follow the page order of provideFragment; other positions get an empty title.
    override fun provideIndicatorTitle(position: Int): CharSequence {
        return when (position) {
            0 -> getText(R.string.title_hold)
            1 -> getText(R.string.title_pending)
            else -> ""
        }
    }

    private fun loadData(pullToRefresh: Boolean) {
        viewModel?.loadData(viewPager, mutableMapOf<String, Any?>(), pullToRefresh)
    }

    override fun layoutId(): Int {
        return R.layout.app_fragment_china_fund
    }
}
