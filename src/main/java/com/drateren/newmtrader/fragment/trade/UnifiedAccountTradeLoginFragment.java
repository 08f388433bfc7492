/*
 * Drives the trading login screen for four account kinds, selected by `index`: 0 unified, 1
 * futures, 2 stock and 3 China futures. `onCreateView` binds the views, reads the arguments, fills
 * the account-type and broker spinners from the database, preselects a remembered broker and
 * account, and wires the listeners. A login started by the button or by fingerprint verification
 * goes through `afterClickLogin`. That method writes the endpoint and credentials into `Global`,
 * registers this fragment as observer on the matching data feed, starts a timeout countdown and
 * restarts the feed. Feed replies reach `update`, which posts them to `MyHandler`; the handler
 * completes the login or shows errors and dialogs, then cancels the countdown.
 */
package com.drateren.newmtrader.fragment.trade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalverix.android.common.adapter.SelTradeAccountPopAdapter;
import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.business.encrypt.Des3Encrypt;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.business.trade.TradeLoginUtil;
import com.dalverix.android.common.business.zhiwen.SharePrefModel;
import com.dalverix.android.common.business.zhiwen.ZhiWenPresenter;
import com.dalverix.android.common.business.zhiwen.ZhiWenUtils;
import com.dalverix.android.common.businessmodel.db.SysDictBean;
import com.dalverix.android.common.businessmodel.db.TradeAccountBean;
import com.dalverix.android.common.businessmodel.db.TradeIpBean;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.beandao.TradeAccountDao;
import com.dalverix.android.common.db.beandao.TradeIpDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.CheckTradeLoginEvent;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.event.RefreshFingerPrintEvent;
import com.dalverix.android.common.firebase_analytics.FirebaseAnalyticsInstance;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.ChinaFuturesTradeDataFeed;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.ChinaFuturesTradeDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeed;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.unifiedaccount.UnifiedTraderDataFeed;
import com.dalverix.android.common.socketserver.trader.unifiedaccount.UnifiedTraderDataFeedFactory;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.ConnectionUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.LoginOutCountdownUtil;
import com.dalverix.android.common.utils.RegexUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.utils.WordUtils;
import com.dalverix.android.common.view.dialog.CfSettleInfoDialog;
import com.dalverix.android.common.view.dialog.DoubleVerificationDialog;
import com.dalverix.android.common.view.dialog.PasswordInputDialog;
import com.dalverix.android.common.view.dialog.ViewDialog;
import com.dalverix.android.common.view.popup.SelTradeAccountPop;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drateren.beans.ErrorCode;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.CfSelCompanyActivity;
import com.drateren.newmtrader.activity.OpenAccountActivity;
import com.drateren.newmtrader.activity.SystemSetActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 综合账户登陆fragment类
 */
public class UnifiedAccountTradeLoginFragment extends BaseFragment implements Observer, ZhiWenUtils.View,
        SelTradeAccountPopAdapter.IAccountPopClickedListener {

    /**
     * Request code for `CfSelCompanyActivity`; `onActivityResult` matches it to read back the
     * broker picked there.
     */
    private static final int REQUESTCODE_ONE = 0;

    private LinearLayout llLoginpager;   //整个显示框
    private LinearLayout llLoginview;    //标题行
    private AppCompatTextView atvAccounttype;    //账号类型标题
    private AppCompatTextView atvTradetype;      //经纪商标题
    private AppCompatTextView atvUsername;       //账号标题
    private AppCompatTextView atvPassword;       //密码标题
    private Spinner spAccountType;   //账户类型
    private LinearLayout llTradeTypeRoot;       //经纪商根布局
    private RelativeLayout rlTradeType;         //经纪商布局
    private Spinner spTradeType;     //经纪商
    private ImageView ivShowPw;      //显示密码
    private EditText etUsername;     //输入账号
    private EditText etPassword;     //输入密码
    private EditText etZhiwenPassword; //指纹登录密码
    private Button btnLogin;         //登录按钮
    private CheckBox cbRememberAccount;    //记住账号
    private CheckBox cbRemember;    //记住密码
    private TextView tvRememberAccount; //记住账号文字
    private LinearLayout llRememberPw; //记住密码
    private TextView tvSimulationAccount; //在线模拟账户
    private ImageView ivAccountType;
    private TextView tvAccountType;
    private SelTradeAccountPop accountPop;
    private View mIvTradetype;
    private View mIvAccounttype;
    private View mTvAccounttype;
    private View mIvShowAccount;
    private View mTvSimulationAccount;
    private View mIvShowPw;
    private View mLlRememberPw;
    private View mLlRememberAccount;
    private View mBtnLogin;

    /**
     * Saved accounts for the current broker and account type, reloaded by `getTradeAccountBean`;
     * its first entry becomes `tradeAccountBean`, and the account popup displays this list.
     */
    private List<TradeAccountBean> tradeAccountBeanList;

    /**
     * The four feeds are fetched from their factories in `initView` and set to null in
     * `onDestroy`. Every login, resume and message path picks one of them by `index`.
     */
    private TraderDataFeed traderDataFeed;
    private StockTraderDataFeed stockTraderDataFeed;
    private ChinaFuturesTradeDataFeed chinaFuturesTradeDataFeed;
    private UnifiedTraderDataFeed unifiedTraderDataFeed;
    /**
     * Rebuilt with the current `generalType` each time the account-type spinner reports a
     * selection. `MyHandler` shows it on a second-verification reply and dismisses it on
     * disconnect.
     */
    private DoubleVerificationDialog verificationDialog; //二次验证弹框
    //登录界面类型：0 综合账户，1 期货，2 股票，3 中国期货，4 综合账户
    private int loginType;
    //   0 综合账户，   1 期货    2 股票  3 中国期货
    private int index;
    //从哪儿进入页面的标识，如 twoStock，PersonalActivity
    private String from;
    private TradeIpBean tradeIpBean;//当前选择的经纪商和地址
    private int ipIndex;//记录上一次登录成功的经纪商所在列表的位置索引
    private LoginOutCountdownUtil loginOutCountdownUtil;//登录超时工具类

    /**
     * Market kind handed to `ZhiWenPresenter`, `DoubleVerificationDialog` and
     * `LoginOutCountdownUtil`. It is always reassigned together with `index` and
     * `tradeIpBeanList`, so the three stay in step.
     */
    private MarketTpye.GeneralType generalType;
    /**
     * Brokers loaded from `TradeIpDao` for the current type code. The broker spinner listener and
     * `initIPData` both index this list with a spinner position or `ipIndex`.
     */
    private List<TradeIpBean> tradeIpBeanList;
    /**
     * Account-type labels in spinner order. For "twoStock" and "PersonalActivity" callers the list
     * is trimmed, so a position no longer equals `index` one to one.
     */
    private List<String> accountTypeList;
    private List<String> tradeTypeList;
    private ArrayAdapter<String> accountTypeAdapter;
    private ArrayAdapter<String> tradeTypeAdapter;

    private ZhiWenPresenter zhiWenPresenter;

    private ImageView ivTradetype;
    private TextView tvTip;
    /**
     * True while the normal password row is shown. When false (fingerprint mode),
     * `afterClickLogin` takes the password from `etZhiwenPassword` instead of `etPassword`.
     */
    boolean showPasswordLogin = true;
    private boolean isShowPw;
    private LinearLayout llZhiwenLogin;
    private TextView tvZhiwenLogin;
    /**
     * Cleared by `initIPData` when no ping-chosen broker exists yet; the `SelectBastNetTradeIP`
     * handler sets it back and shows its toast only on that first event.
     */
    private boolean isPingFinished = true;//初始为true,表示ping网完成

    private LinearLayout llUsername;
    private LinearLayout llPassword;
    private ImageView ivShowAccount;

    /**
     * The account whose name and password are shown in the fields. It is picked as the first saved
     * account or from the popup, and is null when the broker has no saved accounts.
     */
    private TradeAccountBean tradeAccountBean;

    private boolean isMoni;

    public int getIndex() {
        return index;
    }

    /**
     * Callers must attach an arguments `Bundle`, because `initView` reads "loginType", "from" and
     * "isMoni" from `getArguments()` without a null check.
     */
    public static UnifiedAccountTradeLoginFragment newInstance() {
        return new UnifiedAccountTradeLoginFragment();
    }

    /**
     * Order matters here. `bindView` must run first because `init` writes to the views, and
     * `initIPData` needs the `index`, `tradeIpBeanList` and `ipIndex` that `init` sets.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bindView(view);
        initView();
        initIPData();
        setViewsColor();
        viewListener();
        return view;

    }

    /**
     * Sets up the shared state the rest of the fragment reads. The lists are created before `init`
     * appends to them, and the handler and feeds are ready before any login can start.
     */
    private void initView() {
        accountTypeList = new ArrayList<>();
        tradeTypeList = new ArrayList<>();
        // The handler is created here, on the thread running `onCreateView`. Feed callbacks in
        // `update` post to it, so their UI work runs on this thread.
        baseHandler = new MyHandler(this);
        traderDataFeed = TraderDataFeedFactory.getInstances(getActivity());
        stockTraderDataFeed = StockTraderDataFeedFactory.getInstances(getActivity());
        chinaFuturesTradeDataFeed = ChinaFuturesTradeDataFeedFactory.getInstances(getActivity());
        unifiedTraderDataFeed = UnifiedTraderDataFeedFactory.getInstances(getActivity());

        Bundle bundle = getArguments();
        // `Bundle.getInt` returns 0 when the key is missing, so a bundle without "loginType"
        // behaves as the unified login with a selectable account type.
        loginType = bundle.getInt("loginType");
        from = bundle.getString("from");
        isMoni = bundle.getBoolean("isMoni", true);
        init(loginType);

        // Runs after `init` because the presenter is built from the `generalType` that `init` has
        // just chosen.
        initZhiWen();
    }

    /**
     * Lets outer code switch the account type. An out-of-range position falls back to 0; for
     * example, `selectIndex` 3 on the two-entry "twoStock" list selects position 0. The new
     * selection fires the spinner listener, which reloads brokers and accounts.
     */
    public void select(int selectIndex) {

        if (!ZhiWenUtils.isCanZhiWen()) {
            hideLoginSwitchButton();
        }
        if (accountTypeAdapter.getCount() > selectIndex) {
            spAccountType.setSelection(selectIndex);
        } else {
            spAccountType.setSelection(0);
        }
    }

    /**
     * Configures the screen for the requested `loginType`. Each case sets the visible rows,
     * `generalType`, the broker list code, `index` and `ipIndex`, and builds the broker adapter
     * where a broker spinner is used. The account-type adapter is built last so it reflects any
     * trimming done in case 0.
     */
    private void init(final int loginType) {
        accountTypeList.add(getString(R.string.tab1fragment_omnibusaccount));
        accountTypeList.add(getString(R.string.tab1fragment_futures));
        accountTypeList.add(getString(R.string.tab1fragment_stock));
        accountTypeList.add(getString(R.string.tab1fragment_cfutures));

        // Default broker-row title; case 3 overrides it with the China futures title.
        atvTradetype.setText(getString(R.string.tab2fragment_loginpage_accounttype3));
        switch (loginType) {
            case 0:
                //综合账户
                ivAccountType.setVisibility(View.VISIBLE);
                // With `cancelGateway` set the broker row is hidden, yet a broker is still
                // preselected from `tradeIpBeanList` by `initIPData`.
                if (AccessConfig.cancelGateway) {
                    llTradeTypeRoot.setVisibility(View.GONE);
                } else {
                    llTradeTypeRoot.setVisibility(View.VISIBLE);
                }
                rlTradeType.setVisibility(View.VISIBLE);
                tvAccountType.setVisibility(View.GONE);
                generalType = MarketTpye.GeneralType.UNIFIED;
                tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanListNoMoni("23");
                spAccountType.setEnabled(true);

                // Restores the last chosen account type from preferences (default 0). The
                // "twoStock" and "PersonalActivity" branches below then force it back to 0.
                index = (int) SharePrefUtil.get(getActivity(), "login_account_type", Integer.valueOf(0));

                // "twoStock" keeps only unified and stock, so spinner position 1 means stock here.
                // The spinner listener remaps position 1 to index 2 for this caller.
                if ("twoStock".equals(from)) {
                    accountTypeList.clear();
                    accountTypeList.add(getString(R.string.tab1fragment_omnibusaccount));
                    accountTypeList.add(getString(R.string.tab1fragment_stock));
                    //账户类型默认选第一个
                    index = 0;

                } else if ("PersonalActivity".equals(from)) {
                    accountTypeList.clear();
                    accountTypeList.add(getString(R.string.tab1fragment_omnibusaccount));
                    accountTypeList.add(getString(R.string.tab1fragment_futures));
                    accountTypeList.add(getString(R.string.tab1fragment_stock));
                    //账户类型默认选第一个
                    index = 0;
                }

                // Broker labels are rebuilt from the broker names through `WordUtils`, clearing
                // first so repeated calls do not append duplicates.
                tradeTypeList.clear();
                for (int i = 0; i < tradeIpBeanList.size(); i++) {
                    WordUtils.addTradeTypeList(getContext(), tradeTypeList, tradeIpBeanList.get(i).getBrokerName());
                }


                // Theme value 0 uses the light spinner layouts; any other value uses the dark
                // ones. The same choice is repeated everywhere an adapter is built.
                if (Global.gThemeSelectValue == 0) {
                    tradeTypeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.sp_cloudorder_add_new, tradeTypeList.toArray(new String[0]));
                    tradeTypeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_new);//设置下拉样式
                } else {
                    tradeTypeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.sp_cloudorder_add_black_new, tradeTypeList.toArray(new String[0]));
                    tradeTypeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_black_new);//设置下拉样式
                }

                spTradeType.setAdapter(tradeTypeAdapter);

                // The broker position remembered for this account type, consumed by `initIPData`
                // when it preselects the broker.
                ipIndex = getIpIndex(index);
                break;
            // Case 1 falls through into case 2's body. The `loginType` test inside then picks
            // futures (index 1, code "21") or stock (index 2, code "22").
            case 1:
                //期货类型登录
            case 2:
                //股票类型登录
                ivAccountType.setVisibility(View.GONE);
                if (AccessConfig.cancelGateway) {
                    llTradeTypeRoot.setVisibility(View.GONE);
                } else {
                    llTradeTypeRoot.setVisibility(View.VISIBLE);
                }
                rlTradeType.setVisibility(View.VISIBLE);
                tvAccountType.setVisibility(View.GONE);
                // The type spinner is locked, so only the broker can change for a dedicated
                // futures or stock login.
                spAccountType.setEnabled(false);
                if (loginType == 1) {
                    generalType = MarketTpye.GeneralType.FUTURE;
                    tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanListNoMoni("21");
                    index = 1;
                    ipIndex = getIpIndex(1);
                } else {
                    generalType = MarketTpye.GeneralType.STOCK;
                    tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanListNoMoni("22");
                    index = 2;
                    ipIndex = getIpIndex(2);
                }

                tradeTypeList.clear();
                for (int i = 0; i < tradeIpBeanList.size(); i++) {
                    WordUtils.addTradeTypeList(getContext(), tradeTypeList, tradeIpBeanList.get(i).getBrokerName());
                }

                if (Global.gThemeSelectValue == 0) {
                    tradeTypeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.sp_cloudorder_add_new, tradeTypeList.toArray(new String[0]));
                    tradeTypeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_new);//设置下拉样式
                } else {
                    tradeTypeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.sp_cloudorder_add_black_new, tradeTypeList.toArray(new String[0]));
                    tradeTypeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_black_new);//设置下拉样式
                }

                spTradeType.setAdapter(tradeTypeAdapter);

                break;
            // For China futures the broker comes from `CfSelCompanyActivity`, opened by tapping
            // `tvAccountType`. The broker spinner row is hidden and its adapter is not rebuilt,
            // and `initIPData` restores the broker from preferences instead of `ipIndex`.
            case 3:
                //中国期货类型登录
                atvTradetype.setText(getString(R.string.tab2fragment_loginpage_accounttype2));
                ivAccountType.setVisibility(View.GONE);
                if (AccessConfig.cancelGateway) {
                    llTradeTypeRoot.setVisibility(View.VISIBLE);
                }
                rlTradeType.setVisibility(View.GONE);
                tvAccountType.setVisibility(View.VISIBLE);
                generalType = MarketTpye.GeneralType.CFUTURE;

                tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanListNoMoni("01");
                spAccountType.setEnabled(false);
                tradeTypeList.clear();
                index = 3;
                break;
            // Same as the unified part of case 0, but with the type spinner locked and `index`
            // fixed at 0 rather than read from preferences.
            case 4:
                //综合账户类型登录
                ivAccountType.setVisibility(View.GONE);
                if (AccessConfig.cancelGateway) {
                    llTradeTypeRoot.setVisibility(View.GONE);
                } else {
                    llTradeTypeRoot.setVisibility(View.VISIBLE);
                }
                rlTradeType.setVisibility(View.VISIBLE);
                tvAccountType.setVisibility(View.GONE);
                generalType = MarketTpye.GeneralType.UNIFIED;
                tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanListNoMoni("23");
                spAccountType.setEnabled(false);
                tradeTypeList.clear();
                for (int i = 0; i < tradeIpBeanList.size(); i++) {
                    WordUtils.addTradeTypeList(getContext(), tradeTypeList, tradeIpBeanList.get(i).getBrokerName());
                }
                if (Global.gThemeSelectValue == 0) {
                    tradeTypeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.sp_cloudorder_add_new, tradeTypeList.toArray(new String[0]));
                    tradeTypeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_new);//设置下拉样式
                } else {
                    tradeTypeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.sp_cloudorder_add_black_new, tradeTypeList.toArray(new String[0]));
                    tradeTypeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_black_new);//设置下拉样式
                }

                spTradeType.setAdapter(tradeTypeAdapter);
                index = 0;
                ipIndex = getIpIndex(index);
                break;
        }

        if (Global.gThemeSelectValue == 0) {
            accountTypeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.sp_cloudorder_add_new, accountTypeList.toArray(new String[0]));
            accountTypeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_new);//设置下拉样式
        } else {
            accountTypeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.sp_cloudorder_add_black_new, accountTypeList.toArray(new String[0]));
            accountTypeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_black_new);//设置下拉样式
        }


        spAccountType.setAdapter(accountTypeAdapter);

        // With the default four entries, `index` equals the position; it was forced to 0 in the
        // trimmed cases, so the selection stays in range.
        spAccountType.setSelection(index);
    }

    /**
     * Rebuilds the fingerprint presenter for the current `generalType`; it is called again on
     * every account-type change. Fingerprint login is shown only when the device supports it, a
     * fingerprint is set, and the switch is on.
     */
    private void initZhiWen() {
        if (!ZhiWenUtils.isCanZhiWen()) {
            hideLoginSwitchButton();
        }

        zhiWenPresenter = new ZhiWenPresenter(getContext(), this, new SharePrefModel(), generalType);
        zhiWenPresenter.init();
        if (ZhiWenUtils.isCanZhiWen() && ZhiWenUtils.isSetZhiWen() && ZhiWenUtils.getZhiWenSwitchStatus()) {
            if (zhiWenPresenter != null) {
                showZhiWenLogin();
            }
        }
    }

    /**
     * Flag 1 re-initialises the presenter and shows fingerprint login if it is still enabled. Any
     * other flag sends the user toward the fingerprint settings through the tip text.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onRefreshFingerPrintEvent(RefreshFingerPrintEvent event) {
        if (1 == event.flag) {
            if (zhiWenPresenter != null) {
                zhiWenPresenter.init();
                if (ZhiWenUtils.isCanZhiWen() && ZhiWenUtils.isSetZhiWen() && ZhiWenUtils.getZhiWenSwitchStatus()) {
                    showZhiWenLogin();
                }
            }
        } else {
            showGoToZhiWenSetting();
        }
    }

    /**
     * Preselects the broker and fills the account fields. For index 0 to 2 it uses the remembered
     * spinner position. For China futures it splits the "cfuture_login_ip" preference, written as
     * "name,id", at the first comma: "BrokerA,B01" gives name "BrokerA" and id "B01".
     */
    private void initIPData() {

        if (index == 0 || index == 1 || index == 2) {
            // When the remembered position is past the list end (say `ipIndex` 3 with two
            // brokers), nothing is preselected and `tradeIpBean` keeps its earlier value.
            if (tradeIpBeanList != null && tradeIpBeanList.size() > ipIndex) {
                tradeIpBean = this.tradeIpBeanList.get(ipIndex);
                spTradeType.setSelection(ipIndex);
                getTradeAccountBean(tradeIpBean);
                // `true` also restores the username saved by the last successful login, on top of
                // the saved-account data.
                setIpAndAccountData(true);

                if (Global.pingBastTradeIPBrokerId == null) {//尚无ping网选出的经纪商时标记为未完成
                    isPingFinished = false;
                }
            }
        } else {
            String ip = SharePrefUtil.get(GlobalBaseApp.getInstance(), "cfuture_login_ip");
            LogUtils.i("initIPData...cf...", ip);
            if (ip != null) {
                tradeIpBean = AccessDbManager.create(TradeIpDao.class).getTradeIpBean(ip.substring(0, ip.indexOf(",")), ip.substring(ip.indexOf(",") + 1));
                getTradeAccountBean(tradeIpBean);
                setIpAndAccountData(true);
            }
        }

    }

    /**
     * Swaps the broker list for goods type 0 (code "21") or 1 (code "22"); other values keep the
     * current list. It then reapplies the current `ipIndex` without rebuilding the spinner adapter
     * or changing `index`.
     */
    public void initIPData2(int goodsType) {

        if (goodsType == 0) {
            tradeIpBeanList.clear();
            tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanListNoMoni("21");
        } else if (goodsType == 1) {
            tradeIpBeanList.clear();
            tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanListNoMoni("22");
        }
        if (tradeIpBeanList != null && this.spTradeType != null && tradeIpBeanList.size() > ipIndex) {
            spTradeType.setSelection(ipIndex);
            tradeIpBean = this.tradeIpBeanList.get(ipIndex);
            getTradeAccountBean(tradeIpBean);
            setIpAndAccountData(true);
        }
    }


    /**
     * 各个控件的监听事件
     */
    private void viewListener() {
        // Maps the chosen position to an account type. Each branch resets the broker row,
        // `generalType`, the broker list and `index`. The shared tail after the branches rebuilds
        // the verification dialog and presenter, then reloads the broker and accounts.
        spAccountType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {//综合
                    atvTradetype.setText(getString(R.string.tab2fragment_loginpage_accounttype3));
                    if (AccessConfig.cancelGateway) {
                        llTradeTypeRoot.setVisibility(View.GONE);
                    } else {
                        llTradeTypeRoot.setVisibility(View.VISIBLE);
                    }
                    rlTradeType.setVisibility(View.VISIBLE);
                    tvAccountType.setVisibility(View.GONE);

                    generalType = MarketTpye.GeneralType.UNIFIED;
                    tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanListNoMoni("23");
                    tradeTypeList.clear();
                    for (int i = 0; i < tradeIpBeanList.size(); i++) {
                        WordUtils.addTradeTypeList(getContext(), tradeTypeList, tradeIpBeanList.get(i).getBrokerName());
                    }
                    if (Global.gThemeSelectValue == 0) {
                        tradeTypeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.sp_cloudorder_add_new, tradeTypeList.toArray(new String[0]));
                        tradeTypeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_new);//设置下拉样式
                    } else {
                        tradeTypeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.sp_cloudorder_add_black_new, tradeTypeList.toArray(new String[0]));
                        tradeTypeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_black_new);//设置下拉样式
                    }
                    spTradeType.setAdapter(tradeTypeAdapter);
                    index = position;
                    ipIndex = getIpIndex(index);
                } else if (position == 1) {//期货
                    atvTradetype.setText(getString(R.string.tab2fragment_loginpage_accounttype3));
                    if (AccessConfig.cancelGateway) {
                        llTradeTypeRoot.setVisibility(View.GONE);
                    } else {
                        llTradeTypeRoot.setVisibility(View.VISIBLE);
                    }
                    rlTradeType.setVisibility(View.VISIBLE);
                    tvAccountType.setVisibility(View.GONE);

                    generalType = MarketTpye.GeneralType.FUTURE;
                    tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanListNoMoni("21");
                    index = position;
                    // In the two-entry "twoStock" list, position 1 is stock, so the futures
                    // settings just made are replaced with the stock type, code "22" and index 2.
                    if ("twoStock".equals(from)) {
                        generalType = MarketTpye.GeneralType.STOCK;
                        tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanListNoMoni("22");
                        index = 2;
                    }
                    // Computed after the remap so a "twoStock" caller reads the stock key
                    // "stockIpIndex" rather than the futures key.
                    ipIndex = getIpIndex(index);

                    tradeTypeList.clear();
                    for (int i = 0; i < tradeIpBeanList.size(); i++) {
                        WordUtils.addTradeTypeList(getContext(), tradeTypeList, tradeIpBeanList.get(i).getBrokerName());
                    }
                    if (Global.gThemeSelectValue == 0) {
                        tradeTypeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.sp_cloudorder_add_new, tradeTypeList.toArray(new String[0]));
                        tradeTypeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_new);//设置下拉样式
                    } else {
                        tradeTypeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.sp_cloudorder_add_black_new, tradeTypeList.toArray(new String[0]));
                        tradeTypeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_black_new);//设置下拉样式
                    }
                    spTradeType.setAdapter(tradeTypeAdapter);
                } else if (position == 2) {//股票
                    atvTradetype.setText(getString(R.string.tab2fragment_loginpage_accounttype3));
                    if (AccessConfig.cancelGateway) {
                        llTradeTypeRoot.setVisibility(View.GONE);
                    } else {
                        llTradeTypeRoot.setVisibility(View.VISIBLE);
                    }
                    rlTradeType.setVisibility(View.VISIBLE);
                    tvAccountType.setVisibility(View.GONE);
                    generalType = MarketTpye.GeneralType.STOCK;
                    tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanListNoMoni("22");
                    tradeTypeList.clear();
                    for (int i = 0; i < tradeIpBeanList.size(); i++) {
                        WordUtils.addTradeTypeList(getContext(), tradeTypeList, tradeIpBeanList.get(i).getBrokerName());
                    }

                    if (Global.gThemeSelectValue == 0) {
                        tradeTypeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.sp_cloudorder_add_new, tradeTypeList.toArray(new String[0]));
                        tradeTypeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_new);//设置下拉样式
                    } else {
                        tradeTypeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.sp_cloudorder_add_black_new, tradeTypeList.toArray(new String[0]));
                        tradeTypeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_black_new);//设置下拉样式
                    }
                    spTradeType.setAdapter(tradeTypeAdapter);
                    index = position;
                    ipIndex = getIpIndex(index);
                } else if (position == 3) {//中国期货

                    atvTradetype.setText(getString(R.string.tab2fragment_loginpage_accounttype2));
                    if (AccessConfig.cancelGateway) {
                        llTradeTypeRoot.setVisibility(View.VISIBLE);
                    }
                    rlTradeType.setVisibility(View.GONE);
                    tvAccountType.setVisibility(View.VISIBLE);
                    // The username is cleared because the China futures broker is chosen
                    // elsewhere; `initIPData` below refills it when a last China futures broker
                    // was saved.
                    etUsername.setText(null);
                    generalType = MarketTpye.GeneralType.CFUTURE;
                    tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanListNoMoni("01");
                    tradeTypeList.clear();
                    index = position;
                }

                // These steps run for every position, so the dialog, presenter and preselected
                // broker always match the newly set `generalType` and `index`.
                verificationDialog = DoubleVerificationDialog.getInstances(getContext(), generalType);
                initZhiWen();
                initIPData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The spinner position indexes `tradeIpBeanList` directly and is remembered as `ipIndex`.
        // Passing `false` skips restoring the last-login username, so a manual broker change shows
        // only that broker's saved account.
        spTradeType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (tradeIpBeanList != null && tradeIpBeanList.size() != 0) {
                    tradeIpBean = tradeIpBeanList.get(position);
                    ipIndex = position;
                    getTradeAccountBean(tradeIpBean);
                    setIpAndAccountData(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Does nothing until a broker is selected, since tradeIpBean is dereferenced here.
        llZhiwenLogin.setOnClickListener(v -> {
            if (tradeIpBean == null) {
                return;
            }
            // Starts fingerprint verification with the broker, username and remember flag. The
            // presenter was given this fragment as its view, so results come back through the
            // `ZhiWenUtils.View` methods below.
            zhiWenPresenter.startVerify(tradeIpBean.getBrokerName(), etUsername.getText().toString(), cbRememberAccount.isChecked());
        });
    }

    /**
     * Loads saved accounts by account-type code: index 0 gives "11", 1 gives "00", 2 gives "10"
     * and 3 gives "01". These are the same codes `afterLoginSuccess` uses as `netType`. A null
     * broker leaves both the list and the current account unchanged.
     */
    private void getTradeAccountBean(TradeIpBean tradeIpBean) {
        if (tradeIpBean == null ) {
            return;
        }
        if (tradeAccountBeanList != null && tradeAccountBeanList.size() != 0) {
            tradeAccountBeanList.clear();
        }
        if (index == 0) {
            tradeAccountBeanList = AccessDbManager.create(TradeAccountDao.class).getAccountListByType("11", tradeIpBean.getBrokerId(), false);
        } else if (index == 1) {
            tradeAccountBeanList = AccessDbManager.create(TradeAccountDao.class).getAccountListByType("00", tradeIpBean.getBrokerId(), false);
        } else if (index == 2) {
            tradeAccountBeanList = AccessDbManager.create(TradeAccountDao.class).getAccountListByType("10", tradeIpBean.getBrokerId(), false);
        } else if (index == 3) {
            tradeAccountBeanList = AccessDbManager.create(TradeAccountDao.class).getAccountListByType("01", tradeIpBean.getBrokerId(), false);
        }

        if (tradeAccountBeanList != null && tradeAccountBeanList.size() > 0) {
            tradeAccountBean = tradeAccountBeanList.get(0);
        } else {
            tradeAccountBean = null;
        }
    }

    /**
     * Writes the current broker and account into the fields. With no account, every field and
     * checkbox is cleared. `isAutoLogin` additionally applies the last-login info stored under the
     * key from `pickType`.
     */
    private void setIpAndAccountData(boolean isAutoLogin) {
        if (index == 3 && tradeIpBean != null) {
            tvAccountType.setText(tradeIpBean.getBrokerName());
        }

        if (tradeAccountBean != null) {
            cbRememberAccount.setChecked(true);
            String accountName = tradeAccountBean.getAccountName();
            String accountPassword = tradeAccountBean.getPassword();
            // The stored password is 3DES-encoded. If decoding throws, `accountPassword` keeps the
            // stored text, because the catch only logs.
            if (!CommonUtils.isEmpty(accountPassword)) {
                try {
                    accountPassword = Des3Encrypt.decode(accountPassword);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            etUsername.setText(accountName);
            etUsername.setSelection(accountName.length());

            // With the fingerprint switch on, the password is never prefilled, whatever the
            // remember-password flag says.
            if (ZhiWenUtils.getZhiWenSwitchStatus()) {
                etPassword.setText(null);
            } else {
                if (tradeAccountBean.isRememberPw()) {
                    etPassword.setText(accountPassword);
                    etPassword.setSelection(accountPassword.length());
                    cbRemember.setChecked(true);
                } else {
                    etPassword.setText(null);
                    cbRemember.setChecked(false);
                }
            }
        } else {
            cbRememberAccount.setChecked(false);
            etUsername.setText(null);
            etPassword.setText(null);
            cbRemember.setChecked(false);
        }

        // When the last-login record has type "login_type_firm_offer", its username replaces the
        // shown one. Remember-account is then checked only if that name, trimmed, equals a saved
        // account name for this broker.
        if (isAutoLogin) {
            String json = SharePrefUtil.get(getActivity(), pickType());
            ZhiWenUtils.LoginInfo loginInfoInLocal = new Gson().fromJson(json, new TypeToken<ZhiWenUtils.LoginInfo>() {
            }.getType());
            if (loginInfoInLocal != null && TextUtils.equals("login_type_firm_offer", loginInfoInLocal.getLoginType())) {
                String loginUserNameInLocal = loginInfoInLocal.getUserName();
                etUsername.setText(loginUserNameInLocal);
                cbRememberAccount.setChecked(false);
                for (TradeAccountBean bean : tradeAccountBeanList) {
                    if (TextUtils.equals(loginUserNameInLocal.trim(), bean.getAccountName().trim())) {
                        cbRememberAccount.setChecked(true);
                    }
                }
            }
        }
    }

    /**
     * Chooses the preference key holding the last-login info. The dedicated login types use a
     * fixed key, while `loginType` 0 follows the selected index; for example, `loginType` 0 with
     * index 2 gives "trade_login_info_stock_last_time". Unknown values fall back to
     * "trade_login_info_last_time".
     */
    private String pickType() {
        String which;
        switch (loginType) {
            case 0:
                //综合账户
                if (index == 0) {
                    which = "trade_login_info_unified_last_time";
                } else if (index == 1) {
                    which = "trade_login_info_future_last_time";
                } else if (index == 2) {
                    which = "trade_login_info_stock_last_time";
                } else if (index == 3) {
                    which = "trade_login_info_cfuture_last_time";
                } else {
                    which = "trade_login_info_last_time";
                }
                break;
            case 1:
                //期货类型登录
                which = "trade_login_info_future_last_time";
                break;
            case 2:
                //股票类型登录
                which = "trade_login_info_stock_last_time";
                break;
            case 3:
                //中国期货类型登录
                which = "trade_login_info_cfuture_last_time";
                break;
            case 4:
                //综合账户类型登录
                which = "trade_login_info_unified_last_time";
                break;
            default:
                which = "trade_login_info_last_time";
                break;
        }
        return which;
    }

    /**
     * 各种点击事件
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_accounttype://需要弹出账户选择
                // The chosen broker comes back in `onActivityResult` under `REQUESTCODE_ONE`.
                startActivityForResult(new Intent(getActivity(), CfSelCompanyActivity.class), REQUESTCODE_ONE);

                break;
            case R.id.iv_show_account:
                // Reloads the accounts first so the popup reflects the database now; with no saved
                // accounts no popup opens.
                getTradeAccountBean(tradeIpBean);
                if (tradeAccountBeanList == null || tradeAccountBeanList.size() == 0) {
                    return;
                }
                // The popup is built once, sized to the username row's width, and later only
                // receives the fresh list. Picks arrive in `onAccountPopClicked`.
                if (accountPop == null) {
                    accountPop = new SelTradeAccountPop(getActivity(), tradeAccountBeanList, this, llUsername.getWidth());
                } else {
                    accountPop.setList(tradeAccountBeanList);
                }
                accountPop.showAsDropDown(llUsername);
                break;
            case R.id.iv_show_pw://显示/隐藏密码
                // 129 is TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD (1 + 128), which masks the
                // text; 145 is TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_VISIBLE_PASSWORD (1 + 144),
                // which shows it.
                if (isShowPw) {
                    //隐藏密码
                    etPassword.setInputType(129);
                    ivShowPw.setImageResource(R.mipmap.icon_close_eye);
                    isShowPw = false;
                } else {
                    //显示密码
                    etPassword.setInputType(145);
                    ivShowPw.setImageResource(R.mipmap.icon_open_eye);
                    isShowPw = true;
                }
                break;
            // Tapping the whole row toggles the checkbox, so the label is clickable too.
            case R.id.ll_remember_account:
                if (cbRememberAccount.isChecked()) {
                    cbRememberAccount.setChecked(false);
                } else {
                    cbRememberAccount.setChecked(true);
                }
                break;
            case R.id.ll_remember_pw:
                if (cbRemember.isChecked()) {
                    cbRemember.setChecked(false);
                } else {
                    cbRemember.setChecked(true);
                }
                break;
            case R.id.btn_login:
                afterClickLogin(index);
                break;
            case R.id.tv_simulation_account:
                ActivityUtils.navigateTo(new Intent(getActivity(), OpenAccountActivity.class));
                break;
        }
    }

    /**
     * 点击登陆按钮之后的处理
     *
     * @param index 账户类型索引
     */
    private void afterClickLogin(int index) {

        // Each type needs its feed and a selected broker. Only China futures tells the user when
        // the broker is missing; the other types return silently.
        if (index == 0) {
            if (unifiedTraderDataFeed == null || tradeIpBean == null) {
                return;
            }
        } else if (index == 1) {
            if (traderDataFeed == null || tradeIpBean == null) {
                return;
            }
        } else if (index == 2) {
            if (stockTraderDataFeed == null || tradeIpBean == null) {
                return;
            }
        } else if (index == 3) {
            if (chinaFuturesTradeDataFeed == null) {
                return;
            }
            if (tradeIpBean == null) {
                ToastUtil.showShort(getString(R.string.tab2fragment_toast_logincheck2));
                return;
            }
        }

        // Without a network only a toast is shown, and no `Global` state is touched.
        if (ConnectionUtils.isNetworkAvailable(getActivity())) {

            if (index == 0) {
                // A type that is already logged in returns here with no message. The endpoint is
                // written into `Global` before the feed restarts further down.
                if (Global.isUnifiedLogin) {
                    return;
                }
                Global.gUnifiedTraderIp = tradeIpBean.getTradeIp();
                Global.gUnifiedTraderPort = tradeIpBean.getTradePort();
            } else if (index == 1) {
                if (Global.isLogin) {
                    return;
                }
                Global.gTraderIp = tradeIpBean.getTradeIp();
                Global.gTraderPort = tradeIpBean.getTradePort();
            } else if (index == 2) {
                if (Global.isStockLogin) {
                    return;
                }
                Global.gStockTraderIp = tradeIpBean.getTradeIp();
                Global.gStockTraderPort = tradeIpBean.getTradePort();
            } else if (index == 3) {
                if (Global.isChinaFuturesLogin) {
                    return;
                }
                Global.CFTraderIp = tradeIpBean.getTradeIp();
                Global.CFTraderPort = tradeIpBean.getTradePort();
                // The dictionary lookups use the broker id up to its first "-": "ABC-2" becomes
                // "ABC". An id without "-" is used whole.
                String brokerId = tradeIpBean.getBrokerId();
                //获取下brokerId
                if (brokerId.contains("-")) {
                    brokerId = brokerId.substring(0, brokerId.indexOf("-"));
                }
                // Both dictionary rows must exist. Their values fill the China futures trade
                // address, broker id, app id and auth code in `Global`.
                SysDictBean cfLoginMsg = AccessDbManager.create(SysDictDao.class).getCFLoginMsg(brokerId);
                SysDictBean cfLoginMsg2 = AccessDbManager.create(SysDictDao.class).getCFTradeIp(brokerId);
                if (cfLoginMsg == null || cfLoginMsg2 == null) {
                    ToastUtil.showShort(getString(R.string.tab2fragment_toast_logincheck3));
                    return;
                }
                Global.cfTradeIp = cfLoginMsg2.getDescription();
                Global.cfBorkerId = cfLoginMsg.getValue();
                Global.cfAppId = cfLoginMsg.getLabel();
                Global.cfAuthCode = cfLoginMsg.getDescription();
            }

            String loginUserName = etUsername.getText().toString();
            // In fingerprint mode the password is the one placed in `etZhiwenPassword` by
            // `continueLogin`.
            String loginUserPassWd = showPasswordLogin ? etPassword.getText().toString() : etZhiwenPassword.getText().toString();

            if (index == 3 && CommonUtils.isEmpty(tvAccountType.getText().toString())) {
                ToastUtil.showShort(getString(R.string.tab2fragment_toast_logincheck2));
                return;
            }

            if (CommonUtils.isEmpty(loginUserName) || CommonUtils.isEmpty(loginUserPassWd)) {
                ToastUtil.showShort(getString(R.string.tab2fragment_toast_logincheck));
                return;
            }


            // A password that fails the regex check stops here, before any feed is touched.
            if (!RegexUtils.checkPassWord(loginUserPassWd)) {
                ToastUtil.showShort(getString(R.string.errorcode_50008));
                return;
            }
            // The observer is registered before the feed starts so the login reply reaches
            // `update`. The credentials are also stored in `Global` for that type.
            if (index == 0) {
                unifiedTraderDataFeed.addObserver(this);
                unifiedTraderDataFeed.getUnifiedFloatingProfit().addObserver(this);
                Global.unifiedUserAccount = loginUserName;
                Global.unifiedUserPassWd = loginUserPassWd;
                Global.isUnifiedNeedTradeTip = true;
            } else if (index == 1) {
                traderDataFeed.addObserver(this);
                traderDataFeed.getFloatingProfit().addObserver(this);
                Global.userAccount = loginUserName;
                Global.userPassWd = loginUserPassWd;

                if (AccessConfig.cancelGateway) {
                    Global.isMoniAccount = false;
                } else {
                    // The simulated-account flag depends on the broker id ending in "MONI";
                    // without a gateway it is always false.
                    Global.isMoniAccount = tradeIpBean.getBrokerId().endsWith("MONI");
                }
                Global.isNeedTradeTip = true;
            } else if (index == 2) {
                stockTraderDataFeed.addObserver(this);
                stockTraderDataFeed.getFloatingProfit().addObserver(this);
                Global.stockUserAccount = loginUserName;
                Global.stockUserPassWd = loginUserPassWd;

                if (AccessConfig.cancelGateway) {
                    Global.isMoniAccount_stock = false;
                    Global.isShipanAccount_stock = true;//无网关,必须是实盘
                } else {
                    Global.isMoniAccount_stock = tradeIpBean.getBrokerId().endsWith("MONI");

                    Global.isShipanAccount_stock = tradeIpBean.getBrokerName().startsWith("实盘-") ? true : false;
                }
                Global.isStockNeedTradeTip = true;
            } else if (index == 3) {
                chinaFuturesTradeDataFeed.addObserver(this);
                chinaFuturesTradeDataFeed.getFloatingProfit().addObserver(this);
                Global.cfUserAccount = loginUserName;
                Global.cfUserPassWd = loginUserPassWd;
                Global.isCFNeedTradeTip = true;
            }

            // The countdown starts before the feed restarts. `MyHandler` cancels it after any
            // reply, and the success path in `update` cancels it too.
            TimeOut();

            if (index == 0) {//综合
                // Stopping first drops any earlier connection. The order maps of the affected
                // market are cleared: unified clears both futures and stock, and the others clear
                // their own.
                unifiedTraderDataFeed.stop();
                unifiedTraderDataFeed.start(true);
                Global.gFutureSerialOrderMap.clear();
                Global.gStockSerialOrderMap.clear();
            } else if (index == 1) {//期货
                traderDataFeed.stop();
                traderDataFeed.start(true);
                Global.gFutureSerialOrderMap.clear();
            } else if (index == 2) {//股票
                stockTraderDataFeed.stop();
                stockTraderDataFeed.start(true);
                Global.gStockSerialOrderMap.clear();
            } else if (index == 3) {//中国期货
                chinaFuturesTradeDataFeed.stop();
                chinaFuturesTradeDataFeed.start();
                Global.gCFutureSerialOrderMap.clear();
            }

        } else {
            ToastUtil.showShort(getString(R.string.app_netfail));//网络不好
        }
    }

    /**
     * `onPause` removes this observer from every feed, so here it is re-added only for the current
     * type, and only when that type is already logged in. The login states are then rebroadcast.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (index == 0) {
            if (unifiedTraderDataFeed == null) {
                return;
            }
            if (!Global.isUnifiedLogin) {//没有登录
                return;
            }
            unifiedTraderDataFeed.addObserver(this);
            unifiedTraderDataFeed.getUnifiedFloatingProfit().addObserver(this);
        } else if (index == 1) {
            if (traderDataFeed == null) {
                return;
            }
            if (!Global.isLogin) {//没有登录
                return;
            }
            traderDataFeed.addObserver(this);
            traderDataFeed.getFloatingProfit().addObserver(this);
        } else if (index == 2) {
            if (stockTraderDataFeed == null) {
                return;
            }
            if (!Global.isStockLogin) {//没有登录
                return;
            }
            stockTraderDataFeed.addObserver(this);
            stockTraderDataFeed.getFloatingProfit().addObserver(this);

        } else if (index == 3) {
            if (chinaFuturesTradeDataFeed == null) {
                return;
            }
            if (!Global.isChinaFuturesLogin) {//没有登录
                return;
            }
            chinaFuturesTradeDataFeed.addObserver(this);
            chinaFuturesTradeDataFeed.getFloatingProfit().addObserver(this);
        }

        setLoginEventBus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 设置登录超时
     */
    private void TimeOut() {
        if (loginOutCountdownUtil != null) {
            loginOutCountdownUtil.cancel();
        }
        loginOutCountdownUtil = new LoginOutCountdownUtil(getContext(), generalType);
        loginOutCountdownUtil.setTradeIpBean(tradeIpBean);
        loginOutCountdownUtil.start();
    }

    /**
     * The tip text names the other mode, and tapping it switches between password and fingerprint
     * login.
     */
    @Override
    public void showLoginSwitchButton() {
        LogUtils.d(TAG, "showLoginSwitchButton()");
        tvTip.setVisibility(View.VISIBLE);
        if (showPasswordLogin) {
            tvTip.setText(getString(R.string.zhiwenlogin_alert12));
        } else {
            tvTip.setText(getString(R.string.zhiwenlogin_alert13));
        }
        tvTip.setOnClickListener(v -> {
            if (showPasswordLogin) {
                showZhiWenLogin();
            } else {
                hideZhiWenLogin();
            }
        });
    }

    @Override
    public void hideLoginSwitchButton() {
        LogUtils.d(TAG, "hideLoginSwitchButton()");
        tvTip.setVisibility(View.GONE);
    }

    /**
     * Clears the typed password and the remember-password box, and hides the password row and
     * login button. From then on `afterClickLogin` reads `etZhiwenPassword`.
     */
    @Override
    public void showZhiWenLogin() {
        LogUtils.d(TAG, "showZhiWenLogin()");
        tvTip.setText(getString(R.string.zhiwenlogin_alert13));
        etPassword.setText("");
        cbRemember.setChecked(false);
        btnLogin.setVisibility(View.GONE);
        llRememberPw.setVisibility(View.GONE);
        llPassword.setVisibility(View.GONE);
        llZhiwenLogin.setVisibility(View.VISIBLE);
        showPasswordLogin = false;
    }

    /**
     * Restores the password row and calls `showLoginSwitchButton`, which reinstalls the
     * mode-switching click listener on the tip.
     */
    @Override
    public void hideZhiWenLogin() {
        LogUtils.d(TAG, "hideZhiWenLogin()");
        tvTip.setText(getString(R.string.zhiwenlogin_alert12));
        btnLogin.setVisibility(View.VISIBLE);
        llPassword.setVisibility(View.VISIBLE);
        llZhiwenLogin.setVisibility(View.GONE);
        showPasswordLogin = true;
        showLoginSwitchButton();
    }

    /**
     * `hideZhiWenLogin` runs first because it installs the mode-switch listener. The settings text
     * and listener set afterwards replace it, so tapping opens `SystemSetActivity` with clickType
     * "2".
     */
    @Override
    public void showGoToZhiWenSetting() {
        LogUtils.d(TAG, "showGoToZhiWenSetting()");
        hideZhiWenLogin();
        tvTip.setVisibility(View.VISIBLE);
        tvTip.setText(getString(R.string.zhiwenlogin_alert14));
        tvTip.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), SystemSetActivity.class);
            intent.putExtra("clickType", "2");
            startActivity(intent);
        });
    }

    /**
     * Asks for the password in a dialog prefilled with the broker and username. Confirming feeds
     * the typed text into `continueLogin`.
     */
    @Override
    public void showPasswordInput() {
        LogUtils.d(TAG, "showPasswordInput()");
        PasswordInputDialog dialog = PasswordInputDialog.getInstances(getContext());
        dialog.tvType.setText(tradeIpBean.getBrokerName());
        dialog.tvUsername.setText(etUsername.getText().toString());
        dialog.tvCancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.tvConfirm.setOnClickListener(v -> {
            continueLogin(dialog.etPassword.getText().toString());
            dialog.dismiss();
        });
        dialog.show();
    }

    @Override
    public void zhiWenVerifyFail(String msg) {
        ToastUtil.showShort(msg);
    }

    /**
     * Verification counts as failed when no username is entered, and a toast explains why.
     */
    @Override
    public boolean zhiWenVerifySuccess() {
        if (etUsername.getText().toString().length() == 0) {
            ToastUtil.showShort(getString(R.string.zhiwenlogin_alert15));
            return false;
        }
        return true;
    }

    /**
     * Puts the password into the hidden fingerprint field, which `afterClickLogin` reads while
     * `showPasswordLogin` is false.
     */
    @Override
    public void continueLogin(String password) {
        etZhiwenPassword.setText(password);
        afterClickLogin(index);
    }

    /**
     * Translates feed notifications into handler messages: `what` 1 for a login reply, 2 for a
     * disconnect, 3 for second verification, 4 for settlement info and 5 for a unified failure.
     * Success codes 225, 325, 525 and 612 finish the activity directly.
     */
    @Override
    public void update(Observable o, Object arg) {
        Message msg;
        if (arg instanceof TraderTag) {
            TraderTag mTag = (TraderTag) arg;

            //登录应答
            if (mTag.mType == 201
                    || mTag.mType == 301
                    || mTag.mType == 501
                    || mTag.mType == 600) {
                // The error text is chosen by index, with unified and futures sharing
                // `TRADER_TYPE_ERROR_MSG`. `afterLoginSuccess` treats a null text as success.
                if (baseHandler != null) {
                    msg = baseHandler.obtainMessage();
                    msg.what = 1;
                    if (index == 0) {
                        msg.obj = mTag.TRADER_TYPE_ERROR_MSG;
                    } else if (index == 1) {
                        msg.obj = mTag.TRADER_TYPE_ERROR_MSG;
                    } else if (index == 2) {
                        msg.obj = mTag.STOCK_TRADER_TYPE_ERROR_MSG;
                    } else if (index == 3) {
                        msg.obj = mTag.CF_TRADER_TYPE_ERROR_MSG;
                    }
                    baseHandler.sendMessage(msg);
                }
            } else if (mTag.mType == 202
                    || mTag.mType == 302
                    || mTag.mType == 502) {
                //连接断开
                msg = new Message();
                // `arg1` carries the code so the handler knows which feed to stop. The text tests
                // mix index and code in order; for example, index 2 with code 202 matches the
                // first test and uses `TRADER_TYPE_ERROR_MSG`.
                msg.what = 2;
                if (index == 1 || mTag.mType == 202) {
                    msg.obj = mTag.TRADER_TYPE_ERROR_MSG;
                } else if (index == 2 || mTag.mType == 302) {
                    msg.obj = mTag.STOCK_TRADER_TYPE_ERROR_MSG;
                } else if (index == 3 || mTag.mType == 502) {
                    msg.obj = mTag.CF_TRADER_TYPE_ERROR_MSG;
                }
                msg.arg1 = mTag.mType;
                if (baseHandler != null) {
                    baseHandler.sendMessage(msg);
                }
            } else if (mTag.mType == 611) {
                //综合账户登录失败
                msg = new Message();
                // The error text is attached only while the unified type is selected; otherwise
                // the message carries no text and no hint dialog follows.
                msg.what = 5;
                if (index == 0) {
                    msg.obj = mTag.TRADER_TYPE_ERROR_MSG;
                }
                if (baseHandler != null) {
                    baseHandler.sendMessage(msg);
                }
            } else if (mTag.mType == 229 || mTag.mType == 329) {
                //二次验证
                baseHandler.sendEmptyMessage(3);
            } else if (mTag.mType == 530) {
                //结算单信息
                if (baseHandler != null) {
                    baseHandler.sendEmptyMessage(4);
                }
            } else if (mTag.mType == 225 || mTag.mType == 325
                    || mTag.mType == 525 || mTag.mType == 612) {
                if (loginOutCountdownUtil != null) {
                    loginOutCountdownUtil.cancel();
                }
                // Completes the login screen at once with `RESULT_OK` after stopping the timeout.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }
    }

    /**
     * 绑定控件
     *
     * @param view
     */
    private void bindView(View view) {
        llLoginpager = view.findViewById(R.id.ll_loginpager);
        llLoginview = view.findViewById(R.id.ll_loginview);
        atvAccounttype = view.findViewById(R.id.atv_accounttype);
        atvTradetype = view.findViewById(R.id.atv_tradetype);
        atvUsername = view.findViewById(R.id.atv_username);
        atvPassword = view.findViewById(R.id.atv_password);
        ivTradetype = view.findViewById(R.id.iv_tradetype);
        ivShowAccount = view.findViewById(R.id.iv_show_account);
        tvRememberAccount = view.findViewById(R.id.tv_remember_account);
        tvSimulationAccount = view.findViewById(R.id.tv_simulation_account);
        spAccountType = view.findViewById(R.id.sp_accounttype);
        ivAccountType = view.findViewById(R.id.iv_accounttype);
        llTradeTypeRoot = view.findViewById(R.id.ll_tradetype_root);
        rlTradeType = view.findViewById(R.id.rl_tradetype);
        spTradeType = view.findViewById(R.id.sp_tradetype);
        tvAccountType = view.findViewById(R.id.tv_accounttype);
        llUsername = view.findViewById(R.id.ll_username);
        etUsername = view.findViewById(R.id.et_username);
        llPassword = view.findViewById(R.id.ll_password);
        etPassword = view.findViewById(R.id.et_password);
        etZhiwenPassword = view.findViewById(R.id.et_zhiwen_password);
        ivShowPw = view.findViewById(R.id.iv_show_pw);
        btnLogin = view.findViewById(R.id.btn_login);
        cbRememberAccount = view.findViewById(R.id.cb_remember_account);
        llRememberPw = view.findViewById(R.id.ll_remember_pw);
        cbRemember = view.findViewById(R.id.cb_remember);
        llZhiwenLogin = view.findViewById(R.id.ll_zhiwen_login);
        tvZhiwenLogin = view.findViewById(R.id.tv_zhiwen_login);
        tvTip = view.findViewById(R.id.tv_tip);
        mIvAccounttype = view.findViewById(R.id.iv_accounttype);
        mIvTradetype = view.findViewById(R.id.iv_tradetype);
        mTvAccounttype = view.findViewById(R.id.tv_accounttype);
        mIvShowAccount = view.findViewById(R.id.iv_show_account);
        mIvShowPw = view.findViewById(R.id.iv_show_pw);
        mBtnLogin = view.findViewById(R.id.btn_login);
        mLlRememberAccount = view.findViewById(R.id.ll_remember_account);
        mLlRememberPw = view.findViewById(R.id.ll_remember_pw);
        mTvSimulationAccount = view.findViewById(R.id.tv_simulation_account);

        mIvAccounttype.setOnClickListener(v -> onViewClicked(v));
        mIvTradetype.setOnClickListener(v -> onViewClicked(v));
        mTvAccounttype.setOnClickListener(v -> onViewClicked(v));
        mIvShowAccount.setOnClickListener(v -> onViewClicked(v));
        mIvShowPw.setOnClickListener(v -> onViewClicked(v));
        mBtnLogin.setOnClickListener(v -> onViewClicked(v));
        mLlRememberAccount.setOnClickListener(v -> onViewClicked(v));
        mLlRememberPw.setOnClickListener(v -> onViewClicked(v));
        mTvSimulationAccount.setOnClickListener(v -> onViewClicked(v));

    }

    /**
     * Detaches this fragment from the futures feed and its floating-profit object; `MyHandler`
     * calls it after stopping that feed on disconnect.
     */
    private void deleteObserverFuture() {
        if (traderDataFeed == null) {
            return;
        }
        traderDataFeed.deleteObserver(this);
        traderDataFeed.getFloatingProfit().deleteObserver(this);
    }

    private void deleteObserverStock() {
        if (stockTraderDataFeed == null) {
            return;
        }
        stockTraderDataFeed.deleteObserver(this);
        stockTraderDataFeed.getFloatingProfit().deleteObserver(this);
    }

    private void deleteObserverChinaFuture() {
        if (chinaFuturesTradeDataFeed == null) {
            return;
        }
        chinaFuturesTradeDataFeed.deleteObserver(this);
        chinaFuturesTradeDataFeed.getFloatingProfit().deleteObserver(this);

    }

    private void deleteObserverUnified() {
        if (unifiedTraderDataFeed == null) {
            return;
        }
        unifiedTraderDataFeed.deleteObserver(this);
        unifiedTraderDataFeed.getUnifiedFloatingProfit().deleteObserver(this);

    }

    /**
     * 登陆成功之后的处理
     */
    private void afterLoginSuccess(Message msg) {
        // Runs only when the reply carried no error text. Steps that follow: log analytics, save
        // fingerprint and last-login info, refresh `Global` passwords, broadcast events, save the
        // account, check the market address and finish.
        if (msg.obj == null) {

            // Broker names starting with "实盘" count as live logins in analytics; every other
            // broker, and a null broker, counts as demo.
            if (tradeIpBean != null && tradeIpBean.getBrokerName().startsWith("实盘")) {
                FirebaseAnalyticsInstance.logEvent("logins_live");
            } else {
                FirebaseAnalyticsInstance.logEvent("logins_demo");
            }

            //指纹登录成功后保存经纪商、账号和密码
            if (!showPasswordLogin && cbRememberAccount.isChecked()) {
                zhiWenPresenter.loginSuccess(tradeIpBean.getBrokerName(), etUsername.getText().toString(), etZhiwenPassword.getText().toString());
            }
            // The record is saved with type "login_type_firm_offer", which `setIpAndAccountData`
            // checks when restoring the last username.
            zhiWenPresenter.saveLoginInfo(tradeIpBean.getBrokerName(), etUsername.getText().toString(), etZhiwenPassword.getText().toString(), "login_type_firm_offer", cbRememberAccount.isChecked());

            // In fingerprint mode `etPassword` was cleared, so `Global` keeps the
            // fingerprint-field password set in `afterClickLogin`.
            if (!CommonUtils.isEmpty(etPassword.getText().toString())) {
                if (index == 0) {
                    Global.unifiedUserPassWd = etPassword.getText().toString();
                } else if (index == 1) {
                    Global.userPassWd = etPassword.getText().toString();
                } else if (index == 2) {
                    Global.stockUserPassWd = etPassword.getText().toString();
                } else if (index == 3) {
                    Global.cfUserPassWd = etPassword.getText().toString();
                }
            }
            setLoginEventBus();

            String netType;

            // The index gives both the account-type code and the event code. For example, index 1
            // gives `netType` "00" and `TradeLogin(0)`, and index 0 gives "11" and
            // `TradeLogin(3)`.
            if (index == 0) {
                netType = "11";

                EventBusUtil.TradeLogin loginEvent3 = new EventBusUtil.TradeLogin(3);
                EventBus.getDefault().post(loginEvent3);
            } else if (index == 1) {
                netType = "00";
                // The first live futures login turns on the bitcoin flag and persists it under
                // "flag_show_bitcoin".
                if (tradeIpBean.getBrokerName().contains("实盘") && !Global.gCanShowBitcoin) {
                    Global.gCanShowBitcoin = true;
                    SharePrefUtil.put(GlobalBaseApp.getInstance(), "flag_show_bitcoin", true);
                }
                EventBusUtil.TradeLogin loginEvent0 = new EventBusUtil.TradeLogin(0);
                EventBus.getDefault().post(loginEvent0);
            } else if (index == 2) {
                netType = "10";
                EventBusUtil.TradeLogin loginEvent1 = new EventBusUtil.TradeLogin(1);
                EventBus.getDefault().post(loginEvent1);
            } else if (index == 3) {
                netType = "01";
                EventBusUtil.TradeLogin loginEvent2 = new EventBusUtil.TradeLogin(2);
                EventBus.getDefault().post(loginEvent2);
            } else {
                netType = "11";
            }

            //保存到对应的本地账户库
            if (cbRememberAccount.isChecked()) {
                if (tradeIpBean != null && tradeIpBean.getBrokerName().startsWith("实盘")) {
                    if (tradeIpBeanList != null) {
                        for (int i = 0; i < tradeIpBeanList.size(); i++) {
                            TradeIpBean tIpBean = tradeIpBeanList.get(i);
                            if (tIpBean.getBrokerName().startsWith("实盘")) {
                                TradeLoginUtil.saveToTradeAccount(getActivity(), true, netType, tIpBean, AccessDbManager.create(TradeAccountDao.class), cbRemember, showPasswordLogin, etPassword.getText().toString(), etZhiwenPassword.getText().toString(), ipIndex);
                            }
                        }
                    }
                } else {
                    TradeLoginUtil.saveToTradeAccount(getActivity(), true, netType, tradeIpBean, AccessDbManager.create(TradeAccountDao.class), cbRemember, showPasswordLogin, etPassword.getText().toString(), etZhiwenPassword.getText().toString(), ipIndex);
                }
            } else {
                if (tradeIpBean != null && tradeIpBean.getBrokerName().startsWith("实盘")) {
                    if (tradeIpBeanList != null) {
                        for (int i = 0; i < tradeIpBeanList.size(); i++) {
                            TradeIpBean tIpBean = tradeIpBeanList.get(i);
                            if (tIpBean.getBrokerName().startsWith("实盘")) {
                                TradeLoginUtil.saveToTradeAccount(getActivity(), false, netType, tIpBean, AccessDbManager.create(TradeAccountDao.class), cbRemember, showPasswordLogin, etPassword.getText().toString(), etZhiwenPassword.getText().toString(), ipIndex);
                            }
                        }
                    }
                } else {
                    TradeLoginUtil.saveToTradeAccount(getActivity(), false, netType, tradeIpBean, AccessDbManager.create(TradeAccountDao.class), cbRemember, showPasswordLogin, etPassword.getText().toString(), etZhiwenPassword.getText().toString(), ipIndex);
                    // For China futures this stores the broker as "name,id", the format
                    // `initIPData` splits at the first comma.
                    switch (index) {
                        case 3:
                            //中国期货存储最近一次登录的经纪商
                            if (tradeIpBean != null && tradeIpBean.getBrokerName() != null) {
                                SharePrefUtil.put(GlobalBaseApp.getInstance(), "cfuture_login_ip", tradeIpBean.getBrokerName()
                                        + "," + tradeIpBean.getBrokerId());
                            }
                            break;
                    }
                }
            }
            TradeLoginUtil.checkMarketIp(netType, tradeIpBean);
            int type = 0;

            // The type sent with `OutLoginEvent` uses the same mapping as the `TradeLogin` events:
            // 0 gives 3, 1 gives 0, 2 gives 1 and 3 gives 2.
            switch (index) {
                case 0:
                    type = 3;
                    break;
                case 1:
                    type = 0;
                    break;
                case 2:
                    type = 1;
                    break;
                case 3:
                    type = 2;
                    break;
            }

            EventBusUtil.OutLoginEvent event = new EventBusUtil.OutLoginEvent(type, true);
            EventBus.getDefault().post(event);

            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    /**
     * 发送各账户的登录状态
     */
    public void setLoginEventBus() {
        // Posts a snapshot of all four login flags from `Global`. It is called on resume and after
        // a successful login.
        CheckTradeLoginEvent event = new CheckTradeLoginEvent();
        if (Global.isUnifiedLogin) {
            event.setUnifiedLogin(true);
        } else {
            event.setUnifiedLogin(false);
        }
        if (Global.isLogin) {
            event.setFuturesLogin(true);
        } else {
            event.setFuturesLogin(false);
        }
        if (Global.isStockLogin) {
            event.setStockLogin(true);
        } else {
            event.setStockLogin(false);
        }
        if (Global.isChinaFuturesLogin) {
            event.setChinaFuturesLogin(true);
        } else {
            event.setChinaFuturesLogin(false);
        }
        EventBus.getDefault().post(event);
    }

    /**
     * Drops the feed references and stops the countdown. Observer removal has already happened in
     * `onPause`.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (traderDataFeed != null) {
            traderDataFeed = null;
        }
        if (stockTraderDataFeed != null) {
            stockTraderDataFeed = null;
        }
        if (chinaFuturesTradeDataFeed != null) {
            chinaFuturesTradeDataFeed = null;
        }
        if (unifiedTraderDataFeed != null) {
            unifiedTraderDataFeed = null;
        }

        if (loginOutCountdownUtil != null) {
            loginOutCountdownUtil.cancel();
        }

    }


    /**
     * Removes this fragment from every feed and floating-profit object, whatever the index, so no
     * replies arrive while paused; `onResume` re-adds only the current type.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (traderDataFeed != null) {
            traderDataFeed.deleteObserver(this);
            traderDataFeed.getFloatingProfit().deleteObserver(this);
        }
        if (stockTraderDataFeed != null) {
            stockTraderDataFeed.deleteObserver(this);
            stockTraderDataFeed.getFloatingProfit().deleteObserver(this);
        }
        if (chinaFuturesTradeDataFeed != null) {
            chinaFuturesTradeDataFeed.deleteObserver(this);
            chinaFuturesTradeDataFeed.getFloatingProfit().deleteObserver(this);
        }
        if (unifiedTraderDataFeed != null) {
            unifiedTraderDataFeed.deleteObserver(this);
            unifiedTraderDataFeed.getUnifiedFloatingProfit().deleteObserver(this);
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(EventBusUtil.SelectBastNetTradeIP ip) {
        if (!isPingFinished) {
            isPingFinished = true;
            ToastUtil.showLong(ip.getBrokerId());
        }
    }

    //备用交易地址回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusUtil.UseSpareTradeIP ip) {
        TradeIpBean spareTradeIpBean = ip.getTradeIpBean();
        if (spareTradeIpBean == null) {
            if (loginOutCountdownUtil != null) {
                loginOutCountdownUtil.cancel();
            }
        } else {
            tradeIpBean.setTradeIp(spareTradeIpBean.getTradeIp());
            tradeIpBean.setTradePort(spareTradeIpBean.getTradePort());
            afterClickLogin(index);
        }
    }

    @Override
    public void onAccountPopClicked(TradeAccountBean tradeAccountBean) {
        //切换显示所选的账户
        this.tradeAccountBean = tradeAccountBean;
        setIpAndAccountData(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUESTCODE_ONE:
                Bundle bundle = data.getBundleExtra("tradeIpBean");
                tradeIpBean = (TradeIpBean) bundle.getSerializable("tradeIpBean");
                LogUtils.i("onActivityResult...tradeIpBean:" + tradeIpBean);
                getTradeAccountBean(tradeIpBean);
                setIpAndAccountData(false);
                break;
        }

    }

    /**
     * Holds the fragment weakly so queued messages do not keep a destroyed fragment alive.
     * Messages arriving after it is collected are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<UnifiedAccountTradeLoginFragment> weakReference;

        MyHandler(UnifiedAccountTradeLoginFragment loginFragment) {
            weakReference = new WeakReference<UnifiedAccountTradeLoginFragment>(loginFragment);
        }

        @Override
        public void handleMessage(Message msg) {

            if (weakReference.get() == null) {
                return;
            }
            UnifiedAccountTradeLoginFragment loginFragment = weakReference.get();

            switch (msg.what) {
                case 1:
                    loginFragment.afterLoginSuccess(msg);
                    break;
                case 2:
                    // On disconnect the password is cleared, and each feed whose code matches
                    // `arg1` is stopped and unregistered. For example, `arg1` 302 stops the stock
                    // feed and picks the stock label for the hint dialog.
                    loginFragment.etPassword.setText("");
                    int msgType = 0;
                    if (loginFragment.traderDataFeed != null && msg.arg1 == 202) {
                        loginFragment.traderDataFeed.stop();
                        loginFragment.deleteObserverFuture();
                        msgType = R.string.accounts_futures;
                    }
                    if (loginFragment.stockTraderDataFeed != null && msg.arg1 == 302) {
                        loginFragment.stockTraderDataFeed.stop();
                        loginFragment.deleteObserverStock();
                        msgType = R.string.accounts_stock;
                    }
                    if (loginFragment.chinaFuturesTradeDataFeed != null && msg.arg1 == 502) {
                        loginFragment.chinaFuturesTradeDataFeed.stop();
                        loginFragment.deleteObserverChinaFuture();
                        msgType = R.string.accounts_futures;
                    }

                    loginFragment.verificationDialog.dismiss();
                    String errorMsg = (String) msg.obj;
                    // Receiving the fixed wrong-password text in fingerprint mode opens the
                    // password dialog, so the user can retry through `continueLogin`.
                    if (errorMsg != null && errorMsg.equals("登录密码错误") && !loginFragment.showPasswordLogin) {
                        loginFragment.showPasswordInput();
                    } else if (errorMsg != null && errorMsg.equals(ErrorCode.ERR_LOGIN_0001)) {
                        ViewDialog.hintPass(loginFragment.getActivity(), loginFragment.getString(R.string.errorcode_10001), Html.fromHtml(loginFragment.getString(msgType)));
                    }
                    break;

                case 3:
                    //二次验证
                    loginFragment.verificationDialog.show();
                    break;

                // Joins every settlement entry's content into one text, or shows the fallback
                // string when the list is empty.
                case 4:
                    CfSettleInfoDialog settleInfoDialog = new CfSettleInfoDialog(loginFragment.getActivity());
                    StringBuilder content = new StringBuilder("");

                    if (loginFragment.chinaFuturesTradeDataFeed.getSettleInfoList().size() > 0) {
                        for (int i = 0; i < loginFragment.chinaFuturesTradeDataFeed.getSettleInfoList().size(); i++) {
                            content.append(loginFragment.chinaFuturesTradeDataFeed.getSettleInfoList().get(i).getContent());
                        }
                        settleInfoDialog.getTextViewContent().setText(content.toString());
                    } else {
                        settleInfoDialog.getTextViewContent().setText(loginFragment.getString(R.string.orderpage_alert10));
                    }

                    settleInfoDialog.show();
                    break;
                case 5:
                    // A unified failure clears the password and, while index is 0, stops and
                    // unregisters the unified feed.
                    loginFragment.etPassword.setText("");
                    if (loginFragment.index == 0 && loginFragment.unifiedTraderDataFeed != null) {
                        loginFragment.unifiedTraderDataFeed.stop();
                        loginFragment.deleteObserverUnified();
                    }
                    String errorCode = (String) msg.obj;
                    if (errorCode != null && errorCode.equals(ErrorCode.ERR_LOGIN_0001)) {
                        ViewDialog.hintPass(loginFragment.getActivity(), loginFragment.getString(R.string.errorcode_10001), Html.fromHtml(loginFragment.getString(R.string.accounts_integrated)));
                    }

                    break;
            }
            // The timeout is cancelled after every message `what`, including second verification
            // and settlement display.
            if (loginFragment.loginOutCountdownUtil != null) {
                loginFragment.loginOutCountdownUtil.cancel();
            }
        }
    }

    /**
     * Reads the remembered broker position for an account type: 0 reads "unifiedIpIndex", 1
     * "ipIndex", 2 "stockIpIndex" and 3 "CFipIndex", each defaulting to 0. Any other type returns
     * 0.
     */
    private int getIpIndex(int type){
        int ipIndex = 0;
        if(type == 0){
            ipIndex = (int) SharePrefUtil.get(getActivity(), "unifiedIpIndex", Integer.valueOf(0));
        }else if(type == 1){
            ipIndex = (int) SharePrefUtil.get(getActivity(), "ipIndex", Integer.valueOf(0));
        }else if(type == 2){
            ipIndex = (int) SharePrefUtil.get(getActivity(), "stockIpIndex", Integer.valueOf(0));
        }else if(type == 3){
            ipIndex = (int) SharePrefUtil.get(getActivity(), "CFipIndex", Integer.valueOf(0));
        }
        return ipIndex;
    }

    private void setViewsColor() {
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_synthesize_trade_login_fragment;
    }

}
