/*
 * Fills an account money table in which each RecyclerView row pairs a title label on the left with
 * a horizontally scrolling strip of cells, one cell per AccountResponseInfo entry in that row's
 * LineData. Each bind first rebuilds the strip's cells in addItemView and then fills them in
 * initView. The field id of the row's title picks the value shown, through one of three field
 * tables selected by holderType. The first column, when the row carries a jibi value, shows
 * amounts passed through ConstantLanguages rate helpers, while the other columns show stored
 * amounts as they are. The scroll view given to the constructor and every row strip share one
 * scroll listener and one list, so scrolling any of them moves all of them to the same horizontal
 * offset.
 */
package com.drateren.newmtrader.module.accounttab.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.trade.AddViewUtil2;
import com.dalverix.android.common.businessmodel.db.TradeListSetBean;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.languageUtil.ConstantLanguages;
import com.dalverix.android.common.view.ListenedHorizontalScrollView;
import com.drateren.beans.AccountResponseInfo;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.module.accounttab.AccountMoneyDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Because getItemViewType returns the position, each row position gets its own view type. A holder
 * is therefore reused only for the position it was created for, and each newly created holder adds
 * one more strip to the sync list.
 */
public class AccountMoneyDetailAdapter extends RecyclerView.Adapter<AccountMoneyDetailAdapter.ViewHolder> {

    /**
     * Selects the field table used by initView: 1 for setDataForZongHe, 2 for setDataForFund and 3
     * for setDataForStock. Any other value, including the default 0, leaves every cell as
     * inflated. It is read on every bind, so it must be set before rows bind, and changing it
     * needs a rebind to show.
     */
    public int holderType;
    /**
     * Last horizontal offset reported by any synced scroll view. getScrollX exposes it and
     * setInitSear zeroes it.
     */
    int scrollX = 0;
    /**
     * Every scroll view kept in step: the constructor's view first, then one strip per created
     * holder. This class only ever adds to the list, so it grows with each onCreateViewHolder
     * call.
     */
    List<ListenedHorizontalScrollView> osvList = new ArrayList();
    protected Context mContext;
    /**
     * Row models, where list index i is adapter position i. The list may be null, in which case
     * getItemCount reports 0. Single entries may also be null; onBindViewHolder skips those.
     */
    private List<AccountMoneyDetailActivity.LineData> mDatas;
    private LayoutInflater mInflater;
    private onItemListener itemListener;
    /**
     * Single listener shared by all registered scroll views; it turns a horizontal scroll of one
     * view into the same scroll of all of them.
     */
    private ListenedHorizontalScrollView.OnScrollListener listener = new ListenedHorizontalScrollView.OnScrollListener() {

        // Scroll state changes play no part in syncing; only offset changes do.
        @Override
        public void onScrollStateChanged(ListenedHorizontalScrollView scrollView, int scrollState) {
        }

        // Runs when any registered view moves. Example: the user drags row 3's strip to x=240, so
        // scrollX becomes 240 and each view in osvList, the source included, is sent to x=240. A
        // view already at 240 reports nothing further, because View.scrollTo calls onScrollChanged
        // only when the offset actually changes. The chain of nested callbacks therefore stops
        // after one pass.
        @Override
        public void onScrollChanged(ListenedHorizontalScrollView scrollView, int x, int y, int oldX, int oldY) {
            scrollX = x;
            for (ListenedHorizontalScrollView mosv : osvList) {
                // Uses the source view's vertical offset for every target, so only the horizontal
                // position is copied across.
                mosv.scrollTo(x, scrollView.getScrollY());
            }
        }

        // Reaching the end of a strip needs no action in this table.
        @Override
        public void onBottomArrived() {

        }
    };

    /**
     * Returns the last x any synced view reported. It is 0 before any scroll and after
     * setInitSear.
     */
    public int getScrollX() {
        return scrollX;
    }

    /**
     * datas is kept by reference, so later changes the caller makes to that same list show up on
     * the next bind. lsv is a scroll view outside the rows that both drives and follows the rows'
     * offset.
     */
    public AccountMoneyDetailAdapter(Context context, List<AccountMoneyDetailActivity.LineData> datas, ListenedHorizontalScrollView lsv) {
        mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
        // Registering lsv here puts it first in osvList, ahead of every row strip.
        setTouch(lsv);
    }

    /**
     * Returns the live list itself, so anything a caller adds, removes or scrolls through it
     * affects which views the shared listener moves.
     */
    public List<ListenedHorizontalScrollView> getOsvList() {
        return osvList;
    }

    /**
     * Resets only the stored offset; the views keep their current position until the next scroll
     * event moves them.
     */
    public void setInitSear() {
        scrollX = 0;
    }

    /**
     * Stores the row callback whose type is onItemListener below.
     */
    public void setItemListener(onItemListener itemListener) {
        this.itemListener = itemListener;
    }


    public List<AccountMoneyDetailActivity.LineData> getDatas() {
        return mDatas;
    }

    /**
     * Swaps the row list reference and returns this for chaining. RecyclerView shows the new rows
     * only after the caller issues a notify call such as notifyDataSetChanged.
     */
    public AccountMoneyDetailAdapter setDatas(List<AccountMoneyDetailActivity.LineData> datas) {
        mDatas = datas;
        return this;
    }


    /**
     * Registers one scroll view for syncing by attaching the shared listener and adding the view
     * to osvList. It is called once for the constructor's view and once per new holder. A view
     * passed twice would appear twice in osvList and be scrolled twice per event.
     */
    private void setTouch(ListenedHorizontalScrollView mosv) {
        mosv.setOnScrollListener(listener);
        osvList.add(mosv);
        // The touch listener returns false, so it consumes nothing and every touch still reaches
        // the scroll view's own handling; dragging behaves as usual.
        mosv.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }


    /**
     * Inflates a table row and registers its strip right away, so the new row follows later
     * scrolls of the others. The strip is not moved to scrollX here, so it sits at its starting
     * offset until the next scroll event reaches it.
     */
    @Override
    public AccountMoneyDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // parent is passed so the row gets the right layout params, and attachToRoot is false
        // because RecyclerView attaches holder views itself.
        AccountMoneyDetailAdapter.ViewHolder holder = new AccountMoneyDetailAdapter.ViewHolder(mInflater.inflate(R.layout.app_activity_account_money_detail_table_item, parent, false));
        setTouch(holder.scrollView);
        return holder;
    }




    /**
     * Rebuilds and refills one row. addItemView must run before initView, because it creates the
     * cells that initView then fetches by index.
     */
    @Override
    public void onBindViewHolder(final AccountMoneyDetailAdapter.ViewHolder holder, final int position) {

        AccountMoneyDetailActivity.LineData lineData = mDatas.get(position);
        // A null entry skips the whole row, so the holder keeps whatever it showed before, or its
        // inflated content if it is new.
        if (null == lineData) {
            return;
        }

        addItemView(holder, lineData,position);

        initView(holder, lineData);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are requested.
        return mDatas != null ? mDatas.size() : 0;
    }

    /**
     * Clears the strip, colors the row by its parity, sets the left title and inflates one empty
     * cell per AccountResponseInfo entry, so that cell i lines up with entry i.
     */
    private void addItemView(AccountMoneyDetailAdapter.ViewHolder holder, AccountMoneyDetailActivity.LineData lineData,int position) {
        LinearLayout linearLayout = holder.llItem;
        // Holders are rebound, so the old cells must go first. Without this each bind would append
        // another set of cells after the previous ones, and initView's getChildAt(i) would reach
        // the stale cells.
        linearLayout.removeAllViews();
        TradeListSetBean titleTradeListSetBean = lineData.getTitle();
        List<AccountResponseInfo> accountResponseInfoList = lineData.getAccountResponseInfoList();

        // Zebra striping by position: positions 0, 2 and 4 get account_detail_item_bg_1, positions
        // 1 and 3 get account_detail_item_bg_2.
        if (position % 2 == 0) {
            holder.clRoot.setBackgroundColor(mContext.getResources().getColor(R.color.account_detail_item_bg_1));
        } else {
            holder.clRoot.setBackgroundColor(mContext.getResources().getColor(R.color.account_detail_item_bg_2));
        }

        // Without a title bean the left label is left alone and keeps any earlier text this holder
        // had.
        if (titleTradeListSetBean != null) {
            String title = AddViewUtil2.Companion.getFieldNameById(mContext, titleTradeListSetBean);
            holder.tvLeft.setText(title);
        }
        // Each cell is inflated with the strip as parent so the strip's layout params apply, but
        // with attachToRoot false; the explicit addView then attaches it exactly once.
        for (int i = 0; i < accountResponseInfoList.size(); i++) {
            View container = LayoutInflater.from(mContext).inflate(R.layout.app_activity_account_money_detail_table_item_cell, linearLayout, false);
            linearLayout.addView(container);
        }

    }

    /**
     * Fills the cells that addItemView created. For column i it reads entry i, finds the cell's
     * tv_title1 text view and passes both to the field table picked by holderType. It also passes
     * a column index that decides converted or stored display.
     */
    private void initView(AccountMoneyDetailAdapter.ViewHolder holder, AccountMoneyDetailActivity.LineData lineData) {
        TradeListSetBean tradeListSetBean = lineData.getTitle();
        List<AccountResponseInfo> accountResponseInfoList = lineData.getAccountResponseInfoList();
        LinearLayout linearLayout = holder.llItem;

        // A row missing either its entries or its title has no field id to dispatch on, so its
        // cells stay as inflated.
        if (accountResponseInfoList == null || tradeListSetBean == null) {
            return;
        }

        // One pass per entry; i indexes both the entry list and the strip's children.
        for (int i = 0; i < accountResponseInfoList.size(); i++) {
            AccountResponseInfo accountResponseInfo = accountResponseInfoList.get(i);
            // Depends on addItemView having added exactly one child per entry in the same order.
            // With fewer children getChildAt returns null here.
            View container = linearLayout.getChildAt(i);
            TextView itemLayout = container.findViewById(R.id.tv_title1);
            // mindex equals i, except that column 0 is treated as column 1 when the row's jibi is
            // null. Only mindex 0 takes the converted branch in the field tables. Example: jibi
            // set with three entries gives mindex 0, 1, 2, so column 0 is converted. jibi null
            // gives mindex 1, 1, 2, so every column shows stored amounts.
            int mindex = lineData.getJibi() == null && i == 0 ? 1 : i;//判断是否是币别来重新定位
            // Any holderType other than 1, 2 or 3 fills nothing, leaving the freshly inflated
            // cells as they are.
            switch (holderType) {
                case 1:
                    setDataForZongHe(tradeListSetBean, itemLayout, accountResponseInfo, mindex);
                    break;
                case 2:
                    setDataForFund(tradeListSetBean, itemLayout, accountResponseInfo, mindex);
                    break;
                case 3:
                    setDataForStock(tradeListSetBean, itemLayout, accountResponseInfo, mindex);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Field table for holderType 1. The title's field id string selects which AccountResponseInfo
     * value goes into the cell. At mindex 0 the value first passes through
     * ConstantLanguages.rateDiv (rateStockDiv for ids 40 and 41), and in other columns it is shown
     * as stored. ArithDecimal.getProfitShow formats both. Ids outside 0 to 44 leave the cell
     * untouched.
     */
    private void setDataForZongHe(TradeListSetBean tradeListSetBean, TextView itemLayout, AccountResponseInfo accountResponseInfo, int mindex) {

        String fieldId = tradeListSetBean.getFieldId();
        // Java throws NullPointerException when switching on a null String, so the title's field
        // id must be non-null for every row that reaches this switch.
        switch (fieldId) {
            // Id 0 is the currency label column. Other columns show the entry's own currencyNo.
            case "0":
                // The mindex 0 column holds converted amounts, so its label follows the display
                // currency chosen in Global.chooseCurrency rather than the entry. 0 shows the
                // entry's currencyNo, 1 appends -HKD and 2 appends -RMB to the orderpage_jibi
                // string. Any other value sets nothing, so the inflated text remains.
                if (mindex == 0) {//币别详细信息要去掉多余的
                    if (Global.chooseCurrency == 0) {
                        itemLayout.setText(accountResponseInfo.currencyNo);
                    } else if (Global.chooseCurrency == 1) {
                        itemLayout.setText(mContext.getString(R.string.orderpage_jibi) + "-HKD");
                    } else if (Global.chooseCurrency == 2) {
                        itemLayout.setText(mContext.getString(R.string.orderpage_jibi) + "-RMB");
                    }
                } else {
                    itemLayout.setText(accountResponseInfo.currencyNo);
                }
                break;
            // Id 1 reads balance. Ids 3 to 39 repeat the same split with other fields: the value
            // is converted at mindex 0 and shown as stored elsewhere.
            case "1":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.balance)));
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.balance));//总资产
                }
                break;
            // Id 2 has a real value only in the converted column. Every other column is given the
            // literal text 0, whatever the entry holds.
            case "2":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.futuresCanuse)));//期货资金可用
                } else {
                    itemLayout.setText("0");//币别不展示
                }
                break;
            case "3":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.todayBalance2)));//股票今日资金
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.todayBalance2));
                }
                break;
            case "4":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.futuresCantake)));//期货预付款
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.futuresCantake));
                }
                break;
            case "5":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.stockCantake)));//股票预付款
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.stockCantake));
                }
                break;
            case "6":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.optionvalue)));//期权市值
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.optionvalue));
                }
                break;
            case "7":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.optionProfit)));//期权平仓盈亏
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.optionProfit));
                }
                break;
            case "8":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.royalty)));//权利金
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.royalty));
                }
                break;
            case "9":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.outMoney)));//出金
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.outMoney));
                }
                break;
            case "10":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.inMoney)));//入金
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.inMoney));
                }
                break;
            case "11":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.floatingProfit)));//平仓盈亏: the base total keeps it in floatingProfit, as the summary reads it
                } else {
                    // In columns past the first, id 11 reads Profit, not the floatingProfit that
                    // column 0 reads. Id 12 below pairs the same two fields the other way round.
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.Profit));
                }
                break;
            case "12":
                if (mindex == 0) {
                    // Column 0 reads Profit here while the other columns read floatingProfit, the
                    // reverse of id 11.
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.Profit)));//浮动盈亏
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.floatingProfit));
                }
                break;
            case "13":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.freezenMoney)));//买方冻结保证金
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.freezenMoney));
                }
                break;
            case "14":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.margin)));//保证金占用
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.margin));
                }
                break;
            case "15":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.SellFreezenMoney)));//卖方冻结保证金
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.SellFreezenMoney));
                }
                break;
            case "16":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.dynamicBalance)));//动态权益
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.dynamicBalance));
                }
                break;
            case "17":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.commission)));//手续费
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.commission));
                }
                break;
            case "18":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.unexpiredProfit)));//未到期损益
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.unexpiredProfit));
                }
                break;
            case "19":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.unaccountProfit)));//未记账损益
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.unaccountProfit));
                }
                break;
            case "20":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.investGroupAll)));//保证金占用
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.investGroupAll));
                }
                break;
            case "21":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.MarginLimit)));//期货可交易保证金
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.MarginLimit));
                }
                break;
            case "22":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.tradeLimit)));//期货可交易资金
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.tradeLimit));
                }
                break;
            case "23":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.SellNeedAddMargin)));//卖方建仓需付款
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.SellNeedAddMargin));
                }
                break;
            case "24":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.FAccruedDrInt)));//费用
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.FAccruedDrInt));
                }
                break;
            case "25":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.FAccruedCrInt)));//通道费
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.FAccruedCrInt));
                }
                break;
            case "26":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.SellInterest)));//卖方计息收益
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.SellInterest));
                }
                break;
            case "27":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.FCrossMax)));//最大跨平仓盈亏
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.FCrossMax));
                }
                break;
            case "28":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.T1)));//T+1
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.T1));
                }
                break;
            case "29":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.T2)));//T+2
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.T2));
                }
                break;
            case "30":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.T3)));//T+3
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.T3));
                }
                break;
            case "31":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.TN)));//T+n
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.TN));
                }
                break;
            case "32":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.oldCanUseStock)));//股票昨日可用
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.oldCanUseStock));
                }
                break;
            case "33":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.marketProfit)));//逐日盯市
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.marketProfit));
                }
                break;
            case "34":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.keepDeposit)));//维持保证金
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.keepDeposit));
                }
                break;
            case "35":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.todayAmount)));//股票买方冻结资金
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.todayAmount));
                }
                break;
            case "36":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.oldCanUse)));//期货昨日可用
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.oldCanUse));
                }
                break;
            case "37":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.oldBalance)));//股票昨日余额
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.oldBalance));
                }
                break;
            case "38":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.FMortgageMoney)));//可提
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.FMortgageMoney));
                }
                break;
            case "39":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.addDeposit)));//追加保证金
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.addDeposit));
                }
                break;
            //stock
            case "40":
                // Id 40 takes the absolute value before conversion, so a stored -500 is shown as
                // 500 in every column. Ids 40 and 41 convert with rateStockDiv rather than
                // rateDiv.
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(Math.abs(accountResponseInfo.borrowGatherBreakMoney))));//总融资及利息
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(Math.abs(accountResponseInfo.borrowGatherBreakMoney)));
                }
                break;
            case "41":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountResponseInfo.borrowPayBreakMoney)));//本期偿还及利息
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.borrowPayBreakMoney));
                }
                break;
            case "42":
                if (mindex == 0) {
                    // From id 42 on the table returns to rateDiv for the converted column.
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.loanInterest)));//期货-出借人冻结利息
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.loanInterest));
                }
                break;
            case "43":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.marginFrozenDeposit)));//期货-出借人冻结保证金
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.marginFrozenDeposit));
                }
                break;
            case "44":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.rmbCanUse)));//人民币可用提取
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.rmbCanUse));
                }
                break;
            // Unknown ids end here and the cell keeps the text it was inflated with.
            default:
                break;
        }
    }

    /**
     * Field table for holderType 2, with its own id numbering, so the same id names a different
     * field here than in setDataForZongHe. Conversion at mindex 0 uses rateDiv. Ids 13 and 14 are
     * percentages and skip both the conversion and the mindex split. Unknown ids leave the cell
     * untouched.
     */
    private void setDataForFund(TradeListSetBean tradeListSetBean, TextView itemLayout, AccountResponseInfo accountResponseInfo, int mindex) {
        String fieldId = tradeListSetBean.getFieldId();
        // Strings are looked up through the cell's own context rather than mContext.
        Context context = itemLayout.getContext();

        switch (fieldId) {
            case "0":
                if (mindex == 0) {//币别详细信息要去掉多余的
                    if (Global.chooseCurrency == 0) {
                        itemLayout.setText(accountResponseInfo.currencyNo);
                    } else if (Global.chooseCurrency == 1) {
                        itemLayout.setText(context.getString(R.string.orderpage_jibi) + "-HKD");
                    } else if (Global.chooseCurrency == 2) {
                        itemLayout.setText(context.getString(R.string.orderpage_jibi) + "-RMB");
                    }

                } else {
                    itemLayout.setText(accountResponseInfo.currencyNo);
                }
                break;
            // Id 1 reads todayBalance, whereas the stock table's id 1 reads todayBalance2. Ids 3
            // to 12 and 15 to 23 keep the converted-at-column-0 split.
            case "1":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.todayBalance)));//权益
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.todayBalance));
                }
                break;
            // Id 2 is the one fund field with a blank case.
            case "2":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.todayCanUse)));//可用资金
                } else {
                    // In columns past the first, a stored todayCanUse of exactly 0.0 leaves the
                    // cell empty instead of formatting a zero. Any other value, negatives
                    // included, is shown.
                    if (accountResponseInfo.todayCanUse == 0.0) {
                        itemLayout.setText(null);
                    } else {
                        itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.todayCanUse));
                    }
                }
                break;
            case "3":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.margin)));//可用保证金
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.margin));
                }
                break;
            case "4":
                if (mindex == 0) {
                    // Ids 4 and 5 read Profit and floatingProfit straight through in every column,
                    // without the crossing seen in the combined table's ids 11 and 12.
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.Profit)));//平仓盈亏
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.Profit));
                }
                break;
            case "5":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.floatingProfit)));//浮动盈亏
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.floatingProfit));
                }
                break;
            case "6":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.balance)));//总资产
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.balance));
                }
                break;
            case "7":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.royalty)));//权利金
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.royalty));
                }
                break;
            case "8":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.optionvalue)));//期权市值
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.optionvalue));
                }
                break;
            case "9":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.optionProfit)));//期权平仓盈亏
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.optionProfit));
                }
                break;
            case "10":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.inMoney)));//入金
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.inMoney));
                }
                break;
            case "11":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.outMoney)));//出金
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.outMoney));
                }
                break;
            case "12":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.commission)));//手续费
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.commission));
                }
                break;
            case "13":
                // The risk ratio is scaled by 100 and followed by a percent sign in every column,
                // with no rate conversion. Example: riskRate 0.25 becomes getProfitShow(25.0)
                // followed by %.
                itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.riskRate * 100) + "%");//风险度
                break;
            case "14":
                // profitRate is scaled the same way: 0.5 becomes getProfitShow(50.0) followed by
                // %.
                itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.profitRate * 100) + "%");//收益率
                break;
            case "15":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.keepDeposit)));//保证金占用
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.keepDeposit));
                }
                break;
            case "16":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.todayAmount)));//冻结资金
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.todayAmount));
                }
                break;
            case "17":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.oldCanUse)));//昨日可用余额
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.oldCanUse));
                }
                break;
            case "18":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.oldBalance)));//昨日余额
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.oldBalance));
                }
                break;
            case "19":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.marketProfit)));//逐日盯市
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.marketProfit));
                }
                break;
            case "20":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.unexpiredProfit)));//未到期损益
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.unexpiredProfit));
                }
                break;
            case "21":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.unaccountProfit)));//未记账损益
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.unaccountProfit));
                }
                break;
            case "22":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.addDeposit)));//今时买方保证金
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.addDeposit));
                }
                break;
            case "23":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(accountResponseInfo.dynamicBalance)));//动态权益
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.dynamicBalance));
                }
                break;
            // Unknown ids leave the cell as inflated.
            default:
                break;
        }
    }

    /**
     * Field table for holderType 3, with its own id numbering. Every converted value goes through
     * rateStockDiv. Ids 2 and 5 have a value only in the converted column and clear the other
     * columns.
     */
    private void setDataForStock(TradeListSetBean tradeListSetBean, TextView itemLayout, AccountResponseInfo accountResponseInfo, int mindex) {
        String fieldId = tradeListSetBean.getFieldId();
        // Strings are looked up through the cell's own context, as in the fund table.
        Context context = itemLayout.getContext();

        switch (fieldId) {
            case "0":
                if (mindex == 0) {//币别详细信息要去掉多余的
                    if (Global.chooseCurrency == 0) {
                        itemLayout.setText(accountResponseInfo.currencyNo);
                    } else if (Global.chooseCurrency == 1) {
                        itemLayout.setText(context.getString(R.string.orderpage_jibi) + "-HKD");
                    } else if (Global.chooseCurrency == 2) {
                        itemLayout.setText(context.getString(R.string.orderpage_jibi) + "-RMB");
                    }
                } else {
                    itemLayout.setText(accountResponseInfo.currencyNo);
                }
                break;
            case "1":
                if (mindex == 0) {
                    // Id 1 reads todayBalance2, converted at mindex 0 and shown as stored
                    // elsewhere.
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountResponseInfo.todayBalance2)));//总资产
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.todayBalance2));
                }
                break;
            case "2":
                if (mindex == 0) {
                    // Column 0 gets the amount ConstantLanguages.getCanUse computes from the whole
                    // entry, then converted. Other columns are cleared, so no per-currency figure
                    // is shown for this id.
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(ConstantLanguages.getCanUse(accountResponseInfo))));//可用资金
                } else {
                    itemLayout.setText(null);
                }
                break;
            case "3":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountResponseInfo.investGroupAll)));//保证金占用
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.investGroupAll));
                }
                break;
            case "4":
                if (mindex == 0) {
                    // Two amounts are combined. At mindex 0 each is converted separately and the
                    // two results added. In other columns the stored amounts are added first and
                    // then formatted. Example: freezenMoney 100 and FFrozenDeposit2 50 give
                    // getProfitShow(150) in a stored-value column.
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountResponseInfo.freezenMoney) + ConstantLanguages.rateStockDiv(accountResponseInfo.FFrozenDeposit2)));//冻结资金+占用资金
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.freezenMoney + accountResponseInfo.FFrozenDeposit2));
                }
                break;
            case "5":
                if (mindex == 0) {
                    // Only column 0 shows totleFund, converted; other columns are cleared.
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountResponseInfo.totleFund)));//总权益
                } else {
                    itemLayout.setText(null);
                }
                break;
            case "6":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountResponseInfo.inMoney)));//入金
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.inMoney));
                }
                break;
            case "7":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountResponseInfo.outMoney)));//出金
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.outMoney));
                }
                break;
            case "8":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountResponseInfo.FMortgageMoney)));//可提
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.FMortgageMoney));
                }
                break;
            case "9":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountResponseInfo.tradeLimit)));//可交易资金
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.tradeLimit));
                }
                break;
            case "10":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountResponseInfo.MarginLimit)));//可交易保证金
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.MarginLimit));
                }
                break;
            case "11":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountResponseInfo.royalty)));//权利金
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.royalty));
                }
                break;
            case "12":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountResponseInfo.FDeposit2)));//总押金
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.FDeposit2));
                }
                break;
            case "13":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountResponseInfo.optionvalue)));//期权市值
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.optionvalue));
                }
                break;
            case "14":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountResponseInfo.optionProfit)));//期权平仓盈亏
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.optionProfit));
                }
                break;
            case "15":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountResponseInfo.BorrowValue)));//融资融券市值
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.BorrowValue));
                }
                break;
            case "16":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountResponseInfo.FAccruedDrInt)));//借方计息
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.FAccruedDrInt));
                }
                break;
            case "17":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountResponseInfo.FAccruedCrInt)));//贷方计息
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.FAccruedCrInt));
                }
                break;
            case "18":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountResponseInfo.SellFreezenMoney)));//卖方冻结保证金
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.SellFreezenMoney));
                }
                break;
            case "19":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountResponseInfo.SellInterest)));//卖方计息收益
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.SellInterest));
                }
                break;
            case "20":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountResponseInfo.FCrossMax)));//最大跨平仓盈亏
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.FCrossMax));
                }
                break;
            case "21":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountResponseInfo.SellNeedAddMargin)));//卖方建仓需付款
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.SellNeedAddMargin));
                }
                break;
            case "22":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountResponseInfo.T1)));//T+1
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.T1));
                }
                break;
            case "23":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountResponseInfo.T2)));//T+2
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.T2));
                }
                break;
            case "24":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountResponseInfo.T3)));//T+3
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.T3));
                }
                break;
            case "25":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountResponseInfo.TN)));//T+n
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.TN));
                }
                break;
            case "26":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountResponseInfo.oldCanUse)));//昨日可用
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.oldCanUse));
                }
                break;
            case "27":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountResponseInfo.FCanCashOut2)));//可提额度
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.FCanCashOut2));
                }
                break;
            case "28":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountResponseInfo.commission)));//手续费
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.commission));
                }
                break;
            case "29":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountResponseInfo.preFuYing)));//盈亏
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.preFuYing));
                }
                break;
            case "30":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountResponseInfo.FKeepDeposit2)));//今持保证金
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.FKeepDeposit2));
                }
                break;
            //stock
            case "31":
                if (mindex == 0) {
                    // As in the combined table's id 40, the absolute value is taken, so a negative
                    // stored amount appears without its sign in both branches.
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(Math.abs(accountResponseInfo.borrowGatherBreakMoney))));//总融资及利息
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(Math.abs(accountResponseInfo.borrowGatherBreakMoney)));
                }
                break;
            case "32":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountResponseInfo.borrowPayBreakMoney)));//本期偿还及利息
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.borrowPayBreakMoney));
                }
                break;
            case "33":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountResponseInfo.loanInterest)));//期货-出借人冻结利息
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.loanInterest));
                }
                break;
            case "34":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountResponseInfo.marginFrozenDeposit)));//期货-出借人冻结保证金
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.marginFrozenDeposit));
                }
                break;
            case "35":
                if (mindex == 0) {
                    itemLayout.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(accountResponseInfo.rmbCanUse)));//人民币可用提取
                } else {
                    itemLayout.setText(ArithDecimal.getProfitShow(accountResponseInfo.rmbCanUse));
                }
                break;
            // Unknown ids leave the cell as inflated.
            default:
                break;
        }
    }

    /**
     * Returning the position makes every row its own view type. RecyclerView then creates a fresh
     * holder for any position that has no holder of its own type ready, and each such creation
     * adds another strip to osvList through setTouch.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Row click callback type held by setItemListener; it receives an adapter position.
     */
    public interface onItemListener {
        void onItemClickListener(int position);
    }

    /**
     * Caches the row's views: the left title, the horizontal strip, the cell container inside the
     * strip, and the root whose background carries the stripe color.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvLeft;
        private ListenedHorizontalScrollView scrollView;
        private LinearLayout llItem;
        private View clRoot;

        public ViewHolder(View itemView) {
            super(itemView);
            // The title id comes from the com.dalverix.android.me resource class, while the other
            // three come from this app's R. The row layout must contain all four, since later code
            // uses each view without null checks.
            tvLeft = itemView.findViewById(com.dalverix.android.me.R.id.tv_title);
            scrollView = itemView.findViewById(R.id.scrll);
            llItem = itemView.findViewById(R.id.ll_item);
            clRoot = itemView.findViewById(R.id.cl_root);
        }
    }
}
