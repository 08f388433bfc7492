/*
 * Shows a closable dialog with the details of one capital adjustment record. Construction inflates
 * the layout and binds the value views. setContentShow then fills five of them from a
 * CapitalAdjustmentBean and shows the dialog if it is hidden. Empty text fields show "--", and a
 * null bean only raises a toast. The context kept at construction supplies the strings for that
 * toast and for the date separators.
 */
package com.dalverix.android.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.businessmodel.db.CapitalAdjustmentBean;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.ToastUtil;

/**
 * Describe：资金调整
 */
public class CapitalAdjustDialog extends Dialog {
    private ImageView ivDismiss;
    private LinearLayout llDialog;
    private TextView tvShowTab1;
    private TextView tvShowTab2;
    private TextView tvShowTab3;
    private TextView tvShowTab4;
    private TextView tvShowTab5;
    private TextView tvShow1;
    private TextView tvShow2;
    private TextView tvShow3;
    private TextView tvShow4;
    private TextView tvShow5;
    private Context context;

    public CapitalAdjustDialog(Context context) {
        super(context);
        this.context = context;
            init();
            setViewColor();
    }

    public CapitalAdjustDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        init();
        setViewColor();
    }

    /**
     * Both constructors call this before any other method, so every view field is bound before
     * setContentShow can use it. Outside touches do not close the dialog; only the close icon
     * does. The transparent window background removes the default dialog background so only the
     * layout draws.
     */
    private void init() {
        setContentView(R.layout.dialog_capital_adjustment);
        llDialog = findViewById(R.id.ll_dialog);
        tvShowTab1 = findViewById(R.id.tv_showtab1);
        tvShowTab2 = findViewById(R.id.tv_showtab2);
        tvShowTab3 = findViewById(R.id.tv_showtab3);
        tvShowTab4 = findViewById(R.id.tv_showtab4);
        tvShowTab5 = findViewById(R.id.tv_showtab5);
        tvShow1 = findViewById(R.id.tv_show1);
        tvShow2 = findViewById(R.id.tv_show2);
        tvShow3 = findViewById(R.id.tv_show3);
        tvShow4 = findViewById(R.id.tv_show4);
        tvShow5 = findViewById(R.id.tv_show5);

        ivDismiss = findViewById(R.id.iv_dismiss);
        ivDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CapitalAdjustDialog.this.dismiss();
            }
        });
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Can be called again while the dialog is showing: it rewrites the five values in place and
     * calls show() only when hidden, so the dialog is not shown twice.
     */
    public void setContentShow(CapitalAdjustmentBean bean){
        if(bean == null){
            ToastUtil.showShort(context.getString(R.string.orderpage_no_contractinfo3));
            return;
        }
        String dateStr = CommonUtils.isEmpty(bean.getDate())?"--":bean.getDate();
        //yyyyMMdd 格式的日期插入分隔文字
        if(dateStr.length() == 8){
            // Each insert shifts the later characters, so offsets 4, 7 and 10 land after the year,
            // month and day only if each separator string is one character long. "--" and strings
            // of other lengths are shown unchanged.
            dateStr = new StringBuilder(dateStr)
                    .insert(4,context.getString(R.string.stockoption_show1))
                    .insert(7,context.getString(R.string.stockoption_show1_2))
                    .insert(10,context.getString(R.string.stockoption_show1_3))
                    .toString();
        }
        tvShow1.setText(dateStr);
        tvShow2.setText(CommonUtils.isEmpty(bean.getOriginCommodityNo())?"--":bean.getOriginCommodityNo());
        tvShow3.setText(CommonUtils.isEmpty(bean.getCommodityNo())?"--":bean.getCommodityNo());
        tvShow4.setText(CommonUtils.isEmpty(bean.getStrickCommodityNo())?"--":bean.getStrickCommodityNo());
        // Unlike the text fields, the volume ratio has no "--" fallback; ArithDecimal formats the
        // value as it is.
        tvShow5.setText(ArithDecimal.convertDoubleToString(bean.getVolRatio()));
        if(!isShowing()){
            show();
        }
    }

    private void setViewColor() {

    }
}
