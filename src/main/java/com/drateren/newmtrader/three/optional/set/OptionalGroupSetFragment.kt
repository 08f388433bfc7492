/*
 * Lists the locally stored optional groups in a RecyclerView, where they can be opened, dragged
 * through an ItemTouchHelper, or added, and reconciles them with the server. `init` fills the
 * shared `list` from OptionalGroupDao, builds the adapter and wires its click and update
 * listeners. The adapter's UpdateListener, the add dialog and the EventBus refresh string reload
 * `list` in place; the refresh path and `syncLocalData` also run `syncData`. When the user is
 * logged in, `syncData` first makes sure a "自选" group exists, then fetches the server groups. It
 * then merges the default group's contracts into "自选", copies every group's contracts into the
 * MyChoose table and uploads "自选".
 */
package com.drateren.newmtrader.three.optional.set

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalverix.android.common.base.AccessJobManager
import com.dalverix.android.common.base.AccessSingleJob
import com.dalverix.android.common.base.BaseFragment
import com.dalverix.android.common.business.mychoose.OptionalHttpAll
import com.dalverix.android.common.businessmodel.beans.ContractInfo
import com.dalverix.android.common.businessmodel.db.OptionalGroupBean
import com.dalverix.android.common.businessmodel.http.entity.SynchGroupEntity
import com.dalverix.android.common.db.beandao.FuturesDao
import com.dalverix.android.common.db.beandao.MyChooseDao
import com.dalverix.android.common.db.beandao.OptionalGroupDao
import com.dalverix.android.common.db.beandao.StockDao
import com.dalverix.android.common.db.manager.AccessDbManager
import com.dalverix.android.common.event.EventBusUtil
import com.dalverix.android.common.event.RecommendOptionEvent
import com.dalverix.android.common.utils.CommonUtils
import com.dalverix.android.common.utils.DensityUtil
import com.dalverix.android.common.utils.ThemeChangeUtil
import com.dalverix.android.common.utils.ToastUtil
import com.dalverix.android.common.utils.WordUtils
import com.dalverix.android.common.view.LoadingDialogUtils
import com.dalverix.android.common.view.RecycleViewDivider
import com.dalverix.android.common.view.dialog.ViewDialog
import com.dalverix.android.common.view.rvadapter.MultiItemTypeAdapter
import com.dalverix.android.me.mvvm.view.activity.AppLoginActivity
import com.drateren.newmtrader.R
import kotlinx.android.synthetic.main.fragment_optional_group_set.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OptionalGroupSetFragment : BaseFragment() {

    /**
     * Filled in onCreate from the arguments bundle, under the same keys that newInstance writes.
     */
    private var param1: String? = null
    private var param2: String? = null
    /**
     * A new dialog is created on each logged-in `syncData` call. It is dismissed only in the fetch
     * callbacks, and only while it is still showing.
     */
    private var loadingDialog: LoadingDialogUtils? = null

    /**
     * The same ArrayList instance is passed to the adapter and indexed by click position. Every
     * reload clears and refills it in place rather than replacing it.
     */
    var list: ArrayList<OptionalGroupBean> = ArrayList()

    /**
     * Null until init has run, so the event handler and the fetch callback only reload the rows
     * through `?.let`.
     */
    var adapter: OptionalGroupSetAdapter? = null

    override fun layoutId(): Int {
        return R.layout.fragment_optional_group_set
    }

    companion object {

        /**
         * Puts the two strings into the arguments bundle under "param1" and "param2", which
         * onCreate reads back.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            OptionalGroupSetFragment().apply {
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun init(view: View?, savedInstanceState: Bundle?) {
        super.init(view, savedInstanceState)
        // Only pull-to-refresh is switched off. Reloads come from listeners and events instead.
        srl_view.setEnableRefresh(false)

        rv_view.run {
            layoutManager = LinearLayoutManager(this@OptionalGroupSetFragment.context)
            addItemDecoration(
                RecycleViewDivider(this@OptionalGroupSetFragment.context, 0,
                    DensityUtil.dip2px(
                        this@OptionalGroupSetFragment.context,
                        0.5f
                    ), ThemeChangeUtil.getColor("base_line_color", true)
                )
            )
        }

        // Cleared first so that running init again does not leave duplicate rows.
        list.clear()
        val beanList: List<OptionalGroupBean>? = AccessDbManager.create(OptionalGroupDao::class.java).listBean
        beanList?.let {
            list.addAll(beanList)
        }
        // This local shadows the field. The field is assigned only after both listeners are set.
        val adapter = OptionalGroupSetAdapter(requireContext(), list)
        rv_view.adapter = adapter
        adapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                val intent = Intent(
                    context,
                    GroupManagementActivity::class.java
                )
                // Position indexes `list` directly, so a click opens the group shown in that row
                // as long as `list` matches what the adapter shows.
                intent.putExtra("title", list[position].groupName)
                intent.putExtra("ogId", list[position].ogId)
                startActivity(intent)
            }

            override fun onItemLongClick(
                view: View?,
                holder: RecyclerView.ViewHolder?,
                position: Int
            ): Boolean {
                return false
            }

        })

        // The adapter can ask for a plain reload from the database, or for the full server sync.
        adapter.setUpdateListener(object : OptionalGroupSetAdapter.UpdateListener {
            override fun notifyData() {
                notifyList()
            }

            override fun syncLocalData() {
                syncData()
            }
        })
        this.adapter = adapter
        // The touch helper callback gets the same adapter, so drag gestures on rv_view act on its
        // data.
        val callback = RecyItemTouchHelperCallback(adapter, context)
        val helper = ItemTouchHelper(callback)


        helper.attachToRecyclerView(rv_view)

        tv_add.setOnClickListener {
            // The token check decides the branch. With a token, the add-group dialog opens.
            // Without one, the login screen opens.
            if (WordUtils.isAppToken(context)) {

                // The dialog's completion callback re-reads the groups, so a newly added group
                // appears in the list.
                ViewDialog.updateGroupName(context, null, null) {
                    notifyList()
                }
                val listBean = AccessDbManager.create(OptionalGroupDao::class.java).listBean
                if (listBean == null || listBean.isEmpty()) {
                    return@setOnClickListener
                }
                val groupList: MutableList<SynchGroupEntity> = ArrayList()
                for (bean in listBean) {
                    val groupName: String = bean.groupName
                    var entity = SynchGroupEntity(groupName)
                    groupList.add(entity)
                }

            } else {
                context?.run {
                    val intent = Intent(context, AppLoginActivity::class.java)
                    // The extras tell the login screen to run in login mode and that it was opened
                    // from this group screen.
                    intent.putExtra("isLogin", true)
                    intent.putExtra("from", "groupSet")
                    context?.startActivity(intent)
                }
            }

        }


    }



    /**
     * Handles only string events equal to OPTION_GROUP_SET_REFRESH. If the adapter is still null,
     * the reload is skipped but `syncData` still runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventOnMainThread(event: String){
        if (event == EventBusUtil.OPTION_GROUP_SET_REFRESH) {
            adapter?.let {
                list.clear()
                val listBean = AccessDbManager.create(OptionalGroupDao::class.java).listBean
                if (listBean != null) {
                    list.addAll(listBean)
                }
                it.setDatas(list)
                it.notifyDataSetChanged()

            }



            syncData()
        }

    }

    /**
     * 同步操作
     */
    private fun syncData() {
            // Without an app token nothing happens: no dialog, no fetch, no upload.
            if (WordUtils.isAppToken(activity)) {
                loadingDialog = LoadingDialogUtils(activity)
                loadingDialog?.showLoadingDialog("","")
                // Runs before the fetch so that the `getSelectName("自选")` lookups inside the
                // callback can find a bean.
                userGroup()
                // On success the callback reloads the rows and posts a RecommendOptionEvent with
                // refresh = 1. It then compares the default group with "自选" to decide whether to
                // ask the user before merging.
                OptionalHttpAll.getGroupCommodityByUid(activity, object : OptionalHttpAll.onRefreshListener{
                    override fun onRefresh() {
                        adapter?.let {
                            list.clear()
                            val listBean = AccessDbManager.create(OptionalGroupDao::class.java).listBean
                            listBean?.let {
                                list.addAll(listBean)
                            }
                            it.setDatas(list)
                            it.notifyDataSetChanged()
                        }

                        val event = RecommendOptionEvent()
                        event.refresh = 1
                        EventBus.getDefault().post(event)

                        val default = AccessDbManager.create(OptionalGroupDao::class.java).defaultBean
                        val select = AccessDbManager.create(OptionalGroupDao::class.java).getSelectName("自选")
                        // A comma-separated string becomes an array, so "a,b" gives ["a","b"], and
                        // an empty value gives an empty array.
                        val defaultCont: Array<String> = if (CommonUtils.isEmpty(default.contracts)) emptyArray() else default.contracts.split(",".toRegex()).toTypedArray()
                        val selectCont: Array<String> = if (CommonUtils.isEmpty(select.contracts)) emptyArray() else select.contracts.split(",".toRegex()).toTypedArray()
                        // The dialog is dismissed before the confirmation prompt or the toast
                        // appears.
                        if(null !=loadingDialog && loadingDialog!!.isShowing)
                            loadingDialog!!.disMissDialog()

                        // Confirming merges the default contracts into "自选" (isAdd true).
                        // Declining only rewrites "自选" with its duplicates removed. Both branches
                        // then copy the contracts into MyChoose and upload them.
                        if (showSyncDialog(defaultCont, selectCont)) {
                            ViewDialog.newLoginHint(activity, getString(R.string.option_synchronize), {
                                userGroupOption(true)

                                syncLocalDataToMychoose()
                                uploadContracts()

                            }, {
                                userGroupOption(false)

                                syncLocalDataToMychoose()
                                uploadContracts()

                            })
                        } else {
                            ToastUtil.showLong(activity?.resources?.getString(R.string.app_option_group_set_sync_tips))
                            // When no prompt is needed, the same non-merging steps run as a
                            // delayed job with a delay argument of 500. That job also posts the
                            // OPTION string event.
                            AccessJobManager.executeDelayedJob(object : AccessSingleJob() {
                                @Throws(Exception::class)
                                override fun call(): Any {
                                    userGroupOption(false)

                                    // 更新mychoose
                                    syncLocalDataToMychoose()
                                    uploadContracts()

                                    EventBus.getDefault().post(EventBusUtil.OPTION)
                                    return super.call()
                                }
                            }, null, 500)
                        }
                    }

                    // On failure only the dialog is dismissed. The list is not reloaded and
                    // nothing is uploaded.
                    override fun onFail() {
                        if(null !=loadingDialog && loadingDialog!!.isShowing)
                            loadingDialog!!.disMissDialog()
                    }

                })

            }


    }

    /**
     * 同步时--判断是否弹窗询问
     */
    private fun showSyncDialog(
        defaultCont: Array<String>?,
        selectCont: Array<String>?
    ): Boolean {
        // Returns true only when the default group holds codes that "自选" lacks, or more codes than
        // it. For default [a,b] and select [a], 2 > 1 gives true. For default [a] and select
        // [a,b], containsAll gives false. For default [c] and select [a,b], the check is true. For
        // default [a,a] and select [a], the size check gives true even though every code is
        // present.
        if (defaultCont == null) return false

        if (defaultCont.isEmpty()) return false

        if (selectCont == null || selectCont.isEmpty()) return true

        if (defaultCont.size > selectCont.size) return true
        return !listOf(*selectCont).containsAll(listOf(*defaultCont))
    }

    /**
     * 上传自选分组到服务器
     */
    fun uploadContracts() {
        // The "自选" codes are resolved to ContractInfo through MyChooseDao and formatted by
        // OptionalHttpAll before sending.
        val selectName = AccessDbManager.create(OptionalGroupDao::class.java).getSelectName("自选")
        var selectContracts: List<ContractInfo>? = null
        if(selectName.contracts!=null){
            val stockDao: MyChooseDao = AccessDbManager.create(MyChooseDao::class.java)
            // If "自选" has no contracts, `selectContracts` stays null and formatData receives null.
            selectContracts = stockDao.getMyChooseContractInfoList(null, null, *selectName.contracts.split(",".toRegex()).toTypedArray())

        }

        selectName.let {
            // A nonzero sGroupId updates the existing server group. Zero adds a new one and passes
            // the bean along with the entity.
            if (it.sGroupId != 0) {// 不是第一次同步
                val entity = SynchGroupEntity(
                    it.groupName,
                    OptionalHttpAll.formatData(selectContracts),
                    it.sGroupId
                )
                OptionalHttpAll.updateGroupCommodity(activity, entity)
            } else {//是第一次同步
                val entity = SynchGroupEntity(
                    it.getGroupName(),
                    OptionalHttpAll.formatData(selectContracts),
                    it.sGroupId
                )
                OptionalHttpAll.addGroupCommodity(activity, entity, it)
            }
        }
    }

    /**
     * Inserts a "自选" group with defaultv 0 only when none exists, so repeated calls do not create
     * duplicates.
     */
    private fun userGroup() {
        val selectName: OptionalGroupBean? = AccessDbManager.create(OptionalGroupDao::class.java).getSelectName("自选")
        if (selectName == null) {
            val mSelectName = OptionalGroupBean()
            mSelectName.groupName = "自选"
            mSelectName.defaultv = 0
            AccessDbManager.create(OptionalGroupDao::class.java).add(mSelectName)
        }
    }
    /**
     * @param isAdd true 增加
     */
    fun userGroupOption(isAdd: Boolean) {
        val defaultGroup = AccessDbManager.create(OptionalGroupDao::class.java).defaultBean
        val selectName  = AccessDbManager.create(OptionalGroupDao::class.java).getSelectName("自选")
        val contractList:MutableList<String> = ArrayList()
        //默认用户  未登录产品添加的自选
        if (defaultGroup != null && defaultGroup.contracts != null && isAdd) {//增量
            val contracts = defaultGroup.contracts
            val keys = contracts.split(",".toRegex()).toTypedArray()
            var j = 0
            while (j < keys.size) {
                // A linear contains check keeps the first occurrence, so the original order is
                // preserved.
                if (!contractList.contains(keys[j])) {
                    contractList.add(keys[j])
                }
                j++
            }
        }

        //用户自选分组
        if (selectName != null && selectName.contracts != null) {
            val contracts = selectName.contracts
            val keys = contracts.split(",".toRegex()).toTypedArray()
            var j = 0
            while (j < keys.size) {
                if (!contractList.contains(keys[j])) {
                    contractList.add(keys[j])
                }
                j++
            }
            var codes = ""
            j = 0
            while (j < contractList.size) {
                codes += contractList[j] + ","
                j++
            }
            // Drops the trailing comma, so "a,b," becomes "a,b". `split` always yields at least
            // one element, so `codes` is never empty here.
            codes = codes.substring(0, codes.length - 1)
            selectName.contracts = codes
            AccessDbManager.create(OptionalGroupDao::class.java).addOrUpdate(selectName)
        }
    }

    /**
     * 把各分组的合约写入MyChoose表
     */
    fun syncLocalDataToMychoose() {
        val beans = AccessDbManager.create(OptionalGroupDao::class.java).listBean
        for (bean in beans) {
            val contracts = bean.contracts
            if (contracts != null) {
                //股票
                val stockDao = AccessDbManager.create(StockDao::class.java)
                val stockContracts: List<ContractInfo>? = stockDao.getMyChooseContractInfoList(null, null, *contracts.split(",".toRegex()).toTypedArray())
                if (stockContracts != null && stockContracts.size > 0) {
                    AccessDbManager.create(MyChooseDao::class.java).add(stockContracts)
                }


                //期货
                val feturesDao = AccessDbManager.create(FuturesDao::class.java)
                val futuresContracts = feturesDao.getMyChooseContractInfoList(null, null, *contracts.split(",".toRegex()).toTypedArray())
                if (futuresContracts != null && futuresContracts.size > 0) {
                    AccessDbManager.create(MyChooseDao::class.java).add(futuresContracts)
                }
            }
        }
    }

    /**
     * Merges the same way as `userGroupOption(true)`, then uploads right away. It sends the raw
     * comma-joined codes rather than the formatData output used by `uploadContracts`.
     */
    private fun userGroupOption() {
        val defaultGroup = AccessDbManager.create(OptionalGroupDao::class.java).defaultBean
        val selectName  = AccessDbManager.create(OptionalGroupDao::class.java).getSelectName("自选")

        val contractList: MutableList<String> = java.util.ArrayList()

        //默认用户  未登录产品添加的自选
        if (defaultGroup != null && defaultGroup.contracts != null) {
            val contracts: String = defaultGroup.contracts
            val keys = contracts.split(",".toRegex()).toTypedArray()
            var j = 0
            while (j < keys.size) {
                if (!contractList.contains(keys[j])) {
                    contractList.add(keys[j])
                }
                j++
            }
        }

        //用户自选分组
        if (selectName != null && selectName.contracts != null) {
            val contracts = selectName.contracts
            val keys = contracts.split(",".toRegex()).toTypedArray()
            var j = 0
            while (j < keys.size) {
                if (!contractList.contains(keys[j])) {
                    contractList.add(keys[j])
                }
                j++
            }
            var codes = ""
            j = 0
            while (j < contractList.size) {
                codes += contractList[j] + ","
                j++
            }
            codes = codes.substring(0, codes.length - 1)
            selectName.contracts = codes
            AccessDbManager.create(OptionalGroupDao::class.java).addOrUpdate(selectName)
            // Same rule as in `uploadContracts`: a nonzero sGroupId means update, zero means add
            // with the bean passed.
            if (selectName.sGroupId != 0) {
                val entity = SynchGroupEntity(
                    selectName.groupName,
                    selectName.contracts,
                    selectName.sGroupId
                )
                OptionalHttpAll.updateGroupCommodity(activity, entity)
            } else {
                val entity = SynchGroupEntity(
                    selectName.groupName,
                    selectName.contracts,
                    selectName.sGroupId
                )
                OptionalHttpAll.addGroupCommodity(activity, entity,selectName)
            }
        }
    }

    /**
     * Reloads `list` in place from the database and notifies the adapter. Unlike the other
     * reloads, it does not call setDatas.
     */
    fun notifyList(){
        list.clear()
        val listBean = AccessDbManager.create(OptionalGroupDao::class.java).listBean
        if (listBean != null) {
            list.addAll(listBean)
        }
        adapter?.notifyDataSetChanged()
    }

}
