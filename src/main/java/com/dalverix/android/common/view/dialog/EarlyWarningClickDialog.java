/*
 * Small popup with two text actions, modify and delete, for an early warning entry. It only builds
 * the view and exposes both TextViews, so the caller attaches its own click handlers.
 */
package com.dalverix.android.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.utils.DensityUtil;

/**
 * 点击修改预警
 */
public class EarlyWarningClickDialog extends Dialog {
    private Context context;
    private TextView tvWarningModify, tvWarningDelete;
    public EarlyWarningClickDialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public EarlyWarningClickDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView();
    }
    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_warning_modify, null);
        tvWarningModify = view.findViewById(R.id.tv_warning_modify);
        tvWarningDelete = view.findViewById(R.id.tv_warning_delete);
        // The content is fixed at 120dp wide, converted to pixels for the device density, with a
        // height that wraps the two items.
        setContentView(view, new LinearLayout.LayoutParams(DensityUtil.dip2px(context,120), LinearLayout.LayoutParams.WRAP_CONTENT));
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Dims the window behind to 0.3; writing the attributes back applies the change.
        layoutParams.dimAmount = 0.3f;
        getWindow().setAttributes(layoutParams);
        // Both an outside touch and the back key close the popup.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    public TextView getTvWarningModify() {
        return tvWarningModify;
    }

    public TextView getTvWarningDelete() {
        return tvWarningDelete;
    }
}
