/*
 * Drives a futures order panel for one contract: a five-level bid and ask board, count,
 * order-price and trigger-price fields edited through a custom keypad popup, a validity choice,
 * and buy and sell buttons. The contract arrives through the fragment arguments or
 * setContractInfo. afterGetContractInfo fills the default count and resets price kind and
 * validity, then setMarketInfo stores the quote in mi and redraws the board and the two button
 * labels. The fields priceType, orderType and validTimeType are changed by the spinners, the
 * keypad callback priceTypeClicked and the OrderMsgUpdate event, and hideByPriceType and
 * setSaleBuyPriceByPriceType turn them into visible rows and label texts. Buy and sell send the
 * label text, not the price field, to TraderOrder, and while its check window is open, later edits
 * are pushed straight into it.
 */
package com.drateren.newmtrader.fragment.trade.unifiedaccount;

import android.annotation.SuppressLint;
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

import androidx.annotation.Nullable;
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
import com.dalverix.android.common.socketserver.trader.TraderOrder;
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
import com.drateren.beans.Constants;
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
 * 统一账户 --- 5档fragment
 */
public class FuturesTradeFiveMarketFragment extends BaseFragment implements OnRecyclerViewItemClickListener, View.OnTouchListener, KeyContentPopupWindow.PriceTypeClickListener {

    /**
     * View references looked up by id in bindView; initView already uses several of them, so
     * bindView has to run first.
     */
    private EditText etSearchFivemarket;
    private LinearLayout llSearchparentFivemarket;
    private Spinner spPricetypeFivemarket;
    private Spinner spValidtimeFivemarket;
    private ImageView ivSelectPricetypeFivemarket;
    private RelativeLayout llPricetypeparentFivemarket;
    private TextView tvValidtimeFivemarket;
    private ImageView ivSelectValidtimeFivemarket;
    private LinearLayout llValidtimeparentFivemarket;
    private TextView tvCountMinus;
    private EditText etCountFivemarket;
    private ImageView ivClearCount;
    private TextView tvCountAdd;
    private LinearLayout llCountparentFivemarket;
    private View viewSpace1;
    private TextView tvEntruspriceMinus;
    private EditText etPriceFivemarket;
    private ImageView ivClearEntrusprice;
    private TextView tvEntruspriceAdd;
    private LinearLayout llPriceparentFivemarket;
    private View viewSpace2;
    private TextView tvTriggerpriceMinus;
    private EditText etTouchpriceFivemarket;
    private ImageView ivClearTriggerprice;
    private TextView tvTriggerpriceAdd;
    private LinearLayout llTriggerpriceparentFivemarket;
    private View viewSpace3;
    private TextView tvBuypriceFivemarket;
    private LinearLayout llBuyFivemarket;
    private TextView tvSalepriceFivemarket;
    private LinearLayout llSaleFivemarket;
    private TextView tvCurrpriceFivemarket;
    private AppCompatTextView tvSalefivePriceFivemarket;
    private TextView tvSalefiveNumFivemarket;
    private AppCompatTextView tvSalefourPriceFivemarket;
    private TextView tvSalefourNumFivemarket;
    private AppCompatTextView tvSalethreePriceFivemarket;
    private TextView tvSalethreeNumFivemarket;
    private AppCompatTextView tvSaletwoPriceFivemarket;
    private TextView tvSaletwoNumFivemarket;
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
    private LinearLayout layoutFivemarket;
    private LinearLayout llCountviewFivemarket;
    private LinearLayout llPriceviewFivemarket;
    private LinearLayout llTriggerpriceviewFivemarket;
    private TextView tvCurrpriceTitle;
    private View line1;
    private View line2;
    private View line3;
    private View line4;
    private View line5;
    private View line6;
    private TextView tvValidtimeOpen;
    private RelativeLayout tvValidtimeOpenRl;
    private ImageView tvValidtimeOpenArrow;
    private TextView tvValidtimeClose;
    private RelativeLayout tvValidtimeCloseRl;
    private ImageView tvValidtimeCloseArrow;

    /**
     * Row-name labels for the ten book levels, looked up in initView rather than in bindView.
     */
    private TextView tvSalefivePriceFivemarketName;
    private TextView tvSalefourPriceFivemarketName;
    private TextView tvSalethreePriceFivemarketName;
    private TextView tvSaletwoPriceFivemarketName;
    private TextView tvSaleonePriceFivemarketName;
    private TextView tvBuyonePriceFivemarketName;
    private TextView tvBuytwoPriceFivemarketName;
    private TextView tvBuythreePriceFivemarketName;
    private TextView tvBuyfourPriceFivemarketName;
    private TextView tvBuyfivePriceFivemarketName;

    private View rootView;
    /**
     * Built in initView from searchPopList; afterSearchTextChanged refills that same list object
     * and then calls notifyDataSetChanged on the popup adapter rather than handing over a new
     * list.
     */
    private TradeSearchPopup searchPop;
    private List<ContractInfo> searchPopList;

    /**
     * Custom keypad for the count, price and trigger fields, which use InputType.TYPE_NULL. This
     * fragment is passed in as its PriceTypeClickListener, so price-kind keys come back through
     * priceTypeClicked. It is set to null in onDestroyView, and the keypad touch helpers return
     * early when it is null.
     */
    private KeyContentPopupWindow keyContentPopupWindow;
    /**
     * Builds and checks orders. Whenever its check window reports getIsShow, the handlers here
     * copy the changed count, price, trigger or validity into it and call traderOrderingCheck
     * again, so the open window follows the panel.
     */
    private TraderOrder traderOrder;
    /**
     * Contract the panel trades. Null means there is none: the board and labels show "--" and
     * touching a keypad field only shows a toast. Contracts for which MarketUtils.isCFuture is
     * true are set to null in initView.
     */
    private ContractInfo contractInfo;
    /**
     * Latest quote for contractInfo, assigned only in setMarketInfo. It is null when no quote is
     * cached or when a strict-permission exchange denies the contract, and every price fallback
     * then uses "--", "0" or an empty string.
     */
    private MarketContract mi;
    private ArrayAdapter<String> adapter;
    private ArrayAdapter<String> validtimeAdapter;
    private TraderDataFeed traderDataFeed;//交易数据处理类

    /**
     * True only while the user is in the search box: it is set on touch and cleared by
     * resetSearchPop. The debounced search checks it when its timer fires, so text written by
     * resetSearchPop does not start a search unless the user enters the box again first.
     */
    private boolean isClickSearch;

    /**
     * Values 2 and 4 are the market forms of 1 and 3, so the code moves between limit and market
     * by adding or subtracting one: 1 and 2, 3 and 4. The value is passed unchanged to
     * traderOrderingCheck.
     */
    private int priceType = 1;//1.对盘价2.市价3.止损限价4.止损市价
    /**
     * Chooses where the buy and sell labels get their prices in setSaleBuyPriceByPriceType. It
     * changes apart from priceType, except that market choices set it to 2 or 4 and any manual
     * price edit sets it to 7.
     */
    private int orderType = 1;// 1.对盘价 2.市价 3.止损对盘价 4.止损市价 5.排队价 6.最新价 7.自定义价格
    /**
     * Kept in step with the validity tabs by setValidtimeSwitch and with the text label by
     * setValidTimeType; afterGetContractInfo resets it to 1 for each new contract.
     */
    private int validTimeType = 1;//有效期类型：（1.今天有效2.永远有效(默认1)
    /**
     * Count written back into the count field when the keypad closes with that field empty.
     * afterTouchOrderCount saves the field text here before opening the keypad, and
     * afterGetContractInfo recomputes it from open positions and saved counts.
     */
    private String orderDefaultNum = "1";

    /**
     * Stores the contract under the "contractInfo" argument key, which initView reads back with
     * the same key.
     */
    public static FuturesTradeFiveMarketFragment newInstance( ContractInfo contractInfo ) {
        FuturesTradeFiveMarketFragment fragment = new FuturesTradeFiveMarketFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable( "contractInfo", contractInfo );
        fragment.setArguments( bundle );
        return fragment;
    }

    /**
     * Takes the root view from BaseFragment.onCreateView, then binds views, initializes state and
     * contract, and wires listeners in that order. initView calls afterGetContractInfo before
     * ViewListener adds the search text watcher, so the first contract number written into the
     * search box schedules no search.
     */
    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        rootView = super.onCreateView( inflater, container, savedInstanceState );
        bindView( rootView );
        initView( rootView );
        setViewsColor();
        ViewListener();
        return rootView;
    }

    /**
     * Colors the buy and sell buttons, creates the data feed, keypad, order helper and search
     * popup, applies the initial priceType 1 layout, sets up both spinners, then loads the
     * contract from the arguments. The order matters: afterGetContractInfo at the end reads
     * traderDataFeed and calls setValidtimeSwitch, which uses traderOrder, so both must exist
     * first.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView( View v ) {
        tvSalefivePriceFivemarketName = v.findViewById( R.id.tv_salefive_price_fivemarket_name );
        tvSalefourPriceFivemarketName = v.findViewById( R.id.tv_salefour_price_fivemarket_name );
        tvSalethreePriceFivemarketName = v.findViewById( R.id.tv_salethree_price_fivemarket_name );
        tvSaletwoPriceFivemarketName = v.findViewById( R.id.tv_saletwo_price_fivemarket_name );
        tvSaleonePriceFivemarketName = v.findViewById( R.id.tv_saleone_price_fivemarket_name );

        tvBuyonePriceFivemarketName = v.findViewById( R.id.tv_buyone_price_fivemarket_name );
        tvBuytwoPriceFivemarketName = v.findViewById( R.id.tv_buytwo_price_fivemarket_name );
        tvBuythreePriceFivemarketName = v.findViewById( R.id.tv_buythree_price_fivemarket_name );
        tvBuyfourPriceFivemarketName = v.findViewById( R.id.tv_buyfour_price_fivemarket_name );
        tvBuyfivePriceFivemarketName = v.findViewById( R.id.tv_buyfive_price_fivemarket_name );

        // Directions 1 and -1 pick between the buy and sell drawables through
        // MarketUtils.getColorByPrice, the same 1 and -1 used for the bid and ask price colors in
        // setFiveMarketMsg.
        llBuyFivemarket.setBackgroundResource( MarketUtils.getColorByPrice( getContext(), 1, R.drawable.bg_orderpage_buy, R.drawable.bg_orderpage_sale ) );
        llSaleFivemarket.setBackgroundResource( MarketUtils.getColorByPrice( getContext(), -1, R.drawable.bg_orderpage_buy, R.drawable.bg_orderpage_sale ) );

        // traderDataFeed supplies the position list in afterGetContractInfo and the connection
        // check in the buy and sell paths.
        traderDataFeed = TraderDataFeedFactory.getInstances( getActivity() );

        searchPopList = new ArrayList<>();
        keyContentPopupWindow = KeyContentPopupWindow.getInstances( getActivity(), this );


        traderOrder = new TraderOrder( getActivity() );
        // TYPE_NULL keeps the system soft keyboard from opening on these fields; their values come
        // from keyContentPopupWindow instead, opened from onTouch.
        etCountFivemarket.setInputType( InputType.TYPE_NULL );
        etPriceFivemarket.setInputType( InputType.TYPE_NULL );
        etTouchpriceFivemarket.setInputType( InputType.TYPE_NULL );

        searchPop = new TradeSearchPopup( getActivity(), searchPopList );
        searchPop.getPopAdapter().setOnRecyclerViewItemClickListener( this );
        // This runs before the contract is read below, so with contractInfo still null
        // setSaleBuyPriceByPriceType just sets both labels to "--".
        hideByPriceType( priceType, orderType );
        // Theme 0 uses the light spinner layouts and any other value the black ones; the validity
        // adapter below always uses the light pair.
        if ( Global.gThemeSelectValue == 0 ) {
            adapter = new ArrayAdapter<String>( getActivity(), R.layout.sp_cloudorder_add_new, getResources().getStringArray( R.array.trader_pricetype_futures ) );
            adapter.setDropDownViewResource( R.layout.sp_tradelogin_item_new );
        } else {
            adapter = new ArrayAdapter<String>( getActivity(), R.layout.sp_cloudorder_add_black_new, getResources().getStringArray( R.array.trader_pricetype_futures ) );
            adapter.setDropDownViewResource( R.layout.sp_tradelogin_item_black_new );
        }

        spPricetypeFivemarket.setAdapter( adapter );

        validtimeAdapter = new ArrayAdapter<>( getActivity(), R.layout.sp_cloudorder_add_new, getResources().getStringArray( R.array.trader_validtime_futures ) );
        validtimeAdapter.setDropDownViewResource( R.layout.sp_tradelogin_item_new );
        spValidtimeFivemarket.setAdapter( validtimeAdapter );

        contractInfo = (ContractInfo) ( getArguments().get( "contractInfo" ) );
        // Contracts accepted by MarketUtils.isCFuture are not traded here; with null the next call
        // returns at once and the panel keeps its empty state.
        if ( MarketUtils.isCFuture( contractInfo ) ) {
            contractInfo = null;
        }

        afterGetContractInfo();
    }

    /**
     * Routes touches on the search box, price-type container and the three keypad fields to
     * onTouch, and registers the search debounce, the spinner handlers and the keypad dismiss
     * rule.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void ViewListener() {
        llPricetypeparentFivemarket.setOnTouchListener( this );
        etPriceFivemarket.setOnTouchListener( this );
        etTouchpriceFivemarket.setOnTouchListener( this );
        etCountFivemarket.setOnTouchListener( this );
        etSearchFivemarket.setOnTouchListener( this );
        llSearchparentFivemarket.setOnTouchListener( this );

        // Any touch that reaches the root view closes the search popup and clears field
        // highlights; returning false lets the touch go on to normal handling.
        rootView.setOnTouchListener( ( v, event ) -> {
            resetSearchPop();
            resetFrameSelected();
            return false;
        } );

        etSearchFivemarket.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) {

            }

            @Override
            public void afterTextChanged( Editable s ) {
                String value = s.toString().trim();
                // Every edit schedules its own 500 ms timer holding the trimmed text of that
                // moment. Earlier timers are not cancelled, so each one that fires while
                // isClickSearch is still true runs a search with its own text. The Disposable is
                // handed to the base class through addDisposable.
                Disposable disposable = Observable.timer( 500, TimeUnit.MILLISECONDS ).observeOn( AndroidSchedulers.mainThread() ).subscribe( aLong -> {
                    if ( isClickSearch ) {
                        afterSearchTextChanged( value );
                    }
                } );
                addDisposable( disposable );
            }
        } );
        // Touching either spinner only closes the search popup; returning false lets the spinner
        // open its list as usual.
        spPricetypeFivemarket.setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch( View v, MotionEvent event ) {
                resetSearchPop();
                return false;
            }
        } );
        spPricetypeFivemarket.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected( AdapterView<?> parent, View view, int position, long id ) {
                // Position 0 maps to priceType 1 and position 1 to priceType 3, with orderType set
                // to the same value; any other position leaves both unchanged but still reapplies
                // the layout.
                if ( position == 0 ) {
                    priceType = position + 1;
                    orderType = position + 1;
                } else if ( position == 1 ) {
                    priceType = position + 2;
                    orderType = position + 2;
                }
                hideByPriceType( priceType, orderType );
            }

            @Override
            public void onNothingSelected( AdapterView<?> parent ) {

            }
        } );

        spValidtimeFivemarket.setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch( View v, MotionEvent event ) {
                resetSearchPop();

                return false;
            }
        } );
        spValidtimeFivemarket.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected( AdapterView<?> parent, View view, int position, long id ) {
                // Position 0 gives validTimeType 1 and position 1 gives 2; if the order check
                // window is open the new value is copied into traderOrder and the check is run
                // again.
                if ( position == 0 ) {
                    validTimeType = 1;
                } else if ( position == 1 ) {
                    validTimeType = 2;
                }
                if ( traderOrder.getTradeCheckWindow() != null && traderOrder.getTradeCheckWindow().getIsShow() ) {
                    traderOrder.setmValidTimeType( validTimeType );
                    traderOrder.traderOrderingCheck();
                }
            }

            @Override
            public void onNothingSelected( AdapterView<?> parent ) {

            }
        } );
        // When the keypad reports type 1 on closing and the count field is empty, the count saved
        // by afterTouchOrderCount is written back, so clearing the field and dismissing brings
        // back the previous number instead of leaving it blank.
        keyContentPopupWindow.setOnDismissListener( () -> {
            if ( keyContentPopupWindow.getKeyboardType() == 1 ) {
                if ( keyContentPopupWindow.getKeyboardType() == 1 ) {
                    if ( CommonUtils.isEmpty( etCountFivemarket.getText().toString() ) ) {
                        etCountFivemarket.setText( orderDefaultNum );
                    }
                }
            }
        } );
    }

    /**
     * 合约搜索框输入框变化后
     */
    private void afterSearchTextChanged( String s ) {
        // Rebuilds searchPopList in place. An empty query lists the MyChooseDao contracts for
        // commodity type "00"; otherwise futures, options, stock and TurbineDao results are
        // appended in that order, skipping any query that returns null.
        searchPopList.clear();
        if ( CommonUtils.isEmpty( s ) ) {
            List<ContractInfo> beans = AccessDbManager.create( MyChooseDao.class ).getListBycommodityType( "00" );
            if ( beans != null ) {
                searchPopList.addAll( beans );
            }
        } else {
            List<ContractInfo> futureslist = AccessDbManager.create( FuturesDao.class ).getSearchGlobalFuturesList( s, true, "00" );
            List<ContractInfo> optionlist = AccessDbManager.create( OptionsDao.class ).getSearchGlobalFuturesList( s, true );
            List<ContractInfo> list1 = AccessDbManager.create( StockDao.class ).getInfoListBySearch( s, null, null );
            List<ContractInfo> list2 = AccessDbManager.create( TurbineDao.class ).getInfoListBySearch( s );

            if ( futureslist != null ) {
                searchPopList.addAll( futureslist );
            }
            if ( optionlist != null ) {
                searchPopList.addAll( optionlist );
            }
            if ( list1 != null ) {
                searchPopList.addAll( list1 );
            }
            if ( list2 != null ) {
                searchPopList.addAll( list2 );
            }
        }
        // The adapter is notified before the size check, so an emptied list is shown as empty even
        // on the path that closes the popup.
        if ( searchPop.getPopAdapter() != null ) {
            searchPop.getPopAdapter().notifyDataSetChanged();
        }
        // With no matches the popup is closed and not resized.
        if ( searchPopList.size() == 0 ) {
            if ( searchPop != null && searchPop.isShowing() ) {
                searchPop.dismiss();
            }
            return;
        }

        // Height is 40 dp per row up to five rows and 200 dp beyond that: 3 matches give 120 dp, 8
        // matches give 200 dp. A popup that is already showing is resized in place; otherwise its
        // height is set and it opens under the search container.
        if ( searchPop.isShowing() ) {
            // 更新视图
            if ( searchPopList.size() > 5 ) {
                searchPop.update( searchPop.getPopWidth(), DensityUtil.dip2px( getActivity(), 200 ) );
            } else {
                searchPop.update( searchPop.getPopWidth(), DensityUtil.dip2px( getActivity(), searchPopList.size() * 40 ) );
            }

        } else {
            if ( searchPopList.size() > 5 ) {
                searchPop.setHeight( DensityUtil.dip2px( getActivity(), 200 ) );
            } else {
                searchPop.setHeight( DensityUtil.dip2px( getActivity(), searchPopList.size() * 40 ) );
            }
            searchPop.showAsDropDown( llSearchparentFivemarket );
        }
    }

    /**
     * Leaves search mode: closes the popup, clears isClickSearch so pending debounce timers do
     * nothing, and puts the current contract number, or empty text, back in the box. The setText
     * here also triggers the text watcher, but that timer finds isClickSearch false.
     */
    private void resetSearchPop() {
        if ( searchPop != null && searchPop.isShowing() ) {
            searchPop.dismiss();
        }
        isClickSearch = false;
        if ( contractInfo != null ) {
            etSearchFivemarket.setText( contractInfo.getContractNo() );
        } else {
            etSearchFivemarket.setText( "" );
        }
        etSearchFivemarket.setCursorVisible( false );
        CommonUtils.hideInputMethod( getActivity() );
    }

    /**
     * 重置各输入框的选中状态
     **/
    private void resetFrameSelected() {
        // Clears the highlight on all six field containers; callers then select the one being
        // edited.
        llSearchparentFivemarket.setSelected( false );
        llPricetypeparentFivemarket.setSelected( false );
        llCountparentFivemarket.setSelected( false );
        llPriceparentFivemarket.setSelected( false );
        llValidtimeparentFivemarket.setSelected( false );
        llTriggerpriceparentFivemarket.setSelected( false );
    }

    /**
     * Layout resource for BaseFragment.
     */
    @Override
    protected int layoutId() {
        return R.layout.fragment_futures_trade_five_market;
    }

    /**
     * Releases the search list, keypad and order helper together with the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        searchPopList = null;
        keyContentPopupWindow = null;
        traderOrder = null;
    }

    /**
     * 触摸事件监听
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onTouch( View v, MotionEvent event ) {
        // All work happens on ACTION_DOWN: highlights are cleared and the system keyboard hidden,
        // then an open search popup or an open order check window swallows the touch. While the
        // check window is open, the search box and keypad fields therefore cannot be edited.
        // Returning true for every event keeps the views' own onTouchEvent from running, which is
        // why performClick is called by hand.
        if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
            resetFrameSelected();
            CommonUtils.hideInputMethod( getActivity() );
            if ( searchPop != null && searchPop.isShowing() ) {
                resetSearchPop();
                return true;
            }
            if ( traderOrder.getTradeCheckWindow() != null && traderOrder.getTradeCheckWindow().getIsShow() ) {
                return true;
            }
            switch ( v.getId() ) {
                case R.id.et_search_fivemarket:
                case R.id.ll_searchparent_fivemarket:
                    // Entering the search box makes it focusable, moves the cursor to the end and
                    // shows the soft keyboard; isClickSearch lets the debounce timers search.
                    isClickSearch = true;
                    etSearchFivemarket.setFocusable( true );
                    etSearchFivemarket.setFocusableInTouchMode( true );
                    etSearchFivemarket.requestFocus();
                    llSearchparentFivemarket.setSelected( true );
                    etSearchFivemarket.setCursorVisible( true );
                    etSearchFivemarket.setSelection( etSearchFivemarket.getText().toString().trim().length() );
                    CommonUtils.showInputMethod( getActivity() );
                    break;
                case R.id.ll_pricetypeparent_fivemarket:
                    llPricetypeparentFivemarket.setSelected( true );
                    break;
                // The three keypad fields share the guards in their afterTouch helpers: with no
                // contract a toast is shown, and with a null keypad nothing happens.
                case R.id.et_count_fivemarket:
                    afterTouchOrderCount( etCountFivemarket, llCountparentFivemarket );
                    break;

                case R.id.et_price_fivemarket:
                    afterTouchPrice( etPriceFivemarket, llPriceparentFivemarket );
                    break;
                case R.id.et_touchprice_fivemarket:
                    afterTouchTrigglePrice( etTouchpriceFivemarket, llTriggerpriceparentFivemarket );
                    break;
            }
            // For the search and price-type containers this also runs onViewClicked through their
            // click listeners, and that clears all highlights again.
            v.performClick();
        } else if ( event.getAction() == MotionEvent.ACTION_UP ) {
            int vId = v.getId();
            if ( vId == R.id.et_search_fivemarket || vId == R.id.ll_searchparent_fivemarket ) {
                llSearchparentFivemarket.setSelected( true );
                // On release the search container is selected again and the whole search text is
                // selected with the theme highlight color, so typing replaces the contract number.
                etSearchFivemarket.setHighlightColor( ThemeChangeUtil.getColor( "base_theme_color_25", true ) );
                etSearchFivemarket.setSelectAllOnFocus( true );
                etSearchFivemarket.selectAll();
            }

        }
        return true;
    }

    /**
     * Shared click handler for the views wired in bindView. It always closes the keypad; if the
     * search popup was open, the click only leaves search mode. Otherwise highlights are cleared
     * and the view id picks the action. Containers without a case here get only this common part.
     */
    @SuppressLint("NonConstantResourceId")
    private void onViewClicked( View view ) {
        if ( keyContentPopupWindow != null && keyContentPopupWindow.isShowing() ) {
            keyContentPopupWindow.dismiss();
        }
        if ( searchPop != null && searchPop.isShowing() ) {
            resetSearchPop();
            return;
        }
        resetFrameSelected();
        switch ( view.getId() ) {
            case R.id.ll_validtimeparent_fivemarket:
                afterClickValidTime( llValidtimeparentFivemarket );
                break;


            case R.id.tv_count_minus:
                setCountAddMinus( false, etCountFivemarket );
                break;
            case R.id.iv_clear_count:
                etCountFivemarket.setText( null );
                break;
            case R.id.tv_count_add:
                setCountAddMinus( true, etCountFivemarket );
                break;


            case R.id.tv_entrusprice_minus:
                setEntrusPriceAddMinus( false, false, etPriceFivemarket, null );
                break;
            // Clearing the price switches to a custom price, orderType 7, and sets both labels to
            // "--". Since buy and sell send the label text, they send "--" until a new price
            // reaches the labels.
            case R.id.iv_clear_entrusprice:
                orderType = 7;
                etPriceFivemarket.setText( null );
                tvBuypriceFivemarket.setText( "--" );
                tvSalepriceFivemarket.setText( "--" );
                break;
            case R.id.tv_entrusprice_add:
                setEntrusPriceAddMinus( true, false, etPriceFivemarket, null );
                break;

            case R.id.tv_triggerprice_minus:
                setEntrusPriceAddMinus( false, true, null, etTouchpriceFivemarket );
                break;
            case R.id.iv_clear_triggerprice:
                etTouchpriceFivemarket.setText( null );
                break;
            case R.id.tv_triggerprice_add:
                setEntrusPriceAddMinus( true, true, null, etTouchpriceFivemarket );
                break;


            // The buy and sell buttons pass their own price labels, not the price field, so what a
            // label shows is what is ordered.
            case R.id.ll_buy_fivemarket:
                afterClickBuy( etPriceFivemarket, etCountFivemarket, tvBuypriceFivemarket, etTouchpriceFivemarket );
                break;
            case R.id.ll_sale_fivemarket:
                afterClickSale( etPriceFivemarket, etCountFivemarket, tvSalepriceFivemarket, etTouchpriceFivemarket );
                break;

            // The two validity tabs set 1 or 2 directly, while the validity container above
            // toggles.
            case R.id.tv_validtime_open_rl:
                setValidtimeSwitch( 1 );
                break;
            case R.id.tv_validtime_close_rl:
                setValidtimeSwitch( 2 );
                break;
            default:
                break;
        }
    }

    /**
     * 根据不同的委托方式: priceType 隐藏不同的TextView
     *      1.对盘价 2市价 3止损限价 4止损市价
     */
    private void hideByPriceType( int priceType, int orderType ) {
        // Limit types 1 and 3 keep the price field and its clear button usable. Market types 2 and
        // 4 write the market text into the price field and disable its clear button, and type 4
        // also makes the field unclickable. Types 3 and 4 show the trigger-price row; types 1 and
        // 2 hide it and empty the trigger field. The opponent-price text is written only when
        // orderType is 1 for type 1 or 3 for type 3, so a custom or queue price survives a layout
        // refresh.
        switch ( priceType ) {
            case 1:
                llTriggerpriceparentFivemarket.setVisibility( View.GONE );
                viewSpace1.setVisibility( View.VISIBLE );
                viewSpace2.setVisibility( View.GONE );
                viewSpace3.setVisibility( View.VISIBLE );
                etPriceFivemarket.setClickable( true );
                if ( orderType == 1 ) {
                    etPriceFivemarket.setText( getString( R.string.orderpage_duipanjia2 ) );
                }
                tvEntruspriceAdd.setClickable( true );
                tvEntruspriceMinus.setClickable( true );
                etTouchpriceFivemarket.setClickable( false );
                etTouchpriceFivemarket.setText( "" );
                ivClearEntrusprice.setClickable( true );
                break;
            case 2:
                llTriggerpriceparentFivemarket.setVisibility( View.GONE );
                viewSpace1.setVisibility( View.VISIBLE );
                viewSpace2.setVisibility( View.GONE );
                viewSpace3.setVisibility( View.VISIBLE );
                etPriceFivemarket.setClickable( true );
                etPriceFivemarket.setText( getString( R.string.orderpage_shijia ) );
                tvEntruspriceAdd.setClickable( true );
                tvEntruspriceMinus.setClickable( true );
                etTouchpriceFivemarket.setClickable( false );
                etTouchpriceFivemarket.setText( "" );
                ivClearEntrusprice.setClickable( false );
                break;
            case 3:
                llTriggerpriceparentFivemarket.setVisibility( View.VISIBLE );
                viewSpace1.setVisibility( View.VISIBLE );
                viewSpace2.setVisibility( View.VISIBLE );
                viewSpace3.setVisibility( View.GONE );
                etPriceFivemarket.setClickable( true );
                if ( orderType == 3 ) {
                    etPriceFivemarket.setText( getString( R.string.orderpage_duipanjia2 ) );
                }
                tvEntruspriceAdd.setClickable( true );
                tvEntruspriceMinus.setClickable( true );
                etTouchpriceFivemarket.setClickable( true );
                ivClearEntrusprice.setClickable( true );
                break;
            case 4:
                llTriggerpriceparentFivemarket.setVisibility( View.VISIBLE );
                viewSpace1.setVisibility( View.VISIBLE );
                viewSpace2.setVisibility( View.VISIBLE );
                viewSpace3.setVisibility( View.GONE );
                etPriceFivemarket.setClickable( false );
                etPriceFivemarket.setText( getString( R.string.orderpage_shijia ) );
                tvEntruspriceAdd.setClickable( true );
                tvEntruspriceMinus.setClickable( true );
                etTouchpriceFivemarket.setClickable( true );
                ivClearEntrusprice.setClickable( false );
                break;
        }
        // Every layout change also recomputes the two button labels from orderType.
        setSaleBuyPriceByPriceType( orderType, tvBuypriceFivemarket, tvSalepriceFivemarket );
    }


    /**
     * 根据orderType，设置买跟卖的显示内容
     */
    public void setSaleBuyPriceByPriceType( final int orderType, TextView mTvEntrustBuyPrice, TextView mTvEntrustSalePrice ) {
        // Fills the buy and sell button labels, which are the prices actually sent with an order.
        // It returns at once when the labels are unbound and shows "--" on both when there is no
        // contract; an orderType outside 1 to 7 also gives "--".
        if ( mTvEntrustBuyPrice == null || mTvEntrustSalePrice == null ) {
            return;
        }
        if ( contractInfo == null ) {
            mTvEntrustBuyPrice.setText( "--" );
            mTvEntrustSalePrice.setText( "--" );
            return;
        }
        switch ( orderType ) {
            // Opponent price: the buy label takes the ask, mi.salePrice, and the sell label the
            // bid, mi.buyPrice, formatted to the contract's decimals. With a bid of 3500 and an
            // ask of 3501, buy shows the 3501 and sell the 3500. The labels are left as they were
            // when priceType is a market type.
            case 1:
            case 3:
                if ( priceType == 1 || priceType == 3 ) {
                    if ( mi != null ) {
                        mTvEntrustSalePrice.setText( ArithDecimal.getShowString( mi.buyPrice, contractInfo.getFDotNum() ) );
                        mTvEntrustBuyPrice.setText( ArithDecimal.getShowString( mi.salePrice, contractInfo.getFDotNum() ) );
                    } else {
                        mTvEntrustSalePrice.setText( "--" );
                        mTvEntrustBuyPrice.setText( "--" );
                    }
                }
                break;
            // Market order types write the market text only when priceType is also a market type;
            // otherwise the labels keep their previous text.
            case 2:
            case 4:
                if ( priceType == 2 || priceType == 4 ) {
                    mTvEntrustSalePrice.setText( getString( R.string.orderpage_shijia ) );
                    mTvEntrustBuyPrice.setText( getString( R.string.orderpage_shijia ) );
                }
                break;
            // Queue price is the reverse of the opponent price: buy shows the bid and sell the
            // ask.
            case 5:
                if ( mi != null ) {
                    mTvEntrustSalePrice.setText( ArithDecimal.getShowString( mi.salePrice, contractInfo.getFDotNum() ) );
                    mTvEntrustBuyPrice.setText( ArithDecimal.getShowString( mi.buyPrice, contractInfo.getFDotNum() ) );
                } else {
                    mTvEntrustSalePrice.setText( "--" );
                    mTvEntrustBuyPrice.setText( "--" );
                }
                break;
            // Latest price fills the price field as well as both labels, using mi.currPrice or,
            // when CommonUtils.isCurrPriceEmpty reports it empty, mi.oldClose; without a quote the
            // field is emptied and the labels show "--".
            case 6:
                if ( mi != null ) {
                    if ( CommonUtils.isCurrPriceEmpty( mi.currPrice ) ) {
                        etPriceFivemarket.setText( ArithDecimal.getShowString( mi.oldClose, contractInfo.getFDotNum() ) );
                    } else {
                        etPriceFivemarket.setText( ArithDecimal.getShowString( mi.currPrice, contractInfo.getFDotNum() ) );
                    }
                } else {
                    etPriceFivemarket.setText( "" );
                }
                if ( mi != null ) {
                    if ( CommonUtils.isCurrPriceEmpty( mi.currPrice ) ) {
                        mTvEntrustSalePrice.setText( ArithDecimal.getShowString( mi.oldClose, contractInfo.getFDotNum() ) );
                        mTvEntrustBuyPrice.setText( ArithDecimal.getShowString( mi.oldClose, contractInfo.getFDotNum() ) );
                    } else {
                        mTvEntrustSalePrice.setText( ArithDecimal.getShowString( mi.currPrice, contractInfo.getFDotNum() ) );
                        mTvEntrustBuyPrice.setText( ArithDecimal.getShowString( mi.currPrice, contractInfo.getFDotNum() ) );
                    }
                } else {
                    mTvEntrustSalePrice.setText( "--" );
                    mTvEntrustBuyPrice.setText( "--" );
                }
                break;
            // Custom price: both labels echo the price field only if RegexUtils.checkNuber accepts
            // it, so a field still holding a text such as the market text gives "--".
            case 7:
                String price = etPriceFivemarket.getText().toString().trim();
                if ( !CommonUtils.isEmpty( price ) ) {
                    if ( RegexUtils.checkNuber( price ) ) {
                        mTvEntrustSalePrice.setText( price );
                        mTvEntrustBuyPrice.setText( price );
                    } else {
                        mTvEntrustBuyPrice.setText( "--" );
                        mTvEntrustSalePrice.setText( "--" );
                    }
                } else {
                    mTvEntrustBuyPrice.setText( "--" );
                    mTvEntrustSalePrice.setText( "--" );
                }
                break;
            default:
                mTvEntrustBuyPrice.setText( "--" );
                mTvEntrustSalePrice.setText( "--" );
                break;
        }
    }


    /**
     * 合约搜索框点击结果
     */
    @Override
    public void OnRvItemClickListener( int position ) {
        // Swaps the picked search result for MarketUtils.getMainContractInfo and, when that is not
        // null, makes it the only entry of Global.gContractInfoList at index 0. The contract is
        // not applied here: it is posted as an UnifiedAccountSendInfo event, even when null, and
        // contractInfo changes only when setContractInfo is called.
        ContractInfo bean = searchPopList.get( position );
        bean = MarketUtils.getMainContractInfo( bean );
        if ( bean != null ) {
            Global.gContractInfoList.clear();
            Global.gContractInfoList.add( bean );
            Global.gContractInfoIndex = 0;
        }

        searchPop.dismiss();
        CommonUtils.hideInputMethod( getActivity() );
        etSearchFivemarket.setCursorVisible( false );
        EventBus.getDefault().post( new EventBusUtil.UnifiedAccountSendInfo( bean ) );
    }

    /**
     * Long presses on search results have no effect.
     */
    @Override
    public void OnRvItemLongClickListener( int position ) {

    }

    /**
     * 数量输入框点击
     */
    private void afterTouchOrderCount( EditText editText, LinearLayout linearLayout ) {
        // Opens the keypad for the count. The current text is saved in orderDefaultNum first, so
        // the dismiss listener can restore it if the field is left empty. The field is tinted only
        // when it already has text, and the global highlight flags mark the count as the field
        // being edited.
        if ( contractInfo == null ) {
            ToastUtil.showLong( getString( R.string.orderpage_no_contractinfo ) );
            return;
        }
        if ( keyContentPopupWindow == null ) {
            return;
        }
        linearLayout.setSelected( true );
        orderDefaultNum = editText.getText().toString();
        resetSearchPop();
        Global.isTradeOrderHighLight = true;
        Global.isTradeOrderCountHighLight = true;
        if ( !CommonUtils.isEmpty( editText.getText().toString() ) ) {
            editText.setBackgroundColor( ThemeChangeUtil.getColor( "base_theme_color_25", true ) );
        }

        keyContentPopupWindow.setKeyProperty( getString( R.string.orderpage_entrustcount ), editText, linearLayout, rootView );
    }

    /**
     * 报单价格输入框点击
     */
    private void afterTouchPrice( EditText editText, LinearLayout linearLayout ) {
        // Gives the keypad a reference price before opening it: mi.currPrice if present, else
        // mi.oldClose, else the value stored for the contract number in Global.oldCloseMap; with
        // no quote it passes "0". This price variant passes true as the last setKeyProperty
        // argument, the trigger variant false.
        if ( contractInfo == null ) {
            ToastUtil.showLong( getString( R.string.orderpage_no_contractinfo ) );
            return;
        }
        if ( keyContentPopupWindow == null ) {
            return;
        }
        if ( mi != null ) {
            if ( CommonUtils.isCurrPriceEmpty( mi.currPrice ) ) {
                if ( CommonUtils.isCurrPriceEmpty( mi.oldClose ) && contractInfo != null ) {
                    keyContentPopupWindow.getCurrprice( Global.oldCloseMap.get( contractInfo.getContractNo() ) );
                } else {
                    keyContentPopupWindow.getCurrprice( mi.oldClose );
                }
            } else {
                keyContentPopupWindow.getCurrprice( mi.currPrice );
            }
        } else {
            keyContentPopupWindow.getCurrprice( "0" );
        }
        resetSearchPop();
        Global.isTradeOrderHighLight = true;
        Global.isTradeOrderPriceHighLight = true;
        if ( !CommonUtils.isEmpty( editText.getText().toString() ) ) {
            editText.setBackgroundColor( ThemeChangeUtil.getColor( "base_theme_color_25", true ) );
        }
        linearLayout.setSelected( true );
        keyContentPopupWindow.setKeyProperty( contractInfo, getString( R.string.orderpage_entrustprice ), editText, linearLayout, rootView, true );
    }

    /**
     * 触发价格输入框点击
     */
    private void afterTouchTrigglePrice( EditText editText, LinearLayout linearLayout ) {
        // Uses the same fallback order as afterTouchPrice for the reference price, except that
        // with no quote it uses an empty string. An empty trigger field is prefilled with that
        // reference: a currPrice of 3500 puts 3500 in the field before the keypad opens.
        if ( searchPop != null && searchPop.isShowing() ) {
            searchPop.dismiss();
        }
        if ( contractInfo == null ) {
            ToastUtil.showLong( getString( R.string.orderpage_no_contractinfo ) );
            return;
        }
        if ( keyContentPopupWindow == null ) {
            return;
        }
        String oldClose = "";
        if ( mi != null ) {
            if ( CommonUtils.isCurrPriceEmpty( mi.currPrice ) ) {
                if ( CommonUtils.isCurrPriceEmpty( mi.oldClose ) && contractInfo != null ) {
                    oldClose = Global.oldCloseMap.get( contractInfo.getContractNo() );
                } else {
                    oldClose = mi.oldClose;
                }
            } else {
                oldClose = mi.currPrice;
            }
        } else {
            oldClose = "";
        }
        keyContentPopupWindow.getCurrprice( oldClose );
        resetSearchPop();
        Global.isTradeOrderHighLight = true;
        Global.isTradeOrderTriggerPriceHighLight = true;
        if ( !CommonUtils.isEmpty( editText.getText().toString() ) ) {
            editText.setBackgroundColor( ThemeChangeUtil.getColor( "base_theme_color_25", true ) );
        } else {
            editText.setText( oldClose );
            editText.setBackgroundColor( ThemeChangeUtil.getColor( "base_theme_color_25", true ) );
        }
        linearLayout.setSelected( true );
        keyContentPopupWindow.setKeyProperty( contractInfo, getString( R.string.orderpage_triggerprice ), editText, linearLayout, rootView, false );
    }


    /**
     * Keypad callback for the price-kind keys. Types 0 to 3 pick opponent, queue, latest or custom
     * price, orderType 1, 5, 6 or 7, and step a market priceType back to its limit form, 2 to 1
     * and 4 to 3. Type 5 turns a limit type into market, 1 to 2 and 3 to 4, and does nothing if
     * already market. Any other type changes nothing but still refreshes the layout.
     */
    @Override
    public void priceTypeClicked( int type ) {
        switch ( type ) {
            case 0:
                if ( priceType == 2 || priceType == 4 ) {
                    priceType = priceType - 1;
                }
                orderType = 1;
                etPriceFivemarket.setText( getString( R.string.orderpage_duipanjia2 ) );
                break;
            case 1:
                if ( priceType == 2 || priceType == 4 ) {
                    priceType = priceType - 1;
                }
                orderType = 5;
                etPriceFivemarket.setText( getString( R.string.orderpage_paiduijia2 ) );
                break;
            case 2:
                if ( priceType == 2 || priceType == 4 ) {
                    priceType = priceType - 1;
                }
                // No text is set here; hideByPriceType ends in setSaleBuyPriceByPriceType, whose
                // latest-price case writes the field.
                orderType = 6;
                break;
            case 3:
                if ( priceType == 2 || priceType == 4 ) {
                    priceType = priceType - 1;
                }
                orderType = 7;
                break;
            case 5:
                if ( priceType == 1 ) {
                    orderType = 2;
                    priceType = 2;
                } else if ( priceType == 3 ) {
                    orderType = 4;
                    priceType = 4;
                }
                break;
            default:
                break;
        }
        hideByPriceType( priceType, orderType );
    }


    /**
     * 点击有效期
     */
    private void afterClickValidTime( LinearLayout llValidtimeparent ) {
        // Toggles the value, 1 becoming 2 and anything else becoming 1, shows the matching text,
        // and pushes the value into an open check window.
        llValidtimeparent.setSelected( true );

        validTimeType = ( validTimeType == 1 ) ? 2 : 1;
        setValidTimeType( validTimeType );
        if ( traderOrder.getTradeCheckWindow() != null && traderOrder.getTradeCheckWindow().getIsShow() ) {
            traderOrder.setmValidTimeType( validTimeType );
            traderOrder.traderOrderingCheck();
        }
    }

    /**
     * 点击买下单
     */
    private void afterClickBuy( EditText etPrice, EditText etCount, TextView tvBuyPrice, EditText etTouchPrice ) {
        // Buy path. It needs a connected trade feed. For a contract on a strict-permission
        // exchange that lacks permission, TradeUtil.checkIsPermissionToOrder decides, and a true
        // result stops the order. Otherwise traderOrderingCheck receives the buy label as price,
        // the trigger text, priceType, side "1", the count text, validTimeType and
        // Global.gNeedOrderComfirm.
        resetSearchPop();
        // 检查设备是否连接
        if ( traderDataFeed == null || !traderDataFeed.isConnrcted() ) {
            ToastUtil.showShort( getString( R.string.orderpage_tradorder_tradebreak ) );
            return;
        }
        if ( contractInfo != null ) {
            String orderNum = etCount.getText().toString();
            String orderPrice = etPrice.getText().toString().trim();
            // 权限判断
            if ( !PermissionUtils.havePermission( contractInfo, true ) && PermissionUtils.isStrictPermission( contractInfo.getExchangeNo() ) ) {
                if ( TradeUtil.checkIsPermissionToOrder( getActivity(), orderPrice ) ) {
                    return;
                }
            }
            traderOrder.traderOrderingCheck( tvBuyPrice.getText().toString(), etTouchPrice.getText().toString(), priceType, "1", orderNum, validTimeType, Global.gNeedOrderComfirm );
        } else {
            ToastUtil.showShort( getString( R.string.orderpage_no_contractinfo2 ) );
        }
    }

    /**
     * 点击卖下单
     */
    private void afterClickSale( EditText etPrice, EditText etCount, TextView tvSalePrice, EditText etTouchPrice ) {
        // Mirror of afterClickBuy, with the sell label as price and side "2".
        resetSearchPop();
        // 检查设备是否连接
        if ( traderDataFeed == null || !traderDataFeed.isConnrcted() ) {
            ToastUtil.showShort( getString( R.string.orderpage_tradorder_tradebreak ) );
            return;
        }
        if ( contractInfo != null ) {
            String ordercount = etCount.getText().toString();
            String orderPrice = etPrice.getText().toString().trim();
            // 权限判断
            if ( !PermissionUtils.havePermission( contractInfo, true ) && PermissionUtils.isStrictPermission( contractInfo.getExchangeNo() ) ) {
                if ( TradeUtil.checkIsPermissionToOrder( getActivity(), orderPrice ) ) {
                    return;
                }
            }
            traderOrder.traderOrderingCheck( tvSalePrice.getText().toString(), etTouchPrice.getText().toString(), priceType, "2", ordercount, validTimeType, Global.gNeedOrderComfirm );
        } else {
            ToastUtil.showShort( getString( R.string.orderpage_no_contractinfo2 ) );
        }

    }

    /**
     * 数量加减号点击
     */
    private void setCountAddMinus( boolean isadd, EditText etCount ) {
        // Steps the count by one after parsing it with DataCastUtil.stringToInt: "5" becomes "6"
        // on plus and "4" on minus. Minus stops at 1, so a count of 1 or less is left as it is and
        // nothing is pushed. A new count is copied into an open check window.
        String count = etCount.getText().toString();
        int cnt = 1;
        if ( isadd ) {
            cnt = DataCastUtil.stringToInt( count );
            cnt++;
        } else {
            cnt = DataCastUtil.stringToInt( count );
            if ( cnt <= 1 ) {
                return;
            }
            cnt--;
        }
        etCount.setText( String.valueOf( cnt ) );
        if ( traderOrder.getTradeCheckWindow() != null && traderOrder.getTradeCheckWindow().getIsShow() ) {
            traderOrder.setmOrderNum( etCount.getText().toString() );
            traderOrder.traderOrderingCheck();
        }
    }

    /**
     * 委托价格加减号点击
     *
     * @param isTouchprice 是否是止损价格
     */
    private void setEntrusPriceAddMinus( boolean isadd, boolean isTouchprice, EditText etEntrusPrice, EditText etTriggerPrice ) {
        // Steps the order price or, with isTouchprice, the trigger price. Only the field for the
        // chosen mode is read, so callers pass null for the other EditText. Without a contract it
        // does nothing.
        if ( contractInfo == null ) {
            return;
        }
        String entrustPrice = "";
        if ( isTouchprice ) {
            entrustPrice = etTriggerPrice.getText().toString().trim();
        } else {
            entrustPrice = etEntrusPrice.getText().toString().trim();
        }
        // A field that is empty or not a number, such as the opponent-price text, is not stepped
        // but seeded with mi.currPrice, or mi.oldClose when currPrice is empty, or "0" without a
        // quote. Pressing plus on a field showing the opponent-price text therefore writes the
        // current price, not one step above it.
        if ( CommonUtils.isEmpty( entrustPrice ) || !RegexUtils.checkNuber( entrustPrice ) ) {
            if ( isTouchprice ) {
                if ( mi != null ) {
                    if ( CommonUtils.isCurrPriceEmpty( mi.currPrice ) ) {
                        etTriggerPrice.setText( mi.oldClose.equals( "" ) ? "" : mi.oldClose );
                    } else {
                        etTriggerPrice.setText( mi.currPrice.equals( "" ) ? "" : mi.currPrice );
                    }
                } else {
                    etTriggerPrice.setText( "0" );
                }
                if ( traderOrder.getTradeCheckWindow() != null && traderOrder.getTradeCheckWindow().getIsShow() ) {
                    traderOrder.setmTriggerPrice( etTriggerPrice.getText().toString() );
                    traderOrder.traderOrderingCheck();
                }
            } else {
                if ( mi != null ) {
                    if ( CommonUtils.isCurrPriceEmpty( mi.currPrice ) ) {
                        etEntrusPrice.setText( mi.oldClose.equals( "" ) ? "" : mi.oldClose );
                    } else {
                        etEntrusPrice.setText( mi.currPrice.equals( "" ) ? "" : mi.currPrice );
                    }
                } else {
                    etEntrusPrice.setText( "0" );
                }
                // 价格改为自定义价格
                orderType = 7;
                // If the field held the market text, priceType steps back to its limit form, 2 to
                // 1 or 4 to 3, and the whole layout is rebuilt; hideByPriceType keeps the seeded
                // price because orderType is now 7. Otherwise only the labels are refreshed.
                if ( entrustPrice.equals( getString( R.string.orderpage_shijia ) ) ) {
                    priceType--;
                    hideByPriceType( priceType, orderType );
                } else {
                    setSaleBuyPriceByPriceType( orderType, tvBuypriceFivemarket, tvSalepriceFivemarket );
                }
                if ( traderOrder.getTradeCheckWindow() != null && traderOrder.getTradeCheckWindow().getIsShow() ) {
                    traderOrder.setmPriceBuySell( etEntrusPrice.getText().toString() );
                    traderOrder.traderOrderingCheck();
                }
            }
        } else {
            // For numeric text, TradeUtil.getFuturesUpperTick with direction 1 for plus or 0 for
            // minus yields fvaluepertick, which TradeUtil.getRealPrice combines with the current
            // value, the contract's FLowerTick and FDotNum; the result is formatted to FDotNum
            // decimals.
            double marketPriceNow = DataCastUtil.stringToDouble( entrustPrice );// 现在的价格
            double resultPrice;
            double fvaluepertick = 0;
            if ( isadd ) {
                //+ 委托价加减
                fvaluepertick = TradeUtil.getFuturesUpperTick( contractInfo, mi, 1, entrustPrice );
                resultPrice = TradeUtil.getRealPrice( marketPriceNow, contractInfo.getFLowerTick(), contractInfo.getFDotNum(), fvaluepertick, 1 );
            } else {
                //- 委托价加减
                fvaluepertick = TradeUtil.getFuturesUpperTick( contractInfo, mi, 0, entrustPrice );
                resultPrice = TradeUtil.getRealPrice( marketPriceNow, contractInfo.getFLowerTick(), contractInfo.getFDotNum(), fvaluepertick, 0 );
            }
            if ( isTouchprice ) {
                etTriggerPrice.setText( ArithDecimal.formatDouNum( String.valueOf( resultPrice ), contractInfo.getFDotNum() ) );
                if ( traderOrder.getTradeCheckWindow() != null && traderOrder.getTradeCheckWindow().getIsShow() ) {
                    traderOrder.setmTriggerPrice( etTriggerPrice.getText().toString() );
                    traderOrder.traderOrderingCheck();
                }

            } else {
                // A stepped order price also becomes a custom price, so the labels echo it.
                etEntrusPrice.setText( ArithDecimal.formatDouNum( String.valueOf( resultPrice ), contractInfo.getFDotNum() ) );
                // 价格改为自定义价格
                orderType = 7;
                setSaleBuyPriceByPriceType( orderType, tvBuypriceFivemarket, tvSalepriceFivemarket );
                if ( traderOrder.getTradeCheckWindow() != null && traderOrder.getTradeCheckWindow().getIsShow() ) {
                    traderOrder.setmPriceBuySell( etEntrusPrice.getText().toString() );
                    traderOrder.traderOrderingCheck();
                }
            }
        }
    }

    /**
     * Public entry for switching contracts; afterGetContractInfo then resets count, price kind and
     * validity and loads the cached quote. A null contract is stored but leaves the panel showing
     * what it showed before.
     */
    public void setContractInfo( ContractInfo contractInfo ) {
        this.contractInfo = contractInfo;
        afterGetContractInfo();
    }

    /**
     * Stores the quote as a MarketContract, so any other MarketInfo subtype fails the cast. On a
     * strict-permission exchange a contract without permission gets no quote and the board shows
     * "--". Both redraw steps return early while the views are still unbound.
     */
    public void setMarketInfo( MarketInfo marketInfo ) {
        mi = (MarketContract) marketInfo;
        if ( contractInfo != null && PermissionUtils.isStrictPermission( contractInfo.getExchangeNo() ) ) {
            if ( !PermissionUtils.havePermission( contractInfo, true ) ) {
                mi = null;
            }
        }
        afterGetMarketInfo();
    }

    /**
     * 获取合约成功后
     */
    private void afterGetContractInfo() {
        // Picks the default count: the first open position with the same contract number gives
        // buyHoldNumber for a buy position and saleHoldNumber otherwise; finding none leaves it
        // empty.
        if ( contractInfo == null ) {
            return;
        }
        orderDefaultNum = "";
        List<OrderStatusInfo> osilist = new ArrayList<>();
        // The position list from getFloatingProfit().getChicangList() is copied into a local list;
        // null or empty means no position count.
        ArrayList<OrderStatusInfo> list = traderDataFeed.getFloatingProfit().getChicangList();
        if ( list != null && !list.isEmpty() ) {
            osilist.addAll( list );
        }
        if ( !osilist.isEmpty() && contractInfo != null ) {
            for ( int i = 0; i < osilist.size(); i++ ) {
                if ( osilist.get( i ).contractNo.equals( contractInfo.getContractNo() ) ) {
                    if ( osilist.get( i ).buySale.equals( Constants.TRADE_BUYSALE_BUY ) ) {
                        orderDefaultNum = osilist.get( i ).buyHoldNumber;
                    } else {
                        orderDefaultNum = osilist.get( i ).saleHoldNumber;
                    }
                    break;
                }
            }
        }
        String orderDefaultNumTemp = orderDefaultNum;

        // Unless this contract equals Global.gClickChiCang, a non-empty count saved in
        // Global.gOrderNumSaveMap wins over the position count. A 3-lot buy position with a saved
        // "5" gives 5, but 3 when the contract is the clicked position; with no position and
        // nothing saved the field stays empty.
        if ( contractInfo != null &&
                !Global.gClickChiCang.equals( contractInfo.getExchange_Contract() ) ) {
            orderDefaultNum = Global.gOrderNumSaveMap.get( contractInfo.getExchange_Contract() );
            if ( CommonUtils.isEmpty( orderDefaultNum ) ) {
                orderDefaultNum = orderDefaultNumTemp;
            }
        }
        // Each new contract starts on the opponent price, orderType 1, and validity 1; priceType
        // is kept, so a chosen stop type survives a contract change.
        etCountFivemarket.setText( orderDefaultNum );
        etPriceFivemarket.setText( getString( R.string.orderpage_duipanjia2 ) );
        orderType = 1;
        validTimeType = 1;
        setValidtimeSwitch( 1 );
        spValidtimeFivemarket.setSelection( 0 );
        setValidTimeType( validTimeType );

        // resetSearchPop puts the new contract number in the search box.
        resetSearchPop();
        // The cached quote is keyed by exchange and contract number joined with
        // StringUtils.combineString; a miss passes null, so the board shows "--" until
        // setMarketInfo is called again.
        if ( Global.contractMarketMap.containsKey( StringUtils.combineString( contractInfo.getExchangeNo(), contractInfo.getContractNo() ) ) ) {
            setMarketInfo( Global.contractMarketMap.get( StringUtils.combineString( contractInfo.getExchangeNo(), contractInfo.getContractNo() ) ) );
        } else {
            setMarketInfo( null );
        }
    }

    /**
     * Redraws the book first, then recomputes the button labels from the new quote.
     */
    private void afterGetMarketInfo() {
        setFiveMarketMsg();
        setSaleBuyPriceByPriceType( orderType, tvBuypriceFivemarket, tvSalepriceFivemarket );
    }


    /**
     * Only 1 and 2 have text; any other value leaves the label unchanged.
     */
    private void setValidTimeType( int validTimeType ) {
        switch ( validTimeType ) {
            case 2:
                tvValidtimeFivemarket.setText( getActivity().getString( R.string.orderpage_tradorder_validtime_forever ) );
                break;
            case 1:
                tvValidtimeFivemarket.setText( getActivity().getString( R.string.orderpage_tradorder_validtime_today ) );
                break;
            default:
                break;
        }
    }

    /**
     * 期货-5档面板
     */
    @SuppressLint({"CheckResult", "SetTextI18n"})
    private void setFiveMarketMsg() {
        // Fills all ten levels when both a contract and a quote exist; the null check stops calls
        // made before bindView. Prices go through ArithDecimal.getShowString with -1, not the
        // contract's decimals, and empty volumes show "--". Bid prices take the direction-1 color
        // and ask prices the direction -1 color, as the buy and sell buttons do. Without a quote
        // every price and volume shows "--" in Global.gMarketPriceBlack.
        if ( tvCurrpriceFivemarket == null ) {
            return;
        }
        if ( contractInfo != null && mi != null ) {
            tvCurrpriceFivemarket.setText( ArithDecimal.getShowString( mi.currPrice, -1 ) );
            tvBuyonePriceFivemarket.setText( ArithDecimal.getShowString( mi.buyPrice, -1 ) );
            tvBuyoneNumFivemarket.setText( CommonUtils.isEmpty( mi.buyNumber ) ? "--" : mi.buyNumber );
            tvBuytwoPriceFivemarket.setText( ArithDecimal.getShowString( mi.buyPrice2, -1 ) );
            tvBuytwoNumFivemarket.setText( CommonUtils.isEmpty( mi.buyNumber2 ) ? "--" : mi.buyNumber2 );
            tvBuythreePriceFivemarket.setText( ArithDecimal.getShowString( mi.buyPrice3, -1 ) );
            tvBuythreeNumFivemarket.setText( CommonUtils.isEmpty( mi.buyNumber3 ) ? "--" : mi.buyNumber3 );
            tvBuyfourPriceFivemarket.setText( ArithDecimal.getShowString( mi.buyPrice4, -1 ) );
            tvBuyfourNumFivemarket.setText( CommonUtils.isEmpty( mi.buyNumber4 ) ? "--" : mi.buyNumber4 );
            tvBuyfivePriceFivemarket.setText( ArithDecimal.getShowString( mi.buyPrice5, -1 ) );
            tvBuyfiveNumFivemarket.setText( CommonUtils.isEmpty( mi.buyNumber5 ) ? "--" : mi.buyNumber5 );

            tvSaleonePriceFivemarket.setText( ArithDecimal.getShowString( mi.salePrice, -1 ) );
            tvSaleoneNumFivemarket.setText( CommonUtils.isEmpty( mi.saleNumber ) ? "--" : mi.saleNumber );
            tvSaletwoPriceFivemarket.setText( ArithDecimal.getShowString( mi.salePrice2, -1 ) );
            tvSaletwoNumFivemarket.setText( CommonUtils.isEmpty( mi.saleNumber2 ) ? "--" : mi.saleNumber2 );
            tvSalethreePriceFivemarket.setText( ArithDecimal.getShowString( mi.salePrice3, -1 ) );
            tvSalethreeNumFivemarket.setText( CommonUtils.isEmpty( mi.saleNumber3 ) ? "--" : mi.saleNumber3 );

            tvSalefourPriceFivemarket.setText( ArithDecimal.getShowString( mi.salePrice4, -1 ) );
            tvSalefourNumFivemarket.setText( CommonUtils.isEmpty( mi.saleNumber4 ) ? "--" : mi.saleNumber4 );
            tvSalefivePriceFivemarket.setText( ArithDecimal.getShowString( mi.salePrice5, -1 ) );
            tvSalefiveNumFivemarket.setText( CommonUtils.isEmpty( mi.saleNumber5 ) ? "--" : mi.saleNumber5 );

            tvBuyonePriceFivemarket.setTextColor( MarketUtils.getColorByPrice( getContext(), 1 ) );
            tvBuytwoPriceFivemarket.setTextColor( MarketUtils.getColorByPrice( getContext(), 1 ) );
            tvBuythreePriceFivemarket.setTextColor( MarketUtils.getColorByPrice( getContext(), 1 ) );
            tvBuyfourPriceFivemarket.setTextColor( MarketUtils.getColorByPrice( getContext(), 1 ) );
            tvBuyfivePriceFivemarket.setTextColor( MarketUtils.getColorByPrice( getContext(), 1 ) );

            tvSaleonePriceFivemarket.setTextColor( MarketUtils.getColorByPrice( getContext(), -1 ) );
            tvSaletwoPriceFivemarket.setTextColor( MarketUtils.getColorByPrice( getContext(), -1 ) );
            tvSalethreePriceFivemarket.setTextColor( MarketUtils.getColorByPrice( getContext(), -1 ) );
            tvSalefourPriceFivemarket.setTextColor( MarketUtils.getColorByPrice( getContext(), -1 ) );
            tvSalefivePriceFivemarket.setTextColor( MarketUtils.getColorByPrice( getContext(), -1 ) );
        } else {
            tvCurrpriceFivemarket.setText( "--" );
            tvBuyonePriceFivemarket.setText( "--" );
            tvBuyoneNumFivemarket.setText( "--" );
            tvBuytwoPriceFivemarket.setText( "--" );
            tvBuytwoNumFivemarket.setText( "--" );
            tvBuythreePriceFivemarket.setText( "--" );
            tvBuythreeNumFivemarket.setText( "--" );
            tvBuyfourPriceFivemarket.setText( "--" );
            tvBuyfourNumFivemarket.setText( "--" );
            tvBuyfivePriceFivemarket.setText( "--" );
            tvBuyfiveNumFivemarket.setText( "--" );

            tvSaleonePriceFivemarket.setText( "--" );
            tvSaleoneNumFivemarket.setText( "--" );
            tvSaletwoPriceFivemarket.setText( "--" );
            tvSaletwoNumFivemarket.setText( "--" );
            tvSalethreePriceFivemarket.setText( "--" );
            tvSalethreeNumFivemarket.setText( "--" );
            tvSalefourPriceFivemarket.setText( "--" );
            tvSalefourNumFivemarket.setText( "--" );
            tvSalefivePriceFivemarket.setText( "--" );
            tvSalefiveNumFivemarket.setText( "--" );

            tvBuyonePriceFivemarket.setTextColor( Global.gMarketPriceBlack );
            tvBuyoneNumFivemarket.setTextColor( Global.gMarketPriceBlack );
            tvBuytwoPriceFivemarket.setTextColor( Global.gMarketPriceBlack );
            tvBuytwoNumFivemarket.setTextColor( Global.gMarketPriceBlack );
            tvBuythreePriceFivemarket.setTextColor( Global.gMarketPriceBlack );
            tvBuythreeNumFivemarket.setTextColor( Global.gMarketPriceBlack );
            tvBuyfourPriceFivemarket.setTextColor( Global.gMarketPriceBlack );
            tvBuyfourNumFivemarket.setTextColor( Global.gMarketPriceBlack );
            tvBuyfivePriceFivemarket.setTextColor( Global.gMarketPriceBlack );
            tvBuyfiveNumFivemarket.setTextColor( Global.gMarketPriceBlack );

            tvSaleonePriceFivemarket.setTextColor( Global.gMarketPriceBlack );
            tvSaleoneNumFivemarket.setTextColor( Global.gMarketPriceBlack );
            tvSaletwoPriceFivemarket.setTextColor( Global.gMarketPriceBlack );
            tvSaletwoNumFivemarket.setTextColor( Global.gMarketPriceBlack );
            tvSalethreePriceFivemarket.setTextColor( Global.gMarketPriceBlack );
            tvSalethreeNumFivemarket.setTextColor( Global.gMarketPriceBlack );
            tvSalefourPriceFivemarket.setTextColor( Global.gMarketPriceBlack );
            tvSalefourNumFivemarket.setTextColor( Global.gMarketPriceBlack );
            tvSalefivePriceFivemarket.setTextColor( Global.gMarketPriceBlack );
            tvSalefiveNumFivemarket.setTextColor( Global.gMarketPriceBlack );
        }
    }

    /**
     * Public reset back to the opponent price, done only for limit types 1 and 3; in market types
     * the price field keeps its market text.
     */
    public void resetOrderPrice() {
        if ( priceType == 1 || priceType == 3 ) {
            orderType = 1;
            etPriceFivemarket.setText( getString( R.string.orderpage_duipanjia2 ) );
            setSaleBuyPriceByPriceType( orderType, tvBuypriceFivemarket, tvSalepriceFivemarket );
        }
    }

    /**
     * 监听 价格，数量 修改
     */
    @Subscribe( threadMode = ThreadMode.MAIN )
    public void EventBusMainThread( EventBusUtil.OrderMsgUpdate orderMsgUpdate ) {
        // Applies keypad results sent as OrderMsgUpdate with info type 0 and ignores other info
        // types. Click type 0 sets the price field, 1 the trigger field and 2 the count.
        if ( orderMsgUpdate.getInfoType() != 0 ) {
            return;
        }
        switch ( orderMsgUpdate.getClickType() ) {
            case 0:
                etPriceFivemarket.setText( orderMsgUpdate.getUpdatedData() );
                // A price equal to the opponent, queue or latest text selects orderType 1, 5 or 6
                // and steps a market priceType back to limit, 2 to 1 or 4 to 3.
                if ( orderMsgUpdate.getUpdatedData().equals( getString( R.string.orderpage_duipanjia2 ) ) ) {
                    orderType = 1;
                    if ( priceType == 2 || priceType == 4 ) {
                        priceType = priceType - 1;
                    }
                    hideByPriceType( priceType, orderType );
                } else if ( orderMsgUpdate.getUpdatedData().equals( getString( R.string.orderpage_paiduijia2 ) ) ) {
                    orderType = 5;
                    if ( priceType == 2 || priceType == 4 ) {
                        priceType = priceType - 1;
                    }
                    hideByPriceType( priceType, orderType );
                } else if ( orderMsgUpdate.getUpdatedData().equals( getString( R.string.orderpage_zuixinjia2 ) ) ) {
                    orderType = 6;
                    if ( priceType == 2 || priceType == 4 ) {
                        priceType = priceType - 1;
                    }
                    hideByPriceType( priceType, orderType );
                } else if ( orderMsgUpdate.getUpdatedData().equals( "selectShijia" ) ) {
                    orderType = 2;
                    if ( priceType == 1 || priceType == 3 ) {
                        priceType = priceType + 1;
                    }
                    hideByPriceType( priceType, orderType );
                } else if ( orderMsgUpdate.getUpdatedData().equals( getString( R.string.orderpage_shijia ) ) ) {
                    if ( priceType == 2 || priceType == 4 ) {
                        priceType = priceType - 1;
                    }
                    orderType = 7;
                    if ( mi != null ) {
                        etPriceFivemarket.setText( CommonUtils.isCurrPriceEmpty( mi.currPrice ) ? mi.oldClose : mi.currPrice );
                    }
                    hideByPriceType( priceType, orderType );
                } else {
                    orderType = 7;
                    setSaleBuyPriceByPriceType( orderType, tvBuypriceFivemarket, tvSalepriceFivemarket );
                }
                break;
            case 1:
                etTouchpriceFivemarket.setText( orderMsgUpdate.getUpdatedData() );
                break;
            case 2:
                etCountFivemarket.setText( orderMsgUpdate.getUpdatedData() );
                break;
            default:
                break;
        }
    }

    /**
     * 监听弹出框是否显示
     */
    @Subscribe( threadMode = ThreadMode.MAIN )
    public void eventBusMainThread( EventBusUtil.CheckOrderWindowsShow checkOrderWindowsShow ) {
        // Events whose type is not 0 are ignored.
        if ( checkOrderWindowsShow.getType() != 0 ) {
            return;
        }
        afterCheckOrderWindowShow( checkOrderWindowsShow.getisWindowsShow() );
    }

    /**
     * 下单窗口显示状态变化后
     *
     * @param iswindowsshow 下单窗口是否正在显示
     */
    private void afterCheckOrderWindowShow( boolean iswindowsshow ) {
        // While the check window is open, the spinners, the three clear buttons and the validity
        // container are disabled. The plus and minus buttons and the validity tabs stay active and
        // forward their changes into the open window instead.
        spPricetypeFivemarket.setEnabled( !iswindowsshow );
        spValidtimeFivemarket.setEnabled( !iswindowsshow );
        ivClearCount.setEnabled( !iswindowsshow );
        ivClearEntrusprice.setEnabled( !iswindowsshow );
        ivClearTriggerprice.setEnabled( !iswindowsshow );
        llValidtimeparentFivemarket.setClickable( !iswindowsshow );
    }

    /**
     * 切换 有效期
     */
    private void setValidtimeSwitch( int validtimetype ) {
        // Highlights tab 1 or 2 with its arrow and stores the value in validTimeType. Any other
        // argument changes nothing visible but still pushes the current validTimeType into an open
        // check window. afterGetContractInfo also calls it, so traderOrder must already exist.
        if ( validtimetype == 1 ) {
            tvValidtimeOpenRl.setBackgroundResource( R.drawable.bg_cloud_order_tab_selected );
            tvValidtimeCloseRl.setBackgroundResource( R.drawable.bg_cloud_order_tab_unselected );
            tvValidtimeOpenArrow.setVisibility( View.VISIBLE );
            tvValidtimeCloseArrow.setVisibility( View.GONE );
            validTimeType = 1;

        } else if ( validtimetype == 2 ) {
            tvValidtimeOpenRl.setBackgroundResource( R.drawable.bg_cloud_order_tab_unselected );
            tvValidtimeCloseRl.setBackgroundResource( R.drawable.bg_cloud_order_tab_selected );
            tvValidtimeOpenArrow.setVisibility( View.GONE );
            tvValidtimeCloseArrow.setVisibility( View.VISIBLE );
            validTimeType = 2;
        }
        if ( traderOrder.getTradeCheckWindow() != null && traderOrder.getTradeCheckWindow().getIsShow() ) {
            traderOrder.setmValidTimeType( validTimeType );
            traderOrder.traderOrderingCheck();
        }
    }

    /**
     * 绑定控件及点击事件
     */
    private void bindView( View v ) {
        // Looks up every view by id, then routes clicks on all listed buttons and containers to
        // onViewClicked. The ids checked in onTouch and in onViewClicked's switch are these same
        // layout ids.
        etSearchFivemarket = v.findViewById( R.id.et_search_fivemarket );
        llSearchparentFivemarket = v.findViewById( R.id.ll_searchparent_fivemarket );
        spPricetypeFivemarket = v.findViewById( R.id.sp_pricetype_fivemarket );
        spValidtimeFivemarket = v.findViewById( R.id.sp_validtime_fivemarket );
        ivSelectPricetypeFivemarket = v.findViewById( R.id.iv_select_pricetype_fivemarket );
        llPricetypeparentFivemarket = v.findViewById( R.id.ll_pricetypeparent_fivemarket );
        tvValidtimeFivemarket = v.findViewById( R.id.tv_validtime_fivemarket );
        ivSelectValidtimeFivemarket = v.findViewById( R.id.iv_select_validtime_fivemarket );
        llValidtimeparentFivemarket = v.findViewById( R.id.ll_validtimeparent_fivemarket );
        tvCountMinus = v.findViewById( R.id.tv_count_minus );
        etCountFivemarket = v.findViewById( R.id.et_count_fivemarket );
        ivClearCount = v.findViewById( R.id.iv_clear_count );
        tvCountAdd = v.findViewById( R.id.tv_count_add );
        llCountparentFivemarket = v.findViewById( R.id.ll_countparent_fivemarket );
        viewSpace1 = v.findViewById( R.id.view_space1 );
        tvEntruspriceMinus = v.findViewById( R.id.tv_entrusprice_minus );
        etPriceFivemarket = v.findViewById( R.id.et_price_fivemarket );
        ivClearEntrusprice = v.findViewById( R.id.iv_clear_entrusprice );
        tvEntruspriceAdd = v.findViewById( R.id.tv_entrusprice_add );
        llPriceparentFivemarket = v.findViewById( R.id.ll_priceparent_fivemarket );
        viewSpace2 = v.findViewById( R.id.view_space2 );
        tvTriggerpriceMinus = v.findViewById( R.id.tv_triggerprice_minus );
        etTouchpriceFivemarket = v.findViewById( R.id.et_touchprice_fivemarket );
        ivClearTriggerprice = v.findViewById( R.id.iv_clear_triggerprice );
        tvTriggerpriceAdd = v.findViewById( R.id.tv_triggerprice_add );
        llTriggerpriceparentFivemarket = v.findViewById( R.id.ll_triggerpriceparent_fivemarket );
        viewSpace3 = v.findViewById( R.id.view_space3 );
        tvBuypriceFivemarket = v.findViewById( R.id.tv_buyprice_fivemarket );
        llBuyFivemarket = v.findViewById( R.id.ll_buy_fivemarket );
        tvSalepriceFivemarket = v.findViewById( R.id.tv_saleprice_fivemarket );
        llSaleFivemarket = v.findViewById( R.id.ll_sale_fivemarket );
        tvCurrpriceFivemarket = v.findViewById( R.id.tv_currprice_fivemarket );
        tvSalefivePriceFivemarket = v.findViewById( R.id.tv_salefive_price_fivemarket );
        tvSalefiveNumFivemarket = v.findViewById( R.id.tv_salefive_num_fivemarket );
        tvSalefourPriceFivemarket = v.findViewById( R.id.tv_salefour_price_fivemarket );
        tvSalefourNumFivemarket = v.findViewById( R.id.tv_salefour_num_fivemarket );
        tvSalethreePriceFivemarket = v.findViewById( R.id.tv_salethree_price_fivemarket );
        tvSalethreeNumFivemarket = v.findViewById( R.id.tv_salethree_num_fivemarket );
        tvSaletwoPriceFivemarket = v.findViewById( R.id.tv_saletwo_price_fivemarket );
        tvSaletwoNumFivemarket = v.findViewById( R.id.tv_saletwo_num_fivemarket );
        tvSaleonePriceFivemarket = v.findViewById( R.id.tv_saleone_price_fivemarket );
        tvSaleoneNumFivemarket = v.findViewById( R.id.tv_saleone_num_fivemarket );
        tvBuyonePriceFivemarket = v.findViewById( R.id.tv_buyone_price_fivemarket );
        tvBuyoneNumFivemarket = v.findViewById( R.id.tv_buyone_num_fivemarket );
        tvBuytwoPriceFivemarket = v.findViewById( R.id.tv_buytwo_price_fivemarket );
        tvBuytwoNumFivemarket = v.findViewById( R.id.tv_buytwo_num_fivemarket );
        tvBuythreePriceFivemarket = v.findViewById( R.id.tv_buythree_price_fivemarket );
        tvBuythreeNumFivemarket = v.findViewById( R.id.tv_buythree_num_fivemarket );
        tvBuyfourPriceFivemarket = v.findViewById( R.id.tv_buyfour_price_fivemarket );
        tvBuyfourNumFivemarket = v.findViewById( R.id.tv_buyfour_num_fivemarket );
        tvBuyfivePriceFivemarket = v.findViewById( R.id.tv_buyfive_price_fivemarket );
        tvBuyfiveNumFivemarket = v.findViewById( R.id.tv_buyfive_num_fivemarket );
        layoutFivemarket = v.findViewById( R.id.layout_fivemarket );
        llCountviewFivemarket = v.findViewById( R.id.ll_countview_fivemarket );
        llPriceviewFivemarket = v.findViewById( R.id.ll_priceview_fivemarket );
        llTriggerpriceviewFivemarket = v.findViewById( R.id.ll_triggerpriceview_fivemarket );
        tvCurrpriceTitle = v.findViewById( R.id.tv_currprice_title );
        line1 = v.findViewById( R.id.futures_trade_five_market_line1 );
        line2 = v.findViewById( R.id.futures_trade_five_market_line2 );
        line3 = v.findViewById( R.id.futures_trade_five_market_line3 );
        line4 = v.findViewById( R.id.futures_trade_five_market_line4 );
        line5 = v.findViewById( R.id.futures_trade_five_market_line5 );
        line6 = v.findViewById( R.id.futures_trade_five_market_line6 );
        tvValidtimeOpen = v.findViewById( R.id.tv_validtime_open );
        tvValidtimeOpenRl = v.findViewById( R.id.tv_validtime_open_rl );
        tvValidtimeOpenArrow = v.findViewById( R.id.tv_validtime_open_arrow );
        tvValidtimeClose = v.findViewById( R.id.tv_validtime_close );
        tvValidtimeCloseRl = v.findViewById( R.id.tv_validtime_close_rl );
        tvValidtimeCloseArrow = v.findViewById( R.id.tv_validtime_close_arrow );

        // The search, price-type, count, price and trigger containers have no case in
        // onViewClicked, so their clicks only close popups and clear highlights.
        llSearchparentFivemarket.setOnClickListener( view -> onViewClicked( view ) );
        llPricetypeparentFivemarket.setOnClickListener( view -> onViewClicked( view ) );
        llValidtimeparentFivemarket.setOnClickListener( view -> onViewClicked( view ) );
        tvCountMinus.setOnClickListener( view -> onViewClicked( view ) );
        ivClearCount.setOnClickListener( view -> onViewClicked( view ) );
        tvCountAdd.setOnClickListener( view -> onViewClicked( view ) );
        llCountparentFivemarket.setOnClickListener( view -> onViewClicked( view ) );
        tvEntruspriceMinus.setOnClickListener( view -> onViewClicked( view ) );
        ivClearEntrusprice.setOnClickListener( view -> onViewClicked( view ) );
        tvEntruspriceAdd.setOnClickListener( view -> onViewClicked( view ) );
        llPriceparentFivemarket.setOnClickListener( view -> onViewClicked( view ) );
        tvTriggerpriceMinus.setOnClickListener( view -> onViewClicked( view ) );
        ivClearTriggerprice.setOnClickListener( view -> onViewClicked( view ) );
        tvTriggerpriceAdd.setOnClickListener( view -> onViewClicked( view ) );
        llTriggerpriceparentFivemarket.setOnClickListener( view -> onViewClicked( view ) );
        llBuyFivemarket.setOnClickListener( view -> onViewClicked( view ) );
        llSaleFivemarket.setOnClickListener( view -> onViewClicked( view ) );
        tvValidtimeOpenRl.setOnClickListener( view -> onViewClicked( view ) );
        tvValidtimeCloseRl.setOnClickListener( view -> onViewClicked( view ) );
    }

    /**
     * Plain string events: "IN_KLINE_OR_TIMES" and "HIDE_SEARCH_POP" both leave search mode, and
     * the first also logs; other strings are ignored.
     */
    @Subscribe( threadMode = ThreadMode.MAIN )
    public void onNeedUpEvent( String event ) {
        if ( "IN_KLINE_OR_TIMES".equals( event ) ) {
            LogUtils.e( "FuturesTradeFiveMarketFragment----------IN_KLINE_OR_TIMES" );
            resetSearchPop();
        } else if ( "HIDE_SEARCH_POP".equals( event ) ) {
            resetSearchPop();
        }
    }

    private void setViewsColor() {
    }
}
