/*
 * A CommonAdapter that binds each OptionalGroupBean to an item_text row by putting its group name
 * in the R.id.text TextView.
 */
package com.dalverix.android.common.view.popup;

import android.content.Context;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.businessmodel.db.OptionalGroupBean;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;

import java.util.List;

/**
 * The watchlist groups of GroupPopupWindow, one name a row.
 */
public class GroupAdapter extends CommonAdapter<OptionalGroupBean> {

    public GroupAdapter(Context context, List<OptionalGroupBean> datas) {
        super(context, R.layout.item_text, datas);
    }

    @Override
    protected void convert(ViewHolder holder, OptionalGroupBean bean, int position, List<Object> payloads) {
        // payloads are ignored, so a partial rebind still sets the full name.
        TextView textView = holder.getView(R.id.text);
        textView.setText(bean.getGroupName());
    }
}
