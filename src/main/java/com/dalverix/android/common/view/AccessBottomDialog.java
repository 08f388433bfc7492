/*
 * Builds a dialog pinned to the bottom of the screen from an inflated layout that has a content
 * container and a cancel view, and shows it. Callers take the one shared instance from
 * getInstance, call build first, then chain title and tab calls, and end with show. build sets the
 * context, inflates the views and creates the dialog, and title, tab and show all depend on those.
 * Calling build again replaces the views and the dialog, so earlier rows are dropped.
 */
package com.dalverix.android.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.utils.DensityUtil;

public class AccessBottomDialog {

    /**
     * Shared by every caller of getInstance, so a build call resets whatever dialog a previous
     * caller set up.
     */
    private static AccessBottomDialog instance;

    private Context context;

    private LinearLayout rootLayout;

    private LinearLayout wrapper;

    private AccessSelectorLayout cancelBtn;

    /**
     * Both stay false because nothing in this class changes them, so the back key and taps outside
     * the dialog do not close it; only the cancel view or a tab does.
     */
    private boolean mCanceledOnTouchOutside = false;
    private boolean mCancelable = false;

    public static AccessBottomDialog getInstance() {
        if (instance == null)
            instance = new AccessBottomDialog();
        return instance;
    }

    private AlertDialog.Builder builder;

    private AlertDialog dialog;

    public AccessBottomDialog build(Context mContext) {
        this.context = mContext;
        builder = new AlertDialog.Builder(context);
        initView();
        builder.setView(rootLayout);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        dialog.setCancelable(mCancelable);
        // A transparent window background means only the inflated layout is drawn, not the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(R.color.full_transparent);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return this;
    }

    private void initView() {
        // Inflated with no parent; builder.setView attaches it in build.
        rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.access_bottom_dialog_layout, null);
        wrapper = rootLayout.findViewById(R.id.access_bottom_dialog_layout_wrapper);
        cancelBtn = rootLayout.findViewById(R.id.access_bottom_dialog_layout_cancelview);
        // The dialog is assigned only after initView returns, so this listener reads the field
        // when the click happens rather than capturing it now.
        cancelBtn.setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Removes every view already in the container, so call it before any tab; calling it after
     * tabs deletes them.
     */
    public AccessBottomDialog title(String titleStr) {
        wrapper.removeAllViews();
        TextView titleTv = new TextView(context);
        titleTv.setText(titleStr);
        titleTv.setTextColor(context.getResources().getColor(R.color.colorGray_999999));
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleTv.setPadding(DensityUtil.dp2px(context, 0), DensityUtil.dp2px(context, 10), DensityUtil.dp2px(context, 0), DensityUtil.dp2px(context, 10));
        titleTv.setGravity(Gravity.CENTER);
        wrapper.addView(titleTv);
        return this;
    }

    /**
     * Appends one row per call, below any title and earlier tabs. A tap dismisses the dialog first
     * and then passes the row's TextView to clickListener.
     */
    public AccessBottomDialog tab(String titleStr, View.OnClickListener clickListener) {
        TextView resetTv = new TextView(context);
        resetTv.setText(titleStr);
        resetTv.setTextColor(context.getResources().getColor(R.color.new_text_optional));
        resetTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        resetTv.setPadding(DensityUtil.dp2px(context, 0), DensityUtil.dp2px(context, 10), DensityUtil.dp2px(context, 0), DensityUtil.dp2px(context, 10));
        resetTv.setGravity(Gravity.CENTER);
        resetTv.setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
            clickListener.onClick(resetTv);
        });
        wrapper.addView(resetTv);
        return this;
    }

    /**
     * build must have run first, because the dialog is only created there; the isShowing check
     * keeps a second call from showing it again.
     */
    public void show() {
        if (!dialog.isShowing())
            dialog.show();
    }

}
