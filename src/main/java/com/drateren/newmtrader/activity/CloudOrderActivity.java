/*
 * Hosts two condition-order fragments in a ViewPager behind a pair of text tabs, with
 * pull-to-refresh and an action-bar button that opens the add screen. Tab clicks move the pager
 * and recolour the tabs, and swiping does the same through onPageSelected, so refreshTab alone
 * decides which tab looks active. Refreshing sends the condition-list request for
 * Global.userAccount through TraderDataFeedFactory, and this activity handles no reply itself. The
 * call order in onCreate matters because bindView assigns the views that every later step uses.
 */
package com.drateren.newmtrader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.utils.ActivityUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.adapter.MyFragmentPagerAdapter;
import com.drateren.newmtrader.fragment.cloudorder.CloudOrderNotTouchFragment;
import com.drateren.newmtrader.fragment.cloudorder.CloudOrderTouchedFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with ARouter under this path so the screen can be opened by the path string.
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/shell/CloudOrderActivity")
public class CloudOrderActivity extends BaseActivity {

    private ImageView ivActionbarLeft;
    private TextView tvActionbarTitle;
    private ImageView ivActionbarRight;
    private RelativeLayout rlActionbar;
    /**
     * fragment ViewPager
     */
    private ViewPager vpCloudorder;
    private MyFragmentPagerAdapter pagerAdapter;
    private FragmentManager fragmentManager;
    private CloudOrderNotTouchFragment notTouchFragment;
    private CloudOrderTouchedFragment touchedFragment;
    /**
     * The list order fixes the page index: 0 is the not-touched fragment and 1 the touched one,
     * matching the left and right tabs.
     */
    private List<Fragment> fragmentList;
    private View mIvActionbarLeft;
    private View mIvActionbarRight;
    private SmartRefreshLayout smartRefreshLayout;
    private LinearLayout llCloudorder;
    private TextView tabCloudorderLeft;
    private TextView tabCloudorderRight;
    private RelativeLayout rlBottom;

    @Override
    protected int layoutId() {
        return R.layout.activity_cloud_order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindView();
        initView();
        setViewsColor();
        viewListener();
    }

    private void initView() {
        tvActionbarTitle.setText(getString(R.string.conditionorder_name));
        ivActionbarLeft.setVisibility(View.VISIBLE);
        ivActionbarRight.setVisibility(View.VISIBLE);
        ivActionbarRight.setImageDrawable(generateDrawable(R.mipmap.icon_cloudorder_add));
        fragmentList = new ArrayList<>();
        notTouchFragment = CloudOrderNotTouchFragment.newInstance();
        touchedFragment = CloudOrderTouchedFragment.newInstance();
        fragmentList.add(notTouchFragment);
        fragmentList.add(touchedFragment);
        fragmentManager = getSupportFragmentManager();
        pagerAdapter = new MyFragmentPagerAdapter(fragmentManager, fragmentList);
        vpCloudorder.setAdapter(pagerAdapter);
        // Each tab also calls refreshTab directly, because onPageSelected does not fire when the
        // tapped page is already current. Tapping the other page triggers both calls, which set
        // identical colours.
        tabCloudorderLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpCloudorder.setCurrentItem(0, true);
                refreshTab(0);
            }
        });
        tabCloudorderRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpCloudorder.setCurrentItem(1, true);
                refreshTab(1);
            }
        });
        vpCloudorder.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                refreshTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Page 0 is already current on a fresh adapter, so this does not raise onPageSelected. The
        // explicit refreshTab(0) is what paints the initial tab colours.
        vpCloudorder.setCurrentItem(0, true);
        refreshTab(0);
    }

    /**
     * The active tab gets new_base_text_color text on new_bg_tab, and the inactive one gets
     * base_tabbar_text_color text on new_base_bg_theme_color. Positions other than 0 and 1 change
     * nothing.
     */
    private void refreshTab(int position) {
        switch (position) {
            case 0:
                tabCloudorderLeft.setTextColor(getResources().getColor(R.color.new_base_text_color));
                tabCloudorderLeft.setBackgroundColor(getResources().getColor(R.color.new_bg_tab));
                tabCloudorderRight.setTextColor(getResources().getColor(R.color.base_tabbar_text_color));
                tabCloudorderRight.setBackgroundColor(getResources().getColor(R.color.new_base_bg_theme_color));
                break;
            case 1:
                tabCloudorderRight.setTextColor(getResources().getColor(R.color.new_base_text_color));
                tabCloudorderRight.setBackgroundColor(getResources().getColor(R.color.new_bg_tab));
                tabCloudorderLeft.setTextColor(getResources().getColor(R.color.base_tabbar_text_color));
                tabCloudorderLeft.setBackgroundColor(getResources().getColor(R.color.new_base_bg_theme_color));
                break;
            default:
                break;
        }
    }

    private void viewListener() {
        // Only pull-down refresh is enabled; load-more is switched off.
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadmore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The indicator closes after 2000 ms and is marked successful whether or not the
                // request below gets a reply.
                smartRefreshLayout.finishRefresh(2000, true);
                TraderDataFeedFactory.getInstances(CloudOrderActivity.this).sendGetConditionList(Global.userAccount);
            }
        });
    }

    private void setViewsColor() {
       
    }

    /**
     * The left icon closes the screen. The right icon opens CloudOrderAddActivity with pageType 0
     * through ActivityUtils.navigateTo. Both icons reach this method through listeners set in
     * bindView.
     */
    private void onViewClicked(View view) {
        Intent intent;
        int id = view.getId();
        if (id == com.dalverix.android.search.R.id.iv_actionbar_left) {
            finish();
        } else if (id == R.id.iv_actionbar_right) {
            intent = new Intent(CloudOrderActivity.this, CloudOrderAddActivity.class);
            intent.putExtra("pageType", 0);
            ActivityUtils.navigateTo(intent);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Must run first in onCreate. The pairs ivActionbarLeft/mIvActionbarLeft and
     * ivActionbarRight/mIvActionbarRight each hold the same view, found by the same id.
     */
    private void bindView() {
        rlActionbar = (RelativeLayout) findViewById(R.id.rl_actionbar);
        ivActionbarLeft = (ImageView) findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        tvActionbarTitle = (TextView) findViewById(com.dalverix.android.search.R.id.tv_actionbar_title);
        ivActionbarRight = (ImageView) findViewById(R.id.iv_actionbar_right);
        vpCloudorder = (ViewPager) findViewById(R.id.vp_cloudorder);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartrefreshlayout);
        llCloudorder = (LinearLayout) findViewById(R.id.ll_cloudorder);
        rlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        tabCloudorderLeft = (TextView) findViewById(R.id.activity_cloud_order_lefttab);
        tabCloudorderRight = (TextView) findViewById(R.id.activity_cloud_order_righttab);
        mIvActionbarLeft = findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        mIvActionbarLeft.setOnClickListener(v -> {
            onViewClicked(v);
        });

        mIvActionbarRight = findViewById(R.id.iv_actionbar_right);
        mIvActionbarRight.setOnClickListener(v -> {
            onViewClicked(v);
        });
    }

}
