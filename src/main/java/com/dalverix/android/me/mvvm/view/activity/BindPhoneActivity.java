/*
 * Links a third-party account, passed in as a ThirdUserBean, to a phone number that is confirmed
 * by SMS. On start it fetches a captcha image tagged with a fresh UUID. A correct captcha answer
 * sets randomCheckPass, and only that lets the get-code tap send the SMS request and start the
 * resend countdown. The bind button is enabled once both the phone and the SMS code fields hold
 * text; it posts a ThirdBindEntity. After a successful bind, the activity either stores the
 * provider id and returns a result (isSecurity) or logs in with the third-party credentials and
 * saves the session. An EventBus "CountDownStop" event fetches a new captcha and clears the SMS
 * code.
 */
package com.dalverix.android.me.mvvm.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.business.encrypt.DesEncrypt;
import com.dalverix.android.common.business.encrypt.httpencrypt.AesUtil;
import com.dalverix.android.common.businessmodel.beans.ThirdUserBean;
import com.dalverix.android.common.businessmodel.http.entity.ThirdBindEntity;
import com.dalverix.android.common.businessmodel.http.jsonbean.BaseBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.CaptchaImageBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.UserBean;
import com.dalverix.android.common.http.BaseCallback;
import com.dalverix.android.common.http.BaseUrl;
import com.dalverix.android.common.http.HttpAPI;
import com.dalverix.android.common.http.RetrofitGenerator;
import com.dalverix.android.common.jumper.provider.IShareService;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.CountDownUtils;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.PreferenceManager;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.CustomDialog;
import com.dalverix.android.me.R;
import com.dalverix.android.me.utils.ClickControlUtil;
import com.alibaba.android.arouter.launcher.ARouter;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import me.pqpo.librarylog4a.Log4a;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Implements OnClickListener so that every view registered in initView reaches onClick, which
 * dispatches on the view id.
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Obtained in initView through ARouter; getBind and thirdLogin use it to map bean.getType() to
     * a provider string such as "wechat" or "qq".
     */
    private IShareService shareService;
    private LinearLayoutCompat llPhone;
    private AppCompatTextView tvPhone;
    /**
     * Retrofit service built in initView; the captcha, SMS, bind and login requests all go through
     * it.
     */
    private HttpAPI httpAPI;
    private ImageView ivFinish;
    private EditText etAccount;
    private EditText etAuthcode;
    private TextView tvGetauthcode;
    private TextView tvBind;
    /**
     * Drives the resend timer on tvGetauthcode: started in afterClickGetAuthcode, stopped on an
     * SMS error or failure and in onStop.
     */
    private CountDownUtils countDownUtils;
    private Dialog loginDialog;
    /**
     * Third-party user read from the "bean" intent extra; its openid, nickname, icon and type fill
     * the bind request and the follow-up login.
     */
    private ThirdUserBean bean;
    /**
     * Read from the "isSecurity" extra, default false; after a successful bind it chooses between
     * returning a result and logging in.
     */
    private boolean isSecurity;
    private Call<BaseBean> getAuthcodeCall;
    private EditText etRandomCode;
    private ImageView ivCheckRandomCode;
    private ImageView ivRandomCode;
    /**
     * Regenerated on each captcha fetch and sent both with the image request and with sendSmsCode,
     * tying the typed answer to the image last requested.
     */
    private String randomUUID;
    /**
     * Decrypted captcha answer; empty until the first captcha response arrives, and while empty
     * the captcha watcher changes nothing.
     */
    private String decodeVerifyCode;
    /**
     * True only while the captcha field holds exactly 4 characters matching decodeVerifyCode
     * ignoring case; onClick needs it before sending an SMS, and getCaptchaImage resets it.
     */
    private boolean randomCheckPass = false;

    @Override
    protected int layoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        llPhone = findViewById(R.id.ll_phone);
        llPhone.setOnClickListener(this);
        tvPhone = findViewById(R.id.tv_phone);
        // Must be read before any request is built, since getBind and thirdLogin dereference it.
        bean = (ThirdUserBean) getIntent().getSerializableExtra("bean");
        isSecurity = getIntent().getBooleanExtra("isSecurity", false);
        ivFinish = findViewById(R.id.iv_finish);
        ivFinish.setOnClickListener(this);
        tvPhone = findViewById(R.id.tv_phone);
        etAccount = findViewById(R.id.et_account);
        etAuthcode = findViewById(R.id.et_authcode);
        tvGetauthcode = findViewById(R.id.tv_getauthcode);
        tvGetauthcode.setOnClickListener(this);
        tvBind = findViewById(R.id.tv_bind);
        tvBind.setOnClickListener(this);
        // Has to be assigned before getCaptchaImage runs further down, because that method
        // enqueues through httpAPI.
        httpAPI = RetrofitGenerator.generator(HttpAPI.class);
        loginDialog = new CustomDialog(this).createLoadDialog(getString(R.string.loading), false);
        // Attaches the resend timer to tvGetauthcode with the first-time and "again" labels; both
        // background states use the same drawable.
        countDownUtils = new CountDownUtils(
                (tvGetauthcode),
                getString(R.string.applogin_getauthcode),
                getString(R.string.applogin_getauthcode_again),
                R.drawable.bg_applogin_getauthcode,
                R.drawable.bg_applogin_getauthcode,
                this,true,true);
        // Bind starts disabled; the two watchers below re-enable it only when both the phone and
        // the SMS code fields hold non-blank text.
        tvBind.setEnabled(false);
        tvBind.setBackground(getResources().getDrawable(R.drawable.shape_login_disable));
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: phone "13800000000" with code "  " trims to an empty code, so bind
                // stays disabled with the disabled shape.
                if (!TextUtils.isEmpty(s.toString().trim()) && !TextUtils.isEmpty(etAuthcode.getText().toString().trim())) {
                    tvBind.setEnabled(true);
                    tvBind.setBackground(getResources().getDrawable(R.drawable.shape_login));
                } else {
                    tvBind.setEnabled(false);
                    tvBind.setBackground(getResources().getDrawable(R.drawable.shape_login_disable));
                }
            }
        });
        // Mirrors the phone watcher with the roles swapped; both are needed because either field
        // may be the one edited last.
        etAuthcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {


                if (!TextUtils.isEmpty(s.toString().trim()) && !TextUtils.isEmpty(etAccount.getText().toString().trim())) {
                    tvBind.setEnabled(true);
                    tvBind.setBackground(getResources().getDrawable(R.drawable.shape_login));
                } else {
                    tvBind.setEnabled(false);
                    tvBind.setBackground(getResources().getDrawable(R.drawable.shape_login_disable));
                }
            }
        });


        // Provider service looked up by ARouter route path; it is assigned before any click can
        // reach getBind.
        shareService = (IShareService) ARouter.getInstance().build("/shell/ShareImplService").navigation();
        etRandomCode = findViewById(R.id.et_randomcode);
        ivCheckRandomCode = findViewById(R.id.iv_check_randomcode);
        ivRandomCode = findViewById(R.id.iv_randomcode);
        ivRandomCode.setOnClickListener(this);
        // Called only after etRandomCode, ivCheckRandomCode, ivRandomCode and httpAPI are
        // assigned, since it touches all of them.
        getCaptchaImage();
        etRandomCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                String editString = s.toString().trim();
                // Before the captcha response arrives typing does nothing, so randomCheckPass
                // keeps its false default.
                if (!TextUtils.isEmpty(decodeVerifyCode)) {
                    // Only 4-character input is compared: typed "aB3d" against decoded "Ab3D "
                    // lowercases and trims to "ab3d" on both sides, so the check passes, the
                    // get-code text takes the active color and the tick icon shows.
                    if (editString.length() == 4) {
                        if (editString.toLowerCase().equals(decodeVerifyCode.trim().toLowerCase())) {
                            randomCheckPass = true;
                            tvGetauthcode.setTextColor(getResources().getColor(R.color.new_text_code));
                            ivCheckRandomCode.setImageResource(R.mipmap.icon_check_random_true);
                        } else {
                            randomCheckPass = false;
                            tvGetauthcode.setTextColor(getResources().getColor(R.color.new_colorBlack30));
                            ivCheckRandomCode.setImageResource(R.mipmap.icon_check_random_false);
                        }
                    } else {
                        // Any other length clears the icon and blocks the get-code tap, so a
                        // partly typed answer is never treated as correct.
                        randomCheckPass = false;
                        tvGetauthcode.setTextColor(getResources().getColor(R.color.new_colorBlack30));
                        ivCheckRandomCode.setImageResource(R.color.transparent);
                    }
                }
            }
        });
        // Grey get-code text marks the button as inactive until the captcha passes.
        tvGetauthcode.setTextColor(getResources().getColor(R.color.new_colorBlack30));

    }

    private void getCaptchaImage() {
        // Clearing the field fires the captcha watcher; the lines below reset the same state
        // directly so it also holds before any code has been decoded.
        etRandomCode.setText(null);
        randomCheckPass = false;
        tvGetauthcode.setTextColor(getResources().getColor(R.color.new_colorBlack30));
        ivCheckRandomCode.setImageResource(R.color.transparent);
        // decodeVerifyCode keeps the previous answer until this response replaces it.
        randomUUID = UUID.randomUUID().toString();
        httpAPI.getCaptchaImage(BaseUrl.HTTP_HOST_LIVE + BaseUrl.GET_CAPTCHAIMAGE, randomUUID).enqueue(new BaseCallback<BaseBean<CaptchaImageBean>>() {
            @Override
            public void onSuccess(BaseBean<CaptchaImageBean> bean) {
                // A null body or null data leaves the old image and answer in place; onFail is
                // ignored as well.
                if (bean != null && bean.getData() != null) {
                    String verifyCode = bean.getData().getVerifyCode();
                    // The answer arrives encrypted and is decrypted with DesEncrypt so the watcher
                    // can compare it locally.
                    decodeVerifyCode = DesEncrypt.decrypt(verifyCode);
                    // The image comes as a string that DataCastUtil turns into a Bitmap.
                    Bitmap bitmap = DataCastUtil.stringToBitmap(bean.getData().getImg());
                    ivRandomCode.setImageBitmap(bitmap);
                }
            }
            @Override
            public void onFail(String message) {
            }
        });
    }
    /**
     * 获取验证码（发送验证码）
     */
    private void afterClickGetAuthcode() {
        // Drops the first character of the area label; after onActivityResult the label begins
        // with "+", so "+44" becomes "44".
        String phone = tvPhone.getText().toString().substring(1); // 区号
        String account = etAccount.getText().toString().trim();// 电话号码
        String randomCode = etRandomCode.getText().toString().trim();
        // An empty phone shows a toast and sends nothing; the captcha is not checked here because
        // onClick already required randomCheckPass.
        if (!CommonUtils.isEmpty(account)) {

            // Sends area code, phone, the fixed purpose "register", and the UUID plus typed
            // captcha that match the image shown.
            getAuthcodeCall = httpAPI.sendSmsCode(BaseUrl.HTTP_HOST_LIVE + BaseUrl.SEND_SMS_CODE, phone, account, "register",randomUUID,randomCode);
            // The countdown starts before the response so the button locks at once; the callbacks
            // below stop it when sending fails.
            countDownUtils.saveCountdownTime();
            countDownUtils.beginwork();
            getAuthcodeCall.enqueue(new BaseCallback<BaseBean>() {
                @Override
                public void onSuccess(BaseBean bean) {
                    // A nonzero code means the server refused: the timer stops so the user can
                    // retry, and the server message is shown. Code 0 leaves the countdown running.
                    if(bean.getCode()!=0){
                        if(countDownUtils!=null) {
                            countDownUtils.stopCountDown();
                        }
                        ToastUtil.showShort(bean.getMsg());
                    }
                }

                @Override
                public void onFail(String message) {
                    // Network failure stops the countdown without a message.
                    if(countDownUtils!=null){
                        countDownUtils.stopCountDown();
                    }
                }
            });
        }else{
            ToastUtil.showShort(getString(R.string.adviceactivity_fill_phone));
        }


    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ll_phone) {
            // Request code 0; onActivityResult checks only resultCode, not this code.
            startActivityForResult(new Intent(getApplicationContext(), AreaActivity.class), 0);

        } else if (i == R.id.tv_getauthcode) {
            // The get-code tap needs both the ClickControlUtil throttle flag and a passed captcha;
            // afterClick runs only once the request has been made.
            if(ClickControlUtil.isCanClick&&randomCheckPass) {
                afterClickGetAuthcode();
                ClickControlUtil.afterClick();
            }
        } else if (i == R.id.iv_randomcode) {
            // Refreshing the captcha is throttled the same way, which also resets any captcha
            // already passed.
            if(ClickControlUtil.isCanClick) {
                getCaptchaImage();
                ClickControlUtil.afterClick();
            }
        }else if (i == R.id.tv_bind) {
            // Bind is not throttled; getBind repeats the field checks itself.
            getBind();
        } else if (i == R.id.iv_finish) {
            finish();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The returned label is cut from its "+" onward, e.g. "United Kingdom +44" becomes
            // "+44", which is the form afterClickGetAuthcode expects.
            String phone = data.getStringExtra("phone");
            int position = phone.indexOf("+");
            phone = phone.substring(position);

            tvPhone.setText(phone);
        }
    }


    private void getBind() {
        // Repeats the empty checks the watchers enforce, giving a toast naming the missing field.
        if (CommonUtils.isEmpty(etAccount.getText().toString().trim())) {
            ToastUtil.showShort(getString(R.string.adviceactivity_fill_phone));
            return;
        }
        if (CommonUtils.isEmpty(etAuthcode.getText().toString().trim())) {
            ToastUtil.showShort(getString(R.string.applogin_hint_authcode));
            return;
        }
        // shareType decides which openid and user-info block is filled; an unmatched type leaves
        // only phone, code and clientType set.
        final String shareType = shareService.getShareType(bean.getType());

        ThirdBindEntity entity = new ThirdBindEntity();
        entity.setPhone(etAccount.getText().toString().trim());
        entity.setCode(etAuthcode.getText().toString().trim());
        entity.setClientType("app");
        // Each provider branch sets the register type, the provider-specific openid field, and a
        // user-info object built from the same openid, nickname and icon.
        if (TextUtils.equals(shareType, "wechat")) {
            entity.setRegisterType("wechat");
            entity.setWxOpenid(bean.getOpenid());
            //设置Wechat(微信用户)。
            ThirdBindEntity.WechatUserInfoBean WechatUserInfo = new ThirdBindEntity.WechatUserInfoBean();
            WechatUserInfo.setOpenid(bean.getOpenid());
            WechatUserInfo.setNickname(bean.getNickname());
            WechatUserInfo.setHeadimgurl(bean.getIcon());
            entity.setWechatUserInfo(WechatUserInfo);
        } else if (TextUtils.equals(shareType, "qq")) {
            entity.setRegisterType("qq");
            entity.setQqOpenid(bean.getOpenid());
            //设置QQ用户。
            ThirdBindEntity.QqUserInfoBean QqUserInfo = new ThirdBindEntity.QqUserInfoBean();
            QqUserInfo.setOpenid(bean.getOpenid());
            QqUserInfo.setNickname(bean.getNickname());
            QqUserInfo.setHeadimgurl(bean.getIcon());
            entity.setQqUserInfo(QqUserInfo);
        } else if (TextUtils.equals(shareType, "weibo")) {
            entity.setRegisterType("weibo");
            entity.setWbOpenid(bean.getOpenid());
            //设置微博用户
            ThirdBindEntity.WeiBoUserInfoBean WeiBoUserInfo = new ThirdBindEntity.WeiBoUserInfoBean();
            WeiBoUserInfo.setOpenid(bean.getOpenid());
            WeiBoUserInfo.setNickname(bean.getNickname());
            WeiBoUserInfo.setHeadimgurl(bean.getIcon());

            entity.setWeiBoUserInfo(WeiBoUserInfo);
        } else if (TextUtils.equals(shareType, "google")) {
            entity.setRegisterType("google");
            entity.setGoogleOpenid(bean.getOpenid());

            //设置Google用户
            ThirdBindEntity.GoogleUserInfoBean GoogleUserInfo = new ThirdBindEntity.GoogleUserInfoBean();
            GoogleUserInfo.setOpenid(bean.getOpenid());
            GoogleUserInfo.setNickname(bean.getNickname());
            GoogleUserInfo.setHeadimgurl(bean.getIcon());

            entity.setGoogleUserInfo(GoogleUserInfo);
        } else if (TextUtils.equals(shareType, "facebook")) {
            entity.setRegisterType("facebook");
            entity.setFaceBookOpenid(bean.getOpenid());

            //设置Facebook用户
            ThirdBindEntity.FaceBookUserInfoBean FaceBookUserInfo = new ThirdBindEntity.FaceBookUserInfoBean();
            FaceBookUserInfo.setOpenid(bean.getOpenid());
            FaceBookUserInfo.setNickname(bean.getNickname());
            FaceBookUserInfo.setHeadimgurl(bean.getIcon());

            entity.setFaceBookUserInfo(FaceBookUserInfo);
        }

        // Response code 0 means the bind succeeded; any other code shows the server message.
        httpAPI.thirdBind(BaseUrl.HTTP_HOST_LIVE + BaseUrl.THIRD_BIND, entity).enqueue(new BaseCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean data) {
                LogUtils.e("test");
                if (data.getCode() == 0) {
                    try {
                        // In security mode the provider openid and nickname are stored under the
                        // matching preference keys, then nickname and type go back to the caller
                        // with RESULT_OK.
                        if (isSecurity) {
                            if (TextUtils.equals(shareType, "wechat")) {
                                PreferenceManager.getInstance().setCurrentUserWxOpenid(bean.getOpenid());
                                PreferenceManager.getInstance().setCurrentUserWxName(bean.getNickname());
                            } else if (TextUtils.equals(shareType, "qq")) {
                                PreferenceManager.getInstance().setCurrentUserQqOpenid(bean.getOpenid());
                                PreferenceManager.getInstance().setCurrentUserQqName(bean.getNickname());
                            } else if (TextUtils.equals(shareType, "weibo")) {
                                PreferenceManager.getInstance().setCurrentUserWbOpenid(bean.getOpenid());
                                PreferenceManager.getInstance().setCurrentUserWbName(bean.getNickname());
                            } else if (TextUtils.equals(shareType, "google")) {
                                PreferenceManager.getInstance().setCurrentUserGooglePlusOpenid(bean.getOpenid());
                                PreferenceManager.getInstance().setCurrentUserGooglePlusName(bean.getNickname());
                            } else if (TextUtils.equals(shareType, "facebook")) {
                                PreferenceManager.getInstance().setCurrentUserFaceBookOpenid(bean.getOpenid());
                                PreferenceManager.getInstance().setCurrentUserFaceBookName(bean.getNickname());
                            }

                            Intent intent = new Intent();
                            intent.putExtra("nickname", bean.getNickname());
                            intent.putExtra("type", bean.getType());
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            // Otherwise the new binding is used at once to log in; an
                            // UnsupportedEncodingException from thirdLogin is caught and printed.
                            thirdLogin(BindPhoneActivity.this.bean);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showShort(data.getMsg());
                }
            }

            @Override
            public void onFail(String message) {
                LogUtils.e("test");
                // A failed bind request shows the failure message directly.
                ToastUtil.showShort(message);
            }
        });
    }

    private void thirdLogin(final ThirdUserBean bean) throws UnsupportedEncodingException {
        // The openid is AES-encrypted with AesUtil and sent alongside the plain openid.
        String aesOpenid = AesUtil.encryptAES(bean.getOpenid());
        // Stays null when the provider string matches none of the branches.
        String type = null;
        final String shareType = shareService.getShareType(bean.getType());
        if (TextUtils.equals(shareType, "wechat")) {
            type = "app_wechat";
        } else if (TextUtils.equals(shareType, "qq")) {
            type = "app_qq";
        } else if (TextUtils.equals(shareType, "weibo")) {
            type = "app_weibo";
        } else if (TextUtils.equals(shareType, "google")) {
            type = "app_google";
        } else if (TextUtils.equals(shareType, "facebook")) {
            // Only the "facebook" branch logs out of that provider before requesting the token.
            shareService.logoutFacebook();
            type = "app_facebook";
        }
        Log4a.e("BindPhoneActivity", "sharesdklogin----------type = " + type);
        // Token request with client "app", grant "password", the mapped login type and both openid
        // forms.
        httpAPI.thirdLogin(BaseUrl.HTTP_HOST_LIVE + BaseUrl.TOKEN, "app", "password", type, aesOpenid, bean.getOpenid()).enqueue(new BaseCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                LogUtils.e("user", bean.toString());
                Log4a.e("BindPhoneActivity", "sharesdklogin----------userBean.getCode() = " + userBean.getCode() + " userBean.getMsg() = " + userBean.getMsg());

                // Code 0 stores the session through save, which also finishes this screen;
                // execution continues below, so the server message is shown as a toast as well.
                if (userBean.getCode() == 0) {
                    save(userBean);
                }
                // Code -3 opens a new BindPhoneActivity with the same bean; no "isSecurity" extra
                // is set, so it defaults to false there.
                if (userBean.getCode() == -3) {
                    Intent intent = new Intent(getApplicationContext(), BindPhoneActivity.class);
                    intent.putExtra("bean", bean);
                    startActivity(intent);
                } else {
                    ToastUtil.showShort(userBean.getMsg());
                }
            }

            @Override
            public void onFail(String message) {
                Log4a.e("BindPhoneActivity", "sharesdklogin----------onFail message = " + message);
            }
        });


    }


    /**
     * 存储登陆
     */
    private void save(UserBean bean) {
        // Persists username, nickname, avatar, both tokens and the user id through
        // PreferenceManager, then closes the screen.
        PreferenceManager.getInstance().setCurrentUserName(bean.getUsername());
        PreferenceManager.getInstance().setCurrentUserNick(bean.getNickname());
        PreferenceManager.getInstance().setCurrentUserAvatar(bean.getAvatar());
        PreferenceManager.getInstance().setCurrentToken(bean.getAccess_token());
        PreferenceManager.getInstance().setRefreshToken(bean.getRefresh_token());
        // The user id is concatenated with "" so it is stored as a string.
        PreferenceManager.getInstance().setCurrentUserId(bean.getUser_id()+"");
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the timer whenever the activity leaves the foreground, so the countdown does not
        // carry on while the screen is hidden.
        if (countDownUtils != null) {
            countDownUtils.stopCountDown();
        }
    }


    /**
     * EventBus subscriber delivered on the main thread; only the string "CountDownStop" is acted
     * on, any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountStopEvent(String event) {
        if ("CountDownStop".equals(event)) {
            LogUtils.e("gggggg-----BindPhoneActivity-----CountDownStop");
            // A fresh captcha resets randomCheckPass, so sending another SMS requires solving the
            // new image.
            getCaptchaImage();
            // Clearing the SMS code fires its watcher, which disables bind until a new code is
            // typed.
            etAuthcode.setText(null);
        }
    }
}
