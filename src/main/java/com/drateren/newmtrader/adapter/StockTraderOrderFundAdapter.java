/*
 * Renders one row of account fund figures as a horizontal strip of text cells, one per configured
 * column. The column list decides which fields appear, in what order and how wide. Each bind first
 * rebuilds the strip's child views from that list in addItemView, then fills them in initView2 by
 * matching each column's field id to an AccountResponseInfo value. The row at position 0 is
 * handled apart from the others: its currency cell depends on Global.chooseCurrency, and its
 * amounts pass through ConstantLanguages.rateStockDiv before formatting. Replacing the column list
 * through the setter redraws every row with the new layout.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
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

/**
 * Each data item is one AccountResponseInfo shown as one row; the columns come from the separate
 * TradeListSetBean list, not from the item.
 */
public class StockTraderOrderFundAdapter extends CommonAdapter<AccountResponseInfo> {
    /**
     * Kept to convert dp widths to pixels and to read string resources while binding.
     */
    private Context context;

    /**
     * Created once in the constructor and reused for every cell and divider inflated during
     * binding.
     */
    private LayoutInflater layoutInflater;

    /**
     * Column definitions: the list index gives the on-screen order, getFieldId picks the value and
     * getFieldWidth sets the cell width.
     */
    private List<TradeListSetBean> tradeListSetBeanList;


    /**
     * Takes the rows (datas) and the columns (tradeListSetBeanList) separately, so either can
     * change without the other.
     */
    public StockTraderOrderFundAdapter(Context context, int layoutId, List<AccountResponseInfo> datas, List<TradeListSetBean> tradeListSetBeanList) {
        super(context, layoutId, datas);
        this.context = context;
        this.tradeListSetBeanList = tradeListSetBeanList;
        layoutInflater = LayoutInflater.from(context);
    }


    /**
     * Swaps in a new column set; existing rows keep their data but get new cells on the next bind.
     */
    public void setTradeListSetBeanList(List<TradeListSetBean> tradeListSetBeanList) {//更换适配器数据,更新页面
        this.tradeListSetBeanList = tradeListSetBeanList;
        // Rebinds all visible rows so each one rebuilds its strip to match the new column count
        // and widths.
        notifyDataSetChanged();
    }


    /**
     * Order matters: addItemView must run first so the children that initView2 reads by index
     * exist and match the current columns.
     */
    @Override
    protected void convert(ViewHolder holder, AccountResponseInfo accountInfo, int position, List<Object> payloads) {
        addItemView(holder);
        initView2(holder, accountInfo, position);
    }


    /**
     * Builds the cell views for one row from the column list, with no text set yet.
     */
    private void addItemView(ViewHolder holder) {
        LinearLayout linearLayout = holder.getView(R.id.ll_item_stock_fund);
        // The holder may be reused from another row and still hold cells from an earlier bind;
        // clearing first stops cells from piling up or mixing with an old column set.
        linearLayout.removeAllViews();
        for (int i = 0; i < tradeListSetBeanList.size(); i++) {
            TradeListSetBean tradeListSetBean = tradeListSetBeanList.get(i);
            // Inflated against the strip but not attached, so it can get its own width before it
            // is added.
            AppCompatTextView appCompatTextView = (AppCompatTextView) layoutInflater.inflate(R.layout.item_appcompat_textview, linearLayout, false);
            // Widths are in units of 30 dp; a field width of 2 gives 60 dp and 3.5 gives 105 dp,
            // which dip2px then converts to pixels.
            int wight = DensityUtil.dip2px(context, (float) (tradeListSetBean.getFieldWidth() * 30.0));
            // Each cell takes its configured width and the full height of the strip.
            appCompatTextView.setLayoutParams(new LinearLayout.LayoutParams(wight, ViewGroup.LayoutParams.MATCH_PARENT));
            linearLayout.addView(appCompatTextView);

            // A divider follows every cell, the last one included, so cells sit at even child
            // indexes and dividers at odd ones.
            linearLayout.addView(layoutInflater.inflate(R.layout.line_v_trans, linearLayout, false));
        }
    }

    /**
     * Fills each cell with text by field id; the index of a column here must match its index in
     * addItemView.
     */
    private void initView2(ViewHolder holder, AccountResponseInfo accountInfo, int position) {
        // With no account data or no column list, the cells stay as inflated.
        if (accountInfo == null || tradeListSetBeanList == null) {
            return;
        }

        LinearLayout linearLayout = holder.getView(R.id.ll_item_stock_fund);

        for (int i = 0; i < tradeListSetBeanList.size(); i++) {
            // Skips the dividers: column 0 is child 0, column 1 is child 2, column 3 is child 6.
            AppCompatTextView appCompatTextView = (AppCompatTextView) linearLayout.getChildAt(i * 2);

            // Field ids are compared as strings; an id outside "0" to "35" leaves that cell empty
            // as inflated, though it still takes its width.
            switch (tradeListSetBeanList.get(i).getFieldId()) {
                case "0":
                    // The cell text depends on the row. The first row shows a currency label
                    // chosen by the global setting, and every other row shows its own currencyNo.
                    if (position == 0) {
                        // Only values 0, 1 and 2 set text here; any other value leaves the first
                        // row's cell blank.
                        if (Global.chooseCurrency == 0) {
                            appCompatTextView.setText(accountInfo.currencyNo);
                        } else if (Global.chooseCurrency == 1) {
                            appCompatTextView.setText(context.getString(R.string.orderpage_jibi) + "-HKD");//标记显示
                        } else if (Global.chooseCurrency == 2) {
                            appCompatTextView.setText(context.getString(R.string.orderpage_jibi) + "-RMB");
                        }
                    } else {
                        // Rows after the first always show their own currency code, whatever
                        // Global.chooseCurrency is.
                        appCompatTextView.setText(accountInfo.currencyNo);
                    }
                    break;
                case "1"://今日权益
                    if (position == 0) {
                        // From here on, each case follows the same pattern: the first row's value
                        // goes through rateStockDiv and then getProfitShow, while later rows
                        // format the raw field directly.
                        appCompatTextView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountInfo.todayBalance2)));
                    } else {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(accountInfo.todayBalance2));
                    }
                    break;
                case "2"://可用资金
                    if (position == 0) {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(ConstantLanguages.getCanUse(accountInfo))));
                    } else {
                        // Only the first row shows this figure; later rows get an explicitly empty
                        // cell.
                        appCompatTextView.setText(null);
                    }
                    break;
                case "3"://持仓盈亏
                    if (position == 0) {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountInfo.investGroupAll)));
                    } else {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(accountInfo.investGroupAll));
                    }
                    break;
                case "4"://冻结保证金
                    if (position == 0) {
                        // Two amounts are combined. On the first row each is put through
                        // rateStockDiv separately before they are added, and on later rows the raw
                        // values are added. For example, with freezenMoney 100 and FFrozenDeposit2
                        // 50, a later row formats 150.
                        appCompatTextView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountInfo.freezenMoney) + ConstantLanguages.rateStockDiv(accountInfo.FFrozenDeposit2)));
                    } else {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(accountInfo.freezenMoney + accountInfo.FFrozenDeposit2));
                    }
                    break;
                case "5"://总资金
                    if (position == 0) {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountInfo.totleFund)));
                    } else {
                        // As with field "2", only the first row shows the total; other rows are
                        // blanked.
                        appCompatTextView.setText(null);
                    }
                    break;
                case "6"://入金
                    if (position == 0) {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountInfo.inMoney)));
                    } else {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(accountInfo.inMoney));
                    }
                    break;
                case "7"://出金
                    if (position == 0) {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountInfo.outMoney)));
                    } else {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(accountInfo.outMoney));
                    }
                    break;
                case "8"://抵用资金
                    if (position == 0) {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountInfo.FMortgageMoney)));
                    } else {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(accountInfo.FMortgageMoney));
                    }
                    break;
                case "9"://贸易授信
                    if (position == 0) {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountInfo.tradeLimit)));
                    } else {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(accountInfo.tradeLimit));
                    }
                    break;
                // Fields "10" and "11" use the same first-row and later-row split as the labelled
                // cases around them.
                case "10":
                    if (position == 0) {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountInfo.MarginLimit)));
                    } else {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(accountInfo.MarginLimit));
                    }
                    break;
                case "11":
                    if (position == 0) {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountInfo.royalty)));
                    } else {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(accountInfo.royalty));
                    }
                    break;
                case "12"://押金
                    if (position == 0) {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountInfo.FDeposit2)));
                    } else {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(accountInfo.FDeposit2));
                    }
                    break;
                case "13"://期权市值
                    if (position == 0) {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountInfo.optionvalue)));
                    } else {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(accountInfo.optionvalue));
                    }
                    break;
                case "14"://期权盈亏
                    if (position == 0) {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountInfo.optionProfit)));
                    } else {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(accountInfo.optionProfit));
                    }
                    break;
                case "15"://资金借贷
                    if (position == 0) {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountInfo.BorrowValue)));
                    } else {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(accountInfo.BorrowValue));
                    }
                    break;
                case "16"://融资利息
                    if (position == 0) {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountInfo.FAccruedDrInt)));
                    } else {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(accountInfo.FAccruedDrInt));
                    }
                    break;
                case "17"://融券利息
                    if (position == 0) {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountInfo.FAccruedCrInt)));
                    } else {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(accountInfo.FAccruedCrInt));
                    }
                    break;
                case "18"://卖出冻结资金
                    if (position == 0) {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountInfo.SellFreezenMoney)));
                    } else {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(accountInfo.SellFreezenMoney));
                    }
                    break;
                case "19"://卖出利息
                    if (position == 0) {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountInfo.SellInterest)));
                    } else {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(accountInfo.SellInterest));
                    }
                    break;
                case "20"://可融资额度
                    if (position == 0) {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountInfo.FCrossMax)));
                    } else {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(accountInfo.FCrossMax));
                    }
                    break;
                case "21"://卖出所需增加保证金
                    if (position == 0) {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountInfo.SellNeedAddMargin)));
                    } else {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(accountInfo.SellNeedAddMargin));
                    }
                    break;
                case "22"://T+1可用
                    if (position == 0) {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountInfo.T1)));
                    } else {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(accountInfo.T1));
                    }
                    break;
                case "23"://T+2可用
                    if (position == 0) {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountInfo.T2)));
                    } else {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(accountInfo.T2));
                    }
                    break;
                case "24"://T+3可用
                    if (position == 0) {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountInfo.T3)));
                    } else {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(accountInfo.T3));
                    }
                    break;
                case "25"://T+N可用
                    if (position == 0) {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountInfo.TN)));
                    } else {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(accountInfo.TN));
                    }
                    break;
                case "26"://上一交易日可用资金
                    if (position == 0) {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountInfo.oldCanUse)));
                    } else {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(accountInfo.oldCanUse));
                    }
                    break;
                case "27"://可提取资金
                    if (position == 0) {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountInfo.FCanCashOut2)));
                    } else {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(accountInfo.FCanCashOut2));
                    }
                    break;
                case "28"://手续费
                    if (position == 0) {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountInfo.commission)));
                    } else {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(accountInfo.commission));
                    }
                    break;
                case "29"://浮动盈亏
                    if (position == 0) {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountInfo.preFuYing)));
                    } else {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(accountInfo.preFuYing));
                    }
                    break;
                case "30"://维持保证金
                    if (position == 0) {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountInfo.FKeepDeposit2)));
                    } else {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(accountInfo.FKeepDeposit2));
                    }
                    break;
                case "31"://借贷利息
                    if (position == 0) {
                        // The sign is dropped before any conversion, so a stored -25 is shown from
                        // 25 on every row.
                        appCompatTextView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(Math.abs(accountInfo.borrowGatherBreakMoney))));
                    } else {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(Math.abs(accountInfo.borrowGatherBreakMoney)));
                    }
                    break;
                case "32"://保证金借贷利息
                    if (position == 0) {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountInfo.borrowPayBreakMoney)));
                    } else {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(accountInfo.borrowPayBreakMoney));
                    }
                    break;
                case "33"://手续费借贷利息
                    if (position == 0) {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountInfo.loanInterest)));
                    } else {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(accountInfo.loanInterest));
                    }
                    break;
                case "34"://委托冻结保证金
                    if (position == 0) {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountInfo.marginFrozenDeposit)));
                    } else {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(accountInfo.marginFrozenDeposit));
                    }
                    break;
                case "35"://人民币可用
                    // Last handled id; adding a column type means adding a case here, since
                    // unmatched ids fall through silently.
                    if (position == 0) {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountInfo.rmbCanUse)));
                    } else {
                        appCompatTextView.setText(ArithDecimal.getProfitShow(accountInfo.rmbCanUse));
                    }
                    break;
            }
        }
    }
}
