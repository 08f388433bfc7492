package com.dalverix.android.common.view.popup;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.db.NotificationBean;
import com.dalverix.android.common.db.beandao.NotificationDao;

/**
 * The risk notice a US pre/after-hours order must pass while the stock account has not yet accepted
 * it (Global.USPanQianRiskNeedShow, from the trade login): the text of the risk notice the message
 * server pushed (or the built-in text), "do not remind me again", and Confirm, which hands the box,
 * the notice's id (its token) and the side to the order window to place the order.
 */
public class MaiKongRiskWarnPop2 extends Dialog {

    /** confirmMessageType of the pushed US pre-market risk notice. */
    public static final String RISK_NOTICE_TYPE = "USPQRISK";

    public interface IMaiKongRiskWarnPop2 {
        void OnConfirmClicked(CheckBox cb, String token, boolean isBuy);
    }

    private final CheckBox cbKnow;
    private final TextView tvContent;
    private boolean isBuy = true;
    private String token = "";

    public MaiKongRiskWarnPop2(Context context, int themeResId, IMaiKongRiskWarnPop2 listener) {
        super(context, themeResId);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_maikong_risk_warn2, null);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.us_panqian_risk_title);
        tvContent = view.findViewById(R.id.tv_content);
        cbKnow = view.findViewById(R.id.cb_check);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.OnConfirmClicked(cbKnow, token, isBuy);
            }
        });
    }

    /** Whether the notice must still be shown before such an order. */
    public boolean needShow() {
        return Global.USPanQianRiskNeedShow;
    }

    public void setBuy(boolean isBuy) {
        this.isBuy = isBuy;
    }

    public void reSetCbChecked() {
        cbKnow.setChecked(false);
    }

    @Override
    public void show() {
        NotificationBean notice = new NotificationDao().getPanQianRiskWarn(RISK_NOTICE_TYPE);
        if (notice != null && !TextUtils.isEmpty(notice.getMsgDetail())) {
            tvContent.setText(notice.getMsgDetail());
            token = notice.getMsgID() == null ? "" : notice.getMsgID();
        } else {
            tvContent.setText(R.string.us_panqian_risk_content);
            token = "";
        }
        super.show();
    }
}
