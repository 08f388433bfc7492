/*
 * Shows a login form for one of four trading account kinds, held in index as 0 unified, 1 futures,
 * 2 stock and 3 domestic futures, and lists each kind's broker servers from the local database. It
 * fills in saved accounts and the last-used username for the chosen server. On login it writes the
 * server address and credentials into Global fields, registers as an Observer on the matching data
 * feed, starts a timeout countdown and restarts that feed. Feed results reach update(), which
 * turns them into messages for MyHandler; the handler either saves the account and posts EventBus
 * login events, or stops the feed and shows dialogs. A fingerprint mode driven by ZhiWenPresenter
 * swaps the password row for a fingerprint button, and its path feeds a password through the
 * hidden etZhiwenPassword into the same login method.
 */
package com.drateren.newmtrader.fragment.market.trader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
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
import com.dalverix.android.common.jumper.AccessJumper;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.ChinaFuturesTradeDataFeed;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.ChinaFuturesTradeDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.SettleInfoBean;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements Observer to receive TraderTag results from the four trade feeds, ZhiWenUtils.View so
 * the presenter can switch the form between password and fingerprint modes, and the account popup
 * listener so a saved account picked from the dropdown fills the form.
 */
public class MainTradeLoginShipanFragment extends BaseFragment implements Observer, ZhiWenUtils.View, SelTradeAccountPopAdapter.IAccountPopClickedListener {

    /**
     * Request code for CfSelCompanyActivity; onActivityResult reads the picked server bean back
     * only under this code.
     */
    private static final int REQUESTCODE_ONE = 0;
    /**
     * The four feeds come from their factories in initView. afterClickLogin and onResume use the
     * one matching index, while onPause detaches from all four; onDestroy only drops these
     * references.
     */
    private TraderDataFeed traderDataFeed;
    private StockTraderDataFeed stockTraderDataFeed;
    private ChinaFuturesTradeDataFeed chinaFuturesTradeDataFeed;
    private UnifiedTraderDataFeed unifiedTraderDataFeed;

    // 登录界面
    private LinearLayout llLoginpager;
    private LinearLayout llLoginview;

    private AppCompatTextView atvAccounttype;
    private AppCompatTextView atvTradetype;
    private AppCompatTextView atvUsername;
    private AppCompatTextView atvPassword;
    private ImageView ivTradetype;
    private TextView tvRememberAccount;
    private ImageView ivShowAccount;
    private TextView tvSimulationAccount;
    private Spinner spAccountType;
    private ImageView ivAccountType;
    private LinearLayout llTradeTypeRoot;
    private RelativeLayout rlTradeType;
    private Spinner spTradeType;
    private TextView tvAccountType;
    private LinearLayout llUsername;
    private EditText etUsername;
    private LinearLayout llPassword;
    private EditText etPassword;
    private EditText etZhiwenPassword;
    private ImageView ivShowPw;
    private Button btnLogin;
    private CheckBox cbRememberAccount;
    private LinearLayout llRememberPw;
    private CheckBox cbRemember;
    private LinearLayout llZhiwenLogin;
    private TextView tvZhiwenLogin;
    private TextView tvTip;

    // 初始化工具
    private List<TradeAccountBean> tradeAccountBeanList;
    private List<TradeIpBean> tradeIpBeanList;
    private SelTradeAccountPop accountPop;
    private DoubleVerificationDialog verificationDialog;
    private TradeAccountBean tradeAccountBean;
    private MarketTpye.GeneralType generalType;
    private TradeIpBean tradeIpBean;
    private ZhiWenPresenter zhiWenPresenter;
    /**
     * True while the password form is shown, false in fingerprint mode, where afterClickLogin
     * reads the password from etZhiwenPassword instead of etPassword. It is changed only by
     * showZhiWenLogin and hideZhiWenLogin.
     */
    boolean showPasswordLogin = true;

    private boolean isShowPw;// 是否显示密码 再多按一次就隐藏
    private int loginType;// 登录类型 从哪个界面进来
    /**
     * Besides choosing the feed, the Global fields and the preference keys, init passes it to
     * spAccountType.setSelection, so it has to be a valid position in accountTypeList at that
     * point.
     */
    private int index;// 交易账户类型下标 统一/期货/现货/国内期货
    private String from;// 期货活动PersonalActivity进来的为统一/期货/现货  证券活动twoStock进来的为统一/现货
    private boolean isMoni;
    private LoginOutCountdownUtil loginOutCountdownUtil;

    private ArrayAdapter<String> accountTypeAdapter;
    private ArrayAdapter<String> tradeTypeAdapter;
    private List<String> accountTypeList;
    private List<String> tradeTypeList;
    /**
     * Position of the chosen server in tradeIpBeanList. getIpIndex seeds it from a preference for
     * each kind, and the server spinner updates it; it is also passed to
     * TradeLoginUtil.saveToTradeAccount after a successful login.
     */
    private int ipIndex;
    /**
     * Second references to the clickable views; bindView uses them only to route their clicks to
     * onViewClicked.
     */
    private View mIvAccounttype;
    private View mIvTradetype;
    private View mTvAccounttype;
    private View mIvShowAccount;
    private View mIvShowPw;
    private View mBtnLogin;
    private View mLlRememberAccount;
    private View mLlRememberPw;
    private View mTvSimulationAccount;

    public int getIndex() {
        return index;
    }


    /**
     * Sets no arguments. initView reads loginType, from and isMoni through getArguments() and
     * dereferences the Bundle, so callers must attach one before the view is created.
     */
    public static MainTradeLoginShipanFragment newInstance() {
        return new MainTradeLoginShipanFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Order matters: bindView fills the view fields that initView uses, and initView sets
        // index, tradeIpBeanList and ipIndex, which initIPData then reads to pick the server and
        // fill the form.
        bindView(view);
        initView();
        initIPData();
        setViewsColor();
        viewListener();

        return view;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_main_trader_login_content;
    }

    private void initView() {
        accountTypeList = new ArrayList<>();
        tradeTypeList = new ArrayList<>();
        // MyHandler holds this fragment only through a weak reference. It is built here during
        // onCreateView, on the main thread, so results posted from update() are handled on that
        // thread.
        baseHandler = new MyHandler(this);


        traderDataFeed = TraderDataFeedFactory.getInstances(getActivity());
        stockTraderDataFeed = StockTraderDataFeedFactory.getInstances(getActivity());
        chinaFuturesTradeDataFeed = ChinaFuturesTradeDataFeedFactory.getInstances(getActivity());
        unifiedTraderDataFeed = UnifiedTraderDataFeedFactory.getInstances(getActivity());

        // isMoni defaults to true when the key is absent. from may be null; the comparisons in
        // init and in the account listener call equals on the literal, so a null from just matches
        // no case.
        Bundle bundle = getArguments();
        loginType = bundle.getInt("loginType");
        from = bundle.getString("from");
        isMoni = bundle.getBoolean("isMoni", true);

        // init has to run before initZhiWen, because the generalType it sets is passed to the new
        // ZhiWenPresenter.
        init(loginType);

        initZhiWen();
    }

    /**
     * Falls back to the first entry when index is past the adapter, e.g. index 3 on the two-entry
     * list built for "twoStock" selects position 0. Call it only after onCreateView has built
     * accountTypeAdapter.
     */
    public void select(int index) {
        if (accountTypeAdapter.getCount() > index) {
            spAccountType.setSelection(index);
        } else {
            spAccountType.setSelection(0);
        }
    }

    /**
     * Sets the form up for one of five entry modes. Modes 0 and 4 query the server list with type
     * "23" and use generalType UNIFIED; modes 1 and 2 fix the kind to futures or stock; mode 3
     * switches to the domestic futures layout, where a company label replaces the server spinner.
     * Only mode 0 leaves the account spinner enabled and restores the saved kind from
     * "login_account_type". A loginType outside 0 to 4 matches no case, which leaves index 0 and
     * tradeIpBeanList null.
     */
    private void init(int loginType) {

        accountTypeList.add(getString(R.string.tab1fragment_omnibusaccount));
        accountTypeList.add(getString(R.string.tab1fragment_futures));
        accountTypeList.add(getString(R.string.tab1fragment_stock));
        accountTypeList.add(getString(R.string.tab1fragment_cfutures));


        // Default label for the trade-type row; only mode 3 and the account listener's position 3
        // overwrite it.
        atvTradetype.setText(getString(R.string.tab2fragment_loginpage_accounttype3));// 默认选择实盘
        switch (loginType) {

            case 0:

                ivAccountType.setVisibility(View.VISIBLE);

                // With cancelGateway set, the whole server row is hidden, and initIPData picks the
                // server from the saved ipIndex without any user choice.
                if (AccessConfig.cancelGateway){
                    llTradeTypeRoot.setVisibility(View.GONE);
                }else{
                    llTradeTypeRoot.setVisibility(View.VISIBLE);
                }

                rlTradeType.setVisibility(View.VISIBLE);
                tvAccountType.setVisibility(View.GONE);

                generalType = MarketTpye.GeneralType.UNIFIED;

                tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanListNoMoni("23");

                spAccountType.setEnabled(true);
                // The saved kind may be 0 to 3. The "twoStock" and "PersonalActivity" branches
                // below shorten the list and reset index to 0, so these entry points never start
                // past the end of their shorter list.
                index = (int) SharePrefUtil.get(getActivity(), "login_account_type", 0);

                if ("twoStock".equals(from)) {
                    accountTypeList.clear();
                    accountTypeList.add(getString(R.string.tab1fragment_omnibusaccount));
                    accountTypeList.add(getString(R.string.tab1fragment_stock));
                    index = 0;

                } else if ("PersonalActivity".equals(from)) {
                    accountTypeList.clear();
                    accountTypeList.add(getString(R.string.tab1fragment_omnibusaccount));
                    accountTypeList.add(getString(R.string.tab1fragment_futures));
                    accountTypeList.add(getString(R.string.tab1fragment_stock));
                    index = 0;
                }

                // The server spinner listener uses the spinner position as an index into
                // tradeIpBeanList, so this loop has to add exactly one label for each bean, in the
                // same order.
                tradeTypeList.clear();
                for (int i = 0; i < tradeIpBeanList.size(); i++) {

                    // 替换款商列表语言类型，同时值存到这个list当中
                    TradeIpBean tradeIpBean = tradeIpBeanList.get(i);
                    WordUtils.addTradeTypeList(getContext(), tradeTypeList, tradeIpBean.getBrokerName());
                }

                // A Global.gThemeSelectValue of 0 selects the light spinner layouts and any other
                // value selects the dark ones; every adapter built in this class makes the same
                // choice.
                if (Global.gThemeSelectValue == 0) {
                    tradeTypeAdapter = new ArrayAdapter<>(getActivity(), R.layout.sp_cloudorder_add_new, tradeTypeList.toArray(new String[0]));
                    tradeTypeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_new);
                } else {
                    tradeTypeAdapter = new ArrayAdapter<>(getActivity(), R.layout.sp_cloudorder_add_black_new, tradeTypeList.toArray(new String[0]));
                    tradeTypeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_black_new);
                }
                spTradeType.setAdapter(tradeTypeAdapter);
                // Restores the server position saved for the unified kind. initIPData checks it
                // against the list size before using it.
                ipIndex = getIpIndex(index);


                break;
            case 1:
            case 2:

                ivAccountType.setVisibility(View.GONE);
                if (AccessConfig.cancelGateway){
                    llTradeTypeRoot.setVisibility(View.GONE);
                }else{
                    llTradeTypeRoot.setVisibility(View.VISIBLE);
                }
                rlTradeType.setVisibility(View.VISIBLE);
                tvAccountType.setVisibility(View.GONE);


                // In modes 1 and 2 the kind is fixed, so the spinner is disabled but still shows
                // the matching entry through setSelection(index) after the switch.
                spAccountType.setEnabled(false);

                if (loginType == 1) {

                    generalType = MarketTpye.GeneralType.FUTURE;

                    tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanListNoMoni("21");
                    index = 1;
                    ipIndex = getIpIndex(index);
                } else {
                    generalType = MarketTpye.GeneralType.STOCK;

                    tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanListNoMoni("22");
                    index = 2;
                    ipIndex = getIpIndex(index);
                }

                // 本地替换ip的语言类型
                tradeTypeList.clear();
                for (int i = 0; i < tradeIpBeanList.size(); i++) {

                    // 替换款商列表语言类型，同时值存到这个list当中
                    TradeIpBean tradeIpBean = tradeIpBeanList.get(i);
                    WordUtils.addTradeTypeList(getContext(), tradeTypeList, tradeIpBean.getBrokerName());
                }

                if (Global.gThemeSelectValue == 0) {
                    tradeTypeAdapter = new ArrayAdapter<>(getActivity(), R.layout.sp_cloudorder_add_new, tradeTypeList.toArray(new String[0]));
                    tradeTypeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_new);
                } else {
                    tradeTypeAdapter = new ArrayAdapter<>(getActivity(), R.layout.sp_cloudorder_add_black_new, tradeTypeList.toArray(new String[0]));
                    tradeTypeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_black_new);
                }
                spTradeType.setAdapter(tradeTypeAdapter);

                break;
            case 3:

                // Mode 3 leaves tradeTypeList empty and sets no server adapter. The broker comes
                // instead from the "cfuture_login_ip" preference in initIPData, or from
                // CfSelCompanyActivity through the tvAccountType label.
                atvTradetype.setText(getString(R.string.tab2fragment_loginpage_accounttype2));

                ivAccountType.setVisibility(View.GONE);

                // cancelGateway works the other way round here: the row is shown, and with the
                // flag off its visibility is left as it already was.
                if (AccessConfig.cancelGateway){
                    llTradeTypeRoot.setVisibility(View.VISIBLE);
                }


                rlTradeType.setVisibility(View.GONE);
                tvAccountType.setVisibility(View.VISIBLE);

                generalType = MarketTpye.GeneralType.CFUTURE;

                tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanListNoMoni("01");

                spAccountType.setEnabled(false);
                tradeTypeList.clear();

                // ipIndex is not refreshed in this mode and keeps its earlier value; initIPData
                // does not read it for index 3.
                index = 3;

                break;
            // Mode 4 uses the same unified server list as mode 0, but the account spinner is
            // locked and index always starts at 0 rather than the saved kind.
            case 4:
                ivAccountType.setVisibility(View.GONE);

                if (AccessConfig.cancelGateway){
                    llTradeTypeRoot.setVisibility(View.GONE);
                }else{
                    llTradeTypeRoot.setVisibility(View.VISIBLE);
                }

                rlTradeType.setVisibility(View.VISIBLE);
                tvAccountType.setVisibility(View.GONE);

                generalType = MarketTpye.GeneralType.UNIFIED;

                tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanListNoMoni("23");


                spAccountType.setEnabled(false);
                tradeTypeList.clear();
                for (int i = 0; i < tradeIpBeanList.size(); i++) {
                    // 替换款商列表语言类型，同时值存到这个list当中
                    TradeIpBean tradeIpBean = tradeIpBeanList.get(i);
                    WordUtils.addTradeTypeList(getContext(), tradeTypeList, tradeIpBean.getBrokerName());
                }

                if (Global.gThemeSelectValue == 0) {
                    tradeTypeAdapter = new ArrayAdapter<>(getActivity(), R.layout.sp_cloudorder_add_new, tradeTypeList.toArray(new String[0]));
                    tradeTypeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_new);
                } else {
                    tradeTypeAdapter = new ArrayAdapter<>(getActivity(), R.layout.sp_cloudorder_add_black_new, tradeTypeList.toArray(new String[0]));
                    tradeTypeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_black_new);
                }
                spTradeType.setAdapter(tradeTypeAdapter);

                index = 0;
                ipIndex = getIpIndex(index);
                break;
        }

        // Built after the switch, so the adapter holds the list as the "from" checks may have
        // shortened it.
        if (Global.gThemeSelectValue == 0) {
            accountTypeAdapter = new ArrayAdapter<>(getActivity(), R.layout.sp_cloudorder_add_new, accountTypeList.toArray(new String[0]));
            accountTypeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_new);
        } else {
            accountTypeAdapter = new ArrayAdapter<>(getActivity(), R.layout.sp_cloudorder_add_black_new, accountTypeList.toArray(new String[0]));
            accountTypeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_black_new);
        }


        spAccountType.setAdapter(accountTypeAdapter);

        spAccountType.setSelection(index);

    }

    // 初始化指纹功能
    private void initZhiWen() {
        // Builds a new presenter on every call with the current generalType; this is why the
        // account listener calls this method again after each kind change. Fingerprint mode is
        // shown only when isCanZhiWen, isSetZhiWen and getZhiWenSwitchStatus all return true.
        zhiWenPresenter = new ZhiWenPresenter(getContext(), this, new SharePrefModel(),generalType);
        zhiWenPresenter.init();
        if (ZhiWenUtils.isCanZhiWen() && ZhiWenUtils.isSetZhiWen() && ZhiWenUtils.getZhiWenSwitchStatus() && zhiWenPresenter != null) {// 处于支持状态下
            showZhiWenLogin();
        }
    }

    /**
     * 刷新指纹界面状态
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshFingerPrintEvent(RefreshFingerPrintEvent event) {
        // A flag of 1 re-runs the presenter's init and the same three checks as initZhiWen. Any
        // other flag calls showGoToZhiWenSetting, which returns the form to password mode and
        // points the tip at the settings screen.
        if (1 == event.flag) {
            if (zhiWenPresenter != null) {
                zhiWenPresenter.init();
                if (ZhiWenUtils.isCanZhiWen() && ZhiWenUtils.isSetZhiWen() && ZhiWenUtils.getZhiWenSwitchStatus()) {// 处于支持状态下
                    showZhiWenLogin();
                }
            }
        } else {
            showGoToZhiWenSetting();
        }
    }

    /**
     * 预先填充Ip以及账户数据
     */
    private void initIPData() {
        // 初始化选中ip
        if (index == 0 || index == 1 || index == 2) {
            // Kinds 0 to 2 take the server at ipIndex from the current list. If ipIndex is past
            // the end, e.g. a saved 5 with 3 servers, nothing is selected, and tradeIpBean and the
            // form keep their previous values.
            if (tradeIpBeanList != null && tradeIpBeanList.size() > ipIndex) {
                tradeIpBean = tradeIpBeanList.get(ipIndex);

                spTradeType.setSelection(ipIndex);

                getTradeAccountBean(tradeIpBean);
                // true lets setIpAndAccountData replace the saved account's username with the one
                // stored from the last successful login of this kind.
                setIpAndAccountData(true);

                // With no best server chosen yet, the flag is cleared so that the next
                // SelectBastNetTradeIP event shows its broker id once.
                if (Global.pingBastTradeIPBrokerId == null) {
                    isPingFinished = false;
                }


            }
        } else {// 如果是国内期货，则取上次登录的国内期货ip

            // The preference holds "brokerName,brokerId" as afterLoginSuccess writes it, so the
            // text is split at its first comma into the two keys for the server lookup.
            String brokerId = SharePrefUtil.get(GlobalBaseApp.getInstance(), "cfuture_login_ip");
            LogUtils.i("initIPData...cf...", brokerId);
            if (brokerId != null) {
                tradeIpBean = AccessDbManager.create(TradeIpDao.class).getTradeIpBean(brokerId.substring(0, brokerId.indexOf(",")), brokerId.substring(brokerId.indexOf(",") + 1));
                getTradeAccountBean(tradeIpBean);
                setIpAndAccountData(true);
            }

        }

    }

    /**
     * Starts true. initIPData clears it when Global.pingBastTradeIPBrokerId is null, and the
     * SelectBastNetTradeIP handler sets it again after one toast, so at most one toast follows
     * each clearing.
     */
    private boolean isPingFinished = true;

    /**
     * Registers the two spinner listeners and the fingerprint button. The account listener
     * rebuilds the server list for the new kind and then re-runs initZhiWen and initIPData, so
     * generalType, tradeIpBeanList, index, ipIndex, tradeIpBean and the filled fields all follow
     * each kind change.
     */
    private void viewListener() {

        spAccountType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions match kinds for the full list and for the "PersonalActivity" list. The
                // "twoStock" list puts stock at position 1, which the position 1 branch remaps to
                // index 2.
                switch (position) {
                    case 0:
                        // 更新atvTradetype
                        atvTradetype.setText(getString(R.string.tab2fragment_loginpage_accounttype3));// 默认选择实盘

                        if (AccessConfig.cancelGateway){
                            llTradeTypeRoot.setVisibility(View.GONE);
                        }else{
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
                            tradeTypeAdapter = new ArrayAdapter<>(getActivity(), R.layout.sp_cloudorder_add_new, tradeTypeList.toArray(new String[0]));
                            tradeTypeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_new);
                        } else {
                            tradeTypeAdapter = new ArrayAdapter<>(getActivity(), R.layout.sp_cloudorder_add_black_new, tradeTypeList.toArray(new String[0]));
                            tradeTypeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_black_new);
                        }
                        spTradeType.setAdapter(tradeTypeAdapter);

                        // index and ipIndex are both set here because initIPData reads them at the
                        // end of this listener.
                        index = position;
                        ipIndex = getIpIndex(index);


                        break;
                    case 1:
                        // 更新atvTradetype
                        atvTradetype.setText(getString(R.string.tab2fragment_loginpage_accounttype3));// 默认选择实盘

                        if (AccessConfig.cancelGateway){
                            llTradeTypeRoot.setVisibility(View.GONE);
                        }else{
                            llTradeTypeRoot.setVisibility(View.VISIBLE);
                        }

                        rlTradeType.setVisibility(View.VISIBLE);
                        tvAccountType.setVisibility(View.GONE);

                        generalType = MarketTpye.GeneralType.FUTURE;

                        tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanListNoMoni("21");

                        index = position;

                        // "twoStock" lists stock at position 1, so this branch replaces the
                        // futures setup just made: generalType, the server list and index all
                        // switch to stock.
                        if (("twoStock").equals(from)) {
                            generalType = MarketTpye.GeneralType.STOCK;
                            tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanListNoMoni("22");
                            index = 2;

                        }

                        // Computed after that remap, so getIpIndex reads the stock key
                        // "stockIpIndex" when the remap applies.
                        ipIndex = getIpIndex(index);
                        tradeTypeList.clear();
                        for (int i = 0; i < tradeIpBeanList.size(); i++) {
                            WordUtils.addTradeTypeList(getContext(), tradeTypeList, tradeIpBeanList.get(i).getBrokerName());
                        }
                        if (Global.gThemeSelectValue == 0) {
                            tradeTypeAdapter = new ArrayAdapter<>(getActivity(), R.layout.sp_cloudorder_add_new, tradeTypeList.toArray(new String[0]));
                            tradeTypeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_new);
                        } else {
                            tradeTypeAdapter = new ArrayAdapter<>(getActivity(), R.layout.sp_cloudorder_add_black_new, tradeTypeList.toArray(new String[0]));
                            tradeTypeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_black_new);
                        }
                        spTradeType.setAdapter(tradeTypeAdapter);

                        break;
                    case 2:
                        // 更新atvTradetype
                        atvTradetype.setText(getString(R.string.tab2fragment_loginpage_accounttype3));// 默认选择实盘

                        if (AccessConfig.cancelGateway){
                            llTradeTypeRoot.setVisibility(View.GONE);
                        }else{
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
                            tradeTypeAdapter = new ArrayAdapter<>(getActivity(), R.layout.sp_cloudorder_add_new, tradeTypeList.toArray(new String[0]));
                            tradeTypeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_new);
                        } else {
                            tradeTypeAdapter = new ArrayAdapter<>(getActivity(), R.layout.sp_cloudorder_add_black_new, tradeTypeList.toArray(new String[0]));
                            tradeTypeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_black_new);
                        }
                        spTradeType.setAdapter(tradeTypeAdapter);
                        index = position;
                        ipIndex = getIpIndex(index);

                        break;
                    case 3:

                        atvTradetype.setText(getString(R.string.tab2fragment_loginpage_accounttype2));

                        if (AccessConfig.cancelGateway){
                            llTradeTypeRoot.setVisibility(View.VISIBLE);
                        }

                        rlTradeType.setVisibility(View.GONE);

                        tvAccountType.setVisibility(View.VISIBLE);


                        // Clears the username; initIPData below may fill it again from the company
                        // saved in "cfuture_login_ip".
                        etUsername.setText(null);

                        generalType = MarketTpye.GeneralType.CFUTURE;

                        tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanListNoMoni("01");

                        // The server row is hidden for this kind, and ipIndex keeps its previous
                        // value.
                        tradeTypeList.clear();

                        index = position;

                        break;
                }

                // Fetches the double verification dialog for the new generalType, so a later
                // prompt matches the chosen kind.
                verificationDialog = DoubleVerificationDialog.getInstances(getContext(), generalType);

                initZhiWen();
                initIPData();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spTradeType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Guards the direct index below when no servers are loaded. Otherwise the spinner
                // position selects the bean, which relies on the loops that add one label for each
                // bean.
                if (tradeIpBeanList == null || tradeIpBeanList.size() == 0) {
                    return;
                }

                tradeIpBean = tradeIpBeanList.get(position);

                ipIndex = position;

                getTradeAccountBean(tradeIpBean);

                // false keeps the chosen server's first saved account rather than the last-login
                // username, so a manual server change shows that server's own account.
                setIpAndAccountData(false);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // 指纹登录
        llZhiwenLogin.setOnClickListener((v) -> {
            // startVerify needs the broker name of the chosen server, so a tap with no server is
            // ignored. The presenter then answers through this class's ZhiWenUtils.View methods,
            // such as zhiWenVerifySuccess, continueLogin and showPasswordInput.
            if (tradeIpBean == null) {
                return;
            }
            zhiWenPresenter.startVerify(tradeIpBean.getBrokerName(), etUsername.getText().toString(), cbRememberAccount.isChecked());
        });

    }

    /**
     * 获取当前交易IP对应的已保存账户列表
     *
     * @param tradeIpBean
     */
    private void getTradeAccountBean(TradeIpBean tradeIpBean) {

        // A null server leaves both tradeAccountBeanList and tradeAccountBean unchanged.
        if (tradeIpBean == null) return;

        if (tradeAccountBeanList == null || tradeAccountBeanList.size() == 0) {
            // do nothing
        } else {
            tradeAccountBeanList.clear();
        }

        // 0 统一  1期货  2 证券   3 国内期货
        if (index == 0) {
            // Each kind queries the saved accounts for this broker with its own type code. An
            // index outside 0 to 3 keeps the old list, which was just cleared if it was non-empty,
            // so tradeAccountBean is set to null below.
            tradeAccountBeanList = AccessDbManager.create(TradeAccountDao.class).getAccountListByType("11", tradeIpBean.getBrokerId(),false);

        } else if (index == 1) {
            tradeAccountBeanList = AccessDbManager.create(TradeAccountDao.class).getAccountListByType("00", tradeIpBean.getBrokerId(),false);
        } else if (index == 2) {
            tradeAccountBeanList = AccessDbManager.create(TradeAccountDao.class).getAccountListByType("10", tradeIpBean.getBrokerId(),false);
        } else if (index == 3) {
            tradeAccountBeanList = AccessDbManager.create(TradeAccountDao.class).getAccountListByType("01", tradeIpBean.getBrokerId(),false);
        }

        // The first saved account becomes the one to fill in. With none, tradeAccountBean is null,
        // and setIpAndAccountData clears the username, password and both checkboxes.
        if (tradeAccountBeanList != null && tradeAccountBeanList.size() > 0) {
            tradeAccountBean = tradeAccountBeanList.get(0);
        } else {
            tradeAccountBean = null;
        }

    }

    /**
     * Fills the form from tradeAccountBean, then, when isUseLastAccountInfo is true, overwrites
     * the username with the last login saved for this kind. The password is filled only when the
     * saved account remembers it and the fingerprint switch is off; with the switch on, the
     * password field is always cleared.
     */
    private void setIpAndAccountData(boolean isUseLastAccountInfo) {

        // For domestic futures the company label shows the broker name of the chosen server.
        if (index == 3 && tradeIpBean != null) {
            tvAccountType.setText(tradeIpBean.getBrokerName());
        }

        if (tradeAccountBean != null) {
            cbRememberAccount.setChecked(true);

            String account = tradeAccountBean.getAccountName();
            String pw = tradeAccountBean.getPassword();

            // Saved passwords go through Des3Encrypt.decode. Empty ones are skipped, and an
            // exception during decoding only prints its stack trace.
            if (!CommonUtils.isEmpty(pw)) {
                try {
                    pw = Des3Encrypt.decode(pw);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            etUsername.setText(account);
            etUsername.setSelection(account.length());

            if (ZhiWenUtils.getZhiWenSwitchStatus()) {// 已开启免密，则不能填充密码
                etPassword.setText(null);
            } else if (tradeAccountBean.isRememberPw()) {
                etPassword.setText(pw);
                etPassword.setSelection(pw.length());
                cbRemember.setChecked(true);
            } else {
                etPassword.setText(null);
                cbRemember.setChecked(false);
            }
        } else {
            cbRememberAccount.setChecked(false);
            etUsername.setText(null);
            etPassword.setText(null);
            cbRemember.setChecked(false);
        }


        // The value stored under the key is JSON for ZhiWenUtils.LoginInfo. Gson returns null for
        // a missing string, so with no earlier login the lastInfo check below does nothing.
        if (isUseLastAccountInfo) {
            String lastLoginInfoKey;

            if (index == 0) {
                lastLoginInfoKey = "trade_login_info_unified_last_time";
            } else if (index == 1) {
                lastLoginInfoKey = "trade_login_info_future_last_time";
            } else if (index == 2) {
                lastLoginInfoKey = "trade_login_info_stock_last_time";
            } else if (index == 3) {
                lastLoginInfoKey = "trade_login_info_cfuture_last_time";
            } else {
                lastLoginInfoKey = "trade_login_info_last_time";
            }

            String lastLoginInfoStr = SharePrefUtil.get(getActivity(), lastLoginInfoKey);
            ZhiWenUtils.LoginInfo lastInfo = new Gson().fromJson(lastLoginInfoStr, new TypeToken<ZhiWenUtils.LoginInfo>() {
            }.getType());

            // Only records saved with login type "login_type_firm_offer" are used;
            // afterLoginSuccess saves with exactly that type.
            if (lastInfo != null && TextUtils.equals("login_type_firm_offer", lastInfo.getLoginType())) {// 说明上次是登录的这个
                String lastLoginTag = lastInfo.getUserName();
                // 填充用户名
                etUsername.setText(lastLoginTag);// 暂时只记录了用户名，唯一性
                // 判断账户管理里是否有此用户名，有的话，进行勾选
                cbRememberAccount.setChecked(false);
                for (TradeAccountBean tradeAccountBean : tradeAccountBeanList != null ? tradeAccountBeanList : new ArrayList<TradeAccountBean>()) {
                    if (TextUtils.equals(lastLoginTag.trim(), tradeAccountBean.getAccountName().trim())) {// 存在此用户名
                        cbRememberAccount.setChecked(true);
                    }
                }
            }
        }


    }

    /**
     * Handles the clicks that bindView routes here, by view id. The account dropdown reloads the
     * saved accounts first, so it also lists accounts saved since the form was filled.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_show_account:
                getTradeAccountBean(tradeIpBean);

                // With no saved accounts for this server, the dropdown is not shown.
                if (tradeAccountBeanList == null || tradeAccountBeanList.size() == 0) {
                    return;
                }

                // The popup is created once, with the width of the username row, and is later
                // reused with the fresh list.
                if (accountPop == null) {
                    accountPop = new SelTradeAccountPop(getActivity(), tradeAccountBeanList,this,  llUsername.getWidth());
                } else {
                    accountPop.setList(tradeAccountBeanList);
                }
                accountPop.showAsDropDown(llUsername);
                break;
            case R.id.iv_show_pw:
                // Switches between visible and masked input types; isShowPw records the current
                // state for the next tap.
                if (!isShowPw) {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    ivShowPw.setImageResource(R.mipmap.icon_open_eye);
                    isShowPw = true;
                } else {
                    // 再点一次隐藏密码
                    etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    ivShowPw.setImageResource(R.mipmap.icon_close_eye);
                    isShowPw = false;
                }
                break;
            case R.id.btn_login:

                // Logs in with the current index. The two remember rows below only flip their
                // checkboxes; their state is applied when a login succeeds.
                afterClickLogin(index);
                break;
            case R.id.ll_remember_account:
                if (cbRememberAccount.isChecked())
                    cbRememberAccount.setChecked(false);
                else
                    cbRememberAccount.setChecked(true);
                break;
            case R.id.ll_remember_pw:
                if (cbRemember.isChecked())
                    cbRemember.setChecked(false);
                else
                    cbRemember.setChecked(true);
                break;
            case R.id.tv_simulation_account:
                ActivityUtils.navigateTo(new Intent(getActivity(), OpenAccountActivity.class));
                break;
            case R.id.tv_accounttype:
                // The picked company returns through onActivityResult under REQUESTCODE_ONE.
                startActivityForResult(new Intent(getActivity(), CfSelCompanyActivity.class), REQUESTCODE_ONE);
                break;
        }
    }


    /**
     * Runs a login for one account kind in a fixed order: check that kind's feed and server, check
     * the network, skip if that kind is already logged in, copy the server address into Global,
     * validate the username and password, register as observer, start the timeout countdown, and
     * restart the feed. The result arrives later through update().
     */
    private void afterClickLogin(int selectAccountType) {

        if (selectAccountType == 0) {
            if (unifiedTraderDataFeed == null || tradeIpBean == null) return;
        } else if (selectAccountType == 1) {
            if (traderDataFeed == null || tradeIpBean == null) return;
        } else if (selectAccountType == 2) {
            if (stockTraderDataFeed == null || tradeIpBean == null) return;
        } else if (selectAccountType == 3) {
            // Domestic futures shows a toast when no company is chosen; the other kinds return
            // without a message.
            if (chinaFuturesTradeDataFeed == null) return;
            if (tradeIpBean == null) {
                ToastUtil.showShort(getString(R.string.tab2fragment_toast_logincheck2));
                return;
            }
        }

        // Without a network only a toast is shown, and nothing in Global changes.
        if (ConnectionUtils.isNetworkAvailable(getActivity())) {

            if (selectAccountType == 0) {
                // A click for a kind that is already logged in does nothing.
                if (Global.isUnifiedLogin) {
                    return;
                }

                // The server address is stored in Global before the feed restarts further down.
                Global.gUnifiedTraderIp = tradeIpBean.getTradeIp();
                Global.gUnifiedTraderPort = tradeIpBean.getTradePort();
            } else if (selectAccountType == 1) {

                if (Global.isLogin) {
                    return;
                }

                Global.gTraderIp = tradeIpBean.getTradeIp();
                Global.gTraderPort = tradeIpBean.getTradePort();
            } else if (selectAccountType == 2) {

                if (Global.isStockLogin) {
                    return;
                }

                Global.gStockTraderIp = tradeIpBean.getTradeIp();
                Global.gStockTraderPort = tradeIpBean.getTradePort();
            } else if (selectAccountType == 3) {

                if (Global.isChinaFuturesLogin) {
                    return;
                }

                Global.CFTraderIp = tradeIpBean.getTradeIp();
                Global.CFTraderPort = tradeIpBean.getTradePort();
                // The broker id up to its first "-" keys both dictionary lookups, e.g. "ABC-2"
                // becomes "ABC"; an id with no "-" is used whole.
                String serviceProvideId = tradeIpBean.getBrokerId();
                if (serviceProvideId.contains("-")) {
                    serviceProvideId = serviceProvideId.substring(0, serviceProvideId.indexOf("-"));
                }
                SysDictBean dictBean = AccessDbManager.create(SysDictDao.class).getCFLoginMsg(serviceProvideId);
                SysDictBean cfLoginMsg2 = AccessDbManager.create(SysDictDao.class).getCFTradeIp(serviceProvideId);
                // Both dictionary rows are needed. If either is missing, a toast is shown and the
                // login stops, although CFTraderIp and CFTraderPort were already set above.
                if (dictBean == null || cfLoginMsg2 == null) {
                    ToastUtil.showShort(getString(R.string.tab2fragment_toast_logincheck3));
                    return;
                }

                Global.cfTradeIp = cfLoginMsg2.getDescription();
                Global.cfBorkerId = dictBean.getValue();
                Global.cfAppId = dictBean.getLabel();
                Global.cfAuthCode = dictBean.getDescription();
            }

            String userName = etUsername.getText().toString();
            String userPass;
            // In fingerprint mode the password comes from the hidden etZhiwenPassword, which
            // continueLogin fills.
            if (showPasswordLogin) {
                userPass = etPassword.getText().toString();
            } else {
                userPass = etZhiwenPassword.getText().toString();
            }
            // Domestic futures also requires a company name in the tvAccountType label.
            if (selectAccountType == 3 && CommonUtils.isEmpty(tvAccountType.getText().toString())) {
                ToastUtil.showShort(getString(R.string.tab2fragment_toast_logincheck2));
                return;
            }

            if (CommonUtils.isEmpty(userName) || CommonUtils.isEmpty(userPass)) {
                ToastUtil.showShort(getString(R.string.tab2fragment_toast_logincheck));
                return;
            }

            // RegexUtils.checkPassWord decides which passwords are accepted; a rejected one shows
            // the errorcode_50008 text.
            if (!RegexUtils.checkPassWord(userPass)) {
                ToastUtil.showShort(getString(R.string.errorcode_50008));
                return;
            }

            // Observes both the feed and its floating-profit observable before the feed restarts,
            // so the login result is delivered to update(). MyHandler and onPause remove these
            // registrations again.
            if (selectAccountType == 0) {
                unifiedTraderDataFeed.addObserver(this);
                unifiedTraderDataFeed.getUnifiedFloatingProfit().addObserver(this);
                Global.unifiedUserAccount = userName;
                Global.unifiedUserPassWd = userPass;

                Global.isUnifiedNeedTradeTip = true;

            } else if (selectAccountType == 1) {
                traderDataFeed.addObserver(this);
                traderDataFeed.getFloatingProfit().addObserver(this);
                Global.userAccount = userName;
                Global.userPassWd = userPass;
                if (AccessConfig.cancelGateway) {
                    Global.isMoniAccount = false;
                } else {
                    // Without cancelGateway, a broker id ending in "MONI" sets
                    // Global.isMoniAccount; with cancelGateway the flag is always false.
                    Global.isMoniAccount = tradeIpBean.getBrokerId().endsWith("MONI");
                }
                Global.isNeedTradeTip = true;

            } else if (selectAccountType == 2) {

                stockTraderDataFeed.addObserver(this);
                stockTraderDataFeed.getFloatingProfit().addObserver(this);
                Global.stockUserAccount = userName;
                Global.stockUserPassWd = userPass;
                if (AccessConfig.cancelGateway) {
                    Global.isMoniAccount_stock = false;
                    Global.isShipanAccount_stock = true;
                } else {

                    Global.isMoniAccount_stock = tradeIpBean.getBrokerId().endsWith("MONI");
                    // isShipanAccount_stock is true only for broker names that start with "实盘-".
                    Global.isShipanAccount_stock = tradeIpBean.getBrokerName().startsWith("实盘-");
                }

                Global.isStockNeedTradeTip = true;


            } else if (selectAccountType == 3) {
                chinaFuturesTradeDataFeed.addObserver(this);
                chinaFuturesTradeDataFeed.getFloatingProfit().addObserver(this);
                Global.cfUserAccount = userName;
                Global.cfUserPassWd = userPass;
                Global.isCFNeedTradeTip = true;
            }

            // Starts the countdown before the feed restarts. MyHandler cancels it after handling a
            // message, and update() cancels it directly for codes 225, 325, 525 and 612.
            TimeOut();

            // Each feed is stopped before it starts again, and the matching Global serial-order
            // map is cleared; the unified kind clears both the futures and the stock maps.
            // Domestic futures calls start() without an argument.
            if (selectAccountType == 0) {
                unifiedTraderDataFeed.stop();
                unifiedTraderDataFeed.start(true);
                Global.gFutureSerialOrderMap.clear();
                Global.gStockSerialOrderMap.clear();

            } else if (selectAccountType == 1) {
                traderDataFeed.stop();
                traderDataFeed.start(true);
                Global.gFutureSerialOrderMap.clear();

            } else if (selectAccountType == 2) {
                stockTraderDataFeed.stop();
                stockTraderDataFeed.start(true);
                Global.gStockSerialOrderMap.clear();

            } else if (selectAccountType == 3) {
                chinaFuturesTradeDataFeed.stop();
                chinaFuturesTradeDataFeed.start();
                Global.gCFutureSerialOrderMap.clear();
            }

        } else {
            ToastUtil.showShort(getString(R.string.app_netfail));
        }


    }

    /**
     * Registers as observer again only when the current kind is already logged in, then posts the
     * login state of all four kinds. When that kind is not logged in, the method returns before
     * setLoginEventBus, so nothing is posted.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (index == 0) {
            if (unifiedTraderDataFeed == null || !Global.isUnifiedLogin) {
                return;
            }

            unifiedTraderDataFeed.addObserver(this);
            unifiedTraderDataFeed.getUnifiedFloatingProfit().addObserver(this);
        } else if (index == 1) {
            if (traderDataFeed == null || !Global.isLogin) {
                return;
            }

            traderDataFeed.addObserver(this);
            traderDataFeed.getFloatingProfit().addObserver(this);
        } else if (index == 2) {
            if (stockTraderDataFeed == null || !Global.isStockLogin) {
                return;
            }

            stockTraderDataFeed.addObserver(this);
            stockTraderDataFeed.getFloatingProfit().addObserver(this);
        } else if (index == 3) {
            if (chinaFuturesTradeDataFeed == null || !Global.isChinaFuturesLogin) {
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
     * The countdown helper is rebuilt on each call with the current generalType, then given the
     * broker and started.
     */
    private void TimeOut() {
        // Cancels the previous countdown first, so one login attempt runs only one countdown.
        if (loginOutCountdownUtil != null) {
            loginOutCountdownUtil.cancel();
        }
        loginOutCountdownUtil = new LoginOutCountdownUtil(getContext(), generalType);
        loginOutCountdownUtil.setTradeIpBean(tradeIpBean);
        loginOutCountdownUtil.start();
    }

    // 指纹回显回调
    @Override
    public void showLoginSwitchButton() {
        LogUtils.d(TAG, "showLoginSwitchButton()");
        // The tip offers the other mode. Each tap checks showPasswordLogin at that moment and
        // switches through showZhiWenLogin or hideZhiWenLogin.
        tvTip.setVisibility(View.VISIBLE);
        if (showPasswordLogin) {// 当前为密码登录
            tvTip.setText(getString(R.string.zhiwenlogin_alert12));
        } else {// 当前为指纹登录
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

    @Override
    public void showZhiWenLogin() {
        LogUtils.d(TAG, "showZhiWenLogin()");
        tvTip.setText(getString(R.string.zhiwenlogin_alert13));
        // Clears the typed password and the remember-password box, and hides the password row and
        // the normal login button. From here on, afterClickLogin reads etZhiwenPassword.
        etPassword.setText("");
        cbRemember.setChecked(false);
        btnLogin.setVisibility(View.GONE);
        llRememberPw.setVisibility(View.GONE);
        llPassword.setVisibility(View.GONE);
        llZhiwenLogin.setVisibility(View.VISIBLE);
        showPasswordLogin = false;
    }

    @Override
    public void hideZhiWenLogin() {
        LogUtils.d(TAG, "hideZhiWenLogin()");
        tvTip.setText(getString(R.string.zhiwenlogin_alert12));
        // Ends with showLoginSwitchButton, which shows the tip again with a listener for switching
        // back to fingerprint mode.
        btnLogin.setVisibility(View.VISIBLE);
        llPassword.setVisibility(View.VISIBLE);
        llZhiwenLogin.setVisibility(View.GONE);
        showPasswordLogin = true;
        showLoginSwitchButton();
    }

    @Override
    public void showGoToZhiWenSetting() {
        LogUtils.d(TAG, "showGoToZhiWenSetting()");
        // hideZhiWenLogin first sets its own tip text and listener; the lines below replace both,
        // so the tip opens the trade settings screen instead.
        hideZhiWenLogin();
        tvTip.setVisibility(View.VISIBLE);
        tvTip.setText(getString(R.string.zhiwenlogin_alert14));
        tvTip.setOnClickListener(v -> {
            AccessJumper.innerJumpBySchema(getActivity(), "zdgj://systemSet?type=trade");
        });
    }

    @Override
    public void showPasswordInput() {
        LogUtils.d(TAG, "showPasswordInput()");
        // MyHandler shows this when a fingerprint login fails with the password error message.
        // Confirm passes the typed password to continueLogin, which retries the login through
        // etZhiwenPassword.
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

    @Override
    public boolean zhiWenVerifySuccess() {
        // An empty username shows a toast and returns false to the presenter; any other value
        // returns true.
        if (etUsername.getText().toString().length() == 0) {
            ToastUtil.showShort(getString(R.string.zhiwenlogin_alert15));
            return false;
        }
        return true;
    }

    @Override
    public void continueLogin(String password) {
        // 生物指纹验证成功
        etZhiwenPassword.setText(password);// 给个有长度的字符串 代表密码存在了，可以走登录流程
        // Logs in with the current index, so the retry goes to whichever kind is selected now.
        afterClickLogin(index);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Results are not handled here. They are posted as messages to baseHandler and handled by
        // MyHandler: what 1 is success, 2 is failure, 3 is the double verification dialog, 4 is
        // the settlement info dialog, and 5 is code 611, which the handler handles with the
        // unified feed.
        if (arg instanceof TraderTag) {
            TraderTag traderTag = (TraderTag) arg;

            // 登录成功
            if (traderTag.mType == 201 || traderTag.mType == 301 || traderTag.mType == 501 || traderTag.mType == 600) {
                if (baseHandler != null) {
                    Message message = baseHandler.obtainMessage();
                    message.what = 1;

                    // For a success, obj carries the kind's error message field; afterLoginSuccess
                    // acts only when that field is null.
                    if (index == 0) {
                        message.obj = traderTag.TRADER_TYPE_ERROR_MSG;
                    } else if (index == 1) {
                        message.obj = traderTag.TRADER_TYPE_ERROR_MSG;
                    } else if (index == 2) {
                        message.obj = traderTag.STOCK_TRADER_TYPE_ERROR_MSG;
                    } else if (index == 3) {
                        message.obj = traderTag.CF_TRADER_TYPE_ERROR_MSG;
                    }

                    baseHandler.sendMessage(message);
                }

            } else if (traderTag.mType == 202 || traderTag.mType == 302 || traderTag.mType == 502) {
                // 登录失败
                Message message = new Message();
                message.what = 2;
                // The message field is picked from the failure code itself, whatever index is.
                if (traderTag.mType == 202) {
                    message.obj = traderTag.TRADER_TYPE_ERROR_MSG;
                } else if (traderTag.mType == 302) {
                    message.obj = traderTag.STOCK_TRADER_TYPE_ERROR_MSG;
                } else if (traderTag.mType == 502) {

                    message.obj = traderTag.CF_TRADER_TYPE_ERROR_MSG;
                }
                // arg1 carries the raw code, so MyHandler can stop the feed that failed even when
                // index points at another kind.
                message.arg1 = traderTag.mType;
                if (baseHandler != null) {
                    baseHandler.sendMessage(message);
                }

            } else if (traderTag.mType == 611) {
                Message message = new Message();
                message.what = 5;
                // obj is set only when the unified kind is selected; otherwise it stays null and
                // case 5 shows no dialog.
                if (index == 0) {
                    message.obj = traderTag.TRADER_TYPE_ERROR_MSG;
                }
                if (baseHandler != null) {
                    baseHandler.sendMessage(message);
                }
            } else if (traderTag.mType == 229 || traderTag.mType == 329) {
                // Codes 229 and 329 open the double verification dialog through message 3.
                baseHandler.sendEmptyMessage(3);

            } else if (traderTag.mType == 530) {
                if (baseHandler != null) {
                    baseHandler.sendEmptyMessage(4);
                }
            } else if (traderTag.mType == 225
                    || traderTag.mType == 325
                    || traderTag.mType == 525
                    || traderTag.mType == 612) {
                // These codes only stop the countdown and post no message.
                if (loginOutCountdownUtil != null) {
                    loginOutCountdownUtil.cancel();
                }
            }
        }

    }

    /**
     * Handles the messages built in update(). The weak reference lets the fragment be collected
     * while messages are waiting; once it is cleared, each message is dropped.
     */
    private static class MyHandler extends Handler {

        private WeakReference<MainTradeLoginShipanFragment> weakReference;

        MyHandler(MainTradeLoginShipanFragment target) {
            this.weakReference = new WeakReference<MainTradeLoginShipanFragment>(target);
        }

        @Override
        public void handleMessage(Message msg) {

            if (weakReference.get() == null) return;

            // While Global.gIsFromTradeDialog is set, one message is swallowed and the flag is
            // reset; the countdown cancel at the end is skipped as well.
            if (Global.gIsFromTradeDialog) {
                Global.gIsFromTradeDialog = false;
                return;
            }

            MainTradeLoginShipanFragment loginActivity = weakReference.get();

            switch (msg.what) {
                case 1:
                    loginActivity.afterLoginSuccess(msg);
                    break;
                case 2:
                    loginActivity.etPassword.setText("");


                    int content = 0;

                    // Each check uses either index or the failure code, so a failure from a kind
                    // other than the selected one still stops that kind's feed. content ends as
                    // the label of the last matching kind, e.g. index 2 with arg1 202 stops both
                    // the futures and the stock feeds and keeps accounts_stock.
                    if ((loginActivity.index == 1 || msg.arg1 == 202) && loginActivity.traderDataFeed != null) {
                        loginActivity.traderDataFeed.stop();
                        loginActivity.deleteObserverFuture();
                        content = R.string.accounts_futures;
                    }
                    if ((loginActivity.index == 2 || msg.arg1 == 302) && loginActivity.stockTraderDataFeed != null) {
                        loginActivity.stockTraderDataFeed.stop();
                        content = R.string.accounts_stock;
                        loginActivity.deleteObserverStock();
                    }
                    if ((loginActivity.index == 3 || msg.arg1 == 502) && loginActivity.chinaFuturesTradeDataFeed != null) {
                        loginActivity.chinaFuturesTradeDataFeed.stop();
                        loginActivity.deleteObserverChinaFuture();
                        content = R.string.accounts_futures;
                    }

                    if (loginActivity != null) {
                        loginActivity.hideDoubleVerificationDialog();
                    }

                    String resultMsg = (String) msg.obj;

                    // 指纹登录时密码不对的话，弹出密码输入框
                    if (resultMsg != null && resultMsg.equals("登录密码错误") && !loginActivity.showPasswordLogin) {
                        loginActivity.showPasswordInput();

                    } else if (resultMsg != null && resultMsg.equals(ErrorCode.ERR_LOGIN_0001)) {
                        ViewDialog.hintPass(loginActivity.getActivity(), loginActivity.getString(R.string.errorcode_10001),
                                Html.fromHtml(loginActivity.getString(content)));

                    }

                    break;
                case 3:
                    if (loginActivity != null) {
                        loginActivity.showDoubleVerificationDialog();
                    }
                    break;
                case 4:
                    // Joins the content of each settlement info entry from the domestic futures
                    // feed, or shows a fallback text when the list is empty.
                    CfSettleInfoDialog verificationDialog = new CfSettleInfoDialog(loginActivity.getActivity());

                    StringBuilder stringBuilder = new StringBuilder("");
                    if (loginActivity.chinaFuturesTradeDataFeed.getSettleInfoList().size() > 0) {
                        for (int i = 0; i < loginActivity.chinaFuturesTradeDataFeed.getSettleInfoList().size(); i++) {
                            stringBuilder.append(((SettleInfoBean.RequestDataBean) loginActivity.chinaFuturesTradeDataFeed.getSettleInfoList().get(i)).getContent());
                        }
                        verificationDialog.getTextViewContent().setText(stringBuilder.toString());
                    } else {
                        verificationDialog.getTextViewContent().setText(loginActivity.getString(R.string.orderpage_alert10));
                    }

                    verificationDialog.show();

                    break;
                case 5:
                    // Works like case 2 for the unified feed, which is stopped only while the
                    // unified kind is selected.
                    loginActivity.etPassword.setText("");
                    if (loginActivity.index == 0 && loginActivity.unifiedTraderDataFeed != null) {
                        loginActivity.unifiedTraderDataFeed.stop();
                        loginActivity.deleteObserverUnified();
                    }
                    String res = (String) msg.obj;
                    if (res != null && res.equals(ErrorCode.ERR_LOGIN_0001)) {
                        ViewDialog.hintPass(loginActivity.getActivity(), loginActivity.getString(R.string.errorcode_10001),
                                Html.fromHtml(loginActivity.getString(R.string.accounts_integrated)));
                    }

                    break;
            }

            // Each message handled to this point ends the login countdown.
            if (loginActivity.loginOutCountdownUtil != null) {
                loginActivity.loginOutCountdownUtil.cancel();
            }
        }
    }

    /**
     * Looks up each view by id and routes the clicks of nine views to onViewClicked. Several ids
     * are looked up twice, into a typed field and into a plain View field, and both point to the
     * same view.
     */
    private void bindView(View view) {
        this.llLoginpager = (LinearLayout) view.findViewById(R.id.ll_loginpager);
        this.llLoginview = (LinearLayout) view.findViewById(R.id.ll_loginview);

        this.atvAccounttype = (AppCompatTextView) view.findViewById(R.id.atv_accounttype);
        this.atvTradetype = (AppCompatTextView) view.findViewById(R.id.atv_tradetype);
        this.atvUsername = (AppCompatTextView) view.findViewById(R.id.atv_username);
        this.atvPassword = (AppCompatTextView) view.findViewById(R.id.atv_password);
        this.ivTradetype = (ImageView) view.findViewById(R.id.iv_tradetype);
        this.ivShowAccount = (ImageView) view.findViewById(R.id.iv_show_account);
        this.tvRememberAccount = (TextView) view.findViewById(R.id.tv_remember_account);
        this.tvSimulationAccount = (TextView) view.findViewById(R.id.tv_simulation_account);
        this.spAccountType = (Spinner) view.findViewById(R.id.sp_accounttype);
        this.ivAccountType = (ImageView) view.findViewById(R.id.iv_accounttype);
        this.llTradeTypeRoot = (LinearLayout) view.findViewById(R.id.ll_tradetype_root);
        this.rlTradeType = (RelativeLayout) view.findViewById(R.id.rl_tradetype);
        this.spTradeType = view.findViewById(R.id.sp_tradetype);
        this.tvAccountType = (TextView) view.findViewById(R.id.tv_accounttype);
        this.llUsername = (LinearLayout) view.findViewById(R.id.ll_username);
        this.etUsername = (EditText) view.findViewById(R.id.et_username);
        this.llPassword = (LinearLayout) view.findViewById(R.id.ll_password);
        this.etPassword = (EditText) view.findViewById(R.id.et_password);
        this.etZhiwenPassword = (EditText) view.findViewById(R.id.et_zhiwen_password);
        this.ivShowPw = (ImageView) view.findViewById(R.id.iv_show_pw);
        this.btnLogin = (Button) view.findViewById(R.id.btn_login);
        this.cbRememberAccount = (CheckBox) view.findViewById(R.id.cb_remember_account);
        this.llRememberPw = (LinearLayout) view.findViewById(R.id.ll_remember_pw);
        this.cbRemember = (CheckBox) view.findViewById(R.id.cb_remember);
        this.llZhiwenLogin = (LinearLayout) view.findViewById(R.id.ll_zhiwen_login);
        this.tvZhiwenLogin = (TextView) view.findViewById(R.id.tv_zhiwen_login);
        this.tvTip = (TextView) view.findViewById(R.id.tv_tip);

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
     * Removes this fragment from the futures feed and its floating-profit observable; MyHandler
     * calls it after a futures login fails.
     */
    private void deleteObserverFuture() {
        if (traderDataFeed != null) {
            traderDataFeed.deleteObserver(this);
            traderDataFeed.getFloatingProfit().deleteObserver(this);
        }
    }

    /**
     * Works like deleteObserverFuture for the stock feed.
     */
    private void deleteObserverStock() {
        if (stockTraderDataFeed != null) {
            stockTraderDataFeed.deleteObserver(this);
            stockTraderDataFeed.getFloatingProfit().deleteObserver(this);
        }
    }

    /**
     * Works like deleteObserverFuture for the domestic futures feed.
     */
    private void deleteObserverChinaFuture() {
        if (chinaFuturesTradeDataFeed != null) {
            chinaFuturesTradeDataFeed.deleteObserver(this);
            chinaFuturesTradeDataFeed.getFloatingProfit().deleteObserver(this);
        }
    }

    /**
     * Works like deleteObserverFuture for the unified feed and its unified floating-profit
     * observable.
     */
    private void deleteObserverUnified() {
        if (unifiedTraderDataFeed != null) {
            unifiedTraderDataFeed.deleteObserver(this);
            unifiedTraderDataFeed.getUnifiedFloatingProfit().deleteObserver(this);
        }
    }

    private void afterLoginSuccess(Message msg) {
        // Acts only when msg.obj is null, meaning the kind's error message field was empty. Any
        // other value makes the success message do nothing beyond the countdown cancel in
        // MyHandler.
        if (msg.obj == null) {

            // 如果是实盘账户，发布实盘登录事件
            if (tradeIpBean != null && tradeIpBean.getBrokerName().startsWith("实盘")) {
                FirebaseAnalyticsInstance.logEvent("logins_live");
            } else {
                FirebaseAnalyticsInstance.logEvent("logins_demo");
            }

            // In fingerprint mode with the account remembered, the presenter stores the
            // credentials from etZhiwenPassword. saveLoginInfo runs on every success, with the
            // same "login_type_firm_offer" type that setIpAndAccountData checks.
            if (!showPasswordLogin && cbRememberAccount.isChecked()) {// 在指纹登录页面
                zhiWenPresenter.loginSuccess(tradeIpBean.getBrokerName(), etUsername.getText().toString(), etZhiwenPassword.getText().toString());
            }
            zhiWenPresenter.saveLoginInfo(tradeIpBean.getBrokerName(), etUsername.getText().toString(), etZhiwenPassword.getText().toString(), "login_type_firm_offer", cbRememberAccount.isChecked());

            // A password typed into the form replaces the kind's password in Global. In
            // fingerprint mode etPassword is empty, so Global keeps the etZhiwenPassword value set
            // by afterClickLogin.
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

            // tab is the account type code used for saving, the same code getTradeAccountBean
            // queries with, e.g. index 1 gives "00". TradeLogin uses another numbering: 3 for
            // unified, 0 for futures, 1 for stock and 2 for domestic futures.
            int accountType = 0;
            String tab = "11";
            if (index == 0) {
                EventBusUtil.TradeLogin tradeLogin = new EventBusUtil.TradeLogin(3);
                EventBus.getDefault().post(tradeLogin);
                tab = "11";
            } else if (index == 1) {

                // Only the first futures login on a broker whose name contains "实盘" sets
                // gCanShowBitcoin; the flag check stops the preference from being written again.
                if (this.tradeIpBean.getBrokerName().contains("实盘") && !Global.gCanShowBitcoin) {
                    Global.gCanShowBitcoin = true;
                    SharePrefUtil.put(GlobalBaseApp.getInstance(), "flag_show_bitcoin", true);
                }

                EventBusUtil.TradeLogin tradeLogin = new EventBusUtil.TradeLogin(0);
                EventBus.getDefault().post(tradeLogin);
                tab = "00";
            } else if (index == 2) {
                EventBusUtil.TradeLogin tradeLogin = new EventBusUtil.TradeLogin(1);
                EventBus.getDefault().post(tradeLogin);
                tab = "10";
            } else if (index == 3) {
                EventBusUtil.TradeLogin tradeLogin = new EventBusUtil.TradeLogin(2);
                EventBus.getDefault().post(tradeLogin);
                tab = "01";
            }

            // For a broker whose name starts with "实盘", the account is saved against every server
            // in the list whose name has that prefix, not only the one used; other brokers are
            // saved only for the current server. The second argument follows the remember-account
            // box.
            if (cbRememberAccount.isChecked()) {
                if (tradeIpBean != null && tradeIpBean.getBrokerName().startsWith("实盘")) {
                    if (tradeIpBeanList != null) {// 记住自动匹配的实盘账户
                        for (int i = 0; i < tradeIpBeanList.size(); i++) {
                            TradeIpBean tradeIpBean1 = tradeIpBeanList.get(i);
                            if (tradeIpBean1.getBrokerName().startsWith("实盘")) {
                                TradeLoginUtil.saveToTradeAccount(getActivity(), true, tab, tradeIpBean1, AccessDbManager.create(TradeAccountDao.class), cbRemember, showPasswordLogin, etPassword.getText().toString(), etZhiwenPassword.getText().toString(), ipIndex);
                            }
                        }
                    }

                } else {
                    TradeLoginUtil.saveToTradeAccount(getActivity(), true, tab, tradeIpBean, AccessDbManager.create(TradeAccountDao.class), cbRemember, showPasswordLogin, etPassword.getText().toString(), etZhiwenPassword.getText().toString(), ipIndex);
                }

            } else {
                if (tradeIpBean != null && tradeIpBean.getBrokerName().startsWith("实盘")) {
                    if (tradeIpBeanList != null) {// 记住自动匹配的实盘账户
                        for (int i = 0; i < tradeIpBeanList.size(); i++) {
                            TradeIpBean tradeIpBean1 = tradeIpBeanList.get(i);
                            if (tradeIpBean1.getBrokerName().startsWith("实盘")) {
                                TradeLoginUtil.saveToTradeAccount(getActivity(), false, tab, tradeIpBean1, AccessDbManager.create(TradeAccountDao.class), cbRemember, showPasswordLogin, etPassword.getText().toString(), etZhiwenPassword.getText().toString(), ipIndex);
                            }
                        }
                    }

                } else {
                    TradeLoginUtil.saveToTradeAccount(getActivity(), false, tab, tradeIpBean, AccessDbManager.create(TradeAccountDao.class), cbRemember, showPasswordLogin, etPassword.getText().toString(), etZhiwenPassword.getText().toString(), ipIndex);
                    // The domestic futures company is written to "cfuture_login_ip" only in this
                    // branch, that is, when remember-account is unchecked and the broker name
                    // lacks the "实盘" prefix.
                    if (index == 3 && tradeIpBean != null && tradeIpBean.getBrokerName() != null) {
                        SharePrefUtil.put(GlobalBaseApp.getInstance(), "cfuture_login_ip", tradeIpBean.getBrokerName() + "," + tradeIpBean.getBrokerId());
                    }
                }

            }

            TradeLoginUtil.checkMarketIp(tab, tradeIpBean);


            // OutLoginEvent uses the same numbering as TradeLogin above.
            if (index == 0) {
                accountType = 3;
            } else if (index == 1) {
                accountType = 0;
            } else if (index == 2) {
                accountType = 1;
            } else if (index == 3) {
                accountType = 2;
            }
            EventBusUtil.OutLoginEvent outLoginEvent = new EventBusUtil.OutLoginEvent(accountType, true);
            EventBus.getDefault().post(outLoginEvent);

            // The username stays only when remember-account is checked; the password field is
            // always cleared.
            if (!cbRememberAccount.isChecked()) {
                etUsername.setText(null);
            }
            etPassword.setText(null);
        }
    }


    /**
     * Posts one CheckTradeLoginEvent with the four Global login flags. It is sent from onResume
     * when the current kind is logged in, and after each successful login.
     */
    public void setLoginEventBus() {
        CheckTradeLoginEvent checkTradeLoginEvent = new CheckTradeLoginEvent();
        if (Global.isUnifiedLogin) {
            checkTradeLoginEvent.setUnifiedLogin(true);
        } else {
            checkTradeLoginEvent.setUnifiedLogin(false);
        }

        if (Global.isLogin) {
            checkTradeLoginEvent.setFuturesLogin(true);
        } else {
            checkTradeLoginEvent.setFuturesLogin(false);
        }

        if (Global.isStockLogin) {
            checkTradeLoginEvent.setStockLogin(true);
        } else {
            checkTradeLoginEvent.setStockLogin(false);
        }

        if (Global.isChinaFuturesLogin) {
            checkTradeLoginEvent.setChinaFuturesLogin(true);
        } else {
            checkTradeLoginEvent.setChinaFuturesLogin(false);
        }

        EventBus.getDefault().post(checkTradeLoginEvent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the references are dropped here; the feeds are not stopped. The countdown is
        // cancelled.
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

    @Override
    public void onPause() {
        super.onPause();
        // Detaches from all four feeds whatever index is, so no result reaches update() while
        // paused. onResume adds back only the selected kind, and only if it is logged in.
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

    /**
     * 显示双重验证弹框
     */
    private void showDoubleVerificationDialog() {
        // Fetched here with the current generalType only when the account listener has not already
        // fetched one.
        if (verificationDialog == null) {
            verificationDialog = DoubleVerificationDialog.getInstances(getActivity(), generalType);
        }
        verificationDialog.show();
    }

    /**
     * 隐藏双重验证弹框
     */
    private void hideDoubleVerificationDialog() {
        if (verificationDialog != null) {
            verificationDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusUtil.SelectBastNetTradeIP tradeIP) {

        // Shows the chosen broker id once after initIPData cleared the flag; later events are
        // ignored until it is cleared again.
        if (!isPingFinished) {
            isPingFinished = true;
            ToastUtil.showLong(tradeIP.getBrokerId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusUtil.UseSpareTradeIP tradeIP) {

        // A null spare server ends the attempt by cancelling the countdown. Otherwise the spare
        // address and port are copied into the current tradeIpBean in place, and the login runs
        // again with the current index.
        TradeIpBean tradeIpTem = tradeIP.getTradeIpBean();
        if (tradeIpTem == null) {
            loginOutCountdownUtil.cancel();
            return;
        }
        tradeIpBean.setTradeIp(tradeIpTem.getTradeIp());
        tradeIpBean.setTradePort(tradeIpTem.getTradePort());
        afterClickLogin(index);
    }

    @Override
    public void onAccountPopClicked(TradeAccountBean tradeAccountBean) {
        // A pick from the dropdown fills the form from that account; isUseLastAccountInfo is
        // false, so the last-login username does not replace the pick.
        this.tradeAccountBean = tradeAccountBean;
        setIpAndAccountData(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current company and form unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUESTCODE_ONE:


                // The picker returns the server bean serialized under "tradeIpBean", inside a
                // Bundle extra of the same name.
                Bundle bundle3 = data.getBundleExtra("tradeIpBean");
                tradeIpBean = (TradeIpBean) bundle3.getSerializable("tradeIpBean");
                LogUtils.i("onActivityResult...tradeIpBean:" + tradeIpBean);
                getTradeAccountBean(tradeIpBean);
                setIpAndAccountData(false);
                break;
            default:
                break;
        }
    }

    /**
     * Refills the form from the current saved account and, like initIPData, lets the last-login
     * username override it.
     */
    public void fillInAccountInfo() {
        setIpAndAccountData(true);
    }

    private void setViewsColor() {
    }

    /**
     * Each kind has its own saved server position, read from "unifiedIpIndex", "ipIndex",
     * "stockIpIndex" or "CFipIndex" for kinds 0 to 3, with 0 as the default; any other index
     * returns 0.
     */
    private int getIpIndex(int index) {

        int ipIndex = 0;
        if (index == 0) {
            ipIndex = (int) SharePrefUtil.get(getActivity(), "unifiedIpIndex", 0);
        } else if (index == 1) {
            ipIndex = (int) SharePrefUtil.get(getActivity(), "ipIndex", 0);
        } else if (index == 2) {
            ipIndex = (int) SharePrefUtil.get(getActivity(), "stockIpIndex", 0);
        } else if (index == 3) {
            ipIndex = (int) SharePrefUtil.get(getActivity(), "CFipIndex", 0);
        }
        return ipIndex;
    }
}
