/*
 * Hosts three child screens (an OptionalTabFragment, a MarketFragment and an OptionalListFragment)
 * in the fl_view container, switched by the tv_optional, tv_market and tv_browse labels, plus
 * buttons that open search and news. The field index holds the active screen, and select() hides
 * every known child, adds or shows the chosen one, restyles the three labels and posts visibility
 * strings on the default EventBus. The current group is read from OptionalGroupDao into bean,
 * shown on tv_optional by setName(), and its ogId is passed to the tab child through
 * viewpagerInit. EventBus handlers reload the group or recount stored notifications so the label
 * and the news badge follow later changes.
 */
package com.drateren.newmtrader.three.optional

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View

import androidx.core.content.ContextCompat

import com.dalverix.android.common.base.BaseFragment
import com.dalverix.android.common.businessmodel.db.NotificationBean
import com.dalverix.android.common.businessmodel.db.OptionalGroupBean
import com.dalverix.android.common.db.beandao.NotificationDao
import com.dalverix.android.common.db.beandao.OptionalGroupDao
import com.dalverix.android.common.db.manager.AccessDbManager
import com.dalverix.android.common.event.CheckTradeLoginEvent
import com.dalverix.android.common.event.EventBusUtil
import com.dalverix.android.common.language.LanguagesManager
import com.dalverix.android.common.utils.DensityUtil
import com.dalverix.android.common.utils.WordUtils
import com.dalverix.android.common.view.popup.GroupPopupWindow
import com.dalverix.android.search.mvvm.view.activity.SearchActivity
import com.drateren.newmtrader.R
import com.drateren.newmtrader.activity.NewsActivity
import com.drateren.newmtrader.fragment.market.MarketFragment

import java.util.Locale

import kotlinx.android.synthetic.main.fragment_optional.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Bundle keys shared by newInstance and onCreate; values round-trip only because both sides use
 * these same constants.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class OptionalFragment : BaseFragment() {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Cached children, null until select() finds an existing one in the child fragment manager or
     * creates it.
     */
    var optionalTabFragment: OptionalTabFragment? = null
    var marketFragment: MarketFragment? = null
    var myChooseAllFragment: OptionalListFragment? = null
    var popup: GroupPopupWindow? = null
    /**
     * 0 selects the tab child, 1 the market child, 2 the list child; click handlers set it before
     * calling select so a tap on tv_optional can tell whether screen 0 is already showing.
     */
    var index: Int = 0
    /**
     * Group currently shown; stays null if the DAO returns none, and select(0) then creates the
     * tab child with a null ogId.
     */
    var bean: OptionalGroupBean? = null

    override fun layoutId(): Int {
        return R.layout.fragment_optional
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun init(view: View?, savedInstanceState: Bundle?) {
        super.init(view, savedInstanceState)
        val dao = AccessDbManager.create(OptionalGroupDao::class.java)
        bean = dao.userIdBean
        // With no group or no group name, tv_optional keeps whatever text it already has.
        if (bean != null && bean!!.groupName != null) {
            setName()
        }
        // Must run after bean is loaded, because creating the tab child reads bean?.ogId.
        select(index)
        tv_optional.setOnClickListener {
            // A tap while screen 0 is already active opens the group picker; from screens 1 or 2
            // it only switches back to screen 0.
            if (index == 0) {
                popup = GroupPopupWindow(requireContext()).apply {
                    // Anchored under ll_top and shifted 10 dp to the right.
                    showAsDropDown(ll_top, DensityUtil.dip2px(context, 10f), 0)
                }
                popup?.setItemListener(object : GroupPopupWindow.ItemListener {
                    override fun onGroup(groupBean: OptionalGroupBean) {
                        bean = groupBean
                        setName()
                        // bean was just assigned from the non-null groupBean, so the !! holds; the
                        // tab child rebuilds its pager for the chosen group, or nothing happens if
                        // it was never created.
                        optionalTabFragment?.viewpagerInit(bean!!.ogId)
                    }
                })
            } else {
                index = 0
                select(index)
            }
        }
        tv_market.setOnClickListener {
            index = 1
            select(1)
        }
        tv_browse.setOnClickListener {
            index = 2
            select(2)
        }
        iv_search.setOnClickListener {
            startActivity(Intent(context, SearchActivity::class.java))
        }
        iv_news.setOnClickListener {
            startActivity(Intent(context, NewsActivity::class.java))
        }
        // Sets the badge state once at start; the event handlers below refresh it afterwards.
        getNewsCount()
    }


    internal fun setName() {
        val locale: Locale = LanguagesManager.getAppLanguage(context)
        val auto: Boolean = LanguagesManager.isAuto(context)
        // The English form is used only when the language is set explicitly to US; auto mode
        // always shows the raw group name.
        if (!auto && LanguagesManager.equalsLanguage(locale, Locale.US)) {
            tv_optional.text = WordUtils.ziXuanEn(bean?.groupName)
        } else {
            tv_optional.text = bean?.groupName
        }
    }

    fun select(index: Int) {
        val fragmentManager = childFragmentManager
        // Restored children exist in the child fragment manager while these fields are still null,
        // so they are looked up by type first to avoid adding a second copy on top of them.
        optionalTabFragment = optionalTabFragment ?: fragmentManager.fragments.filterIsInstance<OptionalTabFragment>().firstOrNull()
        marketFragment = marketFragment ?: fragmentManager.fragments.filterIsInstance<MarketFragment>().firstOrNull()
        myChooseAllFragment = myChooseAllFragment ?: fragmentManager.fragments.filterIsInstance<OptionalListFragment>().firstOrNull()
        val transaction = fragmentManager.beginTransaction()
        optionalTabFragment?.let { transaction.hide(it) }
        marketFragment?.let { transaction.hide(it) }
        myChooseAllFragment?.let { transaction.hide(it) }

        // All labels are reset to the inactive colour; the matching branch below recolours only
        // the selected one.
        tv_optional.setTextColor(ContextCompat.getColor(requireContext(), R.color.new_text_browse))
        tv_market.setTextColor(ContextCompat.getColor(requireContext(), R.color.new_text_browse))
        tv_browse.setTextColor(ContextCompat.getColor(requireContext(), R.color.new_text_browse))
        when (index) {
            0 -> {
                if (optionalTabFragment == null) {
                    optionalTabFragment = OptionalTabFragment.newInstance(bean?.ogId)
                    transaction.add(R.id.fl_view, optionalTabFragment!!)
                } else {
                    transaction.show(optionalTabFragment!!)
                }
                tv_optional.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.new_text_optional
                    )
                )
                // The selected label gets 21 dp and fake bold, the other two 18 dp and normal
                // weight; sizes are converted to pixels and set in px units.
                tv_optional.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(21f).toFloat())
                tv_market.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(18f).toFloat())
                tv_browse.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(18f).toFloat())
                tv_optional.paint.isFakeBoldText = true
                tv_market.paint.isFakeBoldText = false
                tv_browse.paint.isFakeBoldText = false
                // Tells subscribers that the tab screen is now visible and the list screen is not;
                // the other branches post the matching pair.
                EventBus.getDefault().post(EventBusUtil.MY_OPTION_VISIBLE)
                EventBus.getDefault().post(EventBusUtil.MY_BROWSE_INVISIBLE)
            }
            1 -> {
                if (marketFragment == null) {
                    marketFragment = MarketFragment.newInstance()
                    transaction.add(R.id.fl_view, marketFragment!!)
                } else {
                    transaction.show(marketFragment!!)
                }
                tv_market.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.new_text_optional
                    )
                )
                tv_optional.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(18f).toFloat())
                tv_market.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(21f).toFloat())
                tv_browse.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(18f).toFloat())
                tv_optional.paint.isFakeBoldText = false
                tv_market.paint.isFakeBoldText = true
                tv_browse.paint.isFakeBoldText = false
                EventBus.getDefault().post(EventBusUtil.MY_OPTION_INVISIBLE)
                EventBus.getDefault().post(EventBusUtil.MY_BROWSE_INVISIBLE)

            }
            2 -> {
                if (myChooseAllFragment == null) {
                    myChooseAllFragment = OptionalListFragment.newInstance()
                    transaction.add(R.id.fl_view, myChooseAllFragment!!)
                } else {
                    transaction.show(myChooseAllFragment!!)
                }
                tv_browse.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.new_text_optional
                    )
                )
                tv_optional.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(18f).toFloat())
                tv_market.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(18f).toFloat())
                tv_browse.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(21f).toFloat())
                tv_optional.paint.isFakeBoldText = false
                tv_market.paint.isFakeBoldText = false
                tv_browse.paint.isFakeBoldText = true
                EventBus.getDefault().post(EventBusUtil.MY_OPTION_INVISIBLE)
                EventBus.getDefault().post(EventBusUtil.MY_BROWSE_VISIBLE)
            }
            else -> {
            }
        }
        // Runs the hide/add/show steps synchronously, so a newly added child is attached before
        // select returns, and does not throw if state was already saved. An index outside 0..2
        // still commits, leaving every child hidden and all labels inactive.
        transaction.commitNowAllowingStateLoss()
    }

    /**
     * Returns 0 until the tab child exists.
     */
    fun getOgId(): Int {
        return optionalTabFragment?.ogId ?: 0
    }

    /**
     * Returns the same value as getOgId().
     */
    fun getFilterId(): Int {
        return optionalTabFragment?.ogId ?: 0
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainThread(s: String) {
        // Reloads the group for the current user; the tab child is rebuilt only when the group has
        // a name.
        if (EventBusUtil.OPTION == s) {
            val dao = AccessDbManager.create(OptionalGroupDao::class.java)
            bean = dao.userIdBean
            if (bean != null && bean!!.groupName != null) {
                setName()
                optionalTabFragment?.viewpagerInit(bean?.ogId ?: 0)
            }
        } else if (EventBusUtil.MY_OPTION_REFRESH_GROUP == s) {
            val dao = AccessDbManager.create(OptionalGroupDao::class.java)
            // Takes the first stored group; an empty list throws here, and no group-name check is
            // made before setName().
            bean = dao.listBean[0]
            setName()
            optionalTabFragment?.viewpagerInit(bean?.ogId ?: 0)
        }
    }

    /**
     * 接收消息公告
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventNotificationBean(bean: NotificationBean) {
        // The received bean is not read; any notification event triggers a recount.
        getNewsCount()
    }

    /**
     * 退出登录事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun EventOnMainThread2(event: EventBusUtil.TradeQuitLogin) {
        // The recount reads the DAO again after logout.
        getNewsCount()
    }

    /**
     * 添加登录事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun EventOnMainThread(event: CheckTradeLoginEvent) {
        // Recounts only when at least one of the three login flags is set.
        if (event.isFuturesLogin || event.isUnifiedLogin || event.isStockLogin) {
            getNewsCount()
        }
    }

    /**
     * 获取消息公告数量
     */
    private fun getNewsCount() {
        val dao = AccessDbManager.create(NotificationDao::class.java)
        val size = dao.getDataCount(null)
        // The badge is hidden only when the count is exactly 0; any other value shows it.
        if (size == 0) {
            iv_news_count.visibility = View.GONE
        } else {
            iv_news_count.visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of OptionalFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
                OptionalFragment().apply {
                    // param1 and param2 are stored as strings under the keys that onCreate reads
                    // back.
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                        putString(ARG_PARAM2, param2)
                    }
                }
    }
}
