/*
 * Wraps a razerdp BasePopupWindow around a layout whose inner LinearLayout takes item views added
 * by callers through addData. Each constructor stores the context, sizes and places the window,
 * looks up that inner layout and dims the host activity to 0.4 alpha; onDismiss brings it back to
 * full alpha. The nested interfaces are callback shapes for code that builds on this popup.
 */
package com.dalverix.android.common.view.popup;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.dalverix.android.common.R;

import java.util.HashMap;

import razerdp.basepopup.BasePopupWindow;

/**
 * 自定义PopupWindow，继承自BasePopupWindow，并定义了点击回调接口
 */
public class AccessPopupWindow extends BasePopupWindow {

    private LinearLayout rootView;
    private Context context;

    public AccessPopupWindow(Context context, int width, int height) {

        super(context, width, height);
        // Stored before initialize because setPopwindowAlpha, called inside it, dims through this
        // field.
        this.context = context;
        initialize();
    }

    public AccessPopupWindow(Context context) {
        super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        initialize();
    }

    public AccessPopupWindow(Context context, int width) {
        super(context, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        // Width form: centered and given a rounded background, unlike the other two constructors,
        // which leave gravity unset and the background as inflated.
        getPopupWindow().setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置PopuWindow弹框宽度
        getPopupWindow().setWidth(width);
        //设置PopuWindow弹框的位置
        setPopupGravity(Gravity.CENTER);
        //设置popwindow是否自动定位
        setAutoLocatePopup(true);
        //获得布局id
        rootView = getPopupWindowView().findViewById(R.id.access_popwindow_layout_rootview);
        rootView.setBackgroundResource(R.drawable.bg_circle_dialog);
        setPopwindowAlpha(0.4f);
    }

    private void initialize() {
        // Both size calls use WRAP_CONTENT, so the window takes the size of its content.
        getPopupWindow().setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        getPopupWindow().setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setPopupGravity(Gravity.NO_GRAVITY);
        setAutoLocatePopup(true);
        rootView = getPopupWindowView().findViewById(R.id.access_popwindow_layout_rootview);
        setPopwindowAlpha(0.4f);
    }

    private void initialize(int width, int height) {


    }


    @Override
    public View getClickToDismissView() {
        return null;
    }

    @Override
    public View onCreatePopupView() {
        // Inflates the layout holding access_popwindow_layout_rootview, the view the constructors
        // look up for addData.
        return createPopupById(R.layout.access_popwindow_layout);
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    /**
     * 自定义点击响应回掉，点击确定回掉，将弹框内容以map形式传入
     */
    public interface BtnClickCallbackv2 {
        void onConfirmClick(HashMap<String, String> map);
        void onCancelClick();
    }

    /**
     * Same shape as BtnClickCallbackv2, but the confirm call carries no data.
     */
    public interface BtnClickCallback {
        void onConfirmClick();
        void onCancelClick();
    }

    /**
     * 弹框条目点击回掉
     */
    public interface ItemClickCallback {
        void onPopItemClick();
    }

    /**
     * 设置PopupWindow rootview的背景
     */
    public void setRootViewBackgroundResource(int resId) {
        // Applies to the whole popup view, not to the inner rootView that the width constructor
        // gives its rounded background.
        getPopupWindowView().setBackgroundResource(resId);

    }

    /**
     * 向根布局添加自定义ItemView
     */

    public void addData(View customeItemView) {
        // A null root or a null item is ignored; otherwise items are appended in call order.
        if (rootView == null) {
            return;
        } else if (customeItemView == null) {
            return;
        }
        rootView.addView(customeItemView);
    }


    //对popwindow后面的activity进行变暗操作
    public void setPopwindowAlpha(float alpha) {
        // Only an Activity context has a window to dim; other contexts leave the alpha unchanged,
        // and so does onDismiss.
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = alpha;
            window.setAttributes(lp);
        }
    }

    //恢复popwindow后面的activity亮度
    @Override
    public void onDismiss() {
        // Restores full alpha after the library has run its own dismiss handling.
        super.onDismiss();
        setPopwindowAlpha(1.0f);
    }
}
