/*
 * Shows a one-line notice across the top of the activity that closes itself three seconds later.
 * The constructor inflates the layout, sizes it to full width by 36 dp and keeps it from taking
 * focus or closing on outside taps. Callers set the two texts and call showPop, which schedules
 * the dismiss and then shows the window.
 */
package com.dalverix.android.common.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.LogUtils;

/**
 * 云单触发通知弹窗，显示3秒后自动关闭
 */
public class CloudOrderTouchedNoticePop extends PopupWindow {

    private Context context;

    private TextView tvStart,tvContent;

    public CloudOrderTouchedNoticePop(Context context) {
        super(context);
        this.context = context;
        initPop();
    }

    private void initPop() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_cloudorder_touchednotice, null);
        setContentView(contentView);
        initView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 36 dp converted to pixels for this context's density.
        setHeight(DensityUtil.dip2px(context,36));
        setTouchable(true);
        setFocusable(false);
        setOutsideTouchable(false);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.anim_pop_cloudorder);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                LogUtils.i("showMychoosePop:::::dismiss");
            }
        });
    }

    private void initView(View contentView) {
        tvStart = contentView.findViewById(R.id.tv_start);
        tvContent = contentView.findViewById(R.id.tv_content);
    }

    private Handler handler;
    private Runnable runnable;

    public void showPop() {
        // Created on first show with the calling thread's looper, so showPop is expected on a
        // thread that has one.
        if (handler == null) {
            handler = new Handler();
        }
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            };
        }
        // The 3000 ms timer starts before the window is shown, and the same Runnable is posted on
        // every call.
        handler.postDelayed(runnable,3000);

        // Anchors to the activity's decor view when the context is an Activity, else to its own
        // content view; Gravity.TOP with zero offsets pins it to the top edge.
        View anchor = context instanceof Activity
                ? ((Activity) context).getWindow().getDecorView() : this.getContentView();
        showAtLocation(anchor, Gravity.TOP, 0, 0);
    }

    public void setTvStart(String start){
        // Views are bound in the constructor, so the text can be set before or after showPop.
        tvStart.setText(start);
    }

    public void setTvContent(String content){
        tvContent.setText(content);
    }
}
