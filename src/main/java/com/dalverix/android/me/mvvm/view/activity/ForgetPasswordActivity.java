/*
 * First step of resetting a forgotten password. initView wires the phone, SMS-code and captcha
 * fields and loads a captcha image together with its expected answer. When the typed captcha
 * matches that answer, the member may request an SMS code; the request carries the captcha's UUID,
 * and a countdown runs on the button. Next puts phone and code into a PassWordValidateEntity for
 * ResetPwActivity. The area code comes from AreaActivity's result. getCaptchaImage resets
 * randomUUID, decodeVerifyCode and randomCheckPass, which the captcha check and the SMS request
 * both read.
 */
package com.dalverix.android.me.mvvm.view.activity;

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

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.business.encrypt.DesEncrypt;
import com.dalverix.android.common.businessmodel.http.entity.PassWordValidateEntity;
import com.dalverix.android.common.businessmodel.http.jsonbean.BaseBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.CaptchaImageBean;
import com.dalverix.android.common.http.BaseCallback;
import com.dalverix.android.common.http.BaseUrl;
import com.dalverix.android.common.http.HttpAPI;
import com.dalverix.android.common.http.RetrofitGenerator;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.CountDownUtils;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.me.R;
import com.dalverix.android.me.utils.ClickControlUtil;

import java.util.UUID;

/**
 * First step of resetting a forgotten app password: phone number (with area code), picture
 * captcha and SMS code. The next step, ResetPwActivity, gets them in the "entity" extra and sends
 * them with the new password. Uses the phone/captcha/SMS layout of the bind-phone screen.
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    /** SMS code type sent to the member server for a password reset. */
    public static final String SMS_TYPE_FIND_PASSWORD = "findPassword";

    /**
     * Holds the area code with its leading character, e.g. "+86"; sendSmsCode drops that first
     * character.
     */
    private TextView tvPhone;
    private EditText etAccount;
    private EditText etAuthcode;
    private EditText etRandomCode;
    private TextView tvGetauthcode;
    private TextView tvNext;
    private ImageView ivRandomCode;
    private ImageView ivCheckRandomCode;
    private CountDownUtils countDownUtils;
    private HttpAPI httpAPI;
    /**
     * Sent with the captcha request and again with the SMS request, so both refer to the same
     * captcha.
     */
    private String randomUUID;
    /**
     * Expected captcha answer, decrypted from the server response; the check is done locally
     * against it.
     */
    private String decodeVerifyCode;
    /**
     * Lets the SMS-code button work only after the typed captcha has matched.
     */
    private boolean randomCheckPass;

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
        findViewById(R.id.ll_phone).setOnClickListener(this);
        findViewById(R.id.iv_finish).setOnClickListener(this);
        tvPhone = findViewById(R.id.tv_phone);
        etAccount = findViewById(R.id.et_account);
        etAuthcode = findViewById(R.id.et_authcode);
        etRandomCode = findViewById(R.id.et_randomcode);
        tvGetauthcode = findViewById(R.id.tv_getauthcode);
        tvGetauthcode.setOnClickListener(this);
        ivRandomCode = findViewById(R.id.iv_randomcode);
        ivRandomCode.setOnClickListener(this);
        ivCheckRandomCode = findViewById(R.id.iv_check_randomcode);
        tvNext = findViewById(R.id.tv_bind);
        tvNext.setText(getString(R.string.forget_next));
        tvNext.setOnClickListener(this);
        httpAPI = RetrofitGenerator.generator(HttpAPI.class);
        // Countdown shown on the get-code button; sendSmsCode starts it, and it stops on failure
        // or onStop.
        countDownUtils = new CountDownUtils(tvGetauthcode, getString(R.string.applogin_getauthcode), getString(R.string.applogin_getauthcode_again),
                R.drawable.bg_applogin_getauthcode, R.drawable.bg_applogin_getauthcode, this, true, true);

        // Shared by the phone and SMS-code fields. Any change there rechecks whether Next can be
        // enabled.
        TextWatcher watcher = new TextWatcher() {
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
        };
        etAccount.addTextChangedListener(watcher);
        etAuthcode.addTextChangedListener(watcher);
        // The captcha field runs a check after every change instead of changing the Next button.
        etRandomCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkRandomCode(s.toString().trim());
            }
        });
        // All fields start empty, so Next starts disabled; the first captcha is loaded at once.
        resetBtnState();
        getCaptchaImage();
    }

    /** The SMS code can be asked for only once the 4 captcha characters match (any case). */
    private void checkRandomCode(String userCode) {
        // Example: an expected answer "AB3X" and typed "ab3x" pass. Typed "ab3" fails the length
        // test. Until a captcha has loaded, decodeVerifyCode is empty and nothing passes.
        randomCheckPass = !TextUtils.isEmpty(decodeVerifyCode) && userCode.length() == 4
                && userCode.equalsIgnoreCase(decodeVerifyCode.trim());
        tvGetauthcode.setTextColor(getResources().getColor(randomCheckPass ? R.color.new_text_code : R.color.new_colorBlack30));
        if (userCode.length() == 4) {
            ivCheckRandomCode.setImageResource(randomCheckPass ? R.mipmap.icon_check_random_true : R.mipmap.icon_check_random_false);
        } else {
            // Fewer or more than 4 characters: no verdict icon is shown.
            ivCheckRandomCode.setImageResource(R.color.transparent);
        }
    }

    private void resetBtnState() {
        // Only phone and SMS code decide Next; the captcha gates only the SMS request.
        boolean enabled = !CommonUtils.isEmpty(etAccount.getText().toString().trim())
                && !CommonUtils.isEmpty(etAuthcode.getText().toString().trim());
        tvNext.setEnabled(enabled);
        tvNext.setBackground(getResources().getDrawable(enabled ? R.drawable.shape_login : R.drawable.shape_login_disable));
    }

    private void getCaptchaImage() {
        // Clearing the field fires its watcher, which reruns checkRandomCode with "" and clears
        // the icon.
        etRandomCode.setText(null);
        randomCheckPass = false;
        // A new UUID on each refresh, so the SMS request refers to the captcha now shown.
        randomUUID = UUID.randomUUID().toString();
        // On failure nothing changes, so the old image and answer stay.
        httpAPI.getCaptchaImage(BaseUrl.HTTP_HOST_LIVE + BaseUrl.GET_CAPTCHAIMAGE, randomUUID)
                .enqueue(new BaseCallback<BaseBean<CaptchaImageBean>>() {
                    @Override
                    public void onSuccess(BaseBean<CaptchaImageBean> bean) {
                        if (bean != null && bean.getData() != null) {
                            decodeVerifyCode = DesEncrypt.decrypt(bean.getData().getVerifyCode());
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
        String phone = etAccount.getText().toString().trim();
        if (CommonUtils.isEmpty(phone)) {
            ToastUtil.showShort(getString(R.string.adviceactivity_fill_phone));
            return;
        }
        // Needs tvPhone to hold at least one character; e.g. "+86" gives "86".
        String areaCode = tvPhone.getText().toString().substring(1);
        // The countdown starts before the reply; the callbacks stop it again if the request is
        // refused or fails, so the member can retry.
        countDownUtils.saveCountdownTime();
        countDownUtils.beginwork();
        httpAPI.sendSmsCode(BaseUrl.HTTP_HOST_LIVE + BaseUrl.SEND_SMS_CODE, areaCode, phone, SMS_TYPE_FIND_PASSWORD,
                randomUUID, etRandomCode.getText().toString().trim())
                .enqueue(new BaseCallback<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        // Code 0 means accepted; any other code shows the server's message.
                        if (baseBean.getCode() != 0) {
                            countDownUtils.stopCountDown();
                            ToastUtil.showShort(baseBean.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        countDownUtils.stopCountDown();
                    }
                });
    }

    /** Hands phone and SMS code to the last step. */
    private void next() {
        String phone = etAccount.getText().toString().trim();
        String code = etAuthcode.getText().toString().trim();
        if (CommonUtils.isEmpty(phone)) {
            ToastUtil.showShort(getString(R.string.adviceactivity_fill_phone));
            return;
        }
        if (CommonUtils.isEmpty(code)) {
            ToastUtil.showShort(getString(R.string.applogin_hint_authcode));
            return;
        }
        PassWordValidateEntity entity = new PassWordValidateEntity();
        entity.setPhone(phone);
        entity.setCode(code);
        Intent intent = new Intent(this, ResetPwActivity.class);
        intent.putExtra("entity", entity);
        startActivity(intent);
        // This screen is closed, so leaving ResetPwActivity does not return here.
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_phone) {
            // The request code is not checked in onActivityResult; any OK result carrying "phone"
            // updates the area code.
            startActivityForResult(new Intent(getApplicationContext(), AreaActivity.class), 0);
        } else if (id == R.id.iv_finish) {
            finish();
        } else if (id == R.id.tv_getauthcode) {
            // Both gates must be open: the shared one-second tap guard and a matched captcha.
            if (ClickControlUtil.isCanClick && randomCheckPass) {
                sendSmsCode();
                ClickControlUtil.afterClick();
            }
        } else if (id == R.id.iv_randomcode) {
            if (ClickControlUtil.isCanClick) {
                getCaptchaImage();
                ClickControlUtil.afterClick();
            }
        } else if (id == R.id.tv_bind) {
            next();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getStringExtra("phone") != null) {
            String phone = data.getStringExtra("phone");
            // Keeps the text from the first "+", e.g. "China +86" becomes "+86". With no "+",
            // indexOf gives -1, max turns it into 0, and the whole string is kept.
            tvPhone.setText(phone.substring(Math.max(phone.indexOf("+"), 0)));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the countdown whenever the screen is no longer visible.
        if (countDownUtils != null) {
            countDownUtils.stopCountDown();
        }
    }
}
