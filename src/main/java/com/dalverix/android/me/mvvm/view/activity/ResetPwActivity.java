/*
 * Screen for entering and confirming a new password in a password-recovery flow, then sending both
 * values to the server. onCreate must run bindView before initView, because initView disables the
 * button and attaches a watcher through views that bindView looks up. Two text watchers keep the
 * submit button enabled only while both fields hold non-blank text. A click on the button passes
 * through a shared click gate into afterClickReset, which AES-encrypts both passwords into the
 * entity received through the Intent and posts it. The pending call and the loading dialog are
 * fields so that onDestroy can cancel and dismiss them.
 */
package com.dalverix.android.me.mvvm.view.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.business.encrypt.httpencrypt.AesUtil;
import com.dalverix.android.common.businessmodel.http.entity.PassWordValidateEntity;
import com.dalverix.android.common.businessmodel.http.jsonbean.BaseBean;
import com.dalverix.android.common.http.BaseCallback;
import com.dalverix.android.common.http.BaseUrl;
import com.dalverix.android.common.http.HttpAPI;
import com.dalverix.android.common.http.RetrofitGenerator;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.CustomDialog;
import com.dalverix.android.me.R;
import com.dalverix.android.me.utils.ClickControlUtil;

import retrofit2.Call;

public class ResetPwActivity extends BaseActivity implements View.OnClickListener {

    private EditText etNewpw;
    private EditText etNewpw2;
    private boolean pwIsShow;

    private HttpAPI httpAPI;
    private Call<BaseBean> resetPwCall;
    private Dialog dialog;
    private PassWordValidateEntity entity;
    private TextView btnFindpw;
    private ImageView ivFinish;
    private ImageView ivHideorshowPw;
    private View mIvFinish;
    private View mBtnFindpw;
    private View mIvHideorshowPw;
    private ImageView ivEye;


    @Override
    protected int layoutId() {
        return R.layout.activity_resetpw;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindView(this);
        initView();
    }

    private void initView() {
        // Request payload passed in by the calling screen under the "entity" key; only its two
        // password fields are set here, so whatever else it carries goes to the server unchanged.
        entity = (PassWordValidateEntity) getIntent().getSerializableExtra("entity");
        dialog = new CustomDialog(this).createLoadDialog(getString(R.string.loading), false);
        httpAPI = RetrofitGenerator.generator(HttpAPI.class);
        etNewpw2 = findViewById(R.id.et_newpw2);
        ivEye = findViewById(R.id.iv_eye);
        ivEye.setOnClickListener(this);
        // The button starts disabled because both fields start empty; from here on only the
        // watchers change its state.
        btnFindpw.setEnabled(false);
        btnFindpw.setBackground(getResources().getDrawable(R.drawable.shape_login_disable));
        etNewpw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enabled only when both trimmed fields are non-empty, e.g. "abc" with "   " keeps
                // it disabled. The other field's current text is read here because each watcher
                // sees only its own edits.
                if (!TextUtils.isEmpty(s.toString().trim()) && !TextUtils.isEmpty(etNewpw2.getText().toString().trim())) {
                    //登录按钮可用
                    btnFindpw.setEnabled(true);
                    btnFindpw.setBackground(getResources().getDrawable(R.drawable.shape_login));

                } else {
                    btnFindpw.setEnabled(false);
                    btnFindpw.setBackground(getResources().getDrawable(R.drawable.shape_login_disable));

                }
            }
        });
        etNewpw2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the first watcher, so editing either field re-checks the pair.
                if (!TextUtils.isEmpty(s.toString().trim()) && !TextUtils.isEmpty(etNewpw.getText().toString().trim())) {
                    //登录按钮可用
                    btnFindpw.setEnabled(true);
                    btnFindpw.setBackground(getResources().getDrawable(R.drawable.shape_login));

                } else {
                    btnFindpw.setEnabled(false);
                    btnFindpw.setBackground(getResources().getDrawable(R.drawable.shape_login_disable));

                }
            }
        });
    }


    private void onViewClicked(View view) {
        int id = view.getId();
        // The three views wired in bindView share this handler, while the second field's eye icon
        // goes through onClick instead.
        if (id == R.id.iv_finish) {
            finish();
        } else if (id == R.id.btn_findpw) {
            // The request is sent only while the shared click flag allows it, and afterClick is
            // called once the request has been queued, which limits repeated taps to one request
            // at a time.
            if(ClickControlUtil.isCanClick){
                afterClickReset();
                ClickControlUtil.afterClick();
            }
        } else if (id == R.id.iv_hideorshow_pw) {
            passEye(etNewpw, ivHideorshowPw);
        }
    }

    private void passEye(EditText editText, ImageView imageView) {
        // Any input type other than exactly text plus hidden password, including the
        // visible-password type, is switched to hidden; only the hidden type is switched to
        // visible. The icon is swapped to match the new state.
        if (editText.getInputType() != (InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            imageView.setImageResource(R.mipmap.ic_pass_false);
            // Puts the cursor at the length of the trimmed text after the input type changes.
            editText.setSelection(editText.getText().toString().trim().length());

        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            imageView.setImageResource(R.mipmap.ic_pass_true);
            editText.setSelection(editText.getText().toString().trim().length());
        }
    }


    /**
     * Rejects a blank field with the same message for both. It then replaces the entity's two
     * password fields with AES-encrypted values, showing an invalid-password message and stopping
     * if encryption throws. After that it posts the entity and shows the loading dialog until the
     * callback returns.
     */
    private void afterClickReset() {
        String newPw1 = etNewpw.getText().toString().trim();
        String newPw = etNewpw2.getText().toString().trim();
        if (CommonUtils.isEmpty(newPw1)) {
            ToastUtil.showShort(getString(R.string.applogin_register_no_pw));
            return;
        }
        if (CommonUtils.isEmpty(newPw)) {
            ToastUtil.showShort(getString(R.string.applogin_register_no_pw));
            return;
        }
        if (entity != null) {
            try {
                entity.setPassword(AesUtil.encryptAES(etNewpw.getText().toString().trim()));
                entity.setSecondPassword(AesUtil.encryptAES(etNewpw2.getText().toString().trim()));
            } catch (Exception e) {
                ToastUtil.showShort(getString(R.string.setalter_invalid_password));
                return;
            }
        }
        // The call is stored in a field rather than a local so that onDestroy can cancel it if the
        // screen closes first.
        resetPwCall = httpAPI.findPassword(BaseUrl.HTTP_HOST_LIVE + BaseUrl.FIND_PASSWORD, entity);
        dialog.show();
        resetPwCall.enqueue(new BaseCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean data) {
                dialog.dismiss();
                // The server message is shown on every reply, and the screen closes only when the
                // code is 0.
                ToastUtil.showShort(data.getMsg());
                if (data.getCode() == 0) {
                    finish();
                }
            }

            @Override
            public void onFail(String message) {
                // A failure only hides the dialog, so the user stays on the screen with both
                // fields intact and can retry.
                dialog.dismiss();
            }
        });

    }


    @Override
    protected void onDestroy() {
        // Cancelling here keeps the callback from running against a destroyed activity, and the
        // showing dialog is dismissed for the same reason.
        if (resetPwCall != null) {
            resetPwCall.cancel();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Handles only the second field's eye icon; the other clickable views have their own
        // lambdas set in bindView.
        if (v.getId() == R.id.iv_eye) {
            passEye(etNewpw2, ivEye);
        }

    }

    /**
     * Looks up each clickable view twice, once into a typed field and once into a plain View
     * field, and routes all three clicks to onViewClicked.
     */
    private void bindView(AppCompatActivity receiver) {
        ivFinish = (ImageView) receiver.findViewById(R.id.iv_finish);
        etNewpw = (EditText) receiver.findViewById(R.id.et_newpw);
        btnFindpw = (TextView) receiver.findViewById(R.id.btn_findpw);
        ivHideorshowPw = (ImageView) receiver.findViewById(R.id.iv_hideorshow_pw);

        this.mIvFinish = receiver.findViewById(R.id.iv_finish);
        this.mBtnFindpw = receiver.findViewById(R.id.btn_findpw);
        this.mIvHideorshowPw = receiver.findViewById(R.id.iv_hideorshow_pw);
        mIvFinish.setOnClickListener(view -> {
            ResetPwActivity.this.onViewClicked(view);
        });

        mBtnFindpw.setOnClickListener(view -> {
            ResetPwActivity.this.onViewClicked(view);
        });

        mIvHideorshowPw.setOnClickListener(view -> {
            ResetPwActivity.this.onViewClicked(view);
        });

    }
}
