/*
 * Hosts a trade calendar screen with a calendar view on top and, below it, a pager of three
 * message lists kept in step with a three-tab strip. A TradeCalendarModel listens for calendar
 * date changes and is asked to refresh when the page changes or the user pulls to refresh. Rows
 * come back through getDateList into the fragment of the current page. Views must be bound first,
 * then initView wires the tabs, pager and model, then viewListener attaches listeners that rely on
 * that model. The share button opens a screenshot popup of the current fragment's content.
 */
package com.drateren.newmtrader.activity.live;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.businessmodel.http.jsonbean.TradeCalendarBean;
import com.dalverix.android.common.view.popup.ScreenShotPopup;
import com.dalverix.android.common.view.tablayout.TabLayout;
import com.dalverix.android.service.mvvm.model.TradeCalendarModel;
import com.dalverix.android.service.mvvm.view.fragment.TradeCalendarMsgFragment;
import com.dalverix.android.service.widget.view.TradeCalendarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.adapter.viewpager.CommonViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TradeCalendarActivity extends BaseActivity {
    
    private ImageView ivActionbarLeft;
    private ImageView ivActionbarLeft2;
    private TextView tvActionbarTitle;
    private ImageView ivActionbarRight2;
    private ImageView ivActionbarRight;
    private RelativeLayout rlActionbar;
    private TradeCalendarView tradecalendarview;
    private TabLayout tablayout;
    private ViewPager vpMessage;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Index i holds the fragment built with newInstance(i + 1), so it lines up with both pager
     * position and tab order.
     */
    private List<TradeCalendarMsgFragment> fragmentList;
    private CommonViewPagerAdapter viewPagerAdapter;
    /**
     * Created on the first share tap and reused afterwards.
     */
    private ScreenShotPopup screenShotPopup;
    private TradeCalendarModel tradeCalendarModel;
    /**
     * Resolves to the same view as ivActionbarLeft and is kept only to attach the click listener.
     */
    private View mIvActionbarLeft;
    private View mIvActionbarRight;
    
    @Override
    protected int layoutId() {
        return R.layout.activity_trade_calendar;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView and viewListener read fields that bindView fills, and the
        // listeners call tradeCalendarModel, which initView creates.
        super.onCreate(savedInstanceState);
        bindView(this);
        initView();
        viewListener();
    }
    
    private void initView() {
        tvActionbarTitle.setText(getString(R.string.tradecalendar_text12));
        ivActionbarLeft.setVisibility(View.VISIBLE);
        ivActionbarRight.setVisibility(View.VISIBLE);
        ivActionbarRight.setImageResource(R.mipmap.icon_share);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadmore(false);
        tablayout.addTab(tablayout.newTab().setText(getString(R.string.tradecalendar_text13)));
        tablayout.addTab(tablayout.newTab().setText(getString(R.string.tradecalendar_text14)));
        tablayout.addTab(tablayout.newTab().setText(getString(R.string.tradecalendar_text15)));
        tablayout.setIndicatorWidthWrapContent(true);
        // These two listeners sync both directions: selecting a tab moves the pager, and swiping
        // the pager selects the matching tab.
        tablayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vpMessage));
        vpMessage.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tablayout));
        fragmentList = new ArrayList<>();
        TradeCalendarMsgFragment first = TradeCalendarMsgFragment.newInstance(1);
        TradeCalendarMsgFragment second = TradeCalendarMsgFragment.newInstance(2);
        TradeCalendarMsgFragment third = TradeCalendarMsgFragment.newInstance(3);
        fragmentList.add(first);
        fragmentList.add(second);
        fragmentList.add(third);
        viewPagerAdapter = new CommonViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        vpMessage.setAdapter(viewPagerAdapter);
        // The model is registered as the calendar's date-change callback, and onSelectDateChange
        // is then called once directly, before any date is tapped.
        tradeCalendarModel = new TradeCalendarModel(this, tradecalendarview, null);
        tradecalendarview.setiAfterSelectDateChange(tradeCalendarModel);
        tradeCalendarModel.onSelectDateChange();
    }
    
    private void viewListener() {
        vpMessage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                
            }
            
            @Override
            public void onPageSelected(int position) {
                // Pages are 0-based and types 1-based, so page 0 selects type 1, matching the
                // fragment made with newInstance(1); this refresh passes no layout.
                tradeCalendarModel.setType(position + 1);
                tradeCalendarModel.refreshReq(true, null);
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
                
            }
        });
        
        smartRefreshLayout.setOnRefreshListener(refreshlayout -> {
            tradeCalendarModel.refreshReq(true, smartRefreshLayout);
            // Schedules the refresh indicator to close after 5000 ms, marked as unsuccessful.
            smartRefreshLayout.finishRefresh(5000, false);
        });
        
        smartRefreshLayout.setOnLoadmoreListener(refreshLayout -> {
            tradeCalendarModel.refreshReq(false, smartRefreshLayout);
            smartRefreshLayout.finishRefresh(5000, false);
        });
    }
    
    private void onViewClicked(View view) {
        int id = view.getId();
        // The back button id comes from the search module's R and the share id from this app's R,
        // matching how bindView looked them up.
        if (id == com.dalverix.android.search.R.id.iv_actionbar_left) {
            finish();
        } else if (id == R.id.iv_actionbar_right) {
            show();
        }
    }
    
    private void show() {
        // The pager's current position indexes fragmentList, so the popup captures the page now on
        // screen.
        TradeCalendarMsgFragment currentFragment = fragmentList.get(vpMessage.getCurrentItem());
        if (screenShotPopup == null) {
            screenShotPopup = new ScreenShotPopup(this);
            screenShotPopup.setDownVisibility(true);
        }
        // The popup is anchored on the back button and captures the fragment's getNsvView content.
        screenShotPopup.showPopup(ivActionbarLeft, currentFragment.getNsvView(), true);
    }
    
    /**
     * Delivers rows only to the fragment on the current page, looked up through the adapter;
     * isRefresh is forwarded unchanged to updateMsg.
     */
    public void getDateList(boolean isRefresh, List<TradeCalendarBean.DataBean.Data2Bean> dataList) {
        ((TradeCalendarMsgFragment) viewPagerAdapter.getItem(vpMessage.getCurrentItem())).updateMsg(isRefresh, dataList);
    }
    
    /**
     * Later code calls methods on these views without null checks, so the layout must contain each
     * id looked up here.
     */
    private void bindView(AppCompatActivity activity) {
        ivActionbarLeft = (ImageView) activity.findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        ivActionbarLeft2 = (ImageView) activity.findViewById(R.id.iv_actionbar_left2);
        tvActionbarTitle = (TextView) activity.findViewById(com.dalverix.android.search.R.id.tv_actionbar_title);
        ivActionbarRight2 = (ImageView) activity.findViewById(R.id.iv_actionbar_right2);
        ivActionbarRight = (ImageView) activity.findViewById(R.id.iv_actionbar_right);
        rlActionbar = (RelativeLayout) activity.findViewById(R.id.rl_actionbar);
        
        tradecalendarview = (TradeCalendarView) activity.findViewById(R.id.tradecalendarview);
        tablayout = (TabLayout) activity.findViewById(R.id.tablayout);
        vpMessage = (ViewPager) activity.findViewById(R.id.vp_message);
        smartRefreshLayout = (SmartRefreshLayout) activity.findViewById(R.id.smartrefreshlayout);
        
        mIvActionbarLeft = activity.findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        mIvActionbarLeft.setOnClickListener(v -> onViewClicked(v));
        
        mIvActionbarRight = activity.findViewById(R.id.iv_actionbar_right);
        mIvActionbarRight.setOnClickListener(v -> onViewClicked(v));
    }
}
