/*
 * Shows a full-width, scrollable column of text rows and turns a tap on one into a pick.
 * setStringArray builds the rows, and each row's listener hands its index and text to
 * onItemSelected. That method either calls the ScreenerActivity directly or posts the parsed
 * bounds on the default EventBus, then closes the window. The anchor and the ViewHolder are only
 * held so callers can read them back through the getters. Closing sets the activity's background
 * alpha back to 1f.
 */
package com.drateren.newmtrader.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.drateren.newmtrader.activity.ScreenerActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Drop-down list of the stock screener. Its {@code position} says what is picked:
 * <ul>
 * <li>11: the market (index of R.array.stock_choose) → {@link ScreenerActivity#marketSelect};</li>
 * <li>12: all stocks or my watchlist only → {@link ScreenerActivity#allSelect};</li>
 * <li>0–2: a percentage range of a descriptive cell (amplitude, change, order imbalance), sent as
 * {@link EventBusUtil.SetInfoInScreener} with the bounds read from the item text.</li>
 * </ul>
 */
public class ScreenerPopupWindow extends PopupWindow {

    public static final int POSITION_MARKET = 11;
    public static final int POSITION_ALL_OR_MINE = 12;

    /**
     * Matches one integer or decimal with an optional leading minus. The lookbehind stops a minus
     * right after a digit from counting as a sign, so "1-2" yields "1" and "2" rather than "1" and
     * "-2".
     */
    private static final Pattern NUMBER = Pattern.compile("(?<!\\d)-?\\d+(\\.\\d+)?");

    private final Context context;
    private final View anchor;
    private final ViewHolder holder;
    private final int position;
    private final LinearLayout list;

    public ScreenerPopupWindow(Context context, View anchor, ViewHolder holder, int position) {
        super(context);
        this.context = context;
        this.anchor = anchor;
        this.holder = holder;
        this.position = position;
        ScrollView scrollView = new ScrollView(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);
        setContentView(scrollView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(ThemeChangeUtil.getColor("base_bg_color", true)));
        setOnDismissListener(() -> {
            if (context instanceof Activity) {
                CommonUtils.backgroundAlpha((Activity) context, 1f);
            }
        });
    }

    public void setStringArray(String[] items) {
        // Old rows are dropped first, so a second call replaces the list instead of adding to it;
        // a null array leaves the list empty.
        list.removeAllViews();
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.length; i++) {
            // index is the row's place in the array, and parseRange reads index 0 as the no-limit
            // row.
            final int index = i;
            final String text = items[i];
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv.setText(text);
            tv.setOnClickListener(v -> onItemSelected(index, text));
            list.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(context, 40)));
        }
    }

    void onItemSelected(int index, String text) {
        // A market or watchlist pick goes straight to the activity only when the context is a
        // ScreenerActivity. Every other case, including these two positions under another context,
        // falls to the range branch and posts an event.
        if (position == POSITION_MARKET && context instanceof ScreenerActivity) {
            ((ScreenerActivity) context).marketSelect(index);
        } else if (position == POSITION_ALL_OR_MINE && context instanceof ScreenerActivity) {
            ((ScreenerActivity) context).allSelect(index);
        } else {
            String[] range = parseRange(index, text);
            EventBus.getDefault().post(new EventBusUtil.SetInfoInScreener(position, range[0], range[1]));
        }
        dismiss();
    }

    /**
     * The bounds of a range item, {min, max}, either null. The first item means no limit; "a~b"
     * (or "a-b") gives both; "<b", "≤b" or "b以下" only a maximum; ">a", "≥a" or "a以上" only a
     * minimum.
     */
    public static String[] parseRange(int index, String text) {
        String[] range = new String[2];
        if (index == 0 || text == null) {
            return range;
        }
        // Percent signs are stripped before matching. For example, "5%~10%" gives "5" and "10", so
        // {"5", "10"}; "<3%" gives only "3" and, since the text holds "<", {null, "3"}; "2%以上"
        // gives {"2", null}.
        Matcher m = NUMBER.matcher(text.replace("%", ""));
        String first = m.find() ? m.group() : null;
        String second = m.find() ? m.group() : null;
        // Text with no number at all yields {null, null}, the same as the first row.
        if (first == null) {
            return range;
        }
        if (second != null) {
            range[0] = first;
            range[1] = second;
        } else if (text.contains("<") || text.contains("≤") || text.contains("以下") || text.contains("below")) {
            range[1] = first;
        } else {
            range[0] = first;
        }
        return range;
    }

    public View getAnchor() {
        return anchor;
    }

    public ViewHolder getHolder() {
        return holder;
    }
}
