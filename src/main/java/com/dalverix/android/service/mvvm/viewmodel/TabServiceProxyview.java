/*
 * Drives the service tab screen of TabServiceFragment: a grid of shortcut entries, a banner
 * carousel, a notification badge, search and news buttons, and a four-page ViewPager under a
 * pull-to-refresh layout. The caller must assign the public view fields before initView. initView
 * registers LiveData observers on TabServiceViewModel, then asks it for tab config and banners,
 * and the results come back through those observers to build the grid and the banner. Refresh and
 * load-more gestures go to the fragment of the selected page, which the page listener tracks in
 * fragmentIndex. A page request made before the pager exists is held in index and applied at the
 * end of initTabLayout.
 */
package com.dalverix.android.service.mvvm.viewmodel;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.dalverix.android.common.adapter.ViewPagerAdapter;
import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.IProxyView;
import com.dalverix.android.common.businessmodel.http.jsonbean.BannerBean;
import com.dalverix.android.common.db.beandao.NotificationDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.HomeTabChangeOptionEvent;
import com.dalverix.android.common.firebase_analytics.FirebaseAnalyticsInstance;
import com.dalverix.android.common.fragment.InformationFragment;
import com.dalverix.android.common.jumper.AccessJumper;
import com.dalverix.android.common.jumper.model.TabServiceConfigModel;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.view.tablayout.TabLayout;
import com.dalverix.android.service.R;
import com.dalverix.android.service.mvvm.view.fragment.SchoolFragment;
import com.dalverix.android.service.mvvm.view.fragment.TabServiceFragment;
import com.dalverix.android.service.mvvm.view.fragment.TradeCalendarFragment;
import com.dalverix.android.service.mvvm.view.holder.BannerViewHolder;
import com.dalverix.android.service.widget.banner.MZBannerView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

public class TabServiceProxyview implements IProxyView, OnRefreshLoadmoreListener {

    /**
     * Obtained through ViewModelProvider scoped to the fragment, so it is shared with anything
     * else using that fragment's ViewModel store.
     */
    private TabServiceViewModel tabServiceViewModel;

    private TabServiceFragment tabServiceFragment;

    public LinearLayout bannerRoom;
    public SimpleDraweeView defaultPlaceholder;
    public MZBannerView bannerView;


    public ImageView ivSearch,ivNews,newCounts;

    public TabLayout tabLayout;

    public ViewPager viewPager;

    /**
     * Pending page request, where a tabServiceIndex of -1 means none. setViewPagerCurrent sets it,
     * and it is reset to (-1, -1) once applied.
     */
    HomeTabChangeOptionEvent index = new HomeTabChangeOptionEvent(-1, -1);

    /**
     * Page fragments in pager order: 0 and 3 are SchoolFragment, 1 is InformationFragment and 2 is
     * TradeCalendarFragment. onRefresh and onLoadmore cast entries by these positions.
     */
    private List<Fragment> list;

    public SmartRefreshLayout refreshLayout;

    /**
     * Position of the last selected page; starts at 0 because the pager opens on its first page.
     */
    private int fragmentIndex;

    public GridLayout gridLayout;

    private static final float BANNER_RATIO = 0.37037036F;
    /**
     * Column count of the shortcut grid, used to split the screen width between entries.
     */
    private static final int gridColumn = 5;


    public TabServiceProxyview(TabServiceFragment tabServiceFragment) {
        this.tabServiceFragment = tabServiceFragment;
        tabServiceViewModel = new ViewModelProvider(tabServiceFragment).get(TabServiceViewModel.class);
    }

    private Activity getActivity(){
        return tabServiceFragment.getActivity();
    }

    @Override
    public void initView(View view) {
        // Observers are attached first, so the inflateTab and getBannerList calls that follow have
        // listeners for their results.
        observer();
        initTabs();
        initSearch();
        initNews();
        getNewsCount();
        initBanner();
        initTabLayout();
        initRefreshLayout();
    }

    private void initRefreshLayout() {
        refreshLayout.setOnRefreshLoadmoreListener(this);
    }

    private void initTabLayout() {

        // Converts 250 px to dp for the indicator width.
        tabLayout.setSelectedTabIndicatorWidth(DensityUtil.px2dp(getActivity(), 250));
        list = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        titles.add(getActivity().getString(R.string.my_cme_class));
        titles.add(getActivity().getString(R.string.my_direct_dynamic));
        titles.add(getActivity().getString(R.string.my_calendar));
        titles.add(getActivity().getString(R.string.my_investment_class));
        list.add(SchoolFragment.newInstance("1"));
        list.add(InformationFragment.newInstance("21"));
        list.add(TradeCalendarFragment.newInstance());
        list.add(SchoolFragment.newInstance("2"));
        viewPager.setAdapter(new ViewPagerAdapter(tabServiceFragment.getChildFragmentManager(), list, titles));
        tabLayout.setupWithViewPager(viewPager);
        // A limit equal to the page count (4) keeps every page alive instead of destroying
        // off-screen ones.
        viewPager.setOffscreenPageLimit(titles.size());


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                fragmentIndex = i;
                // Page 2, the calendar, turns off both gestures; onRefresh and onLoadmore have no
                // case for it either.
                if (fragmentIndex == 2) {
                    refreshLayout.setEnableLoadmore(false);
                    refreshLayout.setEnableRefresh(false);
                } else {
                    refreshLayout.setEnableLoadmore(true);
                    refreshLayout.setEnableRefresh(true);
                }
                if (i == 0) {
                    FirebaseAnalyticsInstance.logEvent("c_news_cme_school");
                } else if (i == 1) {
                    FirebaseAnalyticsInstance.logEvent("c_news_investment_column");
                } else if (i == 2) {
                    FirebaseAnalyticsInstance.logEvent("c_news_calendar");
                } else if (i == 3) {
                    FirebaseAnalyticsInstance.logEvent("c_news_invest_school");
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Applies any page request that arrived before the pager was built.
        setViewPagerCurrent(index);
    }

    private void initBanner() {
        LinearLayout.LayoutParams bannerLayoutParams = (LinearLayout.LayoutParams) bannerRoom.getLayoutParams();
        // Width is the window width minus 15 dp on each side, and height follows BANNER_RATIO. On
        // a 1080 px window at density 3, the width is 1080 - 90 = 990 px and the height is
        // (int)(990 * 0.37037036) = 366 px.
        int width = DensityUtil.getWindowWidth(getActivity()) - DensityUtil.dp2px(getActivity(), 15 * 2);
        bannerLayoutParams.width = width;
        bannerLayoutParams.height = (int) (width * BANNER_RATIO);
        bannerRoom.setLayoutParams(bannerLayoutParams);
        // The result arrives through the banner observer registered in observer().
        tabServiceViewModel.getBannerList();
    }

    private void initNews() {
        ivNews.setOnClickListener(view -> {
            ARouter.getInstance().build("/shell/NewsActivity").navigation();
        });
    }

    private void initSearch() {

        ivSearch.setOnClickListener(view -> {
            ARouter.getInstance().build("/search/SearchActivity").navigation();
        });
    }


    private void observer() {
        tabServiceViewModel.getTabServiceTabLiveData().observe(tabServiceFragment, new Observer<List<TabServiceConfigModel>>() {
            @Override
            public void onChanged(List<TabServiceConfigModel> tabServiceConfigModels) {
                if (tabServiceConfigModels != null) {
                    // When securitiesLoan is off, only the entry at index 5 is checked and hidden
                    // if it is the margin center, so the list needs at least six entries in that
                    // case.
                    if (!AccessConfig.securitiesLoan) {//关闭融资融券入口
                        TabServiceConfigModel tabServiceConfigModel = tabServiceConfigModels.get(5);
                        if(TextUtils.equals(tabServiceConfigModel.tabType,"trade_type_margin_center")){
                            tabServiceConfigModel.show = false;
                        }
                    }
                    // Each emission appends one view to the grid for every entry whose show flag
                    // is set.
                    for (TabServiceConfigModel tabServiceConfigModel : tabServiceConfigModels) {
                        if (tabServiceConfigModel.show) {
                            gridLayout.addView(createTab(tabServiceConfigModel));
                        }
                    }
                }
            }
        });

        tabServiceViewModel.getBannerBeanLiveData().observe(tabServiceFragment, new Observer<List<BannerBean>>() {
            @Override
            public void onChanged(List<BannerBean> bannerBeans) {
                // A null list shows the placeholder; any non-null list, even an empty one, goes to
                // showBanner.
                if (bannerBeans != null) {
                    showBanner(bannerBeans);
                } else {
                    showPlaceHolder();
                }
            }
        });
    }

    /**
     * Indicator dots and looping are turned on only when there is more than one banner, and each
     * page gets a fresh BannerViewHolder from the factory.
     */
    private void showBanner(List<BannerBean> bannerBeans) {
        showBanner();
        //设置是否显示小圆点
        bannerView.setIndicatorVisible(bannerBeans.size() > 1 ? true : false);
        //设置数据
        bannerView.setPages(bannerBeans, () -> new BannerViewHolder());

        //设置是否轮播
        bannerView.setCanLoop(bannerBeans.size() > 1 ? true : false);
        //开始轮播
        bannerView.start();
    }

    private void showBanner() {
        bannerView.setVisibility(View.VISIBLE);
        defaultPlaceholder.setVisibility(View.GONE);
    }

    private void showPlaceHolder() {
        bannerView.setVisibility(View.GONE);
        defaultPlaceholder.setVisibility(View.VISIBLE);
    }

    private View createTab(TabServiceConfigModel tabServiceConfigModel) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_pager_single_tab, null);
        TextView textView = view.findViewById(R.id.view_pager_single_tab_text);
        ImageView imageView = view.findViewById(R.id.view_pager_single_tab_iv);
        LinearLayout linearLayout = view.findViewById(R.id.view_pager_single_tab_root);

        // Cell width is (window width - 20 dp) / 5. On a 1080 px window at density 3, that gives
        // (1080 - 60) / 5 = 204 px.
        int width = (DensityUtil.getWindowWidth(getActivity()) - DensityUtil.dp2px(20f))/gridColumn;

        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(width , ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setText(StringUtils.getString(getActivity(), tabServiceConfigModel.tabName));
        imageView.setImageDrawable(StringUtils.getImage(getActivity(), tabServiceConfigModel.res));
        linearLayout.setOnClickListener(v -> {

            // The event name is "c_service_" followed by the string getEnglishString returns for
            // the tab name.
            String enStr = StringUtils.getEnglishString(getActivity(),tabServiceConfigModel.tabName);
            FirebaseAnalyticsInstance.logEvent("c_service_"+enStr);

            AccessJumper.innerJumpBySchema(getActivity(),tabServiceConfigModel.clickUrl);
        });
        return view;
    }



    private void initTabs() {
        tabServiceViewModel.inflateTab();
    }

    public void getNewsCount() {
        // Counts the stored notification rows, passing null to getDataCount, and hides the badge
        // when the count is zero.
        int count = AccessDbManager.create(NotificationDao.class).getDataCount(null);
        newCounts.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Stores the event as pending and applies it only when it names a page and both the pager and
     * the tab layout are set. For the calendar page, selectDate is handed over, and
     * showPendingDate runs at once if the fragment is visible. The pager then switches pages and
     * the pending request is cleared.
     */
    public void setViewPagerCurrent(HomeTabChangeOptionEvent event) {
        index = event;
        if (event.tabServiceIndex != -1 && null != viewPager && null != tabLayout) {
            Fragment fragment = list.get(index.tabServiceIndex);//获取Fragment
            if (fragment instanceof TradeCalendarFragment) {
                TradeCalendarFragment calendarFragment = (TradeCalendarFragment) fragment;
                if (calendarFragment.isVisible()) {
                    calendarFragment.selectDate = index.selectDate;
                    calendarFragment.showPendingDate();
                } else {
                    calendarFragment.selectDate = index.selectDate;
                }
            }
            viewPager.setCurrentItem(index.tabServiceIndex);
            index = new HomeTabChangeOptionEvent(-1, -1);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // There is no case for page 2, so a load-more there does nothing.
        switch (fragmentIndex) {
            case 0:
                ((SchoolFragment) list.get(0)).onLoadmore();
                break;
            case 1:
                ((InformationFragment) list.get(1)).onLoadmore();
                break;
            case 3:
                ((SchoolFragment) list.get(3)).onLoadmore();
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Banners reload on every refresh, whatever the page, before the selected page refreshes
        // its own content.
        tabServiceViewModel.getBannerList();
        switch (fragmentIndex) {
            case 0:
                ((SchoolFragment) list.get(0)).onRefresh();
                break;
            case 1:
                ((InformationFragment) list.get(1)).onRefresh();
                break;
            case 3:
                ((SchoolFragment) list.get(3)).onRefresh();
                break;
        }
    }
}
