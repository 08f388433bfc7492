package com.drateren.newmtrader.module.accounttab.fragment

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The two pages (hold, pending) of the China futures account page; the fragment makes them.
 */
class ChinaFuturesPagerAdapter(private val fragment: ChinaFuturesFragment) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment = fragment.provideFragment(position)
}
