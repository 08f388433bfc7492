/*
 * Drives the signed-in user's profile screen, showing either the logged-in layout or a prompt to
 * log in, based on whether a user id is stored in PreferenceManager. On every resume it re-checks
 * that state, reloads the avatar from preferences and, when logged in, fetches the profile over
 * Retrofit to fill the account and nickname labels and cache the user's linked third-party ids.
 * Clicks open the nickname editor, favourites, account security, the market web page, the avatar
 * menu or logout; items other than the nickname editor and logout go to the login screen first
 * when no user is stored. The avatar flow runs through the camera permission request and then a
 * take-or-pick, crop and finish sequence handled in onActivityResult. One loading dialog is shared
 * by the nickname update, the logout call and the profile fetch.
 */
package com.dalverix.android.me.mvvm.view.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.dalverix.android.common.activity.MyWebViewActivity;
import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.business.mychoose.OptionalHttpAll;
import com.dalverix.android.common.businessmodel.http.jsonbean.BaseBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.PersonBean;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.BaseEvent;
import com.dalverix.android.common.http.BaseCallback;
import com.dalverix.android.common.http.BaseUrl;
import com.dalverix.android.common.http.HttpAPI;
import com.dalverix.android.common.http.RetrofitGenerator;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.PreferenceManager;
import com.dalverix.android.common.utils.SelectPhotoUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.AccessBottomDialog;
import com.dalverix.android.common.view.CustomDialog;
import com.dalverix.android.common.view.dialog.AccessDialog;
import com.dalverix.android.common.view.dialog.ViewDialog;
import com.dalverix.android.me.R;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@Route(path = "/me/VipActivity")
public class VipActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivActionbarLeft;
    private SimpleDraweeView ivHead;
    private TextView tvNickname;
    private TextView tvAccount;
    private AppCompatTextView tvOutLogin;
    private ImageView ivNickname;
    private LinearLayout nicknameLayout;
    private LinearLayout llMyMarket;
    private LinearLayout llCollection;
    private LinearLayout llAccount;
    private LinearLayoutCompat loginLayout;
    private LinearLayoutCompat logoutLayout;

    /**
     * Request code for the camera and storage permission request; checked in
     * onRequestPermissionsResult.
     */
    private static final int REQUECT_CODE_CAMERA = 1;

    /**
     * Profile from the last successful getPerson call; null until then, so the account security
     * click only adds the isSet extra once a fetch has succeeded.
     */
    private PersonBean data;
    /**
     * Shared by the nickname dialog: seeded from the label when the dialog opens, overwritten by
     * the text watcher on each edit, and read by the confirm callback.
     */
    private String nicknameToEdit;
    private Dialog dialog;
    private HttpAPI httpAPI;
    private String online_service_addr;
    /**
     * Created lazily on the first avatar menu, so onActivityResult checks it for null before
     * comparing its request codes.
     */
    private SelectPhotoUtil selectPhotoUtil;
    /**
     * Request code for the account security screen, so its result can be told apart in
     * onActivityResult.
     */
    private static final int ACCOUNT_SECURITY = 0x05;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first: initView and viewListener dereference the view fields that bindView
        // assigns.
        bindView();
        initView();
        viewListener();
    }

    @Override
    protected int layoutId() {
        return R.layout.actvity_vip_layout;
    }


    //监听
    private void viewListener() {
        nicknameLayout.setOnClickListener(this);
        tvOutLogin.setOnClickListener(this);
        llCollection.setOnClickListener(this);
        llAccount.setOnClickListener(this);
        ivHead.setOnClickListener(this);
        llMyMarket.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        ivActionbarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * The three menu rows reuse one item layout with the same child ids, so each icon and label is
     * looked up inside its own row rather than from the activity root.
     */
    private void initView() {
        ((AppCompatImageView) llMyMarket.findViewById(R.id.fragment_personal_item_layout_iv)).setImageResource(R.mipmap.ic_market_my);
        ((AppCompatImageView) llAccount.findViewById(R.id.fragment_personal_item_layout_iv)).setImageResource(R.mipmap.ic_account_my);
        ((AppCompatImageView) llCollection.findViewById(R.id.fragment_personal_item_layout_iv)).setImageResource(R.mipmap.ic_collection_my);

        ((AppCompatTextView) llMyMarket.findViewById(R.id.fragment_personal_item_layout_name)).setText(R.string.personal_mymarket);
        ((AppCompatTextView) llAccount.findViewById(R.id.fragment_personal_item_layout_name)).setText(R.string.personal_account_security);
        ((AppCompatTextView) llCollection.findViewById(R.id.fragment_personal_item_layout_name)).setText(R.string.personal_collection);
        // The one loading dialog shown and dismissed by all three network calls in this class.
        dialog = new CustomDialog(this).createLoadDialog(getString(R.string.loading), false);
        httpAPI = RetrofitGenerator.generator(HttpAPI.class);
        // Read once from the local system dictionary by its type key when the screen is built.
        online_service_addr = AccessDbManager.create(SysDictDao.class).getDescriptionByType("online_service_addr");
    }


    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.fragment_personal_nickname_layout) {//修改用户名
            // Trimmed so the dialog starts from the visible name; if the user confirms without
            // typing, this unedited value is what gets sent.
            nicknameToEdit = tvNickname.getText().toString().trim();
            AccessDialog.getInstance().build(VipActivity.this).title(getResources().getString(R.string.personal_update_nickname))
                    .setCustomView(generateEditView(nicknameToEdit))
                    .setConfirmBtnListener(() -> {
                        updateNickname(nicknameToEdit);
                    })
                    .show();

        } else if (vId == R.id.fragment_personal_my_favour) {//我的自选
            if (!isLogin()) {
                gotoLogin();
            } else {
                startActivity(new Intent(this, CollectionActivity.class));
            }
        } else if (vId == R.id.fragment_personal_account_security) {//账号安全
            if (!isLogin()) {
                gotoLogin();
            } else {
                Intent intent = new Intent(this, AccountSecurityActivity.class);
                // When no profile has loaded yet the extra is left out and the security screen
                // gets no isSet value; an empty password means it is sent as true.
                if (data != null) {
                    intent.putExtra("isSet", TextUtils.isEmpty(data.getPassword()));
                }
                // Started for a result so onActivityResult can record a newly set password on the
                // cached profile.
                startActivityForResult(intent, ACCOUNT_SECURITY);
            }
        } else if (vId == R.id.tv_out_login) {
            outLogin();
        } else if (vId == R.id.activity_vip_layout_iv_head) {
            if (!isLogin()) {
                gotoLogin();
            } else {
                // Two-tab sheet: the first opens the full-screen route through ARouter, the second
                // opens the camera or album choice for a new avatar.
                AccessBottomDialog.getInstance().build(VipActivity.this)
                        .tab(getString(R.string.personal_picture), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ARouter.getInstance().build("/shell/FullScreenActivity").navigation();
                            }
                        })
                        .tab(getString(R.string.personal_avatar), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertAlterAvatarDialog();
                            }
                        })
                        .show();
            }
        } else if (vId == R.id.fragment_personal_my_market) {//我的极速版(我的主页)
            if (!isLogin()) {
                gotoLogin();
            } else {
                Intent intent_market = new Intent(this, MyWebViewActivity.class);
                intent_market.putExtra("showbottomlayout", "1");
                intent_market.putExtra("url", BaseUrl.mobileSubHomepage());
                startActivity(intent_market);
            }
        } else if (vId == R.id.fragment_personal_logoutlayout) {
            // The logged-out placeholder reuses gotoLogin, which also clears any stored user info
            // before opening login.
            gotoLogin();
        }
    }

    /**
     * 弹出修改头像dialog
     */
    private void alertAlterAvatarDialog() {
        //创建一个 SelectPhotoUtil 对象
        if (selectPhotoUtil == null) {
            // Passes this activity twice along with the avatar view, which is presumably where the
            // result is shown; built once and reused for every later pick or shot.
            selectPhotoUtil = new SelectPhotoUtil(this, this, ivHead);
        }
        //修改头像的 dialog
        AccessBottomDialog.getInstance().build(VipActivity.this)
                .tab(getString(R.string.personal_camera), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The camera path first goes through the permission check; the album path
                        // below calls the picker directly without a request.
                        initPermission();
                    }
                })
                .tab(getString(R.string.personal_photos), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectPhotoUtil.selectFromPhoto();
                    }
                })
                .show();

    }

    /**
     * 修改用户名
     *
     * @param tvNick 当前昵称
     * @return 昵称输入框视图
     */
    private View generateEditView(String tvNick) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_nickname_v2, null);
        EditText nameEt = view.findViewById(R.id.dialog_nickname_et);
        nameEt.setText(tvNick);
        // Places the caret after the last character; the text was already trimmed by the caller,
        // so this is the end of the field.
        nameEt.setSelection(nameEt.getText().toString().trim().length());
        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the raw, untrimmed text, so spaces typed at either end are sent to the
                // server as entered.
                nicknameToEdit = s.toString();
            }
        });
        return view;
    }


    //退出登录
    private void gotoLogin() {
        // Clearing stored user info makes isLogin false, so when the login screen returns,
        // onResume shows the logged-out layout unless a new login has stored a user id.
        PreferenceManager.getInstance().removeCurrentUserInfo();
        Intent intent2 = new Intent(this, AppLoginActivity.class);
        intent2.putExtra("isLogin", true);
        intent2.putExtra("from", "viplogin");
        // Request code 100 is not handled in onActivityResult; the screen refreshes through
        // onResume instead.
        startActivityForResult(intent2, 100);
    }

    //update nickname
    private void updateNickname(String nickname) {
        String currentToken = PreferenceManager.getInstance().getCurrentToken();
        // The token is sent as a "bearer " authorization value; the same form is used for logout
        // and the profile fetch.
        Call<BaseBean> call = httpAPI.modifyNickname(BaseUrl.HTTP_HOST_LIVE + BaseUrl.MODIFY_NICKNAME, "bearer " + currentToken, nickname);
        // Shown before enqueue and dismissed in both callbacks, so it closes on success or
        // failure.
        dialog.show();
        call.enqueue(new BaseCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean data) {
                dialog.dismiss();
                // Code 0 means success: the new name is saved to preferences and shown; any other
                // code shows the server's message and leaves the label unchanged.
                if (data.getCode() == 0) {
                    PreferenceManager.getInstance().setCurrentUserNick(nickname);
                    tvNickname.setText(nickname);
                    ToastUtil.showShort(getString(R.string.personal_update_nickname_success));
                }else{
                    ToastUtil.showShort(data.getMsg());
                }
            }

            @Override
            public void onFail(String msg) {
                // On failure only the dialog closes; nothing else is reported to the user.
                dialog.dismiss();
            }
        });
    }

    //outlogin
    private void outLogin() {
        String currentToken = PreferenceManager.getInstance().getCurrentToken();
        Call<BaseBean> call = httpAPI.logout(BaseUrl.HTTP_HOST_LIVE + BaseUrl.LOGOUT, "bearer " + currentToken);
        dialog.show();
        call.enqueue(new BaseCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean data) {
                dialog.dismiss();
                // Local cleanup runs only for code 0; a non-zero code or a failed call leaves the
                // user logged in here.
                if (data.getCode() == 0) {
                    // Called before removeCurrentUserInfo, so it runs while the current user's
                    // data is still stored.
                    OptionalHttpAll.mergeVipData();
                    PreferenceManager.getInstance().removeCurrentUserInfo();
                    MarketUtils.removeVips();
                    ToastUtil.showShort(R.string.tab2fragment_tradepage_quitlogin);
                    // Posts the plain string "option" on the default EventBus for subscribers that
                    // take a String.
                    EventBus.getDefault().post("option");
                    // Unlike gotoLogin, this intent carries no isLogin extra.
                    Intent intent = new Intent(VipActivity.this, AppLoginActivity.class);
                    intent.putExtra("from", "viplogin");
                    startActivityForResult(intent, 100);
                }
            }

            @Override
            public void onFail(String msg) {
                dialog.dismiss();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, including after login or account security, so layout
        // and profile are refreshed without handling those results.
        judgeLoginState();
        String avatar = PreferenceManager.getInstance().getCurrentUserAvatar();
        if (ivHead != null) {
            // The avatar is reloaded from preferences each time, picking up a changed stored
            // value.
            ivHead.setImageURI(Uri.parse(avatar));
        }
    }

    //判断登录状态、设置控件显示
    private void judgeLoginState() {
        if (isLogin()) {
            loginLayout.setVisibility(View.VISIBLE);
            logoutLayout.setVisibility(View.GONE);
            tvOutLogin.setVisibility(View.VISIBLE);
            // Only fetched when logged in; the logged-out branch leaves the labels and cached
            // profile as they were.
            getPerson();
        } else {
            loginLayout.setVisibility(View.GONE);
            logoutLayout.setVisibility(View.VISIBLE);
            tvOutLogin.setVisibility(View.GONE);
        }
    }

    //是否登录
    private boolean isLogin() {
        // A user counts as logged in exactly when a current user id is stored, whatever the token
        // holds.
        return PreferenceManager.getInstance().getCurrentUserId() == null ? false : true;
    }

    private void getPerson() {
        final String currentToken = PreferenceManager.getInstance().getCurrentToken();
        Call<BaseBean<PersonBean>> call = httpAPI.userInfo(BaseUrl.HTTP_HOST_LIVE + BaseUrl.USER_INFO, "bearer " + currentToken);
        call.enqueue(new BaseCallback<BaseBean<PersonBean>>() {
            @Override
            public void onSuccess(BaseBean<PersonBean> data) {
                // Dismisses the shared dialog even though this call does not show it; dismissing a
                // dialog that is not showing has no effect.
                dialog.dismiss();
                LogUtils.e("tes", data);
                if (data.getCode() == 0) {
                    // Cached for the account security click and for the password update in
                    // onActivityResult.
                    VipActivity.this.data = data.getData();
                    // Null account numbers and nicknames show as empty text rather than the string
                    // "null".
                    tvAccount.setText(VipActivity.this.data.getUserNo() == null ? "" : VipActivity.this.data.getUserNo());
                    String nickName = (String) VipActivity.this.data.getNickname();
                    tvNickname.setText(nickName == null ? "" : nickName);
                    // Copies the profile and the linked account ids and names for each login
                    // provider into preferences, so other screens can read them without another
                    // request.
                    PreferenceManager.getInstance().setCurrentUserNo(VipActivity.this.data.getUserNo());
                    PreferenceManager.getInstance().setCurrentUserPhone(VipActivity.this.data.getPhone());
                    PreferenceManager.getInstance().setCurrentUserWxOpenid(VipActivity.this.data.getWxOpenid());
                    PreferenceManager.getInstance().setCurrentUserWxName(VipActivity.this.data.getWechatNickname());
                    PreferenceManager.getInstance().setCurrentUserQqOpenid(VipActivity.this.data.getQqOpenid());
                    PreferenceManager.getInstance().setCurrentUserQqName(VipActivity.this.data.getQqNickname());
                    PreferenceManager.getInstance().setCurrentUserWbOpenid(VipActivity.this.data.getWbOpenid());
                    PreferenceManager.getInstance().setCurrentUserWbName(VipActivity.this.data.getWeiBoNickName());
                    PreferenceManager.getInstance().setCurrentUserGooglePlusOpenid(VipActivity.this.data.getGoogleOpenid());
                    PreferenceManager.getInstance().setCurrentUserGooglePlusName(VipActivity.this.data.getGoogleNickname());
                    PreferenceManager.getInstance().setCurrentUserFaceBookOpenid(VipActivity.this.data.getFacebookOpenid());
                    PreferenceManager.getInstance().setCurrentUserFaceBookName(VipActivity.this.data.getFacebookNickname());
                }
            }

            @Override
            public void onFail(String msg) {
                dialog.dismiss();

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventOnMainThread(BaseEvent event) {
        // Refetches the profile when an event carrying the string "isSet" is posted, keeping the
        // cached password state current.
        if (TextUtils.equals((CharSequence) event.getObject(), "isSet")) {
            getPerson();
        }
    }

    /**
     * 是否有相机权限
     */
    private void initPermission() {
        int permissionCheck = PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA);
        // 没有权限。
        if (permissionCheck != PermissionChecker.PERMISSION_GRANTED) {
            // Only the camera permission is checked, but storage read and write are requested with
            // it under the same code.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}
                    , REQUECT_CODE_CAMERA);
        } else {// 有权限直接调用系统相机拍照。
            // Already granted: goes straight to taking a photo, stored under the name prefix
            // passed here.
            selectPhotoUtil.takephotos("zd_userhead");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUECT_CODE_CAMERA) {
            // Starts false when the results are empty, as when the request is interrupted, so the
            // photo is not taken.
            boolean allGranted = grantResults.length > 0;
            // Any denied entry clears the flag; for example results GRANTED, DENIED, GRANTED give
            // false and the toast asking for camera permission is shown.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                }
            }
            if (allGranted) {
                // 设置完成后的操作
                selectPhotoUtil.takephotos("zd_userhead");
            } else {
                ToastUtil.showShort(getString(R.string.welcomeactivity_need_camera_permission));
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            // Step one of the camera path: a successful shot is sent straight to cropping.
            if (selectPhotoUtil != null && requestCode == selectPhotoUtil.requestCodePhoto) {//拍照成功，裁剪照片
                selectPhotoUtil.startPhotoZoom("zd_userhead_zoomed_");
            } else if (selectPhotoUtil != null && requestCode == selectPhotoUtil.requestCodePicture) {// 从相册选图成功，裁剪选中的图片
                if (data != null) {
                    // Album path: the picked image's Uri becomes the crop source before cropping
                    // starts; a null intent is only logged.
                    selectPhotoUtil.headUri = data.getData();
                    selectPhotoUtil.startPhotoZoom("zd_userhead_zoomed_");
                } else {
                    LogUtils.i(TAG, "data==null");
                }
            } else if (selectPhotoUtil != null && requestCode == selectPhotoUtil.requestCodeZoom) {//裁剪完成后处理图片
                // Last step of both avatar paths: the cropped image is handled by the photo
                // helper.
                selectPhotoUtil.afterZoomPhoto();
            } else if (requestCode == ViewDialog.REQUEST_ASSOCIATED) {
                // judge is true when any of the unified, main or stock logins is active and is not
                // a simulated account.
                boolean judge = Global.isUnifiedLogin && !Global.isUnifiedMoniAccount;
                judge = Global.isLogin && !Global.isMoniAccount || judge;
                judge = Global.isStockLogin && !Global.isMoniAccount_stock || judge;
                if (!judge) {
                    return;
                }
            } else if (requestCode == ACCOUNT_SECURITY) {
                // Without a result intent the cached profile is left unchanged.
                if (data == null) return;
                // Defaults to true when the extra is missing, which leaves the cached profile
                // alone.
                boolean isSet = data.getBooleanExtra("isSet", true);
                if (!isSet) {
                    if (this.data != null) {
                        // A non-empty password makes the next account security click send isSet as
                        // false, since that extra comes from TextUtils.isEmpty of the password.
                        this.data.setPassword("123");
                    }
                }
            }
        }
    }

    /**
     * Looks up each view once by id; every later method assumes these fields are non-null.
     */
    private void bindView() {
        ivActionbarLeft = (ImageView) this.findViewById(R.id.iv_actionbar_left);
        ivHead = (SimpleDraweeView) this.findViewById(R.id.activity_vip_layout_iv_head);
        tvNickname = (TextView) this.findViewById(R.id.tv_nickname);
        tvAccount = (TextView) this.findViewById(R.id.tv_account);
        tvOutLogin = (AppCompatTextView) this.findViewById(R.id.tv_out_login);
        ivNickname = (ImageView) this.findViewById(R.id.iv_nickname);
        nicknameLayout = (LinearLayout) this.findViewById(R.id.fragment_personal_nickname_layout);
        llMyMarket = (LinearLayout) this.findViewById(R.id.fragment_personal_my_market);
        llCollection = (LinearLayout) this.findViewById(R.id.fragment_personal_my_favour);
        llAccount = (LinearLayout) this.findViewById(R.id.fragment_personal_account_security);
        loginLayout = (LinearLayoutCompat) this.findViewById(R.id.fragment_personal_loginlayout);
        logoutLayout = (LinearLayoutCompat) this.findViewById(R.id.fragment_personal_logoutlayout);
    }

}
