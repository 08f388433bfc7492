/*
 * Hosts the service tab, building its view through TabServiceProxyview and TabServiceBindview in
 * init, then reacting to EventBus events and lifecycle calls. Tab change requests that arrive
 * before init are stored in index and applied once the proxy exists. onResume and onPause start
 * and pause the proxy's banner. The subscribers either close the refresh layout's indicators or
 * ask the proxy to reload the news count. Each handler checks the proxy for null because it can
 * run before init has built it.
 */
package com.dalverix.android.service.mvvm.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.businessmodel.db.NotificationBean;
import com.dalverix.android.common.event.CheckTradeLoginEvent;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.event.HomeTabChangeOptionEvent;
import com.dalverix.android.service.R;
import com.dalverix.android.service.mvvm.viewmodel.TabServiceBindview;
import com.dalverix.android.service.mvvm.viewmodel.TabServiceProxyview;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 服务
 */
public class TabServiceFragment extends BaseFragment {
    private TabServiceBindview tabServiceBindview;
    private TabServiceProxyview tabServiceProxyview;
    /**
     * Pending tab change request. The value (-1, -1) marks that nothing is pending.
     */
    HomeTabChangeOptionEvent index = new HomeTabChangeOptionEvent(-1, -1);

    public static TabServiceFragment newInstance() {
        return new TabServiceFragment();
    }

    @Override
    protected int layoutId() {
        return R.layout.tab_service_fragment;
    }

    @Override
    public void init(@NonNull View bindSource, @Nullable Bundle savedInstanceState) {
        super.init(bindSource, savedInstanceState);
        // The proxy must exist before the bind view is built on it and before setViewPagerCurrent,
        // which only applies a request when the proxy is non-null.
        tabServiceProxyview = new TabServiceProxyview(this);
        tabServiceBindview = new TabServiceBindview(tabServiceProxyview);
        tabServiceBindview.ensureUI(bindSource);
        // Applies any request that setViewPagerCurrent stored before the view was ready.
        setViewPagerCurrent(index);
    }

    public void refresh() {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != tabServiceProxyview) {
            tabServiceProxyview.bannerView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != tabServiceProxyview){
            tabServiceProxyview.bannerView.pause();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventOnMainThread(String event) {
        // SchoolFragment posts this string after each request. Both indicators are closed because
        // that request could have been either a refresh or a load-more.
        if (TextUtils.equals(event, "tab_service_finish_refresh")) {
            if (tabServiceProxyview != null){
                tabServiceProxyview.refreshLayout.finishLoadmore();
                tabServiceProxyview.refreshLayout.finishRefresh();
            }
        }

    }

    public void setViewPagerCurrent(HomeTabChangeOptionEvent event) {
        index = event;
        // Without a proxy, the event stays stored in index. With one, it is applied at once and
        // the store is reset, so a request is never applied twice.
        if (tabServiceProxyview != null){
            tabServiceProxyview.setViewPagerCurrent(event);
            index = new HomeTabChangeOptionEvent(-1, -1);
        }


    }

    //更新消息界面上的数字
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNotificationBean(NotificationBean notificationBean) {
        if (tabServiceProxyview != null){
            tabServiceProxyview.getNewsCount();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventOnMainThread2(EventBusUtil.TradeQuitLogin balerMap) {
        if (tabServiceProxyview != null){
            tabServiceProxyview.getNewsCount();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventOnMainThread(CheckTradeLoginEvent checkTradeLoginEvent) {
        // A count reload happens only when at least one of the three login kinds is active.
        if (checkTradeLoginEvent.isFuturesLogin() || checkTradeLoginEvent.isUnifiedLogin() || checkTradeLoginEvent.isStockLogin()) {
            if (tabServiceProxyview != null){
                tabServiceProxyview.getNewsCount();
            }

        }
    }


}
