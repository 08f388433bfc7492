/*
 * Drives a one-tap futures order panel for a single contract. The user finds a contract through a
 * search field, sets a quantity and a price on a custom keypad popup, and taps buy or sell.
 * newInstance stores the contract in the arguments, and onCreateView binds the views and reads it
 * back. afterGetContractInfo then fills the default quantity, resets the price type and loads
 * cached market data through setMarketInfo. The shared fields contractInfo, mi and orderType
 * decide what the quote rows and the buy and sell price labels show. A buy or sell tap refreshes a
 * filtered holding list and passes everything to EnergyExchangeTraderOrder.traderOrderingCheck,
 * while EventBus events from the keypad and the check window update the fields or lock some
 * controls.
 */
package com.drateren.newmtrader.fragment.trade.unifiedaccount;

import android.os.Bundle;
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

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.MyChooseDao;
import com.dalverix.android.common.db.beandao.OptionsDao;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.TurbineDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener;
import com.dalverix.android.common.socketserver.trader.EnergyExchangeTraderOrder;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.ChinaFuturesTradeDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfHoldResponceInfo;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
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
import com.drateren.beans.MarketInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.newmtrader.R;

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
 * Serves as the search popup's item-click listener, as the touch handler for the edit fields and
 * the search frame, and as the keypad's price-type callback. All three routes write into the same
 * contractInfo and orderType state.
 */
public class FuturesTradeOneMarketFragment extends BaseFragment
        implements OnRecyclerViewItemClickListener, View.OnTouchListener,
        KeyContentPopupWindow.PriceTypeClickListener {

    private View rootView;
    private EditText etSearchOnemarket;
    private LinearLayout llSearchparentOnemarket;
    private Spinner spPricetypeOnemarket;
    private ImageView ivSelectPricetypeOnemarket;
    private LinearLayout llPricetypeparentOnemarket;
    private Spinner spOrdertypeOnemarket;
    private ImageView ivSelectOrdertypeOnemarket;
    private RelativeLayout llOrdertypeparentOnemarket;
    private TextView tvCountMinusOnemarket;
    private EditText etCountOnemarket;
    private ImageView ivClearCountOnemarket;
    private TextView tvCountAddOnemarket;
    private LinearLayout llCountparentOnemarket;
    private TextView tvEntruspriceMinusOnemarket;
    private EditText etPriceOnemarket;
    private ImageView ivClearEntruspriceOnemarket;
    private TextView tvEntruspriceAddOnemarket;
    private LinearLayout llPriceparentOnemarket;
    private EditText etTouchpriceOnemarket;
    private LinearLayout llTriggerpriceparentOnemarket;
    private TextView tvValidtimeOnemarket;
    private ImageView ivSelectValidtimeOnemarket;
    private LinearLayout llValidtimeparentOnemarket;
    private TextView tvBuypriceOnemarket;
    private LinearLayout llBuyOnemarket;
    private TextView tvSalepriceOnemarket;
    private LinearLayout llSaleOnemarket;
    private TextView tvSaleoneNumOnemarket;
    private TextView tvBuyoneNumOnemarket;
    private LinearLayout layoutOnemarket;
    private TextView tvCurrencyTitle;
    private TextView tvCurrpriceOnemarket;
    private AppCompatTextView tvSaleonePriceOnemarket;
    private AppCompatTextView tvBuyonePriceOnemarket;
    private TextView tvSaleonePriceOnemarketName;
    private TextView tvBuyonePriceOnemarketName;
    private TextView tvTouchpriceOnemarket;
    private View line1;
    private View line2;
    private View line3;
    private View line4;

    /**
     * The currently selected contract. It is null until the arguments or a search pick supply one,
     * and most actions return early or show "--" while it is null.
     */
    private ContractInfo contractInfo;
    /**
     * The market snapshot cast in setMarketInfo. It stays null when no cached quote exists for the
     * contract, or when an exchange with strict permission denies the contract. Every price
     * fallback checks it before reading currPrice, buyPrice, salePrice or oldClose.
     */
    private MarketContract mi;
    private TraderDataFeed traderDataFeed;
    private List<ContractInfo> searchPopList;
    private KeyContentPopupWindow keyContentPopupWindow;
    private EnergyExchangeTraderOrder energyExchangeTraderOrder;
    /**
     * Rebuilt by loadChicangList just before each buy or sell, and passed to traderOrderingCheck.
     * The list object itself is reused; only its contents are cleared and refilled.
     */
    private ArrayList<OrderStatusInfo> energyChicangList;
    private TradeSearchPopup searchPop;
    private ArrayAdapter<String> adapter;

    /**
     * Gates the delayed search. Touching the search field sets it to true, and resetSearchPop sets
     * it to false, so text written by code does not open the popup.
     */
    private boolean isClickSearch;
    private int orderType = 1;// 委托价类型，1:对手价,5:排队价,6:最新价,7:指定价
    private int validTimeType = 1;// 委托时间类型
    /**
     * Holds the selected position of spOrdertypeOnemarket, an index into the
     * trader_ordertype_futures array. It is passed unchanged to traderOrderingCheck.
     */
    private int kaiping;// 开平仓类型

    /**
     * Text that the keypad dismiss listener writes back into an empty count field.
     * afterTouchOrderCount and afterGetContractInfo overwrite it, so it is the quantity that was
     * on screen when the count keypad opened.
     */
    private String orderDefaultNum = "1";

    /**
     * These views point at the same layout ids as several of the typed fields above. They exist
     * only to attach click listeners that forward to onViewClicked.
     */
    private View mLlSearchparentOnemarket;
    private View mLlPricetypeparentOnemarket;
    private View mLlOrdertypeparentOnemarket;
    private View mTvCountMinusOnemarket;
    private View mIvClearCountOnemarket;
    private View mTvCountAddOnemarket;
    private View mTvEntruspriceMinusOnemarket;
    private View mIvClearEntruspriceOnemarket;
    private View mTvEntruspriceAddOnemarket;
    private View mLlBuyOnemarket;
    private View mLlSaleOnemarket;

    /**
     * The contract travels through the arguments Bundle under the key "contractInfo", and initView
     * reads it back with that same key. Creating the fragment any other way leaves getArguments()
     * without that entry.
     */
    public static FuturesTradeOneMarketFragment newInstance(ContractInfo info) {
        FuturesTradeOneMarketFragment fragment = new FuturesTradeOneMarketFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("contractInfo", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        // The order matters here. bindView must run first, because initView uses llBuyOnemarket
        // and, through afterGetContractInfo, writes into the count and price fields. ViewListener
        // comes last, because it needs keyContentPopupWindow, which initView creates.
        bindView(rootView);//view绑定
        initView(rootView);// 初始化View
        setViewsColor();
        ViewListener();// 控件监听
        return rootView;
    }


    private void initView(View view) {
        tvSaleonePriceOnemarketName = (TextView) view.findViewById(R.id.tv_saleone_price_onemarket_name);
        tvBuyonePriceOnemarketName = (TextView) view.findViewById(R.id.tv_buyone_price_onemarket_name);

        // MarketUtils.getColorByPrice picks one of the two drawables from the sign of its second
        // argument. Buy passes 1 and sell passes -1, so each button takes that side's color.
        llBuyOnemarket.setBackgroundResource(MarketUtils.getColorByPrice(getContext(), 1, R.drawable.bg_orderpage_buy, R.drawable.bg_orderpage_sale));
        llSaleOnemarket.setBackgroundResource(MarketUtils.getColorByPrice(getContext(), -1, R.drawable.bg_orderpage_buy, R.drawable.bg_orderpage_sale));

        traderDataFeed = TraderDataFeedFactory.getInstances(getActivity());
        searchPopList = new ArrayList<>();
        // Passing this as the listener routes keypad price-type choices to priceTypeClicked.
        keyContentPopupWindow = KeyContentPopupWindow.getInstances(getActivity(), this);// 自定义键盘
        energyExchangeTraderOrder = new EnergyExchangeTraderOrder(getActivity());
        energyChicangList = new ArrayList<>();

        // With no system keyboard, text reaches these fields only from code: the keypad popup, the
        // +/- buttons, and the OrderMsgUpdate events handled in EventBusMainThread.
        etCountOnemarket.setInputType(InputType.TYPE_NULL);// 设置不调用系统键盘
        etPriceOnemarket.setInputType(InputType.TYPE_NULL);
        etTouchpriceOnemarket.setInputType(InputType.TYPE_NULL);

        // The popup receives searchPopList itself. afterSearchTextChanged therefore refills that
        // same list in place and then notifies the popup's adapter.
        searchPop = new TradeSearchPopup(getActivity(), searchPopList);
        searchPop.getPopAdapter().setOnRecyclerViewItemClickListener(this);

        // A theme value of 0 selects the light spinner and dropdown layouts. Any other value
        // selects the black variants. Both variants use the same string array.
        if (Global.gThemeSelectValue == 0) {
            adapter = new ArrayAdapter<String>(getActivity(), R.layout.sp_cloudorder_add_new,
                    getResources().getStringArray(R.array.trader_ordertype_futures));
            adapter.setDropDownViewResource(R.layout.sp_tradelogin_item_new);
        } else {
            adapter = new ArrayAdapter<String>(getActivity(), R.layout.sp_cloudorder_add_black_new,
                    getResources().getStringArray(R.array.trader_ordertype_futures));
            adapter.setDropDownViewResource(R.layout.sp_tradelogin_item_black_new);
        }

        spOrdertypeOnemarket.setAdapter(adapter);

        // If the arguments lack a contract, contractInfo stays null and afterGetContractInfo
        // returns at once. The fields then keep their layout defaults.
        contractInfo = (ContractInfo) getArguments().get("contractInfo");

        afterGetContractInfo();// 在获取到合约信息后实现的操作
    }

    private void ViewListener() {
        etPriceOnemarket.setOnTouchListener(this);
        etCountOnemarket.setOnTouchListener(this);
        etSearchOnemarket.setOnTouchListener(this);
        llSearchparentOnemarket.setOnTouchListener(this);

        // Any touch on the root closes the search popup and clears the frame highlights. It
        // returns false, so the touch is not consumed.
        rootView.setOnTouchListener((v, event) -> {
            resetSearchPop();
            resetFrameSelected();
            return false;
        });

        etSearchOnemarket.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each text change starts its own timer with the trimmed text captured at that
                // moment. Earlier timers are not cancelled, so quick typing fires several searches
                // in order, and the last one, for the newest text, decides the final list.
                String input = s.toString().trim();
                // 延迟500毫秒后再搜索
                Disposable disposable = Observable.timer(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                            // The flag is read when the timer fires, not when the text changed.
                            // resetSearchPop clears the flag before it rewrites the text, so the
                            // timer started by its own setText does nothing.
                            if (isClickSearch) {
                                afterSearchTextChanged(input);
                            }
                        });
                addDisposable(disposable);
            }
        });

        // Returning false lets the spinner still open its dropdown after any open search popup is
        // closed.
        spOrdertypeOnemarket.setOnTouchListener((v, event) -> {
            resetSearchPop();
            return false;
        });

        spOrdertypeOnemarket.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                kaiping = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // 数量键盘关闭时，数量为空则填回默认手数
        keyContentPopupWindow.setOnDismissListener(() -> {
            if (keyContentPopupWindow.getKeyboardType() == 1
                    && CommonUtils.isEmpty(etCountOnemarket.getText().toString())) {
                // orderDefaultNum was captured when the count field was touched. Example: the
                // count shows "3", the user opens the keypad, clears the field and dismisses, and
                // "3" comes back.
                etCountOnemarket.setText(orderDefaultNum);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // afterTouchOrderCount and afterTouchPrice check keyContentPopupWindow for null, so
        // touches after this point return quietly.
        searchPopList = null;
        keyContentPopupWindow = null;
        energyExchangeTraderOrder = null;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // On touch-down, an open search popup is only closed and the event consumed. The first tap
        // outside the popup therefore dismisses it without acting on the tapped field.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            resetFrameSelected();
            CommonUtils.hideInputMethod(getActivity());

            if (searchPop != null && searchPop.isShowing()) {
                resetSearchPop();
                return true;
            }

            //专业交易的窗口显示时无法点击
            if (energyExchangeTraderOrder.getTradeCheckWindow() != null
                    && energyExchangeTraderOrder.getTradeCheckWindow().getIsShow()) {
                // While the order check window is showing, every touch on these views is swallowed
                // and nothing is edited.
                return true;
            }

            // 主界面点击合约搜索框
            switch (view.getId()) {
                case R.id.et_search_onemarket:
                case R.id.ll_searchparent_onemarket:
                    // Setting this flag lets the pending 500 ms search timers actually run
                    // afterSearchTextChanged.
                    isClickSearch = true;
                    etSearchOnemarket.requestFocus();
                    llSearchparentOnemarket.setSelected(true);
                    etSearchOnemarket.setCursorVisible(true);// 重新显示光标
                    etSearchOnemarket.setSelection(etSearchOnemarket.getText().toString().trim().length());// 将光标移至文字最后
                    CommonUtils.showInputMethod(getActivity());
                    break;

                case R.id.et_price_onemarket:
                    afterTouchPrice(etPriceOnemarket, llPriceparentOnemarket);
                    break;

                case R.id.et_count_onemarket:
                    afterTouchOrderCount(etCountOnemarket, llCountparentOnemarket);
                    break;
            }

            // The touch is consumed below, so the click is fired by hand to keep the click and
            // accessibility callbacks in step.
            view.performClick();
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            switch (view.getId()) {
                case R.id.et_search_onemarket:
                case R.id.ll_searchparent_onemarket:
                    // On touch-up, all of the search text is selected, so typing replaces the
                    // shown contract code instead of appending to it.
                    llSearchparentOnemarket.setSelected(true);// 选中搜索框框
                    etSearchOnemarket.setHighlightColor(ThemeChangeUtil.getColor("base_theme_color_25", true));
                    etSearchOnemarket.setSelectAllOnFocus(true);
                    etSearchOnemarket.selectAll();//获得焦点时全选
                    break;
                default:
                    break;
            }
        }

        // Every event is consumed, so the EditText's default handling never runs. The search field
        // therefore has to request focus, place its cursor and show the IME itself in the
        // ACTION_DOWN branch.
        return true;
    }

    /**
     * Shared click handler for the views bound in bindView. The search, price-type and order-type
     * frames have no case below, so a click on them only closes the keypad or popup and clears the
     * highlights.
     */
    private void onViewClicked(View view) {
        // 点击主键盘弹窗的时候，先将键盘收起来，防止小键盘的弹出冲突
        if (keyContentPopupWindow != null && keyContentPopupWindow.isShowing()) {
            keyContentPopupWindow.dismiss();
        }

        // As in onTouch, a click while the search popup is open only closes it.
        if (searchPop != null && searchPop.isShowing()) {
            resetSearchPop();
            return;
        }

        resetFrameSelected();
        switch (view.getId()) {
            case R.id.ll_buy_onemarket:
                afterClickBuy(etPriceOnemarket, etCountOnemarket, tvBuypriceOnemarket, etTouchpriceOnemarket);
                break;
            case R.id.ll_sale_onemarket:
                afterClickSale(etPriceOnemarket, etCountOnemarket, tvSalepriceOnemarket, etTouchpriceOnemarket);
                break;
            case R.id.iv_clear_entrusprice_onemarket:
                // Clearing the price switches to a specified price (7) with an empty field. Both
                // side labels show "--" until a numeric price is entered.
                orderType = 7;
                etPriceOnemarket.setText(null);
                tvBuypriceOnemarket.setText("--");
                tvSalepriceOnemarket.setText("--");
                break;
            case R.id.iv_clear_count_onemarket://清空数量
                etCountOnemarket.setText(null);
                break;
            case R.id.tv_entrusprice_minus_onemarket:
                setEntrusPriceAddMinus(false, etPriceOnemarket);
                break;
            case R.id.tv_entrusprice_add_onemarket:
                setEntrusPriceAddMinus(true, etPriceOnemarket);
                break;
            case R.id.tv_count_add_onemarket:
                setCountAddMinus(true, etCountOnemarket);
                break;
            case R.id.tv_count_minus_onemarket:
                setCountAddMinus(false, etCountOnemarket);
                break;
            default:
                break;
        }
    }

    @Override
    public void priceTypeClicked(int priceType) {
        // Maps keypad indexes 0 to 3 onto orderType 1, 5, 6 and 7. Only indexes 0 and 1 write a
        // label into the price field. For 6 the field is filled inside setSaleBuyPriceByPriceType,
        // and for 7 it is left as is. Any other index keeps the previous orderType.
        switch (priceType) {
            case 0: //对手价
            {
                orderType = 1;
                etPriceOnemarket.setText(getString(R.string.orderpage_duipanjia2));
                break;
            }
            case 1: //排队价
            {
                orderType = 5;
                etPriceOnemarket.setText(getString(R.string.orderpage_paiduijia2));
                break;
            }
            case 2: //最新价
            {
                orderType = 6;
                break;
            }
            case 3: //指定价
            {
                orderType = 7;
                break;
            }
        }

        setSaleBuyPriceByPriceType(orderType, tvBuypriceOnemarket, tvSalepriceOnemarket);
    }

    @Override
    public void OnRvItemClickListener(int position) {
        // The position indexes searchPopList, the same list the popup adapter shows.
        contractInfo = searchPopList.get(position);

        // A main-contract entry is swapped for the result of MarketUtils.getMainContractInfo. The
        // global selection below is replaced only when that result is non-null.
        if (MarketUtils.isMainContract(contractInfo)) {
            contractInfo = MarketUtils.getMainContractInfo(contractInfo);//切成主力合约
        }

        if (contractInfo != null) {
            // The global selection becomes a single-entry list with index 0 pointing at the chosen
            // contract.
            Global.gContractInfoList.clear();
            Global.gContractInfoList.add(contractInfo);
            Global.gContractInfoIndex = 0;
        }

        searchPop.dismiss();
        CommonUtils.hideInputMethod(getActivity());
        etSearchOnemarket.setCursorVisible(false);
        // Here only contractInfo changes locally; the count, price and quote views are not
        // refreshed in this method. The choice is broadcast as UnifiedAccountSendInfo instead,
        // unlike setContractInfo, which updates the views without posting.
        EventBus.getDefault().post(new EventBusUtil.UnifiedAccountSendInfo(contractInfo));
    }

    @Override
    public void OnRvItemLongClickListener(int position) {

    }

    private void resetSearchPop() {
        if (searchPop != null && searchPop.isShowing()) {
            searchPop.dismiss();
        }

        // The flag must drop before setText below. Otherwise the watcher's timer for that text
        // would reopen the popup with the contract code as the query.
        isClickSearch = false;
        if (contractInfo != null) {
            // Any half-typed query is thrown away, and the field falls back to the selected
            // contract's code, or to empty text when none is selected.
            etSearchOnemarket.setText(contractInfo.getContractNo());
        } else {
            etSearchOnemarket.setText("");
        }

        etSearchOnemarket.setCursorVisible(false);// 避免和底下控件的光标焦点冲突，进入后要把搜索框的光标隐藏才行
        CommonUtils.hideInputMethod(getActivity());
    }

    /**
     * Removes the selected highlight from the search, count and price frames together.
     */
    private void resetFrameSelected() {
        llSearchparentOnemarket.setSelected(false);
        llCountparentOnemarket.setSelected(false);
        llPriceparentOnemarket.setSelected(false);
    }

    /**
     * 在输入框text改变后，展示搜索结果的弹出框
     *
     * @param input 输入框输入的字符
     */
    private void afterSearchTextChanged(String input) {
        // The list is cleared in place because the popup's adapter holds this same instance.
        searchPopList.clear();
        // Empty input lists MyChooseDao entries of type "00". Any other input concatenates the
        // results of the futures, options, stock and TurbineDao searches in that order. Null
        // results are skipped, and duplicates across sources are not removed.
        if (CommonUtils.isEmpty(input)) {
            List<ContractInfo> result1 = AccessDbManager.create(MyChooseDao.class).getListBycommodityType("00");
            if (result1 != null) {
                searchPopList.addAll(result1);
            }

        } else {
            List<ContractInfo> result1 = AccessDbManager.create(FuturesDao.class).
                    getSearchGlobalFuturesList(input, true, "00");
            List<ContractInfo> result2 = AccessDbManager.create(OptionsDao.class).
                    getSearchGlobalFuturesList(input, true);
            List<ContractInfo> result3 = AccessDbManager.create(StockDao.class).
                    getInfoListBySearch(input, null, null);
            List<ContractInfo> result4 = AccessDbManager.create(TurbineDao.class).getInfoListBySearch(input);

            if (result1 != null) {
                searchPopList.addAll(result1);
            }
            if (result2 != null) {
                searchPopList.addAll(result2);
            }
            if (result3 != null) {
                searchPopList.addAll(result3);
            }
            if (result4 != null) {
                searchPopList.addAll(result4);
            }
        }

        // Notifying before the size check means an emptied list is shown empty even when the popup
        // is then dismissed.
        if (searchPop.getPopAdapter() != null) {
            searchPop.getPopAdapter().notifyDataSetChanged();
        }

        if (searchPopList.size() == 0) {
            if (searchPop != null && searchPop.isShowing()) searchPop.dismiss();
            return;
        }

        if (searchPop.isShowing()) {
            // The height is 40 dp per row, capped at 200 dp once there are more than 5 rows.
            // Example: 3 results give 120 dp, and 8 give 200 dp. A showing popup is resized in
            // place at its current width; otherwise the height is set and the popup is shown below
            // the search frame.
            if (searchPopList.size() > 5) {

                searchPop.update(searchPop.getPopWidth(),
                        DensityUtil.dip2px(getActivity(), 200));
            } else {

                searchPop.update(searchPop.getPopWidth(),
                        DensityUtil.dip2px(getActivity(), searchPopList.size() * 40));
            }
        } else {
            if (searchPopList.size() > 5) {

                searchPop.setHeight(DensityUtil.dip2px(getActivity(), 200));
            } else {

                searchPop.setHeight(DensityUtil.dip2px(getActivity(), searchPopList.size() * 40));
            }
            searchPop.showAsDropDown(llSearchparentOnemarket);
        }
    }

    /**
     * 输入委托数量
     *
     * @param etCount             输入框
     * @param llCountparentOnemarket 背景
     */
    private void afterTouchOrderCount(EditText etCount, LinearLayout llCountparentOnemarket) {
        // Needs a selected contract. It also returns after onDestroyView has released the keypad.
        if (contractInfo == null) {
            ToastUtil.showLong(getString(R.string.orderpage_no_contractinfo));
            return;
        }

        if (keyContentPopupWindow == null) {
            return;
        }

        llCountparentOnemarket.setSelected(true);

        // Snapshot for the dismiss listener: if the user clears the field and closes the keypad,
        // this text is restored.
        orderDefaultNum = etCount.getText().toString();
        resetSearchPop();
        Global.isTradeOrderHighLight = true;
        Global.isTradeOrderCountHighLight = true;

        // The field is tinted only when it already has text, which marks the existing value.
        if (!CommonUtils.isEmpty(etCount.getText().toString())) {
            etCount.setBackgroundColor(ThemeChangeUtil.getColor("base_theme_color_25", true));
        }

        keyContentPopupWindow.setKeyProperty(getString(R.string.orderpage_entrustcount), etCount,
                llCountparentOnemarket, rootView);
    }

    /**
     * 输入委托价格
     *
     * @param etPrice             输入框
     * @param llPriceparentOnemarket 背景
     */
    private void afterTouchPrice(EditText etPrice, LinearLayout llPriceparentOnemarket) {
        if (contractInfo == null) {
            ToastUtil.showLong(getString(R.string.orderpage_no_contractinfo));
            return;
        }

        if (keyContentPopupWindow == null) {
            return;
        }

        // The keypad gets a reference price, tried in this order: currPrice; oldClose when
        // currPrice is empty; the Global.oldCloseMap entry for the contract number when oldClose
        // is empty as well; and "0" when there is no snapshot at all.
        if (mi != null) {
            if (CommonUtils.isCurrPriceEmpty(mi.currPrice)) {
                if (CommonUtils.isCurrPriceEmpty(mi.oldClose) && contractInfo != null) {
                    keyContentPopupWindow.getCurrprice(Global.oldCloseMap.get(contractInfo.getContractNo()));
                } else {
                    keyContentPopupWindow.getCurrprice(mi.oldClose);
                }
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
            etPrice.setBackgroundColor(ThemeChangeUtil.getColor("base_theme_color_25", true));
        }

        llPriceparentOnemarket.setSelected(true);

        keyContentPopupWindow.setKeyProperty(contractInfo, getString(R.string.orderpage_entrustprice),
                etPrice, llPriceparentOnemarket, rootView, true);
    }

    /**
     * Steps the quantity by one. A decrement is refused at 1 or below, so "5" becomes "4" and "1"
     * stays "1". An increment has no upper bound here.
     */
    private void setCountAddMinus(boolean upDownType, EditText etCount) {
        int oldCount;
        int currCount;

        String orderCount = etCount.getText().toString();
        if (upDownType) {
            oldCount = DataCastUtil.stringToInt(orderCount);
            currCount = oldCount + 1;
        } else {
            oldCount = DataCastUtil.stringToInt(orderCount);
            if (oldCount <= 1) {
                return;
            } else {
                currCount = oldCount - 1;
            }
        }

        etCount.setText(String.valueOf(currCount));
        // If the order check window is open, the new count is pushed into it and the check is run
        // again so the window reflects the change.
        if (energyExchangeTraderOrder.getTradeCheckWindow() != null
                && energyExchangeTraderOrder.getTradeCheckWindow().getIsShow()) {
            energyExchangeTraderOrder.setmOrderNum(etCount.getText().toString());
            energyExchangeTraderOrder.traderOrderingCheck();
        }
    }


    /**
     * 指定价格的加减按钮
     */
    private void setEntrusPriceAddMinus(boolean upDownType, EditText etEntrusPrice) {
        // Without a contract there is no tick size or decimal count, so the price is left
        // untouched.
        if (contractInfo == null) {
            return;
        }

        String currPriceStr = etEntrusPrice.getText().toString().trim();
        // A non-numeric field, such as one showing a price-type label, is not stepped. The first
        // press seeds it with the reference price (currPrice, else oldClose, else "0" without a
        // snapshot) and switches to a specified price.
        if (CommonUtils.isEmpty(currPriceStr) || !RegexUtils.checkNuber(currPriceStr)) {
            if (mi != null) {
                if (CommonUtils.isCurrPriceEmpty(mi.currPrice)) {
                    etEntrusPrice.setText(mi.oldClose.equals("") ? "" : mi.oldClose);
                } else {
                    etEntrusPrice.setText(mi.currPrice.equals("") ? "" : mi.currPrice);
                }
            } else {
                etEntrusPrice.setText("0");
            }

            orderType = 7;
            setSaleBuyPriceByPriceType(orderType, tvBuypriceOnemarket, tvSalepriceOnemarket);

            if (energyExchangeTraderOrder.getTradeCheckWindow() != null
                    && energyExchangeTraderOrder.getTradeCheckWindow().getIsShow()) {
                energyExchangeTraderOrder.setmPriceBuySell(etEntrusPrice.getText().toString());
                energyExchangeTraderOrder.traderOrderingCheck();
            }
            return;
        }

        // From here on the field holds a number, and the step is delegated to TradeUtil.
        // getFuturesUpperTick receives direction 1 for up or 0 for down, and getRealPrice combines
        // that tick with FLowerTick and FDotNum to produce the next price.
        double currPrice = DataCastUtil.stringToDouble(currPriceStr);
        double currPriceNew = 0;

        if (upDownType) {// 加价
            double upTick = TradeUtil.getFuturesUpperTick(contractInfo, mi, 1, currPriceStr);
            currPriceNew = TradeUtil.getRealPrice(currPrice, contractInfo.getFLowerTick(),
                    contractInfo.getFDotNum(), upTick, 1);
        } else {// 减价
            double upTick = TradeUtil.getFuturesUpperTick(contractInfo, mi, 0, currPriceStr);
            currPriceNew = TradeUtil.getRealPrice(currPrice, contractInfo.getFLowerTick(),
                    contractInfo.getFDotNum(), upTick, 0);
        }

        // The result is formatted to the contract's FDotNum decimals before display, so the field
        // and the labels show the same precision.
        etEntrusPrice.setText(ArithDecimal.formatDouNum(String.valueOf(currPriceNew), contractInfo.getFDotNum()));
        // Any manual step turns the order into a specified price, even if it started as a
        // price-type label.
        orderType = 7;
        setSaleBuyPriceByPriceType(orderType, tvBuypriceOnemarket, tvSalepriceOnemarket);

        if (energyExchangeTraderOrder.getTradeCheckWindow() != null
                && energyExchangeTraderOrder.getTradeCheckWindow().getIsShow()) {
            energyExchangeTraderOrder.setmPriceBuySell(etEntrusPrice.getText().toString());
            energyExchangeTraderOrder.traderOrderingCheck();
        }
    }

    /**
     * 将一些细节部分逻辑提出来，复用
     *
     * @param orderType    价格类型
     * @param tvBuyprice     买入价格
     * @param tvSaleprice    卖出价格
     */
    public void setSaleBuyPriceByPriceType(int orderType, TextView tvBuyprice, TextView tvSaleprice) {
        // Fills the buy and sell price labels from the price type and the current snapshot. Type 6
        // also rewrites the price field. Null label views are ignored, and a missing contract
        // shows "--" on both sides.
        if (tvBuyprice == null || tvSaleprice == null) {
            return;
        }

        if (contractInfo == null) {
            tvBuyprice.setText("--");
            tvSaleprice.setText("--");
            return;
        }

        // Types 1 and 3 cross the book: the buy label shows the sell-side quote and the sell label
        // shows the buy-side quote. Type 5 keeps each side on its own quote. Example: buyPrice 100
        // and salePrice 101 give buy 101 / sell 100 for type 1, and buy 100 / sell 101 for type 5.
        switch (orderType) {
            case 1: //对手价
            case 3: {
                if (mi != null) {
                    tvSaleprice.setText(ArithDecimal.getShowString(mi.buyPrice, contractInfo.getFDotNum()));
                    tvBuyprice.setText(ArithDecimal.getShowString(mi.salePrice, contractInfo.getFDotNum()));
                } else {
                    tvSaleprice.setText("--");
                    tvBuyprice.setText("--");
                }
                break;
            }
            case 5: //排队价
            {
                if (mi != null) {
                    tvSaleprice.setText(ArithDecimal.getShowString(mi.salePrice, contractInfo.getFDotNum()));
                    tvBuyprice.setText(ArithDecimal.getShowString(mi.buyPrice, contractInfo.getFDotNum()));
                } else {
                    tvSaleprice.setText("--");
                    tvBuyprice.setText("--");
                }
                break;
            }
            case 6: //最新价
            {
                // Type 6 copies the last price, or oldClose when currPrice is empty, into the
                // price field and into both labels. Without a snapshot the field is cleared and
                // the labels show "--".
                if (mi != null) {
                    if (CommonUtils.isCurrPriceEmpty(mi.currPrice)) {
                        etPriceOnemarket.setText(ArithDecimal.getShowString(mi.oldClose, contractInfo.getFDotNum()));
                    } else {
                        etPriceOnemarket.setText(ArithDecimal.getShowString(mi.currPrice, contractInfo.getFDotNum()));
                    }
                } else {
                    etPriceOnemarket.setText("");
                }

                if (mi != null) {
                    if (CommonUtils.isCurrPriceEmpty(mi.currPrice)) {
                        tvSaleprice.setText(ArithDecimal.getShowString(mi.oldClose, contractInfo.getFDotNum()));
                        tvBuyprice.setText(ArithDecimal.getShowString(mi.oldClose, contractInfo.getFDotNum()));
                    } else {
                        tvSaleprice.setText(ArithDecimal.getShowString(mi.currPrice, contractInfo.getFDotNum()));
                        tvBuyprice.setText(ArithDecimal.getShowString(mi.currPrice, contractInfo.getFDotNum()));
                    }
                } else {
                    tvSaleprice.setText("--");
                    tvBuyprice.setText("--");
                }
                break;
            }
            case 7: //指定价
            {
                // Type 7 echoes the field's text on both labels only when it passes
                // RegexUtils.checkNuber. Empty or label text shows "--".
                String etPrice = etPriceOnemarket.getText().toString().trim();
                if (CommonUtils.isEmpty(etPrice)) {
                    tvBuyprice.setText("--");
                    tvSaleprice.setText("--");
                } else if (RegexUtils.checkNuber(etPrice)) {
                    tvSaleprice.setText(etPrice);
                    tvBuyprice.setText(etPrice);
                } else {
                    tvBuyprice.setText("--");
                    tvSaleprice.setText("--");
                }
                break;
            }
            default:
                tvBuyprice.setText("--");
                tvSaleprice.setText("--");
                break;
        }
    }

    /**
     * The guards run in this order: the trade connection, then the contract, then the permission
     * check. For a strict-permission exchange without permission,
     * TradeUtil.checkIsPermissionToOrder decides whether to stop.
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

        String tradeOrderCount = etCount.getText().toString();
        String strEntrusPrice = etPrice.getText().toString().trim();

        if (!PermissionUtils.havePermission(contractInfo, true) && PermissionUtils.isStrictPermission(contractInfo.getExchangeNo())) {
            if (TradeUtil.checkIsPermissionToOrder(getActivity(), strEntrusPrice)) {
                return;
            }
        }

        // The holding list is refreshed right before the check so that it receives current data.
        loadChicangList();// 更新持仓列表

        // The price sent is the buy label's text, not the raw price field. The label already
        // reflects orderType through setSaleBuyPriceByPriceType. The buy path passes "1" where the
        // sale path passes "2".
        energyExchangeTraderOrder.traderOrderingCheck(getActivity(), tvBuyprice.getText().toString(),
                1, "1", tradeOrderCount, validTimeType,
                kaiping, energyChicangList, Global.gNeedOrderComfirm);
    }

    /**
     * Mirrors afterClickBuy with the same guards and order. It differs only in using the sale
     * label's text and passing "2" instead of "1".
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

        String tradeOrderCount = etCount.getText().toString();
        String strEntrusPrice = etPrice.getText().toString().trim();

        if (!PermissionUtils.havePermission(contractInfo, true) && PermissionUtils.isStrictPermission(contractInfo.getExchangeNo())) {
            if (TradeUtil.checkIsPermissionToOrder(getActivity(), strEntrusPrice)) {
                return;
            }
        }

        loadChicangList();// 更新持仓列表

        energyExchangeTraderOrder.traderOrderingCheck(getActivity(), tvSaleprice.getText().toString(),
                1, "2", tradeOrderCount, validTimeType,
                kaiping, energyChicangList, Global.gNeedOrderComfirm);
    }

    /**
     * Copies the feed's holdings whose exchangeNo satisfies TradeUtil.isChinaExchangeNo. If the
     * feed or its floating profit is null, it returns before clearing, and the previous contents
     * stay. When Global.canShowShanghaiEnergy is false, the list ends up empty. Exceptions are
     * printed and swallowed.
     */
    private void loadChicangList() {
        try {
            if (traderDataFeed == null || energyChicangList == null) {
                return;
            }

            if (traderDataFeed.getFloatingProfit() == null) {
                return;
            }

            ArrayList<OrderStatusInfo> chicangTotalList = traderDataFeed.getFloatingProfit().getChicangList();
            energyChicangList.clear();

            if (chicangTotalList != null && chicangTotalList.size() > 0 && Global.canShowShanghaiEnergy) {
                for (int i = 0; i < chicangTotalList.size(); i++) {
                    if (TradeUtil.isChinaExchangeNo(chicangTotalList.get(i).exchangeNo)) {
                        energyChicangList.add(chicangTotalList.get(i));
                    }
                }
            }
        } catch (Exception ex) {ex.printStackTrace();}
    }

    /**
     * 强制设置一手合约信息，不发送EventBus消息
     * @param info 合约
     */
    public void setContractInfo(ContractInfo info) {
        // Public entry for a new contract. The views must already be bound, because
        // afterGetContractInfo writes into them.
        this.contractInfo = info;
        afterGetContractInfo();
    }

    public void setMarketInfo(MarketInfo info) {
        // Expects a non-null contractInfo, whose exchange number is read at once. On a
        // strict-permission exchange without permission, the snapshot is dropped and the quote
        // area shows "--".
        mi = (MarketContract) info;
        if (PermissionUtils.isStrictPermission(contractInfo.getExchangeNo())) {
            if (!PermissionUtils.havePermission(contractInfo, true)) {
                mi = null;
            }
        }
        afterGetMarketInfo();
    }

    /**
     * 获取到合约信息后的一些必要的操作
     */
    private void afterGetContractInfo() {
        if (contractInfo == null) {
            return;
        }

        // The default quantity starts empty and takes the position of the first China futures
        // holding whose InstrumentID equals the contract number.
        this.orderDefaultNum = "";
        //为单手下单填入默认手数的功能
        ArrayList<CfHoldResponceInfo.RequestDataBean> chicangList = ChinaFuturesTradeDataFeedFactory.getInstances(getActivity()).getFloatingProfit().getChicangList();
        if (contractInfo != null && chicangList != null && !chicangList.isEmpty()) {
            for (int j = 0; j < chicangList.size(); ++j) {
                if (contractInfo.getContractNo().equals(chicangList.get(j).getInstrumentID())) {
                    this.orderDefaultNum = String.valueOf(chicangList.get(j).getPosition());
                    break;
                }
            }
        }

        // A number saved in Global.gOrderNumSaveMap overrides the holding quantity unless this
        // contract equals Global.gClickChiCang. Example: holding 2 and saved "5" give 5, but give
        // 2 when the contract is the clicked holding. An empty saved entry keeps 2.
        String orderDefaultNumTemp = orderDefaultNum;
        //下单的时候保存目前手数，再切换所有页面的合约都目前手数
        if (contractInfo != null && !Global.gClickChiCang.equals(contractInfo.getExchange_Contract())) {// 对比是不是持仓列表的同一个合约
            String num = Global.gOrderNumSaveMap.get(contractInfo.getExchange_Contract());
            if (CommonUtils.isEmpty(num)) {
                orderDefaultNum = orderDefaultNumTemp;
            } else {
                orderDefaultNum = num;
            }
        }

        // Each contract change resets the count, puts the opponent-price label in the price field,
        // sets orderType 1 and selects the first order-type entry.
        etCountOnemarket.setText(orderDefaultNum);
        etPriceOnemarket.setText(getString(R.string.orderpage_duipanjia2));
        orderType = 1;
        spOrdertypeOnemarket.setSelection(0);// 重置委托类型
        resetSearchPop();// 若搜索框下拉框显示，则对应重置

        // Cached quotes are keyed by the exchange number and contract number combined. A miss
        // calls setMarketInfo(null), which clears the quote display.
        if (Global.contractMarketMap.containsKey(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()))) {
            setMarketInfo(Global.contractMarketMap.get(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo())));
        } else {
            setMarketInfo(null);
        }
    }

    /**
     * 获取到了最新的行情后的一些操作
     */
    private void afterGetMarketInfo() {
        // The quote rows are filled first, and then the side labels are derived from the same
        // snapshot.
        setOneMarketMsg();
        setSaleBuyPriceByPriceType(orderType, tvBuypriceOnemarket, tvSalepriceOnemarket);
    }

    /**
     * 设置一手盘口
     */
    private void setOneMarketMsg() {
        // A null view means bindView has not run yet, so nothing can be shown.
        if (tvCurrpriceOnemarket == null) {
            return;
        }

        if (contractInfo == null || mi == null) {
            tvCurrpriceOnemarket.setText("--");
            tvBuyonePriceOnemarket.setText("--");
            tvBuyoneNumOnemarket.setText("--");
            tvSaleonePriceOnemarket.setText("--");
            tvSaleoneNumOnemarket.setText("--");
            tvSaleonePriceOnemarket.setTextColor(Global.gMarketPriceBlack);
            tvBuyonePriceOnemarket.setTextColor(Global.gMarketPriceBlack);
            return;
        }

        // Prices come from the snapshot and the size fields fall back to "--" when empty. The
        // colors use the same 1 / -1 sign rule as the buttons.
        tvCurrpriceOnemarket.setText(ArithDecimal.getShowString(mi.currPrice, -1));
        tvBuyonePriceOnemarket.setText(ArithDecimal.getShowString(mi.buyPrice, -1));
        tvBuyoneNumOnemarket.setText(CommonUtils.isEmpty(mi.buyNumber) ? "--" : mi.buyNumber);
        tvSaleonePriceOnemarket.setText(ArithDecimal.getShowString(mi.salePrice, -1));
        tvSaleoneNumOnemarket.setText(CommonUtils.isEmpty(mi.saleNumber) ? "--" : mi.saleNumber);

        tvBuyonePriceOnemarket.setTextColor(MarketUtils.getColorByPrice(getContext(), 1));
        tvSaleonePriceOnemarket.setTextColor(MarketUtils.getColorByPrice(getContext(), -1));
    }

    /**
     * Public reset back to the opponent price, used without changing the contract or the quantity.
     */
    public void resetOrderPrice() {
        orderType = 1;
        etPriceOnemarket.setText(getString(R.string.orderpage_duipanjia2));
        setSaleBuyPriceByPriceType(orderType, tvBuypriceOnemarket, tvSalepriceOnemarket);
    }

    /**
     * 接收键盘弹窗的更新事件，同步委托价格、触发价和数量
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBusMainThread(final EventBusUtil.OrderMsgUpdate orderMsgUpdate) {
        // Only infoType 0 is handled. clickType 0 updates the price, 1 the trigger price and 2 the
        // quantity; other values are ignored.
        if (orderMsgUpdate.getInfoType() == 0) {// 更新全局数据
            // 若eventbus有外界消息传入，本地进行相应的数据处理

            switch (orderMsgUpdate.getClickType()) {
                case 0:{
                    etPriceOnemarket.setText(orderMsgUpdate.getUpdatedData());

                    // The orderType is recovered from the text. The three label strings map to 1,
                    // 5 and 6, and anything else, such as "3250", counts as a specified price (7).
                    if (orderMsgUpdate.getUpdatedData().equals(getString(R.string.orderpage_duipanjia2))) {
                        orderType = 1;
                    } else if (orderMsgUpdate.getUpdatedData().equals(getString(R.string.orderpage_paiduijia2))) {
                        orderType = 5;
                    } else if (orderMsgUpdate.getUpdatedData().equals(getString(R.string.orderpage_zuixinjia2))) {
                        orderType = 6;
                    } else {
                        orderType = 7;
                    }

                    setSaleBuyPriceByPriceType(orderType, tvBuypriceOnemarket, tvSalepriceOnemarket);
                    break;
                }
                case 1:{
                    etTouchpriceOnemarket.setText(orderMsgUpdate.getUpdatedData());
                    break;
                }
                case 2:{
                    etCountOnemarket.setText(orderMsgUpdate.getUpdatedData());
                    break;
                }
            }
        }
    }

    /**
     * 窗口显示后，控件无法响应事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusMainThread(final EventBusUtil.CheckOrderWindowsShow checkOrderWindowsShow) {
        // Only type 0 events affect this panel; others are ignored.
        if (checkOrderWindowsShow.getType() == 0) {
            afterCheckOrderWindowShow(checkOrderWindowsShow.getisWindowsShow());
        }
    }

    /**
     * 提醒框弹出后的操作-设置控件的可点击性
     */
    private void afterCheckOrderWindowShow(boolean windowIsShow) {
        // While the check window is shown, the price-type spinner and both clear icons are
        // disabled, and the validity-time row stops taking clicks. A false value restores them.
        // The edit fields are guarded separately in onTouch.
        spPricetypeOnemarket.setEnabled(!windowIsShow);
        ivClearCountOnemarket.setEnabled(!windowIsShow);
        ivClearEntruspriceOnemarket.setEnabled(!windowIsShow);
        tvValidtimeOnemarket.setClickable(!windowIsShow);
        llValidtimeparentOnemarket.setClickable(!windowIsShow);
    }

    /**
     * 主页内跳转到K线或其他页面调用此方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedUpEvent(String event) {
        // Both events close the search popup and restore the contract code in the field. The first
        // event also writes a log line.
        if ("IN_KLINE_OR_TIMES".equals(event)) {
            LogUtils.e("FuturesTradeOneMarketFragment----------IN_KLINE_OR_TIMES");
            resetSearchPop();
        } else if ("HIDE_SEARCH_POP".equals(event)) {
            resetSearchPop();
        }
    }

    /**
     * 手动加的控件绑定代码
     */
    private void bindView(View view) {
        // Manual lookup of every view the fragment uses. The casts must match the layout's widget
        // types, or a ClassCastException is thrown here.
        etSearchOnemarket = (EditText) view.findViewById(R.id.et_search_onemarket);
        llSearchparentOnemarket = (LinearLayout) view.findViewById(R.id.ll_searchparent_onemarket);
        spPricetypeOnemarket = (Spinner) view.findViewById(R.id.sp_pricetype_onemarket);
        ivSelectPricetypeOnemarket = (ImageView) view.findViewById(R.id.iv_select_pricetype_onemarket);
        llPricetypeparentOnemarket = (LinearLayout) view.findViewById(R.id.ll_pricetypeparent_onemarket);
        spOrdertypeOnemarket = (Spinner) view.findViewById(R.id.sp_ordertype_onemarket);
        ivSelectOrdertypeOnemarket = (ImageView) view.findViewById(R.id.iv_select_ordertype_onemarket);
        llOrdertypeparentOnemarket = (RelativeLayout) view.findViewById(R.id.ll_ordertypeparent_onemarket);
        tvCountMinusOnemarket = (TextView) view.findViewById(R.id.tv_count_minus_onemarket);
        etCountOnemarket = (EditText) view.findViewById(R.id.et_count_onemarket);
        ivClearCountOnemarket = (ImageView) view.findViewById(R.id.iv_clear_count_onemarket);
        tvCountAddOnemarket = (TextView) view.findViewById(R.id.tv_count_add_onemarket);
        llCountparentOnemarket = (LinearLayout) view.findViewById(R.id.ll_countparent_onemarket);
        tvEntruspriceMinusOnemarket = (TextView) view.findViewById(R.id.tv_entrusprice_minus_onemarket);
        etPriceOnemarket = (EditText) view.findViewById(R.id.et_price_onemarket);
        ivClearEntruspriceOnemarket = (ImageView) view.findViewById(R.id.iv_clear_entrusprice_onemarket);
        tvEntruspriceAddOnemarket = (TextView) view.findViewById(R.id.tv_entrusprice_add_onemarket);
        llPriceparentOnemarket = (LinearLayout) view.findViewById(R.id.ll_priceparent_onemarket);
        etTouchpriceOnemarket = (EditText) view.findViewById(R.id.et_touchprice_onemarket);
        llTriggerpriceparentOnemarket = (LinearLayout) view.findViewById(R.id.ll_triggerpriceparent_onemarket);
        tvValidtimeOnemarket = (TextView) view.findViewById(R.id.tv_validtime_onemarket);
        ivSelectValidtimeOnemarket = (ImageView) view.findViewById(R.id.iv_select_validtime_onemarket);
        llValidtimeparentOnemarket = (LinearLayout) view.findViewById(R.id.ll_validtimeparent_onemarket);
        tvBuypriceOnemarket = (TextView) view.findViewById(R.id.tv_buyprice_onemarket);
        llBuyOnemarket = (LinearLayout) view.findViewById(R.id.ll_buy_onemarket);
        tvSalepriceOnemarket = (TextView) view.findViewById(R.id.tv_saleprice_onemarket);
        llSaleOnemarket = (LinearLayout) view.findViewById(R.id.ll_sale_onemarket);
        tvCurrpriceOnemarket = (TextView) view.findViewById(R.id.tv_currprice_onemarket);
        tvSaleonePriceOnemarket = (AppCompatTextView) view.findViewById(R.id.tv_saleone_price_onemarket);
        tvSaleoneNumOnemarket = (TextView) view.findViewById(R.id.tv_saleone_num_onemarket);
        tvBuyonePriceOnemarket = (AppCompatTextView) view.findViewById(R.id.tv_buyone_price_onemarket);
        tvBuyoneNumOnemarket = (TextView) view.findViewById(R.id.tv_buyone_num_onemarket);
        layoutOnemarket = (LinearLayout) view.findViewById(R.id.layout_onemarket);
        tvCurrencyTitle = (TextView) view.findViewById(R.id.tv_currency_title);
        tvTouchpriceOnemarket = (TextView) view.findViewById(R.id.tv_touchprice_onemarket);
        line1 = view.findViewById(R.id.futures_trade_one_market_line1);
        line2 = view.findViewById(R.id.futures_trade_one_market_line2);
        line3 = view.findViewById(R.id.futures_trade_one_market_line3);
        line4 = view.findViewById(R.id.futures_trade_one_market_line4);

        // The same ids are looked up again as plain Views, solely to hang the click listeners
        // below on them.
        mLlSearchparentOnemarket = view.findViewById(R.id.ll_searchparent_onemarket);
        mLlPricetypeparentOnemarket = view.findViewById(R.id.ll_pricetypeparent_onemarket);
        mLlOrdertypeparentOnemarket = view.findViewById(R.id.ll_ordertypeparent_onemarket);
        mTvCountMinusOnemarket = view.findViewById(R.id.tv_count_minus_onemarket);
        mIvClearCountOnemarket = view.findViewById(R.id.iv_clear_count_onemarket);
        mTvCountAddOnemarket = view.findViewById(R.id.tv_count_add_onemarket);
        mTvEntruspriceMinusOnemarket = view.findViewById(R.id.tv_entrusprice_minus_onemarket);
        mIvClearEntruspriceOnemarket = view.findViewById(R.id.iv_clear_entrusprice_onemarket);
        mTvEntruspriceAddOnemarket = view.findViewById(R.id.tv_entrusprice_add_onemarket);
        mLlBuyOnemarket = view.findViewById(R.id.ll_buy_onemarket);
        mLlSaleOnemarket = view.findViewById(R.id.ll_sale_onemarket);

        mLlSearchparentOnemarket.setOnClickListener(v -> onViewClicked(v));
        mLlPricetypeparentOnemarket.setOnClickListener(v -> onViewClicked(v));
        mLlOrdertypeparentOnemarket.setOnClickListener(v -> onViewClicked(v));
        mTvCountMinusOnemarket.setOnClickListener(v -> onViewClicked(v));
        mIvClearCountOnemarket.setOnClickListener(v -> onViewClicked(v));
        mTvCountAddOnemarket.setOnClickListener(v -> onViewClicked(v));
        mTvEntruspriceMinusOnemarket.setOnClickListener(v -> onViewClicked(v));
        mIvClearEntruspriceOnemarket.setOnClickListener(v -> onViewClicked(v));
        mTvEntruspriceAddOnemarket.setOnClickListener(v -> onViewClicked(v));
        mLlBuyOnemarket.setOnClickListener(v -> onViewClicked(v));
        mLlSaleOnemarket.setOnClickListener(v -> onViewClicked(v));
    }

    private void setViewsColor() {}

    /**
     * 设置layout的布局的id
     *
     * @return id
     */
    @Override
    protected int layoutId() {
        // The layout that bindView and initView search for their ids.
        return R.layout.fragment_futures_trade_one_market;
    }

}
