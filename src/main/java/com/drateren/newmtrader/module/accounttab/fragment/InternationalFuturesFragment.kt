/*
 * Shows the international futures part of the account area: a summary header (topView) above a
 * two-page ViewPager2 with holdings and pending-order pages, switched through a CommonNavigator
 * title bar. init builds the views first and then subscribes to LiveData on the
 * AccountTabFragment.VM scoped to MainActivity. Hold and fund updates redraw topView, and
 * pending-order updates drive the red dot on the navigator. The inner VM keeps the latest hold
 * list. On pull-to-refresh, it asks the trader data feed to refresh orders or holdings, depending
 * on the visible page, and then accounts.
 */
package com.drateren.newmtrader.module.accounttab.fragment

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.dalverix.android.common.base.BaseFragment
import com.dalverix.android.common.base.GlobalBaseApp
import com.dalverix.android.common.businessmodel.beans.InternationalFundModel
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory
import com.dalverix.android.common.utils.LogUtils
import com.anwen.android.widget.magicindicator.buildins.UIUtil
import com.anwen.android.widget.magicindicator.buildins.commonnavigator.CommonNavigator
import com.anwen.android.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.anwen.android.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import com.anwen.android.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.anwen.android.widget.magicindicator.buildins.commonnavigator.indicators.NoScrollPagerIndicator
import com.drateren.beans.OrderResponseInfo
import com.drateren.beans.OrderStatusInfo
import com.drateren.livedata.DataState
import com.drateren.livedata.GlobalViewConfig
import com.drateren.livedata.WithPullRefreshStateLiveData
import com.drateren.newmtrader.R
import com.drateren.newmtrader.activity.MainActivity
import com.drateren.newmtrader.customview.ScaleTransitionPagerTitleView2

import kotlinx.android.synthetic.main.app_fragment_international_fund.*

import me.pqpo.librarylog4a.Log4a

class InternationalFuturesFragment : BaseFragment(),
    GlobalViewConfig.Viewpager2TitleFragmentProvider {

    /**
     * Fragment-scoped model created in initView; it keeps the last hold list so fund updates can
     * redraw the header without a new hold emission.
     */
    private var viewModel: VM? = null
    /**
     * Shared with AccountTabFragment through MainActivity; it supplies all three LiveData sources
     * and currentTopTabIndex.
     */
    private var activityViewModel: AccountTabFragment.VM? = null
    private var topTabIndex = 0//账户最上面的Tab的索引

    private var futureGuadanList: List<OrderResponseInfo>? = null//挂单list
    private var futureSelectIndex = 0//当前期货模块下的二级索引（持仓或者挂单）

    /**
     * Set only at the end of initViewPager; updateGuaDanRedPoint does nothing until then, so an
     * early emission never touches the dot.
     */
    private var futureNavigatorHasInit: Boolean = false

    override fun init(contentView: View, savedInstanceState: Bundle?) {
        super.init(contentView, savedInstanceState)
        arguments?.getString("fieldType")
        // initView must come first: it creates viewModel and the pager, which the observers in
        // initData read. loadData(false) changes nothing, because VM.loadData acts only on
        // pull-to-refresh.
        initView()
        initData()
        loadData(false)
        topView.setData(null, topTabIndex)
    }

    private fun initData() {
        activityViewModel =
            ViewModelProvider(activity as MainActivity)[AccountTabFragment.VM::class.java]
        // Read once here for the topView calls, while updateGuaDanRedPoint rereads the current
        // value on every call.
        topTabIndex = activityViewModel?.currentTopTabIndex ?: 0

        // Each hold list is stored in viewModel before redrawing, so the fund observer below can
        // reuse it.
        activityViewModel?.internationalFuturesHoldListLiveData?.observe(this) { list ->
            viewModel?.fChicangList = list
            topView.setData(list, topTabIndex)
        }
        // The emitted fund value itself is not used; the header is redrawn with the cached hold
        // list.
        activityViewModel?.internationalFuturesFundListLiveData?.observe(this) {
            topView.setData(viewModel?.fChicangList, topTabIndex)
        }

        // 期货挂单监听
        activityViewModel?.internationalFuturesGuadanListLiveData?.observe(this) { orderList ->
            //红点提示
            if (orderList != null && orderList.isNotEmpty()) {
                // Empty lists are turned into null, so the red dot logic sees only one "no pending
                // orders" state.
                futureGuadanList = orderList
            } else {
                futureGuadanList = null
            }
            updateGuaDanRedPoint()
        }
    }

    private fun initView() {
        // finishRefresh runs right after the refresh request, so the spinner closes without
        // waiting for new data.
        refreshLayout.setOnRefreshListener {
            loadData(true)
            refreshLayout.finishRefresh()
        }
        refreshLayout.setEnableLoadmore(false)

        viewModel = ViewModelProvider(this)[VM::class.java]

        initViewPager()

        topView.setData(null, topTabIndex)
    }

    private fun initViewPager() {
        // Two pages, where position 0 is holdings and 1 is pending orders, both built by
        // provideFragment.
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = 2

            override fun createFragment(position: Int): Fragment = provideFragment(position)
        }
        magicIndicator.navigator = CommonNavigator(context).apply {
            isAdjustMode = true
            adapter = IndicatorAdapter(viewPager, this@InternationalFuturesFragment)
        }
        GlobalViewConfig.bind(magicIndicator, viewPager)

        (magicIndicator.navigator as? CommonNavigator)?.adapter?.notifyDataSetChanged()

        //默认viewPager禁止左右滑
        viewPager.isUserInputEnabled = false
        // Each page change records the sub-tab index and recomputes the red dot, so the dot hides
        // while the pending page is shown.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                futureSelectIndex = position
                updateGuaDanRedPoint()
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        futureNavigatorHasInit = true
    }

    /**
     * Example: top tab 0, page 0 and two pending orders gives VISIBLE; the same on page 1 gives
     * GONE. If the top tab is not 0, the visibility is left as it was.
     */
    private fun updateGuaDanRedPoint() {
        if (futureNavigatorHasInit) {
            val currentTopItemIndex = activityViewModel?.currentTopTabIndex ?: 0
            val iv_dian = iv_future_nav_point
            if (currentTopItemIndex == 0) {
                //期货 挂单位于持仓的后一个位置
                if (futureSelectIndex == 1) {
                    iv_dian.visibility = View.GONE
                } else {
                    try {
                        if (futureGuadanList == null
                            || futureGuadanList?.isNullOrEmpty() == true
                        ) {
                            iv_dian.visibility = View.GONE
                        } else {
                            iv_dian.visibility = View.VISIBLE
                        }
                    } catch (e: Exception) {
                        Log4a.e(
                            "InternationalFuturesFragment",
                            "pppppp-----updateGuaDanRedPoint-----Exception"
                        )
                    }
                }
            }
        }
    }

    /**
     * Both pages get the same holder-type argument marking international futures; any position
     * past 1 gets a plain Fragment, though the adapter only asks for 0 and 1.
     */
    override fun provideFragment(position: Int): Fragment {
        return when (position) {
            0 -> AccountChiCangFragment()
            1 -> AccountGuaDanFragment()
            else -> Fragment()
        }.apply {
            arguments = Bundle().apply {
                putInt(AccountTabFragment.HOLDER_FRAGMENT_TYPE_KEY, AccountTabFragment.HOLDER_FRAGMENT_TYPE_INTERNATIONAL_FUTURES)
            }
        }
    }

    /**
     * Titles follow the page order above; other indexes get an empty title.
     */
    override fun provideIndicatorTitle(position: Int): CharSequence {
        return when (position) {
            0 -> getText(R.string.title_hold)
            1 -> getText(R.string.title_pending)
            else -> ""
        }
    }

    //pullToRefresh true为下拉刷新，false为初始加载
    private fun loadData(pullToRefresh: Boolean) {
        viewModel?.loadData(viewPager, mutableMapOf<String, Any>(), pullToRefresh)
    }

    class VM : ViewModel() {

        /**
         * Latest hold list from the shared LiveData, kept here so it lives as long as this
         * fragment's ViewModel.
         */
        var fChicangList: List<OrderStatusInfo>? = null
        val variableLiveData: WithPullRefreshStateLiveData<DataState<InternationalFundModel>> by lazy { WithPullRefreshStateLiveData<DataState<InternationalFundModel>>() }

        /**
         * Example: a pull on the pending page (currentItem 1) calls refreshOrderList and then
         * refreshAccountList. A pull on page 0, or with a null pager, calls refreshHoldTotalList
         * and then refreshAccountList.
         */
        fun loadData(viewPager: ViewPager2?, param: Map<String, Any>, pullToRefresh: Boolean) {
            if (pullToRefresh) {
                val position = viewPager?.currentItem
                LogUtils.e("InternationalFuturesFragment----------loadData position = $position")
                if (position == 1) {
                    TraderDataFeedFactory.getInstances(GlobalBaseApp.getInstance()).refreshOrderList()
                } else {
                    TraderDataFeedFactory.getInstances(GlobalBaseApp.getInstance()).refreshHoldTotalList()
                }
                TraderDataFeedFactory.getInstances(GlobalBaseApp.getInstance())
                    .refreshAccountList()
            }
        }
    }

    /**
     * The count follows the pager adapter's itemCount and is 0 when there is no pager or adapter,
     * so the titles always match the pages.
     */
    class IndicatorAdapter(
        val viewPager: ViewPager2?,
        val viewpager2TitleFragmentProvider: GlobalViewConfig.Viewpager2TitleFragmentProvider
    ) : CommonNavigatorAdapter() {
        override fun getCount(): Int =
            viewPager?.adapter?.itemCount ?: 0

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            // Normal and selected colors are the same, so selection shows through the bold text
            // and the indicator, not through color.
            return ScaleTransitionPagerTitleView2(context).apply {
                setmBoldSelectWhenScroll(true)
                text =
                    viewpager2TitleFragmentProvider.provideIndicatorTitle(index)
                minScale = 1.0f
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                normalColor = context.resources.getColor(R.color.new_colorGray_333333)
                selectedColor = context.resources.getColor(R.color.new_colorGray_333333)
                // Tapping a title smooth-scrolls to its page; this is how users switch pages,
                // since swiping is turned off.
                setOnClickListener {
                    viewPager?.setCurrentItem(index, true)
                }
            }
        }

        override fun getIndicator(context: Context): IPagerIndicator {
            return NoScrollPagerIndicator(context).apply {
                val h = UIUtil.dip2px(context, 44.0)
                val underLineHeight = UIUtil.dip2px(context, 1.0)

                // Example: at density 2, h is 88 px and the underline is 2 px, so lineHeight is 84
                // px, the bar height less two underline heights.
                lineHeight = h - 2 * underLineHeight.toFloat()
                yOffset = 0f
                setColors(
                    context.resources.getColor(
                        R.color.account_guadan_tablayout_select
                    )
                )
            }
        }
    }

    /**
     * This layout provides refreshLayout, viewPager, magicIndicator, topView and
     * iv_future_nav_point, reached through the synthetic import.
     */
    override fun layoutId(): Int = R.layout.app_fragment_international_fund

}
