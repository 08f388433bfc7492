/*
 * Shows a full-screen share sheet built from dialog_show_pic. Picking an option closes the sheet
 * and passes the share to MobConfig with one of its platform constants, to WhatsAppShareUtils, or,
 * for the optional picture button, to the caller's listener. The link variant then reads courseId,
 * sectionId and userId from the shared url and reports a share count to the server; the file-path
 * variant shares an image file and reports nothing.
 */
package com.drateren.newmtrader.utils;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalverix.android.common.businessmodel.http.jsonbean.BaseBean;
import com.dalverix.android.common.http.BaseCallback;
import com.dalverix.android.common.http.BaseUrl;
import com.dalverix.android.common.http.HttpAPI;
import com.dalverix.android.common.http.RetrofitGenerator;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.WhatsAppShareUtils;
import com.dalverix.android.common.view.dialog.BaseDialog;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.appbase.MobConfig;

public class MobShareUtils {

    public static void showPic(Context context,String title,String content,String image,String url){
        // Shares a link with the picture option hidden and no listener.
        showPic(context,title,content,image,url,false,null);
    }

    public static void showPic(Context context,String title,String content,String image,String url,boolean showPic,View.OnClickListener listener){
        BaseDialog dialog = new BaseDialog(context);
        View contentView = dialog.setView(R.layout.dialog_show_pic);
        RadioGroup rgGroup = contentView.findViewById(R.id.rg_group);
        RadioButton ivPic = contentView.findViewById(R.id.iv_pic);
        if (showPic){
            ivPic.setVisibility(View.VISIBLE);
        }else {
            ivPic.setVisibility(View.GONE);
        }
        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The sheet is cancelled first, so it closes whichever option is picked, including
                // one with no handler.
                dialog.cancel();
                if (i == R.id.iv_wechat){
                    MobConfig.show(title, content, image, url,MobConfig.WECHAT);
                } else if (i == R.id.iv_wechatmonents){
                    MobConfig.show(title, content, image, url,MobConfig.WECHAT_MOMENTS);
                }else if (i == R.id.iv_qq){
                    MobConfig.show(title, content, image, url,MobConfig.QQ_NAME);
                }else if (i == R.id.iv_sinaweibo){
                    MobConfig.show(title, content, image, url,MobConfig.SINA_WEIBO);
                }else if (i == R.id.iv_whatsapp){
                    WhatsAppShareUtils.getInstance(context).shareWhatsApp(title, content, url);
                }else if (i == R.id.iv_pic){
                    if (listener != null){
                        // The listener receives the sheet's content view, not the checked button.
                        listener.onClick(contentView);
                    }
                }

                // Share counting runs after every pick, including WhatsApp and the picture option,
                // and takes its ids from the url's query string.
                Uri uri = Uri.parse(url);
                String courseId = uri.getQueryParameter("courseId");
                String sectionId = uri.getQueryParameter("sectionId");
                String userId = uri.getQueryParameter("userId");
                int uId = 0;
                // A missing userId or the literal "null" leaves uId at 0; any other non-numeric
                // value throws NumberFormatException inside this callback.
                if (!CommonUtils.isEmpty(userId)&&!"null".equals(userId)){
                    uId = Integer.parseInt(userId);
                }

                // The section count wins when both ids are present. With only courseId the course
                // count is used. With neither, nothing is sent. For example,
                // "?courseId=5&sectionId=9" reports only section 9.
                if (!CommonUtils.isEmpty(courseId)&&!CommonUtils.isEmpty(sectionId)){

                    // A non-numeric sectionId throws NumberFormatException; the courseId is not
                    // sent with a section report.
                    int sId = Integer.parseInt(sectionId);
                    // The request is queued asynchronously, and the callbacks here only log its
                    // outcome.
                    RetrofitGenerator.generator(HttpAPI.class).sectionShareTimes(BaseUrl.HTTP_HOST_LIVE+BaseUrl.SECTION_SHARE_TIMES,sId,uId).enqueue(new BaseCallback<BaseBean>() {
                        @Override
                        public void onSuccess(BaseBean data) {
                            LogUtils.e("sharetimes----------"+"sectionShareTimes success");
                        }

                        @Override
                        public void onFail(String message) {
                            LogUtils.e("sharetimes----------"+"sectionShareTimes fail message = "+message);
                        }
                    });

                }else if (!CommonUtils.isEmpty(courseId)){

                    int cId = Integer.parseInt(courseId);

                    // Reports the course count with the same user id, again only logging the
                    // result.
                    RetrofitGenerator.generator(HttpAPI.class).courseShareTimes(BaseUrl.HTTP_HOST_LIVE+BaseUrl.COURSE_SHARE_TIMES,cId,uId).enqueue(new BaseCallback<BaseBean>() {
                        @Override
                        public void onSuccess(BaseBean data) {
                            LogUtils.e("sharetimes----------"+"courseShareTimes success");
                        }

                        @Override
                        public void onFail(String message) {
                            LogUtils.e("sharetimes----------"+"courseShareTimes fail message = "+message);
                        }
                    });

                }

            }
        });

        // The close icon dismisses the sheet without sharing or counting.
        ImageView ivClose = contentView.findViewById(R.id.dialog_show_pic_close);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.setCancelable(true)
                .show();
        // Both sizes are -1, the value of ViewGroup.LayoutParams.MATCH_PARENT, for width and
        // height; the call is made after show.
        dialog.setWidthHeight(-1,-1,true);

    }

    /**
     * Shares the image at filePath instead of a link. This sheet has no WhatsApp branch, so
     * picking that button, if the layout shows it, only closes the sheet, and nothing is counted
     * on the server.
     */
    public static void showPic(Context context, String filePath, boolean showPic, View.OnClickListener listener){
        BaseDialog dialog = new BaseDialog(context);
        View contentView = dialog.setView(R.layout.dialog_show_pic);
        RadioGroup rgGroup = contentView.findViewById(R.id.rg_group);
        RadioButton ivPic = contentView.findViewById(R.id.iv_pic);
        if (showPic){
            ivPic.setVisibility(View.VISIBLE);
        }else {
            ivPic.setVisibility(View.GONE);
        }
        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                dialog.cancel();
                if (i == R.id.iv_wechat){
                    MobConfig.showBitmap(filePath, MobConfig.WECHAT);
                } else if (i == R.id.iv_wechatmonents){
                    MobConfig.showBitmap(filePath, MobConfig.WECHAT_MOMENTS);
                }else if (i == R.id.iv_qq){
                    MobConfig.showBitmap(filePath, MobConfig.QQ_NAME);
                }else if (i == R.id.iv_sinaweibo){
                    MobConfig.showBitmap(filePath, MobConfig.SINA_WEIBO);
                }else if (i == R.id.iv_pic){
                    if (listener != null){
                        // As in the link variant, the listener receives the content view.
                        listener.onClick(contentView);
                    }
                }
            }
        });

        // Here the text cancel button closes the sheet, where the link variant uses the close
        // icon.
        AppCompatTextView tvCancel = contentView.findViewById(R.id.tv_cancel);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.setCancelable(true)
                .show();
        dialog.setWidthHeight(-1,-1,true);

    }

}
