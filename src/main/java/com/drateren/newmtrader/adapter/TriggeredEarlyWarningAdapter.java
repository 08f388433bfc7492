/*
 * Binds one triggered price or order alert per row: the contract name, a reason line built from
 * the trigger type and its threshold value, and the trigger time. The reason text is a localized
 * prefix followed by the matching value from the same data item.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;

import com.dalverix.android.common.businessmodel.http.jsonbean.TuiSongGetWarnList;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.drateren.newmtrader.R;

import java.util.List;

/*
已触发预警 Adapter
 */
public class TriggeredEarlyWarningAdapter extends CommonAdapter<TuiSongGetWarnList.DataBean> {

    /**
     * Used only to read the localized prefixes for the reason text.
     */
    private Context context;

    public TriggeredEarlyWarningAdapter(Context context, int layoutId, List<TuiSongGetWarnList.DataBean> datas) {
        super(context, layoutId, datas);
        this.context = context;
    }

    /**
     * getTriggerType must not be null here, because a switch on a null String throws a
     * NullPointerException.
     */
    @Override
    protected void convert(ViewHolder holder, TuiSongGetWarnList.DataBean dataBean, int position, List<Object> payloads) {
        // 商品名称
        holder.setText(R.id.atv_infoname, dataBean.getContractName());
        // 触发原因
        switch (dataBean.getTriggerType()) {
            // Matched against these exact literals; for "price-hight" the reason shows alert1
            // followed by getHighPrice.
            case "price-hight":
                holder.setText(R.id.atv_triggerreason, context.getString(R.string.text_warning_alert1) + dataBean.getHighPrice());
                break;
            case "price-low":
                holder.setText(R.id.atv_triggerreason, context.getString(R.string.text_warning_alert2) + dataBean.getLowPrice());
                break;
            // The order-count trigger shows alert3 followed by getGuadanNum.
            case "ordernum":
                holder.setText(R.id.atv_triggerreason, context.getString(R.string.text_warning_alert3) + dataBean.getGuadanNum());
                break;
            // An unknown type sets no reason, so atv_triggerreason keeps whatever text the view
            // held before, possibly from another row.
            default:
                break;
        }
        // 触发时间
        holder.setText(R.id.atv_triggertime, dataBean.getTriggerTime());
    }


}
