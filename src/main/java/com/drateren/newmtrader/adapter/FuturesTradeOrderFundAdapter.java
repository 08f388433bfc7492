/*
 * Shows account fund figures as a table, one AccountResponseInfo per row, with columns chosen,
 * ordered and sized by a list of TradeListSetBean settings. Each bind first rebuilds the row's
 * cells from that list and then fills each cell by its column's field id, so the two steps must
 * run in that order and read the same list. Row 0 is handled apart from the rest: its currency
 * label follows Global.chooseCurrency, and its amounts go through ConstantLanguages.rateDiv before
 * formatting, while later rows show the raw values. Replacing the column list through the setter
 * rebinds every row.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.db.TradeListSetBean;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.languageUtil.ConstantLanguages;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.drateren.beans.AccountResponseInfo;
import com.drateren.newmtrader.R;

import java.util.List;

/**
 * The layout given by layoutId must contain a LinearLayout with id ll_item_futures_fund, which
 * holds the cells built on each bind.
 */
public class FuturesTradeOrderFundAdapter extends CommonAdapter<AccountResponseInfo> {

    private Context context;
    /**
     * Column settings: list order sets column order, and each entry gives a field id and a width
     * factor. It must be non-null before any row binds, since both loops read its size.
     */
    private List<TradeListSetBean> tradeListSetBeanList;
    /**
     * Created once from the constructor's context and reused on every bind to inflate cells and
     * dividers.
     */
    private LayoutInflater layoutInflater;

    public FuturesTradeOrderFundAdapter(Context context, int layoutId, List<AccountResponseInfo> datas, List<TradeListSetBean> tradeListSetBeanList) {
        super(context, layoutId, datas);
        this.context = context;
        this.tradeListSetBeanList = tradeListSetBeanList;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Swaps in a new column list and calls notifyDataSetChanged, so every visible row is rebound
     * and its cells are rebuilt for the new columns.
     */
    public void setTradeListSetBeanList(List<TradeListSetBean> tradeListSetBeanList) {
        this.tradeListSetBeanList = tradeListSetBeanList;
        notifyDataSetChanged();
    }


    /**
     * Cells are rebuilt before they are filled because initView2 reads them back by child index.
     * Every bind redoes both steps, so no cell carries over from the row a recycled view last
     * showed.
     */
    @Override
    protected void convert(ViewHolder holder, AccountResponseInfo info, int position, List payloads) {
        addItemView(holder);
        initView2(holder, info, position);
    }

    private void setViewsColor(ViewHolder holder) {
    }

    private void addItemView(ViewHolder holder) {
        LinearLayout ll_item_futures_fund = holder.getView(R.id.ll_item_futures_fund);
        // Clearing first stops a recycled row from keeping cells from its previous row or from an
        // older column list.
        ll_item_futures_fund.removeAllViews();
        // Each column adds two children, a text cell and then a divider, so column i sits at child
        // index i*2; three columns leave six children.
        for (int i = 0; i < tradeListSetBeanList.size(); i++) {
            TradeListSetBean tradeListSetBean = tradeListSetBeanList.get(i);
            AppCompatTextView itemView = (AppCompatTextView) layoutInflater.inflate(R.layout.item_appcompat_textview, ll_item_futures_fund, false);
            // Width is fieldWidth × 30 dp, turned into pixels by DensityUtil.dip2px; a fieldWidth
            // of 4 gives 120 dp. Height fills the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, (float) (tradeListSetBean.getFieldWidth() * 30.0)), ViewGroup.LayoutParams.MATCH_PARENT);
            itemView.setLayoutParams(params);
            ll_item_futures_fund.addView(itemView);
            View line = layoutInflater.inflate(R.layout.line_v_trans, ll_item_futures_fund, false);
            ll_item_futures_fund.addView(line);
        }
        // The logged count is always twice the column count, because the container was emptied
        // first.
        LogUtils.i("initItemView...", "childViewCount::" + ll_item_futures_fund.getChildCount());
    }

    /**
     * Fills each cell with the value named by its column's field id. In each case the first branch
     * serves row 0 and the second serves every other row.
     */
    private void initView2(ViewHolder holder, AccountResponseInfo info, int positon) {
        LinearLayout ll_item_futures_fund = holder.getView(R.id.ll_item_futures_fund);
        for (int i = 0; i < tradeListSetBeanList.size(); i++) {
            // Skips the dividers: column 2 is read from child 4, because columns 0 and 1 each add
            // a cell and a divider before it. The cast holds because addItemView put a text view
            // at every even index.
            AppCompatTextView childAt = (AppCompatTextView) ll_item_futures_fund.getChildAt(i * 2);
            String fieldId = tradeListSetBeanList.get(i).getFieldId();
            // A field id with no case below falls to default and leaves its cell with whatever
            // text the inflated layout gives it.
            switch (fieldId) {
                case "0"://币种
                    // For row 0, a chooseCurrency of 0 shows the row's own currencyNo, 1 and 2
                    // show the orderpage_jibi string with a fixed HKD or RMB suffix, and any other
                    // value leaves the cell as inflated. Later rows always show currencyNo.
                    if (positon == 0) {
                        if (Global.chooseCurrency == 0) {
                            childAt.setText(info.currencyNo);
                        } else if (Global.chooseCurrency == 1) {
                            childAt.setText(context.getString(R.string.orderpage_jibi) + "-" + "HKD");
                        } else if (Global.chooseCurrency == 2) {
                            childAt.setText(context.getString(R.string.orderpage_jibi) + "-RMB");
                        }
                    } else {
                        childAt.setText(info.currencyNo);
                    }
                    break;

                case "1"://账户金额
                    // Most amount columns below follow this pattern: row 0 passes the value
                    // through ConstantLanguages.rateDiv before ArithDecimal.getProfitShow formats
                    // it, and other rows format the raw value.
                    if (positon == 0) {
                        childAt.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(info.todayBalance)));
                    } else {
                        childAt.setText(ArithDecimal.getProfitShow(info.todayBalance));
                    }
                    break;

                case "2"://可用资金
                    if (positon == 0) {
                        childAt.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(info.todayCanUse)));
                    } else {
                        // Zero is special only here: on rows after the first, a todayCanUse of
                        // exactly 0 clears the cell instead of showing a formatted zero. Row 0
                        // still shows it.
                        if (info.todayCanUse != 0) {
                            childAt.setText(ArithDecimal.getProfitShow(info.todayCanUse));
                        } else {
                            childAt.setText(null);
                        }
                    }
                    break;

                case "3": //持仓保证金
                    if (positon == 0) {
                        childAt.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(info.margin)));
                    } else {
                        childAt.setText(ArithDecimal.getProfitShow(info.margin));
                    }
                    break;

                case "4": //平仓盈亏
                    if (positon == 0) {
                        childAt.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(info.Profit)));
                    } else {
                        childAt.setText(ArithDecimal.getProfitShow(info.Profit));
                    }
                    break;

                case "5": //浮动盈亏
                    if (positon == 0) {
                        childAt.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(info.floatingProfit)));
                    } else {
                        childAt.setText(ArithDecimal.getProfitShow(info.floatingProfit));
                    }
                    break;

                case "6": //权益
                    if (positon == 0) {
                        childAt.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(info.balance)));
                    } else {
                        childAt.setText(ArithDecimal.getProfitShow(info.balance));
                    }
                    break;

                case "7": //权利金
                    if (positon == 0) {
                        childAt.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(info.royalty)));
                    } else {
                        childAt.setText(ArithDecimal.getProfitShow(info.royalty));
                    }
                    break;

                case "8": //期权市值
                    if (positon == 0) {
                        childAt.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(info.optionvalue)));
                    } else {
                        childAt.setText(ArithDecimal.getProfitShow(info.optionvalue));
                    }
                    break;

                case "9": //期权平仓盈亏
                    if (positon == 0) {
                        childAt.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(info.optionProfit)));
                    } else {
                        childAt.setText(ArithDecimal.getProfitShow(info.optionProfit));
                    }
                    break;

                case "10": //入金
                    if (positon == 0) {
                        childAt.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(info.inMoney)));
                    } else {
                        childAt.setText(ArithDecimal.getProfitShow(info.inMoney));
                    }
                    break;

                case "11": //出金
                    if (positon == 0) {
                        childAt.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(info.outMoney)));
                    } else {
                        childAt.setText(ArithDecimal.getProfitShow(info.outMoney));
                    }
                    break;

                case "12": //手续费
                    if (positon == 0) {
                        childAt.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(info.commission)));
                    } else {
                        childAt.setText(ArithDecimal.getProfitShow(info.commission));
                    }
                    break;

                case "13": //风险率
                    // Rates skip rateDiv on every row and are scaled to percent: a riskRate of
                    // 0.125 becomes 12.5 before formatting, and "%" is appended afterwards.
                    childAt.setText(ArithDecimal.getProfitShow(info.riskRate * 100) + "%");
                    break;

                case "14": //盈利率
                    childAt.setText(ArithDecimal.getProfitShow(info.profitRate * 100) + "%");
                    break;

                case "15"://维持保证金
                    if (positon == 0) {
                        childAt.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(info.keepDeposit)));
                    } else {
                        childAt.setText(ArithDecimal.getProfitShow(info.keepDeposit));
                    }
                    break;
                case "16"://总金额
                    if (positon == 0) {
                        childAt.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(info.todayAmount)));
                    } else {
                        childAt.setText(ArithDecimal.getProfitShow(info.todayAmount));
                    }
                    break;
                case "17"://昨可用资金
                    if (positon == 0) {
                        childAt.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(info.oldCanUse)));
                    } else {
                        childAt.setText(ArithDecimal.getProfitShow(info.oldCanUse));
                    }
                    break;
                case "18"://昨账户权益
                    if (positon == 0) {
                        childAt.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(info.oldBalance)));
                    } else {
                        childAt.setText(ArithDecimal.getProfitShow(info.oldBalance));
                    }
                    break;
                case "19"://盯市盈亏
                    if (positon == 0) {
                        childAt.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(info.marketProfit)));
                    } else {
                        childAt.setText(ArithDecimal.getProfitShow(info.marketProfit));
                    }
                    break;
                case "20"://未到期资金
                    if (positon == 0) {
                        childAt.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(info.unexpiredProfit)));
                    } else {
                        childAt.setText(ArithDecimal.getProfitShow(info.unexpiredProfit));
                    }
                    break;
                case "21"://未结算盈亏
                    if (positon == 0) {
                        childAt.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(info.unaccountProfit)));
                    } else {
                        childAt.setText(ArithDecimal.getProfitShow(info.unaccountProfit));
                    }
                    break;
                case "22"://追加保证金
                    if (positon == 0) {
                        childAt.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(info.addDeposit)));
                    } else {
                        childAt.setText(ArithDecimal.getProfitShow(info.addDeposit));
                    }
                    break;
                case "23"://动态权益
                    if (positon == 0) {
                        childAt.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(info.dynamicBalance)));
                    } else {
                        childAt.setText(ArithDecimal.getProfitShow(info.dynamicBalance));
                    }
                    break;
                default:
                    break;
            }
        }

    }
}
