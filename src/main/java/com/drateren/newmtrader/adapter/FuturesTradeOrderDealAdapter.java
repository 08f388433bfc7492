/*
 * Binds each filled-trade record to a RecyclerView row whose columns are set at run time by a list
 * of TradeListSetBean entries. On every bind, convert rebuilds the row's text views from that
 * list, fills them by field id, and then attaches the tap handlers. The fill step reads the
 * children the rebuild step created, so the order matters. Each text view is followed by a
 * divider, so columns sit at even child indexes. The currency column reads the shared Global
 * currency cache, and on a miss it searches several database tables and stores what it finds.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.businessmodel.beans.InfoTypeBean;
import com.dalverix.android.common.businessmodel.db.FuturesFeeBean;
import com.dalverix.android.common.businessmodel.db.StockBean;
import com.dalverix.android.common.businessmodel.db.TradeListSetBean;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.FuturesFeeDao;
import com.dalverix.android.common.db.beandao.OptionsDao;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.TurbineDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.language.LanguagesManager;
import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.drateren.beans.Constants;
import com.drateren.beans.FilledResponseInfo;
import com.drateren.newmtrader.R;

import java.util.List;
import java.util.Locale;

/** 当日成交
 */
public class FuturesTradeOrderDealAdapter extends CommonAdapter<FilledResponseInfo> {

    /**
     * Receives taps and long presses by adapter position. The row handlers call it without a null
     * check, so it must be set before any bound row can be tapped.
     */
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
    private Context context;
    /**
     * Column layout for every row. List order gives the column order, getFieldId picks the content
     * and getFieldWidth sets the width. It is read on every bind, so a new list takes effect at
     * the next rebind.
     */
    private List<TradeListSetBean> tradeListSetBeanList;
    private LayoutInflater layoutInflater;

    public FuturesTradeOrderDealAdapter(Context context, int layoutId,
                                        List<FilledResponseInfo> entrustResponseInfoList,
                                        List<TradeListSetBean> tradeListSetBeanList) {
        super(context, layoutId, entrustResponseInfoList);
        this.context = context;
        this.tradeListSetBeanList = tradeListSetBeanList;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Rebinds all rows after the swap, because each row's child views must be rebuilt to match the
     * new column count and widths.
     */
    public void setTradeListSetBeanList(List<TradeListSetBean> tradeListSetBeanList) {
        this.tradeListSetBeanList = tradeListSetBeanList;
        notifyDataSetChanged();
    }


    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    @Override
    protected void convert(ViewHolder viewHolder, FilledResponseInfo item, int position, List payloads) {
        // Rebuild, fill, wire, in that order: initView2 casts children that initItemView has just
        // inflated.
        initItemView(viewHolder);
        initView2(viewHolder, item);
        viewListener(viewHolder, position);
    }

    /**
     * Builds the row from scratch for the current column list, adding two children per column: the
     * text view and then a divider, so column i ends up at child 2*i. The width is fieldWidth * 20
     * dp, converted to pixels; a fieldWidth of 4 gives 80 dp.
     */
    private void initItemView(ViewHolder viewHolder) {
        LinearLayout llItemOptionsFilled = viewHolder.getView(R.id.ll_item_futures_filled);
        // A recycled holder still has the children of its last bind. Without clearing them,
        // children would pile up, and the 2*i indexes would point at the wrong views.
        llItemOptionsFilled.removeAllViews();
        for (int i = 0; i < tradeListSetBeanList.size(); i++) {
            TradeListSetBean tradeListSetBean = tradeListSetBeanList.get(i);
            final AppCompatTextView tv = (AppCompatTextView) layoutInflater.inflate(R.layout.item_appcompat_textview, llItemOptionsFilled, false);
            tv.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(context, (float) (tradeListSetBean.getFieldWidth() * 20.0)), LinearLayout.LayoutParams.MATCH_PARENT));
            llItemOptionsFilled.addView(tv);
            llItemOptionsFilled.addView(layoutInflater.inflate(R.layout.line_v_trans, llItemOptionsFilled, false));
        }
        LogUtils.i("initItemView...","childViewCount::"+llItemOptionsFilled.getChildCount());
    }

    private void initView2(final ViewHolder viewHolder, FilledResponseInfo item) {
        LinearLayout llItemOptionsFilled = viewHolder.getView(R.id.ll_item_futures_filled);
        // -1 is the value handed to dataFormatPattern when no tick length is cached under
        // exchangeCode+code. The same pattern then formats the fill price column.
        int tickLength =  -1;
        if ( Global.tickLengthhashMap.containsKey(item.exchangeCode+item.code)) {
            tickLength =  Global.tickLengthhashMap.get(item.exchangeCode+item.code);
        }
        String pattern = CommonUtils.dataFormatPattern(tickLength,1);
        for (int i = 0; i < tradeListSetBeanList.size(); i++) {
            // Doubling i skips the divider after each text view. The third column (i = 2) is child
            // 4.
            AppCompatTextView childAt = (AppCompatTextView) llItemOptionsFilled.getChildAt(i * 2);
            switch (tradeListSetBeanList.get(i).getFieldId()) {
                case "0":
                    // Name column: at most two lines ending in an ellipsis. It shows the contract
                    // name, or the bare code when the name is empty.
                    childAt.setMaxLines(2);
                    childAt.setEllipsize(TextUtils.TruncateAt.END);
                    if (CommonUtils.isEmpty(item.contractName)) {
                        childAt.setText(item.code);
                    } else {
                        childAt.setText(item.contractName);
                    }
                    break;

                case "1":
                    // Only the buy constant counts as a buy. Any other buySale value, null
                    // included, is shown as a sale in the colour MarketUtils gives a negative
                    // change.
                    if (Constants.TRADE_BUYSALE_BUY.equals(item.buySale)) {
                        childAt.setText(mContext.getString(R.string.orderpage_buy));
                        childAt.setTextColor(MarketUtils.getColorByPrice(context,1));
                    } else {
                        childAt.setText(mContext.getString(R.string.orderpage_sale));
                        childAt.setTextColor(MarketUtils.getColorByPrice(context,-1));
                    }
                    break;

                case "2":
                    childAt.setText(CommonUtils.dataFormat(pattern, item.filledPrice));
                    break;

                case "3":
                    childAt.setText(item.filledNumber);
                    break;

                case "4":
                    // One field id serves two columns: the fill time when Global.isShowMingXi is
                    // set, otherwise the commission with two decimals.
                    if (Global.isShowMingXi) {
                        childAt.setText(item.filledTime);
                    } else {
                        childAt.setText(CommonUtils.dataFormat("0.00", item.commsion));
                    }
                    break;

                case "5":
                    String currencyName=null;
                    // Cache hit by exchangeCode+code. The database lookups below run only on a
                    // miss.
                    if (Global.currencyCHSNameByExCodeMap.containsKey(item.exchangeCode+item.code)){
                        currencyName = Global.currencyCHSNameByExCodeMap.get(item.exchangeCode+item.code);
                    }else{
                        // The commodity number is looked up in the futures table first, then in
                        // the options table; a stock or warrant is in neither and takes its currency
                        // from the stock or turbine table.
                        String commodityNo = AccessDbManager.create(FuturesDao.class).getFuturesCommodityNo(item.exchangeCode + item.code);
                        if (commodityNo==null){
                            commodityNo = AccessDbManager.create(OptionsDao.class).getOptionsCommodityNo(item.exchangeCode + item.code);
                        }
                        // commodityNo can still be null at this point if neither table knew the
                        // contract. The fee lookup is keyed by that number and the current
                        // Global.userAccount.
                        FuturesFeeBean futuresFeeBean = AccessDbManager.create(FuturesFeeDao.class).getFuturesFeeBean(commodityNo, Global.userAccount);
                        //币种取值 有些为为空。 根据期货手续费列表中的 币种编码找到 币种名称
                        if (futuresFeeBean!=null&&!CommonUtils.isEmpty(futuresFeeBean.getCurrencyNo())){
                            // With the app language set to US English, the currency code is shown
                            // as it is. Other languages look up a name for the code, first in the
                            // futures table and then in the options table.
                            if (LanguagesManager.equalsLanguage(LanguagesManager.getAppLanguage(mContext),Locale.US)){
                                currencyName =futuresFeeBean.getCurrencyNo();
                            }else {
                                currencyName = AccessDbManager.create(FuturesDao.class).getContractNameByNo(futuresFeeBean.getCurrencyNo());
                                if (currencyName==null){
                                    currencyName = AccessDbManager.create(OptionsDao.class).getCurrencyNameByNo(futuresFeeBean.getCurrencyNo());
                                }
                            }
                        } else if (commodityNo==null){
                            // Reached only when no fee currency was found and neither the futures
                            // nor the options table held a commodity number.
                            boolean us = LanguagesManager.equalsLanguage(LanguagesManager.getAppLanguage(mContext),Locale.US);
                            StockBean stock = AccessDbManager.create(StockDao.class).getStock(item.exchangeCode + item.code);
                            if (stock!=null){
                                currencyName = us ? stock.getCurrencyNo() : stock.getCurrencyName();
                            } else {
                                // a warrant or CBBC: the turbine table
                                String currencyNo = AccessDbManager.create(TurbineDao.class).getCurrencyNoByKey(item.exchangeCode + item.code);
                                // With US English, or when the turbine table has no code, the code
                                // itself is shown (it may be null). Otherwise the name found for
                                // that code is shown.
                                currencyName = us || currencyNo == null ? currencyNo : AccessDbManager.create(TurbineDao.class).getCurrencyNameByNo(currencyNo);
                            }
                        }
                        // Only names that were found are cached, so a contract with no currency is
                        // searched again on each bind.
                        if (currencyName!=null){
                            Global.currencyCHSNameByExCodeMap.put(item.exchangeCode + item.code,currencyName);
                        }
                    }

                    // currencyName may still be null here, which leaves the cell empty.
                    childAt.setText(currencyName);
                    break;

                case "6":
                    childAt.setText(item.code);
                    break;

                case "7":
                    childAt.setText(item.exchangeCode);
                    break;

                case "8":
                    // Type column: the futures table is checked first and the options table
                    // second. InfoTypeBean turns the result, possibly null, into the label.
                    String futuresType = AccessDbManager.create(FuturesDao.class).getFuturesType(item.exchangeCode + item.code);
                    if (futuresType == null) {
                        futuresType = AccessDbManager.create(OptionsDao.class).getFuturesType(item.exchangeCode + item.code);
                    }
                    childAt.setText(InfoTypeBean.Companion.getInfoType(context, true, futuresType));
                    break;

            }
        }
    }

    private void viewListener(ViewHolder viewHolder, final int position) {
        // The position captured at bind time is what the listener receives.
        viewHolder.getConvertView().setOnClickListener(v -> {
            onRecyclerViewItemClickListener.OnRvItemClickListener(position);
        });
        viewHolder.getConvertView().setOnLongClickListener(v -> {
            onRecyclerViewItemClickListener.OnRvItemLongClickListener(position);
            // Returning true marks the long press as consumed, so the plain click handler does not
            // also fire for the same press.
            return true;
        });
    }


    private void setViewsColor(ViewHolder viewHolder) {

    }

}
