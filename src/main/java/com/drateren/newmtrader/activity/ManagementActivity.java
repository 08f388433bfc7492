/*
 * Early-warning management screen with a two-page ViewPager from ManagementViewPagerAdapter and
 * two header buttons that act as its tabs. switchSelected moves the pager and recolors the
 * buttons. It is called from page swipes, from the two buttons, and once with 0 at the end of
 * onCreate. The delete-all button acts on the current page: page 0 is cast to
 * EarlyWarningManagementFragment and any other page to TrigeredEarlyWarningFragment.
 */
package com.drateren.newmtrader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.adapter.ManagementViewPagerAdapter;
import com.drateren.newmtrader.fragment.management.EarlyWarningManagementFragment;
import com.drateren.newmtrader.fragment.management.TrigeredEarlyWarningFragment;

//管理
@com.alibaba.android.arouter.facade.annotation.Route(path = "/shell/ManagementActivity")
public class ManagementActivity extends BaseActivity {

    /**
     * These hold the same views as tvDeleteAll, ivTrigger and the two buttons, plus the back
     * container. They are used only to attach click listeners in bindView.
     */
    private View mLlMarketInfoBack;
    private View mTvDeleteAll;
    private View mIvTrigger;
    private View mActivityManagementBtUntouched;
    private View mActivityManagementBtTouched;

    private TextView tvDeleteAll;
    private ViewPager vpPager;
    private ImageView ivBack, ivTrigger;
    private TextView touchedBtn, untouchedBtn;
    private boolean isShowYuJin;

    ManagementViewPagerAdapter adapter;

    @Override
    protected int layoutId() {
        return R.layout.activity_management;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindView();
        // The adapter is kept as a field because onViewClicked fetches pages from it through
        // getItem when deleting.
        adapter = new ManagementViewPagerAdapter(getSupportFragmentManager());
        vpPager.setAdapter(adapter);
        // Swipes go through switchSelected so the button colors follow the page. Setting the page
        // already shown does not fire onPageSelected again, so the call does not loop.
        vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switchSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });

        // A missing extra reads as false.
        isShowYuJin = getIntent().getBooleanExtra("showYuJin",false);
        setViewsColor();
        // Starts on page 0 with its button highlighted. This needs bindView to have run, because
        // switchSelected uses the bound views.
        switchSelected(0);
    }

    /**
     * Index 0 gives the untouched button new_base_text_color text on a new_bg_tab background and
     * dims the touched button. Index 1 swaps the two. Any other index only moves the pager.
     */
    private void switchSelected(int index) {
        vpPager.setCurrentItem(index);
        if (index == 0) {
            untouchedBtn.setTextColor(getResources().getColor(R.color.new_base_text_color));
            untouchedBtn.setBackgroundColor(getResources().getColor(R.color.new_bg_tab));
            touchedBtn.setTextColor(getResources().getColor(R.color.base_tabbar_text_color));
            touchedBtn.setBackgroundColor(getResources().getColor(R.color.new_base_bg_theme_color));

        } else if (index == 1) {
            touchedBtn.setTextColor(getResources().getColor(R.color.new_base_text_color));
            touchedBtn.setBackgroundColor(getResources().getColor(R.color.new_bg_tab));
            untouchedBtn.setTextColor(getResources().getColor(R.color.base_tabbar_text_color));
            untouchedBtn.setBackgroundColor(getResources().getColor(R.color.new_base_bg_theme_color));
        }
    }


    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_market_info_back:
                finish();
                break;
            case R.id.tv_delete_all:
                // Any current item other than 0 falls to the page-1 branch. The casts rely on the
                // adapter returning these fragment types at positions 0 and 1.
                if (vpPager.getCurrentItem() == 0) {
                    EarlyWarningManagementFragment item = (EarlyWarningManagementFragment) adapter.getItem(0);
                    item.deleteAll();
                } else {
                    TrigeredEarlyWarningFragment item = (TrigeredEarlyWarningFragment) adapter.getItem(1);
                    item.deleteAll();
                }
                break;
            // Opens the triggered-warnings list as a separate screen, and this activity stays open
            // beneath it.
            case R.id.iv_trigger:
                startActivity(new Intent(this, TriggeredEarlyWarningActivity.class));
                break;
            case R.id.activity_management_bt_untouched:
                switchSelected(0);
                break;
            case R.id.activity_management_bt_touched:
                switchSelected(1);
                break;
        }

    }

    //colorId 对照 R.color.你的colorId
    private void setViewsColor() {
        // The color is looked up once, in onCreate, so a theme change while this screen is open
        // does not recolor the text.
        tvDeleteAll.setTextColor(ThemeChangeUtil.getColor("colorBlack", true));
    }

    private void setRadioButtonSize() {

    }

    /**
     * Must run first in onCreate, because switchSelected and setViewsColor read these fields. Five
     * views are routed to onViewClicked, and iv_back is bound but has no listener here.
     */
    private void bindView() {

        tvDeleteAll = findViewById(R.id.tv_delete_all);
        vpPager = findViewById(R.id.vp_pager);
        ivBack = findViewById(R.id.iv_back);
        ivTrigger = findViewById(R.id.iv_trigger);
        touchedBtn = findViewById(R.id.activity_management_bt_touched);
        untouchedBtn = findViewById(R.id.activity_management_bt_untouched);
        mLlMarketInfoBack = findViewById(R.id.ll_market_info_back);
        mTvDeleteAll = findViewById(R.id.tv_delete_all);
        mIvTrigger = findViewById(R.id.iv_trigger);
        mActivityManagementBtUntouched = findViewById(R.id.activity_management_bt_untouched);
        mActivityManagementBtTouched = findViewById(R.id.activity_management_bt_touched);
        mLlMarketInfoBack.setOnClickListener(view -> onViewClicked(view));
        mTvDeleteAll.setOnClickListener(view -> onViewClicked(view));
        mIvTrigger.setOnClickListener(view -> onViewClicked(view));
        mActivityManagementBtUntouched.setOnClickListener(view -> onViewClicked(view));
        mActivityManagementBtTouched.setOnClickListener(view -> onViewClicked(view));
    }


}
