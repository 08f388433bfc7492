package com.dalverix.android.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.ChinaFuturesTradeDataFeedFactory;

/**
 * The settlement statement a China-futures login must confirm (CTP): the caller fills the text
 * (getTextViewContent) with the statement the feed received. Confirming sends the confirmation, and
 * the feed resumes the login chain at the fund query; cancelling closes the trade connection, as
 * the login cannot go on without it.
 */
public class CfSettleInfoDialog extends Dialog {

    private final TextView tvContent;

    public CfSettleInfoDialog(Context context) {
        super(context, R.style.dialog_market);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_cf_settle_info, null);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        tvContent = view.findViewById(R.id.tv_content);
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            ChinaFuturesTradeDataFeedFactory.getInstances(getContext()).sendSettleInfoConfirm();
            dismiss();
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            ChinaFuturesTradeDataFeedFactory.getInstances(getContext()).stop();
            dismiss();
        });
    }

    public TextView getTextViewContent() {
        return tvContent;
    }
}
