/*
 * Hosts a two-tab login screen that swaps a live-account login child and a simulated-account login
 * child in one shared container. The arguments read in onCreate are passed on unchanged to
 * whichever child gets created. Each tab change runs select(), which reuses children found by tag,
 * hides both and then adds or shows the chosen one in a single transaction. When an existing child
 * is shown again, its inner selection is set from the other child's index. Some loginType and from
 * values block the simulated tab with a toast.
 */
package com.drateren.newmtrader.fragment.trade

import android.os.Bundle
import android.view.View

import com.dalverix.android.common.base.BaseFragment
import com.dalverix.android.common.utils.ToastUtil
import com.dalverix.android.common.view.tablayout.TabLayout
import com.drateren.newmtrader.R

class TraderLoginFragment : BaseFragment() {

    /**
     * Stays null until its tab is first selected, or until select() finds a child restored under
     * the "shiPan" tag.
     */
    private var shiPanFragment: UnifiedAccountTradeLoginFragment? = null
    private var moniFragment: TraderLoginMoniFragment? = null
    /**
     * Compared against 1 to 4 below; it is 0 when no arguments were supplied.
     */
    private var loginType = 0
    private var from: String? = null
    private var isMoni = false

    override fun layoutId(): Int {
        return R.layout.fragment_trader_login
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            loginType = it.getInt("loginType")
            from = it.getString("from")
            isMoni = it.getBoolean("isMoni")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // Tab order matters: position 0 is live and position 1 is simulated, matching the cases in
        // select().
        view?.findViewById<TabLayout>(R.id.tl_layout)!!.addTab(view?.findViewById<TabLayout>(R.id.tl_layout)!!.newTab().setText(R.string.open_account_shi_pan))
        view?.findViewById<TabLayout>(R.id.tl_layout)!!.addTab(view?.findViewById<TabLayout>(R.id.tl_layout)!!.newTab().setText(R.string.open_account_moni))
        view?.findViewById<TabLayout>(R.id.tl_layout)!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Reads selectedTabPosition instead of the passed tab, so the index always comes
                // from the layout.
                select(view?.findViewById<TabLayout>(R.id.tl_layout)!!.selectedTabPosition)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })
        // Shows the live child at start, whatever the listener has done.
        select(0)
    }

    fun select(index: Int) {
        // Looking children up by tag means children restored after recreation are reused rather
        // than added a second time under the same tag.
        if (shiPanFragment == null) shiPanFragment = childFragmentManager.findFragmentByTag("shiPan") as? UnifiedAccountTradeLoginFragment
        if (moniFragment == null) moniFragment = childFragmentManager.findFragmentByTag("moni") as? TraderLoginMoniFragment
        val transaction = childFragmentManager.beginTransaction()
        // Both children are hidden first, so only the one added or shown below stays visible once
        // committed.
        shiPanFragment?.let { transaction?.hide(it) }
        moniFragment?.let { transaction?.hide(it) }
        when (index) {
            0 -> {
                if (shiPanFragment == null) {
                    shiPanFragment = UnifiedAccountTradeLoginFragment.newInstance()
                    val bundle = Bundle()
                    bundle.putInt("loginType", loginType)
                    bundle.putString("from", from)
                    bundle.putBoolean("isMoni", isMoni)
                    shiPanFragment?.arguments = bundle
                    if (transaction != null) {
                        transaction.add(R.id.fl_layout, shiPanFragment!!, "shiPan")
                    }
                } else {
                    transaction?.show(shiPanFragment!!)
                    setShipanIndex()
                }
            }
            1 -> {
                // Simulated login is not offered for these entry points: switch back to the live tab
                if (loginType == 3 || loginType == 4 || from == "PersonalActivity" || from == "stock_program") {
                    // The early return below skips the commit, so the hides queued above never
                    // take effect.
                    view?.findViewById<TabLayout>(R.id.tl_layout)!!.getTabAt(0)?.select()
                    val message: String
                    // loginType is checked before from. For example, loginType 3 with from
                    // "PersonalActivity" shows the futures message.
                    if (loginType == 4) {
                        message = getString(R.string.accounts_integrated_moni)
                    } else if (loginType == 3) {
                        message = getString(R.string.accounts_chfutures_moni)
                    } else {
                        message = getString(R.string.accounts_from_personalactivity)
                    }
                    ToastUtil.showShort(message)
                    return
                }
                if (moniFragment == null) {
                    moniFragment = TraderLoginMoniFragment.newInstance()
                    // A new simulated child starts at inner index 1 when the live child is on
                    // index 2. Otherwise, including when there is no live child, it starts at 0.
                    if (shiPanFragment != null && shiPanFragment!!.index == 2) {
                        moniFragment?.index = 1
                    } else {
                        moniFragment?.index = 0
                    }
                    val bundle = Bundle()
                    bundle.putInt("loginType", loginType)
                    bundle.putString("from", from)
                    bundle.putBoolean("isMoni", isMoni)
                    moniFragment?.arguments = bundle
                    if (transaction != null) {
                        transaction.add(R.id.fl_layout, moniFragment!!, "moni")
                    }
                } else {
                    transaction?.show(moniFragment!!)
                    setMoniIndex()
                }
            }
        }
        // Lets tab switches commit even after state has been saved, at the cost of the change
        // possibly being lost on restore.
        transaction?.commitAllowingStateLoss()
    }

    /**
     * A simulated index of 1 maps to live 1. A simulated index of 2 maps to live 1 for "twoStock"
     * and to live 2 otherwise. Any other index, or no simulated child, leaves the live child
     * unchanged.
     */
    private fun setShipanIndex() {
        if (moniFragment != null && moniFragment!!.index == 1) {
            shiPanFragment?.select(1)
        } else if (moniFragment != null && moniFragment!!.index == 2) {
            if ("twoStock" == from) {
                shiPanFragment?.select(1)
            } else {
                shiPanFragment?.select(2)
            }
        }
    }

    private fun setMoniIndex() {
        // Because && binds tighter than ||, this reads as live index 0 or 1. That case maps to
        // simulated 1 when loginType is 1, else 0. Live index 2 maps to 2 when loginType is 2,
        // else 1.
        if (shiPanFragment != null && shiPanFragment!!.index == 0 || shiPanFragment != null && shiPanFragment!!.index == 1) {
            if (loginType == 1) {
                moniFragment?.select(1)
            } else {
                moniFragment?.select(0)
            }
        } else if (shiPanFragment != null && shiPanFragment!!.index == 2) {
            if (loginType == 2) {
                moniFragment?.select(2)
            } else {
                moniFragment?.select(1)
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(loginType: Int, from: String? = null, isMoni: Boolean = false): TraderLoginFragment {
            val fragment = TraderLoginFragment()
            val bundle = Bundle()
            bundle.putInt("loginType", loginType)
            bundle.putString("from", from)
            bundle.putBoolean("isMoni", isMoni)
            fragment.arguments = bundle
            return fragment
        }

        @JvmStatic
        fun newInstance(loginType: Int): TraderLoginFragment {
            return newInstance(loginType, null, false)
        }
    }
}
