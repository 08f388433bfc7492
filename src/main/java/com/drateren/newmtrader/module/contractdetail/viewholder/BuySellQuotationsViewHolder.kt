/*
 * Shows a contract's order book as two vertical lists, bid levels and ask levels, inside one
 * RecyclerView row. The init block gives each list its own adapter and backing list.
 * initViewHolder picks the depth from the contract's commodity type and exchange and writes it to
 * the shared Global.gBSGrade. setData then rebuilds both lists from the market quote, after
 * clearPankouUI has filled them with "--" rows of that depth. Row clicks reach the presenter as
 * event 1 and clicks on the grade label as event 7, each with a map of values.
 */
package com.drateren.newmtrader.module.contractdetail.viewholder

import android.view.View
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView

import com.dalverix.android.common.base.Constant
import com.dalverix.android.common.base.Global
import com.dalverix.android.common.businessmodel.beans.ContractInfo
import com.dalverix.android.common.businessmodel.beans.MarketContract
import com.dalverix.android.common.businessmodel.beans.PankouMsgBean
import com.dalverix.android.common.utils.ActivityUtils
import com.dalverix.android.common.utils.ArithDecimal
import com.dalverix.android.common.utils.DensityUtil
import com.drateren.beans.Constants
import com.drateren.newmtrader.R
import com.drateren.newmtrader.adapter.PankoutenMarketAdapter
import com.drateren.recyclerview.SimpleRecyclerViewAdapterHelper

/**
 * 五档&十档
 */
class BuySellQuotationsViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), SimpleRecyclerViewAdapterHelper.ItemViewHolderInterface {

    /**
     * The bid adapter gets this same list instance, so setData and clearPankouUI change it in
     * place and then notify, never replace it.
     */
    private val infoBuyTenMarketList: MutableList<PankouMsgBean>
    private var pankoutenBuyMarketAdapter: PankoutenMarketAdapter? = null
    /**
     * Ask-side twin of the bid list, handed to the sale adapter in the same way.
     */
    private val infoSaleTenMarketList: MutableList<PankouMsgBean>
    private var pankoutenSaleMarketAdapter: PankoutenMarketAdapter? = null

    /**
     * Each list is created before its adapter because the adapter constructor receives it. The
     * true and false flags tell the adapters apart as bid and ask.
     */
    init {
        //买档
        ActivityUtils.setRecyclerViewVertical2(itemView.context, itemView.findViewById(R.id.rv_buymarket))
        infoBuyTenMarketList = ArrayList<PankouMsgBean>()
        pankoutenBuyMarketAdapter = PankoutenMarketAdapter(itemView.context, R.layout.item_pankou_tenmarket, infoBuyTenMarketList, true, null)
        itemView.findViewById<RecyclerView>(R.id.rv_buymarket)?.adapter = this.pankoutenBuyMarketAdapter

        //卖档
        ActivityUtils.setRecyclerViewVertical2(itemView.context, itemView.findViewById(R.id.rv_salemarket))
        infoSaleTenMarketList = ArrayList<PankouMsgBean>()
        pankoutenSaleMarketAdapter = PankoutenMarketAdapter(itemView.context, R.layout.item_pankou_tenmarket, infoSaleTenMarketList, false, null)
        itemView.findViewById<RecyclerView>(R.id.rv_salemarket)?.adapter = this.pankoutenSaleMarketAdapter

        // This shows the grade as it is when the holder is built; initViewHolder writes the label
        // again after it recomputes the grade.
        itemView.findViewById<TextView>(R.id.tv_grade)?.text = "${Global.gBSGrade}"

        // Each adapter gets a 30dp height converted to pixels for this screen.
        this.pankoutenBuyMarketAdapter?.getHeight(DensityUtil.dp2px(itemView.context, 30f))
        this.pankoutenBuyMarketAdapter?.notifyDataSetChanged()
        this.pankoutenSaleMarketAdapter?.getHeight(DensityUtil.dp2px(itemView.context, 30f))
        this.pankoutenSaleMarketAdapter?.notifyDataSetChanged()
    }

    companion object {
        /**
         * The layout the owning adapter inflates for this holder.
         */
        val itemLayoutId
            get() = R.layout.item_pankou_buy_sell_quotations
    }

    override fun initViewHolder(typeObj: Any?, presenter: SimpleRecyclerViewAdapterHelper.ItemEventInterface?, position: Int, payloads: List<Any>?) {
        // A payload of another type, or a null contract, returns early and leaves the row and its
        // old listeners as they were.
        if (typeObj !is TypeObject) return
        val ci = typeObj.contractInfo
        val stockType = typeObj.stockType
        if(ci == null) return
        val exchangeNo = ci.exchangeNo
        val commodityType = ci.commodityType
        //预置一些不补档的品种状态
        if ((commodityType == "01"
                        || (commodityType == "10" && (exchangeNo == "NASD"
                                || exchangeNo == "SGXQ"
                                || exchangeNo == "XSSC"
                                || exchangeNo == "XSEC"))
                                || ((commodityType == "00")
                                && (exchangeNo == Constant.CF_NY_INE
                                || exchangeNo == Constant.CF_DLDCE
                                || exchangeNo == Constant.CF_ZZCZCE))) ) {
            // One level goes to commodity type "01", to type "10" on the four named exchanges, and
            // to type "00" on the three constant exchanges. Type "10" on "HKEX" gets ten levels
            // unless stockType is 1, which falls through to five, as does every other case.
            Global.gBSGrade = Global.gBSGradeOne
        } else if (commodityType == "10" && exchangeNo == "HKEX" && stockType != 1) {
            Global.gBSGrade = Global.gBSGradeTen
        } else {
            Global.gBSGrade = Global.gBSGradeFive
        }
        // This runs after the grade is chosen because clearPankouUI and the level checks in
        // setData both read Global.gBSGrade.
        setData(ci, typeObj.mc, typeObj.infoType)

        // A new listener is built on every bind and replaces the old one on both adapters. The
        // presenter receives code 1 with buySale set from the clicked side and the clicked price
        // string.
        val listener = object : PankoutenMarketAdapter.ITenMarketClickListener {
            override fun onTenMarketclicked(isBuy: Boolean, price: String) {
                val buySale = if (isBuy) Constants.TRADE_BUYSALE_BUY else Constants.TRADE_BUYSALE_SALE
                val map = mutableMapOf<String, Any?>()
                map["buySale"]=buySale
                map["price"]=price
                presenter?.dealItemEvent(1, map)
            }
        }
        this.pankoutenBuyMarketAdapter?.setTenMarketClickListener(listener)
        this.pankoutenSaleMarketAdapter?.setTenMarketClickListener(listener)

        //显示档位，点击时传出topLine
        itemView.findViewById<TextView>(R.id.tv_grade)!!.text = "" + Global.gBSGrade
        // A click gives the presenter the topLine view under key "topLine" with code 7; each bind
        // replaces the click listener.
        itemView.findViewById<TextView>(R.id.tv_grade).setOnClickListener {
            val map = mutableMapOf<String, Any?>()
            map["topLine"]= itemView.findViewById<View>(R.id.topLine)
            presenter?.dealItemEvent(7, map)
        }

    }

    /**
     * 设置档
     */
    fun setData(ci: ContractInfo?, mc: MarketContract?, infoType: Int){
        //先清空一遍
        clearPankouUI()

        // These checks come after clearPankouUI, so a null quote or contract leaves the "--" rows
        // for the current grade on screen.
        if(mc == null) return
        if(ci == null) return
        // When infoType is neither 0 nor 2, -1 goes to getShowString; for 0 or 2 the contract's
        // fDotNum is passed instead.
        var dot = -1
        if (infoType == 0 || infoType == 2) {
            dot = ci.fDotNum
        }
        //买卖档分别先清空
        infoSaleTenMarketList.clear()
        infoBuyTenMarketList.clear()
        //组成买卖档
        infoBuyTenMarketList.add(PankouMsgBean(ArithDecimal.getShowString(mc.buyPrice, dot), mc.buyNumber))
        infoSaleTenMarketList.add(PankouMsgBean(ArithDecimal.getShowString(mc.salePrice, dot), mc.saleNumber))
        // Levels build on each other: any grade above 1 adds levels 2 to 5, and a grade above 5
        // also adds 6 to 10. The lists therefore hold 1, 5 or 10 rows per side.
        if (Global.gBSGrade > 1) {
            infoBuyTenMarketList.add(PankouMsgBean(ArithDecimal.getShowString(mc.buyPrice2, dot), mc.buyNumber2))
            infoBuyTenMarketList.add(PankouMsgBean(ArithDecimal.getShowString(mc.buyPrice3, dot), mc.buyNumber3))
            infoBuyTenMarketList.add(PankouMsgBean(ArithDecimal.getShowString(mc.buyPrice4, dot), mc.buyNumber4))
            infoBuyTenMarketList.add(PankouMsgBean(ArithDecimal.getShowString(mc.buyPrice5, dot), mc.buyNumber5))

            infoSaleTenMarketList.add(PankouMsgBean(ArithDecimal.getShowString(mc.salePrice2, dot), mc.saleNumber2))
            infoSaleTenMarketList.add(PankouMsgBean(ArithDecimal.getShowString(mc.salePrice3, dot), mc.saleNumber3))
            infoSaleTenMarketList.add(PankouMsgBean(ArithDecimal.getShowString(mc.salePrice4, dot), mc.saleNumber4))
            infoSaleTenMarketList.add(PankouMsgBean(ArithDecimal.getShowString(mc.salePrice5, dot), mc.saleNumber5))
        }

        if (Global.gBSGrade > 5) {
            infoBuyTenMarketList.add(PankouMsgBean(ArithDecimal.getShowString(mc.buyPrice6, dot), mc.buyNumber6))
            infoBuyTenMarketList.add(PankouMsgBean(ArithDecimal.getShowString(mc.buyPrice7, dot), mc.buyNumber7))
            infoBuyTenMarketList.add(PankouMsgBean(ArithDecimal.getShowString(mc.buyPrice8, dot), mc.buyNumber8))
            infoBuyTenMarketList.add(PankouMsgBean(ArithDecimal.getShowString(mc.buyPrice9, dot), mc.buyNumber9))
            infoBuyTenMarketList.add(PankouMsgBean(ArithDecimal.getShowString(mc.buyPrice10, dot), mc.buyNumber10))

            infoSaleTenMarketList.add(PankouMsgBean(ArithDecimal.getShowString(mc.salePrice6, dot), mc.saleNumber6))
            infoSaleTenMarketList.add(PankouMsgBean(ArithDecimal.getShowString(mc.salePrice7, dot), mc.saleNumber7))
            infoSaleTenMarketList.add(PankouMsgBean(ArithDecimal.getShowString(mc.salePrice8, dot), mc.saleNumber8))
            infoSaleTenMarketList.add(PankouMsgBean(ArithDecimal.getShowString(mc.salePrice9, dot), mc.saleNumber9))
            infoSaleTenMarketList.add(PankouMsgBean(ArithDecimal.getShowString(mc.salePrice10, dot), mc.saleNumber10))
        }
        // The notify is posted to the list's message queue, so it runs after this call returns and
        // not during the outer bind.
        itemView.findViewById<RecyclerView>(R.id.rv_buymarket)!!.post(object : Runnable {
            override fun run() {
                pankoutenBuyMarketAdapter?.notifyDataSetChanged()
            }
        })
        itemView.findViewById<RecyclerView>(R.id.rv_salemarket)!!.post(object : Runnable {
            override fun run() {
                pankoutenSaleMarketAdapter?.notifyDataSetChanged()
            }
        })
    }

    /**
     * 清空档
     */
    private fun clearPankouUI(){
        // The lists get one "--" row per grade level; a grade of zero or below leaves both lists
        // empty.
        infoBuyTenMarketList.clear()
        infoSaleTenMarketList.clear()
        var i: Int
        val grade = Global.gBSGrade
        if (grade > 0) {
            i = 0
            while (i < grade) {
                infoBuyTenMarketList.add(PankouMsgBean("--", "--"))
                infoSaleTenMarketList.add(PankouMsgBean("--", "--"))

                i++
            }
        }

        // These posts are queued before the ones in setData. When setData goes on to refill the
        // lists synchronously, both queued notifies see the real levels, so the "--" rows show
        // only when the quote or contract is null.
        itemView.findViewById<RecyclerView>(R.id.rv_buymarket)!!.post(object : Runnable {
            override fun run() {
                pankoutenBuyMarketAdapter?.notifyDataSetChanged()
            }
        })
        itemView.findViewById<RecyclerView>(R.id.rv_salemarket)!!.post(object : Runnable {
            override fun run() {
                pankoutenSaleMarketAdapter?.notifyDataSetChanged()
            }
        })
    }

    /**
     * equals counts any two TypeObjects as equal whatever their fields, and compareTo always
     * returns 1.
     */
    class TypeObject : Comparable<Any> {
        override fun equals(other: Any?): Boolean {
            return other is TypeObject
        }
        override fun compareTo(other: Any): Int {
            return 1
        }

        /**合约行情*/
        var mc: MarketContract? = null

        /**合约基础信息*/
        var contractInfo: ContractInfo? = null

        /**
         * A value of 0 or 2 makes setData format prices with the contract's fDotNum.
         */
        var infoType = 0

        /**
         * A value of 1 keeps a type "10" HKEX contract at five levels instead of ten.
         */
        var stockType = 0
    }

    //region 生命周期
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun onPauseListener() {
        // The lifecycle and recycling overrides here only call the super implementation.
        super.onPauseListener()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResumeListener() {
        super.onResumeListener()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroyListener() {
        super.onDestroyListener()
    }

    /**
     * Nothing is released on recycle: the adapters and lists stay with the holder and are refilled
     * on the next bind.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }
    //endregion 生命周期
}
