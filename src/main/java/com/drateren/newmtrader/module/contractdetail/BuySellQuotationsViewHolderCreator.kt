/*
 * Supplies RecyclerView with a factory that wraps each given item view in a new
 * BuySellQuotationsViewHolder.
 */
package com.drateren.newmtrader.module.contractdetail

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.drateren.newmtrader.module.contractdetail.viewholder.BuySellQuotationsViewHolder

internal object BuySellQuotationsViewHolderCreator : Function1<View, RecyclerView.ViewHolder> {
    override fun invoke(it: View): RecyclerView.ViewHolder {
        return BuySellQuotationsViewHolder(it)
    }

}
