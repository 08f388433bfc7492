/*
 * Renders each open futures position as one row of text cells, with a hidden button strip for
 * closing the position or setting stop-profit/loss. The list of column settings decides how many
 * cells a row has, in what order, how wide each is and what each shows. convert rebuilds the cells
 * with initItemView, fills them by field id in initView2, then attaches touch and click handlers
 * in viewListener. The shared showMap is keyed by exchange, contract and side, and records which
 * row's strip is open. A click sets that row's entry, clears the others in refreshMap and redraws
 * every row; rows for the globally selected contract are highlighted, and updateSelect scrolls to
 * the first of them.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.businessmodel.beans.InfoTypeBean;
import com.dalverix.android.common.businessmodel.db.TradeListSetBean;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.OptionsDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.view.MyRecyclerLinearLayoutManager;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.drateren.beans.Constants;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.beans.YingSunListResponseInfo;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.customview.CustomScrollView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FuturesTradeOrderHolderAdapter extends CommonAdapter<OrderStatusInfo> {
    private Context context;
    private MyRecyclerLinearLayoutManager linearLayoutManager;
    /**
     * Same list object handed to the base adapter; initView2 reads the row's data from here by
     * position instead of using the item passed to convert.
     */
    private List<OrderStatusInfo> list;
    private LayoutInflater layoutInflater;
    private List<TradeListSetBean> tradeListSetBeanList;
    /**
     * Keyed by combineString4(exchangeNo, contractNo, buySale, ""); a true value means that row's
     * button strip is open. While it is null, every strip is drawn hidden.
     */
    private ArrayMap<String, Boolean> showMap;
    private OnBtnMenuShowListener listener;
    private CustomScrollView customScrollView;
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
    /**
     * Supplies pending-order counts and the stop-profit/loss list; while null, the closable count
     * and the stop-profit and stop-loss counts all show 0.
     */
    private TraderDataFeed traderDataFeed;

    public FuturesTradeOrderHolderAdapter(Context context, int layoutId, List datas, MyRecyclerLinearLayoutManager linearLayoutManager, TraderDataFeed traderDataFeed, List<TradeListSetBean> tradeListSetBeanList, CustomScrollView customScrollView) {
        super(context, layoutId, datas);
        this.list = datas;
        this.context = context;
        this.linearLayoutManager = linearLayoutManager;
        this.traderDataFeed = traderDataFeed;
        this.tradeListSetBeanList = tradeListSetBeanList;
        this.customScrollView = customScrollView;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setShowMap(ArrayMap<String, Boolean> showMap) {
        this.showMap = showMap;
    }

    public void setBtnMenuShowListener(OnBtnMenuShowListener listener) {
        this.listener = listener;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    public void setTradeListSetBeanList(List<TradeListSetBean> tradeListSetBeanList) {
        this.tradeListSetBeanList = tradeListSetBeanList;
        // Changing the column list changes how many cells each row has, so every bound row has to
        // be rebuilt.
        notifyDataSetChanged();
    }

    /**
     * The order of steps matters: cells must exist before initView2 finds them by child index, and
     * both row branches apply the same text colour, differing only in background.
     */
    @Override
    protected void convert(ViewHolder holder, OrderStatusInfo infos, int position, List payloads) {

        //持仓单父布局
        if (Global.gContractInfoForOrder != null && infos.contractNo.equals(Global.gContractInfoForOrder.getContractNo())) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_F9FCFF_0C2758));
            initItemView(holder, ContextCompat.getColor(mContext, R.color.new_base_text_color));
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.new_bg_centent2));
            initItemView(holder, ContextCompat.getColor(mContext, R.color.new_base_text_color));
        }

        //string资金属性初始化
        initView2(holder, position);

        // Handlers are re-attached on each bind so they capture this bind's position and item.
        viewListener(holder, position, infos);
    }

    //控件初始化
    private void initItemView(ViewHolder holder, int color) {
        // Each column adds its text view and then a divider, so column i's text view sits at child
        // index i * 2.
        LinearLayout layout = holder.getView(R.id.item_futuretrader_hold_wrapper);
        // A recycled holder still has the previous bind's cells; without clearing them, the cells
        // would pile up and the i * 2 indexing would point at stale views.
        layout.removeAllViews();
        for (int i = 0; i < tradeListSetBeanList.size(); i++) {
            TradeListSetBean tradeListSetBean = tradeListSetBeanList.get(i);
            AppCompatTextView textView = (AppCompatTextView) layoutInflater.inflate(R.layout.item_appcompat_textview, layout, false);
            // Width is fieldWidth * 20 dp converted to pixels, e.g. a fieldWidth of 4 gives 80 dp.
            textView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(context, (float) (tradeListSetBean.getFieldWidth() * 20.0)), LinearLayout.LayoutParams.MATCH_PARENT));
            textView.setTextColor(color);
            layout.addView(textView);
            layout.addView(layoutInflater.inflate(R.layout.line_v_trans, layout, false));
        }
    }

    //string资金属性初始化
    private void initView2(ViewHolder holder, int position) {
        OrderStatusInfo info = list.get(position);
        LinearLayout layout = holder.getView(R.id.item_futuretrader_hold_wrapper);
        LinearLayout btnRoom = holder.getView(R.id.item_futuretrader_holder_btn_room);
        // The strip is shown only when the map holds this row's key with the value true; a missing
        // key or false hides it.
        if (showMap != null && showMap.containsKey(StringUtils.combineString4(info.exchangeNo, info.contractNo, info.buySale, "")) && showMap.get(StringUtils.combineString4(info.exchangeNo, info.contractNo, info.buySale, ""))) {
            btnRoom.setVisibility(View.VISIBLE);
            // Opening the strip forces the highlight background, whether or not the row is the
            // selected contract.
            holder.getConvertView().setBackgroundResource(R.color.color_F9FCFF_0C2758);
            //按钮点击范围跟随滚动条滑动而移动
            StockTradeOrderHolderAdapter.placeBtnRoomToRightPosition(btnRoom, customScrollView, 0);
        } else {
            btnRoom.setVisibility(View.GONE);
            // The plain background is applied only when the row is not the selected contract, so
            // the highlight set in convert survives.
            if (Global.gContractInfoForOrder == null || !info.contractNo.equals(Global.gContractInfoForOrder.getContractNo())) {
                holder.getConvertView().setBackgroundResource(R.color.new_base_bg_theme_color);
            }
        }

        // The price pattern comes from the tick length stored under exchangeNo + contractNo; a
        // missing entry passes -1 to the formatter.
        String patten = CommonUtils.dataFormatPattern(Global.tickLengthhashMap.get(info.exchangeNo + info.contractNo) == null ? -1 : Global.tickLengthhashMap.get(info.exchangeNo + info.contractNo), 1);

        for (int i = 0; i < tradeListSetBeanList.size(); i++) {
            // Step of two skips the divider inserted after each cell.
            AppCompatTextView textView = (AppCompatTextView) layout.getChildAt(i * 2);
            // Field ids not listed below leave the freshly inflated cell unchanged.
            switch (tradeListSetBeanList.get(i).getFieldId()) {
                case "0"://商品
                    textView.setMaxLines(2);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    // Falls back to the contract code when the name is null or empty.
                    if (null != info.contractName && !CommonUtils.isEmpty(info.contractName)) {
                        textView.setText(info.contractName);
                    } else {
                        textView.setText(info.contractNo);
                    }
                    //是否设置止盈止损
                    if (hasSetYingSun(info)) {
                        // No else branch is needed to clear the icon, because the cell was newly
                        // inflated in initItemView for this bind.
                        Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_trader_yingsun_light);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        textView.setCompoundDrawables(drawable, null, null, null);
                    }
                    break;
                case "1"://买卖 buySale
                    // Any side value other than the buy constant is shown as sell.
                    if (Constants.TRADE_BUYSALE_BUY.equals(info.buySale)) {
                        textView.setText(mContext.getString(R.string.orderpage_buy));
                        textView.setTextColor(MarketUtils.getColorByPrice(context, 1));
                    } else {
                        textView.setText(mContext.getString(R.string.orderpage_sale));
                        textView.setTextColor(MarketUtils.getColorByPrice(context, -1));
                    }
                    break;
                case "2"://数量
                    if (Constants.TRADE_BUYSALE_BUY.equals(info.buySale)) {// 1：多   卖持仓了为自己的  买持仓的可平仓要剪掉卖的右挂单
                        // Closable = held minus pending orders stored under the opposite side's
                        // key ("2" for a buy position); e.g. held "5" with 2 pending shows "5/3".
                        int canCloseCount = 0;
                        if (traderDataFeed != null) {
                            int count = traderDataFeed.getGuadanWeituoNum(info.exchangeNo + info.contractNo + "2");
                            canCloseCount = DataCastUtil.stringToInt(info.buyHoldNumber) - count;
                        }
                        // Clamped so pending orders beyond the holding never show a negative; held
                        // 3 with 5 pending gives -2, shown as "3/0".
                        if (canCloseCount < 0) {
                            canCloseCount = 0;
                        }
                        textView.setText(info.buyHoldNumber + "/" + canCloseCount);
                    } else {
                        // Same calculation for a sell position, subtracting the pending count
                        // stored under suffix "1".
                        int canCloseCount = 0;
                        if (traderDataFeed != null) {
                            int count = traderDataFeed.getGuadanWeituoNum(info.exchangeNo + info.contractNo + "1");//先减挂单
                            canCloseCount = DataCastUtil.stringToInt(info.saleHoldNumber) - count;
                        }
                        if (canCloseCount < 0) {
                            canCloseCount = 0;
                        }
                        textView.setText(info.saleHoldNumber + "/" + canCloseCount);
                    }
                    break;
                case "3"://浮动盈亏
                    double floatProfit;
                    // Contracts that TradeUtil treats as energy contracts show marketProfit in
                    // this column instead of floatProfit.
                    if (TradeUtil.isEnergyInfo(info)) {
                        floatProfit = info.marketProfit;
                    } else {
                        floatProfit = info.floatProfit;
                    }
                    textView.setText(ArithDecimal.getProfitShow(floatProfit));
                    // Colour follows the value, through the same helper the side column calls with
                    // 1 for buy and -1 for sell.
                    textView.setTextColor(MarketUtils.getColorByPrice(mContext, floatProfit));
                    break;
                case "4"://开仓均价
                    if (Constants.TRADE_BUYSALE_BUY.equals(info.buySale)) {// 1：多
                        textView.setText(CommonUtils.dataFormat(patten, info.buyHoldOpenPrice));
                    } else {
                        textView.setText(CommonUtils.dataFormat(patten, info.saleHoldOpenPrice));
                    }
                    break;
                case "5"://占用保证金
                    if (info.buySale.equals(Constants.TRADE_BUYSALE_BUY)) {// 1：多
                        // Margin always uses a fixed two-decimal pattern, not the tick-based one.
                        textView.setText(CommonUtils.dataFormat("0.00", info.holdMarginBuy));
                    } else {
                        textView.setText(CommonUtils.dataFormat("0.00", info.holdMarginSale));
                    }
                    break;
                case "6"://currencyNo
                    textView.setText(info.currencyNo);
                    break;
                case "7"://code
                    textView.setText(info.contractNo);
                    break;
                case "8"://type
                    // The type is looked up in the futures table first, and in the options table
                    // only when that returns null.
                    String futuresType = AccessDbManager.create(FuturesDao.class).getFuturesType(info.exchangeNo + info.contractNo);
                    if (futuresType == null) {
                        futuresType = AccessDbManager.create(OptionsDao.class).getFuturesType(info.exchangeNo + info.contractNo);
                    }
                    textView.setText(InfoTypeBean.Companion.getInfoType(context, true, futuresType));
                    break;
                case "9"://exchange code
                    textView.setText(info.exchangeNo);
                    break;
                case "10"://accountNo
                    textView.setText(info.accountNo);
                    break;
                case "11"://盯市盈亏
                    // Printed with String.valueOf, unformatted, unlike the profit in column "3".
                    textView.setText(String.valueOf(info.marketProfit));
                    textView.setTextColor(MarketUtils.getColorByPrice(mContext, info.marketProfit));
                    break;
                case "12"://当日均价
                    if (Constants.TRADE_BUYSALE_BUY.equals(info.buySale)) {//1：多
                        textView.setText(CommonUtils.dataFormat(patten, info.todayBuyHoldOpenPrice));
                    } else {
                        textView.setText(CommonUtils.dataFormat(patten, info.todaySaleHoldOpenPrice));
                    }
                    break;
                case "13"://止盈中
                    // Adds up orderQuantity across stop-profit/loss entries with the same
                    // contract, the side converted by getBuySaleByName, status "1" and a non-empty
                    // stop-profit price; quantities "2" and " 3 " sum to 5 after trimming.
                    int stopProfitCount = 0;
                    if (traderDataFeed != null) {
                        for (YingSunListResponseInfo item : traderDataFeed.getYingsunListMap().values()) {
                            if (info.contractNo.equals(item.contractNo) && Constants.getBuySaleByName(info.buySale).equals(item.buySale) && item.status.equals("1") && !CommonUtils.isCurrPriceEmpty(item.stopProfitPrice)) {
                                //累加已设止盈价的挂单数量
                                stopProfitCount += DataCastUtil.stringToInt(item.orderQuantity.trim());
                            }
                        }
                    }
                    textView.setText(String.valueOf(stopProfitCount));
                    break;
                case "14"://止损中
                    // Same sum as column "13", but it requires a non-empty stop-loss price
                    // instead.
                    int stopLossCount = 0;
                    if (traderDataFeed != null) {
                        for (YingSunListResponseInfo item : traderDataFeed.getYingsunListMap().values()) {
                            if (info.contractNo.equals(item.contractNo) && Constants.getBuySaleByName(info.buySale).equals(item.buySale) && item.status.equals("1") && !CommonUtils.isCurrPriceEmpty(item.stopLossPrice)) {
                                //累加已设止损价的挂单数量
                                stopLossCount += DataCastUtil.stringToInt(item.orderQuantity.trim());
                            }
                        }
                    }
                    textView.setText(String.valueOf(stopLossCount));
                    break;
                case "15"://当日持仓数量
                    if (Constants.TRADE_BUYSALE_BUY.equals(info.buySale)) {// 1：多
                        // Today's held quantity is chosen by side, like the other side-dependent
                        // columns.
                        textView.setText(String.valueOf(info.todayBuyHoldNumber));
                    } else {
                        textView.setText(String.valueOf(info.todaySaleHoldNumber));
                    }
                    break;
                case "16"://期权市值
                    // The three option columns share the profit display formatter.
                    textView.setText(ArithDecimal.getProfitShow(info.optionValue));
                    break;
                case "17"://期权权利金
                    textView.setText(ArithDecimal.getProfitShow(info.royalty));
                    break;
                case "18"://期权盈亏
                    textView.setText(ArithDecimal.getProfitShow(info.optionProfit));
                    break;
            }
        }
    }

    /**
     * Set true on a touch-down on any row and false on up or cancel; read through isDown().
     */
    boolean isDown = false;

    public boolean isDown() {
        return isDown;
    }

    private void viewListener(ViewHolder holder, final int position, OrderStatusInfo info) {
        // Returns false so the touch is not consumed and the click handlers below still fire.
        holder.getConvertView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isDown = true;
                        LogUtils.e("notifyHold: DOWN");
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        isDown = false;
                        LogUtils.e("notifyHold: CANCEL");
                        break;

                }
                return false;
            }
        });

        // Tapping a row toggles its strip: open when its map entry is true, otherwise closed.
        holder.getView(R.id.item_futuretrader_hold_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showMap != null && showMap.containsKey(StringUtils.combineString4(info.exchangeNo, info.contractNo, info.buySale, "")) && showMap.get(StringUtils.combineString4(info.exchangeNo, info.contractNo, info.buySale, ""))) {
                    holder.getView(R.id.item_futuretrader_holder_btn_room).setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onBtnMenushowListener(false);
                    }
                    // Closing this row also sets every other key to false.
                    refreshMap(StringUtils.combineString4(info.exchangeNo, info.contractNo, info.buySale, ""), false);
                    holder.getConvertView().setBackgroundResource(R.color.new_base_bg_theme_color);
                } else {
                    holder.getView(R.id.item_futuretrader_holder_btn_room).setVisibility(View.VISIBLE);
                    if (listener != null) {
                        listener.onBtnMenushowListener(true);
                    }
                    // Opening this row closes every other row's strip in the map; the redraw below
                    // then applies that to the other visible rows.
                    refreshMap(StringUtils.combineString4(info.exchangeNo, info.contractNo, info.buySale, ""), true);
                    holder.getConvertView().setBackgroundResource(R.color.color_F9FCFF_0C2758);
                    //按钮点击范围跟随滚动条滑动而移动
                    StockTradeOrderHolderAdapter.placeBtnRoomToRightPosition(holder.getView(R.id.item_futuretrader_holder_btn_room), customScrollView, 0);
                }
                //通知选中的position
                onRecyclerViewItemClickListener.OnRvItemClickListener(position);
                // A full redraw is needed because other rows' strips and backgrounds depend on the
                // updated map.
                notifyDataSetChanged();
            }
        });

        holder.getView(R.id.item_futuretrader_holder_btn_compare_price).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Each strip button reports a fixed type string plus the row position; the
                    // listener decides the action.
                    listener.onBtnClick("type_dui_jia_ping_cang", position);
                }
            }
        });

        holder.getView(R.id.item_futuretrader_holder_btn_market_price).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBtnClick("type_shi_jia_ping_cang", position);
                }
            }
        });

        holder.getView(R.id.item_futuretrader_holder_yinsun_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBtnClick("type_zhi_yin_sun", position);
                }
            }
        });
    }

    /**
     * Only keys already in the map change: the target gets showMenu and all others false. A key
     * that is not yet present is never added, so the open state would be lost on the redraw that
     * follows.
     */
    private void refreshMap(String key, boolean showMenu) {
        for (Map.Entry<String, Boolean> entry : showMap.entrySet()) {
            if (TextUtils.equals(entry.getKey(), key)) {
                showMap.put(key, showMenu);
            } else {
                showMap.put(entry.getKey(), false);
            }
        }
    }

    /**
     * Redraws every row, then scrolls to the first row whose contract matches the global
     * selection; with no selection or no match it does not scroll.
     */
    public void updateSelect() {
        notifyDataSetChanged();
        for (int i = 0; i < list.size(); i++) {
            OrderStatusInfo statusInfo = list.get(i);
            if (Global.gContractInfoForOrder != null && statusInfo.contractNo.equals(Global.gContractInfoForOrder.getContractNo())) {
                linearLayoutManager.scrollToPosition(i);
                break;
            }
        }
    }

    /**
     * onBtnClick receives one of the three strip type strings and the row position;
     * onBtnMenushowListener receives true when a strip opens and false when it closes.
     */
    public interface OnBtnMenuShowListener {
        void onBtnClick(String type, int position);

        void onBtnMenushowListener(boolean isShow);
    }

    /**
     * Reads the feed from the factory rather than the traderDataFeed field, and locks the map
     * while iterating. Returns true at the first entry with matching contract, converted side and
     * status "1", whatever its prices are; any exception yields false.
     */
    private boolean hasSetYingSun(OrderStatusInfo info) {
        try {
            HashMap<String, YingSunListResponseInfo> yingsunListMap = TraderDataFeedFactory.getInstances(context.getApplicationContext()).getYingsunListMap();
            synchronized (yingsunListMap) {
                for (YingSunListResponseInfo item : yingsunListMap.values()) {
                    if (info.contractNo.compareTo(item.contractNo) == 0 &&
                            Constants.getBuySaleByName(info.buySale).compareTo(item.buySale) == 0 && item.status.equals("1")) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception ignore) {

        }
        return false;
    }
}
