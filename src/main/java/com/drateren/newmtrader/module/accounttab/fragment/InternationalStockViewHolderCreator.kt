/*
 * Supplies RecyclerView rows with an AccountGuaDanFragment.InternationalStockViewHolder wrapping
 * the given view.
 */
package com.drateren.newmtrader.module.accounttab.fragment

import android.view.View

import androidx.recyclerview.widget.RecyclerView

internal object InternationalStockViewHolderCreator : Function1<View, RecyclerView.ViewHolder> {
    override fun invoke(view: View): RecyclerView.ViewHolder {
        return AccountGuaDanFragment.InternationalStockViewHolder(view)
    }
}
