/*
 * Builds two kinds of Dialog from layout resources: a loading dialog with an animated image and a
 * tip text, and a list dialog of up to three text buttons. The views it looks up are kept in
 * fields so callers can reach them through the getters. Each create call overwrites those fields,
 * so the getters and setOnClickListenerCancel act on the most recently built dialog. Before any
 * create call they return null or do nothing.
 */
package com.dalverix.android.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalverix.android.common.R;

public class CustomDialog {
    private        EditText  orderPrice;
    private        EditText  orderNum;
    private        EditText  orderTrigger;
    private TextView confirmBtn;
    private TextView cancelBtn;
    /**
     * Used to inflate layouts, read strings, load the animation and build every Dialog made here.
     */
    private Context  context;
    private TextView textView;
    private TextView yingsunBtn;
    private ImageView ivCancel;
    private LinearLayout orderPriceLayout;
    private LinearLayout orderNumLayout;
    private LinearLayout orderTriggerLayout;

    public CustomDialog(Context c) {
        this.context = c;
    }

    public TextView getConfirmBtn() {
        return confirmBtn;
    }

    public TextView getCancelBtn() {
        return cancelBtn;
    }

    public TextView getYingSunBtn() {
        return yingsunBtn;
    }

    public TextView getTextView() {
        return textView;
    }


    public EditText getOrderPrice() {
        return orderPrice;
    }

    public EditText getOrderNum() {
        return orderNum;
    }

    public EditText getOrderTrigger() {
        return orderTrigger;
    }

    public LinearLayout getOrderPriceLayout() {
        return orderPriceLayout;
    }

    public LinearLayout getOrderNumLayout() {
        return orderNumLayout;
    }

    public LinearLayout getOrderTriggerLayout() {
        return orderTriggerLayout;
    }
    /**
     * Inflates dialog_load, starts the loading animation and shows showTextMsg as the tip. The
     * RelativeLayout found inside becomes the content at MATCH_PARENT size. When isHiddenBg is
     * true, that layout's background is removed.
     */
    public Dialog createLoadDialog(String showTextMsg, boolean isHiddenBg) {
        LayoutInflater     inflater = LayoutInflater.from(context);
        View               view     = inflater.inflate(R.layout.dialog_load, null);
        RelativeLayout     layout   = (RelativeLayout) view.findViewById(R.id.dialog_load_view);
        if (isHiddenBg) {
            layout.setBackgroundDrawable(null);
        }

        ImageView img = (ImageView) view.findViewById(R.id.dialog_load_img);
        this.textView = (TextView) view.findViewById(R.id.dialog_load_tips);
        ivCancel = (ImageView)view.findViewById(R.id.iv_load_cancel);

        // load animation
        Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.loading);
        img.startAnimation(loadAnimation);

        textView.setText(showTextMsg);

        Dialog dialog = new Dialog(context, R.style.dialog_market);
        // Outside touches never close this dialog, but the back key still follows Dialog's default
        // cancelable setting.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return dialog;
    }
    /**
     * Works only after createLoadDialog has stored ivCancel. If called earlier, the listener is
     * dropped, not kept for later.
     */
    public void setOnClickListenerCancel(View.OnClickListener onClickListener){
        if (ivCancel != null)
        ivCancel.setOnClickListener(onClickListener);
    }
    /**
     * A null text picks a fallback: null modifyBtnText hides the top button, null cancelBtnText
     * gives the middle one a default string, and null yinsunBtnText hides the bottom one. For
     * example, (null, null, "X", false) shows the middle button with default text and the bottom
     * button reading X.
     */
    public Dialog createListDialog(String modifyBtnText, String cancelBtnText, String yinsunBtnText, boolean isCancelable) {
        LayoutInflater    inflater    = LayoutInflater.from(context);
        View              view        = inflater.inflate(R.layout.dialog_list_trader, null);
        ScrollView        scrollView  = (ScrollView)view.findViewById(R.id.dialog_list_layout);
        scrollView.setBackgroundDrawable(null);

        LinearLayout      linearLayout  = (LinearLayout) view.findViewById(R.id.ll_dialog_list_trader);
        this.confirmBtn = (TextView) view.findViewById(R.id.dialog_btn_top_order);
        this.cancelBtn = (TextView) view.findViewById(R.id.dialog_btn_middle_order);
        this.yingsunBtn = (TextView) view.findViewById(R.id.dialog_btn_bottom_order);

        if (modifyBtnText==null) {
            confirmBtn.setText(context.getString(R.string.dialog_title_gaidan));
            confirmBtn.setVisibility(View.GONE);
        } else {
            confirmBtn.setText(modifyBtnText);
        }
        if (cancelBtnText==null) {
            cancelBtn.setText(context.getString(R.string.dialog_title_chedan));
        } else {
            cancelBtn.setText(cancelBtnText);
        }
        if (yinsunBtnText==null) {
            yingsunBtn.setVisibility(View.GONE);
        } else {
            yingsunBtn.setText(yinsunBtnText);
        }
        View line1 = (View)view.findViewById(R.id.line1);
        View line2 = (View)view.findViewById(R.id.line2);

        Dialog dialog = new Dialog(context, R.style.dialog_market);
        // In Dialog, true here also turns cancelable on; false only stops outside touches, and the
        // back key can still cancel.
        dialog.setCanceledOnTouchOutside(isCancelable);
        dialog.setContentView(scrollView, new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return dialog;
    }

}
