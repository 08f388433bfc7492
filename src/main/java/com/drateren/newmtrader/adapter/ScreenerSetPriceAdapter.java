/*
 * Backs a list of screener price-condition rows, each showing a left moving average, a middle
 * operator and a right moving average, and lets the user change any of the three through an
 * options picker. Binding a row attaches three click listeners. Each listener builds a fresh
 * picker for that row and slot through initOptionsPicker, fills the matching option list and shows
 * the picker. The picker's select callback writes the chosen entry back into the row's
 * FinancialPriceInfo and into its text view. One picker field and the three option lists are
 * shared by all rows, so a selection indexes its list as that list was last filled.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.beans.FinancialPriceInfo;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.view.pickerview.builder.OptionsPickerBuilder;
import com.dalverix.android.common.view.pickerview.listener.CustomListener;
import com.dalverix.android.common.view.pickerview.listener.OnOptionsSelectListener;
import com.dalverix.android.common.view.pickerview.view.OptionsPickerView;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.drateren.newmtrader.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScreenerSetPriceAdapter extends CommonAdapter<FinancialPriceInfo> {

    /**
     * Holds the picker most recently built by initOptionsPicker. The finish, cancel and close
     * buttons in its layout read this field when clicked, so they act on whichever picker it holds
     * at that moment.
     */
    private OptionsPickerView optionsPickerView;

    /**
     * Options for the left slot, rebuilt on each left click. onOptionsSelect maps the chosen index
     * back into this list, so its contents must stay the same between show and select.
     */
    private List<String> leftList = new ArrayList<>();

    /**
     * Operator options for the middle slot, loaded once from the screener_ma_operate string array
     * and only read afterwards. Arrays.asList makes this a fixed-size list.
     */
    private List<String> middleList = new ArrayList<>();

    /**
     * Options for the right slot, rebuilt on each right click. It mirrors leftList but leaves out
     * the current left value.
     */
    private List<String> rightList = new ArrayList<>();

    private Context context;

    public ScreenerSetPriceAdapter(Context context, int layoutId, List<FinancialPriceInfo> datas) {
        super(context, layoutId, datas);
        this.context = context;
        middleList = Arrays.asList(context.getResources().getStringArray(R.array.screener_ma_operate));
    }

    @Override
    protected void convert(final ViewHolder holder, FinancialPriceInfo financialPriceInfo, final int position, List<Object> payloads) {
        setViewsColor(holder);
        holder.setText(R.id.tv_left_content, mDatas.get(position).getLeftPrice());
        holder.setText(R.id.tv_middle_content, mDatas.get(position).getMiddlePrice());
        holder.setText(R.id.tv_right_content, mDatas.get(position).getRightPrice());

        holder.getView(R.id.tv_left_content).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A new picker bound to slot 0 is built before the visibility check, and
                        // it replaces the shared field for every row.
                        initOptionsPicker(holder, position, 0);
                        if (optionsPickerView.isShowing()) {
                            optionsPickerView.dismiss();
                        } else {
                            leftList.clear();
                            // MA and EMA use the same seven periods; Global.isMA only chooses the
                            // prefix.
                            if (Global.isMA) {
                                leftList.add("MA5");
                                leftList.add("MA10");
                                leftList.add("MA20");
                                leftList.add("MA30");
                                leftList.add("MA60");
                                leftList.add("MA120");
                                leftList.add("MA250");
                            } else {
                                leftList.add("EMA5");
                                leftList.add("EMA10");
                                leftList.add("EMA20");
                                leftList.add("EMA30");
                                leftList.add("EMA60");
                                leftList.add("EMA120");
                                leftList.add("EMA250");
                            }
                            // Removes whatever the right slot already holds, so both sides cannot
                            // name the same average. For example, with isMA set and right equal to
                            // MA20, the list becomes MA5, MA10, MA30, MA60, MA120, MA250, and
                            // picking index 2 stores MA30. The i-- re-checks the slot that the
                            // removal shifted the next element into.
                            for (int i = 0; i < leftList.size(); i++) {
                                if (leftList.get(i).equals(mDatas.get(position).getRightPrice())) {
                                    leftList.remove(i);
                                    i--;
                                }
                            }
                            optionsPickerView.setPicker(leftList);
                            optionsPickerView.show();
                        }
                    }
                });

        holder.getView(R.id.ll_middle_content).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The middle slot has no exclusion rule; the same operator list is offered
                        // every time.
                        initOptionsPicker(holder, position, 1);
                        if (optionsPickerView.isShowing()) {
                            optionsPickerView.dismiss();
                        } else {
                            optionsPickerView.setPicker(middleList);
                            optionsPickerView.show();
                        }
                    }
                });

        holder.getView(R.id.tv_right_content).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initOptionsPicker(holder, position, 2);
                        if (optionsPickerView.isShowing()) {
                            optionsPickerView.dismiss();
                        } else {
                            rightList.clear();
                            if (Global.isMA) {
                                rightList.add("MA5");
                                rightList.add("MA10");
                                rightList.add("MA20");
                                rightList.add("MA30");
                                rightList.add("MA60");
                                rightList.add("MA120");
                                rightList.add("MA250");
                            } else {
                                rightList.add("EMA5");
                                rightList.add("EMA10");
                                rightList.add("EMA20");
                                rightList.add("EMA30");
                                rightList.add("EMA60");
                                rightList.add("EMA120");
                                rightList.add("EMA250");
                            }
                            // The same exclusion as the left slot, mirrored: the current left
                            // value is removed so left and right stay distinct.
                            for (int i = 0; i < rightList.size(); i++) {
                                if (rightList.get(i).equals(mDatas.get(position).getLeftPrice())) {
                                    rightList.remove(i);
                                    i--;
                                }
                            }
                            optionsPickerView.setPicker(rightList);
                            optionsPickerView.show();
                        }
                    }
                });
    }

    private void setViewsColor(final ViewHolder holder) {
    }

    /**
     * 条件筛选 自定义选项对话框
     */
    private void initOptionsPicker(final ViewHolder holder, final int position, final int type) {// 条件选择器初始化
        // type selects which slot is written: 0 is left, 1 is middle and 2 is right, and any other
        // value leaves the row unchanged. Only options1 is used, because each list has a single
        // level, and it indexes the list last filled for that slot.
        optionsPickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (type == 0) {
                    mDatas.get(position).setLeftPrice(leftList.get(options1));
                    // The text view is set directly from the updated item rather than by rebinding
                    // the row.
                    holder.setText(R.id.tv_left_content, mDatas.get(position).getLeftPrice());
                } else if (type == 1) {
                    mDatas.get(position).setMiddlePrice(middleList.get(options1));
                    holder.setText(R.id.tv_middle_content, mDatas.get(position).getMiddlePrice());
                } else if (type == 2) {
                    mDatas.get(position).setRightPrice(rightList.get(options1));
                    holder.setText(R.id.tv_right_content, mDatas.get(position).getRightPrice());
                }
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final RelativeLayout rlTop = v.findViewById(R.id.rl_top);
                        final TextView finishView = (TextView) v.findViewById(R.id.tv_finish);
                        final TextView cancelView = (TextView) v.findViewById(R.id.tv_cancle);
                        ImageView ivExit = v.findViewById(com.dalverix.android.me.R.id.iv_close);
                        // Finish dismisses the picker and then calls returnData to hand on the
                        // current selection. Cancel and the close icon only dismiss it, leaving
                        // the row as it was.
                        finishView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                optionsPickerView.dismiss();
                                optionsPickerView.returnData();
                            }
                        });

                        cancelView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                optionsPickerView.dismiss();
                            }
                        });
                        ivExit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                optionsPickerView.dismiss();
                            }
                        });
                    }
                })
                .setDividerColor(ThemeChangeUtil.getColor("base_line_color", true))
                .setTextColorCenter(ThemeChangeUtil.getColor("colorGray_333333", false))
                .setContentTextSize(20)
                .build();
    }

}
