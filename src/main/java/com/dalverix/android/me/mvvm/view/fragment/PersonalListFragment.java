/*
 * Shows the personal list screen and keeps it in step with notifications and trading logins. init
 * builds a PersonalListProxyView around this fragment, wraps it in a PersonalListBindView, and has
 * that bind the inflated view. EventBus subscribers on the main thread then ask the proxy to
 * refresh the news count and which rows can be clicked.
 */
package com.dalverix.android.me.mvvm.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.businessmodel.db.NotificationBean;
import com.dalverix.android.common.event.CheckTradeLoginEvent;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.me.R;
import com.dalverix.android.me.mvvm.viewmodel.PersonalListBindView;
import com.dalverix.android.me.mvvm.viewmodel.PersonalListProxyView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalListFragment extends BaseFragment {

    private PersonalListBindView personalListBindView;
    private PersonalListProxyView personalListProxyView;

    @Override
    protected int layoutId() {
        return R.layout.fragment_personal_list;
    }

    public static PersonalListFragment newInstance() {
        return new PersonalListFragment();
    }

    @Override
    public void init(View view, Bundle savedInstanceState) {
        super.init(view, savedInstanceState);

        // The proxy has to exist before the bind view, which receives it; the subscribers below
        // also call the proxy, so they depend on init having run.
        personalListProxyView = new PersonalListProxyView(this);
        personalListBindView = new PersonalListBindView(personalListProxyView);
        personalListBindView.ensureUI(view);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNotificationBean(NotificationBean bean) {
        personalListProxyView.getNewsCount();
    }

    /**
     * A trade logout always refreshes both the count and clickability, with no check on which
     * account logged out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventOnMainThread2(EventBusUtil.TradeQuitLogin event) {
        personalListProxyView.getNewsCount();
        personalListProxyView.setCanClick();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventOnMainThread(CheckTradeLoginEvent loginEvent) {
        // Refreshes only when the event reports a futures, unified or stock login; an event with
        // none of these set is ignored.
        if (loginEvent.isFuturesLogin() || loginEvent.isUnifiedLogin() || loginEvent.isStockLogin()) {
            personalListProxyView.getNewsCount();
            personalListProxyView.setCanClick();
        }
    }
}
