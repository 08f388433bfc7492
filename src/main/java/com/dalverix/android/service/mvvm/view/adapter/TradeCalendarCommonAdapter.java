/*
 * Renders calendar cells for day, week or month mode and tracks which cell is selected. Binding in
 * convert also gathers state: the cell at selectedPosition (or, in week mode, the selected row) is
 * stored as selectedDate, and today's cell is stored as firstDate. Because of this, the getters
 * return whatever the last bind pass saw. A click records the position and its row, tells the
 * listener, then rebinds every cell so the highlight moves.
 */
package com.dalverix.android.service.mvvm.view.adapter;

import android.content.Context;
import android.view.View;

import com.dalverix.android.common.businessmodel.beans.TradeCalendarDateBean;
import com.dalverix.android.common.businessmodel.beans.enums.TradeCalendarModeEnum;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.dalverix.android.service.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TradeCalendarCommonAdapter extends CommonAdapter<TradeCalendarDateBean> {

    private IDateClickListener iDateClickListener;
    /**
     * Cell index highlighted outside week mode. It starts at today's day of week, because
     * Date.getDay returns 0 for Sunday through 6 for Saturday.
     */
    private int selectedPosition = 0;
    private TradeCalendarDateBean selectedDate;
    private TradeCalendarDateBean firstDate;
    private TradeCalendarModeEnum calendarMode = TradeCalendarModeEnum.DAY;
    private Context context;
    private boolean isCalendarSpread;
    private SimpleDateFormat sdf;
    /**
     * 1-based row of seven cells that is highlighted in spread week mode; it uses the same
     * numbering as getWeekOnMonth.
     */
    private int selectedWeekInMonth = 1;


    public interface IDateClickListener {
        void onDateClickListener(int position);
    }

    public TradeCalendarCommonAdapter(Context context, int layoutId, List<TradeCalendarDateBean> datas) {
        super(context, layoutId, datas);
        this.context = context;
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        selectedPosition = new Date().getDay();
    }

    public void setiDateClickListener(IDateClickListener iDateClickListener) {
        this.iDateClickListener = iDateClickListener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setCalendarMode(TradeCalendarModeEnum calendarMode) {
        this.calendarMode = calendarMode;
    }

    public void setCalendarSpread(boolean calendarSpread) {
        isCalendarSpread = calendarSpread;
    }

    public void setSelectedWeekInMonth(int selectedWeekInMonth) {
        this.selectedWeekInMonth = selectedWeekInMonth;
    }

    @Override
    protected void convert(ViewHolder holder, TradeCalendarDateBean item, int position, List<Object> payloads) {
        if (calendarMode == TradeCalendarModeEnum.MONTH) {
            // Date.getMonth is zero-based, hence the +1 before the month suffix string.
            holder.setText(R.id.tv_day, item.getDate().getMonth() + 1 + context.getString(R.string.tradecalendar_text2_2));
        } else {
            holder.setText(R.id.tv_day, String.valueOf(item.getDate().getDate()));
        }

        // This is set only when today's cell is bound, so getFirstDate stays null until then and
        // nothing here clears it afterwards.
        if (item.isTodayDate()) {
            firstDate = item;
        }
        if (calendarMode == TradeCalendarModeEnum.WEEK) {
            holder.getView(R.id.iv_day).setVisibility(View.GONE);
            if (isCalendarSpread) {
                // Every cell in the chosen row is painted white, and selectedDate ends up as
                // whichever cell of that row was bound last.
                if (getWeekOnMonth(position) == selectedWeekInMonth) {
                    selectedDate = item;
                    holder.setTextColor(R.id.tv_day, context.getResources().getColor(R.color.colorWhite));
                } else if (item.isTodayDate()) {
                    holder.setTextColor(R.id.tv_day, context.getResources().getColor(R.color.colorBlue2));
                } else {
                    if (!item.isThisScopeDate()) {
                        holder.setTextColor(R.id.tv_day, context.getResources().getColor(R.color.colorGray_999999));
                    } else {
                        holder.setTextColor(R.id.tv_day, context.getResources().getColor(R.color.new_base_text_color));
                    }
                }
            } else {
                // In the collapsed week view the first cell stands as the selected date, and every
                // cell shows white.
                if (position == 0) {
                    selectedDate = item;
                }
                holder.setTextColor(R.id.tv_day, context.getResources().getColor(R.color.colorWhite));
            }
        } else {
            // In day and month modes one cell gets the accent color and a visible marker; the
            // others fall back to the today, out-of-scope or normal colors.
            if (position == selectedPosition) {
                holder.setTextColor(R.id.tv_day, context.getResources().getColor(R.color.color_0091FF));
                holder.getView(R.id.iv_day).setVisibility(View.VISIBLE);
                selectedDate = item;
            } else {
                if (calendarMode == TradeCalendarModeEnum.MONTH) {
                    if (item.isTodayDate()) {
                        holder.setTextColor(R.id.tv_day, context.getResources().getColor(R.color.colorBlue2));
                    } else {
                        holder.setTextColor(R.id.tv_day, context.getResources().getColor(R.color.new_base_text_color));
                    }
                } else {
                    if (item.isTodayDate()) {
                        holder.setTextColor(R.id.tv_day, context.getResources().getColor(R.color.colorBlue2));
                    } else {
                        if (!item.isThisScopeDate()) {
                            holder.setTextColor(R.id.tv_day, context.getResources().getColor(R.color.colorGray_999999));
                        } else {
                            holder.setTextColor(R.id.tv_day, context.getResources().getColor(R.color.new_base_text_color));
                        }
                    }
                }
                holder.getView(R.id.iv_day).setVisibility(View.GONE);
            }
        }

        if (calendarMode == TradeCalendarModeEnum.WEEK) {
            holder.getConvertView().setClickable(false);
        } else {
            holder.getConvertView().setClickable(true);
        }
        holder.getConvertView().setOnClickListener(v -> {
            // The row is derived from the clicked position so that a later switch to spread week
            // mode highlights the same week. notifyDataSetChanged then rebinds every cell, so
            // selectedDate and the highlight follow the click.
            selectedPosition = position;
            if (iDateClickListener != null) {
                iDateClickListener.onDateClickListener(position);
            }
            selectedWeekInMonth = getWeekOnMonth(position);
            notifyDataSetChanged();
        });
    }

    public TradeCalendarDateBean getFirstDate() {
        return firstDate;
    }

    public TradeCalendarDateBean getSelectedDate() {
        return selectedDate;
    }

    /**
     * Maps a cell index to its 1-based row in a seven-column grid, the same as position / 7 + 1.
     * Positions 0 to 6 give row 1. Position 7 gives 8 / 7 = 1 with remainder 1, so row 2. Position
     * 13 gives 14 / 7 = 2 with remainder 0, so row 2.
     */
    public int getWeekOnMonth(int position) {
        int week = (position + 1) / 7;
        int day = (position + 1) % 7;
        if (day > 0) {
            return week + 1;
        }
        return week;
    }
}
