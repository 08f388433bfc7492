/*
 * Shows a draggable floating order-confirmation panel attached directly to the WindowManager. The
 * user can adjust the entrust price, trigger price and quantity in it, and each change is written
 * into whichever order object was passed to the constructor. Callers construct it and fill it with
 * setMeg, setMeg2 or setMeg3, which also store the contract, side and market snapshot the handlers
 * read. They then call showWindow and later hidePopupWindow; the confirm button is exposed for the
 * caller to wire. Fields are edited through a KeyContentPopupWindow keypad, whose quick-price
 * buttons come back through priceTypeClicked. Accepted changes are broadcast as
 * EventBusUtil.OrderMsgUpdate, and visibility is mirrored in Global flags and
 * CheckOrderWindowsShow events.
 */
package com.dalverix.android.common.view.popup;

import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.ExcComUpperTick;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.StockOptionContractDao;
import com.dalverix.android.common.db.beandao.TurbineDao;
import com.dalverix.android.common.db.beandao.UpperTickDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.socketserver.trader.CfTradeOrder;
import com.dalverix.android.common.socketserver.trader.EnergyExchangeTraderOrder;
import com.dalverix.android.common.socketserver.trader.StockTraderOrder;
import com.dalverix.android.common.socketserver.trader.TraderOrder;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.PermissionUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.utils.UpperTickUtil;
import com.dalverix.android.common.view.KeyContentPopupWindow;
import com.drateren.beans.Constants;
import com.drateren.beans.MarketInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 自定义的确认下单悬浮窗
 */
public class TradeCheckWindow implements OrderCheckPopWindow.IOrderCheckPopClick, KeyContentPopupWindow.PriceTypeClickListener {

    //需要注意的是添加到WindowManager中的View的宽高最好别设置为 MATCH_PARENT属性，否则看起来跟全屏了一样。
    private WindowManager.LayoutParams params;
    private WindowManager mWindowManager;
    /**
     * True between a successful showWindow and hidePopupWindow. It keeps mView from being added or
     * removed twice and is mirrored into Global.isTradeCheckWindowShow.
     */
    private boolean isShow;
    private Context context;
    private View mView;

    //主视图
    private LinearLayout llTradecheck;

    //标题
    private TextView tvTitle;

    //合约名称类型标题
    private TextView tvContractNameType;

    //合约名
    private AppCompatTextView tvContractname;

    //订单类型title
    private TextView tvOrdertypeTitle;

    //订单类型
    private TextView tvOrdertype;

    //价格类型文字
    private TextView tvPricetext;

    //触发价类型文字
    private TextView tvEntruspriceTitle;

    /**
     * Row holding the entrust price; setMeg2 and setMeg3 make it visible for both a null price and
     * a concrete one.
     */
    private LinearLayout llEntrusprice;
    //触发价类型
    private TextView tvTriggerprice;

    /**
     * Trigger-price row. It is shown only when setMeg2 or setMeg3 receive a non-null trigger
     * price; otherwise it is hidden and both trigger text views are cleared.
     */
    private LinearLayout llTriggerprice;

    //数量类型文字
    private TextView tvCounttext;

    //数量
    private TextView tvEntruscount;

    //有效时间类型文字
    private TextView tvValidtimeTitle;

    //有效时间
    private TextView tvValidtime;

    /**
     * Valid-time row, hidden whenever the valid-time string passed to setMeg2 or setMeg3 is empty.
     */
    private LinearLayout llValidtime;

    //取消btn
    private TextView dialogBtnCancel;
    //确定btn
    private TextView dialogBtnConfirm;

    //委托价
    private LinearLayout llEntrust;

    //委托价
    private EditText tvEntrustPrice;

    //触发价
    private EditText tvTriggerPrice;

    //数量
    private EditText tvNum;

    //委托价增价btn
    private TextView tvEntrustPriceAdd;

    //委托价减价btn
    private TextView tvEntrustPriceMinus;

    //触发价增价btn
    private TextView tvTriggerPriceAdd;

    //触发价减价btn
    private TextView tvTriggerPriceMinus;

    //数量增数btn
    private TextView tvNumAdd;

    //数量减数btn
    private TextView tvNumMinus;

    /**
     * Input rows for trigger price and quantity are forced visible in setUpView, while
     * llPanqianhou is only made visible by showWindow for US stocks.
     */
    private LinearLayout llTrigger;
    private LinearLayout llNum;
    private LinearLayout llPanqianhou;
    private TextView tvPanqianhouTitle;
    private TextView tvPanqianhou;
    /**
     * Unchecked again, with its reminder hidden, on every showWindow; callers read its state
     * through getSerialOrderIsChecked.
     */
    private CheckBox cbSerialOrder;//连续下单控件
    private TextView tvSerialOrderRemind;//立即下单提示信息
    private View llSerialorder;//连续下单，提价警示信息控件和立即下单提示 包裹布局

    /**
     * Margin section filled by setMarginParam. Its year-rate and day-rate rows are hidden for
     * market-price orders, and its interest row is hidden when no interest value is given.
     */
    private LinearLayout marginInfoLayout;
    private LinearLayout marginYearRateLayout;
    private LinearLayout marginDayRateLayout;
    private TextView tvMarginInPeriod;
    private TextView tvMarginYearRate;
    private TextView tvMarginInInterest;
    private TextView tvMarginDayRate;
    private LinearLayout viewMarginInInterest;

    //弹框类型 0能量交易确认弹框 1股票交易确认弹框 2非落地期货确认下单弹框
    private int windowsType;

    /**
     * Compared against Constants.TRADE_BUYSALE_BUY and TRADE_BUYSALE_SALE. It is set by setMeg2
     * and setMeg3 and must be non-null before a quick-price button is pressed, because those
     * handlers call equals on it.
     */
    private String buySale; // 买还是卖

    /**
     * Decimal places used to format prices written into the fields. It starts from the contract's
     * FDotNum; for non-option stocks it is replaced by the decimals of the tick band matching the
     * entrust price given to setMeg2 or setMeg3.
     */
    private int dotNum = 4; // 精度

    /**
     * Decimal places handed to the stock keypad. getExcComUpperTick refreshes it together with
     * stockUpperTick and sets it to 4 when no tick band is found.
     */
    private int stockDotNum; // 股票键盘精度

    /**
     * Normal flags: the window never takes key focus, touches outside its bounds go to the windows
     * behind it, and touches inside reach the panel. Because it cannot be focused, its EditTexts
     * get their values through keyContentPopupWindow.
     */
    private int canTouchFlags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

    /**
     * Used by setTouchable(false): FLAG_NOT_TOUCHABLE lets every touch fall through, so the panel
     * stays visible but cannot be dragged or tapped.
     */
    private int notTouchFlags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

    /**
     * 价格类型
     */
    private int priceType = 1;

    //合约信息
    private ContractInfo contractInfo;

    //行情信息
    private MarketInfo marketInfo;

    /**
     * Numeric keypad opened by the price and quantity fields; its quick-price buttons report back
     * through priceTypeClicked. It is dismissed before every +/- step and before being
     * reconfigured for another field.
     */
    private KeyContentPopupWindow keyContentPopupWindow;

    /**
     * Tick size handed to the stock keypad, paired with stockDotNum; it is 0.0001 when
     * getExcComUpperTick finds no band.
     */
    private double stockUpperTick;        //股票最小变动单位
    /**
     * Tick bands for the current stock's upper-tick code, loaded by setMeg2 or setMeg3 from
     * Global.excListMap or the database. The stock +/- handlers pick from it the band containing
     * the current entrust price.
     */
    private List<ExcComUpperTick> stockupperTickList;
    /**
     * Band last chosen by getExcComUpperTick and passed to the stock keypad; the +/- handlers
     * resolve their own local band instead.
     */
    private ExcComUpperTick excComUpperTick;
    /**
     * List fetched by getExcComUpperTick for non-option stocks and only read inside that method.
     */
    private List<ExcComUpperTick> excList;

    /**
     * At most one of these four is non-null, chosen by the constructor from its argument's runtime
     * type. The update helpers check them in this order and write only into the first non-null
     * one. With none set, they return false and the price handlers leave the fields unchanged.
     */
    private TraderOrder traderOrder;                            //期货交易里的委托单
    private EnergyExchangeTraderOrder energyExchangeTraderOrder;//能源期货交易里的委托单
    private CfTradeOrder cfTradeOrder;                          //原油期货里的委托单
    private StockTraderOrder stockTraderOrder;                  //股票交易里的委托单

    /**
     * Quantity step for stocks: 1 for odd-lot orders, otherwise looked up per contract in setMeg2
     * or setMeg3. The stock minus button never lets the count reach zero.
     */
    private int stockLotSize = 100; // 股票 最小手数

    private int count;

    /**
     * Only assigned by setMeg before it delegates to setMeg3, so a direct setMeg2 or setMeg3 call
     * chooses stockLotSize with the previous value.
     */
    private boolean isSuigu;//碎股，每手数量为1


    /**
     * Builds a window with no order object attached, so updateOrderPrice and updateTriggerPrice
     * return false. As a result, the quick-price buttons and tick steps leave the price fields
     * unchanged, while the quantity buttons still rewrite the field.
     */
    public TradeCheckWindow(Context context, int windowsType) {
        this.context = context;
        this.windowsType = windowsType;
        init();
    }

    /**
     * Stores the order object in the field matching its runtime type so later edits can be written
     * into it. Null or any other type leaves all four order fields null.
     */
    public TradeCheckWindow(Context context, int windowsType, Object traderOrderm) {
        this.context = context;
        this.windowsType = windowsType;
        if (traderOrderm instanceof TraderOrder) {
            traderOrder = (TraderOrder) traderOrderm;
        } else if (traderOrderm instanceof EnergyExchangeTraderOrder) {
            energyExchangeTraderOrder = (EnergyExchangeTraderOrder) traderOrderm;
        } else if (traderOrderm instanceof CfTradeOrder) {
            cfTradeOrder = (CfTradeOrder) traderOrderm;
        } else if (traderOrderm instanceof StockTraderOrder) {
            stockTraderOrder = (StockTraderOrder) traderOrderm;
        }
        init();
    }

    //初始化
    private void init() {
        // Inflates the view and binds all listeners once. params stays empty until showWindow
        // fills it, so showWindow has to run before setTouchable or any keypad repositioning calls
        // updateViewLayout.
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mView = setUpView(context);
        params = new WindowManager.LayoutParams();
        // Passes this as the listener, so the keypad's quick-price buttons arrive in
        // priceTypeClicked.
        keyContentPopupWindow = KeyContentPopupWindow.getInstances(context, this);
    }

    //展示
    public void showWindow() {
        // Calls made while the window is already shown return here, so this path never adds the
        // view twice.
        if (isShow) {
            return;
        }
        isShow = true;
        Global.isTradeCheckWindowShow = true;
        // Every showing starts touchable, undoing an earlier setTouchable(false).
        params.flags = canTouchFlags;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP;
        params.x = 0;
        // With TOP gravity, y is the distance of the panel's top edge from the top of the window;
        // on a 2000 px tall window, the panel starts at 1000, the vertical middle.
        int windowHeight = DensityUtil.getWindowHeight(context);
        params.y = windowHeight / 2;
        try {
            mWindowManager.addView(mView, params);
        } catch (Exception e) {
            e.printStackTrace();
            // Only the "already added" failure is recovered by removing and re-adding the view.
            // Any other failure is printed and clears isShow and the global flag.
            if (e.getMessage() != null && e.getMessage().contains("has already been added to the window manager")) {
                mWindowManager.removeView(mView);
                mWindowManager.addView(mView, params);
            } else {
                isShow = false;
                Global.isTradeCheckWindowShow = false;
                return;
            }
        }
        // The shown state is announced only after the view was added; a failed add returns earlier
        // without posting.
        EventBus.getDefault().post(new EventBusUtil.CheckOrderWindowsShow(windowsType, true));
        // Window types 0 and 2 get one contract-name label; any other type, including 1, gets the
        // second label.
        if (windowsType == 0 || windowsType == 2) {
            tvContractNameType.setText(R.string.orderpage_ordercheck_contractname);
        } else {
            tvContractNameType.setText(R.string.orderpage_ordercheck_contractname2);
        }
        //订单类型刷新,用户控制美股有选盘前盘后选项
        if (MarketUtils.isUSStock(contractInfo)) {
            // The pre/post-market row reflects the stored preference "stock_us_panqianhou", which
            // defaults to false and is read again on every show.
            llPanqianhou.setVisibility(View.VISIBLE);
            boolean isPanqianhou = (boolean) SharePrefUtil.get(context, "stock_us_panqianhou",
                    false);
            if (isPanqianhou) {
                tvPanqianhou.setText(context.getString(R.string.conditionorder_show27));
            } else {
                tvPanqianhou.setText(context.getString(R.string.conditionorder_show28));
            }
        } else {
            llPanqianhou.setVisibility(View.GONE);
        }
        // Each showing starts with continuous ordering off and its reminder hidden.
        cbSerialOrder.setChecked(false);
        tvSerialOrderRemind.setVisibility(View.GONE);
    }

    private View setUpView(final Context context) {
        // Inflated with a null parent because the view is attached straight to the WindowManager,
        // which supplies its layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_trade_check, null);
        tvTitle = view.findViewById(R.id.tv_title);
        tvContractNameType = view.findViewById(R.id.tv_contract_name_type);
        tvContractname = view.findViewById(R.id.tv_contractname);
        tvOrdertypeTitle = view.findViewById(R.id.tv_ordertype_title);
        tvOrdertype = view.findViewById(R.id.tv_ordertype);
        tvPricetext = view.findViewById(R.id.tv_pricetext);
        tvEntruspriceTitle = view.findViewById(R.id.tv_triggerprice_title);
        llEntrusprice = view.findViewById(R.id.ll_entrusprice);
        tvTriggerprice = view.findViewById(R.id.tv_triggerprice);
        llTriggerprice = view.findViewById(R.id.ll_triggerprice);
        tvCounttext = view.findViewById(R.id.tv_counttext);
        tvEntruscount = view.findViewById(R.id.tv_entruscount);
        tvValidtimeTitle = view.findViewById(R.id.tv_validtime_title);
        tvValidtime = view.findViewById(R.id.tv_validtime);
        llValidtime = view.findViewById(R.id.ll_validtime);
        dialogBtnCancel = view.findViewById(R.id.dialog_btn_cancel);
        dialogBtnConfirm = view.findViewById(R.id.dialog_btn_confirm);
        llTradecheck = view.findViewById(R.id.ll_tradecheck);
        tvEntrustPrice = view.findViewById(R.id.atv_entrustprice);
        tvTriggerPrice = view.findViewById(R.id.atv_triggerprice);
        tvNum = view.findViewById(R.id.atv_num);
        tvEntrustPriceAdd = view.findViewById(R.id.tv_entrusprice_add);
        tvEntrustPriceMinus = view.findViewById(R.id.tv_entrusprice_minus);
        tvTriggerPriceAdd = view.findViewById(R.id.tv_triggerprice_add);
        tvTriggerPriceMinus = view.findViewById(R.id.tv_triggerprice_minus);
        tvNumAdd = view.findViewById(R.id.tv_num_add);
        tvNumMinus = view.findViewById(R.id.tv_num_minus);
        llEntrust = view.findViewById(R.id.ll_entrust);
        llTrigger = view.findViewById(R.id.ll_trigger);
        llNum = view.findViewById(R.id.ll_num);
        llPanqianhou = view.findViewById(R.id.ll_panqianhou);
        tvPanqianhouTitle = view.findViewById(R.id.tv_panqianhou_title);
        tvPanqianhou = view.findViewById(R.id.tv_panqianhou);

        marginInfoLayout = view.findViewById(R.id.dialog_trade_check_margin_info_room);
        marginYearRateLayout = view.findViewById(R.id.dialog_trade_margin_in_rate_layout);
        marginDayRateLayout = view.findViewById(R.id.dialog_trade_margin_in_day_rate_layout);
        tvMarginInPeriod = view.findViewById(R.id.dialog_trade_margin_in_period_value);
        tvMarginYearRate = view.findViewById(R.id.dialog_trade_check_margin_in_rate_value);
        tvMarginDayRate = view.findViewById(R.id.dialog_trade_check_margin_in_day_rate_value);
        tvMarginInInterest = view.findViewById(R.id.dialog_trade_check_margin_in_day_interest_value);
        viewMarginInInterest = view.findViewById(R.id.dialog_trade_check_margin_in_day_interest_layout);

        cbSerialOrder = view.findViewById(R.id.cb_serialorder);
        tvSerialOrderRemind = view.findViewById(R.id.tv_serialorder_remind);
        llSerialorder = view.findViewById(R.id.ll_serialorder);

        //默认隐藏数量和触发价文字
        tvEntruscount.setVisibility(View.GONE);
        // The read-only count and trigger texts stay hidden; the editable fields below receive the
        // same values from setMeg2 and setMeg3.
        tvTriggerprice.setVisibility(View.GONE);

        //默认显示输入布局，隐藏盘前盘后
        llEntrust.setVisibility(View.VISIBLE);
        llTrigger.setVisibility(View.VISIBLE);
        llNum.setVisibility(View.VISIBLE);
        llPanqianhou.setVisibility(View.GONE);

        // Dragging the main layout moves the whole floating window by the finger's raw screen
        // movement.
        llTradecheck.setOnTouchListener(new View.OnTouchListener() {
            private float lastX, lastY;
            private float nowX, nowY;
            private float tranX, tranY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // ACTION_DOWN falls through to return true, which keeps this listener
                    // receiving the move and up events of the same gesture.
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:

                        nowX = event.getRawX();
                        nowY = event.getRawY();
                        tranX = nowX - lastX;
                        // tranY is stored with its sign flipped and then subtracted below, so y
                        // still grows by nowY - lastY. A finger moving from 500 to 540 raises
                        // params.y by 40, moving the panel 40 px down.
                        tranY = lastY - nowY;

                        params.x += tranX;
                        params.y -= tranY;
                        mWindowManager.updateViewLayout(mView, params);
                        // Resetting the anchor makes each move apply only the distance since the
                        // previous event, not since the down event.
                        lastX = nowX;
                        lastY = nowY;
                        return false;

                    case MotionEvent.ACTION_UP:
                        // The finished gesture is forwarded as a click on the layout itself.
                        v.performClick();
                        return false;
                    default:
                        return false;
                }
                return true;
            }
        });

        setViewClickListener();
        return view;
    }

    /**
     * Wires the +/- step buttons, the field taps that open the keypad, the cancel button and the
     * continuous-order checkbox. Each step button first closes an open keypad and removes the
     * highlight that opening the keypad put on its field.
     */
    private void setViewClickListener() {
        dialogBtnCancel.setOnClickListener(view -> {
            hidePopupWindow();
        });

        // Steps the entrust price down one tick. If the field holds the market-price label,
        // dealwithShijia replaces it with a concrete price instead, and this click does nothing
        // more.
        tvEntrustPriceMinus.setOnClickListener(view -> {
            if (dealwithShijia()) {
                return;
            }
            tvEntrustPrice.setBackground(null);
            if (keyContentPopupWindow != null && keyContentPopupWindow.isShowing()) {
                keyContentPopupWindow.dismiss();
            }
            //小合约
            double zhiYing = DataCastUtil.stringToDouble(tvEntrustPrice.getText().toString());
            // Futures use the contract's own tick lookup. This call differs from the add handler
            // only in its final argument: 0 here and 1 there.
            if (MarketUtils.isFuture(contractInfo)) {
                double upper_tick = TradeUtil.getUpperTick(contractInfo, zhiYing);
                double realPrice;
                realPrice = TradeUtil.getRealPrice(zhiYing, contractInfo.getFLowerTick(), contractInfo.getFDotNum(), upper_tick, 0);
                // The field is rewritten only after the order object accepted the new price, so
                // screen and order stay in step. The event's first argument is 0 for global
                // futures and 2 for isCFuture contracts; the second argument, 0, marks a price
                // change.
                if (updateOrderPrice(String.valueOf(realPrice))) {
                    tvEntrustPrice.setText(ArithDecimal.formatDouNum(realPrice, dotNum));
                    if (MarketUtils.isGlobalFuture(contractInfo)) {
                        EventBus.getDefault().post(new EventBusUtil.OrderMsgUpdate(0, 0, tvEntrustPrice.getText().toString()));
                    } else if (MarketUtils.isCFuture(contractInfo)) {
                        EventBus.getDefault().post(new EventBusUtil.OrderMsgUpdate(2, 0, tvEntrustPrice.getText().toString()));
                    }
                }
                //股票
            } else if (MarketUtils.isStock(contractInfo)) {
                // These locals shadow the dotNum field, so stock steps format with the band's own
                // decimals without changing what other handlers use.
                int dotNum = 4;
                double upper_tick = 0.0001;
                ExcComUpperTick excComUpperTick;
                // Stock options take their band from the option contract table; other stocks pick
                // the band in stockupperTickList that contains the current price.
                if (TradeUtil.isStockOptionInfo(contractInfo.getContractNo())) {
                    excComUpperTick = AccessDbManager.create(StockOptionContractDao.class).getExcComUpperTick(contractInfo);
                } else {
                    excComUpperTick = UpperTickUtil.getExcComUpperTickByList(stockupperTickList, zhiYing);
                }
                if (excComUpperTick != null) {
                    dotNum = excComUpperTick.getFDotNum();
                    upper_tick = excComUpperTick.getFUpperTick();
                }

                // A price at or below one tick is left alone, so the step never reaches zero or
                // below. For example, at 0.0001 with a 0.0001 tick, nothing happens.
                if (zhiYing <= upper_tick) {
                    return;
                }
                // For example, 10.00 minus a 0.01 tick gives 9.99, which is then shown with the
                // band's decimals.
                double realPrice = ArithDecimal.sub(zhiYing, upper_tick);
                //价格类型已经不进行处理，直接设置委托价
                if (updateOrderPrice(String.valueOf(realPrice))) {
                    tvEntrustPrice.setText(ArithDecimal.formatDouNum(realPrice, dotNum));
                    EventBus.getDefault().post(new EventBusUtil.OrderMsgUpdate(1, 0, tvEntrustPrice.getText().toString()));
                }
            }
        });

        // Mirror of the minus handler, stepping one tick up; for stocks, no upper bound is checked
        // here.
        tvEntrustPriceAdd.setOnClickListener(view -> {
            if (dealwithShijia()) {
                return;
            }
            tvEntrustPrice.setBackground(null);
            if (keyContentPopupWindow != null && keyContentPopupWindow.isShowing()) {
                keyContentPopupWindow.dismiss();
            }
            double zhiYing = DataCastUtil.stringToDouble(tvEntrustPrice.getText().toString());
            //小合约
            if (MarketUtils.isFuture(contractInfo)) {
                double upper_tick = TradeUtil.getUpperTick(contractInfo, zhiYing);
                double realPrice;
                realPrice = TradeUtil.getRealPrice(zhiYing, contractInfo.getFLowerTick(), contractInfo.getFDotNum(), upper_tick, 1);
                if (updateOrderPrice(String.valueOf(realPrice))) {
                    tvEntrustPrice.setText(ArithDecimal.formatDouNum(realPrice, dotNum));
                    if (MarketUtils.isGlobalFuture(contractInfo)) {
                        EventBus.getDefault().post(new EventBusUtil.OrderMsgUpdate(0, 0, tvEntrustPrice.getText().toString()));
                    } else if (MarketUtils.isCFuture(contractInfo)) {
                        EventBus.getDefault().post(new EventBusUtil.OrderMsgUpdate(2, 0, tvEntrustPrice.getText().toString()));
                    }
                }
                //股票
            } else if (MarketUtils.isStock(contractInfo)) {
                int dotNum = 4;
                double upper_tick = 0.0001;
                ExcComUpperTick excComUpperTick;
                if (TradeUtil.isStockOptionInfo(contractInfo.getContractNo())) {
                    excComUpperTick = AccessDbManager.create(StockOptionContractDao.class).getExcComUpperTick(contractInfo);
                } else {
                    excComUpperTick = UpperTickUtil.getExcComUpperTickByList(stockupperTickList, zhiYing);
                }
                if (excComUpperTick != null) {
                    dotNum = excComUpperTick.getFDotNum();
                    upper_tick = excComUpperTick.getFUpperTick();
                }
                // The band is chosen from the price before the step, so a step that crosses into
                // the next band still uses the tick of the band it started in.
                double realPrice = ArithDecimal.add(zhiYing, upper_tick);
                //价格类型已经不进行处理，直接设置委托价
                if (updateOrderPrice(String.valueOf(realPrice))) {
                    tvEntrustPrice.setText(ArithDecimal.formatDouNum(realPrice, dotNum));
                    EventBus.getDefault().post(new EventBusUtil.OrderMsgUpdate(1, 0, tvEntrustPrice.getText().toString()));
                }
            }
        });

        // Trigger steps apply only to futures, and they only take effect when a TraderOrder is
        // attached, since updateTriggerPrice writes to no other order type. The event always
        // carries market code 0 and field code 1.
        tvTriggerPriceMinus.setOnClickListener(view -> {
            tvTriggerPrice.setBackground(null);
            if (keyContentPopupWindow != null && keyContentPopupWindow.isShowing()) {
                keyContentPopupWindow.dismiss();
            }
            //小合约
            if (MarketUtils.isFuture(contractInfo)) {
                double zhiSun = DataCastUtil.stringToDouble(tvTriggerPrice.getText().toString());
                double upper_tick = TradeUtil.getUpperTick(contractInfo, zhiSun);
                double realPrice;
                realPrice = TradeUtil.getRealPrice(zhiSun, contractInfo.getFLowerTick(), contractInfo.getFDotNum(), upper_tick, 0);
                if (updateTriggerPrice(String.valueOf(realPrice))) {
                    tvTriggerPrice.setText(ArithDecimal.formatDouNum(realPrice, dotNum));
                    EventBus.getDefault().post(new EventBusUtil.OrderMsgUpdate(0, 1, tvTriggerPrice.getText().toString()));
                }
            }
        });

        tvTriggerPriceAdd.setOnClickListener(view -> {
            tvTriggerPrice.setBackground(null);
            if (keyContentPopupWindow != null && keyContentPopupWindow.isShowing()) {
                keyContentPopupWindow.dismiss();
            }
            //小合约
            if (MarketUtils.isFuture(contractInfo)) {
                double zhiSun = DataCastUtil.stringToDouble(tvTriggerPrice.getText().toString());
                double upper_tick = TradeUtil.getUpperTick(contractInfo, zhiSun);
                double realPrice = TradeUtil.getRealPrice(zhiSun, contractInfo.getFLowerTick(), contractInfo.getFDotNum(), upper_tick, 1);
                if (updateTriggerPrice(String.valueOf(realPrice))) {
                    tvTriggerPrice.setText(ArithDecimal.formatDouNum(realPrice, dotNum));
                    EventBus.getDefault().post(new EventBusUtil.OrderMsgUpdate(0, 1, tvTriggerPrice.getText().toString()));
                }
            }
        });

        // Futures step down by one contract and stop at 1. Stocks step by stockLotSize and never
        // reach 0: 300 → 200 → 100, then further clicks leave 100.
        tvNumMinus.setOnClickListener(view -> {
            tvNum.setBackground(null);
            if (keyContentPopupWindow != null && keyContentPopupWindow.isShowing()) {
                keyContentPopupWindow.dismiss();
            }
            int num = DataCastUtil.stringToInt(tvNum.getText().toString());
            if (MarketUtils.isFuture(contractInfo)) {
                num = num - 1;
                if (num < 1) {
                    return;
                }
                tvNum.setText(String.valueOf(num));

                if (MarketUtils.isGlobalFuture(contractInfo)) {
                    EventBus.getDefault().post(new EventBusUtil.OrderMsgUpdate(0, 2, tvNum.getText().toString()));
                } else if (MarketUtils.isCFuture(contractInfo)) {
                    EventBus.getDefault().post(new EventBusUtil.OrderMsgUpdate(2, 2, tvNum.getText().toString()));
                }
            } else if (MarketUtils.isStock(contractInfo)) {
                num = num - stockLotSize;
                if (num <= 0) {
                    return;
                }
                tvNum.setText(String.valueOf(num));
                EventBus.getDefault().post(new EventBusUtil.OrderMsgUpdate(1, 2, tvNum.getText().toString()));
            }
            // Reached only when no early return fired; it copies the new text into the attached
            // order. For a contract that is neither a future nor a stock, the unchanged text is
            // written back as is.
            updateTraderOrderNum();
        });

        // Adds one contract for futures or one lot of stockLotSize for stocks (200 + 100 = 300);
        // no upper limit is applied.
        tvNumAdd.setOnClickListener(view -> {
            tvNum.setBackground(null);
            if (keyContentPopupWindow != null && keyContentPopupWindow.isShowing()) {
                keyContentPopupWindow.dismiss();
            }
            int num = DataCastUtil.stringToInt(tvNum.getText().toString());
            //小合约
            if (MarketUtils.isFuture(contractInfo)) {
                tvNum.setText(String.valueOf(num + 1));

                if (MarketUtils.isGlobalFuture(contractInfo)) {
                    EventBus.getDefault().post(new EventBusUtil.OrderMsgUpdate(0, 2, tvNum.getText().toString()));
                } else if (MarketUtils.isCFuture(contractInfo)) {
                    EventBus.getDefault().post(new EventBusUtil.OrderMsgUpdate(2, 2, tvNum.getText().toString()));
                }
            } else if (MarketUtils.isStock(contractInfo)) {
                num = num + stockLotSize; // 获取手数，所有股票都是按照手数增加
                tvNum.setText(String.valueOf(num));
                EventBus.getDefault().post(new EventBusUtil.OrderMsgUpdate(1, 2, tvNum.getText().toString()));
            }
            updateTraderOrderNum();
        });

        // Tapping the entrust price highlights the field and opens the keypad configured for this
        // window type. It also moves the floating window up if the keypad would cover it.
        tvEntrustPrice.setOnClickListener(view -> {
            LogUtils.e("TradeCheckWindow-----点击委托价。。。。tvEntrustPrice。。。");
            // Nothing opens until a setMeg call has supplied the contract.
            if (keyContentPopupWindow == null || contractInfo == null) {
                return;
            }
            if (keyContentPopupWindow != null && keyContentPopupWindow.isShowing()) {
                keyContentPopupWindow.dismiss();
            }
            //是否是下单页面
            Global.isTradeOrderHighLight = true;
            // These flags in Global mark the price field as the one the keypad is editing.
            Global.isTradeOrderPriceHighLight = true;
            // The highlight is applied only when the field has text; the step buttons remove it
            // again with setBackground(null).
            if (!CommonUtils.isEmpty(tvEntrustPrice.getText().toString())) {
                tvEntrustPrice.setBackgroundColor(ThemeChangeUtil.getColor("base_theme_color_25", true));
            }
            // Called by the keypad on each edit. Futures push the price through
            // updateOrderPriceForce and stocks through updateOrderPrice; an emptied field clears
            // the order price via updateOrderPriceForceNull. The price is converted to a double
            // and back, so "10.50" reaches the order as "10.5".
            KeyContentPopupWindow.TextChange textChange = (editText) -> {
                tvEntrustPrice.setText(editText);
                if (!CommonUtils.isEmpty(tvEntrustPrice.getText().toString())) {
                    double num = DataCastUtil.stringToDouble(tvEntrustPrice.getText().toString());
                    //小合约
                    if (MarketUtils.isFuture(contractInfo)) {
                        //下单增加数据更新
                        if (updateOrderPriceForce(String.valueOf(num))) {
                            if (MarketUtils.isGlobalFuture(contractInfo)) {
                                EventBus.getDefault().post(new EventBusUtil.OrderMsgUpdate(0, 0, tvEntrustPrice.getText().toString()));
                            } else if (MarketUtils.isCFuture(contractInfo)) {
                                EventBus.getDefault().post(new EventBusUtil.OrderMsgUpdate(2, 0, tvEntrustPrice.getText().toString()));
                            }
                        }
                        //股票
                    } else if (MarketUtils.isStock(contractInfo)) {
                        if (updateOrderPrice(String.valueOf(num))) {
                            EventBus.getDefault().post(new EventBusUtil.OrderMsgUpdate(1, 0, tvEntrustPrice.getText().toString()));
                        }

                    }
                } else {
                    //下单增加数据更新
                    updateOrderPriceForceNull();
                }
            };
            // Decides whether the keypad offers a market-price key. Type 0 offers it except for
            // energy contracts; type 1 offers it for US stocks, and for HK stocks only when
            // priceType is 5 or 6; type 2 never offers it.
            switch (windowsType) {
                case 0:
                    if (TradeUtil.isEnergyInfo(contractInfo)) {
                        keyContentPopupWindow.setShijiaClickable(false);
                        keyContentPopupWindow.setShijiaShow(false);
                    } else {
                        //能量交易确认下单窗口
                        keyContentPopupWindow.setShijiaClickable(true);
                        keyContentPopupWindow.setShijiaShow(true);
                    }
                    break;
                case 1:
                    //股票确认下单：美股有市价，港股竞价类型有市价，其余没有市价
                    if (MarketUtils.isUSStock(contractInfo)) {
                        keyContentPopupWindow.setShijiaClickable(true);
                        keyContentPopupWindow.setShijiaShow(true);
                    } else {
                        if (MarketUtils.isHKStock(contractInfo)) {
                            if (priceType == 5 || priceType == 6) {
                                keyContentPopupWindow.setShijiaClickable(true);
                                keyContentPopupWindow.setShijiaShow(true);
                            } else {
                                keyContentPopupWindow.setShijiaClickable(false);
                                keyContentPopupWindow.setShijiaShow(false);
                            }
                        } else {
                            keyContentPopupWindow.setShijiaClickable(false);
                            keyContentPopupWindow.setShijiaShow(false);
                        }
                    }
                    // Refreshes the stock tick and decimals from the current market snapshot
                    // before they are passed to setStockKeyProperty below.
                    getExcComUpperTick();
                    break;
                case 2:
                    //非落地期货确认下单窗口
                    keyContentPopupWindow.setShijiaClickable(false);
                    keyContentPopupWindow.setShijiaShow(false);
                    break;
                default:
                    break;
            }
            // Futures windows use the contract-aware keypad, and the stock window also passes tick
            // size, band and decimals. Any other window type leaves the keypad configured as it
            // was.
            switch (windowsType) {
                case 0:
                case 2:
                    keyContentPopupWindow.setKeyProperty(contractInfo, context.getString(R.string.text_weituojiage), tvEntrustPrice, null, null,
                            true, textChange);
                    break;
                case 1:
                    keyContentPopupWindow.setStockKeyProperty(contractInfo, 0, stockUpperTick, excComUpperTick, stockDotNum, 0.0, context.getString(R.string.text_weituojiage), tvEntrustPrice, null, null,
                            true, textChange);
                    break;
            }

            // Runs after the keypad lays out, because its height is only known then.
            keyContentPopupWindow.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so it runs once and later layout passes
                    // do not move the window again.
                    keyContentPopupWindow.getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int windowY = params.y;
                    int dialogHeight = mView.getMeasuredHeight();
                    int windowHeight = DensityUtil.getWindowHeight(context);
                    // Example: window height 2000, params.y 1000 and panel height 600 leave 400 px
                    // below the panel. A 700 px keypad does not fit, so y becomes 2000 - 700 - 600
                    // = 700 and the panel sits directly above the keypad.
                    int spaceHeight = windowHeight - windowY - dialogHeight; //计算窗口和键盘的间距
                    int keyHeight = keyContentPopupWindow.getKeyContentView().getHeight();
                    if (spaceHeight < keyHeight) {
                        params.y = windowHeight - keyHeight - dialogHeight;
                        updateWindow();
                    }
                }
            });
        });

        // Tapping the quantity opens a count keypad. Each edit is posted as a count update (second
        // argument 2) and written to the order, including an emptied field.
        tvNum.setOnClickListener(view -> {
            LogUtils.e("TradeCheckWindow-----点击数量。。。。tvNum。。。");
            if (keyContentPopupWindow == null || contractInfo == null) {
                return;
            }
            if (keyContentPopupWindow != null && keyContentPopupWindow.isShowing()) {
                keyContentPopupWindow.dismiss();
            }
            //是否是下单页面
            Global.isTradeOrderHighLight = true;
            Global.isTradeOrderCountHighLight = true;
            if (!CommonUtils.isEmpty(tvNum.getText().toString())) {
                tvNum.setBackgroundColor(ThemeChangeUtil.getColor("base_theme_color_25", true));
            }

            KeyContentPopupWindow.TextChange textChange = (editText) -> {
                tvNum.setText(editText);
                if (!CommonUtils.isEmpty(tvNum.getText().toString())) {
                    //小合约
                    if (MarketUtils.isFuture(contractInfo)) {
                        if (MarketUtils.isGlobalFuture(contractInfo)) {
                            EventBus.getDefault().post(new EventBusUtil.OrderMsgUpdate(0, 2, tvNum.getText().toString()));
                        } else if (MarketUtils.isCFuture(contractInfo)) {
                            EventBus.getDefault().post(new EventBusUtil.OrderMsgUpdate(2, 2, tvNum.getText().toString()));
                        }
                        //股票
                    } else if (MarketUtils.isStock(contractInfo)) {
                        EventBus.getDefault().post(new EventBusUtil.OrderMsgUpdate(1, 2, tvNum.getText().toString()));
                    }
                    updateTraderOrderNum();
                } else {
                    updateTraderOrderNumNull();
                }
            };
            switch (windowsType) {
                case 0:
                case 2:
                    keyContentPopupWindow.setKeyProperty(context.getString(R.string.text_weituoliang), tvNum, null, null, textChange);
                    break;
                case 1:
                    // For stocks, the lot size is passed where the price keypad passes the tick
                    // size, so the keypad works in lots.
                    keyContentPopupWindow.setStockKeyProperty(contractInfo, 1, stockLotSize, null, 0, 0.0, context.getString(R.string.text_weituoliang), tvNum, null, null,
                            false, textChange);
                    break;
            }

            // Same keypad-overlap correction as for the entrust price.
            keyContentPopupWindow.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    keyContentPopupWindow.getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int windowY = params.y;
                    int dialogHeight = mView.getMeasuredHeight();
                    int windowHeight = DensityUtil.getWindowHeight(context);
                    int spaceHeight = windowHeight - windowY - dialogHeight; //计算窗口和键盘的间距
                    int keyHeight = keyContentPopupWindow.getKeyContentView().getHeight();
                    if (spaceHeight < keyHeight) {
                        params.y = windowHeight - keyHeight - dialogHeight;
                        updateWindow();
                    }
                }
            });
        });

        // Tapping the trigger price prefills an empty field with the latest price, falling back to
        // the previous close, and then opens the keypad for it.
        tvTriggerPrice.setOnClickListener(view -> {
            LogUtils.e("TradeCheckWindow-----点击触发价。。。。tvTriggerPrice。。。");
            if (keyContentPopupWindow == null || contractInfo == null) {
                return;
            }
            if (keyContentPopupWindow != null && keyContentPopupWindow.isShowing()) {
                keyContentPopupWindow.dismiss();
            }
            String currPrice = "";
            //行情最新价
            if (marketInfo != null) {
                String price;

                // isCurrPriceEmpty chooses between the latest price and the previous close; if
                // both count as empty, currPrice stays "" and the field remains empty.
                if (CommonUtils.isCurrPriceEmpty(marketInfo.currPrice)) {
                    //行情不存在最新价，取昨收价
                    price = marketInfo.oldClose;
                } else {
                    price = marketInfo.currPrice;
                }
                if (!CommonUtils.isCurrPriceEmpty(price)) {
                    currPrice = price;
                }

            }
            //是否是下单页面
            Global.isTradeOrderHighLight = true;
            Global.isTradeOrderTriggerPriceHighLight = true;
            if (!CommonUtils.isEmpty(tvTriggerPrice.getText().toString())) {
                tvTriggerPrice.setBackgroundColor(ThemeChangeUtil.getColor("base_theme_color_25", true));
            } else {
                // Only an empty field is prefilled; an existing trigger price is kept.
                tvTriggerPrice.setText(currPrice);
                tvTriggerPrice.setBackgroundColor(ThemeChangeUtil.getColor("base_theme_color_25", true));
            }

            // Only futures write keypad edits into the order; for a stock the text changes, but no
            // order update or event follows. An emptied field clears the TraderOrder trigger
            // through updateTriggerPriceForceNull.
            KeyContentPopupWindow.TextChange textChange = (editText) -> {
                tvTriggerPrice.setText(editText);
                if (!CommonUtils.isEmpty(tvTriggerPrice.getText().toString())) {
                    double num = DataCastUtil.stringToDouble(tvTriggerPrice.getText().toString());
                    //小合约
                    if (MarketUtils.isFuture(contractInfo)) {
                        if (updateTriggerPriceForce(String.valueOf(num))) {
                            EventBus.getDefault().post(new EventBusUtil.OrderMsgUpdate(0, 1, tvTriggerPrice.getText().toString()));
                        }
                    }
                } else {
                    updateTriggerPriceForceNull();
                }
            };
            switch (windowsType) {
                case 0:
                case 2:
                    keyContentPopupWindow.setKeyProperty(contractInfo, context.getString(R.string.orderpage_triggerprice), tvTriggerPrice, null, null,
                            false, textChange);
                    break;
                case 1:
                    // Refreshed before the stock keypad is built, as in the entrust-price handler.
                    getExcComUpperTick();
                    keyContentPopupWindow.setStockKeyProperty(contractInfo, 0, stockUpperTick, excComUpperTick, stockDotNum, 0.0, context.getString(R.string.orderpage_triggerprice), tvTriggerPrice, null, null,
                            false, textChange);
                    break;
            }

            keyContentPopupWindow.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    keyContentPopupWindow.getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int windowY = params.y;
                    int dialogHeight = mView.getMeasuredHeight();
                    int windowHeight = DensityUtil.getWindowHeight(context);
                    int spaceHeight = windowHeight - windowY - dialogHeight; //计算窗口和键盘的间距
                    int keyHeight = keyContentPopupWindow.getKeyContentView().getHeight();
                    if (spaceHeight < keyHeight) {
                        params.y = windowHeight - keyHeight - dialogHeight;
                        updateWindow();
                    }
                }
            });
        });

        // The reminder text is shown only while continuous ordering is checked.
        cbSerialOrder.setOnClickListener(view -> {
            if (cbSerialOrder.isChecked()) {
                tvSerialOrderRemind.setVisibility(View.VISIBLE);
            } else {
                tvSerialOrderRemind.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reports this instance's state; Global.isTradeCheckWindowShow holds the shared flag.
     */
    public boolean getIsShow() {
        return isShow;
    }

    //移除
    public void hidePopupWindow() {
        // Does nothing unless the window is shown. Otherwise it removes the view, closes the
        // keypad and posts the hidden state for this window type.
        if (isShow && mView != null) {
            mWindowManager.removeView(mView);
            isShow = false;
            Global.isTradeCheckWindowShow = false;
            if (keyContentPopupWindow != null && keyContentPopupWindow.isShowing()) {
                keyContentPopupWindow.dismiss();
            }
            EventBus.getDefault().post(new EventBusUtil.CheckOrderWindowsShow(windowsType, false));

            // Every real close also resets Global.gPankouOrDianjiaOrder to false.
            Global.gPankouOrDianjiaOrder = false;
        }
    }

    //是否处于gone状态
    public void setIsGone(boolean isGone) {
        // Hides only the content layout: the window stays attached and keeps its touch flags, so
        // touches still hit its area unless setTouchable(false) is used as well.
        if (llTradecheck != null) {
            llTradecheck.setVisibility(isGone ? View.GONE : View.VISIBLE);
        }
    }

    //是否可以获取焦点
    public void setTouchable(boolean isTouchable) {
        // The view has to be attached here, because updateViewLayout throws for a view that was
        // never added to the WindowManager.
        if (isTouchable) {
            params.flags = canTouchFlags;
        } else {
            params.flags = notTouchFlags;
        }
        mWindowManager.updateViewLayout(mView, params);
    }

    /**
     * Only re-applies the current params; none of the string arguments is read.
     */
    public void updateWindow(String buySale, String contractName, String orderType, String entrusPrice,
                             String triggerPrice, String entrusCount, String validTime) {
        try {
            mWindowManager.updateViewLayout(mView, params);
        } catch (Exception e) {
            Log.d("TAG", "setShowTxt: 更新悬浮框错误");
            e.printStackTrace();
            // A view that is no longer attached is added back with the current params.
            if(e.getMessage().contains("not attached to window manager")){
                mWindowManager.addView(mView,params);
            }
        }
    }

    /**
     * Entry point for callers that also know the price-type label and the odd-lot state. isSuigu
     * is stored first because setMeg3 reads it when choosing the lot size.
     */
    public void setMeg(String buySale, ContractInfo contractInfo, int priceType, String priceTypeText,
                       String entrusPrice, String triggerPrice, String entrusCount, String validTime, boolean isSuigu) {
        this.isSuigu = isSuigu;
        // The HK label set here is replaced whenever the priceType switch in setMeg3 sets a label
        // for the given type and window.
        if (MarketUtils.isHKStock(contractInfo)) {
            tvOrdertype.setText(priceTypeText);
        }
        setMeg3(buySale, contractInfo, priceType, entrusPrice, triggerPrice, entrusCount, validTime);
    }

    /**
     * Fills the panel from explicit texts and uses the order-type label as given; unlike setMeg3,
     * it leaves priceType untouched. It sets the contract, side and market snapshot that the
     * handlers read.
     */
    public void setMeg2(String buySale, ContractInfo contractInfo, String orderType,
                        String entrusPrice, String triggerPrice, String entrusCount, String validTime) {
        // Returns silently when the view was not inflated or no contract is given, leaving earlier
        // state in place.
        if (tvTitle == null || contractInfo == null) {
            return;
        }
        this.contractInfo = contractInfo;
        this.buySale = buySale;
        dotNum = contractInfo.getFDotNum();
        // Market data is used only when the contract is in Global.contractMarketMap and the user
        // has permission for it. Otherwise marketInfo is null, and the quick-price buttons only
        // show the no-market toast.
        String code = StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo());
        //更新行情
        if (Global.contractMarketMap.containsKey(code) && PermissionUtils.havePermission(contractInfo)) {
            marketInfo = Global.contractMarketMap.get(code);
        } else {
            marketInfo = null;
        }
        // Stocks also load their lot size and tick bands.
        if (MarketUtils.isStock(contractInfo)) {
            if (isSuigu) {
                stockLotSize = 1;
            } else {
                // Contract type "1" reads the lot size from TurbineDao and any other type from
                // StockDao.
                if (contractInfo.getContractType().equals("1")) {
                    stockLotSize = UpperTickUtil.getStockCountUpperTick(AccessDbManager.create(TurbineDao.class), StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
                } else {
                    stockLotSize = UpperTickUtil.getStockCountUpperTick(AccessDbManager.create(StockDao.class), StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
                }
            }
            // Tick bands are cached per upper-tick code in Global.excListMap, so the database is
            // read once per code.
            if (Global.excListMap.containsKey(contractInfo.getUpperTickCode())) {
                stockupperTickList = Global.excListMap.get(contractInfo.getUpperTickCode());
            } else {
                stockupperTickList = AccessDbManager.create(UpperTickDao.class).getExcListByupperTickCode(contractInfo.getUpperTickCode());
                Global.excListMap.put(contractInfo.getUpperTickCode(), stockupperTickList);
            }
            if (TradeUtil.isStockOptionInfo(contractInfo.getContractNo())) {
                dotNum = contractInfo.getFDotNum();
            } else {
                // Decimals follow the band that contains the given entrust price. When no band
                // matches, dotNum keeps the contract's FDotNum.
                ExcComUpperTick tick = UpperTickUtil.getExcComUpperTickByList(stockupperTickList, DataCastUtil.stringToDouble(entrusPrice));
                if (tick != null) {
                    dotNum = tick.getFDotNum();
                }
            }

        }
        //买卖类型
        tvTitle.setText(buySale.equals(Constants.TRADE_BUYSALE_BUY)
                ? context.getString(R.string.orderpage_ordercheck_buycheck)
                : context.getString(R.string.orderpage_ordercheck_salecheck));
        tvTitle.setTextColor(context.getResources().getColor(R.color.colorGray_333333));
        // Title, price label and count label all switch on the same buy test; any other side value
        // gets the sale wording.
        tvPricetext.setText(buySale.equals(Constants.TRADE_BUYSALE_BUY)
                ? context.getString(R.string.orderpage_ordercheck_buyprice)
                : context.getString(R.string.orderpage_ordercheck_saleprice));
        tvCounttext.setText(buySale.equals(Constants.TRADE_BUYSALE_BUY)
                ? context.getString(R.string.orderpage_ordercheck_buycount)
                : context.getString(R.string.orderpage_ordercheck_salecount));
        //合约名
        tvContractname.setText(contractInfo.getContractName());
        //订单类型
        tvOrdertype.setText(orderType);

        //委托价格
        if (entrusPrice == null) {
            // A null entrust price means market price: the field shows the market-price label,
            // which the +/- handlers later detect in dealwithShijia.
            llEntrusprice.setVisibility(View.VISIBLE);
            tvEntrustPrice.setText(context.getString(R.string.orderpage_shijia));
            tvEntrustPrice.setTextColor(context.getResources().getColor(R.color.colorGray_333333));
        } else {
            llEntrusprice.setVisibility(View.VISIBLE);
            tvEntrustPrice.setText(ArithDecimal.formatDouNum(DataCastUtil.stringToDouble(entrusPrice), dotNum));
            tvEntrustPrice.setTextColor(context.getResources().getColor(R.color.colorGray_333333));
        }
        //触发价格
        if (triggerPrice == null) {
            // Without a trigger price, the row is hidden and both trigger views are cleared, so a
            // previous order's value cannot remain.
            llTriggerprice.setVisibility(View.GONE);
            tvTriggerprice.setText(null);
            tvTriggerPrice.setText(null);
        } else {
            llTriggerprice.setVisibility(View.VISIBLE);
            tvTriggerprice.setText(triggerPrice);
            tvTriggerprice.setTextColor(context.getResources().getColor(R.color.colorGray_333333));
            tvTriggerPrice.setText(triggerPrice);
            tvTriggerPrice.setTextColor(context.getResources().getColor(R.color.colorGray_333333));
        }
        //委托数量
        tvEntruscount.setText(entrusCount);
        tvEntruscount.setTextColor(context.getResources().getColor(R.color.colorGray_333333));
        // The count is copied unformatted into both the read-only text and the editable field.
        tvNum.setText(entrusCount);
        tvNum.setTextColor(context.getResources().getColor(R.color.colorGray_333333));
        //有效时间
        if (CommonUtils.isEmpty(validTime)) {
            llValidtime.setVisibility(View.GONE);
        } else {
            llValidtime.setVisibility(View.VISIBLE);
            tvValidtime.setText(validTime);
        }
        //确认按钮
        dialogBtnConfirm.setText(context.getString(R.string.dialog_button_confirm));
    }

    /**
     * Works like setMeg2, but it stores priceType and derives the order-type label from it; the
     * quick-price and market-price handlers later toggle that stored priceType.
     */
    public void setMeg3(String buySale, ContractInfo contractInfo, int priceType, String entrusPrice,
                        String triggerPrice, String entrusCount, String validTime) {
        if (tvTitle == null || contractInfo == null) {
            return;
        }
        this.contractInfo = contractInfo;
        this.buySale = buySale;
        dotNum = contractInfo.getFDotNum();
        // Handlers that later change this field call updatePriceType alongside, keeping the order
        // object's type in step.
        this.priceType = priceType;
        String code = contractInfo.getExchangeNo() + contractInfo.getContractNo();
        //更新行情
        if (Global.contractMarketMap.containsKey(code) && PermissionUtils.havePermission(contractInfo)) {
            marketInfo = Global.contractMarketMap.get(code);
        } else {
            marketInfo = null;
        }

        // Same stock lot-size and tick-band loading as setMeg2.
        if (MarketUtils.isStock(contractInfo)) {
            if (isSuigu) {
                stockLotSize = 1;
            } else {
                if (contractInfo.getContractType().equals("1")) {
                    stockLotSize = UpperTickUtil.getStockCountUpperTick(AccessDbManager.create(TurbineDao.class), StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
                } else {
                    stockLotSize = UpperTickUtil.getStockCountUpperTick(AccessDbManager.create(StockDao.class), StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
                }
            }
            if (Global.excListMap.containsKey(contractInfo.getUpperTickCode())) {
                stockupperTickList = Global.excListMap.get(contractInfo.getUpperTickCode());
            } else {
                stockupperTickList = AccessDbManager.create(UpperTickDao.class).getExcListByupperTickCode(contractInfo.getUpperTickCode());
                Global.excListMap.put(contractInfo.getUpperTickCode(), stockupperTickList);
            }
            if (TradeUtil.isStockOptionInfo(contractInfo.getContractNo())) {
                dotNum = contractInfo.getFDotNum();
            } else {
                ExcComUpperTick tick = UpperTickUtil.getExcComUpperTickByList(stockupperTickList, DataCastUtil.stringToDouble(entrusPrice));
                if (tick != null) {
                    dotNum = tick.getFDotNum();
                }
            }
        }
        //买卖类型
        tvTitle.setText(buySale.equals(Constants.TRADE_BUYSALE_BUY)
                ? context.getString(R.string.orderpage_ordercheck_buycheck)
                : context.getString(R.string.orderpage_ordercheck_salecheck));
        tvTitle.setTextColor(context.getResources().getColor(R.color.colorGray_333333));
        tvPricetext.setText(buySale.equals(Constants.TRADE_BUYSALE_BUY)
                ? context.getString(R.string.orderpage_ordercheck_buyprice)
                : context.getString(R.string.orderpage_ordercheck_saleprice));
        tvCounttext.setText(buySale.equals(Constants.TRADE_BUYSALE_BUY)
                ? context.getString(R.string.orderpage_ordercheck_buycount)
                : context.getString(R.string.orderpage_ordercheck_salecount));
        //合约名
        tvContractname.setText(contractInfo.getContractName());
        //订单类型
        switch (priceType) {
            // For types 1 and 2, window type 0 and stock options share the common2 label, while
            // other stocks show orderpage_xianjia for 1 and orderpage_shijia for 2. Window type 2
            // sets no label in this case, so the previous text stays.
            case 1:
            case 2:
                if (windowsType == 0) {
                    tvOrdertype.setText(context.getString(R.string.orderpage_ordercheck_common2));
                } else if (windowsType == 1) {
                    if (TradeUtil.isStockOptionInfo(contractInfo.getContractNo())) {
                        tvOrdertype.setText(context.getString(R.string.orderpage_ordercheck_common2));
                    } else {
                        tvOrdertype.setText(context.getString(priceType == 1 ? R.string.orderpage_xianjia : R.string.orderpage_shijia));
                    }
                }
                break;
            // Types 3 and 4 share the zhisun2 label, while 5 and 6 each have their own.
            case 3:
            case 4:
                tvOrdertype.setText(context.getString(R.string.orderpage_ordercheck_zhisun2));
                break;
            case 5:
                tvOrdertype.setText(context.getString(R.string.orderpage_ordercheck_ordertype_jingjia2));
                break;
            case 6:
                tvOrdertype.setText(context.getString(R.string.orderpage_ordercheck_ordertype_jingjiashijia2));
                break;
            case 7:
                tvOrdertype.setText(context.getString(R.string.orderpage_ordercheck_ordertype_zengqiang2));
            default:
                break;
        }

        //委托价格
        if (entrusPrice == null) {
            llEntrusprice.setVisibility(View.VISIBLE);
            tvEntrustPrice.setText(context.getString(R.string.orderpage_shijia));
            tvEntrustPrice.setTextColor(context.getResources().getColor(R.color.colorGray_333333));
        } else {
            llEntrusprice.setVisibility(View.VISIBLE);
            tvEntrustPrice.setText(ArithDecimal.formatDouNum(DataCastUtil.stringToDouble(entrusPrice), dotNum));
            tvEntrustPrice.setTextColor(context.getResources().getColor(R.color.colorGray_333333));
        }
        //触发价格
        if (triggerPrice == null) {
            llTriggerprice.setVisibility(View.GONE);
            tvTriggerprice.setText(null);
            tvTriggerPrice.setText(null);
        } else {
            llTriggerprice.setVisibility(View.VISIBLE);
            tvTriggerprice.setText(triggerPrice);
            tvTriggerprice.setTextColor(context.getResources().getColor(R.color.colorGray_333333));
            tvTriggerPrice.setText(triggerPrice);
            tvTriggerPrice.setTextColor(context.getResources().getColor(R.color.colorGray_333333));
        }
        //委托数量
        tvEntruscount.setText(entrusCount);
        tvEntruscount.setTextColor(context.getResources().getColor(R.color.colorGray_333333));
        tvNum.setText(entrusCount);
        tvNum.setTextColor(context.getResources().getColor(R.color.colorGray_333333));
        //有效时间
        if (CommonUtils.isEmpty(validTime)) {
            llValidtime.setVisibility(View.GONE);
        } else {
            llValidtime.setVisibility(View.VISIBLE);
            tvValidtime.setText(validTime);
        }
        //确认按钮
        dialogBtnConfirm.setText(context.getString(R.string.dialog_button_confirm));
    }

    /**
     * Returned so the caller can attach the submission; this class only sets its text and adds no
     * click listener to it.
     */
    public TextView getConfirmBtn() {
        return dialogBtnConfirm;
    }

    /**
     * Already closes the window through its own listener; a caller that sets another listener
     * replaces it.
     */
    public TextView getCancelBtn() {
        return dialogBtnCancel;
    }

    public boolean getSerialOrderIsChecked() {
        return cbSerialOrder.isChecked();
    }

    /**
     * Quick-price button 0: a buy takes the quote's salePrice and a sale takes its buyPrice.
     */
    @Override
    public void onClickDuipanjia() {
        if (contractInfo == null) {
            return;
        }
        // Without a market snapshot, only a toast is shown.
        if (marketInfo == null) {
            ToastUtil.showShort(context.getString(R.string.orderpage_no_market2));
            return;
        }
        // If the needed quote is empty, nothing happens, not even a toast.
        if (buySale.equals(Constants.TRADE_BUYSALE_BUY) && !CommonUtils.isEmpty(marketInfo.salePrice)) {

            // The order has to accept the price first; only then do priceType, the field and the
            // label change.
            if (updateOrderPrice(marketInfo.salePrice)) {
                // Choosing a concrete price turns the market forms back into their priced
                // counterparts (2→1, 4→3, 6→5); every other type stays.
                if (priceType == 2 || priceType == 4) {
                    priceType = priceType - 1;
                    updatePriceType(priceType);
                } else if (priceType == 6) {
                    priceType = 5;
                    updatePriceType(priceType);
                    if (windowsType == 1) {
                        tvOrdertype.setText(context.getString(R.string.orderpage_ordercheck_ordertype_jingjia2));
                    }
                }
                // The field shows the quote formatted with dotNum, while the order received the
                // raw quote string.
                tvEntrustPrice.setText(ArithDecimal.formatDouNum(DataCastUtil.stringToDouble(marketInfo.salePrice), dotNum));
                // Stock windows switch the label to the orderpage_xianjia text, except for HK
                // stocks and stock options.
                if (windowsType == 1 && !MarketUtils.isHKStock(contractInfo) && !TradeUtil.isStockOptionInfo(contractInfo.getContractNo())) {
                    tvOrdertype.setText(context.getString(R.string.orderpage_xianjia));
                }
                // The event's market code is 0 for global futures, 1 for stocks, 2 for isCFuture
                // contracts and -1 otherwise. Its payload is the button's label text, not the
                // price.
                int msgType = -1;
                if (MarketUtils.isGlobalFuture(contractInfo)) {
                    msgType = 0;
                } else if (MarketUtils.isStock(contractInfo)) {
                    msgType = 1;
                } else if (MarketUtils.isCFuture(contractInfo)) {
                    msgType = 2;
                }
                EventBus.getDefault().post(new EventBusUtil.OrderMsgUpdate(msgType, 0, context.getString(R.string.orderpage_duipanjia2)));
            }

        } else if (buySale.equals(Constants.TRADE_BUYSALE_SALE) && !CommonUtils.isEmpty(marketInfo.buyPrice)) {

            if (updateOrderPrice(marketInfo.buyPrice)) {
                if (priceType == 2 || priceType == 4) {
                    priceType = priceType - 1;
                    updatePriceType(priceType);
                } else if (priceType == 6) {
                    priceType = 5;
                    updatePriceType(priceType);
                    if (windowsType == 1) {
                        tvOrdertype.setText(context.getString(R.string.orderpage_ordercheck_ordertype_jingjia2));
                    }
                }
                tvEntrustPrice.setText(ArithDecimal.formatDouNum(DataCastUtil.stringToDouble(marketInfo.buyPrice), dotNum));
                if (windowsType == 1 && !MarketUtils.isHKStock(contractInfo) && !TradeUtil.isStockOptionInfo(contractInfo.getContractNo())) {
                    tvOrdertype.setText(context.getString(R.string.orderpage_xianjia));
                }
                int msgType = -1;
                if (MarketUtils.isGlobalFuture(contractInfo)) {
                    msgType = 0;
                } else if (MarketUtils.isStock(contractInfo)) {
                    msgType = 1;
                } else if (MarketUtils.isCFuture(contractInfo)) {
                    msgType = 2;
                }
                EventBus.getDefault().post(new EventBusUtil.OrderMsgUpdate(msgType, 0, context.getString(R.string.orderpage_duipanjia2)));
            }

        }
    }

    /**
     * Quick-price button 1: a buy takes buyPrice and a sale takes salePrice, the reverse of
     * onClickDuipanjia; the remaining steps are the same.
     */
    @Override
    public void onClickPaiduijia() {
        if (contractInfo == null) {
            return;
        }
        if (marketInfo == null) {
            ToastUtil.showShort(context.getString(R.string.orderpage_no_market2));
            return;
        }
        if (buySale.equals(Constants.TRADE_BUYSALE_BUY) && !CommonUtils.isEmpty(marketInfo.buyPrice)) {
            if (updateOrderPrice(marketInfo.buyPrice)) {
                if (priceType == 2 || priceType == 4) {
                    priceType = priceType - 1;
                    updatePriceType(priceType);
                } else if (priceType == 6) {
                    priceType = 5;
                    updatePriceType(priceType);
                    if (windowsType == 1) {
                        tvOrdertype.setText(context.getString(R.string.orderpage_ordercheck_ordertype_jingjia2));
                    }
                }
                tvEntrustPrice.setText(ArithDecimal.formatDouNum(DataCastUtil.stringToDouble(marketInfo.buyPrice), dotNum));
                if (windowsType == 1 && !MarketUtils.isHKStock(contractInfo) && !TradeUtil.isStockOptionInfo(contractInfo.getContractNo())) {
                    tvOrdertype.setText(context.getString(R.string.orderpage_xianjia));
                }
                int msgType = -1;
                if (MarketUtils.isGlobalFuture(contractInfo)) {
                    msgType = 0;
                } else if (MarketUtils.isStock(contractInfo)) {
                    msgType = 1;
                } else if (MarketUtils.isCFuture(contractInfo)) {
                    msgType = 2;
                }
                EventBus.getDefault().post(new EventBusUtil.OrderMsgUpdate(msgType, 0, context.getString(R.string.orderpage_paiduijia2)));
            }
        } else if (buySale.equals(Constants.TRADE_BUYSALE_SALE) && !CommonUtils.isEmpty(marketInfo.salePrice)) {

            if (updateOrderPrice(marketInfo.salePrice)) {
                if (priceType == 2 || priceType == 4) {
                    priceType = priceType - 1;
                    updatePriceType(priceType);
                } else if (priceType == 6) {
                    priceType = 5;
                    updatePriceType(priceType);
                    if (windowsType == 1) {
                        tvOrdertype.setText(context.getString(R.string.orderpage_ordercheck_ordertype_jingjia2));
                    }
                }
                tvEntrustPrice.setText(ArithDecimal.formatDouNum(DataCastUtil.stringToDouble(marketInfo.salePrice), dotNum));
                if (windowsType == 1 && !MarketUtils.isHKStock(contractInfo) && !TradeUtil.isStockOptionInfo(contractInfo.getContractNo())) {
                    tvOrdertype.setText(context.getString(R.string.orderpage_xianjia));
                }
                int msgType = -1;
                if (MarketUtils.isGlobalFuture(contractInfo)) {
                    msgType = 0;
                } else if (MarketUtils.isStock(contractInfo)) {
                    msgType = 1;
                } else if (MarketUtils.isCFuture(contractInfo)) {
                    msgType = 2;
                }
                EventBus.getDefault().post(new EventBusUtil.OrderMsgUpdate(msgType, 0, context.getString(R.string.orderpage_paiduijia2)));
            }
        }
    }

    /**
     * Quick-price button 2: uses the latest price, or the previous close when the latest is empty;
     * if both are empty, nothing happens.
     */
    @Override
    public void onClickZuixinjia() {
        if (contractInfo == null) {
            return;
        }

        if (marketInfo == null) {
            ToastUtil.showShort(context.getString(R.string.orderpage_no_market2));
            return;
        }
        if (!CommonUtils.isEmpty(marketInfo.currPrice)) {

            if (updateOrderPrice(marketInfo.currPrice)) {
                if (priceType == 2 || priceType == 4) {
                    priceType = priceType - 1;
                    updatePriceType(priceType);
                } else if (priceType == 6) {
                    priceType = 5;
                    updatePriceType(priceType);
                    if (windowsType == 1) {
                        tvOrdertype.setText(context.getString(R.string.orderpage_ordercheck_ordertype_jingjia2));
                    }
                }
                tvEntrustPrice.setText(ArithDecimal.formatDouNum(DataCastUtil.stringToDouble(marketInfo.currPrice), dotNum));
                if (windowsType == 1 && !MarketUtils.isHKStock(contractInfo) && !TradeUtil.isStockOptionInfo(contractInfo.getContractNo())) {
                    tvOrdertype.setText(context.getString(R.string.orderpage_xianjia));
                }
                int msgType = -1;
                if (MarketUtils.isGlobalFuture(contractInfo)) {
                    msgType = 0;
                } else if (MarketUtils.isStock(contractInfo)) {
                    msgType = 1;
                } else if (MarketUtils.isCFuture(contractInfo)) {
                    msgType = 2;
                }
                EventBus.getDefault().post(new EventBusUtil.OrderMsgUpdate(msgType, 0, context.getString(R.string.orderpage_zuixinjia2)));
            }

        } else {
            if (!CommonUtils.isEmpty(marketInfo.oldClose)) {

                if (updateOrderPrice(marketInfo.oldClose)) {
                    if (priceType == 2 || priceType == 4) {
                        priceType = priceType - 1;
                        updatePriceType(priceType);
                    } else if (priceType == 6) {
                        priceType = 5;
                        updatePriceType(priceType);
                        if (windowsType == 1) {
                            tvOrdertype.setText(context.getString(R.string.orderpage_ordercheck_ordertype_jingjia2));
                        }
                    }
                    tvEntrustPrice.setText(ArithDecimal.formatDouNum(DataCastUtil.stringToDouble(marketInfo.oldClose), dotNum));
                    if (windowsType == 1 && !MarketUtils.isHKStock(contractInfo) && !TradeUtil.isStockOptionInfo(contractInfo.getContractNo())) {
                        tvOrdertype.setText(context.getString(R.string.orderpage_xianjia));
                    }
                    int msgType = -1;
                    if (MarketUtils.isGlobalFuture(contractInfo)) {
                        msgType = 0;
                    } else if (MarketUtils.isStock(contractInfo)) {
                        msgType = 1;
                    } else if (MarketUtils.isCFuture(contractInfo)) {
                        msgType = 2;
                    }
                    EventBus.getDefault().post(new EventBusUtil.OrderMsgUpdate(msgType, 0, context.getString(R.string.orderpage_zuixinjia2)));
                }

            }
        }
    }

    /**
     * 非落地期货没有市价
     */
    @Override
    public void onClickShijia() {
        // Market-price button: shows the market-price label and moves priceType to its market form
        // (1→2, 3→4, 5→6). No price is written to the order here; the event payload "selectShijia"
        // signals the change instead.
        if (contractInfo == null) {
            return;
        }
        // dealwithShijia looks for exactly this text to recognise a market-price entry.
        tvEntrustPrice.setText(context.getString(R.string.orderpage_shijia));
        if (windowsType == 1) {
            tvOrdertype.setText(context.getString(R.string.orderpage_shijia));
        }
        if (priceType == 1 || priceType == 3) {
            priceType = priceType + 1;
            updatePriceType(priceType);
        } else if (priceType == 5) {
            priceType = 6;
            updatePriceType(priceType);
            if (windowsType == 1) {
                tvOrdertype.setText(context.getString(R.string.orderpage_ordercheck_ordertype_jingjiashijia2));
            }
        }
        int msgType = -1;
        if (MarketUtils.isGlobalFuture(contractInfo)) {
            msgType = 0;
        } else if (MarketUtils.isStock(contractInfo)) {
            msgType = 1;
        } else if (MarketUtils.isCFuture(contractInfo)) {
            msgType = 2;
        }
        EventBus.getDefault().post(new EventBusUtil.OrderMsgUpdate(msgType, 0, "selectShijia"));

    }

    //下单增加数据更新
    private boolean updateOrderPrice(String orderPrice) {
        // Writes the price into the attached order, using the Force setter for a TraderOrder. It
        // returns false when no order is attached, which callers use to skip updating the screen.
        if (traderOrder != null) {
            traderOrder.setmPriceBuySellForce(orderPrice);
            return true;
        } else if (energyExchangeTraderOrder != null) {
            energyExchangeTraderOrder.setmPriceBuySell(orderPrice);
            return true;
        } else if (cfTradeOrder != null) {
            cfTradeOrder.setmPriceBuySell(orderPrice);
            return true;
        } else if (stockTraderOrder != null) {
            stockTraderOrder.setmPriceBuySell(orderPrice);
            return true;
        }
        return false;
    }

    //下单增加数据更新
    private void updatePriceType(int priceType) {
        // Only TraderOrder and StockTraderOrder receive a price type; for the other two order
        // types, this does nothing.
        if (traderOrder != null) {
            traderOrder.setmPriceType(priceType);
        } else if (stockTraderOrder != null) {
            stockTraderOrder.setmPriceType(priceType);
        }
    }

    //下单增加数据更新
    private boolean updateTriggerPrice(String triggerPrice) {
        // Trigger prices are only written to a TraderOrder; with any other order, this returns
        // false and the trigger step buttons leave the field unchanged.
        if (traderOrder != null) {
            traderOrder.setmTriggerPriceForce(triggerPrice);
            return true;
        }
        return false;
    }

    //下单增加数据更新
    private void updateTraderOrderNum() {
        // Copies the quantity field's text verbatim into the attached order, so the order gets
        // exactly what the field shows, including an empty string.
        if (traderOrder != null) {
            traderOrder.setmOrderNum(tvNum.getText().toString());
        } else if (energyExchangeTraderOrder != null) {
            energyExchangeTraderOrder.setmOrderNum(tvNum.getText().toString());
        } else if (cfTradeOrder != null) {
            cfTradeOrder.setmOrderNum(tvNum.getText().toString());
        } else if (stockTraderOrder != null) {
            stockTraderOrder.setmOrderNum(tvNum.getText().toString());
        }
    }

    //下单增加数据更新
    private void updateTraderOrderNumNull() {
        // Used when the keypad empties the quantity: the empty text goes to the order and is
        // posted, so listeners clear their count too.
        if (traderOrder != null) {
            traderOrder.setmOrderNum(tvNum.getText().toString());
        } else if (energyExchangeTraderOrder != null) {
            energyExchangeTraderOrder.setmOrderNum(tvNum.getText().toString());
        } else if (cfTradeOrder != null) {
            cfTradeOrder.setmOrderNum(tvNum.getText().toString());
        } else if (stockTraderOrder != null) {
            stockTraderOrder.setmOrderNum(tvNum.getText().toString());
        }
        if (MarketUtils.isFuture(contractInfo)) {
            if (MarketUtils.isGlobalFuture(contractInfo)) {
                EventBus.getDefault().post(new EventBusUtil.OrderMsgUpdate(0, 2, tvNum.getText().toString()));
            } else if (MarketUtils.isCFuture(contractInfo)) {
                EventBus.getDefault().post(new EventBusUtil.OrderMsgUpdate(2, 2, tvNum.getText().toString()));
            }
        } else if (MarketUtils.isStock(contractInfo)) {
            EventBus.getDefault().post(new EventBusUtil.OrderMsgUpdate(1, 2, tvNum.getText().toString()));
        }
    }

    //委托价点击加减时如果是市价特殊处理
    private boolean dealwithShijia() {
        // Handles a +/- click while the entrust field shows the market-price label by replacing
        // the label with a concrete price. It returns true whenever the label was present, so the
        // caller skips its tick step even if no price could be found.
        String entrustPrice = tvEntrustPrice.getText().toString();
        if (entrustPrice.equals(context.getString(R.string.orderpage_shijia))) {
            if (marketInfo == null) {
                ToastUtil.showShort(context.getString(R.string.orderpage_no_market2));
                return true;
            }
            String currPrice;
            // Contract numbers ending in ".US" take their price from
            // TradeUtil.getProperPriceForStock on the cached market entry; others use the latest
            // price, or the previous close when the latest is empty.
            if (contractInfo.getContractNo().endsWith(".US")) {
                MarketContract marketContract = Global.contractMarketMap.get(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
                currPrice = TradeUtil.getProperPriceForStock(marketContract);
            } else {
                if (CommonUtils.isCurrPriceEmpty(marketInfo.currPrice)) {
                    //行情不存在最新价，取昨收价
                    currPrice = marketInfo.oldClose;
                } else {
                    currPrice = marketInfo.currPrice;
                }
            }
            // With no usable price, the label stays and only a toast is shown.
            if (CommonUtils.isCurrPriceEmpty(currPrice)) {
                ToastUtil.showShort(context.getString(R.string.orderpage_no_market2));
                return true;
            }
            tvEntrustPrice.setText(ArithDecimal.formatDouNum(DataCastUtil.stringToDouble(currPrice), dotNum));
            // For market forms 2, 4 and 6, the order's type is reverted to 1, 3 or 5 and then
            // given the new price. For any other priceType, only the field text changes here.
            if (priceType == 2) {
                //市价改为限价需要先上传委托价信息
                updatePriceType(1);
                updateOrderPrice(tvEntrustPrice.getText().toString());
                priceType = 1;
                if (windowsType == 1) {
                    tvOrdertype.setText(context.getString(R.string.orderpage_xianjia));
                }
            } else if (priceType == 4) {
                updatePriceType(3);
                updateOrderPrice(tvEntrustPrice.getText().toString());
                priceType = 3;
            } else if (priceType == 6) {
                updatePriceType(5);
                updateOrderPrice(tvEntrustPrice.getText().toString());
                priceType = 5;
                if (windowsType == 1) {
                    tvOrdertype.setText(context.getString(R.string.orderpage_ordercheck_ordertype_jingjia2));
                }
            }
            // entrustPrice was read before the field changed, so the event carries the
            // market-price label rather than the new price.
            int msgType = -1;
            if (MarketUtils.isGlobalFuture(contractInfo)) {
                msgType = 0;
                EventBus.getDefault().post(new EventBusUtil.OrderMsgUpdate(msgType, 0, entrustPrice));
            } else if (MarketUtils.isCFuture(contractInfo)) {
                msgType = 2;
                EventBus.getDefault().post(new EventBusUtil.OrderMsgUpdate(msgType, 0, entrustPrice));
            } else if (MarketUtils.isStock(contractInfo)) {
                msgType = 1;
                EventBus.getDefault().post(new EventBusUtil.OrderMsgUpdate(msgType, 0, entrustPrice));
            }
            return true;
        }
        return false;
    }

    //底下按钮点击事件，改变价格类型
    @Override
    public void priceTypeClicked(int type) {
        // Maps the keypad's button index to a quick-price handler; index 3 and any other unlisted
        // value do nothing.
        switch (type) {
            case 0:
                onClickDuipanjia();
                break;
            case 1:
                onClickPaiduijia();
                break;
            case 2:
                onClickZuixinjia();
                break;
            case 5:
                onClickShijia();
                break;
            case 3:
            default:
                break;
        }
    }

    /**
     * Resolves the stock tick band from the current market snapshot rather than from the typed
     * price; stock options read their band from the option contract table.
     */
    private void getExcComUpperTick() {
        if (contractInfo != null) {
            if (TradeUtil.isStockOptionInfo(contractInfo.getContractNo())) {
                excComUpperTick = AccessDbManager.create(StockOptionContractDao.class).getExcComUpperTick(contractInfo);
            } else {
                String upperTickCode = contractInfo.getUpperTickCode();
                excList = UpperTickUtil.getExcListByUpperTickCode(upperTickCode);
                excComUpperTick = UpperTickUtil.getExcComUpperTickByList(excList, marketInfo);
            }
        } else {
            excComUpperTick = null;
        }
        // Falls back to 4 decimals and a 0.0001 tick, the same defaults the stock +/- handlers
        // use.
        if (excComUpperTick == null) {
            stockDotNum = 4;
            stockUpperTick = 0.0001;
        } else {
            stockDotNum = excComUpperTick.getFDotNum();
            stockUpperTick = excComUpperTick.getFUpperTick();
        }
    }

    /**
     * Used after keypad repositioning; a view that is no longer attached is re-added with the new
     * params.
     */
    private void updateWindow() {
        try {
            mWindowManager.updateViewLayout(mView, params);
        } catch (Exception e) {
            Log.d("TAG", "setShowTxt: 更新悬浮框错误");
            e.printStackTrace();
            if(e.getMessage().contains("not attached to window manager")){
                mWindowManager.addView(mView,params);
            }
        }
    }

    /**
     * Same writes as updateOrderPrice; the futures keypad path calls this one.
     */
    private boolean updateOrderPriceForce(String orderPrice) {
        if (traderOrder != null) {
            traderOrder.setmPriceBuySellForce(orderPrice);
            return true;
        } else if (energyExchangeTraderOrder != null) {
            energyExchangeTraderOrder.setmPriceBuySell(orderPrice);
            return true;
        } else if (cfTradeOrder != null) {
            cfTradeOrder.setmPriceBuySell(orderPrice);
            return true;
        } else if (stockTraderOrder != null) {
            stockTraderOrder.setmPriceBuySell(orderPrice);
            return true;
        }
        return false;
    }

    /**
     * Clears the order price with an empty string and posts an empty price update for the
     * contract's market, so other screens clear their price too.
     */
    private void updateOrderPriceForceNull() {
        if (traderOrder != null) {
            traderOrder.setmPriceBuySellForce("");
        } else if (energyExchangeTraderOrder != null) {
            energyExchangeTraderOrder.setmPriceBuySell("");
        } else if (cfTradeOrder != null) {
            cfTradeOrder.setmPriceBuySell("");
        } else if (stockTraderOrder != null) {
            stockTraderOrder.setmPriceBuySell("");
        }
        if (MarketUtils.isFuture(contractInfo)) {
            if (MarketUtils.isGlobalFuture(contractInfo)) {
                EventBus.getDefault().post(new EventBusUtil.OrderMsgUpdate(0, 0, ""));
            } else if (MarketUtils.isCFuture(contractInfo)) {
                EventBus.getDefault().post(new EventBusUtil.OrderMsgUpdate(2, 0, ""));
            }
        } else if (MarketUtils.isStock(contractInfo)) {
            EventBus.getDefault().post(new EventBusUtil.OrderMsgUpdate(1, 0, ""));
        }
    }

    //下单增加数据更新
    private boolean updateTriggerPriceForce(String triggerPrice) {
        // Used by the trigger keypad; like updateTriggerPrice, it only writes to a TraderOrder.
        if (traderOrder != null) {
            traderOrder.setmTriggerPriceForce(triggerPrice);
            return true;
        }
        return false;
    }

    //下单增加数据更新
    private void updateTriggerPriceForceNull() {
        // Clears only a TraderOrder trigger; the empty event is posted with market code 0 for any
        // futures contract.
        if (traderOrder != null) {
            traderOrder.setmTriggerPriceForce("");
        }

        if (MarketUtils.isFuture(contractInfo)) {
            EventBus.getDefault().post(new EventBusUtil.OrderMsgUpdate(0, 1, ""));
        }
    }

    /**
     * Last value given to setMarginParam.
     */
    private boolean isMargin;

    /**
     * Shows or hides the margin section and fills it. The rate rows are hidden when the order-type
     * label equals the ordertype_shijia2 text, or whenever isMargin and isPrice are both true.
     */
    public void setMarginParam(boolean isMargin, String marginInPeriod, String yearRate, String dayRate, String interest, boolean
            isPrice) {
        this.isMargin = isMargin;
        marginInfoLayout.setVisibility(isMargin ? View.VISIBLE : View.GONE);
        // Compares against the displayed label, so setMeg or setMeg3 has to have run first for
        // this to match the current order.
        boolean isMarket = TextUtils.equals(tvOrdertype.getText().toString(), context.getString(R.string.orderpage_ordercheck_ordertype_shijia2));
        if (isMargin && isPrice) {
            isMarket = true;
        }
        if (isMarket) {//如果是市价单 隐藏保证金利息计算的年利率和日利率
            marginYearRateLayout.setVisibility(View.GONE);
            marginDayRateLayout.setVisibility(View.GONE);
        } else {
            marginYearRateLayout.setVisibility(View.VISIBLE);
            marginDayRateLayout.setVisibility(View.VISIBLE);
            // The year rate is shown with 2 decimals and the day rate with 3; an empty value shows
            // "--".
            if (StringUtils.isNotEmpty(yearRate)) {
                tvMarginYearRate.setText(ArithDecimal.formatDouNum(yearRate, 2));
            } else {
                tvMarginYearRate.setText("--");
            }
            if (StringUtils.isNotEmpty(dayRate)) {
                tvMarginDayRate.setText(ArithDecimal.formatDouNum(dayRate, 3));
            } else {
                tvMarginDayRate.setText("--");
            }
        }
        tvMarginInPeriod.setText(marginInPeriod);
        // The interest row is hidden when isCurrPriceEmpty treats the value as empty; otherwise
        // the interest is shown with 2 decimals.
        if (CommonUtils.isCurrPriceEmpty(interest)) {
            viewMarginInInterest.setVisibility(View.GONE);
        } else {
            viewMarginInInterest.setVisibility(View.VISIBLE);
            tvMarginInInterest.setText(ArithDecimal.formatDouNum(interest, 2));
        }
    }

    /**
     * 修改保证金弹窗页面显示状态
     */
    public void setMarginInfoLayoutGone() {
        // Hides only the outer margin section; its inner rows keep whatever visibility
        // setMarginParam gave them.
        if (marginInfoLayout != null) {
            marginInfoLayout.setVisibility(View.GONE);
        }
    }
}
