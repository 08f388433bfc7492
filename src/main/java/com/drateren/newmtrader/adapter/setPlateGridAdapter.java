/*
 * Shows plate names in a grid and hands the tapped name back to the screen that opened it. convert
 * sets each cell's text and theme colour and binds a click handler. That handler puts the name in
 * the "plate" extra of a result Intent, sets RESULT_OK and finishes the activity. It does this
 * only when the Context is a SetPlateActivity.
 */
package com.drateren.newmtrader.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.dalverix.android.search.R;
import com.drateren.newmtrader.activity.SetPlateActivity;

import java.util.List;

public class setPlateGridAdapter extends CommonAdapter {

    private Context mContext;
    /**
     * The same list handed to the superclass is kept here. convert and the click handler read
     * names from it by position, so its items must be Strings.
     */
    private List<String> list;

    public setPlateGridAdapter(Context context, int layoutId, List datas) {
        super(context, layoutId, datas);
        this.list = datas;
        this.mContext = context;
    }

    @Override
    protected void convert(ViewHolder holder, Object o, int i, List payloads) {
        holder.setText(R.id.tv_name, list.get(i));
        holder.setTextColor(R.id.tv_name, ThemeChangeUtil.getColor("base_text_color", true));
        viewListener(holder, i);
    }

    private void viewListener(ViewHolder holder, int position) {
        holder.getView(R.id.tv_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the position captured at bind time against the current size. For example,
                // size 3 and position 3 fails 3 < 4 and returns.
                if (null == list || list.size() < position + 1) {
                    return;
                }
                Intent data = new Intent();
                data.putExtra("plate", list.get(position));
                if (mContext instanceof SetPlateActivity) {
                    ((Activity) mContext).setResult(Activity.RESULT_OK, data);
                    ((Activity) mContext).finish();
                }
            }
        });
    }
}
