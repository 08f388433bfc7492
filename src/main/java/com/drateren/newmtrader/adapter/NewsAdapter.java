/*
 * Binds each notification bean into an item_news row: title, detail text, and a relative time
 * string that DateUtils.getTimeRange builds from the insert time. The item's getIsShow flag picks
 * the text colors for all three views. Each bind sets every color, so a recycled row never keeps
 * the previous item's colors.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalverix.android.common.businessmodel.db.NotificationBean;
import com.dalverix.android.common.utils.DateUtils;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.drateren.newmtrader.R;

import java.util.List;

public class NewsAdapter extends CommonAdapter<NotificationBean> {

    public NewsAdapter(Context context, List<NotificationBean> datas) {
        super(context, R.layout.item_news,datas);
    }

    @Override
    protected void convert(ViewHolder holder, NotificationBean item, int position, List<Object> payloads) {
        TextView tv_title = holder.getView(com.dalverix.android.me.R.id.tv_title);
        TextView tv_content = holder.getView(R.id.tv_content);
        TextView tv_time = holder.getView(R.id.tv_time);
        tv_title.setText(item.getMsgTitle());
        holder.setText(R.id.tv_time, DateUtils.getTimeRange(mContext,item.getInsertTime()));
        holder.setText(R.id.tv_content, item.getMsgDetail());
        // When getIsShow is true, all three texts share new_text_title. Otherwise the title and
        // content use new_base_text_color and the time uses colorGray_999999.
        if (item.getIsShow()){
            tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.new_text_title));
            tv_content.setTextColor(ContextCompat.getColor(mContext, R.color.new_text_title));
            tv_time.setTextColor(ContextCompat.getColor(mContext, R.color.new_text_title));
        }else {
            tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.new_base_text_color));
            tv_content.setTextColor(ContextCompat.getColor(mContext, R.color.new_base_text_color));
            tv_time.setTextColor(ContextCompat.getColor(mContext, R.color.colorGray_999999));
        }
    }
}
