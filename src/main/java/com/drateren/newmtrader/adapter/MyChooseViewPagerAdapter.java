/*
 * Returns the watchlist page for a position, building it on first request and keeping it in a
 * six-slot array. PAGE_COUNT sizes both the array and getCount. Adding a page therefore means
 * raising PAGE_COUNT and adding a case.
 */
package com.drateren.newmtrader.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.drateren.newmtrader.fragment.market.mychoose.MyChooseAllFragment;
import com.drateren.newmtrader.fragment.market.mychoose.MyChooseFuturesFragment;
import com.drateren.newmtrader.fragment.market.mychoose.MyChooseHKStockFragment;
import com.drateren.newmtrader.fragment.market.mychoose.MyChooseKRStockFragment;
import com.drateren.newmtrader.fragment.market.mychoose.MyChooseSGStockFragment;
import com.drateren.newmtrader.fragment.market.mychoose.MyChooseUSStockFragment;

/**
 * The six watchlist pages of MyChooseFragment, in the order of its tab bar: 0 all, 1 futures,
 * 2 HK, 3 US, 4 KR, 5 SG. getItem returns the same instance for a position every time, because
 * MyChooseFragment forwards onShow/onHide to {@code getItem(currentItem)}.
 */
public class MyChooseViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * This single constant sets both the array size and the count the pager reads.
     */
    public static final int PAGE_COUNT = 6;
    private final Fragment[] pages = new Fragment[PAGE_COUNT];

    public MyChooseViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Pages are built lazily and then reused. A position outside 0 to 5 throws from the array
        // access.
        if (pages[position] == null) {
            switch (position) {
                case 0:
                    pages[position] = MyChooseAllFragment.newInstance();
                    break;
                case 1:
                    pages[position] = MyChooseFuturesFragment.newInstance();
                    break;
                case 2:
                    pages[position] = MyChooseHKStockFragment.newInstance();
                    break;
                case 3:
                    pages[position] = MyChooseUSStockFragment.newInstance();
                    break;
                case 4:
                    pages[position] = MyChooseKRStockFragment.newInstance();
                    break;
                // Only position 5 lands here, so any new page needs its own case before default.
                default:
                    pages[position] = MyChooseSGStockFragment.newInstance();
                    break;
            }
        }
        return pages[position];
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
