/*
 * Feeds a pager with fragments taken by index from the TradeCalendarMsgFragment list given at
 * construction. A null list reports zero pages and makes getItem return null. Otherwise position
 * indexes the list directly, so it must stay below the list size.
 */
package com.drateren.newmtrader.adapter.viewpager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalverix.android.service.mvvm.view.fragment.TradeCalendarMsgFragment;

import java.util.List;

public class CommonViewPagerAdapter extends FragmentPagerAdapter {

    private List<TradeCalendarMsgFragment> fragmentList;

    public CommonViewPagerAdapter(FragmentManager fm, List<TradeCalendarMsgFragment> fragmentList) {
        super(fm);
        // Kept by reference, so later changes to the caller's list change the pages reported.
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        if (null == fragmentList) {
            return null;
        }
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        if (null == fragmentList) {
            return 0;
        }
        return fragmentList.size();
    }
}
