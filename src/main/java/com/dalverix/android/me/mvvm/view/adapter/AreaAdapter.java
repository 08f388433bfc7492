/*
 * Binds each AreaBean to an item_area row by writing its area text into tv_name; in night mode the
 * text is also coloured with new_colorWhite.
 */
package com.dalverix.android.me.mvvm.view.adapter;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.dalverix.android.common.businessmodel.beans.AreaBean;
import com.dalverix.android.common.utils.languageUtil.AppNightUtils;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.dalverix.android.me.R;

import java.util.List;

public class AreaAdapter extends CommonAdapter<AreaBean> {

    public AreaAdapter(Context context, List<AreaBean> datas) {
        super(context, R.layout.item_area, datas);
    }

    @Override
    protected void convert(ViewHolder holder, AreaBean res, int position, List<Object> payloads) {
        holder.setText(R.id.tv_name, res.getArea());
        // Only night mode sets a text colour here; in day mode the colour defined by the item_area
        // layout is left as it is.
        if (AppNightUtils.isNight()) {
            holder.setTextColor(R.id.tv_name, ContextCompat.getColor(mContext, R.color.new_colorWhite));
        }
    }
}
