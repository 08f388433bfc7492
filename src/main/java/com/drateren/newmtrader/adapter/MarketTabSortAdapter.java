/*
 * Binds tab names and reports each touch-down on a tab to OnTabSortClickListener along with that
 * row's holder, which the listener can use to act on the touched item.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.drateren.newmtrader.R;

import java.util.List;

public class MarketTabSortAdapter extends CommonAdapter<String> {

    private OnTabSortClickListener onTabSortClickListener;

    public MarketTabSortAdapter(Context context, int layoutId, List datas) {
        super(context, layoutId, datas);
    }

    public void setOnTabSortClickListener(OnTabSortClickListener onTabSortClickListener) {
        this.onTabSortClickListener = onTabSortClickListener;
    }

    @Override
    protected void convert(ViewHolder holder, String string, int position, List payloads) {

        holder.setText(R.id.tv_tabname, string);
        // The background is set from the theme colour on every bind, so recycled rows pick up the
        // current theme.
        holder.setBackgroundColor(R.id.ll_tab, ThemeChangeUtil.getColor("base_bg_theme_color", true));

        holder.getView(R.id.ll_tab).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Only ACTION_DOWN is reported; moves and releases are ignored. Without a
                        // listener a touch does nothing here.
                        if (onTabSortClickListener != null) {
                            onTabSortClickListener.onItemTouched(holder);
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so other handlers on the tab still
                // receive it.
                return false;
            }
        });
    }

    public interface OnTabSortClickListener {
        void onItemTouched(RecyclerView.ViewHolder holder);
    }
}
