/*
 * Wraps the share, third-party login and logout calls the app makes, all as static methods with no
 * state of their own. init submits a granted privacy-policy result to MobSDK. The show overloads
 * all end in the five-argument version, which builds a OnekeyShare and either opens the share
 * panel or shares straight to a named platform. platLogin clears any valid authorization and asks
 * the platform for user info. On success it builds a ThirdUserBean from the platform's stored data
 * and passes it to the caller's PlatformListener.
 */
package com.drateren.newmtrader.appbase;

import android.content.Context;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dalverix.android.common.businessmodel.beans.ThirdUserBean;
import com.dalverix.android.common.utils.LogUtils;
import com.mob.MobSDK;
import com.mob.OperationCallback;

import java.util.HashMap;

import me.pqpo.librarylog4a.Log4a;

public class MobConfig {
    //微信类型
    public static final String WECHAT = Wechat.NAME;
    //QQ
    public static final String QQ_NAME = QQ.NAME;
    //朋友圈
    public static final String WECHAT_MOMENTS = WechatMoments.NAME;
    //新浪微博
    public static final String SINA_WEIBO = SinaWeibo.NAME;
    //微博
    public static final String WEIBO = "SinaWeibo";
    //googleplus.GooglePlus.NAME
    public static final String GOOGLEPLUS = GooglePlus.NAME;
    //facebook
    public static final String FACEBOOK = Facebook.NAME;


    /**
     * Always submits true; success and failure of the submission are only logged.
     */
    public static void init() {
        //隐私协议授权结果提交
        MobSDK.submitPolicyGrantResult(true, new OperationCallback<Void>() {
            @Override
            public void onComplete(Void aVoid) {
                LogUtils.e("隐私协议授权结果提交：成功");
            }

            @Override
            public void onFailure(Throwable throwable) {
                LogUtils.e("隐私协议授权结果提交：失败");
            }
        });
    }

    /**
     * 分享面板
     *
     * @param title
     * @param url
     */
    public static void show(String title, String url) {
        // Passes null content, image and platform, so the panel opens with just the title and the
        // link.
        show(title, null, url);
    }

    public static void show(String title, String content, String url) {
        show(title, content, null, url);
    }

    public static void show(String title, String content, String imgUrl, String url) {
        show(title, content, imgUrl, url, null);
    }

    /**
     * @param title    标题
     * @param content  内容
     * @param imgUrl   图片地址
     * @param url      链接地址
     * @param platForm 分享平台,为空时显示分享面板
     */
    public static void show(String title, String content, String imgUrl, String url, String platForm) {
        // Any exception while building or showing the share is caught and printed, so callers
        // never see a failure.
        try {
            //调用ONE KEY Share
            final cn.sharesdk.onekeyshare.OnekeyShare oks = new cn.sharesdk.onekeyshare.OnekeyShare();
            //分享标题
            oks.setTitle(title);
            //标题链接地址
            oks.setTitleUrl(url);
            //设置分享内容
            if (content != null) {
                if (TextUtils.equals(SINA_WEIBO, platForm)) {//新浪微博,链接和内容分开了,这里需要手动拼接
                    // Html.fromHtml strips markup; for example "<b>Hi</b>" becomes "Hi". For
                    // SINA_WEIBO the url is appended, giving "Hi" followed by the link; other
                    // platforms get only the plain text.
                    oks.setText(Html.fromHtml(content) + url);
                } else {
                    oks.setText(Html.fromHtml(content).toString());
                }
            }
            //图片,可不传
            if (imgUrl != null) {
                // The image is set only when a URL is given, and setUrl below always receives the
                // link.
                oks.setImageUrl(imgUrl);
            }
            //链接地址
            oks.setUrl(url);
            //指定平台时不显示编辑页面直接分享
            if (platForm != null) {
                oks.setDialogMode(false);
                oks.setPlatform(platForm);
            }
            //分享回调监听
            oks.setCallback(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    Log.e("onComplete", i + "");
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    Log.e("onComplete", i + throwable.toString());
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    Log.e("onComplete", i + "");
                }
            });
            // 启动分享
            oks.show(MobSDK.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择朋友圈，微信，微信好友，微博
     *
     * @param bitmapPath
     * @param platformName {@link Wechat#NAME}
     */
    public static void showBitmap(String bitmapPath, String platformName) {
        // Unlike show, this has no try/catch, so exceptions reach the caller. It always shares
        // directly to platformName without the panel.
        final cn.sharesdk.onekeyshare.OnekeyShare oks = new cn.sharesdk.onekeyshare.OnekeyShare();
        oks.setImagePath(bitmapPath);
        // Only SINA_WEIBO gets a fixed caption; other platforms share the image with no text.
        if (TextUtils.equals(SINA_WEIBO, platformName)) {
            oks.setText("分享图片");
        }
        oks.setDialogMode(false);
        oks.setPlatform(platformName);

        //分享回调监听
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.e("onComplete", i + "");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.e("onComplete", i + throwable.toString());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.e("onComplete", i + "");
            }
        });
        // 启动分享
        oks.show(MobSDK.getContext());
    }


    /**
     * 通过平台退出
     */
    public static void platOutLogin() {
        // Signs out of the WECHAT platform only, and only when its authorization is still valid.
        Platform wechat = ShareSDK.getPlatform(WECHAT);
        if (wechat.isAuthValid()) {
            wechat.removeAccount(true);
        }
    }

    public static void loginOutFacebook() {
        Platform platform = ShareSDK.getPlatform(FACEBOOK);
        if (platform.isAuthValid()) {
            platform.removeAccount(true);
        }
    }

    /**
     * @param platName {@link #WECHAT}
     */
    public static void platLogin(final Context context, String platName, final PlatformListener listener) {
        Platform platform = ShareSDK.getPlatform(platName);
        // Any existing authorization is removed first, so every call goes through a fresh
        // authorization before showUser fetches the profile.
        if (platform.isAuthValid()) {
            platform.removeAccount(true);
        }
        platform.SSOSetting(false);
        //监听OnComplete获取用户信息
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.e("onComplete", i + "");
                // Only a completion for the ACTION_USER_INFOR action builds a bean and calls the
                // listener; other action codes are only logged.
                if (i == Platform.ACTION_USER_INFOR)
                {
                    PlatformDb platFormDB = platform.getDb();
                    //用户资料
                    String openid = null;
                    // Wechat reads the "openid" key from the platform's stored data, while QQ,
                    // SinaWeibo, GooglePlus and Facebook use getUserId. Any other platform name
                    // leaves openid null, but the bean is still delivered.
                    if (platform.getName().equals(Wechat.NAME)) {
                        openid = platFormDB.get("openid");
                    } else if (platform.getName().equals(QQ.NAME)) {
                        openid = platFormDB.getUserId();
                    } else if (platform.getName().equals(SinaWeibo.NAME)) {
                        openid = platFormDB.getUserId();
                    } else if (platform.getName().equals(GooglePlus.NAME)) {
                        openid = platFormDB.getUserId();
                    } else if (platform.getName().equals(Facebook.NAME)) {
                        openid = platFormDB.getUserId();
                    }

                    ThirdUserBean bean = new ThirdUserBean();
                    bean.setType(platform.getName());
                    bean.setOpenid(openid);
                    bean.setIcon(platFormDB.getUserIcon());
                    bean.setNickname(platFormDB.getUserName());

                    Log4a.e("MobConfig", "sharesdklogin----------PlatformActionListener onComplete openid = " + openid + " platDB.getUserIcon() = " + platFormDB.getUserIcon() + " platDB.getUserName() = " + platFormDB.getUserName() + " platform.getName() = " + platform.getName());
                    // listener is used without a null check, so callers must pass one.
                    listener.onComplete(bean);

                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                if (platform.getName().equals(Wechat.NAME) && throwable.toString().equals("cn.sharesdk.wechat.utils.WechatClientNotExistException")) {
                    Looper.prepare();
                    Toast.makeText(context, "尚未安装,请安装微信客户端", Toast.LENGTH_LONG).show();
                    Looper.loop();
                }
                // Errors are only logged and the listener is not called, so the caller hears about
                // successful logins only.
                Log4a.e("MobConfig", "sharesdklogin----------PlatformActionListener onError platform.getName() = " + platform.getName() + " throwable.getMessage() = " + throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log4a.e("MobConfig", "sharesdklogin----------PlatformActionListener onCancel platform.getName() = " + platform.getName());
            }
        });

        //授权并获取用户信息
        platform.showUser(null);
    }


    /**
     * Has a single success callback; errors and cancels are never passed through it.
     */
    public interface PlatformListener {

        void onComplete(ThirdUserBean bean);
    }
}
