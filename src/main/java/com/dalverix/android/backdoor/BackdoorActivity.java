/*
 * Shows seven log pages in a swipeable pager with one tab per page, and a memory figure updated
 * from MemoBean events. Each page is a BackdoorLogFragment created for one log type key. onCreate
 * looks up the views, then initView builds the fragments, adapter and tabs, and opens the page
 * given by Global.CURRENT_MARKET_INDEX. When the screen is destroyed it stops the log task for
 * each of the same seven keys.
 */
package com.dalverix.android.backdoor;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalverix.android.common.adapter.MarketsViewPagerAdapter;
import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.beans.MemoBean;
import com.dalverix.android.common.view.NoScrollViewPager;
import com.dalverix.android.common.view.tablayout.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 后门日志页面
 */
public class BackdoorActivity extends BaseActivity {

    /**
     * 市场日志页面适配器
     */
    MarketsViewPagerAdapter adapter;
    /**
     * 行情交易日志Fragment集合
     */
    private List<BaseFragment> fragmentList;
    private ImageView ivActionbarLeft;
    private TextView tvActionbarTitle;

    /**
     * Stays null until viewBind runs, which is why the event handler checks it before writing.
     */
    private TextView memoryValue;//内存数值
    private NoScrollViewPager vpMarkets;//加载市场日志列表
    private TabLayout tlInfoType;//市场切换

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView uses every field that bindView and viewBind fill in, so both lookups must run
        // first.
        bindView();
        viewBind();
        initView();
    }

    /**
     * 初始化view数据
     */
    private void initView() {
        ivActionbarLeft.setVisibility(View.VISIBLE);
        ivActionbarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvActionbarTitle.setText("行情交易日志");

        // The order of the keys sets the page index. It must match the tab labels set by index
        // below and the keys stopped in onDestroy.
        fragmentList = new ArrayList<>(7);
        fragmentList.add(BackdoorLogFragment.getInstance("log_stock_market"));
        fragmentList.add(BackdoorLogFragment.getInstance("log_stock_trade"));
        fragmentList.add(BackdoorLogFragment.getInstance("log_future_market"));
        fragmentList.add(BackdoorLogFragment.getInstance("log_future_trade"));
        fragmentList.add(BackdoorLogFragment.getInstance("log_stock_delay_market"));
        fragmentList.add(BackdoorLogFragment.getInstance("log_future_delay_market"));
        fragmentList.add(BackdoorLogFragment.getInstance("log_unified_trade"));
        adapter = new MarketsViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        vpMarkets.setAdapter(adapter);
        // Setting the limit to the page count keeps all seven fragments alive, rather than
        // rebuilding them when the user swipes away.
        vpMarkets.setOffscreenPageLimit(fragmentList.size());

        // 添加tab
        tlInfoType.addTab(tlInfoType.newTab(), true);
        // Seven tabs in total, the first one selected. The count must match the fragment list,
        // because labels are later set up to getTabAt(6).
        tlInfoType.addTab(tlInfoType.newTab());
        tlInfoType.addTab(tlInfoType.newTab());
        tlInfoType.addTab(tlInfoType.newTab());
        tlInfoType.addTab(tlInfoType.newTab());
        tlInfoType.addTab(tlInfoType.newTab());
        tlInfoType.addTab(tlInfoType.newTab());

        tlInfoType.setupWithViewPager(vpMarkets);// 将viewpager和TabLayout绑定
        tlInfoType.setIndicatorWidthWrapContent(true);//标签指示器修改
        // Labels are set by index after binding, so tab i names page i in the key order above.
        tlInfoType.getTabAt(0).setText("股票行情");
        tlInfoType.getTabAt(1).setText("股票交易");
        tlInfoType.getTabAt(2).setText("期货行情");
        tlInfoType.getTabAt(3).setText("期货交易");
        tlInfoType.getTabAt(4).setText("股票延迟行情");
        tlInfoType.getTabAt(5).setText("期货延迟行情");
        tlInfoType.getTabAt(6).setText("综合交易");
        vpMarkets.setCanScroll(true);

        // The starting page is an index into the key order above, taken from shared global state.
        vpMarkets.setCurrentItem(Global.CURRENT_MARKET_INDEX);// 设置默认显示fragment

    }

    /**
     * 实例化view控件
     */
    private void viewBind() {
        memoryValue = (TextView) findViewById(R.id.back_door_memory_value);
        vpMarkets = (NoScrollViewPager) findViewById(R.id.back_door_vp_markets);
        tlInfoType = (TabLayout) findViewById(R.id.back_door_tl_info_type);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_back_door;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * EventBus, 发送内存数值.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBusMainThread(MemoBean memo) {
        // Events that arrive before the views are looked up, or that carry no data, are ignored.
        if (memo == null || memoryValue == null) {
            return;
        }
        // For example, a totalMemory of 256 is shown as "256M".
        memoryValue.setText(memo.totalMemory + "M");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the task for each key used to build a page. A new page needs its key added both
        // here and in initView.
        BackdoorManager.stopLogTask("log_stock_market");
        BackdoorManager.stopLogTask("log_stock_trade");
        BackdoorManager.stopLogTask("log_future_market");
        BackdoorManager.stopLogTask("log_future_trade");
        BackdoorManager.stopLogTask("log_stock_delay_market");
        BackdoorManager.stopLogTask("log_future_delay_market");
        BackdoorManager.stopLogTask("log_unified_trade");
    }

    /***
     * 通过id绑定View
     * */
    private void bindView() {

        ivActionbarLeft = (ImageView) findViewById(R.id.iv_actionbar_left);
        tvActionbarTitle = (TextView) findViewById(R.id.tv_actionbar_title);
    }

}
