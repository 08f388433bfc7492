/*
 * Fills the view fields of a TabServiceProxyview from the service tab layout, then lets the proxy
 * finish its own setup. ensureUI runs bindView before initGroupView. By the time
 * proxyview.initView is called, every field set in bindView already holds the result of its
 * lookup.
 */
package com.dalverix.android.service.mvvm.viewmodel

import android.view.View
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.dalverix.android.common.base.IBindView
import com.dalverix.android.common.view.tablayout.TabLayout
import com.dalverix.android.service.R
import com.dalverix.android.service.widget.banner.MZBannerView
import com.facebook.drawee.view.SimpleDraweeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Keeps no state of its own; every lookup result is written into proxyview.
 */
class TabServiceBindview(private val proxyview: TabServiceProxyview) : IBindView{

    override fun ensureUI(view: View) {
        bindView(view)
        initGroupView(view)
    }

    /**
     * Each lookup searches bindSource and its descendants, so bindSource must be the root inflated
     * from the layout that declares these ids.
     */
    private fun bindView(bindSource: View) {
        proxyview.gridLayout =
            bindSource.findViewById(R.id.tab_service_fragment_grid)
        proxyview.tabLayout =
            bindSource.findViewById(R.id.tab_service_fragment_tl_view)
        proxyview.viewPager =
            bindSource.findViewById(R.id.tab_service_fragment_vp_view)
        proxyview.refreshLayout =
            bindSource.findViewById(R.id.tab_service_fragment_refresh)
        proxyview.bannerRoom =
            bindSource.findViewById(R.id.tab_service_fragment_banner_room)
        proxyview.defaultPlaceholder =
            bindSource.findViewById(R.id.tab_service_fragment_placeholder)
        proxyview.bannerView =
            bindSource.findViewById(R.id.tab_service_fragment_banner)
        proxyview.ivSearch =
            bindSource.findViewById(R.id.tab_service_fragment_iv_search)
        proxyview.ivNews =
            bindSource.findViewById(R.id.tab_service_fragment_iv_news)
        proxyview.newCounts =
            bindSource.findViewById(R.id.tab_service_fragment_iv_news_count)
    }


    /**
     * Passes the same root on, so the proxy can reach views that bindView does not assign.
     */
    private fun initGroupView(view:View){
        proxyview.initView(view)
    }
}
