/*
 * Shows the trade-list settings pages in a ViewPager and picks the layout from the intent's
 * "pageType" extra. In normal mode there are three TradeListSetFragment pages, "futures", "stock"
 * and "unified", behind a bar of three text tabs. In "margin" mode the tab bar is hidden and there
 * is one "margin" page. Tab taps and page swipes both go through tabSelected, which moves the
 * pager and recolors the tabs, so the pager and the tab bar stay in step. onCreate builds the
 * pages before it attaches the page listener, so the starting tab is applied by a direct call
 * rather than through that listener.
 */
package com.drateren.newmtrader.activity

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.dalverix.android.common.base.BaseActivity
import com.dalverix.android.common.base.BaseFragment
import com.dalverix.android.service.mvvm.view.adapter.CommonViewPagerAdapter
import com.drateren.newmtrader.R
import com.drateren.newmtrader.fragment.kotlin.TradeListSetFragment
import kotlinx.android.synthetic.main.activity_trade_list_set.*

class TradeListSetActivity : BaseActivity() {

    // Intent extra keys: GETINTENT_FIRST picks the tab shown first, and GETINTENT_SECOND is passed
    // unchanged to every fragment page; both read as 0 when absent.
    companion object {
        const val GETINTENT_FIRST = "firstPosi"
        const val GETINTENT_SECOND = "secondPosi"
    }

    // True only when the "pageType" extra equals "margin"; a missing extra leaves it false, so the
    // three-tab layout is used.
    private var isMargin = false
    // Pages in pager order; the index of each entry matches the tab index that tabSelected
    // handles.
    private var fragmentList = ArrayList<BaseFragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        viewListener()
    }

    override fun onResume() {
        super.onResume()
        // RESULT_OK is set on every resume, so the caller gets OK however this
        // screen is closed, including with the back button.
        setResult(RESULT_OK)
    }

    override fun layoutId(): Int {
        return R.layout.activity_trade_list_set
    }

    private fun initView() {
        val pageType = intent.getStringExtra("pageType")
        isMargin = pageType == "margin"
        tv_actionbar_title.text = if (!isMargin) getString(R.string.systemset_tradelist) else getString(R.string.app_system_set_security_set)
        iv_actionbar_left.visibility = View.VISIBLE

        // Both extras default to 0, so with neither given the futures tab opens and each fragment
        // gets 0.
        val beforePosi = intent.getIntExtra(GETINTENT_FIRST, 0)
        val afterPosi = intent.getIntExtra(GETINTENT_SECOND, 0)
        if (!isMargin) {
            activity_trade_list_set_top_bar.visibility = View.VISIBLE
            fragmentList.add(TradeListSetFragment.newInstance("futures", afterPosi))
            fragmentList.add(TradeListSetFragment.newInstance("stock", afterPosi))
            fragmentList.add(TradeListSetFragment.newInstance("unified", afterPosi))
            vp_tradelistset.adapter = CommonViewPagerAdapter(supportFragmentManager, fragmentList)
            activity_trade_list_set_futures_tab.setOnClickListener {
                tabSelected(0)
            }
            activity_trade_list_set_stock_tab.setOnClickListener {
                tabSelected(1)
            }
            activity_trade_list_set_common_tab.setOnClickListener {
                tabSelected(2)
            }
            // Applies the starting tab; a beforePosi outside 0 to 2 matches no branch in
            // tabSelected, so the tab colors stay as the layout sets them.
            tabSelected(beforePosi)
        } else {
            activity_trade_list_set_top_bar.visibility = View.GONE
            fragmentList.add(TradeListSetFragment.newInstance("margin", afterPosi))
            // Margin mode registers no tab listeners and does not call tabSelected here, because
            // the tab bar is hidden and there is only one page.
            vp_tradelistset.adapter = CommonViewPagerAdapter(supportFragmentManager, fragmentList)
        }
    }

    // Moves the pager to posi, gives that tab the highlighted text and background colors and gives
    // the other two the default ones. When the page changes, setting currentItem fires
    // onPageSelected, which calls back here with the same index; that second call sets the page
    // already shown, so no further event follows.
    private fun tabSelected(posi: Int) {
        vp_tradelistset.currentItem = posi
        when (posi) {
            0 -> {
                activity_trade_list_set_futures_tab.setTextColor(resources.getColor(R.color.new_base_text_color))
                activity_trade_list_set_futures_tab.setBackgroundColor(resources.getColor(R.color.new_bg_tab))
                activity_trade_list_set_stock_tab.setTextColor(resources.getColor(R.color.base_tabbar_text_color))
                activity_trade_list_set_stock_tab.setBackgroundColor(resources.getColor(R.color.new_base_bg_theme_color))
                activity_trade_list_set_common_tab.setTextColor(resources.getColor(R.color.base_tabbar_text_color))
                activity_trade_list_set_common_tab.setBackgroundColor(resources.getColor(R.color.new_base_bg_theme_color))
            }
            1 -> {
                activity_trade_list_set_stock_tab.setTextColor(resources.getColor(R.color.new_base_text_color))
                activity_trade_list_set_stock_tab.setBackgroundColor(resources.getColor(R.color.new_bg_tab))
                activity_trade_list_set_futures_tab.setTextColor(resources.getColor(R.color.base_tabbar_text_color))
                activity_trade_list_set_futures_tab.setBackgroundColor(resources.getColor(R.color.new_base_bg_theme_color))
                activity_trade_list_set_common_tab.setTextColor(resources.getColor(R.color.base_tabbar_text_color))
                activity_trade_list_set_common_tab.setBackgroundColor(resources.getColor(R.color.new_base_bg_theme_color))
            }
            2 -> {
                activity_trade_list_set_common_tab.setTextColor(resources.getColor(R.color.new_base_text_color))
                activity_trade_list_set_common_tab.setBackgroundColor(resources.getColor(R.color.new_bg_tab))
                activity_trade_list_set_stock_tab.setTextColor(resources.getColor(R.color.base_tabbar_text_color))
                activity_trade_list_set_stock_tab.setBackgroundColor(resources.getColor(R.color.new_base_bg_theme_color))
                activity_trade_list_set_futures_tab.setTextColor(resources.getColor(R.color.base_tabbar_text_color))
                activity_trade_list_set_futures_tab.setBackgroundColor(resources.getColor(R.color.new_base_bg_theme_color))
            }
        }
    }

    private fun viewListener() {
        vp_tradelistset.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Keeps the tab colors in step when the user swipes between pages instead of tapping a
            // tab.
            override fun onPageSelected(position: Int) {
                tabSelected(position)
            }
        })
        iv_actionbar_left.setOnClickListener {
            finish()
        }
    }
}
