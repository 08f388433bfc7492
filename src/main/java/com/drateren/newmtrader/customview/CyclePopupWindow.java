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
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.fragment.contractdetail.ContractDetailFragment2;
import com.drateren.newmtrader.fragment.contractdetail.KlineFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * K-line period picker of the contract detail (bottom "K线" tab, and the landscape period switch).
 * Picking a period makes it the K-line period and the shown chart period
 * ({@code Global.gKlineCycle} and {@code Global.gTimeKlineCycle}), writes its label into the switch
 * text view, reloads the K-line of the fragment it was given and tells the select listener.
 */
public class CyclePopupWindow extends PopupWindow {

    /** The K-line periods offered, in display order. */
    public static final String[] KLINE_CYCLES = {
            MarketConst.MIN01, MarketConst.MIN03, MarketConst.MIN05, MarketConst.MIN10,
            MarketConst.MIN15, MarketConst.MIN30, MarketConst.MIN60, MarketConst.MIN120,
            MarketConst.MIN180, MarketConst.MIN240, MarketConst.DAY, MarketConst.WEEK, MarketConst.MONTH};

    private static final int COLUMNS = 4;

    public interface DismissListener {
        void onWindowDismiss();
    }

    /** Told after a period was picked. */
    public interface OnSelectOneListener {
        void onSelectOne();
    }

    private final Context context;
    private KlineFragment klineFragment;
    private ContractDetailFragment2 pankouFragment;
    private final TextView tvKlineSwitch;
    private DismissListener dismissListener;
    private OnSelectOneListener mOnSelectOneListener;
    private final List<TextView> items = new ArrayList<>();

    public CyclePopupWindow(Context context, KlineFragment klineFragment, ContractDetailFragment2 pankouFragment,
                            TextView tvKlineSwitch, DismissListener dismissListener) {
        super(context);
        this.context = context;
        this.klineFragment = klineFragment;
        this.pankouFragment = pankouFragment;
        this.tvKlineSwitch = tvKlineSwitch;
        this.dismissListener = dismissListener;
        setContentView(buildContent());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(ThemeChangeUtil.getColor("base_bg_color", true)));
        setOnDismissListener(() -> {
            if (context instanceof Activity) {
                CommonUtils.backgroundAlpha((Activity) context, 1f);
            }
            if (this.dismissListener != null) {
                this.dismissListener.onWindowDismiss();
            }
        });
    }

    /** The label of a K-line period, or 0 when the period is not one of {@link #KLINE_CYCLES}. */
    public static int labelOf(String cycle) {
        if (MarketConst.MIN01.equals(cycle)) return R.string.cycle_1_minute;
        if (MarketConst.MIN03.equals(cycle)) return R.string.cycle_3_minute;
        if (MarketConst.MIN05.equals(cycle)) return R.string.cycle_5_minute;
        if (MarketConst.MIN10.equals(cycle)) return R.string.cycle_10_minute;
        if (MarketConst.MIN15.equals(cycle)) return R.string.cycle_15_minute;
        if (MarketConst.MIN30.equals(cycle)) return R.string.cycle_30_minute;
        if (MarketConst.MIN60.equals(cycle)) return R.string.cycle_1_hour;
        if (MarketConst.MIN120.equals(cycle)) return R.string.cycle_2_hour;
        if (MarketConst.MIN180.equals(cycle)) return R.string.cycle_3_hour;
        if (MarketConst.MIN240.equals(cycle)) return R.string.cycle_4_hour;
        if (MarketConst.DAY.equals(cycle)) return R.string.cycle_1_day;
        if (MarketConst.WEEK.equals(cycle)) return R.string.cycle_1_week;
        if (MarketConst.MONTH.equals(cycle)) return R.string.cycle_1_month;
        return 0;
    }

    /**
     * Makes {@code cycle} the K-line period: it is stored as the K-line period and as the period
     * of the chart shown.
     */
    public static void applyKlineCycle(String cycle) {
        Global.gKlineCycle = cycle;
        Global.gTimeKlineCycle = cycle;
    }

    private View buildContent() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = DensityUtil.dip2px(context, 8);
        root.setPadding(pad, pad, pad, pad);
        LinearLayout row = null;
        for (int i = 0; i < KLINE_CYCLES.length; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtil.dip2px(context, 40)));
            }
            final String cycle = KLINE_CYCLES[i];
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setText(labelOf(cycle));
            tv.setTag(cycle);
            tv.setOnClickListener(v -> selectCycle(cycle));
            row.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            items.add(tv);
        }
        // Pads the last row so its cells keep the width of a full row.
        for (int i = KLINE_CYCLES.length % COLUMNS; i != 0 && i < COLUMNS; i++) {
            row.addView(new View(context), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        setTextColor();
        return root;
    }

    /** Colours the items by theme; the current K-line period is highlighted. */
    public void setTextColor() {
        int normal = ThemeChangeUtil.getColor("base_text_color", true);
        int selected = ThemeChangeUtil.getColor("base_theme_color2", true);
        for (TextView tv : items) {
            tv.setTextColor(tv.getTag().equals(Global.gKlineCycle) ? selected : normal);
        }
        if (getContentView() != null) {
            getContentView().setBackgroundColor(ThemeChangeUtil.getColor("base_bg_color", true));
        }
    }

    /** The period picked by the user (also what a tap on an item does). */
    public void selectCycle(String cycle) {
        applyKlineCycle(cycle);
        if (tvKlineSwitch != null && labelOf(cycle) != 0) {
            tvKlineSwitch.setText(labelOf(cycle));
        }
        if (klineFragment != null) {
            klineFragment.afterGetContractInfo();
        }
        if (pankouFragment != null) {
            pankouFragment.showTimeKLine(false);
        }
        if (mOnSelectOneListener != null) {
            mOnSelectOneListener.onSelectOne();
        }
        setTextColor();
        dismiss();
    }

    public void setFragment(KlineFragment klineFragment, ContractDetailFragment2 pankouFragment) {
        this.klineFragment = klineFragment;
        this.pankouFragment = pankouFragment;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setmOnSelectOneListener(OnSelectOneListener listener) {
        this.mOnSelectOneListener = listener;
    }
}
