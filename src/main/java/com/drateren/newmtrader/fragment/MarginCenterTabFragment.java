/*
 * Shows one of two child list fragments under a two-tab strip: position 0 shows the fill total
 * list (tag fill_heji2) and position 1 shows the fill detail list (tag fill_mingxi2).
 * onViewCreated builds the tabs, sends every tab selection to select, and picks the starting tab
 * from the operation argument. select keeps both children in the child fragment manager, hiding
 * one and showing or lazily adding the other, so each list keeps its state across switches.
 * refreshData lets the host reload whichever lists exist.
 */
package com.drateren.newmtrader.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.view.tablayout.TabLayout;
import com.drateren.newmtrader.R;

/**
 * Tabs switching between the fill total list and the fill detail list.
 */
public class MarginCenterTabFragment extends BaseFragment {

    /**
     * Both child references start null; select fills them from the tag lookup or when it first
     * adds them, and refreshData skips any that are still null.
     */
    private MarginCenterListFragment detailFragment;
    private MarginCenterListFragment totalFragment;
    private TabLayout tabLayout;

    @Override
    protected int layoutId() {
        return R.layout.fragment_margin_center_tab;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = (TabLayout) view.findViewById(R.id.fragment_margin_center_tab_tablayout);

        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.tradelistset_text14)));
        // Kept in a local so the detail tab can be selected from code further down.
        TabLayout.Tab newTab = tabLayout.newTab().setText(getString(R.string.tradelistset_text13));
        tabLayout.addTab(newTab);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position goes straight to select, where 0 is the total list and 1 is the
                // detail list.
                select(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // selecting the detail tab triggers select(1) through the listener
        boolean selected = false;
        // Only the exact value check_hold_detail opens the detail tab; missing arguments or any
        // other value fall back to the total tab.
        if(getArguments() != null && "check_hold_detail".equals(getArguments().getString("operation"))){
            selected = true;
            newTab.select();
        }

        if(!selected){
            select(0);
        }
    }

    private void select(int pos){
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if(detailFragment == null){
            // After the fragment is recreated these fields are null, but the child manager may
            // still hold the children, so they are found by tag instead of being added a second
            // time.
            detailFragment = (MarginCenterListFragment) getChildFragmentManager().findFragmentByTag("fill_mingxi2");
        }
        if(totalFragment == null){
            totalFragment = (MarginCenterListFragment) getChildFragmentManager().findFragmentByTag("fill_heji2");
        }
        if(detailFragment != null){
            transaction.hide(detailFragment);
        }
        if(totalFragment != null){
            transaction.hide(totalFragment);
        }

        // Any position other than 1 counts as the total tab; for example, select(0) hides the
        // detail list and then shows or adds the total list.
        if(pos != 1){
            if(totalFragment == null){
                totalFragment = MarginCenterListFragment.getInstance("fill_heji2");
                transaction.add(R.id.fragment_margin_center_tab_fl_layout, totalFragment, "fill_heji2");
            }else{
                transaction.show(totalFragment);
            }
        }else{
            if(detailFragment == null){
                detailFragment = MarginCenterListFragment.getInstance("fill_mingxi2");
                transaction.add(R.id.fragment_margin_center_tab_fl_layout, detailFragment, "fill_mingxi2");
            }else{
                transaction.show(detailFragment);
            }
        }

        // The switch is committed even if the host state was already saved, but such a change can
        // be lost when the state is restored.
        transaction.commitAllowingStateLoss();
    }

    public void refreshData() {
        if(detailFragment != null){
            detailFragment.refreshHoldFillDetailList();
        }
        if(totalFragment != null){
            totalFragment.refreshHoldFillTotalList();
        }
    }
}
