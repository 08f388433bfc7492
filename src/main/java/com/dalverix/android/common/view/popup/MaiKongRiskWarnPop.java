package com.dalverix.android.common.view.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalverix.android.common.R;

/**
 * What pre-market and after-hours trading of US stocks risks (opened from the "?" beside the
 * pre/after-hours box of the fast order window); closed with "I know".
 */
public class MaiKongRiskWarnPop extends Dialog {

    public MaiKongRiskWarnPop(Context context, int themeResId) {
        super(context, themeResId);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_maikong_risk_warn, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.us_panqian_risk_title);
        ((TextView) view.findViewById(R.id.tv_content)).setText(R.string.us_panqian_risk_content);
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> dismiss());
    }
}
