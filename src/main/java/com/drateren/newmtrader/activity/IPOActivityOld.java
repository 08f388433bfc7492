/*
 * Hosts a five-page new-stock screen: fragments in a NoScrollViewPager tied to a TabLayout,
 * action-bar buttons, and an open-account prompt. onCreate binds the views, builds the fragment
 * list, installs the adapter and start page, and then adds the page listener. The field index
 * remembers the last page the user was allowed onto. When no login flag is set, selecting page 4
 * opens TraderLoginActivity, and onActivityResult either selects page 4 after login or returns to
 * index. The back key and the left action-bar button first let the visible fragment step back
 * through goBack before the activity finishes.
 */
package com.drateren.newmtrader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dalverix.android.common.adapter.ViewPagerAdapter;
import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.NoScrollViewPager;
import com.dalverix.android.common.view.tablayout.TabLayout;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.fragment.market.markets.ipo.DaiShangShiFragment;
import com.drateren.newmtrader.fragment.market.markets.ipo.RenGouJiLuFragment;
import com.drateren.newmtrader.fragment.market.markets.ipo.RenGouZhongFragment;
import com.drateren.newmtrader.fragment.market.markets.ipo.YiShangShiFragment2;
import com.drateren.newmtrader.fragment.market.markets.ipo.YuyueZhongFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class IPOActivityOld extends BaseActivity implements View.OnClickListener {

    private ViewPagerAdapter viewPagerAdapter;
    /**
     * The list order is the page order: 0 yuyueZhong, 1 renGouZhong, 2 daiShangShi, 3 yiShangShi,
     * 4 renGouJiLu. The titles in setPagerAdapter and the hard-coded positions 2, 3 and 4
     * elsewhere depend on this order.
     */
    private List<Fragment> fragmentList;
    private YuyueZhongFragment yuyueZhongFragment;
    private RenGouZhongFragment renGouZhongFragment;
    private YiShangShiFragment2 yiShangShiFragment;
    private DaiShangShiFragment daiShangShiFragment;
    private RenGouJiLuFragment renGouJiLuFragment;
    /**
     * Last page position the user was accepted onto. It is set by setPagerAdapter and
     * onPageSelected, and it is restored in onActivityResult when login is not completed.
     */
    private int index;
    private TextView tvOpen;

    private RelativeLayout rlActionbar;
    private ImageView ivActionbarLeft;
    private ImageView tvClose;
    private TextView tvActionbarTitle;
    private TabLayout tlIpoType;
    private View line;
    private NoScrollViewPager vpIpo;
    private ImageView ivActionbar1;
    private ImageView ivActionbar2;
    /**
     * These four hold the same views as ivActionbarLeft, ivActionbar1, ivActionbar2 and tvClose.
     * They are used only to attach click listeners in bindView.
     */
    private View mIvActionbarLeft;
    private View mIvActionbar1;
    private View mIvActionbar2;
    private View mIvClose;

    @Override
    protected int layoutId() {
        return R.layout.activity_ipo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindView must come first because initView uses the bound views. initView must come
        // before setPagerAdapter, which needs fragmentList. viewListener runs last, so the first
        // setCurrentItem skips the login check, and setPagerAdapter records the start page in index.
        super.onCreate(savedInstanceState);
        bindView();
        initView();
        setPagerAdapter();
        setViewsColor();
        viewListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, so the prompt reflects login state changed on other screens.
        // If both login flags are false, the prompt is shown. If a flag is set but
        // stockUserAccount is empty, a reminder toast appears and the prompt stays visible.
        // Otherwise the prompt is hidden.
        if (!Global.isStockLogin && !Global.isUnifiedLogin) {
            tvOpen.setVisibility(View.VISIBLE);
        } else {
            if (CommonUtils.isEmpty(Global.stockUserAccount)) {
                ToastUtil.showShort(getString(R.string.tab1fragment_hk_remind));
                tvOpen.setVisibility(View.VISIBLE);
            } else {
                tvOpen.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Needs bindView to have run first, because it uses ivActionbarLeft and tvActionbarTitle.
     * Fragments receive "cn" unless Global.appUseUSLanguage is set, in which case they receive
     * "en". YiShangShiFragment2 takes no language.
     */
    private void initView() {
        tvOpen = findViewById(R.id.tv_open);
        tvOpen.setOnClickListener(this);

        ivActionbarLeft.setVisibility(View.VISIBLE);
        tvActionbarTitle.setText(getString(R.string.tab1fragment_futures_newstock2));

        String languageType;
        if (!Global.appUseUSLanguage) {
            languageType = "cn";
        } else {
            languageType = "en";
        }

        fragmentList = new ArrayList<>();

        yuyueZhongFragment = YuyueZhongFragment.newInstance(languageType);
        renGouZhongFragment = RenGouZhongFragment.newInstance(languageType);
        daiShangShiFragment = DaiShangShiFragment.newInstance(languageType);
        yiShangShiFragment = YiShangShiFragment2.newInstance();
        renGouJiLuFragment = RenGouJiLuFragment.newInstance(languageType);

        fragmentList.add(yuyueZhongFragment);
        fragmentList.add(renGouZhongFragment);
        fragmentList.add(daiShangShiFragment);
        fragmentList.add(yiShangShiFragment);
        fragmentList.add(renGouJiLuFragment);

    }

    private void setPagerAdapter() {
        // Titles are added in the same order as fragmentList, so position n's title belongs to
        // fragment n.
        List<String> listTitle = new ArrayList<>();
        listTitle.add(getString(R.string.tab1fragment_hk_yuyuezhong));
        listTitle.add(getString(R.string.tab1fragment_hk_rengouzhong));
        listTitle.add(getString(R.string.tab1fragment_hk_daishangshi));
        listTitle.add(getString(R.string.tab1fragment_hk_yishangshi));
        listTitle.add(getString(R.string.tab1fragment_hk_rengoujilu));
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList, listTitle);
        vpIpo.setAdapter(viewPagerAdapter);
        // With five pages, an offscreen limit of 4 keeps every page retained on either side of the
        // current one. Swiping therefore never tears down a page's fragment view.
        vpIpo.setOffscreenPageLimit(4);

        tlIpoType.addTab(tlIpoType.newTab());
        tlIpoType.addTab(tlIpoType.newTab());
        tlIpoType.addTab(tlIpoType.newTab());
        tlIpoType.addTab(tlIpoType.newTab());
        tlIpoType.addTab(tlIpoType.newTab());
        tlIpoType.setupWithViewPager(vpIpo);
        tlIpoType.setIndicatorWidthWrapContent(true);
        // Every tab selection, not just tab 4, calls setNeedWebReload on renGouJiLuFragment.
        tlIpoType.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (renGouJiLuFragment != null) {
                    renGouJiLuFragment.setNeedWebReload();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        vpIpo.setCanScroll(true);
        vpIpo.setInIPO(true);

        // Picks the start page from the "from" extra: "daishangshi" gives 2, "yishangshi" gives 3,
        // and anything else, including a missing extra, gives 1. Copying that page into index lets
        // a declined login return to it.
        String from = getIntent().getStringExtra("from");
        if (from != null && from.equals("daishangshi")) {
            vpIpo.setCurrentItem(2);
        } else if (from != null && from.equals("yishangshi")) {
            vpIpo.setCurrentItem(3);
        } else {
            vpIpo.setCurrentItem(1);
        }
        index = vpIpo.getCurrentItem();

    }

    private void viewListener() {
        vpIpo.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {
                // Moving to page 4 with neither login flag set starts the login screen for a
                // result and leaves index and the tab unchanged. For example, a logged-out user on
                // page 1 who swipes to page 4 still has index 1, so backing out of login reselects
                // tab 1.
                if (pos == 4 && (!Global.isUnifiedLogin && !Global.isStockLogin)) {
                    Intent intent = new Intent(getBaseActivity(), TraderLoginActivity.class);
                    intent.putExtra("from", "twoStock");
                    intent.putExtra("showType", 1);
                    intent.putExtra("loginType", 0);
                    startActivityForResult(intent, REQUESTCODE_TRADELOGIN);
                } else {
                    // Any other move keeps the tab in step with the pager and records the new
                    // position as index.
                    TabLayout.Tab tabAt = tlIpoType.getTabAt(pos);
                    Objects.requireNonNull(tabAt).select();
                    index = pos;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The left button checks four fragments in this order: yuyueZhong, renGouZhong, renGouJiLu,
     * daiShangShi. The first whose getUserVisibleHint is true gets goBack, and a true result keeps
     * the activity open. A false result, or no visible match, finishes the activity.
     * yiShangShiFragment is not checked, so on page 3 the button finishes at once.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_actionbar_left:
                if (yuyueZhongFragment != null && yuyueZhongFragment.getUserVisibleHint()) {
                    if (yuyueZhongFragment.goBack()) {
                        return;
                    }
                } else if (renGouZhongFragment != null && renGouZhongFragment.getUserVisibleHint()) {
                    if (renGouZhongFragment.goBack()) {
                        return;
                    }
                } else if (renGouJiLuFragment != null && renGouJiLuFragment.getUserVisibleHint()) {
                    if (renGouJiLuFragment.goBack()) {
                        return;
                    }
                } else if (daiShangShiFragment != null && daiShangShiFragment.getUserVisibleHint()) {
                    if (daiShangShiFragment.goBack()) {
                        return;
                    }
                }
                finish();
                break;
            case R.id.iv_close:
                finish();
                break;

            // Opens NewStockRemindActivity, while iv_actionbar2 opens NewsActivity with showPage
            // 1.
            case R.id.iv_actionbar1:
                Intent intentNew = new Intent(this, NewStockRemindActivity.class);
                startActivity(intentNew);
                break;
            case R.id.iv_actionbar2:
                Intent intent = new Intent(this, NewsActivity.class);
                intent.putExtra("showPage", 1);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only the back key is acted on here, and the first visible fragment among the same four is
     * asked to goBack. A true result consumes the key. For renGouZhong, renGouJiLu and
     * daiShangShi, a false result calls finish and still passes the event to super. For
     * yuyueZhong, a false result only reaches super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //拦截WebView返回上个页面的功能
        if (yuyueZhongFragment != null && yuyueZhongFragment.getUserVisibleHint() && keyCode == KeyEvent.KEYCODE_BACK) {
            if (yuyueZhongFragment.goBack()) {
                return true;
            }
        } else if (renGouZhongFragment != null && renGouZhongFragment.getUserVisibleHint() && keyCode == KeyEvent.KEYCODE_BACK) {
            if (renGouZhongFragment.goBack()) {
                return true;
            }
            finish();
        } else if (renGouJiLuFragment != null && renGouJiLuFragment.getUserVisibleHint() && keyCode == KeyEvent.KEYCODE_BACK) {
            if (renGouJiLuFragment.goBack()) {
                return true;
            }
            finish();
        } else if (daiShangShiFragment != null && daiShangShiFragment.getUserVisibleHint() && keyCode == KeyEvent.KEYCODE_BACK) {
            if (daiShangShiFragment.goBack()) {
                return true;
            }
            finish();
        }
        // Other keys, and back presses with none of the four fragments visible, get the default
        // handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Request code for the login started from onPageSelected. As an instance field it is already
     * set when the listener first uses it.
     */
    private final int REQUESTCODE_TRADELOGIN = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored; only the login flags decide. When logged in, goRenGouJiLu
        // selects page 4. When not logged in, the tab at index is reselected, which undoes the
        // swipe onto page 4.
        if (requestCode == REQUESTCODE_TRADELOGIN) {
            if (Global.isUnifiedLogin || Global.isStockLogin) {
                goRenGouJiLu();
            } else {
                TabLayout.Tab tabAt = tlIpoType.getTabAt(index);
                Objects.requireNonNull(tabAt).select();
            }
        }
    }

    /**
     * Public entry that sets the reload flag on the record fragment before selecting tab 4.
     */
    public void goRenGouJiLu() {
        if (renGouJiLuFragment != null) {
            renGouJiLuFragment.setNeedWebReload();
        }
        TabLayout.Tab tabAt = tlIpoType.getTabAt(4);
        Objects.requireNonNull(tabAt).select();
    }

    @Override
    public void onClick(View v) {
        // Only tv_open is routed here, because initView registers this activity as its click
        // listener. It opens OpenAccountActivity through ActivityUtils.navigateTo.
        if (v.getId() == R.id.tv_open) {
            Intent intent = new Intent(IPOActivityOld.this, OpenAccountActivity.class);
            ActivityUtils.navigateTo(intent);
        }
    }

    private void setViewsColor() {

    }

    /**
     * Must run before initView and setPagerAdapter, which use these fields. The four action-bar
     * views are routed to onViewClicked, while tv_open is wired separately to onClick.
     */
    private void bindView() {

        rlActionbar = findViewById(R.id.rl_actionbar);
        ivActionbarLeft = findViewById(R.id.iv_actionbar_left);
        tvClose = findViewById(R.id.iv_close);
        tvActionbarTitle = findViewById(R.id.tv_actionbar_title);
        tlIpoType = findViewById(R.id.tl_ipo_type);
        line = findViewById(R.id.line);
        vpIpo = findViewById(R.id.vp_ipo);
        ivActionbar1 = findViewById(R.id.iv_actionbar1);
        ivActionbar2 = findViewById(R.id.iv_actionbar2);
        mIvActionbarLeft = findViewById(R.id.iv_actionbar_left);
        mIvActionbar1 = findViewById(R.id.iv_actionbar1);
        mIvActionbar2 = findViewById(R.id.iv_actionbar2);
        mIvClose = findViewById(R.id.iv_close);
        mIvActionbarLeft.setOnClickListener(view -> onViewClicked(view));
        mIvActionbar1.setOnClickListener(view -> onViewClicked(view));
        mIvActionbar2.setOnClickListener(view -> onViewClicked(view));
        mIvClose.setOnClickListener(view -> onViewClicked(view));
    }


}
