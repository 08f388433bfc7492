/*
 * Shows the watchlist screen: either a tabbed pager of saved watchlist tabs (ll_optional) or, when
 * there is nothing saved yet, a paged grid of recommended contracts (nsv_view). On every resume,
 * readOptionalData picks one of the two containers. It decides from shared-preference flags, login
 * state and the local group table. On the recommendation path, fetched items go into sumList and
 * are shown six at a time through list and RecommendAdapter. The add button stores the checked
 * items into a group and then switches to the pager. ogId is shared with viewpagerInit and copied
 * into Global.CURRENT_OPTIONAL_GROUP_ID; every view lookup needs the fragment's view to exist.
 */
package com.drateren.newmtrader.three.optional

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.dalverix.android.common.base.AccessConfig
import com.dalverix.android.common.base.BaseFragment
import com.dalverix.android.common.base.Global
import com.dalverix.android.common.base.GlobalBaseApp
import com.dalverix.android.common.business.mychoose.ChooseUtils
import com.dalverix.android.common.business.mychoose.OptionalHttpAll
import com.dalverix.android.common.businessmodel.beans.ContractInfo
import com.dalverix.android.common.businessmodel.db.FilterBean
import com.dalverix.android.common.businessmodel.db.OptionalGroupBean
import com.dalverix.android.common.businessmodel.http.jsonbean.BaseBean
import com.dalverix.android.common.businessmodel.http.jsonbean.RecommendBean
import com.dalverix.android.common.db.beandao.FilterDao
import com.dalverix.android.common.db.beandao.FuturesDao
import com.dalverix.android.common.db.beandao.MyChooseDao
import com.dalverix.android.common.db.beandao.OptionalGroupDao
import com.dalverix.android.common.db.beandao.StockDao
import com.dalverix.android.common.db.manager.AccessDbManager
import com.dalverix.android.common.event.EventBusUtil
import com.dalverix.android.common.event.RecommendOptionEvent
import com.dalverix.android.common.firebase_analytics.FirebaseAnalyticsInstance
import com.dalverix.android.common.http.BaseCallback
import com.dalverix.android.common.http.BaseUrl
import com.dalverix.android.common.http.HttpAPI
import com.dalverix.android.common.http.RetrofitGenerator
import com.dalverix.android.common.language.LanguagesManager
import com.dalverix.android.common.utils.CommonUtils
import com.dalverix.android.common.utils.DateUtils
import com.dalverix.android.common.utils.LogUtils
import com.dalverix.android.common.utils.SharePrefUtil
import com.dalverix.android.common.utils.StringUtils
import com.dalverix.android.common.utils.ThemeChangeUtil
import com.dalverix.android.common.utils.WordUtils
import com.dalverix.android.common.view.dialog.AccessDialog
import com.dalverix.android.common.view.dialog.ViewDialog
import com.dalverix.android.common.view.tablayout.TabLayout
import com.drateren.newmtrader.R
import com.drateren.newmtrader.activity.OpenAccountActivity
import com.drateren.newmtrader.fragment.market.mychoose.MyChooseAllFragment
import com.drateren.newmtrader.three.optional.set.OptionalClassifyActivity

import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Fragment hosting the watchlist pager and the recommendation card; create it through newInstance
 * so the group id arrives as an argument.
 */
class OptionalTabFragment : BaseFragment() {

    /**
     * Current group id: set from arguments in onCreate, replaced by the default group's id for
     * guests in readOptionalData, and overwritten by every viewpagerInit call.
     */
    var ogId: Int = 0

    /**
     * Contracts resolved from the checked recommendations on the last add click; cleared at the
     * start of each click.
     */
    var infoList = arrayListOf<ContractInfo>()

    /**
     * The page currently bound to RecommendAdapter; the adapter receives this same list object, so
     * it is cleared and refilled in place and then notified.
     */
    var list = arrayListOf<RecommendBean>()
    /**
     * Full recommendation response; list is always a slice of it.
     */
    var sumList = arrayListOf<RecommendBean>()
    /**
     * Page cursor for the next-batch button: 0 after each fetch, and -1 after the last partial
     * page so the next click wraps to page 0. viewpagerInit has a local of the same name that does
     * not touch this field.
     */
    var index = 0
    var pageSize = 6
    /**
     * Number of full pages and leftover item count of sumList, both computed in onSuccess; for
     * example, 14 items give divide 2 and remainder 2.
     */
    var divide = 0
    var remainder = 0
    /**
     * Set once, when the recommendation stub is inflated; stays null until then, so notify calls
     * before that do nothing.
     */
    var adapter: RecommendAdapter? = null

    override fun layoutId(): Int {
        return R.layout.fragment_optional_tab
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            ogId = it.getInt(PARAM1)
        }
    }

    /**
     * Re-evaluates which container to show each time the fragment becomes visible, so changes made
     * on other screens are picked up.
     */
    override fun onResume() {
        super.onResume()
        readOptionalData()
    }

    /**
     * Decision order: inflate the recommendation views once, use the default group for guests,
     * then branch on stop_recommend. Each branch ends with exactly one of ll_optional and nsv_view
     * visible.
     */
    private fun readOptionalData() {
        val isStopRecommend =
            SharePrefUtil.getBoolean(context, "stop_recommend", false)
        val isRecommend =
            SharePrefUtil.getBoolean(context, "is_recommend", false)
        // Read before the first-install branch, which may write into the group table; the else
        // branch then uses this earlier snapshot.
        var chooseList = AccessDbManager.create(OptionalGroupDao::class.java).listBean
        // Must run before any branch below, because those branches can call
        // getAllRecommendCommodity, whose callback looks up views from the inflated stub.
        inflateRecommendStub()
        val appToken = WordUtils.isAppToken(context)
        // Guests keep their data in the default group, so ogId follows it; the value is reused
        // when the pager is rebuilt in onActivityResult.
        if (!appToken) {
            //先查询默认分组，展示默认分组的数据
            var optionalGroupBean =
                AccessDbManager.create(OptionalGroupDao::class.java).defaultBean
            if (optionalGroupBean != null) {
                ogId = optionalGroupBean.ogId
            }
        }
        // After the user chooses never to see recommendations, only the pager is shown and no
        // fetch is made.
        if (!isStopRecommend) {
            // 判断是否是第一次安装并且老板有自选数据
            if (judgeFirstInstallAndGotChooseData()) {
                //first install and got choose data
                OptionalHttpAll.mergeVipData()
                firstInstallLogic()
            } else {
                // Merging is started whenever the merged flag is not yet set, and then dataLogic
                // chooses the container.
                if (!isGotMergedData()) {
                    OptionalHttpAll.mergeVipData()
                }
                dataLogic(chooseList)
            }
        } else {
            // Rule: with recommendations stopped, the pager is shown even if no group has
            // contracts.
            requireView().findViewById<LinearLayout>(R.id.ll_optional).visibility = View.VISIBLE
            requireView().findViewById<NestedScrollView>(R.id.nsv_view).visibility = View.GONE
        }
    }

    /**
     * Runs right after judgeFirstInstallAndGotChooseData has copied the old local watchlist into
     * the default group, so the pager is shown straight away.
     */
    private fun firstInstallLogic() {
        requireView().findViewById<NestedScrollView>(R.id.nsv_view).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_optional).visibility = View.VISIBLE
        val chooseList = ArrayList<OptionalGroupBean>()
        AccessDbManager.create(OptionalGroupDao::class.java).listBean?.let { chooseList.addAll(it) }
        if (chooseList.size > 0) {
            // With no groups the pager is left unbuilt here; init has already built it once for
            // the argument group id.
            viewpagerInit(chooseList[0].ogId)
        }
    }

    /**
     * Logged-in users see the pager only when some group holds contracts; guests see it only once
     * merging is flagged done. Every other case shows recommendations and starts a fetch.
     */
    private fun dataLogic(chooseList: MutableList<OptionalGroupBean>) {
        val appToken = WordUtils.isAppToken(activity)
        if (appToken) {
            if (isGotData(chooseList)) {
                requireView().findViewById<NestedScrollView>(R.id.nsv_view).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_optional).visibility = View.VISIBLE
            } else {
                requireView().findViewById<NestedScrollView>(R.id.nsv_view).visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_optional).visibility = View.GONE
                getAllRecommendCommodity()
            }
        } else {
            // Guests are judged by the merge flag, not by group contents, so an empty default
            // group still shows the pager after a merge.
            if (isGotMergedData()) {
                requireView().findViewById<NestedScrollView>(R.id.nsv_view).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_optional).visibility = View.VISIBLE
            } else {
                requireView().findViewById<NestedScrollView>(R.id.nsv_view).visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_optional).visibility = View.GONE
                getAllRecommendCommodity()
            }
        }
    }

    /**
     * Reports whether merging has happened. When AccessConfig.isMergeOption is off, it always
     * reports true, so guests never fall back to recommendations for this reason.
     */
    private fun isGotMergedData(): Boolean {
        val mergeFlag: Boolean
        if (AccessConfig.isMergeOption) {
            val isMergedOption =
                SharePrefUtil.get(activity, "merged_option")
            mergeFlag =
                if (TextUtils.equals(" ", isMergedOption)) {
                    false
                } else {
                    StringUtils.isNotEmpty(isMergedOption)
                }
        } else {
            // Merging is disabled, so it is treated as already done.
            mergeFlag = true
        }
        return mergeFlag
    }

    /**
     * True as soon as any group has a non-empty contracts field; an empty list or groups whose
     * contracts are all empty give false.
     */
    private fun isGotData(chooseList: List<OptionalGroupBean>): Boolean {
        if (chooseList.isEmpty()) {
            return false
        } else {
            for (optionalGroupBean in chooseList) {
                if (!CommonUtils.isEmpty(optionalGroupBean.contracts)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * merge automically
     */
    private fun judgeFirstInstallAndGotChooseData(): Boolean {
        // The flag is written to true on the first call, before any data check, so the migration
        // below is tried at most once per install, even when it finds nothing.
        val firstInstallAndLaunch =
            SharePrefUtil.getBoolean(
                GlobalBaseApp.getInstance(),
                "first_install_and_launch",
                false
            )
        if (!firstInstallAndLaunch) {
            SharePrefUtil.put(
                GlobalBaseApp.getInstance(),
                "first_install_and_launch",
                true
            )
            //first install and launch app
            val list =
                AccessDbManager.create(MyChooseDao::class.java).getMyChooseContractInfoList(null, null)
            //get local got choose list data. merge automically
            val keys = ArrayList<String>()
            // Returns true only when the old local watchlist has rows; a first launch with no rows
            // returns false and falls through to the normal path.
            if (list != null && list.size > 0) {
                //got choose list data
                for (info in list) {
                    keys.add(StringUtils.combineString(info.exchangeNo, info.contractNo))
                }
                if (keys.isNotEmpty()) {
                    val optionalGroupBean = defaultGroupBean()
                    //将查出来的数据key添加到默认自选列表的contracts中，在更新到本地数据库
                    optionalGroupBean.contracts = StringUtils.combineString(keys, ",") //各个自选商品key
                    optionalGroupBean.setUpdateDate("${DateUtils.parseLongToDate(System.currentTimeMillis())}")
                    AccessDbManager.create(OptionalGroupDao::class.java)
                        .addOrUpdate(optionalGroupBean)
                    // Marks recommendations as handled, which also stops the retry button from
                    // refetching.
                    SharePrefUtil.put(GlobalBaseApp.getInstance(), "is_recommend", true)
                }
                return true
            }
        }
        return false
    }

    /**
     * Returns the stored default group, or creates, saves and returns a new one. Callers then set
     * its contracts and save it again with addOrUpdate.
     */
    private fun defaultGroupBean(): OptionalGroupBean {
        //查询本地自选分组，找到默认分组
        var optionalGroupBean =
            AccessDbManager.create(OptionalGroupDao::class.java).getDefaultBean()
        //如果默认分组没有记录，本地先增加一个默认分组
        if (optionalGroupBean == null) {
            // New default group: localized resource name and defaultv 0. It is added to the table
            // before being returned.
            optionalGroupBean = OptionalGroupBean()
            optionalGroupBean.setGroupName(
                GlobalBaseApp.getInstance().getString(R.string.text_zixuan)
            )
            optionalGroupBean.setDefaultv(0)
            AccessDbManager.create(OptionalGroupDao::class.java)
                .add(optionalGroupBean)
        }
        return optionalGroupBean
    }


    /**
     * Watchlist tab definitions, read when the fragment is constructed and re-read in
     * viewpagerInit; the page listener indexes into it by pager position.
     */
    var filterList: List<FilterBean>? =
        AccessDbManager.create(FilterDao::class.java)?.getListBean(0, 1) //标签列表

    /**
     * Wires the pager listener, tab layout and tab menu button, then builds the pager once for the
     * current ogId.
     */
    override fun init(view: View?, savedInstanceState: Bundle?) {
        super.init(view, savedInstanceState)
        requireView().findViewById<ViewPager>(R.id.vp_view)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Page position matches filterList order, because viewpagerInit adds one fragment
                // per filter row in that order; the event name uses that row's English name.
                override fun onPageSelected(position: Int) {
                    FirebaseAnalyticsInstance.logEvent(
                        "c_q_watchlist_${filterList?.get(position)?.filterNameEn}"
                    )
                }

                override fun onPageScrollStateChanged(state: Int) {

                }

            })
        //左右各缓存两页
        requireView().findViewById<ViewPager>(R.id.vp_view).setOffscreenPageLimit(2)
        requireView().findViewById<TabLayout>(R.id.tl_view).setIndicatorWidthWrapContent(true)
        // Builds the first set of tabs; later rebuilds come from readOptionalData branches, the
        // add button, onActivityResult and event refreshes.
        viewpagerInit(ogId)

        requireView().findViewById<View>(R.id.v)
            .setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true))
        // Request code 1 is sent, but onActivityResult checks only the result code.
        requireView().findViewById<ImageView>(R.id.iv_tabmenu).setOnClickListener {
            //tab标签管理
            startActivityForResult(
                Intent(
                    context,
                    OptionalClassifyActivity::class.java
                ), 1
            )
        }
    }

    var viewpagerAdapter: OptionalViewPagerAdapter? = null
    /**
     * Rebuilds the whole pager with a fresh adapter each time. ogId is only stored here and in
     * Global; each tab fragment gets a filter primary key, not the group id.
     */
    fun viewpagerInit(ogId: Int) {
        this.ogId = ogId
        Global.CURRENT_OPTIONAL_GROUP_ID = ogId
        val names = mutableListOf<String>() // 用来增加标签名称
        // Local start tab, 0 unless a filter with primary key 1 exists. It shadows the paging
        // field index.
        var index = 0
        // 从数据库中获取自定义列表的分组情况
        filterList = AccessDbManager.create(FilterDao::class.java)?.getListBean(0, 1)
        val fragments = mutableListOf<Fragment>() //用来增加fragment
        val ids = mutableListOf<Int>() //用来增加标签的id
        names.clear()
        fragments.clear()
        // The tab title, tab id and fragment for a row are all added in the same iteration, so
        // names, ids and fragments stay aligned by position.
        filterList?.forEachIndexed { i, optionalTabBean ->
            val language = LanguagesManager.getAppLanguage(context)
            // English names are used only when the language is set explicitly (not auto) and
            // equals Locale.US; every other case uses filterName.
            if (!LanguagesManager.isAuto(context) && LanguagesManager.equalsLanguage(
                    language,
                    Locale.US
                )
            ) { //英文
                names.add(optionalTabBean.filterNameEn)
            } else {
                names.add(optionalTabBean.filterName)
            }
            ids.add(optionalTabBean.primaryKey) //标签列表的id
            fragments.add(MyOptionalFragment.newInstance(optionalTabBean.primaryKey))
            // Selects the tab whose primary key is 1. With keys [3, 1, 5] the pager opens on
            // position 1; if several rows match, the last one wins.
            if (optionalTabBean.primaryKey == 1) {
                index = i
            }
        }

        // Uses childFragmentManager because the tab fragments are nested inside this fragment.
        val pagerAdapter = OptionalViewPagerAdapter(childFragmentManager, context, fragments, names, ids)
        requireView().findViewById<ViewPager>(R.id.vp_view).setAdapter(pagerAdapter)

        val tabLayout = requireView().findViewById<TabLayout>(R.id.tl_view)
        tabLayout.setupWithViewPager(requireView().findViewById(R.id.vp_view))
        // Runs after setupWithViewPager, so the tab strip follows the selected page.
        requireView().findViewById<ViewPager>(R.id.vp_view).setCurrentItem(index)

    }

    /**
     * Sets up the recommendation card and the empty-state view the first time it is called.
     */
    fun inflateRecommendStub() {
        // After inflation the stub leaves the view hierarchy, so later calls find null and return
        // here; all the listeners below are attached once per view.
        val stub =
            requireView().findViewById<ViewStub>(R.id.vs_view) ?: return
        stub.inflate()
        requireView().findViewById<RecyclerView>(R.id.rv_view).layoutManager = GridLayoutManager(context, 3)
        val recommendAdapter = RecommendAdapter(requireContext(), list)
        requireView().findViewById<RecyclerView>(R.id.rv_view).adapter = recommendAdapter
        adapter = recommendAdapter
        requireView().findViewById<TextView>(R.id.tv_optional_open).setOnClickListener {
            startActivity(Intent(context, OpenAccountActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.tv_never_recommend)
            .setOnClickListener {
                // Opens a one-button notice; only confirming it stops recommendations, switches to
                // the pager and posts MY_OPTION on the bus.
                AccessDialog.getInstance().build(activity)
                    .title(activity?.resources?.getString(R.string.option_reminder))
                    .message(activity?.resources?.getString(R.string.app_option_recommend_card_dialog_message))
                    .singleBtn(activity?.resources?.getString(R.string.notice_know))
                    .setConfirmBtnListener {
                        requireView().findViewById<LinearLayout>(R.id.ll_optional).visibility =
                            View.VISIBLE
                        requireView().findViewById<NestedScrollView>(R.id.nsv_view).visibility =
                            View.GONE
                        // Stored flag read by readOptionalData; from now on it shows the pager
                        // only.
                        SharePrefUtil.put(context, "stop_recommend", true)
                        EventBus.getDefault().post(EventBusUtil.MY_OPTION)
                    }.show()
            }
        requireView().findViewById<TextView>(R.id.tv_add)
            .setOnClickListener {
                // Collects every checked item on the current page, that is, only the six or fewer
                // in list, not the whole sumList.
                infoList.clear()
                var keys = ""
                for (recommend in list) {
                    if (recommend.isCheck) {
                        var info: ContractInfo? = null
                        // Type "0" is looked up as a futures contract by primary key; any other
                        // type is looked up as a stock. Both use exchangeNo followed by
                        // commodityNo.
                        if (recommend.commodityType == "0") {
                            info =
                                AccessDbManager.create(FuturesDao::class.java).getContractInfoByPrimaryKey(
                                    "${recommend.exchangeNo}${recommend.commodityNo}"
                                )
                        } else {
                            info =
                                AccessDbManager.create(StockDao::class.java).getContractInfoByStockNo("${recommend.exchangeNo}${recommend.commodityNo}")
                        }
                        // Items with no local contract are skipped, so they are neither saved nor
                        // counted in keys.
                        if (info != null) {
                            infoList.add(info)
                            // Comma-terminated list; two matches EC and FD give "EC,FD,". The
                            // guest branch trims the final comma.
                            keys += recommend.exchangeNo + recommend.commodityNo + ","
                        }
                    }
                }

                val appToken = WordUtils.isAppToken(context)
                // This branch runs even when nothing was checked; the guest branch below needs at
                // least one resolved key.
                if (appToken) { //登录后添加自选
                    val listBean =
                        AccessDbManager.create(OptionalGroupDao::class.java).listBean
                    val contractKeys = ArrayList<String>()
                    for (info in infoList) {
                        contractKeys.add(StringUtils.combineString(info.exchangeNo, info.contractNo))
                    }
                    // Ensures at least one group exists, so the listBean[0] access further down
                    // always finds a group.
                    if (listBean.isEmpty()) {
                        val optionalGroupBean = OptionalGroupBean()
                        optionalGroupBean.setGroupName("自选")
                        optionalGroupBean.setDefaultv(0)
                        AccessDbManager.create(OptionalGroupDao::class.java).add(optionalGroupBean)
                        listBean.add(optionalGroupBean)
                    }
                    // Passes the keys and all groups with 0 as the third argument. The groups are
                    // then saved locally and passed on to OptionalHttpAll.updateGroupCommodity.
                    ViewDialog.doAddOptionByKeys(contractKeys, listBean, 0)
                    AccessDbManager.create(OptionalGroupDao::class.java).addOrUpdate(listBean)
                    SharePrefUtil.put(context, "is_recommend", true)
                    OptionalHttpAll.updateGroupCommodity(context, listBean)
                    requireView().findViewById<NestedScrollView>(R.id.nsv_view).visibility =
                        View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_optional).visibility =
                        View.VISIBLE

                    ChooseUtils.addChoose(
                        infoList,
                        MyChooseAllFragment::class.java.simpleName
                    )
                    // Always true here because of the empty-list guard above; the pager is rebuilt
                    // for the first group.
                    if (listBean.isNotEmpty()) viewpagerInit(listBean[0].ogId)
                } else if (!TextUtils.isEmpty(keys)) { //游客模式添加自选
                    ChooseUtils.addChoose(
                        infoList,
                        MyChooseAllFragment::class.java.simpleName
                    )
                    //游客模式，本地添加的自选均添加至默认分组
                    val key: String = keys.substring(0, keys.length - 1)
                    // Keys for the merge call come from the resolved ContractInfo via
                    // combineString, while the stored contracts string comes from the raw
                    // recommendation fields.
                    val contractKeys = ArrayList<String>()
                    for (info in infoList) {
                        contractKeys.add(StringUtils.combineString(info.exchangeNo, info.contractNo))
                    }
                    OptionalHttpAll.addVipMergedKeys(contractKeys)
                    val optionalGroupBean = defaultGroupBean()
                    // The default group's contracts become exactly the keys just added, and its
                    // earlier contents are replaced. A default group is created first if none exists.
                    optionalGroupBean.contracts = key
                    optionalGroupBean.setUpdateDate("${DateUtils.parseLongToDate(System.currentTimeMillis())}")
                    AccessDbManager.create(OptionalGroupDao::class.java)
                        .addOrUpdate(optionalGroupBean)
                    SharePrefUtil.put(context, "is_recommend", true)
                    requireView().findViewById<NestedScrollView>(R.id.nsv_view).visibility =
                        View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_optional).visibility =
                        View.VISIBLE
                    viewpagerInit(optionalGroupBean.ogId)
                }
            }
        requireView().findViewById<TextView>(R.id.tv_in)
            .setOnClickListener {
                // Advances one page and rebuilds list. With 14 items (divide 2, remainder 2) the
                // pages go 0–5, 6–11, 12–13 and then wrap to 0–5. With 12 items (remainder 0) page
                // 2 is skipped and the cursor goes straight back to 0.
                list.clear()
                index += 1
                // When the item count divides evenly there is no partial page, so reaching divide
                // wraps to the first page.
                if (index == divide && remainder == 0) index = 0
                var start = index * pageSize
                var end = (index + 1) * pageSize
                // Full page: indices start until end, all inside sumList because index < divide.
                if (index < divide) { //下一页
                    for (i in start until end) {
                        sumList[i].isCheck = true
                        list.add(sumList[i])
                    }
                } else {
                    // Partial last page holds the leftover items; for 14 items, start 12 and end
                    // 14.
                    end = start + remainder
                    for (i in start until end) {
                        sumList[i].isCheck = true
                        list.add(sumList[i])
                    }
                    // Set to -1 so the next click's increment lands on page 0.
                    index = -1
                }
                adapter?.notifyDataSetChanged()
            }

        // The empty-state stub is inflated inside the one-time setup, so this line runs only once
        // per view.
        requireView().findViewById<ViewStub>(R.id.vs_empty).inflate()
        requireView().findViewById<TextView>(R.id.tv_regain)
            .setOnClickListener {
                val isRecommend =
                    SharePrefUtil.getBoolean(context, "is_recommend", false)
                // Refetches only while recommendations have not been handled; once is_recommend is
                // set, the button does nothing.
                if (!isRecommend) getAllRecommendCommodity()
            }
    }

    /**
     * Switches between the empty/error block and the recommendation grid, so exactly one of the
     * two is visible.
     */
    fun stubEmpty(showEmpty: Boolean) {
        if (showEmpty) {
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
            requireView().findViewById<LinearLayoutCompat>(R.id.ll_recommend).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayoutCompat>(R.id.ll_recommend).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
        }
    }

    /**
     * Asynchronous fetch of every recommendation. The results reset paging state and the first
     * page; a failure shows the empty block, whose retry button calls this again.
     */
    fun getAllRecommendCommodity() {
        RetrofitGenerator.generator(HttpAPI::class.java)
            .getAllRecommendCommodity(BaseUrl.HTTP_HOST_LIVE + BaseUrl.ALL_RECOMMEND_COMMODITY)
            .enqueue(object : BaseCallback<BaseBean<List<RecommendBean>>>() {

                override fun onSuccess(data: BaseBean<List<RecommendBean>>) {
                    // The response can arrive after the fragment's view is gone; requireView would
                    // then throw, so the callback stops here.
                    if (view == null) return
                    LogUtils.e("data---$data")
                    index = 0
                    sumList.clear()
                    sumList.addAll(data.data)
                    // Integer division and modulo on the page size; for example, 20 items give
                    // divide 3 and remainder 2.
                    divide = sumList.size / pageSize
                    remainder = sumList.size % pageSize
                    list.clear()
                    // More than one page shows the first six items and the next-batch button. Six
                    // or fewer are shown in full and the button is hidden.
                    if (sumList.size > pageSize) {
                        // Every item shown is pre-checked, so pressing add without changes adds
                        // the whole page.
                        for (i in 0 until 6) {
                            sumList[i].isCheck = true
                            list.add(sumList[i])
                        }
                        requireView().findViewById<TextView>(R.id.tv_in).visibility = View.VISIBLE
                    } else {
                        for (i in 0 until sumList.size) {
                            sumList[i].isCheck = true
                            list.add(sumList[i])
                        }
                        requireView().findViewById<TextView>(R.id.tv_in).visibility = View.GONE
                    }
                    // The adapter holds list, so this redraw shows the refilled page.
                    adapter?.notifyDataSetChanged()
                    stubEmpty(false)
                }

                override fun onFail(message: String?) {
                    // Same view guard as onSuccess; an error switches to the empty block.
                    if (view == null) return
                    stubEmpty(true)
                }
            })
    }

    /**
     * Any OK result rebuilds the tabs, because the tab settings screen may have changed the filter
     * rows.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) { //自选标签设置回来后刷新自选列表
            viewpagerInit(ogId)
        }
    }

    /**
     * Delivered on the main thread, so readOptionalData may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventOnMainThread(event: RecommendOptionEvent) {
        // Only refresh value 1 triggers a re-check; any other value is ignored.
        if (event.refresh == 1) readOptionalData()
    }

    companion object {

        private const val PARAM1 = "param1"

        /**
         * A null group id is stored as 0.
         */
        @JvmStatic
        fun newInstance(param1: Int?) =
            OptionalTabFragment().apply {
                arguments = Bundle().apply {
                    putInt(PARAM1, param1 ?: 0)
                }
            }
    }
}
