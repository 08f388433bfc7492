/*
 * Declares the share and third-party account operations that callers reach through ARouter.
 * bindAccount hands its result to an IThirdCallback.
 */
package com.dalverix.android.common.jumper.provider;

import android.content.Context;

import com.dalverix.android.common.businessmodel.http.jsonbean.NewsBean;
import com.dalverix.android.common.jumper.provider.callback.IThirdCallback;
import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Sharing and third-party sign-in, provided by the app shell ("/shell/ShareImplService").
 */
public interface IShareService extends IProvider {
    void showPic(Context con, NewsBean model, String diagonal);

    void showPic(Context con, String title, String content, String imgUrl, String diagonal);

    String getShareType(String plat);

    void bindAccount(String type, IThirdCallback callback);

    void logout();

    void logoutFacebook();

    void shareScreenShot(String imagePath, String platName);
}
