/*
 * Hosts two condition-order entry pages, a price-trigger page and a time-trigger page, in a pager
 * with two tab labels above it. The "pageType" intent extra picks the mode. A value of 0 means
 * adding, where swiping and the tabs switch pages. Any other value means editing a serialized
 * order, and the pager is locked to the page that matches that order's trigger condition.
 * refreshTab only recolors the tabs, so each page change is paired with a call to it. Fragments
 * can read the edited order through getModifyInfo.
 */
package com.drateren.newmtrader.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.NoScrollViewPager;
import com.drateren.beans.ConditionResponseInfo;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.adapter.MyFragmentPagerAdapter;
import com.drateren.newmtrader.fragment.cloudorder.CloudOrderPriceFragment;
import com.drateren.newmtrader.fragment.cloudorder.CloudOrderTimeFragment;

import java.util.ArrayList;
import java.util.List;

public class CloudOrderAddActivity extends BaseActivity {

    private ImageView ivActionbarLeft;
    private TextView tvActionbarTitle;
    private ImageView ivActionbarRight;
    private RelativeLayout rlActionbar;
    private View mIvActionbarLeft;

    private NoScrollViewPager vpCloudorderAdd;
    private TextView tabCloudorderLeft;
    private TextView tabCloudorderRight;

    private FragmentManager fragmentManager;
    private List<Fragment> fragmentList;
    private MyFragmentPagerAdapter pagerAdapter;

    private CloudOrderPriceFragment priceFragment;
    private CloudOrderTimeFragment timeFragment;
    /**
     * 0 selects add mode and any other value selects modify mode; it is read once in initView and
     * then checked by both tab listeners.
     */
    private int pageType;
    /**
     * Set only when pageType is nonzero; in that mode initView and both tab listeners read its
     * tjTriggerCondition, so it must be present.
     */
    private ConditionResponseInfo modifyInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindView must run before initView, because initView writes into the views that bindView
        // looks up.
        bindView();
        initView();
        setViewsColor();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_cloud_order_add;
    }

    private void initView() {
        // Defaults to 0, so an intent without this extra opens in add mode.
        pageType = getIntent().getIntExtra("pageType", 0);
        if (pageType == 0) {
            tvActionbarTitle.setText(getString(R.string.conditionorder_name));
            // Swiping is allowed only in add mode; in modify mode the pager stays on the order's
            // own page.
            vpCloudorderAdd.setCanScroll(true);
        } else {
            tvActionbarTitle.setText(getString(R.string.conditionorder_show3));
            modifyInfo = (ConditionResponseInfo) getIntent().getSerializableExtra("modifyInfo");
            vpCloudorderAdd.setCanScroll(false);
            //条件触发时间,1为价格触发,2为时间触发-修改
        }
        ivActionbarLeft.setVisibility(View.VISIBLE);
        fragmentList = new ArrayList<>();
        // Both fragments receive pageType so each is built for the same mode as the activity.
        priceFragment = CloudOrderPriceFragment.newInstance(pageType);
        timeFragment = CloudOrderTimeFragment.newInstance(pageType);
        // Insertion order fixes the page indexes: the price fragment is index 0 and the time
        // fragment is index 1, which refreshTab and the trigger-condition mapping rely on.
        fragmentList.add(priceFragment);
        fragmentList.add(timeFragment);
        fragmentManager = getSupportFragmentManager();
        pagerAdapter = new MyFragmentPagerAdapter(fragmentManager, fragmentList);
        vpCloudorderAdd.setAdapter(pagerAdapter);
        if (pageType != 0) {
            // A trigger condition of "1" opens the price page at index 0; any other value, such as
            // "2", opens the time page at index 1.
            if (modifyInfo.tjTriggerCondition.equals("1")) {
                vpCloudorderAdd.setCurrentItem(0);
                refreshTab(0);
            } else {
                vpCloudorderAdd.setCurrentItem(1);
                refreshTab(1);
            }
        } else {
            // Add mode always starts on the price page.
            vpCloudorderAdd.setCurrentItem(0, true);
            refreshTab(0);
        }

        tabCloudorderLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In modify mode a tab click never changes the page. It shows a toast and
                // reapplies the colors for the order's fixed page, so the highlighted tab keeps
                // matching the locked pager.
                if (pageType != 0) {
                    ToastUtil.showShort(getString(R.string.conditionorder_check5));
                    if (modifyInfo.tjTriggerCondition.equals("1")) {
                        refreshTab(0);
                    } else {
                        refreshTab(1);
                    }
                } else {
                    vpCloudorderAdd.setCurrentItem(0, true);
                    refreshTab(0);
                    // After switching to the price page in add mode, the price fragment is asked
                    // to run afterGetContractInfo.
                    priceFragment.afterGetContractInfo();
                }
            }
        });

        tabCloudorderRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pageType != 0) {
                    ToastUtil.showShort(getString(R.string.conditionorder_check5));
                    if (modifyInfo.tjTriggerCondition.equals("1")) {
                        refreshTab(0);
                    } else {
                        refreshTab(1);
                    }
                } else {
                    // Mirrors the left tab for index 1, the time page, and notifies the time
                    // fragment instead.
                    vpCloudorderAdd.setCurrentItem(1, true);
                    refreshTab(1);
                    timeFragment.afterGetContractInfo();
                }
            }
        });
    }

    /**
     * Returns the order being modified, which is null in add mode.
     */
    public ConditionResponseInfo getModifyInfo() {
        return modifyInfo;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handler for the action-bar back icon; it closes the activity.
     */
    private void onViewClicked() {
        finish();
    }

    /**
     * Gives the tab at the given index the selected text and background colors and gives the other
     * tab the unselected ones; indexes other than 0 and 1 change nothing.
     */
    private void refreshTab(int index) {
        switch (index) {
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
        }
    }

    private void bindView() {
        // The action-bar title and left icon ids come from another module's R class, unlike the
        // other ids here.
        ivActionbarLeft = (ImageView) findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        tvActionbarTitle = (TextView) findViewById(com.dalverix.android.search.R.id.tv_actionbar_title);
        ivActionbarRight = (ImageView) findViewById(R.id.iv_actionbar_right);
        rlActionbar = (RelativeLayout) findViewById(R.id.rl_actionbar);

        vpCloudorderAdd = (NoScrollViewPager) findViewById(R.id.vp_cloudorder_add);
        tabCloudorderLeft = (TextView) findViewById(R.id.activity_cloud_order_add_lefttab);
        tabCloudorderRight = (TextView) findViewById(R.id.activity_cloud_order_add_righttab);

        // Looks up the same back icon again, as a plain View, to attach the close handler.
        mIvActionbarLeft = (View) findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        mIvActionbarLeft.setOnClickListener(view -> onViewClicked());
    }

    private void setViewsColor() {

    }
}
