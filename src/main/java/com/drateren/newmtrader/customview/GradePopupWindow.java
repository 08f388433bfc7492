package com.drateren.newmtrader.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.drateren.newmtrader.fragment.contractdetail.ContractDetailFragment2;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker of the order-book depth (档位): 1, 5 or 10 levels, as far as the contract's market
 * offers. With a {@link PlateRefreshListener} the pick goes to the listener only (the margin
 * plates keep their own depth); without one it becomes {@code Global.gBSGrade} and the legacy
 * detail fragment redraws its book.
 */
public class GradePopupWindow extends PopupWindow {

    public interface PlateRefreshListener {
        void onRefresh(int gradeValue);
    }

    private final Context context;
    private final ContractDetailFragment2 fragment;
    private ContractInfo contractInfo;
    private int stockType;
    private PlateRefreshListener refreshListener;
    private String selectedText;
    private final LinearLayout root;
    private final List<TextView> items = new ArrayList<>();

    public GradePopupWindow(Context context, ContractDetailFragment2 fragment, ContractInfo contractInfo, int stockType) {
        super(context);
        this.context = context;
        this.fragment = fragment;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        setContentView(root);
        setWidth(DensityUtil.dip2px(context, 80));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(ThemeChangeUtil.getColor("base_bg_color", true)));
        setOnDismissListener(() -> {
            if (context instanceof Activity) {
                CommonUtils.backgroundAlpha((Activity) context, 1f);
            }
        });
        setContractInfo(contractInfo, stockType);
    }

    /**
     * The deepest book a contract's market sends: one level for China futures options ("01"),
     * the NASD, SGXQ, XSSC and XSEC stocks and the INE, DCE and CZCE futures; ten levels for HKEX
     * stocks (but stockType 1); five for the rest.
     */
    public static int maxGrade(ContractInfo ci, int stockType) {
        if (ci == null || ci.getCommodityType() == null) {
            return Global.gBSGradeFive;
        }
        String exchangeNo = ci.getExchangeNo();
        String commodityType = ci.getCommodityType();
        if ("01".equals(commodityType)
                || ("10".equals(commodityType) && ("NASD".equals(exchangeNo) || "SGXQ".equals(exchangeNo)
                || "XSSC".equals(exchangeNo) || "XSEC".equals(exchangeNo)))
                || ("00".equals(commodityType) && ("NY-INE".equals(exchangeNo) || "DL-DCE".equals(exchangeNo)
                || "ZZ-CZCE".equals(exchangeNo)))) {
            return Global.gBSGradeOne;
        }
        if ("10".equals(commodityType) && "HKEX".equals(exchangeNo) && stockType != 1) {
            return Global.gBSGradeTen;
        }
        return Global.gBSGradeFive;
    }

    /** The depths offered for a contract: 1, then 5 and 10 as far as {@link #maxGrade} allows. */
    public static List<Integer> gradesFor(ContractInfo ci, int stockType) {
        int max = maxGrade(ci, stockType);
        List<Integer> grades = new ArrayList<>();
        grades.add(Global.gBSGradeOne);
        if (max >= Global.gBSGradeFive) grades.add(Global.gBSGradeFive);
        if (max >= Global.gBSGradeTen) grades.add(Global.gBSGradeTen);
        return grades;
    }

    public void setContractInfo(ContractInfo contractInfo, int stockType) {
        this.contractInfo = contractInfo;
        this.stockType = stockType;
        root.removeAllViews();
        items.clear();
        for (Integer grade : gradesFor(contractInfo, stockType)) {
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setText(String.valueOf(grade));
            tv.setOnClickListener(v -> selectGrade(grade));
            root.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(context, 36)));
            items.add(tv);
        }
        setGradeText();
    }

    /** Highlights the current depth, {@code Global.gBSGrade}. */
    public void setGradeText() {
        setGradeText(String.valueOf(Global.gBSGrade));
    }

    /** Highlights the depth whose text is given (the margin plates keep their own depth). */
    public void setGradeText(String gradeText) {
        selectedText = gradeText;
        int normal = ThemeChangeUtil.getColor("base_text_color", true);
        int selected = ThemeChangeUtil.getColor("base_theme_color2", true);
        for (TextView tv : items) {
            tv.setTextColor(tv.getText().toString().equals(selectedText) ? selected : normal);
        }
    }

    public void setRefreshListener(PlateRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void selectGrade(int grade) {
        if (refreshListener != null) {
            refreshListener.onRefresh(grade);
        } else {
            Global.gBSGrade = grade;
            if (fragment != null && contractInfo != null) {
                Object mc = Global.contractMarketMap.get(StringUtils.combineString(contractInfo.getExchangeNo(),
                        MarketUtils.getMainContractCode(contractInfo)));
                fragment.updatePankouUI(mc instanceof MarketContract ? (MarketContract) mc : null);
            }
        }
        setGradeText(String.valueOf(grade));
        dismiss();
    }
}
