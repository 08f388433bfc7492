/*
 * Fills a RecyclerView with one row per securities-lending borrow period, each showing the period
 * length and its rate and volume figures. onCreateViewHolder inflates item_securities, and the
 * nested ViewHolder caches its eight text views once. onBindViewHolder then formats one
 * BorrowPeriodHQInfo into those views. The list can be swapped with notifyData, which refreshes
 * every row, or with setDatas, which leaves the refresh to the caller.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.businessmodel.beans.BorrowPeriodHQInfo;
import com.dalverix.android.common.utils.ArithDecimal;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.customview.ObservableScrollView;

import java.util.List;

/**
 * 融资融券借货明细界面界面的期限
 */
public class SecuritiesAdapter extends RecyclerView.Adapter<SecuritiesAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    protected Context mContext;
    /**
     * May be null, in which case getItemCount reports an empty list.
     */
    private List<BorrowPeriodHQInfo> mDatas;

    public SecuritiesAdapter(Context context, List<BorrowPeriodHQInfo> datas,
            ObservableScrollView scrollView) {

        this.mContext = context;
        this.mDatas = datas;
        mInflater = LayoutInflater.from(context);

    }


    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(
                mInflater.inflate(R.layout.item_securities, parent,
                        false));
    }

    /**
     * Looks up each text view once per created holder, so binding only has to set text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvDay;

        private TextView tvReferenceRate;

        private TextView tvLendRate;

        private TextView tvLendNum;

        private TextView tvMax;

        private TextView tvMin;

        private TextView tvDealNum;

        private TextView tvDaySumnum;

        public ViewHolder(View view) {
            super(view);

            tvDay = (TextView) view.findViewById(R.id.tv_day);

            tvReferenceRate = (TextView) view.findViewById(R.id.tv_reference_rate);

            tvLendRate = (TextView) view.findViewById(R.id.tv_lend_rate);

            tvLendNum = (TextView) view.findViewById(R.id.tv_lend_num);

            tvMax = (TextView) view.findViewById(R.id.tv_max);

            tvMin = (TextView) view.findViewById(R.id.tv_min);

            tvDealNum = (TextView) view.findViewById(R.id.tv_deal_num);

            tvDaySumnum = (TextView) view.findViewById(R.id.tv_day_sumnum);
        }
    }

    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Volumes (day total, borrowed and filled) go through ArithDecimal.isNull, the reference
        // rate through isNullValue, and the borrow, highest and lowest rates through isNullTwo. To
        // change a field's format, change its helper call.
        BorrowPeriodHQInfo info = mDatas.get(position);
        // A period of "0" shows the unlimited label; any other value is shown as the period
        // followed by the day suffix, for example "7" plus the day string. period must be
        // non-null, because equals is called on it.
        if (info.period.equals("0")) {
            holder.tvDay.setText(mContext.getString(
                    R.string.app_market_security_stock_stock_unlimited));
        } else {
            holder.tvDay.setText(info.period
                    + mContext.getString(R.string.app_market_security_stock_stock_day));
        }
        //总量
        holder.tvDaySumnum.setText(ArithDecimal.isNull(info.dayTotalVol));
        //参考利率
        holder.tvReferenceRate.setText(ArithDecimal.isNullValue(info.referenceRate));
        //借入利率
        holder.tvLendRate.setText(ArithDecimal.isNullTwo(info.loanRate));
        //借入量
        holder.tvLendNum.setText(ArithDecimal.isNull(info.loanVol));
        //最高利率
        holder.tvMax.setText(ArithDecimal.isNullTwo(info.highRate));
        //最低利率
        holder.tvMin.setText(ArithDecimal.isNullTwo(info.lowRate));
        //成交数量
        holder.tvDealNum.setText(ArithDecimal.isNull(info.filledNum));

    }

    /**
     * Replaces the list and redraws every row.
     */
    public void notifyData(List<BorrowPeriodHQInfo> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public List<BorrowPeriodHQInfo> getDatas() {
        return mDatas;
    }

    /**
     * Replaces the list without notifying and returns this for chaining. The caller must trigger a
     * refresh for the change to show.
     */
    public SecuritiesAdapter setDatas(List<BorrowPeriodHQInfo> mDatas) {
        this.mDatas = mDatas;
        return this;
    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

}
