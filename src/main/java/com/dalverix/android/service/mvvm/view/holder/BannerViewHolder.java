/*
 * Builds and binds one page of the banner carousel. createView inflates the page and keeps its
 * image view; onBind then loads the picture and sets a click handler that logs the advert id and
 * opens the page's link. Web links are opened through the in-app web page scheme and app-scheme
 * links are opened directly. Any other link does nothing beyond the log.
 */
package com.dalverix.android.service.mvvm.view.holder;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.dalverix.android.common.businessmodel.http.jsonbean.BannerBean;
import com.dalverix.android.common.firebase_analytics.FirebaseAnalyticsContent;
import com.dalverix.android.common.firebase_analytics.FirebaseAnalyticsInstance;
import com.dalverix.android.common.jumper.AccessJumper;
import com.dalverix.android.common.utils.FrescoUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.service.R;
import com.dalverix.android.service.widget.banner.holder.MZViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

public class BannerViewHolder implements MZViewHolder<BannerBean> {

    /**
     * Same ratio constant that TabServiceProxyview uses to size the banner container.
     */
    private static final float BANNER_RATIO = 0.37037036F;
    private SimpleDraweeView mImageView;

    @Override
    public View createView(Context context) {
        // 返回页面布局文件
        View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
        // Kept in a field, so onBind must follow createView on the same instance, and each
        // instance serves one page.
        mImageView = (SimpleDraweeView) view.findViewById(R.id.banner_image);
        return view;
    }


    @Override
    public void onBind(Context context, int position, BannerBean data) {
        mImageView.setAspectRatio(BANNER_RATIO);
        FrescoUtils.showThumb(mImageView, data.picUrl);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When jumpUrl is empty, the click is ignored and nothing is logged.
                if(StringUtils.isNotEmpty(data.jumpUrl)){
                    Bundle bundle = new Bundle();
                    bundle.putString("banner_id", data.advertId + "");
                    FirebaseAnalyticsInstance.logEvent(FirebaseAnalyticsContent.clicks_news_service_banner,bundle);

                    if (data.jumpUrl.startsWith("http") || data.jumpUrl.startsWith("https")){
                        StringBuilder jumpUrl = new StringBuilder("zdgj://commonWeb")
                                .append("?url=").append(data.jumpUrl);
                        if(TextUtils.equals("1",data.jumpType)){
                            jumpUrl.append("&").append("customTitle=").append(data.advertTopic);
                        }

                        // The context must be an Activity, since it is cast here.
                        AccessJumper.innerJumpBySchema((Activity) context,jumpUrl.toString());
                    } else if (data.jumpUrl.startsWith("zdgj")) {
                        StringBuilder jumpUrl = new StringBuilder(data.jumpUrl);

                        if (TextUtils.equals("1", data.jumpType)) {
                            jumpUrl.append(data.jumpUrl.contains("?") ? "&" : "?").append("customTitle=").append(data.advertTopic);
                        }

                        AccessJumper.innerJumpBySchema((Activity) context, jumpUrl.toString());
                    }
                }
            }
        });
    }
}
