/*
 * Binds trade-detail rows like TransactionDetailAdapter, but the caller chooses the layout. It
 * looks up the tv_detail_* views, leaves the price colour unchanged, and passes the volume through
 * ArithDecimal.changeUnitStock2.
 */
package com.dalverix.android.common.business;

import android.content.Context;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.DateUtils;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.drateren.beans.TransactionDetailInfo;

import java.util.List;

/**
 * @desc 成交明细适配器
 */
public class TransactionDetailAdapter2 extends CommonAdapter<TransactionDetailInfo> {
    /**
     * Any layoutId given here must contain tv_detail_price, tv_detail_time and tv_detail_num,
     * because convert looks those views up by ID.
     */
    public TransactionDetailAdapter2(Context context, int layoutId, List<TransactionDetailInfo> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final TransactionDetailInfo info, int position, List<Object> payloads) {
        TextView tv_price = holder.getView(R.id.tv_detail_price);
        TextView tv_time = holder.getView(R.id.tv_detail_time);
        TextView tv_number = holder.getView(R.id.tv_detail_num);

        if (info.getPrice() != null && !info.getPrice().equals("")) {
            tv_price.setText(info.getPrice());
        } else {
            tv_price.setText("");
        }

        if (info.getTradeDate() != null && !info.getTradeDate().equals("")) {
            tv_time.setText(DateUtils.getHm(info.getTradeDate()));
        } else {
            tv_time.setText("");
        }

        if (info.getTradeVol() != null && !info.getTradeVol().equals("")) {
            // The volume string is converted with the adapter's context before display, unlike the
            // raw volume in TransactionDetailAdapter.
            tv_number.setText(ArithDecimal.changeUnitStock2(info.getTradeVol(), mContext));
        } else {
            tv_number.setText("");
        }
    }
}
