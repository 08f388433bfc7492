/*
 * Opens the screen that a push message points to: an article or a course page in the common web
 * view through ARouter, or a banner link through the app's zdgj scheme. Each method reads its
 * values from the JPushBean.
 */
package com.drateren.newmtrader.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dalverix.android.common.activity.WebViewActivity;
import com.dalverix.android.common.base.AppManager;
import com.dalverix.android.common.businessmodel.http.jsonbean.ClassesBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.NewsBean;
import com.dalverix.android.common.jumper.AccessJumper;
import com.dalverix.android.common.utils.CommonUtils;
import com.alibaba.android.arouter.launcher.ARouter;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.services.bean.JPushBean;

public class JPushUtils {

    public static void openNews(Context context, JPushBean jpushBean){
        NewsBean bean = new NewsBean();
        String detailId = jpushBean.getDetailId();
        // An empty detailId becomes id 0; a non-numeric one throws NumberFormatException.
        int newId = !CommonUtils.isEmpty(detailId)? Integer.parseInt(detailId):0;
        bean.setNewId(newId);
        bean.setWebUrl(jpushBean.getUrl());
        bean.setTitle(jpushBean.getTitle());
        bean.setContent(jpushBean.getContentDesc());
        bean.setCoverImgUrl(jpushBean.getCoverImgUrl());

        ARouter.getInstance().build("/common/WebViewActivity")
                .withString("WebActivityTitle",context.getString(R.string.app_article_details))
                .withSerializable("news",bean)
                .navigation();
    }

    public static void openBanner(Context context, JPushBean jpushBean){
        String url = jpushBean.getUrl();
        String jumpType = jpushBean.getJumpType();
        String title = jpushBean.getAdvertTopic();
        // An empty url, or one that starts with neither http nor zdgj, opens nothing.
        if (!CommonUtils.isEmpty(url)){
            if (url.startsWith("http")||url.startsWith("https")){
                StringBuilder sb = new StringBuilder("zdgj://commonWeb?url=");
                sb.append(url);
                if (TextUtils.equals("1",jumpType)) {
                    sb.append("&");
                    sb.append("customTitle=");
                    sb.append(title);
                }
                // context must be an Activity, or this cast throws ClassCastException.
                AccessJumper.innerJumpBySchema((Activity) context,sb.toString());
            }else if (url.startsWith("zdgj")){
                StringBuilder sb = new StringBuilder(url);
                if (TextUtils.equals("1",jumpType)) {
                    sb.append(url.contains("?") ? "&" : "?");
                    sb.append("customTitle=");
                    sb.append(title);
                }
                AccessJumper.innerJumpBySchema((Activity) context,sb.toString());
            }
        }
    }

    public static void openClass(Context context, JPushBean jpushBean){

        String url = jpushBean.getUrl();

        // url must be non-null. Only the &-prefixed forms are removed, so
        // ...?a=1&userId=null&source=app becomes ...?a=1, while a parameter right after ? is kept.
        if (url.contains("&userId=null")){
            url= url.replace("&userId=null","");
        }
        if (url.contains("&source=app")){
            url= url.replace("&source=app","");
        }
        if (url.contains("&version=1")){
            url= url.replace("&version=1","");
        }
        Uri uri = Uri.parse(url);
        String imgUrl = uri.getQueryParameter("imgUrl");

        ClassesBean bean = new ClassesBean();
        bean.setRedirectUrl(url);
        bean.setAvatar(imgUrl);
        bean.setCourseTitle("");
        bean.setDescription("");
        ARouter.getInstance().build("/common/WebViewActivity").withSerializable("classbean", bean).navigation();
    }

    /**
     * Finishes the current activity only when it is a WebViewActivity.
     */
    private static void finishWebViewActivity(){
        Activity currentActivity = AppManager.getInstance().currentActivity();
        if (currentActivity instanceof WebViewActivity){
            currentActivity.finish();
        }
    }

}
