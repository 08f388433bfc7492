/*
 * Drives the futures order-entry page: it keeps one selected contract, shows its quotes in one of
 * two order panels, and turns buy or sell presses into calls on TraderOrder or, for exchanges that
 * pass TradeUtil.isChinaExchangeNo, on EnergyExchangeTraderOrder. Contracts arrive through
 * setContractInfo, the search dropdown, row clicks in the hold, guadan, entrust and deal lists,
 * and event-bus events. Search picks, row picks and the first load run afterGetContractInfo, which
 * picks the panel, loads a cached quote, resets the order controls and requests quotes. Feed
 * callbacks in update only store the quote and post message codes 0, 1 or 2 to MyHandler, which
 * changes the views. The panels are driven by the shared fields priceType, orderType,
 * validTimeType and orderLayoutType, and several Global fields tie this page to other screens.
 * onCreateView must bind views before initView, and initView must run before the tabs and the
 * first load.
 */
package com.drateren.newmtrader.fragment.trade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.dalverix.android.common.db.beandao.MainContractDao;
import com.dalverix.android.common.db.beandao.MyChooseDao;
import com.dalverix.android.common.db.beandao.OptionsDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.event.TradePageRefreshEvent;
import com.dalverix.android.common.listener.OnFuturesEntrustItemClickListener;
import com.dalverix.android.common.listener.OnFuturesFilledItemClickListener;
import com.dalverix.android.common.listener.OnFuturesGuadanItemClickListener;
import com.dalverix.android.common.listener.OnFuturesHoldItemClickListener;
import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeed;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.EnergyExchangeTraderOrder;
import com.dalverix.android.common.socketserver.trader.TraderOrder;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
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
import com.dalverix.android.common.utils.languageUtil.ConstantLanguages;
import com.dalverix.android.common.view.KeyContentPopupWindow;
import com.dalverix.android.common.view.dialog.TradeSearchPopup;
import com.drateren.beans.AccountResponseInfo;
import com.drateren.beans.Constants;
import com.drateren.beans.FilledResponseInfo;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.TradeListSetActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements Observer for the market and trading feeds, the row-click listeners of the child list
 * fragments, OnTouchListener for the order fields, and PriceTypeClickListener so the key popup can
 * report price-type choices back here.
 */
public class FuturesTradOrderFragment extends BaseFragment implements Observer, OnRecyclerViewItemClickListener, OnFuturesHoldItemClickListener,
        OnFuturesGuadanItemClickListener, OnFuturesEntrustItemClickListener, OnFuturesFilledItemClickListener,
        View.OnTouchListener, KeyContentPopupWindow.PriceTypeClickListener {

    /**
     * The contract that orders are built for. Null means none is chosen, and buy, sell and the
     * key-popup entry points then only show a toast. setContractInfo accepts only commodity type
     * "00", while search picks and list-row picks assign it from their own lookups.
     */
    private ContractInfo contractInfo;

    /**
     * Order checker for contracts whose exchange fails TradeUtil.isChinaExchangeNo; whether its
     * confirmation window is showing gates many handlers here. It is created in initView and set
     * to null in onDestroyView.
     */
    private TraderOrder traderOrder;
    /**
     * Quote feed singleton. This fragment observes it from initView until onDestroyView and asks
     * it for quotes in afterGetContractInfo.
     */
    private MarketDataFeed marketDataFeed;
    /**
     * Trading feed that supplies connection state, the hold list, guadan orders and account data.
     * It comes from the factory when the caller passes null, and both the feed and its
     * floating-profit object are observed.
     */
    private TraderDataFeed traderDataFeed;
    /**
     * The five bottom-list child fragments are created lazily in onTabSelected on their first
     * visit and are afterwards only hidden or shown, so each keeps its state. holdFragment is
     * public, and its hold list goes to EnergyExchangeTraderOrder on buy and sell.
     */
    public FuturesTradePageOrderHoldFragment holdFragment;
    private FuturesTradePageOrderGuadanFragment guadanFragment;
    private FuturesTradePageOrderEntrustFragment entrustFragment;
    private FuturesTradePageOrderDealFragment dealFragment;
    private FuturesTradePageOrderFundFragment fundFragment;

    /**
     * Child fragment manager, so the list fragments live inside this fragment; transaction holds
     * the most recent tab-switch transaction.
     */
    private FragmentManager mFragmentManager;
    private FragmentTransaction transaction;
    /**
     * Index of the selected bottom tab, from 0 (hold) to 4 (fund). onCreateView reopens this tab,
     * and it is passed to TradeListSetActivity.
     */
    private int mIndex;

    /**
     * Contract search dropdown. It shares searchPopList with its adapter, so results are refilled
     * in place and the adapter is notified rather than handed a new list.
     */
    private TradeSearchPopup searchPop;
    private List<ContractInfo> searchPopList;

    /**
     * Debounced search task that the three search-box watchers post on baseHandler; it searches
     * only while isClickSearch is true.
     */
    private Runnable searchRunnable;

    /**
     * The spinners and priceTypeClicked move this value between 1 and 2, or between 3 and 4, by
     * adding or subtracting one, so each non-shijia mode stays paired with its shijia form.
     */
    private int priceType = 1;//订单类型 1 对盘 2 市价 3 对盘条件 4 市价条件
    /**
     * Selects how setSaleBuyPriceByPriceType fills the buy and sell labels. With 1 and 3 the buy
     * label shows salePrice and the sell label buyPrice; 2 and 4 show the shijia text; 5 shows the
     * reverse of 1; 6 shows the latest price; 7 shows the typed price. Any other value shows "--".
     */
    private int orderType = 1;

    /**
     * Only 1 and 2 are used. setValidTimeType and afterClickValidTime map them to the two
     * valid-time strings, and each contract change resets the value to 1.
     */
    private int validTimeType = 1;//有效期类型

    /**
     * Root view from BaseFragment. Its touch listener closes the search dropdown and clears the
     * frame highlights.
     */
    private View view;

    /**
     * Handed to the key popup together with each field it edits.
     */
    private LinearLayout llParentview;
    /**
     * The three alternative order panels. showLayout makes either the one-market or the
     * five-market panel visible, and branches that match neither layout constant use the common
     * panel's views. Touching any panel posts TradePageRefreshEvent true on press and false on
     * release.
     */
    private LinearLayout layoutCommon;
    private LinearLayout layoutOnemarket;
    private LinearLayout layoutFivemarket;

    /**
     * Clear buttons. hideByPriceType and afterCheckOrderWindowShow turn their clickability on and
     * off.
     */
    private ImageView ivClearCount;
    private ImageView ivClearEntrusPrice;
    private ImageView ivClearTriggerPrice;
    private ImageView ivClearCountOnemarket;
    private ImageView ivClearEntrusPriceOnemarket;

    /**
     * Top-bar account labels, filled by updateFundAtTopBar.
     */
    private TextView tvTotal;
    private TextView tvAvailable;
    private TextView tvHold;
    private TextView tvGuadan;
    /**
     * Dot on the guadan tab, driven by updateGuaDanRedPoint.
     */
    private ImageView ivPoint;
    private TextView tvEntrust;
    private TextView tvDeal;
    private TextView tvFund;
    private View vHoldDot;
    /**
     * Marker views; only the selected tab's marker is visible.
     */
    private View vEntrustDot;
    private View vGuadanDot;
    private View vDealDot;
    private View vFundDot;

    /**
     * Buy and sell price labels. afterClickBuy and afterClickSale submit the label text, not the
     * price field, so these labels must stay current.
     */
    private TextView tvBuyprice;
    private TextView tvSaleprice;
    private EditText etSearch;
    private Spinner spPricetype;
    private EditText etCount;
    private EditText etPrice;
    private TextView tvValidtime;
    private EditText etTouchprice;

    private LinearLayout llSearchparent;
    private LinearLayout llPricetypeparent;

    private LinearLayout llCountparent;
    private LinearLayout llPriceparent;
    private LinearLayout llValidtimeparent;
    private LinearLayout llTriggerpriceparent;

    private LinearLayout llCountparentOnemarket;
    private LinearLayout llPriceparentOnemarket;
    private LinearLayout llValidtimeparentOnemarket;
    private LinearLayout llTriggerpriceparentOnemarket;

    private LinearLayout llCountparentFivemarket;
    private LinearLayout llPriceparentFivemarket;
    private LinearLayout llValidtimeparentFivemarket;
    private LinearLayout llTriggerpriceparentFivemarket;

    /**
     * Quote views of the common panel, filled by setMarketPrice.
     */
    private TextView tvCurrprice;
    private TextView tvSaleonePrice;
    private TextView tvSaleoneNum;
    private TextView tvBuyonePrice;
    private TextView tvBuyoneNum;

    /**
     * One-market panel views, used when the contract's exchange passes
     * TradeUtil.isChinaExchangeNo.
     */
    private EditText etSearchOnemarket;
    private Spinner spPricetypeOnemarket;
    private LinearLayout llSearchparentOnemarket;
    private LinearLayout llPricetypeparentOnemarket;
    private Spinner spOrdertypeOnemarket;
    private EditText etCountOnemarket;
    private TextView tvValidtimeOnemarket;
    private TextView tvBuypriceOnemarket;
    private TextView tvCurrpriceOnemarket;
    private AppCompatTextView tvSaleonePriceOnemarket;
    private TextView tvSaleoneNumOnemarket;
    private AppCompatTextView tvBuyonePriceOnemarket;
    private TextView tvBuyoneNumOnemarket;
    private EditText etPriceOnemarket;
    private EditText etTouchpriceOnemarket;
    private TextView tvSalepriceOnemarket;

    /**
     * Five-market panel views, used for other exchanges and when no contract is set.
     */
    private EditText etSearchFivemarket;
    private Spinner spPricetypeFivemarket;
    private Spinner spValidtimeFivemarket;
    private LinearLayout llSearchparentFivemarket;
    private RelativeLayout llPricetypeparentFivemarket;
    private EditText etCountFivemarket;
    private TextView tvValidtimeFivemarket;
    private EditText etPriceFivemarket;
    private TextView tvEntrusPriceMinus;
    private TextView tvEntrusPriceAdd;
    private EditText etTouchpriceFivemarket;
    private TextView tvBuypriceFivemarket;
    private TextView tvSalepriceFivemarket;

    /**
     * Five-level quote views of the five-market panel. setMarketPrice fills level one and
     * setFiveMarketMeg fills levels two to five.
     */
    private AppCompatTextView tvSalefivePriceFivemarket;
    private TextView tvSalefiveNumFivemarket;
    private AppCompatTextView tvSalefourPriceFivemarket;
    private TextView tvSalefourNumFivemarket;
    private AppCompatTextView tvSalethreePriceFivemarket;
    private TextView tvSalethreeNumFivemarket;
    private AppCompatTextView tvSaletwoPriceFivemarket;
    private TextView tvSaletwoNumFivemarket;
    private TextView tvCurrpriceFivemarket;
    private AppCompatTextView tvSaleonePriceFivemarket;
    private TextView tvSaleoneNumFivemarket;
    private AppCompatTextView tvBuyonePriceFivemarket;
    private TextView tvBuyoneNumFivemarket;
    private AppCompatTextView tvBuytwoPriceFivemarket;
    private TextView tvBuytwoNumFivemarket;
    private AppCompatTextView tvBuythreePriceFivemarket;
    private TextView tvBuythreeNumFivemarket;
    private AppCompatTextView tvBuyfourPriceFivemarket;
    private TextView tvBuyfourNumFivemarket;
    private AppCompatTextView tvBuyfivePriceFivemarket;
    private TextView tvBuyfiveNumFivemarket;

    /**
     * Latest quote for contractInfo. It is null until a cached or fed quote matches, after every
     * contract change, and whenever the exchange is under strict permission and the user lacks
     * permission. In those cases every quote display falls back to "--".
     */
    private MarketContract marketContract;

    /**
     * Spacers that hideByPriceType toggles as the five-market trigger-price row appears or
     * disappears.
     */
    private View viewSpace1;
    private View viewSpace2;
    private View viewSpace3;

    /**
     * Trimmed text of whichever search box changed last; searchRunnable reads it when it fires.
     */
    private String searchInputText;

    /**
     * Set only on throttled updates in update. The first quote after a contract change is shown at
     * once without touching this value.
     */
    private long systemCurrTime;//上次刷新行情的时间

    /**
     * Which panel is active. It starts at the five-market value, and showLayout sets it for each
     * contract. Many methods branch on it to choose the matching views.
     */
    private int orderLayoutType = 1;
    private final int LAYOUTTYPE_ONEMARKET = 0;
    private final int LAYOUTTYPE_FIVEMARKET = 1;

    /**
     * Set to true when a search box is touched and to false by resetSearchPop. resetSearchPop
     * writes the contract number into the box, which fires the text watcher, and the false flag
     * stops that write from starting a search.
     */
    private boolean isClickSearch = true;

    /**
     * Default order quantity. It is put back into any empty count field when the key popup closes.
     */
    private String orderDefaultNum;

    /**
     * Raw position chosen in spOrdertypeOnemarket; it is passed to EnergyExchangeTraderOrder on
     * buy and sell.
     */
    private int kaiping;

    /**
     * Filled from the futures price-type array in initView.
     */
    private List<String> priceTypeList;

    /**
     * Numeric key popup for the count, price and trigger fields, whose soft keyboard is turned
     * off. This fragment is its PriceTypeClickListener.
     */
    private KeyContentPopupWindow keyContentPopupWindow;

    /**
     * Valid-time toggle pair. setValidtimeSwitch highlights one of them and shows its arrow.
     */
    private RelativeLayout tvValidtimeOpenRl;
    private ImageView tvValidtimeOpenArrow;
    private RelativeLayout tvValidtimeCloseRl;
    private ImageView tvValidtimeCloseArrow;

    /**
     * Side of the last order handed to a checker.
     */
    private String buySaleType = Constants.TRADE_BUYSALE_BUY;
    private final int REQUESTCODE_TRADELIST_SET = 1;
    /**
     * Items for spOrdertypeOnemarket, chosen by exchange number in setKaipingTypeSpinnerShow.
     */
    private String[] kaipingTypeArray;

    /**
     * Order checker for exchanges that pass TradeUtil.isChinaExchangeNo. Unlike traderOrder, it
     * also receives kaiping and the hold list.
     */
    private EnergyExchangeTraderOrder energyExchangeTraderOrder;
    /**
     * Set by setContractInfo when the given contract is replaced through MainContractDao.
     * mainContractInfo keeps the given record so that ClickOrderPageEvent can carry it instead of
     * the replacement. afterGetContractInfo clears the flag at its end.
     */
    private boolean isMainContract;
    private ContractInfo mainContractInfo;

    /**
     * Stores the trading feed, falling back to TraderDataFeedFactory.getInstances when it is null.
     * A non-null contract then goes to setContractInfo without reloading data; a null contract
     * leaves contractInfo as it was.
     */
    public void setTraderDataFeed(TraderDataFeed traderDataFeed,
                                  ContractInfo contractinfo, Context context) {
        this.traderDataFeed = traderDataFeed == null ? TraderDataFeedFactory
                .getInstances(getActivity()) : traderDataFeed;
        if (contractinfo == null) {
            return;
        }
        setContractInfo(context, contractinfo, false);
    }

    /**
     * Factory used before the fragment is attached. Because setContractInfo receives isdata false,
     * no view is touched, and postChanged does nothing while holdFragment is still null.
     */
    public static FuturesTradOrderFragment newInstance(
            TraderDataFeed TraderDataFeed, ContractInfo contractinfo, Context context) {
        FuturesTradOrderFragment futuresTradOrderFragment = new FuturesTradOrderFragment();
        futuresTradOrderFragment.setTraderDataFeed(TraderDataFeed, contractinfo, context);
        return futuresTradOrderFragment;
    }

    /**
     * Resolves and stores the order contract. A contract whose number ends with "0000" and whose
     * type is "LX" is replaced: the number without its last four characters (for example "AB" from
     * "AB0000") is combined with the exchange number and looked up in MainContractDao, and the
     * code found there is looked up in FuturesDao. If that second lookup yields null, contractInfo
     * stays null.
     */
    public void setContractInfo(Context context, ContractInfo contractinfo,
                                boolean isdata) {
        // Cleared first, so a rejected or unresolved contract leaves no earlier contract behind.
        this.contractInfo = null;
        if (contractinfo != null) {
            if (contractinfo.getCommodityType().equals("00")) {
                String contractNo = contractinfo.getContractNo();

                if (contractNo.endsWith("0000")
                        && contractinfo.getContractType().equals("LX")) {
                    isMainContract = true;
                    mainContractInfo = contractinfo;
                    String mainContractCode = AccessDbManager
                            .create(MainContractDao.class)
                            .getContractNoByPrimaryKey(
                                    StringUtils.combineString(
                                            contractinfo.getExchangeNo(),
                                            contractNo.substring(0,
                                                    contractNo.length() - 4)));
                    contractinfo = AccessDbManager
                            .create(FuturesDao.class)
                            .getContractInfoByPrimaryKey(StringUtils
                                    .combineString(
                                            contractinfo.getExchangeNo(),
                                            mainContractCode));
                }
            }
        }

        // Checked again after resolution because the replacement comes from the database; it is
        // accepted only with commodity type "00".
        if (contractinfo != null
                && contractinfo.getCommodityType().equals("00")) {
            this.contractInfo = contractinfo;
        }
        // Only isdata true reloads quotes and views through initData. Callers that run before
        // onCreateView pass false, because initData needs the bound views.
        if (isdata) {
            initData();
        }
        // Lets an existing hold list refresh for the new contract.
        postChanged();
    }

    /**
     * The order of calls matters. Views are bound before initView reads them, initView creates the
     * order checkers that onTabSelected hands to the child fragments, and initData's showLayout
     * needs the key popup that initView creates.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container, savedInstanceState);
        bindView(view);
        initView(view);
        onTabSelected(mIndex);
        initData();
        viewListener();
        return view;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_tradorder;
    }

    /**
     * Marks this page as shown and clears gClickChiCang, so the next default quantity prefers the
     * per-contract saved value. The balance bar is then refreshed.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("FuturesTradOrderFragment-----1-----onResume Global.gIsInOrderPager = " + Global.gIsInOrderPager);
        Global.gClickChiCang = "";
        Global.gIsInOrderPager = true;
        LogUtils.e("FuturesTradOrderFragment-----2-----onResume Global.gIsInOrderPager = " + Global.gIsInOrderPager);
        updateFundAtTopBar();
    }

    /**
     * Any hide or show clears gClickChiCang, so a later contract load is not treated as a hold-row
     * pick.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.e("FuturesTradOrderFragment----------onHiddenChanged hidden = " + hidden);
        Global.gClickChiCang = "";
    }

    /**
     * Reloads the current contract only when gIsInOrderPager has been cleared while this page is
     * pausing.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogUtils.e("FuturesTradOrderFragment----------onPause Global.gIsInOrderPager = " + Global.gIsInOrderPager);
        if (!Global.gIsInOrderPager) {
            LogUtils.e("FuturesTradOrderFragment----------onPause Done");
            Global.gClickChiCang = "";
            afterGetContractInfo();
        }
    }

    /**
     * Handles string actions from the event bus. "UPDATE_ORDER_NUM" reloads the contract and its
     * default quantity; the other two close the search dropdown and restore the search box.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedUpEvent(String action) {
        if ("UPDATE_ORDER_NUM".equals(action)) {
            LogUtils.e("FuturesTradOrderFragment----------UPDATE_ORDER_NUM");
            Global.gClickChiCang = "";
            afterGetContractInfo();
        } else if ("IN_KLINE_OR_TIMES".equals(action)) {
            LogUtils.e("FuturesTradOrderFragment----------IN_KLINE_OR_TIMES");
            resetSearchPop();
        } else if ("HIDE_SEARCH_POP".equals(action)) {
            resetSearchPop();
        }
    }

    /**
     * Registers this fragment as observer of the trading feed, its floating-profit object and the
     * market feed. It then creates the weak-reference handler that the callbacks post to, both
     * order checkers, the search dropdown and the key popup.
     */
    private void initView(View view) {
        if (traderDataFeed != null) {
            traderDataFeed.addObserver(this);
            traderDataFeed.getFloatingProfit().addObserver(this);
        }
        marketDataFeed = MarketDataFeedFactory.getInstances();
        marketDataFeed.addObserver(this);

        // Assigned after the observers are registered; update skips posting while this is still
        // null.
        baseHandler = new MyHandler(this);
        traderOrder = new TraderOrder(getActivity());
        energyExchangeTraderOrder = new EnergyExchangeTraderOrder(getActivity());

        mFragmentManager = getChildFragmentManager();

        priceTypeList = new ArrayList<>();
        priceTypeList.addAll(Arrays.asList(getResources().getStringArray(R.array.trader_pricetype_futures)));

        // Stays empty until the first search. The dropdown below is built on this same list.
        searchPopList = new ArrayList<>();

        etCount.setInputType(InputType.TYPE_NULL);//不弹出键盘
        etCountFivemarket.setInputType(InputType.TYPE_NULL);//不弹出键盘
        etCountOnemarket.setInputType(InputType.TYPE_NULL);//不弹出键盘
        etPrice.setInputType(InputType.TYPE_NULL);//不弹出键盘
        etPriceFivemarket.setInputType(InputType.TYPE_NULL);//不弹出键盘
        etPriceOnemarket.setInputType(InputType.TYPE_NULL);//不弹出键盘
        etTouchprice.setInputType(InputType.TYPE_NULL);//不弹出键盘
        etTouchpriceFivemarket.setInputType(InputType.TYPE_NULL);//不弹出键盘
        etTouchpriceOnemarket.setInputType(InputType.TYPE_NULL);//不弹出键盘

        searchPop = new TradeSearchPopup(getActivity(), searchPopList);
        searchPop.getPopAdapter().setOnRecyclerViewItemClickListener(this);

        //初始化界面
        hideByPriceType(priceType, orderType);
        // Obtained through getInstances with this fragment as its listener. When the popup closes
        // and its keyboard type is 1, each of the three count fields that is empty gets
        // orderDefaultNum back.
        keyContentPopupWindow = KeyContentPopupWindow.getInstances(getContext(), this);
        keyContentPopupWindow.setOnDismissListener(() -> {
            //当输入框中为空，则设置输入框默认值
            if (keyContentPopupWindow.getKeyboardType() == 1) {
                if (CommonUtils.isEmpty(etCount.getText().toString())) {
                    etCount.setText(orderDefaultNum);
                }
            }
            if (keyContentPopupWindow.getKeyboardType() == 1) {
                if (CommonUtils.isEmpty(etCountFivemarket.getText().toString())) {
                    etCountFivemarket.setText(orderDefaultNum);
                }
            }
            if (keyContentPopupWindow.getKeyboardType() == 1) {
                if (CommonUtils.isEmpty(etCountOnemarket.getText().toString())) {
                    etCountOnemarket.setText(orderDefaultNum);
                }
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The first load goes through the same path as any later contract change.
     */
    private void initData() {
        afterGetContractInfo();
    }

    /**
     * Wires the touch and selection handlers. Touches on fields and frames go to onTouch, the
     * three search boxes share one debounce, and the spinners map their positions onto priceType,
     * orderType, validTimeType and kaiping.
     */
    private void viewListener() {
        llPricetypeparent.setOnTouchListener(this);
        llPricetypeparentOnemarket.setOnTouchListener(this);
        llPricetypeparentFivemarket.setOnTouchListener(this);
        etPrice.setOnTouchListener(this);
        etPriceOnemarket.setOnTouchListener(this);
        etPriceFivemarket.setOnTouchListener(this);
        etTouchprice.setOnTouchListener(this);
        etTouchpriceOnemarket.setOnTouchListener(this);
        etTouchpriceFivemarket.setOnTouchListener(this);
        etCount.setOnTouchListener(this);
        etCountOnemarket.setOnTouchListener(this);
        etCountFivemarket.setOnTouchListener(this);
        etSearch.setOnTouchListener(this);
        etSearchOnemarket.setOnTouchListener(this);
        etSearchFivemarket.setOnTouchListener(this);
        llSearchparentFivemarket.setOnTouchListener(this);
        llSearchparentOnemarket.setOnTouchListener(this);

        // A touch outside the controls closes the search dropdown and clears the frame highlights.
        // Returning false leaves the event to other handlers.
        view.setOnTouchListener((v, event) -> {
            resetSearchPop();
            resetFrameSelected();
            return false;
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit cancels the waiting search and posts a new one 500 ms later. Typing
                // "AB" quickly therefore runs one search for "AB", 500 ms after the last key.
                searchInputText = editable.toString().trim();
                if (baseHandler != null) {
                    baseHandler.removeCallbacks(searchRunnable);
                    baseHandler.postDelayed(searchRunnable, 500);
                }
            }
        });
        etSearchOnemarket.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                searchInputText = editable.toString().trim();
                if (baseHandler != null) {
                    baseHandler.removeCallbacks(searchRunnable);
                    baseHandler.postDelayed(searchRunnable, 500);
                }
            }
        });
        etSearchFivemarket.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                searchInputText = editable.toString().trim();
                if (baseHandler != null) {
                    baseHandler.removeCallbacks(searchRunnable);
                    baseHandler.postDelayed(searchRunnable, 500);
                }
            }
        });
        // Assigned after the watchers are added; the watchers read this field only when text
        // changes.
        searchRunnable = () -> {
            if (isClickSearch) {
                afterSearchTextChanged(searchInputText);
            }
        };

        // Opening a spinner closes the search dropdown. Returning false lets the spinner handle
        // the touch itself.
        spPricetype.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                resetSearchPop();
                return false;
            }
        });

        spPricetype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 gives 1, position 1 gives 2, and so on. priceType and orderType move
                // together so that hideByPriceType writes the default text for the chosen mode.
                priceType = position + 1;
                orderType = position + 1;
                hideByPriceType(priceType, orderType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spPricetypeOnemarket.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                resetSearchPop();
                return false;
            }
        });

        spPricetypeOnemarket.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                priceType = i + 1;
                orderType = i + 1;
                hideByPriceType(priceType, orderType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spPricetypeFivemarket.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                resetSearchPop();
                return false;
            }
        });

        spPricetypeFivemarket.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // This spinner's two positions map to 1 and 3, so position 1 gives priceType 3 and
                // shows the trigger-price row. Any other position leaves both values unchanged.
                if (i == 0) {
                    priceType = i + 1;
                    orderType = i + 1;
                } else if (i == 1) {
                    priceType = i + 2;
                    orderType = i + 2;
                }
                hideByPriceType(priceType, orderType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spValidtimeFivemarket.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                resetSearchPop();
                return false;
            }
        });

        spValidtimeFivemarket.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // Position 0 means 1 and position 1 means 2. If the matching checker's
                // confirmation window is open, the new value is pushed into it and the check runs
                // again so the window reflects it.
                if (i == 0) {
                    validTimeType = 1;
                } else if (i == 1) {
                    validTimeType = 2;
                }
                if (contractInfo != null && TradeUtil.isChinaExchangeNo(contractInfo.getExchangeNo())) {
                    if (energyExchangeTraderOrder.getTradeCheckWindow() != null && energyExchangeTraderOrder.getTradeCheckWindow().getIsShow()) {
                        energyExchangeTraderOrder.setmValidTimeType(validTimeType);
                        energyExchangeTraderOrder.traderOrderingCheck();
                    }
                } else if (traderOrder.getTradeCheckWindow() != null && traderOrder.getTradeCheckWindow().getIsShow()) {
                    traderOrder.setmValidTimeType(validTimeType);
                    traderOrder.traderOrderingCheck();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spOrdertypeOnemarket.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                resetSearchPop();
                return false;
            }
        });

        spOrdertypeOnemarket.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // Stored as the raw spinner position, without mapping.
                kaiping = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Posts true on press and false on release or cancel. Returning false keeps the child
        // views working.
        layoutCommon.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    EventBus.getDefault().post(new TradePageRefreshEvent(true));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    EventBus.getDefault().post(new TradePageRefreshEvent(false));
                    break;
            }
            return false;
        });

        layoutOnemarket.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    EventBus.getDefault().post(new TradePageRefreshEvent(true));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    EventBus.getDefault().post(new TradePageRefreshEvent(false));
                    break;
            }
            return false;
        });

        layoutFivemarket.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    EventBus.getDefault().post(new TradePageRefreshEvent(true));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    EventBus.getDefault().post(new TradePageRefreshEvent(false));
                    break;
            }
            return false;
        });
    }

    /**
     * Handles the clicks bound in bindView. An open key popup is closed first. If the search
     * dropdown was open, the click only closes it and is consumed; otherwise the frame highlights
     * are cleared and the click is dispatched by view id.
     */
    private void onViewClicked(View view) {
        if (keyContentPopupWindow != null && keyContentPopupWindow.isShowing()) {
            keyContentPopupWindow.dismiss();
        }
        if (searchPop != null && searchPop.isShowing()) {
            resetSearchPop();
            return;
        }
        resetFrameSelected();
        switch (view.getId()) {
            case R.id.iv_select_validtime:
            case R.id.tv_validtime:
                afterClickValidTime(llValidtimeparent, tvValidtime);
                break;
            case R.id.iv_select_validtime_fivemarket:
            case R.id.tv_validtime_fivemarket:
                afterClickValidTime(llValidtimeparentFivemarket, tvValidtimeFivemarket);
                break;
            case R.id.iv_clear_count:
                // This button clears the five-market count field.
                etCountFivemarket.setText(null);
                break;
            case R.id.iv_clear_count_onemarket:
                etCountOnemarket.setText(null);
                break;
            case R.id.iv_clear_entrusprice:
                etPriceFivemarket.setText(null);
                // With the price field now empty, orderType 7 makes the labels show "--" until a
                // number is typed.
                orderType = 7;
                tvBuypriceFivemarket.setText("--");
                tvSalepriceFivemarket.setText("--");
                break;
            case R.id.iv_clear_entrusprice_onemarket:
                etPriceOnemarket.setText(null);
                orderType = 7;
                tvBuypriceOnemarket.setText("--");
                tvSalepriceOnemarket.setText("--");
                break;
            case R.id.iv_clear_triggerprice:
                etTouchpriceFivemarket.setText(null);
                break;
            case R.id.ll_buy:
                afterClickBuy(etPrice, etCount, tvBuyprice, etTouchprice);
                break;
            case R.id.ll_buy_onemarket:
                afterClickBuy(etPriceOnemarket, etCountOnemarket, tvBuypriceOnemarket, etTouchpriceOnemarket);
                break;
            case R.id.ll_buy_fivemarket:
                afterClickBuy(etPriceFivemarket, etCountFivemarket, tvBuypriceFivemarket, etTouchpriceFivemarket);
                break;
            case R.id.ll_sale:
                afterClickSale(etPrice, etCount, tvSaleprice, etTouchprice);
                break;

            case R.id.ll_sale_onemarket:
                afterClickSale(etPriceOnemarket, etCountOnemarket, tvSalepriceOnemarket, etTouchpriceOnemarket);
                break;

            case R.id.ll_sale_fivemarket:
                afterClickSale(etPriceFivemarket, etCountFivemarket, tvSalepriceFivemarket, etTouchpriceFivemarket);
                break;
            case R.id.tv_hold:
                mIndex = 0;
                onTabSelected(mIndex);
                break;
            case R.id.tv_guadan:
                mIndex = 1;
                onTabSelected(mIndex);
                break;
            case R.id.tv_entrust:
                mIndex = 2;
                onTabSelected(mIndex);
                break;
            case R.id.tv_deal:
                mIndex = 3;
                onTabSelected(mIndex);
                break;
            case R.id.tv_fund:
                mIndex = 4;
                onTabSelected(mIndex);
                break;
            case R.id.tv_count_minus:
                setCountAddMinus(false, etCountFivemarket);
                break;
            case R.id.tv_count_add:
                setCountAddMinus(true, etCountFivemarket);
                break;
            case R.id.tv_entrusprice_minus:
                setEntrusPriceAddMinus(false, false, etPriceFivemarket, null);
                break;
            case R.id.tv_entrusprice_add:
                setEntrusPriceAddMinus(true, false, etPriceFivemarket, null);
                break;
            case R.id.tv_triggerprice_minus:
                setEntrusPriceAddMinus(false, true, null, etTouchpriceFivemarket);
                break;
            case R.id.tv_triggerprice_add:
                setEntrusPriceAddMinus(true, true, null, etTouchpriceFivemarket);
                break;
            case R.id.ll_title_set:
                // The settings screen cannot open while an order confirmation window is up.
                if (Global.isTradeCheckWindowShow) {
                    return;
                }
                Intent intent = new Intent(getActivity(), TradeListSetActivity.class);
                intent.putExtra(TradeListSetActivity.GETINTENT_FIRST, 0);
                intent.putExtra(TradeListSetActivity.GETINTENT_SECOND, mIndex);
                // The result returns to onActivityResult, which refreshes the titles of the child
                // lists.
                startActivityForResult(intent, REQUESTCODE_TRADELIST_SET);
                break;
            case R.id.tv_count_minus_onemarket:
                setCountAddMinus(false, etCountOnemarket);
                break;
            case R.id.tv_count_add_onemarket:
                setCountAddMinus(true, etCountOnemarket);
                break;
            case R.id.tv_entrusprice_minus_onemarket:
                setEntrusPriceAddMinus(false, false, etPriceOnemarket, null);
                break;
            case R.id.tv_entrusprice_add_onemarket:
                setEntrusPriceAddMinus(true, false, etPriceOnemarket, null);
                break;
            case R.id.tv_validtime_open_rl:
                setValidtimeSwitch(1);
                break;
            case R.id.tv_validtime_close_rl:
                setValidtimeSwitch(2);
                break;

            default:
                break;
        }
    }

    /**
     * Looks up every view of the three panels and of the tab strip, then routes the button clicks
     * to onViewClicked.
     */
    private void bindView(View view) {
        tvTotal = view.findViewById(R.id.layout_order_ll_total);
        tvAvailable = view.findViewById(R.id.layout_order_ll_available);
        tvHold = view.findViewById(R.id.tv_hold);
        tvGuadan = view.findViewById(R.id.tv_guadan);
        ivPoint = view.findViewById(R.id.iv_point);
        tvEntrust = view.findViewById(R.id.tv_entrust);
        tvDeal = view.findViewById(R.id.tv_deal);
        tvFund = view.findViewById(R.id.tv_fund);
        vHoldDot = view.findViewById(R.id.v_hold_dot_suspend);
        vGuadanDot = view.findViewById(R.id.v_guadan_dot_suspend);
        vEntrustDot = view.findViewById(R.id.v_entrust_dot_suspend);
        vDealDot = view.findViewById(R.id.v_deal_dot_suspend);
        vFundDot = view.findViewById(R.id.v_fund_dot_suspend);
        llParentview = view.findViewById(R.id.ll_parentview);

        layoutCommon = view.findViewById(R.id.layout_common);
        etSearch = view.findViewById(R.id.et_search);
        spPricetype = view.findViewById(R.id.sp_pricetype);
        etCount = view.findViewById(R.id.et_count);
        etPrice = view.findViewById(R.id.et_price);
        tvValidtime = view.findViewById(R.id.tv_validtime);
        etTouchprice = view.findViewById(R.id.et_touchprice);

        llSearchparent = view.findViewById(R.id.ll_searchparent);
        llPricetypeparent = view.findViewById(R.id.ll_pricetypeparent);
        llValidtimeparent = view.findViewById(R.id.ll_validtimeparent);

        tvBuyprice = view.findViewById(R.id.tv_buyprice);
        tvSaleprice = view.findViewById(R.id.tv_saleprice);

        llCountparent = view.findViewById(R.id.ll_countparent);
        llPriceparent = view.findViewById(R.id.ll_priceparent);
        llTriggerpriceparent = view.findViewById(R.id.ll_triggerpriceparent);

        tvCurrprice = view.findViewById(com.dalverix.android.me.R.id.tv_currprice);
        tvSaleonePrice = view.findViewById(R.id.tv_saleone_price);
        tvSaleoneNum = view.findViewById(R.id.tv_saleone_num);
        tvBuyonePrice = view.findViewById(R.id.tv_buyone_price);
        tvBuyoneNum = view.findViewById(R.id.tv_buyone_num);


        layoutOnemarket = view.findViewById(R.id.layout_onemarket);
        etSearchOnemarket = view.findViewById(R.id.et_search_onemarket);
        llSearchparentOnemarket = view.findViewById(R.id.ll_searchparent_onemarket);
        spPricetypeOnemarket = view.findViewById(R.id.sp_pricetype_onemarket);
        llPricetypeparentOnemarket = view.findViewById(R.id.ll_pricetypeparent_onemarket);
        spOrdertypeOnemarket = view.findViewById(R.id.sp_ordertype_onemarket);
        etCountOnemarket = view.findViewById(R.id.et_count_onemarket);
        llCountparentOnemarket = view.findViewById(R.id.ll_countparent_onemarket);
        tvValidtimeOnemarket = view.findViewById(R.id.tv_validtime_onemarket);
        llValidtimeparentOnemarket = view.findViewById(R.id.ll_validtimeparent_onemarket);
        tvBuypriceOnemarket = view.findViewById(R.id.tv_buyprice_onemarket);
        tvCurrpriceOnemarket = view.findViewById(R.id.tv_currprice_onemarket);
        tvSaleonePriceOnemarket = view.findViewById(R.id.tv_saleone_price_onemarket);
        tvSaleoneNumOnemarket = view.findViewById(R.id.tv_saleone_num_onemarket);
        tvBuyonePriceOnemarket = view.findViewById(R.id.tv_buyone_price_onemarket);
        tvBuyoneNumOnemarket = view.findViewById(R.id.tv_buyone_num_onemarket);
        etPriceOnemarket = view.findViewById(R.id.et_price_onemarket);
        llPriceparentOnemarket = view.findViewById(R.id.ll_priceparent_onemarket);
        etTouchpriceOnemarket = view.findViewById(R.id.et_touchprice_onemarket);
        llTriggerpriceparentOnemarket = view.findViewById(R.id.ll_triggerpriceparent_onemarket);
        tvSalepriceOnemarket = view.findViewById(R.id.tv_saleprice_onemarket);
        ivClearCountOnemarket = view.findViewById(R.id.iv_clear_count_onemarket);
        ivClearEntrusPriceOnemarket = view.findViewById(R.id.iv_clear_entrusprice_onemarket);

        layoutFivemarket = view.findViewById(R.id.layout_fivemarket);
        etSearchFivemarket = view.findViewById(R.id.et_search_fivemarket);
        llSearchparentFivemarket = view.findViewById(R.id.ll_searchparent_fivemarket);
        spPricetypeFivemarket = view.findViewById(R.id.sp_pricetype_fivemarket);
        spValidtimeFivemarket = view.findViewById(R.id.sp_validtime_fivemarket);
        llPricetypeparentFivemarket = view.findViewById(R.id.ll_pricetypeparent_fivemarket);
        etCountFivemarket = view.findViewById(R.id.et_count_fivemarket);
        llCountparentFivemarket = view.findViewById(R.id.ll_countparent_fivemarket);
        tvValidtimeFivemarket = view.findViewById(R.id.tv_validtime_fivemarket);
        llValidtimeparentFivemarket = view.findViewById(R.id.ll_validtimeparent_fivemarket);
        etPriceFivemarket = view.findViewById(R.id.et_price_fivemarket);
        tvEntrusPriceMinus = view.findViewById(R.id.tv_entrusprice_minus);
        tvEntrusPriceAdd = view.findViewById(R.id.tv_entrusprice_add);
        llPriceparentFivemarket = view.findViewById(R.id.ll_priceparent_fivemarket);
        etTouchpriceFivemarket = view.findViewById(R.id.et_touchprice_fivemarket);
        llTriggerpriceparentFivemarket = view.findViewById(R.id.ll_triggerpriceparent_fivemarket);
        tvBuypriceFivemarket = view.findViewById(R.id.tv_buyprice_fivemarket);
        tvSalepriceFivemarket = view.findViewById(R.id.tv_saleprice_fivemarket);
        tvCurrpriceFivemarket = view.findViewById(R.id.tv_currprice_fivemarket);

        tvSalefivePriceFivemarket = view.findViewById(R.id.tv_salefive_price_fivemarket);
        tvSalefiveNumFivemarket = view.findViewById(R.id.tv_salefive_num_fivemarket);
        tvSalefourPriceFivemarket = view.findViewById(R.id.tv_salefour_price_fivemarket);
        tvSalefourNumFivemarket = view.findViewById(R.id.tv_salefour_num_fivemarket);
        tvSalethreePriceFivemarket = view.findViewById(R.id.tv_salethree_price_fivemarket);
        tvSalethreeNumFivemarket = view.findViewById(R.id.tv_salethree_num_fivemarket);
        tvSaletwoPriceFivemarket = view.findViewById(R.id.tv_saletwo_price_fivemarket);
        tvSaletwoNumFivemarket = view.findViewById(R.id.tv_saletwo_num_fivemarket);

        tvSaleonePriceFivemarket = view.findViewById(R.id.tv_saleone_price_fivemarket);
        tvSaleoneNumFivemarket = view.findViewById(R.id.tv_saleone_num_fivemarket);
        tvBuyonePriceFivemarket = view.findViewById(R.id.tv_buyone_price_fivemarket);
        tvBuyoneNumFivemarket = view.findViewById(R.id.tv_buyone_num_fivemarket);
        tvBuytwoPriceFivemarket = view.findViewById(R.id.tv_buytwo_price_fivemarket);
        tvBuytwoNumFivemarket = view.findViewById(R.id.tv_buytwo_num_fivemarket);
        tvBuythreePriceFivemarket = view.findViewById(R.id.tv_buythree_price_fivemarket);
        tvBuythreeNumFivemarket = view.findViewById(R.id.tv_buythree_num_fivemarket);
        tvBuyfourPriceFivemarket = view.findViewById(R.id.tv_buyfour_price_fivemarket);
        tvBuyfourNumFivemarket = view.findViewById(R.id.tv_buyfour_num_fivemarket);
        tvBuyfivePriceFivemarket = view.findViewById(R.id.tv_buyfive_price_fivemarket);
        tvBuyfiveNumFivemarket = view.findViewById(R.id.tv_buyfive_num_fivemarket);

        viewSpace1 = view.findViewById(R.id.view_space1);
        viewSpace2 = view.findViewById(R.id.view_space2);
        viewSpace3 = view.findViewById(R.id.view_space3);

        ivClearCount = view.findViewById(R.id.iv_clear_count);
        ivClearEntrusPrice = view.findViewById(R.id.iv_clear_entrusprice);
        ivClearTriggerPrice = view.findViewById(R.id.iv_clear_triggerprice);
        tvValidtimeOpenRl = view.findViewById(R.id.tv_validtime_open_rl);
        tvValidtimeOpenArrow = view.findViewById(R.id.tv_validtime_open_arrow);
        tvValidtimeCloseRl = view.findViewById(R.id.tv_validtime_close_rl);
        tvValidtimeCloseArrow = view.findViewById(R.id.tv_validtime_close_arrow);

        view.findViewById(R.id.iv_select_validtime).setOnClickListener(view1 -> onViewClicked(view1));
        view.findViewById(R.id.iv_select_validtime_onemarket).setOnClickListener(view1 -> onViewClicked(view1));
        view.findViewById(R.id.iv_select_validtime_fivemarket).setOnClickListener(view1 -> onViewClicked(view1));
        tvValidtime.setOnClickListener(view1 -> onViewClicked(view1));
        tvValidtimeOnemarket.setOnClickListener(view1 -> onViewClicked(view1));
        tvValidtimeFivemarket.setOnClickListener(view1 -> onViewClicked(view1));
        view.findViewById(R.id.ll_buy).setOnClickListener(view1 -> onViewClicked(view1));
        view.findViewById(R.id.ll_buy_onemarket).setOnClickListener(view1 -> onViewClicked(view1));
        view.findViewById(R.id.ll_buy_fivemarket).setOnClickListener(view1 -> onViewClicked(view1));
        view.findViewById(R.id.ll_sale).setOnClickListener(view1 -> onViewClicked(view1));
        view.findViewById(R.id.ll_sale_onemarket).setOnClickListener(view1 -> onViewClicked(view1));
        view.findViewById(R.id.ll_sale_fivemarket).setOnClickListener(view1 -> onViewClicked(view1));
        tvHold.setOnClickListener(view1 -> onViewClicked(view1));
        tvGuadan.setOnClickListener(view1 -> onViewClicked(view1));
        tvEntrust.setOnClickListener(view1 -> onViewClicked(view1));
        tvDeal.setOnClickListener(view1 -> onViewClicked(view1));
        tvFund.setOnClickListener(view1 -> onViewClicked(view1));
        view.findViewById(R.id.tv_count_minus).setOnClickListener(view1 -> onViewClicked(view1));
        view.findViewById(R.id.tv_count_add).setOnClickListener(view1 -> onViewClicked(view1));
        tvEntrusPriceMinus.setOnClickListener(view1 -> onViewClicked(view1));
        tvEntrusPriceAdd.setOnClickListener(view1 -> onViewClicked(view1));
        view.findViewById(R.id.tv_triggerprice_minus).setOnClickListener(view1 -> onViewClicked(view1));
        view.findViewById(R.id.tv_triggerprice_add).setOnClickListener(view1 -> onViewClicked(view1));
        view.findViewById(R.id.ll_title_set).setOnClickListener(view1 -> onViewClicked(view1));

        ivClearCount.setOnClickListener(view1 -> onViewClicked(view1));
        ivClearEntrusPrice.setOnClickListener(view1 -> onViewClicked(view1));
        ivClearTriggerPrice.setOnClickListener(view1 -> onViewClicked(view1));

        view.findViewById(R.id.tv_count_minus_onemarket).setOnClickListener(view1 -> onViewClicked(view1));
        view.findViewById(R.id.tv_count_add_onemarket).setOnClickListener(view1 -> onViewClicked(view1));
        view.findViewById(R.id.tv_entrusprice_minus_onemarket).setOnClickListener(view1 -> onViewClicked(view1));
        view.findViewById(R.id.tv_entrusprice_add_onemarket).setOnClickListener(view1 -> onViewClicked(view1));

        ivClearCountOnemarket.setOnClickListener(view1 -> onViewClicked(view1));
        ivClearEntrusPriceOnemarket.setOnClickListener(view1 -> onViewClicked(view1));

        tvValidtimeOpenRl.setOnClickListener(view1 -> onViewClicked(view1));
        tvValidtimeCloseRl.setOnClickListener(view1 -> onViewClicked(view1));
    }

    public ContractInfo getContractInfo() {
        return contractInfo;
    }

    /**
     * Switches the bottom list. It hides every created list fragment, resets the tab styles, then
     * adds the chosen fragment on its first visit or shows it again. Re-shown hold and fund pages
     * are refreshed. The child fragments receive the order checkers, so this must run after
     * initView.
     */
    private void onTabSelected(int position) {
        transaction = mFragmentManager.beginTransaction();

        hideFragments(transaction);
        resetTabSelected();

        switch (position) {
            case 0:
                if (holdFragment == null) {
                    holdFragment = FuturesTradePageOrderHoldFragment.newInstance(traderOrder, energyExchangeTraderOrder);
                    holdFragment.setOnFuturesHoldItemClickListener(this);
                    transaction.add(R.id.fl_holdlist, holdFragment);
                } else {
                    transaction.show(holdFragment);
                    holdFragment.afterShowHoldPage();
                }

                tvHold.setSelected(true);
                tvHold.setTextSize(16f);
                vHoldDot.setVisibility(View.VISIBLE);
                // The hold list is refreshed every time its tab is chosen.
                postChanged();
                break;
            case 1:
                if (guadanFragment == null) {
                    guadanFragment = FuturesTradePageOrderGuadanFragment.newInstance(traderOrder, energyExchangeTraderOrder);
                    guadanFragment.setOnFuturesGuadanItemClickListener(this);
                    transaction.add(R.id.fl_holdlist, guadanFragment);
                } else {
                    transaction.show(guadanFragment);
                }

                tvGuadan.setSelected(true);
                tvGuadan.setTextSize(16f);
                vGuadanDot.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (entrustFragment == null) {
                    entrustFragment = FuturesTradePageOrderEntrustFragment.newInstance(traderDataFeed, traderOrder, energyExchangeTraderOrder);
                    entrustFragment.setOnFuturesEntrustItemClickListener(this);
                    transaction.add(R.id.fl_holdlist, entrustFragment);
                } else {
                    transaction.show(entrustFragment);
                }

                tvEntrust.setSelected(true);
                tvEntrust.setTextSize(16f);
                vEntrustDot.setVisibility(View.VISIBLE);
                break;
            case 3:
                if (dealFragment == null) {
                    dealFragment = FuturesTradePageOrderDealFragment.newInstance(traderDataFeed);
                    dealFragment.setOnFuturesFilledItemClickListener(this);
                    transaction.add(R.id.fl_holdlist, dealFragment);
                } else {
                    transaction.show(dealFragment);
                }

                tvDeal.setSelected(true);
                tvDeal.setTextSize(16f);
                vDealDot.setVisibility(View.VISIBLE);
                break;
            case 4:
                if (fundFragment == null) {
                    fundFragment = FuturesTradePageOrderFundFragment.newInstance(traderDataFeed);
                    transaction.add(R.id.fl_holdlist, fundFragment);
                } else {
                    transaction.show(fundFragment);
                    fundFragment.afterShowFundPage();
                }

                tvFund.setSelected(true);
                tvFund.setTextSize(16f);
                vFundDot.setVisibility(View.VISIBLE);
                break;
        }
        // Set before updateGuaDanRedPoint, which hides the dot while the guadan tab itself is
        // shown.
        mIndex = position;
        updateGuaDanRedPoint();
        // commitAllowingStateLoss lets a tab switch commit even after the host has saved its
        // state; the cost is that this change is not restored.
        transaction.commitAllowingStateLoss();

        // Tells other listeners which list is now shown.
        EventBus.getDefault().post(new EventBusUtil.ClickOrderQueryEvent(position));
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (holdFragment != null) {
            transaction.hide(holdFragment);
        }
        if (guadanFragment != null) {
            transaction.hide(guadanFragment);
        }
        if (entrustFragment != null) {
            transaction.hide(entrustFragment);
        }
        if (dealFragment != null) {
            transaction.hide(dealFragment);
        }
        if (fundFragment != null) {
            transaction.hide(fundFragment);
        }
    }

    /**
     * Picks the label pair of the active panel and fills it.
     */
    private void setSaleBuyPriceByPriceType(int OType) {
        if (orderLayoutType == LAYOUTTYPE_ONEMARKET) {
            setSaleBuyPriceByPriceType(OType, tvBuypriceOnemarket, tvSalepriceOnemarket);
        } else if (orderLayoutType == LAYOUTTYPE_FIVEMARKET) {
            setSaleBuyPriceByPriceType(OType, tvBuypriceFivemarket, tvSalepriceFivemarket);
        } else {
            setSaleBuyPriceByPriceType(OType, tvBuyprice, tvSaleprice);
        }

    }

    /**
     * Fills the buy and sell labels for OType, then the level-one quote of the active panel. Cases
     * 1 and 3 act only when priceType is 1 or 3, and cases 2 and 4 only when it is 2 or 4;
     * otherwise the labels keep their text. Without a contract both labels read "--" and nothing
     * else changes.
     */
    public void setSaleBuyPriceByPriceType(int OType, TextView tvBuyprice, TextView tvSaleprice) {
        if (contractInfo == null) {
            tvBuyprice.setText("--");
            tvSaleprice.setText("--");
            return;
        }
        if (tvBuyprice == null || tvSaleprice == null) {
            return;
        }
        switch (OType) {
            case 1:
            case 3:
                if (priceType == 1 || priceType == 3) {
                    if (marketContract != null) {
                        // The sell label takes marketContract.buyPrice and the buy label takes
                        // salePrice, the reverse of case 5.
                        tvSaleprice.setText(ArithDecimal.getShowString(marketContract.buyPrice, contractInfo.getFDotNum()));
                        tvBuyprice.setText(ArithDecimal.getShowString(marketContract.salePrice, contractInfo.getFDotNum()));
                    } else {
                        tvSaleprice.setText("--");
                        tvBuyprice.setText("--");
                    }
                }
                break;
            case 2:
            case 4:
                if (priceType == 2 || priceType == 4) {
                    tvSaleprice.setText(getString(R.string.orderpage_shijia));
                    tvBuyprice.setText(getString(R.string.orderpage_shijia));
                }
                break;
            case 5:
                if (marketContract != null) {
                    tvSaleprice.setText(ArithDecimal.getShowString(marketContract.salePrice, contractInfo.getFDotNum()));
                    tvBuyprice.setText(ArithDecimal.getShowString(marketContract.buyPrice, contractInfo.getFDotNum()));
                } else {
                    tvSaleprice.setText("--");
                    tvBuyprice.setText("--");
                }
                break;
            case 6:
                if (marketContract != null) {
                    // Besides the labels, case 6 writes the price into all three price fields. It
                    // uses oldClose when currPrice is empty and clears the fields when there is no
                    // quote.
                    if (CommonUtils.isCurrPriceEmpty(marketContract.currPrice)) {
                        etPrice.setText(ArithDecimal.getShowString(marketContract.oldClose, contractInfo.getFDotNum()));
                        etPriceOnemarket.setText(ArithDecimal.getShowString(marketContract.oldClose, contractInfo.getFDotNum()));
                        etPriceFivemarket.setText(ArithDecimal.getShowString(marketContract.oldClose, contractInfo.getFDotNum()));
                    } else {
                        etPrice.setText(ArithDecimal.getShowString(marketContract.currPrice, contractInfo.getFDotNum()));
                        etPriceOnemarket.setText(ArithDecimal.getShowString(marketContract.currPrice, contractInfo.getFDotNum()));
                        etPriceFivemarket.setText(ArithDecimal.getShowString(marketContract.currPrice, contractInfo.getFDotNum()));
                    }
                } else {
                    etPrice.setText("");
                    etPriceOnemarket.setText("");
                    etPriceFivemarket.setText("");
                }
                if (marketContract != null) {
                    if (CommonUtils.isCurrPriceEmpty(marketContract.currPrice)) {
                        tvSaleprice.setText(ArithDecimal.getShowString(marketContract.oldClose, contractInfo.getFDotNum()));
                        tvBuyprice.setText(ArithDecimal.getShowString(marketContract.oldClose, contractInfo.getFDotNum()));
                    } else {
                        tvSaleprice.setText(ArithDecimal.getShowString(marketContract.currPrice, contractInfo.getFDotNum()));
                        tvBuyprice.setText(ArithDecimal.getShowString(marketContract.currPrice, contractInfo.getFDotNum()));
                    }
                } else {
                    tvSaleprice.setText("--");
                    tvBuyprice.setText("--");
                }
                break;
            // Uses the typed price of the active panel. Empty or non-numeric text, such as the
            // shijia string, shows "--" on both labels.
            case 7:
                String editprice;
                if (orderLayoutType == LAYOUTTYPE_ONEMARKET) {
                    editprice = etPriceOnemarket.getText().toString().trim();
                } else if (orderLayoutType == LAYOUTTYPE_FIVEMARKET) {
                    editprice = etPriceFivemarket.getText().toString().trim();
                } else {
                    editprice = etPrice.getText().toString().trim();
                }
                if (CommonUtils.isEmpty(editprice)) {
                    tvBuyprice.setText("--");
                    tvSaleprice.setText("--");
                } else if (RegexUtils.checkNuber(editprice)) {
                    tvSaleprice.setText(editprice);
                    tvBuyprice.setText(editprice);
                } else {
                    tvBuyprice.setText("--");
                    tvSaleprice.setText("--");
                }
                break;
            default:
                tvBuyprice.setText("--");
                tvSaleprice.setText("--");
                break;
        }
        // The level-one quote is refreshed on every label update, so each quote message keeps both
        // in step.
        if (orderLayoutType == LAYOUTTYPE_ONEMARKET) {
            setMarketPrice(tvCurrpriceOnemarket, tvBuyonePriceOnemarket, tvBuyoneNumOnemarket, tvSaleonePriceOnemarket, tvSaleoneNumOnemarket);
        } else if (orderLayoutType == LAYOUTTYPE_FIVEMARKET) {
            setMarketPrice(tvCurrpriceFivemarket, tvBuyonePriceFivemarket, tvBuyoneNumFivemarket, tvSaleonePriceFivemarket, tvSaleoneNumFivemarket);
        } else {
            setMarketPrice(tvCurrprice, tvBuyonePrice, tvBuyoneNum, tvSaleonePrice, tvSaleoneNum);
        }
    }

    /**
     * Shows the current price and the level-one buy and sell quotes. With no quote or no contract
     * everything reads "--" and the drawable is removed. When the strict-permission check fails,
     * only the current price stays and the quote levels are blanked. The five-market panel also
     * updates levels two to five.
     */
    private void setMarketPrice(TextView tvCurrprice, TextView tvBuyonePrice, TextView tvBuyoneNum, TextView tvSaleonePrice, TextView tvSaleoneNum) {
        if (marketContract == null || contractInfo == null) {
            tvCurrprice.setText("--");
            tvCurrprice.setCompoundDrawables(null, null, null, null);
            tvSaleoneNum.setText("--");
            tvSaleonePrice.setText("--");
            tvBuyoneNum.setText("--");
            tvBuyonePrice.setText("--");
            if (orderLayoutType == LAYOUTTYPE_FIVEMARKET) {
                setFiveMarketMeg(true);
            }
        } else {
            if (CommonUtils.isCurrPriceEmpty(marketContract.currPrice)) {
                tvCurrprice.setText("--");
            } else {
                tvCurrprice.setText(ArithDecimal.getShowString(marketContract.currPrice, -1));
            }
            if (PermissionUtils.isStrictPermission(contractInfo.getExchangeNo()) && (!PermissionUtils.havePermission(contractInfo, true))) {
                tvSaleoneNum.setText("--");
                tvSaleonePrice.setText("--");
                tvBuyoneNum.setText("--");
                tvBuyonePrice.setText("--");
                if (orderLayoutType == LAYOUTTYPE_FIVEMARKET) {
                    setFiveMarketMeg(true);
                }
            } else {
                tvSaleonePrice.setText(ArithDecimal.getShowString(marketContract.salePrice, -1));
                tvSaleoneNum.setText(CommonUtils.isEmpty(marketContract.saleNumber) ? "--" : marketContract.saleNumber);
                tvBuyonePrice.setText(ArithDecimal.getShowString(marketContract.buyPrice, -1));
                tvBuyoneNum.setText(CommonUtils.isEmpty(marketContract.buyNumber) ? "--" : marketContract.buyNumber);
                if (orderLayoutType == LAYOUTTYPE_FIVEMARKET) {
                    setFiveMarketMeg(false);
                }
            }
        }
    }

    /**
     * Gives the buy view the color getColorByPrice returns for 1.0 and the sell view the color it
     * returns for -1.0.
     */
    private void colors(TextView tvBuyone, TextView tvSaleone) {
        tvBuyone.setTextColor(MarketUtils.getColorByPrice(getContext(), 1.0));
        tvSaleone.setTextColor(MarketUtils.getColorByPrice(getContext(), -1.0));
    }

    /**
     * Rebuilds searchPopList in place. Empty text lists the saved choices with commodity type
     * "00"; otherwise futures matches come first, then options matches. No results close the
     * dropdown. The height is 40 dp per row for up to five rows and 200 dp above that, so 3
     * results give 120 dp and 8 give 200 dp. An open dropdown is resized, and a closed one is
     * shown under the active panel's search box.
     */
    private void afterSearchTextChanged(String searchStr) {

        searchPopList.clear();
        if (CommonUtils.isEmpty(searchStr)) {
            List<ContractInfo> contractInfos = AccessDbManager.create(MyChooseDao.class).getListBycommodityType("00");
            if (contractInfos != null) {
                searchPopList.addAll(contractInfos);
            }
        } else {
            List<ContractInfo> contractInfos = AccessDbManager.create(FuturesDao.class).getSearchGlobalFuturesList(searchStr, true, "00");
            List<ContractInfo> optionsContractInfos = AccessDbManager.create(OptionsDao.class).getSearchGlobalFuturesList(searchStr, true);
            if (contractInfos != null) {
                searchPopList.addAll(contractInfos);
            }
            if (optionsContractInfos != null) {
                searchPopList.addAll(optionsContractInfos);
            }
        }
        if (searchPop.getPopAdapter() != null) {
            searchPop.getPopAdapter().notifyDataSetChanged();
        }
        if (searchPopList.size() == 0) {
            if (searchPop != null && searchPop.isShowing()) {
                searchPop.dismiss();
            }
            return;
        }

        if (searchPop.isShowing()) {
            if (searchPopList.size() > 5) {
                searchPop.update(searchPop.getPopWidth(), DensityUtil.dip2px(getActivity(), 200.0F));
            } else {
                searchPop.update(searchPop.getPopWidth(), DensityUtil.dip2px(getActivity(), (searchPopList.size()) * 40));
            }
        } else {
            if (searchPopList.size() > 5) {
                searchPop.setHeight(DensityUtil.dip2px(getActivity(), 200.0F));
            } else {
                searchPop.setHeight(DensityUtil.dip2px(getActivity(), (searchPopList.size()) * 40));
            }
            if (orderLayoutType == LAYOUTTYPE_ONEMARKET) {
                searchPop.showAsDropDown(llSearchparentOnemarket);
            } else if (orderLayoutType == LAYOUTTYPE_FIVEMARKET) {
                searchPop.showAsDropDown(llSearchparentFivemarket);
            } else {
                searchPop.showAsDropDown(llSearchparent);
            }
        }
    }

    /**
     * Sets the default quantity for the new contract and resets the order controls. The first
     * hold-list row whose contract number matches gives its buy or sell holding, by side. Unless
     * gClickChiCang equals this contract's getExchange_Contract value, a non-empty entry in
     * gOrderNumSaveMap replaces it. For example, a buy holding of "3" and a saved "5" give "5", or
     * "3" after a hold-row pick.
     */
    private void updateViewAfterSelectContract() {
        orderDefaultNum = "";
        if (traderDataFeed != null) {
            ArrayList<OrderStatusInfo> OrderStatusInfoList = traderDataFeed.getFloatingProfit().getChicangList();
            if (OrderStatusInfoList != null && !OrderStatusInfoList.isEmpty() && contractInfo != null) {
                for (int i = 0; i < OrderStatusInfoList.size(); i++) {
                    if (OrderStatusInfoList.get(i).contractNo.equals(contractInfo.getContractNo())) {
                        if (OrderStatusInfoList.get(i).buySale.equals(Constants.TRADE_BUYSALE_BUY)) {
                            orderDefaultNum = OrderStatusInfoList.get(i).buyHoldNumber;
                        } else {
                            orderDefaultNum = OrderStatusInfoList.get(i).saleHoldNumber;
                        }
                        break;
                    }
                }
            }
        }
        // Kept so that an empty saved entry falls back to the holding.
        String tempOrderDefaultNum = orderDefaultNum;
        if (contractInfo != null && !Global.gClickChiCang.equals(contractInfo.getExchange_Contract())) {
            orderDefaultNum = Global.gOrderNumSaveMap.get(contractInfo.getExchange_Contract());
            if (CommonUtils.isEmpty(orderDefaultNum)) {
                orderDefaultNum = tempOrderDefaultNum;
            }
        }

        if (orderLayoutType == LAYOUTTYPE_ONEMARKET) {
            etCountOnemarket.setText(orderDefaultNum);
        } else if (orderLayoutType == LAYOUTTYPE_FIVEMARKET) {
            etCountFivemarket.setText(orderDefaultNum);
        } else {
            etCount.setText(orderDefaultNum);
        }

        // Puts the new contract number back into the search box.
        resetSearchPop();

        // For every contract, valid time returns to 1 and orderType to 1, while priceType keeps
        // its current value.
        validTimeType = 1;
        setValidtimeSwitch(validTimeType);
        spValidtimeFivemarket.setSelection(0);
        orderType = 1;
        setValidTimeType(validTimeType);
        hideByPriceType(priceType, orderType);
    }

    /**
     * Shows or hides the price and trigger-price rows for PriceType and sets the field texts, then
     * fills the labels through setSaleBuyPriceByPriceType(oType). The default text goes into the
     * price field only when oType matches the mode, so passing 7 keeps a typed price. An unknown
     * PriceType skips straight to the label update.
     */
    private void hideByPriceType(int PriceType, int oType) {
        switch (PriceType) {
            case 1:
                if (orderLayoutType == LAYOUTTYPE_ONEMARKET) {
                    llPriceparentOnemarket.setVisibility(View.VISIBLE);
                    llTriggerpriceparentOnemarket.setVisibility(View.INVISIBLE);
                    etPriceOnemarket.setClickable(true);
                    if (oType == 1) {
                        etPriceOnemarket.setText(getString(R.string.orderpage_duipanjia2));
                    }
                    etTouchpriceOnemarket.setClickable(false);
                    etTouchpriceOnemarket.setText("");
                } else if (orderLayoutType == LAYOUTTYPE_FIVEMARKET) {
                    // The five-market panel keeps its price row in every mode and hides only the
                    // trigger row; the spacers keep the spacing while that row is gone.
                    llTriggerpriceparentFivemarket.setVisibility(View.GONE);
                    viewSpace1.setVisibility(View.VISIBLE);
                    viewSpace2.setVisibility(View.GONE);
                    viewSpace3.setVisibility(View.VISIBLE);
                    etPriceFivemarket.setClickable(true);
                    if (oType == 1) {
                        etPriceFivemarket.setText(getString(R.string.orderpage_duipanjia2));
                    }
                    tvEntrusPriceAdd.setClickable(true);
                    tvEntrusPriceMinus.setClickable(true);
                    etTouchpriceFivemarket.setClickable(false);
                    etTouchpriceFivemarket.setText("");
                    ivClearEntrusPrice.setClickable(true);
                } else {
                    llPriceparent.setVisibility(View.VISIBLE);
                    llTriggerpriceparent.setVisibility(View.INVISIBLE);
                    etPrice.setClickable(true);
                    if (oType == 1) {
                        etPrice.setText(getString(R.string.orderpage_duipanjia2));
                    }
                    etTouchprice.setClickable(false);
                    etTouchprice.setText("");
                }
                break;
            case 2:
                if (orderLayoutType == LAYOUTTYPE_ONEMARKET) {
                    llPriceparentOnemarket.setVisibility(View.INVISIBLE);
                    llTriggerpriceparentOnemarket.setVisibility(View.INVISIBLE);
                    etPriceOnemarket.setClickable(false);
                    etPriceOnemarket.setText(getString(R.string.orderpage_shijia));
                    etTouchpriceOnemarket.setClickable(false);
                    etTouchpriceOnemarket.setText("");
                } else if (orderLayoutType == LAYOUTTYPE_FIVEMARKET) {
                    llTriggerpriceparentFivemarket.setVisibility(View.GONE);
                    viewSpace1.setVisibility(View.VISIBLE);
                    viewSpace2.setVisibility(View.GONE);
                    viewSpace3.setVisibility(View.VISIBLE);
                    // The five-market price field and step buttons stay clickable in mode 2.
                    // setEntrusPriceAddMinus turns the shijia text into a number and lowers
                    // priceType by one. The clear button is disabled here.
                    etPriceFivemarket.setClickable(true);
                    etPriceFivemarket.setText(getString(R.string.orderpage_shijia));
                    tvEntrusPriceAdd.setClickable(true);
                    tvEntrusPriceMinus.setClickable(true);
                    etTouchpriceFivemarket.setClickable(false);
                    etTouchpriceFivemarket.setText("");
                    ivClearEntrusPrice.setClickable(false);
                } else {
                    llPriceparent.setVisibility(View.INVISIBLE);
                    llTriggerpriceparent.setVisibility(View.INVISIBLE);
                    etPrice.setClickable(false);
                    etPrice.setText(getString(R.string.orderpage_shijia));
                    etTouchprice.setClickable(false);
                    etTouchprice.setText("");
                }
                break;
            case 3:
                if (orderLayoutType == LAYOUTTYPE_ONEMARKET) {
                    llPriceparentOnemarket.setVisibility(View.VISIBLE);
                    llTriggerpriceparentOnemarket.setVisibility(View.VISIBLE);
                    etPriceOnemarket.setClickable(true);
                    if (oType == 3) {
                        etPriceOnemarket.setText(getString(R.string.orderpage_duipanjia2));
                    }
                    etTouchpriceOnemarket.setClickable(true);
                    // The trigger price is prefilled from currPrice, else from oldClose, else left
                    // empty.
                    if (marketContract != null) {
                        if (!CommonUtils.isCurrPriceEmpty(marketContract.currPrice)) {
                            etTouchpriceOnemarket.setText(marketContract.currPrice);
                        } else if (!CommonUtils.isCurrPriceEmpty(marketContract.oldClose)) {
                            etTouchpriceOnemarket.setText(marketContract.oldClose);
                        } else {
                            etTouchpriceOnemarket.setText("");
                        }
                    } else {
                        etTouchpriceOnemarket.setText("");
                    }
                } else if (orderLayoutType == LAYOUTTYPE_FIVEMARKET) {
                    // Unlike the other panels, the five-market trigger field is not prefilled
                    // here; afterTouchTrigglePrice fills it on the first touch.
                    llTriggerpriceparentFivemarket.setVisibility(View.VISIBLE);
                    viewSpace1.setVisibility(View.VISIBLE);
                    viewSpace2.setVisibility(View.VISIBLE);
                    viewSpace3.setVisibility(View.GONE);
                    etPriceFivemarket.setClickable(true);
                    if (oType == 3) {
                        etPriceFivemarket.setText(getString(R.string.orderpage_duipanjia2));
                    }
                    tvEntrusPriceAdd.setClickable(true);
                    tvEntrusPriceMinus.setClickable(true);
                    etTouchpriceFivemarket.setClickable(true);
                    ivClearEntrusPrice.setClickable(true);
                } else {
                    llPriceparent.setVisibility(View.VISIBLE);
                    llTriggerpriceparent.setVisibility(View.VISIBLE);
                    etPrice.setClickable(true);
                    if (oType == 3) {
                        etPrice.setText(getString(R.string.orderpage_duipanjia2));
                    }
                    etTouchprice.setClickable(true);
                    if (marketContract != null) {
                        if (!CommonUtils.isCurrPriceEmpty(marketContract.currPrice)) {
                            etTouchprice.setText(marketContract.currPrice);
                        } else if (!CommonUtils.isCurrPriceEmpty(marketContract.oldClose)) {
                            etTouchprice.setText(marketContract.oldClose);
                        } else {
                            etTouchprice.setText("");
                        }
                    } else {
                        etTouchprice.setText("");
                    }
                }
                break;
            case 4:
                if (orderLayoutType == LAYOUTTYPE_ONEMARKET) {
                    llPriceparentOnemarket.setVisibility(View.INVISIBLE);
                    llTriggerpriceparentOnemarket.setVisibility(View.VISIBLE);
                    etPriceOnemarket.setClickable(false);
                    etPriceOnemarket.setText(getString(R.string.orderpage_shijia));
                    etTouchpriceOnemarket.setClickable(true);
                    if (marketContract != null) {
                        if (!CommonUtils.isCurrPriceEmpty(marketContract.currPrice)) {
                            etTouchpriceOnemarket.setText(marketContract.currPrice);
                        } else if (!CommonUtils.isCurrPriceEmpty(marketContract.oldClose)) {
                            etTouchpriceOnemarket.setText(marketContract.oldClose);
                        } else {
                            etTouchpriceOnemarket.setText("");
                        }
                    } else {
                        etTouchpriceOnemarket.setText("");
                    }

                } else if (orderLayoutType == LAYOUTTYPE_FIVEMARKET) {
                    llTriggerpriceparentFivemarket.setVisibility(View.VISIBLE);
                    viewSpace1.setVisibility(View.VISIBLE);
                    viewSpace2.setVisibility(View.VISIBLE);
                    viewSpace3.setVisibility(View.GONE);
                    etPriceFivemarket.setClickable(false);
                    etPriceFivemarket.setText(getString(R.string.orderpage_shijia));
                    tvEntrusPriceAdd.setClickable(true);
                    tvEntrusPriceMinus.setClickable(true);
                    etTouchpriceFivemarket.setClickable(true);
                    ivClearEntrusPrice.setClickable(false);
                } else {
                    llPriceparent.setVisibility(View.INVISIBLE);
                    llTriggerpriceparent.setVisibility(View.VISIBLE);
                    etPrice.setClickable(false);
                    etPrice.setText(getString(R.string.orderpage_shijia));
                    etTouchprice.setClickable(true);
                    if (marketContract != null) {
                        if (!CommonUtils.isCurrPriceEmpty(marketContract.currPrice)) {
                            etTouchprice.setText(marketContract.currPrice);
                        } else if (!CommonUtils.isCurrPriceEmpty(marketContract.oldClose)) {
                            etTouchprice.setText(marketContract.oldClose);
                        } else {
                            etTouchprice.setText("");
                        }
                    } else {
                        etTouchprice.setText("");
                    }
                }
                break;
        }
        setSaleBuyPriceByPriceType(oType);
    }

    /**
     * Writes the same valid-time text into all three panels. Values other than 1 and 2 leave the
     * text unchanged.
     */
    private void setValidTimeType(int vTimeType) {
        switch (vTimeType) {
            case 2:
                tvValidtime.setText(getActivity().getString(R.string.orderpage_tradorder_validtime_forever));//挂到撤销
                tvValidtimeOnemarket.setText(getActivity().getString(R.string.orderpage_tradorder_validtime_forever));
                tvValidtimeFivemarket.setText(getActivity().getString(R.string.orderpage_tradorder_validtime_forever));
                break;
            case 1:
                tvValidtime.setText(getActivity().getString(R.string.orderpage_tradorder_validtime_today));//当日有效
                tvValidtimeOnemarket.setText(getActivity().getString(R.string.orderpage_tradorder_validtime_today));
                tvValidtimeFivemarket.setText(getActivity().getString(R.string.orderpage_tradorder_validtime_today));
                break;
        }
    }

    /**
     * Unselected tabs go back to 14 sp with no marker; onTabSelected then raises the chosen tab to
     * 16 sp.
     */
    private void resetTabSelected() {
        tvHold.setSelected(false);
        tvGuadan.setSelected(false);
        tvEntrust.setSelected(false);
        tvDeal.setSelected(false);
        tvFund.setSelected(false);

        tvHold.setTextSize(14f);
        tvGuadan.setTextSize(14f);
        tvEntrust.setTextSize(14f);
        tvDeal.setTextSize(14f);
        tvFund.setTextSize(14f);

        vHoldDot.setVisibility(View.GONE);
        vGuadanDot.setVisibility(View.GONE);
        vEntrustDot.setVisibility(View.GONE);
        vDealDot.setVisibility(View.GONE);
        vFundDot.setVisibility(View.GONE);
    }

    /**
     * Clears the selected frame on every field container of all three panels.
     */
    private void resetFrameSelected() {
        llSearchparent.setSelected(false);
        llSearchparentOnemarket.setSelected(false);
        llSearchparentFivemarket.setSelected(false);
        llPricetypeparent.setSelected(false);
        llPricetypeparentOnemarket.setSelected(false);
        llPricetypeparentFivemarket.setSelected(false);
        llCountparent.setSelected(false);
        llCountparentOnemarket.setSelected(false);
        llCountparentFivemarket.setSelected(false);
        llPriceparent.setSelected(false);
        llPriceparentOnemarket.setSelected(false);
        llPriceparentFivemarket.setSelected(false);
        llValidtimeparent.setSelected(false);
        llValidtimeparentOnemarket.setSelected(false);
        llValidtimeparentFivemarket.setSelected(false);
        llTriggerpriceparent.setSelected(false);
        llTriggerpriceparentOnemarket.setSelected(false);
        llTriggerpriceparentFivemarket.setSelected(false);
    }

    /**
     * Performs view updates for the observer callbacks. It holds the fragment weakly, so a message
     * still queued after the fragment is gone is dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<FuturesTradOrderFragment> weakReference;

        MyHandler(FuturesTradOrderFragment tradFology) {
            weakReference = new WeakReference<>(tradFology);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            FuturesTradOrderFragment tradFology = weakReference.get();
            switch (msg.what) {
                // Code 0 means a quote changed. The labels are refreshed and the key popup gets a
                // reference price: currPrice, else oldClose, else the Global.oldCloseMap entry for
                // the contract number, or "0" when there is no quote.
                case 0:
                    tradFology.setSaleBuyPriceByPriceType(tradFology.orderType);
                    if (tradFology.keyContentPopupWindow != null) {
                        if (tradFology.marketContract != null) {
                            if (CommonUtils.isCurrPriceEmpty(tradFology.marketContract.currPrice)) {
                                if (CommonUtils.isCurrPriceEmpty(tradFology.marketContract.oldClose) && tradFology.contractInfo != null) {
                                    tradFology.keyContentPopupWindow.getCurrprice(Global.oldCloseMap.get(tradFology.contractInfo.getContractNo()));
                                } else {
                                    tradFology.keyContentPopupWindow.getCurrprice(tradFology.marketContract.oldClose);
                                }
                            } else {
                                tradFology.keyContentPopupWindow.getCurrprice(tradFology.marketContract.currPrice);
                            }
                        } else {
                            tradFology.keyContentPopupWindow.getCurrprice("0");
                        }
                    }
                    break;
                // Code 1 means account data changed; code 2 means the order lists changed.
                case 1:
                    tradFology.updateFundAtTopBar();
                    break;
                case 2:
                    tradFology.updateGuaDanRedPoint();
                    break;
            }
        }
    }

    /**
     * Shows the dot only when the guadan tab is not selected and the trading feed holds at least
     * one guadan order.
     */
    private void updateGuaDanRedPoint() {
        if (ivPoint != null) {
            if (mIndex != 1) {
                ArrayList<OrderResponseInfo> guadanInfoList = null;
                if (traderDataFeed != null) {
                    guadanInfoList = traderDataFeed.getGuadanInfoList();
                }
                if (guadanInfoList != null && !guadanInfoList.isEmpty()) {
                    ivPoint.setVisibility(View.VISIBLE);
                } else {
                    ivPoint.setVisibility(View.GONE);
                }
            } else {
                ivPoint.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Observer callback for all three observed objects. Quotes for other contracts are ignored.
     * The first quote after a contract change is taken at once and stamped with the contract's
     * exchange and number. Later quotes are taken at most once per 1000 ms: with the last one
     * accepted at 0 ms, a quote at 400 ms is dropped and one at 1200 ms is accepted. Exceptions
     * are printed and swallowed.
     */
    @Override
    public void update(Observable observer, Object data) {
        try {
            if (data instanceof MarketInfo) {
                if (marketContract == null) {
                    if (contractInfo != null
                            && contractInfo.getContractNo().equals(((MarketContract) data).code)) {
                        if (PermissionUtils.isStrictPermission(contractInfo.getExchangeNo())
                                && (!PermissionUtils.havePermission(contractInfo, true))) {
                            // When the strict-permission check fails, the quote is discarded, so
                            // the views show "--".
                            marketContract = null;
                        } else {
                            marketContract = (MarketContract) data;
                            marketContract.exchangeCode = contractInfo.getExchangeNo();
                            marketContract.code = contractInfo.getContractNo();
                        }
                        if (baseHandler != null) {
                            // Views are changed only from the handler.
                            baseHandler.sendEmptyMessage(0);
                        }
                    }
                } else {
                    if (contractInfo != null
                            && !(contractInfo.getContractNo().equals(((MarketContract) data).code))) {
                        return;
                    }
                    // Quotes inside the 1000 ms window are dropped, so the display can lag the
                    // feed by up to a second.
                    if (System.currentTimeMillis() - systemCurrTime <= 1000) {
                        return;
                    }
                    systemCurrTime = System.currentTimeMillis();
                    if (PermissionUtils.isStrictPermission(contractInfo.getExchangeNo()) &&
                            (!PermissionUtils.havePermission(contractInfo, true))) {
                        marketContract = null;
                    } else {
                        marketContract = (MarketContract) data;
                    }
                    if (baseHandler != null) {
                        baseHandler.sendEmptyMessage(0);
                    }
                }
            } else if (data instanceof TraderTag) {
                TraderTag tag = (TraderTag) data;
                // mType 207 refreshes the balance bar; the other listed values refresh the guadan
                // dot.
                if (tag.mType == 207 &&
                        baseHandler != null) {
                    baseHandler.sendEmptyMessage(1);
                } else if ((tag.mType == 213
                        || tag.mType == 214
                        || tag.mType == 203
                        || tag.mType == 212
                        || tag.mType == 208
                        || tag.mType == 209
                        || tag.mType == 210)
                        && baseHandler != null) {
                    baseHandler.sendEmptyMessage(2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops both order checkers and unregisters from all feeds. The two popups are dismissed and
     * released only if they are showing.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        traderOrder = null;
        energyExchangeTraderOrder = null;
        if (marketDataFeed != null) {
            marketDataFeed.deleteObserver(this);
        }

        if (traderDataFeed != null) {
            traderDataFeed.deleteObserver(this);
            traderDataFeed.getFloatingProfit().deleteObserver(this);
        }
        if (searchPop != null && searchPop.isShowing()) {
            searchPop.dismiss();
            searchPop = null;
            CommonUtils.hideInputMethod(getActivity());
        }
        if (keyContentPopupWindow != null && keyContentPopupWindow.isShowing()) {
            keyContentPopupWindow.dismiss();
            keyContentPopupWindow = null;
        }
        if (energyExchangeTraderOrder != null) {
            energyExchangeTraderOrder = null;
        }
    }

    /**
     * Flips validTimeType between 1 and 2 and writes the matching text into the given label. An
     * open confirmation window of the matching checker gets the new value and is checked again.
     */
    private void afterClickValidTime(LinearLayout llValidtimeparent, TextView tvValidtime) {
        llValidtimeparent.setSelected(true);
        switch (validTimeType) {
            case 2:
                validTimeType = 1;
                tvValidtime.setText(getString(R.string.orderpage_tradorder_validtime_today));//当日有效

                break;
            case 1:
                validTimeType = 2;
                tvValidtime.setText(getString(R.string.orderpage_tradorder_validtime_forever));//挂到撤销

                break;
        }
        if (contractInfo != null && TradeUtil.isChinaExchangeNo(contractInfo.getExchangeNo())) {
            if (energyExchangeTraderOrder.getTradeCheckWindow() != null && energyExchangeTraderOrder.getTradeCheckWindow().getIsShow()) {
                energyExchangeTraderOrder.setmValidTimeType(validTimeType);
                energyExchangeTraderOrder.traderOrderingCheck();
            }
        } else if (traderOrder.getTradeCheckWindow() != null && traderOrder.getTradeCheckWindow().getIsShow()) {
            traderOrder.setmValidTimeType(validTimeType);
            traderOrder.traderOrderingCheck();
        }
    }

    /**
     * Opens the key popup on a count field; it needs a contract and the popup. The field's current
     * text becomes orderDefaultNum, so closing the popup with an emptied field puts that text
     * back. The Global highlight flags are set, and a non-empty field gets the highlight
     * background.
     */
    private void afterTouchOrderCount(EditText etCount, LinearLayout llCountparent) {
        if (contractInfo == null) {
            ToastUtil.showLong(getString(R.string.orderpage_no_contractinfo));
            return;
        }
        if (keyContentPopupWindow == null) {
            return;
        }
        llCountparent.setSelected(true);
        orderDefaultNum = etCount.getText().toString();
        resetSearchPop();
        Global.isTradeOrderHighLight = true;
        Global.isTradeOrderCountHighLight = true;
        if (!CommonUtils.isEmpty(etCount.getText().toString()))
        {etCount.setBackgroundColor(ThemeChangeUtil.getColor("base_theme_color_25", true));}
        keyContentPopupWindow.setKeyProperty(getString(R.string.orderpage_entrustcount), etCount, llCountparent, llParentview);
    }

    /**
     * Opens the key popup on a price field after giving it a reference price: currPrice, else
     * oldClose, else the Global.oldCloseMap entry for the contract number, or "0" with no quote.
     * The contract is passed along, with true as the last argument.
     */
    private void afterTouchPrice(EditText etPrice, LinearLayout llPriceparent) {
        if (contractInfo == null) {
            ToastUtil.showLong(getString(R.string.orderpage_no_contractinfo));
            return;
        }
        if (keyContentPopupWindow == null) {
            return;
        }
        if (marketContract != null) {
            if (CommonUtils.isCurrPriceEmpty(marketContract.currPrice)) {
                if (CommonUtils.isCurrPriceEmpty(marketContract.oldClose) && contractInfo != null) {
                    keyContentPopupWindow.getCurrprice(Global.oldCloseMap.get(contractInfo.getContractNo()));
                } else {
                    keyContentPopupWindow.getCurrprice(marketContract.oldClose);
                }
            } else {
                keyContentPopupWindow.getCurrprice(marketContract.currPrice);
            }
        } else {
            keyContentPopupWindow.getCurrprice("0");
        }
        resetSearchPop();
        Global.isTradeOrderHighLight = true;
        Global.isTradeOrderPriceHighLight = true;
        if (!CommonUtils.isEmpty(etPrice.getText().toString()))
        {etPrice.setBackgroundColor(ThemeChangeUtil.getColor("base_theme_color_25", true));}
        llPriceparent.setSelected(true);
        keyContentPopupWindow.setKeyProperty(contractInfo, getString(R.string.orderpage_entrustprice), etPrice, llPriceparent, llParentview, true);
    }

    /**
     * Like afterTouchPrice, but for the trigger price. The same reference price, empty when there
     * is no quote, is written into an empty trigger field, and the popup gets false as its last
     * argument.
     */
    private void afterTouchTrigglePrice(EditText etTouchprice, LinearLayout llTriggerpriceparent) {
        if (searchPop != null && searchPop.isShowing()) {
            searchPop.dismiss();
        }
        if (contractInfo == null) {
            ToastUtil.showLong(getString(R.string.orderpage_no_contractinfo));
            return;
        }
        if (keyContentPopupWindow == null) {
            return;
        }
        String currPrice;

        if (marketContract != null) {
            if (CommonUtils.isCurrPriceEmpty(marketContract.currPrice)) {
                if (CommonUtils.isCurrPriceEmpty(marketContract.oldClose) && contractInfo != null) {
                    currPrice = Global.oldCloseMap.get(contractInfo.getContractNo());
                } else {
                    currPrice = marketContract.oldClose;
                }
            } else {
                currPrice = marketContract.currPrice;
            }
        } else {
            currPrice = "";
        }
        keyContentPopupWindow.getCurrprice(currPrice);
        resetSearchPop();
        Global.isTradeOrderHighLight = true;
        Global.isTradeOrderTriggerPriceHighLight = true;
        if (!CommonUtils.isEmpty(etTouchprice.getText().toString()))
        {etTouchprice.setBackgroundColor(ThemeChangeUtil.getColor("base_theme_color_25", true));} else {
            etTouchprice.setText(currPrice);
            etTouchprice.setBackgroundColor(ThemeChangeUtil.getColor("base_theme_color_25", true));
        }
        llTriggerpriceparent.setSelected(true);
        keyContentPopupWindow.setKeyProperty(contractInfo, getString(R.string.orderpage_triggerprice), etTouchprice, llTriggerpriceparent, llParentview, false);
    }

    /**
     * Sends a buy to the matching checker. A disconnected trading feed or a missing contract each
     * stop it with a toast. When the strict-permission check fails,
     * TradeUtil.checkIsPermissionToOrder decides whether to stop. The price sent is the buy
     * label's text, not the price field. isChinaExchangeNo exchanges also pass kaiping and the
     * hold list; other exchanges pass the trigger price.
     */
    private void afterClickBuy(EditText etPrice, EditText etCount, TextView tvBuyprice, EditText etTouchprice) {
        resetSearchPop();
        if (traderDataFeed == null || !traderDataFeed.isConnrcted()) {
            ToastUtil.showShort(getString(R.string.orderpage_tradorder_tradebreak));
            return;
        }
        if (contractInfo == null) {
            ToastUtil.showShort(getString(R.string.orderpage_no_contractinfo2));
            return;
        }
        String tempOrderNum = etCount.getText().toString();
        String editprice = etPrice.getText().toString().trim();
        if (!PermissionUtils.havePermission(contractInfo, true) &&
                PermissionUtils.isStrictPermission(contractInfo.getExchangeNo()))
        {if (TradeUtil.checkIsPermissionToOrder(getActivity(), editprice)) {
            return;
        }}
        buySaleType = Constants.TRADE_BUYSALE_BUY;
        if (TradeUtil.isChinaExchangeNo(contractInfo.getExchangeNo())) {
            energyExchangeTraderOrder.traderOrderingCheck(getActivity(), tvBuyprice.getText().toString(), priceType, buySaleType, tempOrderNum, validTimeType, kaiping, holdFragment.getHoldList(), Global.gNeedOrderComfirm);
        } else {
            traderOrder.traderOrderingCheck(tvBuyprice.getText().toString(), etTouchprice.getText().toString(), priceType, buySaleType, tempOrderNum, validTimeType, Global.gNeedOrderComfirm);
        }
    }

    /**
     * Mirror of afterClickBuy for the sell side; it sends the sell label's text.
     */
    private void afterClickSale(EditText etPrice, EditText etCount, TextView tvSaleprice, EditText etTouchprice) {
        resetSearchPop();
        if (traderDataFeed == null || !traderDataFeed.isConnrcted()) {
            ToastUtil.showShort(getString(R.string.orderpage_tradorder_tradebreak));
            return;
        }
        if (contractInfo == null) {
            ToastUtil.showShort(getString(R.string.orderpage_no_contractinfo2));
            return;
        }

        String tempOrderNum = etCount.getText().toString();
        String editprice = etPrice.getText().toString().trim();
        if (!PermissionUtils.havePermission(contractInfo, true) &&
                PermissionUtils.isStrictPermission(contractInfo.getExchangeNo()))
        {if (TradeUtil.checkIsPermissionToOrder(getActivity(), editprice)) {
            return;
        }}
        buySaleType = Constants.TRADE_BUYSALE_SALE;
        if (TradeUtil.isChinaExchangeNo(contractInfo.getExchangeNo())) {
            energyExchangeTraderOrder.traderOrderingCheck(getActivity(), tvSaleprice.getText().toString(), priceType, buySaleType, tempOrderNum, validTimeType, kaiping, holdFragment.getHoldList(), Global.gNeedOrderComfirm);
        } else {
            traderOrder.traderOrderingCheck(tvSaleprice.getText().toString(), etTouchprice.getText().toString(), priceType, buySaleType, tempOrderNum, validTimeType, Global.gNeedOrderComfirm);
        }
    }

    /**
     * Handles a search pick. A "0000"/"LX" number is resolved through MainContractDao and
     * FuturesDao as in setContractInfo, but without the commodity-type check and without keeping
     * mainContractInfo; a failed lookup leaves contractInfo null. The page then reloads, other
     * screens receive ClickOrderPageEvent, and the cursor of the active search box is hidden.
     */
    @Override
    public void OnRvItemClickListener(int position) {
        contractInfo = searchPopList.get(position);
        String contractNo = contractInfo.getContractNo();
        if (contractNo.endsWith("0000") && contractInfo.getContractType().equals("LX")) {
            String mainContractCode = AccessDbManager.create(MainContractDao.class).getContractNoByPrimaryKey(StringUtils.combineString(contractInfo.getExchangeNo(), contractNo.substring(0, contractNo.length() - 4)));
            contractInfo = AccessDbManager.create(FuturesDao.class).getContractInfoByPrimaryKey(StringUtils.combineString(contractInfo.getExchangeNo(), mainContractCode));
        }
        if (contractInfo != null) {
            // Global.gContractInfoList is replaced by this single contract at index 0.
            Global.gContractInfoList.clear();
            Global.gContractInfoList.add(contractInfo);
            Global.gContractInfoIndex = 0;
        }
        afterGetContractInfo();
        if (isMainContract) {
            isMainContract = false;
            EventBus.getDefault().post(new EventBusUtil.ClickOrderPageEvent(1, mainContractInfo));
        } else {
            EventBus.getDefault().post(new EventBusUtil.ClickOrderPageEvent(1, contractInfo));
        }
        searchPop.dismiss();
        CommonUtils.hideInputMethod(getActivity());
        postChanged();
        setBottomMsgShow();
        if (orderLayoutType == LAYOUTTYPE_ONEMARKET) {
            etSearchOnemarket.setCursorVisible(false);
        } else if (orderLayoutType == LAYOUTTYPE_FIVEMARKET) {
            etSearchFivemarket.setCursorVisible(false);
        } else {
            etSearch.setCursorVisible(false);
        }
    }

    /**
     * Central reload after a contract change. The steps run in order: drop the old quote, pick the
     * panel with showLayout, take a cached quote from Global.contractMarketMap unless permission
     * forbids it, reset the quantity and order controls, then request quotes. It also runs with
     * contractInfo null, which leaves empty displays and sends no request.
     */
    public void afterGetContractInfo() {
        marketContract = null;
        showLayout();
        if (contractInfo != null) {
            // Shared with other screens as the current order contract.
            Global.gContractInfoForOrder = contractInfo;
            if (Global.contractMarketMap.containsKey(StringUtils.combineString(
                    contractInfo.getExchangeNo(), contractInfo.getContractNo()))) {
                marketContract = Global.contractMarketMap
                        .get(StringUtils.combineString(
                                contractInfo.getExchangeNo(),
                                contractInfo.getContractNo()));
            }
            if (PermissionUtils.isStrictPermission(contractInfo.getExchangeNo())
                    && (!PermissionUtils.havePermission(contractInfo, true))) {
                marketContract = null;
            }
        }
        updateViewAfterSelectContract();

        if (contractInfo != null) {
            // The Global.userNewMarket path requests two quote types. The other path replaces
            // Global.reqMarketMyScollList with just this contract before requesting.
            if (Global.userNewMarket) {
                marketDataFeed.doreqMarketOneType(Global.MARKETTIMEINTERVAL, "+T");
                marketDataFeed.doreqMarketTenType(contractInfo, Global.MARKETTIMEINTERVAL, "+");
            } else {
                Global.reqMarketMyScollList.clear();
                Global.reqMarketMyScollList.add(contractInfo.getExchange_Contract());
                marketDataFeed.doreqMarket(Global.MARKETTIMEINTERVAL);
            }
        }
        if (isMainContract) {
            isMainContract = false;
        }
    }

    /**
     * Long presses on search rows do nothing.
     */
    @Override
    public void OnRvItemLongClickListener(int position) {

    }

    /**
     * Touch handler for fields, frames and search boxes. A press clears the highlights and the
     * soft keyboard. If the search dropdown is open, the press only closes it. Presses are ignored
     * while a confirmation window shows; otherwise the key popup opens or the search box gets
     * focus. Every event returns true, which keeps the views' own touch handling from running, so
     * focus, cursor and keyboard are set here by hand.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            resetFrameSelected();
            CommonUtils.hideInputMethod(getActivity());
            if (searchPop != null && searchPop.isShowing()) {
                resetSearchPop();
                return true;
            }
            if (traderOrder.getTradeCheckWindow() != null && traderOrder.getTradeCheckWindow().getIsShow() ||
                    energyExchangeTraderOrder.getTradeCheckWindow() != null && energyExchangeTraderOrder.getTradeCheckWindow().getIsShow())
            {return true;}
            switch (view.getId()) {

                case R.id.et_price:
                    afterTouchPrice(etPrice, llPriceparent);
                    break;
                case R.id.et_touchprice:
                    afterTouchTrigglePrice(etTouchprice, llTriggerpriceparent);
                    break;
                case R.id.et_count:
                    afterTouchOrderCount(etCount, llCountparent);
                    break;
                case R.id.ll_pricetypeparent:
                    llPricetypeparent.setSelected(true);
                    break;
                case R.id.et_search_fivemarket:
                case R.id.ll_searchparent_fivemarket:
                    isClickSearch = true;
                    etSearchFivemarket.setFocusable(true);
                    etSearchFivemarket.setFocusableInTouchMode(true);
                    etSearchFivemarket.requestFocus();
                    llSearchparentFivemarket.setSelected(true);
                    etSearchFivemarket.setCursorVisible(true);
                    etSearchFivemarket.setSelection(etSearchFivemarket.getText().toString().trim().length());
                    CommonUtils.showInputMethod(getActivity());
                    break;
                case R.id.et_search_onemarket:
                case R.id.ll_searchparent_onemarket:
                    isClickSearch = true;
                    etSearchOnemarket.requestFocus();
                    llSearchparentOnemarket.setSelected(true);
                    etSearchOnemarket.setCursorVisible(true);
                    etSearchOnemarket.setSelection(etSearchOnemarket.getText().toString().trim().length());
                    CommonUtils.showInputMethod(getActivity());
                    break;
                case R.id.et_search:
                    isClickSearch = true;
                    etSearch.requestFocus();
                    llSearchparent.setSelected(true);
                    etSearch.setCursorVisible(true);
                    etSearch.setSelection(etSearch.getText().toString().trim().length());
                    CommonUtils.showInputMethod(getActivity());
                    break;
                case R.id.ll_pricetypeparent_onemarket:
                    llPricetypeparentOnemarket.setSelected(true);
                    break;
                case R.id.et_price_onemarket:
                    afterTouchPrice(etPriceOnemarket, llPriceparentOnemarket);
                    break;
                case R.id.et_touchprice_onemarket:
                    afterTouchTrigglePrice(etTouchpriceOnemarket, llTriggerpriceparentOnemarket);
                    break;
                case R.id.et_count_onemarket:
                    afterTouchOrderCount(etCountOnemarket, llCountparentOnemarket);
                    break;
                case R.id.ll_pricetypeparent_fivemarket:
                    llPricetypeparentFivemarket.setSelected(true);
                    break;
                case R.id.et_price_fivemarket:
                    afterTouchPrice(etPriceFivemarket, llPriceparentFivemarket);
                    break;
                case R.id.et_touchprice_fivemarket:
                    afterTouchTrigglePrice(etTouchpriceFivemarket, llTriggerpriceparentFivemarket);
                    break;
                case R.id.et_count_fivemarket:
                    afterTouchOrderCount(etCountFivemarket, llCountparentFivemarket);
                    break;
            }
            // Reports the press as a click, as View.performClick expects from custom touch
            // handling.
            view.performClick();
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            switch (view.getId()) {
                case R.id.et_search_fivemarket:
                case R.id.ll_searchparent_fivemarket:
                    llSearchparentFivemarket.setSelected(true);
                    etSearchFivemarket.setHighlightColor(ThemeChangeUtil.getColor("base_theme_color_25", true));
                    etSearchFivemarket.setSelectAllOnFocus(true);
                    etSearchFivemarket.selectAll();
                    break;
                case R.id.et_search_onemarket:
                case R.id.ll_searchparent_onemarket:
                    llSearchparentOnemarket.setSelected(true);
                    etSearchOnemarket.setHighlightColor(ThemeChangeUtil.getColor("base_theme_color_25", true));
                    etSearchOnemarket.setSelectAllOnFocus(true);
                    etSearchOnemarket.selectAll();
                    break;
            }
        }
        return true;
    }

    /**
     * Closes the dropdown and puts the current contract number, or nothing, back into the active
     * search box. isClickSearch is cleared before the setText, so the write does not start a
     * search.
     */
    private void resetSearchPop() {
        if (searchPop != null && searchPop.isShowing()) {
            searchPop.dismiss();
        }
        isClickSearch = false;
        if (orderLayoutType == LAYOUTTYPE_ONEMARKET) {
            if (contractInfo != null) {
                etSearchOnemarket.setText(contractInfo.getContractNo());
            } else {
                etSearchOnemarket.setText("");
            }
            etSearchOnemarket.setCursorVisible(false);
        } else if (orderLayoutType == LAYOUTTYPE_FIVEMARKET) {
            if (contractInfo != null) {
                etSearchFivemarket.setText(contractInfo.getContractNo());
            } else {
                etSearchFivemarket.setText("");
            }
            etSearchFivemarket.setCursorVisible(false);
        } else {
            if (contractInfo != null) {
                etSearch.setText(contractInfo.getContractNo());
            } else {
                etSearch.setText("");
            }
            etSearch.setCursorVisible(false);
        }
        CommonUtils.hideInputMethod(getActivity());

    }

    /**
     * Picks the panel by exchange. isChinaExchangeNo exchanges get the one-market panel: price,
     * order and valid-time types reset to 1, both price spinners go to position 0, and the key
     * popup gets setShijiaShow(false). Other exchanges, and a null contract, get the five-market
     * panel with rebuilt spinners and setShijiaShow(true). Afterwards the balance bar refreshes
     * and ClickOrderPageEvent 0 is posted.
     */
    private void showLayout() {
        if (contractInfo != null && TradeUtil.isChinaExchangeNo(contractInfo.getExchangeNo())) {
            orderLayoutType = LAYOUTTYPE_ONEMARKET;
            Global.isShowGlobalFutures = true;
            layoutOnemarket.setVisibility(View.VISIBLE);
            layoutFivemarket.setVisibility(View.GONE);
            setKaipingTypeSpinnerShow();
            priceType = 1;
            orderType = 1;
            validTimeType = 1;
            spPricetypeFivemarket.setSelection(0);
            spPricetypeOnemarket.setSelection(0);
            keyContentPopupWindow.setShijiaShow(false);
        } else {
            orderLayoutType = LAYOUTTYPE_FIVEMARKET;
            Global.isShowGlobalFutures = true;
            setFiveTypeSpinnerShow();
            layoutOnemarket.setVisibility(View.GONE);
            layoutFivemarket.setVisibility(View.VISIBLE);
            keyContentPopupWindow.setShijiaShow(true);
        }
        updateFundAtTopBar();
        EventBus.getDefault().post(new EventBusUtil.ClickOrderPageEvent(0, null));
    }

    /**
     * Chooses the items of spOrdertypeOnemarket by exchange number; any other exchange reuses the
     * previous array. Theme value 0 selects one pair of spinner layouts, and any other value
     * selects the other pair.
     */
    private void setKaipingTypeSpinnerShow() {
        ArrayAdapter<String> kaipingTypeAdapter = null;
        if (contractInfo.getExchangeNo().equals("NY-INE")) {
            kaipingTypeArray = getResources().getStringArray(R.array.trader_ordertype_futures);
        } else if (contractInfo.getExchangeNo().equals("DL-DCE") || contractInfo.getExchangeNo().equals("ZZ-CZCE")) {
            kaipingTypeArray = getResources().getStringArray(R.array.trader_ordertype_futures_dalianiron);
        }
        if (Global.gThemeSelectValue == 0) {
            kaipingTypeAdapter = new ArrayAdapter<>(getBaseActvity(),
                    R.layout.sp_cloudorder_add_new, kaipingTypeArray);
            kaipingTypeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_new);
        } else {
            kaipingTypeAdapter = new ArrayAdapter<>(getBaseActvity(),
                    R.layout.sp_cloudorder_add_black_new, kaipingTypeArray);
            kaipingTypeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_black_new);
        }
        spOrdertypeOnemarket.setAdapter(kaipingTypeAdapter);
    }

    /**
     * Rebuilds the price-type spinner with theme-dependent layouts. The valid-time spinner uses
     * the same layouts whatever the theme.
     */
    private void setFiveTypeSpinnerShow() {
        ArrayAdapter<String> priceTypeAdapter = null;
        ArrayAdapter<String> validTimeAdapter = null;
        if (Global.gThemeSelectValue == 0) {
            priceTypeAdapter = new ArrayAdapter<>(getBaseActvity(),
                    R.layout.sp_cloudorder_add_new, getResources().getStringArray(R.array.trader_pricetype_futures));
            priceTypeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_new);
        } else {
            priceTypeAdapter = new ArrayAdapter<>(getBaseActvity(),
                    R.layout.sp_cloudorder_add_black_new, getResources().getStringArray(R.array.trader_pricetype_futures));
            priceTypeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_black_new);
        }

        spPricetypeFivemarket.setAdapter(priceTypeAdapter);

        validTimeAdapter = new ArrayAdapter<>(getActivity(),
                R.layout.sp_cloudorder_add_new, getResources().getStringArray(R.array.trader_validtime_futures));
        validTimeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_new);
        spValidtimeFivemarket.setAdapter(validTimeAdapter);
    }

    /**
     * Refreshes the hold page or fund page if it has been created and is visible.
     */
    public void setBottomMsgShow() {

        if (holdFragment != null && !holdFragment.isHidden()) {
            holdFragment.afterShowHoldPage();
        }
        if (fundFragment != null && !fundFragment.isHidden()) {
            fundFragment.afterShowFundPage();
        }
    }

    /**
     * Handles a hold-row pick. It is blocked while traderOrder's confirmation window shows.
     * gClickChiCang marks the pick, so updateViewAfterSelectContract keeps the holding as the
     * default quantity.
     */
    @Override
    public void onHoldItemClick(OrderStatusInfo item) {
        if (item == null) {
            return;
        }
        if (traderOrder.getTradeCheckWindow() != null && traderOrder.getTradeCheckWindow().getIsShow()) {
            return;
        }
        Global.gClickChiCang = item.exchangeNo + "," + item.contractNo;
        fillOrderInfo(item.exchangeNo, item.contractNo, item.buySale, item.buyHoldNumber, item.saleHoldNumber);
    }

    /**
     * Handles a guadan-row pick: loads the contract and uses the order quantity for either side.
     * It is blocked while either confirmation window shows.
     */
    @Override
    public void onGuadanItemClick(OrderResponseInfo orderResponseInfo) {
        if (orderResponseInfo == null) {
            return;
        }
        if (traderOrder.getTradeCheckWindow() != null && traderOrder.getTradeCheckWindow().getIsShow() ||
                energyExchangeTraderOrder.getTradeCheckWindow() != null && energyExchangeTraderOrder.getTradeCheckWindow().getIsShow()) {
            return;
        }
        fillOrderInfo(orderResponseInfo.exchangeCode, orderResponseInfo.code, orderResponseInfo.buySale, orderResponseInfo.orderNumber, orderResponseInfo.orderNumber);
    }

    /**
     * Same as onGuadanItemClick, for entrust rows.
     */
    @Override
    public void onEntrustItemClick(OrderResponseInfo orderResponseInfo) {
        if (orderResponseInfo == null) {
            return;
        }
        if (traderOrder.getTradeCheckWindow() != null && traderOrder.getTradeCheckWindow().getIsShow() ||
                energyExchangeTraderOrder.getTradeCheckWindow() != null && energyExchangeTraderOrder.getTradeCheckWindow().getIsShow()) {
            return;
        }
        fillOrderInfo(orderResponseInfo.exchangeCode, orderResponseInfo.code, orderResponseInfo.buySale, orderResponseInfo.orderNumber, orderResponseInfo.orderNumber);
    }

    /**
     * Same as onGuadanItemClick, but uses the filled quantity.
     */
    @Override
    public void onFilledItemClick(FilledResponseInfo filledResponseInfo) {
        if (filledResponseInfo == null) {
            return;
        }
        if (traderOrder.getTradeCheckWindow() != null && traderOrder.getTradeCheckWindow().getIsShow() ||
                energyExchangeTraderOrder.getTradeCheckWindow() != null && energyExchangeTraderOrder.getTradeCheckWindow().getIsShow()) {
            return;
        }
        fillOrderInfo(filledResponseInfo.exchangeCode, filledResponseInfo.code, filledResponseInfo.buySale, filledResponseInfo.filledNumber, filledResponseInfo.filledNumber);
    }

    /**
     * Loads a contract from a list row and sets the count. It first closes the key popup; if the
     * search dropdown is open, the call only closes it. The lookup key is exchangeCode followed by
     * code, searched in FuturesDao and then OptionsDao. If neither finds it, the contract stays
     * and only the hold list refreshes. The count is written after afterGetContractInfo so it
     * overrides the default quantity: the buy side takes buyNumber, any other side takes
     * saleNumber.
     */
    private void fillOrderInfo(String exchangeCode, String code, String buySale, String buyNumber, String saleNumber) {
        try {
            if (keyContentPopupWindow != null && keyContentPopupWindow.isShowing()) {
                keyContentPopupWindow.dismiss();
            }
            if (searchPop != null && searchPop.isShowing()) {
                resetSearchPop();
                return;
            }
            resetFrameSelected();
            ContractInfo foundInfo = AccessDbManager.create(FuturesDao.class).getContractInfoByPrimaryKey(exchangeCode + code);
            if (foundInfo == null) {
                foundInfo = AccessDbManager.create(OptionsDao.class).getContractInfoByPrimaryKey(exchangeCode + code);
            }
            if (foundInfo != null) {
                contractInfo = foundInfo;
                Global.gContractInfoList.clear();
                Global.gContractInfoList.add(contractInfo);
                Global.gContractInfoIndex = 0;
            }
            if (foundInfo == null) {
                postChanged();
                return;
            }
            afterGetContractInfo();
            if (isMainContract) {
                isMainContract = false;
                EventBus.getDefault().post(new EventBusUtil.ClickOrderPageEvent(1, mainContractInfo));
            } else {
                EventBus.getDefault().post(new EventBusUtil.ClickOrderPageEvent(1, contractInfo));
            }
            LogUtils.e("TimesView....fillOrderInfo...", "contractInfo:" + contractInfo);
            if (Constants.TRADE_BUYSALE_BUY.equals(buySale)) {
                if (orderLayoutType == LAYOUTTYPE_ONEMARKET) {
                    etCountOnemarket.setText(buyNumber);
                } else if (orderLayoutType == LAYOUTTYPE_FIVEMARKET) {
                    etCountFivemarket.setText(buyNumber);
                } else {
                    etCount.setText(buyNumber);
                }
            } else {
                if (orderLayoutType == LAYOUTTYPE_ONEMARKET) {
                    etCountOnemarket.setText(saleNumber);
                } else if (orderLayoutType == LAYOUTTYPE_FIVEMARKET) {
                    etCountFivemarket.setText(saleNumber);
                } else {
                    etCount.setText(saleNumber);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        postChanged();
    }

    /**
     * Asks an existing hold fragment to refresh by calling its event handler with null.
     */
    private void postChanged() {
        if (holdFragment != null) {

            holdFragment.onEventMainThread(null);
        }
    }

    /**
     * Steps an entrust or trigger price up or down by one tick. A non-numeric field, such as empty
     * or shijia text, is first seeded with currPrice, else oldClose, or "0" with no quote. Seeding
     * the entrust price switches to orderType 7. A numeric value moves through getUpperTick and
     * getRealPrice and is formatted with the contract's decimal count. An open confirmation window
     * receives the new value.
     */
    private void setEntrusPriceAddMinus(boolean isAdd, boolean isTriggerPrice, EditText etEntrusprice, EditText etTriggerprice) {
        if (contractInfo == null) {
            return;
        }
        String editprice;
        if (isTriggerPrice) {
            editprice = etTriggerprice.getText().toString().trim();
        } else {
            editprice = etEntrusprice.getText().toString().trim();
        }
        if (CommonUtils.isEmpty(editprice) || !RegexUtils.checkNuber(editprice)) {
            if (isTriggerPrice) {
                if (marketContract != null) {
                    if (CommonUtils.isCurrPriceEmpty(marketContract.currPrice)) {
                        etTriggerprice.setText(!marketContract.oldClose.equals("") ? marketContract.oldClose : "");
                    } else {
                        etTriggerprice.setText(!marketContract.currPrice.equals("") ? marketContract.currPrice : "");
                    }
                } else {
                    etTriggerprice.setText("0");
                }
                if (traderOrder.getTradeCheckWindow() != null && traderOrder.getTradeCheckWindow().getIsShow()) {
                    traderOrder.setmTriggerPrice(etTriggerprice.getText().toString());
                    traderOrder.traderOrderingCheck();
                }
            } else {
                if (marketContract != null) {
                    if (CommonUtils.isCurrPriceEmpty(marketContract.currPrice)) {
                        etEntrusprice.setText(!marketContract.oldClose.equals("") ? marketContract.oldClose : "");
                    } else {
                        etEntrusprice.setText(!marketContract.currPrice.equals("") ? marketContract.currPrice : "");
                    }
                } else {
                    etEntrusprice.setText("0");
                }
                orderType = 7;
                // Shijia text here means leaving that mode: 2 becomes 1 and 4 becomes 3, then the
                // rows and labels are rebuilt.
                if (editprice.equals(getString(R.string.orderpage_shijia))) {
                    priceType -= 1;
                    hideByPriceType(priceType, orderType);
                } else {
                    setSaleBuyPriceByPriceType(orderType);
                }
                if (TradeUtil.isChinaExchangeNo(contractInfo.getExchangeNo())) {
                    if (energyExchangeTraderOrder.getTradeCheckWindow() != null && energyExchangeTraderOrder.getTradeCheckWindow().getIsShow()) {
                        energyExchangeTraderOrder.setmPriceBuySell(etEntrusprice.getText().toString());
                        energyExchangeTraderOrder.traderOrderingCheck();
                    }
                } else if (traderOrder.getTradeCheckWindow() != null && traderOrder.getTradeCheckWindow().getIsShow()) {
                    traderOrder.setmPriceBuySell(etEntrusprice.getText().toString());
                    traderOrder.traderOrderingCheck();
                }
            }
            return;
        }
        double price = DataCastUtil.stringToDouble(editprice);
        // Direction 1 adds and direction 0 subtracts, in both getUpperTick and getRealPrice.
        if (isAdd) {
            Double uppertick = getUpperTick(1, editprice);
            price = getRealPrice(price, contractInfo.getFLowerTick(), contractInfo.getFDotNum(), uppertick, 1);
        } else {
            Double uppertick = getUpperTick(0, editprice);
            price = getRealPrice(price, contractInfo.getFLowerTick(), contractInfo.getFDotNum(), uppertick, 0);
        }

        if (isTriggerPrice) {
            etTriggerprice.setText(ArithDecimal.formatDouNum(String.valueOf(price), Integer.valueOf(contractInfo.getFDotNum())));
            if (traderOrder.getTradeCheckWindow() != null && traderOrder.getTradeCheckWindow().getIsShow()) {
                traderOrder.setmTriggerPrice(etTriggerprice.getText().toString());
                traderOrder.traderOrderingCheck();
            }
        } else {
            etEntrusprice.setText(ArithDecimal.formatDouNum(String.valueOf(price), Integer.valueOf(contractInfo.getFDotNum())));
            orderType = 7;
            setSaleBuyPriceByPriceType(7);
            if (TradeUtil.isChinaExchangeNo(contractInfo.getExchangeNo())) {
                if (energyExchangeTraderOrder.getTradeCheckWindow() != null && energyExchangeTraderOrder.getTradeCheckWindow().getIsShow()) {
                    energyExchangeTraderOrder.setmPriceBuySell(etEntrusprice.getText().toString());
                    energyExchangeTraderOrder.traderOrderingCheck();
                }
            } else if (traderOrder.getTradeCheckWindow() != null && traderOrder.getTradeCheckWindow().getIsShow()) {
                traderOrder.setmPriceBuySell(etEntrusprice.getText().toString());
                traderOrder.traderOrderingCheck();
            }
        }
    }

    /**
     * Chooses the step size; the default is FUpperTick. A non-numeric price is replaced by
     * currPrice, or the default is returned. When FTickPrice and FUpperTick2 are both positive,
     * FUpperTick2 applies to steps up from below FTickPrice and steps down from at or below it.
     * With FTickPrice 10, FUpperTick 0.05 and FUpperTick2 0.01, and plain addition in
     * getRealPrice, stepping down from 10 gives 9.99, up from 9.99 gives 10, and up from 10 gives
     * 10.05.
     */
    private Double getUpperTick(int direct, String editprice) {
        if (contractInfo == null) {
            return 0d;
        }
        Double tempUpperTick = contractInfo.getFUpperTick();
        if (!RegexUtils.checkNuber(editprice)) {
            if (marketContract != null) {
                if (!CommonUtils.isCurrPriceEmpty(marketContract.currPrice)) {
                    editprice = marketContract.currPrice;
                } else {
                    return tempUpperTick;
                }
            } else {
                return tempUpperTick;
            }
        }
        if (contractInfo.getFTickPrice() > 0 && contractInfo.getFUpperTick2() > 0) {
            if (!CommonUtils.isEmpty(editprice) && DataCastUtil.stringToDouble(editprice) < contractInfo.getFTickPrice() && direct == 1) {
                tempUpperTick = contractInfo.getFUpperTick2();
            } else if (!CommonUtils.isEmpty(editprice) && DataCastUtil.stringToDouble(editprice) <= contractInfo.getFTickPrice() && direct == 0) {
                tempUpperTick = contractInfo.getFUpperTick2();
            }
        }
        return tempUpperTick;
    }

    /**
     * 获取满足最小变动单位的价格
     *
     * @param oldprice 初始价格
     * @param lowtick  最小变动单位
     * @param dotnum   小数点位数
     * @param upTick   每次加减的价位
     * @param type     1:点击加;0:点击减
     * @return 加减后的价格
     */
    private double getRealPrice(double oldprice, double lowtick, int dotnum,
                                double upTick, int type) {
        // needprice is lowtick divided by 10 to the power dotnum. When it is 1 or 0.1, or lowtick
        // is 0, the step is added or subtracted directly. Otherwise the integer part is counted in
        // units of needprice and the fraction carries over. With lowtick 32 and dotnum 2,
        // needprice is 0.32: 5.10 plus 0.05 becomes 1.6 + 0.15 = 1.75, which splits back into 5
        // and 0.15, giving 5.15. 5.30 plus 0.05 becomes 1.95, which is 6 units plus 0.03, giving
        // 6.03.
        double needprice = ArithDecimal.div(lowtick, Math.pow(10, dotnum));
        if (needprice == 1 || lowtick == 0 || needprice == 0.1) {
            if (type == 1) {
                oldprice = ArithDecimal.add(oldprice, upTick);
            } else if (type == 0) {
                oldprice = ArithDecimal.sub(oldprice, upTick);
            }
            return oldprice;
        }
        double integerspart = (int) oldprice;
        double smallpart = ArithDecimal.sub(oldprice, integerspart);
        integerspart = ArithDecimal.mul(integerspart, needprice);//底价变成整数的格式
        double tempprice = ArithDecimal.add(integerspart, smallpart);
        if (type == 1) {
            tempprice = ArithDecimal.add(tempprice, upTick);
        } else if (type == 0) {
            tempprice = ArithDecimal.sub(tempprice, upTick);
        }
        integerspart = (int) ArithDecimal.div(tempprice, needprice);
        smallpart = ArithDecimal.sub(tempprice, ArithDecimal.mul(integerspart, needprice));
        return ArithDecimal.add(integerspart, smallpart);
    }

    /**
     * Hides any open confirmation window when the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (traderOrder.getTradeCheckWindow() != null && traderOrder.getTradeCheckWindow().getIsShow()) {
            traderOrder.getTradeCheckWindow().hidePopupWindow();
        }
        if (energyExchangeTraderOrder.getTradeCheckWindow() != null && energyExchangeTraderOrder.getTradeCheckWindow().getIsShow()) {
            energyExchangeTraderOrder.getTradeCheckWindow().hidePopupWindow();
        }
    }

    /**
     * Adds or subtracts one from the parsed count. Subtraction stops at 1, so "1" stays 1 and "3"
     * becomes 2. The new count goes to traderOrder's open confirmation window, or else to the
     * other checker's.
     */
    private void setCountAddMinus(boolean isAdd, EditText etCount) {
        int count;
        String inputnum;

        inputnum = etCount.getText().toString();
        if (isAdd) {
            count = DataCastUtil.stringToInt(inputnum) + 1;
        } else {
            count = DataCastUtil.stringToInt(inputnum);
            if (count <= 1) {
                return;
            }
            count -= 1;
        }
        etCount.setText(String.valueOf(count));
        if (traderOrder.getTradeCheckWindow() != null && traderOrder.getTradeCheckWindow().getIsShow()) {
            traderOrder.setmOrderNum(etCount.getText().toString());
            traderOrder.traderOrderingCheck();
        } else if (energyExchangeTraderOrder.getTradeCheckWindow() != null && energyExchangeTraderOrder.getTradeCheckWindow().getIsShow()) {
            energyExchangeTraderOrder.setmOrderNum(etCount.getText().toString());
            energyExchangeTraderOrder.traderOrderingCheck();
        }
    }

    /**
     * Handles a price-type choice from the key popup. Positions 0 to 3 leave shijia modes (2 to 1,
     * 4 to 3) and set orderType to 1, 5, 6 or 7; positions 0 and 1 also write their label text
     * into every price field. Position 5 enters shijia modes, 1 to 2 or 3 to 4. Every position,
     * listed or not, ends by rebuilding the rows and labels. For example, priceType 4 with
     * position 1 gives priceType 3 and orderType 5, so the buy label shows buyPrice.
     */
    @Override
    public void priceTypeClicked(int position) {
        switch (position) {
            case 0:
                if (priceType == 2 || priceType == 4) {
                    priceType -= 1;
                }
                orderType = 1;
                etPrice.setText(getString(R.string.orderpage_duipanjia2));
                etPriceOnemarket.setText(getString(R.string.orderpage_duipanjia2));
                etPriceFivemarket.setText(getString(R.string.orderpage_duipanjia2));
                break;
            case 1:
                if (priceType == 2 || priceType == 4) {
                    priceType -= 1;
                }
                orderType = 5;
                etPrice.setText(getString(R.string.orderpage_paiduijia2));
                etPriceOnemarket.setText(getString(R.string.orderpage_paiduijia2));
                etPriceFivemarket.setText(getString(R.string.orderpage_paiduijia2));
                break;
            case 2:
                if (priceType == 2 || priceType == 4) {
                    priceType -= 1;
                }
                orderType = 6;
                break;
            case 3:
                if (priceType == 2 || priceType == 4) {
                    priceType -= 1;
                }
                orderType = 7;

                break;
            case 5:
                if (priceType == 1) {
                    orderType = 2;
                    priceType = 2;
                } else if (priceType == 3) {
                    orderType = 4;
                    priceType = 4;
                }
                break;
        }
        hideByPriceType(priceType, orderType);
    }

    /**********************************************************交易列表设置页返回**************************************************************/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the list settings screen refreshes the titles of each
        // created list fragment.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUESTCODE_TRADELIST_SET:
                if (holdFragment != null) {
                    holdFragment.updateTitleView();
                }
                if (guadanFragment != null) {
                    guadanFragment.updateTitleView();
                }
                if (entrustFragment != null) {
                    entrustFragment.updateTitleView();
                }
                if (dealFragment != null) {
                    dealFragment.updateTitleView();
                }
                if (fundFragment != null) {
                    fundFragment.updateTitleView();
                }
                break;
        }
    }

    /**************************************************下单信息改变************************************************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBusMainThread(EventBusUtil.OrderMsgUpdate event) {
        // Field edits from the key popup. Click type 0 carries price text, 1 the trigger price and
        // 2 the quantity; each is copied into all three panels.
        if (event.getInfoType() == 0) {
            switch (event.getClickType()) {
                case 0:
                    etPrice.setText(event.getUpdatedData());
                    etPriceOnemarket.setText(event.getUpdatedData());
                    etPriceFivemarket.setText(event.getUpdatedData());
                    // The price text is matched against the label strings to pick orderType. The
                    // literal "selectShijia" enters shijia modes (1 to 2, 3 to 4), and any other
                    // unmatched text is a typed price with orderType 7.
                    if (event.getUpdatedData().equals(getString(R.string.orderpage_duipanjia2))) {
                        orderType = 1;
                        if (priceType == 2 || priceType == 4) {
                            priceType -= 1;
                        }
                        hideByPriceType(priceType, 1);
                    } else if (event.getUpdatedData().equals(getString(R.string.orderpage_paiduijia2))) {
                        orderType = 5;
                        if (priceType == 2 || priceType == 4) {
                            priceType -= 1;
                        }
                        hideByPriceType(priceType, 5);
                    } else if (event.getUpdatedData().equals(getString(R.string.orderpage_zuixinjia2))) {
                        orderType = 6;
                        if (priceType == 2 || priceType == 4) {
                            priceType -= 1;
                        }
                        hideByPriceType(priceType, 6);
                    } else if (event.getUpdatedData().equals("selectShijia")) {
                        orderType = 2;
                        if (priceType == 1 || priceType == 3) {
                            priceType += 1;
                        }
                        hideByPriceType(priceType, 2);
                    } else if (event.getUpdatedData().equals(getString(R.string.orderpage_shijia))) {
                        orderType = 7;
                        if (priceType == 2 || priceType == 4) {
                            priceType -= 1;
                        }
                        // The five-market price field is seeded with currPrice, or with oldClose
                        // when currPrice is empty.
                        if (marketContract != null) {
                            etPriceFivemarket.setText(CommonUtils.isCurrPriceEmpty(marketContract.currPrice) ? marketContract.oldClose : marketContract.currPrice);
                        }
                        hideByPriceType(priceType, orderType);
                    } else {
                        orderType = 7;
                        setSaleBuyPriceByPriceType(7);
                    }
                    break;
                case 2:
                    etCount.setText(event.getUpdatedData());
                    etCountOnemarket.setText(event.getUpdatedData());
                    etCountFivemarket.setText(event.getUpdatedData());
                    break;
                case 1:
                    etTouchprice.setText(event.getUpdatedData());
                    etTouchpriceOnemarket.setText(event.getUpdatedData());
                    etTouchpriceFivemarket.setText(event.getUpdatedData());
                    break;
            }
        }
    }

    /****************************************************更新下单合约*************************************************************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusUtil.UpdateOrderPageShowInfo updateOrderPageShowInfo) {
        // Only contracts accepted by MarketUtils.isGlobalFuture are taken. The contract is stored
        // without reloading quotes, and setContractInfo does not read the null context.
        if (MarketUtils.isGlobalFuture(updateOrderPageShowInfo.getContractInfo())) {
            setContractInfo(null, updateOrderPageShowInfo.getContractInfo(), false);
        }
    }

    /**
     * Fills levels two to five of the five-market quotes, or blanks them all when isClear is true
     * or the contract or quote is missing. Empty quantities show "--".
     */
    private void setFiveMarketMeg(Boolean isClear) {
        if (isClear || contractInfo == null || marketContract == null) {
            tvBuytwoPriceFivemarket.setText("--");
            tvBuytwoNumFivemarket.setText("--");
            tvBuythreePriceFivemarket.setText("--");
            tvBuythreeNumFivemarket.setText("--");
            tvBuyfourPriceFivemarket.setText("--");
            tvBuyfourNumFivemarket.setText("--");
            tvBuyfivePriceFivemarket.setText("--");
            tvBuyfiveNumFivemarket.setText("--");
            tvSaletwoPriceFivemarket.setText("--");
            tvSaletwoNumFivemarket.setText("--");
            tvSalethreePriceFivemarket.setText("--");
            tvSalethreeNumFivemarket.setText("--");
            tvSalefourPriceFivemarket.setText("--");
            tvSalefourNumFivemarket.setText("--");
            tvSalefivePriceFivemarket.setText("--");
            tvSalefiveNumFivemarket.setText("--");
            return;
        }
        tvBuytwoPriceFivemarket.setText(ArithDecimal.getShowString(marketContract.buyPrice2, -1));
        tvBuytwoNumFivemarket.setText(CommonUtils.isEmpty(marketContract.buyNumber2) ? "--" : marketContract.buyNumber2);
        tvBuythreePriceFivemarket.setText(ArithDecimal.getShowString(marketContract.buyPrice3, -1));
        tvBuythreeNumFivemarket.setText(CommonUtils.isEmpty(marketContract.buyNumber3) ? "--" : marketContract.buyNumber3);
        tvBuyfourPriceFivemarket.setText(ArithDecimal.getShowString(marketContract.buyPrice4, -1));
        tvBuyfourNumFivemarket.setText(CommonUtils.isEmpty(marketContract.buyNumber4) ? "--" : marketContract.buyNumber4);
        tvBuyfivePriceFivemarket.setText(ArithDecimal.getShowString(marketContract.buyPrice5, -1));
        tvBuyfiveNumFivemarket.setText(CommonUtils.isEmpty(marketContract.buyNumber5) ? "--" : marketContract.buyNumber5);

        tvSaletwoPriceFivemarket.setText(ArithDecimal.getShowString(marketContract.salePrice2, -1));
        tvSaletwoNumFivemarket.setText(CommonUtils.isEmpty(marketContract.saleNumber2) ? "--" : marketContract.saleNumber2);
        tvSalethreePriceFivemarket.setText(ArithDecimal.getShowString(marketContract.salePrice3, -1));
        tvSalethreeNumFivemarket.setText(CommonUtils.isEmpty(marketContract.saleNumber3) ? "--" : marketContract.saleNumber3);
        tvSalefourPriceFivemarket.setText(ArithDecimal.getShowString(marketContract.salePrice4, -1));
        tvSalefourNumFivemarket.setText(CommonUtils.isEmpty(marketContract.saleNumber4) ? "--" : marketContract.saleNumber4);
        tvSalefivePriceFivemarket.setText(ArithDecimal.getShowString(marketContract.salePrice5, -1));
        tvSalefiveNumFivemarket.setText(CommonUtils.isEmpty(marketContract.saleNumber5) ? "--" : marketContract.saleNumber5);
    }

    /**
     * Highlights the active valid-time choice and sets validTimeType for 1 or 2. Any other value
     * only pushes the current value to an open confirmation window.
     */
    private void setValidtimeSwitch(int validTimeSwitch) {
        if (validTimeSwitch == 1) {
            tvValidtimeOpenRl.setBackgroundResource(R.drawable.bg_cloud_order_tab_selected);
            tvValidtimeCloseRl.setBackgroundResource(R.drawable.bg_cloud_order_tab_unselected);
            tvValidtimeOpenArrow.setVisibility(View.VISIBLE);
            tvValidtimeCloseArrow.setVisibility(View.GONE);
            validTimeType = 1;
        } else if (validTimeSwitch == 2) {
            tvValidtimeOpenRl.setBackgroundResource(R.drawable.bg_cloud_order_tab_unselected);
            tvValidtimeCloseRl.setBackgroundResource(R.drawable.bg_cloud_order_tab_selected);
            tvValidtimeOpenArrow.setVisibility(View.GONE);
            tvValidtimeCloseArrow.setVisibility(View.VISIBLE);
            validTimeType = 2;
        }
        if (contractInfo != null && TradeUtil.isChinaExchangeNo(contractInfo.getExchangeNo())) {
            if (energyExchangeTraderOrder.getTradeCheckWindow() != null && energyExchangeTraderOrder.getTradeCheckWindow().getIsShow()) {
                energyExchangeTraderOrder.setmValidTimeType(validTimeType);
                energyExchangeTraderOrder.traderOrderingCheck();
            }
        } else if (traderOrder.getTradeCheckWindow() != null && traderOrder.getTradeCheckWindow().getIsShow()) {
            traderOrder.setmValidTimeType(validTimeType);
            traderOrder.traderOrderingCheck();
        }
    }

    /****************************** 下单确认框显示状态 ****************************************************************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusMainThread(EventBusUtil.CheckOrderWindowsShow checkOrderWindowsShow) {
        // Only window events of type 0 adjust the controls here.
        if (checkOrderWindowsShow.getType() == 0) {
            afterCheckOrderWindowShow(checkOrderWindowsShow.getisWindowsShow());
        }
    }

    /**
     * While a confirmation window shows, the spinners, clear buttons and tabs are disabled. When
     * it closes they are enabled again, except the five-market entrust-price clear button, which
     * stays off for priceType 2 and 4, matching hideByPriceType.
     */
    private void afterCheckOrderWindowShow(boolean isWindowsShow) {
        if (isWindowsShow) {
            spPricetype.setEnabled(false);
            spPricetypeOnemarket.setEnabled(false);
            spPricetypeFivemarket.setEnabled(false);
            spValidtimeFivemarket.setEnabled(false);
            spOrdertypeOnemarket.setEnabled(false);

            ivClearCount.setClickable(false);
            ivClearCountOnemarket.setClickable(false);
            ivClearEntrusPrice.setClickable(false);
            ivClearEntrusPriceOnemarket.setClickable(false);
            ivClearTriggerPrice.setClickable(false);

            tvHold.setClickable(false);
            tvGuadan.setClickable(false);
            tvEntrust.setClickable(false);
            tvDeal.setClickable(false);
            tvFund.setClickable(false);
        } else {
            spPricetype.setEnabled(true);
            spPricetypeOnemarket.setEnabled(true);
            spPricetypeFivemarket.setEnabled(true);
            spValidtimeFivemarket.setEnabled(true);
            spOrdertypeOnemarket.setEnabled(true);

            ivClearCount.setClickable(true);
            ivClearCountOnemarket.setClickable(true);
            if (priceType == 2 || priceType == 4) {
                ivClearEntrusPrice.setClickable(false);
            } else {
                ivClearEntrusPrice.setClickable(true);
            }
            ivClearEntrusPriceOnemarket.setClickable(true);
            ivClearTriggerPrice.setClickable(true);

            tvHold.setClickable(true);
            tvGuadan.setClickable(true);
            tvEntrust.setClickable(true);
            tvDeal.setClickable(true);
            tvFund.setClickable(true);
        }

    }

    /****************************** 更新顶部资金信息 ******************************/
    private void updateFundAtTopBar() {
        // Needs the trading feed, its floating-profit object and the account data; if any is
        // missing the labels are left untouched. The unit text follows Global.chooseCurrency
        // values 0, 1 and 2. The balance and usable amount pass through
        // ConstantLanguages.rateStockDiv and ArithDecimal.getProfitShow before display.
        if (traderDataFeed == null) {
            return;
        }
        if (traderDataFeed.getFloatingProfit() == null) {
            return;
        }
        String unit = null;
        if (Global.chooseCurrency == 0) {
            unit = getString(R.string.bizhong_meiyuan);
        } else if (Global.chooseCurrency == 1) {
            unit = getString(R.string.bizhong_gangbi);
        } else if (Global.chooseCurrency == 2) {
            unit = getString(R.string.bizhong_renminbi);
        }
        AccountResponseInfo accountResponseInfo = traderDataFeed.getFloatingProfit().getJibiInfo();
        if (null == accountResponseInfo) {
            return;
        }
        tvTotal.setText(new StringBuilder(getString(R.string.tab2fragment_tradepage_allquanyi)).append(" ")
                .append(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountResponseInfo.todayBalance))).append(" ").append(unit));

        tvAvailable.setText(new StringBuilder(getString(R.string.tab2fragment_tradepage_canuse1)).append(" ")
                .append(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountResponseInfo.todayCanUse))).append(" ").append(unit));

    }

}
