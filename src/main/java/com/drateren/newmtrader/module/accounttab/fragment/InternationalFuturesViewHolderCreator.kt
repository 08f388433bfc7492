/*
 * Supplies RecyclerView rows with an AccountGuaDanFragment.InternationalFuturesViewHolder wrapping
 * the given view.
 */
package com.drateren.newmtrader.module.accounttab.fragment

import android.view.View

import androidx.recyclerview.widget.RecyclerView

internal object InternationalFuturesViewHolderCreator : Function1<View, RecyclerView.ViewHolder> {
    override fun invoke(view: View): RecyclerView.ViewHolder {
        return AccountGuaDanFragment.InternationalFuturesViewHolder(view)
    }
}
