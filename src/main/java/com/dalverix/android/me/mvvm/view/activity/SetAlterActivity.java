/*
 * Screen that either sets a first password or changes an existing one, chosen by the boolean
 * "isSet" Intent extra. In set mode the current-password row and the forgot-password link are
 * hidden, and the button needs only the two new-password fields; in update mode it needs all
 * three. onClick sends eye-icon taps to passEye, the forgot link to ForgetPasswordActivity, and
 * the confirm button to submitPassword. submitPassword validates and AES-encrypts the input and
 * posts it with a bearer token to the set or change endpoint. On a success code it returns
 * RESULT_OK and closes.
 */
package com.dalverix.android.me.mvvm.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.business.encrypt.httpencrypt.AesUtil;
import com.dalverix.android.common.businessmodel.http.entity.PasswordEntity;
import com.dalverix.android.common.businessmodel.http.jsonbean.BaseBean;
import com.dalverix.android.common.http.BaseCallback;
import com.dalverix.android.common.http.BaseUrl;
import com.dalverix.android.common.http.HttpAPI;
import com.dalverix.android.common.http.RetrofitGenerator;
import com.dalverix.android.common.utils.PreferenceManager;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.CustomDialog;
import com.dalverix.android.me.R;

import retrofit2.Call;

public class SetAlterActivity extends BaseActivity implements View.OnClickListener {

    private EditText etNewPasswd;
    private EditText etNewPasswd2;
    private EditText etPassword;
    private ImageView ivPassEye;
    private AppCompatTextView tvForgetpw;
    private ImageView ivNewPasswdEye;
    private ImageView ivNewPassEye2;
    private HttpAPI httpAPI;
    private Dialog dialog;
    private LinearLayoutCompat llPassword;
    private TextView btnLogin;
    private ImageView ivActionbarLeft;
    private TextView tvActionbarTitle;
    /**
     * Mode flag read once in initView: true for setting a first password, false for changing a
     * current one; it decides the labels, which rows are shown, the enable rule and which endpoint
     * is called.
     */
    private boolean isSet;

    @Override
    protected int layoutId() {
        return R.layout.activity_set_alter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        httpAPI = RetrofitGenerator.generator(HttpAPI.class);
        dialog = new CustomDialog(this).createLoadDialog(getString(R.string.loading), false);

        btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        llPassword = findViewById(R.id.ll_password);
        ivActionbarLeft = findViewById(R.id.iv_actionbar_left);
        ivActionbarLeft.setOnClickListener(this);
        ivActionbarLeft.setVisibility(View.VISIBLE);
        tvActionbarTitle = findViewById(R.id.tv_actionbar_title);
        etPassword = findViewById(R.id.et_password);
        ivPassEye = findViewById(R.id.iv_pass_eye);
        ivPassEye.setOnClickListener(this);
        tvForgetpw = findViewById(R.id.tv_forgetpw);
        tvForgetpw.setOnClickListener(this);
        etNewPasswd = findViewById(R.id.et_new_passwd);
        ivNewPasswdEye = findViewById(R.id.iv_new_passwd_eye);
        ivNewPasswdEye.setOnClickListener(this);
        etNewPasswd2 = findViewById(R.id.et_new_passwd2);
        ivNewPassEye2 = findViewById(R.id.iv_new_pass_eye2);
        ivNewPassEye2.setOnClickListener(this);

        isSet = getIntent().getBooleanExtra("isSet", false);
        // Set mode hides the current-password row and the forgot-password link, and gives the
        // title and button their "set" wording; update mode shows both and uses the "update"
        // wording.
        if (isSet) {
            tvActionbarTitle.setText(getString(R.string.security_set_password));
            llPassword.setVisibility(View.GONE);
            tvForgetpw.setVisibility(View.GONE);
            btnLogin.setText(getString(R.string.forget_confirm_set));
        } else {
            tvActionbarTitle.setText(getString(R.string.security_update_password));
            btnLogin.setText(getString(R.string.forget_confirm_update));
            llPassword.setVisibility(View.VISIBLE);
            tvForgetpw.setVisibility(View.VISIBLE);
        }

        // Starts disabled because every field is empty; the watchers below enable it once the
        // required fields hold non-blank text.
        disableLoginBtn();
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This watcher requires all three fields in both modes, unlike the two
                // new-password watchers, which skip the current password when isSet is true.
                if (!TextUtils.isEmpty(s.toString().trim()) && !TextUtils.isEmpty(etNewPasswd.getText().toString().trim()) && !TextUtils.isEmpty(etNewPasswd2.getText().toString().trim())) {
                    enableLoginBtn();
                } else {
                    disableLoginBtn();
                }
            }
        });
        etNewPasswd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // In set mode the current-password field is ignored, so "new1" and "new1" are
                // enough to enable the button; in update mode a blank current password keeps it
                // disabled.
                if (isSet) {
                    if (!TextUtils.isEmpty(s.toString().trim()) && !TextUtils.isEmpty(etNewPasswd2.getText().toString().trim())) {
                        enableLoginBtn();
                    } else {
                        disableLoginBtn();
                    }
                } else {
                    if (!TextUtils.isEmpty(s.toString().trim()) && !TextUtils.isEmpty(etPassword.getText().toString().trim()) && !TextUtils.isEmpty(etNewPasswd2.getText().toString().trim())) {
                        enableLoginBtn();
                    } else {
                        disableLoginBtn();
                    }
                }
            }
        });
        etNewPasswd2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the first new-password watcher, with the field roles swapped.
                if (isSet) {
                    if (!TextUtils.isEmpty(s.toString().trim()) && !TextUtils.isEmpty(etNewPasswd.getText().toString().trim())) {
                        enableLoginBtn();
                    } else {
                        disableLoginBtn();
                    }
                } else {
                    if (!TextUtils.isEmpty(s.toString().trim()) && !TextUtils.isEmpty(etPassword.getText().toString().trim()) && !TextUtils.isEmpty(etNewPasswd.getText().toString().trim())) {
                        enableLoginBtn();
                    } else {
                        disableLoginBtn();
                    }
                }
            }
        });

    }

    /**
     * Switches the background together with the enabled state so the button's look always matches
     * whether it can be pressed.
     */
    private void disableLoginBtn() {
        btnLogin.setEnabled(false);
        btnLogin.setBackground(getResources().getDrawable(R.drawable.shape_bg_empty_false));
    }

    private void enableLoginBtn() {
        btnLogin.setEnabled(true);
        btnLogin.setBackground(getResources().getDrawable(R.drawable.shape_bg_empty_add));
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_actionbar_left) {
            finish();
        } else if (id == R.id.iv_pass_eye) {
            passEye(etPassword, ivPassEye);
        } else if (id == R.id.iv_new_passwd_eye) {
            passEye(etNewPasswd, ivNewPasswdEye);
        } else if (id == R.id.iv_new_pass_eye2) {
            passEye(etNewPasswd2, ivNewPassEye2);
        } else if (id == R.id.tv_forgetpw) {
            startActivity(new Intent(SetAlterActivity.this, ForgetPasswordActivity.class));
        } else if (id == R.id.btn_login) {
            submitPassword();
        }
    }

    /**
     * Toggles between hidden and visible text: any type other than exactly text plus hidden
     * password becomes hidden, and hidden becomes visible. The icon changes to match, and the
     * cursor goes to the length of the trimmed text.
     */
    private void passEye(EditText editText, ImageView imageView) {
        if (editText.getInputType() != (InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            imageView.setImageResource(R.mipmap.ic_pass_false);
            editText.setSelection(editText.getText().toString().trim().length());

        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            imageView.setImageResource(R.mipmap.ic_pass_true);
            editText.setSelection(editText.getText().toString().trim().length());

        }
    }

    /**
     * Checks the input in a fixed order: the current password (update mode only), then both new
     * passwords, then encryption of the new ones. The current password is encrypted only in update
     * mode. Each failure shows a message and returns before the loading dialog appears.
     */
    private void submitPassword() {
        String originPw = etPassword.getText().toString().trim();
        String newPw = etNewPasswd.getText().toString().trim();
        String newPw2 = etNewPasswd2.getText().toString().trim();
        if (!isSet && TextUtils.isEmpty(originPw)) {
            ToastUtil.showShort(R.string.setalter_enter_current_password);
            return;
        }
        if (TextUtils.isEmpty(etNewPasswd.getText().toString().trim()) || TextUtils.isEmpty(etNewPasswd2.getText().toString().trim())) {
            ToastUtil.showShort(R.string.setalter_enter_new_password);
            return;
        }
        String currentToken = PreferenceManager.getInstance().getCurrentToken();
        // Starts with empty strings so the later isEmpty checks can treat an encryption result of
        // "" as an invalid password.
        String pwNew = "";
        String pwNew2 = "";
        String pwOld = "";
        try {
            pwNew = AesUtil.encryptAES(etNewPasswd.getText().toString().trim());
            pwNew2 = AesUtil.encryptAES(etNewPasswd2.getText().toString().trim());
        } catch (Exception e) {
            ToastUtil.showShort(getString(R.string.setalter_invalid_password));
            return;
        }
        // An empty ciphertext is rejected like an encryption exception, so a request never goes
        // out with a blank password value.
        if (TextUtils.isEmpty(pwNew) || TextUtils.isEmpty(pwNew2)) {
            ToastUtil.showShort(getString(R.string.setalter_invalid_password));
            return;
        }
        // Every path that reaches enqueue below assigns this: set mode always builds the call, and
        // update mode either builds it or returns.
        Call<BaseBean> call = null;
        if (isSet) {
            // Set mode sends only the two encrypted new passwords; the token read from preferences
            // goes in with a "bearer " prefix.
            call = httpAPI.setPassword(BaseUrl.HTTP_HOST_LIVE + BaseUrl.SET_PASSWORD, "bearer " + currentToken, new PasswordEntity(pwNew, pwNew2));
        } else {
            try {
                pwOld = AesUtil.encryptAES(originPw);
            } catch (Exception e) {
                ToastUtil.showShort(getString(R.string.setalter_invalid_password));
                return;
            }
            if (!TextUtils.isEmpty(pwOld)) {
                // Update mode sends the encrypted current password first, then the two new ones,
                // to the change endpoint with the same bearer header.
                call = httpAPI.changePassword(BaseUrl.HTTP_HOST_LIVE + BaseUrl.CHANGE_PASSWORD, "bearer " + currentToken, new PasswordEntity(pwOld, pwNew, pwNew2));
            } else {
                ToastUtil.showShort(getString(R.string.setalter_invalid_password));
                return;
            }
        }

        dialog.show();
        call.enqueue(new BaseCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean data) {
                dialog.dismiss();
                // Code 0 returns RESULT_OK to the caller and closes the screen. Any other code
                // only shows the server's message, so the user can correct the input and resend.
                if (data.getCode() == 0) {
                    ToastUtil.showShort(data.getMsg());
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    ToastUtil.showShort(data.getMsg());
                }
            }

            @Override
            public void onFail(String message) {
                // On failure only the dialog is dismissed; the fields keep their text for another
                // attempt.
                dialog.dismiss();
            }
        });

    }
}
