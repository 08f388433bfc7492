/*
 * Shows the account security screen: the user's phone number with a show/hide toggle, a password
 * entry, bind or unbind rows for five third-party platforms, and account cancellation through a
 * web page. Names stored in PreferenceManager fill the platform labels when the screen opens.
 * Tapping a platform row opens a bottom dialog whose single action depends on whether an openid is
 * stored for it. Binding goes through the share service and then the server; unbinding goes
 * straight to the server; a reply code of 0 updates both the preferences and the label. The
 * password flag is updated from the password screen's result and handed back to the caller on
 * back.
 */
package com.dalverix.android.me.mvvm.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.businessmodel.beans.ThirdUserBean;
import com.dalverix.android.common.businessmodel.http.entity.ThirdBindEntity;
import com.dalverix.android.common.businessmodel.http.jsonbean.BaseBean;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.http.BaseCallback;
import com.dalverix.android.common.http.BaseUrl;
import com.dalverix.android.common.http.HttpAPI;
import com.dalverix.android.common.http.RetrofitGenerator;
import com.dalverix.android.common.jumper.provider.IShareService;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.PreferenceManager;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.AccessBottomDialog;
import com.dalverix.android.common.view.CustomDialog;
import com.dalverix.android.me.R;
import com.alibaba.android.arouter.launcher.ARouter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener itself, so every clickable row registered in initView is
 * dispatched through the single onClick below by view id.
 */
public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Editable field that holds the stored phone number; passEye switches it between masked and
     * visible input types.
     */
    private AppCompatEditText tvPhone;
    private AppCompatImageView ivEye;
    /**
     * Comes from the launching intent's "isSet" extra, default false. It picks the password row
     * label, is passed on to SetAlterActivity, and is returned to the caller in onBackPressed.
     */
    private boolean isSet;
    private LinearLayoutCompat llPassword;
    private LinearLayoutCompat llUnsubscribe;
    private TextView tvActionbarTitle;
    private ImageView ivActionbarLeft;
    private LinearLayoutCompat llWechat;
    private AppCompatTextView tvWechat;
    private LinearLayoutCompat llQq;
    private AppCompatTextView tvQq;
    private LinearLayoutCompat llWeibo;
    private AppCompatTextView tvWeibo;
    private LinearLayoutCompat llGooglePlus;
    private AppCompatTextView tvGooglePlus;
    private LinearLayoutCompat llFaceBook;
    private AppCompatTextView tvFaceBook;
    /**
     * Label text from R.string.security_link, shown on any platform row with no stored name and
     * restored after a successful unbind.
     */
    private String bind;
    private AppCompatTextView tvPassword;
    /**
     * Obtained by ARouter path lookup; used to start the platform bind flow and to map a platform
     * type to the string keys compared throughout this class.
     */
    private IShareService iShareService;
    private Dialog dialog;
    /**
     * Retrofit-generated proxy used for both bind and unbind requests.
     */
    private HttpAPI httpAPI;

    @Override
    protected int layoutId() {
        // Layout resource for this screen; every view id looked up in initView must exist in it.
        return R.layout.activity_account_security;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView looks views up with findViewById, so it runs only after super.onCreate.
        initView();
    }

    private void initView() {
        // bind is read before the platform labels are filled, because each empty stored name falls
        // back to it.
        bind = getString(R.string.security_link);
        iShareService = (IShareService) ARouter.getInstance().build("/shell/ShareImplService").navigation();
        dialog = new CustomDialog(this).createLoadDialog(getString(R.string.loading), false);
        httpAPI = RetrofitGenerator.generator(HttpAPI.class);
        llWechat = findViewById(R.id.ll_wechat);
        llWechat.setOnClickListener(this);
        llQq = findViewById(R.id.ll_qq);
        llQq.setOnClickListener(this);
        llWeibo = findViewById(R.id.ll_weibo);
        llWeibo.setOnClickListener(this);
        tvQq = findViewById(R.id.tv_qq);
        tvWeibo = findViewById(R.id.tv_weibo);

        llGooglePlus = findViewById(R.id.ll_googleplus);
        llGooglePlus.setOnClickListener(this);
        tvGooglePlus = findViewById(R.id.tv_googleplus);
        llFaceBook = findViewById(R.id.ll_facebook);
        llFaceBook.setOnClickListener(this);
        tvFaceBook = findViewById(R.id.tv_facebook);


        // The label choice depends on isSet: true shows the security_set_password text and false
        // shows security_update_password.
        tvPassword = findViewById(R.id.tv_password);
        // 通过isSet标识区分用户是否设置密码
        isSet = getIntent().getBooleanExtra("isSet", false);
        if (isSet) {
            tvPassword.setText(getString(R.string.security_set_password));
        } else {
            tvPassword.setText(getString(R.string.security_update_password));
        }
        ivActionbarLeft = findViewById(R.id.iv_actionbar_left);
        ivActionbarLeft.setVisibility(View.VISIBLE);
        ivActionbarLeft.setOnClickListener(this);
        tvActionbarTitle = findViewById(R.id.tv_actionbar_title);
        tvActionbarTitle.setText(getString(R.string.personal_account_security));
        tvPhone = findViewById(R.id.tv_phone);
        ivEye = findViewById(R.id.iv_eye);
        ivEye.setOnClickListener(this);
        llPassword = findViewById(R.id.ll_password);
        llPassword.setOnClickListener(this);
        llUnsubscribe = findViewById(R.id.ll_unsubscribe);
        llUnsubscribe.setOnClickListener(this);
        tvWechat = findViewById(R.id.tv_wechat);

        // Each platform label shows the stored nickname, or the bind text when the name is null or
        // empty (TextUtils.isEmpty covers both).
        String phone = PreferenceManager.getInstance().getCurrentUserPhone();
        String wxName = PreferenceManager.getInstance().getCurrentUserWxName();
        if (TextUtils.isEmpty(wxName)) {
            tvWechat.setText(bind);

        } else {
            tvWechat.setText(wxName);
        }
        String qqName = PreferenceManager.getInstance().getCurrentUserQqName();
        if (TextUtils.isEmpty(qqName)) {
            tvQq.setText(bind);
        } else {
            tvQq.setText(qqName);
        }
        String wbName = PreferenceManager.getInstance().getCurrentUserWbName();
        if (TextUtils.isEmpty(wbName)) {
            tvWeibo.setText(bind);
        } else {
            tvWeibo.setText(wbName);
        }
        String googleName = PreferenceManager.getInstance().getCurrentUserGooglePlusName();
        if (TextUtils.isEmpty(googleName)) {
            tvGooglePlus.setText(bind);
        } else {
            tvGooglePlus.setText(googleName);
        }
        String faceBookName = PreferenceManager.getInstance().getCurrentUserFaceBookName();
        if (TextUtils.isEmpty(faceBookName)) {
            tvFaceBook.setText(bind);
        } else {
            tvFaceBook.setText(faceBookName);
        }


        // A null phone from preferences leaves the field empty.
        tvPhone.setText(phone);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch matches one view id registered in initView; a click from any other view
        // falls through and does nothing.
        if (id == R.id.iv_eye) {//眼睛-眼睛-眼睛-眼睛-眼睛-眼睛-眼睛-眼睛-眼睛-眼睛-眼睛-眼睛-眼睛--眼睛-眼睛-眼睛
            passEye(tvPhone, ivEye);

        } else if (id == R.id.iv_actionbar_left) {//返回前页-返回前页-返回前页-返回前页-返回前页-返回前页-返回前页-返回前页-返回前页-返回前页-返回前页-返回前页
            onBackPressed();

        } else if (id == R.id.ll_wechat) {//微信绑定-微信绑定-微信绑定-微信绑定-微信绑定-微信绑定-微信绑定-微信绑定-微信绑定-微信绑定-微信绑定-微信绑定-微信绑定-微信绑定-微信绑定
            // The stored openid alone decides the dialog action: empty means offer binding,
            // non-empty means offer unbinding that openid.
            String openid = PreferenceManager.getInstance().getCurrentUserWxOpenid();
            viewDialog(openid, "wechat");

        } else if (id == R.id.ll_qq) {//QQ绑定-QQ绑定-QQ绑定-QQ绑定-QQ绑定-QQ绑定-QQ绑定-QQ绑定-QQ绑定-QQ绑定-QQ绑定-QQ绑定-QQ绑定-QQ绑定-QQ绑定-QQ绑定-QQ绑定-QQ绑定-QQ绑定-QQ绑定
            String qqOpenid = PreferenceManager.getInstance().getCurrentUserQqOpenid();
            viewDialog(qqOpenid, "qq");

        } else if (id == R.id.ll_weibo) {//微博绑定-微博绑定-微博绑定-微博绑定-微博绑定-微博绑定-微博绑定-微博绑定-微博绑定-微博绑定-微博绑定-微博绑定-微博绑定-微博绑定-微博绑定-微博绑定
            String wbOpenid = PreferenceManager.getInstance().getCurrentUserWbOpenid();
            viewDialog(wbOpenid, "weibo");
        } else if (id == R.id.ll_googleplus) {//谷歌绑定-谷歌绑定-谷歌绑定-谷歌绑定-谷歌绑定-谷歌绑定-谷歌绑定-谷歌绑定-谷歌绑定-谷歌绑定-谷歌绑定-谷歌绑定-谷歌绑定-谷歌绑定-谷歌绑定-谷歌绑定-谷歌绑定-谷歌绑定-谷歌绑定-谷歌绑定-谷歌绑定
            String googleplusOpenid = PreferenceManager.getInstance().getCurrentUserGooglePlusOpenid();
            // The Google Plus row uses the key "google", the same string that bindAccount and
            // unbindAccount compare against.
            viewDialog(googleplusOpenid, "google");
        } else if (id == R.id.ll_facebook) {//FaceBook绑定-FaceBook绑定-FaceBook绑定-FaceBook绑定-FaceBook绑定-FaceBook绑定-FaceBook绑定-FaceBook绑定-FaceBook绑定-FaceBook绑定-FaceBook绑定-FaceBook绑定-FaceBook绑定-FaceBook绑定-FaceBook绑定-FaceBook绑定-FaceBook绑定-FaceBook绑定-FaceBook绑定-FaceBook绑定-FaceBook绑定-FaceBook绑定-FaceBook绑定-FaceBook绑定-FaceBook绑定-FaceBook绑定
            String faceBookOpenid = PreferenceManager.getInstance().getCurrentUserFaceBookOpenid();
            viewDialog(faceBookOpenid, "facebook");
        } else if (id == R.id.ll_password) {//设置密码-设置密码-设置密码-设置密码-设置密码-设置密码-设置密码-设置密码-设置密码-设置密码-设置密码-设置密码-设置密码-设置密码-设置密码-设置密码-设置密码-设置密码-设置密码-设置密码
            // Request code 0 is what onActivityResult checks to update the password label and
            // isSet after this screen returns.
            Intent intentSet = new Intent(this, SetAlterActivity.class);
            intentSet.putExtra("isSet", isSet);
            startActivityForResult(intentSet, 0);

        } else if (id == R.id.ll_unsubscribe) {//账号注销-账号注销-账号注销-账号注销-账号注销-账号注销-账号注销-账号注销-账号注销-账号注销-账号注销-账号注销-账号注销-账号注销-账号注销-账号注销-账号注销-账号注销-账号注销-账号注销-账号注销-账号注销-账号注销-账号注销-账号注销
            // Reads the cancellation page address from the system dictionary by type
            // "member_center_unsubscribe_addr" in group "COMMON"; with no entry the tap does
            // nothing.
            String hyperLink = AccessDbManager.create(SysDictDao.class).getDescriptionByType("member_center_unsubscribe_addr", "COMMON");
            if (hyperLink == null) {
                return;
            }
            StringBuilder sbLink = new StringBuilder(hyperLink);
            //取得本地存储中的USERNO
            String userNo = PreferenceManager.getInstance().getCurrentUserNo();
            //取得本地存储中的TOKEN
            String token = PreferenceManager.getInstance().getCurrentToken();

            // Without both a user number and a token no page is opened, so the web view never
            // receives a half-filled query.
            if (CommonUtils.isEmpty(userNo) || CommonUtils.isEmpty(token)) {
                return;
            }

            // Builds the query appended to the stored address, e.g. userNo "42" and token "abc"
            // give "?userNo=42&token=abc".
            String linkParam = "?userNo" + "=" + userNo + "&" + "token" + "=" + token;
            ARouter.getInstance().build("/common/MyWebViewActivity")
                    .withString("url", sbLink.append(linkParam).toString())
                    .navigation();
        }
    }

    /**
     * The back arrow also ends here. It always reports RESULT_OK with the current isSet, so the
     * caller sees whether the password screen cleared the flag.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("isSet", isSet);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Builds a bottom dialog with a single tab. An empty openid labels it R.string.security_link2
     * and starts binding for the platform key. Otherwise it is labelled R.string.security_unlink
     * and sends the openid with the same key to unbindAccount. The lambda captures both arguments,
     * so the decision is fixed when the dialog is built.
     */
    private void viewDialog(String openid, String state) {
        AccessBottomDialog.getInstance().build(this)
                .tab(getString(TextUtils.isEmpty(openid) ? R.string.security_link2 : R.string.security_unlink), v -> {
                    if (TextUtils.isEmpty(openid)) {
                        bindAccount(state);
                    } else {
                        unbindAccount(openid, state);
                    }

                })
                .show();
    }

    private void bindAccount(String state) {
        // Passes the platform key to the share service. The method reference resolves to the
        // ThirdUserBean overload below, which receives the third-party user it reports.
        iShareService.bindAccount(state, this::bindAccount);
    }

    /**
     * Second step of binding: turns the third-party user into a ThirdBindEntity, sends it to the
     * server, and on success stores the openid and nickname and updates the matching label.
     */
    private void bindAccount(ThirdUserBean thirdUserBean) {
        // A null user ends binding with no request and no message.
        if (thirdUserBean == null) return;
        // Maps the user's platform type through the share service to the same keys used in
        // onClick, e.g. a Weibo user gives "weibo"; every later branch compares against that
        // result.
        String type = iShareService.getShareType(thirdUserBean.getType());

        // Only the user-info bean for the matched platform is set, filled with the same three
        // values: openid, nickname, and the icon as headimgurl.
        ThirdBindEntity thirdBindEntity = new ThirdBindEntity();
        if (TextUtils.equals(type, "wechat")) {
            thirdBindEntity.setBoundSocialType("wechat");

            ThirdBindEntity.WechatUserInfoBean wechatUserInfoBean = new ThirdBindEntity.WechatUserInfoBean();
            wechatUserInfoBean.setOpenid(thirdUserBean.getOpenid());
            wechatUserInfoBean.setNickname(thirdUserBean.getNickname());
            wechatUserInfoBean.setHeadimgurl(thirdUserBean.getIcon());
            thirdBindEntity.setWechatUserInfo(wechatUserInfoBean);
        } else if (TextUtils.equals(type, "qq")) {
            thirdBindEntity.setBoundSocialType("qq");
            ThirdBindEntity.QqUserInfoBean qqUserInfoBean = new ThirdBindEntity.QqUserInfoBean();
            qqUserInfoBean.setOpenid(thirdUserBean.getOpenid());
            qqUserInfoBean.setNickname(thirdUserBean.getNickname());
            qqUserInfoBean.setHeadimgurl(thirdUserBean.getIcon());
            thirdBindEntity.setQqUserInfo(qqUserInfoBean);
        } else if (TextUtils.equals(type, "weibo")) {
            thirdBindEntity.setBoundSocialType("weibo");
            ThirdBindEntity.WeiBoUserInfoBean weiBoUserInfoBean = new ThirdBindEntity.WeiBoUserInfoBean();
            weiBoUserInfoBean.setOpenid(thirdUserBean.getOpenid());
            weiBoUserInfoBean.setNickname(thirdUserBean.getNickname());
            weiBoUserInfoBean.setHeadimgurl(thirdUserBean.getIcon());
            thirdBindEntity.setWeiBoUserInfo(weiBoUserInfoBean);
        } else if (TextUtils.equals(type, "google")) {
            thirdBindEntity.setBoundSocialType("google");
            ThirdBindEntity.GoogleUserInfoBean googleUserInfoBean = new ThirdBindEntity.GoogleUserInfoBean();
            googleUserInfoBean.setOpenid(thirdUserBean.getOpenid());
            googleUserInfoBean.setNickname(thirdUserBean.getNickname());
            googleUserInfoBean.setHeadimgurl(thirdUserBean.getIcon());
            thirdBindEntity.setGoogleUserInfo(googleUserInfoBean);
        } else if (TextUtils.equals(type, "facebook")) {
            thirdBindEntity.setBoundSocialType("facebook");
            ThirdBindEntity.FaceBookUserInfoBean faceBookUserInfoBean = new ThirdBindEntity.FaceBookUserInfoBean();
            faceBookUserInfoBean.setOpenid(thirdUserBean.getOpenid());
            faceBookUserInfoBean.setNickname(thirdUserBean.getNickname());
            faceBookUserInfoBean.setHeadimgurl(thirdUserBean.getIcon());
            thirdBindEntity.setFaceBookUserInfo(faceBookUserInfoBean);
        }

        // The token is sent as "bearer " followed by the stored value; a missing token is not
        // checked here.
        String token = PreferenceManager.getInstance().getCurrentToken();
        httpAPI.bindAccount(BaseUrl.HTTP_HOST_LIVE + BaseUrl.BOUND_ACCOUNT, "bearer " + token, thirdBindEntity)
                .enqueue(new BaseCallback<BaseBean>() {

            @Override
            public void onSuccess(BaseBean response) {
                LogUtils.e("test");
                if (response.getCode() == 0) {
                    if (TextUtils.equals(type, "wechat")) {
                        // Storing the openid here is what makes viewDialog offer unbinding for
                        // this platform on the next tap.
                        PreferenceManager.getInstance().setCurrentUserWxOpenid(thirdUserBean.getOpenid());
                        PreferenceManager.getInstance().setCurrentUserWxName(thirdUserBean.getNickname());
                        tvWechat.setText(thirdUserBean.getNickname());
                    } else if (TextUtils.equals(type, "qq")) {
                        PreferenceManager.getInstance().setCurrentUserQqOpenid(thirdUserBean.getOpenid());
                        PreferenceManager.getInstance().setCurrentUserQqName(thirdUserBean.getNickname());
                        tvQq.setText(thirdUserBean.getNickname());
                    } else if (TextUtils.equals(type, "weibo")) {
                        PreferenceManager.getInstance().setCurrentUserWbOpenid(thirdUserBean.getOpenid());
                        PreferenceManager.getInstance().setCurrentUserWbName(thirdUserBean.getNickname());
                        tvWeibo.setText(thirdUserBean.getNickname());
                    } else if (TextUtils.equals(type, "google")) {
                        PreferenceManager.getInstance().setCurrentUserGooglePlusOpenid(thirdUserBean.getOpenid());
                        PreferenceManager.getInstance().setCurrentUserGooglePlusName(thirdUserBean.getNickname());
                        tvGooglePlus.setText(thirdUserBean.getNickname());
                    } else if (TextUtils.equals(type, "facebook")) {
                        PreferenceManager.getInstance().setCurrentUserFaceBookOpenid(thirdUserBean.getOpenid());
                        PreferenceManager.getInstance().setCurrentUserFaceBookName(thirdUserBean.getNickname());
                        tvFaceBook.setText(thirdUserBean.getNickname());
                    }

                } else {
                    ToastUtil.showShort(response.getMsg());
                }


            }

            @Override
            public void onFail(String error) {
                LogUtils.e("test");
            }
        });

    }

    /**
     * Sends the stored openid and platform key to the unbind endpoint with the same bearer header
     * as binding.
     */
    private void unbindAccount(String openid, String state) {
        String token = PreferenceManager.getInstance().getCurrentToken();
        httpAPI.unbindAccount(BaseUrl.HTTP_HOST_LIVE + BaseUrl.UNBOUND_ACCOUNT, "bearer " + token, openid, state)
                .enqueue(new BaseCallback<BaseBean>() {

            @Override
            public void onSuccess(BaseBean response) {
                LogUtils.e("tes", response);
                // On success the openid is cleared, which is enough for viewDialog to offer
                // binding next time. The stored name is cleared too.
                if (response.getCode() == 0) {
                    // Matched against the key passed from onClick, not against a share-service
                    // type, because no third-party user is involved when unbinding.
                    if (TextUtils.equals(state, "wechat")) {
                        tvWechat.setText(bind);
                        PreferenceManager.getInstance().setCurrentUserWxOpenid(null);
                        PreferenceManager.getInstance().setCurrentUserWxName(null);
                    } else if (TextUtils.equals(state, "qq")) {
                        tvQq.setText(bind);
                        PreferenceManager.getInstance().setCurrentUserQqOpenid(null);
                        PreferenceManager.getInstance().setCurrentUserQqName(null);
                    } else if (TextUtils.equals(state, "weibo")) {
                        tvWeibo.setText(bind);
                        PreferenceManager.getInstance().setCurrentUserWbOpenid(null);
                        PreferenceManager.getInstance().setCurrentUserWbName(null);
                    } else if (TextUtils.equals(state, "google")) {
                        tvGooglePlus.setText(bind);
                        PreferenceManager.getInstance().setCurrentUserGooglePlusOpenid(null);
                        PreferenceManager.getInstance().setCurrentUserGooglePlusName(null);
                    } else if (TextUtils.equals(state, "facebook")) {
                        tvFaceBook.setText(bind);
                        PreferenceManager.getInstance().setCurrentUserFaceBookOpenid(null);
                        PreferenceManager.getInstance().setCurrentUserFaceBookName(null);
                    }

                } else {
                    // A non-zero code shows the server message and keeps the stored openid, so the
                    // row still offers unbinding.
                    ToastUtil.showShort(response.getMsg());
                }

            }

            @Override
            public void onFail(String error) {
            }
        });

    }

    /**
     * Toggles masking on the given field and swaps the eye icon. Any input type other than exactly
     * text-plus-password is treated as visible, so the first tap masks the field. E.g.
     * TYPE_CLASS_TEXT alone differs from TYPE_CLASS_TEXT|TYPE_TEXT_VARIATION_PASSWORD, so the
     * field is masked and the ic_pass_false icon is shown.
     */
    private void passEye(EditText editText, ImageView iv) {
        if (editText.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            iv.setImageResource(R.mipmap.ic_pass_false);
            // Setting the input type can move the cursor, so it is put back at the end. The
            // trimmed length is never more than the text length, so the index stays in range.
            editText.setSelection(editText.getText().toString().trim().length());
        } else {
            // Already masked: switch to the visible-password variation and the ic_pass_true icon.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            iv.setImageResource(R.mipmap.ic_pass_true);
            editText.setSelection(editText.getText().toString().trim().length());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK leave labels and isSet untouched for both request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                // Returning from the password screen sets the update label and clears isSet, so
                // the next launch of SetAlterActivity gets false and onBackPressed reports false.
                tvPassword.setText(getString(R.string.security_update_password));
                isSet = false;
            } else if (requestCode == 1) {
                // Request code 1 expects "type" and "nickname" extras and maps the type through
                // the share service before picking a label. Only the label changes here;
                // preferences are not written.
                String type = data.getStringExtra("type");
                String name = data.getStringExtra("nickname");
                // If the share service lookup failed, the result is ignored rather than matching
                // an unmapped type.
                if (null != iShareService) {
                    type = iShareService.getShareType(type);
                    if (TextUtils.equals(type, "wechat")) {
                        tvWechat.setText(name);
                    } else if (TextUtils.equals(type, "qq")) {
                        tvQq.setText(name);
                    } else if (TextUtils.equals(type, "weibo")) {
                        tvWeibo.setText(name);
                    } else if (TextUtils.equals(type, "google")) {
                        tvGooglePlus.setText(name);
                    } else if (TextUtils.equals(type, "facebook")) {
                        tvFaceBook.setText(name);
                    }
                }
            }
        }
    }

    /**
     * EventBus subscriber delivered on the main thread. Only the exact string "option" finishes
     * this screen; any other String event is ignored. Finishing this way skips onBackPressed, so
     * no result is set here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishActivityEvent(String event) {
        if ("option".equals(event)) {
            finish();
        }
    }


}
