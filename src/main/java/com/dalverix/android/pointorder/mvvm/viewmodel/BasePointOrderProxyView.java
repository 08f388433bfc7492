/*
 * Runs the base logic for a point-order price-ladder screen. It drives a RecyclerView of
 * PointDataBean rows that grows by 60 priced rows whenever the user scrolls to either end. It also
 * runs a contract search box with a results popup, and two quantity fields that take input from a
 * KeyContentPopupWindow instead of the system keyboard. initView calls initEntrance, which runs
 * the init steps in a fixed order; subclasses supply the data and the tap actions through the
 * abstract hooks. The steps share pointList, contractInfo, mi and three row indices (currPricePosi
 * and the first and last visible rows). PointOrderHandler messages route refresh work back into
 * the view until destroyView removes them.
 */
package com.dalverix.android.pointorder.mvvm.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.IProxyView;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.businessmodel.beans.PointDataBean;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.PermissionUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.AccessTextView;
import com.dalverix.android.common.view.KeyContentPopupWindow;
import com.dalverix.android.common.view.dialog.TradeSearchPopup;
import com.dalverix.android.common.view.popup.AccessPopupWindow;
import com.dalverix.android.pointorder.R;
import com.dalverix.android.pointorder.mvvm.model.PointOrderModel;
import com.dalverix.android.pointorder.mvvm.view.adapter.FuturePointOrderAdapter;
import com.dalverix.android.pointorder.widget.ControlClickRecyclerView;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.OrderResponseInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class BasePointOrderProxyView<T> implements IProxyView, FuturePointOrderAdapter.IPointOrderItemClick {

    /**
     * When true, the three tab columns are hidden; the value is saved under "pointorder_expand"
     * each time setExpand runs.
     */
    public boolean isExpand;
    /**
     * Horizontal and vertical inner padding, in dp, for the market buy and sell buttons; initFont
     * applies it only when the US language is in use.
     */
    private static final int BTN_INSIDE_PADDING_H = 10;
    private static final int BTN_INSIDE_PADDING_V = 4;
    public TextView mTvPingcangAll;
    public TextView mTvCancelAll;
    public ControlClickRecyclerView rvPointlist;
    public TextView tvTotalFivemarketBuynum;
    public TextView tvTotalFivemarketSalenum;
    public TextView tvShijiaBuy;
    public TextView tvShijiaSale;
    public View vShijiaSale;
    public View vShijiaBuy;
    public TextView tvCancelBuyorder;
    public TextView tvCancelSaleorder;
    public TextView tvTotalBuyorder;
    public TextView tvTotalSaleorder;
    public TextView tvBuyPending;
    public TextView tvSalePending;
    public View mIvSelectinfoLastContractinfo;
    public View mIvSelectinfoNext;
    public TextView tvSelectinfoBuysale;
    public TextView tvSelectinfoNum;
    public TextView tvSelectinfoPrice;
    public TextView tvSelectinfoProfit;
    public LinearLayout llSelectinfoPlacehold;
    public LinearLayout llSelectinfoShowhold;
    public TextView tvTabCurrPrice;
    public LinearLayout llTab1;
    public LinearLayout llTab3;
    public LinearLayout llTab5;
    public TextView tvHeji;
    public LinearLayout llRoot;
    public EditText searchEdit;
    public AccessTextView tvToCheck;
    public TextView tvPricetype;
    public EditText etBuynum;
    public EditText etSalenum;
    public View editRoot;
    /**
     * Number keyboard shared by both quantity fields; on dismiss it resets both field backgrounds
     * to the normal style.
     */
    public KeyContentPopupWindow keyContentPopupWindow;
    public LinearLayout saleNumLayout;
    public LinearLayout buyNumLayout;
    public RelativeLayout layoutProfit;
    public View gap;
    public View marginView;
    public TextView tvAvailable;
    public TextView tvUseAvailable;
    public TextView tvUseAvailableLabel;
    public TextView tvTotal;
    protected int dotNum;
    public AccessTextView tvToMargin;
    public ContractInfo contractInfo;
    public boolean isInShijiaOrder;
    protected MarketContract mi;
    public boolean isHaveInHold;
    public boolean isCheckWindowShow;      //是否弹出下单检查弹框，如果弹出，则禁止操作
    /**
     * Chooses which quantity field refreshEtView writes into: buy when true, sell when false.
     */
    public boolean isClickBuy;
    /**
     * Backs the search popup; afterSearchEditInput clears it on every edit, and a popup row tap
     * reads the chosen contract from it by position.
     */
    public List<ContractInfo> searchPopList;
    public TradeSearchPopup searchPopup;
    protected String buySale;
    protected T orderStatusInfo;
    protected PointOrderModel pointOrderModel;
    protected FuturePointOrderAdapter adapter;
    /**
     * Reused by the global layout listener to receive the window's visible display frame on every
     * layout pass.
     */
    private Rect rect;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * Set in initRecycle to rect.top minus rect.bottom, so it holds the list's visible height
     * negated, or 0 when nothing is visible.
     */
    protected int reHeight;

    /**
     * Last measured visible window height; 0 means no layout pass has been measured yet.
     */
    private int screenHeight;

    /**
     * currPricePosi is the row index of the current price. All three indices move up by 60 when
     * addPointList prepends rows, so they keep pointing at the same rows.
     */
    protected int rvStartVisibleItem = 55, rvLastVisibleItem = 65, currPricePosi = 61;    //recycleview当前显示的第一项，最后项

    protected int mIndex;

    /**
     * Set true when the visible height shrinks and false when it grows back, as tracked by the
     * layout listener.
     */
    private boolean isKeyBoardShow;

    public List<PointDataBean> pointList;
    protected LinearLayoutManager linearLayoutManager;
    protected ArrayList<OrderResponseInfo> guadanList;

    /**
     * Built with this instance during construction; destroyView clears its pending messages and
     * sets it to null.
     */
    public PointOrderHandler pointOrderHandler = new PointOrderHandler(BasePointOrderProxyView.this);

    /**
     * priceMoveToCenterScreen replaces this with the number of rows actually visible, but only
     * when that number is more than 5.
     */
    protected int pointListShowItem = 10;   //盘口中除了当前价，需要显示的挂单、持仓、成交的数目
    /**
     * afterClickPriceType cycles this through 1, 3 and 4, and sets the label to match each value.
     */
    protected int priceType = 1;
    protected ArrayList<T> chiCangList;
    protected ArrayList<OrderResponseInfo> selectInfoGuadanList , selectCancelInfoList;
    /**
     * When mLowerTick % 32 is 0, addPointList converts prices with getChartRealPrice and
     * getChartDisplayDoublePrice. The default of 0 also passes that test, so the conversion path
     * is taken until a nonzero value is assigned.
     */
    protected double mLowerTick = 0;
    protected double mUnit = 1.0;
    private Context context;
    /**
     * Gate for the search text watcher: code that sets searchEdit's text itself clears this first,
     * so its own updates do not start a search.
     */
    protected boolean isClickSearch = true;
    /**
     * Latches true at the first drag of the list; nothing in this class sets it back to false.
     */
    protected boolean hasMovePointList = false;
    /**
     * True from a finger-down on the list until up or cancel; handler message 0 skips refreshList
     * and updateTotalNum while it is set.
     */
    private boolean isClickDown = false;


    /**
     * Wraps priceMoveToCenterScreen so it can be posted to a Handler or a view.
     */
    public Runnable moveCenterRunnable = new Runnable() {
        @Override
        public void run() {
            priceMoveToCenterScreen();
        }
    };

    /**
     * The context must be an Activity, because getActivity casts it on every call.
     */
    public BasePointOrderProxyView(Context context) {
        this.context = context;
    }

    /**
     * The cast throws ClassCastException when the view was built with a non-Activity context.
     */
    public Activity getActivity() {
        return (Activity) context;
    }

    @Override
    public void initView(View v) {
        initEntrance();
    }



    /**
     * pointList and adapter are created only in initRecycle, which runs after observe and
     * initDataSource. Those two hooks therefore must not touch the list or adapter synchronously.
     * initHoldList runs after the adapter exists.
     */
    protected void initEntrance() {
        observe();
        initDataSource();
        initRecycle();
        initKeyBoard();
        initEtBuynum();
        initEtSaleNum();
        initFont();
        initHoldList();
        initExpand();
        initClick();
        initContractEdit();
        initPriceType();
    }



    /**
     * Wires three things for the search box: a text watcher that starts a search, a touch handler
     * that enters or leaves search mode, and a window layout listener that detects the keyboard
     * closing.
     */
    protected void initContractEdit() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // isClickSearch is false whenever the text was set by code (resetSearchPop, a
                // popup row tap), so only user edits call afterSearchEditInput.
                if (isClickSearch) {
                    afterSearchEditInput(s.toString());
                }
            }
        });

        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            // Returns true for every event, so the EditText's default touch handling never runs;
            // focus, cursor and the input method are managed here instead.
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // On finger-up, all text is selected with a tinted highlight so the next keystroke
                // replaces the contract code.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    searchEdit.setHighlightColor(getActivity().getResources().getColor(R.color.base_theme_color_25));
                    searchEdit.setSelectAllOnFocus(true);
                    searchEdit.selectAll();
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // On finger-down, an open popup is closed and the text restored. Otherwise
                    // search mode starts, the current contract number is prefilled with the cursor
                    // at its end, and the input method opens.
                    if (searchPopup != null && searchPopup.isShowing()) {
                        resetSearchPop();
                    } else {
                        isClickSearch = true;
                        searchEdit.requestFocus();
                        searchEdit.setCursorVisible(true);
                        if (contractInfo != null) {
                            searchEdit.setText(contractInfo.getContractNo());
                            searchEdit.setSelection(contractInfo.getContractNo().length());
                        }
                        CommonUtils.showInputMethod(getActivity());
                    }
                }
                return true;
            }
        });

        // 获取当前窗口视图
        final View rootView = getActivity().getWindow().getDecorView();
        rect = new Rect();
        // Detects the soft keyboard by comparing visible heights. For example, a first pass of
        // 1920 only stores the baseline; a drop to 1100 marks the keyboard shown; a rise back to
        // 1920 marks it hidden and resets the search box.
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 计算当前屏幕可见区域的高度
                rootView.getWindowVisibleDisplayFrame(rect);
                int screenHeight = rect.height();
                // The first pass has nothing to compare against, so it only records the height.
                if (BasePointOrderProxyView.this.screenHeight == 0) {
                    BasePointOrderProxyView.this.screenHeight = screenHeight;
                    return;
                }

                if (BasePointOrderProxyView.this.screenHeight == screenHeight) {
                    return;
                }

                if (BasePointOrderProxyView.this.screenHeight > screenHeight) {
                    isKeyBoardShow = true;
                    BasePointOrderProxyView.this.screenHeight = screenHeight;

                } else if (BasePointOrderProxyView.this.screenHeight < screenHeight) {
                    isKeyBoardShow = false;
                    BasePointOrderProxyView.this.screenHeight = screenHeight;

                    // Once the keyboard closes, the popup is dismissed and the box reverts to the
                    // current contract number.
                    resetSearchPop();
                }
            }
        };
        // The listener is added to the decor view of the activity window, and destroyView removes
        // it from the same observer.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }


    /**
     * Empties the result list on each edit and creates the popup once, with editRoot's measured
     * width and a row-tap handler; later calls reuse that instance.
     */
    public void afterSearchEditInput(String s) {
        if (null != searchPopList) {
            searchPopList.clear();
        }

        if (searchPopup == null) {
            searchPopup = new TradeSearchPopup(context, searchPopList, editRoot.getMeasuredWidth());
            searchPopup.getPopAdapter().setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
                @Override
                public void OnRvItemClickListener(int position) {
                    // Cleared before setText so the text watcher does not treat the chosen code as
                    // a new search.
                    isClickSearch = false;
                    contractInfo = searchPopList.get(position);
                    searchEdit.setText(contractInfo.getContractNo());

                    if (contractInfo != null) {
                        // The global selection is replaced with just this contract, and its index
                        // is set to 0.
                        Global.gContractInfoList.clear();
                        Global.gContractInfoList.add(contractInfo);
                        Global.gContractInfoIndex = 0;
                    }
                    initHoldList();
                    searchPopup.dismiss();
                    CommonUtils.hideInputMethod((Activity) context);

                    // Page index sent with the event: 1 for a unified login; otherwise 5 for a
                    // China futures login, 1 for a futures contract, and 3 for anything else.
                    int index;
                    if (Global.isUnifiedLogin){
                        index = 1;
                    }else{
                        if (Global.isChinaFuturesLogin){
                            index = 5;
                        }else if (MarketUtils.isFuture(contractInfo)){
                            index = 1;
                        }else {
                            index = 3;
                        }
                    }

                    EventBus.getDefault().post(new EventBusUtil.ClickOrderPageEvent(index, contractInfo));

                }

                @Override
                public void OnRvItemLongClickListener(int position) {

                }
            });

        }
    }



    /**
     * Sets the layout manager, an empty pointList and its adapter, then adds a scroll listener
     * that extends the ladder and a touch observer that tracks finger-down.
     */
    public void initRecycle() {
        linearLayoutManager = ActivityUtils.setRecyclerViewVertical4(getActivity(), rvPointlist);
        pointList = new ArrayList<>();
        adapter = new FuturePointOrderAdapter(getActivity(), R.layout.item_adapter_pointoder, pointList);
        rvPointlist.setAdapter(adapter);

        rvPointlist.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Latches on the first drag; later state changes cannot set it back to false.
                if (!hasMovePointList) {
                    hasMovePointList = (newState == RecyclerView.SCROLL_STATE_DRAGGING);
                }

                // The visible range is stored again when scrolling settles, so checks made between
                // scrolls use the final position.
                if ((newState == RecyclerView.SCROLL_STATE_IDLE) && linearLayoutManager != null) {
                    rvStartVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                    rvLastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (linearLayoutManager == null) {
                    return;
                }

                rvStartVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                rvLastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                LogUtils.i("onScrolled....", rvPointlist.getMaxFlingVelocity() + "   " + rvPointlist.getMinFlingVelocity());
                // Rows are added only when the very first or very last row is on screen while
                // moving toward it. For example, scrolling up with row 0 visible prepends 60 rows.
                if (dy < 0) {  //向上滑，往上面加60条
                    if (rvStartVisibleItem == 0) {
                        addPointList(true);
                    }
                } else if (dy > 0) {    //加下面
                    if (rvLastVisibleItem == pointList.size() - 1) {
                        addPointList(false);
                    }
                }
                // Each scroll step re-decides whether the floating current-price tab is needed.
                checkCurrPriceIsVisible();
            }
        });

        rvPointlist.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener(){

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                switch (e.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        resetSearchPop();
                        isClickDown = true;
                        LogUtils.e("ssssss-----Item: ACTION_DOWN");

                        break;
                    case MotionEvent.ACTION_MOVE:
                        LogUtils.e("ssssss-----Item: ACTION_MOVE");

                        break;
                    case MotionEvent.ACTION_UP:
                        isClickDown = false;
                        LogUtils.e("ssssss-----Item: ACTION_UP");

                        break;
                    case MotionEvent.ACTION_CANCEL:
                        isClickDown = false;
                        LogUtils.e("ssssss-----Item: ACTION_CANCEL");

                        break;
                }
                return false;
            }
        });



        adapter.setIPointOrderItemClick(this);
        // This local rect shadows the field used by the layout listener. The measured bounds feed
        // reHeight only.
        Rect rect = new Rect();
        rvPointlist.getGlobalVisibleRect(rect);
        reHeight = rect.top - rect.bottom;

    }


    /**
     * The dismiss listener makes a highlighted quantity field return to normal however the
     * keyboard closes, whether by tap-away or by an explicit dismiss.
     */
    protected void initKeyBoard() {
        keyContentPopupWindow = KeyContentPopupWindow.getInstances(context, null);
        keyContentPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                saleNumLayout.setBackgroundResource(R.drawable.bg_pointorder_et_normal);
                buyNumLayout.setBackgroundResource(R.drawable.bg_pointorder_et_normal);
            }
        });

    }


    /**
     * TYPE_NULL stops the system keyboard from opening. The touch handler consumes every event; on
     * finger-down it clears the sell field, binds the number keyboard to it with the quantity
     * label, and highlights the sell box in place of the buy box.
     */
    protected void initEtSaleNum() {
        etSalenum.setInputType(InputType.TYPE_NULL);
        etSalenum.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Returns before touching the keyboard, so no input can start while the check
                // window is open.
                if (isCheckWindowShow) {
                    return true;       //之前点开了下单窗口，必须先取消掉
                }

                if (null == keyContentPopupWindow) {
                    return true;
                }
                resetSearchPop();
                etSalenum.setText(null);
                keyContentPopupWindow.setKeyProperty(getActivity().getString(R.string.orderpage_entrustcount), etSalenum, null, null);
                buyNumLayout.setBackgroundResource(R.drawable.bg_pointorder_et_normal);
                saleNumLayout.setBackgroundResource(R.drawable.bg_pointorder_et_selected);
                // The touch is consumed, so the view's click behaviour is run explicitly here.
                v.performClick();
            }
            return true;
        });

    }


    /**
     * Mirror of initEtSaleNum for the buy field: on finger-down it clears the field, binds the
     * number keyboard to etBuynum, and highlights the buy box while resetting the sell box.
     */
    protected void initEtBuynum() {
        etBuynum.setInputType(InputType.TYPE_NULL);
        etBuynum.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (isCheckWindowShow) {
                    return true;       //之前点开了下单窗口，必须先取消掉
                }
                if (null == keyContentPopupWindow) {
                    return true;
                }

                resetSearchPop();
                etBuynum.setText(null);
                keyContentPopupWindow.setKeyProperty(getActivity().getString(R.string.orderpage_entrustcount), etBuynum, null, null);
                buyNumLayout.setBackgroundResource(R.drawable.bg_pointorder_et_selected);
                saleNumLayout.setBackgroundResource(R.drawable.bg_pointorder_et_normal);
                v.performClick();
            }
            return true;
        });

    }


    /**
     * With the US language, the action buttons get 10dp text and tighter per-button padding; the
     * total and summary labels are set bold in every language.
     */
    protected void initFont() {
        if (Global.appUseUSLanguage) {
            tvBuyPending.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(10f));

            tvSalePending.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(10f));
            tvShijiaBuy.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(10f));
            tvShijiaSale.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(10f));
            mTvCancelAll.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(10f));
            mTvPingcangAll.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(10f));
            tvCancelBuyorder.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(10f));
            tvCancelSaleorder.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(10f));

            tvShijiaBuy.setPadding(DensityUtil.dp2px(BTN_INSIDE_PADDING_H), DensityUtil.dp2px(BTN_INSIDE_PADDING_V), DensityUtil.dp2px(BTN_INSIDE_PADDING_H), DensityUtil.dp2px(BTN_INSIDE_PADDING_V));
            tvShijiaSale.setPadding(DensityUtil.dp2px(BTN_INSIDE_PADDING_H), DensityUtil.dp2px(BTN_INSIDE_PADDING_V), DensityUtil.dp2px(BTN_INSIDE_PADDING_H), DensityUtil.dp2px(BTN_INSIDE_PADDING_V));
            mTvCancelAll.setPadding(DensityUtil.dp2px(10f), DensityUtil.dp2px(4f), DensityUtil.dp2px(10f), DensityUtil.dp2px(4f));
            mTvPingcangAll.setPadding(DensityUtil.dp2px(15f), DensityUtil.dp2px(4f), DensityUtil.dp2px(15f), DensityUtil.dp2px(4f));

            tvCancelBuyorder.setPadding(DensityUtil.dp2px(8f), DensityUtil.dp2px(4f), DensityUtil.dp2px(8f), DensityUtil.dp2px(4f));
            tvCancelSaleorder.setPadding(DensityUtil.dp2px(6f), DensityUtil.dp2px(4f), DensityUtil.dp2px(6f), DensityUtil.dp2px(4f));

        }
        tvTotalBuyorder.getPaint().setFakeBoldText(true);
        tvTotalSaleorder.getPaint().setFakeBoldText(true);
        tvTotalFivemarketBuynum.getPaint().setFakeBoldText(true);
        tvTotalFivemarketSalenum.getPaint().setFakeBoldText(true);
        tvHeji.getPaint().setFakeBoldText(true);
    }


    /**
     * Reads the saved expand state, defaulting to false, and applies it right away.
     */
    protected void initExpand() {
        isExpand = (boolean) SharePrefUtil.get(context, "pointorder_expand", false);
        setExpand();
    }


    /**
     * Hides the three tab columns when expanded and shows them otherwise, then writes the flag
     * back, so a toggle through tvHeji persists.
     */
    protected void setExpand() {
        Drawable arrow;
        if (isExpand) {
            llTab1.setVisibility(View.GONE);
            llTab3.setVisibility(View.GONE);
            llTab5.setVisibility(View.GONE);
            arrow = context.getResources().getDrawable(R.mipmap.pointorder_expand_arrow);
            SharePrefUtil.put(context, "pointorder_expand", true);

        } else {
            llTab1.setVisibility(View.VISIBLE);
            llTab3.setVisibility(View.VISIBLE);
            llTab5.setVisibility(View.VISIBLE);
            arrow = context.getResources().getDrawable(R.mipmap.pointorder_expand_arrow);
            SharePrefUtil.put(context, "pointorder_expand", false);
        }
        // setCompoundDrawables draws using the drawable's own bounds, so they are set to the
        // minimum size first or the arrow would not appear.
        arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
        tvHeji.setCompoundDrawables(null, null, null, arrow);
    }


    /**
     * Most buttons first call resetSearchPop so that an open search is closed before the action.
     * The cancel buttons pass (true, true) for all orders, (false, true) for buy and (false,
     * false) for sell.
     */
    protected void initClick() {
        mTvCancelAll.setOnClickListener(v -> {
            resetSearchPop();
            afterClickCancelGuadan(true, true);
        });

        mTvPingcangAll.setOnClickListener(v -> {
            resetSearchPop();
            afterClickPingcangAll();
        });

        tvCancelBuyorder.setOnClickListener(v -> {
            resetSearchPop();
            afterClickCancelGuadan(false, true);
        });


        tvCancelSaleorder.setOnClickListener(v -> {
            resetSearchPop();
            afterClickCancelGuadan(false, false);
        });

        mIvSelectinfoLastContractinfo.setOnClickListener(v -> {
            // The select-info arrows pass (false, false) for previous and (true, false) for next;
            // the hold layout passes (true, true).
            afterClickSelectInfo(false, false);
        });

        mIvSelectinfoNext.setOnClickListener(v -> {
            afterClickSelectInfo(true, false);
        });
        tvTabCurrPrice.setOnClickListener(v -> {
            priceMoveToCenterScreen();
        });

        tvShijiaBuy.setOnClickListener(v -> {
            afterClickShijia(true);
        });
        tvShijiaSale.setOnClickListener(v -> {
            afterClickShijia(false);
        });

        tvPricetype.setOnClickListener(v -> {
            resetSearchPop();
            afterClickPriceType();
        });

        tvHeji.setOnClickListener(v -> {
            resetSearchPop();
            isExpand = !isExpand;
            setExpand();
        });


        llSelectinfoShowhold.setOnClickListener(v -> {
            afterClickSelectInfo(true, true);
        });

        // setOnClickListener with null still marks a view clickable, so taps on these areas are
        // absorbed instead of reaching the views behind them.
        gap.setOnClickListener(null);
        layoutProfit.setOnClickListener(null);

        // These touch listeners return false, so they only close the search on finger-down and let
        // normal touch handling go on.
        llRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    resetSearchPop();
                }
                return false;
            }
        });
        layoutProfit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    resetSearchPop();
                }
                return false;
            }
        });
        gap.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    resetSearchPop();
                }
                return false;
            }
        });

        vShijiaBuy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtils.e("vShijiaBuy----------event = "+event.getAction());

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    resetSearchPop();
                }
                return false;
            }
        });

        vShijiaSale.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtils.e("vShijiaSale----------event = "+event.getAction());

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    resetSearchPop();
                }
                return false;
            }
        });


    }


    /**
     * Cycles 1 to 3 to 4 and back to 1, updating the label each time. Any other value, such as one
     * set by initPriceType, leaves both the type and the label unchanged.
     */
    public void afterClickPriceType() {
        if (priceType == 1) {
            priceType = 3;
            tvPricetype.setText(context.getString(R.string.orderpage_ordercheck_ordertype_xianjia_zhisun2));
        } else if (priceType == 3) {
            priceType = 4;
            tvPricetype.setText(context.getString(R.string.orderpage_ordercheck_ordertype_shijia_zhisun2));
        } else if (priceType == 4) {
            priceType = 1;
            tvPricetype.setText(context.getString(R.string.orderpage_xianjia));
        }
    }


    /**
     * Picks the first non-empty price in this order: current, buy, sell, previous close. It
     * returns null when all four are empty, and mi must not be null.
     */
    public String getPrice(MarketInfo mi) {
        if (!CommonUtils.isCurrPriceEmpty(mi.currPrice)) {
            return mi.currPrice;
        } else {
            if (!CommonUtils.isCurrPriceEmpty(mi.buyPrice)) {
                return mi.buyPrice;
            } else if (!CommonUtils.isCurrPriceEmpty(mi.salePrice)) {
                return mi.salePrice;
            } else if (!CommonUtils.isCurrPriceEmpty(mi.oldClose)) {
                return mi.oldClose;
            }

        }
        return null;
    }

    /**
     * Needs initRecycle to have run, since it uses linearLayoutManager. It scrolls the
     * current-price row to 120dp below the top and hides the tab. The loop matches only when
     * currPricePosi is between 0 and the list size minus 1, so an out-of-range index does nothing.
     */
    public void priceMoveToCenterScreen() {
        if (mi == null || contractInfo == null || tvTabCurrPrice == null) {
            return;
        }

        getPrice(mi);
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int backItem = linearLayoutManager.findLastVisibleItemPosition();
        // For example, visible rows 40 to 52 give itemNum 13, which is more than 5, so
        // pointListShowItem becomes 13.
        int itemNum = backItem - firstItem + 1;
        if (itemNum > 5) {
            pointListShowItem = itemNum;
        }
        LogUtils.e("dddddd----------priceMoveToCenterScreen onGlobalLayout pointListShowItem = " + pointListShowItem);

        for (int i = 0; i < pointList.size(); i++) {
            if (i == currPricePosi) {
                linearLayoutManager.scrollToPositionWithOffset(i, DensityUtil.dp2px(60 * 2));
                tvTabCurrPrice.setVisibility(View.GONE);
                return;
            }
        }

    }


    public void loadChicangList() {

    }

    public void setOrderStatusInfo() {

    }

    /**
     * Uses the range stored by the scroll listener. For example, with start 55, last 65 and
     * currPricePosi 61, the tab is hidden; after a scroll to start 70 it is shown.
     */
    public void checkCurrPriceIsVisible() {
        LogUtils.i("checkCurrPriceIsVisible...", "currPricePosi:" + currPricePosi + "   rvStartVisibleItem:" + rvStartVisibleItem + "   rvLastVisibleItem:" + rvLastVisibleItem);

        if (tvTabCurrPrice == null) {
            return;
        }


        // With no market data or no current price, the tab stays hidden wherever the list is.
        if (mi == null || CommonUtils.isEmpty(mi.currPrice)) {
            tvTabCurrPrice.setVisibility(View.GONE);
            return;
        }

        //现价不在可见列表中
        if (currPricePosi < rvStartVisibleItem || currPricePosi > rvLastVisibleItem) {
            tvTabCurrPrice.setVisibility(View.VISIBLE);
        } else {
            tvTabCurrPrice.setVisibility(View.GONE);
        }
    }


    /**
     * Writes the keyboard's updated text into whichever quantity field isClickBuy names.
     */
    public void refreshEtView(EventBusUtil.OrderMsgUpdate orderMsgUpdate) {
        if (isClickBuy) {
            etBuynum.setText(orderMsgUpdate.getUpdatedData());
        } else {
            etSalenum.setText(orderMsgUpdate.getUpdatedData());
        }

    }


    /**
     * Builds one wrap-content popup row that is at least as wide as the anchor view. The row at
     * currPlacehold gets the highlight colour and the others gray. A click calls the callback only
     * when one is given.
     */
    public TextView createSelectItem(View tv, String selectValue, int position, int currPlacehold, AccessPopupWindow.ItemClickCallback itemClickCallback) {
        TextView textView = new TextView(getActivity());
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        textView.setMinWidth(tv.getMeasuredWidth());
        textView.setPadding(DensityUtil.dp2px(getActivity(), 10), DensityUtil.dp2px(getActivity(), 5), DensityUtil.dp2px(getActivity(), 10), DensityUtil.dp2px(getActivity(), 5));
        textView.setText(selectValue);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(12));
        if (position == currPlacehold) {
            textView.setTextColor(getActivity().getResources().getColor(R.color.new_text_optional));
        } else {
            textView.setTextColor(getActivity().getResources().getColor(R.color.colorGray_333333));
        }

        textView.setOnClickListener(v -> {
            if (itemClickCallback != null) {
                itemClickCallback.onPopItemClick();
            }
        });
        return textView;
    }


    /**
     * Extends the ladder by 60 rows from its top or bottom edge, stepping one tick each time from
     * that edge's price. Prepending also shifts the stored indices by 60. The list must already
     * hold at least one row.
     */
    public void addPointList(boolean refreshUp) {

        if (refreshUp) {
            double price1 = DataCastUtil.stringToDouble(pointList.get(0).getPrice());
            double upperTickPrice = price1;
            // On the %32 path, the seed price is first converted by getChartRealPrice before
            // stepping; otherwise the displayed price is stepped as is.
            if (mLowerTick % 32 == 0) {
                upperTickPrice = CommonUtils.getChartRealPrice((float) price1, mLowerTick, mUnit);
            }
            // Off the %32 path, with a row 0 price of 100.0 and getUpperTick returning 0.5, rows
            // 100.5 to 130.0 are made. Each is inserted at index 0, so row 0 becomes 130.0 and the
            // old top row moves to index 60.
            for (int i = 1; i <= 60; i++) {
                PointDataBean pointDataBean = new PointDataBean();


                // When the top price parses as 0, the 60 rows are still inserted but without
                // prices or pending-order data.
                if (price1 != 0) {
                    upperTickPrice = ArithDecimal.add(upperTickPrice, TradeUtil.getUpperTick(contractInfo, upperTickPrice));
                    if (mLowerTick % 32 == 0) {   //最小变动价位为32
                        double prieText = CommonUtils.getChartDisplayDoublePrice(upperTickPrice, mLowerTick, mUnit);
                        String finalPrice = CommonUtils.doubleFormat(dotNum, dotNum, prieText).trim();//根据小数位数保留相应位数的小数
                        // A formatted price containing ".32" is carried into the integer part; for
                        // example, "101.32" becomes "102.00".
                        if (finalPrice.contains(".32")) {
                            String integerPart = finalPrice.split("\\.")[0];
                            String fractionPart = finalPrice.split("\\.")[1];
                            if (CommonUtils.isNumeric(integerPart)) {
                                integerPart = integerPart + "";
                                integerPart = (Integer.parseInt(integerPart) + 1) + "";
                                finalPrice = integerPart + "." + fractionPart.replaceFirst("32", "00");
                            }
                        }
                        pointDataBean.setPrice(finalPrice);


                    } else {
                        pointDataBean.setPrice(ArithDecimal.formatDouNum(upperTickPrice,dotNum));
                    }
                    // Each new priced row is matched against the pending orders of the selected
                    // contract, so existing orders appear on the added rows.
                    pointOrderModel.checkGuadan(pointDataBean, selectInfoGuadanList);
                }


                pointList.add(0, pointDataBean);
            }
            // All three indices move by 60 so they still name the same rows after the insert at
            // the top.
            rvLastVisibleItem += 60;
            rvStartVisibleItem += 60;
            currPricePosi += 60;
            adapter.notifyDataSetChanged();
            // Scrolls to row 65, just past the old top row, now at 60, so the view stays near
            // where the user was.
            linearLayoutManager.scrollToPosition(65);
        } else {
            // Downward growth steps one tick lower per row from the last row's price and appends
            // in order. Rows are priced and matched only when mi is not null.
            double price1 = DataCastUtil.stringToDouble(pointList.get(pointList.size() - 1).getPrice());
            double upperTickPrice = price1;
            if (mLowerTick % 32 == 0) {
                upperTickPrice = CommonUtils.getChartRealPrice((float) price1, mLowerTick, mUnit);
            }
            TradeUtil.getUpperTick(contractInfo, upperTickPrice);
            for (int i = 1; i <= 60; i++) {
                PointDataBean pointDataBean = new PointDataBean();

                upperTickPrice = ArithDecimal.sub(upperTickPrice, TradeUtil.getUpperTick(contractInfo, upperTickPrice));
                if (mi != null) {
                    if (mLowerTick % 32 == 0) {   //最小变动价位为32
                        double prieText = CommonUtils.getChartDisplayDoublePrice(upperTickPrice, mLowerTick, mUnit);
                        String finalPrice = CommonUtils.doubleFormat(dotNum,dotNum ,prieText).trim();//根据小数位数保留相应位数的小数
                        if (finalPrice.contains(".32")) {
                            String integerPart = finalPrice.split("\\.")[0];
                            String fractionPart = finalPrice.split("\\.")[1];
                            if (CommonUtils.isNumeric(integerPart)) {
                                integerPart = integerPart + "";
                                integerPart = (Integer.parseInt(integerPart) + 1) + "";
                                finalPrice = integerPart + "." + fractionPart.replaceFirst("32", "00");
                            }
                        }
                        pointDataBean.setPrice(finalPrice);

                    } else {
                        pointDataBean.setPrice(ArithDecimal.formatDouNum(upperTickPrice,dotNum));
                    }

                    pointOrderModel.checkGuadan(pointDataBean, selectInfoGuadanList);
                }

                pointList.add(pointDataBean);
            }
            adapter.notifyDataSetChanged();
        }

    }

    public void updateFundAtTopBar() {

    }


    /**
     * Adds the five buy levels and the five sell levels of mi; for example, buy sizes 3, 5, 0, 2
     * and 1 total 11. It shows "--" when there is no contract, or when a strict-permission
     * exchange (other than global futures) lacks permission.
     */
    public void updateTotalNum() {
        int buySub1 = 0;
        int buySub2 = 0;
        int buySub3 = 0;
        int buySub4 = 0;
        int buySub5 = 0;
        int saleSub1 = 0;
        int saleSub2 = 0;
        int saleSub3 = 0;
        int saleSub4 = 0;
        int saleSub5 = 0;

        if(mi != null){
            // With mi null, every level stays 0, so the totals shown are 0 as long as a contract
            // is set.
            buySub1 = DataCastUtil.stringToInt(mi.buyNumber);
            buySub2 = DataCastUtil.stringToInt(mi.buyNumber2);
            buySub3 = DataCastUtil.stringToInt(mi.buyNumber3);
            buySub4 = DataCastUtil.stringToInt(mi.buyNumber4);
            buySub5 = DataCastUtil.stringToInt(mi.buyNumber5);

            saleSub1 = DataCastUtil.stringToInt(mi.saleNumber);
            saleSub2 = DataCastUtil.stringToInt(mi.saleNumber2);
            saleSub3 = DataCastUtil.stringToInt(mi.saleNumber3);
            saleSub4 = DataCastUtil.stringToInt(mi.saleNumber4);
            saleSub5 = DataCastUtil.stringToInt(mi.saleNumber5);
        }


        int buyTotal = buySub1 + buySub2 + buySub3 + buySub4 + buySub5;
        int saleTotal = saleSub1 + saleSub2 + saleSub3 + saleSub4 + saleSub5;

        if (contractInfo == null) {
            tvTotalFivemarketBuynum.setText("--");
            tvTotalFivemarketSalenum.setText("--");
            return;
        }

        if (PermissionUtils.isStrictPermission(contractInfo.getExchangeNo()) && !MarketUtils.isGlobalFuture(contractInfo)) {
            tvTotalFivemarketBuynum.setText(PermissionUtils.havePermission(contractInfo, false) ? ArithDecimal.changeUnitStock(String.valueOf(buyTotal), getActivity()) : "--");
            tvTotalFivemarketSalenum.setText(PermissionUtils.havePermission(contractInfo, false) ? ArithDecimal.changeUnitStock(String.valueOf(saleTotal), getActivity()) : "--");
        } else {
            tvTotalFivemarketBuynum.setText(ArithDecimal.changeUnitStock(String.valueOf(buyTotal), getActivity()));
            tvTotalFivemarketSalenum.setText(ArithDecimal.changeUnitStock(String.valueOf(saleTotal), getActivity()));

        }


    }


    protected abstract void initPriceType();

    public void updateTotalGuadan() {

    }

    protected abstract void initHoldList();

    public void refreshHoldState() {

    }


     /**
      * Maps chooseCurrency 0, 1 and 2 to their currency strings; any other value returns null.
      */
     public String getUnit() {
         return Global.chooseCurrency == 0 ? getActivity().getString(R.string.bizhong_meiyuan) : Global.chooseCurrency == 1 ? getActivity().getString(R.string.bizhong_gangbi) : Global.chooseCurrency == 2 ? getActivity().getString(R.string.bizhong_renminbi) : null;
     }


    /**
     * Static and holding the view weakly, so queued messages do not keep the view alive. Messages
     * are ignored once the view is gone. It binds to the Looper of the thread that builds the
     * view. Codes 0 to 4 map to refresh calls; other codes do nothing.
     */
    public static class PointOrderHandler extends Handler {
        private WeakReference<BasePointOrderProxyView> weakReference;
        private BasePointOrderProxyView proxyView;

        PointOrderHandler(BasePointOrderProxyView view) {
            weakReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            proxyView = weakReference.get();
            switch (msg.what) {
                // Skipped while a finger is down on the list, so rows and totals are not redrawn
                // during a tap.
                case 0:
                    LogUtils.e("ssssss-----pointOrderFragment.isClickDown = "+proxyView.isClickDown);
                    if (!proxyView.isClickDown) {
                        proxyView.refreshList();
                        proxyView.updateTotalNum();
                    }

                    break;
                case 1:
                    proxyView.loadChicangList();
                    proxyView.setOrderStatusInfo();
                    proxyView.setBottomUpdate();
                    break;
                case 2:
                    proxyView.updateTotalGuadan();
                    // Pending orders are re-matched to the existing rows in place, and then the
                    // whole list is redrawn.
                    proxyView.pointOrderModel.updateGuadan(proxyView.pointList, proxyView.selectInfoGuadanList);
                    proxyView.adapter.notifyDataSetChanged();

                    break;
                case 3:
                    proxyView.updateFundAtTopBar();
                    break;
                case 4:
                    proxyView.refreshHoldState();
                    break;
            }
        }
    }


    protected abstract void initDataSource();

    protected abstract void observe();

    public void refreshList() {

    }


    /**
     * Ignores a null row, a row with no buy orders, or an open check window. It then closes the
     * number keyboard, and with no contract it shows a toast instead of calling the subclass.
     */
    @Override
    public void onBuyGuadanClick(PointDataBean pointDataBean) {
        if (pointDataBean == null) {
            return;
        }

        if (CommonUtils.isEmpty(pointDataBean.getBuyGuadan())) {
            return;
        }

        if (isCheckWindowShow) {
            return;       //之前点开了下单窗口，必须先取消掉
        }

        if (null != keyContentPopupWindow && keyContentPopupWindow.isShowing()) {
            keyContentPopupWindow.dismiss();
        }

        if (this.contractInfo == null) {
            ToastUtil.showShort(getActivity().getString(R.string.orderpage_no_contractinfo));
            return;
        }

        afterOnBuyGuadanClick(pointDataBean);
    }

    /**
     * Unlike the pending-order tap, this runs even with the check window open or no contract set;
     * it only closes the keyboard first.
     */
    @Override
    public void onBuyNumClick(PointDataBean pointDataBean) {
        if (pointDataBean == null) {
            return;
        }

        if (null != keyContentPopupWindow && keyContentPopupWindow.isShowing()) {
            keyContentPopupWindow.dismiss();
        }

        afterOnBuyNumClick(pointDataBean);
    }

    /**
     * Same guard order as onBuyGuadanClick, but applied to the row's sell orders.
     */
    @Override
    public void onSaleGuadanClick(PointDataBean pointDataBean) {

        if (CommonUtils.isEmpty(pointDataBean.getSaleGuadan())) {
            return;
        }

        if (isCheckWindowShow) {
            return;       //之前点开了下单窗口，必须先取消掉
        }

        if (null != keyContentPopupWindow && keyContentPopupWindow.isShowing()) {
            keyContentPopupWindow.dismiss();
        }

        if (this.contractInfo == null) {
            ToastUtil.showShort(getActivity().getString(R.string.orderpage_no_contractinfo));
            return;
        }

        afteronSaleGuadanClick(pointDataBean);
    }

    /**
     * Mirror of onBuyNumClick for the sell column.
     */
    @Override
    public void onSaleNumClick(PointDataBean pointDataBean) {
        if (pointDataBean == null) {
            return;
        }

        if (null != keyContentPopupWindow && keyContentPopupWindow.isShowing()) {
            keyContentPopupWindow.dismiss();
        }

        afteronSaleNumClick(pointDataBean);
    }


    protected abstract void afterOnBuyNumClick(PointDataBean pointDataBean);

    protected abstract void afteronSaleNumClick(PointDataBean pointDataBean);

    protected abstract void afterOnBuyGuadanClick(PointDataBean pointDataBean);

    protected abstract void afteronSaleGuadanClick(PointDataBean pointDataBean);


    public void setContractInfo(ContractInfo ci) {

    }

    public void start() {

    }

    public void stopView() {

    }

    public void resume() {

    }

    /**
     * Pending handler messages are removed before the handler is set to null, and the layout
     * listener is taken off the same decor view it was added to.
     */
    public void destroyView() {
        pointOrderHandler.removeCallbacksAndMessages(null);
        pointOrderHandler = null;
        if (globalLayoutListener != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            globalLayoutListener = null;
        }
    }


    /**
     * Every listed control is made clickable and the list touchable for either value of b; only
     * isCheckWindowShow itself blocks the quantity fields and the pending-order taps.
     */
    public void checkOrderWindowShow(boolean b) {
        isCheckWindowShow = b;
        mTvCancelAll.setClickable(true);
        mTvPingcangAll.setClickable(true);
        tvCancelSaleorder.setClickable(true);
        tvCancelBuyorder.setClickable(true);
        mIvSelectinfoLastContractinfo.setClickable(true);
        mIvSelectinfoNext.setClickable(true);
        tvPricetype.setClickable(true);
        tvShijiaBuy.setClickable(true);
        tvShijiaSale.setClickable(true);
        rvPointlist.setCanTouch(true);
    }

    /**
     * The base behaviour only closes the number keyboard if it is showing.
     */
    public void afterClickShijia(boolean isBuy) {
        if (null != keyContentPopupWindow && keyContentPopupWindow.isShowing()) {
            keyContentPopupWindow.dismiss();
        }
    }

    public void afterClickPingcangAll() {
        if (null != keyContentPopupWindow && keyContentPopupWindow.isShowing()) {
            keyContentPopupWindow.dismiss();
        }
    }

    /**
     * The base behaviour closes the keyboard and shows a toast when no contract is set; clear and
     * buy are not read here.
     */
    public void afterClickCancelGuadan(boolean clear, boolean buy) {
        if (null != keyContentPopupWindow && keyContentPopupWindow.isShowing()) {
            keyContentPopupWindow.dismiss();
        }

        if (this.contractInfo == null) {
            ToastUtil.showShort(getActivity().getString(R.string.orderpage_no_contractinfo));
            return;
        }

    }

    protected abstract void afterClickSelectInfo(boolean next, boolean fromHoldBtn);

    public void afterGetContractInfo() {

    };


    public void setBottomUpdate() {

    }

    /**
     * Closes the popup and leaves search mode before changing the text, so the watcher does not
     * fire. It then restores the contract number, or an empty box, hides the cursor and closes the
     * input method.
     */
    public void resetSearchPop() {
        if (null != searchPopup && searchPopup.isShowing()) {
            searchPopup.dismiss();
        }
        isClickSearch = false;
        if (contractInfo != null) {
            searchEdit.setText(contractInfo.getContractNo());
        } else {
            searchEdit.setText("");
        }
        searchEdit.setCursorVisible(false);// 隐藏光标
        CommonUtils.hideInputMethod(getActivity());
    }
}
