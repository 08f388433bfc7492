/*
 * Shows a trade login dialog with a real-account tab and a simulated-account tab, an account-type
 * spinner whose entries depend on the tab, and a trade-type spinner. Login is handed to
 * TradeLoginModelUtil and fingerprint checks to ZhiWenPresenter. The tab listener calls select,
 * which refills the account-type list and picks a position. The account-type listener then
 * reconfigures the rows and passes the chosen type to both helpers. The bare constructor builds no
 * view, so callers chain setters and then init(), while the other two constructors call init()
 * themselves. cancel() undoes init() by unregistering from EventBus and destroying the login
 * helper.
 */
package com.dalverix.android.common.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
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

import com.dalverix.android.common.R;
import com.dalverix.android.common.adapter.ArrayAdapterMainLoginDialog;
import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.business.password.RemeberPasswordUtils;
import com.dalverix.android.common.business.zhiwen.SharePrefModel;
import com.dalverix.android.common.business.zhiwen.ZhiWenPresenter;
import com.dalverix.android.common.business.zhiwen.ZhiWenUtils;
import com.dalverix.android.common.businessmodel.beans.RemeberPasswordBean;
import com.dalverix.android.common.businessmodel.db.TradeIpBean;
import com.dalverix.android.common.event.RefreshFingerPrintEvent;
import com.dalverix.android.common.jumper.AccessJumper;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.utils.TradeLoginModelUtil;
import com.dalverix.android.common.view.tablayout.TabLayout;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the ZhiWenUtils.View callbacks, so the presenter decides whether the password layout
 * or the fingerprint layout is visible. Every callback touches views that exist only after init()
 * has run.
 */
public class MainTradeLoginDialog extends Dialog implements ZhiWenUtils.View {

    /**
     * Request code sent with the futures-company picker that ivSearch opens. The picked result
     * comes back as the Intent read by onActivityResult(Intent).
     */
    private final int REQUESTCODE_TWO = 2;
    private TabLayout tabLayout;
    /**
     * Selected tab: 0 for real accounts, 1 for simulated ones. It is passed as the second argument
     * of every updateLoginInfo call.
     */
    private int index;
    ImageView ivTradetriangle,ivCancel;
    ImageView ivSearch;
    TextView  tvTradetype,tvSimulationAccount;
    Spinner spTradetype;
    TextView tvLoginSwitch;
    TextView tvZhiwenLogin;
    LinearLayout llZhiwenLogin;
    View viewLine;
    ImageView ivAccounttriangle;
    TextView tvAccounttype;
    Spinner spAccounttype;
    LinearLayout llAccounttype;
    LinearLayout llTradetype;
    LinearLayout llEtUsername;
    LinearLayout llPassword;
    LinearLayout llUsername;
    LinearLayout llTradelogin;
    RelativeLayout rlDialog;
    EditText etPassword;
    EditText etUsername;
    TextView tvPassword;
    CheckBox cbRemember;
    Button btnLogin;
    TextView tvUsername;
    ImageView ivShowPw;
    TextView tvCfuturesName;
    ImageView ivShowAccount;
    LinearLayout llRememberPw;
    LinearLayout llRememberAccount;
    TextView tvRememberAccount;
    CheckBox cbRememberAccount;

    private TradeLoginModelUtil tradeLoginModelUtil;//交易登录模块管理类
    private ArrayAdapter<String> tradeTypeAdapter;
    private ArrayAdapter<String> accountTypeAdapter;
    private List<String> tradeTypeList;
    private List<String> accountTypeList;
    private List<TradeIpBean> tradeIpBeanList;
    /**
     * Cast to Activity for the ARouter picker and the schema jump, so the dialog must be given an
     * Activity context.
     */
    private Context context;
    private boolean isFuturesLogin;
    /**
     * The value "trade" makes init prefill the account info and lock the account type. Any other
     * value, including null, restores the last saved real-account position instead.
     */
    private String fromType;
    /**
     * Compared with the literal keys trade_login_info_future, trade_login_info_stock and
     * trade_login_info_cfuture. On the real tab, any other value counts as the unified account.
     */
    private String accountGeneralType;
    /**
     * If this contains the text 模拟, autoCompleteGeneralType and autoLogin take the simulated tab.
     */
    private String accountType;
    private String accountName;
    /**
     * Saved password record. autoLogin logs in silently only when this record is present, its
     * password is non-empty and it is younger than the keep-alive time.
     */
    private RemeberPasswordBean passwordBean;
    /**
     * Password that autoLogin types in, taken either from the pwdBean or from the plain-password
     * constructor.
     */
    private String mPassword;
    /**
     * True while the password is shown as plain text. The eye icon flips it.
     */
    private boolean isShowPw;
    /**
     * Position last picked on the real-account spinner: 0 unified, 1 futures, 2 stock, 3 futures
     * options. It seeds the simulated-tab choice, and is loaded from the saved preference when the
     * dialog is not opened from trade.
     */
    private int shipanIndex = 0;
    /**
     * Simulated choice, stored as 4 (futures) or 5 (stock) so it cannot be mistaken for a real
     * position. It stays 0 until the simulated tab is first selected, and select(0) maps 4 to 1
     * and 5 to 2.
     */
    private int moniIndex = 0;
    /**
     * Created in initZhiwen. The account-type listener and autoLogin both call setType on it, so
     * it must exist before either one runs.
     */
    private ZhiWenPresenter zhiWenPresenter;

    /**
     * Only stores the context and clears the global flag; no view is built. Callers must set
     * values and call init() before show or autoLogin.
     */
    public MainTradeLoginDialog(Context context) {
        super(context);
        this.context = context;
        Global.gIsFromTradeDialog = false;
    }

    /**
     * Sets the global flag before init(). The saved password is copied only when a record is
     * given; otherwise mPassword stays null.
     */
    public MainTradeLoginDialog(Context context, String fromType, String accountGeneralType, String accountType, String accountName, RemeberPasswordBean pwdBean) {
        super(context);
        this.context = context;
        this.fromType = fromType;
        this.accountGeneralType = accountGeneralType;
        this.accountType = accountType;
        this.accountName = accountName;
        if (pwdBean != null) {
            this.passwordBean = pwdBean;
            this.mPassword = pwdBean.getPassword();
        }
        Global.gIsFromTradeDialog = true;
        init();
    }

    /**
     * Same as the previous constructor but takes a plain password and no passwordBean. autoLogin
     * therefore always falls back to showing the dialog.
     */
    public MainTradeLoginDialog(Context context, String fromType, String accountGeneralType, String accountType, String accountName, String password) {
        super(context);
        this.context = context;
        this.fromType = fromType;
        this.accountGeneralType = accountGeneralType;
        this.accountType = accountType;
        this.accountName = accountName;
        this.mPassword = password;
        Global.gIsFromTradeDialog = true;
        init();
    }

    /**
     * fromType matters only if set before init(), which reads it once. The other values set below
     * are also read later by autoLogin.
     */
    public MainTradeLoginDialog setFromType(String fromType) {
        this.fromType = fromType;
        return this;
    }

    public MainTradeLoginDialog setGeneralType(String accountGeneralType) {
        this.accountGeneralType = accountGeneralType;
        return this;
    }

    public MainTradeLoginDialog setAccountType(String accountType) {
        this.accountType = accountType;
        return this;
    }

    public MainTradeLoginDialog setAccountName(String accountName) {
        this.accountName = accountName;
        return this;
    }

    /**
     * Writes the app-wide flag directly. The constructors and the cancel icon write the same flag.
     */
    public MainTradeLoginDialog setIsFromTradeDialog(boolean isFromTradeDialog) {
        Global.gIsFromTradeDialog = isFromTradeDialog;
        return this;
    }

    /**
     * A null record is ignored, keeping any password set earlier.
     */
    public MainTradeLoginDialog setPwdBean(RemeberPasswordBean pwdBean) {
        if (pwdBean != null) {
            this.passwordBean = pwdBean;
            this.mPassword = pwdBean.getPassword();
        }
        return this;
    }

    /**
     * Builds the view in a fixed order. The layout is set before bindView so findViewById finds
     * the views, and the adapters are built before TradeLoginModelUtil, which receives the
     * trade-type spinner. initZhiwen runs before any selection so zhiWenPresenter exists for the
     * account-type listener. Returns this so it can end a setter chain.
     */
    public MainTradeLoginDialog init(){
        setContentView(R.layout.dialog_tradelogin);
        bindView();
        // Registered here and unregistered in cancel(), so each init() needs a matching cancel().
        EventBus.getDefault().register(this);
        setCanceledOnTouchOutside(false);
        // With a transparent window background, only the layout's own background is drawn.
        if (null != getWindow()) {
            getWindow().setBackgroundDrawableResource(R.color.full_transparent);
        }
        ViewGroup.LayoutParams layoutParams = rlDialog.getLayoutParams();
        // The dialog is 90% of the window width, truncated to an int. For a 1080 px wide window
        // that is 972 px.
        layoutParams.width = (int) (DensityUtil.getWindowWidth(context)*0.9);
        rlDialog.setLayoutParams(layoutParams);

        tabLayout = (TabLayout) findViewById(R.id.tl_layout);
        // The order of adding tabs fixes index: the first tab is position 0 (real) and the second
        // is position 1 (simulated).
        tabLayout.addTab(tabLayout.newTab().setText(R.string.open_account_shi_pan));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.open_account_moni));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reads the selected position rather than the passed tab. select then rebuilds the
                // account list for that tab.
                select(tabLayout.getSelectedTabPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Both lists are shared by reference with their adapters. select edits them in place and
        // then calls notifyDataSetChanged.
        accountTypeList = new ArrayList<>();
        tradeTypeList = new ArrayList<>();
        accountTypeAdapter = new ArrayAdapterMainLoginDialog(context, R.layout.sp_cloudorder_add, accountTypeList);
        spAccounttype.setAdapter(accountTypeAdapter);
        tradeTypeList.clear();
        tradeTypeAdapter = new ArrayAdapterMainLoginDialog(context, R.layout.sp_cloudorder_add, tradeTypeList);
        spTradetype.setAdapter(tradeTypeAdapter);

        // The helper receives the trade-type spinner and the input views and reads and writes them
        // directly. Auto login stays off until autoLogin turns it on.
        tradeLoginModelUtil = new TradeLoginModelUtil(context,0,0,spTradetype,etUsername,etPassword,cbRemember,cbRememberAccount);
        tradeLoginModelUtil.setDialog(this);
        tradeLoginModelUtil.setIsAutoLogin(false);

        // What position means depends on index, so select must set index before it changes the
        // selection.
        spAccounttype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (index) {
                    //实盘
                    case 0:
                        // On the real tab, positions follow the list built in select(0). Each
                        // branch records shipanIndex, shows the trade-type row unless
                        // AccessConfig.cancelGateway is set, sets the presenter type, and sends
                        // the helper a type code: 3 unified, 0 futures, 1 stock, 2 futures
                        // options.
                        switch (position) {
                            //综合账户
                            case 0:
                                shipanIndex = 0;
                                if(AccessConfig.cancelGateway){
                                    llTradetype.setVisibility(View.GONE);
                                }else{
                                    llTradetype.setVisibility(View.VISIBLE);
                                }
                                tvTradetype.setText(context.getString(R.string.tab2fragment_loginpage_accounttype3));
                                ivTradetriangle.setVisibility(View.VISIBLE);
                                ivSearch.setVisibility(View.GONE);
                                spTradetype.setVisibility(View.VISIBLE);
                                tvCfuturesName.setVisibility(View.GONE);
                                tvSimulationAccount.setVisibility(View.GONE);
                                viewLine.setVisibility(View.GONE);
                                zhiWenPresenter.setType(MarketTpye.GeneralType.UNIFIED);
                                tradeLoginModelUtil.updateLoginInfo(3,index);
                                break;
                            //期货
                            case 1:
                                shipanIndex = 1;
                                if(AccessConfig.cancelGateway){
                                    llTradetype.setVisibility(View.GONE);
                                }else{
                                    llTradetype.setVisibility(View.VISIBLE);
                                }
                                tvTradetype.setText(context.getString(R.string.tab2fragment_loginpage_accounttype3));
                                ivTradetriangle.setVisibility(View.VISIBLE);
                                ivSearch.setVisibility(View.GONE);
                                spTradetype.setVisibility(View.VISIBLE);
                                tvCfuturesName.setVisibility(View.GONE);
                                tvSimulationAccount.setVisibility(View.GONE);
                                viewLine.setVisibility(View.GONE);
                                zhiWenPresenter.setType(MarketTpye.GeneralType.FUTURE);
                                tradeLoginModelUtil.updateLoginInfo(0,index);
                                break;
                            //股票
                            case 2:
                                shipanIndex = 2;
                                if(AccessConfig.cancelGateway){
                                    llTradetype.setVisibility(View.GONE);
                                }else{
                                    llTradetype.setVisibility(View.VISIBLE);
                                }
                                tvTradetype.setText(context.getString(R.string.tab2fragment_loginpage_accounttype3));
                                ivTradetriangle.setVisibility(View.VISIBLE);
                                ivSearch.setVisibility(View.GONE);
                                spTradetype.setVisibility(View.VISIBLE);
                                tvCfuturesName.setVisibility(View.GONE);
                                tvSimulationAccount.setVisibility(View.GONE);
                                viewLine.setVisibility(View.GONE);
                                zhiWenPresenter.setType(MarketTpye.GeneralType.STOCK);
                                tradeLoginModelUtil.updateLoginInfo(1,index);
                                break;
                            //期货期权
                            case 3:
                                // Futures options replace the trade-type spinner with a company
                                // name and a search icon. Under cancelGateway the row is made
                                // visible; otherwise its visibility is left unchanged.
                                shipanIndex = 3;
                                if(AccessConfig.cancelGateway){
                                    llTradetype.setVisibility(View.VISIBLE);
                                }
                                tvTradetype.setText(context.getString(R.string.tab2fragment_loginpage_accounttype2));
                                ivTradetriangle.setVisibility(View.GONE);
                                ivSearch.setVisibility(View.VISIBLE);
                                spTradetype.setVisibility(View.GONE);
                                tvCfuturesName.setVisibility(View.VISIBLE);
                                tvSimulationAccount.setVisibility(View.GONE);
                                viewLine.setVisibility(View.GONE);
                                zhiWenPresenter.setType(MarketTpye.GeneralType.CFUTURE);
                                // setTvCfName runs before updateLoginInfo(2) so the helper has the
                                // name view when it updates the login info.
                                tradeLoginModelUtil.setTvCfName(tvCfuturesName);
                                tradeLoginModelUtil.updateLoginInfo(2,index);
                                break;
                        }
                        break;
                    //模拟
                    case 1:
                        // Simulated positions follow select(1): 0 futures and 1 stock. They are
                        // recorded as moniIndex 4 and 5 and sent with the same type codes as the
                        // real tab, 0 and 1.
                        switch (position) {
                            //模拟期货
                            case 0:
                                moniIndex = 4;
                                tvTradetype.setText(context.getString(R.string.tab2fragment_loginpage_accounttype3));
                                if(AccessConfig.cancelGateway){
                                    llTradetype.setVisibility(View.GONE);
                                }else{
                                    llTradetype.setVisibility(View.VISIBLE);
                                }
                                ivTradetriangle.setVisibility(View.VISIBLE);
                                ivSearch.setVisibility(View.GONE);
                                spTradetype.setVisibility(View.VISIBLE);
                                tvCfuturesName.setVisibility(View.GONE);
                                tvSimulationAccount.setVisibility(View.GONE);
                                viewLine.setVisibility(View.GONE);
                                zhiWenPresenter.setType(MarketTpye.GeneralType.FUTURE);
                                tradeLoginModelUtil.updateLoginInfo(0,index);
                                break;
                            //模拟股票
                            case 1:
                                moniIndex = 5;
                                tvTradetype.setText(context.getString(R.string.tab2fragment_loginpage_accounttype3));
                                if(AccessConfig.cancelGateway){
                                    llTradetype.setVisibility(View.GONE);
                                }else{
                                    llTradetype.setVisibility(View.VISIBLE);
                                }
                                ivTradetriangle.setVisibility(View.VISIBLE);
                                ivSearch.setVisibility(View.GONE);
                                spTradetype.setVisibility(View.VISIBLE);
                                tvCfuturesName.setVisibility(View.GONE);
                                tvSimulationAccount.setVisibility(View.GONE);
                                viewLine.setVisibility(View.GONE);
                                zhiWenPresenter.setType(MarketTpye.GeneralType.STOCK);
                                tradeLoginModelUtil.updateLoginInfo(1,index);
                                break;
                        }
                        break;
                    default:
                        break;
                }
                //判断时候支持指纹登录 是否显示指纹登录按钮
                if (!ZhiWenUtils.isCanZhiWen()) {
                    hideLoginSwitchButton();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spTradetype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(view!=null){
                    TextView tv = (TextView) view;
                }

                // Only the position is forwarded; the helper decides what each trade-type entry
                // means.
                tradeLoginModelUtil.afterSpinnerItemSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Must come before select and autoCompleteGeneralType below. Both change the account-type
        // selection, whose listener calls zhiWenPresenter.
        initZhiwen();

        // Opened from trade: prefill and lock the account type from the given values. Otherwise
        // restore the saved real-account position (default 0) and show the real tab.
        if(TextUtils.equals(fromType,"trade")){
            tradeLoginModelUtil.setIsFromTrade(true);
            tradeLoginModelUtil.setAccountName(accountName);
            autoCompleteGeneralType();
        }else{
            tradeLoginModelUtil.setIsFromTrade(false);
            // select(0) uses the stored value as a spinner position from 0 to 3.
            shipanIndex = (int) SharePrefUtil.get(GlobalBaseApp.getInstance(),"login_account_type",0);
            select(0);
        }
        return this;
    }

    /**
     * Looks up each view after setContentView and attaches click handlers. Handlers that use
     * tradeLoginModelUtil or the checkboxes read those fields only when clicked, and init() has
     * set them by then.
     */
    private void bindView() {
        llTradelogin = (LinearLayout) findViewById(R.id.ll_tradelogin);
        llAccounttype = (LinearLayout) findViewById(R.id.ll_accounttype);
        tvAccounttype = (TextView) findViewById(R.id.tv_accounttype);
        spAccounttype = (Spinner) findViewById(R.id.sp_accounttype);
        ivAccounttriangle = (ImageView) findViewById(R.id.iv_accounttriangle);
        llTradetype = (LinearLayout) findViewById(R.id.ll_tradetype);
        tvTradetype = (TextView) findViewById(R.id.tv_tradetype);
        spTradetype = (Spinner) findViewById(R.id.sp_tradetype);
        ivTradetriangle = (ImageView) findViewById(R.id.iv_tradetriangle);
        tvCfuturesName = (TextView) findViewById(R.id.tv_cfutures_name);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the futures-company picker for a result. The host activity must pass the
                // result Intent to onActivityResult(Intent) below.
                ARouter.getInstance().build("/shell/CfSelCompanyActivity")
                        .navigation((Activity) context,REQUESTCODE_TWO);
            }
        });
        llUsername = (LinearLayout) findViewById(R.id.ll_username);
        tvUsername = (TextView) findViewById(R.id.tv_username);
        llEtUsername = (LinearLayout) findViewById(R.id.ll_et_username);
        etUsername = (EditText) findViewById(R.id.dialog_tradelogin_et_username);
        ivShowAccount = findViewById(R.id.iv_show_account);
        ivShowAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The helper is null after cancel(). The from-trade flag is cleared before the
                // saved-account list is shown below the username row.
                if(tradeLoginModelUtil!=null){
                    tradeLoginModelUtil.setIsFromTrade(false);
                    tradeLoginModelUtil.showAccountList(llEtUsername);
                }
            }
        });
        llPassword = (LinearLayout) findViewById(R.id.ll_password);
        tvPassword = (TextView) findViewById(R.id.tv_password);
        etPassword = (EditText) findViewById(R.id.et_password);
        ivShowPw = (ImageView) findViewById(R.id.iv_show_pw);
        ivShowPw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the input type switches between masked and plain text, and the icon
                // shows the new state.
                if(isShowPw){
                    //密码不可见
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ivShowPw.setImageResource(R.mipmap.icon_close_eye);
                    isShowPw = false;
                }else{
                    //密码可见
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    ivShowPw.setImageResource(R.mipmap.icon_open_eye);
                    isShowPw = true;
                }
            }
        });
        llRememberAccount = findViewById(R.id.ll_remember_account);
        // Makes the whole row a tap target that flips the checkbox. cbRememberAccount is assigned
        // a few lines later, but it is read only at click time.
        llRememberAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cbRememberAccount.isChecked()){
                    cbRememberAccount.setChecked(false);
                }else{
                    cbRememberAccount.setChecked(true);
                }
            }
        });
        cbRememberAccount = findViewById(R.id.cb_remember_account);
        tvRememberAccount = findViewById(R.id.tv_remember_account);
        llRememberPw = (LinearLayout) findViewById(R.id.ll_remember_pw);
        // Same whole-row toggle for the remember-password checkbox, which is also read only when
        // clicked.
        llRememberPw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cbRemember.isChecked()){
                    cbRemember.setChecked(false);
                }else{
                    cbRemember.setChecked(true);
                }
            }
        });
        cbRemember = (CheckBox) findViewById(R.id.cb_remember);
        btnLogin = (Button) findViewById(R.id.btn_login);
        // Both the button and the fingerprint fallback end in afterClickLogin.
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tradeLoginModelUtil.afterClickLogin();
            }
        });
        llZhiwenLogin = (LinearLayout) findViewById(R.id.ll_zhiwen_login);
        tvZhiwenLogin = (TextView) findViewById(R.id.tv_zhiwen_login);
        tvSimulationAccount = (TextView) findViewById(R.id.tv_simulation_account);
        // Opens the account-opening screen. Every account-type branch above sets this link to
        // gone.
        tvSimulationAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance()
                        .build("/shell/OpenAccountActivity")
                        .navigation();
            }
        });
        viewLine = findViewById(R.id.view_line);
        tvLoginSwitch = (TextView) findViewById(R.id.tv_login_switch);//登录切换

        // Clears the global flag before cancel(), which unregisters from EventBus and destroys the
        // helper.
        findViewById(R.id.iv_cancel).setOnClickListener(view -> {
            Global.gIsFromTradeDialog = false;
            cancel();
        });
        rlDialog = (RelativeLayout) findViewById(R.id.rl_dialog);
    }

    /**
     * 界面跳转时自动补全登录信息
     */
    private void autoCompleteGeneralType(){
        // Acts only when both values are non-empty. It selects the tab that accountType points to
        // and makes the other tab unclickable, then picks the spinner position from the general
        // type. Simulated: future 0, stock 1. Real: cfuture 3, future 1, stock 2, anything else 0.
        // Disabling the spinner and hiding its arrow locks the choice.
        if(StringUtils.isNotEmpty(accountGeneralType) && StringUtils.isNotEmpty(accountType)){
            if(accountType.contains("模拟")){
                // Selecting tab 1 goes through the tab listener registered in init, which calls
                // select(1) to fill the two simulated entries.
                tabLayout.getTabAt(1).select();
                LinearLayout tab = (LinearLayout) tabLayout.getTabAt(0).getmView();
                if(tab!=null){
                    tab.setClickable(false);
                }
                if(TextUtils.equals("trade_login_info_future",accountGeneralType)){
                    spAccounttype.setSelection(0);
                }else if(TextUtils.equals("trade_login_info_stock",accountGeneralType)){
                    spAccounttype.setSelection(1);
                }
            }else{
                // init skips select(0) on the trade path, so it is called here to fill the
                // real-account list before a position is set.
                select(0);
                LinearLayout tab = (LinearLayout) tabLayout.getTabAt(1).getmView();
                if(tab!=null){
                    tab.setClickable(false);
                }
                if(TextUtils.equals("trade_login_info_cfuture",accountGeneralType)){
                    spAccounttype.setSelection(3);
                }else if(TextUtils.equals("trade_login_info_future",accountGeneralType)){
                    spAccounttype.setSelection(1);
                }else if(TextUtils.equals("trade_login_info_stock",accountGeneralType)){
                    spAccounttype.setSelection(2);
                }else{
                    spAccounttype.setSelection(0);
                }

            }
            spAccounttype.setEnabled(false);
            ivAccounttriangle.setVisibility(View.GONE);
        }
    }

    /**
     * When accountName is non-empty, fills the username after 500 ms. The fill is posted on the
     * field itself.
     */
    private void autoCompleteName(){
        if(StringUtils.isNotEmpty(accountName)){
            etUsername.postDelayed(new Runnable() {
                @Override
                public void run() {
                    etUsername.setText(accountName);
                }
            },500);
        }

    }

    /**
     * Rebuilds the shared account-type list for the tab, resets the adapter and picks a position
     * carried over from the other tab. Example: stock on the real tab (shipanIndex 2) becomes
     * moniIndex 5, position 1 on the simulated tab; going back maps 5 to 2. Once moniIndex is set
     * it decides the real position, so futures options (3) come back as futures (1) after a visit
     * to the simulated tab.
     */
    private void select(int index) {
        // index is set first because the account-type listener reads it when the new selection
        // arrives.
        this.index = index;
        switch (index) {
            case 0:
                accountTypeList.clear();
                accountTypeList.add(context.getString(R.string.tab1fragment_omnibusaccount));
                accountTypeList.add(context.getString(R.string.tab1fragment_futures));
                accountTypeList.add(context.getString(R.string.tab1fragment_stock));
                accountTypeList.add(context.getString(R.string.tab1fragment_cfutures));
                accountTypeAdapter.notifyDataSetChanged();
                spAccounttype.setAdapter(accountTypeAdapter);
                int mIndex = shipanIndex;
                if(moniIndex==4){
                    mIndex = 1;
                }else if(moniIndex==5){
                    mIndex = 2;
                }
                shipanIndex = mIndex;
                spAccounttype.setSelection(mIndex);
                break;
            case 1:
                accountTypeList.clear();
                accountTypeList.add(context.getString(R.string.tab1fragment_futures));//模拟期货
                accountTypeList.add(context.getString(R.string.tab1fragment_stock));//模拟股票
                accountTypeAdapter.notifyDataSetChanged();
                spAccounttype.setAdapter(accountTypeAdapter);
                int moniSelection = 4;
                if(shipanIndex==2){
                    //股票
                    moniSelection = 5;
                }else{
                    moniSelection = 4;
                }
                moniIndex = moniSelection;
                // Subtracting 4 gives the spinner position: 4 becomes 0 and 5 becomes 1.
                spAccounttype.setSelection(moniSelection - 4);
                break;
                default:
                    break;
        }
    }

    /**
     * Hides the switch when the device cannot use fingerprints. It starts in fingerprint mode only
     * when the device can, a fingerprint is enrolled and the user's switch is on. The presenter
     * starts with the futures type until the account-type listener sets the real one.
     */
    private void initZhiwen(){
        if (!ZhiWenUtils.isCanZhiWen()) {
            hideLoginSwitchButton();
        }
        if (ZhiWenUtils.isCanZhiWen() && ZhiWenUtils.isSetZhiWen() && ZhiWenUtils.getZhiWenSwitchStatus()) {
            showZhiWenLogin();
        }
        //初始化manager
        zhiWenPresenter = new ZhiWenPresenter(context, this, new SharePrefModel(), MarketTpye.GeneralType.FUTURE);
        zhiWenPresenter.init();

        llZhiwenLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Verification uses the helper's current account type, the typed username and the
                // remember-account state. The presenter reports back through the View callbacks
                // below.
                zhiWenPresenter.startVerify(tradeLoginModelUtil.getAccountType(), etUsername.getText().toString(), cbRememberAccount.isChecked());
            }
        });
    }

    @Override
    public void cancel() {
        // Releases what init() set up. The helper is nulled, so later callbacks that check it for
        // null do nothing.
        super.cancel();
        EventBus.getDefault().unregister(this);
        if(tradeLoginModelUtil!=null){
            tradeLoginModelUtil.destroy();
            tradeLoginModelUtil = null;
        }
    }

    /**
     * 显示登录方式切换按钮
     */
    @Override
    public void showLoginSwitchButton() {
        llRememberPw.setVisibility(View.GONE);
        tvLoginSwitch.setVisibility(View.VISIBLE);
        // The text and click action follow the helper's current mode. In password mode the link
        // offers fingerprint login; otherwise it offers password login.
        if (tradeLoginModelUtil.getShowPasswordLogin()) {
            tvLoginSwitch.setText(context.getString(R.string.zhiwenlogin_alert12));
        } else {
            tvLoginSwitch.setText(context.getString(R.string.zhiwenlogin_alert13));
        }
        // The listener is replaced on each call, and showGoToZhiWenSetting overrides it again
        // afterwards.
        tvLoginSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tradeLoginModelUtil.getShowPasswordLogin()) {
                    //隐藏密码登录，显示指纹登录
                    showZhiWenLogin();
                } else {
                    //隐藏指纹登录，显示密码登录
                    hideZhiWenLogin();
                }
            }
        });
    }

    /**
     * 隐藏登录方式切换按钮
     */
    @Override
    public void hideLoginSwitchButton() {
        viewLine.setVisibility(View.GONE);
        tvLoginSwitch.setVisibility(View.GONE);
    }

    /**
     * 显示指纹登录
     */
    @Override
    public void showZhiWenLogin() {
        // Clears the typed password and unchecks remember-password so neither carries into
        // fingerprint mode. It then swaps the button and password row for the fingerprint row and
        // tells the helper that password mode is off.
        tvLoginSwitch.setText(context.getString(R.string.zhiwenlogin_alert13));
        etPassword.setText("");
        cbRemember.setChecked(false);

        btnLogin.setVisibility(View.GONE);
        llRememberPw.setVisibility(View.GONE);
        llPassword.setVisibility(View.GONE);
        llZhiwenLogin.setVisibility(View.VISIBLE);
        tradeLoginModelUtil.setShowPasswordLogin(false);
    }

    /**
     * 显示密码登录
     */
    @Override
    public void hideZhiWenLogin() {
        // Reverses showZhiWenLogin, then calls showLoginSwitchButton to restore the switch text
        // and its toggle listener.
        tvLoginSwitch.setText(context.getString(R.string.zhiwenlogin_alert12));
        btnLogin.setVisibility(View.VISIBLE);
        llPassword.setVisibility(View.VISIBLE);
        llZhiwenLogin.setVisibility(View.GONE);
        tradeLoginModelUtil.setShowPasswordLogin(true);
        showLoginSwitchButton();
    }


    @Override
    public void showGoToZhiWenSetting() {
        // Order matters. hideZhiWenLogin installs the toggle listener through
        // showLoginSwitchButton, and the lines after it replace the text and listener with a jump
        // to the trade settings screen.
        hideZhiWenLogin();//显示密码登录
        tvLoginSwitch.setVisibility(View.VISIBLE);
        tvLoginSwitch.setText(context.getString(R.string.zhiwenlogin_alert14));
        tvLoginSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccessJumper.innerJumpBySchema((Activity) context,"zdgj://systemSet?type=trade");
            }
        });
    }

    @Override
    public void showPasswordInput() {
        // A separate dialog asks for the password. Confirm passes it to continueLogin before
        // dismissing; Cancel only dismisses.
        PasswordInputDialog dialog = PasswordInputDialog.getInstances(context);
        dialog.tvType.setText(tradeLoginModelUtil.getAccountType());
        dialog.tvUsername.setText(etUsername.getText().toString());
        dialog.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueLogin(dialog.etPassword.getText().toString());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void zhiWenVerifyFail(String message) {
        // Shows the presenter's failure text as a short toast.
        ToastUtil.showShort(message);
    }

    @Override
    public boolean zhiWenVerifySuccess() {
        // Returns false and shows a toast when the username is empty, so the caller can stop
        // before logging in. Any non-empty name passes.
        if(etUsername.getText().toString().length()==0){
            ToastUtil.showShort(context.getString(R.string.zhiwenlogin_alert15));
            return false;
        }
        return true;
    }

    @Override
    public void continueLogin(String password) {
        // Puts the password in the field so the helper, which reads the input views, logs in the
        // same way as when the button is pressed.
        etPassword.setText(password);
        if(tradeLoginModelUtil!=null){
            tradeLoginModelUtil.afterClickLogin();
        }
    }

    public ZhiWenPresenter getZhiWenPresenter(){
        // The presenter is null until init() has run.
        return zhiWenPresenter;
    }

    public void checkZhiwen(){
        // Same refresh as a flag-1 RefreshFingerPrintEvent. Does nothing before init() has created
        // the presenter.
        if(zhiWenPresenter!=null){
            //初始化指纹管理类
            zhiWenPresenter.init();
            //显示指纹登录
            if (ZhiWenUtils.isCanZhiWen() && ZhiWenUtils.isSetZhiWen() && ZhiWenUtils.getZhiWenSwitchStatus()) {
                showZhiWenLogin();
            }
        }
    }

    public void onActivityResult(Intent data){
        // Skipped after cancel(). Expects a Bundle extra named "tradeIpBean" that holds a
        // serialized TradeIpBean under the same key, which the helper uses to update the
        // futures-options login.
        if(tradeLoginModelUtil!=null){
            Bundle bundle = data.getBundleExtra("tradeIpBean");
            TradeIpBean tradeIpBean = (TradeIpBean) bundle.getSerializable("tradeIpBean");
            tradeLoginModelUtil.updateCfLogin(tradeIpBean);
        }
    }

    /**
     * 修改指纹开关
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshFingerPrintEvent(RefreshFingerPrintEvent event) {
        // Runs on the main thread because it changes views. Flag 1 re-initialises the presenter
        // and shows fingerprint login if all three checks pass. Any other flag switches to
        // password mode with a link to settings.
        if (1 == event.flag) {
            if(zhiWenPresenter!=null){
                //初始化指纹管理类
                zhiWenPresenter.init();
                //显示指纹登录
                if (ZhiWenUtils.isCanZhiWen() && ZhiWenUtils.isSetZhiWen() && ZhiWenUtils.getZhiWenSwitchStatus()) {
                    showZhiWenLogin();
                }
            }
        } else {
            //显示跳转设置
            showGoToZhiWenSetting();
        }
    }

    /**
     * 自动登录 条件为保存的密码仍在保活时间内，否则显示对话框
     */
    public void autoLogin(){
        // Shows the dialog when there is no saved record, its password is empty, or more than the
        // keep-alive time has passed since loginTime. For example, a record saved 10 minutes ago
        // with a 5 minute keep-alive shows the dialog. Otherwise the dialog stays hidden and login
        // runs after 300 ms.
        if(passwordBean == null || CommonUtils.isEmpty(passwordBean.getPassword()) ||
                System.currentTimeMillis() - passwordBean.getLoginTime() > RemeberPasswordUtils.INSTANCE.getKeepaliveTime()){
            show();
            return;
        }
        // new Handler() binds to the calling thread's Looper, so autoLogin must be called on a
        // thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Uses accountName and mPassword rather than the record, so both must be
                // non-empty. If either is empty, nothing happens and the dialog stays hidden.
                if(StringUtils.isNotEmpty(accountName) && StringUtils.isNotEmpty(mPassword)){
                    etUsername.setText(accountName);
                    etPassword.setText(mPassword);
                    if(tradeLoginModelUtil!=null){
                        // Type codes match the account-type listener: 0 futures, 1 stock, 2
                        // futures options, 3 unified. On the simulated path, a general type that
                        // is neither future nor stock keeps 0.
                        int type = 0;
                        tradeLoginModelUtil.setIsAutoLogin(true);
                        // contains is called on accountType here, so this path needs a non-null
                        // accountType.
                        if(accountType.contains("模拟")){
                            index = 1;
                            if(TextUtils.equals("trade_login_info_future",accountGeneralType)){
                                type = 0;
                                zhiWenPresenter.setType(MarketTpye.GeneralType.FUTURE);
                            }else if(TextUtils.equals("trade_login_info_stock",accountGeneralType)){
                                type = 1;
                                zhiWenPresenter.setType(MarketTpye.GeneralType.STOCK);
                            }
                        }else{
                            index = 0;
                            if(TextUtils.equals("trade_login_info_future",accountGeneralType)){
                                type = 0;
                                zhiWenPresenter.setType(MarketTpye.GeneralType.FUTURE);
                            }else if(TextUtils.equals("trade_login_info_stock",accountGeneralType)){
                                type = 1;
                                zhiWenPresenter.setType(MarketTpye.GeneralType.STOCK);
                            }else if(TextUtils.equals("trade_login_info_cfuture",accountGeneralType)){
                                type = 2;
                                zhiWenPresenter.setType(MarketTpye.GeneralType.CFUTURE);
                            }else{
                                type = 3;
                                zhiWenPresenter.setType(MarketTpye.GeneralType.UNIFIED);
                            }
                        }
                        // index and type are set directly instead of through the spinners. The
                        // same afterClickLogin as the button then runs.
                        tradeLoginModelUtil.autoLoginUpdateLoginInfo(type,index);
                        tradeLoginModelUtil.afterClickLogin();
                    }
                }
            }
        },300);

    }

}
