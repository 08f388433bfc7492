/*
 * Helpers shared by margin input views: a clamp for the rate field, the period request parameter,
 * popup row text views, and the display text for a period in days.
 */
package com.dalverix.android.common.business.proxyview;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.view.popup.AccessPopupWindow;

public abstract class BaseMargin {

    /**
     * Rewrites the rate field in place. It keeps at most two decimals or eight integer digits,
     * turns a lone "." into "0.", and cuts a leading zero that is not followed by a point. For
     * example, "1.2345" becomes "1.23" and "123456789" becomes "12345678".
     */
    public void inputLogicOfRate(EditText rate, CharSequence s) {
        if (s.toString().contains(".")) {

            // Digits after the point = length - 1 - index of the point; for "1.2345", 6 - 1 - 1 =
            // 4 > 2, so the text is cut to index + 3 = 4 characters, "1.23".
            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                s = s.toString().subSequence(0,
                        s.toString().indexOf(".") + 3);
                rate.setText(s);
                rate.setSelection(rate.getText().length());
            }
        } else {
            if (s.length() > 8) {
                rate.setText(s.subSequence(0, 8));
                rate.setSelection(rate.getText().length());
            }
        }
        // substring(0) returns the whole trimmed text, so this matches only input that is exactly
        // ".".
        if (s.toString().trim().substring(0).equals(".")) {
            rate.setText("0."); //以小数点开头时补0
            // The cursor goes after "0.", which has length 2.
            rate.setSelection(2);
        }

        // For "05", the second character is not ".", so the field becomes "0"; "0.5" is left as it
        // is.
        if (s.toString().startsWith("0")
                && s.toString().trim().length() > 1) {
            if (!s.toString().substring(1, 2).equals(".")) {
                rate.setText(s.subSequence(0, 1));
                rate.setSelection(1);
                return;
            }
        }
    }

    /**
     * For a period "30" the result is "_30_D".
     */
    public String transformIntoPeriodParams(String period) {
        StringBuffer params = new StringBuffer()
                .append("_")
                .append(period)
                .append("_D");

        return params.toString();
    }

    /**
     * Builds one popup row whose width is the measured width of days, so days must already have
     * been measured or the width is 0. The row at index equal to position gets the highlight color
     * and the others grey. A click only calls callback, if one was given, and passes no position.
     */
    public TextView createSelectItem(View days,
                                        String param,
                                        int position,
                                        int index, AccessPopupWindow.ItemClickCallback callback) {


        TextView tvDay = new TextView(GlobalBaseApp.getInstance());
        tvDay.setLayoutParams(new LinearLayout.LayoutParams(days.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        // Padding is 10dp on the left and right and 5dp on the top and bottom.
        tvDay.setPadding(DensityUtil.dp2px(GlobalBaseApp.getInstance(), 10), DensityUtil.dp2px(GlobalBaseApp.getInstance(), 5), DensityUtil.dp2px(GlobalBaseApp.getInstance(), 10), DensityUtil.dp2px(GlobalBaseApp.getInstance(), 5));
        tvDay.setText(param);

        if (position == index) {
            tvDay.setTextColor(GlobalBaseApp.getInstance().getResources().getColor(R.color.new_text_optional));
        } else {
            tvDay.setTextColor(GlobalBaseApp.getInstance().getResources().getColor(R.color.colorGray_333333));
        }
        tvDay.setOnClickListener(v -> {
            if (callback != null) {
                callback.onPopItemClick();
            }
        });

        return tvDay;
    }

    /**
     * "0" maps to the no-limit text; any other value is followed by the unit text, so "30" gives
     * "30" plus the unit. A null days fails in the StringBuilder constructor with a
     * NullPointerException.
     */
    public String transform(String days) {
        String daySizeValue = "";
        if (TextUtils.equals(days, "0")) {
            daySizeValue = GlobalBaseApp.getInstance().getString(R.string.app_margin_period_no_limit);
        } else {
            daySizeValue = new StringBuilder(days).append(GlobalBaseApp.getInstance().getString(R.string.app_margin_period_unit)).toString();
        }

        return daySizeValue;
    }
}
