/*
 * Drives the simulated-trading login screen by building an account-type spinner and a broker
 * spinner from database rows, filling username and password from saved accounts, and logging in
 * through one of four trade data feeds chosen by the field index (0 unified, 1 futures, 2 stock, 3
 * the chinaFutures feed). Changing the account type resets generalType, tradeIpBeanList and index,
 * then reruns initZhiWen and initIPData so the fingerprint presenter and the filled fields follow
 * the new kind. A login goes through afterClickLogin, after which the feed notifies update(),
 * which turns tags into messages for MyHandler on the main thread. Success ends in
 * afterLoginSuccess, which saves accounts, posts EventBus events and finishes the activity. The
 * fragment observes a feed only from afterClickLogin or onResume until onPause, and
 * showPasswordLogin decides whether the password comes from the visible field or the hidden
 * fingerprint one.
 */
package com.drateren.newmtrader.fragment.trade;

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
import com.dalverix.android.common.firebase_analytics.FirebaseAnalyticsInstance;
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
 * 交易登录界面的模拟账号登录
 */
public class TraderLoginMoniFragment extends BaseFragment implements Observer, ZhiWenUtils.View, SelTradeAccountPopAdapter.IAccountPopClickedListener {

    /**
     * Request code for CfSelCompanyActivity; onActivityResult handles only this code, and only
     * when the result is RESULT_OK.
     */
    private static final int REQUESTCODE_ONE = 0;

    /**
     * Value of the "loginType" argument; it decides which entries init puts into the account-type
     * spinner, and in the spinner listener whether position 0 means the unified account (non-zero)
     * or futures (zero).
     */
    private int loginType;
    /**
     * Value of the "from" argument; "twoStock" cuts the account-type list down to stock and makes
     * futures() switch to the stock broker list.
     */
    private String from;
    private ArrayAdapter<String> accountTypeAdapter, tradeTypeAdapter;
    /**
     * One feed per account kind, each taken from its factory in initView; which one
     * afterClickLogin, onResume and MyHandler use depends on index, and onDestroy only drops these
     * references.
     */
    private TraderDataFeed traderDataFeed;
    private StockTraderDataFeed stockTraderDataFeed;
    private ChinaFuturesTradeDataFeed chinaFuturesTradeDataFeed;
    private UnifiedTraderDataFeed unifiedTraderDataFeed;

    private List<String> accountTypeList, tradeTypeList;
    /**
     * Brokers for the current account kind, reloaded from TradeIpDao whenever the kind changes;
     * the broker spinner is filled from it through WordUtils.addTradeTypeList and its selected
     * position is used directly as an index into this list.
     */
    private List<TradeIpBean> tradeIpBeanList;
    /**
     * Saved accounts for the current broker and kind; tradeAccountBean is the one shown, either
     * the first of the list or the one picked in the account popup, and null when none is stored.
     */
    private List<TradeAccountBean> tradeAccountBeanList;
    private TradeAccountBean tradeAccountBean;
    private boolean isShowPw;
    /**
     * index is the current account kind used by every branch in this class; it follows the
     * account-type spinner but is not its position when loginType is 0, where position 1 maps to
     * 2. ipIndex is the selected broker position, first read from SharedPreferences.
     */
    private int ipIndex, index = 0;
    /**
     * Broker used for login; while it is null the fingerprint row does nothing and login returns
     * early, with a toast only for index 3.
     */
    private TradeIpBean tradeIpBean;
    /**
     * Countdown started by TimeOut for each login attempt; cancelled by MyHandler, by the
     * end-of-session tags in update, and in onDestroy.
     */
    private LoginOutCountdownUtil loginOutCountdownUtil;
    /**
     * Account kind handed to ZhiWenPresenter, DoubleVerificationDialog and LoginOutCountdownUtil;
     * each is created with the value current at that moment, so it must be set before initZhiWen
     * and TimeOut run.
     */
    private MarketTpye.GeneralType generalType;
    /**
     * Created on first use with the width of the username row, then reused with a fresh list each
     * time.
     */
    private SelTradeAccountPop accountPop;
    /**
     * Obtained in the account-type listener for the current generalType; MyHandler shows it for
     * tag 229 or 329 and dismisses it on a failed login.
     */
    private DoubleVerificationDialog verificationDialog;
    /**
     * Recreated by each initZhiWen call, so it always carries the latest generalType.
     */
    private ZhiWenPresenter zhiWenPresenter;
    /**
     * Starts true; initIPData sets it false when Global.pingBastTradeIPBrokerId is still null, so
     * the next SelectBastNetTradeIP event shows its broker id once and then sets it back.
     */
    private boolean isPingFinished = true;
    private Button btnLogin;
    private AppCompatTextView atvUsername, atvTradetype, atvPassword, atvAccounttype;
    private TextView tvAccountType, tvSimulationAccount, tvRememberAccount, tvZhiwenLogin, tvTip;
    private LinearLayout llTradeTypeRoot, llUsername, llPassword, llLoginpager, llLoginview,
            llRememberPw, llZhiwenLogin;
    private RelativeLayout rlTradeType;
    private Spinner spAccountType, spTradeType;
    private ImageView ivTradetype, ivShowAccount, ivAccountType;
    private ImageView ivShowPw;
    private CheckBox cbRemember, cbRememberAccount;
    private EditText etUsername, etPassword, etZhiwenPassword;
    /**
     * Second references to clickable views, looked up by the same ids in bindView and used only to
     * forward clicks to onViewClicked.
     */
    private View mIvAccounttype, mIvTradetype, mTvAccounttype, mIvShowAccount, mIvShowPw, mBtnLogin,
            mLlRememberAccount, mLlRememberPw, mTvSimulationAccount;

    /**
     * Returns the current account kind, not the spinner position.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Overwrites the account kind without reloading brokers or accounts, so the lists stay those
     * of the previous kind until the spinner changes.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Sets no arguments; the caller must supply a Bundle with "loginType" and optionally "from"
     * before the view is created, because initView reads getArguments() without a null check.
     */
    public static TraderLoginMoniFragment newInstance() {
        return new TraderLoginMoniFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        bindView(v);
        initView();
        initIPData();

        setViewsColor();
        viewListener();

        return v;
    }

    private void initView() {

        accountTypeList = new ArrayList<>();
        tradeTypeList = new ArrayList<>();
        // MyHandler is built here on the main thread, so update() can hand feed results to it from
        // whatever thread notifies.
        baseHandler = new MyHandler(this);

        traderDataFeed = TraderDataFeedFactory.getInstances(getActivity());
        stockTraderDataFeed = StockTraderDataFeedFactory.getInstances(getActivity());
        chinaFuturesTradeDataFeed = ChinaFuturesTradeDataFeedFactory.getInstances(getActivity());
        unifiedTraderDataFeed = UnifiedTraderDataFeedFactory.getInstances(getActivity());

        Bundle bundle = getArguments();

        // Bundle.getInt yields 0 when "loginType" is missing, which takes the loginType 0 path in
        // init.
        loginType = bundle.getInt("loginType");
        from = bundle.getString("from");
        // init must run before initZhiWen, which reads the generalType that init sets.
        init(loginType);
        initZhiWen();
    }

    /**
     * Falls back to the first entry when selectIndex is past the end; for example with loginType 0
     * the list holds only futures and stock, so select(3) picks futures. The change reaches the
     * account-type listener, which reloads the brokers.
     */
    public void select(int selectIndex) {
        if (accountTypeAdapter.getCount() > selectIndex) {
            spAccountType.setSelection(selectIndex);
        } else {
            spAccountType.setSelection(0);
        }
    }

    /**
     * The argument is loginType, not the field index. For non-zero loginType the list is omnibus,
     * futures, stock, cfutures, so positions 0 to 3 equal index 0 to 3; loginType 0 drops the
     * first and last entries, leaving futures at position 0 and stock at position 1.
     */
    private void init(int index) {

        if (index != 0) {
            accountTypeList.add(getString(R.string.tab1fragment_omnibusaccount));
        }
        accountTypeList.add(getString(R.string.tab1fragment_futures));
        accountTypeList.add(getString(R.string.tab1fragment_stock));
        if (index != 0) {
            accountTypeList.add(getString(R.string.tab1fragment_cfutures));
        }

        // loginType 0 starts as the unified kind with the spinner enabled; index keeps its current
        // value (0 on a fresh fragment), so position 0, futures, is selected and the listener
        // switches to futures(1) when it fires.
        if (index == 0) {
            //模拟盘全品种设置
            ivAccountType.setVisibility(View.VISIBLE);
            if (AccessConfig.cancelGateway) {
                llTradeTypeRoot.setVisibility(View.GONE);
            } else {
                llTradeTypeRoot.setVisibility(View.VISIBLE);
            }
            rlTradeType.setVisibility(View.VISIBLE);
            tvAccountType.setVisibility(View.GONE);

            generalType = MarketTpye.GeneralType.UNIFIED;

            tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanListMoni("23");
            spAccountType.setEnabled(true);

            // With a single stock entry, position 0 reaches futures(1) in the listener, which sees
            // "twoStock" again and switches to the stock brokers and index 2.
            if ("twoStock".equals(from)) {
                //双向委托，仅支持股票
                ivAccountType.setVisibility(View.GONE);
                rlTradeType.setVisibility(View.VISIBLE);
                tvAccountType.setVisibility(View.GONE);
                spAccountType.setEnabled(false);

                accountTypeList.clear();
                accountTypeList.add(getString(R.string.tab1fragment_stock));
            }

            tradeTypeList.clear();
            for (int i = 0; i < tradeIpBeanList.size(); i++) {
                WordUtils.addTradeTypeList(getContext(), tradeTypeList, tradeIpBeanList.get(i).getBrokerName());
            }
            // Theme value 0 picks the light spinner layouts, any other value the dark ones; the
            // same choice is repeated for every adapter built in this class.
            if (Global.gThemeSelectValue == 0) {
                tradeTypeAdapter = new ArrayAdapter<>(getActivity(), R.layout.sp_cloudorder_add_new, tradeTypeList.toArray(new String[0]));
                tradeTypeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_new);
            } else {
                tradeTypeAdapter = new ArrayAdapter<>(getActivity(), R.layout.sp_cloudorder_add_black_new, tradeTypeList.toArray(new String[0]));
                tradeTypeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_black_new);
            }
            spTradeType.setAdapter(tradeTypeAdapter);
        } else if (index == 1 || index == 2) {
            ivAccountType.setVisibility(View.GONE);
            if (AccessConfig.cancelGateway) {
                llTradeTypeRoot.setVisibility(View.GONE);
            } else {
                llTradeTypeRoot.setVisibility(View.VISIBLE);
            }
            rlTradeType.setVisibility(View.VISIBLE);
            tvAccountType.setVisibility(View.GONE);
            spAccountType.setEnabled(false);
            if (index == 1) {
                //期货
                generalType = MarketTpye.GeneralType.FUTURE;

                tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanListMoni("21");
                ipIndex = (int) SharePrefUtil.get(getActivity(), "ipIndex", 0);
                this.index = 1;
            } else {
                //股票
                generalType = MarketTpye.GeneralType.STOCK;

                tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanListMoni("22");
                ipIndex = (int) SharePrefUtil.get(getActivity(), "stockIpIndex", 0);
                this.index = 2;
            }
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
        } else if (index == 3) {
            ivAccountType.setVisibility(View.GONE);
            if (AccessConfig.cancelGateway) {
                llTradeTypeRoot.setVisibility(View.VISIBLE);
            }
            rlTradeType.setVisibility(View.GONE);
            tvAccountType.setVisibility(View.VISIBLE);

            generalType = MarketTpye.GeneralType.CFUTURE;

            tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanListMoni("01");
            spAccountType.setEnabled(false);
            tradeTypeList.clear();
            this.index = 3;
        } else if (index == 4) {
            //全品种设置
            ivAccountType.setVisibility(View.GONE);
            if (AccessConfig.cancelGateway) {
                llTradeTypeRoot.setVisibility(View.GONE);
            } else {
                llTradeTypeRoot.setVisibility(View.VISIBLE);
            }
            rlTradeType.setVisibility(View.VISIBLE);
            tvAccountType.setVisibility(View.GONE);

            generalType = MarketTpye.GeneralType.UNIFIED;

            tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanListMoni("23");
            ipIndex = (int) SharePrefUtil.get(getActivity(), "unifiedIpIndex", 0);
            spAccountType.setEnabled(false);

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
            this.index = 0;
        }
        // The account-type adapter is rebuilt from accountTypeList after whichever branch ran, and
        // setSelection uses index, so each branch must leave index pointing inside that list.
        if (Global.gThemeSelectValue == 0) {
            accountTypeAdapter = new ArrayAdapter<>(getActivity(), R.layout.sp_cloudorder_add_new, accountTypeList.toArray(new String[0]));
            accountTypeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_new);
        } else {
            accountTypeAdapter = new ArrayAdapter<>(getActivity(), R.layout.sp_cloudorder_add_black_new, accountTypeList.toArray(new String[0]));
            accountTypeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_black_new);
        }
        spAccountType.setAdapter(accountTypeAdapter);
        spAccountType.setSelection(this.index);
    }

    /**
     * Runs again on every account-type change. A new presenter is created and initialised for the
     * current generalType each time; fingerprint mode is entered only when all three ZhiWenUtils
     * checks pass, otherwise the screen keeps whatever mode it is already in.
     */
    private void initZhiWen() {
        if (!ZhiWenUtils.isCanZhiWen() ) {
            //如果不支持指纹，那么隐藏
            hideLoginSwitchButton();

        }
        zhiWenPresenter = new ZhiWenPresenter(getContext(), this, new SharePrefModel(), generalType);
        zhiWenPresenter.init();


        if (!ZhiWenUtils.isCanZhiWen() || !ZhiWenUtils.isSetZhiWen() || !ZhiWenUtils.getZhiWenSwitchStatus()) {
            //如果不支持指纹，或者未设置指纹，或者处于关闭指纹状态，那么不显示指纹登录
            return ;
        }

        if (zhiWenPresenter != null) {
            //显示指纹登录
            showZhiWenLogin();
        }

    }
    /**
     * Picks the broker and fills the fields with isFirst true, so the last-login record may
     * override the username. For index 0 to 2 the remembered ipIndex is used only if it is inside
     * the list; for example ipIndex 3 with a three-broker list leaves every field as it was.
     */
    private void initIPData() {

        if (index == 0 || index == 1 || index == 2) {
            if (tradeIpBeanList != null && tradeIpBeanList.size() > ipIndex) {
                tradeIpBean = tradeIpBeanList.get(ipIndex);
                spTradeType.setSelection(ipIndex);
                getTradeAccountBean(tradeIpBean);
                setIpAndAccountData( true);
                // No best-broker result yet, so the next SelectBastNetTradeIP event is allowed to
                // show its toast.
                if (Global.pingBastTradeIPBrokerId == null) {
                    isPingFinished = false;
                }
            }
        } else {
            // Index 3 reads the "brokerName,brokerId" value written by afterLoginSuccess and
            // splits it at the first comma, so "A,B-1" gives name "A" and id "B-1". The stored
            // value must contain a comma; when the preference returns null the fields stay
            // unchanged.
            String cfuture_login_ip = SharePrefUtil.get(GlobalBaseApp.getInstance(), "cfuture_login_ip");
            LogUtils.i("initIPData...cf...", cfuture_login_ip);
            if (cfuture_login_ip != null) {
                tradeIpBean = AccessDbManager.create(TradeIpDao.class).getTradeIpBean(cfuture_login_ip.substring(0, cfuture_login_ip.indexOf(",")), cfuture_login_ip.substring(cfuture_login_ip.indexOf(",") + 1));
                getTradeAccountBean(tradeIpBean);
                setIpAndAccountData( true);
            }
        }
    }

    private void viewListener() {
        // Translates a spinner position into an account kind. With non-zero loginType positions
        // equal index; with loginType 0 the list is futures, stock, so position 0 runs futures(1)
        // and position 1 runs stock(2).
        spAccountType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        if (loginType != 0) {
                            if (AccessConfig.cancelGateway) {
                                llTradeTypeRoot.setVisibility(View.GONE);
                            } else {
                                llTradeTypeRoot.setVisibility(View.VISIBLE);
                            }
                            rlTradeType.setVisibility(View.VISIBLE);
                            tvAccountType.setVisibility(View.GONE);

                            // Unified brokers; unlike init, no remembered broker position is read
                            // here, so ipIndex keeps its previous value and initIPData uses it
                            // only if it is still in range.
                            generalType = MarketTpye.GeneralType.UNIFIED;

                            tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanListMoni("23");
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
                        } else {
                            futures(1);
                        }
                        break;
                    case 1:
                        if (loginType != 0) {
                            //期货
                            futures(position);
                        } else {
                            //模拟盘全品种时此位置为股票
                            stock(2);
                        }
                        break;
                    case 2:
                        stock(position);
                        break;
                    case 3:
                        if (AccessConfig.cancelGateway) {
                            llTradeTypeRoot.setVisibility(View.VISIBLE);
                        }
                        rlTradeType.setVisibility(View.GONE);
                        tvAccountType.setVisibility(View.VISIBLE);

                        // The username is cleared because the broker has to be picked again
                        // through tvAccountType; initIPData then restores it from the saved
                        // cfuture broker if one was stored.
                        etUsername.setText(null);

                        generalType = MarketTpye.GeneralType.CFUTURE;

                        tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanListMoni("01");
                        tradeTypeList.clear();
                        index = position;
                        break;
                }
                // These run after every case so the dialog, the presenter and the filled fields
                // follow the generalType and index just set; initIPData comes last so the form
                // ends up filled for the new broker list.
                verificationDialog = DoubleVerificationDialog.getInstances(getContext(), generalType);
                initZhiWen();
                initIPData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Choosing a broker replaces tradeIpBean and ipIndex and refills username and password
        // from that broker's saved accounts; isFirst is false, so the last-login record is not
        // reapplied. An empty list, as with index 3, is ignored.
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

        // Does nothing until a broker is selected, since its broker name is passed along with the
        // username.
        llZhiwenLogin.setOnClickListener(v -> {
            // The username check happens later in zhiWenVerifySuccess, once the fingerprint has
            // been verified.
            if (tradeIpBean == null) {
                return;
            }
            zhiWenPresenter.startVerify(tradeIpBean.getBrokerName(), etUsername.getText().toString(),cbRememberAccount.isChecked());
        });
    }

    /**
     * Switches to the stock kind with stock brokers, the remembered position from
     * "moniStockIpIndex" and a fresh adapter; index becomes the passed value, which is 2 from both
     * callers.
     */
    private void stock(int position) {
        if (AccessConfig.cancelGateway) {
            llTradeTypeRoot.setVisibility(View.GONE);
        } else {
            llTradeTypeRoot.setVisibility(View.VISIBLE);
        }
        rlTradeType.setVisibility(View.VISIBLE);
        tvAccountType.setVisibility(View.GONE);

        generalType = MarketTpye.GeneralType.STOCK;

        tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanListMoni("22");
        ipIndex = (int) SharePrefUtil.get(getActivity(), "moniStockIpIndex", 0);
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
    }

    /**
     * Switches to the futures kind with the position from "moniIpIndex"; index becomes the passed
     * value, 1 from both callers.
     */
    private void futures(int position) {
        if (AccessConfig.cancelGateway) {
            llTradeTypeRoot.setVisibility(View.GONE);
        } else {
            llTradeTypeRoot.setVisibility(View.VISIBLE);
        }
        rlTradeType.setVisibility(View.VISIBLE);
        tvAccountType.setVisibility(View.GONE);

        generalType = MarketTpye.GeneralType.FUTURE;

        tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanListMoni("21");
        ipIndex = (int) SharePrefUtil.get(getActivity(), "moniIpIndex", 0);
        this.index = position;

        // In "twoStock" mode the only spinner entry is stock but sits at position 0, which the
        // listener routes here, so the kind is changed to stock with index 2.
        if ("twoStock".equals(from)) {
            generalType = MarketTpye.GeneralType.STOCK;

            tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanListMoni("22");
            ipIndex = (int) SharePrefUtil.get(getActivity(), "moniStockIpIndex", 0);

            this.index = 2;
        }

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
    }

    /**
     * Loads the saved accounts of the given broker for the current index, using the same type code
     * afterLoginSuccess saves under (0 "11", 1 "00", 2 "10", 3 "01"), and makes the first one
     * current. A null broker leaves the list and tradeAccountBean untouched; an empty result sets
     * tradeAccountBean to null.
     */
    private void getTradeAccountBean(TradeIpBean bean) {
        if (bean == null) {
            return;
        }

        if (tradeAccountBeanList != null && tradeAccountBeanList.size() != 0) {
            tradeAccountBeanList.clear();
        }
        if (index == 0) {
            tradeAccountBeanList = AccessDbManager.create(TradeAccountDao.class)
                    .getAccountListByType("11", bean.getBrokerId(), true);
        } else if (index == 1) {
            tradeAccountBeanList = AccessDbManager.create(TradeAccountDao.class)
                    .getAccountListByType("00", bean.getBrokerId(), true);
        } else if (index == 2) {
            tradeAccountBeanList = AccessDbManager.create(TradeAccountDao.class)
                    .getAccountListByType("10", bean.getBrokerId(), true);
        } else if (index == 3) {
            tradeAccountBeanList = AccessDbManager.create(TradeAccountDao.class)
                    .getAccountListByType("01", bean.getBrokerId(), true);
        }

        if (tradeAccountBeanList != null && tradeAccountBeanList.size() > 0) {
            tradeAccountBean = tradeAccountBeanList.get(0);
        } else {
            tradeAccountBean = null;
        }
    }

    /**
     * Fills the form from tradeAccountBean: username and the remember-account box always, the
     * password only when the fingerprint switch is off and the account was saved with its
     * password. Stored passwords are Des3Encrypt encoded and decoded here; with no account every
     * field and box is cleared.
     */
    private void setIpAndAccountData(boolean isFirst) {
        if (index == 3) {
            if (tradeIpBean != null) {
                tvAccountType.setText(tradeIpBean.getBrokerName());
            }
        }
        String pw = "";
        if (tradeAccountBean != null) {
            cbRememberAccount.setChecked(true);
            String account = tradeAccountBean.getAccountName();//点击账号后文字的显示
            pw = tradeAccountBean.getPassword();

            if (!CommonUtils.isEmpty(pw)) {
                try {
                    pw = Des3Encrypt.decode(pw);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            etUsername.setText(account);
            etUsername.setSelection(account.length());
            // With the fingerprint switch on no password is filled in, even for accounts saved
            // with one, and cbRemember keeps its previous state.
            if(ZhiWenUtils.getZhiWenSwitchStatus()){
                etPassword.setText(null);


            }else{
                if (tradeAccountBean.isRememberPw()) {
                    etPassword.setText(pw);
                    etPassword.setSelection(pw.length());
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
        // Only the first fill after a kind change looks at the last login, and only for index 1
        // and 2; every other index returns here.
        if (isFirst) {
            String lastLogin = null;
            if (index == 1) {
                lastLogin = SharePrefUtil.get(getActivity(), "trade_login_info_moni_future_last_time");
            } else if (index == 2) {
                lastLogin = SharePrefUtil.get(getActivity(), "trade_login_info_moni_stock_last_time");
            } else {
                return;
            }
            // Gson gives null for a null record, which the check below handles.
            ZhiWenUtils.LoginInfo info = new Gson().fromJson(lastLogin, new TypeToken<ZhiWenUtils.LoginInfo>() {
            }.getType());
            // The record counts only when saved with the tag "login_type_emulate_offer", which
            // afterLoginSuccess writes. Its username replaces the one from the account list, and
            // remember-account is ticked only if that name, trimmed, equals a trimmed saved name;
            // for example " abc " matches a stored "abc".
            if (info != null && TextUtils.equals("login_type_emulate_offer", info.getLoginType())) {
                String lastUserName = info.getUserName();
                etUsername.setText(lastUserName);
                cbRememberAccount.setChecked(false);
                   for (TradeAccountBean bean : tradeAccountBeanList) {

                    if (TextUtils.equals(lastUserName.trim(), bean.getAccountName().trim())) {
                        cbRememberAccount.setChecked(true);
                    }


                }


            }
        }
    }


    /**
     * Single click handler for the views wired in bindView, switching on the view id.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            // The account-type and broker arrows do nothing here; the spinners handle those
            // choices.
            case R.id.iv_accounttype:
                break;
            case R.id.iv_tradetype:
                break;
            // Shown only for index 3; the broker picked there comes back through onActivityResult
            // under REQUESTCODE_ONE.
            case R.id.tv_accounttype:
                //打开选择经纪公司页面
                startActivityForResult(new Intent(getActivity(), CfSelCompanyActivity.class), REQUESTCODE_ONE);
                break;
            // Reloads the accounts first so the popup includes entries saved since the screen
            // opened; nothing is shown when the broker has none.
            case R.id.iv_show_account:
                getTradeAccountBean(tradeIpBean);//从数据库获取账号列表
                if (tradeAccountBeanList == null || tradeAccountBeanList.size() == 0) {
                    return;
                }
                if (accountPop == null) {
                    accountPop = new SelTradeAccountPop(getActivity(), tradeAccountBeanList, this, llUsername.getWidth());
                } else {
                    accountPop.setList(tradeAccountBeanList);
                }
                accountPop.showAsDropDown(llUsername);
                break;
            // isShowPw holds the current state; the input type and the eye icon are switched
            // together so they never disagree.
            case R.id.iv_show_pw:
                if (isShowPw) {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ivShowPw.setImageResource(R.mipmap.icon_close_eye);
                    isShowPw = false;
                } else {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    ivShowPw.setImageResource(R.mipmap.icon_open_eye);
                    isShowPw = true;
                }
                break;
            case R.id.btn_login:
                // Uses the current kind held in index, not the spinner position.
                afterClickLogin(index);
                break;
            // The whole row toggles the checkbox, so tapping its label works as well.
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
            case R.id.tv_simulation_account:
                ActivityUtils.navigateTo(new Intent(getActivity(), OpenAccountActivity.class));
                break;
            default:
                break;
        }
    }


    /**
     * Runs a login for the given kind in a fixed order: feed and broker present, network
     * available, not already logged in, broker address copied into Global, credentials read and
     * validated, observer registered, credentials stored, countdown started, feed restarted. Any
     * failed check returns before anything is started or registered.
     */
    private void afterClickLogin(int index) {

        if (index == 0) {
            //全品种
            if (null == unifiedTraderDataFeed) {
                return;
            }
            if (null == tradeIpBean) {
                return;
            }
        } else if (index == 1) {
            if (null == traderDataFeed) {
                return;
            }
            if (null == tradeIpBean) {
                return;
            }
        } else if (index == 2) {
            //股票
            if (null == stockTraderDataFeed) {
                return;
            }
            if (null == tradeIpBean) {
                return;
            }
        } else if (index == 3) {
            if (null == chinaFuturesTradeDataFeed) {
                return;
            }
            if (null == tradeIpBean) {
                ToastUtil.showShort(getString(R.string.tab2fragment_toast_logincheck2));
                return;
            }
        }

        if (!ConnectionUtils.isNetworkAvailable(getActivity())) {
            ToastUtil.showShort(getString(R.string.app_netfail));
            return;
        }

        if (index == 0) {
            // Already logged in: nothing to do and no toast shown.
            if (Global.isUnifiedLogin) {
                // 已经登录成功
                return;
            }
            Global.gUnifiedTraderIp = tradeIpBean.getTradeIp();
            Global.gUnifiedTraderPort = tradeIpBean.getTradePort();
        } else if (index == 1) {
            if (Global.isLogin) {
                // 已经登录成功
                return;
            }

            Global.gTraderIp = tradeIpBean.getTradeIp();
            Global.gTraderPort = tradeIpBean.getTradePort();
        } else if (index == 2) {
            if (Global.isStockLogin) {
                // 已经登录成功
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

            // Broker ids may carry a suffix after a dash, and only the part before the first dash
            // is looked up, so "B-2" becomes "B". Both dictionary rows are required: one supplies
            // broker id, app id and auth code, the other the trade address.
            String brokerID = tradeIpBean.getBrokerId();
            if (brokerID.contains("-")) {
                brokerID = brokerID.substring(0, brokerID.indexOf("-"));
            }
            SysDictBean brokerBean2 = AccessDbManager.create(SysDictDao.class).getCFLoginMsg(brokerID);
            SysDictBean brokerBean3 = AccessDbManager.create(SysDictDao.class).getCFTradeIp(brokerID);
            if (null != brokerBean2 && null != brokerBean3) {
                Global.cfTradeIp = brokerBean3.getDescription();
                Global.cfBorkerId = brokerBean2.getValue();
                Global.cfAppId = brokerBean2.getLabel();//App Id
                Global.cfAuthCode = brokerBean2.getDescription();//认证码
            } else {
                ToastUtil.showShort(getString(R.string.tab2fragment_toast_logincheck3));
                return;
            }
        }

        String name = etUsername.getText().toString().trim();
        String pw;
        // In fingerprint mode the password is the one continueLogin put into the hidden field.
        if(showPasswordLogin){
            pw = etPassword.getText().toString().trim();
        }else{
            pw = etZhiwenPassword.getText().toString().trim();
        }


        // For index 3 the broker name shown in tvAccountType must be present.
        if (index == 3 && CommonUtils.isEmpty(tvAccountType.getText().toString())) {
            ToastUtil.showShort(getString(R.string.tab2fragment_toast_logincheck2));
            return;
        }

        if (CommonUtils.isEmpty(name) || CommonUtils.isEmpty(pw)) {
            ToastUtil.showShort(getString(R.string.tab2fragment_toast_logincheck));
            return;
        }

        // The password format is checked with RegexUtils before any connection is made.
        if (!RegexUtils.checkPassWord(pw)) {
            //密码不正确
            ToastUtil.showShort(getString(R.string.errorcode_50008));
            return;
        }

        // The observer is added before the feed is restarted so that the login result reaches
        // update().
        if (index == 0) {
            unifiedTraderDataFeed.addObserver(this);
            unifiedTraderDataFeed.getUnifiedFloatingProfit().addObserver(this);
            Global.unifiedUserAccount = name;
            Global.unifiedUserPassWd = pw;
            Global.isUnifiedNeedTradeTip = true;
        } else if (index == 1) {
            traderDataFeed.addObserver(this);
            traderDataFeed.getFloatingProfit().addObserver(this);
            Global.userAccount = name;
            Global.userPassWd = pw;

            // With the gateway cancelled the account is always marked simulated; otherwise only
            // broker ids ending in "MONI" are.
            if (AccessConfig.cancelGateway) {
                Global.isMoniAccount = true;
            } else {
                Global.isMoniAccount = tradeIpBean.getBrokerId().endsWith("MONI");
            }
            Global.isNeedTradeTip = true;
        } else if (index == 2) {
            stockTraderDataFeed.addObserver(this);
            stockTraderDataFeed.getFloatingProfit().addObserver(this);
            Global.stockUserAccount = name;
            Global.stockUserPassWd = pw;

            if (AccessConfig.cancelGateway) {
                Global.isMoniAccount_stock = true;
                Global.isShipanAccount_stock = false;
            } else {
                Global.isMoniAccount_stock = tradeIpBean.getBrokerId().endsWith("MONI");
            }
            Global.isStockNeedTradeTip = true;
        } else if (index == 3) {
            chinaFuturesTradeDataFeed.addObserver(this);
            chinaFuturesTradeDataFeed.getFloatingProfit().addObserver(this);
            Global.cfUserAccount = name;
            Global.cfUserPassWd = pw;

            Global.isCFNeedTradeTip = true;
        }

        // 启动登录倒计时并重新连接交易服务
        TimeOut();
        // Each feed is stopped before it is started so the new connection uses the address and
        // credentials just stored; the first three kinds call start(true), the cfuture feed
        // start(). The serial-order maps of the affected kinds are emptied, and a unified login
        // clears both the futures and stock maps.
        if (index == 0) {
            unifiedTraderDataFeed.stop();
            unifiedTraderDataFeed.start(true);

            Global.gFutureSerialOrderMap.clear();
            Global.gStockSerialOrderMap.clear();

        } else if (index == 1) {
            traderDataFeed.stop();
            traderDataFeed.start(true);

            Global.gFutureSerialOrderMap.clear();
        } else if (index == 2) {
            stockTraderDataFeed.stop();
            stockTraderDataFeed.start(true);

            Global.gStockSerialOrderMap.clear();
        } else if (index == 3) {
            chinaFuturesTradeDataFeed.stop();
            chinaFuturesTradeDataFeed.start();

            Global.gCFutureSerialOrderMap.clear();
        }
    }


    @Override
    public void onResume() {
        // Re-registers only when the feed of the current kind is already logged in and then posts
        // the login state; otherwise it returns without posting. Pairs with onPause, which removes
        // the fragment from every feed.
        super.onResume();
        if (index == 0) {
            if (unifiedTraderDataFeed != null && Global.isUnifiedLogin) {
                unifiedTraderDataFeed.addObserver(this);
                unifiedTraderDataFeed.getUnifiedFloatingProfit().addObserver(this);
            } else {
                return;
            }
        } else if (index == 1) {
            if (traderDataFeed != null && Global.isLogin) {
                traderDataFeed.addObserver(this);
                traderDataFeed.getFloatingProfit().addObserver(this);
            } else {
                return;
            }
        } else if (index == 2) {
            if (stockTraderDataFeed != null && Global.isStockLogin) {
                stockTraderDataFeed.addObserver(this);
                stockTraderDataFeed.getFloatingProfit().addObserver(this);
            } else {
                return;
            }
        } else if (index == 3) {
            if (chinaFuturesTradeDataFeed != null && Global.isChinaFuturesLogin) {
                chinaFuturesTradeDataFeed.addObserver(this);
                chinaFuturesTradeDataFeed.getFloatingProfit().addObserver(this);
            } else {
                return;
            }
        }

        setLoginEventBus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    // 启动登录倒计时
    public void TimeOut() {
        // Cancelling first keeps only one countdown running; the new one takes the current
        // generalType, which must already be the kind being logged in.
        if (loginOutCountdownUtil != null) {
            loginOutCountdownUtil.cancel();
        }
        loginOutCountdownUtil = new LoginOutCountdownUtil(getContext(), generalType);
        loginOutCountdownUtil.start();
    }

    /**
     * Shows the tip that switches between password and fingerprint login, with text chosen by the
     * current mode. The listener reads showPasswordLogin at click time, so one binding flips the
     * mode in both directions.
     */
    @Override
    public void showLoginSwitchButton() {
        LogUtils.d(TAG, "showLoginSwitchButton()");
        tvTip.setVisibility(View.VISIBLE);
        if(showPasswordLogin){
            tvTip.setText(getString(R.string.zhiwenlogin_alert12));
        }else{
            tvTip.setText(getString(R.string.zhiwenlogin_alert13));
        }
        tvTip.setOnClickListener(v -> {
            if(showPasswordLogin){
                showZhiWenLogin();
            }else{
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
     * Enters fingerprint mode: any typed password and the remember-password box are cleared, the
     * password and login rows give way to the fingerprint row, and showPasswordLogin turns false,
     * which makes afterClickLogin read the hidden password field.
     */
    @Override
    public void showZhiWenLogin() {
        LogUtils.d(TAG, "showZhiWenLogin()");
        tvTip.setText( getString(R.string.zhiwenlogin_alert13));
        etPassword.setText("");
        cbRemember.setChecked(false);
        //按钮
        btnLogin.setVisibility(View.GONE);
        //记住密码
        llRememberPw.setVisibility(View.GONE);
        //密码
        llPassword.setVisibility(View.GONE);
        //指纹按钮
        llZhiwenLogin.setVisibility(View.VISIBLE);
        showPasswordLogin = false;
    }
    /**
     * Returns to password mode and ends with showLoginSwitchButton so the tip becomes visible
     * again with its click rebound, since showGoToZhiWenSetting may have replaced that click.
     */
    @Override
    public void hideZhiWenLogin() {
        LogUtils.d(TAG, "hideZhiWenLogin()");
        tvTip.setText( getString(R.string.zhiwenlogin_alert12));
        //按钮
        btnLogin.setVisibility(View.VISIBLE);
        //密码
        llPassword.setVisibility(View.VISIBLE);
        //指纹按钮
        llZhiwenLogin.setVisibility(View.GONE);

        showPasswordLogin = true;

        showLoginSwitchButton();

    }
    /**
     * Falls back to password mode first, then replaces the tip text and click so it opens
     * SystemSetActivity with "clickType" "2"; these steps must stay after hideZhiWenLogin, which
     * would otherwise overwrite them.
     */
    @Override
    public void showGoToZhiWenSetting() {
        LogUtils.d(TAG, "showGoToZhiWenSetting()");
        hideZhiWenLogin();
        tvTip.setVisibility(View.VISIBLE);
        tvTip.setText( getString(R.string.zhiwenlogin_alert14));
        tvTip.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), SystemSetActivity.class);
            intent.putExtra("clickType", "2");
            startActivity(intent);
        });
    }

    /**
     * Asks for the password when a fingerprint login needs it, showing broker and username;
     * confirming hands the text to continueLogin before the dialog closes. tradeIpBean must be set
     * when this is called.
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
    public void zhiWenVerifyFail(String code) {
        // Shows the presenter's code or message as a short toast.
        ToastUtil.showShort(code);
    }

    /**
     * Lets the presenter continue after a successful fingerprint check only when a username is
     * present; an empty field gives a toast and false.
     */
    @Override
    public boolean zhiWenVerifySuccess() {

        if(etUsername.getText().toString().length()==0){
            ToastUtil.showShort(getString(R.string.zhiwenlogin_alert15));
            return false;
        }
        return true;
    }

    @Override
    public void continueLogin(String psd) {
        // The password goes into the hidden field, where afterClickLogin reads it in fingerprint
        // mode, then the login runs for the current kind.
        etZhiwenPassword.setText(psd);
        afterClickLogin(index);
    }

    /**
     * Receives notifications from the observed feeds and floating-profit observables and sorts
     * TraderTag values by mType: the tags marked as success become message 1, failures message 2,
     * 229 or 329 message 3, 530 message 4, 611 message 5, while 225, 325, 525 and 612 end the
     * screen at once. Other arguments and tags are ignored.
     */
    @Override
    public void update(Observable o, Object arg) {

        if (arg instanceof TraderTag) {
            TraderTag tag = (TraderTag) arg;
            if (tag.mType == 201
                    || tag.mType == 301
                    || tag.mType == 501
                    || tag.mType == 600) {
                //登录成功

                if (baseHandler != null) {
                    Message msg = baseHandler.obtainMessage();
                    msg.what = 1;
                    // Message 1 carries the feed's error text and afterLoginSuccess proceeds only
                    // when it is null; index 0 and 1 read the same field.
                    if (index == 0) {
                        msg.obj = tag.TRADER_TYPE_ERROR_MSG;
                    } else if (index == 1) {
                        msg.obj = tag.TRADER_TYPE_ERROR_MSG;
                    } else if (index == 2) {
                        msg.obj = tag.STOCK_TRADER_TYPE_ERROR_MSG;
                    } else if (index == 3) {
                        msg.obj = tag.CF_TRADER_TYPE_ERROR_MSG;
                    }
                    baseHandler.sendMessage(msg);
                }

            } else if (tag.mType == 202
                    || tag.mType == 302
                    || tag.mType == 502) {
                //登录失败

                Message msg = new Message();
                // The error text decides in MyHandler whether to reprompt for the password or show
                // the account hint dialog.
                msg.what = 2;
                if (index == 1) {
                    msg.obj = tag.TRADER_TYPE_ERROR_MSG;
                } else if (index == 2) {
                    msg.obj = tag.STOCK_TRADER_TYPE_ERROR_MSG;
                } else if (index == 3) {
                    msg.obj = tag.CF_TRADER_TYPE_ERROR_MSG;
                }
                if (baseHandler != null) {
                    baseHandler.sendMessage(msg);
                }

            } else if (tag.mType == 229
                    || tag.mType == 329) {

                baseHandler.sendEmptyMessage(3);

            } else if (tag.mType == 530) {
                if (baseHandler != null) {
                    baseHandler.sendEmptyMessage(4);
                }
            } else if (tag.mType == 225
                    || tag.mType == 325
                    || tag.mType == 525
                    || tag.mType == 612) {
                // Cancels the countdown and closes the activity with RESULT_OK directly, without
                // going through the handler.
                if (loginOutCountdownUtil != null) {
                    loginOutCountdownUtil.cancel();
                }
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();

            } else if (tag.mType == 611) {
                Message msg = new Message();
                // Used for tag 611 only; MyHandler then clears the password and stops the unified
                // feed.
                msg.what = 5;
                if (index == 0) {
                    msg.obj = tag.TRADER_TYPE_ERROR_MSG;
                }
                if (baseHandler != null) {
                    baseHandler.sendMessage(msg);
                }
            }
        }

    }


    /**
     * Holds the fragment weakly so queued messages do not keep a destroyed fragment alive; a
     * message arriving after the fragment is collected returns before any handling.
     */
    private static class MyHandler extends Handler {

        private WeakReference<TraderLoginMoniFragment> weakReference;

        MyHandler(TraderLoginMoniFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            if (weakReference.get() == null) return;

            TraderLoginMoniFragment fragment = weakReference.get();
            switch (msg.what) {
                case 1:
                    fragment.afterLoginSuccess(msg);
                    break;
                // Login failed: clear the password, stop the current feed and, for futures and
                // stock, stop observing it; loginStr picks the hint text for the account dialog,
                // and stays 0 for index 0 where no feed is stopped.
                case 2:
                    fragment.etPassword.setText("");
                    int loginStr = 0;
                    if (fragment.index == 1 && null != fragment.traderDataFeed) {
                        fragment.traderDataFeed.stop();
                        fragment.deleteObserverFuture();
                        loginStr = R.string.accounts_futures;
                    }
                    if (fragment.index == 2 && null != fragment.stockTraderDataFeed) {
                        fragment.stockTraderDataFeed.stop();
                        fragment.deleteObserverStock();
                        loginStr = R.string.accounts_stock;
                    }
                    if (fragment.index == 3 && null != fragment.chinaFuturesTradeDataFeed) {
                        fragment.chinaFuturesTradeDataFeed.stop();
                        loginStr = R.string.accounts_futures;
                    }

                    fragment.verificationDialog.dismiss();

                    String errorMsg = (String) msg.obj;
                    if (errorMsg != null && errorMsg.equals("登录密码错误") && !fragment.showPasswordLogin){
                           //指纹登录时密码错误则弹出密码输入框
                        fragment.showPasswordInput();
                    }else if(errorMsg != null && errorMsg.equals(ErrorCode.ERR_LOGIN_0001)){
                        // ErrorCode.ERR_LOGIN_0001 shows the errorcode_10001 hint with the
                        // account-kind text rendered as HTML.
                        ViewDialog.hintPass(fragment.getActivity(), fragment.getString(R.string.errorcode_10001), Html.fromHtml(fragment.getString(loginStr)));
                    }
                    break;
                case 3:
                    fragment.verificationDialog.show();
                    break;

                case 4:
                    // Joins the content of every settlement entry with no separator, so entries
                    // "A" and "B" show "AB"; an empty list shows orderpage_alert10 instead.
                    CfSettleInfoDialog dialog = new CfSettleInfoDialog(fragment.getActivity());
                    StringBuilder builder = new StringBuilder("");
                    if (fragment.chinaFuturesTradeDataFeed.getSettleInfoList().size() > 0) {
                        for (int i = 0; i < fragment.chinaFuturesTradeDataFeed.getSettleInfoList().size(); i++) {
                            builder.append(((SettleInfoBean.RequestDataBean) fragment.chinaFuturesTradeDataFeed.getSettleInfoList().get(i)).getContent());
                        }
                        dialog.getTextViewContent().setText(builder.toString());
                    } else {
                        dialog.getTextViewContent().setText(fragment.getString(R.string.orderpage_alert10));
                    }

                    dialog.show();
                    break;
                case 5:
                    // Unified failure from tag 611: the password is cleared and the unified feed
                    // stopped, while its observers stay registered until onPause.
                    fragment.etPassword.setText("");
                    if (fragment.index == 0 && null != fragment.unifiedTraderDataFeed) {
                        fragment.unifiedTraderDataFeed.stop();
                    }
                    break;
            }

            // Every handled message cancels the countdown, including the verification and
            // settlement-info ones. loginOutCountdownUtil is only created by TimeOut().
            if (fragment.loginOutCountdownUtil != null) {
                fragment.loginOutCountdownUtil.cancel();
            }
        }
    }

    /**
     * Looks up every view; the m-prefixed fields repeat some ids and exist only to attach
     * listeners that forward to onViewClicked.
     */
    private void bindView(View v) {
        llLoginpager = v.findViewById(R.id.ll_loginpager);
        llLoginview = v.findViewById(R.id.ll_loginview);
        atvAccounttype = v.findViewById(R.id.atv_accounttype);
        atvTradetype = v.findViewById(R.id.atv_tradetype);
        atvUsername = v.findViewById(R.id.atv_username);
        atvPassword = v.findViewById(R.id.atv_password);
        ivTradetype = v.findViewById(R.id.iv_tradetype);
        ivShowAccount = v.findViewById(R.id.iv_show_account);
        tvRememberAccount = v.findViewById(R.id.tv_remember_account);
        tvSimulationAccount = v.findViewById(R.id.tv_simulation_account);
        spAccountType = v.findViewById(R.id.sp_accounttype);
        ivAccountType = v.findViewById(R.id.iv_accounttype);
        llTradeTypeRoot = v.findViewById(R.id.ll_tradetype_root);
        rlTradeType = v.findViewById(R.id.rl_tradetype);
        spTradeType = v.findViewById(R.id.sp_tradetype);
        tvAccountType = v.findViewById(R.id.tv_accounttype);
        llUsername = v.findViewById(R.id.ll_username);
        etUsername = v.findViewById(R.id.et_username);
        llPassword = v.findViewById(R.id.ll_password);
        etPassword = v.findViewById(R.id.et_password);
        etZhiwenPassword = v.findViewById(R.id.et_zhiwen_password);
        ivShowPw = v.findViewById(R.id.iv_show_pw);
        btnLogin = v.findViewById(R.id.btn_login);
        cbRememberAccount = v.findViewById(R.id.cb_remember_account);
        llRememberPw = v.findViewById(R.id.ll_remember_pw);
        cbRemember = v.findViewById(R.id.cb_remember);
        llZhiwenLogin = v.findViewById(R.id.ll_zhiwen_login);
        tvZhiwenLogin = v.findViewById(R.id.tv_zhiwen_login);
        tvTip= v.findViewById(R.id.tv_tip);

        mIvAccounttype = v.findViewById(R.id.iv_accounttype);
        mIvTradetype = v.findViewById(R.id.iv_tradetype);
        mTvAccounttype = v.findViewById(R.id.tv_accounttype);
        mIvShowAccount = v.findViewById(R.id.iv_show_account);
        mIvShowPw = v.findViewById(R.id.iv_show_pw);
        mBtnLogin = v.findViewById(R.id.btn_login);
        mLlRememberAccount = v.findViewById(R.id.ll_remember_account);
        mLlRememberPw = v.findViewById(R.id.ll_remember_pw);
        mTvSimulationAccount = v.findViewById(R.id.tv_simulation_account);

        mIvAccounttype.setOnClickListener(view -> onViewClicked(view));
        mIvTradetype.setOnClickListener(view -> onViewClicked(view));
        mTvAccounttype.setOnClickListener(view -> onViewClicked(view));
        mIvShowAccount.setOnClickListener(view -> onViewClicked(view));
        mIvShowPw.setOnClickListener(view -> onViewClicked(view));
        mBtnLogin.setOnClickListener(view -> onViewClicked(view));
        mLlRememberAccount.setOnClickListener(view -> onViewClicked(view));
        mLlRememberPw.setOnClickListener(view -> onViewClicked(view));
        mTvSimulationAccount.setOnClickListener(view -> onViewClicked(view));
    }

    /**
     * Detaches from the futures feed and its floating-profit observable after a failed futures
     * login.
     */
    private void deleteObserverFuture() {
        if (traderDataFeed != null) {
            traderDataFeed.deleteObserver(this);
            traderDataFeed.getFloatingProfit().deleteObserver(this);
        }
    }

    /**
     * Detaches from the stock feed and its floating-profit observable after a failed stock login.
     */
    private void deleteObserverStock() {
        if (stockTraderDataFeed != null) {
            stockTraderDataFeed.deleteObserver(this);
            stockTraderDataFeed.getFloatingProfit().deleteObserver(this);
        }
    }

    /**
     * Acts only when the message carries no error text: records analytics, refreshes fingerprint
     * data, stores the password in Global, posts login events, saves the account under its type
     * code, then closes the activity. It relies on tradeIpBean being set, as afterClickLogin
     * checked.
     */
    private void afterLoginSuccess(Message msg) {
        if (msg.obj == null) {
            // The event name follows the broker name: "logins_live" when it starts with "实盘",
            // "logins_demo" otherwise, including when tradeIpBean is null.
            if (tradeIpBean != null && tradeIpBean.getBrokerName().startsWith("实盘")){
                FirebaseAnalyticsInstance.logEvent("logins_live");
            }else{
            FirebaseAnalyticsInstance.logEvent("logins_demo");
            }



            if (!showPasswordLogin) {
                //是指纹登录，需要重新保存本次登录信息，以刷新指纹登录的正确密码
                if(cbRememberAccount.isChecked()){
                    zhiWenPresenter.loginSuccess(tradeIpBean.getBrokerName(), etUsername.getText().toString(), etZhiwenPassword.getText().toString());
                }
            }

            // Records the last login on every success with the tag "login_type_emulate_offer" that
            // setIpAndAccountData looks for, together with the remember-account flag.
            zhiWenPresenter.saveLoginInfo(tradeIpBean.getBrokerName(), etUsername.getText().toString(), etZhiwenPassword.getText().toString(), "login_type_emulate_offer",cbRememberAccount.isChecked());

            // 登录成功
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
            // Type code for saving the account, matching what getTradeAccountBean reads; the
            // TradeLogin event uses different codes: 3 for index 0, 0 for 1, 1 for 2 and 2 for 3.
            String isMoniAccount = "11";
            if (index == 0) {
                isMoniAccount = "11";
                EventBusUtil.TradeLogin tradeLogin = new EventBusUtil.TradeLogin(3);
                EventBus.getDefault().post(tradeLogin);
            } else if (index == 1) {
                isMoniAccount = "00";
                // A futures login on a broker starting with "实盘" turns on Global.gCanShowBitcoin
                // once and persists it under "flag_show_bitcoin".
                if (tradeIpBean.getBrokerName().contains("实盘")) {
                    if (!Global.gCanShowBitcoin) {
                        Global.gCanShowBitcoin = true;
                        SharePrefUtil.put(GlobalBaseApp.getInstance(), "flag_show_bitcoin", true);
                    }
                }
                EventBusUtil.TradeLogin tradeLogin = new EventBusUtil.TradeLogin(0);
                EventBus.getDefault().post(tradeLogin);
            } else if (index == 2) {
                isMoniAccount = "10";
                EventBusUtil.TradeLogin tradeLogin = new EventBusUtil.TradeLogin(1);
                EventBus.getDefault().post(tradeLogin);
            } else if (index == 3) {
                isMoniAccount = "01";
                EventBusUtil.TradeLogin tradeLogin = new EventBusUtil.TradeLogin(2);
                EventBus.getDefault().post(tradeLogin);
            }

            // Both branches save the same way and differ only in the remember flag passed. For a
            // broker starting with "实盘" the account is saved under every such broker in the list,
            // so two matching brokers out of three give two saves; otherwise only under the
            // current broker.
            if (cbRememberAccount.isChecked()) {
                //实盘地址：把账号保存到列表中所有实盘地址下
                if (tradeIpBean != null && tradeIpBean.getBrokerName().startsWith("实盘")) {
                    if (tradeIpBeanList != null) {
                        for (int i = 0; i < tradeIpBeanList.size(); i++) {
                            TradeIpBean bean = tradeIpBeanList.get(i);
                            if (bean.getBrokerName().startsWith("实盘")) {
                                //记住账号密码
                                TradeLoginUtil.saveToTradeAccount(getActivity(), true, isMoniAccount, bean, AccessDbManager.create(TradeAccountDao.class),
                                        cbRemember, showPasswordLogin, etPassword.getText().toString().trim(),etZhiwenPassword.getText().toString().trim(),ipIndex);
                            }
                        }
                    }
                } else {
                    TradeLoginUtil.saveToTradeAccount(getActivity(), true, isMoniAccount, tradeIpBean, AccessDbManager.create(TradeAccountDao.class),
                            cbRemember, showPasswordLogin, etPassword.getText().toString().trim(),etZhiwenPassword.getText().toString().trim(),ipIndex);
                }
            } else {
                if (tradeIpBean != null && tradeIpBean.getBrokerName().startsWith("实盘")) {
                    if (tradeIpBeanList != null) {
                        for (int i = 0; i < tradeIpBeanList.size(); i++) {
                            TradeIpBean bean = tradeIpBeanList.get(i);
                            if (bean.getBrokerName().startsWith("实盘")) {
                                TradeLoginUtil.saveToTradeAccount(getActivity(), false, isMoniAccount, bean, AccessDbManager.create(TradeAccountDao.class),
                                        cbRemember, showPasswordLogin, etPassword.getText().toString().trim(),etZhiwenPassword.getText().toString().trim(),ipIndex);
                            }
                        }
                    }
                } else {
                    TradeLoginUtil.saveToTradeAccount(getActivity(), false, isMoniAccount, tradeIpBean, AccessDbManager.create(TradeAccountDao.class),
                            cbRemember, showPasswordLogin, etPassword.getText().toString().trim(),etZhiwenPassword.getText().toString().trim(),ipIndex);
                    if (index == 3) {//不记住账号，则保存ipBean在sharepreference中，登录时自动填写
                        // Written as name, comma, id, the format initIPData splits at the first
                        // comma.
                        if (tradeIpBean != null && tradeIpBean.getBrokerName() != null) {
                            SharePrefUtil.put(GlobalBaseApp.getInstance(), "cfuture_login_ip", tradeIpBean.getBrokerName() + "," + tradeIpBean.getBrokerId());
                        }
                    }
                }
            }

            // Passes the type code and broker to TradeLoginUtil.checkMarketIp before the logged-in
            // event is posted.
            TradeLoginUtil.checkMarketIp(isMoniAccount, tradeIpBean);

            // OutLoginEvent uses the same kind codes as the TradeLogin event above.
            int type = 0;
            if (index == 0) {
                type = 3;
            } else if (index == 1) {
                type = 0;
            } else if (index == 2) {
                type = 1;
            } else if (index == 3) {
                type = 2;
            }
            EventBusUtil.OutLoginEvent login = new EventBusUtil.OutLoginEvent(type, true);
            EventBus.getDefault().post(login);

            // Closing with RESULT_OK tells the calling screen the login succeeded.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    /**
     * Posts one CheckTradeLoginEvent copying all four Global login flags, so subscribers get the
     * state of every kind, not only the one just logged in.
     */
    public void setLoginEventBus() {
        CheckTradeLoginEvent loginEvent = new CheckTradeLoginEvent();
        if (Global.isUnifiedLogin) {
            loginEvent.setUnifiedLogin(true);
        } else {
            loginEvent.setUnifiedLogin(false);
        }
        if (Global.isLogin) {
            loginEvent.setFuturesLogin(true);
        } else {
            loginEvent.setFuturesLogin(false);
        }
        if (Global.isStockLogin) {
            loginEvent.setStockLogin(true);
        } else {
            loginEvent.setStockLogin(false);
        }
        if (Global.isChinaFuturesLogin) {
            loginEvent.setChinaFuturesLogin(true);
        } else {
            loginEvent.setChinaFuturesLogin(false);
        }
        EventBus.getDefault().post(loginEvent);
    }

    /**
     * Drops the references to the factory-supplied feeds without stopping them, and cancels the
     * countdown so it cannot fire after the fragment is gone.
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
     * Removes the fragment from all four feeds, not only the current one, because index may have
     * changed since the observer was added.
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

    /**
     * Shows the broker id of the best-ping result once, and only while initIPData has marked the
     * ping as pending.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusUtil.SelectBastNetTradeIP tradeIP) {
        if (!isPingFinished) {
            isPingFinished = true;
            ToastUtil.showLong(tradeIP.getBrokerId());
        }
    }

    /**
     * An account picked from the popup becomes current and fills the form; isFirst false keeps the
     * last-login record from overriding it.
     */
    @Override
    public void onAccountPopClicked(TradeAccountBean bean) {
        tradeAccountBean = bean;
        setIpAndAccountData(false);
    }

    /**
     * Only OK results are handled. The broker comes back as a Serializable under "tradeIpBean"
     * inside a Bundle extra of the same name; it becomes current and its saved accounts fill the
     * form, with its name shown in tvAccountType for index 3.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUESTCODE_ONE: {
                Bundle bundle = data.getBundleExtra("tradeIpBean");
                tradeIpBean = (TradeIpBean) bundle.getSerializable("tradeIpBean");
                LogUtils.i("onActivityResult...tradeIpBean:" + tradeIpBean);
                getTradeAccountBean(tradeIpBean);
                setIpAndAccountData(false);
            }
        }
    }

    private void setViewsColor() {

    }

    /**
     * 视图id
     */
    @Override
    protected int layoutId() {
        return R.layout.fragment_synthesize_trade_login_fragment;
    }

    /**
     * Changed only by showZhiWenLogin and hideZhiWenLogin; afterClickLogin, afterLoginSuccess and
     * MyHandler read it to pick the password field and decide whether to reprompt.
     */
    boolean showPasswordLogin = true;//以密码方式登录时为true，否则为指纹方式登录
}
