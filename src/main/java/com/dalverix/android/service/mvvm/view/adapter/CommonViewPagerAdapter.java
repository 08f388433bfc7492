/*
 * Feeds a fixed list of fragments to a ViewPager, with each page position indexing straight into
 * the list.
 */
package com.dalverix.android.service.mvvm.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalverix.android.common.base.BaseFragment;

import java.util.List;

public class CommonViewPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragmentList;

    public CommonViewPagerAdapter(FragmentManager fm, List<BaseFragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }


    @Override
    public Fragment getItem(int position) {
        // A null list yields no fragment; otherwise position must lie inside the list or get
        // throws.
        return fragmentList == null ? null : fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList == null ? 0 : fragmentList.size();
    }
}
