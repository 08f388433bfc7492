/*
 * Runs the login screen, which has two modes: account-and-password login and SMS-code login, and
 * the SMS code can only be requested after a picture captcha is answered correctly on the device.
 * Third-party login goes through a share service looked up by route path. Every login path that
 * succeeds ends in save, which stores the profile and tokens, then merges the watchlist groups,
 * writes them into the local table, uploads the named group, posts EventBus messages and finishes
 * with RESULT_OK. Several fields carry state between the methods: isAgreementChecked gates every
 * network action, randomCheckPass and decodeVerifyCode gate the SMS request, randomUUID pairs a
 * captcha with its SMS request, and appLoginCall is built in afterClickLogin and then enqueued by
 * login.
 */
package com.dalverix.android.me.mvvm.view.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.AccessJobManager;
import com.dalverix.android.common.base.AccessSingleJob;
import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.encrypt.DesEncrypt;
import com.dalverix.android.common.business.encrypt.httpencrypt.AesUtil;
import com.dalverix.android.common.business.mychoose.OptionalHttpAll;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.ThirdUserBean;
import com.dalverix.android.common.businessmodel.db.OptionalGroupBean;
import com.dalverix.android.common.businessmodel.http.entity.SynchGroupEntity;
import com.dalverix.android.common.businessmodel.http.jsonbean.BaseBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.CaptchaImageBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.UserBean;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.MyChooseDao;
import com.dalverix.android.common.db.beandao.OptionalGroupDao;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.RecommendOptionEvent;
import com.dalverix.android.common.firebase_analytics.FirebaseAnalyticsContent;
import com.dalverix.android.common.firebase_analytics.FirebaseAnalyticsInstance;
import com.dalverix.android.common.http.BaseCallback;
import com.dalverix.android.common.http.BaseUrl;
import com.dalverix.android.common.http.HttpAPI;
import com.dalverix.android.common.http.HttpAll;
import com.dalverix.android.common.http.RetrofitGenerator;
import com.dalverix.android.common.jumper.AccessJumper;
import com.dalverix.android.common.jumper.provider.IShareService;
import com.dalverix.android.common.jumper.provider.callback.IThirdCallback;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.CountDownUtils;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.DialogUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.PreferenceManager;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.SoftKeyboardUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.AccessLinkTextView;
import com.dalverix.android.common.view.CustomDialog;
import com.dalverix.android.common.view.dialog.ViewDialog;
import com.dalverix.android.me.R;
import com.dalverix.android.me.utils.ClickControlUtil;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import me.pqpo.librarylog4a.Log4a;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Registered under this route path so that ARouter navigation can open the screen; initView reads
 * the "isLogin" and "from" extras once, at creation.
 */
@Route(path = "/me/AppLoginActivity")
public class AppLoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The btn/et/iv/tv fields and their m-prefixed twins are all set in bindView from the same
     * view ids; only the m-prefixed references get the click listeners that route to
     * onViewClicked.
     */
    private TextView btnLogin;
    private EditText etAccount;
    private EditText etPassword;
    private View mIvFinish;
    private View mIvHideorshowPw;
    private View mTvRegister;
    private View mTvForgetpw;
    private View mBtnLogin;
    /**
     * Runs the countdown on the get-code TextView; it is stopped when the SMS request fails, when
     * the login mode is switched, and in onStop.
     */
    private CountDownUtils countDownUtils;

    /**
     * Loading dialog that is shown while appLoginCall runs and dismissed in both the success and
     * the failure callback.
     */
    private Dialog loginDialog;
    /**
     * Built anew by afterClickLogin on each click, because a Retrofit Call can be enqueued only
     * once, and then run by login.
     */
    private Call<UserBean> appLoginCall;
    private ImageView ivFinish, ivRandomCode;
    private ImageView ivHideorshowPw, ivCheckRandomCode;
    private EditText etAuthcode, etRandomCode;
    private TextView tvRegister;
    private TextView tvForgetpw;
    /**
     * True while the password is shown as plain text; it starts false, which matches the password
     * input type.
     */
    private boolean pwIsShow;
    private LinearLayout llPassword, llRandomCode;
    private TextView tvCodeLogin;
    private TextView tvGetauthcode;
    private LinearLayoutCompat llPhone;
    private AppCompatTextView tvPhone;
    private AppCompatImageView ivWechat;
    private AppCompatImageView ivQq;
    private AppCompatImageView ivWebo;
    private AppCompatImageView ivGooglePlus;
    private AppCompatImageView ivFaceBook;

    private Call<UserBean> appthirdLoginCall;
    private IShareService iShareService;
    private LinearLayout llCode;
    private View agreementCheck;
    private AccessLinkTextView agreementLink;
    /**
     * Starts false, so the first SMS, login or third-party action opens the privacy dialog unless
     * the user has ticked the box first.
     */
    private boolean isAgreementChecked = false;
    private HttpAPI httpAPI;
    /**
     * Decrypted answer for the current captcha image; the etRandomCode watcher compares the user's
     * input with it, ignoring case.
     */
    private String decodeVerifyCode;
    /**
     * Set true only when four characters of input match decodeVerifyCode; the tv_getauthcode click
     * does nothing while it is false.
     */
    private boolean randomCheckPass = false;
    /**
     * Regenerated for every captcha request and sent again with the SMS request, so that the
     * server can pair the typed code with the image it issued.
     */
    private String randomUUID;
    private boolean isLogin;

    /**
     * Caller tag taken from the intent; the value "groupSet" adds a "refresh_group_set" post after
     * the watchlist refresh.
     */
    private String from;

    @Override
    protected int layoutId() {
        return R.layout.activity_applogin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //给变量赋值
        bindView(this);
        initView();
        //退出登录
        iShareService.logout();
    }

    private void initView() {
        // Both extras are read only here; onNewIntent replaces the intent but does not run this
        // again.
        isLogin = getIntent().getBooleanExtra("isLogin", false);
        from = getIntent().getStringExtra("from");
        loginDialog = new CustomDialog(this).createLoadDialog(getString(R.string.loading), false);
        //初始化控件
        etAuthcode = (EditText) findViewById(R.id.et_authcode);
        tvGetauthcode = (TextView) findViewById(R.id.tv_getauthcode);
        tvPhone = (AppCompatTextView) findViewById(R.id.tv_phone);
        llPhone = (LinearLayoutCompat) findViewById(R.id.ll_phone);
        llPhone.setOnClickListener(this);
        llPassword = (LinearLayout) findViewById(R.id.ll_password);
        llRandomCode = (LinearLayout) findViewById(R.id.ll_randomcode);
        llCode = findViewById(R.id.ll_code);
        tvCodeLogin = findViewById(R.id.tv_code_login);
        tvCodeLogin.setOnClickListener(this);
        ivWechat = findViewById(R.id.iv_wechat);
        ivWechat.setOnClickListener(this);
        ivQq = findViewById(R.id.iv_qq);
        ivQq.setOnClickListener(this);
        ivWebo = findViewById(R.id.iv_webo);
        ivWebo.setOnClickListener(this);
        ivGooglePlus = findViewById(R.id.iv_googleplus);
        ivGooglePlus.setOnClickListener(this);
        ivFaceBook = findViewById(R.id.iv_facebook);
        ivFaceBook.setOnClickListener(this);
        etRandomCode = findViewById(R.id.et_randomcode);
        ivCheckRandomCode = findViewById(R.id.iv_check_randomcode);
        ivRandomCode = findViewById(R.id.iv_randomcode);
        ivRandomCode.setOnClickListener(this);
        //改变hint的字体大小
        resetEditTextHintSize(etAccount, .8f);
        resetEditTextHintSize(etPassword, .8f);
        resetEditTextHintSize(etRandomCode, .8f);
        resetEditTextHintSize(etAuthcode, .8f);

        countDownUtils = new CountDownUtils(tvGetauthcode, getString(R.string.applogin_getauthcode), getString(R.string.applogin_getauthcode_again),
                R.drawable.bg_applogin_getauthcode, R.drawable.bg_applogin_getauthcode, this, true, true);
        tvGetauthcode.setOnClickListener(this);
        //http
        httpAPI = RetrofitGenerator.generator(HttpAPI.class);
        // 初始化分享服务
        iShareService = (IShareService) ARouter.getInstance().build("/shell/ShareImplService").navigation();
        //加载存储的账号
        if (!CommonUtils.isEmpty((String) SharePrefUtil.get(getApplicationContext(), "appLogin_account", ""))) {
            if (CommonUtils.isEmpty(etAccount.getText().toString())) {
                etAccount.setText((String) SharePrefUtil.get(getApplicationContext(), "appLogin_account", ""));
            }
        }
        // Puts the cursor after the trimmed text, which for a prefilled account means at its end.
        etAccount.setSelection(etAccount.getText().toString().trim().length());
        //输入框变化监听
        resetBtnState();
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                resetBtnState();
            }
        });

        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                resetBtnState();
            }
        });
        etAuthcode.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                resetBtnState();
            }
        });

        agreementLink = findViewById(R.id.activity_applogin_agreement_content);
        agreementCheck = findViewById(R.id.activity_applogin_check);

        // A single leading text fragment is passed; tapping the link part opens the privacy policy
        // URL through the in-app schema jumper.
        List<String> agreements = new ArrayList<>();
        agreements.add(getString(R.string.app_register_privacy_tips_before));
        agreementLink.setFormat("", getString(R.string.app_register_privacy_policy_name))
                .setLinkClickTextColor(R.color.new_text_optional)
                .setOnLinkClickListener((widget, index) ->
                        AccessJumper.innerJumpBySchema(this, "zdgj://commonWeb?url=" + Global.PRIVACY_POLICY_URL))
                .buildSingleAgreement(agreements);

        // At this point the field still holds its false initial value, so the unchecked drawable
        // is the one shown.
        if (isAgreementChecked) {
            agreementCheck.setBackgroundResource(R.mipmap.checkbox_selected);
        } else {
            agreementCheck.setBackgroundResource(R.drawable.shape_register_check_normal);
        }
        // Flips the agreement flag and its drawable together so that the two never disagree.
        agreementCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAgreementChecked) {
                    isAgreementChecked = false;
                    agreementCheck.setBackgroundResource(R.drawable.shape_register_check_normal);
                } else {
                    isAgreementChecked = true;
                    agreementCheck.setBackgroundResource(R.mipmap.checkbox_selected);
                }
                resetBtnState();
            }
        });

        // When the merge option is on, stored current-user info is removed as the screen opens,
        // before any login.
        if (AccessConfig.isMergeOption) {
            PreferenceManager.getInstance().removeCurrentUserInfo();
        }
        //获取图形验证码
        getCaptchaImage();
        etRandomCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: with a decoded answer of "aB3x", typing "AB3X" passes after lowercasing
                // and sets the true icon; typing only three characters clears the flag and the
                // icon; a four-character mismatch shows the false icon and greys the get-code
                // text.
                String userVerifyCode = editable.toString().trim();

                if (!TextUtils.isEmpty(decodeVerifyCode)) {
                    if (userVerifyCode.length() == 4) {
                        if (userVerifyCode.toLowerCase().equals(decodeVerifyCode.trim().toLowerCase())) {
                            randomCheckPass = true;
                            tvGetauthcode.setTextColor(getResources().getColor(R.color.new_text_code));
                            //校验通过
                            ivCheckRandomCode.setImageResource(R.mipmap.icon_check_random_true);
                        } else {
                            //验证码错误
                            randomCheckPass = false;
                            tvGetauthcode.setTextColor(getResources().getColor(R.color.new_colorBlack30));
                            ivCheckRandomCode.setImageResource(R.mipmap.icon_check_random_false);
                        }
                    } else {
                        randomCheckPass = false;
                        tvGetauthcode.setTextColor(getResources().getColor(R.color.new_colorBlack30));
                        ivCheckRandomCode.setImageResource(R.color.transparent);
                    }
                }
                resetBtnState();
            }
        });
        // The get-code text starts grey, to match randomCheckPass being false.
        tvGetauthcode.setTextColor(getResources().getColor(R.color.new_colorBlack30));
    }

    /**
     * 获取随机验证码
     */
    private void getCaptchaImage() {
        // Clearing the input fires the etRandomCode watcher; together with the explicit resets
        // below, no earlier pass can survive a new image.
        etRandomCode.setText(null);
        randomCheckPass = false;
        tvGetauthcode.setTextColor(getResources().getColor(R.color.new_colorBlack30));
        ivCheckRandomCode.setImageResource(R.color.transparent);
        // A fresh UUID per request; sendSmsCode later sends the same value, so the typed code is
        // checked against this image.
        randomUUID = UUID.randomUUID().toString();
        httpAPI.getCaptchaImage(BaseUrl.HTTP_HOST_LIVE + BaseUrl.GET_CAPTCHAIMAGE,
                randomUUID).enqueue(new BaseCallback<BaseBean<CaptchaImageBean>>() {
            @Override
            public void onSuccess(BaseBean<CaptchaImageBean> bean) {
                // On success the encrypted answer is decrypted with DesEncrypt and the image
                // string is turned into a Bitmap; on failure the old image and answer stay in
                // place.
                if (bean != null && bean.getData() != null) {
                    String verifyCode = bean.getData().getVerifyCode();
                    decodeVerifyCode = DesEncrypt.decrypt(verifyCode);
                    Bitmap bitmap = DataCastUtil.stringToBitmap(bean.getData().getImg());
                    ivRandomCode.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onFail(String message) {

            }
        });
    }

    private void sendSmsCode() {
        // Drops the first character of the area-code label, so "+1" becomes "1".
        String areaCode = tvPhone.getText().toString().substring(1);
        String account = etAccount.getText().toString().trim();
        String randomCode = etRandomCode.getText().toString().trim();
        // The countdown starts before the request, so the button is blocked right away; both error
        // paths below stop it again.
        countDownUtils.saveCountdownTime();
        countDownUtils.beginwork();

        httpAPI.sendSmsCode(BaseUrl.HTTP_HOST_LIVE + BaseUrl.SEND_SMS_CODE, areaCode, account, "login",
                randomUUID, randomCode)
                .enqueue(new BaseCallback<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        // A non-zero server code means the SMS was not sent, so the countdown is
                        // stopped and the server message is shown.
                        if (baseBean.getCode() != 0) {
                            if (countDownUtils != null) {
                                countDownUtils.stopCountDown();
                            }
                            ToastUtil.showShort(baseBean.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        if (countDownUtils != null) {
                            countDownUtils.stopCountDown();
                        }
                    }
                });
    }

    /**
     * 点击获取验证码之后
     */
    private void afterClickGetAuthcode() {
        // An account is required first; after that the privacy gate runs, and agreeing ticks the
        // box and sends the SMS in one step, while disagreeing does nothing.
        if (CommonUtils.isEmpty(etAccount.getText().toString().trim())) {
            ToastUtil.showShort(getString(R.string.adviceactivity_fill_phone));
            return;
        }

        if (!isAgreementChecked) {
            DialogUtils.showPrivacyPolicyDialog(this, new DialogUtils.OnPrivacyPolicyDialogListener() {
                @Override
                public void onAgree() {
                    isAgreementChecked = true;
                    agreementCheck.setBackgroundResource(R.mipmap.checkbox_selected);
                    sendSmsCode();
                }

                @Override
                public void onDisagree() {
                }
            });
        } else {
            sendSmsCode();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return this newest intent; the extras read in initView are
        // not read again.
        setIntent(intent);
    }

    /**
     * Handles the five views whose listeners were set in bindView; every other click goes to
     * onClick.
     */
    private void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_finish) {
            if (SoftKeyboardUtils.isSoftShowing(this)) {
                //隐藏键盘
                SoftKeyboardUtils.hideSoftKeyboard(this);
            }
            finish();
        } else if (id == R.id.iv_hideorshow_pw) {
            // Each branch swaps the input type and the eye icon, then moves the cursor back to the
            // end of the trimmed text, so typing goes on after the last character.
            if (pwIsShow) {
                //点击后隐藏密码
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ivHideorshowPw.setImageResource(R.mipmap.icon_close_eye);
                etPassword.setSelection(etPassword.getText().toString().trim().length());
                pwIsShow = false;
            } else if (!pwIsShow) {
                //显示密码
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                ivHideorshowPw.setImageResource(R.mipmap.icon_open_eye);
                etPassword.setSelection(etPassword.getText().toString().trim().length());
                pwIsShow = true;
            }
        } else if (id == R.id.tv_register) {//注册
            startActivity(new Intent(this, AppRegisterActivity.class));
        } else if (id == R.id.tv_forgetpw) {//忘记密码
            startActivity(new Intent(this, ForgetPasswordActivity.class));
        } else if (id == R.id.btn_login) {
            //点击后
            if (ClickControlUtil.isCanClick) {
                afterClickLogin();
                ClickControlUtil.afterClick();
            }
        }
    }


    /**
     * 登录
     */
    private void login() {
        // Runs the call prepared by afterClickLogin, so this method must only be reached through
        // that method.
        loginDialog.show();

        appLoginCall.enqueue(new BaseCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                loginDialog.dismiss();
                LogUtils.e("user", userBean.toString());
                // A non-zero code is a failure. Code 400 while in SMS mode (password row GONE)
                // opens a hint dialog whose button goes to registration; every other failure only
                // shows a toast.
                if (userBean.getCode() != 0) {
                    if (userBean.getCode() == 400 && llPassword.getVisibility() == View.GONE) {
                        //提示注册
                        ViewDialog.hint(AppLoginActivity.this, userBean.getMsg(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(getBaseContext(), AppRegisterActivity.class));
                            }
                        });
                    } else {
                        ToastUtil.showShort(userBean.getMsg());
                    }
                    return;
                }
                // Only a zero code reaches this point: it logs the analytics event, shows a toast
                // and hands the user over to save.
                FirebaseAnalyticsInstance.logEvent(FirebaseAnalyticsContent.com_member_center_login);
                ToastUtil.showShort(getString(R.string.orderpage_login_success));
                save(userBean);
            }

            @Override
            public void onFail(String message) {
                LogUtils.e("user", message);
                loginDialog.dismiss();
            }
        });
    }

    /**
     * 点击登录之后
     */
    private void afterClickLogin() {
        // The visibility of the password row decides the mode: GONE means SMS-code login, anything
        // else means password login.
        String account = etAccount.getText().toString().trim();
        if (llPassword.getVisibility() == View.GONE) {
            String authcode = etAuthcode.getText().toString().trim();
            if (CommonUtils.isEmpty(account)) {
                ToastUtil.showShort(getString(R.string.adviceactivity_fill_phone));
                return;
            }
            // Each empty-field check shows a toast and returns before any call is built or the
            // privacy gate is reached.
            if (CommonUtils.isEmpty(etAuthcode.getText().toString().trim())) {
                ToastUtil.showShort(getString(R.string.applogin_hint_authcode));
                return;
            }
            //短信验证码登陆login
            appLoginCall = httpAPI.login(BaseUrl.HTTP_HOST_LIVE + BaseUrl.TOKEN,
                    account, "app", "password", "sms_code", authcode, authcode);
        } else {
            //密码登录
            String password = etPassword.getText().toString().trim();
            if (CommonUtils.isEmpty(account)) {
                ToastUtil.showShort(getString(R.string.applogin_register_no_account));
                return;
            }

            if (CommonUtils.isEmpty(password)) {
                ToastUtil.showShort(getString(R.string.applogin_register_no_pw));
                return;
            }

            // The password is sent only in AES-encrypted form; if encryption throws, an
            // invalid-password toast is shown and nothing is sent.
            String passwordAfterAes;
            try {
                passwordAfterAes = AesUtil.encryptAES(password);
            } catch (Exception e) {
                ToastUtil.showShort(getString(R.string.setalter_invalid_password));
                return;
            }

            if (!CommonUtils.isEmpty(passwordAfterAes)) {
                Log4a.i("AppLoginActivity", "sky-----AppLoginActivity-----account = " + account);
                //密码登陆
                appLoginCall = httpAPI.passLogin(BaseUrl.HTTP_HOST_LIVE + BaseUrl.TOKEN,
                        "password", "app_form", passwordAfterAes, account);
            }
        }

        // Runs after a call has been built; agreeing ticks the box and logs in straight away,
        // while disagreeing leaves the prepared call unused.
        if (!isAgreementChecked) {
            DialogUtils.showPrivacyPolicyDialog(this, new DialogUtils.OnPrivacyPolicyDialogListener() {
                @Override
                public void onAgree() {
                    isAgreementChecked = true;
                    agreementCheck.setBackgroundResource(R.mipmap.checkbox_selected);
                    login();
                }

                @Override
                public void onDisagree() {
                }
            });
        } else {
            login();
        }
    }

    /**
     * Stores the six profile and token values, with the numeric user id turned into a string,
     * before starting the watchlist sync and the subscription fetch.
     */
    private void save(UserBean userBean) {
        PreferenceManager.getInstance().setCurrentUserName(userBean.getUsername());
        PreferenceManager.getInstance().setCurrentUserNick(userBean.getNickname());
        PreferenceManager.getInstance().setCurrentUserAvatar(userBean.getAvatar());
        PreferenceManager.getInstance().setCurrentToken(userBean.getAccess_token());
        PreferenceManager.getInstance().setRefreshToken(userBean.getRefresh_token());
        PreferenceManager.getInstance().setCurrentUserId(userBean.getUser_id() + "");
        syncSelfOption();
        HttpAll.getUserSubscribeInfo(this);
    }

    private void syncSelfOption() {
        // Makes sure the named group exists before the server refresh, because onRefresh and
        // uploadContracts read its contracts without a null check.
        userGroup();
        OptionalHttpAll.getGroupCommodityByUid(this, new OptionalHttpAll.onRefreshListener() {
            @Override
            public void onRefresh() {
                // Posts a RecommendOptionEvent with refresh set to 1 every time, and posts
                // "refresh_group_set" only when the screen was opened with from equal to
                // "groupSet".
                RecommendOptionEvent recommendOptionEvent = new RecommendOptionEvent();
                recommendOptionEvent.refresh = 1;
                EventBus.getDefault().post(recommendOptionEvent);

                if (TextUtils.equals("groupSet", from)) {
                    EventBus.getDefault().post("refresh_group_set");
                }

                OptionalGroupBean defaultBean = AccessDbManager.create(OptionalGroupDao.class).getDefaultBean();
                OptionalGroupBean selectName = AccessDbManager.create(OptionalGroupDao.class).getSelectName("\u81ea\u9009");
                // Splits the comma-separated ids, so "A,B,C" gives three entries, and an empty or
                // null string becomes an empty array, so showSyncDialog sees zero entries.
                String syncContractsStr = defaultBean.getContracts();
                String[] syncContracts = null;
                if (CommonUtils.isEmpty(syncContractsStr)) {
                    syncContracts = new String[0];
                } else {
                    syncContracts = syncContractsStr.split(",");
                }
                String userContractsStr = selectName.getContracts();
                String[] userContracts = null;
                if (CommonUtils.isEmpty(userContractsStr)) {
                    userContracts = new String[0];
                } else {
                    userContracts = userContractsStr.split(",");
                }
                // When the default group has ids missing from the named group, the user chooses:
                // confirming merges them (userGroupOption(true)) and declining keeps the named
                // group as it is; both paths then fill the local table, upload, post "my_option"
                // and finish.
                if (showSyncDialog(syncContracts, userContracts)) {
                    ViewDialog.newLoginHint(AppLoginActivity.this, getString(R.string.option_synchronize), v -> {
                        userGroupOption(true);
                        //更新数据到数据库
                        syncLocalDataToMychoose();
                        uploadContracts();
                        EventBus.getDefault().post("my_option");
                        setResult(RESULT_OK);
                        finish();
                    }, v -> {
                        userGroupOption(false);
                        //更新数据到数据库
                        syncLocalDataToMychoose();
                        uploadContracts();
                        EventBus.getDefault().post("my_option");
                        setResult(RESULT_OK);
                        finish();
                    });
                } else {
                    // With nothing to merge, the same three steps run as a delayed job with a
                    // delay argument of 500, without the merge; the callback then posts "option"
                    // and "my_option" and finishes.
                    AccessJobManager.executeDelayedJob(new AccessSingleJob() {
                        @Override
                        public Object call() throws Exception {
                            userGroupOption(false);
                            //更新数据到数据库
                            syncLocalDataToMychoose();
                            uploadContracts();
                            return super.call();
                        }
                    }, new AccessJobManager.JobExecuteCallback() {
                        @Override
                        public void onCallback(Object object) {
                            EventBus.getDefault().post("option");
                            EventBus.getDefault().post("my_option");
                            setResult(RESULT_OK);
                            finish();
                        }
                    }, 500);
                }
            }

            @Override
            public void onFail() {
                // If the server refresh fails, no merge or upload happens; the screen still posts
                // "my_option" and finishes with RESULT_OK.
                EventBus.getDefault().post("my_option");
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * 用户组
     */
    private void userGroup() {
        // Creates the named group with defaultv 0 only if the lookup finds nothing, so calling it
        // again does not add duplicates.
        OptionalGroupBean selfGroup = AccessDbManager.create(OptionalGroupDao.class).getSelectName("\u81ea\u9009");
        if (selfGroup == null) {
            OptionalGroupBean optionalGroupBean = new OptionalGroupBean();
            optionalGroupBean.setGroupName("\u81ea\u9009");
            optionalGroupBean.setDefaultv(0);
            AccessDbManager.create(OptionalGroupDao.class).add(optionalGroupBean);
        }

    }


    /**
     * 保存用户自选
     */
    private void userGroupOption(boolean isSync) {
        // Builds an ordered list without duplicates: the default group's ids come first (only when
        // isSync), then the named group's. Example: default "A,B", named "B,C" and isSync true
        // give "A,B,C"; with isSync false the result is "B,C".
        OptionalGroupBean defAdvertGroup = AccessDbManager.create(OptionalGroupDao.class).getDefaultBean();
        OptionalGroupBean myAdvertGroup = AccessDbManager.create(OptionalGroupDao.class).getSelectName("\u81ea\u9009");
        List<String> guidList = new ArrayList<>();
        if (defAdvertGroup != null
                && defAdvertGroup.getContracts() != null && isSync) {
            String[] split = defAdvertGroup.getContracts().split(",");
            for (int i = 0; i < split.length; i++) {
                if (!guidList.contains(split[i])) {
                    guidList.add(split[i]);
                }
            }
            // Stores is_recommend as true only when the default group's ids were actually merged
            // in.
            SharePrefUtil.put(this, "is_recommend", true);
        }

        if (myAdvertGroup != null && myAdvertGroup.getContracts() != null) {
            String[] split = myAdvertGroup.getContracts().split(",");
            for (int i = 0; i < split.length; i++) {
                if (!guidList.contains(split[i])) {
                    guidList.add(split[i]);
                }
            }
            // Joins the ids with a comma after each one, then cuts the last character, so [A,B,C]
            // becomes "A,B,C".
            String contracts = "";
            for (int i = 0; i < guidList.size(); i++) {
                contracts += guidList.get(i) + ",";
            }
            myAdvertGroup.setContracts(contracts.substring(0, contracts.length() - 1));
            AccessDbManager.create(OptionalGroupDao.class).addOrUpdate(myAdvertGroup);
        } else {

            // When the named group has no contracts string, the list (filled only from the default
            // group, if at all) is joined with StringUtils.combineString.
            myAdvertGroup.setContracts(StringUtils.combineString(guidList, ","));
            AccessDbManager.create(OptionalGroupDao.class).addOrUpdate(myAdvertGroup);
        }
    }

    /**
     * 把各分组中的合约写入本地自选表
     */
    private void syncLocalDataToMychoose() {

        // For every group that has a contracts string, looks up the ids in both the stock table
        // and the futures table and adds any matches to the MyChoose table.
        List<OptionalGroupBean> listBean = AccessDbManager.create(OptionalGroupDao.class).getListBean();


        for (int i = 0; i < listBean.size(); i++) {
            String contracts = listBean.get(i).getContracts();
            if (contracts != null) {
                // The Object[] cast passes the split ids as the varargs array itself, after the
                // two null arguments.
                List<ContractInfo> contractInfoList = AccessDbManager.create(StockDao.class).getMyChooseContractInfoList(null, null, (Object[]) contracts.split(","));
                if (contractInfoList != null && contractInfoList.size() > 0) {
                    AccessDbManager.create(MyChooseDao.class).add(contractInfoList);
                }

                List<ContractInfo> contractFutruesList = AccessDbManager.create(FuturesDao.class).getMyChooseContractInfoList(null, null, (Object[]) contracts.split(","));
                if (contractFutruesList != null && contractFutruesList.size() > 0) {
                    AccessDbManager.create(MyChooseDao.class).add(contractFutruesList);
                }
            }
        }
    }

    /**
     * 同步自选
     */
    private void uploadContracts() {
        // Reads the named group's contracts back from the MyChoose table, so this must run after
        // syncLocalDataToMychoose has filled that table.
        OptionalGroupBean selectName = AccessDbManager.create(OptionalGroupDao.class).getSelectName("\u81ea\u9009");
        List<ContractInfo> contractInfoList = null;
        if (selectName.getContracts() != null) {
            contractInfoList = AccessDbManager.create(MyChooseDao.class).getMyChooseContractInfoList(null, null, (Object[]) selectName.getContracts().split(","));
        }
        // A non-zero server group id means the group already exists on the server and is updated;
        // a zero id means it is added, and the bean is passed along.
        if (selectName.getsGroupId() != 0) {
            OptionalHttpAll.updateGroupCommodity(this, new SynchGroupEntity(selectName.getGroupName(),
                    OptionalHttpAll.formatData(contractInfoList), selectName.getsGroupId()));
        } else {
            OptionalHttpAll.addGroupCommodity(this, new SynchGroupEntity(selectName.getGroupName(),
                            OptionalHttpAll.formatData(contractInfoList), selectName.getsGroupId())
                    , selectName);
        }

    }


    /**
     * Returns true when the first array has ids the second lacks. Examples: [] gives false; [A]
     * against [] gives true; [A,B,C] against [A,B] gives true because it is longer; [A,B] against
     * [B,A,C] gives false; [A,D] against [A,B,C] gives true.
     */
    private boolean showSyncDialog(String[] strings, String[] strings1) {
        if (strings == null) {
            return false;
        }

        if (strings.length == 0) {
            return false;
        }

        if (strings1 == null || strings1.length <= 0) {
            return true;
        }

        // If the first array is longer, at least one of its ids must be missing from the second,
        // so the containsAll check can be skipped.
        if (strings.length > strings1.length) {
            return true;
        }

        List<String> strings_list = Arrays.asList(strings);
        List<String> strings1_list = Arrays.asList(strings1);

        if (strings1_list.containsAll(strings_list)) {
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_phone) {
            // Opens the area picker with request code 0; onActivityResult copies the chosen code
            // into tvPhone.
            startActivityForResult(new Intent(getApplicationContext(), AreaActivity.class), 0);
        } else if (id == R.id.tv_getauthcode) {//点击获取验证码
            // The SMS code can only be requested after the captcha check has passed, and it is
            // debounced like the other clicks.
            if (ClickControlUtil.isCanClick && randomCheckPass) {
                afterClickGetAuthcode();
                ClickControlUtil.afterClick();
            }
        } else if (id == R.id.iv_randomcode) {
            if (ClickControlUtil.isCanClick) {
                getCaptchaImage();
                ClickControlUtil.afterClick();
            }
        } else if (id == R.id.iv_qq) {
            // Each provider icon passes the provider name string that thirdLogin later maps back
            // to a grant type.
            thirdPartyLogin("qq");
        } else if (id == R.id.iv_webo) {
            thirdPartyLogin("weibo");
        } else if (id == R.id.iv_googleplus) {//点击Google+图标
            thirdPartyLogin("google");
        } else if (id == R.id.iv_facebook) {//点击Facebook图标
            thirdPartyLogin("facebook");
        } else if (id == R.id.iv_wechat) {
            thirdPartyLogin("wechat");
        } else if (id == R.id.tv_code_login) {
            //切换密码/验证码登录
            if (llPassword.getVisibility() == View.GONE) {
                llPassword.setVisibility(View.VISIBLE);
                llRandomCode.setVisibility(View.GONE);
                llCode.setVisibility(View.GONE);
                tvCodeLogin.setText(getString(R.string.login_sms));
                tvForgetpw.setVisibility(View.VISIBLE);
                llPhone.setVisibility(View.GONE);
                // Both branches clear all three inputs, and the watchers then disable the login
                // button; setHint is followed by a resize because the new hint replaces the scaled
                // one.
                etAccount.setText(null);
                etAccount.setHint(getString(R.string.login_account_phone));
                resetEditTextHintSize(etAccount, .8f);
                etAccount.setInputType(InputType.TYPE_CLASS_TEXT);
                etPassword.setText(null);
                etAuthcode.setText(null);
            } else {
                // Switching to SMS mode: numeric account input, with the captcha, code and
                // area-code rows visible again.
                etAccount.setHint(getString(R.string.applogin_account_hint));
                resetEditTextHintSize(etAccount, .8f);
                llPassword.setVisibility(View.GONE);
                llRandomCode.setVisibility(View.VISIBLE);
                llCode.setVisibility(View.VISIBLE);
                tvForgetpw.setVisibility(View.GONE);
                tvCodeLogin.setText(getString(R.string.login_account));
                llPhone.setVisibility(View.VISIBLE);
                etAccount.setText(null);
                etAccount.setInputType(InputType.TYPE_CLASS_NUMBER);
                etPassword.setText(null);
                etAuthcode.setText(null);
            }
            // A countdown left running from the other mode is stopped so that the get-code button
            // is usable again.
            if (countDownUtils != null) {
                countDownUtils.stopCountDown();
            }
        }
    }

    private void thirdPartyLogin(String name) {
        // Same privacy gate as the other actions; agreeing ticks the box and starts the provider
        // login immediately.
        if (!isAgreementChecked) {
            DialogUtils.showPrivacyPolicyDialog(this, new DialogUtils.OnPrivacyPolicyDialogListener() {
                @Override
                public void onAgree() {
                    isAgreementChecked = true;
                    agreementCheck.setBackgroundResource(R.mipmap.checkbox_selected);
                    platLogin(name);
                }

                @Override
                public void onDisagree() {
                }
            });
        } else {
            platLogin(name);
        }
    }

    /**
     * 三方登录
     */
    private void platLogin(String name) {
        // The share service performs the provider's authorization; its callback passes the
        // resulting user bean on to thirdLogin.
        iShareService.bindAccount(name, new IThirdCallback() {
            @Override
            public void onGetThirdUserBean(ThirdUserBean bean) {
                thirdLogin(bean);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on, and the extra is cut from the first "+", so "Canada +1"
        // becomes "+1".
        if (resultCode == AppCompatActivity.RESULT_OK) {
            String phone = data.getStringExtra("phone");
            phone = phone.substring(phone.indexOf("+"));
            tvPhone.setText(phone);
        }
    }

    /**
     * 三方登录
     */
    private void thirdLogin(final ThirdUserBean bean) {
        // The openid is sent twice, once AES-encrypted and once as it is.
        final String aesOpenid = AesUtil.encryptAES(bean.getOpenid());
        String type = null;
        // Maps the provider's share type to a server grant type such as "app_qq"; an unmatched
        // type leaves type null. For one provider the share service's logout is called before the
        // request.
        String shareType = iShareService.getShareType(bean.getType());
        if (TextUtils.equals(shareType, "wechat")) {
            type = "app_wechat";
        } else if (TextUtils.equals(shareType, "qq")) {
            type = "app_qq";
        } else if (TextUtils.equals(shareType, "weibo")) {
            type = "app_weibo";
        } else if (TextUtils.equals(shareType, "google")) {
            type = "app_google";
        } else if (TextUtils.equals(shareType, "facebook")) {
            iShareService.logoutFacebook();
            type = "app_facebook";
        }
        Log4a.e("AppLoginActivity", "sharesdklogin----------type = " + type);
        appthirdLoginCall = httpAPI.thirdLogin(BaseUrl.HTTP_HOST_LIVE + BaseUrl.TOKEN, "app", "password",
                type, aesOpenid, bean.getOpenid());
        appthirdLoginCall.enqueue(new BaseCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                LogUtils.e("user", userBean.toString());
                Log4a.e("AppLoginActivity", "sharesdklogin----------userBean.getCode() = " + userBean.getCode() + " userBean.getMsg() = " + userBean.getMsg());
                // Code 0 logs in through save. Code -3 means no account is bound yet, so the
                // provider bean is handed to BindPhoneActivity and this screen finishes; any other
                // code shows the server message.
                if (userBean.getCode() == 0) {
                    save(userBean);
                } else if (userBean.getCode() == -3) {//第一次三方登录
                    Intent intent = new Intent(getApplicationContext(), BindPhoneActivity.class);
                    intent.putExtra("bean", bean);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtil.showShort(userBean.getMsg());
                }
            }

            @Override
            public void onFail(String message) {
                Log4a.e("AppLoginActivity", "sharesdklogin----------onFail message = " + message);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the countdown when the screen is no longer visible.
        if (countDownUtils != null) {
            countDownUtils.stopCountDown();
        }
    }

    /**
     * Looks up the core views and sets the click listeners; onCreate must call this before
     * initView.
     */
    private void bindView(AppCompatActivity target) {
        this.ivFinish = (ImageView) target.findViewById(R.id.iv_finish);
        this.etAccount = (EditText) target.findViewById(R.id.et_account);
        this.etPassword = (EditText) target.findViewById(R.id.et_password);
        this.ivHideorshowPw = (ImageView) target.findViewById(R.id.iv_hideorshow_pw);
        this.tvRegister = (TextView) target.findViewById(R.id.tv_register);
        this.tvForgetpw = (TextView) target.findViewById(R.id.tv_forgetpw);
        this.btnLogin = (TextView) target.findViewById(R.id.btn_login);
        this.mIvFinish = (View) target.findViewById(R.id.iv_finish);
        this.mIvHideorshowPw = (View) target.findViewById(R.id.iv_hideorshow_pw);
        this.mTvRegister = (View) target.findViewById(R.id.tv_register);
        this.mTvForgetpw = (View) target.findViewById(R.id.tv_forgetpw);
        this.mBtnLogin = (View) target.findViewById(R.id.btn_login);

        mIvFinish.setOnClickListener(view -> onViewClicked(view));
        mIvHideorshowPw.setOnClickListener(view -> onViewClicked(view));
        mTvRegister.setOnClickListener(view -> onViewClicked(view));
        mTvForgetpw.setOnClickListener(view -> onViewClicked(view));
        mBtnLogin.setOnClickListener(view -> onViewClicked(view));
    }

    /**
     * Runs on the main thread for String events; when the countdown reports that it stopped, a new
     * captcha is fetched and the old SMS code is cleared, so both have to be entered again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountStopEvent(String message) {
        if ("CountDownStop".equals(message)) {
            LogUtils.e("gggggg-----AppLoginActivity-----CountDownStop");
            //刷新验证码
            getCaptchaImage();
            etAuthcode.setText(null);
        }
    }

    /**
     * 重新设置按钮的状态
     */
    private void resetBtnState() {
        boolean btnState;

        // SMS mode needs the account, captcha and SMS code to be non-empty; password mode needs
        // the account and password. The agreement box is not part of this check.
        if (llPassword.getVisibility() == View.GONE) {
            //切换到手机验证码登陆
            if (StringUtils.isNotEmpty(etAccount.getText().toString())
                    && StringUtils.isNotEmpty(etRandomCode.getText().toString())
                    && StringUtils.isNotEmpty(etAuthcode.getText().toString())) {
                btnState = true;
            } else {
                btnState = false;
            }
        } else {
            if (StringUtils.isNotEmpty(etAccount.getText().toString())
                    && StringUtils.isNotEmpty(etPassword.getText().toString())) {
                btnState = true;
            } else {
                btnState = false;
            }
        }

        // The enabled state and the background drawable are set together, so a disabled button
        // always looks disabled.
        btnLogin.setEnabled(btnState);
        btnLogin.setBackground(btnState ? getResources().getDrawable(R.drawable.shape_login) :
                getResources().getDrawable(R.drawable.shape_login_disable));
    }

    /**
     * 改变EditText的hint大小
     */
    private void resetEditTextHintSize(EditText editText, float scale) {
        // Wraps the whole current hint in a RelativeSizeSpan, so a scale of .8 draws the hint at
        // 80% of the text size while typed text keeps its full size.
        SpannableString ss = new SpannableString(editText.getHint());
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(scale);
        ss.setSpan(sizeSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(ss);
    }
}
