/*
 * Hosts a four-page screen: a MarginCenterTabFragment followed by three MarginCenterListFragment
 * pages created with "guadan", "weituo" and "chengjiao", paged by a NoScrollViewPager and labelled
 * by a TabLayout. onCreate binds the views and builds the pages, and passes an optional
 * "operation" intent extra to the first page. From onResume until onDestroy the activity observes
 * the trader data feed and its floating-profit source. Each TraderTag update is reposted as a
 * Message whose what is the tag's mType, and MarginHandler maps that type to a refresh of one or
 * two pages. scrollToPage selects a page by its operation string.
 */
package com.drateren.newmtrader.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalverix.android.common.adapter.MarketsViewPagerAdapter;
import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.view.NoScrollViewPager;
import com.dalverix.android.common.view.tablayout.TabLayout;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.fragment.MarginCenterListFragment;
import com.drateren.newmtrader.fragment.MarginCenterTabFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

@com.alibaba.android.arouter.facade.annotation.Route(path = "/shell/MarginCenterActivity")
public class MarginCenterActivity extends BaseActivity implements Observer {

    private ImageView ivBack;
    private TextView title;

    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;


    private MarginCenterTabFragment centerTabFragment;  //我的融渠
    private MarginCenterListFragment suspendFragment;   //挂单列表
    private MarginCenterListFragment delegateFragment;  //委托列表
    private MarginCenterListFragment dealFragment;  //成交列表

    private List<BaseFragment> fragmentList;

    /**
     * Created in initView on the thread that runs onCreate, so its messages are handled on that
     * thread's looper rather than on whichever thread calls update.
     */
    private MarginHandler handler;
    /**
     * Index i names page i of fragmentList, so this order must match the order in which initView
     * adds the fragments; scrollToPage relies on it.
     */
    private final String[] PAGE_TYPES = new String[]{"fill_heji", "guadan", "weituo", "chengjiao"};

    @Override
    protected int layoutId() {

        return R.layout.activity_margin_center;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindView();
        initView();
    }

    private void initView() {

        // Must exist before onResume registers the observers, because update sends every message
        // through it.
        handler = new MarginHandler(this);

        ivBack.setOnClickListener(view -> finish());
        title.setText(getString(R.string.margin_center_wode_rongqu));

        centerTabFragment = new MarginCenterTabFragment();
        suspendFragment = MarginCenterListFragment.getInstance("guadan");
        delegateFragment = MarginCenterListFragment.getInstance("weituo");
        dealFragment = MarginCenterListFragment.getInstance("chengjiao");

        //把传入的操作类型交给第一个fragment
        String operation = getIntent().getStringExtra("operation");
        // Only a non-empty extra is passed on; a missing or empty one leaves the first page
        // without arguments.
        if (!TextUtils.isEmpty(operation)) {
            Bundle bundle = new Bundle();
            bundle.putString("operation", operation);
            centerTabFragment.setArguments(bundle);
        }


        // The order of these adds fixes each page index: 0 centerTabFragment, 1 suspendFragment, 2
        // delegateFragment, 3 dealFragment.
        fragmentList = new ArrayList<>();
        fragmentList.add(centerTabFragment);
        fragmentList.add(suspendFragment);
        fragmentList.add(delegateFragment);
        fragmentList.add(dealFragment);

        MarketsViewPagerAdapter adapter = new MarketsViewPagerAdapter(getSupportFragmentManager(), fragmentList);

        viewPager.setAdapter(adapter);
        // With four pages, a limit of 4 keeps every created page retained while any other page is
        // shown.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.addTab(tabLayout.newTab(), true);
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setIndicatorWidthWrapContent(true);  //设置下划线跟内容一样长
        // Titles are set by index after setupWithViewPager, and requireNonNull throws if no tab
        // exists at that index.
        Objects.requireNonNull(tabLayout.getTabAt(0)).setText(getString(R.string.tradelistset_text8));
        Objects.requireNonNull(tabLayout.getTabAt(1)).setText(getString(R.string.tradelistset_text10));
        Objects.requireNonNull(tabLayout.getTabAt(2)).setText(getString(R.string.tradelistset_text11));
        Objects.requireNonNull(tabLayout.getTabAt(3)).setText(getString(R.string.tradelistset_text12));
        viewPager.setCanScroll(true);
        viewPager.setCurrentItem(0);
    }

    private void bindView() {

        ivBack = (ImageView) findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title = (TextView) findViewById(com.dalverix.android.search.R.id.tv_actionbar_title);
        tabLayout = findViewById(R.id.activity_margin_activity_tab);
        viewPager = findViewById(R.id.activity_margin_activity_viewpager);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //注册交易数据和浮动盈亏的观察者
        StockTraderDataFeedFactory.getInstances(this).addObserver(this);
        StockTraderDataFeedFactory.getInstances(this).getFloatingProfit().addObserver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Both registrations made in onResume are undone only here, so updates keep arriving while
        // the activity is paused.
        StockTraderDataFeedFactory.getInstances(this).deleteObserver(this);
        StockTraderDataFeedFactory.getInstances(this).getFloatingProfit().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        try {
            // Any argument that is not a TraderTag, null included, is ignored, and an exception
            // thrown while posting is printed and does not reach the notifying code.
            if (arg instanceof TraderTag) {
                TraderTag traderTag = (TraderTag) arg;
                if (traderTag == null) return;
                Message msg = Message.obtain();
                msg.what = traderTag.mType;
                handler.sendMessage(msg); //不在子线程里面刷新，这里集中处理数据
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 静态handler类
     */
    private static class MarginHandler extends Handler {

        /**
         * Holds the activity weakly so queued messages do not keep a finished activity reachable;
         * handleMessage returns early once the reference is cleared.
         */
        private WeakReference<MarginCenterActivity> activityRef;

        public MarginHandler(MarginCenterActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            MarginCenterActivity activity = activityRef.get();
            int type = msg.what;
            if (activity == null) return;


            // Types not listed are ignored. For example, 613 calls
            // suspendFragment.refreshSuspendList and then falls through to
            // delegateFragment.refreshDelegateList, while 620 refreshes only the delegate list.
            switch (type) {
                case 618:
                case 614:
                    //刷新第一个fragment数据
                    if (activity.centerTabFragment != null) {
                        activity.centerTabFragment.refreshData();
                    }
                    break;


                case 613:
                case 616:
                case 619:
                    //刷新第二个fragment列表，再继续刷新第三个
                    if (activity.suspendFragment != null) {
                        activity.suspendFragment.refreshSuspendList();
                    }
                    // fall through

                case 620:
                    //刷新第三个fragment列表
                    if (activity.delegateFragment != null) {
                        activity.delegateFragment.refreshDelegateList();
                    }
                    break;

                case 615:
                case 617:
                    //刷新第四个fragment列表
                    if (activity.dealFragment != null) {
                        activity.dealFragment.refreshDealedList();
                    }
                    break;
            }

        }
    }

    public void scrollToPage(String operation) {

        // TextUtils.equals accepts null, so a null or unknown operation matches nothing and leaves
        // the current page. "weituo" matches index 2 and shows delegateFragment.
        for (int i = 0; i < PAGE_TYPES.length; i++) {
            if (TextUtils.equals(operation, PAGE_TYPES[i])) {
                viewPager.setCurrentItem(i);
                break;
            }

        }


    }
}
