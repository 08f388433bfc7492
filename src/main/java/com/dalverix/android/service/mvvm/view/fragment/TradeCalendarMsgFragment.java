/*
 * Shows one category of trading-calendar entries in a sectioned list and lets the user share a
 * screenshot of it. The category number given to newInstance travels through the fragment
 * arguments into fType in onCreate. fType then picks the row layout in onViewCreated and the
 * analytics event in share. Callers push data through updateMsg, which flattens day groups into
 * the one sectionList the adapter reads, so the adapter must exist before updateMsg runs.
 */
package com.dalverix.android.service.mvvm.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.businessmodel.http.jsonbean.TradeCalendarBean;
import com.dalverix.android.common.firebase_analytics.FirebaseAnalyticsInstance;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.DateUtils;
import com.dalverix.android.common.view.popup.ScreenShotPopup;
import com.dalverix.android.service.R;
import com.dalverix.android.service.mvvm.view.adapter.TradeCalendarSectionAdapter;
import com.dalverix.android.service.mvvm.view.adapter.TradeCalentarSection;

import java.util.ArrayList;
import java.util.List;

public class TradeCalendarMsgFragment extends BaseFragment{

    /**
     * Argument key under which newInstance stores the category number that onCreate reads back
     * into fType.
     */
    private static final String ARG_PARAM1 = "param1";

    private List<TradeCalentarSection> sectionList;

    private TradeCalendarSectionAdapter sectionAdapter;

    private ScreenShotPopup screenShotPopup;

    /**
     * Category number 1, 2 or 3 taken from the arguments; stays 0 when no arguments were set.
     */
    private int fType = 0;

    private RecyclerView rvMsg;

    private NestedScrollView nsvView;

    public NestedScrollView getNsvView() {
        return nsvView;
    }

    /**
     * Returns the same list object the adapter displays, not a copy.
     */
    public List<TradeCalentarSection> getSectionList() {
        return sectionList;
    }


    public static TradeCalendarMsgFragment newInstance(int param1) {
        TradeCalendarMsgFragment fragment = new TradeCalendarMsgFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_trade_calendar_msg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fType = getArguments().getInt(ARG_PARAM1);
        }
        // Created here, before onViewCreated hands it to the adapter, so the adapter and updateMsg
        // work on one shared list instance.
        sectionList = new ArrayList<>();
    }

    @Override
    public void init(View view, Bundle savedInstanceState) {
        super.init(view, savedInstanceState);
        bindView(view);
        // Leaves scrolling to the enclosing NestedScrollView instead of the RecyclerView itself.
        rvMsg.setNestedScrollingEnabled(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Types 1 to 3 share the header layout and differ only in the content row layout and the
        // type number passed to the adapter.
        switch (fType) {
            case 1:
                sectionAdapter = new TradeCalendarSectionAdapter(R.layout.item_adapter_tradecalendar_msg_content1, R.layout.item_adapter_tradecalendar_msg_head,
                        sectionList, 1, this);
                break;
            case 2:
                sectionAdapter = new TradeCalendarSectionAdapter(R.layout.item_adapter_tradecalendar_msg_content2, R.layout.item_adapter_tradecalendar_msg_head,
                        sectionList, 2, this);

                break;
            case 3:
                sectionAdapter = new TradeCalendarSectionAdapter(R.layout.item_adapter_tradecalendar_msg_content3, R.layout.item_adapter_tradecalendar_msg_head,
                        sectionList, 3, this);
                break;
        }

        ActivityUtils.setRecyclerViewVertical2(getActivity(), rvMsg);
        rvMsg.setAdapter(sectionAdapter);
        // Shown by the adapter while sectionList has no entries, for example before the first
        // updateMsg call.
        sectionAdapter.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_adapter_empty, null));
    }


    /**
     * Appends when isRefresh is false and replaces everything when it is true. Each day becomes
     * one entry, followed by one entry per child item. For two days with three and zero children,
     * the list grows by five entries: day, three children, day.
     */
    public void updateMsg(boolean isRefresh, List<TradeCalendarBean.DataBean.Data2Bean> list) {

        if (isRefresh) {
            sectionList.clear();
        }

        for (int i = 0; i < list.size(); i++) {
            TradeCalendarBean.DataBean.Data2Bean data2Bean = list.get(i);
            String title = data2Bean.getDate();
            if (DateUtils.isDateEqualToday(title)) {
                // 是今天
                title += getString(R.string.tradecalendar_text17);
            }

            TradeCalentarSection section = null;
            // Only the first day of this batch gets true as the last argument, so after several
            // appends the first day of each batch carries the flag.
            if (i == 0) {
                section = new TradeCalentarSection(true, data2Bean, true);
            } else {
                section = new TradeCalentarSection(true, data2Bean, false);
            }

            sectionList.add(section);

            List<TradeCalendarBean.DataBean.Data2Bean.Data3Bean> data3List = data2Bean.getData3();
            // A day without a child list adds only its own entry.
            if (data3List != null) {
                for (int j = 0; j < data3List.size(); j++) {
                    TradeCalentarSection section1 = new TradeCalentarSection(false, data3List.get(j), false);
                    sectionList.add(section1);
                }
            }
        }

        // Redraws the whole list, since entries may have been cleared and appended in one call.
        sectionAdapter.notifyDataSetChanged();
    }


    /**
     * 分享
     */
    public void share() {

        // Logs a per-category share event; any other fType logs nothing but still shows the popup.
        switch (fType) {
            case 1: {
                FirebaseAnalyticsInstance.logEvent("s_news_trading_calendar_Events");
                break;
            }

            case 2: {
                FirebaseAnalyticsInstance.logEvent("s_news_trading_calendar_IPOs");
                break;
            }

            case 3: {
                FirebaseAnalyticsInstance.logEvent("s_news_trading_calendar_Holidays");
                break;
            }

        }

        // Built on the first share and reused for later ones.
        if (screenShotPopup == null) {
            screenShotPopup = new ScreenShotPopup(getActivity());
            screenShotPopup.setDownVisibility(true);
        }

        // Passes the scroll view that wraps the list as both popup arguments.
        screenShotPopup.showPopup(nsvView, nsvView, true);
    }

    private void bindView(View view) {
        rvMsg = (RecyclerView) view.findViewById(R.id.rv_msg);
        nsvView = (NestedScrollView) view.findViewById(R.id.nsv_view);
    }

}
