/*
 * Renders order rows in a RecyclerView whose columns are not fixed: the list of TradeListSetBean
 * entries decides how many cells each row gets, how wide each one is and which order field fills
 * it. Each bind runs three steps in order: addItemView rebuilds the cells, initView fills them by
 * field id, and viewListener wires the row tap and the two action buttons. Expansion state lives
 * in the shared showMap, keyed by systemNo. A row tap rewrites that map through refreshMap and
 * then rebinds every row, and initView reads it back to show or hide the button area. Orders whose
 * state is in stateList never show the buttons.
 */
package com.drateren.newmtrader.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.businessmodel.beans.InfoTypeBean;
import com.dalverix.android.common.businessmodel.db.TradeListSetBean;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.OptionsDao;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.TurbineDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.dalverix.android.me.R;
import com.drateren.beans.Constants;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.newmtrader.customview.CustomScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 综合交易已暂停单
 */

public class UnifiedAccountTradeAdapterGuadan extends CommonAdapter<OrderResponseInfo> {

    /**
     * Order states whose rows never reveal the action buttons, on bind or on tap; it is filled
     * once in the constructor.
     */
    private List<String> stateList;
    private Context context;
    private CustomScrollView customScrollView;
    /**
     * Column configuration; its order and size decide which cells addItemView builds and the child
     * index each field is written to in initView.
     */
    private List<TradeListSetBean> tradeListSetBeanList;

    /**
     * Expanded flag for each order systemNo; the caller owns it and refreshMap writes into it in
     * place.
     */
    private ArrayMap<String, Boolean> showMap;

    /**
     * Receives modify and withdraw button taps; while it is null the buttons do nothing.
     */
    private OnBtnShowListener onBtnShowListener;

    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    private LayoutInflater layoutInflater;

    public UnifiedAccountTradeAdapterGuadan(Context context, int layoutId, List<OrderResponseInfo> datas,
                                            List<TradeListSetBean> tradeListSetBeanList, CustomScrollView customScrollView) {
        super(context, layoutId, datas);
        this.context = context;
        this.tradeListSetBeanList = tradeListSetBeanList;
        this.layoutInflater = LayoutInflater.from(context);
        this.customScrollView = customScrollView;
        stateList = new ArrayList<>();
        stateList.add(Constants.TRADE_STATUS_YIQINGQIU);
        stateList.add(Constants.TRADE_STATUS_DAISONGCHU);
    }


    /**
     * Swapping the column set rebuilds every visible row, because addItemView recreates the cells
     * from this list on each bind.
     */
    public void setTradeListSetBeanList(List<TradeListSetBean> tradeListSetBeanList) {
        this.tradeListSetBeanList = tradeListSetBeanList;
        notifyDataSetChanged();
    }

    public void setOnRecyclerViewItemClickListener(
            OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    /**
     * Keeps the caller's map itself, so changes made by refreshMap are visible to the caller. A
     * systemNo must already be a key here for refreshMap to record its row as expanded.
     */
    public void setShowMap(ArrayMap<String, Boolean> mShowMap) {
        showMap = mShowMap;

    }

    /**
     * Order matters: initView writes into cells by child index, so addItemView must rebuild them
     * first. viewListener receives the two-argument isStock result, which ignores commodityType,
     * unlike the check in initView.
     */
    @Override
    protected void convert(ViewHolder holder, OrderResponseInfo info, int position, List<Object> payloads) {
        addItemView(holder);
        initView(holder, info);
        viewListener(holder, position, info, MarketUtils.isStock(info.exchangeCode, info.code));
    }

    private void addItemView(ViewHolder holder){
        LinearLayout wrapperView = holder.getView(R.id.item_adapter_unified_account_suspend_wrapper);
        // Recycled holders still carry the cells from their previous bind, so these are removed
        // first or they would pile up.
        wrapperView.removeAllViews();
        for (int i = 0;i < tradeListSetBeanList.size();i ++){
            TradeListSetBean dataBean = tradeListSetBeanList.get(i);
            AppCompatTextView appCompatTextView = (AppCompatTextView) layoutInflater.inflate(
                    com.drateren.newmtrader.R.layout.item_appcompat_textview,wrapperView,false);
            // Width is fieldWidth times 20 dp, converted to pixels; for example, fieldWidth 4
            // gives 80dp. Height fills the row.
            appCompatTextView.setLayoutParams(new LinearLayout.LayoutParams(
                    DensityUtil.dip2px(context, (float) (dataBean.getFieldWidth()*20.0)),LinearLayout.LayoutParams.MATCH_PARENT));
            wrapperView.addView(appCompatTextView);
            // A divider follows every cell, so cell i sits at child index 2i and its divider at
            // 2i+1; initView depends on this layout.
            wrapperView.addView(layoutInflater.inflate(com.drateren.newmtrader.R.layout.line_v_trans,wrapperView,false));


        }

    }

    @SuppressLint("SetTextI18n")
    private void initView(ViewHolder holder, OrderResponseInfo itemBean) {

        if (null == itemBean) {
            return;
        }
        View btnRoomView = holder.getView(R.id.item_adapter_unified_suspend_btn_room);

        //初始化按钮显示修改、撤单
        if (showMap != null && showMap.containsKey(itemBean.systemNo) && showMap.get(itemBean.systemNo) && !stateList.contains(itemBean.orderState)) {
            btnRoomView.setVisibility(View.VISIBLE);
            holder.getConvertView().setBackgroundResource(com.drateren.newmtrader.R.color.color_F9FCFF_0C2758);
            // This is the same placement call the tap handler makes, so a row that stays expanded
            // across a rebind lines up like one just expanded.
            StockTradeOrderHolderAdapter.placeBtnRoomToRightPosition(btnRoomView, customScrollView, 0);
        } else {
            btnRoomView.setVisibility(View.GONE);
            holder.getConvertView().setBackgroundResource(com.drateren.newmtrader.R.color.new_base_bg_theme_color);
        }

        LinearLayout wrapperView = holder.getView(R.id.item_adapter_unified_account_suspend_wrapper);


        // Price format: stocks use the order's own dotNum; everything else uses the tick length
        // cached in Global.tickLengthhashMap under exchangeCode+code, or -1 when nothing is
        // cached.
        boolean isStock = MarketUtils.isStock(itemBean.exchangeCode,itemBean.code,itemBean.commodityType);
        String format ;
        if (isStock) {
            format = CommonUtils.dataFormatPattern(itemBean.dotNum, 1);
        }else {
            int tickLength = -1;
            if (Global.tickLengthhashMap.get(itemBean.exchangeCode + itemBean.code) != null) {
                tickLength = Global.tickLengthhashMap.get(itemBean.exchangeCode + itemBean.code);
            }
            format = CommonUtils.dataFormatPattern(tickLength, 1);
        }

        for (int i = 0;i < tradeListSetBeanList.size();i ++){
            // The i*2 index skips the divider inserted after each cell.
            AppCompatTextView appCompatTextView = (AppCompatTextView)wrapperView.getChildAt(i*2);
            String fieldId = tradeListSetBeanList.get(i).getFieldId();
            // Field ids not listed in this switch leave their cell as inflated.
            switch (fieldId){
                case "0":{
                    appCompatTextView.setMaxLines(2);
                    appCompatTextView.setEllipsize(TextUtils.TruncateAt.END);
                    // Name fallback order: the order's contractName, then the global name map
                    // keyed by exchangeCode+code, then the bare code.
                    if(!CommonUtils.isEmpty(itemBean.contractName)){
                        appCompatTextView.setText(itemBean.contractName);
                    } else if (Global.contractCHSNameMap.containsKey(itemBean.exchangeCode + itemBean.code)) {
                        appCompatTextView.setText(Global.contractCHSNameMap.get(itemBean.exchangeCode + itemBean.code));
                    } else {
                        appCompatTextView.setText(itemBean.code);
                    }

                    break;
                }
                case "1":{
                    // 买卖
                    if (Constants.TRADE_BUYSALE_BUY.equals(itemBean.buySale)) {
                        // 买入
                        appCompatTextView.setText(mContext.getString(com.drateren.newmtrader.R.string.orderpage_buy));
                        appCompatTextView.setTextColor(MarketUtils.getColorByPrice(context, 1));
                    } else {
                        // 卖出
                        appCompatTextView.setText(mContext.getString(com.drateren.newmtrader.R.string.orderpage_sale));
                        appCompatTextView.setTextColor(MarketUtils.getColorByPrice(context, -1));
                    }

                    break;
                }
                case "2":{
                    // 是否国内交易所
                    if (TradeUtil.isChinaExchangeNo(itemBean.exchangeCode)) {
                        // 开平；1：开仓；2：平仓；3；平今；4：平昨
                        if (itemBean.addReduce.equals("1")) {
                            appCompatTextView.setText(context.getString(com.drateren.newmtrader.R.string.orderpage_kaiping_open));
                        } else if (itemBean.addReduce.equals("2")) {
                            appCompatTextView.setText(context.getString(com.drateren.newmtrader.R.string.orderpage_kaiping_close));
                        } else if (itemBean.addReduce.equals("3")) {
                            appCompatTextView.setText(context.getString(com.drateren.newmtrader.R.string.orderpage_kaiping_closetoday));
                        } else if (itemBean.addReduce.equals("4")) {
                            appCompatTextView.setText(context.getString(com.drateren.newmtrader.R.string.orderpage_kaiping_closeyestoday));
                        }
                    } else {
                        appCompatTextView.setText(null);
                    }
                    break;
                }
                case "3":{
                    // 委托价格
                    // 市价、对价、排队价委托隐藏委托价格
                    if (itemBean.priceType.equals("2") || itemBean.priceType.equals("4") || itemBean.priceType.equals("6")) {
                        appCompatTextView.setText(null);
                    } else {
                        // Any other price type shows orderPrice in the format chosen above, or
                        // nothing when orderPrice is empty.
                        if (!CommonUtils.isEmpty(itemBean.orderPrice)) {
                            appCompatTextView.setText(CommonUtils.dataFormat(format,itemBean.orderPrice));
                        } else {
                            appCompatTextView.setText(null);
                        }
                    }

                    break;
                }
                case "4":{
                    appCompatTextView.setText(itemBean.orderNumber);
                    break;
                }
                case "5": {
                    //未成交数量
                    int fillNum = !CommonUtils.isEmpty(itemBean.filledNumber) ? DataCastUtil.stringToInt(itemBean.filledNumber) : 0;
                    int orderNum = !CommonUtils.isEmpty(itemBean.orderNumber) ? DataCastUtil.stringToInt(itemBean.orderNumber) : 0;
                    appCompatTextView.setText(String.valueOf(orderNum - fillNum));
                    break;
                }
                case "6":{
                    //委托时间
                    appCompatTextView.setText(itemBean.orderTime);
                    break;
                }
                case "7":{
                    // 盘前盘后
                    if (itemBean.code.endsWith(".US")) {
                        if (itemBean.validDate.equals("A")) {
                            // 允许盘前盘后
                            appCompatTextView.setText(context.getString(com.drateren.newmtrader.R.string.orderpage_xml_panqianhou_allow));
                        } else {
                            // 不允许盘前盘后
                            appCompatTextView.setText(context.getString(com.drateren.newmtrader.R.string.orderpage_xml_panqianhou_notallow));
                        }
                    } else {
                        appCompatTextView.setText(null);
                    }
                    break;
                }
                case "8":{
                    appCompatTextView.setText(itemBean.code);
                    break;
                }
                case "9":{
                    appCompatTextView.setText(itemBean.exchangeCode);
                    break;
                }
                case "10":{
                    // triggerPrice arrives as a string and is parsed to a double before it is
                    // formatted.
                    appCompatTextView.setText(ArithDecimal.getProfitShow(DataCastUtil.stringToDouble(itemBean.triggerPrice)));
                    break;
                }
                case "11":{
                    // 有效期
                    if (itemBean.code.endsWith(".US")) { // US合约有效期为当日有效
                        appCompatTextView.setText(mContext.getString(com.drateren.newmtrader.R.string.orderpage_tradorder_validtime_today));
                    } else { // 其他合约按有效期类型显示
                        // For non-US codes, validDate "1" shows today, and every other value,
                        // including null, shows forever.
                        if ("1".equals(itemBean.validDate)) {
                            // 当日有效
                            appCompatTextView.setText(mContext.getString(com.drateren.newmtrader.R.string.orderpage_tradorder_validtime_today));
                        } else {
                            // 永久有效
                            appCompatTextView.setText(mContext.getString(com.drateren.newmtrader.R.string.orderpage_tradorder_validtime_forever));
                        }
                    }
                    break;
                }
                case "12":{
                    //撤单时间
                    appCompatTextView.setText(itemBean.cancelTime);
                    break;
                }
                case "13":{
                    // 品种
                    if (MarketUtils.isStock(itemBean.exchangeCode, itemBean.code, itemBean.commodityType)) {// 期权根据合约判断
                        if (TradeUtil.isStockOptionInfo(itemBean.code)) {
                            appCompatTextView.setText(context.getString(com.drateren.newmtrader.R.string.tradelistset_text30));
                        } else {
                            String stockTypeByKey = AccessDbManager.create(StockDao.class).getStockTypeByKey(itemBean.exchangeCode + itemBean.code);
                            stockTypeByKey = stockTypeByKey == null ? AccessDbManager.create(TurbineDao.class).getStockTypeByKey(itemBean.exchangeCode + itemBean.code) : stockTypeByKey;
                            appCompatTextView.setText(InfoTypeBean.Companion.getInfoType(context, false, stockTypeByKey));
                        }
                    } else {
                        // Non-stocks look up the futures type in FuturesDao, then in OptionsDao
                        // when it returns null; InfoTypeBean turns the result, possibly still
                        // null, into a label.
                        String futuresType = AccessDbManager.create(FuturesDao.class).getFuturesType(itemBean.exchangeCode + itemBean.code);
                        futuresType = futuresType == null ? AccessDbManager.create(OptionsDao.class).getFuturesType(itemBean.exchangeCode + itemBean.code) : futuresType;
                        appCompatTextView.setText(InfoTypeBean.Companion.getInfoType(context, true, futuresType));
                    }

                    break;
                }

            }
        }

    }

    private void viewListener(ViewHolder holder, final int pos, OrderResponseInfo itemBean,
                              boolean isStock) {
        View btnRoomView = holder.getView(R.id.item_adapter_unified_suspend_btn_room);
        TextView modifyBtn = holder.getView(R.id.item_adapter_unified_suspend_btn_modified);
        TextView deleteBtn = holder.getView(R.id.item_adapter_unified_suspend_btn_take_back);

        //如果是A股，隐藏修改单
        if(itemBean.code.trim().endsWith(".SH") || itemBean.code.trim().endsWith(".SZ")){
            modifyBtn.setVisibility(View.GONE);
        }else{
            modifyBtn.setVisibility(View.VISIBLE);
        }

        // A tap on an expanded row collapses it. A tap on a collapsed row expands it and clears
        // every other entry in showMap, unless its state is in stateList. Every row is rebound
        // here.
        holder.getView(R.id.item_adapter_unified_account_suspend_wrapper).setOnClickListener(v -> {
            //修改状态，下单侧显示修改，撤单按钮
            if (showMap != null && showMap.containsKey(itemBean.systemNo) && showMap.get(itemBean.systemNo)) {
                btnRoomView.setVisibility(View.GONE);
                refreshMap(itemBean.systemNo, false);
                holder.getConvertView().setBackgroundResource(com.drateren.newmtrader.R.color.new_base_bg_theme_color);
            } else if (!stateList.contains(itemBean.orderState)){
                btnRoomView.setVisibility(View.VISIBLE);
                refreshMap(itemBean.systemNo, true);
                holder.getConvertView().setBackgroundResource(com.drateren.newmtrader.R.color.color_F9FCFF_0C2758);
                StockTradeOrderHolderAdapter.placeBtnRoomToRightPosition(btnRoomView, customScrollView, 0);
            }
            notifyDataSetChanged();
            // The outer item listener is called on every tap, with no null check, so it must be
            // set before any row can be tapped.
            onRecyclerViewItemClickListener.OnRvItemClickListener(pos);
        });

        modifyBtn.setOnClickListener(v -> {
            if (onBtnShowListener != null) {
                // Only the bound position and isStock are passed; the listener has to find the
                // order from the position itself.
                onBtnShowListener.onClickBtn("modified_order", pos, isStock);
            }
        });

        deleteBtn.setOnClickListener(v -> {
            if (onBtnShowListener != null) {
                onBtnShowListener.onClickBtn("take_back_order", pos, isStock);
            }
        });
    }

    public void setOnBtnShowListener(OnBtnShowListener onBtnShowListener) {
        this.onBtnShowListener = onBtnShowListener;
    }

    public interface OnBtnShowListener {
        void onClickBtn(String clickBtnType, int pos, boolean isStock);
    }

    /**
     * Only keys already in showMap are written: the matching key gets reset and every other key
     * gets false, so at most one row stays expanded. For example, {A:true, B:false} with (B, true)
     * becomes {A:false, B:true}, while (C, true) sets both to false and does not add C.
     */
    private void refreshMap(String code, boolean reset) {
        for (Map.Entry<String, Boolean> entry : showMap.entrySet()) {
            if (TextUtils.equals(entry.getKey(), code)) {
                showMap.put(code, reset);
            } else {
                showMap.put(entry.getKey(), false);
            }
        }
    }

}
