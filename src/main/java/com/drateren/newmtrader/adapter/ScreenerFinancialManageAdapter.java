/*
 * Shows price rows, each with a selection radio button, and supports deleting the selected rows.
 * Tapping a row flips both the button and the bean's select flag. checkAllSelect then tells
 * IClickToSelect whether every row is now selected. deleteSelected removes selected beans from the
 * list passed to the constructor and then notifies the adapter.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import com.dalverix.android.common.businessmodel.beans.FinancialPriceInfo;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.drateren.newmtrader.R;

import java.util.List;

public class ScreenerFinancialManageAdapter extends CommonAdapter<FinancialPriceInfo> {
    private List<FinancialPriceInfo> datas;
    private IClickToSelect iClickToSelect;


    public ScreenerFinancialManageAdapter(Context context, int layoutId, List<FinancialPriceInfo> datas) {
        super(context, layoutId, datas);
        this.datas = datas;
    }


    public void setiClickToSelect(IClickToSelect iClickToSelect) {
        this.iClickToSelect = iClickToSelect;
    }


    @Override
    protected void convert(ViewHolder holder, final FinancialPriceInfo financialPriceInfo, int position, List<Object> payloads) {

        holder.setText(R.id.tv_start, financialPriceInfo.getLeftPrice());
        holder.setText(R.id.tv_middle, financialPriceInfo.getMiddlePrice());
        holder.setText(R.id.tv_end, financialPriceInfo.getRightPrice());
        RadioButton rbSelect = holder.getView(R.id.rb_select);
        rbSelect.setChecked(financialPriceInfo.isSelect());
        // The button itself ignores taps, so the row click below is the only path that changes
        // selection.
        holder.getView(R.id.rb_select).setClickable(false);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton rbSelect = holder.getView(R.id.rb_select);
                // The toggle follows the button's checked state, which was set from isSelect at
                // bind time.
                if (rbSelect.isChecked()){
                    rbSelect.setChecked(false);
                    financialPriceInfo.setSelect(false);
                    checkAllSelect(false);
                }else {
                    rbSelect.setChecked(true);
                    financialPriceInfo.setSelect(true);
                    checkAllSelect(true);
                }
            }
        });


        setViewsColor(holder);

    }
    public void deleteSelected() {
        if (datas == null || datas.isEmpty()) return;
        // Walks backwards so that removing an index does not shift the entries still to be
        // checked. For example, with rows 1 and 2 selected, removing row 2 first leaves index 1 in
        // place.
        for (int i = datas.size() - 1; i >= 0; i--) {
            if (datas.get(i).isSelect()) {
                datas.remove(i);
            }
        }
        notifyDataSetChanged();

    }

    private void setViewsColor(ViewHolder holder){
    }

    /**
     * Deselecting always reports false. Selecting reports true only when every bean is selected:
     * three rows with two selected become all selected when the third is tapped. A null or empty
     * list returns without calling back.
     */
    private void checkAllSelect(boolean isSelect){
        if (datas == null || datas.isEmpty()) return;
        boolean isAllSelect = false;

        if (isSelect){
            for (int i = 0; i < datas.size(); i++) {
                if (!datas.get(i).isSelect()){
                    isAllSelect = false;
                    break;
                }else {
                    isAllSelect = true;
                }

            }
        }
        if (iClickToSelect!=null){
            iClickToSelect.afterClickSelect(isAllSelect);
        }
    }

    public interface IClickToSelect{
        void afterClickSelect(boolean isAllSelect);
    }
}
