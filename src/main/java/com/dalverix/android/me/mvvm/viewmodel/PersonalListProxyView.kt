/*
 * Runs the personal settings screen for a fragment. It feeds a tab list from a fragment-scoped
 * view model into a RecyclerView adapter, and keeps each row's badge count and clickability in
 * step with the login state held in Global. It also handles logging in and out of four account
 * kinds (futures, stock, China futures, unified): it shows confirmation dialogs, posts logout
 * events and routes to the login screens. Separately it switches day/night theme and shows or
 * hides the news badge. PersonalListBindView must assign the view fields before initView runs,
 * because every setup step dereferences them with !!; the shared tabModelList is edited in place
 * and the adapter is refreshed after each change.
 */
package com.dalverix.android.me.mvvm.viewmodel

import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalverix.android.common.base.AccessJobManager
import com.dalverix.android.common.base.AccessSingleJob
import com.dalverix.android.common.base.AppManager
import com.dalverix.android.common.base.Global
import com.dalverix.android.common.base.IProxyView
import com.dalverix.android.common.business.password.RemeberPasswordUtils
import com.dalverix.android.common.db.beandao.NotificationDao
import com.dalverix.android.common.db.manager.AccessDbManager
import com.dalverix.android.common.event.EventBusUtil
import com.dalverix.android.common.socketserver.trader.future.chinafuture.ChinaFuturesTradeDataFeedFactory
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory
import com.dalverix.android.common.socketserver.trader.unifiedaccount.UnifiedTraderDataFeedFactory
import com.dalverix.android.common.utils.FloatWindowUtils
import com.dalverix.android.common.utils.MenuPointShowUtil
import com.dalverix.android.common.utils.SharePrefUtil
import com.dalverix.android.common.view.LoadingDialogUtils
import com.dalverix.android.common.view.RecycleViewDivider
import com.dalverix.android.common.view.dialog.AccessDialog
import com.dalverix.android.me.R
import com.dalverix.android.me.mvvm.model.PersonalListItemModel
import com.dalverix.android.me.mvvm.view.adapter.PersonalListAdapter
import com.dalverix.android.me.mvvm.view.fragment.PersonalListFragment
import com.alibaba.android.arouter.launcher.ARouter

import java.util.Arrays

import org.greenrobot.eventbus.EventBus

class PersonalListProxyView(private val personalListFragment: PersonalListFragment) : IProxyView {

    /**
     * ViewModelProvider(fragment) scopes the view model to the fragment's ViewModelStore, so it
     * outlives configuration changes of this proxy.
     */
    private val viewModel: PersonalListViewModel = ViewModelProvider(personalListFragment).get(PersonalListViewModel::class.java)

    private var changeThemeDialog //切换主题loading
            : LoadingDialogUtils? = null
    /**
     * Starts as an empty list and is replaced by each LiveData value; rows' number, canClick and
     * showList are then changed in place.
     */
    private var tabModelList: List<PersonalListItemModel>? = null

    private var personalListAdapter: PersonalListAdapter? = null
    /**
     * Assigned by PersonalListBindView.bindView before initView.
     */
    var ivSet: ImageView? = null
    var ivDarkly: ImageView? = null
    var ivNewsCount: ImageView? = null
    var ivNews: ImageView? = null
    var recyclerView: RecyclerView? = null
    private var menuPointShowUtil: MenuPointShowUtil? = null

    /**
     * Matched against PersonalListItemModel.tabType to find the rows whose badge count or
     * clickability changes.
     */
    companion object {
        private const val STATE_TYPES_ZHISUN = "zhiSun"
        private const val STATE_TYPES_CLOUDORDER = "cloudOrder"
        private const val STATE_TYPES_FUTURESHOP = "futureShop"
        private const val STATE_TYPES_STOCKSHOP = "stockShop"
        private const val STATE_TYPES_PWDRESET = "pwdReset"
    }


    override fun initView(view: View?) {
        observe()
        initList()
        initMenu()
        initDark()
        initNews()
        initSet()
    }

    private fun initSet() {
        ivSet!!.setOnClickListener {
            ARouter.getInstance().build("/me/VipActivity").navigation()
        }
    }

    private fun initNews() {
        ivNews!!.setOnClickListener {
            ARouter.getInstance().build("/shell/NewsActivity").navigation()
        }
    }


    /**
     * The adapter starts with an empty list; the real rows arrive through the observer. Login
     * codes passed to loginIn are 1 futures, 2 stock and 4 unified, and China futures uses its own
     * route with 3. Logout codes for doLogoutThing are 0 futures, 1 stock, 2 China futures and 3
     * unified.
     */
    private fun initList() {
        tabModelList = ArrayList()
        recyclerView!!.layoutManager = LinearLayoutManager(activity)
        recyclerView!!.addItemDecoration(RecycleViewDivider(activity, LinearLayout.HORIZONTAL, R.drawable.bg_list_divider))
        personalListAdapter = PersonalListAdapter(activity, tabModelList)
        recyclerView!!.adapter = personalListAdapter
        personalListAdapter!!.setOnPersonalCallback(object : PersonalListAdapter.PersonalListClickCallback {
            // Does nothing if futures are already logged in. With a unified session open, it asks
            // to end that session first (loginOut case 0); otherwise it opens login type 1
            // directly.
            override fun onLoginFuture() {
                if (!Global.isLogin) {
                    if (Global.isUnifiedLogin) {
                        loginOut(0, activity.getString(R.string.mainset_unified_loginout2))
                    } else {
                        loginIn(1)
                    }
                }
            }

            // Same pattern as futures: a unified session leads to loginOut case 1, which later
            // opens login type 2.
            override fun onLoginStock() {
                if (!Global.isStockLogin) {
                    if (Global.isUnifiedLogin) {
                        //切换时，先进行退出再切换
                        loginOut(1, activity.getString(R.string.mainset_unified_loginout2))
                    } else {
                        loginIn(2)
                    }
                }
            }

            // China futures never conflicts with the other sessions, so no logout dialog is shown.
            override fun onLoginCFuture() {
                if (!Global.isChinaFuturesLogin) {
                    ARouter.getInstance().build("/shell/TradeLoginCFActivity").withInt("loginType", 3).navigation()
                }
            }

            // A unified login conflicts with futures and with stock, so either open session leads
            // to loginOut case 3, which ends whichever is active before opening login type 4.
            override fun onLoginUnified() {
                if (!Global.isUnifiedLogin) {
                    if (Global.isLogin || Global.isStockLogin) {
                        loginOut(3, activity.getString(R.string.mainset_unified_loginout3))
                    } else {
                        loginIn(4)
                    }
                }
            }

            // The saved password is removed under key "F", then the session is torn down and the
            // login screen reopens at once.
            override fun onLogoutFuture() {
                //移除保存密码信息
                val userAccount = Global.userAccount
                RemeberPasswordUtils.removeRemeberPassword("F", userAccount)
                doLogoutThing(0)
                loginIn(1)
            }

            override fun onLogoutStock() {
                //移除保存密码信息
                val userAccount = Global.stockUserAccount
                RemeberPasswordUtils.removeRemeberPassword("S", userAccount)
                doLogoutThing(1)
                loginIn(2)
            }

            // Unlike the other logouts, no saved password is removed here.
            override fun onLogoutCFuture() {
                doLogoutThing(2)
                ARouter.getInstance().build("/shell/TradeLoginCFActivity")
                        .withInt("loginType", 3)
                        .navigation()
            }

            override fun onLogoutUnified() {
                //移除保存密码信息
                val unifiedUserAccount = Global.unifiedUserAccount
                RemeberPasswordUtils.removeRemeberPassword("M", unifiedUserAccount)
                doLogoutThing(3)
                loginIn(4)
            }
        })
        // Called after the adapter exists, so the observer registered in observe() has an adapter
        // to refresh.
        viewModel.inflateTabList()
    }

    /**
     * The loading dialog is shown at once, and the delayed job does the switch. From value 0 the
     * job goes to night mode with gMarketPriceBlack -1; from any other value it goes back to 0
     * with Color.BLACK. It then persists the value under "theme_select_value", dismisses the
     * dialog and routes to the main screen.
     */
    private fun initDark() {
        ivDarkly!!.setOnClickListener {
            changeThemeDialog = LoadingDialogUtils(activity).apply {
                showLoadingDialog("", activity.getString(R.string.loading))
            }
            // The last argument, 1000, is the delay before call() runs.
            AccessJobManager.executeDelayedJob(object : AccessSingleJob() {
                override fun call(): Any {
                    /**
                     * 切换主题
                     */
                    if (Global.gThemeSelectValue == 0) {
                        Global.gThemeSelectValue = 1
                        Global.gMarketPriceBlack = -1

                        // AppCompatDelegate.setDefaultNightMode applies to every AppCompat
                        // activity and recreates the started ones.
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                    } else {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                        Global.gThemeSelectValue = 0
                        Global.gMarketPriceBlack = Color.BLACK
                    }

                    SharePrefUtil.put(activity.applicationContext, "theme_select_value", Global.gThemeSelectValue)
                    FloatWindowUtils.switchDayNightMode()
                    if (changeThemeDialog != null) {
                        if (changeThemeDialog!!.isShowing) {
                            changeThemeDialog!!.disMissDialog()
                        }
                    }
                    ARouter.getInstance().build("/shell/MainActivity").navigation()
                    return super.call()
                }
            }, null, 1000)
        }
    }

    private fun initMenu() {
        // The two callbacks deliver count strings for the zhiSun and cloud-order rows through
        // setTablist; startBind begins the binding.
        menuPointShowUtil = MenuPointShowUtil(activity, object : MenuPointShowUtil.MenuPointCallback {
            override fun menuYinsunCallback(count: String) {
                setTablist(STATE_TYPES_ZHISUN, count)
            }

            override fun menuConditionCallback(count: String) {
                setTablist(STATE_TYPES_CLOUDORDER, count)
            }
        })
        menuPointShowUtil!!.startBind()
        getNewsCount()
    }

    private fun observe() {
        // Each new list replaces tabModelList, redraws all rows, then recomputes which rows may be
        // clicked.
        viewModel.tabModelListLiveData.observe(personalListFragment, Observer {
            it?.let {
                tabModelList = it
                personalListAdapter!!.refreshAll(tabModelList)
                setCanClick()
            }
        })
    }

    /**
     * Updates only the first row whose tabType matches, then stops. With no match, for example
     * while the list is still empty, nothing changes and no refresh happens.
     */
    private fun setTablist(type: String, count: String) {
        for (i in 0..tabModelList!!.size - 1) {
            if (TextUtils.equals(type, tabModelList!![i].tabType)) {
                tabModelList!![i].number = count
                personalListAdapter!!.refreshAll(tabModelList)
                return
            }
        }
    }

    /**
     * Disables all five gated rows, then enables them again by login state. Because && binds
     * tighter than ||, futures counts as logged in when isLogin is true, or when a unified session
     * reports futures success; stock works the same way. Example: only a real stock account is
     * logged in, so pwdReset and stockShop become clickable and the other three stay off.
     */
    fun setCanClick() {
        changeStateOfTypes(
                false,
                STATE_TYPES_CLOUDORDER,
                STATE_TYPES_ZHISUN,
                STATE_TYPES_PWDRESET,
                STATE_TYPES_FUTURESHOP,
                STATE_TYPES_STOCKSHOP
        )

        //判断是否是期货账户， 统一是否期货登陆
        if (Global.isLogin || Global.isUnifiedLogin && UnifiedTraderDataFeedFactory.getInstances(activity).getFuturesLoginSuccess()) {
            changeStateOfTypes(
                    true,
                    STATE_TYPES_CLOUDORDER,
                    STATE_TYPES_ZHISUN,
                    STATE_TYPES_PWDRESET
            )
            // Future shop also requires a non-simulated account and a subClientType other than
            // "1".
            if (!Global.isMoniAccount && Global.subClientType != "1") {
                changeStateOfTypes(
                        true,
                        STATE_TYPES_FUTURESHOP
                )
            }
        }
        //判断是否是股票账户
        if (Global.isStockLogin || Global.isUnifiedLogin && UnifiedTraderDataFeedFactory.getInstances(activity).getStockLoginSuccess()) {
            changeStateOfTypes(
                    true,
                    STATE_TYPES_PWDRESET
            )
            if (!Global.isMoniAccount_stock) {
                changeStateOfTypes(
                        true,
                        STATE_TYPES_STOCKSHOP
                )
            }
        }
        // Redraws rows so the new canClick flags show; the null check covers calls made before
        // initList.
        if (personalListAdapter != null) {
            personalListAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Rows whose tabType is among the given types get the given state; all other rows keep their
     * current value.
     */
    private fun changeStateOfTypes(state: Boolean, vararg types: String) {
        val mutableList = Arrays.asList(*types)
        for (tab in tabModelList!!) {
            if (mutableList.contains(tab.tabType)) {
                tab.canClick = state
            }
        }
    }

    /**
     * Counts NotificationDao rows with a null argument; zero hides the badge and any other count
     * shows it.
     */
    fun getNewsCount() {
        val count = AccessDbManager.create(NotificationDao::class.java).getDataCount(null)
        if (count == 0) {
            ivNewsCount!!.visibility = View.GONE
        } else {
            ivNewsCount!!.visibility = View.VISIBLE
        }
    }

    /**
     * Hides the "login" and "logout" rows before the app routes to a login screen.
     */
    private fun resetList() {
        for (tab in tabModelList!!) {
            if (TextUtils.equals("login", tab.tabType)) {
                tab.showList = false
            }
            if (TextUtils.equals("logout", tab.tabType)) {
                tab.showList = false
            }
        }
        personalListAdapter!!.refreshAll(tabModelList)
    }

    /**
     * Nothing happens until the user confirms, and cancel does nothing. Cases 0 and 1 end a
     * unified session if it is still open, then open futures or stock login. Case 3 ends futures
     * and/or stock, then opens unified login. Any other type does nothing on confirm.
     */
    private fun loginOut(type: Int, msg: String) {
        AccessDialog.getInstance().build(activity)
                .title(activity.resources.getString(R.string.option_reminder))
                .message(msg)
                .setConfirmBtnListener{
                    when (type) {
                        0 -> {
                            if (Global.isUnifiedLogin) {
                                doLogoutThing(3)
                            }
                            loginIn(1)
                        }
                        1 -> {
                            if (Global.isUnifiedLogin) {
                                doLogoutThing(3)
                            }
                            loginIn(2)
                        }
                        3 -> {
                            if (Global.isLogin) {
                                doLogoutThing(0)
                            }
                            if (Global.isStockLogin) {
                                doLogoutThing(1)
                            }
                            loginIn(4)
                        }
                    }
                }
                .setCancelBtnListener{
                }.show()
    }

    /**
     * The OutLoginEvent, with this code and false, is posted before the matching factory logs out.
     * Futures and stock also clear their simulated-account flag; a code outside 0 to 3 only posts
     * the event.
     */
    private fun doLogoutThing(loginType: Int) {
        val outLoginEvent = EventBusUtil.OutLoginEvent(loginType, false)
        EventBus.getDefault().post(outLoginEvent)
        when (loginType) {
            0 -> {
                Global.isMoniAccount = false
                TraderDataFeedFactory.getInstances(activity).loginOut()
            }
            1 -> {
                Global.isMoniAccount_stock = false
                StockTraderDataFeedFactory.getInstances(activity).loginOut()
            }
            2 -> ChinaFuturesTradeDataFeedFactory.getInstances(activity).loginOut()
            3 -> UnifiedTraderDataFeedFactory.getInstances(activity).loginOut()
        }
    }

    /**
     * Clears the login/logout rows first, then opens the shared trader login screen with from
     * "MainSetActivity", showType 1 and the given loginType.
     */
    private fun loginIn(type: Int) {
        resetList()
        ARouter.getInstance().build("/shell/TraderLoginActivity")
                .withString("from", "MainSetActivity")
                .withInt("showType", 1)
                .withInt("loginType", type)
                .navigation()
    }

    /**
     * Uses the fragment's activity, and falls back to AppManager's current activity when the
     * fragment has none, for example when it is detached.
     */
    protected val activity: Activity
        get() {
            var activity: Activity? = personalListFragment.activity
            if (activity == null) {
                activity = AppManager.getInstance().currentActivity()
            }
            return activity
        }
}
