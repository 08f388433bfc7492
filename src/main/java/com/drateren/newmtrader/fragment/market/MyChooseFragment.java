/*
 * Keeps a six-tab bar (all, futures, HK, US, KR, SG) and a ViewPager in step with each other, and
 * mirrors the chosen index into the shared static Global.searchSortFlag. A tab click goes through
 * onViewClicked to jumpTo, which updates the bar and then moves the pager. A swipe reaches the
 * same selected method through the page change listener. bindView must run before initViews, which
 * is run again on every onLoadData. lazyLoad and onHide pass the fragment's visibility on to the
 * child fragment of the current page only.
 */
package com.drateren.newmtrader.fragment.market;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.base.Global;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.adapter.MyChooseViewPagerAdapter;

/**
 * 描述:商品行情自选
 */
public class MyChooseFragment extends BaseFragment {

    /**
     * Each tab has three bound views: a TextView whose selected state marks the label, an
     * underline View shown only for the chosen tab, and a RelativeLayout container that takes the
     * click.
     */
    private TextView tvAll;

    private View viewTablineAll;

    private RelativeLayout rlAll;

    private TextView tvFutures;

    private View viewTablineFutures;

    private RelativeLayout rlFutures;

    private TextView tvUs;

    private View viewTablineUs;

    private RelativeLayout rlUs;

    private TextView tvHk;

    private View viewTablineHk;

    private RelativeLayout rlHk;

    private TextView tvKr;

    private View viewTablineKr;

    private RelativeLayout rlKr;

    private LinearLayout llTabparent;

    private ViewPager vpMyChoose;

    private TextView tvSg;

    private View viewTablineSg;

    private RelativeLayout rlSg;

    public static MyChooseFragment newInstance() {
        return new MyChooseFragment();
    }

    /**
     * Replaced by each initViews run; lazyLoad and onHide read it to reach the current page's
     * child fragment, and both skip that step while it is still null.
     */
    public MyChooseViewPagerAdapter adapter;

    /**
     * Kept in a field so the next initViews run can detach it before it attaches a new one.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindView has to come first, because initViews uses vpMyChoose and the tab views that
        // bindView looks up.
        bindView(view);
        initViews();
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        initViews();
    }

    /**
     * Runs from both onViewCreated and onLoadData. Each run returns the tab bar to index 0, builds
     * a new adapter on the child fragment manager and replaces the page change listener.
     */
    private void initViews() {

        // Resets the bar and Global.searchSortFlag to index 0 to match the new adapter, which
        // starts on page 0.
        selected(0);

        adapter = new MyChooseViewPagerAdapter(getChildFragmentManager());
        vpMyChoose.setAdapter(adapter);
        // With a limit of 1 the pager keeps one page on each side of the current one alive.
        vpMyChoose.setOffscreenPageLimit(1);
        // Removing the old listener keeps exactly one attached; without it, each onLoadData would
        // add another and every swipe would run selected once per listener.
        if (pageChangeListener != null) {
            vpMyChoose.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        vpMyChoose.addOnPageChangeListener(pageChangeListener);


        vpMyChoose.setOnTouchListener(new View.OnTouchListener() {
            // 处理滑动冲突
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //注意查阅文档，getAction有关于多触点的api，要取得单点击事件，使用 int action = event.getActionMasked();
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    v.getParent().requestDisallowInterceptTouchEvent(true); // 如果是滑动，使其不允许自带事件传递模式
                }
                // Returning false leaves the event to the ViewPager's own touch handling, so
                // swiping still works.
                return false;
            }
        });
    }

    private View mRlAll;

    private View mRlFutures;

    private View mRlUs;

    private View mRlHk;

    private View mRlKr;

    private View mRlSg;

    private void bindView(View bindSource) {
        tvAll = bindSource.findViewById(R.id.tv_all);
        viewTablineAll = bindSource.findViewById(R.id.view_tabline_all);
        rlAll = bindSource.findViewById(R.id.rl_all);
        tvFutures = bindSource.findViewById(R.id.tv_futures);
        viewTablineFutures = bindSource.findViewById(R.id.view_tabline_futures);
        rlFutures = bindSource.findViewById(R.id.rl_futures);
        tvUs = bindSource.findViewById(R.id.tv_us);
        viewTablineUs = bindSource.findViewById(R.id.view_tabline_us);
        rlUs = bindSource.findViewById(R.id.rl_us);
        tvHk = bindSource.findViewById(R.id.tv_hk);
        viewTablineHk = bindSource.findViewById(R.id.view_tabline_hk);
        rlHk = bindSource.findViewById(R.id.rl_hk);
        tvKr = bindSource.findViewById(R.id.tv_kr);
        viewTablineKr = bindSource.findViewById(R.id.view_tabline_kr);
        rlKr = bindSource.findViewById(R.id.rl_kr);
        llTabparent = bindSource.findViewById(R.id.ll_tabparent);
        vpMyChoose = bindSource.findViewById(R.id.vp_my_choose);
        tvSg = bindSource.findViewById(R.id.tv_sg);
        viewTablineSg = bindSource.findViewById(R.id.view_tabline_sg);
        rlSg = bindSource.findViewById(R.id.rl_sg);

        // These look up the same containers as rlAll and the others above and send all six clicks
        // through onViewClicked.
        mRlAll = bindSource.findViewById(R.id.rl_all);
        mRlAll.setOnClickListener(view -> onViewClicked(view));
        mRlFutures = bindSource.findViewById(R.id.rl_futures);
        mRlFutures.setOnClickListener(view -> onViewClicked(view));
        mRlUs = bindSource.findViewById(R.id.rl_us);
        mRlUs.setOnClickListener(view -> onViewClicked(view));
        mRlHk = bindSource.findViewById(R.id.rl_hk);
        mRlHk.setOnClickListener(view -> onViewClicked(view));
        mRlKr = bindSource.findViewById(R.id.rl_kr);
        mRlKr.setOnClickListener(view -> onViewClicked(view));
        mRlSg = bindSource.findViewById(R.id.rl_sg);
        mRlSg.setOnClickListener(view -> onViewClicked(view));
    }

    /**
     * Maps each container id to a page index: all 0, futures 1, hk 2, us 3, kr 4, sg 5, the same
     * order selected uses. Ids not in the list do nothing.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_all: {
                jumpTo(0);
                break;
            }
            case R.id.rl_futures: {
                jumpTo(1);
                break;
            }
            case R.id.rl_hk: {
                jumpTo(2);
                break;
            }
            case R.id.rl_us: {
                jumpTo(3);
                break;
            }
            case R.id.rl_kr: {
                jumpTo(4);
                break;
            }
            case R.id.rl_sg: {
                jumpTo(5);
                break;
            }
            default:
                break;
        }
    }

    /**
     * selected is called directly because setCurrentItem on the page already shown fires no
     * onPageSelected. When the page does change, the listener calls selected again with the same
     * index, which leaves the same state.
     */
    private void jumpTo(int index) {
        selected(index);
        vpMyChoose.setCurrentItem(index);
    }

    /**
     * Clears all six tabs, so selected can then mark just one of them.
     */
    private void resetSelected() {
        viewTablineAll.setVisibility(View.INVISIBLE);
        viewTablineFutures.setVisibility(View.INVISIBLE);
        viewTablineHk.setVisibility(View.INVISIBLE);
        viewTablineUs.setVisibility(View.INVISIBLE);
        viewTablineKr.setVisibility(View.INVISIBLE);
        viewTablineSg.setVisibility(View.INVISIBLE);

        tvAll.setSelected(false);
        tvFutures.setSelected(false);
        tvHk.setSelected(false);
        tvUs.setSelected(false);
        tvKr.setSelected(false);
        tvSg.setSelected(false);


    }

    /**
     * Example: position 3 clears everything, then selects only the US label, shows its underline
     * and sets Global.searchSortFlag to 3. A position outside 0 to 5 leaves every tab cleared and
     * the flag unchanged.
     */
    private void selected(int position) {
        resetSelected();
        switch (position) {
            case 0:
                tvAll.setSelected(true);
                viewTablineAll.setVisibility(View.VISIBLE);
                // Global.searchSortFlag is static and shared with the rest of the app. Each case
                // stores the same number as the page index.
                Global.searchSortFlag = 0;
                break;
            case 1:
                tvFutures.setSelected(true);
                viewTablineFutures.setVisibility(View.VISIBLE);
                Global.searchSortFlag = 1;
                break;
            case 2:
                tvHk.setSelected(true);
                viewTablineHk.setVisibility(View.VISIBLE);
                Global.searchSortFlag = 2;
                break;
            case 3:
                tvUs.setSelected(true);
                viewTablineUs.setVisibility(View.VISIBLE);
                Global.searchSortFlag = 3;
                break;
            case 4:
                tvKr.setSelected(true);
                viewTablineKr.setVisibility(View.VISIBLE);
                Global.searchSortFlag = 4;
                break;
            case 5:
                tvSg.setSelected(true);
                viewTablineSg.setVisibility(View.VISIBLE);
                Global.searchSortFlag = 5;
                break;
        }
    }

    @Override
    protected boolean lazyLoad() {
        boolean lazyLoad = super.lazyLoad();
        // Passes onShow on to the visible page's fragment only when the base lazyLoad returns true
        // and an adapter exists. The cast assumes every page from the adapter is a BaseFragment.
        if (lazyLoad && adapter != null) {
            ((BaseFragment) adapter.getItem(vpMyChoose.getCurrentItem())).onShow();
        }
        return lazyLoad;
    }

    @Override
    public void onHide() {
        super.onHide();
        // Passes onHide on to the current page's fragment unless the base class's isPause flag is
        // set.
        if (!isPause && adapter != null) {
            ((BaseFragment) adapter.getItem(vpMyChoose.getCurrentItem())).onHide();
        }
    }


    @Override
    public void onShow() {
        super.onShow();
    }

    public int getCurrentPageItem() {
        // Returns 0 before bindView has run, when the pager is still null.
        if (vpMyChoose == null) {
            return 0;
        }
        return vpMyChoose.getCurrentItem();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /*
     *
     * @return fragment布局
     */
    @Override
    protected int layoutId() {
        return R.layout.fragment_my_choose;
    }
}
