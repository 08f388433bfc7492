/*
 * Runs the trade header and pager on the contract detail page, with three buttons over trade
 * pages: futures or unified account, stock, and China futures. Buttons, pager swipes and EventBus
 * events all meet in the same helpers: setCurrentBtnAndPage and setSelete sync the checked button,
 * setActionbarShow fills the contract or account header, and setTopLeftRightShow and
 * setRadioButtonSize follow the visible page. Shared state is the Global login flags, the size of
 * fragmentList (2 for the unified set, 3 otherwise) and the radioButton field. onCreateView must
 * run bindView before initView, because initView and setFragment write to the bound buttons.
 */
package com.drateren.newmtrader.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalverix.android.common.adapter.LoginTradePagerAdapter;
import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.base.Constant;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.business.zhiwen.ZhiWenUtils;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.ChangePasswordEvent;
import com.dalverix.android.common.event.CheckTradeLoginEvent;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.PermissionUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.WordUtils;
import com.dalverix.android.common.view.MyViewPager;
import com.dalverix.android.common.view.dialog.MainTradeLoginDialog;
import com.dalverix.android.common.view.pickerview.view.OptionsPickerView;
import com.dalverix.android.me.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drateren.livedata.GlobalViewConfig;
import com.drateren.newmtrader.activity.ContractDetailActivity2;
import com.drateren.newmtrader.activity.MainSetActivity;
import com.drateren.newmtrader.activity.TradeLoginCFActivity;
import com.drateren.newmtrader.activity.TraderLoginActivity;
import com.drateren.newmtrader.fragment.trade.CFutureTab2TradeFragment;
import com.drateren.newmtrader.fragment.trade.FutureTab2TradeFragment;
import com.drateren.newmtrader.fragment.trade.StockTab2TradeFragment;
import com.drateren.newmtrader.fragment.trade.unifiedaccount.UnifiedAccountTradetabFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 交易主页面
 */
public class Tab2Fragment extends BaseFragment {

    private ImageView ivMenu;
    private RelativeLayout rlBack;
    private LinearLayout llContractname;
    private AppCompatTextView tvContractname;
    private TextView tvExchangeno, tvExchangeno2, tvExchangeno3, tvDelay;
    /**
     * radioButton is the button that setSelete leaves checked; paths that move the pager set it
     * first and then call setSelete. initView sets it to rbFuturesLeft before anything else reads
     * it.
     */
    private RadioButton rbFuturesLeft, rbCfuturesMiddle, rbStockRight, radioButton;
    /**
     * The inflated view is cached here so onCreateView reuses it instead of building the pages
     * again.
     */
    private View rootView;
    private MyViewPager vpLogintrade;
    /**
     * The same list instance is handed to the pager adapter, so setFragment's in-place clear and
     * refill reaches the adapter once it is notified.
     */
    private List<Fragment> fragmentList;
    private TextView tvFuturesTitle;

    /**
     * These are request codes for startActivityForResult in onViewClicked: futures login 1, China
     * futures 2, stock 3, unified 4.
     */
    private int CODE_FUTURE = 1;
    private int CODE_CHINA_FUTURE = 2;
    private int CODE_STOCK = 3;
    private int CODE_COMPREHENSIVE = 4;

    /**
     * Each field holds the last valid contract clicked for its page, set in onEventMainThread2 and
     * read in onPageSelected to redraw the header. A null field makes the header show the account
     * name.
     */
    private ContractInfo futureCurrInfo;
    private ContractInfo cFutureCurrInfo;
    private ContractInfo stockCurrInfo;

    // 切换账户
    private OptionsPickerView optionsPickerView;
    private ImageView ivSwitchAccount;
    /**
     * infoList and accountNames are parallel: entry i of accountNames is the user name of entry i
     * of infoList. switchAccount ends both with an extra "other account" entry.
     */
    private List<ZhiWenUtils.LoginInfo> infoList;
    private List<String> accountNames;
    private LoginTradePagerAdapter pagerAdapter;
    private MainTradeLoginDialog mainTradeLoginDialog;

    public static Tab2Fragment newInstance() {
        return new Tab2Fragment();
    }

    @Override
    protected int layoutId() {
        return com.drateren.newmtrader.R.layout.fragment_tab2;
    }

    @Override
    protected boolean lazyLoad() {
        return super.lazyLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates and sets up everything. Later calls return the cached view, and
        // it is first detached from its old parent, because an Android view with a parent can't be
        // added to a new container.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            bindView(rootView);
            initView();
            setRadioButtonSize();
            viewListener();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initView() {
        tvDelay = rootView.findViewById(R.id.tv_delay);

        // The left button is the default selection, before setPagerAdapter or onResume picks a
        // page.
        radioButton = rbFuturesLeft;
        // When Constant.FLAVOR_JINSHANG equals "zhida", the futures title shows and the China
        // futures button keeps its layout visibility. In both branches sliding is turned off, so
        // pages change only through code.
        if ("zhida".equals(Constant.FLAVOR_JINSHANG)) {
            tvFuturesTitle.setVisibility(View.VISIBLE);
            vpLogintrade.setSlide(false);
        } else {
            tvFuturesTitle.setVisibility(View.GONE);
            // The host is ContractDetailActivity2, the only page that adds this fragment.
            // Bottom trade tab index 3 hides the China futures button.
            if (((ContractDetailActivity2) getActivity()).getBottomTradeTabIndex() == 3) {
                rbCfuturesMiddle.setVisibility(View.GONE);
            } else {
                rbCfuturesMiddle.setVisibility(View.VISIBLE);
            }
            vpLogintrade.setSlide(false);
            // With three pages, a limit of 2 keeps every page within reach of the current one. For
            // example, from page 0 both page 1 and page 2 stay attached.
            vpLogintrade.setOffscreenPageLimit(2);
        }
        // The lists are recreated on each call, and initView runs again from the
        // UpdateOrderPageShowInfo handler.
        accountNames = new ArrayList<>();
        infoList = new ArrayList<>();

        // Pages are built only on the first call. Later calls keep the existing pages and only
        // pick the page again in setPagerAdapter.
        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
            setFragment();
        }
        setPagerAdapter();
        initAccountPop();
    }


    /**
     * Pages are indexed 0 futures or unified, 1 stock, 2 China futures, while the buttons sit
     * left, right and middle. The list is cleared first, so its size shows which set is in place:
     * 2 for unified, 3 otherwise.
     */
    private void setFragment() {
        fragmentList.clear();
        if (Global.isUnifiedLogin) {
            fragmentList.add(UnifiedAccountTradetabFragment.newInstance());
            fragmentList.add(CFutureTab2TradeFragment.newInstance(null, null));
            // In the unified set the left button is relabelled, and the stock button is hidden
            // because page 1 is then China futures.
            rbFuturesLeft.setText(com.drateren.newmtrader.R.string.tab1fragment_comprehensive);
            rbStockRight.setVisibility(View.GONE);
        } else {
            fragmentList.add(FutureTab2TradeFragment.newInstance());
            fragmentList.add(StockTab2TradeFragment.newInstance());
            fragmentList.add(CFutureTab2TradeFragment.newInstance(null, null));
            rbFuturesLeft.setText(com.drateren.newmtrader.R.string.tab1fragment_tab_futures);
            rbStockRight.setVisibility(View.VISIBLE);
        }
        // On the first call from initView the adapter is still null, because setPagerAdapter runs
        // afterwards. Later calls from the logout handler make the pager rebuild its pages.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private void setPagerAdapter() {
        // The adapter is created once. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the page
        // on screen.
        if (pagerAdapter == null) {
            pagerAdapter = new LoginTradePagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragmentList);
            vpLogintrade.setAdapter(pagerAdapter);
        }

        ContractInfo contractInfo = null;
        // An index at or beyond the list size leaves contractInfo null, and the method returns
        // without changing the page.
        if (Global.gContractInfoList.size() > Global.gContractInfoIndex)
            contractInfo = Global.gContractInfoList.get(Global.gContractInfoIndex);
        if (contractInfo == null) {
            return;
        }
        // The commodity type decides which logged-in account is tried first. "00" tries futures or
        // unified, then China futures, then stock. "01" tries China futures first, and "10" tries
        // stock first. For example, a "01" contract with both futures and China futures logged in
        // opens page 2. Another type, or no login flag, leaves the page unchanged.
        if (contractInfo.getCommodityType().equals("00")) {
            if (Global.isLogin || Global.isUnifiedLogin)
                setCurrentBtnAndPage(0);
            else if (Global.isChinaFuturesLogin) {
                setCurrentBtnAndPage(2);
            } else if (Global.isStockLogin) {
                setCurrentBtnAndPage(1);
            }
        } else if (contractInfo.getCommodityType().equals("01")) {
            if (Global.isChinaFuturesLogin) {
                setCurrentBtnAndPage(2);
            } else if (Global.isLogin || Global.isUnifiedLogin)
                setCurrentBtnAndPage(0);
            else if (Global.isStockLogin) {
                setCurrentBtnAndPage(1);
            }

        } else if (contractInfo.getCommodityType().equals("10")) {
            if (Global.isStockLogin) {
                setCurrentBtnAndPage(1);
            } else if (Global.isLogin || Global.isUnifiedLogin)
                setCurrentBtnAndPage(0);
            else if (Global.isChinaFuturesLogin)
                setCurrentBtnAndPage(2);
        }
    }

    /**
     * Any value other than 1 or 2 falls to page 0. ViewPager clamps setCurrentItem to the last
     * page, so page 2 in the two-page unified set lands on page 1, the China futures page.
     */
    private void setCurrentBtnAndPage(int page) {
        switch (page) {
            case 1:
                radioButton = rbStockRight;
                setSelete();
                vpLogintrade.setCurrentItem(1);
                break;
            case 2:
                radioButton = rbCfuturesMiddle;
                setSelete();
                vpLogintrade.setCurrentItem(2);
                break;
            default:
                radioButton = rbFuturesLeft;
                setSelete();
                vpLogintrade.setCurrentItem(0);
                break;
        }
    }

    private void viewListener() {
        vpLogintrade.setSlide(false);
        // Each page change syncs the checked button, then the header, row visibility and button
        // text sizes.
        vpLogintrade.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // In the unified set [unified, China futures], page 1 is the China futures page.
                switch (fragmentList.size() == 2 && position == 1 ? 2 : position) {
                    case 0:
                        rbFuturesLeft.setChecked(true);
                        // The header is redrawn only if the page's account is logged in. A null
                        // stored contract shows the account name instead.
                        if (Global.isLogin || Global.isUnifiedLogin) {
                            setActionbarShow(futureCurrInfo, 1);
                        }
                        break;
                    case 2:
                        rbCfuturesMiddle.setChecked(true);
                        if (Global.isChinaFuturesLogin) {
                            setActionbarShow(cFutureCurrInfo, 5);
                        }
                        break;
                    case 1:
                        rbStockRight.setChecked(true);
                        if (Global.isStockLogin) {
                            setActionbarShow(stockCurrInfo, 3);
                        }
                        break;
                }
                setTopLeftRightShow();
                setRadioButtonSize();

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Each button posts the "IN_KLINE_OR_TIMES" string event and calls setSelete with the previous
     * radioButton first. A tap that needs a login therefore leaves the old button checked. Only
     * the logged-in paths move radioButton and the pager. Going to a login screen or the settings
     * page clears Global.gIsInOrderPager first.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case com.drateren.newmtrader.R.id.iv_menu:
                Global.gIsInOrderPager = false;
                LogUtils.e("Tab2Fragment----------R.id.iv_menu Global.gIsInOrderPager = " + Global.gIsInOrderPager);
                Intent intent = new Intent(getActivity(), MainSetActivity.class);
                intent.putExtra("pageFrom", "ContractDetail");
                ActivityUtils.navigateTo(intent);
                break;
            case com.drateren.newmtrader.R.id.rb_futures_left:
                EventBus.getDefault().post("IN_KLINE_OR_TIMES");
                setSelete();
                // A two-page list without a unified login means the unified set is still in place
                // after that login ended, so the unified login screen opens (loginType 4). A
                // three-page list without a futures login opens the futures login (loginType 1).
                if (fragmentList != null && fragmentList.size() == 2 && !Global.isUnifiedLogin) {
                    Global.gIsInOrderPager = false;
                    LogUtils.e("Tab2Fragment----------R.id.rb_futures_left Global.gIsInOrderPager = " + Global.gIsInOrderPager);
                    Intent intent2 = new Intent(getContext(), TraderLoginActivity.class);
                    intent2.putExtra("showType", 1);
                    intent2.putExtra("loginType", 4);
                    startActivityForResult(intent2, CODE_COMPREHENSIVE);
                } else if (fragmentList != null && fragmentList.size() == 3 && !Global.isLogin) {
                    Global.gIsInOrderPager = false;
                    LogUtils.e("Tab2Fragment----------R.id.rb_futures_left Global.gIsInOrderPager = " + Global.gIsInOrderPager);
                    Intent intent2 = new Intent(getContext(), TraderLoginActivity.class);
                    intent2.putExtra("showType", 1);
                    intent2.putExtra("loginType", 1);
                    startActivityForResult(intent2, CODE_FUTURE);
                } else {
                    radioButton = rbFuturesLeft;
                    setSelete();
                    vpLogintrade.setCurrentItem(0);
                }
                break;
            case com.drateren.newmtrader.R.id.rb_cfutures_middle:
                EventBus.getDefault().post("IN_KLINE_OR_TIMES");
                setSelete();
                // When China futures is logged in, page 2 is requested. In the unified set
                // ViewPager clamps this to page 1, which is the China futures page there.
                if (!Global.isChinaFuturesLogin) {
                    Global.gIsInOrderPager = false;
                    LogUtils.e("Tab2Fragment----------R.id.rb_cfutures_middle Global.gIsInOrderPager = " + Global.gIsInOrderPager);
                    Intent intent2 = new Intent(getContext(), TradeLoginCFActivity.class);
                    intent2.putExtra("loginType", 3);
                    startActivityForResult(intent2, CODE_CHINA_FUTURE);
                } else {
                    radioButton = rbCfuturesMiddle;
                    setSelete();
                    vpLogintrade.setCurrentItem(2);
                }
                break;
            case com.drateren.newmtrader.R.id.rb_stock_right:
                EventBus.getDefault().post("IN_KLINE_OR_TIMES");
                setSelete();
                if (!Global.isStockLogin) {
                    Global.gIsInOrderPager = false;
                    LogUtils.e("Tab2Fragment----------R.id.rb_stock_right Global.gIsInOrderPager = " + Global.gIsInOrderPager);
                    Intent intent2 = new Intent(getContext(), TraderLoginActivity.class);
                    intent2.putExtra("showType", 1);
                    intent2.putExtra("loginType", 2);
                    startActivityForResult(intent2, CODE_STOCK);
                } else {
                    radioButton = rbStockRight;
                    setSelete();
                    vpLogintrade.setCurrentItem(1);
                }
                break;
            case com.drateren.newmtrader.R.id.rl_back:
                // The back area closes the host activity.
                getActivity().finish();
                break;
        }
    }

    /**
     * All three buttons are unchecked by hand before radioButton is checked, so exactly one button
     * ends up checked whichever was tapped.
     */
    public void setSelete() {
        rbFuturesLeft.setChecked(false);
        rbCfuturesMiddle.setChecked(false);
        rbStockRight.setChecked(false);
        radioButton.setChecked(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CheckTradeLoginEvent event) {
        if (event.isFuturesLogin()) {
            setActionbarShow(Global.gContractInfoForOrder, 1);
        } else if (event.isUnifiedLogin()) {
            setActionbarShow(Global.gContractInfoForOrder_unifie, 1);
        }
        if (event.isStockLogin()) {
            setActionbarShow(Global.gContractInfoForOrder_stock, 3);
        }
        if (event.isChinaFuturesLogin()) {
            setActionbarShow(Global.gContractInfoForOrder_cf, 5);
        }
    }

    //接收ClickOrderPageEvent
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread2(EventBusUtil.ClickOrderPageEvent event) {
        // The contract is kept only if it suits the click type and has both exchange and contract
        // numbers. Type 1 accepts commodity "00" or "10", type 3 only "10", and type 5 only "01".
        // For example, a "01" contract sent with type 1 becomes null, so page 0 shows the account
        // name. The result is stored for onPageSelected.
        ContractInfo contractInfo = event.getContractInfo();
        if (event.getClickType() == 1) {
            if (contractInfo != null && (!contractInfo.getCommodityType().equals("00") && !contractInfo.getCommodityType().equals("10") || CommonUtils.isEmpty(contractInfo.getExchangeNo()) || CommonUtils.isEmpty(contractInfo.getContractNo())))
                contractInfo = null;
            setActionbarShow(contractInfo, 1);
            futureCurrInfo = contractInfo;
        } else if (event.getClickType() == 3) {
            if (contractInfo != null && (!contractInfo.getCommodityType().equals("10") || CommonUtils.isEmpty(contractInfo.getExchangeNo()) || CommonUtils.isEmpty(contractInfo.getContractNo())))
                contractInfo = null;
            setActionbarShow(contractInfo, 3);
            stockCurrInfo = contractInfo;
        } else if (event.getClickType() == 5) {
            if (contractInfo != null && (!contractInfo.getCommodityType().equals("01") || CommonUtils.isEmpty(contractInfo.getExchangeNo()) || CommonUtils.isEmpty(contractInfo.getContractNo())))
                contractInfo = null;
            setActionbarShow(contractInfo, 5);
            cFutureCurrInfo = contractInfo;
        }
        setTopLeftRightShow();
    }

    //登出
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread3(EventBusUtil.TradeQuitLogin event) {
        if (event.getTradeType() == 0) {
        } else if (event.getTradeType() == 3) {
        } else if (event.getTradeType() == 1) {
        } else if (event.getTradeType() == 2) {
        }
        // Whatever the trade type, the contract row is hidden here. setTopLeftRightShow shows it
        // again on the next page change or contract click.
        llContractname.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread5(EventBusUtil.OutLoginEvent event) {
        // When isType() is true, the pager moves to the page for getLoginType(): 0 goes to page 0,
        // 1 to stock page 1, 2 to China futures page 2 and 3 to unified page 0. When the page set
        // doesn't fit the new flag, setFragment first rebuilds it according to
        // Global.isUnifiedLogin.
        if (event.isType()) {
            if (event.getLoginType() == 0) {
                if (Global.isLogin) {
                    if (fragmentList.size() == 2) {
                        setFragment();
                    }
                }
                radioButton = rbFuturesLeft;
                setSelete();
                // The move runs 500 ms later on the pager's queue, after any rebuild has been
                // notified. It is skipped if the pager is already on that page.
                vpLogintrade.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (vpLogintrade.getCurrentItem() != 0) {
                            vpLogintrade.setCurrentItem(0);
                        }
                    }
                }, 500);
            } else if (event.getLoginType() == 2) {
                if (Global.isChinaFuturesLogin) {
                    if (fragmentList.size() == 2) {
                        setFragment();
                    }
                }
                radioButton = rbCfuturesMiddle;
                setSelete();
                // In the unified set page 2 doesn't exist. The check passes and ViewPager clamps
                // the move to page 1, the China futures page.
                vpLogintrade.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (vpLogintrade.getCurrentItem() != 2) {
                            vpLogintrade.setCurrentItem(2);
                        }
                    }
                }, 500);
            } else if (event.getLoginType() == 1) {
                if (Global.isStockLogin) {
                    if (fragmentList.size() == 2) {
                        setFragment();
                    }
                }
                radioButton = rbStockRight;
                setSelete();
                vpLogintrade.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (vpLogintrade.getCurrentItem() != 1) {
                            vpLogintrade.setCurrentItem(1);
                        }
                    }
                }, 500);
            } else if (event.getLoginType() == 3) {
                if (Global.isUnifiedLogin) {
                    if (fragmentList.size() == 3) {
                        setFragment();
                    }
                }
                radioButton = rbFuturesLeft;
                setSelete();
                vpLogintrade.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (vpLogintrade.getCurrentItem() != 0) {
                            vpLogintrade.setCurrentItem(0);
                        }
                    }
                }, 500);
            }
        } else {
            // When isType() is false, the pager leaves the current page only if it belongs to the
            // given login type, and it jumps to another logged-in kind. If no other flag is set,
            // the page stays and setSelete rechecks the old radioButton.
            if (event.getLoginType() == 0) {
                if (vpLogintrade.getCurrentItem() == 0) {
                    if (Global.isChinaFuturesLogin) {
                        radioButton = rbCfuturesMiddle;
                        vpLogintrade.setCurrentItem(2);
                    } else if (Global.isStockLogin) {
                        radioButton = rbStockRight;
                        vpLogintrade.setCurrentItem(1);
                    }
                    setSelete();
                }
            } else if (event.getLoginType() == 2) {
                // The China futures page is always the last one, index 2 of 3 or 1 of 2, so the
                // check uses the list size.
                if (vpLogintrade.getCurrentItem() == fragmentList.size() - 1) {
                    if (Global.isLogin || Global.isUnifiedLogin) {
                        radioButton = rbFuturesLeft;
                        vpLogintrade.setCurrentItem(0);
                    } else if (Global.isStockLogin) {
                        radioButton = rbStockRight;
                        vpLogintrade.setCurrentItem(1);
                    }
                    setSelete();
                }
            } else if (event.getLoginType() == 1) {
                if (vpLogintrade.getCurrentItem() == 1) {
                    if (Global.isLogin) {
                        radioButton = rbFuturesLeft;
                        vpLogintrade.setCurrentItem(0);
                    } else if (Global.isChinaFuturesLogin) {
                        radioButton = rbCfuturesMiddle;
                        vpLogintrade.setCurrentItem(2);
                    }
                    setSelete();
                }
            } else if (event.getLoginType() == 3) {
                if (vpLogintrade.getCurrentItem() == 0) {
                    if (Global.isChinaFuturesLogin) {
                        radioButton = rbCfuturesMiddle;
                        vpLogintrade.setCurrentItem(2);
                    }
                    setSelete();
                }
            }
        }
    }

    //修改密码
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread4(ChangePasswordEvent event) {
        // Update types 0, 1 and 2 select that page index directly. The checked button follows
        // through onPageSelected, which fires only when the page actually changes.
        if (event.getUpdatePasswordType() == 0) {
            vpLogintrade.setCurrentItem(0);
        } else if (event.getUpdatePasswordType() == 1) {
            vpLogintrade.setCurrentItem(1);
        } else if (event.getUpdatePasswordType() == 2) {
            vpLogintrade.setCurrentItem(2);
        }
    }


    //下单页面禁止 页面滑动
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread5(EventBusUtil.CheckOrderWindowsShow webCommand) {
        // Sliding stays off in both branches. Only whether the three buttons take taps follows the
        // order window.
        if (webCommand.getisWindowsShow()) {
            vpLogintrade.setSlide(false);
            rbFuturesLeft.setClickable(false);
            rbStockRight.setClickable(false);
            rbCfuturesMiddle.setClickable(false);
        } else {
            vpLogintrade.setSlide(false);
            rbFuturesLeft.setClickable(true);
            rbStockRight.setClickable(true);
            rbCfuturesMiddle.setClickable(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread5(EventBusUtil.UpdateOrderPageShowInfo event) {
        // For global futures or stock contracts, the header is refreshed as type 1 and initView
        // runs again, which picks the page from Global.gContractInfoList without rebuilding pages.
        // The China futures button then follows the host's bottom tab: index 3 hides it, on every
        // flavor.
        if (MarketUtils.isGlobalFuture(event.getContractInfo()) || MarketUtils.isStock(event.getContractInfo())) {
            setActionbarShow(event.getContractInfo(), 1);
            initView();
        }
        if (((ContractDetailActivity2) getActivity()).getBottomTradeTabIndex() == 3) {
            rbCfuturesMiddle.setVisibility(View.GONE);
        } else {
            rbCfuturesMiddle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置顶部 合约姓名 交易所
     */
    private void setActionbarShow(ContractInfo info, int type) {
        // Page 1 of the unified set is China futures, so it counts as page 2 here.
        int currIndex = fragmentList.size() == 2 && vpLogintrade.getCurrentItem() == 1 ? 2 : vpLogintrade.getCurrentItem();
        if (info == null) {
            // For page 0 the unified account name takes precedence over the futures one. With
            // neither flag set, the name text stays as it was while the tags are still hidden.
            if (type == 1 && currIndex == 0) {
                if (Global.isUnifiedLogin) {
                    tvContractname.setText(Global.unifiedUserAccount);
                } else if (Global.isLogin) {
                    tvContractname.setText(Global.userAccount);
                }
                tvExchangeno.setVisibility(View.GONE);
                tvExchangeno2.setVisibility(View.GONE);
                tvExchangeno3.setVisibility(View.GONE);
                tvDelay.setVisibility(View.GONE);
            } else if (type == 3 && currIndex == 1) {
                tvContractname.setText(Global.stockUserAccount);
                tvExchangeno.setVisibility(View.GONE);
                tvExchangeno2.setVisibility(View.GONE);
                tvExchangeno3.setVisibility(View.GONE);
                tvDelay.setVisibility(View.GONE);
            } else if (type == 5 && currIndex == 2) {
                tvContractname.setText(Global.cfUserAccount);
                tvExchangeno.setVisibility(View.GONE);
                tvExchangeno2.setVisibility(View.GONE);
                tvExchangeno3.setVisibility(View.GONE);
                tvDelay.setVisibility(View.GONE);
            }
        } else {
            // The header belongs to the visible page, so an update applies only when the type
            // matches it: 1 for page 0, 3 for page 1, 5 for page 2 (page 1 of the unified set). An
            // update for a hidden page is ignored here and redone in onPageSelected from the
            // contract stored for that page.
            if ((currIndex == 0 && type == 1) || (currIndex == 1 && type == 3) || (type == 5 && currIndex == 2)) {
                // For a main contract, the name comes from the matching global order contract:
                // futures first, then unified for type 1, and the China futures one for type 5.
                // Otherwise the contract's own name is shown. The margin and option tags start
                // hidden on every path.
                if (type == 1 && MarketUtils.isMainContract(info) && Global.gContractInfoForOrder != null) {
                    tvContractname.setText(Global.gContractInfoForOrder.getContractName());
                    tvExchangeno2.setVisibility(View.GONE);
                    tvExchangeno3.setVisibility(View.GONE);
                } else if (type == 1 && MarketUtils.isMainContract(info) && Global.gContractInfoForOrder_unifie != null) {
                    tvContractname.setText(Global.gContractInfoForOrder_unifie.getContractName());
                    tvExchangeno2.setVisibility(View.GONE);
                    tvExchangeno3.setVisibility(View.GONE);
                } else if (type == 5 && MarketUtils.isMainContract(info) && Global.gContractInfoForOrder_cf != null) {
                    tvContractname.setText(Global.gContractInfoForOrder_cf.getContractName());
                    tvExchangeno2.setVisibility(View.GONE);
                    tvExchangeno3.setVisibility(View.GONE);
                } else {
                    tvContractname.setText(info.getContractName());
                    tvExchangeno2.setVisibility(View.GONE);
                    tvExchangeno3.setVisibility(View.GONE);
                }
                tvExchangeno.setText(info.getExchangeNo());

                //显示对应的背景
                String contractNo = info.getContractNo();
                // The background follows the contract number suffix, for example ".HK" or ".US".
                // Any other suffix gets the generic background.
                if (contractNo.endsWith(".HK")) {
                    tvExchangeno.setBackground(getActivity().getResources().getDrawable(com.drateren.newmtrader.R.drawable.bg_list_code_hk));
                } else if (contractNo.endsWith(".US")) {
                    tvExchangeno.setBackground(getActivity().getResources().getDrawable(com.drateren.newmtrader.R.drawable.bg_list_code_us));
                } else if (contractNo.endsWith(".KR")) {
                    tvExchangeno.setBackground(getActivity().getResources().getDrawable(com.drateren.newmtrader.R.drawable.bg_list_code_kr));
                } else if (contractNo.endsWith(".SG")) {
                    tvExchangeno.setBackground(getActivity().getResources().getDrawable(com.drateren.newmtrader.R.drawable.bg_list_code_sg));
                } else if (contractNo.endsWith(".SH")) {
                    tvExchangeno.setBackground(getActivity().getResources().getDrawable(com.drateren.newmtrader.R.drawable.bg_list_code_sh));
                } else if (contractNo.endsWith(".SZ")) {
                    tvExchangeno.setBackground(getActivity().getResources().getDrawable(com.drateren.newmtrader.R.drawable.bg_list_code_sz));
                } else {
                    tvExchangeno.setBackground(getActivity().getResources().getDrawable(com.drateren.newmtrader.R.drawable.bg_list_code_waipan));
                }

                // For stocks the exchange number shown above is replaced. Options on HKEX or NASD
                // show "HK" or "US", and other stocks show the text after the last dot, so
                // "00700.HK" shows "HK". A number without a dot gives index -1 and shows the whole
                // number.
                if (MarketUtils.isStock(info)) {
                    if (TradeUtil.isStockOptionInfo(info.getContractNo())) {
                        if (info.getExchangeNo().equals("HKEX")) {
                            tvExchangeno.setText("HK");
                            tvExchangeno.setBackground(getActivity().getResources().getDrawable(com.drateren.newmtrader.R.drawable.bg_list_code_hk));
                        } else if (info.getExchangeNo().equals("NASD")) {
                            tvExchangeno.setText("US");
                            tvExchangeno.setBackground(getActivity().getResources().getDrawable(com.drateren.newmtrader.R.drawable.bg_list_code_us));
                        }
                    } else {
                        int last = info.getContractNo().lastIndexOf(".");
                        tvExchangeno.setText(info.getContractNo().substring(last + 1));
                    }
                    //此处增加融标识
                    if ((info.getExchangeNo().equals("NASD") && AccessDbManager.create(StockDao.class).getCanSellByKey(info.getExchangeNo() + info.getContractNo()).equals("1")) || PermissionUtils.isMarginAbleByHK(info)) {
                        tvExchangeno2.setVisibility(View.VISIBLE);
                        tvExchangeno2.setText(getString(com.drateren.newmtrader.R.string.mychoose_stock_content_rong));
                    } else {
                        tvExchangeno2.setVisibility(View.GONE);
                    }
                    if (info.isHaveStockOption()) {
                        tvExchangeno3.setVisibility(View.GONE);
                    } else {
                        tvExchangeno3.setVisibility(View.GONE);
                    }
                }
                tvExchangeno.setVisibility(View.VISIBLE);
                // WordUtils fills and shows the delay label for this contract.
                WordUtils.getContractCode(getContext(), tvDelay, info);
            }
        }
        // Layout is requested for the three tags after every call, including calls that changed
        // nothing.
        GlobalViewConfig.INSTANCE.safeRequestLayout(tvExchangeno);
        GlobalViewConfig.INSTANCE.safeRequestLayout(tvExchangeno2);
        GlobalViewConfig.INSTANCE.safeRequestLayout(tvExchangeno3);
    }

    /**
     * 设置 投资者号 跟合约名
     */
    private void setTopLeftRightShow() {
        // The contract row shows only when the visible page's account is logged in. In the
        // two-page unified set, page 1 skips the stock branch because the size is 2, and it
        // matches size - 1, so the China futures flag decides.
        if (vpLogintrade.getCurrentItem() == 0) {
            if (!Global.isLogin && !Global.isUnifiedLogin) {
                llContractname.setVisibility(View.GONE);
            } else {
                llContractname.setVisibility(View.VISIBLE);
            }
        } else if (vpLogintrade.getCurrentItem() == 1 && fragmentList.size() == 3) {
            llContractname.setVisibility(Global.isStockLogin ? View.VISIBLE : View.GONE);
        } else if (vpLogintrade.getCurrentItem() == fragmentList.size() - 1) {
            llContractname.setVisibility(Global.isChinaFuturesLogin ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //判断是否是登陆状态

        if (!Global.isLogin && !Global.isChinaFuturesLogin && !Global.isStockLogin && !Global.isUnifiedLogin) {
            ((ContractDetailActivity2) getActivity()).tabSelected(((ContractDetailActivity2) getActivity()).oldIndex);
        } else {

            if (Global.isUnifiedLogin) {
                setCurrentBtnAndPage(0);
            } else if (Global.isStockLogin) {
                setCurrentBtnAndPage(1);
            } else if (Global.isLogin) {
                setCurrentBtnAndPage(0);
            } else if (Global.isChinaFuturesLogin) {
                setCurrentBtnAndPage(2);
            }
        }

    }

    public ViewPager getViewPager() {
        return vpLogintrade;
    }

    /**
     * Both risk window events lead to the same toggle of header clicks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRiskEventMainThread(EventBusUtil.RiskWindowShow event) {
        afterClickOrderRiskWindowShow(event.getIsOpen());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRiskEventMainThread2(EventBusUtil.OrderRiskWindowShow event) {
        afterClickOrderRiskWindowShow(event.getIsOpen());
    }

    //控制 顶部 什么时候可以点击
    private void afterClickOrderRiskWindowShow(boolean isOpen) {
        if (isOpen) {
            rlBack.setClickable(false);
            rbFuturesLeft.setClickable(false);
            rbCfuturesMiddle.setClickable(false);
            rbStockRight.setClickable(false);
            ivMenu.setClickable(false);
        } else {
            rlBack.setClickable(true);
            rbFuturesLeft.setClickable(true);
            rbCfuturesMiddle.setClickable(true);
            rbStockRight.setClickable(true);
            ivMenu.setClickable(true);
        }
    }

    /**
     * 设置 顶部 按钮大小
     */
    private void setRadioButtonSize() {
        // The button of the visible page is drawn at 16sp and the others at 14sp, with the same
        // page mapping as setTopLeftRightShow. In the unified set, page 1 enlarges the middle
        // button.
        if (vpLogintrade.getCurrentItem() == 0) {
            rbFuturesLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            rbCfuturesMiddle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            rbStockRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else if (vpLogintrade.getCurrentItem() == 1 && fragmentList.size() == 3) {
            rbFuturesLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            rbCfuturesMiddle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            rbStockRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else if (vpLogintrade.getCurrentItem() == fragmentList.size() - 1) {
            rbFuturesLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            rbCfuturesMiddle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            rbStockRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
    }


    /**
     * Views are looked up in the given root, the three buttons get fake-bold text, and the
     * buttons, menu and back area all send clicks to onViewClicked.
     */
    private void bindView(View rootView) {
        rlBack = (RelativeLayout) rootView.findViewById(com.drateren.newmtrader.R.id.rl_back);
        vpLogintrade = (MyViewPager) rootView.findViewById(com.drateren.newmtrader.R.id.vp_logintrade);
        rbFuturesLeft = rootView.findViewById(com.drateren.newmtrader.R.id.rb_futures_left);
        rbFuturesLeft.getPaint().setFakeBoldText(true);
        rbCfuturesMiddle = rootView.findViewById(com.drateren.newmtrader.R.id.rb_cfutures_middle);
        rbCfuturesMiddle.getPaint().setFakeBoldText(true);
        rbStockRight = rootView.findViewById(com.drateren.newmtrader.R.id.rb_stock_right);
        rbStockRight.getPaint().setFakeBoldText(true);
        llContractname = (LinearLayout) rootView.findViewById(com.drateren.newmtrader.R.id.ll_contractname);
        tvContractname = (AppCompatTextView) rootView.findViewById(com.drateren.newmtrader.R.id.tv_contractname);
        tvExchangeno = (TextView) rootView.findViewById(com.drateren.newmtrader.R.id.tv_exchangeno);
        tvExchangeno2 = (TextView) rootView.findViewById(com.drateren.newmtrader.R.id.tv_exchangeno2);
        tvExchangeno3 = (TextView) rootView.findViewById(com.drateren.newmtrader.R.id.tv_exchangeno3);
        ivMenu = (ImageView) rootView.findViewById(com.drateren.newmtrader.R.id.iv_menu);
        tvFuturesTitle = (TextView) rootView.findViewById(com.drateren.newmtrader.R.id.tv_futures_title);

        rbFuturesLeft.setOnClickListener(view -> {
            onViewClicked(view);
        });
        rbCfuturesMiddle.setOnClickListener(view -> {
            onViewClicked(view);
        });
        rbStockRight.setOnClickListener(view -> {
            onViewClicked(view);
        });
        ivMenu.setOnClickListener(view -> {
            onViewClicked(view);
        });
        rlBack.setOnClickListener(view -> {
            onViewClicked(view);
        });
        // ivSwitchAccount is never bound from the layout
        if (ivSwitchAccount != null) {
            ivSwitchAccount.setOnClickListener(view -> {
                switchAccount();
            });
        }
    }


    /**
     * Saved logins are read as a JSON list from the preference key chosen by pickType. An empty
     * value returns early and leaves both lists cleared. pickByLoginType fills accountNames as it
     * filters, before the "other account" entry is added to both lists. The picker opens only if
     * optionsPickerView is set.
     */
    private void switchAccount() {
        accountNames.clear();
        infoList.clear();
        String strLoginInfos = SharePrefUtil.get(GlobalBaseApp.getInstance(), pickType());
        if (StringUtils.isEmpty(strLoginInfos)) {
            return;
        }
        // Gson is created on first use and kept in the field for later calls.
        if (gson == null) gson = new Gson();
        List<ZhiWenUtils.LoginInfo> infoLists = gson.fromJson(strLoginInfos, new TypeToken<List<ZhiWenUtils.LoginInfo>>() {
        }.getType());
        infoList.addAll(pickByLoginType(infoLists));
        ZhiWenUtils.LoginInfo other = new ZhiWenUtils.LoginInfo();
        other.setGeneralType(pickType());
        other.setAccountType(pickAccountType());
        other.setUserName(getActivity().getResources().getString(com.drateren.newmtrader.R.string.app_trade_popwindow_other_account));
        infoList.add(other);
        accountNames.add(getActivity().getResources().getString(com.drateren.newmtrader.R.string.app_trade_popwindow_other_account));
        if (optionsPickerView != null) {
            optionsPickerView.setPicker(accountNames);
            optionsPickerView.show();
        }
    }

    /**
     * 显示切换账户
     */
    private String pickType() {
        // A unified login uses its own key on every page. Otherwise page 0 uses the futures key,
        // page 1 the stock key, and any other page the China futures key.
        if (Global.isUnifiedLogin)
            return "trade_login_info_unified";
        if (vpLogintrade.getCurrentItem() == 0) {
            return "trade_login_info_future";
        } else if (vpLogintrade.getCurrentItem() == 1) {
            return "trade_login_info_stock";
        } else
            return "trade_login_info_cfuture";
    }

    /**
     * Page 0 with Global.isMoniAccount, or page 1 with Global.isMoniAccount_stock, keeps only
     * "login_type_emulate_offer" entries. Every other case keeps only "login_type_firm_offer"
     * entries. Entries with an empty user name are dropped, and each kept name is added to
     * accountNames in the same order.
     */
    private List<ZhiWenUtils.LoginInfo> pickByLoginType(List<ZhiWenUtils.LoginInfo> infoLists) {
        List<ZhiWenUtils.LoginInfo> infoListsNew = new ArrayList<>();
        for (ZhiWenUtils.LoginInfo info : infoLists) {
            if ((vpLogintrade.getCurrentItem() == 0 && Global.isMoniAccount) || (vpLogintrade.getCurrentItem() == 1 && Global.isMoniAccount_stock)) {
                if (TextUtils.equals("login_type_emulate_offer", info.getLoginType()) && StringUtils.isNotEmpty(info.getUserName())) {
                    accountNames.add(info.getUserName());
                    infoListsNew.add(info);
                }
            } else if (TextUtils.equals("login_type_firm_offer", info.getLoginType()) && StringUtils.isNotEmpty(info.getUserName())) {
                accountNames.add(info.getUserName());
                infoListsNew.add(info);
            }
        }
        return infoListsNew;
    }

    /**
     * 显示切换账户
     */
    private String pickAccountType() {
        // The stored last-used value is read for the visible page's kind, but only when that kind
        // is logged in. In the unified set, page 1 maps to the China futures key. Any other case
        // returns "".
        if (Global.isUnifiedLogin) {
            if (vpLogintrade.getCurrentItem() == 0 && Global.isUnifiedLogin) {
                return (String) SharePrefUtil.get(GlobalBaseApp.getInstance(), "trade_port_last_time_unfied", "");
            } else if (vpLogintrade.getCurrentItem() == 1 && Global.isChinaFuturesLogin) {
                return (String) SharePrefUtil.get(GlobalBaseApp.getInstance(), "trade_port_last_time_cfuture", "");
            }
        } else {
            if (vpLogintrade.getCurrentItem() == 0 && Global.isLogin) {
                return (String) SharePrefUtil.get(GlobalBaseApp.getInstance(), "trade_port_last_time_future", "");
            } else if (vpLogintrade.getCurrentItem() == 1 && Global.isStockLogin) {
                return (String) SharePrefUtil.get(GlobalBaseApp.getInstance(), "trade_port_last_time_stock", "");
            } else if (vpLogintrade.getCurrentItem() == 2 && Global.isChinaFuturesLogin) {
                return (String) SharePrefUtil.get(GlobalBaseApp.getInstance(), "trade_port_last_time_cfuture", "");
            }
        }
        return "";
    }

    /**
     * Created lazily by switchAccount and reused afterwards.
     */
    Gson gson = null;

    private void initAccountPop() {

    }
}
