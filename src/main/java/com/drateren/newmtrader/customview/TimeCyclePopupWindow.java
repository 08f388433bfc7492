/*
 * Builds a one-row popup of three equal cells (two period choices and a deal-list check box) and
 * keeps them in step with the globals. A period tap runs selectCycle, which writes the globals,
 * asks the fragment to redraw, tells the listener, recolours the cells and closes the window. A
 * box change runs setShowDealDetails, which passes the choice on and shows or hides the list in
 * the fragment. setTextColor reads the globals back, so calling it after they change elsewhere
 * refreshes both the highlight and the box. Closing restores the activity's background alpha to
 * 1f, then calls the optional dismiss listener.
 */
package com.drateren.newmtrader.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.drateren.beans.MarketConst;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.fragment.contractdetail.ContractDetailFragment2;

/**
 * The time-chart picker of the contract detail (second tap on the "分时" bottom tab): today's
 * time chart or the five-day one, and whether the tick-by-tick deal list (成交明细) shows beside
 * the chart. A period becomes {@code Global.gTimeCycle} and the shown period
 * {@code Global.gTimeKlineCycle}; the legacy fragment redraws, and the listener is told.
 */
public class TimeCyclePopupWindow extends PopupWindow {

    public interface DismissListener {
        void onWindowDismiss();
    }

    public interface OnSelectOneListener {
        /** A time period was picked. */
        void onSelectOne();

        /** The deal-list box was ticked or cleared. */
        void onJiaoyiMingxiChecked(boolean checked);
    }

    private final Context context;
    private final ContractDetailFragment2 fragment;
    private final OnSelectOneListener listener;
    /**
     * Set after construction and may stay null; the dismiss callback checks for that.
     */
    private DismissListener dismissListener;
    private TextView tvToday;
    private TextView tvFiveDay;
    private CheckBox cbDetails;

    public TimeCyclePopupWindow(Context context, ContractDetailFragment2 fragment, OnSelectOneListener listener) {
        super(context);
        this.context = context;
        this.fragment = fragment;
        this.listener = listener;
        buildContent();
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(ThemeChangeUtil.getColor("base_bg_color", true)));
        setOnDismissListener(() -> {
            if (context instanceof Activity) {
                CommonUtils.backgroundAlpha((Activity) context, 1f);
            }
            if (dismissListener != null) {
                dismissListener.onWindowDismiss();
            }
        });
    }

    private void buildContent() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        int h = DensityUtil.dip2px(context, 44);
        tvToday = item(R.string.fenshi_today);
        tvToday.setOnClickListener(v -> selectCycle(MarketConst.TIME));
        tvFiveDay = item(R.string.fenshi_fiveday);
        tvFiveDay.setOnClickListener(v -> selectCycle(MarketConst.DAYS_TIME));
        cbDetails = new CheckBox(context);
        cbDetails.setText(R.string.orderpage_deal_mingxi);
        // The box starts from the global, and its listener is attached only after this line, so
        // the initial value does not fire setShowDealDetails.
        cbDetails.setChecked(Global.gShowDealDetails);
        cbDetails.setOnCheckedChangeListener((b, checked) -> setShowDealDetails(checked));
        // Width 0 with weight 1 splits the row into three equal cells, each 44 dp high.
        root.addView(tvToday, new LinearLayout.LayoutParams(0, h, 1f));
        root.addView(tvFiveDay, new LinearLayout.LayoutParams(0, h, 1f));
        root.addView(cbDetails, new LinearLayout.LayoutParams(0, h, 1f));
        setContentView(root);
        // Runs once the views exist, so the current period is highlighted from the start.
        setTextColor();
    }

    private TextView item(int text) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setText(text);
        return tv;
    }

    /** Colours the items by theme; the current time period is highlighted. */
    public void setTextColor() {
        int normal = ThemeChangeUtil.getColor("base_text_color", true);
        int selected = ThemeChangeUtil.getColor("base_theme_color2", true);
        // A period cell takes the selected colour only when gTimeCycle equals its constant; any
        // other value leaves both cells plain.
        tvToday.setTextColor(MarketConst.TIME.equals(Global.gTimeCycle) ? selected : normal);
        tvFiveDay.setTextColor(MarketConst.DAYS_TIME.equals(Global.gTimeCycle) ? selected : normal);
        cbDetails.setTextColor(normal);
        if (cbDetails.isChecked() != Global.gShowDealDetails) {
            // Only mirrors the current setting, so the change listener is off meanwhile.
            cbDetails.setOnCheckedChangeListener(null);
            cbDetails.setChecked(Global.gShowDealDetails);
            // Puts back the same handler as in buildContent, so later user taps reach
            // setShowDealDetails again.
            cbDetails.setOnCheckedChangeListener((b, c) -> setShowDealDetails(c));
        }
    }

    /** TIME or DAYS_TIME picked. */
    public void selectCycle(String cycle) {
        Global.gTimeCycle = cycle;
        // Both globals get the same value, so the picked period is also the shown one.
        Global.gTimeKlineCycle = cycle;
        if (fragment != null) {
            fragment.showTimeKLine(false);
        }
        if (listener != null) {
            listener.onSelectOne();
        }
        // Recoloured before dismiss, so the new period is already highlighted the next time the
        // window opens.
        setTextColor();
        dismiss();
    }

    /** The deal-list box changed. */
    public void setShowDealDetails(boolean checked) {
        // When a listener is present, this method does not write the global and leaves it to the
        // listener; only without one is gShowDealDetails written here. The fragment is updated in
        // both cases.
        if (listener != null) {
            listener.onJiaoyiMingxiChecked(checked);
        } else {
            Global.gShowDealDetails = checked;
        }
        if (fragment != null) {
            if (checked) {
                fragment.showDealDetails();
            } else {
                fragment.hideDealDetails();
            }
        }
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
