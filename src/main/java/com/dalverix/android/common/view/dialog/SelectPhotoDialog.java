/*
 * Builds a popup with a camera button and an album button, and exposes both so that the caller can
 * attach click handlers and show the popup. The popup is 280 dp wide (200 + 40 × 2, converted to
 * pixels by DensityUtil) and as tall as its content. When it closes, it resets the host activity's
 * background alpha to 1, but only if the context is an Activity.
 */
package com.dalverix.android.common.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.dalverix.android.common.R;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.ThemeChangeUtil;

//拍照和从相册中选择头像

public class SelectPhotoDialog {
    private Context context;
    private Button btn_camera;//照相
    private Button btn_photo;//去相册中选择


    public SelectPhotoDialog(Context context) {
        this.context = context;
    }

    public PopupWindow createSelectPhotoPop() {

        View parent = LayoutInflater.from(context).inflate(R.layout.pop_selectphoto, null);
        btn_camera = parent.findViewById(R.id.btn_takephotos);
        btn_photo = parent.findViewById(R.id.btn_selectfromphoto);
        parent.setBackgroundColor(ThemeChangeUtil.getColor("colorWhite", true));

        // The focusable flag passed to the constructor is set back to false two lines below.
        PopupWindow pop = new PopupWindow(parent, DensityUtil.dip2px(context, 200 + 40 * 2), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setTouchable(true);
        pop.setFocusable(false);
        pop.setOutsideTouchable(true);
        // A background drawable together with outside touchability lets taps outside the popup
        // close it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves every touch to the popup's normal handling.
                return false;
            }
        });
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (context instanceof Activity) {
                    CommonUtils.backgroundAlpha((Activity) context, 1f);
                }
            }
        });

        return pop;
    }


    /**
     * Both buttons stay null until createSelectPhotoPop has run.
     */
    public Button getBtn_camera() {
        return btn_camera;
    }

    public Button getBtn_photo() {
        return btn_photo;
    }

}
