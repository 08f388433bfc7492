/*
 * Shows a two-box range editor for one screener criterion, fills it from a text summary, and
 * checks it on confirm before posting the result on the default EventBus. The constructor builds
 * the whole view at once. The title comes from the descriptive_list array at index position,
 * setHint and setText fill the boxes, and onClick routes the taps. Confirm runs checkNum, which
 * parses the boxes and applies the bounds for position 1, position 2 or any other value. It posts
 * an EventBusUtil.SetInfoInScreener only when every check passes, and the dialog closes only then;
 * cancel, back and outside taps close it without posting.
 */
package com.dalverix.android.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.RegexUtils;
import com.dalverix.android.common.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * The dialog is also the click listener for every clickable view inside it, so all taps arrive in
 * onClick.
 */
public class ScreenerInputPopupDialog extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * Criterion index that picks both the title and the bounds: 1 allows -10,000,000 to
     * 10,000,000, 2 allows -100 to 100, and any other value allows 0 to 10,000,000.
     */
    private int position;
    /**
     * Current summary of the criterion used to pre-fill the boxes; when it is null, setText leaves
     * both boxes untouched.
     */
    private String content;
    private EditText etLeft;
    private EditText etRight;
    /**
     * Containers of the two boxes; onClick toggles their selected state so that only one is
     * highlighted at a time.
     */
    private LinearLayout llLeft;
    private LinearLayout llRight;
    /**
     * Last values parsed by checkNum; they are written and read only there.
     */
    private Double leftNum;
    private Double rightNum;
    private TextView tvTitle;
    private TextView tvConfirm;
    private TextView tvCancel;

    /**
     * Builds the view immediately, so position must be a valid index of descriptive_list or
     * initView throws.
     */
    public ScreenerInputPopupDialog(Context context, int position, String content) {
        super(context);
        this.context = context;
        this.position = position;
        this.content = content; //默认值

        initView();
    }

    private void initView() {
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_screener_input, null);
        tvTitle = popupView.findViewById(R.id.tv_title);
        tvConfirm = popupView.findViewById(R.id.tv_confirm);
        tvCancel = popupView.findViewById(R.id.tv_cancel);
        etLeft = popupView.findViewById(R.id.et_left);
        etRight = popupView.findViewById(R.id.et_right);
        llLeft = popupView.findViewById(R.id.ll_left);
        llRight = popupView.findViewById(R.id.ll_right);

        String[] descriptive = context.getResources().getStringArray(R.array.descriptive_list);
        tvTitle.setText(descriptive[position]);
        setHint();
        setText();

        etLeft.setOnClickListener(this);
        etRight.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);


        setContentView(popupView);
        //设置弹窗以外可以点击，这样就可以取消了
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        // A transparent window background lets the inflated layout draw its own look instead of
        // the default dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * The hints show the limit of each box for the current position and match the bounds that
     * checkNum enforces.
     */
    private void setHint() {
        if (position == 1) {
            etLeft.setHint("-10000000");
            etRight.setHint("10000000");
        } else if (position == 2) {
            etLeft.setHint("-100");
            etRight.setHint("100");
        } else {
            etLeft.setHint("0");
            etRight.setHint("10000000");
        }
    }

    /**
     * Splits content across the two boxes. A stockpick_text7 marker fills only the right box with
     * the text after it, and a stockpick_text6 marker fills only the left box. A full-width tilde
     * fills both boxes, and anything else clears both. For positions below 3 the values carry a
     * percent sign, which is stripped.
     */
    private void setText() {
        if (content != null) {
            if (position < 3) {
                if (content.contains(context.getString(R.string.stockpick_text7))) {
                    String[] split = content.split(context.getString(R.string.stockpick_text7));
                    split = split[1].split("%");
                    etLeft.setText("");
                    etRight.setText(split[0]);
                } else if (content.contains("～")) {
                    // For "5%～10%", splitting on % gives "5" and "～10", with the trailing empty
                    // part dropped, so the left box gets 5. Splitting "～10" on the tilde then
                    // gives an empty first part and "10", so the right box gets 10.
                    String[] split = content.split("%");
                    etLeft.setText(split[0]);
                    split = split[1].split("～");
                    etRight.setText(split[1]);
                } else if (content.contains(context.getString(R.string.stockpick_text6))) {
                    String[] split = content.split(context.getString(R.string.stockpick_text6));
                    split = split[1].split("%");
                    etLeft.setText(split[0]);
                    etRight.setText("");
                } else {
                    etLeft.setText("");
                    etRight.setText("");
                }
            } else {
                if (content.contains(context.getString(R.string.stockpick_text7))) {
                    String[] split = content.split(context.getString(R.string.stockpick_text7));
                    etLeft.setText("");
                    etRight.setText(split[1]);
                } else if (content.contains("～")) {
                    // Values here carry no percent sign: "0～500" gives 0 on the left and 500 on
                    // the right.
                    String[] split = content.split("～");
                    etLeft.setText(split[0]);
                    etRight.setText(split[1]);
                } else if (content.contains(context.getString(R.string.stockpick_text6))) {
                    String[] split = content.split(context.getString(R.string.stockpick_text6));
                    etLeft.setText(split[1]);
                    etRight.setText("");
                } else {
                    etLeft.setText("");
                    etRight.setText("");
                }
            }
        }
    }

    /**
     * Returns true after posting when the input is accepted, and false after a toast otherwise.
     * The branch depends on which boxes are empty. A lone upper value is checked only against the
     * upper limit, and a lone lower value only against the lower limit. Accepted text goes through
     * RegexUtils.subZeroAndDot, and an empty side is posted as null.
     */
    private Boolean checkNum() {
        if (etLeft.getText().toString().isEmpty()) {
            if (etRight.getText().toString().isEmpty()) {
                // Both boxes empty clears the criterion, so both bounds are posted as null.
                EventBus.getDefault().post(new EventBusUtil.SetInfoInScreener(position, null, null));
                return true;
            }
            try {
                // Text that Double.parseDouble rejects, such as a lone minus sign, shows the
                // invalid-input toast.
                rightNum = Double.parseDouble(etRight.getText().toString());
            } catch (NumberFormatException e) {
                ToastUtil.showShort(R.string.early_warning_invalid);
                return false;
            }
            if (position == 1) {
                if (rightNum > 10000000) {
                    ToastUtil.showShort("设置内容超过上限或下限");
                    return false;
                }
                // More than three fractional digits, as counted by ArithDecimal, is rejected; this
                // check runs after the range check.
                if (ArithDecimal.getNumberDecimalDigits(rightNum) > 3) {
                    ToastUtil.showShort("最多只可以输入三位小数");
                    return false;
                }
                EventBus.getDefault().post(new EventBusUtil.SetInfoInScreener(position, null, RegexUtils.subZeroAndDot(etRight.getText().toString())));
            } else if (position == 2) {
                if (rightNum > 100) {
                    ToastUtil.showShort("设置内容超过上限或下限");
                    return false;
                }
                if (ArithDecimal.getNumberDecimalDigits(rightNum) > 3) {
                    ToastUtil.showShort("最多只可以输入三位小数");
                    return false;
                }
                EventBus.getDefault().post(new EventBusUtil.SetInfoInScreener(position, null, RegexUtils.subZeroAndDot(etRight.getText().toString())));
            } else {
                if (rightNum > 10000000) {
                    ToastUtil.showShort("设置内容超过上限或下限");
                    return false;
                }
                if (ArithDecimal.getNumberDecimalDigits(rightNum) > 3) {
                    ToastUtil.showShort("最多只可以输入三位小数");
                    return false;
                }
                EventBus.getDefault().post(new EventBusUtil.SetInfoInScreener(position, null, RegexUtils.subZeroAndDot(etRight.getText().toString())));
            }
        } else if (etRight.getText().toString().isEmpty()) {
            try {
                leftNum = Double.parseDouble(etLeft.getText().toString());
            } catch (NumberFormatException e) {
                ToastUtil.showShort(R.string.early_warning_invalid);
                return false;
            }
            if (position == 1) {
                if (leftNum < -10000000) {
                    ToastUtil.showShort("设置内容超过上限或下限");
                    return false;
                }
                if (ArithDecimal.getNumberDecimalDigits(leftNum) > 3) {
                    ToastUtil.showShort("最多只可以输入三位小数");
                    return false;
                }
                EventBus.getDefault().post(new EventBusUtil.SetInfoInScreener(position, RegexUtils.subZeroAndDot(etLeft.getText().toString()), null));
            } else if (position == 2) {
                if (leftNum < -100) {
                    ToastUtil.showShort("设置内容超过上限或下限");
                    return false;
                }
                if (ArithDecimal.getNumberDecimalDigits(leftNum) > 3) {
                    ToastUtil.showShort("最多只可以输入三位小数");
                    return false;
                }
                EventBus.getDefault().post(new EventBusUtil.SetInfoInScreener(position, RegexUtils.subZeroAndDot(etLeft.getText().toString()), null));
            } else {
                if (leftNum < 0) {
                    ToastUtil.showShort("设置内容超过上限或下限");
                    return false;
                }
                if (ArithDecimal.getNumberDecimalDigits(leftNum) > 3) {
                    ToastUtil.showShort("最多只可以输入三位小数");
                    return false;
                }
                EventBus.getDefault().post(new EventBusUtil.SetInfoInScreener(position, RegexUtils.subZeroAndDot(etLeft.getText().toString()), null));
            }
        } else {
            // Both boxes are filled, so a parse failure in either box rejects the pair.
            try {
                leftNum = Double.parseDouble(etLeft.getText().toString());
                rightNum = Double.parseDouble(etRight.getText().toString());
            } catch (NumberFormatException e) {
                ToastUtil.showShort(R.string.early_warning_invalid);
                return false;
            }
            if (position == 1) {
                if (leftNum < -10000000 || rightNum > 10000000) {
                    ToastUtil.showShort("设置内容超过上限或下限");
                    return false;
                }
                // The checks run in the order range, ordering, decimals, so only the first failure
                // is reported. For position 2, left 50 and right 20 pass the range check but fail
                // here. Equal values also fail, because the upper bound must be strictly greater.
                if (leftNum >= rightNum) {
                    ToastUtil.showShort("设置的范围上限应该大于下限");
                    return false;
                }
                if (ArithDecimal.getNumberDecimalDigits(leftNum) > 3 || ArithDecimal.getNumberDecimalDigits(rightNum) > 3) {
                    ToastUtil.showShort("最多只可以输入三位小数");
                    return false;
                }
            } else if (position == 2) {
                if (leftNum < -100 || rightNum > 100) {
                    ToastUtil.showShort("设置内容超过上限或下限");
                    return false;
                }
                if (leftNum >= rightNum) {
                    ToastUtil.showShort("设置的范围上限应该大于下限");
                    return false;
                }
                if (ArithDecimal.getNumberDecimalDigits(leftNum) > 3 || ArithDecimal.getNumberDecimalDigits(rightNum) > 3) {
                    ToastUtil.showShort("最多只可以输入三位小数");
                    return false;
                }
            } else {
                if (leftNum < 0 || rightNum > 10000000) {
                    ToastUtil.showShort("设置内容超过上限或下限");
                    return false;
                }
                if (leftNum >= rightNum) {
                    ToastUtil.showShort("设置的范围上限应该大于下限");
                    return false;
                }
                if (ArithDecimal.getNumberDecimalDigits(leftNum) > 3 || ArithDecimal.getNumberDecimalDigits(rightNum) > 3) {
                    ToastUtil.showShort("最多只可以输入三位小数");
                    return false;
                }
            }

            // Posted only after all three checks pass for the current position.
            EventBus.getDefault().post(new EventBusUtil.SetInfoInScreener(position, RegexUtils.subZeroAndDot(etLeft.getText().toString()), RegexUtils.subZeroAndDot(etRight.getText().toString())));
        }
        // Reached only by the paths that have already posted an event.
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.et_left) {
            setSelected(true);
        } else if (id == R.id.et_right) {
            setSelected(false);
        } else if (id == R.id.tv_confirm) {
            //获取左右输入框内容，比较一下两个数是否合理
            if (checkNum()) {
                dismiss();
            }
        } else if (id == R.id.tv_cancel) {
            dismiss();
        }
    }

    /**
     * true highlights the left container and clears the right one; false does the reverse.
     */
    private void setSelected(boolean boo) {
        if (boo) {
            llLeft.setSelected(true);
            llRight.setSelected(false);
        } else {
            llLeft.setSelected(false);
            llRight.setSelected(true);
        }
    }
}
