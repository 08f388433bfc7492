/*
 * Runs a floating quick-order panel, attached to the screen bottom through WindowManager, for
 * overseas futures, stocks and domestic futures. A contract arrives by EventBus, and
 * afterGetContractInfo sets the type flags, quote, tick tables and default fields; setSaleBuyPrice
 * then paints the button prices and counts matching holds. Market quotes come through the Observer
 * callback, are throttled to one per second and are applied on the handler, while the keypad popup
 * and other EventBus events write into the count and price fields. Buy, sell and close taps
 * resolve the price in afterClickFastOrder and pass the order to the helper for the commodity
 * type.
 */
package com.dalverix.android.common.view.popup;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.ExcComUpperTick;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.StockOptionContractDao;
import com.dalverix.android.common.db.beandao.TurbineDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.socketserver.chart.MarketDataAnalysis;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeed;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeedFactory;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeed;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeedFactory;
import com.dalverix.android.common.socketserver.news.NewsDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.CfTradeOrder;
import com.dalverix.android.common.socketserver.trader.EnergyExchangeTraderOrder;
import com.dalverix.android.common.socketserver.trader.StockTraderOrder;
import com.dalverix.android.common.socketserver.trader.TraderOrder;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.ChinaFuturesTradeDataFeed;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.ChinaFuturesTradeDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfHoldResponceInfo;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeed;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.PermissionUtils;
import com.dalverix.android.common.utils.RegexUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.utils.UpperTickUtil;
import com.dalverix.android.common.view.KeyContentPopupWindow;
import com.alibaba.android.arouter.launcher.ARouter;
import com.drateren.beans.Constants;
import com.drateren.beans.HoldResponseInfoStock;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.beans.UnifiedResponseInfoHold;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for every tappable child, the Observer for the market and stock trade
 * feeds, the keypad's price-type listener and the pre/post-market dialog's confirm callback, so
 * all input funnels into this one object. The constructor inflates and wires everything, but
 * nothing is on screen until showWindow, and EventBus keeps the instance registered until
 * onDestroy.
 */
public class FastOrderWindow implements View.OnClickListener, Observer, KeyContentPopupWindow.PriceTypeClickListener, MaiKongRiskWarnPop2.IMaiKongRiskWarnPop2 {
    private Context context;
    private WindowManager mWindowManager;
    private View mView;
    private TextView tvBuyPrice, tvSalePrice
            , tvBuy, tvSale, tvPing, tvPanQianhou
            , tvCountMinus, tvCountAdd
            , tvPriceMinus, tvPriceAdd
            , tvPingDuo, tvPingKong, tvPingPrice;
    private EditText etCount, etPrice;
    private ImageView ivClearCount, ivClearPrice, ivCancel, ivPanQianhou;
    private LinearLayout llCount, llPrice, llBuy, llSale, llPingType, llPing;
    private ConstraintLayout clFastOrder, clPanQianhou;
    private AppCompatTextView tvName;
    private View line1, line2, line3, line4;
    private CheckBox cbPanQianhou;
    private KeyContentPopupWindow keyContentPopupWindow;
    //=======================================================
    private boolean isShow;                //当前是否已展示
    /**
     * True when the close button should close a long position. It is set from the matching hold in
     * onClick or setPingType, and afterClickFastOrder maps the close code "3" to a sale when it is
     * true and a buy when false; for domestic-futures market orders it also picks limit-down when
     * true.
     */
    private boolean isPingDuo;            //是否平多
    private boolean isCanSell;             //是否可卖空
    private int canTouchFlags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;//可触摸其他区域/不可获取焦点
    private int notTouchFlags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;//不可触摸/不可获取焦点
    //======================================================
    private int infoType;                   //合约类型：0=期货，1=股票，2=内盘期货
    /**
     * Price mode for the buttons: 0 counterparty price, 1 queue price, 2 latest price, 3 market, 4
     * specified price, as priceTypeClicked assigns them. setSaleBuyPrice reads it to decide what
     * each button shows, while afterClickFastOrder reads the label or number left in etPrice
     * instead.
     */
    private int orderType;                  //下单类型。
    /**
     * Shares per lot from getExcComUpperTick. It is the step for the stock count buttons and is
     * passed to the stock keypad and StockTraderOrder; it falls back to 100 only when there is no
     * contract.
     */
    private int stockLotSize;               //每手股数
    private int stockDotNum;                //小数位
    /**
     * Sign of the net stock position from checkMaiKong: 1 net long, -1 net short, 0 flat or no
     * matching hold. setBuySaleText chooses button labels from it and StockTraderOrder receives it
     * with each order.
     */
    private int maiKongMode;//卖空模式
    //============================================================================
    private String stockType;                //股票类型：.US、.HK等
    /**
     * Price tiers for the contract's upper-tick code. getExcComUpperTick picks excComUpperTick
     * from it using the quote, while setStockPriceAddMinus picks a tier using the entered price,
     * so the step can change as the price crosses a tier.
     */
    private List<ExcComUpperTick> excList;
    private ExcComUpperTick excComUpperTick;
    /**
     * Together with stockDotNum, taken from the chosen tier; without a tier they fall back to
     * 0.0001 and 4 decimals.
     */
    private double stockUpperTick;           //最小价格单位
    /**
     * Latest permitted quote for the shown contract, or null when none is stored or the exchange
     * is strict and permission is missing. It is replaced in afterGetContractInfo and by the
     * handler's message 0, and every price label falls back to "--" while it is null.
     */
    private MarketInfo marketInfo;                   //期货或股票行情
    private ContractInfo contractInfo;
    private MaiKongRiskWarnPop maiKongRiskWarnPop;//卖空风险
    private MaiKongRiskWarnPop2 maiKongRiskWarnPop2;//下单提醒弹窗
    //===============================================================
    private FastOrderWindowHandler handler;
    private MarketDataFeed marketDataFeed;   //行情服务器
    private StockMarketDataFeed stockMarketDataFeed;   //行情服务器
    private TraderDataFeed gfTraderDataFeed; //外盘交易服务器
    private TraderOrder traderOrder;
    private StockTraderOrder stockTraderOrder;
    private StockTraderDataFeed stockTraderDataFeed;
    private MarketDataAnalysis marketDataAnalysis;
    private EnergyExchangeTraderOrder energyExchangeTraderOrder;
    /**
     * One params object shared by every window call: showWindow fills it, the drag listener and
     * the keypad layout listeners move y, setTouchable swaps flags, and updateWindow pushes each
     * change to WindowManager.
     */
    private WindowManager.LayoutParams params;
    //======================================
    private long systemCurrTime;
    //========================================================
    private List<OrderStatusInfo> gfHoldList;
    /**
     * The hold lists are re-read from the trader feeds on each setSaleBuyPrice call; the Ping
     * lists keep only the holds whose contract number matches the shown contract, and the close
     * buttons act on those.
     */
    private List<CfHoldResponceInfo.RequestDataBean> cfHoldList;
    private List<OrderStatusInfo> gfPingList;
    private List<CfHoldResponceInfo.RequestDataBean> cfPingList;
    private OrderStatusInfo orderStatusInfo;
    private CfHoldResponceInfo.RequestDataBean cfRequestDataBean;
    //=============================================================
    private CfTradeOrder cfTradeOrder;
    private ChinaFuturesTradeDataFeed cfTraderDataFeed;
    /**
     * Number of matching holds found by setSaleBuyPrice. onClick treats 0 as nothing to close, 1
     * as a direct close and 2 as a choice between closing long and short; other counts take no
     * branch there.
     */
    private int pingHoldCount;
    /**
     * Current price kept for Australian stocks when the quote itself is withheld for lack of
     * permission; on that path other contracts set it to an empty string. The latest-price paths
     * fall back to it when marketInfo is null.
     */
    private String asxCurrPrice;

    /**
     * 快捷下单窗口
     */
    public FastOrderWindow(Context context) {
        this.context = context;
        // All setup happens in init, so the view, handler, keypad and subscriptions exist as soon
        // as the object does.
        init();
    }

    /**
     * 必须要初始化WindowManager和布局
     */
    private void init() {
        // The view is inflated before params is created; this works because the drag listener
        // reads params only when it is touched.
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mView = setUpView(context);
        params = new WindowManager.LayoutParams();
        // The no-argument Handler constructor binds to the constructing thread's looper, so feed
        // callbacks that arrive on other threads are replayed there.
        handler = new FastOrderWindowHandler(this);
        // The keypad comes from a shared factory and gets this object as its price-type listener;
        // showing the market-price key starts on, and afterGetContractInfo changes it per
        // contract.
        keyContentPopupWindow = KeyContentPopupWindow.getInstances(context, this);
        keyContentPopupWindow.setShijiaShow(true);
        marketDataFeed = MarketDataFeedFactory.getInstances();
        stockMarketDataFeed = StockMarketDataFeedFactory.getInstances();
        gfPingList = new ArrayList<>();
        cfPingList = new ArrayList<>();
        stockTraderDataFeed = StockTraderDataFeedFactory.getInstances(context);
        // Stock trade updates are observed for the object's whole life, unlike the market feeds,
        // which are observed only while the window is shown.
        stockTraderDataFeed.addObserver(this);
        // EventBus holds this subscriber until onDestroy unregisters it, so the object stays
        // reachable from the bus until then.
        EventBus.getDefault().register(this);
    }

    /**
     * Drops the EventBus registration and the stock trade observer and nulls the handler; update
     * keeps checking the handler for null, so later quotes send nothing.
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        handler = null;
        marketDataFeed = null;
        stockMarketDataFeed = null;
        if (stockTraderDataFeed != null) {
            stockTraderDataFeed.deleteObserver(this);
            stockTraderDataFeed = null;
        }
        maiKongRiskWarnPop = null;
        maiKongRiskWarnPop2 = null;
    }

    /**
     * 弹窗展示
     */
    public void showWindow() {
        // A second call while already shown does nothing.
        if (isShow) return;
        isShow = true;
        // Starts touchable but not focusable: FLAG_NOT_TOUCH_MODAL lets touches outside the panel
        // reach the windows behind it, and FLAG_NOT_FOCUSABLE leaves key focus with the underlying
        // window.
        params.flags = canTouchFlags;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With Gravity.BOTTOM, y is the distance from the bottom edge, which is why both the drag
        // listener and the keypad listeners raise the panel by increasing y.
        params.gravity = Gravity.BOTTOM;
        params.x = 0;
        params.y = 0;
        params.windowAnimations = R.style.PopupAnimation;
        try {
            // addView throws when the view is still attached. In that case it is removed and added
            // again with the new params. Any other failure leaves the window unshown and clears
            // isShow.
            mWindowManager.addView(mView, params);
        } catch (Exception e) {
            e.printStackTrace();
            if (e.getMessage() != null && e.getMessage().contains("has already been added to the window manager")) {
                mWindowManager.removeView(mView);
                mWindowManager.addView(mView, params);
            } else {
                isShow = false;
                return;
            }
        }
        // Quote observers are added only after the view is attached; hidePopupWindow removes them
        // again.
        if (marketDataFeed != null) marketDataFeed.addObserver(this);
        if (stockMarketDataFeed != null) stockMarketDataFeed.addObserver(this);
        // The close button starts hidden; updatePingCangVisibility inside afterGetContractInfo
        // shows it again when the contract supports closing.
        llPing.setVisibility(View.GONE);
        // Refreshes with the stored contract. After a hide it is null, so the panel shows "--"
        // until a SendInfoToFastOrderWindow event arrives while shown.
        afterGetContractInfo(contractInfo);
    }

    /**
     * 设置View
     */
    private View setUpView(Context context) {
        // Inflated with a null root, so the root's layout attributes have no parent to apply to;
        // the window's size comes from params instead.
        View v = LayoutInflater.from(context).inflate(R.layout.window_fastorder, null);
        tvName = v.findViewById(R.id.tv_name);
        tvCountMinus = v.findViewById(R.id.tv_count_minus);
        tvCountAdd = v.findViewById(R.id.tv_count_add);
        tvPriceMinus = v.findViewById(R.id.tv_price_minus);
        tvPriceAdd = v.findViewById(R.id.tv_price_add);
        tvBuyPrice = v.findViewById(R.id.tv_buyprice);
        tvSalePrice = v.findViewById(R.id.tv_saleprice);
        clFastOrder = v.findViewById(R.id.cl_fastorder);
        llCount = v.findViewById(R.id.ll_count);
        llPrice = v.findViewById(R.id.ll_price);
        llBuy = v.findViewById(R.id.ll_buy);
        llSale = v.findViewById(R.id.ll_sale);
        etCount = v.findViewById(R.id.et_count);
        etPrice = v.findViewById(R.id.et_price);
        ivClearCount = v.findViewById(R.id.iv_clear_count);
        ivClearPrice = v.findViewById(R.id.iv_clear_price);
        //--------------------------------
        llPing = v.findViewById(R.id.ll_ping);
        tvPingPrice = v.findViewById(R.id.tv_pingprice);
        llPingType = v.findViewById(R.id.ll_pingtype);
        tvPingDuo = v.findViewById(R.id.tv_pingduo);
        tvPingKong = v.findViewById(R.id.tv_pingkong);
        ivCancel = v.findViewById(R.id.iv_cancel);
        tvBuy = v.findViewById(R.id.tv_buy);
        tvSale = v.findViewById(R.id.tv_sale);
        tvPing = v.findViewById(R.id.tv_ping);
        //---------------------------------
        clPanQianhou = v.findViewById(R.id.cl_panqianhou);
        tvPanQianhou = v.findViewById(R.id.tv_panqianhou);
        ivPanQianhou = v.findViewById(R.id.iv_panqianhou);
        cbPanQianhou = v.findViewById(R.id.cb_panqianhou);
        line1 = v.findViewById(R.id.line1);
        line2 = v.findViewById(R.id.line2);
        line3 = v.findViewById(R.id.line3);
        line4 = v.findViewById(R.id.line4);

        // For US-language builds the fast_order_lock text is drawn at size 8 and any other close
        // price at 14, and the close-type options at 8; setSaleBuyPrice repeats the same check
        // each time it changes tvPingPrice.
        if (Global.appUseUSLanguage) {
            if (tvPingPrice.getText().toString().equals(context.getString(R.string.fast_order_lock))) {
                tvPingPrice.setTextSize(8);
            } else {
                tvPingPrice.setTextSize(14);
            }
            tvPingDuo.setTextSize(8);
            tvPingKong.setTextSize(8);
        }

        // TYPE_NULL keeps the soft keyboard away, so the fields change only through the +/-
        // buttons, the clear icons, the KeyContentPopupWindow keypad and EventBus updates.
        etCount.setInputType(InputType.TYPE_NULL);
        etPrice.setInputType(InputType.TYPE_NULL);

        viewListener();
        setViewsColor();

        // 拖动窗口
        clFastOrder.setOnTouchListener(new View.OnTouchListener() {
            private float lastX, lastY;
            private float nowX, nowY;
            private float tranX, tranY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dragging moves the whole window. x follows the finger, and y is inverted because
                // it is measured from the bottom: a finger moving from rawY 1500 to 1400 gives
                // tranY 100, so y grows by 100 and the panel rises 100 px.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        // Consuming ACTION_DOWN is what makes the following MOVE and UP events
                        // reach this listener; the other actions return false.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        nowX = event.getRawX();
                        nowY = event.getRawY();
                        tranX = nowX - lastX;
                        tranY = lastY - nowY;
                        params.x += tranX;
                        params.y += tranY;
                        updateWindow();
                        lastX = nowX;
                        lastY = nowY;
                        break;
                    case MotionEvent.ACTION_UP:
                        v.performClick();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        return v;
    }

    /**
     * Every clickable child routes to onClick, which dispatches by view id.
     */
    private void viewListener() {
        tvCountAdd.setOnClickListener(this);
        tvCountMinus.setOnClickListener(this);
        tvPriceAdd.setOnClickListener(this);
        tvPriceMinus.setOnClickListener(this);
        llBuy.setOnClickListener(this);
        llSale.setOnClickListener(this);
        etCount.setOnClickListener(this);
        etPrice.setOnClickListener(this);
        ivClearCount.setOnClickListener(this);
        ivClearPrice.setOnClickListener(this);
        llPing.setOnClickListener(this);
        tvPingDuo.setOnClickListener(this);
        tvPingKong.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
        ivPanQianhou.setOnClickListener(this);
        cbPanQianhou.setOnClickListener(this);
    }

    /**
     * Colors come from ThemeChangeUtil by name, so the panel uses the active theme's values; it
     * runs once, from setUpView.
     */
    private void setViewsColor() {
        if (clFastOrder != null) {
            clFastOrder.setBackgroundColor(ThemeChangeUtil.getColor("colorWhite3", true));
            tvName.setTextColor(ThemeChangeUtil.getColor("base_theme_color", true));
            ivCancel.setImageDrawable(context.getResources().getDrawable(R.mipmap.delete));
            llCount.setBackground(context.getResources().getDrawable(R.drawable.bg_orderpage_search));
            llPrice.setBackground(context.getResources().getDrawable(R.drawable.bg_orderpage_search));
            tvCountMinus.setBackground(context.getResources().getDrawable(R.drawable.bg_trade_addminus));
            tvCountAdd.setBackground(context.getResources().getDrawable(R.drawable.bg_trade_addminus));
            tvPriceMinus.setBackground(context.getResources().getDrawable(R.drawable.bg_trade_addminus));
            tvPriceAdd.setBackground(context.getResources().getDrawable(R.drawable.bg_trade_addminus));
            etCount.setTextColor(ThemeChangeUtil.getColor("colorBlack", true));
            etCount.setHintTextColor(ThemeChangeUtil.getColor("advice_hint", true));
            ivClearCount.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_clear_order));
            tvCountMinus.setTextColor(ThemeChangeUtil.getColor("colorBlue", true));
            tvCountAdd.setTextColor(ThemeChangeUtil.getColor("colorBlue", true));
            etPrice.setTextColor(ThemeChangeUtil.getColor("colorBlack", true));
            etPrice.setHintTextColor(ThemeChangeUtil.getColor("advice_hint", true));
            ivClearPrice.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_clear_order));
            tvPriceMinus.setTextColor(ThemeChangeUtil.getColor("colorBlue", true));
            tvPriceAdd.setTextColor(ThemeChangeUtil.getColor("colorBlue", true));
            tvPingDuo.setBackgroundColor(ThemeChangeUtil.getColor("colorGray", true));
            tvPingDuo.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tvPingKong.setBackgroundColor(ThemeChangeUtil.getColor("colorGray", true));
            tvPingKong.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            cbPanQianhou.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tvPanQianhou.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            line1.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line2.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line3.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line4.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        }
    }

    public boolean getIsShow() {
        return isShow;
    }

    /**
     * 隐藏弹窗
     */
    public void hidePopupWindow() {
        // Acts only while shown, since WindowManager.removeView throws for a view that is not
        // attached.
        if (isShow && null != mView) {
            mWindowManager.removeView(mView);
            isShow = false;
            if (marketDataFeed != null) marketDataFeed.deleteObserver(this);
            if (stockMarketDataFeed != null) stockMarketDataFeed.deleteObserver(this);
            // Clearing contractInfo means the next showWindow starts with an empty panel.
            contractInfo = null;
            // At most one confirmation window is hidden, the first found showing in this order:
            // futures, energy, stock, domestic futures.
            if (traderOrder != null && traderOrder.getTradeCheckWindow() != null
                    && traderOrder.getTradeCheckWindow().getIsShow()) {
                traderOrder.getTradeCheckWindow().hidePopupWindow();
            } else if (energyExchangeTraderOrder != null && energyExchangeTraderOrder.getTradeCheckWindow() != null
                    && energyExchangeTraderOrder.getTradeCheckWindow().getIsShow()) {
                energyExchangeTraderOrder.getTradeCheckWindow().hidePopupWindow();
            } else if (stockTraderOrder != null && stockTraderOrder.getTradeCheckWindow() != null
                    && stockTraderOrder.getTradeCheckWindow().getIsShow()) {
                stockTraderOrder.getTradeCheckWindow().hidePopupWindow();
            } else if (cfTradeOrder != null && cfTradeOrder.getTradeCheckWindow() != null
                    && cfTradeOrder.getTradeCheckWindow().getIsShow()) {
                cfTradeOrder.getTradeCheckWindow().hidePopupWindow();
            }
            if (keyContentPopupWindow != null && keyContentPopupWindow.isShowing()) {
                keyContentPopupWindow.dismiss();
            }
        }
    }

    /**
     * 设置是否可触摸
     */
    public void setTouchable(boolean canTouch) {
        // Non-touchable mode uses FLAG_NOT_TOUCHABLE, so every touch passes through to the windows
        // below while the panel still draws.
        if (canTouch) {
            params.flags = canTouchFlags;
        } else {
            params.flags = notTouchFlags;
        }
        updateWindow();
    }

    /**
     * 更新弹窗，这个必须要
     */
    private void updateWindow() {
        // When the view has been detached, updateViewLayout throws and the view is added again
        // with the current params; any other failure is only logged.
        try {
            mWindowManager.updateViewLayout(mView, params);
        } catch (Exception e) {
            Log.d("TAG", "setShowTxt: 更新悬浮框错误");
            e.printStackTrace();
            if (e.getMessage().contains("not attached to window manager")) {
                mWindowManager.addView(mView, params);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Count buttons close the keypad, step by one lot for futures (infoType 0 or 2) or by
        // whole board lots for stocks, then mark the count box as the selected one.
        if (view.getId() == R.id.tv_count_minus) {
            //去除selector背景
            etCount.setBackground(null);
            if (keyContentPopupWindow != null && keyContentPopupWindow.isShowing()) {
                keyContentPopupWindow.dismiss();
            }
            switch (infoType) {
                case 0:
                case 2://期货
                    setFuturesCountAddMinus(false, etCount);
                    break;
                case 1://股票
                    setStockCountAddMinus(false, etCount);
                    break;
            }
            setSelected(true);
        } else if (view.getId() == R.id.tv_count_add) {
            etCount.setBackground(null);
            if (keyContentPopupWindow != null && keyContentPopupWindow.isShowing()) {
                keyContentPopupWindow.dismiss();
            }
            switch (infoType) {
                case 0:
                case 2://期货
                    setFuturesCountAddMinus(true, etCount);
                    break;
                case 1://股票
                    setStockCountAddMinus(true, etCount);
                    break;
            }
            setSelected(true);
        } else if (view.getId() == R.id.tv_price_minus) {
            etPrice.setBackground(null);
            if (keyContentPopupWindow != null && keyContentPopupWindow.isShowing()) {
                keyContentPopupWindow.dismiss();
            }
            orderType = 4; //有价格的都变成4
            // Price stepping has already switched to specified-price mode here, so setSaleBuyPrice
            // shows the stepped value on every button; the stock path also calls
            // priceTypeClicked(3) itself.
            switch (infoType) {
                case 0:
                case 2://期货
                    setFuturesPriceAddMinus(false, false, etPrice, null);
                    break;
                case 1://股票
                    setStockPriceAddMinus(false, etPrice);
                    break;
            }
            setSaleBuyPrice();
            setSelected(false);
        } else if (view.getId() == R.id.tv_price_add) {
            etPrice.setBackground(null);
            if (keyContentPopupWindow != null && keyContentPopupWindow.isShowing()) {
                keyContentPopupWindow.dismiss();
            }
            orderType = 4; //有价格的都变成4
            switch (infoType) {
                case 0:
                case 2://期货
                    setFuturesPriceAddMinus(true, false, etPrice, null);
                    break;
                case 1://股票
                    setStockPriceAddMinus(true, etPrice);
                    break;
            }
            setSaleBuyPrice();
            setSelected(false);
        } else if (view.getId() == R.id.ll_buy) {
            // For NASD contracts with pre/post-market trading checked, a buy goes through
            // MaiKongRiskWarnPop2 while Global.USPanQianRiskNeedShow is set and the dialog reports
            // it needs showing; the order is then placed from OnConfirmClicked, not here.
            if (contractInfo != null && contractInfo.getExchangeNo().equals("NASD")
                    && cbPanQianhou.isChecked() && Global.USPanQianRiskNeedShow) {
                if (maiKongRiskWarnPop2 == null) {
                    maiKongRiskWarnPop2 = new MaiKongRiskWarnPop2(context, R.style.dialog_market, this);
                }
                if (maiKongRiskWarnPop2.needShow()) {
                    // 购买
                    maiKongRiskWarnPop2.setBuy(true);
                    maiKongRiskWarnPop2.reSetCbChecked();
                    maiKongRiskWarnPop2.show();
                } else {
                    afterClickFastOrder(Constants.TRADE_BUYSALE_BUY);
                }
            } else {
                afterClickFastOrder(Constants.TRADE_BUYSALE_BUY);
            }
        } else if (view.getId() == R.id.ll_sale) {
            // Same gate as the buy button, with the dialog told the pending side is a sale.
            if (contractInfo != null && contractInfo.getExchangeNo().equals("NASD")
                    && cbPanQianhou.isChecked() && Global.USPanQianRiskNeedShow) {
                if (maiKongRiskWarnPop2 == null) {
                    maiKongRiskWarnPop2 = new MaiKongRiskWarnPop2(context, R.style.dialog_market, this);
                }
                if (maiKongRiskWarnPop2.needShow()) {
                    // 卖出
                    maiKongRiskWarnPop2.setBuy(false);
                    maiKongRiskWarnPop2.reSetCbChecked();
                    maiKongRiskWarnPop2.show();
                } else {
                    afterClickFastOrder(Constants.TRADE_BUYSALE_SALE);
                }
            } else {
                afterClickFastOrder(Constants.TRADE_BUYSALE_SALE);
            }
        } else if (view.getId() == R.id.et_count) { //点击数量==================================
            LogUtils.i("点击数量。。。。et_count。。。");
            // The count keypad opens only with a keypad, a contract and no trade confirmation
            // window showing; any open keypad is closed first so it is rebuilt for this field.
            if (keyContentPopupWindow == null) return;
            if (contractInfo == null) return;
            if (Global.isTradeCheckWindowShow) return;
            if (keyContentPopupWindow != null && keyContentPopupWindow.isShowing()) {
                keyContentPopupWindow.dismiss();
            }
            Global.isTradeOrderHighLight = true;
            Global.isTradeOrderCountHighLight = true;
            if (!CommonUtils.isEmpty(etCount.getText().toString())) {
                etCount.setBackgroundColor(ThemeChangeUtil.getColor("base_theme_color_25", true));
            }
            // The keypad writes each keystroke back into etCount through this callback.
            KeyContentPopupWindow.TextChange textChange = sequence -> etCount.setText(sequence);
            switch (infoType) {
                case 0:
                case 2://期货
                    keyContentPopupWindow.setKeyProperty(context.getString(R.string.text_weituoliang), etCount, null, null, textChange);
                    break;
                case 1://股票
                    // Stocks use the stock keypad with the contract and stockLotSize; both futures
                    // types use the plain quantity variant.
                    keyContentPopupWindow.setStockKeyProperty(contractInfo, 1, stockLotSize, null, 0, 0D, context.getString(R.string.text_weituoliang), etCount, null, null, false, textChange);
                    break;
            }
            // After the keypad lays out, the window is lifted so its bottom clears the keypad:
            // with y 0 and a keypad 600 px tall, y becomes 600. The listener removes itself so it
            // runs once per opening, and it never lowers the window.
            keyContentPopupWindow.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    keyContentPopupWindow.getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (params.y < keyContentPopupWindow.getKeyContentView().getHeight()) {
                        params.y = keyContentPopupWindow.getKeyContentView().getHeight();
                        updateWindow();
                    }
                }
            });
            //未获得焦点 选中状态
            setSelected(true);
        } else if (view.getId() == R.id.et_price) { //点击价格==================================
            if (keyContentPopupWindow == null) return;
            if (contractInfo == null) return;
            if (Global.isTradeCheckWindowShow) return;
            if (keyContentPopupWindow != null && keyContentPopupWindow.isShowing()) {
                keyContentPopupWindow.dismiss();
            }
            Global.isTradeOrderHighLight = true;
            Global.isTradeOrderPriceHighLight = true;
            if (!CommonUtils.isEmpty(etPrice.getText().toString())) {
                etPrice.setBackgroundColor(ThemeChangeUtil.getColor("base_theme_color_25", true));
            }
            KeyContentPopupWindow.TextChange textChange = sequence -> etPrice.setText(sequence);
            switch (infoType) {
                case 0:
                case 2://期货
                    keyContentPopupWindow.setKeyProperty(contractInfo, context.getString(R.string.text_weituojiage), etPrice, null, null, true, textChange);
                    break;
                case 1://股票
                    // On ASX the keypad is handed asxCurrPrice, and contract numbers ending in
                    // ".AU" turn off price-type picking in the keypad.
                    if (contractInfo.getExchangeNo().equals("ASX")) {
                        keyContentPopupWindow.getCurrprice(asxCurrPrice);
                    }
                    //澳股不可点选价格
                    keyContentPopupWindow.setPriceIsCanClicked(!contractInfo.getContractNo().endsWith(".AU"));
                    // Stock prices are keyed with the tick size, tier and decimals that
                    // getExcComUpperTick last set.
                    keyContentPopupWindow.setStockKeyProperty(contractInfo, 0, stockUpperTick, excComUpperTick, stockDotNum, 0D, context.getString(R.string.text_weituojiage), etPrice, null, null, true, textChange);
                    break;
            }
            keyContentPopupWindow.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    keyContentPopupWindow.getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (params.y < keyContentPopupWindow.getKeyContentView().getHeight()) {
                        params.y = keyContentPopupWindow.getKeyContentView().getHeight();
                        updateWindow();
                    }
                }
            });
            //未获得焦点 选中状态
            setSelected(false);
        } else if (view.getId() == R.id.iv_clear_count) {
            etCount.setText(null);
        } else if (view.getId() == R.id.iv_clear_price) {
            // Clearing the price puts every contract type into specified-price mode, so
            // setSaleBuyPrice no longer reads the quote for the buttons.
            etPrice.setText(null);
            switch (infoType) {
                case 0:
                case 1:
                case 2:
                    orderType = 4;
                    break;
            }
            setSaleBuyPrice();
        } else if (view.getId() == R.id.ll_ping) {
            // What the close button does depends on how many holds match the shown contract.
            if (pingHoldCount == 0) {
                ToastUtil.showShort(context.getString(R.string.orderpage_alert14));
            } else if (pingHoldCount == 1) {
                // With one hold the direction comes from that hold: for overseas futures a buySale
                // equal to the literal "买" sets isPingDuo, and for domestic futures direction 50
                // sets it while 51 or any other value clears it.
                if (MarketUtils.isGlobalFuture(contractInfo) && !gfPingList.isEmpty()) { //外盘期货
                    orderStatusInfo = gfPingList.get(0);
                    isPingDuo = orderStatusInfo.buySale.equals("买");
                } else if (MarketUtils.isCFuture(contractInfo) && !cfPingList.isEmpty()) { //内盘期货
                    cfRequestDataBean = cfPingList.get(0);
                    if (cfRequestDataBean.getPosiDirection() == 50) {//平多
                        isPingDuo = true;
                    } else if (cfRequestDataBean.getPosiDirection() == 51) {//平空
                        isPingDuo = false;
                    } else {
                        isPingDuo = false;
                    }
                }
                // "3" is the close code; afterClickFastOrder turns it into a sale or a buy using
                // isPingDuo.
                afterClickFastOrder("3");
            } else if (pingHoldCount == 2) {
                // With two holds the tap only toggles the long/short chooser; the chooser buttons
                // place the order.
                if (llPingType.getVisibility() == View.GONE) {
                    llPingType.setVisibility(View.VISIBLE);
                } else {
                    llPingType.setVisibility(View.GONE);
                }
            }
        } else if (view.getId() == R.id.tv_pingduo) {
            llPingType.setVisibility(View.GONE);
            isPingDuo = true;
            // Domestic futures also need the hold record to close, taken as the first with
            // direction 50; if none matches, cfRequestDataBean keeps its previous value.
            if (infoType == 2) {
                for (int j = 0; j < cfPingList.size(); j++) {
                    if (cfPingList.get(j).getPosiDirection() == 50) {
                        cfRequestDataBean = cfPingList.get(j);
                        break;
                    }
                }
            }
            afterClickFastOrder("3");
        } else if (view.getId() == R.id.tv_pingkong) {
            llPingType.setVisibility(View.GONE);
            isPingDuo = false;
            if (infoType == 2) {
                for (int j = 0; j < cfPingList.size(); j++) {
                    if (cfPingList.get(j).getPosiDirection() == 51) {
                        cfRequestDataBean = cfPingList.get(j);
                        break;
                    }
                }
            }
            afterClickFastOrder("3");
        } else if (view.getId() == R.id.iv_cancel) {
            // Only clears Global.isFastOrderMode and posts FastOrderWindowShow(false); this method
            // does not remove the window.
            Global.isFastOrderMode = false;
            EventBus.getDefault().post(new EventBusUtil.FastOrderWindowShow(false));
        } else if (view.getId() == R.id.iv_panqianhou) {
            if (maiKongRiskWarnPop == null) {
                maiKongRiskWarnPop = new MaiKongRiskWarnPop(context, R.style.dialog_market);
            }
            maiKongRiskWarnPop.show();
        } else if (view.getId() == R.id.cb_panqianhou) {
            // The choice is saved under "stock_us_panqianhou" and broadcast, so other subscribers
            // and this window's own checkbox handler set the same state.
            if (cbPanQianhou.isChecked()) {
                SharePrefUtil.put(context, "stock_us_panqianhou", true);
                // 同步勾选状态
                EventBus.getDefault().post(new EventBusUtil.FastOrderPanQianCheckBoxClick(true));
            } else {
                SharePrefUtil.put(context, "stock_us_panqianhou", false);
                EventBus.getDefault().post(new EventBusUtil.FastOrderPanQianCheckBoxClick(false));
            }

        }
    }

    /**
     * 点击买卖平按钮
     */
    private void afterClickFastOrder(String buySale) {
        // Needs a contract. Each type then needs its own login: overseas futures and stocks also
        // accept the unified login, while domestic futures need isChinaFuturesLogin; a missing
        // login opens the matching login screen through ARouter and drops the tap.
        if (contractInfo == null) return;
        // 期货
        if (this.infoType == 0 && !Global.isLogin && !Global.isUnifiedLogin) {
            ARouter.getInstance().build("/shell/TraderLoginActivity")
                    .withInt("showType", 1)
                    .withInt("loginType", 1)
                    .navigation();
            return;
        }
        // 股票
        if (this.infoType == 1 && !Global.isStockLogin && !Global.isUnifiedLogin) {
            ARouter.getInstance().build("/shell/TraderLoginActivity")
                    .withInt("showType", 1)
                    .withInt("loginType", 2)
                    .navigation();
            return;
        }
        //内盘期货
        if (this.infoType == 2 && !Global.isChinaFuturesLogin) {
            ARouter.getInstance().build("/shell/TradeLoginCFActivity")
                    .withInt("loginType", 3)
                    .navigation();
            return;
        }

        // The price field holds either one of the price-type labels or a typed number; the label
        // branches below turn a label into a price from the current quote.
        String orderNum = etCount.getText().toString();
        String priceOrTrigger = etPrice.getText().toString();
        String orderPriceOrTrigger = priceOrTrigger;

        // priceType is 1 for limit and 2 for market. orderPriceType goes only to the stock order:
        // 0 counterparty, 2 queue, 4 specified or market, and the latest-price branch leaves the
        // starting 3.
        int priceType = 1; //默认是限价
        int orderPriceType = 3;

        //根据不同点选择用不同的价格
        if (priceOrTrigger.equals(context.getString(R.string.orderpage_duipanjia2))) {
            if (contractInfo != null && !PermissionUtils.havePermission(contractInfo, contractInfo.getCommodityType().equals("00"))
                    && PermissionUtils.isStrictPermission(contractInfo.getExchangeNo())) {
                ToastUtil.showShort(R.string.error_no_permissions_by_duipanxiadan);
                return;
            }
            if (marketInfo != null) {
                if (buySale.equals(Constants.TRADE_BUYSALE_BUY)) {
                    orderPriceOrTrigger = marketInfo.salePrice;
                } else if (buySale.equals(Constants.TRADE_BUYSALE_SALE) || buySale.equals("3")) {
                    orderPriceOrTrigger = marketInfo.buyPrice;
                }
                orderPriceType = 0;
            } else {
                ToastUtil.showShort(R.string.error_no_market_by_duipanxiadan);
                return;
            }
        } else if (priceOrTrigger.equals(context.getString(R.string.orderpage_paiduijia2))) {
            if (contractInfo != null && !PermissionUtils.havePermission(contractInfo, contractInfo.getCommodityType().equals("00"))
                    && PermissionUtils.isStrictPermission(contractInfo.getExchangeNo())) {
                ToastUtil.showShort(R.string.error_no_permissions_by_paiduijiaxiadan);
                return;
            }
            if (marketInfo != null) {
                if (buySale.equals(Constants.TRADE_BUYSALE_BUY)) {
                    orderPriceOrTrigger = marketInfo.buyPrice;
                } else if (buySale.equals(Constants.TRADE_BUYSALE_SALE) || buySale.equals("3")) {
                    orderPriceOrTrigger = marketInfo.salePrice;
                }
                orderPriceType = 2;
            } else {
                ToastUtil.showShort(R.string.error_no_market_by_paiduijiaxiadan);
                return;
            }
        } else if (priceOrTrigger.equals(context.getString(R.string.orderpage_zuixinjia2))) {
            // ASX contracts skip the permission block, since asxCurrPrice can supply the latest
            // price when marketInfo was withheld.
            if (contractInfo != null && !PermissionUtils.havePermission(contractInfo, contractInfo.getCommodityType().equals("00"))
                    && !contractInfo.getExchangeNo().equals("ASX")
                    && PermissionUtils.isStrictPermission(contractInfo.getExchangeNo())) {
                ToastUtil.showShort(R.string.error_no_permissions_by_zuixinjiaxiadan);
                return;
            }
            // Without a quote only ASX contracts can fall back to asxCurrPrice, and an empty one
            // refuses the order.
            if (marketInfo != null) {
                orderPriceOrTrigger = marketInfo.currPrice;
            } else if (contractInfo != null && contractInfo.getExchangeNo().equals("ASX")) {
                if (CommonUtils.isCurrPriceEmpty(asxCurrPrice)) {
                    ToastUtil.showShort(R.string.error_no_market_by_zuixinjiaxiadan);
                    return;
                } else {
                    orderPriceOrTrigger = asxCurrPrice;
                }
            } else {
                ToastUtil.showShort(R.string.error_no_market_by_zuixinjiaxiadan);
                return;
            }
        } else if (priceOrTrigger.equals(context.getString(R.string.orderpage_shijia))) {
            // 内盘期货市价单以涨跌停价委托
            if (infoType == 2) {
                if (marketInfo != null) {
                    if (buySale.equals(Constants.TRADE_BUYSALE_BUY)) {
                        orderPriceOrTrigger = marketInfo.limitUpPrice;
                    } else if (buySale.equals(Constants.TRADE_BUYSALE_SALE)) {
                        orderPriceOrTrigger = marketInfo.limitDownPrice;
                    } else if (buySale.equals("3")) {
                        // 平仓
                        if (isPingDuo) {
                            orderPriceOrTrigger = marketInfo.limitDownPrice;
                        } else {
                            orderPriceOrTrigger = marketInfo.limitUpPrice;
                        }
                    }
                } else {
                    ToastUtil.showShort(R.string.error_no_market_by_shijiaxiadan);
                    return;
                }
            }
            // Market orders skip the price check below because priceType becomes 2. For domestic
            // futures the price was set above to limit-up for buys and limit-down for sales, and a
            // close takes limit-down when closing long and limit-up otherwise.
            orderPriceType = 4;
            priceType = 2;
        } else {
            //指定价
            orderPriceType = 4;
        }

        // The count goes through the same emptiness helper as prices; a price is required only for
        // limit orders.
        if (CommonUtils.isCurrPriceEmpty(orderNum)) {
            ToastUtil.showShort(R.string.error_weituoliangbunengweikong);
            return;
        }
        if (CommonUtils.isEmpty(orderPriceOrTrigger) && priceType == 1) {
            ToastUtil.showShort(R.string.error_weituojiageweikong);
            return;
        }

        // Dispatch by commodity type: "00" futures go to the energy or general helper, "10" stocks
        // to StockTraderOrder, "01" domestic futures to CfTradeOrder. Each helper is created on
        // first use and kept, which lets hidePopupWindow, setIsGone and the +/- buttons reach its
        // confirmation window.
        if (contractInfo.getCommodityType().equals("00")) {
            // 判断是否上海能源特殊合约
            if (TradeUtil.isEnergyInfo(contractInfo)) {
                if (energyExchangeTraderOrder == null) {
                    energyExchangeTraderOrder = new EnergyExchangeTraderOrder(context);
                }
                // Energy contracts turn the close code into a sale when closing long and a buy
                // when closing short, mark the helper as a fast close, and pass 2 where an open
                // passes 1 in the argument after the count.
                if (buySale.equals("3")) {
                    if (isPingDuo) {
                        buySale = Constants.TRADE_BUYSALE_SALE;//卖平
                    } else {
                        buySale = Constants.TRADE_BUYSALE_BUY;//买平
                    }
                    energyExchangeTraderOrder.setFastOrderClose(true);
                    energyExchangeTraderOrder.traderOrderingCheck(context, orderPriceOrTrigger, priceType, buySale, orderNum, 1, 2, null, Global.gNeedOrderComfirm);
                } else {
                    energyExchangeTraderOrder.traderOrderingCheck(context, orderPriceOrTrigger, priceType, buySale, orderNum, 1, 1, null, Global.gNeedOrderComfirm);
                }
            } else {
                if (traderOrder == null) {
                    traderOrder = new TraderOrder(context);
                }
                traderOrder.traderOrderingCheck(orderPriceOrTrigger, null, priceType, buySale, orderNum, 1, Global.gNeedOrderComfirm);
            }
        } else if (contractInfo.getCommodityType().equals("10")) { //股票下单
            if (stockTraderOrder == null) stockTraderOrder = new StockTraderOrder(context);
            // Hong Kong stocks pass 7 in place of priceType; other stocks pass priceType itself.
            if (stockType.equals(".HK")) {
                stockTraderOrder.traderOrderingCheck(false, 0, buySale, contractInfo, orderNum, stockLotSize, orderPriceOrTrigger, orderPriceType, 7, excList, marketInfo, maiKongMode, cbPanQianhou.isChecked(), Global.gNeedOrderComfirm);
            } else {
                stockTraderOrder.traderOrderingCheck(false, 0, buySale, contractInfo, orderNum, stockLotSize, orderPriceOrTrigger, orderPriceType, priceType, excList, marketInfo, maiKongMode, cbPanQianhou.isChecked(), Global.gNeedOrderComfirm);
            }
        } else if (contractInfo.getCommodityType().equals("01")) { //内盘下单逻辑
            if (cfTradeOrder == null) {
                cfTradeOrder = new CfTradeOrder(context);
            }
            // Domestic futures convert the close code the same way and flag the call with "2" and
            // true, while opens use "1" and false; market orders send 5 and others 1.
            // cfRequestDataBean goes in on both paths as it currently stands.
            if (buySale.equals("3")) {
                String closeBuySale;
                if (isPingDuo) {
                    closeBuySale = Constants.TRADE_BUYSALE_SALE;//卖平
                } else {
                    closeBuySale = Constants.TRADE_BUYSALE_BUY;//买平
                }
                cfTradeOrder.traderOrderingCheck(cfRequestDataBean, closeBuySale, priceType == 2 ? 5 : 1, orderPriceOrTrigger, orderNum, Global.gNeedOrderComfirm, "2", true);
            } else {
                cfTradeOrder.traderOrderingCheck(cfRequestDataBean, buySale, priceType == 2 ? 5 : 1, orderPriceOrTrigger, orderNum, Global.gNeedOrderComfirm, "1", false);
            }
        }
        // The keypad is closed after every tap that reaches dispatch.
        if (keyContentPopupWindow != null && keyContentPopupWindow.isShowing()) {
            keyContentPopupWindow.dismiss();
        }
    }

    /**
     * 获取合约，设置ＵＩ上数据
     *
     */
    private void afterGetContractInfo(ContractInfo info) {
        // This is the central refresh. Order matters: the type flags come first, then the quote
        // lookup for the final contract, then the tick tables (which use marketInfo to pick a price tier),
        // and then setFastOrderData (which formats with stockDotNum). Passing null clears the
        // panel.
        contractInfo = info;
        clPanQianhou.setVisibility(View.GONE);
        // Buy and sale backgrounds are chosen by getColorByPrice from a positive and a negative
        // value, picking between the buy and sale drawables.
        llBuy.setBackgroundResource(MarketUtils.getColorByPrice(context, 1.0, R.drawable.bg_orderpage_buy, R.drawable.bg_orderpage_sale));
        llSale.setBackgroundResource(MarketUtils.getColorByPrice(context, -1.0, R.drawable.bg_orderpage_buy, R.drawable.bg_orderpage_sale));
        if (contractInfo != null) {
            if (contractInfo.getCommodityType().equals("00")) { //期货下单逻辑
                // Each type also publishes the contract to its own Global slot; China-exchange
                // futures hide and disable the market-price key, and other overseas futures show
                // it.
                Global.gContractInfoForOrder = contractInfo;
                infoType = 0;
                if (TradeUtil.isChinaExchangeNo(contractInfo.getExchangeNo())) {
                    keyContentPopupWindow.setShijiaClickable(false);
                    keyContentPopupWindow.setShijiaShow(false);
                } else {
                    keyContentPopupWindow.setShijiaClickable(true);
                    keyContentPopupWindow.setShijiaShow(true);
                }

            } else if (contractInfo.getCommodityType().equals("10")) { //股票下单逻辑
                Global.gContractInfoForOrder_stock = contractInfo;
                infoType = 1;
                // The contract-number suffix decides stockType. US stocks also read shortability
                // from StockDao and recompute maiKongMode and the pre/post-market checkbox before
                // the labels are set.
                if (contractInfo.getContractNo().endsWith(".HK")) {
                    stockType = ".HK";
                } else if (contractInfo.getContractNo().endsWith(".US")) {
                    stockType = ".US";
                    // isCanSell is true only when the stored value equals "1".
                    isCanSell = AccessDbManager.create(StockDao.class).getCanSellByKey(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo())).equals("1");
                    //获取卖空模式
                    checkMaiKong();
                    //获取盘前、盘后模式
                    checkPanQianHou();

                } else if (contractInfo.getContractNo().endsWith(".KR")) {
                    stockType = ".KR";
                } else if (contractInfo.getContractNo().endsWith(".SG")) {
                    stockType = ".SG";
                } else if (contractInfo.getContractNo().endsWith(".AU")) {
                    stockType = ".AU";
                } else if (TradeUtil.isStockOptionInfo(contractInfo.getContractNo())) {
                    if (MarketUtils.isHKStockOption(contractInfo)) {
                        stockType = "_C";
                    } else if (MarketUtils.isUSStockOption(contractInfo)) {
                        stockType = "_P";
                    }
                } else {
                    stockType = "";
                }
                // Market price is hidden for the .HK, .KR, .SG, .AU and _C types and offered for
                // any other stockType.
                if (stockType.equals(".HK") || stockType.equals(".KR") || stockType.equals(".SG") || stockType.equals(".AU") || stockType.equals("_C")) {
                    keyContentPopupWindow.setShijiaClickable(false);
                    keyContentPopupWindow.setShijiaShow(false);
                } else {
                    keyContentPopupWindow.setShijiaClickable(true);
                    keyContentPopupWindow.setShijiaShow(true);
                }

            } else if (contractInfo.getCommodityType().equals("01")) {
                Global.gContractInfoForOrder_cf = contractInfo;
                infoType = 2;
                // Domestic futures make the market key clickable but leave whether it is shown as
                // it was.
                keyContentPopupWindow.setShijiaClickable(true);
            }
            updatePingCangVisibility(contractInfo);
        }
        // marketInfo is reset so a contract with no entry in contractMarketMap shows "--" instead of the
        // previous quote.
        marketInfo = null;
        if (contractInfo != null) {
            // A main-contract entry is swapped for the contract getMainContractInfo returns before
            // the quote lookup, so contractInfo from here on holds that contract.
            if (MarketUtils.isMainContract(contractInfo)) {
                contractInfo = MarketUtils.getMainContractInfo(contractInfo);
            }
            if (Global.contractMarketMap.containsKey(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()))) {
                marketInfo = Global.contractMarketMap.get(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
                // Strict exchanges without permission drop the quote; an Australian stock first
                // keeps its current price in asxCurrPrice so latest-price orders can still be
                // priced.
                if (PermissionUtils.isStrictPermission(contractInfo.getExchangeNo()) && !PermissionUtils.havePermission(contractInfo, contractInfo.getCommodityType().equals("00"))) {
                    if (infoType == 1 && stockType.equals(".AU") && marketInfo != null) {
                        asxCurrPrice = marketInfo.currPrice;
                    } else {
                        asxCurrPrice = "";
                    }
                    marketInfo = null;
                }

                // The keypad gets the current price, the previous close when the current price is
                // empty, or "0" when no permitted quote is kept.
                if (keyContentPopupWindow != null && marketInfo != null) {
                    if (CommonUtils.isCurrPriceEmpty(marketInfo.currPrice)) {
                        keyContentPopupWindow.getCurrprice(marketInfo.oldClose);
                    } else {
                        keyContentPopupWindow.getCurrprice(marketInfo.currPrice);
                    }
                } else {
                    if (keyContentPopupWindow != null) keyContentPopupWindow.getCurrprice("0");
                }
            }
        }
        setBuySaleText();
        getExcComUpperTick();
        setFastOrderData();
        // A main contract whose code ends in "0000" gets an error toast after the refresh.
        if (MarketUtils.isMainContract(contractInfo) &&
                MarketUtils.getMainContractCode(contractInfo).endsWith("0000")) {
            ToastUtil.showShort(context.getString(R.string.error_no_maininfo));
        }
    }

    /**
     * 点选区域是否展示平仓
     */
    private void updatePingCangVisibility(ContractInfo info) {
        // The close button appears for futures on China exchanges and for domestic futures, and
        // hides for everything else; the long/short chooser always starts hidden.
        if (info == null) return;
        if (MarketUtils.isFuture(info) && TradeUtil.isChinaExchangeNo(info.getExchangeNo())) {
            llPing.setVisibility(View.VISIBLE);
        } else if (MarketUtils.isCFuture(info)) {
            llPing.setVisibility(View.VISIBLE);
        } else {
            llPing.setVisibility(View.GONE);
        }
        llPingType.setVisibility(View.GONE);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Quotes are matched by contract number only and throttled: one is forwarded when more
        // than 1000 ms have passed since the last forwarded one, and the rest are dropped, not
        // queued. Example: quotes at 0, 400 and 1100 ms forward the first and the third.
        if (arg instanceof MarketInfo) {
            if (contractInfo != null && contractInfo.getContractNo().equals(((MarketInfo) arg).code)) {
                if (System.currentTimeMillis() - systemCurrTime > 1000) {
                    if (handler != null) {
                        // Work is posted to the handler so view and field changes happen on its
                        // looper rather than the feed's thread.
                        Message message = new Message();
                        message.what = 0;
                        message.obj = arg;
                        handler.sendMessage(message);
                    }
                    systemCurrTime = System.currentTimeMillis();
                }
            }
        } else if (arg instanceof TraderTag) {
            TraderTag tag = (TraderTag) arg;
            // A TraderTag of type 315 whose TRADER_TYPE_ERROR_MSG equals the
            // exchange-plus-contract key triggers message 1, which recomputes the short mode,
            // checkbox and labels.
            if (tag.mType == 315
                    && contractInfo != null
                    && StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()).equals(
                    tag.TRADER_TYPE_ERROR_MSG)) {
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                }
            }
        }
    }

    @Override
    public void OnConfirmClicked(CheckBox cb, String token, boolean isBuy) {
        // A checked dialog box clears Global.USPanQianRiskNeedShow, so later taps skip the dialog
        // while it stays false, and reports the token; either way the confirmed side is then
        // ordered.
        if (cb.isChecked()) {
            Global.USPanQianRiskNeedShow = false;
            NewsDataFeedFactory.getInstances().sendUSPanQianRiskChecked(token);
        }
        if (isBuy) {
            afterClickFastOrder(Constants.TRADE_BUYSALE_BUY);
        } else {
            afterClickFastOrder(Constants.TRADE_BUYSALE_SALE);
        }
    }

    /**
     * 获取相关的价格精度数据
     */
    private void getExcComUpperTick() {
        // Only stocks use lot size and tick tables; futures read their ticks from ContractInfo
        // directly.
        if (infoType != 1) return;
        //获取股票每手最小数量单位
        if (contractInfo != null) {
            // Contract type "1" reads its lot size from TurbineDao and others from StockDao, both
            // keyed by exchange plus contract number.
            if (contractInfo.getContractType().equals("1")) { //权证
                stockLotSize = UpperTickUtil.getStockCountUpperTick(
                        AccessDbManager.create(TurbineDao.class), StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
            } else {
                stockLotSize = UpperTickUtil.getStockCountUpperTick(AccessDbManager.create(StockDao.class), StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
            }
        } else {
            stockLotSize = 100;
        }
        //获取股票价格小数位以及最小价格单位
        if (contractInfo != null) {
            // Options use their own per-contract tick. Other stocks pick a tier from excList by
            // the current quote, so marketInfo must already be set.
            if (TradeUtil.isStockOptionInfo(contractInfo.getContractNo())) {
                excComUpperTick = AccessDbManager.create(StockOptionContractDao.class).getExcComUpperTick(contractInfo);
            } else {
                excList = UpperTickUtil.getExcListByUpperTickCode(contractInfo.getUpperTickCode());
                excComUpperTick = UpperTickUtil.getExcComUpperTickByList(excList, marketInfo);
            }
        } else {
            excComUpperTick = null;
        }
        // Without a tier, prices step by 0.0001 and display 4 decimals.
        if (excComUpperTick == null) {
            stockDotNum = 4;
            stockUpperTick = 0.0001;
        } else {
            stockDotNum = excComUpperTick.getFDotNum();
            stockUpperTick = excComUpperTick.getFUpperTick();
        }
    }

    /**
     * 设置ＵＩ显示数据
     */
    private void setFastOrderData() {
        // No contract clears the name and both fields. Otherwise the mode resets to counterparty
        // price, the count is restored from Global.gOrderNumSaveMap for this contract, or left
        // empty, and the price field shows the counterparty label.
        if (contractInfo == null) {
            tvName.setText("--");
            etCount.setText(null);
            etPrice.setText(null);
            return;
        }
        tvName.setText(String.format("%s  (%s)", contractInfo.getContractName(), contractInfo.getContractNo()));
        orderType = 0; //默认对手价
        if (contractInfo == null) {
            etCount.setText("");
        } else {
            String orderNumSaveData = Global.gOrderNumSaveMap.get(contractInfo.getExchange_Contract());
            if (!CommonUtils.isEmpty(orderNumSaveData)) {
                etCount.setText(orderNumSaveData);
            } else {
                etCount.setText("");
            }
        }
        etPrice.setText(context.getString(R.string.orderpage_duipanjia2));

        setSaleBuyPrice();
    }

    /**
     * 点选价格类型
     */
    @Override
    public void priceTypeClicked(int index) {
        // Maps the keypad's index to orderType and writes the matching label. Index 3 keeps the
        // typed price, and indices not listed leave orderType unchanged; only market mode locks
        // the clear buttons and price field.
        switch (index) {
            case 0: //对手价
                orderType = 0;
                etPrice.setText(context.getString(R.string.orderpage_duipanjia2));
                break;
            case 1: //排队价
                orderType = 1;
                etPrice.setText(context.getString(R.string.orderpage_paiduijia2));
                break;
            case 2: //最新价
                orderType = 2;
                etPrice.setText(context.getString(R.string.orderpage_zuixinjia2));
                break;
            case 3: //指定价
                orderType = 4;
                // 指定价的点选直接在客户端界面操作，按照界面上的价格操作即可
                break;
            case 5: //市价
                orderType = 3;
                etPrice.setText(context.getString(R.string.orderpage_shijia));
                break;
        }
        if (orderType == 3) {
            setCheck(true);
        } else {
            setCheck(false);
        }
        setSaleBuyPrice();
    }


    /**
     * 收到合约信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventMainThread(EventBusUtil.SendInfoToFastOrderWindow sendInfoToFastOrderWindow) {
        // Contract changes are ignored while any confirmation or risk window is shown, and while
        // the panel is hidden.
        if (Global.isTradeCheckWindowShow || Global.isRiskWindowShow || Global.isOrderRiskWindowShow)
            return;
        if (isShow) {
            afterGetContractInfo(sendInfoToFastOrderWindow.getContractInfo());
            if (keyContentPopupWindow != null) keyContentPopupWindow.dismiss();
        }
    }

    /**
     * 确认弹窗显示时禁止点击，消失后恢复可点
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventMainThread2(EventBusUtil.CheckOrderWindowsShow event) {
        // While an order confirmation window is up, the clear buttons and pre/post-market controls
        // are locked; the price field is locked only in market mode, and stays locked after the
        // window closes if market mode is still on.
        if (event.getisWindowsShow()) {
            ivClearPrice.setEnabled(false);
            ivClearCount.setEnabled(false);
            //=======================================================
            cbPanQianhou.setClickable(false);
            ivPanQianhou.setClickable(false);
            //=======================================================
            if (orderType == 3) {
                etPrice.setClickable(false);
            }
            if (keyContentPopupWindow != null) {
                keyContentPopupWindow.dismiss();
            }
        } else {
            ivClearPrice.setEnabled(true);
            ivClearCount.setEnabled(true);
            //=======================================================
            cbPanQianhou.setClickable(true);
            ivPanQianhou.setClickable(true);
            //=======================================================
            if (orderType == 3) {
                etPrice.setClickable(false);
            } else {
                etPrice.setClickable(true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventMainThread3(EventBusUtil.OutLoginEvent event) {
        // A logout event with isType true re-runs the full refresh with the current contract while
        // shown.
        if (!isShow) return;
        if (event.isType()) {
            afterGetContractInfo(contractInfo);
        }
    }


    /**
     * 市价单时禁止清除与价格输入
     */
    public void setCheck(boolean isCheck) {
        // Locking leaves the price field clickable unless orderType is 3; unlocking re-enables
        // both clear buttons and the price field together.
        if (isCheck) {
            ivClearPrice.setClickable(false);
            ivClearCount.setClickable(false);
            if (orderType == 3) {
                etPrice.setClickable(false);
            }
        } else {
            ivClearPrice.setClickable(true);
            ivClearCount.setClickable(true);
            etPrice.setClickable(true);
        }
    }

    /**
     * 设置输入框选中颜色
     */
    private void setSelected(boolean isCountSelected) {
        // Exactly one of the count and price boxes shows the selected state.
        if (isCountSelected) {
            llCount.setSelected(true);
            llPrice.setSelected(false);
        } else {
            llCount.setSelected(false);
            llPrice.setSelected(true);
        }
    }

    /**
     * 按下单类型设置买卖平按钮上的价格
     */
    private void setSaleBuyPrice() {
        // Paints the three button prices for the current orderType, then recounts matching holds
        // for the close button. Stocks set only buy and sale; both futures types also set the
        // close price.
        if (contractInfo == null) {
            tvBuyPrice.setText("--");
            tvSalePrice.setText("--");
            tvPingPrice.setText("--");
            return;
        }
        // Counterparty price shows what each side would trade against: buy shows the ask
        // (salePrice), sale and close show the bid (buyPrice), and empty strings show "--". Stock
        // prices are formatted to stockDotNum decimals.
        if (orderType == 0) {
            switch (infoType) {
                case 0:
                    if (marketInfo != null) {
                        tvSalePrice.setText(marketInfo.buyPrice.equals("") ? "--" : marketInfo.buyPrice);
                        tvPingPrice.setText(marketInfo.buyPrice.equals("") ? "--" : marketInfo.buyPrice);
                        tvBuyPrice.setText(marketInfo.salePrice.equals("") ? "--" : marketInfo.salePrice);
                    } else {
                        tvSalePrice.setText("--");
                        tvBuyPrice.setText("--");
                        tvPingPrice.setText("--");
                    }
                    break;
                case 1:
                    if (marketInfo != null) {
                        tvBuyPrice.setText(marketInfo.salePrice.equals("") ? "--" : ArithDecimal.formatDouNum(marketInfo.salePrice, stockDotNum));
                        tvSalePrice.setText(marketInfo.buyPrice.equals("") ? "--" : ArithDecimal.formatDouNum(marketInfo.buyPrice, stockDotNum));
                    } else {
                        tvBuyPrice.setText("--");
                        tvSalePrice.setText("--");
                    }
                    break;
                case 2://期货
                    if (marketInfo != null) {
                        tvSalePrice.setText(marketInfo.buyPrice.equals("") ? "--" : marketInfo.buyPrice);
                        tvPingPrice.setText(marketInfo.buyPrice.equals("") ? "--" : marketInfo.buyPrice);
                        tvBuyPrice.setText(marketInfo.salePrice.equals("") ? "--" : marketInfo.salePrice);
                    } else {
                        tvSalePrice.setText("--");
                        tvBuyPrice.setText("--");
                        tvPingPrice.setText("--");
                    }
                    break;
            }
        } else if (orderType == 1) {
            // Queue price is the mirror image: buy shows the bid, sale and close show the ask.
            switch (infoType) {
                case 0:
                    if (marketInfo != null) {
                        tvSalePrice.setText(marketInfo.salePrice.equals("") ? "--" : marketInfo.salePrice);
                        tvPingPrice.setText(marketInfo.salePrice.equals("") ? "--" : marketInfo.salePrice);
                        tvBuyPrice.setText(marketInfo.buyPrice.equals("") ? "--" : marketInfo.buyPrice);
                    } else {
                        tvSalePrice.setText("--");
                        tvBuyPrice.setText("--");
                        tvPingPrice.setText("--");
                    }
                    break;
                case 1:
                    if (marketInfo != null) {
                        tvSalePrice.setText(marketInfo.salePrice.equals("") ? "--" : ArithDecimal.formatDouNum(marketInfo.salePrice, stockDotNum));
                        tvBuyPrice.setText(marketInfo.buyPrice.equals("") ? "--" : ArithDecimal.formatDouNum(marketInfo.buyPrice, stockDotNum));
                    } else {
                        tvBuyPrice.setText("--");
                        tvSalePrice.setText("--");
                    }
                    break;
                case 2:
                    if (marketInfo != null) {
                        tvSalePrice.setText(marketInfo.salePrice.equals("") ? "--" : marketInfo.salePrice);
                        tvPingPrice.setText(marketInfo.salePrice.equals("") ? "--" : marketInfo.salePrice);
                        tvBuyPrice.setText(marketInfo.buyPrice.equals("") ? "--" : marketInfo.buyPrice);
                    } else {
                        tvSalePrice.setText("--");
                        tvBuyPrice.setText("--");
                        tvPingPrice.setText("--");
                    }
                    break;
            }
        } else if (orderType == 2) {
            // Latest price, unlike the other modes, also writes the number into etPrice: the
            // current price, or the previous close when the current price is empty, and the same
            // value on every button. Australian stocks without a permitted quote use asxCurrPrice
            // instead.
            switch (infoType) {
                case 0:
                    if (marketInfo != null) {
                        if (CommonUtils.isCurrPriceEmpty(marketInfo.currPrice)) {
                            etPrice.setText(marketInfo.oldClose.equals("") ? "" : marketInfo.oldClose);
                        } else {
                            etPrice.setText(marketInfo.currPrice.equals("") ? "" : marketInfo.currPrice);
                        }
                    } else {
                        etPrice.setText("");
                    }
                    if (marketInfo != null) {
                        if (CommonUtils.isCurrPriceEmpty(marketInfo.currPrice)) {
                            tvSalePrice.setText(marketInfo.oldClose.equals("") ? "--" : marketInfo.oldClose);
                            tvBuyPrice.setText(marketInfo.oldClose.equals("") ? "--" : marketInfo.oldClose);
                            tvPingPrice.setText(marketInfo.oldClose.equals("") ? "--" : marketInfo.oldClose);
                        } else {
                            tvSalePrice.setText(marketInfo.currPrice.equals("") ? "--" : marketInfo.currPrice);
                            tvBuyPrice.setText(marketInfo.currPrice.equals("") ? "--" : marketInfo.currPrice);
                            tvPingPrice.setText(marketInfo.currPrice.equals("") ? "--" : marketInfo.currPrice);
                        }
                    } else {
                        tvSalePrice.setText("--");
                        tvBuyPrice.setText("--");
                        tvPingPrice.setText("--");
                    }
                    break;
                case 1:
                    if (marketInfo != null) {
                        if (CommonUtils.isCurrPriceEmpty(marketInfo.currPrice)) {
                            etPrice.setText(marketInfo.oldClose.equals("") ? "" : ArithDecimal.formatDouNum(marketInfo.oldClose, stockDotNum));
                            tvBuyPrice.setText(marketInfo.oldClose.equals("") ? "--" : ArithDecimal.formatDouNum(marketInfo.oldClose, stockDotNum));
                            tvSalePrice.setText(marketInfo.oldClose.equals("") ? "--" : ArithDecimal.formatDouNum(marketInfo.oldClose, stockDotNum));
                        } else {
                            etPrice.setText(marketInfo.currPrice.equals("") ? "" : ArithDecimal.formatDouNum(marketInfo.currPrice, stockDotNum));
                            tvBuyPrice.setText(marketInfo.currPrice.equals("") ? "--" : ArithDecimal.formatDouNum(marketInfo.currPrice, stockDotNum));
                            tvSalePrice.setText(marketInfo.currPrice.equals("") ? "--" : ArithDecimal.formatDouNum(marketInfo.currPrice, stockDotNum));
                        }
                    } else {
                        if (stockType.equals(".AU") && !CommonUtils.isCurrPriceEmpty(asxCurrPrice)) {
                            etPrice.setText(asxCurrPrice);
                            tvBuyPrice.setText(asxCurrPrice);
                            tvSalePrice.setText(asxCurrPrice);
                            keyContentPopupWindow.getCurrprice(asxCurrPrice);
                        } else {
                            etPrice.setText("");
                            tvBuyPrice.setText("--");
                            tvSalePrice.setText("--");
                        }
                    }
                    break;
                case 2:
                    if (marketInfo != null) {
                        if (CommonUtils.isCurrPriceEmpty(marketInfo.currPrice)) {
                            etPrice.setText(marketInfo.oldClose.equals("") ? "" : marketInfo.oldClose);
                        } else {
                            etPrice.setText(marketInfo.currPrice.equals("") ? "" : marketInfo.currPrice);
                        }
                    } else {
                        etPrice.setText("");
                    }
                    if (marketInfo != null) {
                        if (CommonUtils.isCurrPriceEmpty(marketInfo.currPrice)) {
                            tvSalePrice.setText(marketInfo.oldClose.equals("") ? "--" : marketInfo.oldClose);
                            tvBuyPrice.setText(marketInfo.oldClose.equals("") ? "--" : marketInfo.oldClose);
                            tvPingPrice.setText(marketInfo.oldClose.equals("") ? "--" : marketInfo.oldClose);
                        } else {
                            tvSalePrice.setText(marketInfo.currPrice.equals("") ? "--" : marketInfo.currPrice);
                            tvBuyPrice.setText(marketInfo.currPrice.equals("") ? "--" : marketInfo.currPrice);
                            tvPingPrice.setText(marketInfo.currPrice.equals("") ? "--" : marketInfo.currPrice);
                        }
                    } else {
                        tvSalePrice.setText("--");
                        tvBuyPrice.setText("--");
                        tvPingPrice.setText("--");
                    }
                    break;
            }
        } else if (orderType == 3) {
            // Market mode shows the market label on all three buttons for every type.
            switch (infoType) {
                case 0:
                case 1:
                case 2:
                    tvSalePrice.setText(context.getString(R.string.orderpage_shijia));
                    tvBuyPrice.setText(context.getString(R.string.orderpage_shijia));
                    tvPingPrice.setText(context.getString(R.string.orderpage_shijia));
                    break;
            }
        } else if (orderType == 4) {
            //指定价
            switch (infoType) {
                case 0:
                case 1:
                case 2:
                    // Specified price echoes etPrice on all three buttons when the text is
                    // numeric, and "--" otherwise.
                    if (RegexUtils.checkNuber(etPrice.getText().toString())) {
                        tvBuyPrice.setText(etPrice.getText().toString());
                        tvSalePrice.setText(etPrice.getText().toString());
                        tvPingPrice.setText(etPrice.getText().toString());
                    } else {
                        tvBuyPrice.setText("--");
                        tvSalePrice.setText("--");
                        tvPingPrice.setText("--");
                    }
                    break;
            }
        } else {
            tvBuyPrice.setText("--");
            tvSalePrice.setText("--");
            tvPingPrice.setText("--");
        }
        // Hold counting runs in every mode. Only holds whose contract number equals the shown one
        // go into the Ping lists; a count of 2 shows the fast_order_lock text, 0 shows "--", and 1
        // keeps the price set above.
        pingHoldCount = 0;
        if (MarketUtils.isFuture(contractInfo) && TradeUtil.isChinaExchangeNo(contractInfo.getExchangeNo())) {
            getGFuturesHoldList();
            gfPingList.clear();
            // A null overseas hold list returns before the US-language text sizing below.
            if (gfHoldList == null) return;
            for (int i = 0; i < gfHoldList.size(); i++) {
                if (gfHoldList.get(i).contractNo.equals(contractInfo.getContractNo())) {
                    pingHoldCount++;
                    gfPingList.add(gfHoldList.get(i));
                }
            }
            if (pingHoldCount == 0) {
                tvPingPrice.setText("--");
            } else if (pingHoldCount == 2) {
                tvPingPrice.setText(context.getString(R.string.fast_order_lock));
            }
        } else if (MarketUtils.isCFuture(contractInfo)) { //内盘期货
            getCFuturesHoldList();
            cfPingList.clear();
            if (cfHoldList == null) {
                tvPingPrice.setText("--");
                return;
            }
            for (int i = 0; i < cfHoldList.size(); i++) {
                if (cfHoldList.get(i).getInstrumentID().equals(contractInfo.getContractNo())) {
                    pingHoldCount++;
                    cfPingList.add(cfHoldList.get(i));
                }
            }
            if (pingHoldCount == 0) {
                tvPingPrice.setText("--");
            } else if (pingHoldCount == 2) {
                tvPingPrice.setText(context.getString(R.string.fast_order_lock));
            }
        }
        // Same sizing as in setUpView, so the fast_order_lock text stays at size 8 and prices
        // return to 14.
        if (Global.appUseUSLanguage) {
            if (tvPingPrice.getText().toString().equals(context.getString(R.string.fast_order_lock))) {
                tvPingPrice.setTextSize(8);
            } else {
                tvPingPrice.setTextSize(14);
            }
        }
    }

    private void setPingType() {
        // For domestic futures with a matching hold, isPingDuo comes from the first hold. One hold
        // with direction 50 uses cf_order_jiaduo, cf_order_suocang and cf_order_pingduocang; one
        // other hold uses cf_order_suocang, cf_order_jiakong and cf_order_pingkongcang; two holds
        // use cf_order_jiaduo, cf_order_jiakong and orderpage_kaiping_close. Other contracts get
        // the plain buy, sell and close labels.
        if (contractInfo != null && contractInfo.getCommodityType().equals("01") && !cfPingList.isEmpty()) {
            cfRequestDataBean = cfPingList.get(0);
            if (cfRequestDataBean.getPosiDirection() == 50) {//平多
                isPingDuo = true;
            } else if (cfRequestDataBean.getPosiDirection() == 51) {//平空
                isPingDuo = false;
            } else {
                isPingDuo = false;
            }
            if (pingHoldCount == 1) {
                if (isPingDuo) {
                    tvBuy.setText(context.getString(R.string.cf_order_jiaduo));
                    tvSale.setText(context.getString(R.string.cf_order_suocang));
                    tvPing.setText(context.getString(R.string.cf_order_pingduocang));
                } else {
                    tvBuy.setText(context.getString(R.string.cf_order_suocang));
                    tvSale.setText(context.getString(R.string.cf_order_jiakong));
                    tvPing.setText(context.getString(R.string.cf_order_pingkongcang));
                }
            } else if (pingHoldCount == 2) {
                tvBuy.setText(context.getString(R.string.cf_order_jiaduo));
                tvSale.setText(context.getString(R.string.cf_order_jiakong));
                tvPing.setText(context.getString(R.string.orderpage_kaiping_close));
            }

        } else {
            tvBuy.setText(context.getString(R.string.orderpage_maijin));
            tvSale.setText(context.getString(R.string.orderpage_maichu));
            tvPing.setText(context.getString(R.string.orderpage_kaiping_close));
        }
    }

    /**
     * @param isAdd    是否增加
     * @param editcont 待操作
     * @notice 设置期货数量
     */
    private void setFuturesCountAddMinus(boolean isAdd, EditText editcont) {
        // Steps the lot count by one, so 3 becomes 4 or 2; minus leaves a count of 1 or less
        // unchanged. When the matching helper's confirmation window is showing, the new count is
        // pushed into it and rechecked.
        int lots = 0;
        String count = editcont.getText().toString();
        if (isAdd) {
            lots = DataCastUtil.stringToInt(count) + 1;
        } else {
            lots = DataCastUtil.stringToInt(count);
            if (lots <= 1) return;
            lots--;
        }
        editcont.setText(String.valueOf(lots));
        if (infoType == 0) {
            if (traderOrder != null && traderOrder.getTradeCheckWindow() != null
                    && traderOrder.getTradeCheckWindow().getIsShow()) {
                traderOrder.setmOrderNum(etCount.getText().toString());
                traderOrder.traderOrderingCheck();
            } else if (energyExchangeTraderOrder != null && energyExchangeTraderOrder.getTradeCheckWindow() != null
                    && energyExchangeTraderOrder.getTradeCheckWindow().getIsShow()) {
                energyExchangeTraderOrder.setmOrderNum(etCount.getText().toString());
                energyExchangeTraderOrder.traderOrderingCheck();
            }
        } else {
            if (cfTradeOrder != null && cfTradeOrder.getTradeCheckWindow() != null
                    && cfTradeOrder.getTradeCheckWindow().getIsShow()) {
                cfTradeOrder.setmOrderNum(etCount.getText().toString());
                cfTradeOrder.traderOrderingCheck();
            }
        }
    }

    /**
     * @param isAdd       是否增加
     * @param isEdit      是否修改止损价
     * @param etPrice     普通单价格
     * @param etTriggerPrice 止损单价格
     * @notice 设置期货价格
     */
    private void setFuturesPriceAddMinus(boolean isAdd, boolean isEdit, EditText etPrice, EditText etTriggerPrice) {
        // A non-numeric price, such as a price-type label, is replaced by the current price,
        // previous close or "0" instead of being stepped. A numeric price moves one tick through
        // getFuturesUpperTick and getRealPrice and is formatted to FDotNum decimals; a showing
        // confirmation window of the matching helper receives the result.
        if (contractInfo == null) return;
        String price = "";
        // isEdit selects the trigger-price field and updates only TraderOrder; onClick always
        // passes false.
        if (isEdit)
            price = etTriggerPrice.getText().toString().trim();
        else
            price = etPrice.getText().toString().trim();
        if (CommonUtils.isEmpty(price) || !RegexUtils.checkNuber(price)) {
            if (isEdit) {
                if (marketInfo != null) {
                    if (CommonUtils.isCurrPriceEmpty(marketInfo.currPrice)) {
                        etTriggerPrice.setText(marketInfo.oldClose.equals("") ? "" : marketInfo.oldClose);
                    } else {
                        etTriggerPrice.setText(marketInfo.currPrice.equals("") ? "" : marketInfo.currPrice);
                    }
                } else {
                    etTriggerPrice.setText("0");
                }
                if (traderOrder != null && traderOrder.getTradeCheckWindow() != null
                        && traderOrder.getTradeCheckWindow().getIsShow()) {
                    traderOrder.setmTriggerPrice(etTriggerPrice.getText().toString());
                    traderOrder.traderOrderingCheck();
                }
            } else {
                if (marketInfo != null) {
                    if (CommonUtils.isCurrPriceEmpty(marketInfo.currPrice)) {
                        etPrice.setText(marketInfo.oldClose.equals("") ? "" : marketInfo.oldClose);
                    } else {
                        etPrice.setText(marketInfo.currPrice.equals("") ? "" : marketInfo.currPrice);
                    }
                } else {
                    etPrice.setText("0");
                }
                if (infoType == 0) {
                    if (TradeUtil.isChinaExchangeNo(contractInfo.getExchangeNo())) {
                        if (energyExchangeTraderOrder != null && energyExchangeTraderOrder.getTradeCheckWindow() != null
                                && energyExchangeTraderOrder.getTradeCheckWindow().getIsShow()) {
                            energyExchangeTraderOrder.setmPriceBuySell(etPrice.getText().toString());
                            energyExchangeTraderOrder.traderOrderingCheck();
                        }
                    } else {
                        if (traderOrder != null && traderOrder.getTradeCheckWindow() != null
                                && traderOrder.getTradeCheckWindow().getIsShow()) {
                            traderOrder.setmPriceBuySell(etPrice.getText().toString());
                            traderOrder.traderOrderingCheck();
                        }
                    }
                } else {
                    if (cfTradeOrder != null && cfTradeOrder.getTradeCheckWindow() != null
                            && cfTradeOrder.getTradeCheckWindow().getIsShow()) {
                        cfTradeOrder.setmPriceBuySell(etPrice.getText().toString());
                        cfTradeOrder.traderOrderingCheck();
                    }
                }
            }
        } else {
            // Example with FUpperTick 0.2 and FLowerTick 0, a plain decimal contract: 100.4 steps
            // to 100.6 up or 100.2 down, then shows FDotNum decimals.
            double mPrice = DataCastUtil.stringToDouble(price); //价格
            double tick = 0;
            if (isAdd) {
                tick = getFuturesUpperTick(1, price);
                mPrice = getRealPrice(mPrice, contractInfo.getFLowerTick(), contractInfo.getFDotNum(), tick, 1); //加一个
            } else {
                tick = getFuturesUpperTick(0, price);
                mPrice = getRealPrice(mPrice, contractInfo.getFLowerTick(), contractInfo.getFDotNum(), tick, 0); //减一个
            }
            if (isEdit) {
                etTriggerPrice.setText(ArithDecimal.formatDouNum(String.valueOf(mPrice), contractInfo.getFDotNum()));
                //通知订单页面，修改止损的价格结果
                if (traderOrder != null && traderOrder.getTradeCheckWindow() != null
                        && traderOrder.getTradeCheckWindow().getIsShow()) {
                    traderOrder.setmTriggerPrice(etTriggerPrice.getText().toString());
                    traderOrder.traderOrderingCheck();
                }
            } else {
                etPrice.setText(ArithDecimal.formatDouNum(String.valueOf(mPrice), contractInfo.getFDotNum()));
                if (infoType == 0) {
                    if (TradeUtil.isChinaExchangeNo(contractInfo.getExchangeNo())) {
                        if (energyExchangeTraderOrder != null && energyExchangeTraderOrder.getTradeCheckWindow() != null
                                && energyExchangeTraderOrder.getTradeCheckWindow().getIsShow()) {
                            energyExchangeTraderOrder.setmPriceBuySell(etPrice.getText().toString());
                            energyExchangeTraderOrder.traderOrderingCheck();
                        }
                    } else {
                        if (traderOrder != null && traderOrder.getTradeCheckWindow() != null
                                && traderOrder.getTradeCheckWindow().getIsShow()) {
                            traderOrder.setmPriceBuySell(etPrice.getText().toString());
                            traderOrder.traderOrderingCheck();
                        }
                    }
                } else {
                    if (cfTradeOrder != null && cfTradeOrder.getTradeCheckWindow() != null
                            && cfTradeOrder.getTradeCheckWindow().getIsShow()) {
                        cfTradeOrder.setmPriceBuySell(etPrice.getText().toString());
                        cfTradeOrder.traderOrderingCheck();
                    }
                }
            }
        }
    }

    /**
     * @param isAdd    是否增加
     * @param editcont 待操作的变量
     * @notice 设置股票数量
     */
    private void setStockCountAddMinus(boolean isAdd, EditText editcont) {
        // Rounds to whole lots while stepping. With stockLotSize 100: 250 up becomes 300 and down
        // becomes 200, 300 down becomes 200, and 100 or less down is left as it is.
        String count = editcont.getText().toString();
        int countLots = DataCastUtil.stringToInt(count);
        double d = 0;
        if (isAdd) {
            //判断是否为整手，如果不是整手则转化为整手之后加一手，如果是整手则直接加一手
            if (countLots % stockLotSize == 0) {
                d = ArithDecimal.add(countLots, stockLotSize);
            } else {
                d = ArithDecimal.sub(countLots, countLots % stockLotSize);
                d = ArithDecimal.add(d, stockLotSize);
            }
        } else {
            if (countLots <= stockLotSize) return;
            //判断是否为整手，如果不是整手则转化为整手之后减一手，如果是整手则直接减一手
            if (countLots % stockLotSize == 0) {
                d = ArithDecimal.sub(countLots, stockLotSize);
            } else {
                d = ArithDecimal.sub(countLots, countLots % stockLotSize);
            }
        }
        count = String.valueOf((int) d);
        editcont.setText(count);
        // A showing stock confirmation window receives the new count and is rechecked.
        if (stockTraderOrder != null && stockTraderOrder.getTradeCheckWindow() != null
                && stockTraderOrder.getTradeCheckWindow().getIsShow()) {
            stockTraderOrder.setmOrderNum(editcont.getText().toString());
            stockTraderOrder.traderOrderingCheck();
        }
    }

    /**
     * @param isAdd     是否增加
     * @param editprice 待操作的变量
     * @notice 设置股票价格
     */
    private void setStockPriceAddMinus(boolean isAdd, EditText editprice) {
        // Non-numeric text is replaced by the current price or previous close at stockDotNum
        // decimals, or "0". A number moves by one tick of the tier that contains it, with options
        // using their stored tick, and is formatted to that tier's decimals; with no tier it moves
        // by 0.0001. Example: 10.00 in a tier of 0.01 and 2 decimals becomes 10.01 or 9.99.
        ExcComUpperTick upperTick;
        String price = editprice.getText().toString();
        if (CommonUtils.isEmpty(price) || !RegexUtils.checkNuber(price)) {
            if (marketInfo != null) {
                if (CommonUtils.isCurrPriceEmpty(marketInfo.currPrice)) {
                    editprice.setText(ArithDecimal.formatDouNum(DataCastUtil.stringToDouble(marketInfo.oldClose), stockDotNum));
                } else {
                    editprice.setText(ArithDecimal.formatDouNum(DataCastUtil.stringToDouble(marketInfo.currPrice), stockDotNum));
                }
            } else {
                editprice.setText("0");
            }
        } else {
            double mPrice = DataCastUtil.stringToDouble(price);
            if (TradeUtil.isStockOptionInfo(contractInfo.getContractNo())) {
                upperTick = AccessDbManager.create(StockOptionContractDao.class).getExcComUpperTick(contractInfo);
            } else {
                upperTick = UpperTickUtil.getExcComUpperTickByList(excList, mPrice);
            }
            double tick = 0;
            int dotNum = 4;
            if (upperTick != null) {
                tick = upperTick.getFUpperTick();
                dotNum = upperTick.getFDotNum();
            } else {
                tick = 0.0001;
            }
            if (isAdd) {
                mPrice = ArithDecimal.add(mPrice, tick);
                editprice.setText(ArithDecimal.formatDouNum(mPrice, dotNum));
            } else {
                mPrice = ArithDecimal.sub(mPrice, tick);
                editprice.setText(ArithDecimal.formatDouNum(mPrice, dotNum));
            }
        }
        // Switches to specified-price mode and repaints the buttons, then updates a showing stock
        // confirmation window.
        priceTypeClicked(3);
        if (stockTraderOrder != null && stockTraderOrder.getTradeCheckWindow() != null
                && stockTraderOrder.getTradeCheckWindow().getIsShow()) {
            stockTraderOrder.setmPriceBuySell(editprice.getText().toString());
            stockTraderOrder.traderOrderingCheck();
        }
    }

    /**
     * 静态内部类（防止内存泄露）
     */
    public static class FastOrderWindowHandler extends Handler {
        /**
         * Holds the window weakly so queued messages do not keep it alive; a message that arrives
         * after the window is collected is dropped.
         */
        private WeakReference<FastOrderWindow> weakReference;

        FastOrderWindowHandler(FastOrderWindow presenter) {
            weakReference = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference.get() == null) {
                return;
            }
            FastOrderWindow fastOrderWindow = weakReference.get();
            switch (msg.what) {
                case 0:
                    // marketInfo is replaced before the permission check. On strict exchanges without
                    // permission it is then cleared again, and only an Australian stock keeps its
                    // current price, in asxCurrPrice, for the latest-price path.
                    fastOrderWindow.marketInfo = (MarketInfo) msg.obj;
                    if (fastOrderWindow.contractInfo != null) {

                        if (PermissionUtils.isStrictPermission(fastOrderWindow.contractInfo.getExchangeNo()) &&
                                !PermissionUtils.havePermission(fastOrderWindow.contractInfo, fastOrderWindow.contractInfo.getCommodityType().equals("00"))
                        ) {

                            if (fastOrderWindow.infoType == 1 && fastOrderWindow.stockType.equals(".AU") && fastOrderWindow.marketInfo != null) {
                                fastOrderWindow.asxCurrPrice = fastOrderWindow.marketInfo.currPrice;
                            } else {
                                fastOrderWindow.asxCurrPrice = "";
                            }
                            fastOrderWindow.marketInfo = null;
                        }
                    }
                    if (fastOrderWindow.keyContentPopupWindow != null && fastOrderWindow.marketInfo != null) {
                        if (CommonUtils.isCurrPriceEmpty(fastOrderWindow.marketInfo.currPrice)) {
                            fastOrderWindow.keyContentPopupWindow.getCurrprice(fastOrderWindow.marketInfo.oldClose);
                        } else {
                            fastOrderWindow.keyContentPopupWindow.getCurrprice(fastOrderWindow.marketInfo.currPrice);
                        }
                    }
                    fastOrderWindow.setSaleBuyPrice();
                    break;
                // Message 1 recomputes the short mode, the pre/post-market checkbox and the
                // buy/sell labels after a matching trade update.
                case 1:
                    fastOrderWindow.checkMaiKong();
                    fastOrderWindow.checkPanQianHou();
                    fastOrderWindow.setBuySaleText();
                    break;
            }
        }
    }

    /**
     * 通过参数获取新的价格
     *
     * @param mPrice    要改变的价格
     * @param nLowTick  最小价格单位的分子
     * @param nDotNum   小数点位数
     * @param lUpperTick 最小价格单位
     * @param iMode     模式（为1增加，为0减少）
     * @return: 返回修改后的价格
     */
    private double getRealPrice(double mPrice, double nLowTick, int nDotNum,
                                double lUpperTick, int iMode) {
        // Handles prices whose fractional digits count sub-units of size FLowerTick / 10^FDotNum
        // rather than decimals. When that unit is 1 or 0.1, or FLowerTick is 0, the tick is simply
        // added or subtracted; an iMode other than 0 or 1 leaves the price unstepped.
        double lTick = ArithDecimal.div(nLowTick, Math.pow(10, nDotNum));
        if (lTick == 1 || nLowTick == 0 || lTick == 0.1)
            switch (iMode) {
                case 1:
                    mPrice = ArithDecimal.add(mPrice, lUpperTick);
                    break;
                case 0:
                    mPrice = ArithDecimal.sub(mPrice, lUpperTick);
                    break;
            }
        else {
            // Otherwise the price is converted to a plain value, stepped and converted back. With
            // FLowerTick 32 and FDotNum 2, lTick is 0.32: 5.10 becomes 5 × 0.32 + 0.1 = 1.7, plus
            // a 0.01 tick is 1.71, which is 5 units of 0.32 with 0.11 over, giving 5.11.
            int wholePart = (int) mPrice;
            double wholeScaled = ArithDecimal.mul(wholePart, lTick);
            double fraction = ArithDecimal.sub(mPrice, wholePart);
            mPrice = ArithDecimal.add(wholeScaled, fraction);
            switch (iMode) {
                case 1:
                    mPrice = ArithDecimal.add(mPrice, lUpperTick);
                    break;
                case 0:
                    mPrice = ArithDecimal.sub(mPrice, lUpperTick);
                    break;
            }
            double lTickUnits = ArithDecimal.div(mPrice, lTick);
            int wholeUnits = (int) lTickUnits;
            double wholeUnitsScaled = ArithDecimal.mul(wholeUnits, lTick);
            double remainder = ArithDecimal.sub(mPrice, wholeUnitsScaled);
            mPrice = ArithDecimal.add(wholeUnits, remainder);
        }
        return mPrice;
    }

    /**
     * 获取真实的合约偏离值
     *
     * @param direct    加正减负（为1增加，为0减少）
     * @param editprice 输入价格
     * @return: 偏离值
     */
    private Double getFuturesUpperTick(int direct, String editprice) {
        if (contractInfo == null)
            return 0D;
        // Starts from the contract's FUpperTick. Text containing non-ASCII characters, whose byte
        // length differs from its char length, is replaced by the current price, or the base tick
        // is returned when there is none.
        double tick = contractInfo.getFUpperTick();
        if (editprice.getBytes().length != editprice.length()) {
            if (marketInfo != null && !CommonUtils.isCurrPriceEmpty(marketInfo.currPrice)) {
                editprice = marketInfo.currPrice;
            } else {
                return tick;
            }
        }
        // FUpperTick2 applies below FTickPrice: going up only strictly below it, going down also
        // at FTickPrice itself, so crossing the threshold uses the same tick both ways. Example
        // with FTickPrice 10, FUpperTick 0.05, FUpperTick2 0.01: up from 10 steps 0.05, down from
        // 10 steps 0.01.
        if (contractInfo.getFTickPrice() > 0) {
            if (contractInfo.getFUpperTick2() > 0) {
                if (!CommonUtils.isEmpty(editprice) && DataCastUtil.stringToDouble(editprice) < contractInfo.getFTickPrice() && direct == 1) {
                    tick = contractInfo.getFUpperTick2();
                } else if (!CommonUtils.isEmpty(editprice) && DataCastUtil.stringToDouble(editprice) <= contractInfo.getFTickPrice() && direct == 0) {
                    tick = contractInfo.getFUpperTick2();
                }
            }
        }
        return tick;
    }

    /**
     * These getters expose the order helpers, each null until the first order of its kind.
     */
    public EnergyExchangeTraderOrder getEnergyExchangeTraderOrder() {
        return energyExchangeTraderOrder;
    }

    public TraderOrder getTraderOrder() {
        return traderOrder;
    }

    public StockTraderOrder getStockTraderOrder() {
        return stockTraderOrder;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBusMainThread(EventBusUtil.OrderMsgUpdate event) {
        // Applies edits coming from other order screens: clickType 0 sets the price and derives
        // orderType from the label, 2 sets the count, and 1 does nothing.
        switch (event.getClickType()) {
            case 0: //价格
                etPrice.setText(event.getUpdatedData());
                if (event.getUpdatedData().equals(context.getString(R.string.orderpage_duipanjia2))) {
                    orderType = 0;
                } else if (event.getUpdatedData().equals(context.getString(R.string.orderpage_paiduijia2))) {
                    orderType = 1;
                } else if (event.getUpdatedData().equals(context.getString(R.string.orderpage_zuixinjia2))) {
                    orderType = 2;
                } else if (event.getUpdatedData().equals("selectShijia")) {
                    orderType = 3;   //==========这个是市价单的判断
                    etPrice.setText(context.getString(R.string.orderpage_shijia));
                } else if (event.getUpdatedData().equals(context.getString(R.string.orderpage_shijia))) {
                    // 填入指定价时，orderType 按照指定价操作,点选价格替换按钮
                    orderType = 4;
                    // When a quote exists the label is replaced by the current price, or the
                    // previous close when the current price is empty by isEmpty.
                    if (marketInfo != null) {
                        etPrice.setText(CommonUtils.isEmpty(marketInfo.currPrice) ? marketInfo.oldClose : marketInfo.currPrice);
                    }
                } else {
                    //指定价
                    orderType = 4;
                }
                setSaleBuyPrice();
                break;
            case 1:
                break;
            case 2: //数量
                etCount.setText(event.getUpdatedData());
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBusMainThread2(EventBusUtil.CheckOrderWindowsShow event) {
        // Buy, sell and close are locked while a confirmation window of type 2, or of type 0 for
        // an energy contract, is showing; any hide event unlocks all three.
        if (event.getisWindowsShow()) { //订单确认弹窗 显示后禁止下单
            if (event.getType() == 2) {
                llBuy.setClickable(false);
                llSale.setClickable(false);
                llPing.setClickable(false);
            } else if (event.getType() == 0 && TradeUtil.isEnergyInfo(contractInfo)) {
                llBuy.setClickable(false);
                llSale.setClickable(false);
                llPing.setClickable(false);
            }
        } else {
            llBuy.setClickable(true);
            llSale.setClickable(true);
            llPing.setClickable(true);
        }
    }


    private void getGFuturesHoldList() {
        // Each trader feed is fetched from its factory on first use, and the hold list is re-read
        // on every call, so setSaleBuyPrice always counts current holds.
        if (gfTraderDataFeed == null) {
            gfTraderDataFeed = TraderDataFeedFactory.getInstances(context);
        }
        gfHoldList = gfTraderDataFeed.getFloatingProfit().getChicangList();
    }

    private void getCFuturesHoldList() {
        if (cfTraderDataFeed == null) {
            cfTraderDataFeed = ChinaFuturesTradeDataFeedFactory.getInstances(context);
        }
        cfHoldList = cfTraderDataFeed.getFloatingProfit().getChicangList();
    }

    public void setIsGone(boolean isGone) {
        // Hides only the panel content, keeping the window and its params attached, and passes the
        // same flag to the first showing confirmation window in the same order as hidePopupWindow.
        if (clFastOrder != null) {
            clFastOrder.setVisibility(isGone ? View.GONE : View.VISIBLE);
        }
        if (traderOrder != null && traderOrder.getTradeCheckWindow() != null
                && traderOrder.getTradeCheckWindow().getIsShow()) {
            traderOrder.getTradeCheckWindow().setIsGone(isGone);
        } else if (energyExchangeTraderOrder != null && energyExchangeTraderOrder.getTradeCheckWindow() != null
                && energyExchangeTraderOrder.getTradeCheckWindow().getIsShow()) {
            energyExchangeTraderOrder.getTradeCheckWindow().setIsGone(isGone);
        } else if (stockTraderOrder != null && stockTraderOrder.getTradeCheckWindow() != null
                && stockTraderOrder.getTradeCheckWindow().getIsShow()) {
            stockTraderOrder.getTradeCheckWindow().setIsGone(isGone);
        } else if (cfTradeOrder != null && cfTradeOrder.getTradeCheckWindow() != null
                && cfTradeOrder.getTradeCheckWindow().getIsShow()) {
            cfTradeOrder.getTradeCheckWindow().setIsGone(isGone);
        }
        if (keyContentPopupWindow != null && keyContentPopupWindow.isShowing()) {
            keyContentPopupWindow.dismiss();
        }
    }

    private void checkMaiKong() {
        // Applies to US stocks and stock options. maiKongMode stays unchanged when there is no
        // hold list, for contract type "1", or when the contract is not shortable; otherwise the
        // first non-option hold with the same commodity number decides it.
        if ((MarketUtils.isStock(contractInfo) && stockType.equals(".US")) || TradeUtil.isStockOptionInfo(contractInfo.getContractNo())) {
            List maiKongList = null;
            if (stockTraderDataFeed != null) {
                maiKongList = stockTraderDataFeed.getFloatingProfit().getChicangList2();
            }
            if (maiKongList == null || maiKongList.isEmpty()) return;
            if (contractInfo == null) return;
            if (contractInfo.getContractType().equals("1") || !isCanSell) return;//非权证 可融券
            for (int i = 0; i < maiKongList.size(); i++) {
                UnifiedResponseInfoHold hold = (UnifiedResponseInfoHold) maiKongList.get(i);
                if (TradeUtil.isStockOptionInfo(hold.contractNo)) {
                    continue;
                }
                HoldResponseInfoStock mKInfo = (HoldResponseInfoStock) hold;
                if (contractInfo.getContractNo().equals(mKInfo.FCommodityNo)) {
                    // Net volume is total buys minus total sells: 300 bought and 500 sold gives
                    // -200, so maiKongMode becomes -1. A non-numeric volume makes Integer.parseInt
                    // throw NumberFormatException, which nothing here catches.
                    int num = Integer.parseInt(mKInfo.FTotalBuyVol) - Integer.parseInt(mKInfo.FTotalSellVol);
                    if (num > 0) {//多单
                        maiKongMode = 1;
                    } else if (num < 0) {//空单
                        maiKongMode = -1;
                    } else {
                        maiKongMode = 0;
                    }
                    return;
                }
            }
            // No matching hold means flat.
            maiKongMode = 0;//默认数量为0
        }
    }

    // 美股买卖方向文字
    private void setBuySaleText() {
        // Only shortable US stocks that are not contract type "1" change labels by maiKongMode: -1
        // uses orderpage_maikongpingcang and orderpage_maikong, 0 uses orderpage_maijin and
        // orderpage_maikong, 1 the plain pair. Everything else gets orderpage_maijin and
        // orderpage_maichu.
        if (contractInfo != null && contractInfo.getCommodityType().equals("10") && stockType.equals(".US")) {
            if (contractInfo.getContractType().equals("1") || !isCanSell) {//权证、非融券 买卖文字不变
                tvBuy.setText(context.getString(R.string.orderpage_maijin));
                tvSale.setText(context.getString(R.string.orderpage_maichu));
                return;
            }
        } else {
            tvBuy.setText(context.getString(R.string.orderpage_maijin));
            tvSale.setText(context.getString(R.string.orderpage_maichu));
            return;
        }
        switch (maiKongMode) {
            case -1:
                tvBuy.setText(context.getString(R.string.orderpage_maikongpingcang));
                tvSale.setText(context.getString(R.string.orderpage_maikong));
                break;
            case 0:
                tvBuy.setText(context.getString(R.string.orderpage_maijin));
                tvSale.setText(context.getString(R.string.orderpage_maikong));
                break;
            case 1:
                tvBuy.setText(context.getString(R.string.orderpage_maijin));
                tvSale.setText(context.getString(R.string.orderpage_maichu));
                break;
        }
    }

    /**
     * 设置指定价
     */
    public void setOrderPrice(String price) {
        // Puts a specified price in from outside the window, repaints the buttons, then recomputes
        // the short mode, the pre/post-market checkbox and the labels.
        orderType = 4;
        etPrice.setText(price);
        setSaleBuyPrice();
        // 修改过价格和数量，都需要重新校验下到底是否是 卖空
        checkMaiKong();
        // 修改价格之后，刷新盘前盘后状态
        checkPanQianHou();
        setBuySaleText();
    }


    /**
     * 盘前盘后：恢复勾选状态，仅美股展示
     */
    private void checkPanQianHou() {

        // 初始化状态
        boolean isChecked = (boolean) SharePrefUtil.get(context, "stock_us_panqianhou", false);
        // The checkbox always shows the saved preference, while its row is visible only for US
        // stocks.
        if (isChecked) {
            cbPanQianhou.setChecked(true);
        } else {
            cbPanQianhou.setChecked(false);
        }

        // 下单页面只有美股才需要显示盘前盘后的字样
        if (contractInfo != null && contractInfo.getCommodityType().equals("10") && ".US".equals(stockType)) {
            clPanQianhou.setVisibility(View.VISIBLE);
        } else {
            clPanQianhou.setVisibility(View.GONE);
        }

    }

    /**
     * 同步盘前盘后的CheckBox状态
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBusMainThread(EventBusUtil.FastOrderPanQianCheckBoxClick event) {
        // Keeps this checkbox in step with clicks made anywhere, including the event this window
        // posts itself.
        if (cbPanQianhou != null) {
            cbPanQianhou.setChecked(event.getIsChecked());
        }
    }

}
