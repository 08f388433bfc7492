/*
 * Drives a futures order screen made of a contract search box, a quote strip, count and price
 * inputs, buy, sell and close buttons, and a tabbed area of child list fragments. The working
 * contract comes from Global.gContractInfoForOrder_cf, from a search result or from a clicked list
 * row. Each of these routes ends in afterGetContractInfo, which looks up the quote, resets the
 * price type, refills the count and recomputes the close state. The market and trade feeds call
 * update(), which only stores the quote or picks a message code and posts it to MyHandler, where
 * the view work is done. The price type orderType, the quote mi and the selected holding
 * cfHoldSelectBean are shared state read by setSaleBuyPriceByOrderType, setHoldPingCang and the
 * order buttons, which hand the final price and count to CfTradeOrder. Observers are added in
 * initView and onHiddenChanged and removed on hide and in onDestroyView.
 */
package com.drateren.newmtrader.fragment.trade;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.MyChooseDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.event.TradePageRefreshEvent;
import com.dalverix.android.common.listener.ICfEntrustItemClickListener;
import com.dalverix.android.common.listener.ICfFilledItemClickListener;
import com.dalverix.android.common.listener.ICfHoldItemClickListener;
import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeed;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.CfTradeOrder;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.ChinaFuturesTradeDataFeed;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.ChinaFuturesTradeDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfFilledResponceInfo;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfFundsResponceInfo;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfHoldResponceInfo;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfOrderResponceValue;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.PermissionUtils;
import com.dalverix.android.common.utils.RegexUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.KeyContentPopupWindow;
import com.dalverix.android.common.view.dialog.TradeSearchPopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.drateren.beans.Constants;
import com.drateren.beans.MarketInfo;
import com.drateren.newmtrader.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Use the {@link CFutureTab2TradeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CFutureTab2TradeFragment extends BaseFragment
        implements Observer, OnRecyclerViewItemClickListener, View.OnTouchListener, KeyContentPopupWindow.PriceTypeClickListener, ICfHoldItemClickListener, ICfEntrustItemClickListener, ICfFilledItemClickListener {

    /**
     * Bundle keys under which newInstance stores its two strings; onCreate reads them back into
     * mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private TextView tvBuytype;
    private TextView tvSaletype;
    private TextView tvPingtype;
    private AppCompatTextView tvSaleonePrice;
    private TextView tvSaleoneNum;
    private TextView tvSaleprice;
    private TextView tvPingprice;
    private TextView tvCountAdd, tvCountMinus, tvEntruspriceAdd, tvEntruspriceMinus;
    private AppCompatTextView tvBuyonePrice;
    private TextView tvBuyoneNum;
    private TextView tvBuyprice;
    private TextView tvCurrprice;
    private TextView tvCurrnum;
    private EditText etCount;
    private EditText etSearch;
    private EditText etPrice;
    private View vHoldDot;
    private View vGuadanDot;
    private View vEntrustDot;
    private View vDealDot;
    private View vFundDot;
    private TextView tvHold;
    private TextView tvGuadan;
    private TextView tvEntrust;
    private TextView tvDeal;
    private TextView tvFund;
    //顶部
    private LinearLayout llQuanyi;
    private TextView tvCurrencyTitle;
    private TextView tvSaleonePriceTitle;
    private TextView tvBuyonePriceTitle;
    private AppCompatTextView tvQuanyi;
    private AppCompatTextView tvCanuse;
    private TextView tvQuanyiTitle;
    private TextView tvCanuseTitle;
    private TextView tvQuanyiUnit;
    private TextView tvKeyongUnit;
    //中间行情部分
    private LinearLayout llCfuturesTradeMiddleview;
    private View line1;
    private View line2;
    private View line3;
    private View line4;

    private LinearLayout llSearchparent;
    private ImageView ivClearEntrusprice;
    private ImageView ivClearCount;
    private LinearLayout llPriceparent;
    private LinearLayout llCountparent;
    private LinearLayout llBuy;
    private LinearLayout llSale;
    private LinearLayout llPingcang;

    private FrameLayout flHoldlist;
    private LinearLayout llShowlistparent;
    private LinearLayout llRefreshparent;
    private SmartRefreshLayout smartrefreshlayout;
    private FrameLayout flAlertTradeError;

    /**
     * A second set of references to the same views as tvHold and the others, found by the same IDs
     * in bindView; they are only used to attach the click listeners.
     */
    private View mTvHold;//持仓
    private View mTvGuadan;//挂单
    private View mTvEntrust;//委托
    private View mTvDeal;
    private View mTvFund;
    private View mTvCountMinus;//手数 -
    private View mTvCountAdd;//手数 +
    private View mTvEntruspriceMinus;//委托价 -
    private View mTvEntruspriceAdd;//委托价 +
    private View mIvClearCount;//删除手数
    private View mIvClearEntrusprice;//删除委托价
    private View mLlBuy;
    private View mLlSale;
    private View mLlPingcang;


    /**
     * 持仓信息栏
     */
    private FragmentManager fragmentManager;
    /**
     * Child list fragments behind the five tabs. setFragmentShow creates each one lazily and keeps
     * it for reuse, so each stays null until its tab is first shown.
     */
    private CFuturesTradeHoldFragment holdFragment;
    private CFuturesTradeGuadanFragment guadanFragment;
    private CFuturesTradeEntrustFragment entrustFragment;
    private CFuturesTradeFilledFragment filledFragment;
    private CFuturesTradeFundFragment fundFragment;
    /**
     * Tab index 0 to 4, in the order hold, guadan, entrust, deal, fund. initView shows the tab it
     * names, and the refresh listener uses it to pick which list to reload.
     */
    private int showFragmentIndex = 0;


    private TradeSearchPopup searchPop;
    /**
     * This list is shared with searchPop's adapter. afterSearchTextChanged clears and refills this
     * same instance and then notifies the adapter, so it must not be replaced by a new list.
     */
    private List<ContractInfo> searchPopList;
    private MarketDataFeed marketDataFeed;
    private ChinaFuturesTradeDataFeed traderDataFeed;
    /**
     * The contract the order form works on. It is null when no futures contract is chosen, and in
     * that case most methods show "--" or return early.
     */
    private ContractInfo contractInfo;
    /**
     * Latest quote for contractInfo. afterGetContractInfo sets it from Global.contractMarketMap
     * and update() replaces it when new quotes arrive; it is kept null when the exchange needs
     * strict permission that the user lacks.
     */
    private MarketContract mi;
    /**
     * True only while the user is editing the search box. The delayed search runs only when this
     * is true at the moment its timer fires.
     */
    private boolean isClickSearch;

    /**
     * The holding that the close button acts on, and whose direction drives the close price. A
     * list click sets it directly; otherwise setHoldSelectBean recomputes it.
     */
    private CfHoldResponceInfo.RequestDataBean cfHoldSelectBean;

    private KeyContentPopupWindow keyContentPopupWindow;

    /**
     * 下单相关
     */
    private CfTradeOrder cfTradeOrder;
    //标记当前下单类型:买开、卖开、卖平、买平 需要根据持仓来变换!!!
    //tvPingtype.setText 不要随便设置!
    private boolean isBuyPingInfo = false;
    /**
     * Close state written by setHoldPingCang: 1 means a holding to close is known, 2 means two
     * holdings exist with none selected, and 0 means there is no holding. The close button
     * branches on exactly these three values; isBuyPingInfo above is set true when the known
     * holding is in direction 50.
     */
    private int isHavePingInfo = 0;
    /**
     * Price type of the order: 0 opposite-side price, 1 queue price, 2 latest price, 3 custom
     * price (typed or stepped), 5 market price. These are the values this file sets directly;
     * priceTypeClicked stores whatever value the keypad popup passes in.
     */
    private int orderType;

    public CFutureTab2TradeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CFutureTab2TradeFragment.
     */
    public static CFutureTab2TradeFragment newInstance(String param1, String param2) {
        CFutureTab2TradeFragment fragment = new CFutureTab2TradeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the page re-attaches the observers dropped on hide and reruns initData, so the
        // form picks up whatever contract Global.gContractInfoForOrder_cf now holds. Hiding
        // detaches the observers, so a hidden page does no quote or trade work.
        if (!isHidden()) {

            //可见时重新添加
            if (traderDataFeed != null) {
                traderDataFeed.addObserver(this);
                traderDataFeed.getFloatingProfit().addObserver(this);
            }

            if (marketDataFeed != null) {
                marketDataFeed.addObserver(this);
            }

            initData();

        } else {

            if (traderDataFeed != null) {
                traderDataFeed.deleteObserver(this);
                traderDataFeed.getFloatingProfit().deleteObserver(this);
            }

            if (marketDataFeed != null) {
                marketDataFeed.deleteObserver(this);
            }

        }

        LogUtils.e("CFutureTab2TradeFragment----------onHiddenChanged hidden = " + hidden);

        // gClickChiCang is cleared on every visibility change, so the next afterGetContractInfo
        // fills the count from the saved per-contract value rather than from a clicked holding.
        Global.gClickChiCang = "";

    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("CFutureTab2TradeFragment-----1-----onResume Global.gIsInOrderPager = " + Global.gIsInOrderPager);
        Global.gClickChiCang = "";
        // Marks the order page as current. onPause acts only when this flag is false by the time
        // it runs, and nothing in this file clears it.
        Global.gIsInOrderPager = true;
        LogUtils.e("CFutureTab2TradeFragment-----2-----onResume Global.gIsInOrderPager = " + Global.gIsInOrderPager);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.e("CFutureTab2TradeFragment----------onPause Global.gIsInOrderPager = " + Global.gIsInOrderPager);
        // When the flag is false, the form is rebuilt for the current contract with the
        // clicked-holding marker dropped, so the count goes back to the saved value.
        if (!Global.gIsInOrderPager) {

            LogUtils.e("CFutureTab2TradeFragment----------onPause Done");

            Global.gClickChiCang = "";

            afterGetContractInfo();
        }
    }

    /**
     * EventBus string events, handled on the main thread. UPDATE_ORDER_NUM reloads the form as if
     * no holding had been clicked; IN_KLINE_OR_TIMES only closes the search popup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedUpEvent(String msg) {
        if ("UPDATE_ORDER_NUM".equals(msg)) {

            LogUtils.e("CFutureTab2TradeFragment----------UPDATE_ORDER_NUM");

            Global.gClickChiCang = "";

            afterGetContractInfo();

        }else if ("IN_KLINE_OR_TIMES".equals(msg)) {

            LogUtils.e("CFutureTab2TradeFragment----------IN_KLINE_OR_TIMES");

            if (searchPop != null && searchPop.isShowing()) {
                searchPop.dismiss();
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // bindView must run first because initView and initData touch the bound views. initView
        // must come before initData, because initData reads the feeds, the popups and the handler
        // that initView creates.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bindView(view);

        initView();
        initData();
        setViewsColor();
        viewListener();
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the order confirmation window if it is showing, so it does not stay up while the
        // page is stopped.
        if (cfTradeOrder != null) {
            if (cfTradeOrder.getTradeCheckWindow() != null) {
                if (cfTradeOrder.getTradeCheckWindow().getIsShow()) {
                    cfTradeOrder.getTradeCheckWindow().hidePopupWindow();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //销毁的时候移除监听
        if (marketDataFeed != null) {
            marketDataFeed.deleteObserver(this);
            marketDataFeed = null;
        }
        if (traderDataFeed != null) {
            traderDataFeed.deleteObserver(this);
            traderDataFeed.getFloatingProfit().deleteObserver(this);
            traderDataFeed = null;
        }

        // Each popup is dismissed and nulled only if it is showing at this point; initView builds
        // new ones for the next view in any case.
        if (searchPop != null && searchPop.isShowing()) {
            searchPop.dismiss();
            searchPop = null;
            CommonUtils.hideInputMethod(getActivity());
        }

        if (keyContentPopupWindow != null && keyContentPopupWindow.isShowing()) {
            keyContentPopupWindow.dismiss();

            keyContentPopupWindow = null;
        }
    }

    private void initView() {
        //初始化持仓列表
        fragmentManager = getChildFragmentManager();
        setFragmentShow(showFragmentIndex);

        // The handler is created here, on the thread running onCreateView, so messages posted from
        // update() are processed on that thread's looper.
        baseHandler = new MyHandler(this);

        searchPopList = new ArrayList<>();
        searchPop = new TradeSearchPopup(getActivity(), searchPopList);
        // Taps on items in the search popup arrive at OnRvItemClickListener.
        searchPop.getPopAdapter().setOnRecyclerViewItemClickListener(this);

        // The keypad popup reports the price type the user picks through priceTypeClicked.
        keyContentPopupWindow = KeyContentPopupWindow.getInstances(this.getContext(), this);
        keyContentPopupWindow.setShijiaShow(true);

        marketDataFeed = MarketDataFeedFactory.getInstances();
        marketDataFeed.addObserver(this);
        // Both the trade feed and its floating-profit object notify update(): the first carries
        // TraderTag events and the second carries the position and fund data read by
        // setHoldPingCang and updateZijinAtTopBar.
        traderDataFeed = ChinaFuturesTradeDataFeedFactory.getInstances(getActivity());
        traderDataFeed.addObserver(this);
        traderDataFeed.getFloatingProfit().addObserver(this);

        cfTradeOrder = new CfTradeOrder(getActivity());

        // Pull-to-refresh is enabled; load-more is turned off.
        smartrefreshlayout.setEnableLoadmore(false);
        smartrefreshlayout.setEnableRefresh(true);
    }

    private void viewListener() {
        etSearch.setOnTouchListener(this);
        etCount.setOnTouchListener(this);
        etPrice.setOnTouchListener(this);
        llSearchparent.setOnTouchListener(this);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                final String key = editable.toString().trim();
                // Every change schedules its own 500 ms timer on the main thread, and earlier
                // timers are not cancelled, so each timer searches with the text captured at its
                // own change. isClickSearch is checked when the timer fires; resetSearchPop clears
                // it before writing the contract code back, so that programmatic write does not
                // open the popup.
                Disposable timer = Observable.timer(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                            if (isClickSearch) {
                                afterSearchTextChanged(key);
                            }
                        });
                addDisposable(timer);
            }
        });


        smartrefreshlayout.setOnRefreshListener((refreshLayout -> {
            //按当前显示的列表刷新数据
            if (traderDataFeed != null) {
                // Tabs 1 and 2 both reload the order list; the hold, fill and account lists each
                // have their own refresh call.
                switch (showFragmentIndex) {
                    case 0:
                        traderDataFeed.refreshHoldTotalList();
                        break;
                    case 1:
                    case 2:
                        traderDataFeed.refreshOrderList();
                        break;
                    case 3:
                        traderDataFeed.refreshFilledList();
                        break;
                    case 4:
                        traderDataFeed.refreshAccountList();
                        break;
                }
                // The spinner closes after a fixed 2000 ms whether or not new data has arrived.
                // The result flag is false only when there is no trade feed.
                smartrefreshlayout.finishRefresh(2000, true);
            } else {
                smartrefreshlayout.finishRefresh(2000, false);
            }
        }));

    }


    private void initData() {
        // Starts from the contract last stored for the order page. A contract that is not a
        // futures contract is dropped to null, and whatever CheckMainContractInfo returns becomes
        // the working contract.
        contractInfo = Global.gContractInfoForOrder_cf;
        if (!MarketUtils.isCFuture(contractInfo)) {
            //不是期货的时候就把合约信息置空
            contractInfo = null;
        }
        contractInfo = TradeUtil.CheckMainContractInfo(getActivity().getApplicationContext(), contractInfo);

        // The count starts at 1, but afterGetContractInfo then overwrites it with the saved or
        // held count.
        etCount.setText("1");

        // setHoldSelectBean runs before afterGetContractInfo because setHoldPingCang, called
        // there, reads the selection to settle the direction when two holdings exist.
        setHoldSelectBean();

        afterGetContractInfo();

        updateZijinAtTopBar();
    }

    private void setHoldSelectBean() {
        if (traderDataFeed == null) {
            return;
        }

        // Takes the holding whose exchange-plus-contract key and direction match the previous
        // selection; otherwise the first holding whose key matches, in unspecified HashMap order.
        // onCfHoldItemClick sets the exact holding instead.
        CfHoldResponceInfo.RequestDataBean previous = cfHoldSelectBean;
        // The selection is cleared before the scan, so when the contract has no holding it ends up
        // null instead of keeping a holding from another contract.
        cfHoldSelectBean = null;
        HashMap<String, CfHoldResponceInfo.RequestDataBean> chicangInfoMap = traderDataFeed.getChicangInfoMap();
        if (contractInfo != null && chicangInfoMap != null && !chicangInfoMap.isEmpty()) {
            for (CfHoldResponceInfo.RequestDataBean dataBean : chicangInfoMap.values()) {
                if (StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo())
                        .equals(StringUtils.combineString(dataBean.getExchangeID(), dataBean.getInstrumentID()))) {
                    if (cfHoldSelectBean == null) {
                        cfHoldSelectBean = dataBean;
                    }
                    if (previous == null || (previous.getPosiDirection() == dataBean.getPosiDirection()
                            && StringUtils.combineString(previous.getExchangeID(), previous.getInstrumentID())
                            .equals(StringUtils.combineString(dataBean.getExchangeID(), dataBean.getInstrumentID())))) {
                        cfHoldSelectBean = dataBean;
                        break;
                    }
                }
            }
        }
    }

    private void afterGetContractInfo() {
        // Clearing mi first means a contract without a cached quote shows dashes until update()
        // supplies one.
        mi = null;
        //读取行情信息
        if (contractInfo != null) {
            // Writing the contract back makes it the one initData restores the next time the page
            // is shown.
            Global.gContractInfoForOrder_cf = contractInfo;

            // Quotes are cached under the exchange number combined with the contract number;
            // holdings are matched with the same combined key elsewhere in this file.
            if (Global.contractMarketMap.containsKey(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()))) {
                mi = Global.contractMarketMap.get(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
            }

            //没有行情权限时置空行情信息,不展示
            if (PermissionUtils.isStrictPermission(contractInfo.getExchangeNo())) {
                if (!PermissionUtils.havePermission(contractInfo, true)) {
                    mi = null;
                }
            }


        }
        //合约信息变化时,默认将订单价格切换到对盘价
        orderType = 0;
        etPrice.setText(R.string.orderpage_duipanjia2);

        // Redraws the quote strip and, through setSaleBuyPriceByOrderType, recomputes the buy,
        // sell and close prices for type 0 against the new quote.
        setMarketPrice(tvCurrprice, tvCurrnum, tvBuyonePrice, tvBuyoneNum,
                tvSaleonePrice, tvSaleoneNum);

        // Quotes are requested only while logged in to the futures trade feed.
        // Global.userNewMarket chooses between a single typed request and a request whose list has
        // been reset to just this contract.
        if (contractInfo != null && Global.isChinaFuturesLogin) {// 登录国内期货 检查登录状态
            if (Global.userNewMarket) {
                marketDataFeed.doreqMarketOneType(Global.MARKETTIMEINTERVAL, "+T");
            } else {
                Global.reqMarketMyScollList.clear();
                Global.reqMarketMyScollList.add(contractInfo.getExchange_Contract());
                marketDataFeed.doreqMarket(Global.MARKETTIMEINTERVAL);
            }
        }

        // holdCount defaults to 1 when no entry in the floating-profit list has this contract
        // number. Only the contract number is compared, and the first match wins; for example, a
        // matching holding of 3 lots gives holdCount 3.
        ArrayList<CfHoldResponceInfo.RequestDataBean> chicangList = traderDataFeed.getFloatingProfit().getChicangList();
        int holdCount = 1;
        if (contractInfo != null && chicangList != null && !chicangList.isEmpty()) {
            for (int i = 0; i < chicangList.size(); i++) {
                if (contractInfo.getContractNo().equals(chicangList.get(i).getInstrumentID())) {
                    holdCount = chicangList.get(i).getPosition();
                    break;
                }
            }
        }
        // A holding click sets gClickChiCang. When it equals this contract's
        // getExchange_Contract(), the count takes holdCount; otherwise it takes the last count
        // saved for the contract in gOrderNumSaveMap, or stays empty when nothing was saved.
        if (contractInfo != null && !Global.gClickChiCang.equals(contractInfo.getExchange_Contract())) {
            //读取最后一次输入的数据
            String numString = Global.gOrderNumSaveMap.get(contractInfo.getExchange_Contract());
            if (CommonUtils.isEmpty(numString)){
                numString = "";
            }
            etCount.setText(numString);
        } else {
            etCount.setText(String.valueOf(holdCount));
        }
        resetSearchPop();//设置完手数之后,要关掉搜索弹窗

        // setHoldPingCang must follow the quote lookup, because it reads mi to fill the close
        // price.
        setHoldPingCang();

        // Lets the hold list re-mark which row matches the new contract.
        if (holdFragment != null) {
            holdFragment.updateHoldSelected();
        }
    }

    /**
     * 持仓 挂单 委托 成交 资金
     */
    private void setFragmentShow(int index) {
        // hideFragment also resets every tab label, so only the tab chosen here ends up
        // highlighted.
        FragmentTransaction tran = fragmentManager.beginTransaction();
        hideFragment(tran);
        switch (index) {
            case 0:
                // Each child fragment is created and added to fl_holdlist once; later switches
                // only show and hide it, which keeps its state.
                if (holdFragment == null) {
                    holdFragment = CFuturesTradeHoldFragment.newInstance();
                    holdFragment.setiCfHoldItemClickListener(this);
                    tran.add(R.id.fl_holdlist, holdFragment);
                }
                tran.show(holdFragment);
                tvHold.setSelected(true);
                tvHold.setTextSize(16);
                vHoldDot.setVisibility(View.VISIBLE);
                break;
            case 1:
                if (guadanFragment == null) {
                    guadanFragment = CFuturesTradeGuadanFragment.newInstance();
                    guadanFragment.setiCfEntrustItemClickListener(this);
                    tran.add(R.id.fl_holdlist, guadanFragment);
                }
                tran.show(guadanFragment);
                tvGuadan.setSelected(true);
                tvGuadan.setTextSize(16);
                vGuadanDot.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (entrustFragment == null) {
                    entrustFragment = CFuturesTradeEntrustFragment.newInstance();
                    entrustFragment.setiCfEntrustItemClickListener(this);
                    tran.add(R.id.fl_holdlist, entrustFragment);
                }
                tran.show(entrustFragment);
                tvEntrust.setSelected(true);
                tvEntrust.setTextSize(16);
                vEntrustDot.setVisibility(View.VISIBLE);
                break;
            case 3:
                if (filledFragment == null) {
                    filledFragment = CFuturesTradeFilledFragment.newInstance();
                    filledFragment.setiCfFilledItemClickListener(this);
                    tran.add(R.id.fl_holdlist, filledFragment);
                }
                tran.show(filledFragment);
                tvDeal.setSelected(true);
                tvDeal.setTextSize(16);
                vDealDot.setVisibility(View.VISIBLE);
                break;
            case 4:
                if (fundFragment == null) {
                    // The fund list gets no item click listener, so clicking its rows never
                    // changes the contract.
                    fundFragment = CFuturesTradeFundFragment.newInstance();
                    tran.add(R.id.fl_holdlist, fundFragment);
                }
                tran.show(fundFragment);
                tvFund.setSelected(true);
                tvFund.setTextSize(16);
                vFundDot.setVisibility(View.VISIBLE);
                break;
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, where a plain commit would throw.
        tran.commitAllowingStateLoss();
    }

    private void hideFragment(FragmentTransaction tran) {
        if (holdFragment != null) {
            tran.hide(holdFragment);
        }
        if (guadanFragment != null) {
            tran.hide(guadanFragment);
        }
        if (entrustFragment != null) {
            tran.hide(entrustFragment);
        }
        if (filledFragment != null) {
            tran.hide(filledFragment);
        }
        if (fundFragment != null) {
            tran.hide(fundFragment);
        }
        // Unselected tabs use 14 sp text with their dot gone; setFragmentShow then raises the
        // chosen tab to 16 sp.
        tvHold.setSelected(false);
        tvGuadan.setSelected(false);
        tvEntrust.setSelected(false);
        tvDeal.setSelected(false);
        tvFund.setSelected(false);

        tvHold.setTextSize(14);
        tvGuadan.setTextSize(14);
        tvEntrust.setTextSize(14);
        tvDeal.setTextSize(14);
        tvFund.setTextSize(14);

        vHoldDot.setVisibility(View.GONE);
        vGuadanDot.setVisibility(View.GONE);
        vEntrustDot.setVisibility(View.GONE);
        vDealDot.setVisibility(View.GONE);
        vFundDot.setVisibility(View.GONE);
    }


    /**
     * Touch handler for the search box, its container, and the count and price fields. It returns
     * true on every path, which stops the EditTexts from handling the touch themselves. Focus and
     * the system keyboard are therefore raised by hand only for the search box, while count and
     * price are entered through keyContentPopupWindow.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

            resetFrameSelected();

            CommonUtils.hideInputMethod(getActivity());

            // A touch while the search popup is open only closes the popup and is consumed.
            if (searchPop != null && searchPop.isShowing()) {
                resetSearchPop();
                return true;
            }

            // While the order confirmation window is up, touches on these fields do nothing.
            if (cfTradeOrder != null) {
                if (cfTradeOrder.getTradeCheckWindow() != null) {
                    if (cfTradeOrder.getTradeCheckWindow().getIsShow()) {
                        return true;
                    }
                }
            }

            switch (view.getId()) {
                case R.id.et_search:
                case R.id.ll_searchparent:
                    isClickSearch = true;
                    etSearch.requestFocus();
                    llSearchparent.setSelected(true);
                    etSearch.setCursorVisible(true);
                    etSearch.setSelection(etSearch.getText().toString().trim().length());
                    //开启软键盘
                    CommonUtils.showInputMethod(getActivity());
                    break;
                case R.id.et_count:
                    afterTouchOrderCount(etCount, llCountparent);
                    break;
                case R.id.et_price:
                    afterTouchPrice(etPrice, llPriceparent);
                    break;
            }
            // performClick is called because this listener consumes the touch; calling it keeps
            // click handling and accessibility events working.
            view.performClick();
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // On release, the search text is fully selected with the theme highlight, so typing
            // replaces the contract code shown.
            switch (view.getId()) {
                case R.id.et_search:
                case R.id.ll_searchparent:
                    llSearchparent.setSelected(true);

                    etSearch.setHighlightColor(ThemeChangeUtil.getColor("base_theme_color_25", true));
                    //点击时设置成全选
                    etSearch.setSelectAllOnFocus(true);
                    etSearch.selectAll();
                    break;
            }
        }
        return true;
    }


    @SuppressLint("NonConstantResourceId")
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_hold:
                showFragmentIndex = 0;
                setFragmentShow(showFragmentIndex);
                break;
            case R.id.tv_guadan:
                showFragmentIndex = 1;
                setFragmentShow(showFragmentIndex);
                break;
            case R.id.tv_entrust:
                showFragmentIndex = 2;
                setFragmentShow(showFragmentIndex);
                break;
            case R.id.tv_deal:
                showFragmentIndex = 3;
                setFragmentShow(showFragmentIndex);
                break;
            case R.id.tv_fund:
                showFragmentIndex = 4;
                setFragmentShow(showFragmentIndex);
                break;
            case R.id.tv_count_minus:
                setCountAddMinus(false, etCount);
                break;
            case R.id.tv_count_add:
                setCountAddMinus(true, etCount);
                break;
            case R.id.tv_entrusprice_minus:
                // Price steps and clearing are ignored under market type 5, where the price field
                // shows a label instead of a number.
                if (orderType == 5) {
                    return;
                }
                setPriceAddMinus(false, etPrice);
                break;
            case R.id.tv_entrusprice_add:
                if (orderType == 5) {
                    return;
                }
                setPriceAddMinus(true, etPrice);
                break;
            case R.id.iv_clear_count:
                etCount.setText(null);
                break;
            case R.id.iv_clear_entrusprice:
                if (orderType == 5) {
                    return;
                }
                etPrice.setText(null);
                // Clearing the price switches to custom type 3 and dashes all three price labels
                // until a number is entered.
                orderType = 3;
                tvBuyprice.setText("--");
                tvSaleprice.setText("--");
                tvPingprice.setText("--");
                break;
            case R.id.ll_buy:
                afterClickBuysale(Constants.TRADE_BUYSALE_BUY);//1-买,2-卖
                break;
            case R.id.ll_sale:
                afterClickBuysale(Constants.TRADE_BUYSALE_SALE);
                break;
            case R.id.ll_pingcang:
                // Closing needs a connected trade feed and close state 1; states 2 and 0 each show
                // their own message instead.
                if (traderDataFeed != null && traderDataFeed.isConnrcted()){
                    //平仓
                    if (isHavePingInfo == 1) {
                        //有持仓信息,那么价格就保留
                        String txprice = tvPingprice.getText().toString();
                        //市价平仓
                        if (txprice.equals(getString(R.string.orderpage_shijia))) {
                            // A market close with no quote has no limit price to use, so it stops
                            // with a message.
                            if (mi == null) {
                                ToastUtil.showShort(R.string.error_no_market_by_shijiaxiadan);
                                return;
                            }
                            if (isBuyPingInfo) {//平多仓,要用跌停价
                                txprice = mi.limitDownPrice;
                            } else {//平空仓,要用涨停价
                                txprice = mi.limitUpPrice;
                            }

                        }

                        // The side passed is the opposite of the holding: "2" for a long holding
                        // and "1" for a short one, matching the 1 = buy, 2 = sell codes noted at
                        // the buy button. This path passes "2" as the seventh argument, where
                        // afterClickBuysale passes "1".
                        if (isBuyPingInfo) {
                            cfTradeOrder.traderOrderingCheck(cfHoldSelectBean, "2", orderType, txprice, etCount.getText().toString(), Global.gNeedOrderComfirm, "2",false);
                        } else {
                            cfTradeOrder.traderOrderingCheck(cfHoldSelectBean, "1", orderType, txprice, etCount.getText().toString(), Global.gNeedOrderComfirm, "2",false);
                        }
                    } else if (isHavePingInfo == 2) {
                        ToastUtil.showShort(getString(R.string.orderpage_alert5));
                    } else {
                        ToastUtil.showShort(getString(R.string.orderpage_alert6));
                    }
                }else {
                    ToastUtil.showShort(getString(R.string.orderpage_tradorder_tradebreak));
                }
                break;
        }
    }

    private void afterClickBuysale(String buysale) {
        // Opening an order needs a connected trade feed and a contract; the count text is passed
        // exactly as typed.
        if (traderDataFeed != null && traderDataFeed.isConnrcted()) {
            if (contractInfo == null) {
                ToastUtil.showShort(getString(R.string.orderpage_no_contractinfo2));
                return;
            }
            String txhuoshu = etCount.getText().toString();
            String txprice = etPrice.getText().toString().trim();
            // On a strict-permission exchange without quote permission, checkIsPermissionToOrder
            // is given the price text, and a true result stops the order here.
            if (!PermissionUtils.havePermission(contractInfo, true)) {
                if (PermissionUtils.isStrictPermission(contractInfo.getExchangeNo())) {
                    if (TradeUtil.checkIsPermissionToOrder(getActivity(), txprice)) {
                        return;
                    }
                }
            }
            //价格最终取值
            if (orderType == 5) {
                // Market orders are priced at a limit taken from the quote: a buy at the limit-up
                // price and a sell at the limit-down price. With no quote, the order is refused.
                if (mi == null) {
                    ToastUtil.showShort(R.string.error_no_market_by_shijiaxiadan);
                    return;
                }
                if (buysale.equals(Constants.TRADE_BUYSALE_BUY)) {
                    txprice = mi.limitUpPrice;
                } else if (buysale.equals(Constants.TRADE_BUYSALE_SALE)) {
                    txprice = mi.limitDownPrice;
                }
            } else {
                // All other types use the price already shown on the button, which
                // setSaleBuyPriceByOrderType keeps current; when no price is known, the "--" text
                // is passed on unchanged.
                if (buysale.equals(Constants.TRADE_BUYSALE_BUY)) {
                    txprice = tvBuyprice.getText().toString().trim();
                } else {
                    txprice = tvSaleprice.getText().toString().trim();
                }
            }

            cfTradeOrder.traderOrderingCheck(cfHoldSelectBean, buysale, orderType, txprice, txhuoshu, Global.gNeedOrderComfirm, "1",false);
        } else {
            ToastUtil.showShort(getString(R.string.orderpage_tradorder_tradebreak));
        }
    }

    /**
     * Observer callback from both feeds that does no view work itself. It stores the quote and
     * posts message 0, or maps trade tag 507 to message 1 and tag 515 to message 3 for MyHandler.
     */
    @Override
    public void update(java.util.Observable observable, Object o) {
        try {
            //行情变化
            if (o instanceof MarketInfo) {
                // With no quote held yet, a quote is taken only when its code equals the current
                // contract number. It is then stamped with the contract's exchange and code.
                if (mi == null) {
                    if (contractInfo == null || !contractInfo.getContractNo().equals(((MarketContract) o).code))
                        return;

                    // On strict-permission exchanges without permission, mi stays null, but
                    // message 0 is still posted so the strip redraws as dashes.
                    if(PermissionUtils.isStrictPermission(contractInfo.getExchangeNo())){
                        if(!PermissionUtils.havePermission(contractInfo,true)){
                            mi = null;
                        }else{
                            mi = (MarketContract) o;
                            mi.exchangeCode = contractInfo.getExchangeNo();
                            mi.code = contractInfo.getContractNo();
                        }
                    }else{
                        mi = (MarketContract) o;
                        mi.exchangeCode = contractInfo.getExchangeNo();
                        mi.code = contractInfo.getContractNo();
                    }

                    if (baseHandler != null) {
                        baseHandler.sendEmptyMessage(0);
                    }
                } else {
                    // Once a quote is held, later quotes for the same contract replace it as
                    // delivered, without being stamped again.
                    if (!contractInfo.getContractNo().equals(((MarketContract) o).code)) {
                        return;
                    }
                    if(PermissionUtils.isStrictPermission(contractInfo.getExchangeNo())){
                        if(!PermissionUtils.havePermission(contractInfo,true)){
                            mi = null;
                        }else{
                            mi = (MarketContract) o;
                        }
                    }else{
                        mi = (MarketContract) o;
                    }


                    if (baseHandler != null) {
                        baseHandler.sendEmptyMessage(0);
                    }
                }
            } else if (o instanceof TraderTag) {
                TraderTag tag = (TraderTag) o;
                if (tag.mType == 507) {
                    if (baseHandler != null) {
                        baseHandler.sendEmptyMessage(1);
                    }
                } else if (tag.mType == 515) {
                    if (baseHandler != null) {
                        baseHandler.sendEmptyMessage(3);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindView(View v) {
        //数据
        llQuanyi = v.findViewById(R.id.ll_quanyi);
        tvQuanyiTitle = v.findViewById(R.id.tv_quanyi_title);
        tvCanuseTitle = v.findViewById(R.id.tv_canuse_title);
        //中间行情部分
        llCfuturesTradeMiddleview = v.findViewById(R.id.ll_cfutures_trade_middleview);
        line1 = v.findViewById(R.id.cfutures_trade_onemarket_line1);
        line2 = v.findViewById(R.id.cfutures_trade_onemarket_line2);
        line3 = v.findViewById(R.id.cfutures_trade_onemarket_line3);
        line4 = v.findViewById(R.id.cfutures_trade_onemarket_line4);

        tvCurrencyTitle = v.findViewById(R.id.tv_currency_title);
        tvSaleonePriceTitle = v.findViewById(R.id.tv_saleone_price_title);
        tvBuyonePriceTitle = v.findViewById(R.id.tv_buyone_price_title);
        tvQuanyi = v.findViewById(R.id.tv_quanyi);
        tvQuanyiUnit = v.findViewById(R.id.tv_quanyi_unit);
        tvCanuse = v.findViewById(R.id.tv_canuse);
        tvKeyongUnit = v.findViewById(R.id.tv_keyong_unit);
        etSearch = v.findViewById(R.id.et_search);
        llSearchparent = v.findViewById(R.id.ll_searchparent);
        tvCountMinus = v.findViewById(R.id.tv_count_minus);
        etCount = v.findViewById(R.id.et_count);
        ivClearCount = v.findViewById(R.id.iv_clear_count);
        tvCountAdd = v.findViewById(R.id.tv_count_add);
        llCountparent = v.findViewById(R.id.ll_countparent);
        tvEntruspriceMinus = v.findViewById(R.id.tv_entrusprice_minus);
        etPrice = v.findViewById(R.id.et_price);
        ivClearEntrusprice = v.findViewById(R.id.iv_clear_entrusprice);
        tvEntruspriceAdd = v.findViewById(R.id.tv_entrusprice_add);
        llPriceparent = v.findViewById(R.id.ll_priceparent);
        tvCurrprice = v.findViewById(R.id.tv_currprice);
        tvCurrnum = v.findViewById(R.id.tv_currnum);
        tvBuyonePrice = v.findViewById(R.id.tv_buyone_price);
        tvBuyoneNum = v.findViewById(R.id.tv_buyone_num);
        tvSaleonePrice = v.findViewById(R.id.tv_saleone_price);
        tvSaleoneNum = v.findViewById(R.id.tv_saleone_num);
        tvBuyprice = v.findViewById(R.id.tv_buyprice);
        tvBuytype = v.findViewById(R.id.tv_buytype);
        llBuy = v.findViewById(R.id.ll_buy);
        tvSaleprice = v.findViewById(R.id.tv_saleprice);
        tvSaletype = v.findViewById(R.id.tv_saletype);
        llSale = v.findViewById(R.id.ll_sale);
        tvPingprice = v.findViewById(R.id.tv_pingprice);
        tvPingtype = v.findViewById(R.id.tv_pingtype);
        llPingcang = v.findViewById(R.id.ll_pingcang);

        //持仓信息
        tvHold = v.findViewById(R.id.tv_hold);
        tvGuadan = v.findViewById(R.id.tv_guadan);
        tvEntrust = v.findViewById(R.id.tv_entrust);
        tvDeal = v.findViewById(R.id.tv_deal);
        tvFund = v.findViewById(R.id.tv_fund);
        vHoldDot = v.findViewById(R.id.v_hold_dot_suspend);
        vGuadanDot = v.findViewById(R.id.v_guadan_dot_suspend);
        vEntrustDot = v.findViewById(R.id.v_entrust_dot_suspend);
        vDealDot = v.findViewById(R.id.v_deal_dot_suspend);
        vFundDot = v.findViewById(R.id.v_fund_dot_suspend);

        flHoldlist = v.findViewById(R.id.fl_holdlist);
        llShowlistparent = v.findViewById(R.id.ll_showlistparent);

        llRefreshparent = v.findViewById(R.id.ll_refreshparent);
        smartrefreshlayout = v.findViewById(R.id.smartrefreshlayout);

        flAlertTradeError = v.findViewById(R.id.fl_alert_trade_error);

        //点击事件
        mTvHold = v.findViewById(R.id.tv_hold);//持仓
        mTvGuadan = v.findViewById(R.id.tv_guadan);//挂单
        mTvEntrust = v.findViewById(R.id.tv_entrust);//委托
        mTvDeal = v.findViewById(R.id.tv_deal);
        mTvFund = v.findViewById(R.id.tv_fund);
        mTvCountMinus = v.findViewById(R.id.tv_count_minus);//手数 -
        mTvCountAdd = v.findViewById(R.id.tv_count_add);//手数 +
        mTvEntruspriceMinus = v.findViewById(R.id.tv_entrusprice_minus);//委托价 -
        mTvEntruspriceAdd = v.findViewById(R.id.tv_entrusprice_add);//委托价 +
        mIvClearCount = v.findViewById(R.id.iv_clear_count);//删除手数
        mIvClearEntrusprice = v.findViewById(R.id.iv_clear_entrusprice);//删除委托价
        mLlBuy =  v.findViewById(R.id.ll_buy);
        mLlSale =  v.findViewById(R.id.ll_sale);
        mLlPingcang =  v.findViewById(R.id.ll_pingcang);
        mTvHold.setOnClickListener(view -> {onViewClicked(view);});//持仓
        mTvGuadan.setOnClickListener(view -> {onViewClicked(view);});//挂单
        mTvEntrust.setOnClickListener(view -> {onViewClicked(view);});//委托
        mTvDeal.setOnClickListener(view -> {onViewClicked(view);});
        mTvFund.setOnClickListener(view -> {onViewClicked(view);});
        mTvCountMinus.setOnClickListener(view -> {onViewClicked(view);});//手数 -
        mTvCountAdd.setOnClickListener(view -> {onViewClicked(view);});//手数 +
        mTvEntruspriceMinus.setOnClickListener(view -> {onViewClicked(view);});//委托价 -
        mTvEntruspriceAdd.setOnClickListener(view -> {onViewClicked(view);});//委托价 +
        mIvClearCount.setOnClickListener(view -> {onViewClicked(view);});//删除手数
        mIvClearEntrusprice.setOnClickListener(view -> {onViewClicked(view);});//删除委托价
        mLlBuy.setOnClickListener(view -> {onViewClicked(view);});
        mLlSale.setOnClickListener(view -> {onViewClicked(view);});
        mLlPingcang.setOnClickListener(view -> {onViewClicked(view);});
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_cfuture_tab2_trade;
    }

    /**
     * The current working contract, or null when none is chosen.
     */
    public ContractInfo getContractInfo() {
        return contractInfo;
    }

    /**
     * Static, with only a weak reference to the fragment, so queued messages do not keep a
     * destroyed fragment alive; a message that arrives after the fragment is collected is dropped.
     * Code 0 redraws the quote strip and order prices, code 1 refreshes the fund bar, and code 3
     * re-picks the holding and close state.
     */
    @SuppressLint("HandlerLeak")
    public static class MyHandler extends Handler {
        private WeakReference<CFutureTab2TradeFragment> fragmentWeakReference;

        MyHandler(CFutureTab2TradeFragment fragment) {
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CFutureTab2TradeFragment fragment = fragmentWeakReference.get();
            if (fragment == null)
                return;

            switch (msg.what) {
                case 0:
                    fragment.setMarketPrice(fragment.tvCurrprice, fragment.tvCurrnum, fragment.tvBuyonePrice, fragment.tvBuyoneNum,
                            fragment.tvSaleonePrice, fragment.tvSaleoneNum);
                    break;
                case 1://更新账户
                    fragment.updateZijinAtTopBar();
                    break;
                case 3://更新持仓动态价
                    LogUtils.i("CFuturesTab2TradeFragment...setHoldPingCang...", "update...");
                    // The selection is recomputed before setHoldPingCang, because with two
                    // holdings the close direction is taken from it.
                    fragment.setHoldSelectBean();
                    fragment.setHoldPingCang();
                    break;
            }
        }
    }

    @Override
    public void OnRvItemClickListener(int position) {
        // Takes the tapped search result, which CheckMainContractInfo may replace. Only a non-null
        // result is recorded as the last choice in Global.gContractInfoList, with index 0.
        contractInfo = searchPopList.get(position);

        contractInfo = TradeUtil.CheckMainContractInfo(getActivity(), contractInfo);
        if (contractInfo != null) {
            Global.gContractInfoList.clear();//记录最后一次选择的内容
            Global.gContractInfoList.add(contractInfo);
            Global.gContractInfoIndex = 0;
        }
        // As in initData, the holding is re-picked before the form is reloaded for the new
        // contract.
        setHoldSelectBean();
        afterGetContractInfo();
        searchPop.dismiss();
        CommonUtils.hideInputMethod(getActivity());
        etSearch.setCursorVisible(false);
    }

    @Override
    public void OnRvItemLongClickListener(int position) {

    }

    //搜索相关
    private void resetSearchPop() {
        // Puts the search box back to the current contract number, or empty when there is none,
        // then hides the caret and the keyboard. isClickSearch is cleared before the text is
        // written.
        if (searchPop != null && searchPop.isShowing()) {
            searchPop.dismiss();
        }
        isClickSearch = false;
        if (contractInfo != null) {
            etSearch.setText(contractInfo.getContractNo());
        } else {
            etSearch.setText("");
        }
        etSearch.setCursorVisible(false);
        CommonUtils.hideInputMethod(getActivity());
    }

    private void afterSearchTextChanged(String key) {
        // An empty key lists saved contracts from MyChooseDao; any other key searches FuturesDao.
        // Both pass commodity type "01", the same code setCloseType checks before using futures
        // labels.
        searchPopList.clear();
        if (CommonUtils.isEmpty(key)) {
            List<ContractInfo> resultList = AccessDbManager.create(MyChooseDao.class)
                    .getListBycommodityType("01");
            if (resultList != null) {
                searchPopList.addAll(resultList);
            }
        } else {
            List<ContractInfo> resultList = AccessDbManager.create(FuturesDao.class)
                    .getSearchGlobalFuturesList(key, true, "01");
            if (resultList != null) {
                searchPopList.addAll(resultList);
            }
        }
        if (searchPop.getPopAdapter() != null)
            searchPop.getPopAdapter().notifyDataSetChanged();
        // No results closes the popup and skips the sizing below.
        if (searchPopList.size() == 0) {
            if (searchPop != null && searchPop.isShowing()) {
                searchPop.dismiss();
            }
            return;
        }

        // The popup is 40 dp tall per result, capped at five rows: 3 results give 120 dp and 8
        // give 200 dp. An open popup is resized in place; a closed one is sized first and then
        // shown below the search container.
        if (searchPop.isShowing()) {
            if (searchPopList.size() > 5) {
                searchPop.update(searchPop.getPopWidth(), DensityUtil.dip2px(getActivity(), 40 * 5));
            } else {
                searchPop.update(searchPop.getPopWidth(), DensityUtil.dip2px(getActivity(), 40 * searchPopList.size()));
            }
        } else {
            if (searchPopList.size() > 5) {
                searchPop.setHeight(DensityUtil.dip2px(getActivity(), 40 * 5));
            } else {
                searchPop.setHeight(DensityUtil.dip2px(getActivity(), 40 * searchPopList.size()));
            }
            searchPop.showAsDropDown(llSearchparent);
        }
    }

    //下单部分相关
    //订单价格
    @Override
    public void priceTypeClicked(int type) {
        // Prices are recomputed before the label is set. Type 2 writes the latest price into
        // etPrice inside setSaleBuyPriceByOrderType, and type 3 keeps the typed price, so only
        // types 0, 1 and 5 write a label here.
        orderType = type;
        setSaleBuyPriceByOrderType(orderType, tvBuyprice, tvSaleprice, tvPingprice);
        switch (type) {
            case 0:
                etPrice.setText(R.string.orderpage_duipanjia2);
                break;
            case 1:
                etPrice.setText(R.string.orderpage_paiduijia2);
                break;
            case 5:
                etPrice.setText(R.string.orderpage_shijia);
                break;
        }
    }

    /**
     * 切换价格类型时候，实时计算买入价、卖出价、平仓价
     */
    private void setSaleBuyPriceByOrderType(int orderType, TextView tvBuyprice, TextView tvSaleprice, TextView tvPingprice) {
        // The close price is worked out first, then the buy and sell prices for the type. Without
        // a contract, all three are dashed.
        if (contractInfo == null) {
            tvBuyprice.setText("--");
            tvSaleprice.setText("--");
            tvPingprice.setText("--");
            return;
        }

        if (tvBuyprice == null || tvSaleprice == null) {
            return;
        }

        if (mi != null) {
            // The close price comes from the quote only when a holding is selected and the type is
            // not custom. A direction 50 holding is closed by selling, so type 0 shows the bid
            // (buyPrice) and type 1 the ask; direction 51 is the mirror image; type 2 uses the
            // latest price for both.
            if (cfHoldSelectBean != null && orderType != 3) {
                if (orderType == 5) {
                    tvPingprice.setText(getString(R.string.orderpage_shijia));
                } else {
                    if (cfHoldSelectBean.getPosiDirection() == 50) {
                        //买多,平仓价
                        if (orderType == 0) {
                            tvPingprice.setText(CommonUtils.isCurrPriceEmpty(mi.buyPrice) ? "--" : mi.buyPrice);
                        } else if (orderType == 1) {
                            tvPingprice.setText(CommonUtils.isCurrPriceEmpty(mi.salePrice) ? "--" : mi.salePrice);
                        } else if (orderType == 2) {
                            tvPingprice.setText(CommonUtils.isCurrPriceEmpty(mi.currPrice) ? "--" : mi.currPrice);
                        }
                    } else if (cfHoldSelectBean.getPosiDirection() == 51) {
                        //卖空,平仓价

                        if (orderType == 0) {
                            tvPingprice.setText(CommonUtils.isCurrPriceEmpty(mi.salePrice) ? "--" : mi.salePrice);
                        } else if (orderType == 1) {
                            tvPingprice.setText(CommonUtils.isCurrPriceEmpty(mi.buyPrice) ? "--" : mi.buyPrice);
                        } else if (orderType == 2) {
                            tvPingprice.setText(CommonUtils.isCurrPriceEmpty(mi.currPrice) ? "--" : mi.currPrice);
                        }
                    } else {
                        tvPingprice.setText("--");
                    }
                }
            } else if (cfHoldSelectBean == null && orderType == 5) {
                tvPingprice.setText("--");
            }
        } else {
            tvPingprice.setText("--");
        }

        // Type 0 shows the bid on the sell button and the ask on the buy button; type 1 swaps
        // them, so each side shows its own side of the book.
        if (orderType == 0) {//对盘价
            if (mi != null) {
                tvSaleprice.setText(mi.buyPrice.equals("") ? "--" : mi.buyPrice);
                tvBuyprice.setText(!mi.salePrice.equals("") ? mi.salePrice : "--");
            } else {
                tvSaleprice.setText("--");
                tvBuyprice.setText("--");
            }
        } else if (orderType == 1) {//排队价
            if (mi != null) {
                tvSaleprice.setText(mi.salePrice.equals("") ? "--" : mi.salePrice);
                tvBuyprice.setText(!mi.buyPrice.equals("") ? mi.buyPrice : "--");
            } else {
                tvSaleprice.setText("--");
                tvBuyprice.setText("--");
            }
        } else if (orderType == 2) {//最新价
            // Latest price also rewrites etPrice itself, falling back to the previous close when
            // the quote has no current price. Both buttons then show that same number.
            if (mi != null) {
                if (CommonUtils.isCurrPriceEmpty(mi.currPrice)) {
                    etPrice.setText(mi.oldClose.equals("") ? "--" : mi.oldClose);
                } else {
                    etPrice.setText(mi.currPrice.equals("") ? "" : mi.currPrice);
                }
            } else {
                etPrice.setText("--");
            }

            if (mi != null) {

                if (CommonUtils.isCurrPriceEmpty(mi.currPrice)) {
                    tvSaleprice.setText(mi.oldClose.equals("") ? "--" : mi.oldClose);
                    tvBuyprice.setText(!mi.oldClose.equals("") ? mi.oldClose : "--");
                } else {
                    tvSaleprice.setText(mi.currPrice.equals("") ? "--" : mi.currPrice);
                    tvBuyprice.setText(!mi.currPrice.equals("") ? mi.currPrice : "--");
                }
            } else {
                tvSaleprice.setText("--");
                tvBuyprice.setText("--");
            }
        } else if (orderType == 3) {//自定义
            // Custom price: a numeric entry goes on both buttons and, when a holding is selected,
            // on the close button too. Anything that is not a number dashes all three.
            String temprice = etPrice.getText().toString().trim();

            if (RegexUtils.checkNuber(temprice)) {
                tvSaleprice.setText(temprice.equals("") ? "--" : temprice);
                tvBuyprice.setText(temprice.equals("") ? "--" : temprice);

                if (cfHoldSelectBean == null){
                    tvPingprice.setText("--");
                }else {
                    tvPingprice.setText(!temprice.equals("") ? temprice : "--");
                }
            } else {
                tvBuyprice.setText("--");
                tvSaleprice.setText("--");
                tvPingprice.setText("--");
            }

            // If the confirmation window is open, the new buy price is pushed into it and the
            // check is run again, so the window matches the form.
            if (cfTradeOrder != null) {
                if (cfTradeOrder.getTradeCheckWindow() != null) {
                    if (cfTradeOrder.getTradeCheckWindow().getIsShow()) {
                        cfTradeOrder.setmPriceBuySell(tvBuyprice.getText().toString());

                        cfTradeOrder.traderOrderingCheck();
                    }
                }
            }

        } else if (orderType == 5) {//市价
            // Market type shows the market label on both buttons only while a quote exists,
            // because the limit prices are read from the quote when the order is placed.
            if (mi != null) {
                tvSaleprice.setText(getString(R.string.orderpage_shijia));
                tvBuyprice.setText(getString(R.string.orderpage_shijia));
            } else {
                tvSaleprice.setText("--");
                tvBuyprice.setText("--");
            }
        } else {
            // Any other type, such as an unhandled value passed in by the keypad, dashes all three
            // prices.
            tvBuyprice.setText("--");
            tvSaleprice.setText("--");
            tvPingprice.setText("--");
        }
    }

    private void setMarketPrice(TextView tvCurrprice, TextView tvCurrnum,
                                TextView tvBuyonePrice, TextView tvBuyoneNum,
                                TextView tvSaleonePrice, TextView tvSaleoneNum) {
        if (mi == null) {
            tvCurrprice.setText("--");
            tvCurrnum.setText("--");

            tvSaleoneNum.setText("--");
            tvSaleonePrice.setText("--");

            tvBuyoneNum.setText("--");
            tvBuyonePrice.setText("--");
        } else {
            // The current price is shown whatever the permission; on strict-permission exchanges
            // without permission, only the volume and top-of-book rows are dashed.
            if (CommonUtils.isCurrPriceEmpty(mi.currPrice)) {
                tvCurrprice.setText("--");
            } else {
                tvCurrprice.setText(mi.currPrice);
            }

            if (PermissionUtils.isStrictPermission(contractInfo.getExchangeNo())) {
                if (!PermissionUtils.havePermission(contractInfo, true)) {
                    tvCurrnum.setText("--");

                    tvSaleoneNum.setText("--");
                    tvSaleonePrice.setText("--");

                    tvBuyoneNum.setText("--");
                    tvBuyonePrice.setText("--");
                } else {
                    tvCurrnum.setText(CommonUtils.isEmpty(mi.currNumber) ? "--" : mi.currNumber);

                    tvSaleonePrice.setText(CommonUtils.isCurrPriceEmpty(mi.salePrice) ? "--" : mi.salePrice);
                    tvSaleoneNum.setText(CommonUtils.isEmpty(mi.saleNumber) ? "--" : mi.saleNumber);

                    tvBuyonePrice.setText(CommonUtils.isCurrPriceEmpty(mi.buyPrice) ? "--" : mi.buyPrice);
                    tvBuyoneNum.setText(!CommonUtils.isEmpty(mi.buyNumber) ? mi.buyNumber : "--");


                }

            } else {
                tvCurrnum.setText(CommonUtils.isEmpty(mi.currNumber) ? "--" : mi.currNumber);

                tvSaleonePrice.setText(CommonUtils.isCurrPriceEmpty(mi.salePrice) ? "--" : mi.salePrice);
                tvSaleoneNum.setText(CommonUtils.isEmpty(mi.saleNumber) ? "--" : mi.saleNumber);

                tvBuyonePrice.setText(CommonUtils.isCurrPriceEmpty(mi.buyPrice) ? "--" : mi.buyPrice);
                tvBuyoneNum.setText(!CommonUtils.isEmpty(mi.buyNumber) ? mi.buyNumber : "--");

            }
        }
        //行情变化时,同时刷新买卖价格和平仓价
        setSaleBuyPriceByOrderType(orderType, tvBuyprice, tvSaleprice, tvPingprice);
    }

    //重置选中的状态效果
    private void resetFrameSelected() {
        llSearchparent.setSelected(false);
        llPriceparent.setSelected(false);
        llCountparent.setSelected(false);
    }

    /**
     * 手数
     */
    private void afterTouchOrderCount(EditText etHuoshu, LinearLayout llHuoshuparent) {
        if (contractInfo == null) {
            ToastUtil.showLong(getString(R.string.orderpage_no_contractinfo));
            return;
        }

        if (keyContentPopupWindow == null)
            return;
        // The keypad popup edits etCount directly. The container is marked selected, and a
        // non-empty count gets the theme tint, so the field shows as active.
        llHuoshuparent.setSelected(true);
        resetSearchPop();

        Global.isTradeOrderHighLight = true;
        Global.isTradeOrderCountHighLight = true;
        if (!CommonUtils.isEmpty(etHuoshu.getText().toString()))
            etHuoshu.setBackgroundColor(ThemeChangeUtil.getColor("base_theme_color_25", true));

        keyContentPopupWindow.setKeyProperty(getString(R.string.orderpage_entrustcount), etHuoshu, llHuoshuparent, null);
    }

    /**
     * 委托价格
     */
    private void afterTouchPrice(EditText etEntrusprice, LinearLayout llEntruspriceparent) {
        if (contractInfo == null) {
            ToastUtil.showLong(getString(R.string.orderpage_no_contractinfo));
            return;
        }
        if (keyContentPopupWindow == null)
            return;

        // The keypad gets a reference price: the latest price, else the previous close, else
        // Global.oldCloseMap for the contract number when the quote has no previous close either,
        // and "0" when there is no quote at all.
        if (mi != null) {
            if (CommonUtils.isCurrPriceEmpty(mi.currPrice)) {
                if (CommonUtils.isCurrPriceEmpty(mi.oldClose) && contractInfo != null)
                    keyContentPopupWindow.getCurrprice(Global.oldCloseMap.get(contractInfo.getContractNo()));
                else
                    keyContentPopupWindow.getCurrprice(mi.oldClose);
            } else
                keyContentPopupWindow.getCurrprice(mi.currPrice);
        } else {
            keyContentPopupWindow.getCurrprice("0");
        }

        resetSearchPop();

        Global.isTradeOrderHighLight = true;
        Global.isTradeOrderPriceHighLight = true;
        if (!CommonUtils.isEmpty(etEntrusprice.getText().toString()))
            etEntrusprice.setBackgroundColor(ThemeChangeUtil.getColor("base_theme_color_25", true));

        llEntruspriceparent.setSelected(true);
        keyContentPopupWindow.setKeyProperty(contractInfo, getString(R.string.orderpage_entrustprice), etEntrusprice, llEntruspriceparent, null,true);
    }

    private void setCountAddMinus(boolean isAdd, EditText etHuoshu) {
        // Steps by one lot, so "3" becomes "4" or "2". On minus, a count of 1 or less is left
        // unchanged, so stepping never goes below 1.
        String huoshuText = etHuoshu.getText().toString();
        int intHuoshu;
        if (isAdd) {
            intHuoshu = DataCastUtil.stringToInt(huoshuText);
            intHuoshu++;
        } else {
            intHuoshu = DataCastUtil.stringToInt(huoshuText);
            if (intHuoshu <= 1)
                return;
            intHuoshu--;
        }
        etHuoshu.setText(String.valueOf(intHuoshu));

        //下单确认框显示时同步手数
        if (cfTradeOrder != null) {
            if (cfTradeOrder.getTradeCheckWindow() != null) {
                if (cfTradeOrder.getTradeCheckWindow().getIsShow()) {
                    cfTradeOrder.setmOrderNum(etCount.getText().toString());
                    cfTradeOrder.traderOrderingCheck();
                }
            }
        }
    }

    /**
     * 委托价格按tick值加减,之后价格类型切换为自定义;
     * 输入框中不是数字时,先取行情最新价(没有最新价时取昨收价)
     */
    private void setPriceAddMinus(boolean isAdd, EditText etEntrusPrice) {
        if (contractInfo == null)
            return;

        String text = etEntrusPrice.getText().toString().trim();
        // A numeric entry moves by the step from getUpperTick through getRealPrice, and the result
        // is formatted to the contract's FDotNum decimals.
        if (!CommonUtils.isEmpty(text) && RegexUtils.checkNuber(text)) {
            double curPrice = DataCastUtil.stringToDouble(text);
            double reallyPrice;
            if (isAdd) {
                double upertick = getUpperTick(1, text);
                reallyPrice = getRealPrice(curPrice, contractInfo.getFLowerTick(), contractInfo.getFDotNum(), upertick, 1);
            } else {
                double upertick = getUpperTick(0, text);
                // Stepping down stops when the price is at or below one step, so it never reaches
                // zero or below; with a step of 1, a price of 1 stays 1.
                if (curPrice <= upertick) {
                    return;
                }
                reallyPrice = getRealPrice(curPrice, contractInfo.getFLowerTick(), contractInfo.getFDotNum(), upertick, 0);
            }

            etEntrusPrice.setText(ArithDecimal.formatDouNum(String.valueOf(reallyPrice), contractInfo.getFDotNum()));

        } else if (mi != null) {
            //没有最新价时显示昨收价
            etEntrusPrice.setText(CommonUtils.isCurrPriceEmpty(mi.currPrice) ? (!mi.oldClose.equals("") ? mi.oldClose : "") : (!mi.currPrice.equals("") ? mi.currPrice : ""));
        }
        // Except for the early return on minus, every press ends in custom type 3, including one
        // that only filled in the latest price, and the buttons are recalculated.
        orderType = 3;
        setSaleBuyPriceByOrderType(orderType, tvBuyprice, tvSaleprice, tvPingprice);
    }

    /**
     * 获取当前输入委托价格的 升跌幅度
     *
     * @param direct  1:升 0:跌
     * @param editprice
     * @return
     */
    private Double getUpperTick(int direct, String editprice) {

        if (contractInfo == null) {
            return 0.0;
        }

        // The base step is FUpperTick; FUpperTick2 replaces it below the FTickPrice threshold.
        double ret = contractInfo.getFUpperTick();

        //输入框中为非数字文字(如价格类型)时,取当前行情最新价进行计算
        if (editprice.getBytes().length != editprice.length()) {
            //没有行情时候,还是取初始升跌幅
            if (mi == null) {
                // A byte count that differs from the character count means the text has non-ASCII
                // characters, as a price-type label does. In that case the latest price is used
                // when one exists; otherwise the base step is kept.
                return ret;
            } else if (CommonUtils.isCurrPriceEmpty(mi.currPrice)) {
                return ret;
            } else {
                editprice = mi.currPrice;
            }
        }

        // Example with FTickPrice 1000, FUpperTick 1 and FUpperTick2 0.5: stepping up from 999
        // uses 0.5 and stepping up from 1000 uses 1; stepping down from 1000 uses 0.5, so 1000
        // down gives 999.5 and back up gives 1000 again.
        if (contractInfo.getFTickPrice() > 0 && contractInfo.getFUpperTick2() > 0) {//两个值都大于0时才使用第二档升跌幅
            if (!CommonUtils.isEmpty(editprice) && DataCastUtil.stringToDouble(editprice) < contractInfo.getFTickPrice() && direct == 1) {
                ret = contractInfo.getFUpperTick2();
            } else if (!CommonUtils.isEmpty(editprice) && DataCastUtil.stringToDouble(editprice) <= contractInfo.getFTickPrice() && direct == 0) {
                ret = contractInfo.getFUpperTick2();
            }
        }
        return ret;
    }

    /**
     * 计算按铜加的大于铜的特殊算法
     * 加的规则:
     * uppertick实际就是委托价格的升跌幅,因为有些大额的商品,如铜最小升跌幅都是10,20,50,所以,在实际项目中,要按照所填的价位+次数
     * 进行+-操作
     *
     * @param price     当前周期内手动输入的委托价格
     * @param lowertick 商品最小升跌幅
     * @param dotnum    商品委托价格小数位数
     * @param uppertick 商品实际升跌幅,或者按照tick值的特殊倍数升跌幅(如铜)
     * @param direct    委托价加减方向 1:增加(加) 0:减少(减)
     * @return
     */
    private double getRealPrice(double price, double lowertick, int dotnum, double uppertick, int direct) {
        //计算当前的真实最小点位基数
        double realmini = ArithDecimal.div(lowertick, Math.pow(10, dotnum));
        // realmini is the minimum move divided by 10 to the power of dotnum. When it is 1 or 0.1,
        // or lowertick is 0, the step is simply added or subtracted; for example, price 100 with
        // step 1 gives 101 or 99.
        if (realmini == 1 || lowertick == 0 || realmini == 0.1) {//例:日经,铂金,各国贵金属,CPO
            if (direct == 1) {
                price = ArithDecimal.add(price, uppertick);
            } else if (direct == 0) {
                price = ArithDecimal.sub(price, uppertick);
            }
        } else {
            // Otherwise the integer part is scaled by realmini with the fraction kept, the step is
            // applied, and the result is split back by realmini. Example: lowertick 2, dotnum 0
            // (realmini 2), price 10, step 1 up gives temp 20 + 0 = 20, then 21; 21 / 2 = 10.5, so
            // ret2 is 10; 21 − 10×2 = 1, and the result is 10 + 1 = 11.
            double tempHead = (int) price;
            double temp = ArithDecimal.add(ArithDecimal.mul(tempHead, realmini), ArithDecimal.sub(price, tempHead));

            if (direct == 1) {
                temp = ArithDecimal.add(temp, uppertick);
            } else if (direct == 0) {
                temp = ArithDecimal.sub(temp, uppertick);
            }

            double ret1 = ArithDecimal.div(temp, realmini);
            int ret2 = (int) ret1;
            double ret = ArithDecimal.sub(temp, ArithDecimal.mul(ret2, realmini));
            ret = ArithDecimal.add(ret2, ret);
            return ret;
        }
        return price;
    }

    @Override
    public void onCfHoldItemClick(CfHoldResponceInfo.RequestDataBean data) {
        if (data == null) {
            return;
        }

        // Row clicks in any of the lists are ignored while the order confirmation window is open.
        if (cfTradeOrder != null) {
            if (cfTradeOrder.getTradeCheckWindow() != null) {
                if (cfTradeOrder.getTradeCheckWindow().getIsShow()) {
                    return;
                }
            }
        }

        // The clicked holding is used as is, which is why afterGetRequestDataBean skips
        // setHoldSelectBean for holds. gClickChiCang records the click for the count lookup in
        // afterGetContractInfo.
        cfHoldSelectBean = data;

        Global.gClickChiCang = data.getExchangeID() + "," + data.getInstrumentID();
        afterGetRequestDataBean(data.getExchangeID(), data.getInstrumentID(), true);
    }

    @Override
    public void onCfEntrustItemClick(CfOrderResponceValue data) {
        if (data == null) {
            return;
        }

        if (cfTradeOrder != null) {
            if (cfTradeOrder.getTradeCheckWindow() != null) {
                if (cfTradeOrder.getTradeCheckWindow().getIsShow()) {
                    return;
                }
            }
        }

        // Order and fill rows only change the contract; the holding is then worked out again from
        // the holdings map.
        afterGetRequestDataBean(data.getExchangeID(), data.getInstrumentID(), false);
    }

    @Override
    public void onCfFilledItemClick(CfFilledResponceInfo.RequestDataBean data) {
        if (data == null) {
            return;
        }

        if (cfTradeOrder != null) {
            if (cfTradeOrder.getTradeCheckWindow() != null) {
                if (cfTradeOrder.getTradeCheckWindow().getIsShow()) {
                    return;
                }
            }
        }

        afterGetRequestDataBean(data.getExchangeID(), data.getInstrumentID(), false);
    }

    private void afterGetRequestDataBean(String exchangeID, String instument, boolean isHold) {
        if (keyContentPopupWindow != null) {
            if (keyContentPopupWindow.isShowing())
                keyContentPopupWindow.dismiss();
        }
        // If the search popup was open, the click only closes it, and the row's contract is not
        // loaded.
        if (searchPop != null && searchPop.isShowing()) {
            resetSearchPop();
            return;
        }

        // The contract is looked up by exchange ID and instrument joined with nothing between
        // them. A miss leaves contractInfo null, and the form shows dashes.
        contractInfo = AccessDbManager.create(FuturesDao.class)
                .getContractInfoByPrimaryKey(exchangeID + "" + instument);

        if (contractInfo != null) {
            Global.gContractInfoList.clear();//记录最后一次选择的内容
            Global.gContractInfoList.add(contractInfo);
            Global.gContractInfoIndex = 0;

        }

        if (!isHold) {
            setHoldSelectBean();
        }
        afterGetContractInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TradePageRefreshEvent event) {
        // Other pages can switch pull-to-refresh on or off through this event.
        smartrefreshlayout.setEnableRefresh(event.isCanRefresh);
    }

    public void updateZijinAtTopBar() {
        if (traderDataFeed == null) {
            return;
        }

        // isAdded is checked because getString needs an attached fragment, and this method also
        // runs from MyHandler messages that may arrive after detach.
        if (!isAdded()) {
            return;
        }

        if (traderDataFeed.getFloatingProfit() == null) {
            return;
        }

        //币种单位
        if (tvQuanyiUnit != null)
            tvQuanyiUnit.setText(getString(R.string.trade_order_show8));
        if (tvKeyongUnit != null)
            tvKeyongUnit.setText(getString(R.string.trade_order_show8));

        //总额，可用
        CfFundsResponceInfo.RequestDataBean zijinValue = traderDataFeed.getFloatingProfit().getZijinValue();
        // Missing fund data shows "--"; otherwise the getQuanYi and getCanUse values are formatted
        // through ArithDecimal.getProfitShow.
        if (tvQuanyi != null)
            tvQuanyi.setText(zijinValue == null ? "--" : ArithDecimal.getProfitShow(zijinValue.getQuanYi()));
        if (tvCanuse != null)
            tvCanuse.setText(zijinValue == null ? "--" : ArithDecimal.getProfitShow(zijinValue.getCanUse()));


    }

    private void setHoldPingCang() {
        HashMap<String, CfHoldResponceInfo.RequestDataBean> chicangInfoMap = traderDataFeed.getChicangInfoMap();
        if (contractInfo == null || chicangInfoMap == null) {
            return;
        }

        // Counts the holdings whose exchange-plus-contract key matches the contract. result keeps
        // the last match, which matters only when there is exactly one.
        int isHavePing = 0;
        CfHoldResponceInfo.RequestDataBean result = null;
        for (CfHoldResponceInfo.RequestDataBean dataBean : chicangInfoMap.values()) {
            if (StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo())
                    .equals(StringUtils.combineString(dataBean.getExchangeID(), dataBean.getInstrumentID()))) {
                isHavePing++;
                result = dataBean;
            }
        }

        if (cfHoldSelectBean != null) {
            LogUtils.i("setHoldPingCang...", cfHoldSelectBean.getPosiDirection());
        }

        // A single holding decides the direction regardless of the selection. A direction other
        // than 50 or 51 leaves isBuyPingInfo and the close label as they were.
        if (isHavePing == 1) {
            isHavePingInfo = 1;
            if (result.getPosiDirection() == 50) {
                isBuyPingInfo = true;
                //多仓平仓价,取买一价,只取行情
                if (mi != null) {
                    tvPingprice.setText(!CommonUtils.isCurrPriceEmpty(mi.buyPrice) ? mi.buyPrice : "--");
                } else {
                    setClosePrice();
                }
            } else if (result.getPosiDirection() == 51) {
                isBuyPingInfo = false;
                //空仓平仓价,取卖一价
                if (mi != null) {
                    tvPingprice.setText(!CommonUtils.isCurrPriceEmpty(mi.salePrice) ? mi.salePrice : "--");
                } else {
                    setClosePrice();
                }
            }
        } else if (isHavePing == 2) {
            //多空双向持仓时,按选中的持仓判断方向
            if (cfHoldSelectBean != null) {
                LogUtils.i("setHoldPingCang...222", cfHoldSelectBean.getPosiDirection());

                isHavePingInfo = 1;


                if (cfHoldSelectBean.getPosiDirection() == 50) {
                    isBuyPingInfo = true;
                    //多仓平仓价,取买一价,只取行情
                    if (mi != null) {
                        tvPingprice.setText(!CommonUtils.isCurrPriceEmpty(mi.buyPrice) ? mi.buyPrice : "--");
                    } else {
                        setClosePrice();
                    }
                } else if (cfHoldSelectBean.getPosiDirection() == 51) {
                    isBuyPingInfo = false;
                    //空仓平仓价,取卖一价
                    if (mi != null) {
                        tvPingprice.setText(!CommonUtils.isCurrPriceEmpty(mi.salePrice) ? mi.salePrice : "--");
                    } else {
                        setClosePrice();
                    }
                }
            } else {
                // Two holdings with none selected give state 2, which makes the close button show
                // its alert instead of placing an order.
                isHavePingInfo = 2;
            }
        } else {
            // Zero matches, or more than two, mean no close is offered.
            isHavePingInfo = 0;
            setClosePrice();
        }
        // The button labels follow the match count and the state just set.
        setCloseType(isHavePing);
    }

    //平仓价格专用
    private void setClosePrice() {
        // State 0 always dashes the close label. Otherwise, with both a contract and a quote, it
        // shows R.string.priority_today for exchange number SHFE and R.string.open_first for any
        // other exchange; it dashes when either is missing.
        if (isHavePingInfo == 0) {
            tvPingprice.setText("--");
        } else {
            if (contractInfo != null) {
                if (mi != null) {
                    if (contractInfo.getExchangeNo().equals("SHFE")) {
                        tvPingprice.setText(getString(R.string.priority_today));
                    } else {
                        tvPingprice.setText(getString(R.string.open_first));
                    }
                } else {
                    tvPingprice.setText("--");
                }
            } else {
                tvPingprice.setText("--");
            }
        }
    }

    /**
     * 修改平仓的名称
     */
    private void setCloseType(int isHave) {
        // Only commodity type "01" gets direction-specific labels. With one holding, the side that
        // adds to it gets cf_order_jiaduo or cf_order_jiakong and the other side gets
        // cf_order_suocang. With two holdings, both sides get adding labels and only the close
        // label follows the selected direction; every other case uses the plain buy, sell and
        // close labels.
        if (contractInfo != null && contractInfo.getCommodityType().equals("01")) {
            //先处理期货
            //有单子,并且是平仓状态
            if (isHave == 1 && isHavePingInfo == 1) {
                if (isBuyPingInfo) {
                    //买进(加多),卖出(锁仓),平仓:平多仓
                    tvBuytype.setText(getString(R.string.cf_order_jiaduo));
                    tvSaletype.setText(getString(R.string.cf_order_suocang));
                    tvPingtype.setText(getString(R.string.cf_order_pingduocang));
                } else {//平空仓
                    //买进(锁仓),卖出(加空),平仓:平空仓
                    tvBuytype.setText(getString(R.string.cf_order_suocang));
                    tvSaletype.setText(getString(R.string.cf_order_jiakong));
                    tvPingtype.setText(getString(R.string.cf_order_pingkongcang));
                }
            } else if (isHave == 2 && isHavePingInfo == 1) {
                //多空双向持仓

                //买进(加多),卖出(加空),平仓按选中方向
                tvBuytype.setText(getString(R.string.cf_order_jiaduo));
                tvSaletype.setText(getString(R.string.cf_order_jiakong));
                if (isBuyPingInfo) {
                    tvPingtype.setText(getString(R.string.cf_order_pingduocang));
                } else {
                    tvPingtype.setText(getString(R.string.cf_order_pingkongcang));
                }
            } else {
                //未选择持仓或者没有持仓
                //买进（买入）,卖出（卖出）,平仓(平仓)
                tvBuytype.setText(getString(R.string.orderpage_maijin));
                tvSaletype.setText(getString(R.string.orderpage_maichu));
                tvPingtype.setText(getString(R.string.orderpage_kaiping_close));
            }
        } else {
            //使用默认情况
            //买进（买入）,卖出（卖出）,平仓(平仓)
            tvBuytype.setText(getString(R.string.orderpage_maijin));
            tvSaletype.setText(getString(R.string.orderpage_maichu));
            tvPingtype.setText(getString(R.string.orderpage_kaiping_close));
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusMainThread(EventBusUtil.CheckOrderWindowsShow event) {
        // Only type 2 events change clickability on this page; other types are ignored.
        if (event.getType() == 2) {
            afterCheckOrderWindowShow(event.getisWindowsShow());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusMainThread2(EventBusUtil.OrderMsgUpdate event) {
        // Updates with infoType 2 are written back into the form. clickType 0 carries a price or a
        // price-type label, which is mapped back to types 0, 1 or 2 by matching the label, with
        // custom type 3 for any other text; clickType 2 carries the count.
        if (event.getInfoType() == 2) {
            if (event.getClickType() == 0) {
                //更新价格
                etPrice.setText(event.getUpdatedData());
                if (event.getUpdatedData().equals(getString(R.string.orderpage_duipanjia2))) {
                    orderType = 0;

                } else if (event.getUpdatedData().equals(getString(R.string.orderpage_paiduijia2))) {
                    orderType = 1;

                } else if (event.getUpdatedData().equals(getString(R.string.orderpage_zuixinjia2))) {
                    orderType = 2;

                } else {
                    orderType = 3;
                }
                setSaleBuyPriceByOrderType(orderType, tvBuyprice, tvSaleprice, tvPingprice);
            } else if (event.getClickType() == 2) {
                etCount.setText(event.getUpdatedData());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusUtil.IsTradeShowError event) {
        // Only "CF" events toggle the trade-error overlay.
        if (event.getTradeType().equals("CF") && flAlertTradeError != null) {
            if (event.isShowError()) {
                flAlertTradeError.setVisibility(View.VISIBLE);
            } else {
                flAlertTradeError.setVisibility(View.GONE);
            }
        }
    }
    /**
     * 下单确认框显示时禁用页面按钮的点击,隐藏时恢复
     *
     * @param isShow 下单确认框是否显示
     */
    private void afterCheckOrderWindowShow(boolean isShow) {
        // The count and price step buttons stay clickable; setCountAddMinus and the custom-price
        // branch push their changes into the open window.
        if (isShow) {

            ivClearCount.setClickable(false);
            ivClearEntrusprice.setClickable(false);
            tvHold.setClickable(false);
            tvGuadan.setClickable(false);
            tvEntrust.setClickable(false);
            tvDeal.setClickable(false);
            tvFund.setClickable(false);
            llBuy.setClickable(false);
            llSale.setClickable(false);
            llPingcang.setClickable(false);

        } else {

            ivClearCount.setClickable(true);
            ivClearEntrusprice.setClickable(true);
            tvHold.setClickable(true);
            tvGuadan.setClickable(true);
            tvEntrust.setClickable(true);
            tvDeal.setClickable(true);
            tvFund.setClickable(true);
            llBuy.setClickable(true);
            llSale.setClickable(true);
            llPingcang.setClickable(true);
        }
    }



    private void setViewsColor() {
    }
}
