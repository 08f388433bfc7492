/*
 * Binds open holdings, both stock rows and stock option rows, into a RecyclerView row made of one
 * text cell per configured column. Each bind first rebuilds the row's cells from
 * tradeListSetBeanList with a divider after each cell, then fills each cell by its column id. It
 * then sets up an expandable button strip whose open state per row is kept in the caller's
 * showBtnMap. Clicks toggle that strip, rewrite the map, rebind the row and report to the
 * listeners. initTradeList or setTradeListSetBeanList must run before any bind, and
 * setLinearLayoutManager before updateSelect. placeBtnRoomToRightPosition keeps an open strip
 * pinned to the right edge of the visible part of the shared horizontal scroller.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.businessmodel.beans.InfoTypeBean;
import com.dalverix.android.common.businessmodel.db.TradeListSetBean;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.TurbineDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeed;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.ListenedHorizontalScrollView;
import com.dalverix.android.common.view.MyRecyclerLinearLayoutManager;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.drateren.beans.Constants;
import com.drateren.beans.HoldResponseInfoStock;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.beans.UnifiedResponseInfoHold;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.customview.CloudOrderHoriScrollView;
import com.drateren.newmtrader.customview.CustomScrollView;

import java.util.List;
import java.util.Map;

/**
 * Each item is a UnifiedResponseInfoHold. Rows for stock options are cast to OrderStatusInfo and
 * all other rows to HoldResponseInfoStock, chosen by TradeUtil.isStockOptionInfo on the contract
 * number.
 */
public class StockTradeOrderHolderAdapter extends CommonAdapter<UnifiedResponseInfoHold> {

    /**
     * One flag is shared by every row. It is set on ACTION_DOWN on any row and cleared on
     * ACTION_UP or ACTION_CANCEL, so it shows whether a finger is on the list.
     */
    boolean isDown = false;
    private CustomScrollView customScrollView;
    /**
     * Keys come from StringUtils.combineString(exchangeNo, contractNo), and a true value means
     * that row's button strip is open. refreshMap only rewrites entries that are already present,
     * so the caller must seed a key for each row that can be opened.
     */
    private ArrayMap<String, Boolean> showBtnMap;
    private Context context;
    /**
     * Column layout for every row. The list order is the on-screen column order, and column i sits
     * at child index 2*i of the row wrapper because each cell is followed by a divider.
     */
    private List<TradeListSetBean> tradeListSetBeanList;
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
    private MyRecyclerLinearLayoutManager linearLayoutManager;
    private LayoutInflater layoutInflater;
    /**
     * Taken from StockTraderDataFeedFactory when the adapter is built. It is used only for the
     * pending order counts in option column "7".
     */
    private StockTraderDataFeed stockTraderDataFeed;
    private OnMarginBtnShowListener onMarginBtnShowListener;

    /**
     * customScrollView is the horizontal scroller that all rows share. It is passed to
     * placeBtnRoomToRightPosition whenever a strip is opened or rebound open.
     */
    public StockTradeOrderHolderAdapter(Context context, int layoutId, List datas, CustomScrollView customScrollView) {
        super(context, layoutId, datas);
        this.context = context;
        stockTraderDataFeed = StockTraderDataFeedFactory.getInstances(context);
        layoutInflater = LayoutInflater.from(context);
        this.customScrollView = customScrollView;
    }

    /**
     * Stores the columns without notifying. Use it before the first bind, and use
     * setTradeListSetBeanList to change the columns later.
     */
    public void initTradeList(List<TradeListSetBean> tradeListSetBeanList) {
        this.tradeListSetBeanList = tradeListSetBeanList;
    }

    public void setShowBtnMap(ArrayMap<String, Boolean> map) {
        showBtnMap = map;
    }

    public void setLinearLayoutManager(MyRecyclerLinearLayoutManager linearLayoutManager) {
        this.linearLayoutManager = linearLayoutManager;
    }

    public void setTradeListSetBeanList(List<TradeListSetBean> list) {
        tradeListSetBeanList = list;
        notifyDataSetChanged();
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    public void setOnMarginBtnShowListener(OnMarginBtnShowListener listener) {
        onMarginBtnShowListener = listener;
    }

    /**
     * The order matters here. addItemView must build the cells before initView2 fills them by
     * index, and viewListener then attaches handlers that capture this bind's position.
     */
    @Override
    protected void convert(ViewHolder viewHolder, UnifiedResponseInfoHold o, int position, List payloads) {
        // The row that matches the globally selected order contract gets a highlight background.
        // Both branches pass the same text color.
        if (Global.gContractInfoForOrder_stock != null &&
                o.contractNo.equals(Global.gContractInfoForOrder_stock.getContractNo())) {
            viewHolder.itemView.setBackgroundColor(
                    ContextCompat.getColor(mContext, R.color.color_F9FCFF_0C2758));
            addItemView(viewHolder, ContextCompat.getColor(mContext, R.color.new_base_text_color));
        } else {
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.new_bg_centent2));
            addItemView(viewHolder, ContextCompat.getColor(mContext, R.color.new_base_text_color));
        }

        initView2(viewHolder, o);

        viewListener(viewHolder, position, o);

    }

    /**
     * Recycled holders still carry the cells from their last bind, so all of them are removed
     * first. The width is the column's field width times 20 in dp, converted to pixels. For
     * example, a field width of 4 gives dip2px(80). A null column list throws here.
     */
    private void addItemView(ViewHolder viewHolder, int textColorRs) {
        LinearLayout llOrderWrapper = viewHolder.getView(R.id.item_stocktrader_hold_wrapper);
        llOrderWrapper.removeAllViews();

        for (int i = 0; i < tradeListSetBeanList.size(); i++) {
            TradeListSetBean tradeListSetBean = tradeListSetBeanList.get(i);
            AppCompatTextView tvItem = (AppCompatTextView) layoutInflater.inflate(R.layout.item_appcompat_textview, llOrderWrapper, false);
            tvItem.setLayoutParams(new LinearLayout.LayoutParams(
                    DensityUtil.dip2px(context, (float) (tradeListSetBean.getFieldWidth() * 20.0)),
                    ViewGroup.LayoutParams.MATCH_PARENT));
            tvItem.setTextColor(textColorRs);
            llOrderWrapper.addView(tvItem);
            // The divider added after every cell is why the cells sit at even child indexes.
            View lineView = layoutInflater.inflate(R.layout.line_v_trans, llOrderWrapper, false);
            llOrderWrapper.addView(lineView);
        }
    }

    /**
     * Applies the open or closed state of the button strip from showBtnMap first. It then writes
     * each configured column's value into the cell at index 2*i, picking the option branch or the
     * stock branch by contract number.
     */
    private void initView2(ViewHolder viewHolder, UnifiedResponseInfoHold o) {
        View viewHide = viewHolder.getView(R.id.item_stocktrader_holder_btn_room);
        final TextView tvRight = viewHolder.getView(R.id.item_stocktrader_holder_btn_compare_price);
        final TextView btnRightMarket = viewHolder.getView(R.id.item_stocktrader_holder_btn_market_price);
        // containsKey is checked before get, so a row with no entry counts as closed.
        if (showBtnMap != null && showBtnMap.containsKey(StringUtils.combineString(o.exchangeNo,o.contractNo)) &&
                showBtnMap.get(StringUtils.combineString(o.exchangeNo,o.contractNo))) {
            viewHide.setVisibility(View.VISIBLE);
            viewHolder.getConvertView().setBackgroundResource(R.color.color_F9FCFF_0C2758);
            // The margin button is hidden by default and is shown again only in the HKEX branch
            // below.
            viewHolder.getView(R.id.item_stocktrader_holder_margin_btn).setVisibility(View.GONE);

            if (tvRight != null) {
                tvRight.setText(mContext.getString(R.string.orderpage_duijia_pingcang));
            }
            if (btnRightMarket != null) {
                btnRightMarket.setText(mContext.getString(R.string.orderpage_shijia_pingcang));
                btnRightMarket.setVisibility(View.GONE);
            }

            // Option rows keep the default labels and never show the market price or margin
            // buttons.
            if (!TradeUtil.isStockOptionInfo(o.contractNo)) {
                HoldResponseInfoStock infoStock = (HoldResponseInfoStock) o;
                // An empty volume counts as 0. The net is buy minus sell. For example, buy "300"
                // and sell "500" give -200, which counts as a short holding.
                int buyFlatLots = DataCastUtil.stringToInt(infoStock.FTotalBuyVol) - DataCastUtil.stringToInt(infoStock.FTotalSellVol);
                // For "NASD", the market price button is shown. Both buttons get the alternate
                // labels only when FDirect is "2" and the net is below zero. FDirect "2" with a
                // net of 0 keeps the default labels.
                if (TextUtils.equals(o.exchangeNo, "NASD")) {
                    btnRightMarket.setVisibility(View.VISIBLE);
                    // 卖空持仓时
                    if (infoStock.FDirect.equals("2") && buyFlatLots < 0) {
                        tvRight.setText(mContext.getString(R.string.orderpage_duijia_pingcang_maikong));
                        btnRightMarket.setText(mContext.getString(R.string.orderpage_shijia_pingcang_maikong));
                    } else {
                        tvRight.setText(mContext.getString(R.string.orderpage_duijia_pingcang));
                        btnRightMarket.setText(mContext.getString(R.string.orderpage_shijia_pingcang));
                    }
                } else if (TextUtils.equals(o.exchangeNo, "HKEX")) {
                    // For "HKEX", all three conditions must hold. For example, buy "300" and sell
                    // "0" give a net of 300, but the button stays hidden if the holding is not
                    // margin-able or AccessConfig.securitiesLoan is off.
                    if (buyFlatLots > 0 && o.isMarginAble && AccessConfig.securitiesLoan) {
                        viewHolder.getView(R.id.item_stocktrader_holder_margin_btn).setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.getView(R.id.item_stocktrader_holder_margin_btn).setVisibility(View.GONE);
                    }
                }
            }

            // paddingEnd is 0, so the strip is pinned against the scroller's full visible width.
            placeBtnRoomToRightPosition(viewHide, customScrollView, 0);
        } else {
            viewHide.setVisibility(View.GONE);
            // A closed row gets the plain background unless it is the globally selected contract,
            // so the highlight set in convert survives.
            if (Global.gContractInfoForOrder_stock == null ||
                    !o.contractNo.equals(Global.gContractInfoForOrder_stock.getContractNo())) {
                viewHolder.getConvertView().setBackgroundResource(R.color.new_base_bg_theme_color);
            }
        }
        LinearLayout llOrderWrapper = viewHolder.getView(R.id.item_stocktrader_hold_wrapper);
        int priceFormatLength;
        // The number of price decimals comes from Global.tickLengthhashMap, keyed by exchangeNo +
        // contractNo. If there is no entry, -1 is passed to CommonUtils.dataFormatPattern.
        if (Global.tickLengthhashMap.containsKey(o.exchangeNo + o.contractNo)) {
            priceFormatLength = Global.tickLengthhashMap.get(o.exchangeNo + o.contractNo);
        } else {
            priceFormatLength = -1;
        }
        String priceFormat = CommonUtils.dataFormatPattern(priceFormatLength, 1);
        // 期权合约持仓
        if (TradeUtil.isStockOptionInfo(o.contractNo)) {
            OrderStatusInfo infoStockOption = (OrderStatusInfo) o;
            for (int i = 0; i < tradeListSetBeanList.size(); i++) {
                // This skips the dividers. For example, the third column (i = 2) is child 4.
                AppCompatTextView tvItemView = (AppCompatTextView) llOrderWrapper.getChildAt(i * 2);
                switch (tradeListSetBeanList.get(i).getFieldId()) {
                    case "0": // 名稱
                        tvItemView.setMaxLines(2);
                        tvItemView.setEllipsize(TextUtils.TruncateAt.END);
                        // The name falls back in order: contractName, then the name in
                        // Global.contractCHSNameMap, then the raw contract number.
                        if (!CommonUtils.isEmpty(infoStockOption.contractName)) {
                            tvItemView.setText(infoStockOption.contractName);
                        } else {
                            if (Global.contractCHSNameMap.containsKey(infoStockOption.exchangeNo + infoStockOption.contractNo)) {
                                tvItemView.setText(Global.contractCHSNameMap.get(infoStockOption.exchangeNo + infoStockOption.contractNo));
                            } else {
                                tvItemView.setText(infoStockOption.contractNo);
                            }
                        }

                        break;
                    case "1": // 買賣
                        // Any buySale other than Constants.TRADE_BUYSALE_BUY shows the sale label
                        // in the sale color. Case "2" compares from the constant's side, so a null
                        // buySale falls into its sale branch there.
                        if (infoStockOption.buySale.equals(Constants.TRADE_BUYSALE_BUY)) {
                            tvItemView.setText(mContext.getString(R.string.orderpage_buy));
                            tvItemView.setTextColor(MarketUtils.getColorByPrice(context, 1));
                        } else {
                            tvItemView.setText(mContext.getString(R.string.orderpage_sale));
                            tvItemView.setTextColor(MarketUtils.getColorByPrice(context, -1));
                        }
                        break;
                    case "2": // 持倉量
                        if (Constants.TRADE_BUYSALE_BUY.equals(infoStockOption.buySale)) {
                            tvItemView.setText(infoStockOption.buyHoldNumber);
                        } else {
                            tvItemView.setText(infoStockOption.saleHoldNumber);
                        }
                        break;
                    case "3": // 水位/浮動盈虧
                        tvItemView.setText(CommonUtils.dataFormat(priceFormat, infoStockOption.floatProfit + ""));
                        tvItemView.setTextColor(MarketUtils.getColorByPrice(mContext, infoStockOption.floatProfit));
                        break;
                    case "4": // 幣種
                        tvItemView.setText(infoStockOption.currencyNo);
                        break;
                    case "5": // 市值
                        tvItemView.setText(infoStockOption.marketValue);
                        break;
                    case "6": // 開均價
                        if (infoStockOption.buySale.equals(Constants.TRADE_BUYSALE_BUY)) {
                            tvItemView.setText(CommonUtils.dataFormat(priceFormat, infoStockOption.buyHoldOpenPrice));
                        } else {
                            tvItemView.setText(CommonUtils.dataFormat(priceFormat, infoStockOption.saleHoldOpenPrice));
                        }
                        break;
                    case "7": // 可平(持倉量減去掛單委託量)
                        // Stays "0" when the data feed is null. Otherwise the pending count is
                        // taken from the hold number. For example, buyHoldNumber "10" minus 3
                        // pending gives "7". Buy rows use the key suffix "2" and all other rows
                        // use "1".
                        String result = "0";
                        if (Constants.TRADE_BUYSALE_BUY.equals(infoStockOption.buySale)) {
                            if (stockTraderDataFeed != null) {
                                int sellTotal = stockTraderDataFeed.getGuadanWeituoNum(
                                        infoStockOption.exchangeNo + infoStockOption.contractNo + "2");
                                result = DataCastUtil.stringToInt(infoStockOption.buyHoldNumber) - sellTotal + "";
                            }
                        } else {
                            if (stockTraderDataFeed != null) {
                                int sellTotal = stockTraderDataFeed.getGuadanWeituoNum(
                                        infoStockOption.exchangeNo + infoStockOption.contractNo + "1");
                                result = DataCastUtil.stringToInt(infoStockOption.saleHoldNumber) - sellTotal + "";
                            }
                        }
                        tvItemView.setText(result);
                        break;
                    case "8": // 合約
                        tvItemView.setText(infoStockOption.contractNo);
                        break;
                    case "9": // 類型(期權)
                        tvItemView.setText(this.context.getString(R.string.tradelistset_text30));
                        break;
                    case "10": // 市場
                        tvItemView.setText(infoStockOption.exchangeNo);
                        break;
                    case "11": // 賬號
                        tvItemView.setText(infoStockOption.accountNo);
                        break;
                    // Columns "12" and "13" have no value for option rows and are cleared, so a
                    // recycled cell shows no stale text.
                    case "12":
                        tvItemView.setText("");
                        break;
                    case "13":
                        tvItemView.setText("");
                        break;
                    case "14": // 占用
                        if (infoStockOption.buySale.equals(Constants.TRADE_BUYSALE_BUY)) {
                            tvItemView.setText(CommonUtils.dataFormat(priceFormat, infoStockOption.holdMarginBuy + ""));
                        } else {
                            tvItemView.setText(CommonUtils.dataFormat(priceFormat, infoStockOption.holdMarginSale + ""));
                        }
                        break;
                    case "15": // 期權值
                        tvItemView.setText(CommonUtils.dataFormat(priceFormat, infoStockOption.optionValue + ""));
                        break;
                    case "16": // 權利金
                        tvItemView.setText(CommonUtils.dataFormat(priceFormat, infoStockOption.royalty + ""));
                        break;
                    case "17": // 期權浮盈
                        tvItemView.setText(CommonUtils.dataFormat(priceFormat, infoStockOption.optionProfit + ""));
                        break;
                }
            }
        } else {
            // Stock rows read the F-prefixed fields. The count shown is the net of FTotalBuyVol
            // minus FTotalSellVol, not a stored hold number.
            HoldResponseInfoStock infoStock = (HoldResponseInfoStock) o;
            for (int i = 0; i < tradeListSetBeanList.size(); i++) {
                AppCompatTextView tvItemView = (AppCompatTextView) llOrderWrapper.getChildAt(i * 2);
                TradeListSetBean tradeListSetBean = tradeListSetBeanList.get(i);
                // Same net lot count as in the button setup above. It is recomputed for every
                // column.
                int buyFlatLots = DataCastUtil.stringToInt(infoStock.FTotalBuyVol) - DataCastUtil.stringToInt(infoStock.FTotalSellVol);
                switch (tradeListSetBean.getFieldId()) {
                    case "0": // 名稱
                        tvItemView.setMaxLines(2);
                        if (!CommonUtils.isEmpty(infoStock.FCommodityName)) {
                            tvItemView.setText(infoStock.FCommodityName);
                        } else {
                            if (Global.contractCHSNameMap.containsKey(infoStock.FExchangeNo + infoStock.FCommodityNo)) {
                                tvItemView.setText(Global.contractCHSNameMap.get(infoStock.FExchangeNo + infoStock.FCommodityNo));
                            } else {
                                tvItemView.setText(infoStock.FCommodityNo);
                            }
                        }

                        break;
                    case "1": // 買賣
                        // 持有多倉，買賣情況為買; 持有空倉，買賣情況為賣
                        if (infoStock.FDirect.equals("1") && buyFlatLots != 0) {
                            tvItemView.setText(context.getString(R.string.orderpage_buy));
                            tvItemView.setTextColor(MarketUtils.getColorByPrice(context, 1));
                        } else if (infoStock.FDirect.equals("2") && buyFlatLots != 0) {
                            tvItemView.setText(context.getString(R.string.orderpage_sale));
                            tvItemView.setTextColor(MarketUtils.getColorByPrice(context, -1));
                        } else {
                            tvItemView.setText(null);
                        }
                        break;
                    case "2": // 持倉量
                        // The net is shown as is, so a short holding shows a negative count such
                        // as -200.
                        tvItemView.setText(buyFlatLots + "");
                        break;
                    case "3": // 浮動盈虧
                        // With a net of 0 the holding is flat, so FFlatProfit (parsed from text)
                        // is shown. Otherwise floatProfit is shown. Both use the same sign-based
                        // color rule.
                        if (buyFlatLots == 0) {
                            tvItemView.setText(ArithDecimal.getProfitShow(DataCastUtil.stringToDouble(infoStock.FFlatProfit)));
                            tvItemView.setTextColor(MarketUtils.getColorByPrice(mContext, DataCastUtil.stringToDouble(infoStock.FFlatProfit)));
                        } else {
                            tvItemView.setText(ArithDecimal.getProfitShow(infoStock.floatProfit));
                            tvItemView.setTextColor(MarketUtils.getColorByPrice(mContext, infoStock.floatProfit));
                        }

                        break;
                    case "4": // 幣種
                        tvItemView.setText(infoStock.currencyNo);
                        break;
                    case "5": // 市值
                        tvItemView.setText(ArithDecimal.getProfitShow(infoStock.marketValues));
                        break;
                    case "6": // 開均價
                        // A flat holding shows 0 in the price format instead of FHoldPrice.
                        if (buyFlatLots == 0) {
                            tvItemView.setText(CommonUtils.dataFormat(priceFormat, "0"));
                        } else {
                            tvItemView.setText(CommonUtils.dataFormat(priceFormat, infoStock.FHoldPrice));
                        }
                        break;
                    case "7": // 可平
                        tvItemView.setText(infoStock.FCanTradeVol);
                        break;
                    case "8": // 合約
                        tvItemView.setText(infoStock.FCommodityNo);
                        break;
                    case "9": // 類型(股票)
                        // Two database lookups run on every bind of this column. StockDao is tried
                        // first, then TurbineDao if it returns null. The key uses exchangeNo and
                        // contractNo, not the F-prefixed fields. ctype can still be null when it
                        // reaches InfoTypeBean.getInfoType.
                        String ctype = AccessDbManager.create(StockDao.class).getStockTypeByKey(infoStock.exchangeNo + infoStock.contractNo);
                        if (ctype == null) {
                            ctype = AccessDbManager.create(TurbineDao.class).getStockTypeByKey(infoStock.exchangeNo + infoStock.contractNo);

                        }
                        tvItemView.setText(InfoTypeBean.Companion.getInfoType(context, false, ctype));
                        break;
                    case "10": // 市場
                        tvItemView.setText(infoStock.FExchangeNo);
                        break;
                    case "11": // 賬號
                        // Stock rows leave the account column blank.
                        tvItemView.setText("");
                        break;
                    case "12": // 開倉日期
                        tvItemView.setText(infoStock.FOpenDate);
                        break;
                    case "13": // 未交收量
                        tvItemView.setText(infoStock.FUnsettleVol);
                        break;
                    case "14": // 占用
                    case "15": // 期權值
                    case "16": // 權利金
                    case "17": // 期權浮盈
                        // These four option-only columns are cleared for stock rows.
                        tvItemView.setText(null);
                        break;
                    case "18": // 可貸
                        tvItemView.setText(infoStock.canLoanVol+"");
                        break;
                    case "19": // 已貸
                        tvItemView.setText(infoStock.loanedVol+"");
                        break;
                    case "20": // 到期日
                        // An empty expiry date shows "--".
                        if(CommonUtils.isEmpty(infoStock.expriryDate)){
                            tvItemView.setText("--");
                        }else {
                            tvItemView.setText(infoStock.expriryDate);
                        }
                        break;
                }
            }
        }
    }

    public boolean isDown() {
        return isDown;
    }

    /**
     * Runs on every bind and replaces the listeners from the holder's last bind. The captured
     * position is the position at bind time, and it is what gets passed to notifyItemChanged and
     * to the listeners.
     */
    private void viewListener(final ViewHolder viewHolder, final int position, final UnifiedResponseInfoHold o) {
        // Returns false so the touch is not consumed and the wrapper's click handler still fires.
        viewHolder.getConvertView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isDown = true;
                        LogUtils.e("notifyHold: DOWN");
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        isDown = false;
                        LogUtils.e("notifyHold: CANCEL");
                        break;
                }
                return false;
            }
        });
        final View viewHide = viewHolder.getView(R.id.item_stocktrader_holder_btn_room);
        final TextView tvRight = viewHolder.getView(R.id.item_stocktrader_holder_btn_compare_price);
        final TextView btnRightMarket = viewHolder.getView(R.id.item_stocktrader_holder_btn_market_price);
        // Tapping the cells toggles this row's strip. Opening it sets the map so every other
        // existing key is false. Closing it reports onMarginbtnShow(false). The label and button
        // logic on open repeats initView2's, so both places must be changed together.
        viewHolder.getView(R.id.item_stocktrader_hold_wrapper).setOnClickListener(v -> {
            if (showBtnMap != null && showBtnMap.containsKey(StringUtils.combineString(o.exchangeNo,o.contractNo)) &&
                    showBtnMap.get(StringUtils.combineString(o.exchangeNo,o.contractNo))) {
                viewHide.setVisibility(View.GONE);
                refreshMap(StringUtils.combineString(o.exchangeNo,o.contractNo), false);
                viewHolder.getConvertView().setBackgroundResource(R.color.new_base_bg_theme_color);
                if (onMarginBtnShowListener != null) {
                    onMarginBtnShowListener.onMarginbtnShow(false);
                }
            } else {
                viewHide.setVisibility(View.VISIBLE);
                refreshMap(StringUtils.combineString(o.exchangeNo,o.contractNo), true);
                viewHolder.getConvertView().setBackgroundResource(R.color.color_F9FCFF_0C2758);
                viewHolder.getView(R.id.item_stocktrader_holder_margin_btn).setVisibility(View.GONE);

                if (tvRight != null) {
                    tvRight.setText(mContext.getString(R.string.orderpage_duijia_pingcang));
                }
                if (btnRightMarket != null) {
                    btnRightMarket.setText(mContext.getString(R.string.orderpage_shijia_pingcang));
                    btnRightMarket.setVisibility(View.GONE);
                }

                if (!TradeUtil.isStockOptionInfo(o.contractNo)) {
                    HoldResponseInfoStock infoStock = (HoldResponseInfoStock) o;
                    int buyFlatLots = DataCastUtil.stringToInt(infoStock.FTotalBuyVol) - DataCastUtil.stringToInt(infoStock.FTotalSellVol);
                    if (TextUtils.equals(o.exchangeNo, "NASD")) {
                        btnRightMarket.setVisibility(View.VISIBLE);
                        if (infoStock.FDirect.equals("2") && buyFlatLots < 0) {
                            tvRight.setText(mContext.getString(R.string.orderpage_duijia_pingcang_maikong));
                            btnRightMarket.setText(mContext.getString(R.string.orderpage_shijia_pingcang_maikong));
                        } else {
                            tvRight.setText(mContext.getString(R.string.orderpage_duijia_pingcang));
                            btnRightMarket.setText(mContext.getString(R.string.orderpage_shijia_pingcang));
                        }
                    } else if (TextUtils.equals(o.exchangeNo, "HKEX")) {
                        if (buyFlatLots > 0 && o.isMarginAble && AccessConfig.securitiesLoan) {
                            viewHolder.getView(R.id.item_stocktrader_holder_margin_btn).setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.getView(R.id.item_stocktrader_holder_margin_btn).setVisibility(View.GONE);
                        }
                    }
                }
                if (onMarginBtnShowListener != null) {
                    onMarginBtnShowListener.onMarginbtnShow(true);
                }
                placeBtnRoomToRightPosition(viewHide, customScrollView, 0);
            }
            // Rebinding this row makes initView2 reapply the state now stored in showBtnMap.
            notifyItemChanged(position);
            // This listener is not null-checked, so it must be set before any row is tapped.
            onRecyclerViewItemClickListener.OnRvItemClickListener(position);
        });
        // Forwards only the row position. The HKEX checks have already decided whether this button
        // is visible.
        viewHolder.getView(R.id.item_stocktrader_holder_margin_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMarginBtnShowListener != null) {
                    onMarginBtnShowListener.onClickMarginBtn(position);
                }
            }
        });
        // Does nothing while onMarginBtnShowListener is null. Option rows are refused with a toast
        // only when both hold numbers test empty through CommonUtils.isCurrPriceEmpty. Stock rows
        // are checked in doPingCang.
        viewHolder.getView(R.id.item_stocktrader_holder_btn_compare_price).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMarginBtnShowListener != null) {
                    if (TradeUtil.isStockOptionInfo(o.contractNo)) {
                        OrderStatusInfo infoStockOption = (OrderStatusInfo) o;
                        if (CommonUtils.isCurrPriceEmpty(infoStockOption.buyHoldNumber) &&
                                CommonUtils.isCurrPriceEmpty(infoStockOption.saleHoldNumber)) {
                            ToastUtil.showShort("不符合对价平仓条件");
                            return;
                        }
                        onMarginBtnShowListener.onClickOtherBtn("type_dui_jia_ping_cang", position);
                    } else {
                        HoldResponseInfoStock infoStock = (HoldResponseInfoStock) o;
                        doPingCang(infoStock, position);
                    }

                }
            }
        });
        // The cast to HoldResponseInfoStock relies on this button being made visible only in the
        // "NASD" branch, which option rows never enter. A net of 0 is refused with a toast.
        viewHolder.getView(R.id.item_stocktrader_holder_btn_market_price).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMarginBtnShowListener != null) {
                    HoldResponseInfoStock infoStock = (HoldResponseInfoStock) o;
                    int buyFlatLots = DataCastUtil.stringToInt(infoStock.FTotalBuyVol) - DataCastUtil.stringToInt(infoStock.FTotalSellVol);
                    if (buyFlatLots == 0) {
                        ToastUtil.showShort("不符合市价平仓条件");
                        return;
                    }
                    onMarginBtnShowListener.onClickOtherBtn("type_shi_jia_ping_cang", position);
                }
            }
        });
    }

    /**
     * Refuses a flat stock holding with a toast. It does not null-check onMarginBtnShowListener,
     * so the caller must have already done so.
     */
    private void doPingCang(HoldResponseInfoStock infoStock, int position) {
        int buyFlatLots = DataCastUtil.stringToInt(infoStock.FTotalBuyVol) - DataCastUtil.stringToInt(infoStock.FTotalSellVol);
        if (buyFlatLots == 0) {
            ToastUtil.showShort("不符合对价平仓条件");
            return;
        }
        onMarginBtnShowListener.onClickOtherBtn("type_dui_jia_ping_cang", position);
    }

    /**
     * Positions the strip by translation instead of layout, so it stays at the right edge of what
     * the scroller currently shows. It also registers an offset listener on the scroller that
     * calls this method again whenever the horizontal offset changes.
     */
    public static void placeBtnRoomToRightPosition(View room, HorizontalScrollView scrollView, int paddingEnd) {
        // Nothing happens for a missing or hidden strip, or for a strip whose children are all
        // hidden. In that last case there are no buttons to place.
        if (room == null || room.getVisibility() != View.VISIBLE) return;

        if (room instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) room;
            boolean allGone = true;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View childAt = vg.getChildAt(i);
                if (childAt.getVisibility() == View.VISIBLE) {
                    allGone = false;
                    break;
                }
            }
            if (allGone) {
                return;
            }
        }

        // The scroller's tag records which strip the offset listener was made for. If the strip's
        // toString() text differs from the stored tag, the tag is cleared so a new listener is
        // registered for this strip.
        final String currentRoomTag = room.toString();
        if (scrollView.getTag() != null && !TextUtils.equals(currentRoomTag, (String) scrollView.getTag())) {
            scrollView.setTag(null);
        }

        if (scrollView.getTag() == null) {
            scrollView.setTag(currentRoomTag);
            CustomScrollView.IOnOffsetXChangedListener listener = new CustomScrollView.IOnOffsetXChangedListener() {
                @Override
                public void onOffsetXChanged() {
                    placeBtnRoomToRightPosition(room, scrollView, paddingEnd);
                }
            };
            // Only these three scroller types get the listener. For any other HorizontalScrollView
            // the strip is placed once and does not follow later scrolling.
            if (scrollView instanceof CustomScrollView) {
                ((CustomScrollView) scrollView).setmIOnOffsetXChangedListener(listener);
            } else if(scrollView instanceof CloudOrderHoriScrollView) {
                ((CloudOrderHoriScrollView) scrollView).setmIOnOffsetXChangedListener(listener);
            } else if (scrollView instanceof ListenedHorizontalScrollView) {
                ListenedHorizontalScrollView.IOnOffsetXChangedListener iOnOffsetXChangedListener = new ListenedHorizontalScrollView.IOnOffsetXChangedListener() {
                    @Override
                    public void onOffsetXChanged() {
                        listener.onOffsetXChanged();
                    }
                };
                ((ListenedHorizontalScrollView) scrollView).setmIOnOffsetXChangedListener(iOnOffsetXChangedListener);
            }
        }

        Context context = room.getContext();
        if (context == null) {
            return;
        }

        int scrollX = scrollView.getScrollX();
        int visibleWidth = scrollView.getWidth() - paddingEnd;

        // A strip that has not been laid out yet reports width 0. It is measured unconstrained so
        // the width of its buttons can be used right away.
        int requiredWidth = room.getMeasuredWidth();
        if (requiredWidth == 0) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            room.measure(widthSpec, heightSpec);
            requiredWidth = room.getMeasuredWidth();
        }

        int margin = DensityUtil.dip2px(context, 10f);
        // The strip moves only if it fits with the margin to spare, otherwise it keeps its last
        // translation. For example, scrollX 300, width 1080, paddingEnd 0, strip 400 and a 30 px
        // margin give 300 + (1080 - 400 - 30) = 950. The translation is absolute, so repeated
        // calls do not add up.
        if (requiredWidth > 0 && requiredWidth + margin < visibleWidth) {
            int translationX = visibleWidth - requiredWidth - margin;

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) room.getLayoutParams();

            room.setTranslationX(scrollX + translationX);
        }
    }
    /**
     * Sets the given key to showOrHide and every other existing key to false, so at most one strip
     * is recorded open. A key that is not already in the map is not added. Only values are
     * replaced during the loop, so the map's size does not change.
     */
    private void refreshMap(String tradeListSetBean, boolean showOrHide) {
        for (Map.Entry<String, Boolean> entry : showBtnMap.entrySet()) {
            if (TextUtils.equals(entry.getKey(), tradeListSetBean)) {
                showBtnMap.put(tradeListSetBean,showOrHide);
            } else {
                showBtnMap.put(entry.getKey(), false);
            }
        }
    }

    /**
     * Rebinds all rows, then scrolls to the first row whose contract matches
     * Global.gContractInfoForOrder_stock. Stock rows compare FCommodityNo here, while convert
     * compares contractNo. Nothing scrolls when there is no match or no selection.
     * linearLayoutManager must already be set if a match is found.
     */
    public void updateSelect() {
        notifyDataSetChanged();
        for (int i = 0; i < mDatas.size(); i++) {
            UnifiedResponseInfoHold info = mDatas.get(i);
            String contractNo;
            if (TradeUtil.isStockOptionInfo(info.contractNo)) {
                OrderStatusInfo infoStockOption = (OrderStatusInfo) info;
                contractNo = infoStockOption.contractNo;
            } else {
                HoldResponseInfoStock infoStock = (HoldResponseInfoStock) info;
                contractNo = infoStock.FCommodityNo;
            }
            if (Global.gContractInfoForOrder_stock != null &&
                    contractNo.equals(Global.gContractInfoForOrder_stock.getContractNo())) {
                linearLayoutManager.scrollToPosition(i);
                break;
            }
        }
    }

    /**
     * onMarginbtnShow reports a strip opening (true) or closing (false). onClickOtherBtn gets
     * "type_dui_jia_ping_cang" or "type_shi_jia_ping_cang" with the row position. onClickMarginBtn
     * gets the row position.
     */
    public interface OnMarginBtnShowListener {
        void onMarginbtnShow(boolean isShow);
        void onClickOtherBtn(String type, int position);

        void onClickMarginBtn(int position);
    }
}
