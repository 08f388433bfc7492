/*
 * Offers three currency choices in a small popup and reports the chosen one. Each tap closes the
 * window and then calls the listener with index 0, 1 or 2 and the label shown on that row.
 * setColor lets the caller mark the current choice by comparing label text.
 */
package com.dalverix.android.common.view.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalverix.android.common.R;
import com.dalverix.android.common.utils.LogUtils;

/**
 * 货币单位选择弹窗
 */
public class CurrencyWindow extends PopupWindow implements View.OnClickListener {

    private Context context;

    private TextView tvUsd, tvHkd, tvRmb;

    public CurrencyWindow(Context context) {
        this.context = context;
        initPop();
    }

    private void initPop() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.window_currency, null);
        setContentView(contentView);
        initView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setFocusable(false);
        // With outside touch on, a tap elsewhere closes the popup without calling the listener.
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                LogUtils.i("showMychoosePop:::::dismiss");
            }
        });
    }

    private void initView(View contentView) {
        tvUsd = contentView.findViewById(R.id.tv_usd);
        tvHkd = contentView.findViewById(R.id.tv_hkd);
        tvRmb = contentView.findViewById(R.id.tv_rmb);
        // All three rows share this window's onClick, which tells them apart by view id.
        tvUsd.setOnClickListener(this);
        tvHkd.setOnClickListener(this);
        tvRmb.setOnClickListener(this);
    }

    /**
     * Matches by text, not by view: the row whose label equals the given view's text gets the
     * highlight color and the other two gray; checks go USD, HKD, RMB, so with equal labels the
     * first wins, and with no match nothing changes.
     */
    public void setColor(TextView textView) {
        if (textView.getText().equals(tvUsd.getText())){
            tvUsd.setTextColor(ContextCompat.getColor(context, R.color.new_text_optional));
            tvHkd.setTextColor(ContextCompat.getColor(context, R.color.colorGray_333333));
            tvRmb.setTextColor(ContextCompat.getColor(context, R.color.colorGray_333333));
        }else if (textView.getText().equals(tvHkd.getText())){
            tvHkd.setTextColor(ContextCompat.getColor(context, R.color.new_text_optional));
            tvUsd.setTextColor(ContextCompat.getColor(context, R.color.colorGray_333333));
            tvRmb.setTextColor(ContextCompat.getColor(context, R.color.colorGray_333333));
        }else if (textView.getText().equals(tvRmb.getText())){
            tvRmb.setTextColor(ContextCompat.getColor(context, R.color.new_text_optional));
            tvUsd.setTextColor(ContextCompat.getColor(context, R.color.colorGray_333333));
            tvHkd.setTextColor(ContextCompat.getColor(context, R.color.colorGray_333333));
        }
    }

    public interface Listener {
        void currency(int type, CharSequence content);
    }

    private Listener listener;

    /**
     * Must be set before any row is tapped, because onClick calls the listener without a null
     * check.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_usd) {
            // Dismiss comes first, so the listener runs with the popup already closed; the index
            // follows row order, e.g. tapping the HKD row sends 1 with its label.
            dismiss();
            listener.currency(0, tvUsd.getText());
        } else if (id == R.id.tv_hkd) {
            dismiss();
            listener.currency(1, tvHkd.getText());
        } else if (id == R.id.tv_rmb) {
            dismiss();
            listener.currency(2, tvRmb.getText());
        }
    }
}
