/*
 * Shows two fragment pages in a pager, YingsunNotTriggerFragment at index 0 and
 * YingsunHasTriggerFragment at index 1, with two tab text views above them. Tapping a tab sets the
 * pager item, and swiping to a page calls onPageSelected; both paths clear both tabs with
 * reSetSelected and then mark one as selected with the highlight background. The tab text colour
 * comes from a theme-dependent colour state list that follows the selected state. The back icon
 * closes the screen.
 */
package com.drateren.newmtrader.activity;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Global;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.adapter.MyFragmentPagerAdapter;
import com.drateren.newmtrader.customview.CustomChildViewPager;
import com.drateren.newmtrader.fragment.zhiyingsun.YingsunHasTriggerFragment;
import com.drateren.newmtrader.fragment.zhiyingsun.YingsunNotTriggerFragment;

import java.util.ArrayList;
import java.util.List;

@com.alibaba.android.arouter.facade.annotation.Route(path = "/shell/ZhiYingSunSetActivity")
public class ZhiYingSunSetActivity extends BaseActivity {

    private static final String TAG = "ZhiYingSunSetActivity";

    private List<Fragment> fragmentList;
    private MyFragmentPagerAdapter myFragmentPagerAdapter;
    private YingsunNotTriggerFragment yingsunNotTriggerFragment;
    private YingsunHasTriggerFragment yingsunHasTriggerFragment;

    private RelativeLayout rlActionbar;
    private ImageView ivActionbarLeft;
    private TextView tvActionbarTitle;
    private ImageView ivActionbarRight;
    private TextView tvIndicatorTabNotTrigger;
    private TextView tvIndicatorTabHasTrigger;
    private CustomChildViewPager vpYingsun;
    private View line1, line2;


    @Override
    protected int layoutId() {
        return R.layout.activity_zhiyingsun_set;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView creates the fragments and sets the starting tab highlight, and initData must
        // come after it because it adds those fragments to the list and attaches the adapter.
        super.onCreate(savedInstanceState);
        bindView(this);
        initView();
        initData();
        setViewsColor();
        viewListener();
    }

    private void initView() {
        ivActionbarLeft.setVisibility(View.VISIBLE);
        tvActionbarTitle.setText(getString(R.string.zhiyingsun_pagetitle));
        fragmentList = new ArrayList<>();
        yingsunNotTriggerFragment = YingsunNotTriggerFragment.newInstance();
        yingsunHasTriggerFragment = YingsunHasTriggerFragment.newInstance();
        vpYingsun.setOffscreenPageLimit(0);
        // The pager opens on item 0, so the first tab starts highlighted to match.
        reSetSelected();
        tvIndicatorTabNotTrigger.setSelected(true);
        tvIndicatorTabNotTrigger.setBackgroundColor(getResources().getColor(R.color.new_bg_tab));
    }

    private void initData() {
        fragmentList.add(yingsunNotTriggerFragment);
        fragmentList.add(yingsunHasTriggerFragment);
        // The list order fixes the page indices that the tab handlers use: 0 is not triggered and
        // 1 is triggered.
        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        vpYingsun.setAdapter(myFragmentPagerAdapter);
    }

    private void viewListener() {
        vpYingsun.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                reSetSelected();
                // Every position other than 0 highlights the second tab.
                if (position == 0) {
                    tvIndicatorTabNotTrigger.setSelected(true);
                    tvIndicatorTabNotTrigger.setBackgroundColor(getResources().getColor(R.color.new_bg_tab));
                } else  {
                    tvIndicatorTabHasTrigger.setSelected(true);
                    tvIndicatorTabHasTrigger.setBackgroundColor(getResources().getColor(R.color.new_bg_tab));
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void onViewClicked(View view) {
        switch (view.getId()) {
            case com.dalverix.android.search.R.id.iv_actionbar_left:
                finish();
                break;
            // The explicit highlight also covers tapping the tab of the page that is already
            // shown, where setCurrentItem does not change the page and so no selection callback
            // fires.
            case R.id.tv_indicator_tab_not_trigger:
                vpYingsun.setCurrentItem(0);
                reSetSelected();
                tvIndicatorTabNotTrigger.setSelected(true);
                tvIndicatorTabNotTrigger.setBackgroundColor(getResources().getColor(R.color.new_bg_tab));
                break;
            case R.id.tv_indicator_tab_has_trigger:
                vpYingsun.setCurrentItem(1);
                reSetSelected();
                tvIndicatorTabHasTrigger.setSelected(true);
                tvIndicatorTabHasTrigger.setBackgroundColor(getResources().getColor(R.color.new_bg_tab));
                break;
        }
    }

    /**
     * 设置指示器textview颜色
     */
    private void setIndicatorTextViewColor(int position) {
        switch (position) {
            case 0:
                tvIndicatorTabNotTrigger.setTextColor(getResources().getColor(R.color.base_theme_color));
                break;
            case 1:
                tvIndicatorTabHasTrigger.setTextColor(getResources().getColor(R.color.base_theme_color));
                break;
        }
    }

    /**
     * Both tabs are cleared so that exactly one is highlighted after each caller marks its own
     * tab.
     */
    private void reSetSelected() {
        tvIndicatorTabNotTrigger.setSelected(false);
        tvIndicatorTabHasTrigger.setSelected(false);
        tvIndicatorTabNotTrigger.setBackgroundColor(getResources().getColor(R.color.new_base_bg_theme_color));
        tvIndicatorTabHasTrigger.setBackgroundColor(getResources().getColor(R.color.new_base_bg_theme_color));
    }


    @Override
    public String getActivityName() {
        return TAG;
    }

    /**
     * Colours are applied only when the action bar view was found. Theme value 0 picks the default
     * selector, and any other value picks the black variant.
     */
    private void setViewsColor() {
        if (rlActionbar != null) {
            ColorStateList colorStateList;
            if (Global.gThemeSelectValue == 0) {
                colorStateList = getResources().getColorStateList(R.drawable.text_rememberpw_tab2fragment);
            } else {
                colorStateList = getResources().getColorStateList(R.drawable.text_rememberpw_tab2fragment_black);
            }
            tvIndicatorTabNotTrigger.setTextColor(colorStateList);
            tvIndicatorTabHasTrigger.setTextColor(colorStateList);
        }
    }

    private View mIvActionbarLeft;
    private View mTvIndicatorTabNotTrigger;
    private View mTvIndicatorTabHasTrigger;

    /**
     * Each view is looked up by id from the activity's layout. The back icon and both tabs are
     * looked up a second time into m-prefixed fields whose only use is to send clicks to
     * onViewClicked.
     */
    private void bindView(AppCompatActivity owner) {
        rlActionbar = owner.findViewById(R.id.rl_actionbar);
        ivActionbarLeft = owner.findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        tvActionbarTitle = owner.findViewById(com.dalverix.android.search.R.id.tv_actionbar_title);
        ivActionbarRight = owner.findViewById(R.id.iv_actionbar_right);
        tvIndicatorTabNotTrigger = owner.findViewById(R.id.tv_indicator_tab_not_trigger);
        tvIndicatorTabHasTrigger = owner.findViewById(R.id.tv_indicator_tab_has_trigger);
        vpYingsun = owner.findViewById(R.id.vp_yingsun);
        line1 = owner.findViewById(R.id.yinsun_set_line1);
        line2 = owner.findViewById(R.id.yinsun_set_line2);
        mIvActionbarLeft = owner.findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        mIvActionbarLeft.setOnClickListener((view) -> {
            onViewClicked(view);
        });
        mTvIndicatorTabNotTrigger = owner.findViewById(R.id.tv_indicator_tab_not_trigger);
        mTvIndicatorTabNotTrigger.setOnClickListener((view) -> {
            onViewClicked(view);
        });
        mTvIndicatorTabHasTrigger = owner.findViewById(R.id.tv_indicator_tab_has_trigger);
        mTvIndicatorTabHasTrigger.setOnClickListener((view) -> {
            onViewClicked(view);
        });
    }
}
