/*
 * Hosts one of two child fragments in R.id.flView: MainTraderLoginFragment while no trade login
 * flag is set, and AccountTabFragment once any of the four flags in Global is set. Lifecycle and
 * visibility callbacks (init, setUserVisibleHint, onShow, onDestroy) all pass through observer()
 * and setTabSelect(), which pick the tab and call select() to build and commit a fragment
 * transaction. While logged out and visible, the fragment observes four trader data feeds. Some
 * TraderTag types from those feeds switch it to the account tab through a weakly held Handler.
 * EventBus events refresh the news badge from the notification count in the database.
 */
package com.drateren.newmtrader.fragment.market.trader

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.FragmentTransaction

import com.dalverix.android.common.base.BaseFragment
import com.dalverix.android.common.base.Global
import com.dalverix.android.common.business.encrypt.DesEncrypt
import com.dalverix.android.common.businessmodel.db.NotificationBean
import com.dalverix.android.common.db.beandao.NotificationDao
import com.dalverix.android.common.db.beandao.SysDictDao
import com.dalverix.android.common.db.manager.AccessDbManager
import com.dalverix.android.common.event.CheckTradeLoginEvent
import com.dalverix.android.common.event.EventBusUtil
import com.dalverix.android.common.socketserver.trader.future.chinafuture.ChinaFuturesTradeDataFeed
import com.dalverix.android.common.socketserver.trader.future.chinafuture.ChinaFuturesTradeDataFeedFactory
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeed
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory
import com.dalverix.android.common.socketserver.trader.unifiedaccount.UnifiedTraderDataFeed
import com.dalverix.android.common.socketserver.trader.unifiedaccount.UnifiedTraderDataFeedFactory
import com.dalverix.android.common.tag.TraderTag
import com.dalverix.android.common.utils.ActivityUtils
import com.dalverix.android.common.utils.CommonUtils
import com.dalverix.android.common.view.dialog.AccessDialog
import com.dalverix.android.common.view.dialog.CashTreasureAccountCheckDialog
import com.dalverix.android.search.mvvm.view.activity.SearchActivity
import com.drateren.newmtrader.R
import com.drateren.newmtrader.activity.CashTreasureActivity
import com.drateren.newmtrader.activity.NewsActivity
import com.drateren.newmtrader.activity.OpenAccountActivity
import com.drateren.newmtrader.adapter.TradeTabsAdapter
import com.drateren.newmtrader.module.accounttab.fragment.AccountTabFragment

import java.lang.ref.WeakReference
import java.util.Observable
import java.util.Observer

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainTraderFragment : BaseFragment(), Observer {

    private var initKeyBoardScroll = false
    private val REQUESTCODE_LOGIN = 1
    private var adapter: TradeTabsAdapter? = null
    /**
     * Created lazily by select(0, ...) and added to flView only once; after that it is only shown
     * or hidden.
     */
    private var mainTraderLoginFragment: MainTraderLoginFragment? = null
    /**
     * Created lazily by select(1, ...) and then reused. setTabSelect() calls reInitTabs() on it
     * whenever a login flag is set.
     */
    private var holdFragment: AccountTabFragment? = null
    /**
     * Holds the last index passed to select(), even when the call was not visible and committed
     * nothing. update() checks it in the relogin branch.
     */
    private var selectIndex = 0
    /**
     * The four feeds are set in init(). The fragment registers with them only in setTabSelect's
     * logged-out branch.
     */
    private var traderDataFeed: TraderDataFeed? = null
    private var stockTraderDataFeedFactory: StockTraderDataFeed? = null
    private var unifiedTraderDataFeedFactory: UnifiedTraderDataFeed? = null
    private var cfTradeDataFeed: ChinaFuturesTradeDataFeed? = null

    private var cash_in_out_addr: String? = null
    private var bankcard_apply_addr: String? = null
    private var apply_permission_addr: String? = null
    private var contract_deposit_addr: String? = null
    private var market_subscribe_addr: String? = null
    private var checkDialog: CashTreasureAccountCheckDialog? = null
    private var checkProgress: String? = null
    private var openaccount_check_progress: String? = null
    private var leftParam: LinearLayout.LayoutParams? = null
    private var rightParam: LinearLayout.LayoutParams? = null

    /**
     * init() must run first, because it creates baseHandler and the feeds. select(0, true, false)
     * then adds the login fragment, and observer(true) may switch at once to tab 1. For example,
     * if already logged in, one transaction adds the login fragment and the next hides it and adds
     * an AccountTabFragment.
     */
    override fun init(view: View?, savedInstanceState: Bundle?) {
        super.init(view, savedInstanceState)

        init()

        select(0, true, false)

        observer(true)

        requireView().findViewById<ImageView>(R.id.iv_search).setOnClickListener {
            startActivity(Intent(context, SearchActivity::class.java))
        }
        requireView().findViewById<ImageView>(R.id.iv_news).setOnClickListener {
            startActivity(Intent(context, NewsActivity::class.java))
        }

        getDao()
        // requireView() is used inside, so this call must come after the view exists, as it does
        // here.
        getNewsCount()
    }

    /**
     * Reads seven description strings from SysDictDao. Five lookups pass "COMMON" as a second
     * argument and two do not. market_subscribe_addr is read from the key
     * "member_buy_market_addr".
     */
    private fun getDao() {
        cash_in_out_addr = AccessDbManager.create(SysDictDao::class.java)
            .getDescriptionByType("cash_in_out_addr", "COMMON")
        market_subscribe_addr = AccessDbManager.create(SysDictDao::class.java)
            .getDescriptionByType("member_buy_market_addr")
        apply_permission_addr = AccessDbManager.create(SysDictDao::class.java)
            .getDescriptionByType("apply_permission_addr")
        checkProgress = AccessDbManager.create(SysDictDao::class.java)
            .getDescriptionByType("check_progress", "COMMON")
        bankcard_apply_addr = AccessDbManager.create(SysDictDao::class.java)
            .getDescriptionByType("bankcard_apply_addr", "COMMON")
        contract_deposit_addr = AccessDbManager.create(SysDictDao::class.java)
            .getDescriptionByType("contract_deposit_addr", "COMMON")
        openaccount_check_progress = AccessDbManager.create(SysDictDao::class.java)
            .getDescriptionByType("openaccount_check_progress", "COMMON")
    }

    private fun account(http: String, intent: Intent) {
        if (Global.isLogin && Global.isMoniAccount || Global.isStockLogin && Global.isMoniAccount_stock
            || Global.isUnifiedLogin && Global.isUnifiedMoniAccount
        ) {
            AccessDialog.getInstance().build(context)
                .message(resources.getString(R.string.accounts_from_moni_openaccount))
                .setConfirmBtnListener {
                    ActivityUtils.navigateTo(Intent(activity, OpenAccountActivity::class.java))
                }
                .show()
            return
        }

        var str: String? = null
        if (Global.isLogin) {
            str = "?fClientNo=" + Global.userAccount + "&fPassword=" + DesEncrypt.encrypt(
                Global.userPassWd
            )
        }
        if (Global.isStockLogin) {
            str = str?.let {
                it + "&sClientNo=" + Global.stockUserAccount +
                        "&sPassword=" + DesEncrypt.encrypt(Global.stockUserPassWd)
            }
                ?: run {
                    "?sClientNo=" + Global.stockUserAccount +
                            "&sPassword=" + DesEncrypt.encrypt(Global.stockUserPassWd)
                }
        }
        if (Global.isUnifiedLogin) {
            if (!CommonUtils.isEmpty(Global.userAccount) && !CommonUtils.isEmpty(Global.userPassWd)) {
                str = "?fClientNo=" + Global.userAccount + "&fPassword=" + DesEncrypt.encrypt(
                    Global.userPassWd
                )
            }
            if (!CommonUtils.isEmpty(Global.stockUserAccount) && !CommonUtils.isEmpty(
                    Global.stockUserPassWd
                )
            ) {
                str = (if (str == null) "?" else "$str&") + "sClientNo=" + Global.stockUserAccount + "&sPassword=" + DesEncrypt.encrypt(
                    Global.stockUserPassWd
                )
            }
        }
        if (str == null) {
            AccessDialog.getInstance().build(context).singleBtn(resources.getString(R.string.notice_know))
                .message(resources.getString(R.string.notice_entry_shipan)).setConfirmBtnListener {
                }.show()

            return
        }
        intent.putExtra("url", http + str)
        intent.putExtra("showbottomlayout", "1")
        startActivity(intent)
    }

    /**
     * When hidden as a page, observer(false) unregisters the feeds if logged out. When shown, it
     * registers them and reselects the tab.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        observer(isVisibleToUser)
    }

    /** HomeFragment shows and hides its tabs, so the tab selection is re-run each time it shows. */
    override fun onShow() {
        super.onShow()
        // Re-registering on every show does not duplicate observers, because
        // java.util.Observable.addObserver ignores an observer it already holds.
        observer(true)
    }

    /**
     * The feed observers are removed here whatever the login state. If a login flag is set here,
     * observer(false) only commits an empty transaction.
     */
    override fun onDestroy() {
        super.onDestroy()
        observer(false)
        traderDataFeed?.deleteObserver(this)
        stockTraderDataFeedFactory?.deleteObserver(this)
        unifiedTraderDataFeedFactory?.deleteObserver(this)
        cfTradeDataFeed?.deleteObserver(this)
    }

    /**
     * Keeps only a weak reference, so a pending message cannot keep a destroyed fragment alive. A
     * cleared reference drops the message. The no-argument Handler() binds to the looper of the
     * thread that builds it, which here is the one running init().
     */
    private class MyHandler(fragment: MainTraderFragment) : Handler() {
        private var weakReference: WeakReference<MainTraderFragment>

        init {
            weakReference = WeakReference(fragment)
        }

        override fun handleMessage(msg: Message) {
            if (weakReference.get() == null) {
                return
            }
            val fragment = weakReference.get()
            when (msg.what) {
                // Only what == 1 is handled. update() sends that code, and it becomes select(1,
                // true, true).
                1 -> fragment?.select(1, true, true)
            }
        }
    }

    private fun init() {
        // update() only posts messages after this assignment, because it checks baseHandler for
        // null first.
        baseHandler = MyHandler(this@MainTraderFragment)

        traderDataFeed  = TraderDataFeedFactory.getInstances(context)
        stockTraderDataFeedFactory  = StockTraderDataFeedFactory.getInstances(context)
        unifiedTraderDataFeedFactory  = UnifiedTraderDataFeedFactory.getInstances(context)
        cfTradeDataFeed  = ChinaFuturesTradeDataFeedFactory.getInstances(context)
    }

    /**
     * 增加观察者
     */
    private fun observer(isVisibleToUser: Boolean) {
        setTabSelect(isVisibleToUser)
    }

    /**
     * If logged in on any of Global.isLogin, isStockLogin, isUnifiedLogin or isChinaFuturesLogin,
     * the fragment moves to tab 1 and leaves the feed observers untouched. Otherwise it adds
     * itself to all four feeds when visible, or removes itself when hidden, and then selects tab
     * 0. For example, logged out and visible gives four addObserver calls and then select(0, true,
     * false).
     */
    fun setTabSelect(isVisibleToUser: Boolean) {
        if (Global.isLogin || Global.isStockLogin || Global.isUnifiedLogin || Global.isChinaFuturesLogin) {
            select(1, isVisibleToUser, false)
            if (holdFragment != null) {
                // Runs even when isVisibleToUser is false, for example from onDestroy.
                holdFragment?.reInitTabs()
            }
        } else {
            if (isVisibleToUser) {
                traderDataFeed?.addObserver(this)
                stockTraderDataFeedFactory?.addObserver(this)
                unifiedTraderDataFeedFactory?.addObserver(this)
                cfTradeDataFeed?.addObserver(this)
            } else {
                traderDataFeed?.deleteObserver(this)
                stockTraderDataFeedFactory?.deleteObserver(this)
                unifiedTraderDataFeedFactory?.deleteObserver(this)
                cfTradeDataFeed?.deleteObserver(this)
            }

            select(0, isVisibleToUser, false)
        }

    }

    /**
     * 选中某一个选项
     */
    private var transaction: FragmentTransaction? = null

    /**
     * Each call begins a new transaction. If isVisibleToUser is false, nothing is added, hidden or
     * shown, and an empty transaction is committed. If fragmentManager is null, transaction stays
     * null, so the add, hide and show calls are skipped, but a missing child fragment is still
     * created.
     */
    fun select(index: Int, isVisibleToUser: Boolean, isNeedHideHold: Boolean) {
        selectIndex = index
        transaction = fragmentManager?.beginTransaction()
        if (isVisibleToUser) {
            when (index) {
                0 -> {
                    if (mainTraderLoginFragment == null) {
                        // The arguments to newInstance are passed as given here; their meaning
                        // lies in MainTraderLoginFragment.
                        mainTraderLoginFragment = MainTraderLoginFragment.newInstance(0, "1", false)
                        transaction?.add(R.id.flView, mainTraderLoginFragment!!)
                    } else {
                        if (null != holdFragment && transaction != null) {
                            transaction?.hide(holdFragment!!)
                        }
                        transaction?.show(mainTraderLoginFragment!!)
                    }
                    // Runs on every visible selection of tab 0, both when the fragment is first
                    // added and when it is shown again.
                    mainTraderLoginFragment!!.fillEditContent()
                }
                1 -> {
                    if (null != mainTraderLoginFragment && transaction != null) {
                        transaction?.hide(mainTraderLoginFragment!!)
                    }
                    if (holdFragment == null) {
                        holdFragment = AccountTabFragment()
                        transaction?.add(R.id.flView, holdFragment!!)
                    } else {
                        // With isNeedHideHold, which only the handler path sets, holdFragment is
                        // hidden and then shown within the same transaction.
                        if (isNeedHideHold) {
                            if (null != holdFragment) {
                                transaction?.hide(holdFragment!!)
                            }
                        }
                        transaction?.show(holdFragment!!)
                    }
                }
                else -> {}
            }
        }
        // commitAllowingStateLoss does not throw when called after the host has saved its state.
        // In that case the change may be lost if the state is restored.
        transaction?.commitAllowingStateLoss()
    }

    /**
     * 处理接收到的信息
     */
    override fun update(o: Observable?, `object`: Any?) {
        // Arguments that are not a TraderTag are ignored.
        if (`object` is TraderTag) {
            val tag = `object`
            when (tag.mType) {
                // These types do not call select() directly. They post what = 1 to baseHandler,
                // and MyHandler turns it into select(1, true, true) on the handler's looper.
                201, 301, 501, 600 -> if (baseHandler != null) {
                    val message = baseHandler?.obtainMessage()
                    message?.what = 1
                    baseHandler?.sendMessage(message!!)
                }

                // For these types, the tab is re-evaluated only when Global.gIsNeedReLogin is set
                // and tab 1 is current. If the login flags are cleared by then, setTabSelect(true)
                // registers the feeds and shows the login fragment; otherwise it calls
                // reInitTabs().
                217, 317, 517, 605 ->
                    if (Global.gIsNeedReLogin) {
                        if (selectIndex == 1) {
                            setTabSelect(true)
                        }
                    }

                else -> {}
            }
        }
    }


    /**
     * All three subscribers use ThreadMode.MAIN, so getNewsCount() can touch views. Logging out
     * always refreshes the badge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun EventOnMainThread2(event: EventBusUtil.TradeQuitLogin?) {
        getNewsCount()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun EventOnMainThread(event: CheckTradeLoginEvent) {
        // A login check refreshes the badge only when at least one of the three login results is
        // true.
        if (event.isFuturesLogin || event.isUnifiedLogin || event.isStockLogin) {
            getNewsCount()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventNotificationBean(bean: NotificationBean?) {
        getNewsCount()
    }

    /**
     * 获取通知消息条数
     */
    private fun getNewsCount() {
        // getDataCount is called with null. A count of 0 hides the badge; any other value shows
        // it.
        val count = AccessDbManager.create(NotificationDao::class.java).getDataCount(null)
        if (count == 0) {
            requireView().findViewById<ImageView>(R.id.iv_news_count).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.iv_news_count).visibility = View.VISIBLE
        }
    }

    /**
     * Needs a stock or unified login; otherwise a single-button notice is shown. Only the stock
     * simulated flag is checked before the dialog that offers OpenAccountActivity. If that flag is
     * clear, CashTreasureActivity starts.
     */
    private fun openCashTreasure() {
        if (!Global.isStockLogin && !Global.isUnifiedLogin) {
            AccessDialog.getInstance().build(context).singleBtn(resources.getString(R.string.notice_know))
                .message(resources.getString(R.string.notice_entry_xjb)).setConfirmBtnListener {
                }.show()
            return
        }
        if (Global.isMoniAccount_stock) {
            AccessDialog.getInstance().build(context)
                .message(resources.getString(R.string.accounts_from_moni_openaccount))
                .setConfirmBtnListener {
                    ActivityUtils.navigateTo(Intent(activity, OpenAccountActivity::class.java))
                }
                .show()
            return
        }

        startActivity(Intent(activity, CashTreasureActivity::class.java))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful login result for REQUESTCODE_LOGIN retries openCashTreasure(). Other results
        // are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == REQUESTCODE_LOGIN) {
            openCashTreasure()
        }
    }

    /**
     * The view inflated from this layout is searched for iv_search, iv_news, iv_news_count and the
     * flView container.
     */
    override fun layoutId(): Int {
        return R.layout.fragment_main_trader
    }

    companion object {
        @JvmStatic
        fun newInstance(): MainTraderFragment {
            return MainTraderFragment()
        }
    }
}
