package com.drateren.newmtrader.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dalverix.android.common.adapter.ViewPagerAdapter;
import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.businessmodel.db.NotificationBean;
import com.dalverix.android.common.db.beandao.NotificationDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.DensityUtil;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.fragment.news.NewsFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 资讯
 *
 */

public class Tab4Fragment extends BaseFragment {

    private ViewPagerAdapter adapter;
    private NewsFragment personageNewsFragment;
    private NewsFragment systemNewsFragment;

    private RadioButton rbPersonage;
    private RadioButton rbSystem;
    private ViewPager vpNews;
    private TextView tvPersonage;
    private TextView tvSystem;
    private ImageView iv_back;


    public Tab4Fragment() {
    }

    /**
     * showPage 0 opens the personal page and 1 opens the system page. Any other value keeps page 0
     * selected.
     */
    public static Tab4Fragment newInstance(int showPage) {
        Tab4Fragment fragment = new Tab4Fragment();
        Bundle bundle = new Bundle();
        bundle.putInt("showPage", showPage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before initView. setRadioButtonSize runs last so it reads the page
        // chosen there.
        bindView(view);
        initView();
        setRadioButtonSize();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_tab4;
    }

    private void initView() {
        getNewsCount();
        personageNewsFragment = NewsFragment.newInstance(NewsFragment.PERSONAGE);
        systemNewsFragment = NewsFragment.newInstance(NewsFragment.SYSTEM);
        List<Fragment> listFragments = new ArrayList<>();
        listFragments.add(personageNewsFragment);
        listFragments.add(systemNewsFragment);

        // List order fixes the page indexes: 0 is PERSONAGE and 1 is SYSTEM. onPageSelected, the
        // click handler and setRadioButtonSize all rely on these indexes.
        adapter = new ViewPagerAdapter(getChildFragmentManager(), listFragments);
        vpNews.setAdapter(adapter);
        vpNews.setOffscreenPageLimit(2);

        vpNews.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the radio buttons in step with the page when the user swipes instead of
                // tapping.
                switch (position) {
                    case 0:
                        rbPersonage.setChecked(true);
                        rbSystem.setChecked(false);
                        break;
                    case 1:
                        rbPersonage.setChecked(false);
                        rbSystem.setChecked(true);
                        break;
                }
                setRadioButtonSize();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //别的界面跳转过来的
        int showPage = getArguments().getInt("showPage", -1);
        if (showPage == 0 || showPage == 1) {
            vpNews.setCurrentItem(showPage);
        }
        // Any value other than 1, including -1, checks the personal button, matching page 0.
        if (showPage == 1) {
            rbPersonage.setChecked(false);
            rbSystem.setChecked(true);
        } else {
            rbPersonage.setChecked(true);
            rbSystem.setChecked(false);
        }
    }


    @Override
    protected boolean lazyLoad() {
        // When this tab becomes visible, onShow is forwarded to the current child page. Every page
        // must therefore be a BaseFragment.
        boolean isShow = super.lazyLoad();
        if (isShow) {
            if (adapter != null) {
                ((BaseFragment) adapter.getItem(vpNews.getCurrentItem())).onShow();
            }
        }
        return isShow;
    }

    @Override
    public void onHide() {
        super.onHide();
        // The hide is forwarded to the current child page only while isPause is false.
        if (!isPause) {
            if (adapter != null) {
                ((BaseFragment) adapter.getItem(vpNews.getCurrentItem())).onHide();
            }
        }
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rb_personage:
                vpNews.setCurrentItem(0);
                // Tapping a tab also refreshes that tab's unread badge.
                getNewsCount(tvPersonage, NewsFragment.PERSONAGE);
                break;
            case R.id.rb_system:
                vpNews.setCurrentItem(1);
                getNewsCount(tvSystem, NewsFragment.SYSTEM);
                break;
            case R.id.iv_back:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    private void getNewsCount() {
        getNewsCount(tvPersonage, NewsFragment.PERSONAGE);
        getNewsCount(tvSystem, NewsFragment.SYSTEM);
    }

    private void getNewsCount(TextView textView, String type) {
        // Badge rule: a count of 1 to 99 shows the number at size 12, for example 7 shows "7". A
        // count of 100 or more shows "99+" at the smaller size 8, for example 150. A count of zero
        // or less hides the badge.
        int count = AccessDbManager.create(NotificationDao.class).getDataCount(type);

        if (count > 0) {
            textView.setVisibility(View.VISIBLE);
            if (count < 100) {
                textView.setTextSize(12);
                textView.setText(String.valueOf(count));
            } else {
                textView.setTextSize(8);
                textView.setText("99+");
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNotificationBean(NotificationBean bean) {
        getNewsCount();
    }

    /**
     * The selected tab gets 21dp bold text and the other gets 16dp normal text. dp values are
     * converted to pixels because the size unit is COMPLEX_UNIT_PX.
     */
    private void setRadioButtonSize() {
        if (vpNews.getCurrentItem() == 0) {
            rbPersonage.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(21));
            rbPersonage.getPaint().setFakeBoldText(true);

            rbSystem.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(16));
            rbSystem.getPaint().setFakeBoldText(false);
        } else if (vpNews.getCurrentItem() == 1) {
            rbPersonage.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(16));
            rbSystem.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(21));

            rbPersonage.getPaint().setFakeBoldText(false);
            rbSystem.getPaint().setFakeBoldText(true);
        }
    }

    private void bindView(View view) {
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        vpNews = (ViewPager) view.findViewById(R.id.vp_news);
        rbPersonage = (RadioButton) view.findViewById(R.id.rb_personage);
        rbSystem = (RadioButton) view.findViewById(R.id.rb_system);
        tvPersonage = view.findViewById(R.id.tv_personage);
        tvSystem = view.findViewById(R.id.tv_system);
        rbPersonage.setOnClickListener(view2 -> {
            onViewClicked(view2);
        });
        rbSystem.setOnClickListener(view2 -> {
            onViewClicked(view2);
        });
        iv_back.setOnClickListener(view2 -> {
            onViewClicked(view2);
        });
    }
}
