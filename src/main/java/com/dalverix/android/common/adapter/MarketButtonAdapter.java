/*
 * Shows each item's string form in the item_market_bottom title, then passes the TextView, that
 * text and the position to the onBind callback, which has to be set through setOnBind before the
 * first row binds.
 */
package com.dalverix.android.common.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;

import java.util.List;

public class MarketButtonAdapter<B> extends CommonAdapter<B>{

    public MarketButtonAdapter(Context context, List<B> datas) {
        super(context, R.layout.item_market_bottom, datas);
    }

    private onBind onBind;

    public void setOnBind(MarketButtonAdapter.onBind onBind) {
        this.onBind = onBind;
    }

    @Override
    protected void convert(ViewHolder holder, B b, int position, List<Object> payloads) {
        TextView tv_title = holder.getView(R.id.tv_title);
        // Concatenating with "" turns a null item into the text "null".
        tv_title.setText(b + "");
        onBind.viewBind(tv_title, b + "", position);
    }

    public interface onBind{
        void viewBind(TextView textView, String message, int position);
    }

}
