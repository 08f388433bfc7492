/*
 * Lets the user manage one watch-list group of contracts: it shows the group's rows, tracks which
 * contract names are selected, and reorders, deletes or edits those contracts. Rows come from
 * groupAll, which reloads the group record by ogId and rebuilds list, and every edit path ends by
 * refilling list through it. The delete and reorder paths write a new comma-separated key string,
 * one exchangeNo plus contractNo per entry. Reordering by drag or by the top and bottom buttons
 * starts from the stored group contracts when WordUtils.isAppToken is true and from the
 * merged_option preference otherwise, then passes the result to OptionalHttpAll.resetVipData and
 * update. The selection lives in contractNameList, fed by the select-all toggle and by
 * ContractGroupSelectedEvent posts, and is read by the edit and delete buttons.
 */
package com.drateren.newmtrader.three.optional.set

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalverix.android.common.base.AccessConfig
import com.dalverix.android.common.base.BaseActivity
import com.dalverix.android.common.business.mychoose.ChooseUtils
import com.dalverix.android.common.business.mychoose.OptionalHttpAll
import com.dalverix.android.common.businessmodel.beans.ContractInfo
import com.dalverix.android.common.businessmodel.db.OptionalGroupBean
import com.dalverix.android.common.businessmodel.http.entity.SynchGroupEntity
import com.dalverix.android.common.db.beandao.OptionalGroupDao
import com.dalverix.android.common.db.manager.AccessDbManager
import com.dalverix.android.common.event.ContractGroupSelectedEvent
import com.dalverix.android.common.event.EventBusUtil
import com.dalverix.android.common.listener.StartListener
import com.dalverix.android.common.utils.DateUtils
import com.dalverix.android.common.utils.DensityUtil
import com.dalverix.android.common.utils.SharePrefUtil
import com.dalverix.android.common.utils.StringUtils
import com.dalverix.android.common.utils.ThemeChangeUtil
import com.dalverix.android.common.utils.WordUtils
import com.dalverix.android.common.view.RecycleViewDivider
import com.dalverix.android.common.view.dialog.ViewDialog
import com.dalverix.android.common.view.rvadapter.MultiItemTypeAdapter
import com.drateren.newmtrader.R

import kotlinx.android.synthetic.main.activity_group_management.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered with ARouter under this path; ogId, filterId and contractName arrive as intent extras
 * and are read once in onCreate.
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/shell/GroupManagementActivity")
class GroupManagementActivity : BaseActivity() {

    /**
     * The adapter built in onCreate; each reload path calls notifyDataSetChanged on it after list
     * is refilled.
     */
    private var adapter: OptionalGroupManagementAdapter? = null
    override fun layoutId() = R.layout.activity_group_management
    /**
     * Rows on screen. The same list object is handed to the adapter's constructor, and groupAll
     * clears it before returning, so list.addAll(groupAll()) replaces the rows rather than
     * appending to them.
     */
    var list = arrayListOf<ContractInfo>()
    /**
     * Id of the group row that groupAll, update and updateDelete load from OptionalGroupDao; 0
     * when the extra is absent.
     */
    var ogId = 0
    /**
     * Group record refreshed on every groupAll call; with an app token, its contracts string is
     * what delete, startDragSort and sortTopButton split and rebuild.
     */
    var bean: OptionalGroupBean? = null
    /**
     * Select-all state, flipped directly by the select-all button and otherwise recomputed as
     * contractNameList.size == list.size after reloads and check changes.
     */
    var isAll = false
    /**
     * Value 1 is the all-contracts view and the default when the extra is missing; there, drag and
     * delete take their order from the rows, while any other value makes them work on the stored
     * group string.
     */
    var filterId = 0
    /**
     * Names of the selected rows. Matching is by contractName, not by exchange key, and every
     * addition checks contains first so the size comparison with list counts each name once.
     */
    var contractNameList = arrayListOf<String>()
    /**
     * Name passed in by the caller; when present it starts out selected and is also given to the
     * adapter.
     */
    var contractNameFrom:String?=null

    /**
     * Plain accessor; onCreate assigns the field directly rather than through setAdapter.
     */
    fun getAdapter(): OptionalGroupManagementAdapter? {
        return adapter
    }

    fun setAdapter(adapter: OptionalGroupManagementAdapter?) {
        this.adapter = adapter
    }

    /**
     * Order matters here: list must be filled by groupAll before the adapter is built, and the
     * adapter and touch helper must exist before the listeners that capture them are registered.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras give ogId 0 and filterId 1, so a bare launch opens the all-contracts
        // view.
        ogId = intent.getIntExtra("ogId", 0)
        filterId = intent.getIntExtra("filterId", 1)
        contractNameFrom = intent.getStringExtra("contractName")
        tv_actionbar_title.text = getString(R.string.option_management)
        iv_actionbar_left.visibility = View.VISIBLE
        iv_actionbar_left.setOnClickListener { finish() }

        val linearLayoutManager = LinearLayoutManager(this@GroupManagementActivity)
        rv_view.layoutManager = linearLayoutManager
        // Draws a 0.5dp divider between rows in the theme colour named base_line_color.
        rv_view.addItemDecoration(
            RecycleViewDivider(
                this@GroupManagementActivity,
                LinearLayoutManager.HORIZONTAL,
                DensityUtil.dip2px(this@GroupManagementActivity, 0.5f),
                ThemeChangeUtil.getColor(
                    "base_line_color",
                    true
                )
            )
        )

        // First load of the rows; it also sets bean, which delete and the reorder methods read
        // later.
        list.addAll(groupAll())

        // The passed-in name joins the selection before the adapter is built, so both start from
        // the same state.
        if(contractNameFrom!=null){
            contractNameList.add(contractNameFrom!!)
        }
        val adapter = OptionalGroupManagementAdapter(
            this@GroupManagementActivity,
            list, rv_view,contractNameFrom
        )
        rv_view.adapter = adapter
        adapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })
        adapter.setCheckListener(object:OptionalGroupManagementAdapter.CheckListener{
            override fun isAll(check: Boolean) {
                // The check argument is not read; select-all is derived from sizes, e.g. 3
                // selected names against 3 rows gives true, 2 against 3 gives false.
                isAll = contractNameList.size == list.size
                updateSelectAllIcon(isAll)
            }
        })

        this.adapter = adapter
        // Captured by both the start-drag listener and the touch-helper callback: the first
        // records where the drag began, the second reads it when the drop is reported.
        var oldPosition = -1
        var contract: ContractInfo? =null
        // The helper must be attached to rv_view before startDrag can hand it a view holder to
        // drag.
        val callback = RecyItemTouchHelperCallback(adapter, this@GroupManagementActivity)
        val helper = ItemTouchHelper(callback).apply {
            attachToRecyclerView(rv_view)
        }

        adapter?.setStartListener(object : StartListener {
            override fun startDrag(position: Int, value: ContractInfo) {
                oldPosition = position
                contract = value
                // Records the starting row and contract before dragging begins, so the drop
                // listener below can tell which way the row moved.
                helper.startDrag(rv_view.findViewHolderForAdapterPosition(position)!!)
            }
            // Top maps to type 0 and bottom to type 1 in sortTopButton.
            override fun sortItemTop(value: ContractInfo) = sortTopButton(value, 0)
            override fun sortItemBottom(value: ContractInfo) = sortTopButton(value, 1)
        })

        // Runs with the holder at its final position. Example: dragged from row 4 to row 1,
        // oldPosition 4 is greater than 1, so the move is upward and type 0 is used; from 1 to 4
        // it is type 1; a drop on the starting row saves nothing.
        callback.setListener { holder ->
            if (oldPosition > -1) {
                if (oldPosition > holder.adapterPosition) {
                    contract?.let { startDragSort(it, 0) }
                } else if (oldPosition < holder.adapterPosition) {
                    contract?.let { startDragSort(it, 1) }
                }
            }
        }

        // Flips select-all, pushes the new state into the adapter's checks, then mirrors it in
        // contractNameList: all row names are added without duplicates, or the whole selection is
        // cleared.
        ll_all.setOnClickListener {
            isAll = !isAll
            updateSelectAllIcon(isAll)
            this.adapter?.setAllChcke(isAll)
            if(isAll){
                for (contractInfo in list){
                    if (!contractNameList.contains(contractInfo.contractName))
                    contractNameList.add(contractInfo.contractName)
                }
            }else{
                contractNameList.clear()
            }
        }
        // Opens the group editor dialog for the selected rows; keys are built only for rows still
        // in list, so names in contractNameList with no matching row are left out.
        ll_editor.setOnClickListener {
            val nameList = arrayListOf<String>()
            val contrList = arrayListOf<String>()

            for (contractInfo in list){
                 if (contractNameList.contains(contractInfo.contractName)){
                     // Keys are exchangeNo and contractNo joined with no separator, the same form
                     // as the entries of the stored comma-separated strings compared elsewhere in
                     // this class.
                     contrList.add("${contractInfo?.exchangeNo}${contractInfo?.contractNo}")
                     nameList.add(contractInfo.contractName)
                 }
            }

            if (contrList.isNotEmpty()){
                // Nothing happens when no shown row is selected. The callback reloads the rows,
                // unchecks the handled names in the adapter, drops them from the selection and
                // resets the select-all icon.
                ViewDialog.editorGrou(this@GroupManagementActivity,contrList,ogId){
                    list.addAll(groupAll())
                    this.adapter?.unCheckItem(nameList)
                    contractNameList.removeAll(nameList)
                    this.adapter?.notifyDataSetChanged()
                    updateSelectAllIcon(false)
                }
            }
        }

        // contrList here only decides whether anything is selected; delete rebuilds the keys
        // itself.
        fl_delete.setOnClickListener {
            val contrList = arrayListOf<String>()

            for (contractInfo in list){
                if (contractNameList.contains(contractInfo.contractName)){
                    contrList.add("${contractInfo?.exchangeNo}${contractInfo?.contractNo}")
                }
            }

            if (contrList.isNotEmpty()){
                delete()
            }
        }
    }

    /**
     * Removes the selected rows from list, works out the key string that should remain, and hands
     * it to updateDelete to store, sync and reload; the selection is emptied along the way.
     */
    private fun delete() {
        val cList = arrayListOf<String>()
        // Walks from the end so removing row i does not shift the rows still to be visited.
        var i = list.size -1
        while (i>=0){
            val contractInfo = list.get(i)
            if (contractNameList.contains(contractInfo.contractName)){
                cList.add("${list[i].exchangeNo}${list[i].contractNo}")
                list.remove(list[i])
            }
            i-=1
        }
        // Emptied before updateDelete runs, so its recomputed select-all state starts from no
        // selection.
        contractNameList.clear()

        var contractKeys = ""
        //全部
        if (filterId == 1) {
            // All-contracts view: the rows left after removal give the new string in their current
            // order, e.g. rows A,C remaining after deleting B give "A,C,".
            for (contractInfo in list) {
                contractKeys += "${contractInfo.exchangeNo}${contractInfo.contractNo},"
            }
            // 分组
        } else {
                // A stored string without a comma leaves contractKeys empty, which updateDelete saves as
                // null contracts.
                if (bean?.contracts != null && bean?.contracts?.contains(",") == true) {
                    // Group view: start from the stored keys and subtract the deleted ones.
                    // Example: stored "A,B,C" with B deleted leaves A,C and contractKeys "A,C,".
                    val storedKeys = bean?.contracts?.split(",")
                    val remainingKeys = storedKeys?.toMutableList()
                    remainingKeys?.removeAll(cList)
                    if (null != remainingKeys && remainingKeys.isNotEmpty()) {
                        for (s in remainingKeys) {
                            contractKeys += "$s,"
                        }
                    }
                }

        }
        // cList holds the deleted keys in reverse row order, because of the backward walk, and is
        // sent before the group string is saved.
        OptionalHttpAll.deleteVipMergedKeys(cList)
        updateDelete(contractKeys)

        updateSelectAllIcon(false)


    }

    /**
     * Unlike update, this writes the group row to the database whether or not an app token exists;
     * only the server sync through updateGroupCommodity depends on the token.
     */
    private fun updateDelete(contractKeys: String) {
        val optional = AccessDbManager.create(OptionalGroupDao::class.java)
            .selectBean(ogId)
        if (!TextUtils.isEmpty(contractKeys)) {
            // contractKeys always ends in a comma, so the last character is dropped: "A,B," becomes "A,B".
            // An empty contractKeys clears the group to null.
            optional.contracts = contractKeys.substring(0, contractKeys.length - 1)
        } else {
            optional.contracts = null
        }
        // Stores the string form of DateUtils.parseLongToDate for the current moment as the
        // modification time.
        optional.updateDate = DateUtils.parseLongToDate(System.currentTimeMillis()).toString()
        AccessDbManager.create(OptionalGroupDao::class.java).updateById(optional)
        if (WordUtils.isAppToken(this@GroupManagementActivity)) {
            OptionalHttpAll.updateGroupCommodity(
                this@GroupManagementActivity,
                SynchGroupEntity(
                    optional.groupName,
                    optional.contracts,
                    optional.getsGroupId()
                )
            )
        }
        // MY_OPTION tells other subscribers the list changed; the rows here are then reloaded and
        // select-all recomputed against the new row count.
        EventBus.getDefault().post(EventBusUtil.MY_OPTION)
        list.addAll(groupAll())
        adapter?.notifyDataSetChanged()
        isAll = contractNameList.size == list.size
        updateSelectAllIcon(isAll)
    }


    /**
     * Only swaps the select-all image; isAll and the selection are left untouched.
     */
    private fun updateSelectAllIcon(isAll: Boolean) {
        if (isAll) {
            iv_all.setImageResource(R.mipmap.ic_management_true)
        } else {
            iv_all.setImageResource(R.mipmap.ic_recommend_false)
        }
    }

    //0  表示移除 1 表示添加
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun EventOnMainThread(mEvent: ContractGroupSelectedEvent) {
        // Keeps contractNameList in step with single-row checks reported over EventBus, on the
        // main thread like the click handlers. Adding a name already present or removing one that
        // is absent does nothing, and other flag values are ignored.
        when (mEvent.flag) {
            0 -> {
                if (contractNameList.contains(mEvent.name)) {
                    contractNameList.remove(mEvent.name)
                }

            }

            1 -> {
                if (!contractNameList.contains(mEvent.name)) {
                    contractNameList.add(mEvent.name)
                }

            }
        }
    }

    /**
     * Saves the order after a drag; type 0 means the row moved up and 1 means down. With an app
     * token the starting string is bean.contracts, without one it is the merged_option preference,
     * and the steps are otherwise the same.
     */
    private fun startDragSort(contractInfo: ContractInfo,type:Int) {
        if (WordUtils.isAppToken(this@GroupManagementActivity)) {
            if (bean != null && bean?.contracts != null) {
                val orderedKeys = arrayListOf<String>()
                var contractKeys = ""
                //全部
                if (filterId == 1) {
                    // In the "all" view the order comes straight from the rows as now shown, and
                    // sortNo is renumbered 0..n-1. orderedKeys stays empty here.
                    for ((index, contract) in list.withIndex()) {
                        contractKeys += "${contract.exchangeNo}${contract.contractNo},"
                        list[index].sortNo = index
                    }
                    // 分组
                } else {
                    // Group view needs at least one comma in the stored string; without one no
                    // reordering is computed here.
                    val isRefreshGroup = (bean != null && bean?.contracts != null
                            && bean?.contracts?.contains(",") == true)
                    if (isRefreshGroup) {
                        val arr = bean?.contracts?.split(",")

                        var index = -1
                        var arrIndex = -1
                        //上移：插到其后一项之前
                        if (type ==0){
                            // Moved up: find the row now directly below the dragged one (index +
                            // 1) and insert the dragged key just before that row's stored
                            // position. Example: stored A,B,C,D, rows A,D,B,C after the drag; B
                            // sits at 1, so D goes in at 1 giving A,D,B,C,D.
                            for ((index2, contract) in list.withIndex()) {
                                if (contract.exchangeNo == contractInfo.exchangeNo && contract.contractNo == contractInfo.contractNo) {
                                    index = index2 + 1
                                }
                            }
                            val arr2 = arrayListOf<String>()
                            arr?.let {
                                for ((index3, contract) in it.withIndex()) {

                                    if (contract == "${list[index].exchangeNo}${list[index].contractNo}") {
                                        arrIndex = index3
                                    }
                                    // arr2 is the stored list without repeats and still holds the
                                    // dragged key at its old place, while arrIndex is a position
                                    // in arr.
                                    if (!arr2.contains(contract)) {
                                        arr2.add(contract)
                                    }
                                }
                            }
                            // The new copy lands before the old one because the row moved up, so
                            // keeping first occurrences drops the old position: A,D,B,C,D becomes
                            // A,D,B,C.
                            arr2.add(arrIndex, "${contractInfo.exchangeNo}${contractInfo.contractNo}")
                            for (contract in arr2) {
                                if (!orderedKeys.contains(contract))
                                    orderedKeys.add(contract)
                            }
                            //下移：插到其前一项之后
                        }else{
                            // Moved down: find the row now directly above the dragged one (index -
                            // 1) and place the dragged key after that row in the stored order.
                            for ((index2, contract) in list.withIndex()) {
                                if (contract.exchangeNo == contractInfo.exchangeNo && contract.contractNo == contractInfo.contractNo) {
                                    index = index2 - 1
                                }
                            }

                            val arr2 = arrayListOf<String>()
                            arr?.let {
                                var arrCo = false

                                // Searches from the end, so the last occurrence of the key wins;
                                // arrIndex stays -1 when it is absent.
                                var i = it.size -1
                                while (i>=0){
                                    if (it[i] == "${list[index].exchangeNo}${list[index].contractNo}") {
                                        arrCo=true
                                        break
                                    }
                                    i-=1
                                }

                                if (arrCo)
                                    arrIndex = i

                                // The dragged key is left out here. It originally sat before the
                                // row above it, so removing it shifts that row back by one and
                                // inserting at the row's original index lands right after it.
                                // Example: stored A,B,C,D, rows B,C,A,D; C is at 2, arr2 is B,C,D,
                                // inserting A at 2 gives B,C,A,D.
                                for (contract in arr){
                                    if (contract != "${contractInfo.exchangeNo}${contractInfo.contractNo}"&&!arr2.contains(contract)){
                                        arr2.add(contract)
                                    }

                                }
                            }

                            arr2.add(arrIndex, "${contractInfo.exchangeNo}${contractInfo.contractNo}")
                            for (contract in arr2) {
                                if (!orderedKeys.contains(contract))
                                    orderedKeys.add(contract)
                            }
                        }

                    }
                }

                // In the all view contractKeys is already complete; in the group view this builds
                // it, one comma after each key.
                for (s in orderedKeys) {
                    contractKeys += "$s,"
                }
                // resetVipData gets the string without its trailing comma. update() receives contractKeys
                // with the comma and strips it itself.
                val exchangeContract = contractKeys.substring(0, contractKeys.length - 1)
                OptionalHttpAll.resetVipData(exchangeContract)
                update(contractKeys)

            }

        } else {

            // Without an app token the order lives in the merged_option preference, and nothing
            // runs when it is absent. The steps mirror the token branch with mergedOption in place
            // of bean.contracts.
            val mergedOption = SharePrefUtil.get(this@GroupManagementActivity, "merged_option")
            mergedOption?.let {
                val orderedKeys = arrayListOf<String>()


                var contractKeys = ""
                if (filterId == 1) {
                    for ((index, contract) in list.withIndex()) {
                        contractKeys += "${contract.exchangeNo}${contract.contractNo},"
                        list[index].sortNo = index
                    }
                } else {

                    // Same up and down insertion as the token branch, applied to the split
                    // preference string.
                    if (mergedOption.contains(",")) {
                        val arr = mergedOption.split(",")
                        var index = -1
                        var arrIndex = -1
                        if (type == 0){
                            for ((index2, contract) in list.withIndex()) {
                                if (contract.exchangeNo == contractInfo.exchangeNo && contract.contractNo == contractInfo.contractNo) {
                                    index = index2 + 1
                                }
                            }
                            val arr2 = arrayListOf<String>()
                            arr?.let {
                                for ((index3, contract) in it.withIndex()) {

                                    if (contract == "${list[index].exchangeNo}${list[index].contractNo}") {
                                        arrIndex = index3
                                    }
                                    if (!arr2.contains(contract)) {
                                        arr2.add(contract)
                                    }
                                }
                            }
                            arr2.add(arrIndex, "${contractInfo.exchangeNo}${contractInfo.contractNo}")
                            for (contract in arr2) {
                                if (!orderedKeys.contains(contract))
                                    orderedKeys.add(contract)
                            }
                        }else{
                            for ((index2, contract) in list.withIndex()) {
                                if (contract.exchangeNo == contractInfo.exchangeNo && contract.contractNo == contractInfo.contractNo) {
                                    index = index2 - 1
                                }
                            }

                            val arr2 = arrayListOf<String>()
                            arr?.let {
                                var arrCo = false

                                var i = it.size -1
                                while (i>=0){
                                    if (it[i] == "${list[index].exchangeNo}${list[index].contractNo}") {
                                        arrCo=true
                                        break
                                    }
                                    i-=1
                                }

                                if (arrCo)
                                    arrIndex = i

                                for (contract in arr){
                                    if (contract != "${contractInfo.exchangeNo}${contractInfo.contractNo}"&&!arr2.contains(contract)){
                                        arr2.add(contract)
                                    }

                                }
                            }

                            arr2.add(arrIndex, "${contractInfo.exchangeNo}${contractInfo.contractNo}")
                            for (contract in arr2) {
                                if (!orderedKeys.contains(contract))
                                    orderedKeys.add(contract)
                            }
                        }




                    }
                }

                for (s in orderedKeys) {
                    contractKeys += "$s,"
                }
                val exchangeContract = contractKeys.substring(0, contractKeys.length - 1)
                OptionalHttpAll.resetVipData(exchangeContract)
                update(contractKeys)
            }
        }

    }

    /**
     * Moves one contract to the top (type 0) or bottom (type 1) of the stored order; in this class
     * it is reached through the adapter's sortItemTop and sortItemBottom. The source string is
     * bean.contracts with an app token and merged_option without, and it must contain a comma for
     * anything to happen.
     */
    internal fun sortTopButton(contractInfo: ContractInfo,type: Int) {
        if (WordUtils.isAppToken(this@GroupManagementActivity)) {

            if (bean != null && bean?.contracts != null
                && bean?.contracts?.contains(",") == true
            ) {
                val orderedKeys = arrayListOf<String>()
                val arr = bean?.contracts?.split(",")
                var target = "${contractInfo.exchangeNo}${contractInfo.contractNo}"
                var finalStr = ""
                //全部
                if (filterId == 1) {
                    // All view: the stored string is reordered, not the rows. Top puts the target
                    // first, then the others in stored order without repeats: A,B,C with C to top
                    // gives C,A,B. Bottom lists the others, then the target: A,B,C with A to
                    // bottom gives B,C,A.
                    when (type) {
                        0 -> {
                            orderedKeys.add(target)
                            arr?.let {
                                for (string in it) {
                                    if (!orderedKeys.contains(string)) {
                                        orderedKeys.add(string)
                                    }
                                }
                            }
                        }
                        1 -> {
                            val reorderedKeys = arrayListOf<String>()
                            arr?.let {
                                for (string in arr) {
                                    if (string != target && !reorderedKeys.contains(string)) {
                                        reorderedKeys.add(string)
                                    }
                                }
                            }
                            reorderedKeys.add(target)
                            for (string in reorderedKeys) {
                                if (!orderedKeys.contains(string)) {
                                    orderedKeys.add(string)
                                }
                            }
                        }
                    }

                    // 分组
                } else {
                    // Group view: the target is placed relative to where the first or last shown
                    // row sits in the stored string rather than at its ends.
                    val isRefreshGroup =
                        bean?.contracts?.contains(",") == true
                    if (isRefreshGroup) {
                        val reorderedKeys = arrayListOf<String>()
                        var index = 0
                        when (type) {
                            0 -> {
                                arr?.let {
                                    // Top: index becomes the stored position of the first shown
                                    // row (0 if not found) and the target keeps its old spot.
                                    // Example: stored A,B,C,D, first row A, target C: inserting at
                                    // 0 gives C,A,B,C,D, and the first-occurrence pass below
                                    // leaves C,A,B,D.
                                    for ((index2, contract) in it.withIndex()) {
                                        val firstRowKey =
                                            "${list[0].exchangeNo}${list[0].contractNo}"
                                        if (contract == firstRowKey) {
                                            index = index2
                                        }
                                        if (!reorderedKeys.contains(contract)) {
                                            reorderedKeys.add(contract)
                                        }
                                    }
                                }
                            }
                            1 -> {
                                arr?.let {
                                    var arrCo = false

                                    var i = it.size -1
                                    while (i>=0){
                                        if (it[i] == "${list[list.size- 1].exchangeNo}${list[list.size- 1].contractNo}") {
                                            arrCo=true
                                            break
                                        }
                                        i-=1
                                    }
                                    // When the last shown row's key is not in the stored string,
                                    // index falls back to 0 and the target ends up first.
                                    index = if (arrCo) i else 0
                                    for (string in arr) {
                                        // The target is excluded here, so inserting at the last
                                        // row's original index places it after that row. Example:
                                        // arr A,B,C,D moving B, the last row is D at 3, reorderedKeys is
                                        // A,C,D, and the result is A,C,D,B.
                                        if (string != target && !reorderedKeys.contains(string)) {
                                            reorderedKeys.add(string)
                                        }
                                    }
                                }
                            }
                        }
                        // The inserted key is built by StringUtils.combineString, not by the
                        // template used for target; the first-occurrence pass below removes the
                        // target's old copy in the top case.
                        reorderedKeys.add(
                            index, StringUtils.combineString(
                                contractInfo.exchangeNo,
                                contractInfo.contractNo
                            )
                        )
                        for (string in reorderedKeys) {
                            if (!orderedKeys.contains(string)) {
                                orderedKeys.add(string)
                            }
                        }
                    }
                }
                // One comma follows each key; only the string sent to resetVipData has the last
                // comma dropped.
                for (s in orderedKeys) {
                    finalStr += "$s,"
                }
                val exchangeContract = finalStr.substring(0, finalStr.length - 1)
                OptionalHttpAll.resetVipData(exchangeContract)
                update(finalStr)
            }

        } else {
            // No token: the same top and bottom rules run on the merged_option preference, and
            // nothing happens when it is missing or has no comma.
            SharePrefUtil.get(this@GroupManagementActivity, "merged_option")?.run {
                if (contains(",")) {
                    val orderedKeys = arrayListOf<String>()
                    var finalStr = ""
                    val arr = split(",")
                    val target = "${contractInfo.exchangeNo}${contractInfo.contractNo}"
                    //全部
                    if (filterId == 1) {
                        when (type) {
                            0 -> {
                                orderedKeys.add(target)
                                arr?.let {
                                    for (string in it) {
                                        if (!orderedKeys.contains(string)) {
                                            orderedKeys.add(string)
                                        }
                                    }
                                }
                            }
                            1 -> {
                                val reorderedKeys = arrayListOf<String>()
                                arr?.let {
                                    for (string in arr) {
                                        if (string != target && !reorderedKeys.contains(string)) {
                                            reorderedKeys.add(string)
                                        }
                                    }
                                }
                                reorderedKeys.add(target)
                                for (string in reorderedKeys) {
                                    if (!orderedKeys.contains(string)) {
                                        orderedKeys.add(string)
                                    }
                                }
                            }
                        }


                        // 分组
                    } else {
                        // Always true here, because the enclosing check on this same string
                        // already required a comma.
                        val isRefreshGroup = this.contains(",")
                        if (isRefreshGroup) {
                            val reorderedKeys = arrayListOf<String>()
                            var index = 0
                            when (type) {
                                0 -> {
                                    arr?.let {
                                        // Same top placement as the token branch, keyed on the
                                        // first shown row.
                                        for ((index2, contract) in it.withIndex()) {
                                            val firstRowKey =
                                                "${list[0].exchangeNo}${list[0].contractNo}"
                                            if (contract == firstRowKey) {
                                                index = index2
                                            }
                                            if (!reorderedKeys.contains(contract)) {
                                                reorderedKeys.add(contract)
                                            }
                                        }
                                    }
                                }
                                1 -> {
                                    arr?.let {
                                        var arrCo = false

                                        var i = it.size -1
                                        while (i>=0){
                                            // Same bottom placement, keyed on the last shown row;
                                            // index 0 when that row's key is absent.
                                            if (it[i] == "${list[list.size- 1].exchangeNo}${list[list.size- 1].contractNo}") {
                                                arrCo=true
                                                break
                                            }
                                            i-=1
                                        }
                                        index = if (arrCo) i else 0
                                        for (string in arr) {
                                            if (string != target && !reorderedKeys.contains(string)) {
                                                reorderedKeys.add(string)
                                            }
                                        }
                                    }
                                }
                            }
                            reorderedKeys.add(
                                index, StringUtils.combineString(
                                    contractInfo.exchangeNo,
                                    contractInfo.contractNo
                                )
                            )
                            for (string in reorderedKeys) {
                                if (!orderedKeys.contains(string)) {
                                    orderedKeys.add(string)
                                }
                            }
                        }
                    }
                    for (s in orderedKeys) {
                        finalStr += "$s,"
                    }
                    finalStr.substring(0, finalStr.length - 1)

                    // Here the keys are joined from orderedKeys for resetVipData, and finalStr, still
                    // ending in a comma, goes to update().
                    OptionalHttpAll.resetVipData(
                        StringUtils.combineString(
                            orderedKeys,
                            ","
                        )
                    )
                    update(finalStr)
                }
            }
        }
    }

    /**
     * Expects contractKeys to end in a comma. Without an app token nothing is written to the database; the
     * screen only reloads from its source.
     */
    private fun update(contractKeys: String) {
        // Both branches end the same way: post MY_OPTION, refill list through groupAll, refresh
        // the adapter and recompute select-all against the new row count.
        if (WordUtils.isAppToken(this@GroupManagementActivity)) {
            val optional = AccessDbManager.create(OptionalGroupDao::class.java)
                .selectBean(ogId)

            if (!TextUtils.isEmpty(contractKeys)) {
                // Drops the trailing comma: "A,B," becomes "A,B". An empty contractKeys stores null.
                optional.contracts = contractKeys.substring(0, contractKeys.length - 1)
            } else {
                optional.contracts = null
            }

            optional.updateDate = DateUtils.parseLongToDate(System.currentTimeMillis()).toString()
            AccessDbManager.create(OptionalGroupDao::class.java)
                .updateById(optional)
            // The sync carries the group name, the contracts just stored (null when the string was
            // empty) and the row's server-side group id.
            OptionalHttpAll.updateGroupCommodity(
                this@GroupManagementActivity,
                SynchGroupEntity(
                    optional.groupName,
                    optional.contracts,
                    optional.getsGroupId()
                )
            )

            EventBus.getDefault().post(EventBusUtil.MY_OPTION)
            list.addAll(groupAll())
            adapter?.notifyDataSetChanged()
            isAll = contractNameList.size == list.size
            updateSelectAllIcon(isAll)
        } else {
            EventBus.getDefault().post(EventBusUtil.MY_OPTION)
            list.addAll(groupAll())
            adapter?.notifyDataSetChanged()
            isAll = contractNameList.size == list.size
            updateSelectAllIcon(isAll)
        }

    }

    /**
     * Rebuilds the rows from storage. It clears list and refreshes bean as side effects, so
     * callers use it as list.addAll(groupAll()). The stored contracts pass through
     * StringUtils.inflateRemoteIntoLocal; a null result leaves contracts empty.
     */
    private fun groupAll(): List<ContractInfo> {
        list.clear()
        bean =
            AccessDbManager.create(OptionalGroupDao::class.java).selectBean(ogId)
        var contracts = ""
        val contractInfoList = arrayListOf<ContractInfo>()
        bean?.run {
            if (this.contracts != null) {
                StringUtils.inflateRemoteIntoLocal(this.contracts)?.let { contracts = it }
            }
        }

        // With AccessConfig.isMergeOption set and no app token the merged_option preference is the
        // source; in every other case the group's inflated string is, and filterId is passed
        // through unchanged.
        val contractList: List<ContractInfo> = if (AccessConfig.isMergeOption) {
            if (!WordUtils.isAppToken(this@GroupManagementActivity)) {
                val mergedOption = SharePrefUtil.get(this@GroupManagementActivity, "merged_option")
                Log.i("testcoffee", "logout vipdata = $mergedOption")
                ChooseUtils.getGroupAllChoose(mergedOption, filterId)
            } else {
                ChooseUtils.getGroupAllChoose(
                    contracts,
                    filterId
                )
            }

        } else {
            ChooseUtils.getGroupAllChoose(
                contracts,
                filterId
            )
        }

        // Local list, separate from the selection field, that records names already taken so each
        // contractName appears once and its first row is kept; rows X, Y, X yield X, Y.
        val contractNameList = arrayListOf<String?>()

        for (contractInfo in contractList) {
            if (!contractNameList.contains(contractInfo.contractName)) {
                contractNameList.add(contractInfo.contractName)
                contractInfoList.add(contractInfo)
            }
        }
        return contractInfoList
    }

    /**
     * Splits on commas, passes the parts through StringUtils.removeDuplicateItem and joins the
     * result with commas between items and none at the end; input without a comma comes back
     * unchanged.
     */
    private fun destroyDupicate(destroyStr: String): String {
        if (!destroyStr.contains(",")) {
            return destroyStr
        }
        val strings = destroyStr.split(",").toTypedArray()
        val newString = StringUtils.removeDuplicateItem(
            strings
        )
        val stringBuilder = StringBuilder()
        for (i in newString.indices) {
            stringBuilder.append(newString[i])
            if (i < newString.size - 1) {
                stringBuilder.append(",")
            }
        }
        return stringBuilder.toString()
    }

    /**
     * Only defers to the base class.
     */
    override fun onStop() {
        super.onStop()
    }
}
