/*
 * Lists message strings, colouring those that start with "Error" in colorHK and all others, empty
 * or null ones included, in colorGreen.
 */
package com.dalverix.android.common.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;

import java.util.List;

public class MarketMessageAdapter extends CommonAdapter<String> {

    private Context context;

    public MarketMessageAdapter(Context context, List<String> datas) {
        super(context, R.layout.test_item_market_message, datas);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, String s, int position, List<Object> payloads) {
        TextView view = holder.getView(R.id.test_item_market_text);
        // isNotEmpty is tested first, so startsWith is never reached for a null string.
        if (StringUtils.isNotEmpty(s) && s.startsWith("Error")) {
            view.setTextColor(context.getResources().getColor(R.color.colorHK));
        } else {
            view.setTextColor(context.getResources().getColor(R.color.colorGreen));
        }
        view.setText(s);
    }

    /**
     * Appends to the backing list without any notify call, so the caller has to notify the adapter
     * before the new row appears.
     */
    public void addData(String data) {
        getDatas().add(data);
    }
}
