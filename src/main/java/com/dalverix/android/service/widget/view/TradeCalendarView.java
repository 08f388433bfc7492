/*
 * Calendar panel that pages through days, weeks or months in a ViewPager with 2 *
 * THIS_DATE_PAGER_ITEM + 1 = 2001 slots, where slot 1000 holds the period containing today. Pages
 * are built by addPagerItemView into the parallel lists viewList and adapterList. A mode switch,
 * expand toggle or date jump refills both lists with nulls and builds the target page and its two
 * neighbours. After that, onPageSelected builds the next missing neighbour in the swipe direction.
 * Page changes, day taps and the back-to-today button each update SELECTED_DATE and the header.
 * getStartDate and getEndDate turn SELECTED_DATE into a date range according to the current mode.
 */
package com.dalverix.android.service.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalverix.android.common.businessmodel.beans.TradeCalendarDateBean;
import com.dalverix.android.common.businessmodel.beans.enums.TradeCalendarModeEnum;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.CalendarUtils;
import com.dalverix.android.common.utils.DateUtils;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.service.R;
import com.dalverix.android.service.mvvm.view.adapter.TradeCalendarCommonAdapter;
import com.dalverix.android.service.mvvm.view.adapter.TradeCalendarViewPagerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 日历面板
 */
public class TradeCalendarView extends FrameLayout implements View.OnClickListener, TradeCalendarCommonAdapter.IDateClickListener {
    /**
     * Kept for inflating layouts, reading colours and strings, and converting dp to pixels
     * throughout the class.
     */
    private Context context;
    /**
     * 用于调试的tag
     */
    private final String TAG = "TradeCalendarView...";
    /**
     * Header and tab widgets, looked up once in initView; tvDay, tvWeek and tvMonth act as the
     * mode tabs, and llSpread toggles the expanded layout.
     */
    private TextView tvDate;
    private TextView tvToday;
    private TextView tvMonth;
    private TextView tvWeek;
    private TextView tvDay;
    private LinearLayout llTab;
    private ViewPager viewPager;
    private LinearLayout llSpread;
    private ImageView ivSpread;
    private TextView tvSpread;
    /**
     * 标注未改变前的本月的所在pager的位置
     */
    private final int THIS_DATE_PAGER_ITEM = 1000;
    /**
     * 选择的日期在第几个页面
     */
    private int SELECT_DATE_PAGER = THIS_DATE_PAGER_ITEM;
    /**
     * Created on first use in setShowDate and then reused for every header update.
     */
    private SimpleDateFormat sdf;
    /**
     * 选择的日期
     */
    private TradeCalendarDateBean SELECTED_DATE;
    /**
     * 日历显示模式，日周月
     */
    private TradeCalendarModeEnum calendarMode = TradeCalendarModeEnum.DAY;
    /**
     * Holds 2001 entries, one per pager slot; an entry stays null until addPagerItemView builds
     * that page, and the pager adapter is handed this same list.
     */
    private List<View> viewList;
    /**
     * Replaced on every rebuild, because each rebuild creates a fresh adapter over the refilled
     * viewList.
     */
    private TradeCalendarViewPagerAdapter viewPagerAdapter;
    /**
     * Parallel to viewList: index i holds the date adapter of page i, or null if that page is not
     * built yet; reads at SELECT_DATE_PAGER or THIS_DATE_PAGER_ITEM rely on that page having been
     * built.
     */
    private List<TradeCalendarCommonAdapter> adapterList;
    /**
     * 日历是否是伸展的；true伸展；false非伸展
     */
    private boolean CALENDAR_IS_SPREAD;
    /**
     * 控件高度（dp），默认一行
     */
    private int CALENDAR_VIEW_HEIGHT = 36;
    /**
     * 选择日期监听
     */
    private IAfterSelectDateChange iAfterSelectDateChange;
    /**
     * 是否是选择的日期，而不是后续两个页面
     */
    boolean isSelect = false;
    /**
     * true,去到今天模式  false，代表不是去到今天，默认false
     */
    private boolean isClickToToday;

    /**
     * 选择日期变化后的监听
     */
    public interface IAfterSelectDateChange {
        /**
         * 选择日期改变后
         */
        void onSelectDateChange();
    }

    /**
     * Only one listener is kept, and each call replaces the previous one.
     */
    public void setiAfterSelectDateChange(IAfterSelectDateChange iAfterSelectDateChange) {
        this.iAfterSelectDateChange = iAfterSelectDateChange;
    }

    /**
     * Constructor used when the view is inflated from XML. It builds the layout, then today's
     * DAY-mode pages, then registers the listeners, in that order, because the listeners read the
     * lists that initDate fills.
     */
    public TradeCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        initDate();
        viewListener();
    }

    /**
     * Only inflates the layout and sets the header; no pages are built and no listeners are
     * registered on this path.
     */
    public TradeCalendarView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_trade_calendar, this);
        tvDate = v.findViewById(R.id.tv_date);
        tvToday = v.findViewById(R.id.tv_today);
        tvMonth = v.findViewById(R.id.tv_month);
        tvWeek = v.findViewById(R.id.tv_week);
        tvDay = v.findViewById(R.id.tv_day);
        llTab = v.findViewById(R.id.ll_tab);
        viewPager = v.findViewById(R.id.viewpager);
        llSpread = v.findViewById(R.id.ll_spread);
        ivSpread = v.findViewById(R.id.iv_spread);
        // The day tab starts highlighted because calendarMode starts as DAY.
        tvDay.setTextColor(context.getResources().getColor(R.color.new_base_text_color));
        // The back-to-today button starts hidden, since the first selection lies in the current
        // period.
        tvToday.setVisibility(GONE);
        viewList = new ArrayList<>();
        adapterList = new ArrayList<>();
        // The header first shows the year and month of the current time.
        setShowDate(new Date());
    }

    /**
     * Builds the first pages around today in the default DAY mode.
     */
    private void initDate() {
        switchCalendarShowMode(calendarMode);
    }

    private void viewListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                /*按需加载相邻的页面，首尾页面除外*/
                LogUtils.i(TAG, "onPageSelected...position::" + position);
                // Slots 0 and 2000 have no neighbour on one side, so they skip lazy loading; for
                // every other slot, position + 1 and position - 1 stay inside the list.
                if (position != 0 && position != 2 * THIS_DATE_PAGER_ITEM) {
                    // A position above the last selected page means a forward swipe, so only the
                    // page after the new one can still be missing; otherwise the page before it is
                    // checked.
                    if (position > SELECT_DATE_PAGER) {
                        View nextView = viewList.get(position + 1);
                        if (null == nextView) {
                            LogUtils.i(TAG, "onPageSelected...nextView == null");
                            if (calendarMode == TradeCalendarModeEnum.MONTH) {
                                //月
                                Date nextMonth = CalendarUtils.getFirstMonthOfList(CALENDAR_IS_SPREAD);
                                // Month pages are offset by whole pages from the first page of
                                // today's list; for example, reaching position 1003 builds slot
                                // 1004 with an offset of 4 pages.
                                Date lastDateOfMonth = CalendarUtils.getOtherFirstMonth(nextMonth, position + 1 - THIS_DATE_PAGER_ITEM, CALENDAR_IS_SPREAD);
                                addPagerItemView(calendarMode, lastDateOfMonth, position + 1);
                            } else {
                                Date lastDate;
                                // The offsets are counted from today, so this relies on slot 1000
                                // holding the current month or week; for example, reaching 1003 in
                                // collapsed week mode builds slot 1004 from the week four after
                                // the current one.
                                if (CALENDAR_IS_SPREAD) {
                                    //获取相应月份第一天
                                    lastDate = CalendarUtils.getMonthFirstDay(new Date(), position + 1 - THIS_DATE_PAGER_ITEM);
                                } else {
                                    //获取下一周第1天
                                    lastDate = CalendarUtils.getFirstDayOfOtherWeek(position + 1 - THIS_DATE_PAGER_ITEM);
                                }
                                addPagerItemView(calendarMode, lastDate, position + 1);
                            }
                            // Notifies the pager so it picks up the newly filled entry of
                            // viewList.
                            viewPagerAdapter.notifyDataSetChanged();
                        }
                    } else {
                        //上一页是否有数据
                        View lastView = viewList.get(position - 1);
                        if (null == lastView) {
                            LogUtils.i(TAG, "onPageSelected...lastView == null");
                            if (calendarMode == TradeCalendarModeEnum.MONTH) {
                                //月
                                Date nextMonth = CalendarUtils.getFirstMonthOfList(CALENDAR_IS_SPREAD);
                                Date lastDateOfMonth = CalendarUtils.getOtherFirstMonth(nextMonth, position - 1 - THIS_DATE_PAGER_ITEM, CALENDAR_IS_SPREAD);
                                addPagerItemView(calendarMode, lastDateOfMonth, position - 1);
                            } else {
                                Date lastDate;
                                // For a backward swipe to 998, slot 997 is built from the month or
                                // week three before the current one.
                                if (CALENDAR_IS_SPREAD) {
                                    //获取相应月份第一天
                                    lastDate = CalendarUtils.getMonthFirstDay(new Date(), position - 1 - THIS_DATE_PAGER_ITEM);
                                } else {
                                    //获取上一周第一天
                                    lastDate = CalendarUtils.getFirstDayOfOtherWeek(position - 1 - THIS_DATE_PAGER_ITEM);
                                }
                                addPagerItemView(calendarMode, lastDate, position - 1);
                            }
                            viewPagerAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // Recorded before the selection logic, so setWeekBgShow and the height update
                // below act on the page now shown.
                SELECT_DATE_PAGER = position;
                TradeCalendarCommonAdapter adapter = adapterList.get(position);
                // The first day of the month this page would show if slot 1000 is the current
                // month; for example, position 1002 gives the first day of the month two after
                // today's.
                Date monthFirstDay = CalendarUtils.getMonthFirstDay(new Date(), position - THIS_DATE_PAGER_ITEM);
                Date adapterFirstDate = adapter.getDatas().get(0).getDate();
                //获取当前时间
                Date nowDate = new Date();
                //获取当前pager的第一天与当前时间或获取当前pager的第一天与当前所在月份第一天中间相隔多少天
                int daysBetween = 0;
                // daysBetween becomes the index of the cell to select in this page's list. In the
                // expanded day and week layout it is the day offset of the chosen date, of today
                // on slot 1000, or of the month's first day, measured from the page's first cell,
                // which may be a padding day. Collapsed pages use it only for a chosen date, month
                // pages always leave it at 0, and if the lookup throws, 0 is kept.
                try {
                    if (CALENDAR_IS_SPREAD && (calendarMode == TradeCalendarModeEnum.DAY || calendarMode == TradeCalendarModeEnum.WEEK)) {
                        if (isSelect) {
                            //获取用户选择的日期与当前pager之间的日期差
                            daysBetween = CalendarUtils.getDaysBetween(SELECTED_DATE.getDate(), adapterFirstDate);
                        } else {
                            if (position == THIS_DATE_PAGER_ITEM) {
                                daysBetween = CalendarUtils.getDaysBetween(nowDate, adapterFirstDate);
                            } else {
                                //获取当前pager的第一天与所在月份第一天之间的日期差
                                daysBetween = CalendarUtils.getDaysBetween(monthFirstDay, adapterFirstDate);
                            }
                        }
                    } else {
                        if (isSelect && (calendarMode == TradeCalendarModeEnum.DAY || calendarMode == TradeCalendarModeEnum.WEEK)) {
                            daysBetween = CalendarUtils.getDaysBetween(SELECTED_DATE.getDate(), adapterFirstDate);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (adapter != null) {
                    // A back-to-today tap that scrolled the pager ends here; the flag is cleared
                    // first so later swipes fall through to normal selection.
                    if (isClickToToday) {
                        //设置标志位为false
                        isClickToToday = false;
                        afterClickToToday(adapter);
                    } else {
                        /*如果用户本次操作不是选择日期*/
                        if (!isSelect && position == THIS_DATE_PAGER_ITEM){
                            afterClickToToday(adapter);
                        }else{
                            // Consumes the jump flag, so only the first page change after
                            // switchCalendarShowMode(Date) selects the chosen date.
                            isSelect = false;
                            adapter.setSelectedPosition(daysBetween);
                            adapter.setSelectedWeekInMonth(1);
                            adapter.notifyDataSetChanged();
                            // The selection follows the highlighted cell; for example, on a month
                            // page daysBetween is 0, so the page's first month becomes
                            // SELECTED_DATE.
                            SELECTED_DATE = adapter.getDatas().get(daysBetween);
                            setTvTodayShow(SELECTED_DATE.getDate());
                            setShowDate(SELECTED_DATE.getDate());
                            // With index 0 the week band is placed on the top row of the page.
                            setWeekBgShow(SELECT_DATE_PAGER, 0);
                        }
                    }
                }
                // Resizes the pager to the rows of the page now shown; for example, an expanded
                // month of 5 or 6 weeks gets 180 or 216 dp.
                setCalendarViewHeight(adapterList.get(SELECT_DATE_PAGER).getItemCount());
                LogUtils.e("SELECTED_DATE...333..." + String.valueOf(SELECTED_DATE));
                // The listener is told about every page change that reaches this point.
                if (iAfterSelectDateChange != null) {
                    iAfterSelectDateChange.onSelectDateChange();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tvToday.setOnClickListener(this);
        tvDay.setOnClickListener(this);
        tvWeek.setOnClickListener(this);
        tvMonth.setOnClickListener(this);
        llSpread.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_today) {
            /*回到今天*/
            isClickToToday = true;
            // Slot 1000 is null after a jump to another date, so all pages are rebuilt around
            // today; isClickToToday is left set for the next onPageSelected to consume.
            if (adapterList.get(THIS_DATE_PAGER_ITEM) == null) {
                switchCalendarShowMode(calendarMode);
            } else if (SELECT_DATE_PAGER != THIS_DATE_PAGER_ITEM) {
                // Scrolling hands the selection to onPageSelected, which sees isClickToToday.
                viewPager.setCurrentItem(THIS_DATE_PAGER_ITEM, true);
            }else{
                // Already on today's page, so no page change will consume the flag; it is cleared
                // and today is selected directly.
                isClickToToday = false;
                afterClickToToday(adapterList.get(THIS_DATE_PAGER_ITEM));
            }
        } else if (id == R.id.tv_day) {
            // Re-tapping the active tab does nothing, so the current selection is kept.
            if (calendarMode == TradeCalendarModeEnum.DAY) {
                return;
            }
            resetTabColor();
            tvDay.setTextColor(context.getResources().getColor(R.color.new_base_text_color));
            calendarMode = TradeCalendarModeEnum.DAY;
            llTab.setVisibility(VISIBLE);
            // Switching mode rebuilds all pages around today and resets the selection to the
            // current period.
            switchCalendarShowMode(calendarMode);
        } else if (id == R.id.tv_week) {
            if (calendarMode == TradeCalendarModeEnum.WEEK) {
                return;
            }
            resetTabColor();
            tvWeek.setTextColor(context.getResources().getColor(R.color.new_base_text_color));
            calendarMode = TradeCalendarModeEnum.WEEK;
            llTab.setVisibility(VISIBLE);
            switchCalendarShowMode(calendarMode);
        } else if (id == R.id.tv_month) {
            if (calendarMode == TradeCalendarModeEnum.MONTH) {
                return;
            }
            resetTabColor();
            tvMonth.setTextColor(context.getResources().getColor(R.color.new_base_text_color));
            calendarMode = TradeCalendarModeEnum.MONTH;
            // The tab row is hidden in month mode and shown again by the day and week tabs.
            llTab.setVisibility(GONE);
            switchCalendarShowMode(calendarMode);
        } else if (id == R.id.ll_spread) {
            // Toggling expansion swaps the arrow icon and rebuilds the same mode around today, so
            // a previously chosen date is dropped.
            CALENDAR_IS_SPREAD = !CALENDAR_IS_SPREAD;
            if (CALENDAR_IS_SPREAD) {
                ivSpread.setImageResource(R.mipmap.trade_calendar_up);
            } else {
                ivSpread.setImageResource(R.mipmap.trade_calendar_down);
            }
            switchCalendarShowMode(calendarMode);
        }
    }

    /**
     * 跳转到选择日期去到正确的模式
     *
     * @param date 选择的日期
     */
    public void switchCalendarShowMode(Date date) {
        // Rebuilds the pages so that the page containing date sits at SELECT_DATE_PAGER instead of
        // slot 1000, with one neighbour on each side; the computed distance must leave
        // SELECT_DATE_PAGER between 1 and 1999 so both neighbours fit in the lists.
        viewList.clear();
        adapterList.clear();
        SELECTED_DATE = new TradeCalendarDateBean(date);
        // Tells the next onPageSelected to select this date's cell instead of today or the page
        // start.
        isSelect = true;
        for (int i = 0; i < 2 * THIS_DATE_PAGER_ITEM + 1; i++) {
            viewList.add(null);
            adapterList.add(null);
        }
        if (calendarMode == TradeCalendarModeEnum.MONTH) {
            if (CALENDAR_IS_SPREAD) {
                //获取用户选择的日期与当前之间间隔的年数
                int yearDistance = CalendarUtils.yearsBetween(SELECTED_DATE.getDate(), new Date());
                SELECT_DATE_PAGER = THIS_DATE_PAGER_ITEM - yearDistance;
            } else {
                Date date1 = CalendarUtils.getFirstMonthOfList(CALENDAR_IS_SPREAD, SELECTED_DATE.getDate());
                Date date2 = CalendarUtils.getFirstMonthOfList(CALENDAR_IS_SPREAD, new Date());
                int monthDistance = CalendarUtils.monthsBetween(date2, date1);
                // Collapsed month pages hold 6 months, so the month distance between list starts
                // is divided by 6; for example, 12 months gives page 1002, and a quotient of 0
                // keeps slot 1000.
                int pagerIndex = monthDistance / 6;
                if (pagerIndex == 0) {
                    SELECT_DATE_PAGER = THIS_DATE_PAGER_ITEM;
                } else {
                    SELECT_DATE_PAGER = THIS_DATE_PAGER_ITEM + pagerIndex;
                }
            }
            // The page content starts at the first month of the list that contains the chosen
            // date, whatever its day.
            Date lastDateOfMonth = CalendarUtils.getFirstMonthOfList(CALENDAR_IS_SPREAD, SELECTED_DATE.getDate());
            addPagerItemView(calendarMode, lastDateOfMonth, SELECT_DATE_PAGER);
            //选择的月份的前一个月
            Date lastMonth = CalendarUtils.getOtherFirstMonth(lastDateOfMonth, -1, CALENDAR_IS_SPREAD);
            addPagerItemView(calendarMode, lastMonth, SELECT_DATE_PAGER - 1);
            //选择的月份的下一个月
            Date nextMonth = CalendarUtils.getOtherFirstMonth(lastDateOfMonth, +1, CALENDAR_IS_SPREAD);
            addPagerItemView(calendarMode, nextMonth, SELECT_DATE_PAGER + 1);
        } else {
            if (CALENDAR_IS_SPREAD) {
                //获取用户选择的日期与今天之间间隔的月份数
                int monthDistance = CalendarUtils.monthsBetween(SELECTED_DATE.getDate(), new Date());
                SELECT_DATE_PAGER = THIS_DATE_PAGER_ITEM - monthDistance;
                // Expanded day and week pages each cover a month, so the neighbours are the
                // previous and next months of the chosen date.
                Date lastDateOfMonth = CalendarUtils.getMonthFirstDay(SELECTED_DATE.getDate(), 0);
                addPagerItemView(calendarMode, lastDateOfMonth, SELECT_DATE_PAGER);
                //选择的月份的前一个月
                Date lastMonth = CalendarUtils.getMonthFirstDay(SELECTED_DATE.getDate(), -1);
                addPagerItemView(calendarMode, lastMonth, SELECT_DATE_PAGER - 1);
                //选择的月份的下一个月
                Date nextMonth = CalendarUtils.getMonthFirstDay(SELECTED_DATE.getDate(), +1);
                addPagerItemView(calendarMode, nextMonth, SELECT_DATE_PAGER + 1);
            } else {
                //获取用户选择的日期与今天之间间隔的周数
                int weekDistance = CalendarUtils.weeksBetween(SELECTED_DATE.getDate(), new Date());
                SELECT_DATE_PAGER = THIS_DATE_PAGER_ITEM - weekDistance;
                // Collapsed pages each cover a week, so the neighbours start one week before and
                // one week after the chosen date's week.
                Date lastDate = CalendarUtils.getFirstDayOfWeek(SELECTED_DATE.getDate());
                addPagerItemView(calendarMode, lastDate, SELECT_DATE_PAGER);
                //选择的日期的前一周第一天
                Date lastTime = CalendarUtils.getFirstDayOfOtherWeek(SELECTED_DATE.getDate(), -1);
                addPagerItemView(calendarMode, lastTime, SELECT_DATE_PAGER - 1);
                //选择的日期的后一周第一天
                Date nextTime = CalendarUtils.getFirstDayOfOtherWeek(SELECTED_DATE.getDate(), 1);
                addPagerItemView(calendarMode, nextTime, SELECT_DATE_PAGER + 1);
            }
        }
        viewPagerAdapter = new TradeCalendarViewPagerAdapter(viewList);
        viewPager.setAdapter(viewPagerAdapter);
        // Moves to the chosen page, then sizes the pager to that page's rows.
        viewPager.setCurrentItem(SELECT_DATE_PAGER);
        setCalendarViewHeight(adapterList.get(SELECT_DATE_PAGER).getItemCount());
    }

    /**
     * 切换显示
     *
     * @param mode 显示的模式
     */
    public void switchCalendarShowMode(TradeCalendarModeEnum mode) {
        // Rebuilds every page around today for the given mode, centred on slot 1000. SELECTED_DATE
        // is reset to the first month of the current list, the first day of this month, or today
        // for the collapsed week row.
        viewList.clear();
        adapterList.clear();
        //先装填null
        for (int i = 0; i < 2 * THIS_DATE_PAGER_ITEM + 1; i++) {
            viewList.add(null);
            adapterList.add(null);
        }
        if (mode == TradeCalendarModeEnum.MONTH) {
            Date firstDateTime = CalendarUtils.getFirstMonthOfList(CALENDAR_IS_SPREAD);
            //添加本月的item
            addPagerItemView(mode, firstDateTime, THIS_DATE_PAGER_ITEM);
            // In month mode the first month of the current list is the initial selection.
            SELECTED_DATE = new TradeCalendarDateBean(firstDateTime);
            //添加本月的前一个月
            Date lastDateOfMonth = CalendarUtils.getOtherFirstMonth(firstDateTime, -1, CALENDAR_IS_SPREAD);
            addPagerItemView(mode, lastDateOfMonth, THIS_DATE_PAGER_ITEM - 1);
            //添加本月的下一个月
            Date nextDateOfMonth = CalendarUtils.getOtherFirstMonth(firstDateTime, +1, CALENDAR_IS_SPREAD);
            addPagerItemView(mode, nextDateOfMonth, THIS_DATE_PAGER_ITEM + 1);
        } else {
            if (CALENDAR_IS_SPREAD) {
                //添加本月的item
                Date monthFirstDay = CalendarUtils.getMonthFirstDay(new Date(), 0);
                addPagerItemView(mode, monthFirstDay, THIS_DATE_PAGER_ITEM);
                SELECTED_DATE = new TradeCalendarDateBean(monthFirstDay);
                //添加本月的前一个月
                Date lastDateOfMonth = CalendarUtils.getMonthFirstDay(new Date(), -1);
                addPagerItemView(mode, lastDateOfMonth, THIS_DATE_PAGER_ITEM - 1);
                //添加本月的下一个月
                Date nextDateOfMonth = CalendarUtils.getMonthFirstDay(new Date(), +1);
                addPagerItemView(mode, nextDateOfMonth, THIS_DATE_PAGER_ITEM + 1);
            } else {
                //添加本周的前一周第一天
                Date lastDateOfWeek = CalendarUtils.getFirstDayOfOtherWeek(-1);
                addPagerItemView(mode, lastDateOfWeek, THIS_DATE_PAGER_ITEM - 1);
                //添加本周的item
                Date firstTime = CalendarUtils.getFirstDayOfWeek();
                // In the collapsed layout today itself is selected, while the page starts at the
                // first day of this week.
                SELECTED_DATE = new TradeCalendarDateBean(CalendarUtils.getCurrDate());
                addPagerItemView(mode, firstTime, THIS_DATE_PAGER_ITEM);
                //添加本周的后一周第一天
                Date nextDateOfWeek = CalendarUtils.getFirstDayOfOtherWeek(+1);
                addPagerItemView(mode, nextDateOfWeek, THIS_DATE_PAGER_ITEM + 1);
            }
        }
        viewPagerAdapter = new TradeCalendarViewPagerAdapter(viewList);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setCurrentItem(THIS_DATE_PAGER_ITEM);
        // The selected page index is reset to slot 1000 to match the pager position set just
        // above.
        SELECT_DATE_PAGER = THIS_DATE_PAGER_ITEM;
        setCalendarViewHeight(adapterList.get(THIS_DATE_PAGER_ITEM).getItemCount());
    }

    /**
     * 刷新显示的年月
     *
     * @param selectedDate 显示的日期
     */
    private void setShowDate(Date selectedDate) {
        // A null date leaves the header unchanged.
        if (null == selectedDate) {
            return;
        }
        if (null == sdf) {
            sdf = new SimpleDateFormat("yyyy-MM-dd");
        }
        String date = sdf.format(selectedDate);
        // The formatted date is split so only the year (index 0) and the month (index 1) reach the
        // header, each followed by a resource string; the day part is dropped.
        String[] ames = date.split("-");
        tvDate.setText(String.format("%s%s%s%s", ames[0], context.getString(R.string.tradecalendar_text11), ames[1], context.getString(R.string.tradecalendar_text2)));
    }

    @Override
    public void onDateClickListener(int postion) {
        // postion indexes the data of the page currently shown, including padding days in the
        // expanded layout.
        TradeCalendarCommonAdapter adapter = adapterList.get(SELECT_DATE_PAGER);
        if (adapter != null) {
            SELECTED_DATE = adapter.getDatas().get(postion);
            setTvTodayShow(SELECTED_DATE.getDate());
            setShowDate(SELECTED_DATE.getDate());
        }
        // Runs even when the adapter is null, placing the week band on the row of the tapped cell.
        setWeekBgShow(SELECT_DATE_PAGER, postion);
        if (iAfterSelectDateChange != null) {
            iAfterSelectDateChange.onSelectDateChange();
        }
    }

    /**
     * 添加pager item
     *
     * @param firstDate   该页的第一个日期
     * @param addPosition 添加到的pager位置
     */
    private void addPagerItemView(TradeCalendarModeEnum mode, Date firstDate, int addPosition) {
        List<TradeCalendarDateBean> mdatas = new ArrayList<>();
        if (mode == TradeCalendarModeEnum.MONTH) {
            // Month pages list the first month plus 5 more, or 11 more when expanded, each flagged
            // when it is today's month.
            mdatas.add(new TradeCalendarDateBean(firstDate, DateUtils.isTodayMonth(firstDate), true));
            int cou = 6;
            if (CALENDAR_IS_SPREAD) {
                cou = 12;
            }
            for (int i = 1; i < cou; i++) {
                Date date = CalendarUtils.getMonthOffset(firstDate, i);
                mdatas.add(new TradeCalendarDateBean(date, DateUtils.isTodayMonth(date), true));
            }
        } else {
            if (CALENDAR_IS_SPREAD) {
                // In-month days pass their today-check as the second flag and true as the third;
                // the month's first day also gets an extra true.
                mdatas.add(new TradeCalendarDateBean(firstDate, DateUtils.isTodayDate(firstDate), true, true));
                /*获取当前月份的总天数*/
                int daysOfMonth = CalendarUtils.getDayCountOfMonth(firstDate);
                //集合中添加 日data
                for (int i = 1; i < daysOfMonth; i++) {
                    Date date = CalendarUtils.getDateOffset(firstDate, i);
                    mdatas.add(new TradeCalendarDateBean(date, DateUtils.isTodayDate(date), true));
                }

                /*在开头补齐本月第一天所在周的前几天*/
                int position = firstDate.getDay();
                if (position != 0) {
                    for (int i = 1; i <= position; i++) {
                        Date date = CalendarUtils.getDateOffset(firstDate, -i);
                        // Padding days from neighbouring months get false for both flags.
                        mdatas.add(0, new TradeCalendarDateBean(date, false, false));
                    }
                }
                /*在末尾补齐本月最后一天所在周的后几天*/
                Date lastDate = mdatas.get(mdatas.size() - 1).getDate();
                int day = lastDate.getDay();
                if (day != 6) {
                    for (int i = 1; i <= 6 - day; i++) {
                        Date date = CalendarUtils.getDateOffset(lastDate, i);
                        mdatas.add(new TradeCalendarDateBean(date, false, false));
                    }
                }

            } else {
                // A collapsed page is seven consecutive days starting at firstDate.
                mdatas.add(new TradeCalendarDateBean(firstDate, DateUtils.isTodayDate(firstDate), true));
                for (int i = 1; i < 7; i++) {
                    Date date = CalendarUtils.getDateOffset(firstDate, i);
                    mdatas.add(new TradeCalendarDateBean(date, DateUtils.isTodayDate(date), true));
                }
            }
        }
        // Inflated without a parent; the pager adapter attaches it when the page is shown.
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_item_tradecalendar, null);
        RecyclerView recyclerView = itemView.findViewById(R.id.rv_weekdate);
        if (mode == TradeCalendarModeEnum.MONTH) {
            // 6 is passed for month pages and 7 for day and week pages, matching the 6 or 12
            // months and the 7-day rows built above.
            ActivityUtils.setRecyclerViewHorizontal3(context, recyclerView, 6);
        } else {
            ActivityUtils.setRecyclerViewHorizontal3(context, recyclerView, 7);
        }
        TradeCalendarCommonAdapter adapter = new TradeCalendarCommonAdapter(context, R.layout.layout_item_tradecalendar_day, mdatas);
        adapter.setiDateClickListener(this);
        adapter.setCalendarMode(mode);
        adapter.setCalendarSpread(CALENDAR_IS_SPREAD);
        recyclerView.setAdapter(adapter);
        // In week mode each new page shows its week band, which setWeekBgShow later moves to the
        // selected row.
        setWeekModeBgShow(THIS_DATE_PAGER_ITEM, itemView);
        // Storing at addPosition replaces any earlier page there; the pager sees it only after its
        // adapter is set or notified.
        viewList.set(addPosition, itemView);
        adapterList.set(addPosition, adapter);
    }


    /**
     * 设置tab栏字体背景等为原始颜色
     */
    private void resetTabColor() {
        // Resets all three tabs to inactive colours; the caller then colours the chosen tab.
        tvDay.setTextColor(context.getResources().getColor(R.color.colorGray_999999));
        tvDay.setBackgroundColor(context.getResources().getColor(R.color.color_F9F9F9_11163A));

        tvWeek.setTextColor(context.getResources().getColor(R.color.colorGray_999999));
        tvWeek.setBackgroundColor(context.getResources().getColor(R.color.color_F9F9F9_11163A));

        tvMonth.setTextColor(context.getResources().getColor(R.color.colorGray_999999));
        tvMonth.setBackgroundColor(context.getResources().getColor(R.color.color_F9F9F9_11163A));
    }

    /**
     * 设置日历显示的高度
     *
     * @param dateCount 显示的日期个数，伸展模式一周36dp
     */
    private void setCalendarViewHeight(int dateCount) {
        // Rows are 36 dp. Collapsed pages use one row, expanded month pages use two (12 months),
        // and expanded day and week pages use one row per 7 cells; for example, 42 cells give 6
        // weeks and 216 dp.
        int height = 36;
        if (CALENDAR_IS_SPREAD) {
            if (calendarMode == TradeCalendarModeEnum.MONTH) {
                height = 72;
            } else {
                int weekCount = dateCount / 7;
                LogUtils.i("setCalendarViewHeight...weekCount...", weekCount);
                height = 36 * weekCount;
            }
        }
        // Layout params change only when the height differs from the cached value, which starts at
        // one row.
        if (height != CALENDAR_VIEW_HEIGHT) {
            CALENDAR_VIEW_HEIGHT = height;
            ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
            layoutParams.height = DensityUtil.dp2px(context, CALENDAR_VIEW_HEIGHT);
            viewPager.setLayoutParams(layoutParams);
        }
    }


    /**
     * 设置周模式背景的显示
     *
     * @param pagerPosition 第几个pager
     * @param view          页面视图
     */
    private void setWeekModeBgShow(int pagerPosition, View view) {
        // The band is made visible only on pages built while in week mode.
        if (calendarMode == TradeCalendarModeEnum.WEEK) {
            ImageView imageView = view.findViewById(R.id.iv_bg_week);
            imageView.setVisibility(VISIBLE);

        }
    }

    /**
     * 设置显示周时背景的显示
     *
     * @param pagerPosition 第几个pager
     * @param posi          选中日期的位置
     */
    private void setWeekBgShow(int pagerPosition, int posi) {
        if (calendarMode == TradeCalendarModeEnum.WEEK) {
            // Only the expanded week layout moves the band, since collapsed pages have a single
            // row.
            if (CALENDAR_IS_SPREAD) {
                View view = viewList.get(pagerPosition);
                ImageView imageView = view.findViewById(R.id.iv_bg_week);
                int weekIndex;
                // Both branches reduce to posi / 7, the grid row of the cell; for example, posi 13
                // gives row 1 and posi 14 gives row 2.
                int n = posi + 1;
                if (n % 7 == 0) {
                    weekIndex = n / 7 - 1;
                } else {
                    weekIndex = n / 7;
                }
                int pw = ViewGroup.LayoutParams.MATCH_PARENT;
                int height = DensityUtil.dp2px(context, 36.0F);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(pw, height);
                // The band is one 36 dp row tall, and its top margin is weekIndex * 36 dp; for
                // example, row 2 is offset 72 dp.
                int margin = weekIndex * 36;
                layoutParams.setMargins(0, DensityUtil.dp2px(context, margin), 0, 0);
                imageView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 获取当前日期的类型
     *
     * @return 日期 1：月 2：周 3：日
     */
    public int getDateType() {
        // Maps the mode to 3, 2 or 1; 0 is returned only if calendarMode matches none of the
        // three.
        if (calendarMode == TradeCalendarModeEnum.DAY) {
            return 3;
        } else if (calendarMode == TradeCalendarModeEnum.WEEK) {
            return 2;
        } else if (calendarMode == TradeCalendarModeEnum.MONTH) {
            return 1;
        }
        return 0;
    }

    /**
     * 获取开始日期
     */
    public String getStartDate() {
        // Returns null until a selection exists. Otherwise the start is the selected date in day
        // mode, the first day of its week, or the first day of its month, formatted by
        // DateUtils.getStringDate.
        if (SELECTED_DATE == null) {
            return null;
        }
        String startDate;
        Date date = SELECTED_DATE.getDate();
        if (calendarMode == TradeCalendarModeEnum.DAY) {
            startDate = DateUtils.getStringDate(date);
        } else if (calendarMode == TradeCalendarModeEnum.WEEK) {
            startDate = DateUtils.getStringDate(CalendarUtils.getFirstDayOfWeek(date));
        } else if (calendarMode == TradeCalendarModeEnum.MONTH) {
            startDate = DateUtils.getStringDate(CalendarUtils.getMonthFirstDay(date, 0));
        } else {
            startDate = DateUtils.getStringDate(date);
        }
        return startDate;
    }

    /**
     * 获取结束日期
     */
    public String getEndDate() {
        // The end is the selected date itself in day mode, the last day of its week, or the last
        // day of its month, so day mode gives equal start and end.
        if (SELECTED_DATE == null) {
            return null;
        }
        String endDate;
        Date date = SELECTED_DATE.getDate();
        if (calendarMode == TradeCalendarModeEnum.DAY) {
            endDate = DateUtils.getStringDate(date);
        } else if (calendarMode == TradeCalendarModeEnum.WEEK) {
            endDate = DateUtils.getStringDate(CalendarUtils.getLastDayOfWeek(date));
        } else if (calendarMode == TradeCalendarModeEnum.MONTH) {
            endDate = DateUtils.getStringDate(CalendarUtils.getMonthLastDay(date));
        } else {
            endDate = DateUtils.getStringDate(date);
        }
        return endDate;
    }

    /**
     * tvToday显示
     */
    private void setTvTodayShow(Date date) {
        // Shown by default and hidden when the date lies in the current day, week or month for the
        // active mode.
        tvToday.setVisibility(VISIBLE);
        if (calendarMode == TradeCalendarModeEnum.MONTH) {
            if (DateUtils.isTodayMonth(date)) {
                tvToday.setVisibility(GONE);
            }
        } else if (calendarMode == TradeCalendarModeEnum.DAY) {
            if (DateUtils.isTodayDate(date)) {
                tvToday.setVisibility(GONE);
            }
        } else if (calendarMode == TradeCalendarModeEnum.WEEK) {
            // The week check compares the date with each of the 7 days starting at the first day
            // of the current week.
            Date firstDay = CalendarUtils.getFirstDayOfWeek();
            if (DateUtils.isDateEqual(firstDay, date)){
                tvToday.setVisibility(GONE);
            }else{
                for (int i = 1; i < 7; i++) {
                    Date cuDate = CalendarUtils.getDateOffset(firstDay,i);
                    if (DateUtils.isDateEqual(cuDate,date)){
                        tvToday.setVisibility(GONE);
                        return;
                    }
                }
            }
        }
    }


    /**
     * 点击今天或则滑动到当前pager逻辑判断
     * @param adapter 日期显示的adapter
     */
    private void afterClickToToday(TradeCalendarCommonAdapter adapter){
        // Selects today's cell on the given page and makes it the current selection.
        if (adapter != null) {
            // r stays 0 when today is not on the page, so the first cell is then used.
            int r = 0;
            List<TradeCalendarDateBean> dates = adapter.getDatas();
            if (calendarMode == TradeCalendarModeEnum.DAY || calendarMode == TradeCalendarModeEnum.WEEK) {
                for (int i = 0; i < dates.size(); i++) {
                    if (DateUtils.isTodayDate(dates.get(i).getDate())) {
                        r = i;
                        break;
                    }
                }
                //日模式下选中今天，否则选中今天所在的周
                if (calendarMode == TradeCalendarModeEnum.DAY) {
                    adapter.setSelectedPosition(r);
                } else {
                    // Week mode highlights the row that holds today instead of a single cell.
                    adapter.setSelectedWeekInMonth(adapter.getWeekOnMonth(r));
                }
            } else if (calendarMode == TradeCalendarModeEnum.MONTH) {
                for (int i = 0; i < dates.size(); i++) {
                    if (DateUtils.isTodayMonth(dates.get(i).getDate())) {
                        r = i;
                        break;
                    }
                }
                // Month mode selects today's month, found by scanning the page's months.
                adapter.setSelectedPosition(r);
            }
            adapter.notifyDataSetChanged();
            // SELECTED_DATE becomes the cell found above, which is today's date or a date in
            // today's month.
            SELECTED_DATE = dates.get(r);
            setTvTodayShow(SELECTED_DATE.getDate());
            setShowDate(SELECTED_DATE.getDate());
            // Moves the week band to the row of the selected cell.
            setWeekBgShow(SELECT_DATE_PAGER, r);
        }
    }
}
