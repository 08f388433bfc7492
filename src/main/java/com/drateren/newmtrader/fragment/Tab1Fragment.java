/*
 * Runs the top-level market tab of the app: a four-page pager (indexes 0 to 3, with radio buttons
 * for watchlist, market, holdings and personal) plus a title bar with search, menu, share, edit
 * and a fast-order toggle. bindView must run first to find the views and attach the click
 * listeners; initView then sets up the pager, and page changes sync the radio buttons, title icons
 * and text sizes. Much of the state lives in Global: the current and last shown page, the
 * fast-order flag, the login flags and the open-account banner flag. Those values are read back
 * when a login screen returns, on resume and on EventBus events (login, logout, network, risk and
 * fast-order windows). applyFastOrderMode is the one place that turns Global.isFastOrderMode into
 * visibility, clickability and swipe state.
 */
package com.drateren.newmtrader.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.base.Constant;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.event.CheckTradeLoginEvent;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.PreferenceManager;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.view.MyViewPager;
import com.dalverix.android.common.view.popup.FastOrderWindow;
import com.dalverix.android.common.view.popup.ScreenShotPopup;
import com.dalverix.android.me.mvvm.view.activity.AppLoginActivity;
import com.dalverix.android.me.mvvm.view.activity.VipActivity;
import com.dalverix.android.search.mvvm.view.activity.SearchActivity;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.MainActivity;
import com.drateren.newmtrader.activity.MainSetActivity;
import com.drateren.newmtrader.activity.OpenAccountActivity;
import com.drateren.newmtrader.activity.TraderLoginActivity;
import com.drateren.newmtrader.adapter.MarketViewPagerAdapter;
import com.drateren.newmtrader.fragment.market.MarketFragment;
import com.drateren.newmtrader.fragment.market.MyChooseFragment;
import com.drateren.newmtrader.fragment.market.trader.MainTraderFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Tab1Fragment extends BaseFragment implements View.OnClickListener {
    /**
     * onActivityResult uses this code to handle a return from the fast-order login: it toggles
     * fast-order mode only if a login flag became true.
     */
    private final int REQUESTCODE_TRADELOGIN = 1;//交易登录跳转请求码
    /**
     * onActivityResult uses this code to handle a general trade login return: on success it jumps
     * to the holdings page, otherwise it goes back to the last shown page.
     */
    private final int REQUESTCODE_TRADELOGIN2 = 2;//交易登录跳转请求码
    private RadioButton rbMychooseLeft, rbMarketRight, rbChiCang, rbMy;
    private ImageView ivEdit, ivSearch;
    private MyViewPager vpMarket;
    private LinearLayout llNoticeOpenaccount;//开户提示
    private RelativeLayout rl_title;
    private View llEdit;
    private TextView tvNoticeOpenaccount;
    private View line;
    private Button btnNoticeOpenaccount;
    //关闭开户按钮
    private ImageView ivNoticeClose;
    //截图分享弹窗
    private ScreenShotPopup screenShotPopup;
    //交易相关
    private RelativeLayout rlMenu;
    private ImageView ivFastOrder;
    private ImageView ivMenu;
    private ImageView ivShare;
    /**
     * Created the first time fast-order mode turns on, reused after that, and released and nulled
     * in onDestroy.
     */
    private FastOrderWindow fastOrderWindow;
    private RadioGroup rgToptab;
    //页面适配器
    private MarketViewPagerAdapter pageAdapter;

    public static Tab1Fragment newInstance() {
        return new Tab1Fragment();
    }

    private void updateViewUI() {

    }

    private void viewListener() {

    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_tab1;
    }

    /**
     * Order matters: bindView finds the views that initView and later calls use, and rbMy is only
     * assigned in initView, so setViewsColor and setRadioButtonSize must come after it.
     */
    @Override
    public void init(View view, Bundle savedInstanceState) {
        super.init(view, savedInstanceState);
        bindView(view);
        initView(view);
        viewListener();
        setViewsColor();
        setRadioButtonSize();
    }

    @Override
    public void onClick(View v) {
        // Only the personal tab is routed here; every other clickable view goes through the
        // lambdas in bindView to onViewClicked.
        switch (v.getId()) {
            case R.id.rb_my:
                vpMarket.setCurrentItem(3);
                break;
        }
    }

    private void initView(View root) {
        rbMy = (RadioButton) root.findViewById(R.id.rb_my);
        rbMy.setOnClickListener(this);
        //页面适配器
        pageAdapter = new MarketViewPagerAdapter(getChildFragmentManager());
        vpMarket.setAdapter(pageAdapter);
        // Keeps pages up to four positions away alive, which covers all four indexes, so switching
        // tabs does not rebuild a page.
        vpMarket.setOffscreenPageLimit(4);
        vpMarket.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // gShowFragmentIndex drives setRadioButtonSize. gLastShowFragmentIndex, set in
                // each branch below, is where the page is restored to after a failed login or a
                // logout.
                Global.gShowFragmentIndex = position;
                // Share is hidden first, and only the watchlist branch shows it again, so every
                // other page ends with it invisible.
                ivShare.setVisibility(View.INVISIBLE);
                if (position == 0) {
                    Global.gLastShowFragmentIndex = 0;
                    rbMychooseLeft.setChecked(true);
                    llEdit.setVisibility(View.VISIBLE);
                    // The cast requires the adapter to return a MyChooseFragment at index 0.
                    // searchSortFlag copies that page's inner tab so search can keep it.
                    MyChooseFragment pagerFragment = (MyChooseFragment) pageAdapter.getItem(position);
                    Global.searchSortFlag = pagerFragment.getCurrentPageItem();
                    ivFastOrder.setVisibility(View.VISIBLE);
                    ivEdit.setImageResource(R.mipmap.icon_tab1_slidemenu);
                    ivShare.setVisibility(View.VISIBLE);
                    openAccount();
                } else if (position == 1) {
                    Global.gLastShowFragmentIndex = 1;
                    rbMarketRight.setChecked(true);
                    llEdit.setVisibility(View.GONE);
                    // Likewise, index 1 must be a MarketFragment, and its inner tab index goes
                    // into Global.searchSortFlag.
                    MarketFragment marketfragment = (MarketFragment) pageAdapter.getItem(position);
                    Global.searchSortFlag = marketfragment.getCurrentPageItem();
                    ivFastOrder.setVisibility(View.INVISIBLE);
                    ivShare.setVisibility(View.INVISIBLE);
                    openAccount();
                } else if (position == 2) {
                    Global.gLastShowFragmentIndex = 2;
                    rbChiCang.setChecked(true);
                    llEdit.setVisibility(View.GONE);
                    ivFastOrder.setVisibility(View.INVISIBLE);
                    ivShare.setVisibility(View.INVISIBLE);
                    // The holdings and personal pages always hide the open-account banner, while
                    // pages 0 and 1 re-check it through openAccount.
                    llNoticeOpenaccount.setVisibility(View.GONE);
                } else if (position == 3) {
                    Global.gLastShowFragmentIndex = 3;
                    rbMy.setChecked(true);
                    llEdit.setVisibility(View.VISIBLE);
                    ivFastOrder.setVisibility(View.INVISIBLE);
                    ivShare.setVisibility(View.INVISIBLE);
                    // On the personal page the edit slot shows a personal icon, and onViewClicked
                    // sends it to login or VIP in place of opening the drawer.
                    ivEdit.setImageResource(R.mipmap.ic_personal);
                    llNoticeOpenaccount.setVisibility(View.GONE);
                }
                setRadioButtonSize();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        openAccount();
    }

    //显示开户提示
    private void openAccount() {
        // The banner shows only when the Global flag is still true and Constant.FLAVOR_ZHIDA
        // equals "zhida". Every other combination hides it.
        if (Global.notice_openAccount) {
            if ("zhida".equals(Constant.FLAVOR_ZHIDA)) {
                llNoticeOpenaccount.setVisibility(View.VISIBLE);
            } else {
                llNoticeOpenaccount.setVisibility(View.GONE);
            }
        } else {
            llNoticeOpenaccount.setVisibility(View.GONE);
        }
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rb_mychoose_left:
                //切换到自选页面
                vpMarket.setCurrentItem(0);
                break;
            case R.id.rb_market_right:
                //切换到大盘页面
                vpMarket.setCurrentItem(1);
                break;
            case R.id.ll_edit:
                // On the personal page, an empty stored username opens AppLoginActivity and any
                // other value opens VipActivity. On any other page the host is cast to
                // MainActivity to open its drawer, so the host must be a MainActivity.
                if (vpMarket.getCurrentItem() == 3) {
                    if (TextUtils.isEmpty(PreferenceManager.getInstance().getCurrentUsername())) {
                        startActivity(new Intent(getContext(), AppLoginActivity.class));
                    } else {
                        startActivity(new Intent(getContext(), VipActivity.class));
                    }
                } else {
                    ((MainActivity) getActivity()).openDrawerLayout();
                }
                break;
            case R.id.btn_notice_openaccount://开户事件
                ActivityUtils.navigateTo(new Intent(getActivity(), OpenAccountActivity.class));
                // Going to the account-opening screen also dismisses the banner for good, the same
                // as tapping close.
                closeNotice();
                break;
            case R.id.iv_notice_close:
                closeNotice();
                break;
            case R.id.rb_chicang:
                //切换到持仓页面
                vpMarket.setCurrentItem(2);
                break;
            case com.dalverix.android.me.R.id.iv_search://搜索按钮
                ActivityUtils.navigateTo(SearchActivity.class);
                break;
            case R.id.iv_menu://设置按钮
                startActivity(new Intent(getContext(), MainSetActivity.class));
                break;
            case R.id.iv_fastorder://弹出交易按钮
                //未登录
                if (!Global.isFastOrderMode && !Global.isLogin && !Global.isStockLogin && !Global.isChinaFuturesLogin && !Global.isUnifiedLogin) {
                    Intent intent = new Intent(getActivity(), TraderLoginActivity.class);
                    intent.putExtra("showType", 1);
                    intent.putExtra("loginType", 0);
                    startActivityForResult(intent, REQUESTCODE_TRADELOGIN);
                    return;
                }
                // Example: mode off and a stock login present. The flag flips to true, and
                // applyFastOrderMode hides search and menu, locks the other tabs and shows the
                // order window.
                Global.isFastOrderMode = !Global.isFastOrderMode;
                applyFastOrderMode();
                break;
            case com.dalverix.android.me.R.id.iv_share://截图分享
                if (screenShotPopup == null) {
                    screenShotPopup = new ScreenShotPopup(getActivity());
                }
                // The popup is anchored at the edit icon and is given the pager child at the
                // current item's index as the view to capture.
                screenShotPopup.showPopup(ivEdit, vpMarket.getChildAt(vpMarket.getCurrentItem()));
                break;
        }
    }

    /**
     * Applies Global.isFastOrderMode to the UI. While it is on, search, menu and share (on page 0)
     * are hidden, the market, holdings and personal tabs and the edit button stop responding, and
     * swiping is off.
     */
    private void applyFastOrderMode() {
        if (Global.isFastOrderMode) {
            ivSearch.setVisibility(View.GONE);
            // Share is only changed here when the last shown page is the watchlist, because
            // onPageSelected keeps it hidden on the other pages.
            if (Global.gLastShowFragmentIndex == 0) {
                ivShare.setVisibility(View.GONE);
            }
            rlMenu.setVisibility(View.GONE);
            // Locking the edit button, the other tabs and the swipe keeps the user on the
            // watchlist page while the order window is open. The watchlist radio stays clickable.
            llEdit.setClickable(false);
            rbMarketRight.setClickable(false);
            rbChiCang.setClickable(false);
            rbMy.setClickable(false);
            vpMarket.setSlide(false);
            // The window is built lazily with the base activity, then shown each time the mode is
            // applied as on.
            if (fastOrderWindow == null) {
                fastOrderWindow = new FastOrderWindow(getBaseActvity());
            }
            fastOrderWindow.showWindow();
        } else {
            ivSearch.setVisibility(View.VISIBLE);
            if (Global.gLastShowFragmentIndex == 0) {
                ivShare.setVisibility(View.VISIBLE);
            }
            rlMenu.setVisibility(View.VISIBLE);
            llEdit.setClickable(true);
            rbMarketRight.setClickable(true);
            rbChiCang.setClickable(true);
            rbMy.setClickable(true);
            vpMarket.setSlide(true);
            // When turning off, the window is only hidden if it exists and is showing. It is kept
            // for reuse, not destroyed.
            if (fastOrderWindow != null) {
                if (fastOrderWindow.getIsShow()) {
                    fastOrderWindow.hidePopupWindow();
                }
            }
        }
    }

    private void closeNotice() {
        llNoticeOpenaccount.setVisibility(View.GONE);
        Global.notice_openAccount = false;
        // Stores false under "notice_optionaccount" as well as clearing the in-memory flag, so the
        // dismissal also lands in shared preferences.
        SharePrefUtil.put(getContext(), "notice_optionaccount", false);
    }

    /**
     * 消息管理 : 登录成功时
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CheckTradeLoginEvent event) {
        // Any one of the four login kinds is enough. closeNotice only runs if the banner flag is
        // still true, which skips writing the preference again.
        if (event.isFuturesLogin() || event.isStockLogin() || event.isChinaFuturesLogin() || event.isUnifiedLogin()) {
            //隐藏开户
            if (Global.notice_openAccount) {
                closeNotice();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateViewUI();
        // Fast-order mode is cleared whenever the pager is not on the watchlist page, then applied
        // either way. Example: resuming on page 2 with the flag true sets it false and restores
        // search, menu, tabs and swiping.
        if (vpMarket.getCurrentItem() != 0) {
            Global.isFastOrderMode = false;//切换到其他界面不是快速下单模式
        }
        applyFastOrderMode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fastOrderWindow != null) {
            if (fastOrderWindow.getIsShow()) {
                fastOrderWindow.hidePopupWindow();
            }
            // Hides, releases and nulls the window, so a later applyFastOrderMode with the mode on
            // would build a new one.
            fastOrderWindow.onDestroy();
            fastOrderWindow = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNetworkStateUI(EventBusUtil.NetworkMonitorEvent event) {
        updateViewUI();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_TRADELOGIN) {//快速交易弹窗登录的返回处理
            // If the user came back still logged out, the flag is left as it was.
            // applyFastOrderMode still runs, so the UI is re-synced with the current flag.
            if (Global.isLogin || Global.isStockLogin || Global.isChinaFuturesLogin || Global.isUnifiedLogin) {
                Global.isFastOrderMode = !Global.isFastOrderMode;
            }
            applyFastOrderMode();
        }else if (requestCode == REQUESTCODE_TRADELOGIN2) {//交易登录的返回处理
            // With no login flag set, the radio button for the last page is checked again. Index 2
            // has no radio branch here, but setCurrentItem still moves the pager to that index.
            if (!Global.isLogin && !Global.isChinaFuturesLogin && !Global.isStockLogin && !Global.isUnifiedLogin) {//登录失败
                if (Global.gLastShowFragmentIndex == 0) {
                    rbMychooseLeft.setChecked(true);
                    ivShare.setVisibility(View.VISIBLE);
                } else if (Global.gLastShowFragmentIndex == 1) {
                    rbMarketRight.setChecked(true);
                    ivShare.setVisibility(View.INVISIBLE);
                } else if (Global.gLastShowFragmentIndex == 3) {
                    rbMy.setChecked(true);
                    ivShare.setVisibility(View.INVISIBLE);
                }
                vpMarket.setCurrentItem(Global.gLastShowFragmentIndex);
            }else {//登录成功
                // On success the pager moves to holdings, and the MainTraderFragment there is told
                // its tab is selected. The title views are then set for the holdings page, with
                // edit made invisible and not gone.
                vpMarket.setCurrentItem(2);
                Fragment fragment = pageAdapter.getItem(vpMarket.getCurrentItem());
                if (fragment instanceof MainTraderFragment) {
                    ((MainTraderFragment) fragment).setTabSelect(true);
                }
                rbChiCang.setChecked(true);
                llEdit.setVisibility(View.INVISIBLE);
                ivFastOrder.setVisibility(View.INVISIBLE);
                ivShare.setVisibility(View.INVISIBLE);
            }
        }
    }

    //退出交易，操作等状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusUtil.UnLoginEven event) {
        // Only a false getAccountUnLogin() restores the last shown page, using the same
        // radio-button mapping as a failed login.
        if (!event.getAccountUnLogin()) {
            if (Global.gLastShowFragmentIndex == 0) {
                rbMychooseLeft.setChecked(true);
            } else if (Global.gLastShowFragmentIndex == 1) {
                rbMarketRight.setChecked(true);
            } else if (Global.gLastShowFragmentIndex == 3) {
                rbMy.setChecked(true);
            }
            vpMarket.setCurrentItem(Global.gLastShowFragmentIndex);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventMainThread(EventBusUtil.FastOrderWindowShow fastOrderWindowShow) {
        // Re-applies the current Global.isFastOrderMode, so code elsewhere can change the flag and
        // then post this event to update the UI.
        applyFastOrderMode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRiskEventMainThread(EventBusUtil.RiskWindowShow riskWindowShow) {
        // Both risk-window events share one handler, so either window opening or closing locks or
        // unlocks fast-order input in the same way.
        afterClickOrderRiskWindowShow(riskWindowShow.getIsOpen());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRiskEventMainThread2(EventBusUtil.OrderRiskWindowShow riskWindowShow) {
        afterClickOrderRiskWindowShow(riskWindowShow.getIsOpen());
    }

    private void afterClickOrderRiskWindowShow(boolean isOpen) {
        if (isOpen) {
            // While a risk window is open the fast-order button ignores taps, and in fast-order
            // mode the order window also stops taking touches. Closing the window reverses both.
            ivFastOrder.setClickable(false);
            if (Global.isFastOrderMode) {
                fastOrderWindow.setTouchable(false);
            }
        } else {
            ivFastOrder.setClickable(true);
            if (Global.isFastOrderMode) {
                fastOrderWindow.setTouchable(true);
            }
        }
    }

    private void bindView(View root) {
        // rl_title, iv_search and iv_share are looked up by ids from the com.dalverix.android.me R
        // class and not the app's own R class.
        rl_title = (RelativeLayout) root.findViewById(com.dalverix.android.me.R.id.rl_title);
        llEdit = root.findViewById(R.id.ll_edit);
        ivEdit = (ImageView) root.findViewById(R.id.iv_edit);
        rbMychooseLeft = (RadioButton) root.findViewById(R.id.rb_mychoose_left);
        rbMarketRight = (RadioButton) root.findViewById(R.id.rb_market_right);
        rbChiCang = (RadioButton) root.findViewById(R.id.rb_chicang);
        rgToptab = (RadioGroup) root.findViewById(R.id.rg_toptab);
        vpMarket = (MyViewPager) root.findViewById(R.id.vp_market);
        // iv_search, iv_share and rl_title come from the com.dalverix.android.me R class, matching
        // the cases in onViewClicked.
        ivSearch = (ImageView) root.findViewById(com.dalverix.android.me.R.id.iv_search);
        btnNoticeOpenaccount = (Button) root.findViewById(R.id.btn_notice_openaccount);
        ivNoticeClose = (ImageView) root.findViewById(R.id.iv_notice_close);
        llNoticeOpenaccount = (LinearLayout) root.findViewById(R.id.ll_notice_openaccount);
        rlMenu = (RelativeLayout) root.findViewById(R.id.rl_menu);
        ivFastOrder = (ImageView) root.findViewById(R.id.iv_fastorder);
        ivMenu = (ImageView) root.findViewById(R.id.iv_menu);
        ivShare = (ImageView) root.findViewById(com.dalverix.android.me.R.id.iv_share);
        tvNoticeOpenaccount = (TextView) root.findViewById(R.id.tv__notice_openaccount);
        line = root.findViewById(R.id.line);
        // A second set of View references is looked up for the same ids and only used to attach
        // click listeners that all forward to onViewClicked, which dispatches on the view id.
        mRbMychooseLeft = root.findViewById(R.id.rb_mychoose_left);
        mRbMarketRight = root.findViewById(R.id.rb_market_right);
        mIvSearch = root.findViewById(com.dalverix.android.me.R.id.iv_search);
        mLlEdit = root.findViewById(R.id.ll_edit);
        mBtnNoticeOpenaccount = root.findViewById(R.id.btn_notice_openaccount);
        mIvNoticeClose = root.findViewById(R.id.iv_notice_close);
        mIvMenu = root.findViewById(R.id.iv_menu);
        mIvFastorder = root.findViewById(R.id.iv_fastorder);
        mRbChicang = root.findViewById(R.id.rb_chicang);
        mIvShare = root.findViewById(com.dalverix.android.me.R.id.iv_share);
        mRbMychooseLeft.setOnClickListener(view -> {
            onViewClicked(view);
        });
        mRbMarketRight.setOnClickListener(view -> {
            onViewClicked(view);
        });
        mIvSearch.setOnClickListener(view -> {
            onViewClicked(view);
        });
        mLlEdit.setOnClickListener(view -> {
            onViewClicked(view);
        });
        mBtnNoticeOpenaccount.setOnClickListener(view -> {
            onViewClicked(view);
        });
        mIvNoticeClose.setOnClickListener(view -> {
            onViewClicked(view);
        });
        mIvMenu.setOnClickListener(view -> {
            onViewClicked(view);
        });
        mIvFastorder.setOnClickListener(view -> {
            onViewClicked(view);
        });
        mRbChicang.setOnClickListener(view -> {
            onViewClicked(view);
        });
        mIvShare.setOnClickListener(view -> {
            onViewClicked(view);
        });
    }

    private View mRbMychooseLeft;
    private View mRbMarketRight;
    private View mIvSearch;
    private View mLlEdit;
    private View mBtnNoticeOpenaccount;
    private View mIvNoticeClose;
    private View mIvMenu;
    private View mIvFastorder;
    private View mRbChicang;
    private View mIvShare;

    private void setViewsColor() {
        // Colors are only applied when the title bar was found. Theme value 0 picks the default
        // selector and any other value picks the black one, shared by all four tabs.
        if (rl_title != null) {
            ColorStateList textColor;
            if (Global.gThemeSelectValue == 0) {
                textColor = getResources().getColorStateList(R.drawable.toptab_text_selector);
            } else {
                textColor = getResources().getColorStateList(R.drawable.toptab_text_selector_black);

            }
            rbMychooseLeft.setTextColor(textColor);
            rbMarketRight.setTextColor(textColor);
            rbChiCang.setTextColor(textColor);
            rbMy.setTextColor(textColor);
        }
    }

    private void setRadioButtonSize() {
        // The selected tab gets a larger size than the rest: 18 against 16 normally, or 14 against
        // 12 when the app uses US English. Any index other than 0, 1 or 3, in practice 2, enlarges
        // the holdings tab. Example: index 1 with US English gives market 14 and the others 12.
        if (!Global.appUseUSLanguage) {
            if (Global.gShowFragmentIndex == 0) {
                rbMychooseLeft.setTextSize(18);
                rbMarketRight.setTextSize(16);
                rbChiCang.setTextSize(16);
                rbMy.setTextSize(16);
            } else if (Global.gShowFragmentIndex == 1) {
                rbMy.setTextSize(16);
                rbMychooseLeft.setTextSize(16);
                rbMarketRight.setTextSize(18);
                rbChiCang.setTextSize(16);
            } else if (Global.gShowFragmentIndex == 3) {
                rbMy.setTextSize(18);
                rbMychooseLeft.setTextSize(16);
                rbMarketRight.setTextSize(16);
                rbChiCang.setTextSize(16);
            } else {
                rbMy.setTextSize(16);
                rbMychooseLeft.setTextSize(16);
                rbMarketRight.setTextSize(16);
                rbChiCang.setTextSize(18);
            }
        } else {
            if (Global.gShowFragmentIndex == 0) {
                rbMy.setTextSize(12);
                rbMychooseLeft.setTextSize(14);
                rbMarketRight.setTextSize(12);
                rbChiCang.setTextSize(12);
            } else if (Global.gShowFragmentIndex == 1) {
                rbMy.setTextSize(12);
                rbMychooseLeft.setTextSize(12);
                rbMarketRight.setTextSize(14);
                rbChiCang.setTextSize(12);
            } else if (Global.gShowFragmentIndex == 3) {
                rbMy.setTextSize(14);
                rbMychooseLeft.setTextSize(12);
                rbMarketRight.setTextSize(12);
                rbChiCang.setTextSize(12);
            } else {
                rbMy.setTextSize(12);
                rbMychooseLeft.setTextSize(12);
                rbMarketRight.setTextSize(12);
                rbChiCang.setTextSize(14);
            }
        }

    }
}
