/*
 * Binds ContractInfo rows for managing a contract group, each with a market tag, a formatted
 * contract code, a checkbox and top, bottom and drag handles. Selection is kept in mSelectedList
 * by contract name. Both the checkbox and a row click add or remove the name and post a
 * ContractGroupSelectedEvent on the EventBus, with flag 1 for added and 0 for removed. After each
 * such click the CheckListener hears whether every row is selected, while reorder requests go out
 * through the StartListener. setAllChcke and unCheckItem change the name list in bulk and re-bind
 * all rows instead of posting events.
 */
package com.drateren.newmtrader.three.optional.set

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.dalverix.android.common.business.market.MarketUtils
import com.dalverix.android.common.businessmodel.beans.ContractInfo
import com.dalverix.android.common.db.beandao.StockDao
import com.dalverix.android.common.db.manager.AccessDbManager
import com.dalverix.android.common.event.ContractGroupSelectedEvent
import com.dalverix.android.common.listener.StartListener
import com.dalverix.android.common.utils.StringUtils
import com.dalverix.android.common.utils.WordUtils
import com.dalverix.android.common.view.rvadapter.CommonAdapter
import com.dalverix.android.common.view.rvadapter.base.ViewHolder
import com.drateren.newmtrader.R
import org.greenrobot.eventbus.EventBus

/**
 * When contractNameFrom is non-null, that contract starts out selected and its selection is
 * announced once during construction.
 */
class OptionalGroupManagementAdapter(
    context: Context?,
    datas: List<ContractInfo>?,
    var recyclerView: RecyclerView,
    contractNameFrom: String?,
) : CommonAdapter<ContractInfo>(context, R.layout.item_group_management, datas) {

    /**
     * Contract names that are currently selected. Each bind reads the checkbox state from this
     * list, so it outlives recycled views; names are only added when absent.
     */
    var mSelectedList = ArrayList<String>()
    private var listener: StartListener? = null
    private var checkListener: CheckListener? = null

    init {
        if (contractNameFrom != null) {
            mSelectedList.add(contractNameFrom)
            val event = ContractGroupSelectedEvent()
            event.flag = 1
            event.name = contractNameFrom
            EventBus.getDefault().post(event)
        }
    }

    /**
     * Runs for every bound or recycled row, so the click and touch handlers are replaced on each
     * bind and capture this row's contractInfo.
     */
    override fun convert(holder: ViewHolder?, contractInfo: ContractInfo?, position: Int, payloads: MutableList<Any>?) {

        val tv_flag = holder?.getView<TextView>(R.id.tv_flag) //交易所标签
        val tv_flag2 = holder?.getView<TextView>(R.id.tv_flag2) //是否可做空标签
        val tv_flag3 = holder?.getView<TextView>(R.id.tv_flag3) //休假标签（未休假不显示）
        val tv_code = holder?.getView<TextView>(R.id.tv_code) //代码
        val tv_delay = holder?.getView<TextView>(com.dalverix.android.me.R.id.tv_delay) //延时
        WordUtils.getContractCode(mContext, tv_delay, contractInfo)
        tv_delay?.visibility = View.GONE
        holder?.setText(com.dalverix.android.me.R.id.tv_title, contractInfo?.contractName)
        // The commodity type is compared as a two-character string code.
        if (contractInfo?.commodityType == "00") { //外盘期货
            tv_flag?.text = contractInfo?.exchangeNo
            tv_flag?.setTextColor(mContext.resources.getColor(R.color.colorWaipan))
            tv_flag?.background = mContext.resources.getDrawable(R.drawable.bg_list_code_waipan_new)
            tv_flag?.visibility = View.VISIBLE
            tv_flag2?.visibility = View.GONE
            tv_flag3?.visibility = View.GONE
            var contractNo = contractInfo.contractNo
            // A contract number longer than 8 characters is split onto two lines after the eighth:
            // a 10-character number shows 8 characters, then 2.
            if (contractNo != null && contractNo.length > 8) {
                val front = contractNo.substring(0, 8)
                val tail = contractNo.substring(8)
                contractNo = """
                $front
                $tail
                """.trimIndent()
            }
            tv_code?.text = contractNo
        } else if (contractInfo?.commodityType == "01") { //新加坡市场
            tv_code?.text = contractInfo?.contractNo
            tv_flag?.text = contractInfo?.exchangeNo
            tv_flag?.setTextColor(mContext.resources.getColor(R.color.colorWaipan))
            tv_flag?.background = mContext.resources.getDrawable(R.drawable.bg_list_code_waipan_new)
            tv_flag2?.visibility = View.GONE
            tv_flag3?.visibility = View.GONE
        } else if (contractInfo?.commodityType == "10") { //外盘股票
            val exchangeNo = contractInfo.exchangeNo
            var contractNo = contractInfo.contractNo
            // For a Hong Kong stock option, a number longer than 10 characters that contains
            // spaces has every space turned into a line break.
            if (MarketUtils.isHKStockOption(contractInfo)) {
                //港股期权的代码显示规则： 2+2 显示成2行 如: 00917A \n 1742
                if (contractNo.length > 10 && contractNo.contains(" ")) {
                    // 2+2 显示成2行 如: 00917A \n 1742
                    contractNo = contractNo.replace(" ", "\n")
                }
                tv_code?.text = contractNo
                tv_flag?.text = "HK"
            } else {
                //美股、港股 代码中的.分开显示
                val index = contractNo.indexOf(".")
                // The number is split at its first dot, with the part before it as the code and
                // the part after it as the tag, so "ABC.XY" shows code "ABC" and tag "XY"; this
                // branch expects a dot to be present.
                tv_code?.text = contractNo.substring(0, index)
                tv_flag?.text = contractNo.substring(index + 1)
            }
            // The market colour and background are chosen by the suffix of exchangeNo.
            if (exchangeNo.endsWith("HKEX")) {
                //港股
                tv_flag?.setTextColor(mContext.resources.getColor(R.color.colorHK))
                tv_flag?.background = mContext.resources.getDrawable(R.drawable.bg_list_code_hk_new)
                tv_flag2?.visibility = View.GONE
                tv_flag3?.visibility = View.GONE
            } else if (exchangeNo.endsWith("NASD")) {
                //美股
                tv_flag?.setTextColor(mContext.resources.getColor(R.color.colorUS))
                tv_flag?.background = mContext.resources.getDrawable(R.drawable.bg_list_code_us_new)
                // The can-sell flag is looked up by the combined exchange and contract number;
                // only the value "1" shows the second tag.
                val usStock = AccessDbManager.create(StockDao::class.java).getCanSellByKey(
                    StringUtils.combineString(contractInfo.exchangeNo, contractInfo.contractNo)
                )
                if (usStock == "1") {
                    tv_flag2?.visibility = View.VISIBLE
                } else {
                    tv_flag2?.visibility = View.GONE
                }
                tv_flag3?.visibility = View.GONE
            } else if (exchangeNo.endsWith("KRX")) {
                //韩股
                tv_flag?.setTextColor(mContext.resources.getColor(R.color.colorKR))
                tv_flag?.background = mContext.resources.getDrawable(R.drawable.bg_list_code_kr_new)
                tv_flag2?.visibility = View.GONE
                tv_flag3?.visibility = View.GONE
            } else if (exchangeNo.endsWith("SGXQ")) {
                //新加坡期权
                tv_flag?.setTextColor(mContext.resources.getColor(R.color.colorSG))
                tv_flag?.background = mContext.resources.getDrawable(R.drawable.bg_list_code_sg_new)
                tv_flag2?.visibility = View.GONE
                tv_flag3?.visibility = View.GONE
            }
        }
        var cb = holder?.getView<AppCompatCheckBox>(R.id.cb_check)
        // The old listener is removed before the checked state is restored, so a recycled view
        // does not report the previous row's change.
        cb?.setOnCheckedChangeListener(null)
        cb?.isChecked = mSelectedList.contains(contractInfo?.contractName)
        // This also fires on programmatic changes, including the toggle from the row click, which
        // keeps isSelect in step with the box.
        cb?.setOnCheckedChangeListener { _, isChecked ->
            contractInfo?.isSelect = isChecked
            isAll()
        }
        // A click on the box arrives after the box has already toggled itself, so isChecked here
        // is the new state.
        cb?.setOnClickListener(View.OnClickListener {
            cb?.isChecked = cb?.isChecked == true
            contractInfo?.isSelect = cb?.isChecked == true
            if (cb?.isChecked == true) {
                // The contains check keeps names unique and stops a repeat click from posting a
                // second event; a null contract name is neither stored nor announced.
                if (!mSelectedList.contains(contractInfo?.contractName)) {
                    if (contractInfo != null) {
                        contractInfo.contractName?.let {
                            mSelectedList.add(it)
                            val event = ContractGroupSelectedEvent()
                            event.flag = 1
                            event.name = it
                            EventBus.getDefault().post(event)
                        }
                    }
                }
            } else {
                if (mSelectedList.contains(contractInfo?.contractName)) {
                    if (contractInfo != null) {
                        contractInfo.contractName?.let {
                            mSelectedList.remove(it)
                            val event = ContractGroupSelectedEvent()
                            event.flag = 0
                            event.name = it
                            EventBus.getDefault().post(event)
                        }
                    }
                }
            }
            // Tells the check listener after each change whether all rows are now selected.
            checkListener?.isAll(isAll())
        })
        // A tap elsewhere on the row flips the box by hand, then applies the same add or remove
        // and event logic as a direct click.
        holder?.setOnClickListener(R.id.rl_1) {
            cb?.isChecked = cb?.isChecked != true
            if (contractInfo != null) {
                contractInfo.isSelect = cb?.isChecked == true
            }
            if (cb?.isChecked == true) {
                if (!mSelectedList.contains(contractInfo?.contractName)) {
                    if (contractInfo != null) {
                        contractInfo.contractName?.let {
                            mSelectedList.add(it)
                            val event = ContractGroupSelectedEvent()
                            event.flag = 1
                            event.name = it
                            EventBus.getDefault().post(event)
                        }
                    }
                }
            } else {
                if (mSelectedList.contains(contractInfo?.contractName)) {
                    if (contractInfo != null) {
                        contractInfo.contractName?.let {
                            mSelectedList.remove(it)
                            val event = ContractGroupSelectedEvent()
                            event.flag = 0
                            event.name = it
                            EventBus.getDefault().post(event)
                        }
                    }
                }
            }
            checkListener?.isAll(isAll())
        }
        // Pin-to-top requests are forwarded only when a StartListener has been set.
        holder?.setOnClickListener(R.id.fl_zhiding) {
            if (contractInfo != null) {
                if (listener != null) {
                    listener?.sortItemTop(contractInfo)
                }
            }
        }
        // Pin-to-bottom requests go through the same StartListener check.
        holder?.setOnClickListener(R.id.fl_zhidi) {
            if (contractInfo != null) {
                if (listener != null) {
                    listener?.sortItemBottom(contractInfo)
                }
            }
        }
        // Dragging starts on the first touch of the handle, passing this holder to the listener.
        holder?.setOnTouchListener(R.id.fl_drag, View.OnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (contractInfo != null) {
                    if (listener != null) {
                        listener?.startDragItem(holder as RecyclerView.ViewHolder, contractInfo)
                    }
                }
            }
            // Returning false leaves the touch unconsumed, so the view still receives the rest of
            // the gesture.
            return@OnTouchListener false
        })
    }

    fun setStartListener(listener: StartListener) {
        this.listener = listener
    }

    fun setCheckListener(listener: CheckListener) {
        this.checkListener = listener
        // The listener gets the current all-selected state right away, so a select-all control can
        // show it before any click.
        listener.isAll(isAll())
    }

    interface CheckListener {
        fun isAll(check: Boolean)
    }

    /**
     * Counts the rows whose name is in mSelectedList and compares the count with the row count.
     * For example, with 3 rows and 2 selected names the result is 2 ≠ 3, so false. An empty list
     * gives 0 == 0, so true. Only the count matters here, not the isSelect values that are
     * collected.
     */
    fun isAll(): Boolean {
        val nums = ArrayList<Boolean>()
        for (contractInfo in mDatas) {
            if (mSelectedList.contains(contractInfo?.contractName)) {
                nums.add(contractInfo.isSelect)
            }
        }
        if (nums.size == mDatas.size) {
            return true
        } else {
            return false
        }
    }

    /**
     * Sets isSelect on every row and adds or removes every name. No ContractGroupSelectedEvent is
     * posted and the check listener is not called.
     */
    fun setAllChcke(check: Boolean) {
        for (contractInfo in mDatas) {
            contractInfo.isSelect = check
            if (check) {
                if (!mSelectedList.contains(contractInfo?.contractName)) {
                    mSelectedList.add(contractInfo.contractName)
                }
            } else {
                if (mSelectedList.contains(contractInfo?.contractName)) {
                    mSelectedList.remove(contractInfo.contractName)
                }
            }
        }
        // Re-binds every row so the checkboxes match the updated name list.
        notifyDataSetChanged()
    }

    /**
     * Drops only the name from the selection; the row's isSelect is left as it was, and no event
     * is posted.
     */
    fun unCheckItem(contractName: String) {
        if (mSelectedList.contains(contractName)) {
            mSelectedList.remove(contractName)
        }
        notifyDataSetChanged()
    }

    /**
     * Each name triggers its own full re-bind through the single-name overload.
     */
    fun unCheckItem(nameList: List<String>) {
        for (contractName in nameList) {
            unCheckItem(contractName)
        }
    }
}
