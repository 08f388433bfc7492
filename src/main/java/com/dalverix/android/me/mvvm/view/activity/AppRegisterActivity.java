/*
 * Drives a phone-number sign-up screen. The user picks an area code in AreaActivity, types a
 * number, matches a picture captcha, requests an SMS code and then submits. Each captcha fetch
 * uses a fresh UUID and returns an image plus an encrypted answer; the decrypted answer is
 * compared locally as the user types, and only a match sets randomCheckPass, which gates the SMS
 * request. The text watchers and the agreement checkbox call resetBtnState to refresh the register
 * button. Both the SMS and register paths need agreement consent, asked for through a
 * privacy-policy dialog when the box is unchecked.
 */
package com.dalverix.android.me.mvvm.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.encrypt.DesEncrypt;
import com.dalverix.android.common.businessmodel.http.entity.AppRegisterEntity;
import com.dalverix.android.common.businessmodel.http.jsonbean.BaseBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.CaptchaImageBean;
import com.dalverix.android.common.firebase_analytics.FirebaseAnalyticsContent;
import com.dalverix.android.common.firebase_analytics.FirebaseAnalyticsInstance;
import com.dalverix.android.common.http.BaseCallback;
import com.dalverix.android.common.http.BaseUrl;
import com.dalverix.android.common.http.HttpAPI;
import com.dalverix.android.common.http.RetrofitGenerator;
import com.dalverix.android.common.jumper.AccessJumper;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.CountDownUtils;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.DialogUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.LoginOutCountdownUtil;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.AccessLinkTextView;
import com.dalverix.android.common.view.CustomDialog;
import com.dalverix.android.me.R;
import com.dalverix.android.me.utils.ClickControlUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 功能描述:用户注册界面
 */

public class AppRegisterActivity extends BaseActivity implements View.OnClickListener {

    private TextView btnRegister;
    private ImageView ivFinish;
    private EditText etAccount;
    private EditText etAuthcode;
    private TextView tvGetauthcode;
    private EditText etRandomCode;
    private ImageView ivRandomCode;
    private ImageView ivCheckRandomCode;
    private LoginOutCountdownUtil loginOutCountdownUtil;

    private boolean isPwShow;
    /**
     * True only while the typed captcha equals decodeVerifyCode; the get-code tap is ignored while
     * false, and every captcha fetch resets it.
     */
    private boolean randomCheckPass = false;

    /**
     * Regenerated on every captcha fetch and sent again by sendSmsCode together with the typed
     * captcha, so the two requests carry the same value.
     */
    private String randomUUID;
    private HttpAPI httpAPI;
    private Dialog dialog;
    private CountDownUtils countDownUtils;
    private Call<BaseBean> getAuthcodeCall;
    private Call<BaseBean> registerCall;

    private View agreementCheck;
    private boolean isAgreementChecked;
    private AccessLinkTextView agreementLink;

    /**
     * Decrypted answer of the last successful captcha fetch; while it is null or empty the captcha
     * watcher does nothing.
     */
    private String decodeVerifyCode;

    private AppCompatImageView ivWechat;
    private LinearLayoutCompat llPhone;
    private AppCompatTextView tvPhone;


    @Override
    protected int layoutId() {
        return R.layout.activity_appregister;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which uses etAccount, etAuthcode and tvGetauthcode as found
        // here.
        bindView(this);
        initView();
    }

    private void initView() {

        llPhone = (LinearLayoutCompat) findViewById(R.id.ll_phone);
        tvPhone = (AppCompatTextView) findViewById(R.id.tv_phone);

        llPhone.setOnClickListener(this);

        httpAPI = RetrofitGenerator.generator(HttpAPI.class);
        dialog = new CustomDialog(this).createLoadDialog(getString(R.string.loading), false);

        // The countdown is tied to tvGetauthcode, so that view must already be bound.
        countDownUtils = new CountDownUtils(tvGetauthcode,
                getString(R.string.applogin_getauthcode),
                getString(R.string.applogin_getauthcode_again),
                R.drawable.bg_applogin_getauthcode,
                R.drawable.bg_applogin_getauthcode, this, true, true);

        // Sets the initial disabled look before any text is typed.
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

        agreementLink = findViewById(R.id.activity_appregister_agreement_content);
        agreementCheck = findViewById(R.id.activity_appregister_check);

        List<String> agreementLinkList = new ArrayList<>();
        agreementLinkList.add(getString(R.string.app_register_privacy_tips_before));
        // Builds the agreement text with the privacy-policy name as its single link; a tap opens
        // the privacy URL through an internal schema jump.
        agreementLink
                .setFormat("", getString(R.string.app_register_privacy_policy_name))
                .setLinkClickTextColor(R.color.new_text_optional)
                .setOnLinkClickListener((pos, index) -> {
                    AccessJumper.innerJumpBySchema(AppRegisterActivity.this,
                            "zdgj://commonWeb?url=" + Global.PRIVACY_POLICY_URL);
                })
                .buildSingleAgreement(agreementLinkList);
        agreementCheck.setBackgroundResource(R.drawable.shape_register_check_normal);
        // Toggles the consent flag and swaps the box background to match.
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


        etRandomCode = findViewById(R.id.et_randomcode);
        ivCheckRandomCode = findViewById(R.id.iv_check_randomcode);
        ivRandomCode = findViewById(R.id.iv_randomcode);
        ivRandomCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickControlUtil throttles repeated taps; afterClick is only called once the
                // action has run.
                if (ClickControlUtil.isCanClick) {
                    getCaptchaImage();
                    ClickControlUtil.afterClick();
                }
            }
        });
        // Shrinks each hint to 80% of the normal text size.
        resetEditTextHintSize(etAccount, 0.8f);
        resetEditTextHintSize(etRandomCode, 0.8f);
        resetEditTextHintSize(etAuthcode, 0.8f);


        //获取验证码图片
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
                // The check runs only at exactly four characters and ignores case. For example,
                // "aB3x" against the answer "AB3X" passes and turns the get-code text to the
                // active colour. "aB3" keeps the flag false and clears the tick icon.
                String input = s.toString().trim();
                if (!TextUtils.isEmpty(decodeVerifyCode)) {
                    if (input.length() == 4) {
                        if (input.toLowerCase().equals(decodeVerifyCode.trim().toLowerCase())) {
                            //正确的
                            randomCheckPass = true;
                            tvGetauthcode.setTextColor(getResources().getColor(R.color.new_text_code));
                            ivCheckRandomCode.setImageResource(R.mipmap.icon_check_random_true);
                        } else {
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

            }
        });
        // Starts in the inactive colour, since no captcha has been matched yet.
        tvGetauthcode.setTextColor(getResources().getColor(R.color.new_colorBlack30));


    }

    //获取验证码
    private void getCaptchaImage() {
        // Clears the old input and pass state before the request, so a match against the previous
        // image cannot carry over to the new one.
        etRandomCode.setText(null);
        randomCheckPass = false;
        tvGetauthcode.setTextColor(getResources().getColor(R.color.new_colorBlack30));
        ivCheckRandomCode.setImageResource(R.color.transparent);
        // A new UUID for each request pairs this image with the later SMS request.
        randomUUID = UUID.randomUUID().toString();
        httpAPI.getCaptchaImage(BaseUrl.HTTP_HOST_LIVE + BaseUrl.GET_CAPTCHAIMAGE, randomUUID).enqueue(new BaseCallback<BaseBean<CaptchaImageBean>>() {
            @Override
            public void onSuccess(BaseBean<CaptchaImageBean> t) {
                if (t != null && t.getData() != null) {
                    String verifyCode = t.getData().getVerifyCode();
                    // The answer is decrypted with DesEncrypt and kept for the local comparison,
                    // and the image string is turned into a bitmap. onFail leaves the previous
                    // image and answer in place.
                    decodeVerifyCode = DesEncrypt.decrypt(verifyCode);
                    Bitmap bitmap = DataCastUtil.stringToBitmap(t.getData().getImg());
                    ivRandomCode.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onFail(String msg) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the area-code row is routed here; it opens the picker with request code 0.
        if (v.getId() == R.id.ll_phone) {
            startActivityForResult(new Intent(getApplicationContext(), AreaActivity.class), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // AreaActivity returns the chosen area string under "phone". Only the part from the
            // first "+" onward is kept, so "Area +44" shows as "+44".
            String phone = data.getStringExtra("phone");
            phone = phone.substring(phone.indexOf("+"));
            tvPhone.setText(phone);
        }
    }

    /**
     * Handles the taps wired in bindView. Get-code also requires a passed captcha, while register
     * only relies on the tap throttle.
     */
    private void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_finish) {
            finish();
        } else if (id == R.id.tv_getauthcode) {
            if (ClickControlUtil.isCanClick && randomCheckPass) {
                afterClickGetAuthcode();
                ClickControlUtil.afterClick();
            }
        } else if (id == R.id.btn_register) {
            if (ClickControlUtil.isCanClick) {
                afterClickRegister();
                ClickControlUtil.afterClick();
            }
        }
    }

    private void sendSmsCode() {

        // substring(1) drops the leading "+", so "+44" is sent as "44". The purpose "register",
        // the captcha UUID and the typed captcha go with the number.
        String phone = tvPhone.getText().toString().substring(1);
        String account = etAccount.getText().toString().trim();
        String randomCode = etRandomCode.getText().toString().trim();
        getAuthcodeCall = httpAPI.sendSmsCode(BaseUrl.HTTP_HOST_LIVE + BaseUrl.SEND_SMS_CODE, phone, account, "register", randomUUID, randomCode);
        // The countdown starts before any response, so the button locks at once. It is stopped
        // again on a non-zero result code or a failure so the user can retry.
        countDownUtils.saveCountdownTime();
        countDownUtils.beginwork();
        getAuthcodeCall.enqueue(new BaseCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                if (baseBean.getCode() != 0) {
                    if (countDownUtils != null) {
                        countDownUtils.stopCountDown();
                    }
                    ToastUtil.showShort(baseBean.getMsg());
                }
            }

            @Override
            public void onFail(String code) {
                if (countDownUtils != null) {
                    countDownUtils.stopCountDown();
                }
            }
        });
    }

    /**
     * 点击获取验证码
     */
    private void afterClickGetAuthcode() {
        // Needs a non-empty number. Without consent, the privacy dialog is shown: agreeing ticks
        // the box and sends the code, and disagreeing does nothing.
        if (CommonUtils.isEmpty(etAccount.getText().toString().trim())) {
            ToastUtil.showShort(getString(R.string.adviceactivity_fill_phone));
        } else {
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
    }

    /**
     * 注册
     */
    private void register() {
        // The typed number is used both as phone and as username. The area code shown in tvPhone
        // is not added to this request.
        AppRegisterEntity appRegisterEntity = new AppRegisterEntity();
        appRegisterEntity.setPhone(etAccount.getText().toString().trim());
        appRegisterEntity.setUsername(etAccount.getText().toString().trim());
        appRegisterEntity.setCode(etAuthcode.getText().toString().trim());
        appRegisterEntity.setRegisterType("phone");
        appRegisterEntity.setClientType("app");
        registerCall = httpAPI.register(BaseUrl.HTTP_HOST_LIVE + BaseUrl.REGISTER, appRegisterEntity);
        // The loading dialog is shown before enqueueing and dismissed in both callbacks. Result
        // code 0 logs the analytics event, shows a toast and closes the screen; any other code
        // shows the server message.
        dialog.show();
        registerCall.enqueue(new BaseCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                dialog.dismiss();
                if (baseBean.getCode() == 0) {
                    FirebaseAnalyticsInstance.logEvent(FirebaseAnalyticsContent.com_member_center_regist);
                    ToastUtil.showShort(getString(R.string.applogin_register_success));
                    finish();
                } else {
                    ToastUtil.showShort(baseBean.getMsg());
                }
            }

            @Override
            public void onFail(String code) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 点击注册
     */
    private void afterClickRegister() {
        // Checks the number, then the SMS code, then consent, which is handled the same way as in
        // afterClickGetAuthcode.
        if (CommonUtils.isEmpty(etAccount.getText().toString().trim())) {
            ToastUtil.showShort(getString(R.string.adviceactivity_fill_phone));
        } else if (CommonUtils.isEmpty(etAuthcode.getText().toString().trim())) {
            ToastUtil.showShort(getString(R.string.applogin_hint_authcode));
        } else {
            if (!isAgreementChecked) {
                DialogUtils.showPrivacyPolicyDialog(this, new DialogUtils.OnPrivacyPolicyDialogListener() {
                    @Override
                    public void onAgree() {
                        isAgreementChecked = true;
                        agreementCheck.setBackgroundResource(R.mipmap.checkbox_selected);
                        register();
                    }

                    @Override
                    public void onDisagree() {

                    }
                });
            } else {
                register();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the countdown whenever the screen leaves the foreground.
        if (countDownUtils != null) {
            countDownUtils.stopCountDown();
        }
    }

    /**
     * The m-prefixed fields receive the same view ids as plain View references, and only those get
     * click listeners routing to onViewClicked.
     */
    private void bindView(AppCompatActivity target) {
        this.ivFinish = (ImageView) target.findViewById(R.id.iv_finish);
        this.etAccount = (EditText) target.findViewById(R.id.et_account);
        this.etAuthcode = (EditText) target.findViewById(R.id.et_authcode);
        this.tvGetauthcode = (TextView) target.findViewById(R.id.tv_getauthcode);
        this.btnRegister = (TextView) target.findViewById(R.id.btn_register);
        this.mIvFinish = target.findViewById(R.id.iv_finish);
        this.mTvGetauthcode = target.findViewById(R.id.tv_getauthcode);
        this.mBtnRegister = target.findViewById(R.id.btn_register);
        this.mIvFinish.setOnClickListener(view -> onViewClicked(view));
        this.mTvGetauthcode.setOnClickListener(view -> onViewClicked(view));
        this.mBtnRegister.setOnClickListener(view -> onViewClicked(view));
    }

    private void resetBtnState() {
        // The button is enabled only when both the number and the SMS code are non-empty,
        // untrimmed, and its background switches between the enabled and disabled shapes.
        boolean isEnable = StringUtils.isNotEmpty(etAccount.getText().toString()) &&
                StringUtils.isNotEmpty(etAuthcode.getText().toString());
        btnRegister.setEnabled(isEnable);
        btnRegister.setBackground(isEnable ? getResources().getDrawable(R.drawable.shape_login) : getResources().getDrawable(R.drawable.shape_login_disable));
    }


    /**
     * Second references to the finish, get-code and register views, used only for click wiring in
     * bindView.
     */
    private View mIvFinish;
    private View mTvGetauthcode;
    private View mBtnRegister;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountStopEvent(String message) {
        if ("CountDownStop".equals(message)) {
            LogUtils.e("gggggg-----AppRegisterActivity-----CountDownStop");
            getCaptchaImage();
            etAuthcode.setText(null);//重新请求验证码后验证码输入栏置空
        }
    }

    private void resetEditTextHintSize(EditText editText, float mult) {
        // The span covers the whole hint and scales it relative to the field's text size.
        Spannable spannable = new SpannableString(editText.getHint());
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(mult);
        spannable.setSpan(relativeSizeSpan, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(spannable);
    }

}
