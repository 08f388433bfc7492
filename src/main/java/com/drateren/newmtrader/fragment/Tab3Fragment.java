package com.drateren.newmtrader.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.http.entity.AppLoginEntity;
import com.dalverix.android.common.businessmodel.http.entity.AppQuitLoginEntity;
import com.dalverix.android.common.http.BaseCallback;
import com.dalverix.android.common.http.HttpAPI;
import com.dalverix.android.common.http.RetrofitGenerator;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.SelectPhotoUtil;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.dialog.AboutDialog;
import com.dalverix.android.common.view.dialog.SelectPhotoDialog;
import com.dalverix.android.me.mvvm.view.activity.AppLoginActivity;
import com.dalverix.android.me.mvvm.view.activity.AppRegisterActivity;
import com.dalverix.android.me.mvvm.view.activity.ResetPwActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.AdviceActivity;
import com.drateren.newmtrader.activity.ManagementActivity;
import com.drateren.newmtrader.activity.OpenAccountActivity;
import com.drateren.newmtrader.activity.SystemSetActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 我的
 *
 */

public class Tab3Fragment extends BaseFragment {
    /**
     * Stored so the logout request can be referenced after it is enqueued. Only the success
     * callback changes any state.
     */
    private Call quitLoginCall;
    private HttpAPI httpAPI;
    /**
     * Request code for the camera permission prompt. onRequestPermissionsResult matches on this
     * same value.
     */
    private static final int REQUECT_CODE_CAMERA = 1;


    private ImageView ivUnloginHead;
    private TextView tvLogin;
    private TextView tvRegister;
    private SimpleDraweeView ivLoginHead;
    private TextView tvNickname;
    private TextView tvLevel;
    private TextView tvAsset;
    private LinearLayout llOnline;
    private LinearLayout llAdvice;
    private LinearLayout llSystemset;
    private LinearLayout llEditMychoose;
    private LinearLayout llYujinList;
    private LinearLayout llResetpw;
    private Button btnQuitlogin;
    private LinearLayout llLoginRegister;
    private LinearLayout llUnlogin;
    private RelativeLayout rlLogin;
    private LinearLayout llAbout;
    private LinearLayout llOpenAccount;

    /**
     * 相机 相册 弹框
     */
    private PopupWindow selectPhotoPop;
    private SelectPhotoDialog selectPhotoDialog;
    private Button btnCamera;
    private Button btnPhoto;

    private SelectPhotoUtil selectPhotoUtil;

    /**
     * 关于dialog
     */
    private AboutDialog aboutDialog;


    public Tab3Fragment() {
    }

    private View mTvLogin;
    private View mTvRegister;
    private View mLlOnline;
    private View mLlAdvice;
    private View mLlSystemset;
    private View mLlResetpw;
    private View mBtnQuitlogin;
    private View mLlAbout;
    private View mIvLoginHead;
    private View mLlOpenAccpunt;
    private View mLlEditmychoose;
    private View mLlYujinlist;
    private View mLlBack;
    private View rootView;

    public static Tab3Fragment newInstance() {
        return new Tab3Fragment();
    }

    @Override
    protected boolean lazyLoad() {
        return super.lazyLoad();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // bindView must run first because initView and setShowView read the bound views.
        // viewListener must run after initView because it uses the camera and photo buttons the
        // popup creates.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        bindView(rootView);
        initView();
        viewListener();
        return rootView;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_tab3;
    }

    private void initView() {
        // Draws the logged-in or logged-out layout from Global.APP_ISLOGIN before anything else is
        // set up.
        setShowView();

        llOnline.setVisibility(View.GONE);
        if (llOnline.getVisibility() == View.VISIBLE) {
        }

        //初始化弹框
        selectPhotoDialog = new SelectPhotoDialog(getActivity());
        //实例化布局
        selectPhotoPop = selectPhotoDialog.createSelectPhotoPop();
        btnCamera = selectPhotoDialog.getBtn_camera();
        btnPhoto = selectPhotoDialog.getBtn_photo();

        httpAPI = RetrofitGenerator.generator(HttpAPI.class);
    }

    private void viewListener() {
        // The camera path goes through the permission check. The photo-library path below opens
        // directly.
        btnCamera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                initPermission();
            }
        });

        btnPhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // selectPhotoUtil is created in the same head-image click that shows this popup,
                // so it already exists before either popup button can be tapped.
                selectPhotoUtil.selectFromPhoto();
                selectPhotoPop.dismiss();
            }
        });
    }

    //权限申请
    private void initPermission() {
        //拍照
        if (ContextCompat.checkSelfPermission(getContext(), //若果相机没有授权  让权限申请去申请相机权限
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //动态请求权限
            requestPermissions(
                    new String[]{Manifest.permission.CAMERA},
                    REQUECT_CODE_CAMERA);
        } else {
            //这里方便改   如果对应的文件夹路径更改  这里需要对应改变
            selectPhotoUtil.takephotos("zd_userhead");
            selectPhotoPop.dismiss();
        }
    }

    //动态申请权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUECT_CODE_CAMERA:
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    int grantResult = grantResults[i];
                    if (permission.equals(Manifest.permission.CAMERA)) {
                        if (grantResult == PackageManager.PERMISSION_GRANTED) {//同意权限申请
                            //这里方便改   如果对应的文件夹路径更改  这里需要对应改变
                            selectPhotoUtil.takephotos("zd_userhead");
                            selectPhotoPop.dismiss();
                        } else {//拒绝权限申请
                            ToastUtil.showShort(getString(R.string.welcomeactivity_need_camera_permission));
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Every clickable view wired in bindView ends up here and is dispatched by its view ID.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                startActivity(new Intent(getActivity(), AppLoginActivity.class));
                break;
            case R.id.tv_register:
                startActivity(new Intent(getActivity(), AppRegisterActivity.class));
                break;
            case R.id.ll_advice:
                // Advice needs a login; without one the login screen opens instead.
                if (Global.APP_ISLOGIN) {
                    startActivity(new Intent(getActivity(), AdviceActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), AppLoginActivity.class));
                }
                break;
            case R.id.ll_resetpw:
                // Password reset needs a login; without one only a toast is shown.
                if (Global.APP_ISLOGIN) {
                    startActivity(new Intent(getActivity(), ResetPwActivity.class));
                } else {
                    ToastUtil.showShort(getString(R.string.applogin_resetpw_please_login));
                }
                break;
            case R.id.ll_systemset:
                startActivity(new Intent(getActivity(), SystemSetActivity.class));
                break;
            case R.id.ll_open_accpunt:
                ActivityUtils.navigateTo(OpenAccountActivity.class);
                break;
            case R.id.btn_quitlogin:
                // Logging out is attempted only when logged in. The button is hidden otherwise.
                if (Global.APP_ISLOGIN) {
                    afterClickQuitLogin();
                }
                break;
            case R.id.iv_login_head:
                // Shows the photo popup and dims the activity background to half opacity.
                if (selectPhotoPop != null) {
                    selectPhotoPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                    CommonUtils.backgroundAlpha(getActivity(), 0.5f);
                }

                // Created once, on the first head-image click, and bound to ivLoginHead.
                // onActivityResult creates it the same way if it is still missing.
                if (selectPhotoUtil == null) {
                    selectPhotoUtil = new SelectPhotoUtil(getActivity(), this, ivLoginHead);
                }

                break;
            case R.id.ll_editmychoose:
                ActivityUtils.navigateTo(ManagementActivity.class);
                break;
            case R.id.ll_yujinlist:
                // Opens the same screen as ll_editmychoose, differing only by the boolean extra
                // "showYuJin".
                Intent mLlYujinIntent = new Intent(getActivity(), ManagementActivity.class);
                mLlYujinIntent.putExtra("showYuJin", true);
                startActivity(mLlYujinIntent);
                break;

            case R.id.ll_about:
                // The dialog instance is reused across clicks.
                if (aboutDialog == null) {
                    aboutDialog = new AboutDialog(getActivity());
                }
                aboutDialog.createAboutDialog(rootView);
                break;

            case R.id.ll_back:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * 调用 退出登录 请求数据
     */
    private void afterClickQuitLogin() {
        // Requires Global.accountInfo and its ScUser to be non-null; the mobile number and token
        // are both read from them.
        AppQuitLoginEntity request = new AppQuitLoginEntity();
        request.setMobile(Global.accountInfo.getScUser().getMobile());
        quitLoginCall = httpAPI.appQuitLogin(Global.accountInfo.getToken(), request);
        quitLoginCall.enqueue(new BaseCallback() {
            @Override
            public void onSuccess(Object object) {
                // Local login state is cleared only after the server call succeeds. On failure
                // nothing changes and the screen stays logged in.
                Global.APP_ISLOGIN = false;
                Global.accountInfo = null;
                // The saved login password is overwritten with an empty string.
                SharePrefUtil.put(getActivity(), "appLogin_password", "");
                setShowView();
            }

            @Override
            public void onFail(String errorMsg) {
            }
        });
    }


    /**
     * The logged-in branch dereferences Global.accountInfo, so APP_ISLOGIN must never be true
     * while accountInfo is null.
     */
    private void setShowView() {
        if (Global.APP_ISLOGIN) {
            llUnlogin.setVisibility(View.GONE);
            rlLogin.setVisibility(View.VISIBLE);
            btnQuitlogin.setVisibility(View.VISIBLE);
            llResetpw.setVisibility(View.VISIBLE);
            tvNickname.setText(Global.accountInfo.getScUser().getUserName());
            tvLevel.setText(Global.accountInfo.getScUser().getLevelName());
            // Concatenating with "" turns the money value into a String before it is shown.
            tvAsset.setText("" + Global.accountInfo.getScUser().getMoney());

            //清除所有缓存
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            // Clearing Fresco's caches makes an avatar that was replaced under the same URI load
            // fresh instead of showing the cached image.
            imagePipeline.clearCaches();

            ivLoginHead.setImageURI(Uri.parse(Global.accountInfo.getScUser().getImage()));

        } else {
            llUnlogin.setVisibility(View.VISIBLE);
            rlLogin.setVisibility(View.GONE);
            btnQuitlogin.setVisibility(View.GONE);
            llResetpw.setVisibility(View.GONE);
            tvNickname.setText("--");
            tvLevel.setText("--");
            tvAsset.setText("--");
            ivLoginHead.setImageResource(R.mipmap.icon_tab3_head);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppLoginEntity entity) {
        setShowView();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // selectPhotoUtil is missing when the fragment was recreated while the picker was open.
            if (selectPhotoUtil == null) {
                selectPhotoUtil = new SelectPhotoUtil(getActivity(), this, ivLoginHead);
            }
            if (requestCode == selectPhotoUtil.requestCodePhoto) {
                selectPhotoUtil.startPhotoZoom("zd_userhead_zoomed_");

            } else if (requestCode == selectPhotoUtil.requestCodePicture) {
                // A gallery result without data is only logged, and no crop is started.
                if (data != null) {
                    selectPhotoUtil.headUri = data.getData();
                    selectPhotoUtil.startPhotoZoom("zd_userhead_zoomed_");
                } else {
                    LogUtils.i(TAG, "data==null");
                }

            } else if (requestCode == selectPhotoUtil.requestCodeZoom) {
                selectPhotoUtil.afterZoomPhoto();
            }
        }
    }


    /**
     * Some views are looked up twice, such as tvLogin and mTvLogin. The m-prefixed copies carry
     * the click listeners, which all forward to onViewClicked.
     */
    private void bindView(View view) {
        ivUnloginHead = (ImageView) view.findViewById(R.id.iv_unlogin_head);
        tvLogin = (TextView) view.findViewById(R.id.tv_login);
        tvRegister = (TextView) view.findViewById(R.id.tv_register);
        ivLoginHead = (SimpleDraweeView) view.findViewById(R.id.iv_login_head);
        tvNickname = (TextView) view.findViewById(R.id.tv_nickname);
        tvLevel = (TextView) view.findViewById(R.id.tv_level);
        tvAsset = (TextView) view.findViewById(R.id.tv_asset);
        llOnline = (LinearLayout) view.findViewById(R.id.ll_online);
        llAdvice = (LinearLayout) view.findViewById(R.id.ll_advice);
        llSystemset = (LinearLayout) view.findViewById(R.id.ll_systemset);
        llEditMychoose = (LinearLayout) view.findViewById(R.id.ll_editmychoose);
        llYujinList = view.findViewById(R.id.ll_yujinlist);
        llResetpw = (LinearLayout) view.findViewById(R.id.ll_resetpw);
        btnQuitlogin = (Button) view.findViewById(R.id.btn_quitlogin);
        llLoginRegister = (LinearLayout) view.findViewById(R.id.ll_login_register);
        llUnlogin = (LinearLayout) view.findViewById(R.id.ll_unlogin);
        rlLogin = (RelativeLayout) view.findViewById(R.id.rl_login);
        llAbout = (LinearLayout) view.findViewById(R.id.ll_about);
        llOpenAccount = view.findViewById(R.id.ll_open_accpunt);
        mTvLogin = view.findViewById(R.id.tv_login);
        mTvLogin.setOnClickListener(view2 -> {
            onViewClicked(view2);
        });
        mTvRegister = view.findViewById(R.id.tv_register);
        mTvRegister.setOnClickListener(view2 -> {
            onViewClicked(view2);
        });

        mLlOnline = view.findViewById(R.id.ll_online);
        mLlOnline.setOnClickListener(view2 -> {
            onViewClicked(view2);
        });

        mLlAdvice = view.findViewById(R.id.ll_advice);
        mLlAdvice.setOnClickListener(view2 -> {
            onViewClicked(view2);
        });

        mLlSystemset = view.findViewById(R.id.ll_systemset);
        mLlSystemset.setOnClickListener(view2 -> {
            onViewClicked(view2);
        });

        mLlResetpw = view.findViewById(R.id.ll_resetpw);
        mLlResetpw.setOnClickListener(view2 -> {
            onViewClicked(view2);
        });
        mBtnQuitlogin = view.findViewById(R.id.btn_quitlogin);
        mBtnQuitlogin.setOnClickListener(view2 -> {
            onViewClicked(view2);
        });
        mLlAbout = view.findViewById(R.id.ll_about);
        mLlAbout.setOnClickListener(view2 -> {
            onViewClicked(view2);
        });
        mIvLoginHead = view.findViewById(R.id.iv_login_head);
        mIvLoginHead.setOnClickListener(view2 -> {
            onViewClicked(view2);
        });
        mLlOpenAccpunt = view.findViewById(R.id.ll_open_accpunt);
        mLlOpenAccpunt.setOnClickListener(view2 -> {
            onViewClicked(view2);
        });
        mLlEditmychoose = view.findViewById(R.id.ll_editmychoose);
        mLlEditmychoose.setOnClickListener(view2 -> {
            onViewClicked(view2);
        });
        mLlYujinlist = view.findViewById(R.id.ll_yujinlist);
        mLlYujinlist.setOnClickListener(view2 -> {
            onViewClicked(view2);
        });
        mLlBack = view.findViewById(R.id.ll_back);
        mLlBack.setOnClickListener(view2 -> {
            onViewClicked(view2);
        });
    }
}
