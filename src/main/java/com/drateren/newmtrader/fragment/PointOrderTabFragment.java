/*
 * Hosts the point-order trading pages in a ViewPager that cannot be swiped, behind two tab buttons
 * and a title bar that shows the current contract or the logged-in account. When unified login is
 * on, the pager has a single unified page; otherwise it has a futures page at index 0 and a stock
 * page at index 1. Page choice, title text and tab state are driven by the shared Global login
 * flags and by EventBus events: ClickOrderPageEvent, login/logout, risk-window and order-window
 * events, all handled on the main thread. A picker lets the user switch accounts. It reads
 * remembered login records from shared preferences, keeps those matching the current page and
 * login mode, and opens a login dialog for the chosen one.
 */
package com.drateren.newmtrader.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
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
import androidx.viewpager.widget.ViewPager;

import com.dalverix.android.common.adapter.LoginTradePagerAdapter;
import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.business.password.RemeberPasswordUtils;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.business.zhiwen.ZhiWenUtils;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.RemeberPasswordBean;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.ChangePasswordEvent;
import com.dalverix.android.common.event.CheckTradeLoginEvent;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.PermissionUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.utils.WordUtils;
import com.dalverix.android.common.view.MyViewPager;
import com.dalverix.android.common.view.dialog.MainTradeLoginDialog;
import com.dalverix.android.common.view.pickerview.builder.OptionsPickerBuilder;
import com.dalverix.android.common.view.pickerview.listener.CustomListener;
import com.dalverix.android.common.view.pickerview.listener.OnOptionsSelectListener;
import com.dalverix.android.common.view.pickerview.view.OptionsPickerView;
import com.dalverix.android.pointorder.mvvm.view.fragment.PointOrderFragment2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.MainSetActivity;
import com.drateren.newmtrader.activity.TraderLoginActivity;
import com.drateren.newmtrader.module.contractdetail.ContractDetail3Activity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 打点指令
 */
public class PointOrderTabFragment extends BaseFragment {
    private RelativeLayout rlBack;
    /**
     * Page index 0 is the futures or unified page and index 1 is the stock page; several methods
     * also test for index 2, the China-futures case.
     */
    private MyViewPager vpLogintrade;
    private RadioButton rbFuturesLeft, rbStockRight;
    /**
     * The tab that setSelete checks, so it must be assigned before each setSelete call that should
     * move the check mark.
     */
    private RadioButton radioButton;
    private LinearLayout llContractname;
    private AppCompatTextView tvContractname;
    private TextView tvExchangeno, tvExchangeno2, tvExchangeno3;
    private TextView tvDelay;
    private ImageView ivMenu;//菜单按钮

    /**
     * Kept across onCreateView calls so the same view tree and its listeners are reused instead of
     * rebuilt.
     */
    private View rootView;

    /**
     * infoList and accountNames are filled in the same order so a picker row index maps straight
     * to infoList; the last entry of both is the "other account" placeholder.
     */
    private List<ZhiWenUtils.LoginInfo> infoList;
    private List<String> accountNames;
    private OptionsPickerView optionsPickerView;
    private ImageView ivSwitchAccount;
    private MainTradeLoginDialog mainTradeLoginDialog;
    /**
     * Contract handed in through the "contractinfo" argument or later events; doChangePage uses it
     * to choose the page, and the unified page is created with it.
     */
    private ContractInfo contractInfoFromDetail;

    /**
     * Last contract per page that passed the commodity-type checks in onEventMainThread2; null
     * when the event's contract was rejected.
     */
    private ContractInfo futureCurrInfo;
    private ContractInfo stockCurrInfo;

    /**
     * Request codes passed to startActivityForResult when a tab click has to open the trader login
     * screen first.
     */
    private int CODE_FUTURE = 1;
    private int CODE_CHINA_FUTURE = 2;
    private int CODE_STOCK = 3;
    private int CODE_COMPREHENSIVE = 4;
    private LoginTradePagerAdapter pagerAdapter;
    private List<Fragment> fragmentList;
    /**
     * Created lazily on the first account switch and reused afterwards.
     */
    Gson gson = null;

    public static PointOrderTabFragment newInstance() {

        PointOrderTabFragment fragment = new PointOrderTabFragment();
        // Gives an empty Bundle so getArguments() in onCreateView is never null; with no
        // "contractinfo" key the contract read there is null.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected boolean lazyLoad() {
        return super.lazyLoad();
    }
    @Override
    protected int layoutId() {

        return R.layout.fragment_pointorder_tab;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment can have its view requested again after the old one was detached; the cached
        // rootView is reused then, but first removed from its previous parent because an Android
        // view may have only one parent.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            bindView(rootView);
            // Read before initView, since setFragment and doChangePage use it.
            contractInfoFromDetail = (ContractInfo) getArguments().getSerializable("contractinfo");
            initView();
            // Runs after initView because the text sizes depend on which pager item initView
            // selected.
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

    /**
     * 初始化视图
     */
    private void initView() {
        // Futures tab is the default selection until doChangePage picks a page.
        radioButton = rbFuturesLeft;
        vpLogintrade.setSlide(false);
        // A limit of 2 keeps both order pages alive while the other is shown, so their state
        // survives tab switches.
        vpLogintrade.setOffscreenPageLimit(2);
        accountNames = new ArrayList<>();
        infoList = new ArrayList<>();
        // The page list is built only once; later initView calls (from UpdateOrderPageShowInfo)
        // reuse it and only re-run page selection and rebuild the picker.
        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
            setFragment();
        }
        setPagerAdapter();
        initAccountPop();
    }

    /**
     * 设置Fragment
     */
    private void setFragment() {
        // The same list instance is cleared and refilled so the adapter, which holds this
        // reference, sees the new pages after notifyDataSetChanged.
        if (fragmentList != null) {
            fragmentList.clear();
        }
        if (Global.isUnifiedLogin) {
            // The unified page is seeded with the contract from the arguments, while the two
            // separate pages are seeded with the global per-market order contracts.
            fragmentList.add(PointOrderFragment2.newInstance(contractInfoFromDetail, getActivity(), "unified"));//综合交易
            rbFuturesLeft.setText(R.string.tab1fragment_comprehensive);//综合
            rbStockRight.setVisibility(View.GONE);
        } else {
            fragmentList.add(PointOrderFragment2.newInstance(Global.gContractInfoForOrder, getActivity(), "future"));//期货交易
            fragmentList.add(PointOrderFragment2.newInstance(Global.gContractInfoForOrder_stock, getActivity(), "stock"));//股票交易
            rbFuturesLeft.setText(R.string.tab1fragment_tab_futures);//期货
            rbStockRight.setVisibility(View.VISIBLE);
        }
        // Null on the first build from initView, where setPagerAdapter creates the adapter
        // afterwards; on rebuilds from logout events the pager must be told the page set changed.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置PagerAdapter
     */
    private void setPagerAdapter() {
        // The adapter is created and attached once; later calls only redo the page selection.
        if (pagerAdapter == null) {
            pagerAdapter = new LoginTradePagerAdapter(getChildFragmentManager(), 1, fragmentList);
            vpLogintrade.setAdapter(pagerAdapter);
        }
        ContractInfo currInfo = null;
        // Page selection runs only when the global contract list has an entry at the global index;
        // for example, an empty list with index 0 returns without changing page.
        if (Global.gContractInfoList.size() > Global.gContractInfoIndex) {
            currInfo = Global.gContractInfoList.get(Global.gContractInfoIndex);
        }
        if (currInfo == null) {
            return;
        }
        doChangePage();
    }

    private void doChangePage() {
        // Unified login always opens page 0. Without a contract, a stock login wins over a futures
        // login, so both logged in means page 1. With a contract, stock goes to page 1 and a
        // global future to page 0. Any other case leaves the page as it is; the type passed to
        // setActionbarShow matches the page (1 for index 0, 3 for index 1).
        if (Global.isUnifiedLogin) {
            //跳转到综合交易页面
            setCurrentBtnAndPage(0);
            setActionbarShow(contractInfoFromDetail, 1);
        } else if (null == contractInfoFromDetail) {
            if (Global.isStockLogin) {
                setCurrentBtnAndPage(1);
                setActionbarShow(contractInfoFromDetail, 3);
            } else if (Global.isLogin) {
                setCurrentBtnAndPage(0);
                setActionbarShow(contractInfoFromDetail, 1);
            }
        } else if (MarketUtils.isStock(contractInfoFromDetail)) {
            //跳转到股票交易页面
            setCurrentBtnAndPage(1);
            setActionbarShow(contractInfoFromDetail, 3);
        } else if (MarketUtils.isGlobalFuture(contractInfoFromDetail)) {
            //跳转到期货交易页面
            setCurrentBtnAndPage(0);
            setActionbarShow(contractInfoFromDetail, 1);
        }
    }

    private void setCurrentBtnAndPage(int pageIndex) {
        // Any index other than 1 selects the futures tab and page 0, so passing 2 also lands on
        // page 0.
        if (pageIndex != 1) {//期货
            radioButton = rbFuturesLeft;
            setSelete();
            vpLogintrade.setCurrentItem(0);
        } else {//股票
            radioButton = rbStockRight;
            setSelete();
            vpLogintrade.setCurrentItem(1);
        }
    }

    /**
     * 页面、手指滑动监听
     */
    private void viewListener() {
        // Swiping stays off; pages change only via tab clicks and code.
        vpLogintrade.setSlide(false);
        vpLogintrade.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps tab, title and host in step with the shown page: the page's own contract
                // goes to the title, and a ClickOrderPageEvent is posted, which this fragment also
                // receives in onEventMainThread2 to validate the contract and remember it per
                // page.
                Fragment fragment = null;
                ContractInfo currInfo = null;
                switch (position) {
                    case 0:
                        if (fragmentList != null && fragmentList.size() > 0)
                            fragment = fragmentList.get(0);
                        rbFuturesLeft.setChecked(true);
                        // Page 0 serves both futures and unified login, so either flag lets its
                        // contract be shown; when neither is set currInfo stays null.
                        if ((Global.isLogin || Global.isUnifiedLogin) && fragment instanceof PointOrderFragment2) {
                            currInfo = ((PointOrderFragment2) fragment).getContractInfo();
                            setActionbarShow(currInfo, 1);
                            //发送事件,获取对应contractInfo
                            EventBus.getDefault().post(new EventBusUtil.ClickOrderPageEvent(1, currInfo));
                        }
                        break;
                    case 1:
                        if (fragmentList != null && fragmentList.size() > 1)
                            fragment = fragmentList.get(1);
                        rbStockRight.setChecked(true);
                        if (Global.isStockLogin && fragment instanceof PointOrderFragment2) {
                            currInfo = ((PointOrderFragment2) fragment).getContractInfo();
                            setActionbarShow(currInfo, 3);
                            EventBus.getDefault().post(new EventBusUtil.ClickOrderPageEvent(3, currInfo));
                        }
                        break;
                }
                // Title bar visibility and tab text size are recomputed after every page change
                // because both depend on the current item.
                setTopLeftRightShow();
                setRadioButtonSize();

                // With a contract on the page the host's last select type is cleared; without one
                // it is set to "futures" or "stock" only if that market is logged in, and
                // otherwise left untouched.
                if (getActivity() instanceof ContractDetail3Activity) {
                    if (currInfo != null) {
                        ((ContractDetail3Activity) getActivity()).setLastSelectType(null);
                    } else {
                        switch (position) {
                            case 0://期货
                                if (Global.isLogin) {
                                    ((ContractDetail3Activity) getActivity()).setLastSelectType("futures");
                                }
                                break;
                            case 1://股票
                                if (Global.isStockLogin) {
                                    ((ContractDetail3Activity) getActivity()).setLastSelectType("stock");
                                }
                                break;
                        }
                    }
                }
            }
        });
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fragment_pointorder_tab_rl_back:
                getActivity().finish();
                break;
            case R.id.fragment_pointorder_tab_rb_futures_left:
            {
                // Broadcast on either tab click before any login check or page change.
                EventBus.getDefault().post("IN_KLINE_OR_TIMES");
                //进行期货登录
                setSelete();
                // A single-page list is the unified layout; if unified login is no longer set, the
                // login screen opens with loginType 4 and the page is left unchanged.
                if (fragmentList!=null&&fragmentList.size() == 1 && !Global.isUnifiedLogin) {
                    Global.gIsInOrderPager = false;
                    LogUtils.e("Tab2Fragment----------R.id.rb_futures_left Global.gIsInOrderPager = " + Global.gIsInOrderPager);
                    Intent intent = new Intent(getContext(), TraderLoginActivity.class);
                    intent.putExtra("showType", 1);
                    intent.putExtra("loginType", 4);
                    startActivityForResult(intent, CODE_COMPREHENSIVE);
                    return;
                }
                // In the two-page layout a futures tap without futures login opens the login
                // screen with loginType 1 instead of switching pages.
                if (fragmentList!=null&&fragmentList.size() == 2 && !Global.isLogin) {
                    Global.gIsInOrderPager = false;
                    LogUtils.e("Tab2Fragment----------R.id.rb_futures_left Global.gIsInOrderPager = " + Global.gIsInOrderPager);
                    Intent intent = new Intent(getContext(), TraderLoginActivity.class);
                    intent.putExtra("showType", 1);
                    intent.putExtra("loginType", 1);
                    startActivityForResult(intent, CODE_FUTURE);
                    return;
                }
                radioButton = rbFuturesLeft;
                setSelete();
                vpLogintrade.setCurrentItem(0);
                break;
            }
            case R.id.fragment_pointorder_tab_rb_stock_right:
            {
                EventBus.getDefault().post("IN_KLINE_OR_TIMES");
                setSelete();
                // Stock tab needs stock login; without it the login screen opens with loginType 2
                // and the current page is kept.
                if (!Global.isStockLogin) {
                    Global.gIsInOrderPager = false;
                    LogUtils.e("Tab2Fragment----------R.id.rb_stock_right Global.gIsInOrderPager = " + Global.gIsInOrderPager);
                    Intent intent = new Intent(getContext(), TraderLoginActivity.class);
                    intent.putExtra("showType", 1);
                    intent.putExtra("loginType", 2);
                    startActivityForResult(intent, CODE_STOCK);
                    return;
                }
                radioButton = rbStockRight;
                setSelete();
                vpLogintrade.setCurrentItem(1);
                break;
            }
            case R.id.iv_menu:
            {
                // Cleared before leaving for the settings screen, the same as before each login
                // launch above.
                Global.gIsInOrderPager = false;
                LogUtils.e("Tab2Fragment----------R.id.iv_menu Global.gIsInOrderPager = " + Global.gIsInOrderPager);
                Intent intent = new Intent(getActivity(), MainSetActivity.class);
                intent.putExtra("pageFrom", "ContractDetail");
                ActivityUtils.navigateTo(intent);
                break;
            }
        }
    }

    /**
     * 选中导航按钮
     */
    public void setSelete() {
        // Both buttons are cleared first so exactly one tab ends up checked, namely radioButton.
        rbFuturesLeft.setChecked(false);
        rbStockRight.setChecked(false);
        radioButton.setChecked(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CheckTradeLoginEvent event) {
        //接收event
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread2(EventBusUtil.ClickOrderPageEvent event) {
        //选择的合约显示在标题栏上
        ContractInfo contractInfo = event.getContractInfo();
        // The raw event contract is kept here even when the checks below reject it for the title.
        contractInfoFromDetail = event.getContractInfo();
        // Type 1 is the page-0 title: under unified login commodity type "00" or "10" is accepted,
        // otherwise only "00", and exchange and contract numbers must both be non-empty. A
        // rejected contract becomes null, so the title falls back to the account name; for
        // example, a "10" contract on page 0 without unified login shows the futures account.
        if (event.getClickType() == 1) {
            if (contractInfo != null) {
                if (Global.isUnifiedLogin) {
                    if ((contractInfo.getCommodityType().equals("00") || contractInfo.getCommodityType().equals("10"))
                            && !CommonUtils.isEmpty(contractInfo.getExchangeNo()) && !CommonUtils.isEmpty(contractInfo.getContractNo())) {
                        //合约有效，保留
                    } else {
                        contractInfo = null;
                    }
                } else if (contractInfo.getCommodityType().equals("00")
                        && !CommonUtils.isEmpty(contractInfo.getExchangeNo()) && !CommonUtils.isEmpty(contractInfo.getContractNo())) {
                    //合约有效，保留
                } else {
                    contractInfo = null;
                }
            }
            setActionbarShow(contractInfo, 1);
            futureCurrInfo = contractInfo;
        } else if (event.getClickType() == 3) {
            if (contractInfo != null) {
                if (contractInfo.getCommodityType().equals("10")
                        && !CommonUtils.isEmpty(contractInfo.getExchangeNo()) && !CommonUtils.isEmpty(contractInfo.getContractNo())) {
                    //合约有效，保留
                } else {
                    contractInfo = null;
                }
            }
            setActionbarShow(contractInfo, 3);
            stockCurrInfo = contractInfo;
        }

        setTopLeftRightShow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread3(EventBusUtil.TradeQuitLogin event) {
        if (event.getTradeType() == 0
                || event.getTradeType() == 3
                || event.getTradeType() == 1) {

        }
        // Any trade logout hides the contract title bar, whatever its trade type.
        llContractname.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread5(EventBusUtil.OutLoginEvent event) {
        // Any login or logout event first restores the title bar that TradeQuitLogin hid.
        if (llContractname.getVisibility() == View.GONE) {
            llContractname.setVisibility(View.VISIBLE);
        }
        // When isType is set, the pages are rebuilt for the current login mode and a tab is
        // selected: login types 0 and 3 go to page 0, and type 1 goes to page 1. The pager move is
        // posted 500 ms later, after the rebuilt list was announced to the adapter, and is skipped
        // if the pager is already there.
        if (event.isType()) {
            if (event.getLoginType() == 0) {
                setFragment();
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
            if (event.getLoginType() == 1) {
                setFragment();
                radioButton = rbStockRight;
                setSelete();
                vpLogintrade.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //延迟后执行
                        if (vpLogintrade.getCurrentItem() != 1) {
                            vpLogintrade.setCurrentItem(1);
                        }
                    }
                }, 500);
            } else if (event.getLoginType() == 3) {
                setFragment();
                radioButton = rbFuturesLeft;
                setSelete();
                vpLogintrade.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //延迟后执行
                        if (vpLogintrade.getCurrentItem() != 0) {
                            vpLogintrade.setCurrentItem(0);
                        }
                    }
                }, 500);
            }
        } else if (event.getLoginType() == 0) {
            // When isType is not set, type 0 on page 0 moves to the stock page if stock is logged
            // in; setSelete still runs so the tab matches radioButton.
            if (vpLogintrade.getCurrentItem() == 0) {
                if (Global.isStockLogin) {
                    radioButton = rbStockRight;
                    vpLogintrade.setCurrentItem(1);
                }
                setSelete();
            }
        } else if (event.getLoginType() == 2) {
            // Type 2 on the stock page prefers page 0 when futures or unified login is set, and
            // otherwise stays on the stock page.
            if (vpLogintrade.getCurrentItem() == 1) {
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
            // Type 1 on the stock page returns to page 0 only with futures login; type 3 on page 0
            // just re-applies the tab check.
            if (vpLogintrade.getCurrentItem() == 1) {
                if (Global.isLogin) {
                    radioButton = rbFuturesLeft;
                    vpLogintrade.setCurrentItem(0);
                }
                setSelete();
            }
        } else if (event.getLoginType() == 3) {
            if (vpLogintrade.getCurrentItem() == 0) {
                setSelete();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread4(ChangePasswordEvent changePasswordEvent) {
        // Password-change type 0, 1 or 2 selects the matching page; other values leave the pager
        // unchanged.
        if (changePasswordEvent.getUpdatePasswordType() == 0) {
            //期货页面
            vpLogintrade.setCurrentItem(0);
        } else if (changePasswordEvent.getUpdatePasswordType() == 1) {
            //股票页面
            vpLogintrade.setCurrentItem(1);
        } else if (changePasswordEvent.getUpdatePasswordType() == 2) {
            //国期页面
            vpLogintrade.setCurrentItem(2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread5(EventBusUtil.CheckOrderWindowsShow checkOrderWindowsShow) {//下单窗口显示
        // While the order window is shown, the tab buttons stop taking clicks; swiping stays
        // disabled in both states.
        if (checkOrderWindowsShow.getisWindowsShow()) {
            vpLogintrade.setSlide(false);
            rbFuturesLeft.setClickable(false);
            rbStockRight.setClickable(false);
        } else {
            vpLogintrade.setSlide(false);
            rbFuturesLeft.setClickable(true);
            rbStockRight.setClickable(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread5(EventBusUtil.UpdateOrderPageShowInfo updateOrderPageShowInfo) {
        // The stored contract is always replaced. Only global-future or stock contracts refresh
        // the page-0 title and re-run initView, which keeps the existing pages but reselects the
        // page and rebuilds the account picker.
        contractInfoFromDetail = updateOrderPageShowInfo.getContractInfo();
        if (MarketUtils.isGlobalFuture(updateOrderPageShowInfo.getContractInfo())
                || MarketUtils.isStock(updateOrderPageShowInfo.getContractInfo())) {
            setActionbarShow(updateOrderPageShowInfo.getContractInfo(), 1);
            initView();
        }
    }

    private void setActionbarShow(ContractInfo contractInfo, int type) {
        // The update applies only when type matches the current page: 1 with index 0, 3 with index
        // 1 and 5 with index 2. Any other pairing, with or without a contract, changes nothing.
        int index = vpLogintrade.getCurrentItem();
        if (contractInfo == null) {
            // With no contract the title shows the logged-in account for that page, and all three
            // badges and the delay view are hidden.
            if (type == 1 && index == 0) {//期货/综合
                if (Global.isUnifiedLogin) {
                    tvContractname.setText(Global.unifiedUserAccount);
                } else if (Global.isLogin) {
                    tvContractname.setText(Global.userAccount);
                }
                tvExchangeno.setVisibility(View.GONE);
                tvExchangeno2.setVisibility(View.GONE);
                tvExchangeno3.setVisibility(View.GONE);
                tvDelay.setVisibility(View.GONE);
                return;
            } else if (type == 3 && index == 1) {//股票
                tvContractname.setText(Global.stockUserAccount);
                tvExchangeno.setVisibility(View.GONE);
                tvExchangeno2.setVisibility(View.GONE);
                tvExchangeno3.setVisibility(View.GONE);
                tvDelay.setVisibility(View.GONE);
                return;
            } else if (type == 5 && index == 2) {//国期
                tvContractname.setText(Global.cfUserAccount);
                tvExchangeno.setVisibility(View.GONE);
                tvExchangeno2.setVisibility(View.GONE);
                tvExchangeno3.setVisibility(View.GONE);
                tvDelay.setVisibility(View.GONE);
                return;
            }
            return;
        }
        if ((index == 0 && type == 1)//期货页面,期货合约
                || (index == 1 && type == 3)//股票页面，股票合约
                || (type == 5 && index == 2)//国期页面,国期合约
        ) {
            tvContractname.setText(contractInfo.getContractName());
            // Both extra badges start hidden and only the margin badge may be shown again below.
            tvExchangeno2.setVisibility(View.GONE);//融资融券标签一开始设置成不可见，然后再根据条件判断是否可见
            tvExchangeno3.setVisibility(View.GONE);//期权另外的标签也是
            tvExchangeno.setVisibility(View.VISIBLE);
            tvExchangeno.setText(contractInfo.getExchangeNo());

            // Holds the contract number, and its suffix picks the badge background. For example,
            // "0700.HK" gives the HK background; a number with none of the listed suffixes gets
            // the default background.
            String exchangeNo = contractInfo.getContractNo();
            if (exchangeNo.endsWith(".HK")) {
                tvExchangeno.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_list_code_hk));
            } else if (exchangeNo.endsWith(".US")) {
                tvExchangeno.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_list_code_us));
            } else if (exchangeNo.endsWith(".KR")) {
                tvExchangeno.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_list_code_kr));
            } else if (exchangeNo.endsWith(".SG")) {
                tvExchangeno.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_list_code_sg));
            } else if (exchangeNo.endsWith(".SH")) {
                tvExchangeno.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_list_code_sh));
            } else if (exchangeNo.endsWith(".SZ")) {
                tvExchangeno.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_list_code_sz));
            } else {
                tvExchangeno.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_list_code_waipan));
            }

            // For stock contracts the badge text is reworked: options on HKEX or NASD show "HK" or
            // "US", and any other stock shows the text after the last dot, so "AAPL.US" shows
            // "US". A number with no dot gives index -1, so the whole number is shown.
            if (MarketUtils.isStock(contractInfo)) {
                if (TradeUtil.isStockOptionInfo(contractInfo.getContractNo())) {//股票期权
                    if (contractInfo.getExchangeNo().equals("HKEX")) {
                        tvExchangeno.setText("HK");
                        tvExchangeno.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_list_code_hk));
                    } else if (contractInfo.getExchangeNo().equals("NASD")) {
                        tvExchangeno.setText("US");
                        tvExchangeno.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_list_code_us));
                    }
                } else {
                    int location = contractInfo.getContractNo().lastIndexOf(".");//留下期权和普通股票后缀
                    tvExchangeno.setText(contractInfo.getContractNo().substring(location + 1));
                }
                // The margin badge shows for NASD stocks whose stored can-sell value, keyed by
                // exchange number plus contract number, equals "1", or when
                // PermissionUtils.isMarginAbleByHK returns true for the contract.
                if ((contractInfo.getExchangeNo().equals("NASD") && AccessDbManager.create(StockDao.class).getCanSellByKey(contractInfo.getExchangeNo() + contractInfo.getContractNo()).equals("1"))
                        || PermissionUtils.isMarginAbleByHK(contractInfo)) {//允许卖空
                    tvExchangeno2.setVisibility(View.VISIBLE);
                    tvExchangeno2.setText(getString(R.string.mychoose_stock_content_rong));
                } else {
                    tvExchangeno2.setVisibility(View.GONE);
                }

                if (contractInfo.isHaveStockOption()) {
                    tvExchangeno3.setVisibility(View.GONE);
                } else {
                    tvExchangeno3.setVisibility(View.GONE);
                }
            }
            // Unlike the no-contract path, tvDelay is not hidden here; its content is left to
            // WordUtils.getContractCode for this contract.
            WordUtils.getContractCode(getContext(), tvDelay, contractInfo);
        }
    }

    /**
     * 根据登录状态改变合约名称栏显示
     */
    private void setTopLeftRightShow() {
        // The contract bar is visible only when the market of the current page is logged in:
        // futures or unified for page 0, stock for page 1 and China futures for page 2.
        if (vpLogintrade.getCurrentItem() == 0) {
            if (Global.isLogin || Global.isUnifiedLogin) {
                llContractname.setVisibility(View.VISIBLE);
            } else {
                llContractname.setVisibility(View.GONE);
            }
        } else if (vpLogintrade.getCurrentItem() == 1) {
            llContractname.setVisibility(Global.isStockLogin ? View.VISIBLE : View.GONE);
        } else if (vpLogintrade.getCurrentItem() == 2) {
            llContractname.setVisibility(Global.isChinaFuturesLogin ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With any login set, the page is re-chosen on every resume. With none, the host is cast
        // to ContractDetail3Activity and asked to go back to its previous tab, so this path needs
        // that host type.
        if (Global.isLogin || Global.isChinaFuturesLogin || Global.isStockLogin || Global.isUnifiedLogin) {
            doChangePage();
        } else {
            ((ContractDetail3Activity)getActivity()).tabSelectOld();
        }
        // Refreshes the pager each time, since login state may have changed while the fragment was
        // not visible.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs the same steps as onResume so a host can trigger them without a lifecycle resume.
     */
    public void onPageResume() {
        if (Global.isLogin || Global.isChinaFuturesLogin || Global.isStockLogin || Global.isUnifiedLogin) {
            doChangePage();
        } else {
            ((ContractDetail3Activity)getActivity()).tabSelectOld();
        }
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Exposes the pager so a host can read or change the current page.
     */
    public ViewPager getViewPager() {
        return vpLogintrade;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRiskEventMainThread(EventBusUtil.RiskWindowShow riskWindowShow) {
        afterClickOrderRiskWindowShow(riskWindowShow.getIsOpen());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRiskEventMainThread2(EventBusUtil.OrderRiskWindowShow orderRiskWindowShow) {
        afterClickOrderRiskWindowShow(orderRiskWindowShow.getIsOpen());
    }

    private void afterClickOrderRiskWindowShow(boolean aBoolean) {
        // While a risk window is open, back, both tabs and the menu ignore taps; they are unlocked
        // again when it closes.
        if (aBoolean) {//不可点击
            rlBack.setClickable(false);
            rbFuturesLeft.setClickable(false);
            rbStockRight.setClickable(false);
            ivMenu.setClickable(false);
        } else {//可点击
            rlBack.setClickable(true);
            rbFuturesLeft.setClickable(true);
            rbStockRight.setClickable(true);
            ivMenu.setClickable(true);
        }
    }

    private void setRadioButtonSize() {
        // The selected tab's text is 2 dp larger than the other tab: 15/13 dp with US language,
        // otherwise 16/14 dp, converted to pixels because the unit is COMPLEX_UNIT_PX. Page 2
        // leaves the sizes unchanged.
        if (vpLogintrade.getCurrentItem() == 0) {
            rbFuturesLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Global.appUseUSLanguage) ? DensityUtil.dp2px(15) : DensityUtil.dp2px(16));
            rbStockRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Global.appUseUSLanguage) ? DensityUtil.dp2px(13) : DensityUtil.dp2px(14));
        } else if (vpLogintrade.getCurrentItem() == 1) {
            rbFuturesLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Global.appUseUSLanguage) ? DensityUtil.dp2px(13) : DensityUtil.dp2px(14));
            rbStockRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Global.appUseUSLanguage) ? DensityUtil.dp2px(15) : DensityUtil.dp2px(16));
        }
    }

    private void bindView(View rootView) {

        rlBack = rootView.findViewById(R.id.fragment_pointorder_tab_rl_back);
        vpLogintrade = rootView.findViewById(R.id.fragment_pointorder_tab_vp_logintrade);
        rbFuturesLeft = rootView.findViewById(R.id.fragment_pointorder_tab_rb_futures_left);
        // The tab labels are drawn bold through their paint rather than a bold typeface.
        TextPaint tp = rbFuturesLeft.getPaint();
        tp.setFakeBoldText(true);
        rbStockRight = rootView.findViewById(R.id.fragment_pointorder_tab_rb_stock_right);
        tp = rbStockRight.getPaint();
        tp.setFakeBoldText(true);
        llContractname = rootView.findViewById(R.id.fragment_pointorder_tab_ll_contractname);
        tvContractname = rootView.findViewById(R.id.fragment_pointorder_tab_tv_contractname);
        tvExchangeno = rootView.findViewById(R.id.fragment_pointorder_tab_tv_exchangeno);
        tvExchangeno2 = rootView.findViewById(R.id.fragment_pointorder_tab_tv_exchangeno2);
        tvExchangeno3 = rootView.findViewById(R.id.fragment_pointorder_tab_tv_exchangeno3);
        tvDelay = (TextView) rootView.findViewById(R.id.fragment_pointorder_tab_tv_delay);
        ivMenu = rootView.findViewById(R.id.iv_menu);
        ivSwitchAccount = rootView.findViewById(R.id.iv_switch_account);

        rbFuturesLeft.setOnClickListener(view -> onViewClicked(view));
        rbStockRight.setOnClickListener(view -> onViewClicked(view));

        ivMenu.setOnClickListener(view-> { onViewClicked(view); });
        rlBack.setOnClickListener(view-> { onViewClicked(view); });
        ivSwitchAccount.setOnClickListener(view-> {
            // A hide signal is posted before the account picker is prepared.
            EventBus.getDefault().post("HIDE_SEARCH_POP");
            switchAccount();
        });
    }

    private void switchAccount() {
        // Both lists are cleared up front so a call that finds no stored records leaves the picker
        // data empty rather than stale.
        accountNames.clear();
        infoList.clear();
        // The key depends on unified login and the current page (see pickType); an empty stored
        // value ends the switch with nothing shown.
        String infosString = SharePrefUtil.get(GlobalBaseApp.getInstance(), pickType());
        if (StringUtils.isEmpty(infosString)) return;
        if (gson == null) gson = new Gson();
        Type listType = new TypeToken<List<ZhiWenUtils.LoginInfo>>() {}.getType();
        List<ZhiWenUtils.LoginInfo> tmpLoginInfos = gson.fromJson(infosString, listType);
        // Filtering also appends the kept names to accountNames in the same order, so the two
        // lists stay index-aligned.
        infoList.addAll(pickByLoginType(tmpLoginInfos));
        // A placeholder copying the first record's general and account types is appended to both
        // lists. For example, two kept accounts give three picker rows, and row 2 stands for
        // another account.
        if (infoList != null && !infoList.isEmpty()) {
            ZhiWenUtils.LoginInfo loginInfo = new ZhiWenUtils.LoginInfo();
            loginInfo.setGeneralType(infoList.get(0).getGeneralType());
            loginInfo.setAccountType(infoList.get(0).getAccountType());
            loginInfo.setUserName(getActivity().getResources().getString(R.string.app_trade_popwindow_other_account));
            infoList.add(loginInfo);
            accountNames.add(getActivity().getResources().getString(R.string.app_trade_popwindow_other_account));
            if (optionsPickerView != null) {
                optionsPickerView.setPicker(accountNames);
                optionsPickerView.show();
            }
        }
    }

    private String pickType() {
        // Unified login uses one key whatever the page; otherwise the page index picks the
        // futures, stock or China-futures key, and any index above 1 falls to China futures.
        if (Global.isUnifiedLogin) {
            return "trade_login_info_unified";
        }else {
            if (vpLogintrade.getCurrentItem() == 0) {
                return "trade_login_info_future";
            }else if (vpLogintrade.getCurrentItem() == 1) {
                return "trade_login_info_stock";
            }else {
                return "trade_login_info_cfuture";
            }
        }
    }

    private List<ZhiWenUtils.LoginInfo> pickByLoginType(List<ZhiWenUtils.LoginInfo> tmpLoginInfos) {
        List<ZhiWenUtils.LoginInfo> result = new ArrayList<>();
        // Stays empty when the current page's market is not logged in, so only remembered records
        // pass the name test below.
        String curAccount = "";//注意区分是否综合交易登录
        if (Global.isUnifiedLogin) {
            if (vpLogintrade.getCurrentItem() == 0 && Global.isUnifiedLogin) {
                curAccount = Global.unifiedUserAccount;
            }else if (vpLogintrade.getCurrentItem() == 1  && Global.isChinaFuturesLogin) {
                curAccount = Global.cfUserAccount;
            }
        }else {
            if (vpLogintrade.getCurrentItem() == 0 && Global.isLogin) {
                curAccount = Global.userAccount;
            }else if (vpLogintrade.getCurrentItem() == 1 && Global.isStockLogin) {
                curAccount = Global.stockUserAccount;
            }else if (vpLogintrade.getCurrentItem() == 2 && Global.isChinaFuturesLogin) {
                curAccount = Global.cfUserAccount;
            }
        }
        // In simulated mode (page 0 with isMoniAccount, or page 1 with isMoniAccount_stock) only
        // "login_type_emulate_offer" records are kept; otherwise only "login_type_firm_offer"
        // records are kept. A record also needs a non-empty user name that equals the current
        // account after trimming, or the remember-name flag. Each kept record gets its account
        // type label set in place.
        for (ZhiWenUtils.LoginInfo loginInfo : tmpLoginInfos) {
            if ((vpLogintrade.getCurrentItem() == 0 && Global.isMoniAccount)
                    || (vpLogintrade.getCurrentItem() == 1 && Global.isMoniAccount_stock)
            ) {//模拟账号
                if (TextUtils.equals("login_type_emulate_offer", loginInfo.getLoginType())
                        && StringUtils.isNotEmpty(loginInfo.getUserName())) {
                    loginInfo.setAccountType("模拟");
                    if (TextUtils.equals(loginInfo.getUserName().trim(), curAccount.trim()) || loginInfo.getIsRemeberName()) {
                        accountNames.add(loginInfo.getUserName());
                        result.add(loginInfo);
                    }
                }
            }else {
                if (TextUtils.equals("login_type_firm_offer", loginInfo.getLoginType())
                        && StringUtils.isNotEmpty(loginInfo.getUserName())) {
                    loginInfo.setAccountType("实盘");
                    if (TextUtils.equals(loginInfo.getUserName().trim(), curAccount.trim()) || loginInfo.getIsRemeberName()) {
                        accountNames.add(loginInfo.getUserName());
                        result.add(loginInfo);
                    }
                }
            }
        }
        return result;
    }

    private void initAccountPop() {
        // Built on each initView, so it always refers to the current infoList and accountNames.
        optionsPickerView = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String name = "";
                // The last row is the placeholder and yields an empty name, which is also passed
                // as the dialog's account name.
                if (options1 != infoList.size() - 1) {
                    name = infoList.get(options1).getUserName();
                }
                // Picking the account that is already logged in does nothing; with no login on the
                // page the current name is "", so the placeholder row also stops here.
                if (TextUtils.equals(name, getCurrentLoginedName())) return;
                // Looks up the remembered password by the type letter for the current page and the
                // chosen name, then opens the trade login dialog for that row's general and
                // account types and logs in at once.
                RemeberPasswordBean remeberPasswordBean = RemeberPasswordUtils.INSTANCE.getRemeberPassword(pickRemeberPasswordType(), name);
                mainTradeLoginDialog = new MainTradeLoginDialog(getActivity())
                        .setFromType("trade").setGeneralType(infoList.get(options1).getGeneralType())
                        .setAccountType(infoList.get(options1).getAccountType())
                        .setAccountName(options1 == infoList.size() - 1 ? "" : name)
                        .setPwdBean(remeberPasswordBean).setIsFromTradeDialog(true).init();
                mainTradeLoginDialog.autoLogin();
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        TextView tvCancle = (TextView) v.findViewById(R.id.tv_cancle);
                        ImageView ivClose = (ImageView) v.findViewById(com.dalverix.android.me.R.id.iv_close);
                        TextView tv_title = v.findViewById(R.id.pickerview_custom_options_title);//标题
                        tv_title.getPaint().setFakeBoldText(true);
                        tv_title.setText(getActivity().getResources().getString(R.string.app_order_switch_account_title));
                        tvCancle.setVisibility(View.VISIBLE);
                        ivClose.setVisibility(View.GONE);
                        // Finish dismisses the picker and then calls returnData; cancel and the
                        // hidden close icon only dismiss.
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                optionsPickerView.dismiss();
                                optionsPickerView.returnData();
                            }
                        });
                        tvCancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                optionsPickerView.dismiss();
                            }
                        });
                        ivClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                optionsPickerView.dismiss();
                            }
                        });
                    }
                }).setDividerColor(ThemeChangeUtil.getColor("base_line_color", true))
                .setTextColorCenter(getActivity().getResources().getColor(R.color.colorGray_333333))
                .setLineSpacingMultiplier(2.0f)
                .setContentTextSize(20)
                .build();
    }

    private String getCurrentLoginedName() {
        // Unified login returns the unified account on any page; otherwise page 0 or page 1 gives
        // its account only when that market is logged in, and "" in every other case.
        if (Global.isUnifiedLogin) {
            return Global.unifiedUserAccount;
        }else {
            if (vpLogintrade.getCurrentItem() == 0 && Global.isLogin) {
                return Global.userAccount;
            }else if (vpLogintrade.getCurrentItem() == 1 && Global.isStockLogin) {
                return Global.stockUserAccount;
            }
        }
        return "";
    }

    private String pickRemeberPasswordType() {
        // The letter is the password store type used by RemeberPasswordUtils: "M" for unified,
        // then by page "F" for 0, "S" for 1 and "C" for anything else.
        if (Global.isUnifiedLogin) {
            return "M";
        }else {
            if (vpLogintrade.getCurrentItem() == 0) {
                return "F";
            }else if (vpLogintrade.getCurrentItem() == 1) {
                return "S";
            }else {
                return "C";
            }
        }
    }

    private String pickAccountType() {
        if (Global.isUnifiedLogin) {
            if (vpLogintrade.getCurrentItem() == 0 && Global.isUnifiedLogin) {
                return (String) SharePrefUtil.get(GlobalBaseApp.getInstance(), "trade_port_last_time_unfied", "");
            }else if (vpLogintrade.getCurrentItem() == 1  && Global.isChinaFuturesLogin) {
                return (String) SharePrefUtil.get(GlobalBaseApp.getInstance(), "trade_port_last_time_cfuture", "");
            }
        }else {
            if (vpLogintrade.getCurrentItem() == 0 && Global.isLogin) {
                return (String) SharePrefUtil.get(GlobalBaseApp.getInstance(), "trade_port_last_time_future", "");
            }else if (vpLogintrade.getCurrentItem() == 1 && Global.isStockLogin) {
                return (String) SharePrefUtil.get(GlobalBaseApp.getInstance(), "trade_port_last_time_stock", "");
            }else if (vpLogintrade.getCurrentItem() == 2 && Global.isChinaFuturesLogin) {
                return (String) SharePrefUtil.get(GlobalBaseApp.getInstance(), "trade_port_last_time_cfuture", "");
            }
        }
        return "";
    }

    /**
     * Only effective after the view exists, because the first onCreateView overwrites this field
     * with the "contractinfo" argument.
     */
    public void setContractInfoFromDetail(ContractInfo contractInfo) {
        this.contractInfoFromDetail = contractInfo;
    }
}
