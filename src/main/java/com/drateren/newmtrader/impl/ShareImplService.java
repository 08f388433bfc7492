/*
 * Implements the shared IShareService under the ARouter path "/shell/ShareImplService" by handing
 * every call to MobConfig or MobShareUtils. The share and bind methods translate between short
 * lowercase type strings ("wechat", "qq", "google", "facebook", "weibo") and MobConfig platform
 * constants, and getShareType does the reverse. Login results come back asynchronously through
 * MobConfig.PlatformListener and are passed on to the caller's IThirdCallback.
 */
package com.drateren.newmtrader.impl;

import android.content.Context;
import android.text.TextUtils;

import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.businessmodel.beans.ThirdUserBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.NewsBean;
import com.dalverix.android.common.jumper.provider.IShareService;
import com.dalverix.android.common.jumper.provider.callback.IThirdCallback;
import com.drateren.newmtrader.appbase.MobConfig;
import com.drateren.newmtrader.utils.MobShareUtils;

@com.alibaba.android.arouter.facade.annotation.Route(path = "/shell/ShareImplService")
public class ShareImplService implements IShareService {

    ThirdUserBean userBean = null;

    @Override
    public void init(Context context) {
    }

    @Override
    public void showPic(Context con, NewsBean model, String diagonal) {
        // Unpacks title, content and cover image URL from the news model, so model must be
        // non-null.
        MobShareUtils.showPic(con, model.getTitle(), model.getContent(), model.getCoverImgUrl(), diagonal);
    }

    @Override
    public void showPic(Context con, String title, String content, String imgUrl, String diagonal) {
        MobShareUtils.showPic(con, title, content, imgUrl, diagonal);
    }

    @Override
    public String getShareType(String plat) {

        String type = null;
        // TextUtils.equals is null-safe, so a null plat falls through every branch; any platform
        // not listed here, including null, returns null rather than a type string.
        if (TextUtils.equals(plat, MobConfig.WECHAT)) {
            type = "wechat";
        } else if (TextUtils.equals(plat, MobConfig.QQ_NAME)) {
            type = "qq";
        } else if (TextUtils.equals(plat, MobConfig.WEIBO)) {
            type = "weibo";
        } else if (TextUtils.equals(plat, MobConfig.GOOGLEPLUS)) {
            type = "google";
        } else if (TextUtils.equals(plat, MobConfig.FACEBOOK)) {
            type = "facebook";
        }
        return type;
    }

    @Override
    public void bindAccount(String type, IThirdCallback callback) {
        String platName = MobConfig.WECHAT;

        // Only wechat, qq, google and facebook are matched explicitly; "weibo", null and any
        // unknown type all land in the else branch and log in with MobConfig.WEIBO.
        if (TextUtils.equals("wechat", type)) {
            platName = MobConfig.WECHAT;
        } else if (TextUtils.equals("qq", type)) {
            platName = MobConfig.QQ_NAME;
        } else if (TextUtils.equals("google", type)) {
            platName = MobConfig.GOOGLEPLUS;
        } else if (TextUtils.equals("facebook", type)) {
            platName = MobConfig.FACEBOOK;
        } else {
            platName = MobConfig.WEIBO;
        }

        // Login runs against the application instance from GlobalBaseApp rather than a caller
        // context, and the resulting user bean is dropped when callback is null.
        MobConfig.platLogin(GlobalBaseApp.getInstance(), platName, new MobConfig.PlatformListener() {
            @Override
            public void onComplete(ThirdUserBean userBean) {
                if(callback != null){
                    callback.onGetThirdUserBean(userBean);
                }
            }
        });
    }

    @Override
    public void logout() {
        MobConfig.platOutLogin();
    }

    @Override
    public void logoutFacebook() {
        MobConfig.loginOutFacebook();
    }

    @Override
    public void shareScreenShot(String imagePath, String platName) {
        String plat = MobConfig.WEIBO;
        //分享到微信
        if (TextUtils.equals("wechat", platName)) {
            plat = MobConfig.WECHAT;
        } else if (TextUtils.equals("moments", platName)) {
            plat = MobConfig.WECHAT_MOMENTS;
        } else if (TextUtils.equals("qq", platName)) {
            plat = MobConfig.QQ_NAME;
        }
        MobConfig.showBitmap(imagePath, plat);

    }
}
