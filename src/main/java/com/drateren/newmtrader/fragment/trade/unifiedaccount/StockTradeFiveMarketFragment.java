package com.drateren.newmtrader.fragment.trade.unifiedaccount;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.dalverix.android.common.activity.WebViewActivity;
import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.encrypt.DesEncrypt;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.business.proxyview.StockTab2TradeProxyView;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.ExcComUpperTick;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.businessmodel.db.CapitalAdjustmentBean;
import com.dalverix.android.common.businessmodel.db.StockOptionContractBean;
import com.dalverix.android.common.db.beandao.CapitalAdjustmentDao;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.MyChooseDao;
import com.dalverix.android.common.db.beandao.OptionsDao;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.StockOptionContractDao;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.beandao.TurbineDao;
import com.dalverix.android.common.db.beandao.UpperTickDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeed;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.StockTraderOrder;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeed;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory;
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
import com.dalverix.android.common.utils.UpperTickUtil;
import com.dalverix.android.common.view.AccessTextView;
import com.dalverix.android.common.view.KeyContentPopupWindow;
import com.dalverix.android.common.view.dialog.AccessDialog;
import com.dalverix.android.common.view.dialog.CapitalAdjustDialog;
import com.dalverix.android.common.view.dialog.TradeSearchPopup;
import com.dalverix.android.common.view.popup.TipsPopupWindow;
import com.alibaba.android.arouter.launcher.ARouter;
import com.drateren.arouter.RouterKt;
import com.drateren.beans.Constants;
import com.drateren.beans.HoldResponseInfoStock;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.beans.UnifiedResponseInfoHold;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.module.contractdetail.ContractDetail3Activity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 五档盘口页面
 */
public class StockTradeFiveMarketFragment extends BaseFragment
        implements OnRecyclerViewItemClickListener, KeyContentPopupWindow.PriceTypeClickListener, View.OnTouchListener {
    
    /**
     * Root returned by BaseFragment.onCreateView. bindView finds every widget under it, it is
     * passed to the keypad popup as its anchor, and viewListener gives it a touch listener that
     * closes the search popup on any press.
     */
    private View rootView;
    //下单的报价方式，默认对盘价
    private int orderType=0;
    /**
     * Holding remainder after whole lots. getSuiguNum sets it to (bought − sold) mod gLotSize for
     * a .HK contract and to 0 otherwise. A positive value shows the suigu row, and ticking cbSuigu
     * copies it into the count field. Example: 1,250 held with gLotSize 100 gives 50.
     */
    private int suiguNum;
    private TextView tvSuiguNum;
    private ConstraintLayout constraintSuigu;
    private ImageView pieceStockIcon;
    private long systemCurrTime;//当前系统时间
    /**
     * Shared trade feed from the factory. It must report connected before a buy or sell proceeds,
     * and its floating-profit object supplies the holdings read by loadChicangList.
     */
    private StockTraderDataFeed traderDataFeed;
    private StockMarketDataFeed marketDataFeed;
    /**
     * Order checker that every submit path and every count or price step calls. onDestroyView sets
     * it to null, and setSaleBuyPriceByPriceType builds a new one whenever it finds it null.
     */
    private StockTraderOrder stockTraderOrder;
    private StockTab2TradeProxyView proxyView;
    /**
     * Set only when quote permission is missing. It holds mi.currPrice for .AU contracts and ""
     * otherwise, is handed to stockTraderOrder before ASX orders, and serves as the orderType 3
     * price when mi is null.
     */
    private String asxCurrPrice;//缓存获取到的市价，挂市价单的时候，如果无权限用来判断挂单是否合法

    //可卖数量
    private TextView availableUseLabel;
    /**
     * Shows stockTraderOrder.getSellCanUseNum for the contract number. Label and value are visible
     * only when isShowAvailable passes its margin and borrow checks.
     */
    private TextView availableUseValue;

    //融资
    private View marginView;
    private AccessTextView marginViewToCheck;
    private AccessTextView marginViewToMargin;

    private EditText etSearchFivemarket;
    private LinearLayout llSearchparentFivemarket;
    /**
     * Same list object the TradeSearchPopup adapter was built with. afterSearchTextChanged clears
     * and refills it in place and then notifies the adapter, so replacing it with a new list after
     * initView would detach the popup from its data.
     */
    private List<ContractInfo> searchPopList;//搜索合约弹框数据
    private TradeSearchPopup searchPopup;//搜索合约弹框
    private String searchInputText;
    /**
     * Gate for the debounced search. resetSearchPop clears it before writing the contract number
     * into the search box, so that write does not reopen the popup. A touch on the search field
     * sets it again.
     */
    private boolean isClickSearch = true;//是否展开搜索弹框
    /**
     * Pending orderType carried across a spinner reselection. Code that moves priceType from 6 to
     * 5 stores the wanted orderType here before setSelection(1), and hideViewByPriceType consumes
     * it and resets it to -1. It stays -1 when nothing is pending.
     */
    private int keypadOrderType = -1;
    private RelativeLayout llPricetypeparentFivemarket;
    private TextView tvBuyoneNumFivemarket;
    private TextView tvSaleoneNumFivemarket;
    private TextView tvBuytwoNumFivemarket;
    private TextView tvBuythreeNumFivemarket;
    private TextView tvBuyfourNumFivemarket;
    private TextView tvBuyfiveNumFivemarket;
    private TextView tvSaletwoNumFivemarket;
    private TextView tvSalethreeNumFivemarket;
    private TextView tvSalefourNumFivemarket;
    private TextView tvSalefiveNumFivemarket;

    private TextView tvCurrpriceFivemarket;
    private String[] pricetTypeArray;//报价方式
    /**
     * Derived from the spinner position and stockType by the item-selected listener.
     * afterGetContractInfo resets it on every contract change: 7 for .HK and unclassified
     * contracts, 1 for .KR, .AU and _C.
     */
    private int priceType = 7;//报价类型
    private ImageView ivSelectPricetypeFivemarket;
    /**
     * Shared keypad popup from KeyContentPopupWindow.getInstances. Its choices come back through
     * priceTypeClicked and the OrderMsgUpdate event, and setShijiaShow is toggled on it by the .HK
     * price type.
     */
    private KeyContentPopupWindow keyContentPopupWindow;
    private Spinner spPricetypeFivemarket;
    private TextView tvCountMinusFivemarket;

    private EditText etCountFivemarket;
    private ImageView ivClearCountFivemarket;
    private TextView tvCountAddFivemarket;
    private LinearLayout llCountparentFivemarket;
    private TextView tvPriceMinusFivemarket;
    private EditText etPriceFivemarket;
    private ImageView ivClearPriceFivemarket;
    private TextView tvPriceAddFivemarket;
    private LinearLayout llPriceparentFivemarket;
    private TextView tvBuypriceFivemarket;
    private TextView tvBuytextFivemarket;
    private LinearLayout llBuyFivemarket;
    private TextView tvSalepriceFivemarket;
    private TextView tvSaletextFivemarket;
    private LinearLayout llSaleFivemarket;
    private AppCompatTextView tvSalefivePriceFivemarket;
    private AppCompatTextView tvSalefourPriceFivemarket;
    private AppCompatTextView tvSalethreePriceFivemarket;
    private AppCompatTextView tvSaletwoPriceFivemarket;
    private AppCompatTextView tvSaleonePriceFivemarket;
    private AppCompatTextView tvBuyonePriceFivemarket;
    private AppCompatTextView tvBuytwoPriceFivemarket;
    private AppCompatTextView tvBuythreePriceFivemarket;
    private AppCompatTextView tvBuyfourPriceFivemarket;
    private AppCompatTextView tvBuyfivePriceFivemarket;
    private CheckBox cbSuigu;//碎股
    private LinearLayout layoutFivemarket;//五档主界面
    private TextView tvCurrpriceFivemarketTitle;
    private RelativeLayout rlVaildtimeFivemarket;//期权有效期
    private ArrayAdapter<String> validtimeAdapter;//适配器
    private Spinner spValidtimeFivemarket;
    /**
     * Sent only on the _C order path through traderOrderingCheck2. Spinner position 0 gives "1"
     * and position 1 gives "2". afterGetContractInfo reselects position 0 for each contract.
     */
    private String validTime = "1";//有效期

    /**
     * Latest quote for the contract. It is null when nothing is cached or quote permission is
     * missing. The book, the order price labels, price stepping and the keypad's reference price
     * all read it.
     */
    private MarketContract mi;//行情数据实体类
       
    private ContractInfo contractInfo;
    //报价数量
    private int showOrderCount;//可以挂单的数量
    /**
     * Decimals for every formatted price. Together with upperTick it comes from the matched
     * ExcComUpperTick, falling back to 4 decimals and a 0.0001 tick when none is found.
     */
    private int stockDotNum = 2;//合约的小数点位数
    /**
     * Lot size from UpperTickUtil, or 100 with no contract. It is the count step, the keypad count
     * step, the divisor for suiguNum and the fallback quantity.
     */
    private int gLotSize = 100;//每手股数
    private double upperTick = 0;//最小变动的单位，用于显示挂单界面的加减

    /**
     * Tick bands for the contract's upperTickCode, cached in Global.excListMap after the first
     * database read. Order checks receive them, and setPriceAddMinus picks a band from them for
     * the current price.
     */
    private List<ExcComUpperTick> excList;
    private ExcComUpperTick excComUpperTick;

    private AppCompatTextView atvCapitalAdjust;
    //股票期权处理
    private StockOptionContractBean stockOptionContractBean;
    private CapitalAdjustDialog capitalAdjustDialog;
    private ImageView ivStockOptionAlert;

    public boolean isMainContract;
    /**
     * Market tag chosen in afterGetContractInfo: ".HK", ".KR", ".AU", "_C" or "". Price types,
     * suigu logic, keypad rules and the submit path all branch on it. The option branch assigns it
     * only for HKEX contracts.
     */
    private String stockType = "";
    /**
     * Same widgets as the typed fields, kept as plain View only so bindView can attach click
     * listeners that all route to onViewClicked.
     */
    private View mTvCountMinusFivemarket;
    private View mIvClearCountFivemarket;
    private View mTvCountAddFivemarket;
    private View mLlCountparentFivemarket;
    private View mIvClearPriceFivemarket;
    private View mLlBuyFivemarket;
    private View mLlSaleFivemarket;
    private View mLlSearchparentFivemarket;
    private View mLlPricetypeparentFivemarket;
    private View mLlPriceparentFivemarket;
    private View mTvPriceMinusFivemarket;
    private View mTvPriceAddFivemarket;
    private View mCbSuigu;
    private View mAtvCapitalAdjust;
    private FragmentManager mFragmentManager;

    /**
     * Stores the contract as a Serializable under "contractInfo", the key initView reads back
     * through getArguments.
     */
    public static StockTradeFiveMarketFragment newInstance(ContractInfo contractInfo){
        StockTradeFiveMarketFragment fragment = new StockTradeFiveMarketFragment();
        Bundle args = new Bundle();
        args.putSerializable("contractInfo",contractInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        bindView(rootView);
        initView(rootView);
        viewListener();
        return rootView;
    }
       

    /**
     * Colours the buy and sale panels through MarketUtils.getColorByPrice with +1 and -1, gets the
     * shared feeds, and builds the order checker, the search popup and the keypad popup. Count and
     * price get InputType.TYPE_NULL, so the system keyboard does not open for them and values
     * arrive only through the keypad.
     */
    private void initView(View view) {
        llBuyFivemarket.setBackgroundResource(MarketUtils.getColorByPrice(getContext(), 1, R.drawable.bg_orderpage_buy, R.drawable.bg_orderpage_sale));
        llSaleFivemarket.setBackgroundResource(MarketUtils.getColorByPrice(getContext(), -1, R.drawable.bg_orderpage_buy, R.drawable.bg_orderpage_sale));
        traderDataFeed = StockTraderDataFeedFactory.getInstances(getActivity());
        marketDataFeed = StockMarketDataFeedFactory.getInstances();
        stockTraderOrder = new StockTraderOrder(getActivity());
        proxyView = new StockTab2TradeProxyView(getActivity());
        searchPopList = new ArrayList<>();
        etCountFivemarket.setInputType(InputType.TYPE_NULL);
        etPriceFivemarket.setInputType(InputType.TYPE_NULL);
        searchPopup = new TradeSearchPopup(getActivity(), searchPopList);
        searchPopup.getPopAdapter().setOnRecyclerViewItemClickListener(this);
        // Passing this fragment as the listener routes keypad choices to priceTypeClicked.
        keyContentPopupWindow = KeyContentPopupWindow.getInstances(getActivity(), this);
        keyContentPopupWindow.setShijiaShow(false);

        //有效期
        String[] strings = getResources().getStringArray(R.array.trader_validtime_futures);
        validtimeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.sp_cloudorder_add_new, strings);
        validtimeAdapter.setDropDownViewResource(R.layout.sp_tradelogin_item_new);
        spValidtimeFivemarket.setAdapter(validtimeAdapter);

        // afterGetContractInfo returns at once when this value is null, leaving the labels and
        // spinners in their layout state.
        contractInfo = (ContractInfo) getArguments().get("contractInfo");

        afterGetContractInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stockTraderOrder = null;
        if (searchPopup != null && searchPopup.isShowing()) {
            searchPopup.dismiss();
            searchPopup = null;
            CommonUtils.hideInputMethod(getActivity());
        }
        if (keyContentPopupWindow != null && keyContentPopupWindow.isShowing()) {
            keyContentPopupWindow.dismiss();
            keyContentPopupWindow = null;
        }
        if (baseHandler != null) {
            baseHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Attaches onTouch to the price-type row, the price, count and search fields and the search
     * row. It also sets the root reset listener, the debounced search watcher and the price-type
     * and validity spinner listeners.
     */
    private void viewListener() {
        llPricetypeparentFivemarket.setOnTouchListener(this);
        etPriceFivemarket.setOnTouchListener(this);
        etCountFivemarket.setOnTouchListener(this);
        etSearchFivemarket.setOnTouchListener(this);
        llSearchparentFivemarket.setOnTouchListener(this);
        rootView.

                setOnTouchListener((v, event) ->

                {
                    // Returning false lets the press continue to the touched child, so this only
                    // adds the popup and highlight reset.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        resetSearchPop();
                        resetFrameSelected();
                    }

                    return false;
                });

        etSearchFivemarket.addTextChangedListener(new

                                                          TextWatcher() {
                                                              @Override
                                                              public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                                              }

                                                              @Override
                                                              public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                              }

                                                              @Override
                                                              public void afterTextChanged(Editable s) {
                                                                  // Each change starts its own 500 ms timer on the
                                                                  // main thread. Every timer reads the latest
                                                                  // searchInputText when it fires, and isClickSearch
                                                                  // is also checked then, so a reset after typing
                                                                  // suppresses the pending search.
                                                                  searchInputText = s.toString().trim();
                                                                  Disposable disposable = Observable.timer(500, TimeUnit.MILLISECONDS)
                                                                          .observeOn(AndroidSchedulers.mainThread())
                                                                          .subscribe(aLong -> {
                                                                              if (isClickSearch) {
                                                                                  afterSearchTextChanged(searchInputText);
                                                                              }
                                                                          });
                                                                  addDisposable(disposable);
                                                              }
                                                          });
        spPricetypeFivemarket.setOnTouchListener(new

                                                         View.OnTouchListener() {
                                                             @Override
                                                             public boolean onTouch(View v, MotionEvent event) {
                                                                 // Closes the search popup but returns false so the
                                                                 // spinner still opens its list.
                                                                 resetSearchPop();
                                                                 return false;
                                                             }
                                                         });
        spPricetypeFivemarket.setOnItemSelectedListener(new

                                                                AdapterView.OnItemSelectedListener() {
                                                                    @Override
                                                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                                        // Position maps to priceType by stockType. For .US,
                                                                        // 0 gives 1 and 1 gives 2. For .HK, 0 gives 7 and
                                                                        // turns setShijiaShow off, while 1 gives 5 and 2
                                                                        // gives 6, both turning it on. For .KR, .SG and _C
                                                                        // only position 0 maps, to 1. ".AU" and "" hit the
                                                                        // default branch, so the value from
                                                                        // afterGetContractInfo stays. hideViewByPriceType
                                                                        // runs even without a contract.
                                                                        if (contractInfo != null) {
                                                                            switch (stockType) {
                                                                                case ".US":
                                                                                    if (position==0){
                                                                                        priceType = 1;
                                                                                    }else if (position==1){
                                                                                        priceType = 2;
                                                                                    }
                                                                                    break;
                                                                                case ".HK":
                                                                                    if (position==0){
                                                                                        priceType = 7;
                                                                                        keyContentPopupWindow.setShijiaShow(false);
                                                                                    }else if (position==1){
                                                                                        priceType = 5;
                                                                                        keyContentPopupWindow.setShijiaShow(true);
                                                                                    }else if (position==2){
                                                                                        priceType = 6;
                                                                                        keyContentPopupWindow.setShijiaShow(true);
                                                                                    }
                                                                                    break;
                                                                                case ".KR":
                                                                                case ".SG":
                                                                                case "_C":
                                                                                    if (position==0){
                                                                                        priceType = 1;
                                                                                    }
                                                                                    break;
                                                                                default:
                                                                                    break;
                                                                            }
                                                                        }
                                                                        hideViewByPriceType(priceType);
                                                                    }

                                                                    @Override
                                                                    public void onNothingSelected(AdapterView<?> parent) {

                                                                    }
                                                                });

        spValidtimeFivemarket.setOnItemSelectedListener(new

                                                                AdapterView.OnItemSelectedListener() {
                                                                    @Override
                                                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                                        // Any other position leaves validTime as it was.
                                                                        if (position == 0) {
                                                                            validTime = "1";
                                                                        } else if (position == 1) {
                                                                            validTime = "2";
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onNothingSelected(AdapterView<?> parent) {

                                                                    }
                                                                });
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            CommonUtils.hideInputMethod(getActivity());
            resetFrameSelected();
            if (searchPopup != null && searchPopup.isShowing()) {
                resetSearchPop();
                return true;
            }
            // While the check window is up, no touched control can open the keypad or the search
            // box.
            if (stockTraderOrder.getTradeCheckWindow() != null && stockTraderOrder.getTradeCheckWindow().getIsShow()) {//交易检查框显示状态时，disable按钮
                return true;
            }

            switch (view.getId()) {
                case R.id.ll_pricetypeparent_fivemarket:
                    llPricetypeparentFivemarket.setSelected(true);
                    break;
                case R.id.et_count_fivemarket:
                    afterTouchCount(llCountparentFivemarket, etCountFivemarket);
                    break;
                case R.id.et_price_fivemarket:
                    afterTouchPrice(llPriceparentFivemarket, etPriceFivemarket);
                    break;
                case R.id.et_search_fivemarket:
                case R.id.ll_searchparent_fivemarket:
                    isClickSearch = true;
                    etSearchFivemarket.requestFocus();
                    llSearchparentFivemarket.setSelected(true);
                    etSearchFivemarket.setCursorVisible(true);
                    // Puts the cursor after the trimmed text before the keyboard opens.
                    etSearchFivemarket.setSelection(etSearchFivemarket.getText().toString().trim().length());
                    CommonUtils.showInputMethod(getActivity());
                    break;
                default:
                    break;
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            switch (view.getId()) {
                case R.id.et_search_fivemarket:
                case R.id.ll_searchparent_fivemarket:
                    llSearchparentFivemarket.setSelected(true);
                    // On release the whole search text is selected, so typing replaces the current
                    // contract number.
                    etSearchFivemarket.setHighlightColor(ThemeChangeUtil.getColor("base_theme_color_25",true));
                    etSearchFivemarket.setSelectAllOnFocus(true); //自动选择全部内容
                    etSearchFivemarket.selectAll();
                    break;
                default:
                    break;
            }
            view.performClick();
        }
        return true;
    }

    /**
     * Central click router. An open keypad is dismissed first. An open search popup is closed and
     * the click dropped, so the user must tap again.
     */
    private void onViewClicked(View view) {
        if (keyContentPopupWindow != null && keyContentPopupWindow.isShowing()) {
            keyContentPopupWindow.dismiss();
        }
        if (searchPopup != null && searchPopup.isShowing()) {
            resetSearchPop();
            return;
        }
        switch (view.getId()) {
            case R.id.tv_count_minus_fivemarket:
                setCountAddMinus(false, etCountFivemarket);
                break;
            case R.id.iv_clear_count_fivemarket:
                etCountFivemarket.setText(null);
                break;
            case R.id.tv_count_add_fivemarket:
                setCountAddMinus(true, etCountFivemarket);
                break;
            case R.id.iv_clear_price_fivemarket:
                // Clearing the price switches to orderType 4 with an empty field, and the labels
                // show "--", the same result setSaleBuyPriceByPriceType gives for empty input.
                orderType = 4;
                etPriceFivemarket.setText(null);
                tvBuypriceFivemarket.setText("--");
                tvSalepriceFivemarket.setText("--");
                break;
            case R.id.tv_price_add_fivemarket:
                setPriceAddMinus(true, etPriceFivemarket);
                break;
            case R.id.tv_price_minus_fivemarket:
                setPriceAddMinus(false, etPriceFivemarket);
                break;
            case R.id.ll_buy_fivemarket:
                // Buying is refused while cbSuigu is ticked; only the sale side accepts that
                // quantity.
                if (!cbSuigu.isChecked()){
                    afterClickBuy(etPriceFivemarket, etCountFivemarket, tvBuypriceFivemarket);
                }else {
                    ToastUtil.showShort(getString(R.string.order_check1));
                }
                break;
            case R.id.ll_sale_fivemarket:
                afterClickSale(etPriceFivemarket, etCountFivemarket, tvSalepriceFivemarket);
                break;
            case R.id.cb_suigu:
                // Ticking puts suiguNum into the count, selects spinner position 0 and disables
                // the spinner. hideViewByPriceType runs at once with the current priceType, before
                // any selection callback can change it. Unticking restores showOrderCount and
                // re-enables the spinner.
                if (cbSuigu.isChecked()) {
                    etCountFivemarket.setText(String.valueOf(suiguNum));
                    spPricetypeFivemarket.setSelection(0);
                    hideViewByPriceType(priceType);
                    spPricetypeFivemarket.setEnabled(false);
                    tvSuiguNum.setVisibility(View.VISIBLE);
                    tvSuiguNum.setText(String.valueOf(suiguNum));
                }else {
                    etCountFivemarket.setText(String.valueOf(showOrderCount));
                    spPricetypeFivemarket.setEnabled(true);
                    tvSuiguNum.setVisibility(View.GONE);
                }
                break;
            case R.id.atv_capital_adjust:
                // Latest adjustment record for the option bean loaded by showCapitalAdjustTip. The
                // dialog is created on first use and reused.
                CapitalAdjustmentBean bean = AccessDbManager.create(CapitalAdjustmentDao.class).getLastCapitalData(stockOptionContractBean);
                if(capitalAdjustDialog == null){
                    capitalAdjustDialog = new CapitalAdjustDialog(getActivity());
                }
                capitalAdjustDialog.setContentShow(bean);
                break;
            case R.id.iv_stock_option_alert:
                if(stockOptionContractBean == null){
                    stockOptionContractBean = AccessDbManager.create(StockOptionContractDao.class).getBean(contractInfo.getExchangeNo(), contractInfo.getContractNo());
                }
                if(stockOptionContractBean != null){
                    double productDot = stockOptionContractBean.getProductDot();
                    double upperTick = stockOptionContractBean.getUpperTick();
                    // Minimum unit is productDot / upperTick truncated to an int. Example:
                    // productDot 5 with upperTick 0.01 gives 500.
                    int minUnit = new Double(productDot / upperTick).intValue();
                    String tips = String.format(getString(R.string.stockoption_lotsize_tip), minUnit);
                    new TipsPopupWindow(getActivity(), tips).showPopupWindow(ivStockOptionAlert, 5, 5);
                }

        }
    }

    @Override
    public void OnRvItemClickListener(int position) {
        ContractInfo contractInfo = searchPopList.get(position);
        if (contractInfo != null) {
            Global.gContractInfoList.clear();
            Global.gContractInfoList.add(contractInfo);
            Global.gContractInfoIndex = 0;
        }
        searchPopup.dismiss();
        CommonUtils.hideInputMethod(getActivity());
        etSearchFivemarket.setCursorVisible(false);
        EventBus.getDefault().post(new EventBusUtil.UnifiedAccountSendInfo(contractInfo));
    }

    @Override
    public void OnRvItemLongClickListener(int position) {

    }

    @Override
    public void priceTypeClicked(int keypadOrderType) {
        switch (keypadOrderType) {
            case 0://对盘价
                if (!stockType.equals(".HK")) {
                    priceType = 1;
                } else {
                    if (priceType == 6) {
                        priceType = 5;
                        this.keypadOrderType = 0;
                        spPricetypeFivemarket.setSelection(1);
                    }
                }
                orderType = 0;
                // Codes 0 and 1 write their label into the price field. Code 2 lets
                // setSaleBuyPriceByPriceType fill the field from the quote, and code 3 keeps
                // whatever the keypad left there.
                etPriceFivemarket.setText(getString(R.string.orderpage_duipanjia2));
                break;
            case 1://排队价
                if (!stockType.equals(".HK")) {
                    priceType = 1;
                } else {
                    if (priceType == 6) {
                        priceType = 5;
                        this.keypadOrderType = 2;
                        spPricetypeFivemarket.setSelection(1);
                    }
                }
                orderType = 2;
                etPriceFivemarket.setText(getString(R.string.orderpage_paiduijia2));
                break;
            case 2://最新价
                if (!stockType.equals(".HK")) {
                    priceType = 1;
                } else {
                    if (priceType == 6) {
                        priceType = 5;
                        this.keypadOrderType = 3;
                        spPricetypeFivemarket.setSelection(1);
                    }
                }
                orderType = 3;
                break;
            case 3://自定义价格
                if (!stockType.equals(".HK")) {
                    priceType = 1;
                } else {
                    if (priceType == 6) {
                        priceType = 5;
                        this.keypadOrderType = 4;
                        spPricetypeFivemarket.setSelection(1);
                    }
                }
                orderType = 4;
                break;
            case 4://从键盘取最小变动价位
                if (keyContentPopupWindow != null) {
                    excComUpperTick = keyContentPopupWindow.getExcComUpperTick();
                    if (excComUpperTick == null) {
                        // Same fallback as getExcComUpperTick: 4 decimals and a 0.0001 tick.
                        stockDotNum = 4;
                        upperTick = 0.0001;
                    } else {
                        stockDotNum = excComUpperTick.getFDotNum();
                        upperTick = excComUpperTick.getFUpperTick();
                    }
                }
                break;
            case 5://市价
                if (priceType == 5) {
                    priceType = 6;
                    spPricetypeFivemarket.setSelection(2);
                }
                orderType = 1;
                break;
            default:
                break;
        }
        setSaleBuyPriceByPriceType(orderType, tvBuypriceFivemarket, tvSalepriceFivemarket, etPriceFivemarket);
    }

    /**
     * 重置搜索框状态
     */
    private void resetSearchPop() {
        if (searchPopup != null && searchPopup.isShowing()) {
            searchPopup.dismiss();
        }
        // Cleared before setText because writing the contract number fires the TextWatcher. With
        // the flag down, the timer that write starts skips the search.
        isClickSearch = false;//是否展开搜索弹框
        if (contractInfo != null) {
            etSearchFivemarket.setText(contractInfo.getContractNo());
        } else {
            etSearchFivemarket.setText("");
        }

        etSearchFivemarket.setCursorVisible(false);
        CommonUtils.hideInputMethod(getActivity());
    }


    /**
     * 重置搜索框，报价方式框，数量框，价格框frame
     */
    private void resetFrameSelected() {
        llSearchparentFivemarket.setSelected(false);
        llPricetypeparentFivemarket.setSelected(false);
        llCountparentFivemarket.setSelected(false);
        llPriceparentFivemarket.setSelected(false);
    }

    /**
     * 搜索框监听
     *
     * @param arg
     */
    private void afterSearchTextChanged(String arg) {
        // Rebuilds the popup list in place. Empty input lists MyChooseDao entries for commodity
        // type "10". Otherwise results are appended in this order: StockDao, TurbineDao,
        // StockOptionContractDao, FuturesDao, then OptionsDao, skipping null or empty lists and
        // keeping duplicates.
        searchPopList.clear();
        if (arg.equals("")) {
            List<ContractInfo> myChooseList = AccessDbManager.create(MyChooseDao.class).
                    getListBycommodityType("10");
            if (myChooseList != null) {
                searchPopList.addAll(myChooseList);
            }
        } else {
            List<ContractInfo> stockSearchList = AccessDbManager.create(StockDao.class).
                    getInfoListBySearch(arg, null, null);
            List<ContractInfo> qhSearchList = AccessDbManager.create(TurbineDao.class).getInfoListBySearch(arg);
            List<ContractInfo> futureList = AccessDbManager.create(FuturesDao.class).
                    getSearchGlobalFuturesList(arg, true, "00");
            List<ContractInfo> futureOption = AccessDbManager.create(OptionsDao.class).getSearchGlobalFuturesList(arg, true);
            List<ContractInfo> stockOptionList = AccessDbManager.create(StockOptionContractDao.class).getInfoListBySearch(arg);
            if (stockSearchList != null && !stockSearchList.isEmpty()) {
                searchPopList.addAll(stockSearchList);
            }
            if (qhSearchList != null && !qhSearchList.isEmpty()) {
                searchPopList.addAll(qhSearchList);
            }
            if (stockOptionList != null && !stockOptionList.isEmpty()) {
                searchPopList.addAll(stockOptionList);
            }
            if (futureList != null && !futureList.isEmpty()) {
                searchPopList.addAll(futureList);
            }
            if (futureOption != null && !futureOption.isEmpty()) {
                searchPopList.addAll(futureOption);
            }
        }
        if (searchPopup.getPopAdapter() != null) {
            searchPopup.getPopAdapter().notifyDataSetChanged();
        }
        //无搜索结果时关闭弹框
        if (searchPopList.size() == 0) {
            if (searchPopup != null && searchPopup.isShowing()) {
                searchPopup.dismiss();
            }
            return;
        }
        if (searchPopup != null && searchPopup.isShowing()) {
            // Height is 40 dp per row up to five rows, then capped at 200 dp. Example: 3 results
            // give 120 dp and 8 give 200 dp. An open popup is resized in place; a closed one is
            // sized and then shown below the search row.
            if (searchPopList.size() > 5) {
                searchPopup.update(searchPopup.getPopWidth(), DensityUtil.dip2px(getActivity(), 200));
            } else {
                searchPopup.update(searchPopup.getPopWidth(), DensityUtil.dip2px(getActivity(), 40*searchPopList.size()));
            }
        } else {
            if (searchPopList.size() > 5) {
                searchPopup.setHeight(DensityUtil.dip2px(getActivity(), 200));
            } else {
                searchPopup.setHeight(DensityUtil.dip2px(getActivity(), 40*searchPopList.size()));
            }
            searchPopup.showAsDropDown(llSearchparentFivemarket);
        }
    }

    /**
     * 根据报价类型判断显示、隐藏的view
     */
    private void hideViewByPriceType(int priceType) {
        // Changes no visibility; it only resets orderType, the price field and the labels.
        // priceType 1, 5 and 7 set orderType 0, or a pending keypadOrderType, and write the
        // orderpage_duipanjia2 label when the result is 0. priceType 6 writes orderpage_shijia
        // with orderType 1. Any other value keeps orderType. Every branch repaints the labels.
        switch (priceType) {
            case 1:
                etPriceFivemarket.setClickable(true);
                orderType = 0;
                if (keypadOrderType != -1) {
                    orderType = keypadOrderType;
                    keypadOrderType = -1;
                }
                if (orderType == 0) {
                    etPriceFivemarket.setText(getString(R.string.orderpage_duipanjia2));
                }
                setSaleBuyPriceByPriceType(orderType, tvBuypriceFivemarket, tvSalepriceFivemarket, etPriceFivemarket);
                break;
            case 7:
            case 5:
                etPriceFivemarket.setClickable(true);
                orderType = 0;
                if (keypadOrderType != -1) {
                    orderType = keypadOrderType;
                    keypadOrderType = -1;
                }
                if (orderType == 0) {
                    etPriceFivemarket.setText(getString(R.string.orderpage_duipanjia2));
                }
                setSaleBuyPriceByPriceType(orderType, tvBuypriceFivemarket, tvSalepriceFivemarket, etPriceFivemarket);
                break;
            case 6:
                etPriceFivemarket.setClickable(true);
                etPriceFivemarket.setText(getString(R.string.orderpage_shijia));
                orderType = 1;
                setSaleBuyPriceByPriceType(orderType, tvBuypriceFivemarket, tvSalepriceFivemarket, etPriceFivemarket);
                break;
            default:
                setSaleBuyPriceByPriceType(orderType, tvBuypriceFivemarket, tvSalepriceFivemarket, etPriceFivemarket);
                break;
        }
    }

    /**
     * 设置盘口价格
     *
     * @param tvBuyprice  买入价
     * @param tvSaleprice 卖出价
     * @param orderType   报价方式
     */
    private void setSaleBuyPriceByPriceType(int orderType, TextView tvBuyprice, TextView tvSaleprice, EditText etPrice) {
        // These labels are later read as the order price by dealBuyOrder and dealSaleOrder, so
        // they must stay in step with orderType. With no contract, both show "--".
        if (tvBuyprice == null || tvSaleprice == null) {
            return;
        }
        if (contractInfo == null) {
            tvBuyprice.setText("--");
            tvSaleprice.setText("--");
            return;
        }
        // Rebuilds the checker when onDestroyView has cleared it, so the check-window calls below
        // have an object.
        if (stockTraderOrder == null) {
            stockTraderOrder = new StockTraderOrder(getActivity());
        }
        //对盘价
        if (orderType == 0) {
                // orderType 0 puts the quote's sale price on the buy label and its buy price on
                // the sale label; orderType 2 does the reverse. Example with salePrice "10.5",
                // buyPrice "10.4" and stockDotNum 2: orderType 0 gives buy label 10.50 and sale
                // label 10.40.
                if (mi != null) {
                tvBuyprice.setText((mi.salePrice.equals(""))?"--":ArithDecimal.formatDouNum(mi.salePrice, stockDotNum));
                tvSaleprice.setText((!(mi.buyPrice.equals("")))?ArithDecimal.formatDouNum(mi.buyPrice, stockDotNum):"--");
            } else {
                tvBuyprice.setText("--");
                tvSaleprice.setText("--");
            }
            // With the check window open, the label for the side held by stockTraderOrder becomes
            // its price, then traderOrderingCheck2 runs again.
            if (stockTraderOrder.getTradeCheckWindow() != null && stockTraderOrder.getTradeCheckWindow().getIsShow()) {
                if (stockTraderOrder.getmBuySale().equals(Constants.TRADE_BUYSALE_BUY)) {
                    stockTraderOrder.setmPriceBuySell(tvBuyprice.getText().toString());
                } else {
                    stockTraderOrder.setmPriceBuySell(tvSaleprice.getText().toString());
                }
                stockTraderOrder.traderOrderingCheck2();
            }
        } else if (orderType == 1) {
            tvSaleprice.setText(getString(R.string.orderpage_shijia));
            tvBuyprice.setText(getString(R.string.orderpage_shijia));
        } else if (orderType == 2) {
                if (mi != null) {
                tvSaleprice.setText((mi.salePrice.equals(""))?"--":ArithDecimal.formatDouNum(mi.salePrice, stockDotNum));
                tvBuyprice.setText((!(mi.buyPrice.equals("")))?ArithDecimal.formatDouNum(mi.buyPrice, stockDotNum):"--");
            } else {
                tvBuyprice.setText("--");
                tvSaleprice.setText("--");
            }

            if (stockTraderOrder.getTradeCheckWindow() != null && stockTraderOrder.getTradeCheckWindow().getIsShow()) {
                if (stockTraderOrder.getmBuySale().equals(Constants.TRADE_BUYSALE_BUY)) {
                    stockTraderOrder.setmPriceBuySell(tvBuyprice.getText().toString());
                } else {
                    stockTraderOrder.setmPriceBuySell(tvSaleprice.getText().toString());
                }
                stockTraderOrder.traderOrderingCheck2();
            }
        } else if (orderType == 3) {
            // orderType 3 uses currPrice, or oldClose when currPrice is empty, for both labels and
            // also writes it into the price field.
            if (mi != null) {
                if (CommonUtils.isCurrPriceEmpty(mi.currPrice)) {
                    etPriceFivemarket.setText((mi.oldClose.equals(""))?"":ArithDecimal.formatDouNum(mi.oldClose, stockDotNum));
                    tvBuyprice.setText((mi.oldClose.equals(""))?"--":ArithDecimal.formatDouNum(mi.oldClose, stockDotNum));
                    tvSaleprice.setText((!(mi.oldClose.equals("")))?ArithDecimal.formatDouNum(mi.oldClose, stockDotNum):"--");

                } else {
                    etPriceFivemarket.setText((mi.currPrice.equals(""))?"":ArithDecimal.formatDouNum(mi.currPrice, stockDotNum));
                    tvBuyprice.setText((mi.currPrice.equals(""))?"--":ArithDecimal.formatDouNum(mi.currPrice, stockDotNum));
                    tvSaleprice.setText((!(mi.currPrice.equals("")))?ArithDecimal.formatDouNum(mi.currPrice, stockDotNum):"--");
                }
            } else {
                // Without a quote, a .AU contract can still price at the cached asxCurrPrice,
                // which is also handed to the keypad as its reference price.
                if (stockType.equals(".AU") && !CommonUtils.isCurrPriceEmpty(asxCurrPrice)) {
                    etPriceFivemarket.setText(asxCurrPrice);
                    tvBuyprice.setText(asxCurrPrice);
                    tvSaleprice.setText(asxCurrPrice);
                    keyContentPopupWindow.getCurrprice(asxCurrPrice);
                } else {
                    etPriceFivemarket.setText("");
                    tvBuyprice.setText("--");
                    tvSaleprice.setText("--");
                }
            }

            if (stockTraderOrder.getTradeCheckWindow() != null && stockTraderOrder.getTradeCheckWindow().getIsShow()) {
                    // Both labels carry the same price here, so the buy label serves either side.
                    stockTraderOrder.setmPriceBuySell(tvBuyprice.getText().toString());
                stockTraderOrder.traderOrderingCheck2();
            }
        } else if (orderType == 4) {
            // orderType 4 copies the typed price to both labels only when RegexUtils.checkNuber
            // accepts it; otherwise, or when empty, they show "--".
            String currPrice = etPrice.getText().toString();
            if (CommonUtils.isEmpty(currPrice)) {
                tvBuyprice.setText("--");
                tvSaleprice.setText("--");
            } else {
                if (RegexUtils.checkNuber(currPrice)) {
                    tvBuyprice.setText(currPrice);
                    tvSaleprice.setText(currPrice);
                } else {
                    tvBuyprice.setText("--");
                    tvSaleprice.setText("--");
                }
            }
        } else {
            tvBuyprice.setText("--");
            tvSaleprice.setText("--");
        }
    }


    /**
     * 将style设置加载到spiner控件中
     */
    private void setSpinnerBundle() {
        //报价方式
        ArrayAdapter<String> spinnerAdapter;
        // Theme value 0 uses the light spinner layouts and any other value the dark ones. The
        // spinner is re-enabled each time, which undoes a disable left by cbSuigu.
        if (Global.gThemeSelectValue == 0) {
            spinnerAdapter = new ArrayAdapter<String>(
                    getActivity(), R.layout.sp_cloudorder_add_new,
                    pricetTypeArray);
            spinnerAdapter
                    .setDropDownViewResource(R.layout.sp_tradelogin_item_new);
        } else {
            spinnerAdapter = new ArrayAdapter<String>(
                    getActivity(), R.layout.sp_cloudorder_add_black_new,
                    pricetTypeArray);
            spinnerAdapter
                    .setDropDownViewResource(R.layout.sp_tradelogin_item_black_new);
        }
        spPricetypeFivemarket.setAdapter(spinnerAdapter);
        spPricetypeFivemarket.setEnabled(true);
    }

    /**
     * 判断是否显示行情
     *
     */
    private void isCanShowMarket() {
        //判断是否有权限查看行情
        if (PermissionUtils.isStrictPermission(contractInfo.getExchangeNo()) && !PermissionUtils.havePermission(contractInfo, false)) {
            //挂市价单的时候，如果无权限用来判断挂单是否合法
            if (stockType.equals(".AU") && mi != null) {
                asxCurrPrice = mi.currPrice;
            } else {
                asxCurrPrice = "";
            }
            mi = null;
        }
    }

    /**
     * 获取合约档位tick
     *
     */
    private void getExcComUpperTick() {
        // Lot size is read from TurbineDao when contractType is "1" and from StockDao otherwise,
        // keyed by exchange plus contract number.
        if (contractInfo != null) {
            if (contractInfo.getContractType().equals("1")) {
                gLotSize = UpperTickUtil.getStockCountUpperTick(AccessDbManager.create(TurbineDao.class), StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
            } else{
                gLotSize = UpperTickUtil.getStockCountUpperTick(AccessDbManager.create(StockDao.class), StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
            }
        } else {
            gLotSize = 100;//默认每手股数
        }

        if (contractInfo != null) {
            // Options take their tick from StockOptionContractDao. Other contracts pick a band
            // from excList with mi, so mi is first filled from Global.contractMarketMap when it is
            // null and permission allows.
            if(TradeUtil.isStockOptionInfo(contractInfo.getContractNo())){
                excComUpperTick = AccessDbManager.create(StockOptionContractDao.class).getExcComUpperTick(contractInfo);
            }else {
                // A database miss is stored even when the result is null, so each code is read
                // from the database once and later lookups hit the cache.
                if (Global.excListMap.containsKey(contractInfo.getUpperTickCode())) {
                    excList = Global.excListMap.get(contractInfo.getUpperTickCode());
                } else {
                    //最小变动价位从数据库读取并缓存
                    excList = AccessDbManager.create(UpperTickDao.class).getExcListByupperTickCode(contractInfo.getUpperTickCode());
                    Global.excListMap.put(contractInfo.getUpperTickCode(), excList);
                }
                if (mi == null) {
                    if (PermissionUtils.havePermission(contractInfo, false) &&
                            Global.contractMarketMap.containsKey(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()))) {
                        mi = Global.contractMarketMap.get(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
                    }
                }
                excComUpperTick = UpperTickUtil.getExcComUpperTickByList(excList, mi);
            }
        } else {
            excComUpperTick = null;
        }
        if (excComUpperTick == null) {
            stockDotNum = 4;
            upperTick = 0.0001;
        } else {
            stockDotNum = excComUpperTick.getFDotNum();
            upperTick = excComUpperTick.getFUpperTick();
        }
    }

    /**
     * 港股碎股是否处理
     */
    public void isShowSuigu(){
        // INVISIBLE keeps the row's space while hidden. The row shows only for a positive
        // suiguNum, and the tip icon listener is set again on every showing.
        constraintSuigu.setVisibility(View.INVISIBLE);
        getSuiguNum();
        if (suiguNum>0){
            constraintSuigu.setVisibility(View.VISIBLE);
            pieceStockIcon.setOnClickListener(view -> AccessDialog.getInstance().build(getActivity())
                    .title(getActivity().getResources().getString(R.string.option_reminder))
                    .message(getActivity().getResources().getString(R.string.suigu_alert))
                    .singleBtn()
                    .show());
        }
    }

    /**
     * 计算当前港股持仓的碎股数量及整手可下单数量
     *
     */
    private void getSuiguNum() {
        // Starts from 0 so a non-.HK contract or a missing holding shows no suigu row.
        // showOrderCount changes only when a holding matches.
        suiguNum = 0;
        if (contractInfo != null && stockType.equals(".HK")) {
            synchronized (this){
                ArrayList<UnifiedResponseInfoHold> mList= loadChicangList();
                if (mList != null && !mList.isEmpty()) {
                    for (int j = 0; j < mList.size(); j++) {
                        UnifiedResponseInfoHold mInfo = mList.get(j);
                        if (mInfo instanceof HoldResponseInfoStock) {
                            HoldResponseInfoStock stockInfo = (HoldResponseInfoStock) mInfo;
                            // Matches the first stock holding with the same exchange and commodity
                            // number. Net = FTotalBuyVol − FTotalSellVol, suiguNum = net mod
                            // gLotSize and showOrderCount = net − suiguNum. Example: 1,250 bought,
                            // 0 sold, lot 100 gives suiguNum 50 and showOrderCount 1,200.
                            if (stockInfo.FExchangeNo.equals(contractInfo.getExchangeNo()) &&
                                    stockInfo.FCommodityNo.equals(contractInfo.getContractNo())) {
                                int showCount = 0;
                                int buyCount = DataCastUtil.stringToInt(stockInfo.FTotalBuyVol);
                                int sellCount = DataCastUtil.stringToInt(stockInfo.FTotalSellVol);
                                showCount = buyCount - sellCount;
                                suiguNum = (int) ArithDecimal.remainder(showCount,gLotSize);
                                showOrderCount = showCount - suiguNum;
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 港股融资融券可卖股数显示
    **/
    public void isShowAvailable() {
        if (contractInfo == null) {
            availableUseLabel.setVisibility(View.GONE);
            availableUseValue.setVisibility(View.GONE);
            return;
        }
        // Visible only for a contract PermissionUtils.isMarginAbleByHK accepts while
        // Global.gIsTradeBorrow is "1"; a null checker shows 0.
        if (PermissionUtils.isMarginAbleByHK(contractInfo)) {
            if (TextUtils.equals("1", Global.gIsTradeBorrow)) {
                availableUseLabel.setVisibility(View.VISIBLE);
                availableUseValue.setVisibility(View.VISIBLE);
                if (stockTraderOrder == null) {
                    availableUseValue.setText("0");
                } else {
                    availableUseValue.setText(String.valueOf(stockTraderOrder.getSellCanUseNum(contractInfo.getContractNo())));
                }
            } else {
                availableUseLabel.setVisibility(View.GONE);
                availableUseValue.setVisibility(View.GONE);
            }
        } else {
            availableUseLabel.setVisibility(View.GONE);
            availableUseValue.setVisibility(View.GONE);
        }
    }

    /**
     * 港股融资相关页面元素展示、行为处理
     **/
    public void isShowMargin() {
        if (contractInfo == null) {
            marginView.setVisibility(View.GONE);
            return;
        }

        // Click listeners are attached again on every call. The margin link replaces
        // Global.gContractInfoList with this contract before opening the detail screen with
        // KEY_FROM_MARINABLE_LIST set.
        if (PermissionUtils.isMarginAbleByHK(contractInfo)) {
            marginView.setVisibility(View.VISIBLE);
            marginViewToMargin.setOnClickListener(v -> {
                Global.gContractInfoList.clear();
                Global.gContractInfoList.add(contractInfo);
                Global.gContractInfoIndex = 0;
                ArrayMap<String, Object> params = new ArrayMap<>();
                params.put("PARA_NO_LOGIN", true);
                RouterKt.launchActivity(this, "/shell/ContractDetail3Activity", params, postcard -> {
                    postcard.withBoolean(ContractDetail3Activity.KEY_FROM_MARINABLE_LIST, true);
                    return null;
                });
            });
            marginViewToCheck.setOnClickListener(v -> ARouter.getInstance().build("/shell/MarginCenterActivity").navigation());
        } else {
            marginView.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the feed's getChicangList2 into a new list. Returns null when the feed or its
     * floating-profit data is missing or anything throws, and an empty list when the holdings are
     * empty.
     */
    private ArrayList<UnifiedResponseInfoHold> loadChicangList() {
        try {
            if (traderDataFeed == null) {
                return null;
            }
            if(traderDataFeed.getFloatingProfit() == null){
                return null;
            }
            ArrayList<UnifiedResponseInfoHold> infoList = new ArrayList<>();
            ArrayList<UnifiedResponseInfoHold> small_infoList = traderDataFeed.getFloatingProfit().getChicangList2();
            if (small_infoList != null && !small_infoList.isEmpty()) {
                infoList.addAll(small_infoList);
            }
            return infoList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 切换设置的UI
     *
     * @param etCount
     * @param spPricetype
     */
    private void updateViewAfterSelectContract(EditText etCount, Spinner spPricetype) {
        //默认显示一手
        showOrderCount = gLotSize;
        // showOrderCount starts at one lot. The first holding with the same contract number then
        // replaces it; a non-matching list leaves one lot.
        ArrayList<UnifiedResponseInfoHold> holdList = loadChicangList();
        if (contractInfo != null && holdList != null && !holdList.isEmpty()) {
            for (int i = 0; i < holdList.size(); i++) {
                UnifiedResponseInfoHold holdResponseInfo = holdList.get(i);
                if (holdResponseInfo.contractNo.equals(contractInfo.getContractNo())) {
                    // An option takes buyHoldNumber or saleHoldNumber depending on its buySale
                    // side.
                    if (TradeUtil.isStockOptionInfo(contractInfo.getContractNo())) {
                        //期权
                        OrderStatusInfo orderStatusInfo = (OrderStatusInfo) holdResponseInfo;
                        if (Constants.TRADE_BUYSALE_BUY.equals(orderStatusInfo.buySale)) {
                            showOrderCount = DataCastUtil.stringToInt(orderStatusInfo.buyHoldNumber);
                        } else {
                            showOrderCount = DataCastUtil.stringToInt(orderStatusInfo.saleHoldNumber);
                        }
                    } else {
                        //股票：取可用数量，有碎股时扣除碎股
                        HoldResponseInfoStock stockInfo = (HoldResponseInfoStock) holdResponseInfo;
                        String canTradeVol = stockInfo.FCanTradeVol;
                        // A stock takes the absolute FCanTradeVol. When suiguNum is positive it
                        // uses net volume minus suiguNum instead, and any result of 0 or less
                        // falls back to one lot. Example: 1,250 bought, 0 sold and suiguNum 50
                        // give 1,200.
                        if (!CommonUtils.isCurrPriceEmpty(canTradeVol)) {
                            showOrderCount = Math.abs(DataCastUtil.stringToInt(canTradeVol));
                        }
                        if (suiguNum > 0){
                            showOrderCount = DataCastUtil.stringToInt(stockInfo.FTotalBuyVol) - DataCastUtil.stringToInt(stockInfo.FTotalSellVol) - suiguNum;
                        }
                        if (showOrderCount <= 0) {
                            showOrderCount = gLotSize;
                        }
                    }
                    break;
                }
            }
        }
        LogUtils.i("sssssssssssss",showOrderCount+"  "+suiguNum);
        if (contractInfo != null && !Global.gClickChiCang.equals(contractInfo.getExchange_Contract())) {//优先使用缓存的下单数量
            String orderNum = Global.gOrderNumSaveMap.get(contractInfo.getExchange_Contract());
            // A saved quantity in Global.gOrderNumSaveMap wins unless this contract is
            // Global.gClickChiCang; an empty saved value falls back to showOrderCount.
            etCount.setText(CommonUtils.isEmpty(orderNum) ? String.valueOf(showOrderCount) : orderNum);
        } else {
            etCount.setText(String.valueOf(showOrderCount));
        }

        resetSearchPop();
        // Position 0 plus hideViewByPriceType with the priceType set in afterGetContractInfo puts
        // the price back to its default mode for the new contract.
        spPricetype.setSelection(0);
        hideViewByPriceType(priceType);

    }

    /**
     * 点击数量soft key
     *
     * @param llCountparent
     * @param etCount
     */
    private void afterTouchCount(LinearLayout llCountparent, EditText etCount) {
        // Opens the quantity keypad, which writes back into etCount. Its step is one lot, or 1
        // while cbSuigu is ticked.
        if (contractInfo == null) {
            ToastUtil.showShort(getString(R.string.orderpage_no_contractinfo));
            return;
        }
        if (keyContentPopupWindow == null) {
            return;
        }
        llCountparent.setSelected(true);
        resetSearchPop();
        Global.isTradeOrderHighLight = true;
        Global.isTradeOrderCountHighLight = true;
        if (!CommonUtils.isEmpty(etCount.getText().toString())) {
            etCount.setBackgroundColor(ThemeChangeUtil.getColor("base_theme_color_25",true));
        }
        int count = 1;
        if (!cbSuigu.isChecked()){
            count = gLotSize;
        }
        keyContentPopupWindow.setStockKeyProperty(contractInfo, 1, count,
                null, 0, 0.0d, getString(R.string.orderpage_entrustcount), etCount, llCountparent, rootView, false);
    }

    /**
     * 点击价格soft key
     *
     * @param llPriceparent
     * @param etPrice
     */
    private void afterTouchPrice(LinearLayout llPriceparent, EditText etPrice) {
        if (contractInfo == null) {
            ToastUtil.showLong(getString(R.string.orderpage_no_contractinfo));
            return;
        }
        if (keyContentPopupWindow == null) {
            return;
        }
        // priceType 2 never opens the price keypad.
        if (priceType == 2) {
            return;
        }

        // Reference price for the keypad: currPrice, oldClose when currPrice is empty, or "0"
        // without a quote.
        if (mi != null) {
            if (CommonUtils.isCurrPriceEmpty(mi.currPrice)) {
                keyContentPopupWindow.getCurrprice(mi.oldClose);
            } else {
                keyContentPopupWindow.getCurrprice(mi.currPrice);
            }
        } else {
            keyContentPopupWindow.getCurrprice("0");
        }
        resetSearchPop();
        Global.isTradeOrderHighLight = true;
        Global.isTradeOrderPriceHighLight = true;
        if (!CommonUtils.isEmpty(etPrice.getText().toString())) {
            etPrice.setBackgroundColor(ThemeChangeUtil.getColor("base_theme_color_25",true));
        }
        llPriceparent.setSelected(true);

        //澳股不可点击价格类型
        keyContentPopupWindow.setPriceIsCanClicked(!stockType.equals(".AU"));

        // The keypad gets upperTick, the tick band and stockDotNum so its own steps match
        // setPriceAddMinus.
        keyContentPopupWindow.setStockKeyProperty(contractInfo, 0, upperTick,
                excComUpperTick, stockDotNum, 0.0d,
                getString(R.string.orderpage_entrustprice), etPrice, llPriceparent, rootView, true);
    }

    /**
     * 点击买入
     *
     * @param etCount
     */
    private void afterClickBuy(EditText etPrice, EditText etCount, TextView tvBuyprice) {
        resetSearchPop();
        // Checks run in this order: trade feed connected, contract present, then quote permission;
        // each failure shows a toast or returns.
        if (traderDataFeed == null || !traderDataFeed.isConnrcted()) {
            ToastUtil.showShort(getString(R.string.orderpage_tradorder_tradebreak));
            return;
        }
        if (contractInfo == null) {
            ToastUtil.showShort(getString(R.string.orderpage_no_contractinfo2));
            return;
        }

        // Without permission, TradeUtil.checkIsPermissionToOrder may stop the order based on the
        // price text. For ASX this check is skipped when orderType is 3.
        if (!PermissionUtils.havePermission(contractInfo, false)) {
            if (contractInfo.getExchangeNo().equals("ASX")) {
                if (orderType != 3) {//ASX最新价单无行情权限也可以挂单
                    if (TradeUtil.checkIsPermissionToOrder(getActivity(),
                            etPrice.getText().toString().trim())) {
                        return;
                    }
                }
            } else {
                if (TradeUtil.checkIsPermissionToOrder(getActivity(),
                        etPrice.getText().toString().trim())) {
                    return;
                }
            }
        }
        dealBuyOrder(etCount, tvBuyprice);
    }

    /**
     * 处理买单业务逻辑
     *
     * @param etCount
     */
    private void dealBuyOrder(EditText etCount, TextView tvBuyprice) {
        // Side "1", the count text and the buy label as price. _C contracts go through
        // traderOrderingCheck2 with validTime; others go through traderOrderingCheck with suigu
        // off (false, 0).
        if (contractInfo.getExchangeNo().equals("ASX")) {
            stockTraderOrder.setAsxCurrPrice(asxCurrPrice);
        }
        if(stockType.equals("_C")){
            stockTraderOrder.traderOrderingCheck2("1", contractInfo, etCount.getText().toString().trim(),
                    gLotSize, tvBuyprice.getText().toString().trim(), orderType, priceType, excList, mi, 0, false, Global.gNeedOrderComfirm, validTime);
        }else {
            stockTraderOrder.traderOrderingCheck(false, 0,"1", contractInfo, etCount.getText().toString().trim(),
                    gLotSize, tvBuyprice.getText().toString().trim(), orderType, priceType, excList, mi, 0, false, Global.gNeedOrderComfirm);
        }
    }

    private UnifiedResponseInfoHold getCurrentHold(){
        // Returns the first holding whose contract number matches, or null when none does or the
        // list is empty.
        List<UnifiedResponseInfoHold> list = loadChicangList();
        if(list.isEmpty()){
            return null;
        }
        UnifiedResponseInfoHold result = null;
        for (UnifiedResponseInfoHold responseInfoHold : list) {
            if(TextUtils.equals(responseInfoHold.contractNo, contractInfo.getContractNo())){
                result = responseInfoHold;
                break;
            }
        }
        return result;
    }

    /**
     * 点击卖出
     *
     * @param etCount
     */
    private void afterClickSale(EditText etPrice, EditText etCount, TextView tvSaleprice) {
        resetSearchPop();
        // Same gate sequence as afterClickBuy, then dealSaleOrder with the sale label as price.
        if (traderDataFeed == null || !traderDataFeed.isConnrcted()) {
            ToastUtil.showShort(getString(R.string.orderpage_tradorder_tradebreak));
            return;
        }

        if (contractInfo == null) {
            ToastUtil.showShort(getString(R.string.orderpage_no_contractinfo2));
            return;
        }

        if (!PermissionUtils.havePermission(contractInfo, false)) {
            if (contractInfo.getExchangeNo().equals("ASX")) {
                if (orderType != 3) {//ASX最新价单无行情权限也可以挂单
                    if (TradeUtil.checkIsPermissionToOrder(getActivity(),
                            etPrice.getText().toString().trim())) {
                        return;
                    }
                }
            } else {
                if (TradeUtil.checkIsPermissionToOrder(getActivity(),
                        etPrice.getText().toString().trim())) {
                    return;
                }
            }
        }
        dealSaleOrder(etCount,etPrice,tvSaleprice);
    }
    
    /** 
    * @Description: 处理卖单业务逻辑
    */
    private void dealSaleOrder(EditText etCount,EditText etPrice,TextView tvSaleprice) {
        // Recomputes suiguNum when cbSuigu is ticked so the checker gets the current remainder.
        if (cbSuigu.isChecked()) {
            getSuiguNum();
        }//碎股勾中
        if (contractInfo.getExchangeNo().equals("ASX")) {//ASX
            stockTraderOrder.setAsxCurrPrice(asxCurrPrice);//缓存获取到的市价，挂市价单的时候，如果无权限用来判断挂单是否合法
        }
        // Side "2". _C uses traderOrderingCheck2. A margin-able HKEX contract where
        // checkBorrowMaiKong is true and AccessConfig.securitiesLoan is on takes the borrow path.
        // Everything else is a normal check carrying the suigu flag and suiguNum.
        if (stockType.equals("_C")) {
            stockTraderOrder.traderOrderingCheck2("2", contractInfo, etCount.getText().toString().trim(),
                    gLotSize, tvSaleprice.getText().toString().trim(), orderType, priceType, excList, mi, 0, false, Global.gNeedOrderComfirm, validTime);
        }
        // 港股融券沽空
        else if (contractInfo.isMarginAble() && "HKEX".equals(contractInfo.getExchangeNo()) && checkBorrowMaiKong() && AccessConfig.securitiesLoan) {
            // Global.gIsTradeBorrow "1" requires count and price text and sends the order through
            // borrowTraderOrderingCheck. "2" only shows a toast. Any other value opens a dialog
            // whose confirm opens the configured page.
            if (TextUtils.equals("1", Global.gIsTradeBorrow)) {
                if (StringUtils.isEmpty(etCount.getText().toString())) {
                    ToastUtil.showShort(getString(R.string.app_order_check_tips_empty_selling_quantity));
                    return;
                }
                if (StringUtils.isEmpty(etPrice.getText().toString())) {
                    ToastUtil.showShort(getString(R.string.app_order_check_tips_empty_order_price));
                    return;
                }
                stockTraderOrder.borrowTraderOrderingCheck(cbSuigu.isChecked(), suiguNum,"2", contractInfo, etCount.getText().toString().trim(),
                        gLotSize, tvSaleprice.getText().toString().trim(), orderType, priceType, excList, mi, 0, false, Global.gNeedOrderComfirm, true, "", "", "", "1", "traditionorder");

            } else if (TextUtils.equals("2", Global.gIsTradeBorrow)) {
                ToastUtil.showShort(getActivity().getString(R.string.app_trade_check_margin_in_borrowing));
            } else {
                AccessDialog.getInstance().build(getActivity())
                        .title(getString(R.string.option_reminder))
                        .message(getString(R.string.app_trade_check_margin_in_no_borrow))
                        .setConfirmBtnListener(new AccessDialog.ConfirmBtnListener() {
                            @Override
                            public void onConfirm() {
                                String webUrl = AccessDbManager.create(SysDictDao.class).getIpByTypeAndValue("short_permission_addr","COMMON");
                                // With no short_permission_addr value configured, the confirm does
                                // nothing.
                                if(StringUtils.isEmpty(webUrl)){
                                    return;
                                }
                                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                // The URL carries Global.stockUserAccount and the DesEncrypt
                                // output of the stored password as query parameters.
                                intent.putExtra("url", webUrl + "?sClientNo=" + Global.stockUserAccount + "&sPassword=" + DesEncrypt.encrypt(Global.stockUserPassWd));
                                getActivity().startActivity(intent);
                            }
                        }).setCancelBtnListener(new AccessDialog.CancelBtnListener() {
                    @Override
                    public void onCancel() {
                    }
                }).show();
            }

        } else {
            stockTraderOrder.traderOrderingCheck(cbSuigu.isChecked(), suiguNum,"2", contractInfo, etCount.getText().toString().trim(),
                    gLotSize, tvSaleprice.getText().toString().trim(), orderType, priceType, excList, mi, 0, false, Global.gNeedOrderComfirm);
        }
    }

    /**
     * 设置数量加减符号
     *
     * @param etCount
     */
    private void setCountAddMinus(boolean isAdd, EditText etCount) {
        // Steps the count in lots, or by 1 for .HK with cbSuigu ticked. Adding rounds an off-lot
        // count down, then adds a lot: 250 becomes 300, and 200 also becomes 300. Subtracting
        // rounds down to a multiple, or removes a lot when already on one: 250 becomes 200, and
        // 300 becomes 200. Counts at or below one lot do not decrease.
        int count = DataCastUtil.stringToInt(etCount.getText().toString());
        int minUnit = gLotSize;
        double addCount = 0;
        if (stockType.equals(".HK") && cbSuigu.isChecked()){
            minUnit = 1;
        }
        if (isAdd) {
            if (count % minUnit == 0) {
                addCount = ArithDecimal.add(count, minUnit);
            } else {
                addCount = ArithDecimal.add(ArithDecimal.sub(count, (count % minUnit)), minUnit);
            }
        } else {
            if (count > minUnit) {
                if (count % minUnit == 0) {
                    addCount = ArithDecimal.sub(count, minUnit);
                } else {
                    addCount = ArithDecimal.sub(count, (count % minUnit));
                }
            } else {
                return;
            }
        }
        etCount.setText(String.valueOf((int) addCount));
        // With the check window open, the new count goes into stockTraderOrder and the check runs
        // again.
        if (stockTraderOrder.getTradeCheckWindow() != null && stockTraderOrder.getTradeCheckWindow().getIsShow()) {
            stockTraderOrder.setmOrderNum(etCount.getText().toString());
            stockTraderOrder.traderOrderingCheck();
        }
    }

    /**
     * 设置价格加减符号
     *
     * @param etPrice
     */
    private void setPriceAddMinus(boolean isAdd, EditText etPrice) {
        String currPrice = etPrice.getText().toString();
        // An empty or non-numeric price is replaced by the quote (currPrice, else oldClose) or "0"
        // without any step.
        if (CommonUtils.isEmpty(currPrice) || !RegexUtils.checkNuber(currPrice)) {
            if (mi != null) {
                etPrice.setText(ArithDecimal.formatDouNum(CommonUtils.isCurrPriceEmpty(mi.currPrice) ? DataCastUtil.stringToDouble(mi.oldClose) : DataCastUtil.stringToDouble(mi.currPrice), stockDotNum));
            } else {
                etPrice.setText("0");
            }
        } else {
            //判断最小变动价位，加减
            double curprice = DataCastUtil.stringToDouble(currPrice);
            ExcComUpperTick comUpperTick=null;
            // The tick is looked up for the current price instead of the cached fields. These
            // locals shadow stockDotNum and upperTick, so the fields stay unchanged.
            if(TradeUtil.isStockOptionInfo(contractInfo.getContractNo())){
                comUpperTick = AccessDbManager.create(StockOptionContractDao.class).getExcComUpperTick(contractInfo);
            }else {
                comUpperTick = UpperTickUtil.getExcComUpperTickByList(excList, curprice);
            }
            int stockDotNum = 4;
            double upperTick = 0.0001;
            if (comUpperTick != null) {
                stockDotNum = comUpperTick.getFDotNum();
                upperTick = comUpperTick.getFUpperTick();
            }

            if (isAdd) {
                etPrice.setText(ArithDecimal.formatDouNum(ArithDecimal.add(curprice, upperTick), stockDotNum));
            } else {
                // Decrement stops when the price is not above one tick. Example: 10.00 with tick
                // 0.02 and 2 decimals gives 10.02 up or 9.98 down.
                if (curprice > upperTick) {
                    etPrice.setText(ArithDecimal.formatDouNum(ArithDecimal.sub(curprice, upperTick), stockDotNum));
                } else {
                    return;
                }
            }
        }
        // Any change, including filling from the quote, switches to orderType 4, and on .HK moves
        // priceType 6 back to 5.
        priceTypeClicked(3);//切换为自定义价格
        if (stockTraderOrder.getTradeCheckWindow() != null && stockTraderOrder.getTradeCheckWindow().getIsShow()) {
            stockTraderOrder.setmPriceBuySell(etPrice.getText().toString());
            stockTraderOrder.traderOrderingCheck();
        }

    }

    /**
     * 设置当前合约并刷新页面
     *
     * @param contractInfo 对应合约
     */
    public void setContractInfo(ContractInfo contractInfo) {
        // Runs the same refresh as initView, so the views must already be bound.
        this.contractInfo = contractInfo;
        afterGetContractInfo();
    }

    /**
     * 行情数据回调处理
     *
     * @param marketInfo
     */
    public void setMarketInfo(MarketInfo marketInfo) {
        // Casts to MarketContract, so callers pass that type or null. Without permission the quote
        // is dropped, asxCurrPrice keeps the .AU last price, and the book and labels repaint.
        mi = (MarketContract) marketInfo;
        if (!PermissionUtils.havePermission(contractInfo, false)) {
            //挂市价单的时候，如果无权限用来判断挂单是否合法
            asxCurrPrice = (stockType.equals(".AU") && mi != null) ? mi.currPrice : "";
            mi = null;
        }
        afterGetMarketInfo();
    }

    /**
     * 合约切换后按市场类型初始化报价方式并刷新页面
     */
    private void afterGetContractInfo() {
        // Order matters. stockType and priceType are set before the spinner adapter, the quote is
        // loaded before getExcComUpperTick needs it, gLotSize from getExcComUpperTick feeds
        // isShowSuigu, and suiguNum from there feeds updateViewAfterSelectContract.
        if (contractInfo == null) {
            return;
        }
        Global.gContractInfoForOrder_stock = contractInfo;
        rlVaildtimeFivemarket.setVisibility(View.GONE);
        atvCapitalAdjust.setVisibility(View.GONE);
        ivStockOptionAlert.setVisibility(View.GONE);
        if (MarketUtils.isHKStock(contractInfo)) {
            stockType = ".HK";
            pricetTypeArray = getResources().getStringArray(R.array.trader_pricetype_hkstock);
            priceType = 7;
        } else if (MarketUtils.isKRStock(contractInfo)) {
            stockType = ".KR";
            pricetTypeArray = getResources().getStringArray(R.array.trader_pricetype_krstock);
            priceType = 1;
        } else if (MarketUtils.isAUStock(contractInfo)) {
            stockType = ".AU";
            // .AU reuses the .KR price type list.
            pricetTypeArray = getResources().getStringArray(R.array.trader_pricetype_krstock);
            priceType = 1;
        } else if (TradeUtil.isStockOptionInfo(contractInfo.getContractNo())) {
            // Only HKEX options get the _C tag, the validity row and the capital-adjust check;
            // other options keep the previous stockType.
            if (contractInfo.getExchangeNo().equals("HKEX")) {
                stockType = "_C";
                rlVaildtimeFivemarket.setVisibility(View.VISIBLE);
                pricetTypeArray = getResources().getStringArray(R.array.trader_pricetype_stockoption);
                priceType = 1;
                showCapitalAdjustTip();
            }
            ivStockOptionAlert.setVisibility(View.GONE);
        } else {
            // Any other contract uses the .HK list with priceType 7 and stockType "", so the
            // spinner listener's default branch keeps 7.
            pricetTypeArray = getResources().getStringArray(R.array.trader_pricetype_hkstock);
            stockType = "";
            priceType = 7;
        }
        orderType = 0;
        setSpinnerBundle();
        String marketKey = StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo());
        if (Global.contractMarketMap.containsKey(marketKey)) {
            setMarketInfo(Global.contractMarketMap.get(marketKey));
        } else {
            setMarketInfo(null);
        }
        spValidtimeFivemarket.setSelection(0);
        getExcComUpperTick();
        cbSuigu.setChecked(false);
        isShowSuigu();
        isShowAvailable();
        isShowMargin();
        updateViewAfterSelectContract(etCountFivemarket, spPricetypeFivemarket);
    }

    /**
     * 行情数据回调后续处理
     */
    private void afterGetMarketInfo() {
        setFiveMarketMsg();
        setSaleBuyPriceByPriceType(orderType, tvBuypriceFivemarket, tvSalepriceFivemarket, etPriceFivemarket);
    }

    /**
     * 设置5档行情
     */
    private void setFiveMarketMsg() {
        if (tvCurrpriceFivemarket == null) {
            return;
        }
        // With no quote, no contract or exchange "ASX", every level shows "--".
        if (mi == null || contractInfo == null || contractInfo.getExchangeNo().equals("ASX")) {
            tvCurrpriceFivemarket.setText("--");

            tvBuyonePriceFivemarket.setText("--");
            tvBuyoneNumFivemarket.setText("--");
            tvSaleonePriceFivemarket.setText("--");
            tvSaleoneNumFivemarket.setText("--");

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
        // Prices are shown as received, without decimal formatting. Quantities pass through
        // ArithDecimal.changeUnit, and empty values show "--".
        tvCurrpriceFivemarket.setText(CommonUtils.isCurrPriceEmpty(mi.currPrice) ? "--" : mi.currPrice);

        tvBuyonePriceFivemarket.setText(CommonUtils.isCurrPriceEmpty(mi.buyPrice) ? "--" : mi.buyPrice);
        tvBuyoneNumFivemarket.setText(CommonUtils.isEmpty(mi.buyNumber) ? "--" : ArithDecimal.changeUnit(mi.buyNumber,getContext()));
        tvSaleonePriceFivemarket.setText(CommonUtils.isCurrPriceEmpty(mi.salePrice) ? "--" : mi.salePrice);
        tvSaleoneNumFivemarket.setText(CommonUtils.isEmpty(mi.saleNumber) ? "--" : ArithDecimal.changeUnit(mi.saleNumber,getContext()));

        tvBuytwoPriceFivemarket.setText(CommonUtils.isCurrPriceEmpty(mi.buyPrice2) ? "--" : mi.buyPrice2);
        tvBuytwoNumFivemarket.setText(CommonUtils.isEmpty(mi.buyNumber2) ? "--" : ArithDecimal.changeUnit(mi.buyNumber2,getContext()));
        tvBuythreePriceFivemarket.setText(CommonUtils.isCurrPriceEmpty(mi.buyPrice3) ? "--" : mi.buyPrice3);
        tvBuythreeNumFivemarket.setText(CommonUtils.isEmpty(mi.buyNumber3) ? "--" : ArithDecimal.changeUnit(mi.buyNumber3,getContext()));
        tvBuyfourPriceFivemarket.setText(CommonUtils.isCurrPriceEmpty(mi.buyPrice4) ? "--" : mi.buyPrice4);
        tvBuyfourNumFivemarket.setText(CommonUtils.isEmpty(mi.buyNumber4) ? "--" : ArithDecimal.changeUnit(mi.buyNumber4,getContext()));
        tvBuyfivePriceFivemarket.setText(CommonUtils.isCurrPriceEmpty(mi.buyPrice5) ? "--" : mi.buyPrice5);
        tvBuyfiveNumFivemarket.setText(CommonUtils.isEmpty(mi.buyNumber5) ? "--" : ArithDecimal.changeUnit(mi.buyNumber5,getContext()));

        tvSaletwoPriceFivemarket.setText(CommonUtils.isCurrPriceEmpty(mi.salePrice2) ? "--" : mi.salePrice2);
        tvSaletwoNumFivemarket.setText(CommonUtils.isEmpty(mi.saleNumber2) ? "--" : ArithDecimal.changeUnit(mi.saleNumber2,getContext()));
        tvSalethreePriceFivemarket.setText(CommonUtils.isCurrPriceEmpty(mi.salePrice3) ? "--" : mi.salePrice3);
        tvSalethreeNumFivemarket.setText(CommonUtils.isEmpty(mi.saleNumber3) ? "--" : ArithDecimal.changeUnit(mi.saleNumber3,getContext()));
        tvSalefourPriceFivemarket.setText(CommonUtils.isCurrPriceEmpty(mi.salePrice4) ? "--" : mi.salePrice4);
        tvSalefourNumFivemarket.setText(CommonUtils.isEmpty(mi.saleNumber4) ? "--" : ArithDecimal.changeUnit(mi.saleNumber4,getContext()));
        tvSalefivePriceFivemarket.setText(CommonUtils.isCurrPriceEmpty(mi.salePrice5) ? "--" : mi.salePrice5);
        tvSalefiveNumFivemarket.setText(CommonUtils.isEmpty(mi.saleNumber5) ? "--" : ArithDecimal.changeUnit(mi.saleNumber5,getContext()));
    }

    /**
     * 重置报价方式
     */
    public void resetOrderPrice() {
        // Only priceType 1, 5 and 7 return to orderType 0; 2 and 6 keep their mode.
        if (priceType == 1 || priceType == 5 || priceType == 7) {
            orderType = 0;
            etPriceFivemarket.setText(getString(R.string.orderpage_duipanjia2));
            setSaleBuyPriceByPriceType(orderType, tvBuypriceFivemarket, tvSalepriceFivemarket, etPriceFivemarket);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusMainThread(EventBusUtil.OrderMsgUpdate event) {
        // Handles keypad results for infoType 1. clickType 0 writes the price and maps its label
        // to an orderType: orderpage_duipanjia2 gives 0, orderpage_paiduijia2 gives 2,
        // orderpage_zuixinjia2 gives 3, "selectShijia" gives 1, and orderpage_shijia or any other
        // text gives 4. clickType 2 writes the count.
        if (event.getInfoType() == 1) {
            switch (event.getClickType()) {
                case 0://点击价格
                    etPriceFivemarket.setText(event.getUpdatedData());
                    if (event.getUpdatedData().equals(getString(R.string.orderpage_duipanjia2))) {
                        orderType = 0;
                        // When priceType must switch between 6 and 5, the spinner is reselected
                        // and the method returns early, leaving the repaint to the selection
                        // callback through keypadOrderType.
                        if (priceType == 6) {
                            priceType = 5;
                            keypadOrderType = 0;
                            spPricetypeFivemarket.setSelection(1);
                            return;
                        }
                    } else if (event.getUpdatedData().equals(getString(R.string.orderpage_paiduijia2))) {
                        orderType = 2;
                        if (priceType == 6) {
                            priceType = 5;
                            keypadOrderType = 2;
                            spPricetypeFivemarket.setSelection(1);
                            return;
                        }
                    } else if (event.getUpdatedData().equals(getString(R.string.orderpage_zuixinjia2))) {
                        orderType = 3;
                        if (priceType == 6) {
                            priceType = 5;
                            keypadOrderType = 3;
                            spPricetypeFivemarket.setSelection(1);
                            return;
                        }
                    } else if (event.getUpdatedData().equals("selectShijia")) {
                        orderType = 1;
                        if (priceType == 5) {
                            priceType = 6;
                            spPricetypeFivemarket.setSelection(2);
                            return;
                        }
                    } else if (event.getUpdatedData().equals(getString(R.string.orderpage_shijia))) {
                        orderType = 4;
                        if (priceType == 6) {
                            priceType = 5;
                            keypadOrderType = 4;
                            spPricetypeFivemarket.setSelection(1);
                            // Replaces the orderpage_shijia label in the field with the last
                            // price, or the previous close, so a numeric price is left for
                            // orderType 4.
                            if (mi!=null) {
                                etPriceFivemarket.setText(CommonUtils.isCurrPriceEmpty(mi.currPrice) ? mi.oldClose : mi.currPrice);
                            }
                            return;
                        }
                    } else {
                        orderType = 4;
                    }
                    setSaleBuyPriceByPriceType(orderType, tvBuypriceFivemarket, tvSalepriceFivemarket, etPriceFivemarket);
                    break;
                case 2://点击数量
                    etCountFivemarket.setText(event.getUpdatedData());
                    break;

            }
        }
    }

    /**
     * 期权资金调整提示
     */
    private void showCapitalAdjustTip(){
        // Shows the capital-adjust link only when a bean exists and CapitalAdjustmentDao reports
        // an update; the bean stays cached for the tap handler.
        stockOptionContractBean = AccessDbManager.create(StockOptionContractDao.class).getBean(contractInfo.getExchangeNo(), contractInfo.getContractNo());
        if(stockOptionContractBean == null){
            return;
        }
        if(AccessDbManager.create(CapitalAdjustmentDao.class).isHaveCapitalUpdate(this.stockOptionContractBean)){
            atvCapitalAdjust.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusMainThread(EventBusUtil.CheckOrderWindowsShow checkOrderWindowsShow) {
        // Only type 1 windows drive this screen's controls.
        if (checkOrderWindowsShow.getType() == 1) {
            afterCheckOrderWindowShow(checkOrderWindowsShow.getisWindowsShow());
        }
    }

    /**
     * 交易检查框显示/隐藏执行的功能(数量+价格)
     */
    private void afterCheckOrderWindowShow(boolean windowIsShow) {
        // While the window shows, the price-type spinner, both clear buttons, cbSuigu and the
        // validity spinner are locked. On close the price-type spinner unlocks only when cbSuigu
        // is unticked, so suigu mode keeps it fixed.
        if (windowIsShow) {
            spPricetypeFivemarket.setEnabled(false);
        } else {
            //非碎股情况下恢复报价方式可选
            if (!cbSuigu.isChecked()){
                spPricetypeFivemarket.setEnabled(true);
            }
        }
        ivClearCountFivemarket.setEnabled(windowIsShow ? false : true);
        ivClearPriceFivemarket.setEnabled(windowIsShow ? false : true);
        cbSuigu.setEnabled(windowIsShow ? false : true);
        spValidtimeFivemarket.setClickable(windowIsShow ? false : true);
    }


    private boolean checkBorrowMaiKong() {
        List<UnifiedResponseInfoHold> holdResponseInfoList = loadChicangList();
        // Non-HKEX or missing contracts give false. For HKEX it returns true with no holdings,
        // contractType "1" or a non-margin contract, and also when no stock holding matches.
        // Option holdings are skipped.
        if (contractInfo != null && "HKEX".equals(contractInfo.getExchangeNo().trim())) {
            if (holdResponseInfoList == null || holdResponseInfoList.isEmpty() || contractInfo.getContractType().equals("1") || !contractInfo.isMarginAble()) {
                //无仓位
                return true;
            } else {
                for (int i = 0; i < holdResponseInfoList.size(); i++) {
                    UnifiedResponseInfoHold unifiedResponseInfoHold = holdResponseInfoList.get(i);
                    if (!TradeUtil.isStockOptionInfo(unifiedResponseInfoHold.contractNo)) {//非期权
                        HoldResponseInfoStock holdResponseInfoStock = (HoldResponseInfoStock) unifiedResponseInfoHold;
                        if (contractInfo.getContractNo().equals(holdResponseInfoStock.FCommodityNo)) {
                            // The first matching stock holding decides: net ≤ 0 gives true.
                            // Example: 500 bought and 500 sold gives true; 500 bought and 200 sold
                            // gives false.
                            return Integer.parseInt(holdResponseInfoStock.FTotalBuyVol) - Integer.parseInt(holdResponseInfoStock.FTotalSellVol) <= 0;
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedUpEvent(String info) {
        // Both strings close the search popup and put the contract number back into the search
        // box.
        if ("IN_KLINE_OR_TIMES".equals(info)) {
            LogUtils.e("StockTradeFiveMarketFragment----------IN_KLINE_OR_TIMES");
            resetSearchPop();
        }else if("HIDE_SEARCH_POP".equals(info)){
            resetSearchPop();
        }
    }

    /**
     * 绑定控件及点击事件
     */
    private void bindView(View root) {
        // Looks up every widget. Click listeners on the listed views all route to onViewClicked;
        // views that also have onTouch from viewListener reach these listeners only through its
        // performClick.
        etSearchFivemarket = (EditText) root.findViewById(R.id.et_search_fivemarket);
        llSearchparentFivemarket = (LinearLayout) root.findViewById(R.id.ll_searchparent_fivemarket);
        spPricetypeFivemarket = (Spinner) root.findViewById(R.id.sp_pricetype_fivemarket);
        ivSelectPricetypeFivemarket = (ImageView) root.findViewById(R.id.iv_select_pricetype_fivemarket);
        llPricetypeparentFivemarket = (RelativeLayout) root.findViewById(R.id.ll_pricetypeparent_fivemarket);
        tvCountMinusFivemarket = (TextView) root.findViewById(R.id.tv_count_minus_fivemarket);
        etCountFivemarket = (EditText) root.findViewById(R.id.et_count_fivemarket);
        ivClearCountFivemarket = (ImageView) root.findViewById(R.id.iv_clear_count_fivemarket);
        tvCountAddFivemarket = (TextView) root.findViewById(R.id.tv_count_add_fivemarket);
        llCountparentFivemarket = (LinearLayout) root.findViewById(R.id.ll_countparent_fivemarket);
        tvPriceMinusFivemarket = (TextView) root.findViewById(R.id.tv_price_minus_fivemarket);
        etPriceFivemarket = (EditText) root.findViewById(R.id.et_price_fivemarket);
        ivClearPriceFivemarket = (ImageView) root.findViewById(R.id.iv_clear_price_fivemarket);
        tvPriceAddFivemarket = (TextView) root.findViewById(R.id.tv_price_add_fivemarket);
        llPriceparentFivemarket = (LinearLayout) root.findViewById(R.id.ll_priceparent_fivemarket);
        cbSuigu = (CheckBox) root.findViewById(R.id.cb_suigu);
        tvSuiguNum = (TextView) root.findViewById(R.id.tv_suigu_num);
        constraintSuigu = (ConstraintLayout) root.findViewById(R.id.stock_order_fivemarket_ll_suigu);
        pieceStockIcon = (ImageView) root.findViewById(R.id.stock_order_fivemarket_tips_icon);
        availableUseLabel = (TextView) root.findViewById(R.id.stock_order_fivemarket_spaceroom_topview_use_label);
        availableUseValue = (TextView) root.findViewById(R.id.stock_order_fivemarket_spaceroom_topview_use_value);
        marginView = root.findViewById(R.id.stock_order_fivemarket_spaceroom_marginview);
        marginViewToCheck = (AccessTextView) root.findViewById(R.id.stock_order_fivemarket_spaceroom_marginview_tocheck);
        marginViewToMargin = (AccessTextView) root.findViewById(R.id.stock_order_fivemarket_spaceroom_marginview_tomargin);
        tvBuypriceFivemarket = (TextView) root.findViewById(R.id.tv_buyprice_fivemarket);
        tvBuytextFivemarket = (TextView) root.findViewById(R.id.tv_buytext_fivemarket);
        llBuyFivemarket = (LinearLayout) root.findViewById(R.id.ll_buy_fivemarket);
        tvSalepriceFivemarket = (TextView) root.findViewById(R.id.tv_saleprice_fivemarket);
        tvSaletextFivemarket = (TextView) root.findViewById(R.id.tv_saletext_fivemarket);
        llSaleFivemarket = (LinearLayout) root.findViewById(R.id.ll_sale_fivemarket);
        tvCurrpriceFivemarket = (TextView) root.findViewById(R.id.tv_currprice_fivemarket);
        tvSalefivePriceFivemarket = (AppCompatTextView) root.findViewById(R.id.tv_salefive_price_fivemarket);
        tvSalefiveNumFivemarket = (TextView) root.findViewById(R.id.tv_salefive_num_fivemarket);
        tvSalefourPriceFivemarket = (AppCompatTextView) root.findViewById(R.id.tv_salefour_price_fivemarket);
        tvSalefourNumFivemarket = (TextView) root.findViewById(R.id.tv_salefour_num_fivemarket);
        tvSalethreePriceFivemarket = (AppCompatTextView) root.findViewById(R.id.tv_salethree_price_fivemarket);
        tvSalethreeNumFivemarket = (TextView) root.findViewById(R.id.tv_salethree_num_fivemarket);
        tvSaletwoPriceFivemarket = (AppCompatTextView) root.findViewById(R.id.tv_saletwo_price_fivemarket);
        tvSaletwoNumFivemarket = (TextView) root.findViewById(R.id.tv_saletwo_num_fivemarket);
        tvSaleonePriceFivemarket = (AppCompatTextView) root.findViewById(R.id.tv_saleone_price_fivemarket);
        tvSaleoneNumFivemarket = (TextView) root.findViewById(R.id.tv_saleone_num_fivemarket);
        tvBuyonePriceFivemarket = (AppCompatTextView) root.findViewById(R.id.tv_buyone_price_fivemarket);
        tvBuyoneNumFivemarket = (TextView) root.findViewById(R.id.tv_buyone_num_fivemarket);
        tvBuytwoPriceFivemarket = (AppCompatTextView) root.findViewById(R.id.tv_buytwo_price_fivemarket);
        tvBuytwoNumFivemarket = (TextView) root.findViewById(R.id.tv_buytwo_num_fivemarket);
        tvBuythreePriceFivemarket = (AppCompatTextView) root.findViewById(R.id.tv_buythree_price_fivemarket);
        tvBuythreeNumFivemarket = (TextView) root.findViewById(R.id.tv_buythree_num_fivemarket);
        tvBuyfourPriceFivemarket = (AppCompatTextView) root.findViewById(R.id.tv_buyfour_price_fivemarket);
        tvBuyfourNumFivemarket = (TextView) root.findViewById(R.id.tv_buyfour_num_fivemarket);
        tvBuyfivePriceFivemarket = (AppCompatTextView) root.findViewById(R.id.tv_buyfive_price_fivemarket);
        tvBuyfiveNumFivemarket = (TextView) root.findViewById(R.id.tv_buyfive_num_fivemarket);
        layoutFivemarket = (LinearLayout) root.findViewById(R.id.layout_fivemarket);
        tvCurrpriceFivemarketTitle = (TextView) root.findViewById(R.id.tv_currprice_fivemarket_title);
        rlVaildtimeFivemarket = (RelativeLayout) root.findViewById(R.id.rl_validtime_fivemarket);
        spValidtimeFivemarket = (Spinner) root.findViewById(R.id.sp_validtime_fivemarket);
        atvCapitalAdjust = (AppCompatTextView) root.findViewById(R.id.atv_capital_adjust);
        mLlSearchparentFivemarket = root.findViewById(R.id.ll_searchparent_fivemarket);
        mLlPricetypeparentFivemarket = root.findViewById(R.id.ll_pricetypeparent_fivemarket);
        mTvCountMinusFivemarket = root.findViewById(R.id.tv_count_minus_fivemarket);
        mIvClearCountFivemarket = root.findViewById(R.id.iv_clear_count_fivemarket);
        mTvCountAddFivemarket = root.findViewById(R.id.tv_count_add_fivemarket);
        mLlCountparentFivemarket = root.findViewById(R.id.ll_countparent_fivemarket);
        mTvPriceMinusFivemarket = root.findViewById(R.id.tv_price_minus_fivemarket);
        mIvClearPriceFivemarket = root.findViewById(R.id.iv_clear_price_fivemarket);
        mTvPriceAddFivemarket = root.findViewById(R.id.tv_price_add_fivemarket);
        mLlPriceparentFivemarket = root.findViewById(R.id.ll_priceparent_fivemarket);
        mLlBuyFivemarket = root.findViewById(R.id.ll_buy_fivemarket);
        mLlSaleFivemarket = root.findViewById(R.id.ll_sale_fivemarket);
        mCbSuigu = root.findViewById(R.id.cb_suigu);
        mAtvCapitalAdjust = root.findViewById(R.id.atv_capital_adjust);
        ivStockOptionAlert = (ImageView) root.findViewById(R.id.iv_stock_option_alert);
        mLlSearchparentFivemarket.setOnClickListener(v -> onViewClicked(v));
        mLlPricetypeparentFivemarket.setOnClickListener(v -> onViewClicked(v));
        mTvCountMinusFivemarket.setOnClickListener(v -> onViewClicked(v));
        mIvClearCountFivemarket.setOnClickListener(v -> onViewClicked(v));
        mTvCountAddFivemarket.setOnClickListener(v -> onViewClicked(v));
        mLlCountparentFivemarket.setOnClickListener(v -> onViewClicked(v));
        mTvPriceMinusFivemarket.setOnClickListener(v -> onViewClicked(v));
        mIvClearPriceFivemarket.setOnClickListener(v -> onViewClicked(v));
        mTvPriceAddFivemarket.setOnClickListener(v -> onViewClicked(v));
        mLlPriceparentFivemarket.setOnClickListener(v -> onViewClicked(v));
        mLlBuyFivemarket.setOnClickListener(v -> onViewClicked(v));
        mLlSaleFivemarket.setOnClickListener(v -> onViewClicked(v));
        mCbSuigu.setOnClickListener(v -> onViewClicked(v));
        mAtvCapitalAdjust.setOnClickListener(v -> onViewClicked(v));
        ivStockOptionAlert.setOnClickListener(v -> onViewClicked(v));
    }

    private void setViewsColor() {
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_stock_trade_five_market;
    }

}
