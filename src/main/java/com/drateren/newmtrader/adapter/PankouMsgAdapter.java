/*
 * Binds name/value pairs into rows, choosing between two layouts by the app language. For
 * Locale.US, the separate tv_name and atv_value texts are shown. For any other language they are
 * hidden, and a FitWidthOfTwoViewGroup shows both texts instead. In both layouts a null item or an
 * empty field shows "--", and a zero value color falls back to pankou_text_content.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;
import android.view.View;

import com.dalverix.android.common.businessmodel.beans.PankouMsgBean;
import com.dalverix.android.common.language.LanguagesManager;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.view.FitWidthOfTwoViewGroup;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.dalverix.android.search.R;

import java.util.List;
import java.util.Locale;

public class PankouMsgAdapter extends CommonAdapter<PankouMsgBean> {
    /**
     * Holds the constructor's context, which is used for the language lookup and for resource
     * colors.
     */
    private Context mContext;

    public PankouMsgAdapter(Context context, int layoutId, List<PankouMsgBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
    }

    @Override
    protected void convert(ViewHolder holder, PankouMsgBean item, int position, List<Object> payloads) {
        // The language is read on every bind, and each branch sets the visibility of all three
        // views. A recycled row last shown in the other layout is therefore switched over fully.
        if (LanguagesManager.equalsLanguage(LanguagesManager.getAppLanguage(mContext), Locale.US)) {
            holder.getView(R.id.tv_name).setVisibility(View.VISIBLE);
            holder.getView(com.drateren.newmtrader.R.id.atv_value).setVisibility(View.VISIBLE);
            holder.getView(com.drateren.newmtrader.R.id.viewFitWidthOfTwoViewGroup).setVisibility(View.GONE);
            holder.setTextColor(R.id.tv_name, mContext.getResources().getColor(com.drateren.newmtrader.R.color.pankou_text_title));
            holder.setText(R.id.tv_name, (item != null && StringUtils.isNotEmpty(item.getName())) ? item.getName() : "--");
            holder.setText(com.drateren.newmtrader.R.id.atv_value, (item != null && StringUtils.isNotEmpty(item.getValue())) ? item.getValue() : "--");
            // Zero means no color was given. For example, a value color of 0 with value "12.5"
            // shows 12.5 in pankou_text_content.
            if (item != null && item.getValueColor() != 0) {
                holder.setTextColor(com.drateren.newmtrader.R.id.atv_value, item.getValueColor());
            } else {
                holder.setTextColor(com.drateren.newmtrader.R.id.atv_value, mContext.getResources().getColor(com.drateren.newmtrader.R.color.pankou_text_content));
            }
        } else {
            holder.getView(R.id.tv_name).setVisibility(View.GONE);
            holder.getView(com.drateren.newmtrader.R.id.atv_value).setVisibility(View.GONE);
            holder.getView(com.drateren.newmtrader.R.id.viewFitWidthOfTwoViewGroup).setVisibility(View.VISIBLE);
            FitWidthOfTwoViewGroup viewFitWidthOfTwoViewGroup = holder.getView(com.drateren.newmtrader.R.id.viewFitWidthOfTwoViewGroup);
            viewFitWidthOfTwoViewGroup.setLeftAndRightText((item != null && StringUtils.isNotEmpty(item.getName())) ? item.getName() : "--"
                    , (item != null && StringUtils.isNotEmpty(item.getValue())) ? item.getValue() : "--");
            // This uses the same zero fallback as the US branch. It is computed first because the
            // group takes both colors in one call, with the name always in pankou_text_title.
            int valueColor;
            if (item != null && item.getValueColor() != 0) {
                valueColor = item.getValueColor();
            } else {
                valueColor = mContext.getResources().getColor(com.drateren.newmtrader.R.color.pankou_text_content);
            }
            viewFitWidthOfTwoViewGroup.setLeftAndRightTextColor(mContext.getResources().getColor(com.drateren.newmtrader.R.color.pankou_text_title), valueColor);
        }
    }
}
