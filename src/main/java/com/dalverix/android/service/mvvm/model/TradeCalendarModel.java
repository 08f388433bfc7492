/*
 * Fetches pages of trade calendar data and hands each result list to TradeCalendarFragment. Two
 * paths start a request: the calendar view's date-change callback resets to page 1 and re-reads
 * the range and date type, while refreshReq either resets to page 1 (pull down) or advances one
 * page (pull up). Both paths share the page counter, date range and refresh flag held in fields.
 * reqTradeCalendar snapshots those values per request, so its callback can roll back a failed
 * load-more page and close the refresh layout.
 */
package com.dalverix.android.service.mvvm.model;

import android.content.Context;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.requestbean.HttpReqResponse;
import com.dalverix.android.common.business.requestbean.TradeCalendarReqHttp;
import com.dalverix.android.common.businessmodel.http.BaseModel;
import com.dalverix.android.common.businessmodel.http.jsonbean.TradeCalendarBean;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.http.BaseUrl;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.service.mvvm.view.fragment.TradeCalendarFragment;
import com.dalverix.android.service.widget.view.TradeCalendarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class TradeCalendarModel extends BaseModel implements TradeCalendarView.IAfterSelectDateChange {

    private Context context;
    private SmartRefreshLayout smartRefreshLayout;

    private String startDate;
    private String endDate;
    /**
     * Sent as-is with every request; it stays 1 until setType changes it.
     */
    private int type = 1;
    private int current = 1; //当前数据页码
    /**
     * Page size sent with every request.
     */
    private int size = 100;
    private TradeCalendarView tradeCalendarView;
    private TradeCalendarFragment tradeCalendarFragment;
    /**
     * Date granularity read from the calendar view; it is also copied into
     * Global.gCalendarDateType, which TradeCalendarSectionAdapter reads to decide whether to hide
     * the share icon.
     */
    private int dateType;
    private boolean isRefresh = true;

    public TradeCalendarModel(Context context, TradeCalendarView tradeCalendarView,
                              TradeCalendarFragment tradeCalendarFragment) {
        this.context = context;
        this.tradeCalendarView = tradeCalendarView;
        this.tradeCalendarFragment = tradeCalendarFragment;
        initDate();
    }

    /**
     * The looked-up host is written into the static BaseUrl.HTTPHOST_TRADECALENDAR, so it is
     * shared by every reader of that field rather than held per model.
     */
    private void initDate() {
        BaseUrl.HTTPHOST_TRADECALENDAR = AccessDbManager.create(SysDictDao.class).getTradeCalendarIP("COMMON");
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onSelectDateChange() {
        afterSelectDateChange();
    }

    private void afterSelectDateChange() {
        // A new date range always starts from the first page; isRefresh keeps whatever value the
        // last refreshReq call set.
        current = 1;
        startDate = tradeCalendarView.getStartDate();
        endDate = tradeCalendarView.getEndDate();
        Global.gCalendarDateType = dateType = tradeCalendarView.getDateType();
        reqTradeCalendar();
    }

    /**
     * @param isRefresh         是否是下拉
     * @param smartRefreshLayout 下拉刷新控件
     */
    public void refreshReq(boolean isRefresh, SmartRefreshLayout smartRefreshLayout) {
        // Only the first non-null layout is kept, so later calls cannot replace it.
        if (null == this.smartRefreshLayout && null != smartRefreshLayout) {
            this.smartRefreshLayout = smartRefreshLayout;
        }
        // Captured when each request is sent and passed to the fragment with that request's list.
        this.isRefresh = isRefresh;
        if (isRefresh) {
            //下拉刷新
            current = 1;
        } else {
            //上拉加载分页
            current++;
        }
        reqTradeCalendar();
    }

    private void reqTradeCalendar() {
        LogUtils.i("http.....", "startDate:" + startDate + "    endDate:" + endDate);
        // These snapshots are taken at send time, so the callback judges its own request even if
        // current or isRefresh change before the response arrives.
        final boolean refresh = isRefresh;
        final int page = current;
        TradeCalendarReqHttp.reqTradeCalendar(type, startDate, endDate, dateType, current, size, new HttpReqResponse<TradeCalendarBean>() {
            @Override
            public void reqSuccess(TradeCalendarBean data) {
                if (data != null && data.getData().getData2() != null) {
                    tradeCalendarFragment.getDateList(refresh, data.getData().getData2());
                    // Only an active pull-down animation is closed here.
                    if (null != smartRefreshLayout && smartRefreshLayout.isRefreshing()) {
                        smartRefreshLayout.finishRefresh(true);
                    }
                } else {
                    // Undo the page advance of a failed load-more so the next pull up asks for the
                    // same page again. For example, a request for page 3 that fails drops current
                    // back to 2. This is skipped if a later request has already moved current.
                    if (!refresh && current == page) current = page - 1;
                    if (null != smartRefreshLayout && smartRefreshLayout.isRefreshing()) {
                        smartRefreshLayout.finishRefresh(false);
                    }
                }
            }

            @Override
            public void reqFail(String msg) {
                if (!refresh && current == page) current = page - 1;
                if (null != smartRefreshLayout && smartRefreshLayout.isRefreshing()) {
                    smartRefreshLayout.finishRefresh(false);
                }
            }
        });
    }
}
