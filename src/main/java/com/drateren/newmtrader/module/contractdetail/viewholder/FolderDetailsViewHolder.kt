/*
 * Shows one list row with a grid of label/value quote fields for a contract, built from a
 * TypeObject payload. initViewHolder stores the payload and colours the extended-hours strip, then
 * calls updatePankouUI. updatePankouUI picks a field set by infoType and stockType and refills
 * infoMsgList; for US or HK stocks it appends derived ratios through appendNewFields before adding
 * the final base field. The full list is copied into allInfoMsgList, and toggleExpand either trims
 * infoMsgList to six entries or restores it, following TypeObject.expand; the shared
 * PankouMsgAdapter redraws after each change. calcLeijiKaishiTime and the two time helpers turn
 * Global.stockLstTradeTimeInfo into elapsed trading minutes for one of the derived fields.
 */
package com.drateren.newmtrader.module.contractdetail.viewholder

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.dalverix.android.common.base.Global
import com.dalverix.android.common.base.Global.gMarketPriceBlack
import com.dalverix.android.common.business.market.MarketUtils.isHKStock
import com.dalverix.android.common.business.market.MarketUtils.isUSStock
import com.dalverix.android.common.businessmodel.beans.ContractInfo
import com.dalverix.android.common.businessmodel.beans.MarketContract
import com.dalverix.android.common.businessmodel.beans.PankouMsgBean
import com.dalverix.android.common.tag.F10HistoryMarketQuotation
import com.dalverix.android.common.utils.ActivityUtils
import com.dalverix.android.common.utils.ArithDecimal
import com.dalverix.android.common.utils.CommonUtils.isCurrPriceEmpty
import com.dalverix.android.common.utils.CommonUtils.isCurrPriceEmptyNew
import com.dalverix.android.common.utils.DataCastUtil.stringToDouble
import com.drateren.newmtrader.R
import com.drateren.newmtrader.adapter.PankouMsgAdapter
import com.drateren.newmtrader.db.bean.F10MarketContractBean
import com.drateren.newmtrader.module.contractdetail.view.RecyclerItemClickListener
import com.drateren.recyclerview.SimpleRecyclerViewAdapterHelper.ItemEventInterface
import com.drateren.recyclerview.SimpleRecyclerViewAdapterHelper.ItemViewHolderInterface
import kotlinx.android.synthetic.main.item_pankou_folder_details.view.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * One holder is reused across binds, so the lists, adapter and touch listener kept here carry over
 * from the previous bind and are reset inside updatePankouUI.
 */
class FolderDetailsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
    ItemViewHolderInterface {

    /**
     * Set only by initViewHolder. toggleExpand and the llExpand click read it, so calling them
     * before a TypeObject has been bound throws UninitializedPropertyAccessException.
     */
    private lateinit var typeObj: TypeObject

    /**
     * Payload handed to initViewHolder. It carries the quote, the contract metadata, the F10 data
     * and the expand flag, so the flag belongs to the data item rather than to the reusable
     * holder.
     */
    class TypeObject : Comparable<Any> {
        var contractInfo: ContractInfo? = null
        var mc: MarketContract? = null
        /**
         * A value of 0 or 2 selects the non-stock field layout in updatePankouUI and
         * clearPankouUI, and 2 also adds the pankou_limitup and pankou_limitdown rows. Any other
         * value takes the stock layout.
         */
        var infoType = 0
        /**
         * Only read in the stock layout. A value of 1 selects the set built from stockStrickPrice,
         * conversionRatio, callPrice, maturityDate and lastTradingDate; 2 labels the previous
         * close with pankou_qianjie; any other value uses pankou_zuoshou.
         */
        var stockType = 0
        /**
         * Shown as plain integer text, in the meishou entry when stockType is 1 and in the yaopan
         * entry for other stock types.
         */
        var stockLotSize = 0
        var f10MarketContractBean: F10MarketContractBean? = null
        var f10HistoryMarketQuotation: F10HistoryMarketQuotation? = null

        //展开用
        var expand = false

        override fun equals(other: Any?): Boolean {
            if (other is TypeObject) return true
            return false
        }

        override fun compareTo(other: Any): Int {
            return 1
        }

    }

    /**
     * When the list is collapsed, toggleExpand removes indices from the end down to this value, so
     * only indices 0 to 5 stay visible.
     */
    private val SHOWN_COUNT_COLLAPSE: Int = 6

    /**
     * Refreshed from the payload on every bind. appendNewFields reads it rather than a parameter,
     * and a null model turns most derived values into "--" or a null value.
     */
    private var marketQuotationsModel: F10MarketContractBean? = null
    /**
     * Holds the label for the extended-hours strip. It is written and read only inside the US
     * branch of updatePankouUI.
     */
    private var type: String? = null
    /**
     * Read by appendNewFields for the 52-week values and the five-minute average, but only when
     * its exchangeNo and contractNo match the bound contract. Its yesterdayFilled is used for US
     * pre-market volume.
     */
    private var f10HistoryMarketQuotation: F10HistoryMarketQuotation? = null
    /**
     * Snapshot of the full field list. toggleExpand restores infoMsgList from it when the row
     * expands.
     */
    private val allInfoMsgList = mutableListOf<PankouMsgBean>()
    /**
     * The adapter was built around this same list object, so every change is made in place and
     * must be followed by notifyDataSetChanged.
     */
    private val infoMsgList = mutableListOf<PankouMsgBean>()
    private var pankouMsgAdapter: PankouMsgAdapter? = null
    /**
     * Keeps the last item-touch listener added to rv_infomsg so the next bind can remove it first.
     * Without this, listeners would pile up and one tap would toggle the row several times.
     */
    private var infoTouchListener: RecyclerView.OnItemTouchListener? = null

    /**
     * Runs once per holder. It gives rv_infomsg its layout through setRecyclerViewHorizontal3 with
     * the argument 3 and attaches an adapter backed by infoMsgList.
     */
    init {
        ActivityUtils.setRecyclerViewHorizontal3(
            itemView.context,
            itemView.findViewById(R.id.rv_infomsg),
            3
        )
        pankouMsgAdapter =
            PankouMsgAdapter(itemView.context, R.layout.item_pankou_infomsg, infoMsgList)
        itemView.findViewById<RecyclerView>(R.id.rv_infomsg)?.adapter = pankouMsgAdapter
    }

    companion object {
        fun getItemLayoutId(): Int {
            return R.layout.item_pankou_folder_details
        }

        /**
         * Decides whether the appended F10 fields and the expand control are shown. Only contracts
         * that MarketUtils reports as US or HK stocks qualify.
         */
        fun hasF10MarketContractFolderInfo(contractInfo: ContractInfo?): Boolean {
            return isUSStock(contractInfo) || isHKStock(contractInfo)
        }

        /**
         * Returns "--" for null or for a value whose string form isCurrPriceEmptyNew treats as
         * empty; otherwise formats it with accuracy decimals. Ratios computed here arrive as
         * Double, so their toString form is what gets checked.
         */
        fun showForF10(value: Any?, accuracy: Int): String {
            if (value == null)
                return "--"
            return if (isCurrPriceEmptyNew(value.toString())) "--" else ArithDecimal.formatAndForceAdd0(
                value,
                accuracy
            )
        }
    }

    /**
     * These lifecycle overrides only forward to the interface defaults. The annotations take
     * effect only if the holder is registered as a lifecycle observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroyListener() {
        super.onDestroyListener()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun onPauseListener() {
        super.onPauseListener()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResumeListener() {
        super.onResumeListener()
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * A payload that is not a TypeObject is ignored, leaving the views, lists and fields from the
     * previous bind in place.
     */
    override fun initViewHolder(
        typeObj: Any?, presenter: ItemEventInterface?,
        position: Int, payloads: List<Any>?
    ) {
        if (typeObj !is TypeObject) return
        this.typeObj = typeObj
        val mc = typeObj.mc
        val contractInfo = typeObj.contractInfo
        val itemView = itemView
        // These fields must be set before updatePankouUI runs, because appendNewFields reads them
        // instead of taking them as arguments.
        this.marketQuotationsModel = typeObj.f10MarketContractBean
        this.f10HistoryMarketQuotation = typeObj.f10HistoryMarketQuotation

        //处理颜色
        if (mc != null && mc.type == "Z") {
            // The colour stays gMarketPriceBlack unless the active extended-hours price (prePrice
            // for PriceType "1", afterPrice for "3") is non-empty. It is then compared against
            // todayClose, and updatePankouUI may recolour the same views again.
            var color = gMarketPriceBlack
            if (mc.PriceType == "1") {
                if (!isCurrPriceEmpty(mc.prePrice)) {
                    color = mc.getColorByPrice(itemView.context, mc.prePrice, mc.todayClose)
                }
            } else if (mc.PriceType == "3") {
                if (!isCurrPriceEmpty(mc.afterPrice)) {
                    color = mc.getColorByPrice(itemView.context, mc.afterPrice, mc.todayClose)
                }
            }
            itemView.tv_currprice_panqianhou.setTextColor(color)
            itemView.tv_fill_panqianhou.setTextColor(color)
            itemView.tv_rose_panqianhou.setTextColor(color)
        }

        // Hides the strip when either object is missing. With a null contractInfo, clearPankouUI
        // never makes it visible again.
        if (mc == null || contractInfo == null) {
            itemView.ll_panqianhou.visibility = View.GONE
        }

        // Rebuilds the grid on every bind, which also resets allInfoMsgList and the expand state
        // shown for this row.
        updatePankouUI(
            contractInfo,
            mc,
            typeObj.infoType,
            typeObj.stockType,
            typeObj.stockLotSize
        )


        //盘口区域点击
        itemView?.rv_pan?.setOnClickListener {
            // A tap on rv_pan reports event code 5 with an empty map; nothing is sent if presenter
            // is null.
            presenter?.dealItemEvent(
                5,
                mutableMapOf<String, Any>()
            )
        }
        //整项点击
        itemView?.setOnClickListener {
            // A tap on the whole row reports event code 1. Each bind replaces both click listeners
            // because a view keeps only one OnClickListener.
            presenter?.dealItemEvent(
                1,
                mutableMapOf<String, Any>()
            )
        }

    }

    /**
     * Clears infoMsgList, fills it with the field set chosen by infoType and stockType, and for US
     * or HK stocks adds the appendNewFields entries before yaopan. It then snapshots the result
     * into allInfoMsgList, applies the collapse state and notifies the adapter.
     */
    fun updatePankouUI(
        contractInfo: ContractInfo?, mc: MarketContract?, infoType: Int,
        stockType: Int, stockLotSize: Int
    ) {
        val context = itemView.context
        // Without a contract, the row gets "--" placeholders from clearPankouUI and the method
        // returns before any F10 or expand handling.
        if (contractInfo == null || context == null) {
            clearPankouUI(infoType, stockType)
            return
        }
        // Non-stock layouts format prices with the contract's fDotNum. The stock layouts pass -1,
        // and ArithDecimal.getShowString decides what that means.
        val priceNum = if (infoType == 2 || infoType == 0) contractInfo.fDotNum else -1
        // The list is shared with the adapter and may still hold the previous bind's content, or a
        // collapsed subset of it.
        this.infoMsgList.clear()

        // Every branch below assigns the non-null entries. The nullable ones are optional extras,
        // appended only when a branch set them.
        var todayOpen: PankouMsgBean
        var todayHigh: PankouMsgBean
        var shuliang: PankouMsgBean
        var zuoshou: PankouMsgBean
        var lowprice: PankouMsgBean
        var holdnum: PankouMsgBean
        var yaopan: PankouMsgBean
        var huangu: PankouMsgBean?
        var callPrice: PankouMsgBean?
        var meishou: PankouMsgBean?
        var duedate: PankouMsgBean?
        var lasttrade: PankouMsgBean?
        if (infoType == 2 || infoType == 0) {
            // Non-stock layouts never show the extended-hours strip.
            itemView?.ll_panqianhou?.visibility = View.GONE
            // Price cells take their colour from getColorByPrice for that price, or 0 when there
            // is no quote.
            todayOpen = PankouMsgBean(
                getString(R.string.pankou_todayopen),
                ArithDecimal.getShowString(mc?.open, priceNum),
                mc?.getColorByPrice(context, mc.open) ?: 0
            )
            todayHigh = PankouMsgBean(
                getString(R.string.pankou_high),
                ArithDecimal.getShowString(mc?.high, priceNum),
                mc?.getColorByPrice(context, mc.high) ?: 0
            )
            shuliang = PankouMsgBean(
                getString(R.string.pankou_fillnum),
                specialSetForShuliang(mc?.filledNum, context)
            )
            zuoshou = PankouMsgBean(
                getString(R.string.pankou_zuojie),
                ArithDecimal.getShowString(mc?.oldClose, priceNum)
            )
            lowprice = PankouMsgBean(
                getString(R.string.pankou_low),
                ArithDecimal.getShowString(mc?.low, priceNum),
                mc?.getColorByPrice(context, mc.low) ?: 0
            )
            // Formatted through changeUnitSiSheWuRu with 2 as its last argument, as are the other
            // large-quantity fields.
            holdnum = PankouMsgBean(
                getString(R.string.title_contract_hold),
                ArithDecimal.changeUnitSiSheWuRu(
                    mc?.holdNum,
                    context,
                    2
                )
            )
            yaopan = PankouMsgBean(
                getString(R.string.pankou_newvol),
                ArithDecimal.getShowString(mc?.currNumber, 0)
            )

            // Only infoType 2 adds the two limit rows; infoType 0 leaves them null.
            if (infoType == 2) {
                huangu = PankouMsgBean(
                    getString(R.string.pankou_limitup),
                    ArithDecimal.getShowString(mc?.limitUpPrice, priceNum)
                )
                callPrice = PankouMsgBean(
                    getString(R.string.pankou_limitdown),
                    ArithDecimal.getShowString(mc?.limitDownPrice, priceNum)
                )
            } else {
                huangu = null
                callPrice = null
            }
            meishou = null
            duedate = null
            lasttrade = null
        } else {

            val panView = itemView
            // The strip is shown only for a US stock whose quote type is "Z". PriceType "1" uses
            // prePrice and the true variants of the US helpers, "3" uses afterPrice and the false
            // variants, and any other PriceType hides the strip.
            if (isUSStock(contractInfo)) {
                if (mc != null && mc.type == "Z") {
                    panView.ll_panqianhou.visibility = View.VISIBLE
                    // Stays black when the extended-hours price is empty. In that case the strip
                    // shows only the label and time_hint, joined by two tabs, and the three value
                    // views are hidden.
                    var color = gMarketPriceBlack
                    if (mc.PriceType == "1") {
                        type = getString(R.string.time_panqian)
                        if (isCurrPriceEmpty(mc.prePrice)) {
                            panView.tv_panqianhou.text = "${type}\t\t${getString(R.string.time_hint)}"
                            panView.tv_currprice_panqianhou.visibility = View.GONE
                            panView.tv_fill_panqianhou.visibility = View.GONE
                            panView.tv_rose_panqianhou.visibility = View.GONE
                        } else {
                            panView.tv_panqianhou.text = "${type}"
                            panView.tv_currprice_panqianhou.visibility = View.VISIBLE
                            panView.tv_fill_panqianhou.visibility = View.VISIBLE
                            panView.tv_rose_panqianhou.visibility = View.VISIBLE
                            panView.tv_currprice_panqianhou.text =
                                ArithDecimal.getShowString(mc.prePrice)
                            panView.tv_fill_panqianhou.text = mc.getUSStockPanFillRose(true)
                            panView.tv_rose_panqianhou.text = mc.getUSStockPanRose(true)
                            color = mc.getColorByPrice(context, mc.prePrice, mc.todayClose)
                        }

                    } else if (mc.PriceType == "3") {
                        type = getString(R.string.time_panhou)
                        if (isCurrPriceEmpty(mc.afterPrice)) {
                            panView.tv_panqianhou.text = "${type}\t\t${getString(R.string.time_hint)}"
                            panView.tv_currprice_panqianhou.visibility = View.GONE
                            panView.tv_fill_panqianhou.visibility = View.GONE
                            panView.tv_rose_panqianhou.visibility = View.GONE
                        } else {
                            panView.tv_panqianhou.text = "${type}"
                            panView.tv_currprice_panqianhou.visibility = View.VISIBLE
                            panView.tv_fill_panqianhou.visibility = View.VISIBLE
                            panView.tv_rose_panqianhou.visibility = View.VISIBLE
                            panView.tv_currprice_panqianhou.text =
                                ArithDecimal.getShowString(mc.afterPrice)
                            panView.tv_fill_panqianhou.text = mc.getUSStockPanFillRose(false)
                            panView.tv_rose_panqianhou.text = mc.getUSStockPanRose(false)
                            color = mc.getColorByPrice(context, mc.afterPrice, mc.todayClose)
                        }
                    } else {
                        panView.ll_panqianhou.visibility = View.GONE
                    }

                    // The colour is applied even when the strip was hidden by the final else
                    // above.
                    panView.tv_currprice_panqianhou.setTextColor(color)
                    panView.tv_fill_panqianhou.setTextColor(color)
                    panView.tv_rose_panqianhou.setTextColor(color)
                } else {
                    panView.ll_panqianhou.visibility = View.GONE
                }
            } else {
                panView.ll_panqianhou.visibility = View.GONE
            }
            // stockType 1 swaps the last base slot and the extras for contract-specific values
            // taken straight from ContractInfo via toString.
            if (stockType == 1) {
                todayOpen = PankouMsgBean(
                    getString(R.string.pankou_todayopen),
                    ArithDecimal.getShowString(mc?.open, priceNum),
                    if (mc == null) 0 else mc.getColorByPrice(context, mc.open)
                )
                todayHigh = PankouMsgBean(
                    getString(R.string.pankou_highprice),
                    ArithDecimal.getShowString(mc?.high, priceNum),
                    if (mc == null) 0 else mc.getColorByPrice(context, mc.high)
                )
                shuliang = PankouMsgBean(
                    getString(R.string.pankou_fillnum),
                    specialSetForShuliang(mc?.filledNum, context)
                )
                zuoshou = PankouMsgBean(
                    getString(R.string.pankou_zuoshou),
                    ArithDecimal.getShowString(mc?.oldClose, priceNum)
                )
                lowprice = PankouMsgBean(
                    getString(R.string.pankou_lowprice),
                    ArithDecimal.getShowString(mc?.low, priceNum),
                    if (mc == null) 0 else mc.getColorByPrice(context, mc.low)
                )
                holdnum = PankouMsgBean(
                    getString(R.string.pankou_fillfund),
                    ArithDecimal.changeUnitSiSheWuRu(
                        mc?.holdNum,
                        context,
                        2
                    )
                )

                // yaopan here carries stockStrickPrice. It is still appended last, after any F10
                // fields.
                yaopan = PankouMsgBean(
                    getString(R.string.pankou_xingshijia),
                    contractInfo.stockStrickPrice.toString()
                )
                huangu = PankouMsgBean(
                    getString(R.string.pankou_huangu),
                    contractInfo.conversionRatio.toString()
                )
                callPrice =
                    PankouMsgBean(getString(R.string.pankou_callprice), contractInfo.callPrice.toString())
                meishou = PankouMsgBean(getString(R.string.pankou_meishou), stockLotSize.toString())
                // Keeps only the text before the first space; a value without spaces is shown
                // whole.
                duedate = PankouMsgBean(
                    getString(R.string.pankou_duedate),
                    contractInfo.maturityDate.split(" ").toTypedArray()[0]
                )
                lasttrade = PankouMsgBean(
                    getString(R.string.pankou_lasttrade),
                    contractInfo.lastTradingDate.split(" ").toTypedArray()[0]
                )
            } else {
                todayOpen = PankouMsgBean(
                    getString(R.string.pankou_open),
                    ArithDecimal.getShowString(mc?.open, priceNum),
                    if (mc == null) 0 else mc.getColorByPrice(context, mc.open)
                )
                todayHigh = PankouMsgBean(
                    getString(R.string.pankou_highprice),
                    ArithDecimal.getShowString(mc?.high, priceNum),
                    if (mc == null) 0 else mc.getColorByPrice(context, mc.high)
                )
                shuliang = PankouMsgBean(
                    getString(R.string.pankou_fillnum),
                    specialSetForShuliang(mc?.filledNum, context)
                )
                // The only difference between stockType 2 and other non-1 stock types is this
                // label.
                zuoshou = if (stockType == 2) {
                    PankouMsgBean(
                        getString(R.string.pankou_qianjie),
                        ArithDecimal.getShowString(mc?.oldClose, priceNum)
                    )
                } else {
                    PankouMsgBean(
                        getString(R.string.pankou_zuoshou),
                        ArithDecimal.getShowString(mc?.oldClose, priceNum)
                    )
                }
                lowprice = PankouMsgBean(
                    getString(R.string.pankou_lowprice),
                    ArithDecimal.getShowString(mc?.low, priceNum),
                    if (mc == null) 0 else mc.getColorByPrice(context, mc.low)
                )
                holdnum = PankouMsgBean(
                    getString(R.string.pankou_fillfund),
                    ArithDecimal.changeUnitSiSheWuRu(
                        mc?.holdNum,
                        context,
                        2
                    )
                )

                // In this layout the yaopan slot holds the lot size, and no extras are added.
                yaopan = PankouMsgBean(getString(R.string.pankou_meishou), stockLotSize.toString())
                huangu = null
                callPrice = null
                meishou = null
                duedate = null
                lasttrade = null
            }

        }

        // These six come first. Because the collapsed view keeps exactly six entries, they are
        // what a collapsed row shows.
        infoMsgList.add(todayOpen)
        infoMsgList.add(todayHigh)
        infoMsgList.add(shuliang)
        infoMsgList.add(zuoshou)
        infoMsgList.add(lowprice)
        infoMsgList.add(holdnum)
        // Extras follow in a fixed order. Null ones are skipped, so later entries move up.
        huangu?.let {
            this.infoMsgList.add(it)
        }
        callPrice?.let {
            this.infoMsgList.add(it)
        }
        meishou?.let {
            this.infoMsgList.add(it)
        }
        duedate?.let {
            this.infoMsgList.add(it)
        }
        lasttrade?.let {
            this.infoMsgList.add(it)
        }
        var hasF10Info = hasF10MarketContractFolderInfo(contractInfo)
        if (hasF10Info)
            // The !! cannot fail here because a null contractInfo returned early.
            appendNewFields(infoType, contractInfo!!, mc, context)
        // Added after the F10 fields, so this entry always ends the full list.
        infoMsgList.add(yaopan)

        //处理展开信息数据
        allInfoMsgList.clear()
        // The snapshot must be taken before toggleExpand trims infoMsgList; otherwise the trimmed
        // entries could not be restored when expanding.
        allInfoMsgList.addAll(infoMsgList)
        //美股、港股可以展开
        if (hasF10Info) {
            // Applies the expand flag stored on the current TypeObject, so a recycled row shows
            // that item's own state.
            itemView.llExpand.visibility = View.VISIBLE
            toggleExpand()
            //给recyclerview设置点击监听，实现点击事件
            infoTouchListener?.let { itemView.rv_infomsg.removeOnItemTouchListener(it) }
            // Any tap on a grid cell is routed to llExpand.performClick, so tapping the grid
            // toggles the row just like tapping the arrow.
            itemView.rv_infomsg.addOnItemTouchListener(
                RecyclerItemClickListener(
                    context, itemView.rv_infomsg,
                    object : RecyclerItemClickListener.OnItemClickListener {
                        override fun onLongItemClick(view: View, position: Int) {

                        }

                        override fun onItemClick(view: View, position: Int) {
                            itemView.llExpand.performClick()
                        }

                    }).also { infoTouchListener = it }
            )
            // Flips the flag on the TypeObject bound at click time. The check uses the
            // contractInfo captured from this bind.
            itemView.llExpand.setOnClickListener {
                if (hasF10MarketContractFolderInfo(contractInfo)) {
                    typeObj.expand = !typeObj.expand
                    toggleExpand()
                }
            }
        } else {
            // Outside US and HK stocks, no toggle runs, so infoMsgList stays at its full length.
            itemView.llExpand.visibility = View.GONE
        }

        // Redraws the grid with the final contents of infoMsgList.
        pankouMsgAdapter?.notifyDataSetChanged()

    }

    /**
     * Uses changeUnitSpecialForShuliang for volume-like values, both in the base grid and in the
     * F10 fields.
     */
    private fun specialSetForShuliang(value: String?, context: Context?): String? {
        return ArithDecimal.changeUnitSpecialForShuliang(value, context)
    }

    /**
     * Appends the F10 fields in a fixed order, each guarded by its own try block. Blocks whose
     * catch only prints the trace drop that field altogether, shifting later positions. Blocks
     * whose catch adds a null-valued entry keep the slot.
     */
    private fun appendNewFields(
        infoType: Int,
        contractInfo: ContractInfo,
        mc: MarketContract?,
        context: Context?
    ) {
        // TextUtils.isEmpty is true for both null and "", so a missing quote and a blank price are
        // treated the same way.
        var emptyPrice = TextUtils.isEmpty(mc?.currPrice)//判断现价是否为空
        // The price is rounded to two decimals with formatDouNum and parsed back; it is 0.0 when
        // empty. Every ratio below uses this rounded value.
        val currPrice =
            if (emptyPrice) 0.0 else stringToDouble(ArithDecimal.formatDouNum(mc?.currPrice, 2))
        try {
            // US stocks show the model's pb as is. HK stocks compute price divided by
            // netAssetValuePerShare.
            if (isUSStock(contractInfo)) {//如果是美股
                infoMsgList.add(
                    PankouMsgBean(
                        getString(R.string.app_stock_shijinglv),
                        showForF10(marketQuotationsModel?.pb, 2)
                    )
                )
            } else {
                val netAssetValuePerShare =
                    stringToDouble(marketQuotationsModel?.netAssetValuePerShare)
                if (emptyPrice) {//判断现价是否为空
                    infoMsgList.add(
                        PankouMsgBean(
                            getString(R.string.app_stock_shijinglv),
                            null
                        )
                    )
                } else {
                    // An empty or zero net asset value falls back to pb. Otherwise, for example,
                    // 12.0 / 4.0 = 3.0 is passed to showForF10 with 2 decimals.
                    if (TextUtils.isEmpty(marketQuotationsModel?.netAssetValuePerShare) //判断每股净资产是否为空
                        || netAssetValuePerShare == 0.0 //判断每股净资产是否为0
                    ) {
                        infoMsgList.add(
                            PankouMsgBean(
                                getString(R.string.app_stock_shijinglv),
                                showForF10(marketQuotationsModel?.pb, 2)
                            )
                        )
                    } else {
                        infoMsgList.add(
                            PankouMsgBean(
                                getString(R.string.app_stock_shijinglv),
                                showForF10(
                                    currPrice / netAssetValuePerShare,
                                    2
                                )
                            )
                        )
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }


        try {
            // Multiplies the price by issuedCapitalStock. For example, 10.0 × 1000000.0 = 1.0E7,
            // and Kotlin's Double.toString produces "1.0E7", which is the text handed to
            // changeUnitSiSheWuRu.
            if (TextUtils.isEmpty(marketQuotationsModel?.issuedCapitalStock)||emptyPrice) {
                infoMsgList.add(
                    PankouMsgBean(
                        getString(R.string.app_stock_zong_shizhi),
                        null
                    )
                )
            } else {
                infoMsgList.add(
                    PankouMsgBean(
                        getString(R.string.app_stock_zong_shizhi),
                        ArithDecimal.changeUnitSiSheWuRu(
                            (currPrice * stringToDouble(marketQuotationsModel?.issuedCapitalStock)).toString(),
                            context,
                            2
                        )
                    )
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        try {

            // US stocks divide the price by dilutedEarningPerShare2, for example 30.0 / 1.5 =
            // 20.0. HK stocks show peTTM directly.
            var isUS = isUSStock(contractInfo)
            if (isUS) {
                var dilutedEarningPerShare2 =
                    stringToDouble(marketQuotationsModel?.dilutedEarningPerShare2)
                if (emptyPrice
                    || TextUtils.isEmpty(marketQuotationsModel?.dilutedEarningPerShare2)
                    || dilutedEarningPerShare2 == 0.0
                ) {
                    infoMsgList.add(
                        PankouMsgBean(
                            getString(R.string.app_stock_shiyinglv_ttm),
                            null
                        )
                    )
                } else {
                    infoMsgList.add(
                        PankouMsgBean(
                            getString(R.string.app_stock_shiyinglv_ttm),
                            showForF10(
                                currPrice / dilutedEarningPerShare2,
                                2
                            )
                        )
                    )
                }
            } else {
                infoMsgList.add(
                    PankouMsgBean(
                        getString(R.string.app_stock_shiyinglv_ttm),
                        showForF10(marketQuotationsModel?.peTTM, 2)
                    )
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            // Computes filledNum / issuedCapitalStockH × 100 followed by "%". For example, 5000 /
            // 1000000 × 100 = 0.5 is passed to showForF10 before the sign is appended. An empty
            // input or a zero divisor gives a null value.
            if (!TextUtils.isEmpty(mc?.filledNum)
                && !TextUtils.isEmpty(marketQuotationsModel?.issuedCapitalStockH)
            ) {
                val mIssuedCapitalStockH =
                    stringToDouble(marketQuotationsModel?.issuedCapitalStockH)
                if (mIssuedCapitalStockH == 0.0) {
                    infoMsgList.add(
                        PankouMsgBean(
                            getString(R.string.app_stock_huanshoulv),
                            null
                        )
                    )
                } else {
                    infoMsgList.add(
                        PankouMsgBean(
                            getString(R.string.app_stock_huanshoulv),
                            showForF10(
                                stringToDouble(
                                    ArithDecimal.formatDouNum(
                                        mc?.filledNum,
                                        2
                                    )
                                ) / mIssuedCapitalStockH * 100,
                                2
                            ) + "%"
                        )
                    )
                }

            } else {
                infoMsgList.add(
                    PankouMsgBean(
                        getString(R.string.app_stock_huanshoulv),
                        null
                    )
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // Not wrapped in try, so an exception thrown here leaves appendNewFields and
        // updatePankouUI.
        infoMsgList.add(
            PankouMsgBean(
                getString(R.string.app_stock_zongguben),
                ArithDecimal.changeUnitSiSheWuRu(
                    marketQuotationsModel?.issuedCapitalStock,
                    context,
                    2
                )
            )
        )
        // The same price/earnings division as the US branch above, but using
        // dilutedEarningPerShare for every market.
        try {
            var dilutedEarningPerShare = stringToDouble(marketQuotationsModel?.dilutedEarningPerShare)
            if (emptyPrice
                || TextUtils.isEmpty(marketQuotationsModel?.dilutedEarningPerShare)
                || dilutedEarningPerShare == 0.0
            ) {
                infoMsgList.add(
                    PankouMsgBean(
                        getString(R.string.app_stock_shiyinglv_jing),
                        null
                    )
                )

            } else {
                infoMsgList.add(
                    PankouMsgBean(
                        getString(R.string.app_stock_shiyinglv_jing),
                        showForF10(
                            currPrice / dilutedEarningPerShare,
                            2
                        )
                    )
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }


        // History belongs to the row only when exchange and contract numbers both match. Otherwise
        // the week values and the five-minute average stay null and their fields show no value.
        var info = f10HistoryMarketQuotation
        var weekHigh: String? = null
        var weekLow: String? = null
        var fiveAverageDealPerMinutes: String? = null
        if (info != null) {
            if (info.exchangeNo == contractInfo.exchangeNo && info.contractNo == contractInfo.contractNo) {
                weekHigh = info.weekHigh
                weekLow = info.weekLow
                fiveAverageDealPerMinutes = info.fiveAverageDealPerMinutes
            }
        }
        val priceNum =
            if (infoType == 2 || infoType == 0) contractInfo.fDotNum else 2
        // The 52-week high and low use 3 decimals for HK stocks and 2 otherwise.
        val dotNum = if (isHKStock(contractInfo)) 3 else 2
        if (TextUtils.isEmpty(weekHigh)) {
            infoMsgList.add(
                PankouMsgBean(
                    getString(R.string.app_stock_52week_high),
                    null
                )
            )
        } else {
            infoMsgList.add(
                PankouMsgBean(
                    getString(R.string.app_stock_52week_high),
                    showForF10(weekHigh, dotNum)
                )
            )
        }
        // Multiplies the price by issuedCapitalStockH, formatted like the total above.
        try {
            if (emptyPrice
                || TextUtils.isEmpty(marketQuotationsModel?.issuedCapitalStockH)
            ) {

                infoMsgList.add(
                    PankouMsgBean(
                        getString(R.string.app_stock_liutongzhi),
                        null
                    )
                )
            } else {
                infoMsgList.add(
                    PankouMsgBean(
                        getString(R.string.app_stock_liutongzhi),
                        ArithDecimal.changeUnitSiSheWuRu(
                            (currPrice * stringToDouble(marketQuotationsModel?.issuedCapitalStockH)).toString(),
                            context,
                            2
                        )
                    )
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // A rate that parses to zero is shown without "%"; any other rate, for example "2.5",
        // becomes showForF10(2.5, 2) followed by "%".
        try {
            if (TextUtils.isEmpty(marketQuotationsModel?.dividendRateTTM)) {

                infoMsgList.add(
                    PankouMsgBean(
                        getString(R.string.app_stock_guxilv),
                        null
                    )
                )
            } else {
                var dividendRateTTM = marketQuotationsModel?.dividendRateTTM
                var dividendRateTTMString: String? = null
                var dividendRateTTMDouble = stringToDouble(dividendRateTTM)
                dividendRateTTMString = if (dividendRateTTMDouble == 0.0)
                    showForF10(dividendRateTTMDouble, 2)
                else
                    showForF10(dividendRateTTMDouble, 2) + "%"

                infoMsgList.add(
                    PankouMsgBean(
                        getString(R.string.app_stock_guxilv),
                        dividendRateTTMString
                    )
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // Unlike the high, a null weekLow goes through showForF10 and shows "--" rather than a
        // null value.
        try {

            infoMsgList.add(
                PankouMsgBean(
                    getString(R.string.app_stock_52_week_low),
                    showForF10(weekLow, dotNum)
                )
            )
        } catch (e: Throwable) {
            e.printStackTrace()
            infoMsgList.add(
                PankouMsgBean(
                    getString(R.string.app_stock_52_week_low),
                    null
                )
            )
        }
        try {
            infoMsgList.add(
                PankouMsgBean(
                    getString(R.string.app_stock_liutonggu),
                    specialSetForShuliang(
                        marketQuotationsModel?.issuedCapitalStockH,
                        context
                    )
                )
            )
        } catch (e: Throwable) {
            e.printStackTrace()
            infoMsgList.add(
                PankouMsgBean(
                    getString(R.string.app_stock_liutonggu),
                    null
                )
            )
        }
        try {
            infoMsgList.add(
                PankouMsgBean(
                    getString(R.string.app_stock_guxi_ttm),
                    showForF10(marketQuotationsModel?.dividendTTM, 2)
                )
            )
        } catch (e: Throwable) {
            e.printStackTrace()
            infoMsgList.add(
                PankouMsgBean(
                    getString(R.string.app_stock_guxi_ttm),
                    null
                )
            )
        }
        // Computes dividendLFY / currPrice × 100, for example 1.2 / 40.0 × 100 = 3.0 plus "%". The
        // zero-price guard also covers an empty price, since currPrice is then 0.0.
        try {
            if (currPrice == 0.0
                || (TextUtils.isEmpty(marketQuotationsModel?.dividendLFY))
            ) {
                infoMsgList.add(
                    PankouMsgBean(
                        getString(R.string.app_stock_guxilv_lfy),
                        null
                    )
                )
            } else {
                infoMsgList.add(
                    PankouMsgBean(
                        getString(R.string.app_stock_guxilv_lfy),
                        showForF10(
                            stringToDouble(marketQuotationsModel?.dividendLFY) / currPrice * 100,
                            2
                        ) + "%"//(每股股息（LFY）/ 现价)*100 单位%
                    )
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // The depth-imbalance percentage from getWeibi is always added, with "--" when no depth is
        // available.
        infoMsgList.add(
            PankouMsgBean(
                getString(R.string.app_stock_weibi),
                getWeibi(mc)
            )
        )
        // Computes today's volume / (fiveAvg × elapsed minutes). For example, 360000 / (2000 × 90)
        // = 2.0. The field is left null when either the five-minute average or the elapsed minutes
        // is zero. A US quote in PriceType "1" uses the history's yesterdayFilled as the volume
        // when history is present.
        try {
            //5分钟均量
            var fiveAvg = stringToDouble(fiveAverageDealPerMinutes)
            //累计开始时间(单位：分钟)
            var kaishi = calcLeijiKaishiTime(contractInfo)
            var dangrichengjiaoliang = 0.0
            if (fiveAvg != 0.0 && kaishi != 0.0) {
                //当日成交量
                if (!TextUtils.isEmpty(mc?.filledNum)) {
                    dangrichengjiaoliang =
                        stringToDouble(ArithDecimal.formatDouNum(mc?.filledNum, 2))
                }
                if (isUSStock(contractInfo)) {
                    if (null != mc && mc.PriceType == "1") {//PriceType="1"美股盘前
                        //取历史行情中的昨日成交量
                        f10HistoryMarketQuotation?.let {
                            dangrichengjiaoliang =
                                stringToDouble(it.yesterdayFilled)//昨日交易量
                        }
                    }
                }
                infoMsgList.add(
                    PankouMsgBean(
                        getString(R.string.app_stock_liangbi),
                        showForF10(
                            dangrichengjiaoliang / (fiveAvg * kaishi), 2
                        )
                    )
                )
            } else {
                infoMsgList.add(
                    PankouMsgBean(
                        getString(R.string.app_stock_liangbi),
                        null
                    )
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            infoMsgList.add(
                PankouMsgBean(
                    getString(R.string.app_stock_guxi_lfy),
                    showForF10(marketQuotationsModel?.dividendLFY, 2)
                )
            )
        } catch (e: Throwable) {
            e.printStackTrace()
            infoMsgList.add(
                PankouMsgBean(
                    getString(R.string.app_stock_guxi_lfy),
                    null
                )
            )
        }
    }

    /**
     * Returns minutes of trading elapsed today for the contract's exchange, using the current HHmm
     * in the device's default time zone. dayOffset is the full day's session length: the last
     * matching "b" stage for US, or the last "a" plus the sum of all "b" stages for HK.
     * dayOffsetHu is the part elapsed so far. On weekends the full length is returned.
     */
    private fun calcLeijiKaishiTime(contractInfo: ContractInfo): Double {
        val format = "HHmm"
        val sdf = SimpleDateFormat(format)
        val date = Date(System.currentTimeMillis())
        val res = sdf.format(date)
        var dayOffset = 0.0
        var dayOffsetHu = 0.0
        var zhongOffset = 0
        if (isUSStock(contractInfo)) {
            Global.stockLstTradeTimeInfo?.forEach {
                // Plain assignment, so when several "b" entries match, the last one wins.
                if (it.commodityNo == contractInfo.exchangeNo && it.stage == "b") {
                    dayOffset = calcIntervalOfTwoTime(it.closeUncalc, it.open)
                }
            }
        } else if (isHKStock(contractInfo)) {
            var dayOffsetA = 0.0
            var dayOffsetB = 0.0
            Global.stockLstTradeTimeInfo?.forEach {
                if (it.commodityNo == contractInfo.exchangeNo && it.stage == "a") {
                    dayOffsetA = calcIntervalOfTwoTime(it.closeUncalc, it.open)
                }
            }
            Global.stockLstTradeTimeInfo?.forEach {
                if (it.commodityNo == contractInfo.exchangeNo && it.stage == "b") {
                    // Accumulates, so several "b" entries for one HK exchange add up.
                    dayOffsetB += calcIntervalOfTwoTime(it.closeUncalc, it.open)
                }
            }
            dayOffset = dayOffsetA + dayOffsetB
        }
        // For a "b" entry that has opened, the elapsed minutes are capped at the session length.
        // The else belongs to the inner if, so before the open nothing is assigned. A matching
        // entry of any other stage resets the value to the full dayOffset, so list order affects
        // the result.
        if (isUSStock(contractInfo)) {//如果是美股
            Global.stockLstTradeTimeInfo?.forEach {
                if (it.commodityNo == contractInfo.exchangeNo) {
                    if (it.stage == "b") {
                        // compareTwoTime is positive when the forward interval from the second
                        // time to the first is at most 720 minutes.
                        if (compareTwoTime(res.toString(), it.open) > 0)
                            if (compareTwoTime(res.toString(), it.closeUncalc) > 0)
                                dayOffsetHu =
                                    calcIntervalOfTwoTime(
                                        it.closeUncalc,
                                        it.open
                                    ) //如果当前时间大于收盘时间
                            else {
                                dayOffsetHu = calcIntervalOfTwoTime(
                                    res.toString(),
                                    it.open
                                )
                            }
                    } else {
                        dayOffsetHu = dayOffset
                    }
                }
            }
        } else if (isHKStock(contractInfo)) {//如果是港股  计算
            // For the "a" stage, a time past the close gives the full length. A time inside the
            // stage gives the minutes since open and sets zhongOffset to 1.
            Global.stockLstTradeTimeInfo?.forEach {
                if (it.commodityNo == contractInfo.exchangeNo) {
                    if (it.stage == "a") {
                        if (compareTwoTime(res.toString(), it.open) > 0)
                            if (compareTwoTime(res.toString(), it.closeUncalc) > 0)
                                dayOffsetHu =
                                    calcIntervalOfTwoTime(it.closeUncalc, it.open)
                            else {
                                zhongOffset = 1 //标识当前处于a时段
                                dayOffsetHu = calcIntervalOfTwoTime(res.toString(), it.open)
                            }
                    }
                }
            }
            // "b" stages are added only when the current time is not inside stage "a". A finished
            // stage adds its full length and a running one adds the minutes since its open.
            Global.stockLstTradeTimeInfo?.forEach {
                if (it.commodityNo == contractInfo.exchangeNo) {
                    if (it.stage == "b" && zhongOffset == 0) {
                        if (compareTwoTime(res.toString(), it.open) > 0
                        ) {
                            if (compareTwoTime(res.toString(), it.closeUncalc) > 0)
                                dayOffsetHu +=
                                    calcIntervalOfTwoTime(it.closeUncalc, it.open)
                            else
                                dayOffsetHu += calcIntervalOfTwoTime(res.toString(), it.open)
                        }
                    }
                }
            }
        }
        // On Saturday or Sunday the full-day length is used instead of the partial count.
        return if (!isWeekend()) dayOffsetHu else dayOffset
    }

    //是否是周末
    private fun isWeekend(): Boolean {
        // Uses Calendar in the default time zone and locale, the same clock as the HHmm string
        // above.
        val cal = Calendar.getInstance()
        return cal[Calendar.DAY_OF_WEEK] == Calendar.SATURDAY || cal[Calendar.DAY_OF_WEEK] == Calendar.SUNDAY
    }

    //比较两个时间  大于0 结束时间>开始时间  小于0 结束时间<开始时间
    private fun compareTwoTime(endString: String, beginString: String): Double {
        // Treats a forward gap of more than 12 hours as "before". For example, end "0930" and
        // begin "1600" give a 1050-minute wrap-around gap, so -1 is returned.
        if (calcIntervalOfTwoTime(endString, beginString) > 12 * 60) {
            return -1.0
        }
        return 1.0
    }

    /**
     * Both arguments must be HHmm strings of at least four characters, or substring throws. If end
     * is not numerically greater than begin, 24 hours are added to it. For example, "0930" to
     * "0930" gives (33−1−9)×60+60 = 1440.
     */
    private fun calcIntervalOfTwoTime(endString: String, beginString: String): Double {
        val endTime = stringToDouble(endString)
        val beginTime = stringToDouble(beginString)
        var endHourText = endString.substring(0, 2)//拿出时间的小时
        var endMinuteText = endString.substring(2, 4)//拿出时间的分钟
        var beginHourText = beginString.substring(0, 2)//拿出时间的小时
        var beginMinuteText = beginString.substring(2, 4) //拿出时间的分钟
        var dayOffset = 0.0//间隔时间（分钟）
        var endHour = stringToDouble(endHourText)//结束小时
        if(endTime > beginTime) {//结束时间大于开始时间 属于正确顺序
        } else {
            endHour = endHour + 24//跨天+24

        }
        // The minutes are compared as two-digit text. When the end minute is not larger, an hour
        // is borrowed, giving the same total: "1015" from "0930" gives (10−1−9)×60+60+15−30 = 45.
        if (endMinuteText > beginMinuteText) {
            dayOffset =
                (endHour - stringToDouble(beginHourText)) * 60 + stringToDouble(endMinuteText) - stringToDouble(
                    beginMinuteText
                )
        } else {
            dayOffset =
                (endHour - 1 - stringToDouble(beginHourText)) * 60 + 60 + stringToDouble(endMinuteText) - stringToDouble(
                    beginMinuteText
                )
        }
        return dayOffset
    }

    /**
     * Expanding copies the whole snapshot back into infoMsgList. Collapsing removes entries from
     * the end until six remain, and removes nothing when six or fewer exist. Collapsing assumes
     * infoMsgList currently holds the full list, which is true right after updatePankouUI or after
     * an expand.
     */
    private fun toggleExpand() {
        val itemView = itemView ?: return
        if (typeObj.expand) {//展开
            infoMsgList.clear()
            infoMsgList.addAll(allInfoMsgList)
            itemView.ivExpand.setImageResource(R.mipmap.arrow_totop)
        } else {//合并
            //定义合并展示6条数据
            //展示的是前面的数据
            for (i in infoMsgList.size - 1 downTo SHOWN_COUNT_COLLAPSE) {
                 infoMsgList.removeAt(i)
            }
            itemView.ivExpand.setImageResource(R.mipmap.arrow_tobottom)
        }
        pankouMsgAdapter?.notifyDataSetChanged()
    }
    /**
     * Sums ten buy and ten sale depth quantities and returns 100 × (buy − sale) / (buy + sale) to
     * two decimals, followed by "%". For example, buy 600 and sale 400 give 20.0. A null quote or
     * a zero total returns "--".
     */
    private fun getWeibi(mc: MarketContract?): String {
        var buyTotal = 0.0
        var saleTotal = 0.0
        if (mc != null) {
            buyTotal += stringToDouble(mc.buyNumber)
            buyTotal += stringToDouble(mc.buyNumber2)
            buyTotal += stringToDouble(mc.buyNumber3)
            buyTotal += stringToDouble(mc.buyNumber4)
            buyTotal += stringToDouble(mc.buyNumber5)
            buyTotal += stringToDouble(mc.buyNumber6)
            buyTotal += stringToDouble(mc.buyNumber7)
            buyTotal += stringToDouble(mc.buyNumber8)
            buyTotal += stringToDouble(mc.buyNumber9)
            buyTotal += stringToDouble(mc.buyNumber10)
            saleTotal += stringToDouble(mc.saleNumber)
            saleTotal += stringToDouble(mc.saleNumber2)
            saleTotal += stringToDouble(mc.saleNumber3)
            saleTotal += stringToDouble(mc.saleNumber4)
            saleTotal += stringToDouble(mc.saleNumber5)
            saleTotal += stringToDouble(mc.saleNumber6)
            saleTotal += stringToDouble(mc.saleNumber7)
            saleTotal += stringToDouble(mc.saleNumber8)
            saleTotal += stringToDouble(mc.saleNumber9)
            saleTotal += stringToDouble(mc.saleNumber10)
        }
        if (buyTotal + saleTotal == 0.0) {
            return "--"
        } else {
            return ArithDecimal.formatDouNum(
                100 * (buyTotal - saleTotal) / (buyTotal + saleTotal),
                2
            ) + "%"
        }
    }

    /**
     * Resolves labels through the row's context. The !! throws if the context is null.
     */
    private fun getString(id: Int): String {
        return itemView.context!!.resources.getString(id)
    }

    /**
     * Fills the grid with the same labels updatePankouUI would choose for these types, every value
     * "--". It adds yaopan seventh, before the extras, adds no F10 fields, and leaves the expand
     * control and allInfoMsgList unchanged.
     */
    private fun clearPankouUI(infoType: Int, stockType: Int) {
        this.infoMsgList.clear()
        var todayOpen: PankouMsgBean
        var todayHigh: PankouMsgBean
        var shuliang: PankouMsgBean
        var zuoshou: PankouMsgBean
        var lowprice: PankouMsgBean
        var holdnum: PankouMsgBean
        var yaopan: PankouMsgBean
        var huangu: PankouMsgBean?
        var callPrice: PankouMsgBean?
        var meishou: PankouMsgBean?
        var duedate: PankouMsgBean?
        var lasttrade: PankouMsgBean?
        if (infoType == 2 || infoType == 0) {
            todayOpen = PankouMsgBean(getString(R.string.pankou_todayopen), "--")
            todayHigh = PankouMsgBean(getString(R.string.pankou_high), "--")
            shuliang = PankouMsgBean(getString(R.string.pankou_fillnum), "--")
            zuoshou = PankouMsgBean(getString(R.string.pankou_zuojie), "--")
            lowprice = PankouMsgBean(getString(R.string.pankou_low), "--")
            holdnum = PankouMsgBean(getString(R.string.title_contract_hold), "--")
            yaopan = PankouMsgBean(getString(R.string.pankou_newvol), "--")
            if (infoType == 2) {
                huangu = PankouMsgBean(getString(R.string.pankou_limitup), "--")
                callPrice = PankouMsgBean(getString(R.string.pankou_limitdown), "--")
            } else {
                huangu = null
                callPrice = null
            }
            meishou = null
            duedate = null
            lasttrade = null
        } else {
            if (stockType == 1) {
                todayOpen = PankouMsgBean(getString(R.string.pankou_todayopen), "--")
                todayHigh = PankouMsgBean(getString(R.string.pankou_highprice), "--")
                shuliang = PankouMsgBean(getString(R.string.pankou_fillnum), "--")
                zuoshou = PankouMsgBean(getString(R.string.pankou_zuoshou), "--")
                lowprice = PankouMsgBean(getString(R.string.pankou_lowprice), "--")
                holdnum = PankouMsgBean(getString(R.string.pankou_fillfund), "--")
                yaopan = PankouMsgBean(getString(R.string.pankou_xingshijia), "--")
                huangu = PankouMsgBean(getString(R.string.pankou_huangu), "--")
                callPrice = PankouMsgBean(getString(R.string.pankou_callprice), "--")
                meishou = PankouMsgBean(getString(R.string.pankou_meishou), "--")
                duedate = PankouMsgBean(getString(R.string.pankou_duedate), "--")
                lasttrade = PankouMsgBean(getString(R.string.pankou_lasttrade), "--")
            } else {
                todayOpen = PankouMsgBean(getString(R.string.pankou_open), "--")
                todayHigh = PankouMsgBean(getString(R.string.pankou_highprice), "--")
                shuliang = PankouMsgBean(getString(R.string.pankou_fillnum), "--")
                zuoshou =
                    if (stockType == 2) PankouMsgBean(
                        getString(R.string.pankou_qianjie),
                        "--"
                    ) else PankouMsgBean(getString(R.string.pankou_zuoshou), "--")
                lowprice = PankouMsgBean(getString(R.string.pankou_lowprice), "--")
                holdnum = PankouMsgBean(getString(R.string.pankou_fillfund), "--")
                yaopan = PankouMsgBean(getString(R.string.pankou_meishou), "--")
                huangu = null
                callPrice = null
                meishou = null
                duedate = null
                lasttrade = null
            }
        }

        this.infoMsgList.add(todayOpen)
        this.infoMsgList.add(todayHigh)
        this.infoMsgList.add(shuliang)
        this.infoMsgList.add(zuoshou)
        this.infoMsgList.add(lowprice)
        this.infoMsgList.add(holdnum)
        this.infoMsgList.add(yaopan)
        if (huangu != null) {
            this.infoMsgList.add(huangu)
        }
        if (callPrice != null) {
            this.infoMsgList.add(callPrice)
        }
        if (meishou != null) {
            this.infoMsgList.add(meishou)
        }
        if (duedate != null) {
            this.infoMsgList.add(duedate)
        }
        if (lasttrade != null) {
            this.infoMsgList.add(lasttrade)
        }
        // Notification is posted to rv_infomsg's message queue, so it runs after this call
        // returns, not synchronously as in updatePankouUI.
        itemView.rv_infomsg.post {
            pankouMsgAdapter?.notifyDataSetChanged()
        }
    }

}
