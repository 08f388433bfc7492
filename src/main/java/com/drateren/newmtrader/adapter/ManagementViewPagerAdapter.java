package com.drateren.newmtrader.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.drateren.newmtrader.fragment.management.EarlyWarningManagementFragment;
import com.drateren.newmtrader.fragment.management.TrigeredEarlyWarningFragment;

/**
 * The two pages of ManagementActivity: 0 alerts not yet triggered, 1 triggered alerts.
 * ManagementActivity casts {@code getItem(0)} and {@code getItem(1)} to call deleteAll, so each
 * position keeps the instance it made.
 */
public class ManagementViewPagerAdapter extends FragmentPagerAdapter {

    private Fragment untouched;
    private Fragment touched;

    public ManagementViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            if (untouched == null) {
                untouched = EarlyWarningManagementFragment.newInstance();
            }
            return untouched;
        }
        if (touched == null) {
            touched = TrigeredEarlyWarningFragment.newInstance();
        }
        return touched;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
