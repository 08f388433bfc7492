/*
 * Drives the login screen for a futures or stock trading account. In the in-activity mode,
 * afterGetLoginType loads the broker server list for the chosen market from the local database,
 * fills the spinner and pre-fills the last saved account, decrypting a remembered password.
 * Pressing login (or a fingerprint flow through ZhiWenPresenter) writes the server address and
 * credentials into Global, starts a timeout countdown and restarts the matching trader data feed
 * with this activity registered as its observer. Feed notifications arrive in update(), are turned
 * into codes 1, 2 or 3 and passed through TradeLoginHandler. On the code 1 path with no message,
 * the activity saves or deletes account records, posts login events and finishes with RESULT_OK.
 * When showType is non-zero, the form is hidden and TraderLoginFragment is hosted instead.
 */
package com.drateren.newmtrader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.dalverix.android.common.adapter.SelTradeAccountPopAdapter;
import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.business.encrypt.Des3Encrypt;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.business.trade.TradeLoginUtil;
import com.dalverix.android.common.business.zhiwen.SharePrefModel;
import com.dalverix.android.common.business.zhiwen.ZhiWenPresenter;
import com.dalverix.android.common.business.zhiwen.ZhiWenUtils;
import com.dalverix.android.common.businessmodel.db.TradeAccountBean;
import com.dalverix.android.common.businessmodel.db.TradeIpBean;
import com.dalverix.android.common.db.beandao.TradeAccountDao;
import com.dalverix.android.common.db.beandao.TradeIpDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.BackEvent;
import com.dalverix.android.common.event.CheckTradeLoginEvent;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.firebase_analytics.FirebaseAnalyticsContent;
import com.dalverix.android.common.firebase_analytics.FirebaseAnalyticsInstance;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeed;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.ConnectionUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.LoginOutCountdownUtil;
import com.dalverix.android.common.utils.RegexUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.SoftKeyboardUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.utils.WordUtils;
import com.dalverix.android.common.view.dialog.DoubleVerificationDialog;
import com.dalverix.android.common.view.dialog.PasswordInputDialog;
import com.dalverix.android.common.view.popup.SelTradeAccountPop;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.fragment.trade.TraderLoginFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import me.pqpo.librarylog4a.Log4a;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements Observer to receive trader feed notifications, ZhiWenUtils.View so the fingerprint
 * presenter can switch the layout between password and fingerprint login, and the popup adapter
 * listener to receive a saved account picked from the dropdown.
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/shell/TraderLoginActivity")
public class TraderLoginActivity extends BaseActivity implements Observer, ZhiWenUtils.View, SelTradeAccountPopAdapter.IAccountPopClickedListener {
    /**
     * Used as the log tag and returned by getActivityName.
     */
    private static final String TAG = "TraderLoginActivity";
    private ImageView ivActionbarLeft;
    private TextView tvActionbarTitle;
    private ImageView ivActionbarRight;
    private EditText etUsername;
    private EditText etPassword;
    private CheckBox cbRememberAccount;
    private LinearLayout llRememberAccount;
    private CheckBox cbRemember;
    private Button btnLogin;
    private LinearLayout llLoginpager;
    private LinearLayout llRememberPw;
    private View llPassword;
    private View vPassword;
    private View llZhiwenLogin;
    private TextView tvTip;
    private TextView tvSimulationAccount;
    private ImageView ivShowPw;
    private DoubleVerificationDialog doubleVerificationDialog;
    private Spinner spAccountType;
    private RelativeLayout rlActionbar;
    private RelativeLayout rlActionbar2;
    private ImageView ivBack;
    private RadioButton rbFuturesLeft;
    private RadioButton rbStockRight;
    private FrameLayout flCfLogin;

    private RadioButton rbCfuturesMiddle;

    /**
     * Taken from the "from" intent extra and passed on unchanged to TraderLoginFragment.
     */
    private String from = "";
    /**
     * Spinner labels built from tradeIpBeanList and read with ipIndex; those lookups rely on
     * addTradeTypeList adding one entry per broker so the two lists stay aligned.
     */
    private ArrayList<String> accountTypeNameList;

    /**
     * Saved accounts for the current broker and market, reloaded by getTradeAccountBean and shown
     * by the account popup.
     */
    private List<TradeAccountBean> tradeAccountBeanList;
    private List<TradeIpBean> tradeIpBeanList;

    /**
     * Broker server currently selected; afterClickLogin does nothing while it is null, and its IP
     * and port are copied into Global on login.
     */
    private TradeIpBean tradeIpBean;
    /**
     * Account whose name and password pre-fill the form: the first saved account for the broker,
     * or the one picked in the popup.
     */
    private TradeAccountBean tradeAccountBean;
    /**
     * Set by afterGetLoginType and handed to the verification dialog and the timeout countdown.
     */
    MarketTpye.GeneralType generalType;
    /**
     * 0 selects futures and 1 selects stock in afterGetLoginType; 2 only switches to the fragment
     * container.
     */
    private int loginType;

    /**
     * Chooses which feed, Global fields, database type code and preference key every later step
     * uses.
     */
    private boolean isFuturesLogin;
    /**
     * True while the password is shown as plain text; flipped by the eye icon.
     */
    private boolean isShowPw;                                //初始为 固定密码
    /**
     * While true, the best-IP ping event is ignored; initData clears it when no ping result is
     * stored in Global yet.
     */
    private boolean isPingFinished = true;            //ping 测试是否完成
    /**
     * True while the password form is shown, false while the fingerprint panel is shown. It
     * decides whether a password error reopens the password dialog and whether the presenter
     * stores the password after login.
     */
    private boolean showPasswordLogin = true;
    /**
     * Position shared by tradeIpBeanList, accountTypeNameList and the spinner; saved to
     * preferences by saveToTradeAccount and restored by initData.
     */
    private int ipIndex;
    private StockTraderDataFeed stockTraderDataFeed;
    private TraderDataFeed traderDataFeed;
    /**
     * Created on the UI thread in initView, so update() notifications are handled there through
     * this handler.
     */
    private TradeLoginHandler handler;
    /**
     * Created lazily by OpenTimeOut; cancelled when a code 1 or 2 result arrives and in onDestroy.
     */
    private LoginOutCountdownUtil loginOutCountdownUtil;

    private ZhiWenPresenter zhiWenPresenter;
    private SelTradeAccountPop accountPop;

    @Override
    protected int layoutId() {
        return R.layout.activity_trader_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindView(this);
        initView();
        viewListener();
    }

    /**
     * Reads the intent extras. showType 0 shows the in-activity form fixed to futures (loginType
     * 0); any other value hides it and hosts the fragment with the loginType extra.
     */
    private void initView() {
        handler = new TradeLoginHandler(this);

        accountTypeNameList = new ArrayList<>();
        from = getIntent().getStringExtra("from");
        int showType = getIntent().getIntExtra("showType", 0);
        boolean isMoni = getIntent().getBooleanExtra("isMoni", true);

        if (showType == 0) {
            rlActionbar.setVisibility(View.VISIBLE);
            rlActionbar2.setVisibility(View.GONE);

            ivActionbarLeft.setVisibility(View.VISIBLE);
            loginType = 0;
            llLoginpager.setVisibility(View.VISIBLE);
            flCfLogin.setVisibility(View.GONE);
            afterGetLoginType();
        } else {
            rlActionbar.setVisibility(View.VISIBLE);
            rlActionbar2.setVisibility(View.GONE);
            ivActionbarLeft.setVisibility(View.VISIBLE);
            loginType = getIntent().getIntExtra("loginType", 0);
            tvActionbarTitle.setText(getString(R.string.tab2fragment_loginpage_login));
            llLoginpager.setVisibility(View.GONE);
            flCfLogin.setVisibility(View.VISIBLE);
            // After recreation the fragment manager restores the tagged fragment, so this check
            // keeps a second copy from being added.
            if (getSupportFragmentManager().findFragmentByTag("loginType") == null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.fl_cflogin, TraderLoginFragment.newInstance(loginType, from, isMoni), "loginType");
                // Allows the commit even after state was saved; the addition may then be lost on
                // restore.
                transaction.commitAllowingStateLoss();
            }
        }

    }

    /**
     * Rebuilds everything for the current loginType. It runs at start and on each futures or stock
     * radio click, re-fetching the feed, the broker list, the spinner adapter and, through
     * initData, a new fingerprint presenter.
     */
    private void afterGetLoginType() {
        if (loginType == 0) {//期货
            generalType = MarketTpye.GeneralType.FUTURE;
            tvActionbarTitle.setText(getString(R.string.applogin_futurelogin));
            isFuturesLogin = true;
            traderDataFeed = TraderDataFeedFactory.getInstances(this);
        } else if (loginType == 1) {//股票
            generalType = MarketTpye.GeneralType.STOCK;
            tvActionbarTitle.setText(getString(R.string.applogin_stocklogin));
            isFuturesLogin = false;
            stockTraderDataFeed = StockTraderDataFeedFactory.getInstances(this);
        }

        // The dialog is bound to the market type just chosen; handler code 3 shows it and code 2
        // dismisses it.
        doubleVerificationDialog = DoubleVerificationDialog.getInstances(this, generalType);

//  期货股票的 券商列表
        if (isFuturesLogin) {
            //期货登录
            tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanList("21");
        } else {
            //股票登录
            tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanList("22");
        }

        // Cleared so that switching market type replaces the labels instead of appending to them.
        accountTypeNameList.clear();
        if (tradeIpBeanList != null) {
            for (int i = 0; i < tradeIpBeanList.size(); i++) {
                WordUtils.addTradeTypeList(getBaseContext(), accountTypeNameList, tradeIpBeanList.get(i).getBrokerName());
            }
        }

        // The adapter gets an array copy, so later changes to accountTypeNameList do not reach the
        // spinner until this runs again.
        ArrayAdapter authorizedTypeSpinnerAdapter = new ArrayAdapter<>(this, R.layout.sp_cloudorder_add, accountTypeNameList.toArray(new String[]{}));
        authorizedTypeSpinnerAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item);
        spAccountType.setAdapter(authorizedTypeSpinnerAdapter);

        // The fingerprint panel is shown only when the device supports fingerprints, one is
        // enrolled and the app switch is on.
        if (ZhiWenUtils.isCanZhiWen() && ZhiWenUtils.isSetZhiWen() && ZhiWenUtils.getZhiWenSwitchStatus()) {
            //启动指纹登录
            showZhiWenLogin();  //启动指纹
        }

        // Runs last because it needs the broker list and the spinner adapter built above.
        initData();
    }

    /**
     * 设置监听
     */
    private void viewListener() {
        spAccountType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Without this guard, a selection on an empty list would index out of range.
                if (tradeIpBeanList == null || tradeIpBeanList.size() == 0) {
                    return;
                }
                ipIndex = position;

                tradeIpBean = tradeIpBeanList.get(ipIndex);
                getTradeAccountBean(tradeIpBean);
                //设置券商ip，账号等。
                setIpAndAccountData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Starts fingerprint verification with the current broker label, the typed username and
        // the remember-account flag; zhiWenPresenter is created in initData.
        llZhiwenLogin.setOnClickListener(v -> zhiWenPresenter.startVerify(accountTypeNameList.get(ipIndex), etUsername.getText().toString(), cbRememberAccount.isChecked()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (zhiWenPresenter != null) {
            zhiWenPresenter.init();

            if (ZhiWenUtils.isCanZhiWen() && ZhiWenUtils.isSetZhiWen() && ZhiWenUtils.getZhiWenSwitchStatus()) {
                showZhiWenLogin();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (traderDataFeed != null) {
            traderDataFeed.deleteObserver(this);
            traderDataFeed.getFloatingProfit().deleteObserver(this);
        }
        if (stockTraderDataFeed != null) {
            stockTraderDataFeed.deleteObserver(this);
            stockTraderDataFeed.getFloatingProfit().deleteObserver(this);
        }
        if (loginOutCountdownUtil != null) {
            loginOutCountdownUtil.cancel();
        }
        loginOutCountdownUtil = null;
    }

    /**
     * Restores the last broker position for the market, lets TradeLoginUtil pick a better server,
     * then selects it and pre-fills the saved account. It also creates the fingerprint presenter
     * and may auto-start fingerprint verification.
     */
    private void initData() {

        if (isFuturesLogin) {
            //一直用着上次的位置。 ipIndex表示目前的位置。
            ipIndex = (int) SharePrefUtil.get(TraderLoginActivity.this, "ipIndex", 0);
        } else {
            ipIndex = (int) SharePrefUtil.get(TraderLoginActivity.this, "stockIpIndex", 0);
        }

        // Guards against a stale saved position; for example, a saved ipIndex of 3 with only 2
        // brokers skips the whole pre-fill.
        if (tradeIpBeanList != null && tradeIpBeanList.size() > ipIndex) {
            LogUtils.i(TAG, tradeIpBeanList.size());
            tradeIpBean = tradeIpBeanList.get(ipIndex);

            // getPingBastTradeIP may return a different position, so the bean is fetched again for
            // the returned index.
            ipIndex = TradeLoginUtil.getPingBastTradeIP(tradeIpBean, tradeIpBeanList, ipIndex);
            tradeIpBean = tradeIpBeanList.get(ipIndex);

            spAccountType.setSelection(ipIndex);
            //获取账号和密码等。
            getTradeAccountBean(tradeIpBean);
            //设置ip /账号/密码 用户名等等信息。
            setIpAndAccountData();

            // No ping result yet, so the later SelectBastNetTradeIP event is allowed to show its
            // toast.
            if (Global.pingBastTradeIPBrokerId == null) {
                isPingFinished = false;
            }
        }

        // A new presenter is built on every call, matching the current market type.
        zhiWenPresenter = new ZhiWenPresenter(this, this, new SharePrefModel(), isFuturesLogin ? MarketTpye.GeneralType.FUTURE : MarketTpye.GeneralType.STOCK);
        zhiWenPresenter.init();

        // After 200 ms, if a saved username was filled in and the fingerprint switch is on,
        // verification starts without a tap.
        etUsername.postDelayed(() -> {
            if (!StringUtils.isEmpty(etUsername.getText().toString())) {
                if (ZhiWenUtils.getZhiWenSwitchStatus()) {
                    //打开指纹登录
                    zhiWenPresenter.startVerify(accountTypeNameList.get(ipIndex), etUsername.getText().toString(), cbRememberAccount.isChecked());
                }
            }
        }, 200);
    }

    /**
     * Routes every click bound in bindView. The switcher icon and the account type label both
     * cycle brokers, and the futures and stock radios rebuild the form through afterGetLoginType.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_switcher: {
                afterClickSwitcher();
            }
            break;

            case R.id.btn_login: {
                afterClickLogin();
            }
            break;
            case R.id.tv_accounttype: {
                afterClickSwitcher();
            }
            break;
            // Tapping the whole row toggles the checkbox.
            case R.id.ll_remember_pw: {
                if (cbRemember.isChecked()) {
                    cbRemember.setChecked(false);
                } else {
                    cbRemember.setChecked(true);
                }
            }
            break;
            case R.id.tv_simulation_account: {
                Intent intent = new Intent(TraderLoginActivity.this, OpenAccountActivity.class);
                ActivityUtils.navigateTo(intent);
            }
            break;

            // isShowPw true means the text is currently visible, so this branch masks it again and
            // shows the closed-eye icon.
            case R.id.iv_show_pw: {
                if (isShowPw) {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ivShowPw.setImageResource(R.mipmap.icon_close_eye);
                    isShowPw = false;
                } else {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    ivShowPw.setImageResource(R.mipmap.icon_open_eye);
                    isShowPw = true;
                }
            }
            break;

            case R.id.ll_remember_acoount: {
                if (cbRememberAccount.isChecked()) {
                    cbRememberAccount.setChecked(false);
                } else {
                    cbRememberAccount.setChecked(true);
                }
            }
            break;
            case R.id.iv_show_account: {

                // With no saved accounts the popup is not shown at all.
                if (tradeAccountBeanList == null || tradeAccountBeanList.size() == 0) {

                    return;
                }
                // One popup instance is kept and only its list is refreshed on later taps.
                if (accountPop == null) {
                    accountPop = new SelTradeAccountPop(this, tradeAccountBeanList, this);
                } else {
                    accountPop.setList(tradeAccountBeanList);
                }
                accountPop.showAsDropDown(etUsername);
            }
            break;

            case R.id.rb_futures_left: {
                //期货登录
                loginType = 0;
                afterGetLoginType();
                llLoginpager.setVisibility(View.VISIBLE);
                flCfLogin.setVisibility(View.GONE);
            }
            break;
            case R.id.rb_stock_right: {
                //股票登录
                loginType = 1;
                afterGetLoginType();
                llLoginpager.setVisibility(View.VISIBLE);
                flCfLogin.setVisibility(View.GONE);
            }
            break;
            // Only swaps visibility to the fragment container; afterGetLoginType is not called for
            // this type.
            case R.id.rb_cfutures_middle: {
                loginType = 2;
                llLoginpager.setVisibility(View.GONE);
                flCfLogin.setVisibility(View.VISIBLE);
            }
            break;
            // This id comes from another module's R class, the same one bindView uses for the
            // action bar.
            case com.dalverix.android.search.R.id.iv_actionbar_left: {
                onBackPressed();
            }
            break;
            case R.id.iv_back: {
                onBackPressed();
            }
            break;
        }
    }

    /**
     * Moves to the next broker and wraps around; with 3 brokers and ipIndex 2, it goes back to 0.
     * It then re-selects the spinner and reloads the saved account.
     */
    private void afterClickSwitcher() {
        if (tradeIpBeanList == null || tradeIpBeanList.isEmpty()){
            return;
        }
        if (ipIndex < tradeIpBeanList.size() - 1) {
            ipIndex++;
        } else {
            ipIndex = 0;
        }
        tradeIpBean = tradeIpBeanList.get(ipIndex);
        spAccountType.setSelection(ipIndex);
        getTradeAccountBean(tradeIpBean);
        setIpAndAccountData();
    }


    /**
     * Guards run in order: a feed must exist, a broker must be selected, the network must be up,
     * and the market must not already be logged in. The server address is written to Global before
     * the account and password checks, so a rejected attempt still changes it.
     */
    private void afterClickLogin() {
        if (traderDataFeed == null && stockTraderDataFeed == null) {
            return;
        }
        if (tradeIpBean == null) {
            return;
        }

        Log4a.i("用户操作监控。。。", "点击了登录。。。。TradeLoginActivity");
        if (!ConnectionUtils.isNetworkAvailable(this)) {
            ToastUtil.showShort(getString(R.string.app_netfail));
            return;
        }

        if (isFuturesLogin) {
            if (Global.isLogin) {
                return;
            }
            Global.gTraderIp = tradeIpBean.getTradeIp();
            Global.gTraderPort = tradeIpBean.getTradePort();
        } else {
            if (Global.isStockLogin) {
                return;
            }
            Global.gStockTraderIp = tradeIpBean.getTradeIp();
            Global.gStockTraderPort = tradeIpBean.getTradePort();
        }

        String account = etUsername.getText().toString();
        String password = etPassword.getText().toString();
        if (CommonUtils.isEmpty(account) || CommonUtils.isEmpty(password)) {
            ToastUtil.showShort(getString(R.string.tab2fragment_toast_logincheck));
            return;
        }

        // Passwords that fail RegexUtils.checkPassWord are rejected before any connection is made.
        if (!RegexUtils.checkPassWord(password)) {
            ToastUtil.showShort(getString(R.string.errorcode_50008));
            return;
        }

        // The countdown starts before the feed restart; it is cancelled in update() when a code 1
        // or 2 result arrives.
        OpenTimeOut();

        // Observers are added before start so the login result reaches update(). Credentials go
        // into Global first, because the restarted feed is started after they are set.
        if (isFuturesLogin) {
            traderDataFeed.addObserver(this);
            traderDataFeed.getFloatingProfit().addObserver(this);
            Global.userAccount = account;
            Global.userPassWd = password;
            Global.isNeedTradeTip = true;
            traderDataFeed.stop();
            traderDataFeed.start(true);
            Global.gFutureSerialOrderMap.clear();
        } else {
            stockTraderDataFeed.addObserver(this);
            stockTraderDataFeed.getFloatingProfit().addObserver(this);

            Global.stockUserAccount = account;
            Global.stockUserPassWd = password;
            Global.isStockNeedTradeTip = true;

            stockTraderDataFeed.stop();
            stockTraderDataFeed.start(true);
            Global.gStockSerialOrderMap.clear();
        }
    }

    /**
     * The type codes here match those written by saveToTradeAccount, so accounts saved there are
     * found again for the same broker id. The first result becomes the pre-fill account; an empty
     * or null result sets it to null.
     */
    private void getTradeAccountBean(TradeIpBean tradeIpBean) {
        if (isFuturesLogin) {
            tradeAccountBeanList = AccessDbManager.create(TradeAccountDao.class).getAccountListByType("00", tradeIpBean.getBrokerId(), false);
        } else {
            tradeAccountBeanList = AccessDbManager.create(TradeAccountDao.class).getAccountListByType("10", tradeIpBean.getBrokerId(), false);
        }

        if (tradeAccountBeanList != null && tradeAccountBeanList.size() > 0) {
            tradeAccountBean = tradeAccountBeanList.get(0);
        } else {
            tradeAccountBean = null;
        }
    }


    /**
     * ip 和账号，密码等历史的信息。
     */
    private void setIpAndAccountData() {

        if (tradeAccountBean != null) {
            cbRememberAccount.setChecked(true);
            String account = tradeAccountBean.getAccountName();
            String password = tradeAccountBean.getPassword();
            if (!CommonUtils.isEmpty(password)) {
                try {
                    // If decoding throws, password keeps the stored text.
                    password = Des3Encrypt.decode(password);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            etUsername.setText(account);
            // Puts the cursor after the last character.
            etUsername.setSelection(account.length());

            // With fingerprint login on, the password is never pre-filled; the fingerprint flow
            // supplies it through continueLogin.
            if (ZhiWenUtils.getZhiWenSwitchStatus()) {
                //开启了指纹功能
                etPassword.setText(null);

            } else {
                if (tradeAccountBean.isRememberPw()) {
                    etPassword.setText(password);
                    etPassword.setSelection(password.length());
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
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof TraderTag) {
            TraderTag traderTag = (TraderTag) arg;
            LogUtils.e(TAG, "TraderTagupdate：" + traderTag.mType);
            if (traderTag.mType == 201 || traderTag.mType == 301) {
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    // The market's error text is attached; for code 1, afterLoginSuccess only
                    // proceeds when this value is null.
                    msg.obj = isFuturesLogin ? traderTag.TRADER_TYPE_ERROR_MSG : traderTag.STOCK_TRADER_TYPE_ERROR_MSG;
                    handler.sendMessage(msg);
                }
                if (loginOutCountdownUtil != null) {
                    loginOutCountdownUtil.cancel();
                }
            }
            if (traderTag.mType == 202 || traderTag.mType == 302) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = isFuturesLogin ? traderTag.TRADER_TYPE_ERROR_MSG : traderTag.STOCK_TRADER_TYPE_ERROR_MSG;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
                if (loginOutCountdownUtil != null) {
                    loginOutCountdownUtil.cancel();
                }
            }
            if (traderTag.mType == 229 || traderTag.mType == 329) {
                handler.sendEmptyMessage(3);
            }
        }
    }

    @Override
    public void showLoginSwitchButton() {
        llRememberPw.setVisibility(View.GONE);
        tvTip.setVisibility(View.VISIBLE);

        if (showPasswordLogin) {
            //显示的是密码登录
            tvTip.setText(getString(R.string.zhiwenlogin_alert12));
        } else {
            //指纹登录
            tvTip.setText(getString(R.string.zhiwenlogin_alert13));
        }

        tvTip.setOnClickListener(v -> {
            if (showPasswordLogin) {
                //切换到指纹登录
                showZhiWenLogin();
            } else {
                hideZhiWenLogin();
            }
        });
    }

    @Override
    public void hideLoginSwitchButton() {
        tvTip.setVisibility(View.GONE);
    }

    @Override
    public void showZhiWenLogin() {
        tvTip.setText(getString(R.string.zhiwenlogin_alert13));
        etPassword.setText("");
        cbRemember.setChecked(false);

        btnLogin.setVisibility(View.GONE);
        llRememberPw.setVisibility(View.GONE);
        llPassword.setVisibility(View.GONE);
        vPassword.setVisibility(View.GONE);
        llZhiwenLogin.setVisibility(View.VISIBLE);
        showPasswordLogin = false;
    }

    @Override
    public void hideZhiWenLogin() {
        tvTip.setText(getString(R.string.zhiwenlogin_alert12));
        btnLogin.setVisibility(View.VISIBLE);
        llPassword.setVisibility(View.VISIBLE);
        vPassword.setVisibility(View.VISIBLE);
        llZhiwenLogin.setVisibility(View.GONE);
        showPasswordLogin = true;
        showLoginSwitchButton();
    }

    @Override
    public void showGoToZhiWenSetting() {
        hideZhiWenLogin();
        tvTip.setVisibility(View.VISIBLE);
        tvTip.setText(getString(R.string.zhiwenlogin_alert14));
        tvTip.setOnClickListener(v -> {
            Intent intent = new Intent(this, SystemSetActivity.class);
            intent.putExtra("clickType", "2");
            startActivity(intent);
        });
    }

    @Override
    public void showPasswordInput() {
        PasswordInputDialog passwordInputDialog = PasswordInputDialog.getInstances(this);
        passwordInputDialog.tvType.setText(accountTypeNameList.get(ipIndex));
        passwordInputDialog.tvUsername.setText(etUsername.getText().toString());
        passwordInputDialog.tvCancel.setOnClickListener(v -> {
            passwordInputDialog.dismiss();
        });
        passwordInputDialog.tvConfirm.setOnClickListener(v -> {
            String password = passwordInputDialog.etPassword.getText().toString();
            continueLogin(password);
            passwordInputDialog.dismiss();
        });

        passwordInputDialog.show();
    }

    @Override
    public void zhiWenVerifyFail(String s) {
        ToastUtil.showShort(s);
    }

    @Override
    public boolean zhiWenVerifySuccess() {
        if (etUsername.getText().toString().length() == 0) {
            ToastUtil.showShort(getString(R.string.zhiwenlogin_alert15));
            return false;
        }
        return true;
    }

    @Override
    public void continueLogin(String password) {
        etPassword.setText(password);
        afterClickLogin();
    }

    /**
     * Binds the fields used by the logic, then binds a second set of references used only to send
     * their clicks to onViewClicked.
     */
    private void bindView(AppCompatActivity bindSource) {
        ivActionbarLeft = bindSource.findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        tvActionbarTitle = bindSource.findViewById(com.dalverix.android.search.R.id.tv_actionbar_title);
        ivActionbarRight = bindSource.findViewById(R.id.iv_actionbar_right);
        etUsername = bindSource.findViewById(R.id.et_username);
        etPassword = bindSource.findViewById(R.id.et_password);
        cbRememberAccount = bindSource.findViewById(R.id.cb_remember_account);
        llRememberAccount = bindSource.findViewById(R.id.ll_remember_acoount);
        cbRemember = bindSource.findViewById(R.id.cb_remember);
        btnLogin = bindSource.findViewById(R.id.btn_login);
        llLoginpager = bindSource.findViewById(R.id.ll_loginpager);
        llRememberPw = bindSource.findViewById(R.id.ll_remember_pw);
        llPassword = bindSource.findViewById(R.id.ll_password);
        vPassword = bindSource.findViewById(R.id.v_password);
        llZhiwenLogin = bindSource.findViewById(R.id.ll_zhiwen_login);
        tvTip = bindSource.findViewById(R.id.tv_tip);
        tvSimulationAccount = bindSource.findViewById(R.id.tv_simulation_account);
        ivShowPw = bindSource.findViewById(R.id.iv_show_pw);
        spAccountType = bindSource.findViewById(R.id.sp_accounttype);
        rlActionbar = bindSource.findViewById(R.id.rl_actionbar);
        rlActionbar2 = bindSource.findViewById(R.id.rl_actionbar2);
        ivBack = bindSource.findViewById(R.id.iv_back);
        rbFuturesLeft = bindSource.findViewById(R.id.rb_futures_left);
        rbStockRight = bindSource.findViewById(R.id.rb_stock_right);
        flCfLogin = bindSource.findViewById(R.id.fl_cflogin);
        rbCfuturesMiddle = bindSource.findViewById(R.id.rb_cfutures_middle);
        mIvActionbarLeft = bindSource.findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);

        mIvSwitcher = bindSource.findViewById(R.id.iv_switcher);
        mBtnLogin = bindSource.findViewById(R.id.btn_login);
        mTvAccounttype = bindSource.findViewById(R.id.tv_accounttype);
        mLlRememberPw = bindSource.findViewById(R.id.ll_remember_pw);
        mTvSimulationAccount = bindSource.findViewById(R.id.tv_simulation_account);
        mIvShowPw = bindSource.findViewById(R.id.iv_show_pw);
        mLlRememberAcoount = bindSource.findViewById(R.id.ll_remember_acoount);
        mIvShowAccount = bindSource.findViewById(R.id.iv_show_account);
        mIvBack = bindSource.findViewById(R.id.iv_back);
        mRbStockRight = bindSource.findViewById(R.id.rb_stock_right);
        mRbFuturesLeft = bindSource.findViewById(R.id.rb_futures_left);
        mRbCfuturesMiddle = bindSource.findViewById(R.id.rb_cfutures_middle);
        mIvActionbarLeft.setOnClickListener(v1 -> onViewClicked(v1));
        mIvSwitcher.setOnClickListener(v1 -> onViewClicked(v1));
        mBtnLogin.setOnClickListener(v1 -> onViewClicked(v1));
        mTvAccounttype.setOnClickListener(v1 -> onViewClicked(v1));
        mLlRememberPw.setOnClickListener(v1 -> onViewClicked(v1));
        mTvSimulationAccount.setOnClickListener(v1 -> onViewClicked(v1));
        mIvShowPw.setOnClickListener(v1 -> onViewClicked(v1));
        mLlRememberAcoount.setOnClickListener(v1 -> onViewClicked(v1));
        mIvShowAccount.setOnClickListener(v1 -> onViewClicked(v1));
        mIvBack.setOnClickListener(v1 -> onViewClicked(v1));
        mRbStockRight.setOnClickListener(v1 -> onViewClicked(v1));
        mRbFuturesLeft.setOnClickListener(v1 -> onViewClicked(v1));
        mRbCfuturesMiddle.setOnClickListener(v1 -> onViewClicked(v1));
    }


    private View mIvActionbarLeft;

    private View mIvSwitcher;

    private View mBtnLogin;

    private View mTvAccounttype;

    private View mLlRememberPw;

    private View mTvSimulationAccount;

    private View mIvShowPw;

    private View mLlRememberAcoount;

    private View mIvShowAccount;

    private View mIvBack;

    private View mRbStockRight;

    private View mRbFuturesLeft;

    private View mRbCfuturesMiddle;

    /**
     * Static, holding only a weak reference, so queued messages do not keep a finished activity in
     * memory; each message is dropped once the activity is gone.
     */
    private static class TradeLoginHandler extends Handler {
        private WeakReference<TraderLoginActivity> weakReference;

        TradeLoginHandler(TraderLoginActivity activity) {
            weakReference = new WeakReference<TraderLoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference.get() == null)
                return;

            switch (msg.what) {
                case 1:
                    //登录成功
                    weakReference.get().afterLoginSuccess(msg);
                    break;

                // Clears the password, stops both feeds and closes the verification dialog. Only
                // the exact password-error message in fingerprint mode reopens the password
                // dialog.
                case 2:
                    //登陆失败
                    weakReference.get().etPassword.setText("");

                    if (weakReference.get().stockTraderDataFeed != null)
                        weakReference.get().stockTraderDataFeed.stop();
                    if (weakReference.get().traderDataFeed != null)
                        weakReference.get().traderDataFeed.stop();

                    weakReference.get().doubleVerificationDialog.dismiss();
                    String msgs = (String) msg.obj;
                    if (msgs != null && msgs.equals("登录密码错误") && !weakReference.get().showPasswordLogin) {
                        //指纹登录的时候密码错误,弹窗提示.
                        weakReference.get().showPasswordInput();
                    }
                    break;

                case 3://二次验证
                    weakReference.get().doubleVerificationDialog.show();
                    break;
            }
        }
    }

    /*登录验证操作成功后调用方法*/
    private void afterLoginSuccess(Message msg) {
        if (msg.obj == null) {
            if (tradeIpBean != null && tradeIpBean.getBrokerName().startsWith("实盘")) {
                FirebaseAnalyticsInstance.logEvent(FirebaseAnalyticsContent.logins_live);
            } else {
                FirebaseAnalyticsInstance.logEvent(FirebaseAnalyticsContent.logins_demo);
            }

            // Only fingerprint users who keep their account get the password handed to the
            // presenter, so the next fingerprint login uses the latest password.
            if (!showPasswordLogin && cbRememberAccount.isChecked()) {
                //指纹登录的用户记住账号，每次都把密码更新。
                zhiWenPresenter.loginSuccess(accountTypeNameList.get(ipIndex), etUsername.getText().toString(), etPassword.getText().toString());
            }

            if (isFuturesLogin && accountTypeNameList.get(ipIndex).contains("实盘")) {
                //期货登录 而且登录的是实盘
                if (!Global.gCanShowBitcoin) {
                    Global.gCanShowBitcoin = true;
                    SharePrefUtil.put(GlobalBaseApp.getInstance(), "flag_show_bitcoin", true);
                }
            }

            // Global is only overwritten when the field is not empty.
            if (!CommonUtils.isEmpty(etPassword.getText().toString())) {
                if (isFuturesLogin) {
                    Global.userPassWd = etPassword.getText().toString();
                } else {
                    Global.stockUserPassWd = etPassword.getText().toString();
                }
            }
            setTab2LoginShow(isFuturesLogin);

            // For a broker whose name starts with 实盘, the save or delete applies to every such
            // broker in the list, not only the one used to log in.
            if (cbRememberAccount.isChecked()) {
                if (tradeIpBean != null && tradeIpBean.getBrokerName().startsWith("实盘")) {
                    if (tradeIpBeanList != null) {
                        //如果当前登录的是实盘,那么遍历实盘账户,全部都试一遍记住密码存入数据库
                        for (int i = 0; i < tradeIpBeanList.size(); i++) {
                            TradeIpBean tradeIpBean = tradeIpBeanList.get(i);
                            if (tradeIpBean.getBrokerName().startsWith("实盘")) {
                                saveToTradeAccount(true, tradeIpBean);
                            }
                        }
                    }
                } else {
                    saveToTradeAccount(true, tradeIpBean);
                }
            } else {
                if (tradeIpBean != null && tradeIpBean.getBrokerName().startsWith("实盘")) {
                    if (tradeIpBeanList != null) {
                        //如果当前登录的是实盘,那么遍历实盘账户,全部都试一遍删除密码
                        for (int i = 0; i < tradeIpBeanList.size(); i++) {
                            TradeIpBean tradeIpBean = tradeIpBeanList.get(i);
                            if (tradeIpBean.getBrokerName().startsWith("实盘")) {
                                saveToTradeAccount(false, tradeIpBean);
                            }
                        }
                    }
                } else {
                    saveToTradeAccount(false, tradeIpBean);
                }
            }

            if (isFuturesLogin) {
                //行情优选。。。。
                TradeLoginUtil.checkMarketIp("00", tradeIpBean);
            } else {
                TradeLoginUtil.checkMarketIp("10", tradeIpBean);
            }

            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 期货股票登录的时候 通知tab2页显示内容。
     *
     * @param isFuturesLogin
     */
    public void setTab2LoginShow(boolean isFuturesLogin) {
        CheckTradeLoginEvent checkTradeLoginEvent = new CheckTradeLoginEvent();//控制期货股票。和普通信息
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

        EventBusUtil.TradeLogin tradeLoginEvent = new EventBusUtil.TradeLogin(isFuturesLogin ? 0 : 1);

        EventBus.getDefault().post(tradeLoginEvent);
    }

    /**
     * 登录成功后保存或删除当前账号，记住密码
     */
    private void saveToTradeAccount(boolean isSaveAccount, TradeIpBean tradeIpBean) {
        if (tradeIpBean == null)
            return;
        LogUtils.i(TAG, "保存或更新到数据库。。。");
        TradeAccountBean tradeAccountBean = new TradeAccountBean();
        if (isFuturesLogin) {
            tradeAccountBean.setCommodityType("00");
        } else {
            tradeAccountBean.setCommodityType("10");
        }
        tradeAccountBean.setAccountType(tradeIpBean.getBrokerId());
        tradeAccountBean.setAccountId(tradeIpBean.getId());
        if (isFuturesLogin)
            tradeAccountBean.setAccountName(Global.userAccount);
        else
            tradeAccountBean.setAccountName(Global.stockUserAccount);

        String encodeStr = "";
        if (cbRemember.isChecked()) {
            tradeAccountBean.setRememberPw(true);
            try {
                encodeStr = Des3Encrypt.encode(etPassword.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            tradeAccountBean.setRememberPw(false);
        }
        tradeAccountBean.setPassword(encodeStr);
        // The key joins type code, broker id and account name; for example, "00", broker "B1" and
        // user "abc" give "00B1abc", so saving the same account again targets the same record.
        tradeAccountBean.setPrimaryKey(tradeAccountBean.getCommodityType() + tradeAccountBean.getAccountType() + tradeAccountBean.getAccountName());
        tradeAccountBean.setUpDateDate(System.currentTimeMillis());

        if (isSaveAccount) {
            AccessDbManager.create(TradeAccountDao.class).add(tradeAccountBean);
        } else {
            AccessDbManager.create(TradeAccountDao.class).deleteAccount(tradeAccountBean);
        }

        // The current position is saved on both save and delete, so initData restores this broker
        // next time.
        if (isFuturesLogin)
            SharePrefUtil.put(this, "ipIndex", ipIndex);
        else
            SharePrefUtil.put(this, "stockIpIndex", ipIndex);
    }

    /**
     * 启动登录超时倒计时
     */
    public void OpenTimeOut() {
        if (loginOutCountdownUtil == null) {

            loginOutCountdownUtil = new LoginOutCountdownUtil(this, generalType);
        }
        loginOutCountdownUtil.start();
    }

    /**
     * Ping完成
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusUtil.SelectBastNetTradeIP selectBastNetTradeIP) {
        if (isPingFinished)
            return;

        ToastUtil.showLong(selectBastNetTradeIP.getBrokerId());
    }

    @Override
    public void onAccountPopClicked(TradeAccountBean tradeAccountBean) {
        this.tradeAccountBean = tradeAccountBean;
        setIpAndAccountData();
    }

    @Override
    public void onBackPressed() {
        if (SoftKeyboardUtils.isSoftShowing(this)) {
            SoftKeyboardUtils.hideSoftKeyboard(this);
        } else {
            EventBus.getDefault().post(new BackEvent());
            super.onBackPressed();
        }
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

}
