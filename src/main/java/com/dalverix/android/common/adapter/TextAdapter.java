/*
 * Binds strings into item_text rows. Each TextView gets a default background and text color before
 * an optional BottomViewBind callback customizes it, and the height of the first row is recorded
 * for callers through getHeight.
 */
package com.dalverix.android.common.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.view.MarketListView;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;

import java.util.List;

public class TextAdapter extends CommonAdapter<String> {

    private Context context;
    private int height;
    private MarketListView.BottomViewBind bottomViewBind;

    public void setBottomViewBind(MarketListView.BottomViewBind bottomViewBind) {
        this.bottomViewBind = bottomViewBind;
    }

    public int getHeight() {
        return height;
    }

    public TextAdapter(Context context, List<String> datas) {
        super(context, R.layout.item_text, datas);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, String s, int position, List<Object> payloads) {
        TextView textView = (TextView) holder.getView(R.id.text);
        // Defaults are applied on every bind, first, so the callback can override them and a
        // recycled view does not keep the previous row's styling.
        textView.setBackground(context.getResources().getDrawable(R.drawable.bg_pankou_tab));
        textView.setTextColor(context.getResources().getColor(R.color.new_base_text_color));
        if (bottomViewBind != null) {
            bottomViewBind.onViewBind(textView, s, position);
        }
        // getHeight returns the height row 0's view had when it was last bound; a view that has
        // not been laid out yet reports 0, so the value can stay 0 until row 0 is bound again.
        if (position == 0) {
            height = holder.itemView.getHeight();
        }
    }

}
