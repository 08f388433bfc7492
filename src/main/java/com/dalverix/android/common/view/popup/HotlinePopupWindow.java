/*
 * The constructor splits the hotline setting into numbers with phoneNumbers and adds one padded
 * TextView row per number to the popup's ll_content container. A null or empty setting gives one
 * placeholder row that cannot be tapped. Each number row dismisses the popup and opens the dialler
 * prefilled with that number.
 */
package com.dalverix.android.common.view.popup;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * The customer-service hotlines (Global.gCustomServicePhone, from the server's dictionary; several
 * numbers separated by commas, semicolons or spaces) next to the hotline button; tapping a number
 * opens the dialler with it.
 */
public class HotlinePopupWindow extends BasePopupWindow {

    public HotlinePopupWindow(Context context) {
        super(context);
        // popup_hotline must hold a LinearLayout with this id, or the cast or the addView calls
        // below fail.
        LinearLayout container = (LinearLayout) findViewById(R.id.ll_content);
        List<String> numbers = phoneNumbers(Global.gCustomServicePhone);
        if (numbers.isEmpty()) {
            container.addView(row(context, context.getString(R.string.about_phone2) + "  --", null));
        }
        for (String number : numbers) {
            container.addView(row(context, number, number));
        }
    }

    /** Below the anchor, never moved above it. */
    public void setShowBellowAnchor() {
        setAutoLocatePopup(false);
        setPopupGravity(Gravity.NO_GRAVITY);
    }

    private TextView row(Context context, String text, String number) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setTextColor(context.getResources().getColor(R.color.new_base_text_color));
        int pad = DensityUtil.dip2px(context, 12);
        tv.setPadding(pad, pad, pad, pad);
        if (number != null) {
            tv.setOnClickListener(v -> {
                dismiss();
                try {
                    // ACTION_DIAL only fills in the dialler and the user still places the call, so
                    // no call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                    // This flag is needed when the context is not an Activity, because starting an
                    // activity from any other context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            });
        }
        return tv;
    }

    /** The numbers in the hotline setting, in order. */
    static List<String> phoneNumbers(String setting) {
        List<String> list = new ArrayList<>();
        if (setting == null) {
            return list;
        }
        // Splits on runs of ASCII or full-width commas and semicolons, the ideographic enumeration
        // comma, and whitespace: "111, 222；333" gives 111, 222 and 333. A leading separator yields
        // an empty first part, which the check below drops.
        for (String part : setting.split("[,;，；、\\s]+")) {
            if (!part.trim().isEmpty()) {
                list.add(part.trim());
            }
        }
        return list;
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_hotline);
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }
}
