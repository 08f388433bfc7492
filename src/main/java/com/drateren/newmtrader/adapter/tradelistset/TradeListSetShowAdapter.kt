/*
 * Lists the shown trade-list fields, each labelled with its name from
 * AddViewUtil.getFieldNameById, and shows a delete icon on each row while edit mode is on. The
 * adapter is also the IAfterMoveFinish callback for MyRvItemTouchHelper: after a drag ends,
 * onMoveFinish reorders showList and tells the RecyclerView that the item moved. Delete taps are
 * passed by position to the listener set through setIDeleteClickListener1.
 */
package com.drateren.newmtrader.adapter.tradelistset

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.dalverix.android.common.business.trade.AddViewUtil
import com.dalverix.android.common.businessmodel.db.TradeListSetBean
import com.dalverix.android.common.view.revyclerview.MyRvItemTouchHelper
import com.dalverix.android.common.view.rvadapter.CommonAdapter
import com.dalverix.android.common.view.rvadapter.base.ViewHolder
import com.drateren.newmtrader.R

import java.util.Collections

class TradeListSetShowAdapter(context: Context, layoutId: Int, datas: ArrayList<TradeListSetBean>) :
        CommonAdapter<TradeListSetBean>(context, layoutId, datas), MyRvItemTouchHelper.IAfterMoveFinish {

    private var iDeleteClickListener: IDeleteClickListener? = null

    fun setIDeleteClickListener1(iDeleteClickListener: IDeleteClickListener?) {
        this.iDeleteClickListener = iDeleteClickListener
    }

    /**
     * Refers to the same datas list given to the constructor, and it is the list that onMoveFinish
     * reorders.
     */
    private var showList: ArrayList<TradeListSetBean>? = datas

    private var context: Context? = context

    /**
     * setEditState only changes this flag and does not refresh any rows, so a new state shows on a
     * row only when that row is bound again.
     */
    private var isEdit = false

    override fun convert(holder: ViewHolder?, bean: TradeListSetBean?, position: Int, payloads: MutableList<Any>?) {
        if (context != null && bean != null && holder != null) {
            holder.setText(R.id.atv_field, AddViewUtil.getFieldNameById(context!!, bean))
        }
        // Rows must be hidden when not editing, because a recycled row may still show the icon
        // from an earlier bind.
        holder?.getView<ImageView>(R.id.iv_delete)?.visibility = if (isEdit) View.VISIBLE else View.GONE
        if (isEdit) {
            holder?.getView<ImageView>(R.id.iv_delete)?.setOnClickListener {
                // The position is read when the icon is tapped, not when the row is bound, so it
                // follows any drag moves made since then; a negative value means the row has no
                // position and is skipped.
                val currentPosition = holder?.adapterPosition ?: return@setOnClickListener
                if (currentPosition >= 0) {
                    iDeleteClickListener?.onDeleteClick(currentPosition)
                }
            }
        }

    }

    fun setEditState(isEdit: Boolean) {
        this.isEdit = isEdit
    }

    /**
     * Adjacent swaps slide the dragged item along and shift the rows in between by one. For
     * example, start 1 and end 4 swaps (1,2), (2,3) and (3,4), and start 4 and end 1 swaps (4,3),
     * (3,2) and (2,1). When the two positions are equal, nothing is swapped, but notifyItemMoved
     * is still called.
     */
    override fun onMoveFinish(startPosi: Int, endPosi: Int) {
        if (showList == null) {
            return
        }
        // 逐位交换，把拖动的项移到目标位置
        if (startPosi < endPosi) {
            for (i in startPosi until endPosi) {
                Collections.swap(showList, i, i + 1)
            }
        } else if (endPosi + 1 <= startPosi) {
            for (i in startPosi downTo endPosi + 1) {
                Collections.swap(showList, i, i - 1)
            }
        }
        notifyItemMoved(startPosi, endPosi)
    }

    interface IDeleteClickListener {
        fun onDeleteClick(position: Int)
    }

}
