/*
 * Drives a trade login form for four account kinds held in index: 0 unified, 1 futures, 2 stock
 * and 3 China futures. The account-type spinner picks the kind and reloads that kind's broker list
 * from TradeIpDao. The broker spinner then picks one TradeIpBean, and getTradeAccountBean plus
 * setIpAndAccountData fill the username and password from saved accounts. On login,
 * afterClickLogin writes the server address and credentials into Global, registers this fragment
 * as Observer on the matching data feed and restarts that feed. Feed callbacks reach update, which
 * turns tag types into MyHandler messages: success saves the account and posts EventBus login
 * events, and failure stops the feed. A fingerprint path swaps the password field for a verify
 * button and hands the password in through continueLogin.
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
 * Implements Observer to receive data-feed updates, ZhiWenUtils.View so ZhiWenPresenter can toggle
 * the fingerprint form, and the account-popup listener for picking a saved account. The fragment
 * must be given a "loginType" int in its arguments and may also get a "from" string, because
 * initView reads both from getArguments while the view is created.
 */
public class MainTraderLoginMoniFragment extends BaseFragment implements Observer,
        ZhiWenUtils.View, SelTradeAccountPopAdapter.IAccountPopClickedListener {
    /**
     * Exposes the current account kind. The same value selects the feed, the TradeAccountDao type
     * code and the Global fields that afterClickLogin and afterLoginSuccess touch.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Changes only the field. The spinners and tradeIpBeanList are not reloaded, so a later
     * fillInAccountInfo or login uses the new kind against whatever broker list is already loaded.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Account kind: 0 unified, 1 futures, 2 stock, 3 China futures. With loginType 0 the account
     * spinner positions do not equal these values, so the selection listener maps each position to
     * a kind.
     */
    private int index = 0;
    private LinearLayout llLoginpager;
    private LinearLayout llLoginview;
    private AppCompatTextView atvAccounttype;
    private AppCompatTextView atvTradetype;
    private AppCompatTextView atvUsername;
    private AppCompatTextView atvPassword;
    private ImageView ivTradetype;
    private ImageView ivShowAccount;
    private TextView tvRememberAccount;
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

    /**
     * Second references to views that already have typed fields above. They are used only to
     * attach click listeners that forward to onViewClicked.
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

    /**
     * Request code for CfSelCompanyActivity. The result is matched against it in onActivityResult.
     */
    private static final int REQUESTCODE_ONE = 0;
    private SelTradeAccountPop accountPop;

    /**
     * True while the password field is shown. It is false in fingerprint mode, where
     * afterClickLogin reads the hidden etZhiwenPassword instead of etPassword, and MyHandler can
     * then open the password dialog after a password failure.
     */
    boolean showPasswordLogin = true;
    /**
     * Copied from the "loginType" argument. A value of 0 builds the two-entry account spinner
     * whose positions are remapped; any other value builds the four-entry list, where position
     * equals index.
     */
    private int loginType;
    private DoubleVerificationDialog verificationDialog;
    private ChinaFuturesTradeDataFeed chinaFuturesTradeDataFeed;
    private LoginOutCountdownUtil loginOutCountdownUtil;
    private UnifiedTraderDataFeed unifiedTraderDataFeed;
    private TraderDataFeed traderDataFeed;
    private StockTraderDataFeed stockTraderDataFeed;
    private ZhiWenPresenter zhiWenPresenter;
    private MarketTpye.GeneralType generalType;
    /**
     * Brokers for the current kind, in the same order as tradeTypeList. The broker listener uses a
     * spinner position directly as an index into this list.
     */
    private List<TradeIpBean> tradeIpBeanList;
    /**
     * Position of the chosen broker. Its starting value comes from a per-kind SharePrefUtil key
     * and becomes the broker spinner selection in initIPData, but only when it is smaller than the
     * list size.
     */
    private int ipIndex;
    private List<String> accountTypeList, tradeTypeList;
    private ArrayAdapter<String> accountTypeAdapter, tradeTypeAdapter;
    /**
     * Currently selected broker. Until one is chosen it can be null; afterClickLogin and the
     * fingerprint button both return early while it is null.
     */
    private TradeIpBean tradeIpBean;
    private List<TradeAccountBean> tradeAccountBeanList;
    /**
     * Saved account shown in the form: either the first match from getTradeAccountBean or the one
     * picked in the popup. When it is null, setIpAndAccountData blanks the username and password.
     */
    private TradeAccountBean tradeAccountBean;


    /**
     * The value "twoStock" restricts the account spinner to a single stock entry and makes
     * futures() redirect to the stock broker list.
     */
    private String from;
    private boolean isShowPw;//登录密码是否可见
    /**
     * initIPData sets this to false when Global.pingBastTradeIPBrokerId is still null. The next
     * SelectBastNetTradeIP event then shows a toast once and sets it back to true.
     */
    private boolean isPingFinished = true;

    /**
     * Callers must attach arguments carrying "loginType" before the view is created, since
     * initView reads them unconditionally.
     */
    public static MainTraderLoginMoniFragment newInstance() {
        return new MainTraderLoginMoniFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters. bindView must run first because init touches the spinners and text views,
        // and initIPData needs the broker list, ipIndex and index that init prepares. Listeners
        // are attached last, but the spinners can still report the selections made earlier through
        // them.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bindView(view);
        initView();
        initIPData();
        setViewsColor();
        viewListener();
        return view;
    }

    private void setViewsColor() {
    }

    /**
     * Fetches the four feed singletons from their factories and stores a new MyHandler in the
     * baseHandler field, which is not declared in this class. It then reads the arguments, builds
     * both spinners and sets up the fingerprint state for the resulting generalType.
     */
    private void initView() {
        accountTypeList = new ArrayList<>();
        tradeTypeList = new ArrayList<>();
        // The handler is created on the thread running onCreateView, so the messages that update
        // posts are handled on that thread.
        baseHandler = new MyHandler(this);
        traderDataFeed = TraderDataFeedFactory.getInstances(getActivity());
        stockTraderDataFeed = StockTraderDataFeedFactory
                .getInstances(getActivity());
        chinaFuturesTradeDataFeed = ChinaFuturesTradeDataFeedFactory.getInstances(getActivity());
        unifiedTraderDataFeed = UnifiedTraderDataFeedFactory.getInstances(getActivity());
        // getArguments must be non-null here. A missing "loginType" reads as 0 and a missing
        // "from" reads as null.
        Bundle bundle = getArguments();
        loginType = bundle.getInt("loginType");
        from = bundle.getString("from");
        init(loginType);
        initZhiWen();
    }

    /**
     * Clamps the position. An out-of-range value selects position 0; for example, with the
     * two-entry list of loginType 0, select(3) picks position 0 instead of failing.
     */
    public void select(int pos) {
        if (accountTypeAdapter.getCount() > pos) {
            spAccountType.setSelection(pos);
        } else {
            spAccountType.setSelection(0);
        }
    }

    /**
     * 0-综合登录界面 1-期货登录 2-股票登录  3-国内期货登录  4-统一账户登录
     *
     * @param type
     */
    private void init(int type) {
        // For loginType 0 the list holds only futures and stock, at positions 0 and 1. For any
        // other loginType it has four entries, whose positions match index values 0 to 3.
        if (type != 0) {
            accountTypeList.add(getString(R.string.tab1fragment_omnibusaccount));
        }

        accountTypeList.add(getString(R.string.tab1fragment_futures));
        accountTypeList.add(getString(R.string.tab1fragment_stock));
        if (type != 0) {
            accountTypeList.add(getString(R.string.tab1fragment_cfutures));
        }

        // Loads the unified broker list first. The account spinner is still set to position 0
        // below, and the listener maps that position to futures(1), so this list is replaced once
        // the spinner reports the selection.
        if (type == 0) {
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
            // twoStock leaves one stock entry and disables the spinner. Position 0 still goes
            // through futures(), which switches to the stock list and index 2 because of the same
            // from check.
            if ("twoStock".equals(from)) {
                ivAccountType.setVisibility(View.GONE);
                rlTradeType.setVisibility(View.VISIBLE);
                tvAccountType.setVisibility(View.GONE);
                spAccountType.setEnabled(false);
                accountTypeList.clear();
                accountTypeList.add(getString(R.string.tab1fragment_stock));
            }

            tradeTypeList.clear();
            // Spinner entries are expected to line up one-to-one with tradeIpBeanList, since the
            // broker listener looks up the bean by spinner position.
            for (int i = 0; i < tradeIpBeanList.size(); i++) {
                WordUtils.addTradeTypeList(getContext(), tradeTypeList, tradeIpBeanList.get(i).getBrokerName());
            }

            // A Global.gThemeSelectValue of 0 picks the light spinner layouts and any other value
            // picks the dark ones. The same choice is repeated for every adapter built in this
            // class.
            if (Global.gThemeSelectValue == 0) {
                tradeTypeAdapter = new ArrayAdapter<>(getActivity(), R.layout.sp_cloudorder_add_new, tradeTypeList.toArray(new String[0]));
                tradeTypeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_new);
            } else {
                tradeTypeAdapter = new ArrayAdapter<>(getActivity(), R.layout.sp_cloudorder_add_black_new, tradeTypeList.toArray(new String[0]));
                tradeTypeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_black_new);
            }
            spTradeType.setAdapter(tradeTypeAdapter);
        } else if (type == 1 || type == 2) {
            ivAccountType.setVisibility(View.GONE);
            if (AccessConfig.cancelGateway) {
                llTradeTypeRoot.setVisibility(View.GONE);
            } else {
                llTradeTypeRoot.setVisibility(View.VISIBLE);
            }
            rlTradeType.setVisibility(View.VISIBLE);
            tvAccountType.setVisibility(View.GONE);
            spAccountType.setEnabled(false);
            if (type == 1) {
                generalType = MarketTpye.GeneralType.FUTURE;
                tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanListMoni("21");
                // Each kind restores its last broker position from its own preference key,
                // defaulting to 0. Futures reads "ipIndex" here, while futures() reads
                // "moniIpIndex".
                ipIndex = (int) SharePrefUtil.get(getActivity(), "ipIndex", 0);
                index = 1;
            } else {
                generalType = MarketTpye.GeneralType.STOCK;
                tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanListMoni("22");
                ipIndex = (int) SharePrefUtil.get(getActivity(), "stockIpIndex", 0);
                index = 2;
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
        } else if (type == 3) {
            // China futures has no broker spinner. The broker comes from CfSelCompanyActivity or
            // the saved preference and is shown in tvAccountType, so tradeTypeList is emptied. The
            // trade-type row is forced visible when cancelGateway is set and is otherwise left as
            // laid out.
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
            index = 3;
        } else if (type == 4) {
            // Unified login sets index 0, which is the first position of the four-entry list. It
            // restores its broker position from "unifiedIpIndex".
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
            index = 0;
        }
        if (Global.gThemeSelectValue == 0) {
            accountTypeAdapter = new ArrayAdapter<>(getActivity(), R.layout.sp_cloudorder_add_new, accountTypeList.toArray(new String[0]));
            accountTypeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_new);
        } else {
            accountTypeAdapter = new ArrayAdapter<>(getActivity(), R.layout.sp_cloudorder_add_black_new, accountTypeList.toArray(new String[0]));
            accountTypeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_black_new);
        }
        spAccountType.setAdapter(accountTypeAdapter);
        // Makes the account spinner match the kind chosen above. For example, loginType 2 sets
        // index 2, which is the stock position in the four-entry list; loginType 0 leaves index at
        // 0, which is futures in its two-entry list.
        spAccountType.setSelection(index);
    }


    /**
     * Builds a new presenter for the current generalType on each call, so a kind switch in the
     * account listener rebinds fingerprint data to the new kind. The fingerprint form is shown
     * only when all three ZhiWenUtils checks pass.
     */
    private void initZhiWen() {
        zhiWenPresenter = new ZhiWenPresenter(getContext(), this, new SharePrefModel(), generalType);
        zhiWenPresenter.init();
        if (ZhiWenUtils.isCanZhiWen() && ZhiWenUtils.isSetZhiWen() && ZhiWenUtils.getZhiWenSwitchStatus()) {
            if (zhiWenPresenter != null) {
                showZhiWenLogin();
            }
        }
    }

    /**
     * 刷新指纹的弹窗上传数据（同意）
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshFingerPrintEvent(RefreshFingerPrintEvent event) {
        // Only flag 1 is handled. With a presenter, it re-initialises the presenter and switches
        // to fingerprint login if the three checks now pass; without one, it shows the settings
        // link instead.
        if (1 == event.flag) {
            if (zhiWenPresenter != null) {
                zhiWenPresenter.init();
                if (ZhiWenUtils.isCanZhiWen() && ZhiWenUtils.isSetZhiWen() && ZhiWenUtils.getZhiWenSwitchStatus()) {
                    showZhiWenLogin();
                }
            } else {
                showGoToZhiWenSetting();
            }
        }
    }

    /**
     * For indexes 0 to 2 the saved ipIndex is used only when it fits the list; otherwise
     * tradeIpBean and the form keep their current values. Index 3 has no broker list, so the
     * broker is restored from the cfuture_login_ip preference.
     */
    private void initIPData() {
        if (index == 0 || index == 1 || index == 2) {
            if (tradeIpBeanList != null && tradeIpBeanList.size() > ipIndex) {
                tradeIpBean = tradeIpBeanList.get(ipIndex);
                spTradeType.setSelection(ipIndex);
                getTradeAccountBean(tradeIpBean);
                setIpAndAccountData(true);
                // A pending best-IP ping marks the screen as waiting, so onEventMainThread will
                // show the broker id it reports.
                if (Global.pingBastTradeIPBrokerId == null) {
                    isPingFinished = false;
                }
            }

        } else {
            String cfuture_login_ip = SharePrefUtil.get(GlobalBaseApp.getInstance(), "cfuture_login_ip");
            LogUtils.i("initIPData...cf...", cfuture_login_ip);
            if (cfuture_login_ip != null) {
                // The stored value is split at the first comma, matching the brokerName + "," +
                // brokerId format written in afterLoginSuccess. For example, "B1,1234-2" gives
                // name "B1" and id "1234-2", and both are used to look the bean up again.
                String brokerName = cfuture_login_ip.substring(0, cfuture_login_ip.indexOf(","));
                String brokerId = cfuture_login_ip.substring(cfuture_login_ip.indexOf(",") + 1);
                tradeIpBean = AccessDbManager.create(TradeIpDao.class).getTradeIpBean(brokerName, brokerId);
                getTradeAccountBean(tradeIpBean);
                setIpAndAccountData(true);
            }
        }

    }

    private void viewListener() {
        // Maps a spinner position to a kind. With loginType 0 the list is futures then stock, so
        // position 0 calls futures(1) and position 1 calls stock(2). With the four-entry list,
        // positions 0 to 3 are used as index directly.
        spAccountType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0://综合登录账户
                        if (loginType != 0) {
                            if (AccessConfig.cancelGateway) {
                                llTradeTypeRoot.setVisibility(View.GONE);
                            } else {
                                llTradeTypeRoot.setVisibility(View.VISIBLE);
                            }
                            rlTradeType.setVisibility(View.VISIBLE);
                            tvAccountType.setVisibility(View.GONE);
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
                            // The unified entry keeps index 0. Its broker position is not restored
                            // from preferences in this branch, so ipIndex keeps its previous
                            // value.
                            index = position;
                        } else {
                            futures(1);
                        }
                        break;
                    case 1://期货登录账户
                        if (loginType != 0) {
                            futures(position);
                        } else {
                            stock(2);
                        }
                        break;
                    case 2://股票登录账户
                        stock(position);
                        break;
                    case 3://国内期货登录账户
                        // Clears the username when switching to China futures. initIPData below
                        // then restores the broker from the saved preference, if one exists.
                        if (AccessConfig.cancelGateway) {
                            llTradeTypeRoot.setVisibility(View.VISIBLE);
                        }
                        rlTradeType.setVisibility(View.GONE);
                        tvAccountType.setVisibility(View.VISIBLE);
                        etUsername.setText(null);
                        generalType = MarketTpye.GeneralType.CFUTURE;
                        tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanListMoni("01");
                        tradeTypeList.clear();
                        index = position;
                        break;
                }
                // After every switch, the verification dialog, fingerprint presenter and broker
                // and account form are rebuilt for the new generalType and index.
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
                // Ignores selections while the list is empty, as it is for China futures.
                // Otherwise it records the broker and its position and refills the form with
                // fillin false, so the last-login override is skipped.
                if (tradeIpBeanList == null || tradeIpBeanList.size() == 0) {
                    return;
                }
                tradeIpBean = tradeIpBeanList.get(position);
                ipIndex = position;
                getTradeAccountBean(tradeIpBean);
                setIpAndAccountData(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Does nothing until a broker is selected, since the broker name is sent with the verification.
        llZhiwenLogin.setOnClickListener(view -> {
            if (tradeIpBean == null) {
                return;
            }
            zhiWenPresenter.startVerify(tradeIpBean.getBrokerName(), etUsername.getText().toString(), cbRememberAccount.isChecked());
        });
    }

    /**
     * Loads the stock broker list and its last position from "moniStockIpIndex", then rebuilds the
     * broker adapter. Setting the new adapter leads to a fresh broker selection through the broker
     * listener.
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
     * Works like stock() for the futures list, using "moniIpIndex". In the twoStock case it
     * switches to the stock list, key and index 2 instead, because the single twoStock entry sits
     * at position 0.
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
        index = position;
        if ("twoStock".equals(from)) {
            generalType = MarketTpye.GeneralType.STOCK;
            tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanListMoni("22");
            ipIndex = (int) SharePrefUtil.get(getActivity(), "moniStockIpIndex", 0);
            index = 2;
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
     * Queries saved accounts for this broker using the type code that matches index: "11" unified,
     * "00" futures, "10" stock and "01" China futures. These are the same codes afterLoginSuccess
     * saves under. The first result becomes tradeAccountBean, and an empty or null result clears
     * it. A null broker returns before either field changes.
     */
    private void getTradeAccountBean(TradeIpBean tradeIpBean) {
        if (tradeIpBean == null) {
            return;
        }
        if (tradeAccountBeanList != null) {
            if (tradeAccountBeanList.size() != 0) {
                tradeAccountBeanList.clear();
            }
        }
        if (index == 0) {
            tradeAccountBeanList = AccessDbManager.create(TradeAccountDao.class).getAccountListByType("11", tradeIpBean.getBrokerId(), true);
        } else if (index == 1) {
            tradeAccountBeanList = AccessDbManager.create(TradeAccountDao.class).getAccountListByType("00", tradeIpBean.getBrokerId(), true);
        } else if (index == 2) {
            tradeAccountBeanList = AccessDbManager.create(TradeAccountDao.class).getAccountListByType("10", tradeIpBean.getBrokerId(), true);
        } else if (index == 3) {
            tradeAccountBeanList = AccessDbManager.create(TradeAccountDao.class).getAccountListByType("01", tradeIpBean.getBrokerId(), true);
        }

        if (tradeAccountBeanList != null && tradeAccountBeanList.size() > 0) {
            tradeAccountBean = tradeAccountBeanList.get(0);
        } else {
            tradeAccountBean = null;
        }
    }

    /**
     * Fills the form from tradeAccountBean. When fillin is true, futures and stock may then
     * replace the username with the last successful login. Callers pass true for initial fill and
     * fillInAccountInfo, and false from the spinner, popup and activity-result paths, which keeps
     * the saved-account view.
     */
    private void setIpAndAccountData(boolean fillin) {
        if (index == 3) {
            if (tradeIpBean != null) {
                tvAccountType.setText(tradeIpBean.getBrokerName());
            }
        }
        String userAccount = "";
        String userPassWd = "";
        if (tradeAccountBean != null) {
            cbRememberAccount.setChecked(true);
            userAccount = tradeAccountBean.getAccountName();
            userPassWd = tradeAccountBean.getPassword();
            // Stored passwords are decoded with Des3Encrypt before they are shown. Empty ones skip
            // decoding.
            if (!CommonUtils.isEmpty(userPassWd)) {
                try {
                    userPassWd = Des3Encrypt.decode(userPassWd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            etUsername.setText(userAccount);
            etUsername.setSelection(userAccount.length());
            // With the fingerprint switch on, the password field stays blank even when the account
            // has a remembered password.
            if (ZhiWenUtils.getZhiWenSwitchStatus()) {
                etPassword.setText(null);
            } else {
                if (tradeAccountBean.isRememberPw()) {
                    etPassword.setText(userPassWd);
                    etPassword.setSelection(userPassWd.length());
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

        // The last-login record is parsed from JSON into LoginInfo. A missing preference makes
        // Gson return null, which skips the block. The record only counts when its login type
        // equals "login_type_emulate_offer", the value this fragment passes to saveLoginInfo.
        if (fillin) {
            if (index == 1) {
                String loginInfoString = SharePrefUtil.get(getActivity(), "trade_login_info_moni_future_last_time");
                ZhiWenUtils.LoginInfo loginInfo = new Gson().fromJson(loginInfoString, new TypeToken<ZhiWenUtils.LoginInfo>() {
                }.getType());
                if (loginInfo != null && TextUtils.equals("login_type_emulate_offer", loginInfo.getLoginType())) {
                    userAccount = loginInfo.getUserName();
                    etUsername.setText(userAccount);
                    cbRememberAccount.setChecked(false);
                    // Ticks remember-account only if the restored name matches a saved account
                    // after trimming both sides. For example, a last login of " abc" matches a
                    // saved "abc", while "abd" leaves the box unticked.
                    for (TradeAccountBean tradeAccountBean : tradeAccountBeanList) {
                        if (TextUtils.equals(userAccount.trim(), tradeAccountBean.getAccountName().trim())) {
                            cbRememberAccount.setChecked(true);
                        }
                    }
                }
            } else if (index == 2) {
                String loginInfoString = SharePrefUtil.get(getActivity(), "trade_login_info_moni_stock_last_time");
                ZhiWenUtils.LoginInfo loginInfo = new Gson().fromJson(loginInfoString, new TypeToken<ZhiWenUtils.LoginInfo>() {
                }.getType());
                if (loginInfo != null && TextUtils.equals("login_type_emulate_offer", loginInfo.getLoginType())) {
                    userAccount = loginInfo.getUserName();
                    etUsername.setText(userAccount);
                    cbRememberAccount.setChecked(false);
                    for (TradeAccountBean tradeAccountBean : tradeAccountBeanList) {
                        if (TextUtils.equals(userAccount.trim(), tradeAccountBean.getAccountName().trim())) {
                            cbRememberAccount.setChecked(true);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_main_trader_login_content;
    }

    /**
     * Handles clicks forwarded from the views bound in bindView, dispatching on the view id.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_accounttype:
                startActivityForResult(new Intent(getActivity(), CfSelCompanyActivity.class),
                        REQUESTCODE_ONE);
                break;
            case R.id.iv_show_account:
                // Re-reads the saved accounts before opening the popup, so it lists accounts saved
                // since it was last shown. The popup is created once and refilled afterwards, and
                // nothing opens when there are no saved accounts.
                getTradeAccountBean(tradeIpBean);
                if (tradeAccountBeanList == null || tradeAccountBeanList.size() == 0) {
                    return;
                }
                if (accountPop == null) {
                    accountPop = new SelTradeAccountPop(getActivity(), tradeAccountBeanList, this,
                            llUsername.getWidth());
                } else {
                    accountPop.setList(tradeAccountBeanList);
                }
                accountPop.showAsDropDown(llUsername);
                break;
            case R.id.btn_login:
                afterClickLogin(index);
                break;
            case R.id.ll_remember_account:
                // Lets the whole row toggle the remember-account checkbox, not only the box
                // itself.
                if (cbRememberAccount.isChecked()) {
                    cbRememberAccount.setChecked(false);
                } else {
                    cbRememberAccount.setChecked(true);
                }
                break;
            case R.id.tv_simulation_account:
                ActivityUtils.navigateTo(new Intent(getActivity(), OpenAccountActivity.class));
                break;
            case R.id.ll_remember_pw:
                if (cbRemember.isChecked()) {
                    cbRemember.setChecked(false);
                } else {
                    cbRemember.setChecked(true);
                }
                break;
            case R.id.iv_show_pw:
                // isShowPw tracks the current state. Switching the input type between password and
                // visible-password hides or reveals the text, and the eye icon changes to match.
                if (isShowPw) {//显示密码变成不显示
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ivShowPw.setImageResource(R.mipmap.icon_close_eye);
                    isShowPw = false;
                } else {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    ivShowPw.setImageResource(R.mipmap.icon_open_eye);
                    isShowPw = true;
                }
                break;
        }
    }


    /**
     * Validates in this order: feed and broker present, network available, kind not already logged
     * in according to its Global flag, username and password non-empty, and password accepted by
     * RegexUtils. The server address is written to Global before the credential checks. Only after
     * all checks pass are observers registered, credentials stored in Global and the feed
     * restarted.
     */
    private void afterClickLogin(int index) {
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
            // For index 3, a missing broker shows a toast. The other kinds return without any
            // message.
            if (chinaFuturesTradeDataFeed == null) {
                return;
            }
            if (tradeIpBean == null) {
                ToastUtil.showShort(getString(R.string.tab2fragment_toast_logincheck2));
                return;
            }
        }
        if (ConnectionUtils.isNetworkAvailable(getActivity())) {
            if (index == 0) {
                // An existing session for this kind makes the click do nothing.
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
                // Any suffix from the first '-' is removed before the dictionary lookups. For
                // example, "1234-2" becomes "1234", while "1234" is used unchanged. Both SysDict
                // rows must exist, or the login stops with a toast.
                String brokerId = tradeIpBean.getBrokerId();
                if (brokerId.contains("-")) {
                    brokerId = brokerId.substring(0, brokerId.indexOf("-"));
                }
                SysDictBean sysDictBean
                        = AccessDbManager.create(SysDictDao.class).getCFLoginMsg(brokerId);
                SysDictBean sysDictBean2
                        = AccessDbManager.create(SysDictDao.class).getCFTradeIp(brokerId);
                if (sysDictBean == null || sysDictBean2 == null) {
                    ToastUtil.showShort(getString(R.string.tab2fragment_toast_logincheck3));
                    return;
                }
                // The two dictionary rows supply the China futures trade address, broker id, app
                // id and auth code stored in Global.
                Global.cfTradeIp = sysDictBean2.getDescription();
                Global.cfBorkerId = sysDictBean.getValue();
                Global.cfAppId = sysDictBean.getLabel();
                Global.cfAuthCode = sysDictBean.getDescription();
            }
            String userAccount = etUsername.getText().toString().trim();
            String userPassWd;
            // In fingerprint mode the password comes from the hidden etZhiwenPassword, which
            // continueLogin fills in.
            if (showPasswordLogin) {
                userPassWd = etPassword.getText().toString().trim();
            } else {
                userPassWd = etZhiwenPassword.getText().toString().trim();
            }
            // For index 3, a blank broker label gets the same toast as a missing broker.
            if (index == 3 && CommonUtils.isEmpty(tvAccountType.getText().toString())) {
                ToastUtil.showShort(getString(R.string.tab2fragment_toast_logincheck2));
                return;
            }

            if (CommonUtils.isEmpty(userAccount) || CommonUtils.isEmpty(userPassWd)) {
                ToastUtil.showShort(getString(R.string.tab2fragment_toast_logincheck));
                return;
            }
            if (!RegexUtils.checkPassWord(userPassWd)) {
                ToastUtil.showShort(getString(R.string.errorcode_50008));
                return;
            }

            if (index == 0) {
                // Observers are registered before the feed starts, so results produced while it
                // starts still reach update.
                unifiedTraderDataFeed.addObserver(this);
                unifiedTraderDataFeed.getUnifiedFloatingProfit().addObserver(this);
                Global.unifiedUserAccount = userAccount;
                Global.unifiedUserPassWd = userPassWd;
                Global.isUnifiedNeedTradeTip = true;
            } else if (index == 1) {
                traderDataFeed.addObserver(this);
                traderDataFeed.getFloatingProfit().addObserver(this);
                Global.userAccount = userAccount;
                Global.userPassWd = userPassWd;
                // Global.isMoniAccount is forced true when cancelGateway is set. Otherwise it is
                // true only for broker ids ending in "MONI". The stock branch below applies the
                // same rule to its own flag.
                if (AccessConfig.cancelGateway) {
                    Global.isMoniAccount = true;
                } else {
                    Global.isMoniAccount = tradeIpBean.getBrokerId().endsWith("MONI");
                }
                Global.isNeedTradeTip = true;
            } else if (index == 2) {
                stockTraderDataFeed.addObserver(this);
                stockTraderDataFeed.getFloatingProfit().addObserver(this);
                Global.stockUserAccount = userAccount;
                Global.stockUserPassWd = userPassWd;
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
                Global.cfUserAccount = userAccount;
                Global.cfUserPassWd = userPassWd;
                Global.isCFNeedTradeTip = true;
            }

            // The countdown starts before the feed restarts. MyHandler cancels it after each
            // message it handles, and update cancels it directly for tag types 225, 325, 525 and
            // 612.
            TimeOut();
            // Each click stops and then starts the feed of its kind and clears that kind's serial
            // order maps; unified clears both the futures and the stock map. The China futures
            // start takes no argument.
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

        } else {
            ToastUtil.showShort(getString(R.string.app_netfail));//请检查网络连接
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers only for the current kind, and only when that kind is already logged in,
        // undoing onPause's removal. When the early return fires, setLoginEventBus is skipped as
        // well.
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
     * Cancels any running countdown and starts a new one for the current generalType, so at most
     * one countdown created here is active.
     */
    public void TimeOut() {
        if (loginOutCountdownUtil != null) {
            loginOutCountdownUtil.cancel();
        }
        loginOutCountdownUtil = new LoginOutCountdownUtil(getContext(), generalType);
        loginOutCountdownUtil.start();
    }

    /**
     * Holds the fragment weakly, so queued messages do not keep a destroyed fragment reachable.
     * Messages that arrive after the fragment is collected are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<MainTraderLoginMoniFragment> weakReference;

        MyHandler(MainTraderLoginMoniFragment mainTraderLoginFragment) {
            weakReference = new WeakReference<>(mainTraderLoginFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference.get() == null)
                return;
            // Global.gIsFromTradeDialog swallows exactly one message and then resets itself. The
            // countdown is not cancelled in that case, because the return comes first.
            if (Global.gIsFromTradeDialog) {
                Global.gIsFromTradeDialog = false;
                return;
            }
            MainTraderLoginMoniFragment mainTraderLoginFragment = weakReference.get();
            // The what values come from update: 1 is a login result, 2 a failure, 3 the
            // verification dialog, 4 settlement info and 5 a unified failure.
            switch (msg.what) {
                case 1:
                    mainTraderLoginFragment.afterLoginSuccess(msg);
                    break;
                case 2:
                    // On failure, clears the password and stops the feed of the current kind. For
                    // futures and stock it also unregisters this observer and picks the account
                    // label used in the hint dialog.
                    mainTraderLoginFragment.etPassword.setText("");
                    int resId = 0;
                    if (mainTraderLoginFragment.index == 1) {
                        if (mainTraderLoginFragment.traderDataFeed != null) {
                            mainTraderLoginFragment.traderDataFeed.stop();
                            resId = R.string.accounts_futures;
                            mainTraderLoginFragment.deleteObserverFuture();
                        }
                    }

                    if (mainTraderLoginFragment.index == 2) {
                        if (mainTraderLoginFragment.stockTraderDataFeed != null) {
                            mainTraderLoginFragment.stockTraderDataFeed.stop();
                            resId = R.string.accounts_stock;
                            mainTraderLoginFragment.deleteObserverStock();
                        }
                    }
                    if (mainTraderLoginFragment.index == 3) {
                        if (mainTraderLoginFragment.chinaFuturesTradeDataFeed != null) {
                            mainTraderLoginFragment.chinaFuturesTradeDataFeed.stop();
                        }
                    }
                    mainTraderLoginFragment.verificationDialog.dismiss();
                    String msgMsg = (String) msg.obj;
                    // In fingerprint mode, an error equal to the literal text compared here opens
                    // the password dialog so the user can retry by hand. ERR_LOGIN_0001 shows a
                    // hint dialog instead.
                    if (msgMsg != null && msgMsg.equals("登录密码错误") && !mainTraderLoginFragment.showPasswordLogin) {//指纹登录密码错误则弹框让用户输入密码
                        mainTraderLoginFragment.showPasswordInput();
                    } else if (msgMsg != null && msgMsg.equals(ErrorCode.ERR_LOGIN_0001)) {
                        ViewDialog.hintPass(mainTraderLoginFragment.getActivity(),
                                mainTraderLoginFragment.getString(R.string.errorcode_10001),
                                Html.fromHtml(mainTraderLoginFragment.getString(resId)));
                    }
                    break;
                case 3:
                    mainTraderLoginFragment.verificationDialog.show();
                    break;
                case 4:
                    // Concatenates the content of each settle info entry with no separator. With
                    // no entries, a fallback string is shown instead.
                    CfSettleInfoDialog dialog = new CfSettleInfoDialog(mainTraderLoginFragment.getActivity());
                    StringBuilder stringBuilder = new StringBuilder("");
                    if (mainTraderLoginFragment.chinaFuturesTradeDataFeed.getSettleInfoList().size() > 0) {
                        for (int i = 0; i < mainTraderLoginFragment.chinaFuturesTradeDataFeed.getSettleInfoList().size(); i++) {
                            stringBuilder.append(((SettleInfoBean.RequestDataBean) mainTraderLoginFragment.chinaFuturesTradeDataFeed.getSettleInfoList().get(i)).getContent());
                        }
                        dialog.getTextViewContent().setText(stringBuilder.toString());
                    } else {
                        dialog.getTextViewContent().setText(mainTraderLoginFragment.getString(R.string.orderpage_alert10));
                    }
                    dialog.show();
                    break;
                case 5:
                    mainTraderLoginFragment.etPassword.setText("");
                    if (mainTraderLoginFragment.index == 0) {
                        if (mainTraderLoginFragment.unifiedTraderDataFeed != null) {
                            mainTraderLoginFragment.unifiedTraderDataFeed.stop();
                        }
                    }
                    break;
            }
            // Each message that reaches the switch also ends the login countdown.
            if (mainTraderLoginFragment.loginOutCountdownUtil != null) {
                mainTraderLoginFragment.loginOutCountdownUtil.cancel();
            }
        }
    }

    /**
     * Shows the mode toggle with the label of the other mode and rebinds its click to switch
     * modes. showGoToZhiWenSetting later replaces this listener with the settings link.
     */
    @Override
    public void showLoginSwitchButton() {
        LogUtils.d(TAG, "showLoginSwitchButton()");
        tvTip.setVisibility(View.VISIBLE);
        if (showPasswordLogin) {//非指纹登录
            tvTip.setText(getString(R.string.zhiwenlogin_alert12));//指纹登录
        } else {//指纹登录
            tvTip.setText(getString(R.string.zhiwenlogin_alert13));//密码登录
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
        tvTip.setText(getString(R.string.zhiwenlogin_alert13));//密码登录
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
        tvTip.setText(getString(R.string.zhiwenlogin_alert12));//指纹登录
        btnLogin.setVisibility(View.VISIBLE);
        llPassword.setVisibility(View.VISIBLE);
        llZhiwenLogin.setVisibility(View.GONE);
        showPasswordLogin = true;
        showLoginSwitchButton();
    }

    @Override
    public void showGoToZhiWenSetting() {
        LogUtils.d(TAG, "showGoToZhiWenSetting()");
        hideZhiWenLogin();
        tvTip.setVisibility(View.VISIBLE);
        tvTip.setText(getString(R.string.zhiwenlogin_alert14));//去设置
        tvTip.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), SystemSetActivity.class);
            intent.putExtra("clickType", "2");
            startActivity(intent);
        });
    }

    @Override
    public void showPasswordInput() {
        LogUtils.d(TAG, "showPasswordInput()");
        PasswordInputDialog dialog = PasswordInputDialog.getInstances(getContext());
        dialog.tvType.setText(tradeIpBean.getBrokerName());
        dialog.tvUsername.setText(etUsername.getText().toString());
        dialog.tvCancel.setOnClickListener(v -> dialog.dismiss());
        dialog.tvConfirm.setOnClickListener(v -> {
            continueLogin(dialog.etPassword.getText().toString());
            dialog.dismiss();
        });
        dialog.show();
    }

    @Override
    public void zhiWenVerifyFail(String errorMsg) {
        ToastUtil.showShort(errorMsg);
    }

    @Override
    public boolean zhiWenVerifySuccess() {
        if (etUsername.getText().toString().length() == 0) {
            ToastUtil.showShort(getString(R.string.zhiwenlogin_alert15));
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void continueLogin(String password) {
        etZhiwenPassword.setText(password);
        afterClickLogin(index);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof TraderTag) {
            TraderTag traderTag = (TraderTag) arg;
            if (traderTag.mType == 201
                    || traderTag.mType == 301
                    || traderTag.mType == 501
                    || traderTag.mType == 600) {
                if (baseHandler != null) {
                    Message msg = baseHandler.obtainMessage();
                    msg.what = 1;
                    if (index == 0) {
                        msg.obj = traderTag.TRADER_TYPE_ERROR_MSG;
                    } else if (index == 1) {
                        msg.obj = traderTag.TRADER_TYPE_ERROR_MSG;
                    } else if (index == 2) {
                        msg.obj = traderTag.STOCK_TRADER_TYPE_ERROR_MSG;
                    } else if (index == 3) {
                        msg.obj = traderTag.CF_TRADER_TYPE_ERROR_MSG;
                    }
                    baseHandler.sendMessage(msg);
                }
            } else if (traderTag.mType == 202
                    || traderTag.mType == 302
                    || traderTag.mType == 502) {
                Message msg = new Message();
                msg.what = 2;
                if (index == 1) {
                    msg.obj = traderTag.TRADER_TYPE_ERROR_MSG;
                } else if (index == 2) {
                    msg.obj = traderTag.STOCK_TRADER_TYPE_ERROR_MSG;
                } else if (index == 3) {
                    msg.obj = traderTag.CF_TRADER_TYPE_ERROR_MSG;
                }
                if (baseHandler != null) {
                    baseHandler.sendMessage(msg);
                }
            } else if (traderTag.mType == 229
                    || traderTag.mType == 329) {
                baseHandler.sendEmptyMessage(3);
            } else if (traderTag.mType == 530) {
                if (baseHandler != null) {
                    baseHandler.sendEmptyMessage(4);
                }
            } else if (traderTag.mType == 225
                    || traderTag.mType == 325
                    || traderTag.mType == 525
                    || traderTag.mType == 612) {
                if (loginOutCountdownUtil != null) {
                    loginOutCountdownUtil.cancel();
                }
            } else if (traderTag.mType == 611) {
                Message msg = new Message();
                msg.what = 5;
                if (index == 0) {
                    msg.obj = traderTag.TRADER_TYPE_ERROR_MSG;
                }
                if (baseHandler != null) {
                    baseHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Looks up each view in the inflated layout. The m-prefixed references repeat some ids only to
     * attach click forwarding to onViewClicked.
     */
    private void bindView(View view) {

        /*布局*/
        llLoginpager = (LinearLayout) view.findViewById(R.id.ll_loginpager);
        llLoginview = (LinearLayout) view.findViewById(R.id.ll_loginview);
        atvAccounttype = (AppCompatTextView) view.findViewById(R.id.atv_accounttype);
        atvTradetype = (AppCompatTextView) view.findViewById(R.id.atv_tradetype);
        atvUsername = (AppCompatTextView) view.findViewById(R.id.atv_username);
        atvPassword = (AppCompatTextView) view.findViewById(R.id.atv_password);
        ivTradetype = (ImageView) view.findViewById(R.id.iv_tradetype);
        ivShowAccount = (ImageView) view.findViewById(R.id.iv_show_account);
        tvRememberAccount = (TextView) view.findViewById(R.id.tv_remember_account);
        tvSimulationAccount = (TextView) view.findViewById(R.id.tv_simulation_account);
        spAccountType = (Spinner) view.findViewById(R.id.sp_accounttype);
        ivAccountType = (ImageView) view.findViewById(R.id.iv_accounttype);
        llTradeTypeRoot = (LinearLayout) view.findViewById(R.id.ll_tradetype_root);
        rlTradeType = (RelativeLayout) view.findViewById(R.id.rl_tradetype);
        spTradeType = (Spinner) view.findViewById(R.id.sp_tradetype);
        tvAccountType = (TextView) view.findViewById(R.id.tv_accounttype);
        llUsername = (LinearLayout) view.findViewById(R.id.ll_username);
        etUsername = (EditText) view.findViewById(R.id.et_username);
        llPassword = (LinearLayout) view.findViewById(R.id.ll_password);
        etPassword = (EditText) view.findViewById(R.id.et_password);
        etZhiwenPassword = (EditText) view.findViewById(R.id.et_zhiwen_password);
        ivShowPw = (ImageView) view.findViewById(R.id.iv_show_pw);
        btnLogin = (Button) view.findViewById(R.id.btn_login);
        cbRememberAccount = (CheckBox) view.findViewById(R.id.cb_remember_account);
        llRememberPw = (LinearLayout) view.findViewById(R.id.ll_remember_pw);
        cbRemember = (CheckBox) view.findViewById(R.id.cb_remember);
        llZhiwenLogin = (LinearLayout) view.findViewById(R.id.ll_zhiwen_login);
        tvZhiwenLogin = (TextView) view.findViewById(R.id.tv_zhiwen_login);
        tvTip = (TextView) view.findViewById(R.id.tv_tip);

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
     * Unregisters from the futures feed and its floating-profit observable. MyHandler calls this
     * after a failed futures login.
     */
    private void deleteObserverFuture() {
        if (traderDataFeed != null) {
            traderDataFeed.deleteObserver(this);
            traderDataFeed.getFloatingProfit().deleteObserver(this);
        }
    }

    /**
     * Stock counterpart of deleteObserverFuture, called after a failed stock login.
     */
    private void deleteObserverStock() {
        if (stockTraderDataFeed != null) {
            stockTraderDataFeed.deleteObserver(this);
            stockTraderDataFeed.getFloatingProfit().deleteObserver(this);
        }
    }

    private void afterLoginSuccess(Message msg) {
        // A non-null obj means the feed reported an error, so nothing happens. On success, this
        // method records analytics, saves fingerprint and login info, posts login events, stores
        // the account and resets the form.
        if (msg.obj != null) {
            return;
        }
        //登录成功
        FirebaseAnalyticsInstance.logEvent("logins_demo");

        // Fingerprint credentials are stored only for a fingerprint login with remember-account
        // checked.
        if (!showPasswordLogin && cbRememberAccount.isChecked()) {
            zhiWenPresenter.loginSuccess(tradeIpBean.getBrokerName(), etUsername.getText().toString(), etZhiwenPassword.getText().toString());
        }
        zhiWenPresenter.saveLoginInfo(tradeIpBean.getBrokerName(), etUsername.getText().toString(), etZhiwenPassword.getText().toString(), "login_type_emulate_offer", cbRememberAccount.isChecked());
        // A typed password replaces the Global copy without trimming, whereas afterClickLogin
        // stored the trimmed value.
        if (!CommonUtils.isEmpty(etPassword.getText().toString())) {
            if (this.index == 0) {
                Global.unifiedUserPassWd = etPassword.getText().toString();
            } else if (this.index == 1) {
                Global.userPassWd = etPassword.getText().toString();
            } else if (this.index == 2) {
                Global.stockUserPassWd = etPassword.getText().toString();
            } else if (this.index == 3) {
                Global.cfUserPassWd = etPassword.getText().toString();
            }
        }
        setLoginEventBus();
        // Type codes match getTradeAccountBean. TradeLogin and OutLoginEvent both use 3 for
        // unified, 0 for futures, 1 for stock and 2 for China futures.
        String type = "11";
        if (this.index == 0) {//综合账户
            type = "11";
            EventBusUtil.TradeLogin tradeLogin = new EventBusUtil.TradeLogin(3);
            EventBus.getDefault().post(tradeLogin);
        } else if (this.index == 1) {//期货
            type = "00";
            // For a futures broker whose name contains the literal text checked here, sets
            // gCanShowBitcoin once and persists it as "flag_show_bitcoin".
            if (tradeIpBean.getBrokerName().contains("实盘") && !Global.gCanShowBitcoin) {
                Global.gCanShowBitcoin = true;
                SharePrefUtil.put(GlobalBaseApp.getInstance(), "flag_show_bitcoin", true);
            }
            EventBusUtil.TradeLogin tradeLogin = new EventBusUtil.TradeLogin(0);
            EventBus.getDefault().post(tradeLogin);
        } else if (this.index == 2) {//股票
            type = "10";
            EventBusUtil.TradeLogin tradeLogin = new EventBusUtil.TradeLogin(1);
            EventBus.getDefault().post(tradeLogin);
        } else if (this.index == 3) {
            type = "01";
            EventBusUtil.TradeLogin tradeLogin = new EventBusUtil.TradeLogin(2);
            EventBus.getDefault().post(tradeLogin);
        }
        // When the selected broker's name starts with the literal prefix, the account is saved
        // under every listed broker with that prefix, not just the selected one. For example,
        // three brokers with two matching give two saves. Otherwise only tradeIpBean is saved. The
        // second argument follows the remember-account box.
        if (cbRememberAccount.isChecked()) {
            if (tradeIpBean != null && tradeIpBean.getBrokerName().startsWith("实盘")) {//如果点击第一次，点击勾选，输入账户密码并点击登录
                if (!(tradeIpBeanList == null)) {
                    for (int i = 0; i < tradeIpBeanList.size(); i++) {
                        TradeIpBean tradeIpBean2 = tradeIpBeanList.get(i);
                        if (tradeIpBean2.getBrokerName().startsWith("实盘")) {
                            TradeLoginUtil.saveToTradeAccount(getActivity(), true, type, tradeIpBean2, AccessDbManager.create(TradeAccountDao.class), cbRemember,
                                    showPasswordLogin, etPassword.getText().toString().trim(), etZhiwenPassword.getText().toString().trim(), ipIndex);
                        }
                    }
                }
            } else {
                TradeLoginUtil.saveToTradeAccount(getActivity(), true, type, tradeIpBean, AccessDbManager.create(TradeAccountDao.class), cbRemember,
                        showPasswordLogin, etPassword.getText().toString().trim(), etZhiwenPassword.getText().toString().trim(), ipIndex);
            }
        } else {
            if (tradeIpBean != null && tradeIpBean.getBrokerName().startsWith("实盘")) {//如果点击第一次，点击勾选，输入账户密码并点击登录
                if (!(tradeIpBeanList == null)) {
                    for (int i = 0; i < tradeIpBeanList.size(); i++) {
                        TradeIpBean tradeIpBean2 = tradeIpBeanList.get(i);
                        if (tradeIpBean2.getBrokerName().startsWith("实盘")) {
                            TradeLoginUtil.saveToTradeAccount(getActivity(), false, type, tradeIpBean2, AccessDbManager.create(TradeAccountDao.class), cbRemember,
                                    showPasswordLogin, etPassword.getText().toString().trim(), etZhiwenPassword.getText().toString().trim(), ipIndex);
                        }
                    }
                }
            } else {
                TradeLoginUtil.saveToTradeAccount(getActivity(), false, type, tradeIpBean, AccessDbManager.create(TradeAccountDao.class), cbRemember,
                        showPasswordLogin, etPassword.getText().toString().trim(), etZhiwenPassword.getText().toString().trim(), ipIndex);
                // cfuture_login_ip, read back by initIPData, is written only in this branch: index
                // 3, account not remembered and broker name without the prefix.
                if(this.index == 3){
                    if (tradeIpBean != null && tradeIpBean.getBrokerName()!=null) {
                        SharePrefUtil.put(GlobalBaseApp.getInstance(), "cfuture_login_ip", tradeIpBean.getBrokerName()+","+tradeIpBean.getBrokerId());
                    }
                }
            }
        }
        TradeLoginUtil.checkMarketIp(type, tradeIpBean);

        // Converts index to the same kind code used for TradeLogin above, before posting
        // OutLoginEvent.
        int flag = 0;
        switch (this.index) {
            case 0:
                flag = 3;
                break;
            case 1:
                flag = 0;
                break;
            case 2:
                flag = 1;
                break;
            case 3:
                flag = 2;
                break;
        }
        EventBusUtil.OutLoginEvent loginEvent = new EventBusUtil.OutLoginEvent(flag, true);
        EventBus.getDefault().post(loginEvent);

        // The username stays only when remember-account is checked. The password field is cleared
        // after every successful login.
        if (!cbRememberAccount.isChecked()) {
            etUsername.setText(null);
        }
        etPassword.setText(null);
    }

    /**
     * Posts a snapshot of the four Global login flags as one CheckTradeLoginEvent. Both onResume
     * and afterLoginSuccess call it.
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
     * 获取最小ping值的对应的服务器ip
     *
     * @param bastTradeIPBrokerIdBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusUtil.SelectBastNetTradeIP bastTradeIPBrokerIdBean) {
        // Shows the reported broker id once for each pending ping flagged in initIPData. Later
        // events are ignored until initIPData sets the flag to false again.
        if (!isPingFinished) {
            isPingFinished = true;
            ToastUtil.showLong(bastTradeIPBrokerIdBean.getBrokerId());
        }
    }

    @Override
    public void onAccountPopClicked(TradeAccountBean tradeAccountBean) {
        this.tradeAccountBean = tradeAccountBean;
        setIpAndAccountData(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_ONE:
                    Bundle tradeIpBeanBundle = data.getBundleExtra("tradeIpBean");
                    tradeIpBean = (TradeIpBean) tradeIpBeanBundle.getSerializable("tradeIpBean");
                    LogUtils.i("onActivityResult...tradeIpBean:" + tradeIpBean);
                    getTradeAccountBean(tradeIpBean);
                    setIpAndAccountData(false);
                    break;
            }
        }
    }

    /**
     * Refills the form with fillin true, so for futures and stock the last login's username can
     * replace the saved account's name.
     */
    public void fillInAccountInfo() {
        setIpAndAccountData(true);
    }

}
