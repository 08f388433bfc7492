/*
 * Shows a cancelable notice dialog with two buttons. The OK button only dismisses. The go-to
 * button first runs the listener passed to setListener, then dismisses. Back presses and outside
 * touches also close it without calling the listener.
 */
package com.dalverix.android.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalverix.android.common.R;

public class CashTreasureAccountCheckDialog extends Dialog {

    private Context context;
    private View.OnClickListener listener;

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public CashTreasureAccountCheckDialog(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CashTreasureAccountCheckDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_cashtreasure_account_check);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        TextView okBtn = findViewById(R.id.tv_ok);
        TextView gotoBtn = findViewById(R.id.tv_goto);
        okBtn.setOnClickListener(v -> {
            CashTreasureAccountCheckDialog.this.dismiss();
        });
        gotoBtn.setOnClickListener(v -> {
            // The listener field is read at click time, so setListener has to be called before the
            // user can press this button.
            listener.onClick(v);
            CashTreasureAccountCheckDialog.this.dismiss();
        });

    }
}
