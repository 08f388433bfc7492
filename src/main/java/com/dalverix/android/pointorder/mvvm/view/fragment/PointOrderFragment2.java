/*
 * Hosts the point-order screen and hands its work to a proxy view chosen by the type string stored
 * in the arguments: "stock" or "future", with anything else treated as unified ordering.
 * newInstance stores the type and contract in a Bundle, and init builds the proxy and its
 * PointOrderBindView from them. The lifecycle callbacks and main-thread event subscriptions then
 * forward to the proxy. Several callbacks also clear the shared Global order flags, so no earlier
 * click state carries over when the screen appears, is hidden or pauses.
 */
package com.dalverix.android.pointorder.mvvm.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.pointorder.R;
import com.dalverix.android.pointorder.mvvm.viewmodel.BasePointOrderProxyView;
import com.dalverix.android.pointorder.mvvm.viewmodel.PointOrderBindView;
import com.dalverix.android.pointorder.mvvm.viewmodel.PointOrderProxyView;
import com.dalverix.android.pointorder.mvvm.viewmodel.StockPointOrderProxyView;
import com.dalverix.android.pointorder.mvvm.viewmodel.UnifiedPointOrderProxyView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PointOrderFragment2 extends BaseFragment {

    /**
     * Stays null until init runs, so the guarded calls below do nothing before then.
     */
    private BasePointOrderProxyView proxyView;
    private PointOrderBindView bindView;

    /**
     * On a new fragment proxyView is still null, so setTraderDataFeed has no effect here and the
     * contract reaches the screen only through the Bundle.
     */
    public static PointOrderFragment2 newInstance(ContractInfo contractInfo, Context context, String fragid) {
        PointOrderFragment2 fragment = new PointOrderFragment2();
        fragment.setTraderDataFeed(contractInfo, context);
        Bundle bundle = new Bundle();
        bundle.putString("point_fragment_type", fragid);
        bundle.putSerializable("contractInfo", contractInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Forwards the contract only once a proxy exists.
     */
    public void setTraderDataFeed(ContractInfo contractInfo, Context context) {
        if (proxyView != null) proxyView.setContractInfo(contractInfo);
    }

    /**
     * 切换合约
     */
    public void setContractInfo(final ContractInfo contractInfo, boolean isSetDropdowmMenuLabel, Context context) {
        if (proxyView != null) {
            proxyView.setContractInfo(contractInfo);
        }
    }

    /**
     * Returns null before init has created the proxy.
     */
    public ContractInfo getContractInfo() {
        if (proxyView != null) {
            return proxyView.contractInfo;
        }
        return null;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_pointorder2;
    }

    @Override
    public void init(View view, Bundle savedInstanceState) {
        super.init(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String type = bundle.getString("point_fragment_type");
            // For example, "stock" selects StockPointOrderProxyView, "future" selects
            // PointOrderProxyView, and null or any other string selects
            // UnifiedPointOrderProxyView.
            if (TextUtils.equals("stock", type)) {
                proxyView = new StockPointOrderProxyView(this);
            } else if (TextUtils.equals("future", type)) {
                proxyView = new PointOrderProxyView(this);
            } else {
                // The global is written only when no proxy exists yet, so it is filled on the
                // first init and before the unified proxy is constructed.
                if (proxyView == null) {
                    // 统一下单的合约先放入全局，供新建的代理视图读取
                    Global.gContractInfoForOrder_unifie = (ContractInfo) bundle.getSerializable("contractInfo");
                }
                proxyView = new UnifiedPointOrderProxyView(this);
            }
            // The bind view wraps whichever proxy was chosen, and ensureUI then attaches it to the
            // inflated layout.
            bindView = new PointOrderBindView(proxyView);
        }
        bindView.ensureUI(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The click-on-position flag is cleared at start, resume, visibility change, pause and
        // UPDATE_ORDER_NUM.
        Global.gClickChiCang = "";
        if (proxyView != null) {
            proxyView.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (proxyView != null) {
            proxyView.resume();
        }
        LogUtils.e("PointOrderFragment2----------onResume");
        // Both flags are reset so a new visit starts without the previous order-entry mode.
        Global.gPankouOrDianjiaOrder = false;
        Global.gClickChiCang = "";
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.e("PointOrderFragment2----------onHiddenChanged hidden = " + hidden);
        Global.gPankouOrDianjiaOrder = false;
        Global.gClickChiCang = "";
        // Hiding the screen closes the search popup; showing it does nothing extra.
        if (hidden) {
            proxyView.resetSearchPop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.e("PointOrderFragment2----------onPause");
        Global.gPankouOrDianjiaOrder = false;
        Global.gClickChiCang = "";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedUpEvent(String msg) {
        // Only two string messages are handled: UPDATE_ORDER_NUM reloads contract-dependent data,
        // and HIDE_SEARCH_POP closes the popup.
        if ("UPDATE_ORDER_NUM".equals(msg)) {
            LogUtils.e("PointOrderFragment2----------UPDATE_ORDER_NUM");
            Global.gClickChiCang = "";
            if (proxyView != null) {
                proxyView.afterGetContractInfo();
            }
        }
        if ("HIDE_SEARCH_POP".equals(msg)) {
            if (proxyView!=null) {
                proxyView.resetSearchPop();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Teardown order follows the fragment: stopView on stop and destroyView when the view is
        // destroyed.
        if (proxyView!=null){
            proxyView.destroyView();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (proxyView!=null){
            proxyView.stopView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusMainThread(EventBusUtil.CheckOrderWindowsShow orderWindowsShow) {
        // Only events of type 0 are handled here; other types are ignored.
        if (orderWindowsShow.getType() == 0) {
            if (proxyView!=null) {
                proxyView.checkOrderWindowShow(orderWindowsShow.getisWindowsShow());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBusMainThread(EventBusUtil.OrderMsgUpdate event){
        // Only updates with click type 2 refresh the input view.
        if (event.getClickType()==2){
            if (proxyView!=null){
                proxyView.refreshEtView(event);
            }
        }
    }
}
