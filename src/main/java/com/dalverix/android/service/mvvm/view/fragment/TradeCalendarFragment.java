/*
 * Shows a trading calendar above a ViewPager of three TradeCalendarMsgFragment pages with three
 * text tabs, and hands data loading to TradeCalendarModel. init runs bindView, initView and
 * viewListener in that order. The views must be bound before initView configures them, and the
 * model created in initView must exist before the listeners that call it can fire. Switching pages
 * sets the model type to the page position plus one and reloads; pull to refresh also reloads.
 * getDateList sends a result list to the page that is showing, and showPendingDate applies a
 * stored date to the calendar when the fragment is shown.
 */
package com.dalverix.android.service.mvvm.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.businessmodel.http.jsonbean.TradeCalendarBean;
import com.dalverix.android.common.view.popup.ScreenShotPopup;
import com.dalverix.android.service.R;
import com.dalverix.android.service.mvvm.model.TradeCalendarModel;
import com.dalverix.android.service.mvvm.view.adapter.CommonViewPagerAdapter;
import com.dalverix.android.service.widget.view.TradeCalendarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TradeCalendarFragment extends BaseFragment {
    /**
     * A date waiting to be shown. showPendingDate consumes it once and clears it.
     */
    public Date selectDate;


    private TradeCalendarModel tradeCalendarModel;
    private TradeCalendarView tradecalendarview;
    private ViewPager vpMessage;
    private SmartRefreshLayout smartRefreshLayout;
    private AppCompatTextView tvShijian;
    private AppCompatTextView tvXingu;
    private AppCompatTextView tvXiushi;
    private View mTvShijian;
    private View mTvXingu;
    private View mTvXiushi;

    private CommonViewPagerAdapter viewPagerAdapter;
    private List<BaseFragment> fragmentList;

    @Override
    protected int layoutId() {
        return R.layout.fragment_trade_calendar;
    }

    @Override
    public void init(@NonNull View bindSource, @Nullable Bundle savedInstanceState) {
        super.init(bindSource, savedInstanceState);
        bindView(bindSource);
        initView();
        viewListener();
    }

    public static TradeCalendarFragment newInstance() {
        return new TradeCalendarFragment();
    }

    private void initView() {
        // Only pull to refresh is enabled, so the load-more listener set in viewListener does not
        // fire while this stays false.
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadmore(false);
        fragmentList = new ArrayList<>();

        // Page position i holds the fragment created with i + 1, which matches the type
        // onPageSelected sets on the model.
        TradeCalendarMsgFragment xiushiFragment = TradeCalendarMsgFragment.newInstance(1);
        TradeCalendarMsgFragment shijianFragment = TradeCalendarMsgFragment.newInstance(2);
        TradeCalendarMsgFragment xinpinFragment = TradeCalendarMsgFragment.newInstance(3);

        fragmentList.add(xiushiFragment);
        fragmentList.add(shijianFragment);
        fragmentList.add(xinpinFragment);

        // The child fragment manager nests the pages inside this fragment.
        viewPagerAdapter = new CommonViewPagerAdapter(getChildFragmentManager(), fragmentList);
        vpMessage.setAdapter(viewPagerAdapter);

        // The model gets the calendar view and this fragment. The calendar view then reports date
        // selection changes to the model.
        tradeCalendarModel = new TradeCalendarModel(getContext(), tradecalendarview, this);
        tradecalendarview.setiAfterSelectDateChange(tradeCalendarModel);
        // Runs the selection logic and the first request once at start-up. No refresh layout is
        // passed because there is no indicator waiting to be closed.
        tradeCalendarModel.onSelectDateChange();
        tradeCalendarModel.refreshReq(true, null);
    }

    @Override
    public void onShow() {
        super.onShow();


        showPendingDate();

    }

    public void showPendingDate() {
        if (selectDate != null) {
            // Needs tradecalendarview to be bound, so a stored date should only be applied after
            // init.
            tradecalendarview.switchCalendarShowMode(selectDate);
            selectDate = null;
        }
    }

    private void viewListener() {
        vpMessage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // If any tab view is missing, the highlight loop is skipped, but the model type
                // change and reload below still run.
                if (tvShijian != null && tvXingu != null && tvXiushi != null) {
                    final View[] views = new View[]{tvShijian, tvXingu, tvXiushi};
                    for (int i = 0; i < views.length; i++) {
                        if (i == position) {
                            ((AppCompatTextView) views[i]).setBackgroundResource(R.drawable.shape_columu_trade_calender_true);
                            ((AppCompatTextView) views[i]).setTextColor(ContextCompat.getColor(getContext(), R.color.color_0091FF));
                        } else {
                            ((AppCompatTextView) views[i]).setBackgroundResource(R.drawable.shape_columu_trade_calender_false);
                            ((AppCompatTextView) views[i]).setTextColor(ContextCompat.getColor(getContext(), R.color.new_base_text_color));
                        }
                    }
                }

                // Position 0 becomes type 1 and position 2 becomes type 3, matching the fragments
                // built in initView.
                tradeCalendarModel.setType(position + 1);
                tradeCalendarModel.refreshReq(true, null);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            tradeCalendarModel.refreshReq(true, smartRefreshLayout);
            // Schedules the indicator to close after 5000 ms, marked unsuccessful, so it stops
            // within that time even if nothing else closes it.
            smartRefreshLayout.finishRefresh(5000, false);
        });
        smartRefreshLayout.setOnLoadmoreListener(refreshLayout -> {
            tradeCalendarModel.refreshReq(false, smartRefreshLayout);
            smartRefreshLayout.finishRefresh(5000, false);
        });
    }


    private void onViewClicked(View view) {
        int id = view.getId();
        // Tab to page mapping: tv_shijian opens page 0, tv_xingu page 1 and tv_xiushi page 2, the
        // same order as the views array in onPageSelected.
        if (id == R.id.tv_shijian) {
            vpMessage.setCurrentItem(0);
        } else if (id == R.id.tv_xingu) {
            vpMessage.setCurrentItem(1);
        } else if (id == R.id.tv_xiushi) {
            vpMessage.setCurrentItem(2);
        }
    }

    private ScreenShotPopup screenShotPopup;

    private void show() {

        BaseFragment fragment = fragmentList.get(vpMessage.getCurrentItem());

        if (screenShotPopup == null) {
            screenShotPopup = new ScreenShotPopup(getContext());
            screenShotPopup.setDownVisibility(true);

        }
    }

    public void getDateList(boolean b, List<TradeCalendarBean.DataBean.Data2Bean> data2Beans) {
        // The cast relies on every page in fragmentList being a TradeCalendarMsgFragment. The
        // boolean is passed unchanged to updateMsg.
        TradeCalendarMsgFragment currentFragment = (TradeCalendarMsgFragment) viewPagerAdapter.getItem(vpMessage.getCurrentItem());
        currentFragment.updateMsg(b, data2Beans);
    }

    private void bindView(@NonNull View bindSource) {
        tradecalendarview = (TradeCalendarView) bindSource.findViewById(R.id.tradecalendarview);
        vpMessage = (ViewPager) bindSource.findViewById(R.id.vp_message);
        smartRefreshLayout = (SmartRefreshLayout) bindSource.findViewById(R.id.smartrefreshlayout);
        tvShijian = (AppCompatTextView) bindSource.findViewById(R.id.tv_shijian);
        tvXingu = (AppCompatTextView) bindSource.findViewById(R.id.tv_xingu);
        tvXiushi = (AppCompatTextView) bindSource.findViewById(R.id.tv_xiushi);
        // The mTv fields look up the same ids as the tv fields above, so they are the same views.
        // Their clicks go to onViewClicked.
        mTvShijian = bindSource.findViewById(R.id.tv_shijian);
        mTvXingu = bindSource.findViewById(R.id.tv_xingu);
        mTvXiushi = bindSource.findViewById(R.id.tv_xiushi);
        mTvShijian.setOnClickListener(view -> onViewClicked(view));
        mTvXingu.setOnClickListener(view -> onViewClicked(view));
        mTvXiushi.setOnClickListener(view -> onViewClicked(view));
    }
}
