/*
 * Supplies RecyclerView rows with an AccountGuaDanFragment.ZongHeGuadanViewHolder wrapping the
 * given view.
 */
package com.drateren.newmtrader.module.accounttab.fragment

import android.view.View

import androidx.recyclerview.widget.RecyclerView

internal object ZongHeGuadanViewHolderCreator : Function1<View, RecyclerView.ViewHolder> {
    override fun invoke(view: View): RecyclerView.ViewHolder {
        return AccountGuaDanFragment.ZongHeGuadanViewHolder(view)
    }
}
