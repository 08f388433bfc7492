/*
 * Binds each hidden trade-list field bean to a row by writing the name that
 * AddViewUtil.getFieldNameById gives for it into atv_field, and reports row taps by position to a
 * listener registered through setIHideItemClick.
 */
package com.drateren.newmtrader.adapter.tradelistset

import android.content.Context

import com.dalverix.android.common.business.trade.AddViewUtil
import com.dalverix.android.common.businessmodel.db.TradeListSetBean
import com.dalverix.android.common.view.rvadapter.CommonAdapter
import com.dalverix.android.common.view.rvadapter.base.ViewHolder
import com.drateren.newmtrader.R

class TradeListSetHideAdapter(context: Context, layoutId: Int, datas: MutableList<TradeListSetBean>) :
        CommonAdapter<TradeListSetBean>(context, layoutId, datas) {

    /**
     * Stays null until setIHideItemClick is called, and taps made before then do nothing.
     */
    private var iHideItemClick: IHideItemClickListener? = null

    fun setIHideItemClick(iHideItemClick: IHideItemClickListener) {
        this.iHideItemClick = iHideItemClick
    }

    private var context: Context? = context

    override fun convert(holder: ViewHolder?, bean: TradeListSetBean?, position: Int, payloads: MutableList<Any>?) {
        // The label is written only when context, bean and holder are all non-null; otherwise the
        // row keeps whatever text it already had.
        if (context != null && bean != null && holder != null) {
            holder.setText(R.id.atv_field, AddViewUtil.getFieldNameById(context!!, bean))
        }
        // The position given to the listener is the one passed to this bind call.
        holder?.convertView?.setOnClickListener {
            iHideItemClick?.onHideItemClick(position)
        }
    }

    interface IHideItemClickListener {
        fun onHideItemClick(position: Int)
    }

}
