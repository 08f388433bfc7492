/*
 * Hosts a two-tab login screen that switches between a child fragment for real accounts and one
 * for simulated accounts, with a horizontal paged grid of shortcut entries underneath. The
 * arguments from newInstance are read in onCreate and passed on to each child when that child is
 * first added. Children are created lazily in select and looked up again by tag after recreation.
 * select hides both children and then adds or shows the chosen one in a single transaction. It
 * also aligns that child's index with the other child's index. The grid is built once the tabs
 * exist, and clicking an item routes by its position.
 */
package com.drateren.newmtrader.fragment.market.trader

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalverix.android.common.activity.MyWebViewActivity
import com.dalverix.android.common.base.BaseFragment
import com.dalverix.android.common.businessmodel.beans.HoldGridBean
import com.dalverix.android.common.db.beandao.SysDictDao
import com.dalverix.android.common.db.manager.AccessDbManager
import com.dalverix.android.common.http.BaseUrl
import com.dalverix.android.common.utils.ToastUtil
import com.dalverix.android.common.view.dialog.ViewDialog
import com.dalverix.android.common.view.tablayout.TabLayout
import com.drateren.newmtrader.R
import com.drateren.newmtrader.activity.IPOActivity
import com.drateren.newmtrader.adapter.hold.GridHold
import com.drateren.newmtrader.customview.horizontalgridpage.HorizontalGridPage
import com.drateren.newmtrader.customview.horizontalgridpage.PageBuilder
import com.drateren.newmtrader.customview.horizontalgridpage.PageCallBack
import com.drateren.newmtrader.customview.horizontalgridpage.PageGridAdapter

/**
 * Keeps the launch arguments in fields so select can copy them into each child's Bundle when it
 * creates that child.
 */
class MainTraderLoginFragment : BaseFragment() {
    private var loginType = 0
    private var from: String? = null
    private var isMoni // 在登录界面区分（实盘、模拟）
        = false
    private var shiPanFragment: MainTradeLoginShipanFragment? = null
    private var moniFragment: MainTraderLoginMoniFragment? = null

    companion object {
        /**
         * @param loginType
         * 开户类型，3、4 时不允许切换到模拟页面
         * @param from
         * 来源页面，如 PersonalActivity：个人中心
         * @param isMoni
         */
        @JvmStatic
        fun newInstance(loginType: Int, from: String? = null, isMoni: Boolean = false) =
            MainTraderLoginFragment().apply {
                arguments = Bundle().apply {
                    putInt("loginType", loginType)
                    putString("from", from)
                    putBoolean("isMoni", isMoni)
                }
            }

        @JvmStatic
        fun newInstance(loginType: Int) = newInstance(loginType, null, false)
    }

    override fun layoutId(): Int {
        return R.layout.fragment_main_trader_login
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            loginType = getInt("loginType")
            from = getString("from")
            isMoni = getBoolean("isMoni")
        }
        // After recreation the FragmentManager has already restored the children, so they are
        // found again by tag; without this select would add a second copy under the same tag.
        if (savedInstanceState != null) {
            shiPanFragment = childFragmentManager.findFragmentByTag("shiPan") as? MainTradeLoginShipanFragment
            moniFragment = childFragmentManager.findFragmentByTag("moni") as? MainTraderLoginMoniFragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private var adapter: PageGridAdapter<HoldGridBean>? = null

    /**
     * 初始化界面
     */
    private fun initView() {
        // Tab order matters: position 0 is the real-account tab and position 1 the simulated one,
        // matching the indices select handles.
        view!!.findViewById<TabLayout>(R.id.tl_layout).addTab(view!!.findViewById<TabLayout>(R.id.tl_layout).newTab().setText(R.string.open_account_shi_pan))
        view!!.findViewById<TabLayout>(R.id.tl_layout).addTab(view!!.findViewById<TabLayout>(R.id.tl_layout).newTab().setText(R.string.open_account_moni))
        view!!.findViewById<TabLayout>(R.id.tl_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                select(view?.findViewById<TabLayout>(R.id.tl_layout)!!.selectedTabPosition)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        // Shows the real-account child at start, so it exists before any sync with the simulated
        // child.
        select(0)
        gridPage()
    }

    /**
     * Indices other than 0 or 1 only hide both children and commit.
     */
    fun select(index: Int) {
        val transaction = childFragmentManager?.beginTransaction()
        if (shiPanFragment != null && transaction != null) {
            transaction.hide(shiPanFragment!!)
        }
        if (moniFragment != null && transaction != null) {
            transaction.hide(moniFragment!!)
        }
        when (index) {
            // The first time, the child is added without any index sync; later visits show the
            // existing instance and call setShipanIndex.
            0 -> if (shiPanFragment == null) {
                shiPanFragment = MainTradeLoginShipanFragment.newInstance()
                val bundle = Bundle()
                bundle.putInt("loginType", loginType)
                bundle.putString("from", from)
                bundle.putBoolean("isMoni", isMoni)
                shiPanFragment?.arguments = bundle
                if (transaction != null) {
                    transaction.add(R.id.fl_layout, shiPanFragment!!, "shiPan")
                }
            } else {
                if (transaction != null) {
                    transaction.show(shiPanFragment!!)
                }
                setShipanIndex()
            }
            // For loginType 3 or 4, or when opened from PersonalActivity, the simulated tab is
            // refused; for example loginType 4 shows the integrated message, 3 the futures
            // message, and any other value the PersonalActivity message.
            1 -> if (loginType == 3 || loginType == 4 || "PersonalActivity" == from) {
                // 不允许切换到模拟页面，切回实盘并提示
                view?.findViewById<TabLayout>(R.id.tl_layout)!!.getTabAt(0)?.select()
                var content = getString(R.string.accounts_from_personalactivity)
                if (loginType == 4) {
                    content =
                        getString(R.string.accounts_integrated_moni)
                } else if (loginType == 3) {
                    content =
                        getString(R.string.accounts_chfutures_moni)
                }
                ToastUtil.showShort(content)
                // Returning here skips the commit, so the hides queued above in this transaction
                // never take effect.
                return
            } else {
                if (moniFragment == null) {
                    moniFragment = MainTraderLoginMoniFragment.newInstance()
                    // A new simulated child starts at index 1 when the real child sits at index 2,
                    // and at index 0 otherwise.
                    if (shiPanFragment != null && shiPanFragment?.index == 2) {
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
                    if (transaction != null) {
                        transaction.show(moniFragment!!)
                    }
                    setMoniIndex()
                }
            }
            else -> {
            }
        }
        // Commits even if state has already been saved, instead of throwing; the change can then
        // be lost on restore.
        transaction?.commitAllowingStateLoss()
    }

    /**
     * 填写编辑内容
     */
    fun fillEditContent() {
        // The result is null when the view is gone, so neither child is asked to fill in its
        // fields.
        val selectedTabPosition =
            view?.findViewById<TabLayout>(R.id.tl_layout)?.selectedTabPosition
        if (selectedTabPosition == 0) {
            shiPanFragment?.fillInAccountInfo()
        } else if (selectedTabPosition == 1) {
            moniFragment?.fillInAccountInfo()
        }
    }

    /**
     * 根据模拟页面当前显示的页面切换实盘页面
     */
    private fun setShipanIndex() {
        // Simulated index 1 maps to real index 1, and index 2 maps to 2, or to 1 when from is
        // "twoStock"; any other index leaves the real child unchanged.
        if (moniFragment != null && moniFragment?.index == 1) {
            shiPanFragment?.select(1)
        } else if (moniFragment != null && moniFragment?.index == 2) {
            if ("twoStock" == from) {
                shiPanFragment?.select(1)
            } else {
                shiPanFragment?.select(2)
            }
        }
    }

    /**
     * 根据实盘页面当前显示的页面切换模拟页面
     */
    private fun setMoniIndex() {
        // Because && binds tighter than ||, this reads as a non-null real child with index 0 or 1;
        // loginType 1 then selects 1 and other types select 0.
        if (shiPanFragment != null && shiPanFragment!!.index == 0 || shiPanFragment != null && shiPanFragment!!.index == 1) {
            if (loginType == 1) {
                moniFragment?.select(1)
            } else {
                moniFragment?.select(0)
            }
        } else if (shiPanFragment != null && shiPanFragment!!.index == 2) {
            // With a real index of 2, loginType 2 selects simulated index 2 and every other type
            // selects 1.
            if (loginType == 2) {
                moniFragment?.select(2)
            } else {
                moniFragment?.select(1)
            }
        }
    }

    /**
     * 分页
     */
    private fun gridPage() {
        val builder = PageBuilder.Builder()
            .setGrid(1, 4)
            .setPageMargin(0)
            .setIndicatorMargins(5, 0, 5, 0)
            .setIndicatorRes(R.mipmap.ic_sliding_false, R.mipmap.ic_sliding_true)
            .setIndicatorGravity(Gravity.CENTER)
            .setSwipePercent(20)
            .setShowIndicator(true)
            .build()
        // The same builder configures both the page view and the adapter, so grid and indicator
        // settings stay consistent between them.
        view!!.findViewById<HorizontalGridPage>(R.id.hgpPage).init(builder)

        adapter = PageGridAdapter<HoldGridBean>(object : PageCallBack {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_hold_grid, parent, false)
                return GridHold(view)
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // Reads the bean at the adapter position from the adapter's own data, which
                // initGridPage filled from list.
                val holdBean = adapter?.data?.get(position) as HoldGridBean
                (holder as GridHold).bind(context!!, holdBean)
            }

            override fun onItemClickListener(view: View, position: Int) {
                // Positions follow the list order built in initGridPage: 2 is the option-subscribe
                // entry and 3 the futures subscription entry; any other position opens a hint
                // dialog.
                when (position) {
                    2 -> {
                        //跳转到web
                        val intent =
                            Intent(context, MyWebViewActivity::class.java)
                        // The target page is the subscribe host base URL with the guide page name
                        // appended, passed to the web view under the key "url".
                        intent.putExtra(
                            "url",
                            BaseUrl.HTTPHOST_SUBSCRIBE + "mobileGuide.html"
                        )
                        startActivity(intent)
                    }
                    3 -> {
                        //跳转到ipo
                        val intent = Intent(activity, IPOActivity::class.java)
                        startActivity(intent)
                    }
                    else -> ViewDialog.hint2(context, null)
                }
            }

            override fun onItemLongClickListener(view: View, position: Int) {}
        })
        adapter?.init(builder)
        // Data is set on the adapter before it is attached to the page view.
        initGridPage()
        view!!.findViewById<HorizontalGridPage>(R.id.hgpPage).setAdapter(adapter)
        getDao()
    }

    /**
     * Reused across calls; initGridPage clears it first, so rebuilding does not duplicate entries.
     */
    private val list = ArrayList<HoldGridBean>()

    /**
     * 初始化GridPage
     */
    private fun initGridPage() {
        // Despite the name, these are string resource ids for the labels; the entry at each index
        // must line up with the icon at the same index.
        val imgs = intArrayOf(
            R.string.my_out_gold,
            R.string.my_permission_apply,
            R.string.my_option_subscribe,
            R.string.tab1fragment_futures_rengou_sg,
            R.string.my_progress_inquiry
        )
        val icon = intArrayOf(
            R.mipmap.ic_out_gold,
            R.mipmap.ic_permission_apply,
            R.mipmap.ic_option_subscribe,
            R.mipmap.ic_futures_rengou_sg,
            R.mipmap.ic_my_progress
        )
        // The loop adds the items for i = 0 through 4 and breaks once ++i reaches 5, giving five
        // items; both arrays must keep at least five entries or the lookup throws.
        var i = 0
        list.clear()
        while (true) {
            val bean = HoldGridBean()
            bean.text = getString(imgs[i])
            bean.image = icon[i]
            list.add(bean)
            if (++i > 4) {
                break
            }
        }
        adapter?.setData(list)
    }

    /**
     * 通过数据库字典获取地址
     */
    private var cash_in_out_addr // 出入金等地址
            : String? = null
    private var market_subscribe_addr // 行情订阅地址
            : String? = null
    private var apply_permission_addr // 申请权限地址
            : String? = null
    private var checkProgress: String? = null

    /**
     * Each lookup reads the dictionary description for one type key under the "COMMON" group and
     * stores the result in the matching field.
     */
    @SuppressLint("CheckResult")
    private fun getDao() {
        cash_in_out_addr =
            AccessDbManager.create(SysDictDao::class.java).getDescriptionByType("cash_in_out_addr", "COMMON")

        market_subscribe_addr =
            AccessDbManager.create(SysDictDao::class.java).getDescriptionByType("market_subscribe_addr", "COMMON")

        apply_permission_addr =
            AccessDbManager.create(SysDictDao::class.java).getDescriptionByType("apply_permission_addr", "COMMON")

        // The field name differs from its key, "check_progress", so search for the key when
        // tracing this value.
        checkProgress =
            AccessDbManager.create(SysDictDao::class.java).getDescriptionByType("check_progress", "COMMON")
    }
}
