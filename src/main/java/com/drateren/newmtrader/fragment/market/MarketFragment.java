/*
 * Shows seven market tabs, one futures page and six stock-list pages, in a view pager linked to a
 * tab layout, in an order read from shared preferences. initViews builds the page list and tab
 * names through fragmentSort, gives that list to the adapter, titles the tabs, then restores the
 * page index that onPause saved. Global.CURRENT_MARKET_INDEX is shared state: it is set on page
 * selection and saved on pause. A tab-sort event with flag 100 rebuilds the list and titles and
 * reselects the previously shown tab by its display name; flag 200 reloads and reshows the current
 * page.
 */
package com.drateren.newmtrader.fragment.market;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.dalverix.android.common.adapter.MarketsViewPagerAdapter;
import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.base.Constant;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.event.TabSortOrderEvent;
import com.dalverix.android.common.firebase_analytics.FirebaseAnalyticsInstance;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.view.NoScrollViewPager;
import com.dalverix.android.common.view.tablayout.TabLayout;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.MarketTabSortActivity;
import com.drateren.newmtrader.fragment.market.markets.MarketFuturesFragment;
import com.drateren.newmtrader.fragment.market.markets.MarketListFragment;
import com.drateren.newmtrader.model.MarketFragmentModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 行情
 */
public class MarketFragment extends BaseFragment {

    private ImageView ivTabmenu;
    private TabLayout tlInfoType;
    MarketsViewPagerAdapter adapter;
    private NoScrollViewPager vpMarkets;
    private LinearLayout llTab;
    /**
     * Holds a display name rather than an index, because a reorder moves pages to new positions
     * while the name still identifies the same market.
     */
    private String currentTabName;//记录当前显示的tab名称 用于排序完成后刷新数据使用
    /**
     * Index is the tab position, so tabNameArr[i] titles page i; the size of seven matches the
     * seven tabs added in initViews.
     */
    private String[] tabNameArr = new String[7];//显示名称
    /**
     * Used for analytics event names and passed to list pages, so these values do not depend on
     * the display language.
     */
    private String[] tabNameArrEn = new String[7];//英文

    private MarketFragmentModel marketFragmentModel;
    /**
     * Filled by mapped position from the saved order, then copied in index order into
     * fragmentList.
     */
    private BaseFragment[] fragmentArray = new BaseFragment[7];

    /**
     * The same list instance is handed to the adapter, so when fragmentSort clears and refills it,
     * the adapter serves the new pages after notifyDataSetChanged.
     */
    private List<BaseFragment> fragmentList;
    /**
     * onActivityResult only delegates to super; a new order is applied when the tab-sort event
     * arrives.
     */
    private final int MARKET_TABSORT_CODE = 1;

    public static MarketFragment newInstance() {
        return new MarketFragment();
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_market;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindView(view);
        initViews();
    }

    private void initViews() {
        marketFragmentModel = new MarketFragmentModel(getActivity());
        fragmentList = new ArrayList<>(7);
        // Must run before the adapter is created and before tab titles are set, since both read
        // fragmentList and tabNameArr.
        fragmentSort(-1, -1);

        adapter = new MarketsViewPagerAdapter(getChildFragmentManager(), fragmentList);
        vpMarkets.setAdapter(adapter);
        // A limit of seven keeps every page alive, so switching tabs never tears down a market
        // page.
        vpMarkets.setOffscreenPageLimit(7);
        vpMarkets.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Written here and saved by onPause, so the selected market survives leaving the
                // screen.
                Global.CURRENT_MARKET_INDEX = position;
                currentTabName = tabNameArr[position];

                // Built from the English name, e.g. "c_q_m_" followed by the futures tab's English
                // name, so the event is the same in every language.
                FirebaseAnalyticsInstance.logEvent("c_q_m_" + tabNameArrEn[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Read before setCurrentItem below; on a first run with nothing saved it defaults to page
        // 0.
        Global.CURRENT_MARKET_INDEX = (int) SharePrefUtil.get(getActivity(), "current_market_index", 0);

        tlInfoType.setScrollableTabMinWidth();
        // Seven tabs to match the seven pages, the first marked selected.
        tlInfoType.addTab(tlInfoType.newTab(), true);
        tlInfoType.addTab(tlInfoType.newTab());
        tlInfoType.addTab(tlInfoType.newTab());
        tlInfoType.addTab(tlInfoType.newTab());
        tlInfoType.addTab(tlInfoType.newTab());
        tlInfoType.addTab(tlInfoType.newTab());
        tlInfoType.addTab(tlInfoType.newTab());

        tlInfoType.setupWithViewPager(vpMarkets);
        tlInfoType.setIndicatorWidthWrapContent(true);
        // Titles come from tabNameArr in page order, so they follow the saved sort.
        tlInfoType.getTabAt(0).setText(tabNameArr[0]);
        tlInfoType.getTabAt(1).setText(tabNameArr[1]);
        tlInfoType.getTabAt(2).setText(tabNameArr[2]);

        tlInfoType.getTabAt(3).setText(tabNameArr[3]);
        tlInfoType.getTabAt(4).setText(tabNameArr[4]);
        tlInfoType.getTabAt(5).setText(tabNameArr[5]);
        tlInfoType.getTabAt(6).setText(tabNameArr[6]);

        vpMarkets.setCanScroll(true);
        vpMarkets.setCurrentItem(Global.CURRENT_MARKET_INDEX);
        // Seeds the name lookup used after a reorder, in case no page-selected callback runs for
        // the restored index.
        currentTabName = tabNameArr[Global.CURRENT_MARKET_INDEX];
    }


    /**
     * Only the tab menu icon is handled; it opens the sort screen with MARKET_TABSORT_CODE.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_tab_menu:
                startActivityForResult(new Intent(getActivity(), MarketTabSortActivity.class), MARKET_TABSORT_CODE);
                break;
        }
    }

    /**
     * When the base class reports that it loaded, only the visible child page is told to show, not
     * its off-screen siblings.
     */
    @Override
    protected boolean lazyLoad() {
        boolean init = super.lazyLoad();
        if (init) {
            if (adapter != null) ((BaseFragment) adapter.getItem(vpMarkets.getCurrentItem())).onShow();
        }
        return init;
    }

    @Override
    public void onHide() {
        super.onHide();
        // Forwards the hide to the visible child page only while isPause is not set.
        if (!isPause) {
            if (adapter != null) ((BaseFragment) adapter.getItem(vpMarkets.getCurrentItem())).onHide();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    public int getCurrentPageItem() {
        // One-based for callers: page index 2 returns 3, and 0 means the pager is not bound yet.
        return vpMarkets != null ? vpMarkets.getCurrentItem() + 1 : 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * 从sp中读取tab的排序，重建fragment列表和tab名称
     */
    private void fragmentSort(int from, int to) {
        // An empty or missing value selects the fixed default order below.
        String savedSort = (String) SharePrefUtil.get(GlobalBaseApp.getInstance(), "fragment_sort", "");
        fragmentList.clear();
        if (!CommonUtils.isEmpty(savedSort)) {

            // Each comma-separated key maps to its position; for example, if Constant.FRAGMENT_US
            // is the third key, the US page, its English name and its title all go to index 2.
            // Every one of the seven Constant keys must appear, because each map lookup is unboxed
            // to an array index.
            String[] saveArr = savedSort.split(",");
            for (int i = 0; i < saveArr.length; i++) {
                // The map is global, so entries from earlier calls stay until a key is written
                // again.
                Global.fragmentSortMap.put(saveArr[i], i);
            }
            // English names are filled first because the list pages below receive their English
            // name when they are created.
            tabNameArrEn[Global.fragmentSortMap.get(Constant.FRAGMENT_FUTURE)]=StringUtils.getEnglishString(getContext(),R.string.text_qihuo);
            tabNameArrEn[Global.fragmentSortMap.get(Constant.FRAGMENT_HK)]=StringUtils.getEnglishString(getContext(),R.string.text_ganggu);
            tabNameArrEn[Global.fragmentSortMap.get(Constant.FRAGMENT_US)]=StringUtils.getEnglishString(getContext(),R.string.text_meigu);
            tabNameArrEn[Global.fragmentSortMap.get(Constant.FRAGMENT_KR)]=StringUtils.getEnglishString(getContext(),R.string.text_hangu);
            tabNameArrEn[Global.fragmentSortMap.get(Constant.FRAGMENT_SG)]=StringUtils.getEnglishString(getContext(),R.string.text_xingu);
            tabNameArrEn[Global.fragmentSortMap.get(Constant.FRAGMENT_HU)]=StringUtils.getEnglishString(getContext(),R.string.text_hugutong);
            tabNameArrEn[Global.fragmentSortMap.get(Constant.FRAGMENT_SHEN)]=StringUtils.getEnglishString(getContext(),R.string.text_shengutong);
            fragmentArray[Global.fragmentSortMap.get(Constant.FRAGMENT_FUTURE)] = MarketFuturesFragment.newInstance();
            fragmentArray[Global.fragmentSortMap.get(Constant.FRAGMENT_HK)] = MarketListFragment.getInstance("hk_stock",tabNameArrEn[Global.fragmentSortMap.get(Constant.FRAGMENT_HK)]);
            fragmentArray[Global.fragmentSortMap.get(Constant.FRAGMENT_US)] = MarketListFragment.getInstance("us_stock",tabNameArrEn[Global.fragmentSortMap.get(Constant.FRAGMENT_US)]);
            fragmentArray[Global.fragmentSortMap.get(Constant.FRAGMENT_KR)] = MarketListFragment.getInstance("kr_stock",tabNameArrEn[Global.fragmentSortMap.get(Constant.FRAGMENT_KR)]);
            fragmentArray[Global.fragmentSortMap.get(Constant.FRAGMENT_SG)] = MarketListFragment.getInstance("sg_stock",tabNameArrEn[Global.fragmentSortMap.get(Constant.FRAGMENT_SG)]);
            fragmentArray[Global.fragmentSortMap.get(Constant.FRAGMENT_HU)] = MarketListFragment.getInstance("hu_stock",tabNameArrEn[Global.fragmentSortMap.get(Constant.FRAGMENT_HU)]);
            fragmentArray[Global.fragmentSortMap.get(Constant.FRAGMENT_SHEN)] = MarketListFragment.getInstance("shen_stock",tabNameArrEn[Global.fragmentSortMap.get(Constant.FRAGMENT_SHEN)]);
            // Copies pages in index order, so list position equals saved position.
            for (int i = 0; i < fragmentArray.length; i++) {
                fragmentList.add(fragmentArray[i]);
            }
            // Display names are stored at the same mapped indices as their pages.
            tabNameArr[Global.fragmentSortMap.get(Constant.FRAGMENT_FUTURE)] = getString(R.string.text_qihuo);
            tabNameArr[Global.fragmentSortMap.get(Constant.FRAGMENT_HK)] = getString(R.string.text_ganggu);
            tabNameArr[Global.fragmentSortMap.get(Constant.FRAGMENT_US)] = getString(R.string.text_meigu);
            tabNameArr[Global.fragmentSortMap.get(Constant.FRAGMENT_KR)] = getString(R.string.text_hangu);
            tabNameArr[Global.fragmentSortMap.get(Constant.FRAGMENT_SG)] = getString(R.string.text_xingu);
            tabNameArr[Global.fragmentSortMap.get(Constant.FRAGMENT_HU)] = getString(R.string.text_hugutong);
            tabNameArr[Global.fragmentSortMap.get(Constant.FRAGMENT_SHEN)] = getString(R.string.text_shengutong);
        } else {
            // Default order: futures, HK, US, KR, SG, HU, SHEN, with every array using the same
            // index per market.
            tabNameArrEn[0] = StringUtils.getEnglishString(getContext(),R.string.text_qihuo);
            tabNameArrEn[1] = StringUtils.getEnglishString(getContext(),R.string.text_ganggu);
            tabNameArrEn[2] = StringUtils.getEnglishString(getContext(),R.string.text_meigu);
            tabNameArrEn[3] = StringUtils.getEnglishString(getContext(),R.string.text_hangu);
            tabNameArrEn[4] = StringUtils.getEnglishString(getContext(),R.string.text_xingu);
            tabNameArrEn[5] = StringUtils.getEnglishString(getContext(),R.string.text_hugutong);
            tabNameArrEn[6] = StringUtils.getEnglishString(getContext(),R.string.text_shengutong);
            fragmentList.add(MarketFuturesFragment.newInstance());
            fragmentList.add(MarketListFragment.getInstance("hk_stock", tabNameArrEn[1]));
            fragmentList.add(MarketListFragment.getInstance("us_stock", tabNameArrEn[2]));
            fragmentList.add(MarketListFragment.getInstance("kr_stock", tabNameArrEn[3]));
            fragmentList.add(MarketListFragment.getInstance("sg_stock", tabNameArrEn[4]));
            fragmentList.add(MarketListFragment.getInstance("hu_stock", tabNameArrEn[5]));
            fragmentList.add(MarketListFragment.getInstance("shen_stock", tabNameArrEn[6]));
            tabNameArr[0] = getString(R.string.text_qihuo);
            tabNameArr[1] = getString(R.string.text_ganggu);
            tabNameArr[2] = getString(R.string.text_meigu);
            tabNameArr[3] = getString(R.string.text_hangu);
            tabNameArr[4] = getString(R.string.text_xingu);
            tabNameArr[5] = getString(R.string.text_hugutong);
            tabNameArr[6] = getString(R.string.text_shengutong);
        }
    }

    /**
     * Any flag other than 100 or 200 is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventOnMainThread(TabSortOrderEvent tabSortEvent) {
        // Flag 100 means the order changed and all seven tab titles must be rewritten.
        if (100 == tabSortEvent.flag) {
            fragmentSort(tabSortEvent.from, tabSortEvent.to);
            // The adapter already holds the refilled list, so this notification is enough to swap
            // in the new pages.
            adapter.notifyDataSetChanged();
            tlInfoType.getTabAt(0).setText(tabNameArr[0]);
            tlInfoType.getTabAt(1).setText(tabNameArr[1]);
            tlInfoType.getTabAt(2).setText(tabNameArr[2]);
            tlInfoType.getTabAt(3).setText(tabNameArr[3]);
            tlInfoType.getTabAt(4).setText(tabNameArr[4]);
            tlInfoType.getTabAt(5).setText(tabNameArr[5]);
            tlInfoType.getTabAt(6).setText(tabNameArr[6]);

            // Finds the tab shown before the reorder under its new index; e.g. if US moved from 2
            // to 0, it selects 0.
            for (int i = 0; i < tabNameArr.length; i++) {
                if (TextUtils.equals(currentTabName, tabNameArr[i])) {
                    vpMarkets.setCurrentItem(i, true);
                }
            }
        } else if (200 == tabSortEvent.flag) {
            // Flag 200 reloads the visible page's data and then shows it again.
            if (adapter != null) {
                ((BaseFragment) adapter.getItem(vpMarkets.getCurrentItem())).onLoadData();
                ((BaseFragment) adapter.getItem(vpMarkets.getCurrentItem())).onShow();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Read back in initViews the next time the views are built.
        SharePrefUtil.put(getActivity(), "current_market_index", Global.CURRENT_MARKET_INDEX);
    }

    private void bindView(View view) {
        vpMarkets = (NoScrollViewPager) view.findViewById(R.id.vp_markets);
        ivTabmenu = (ImageView) view.findViewById(R.id.iv_tab_menu);
        tlInfoType = (TabLayout) view.findViewById(R.id.tl_info_type);
        llTab = (LinearLayout) view.findViewById(R.id.ll_tab);

        // The click listener is attached through mIvTabmenu, which looks up the same id as
        // ivTabmenu.
        mIvTabmenu = view.findViewById(R.id.iv_tab_menu);

        mIvTabmenu.setOnClickListener(view1 -> onViewClicked(view1));
    }

    private View mIvTabmenu;

}
