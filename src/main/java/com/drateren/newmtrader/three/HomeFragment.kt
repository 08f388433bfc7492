/*
 * Hosts a bottom bar with four tabs, each a child fragment placed in fl_view and switched with a
 * hide/show fragment transaction. init first makes sure the optional-group table has at least one
 * row. It then picks up any child fragments already held under the tags tag_tab0 to tag_tab3,
 * shows tab 0 and wires the four radio buttons to onTabSelected. onTabSelected hides every known
 * child, adds or shows the chosen one, recolours the buttons, posts visibility events on EventBus,
 * stores the position in Global.gShowFragmentIndex and commits at once. A delivered
 * HomeTabChangeOptionEvent is kept in tabChangeEvent and switches tabs, and the service tab uses
 * its inner index once.
 */
package com.drateren.newmtrader.three

import android.os.Bundle
import android.view.View
import android.widget.RadioButton

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction

import com.dalverix.android.common.base.BaseFragment
import com.dalverix.android.common.base.Global
import com.dalverix.android.common.base.GlobalBaseApp
import com.dalverix.android.common.businessmodel.db.OptionalGroupBean
import com.dalverix.android.common.db.beandao.OptionalGroupDao
import com.dalverix.android.common.db.manager.AccessDbManager
import com.dalverix.android.common.event.EventBusUtil
import com.dalverix.android.common.event.HomeTabChangeOptionEvent
import com.dalverix.android.common.firebase_analytics.FirebaseAnalyticsContent
import com.dalverix.android.common.firebase_analytics.FirebaseAnalyticsInstance
import com.dalverix.android.me.mvvm.view.fragment.PersonalListFragment
import com.dalverix.android.service.mvvm.view.fragment.TabServiceFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.drateren.newmtrader.R
import com.drateren.newmtrader.fragment.market.trader.MainTraderFragment
import com.drateren.newmtrader.three.optional.OptionalFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseFragment() {

    /**
     * Null until tab 0 is first shown or a child under tag_tab0 is found in init; read by getOgId
     * and the tab 0 branch.
     */
    var optionalFragment: OptionalFragment? = null
    private var mainTraderFragment: MainTraderFragment? = null
    private var serviceFragment: TabServiceFragment? = null
    /**
     * Pending tab-change request; a tabServiceIndex of -1 means there is nothing for the service
     * tab to apply.
     */
    var tabChangeEvent = HomeTabChangeOptionEvent(-1,-1)
    private var personalListFragment: PersonalListFragment? = null


    companion object {
        @JvmStatic
        fun newInstance(): HomeFragment {
            // Arguments are set to an empty Bundle, so the fragment carries no launch parameters.
            return HomeFragment().apply {
                arguments = Bundle().apply {

                }
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_home
    }

    override fun init(view: View?, savedInstanceState: Bundle?) {
        super.init(view, savedInstanceState)

        //检查收藏表是否创建
        val listNum = AccessDbManager.create(OptionalGroupDao::class.java).listNumber
        // A count of zero or less adds one group named from text_zixuan, so the optional tab
        // always starts with at least one group.
        if (listNum <= 0) {
            AccessDbManager.create(OptionalGroupDao::class.java)
                .add(
                    OptionalGroupBean(
                        GlobalBaseApp.getInstance().getString(R.string.text_zixuan)
                    )
                )
        }
        // The tags match those used in ft.add, so children that the child fragment manager already
        // holds, for example after recreation, are reused and onTabSelected shows them instead of
        // adding a second copy.
        optionalFragment = childFragmentManager.findFragmentByTag("tag_tab0") as? OptionalFragment
        mainTraderFragment = childFragmentManager.findFragmentByTag("tag_tab1") as? MainTraderFragment
        serviceFragment = childFragmentManager.findFragmentByTag("tag_tab2") as? TabServiceFragment
        personalListFragment = childFragmentManager.findFragmentByTag("tag_tab3") as? PersonalListFragment
        // Tab 0 is shown on entry, before any button listener exists.
        onTabSelected(0)
        requireView().findViewById<AppCompatRadioButton>(R.id.rb_market).setOnClickListener {
            onTabSelected(0)
        }
        requireView().findViewById<AppCompatRadioButton>(R.id.rb_trad).setOnClickListener {
            onTabSelected(1)
        }
        requireView().findViewById<AppCompatRadioButton>(R.id.rb_service).setOnClickListener {
            onTabSelected(2)
        }
        requireView().findViewById<AppCompatRadioButton>(R.id.rb_my).setOnClickListener {
            onTabSelected(3)
        }

        rightMarket()

        // The open-account button icon depends on the app-wide language flag.
        if (Global.appUseUSLanguage){
            requireView().findViewById<FloatingActionButton>(R.id.fab_kaihu).setImageResource(R.mipmap.ic_kaihu_en)
        }else {
            requireView().findViewById<FloatingActionButton>(R.id.fab_kaihu).setImageResource(R.mipmap.ic_kaihu)
        }
        requireView().findViewById<FloatingActionButton>(R.id.fab_kaihu).setOnClickListener {

            FirebaseAnalyticsInstance.logEvent(FirebaseAnalyticsContent.clicks_open_account_right)

            ARouter.getInstance().build("/shell/OpenAccountActivity").navigation()
        }


    }


    private fun onTabSelected(
        tabPosition: Int
    ) {
        val ft: FragmentTransaction = childFragmentManager.beginTransaction()
        // Hides every child created so far, so after commit only the chosen tab's fragment is
        // visible.
        hideFragments(ft)
        // The floating button is hidden for every tab, and only the tab 2 branch shows it again.
        view?.findViewById<FloatingActionButton>(R.id.fab_kaihu)?.hide()
        when (tabPosition) {
            //自选
            0 -> {
                if (null == optionalFragment) {
                    optionalFragment = OptionalFragment.newInstance("", "")
                    // Added with its tag so init can find it again through findFragmentByTag.
                    ft.add(R.id.fl_view, optionalFragment!!, "tag_tab0")
                } else {
                    ft.show(optionalFragment!!)
                }

                if (view?.findViewById<RadioButton>(R.id.rb_market) != null) {
                    setTabCheck(requireView().findViewById(R.id.rb_market))
                }

                if(optionalFragment==null){
                    EventBus.getDefault().post(EventBusUtil.MY_OPTION_VISIBLE)
                }else {
                    // Posts one event matching the optional fragment's current index: 0 option
                    // visible, 1 market visible, 2 browse visible; any other index posts nothing.
                    if(optionalFragment!!.index == 0){
                        EventBus.getDefault().post(EventBusUtil.MY_OPTION_VISIBLE)
                    }else if(optionalFragment!!.index == 1){
                        EventBus.getDefault().post(EventBusUtil.MY_MARKET_VISIBLE)
                    }else if(optionalFragment!!.index == 2){
                        EventBus.getDefault().post(EventBusUtil.MY_BROWSE_VISIBLE)
                    }
                }


            }
            //市场
            1 -> {
                if (null == mainTraderFragment) {
                    mainTraderFragment = MainTraderFragment.newInstance()
                    ft.add(R.id.fl_view, mainTraderFragment!!, "tag_tab1")
                } else {
                    ft.show(mainTraderFragment!!)
                }

                setTabCheck(requireView().findViewById(R.id.rb_trad))
                // Leaving tab 0 for this tab posts both the option and browse invisible events;
                // tabs 2 and 3 do the same.
                EventBus.getDefault().post(EventBusUtil.MY_OPTION_INVISIBLE)
                EventBus.getDefault().post(EventBusUtil.MY_BROWSE_INVISIBLE)
            }
            //服务
            2 -> {
                if (view?.findViewById<FloatingActionButton>(R.id.fab_kaihu) != null) {
                    requireView().findViewById<FloatingActionButton>(R.id.fab_kaihu).show()
                }
                if (null == serviceFragment) {
                    serviceFragment = TabServiceFragment.newInstance()
                    ft.add(R.id.fl_view, serviceFragment!!, "tag_tab2")
                } else {
                    ft.show(serviceFragment!!)
                }
                // Example: an event with index 2 and tabServiceIndex 1 is stored by
                // onEventOnMainThread, then reaches this branch and is passed to
                // setViewPagerCurrent. It is then reset to -1 so later manual taps on the service
                // tab do not apply it again.
                if (tabChangeEvent.tabServiceIndex != -1) {
                    serviceFragment!!.setViewPagerCurrent(tabChangeEvent)
                    tabChangeEvent = HomeTabChangeOptionEvent(-1,-1)
                }
                setTabCheck(requireView().findViewById(R.id.rb_service))
                EventBus.getDefault().post(EventBusUtil.MY_OPTION_INVISIBLE)
                EventBus.getDefault().post(EventBusUtil.MY_BROWSE_INVISIBLE)
            }
            3 -> {
                if (null == personalListFragment) {
                    personalListFragment = PersonalListFragment.newInstance()
                    ft.add(R.id.fl_view, personalListFragment!!, "tag_tab3")
                } else {
                    ft.show(personalListFragment!!)
                }
                setTabCheck(requireView().findViewById(R.id.rb_my))
                EventBus.getDefault().post(EventBusUtil.MY_OPTION_INVISIBLE)
                EventBus.getDefault().post(EventBusUtil.MY_BROWSE_INVISIBLE)
            }
            else -> {
            }
        }
        // Recorded even for a position outside 0 to 3, when the transaction only hides every
        // child.
        Global.gShowFragmentIndex=tabPosition
        // Runs synchronously so the shown fragment is current when this returns, and does not
        // throw if called after the host's state has been saved, such as from an event.
        ft.commitNowAllowingStateLoss()

    }

    /**
     * 设置底部按钮切换效果
     */
    private fun setTabCheck(view: RadioButton) {
        // All four buttons are reset to gray first, so only the passed button ends up
        // checked-coloured; it is also marked checked, since the clicked or chosen button must
        // match the shown tab.
        requireView().findViewById<AppCompatRadioButton>(R.id.rb_service)
            .setTextColor(ContextCompat.getColor(context!!, R.color.new_colorGray_333333))
        requireView().findViewById<AppCompatRadioButton>(R.id.rb_market)
            .setTextColor(ContextCompat.getColor(context!!, R.color.new_colorGray_333333))
        requireView().findViewById<AppCompatRadioButton>(R.id.rb_trad)
            .setTextColor(ContextCompat.getColor(context!!, R.color.new_colorGray_333333))
        requireView().findViewById<AppCompatRadioButton>(R.id.rb_my)
            .setTextColor(ContextCompat.getColor(context!!, R.color.new_colorGray_333333))
        view.setChecked(true)
        view.setTextColor(ContextCompat.getColor(context!!, R.color.new_tab_check))
    }

    private fun hideFragments(ft: FragmentTransaction) {
        // Only children that exist are hidden; tabs never opened have no fragment yet.
        if (null != optionalFragment) {
            ft.hide(optionalFragment!!)
        }
        if (null != serviceFragment) {
            ft.hide(serviceFragment!!)
        }
        if (null != mainTraderFragment) {
            ft.hide(mainTraderFragment!!)
        }
        if (null != personalListFragment) {
            ft.hide(personalListFragment!!)
        }
    }

    fun getOgId(): Int {
        // Returns 0 while the optional tab has never been created.
        return optionalFragment?.getOgId() ?: 0
    }

    /**
     * Delivered on the main thread because it touches views and commits a fragment transaction;
     * the event's index picks the tab and the whole event is kept for the service tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventOnMainThread(eventObject: HomeTabChangeOptionEvent) {
        tabChangeEvent = eventObject
        onTabSelected(eventObject.index)

    }


    fun rightMarket(){
    }
    fun drawer(){
    }

}
