/*
 * Hosts one of two child order screens in a shared frame container and shows the account's balance
 * and usable funds in a top bar. The hosting activity's bottom tab index picks normal ordering or
 * point ordering, and the contract comes from Global state. The fragment observes a TraderDataFeed
 * and its floating-profit object; a TraderTag of type 207 is turned into a Handler message, and
 * the handler redraws the balance texts. EventBus handlers toggle pull-to-refresh, record which
 * sub-page a refresh reloads, switch contracts, log out and show or hide the not-logged-in
 * overlay.
 */
package com.drateren.newmtrader.fragment.trade;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentTransaction;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.business.mychoose.ChooseUtils;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.event.TradePageRefreshEvent;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.languageUtil.ConstantLanguages;
import com.dalverix.android.pointorder.mvvm.view.fragment.PointOrderFragment2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.drateren.beans.AccountResponseInfo;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.module.contractdetail.ContractDetail3Activity;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 期货交易
 */
public class FutureTab2TradeFragment extends BaseFragment implements Observer {
    //-----------------------------业务参数区------------------------------
    private ContractInfo contractInfo;
    /**
     * Set only by ClickOrderQueryEvent and read by the refresh listener: 0 reloads holdings, 1 the
     * queue and order lists, 2 orders, 3 both filled lists, 4 accounts. Any other value reloads
     * nothing, yet the refresh still finishes as a success.
     */
    public int selectedPage;
    private View rootView;
    /**
     * Obtained once in initView from the factory and kept for the fragment's lifetime; later steps
     * null-check it before use.
     */
    private TraderDataFeed traderDataFeed;
    private FuturesTradOrderFragment tradOrderFragment;
    private PointOrderFragment2 pointOrderFragment;
    //-----------------------------View区------------------------------
    private AppCompatTextView tvQuanyi;
    private AppCompatTextView tvCanuse;
    private TextView tvQuanyiUnit;
    private TextView tvKeyongUnit;
    private SmartRefreshLayout smartrefreshlayout;
    // 未登录蒙层
    private FrameLayout flAlertTradeError;

    public static FutureTab2TradeFragment newInstance() {
        return new FutureTab2TradeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
//        初始化参数
        if (rootView == null) {
            // The root view is built once and cached, so tabs and listeners are not set up twice.
            // The order matters: bindView must fill smartrefreshlayout before initView and
            // viewListener touch it, and refreshTabIndex needs the feed and contract that initView
            // sets.
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            bindView(rootView);
            initView();
            viewListener();
            refreshTabIndex();
        } else {
            // A reused root view may still belong to the previous container, and Android refuses
            // to add a view that already has a parent, so it is detached first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }


    /**
     * 刷新tab显示
     */
    private void refreshTabIndex() {
        // Stays 0 when the host is not ContractDetail3Activity, which selects normal ordering.
        int index = 0;
        //选择tab
        if (getActivity() instanceof ContractDetail3Activity) {
            index = ((ContractDetail3Activity) getActivity()).getBottomTradeTabIndex();
        }

        // Only bottom tab 3 maps to child 1 (point ordering); for example, tab 2 gives 0 and shows
        // the normal order screen.
        boolean isShowCurrencyobj = (index == 3);

        setShowFragment(isShowCurrencyobj ? 1 : 0);
        updateZijinAtTopBar();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (traderDataFeed != null) {
            // onStart has already registered this observer; java.util.Observable ignores an
            // observer that is already in its list, so registering again here creates no
            // duplicate.
            traderDataFeed.addObserver(this);
            traderDataFeed.getFloatingProfit().addObserver(this);
        }

        // Reloaded on each resume so a contract chosen elsewhere in Global is used when the child
        // fragments are rebound below.
        contractInfo = Global.gContractInfoForOrder;
        refreshTabIndex();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (traderDataFeed != null) {
            traderDataFeed.deleteObserver(this);
            traderDataFeed.getFloatingProfit().deleteObserver(this);
        }

    }

    @Override
    protected int layoutId() {
        return R.layout.activity_futures_tradeorder;
    }


    private void initView() {

        if (traderDataFeed == null) {
            traderDataFeed = TraderDataFeedFactory.getInstances(getBaseActvity());
        }

        //获取合约的数据
        contractInfo = Global.gContractInfoForOrder;
        if (contractInfo == null) {

            // Fallback used when no order contract is set: the list entry at the global index is
            // taken only when the index is within the list size. It is written back as the order
            // contract only if it is a global future, although the field keeps it either way.
            if (Global.gContractInfoList.size() > Global.gContractInfoIndex) {
                contractInfo = Global.gContractInfoList.get(Global.gContractInfoIndex);
            }

            if (contractInfo != null && MarketUtils.isGlobalFuture(contractInfo)) {
                Global.gContractInfoForOrder = contractInfo;
            }
        }

        // baseHandler is a base-class field; update() posts to it so the balance redraw runs on
        // this handler's looper.
        baseHandler = new MyHandler(this);
        // Refresh stays off until setShowFragment enables it for the normal order screen.
        smartrefreshlayout.setEnableLoadmore(false);
        smartrefreshlayout.setEnableRefresh(false);
    }

    private void viewListener() {
        smartrefreshlayout.setOnRefreshListener(refreshLayout -> {
            if (traderDataFeed != null) {
                switch (selectedPage) {
                    case 0:
                        //持仓
                        traderDataFeed.refreshHoldTotalList();
                        break;
                    case 1:
                        //条件
                        traderDataFeed.refreshQueueList();
                        traderDataFeed.refreshOrderList();
                        break;
                    case 2:
                        //挂单
                        traderDataFeed.refreshOrderList();
                        break;
                    case 3:
                        //成交
                        traderDataFeed.refreshFilledList();
                        traderDataFeed.refreshFilledTotalList();
                        break;
                    case 4:
                        //账户
                        traderDataFeed.refreshAccountList();
                        break;
                }

                // Closes the refresh header after 2000 ms whether or not the reloaded data has
                // arrived yet.
                smartrefreshlayout.finishRefresh(2000, true);
            } else {
                smartrefreshlayout.finishRefresh(2000, false);
            }
        });
    }

    /**
     * 根据index设置相关的fragment显示
     *
     * @param index 0、普通下单；1、锚点下单
     */
    private void setShowFragment(int index) {
        // Each call hides every existing child first, then either adds the chosen child the first
        // time or shows it again and rebinds it to the current contract. The result is that
        // exactly the chosen child is visible once the transaction commits.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        hideFragment(transaction);

        // setActionbarShow only assigns the field, so this stores the same contract again.
        setActionbarShow(contractInfo);

        switch (index) {
            case 0://普通下单
                if (tradOrderFragment == null) {
                    tradOrderFragment = FuturesTradOrderFragment.newInstance(traderDataFeed, contractInfo, getActivity());
                    transaction.add(R.id.framelayout, tradOrderFragment);
                } else {
                    transaction.show(tradOrderFragment);
                    tradOrderFragment.setContractInfo(getBaseActvity(), contractInfo, true);
                    tradOrderFragment.setBottomMsgShow();
                }
                // Pull-to-refresh is enabled for the normal order screen and disabled for point
                // ordering.
                smartrefreshlayout.setEnableRefresh(true);
                break;
            case 1://锚点下单
                if (pointOrderFragment == null) {
                    pointOrderFragment = PointOrderFragment2.newInstance(contractInfo, getActivity(), "future");
                    transaction.add(R.id.framelayout, pointOrderFragment);
                } else {
                    transaction.show(pointOrderFragment);
                    pointOrderFragment.setContractInfo(contractInfo, true, getActivity());
                }
                smartrefreshlayout.setEnableRefresh(false);
                break;
        }
        // The transaction is allowed to commit even after the fragment state has been saved, at
        // the cost of losing it if the state is restored later.
        transaction.commitAllowingStateLoss();
    }

    private void hideFragment(FragmentTransaction transaction) {
        if (tradOrderFragment != null) {
            transaction.hide(tradOrderFragment);
        }
        if (pointOrderFragment != null) {
            transaction.hide(pointOrderFragment);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Mirrors onStart: both observers are removed so that a stopped fragment no longer gets
        // feed notifications.
        if (traderDataFeed != null && traderDataFeed.getFloatingProfit() != null) {
            traderDataFeed.getFloatingProfit().deleteObserver(this);
        }
        if (traderDataFeed != null) {
            traderDataFeed.deleteObserver(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (traderDataFeed != null) {
            traderDataFeed.addObserver(this);
        }
        if (traderDataFeed != null && traderDataFeed.getFloatingProfit() != null) {
            traderDataFeed.getFloatingProfit().addObserver(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 更新顶部状态栏
     */
    public void updateZijinAtTopBar() {
        // Returns without drawing when there is no feed, when the fragment is not attached
        // (getContext would not be usable), or when no floating-profit data exists yet.
        if (traderDataFeed == null) {
            return;
        }

        //必须已经add到ui中，否则可能报错
        if (!isAdded()) {
            return;
        }

        //接口返回数据
        if (traderDataFeed.getFloatingProfit() == null)
            return;

        if (tvQuanyiUnit != null) {
            ConstantLanguages.currencyType(getContext(), tvQuanyiUnit);
        }
        if (tvKeyongUnit != null) {
            ConstantLanguages.currencyType(getContext(), tvKeyongUnit);
        }

        // "--" is shown for both figures until account info is present.
        String quanyi = "--";
        String keyong = "--";
        AccountResponseInfo jibiInfo = traderDataFeed.getFloatingProfit().getJibiInfo();
        if (tvQuanyi != null) {
            if (jibiInfo != null) {
                // todayBalance is passed through ConstantLanguages.rateDiv and then formatted by
                // ArithDecimal.getProfitShow; usable funds below follow the same path.
                quanyi = ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(jibiInfo.todayBalance));
            }
            tvQuanyi.setText(quanyi);
        }

        if (tvCanuse != null) {
            if (jibiInfo != null) {
                keyong = ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(jibiInfo.todayCanUse));
            }
            tvCanuse.setText(keyong);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TradePageRefreshEvent event) {
        // Child screens decide through this event whether pull-to-refresh is currently allowed.
        smartrefreshlayout.setEnableRefresh(event.isCanRefresh);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread2(EventBusUtil.ClickOrderQueryEvent event) {
        selectedPage = event.getClickPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread3(EventBusUtil.ClickOrderPageEvent event) {
        // Type 0 redraws the balances, type 1 only stores the event's contract, and any other type
        // is ignored.
        if (event.getClickType() == 0) { //更新顶部栏
            updateZijinAtTopBar();
        } else if (event.getClickType() == 1) {
            setActionbarShow(event.getContractInfo());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread4(EventBusUtil.TradeQuitLogin event) {
        // Only trade type 0 is handled. The observers are removed before loginOut so that the feed
        // stops calling update on this fragment. ChooseUtils.noticeUpdate runs even when there is
        // no feed.
        if (event.getTradeType() == 0) {
            if (traderDataFeed != null) {
                traderDataFeed.deleteObserver(this);
                traderDataFeed.getFloatingProfit().deleteObserver(this);
                traderDataFeed.loginOut();
            }
            ChooseUtils.noticeUpdate();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread5(EventBusUtil.UpdateOrderPageShowInfo event) {
        // Contracts that are not global futures are ignored; a matching one replaces the current
        // contract and rebinds the visible child.
        if (MarketUtils.isGlobalFuture(event.getContractInfo())) {
            contractInfo = event.getContractInfo();
            refreshTabIndex();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Observable notifications can arrive on any thread, so a TraderTag of type 207 only sends
        // message 1 to the handler; all other arguments and types are dropped.
        if (arg instanceof TraderTag) {
            TraderTag traderTag = (TraderTag) arg;

            if (traderTag.mType == 207) {
                if (baseHandler != null) {
                    baseHandler.sendEmptyMessage(1);
                }
            }

        }
    }

    /**
     * Only records the contract; nothing on screen changes here.
     */
    public void setActionbarShow(ContractInfo contractInfo) {
        this.contractInfo = contractInfo;
    }

    /**
     * Any id missing from the layout leaves its field null; the text-view null checks in
     * updateZijinAtTopBar cover that case.
     */
    private void bindView(View rootView) {
        tvQuanyi = rootView.findViewById(R.id.tv_quanyi);
        tvCanuse = rootView.findViewById(R.id.tv_canuse);
        smartrefreshlayout = rootView.findViewById(R.id.smartrefreshlayout);

        tvQuanyiUnit = rootView.findViewById(R.id.tv_quanyi_unit);
        tvKeyongUnit = rootView.findViewById(R.id.tv_keyong_unit);
        flAlertTradeError = rootView.findViewById(R.id.fl_alert_trade_error);
    }

    /**
     * Static, and holding the fragment only through a weak reference, so a queued message does not
     * keep a destroyed fragment in memory.
     */
    private static class MyHandler extends Handler {
        private WeakReference<FutureTab2TradeFragment> weakReference;

        MyHandler(FutureTab2TradeFragment reference) {
            weakReference = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment has been collected are dropped.
            if (weakReference.get() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    weakReference.get().updateZijinAtTopBar();
                    break;
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread5(EventBusUtil.CheckOrderWindowsShow event) {
        if (event.getisWindowsShow()) {
            event.getType();
        } else {
            event.getType();
        }
    }
// --------------------------未登录判断蒙层--------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusUtil.IsTradeShowError event) {
        // Only trade type "F" is handled; the overlay is shown when isShowError is true and
        // removed from layout otherwise.
        if (event.getTradeType().equals("F")) {
            if (flAlertTradeError != null) {
                if (event.isShowError()) {
                    flAlertTradeError.setVisibility(View.VISIBLE);
                } else {
                    flAlertTradeError.setVisibility(View.GONE);
                }
            }
        }
    }
}
