/*
 * Hands a caller-owned fragment list to a pager, passing the behavior flag through; ids come from
 * each fragment's identity and positions from its current index, so after the list is edited and
 * notifyDataSetChanged runs, a moved fragment keeps its id and a removed one gets POSITION_NONE.
 */
package com.dalverix.android.common.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The login/trade pages of a trade tab; behavior is FragmentPagerAdapter's (1: only the current
 * page is resumed).
 */
public class LoginTradePagerAdapter extends FragmentPagerAdapter {
    private final List<? extends Fragment> fragments;

    public LoginTradePagerAdapter(FragmentManager fm, int behavior, List<? extends Fragment> fragments) {
        super(fm, behavior);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public long getItemId(int position) {
        // Identity hash rather than position, so the FragmentManager finds an already added
        // fragment under the same id after it moves.
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        int index = fragments.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }
}
