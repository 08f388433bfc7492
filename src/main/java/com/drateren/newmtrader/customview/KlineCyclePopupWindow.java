/*
 * Builds a full-width grid of period cells, four to a row, from MORE_CYCLES; each cell is labelled
 * through CyclePopupWindow.labelOf and tagged with its period string. A tap runs selectCycle,
 * which writes the two globals, asks the fragment to redraw, recolours the cells and closes the
 * window. The highlight is read from Global.gMoreKlineCycle only when setTextColor runs, so a
 * change of that global made elsewhere shows only after the next recolour. On every dismiss, an
 * Activity context is passed to CommonUtils.backgroundAlpha with alpha 1f.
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
import android.widget.TextView;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.drateren.beans.MarketConst;
import com.drateren.newmtrader.fragment.contractdetail.ContractDetailFragment2;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more" K-line periods of the legacy detail page (minute and hour bars, and the month bar):
 * picking one makes it the "more" tab's period ({@code Global.gMoreKlineCycle}) and the period shown
 * ({@code Global.gTimeKlineCycle}), then the fragment redraws its chart.
 */
public class KlineCyclePopupWindow extends PopupWindow {

    /** The periods behind the "more" tab, in display order. */
    public static final String[] MORE_CYCLES = {
            MarketConst.MIN01, MarketConst.MIN03, MarketConst.MIN05, MarketConst.MIN10,
            MarketConst.MIN15, MarketConst.MIN30, MarketConst.MIN60, MarketConst.MIN120,
            MarketConst.MIN180, MarketConst.MIN240, MarketConst.MONTH};

    /**
     * buildContent creates every view from this context, so it must be assigned before
     * setContentView(buildContent()) runs in the constructor.
     */
    private final Context context;
    private final ContractDetailFragment2 fragment;
    /**
     * Every period cell, in MORE_CYCLES order; setTextColor walks this list to recolour.
     */
    private final List<TextView> items = new ArrayList<>();

    public KlineCyclePopupWindow(Context context, ContractDetailFragment2 fragment) {
        super(context);
        this.context = context;
        this.fragment = fragment;
        setContentView(buildContent());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(ThemeChangeUtil.getColor("base_bg_color", true)));
        // A context that is not an Activity skips the alpha call.
        setOnDismissListener(() -> {
            if (context instanceof Activity) {
                CommonUtils.backgroundAlpha((Activity) context, 1f);
            }
        });
    }

    private View buildContent() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < MORE_CYCLES.length; i++) {
            // A new row starts at every fourth index: with 11 periods, rows start at indexes 0, 4
            // and 8, so the third row holds three cells.
            if (i % 4 == 0) {
                row = new LinearLayout(context);
                root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtil.dip2px(context, 40)));
            }
            final String cycle = MORE_CYCLES[i];
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setText(CyclePopupWindow.labelOf(cycle));
            tv.setTag(cycle);
            tv.setOnClickListener(v -> selectCycle(cycle));
            // Width 0 with weight 1 splits each row equally among its children.
            row.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            items.add(tv);
        }
        // Fills the last row with empty weighted views: 11 % 4 = 3, so only i = 3 runs and one
        // filler keeps the three cells at a quarter width each; when the length is a multiple of
        // 4, the i != 0 test adds none.
        for (int i = MORE_CYCLES.length % 4; i != 0 && i < 4; i++) {
            row.addView(new View(context), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        // Runs after items is filled, so the period already current is highlighted on first show.
        setTextColor();
        return root;
    }

    /** Colours the items by theme; the current "more" period is highlighted. */
    public void setTextColor() {
        int normal = ThemeChangeUtil.getColor("base_text_color", true);
        int selected = ThemeChangeUtil.getColor("base_theme_color2", true);
        for (TextView tv : items) {
            // The tag is the period string set in buildContent; a null global matches no cell, so
            // nothing is highlighted.
            tv.setTextColor(tv.getTag().equals(Global.gMoreKlineCycle) ? selected : normal);
        }
    }

    public void selectCycle(String cycle) {
        // Both globals are written before the fragment is called, so any read of them during
        // showTimeKLine sees the new period.
        Global.gMoreKlineCycle = cycle;
        Global.gTimeKlineCycle = cycle;
        if (fragment != null) {
            fragment.showTimeKLine(false);
        }
        // Recolours before dismissing, so the next show of this same window highlights the new
        // pick.
        setTextColor();
        dismiss();
    }
}
