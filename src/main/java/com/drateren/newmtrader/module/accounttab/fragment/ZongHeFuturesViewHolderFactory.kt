/*
 * Adapts the ZongHeFuturesViewHolder constructor into a single shared (View) -> ViewHolder
 * function object.
 */
package com.drateren.newmtrader.module.accounttab.fragment

import android.view.View

import androidx.recyclerview.widget.RecyclerView

internal object ZongHeFuturesViewHolderFactory : Function1<View, RecyclerView.ViewHolder> {
    override fun invoke(view: View): RecyclerView.ViewHolder {
        return AccountChiCangFragment.ZongHeFuturesViewHolder(view)
    }
}
