/*
 * Builds its views in code in the constructor: a vertical column of title, message and a 40 dp
 * confirm row, padded 16 dp and coloured from the theme. The setters fill in the texts or the
 * action and return the dialog, so they can be chained before show().
 */
package com.drateren.newmtrader.customview;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.ThemeChangeUtil;

/**
 * A trade notice (order filled, cancelled, rejected...): a title, a message and one button that
 * closes it and runs the optional confirm action.
 */
public class TraderAlertDialog2 extends Dialog {

    private final TextView tvTitle;
    private final TextView tvMessage;
    private final TextView tvConfirm;
    private View.OnClickListener confirmListener;

    public TraderAlertDialog2(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = DensityUtil.dip2px(context, 16);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(ThemeChangeUtil.getColor("base_bg_color", true));
        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvTitle.setGravity(Gravity.CENTER);
        tvMessage = new TextView(context);
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvMessage.setPadding(0, pad, 0, pad);
        tvConfirm = new TextView(context);
        tvConfirm.setGravity(Gravity.CENTER);
        tvConfirm.setText(android.R.string.ok);
        tvConfirm.setTextColor(ThemeChangeUtil.getColor("base_theme_color2", true));
        // Dismissal comes first, so the dialog is already closing when the action runs; with no
        // action set, the tap only closes the dialog.
        tvConfirm.setOnClickListener(v -> {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        });
        root.addView(tvTitle);
        root.addView(tvMessage);
        root.addView(tvConfirm, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(context, 40)));
        setContentView(root);
    }

    public TraderAlertDialog2 setTitleText(CharSequence title) {
        tvTitle.setText(title);
        return this;
    }

    public TraderAlertDialog2 setMessage(CharSequence message) {
        tvMessage.setText(message);
        return this;
    }

    /**
     * Can be set or replaced any time before the tap, since the click reads the field when it
     * fires; null means the button only closes the dialog.
     */
    public TraderAlertDialog2 setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
        return this;
    }
}
