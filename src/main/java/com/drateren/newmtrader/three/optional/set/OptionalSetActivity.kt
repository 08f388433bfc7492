/*
 * Shows the group-settings screen, reachable through the router path in the annotation. The action
 * bar gets the settings title and a back arrow that finishes the activity. A ViewPager is filled
 * with a single OptionalGroupSetFragment and linked to the tab layout.
 */
package com.drateren.newmtrader.three.optional.set

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.dalverix.android.common.adapter.ViewPagerAdapter
import com.dalverix.android.common.base.BaseActivity
import com.dalverix.android.common.view.tablayout.TabLayout
import com.drateren.newmtrader.R

import java.util.ArrayList

@com.alibaba.android.arouter.facade.annotation.Route(path = "/shell/OptionalSetActivity")
class OptionalSetActivity : BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.activity_optional_set
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tv_actionbar_title).text = getString(R.string.option_group_settings)
        findViewById<ImageView>(R.id.iv_actionbar_left).setVisibility(View.VISIBLE)
        findViewById<ImageView>(R.id.iv_actionbar_left).setOnClickListener {
            finish()
        }
        findViewById<TabLayout>(R.id.tl_view).setIndicatorWidthWrapContent(true)
        val titles = ArrayList<String>()
        val fragments = ArrayList<Fragment>()

        // The only page, created with two empty arguments.
        fragments.add(OptionalGroupSetFragment.newInstance("", ""))

        val viewPagerAdapter = ViewPagerAdapter(supportFragmentManager, fragments)
        findViewById<ViewPager>(R.id.vp_view).setAdapter(viewPagerAdapter)
        // Links the tabs to the pager only after the adapter is set, so the tabs have its pages to
        // use.
        findViewById<TabLayout>(R.id.tl_view)?.setupWithViewPager(findViewById<ViewPager>(R.id.vp_view))

    }
}
