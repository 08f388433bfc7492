/*
 * Builds and shows an "about" popup over a given view, filling in its texts and colors, and dims
 * the host activity while it is open. createAboutDialog inflates the layout and colors each text
 * from theme keys. It swaps in another set of strings when a flavor constant matches, then shows
 * the popup centred in the container's window. The dim and its restore come in pairs: showing
 * lowers the activity's alpha to 0.5 and the dismiss listener sets it back to 1, in both cases
 * only when the context is an Activity.
 */
package com.dalverix.android.common.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.Constant;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.ThemeChangeUtil;

public class AboutDialog {

    private Context context;
    private LinearLayout llAbout;
    private TextView tvConfirm;
    private TextView tvName;
    private TextView tvCopyright;
    private TextView tvWb;
    private TextView tvWebsite;
    private TextView tvTl;
    private TextView tvPhone;
    private TextView tvVersion;
    private View line;

    public AboutDialog(Context context) {
        this.context=context;
    }

    /**
     * 关于弹出层
     */
    public PopupWindow createAboutDialog(View containerView) {
        // The layout is inflated with a null parent, so the root's XML layout params are not
        // applied; the PopupWindow's own width and height below decide its size instead.
        View aboutDialogView= LayoutInflater.from(context).inflate(R.layout.dialog_about,null);
        llAbout = aboutDialogView.findViewById(R.id.ll_about);
        tvConfirm = aboutDialogView.findViewById(R.id.tv_confirm);
        tvName = aboutDialogView.findViewById(R.id.tv_name);
        tvCopyright = aboutDialogView.findViewById(R.id.tv_copyright);
        tvWb = aboutDialogView.findViewById(R.id.tv_wb);
        tvWebsite = aboutDialogView.findViewById(R.id.tv_website);
        tvTl = aboutDialogView.findViewById(R.id.tv_tl);
        tvPhone = aboutDialogView.findViewById(R.id.tv_phone);
        tvVersion = aboutDialogView.findViewById(R.id.tv_version);
        line = aboutDialogView.findViewById(R.id.line);
        // The layout's version text is replaced with Global.VERSION_NAME.
        tvVersion.setText(Global.VERSION_NAME);
        llAbout.setBackground(context.getResources().getDrawable(R.drawable.bg_square_angle_white));
        tvName.setTextColor(ThemeChangeUtil.getColor("base_text_color",true));
        tvCopyright.setTextColor(ThemeChangeUtil.getColor("base_theme_color",true));
        tvTl.setTextColor(ThemeChangeUtil.getColor("base_text_color",true));
        tvPhone.setTextColor(ThemeChangeUtil.getColor("base_theme_color",true));
        tvWb.setTextColor(ThemeChangeUtil.getColor("base_text_color",true));
        tvWebsite.setTextColor(ThemeChangeUtil.getColor("base_theme_color",true));
        tvVersion.setTextColor(ThemeChangeUtil.getColor("base_text_color",true));
        tvConfirm.setTextColor(ThemeChangeUtil.getColor("base_text_color",true));
        line.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color",true));
        // The four texts are replaced only when the constant equals "zhida"; otherwise the
        // layout's own strings stay.
        if("zhida".equals(Constant.FLAVOR_JINSHANG)){
            tvName.setText(context.getString(R.string.about_title2));
            tvCopyright.setText(context.getString(R.string.about_copyright2));
            tvPhone.setText(context.getString(R.string.about_phone2));
            tvWebsite.setText(context.getString(R.string.about_http2));
        }

        // Width is DensityUtil.dip2px(context, 280) and height wraps the content. The final true
        // makes the popup focusable, so it takes key events such as back.
        final PopupWindow popupWindow=new PopupWindow(aboutDialogView, DensityUtil.dip2px(context,280),ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setTouchable(true);
        // Returning false lets every touch go on to the popup's normal handling; nothing is
        // intercepted.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // A non-null background together with outside-touchable lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(containerView,android.view.Gravity.CENTER,0,0);
        // The dim is applied only after showing, and only for an Activity context, since
        // backgroundAlpha needs an Activity.
        if(context instanceof Activity){
            CommonUtils.backgroundAlpha((Activity) context,0.5f);
        }
        // This runs on every kind of dismissal (confirm button, outside tap, back key), so the
        // activity's alpha is always restored to 1.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(context instanceof Activity){
                    CommonUtils.backgroundAlpha((Activity) context,1f);
                }
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // The popup is already showing when it is returned; the caller can keep it to dismiss it
        // early.
        return popupWindow;
    }
}
