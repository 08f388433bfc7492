/*
 * Runs the trade-order screen: a non-swipeable pager of order pages, three radio-button tabs, and
 * a header row that shows either the logged-in account or the current contract. The layout depends
 * on the login flags in Global. Under unified login, setFragment builds two pages: a comprehensive
 * page and a China futures page. Otherwise it builds three pages: futures, stock and China
 * futures. Several methods tell the two layouts apart by fragmentList's size. Tab clicks, page
 * changes, resume and bus events all end in the same few steps: choose the page, assign
 * radioButton, call setSelete, and refresh the header through setActionbarShow. Saved logins are
 * read from shared preferences with Gson, filtered for the current page, and offered in a picker
 * that opens the login dialog. bindView must run before initView, and initView before anything
 * that touches the pager, the lists or the picker.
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
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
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
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.PermissionUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.view.MyViewPager;
import com.dalverix.android.common.view.dialog.MainTradeLoginDialog;
import com.dalverix.android.common.view.pickerview.builder.OptionsPickerBuilder;
import com.dalverix.android.common.view.pickerview.listener.CustomListener;
import com.dalverix.android.common.view.pickerview.listener.OnOptionsSelectListener;
import com.dalverix.android.common.view.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.MainSetActivity;
import com.drateren.newmtrader.activity.TradeLoginCFActivity;
import com.drateren.newmtrader.activity.TraderLoginActivity;
import com.drateren.newmtrader.fragment.trade.CFutureTab2TradeFragment;
import com.drateren.newmtrader.fragment.trade.FuturesTradOrderFragment;
import com.drateren.newmtrader.fragment.trade.StockTradOrderFragment;
import com.drateren.newmtrader.fragment.trade.unifiedaccount.UnifiedAccountTradetabFragment;
import com.drateren.newmtrader.module.contractdetail.ContractDetail3Activity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 传统下单tab
 */
public class TraditionOrderTabFragment extends BaseFragment {
    /**
     * Request codes passed to startActivityForResult when a tab needs a login first. There are
     * four distinct values, one per login screen, so the results can be told apart.
     */
    private int CODE_FUTURE = 0x1;
    private int CODE_CHINA_FUTURE = 0x2;
    private int CODE_STOCK = 0x3;
    private int CODE_COMPREHENSIVE = 0x4;

    /**
     * Cached root view. The hierarchy is inflated and wired only on the first onCreateView; later
     * calls reuse it.
     */
    private View rootView;
    private RelativeLayout rlBack;
    private RadioButton rbFuturesLeft;
    private RadioButton rbCfuturesMiddle;
    private RadioButton rbStockRight;
    /**
     * Its current item index is the main state most methods branch on. Page 0 is futures or
     * comprehensive. Page 1 is stock in the three-page layout and China futures in the two-page
     * layout. Page 2 exists only in the three-page layout and is China futures.
     */
    private MyViewPager vpLogintrade;
    private MainTradeLoginDialog mainTradeLoginDialog;
    /**
     * Built once per initView by initAccountPop. switchAccount only shows it when it is non-null.
     */
    private OptionsPickerView optionsPickerView;
    private LoginTradePagerAdapter pagerAdapter;
    /**
     * The tab that setSelete will mark as checked. Every path that changes page assigns this field
     * before calling setSelete.
     */
    private RadioButton radioButton;

    private LinearLayout llContractname;//账号名称
    private AppCompatTextView tvContractname;//显示账号名称
    private TextView tvExchangeno;//美股，港股，A股等类型
    private TextView tvExchangeno2;//融资融券等还款类型
    private TextView tvExchangeno3;//期权

    private ImageView ivMenu;
    private ImageView ivSwitchAccount;
    /**
     * The pages the adapter shows: three entries normally, two under unified login. setFragment
     * refills this same list instance in place, so the adapter keeps seeing it.
     */
    private List<Fragment> fragmentList;
    /**
     * Kept parallel to infoList: picker row i is infoList entry i. After switchAccount, the last
     * row is the "other account" placeholder.
     */
    private List<String> accountNames;
    private List<ZhiWenUtils.LoginInfo> infoList;
    /**
     * These three fields hold the last contract accepted by onEventMainThread2 for each market. A
     * contract that fails that method's checks is stored as null.
     */
    private ContractInfo futureCurrInfo;//当前的期货合约
    private ContractInfo stockCurrInfo;//当前的股票合约
    private ContractInfo cFutureCurrInfo;//当前的中国期货合约
    /**
     * Contract the screen was opened with, read from the "contractinfo" argument. doChangePage
     * uses it to pick the starting page.
     */
    private ContractInfo contractInfoFromDetail;

    /**
     * Stores the contract and immediately re-runs page selection. This needs the views bound,
     * because doChangePage reads and moves the pager.
     */
    public void setContractInfoFromDetail(ContractInfo contractInfoFromDetail) {
        this.contractInfoFromDetail = contractInfoFromDetail;
        doChangePage();
    }

    /**
     * Created lazily on the first switchAccount call and then reused.
     */
    Gson gson = null;

    public static TraditionOrderTabFragment newInstance() {
        return new TraditionOrderTabFragment();
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_tradition_tab;
    }

    @Override
    protected boolean lazyLoad() {
        return super.lazyLoad();
    }


    /**
     * On the first call, inflates through the base class, binds views, reads arguments, and builds
     * the pager and listeners. Later calls return the cached view instead.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            bindView(rootView);
            Bundle arguments = getArguments();
            // Expects a non-null arguments bundle. A missing bundle would throw here, before any
            // view is set up.
            contractInfoFromDetail = (ContractInfo) arguments.getSerializable("contractinfo");
            // initView must come first: setRadioButtonSize reads the pager position and
            // fragmentList, which initView prepares.
            initView();
            setRadioButtonSize();//判断是中文还是英文界面, 设置RadioButton大小
            viewListener();
        } else {
            // A view can have only one parent, so the cached root is detached from its previous
            // container before being returned again.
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
     * Looks up every view, bolds the tab labels, and routes all tab, menu and back clicks through
     * onViewClicked.
     */
    private void bindView(View root) {
        rlBack = (RelativeLayout) root.findViewById(R.id.fragment_tradition_tab_rl_back);
        vpLogintrade = (MyViewPager) root.findViewById(R.id.fragment_tradition_tab_vp_logintrade);
        rbFuturesLeft = (RadioButton) root.findViewById(R.id.fragment_tradition_tab_rb_futures_left);
        rbFuturesLeft.getPaint().setFakeBoldText(true);
        rbCfuturesMiddle = (RadioButton) root.findViewById(R.id.fragment_tradition_tab_rb_cfutures_middle);
        rbCfuturesMiddle.getPaint().setFakeBoldText(true);
        rbStockRight = (RadioButton) root.findViewById(R.id.fragment_tradition_tab_rb_stock_right);
        rbStockRight.getPaint().setFakeBoldText(true);

        llContractname = (LinearLayout) root.findViewById(R.id.fragment_tradition_tab_ll_contractname);
        tvContractname = (AppCompatTextView) root.findViewById(R.id.fragment_tradition_tab_tv_contractname);
        tvExchangeno = (TextView) root.findViewById(R.id.fragment_tradition_tab_tv_exchangeno);
        tvExchangeno2 = (TextView) root.findViewById(R.id.fragment_tradition_tab_tv_exchangeno2);
        tvExchangeno3 = (TextView) root.findViewById(R.id.fragment_tradition_tab_tv_exchangeno3);

        ivMenu = (ImageView) root.findViewById(R.id.iv_menu);
        ivSwitchAccount = (ImageView) root.findViewById(R.id.iv_switch_account);

        rbFuturesLeft.setOnClickListener(view -> onViewClicked(view));
        rbCfuturesMiddle.setOnClickListener(view -> onViewClicked(view));
        rbStockRight.setOnClickListener(view -> onViewClicked(view));
        ivMenu.setOnClickListener(view -> onViewClicked(view));
        rlBack.setOnClickListener(view -> onViewClicked(view));

        ivSwitchAccount.setOnClickListener(view -> {
            //隐藏搜索界面
            EventBus.getDefault().post("HIDE_SEARCH_POP");
            switchAccount();
        });
    }

    /**
     * Rebuilds the picker rows from saved logins for the current page. Both lists are cleared
     * first, because pickByLoginType appends to accountNames directly. If nothing is stored under
     * the key from pickType, no picker is shown.
     */
    private void switchAccount() {//登陆账号
        accountNames.clear();
        infoList.clear();
        String loginInfosJson = SharePrefUtil.get(GlobalBaseApp.getInstance(), pickType());
        if (StringUtils.isEmpty(loginInfosJson)) {
            return;
        }

        if (gson == null) {
            gson = new Gson();
        }
        List<ZhiWenUtils.LoginInfo> loginList = gson.fromJson(loginInfosJson, new TypeToken<List<ZhiWenUtils.LoginInfo>>() {
        }.getType());
        // Example: saved entries A and B both pass the filter. Then accountNames becomes [A, B]
        // and infoList holds their two entries, before the placeholder is appended below.
        infoList.addAll(pickByLoginType(loginList));
        if (null != infoList && !infoList.isEmpty()) {//根据登录 状态 增加多一个切换账号的item

            // The placeholder copies the first entry's general and account type, so choosing it
            // still gives the login dialog a market. It is added to both lists to keep their
            // indices aligned.
            ZhiWenUtils.LoginInfo loginInfo = new ZhiWenUtils.LoginInfo();
            loginInfo.setGeneralType(infoList.get(0).getGeneralType());
            loginInfo.setAccountType(infoList.get(0).getAccountType());

            loginInfo.setUserName(getActivity().getResources().getString(R.string.app_trade_popwindow_other_account));
            infoList.add(loginInfo);
            accountNames.add(getActivity().getResources().getString(R.string.app_trade_popwindow_other_account));

            if (null != optionsPickerView) {
                // Example continued: the rows become [A, B, other], and choosing index 2
                // (infoList.size() - 1) means logging in with a new account.
                optionsPickerView.setPicker(accountNames);
                optionsPickerView.show();
            }
        }
    }

    /**
     * Shared-preferences key under which saved login infos are stored as a JSON list. Unified
     * login always uses the unified key, whatever the page. Otherwise page 0 maps to futures, page
     * 1 to stock, and any other index to China futures.
     */
    private String pickType() {
        if (Global.isUnifiedLogin) {
            return "trade_login_info_unified";
        }
        String value = "";
        if (vpLogintrade.getCurrentItem() == 0) {//期货
            value = "trade_login_info_future";
        } else if (vpLogintrade.getCurrentItem() == 1) {//股票
            value = "trade_login_info_stock";
        } else {//中国期货
            value = "trade_login_info_cfuture";
        }
        return value;
    }

    /**
     * One-letter type passed to RemeberPasswordUtils to look up a stored password. It follows the
     * same page mapping as pickType.
     */
    private String pickRemeberPasswordType() {
        if (Global.isUnifiedLogin) {
            return "M";
        }
        String value = "";
        if (vpLogintrade.getCurrentItem() == 0) {//期货
            value = "F";
        } else if (vpLogintrade.getCurrentItem() == 1) {//股票
            value = "S";
        } else {//中国期货
            value = "C";
        }
        return value;
    }

    /**
     * Filters saved logins for the current page. An entry is kept only if its login type matches
     * the page's mode (simulated or real) and its user name is non-empty. It must also either
     * equal the currently logged-in name after trimming, or be flagged as a remembered name. Kept
     * names are appended to the accountNames field as a side effect.
     */
    private List<ZhiWenUtils.LoginInfo> pickByLoginType(List<ZhiWenUtils.LoginInfo> loginList) {
        List<ZhiWenUtils.LoginInfo> infoList = new ArrayList<>();
        // Stays empty when the page's market is not logged in. In that case only remembered names
        // pass.
        String currLoginedName = "";//当前已经登陆的账号/用户名

        if (Global.isUnifiedLogin) {
            // Under unified login, page 0 takes the unified account and page 1 takes the China
            // futures account. Page 2 leaves the name empty.
            if (vpLogintrade.getCurrentItem() == 0 && Global.isUnifiedLogin) {
                currLoginedName = Global.unifiedUserAccount;
            } else if (vpLogintrade.getCurrentItem() == 1 && Global.isChinaFuturesLogin) {
                currLoginedName = Global.cfUserAccount;
            }
        } else {
            if (vpLogintrade.getCurrentItem() == 0 && Global.isLogin) {
                currLoginedName = Global.userAccount;
            } else if (vpLogintrade.getCurrentItem() == 1 && Global.isStockLogin) {
                currLoginedName = Global.stockUserAccount;
            } else if (vpLogintrade.getCurrentItem() == 2 && Global.isChinaFuturesLogin) {
                currLoginedName = Global.cfUserAccount;
            }
        }

        for (ZhiWenUtils.LoginInfo info : loginList) {
            // Simulated mode is only checked for pages 0 and 1, so page 2 always falls into the
            // real-account branch. Example: on page 0 with Global.isMoniAccount set, an emulate
            // entry "u1" flagged remembered is kept, while a firm-offer entry is skipped.
            if (((vpLogintrade.getCurrentItem() == 0 && Global.isMoniAccount) || (vpLogintrade.getCurrentItem() == 1 && Global.isMoniAccount_stock))) { //模拟
                if (TextUtils.equals("login_type_emulate_offer", info.getLoginType()) && StringUtils.isNotEmpty(info.getUserName())) {
                    // Each entry that passes the type check gets its account type label
                    // overwritten, even if it is later rejected by the name check.
                    info.setAccountType("模拟");
                    if (TextUtils.equals(info.getUserName().trim(), currLoginedName.trim()) || info.getIsRemeberName()) {
                        accountNames.add(info.getUserName());
                        infoList.add(info);
                    }
                }
            } else {//实盘
                if (TextUtils.equals("login_type_firm_offer", info.getLoginType()) && StringUtils.isNotEmpty(info.getUserName())) {
                    info.setAccountType("实盘");
                    if (TextUtils.equals(info.getUserName().trim(), currLoginedName.trim()) || info.getIsRemeberName()) {
                        accountNames.add(info.getUserName());
                        infoList.add(info);
                    }
                }
            }

        }
        return infoList;
    }

    private void initAccountPop() {
        optionsPickerView = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Choosing the last row (the placeholder) gives an empty account name. Any other
                // row gives that entry's user name.
                String accountName = options1 != infoList.size() - 1 ? infoList.get(options1).getUserName() : "";
                String currentUserAccount = getCurrentLoginedName();

                // Re-selecting the account that is already logged in does nothing.
                if (TextUtils.equals(accountName, currentUserAccount)) {
                    return;
                }

                //用户切换账号时，判断用户名是否之前已经输入过密码，如果有，密码则自动带入
                RemeberPasswordBean remeberPasswordBean = RemeberPasswordUtils.INSTANCE.getRemeberPassword(pickRemeberPasswordType(), accountName);
                // The dialog gets the chosen entry's market types and any remembered password,
                // then autoLogin is called right away. For the placeholder row, the account name
                // is left empty.
                mainTradeLoginDialog = new MainTradeLoginDialog(getActivity())
                        .setFromType("trade")
                        .setGeneralType(infoList.get(options1).getGeneralType())
                        .setAccountType(infoList.get(options1).getAccountType())
                        .setAccountName(options1 != infoList.size() - 1 ? accountName : "")
                        .setPwdBean(remeberPasswordBean)
                        .setIsFromTradeDialog(true)//记住密码
                        .init();
                mainTradeLoginDialog.autoLogin();
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                // The finish button dismisses the picker and then calls returnData. Cancel and
                // close only dismiss, without calling returnData. The close icon is hidden,
                // leaving cancel as the visible way out.
                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                final TextView tvCancle = (TextView) v.findViewById(R.id.tv_cancle);
                final ImageView ivClose = (ImageView) v.findViewById(com.dalverix.android.me.R.id.iv_close);
                TextView title = (TextView) v.findViewById(R.id.pickerview_custom_options_title);
                title.getPaint().setFakeBoldText(true);
                title.setText(getActivity().getResources().getString(R.string.app_order_switch_account_title));
                tvCancle.setVisibility(View.VISIBLE);
                ivClose.setVisibility(View.GONE);

                tvSubmit.setOnClickListener(new View.OnClickListener() {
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
                .setLineSpacingMultiplier(2.0F)
                .setContentTextSize(20)
                .build();

    }

    /**
     * Name compared against the picked account in onOptionsSelect. Under unified login it is the
     * unified account on every page. Otherwise only pages 0 and 1 with their login flag give a
     * name; page 2 and logged-out pages give "".
     */
    private String getCurrentLoginedName() {
        if (Global.isUnifiedLogin) {
            return Global.unifiedUserAccount;
        }

        if (vpLogintrade.getCurrentItem() == 0 && Global.isLogin) {
            return Global.userAccount;
        } else if (vpLogintrade.getCurrentItem() == 1 && Global.isStockLogin) {
            return Global.stockUserAccount;
        } else {
            return "";
        }
    }

    /**
     * Reads the last-used trade port stored for the current page's market. It returns "" when that
     * page's market is not logged in or the page index matches no branch.
     */
    private String pickAccountType() {
        String value = "";
        if (Global.isUnifiedLogin) {
            if (vpLogintrade.getCurrentItem() == 0 && Global.isUnifiedLogin) {//综合期货
                value = (String) SharePrefUtil.get(GlobalBaseApp.getInstance(),
                        "trade_port_last_time_unfied", "");
            } else if (vpLogintrade.getCurrentItem() == 1 && Global.isChinaFuturesLogin) {//中国期货
                value = (String) SharePrefUtil.get(GlobalBaseApp.getInstance(),
                        "trade_port_last_time_cfuture", "");
            }
        } else {
            if (vpLogintrade.getCurrentItem() == 0 && Global.isLogin) {//期货
                value = (String) SharePrefUtil.get(GlobalBaseApp.getInstance(),
                        "trade_port_last_time_future", "");
            } else if (vpLogintrade.getCurrentItem() == 1 && Global.isStockLogin) {//股票
                value = (String) SharePrefUtil.get(GlobalBaseApp.getInstance(),
                        "trade_port_last_time_stock", "");
            } else if (vpLogintrade.getCurrentItem() == 2 && Global.isChinaFuturesLogin) {//中国期货
                value = (String) SharePrefUtil.get(GlobalBaseApp.getInstance(),
                        "trade_port_last_time_cfuture", "");
            }
        }
        return value;
    }

    /**
     * Builds the account lists, the pages, the adapter and the picker. It can run again from
     * onEventMainThread5(UpdateOrderPageShowInfo). On a re-run the lists and picker are recreated,
     * while fragmentList and pagerAdapter are kept because of their null checks.
     */
    private void initView() {
        radioButton = rbFuturesLeft;//传统下单tab
        vpLogintrade.setSlide(false);//不允许滑动
        // With at most three pages, a limit of 2 on each side keeps every page attached whatever
        // the current position.
        vpLogintrade.setOffscreenPageLimit(2);//左右各存在多少个page

        accountNames = new ArrayList<>();
        infoList = new ArrayList<>();

        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
            setFragment();
        }
        setPagerAdapter();
        initAccountPop();
    }

    /**
     * Refills the existing list in place, so the adapter holding that instance sees the new pages
     * after notifyDataSetChanged. fragmentList must already exist, since the adds below are not
     * guarded.
     */
    private void setFragment() {
        if (fragmentList != null) {
            fragmentList.clear();
        }
        // The unified layout has two pages: the left tab is relabelled as comprehensive and the
        // stock tab is hidden. The other branch restores three pages and shows the stock tab
        // again.
        if (Global.isUnifiedLogin) {//统一帐号登录
            fragmentList.add(UnifiedAccountTradetabFragment.newInstance());
            fragmentList.add(CFutureTab2TradeFragment.newInstance(null, null));
            rbFuturesLeft.setText(R.string.tab1fragment_comprehensive);
            rbStockRight.setVisibility(View.GONE);
        } else {
            fragmentList.add(FuturesTradOrderFragment.newInstance(TraderDataFeedFactory.getInstances(getActivity()), Global.gContractInfoForOrder, getActivity()));
            fragmentList.add(StockTradOrderFragment.getInstance());
            fragmentList.add(CFutureTab2TradeFragment.newInstance(null, null));
            rbFuturesLeft.setText(R.string.tab1fragment_tab_futures);
            rbStockRight.setVisibility(View.VISIBLE);
        }
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }

    }

    /**
     * The adapter is created only once. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the
     * visible page is resumed.
     */
    private void setPagerAdapter() {
        if (pagerAdapter == null) {
            pagerAdapter = new LoginTradePagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragmentList);
            vpLogintrade.setAdapter(pagerAdapter);
        }
        ContractInfo contract = null;
        // Page selection runs only if Global.gContractInfoList holds a non-null contract at
        // Global.gContractInfoIndex. Example: with 3 entries and index 3, contract stays null and
        // the pager stays on page 0.
        if (Global.gContractInfoList.size() > Global.gContractInfoIndex) {
            contract = Global.gContractInfoList.get(Global.gContractInfoIndex);
        }
        if (null == contract) {
            return;
        }
        doChangePage();
    }

    /**
     * Chooses the page to show and refreshes the header. Under unified login it is always page 0.
     * Without a detail contract, the first logged-in market wins in the order stock, futures,
     * China futures; with none logged in, nothing changes. With a contract, the choice follows its
     * market. The page is always set before setActionbarShow, because that method compares its
     * page type with the pager's current item.
     */
    private void doChangePage() {
        if (Global.isUnifiedLogin) {
            //跳转到进入合约下单时的合约
            setCurrentBtnAndPage(0);
            setActionbarShow(contractInfoFromDetail, 1);
        } else {
            if (contractInfoFromDetail == null) {
                if (Global.isStockLogin) {
                    setCurrentBtnAndPage(1);
                    setActionbarShow(contractInfoFromDetail, 3);
                } else if (Global.isLogin) {
                    setCurrentBtnAndPage(0);
                    setActionbarShow(contractInfoFromDetail, 1);
                } else if (Global.isChinaFuturesLogin) {
                    setCurrentBtnAndPage(2);
                    setActionbarShow(contractInfoFromDetail, 5);
                }
            } else {
                //跳转到进入合约下单时的合约
                if (MarketUtils.isStock(contractInfoFromDetail)) {
                    setCurrentBtnAndPage(1);
                    setActionbarShow(contractInfoFromDetail, 3);
                } else if (MarketUtils.isGlobalFuture(contractInfoFromDetail)) {
                    setCurrentBtnAndPage(0);
                    setActionbarShow(contractInfoFromDetail, 1);
                } else {
                    setCurrentBtnAndPage(2);
                    setActionbarShow(contractInfoFromDetail, 5);
                }
            }

        }
    }

    /**
     * Positions 1 and 2 select the stock and China futures tabs. Any other value, including 0,
     * selects the futures tab and page 0. Each branch assigns radioButton before setSelete so the
     * checked tab matches the page.
     */
    private void setCurrentBtnAndPage(int pos) {
        //隐藏搜索界面
        EventBus.getDefault().post("HIDE_SEARCH_POP");

        switch (pos) {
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
            case 0:
            default:
                radioButton = rbFuturesLeft;
                setSelete();
                vpLogintrade.setCurrentItem(0);
                break;
        }
    }

    private void viewListener() {
        vpLogintrade.setSlide(false);//不允许滑动
        vpLogintrade.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Fragment fragment = null;
                ContractInfo contractInfo = null;
                switch (position) {
                    case 0:
                        // Page 0 can hold either the unified page or the futures page, so both
                        // types are checked. The header and event use type 1 only while futures or
                        // unified login is active.
                        rbFuturesLeft.setChecked(true);
                        if (Global.isLogin || Global.isUnifiedLogin) {
                            if (fragmentList != null && fragmentList.size() > 0) {
                                fragment = fragmentList.get(0);
                            }
                            if (fragment instanceof UnifiedAccountTradetabFragment) {
                                contractInfo = ((UnifiedAccountTradetabFragment) fragment).getContractInfo();
                            }
                            if (fragment instanceof FuturesTradOrderFragment) {
                                contractInfo = ((FuturesTradOrderFragment) fragment).getContractInfo();
                            }
                            setActionbarShow(contractInfo, 1);
                            EventBus.getDefault().post(new EventBusUtil.ClickOrderPageEvent(1, contractInfo));
                        }
                        break;
                    case 1:
                        // In the two-page unified layout, page 1 is the China futures page.
                        (fragmentList.size() == 2 ? rbCfuturesMiddle : rbStockRight).setChecked(true);
                        // Page 1 counts as logged in either for stock, or for China futures in the
                        // two-page layout. The fragment's type then decides whether type 5 or type
                        // 3 is used.
                        if (Global.isStockLogin || (fragmentList != null && fragmentList.size() == 2 && Global.isChinaFuturesLogin)) {
                            if (fragmentList != null && fragmentList.size() > 1) {
                                fragment = fragmentList.get(1);
                            }
                            if (fragment instanceof CFutureTab2TradeFragment) {
                                contractInfo = ((CFutureTab2TradeFragment) fragment).getContractInfo();
                                setActionbarShow(contractInfo, 5);
                                EventBus.getDefault().post(new EventBusUtil.ClickOrderPageEvent(5, contractInfo));
                            }
                            if (fragment instanceof StockTradOrderFragment) {
                                contractInfo = ((StockTradOrderFragment) fragment).getContractInfo();
                                setActionbarShow(contractInfo, 3);
                                EventBus.getDefault().post(new EventBusUtil.ClickOrderPageEvent(3, contractInfo));
                            }
                        }
                        break;
                    case 2:
                        // Page 2 exists only in the three-page layout, where it is the China
                        // futures page. It is updated only while that market is logged in.
                        rbCfuturesMiddle.setChecked(true);
                        if (Global.isChinaFuturesLogin) {
                            if (fragmentList != null && fragmentList.size() > 2) {
                                fragment = fragmentList.get(2);
                            }

                            if (fragment instanceof CFutureTab2TradeFragment) {
                                contractInfo = ((CFutureTab2TradeFragment) fragment).getContractInfo();

                                setActionbarShow(contractInfo, 5);
                                EventBus.getDefault().post(new EventBusUtil.ClickOrderPageEvent(5, contractInfo));
                            }
                        }
                        break;
                }

                // Header visibility and tab text sizes both depend on the new current item, so
                // they are refreshed after it changes.
                setTopLeftRightShow();
                setRadioButtonSize();

                //如果其中没有合约信息，则设置相应的选中状态，否则设置LastSelectType为null
                FragmentActivity activity = getActivity();
                // The host activity is told which market was last selected, but only when the page
                // has no contract. Page 0 reports "futures" and page 1 reports "stock", each only
                // while logged in. A page with a contract clears the value to null.
                if (contractInfo == null) {
                    if (activity instanceof ContractDetail3Activity) {
                        switch (position) {
                            case 0:
                                if (Global.isLogin) {
                                    ((ContractDetail3Activity) getActivity()).setLastSelectType("futures");
                                }
                                break;
                            case 1:
                                if (Global.isStockLogin) {
                                    ((ContractDetail3Activity) getActivity()).setLastSelectType("stock");
                                }
                                break;
                            case 2:
                                break;
                        }
                    }
                } else {
                    if (activity instanceof ContractDetail3Activity) {
                        ((ContractDetail3Activity) getActivity()).setLastSelectType(null);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Each tab first posts IN_KLINE_OR_TIMES and calls setSelete while radioButton still points at
     * the previous tab. So if a login screen opens instead, the previously checked tab stays
     * checked. Before any other activity is launched, Global.gIsInOrderPager is set to false.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fragment_tradition_tab_rb_futures_left: {
                EventBus.getDefault().post("IN_KLINE_OR_TIMES");
                setSelete();
                // True only when the two-page layout is still showing but Global.isUnifiedLogin is
                // off. That case opens the login screen with loginType 4. Otherwise, the
                // three-page layout without futures login uses loginType 1, and in every other
                // case the pager moves to page 0.
                boolean unifiedLogin = fragmentList != null
                        && fragmentList.size() == 2
                        && !Global.isUnifiedLogin;
                if (unifiedLogin) {
                    Global.gIsInOrderPager = false;
                    LogUtils.e("Tab2Fragment----------R.id.rb_futures_left Global.gIsInOrderPager = " + Global.gIsInOrderPager);
                    Intent intent = new Intent(getContext(), TraderLoginActivity.class);
                    intent.putExtra("showType", 1);
                    intent.putExtra("loginType", 4);
                    startActivityForResult(intent, CODE_COMPREHENSIVE);
                } else {
                    if (fragmentList != null && fragmentList.size() == 3 && !Global.isLogin) {
                        Global.gIsInOrderPager = false;
                        LogUtils.e("Tab2Fragment----------R.id.rb_futures_left Global.gIsInOrderPager = " + Global.gIsInOrderPager);

                        Intent intent = new Intent(getContext(), TraderLoginActivity.class);
                        intent.putExtra("showType", 1);
                        intent.putExtra("loginType", 1);
                        startActivityForResult(intent, CODE_FUTURE);
                    } else {
                        radioButton = rbFuturesLeft;
                        setSelete();
                        vpLogintrade.setCurrentItem(0);
                    }
                }
                break;
            }
            case R.id.fragment_tradition_tab_rb_cfutures_middle: {
                EventBus.getDefault().post("IN_KLINE_OR_TIMES");
                setSelete();
                // Without a China futures login, the separate CF login screen opens with loginType
                // 3. With one, the pager moves to page 2.
                if (!Global.isChinaFuturesLogin) {
                    Global.gIsInOrderPager = false;
                    LogUtils.e("Tab2Fragment----------R.id.rb_cfutures_middle Global.gIsInOrderPager = " + Global.gIsInOrderPager);

                    Intent intent = new Intent(getContext(), TradeLoginCFActivity.class);
                    intent.putExtra("loginType", 3);
                    startActivityForResult(intent, CODE_CHINA_FUTURE);
                } else {
                    radioButton = rbCfuturesMiddle;
                    setSelete();
                    vpLogintrade.setCurrentItem(2);
                }
                break;
            }
            case R.id.fragment_tradition_tab_rb_stock_right: {
                EventBus.getDefault().post("IN_KLINE_OR_TIMES");
                setSelete();
                // Without a stock login, the login screen opens with loginType 2. With one, the
                // pager moves to page 1.
                if (!Global.isStockLogin) {
                    Global.gIsInOrderPager = false;
                    LogUtils.e("Tab2Fragment----------R.id.rb_stock_right Global.gIsInOrderPager = " + Global.gIsInOrderPager);

                    Intent intent = new Intent(getContext(), TraderLoginActivity.class);
                    intent.putExtra("showType", 1);
                    intent.putExtra("loginType", 2);
                    startActivityForResult(intent, CODE_STOCK);
                } else {
                    radioButton = rbStockRight;
                    setSelete();
                    vpLogintrade.setCurrentItem(1);
                }
                break;
            }
            case R.id.iv_menu: {
                //在点击菜单时重新设置一下是否在下单界面标志
                EventBus.getDefault().post("HIDE_SEARCH_POP");
                Global.gIsInOrderPager = false;
                LogUtils.e("Tab2Fragment----------R.id.iv_menu Global.gIsInOrderPager = " + Global.gIsInOrderPager);
                Intent intent = new Intent(getActivity(), MainSetActivity.class);
                intent.putExtra("pageFrom", "ContractDetail");
                ActivityUtils.navigateTo(intent);
                break;
            }
            case R.id.fragment_tradition_tab_rl_back: {
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With any market logged in, the page is chosen again on every resume. With none, the host
        // is cast unconditionally to ContractDetail3Activity and asked to return to its previous
        // tab, so this fragment assumes that host.
        if (Global.isLogin || Global.isChinaFuturesLogin || Global.isStockLogin || Global.isUnifiedLogin) {
            doChangePage();
        } else {
            ((ContractDetail3Activity) getActivity()).tabSelectOld();
        }
        // Refreshes the pager in case setFragment changed the page list while the fragment was
        // paused.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Unchecks all three tabs and then checks radioButton, so exactly that tab ends up checked.
     * radioButton must be non-null, which initView ensures.
     */
    public void setSelete() {
        rbFuturesLeft.setChecked(false);
        rbCfuturesMiddle.setChecked(false);
        rbStockRight.setChecked(false);
        radioButton.setChecked(true);
    }

    /**
     * 监听登录对账户合约的影响
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CheckTradeLoginEvent event) {
        // Futures and unified are exclusive here, while stock and China futures are checked
        // separately. setActionbarShow ignores any page type that does not match the current page,
        // so only the visible market's contract reaches the header.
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
    public void onEventMainThread2(EventBusUtil.ClickOrderPageEvent orderEvent) {
        // Accepts the posted contract only if its commodity type fits the page type and its
        // exchange and contract numbers are both non-empty; otherwise it becomes null. The header
        // then falls back to the account name, and the null is stored as that market's current
        // contract.
        ContractInfo info = orderEvent.getContractInfo();
        if (orderEvent.getClickType() == 1) {
            // Because && binds tighter than ||, this reads: info non-null AND (type not in the two
            // listed codes, OR exchange empty, OR contract empty). Example: a type-1 event whose
            // contract has commodity type "10" and both numbers present is kept.
            if (info != null && (!info.getCommodityType().equals("00")
                    && !info.getCommodityType().equals("10")
                    || CommonUtils.isEmpty(info.getExchangeNo())
                    || CommonUtils.isEmpty(info.getContractNo()))) {
                info = null;
            }
            setActionbarShow(info, 1);
            futureCurrInfo = info;
        } else if (orderEvent.getClickType() == 3) {
            // Example: a type-3 event whose contract has commodity type "00" fails the "10" check,
            // so info becomes null and the header shows the stock account instead.
            if (info != null && (!info.getCommodityType().equals("10")
                    || CommonUtils.isEmpty(info.getExchangeNo())
                    || CommonUtils.isEmpty(info.getContractNo()))) {
                info = null;
            }
            setActionbarShow(info, 3);
            stockCurrInfo = info;
        } else if (orderEvent.getClickType() == 5) {
            if (info != null && (!info.getCommodityType().equals("01")
                    || CommonUtils.isEmpty(info.getExchangeNo())
                    || CommonUtils.isEmpty(info.getContractNo()))) {
                info = null;
            }
            setActionbarShow(info, 5);
            cFutureCurrInfo = info;
        }

        setTopLeftRightShow();
    }

    /**
     * 监听退出登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread3(EventBusUtil.TradeQuitLogin quitLoginEvent) {
        if (quitLoginEvent.getTradeType() == 0) {
        }
        if (quitLoginEvent.getTradeType() == 3) {

        }
        if (quitLoginEvent.getTradeType() == 1) {

        }
        //退出登录
        llContractname.setVisibility(View.GONE);
    }

    /**
     * 监听主页面的登出事件
     *
     * @param loginEvent 0:期货,1股票，2中国期货
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread5(EventBusUtil.OutLoginEvent loginEvent) {
        // Any login or logout event makes the header row visible again before the page logic runs.
        if (llContractname.getVisibility() == View.GONE) {
            llContractname.setVisibility(View.VISIBLE);
        }
        if (loginEvent.isType()) {
            //登录操作
            if (loginEvent.getLoginType() == 0) {//期货
                // After a login, the pages are rebuilt if the layout is the wrong size for it.
                // That means two pages for a non-unified login, or three pages for a unified login
                // (type 3). The matching tab is then checked at once.
                if (Global.isLogin && fragmentList.size() == 2) {
                    setFragment();
                }
                radioButton = rbFuturesLeft;
                setSelete();
                // The pager move is posted 500 ms later on the pager itself, and skipped if the
                // pager is already on the target page.
                vpLogintrade.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (vpLogintrade.getCurrentItem() != 0) {
                            vpLogintrade.setCurrentItem(0);
                        }
                    }
                }, 500);
            } else if (loginEvent.getLoginType() == 2) {//中国期货
                if (Global.isChinaFuturesLogin && fragmentList.size() == 2) {
                    setFragment();
                }
                radioButton = rbCfuturesMiddle;
                setSelete();
                vpLogintrade.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (vpLogintrade.getCurrentItem() != 2) {
                            vpLogintrade.setCurrentItem(2);
                        }
                    }
                }, 500);
            } else if (loginEvent.getLoginType() == 1) {
                if (Global.isStockLogin && fragmentList.size() == 2) {
                    setFragment();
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
            } else if (loginEvent.getLoginType() == 3) {
                if (Global.isUnifiedLogin && fragmentList.size() == 3) {
                    setFragment();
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
            //退出登录操作
            if (loginEvent.getLoginType() == 0) {
                // On logout, the pager moves only if it is showing the page of the market just
                // logged out. Another logged-in market is picked in the listed order. If none is
                // logged in, radioButton is unchanged and setSelete re-checks the current tab.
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
            } else if (loginEvent.getLoginType() == 2) {
                // fragmentList.size() - 1 is the China futures page in both layouts: index 1 of
                // two, or index 2 of three.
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
            } else if (loginEvent.getLoginType() == 1) {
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
            } else if (loginEvent.getLoginType() == 3) {
                // After a unified logout on page 0, the pager moves to page 2 only if China
                // futures is logged in. Otherwise the tabs are just re-checked.
                if (vpLogintrade.getCurrentItem() == 0) {
                    //退出综合登录之后，如果已经登录了中期，切换到中期页面
                    if (Global.isChinaFuturesLogin) {
                        radioButton = rbCfuturesMiddle;
                        vpLogintrade.setCurrentItem(2);
                    }
                    setSelete();
                }

            }
        }
    }

    /**
     * 监听修改密码事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread4(ChangePasswordEvent changePasswordEvent) {
        // Type values 0, 1 and 2 are used directly as pager indices; any other value leaves the
        // page unchanged.
        if (changePasswordEvent.getUpdatePasswordType() == 0) {
            vpLogintrade.setCurrentItem(0);
        } else if (changePasswordEvent.getUpdatePasswordType() == 1) {
            vpLogintrade.setCurrentItem(1);
        } else if (changePasswordEvent.getUpdatePasswordType() == 2) {
            vpLogintrade.setCurrentItem(2);
        }
    }

    /**
     * 设置左右切换是否生效
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread5(EventBusUtil.CheckOrderWindowsShow checkOrderWindowsShow) {
        // Swiping stays disabled in both branches. Only tab clickability toggles, so tabs cannot
        // change the page while the order window is shown.
        if (checkOrderWindowsShow.getisWindowsShow()) {
            //表示下单小窗口显示了，不支持左右滑动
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

    /**
     * 账户可能发生变化，根据是否是股票，是否是期货，取出相应的合约信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread5(EventBusUtil.UpdateOrderPageShowInfo event) {
        //更新合约信息
        this.contractInfoFromDetail = event.getContractInfo();
        // The contract is stored before the check, so later doChangePage calls use it even when it
        // is not a global future or stock. Only global future and stock contracts refresh the
        // header and re-run initView. That re-run reselects the page through setPagerAdapter when
        // the global contract list has an entry.
        if (MarketUtils.isGlobalFuture(event.getContractInfo()) || MarketUtils.isStock(event.getContractInfo())) {
            setActionbarShow(event.getContractInfo(), 1);
            initView();
        }
    }

    /**
     * 设置主界面上actionBar的显示
     */
    private void setActionbarShow(ContractInfo contractInfo, int pageType) {
        // Page 1 of the two-page unified layout is China futures, so it counts as page 2 here.
        int pageIndex = fragmentList.size() == 2 && vpLogintrade.getCurrentItem() == 1 ? 2 : vpLogintrade.getCurrentItem();
        // Updates the header only when pageType matches the current page: 1 with page 0, 3 with
        // page 1, 5 with page 2. Events for hidden pages therefore leave the header alone. A null
        // contract shows the account name for that market and hides all three badges.
        if (contractInfo == null) {
            if (pageType == 1 && pageIndex == 0) {//是期货
                if (Global.isUnifiedLogin) {
                    tvContractname.setText(Global.unifiedUserAccount);
                } else if (Global.isLogin) {
                    tvContractname.setText(Global.userAccount);
                }
                tvExchangeno.setVisibility(View.GONE);
                tvExchangeno2.setVisibility(View.GONE);
                tvExchangeno3.setVisibility(View.GONE);
            } else if (pageType == 3 && pageIndex == 1) {//是股票
                tvContractname.setText(Global.stockUserAccount);
                tvExchangeno.setVisibility(View.GONE);
                tvExchangeno2.setVisibility(View.GONE);
                tvExchangeno3.setVisibility(View.GONE);
            } else if (pageType == 5 && pageIndex == 2) {//是中国期货
                tvContractname.setText(Global.cfUserAccount);
                tvExchangeno.setVisibility(View.GONE);
                tvExchangeno2.setVisibility(View.GONE);
                tvExchangeno3.setVisibility(View.GONE);
            }
        } else {
            if ((pageIndex == 0 && pageType == 1) || (pageIndex == 1 && pageType == 3) || (pageType == 5 && pageIndex == 2)) {
                tvContractname.setText(contractInfo.getContractName());
                tvExchangeno2.setVisibility(View.GONE);
                tvExchangeno3.setVisibility(View.GONE);
                tvExchangeno.setVisibility(View.VISIBLE);
                tvExchangeno.setText(contractInfo.getExchangeNo());

                // contractNo must be non-null here. Its suffix picks the badge background.
                // Example: a number ending ".US" gets the US background, while one with no listed
                // suffix gets the default background.
                String contractNo = contractInfo.getContractNo();
                if (contractNo.endsWith(".HK")) {
                    tvExchangeno.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_list_code_hk));
                } else if (contractNo.endsWith(".US")) {
                    tvExchangeno.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_list_code_us));
                } else if (contractNo.endsWith(".KR")) {
                    tvExchangeno.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_list_code_kr));
                } else if (contractNo.endsWith(".SG")) {
                    tvExchangeno.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_list_code_sg));
                } else if (contractNo.endsWith(".SH")) {
                    tvExchangeno.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_list_code_sh));
                } else if (contractNo.endsWith(".SZ")) {
                    tvExchangeno.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_list_code_sz));
                } else {
                    tvExchangeno.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_list_code_waipan));
                }
                if (MarketUtils.isStock(contractInfo)) {
                    if (TradeUtil.isStockOptionInfo(contractInfo.getContractNo())) {
                        if (contractInfo.getExchangeNo().equals("HKEX")) {
                            tvExchangeno.setText("HK");
                            tvExchangeno.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_list_code_hk));
                        } else if (contractInfo.getExchangeNo().equals("NASD")) {
                            tvExchangeno.setText("US");
                            tvExchangeno.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_list_code_us));
                        }
                    } else {
                        // The badge shows the text after the last dot, e.g. "AAPL.US" gives "US".
                        // A number without a dot gives -1 + 1 = 0, so the whole number is shown.
                        int marketstart = contractInfo.getContractNo().lastIndexOf(".");
                        tvExchangeno.setText(contractInfo.getContractNo().substring(marketstart + 1));
                    }

                    // The margin badge shows for NASD stocks whose stored sell flag for exchange
                    // number plus contract number equals "1", or for contracts PermissionUtils
                    // marks as HK margin-able. Otherwise it is hidden.
                    if ((contractInfo.getExchangeNo().equals("NASD") && AccessDbManager.create(StockDao.class).getCanSellByKey(contractInfo.getExchangeNo() + contractInfo.getContractNo()).equals("1")) || PermissionUtils.isMarginAbleByHK(contractInfo)) {//支持美股，港股融资融券
                        tvExchangeno2.setVisibility(View.VISIBLE);
                        tvExchangeno2.setText(getString(R.string.mychoose_stock_content_rong));
                    } else {
                        tvExchangeno2.setVisibility(View.GONE);
                    }

                    // The option badge ends up hidden in both branches.
                    if (contractInfo.isHaveStockOption()) {
                        tvExchangeno3.setVisibility(View.GONE);
                    } else {
                        tvExchangeno3.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    //设置顶部左右两边文本的显示
    private void setTopLeftRightShow() {
        // Shows the header row only while the current page's market is logged in. Page 1 is
        // treated as stock only in the three-page layout. In the two-page layout, page 1 equals
        // size - 1 and falls to the China futures branch.
        if (vpLogintrade.getCurrentItem() == 0) {//期货
            if (Global.isLogin || Global.isUnifiedLogin) {
                llContractname.setVisibility(View.VISIBLE);
            } else {
                llContractname.setVisibility(View.GONE);
            }
        } else if (vpLogintrade.getCurrentItem() == 1 && fragmentList.size() == 3) {//股票
            if (Global.isStockLogin) {
                llContractname.setVisibility(View.VISIBLE);
            } else {
                llContractname.setVisibility(View.GONE);
            }
        } else if (vpLogintrade.getCurrentItem() == fragmentList.size() - 1) {//中国期货
            if (Global.isChinaFuturesLogin) {
                llContractname.setVisibility(View.VISIBLE);
            } else {
                llContractname.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Exposes the pager so callers can read or change the current page.
     */
    public ViewPager getViewPager() {
        return vpLogintrade;
    }


    /**
     * 风险测评框显示时，禁止点击顶部按钮
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRiskEventMainThread(EventBusUtil.RiskWindowShow event) {
        // Both risk events call the same helper, so a risk popup from either source locks the same
        // controls.
        afterClickOrderRiskWindowShow(event.getIsOpen());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRiskEventMainThread2(EventBusUtil.OrderRiskWindowShow event) {
        //点击下单页的listview,如果出现风险测评框，则也要同步禁止点击
        afterClickOrderRiskWindowShow(event.getIsOpen());
    }

    //如果出现了风险测评框，则禁止点击退出等设置
    private void afterClickOrderRiskWindowShow(boolean isOpen) {
        // While a risk popup is open, the back area, all three tabs and the menu icon stop
        // accepting clicks. Closing it restores them.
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

    //设置RadioButton的文字大小，要根据英文或者中文显示来辅助设置大小
    private void setRadioButtonSize() {
        // The current page's tab gets the larger text (16 dp, or 15 dp in English) and the others
        // the smaller (14 dp, or 13 dp). Sizes are converted with dp2px and set in pixels. Pages
        // map to tabs the same way as in setTopLeftRightShow.
        if (vpLogintrade.getCurrentItem() == 0) {
            //期货
            rbFuturesLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.appUseUSLanguage ? DensityUtil.dp2px(15.0F) : DensityUtil.dp2px(16.0F));
            rbCfuturesMiddle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.appUseUSLanguage ? DensityUtil.dp2px(13.0F) : DensityUtil.dp2px(14.0F));
            rbStockRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.appUseUSLanguage ? DensityUtil.dp2px(13.0F) : DensityUtil.dp2px(14.0F));
        } else if (vpLogintrade.getCurrentItem() == 1 && fragmentList.size() == 3) {
            //股票
            rbFuturesLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.appUseUSLanguage ? DensityUtil.dp2px(13.0F) : DensityUtil.dp2px(14.0F));
            rbCfuturesMiddle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.appUseUSLanguage ? DensityUtil.dp2px(13.0F) : DensityUtil.dp2px(14.0F));
            rbStockRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.appUseUSLanguage ? DensityUtil.dp2px(15.0F) : DensityUtil.dp2px(16.0F));
        } else if (vpLogintrade.getCurrentItem() == fragmentList.size() - 1) {
            //中期
            rbFuturesLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.appUseUSLanguage ? DensityUtil.dp2px(13.0F) : DensityUtil.dp2px(14.0F));
            rbCfuturesMiddle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.appUseUSLanguage ? DensityUtil.dp2px(15.0F) : DensityUtil.dp2px(16.0F));
            rbStockRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.appUseUSLanguage ? DensityUtil.dp2px(13.0F) : DensityUtil.dp2px(14.0F));
        }
    }
}
