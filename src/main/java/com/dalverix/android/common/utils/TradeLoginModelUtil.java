/*
 * Drives a trade login form for four account kinds, selected by loginType: futures, stock, China
 * futures (中期) and unified. It loads server entries and saved accounts from the local database
 * into the spinner, account and password fields. On login it copies the chosen server and
 * credentials into Global and restarts the matching data feed. This object observes those feeds
 * and forwards each TraderTag result as a Message to TradeLoginUtilHandler, which runs the
 * success, error, double verification or settlement step on the handler's thread. A
 * LoginOutCountdownUtil timer runs during each attempt. The constructor registers with EventBus,
 * so destroy must be called to unregister and detach from the feeds.
 */
package com.dalverix.android.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.adapter.ArrayAdapterMainLoginDialog;
import com.dalverix.android.common.adapter.SelTradeAccountPopAdapter;
import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.business.encrypt.Des3Encrypt;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.business.trade.TradeLoginUtil;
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
import com.dalverix.android.common.firebase_analytics.FirebaseAnalyticsContent;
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
import com.dalverix.android.common.view.dialog.CfSettleInfoDialog;
import com.dalverix.android.common.view.dialog.DoubleVerificationDialog;
import com.dalverix.android.common.view.dialog.MainTradeLoginDialog;
import com.dalverix.android.common.view.dialog.ViewDialog;
import com.dalverix.android.common.view.popup.SelTradeAccountPop;
import com.drateren.beans.ErrorCode;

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
 * As an Observer it receives the feed notifications, and as the popup listener it refills the form
 * when a saved account is picked from the drop-down list.
 */
public class TradeLoginModelUtil implements Observer, SelTradeAccountPopAdapter.IAccountPopClickedListener {

    private Context context;
    /**
     * Per the updateLoginInfo javadoc: 0 futures, 1 stock, 2 China futures, 3 unified. It picks
     * the database keys, Global fields, feed and preference keys used by almost every method
     * below.
     */
    private int loginType;
    private int loginLocate;
    private Spinner spinner;
    private EditText etAccount;
    private EditText etPassword;
    private CheckBox cbRemember;
    private CheckBox cbRememberAccount;
    private TextView tvCfName;//中期账户服务器名称
    private List<String> accountTypeList;
    /**
     * Created lazily by TimeOut on the first login click and reused for later attempts. It stays
     * null before that and is set back to null by destroy.
     */
    private LoginOutCountdownUtil loginOutCountdownUtil;
    private TradeLoginUtilHandler handler;
    /**
     * The four feeds come from their factories in initData and are set to null in destroy. With
     * all four null, afterClickLogin returns at once.
     */
    private TraderDataFeed traderDataFeed;
    private StockTraderDataFeed stockTraderDataFeed;
    private ChinaFuturesTradeDataFeed chinaFuturesTradeDataFeed;
    private UnifiedTraderDataFeed unifiedTraderDataFeed;
    /**
     * Server entries for the current loginType and typeIndex. afterSpinnerItemSelected uses the
     * spinner position directly as an index into this list.
     */
    private List<TradeIpBean> tradeIpBeanList;
    /**
     * The selected server. It stays null when no entry is found, and afterClickLogin then does
     * nothing.
     */
    private TradeIpBean tradeIpBean;
    private List<TradeAccountBean> tradeAccountBeanList; //交易帐户列表
    /**
     * The saved account shown in the form: the first entry of tradeAccountBeanList, or one picked
     * from the popup.
     */
    private TradeAccountBean tradeAccountBean;
    private SelTradeAccountPop accountPop;

    private Dialog dialog;
    //需要判断登录状态
    private boolean needToJudgeLoginState = false;
    //是否从交易界面进入
    private boolean isFromTrade = false;
    //是否自动登录
    private boolean isAutoLogin = false;
    private String accountName;
    //双重验证Dialog
    private DoubleVerificationDialog doubleVerificationDialog;
    //--类型和位置--
    private int typeIndex;//0：实盘 1：模拟
    /**
     * Position of the selected server in tradeIpBeanList. It is read from preferences in
     * updateLoginInfo, replaced on spinner selection, and passed on when accounts are saved.
     */
    private int loginIpIndex;
    private boolean isPingFinished;

    /**
     * Set per kind in updateLoginInfo and handed to DoubleVerificationDialog and to
     * LoginOutCountdownUtil when the timer is first created.
     */
    private MarketTpye.GeneralType generalType;
    //是否显示密码登录--(false：默认密码登录 true：显示输入密码控件)
    private boolean showPasswordLogin = true;

    /**
     * Spinner form. initData runs updateLoginInfo immediately, and that fills this spinner for
     * every loginType other than 2.
     */
    public TradeLoginModelUtil(Context context, int loginType, int loginLocate, Spinner spinner,
                               EditText etAccount, EditText etPassword, CheckBox cbRemember, CheckBox cbRememberAccount) {
        this.context = context;
        this.loginType = loginType;
        this.loginLocate = loginLocate;
        this.spinner = spinner;
        this.etAccount = etAccount;
        this.etPassword = etPassword;
        this.cbRemember = cbRemember;
        this.cbRememberAccount = cbRememberAccount;
        // Must run after every view field is assigned, because updateLoginInfo and setAccountData
        // write to those views.
        initData();
    }

    /**
     * Text-label form. For loginType 2 the server comes from a saved preference rather than a
     * spinner, and its name is shown in tvCfName.
     */
    public TradeLoginModelUtil(Context context, int loginType, int loginLocate, TextView tvCfName,
                               EditText etAccount, EditText etPassword, CheckBox cbRemember, CheckBox cbRememberAccount) {
        this.context = context;
        this.loginType = loginType;
        this.loginLocate = loginLocate;
        this.tvCfName = tvCfName;
        this.etAccount = etAccount;
        this.etPassword = etPassword;
        this.cbRemember = cbRemember;
        this.cbRememberAccount = cbRememberAccount;
        initData();
    }

    public void setTvCfName(TextView tvCfName) {
        this.tvCfName = tvCfName;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Builds the handler before updateLoginInfo runs. The Handler binds to the Looper of the
     * thread that constructs this object, so feed callbacks are replayed on that thread.
     */
    private void initData() {
        traderDataFeed = TraderDataFeedFactory.getInstances(context);
        stockTraderDataFeed = StockTraderDataFeedFactory.getInstances(context);
        chinaFuturesTradeDataFeed = ChinaFuturesTradeDataFeedFactory.getInstances(context);//中金
        unifiedTraderDataFeed = UnifiedTraderDataFeedFactory.getInstances(context);
        accountTypeList = new ArrayList<>();
        handler = new TradeLoginUtilHandler(context, this);
        // The first load always uses typeIndex 0, the live (实盘) list, until a caller asks for
        // another mode.
        updateLoginInfo(loginType, 0);
        // Needed so onEventMainThread receives spare-IP events. destroy unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Only switches the kind and clears needToJudgeLoginState. The server list and form keep their
     * contents until updateLoginInfo runs.
     */
    public void setLoginType(int mLoginType) {
        this.loginType = mLoginType;
        needToJudgeLoginState = false;
    }

    /**
     * When true, setAccountData shows accountName instead of the saved account's name.
     */
    public void setIsFromTrade(boolean isFromTrade) {
        this.isFromTrade = isFromTrade;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * afterClickLogin passes the negation of this flag to start() on the futures, stock and
     * unified feeds.
     */
    public void setIsAutoLogin(boolean isAutoLogin) {
        this.isAutoLogin = isAutoLogin;
    }

    /**
     * 更新 Spinner 选项及 适配器
     *
     * @param loginType 0:期货 1:股票 2:中期 3:综合账户
     * @param typeIndex 0：实盘 1：模拟
     */
    public void updateLoginInfo(int loginType, int typeIndex) {
        this.loginType = loginType;
        this.typeIndex = typeIndex;
        // Cleared first, so a kind that finds no server leaves login disabled instead of keeping
        // the previous kind's server.
        tradeIpBean = null;
        if (loginType != 2) {
            // loginType 0, 1 and 3 map to the keys "21", "22" and "23". typeIndex 0 queries the
            // non-simulated entries and any other value queries the simulated ones. Any other
            // loginType keeps the previous list.
            if (typeIndex == 0) {
                if (loginType == 0) {
                    tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanListNoMoni("21");
                } else if (loginType == 1) {
                    tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanListNoMoni("22");
                } else if (loginType == 3) {
                    tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanListNoMoni("23");
                }
            } else {
                if (loginType == 0) {
                    tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanListMoni("21");
                } else if (loginType == 1) {
                    tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanListMoni("22");
                } else if (loginType == 3) {
                    tradeIpBeanList = AccessDbManager.create(TradeIpDao.class).getTradeIpBeanListMoni("23");
                }
            }
            // Rebuilds the spinner labels from the broker names through WordUtils.
            accountTypeList.clear();
            if (tradeIpBeanList != null) {
                for (int i = 0; i < tradeIpBeanList.size(); i++) {
                    WordUtils.addTradeTypeList(context, accountTypeList, tradeIpBeanList.get(i).getBrokerName());
                }
            }
            // A new adapter resets the spinner's selection, so the saved index is applied
            // afterwards.
            ArrayAdapter<String> accountTypeAdapter = new ArrayAdapterMainLoginDialog(context, R.layout.sp_cloudorder_add, accountTypeList);
            accountTypeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item);
            spinner.setAdapter(accountTypeAdapter);
            // Each kind and mode has its own preference key, and each defaults to 0. The unified
            // kind uses one key whatever typeIndex is.
            if (this.loginType == 0) {
                if (typeIndex == 1) {
                    loginIpIndex = (int) SharePrefUtil.get(context, "moniIpIndex", 0);
                } else {
                    loginIpIndex = (int) SharePrefUtil.get(context, "ipIndex", 0);
                }
                generalType = MarketTpye.GeneralType.FUTURE;
            } else if (this.loginType == 1) {
                if (typeIndex == 1) {
                    loginIpIndex = (int) SharePrefUtil.get(context, "moniStockIpIndex", 0);
                } else {
                    loginIpIndex = (int) SharePrefUtil.get(context, "stockIpIndex", 0);
                }
                generalType = MarketTpye.GeneralType.STOCK;
            } else if (this.loginType == 3) {
                loginIpIndex = (int) SharePrefUtil.get(context, "unifiedIpIndex", 0);
                generalType = MarketTpye.GeneralType.UNIFIED;
            }
            // The dialog is fetched for the current generalType so the type 229 and 329
            // notifications can show it later.
            doubleVerificationDialog = DoubleVerificationDialog.getInstances(context, generalType);
            // The saved index is applied only while it is inside the list. For example, an index
            // of 3 with two entries leaves tradeIpBean null and leaves the form fields as they
            // were.
            if (tradeIpBeanList != null && tradeIpBeanList.size() > loginIpIndex) {
                tradeIpBean = tradeIpBeanList.get(loginIpIndex);
                spinner.setSelection(loginIpIndex);
                getTradeAccountBean(tradeIpBean);
                setAccountData();
                // isPingFinished is reset only when Global has no best-ping broker yet.
                if (Global.pingBastTradeIPBrokerId == null) {
                    isPingFinished = false;
                }
            }
        } else {
            //中期：读取上次登录的服务器
            String cfLoginIp = SharePrefUtil.get(GlobalBaseApp.getInstance(), "cfuture_login_ip");
            if (cfLoginIp != null) {
                tradeIpBean = AccessDbManager.create(TradeIpDao.class).getTradeIpBean(cfLoginIp.substring(0, cfLoginIp.indexOf(",")),
                        cfLoginIp.substring(cfLoginIp.indexOf(",") + 1));
            }
            // With tradeIpBean still null, getTradeAccountBean clears the account fields and
            // setAccountData shows "--" and empties the inputs.
            getTradeAccountBean(tradeIpBean);

            setAccountData();
        }
    }

    /**
     * Loads the saved accounts of one server and preselects the first. The commodity code is "00"
     * for loginType 0, "10" for 1, "01" for 2 and "11" for 3. The final query flag is true only
     * for the broker id "DA-MONI".
     */
    private void getTradeAccountBean(TradeIpBean tradeIpBean) {
        // Reset before the null check, so a missing server leaves both the list and the selection
        // null.
        tradeAccountBeanList = null;
        tradeAccountBean = null;
        if (tradeIpBean == null) {
            return;
        }
        if (tradeIpBean.getBrokerId().equals("DA-MONI")) {
            if (loginType == 0) {
                tradeAccountBeanList = AccessDbManager.create(TradeAccountDao.class).getAccountListByType("00",
                        tradeIpBean.getBrokerId(), true);
            } else if (loginType == 1) {
                tradeAccountBeanList = AccessDbManager.create(TradeAccountDao.class).getAccountListByType("10",
                        tradeIpBean.getBrokerId(), true);
            } else if (loginType == 2) {
                //中金
                tradeAccountBeanList = AccessDbManager.create(TradeAccountDao.class).getAccountListByType("01",
                        tradeIpBean.getBrokerId(), true);
            } else if (loginType == 3) {
                tradeAccountBeanList = AccessDbManager.create(TradeAccountDao.class).getAccountListByType("11",
                        tradeIpBean.getBrokerId(), true);
            }
        } else {
            if (loginType == 0) {
                tradeAccountBeanList = AccessDbManager.create(TradeAccountDao.class).getAccountListByType("00",
                        tradeIpBean.getBrokerId(), false);
            } else if (loginType == 1) {
                tradeAccountBeanList = AccessDbManager.create(TradeAccountDao.class).getAccountListByType("10",
                        tradeIpBean.getBrokerId(), false);
            } else if (loginType == 2) {
                //中金
                tradeAccountBeanList = AccessDbManager.create(TradeAccountDao.class).getAccountListByType("01",
                        tradeIpBean.getBrokerId(), false);
            } else if (loginType == 3) {
                tradeAccountBeanList = AccessDbManager.create(TradeAccountDao.class).getAccountListByType("11",
                        tradeIpBean.getBrokerId(), false);
            }
        }
        // An empty result is treated like null: nothing is preselected and setAccountData clears
        // the form.
        if (tradeAccountBeanList == null || tradeAccountBeanList.size() <= 0) {
            tradeAccountBean = null;
        } else {
            tradeAccountBean = tradeAccountBeanList.get(0);
        }
    }

    /**
     * Copies the current server name and saved account into the views. tvCfName shows the broker
     * name only for loginType 2 with a server selected, and "--" in every other case.
     */
    private void setAccountData() {
        if (tvCfName != null) {
            if (loginType == 2) {
                //设置中期账户的服务器名称
                if (tradeIpBean != null) {
                    tvCfName.setText(tradeIpBean.getBrokerName());
                } else {
                    tvCfName.setText("--");
                }
            } else {
                tvCfName.setText("--");
            }
        }

        // With no saved account, both check boxes are cleared and both inputs are emptied.
        if (tradeAccountBean == null) {
            cbRememberAccount.setChecked(false);
            etAccount.setText(null);
            etPassword.setText(null);
            cbRemember.setChecked(false);
        } else {
            cbRememberAccount.setChecked(true);
            String account = tradeAccountBean.getAccountName();
            String password = tradeAccountBean.getPassword();
            // The stored password is DES3-decoded. If decoding throws, the stack trace is printed
            // and the stored text is used unchanged.
            if (!CommonUtils.isEmpty(password)) {
                try {
                    password = Des3Encrypt.decode(password);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Coming from the trade screen, the name passed in through setAccountName replaces the
            // saved one. The remember-account box then follows whether that name is empty.
            if (isFromTrade) {
                account = accountName;
                if (!CommonUtils.isEmpty(account)) {
                    cbRememberAccount.setChecked(true);
                } else {
                    cbRememberAccount.setChecked(false);
                }
            }
            etAccount.setText(account);
            // Moves the cursor to the end of the filled account name.
            etAccount.setSelection(account.length());

            //开启指纹登录时不填充密码
            if (ZhiWenUtils.getZhiWenSwitchStatus()){
                etPassword.setText(null);
            }else {
                // Otherwise the password is filled and the remember box checked only when the
                // saved account has rememberPw set.
                if (tradeAccountBean.isRememberPw()) {
                    etPassword.setText(password);
                    etPassword.setSelection(password.length());
                    cbRemember.setChecked(true);
                } else {
                    etPassword.setText(null);
                    cbRemember.setChecked(false);
                }
            }

        }
    }

    /**
     * Spinner选择某个Item后更新正在使用的交易IP实体类及交易账户信息
     */
    public void afterSpinnerItemSelected(int position) {
        // Ignores selection events while there is no server list, for example before the first
        // load or for loginType 2.
        if (tradeIpBeanList == null || tradeIpBeanList.size() == 0)
            return;
        loginIpIndex = position;
        tradeIpBean = tradeIpBeanList.get(loginIpIndex);
        getTradeAccountBean(tradeIpBean);
        setAccountData();
    }

    /**
     * 点击登录之后
     */
    public void afterClickLogin() {
        // Validates the form, writes the server and credentials into Global, starts the timeout
        // and restarts the matching feed. The outcome arrives later through update.
        if ((traderDataFeed == null && stockTraderDataFeed == null && chinaFuturesTradeDataFeed == null
                && unifiedTraderDataFeed == null) || tradeIpBean == null) {
            return;
        }
        Log4a.i("用户操作监控。。。", "点击了登录。。。。TradeLoginModelUtil");
        if (ConnectionUtils.isNetworkAvailable(context)) {
            // Cleared before validation and set true only once a feed is restarted, so a rejected
            // attempt leaves it false.
            Global.gIsNeedReLogin = false;
            if (loginType == 0) {
                // For each kind, an existing session blocks the attempt only when
                // needToJudgeLoginState is set.
                if (Global.isLogin && needToJudgeLoginState) {
                    return;
                }
                Global.gTraderIp = tradeIpBean.getTradeIp();
                Global.gTraderPort = tradeIpBean.getTradePort();
            } else if (loginType == 1) {
                if (Global.isStockLogin && needToJudgeLoginState) {
                    return;
                }
                Global.gStockTraderIp = tradeIpBean.getTradeIp();
                Global.gStockTraderPort = tradeIpBean.getTradePort();
            } else if (loginType == 2) {
                if (Global.isChinaFuturesLogin && needToJudgeLoginState) {
                    return;
                }
                //中金
                Global.CFTraderIp = tradeIpBean.getTradeIp();
                Global.CFTraderPort = tradeIpBean.getTradePort();
                // The dictionary key is the broker id up to its first '-': "AB-1" gives "AB", and
                // an id without '-' is used whole.
                String keyType = tradeIpBean.getBrokerId();
                if (keyType.contains("-")) {
                    keyType = keyType.substring(0, keyType.indexOf("-"));
                }
                SysDictBean sysDictBean = AccessDbManager.create(SysDictDao.class).getCFLoginMsg(keyType);
                SysDictBean sysDictBean2 = AccessDbManager.create(SysDictDao.class).getCFTradeIp(keyType);
                // Both dictionary rows must exist. Otherwise a toast is shown and the attempt
                // stops before any credentials are read or the timer starts.
                if (sysDictBean == null || sysDictBean2 == null) {
                    ToastUtil.showShort(context.getString(R.string.tab2fragment_toast_logincheck3));
                    return;
                } else {
                    // The broker, app id and auth code that the China futures feed needs come from
                    // these dictionary rows, not from the server entry.
                    Global.cfTradeIp = sysDictBean2.getDescription();
                    Global.cfBorkerId = sysDictBean.getValue();
                    Global.cfAppId = sysDictBean.getLabel();
                    Global.cfAuthCode = sysDictBean.getDescription();
                }
            } else if (loginType == 3) {
                if (Global.isUnifiedLogin && needToJudgeLoginState) {
                    return;
                }
                Global.gUnifiedTraderIp = tradeIpBean.getTradeIp();
                Global.gUnifiedTraderPort = tradeIpBean.getTradePort();
            }
            // Both inputs are trimmed, so a password of only spaces counts as empty.
            String strUserAccount = etAccount.getText().toString().trim();
            String strUserPwd = etPassword.getText().toString().trim();

            // An empty field is reported first. After that RegexUtils.checkPassWord must accept
            // the password.
            if (CommonUtils.isEmpty(strUserAccount) || CommonUtils.isEmpty(strUserPwd)) {
                ToastUtil.showShort(context.getString(R.string.tab2fragment_toast_logincheck));
                return;
            } else if (!RegexUtils.checkPassWord(strUserPwd)) {
                ToastUtil.showShort(context.getString(R.string.errorcode_50008));
                return;
            }

            //启动定时登录超时机制
            TimeOut();

            if (loginType == 0) {
                // Before a fresh login the current session is dropped. For futures and stock, an
                // active unified session is also logged out first.
                if (!needToJudgeLoginState) {
                    if (Global.isUnifiedLogin) {
                        unifiedTraderDataFeed.loginOut();
                    }
                    traderDataFeed.loginOut();
                }
                // Both the feed and its floating-profit object deliver notifications to update.
                traderDataFeed.addObserver(this);
                traderDataFeed.getFloatingProfit().addObserver(this);

                Global.userAccount = strUserAccount;
                Global.userPassWd = strUserPwd;

                //cancelGateway时按typeIndex区分模拟和实盘，否则按BrokerId判断
                if (AccessConfig.cancelGateway) {
                    if (typeIndex == 0)
                        Global.isMoniAccount = false; //实盘
                    else
                        Global.isMoniAccount = true; //模拟
                } else
                    Global.isMoniAccount = tradeIpBean.getBrokerId().endsWith("MONI");
                Global.gIsNeedReLogin = true;
                Global.isNeedTradeTip = true;
                // stop is called before start so the feed reconnects to the Global address set
                // above. The order map is cleared once the restart is issued.
                traderDataFeed.stop();
                traderDataFeed.start(!isAutoLogin);
                Global.gFutureSerialOrderMap.clear();
            } else if (loginType == 1) {
                if (!needToJudgeLoginState) {
                    if (Global.isUnifiedLogin) {
                        unifiedTraderDataFeed.loginOut();
                    }
                    stockTraderDataFeed.loginOut();
                }
                stockTraderDataFeed.addObserver(this);
                stockTraderDataFeed.getFloatingProfit().addObserver(this);

                Global.stockUserAccount = strUserAccount;
                Global.stockUserPassWd = strUserPwd;

                if (AccessConfig.cancelGateway) {
                    if (typeIndex == 0) {
                        Global.isMoniAccount_stock = false; //实盘
                        Global.isShipanAccount_stock = true; //实盘
                    } else {
                        Global.isMoniAccount_stock = true; //模拟
                        Global.isShipanAccount_stock = false; //模拟
                    }
                } else {
                    Global.isMoniAccount_stock = tradeIpBean.getBrokerId().endsWith("MONI");
                    // The live-account flag for stocks comes from the broker name prefix "实盘-",
                    // separately from the simulated flag.
                    Global.isShipanAccount_stock = tradeIpBean.getBrokerName().startsWith("实盘-");
                }

                Global.gIsNeedReLogin = true;
                Global.isStockNeedTradeTip = true;
                stockTraderDataFeed.stop();
                stockTraderDataFeed.start(!isAutoLogin);
                Global.gStockSerialOrderMap.clear();
            } else if (loginType == 2) {
                if (!needToJudgeLoginState) {
                    chinaFuturesTradeDataFeed.loginOut();
                }
                chinaFuturesTradeDataFeed.addObserver(this);
                chinaFuturesTradeDataFeed.getFloatingProfit().addObserver(this);

                Global.cfUserAccount = strUserAccount;
                Global.cfUserPassWd = strUserPwd;

                Global.gIsNeedReLogin = true;
                Global.isCFNeedTradeTip = true;
                chinaFuturesTradeDataFeed.stop();
                // The China futures feed starts without the auto-login argument that the other
                // feeds receive.
                chinaFuturesTradeDataFeed.start();
                Global.gCFutureSerialOrderMap.clear();
            } else if (loginType == 3) {
                if (!needToJudgeLoginState) {
                    unifiedTraderDataFeed.loginOut();
                }
                unifiedTraderDataFeed.addObserver(this);
                unifiedTraderDataFeed.getUnifiedFloatingProfit().addObserver(this);

                Global.unifiedUserAccount = strUserAccount;
                Global.unifiedUserPassWd = strUserPwd;

                Global.gIsNeedReLogin = true;
                Global.isUnifiedNeedTradeTip = true;

                unifiedTraderDataFeed.stop();
                unifiedTraderDataFeed.start(!isAutoLogin);
                // A unified login clears both the futures and the stock order maps.
                Global.gFutureSerialOrderMap.clear();
                Global.gStockSerialOrderMap.clear();
            }
        } else {
            // Without a network connection nothing is changed except the toast.
            ToastUtil.showShort(context.getString(R.string.app_netfail));
        }
    }

    /**
     * 观察者模式处理返回
     *
     * @param o
     * @param arg
     */
    @Override
    public void update(Observable o, Object arg) {
        // Routes feed notifications to the handler by tag type. Only the listed types are acted
        // on, and all other types and non-TraderTag arguments are ignored.
        if (arg instanceof TraderTag) {
            TraderTag traderTag = (TraderTag) arg;
            // These types go to afterLoginSuccess as message 1.
            if (traderTag.mType == 201 || traderTag.mType == 301
                    || traderTag.mType == 501 || traderTag.mType == 600) {
                //交给afterLoginSuccess处理
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    // The error text is chosen by kind: kinds 0 and 3 both use
                    // TRADER_TYPE_ERROR_MSG. afterLoginSuccess proceeds only when this text is
                    // null.
                    msg.what = 1;
                    if (loginType == 0) {
                        msg.obj = traderTag.TRADER_TYPE_ERROR_MSG;
                    } else if (loginType == 1) {
                        msg.obj = traderTag.STOCK_TRADER_TYPE_ERROR_MSG;
                    } else if (loginType == 2) {
                        msg.obj = traderTag.CF_TRADER_TYPE_ERROR_MSG;
                    } else if (loginType == 3) {
                        msg.obj = traderTag.TRADER_TYPE_ERROR_MSG;
                    }
                    handler.sendMessage(msg);
                }
                // A result arrived, so the login timeout is stopped.
                if (loginOutCountdownUtil != null) {
                    loginOutCountdownUtil.cancel();
                }
            }
            // These types go to afterLoginError as message 2, carrying the same per-kind error
            // text.
            if (traderTag.mType == 202 || traderTag.mType == 302
                    || traderTag.mType == 502 || traderTag.mType == 611) {
                //交给afterLoginError处理
                Message msg = new Message();
                msg.what = 2;
                if (loginType == 0) {
                    msg.obj = traderTag.TRADER_TYPE_ERROR_MSG;
                } else if (loginType == 1) {
                    msg.obj = traderTag.STOCK_TRADER_TYPE_ERROR_MSG;
                } else if (loginType == 2) {
                    msg.obj = traderTag.CF_TRADER_TYPE_ERROR_MSG;
                } else if (loginType == 3) {
                    msg.obj = traderTag.TRADER_TYPE_ERROR_MSG;
                }
                if (handler != null) {
                    handler.sendMessage(msg);
                }
                //停止登录超时计时
                if (loginOutCountdownUtil != null) {
                    loginOutCountdownUtil.cancel();
                }
            }
            // These types ask the handler to show the double verification dialog prepared in
            // updateLoginInfo.
            if (traderTag.mType == 229 || traderTag.mType == 329) {
                //显示双重验证对话框
                handler.sendEmptyMessage(3);
            }
            // This type opens the settlement dialog, which the handler builds from
            // chinaFuturesTradeDataFeed's settle list.
            if (traderTag.mType == 530) {
                //显示结算信息
                if (handler != null) {
                    handler.sendEmptyMessage(4);
                }
                loginOutCountdownUtil.cancel();
            }
        }
    }

    /**
     * Clears the password field and logs out the current kind's feed. It also picks the kind label
     * shown in the hint dialog: kinds 0 and 2 share the futures label, and id stays 0 for an
     * unknown kind.
     */
    private void afterLoginError(Message msg) {
        etPassword.setText("");
        int id = 0;
        if (loginType == 0 && traderDataFeed != null) {
            traderDataFeed.loginOut();
            id = R.string.accounts_futures;
        }
        if (loginType == 1 && stockTraderDataFeed != null) {
            stockTraderDataFeed.loginOut();
            id = R.string.accounts_stock;
        }
        if (loginType == 2 && chinaFuturesTradeDataFeed != null) {
            chinaFuturesTradeDataFeed.loginOut();
            id = R.string.accounts_futures;
        }
        if (loginType == 3 && unifiedTraderDataFeed != null) {
            unifiedTraderDataFeed.loginOut();
            id = R.string.accounts_integrated;
        }
        // The verification dialog is dismissed so a failed second step does not leave it open.
        if (doubleVerificationDialog != null)
            doubleVerificationDialog.dismiss();
        String errorMessage = (String) msg.obj;
        // In fingerprint mode, the exact wrong-password text reveals the password input.
        // ERR_LOGIN_0001 instead shows a hint with the kind label rendered as HTML.
        if (errorMessage != null && errorMessage.equals("登录密码错误") && !showPasswordLogin) {
            if (dialog instanceof MainTradeLoginDialog) {
                ((MainTradeLoginDialog) dialog).showPasswordInput();
            }
        } else if (errorMessage != null && errorMessage.equals(ErrorCode.ERR_LOGIN_0001)) {
            ViewDialog.hintPass(context, context.getString(R.string.errorcode_10001), Html.fromHtml(context.getString(id)));
        }
        // When the login was opened from the trade dialog, the login dialog is closed after any
        // error.
        if (Global.gIsFromTradeDialog) {
            if (dialog instanceof MainTradeLoginDialog) {
                ((MainTradeLoginDialog) dialog).cancel();
            }
        }
    }

    /**
     * Runs only when the tag carried no error text. A live or demo login is counted by whether the
     * broker name starts with "实盘".
     */
    private void afterLoginSuccess(Message msg) {
        if (msg.obj == null) {
            if (tradeIpBean != null && tradeIpBean.getBrokerName().startsWith("实盘")) {
                FirebaseAnalyticsInstance.logEvent(FirebaseAnalyticsContent.logins_live);
            } else {
                FirebaseAnalyticsInstance.logEvent(FirebaseAnalyticsContent.logins_demo);
            }
            // 指纹登录时保存登录信息
            if (!showPasswordLogin && dialog instanceof MainTradeLoginDialog
                    && cbRememberAccount.isChecked()) {
                ((MainTradeLoginDialog) dialog).getZhiWenPresenter().loginSuccess(tradeIpBean.getBrokerName(), etAccount.getText().toString(),
                        etPassword.getText().toString());
            }
            // saveLoginInfo runs for every MainTradeLoginDialog. The login type string follows
            // whether the broker id ends with "MONI".
            if (dialog instanceof MainTradeLoginDialog) {
                ((MainTradeLoginDialog) dialog).getZhiWenPresenter().saveLoginInfo(tradeIpBean.getBrokerName(), etAccount.getText().toString(),
                        etPassword.getText().toString(), tradeIpBean.getBrokerId().endsWith("MONI") ? "login_type_emulate_offer" : "login_type_firm_offer",
                        cbRememberAccount.isChecked());
            }

            // The Global password is refreshed from the field only when the field is not empty.
            if (!CommonUtils.isEmpty(etPassword.getText().toString())) {
                if (loginType == 0) {
                    Global.userPassWd = etPassword.getText().toString();
                } else if (loginType == 1) {
                    Global.stockUserPassWd = etPassword.getText().toString();
                } else if (loginType == 2) {
                    Global.cfUserPassWd = etPassword.getText().toString();
                } else if (loginType == 3) {
                    Global.unifiedUserPassWd = etPassword.getText().toString();
                }
            }
            //Tab2登录状态改变
            setTab2LoginShow();
            // Same commodity codes as getTradeAccountBean. Any kind other than 1, 2 or 3 falls
            // back to "00".
            String type = "";
            if (loginType == 1) {
                type = "10";
            } else if (loginType == 2) {
                type = "01";
            } else if (loginType == 3) {
                type = "11";
            } else {
                type = "00";
            }
            Log.e("TAG", "afterLoginSuccess: " + tradeIpBean.toString());
            // For a live server, the account is saved once for every live entry in the list, so
            // one login updates the saved record for all live servers. Other servers save only the
            // current entry. The remember flag passed follows the remember-account box.
            if (cbRememberAccount.isChecked()) {
                if (tradeIpBean != null && tradeIpBean.getBrokerName().startsWith("实盘")) {
                    if (tradeIpBeanList != null) {
                        for (int i = 0; i < tradeIpBeanList.size(); i++) {
                            TradeIpBean ipBean = tradeIpBeanList.get(i);
                            if (ipBean.getBrokerName().startsWith("实盘")) {
                                TradeLoginUtil.saveToTradeAccount(context, true, type, ipBean,
                                        AccessDbManager.create(TradeAccountDao.class), cbRemember, showPasswordLogin ,
                                        etPassword.getText().toString().trim(), etPassword.getText().toString().trim(), loginIpIndex);
                            }
                        }
                    }
                } else {
                    TradeLoginUtil.saveToTradeAccount(context, true, type, tradeIpBean,
                            AccessDbManager.create(TradeAccountDao.class), cbRemember, showPasswordLogin ,
                            etPassword.getText().toString().trim(), etPassword.getText().toString().trim(), loginIpIndex);
                }
            } else {
                if (tradeIpBean != null && tradeIpBean.getBrokerName().startsWith("实盘")) {
                    if (tradeIpBeanList != null) {
                        for (int i = 0; i < tradeIpBeanList.size(); i++) {
                            TradeIpBean ipBean = tradeIpBeanList.get(i);
                            if (ipBean.getBrokerName().startsWith("实盘")) {
                                TradeLoginUtil.saveToTradeAccount(context, false, type, ipBean,
                                        AccessDbManager.create(TradeAccountDao.class), cbRemember, showPasswordLogin ,
                                        etPassword.getText().toString().trim(), etPassword.getText().toString().trim(), loginIpIndex);
                            }
                        }
                    }
                } else {
                    TradeLoginUtil.saveToTradeAccount(context, false, type, tradeIpBean,
                            AccessDbManager.create(TradeAccountDao.class), cbRemember, showPasswordLogin ,
                            etPassword.getText().toString().trim(), etPassword.getText().toString().trim(), loginIpIndex);
                }
            }
            // checkMarketIp gets the same type code and server as the saves above.
            TradeLoginUtil.checkMarketIp(type, tradeIpBean);
            // Announces the successful login for this kind, then closes the verification and login
            // dialogs.
            EventBusUtil.OutLoginEvent loginState = new EventBusUtil.OutLoginEvent(loginType, true);
            EventBus.getDefault().post(loginState);
            if (doubleVerificationDialog != null)
                doubleVerificationDialog.dismiss();
            if (dialog != null)
                dialog.cancel();
        }
    }

    /**
     * Posts a snapshot of all four Global login flags, then a TradeLogin event naming the kind
     * that just logged in.
     */
    private void setTab2LoginShow() {
        CheckTradeLoginEvent checkTradeLoginEvent = new CheckTradeLoginEvent();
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
        if (Global.isUnifiedLogin) {
            checkTradeLoginEvent.setUnifiedLogin(true);
        } else {
            checkTradeLoginEvent.setUnifiedLogin(false);
        }
        EventBus.getDefault().post(checkTradeLoginEvent);
        EventBusUtil.TradeLogin tradeLogin = new EventBusUtil.TradeLogin(loginType);
        EventBus.getDefault().post(tradeLogin);
    }

    /**
     * Builds a saved-account record keyed by commodity code, broker id and account name. For
     * example, "00" + "AB-1" + "user1" gives "00AB-1user1". The record is added or deleted
     * according to isRememberAcount, and the server index is then stored under the kind's
     * preference key.
     */
    private void saveToTradeAccount(boolean isRememberAcount, TradeIpBean tradeIpBean) {
        if (tradeIpBean == null) {
            return;
        }
        TradeAccountBean tradeAccountBean = new TradeAccountBean();
        if (loginType == 0) {
            tradeAccountBean.setCommodityType("00");
        } else if (loginType == 1) {
            tradeAccountBean.setCommodityType("10");
        } else if (loginType == 2) {
            //中期
            tradeAccountBean.setCommodityType("01");
        }
        tradeAccountBean.setAccountType(tradeIpBean.getBrokerId());
        tradeAccountBean.setAccountId(tradeIpBean.getId());
        if (loginType == 0) {
            tradeAccountBean.setAccountName(Global.userAccount);
        } else if (loginType == 1) {
            tradeAccountBean.setAccountName(Global.stockUserAccount);
        } else if (loginType == 2) {
            tradeAccountBean.setAccountName(Global.cfUserAccount);
        }
        // The password is DES3-encoded only when the remember-password box is checked. Otherwise
        // an empty string is stored.
        String password = "";
        if (cbRemember.isChecked()) {
            tradeAccountBean.setRememberPw(true);
            try {
                password = Des3Encrypt.encode(etPassword.getText().toString().trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tradeAccountBean.setRememberPw(false);
        }
        tradeAccountBean.setPassword(password);
        tradeAccountBean.setPrimaryKey(tradeAccountBean.getCommodityType() + tradeAccountBean.getAccountType() + tradeAccountBean.getAccountName());
        tradeAccountBean.setUpDateDate(System.currentTimeMillis());
        if (isRememberAcount) {
            AccessDbManager.create(TradeAccountDao.class).add(tradeAccountBean);
        } else {
            AccessDbManager.create(TradeAccountDao.class).deleteAccount(tradeAccountBean);
        }
        if (loginType == 0) {
            SharePrefUtil.put(context, "ipIndex", loginIpIndex);
        } else if (loginType == 1) {
            SharePrefUtil.put(context, "stockIpIndex", loginIpIndex);
        } else if (loginType == 2) {
            SharePrefUtil.put(context, "CFipIndex", loginIpIndex);
            // For China futures the "name,id" pair read back by updateLoginInfo is also stored.
            SharePrefUtil.put(GlobalBaseApp.getInstance(), "cfuture_login_ip", tradeIpBean.getBrokerName() + "," + tradeIpBean.getBrokerId());
        }
    }

    /*****
     * 登录超时机制
     * 计时倒计时
     */
    public void TimeOut() {
        if (loginOutCountdownUtil == null) {
            loginOutCountdownUtil = new LoginOutCountdownUtil(context, generalType);
        }
        loginOutCountdownUtil.setTradeIpBean(tradeIpBean);
        loginOutCountdownUtil.start();
    }

    /**
     * Stops the timer and detaches this observer from each feed and its profit object. The feeds
     * are set to null, so afterClickLogin returns immediately afterwards. Finally the object
     * unregisters from EventBus.
     */
    public void destroy() {
        if (loginOutCountdownUtil != null) {
            loginOutCountdownUtil.cancel();
            loginOutCountdownUtil = null;
        }
        if (traderDataFeed != null) {
            traderDataFeed.deleteObserver(this);
            traderDataFeed.getFloatingProfit().deleteObserver(this);
            this.traderDataFeed = null;
        }
        if (stockTraderDataFeed != null) {
            stockTraderDataFeed.deleteObserver(this);
            stockTraderDataFeed.getFloatingProfit().deleteObserver(this);
            this.stockTraderDataFeed = null;
        }
        if (chinaFuturesTradeDataFeed != null) {
            chinaFuturesTradeDataFeed.deleteObserver(this);
            chinaFuturesTradeDataFeed.getFloatingProfit().deleteObserver(this);
            this.chinaFuturesTradeDataFeed = null;
        }
        if (unifiedTraderDataFeed != null) {
            unifiedTraderDataFeed.deleteObserver(this);
            unifiedTraderDataFeed.getUnifiedFloatingProfit().deleteObserver(this);
            unifiedTraderDataFeed = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns the selected server's broker name, or null when no server is selected.
     */
    public String getAccountType() {
        if (tradeIpBean == null)
            return null;
        else
            return tradeIpBean.getBrokerName();
    }

    public boolean getShowPasswordLogin() {
        return showPasswordLogin;
    }

    public void setShowPasswordLogin(boolean showPasswordLogin) {
        this.showPasswordLogin = showPasswordLogin;
    }


    /**
     * The picked account replaces the current one and the form is refilled. The server and account
     * list stay unchanged.
     */
    @Override
    public void onAccountPopClicked(TradeAccountBean tradeAccountBean) {
        this.tradeAccountBean = tradeAccountBean;
        setAccountData();
    }

    /**
     * Does nothing without saved accounts. The popup is created on the first call with the
     * anchor's current width, and later calls only swap in the current list before showing it
     * under the anchor.
     */
    public void showAccountList(LinearLayout linearLayout) {
        if (tradeAccountBeanList == null || tradeAccountBeanList.size() == 0) {
            return;
        }
        if (accountPop == null) {
            accountPop = new SelTradeAccountPop(context, tradeAccountBeanList, this, linearLayout.getWidth());
        } else {
            accountPop.setList(tradeAccountBeanList);
        }
        accountPop.showAsDropDown(linearLayout);
    }

    /**
     * Holds the owner only weakly, so pending messages do not keep a discarded form alive.
     * Messages that arrive after the owner is collected are dropped.
     */
    private static class TradeLoginUtilHandler extends Handler {

        private WeakReference<TradeLoginModelUtil> weakReference;
        private Context mContext;

        //弱引用处理
        private TradeLoginUtilHandler(Context context, TradeLoginModelUtil tradeLoginModelUtil) {
            this.mContext = context;
            this.weakReference = new WeakReference<>(tradeLoginModelUtil);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference.get() == null) {
                return;
            }
            // 1 means success, 2 means error, 3 shows double verification and 4 shows settlement.
            // Other codes are ignored.
            switch (msg.what) {
                case 1:
                    weakReference.get().afterLoginSuccess(msg);
                    break;
                case 2:
                    weakReference.get().afterLoginError(msg);
                    break;
                case 3:
                    weakReference.get().doubleVerificationDialog.show();
                    break;
                case 4:
                    CfSettleInfoDialog cfSettleInfoDialog = new CfSettleInfoDialog(weakReference.get().context);
                    StringBuilder mstrbuilder = new StringBuilder("");
                    // The contents of every settle entry are joined with no separator. An empty
                    // list shows the resource text for missing statements instead.
                    if (weakReference.get().chinaFuturesTradeDataFeed.getSettleInfoList().size() > 0) {
                        for (int i = 0; i < weakReference.get().chinaFuturesTradeDataFeed.getSettleInfoList().size(); i++) {
                            mstrbuilder.append(((SettleInfoBean.RequestDataBean) weakReference.get().chinaFuturesTradeDataFeed
                                    .getSettleInfoList().get(i)).getContent());
                        }
                        cfSettleInfoDialog.getTextViewContent().setText(mstrbuilder.toString());

                    } else {
                        cfSettleInfoDialog.getTextViewContent().setText(mContext.getString(R.string.trade_login_statements_null));
                    }

                    cfSettleInfoDialog.show();
                    break;
            }
        }
    }

   /**
    * Sets the server directly and refills the accounts and form, without touching the spinner or
    * tradeIpBeanList.
    */
   public void updateCfLogin(TradeIpBean cgLoginTradeIpBean) {
        tradeIpBean = cgLoginTradeIpBean;
        getTradeAccountBean(tradeIpBean);
        setAccountData();
    }

    /*******
     *订阅EvevtBus处理使用备用IP事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusUtil.UseSpareTradeIP useSpareTradeIP) {
        Global.gIsFromTradeDialog = false;
        //停止登录超时计时
        if (loginOutCountdownUtil != null) {
            loginOutCountdownUtil.cancel();
        }
        //关闭登录对话框
        if (dialog instanceof MainTradeLoginDialog) {
            ((MainTradeLoginDialog) dialog).cancel();
        }
    }

    /**
     * Only records the kind and mode and checks remember-account. Unlike updateLoginInfo, it loads
     * no server list and changes no other field.
     */
    public void autoLoginUpdateLoginInfo(int type, int index) {
        this.loginType = type;
        this.typeIndex = index;
        //默认选中“记住交易账户”
        cbRememberAccount.setChecked(true);
    }
}
