/*
 * Supplies the four pages by position. Each fragment is created on its first request and cached in
 * an array, so later calls return the same object. The array length is also the page count.
 */
package com.drateren.newmtrader.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.drateren.newmtrader.fragment.market.MarketFragment;
import com.drateren.newmtrader.fragment.market.MyChooseFragment;
import com.drateren.newmtrader.fragment.market.trader.MainTraderFragment;
import com.drateren.newmtrader.three.PersonalFragment;

/**
 * The four pages of the legacy Tab1Fragment: 0 watchlist (MyChooseFragment), 1 market
 * (MarketFragment), 2 holdings/trade (MainTraderFragment), 3 personal page (PersonalFragment).
 * Tab1Fragment casts {@code getItem(0)} and {@code getItem(1)}, so each position keeps its instance.
 */
public class MarketViewPagerAdapter extends FragmentPagerAdapter {

    private final Fragment[] pages = new Fragment[4];

    public MarketViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Pages are created lazily, so a position not yet requested stays null. A position outside
        // 0 to 3 throws ArrayIndexOutOfBoundsException from the array access.
        if (pages[position] == null) {
            switch (position) {
                case 0:
                    pages[position] = MyChooseFragment.newInstance();
                    break;
                case 1:
                    pages[position] = MarketFragment.newInstance();
                    break;
                case 2:
                    // MainTraderFragment exposes newInstance through its Companion object.
                    pages[position] = MainTraderFragment.Companion.newInstance();
                    break;
                // Only position 3 reaches this default branch.
                default:
                    pages[position] = PersonalFragment.newInstance();
                    break;
            }
        }
        return pages[position];
    }

    @Override
    public int getCount() {
        return pages.length;
    }
}
