/*
 * Renders each AccountResponseInfo as one horizontal row of fund columns, using the CommonAdapter
 * list base class. The columns come from tradeListSetBeanList. On each bind, convert first
 * rebuilds the row's LinearLayout with one sized text view and one separator per entry. It then
 * fills every text view by matching that entry's fieldId to a field of the account data. Row
 * position 0 is handled differently: most amounts pass through ConstantLanguages.rateDiv (two use
 * rateStockDiv), and its currency cell follows Global.chooseCurrency, while other rows show raw
 * amounts. setTradeListSetBeanList swaps the column list and redraws the rows, and touching any
 * row posts a string event on the default EventBus.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.db.TradeListSetBean;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.languageUtil.ConstantLanguages;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.drateren.beans.AccountResponseInfo;
import com.drateren.newmtrader.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps no per-row state of its own: each cell is derived again from the data item and the shared
 * column list on every bind, so a change to either one only reaches the screen after a rebind.
 */
public class UnifiedAccountTradeAdapterFund extends CommonAdapter<AccountResponseInfo> {
    /**
     * Used for converting dp to pixels in addItemView and for looking up the currency label string
     * in initView.
     */
    private Context context;
    /**
     * Created once from the context and reused on every bind to inflate both the cell text views
     * and the separator views.
     */
    private LayoutInflater layoutInflater;
    /**
     * Column definitions shared by all rows; list order gives the left-to-right order of the
     * cells. It must be non-null, since both addItemView and initView call size() on it, and both
     * must see the same list during one bind.
     */
    private List<TradeListSetBean> tradeListSetBeanList;

    /**
     * The column list is stored by reference, not copied, so later edits to that list only reach
     * the screen once the adapter is told to redraw, as setTradeListSetBeanList does.
     */
    public UnifiedAccountTradeAdapterFund(Context context, int layoutId, List<AccountResponseInfo> mDatas, List<TradeListSetBean> tradeListSetBeanList) {
        super(context, layoutId, mDatas);
        this.context = context;
        this.tradeListSetBeanList = tradeListSetBeanList;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setTradeListSetBeanList(List<TradeListSetBean> tradeListSetBeanList) {
        this.tradeListSetBeanList = tradeListSetBeanList;
        // A full notifyDataSetChanged is needed because the number and widths of the cells are
        // built inside convert, so every visible row must be bound again to pick up the new
        // columns.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, AccountResponseInfo data, int position, List<Object> payLoads) {
        // Order matters: addItemView must run before initView, because initView finds cells by
        // child index. In reverse order, the lookups would hit the previous bind's children, or
        // none at all on a fresh row.
        addItemView(holder);
        initView(holder, data, position);
    }

    private void addItemView(ViewHolder holder) {
        LinearLayout llItemUnifiedFund = holder.getView(R.id.ll_item_unified_fund);
        // Recycled holders still carry the cells from their last bind. Clearing them first stops a
        // second set from being appended, which would double the child count and shift the
        // even-index lookup in initView onto stale views.
        llItemUnifiedFund.removeAllViews();
        for (int i = 0; i < tradeListSetBeanList.size(); i++) {
            TradeListSetBean tradeListSetBean = tradeListSetBeanList.get(i);
            // Inflated against the row layout so its layout params resolve, but with attachToRoot
            // false; the view is sized and then added explicitly on the following lines.
            AppCompatTextView textView = (AppCompatTextView) layoutInflater.inflate(R.layout.item_appcompat_textview, llItemUnifiedFund, false);
            // Width is fieldWidth times 30 dp, converted to pixels by DensityUtil.dip2px; for
            // example, a fieldWidth of 2 gives 60 dp. Height fills the row.
            textView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(context, (float) (tradeListSetBean.getFieldWidth() * 30.0)), LinearLayout.LayoutParams.MATCH_PARENT));
            llItemUnifiedFund.addView(textView);
            // A separator follows every cell, including the last, so N columns always produce 2N
            // children: cells at 0, 2, 4 and separators at 1, 3, 5 when N is 3.
            View view = layoutInflater.inflate(R.layout.line_v_trans, llItemUnifiedFund, false);
            llItemUnifiedFund.addView(view);
        }
    }

    private void initView(ViewHolder holder, AccountResponseInfo data, int position) {
        // Set again on every bind, which replaces the listener from the holder's previous use
        // rather than stacking another one.
        holder.getConvertView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Fires for every touch event the row receives (down, each move, and up), so one
                // swipe can post the same string event many times.
                EventBus.getDefault().post("HIDE_SEARCH_POP");
                // Returning false leaves the event unconsumed, so the row's normal click and the
                // list's scrolling still run after the event is posted.
                return false;
            }
        });
        // This is the container that addItemView has just rebuilt in this same convert call, so
        // its children match the current column list.
        LinearLayout llItemUnifiedFund = holder.getView(R.id.ll_item_unified_fund);
        for (int i = 0; i < tradeListSetBeanList.size(); i++) {
            // text views sit at even indices, separators between them
            AppCompatTextView textView = (AppCompatTextView) llItemUnifiedFund.getChildAt(i * 2);
            // A null fieldId would throw a NullPointerException from the string switch. Any id not
            // listed below falls to the default case, and its cell keeps the text it was inflated
            // with.
            String fieldId = tradeListSetBeanList.get(i).getFieldId();
            switch (fieldId) {
                //币种
                case "0": {
                    // Only the first row gets the chooseCurrency-dependent label; every other row
                    // shows its own currencyNo.
                    if (position == 0) {
                        // A value of 0 shows the row's own currencyNo. A value of 1 or 2 shows the
                        // orderpage_jibi string plus "-HKD" or "-RMB". Any other value sets no
                        // text, so the freshly inflated cell keeps its layout default.
                        if (Global.chooseCurrency == 0) {
                            textView.setText(data.currencyNo);
                        } else if (Global.chooseCurrency == 1) {
                            //HKD
                            textView.setText(context.getString(R.string.orderpage_jibi) + "-HKD");
                        } else if (Global.chooseCurrency == 2) {
                            //CNY
                            textView.setText(context.getString(R.string.orderpage_jibi) + "-RMB");
                        }
                    } else {
                        // Rows after the first ignore Global.chooseCurrency entirely.
                        textView.setText(data.currencyNo);
                    }
                }
                break;
                case "1": {
                    if (position == 0) {
                        // Most cases share this pattern: the first row passes the amount through
                        // ConstantLanguages.rateDiv and then ArithDecimal.getProfitShow, while
                        // other rows skip rateDiv and only format. Only the data field differs
                        // between cases.
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.balance)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.balance));
                    }
                }
                break;
                //可用保证金
                case "2": {
                    if (position == 0) {
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.futuresCanuse)));
                    } else {
                        // Unlike its neighbours, this case sets a literal "0" on rows after the
                        // first and does not read futuresCanuse there. That text also bypasses
                        // getProfitShow, so it may not match the formatting of other cells.
                        textView.setText("0");
                    }
                }
                break;
                case "3": {
                    if (position == 0) {
                        // Same first-row conversion pattern as case "1", reading todayBalance2
                        // instead of balance.
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.todayBalance2)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.todayBalance2));
                    }
                }
                break;
                //期货可提
                case "4": {
                    if (position == 0) {
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.futuresCantake)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.futuresCantake));
                    }
                }
                break;
                //股票可提
                case "5": {
                    if (position == 0) {
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.stockCantake)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.stockCantake));
                    }
                }
                break;
                //期权市值
                case "6": {
                    if (position == 0) {
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.optionvalue)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.optionvalue));
                    }
                }
                break;
                //期权盈亏
                case "7": {
                    if (position == 0) {
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.optionProfit)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.optionProfit));
                    }
                }
                break;
                //权利金
                case "8": {
                    if (position == 0) {
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.royalty)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.royalty));
                    }
                }
                break;
                //出金
                case "9": {
                    if (position == 0) {
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.outMoney)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.outMoney));
                    }
                }
                break;
                //入金
                case "10": {
                    if (position == 0) {
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.inMoney)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.inMoney));
                    }
                }
                break;
                //结算盈亏
                case "11": {
                    if (position == 0) {
                        // The Profit field is read with its capitalised name as declared on
                        // AccountResponseInfo; the conversion follows the same first-row rule.
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.Profit)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.Profit));
                    }
                }
                break;
                //持仓盈亏
                case "12": {
                    if (position == 0) {
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.floatingProfit)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.floatingProfit));
                    }
                }
                break;
                //买冻结
                case "13": {
                    if (position == 0) {
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.freezenMoney)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.freezenMoney));
                    }
                }
                break;
                //占用保证金
                case "14": {
                    if (position == 0) {
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.margin)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.margin));
                    }
                }
                break;
                //卖冻结
                case "15": {
                    if (position == 0) {
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.SellFreezenMoney)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.SellFreezenMoney));
                    }
                }
                break;
                //动态权益
                case "16": {
                    if (position == 0) {
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.dynamicBalance)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.dynamicBalance));
                    }
                }
                break;
                //手续费
                case "17": {
                    if (position == 0) {
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.commission)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.commission));
                    }
                }
                break;
                //未到期利润
                case "18": {
                    if (position == 0) {
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.unexpiredProfit)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.unexpiredProfit));
                    }
                }
                break;
                //浮动盈亏
                case "19": {
                    if (position == 0) {
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.unaccountProfit)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.unaccountProfit));
                    }
                }
                break;
                //分组合计
                case "20": {
                    if (position == 0) {
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.investGroupAll)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.investGroupAll));
                    }
                }
                break;
                // Cases "21" through "32" carry no label comment but follow the same pattern; only
                // the AccountResponseInfo field changes.
                case "21": {
                    if (position == 0) {
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.MarginLimit)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.MarginLimit));
                    }
                }
                break;
                case "22": {
                    if (position == 0) {
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.tradeLimit)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.tradeLimit));
                    }
                }
                break;
                case "23": {
                    if (position == 0) {
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.SellNeedAddMargin)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.SellNeedAddMargin));
                    }
                }
                break;
                case "24": {
                    if (position == 0) {
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.FAccruedDrInt)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.FAccruedDrInt));
                    }
                }
                break;
                case "25": {
                    if (position == 0) {
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.FAccruedCrInt)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.FAccruedCrInt));
                    }
                }
                break;
                case "26": {
                    if (position == 0) {
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.SellInterest)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.SellInterest));
                    }
                }
                break;
                case "27": {
                    if (position == 0) {
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.FCrossMax)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.FCrossMax));
                    }
                }
                break;
                case "28": {
                    // T1, T2, T3 and TN in the next cases are plain fields of the account data and
                    // get identical handling.
                    if (position == 0) {
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.T1)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.T1));
                    }
                }
                break;
                case "29": {
                    if (position == 0) {
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.T2)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.T2));
                    }
                }
                break;
                case "30": {
                    if (position == 0) {
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.T3)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.T3));
                    }
                }
                break;
                case "31": {
                    if (position == 0) {
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.TN)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.TN));
                    }
                }
                break;
                case "32": {
                    if (position == 0) {
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.oldCanUseStock)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.oldCanUseStock));
                    }
                }
                break;
                //股票市值
                case "33": {
                    if (position == 0) {
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.marketProfit)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.marketProfit));
                    }
                }
                break;
                //预扣保证金
                case "34": {
                    if (position == 0) {
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.keepDeposit)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.keepDeposit));
                    }
                }
                break;
                //转账金额
                case "35": {
                    if (position == 0) {
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.todayAmount)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.todayAmount));
                    }
                }
                break;
                case "36": {
                    if (position == 0) {
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.oldCanUse)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.oldCanUse));
                    }
                }
                break;
                case "37": {
                    if (position == 0) {
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.oldBalance)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.oldBalance));
                    }
                }
                break;
                //抵押品金额(外汇)
                case "38": {
                    if (position == 0) {
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.FMortgageMoney)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.FMortgageMoney));
                    }
                }
                break;
                case "39": {
                    if (position == 0) {
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.addDeposit)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.addDeposit));
                    }
                }
                break;
                //拆借未归集资金
                case "40": {
                    if (position == 0) {
                        // Math.abs is applied before any conversion on both branches, so a
                        // negative amount is shown as positive. For example, -1500 becomes 1500,
                        // and the first row then passes it through rateStockDiv rather than
                        // rateDiv.
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(Math.abs(data.borrowGatherBreakMoney))));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(Math.abs(data.borrowGatherBreakMoney)));
                    }
                }
                break;
                //拆借未归还金额
                case "41": {
                    if (position == 0) {
                        // Uses rateStockDiv like case "40", but without Math.abs, so the sign of
                        // borrowPayBreakMoney is kept in the display.
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(data.borrowPayBreakMoney)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.borrowPayBreakMoney));
                    }
                }
                break;
                //拆借利息
                case "42": {
                    if (position == 0) {
                        // Returns to ConstantLanguages.rateDiv for the first row, as in the
                        // earlier cases.
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.loanInterest)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.loanInterest));
                    }
                }
                break;
                //期货冻结保证金
                case "43": {
                    if (position == 0) {
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.marginFrozenDeposit)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.marginFrozenDeposit));
                    }
                }
                break;
                //RMB可用
                case "44": {
                    if (position == 0) {
                        // rmbCanUse gets the same handling as the other amounts: rateDiv on the
                        // first row, raw formatting elsewhere.
                        textView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(data.rmbCanUse)));
                    } else {
                        textView.setText(ArithDecimal.getProfitShow(data.rmbCanUse));
                    }
                }
                break;
                // Unmatched fieldIds set nothing, so the cell keeps its inflated default while its
                // width and separator from addItemView remain in place.
                default: {
                }
                break;
            }
        }
    }
}
