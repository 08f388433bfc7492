/*
 * Shows three InformationFragment pages in a ViewPager with three text tabs above it, and keeps
 * tab and page in step both ways. Tapping a tab moves the pager through onClick, and every page
 * change, by swipe or tap, restyles the tabs in onPageSelected. The pages are built once in
 * initView and kept in list, whose order fixes which tab maps to which page. refreshChildFragment
 * and loadChildFragment pass a refresh or load-more to whichever page is showing, so they need
 * initView to have run first.
 */
package com.dalverix.android.service.mvvm.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dalverix.android.common.adapter.ViewPagerAdapter;
import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.fragment.InformationFragment;
import com.dalverix.android.service.R;

import java.util.ArrayList;
import java.util.List;

public class ColumnFragment extends BaseFragment implements View.OnClickListener{

    private AppCompatTextView tvCme;
    private ViewPager vpView;
    private List<Fragment> list;

    public static ColumnFragment newInstance() {
        return new ColumnFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_column;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private AppCompatTextView tvHkex;
    private AppCompatTextView tvSgx;

    private void initView(View view) {
        tvCme = view.findViewById(R.id.tv_cme);
        tvHkex = view.findViewById(R.id.tv_hkex);
        tvSgx = view.findViewById(R.id.tv_sgx);

        tvCme.setOnClickListener(this);
        tvHkex.setOnClickListener(this);
        tvSgx.setOnClickListener(this);

        // Array order must match the page order in list and the indices in onClick: pager position
        // i highlights texts[i].
        final AppCompatTextView[] texts = new AppCompatTextView[] {tvCme,tvHkex,tvSgx};
        vpView = view.findViewById(R.id.vp_view);
        list = new ArrayList<>();
        // Each page gets its own argument string. Index 0 pairs with tvCme, 1 with tvHkex and 2
        // with tvSgx.
        list.add(InformationFragment.newInstance("26"));
        list.add(InformationFragment.newInstance("27"));
        list.add(InformationFragment.newInstance("28"));

        // The child fragment manager nests the pages inside this fragment rather than the
        // activity.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), list);
        vpView.setAdapter(viewPagerAdapter);
        // A limit of 3 covers both neighbours any of the three pages can have, so all pages stay
        // alive while swiping.
        vpView.setOffscreenPageLimit(3);
        vpView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Exactly one tab gets the selected background and text colour, and every other
                // tab is reset, so no earlier highlight is left behind.
                for (int i = 0; i < texts.length; i++) {
                    if (i == position) {
                        texts[i].setBackgroundResource(R.drawable.shape_columu_true);
                        texts[i].setTextColor(ContextCompat.getColor(getContext(), R.color.text_code));
                    } else {
                        texts[i].setBackgroundResource(R.drawable.shape_columu_false);
                        texts[i].setTextColor(ContextCompat.getColor(getContext(), R.color.new_base_text_color));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cme) {
            vpView.setCurrentItem(0);
        } else if (id == R.id.tv_hkex) {
            vpView.setCurrentItem(1);
        } else if (id == R.id.tv_sgx) {
            vpView.setCurrentItem(2);
        }
    }

    public void refreshChildFragment() {
        // The current pager position indexes straight into list, which holds the pages in adapter
        // order. The cast holds because every entry is an InformationFragment.
        InformationFragment fragment = (InformationFragment) list.get(vpView.getCurrentItem());
        fragment.onRefresh();
    }

    public void loadChildFragment() {
        InformationFragment fragment = (InformationFragment) list.get(vpView.getCurrentItem());
        fragment.onLoadmore();
    }
}
