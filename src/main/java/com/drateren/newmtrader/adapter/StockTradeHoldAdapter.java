/*
 * Binds each position-holding row of a list to its views, filling a stock option row or a stock
 * row depending on the item. On each bind, convert runs three steps in order: an empty color hook,
 * the content fill in initView, and the click wiring. initView decides the kind from
 * TradeUtil.isStockOptionInfo on the contract number and casts the item to OrderStatusInfo or
 * HoldResponseInfoStock. Both fills read shared static maps in Global (display names, currency
 * names, tick tables, previous closes) and the permission checks, so output depends on that global
 * state at bind time.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.businessmodel.beans.ExcComUpperTick;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.StockOptionContractDao;
import com.dalverix.android.common.db.beandao.TurbineDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.PermissionUtils;
import com.dalverix.android.common.utils.UpperTickUtil;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.dalverix.android.me.R;
import com.drateren.beans.Constants;
import com.drateren.beans.HoldResponseInfoStock;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.beans.UnifiedResponseInfoHold;

import java.util.List;

/**
 * The item list is typed loosely by the base adapter, so rows are read from the typed chiCangList
 * field instead of the Object passed to convert.
 */
public class StockTradeHoldAdapter extends CommonAdapter {

    private Context context;
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
    /**
     * The same list instance given to the base adapter; initView indexes it by adapter position,
     * so it must stay the list the adapter counts items from.
     */
    private List<UnifiedResponseInfoHold> chiCangList;


    public StockTradeHoldAdapter(Context context, int layoutId, List<UnifiedResponseInfoHold> chiCangList) {
        super(context, layoutId, chiCangList);
        this.chiCangList = chiCangList;
        this.context = context;
    }

    /**
     * Must be set before a row can be clicked, since the click lambda calls this listener without
     * a null check.
     */
    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        onRecyclerViewItemClickListener = listener;
    }


    /**
     * Uses the position i rather than the item o, and always refills content before replacing the
     * click listener.
     */
    @Override
    protected void convert(ViewHolder holder, Object o, int i, List loads) {
        setViewsColor(holder);
        initView(holder, i, chiCangList);
        viewListener(holder, i);

    }

    private void viewListener(ViewHolder holder, int i) {
        // The lambda captures the position current at this bind; a reused row gets a new listener
        // on rebind, so clicks report the latest position.
        holder.getConvertView().setOnClickListener(v -> onRecyclerViewItemClickListener.OnRvItemClickListener(i));
    }

    /**
     * Items that are not stock options are cast to HoldResponseInfoStock, so any other subtype in
     * the list would throw ClassCastException here.
     */
    private void initView(ViewHolder holder, int i, List<UnifiedResponseInfoHold> chiCangList) {
        UnifiedResponseInfoHold holdInfo = chiCangList.get(i);
        // Hidden first on every bind so a recycled row that showed it for a stock item does not
        // keep it; only setStockView turns it back on.
        holder.getView(R.id.tv_maikong).setVisibility(View.GONE);
        //股票期权
        if (TradeUtil.isStockOptionInfo(holdInfo.contractNo)) {
            OrderStatusInfo info = (OrderStatusInfo) holdInfo;
            setStockOptionView(holder, info);
        } else {
            HoldResponseInfoStock info = (HoldResponseInfoStock) holdInfo;
            setStockView(holder, info);
        }

    }

    /**
     * 期权
     */
    private void setStockOptionView(ViewHolder holder, OrderStatusInfo info) {
        // A result of -1 means no decimal count is stored for the contract, so prices fall back to
        // four decimals.
        int dotNum = AccessDbManager.create(StockOptionContractDao.class).getDotnumByContractNo(info.contractNo);
        if (dotNum == -1) {
            dotNum = 4;
        }
        //合约名称
        if (!CommonUtils.isEmpty(info.contractName)) {
            holder.setText(com.dalverix.android.search.R.id.tv_name, info.contractName);
        } else if (Global.contractCHSNameMap.containsKey(info.exchangeNo + info.contractNo)) {
            holder.setText(com.dalverix.android.search.R.id.tv_name, Global.contractCHSNameMap.get(info.exchangeNo + info.contractNo));
        } else {
            holder.setText(com.dalverix.android.search.R.id.tv_name, info.contractNo);
        }
        //币种/合约代码
        if (Global.canShowShanghaiEnergy && !Global.isShowGlobalFutures) {
            holder.setText(R.id.tv_number, "能源人民币/" + info.contractNo);
        } else {
            String name = info.contractNo;
            if (Global.currencyCHSNameMap.containsKey(info.currencyNo)) {

                name = Global.currencyCHSNameMap.get(info.currencyNo) + "/" + name;
            }
            // Spaces are removed only from labels longer than ten characters, e.g. "ABC/10 C 12"
            // (11 chars) becomes "ABC/10C12", while "AB/1 C" is kept as is.
            if (name.length() > 10 && name.contains(" ")) {
                name = name.replace(" ", "");
            }
            holder.setText(R.id.tv_number, name);
        }

        //期权浮动盈亏
        TextView tv_name = (TextView) holder.getView(com.dalverix.android.search.R.id.tv_name);
        // The row counts as a combination when the shown name equals the contract number, which
        // happens only when both name sources missed; such rows show zero profit in the zero
        // color.
        boolean isCombination = tv_name.getText().toString().equals(info.contractNo);
        if (isCombination) {
            holder.setText(R.id.tv_floatprofit, "0");
            holder.setText(R.id.tv_profitpercent, "0%");
            setFuyingColor(holder, 0);
        } else {
            holder.setText(R.id.tv_floatprofit, CommonUtils.dataFormat("0", info.floatProfit + ""));
            holder.setText(R.id.tv_profitpercent, ArithDecimal.formatDouNum(info.profitPercent, 2) + "%");
            setFuyingColor(holder, info.floatProfit);
        }

        //初始化
        if (Constants.TRADE_BUYSALE_BUY.equals(info.buySale)) {//买
            //根据是否有买持量来判断是否显示buy 有买持量才显示
            if (DataCastUtil.stringToInt(info.buyHoldNumber) > 0) {
                holder.getView(R.id.tv_buysale).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_buysale, mContext.getString(com.drateren.newmtrader.R.string.orderpage_buy2));
                // The constants 1 and -1 pick between the two badge drawables the same way
                // positive and negative prices pick colors.
                holder.setBackgroundRes(R.id.tv_buysale, MarketUtils.getColorByPrice(mContext, 1,
                        com.drateren.newmtrader.R.drawable.bg_futureslogin_buyred, com.drateren.newmtrader.R.drawable.bg_futureslogin_salegreen));
            } else {
                holder.getView(R.id.tv_buysale).setVisibility(View.GONE);
            }
            holder.setText(R.id.tv_deposit, ArithDecimal.formatDouNum(info.optionValue, 2));//期权市值
            holder.setText(R.id.tv_count, info.buyHoldNumber);//买持量
            // An empty open price is shown as "--" instead of being formatted.
            holder.setText(R.id.tv_cost, info.buyHoldOpenPrice.equals("") ? "--" : ArithDecimal.formatDouNum(info.buyHoldOpenPrice, dotNum));//持仓均价

            // Without the STOCKOPTION permission the current price is masked with "--".
            if (!PermissionUtils.havePermission("STOCKOPTION", false)) {
                holder.setText(R.id.tv_currprice, "--");
            } else {
                holder.setText(R.id.tv_currprice, ArithDecimal.formatDouNum(info.currPrice, dotNum));//现价
            }
        } else {//卖
            //根据是否有卖持量来判断是否显示sale 有卖持量才显示
            if (DataCastUtil.stringToInt(info.saleHoldNumber) > 0) {
                holder.getView(R.id.tv_buysale).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_buysale, mContext.getString(com.drateren.newmtrader.R.string.orderpage_sale2));
                holder.setBackgroundRes(R.id.tv_buysale, MarketUtils.getColorByPrice(mContext, -1,
                        com.drateren.newmtrader.R.drawable.bg_futureslogin_buyred, com.drateren.newmtrader.R.drawable.bg_futureslogin_salegreen));
            } else {
                holder.getView(R.id.tv_buysale).setVisibility(View.GONE);
            }
            holder.setText(R.id.tv_deposit, ArithDecimal.formatDouNum(info.optionValue, 2));//期权市值
            holder.setText(R.id.tv_count, info.saleHoldNumber);//卖持量
            holder.setText(R.id.tv_cost, info.saleHoldOpenPrice.equals("") ? "--" : ArithDecimal.formatDouNum(info.saleHoldOpenPrice, dotNum));//持仓均价


            // Same masking rule as the buy branch.
            if (!PermissionUtils.havePermission("STOCKOPTION", false)) {
                holder.setText(R.id.tv_currprice, "--");
            } else {
                holder.setText(R.id.tv_currprice, ArithDecimal.formatDouNum(info.currPrice, dotNum));//现价
            }
        }


    }

    /**
     * 股票
     */
    private void setStockView(ViewHolder holder, HoldResponseInfoStock info) {
        //股票名称
        if (!CommonUtils.isEmpty(info.FCommodityName)) {
            holder.setText(com.dalverix.android.search.R.id.tv_name, info.FCommodityName);
        } else if (Global.contractCHSNameMap.containsKey(info.FExchangeNo + info.FCommodityNo)) {
            holder.setText(com.dalverix.android.search.R.id.tv_name, Global.contractCHSNameMap.get(info.FExchangeNo + info.FCommodityNo));
        } else {
            holder.setText(com.dalverix.android.search.R.id.tv_name, info.FCommodityNo);
        }
        //股票代码
        String name = info.FCommodityNo;
        if (Global.currencyCHSNameMap.containsKey(info.currencyNo)) {

            name = Global.currencyCHSNameMap.get(info.currencyNo) + "/" + name;
        }
        holder.setText(R.id.tv_number, name);
        //初始化
        //根据 FDirect（持仓方向） FTotalBuyVol（买总量） FTotalSellVol（卖总量）判断买卖方向
        int holdVolume = DataCastUtil.stringToInt(info.FTotalBuyVol) - DataCastUtil.stringToInt(info.FTotalSellVol);
        //处理单位换算
        holder.setText(R.id.tv_count, ArithDecimal.changeUnit(String.valueOf(holdVolume), context));//持仓量
        // The side badge needs both a direction code of "1" or "2" and a non-zero net holding;
        // otherwise it is hidden and its text reset to "--".
        if (info.FDirect.equals("1") && holdVolume != 0) {
            holder.getView(R.id.tv_buysale).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_buysale, context.getString(com.drateren.newmtrader.R.string.orderpage_buy2));
            holder.setBackgroundRes(R.id.tv_buysale, MarketUtils.getColorByPrice(mContext, 1,
                    com.drateren.newmtrader.R.drawable.bg_futureslogin_buyred, com.drateren.newmtrader.R.drawable.bg_futureslogin_salegreen));
        } else if (info.FDirect.equals("2") && holdVolume != 0) {
            holder.getView(R.id.tv_buysale).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_buysale, context.getString(com.drateren.newmtrader.R.string.orderpage_sale2));
            holder.setBackgroundRes(R.id.tv_buysale, MarketUtils.getColorByPrice(mContext, -1,
                    com.drateren.newmtrader.R.drawable.bg_futureslogin_buyred, com.drateren.newmtrader.R.drawable.bg_futureslogin_salegreen));
        } else {
            holder.getView(R.id.tv_buysale).setVisibility(View.GONE);
            holder.setText(R.id.tv_buysale, "--");
        }


        // Shown for direction "2" when the net holding is zero or below, e.g. bought 0 and sold
        // 100 gives -100.
        if ((info.FDirect.equals("2") && holdVolume <= 0)) {
            holder.getView(R.id.tv_maikong).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_maikong).setVisibility(View.GONE);
        }
        holder.setText(R.id.tv_deposit, ArithDecimal.getProfitShow(info.marketValues));//市值
        // The code used to find the tick table is looked up first in the stock table, then in the
        // TurbineDao table, both keyed by exchange number plus commodity number.
        String lowerContractNo = null;
        try {
            lowerContractNo = AccessDbManager.create(StockDao.class).getUpperTickCodeByPrimaryKey(info.FExchangeNo + info.FCommodityNo);
            if (lowerContractNo == null) {
                lowerContractNo = AccessDbManager.create(TurbineDao.class).getUpperTickCodeByPrimaryKey(info.FExchangeNo + info.FCommodityNo);
            }
            ExcComUpperTick excComByCode;
            // A tick list cached in Global.excListMap is preferred; otherwise UpperTickUtil
            // resolves the entry from the code and current price. A null entry keeps the
            // four-decimal default.
            if (Global.excListMap.containsKey(lowerContractNo)) {
                List<ExcComUpperTick> excComUpperTick = Global.excListMap.get(lowerContractNo);
                excComByCode = UpperTickUtil.getExcComUpperTickByList(excComUpperTick, info.currPrice);
            } else {
                excComByCode = UpperTickUtil.getExcByPrice(lowerContractNo, info.currPrice);
            }
            int dotNum = 4;
            if (excComByCode != null) {
                dotNum = excComByCode.getFDotNum();
            }


            holder.setText(R.id.tv_cost, ArithDecimal.formatDouNum(DataCastUtil.stringToDouble(info.FHoldPrice), dotNum) + "");//持仓均价
            //浮动盈亏
            TextView tv_name = (TextView) holder.getView(com.dalverix.android.search.R.id.tv_name);
            // Same combination test as for options: when no name was found, floating profit is
            // shown as zero.
            boolean isCombination = tv_name.getText().toString().equals(info.FCommodityNo);
            if (isCombination) {
                holder.setText(R.id.tv_floatprofit, "0");
                setFuyingColor(holder, 0);
            } else if (holdVolume == 0) {
                holder.setText(R.id.tv_floatprofit, CommonUtils.isEmpty(info.FFlatProfit) ? "--" : ArithDecimal.getProfitShow(DataCastUtil.stringToDouble(info.FFlatProfit)));
                setFuyingColor(holder, !CommonUtils.isEmpty(info.FFlatProfit) ? DataCastUtil.stringToDouble(info.FFlatProfit) : 0);
            } else {
                holder.setText(R.id.tv_floatprofit, ArithDecimal.getProfitShow(info.floatProfit));
                setFuyingColor(holder, info.floatProfit);

            }


            //现价 盈亏比
            holder.setText(R.id.tv_currprice, "--");
            holder.setText(R.id.tv_profitpercent, "--");
            // A current price of zero is taken as no live quote, and the previous close is used
            // instead below.
            if (info.currPrice != 0) {
                if (!PermissionUtils.havePermission(info.FExchangeNo, false)) {
                    holder.setText(R.id.tv_currprice, "--");
                } else {
                    holder.setText(R.id.tv_currprice, ArithDecimal.formatDouNum(info.currPrice, dotNum) + "");//现价
                }

                double profitloss = 0;//盈亏比
                // Percent is (current - hold) / hold * 100 for direction "1" and the reverse for
                // "2", e.g. hold 10 and current 12 gives 20 for "1" and -20 for "2". A zero
                // floating profit, zero net holding or empty hold price shows "0%".
                if (holdVolume != 0 && !CommonUtils.isEmpty(info.FHoldPrice) && info.floatProfit != 0) {
                    if (info.FDirect.equals("1")) {
                        profitloss = ArithDecimal.div(info.currPrice - DataCastUtil.stringToDouble(info.FHoldPrice), DataCastUtil.stringToDouble(info.FHoldPrice)) * 100;
                    } else if (info.FDirect.equals("2")) {
                        profitloss = ArithDecimal.div(DataCastUtil.stringToDouble(info.FHoldPrice) - info.currPrice, DataCastUtil.stringToDouble(info.FHoldPrice)) * 100;
                    }

                    holder.setText(R.id.tv_profitpercent, ArithDecimal.formatDouNum(profitloss, 2) + "%");

                } else {
                    holder.setText(R.id.tv_profitpercent, "0%");
                }

            } else {
                // The previous close map is keyed by commodity number alone, not exchange plus
                // commodity as the name lookups are.
                if (Global.oldCloseMap.containsKey(info.FCommodityNo)) {
                    String last = Global.oldCloseMap.get(info.FCommodityNo);
                    if (!PermissionUtils.havePermission(info.FExchangeNo, false)) {
                        holder.setText(R.id.tv_currprice, "--");
                    } else {
                        if (last != null) {
                            holder.setText(R.id.tv_currprice, ArithDecimal.formatDouNum(last, dotNum) + "");//现价
                        }
                    }


                    double profitloss = 0;//盈亏比
                    // Unlike the live-price branch, this does not require a non-zero floating
                    // profit; an empty close leaves the ratio at zero before formatting.
                    if (holdVolume != 0 && !CommonUtils.isEmpty(info.FHoldPrice)) {
                        if (!CommonUtils.isEmpty(last)) {
                            if (info.FDirect.equals("1")) {
                                profitloss = ArithDecimal.div(DataCastUtil.stringToDouble(last) - DataCastUtil.stringToDouble(info.FHoldPrice), DataCastUtil.stringToDouble(info.FHoldPrice)) * 100;
                            } else if (info.FDirect.equals("2")) {
                                profitloss = ArithDecimal.div(DataCastUtil.stringToDouble(info.FHoldPrice) - DataCastUtil.stringToDouble(last), DataCastUtil.stringToDouble(info.FHoldPrice)) * 100;
                            }
                        }
                        holder.setText(R.id.tv_profitpercent, ArithDecimal.formatDouNum(profitloss, 2) + "%");
                    } else {
                        holder.setText(R.id.tv_profitpercent, "0%");
                    }
                }
            }

        } catch (IllegalStateException e) {
            e.printStackTrace();
            holder.setText(R.id.tv_cost, "--");
            holder.setText(R.id.tv_currprice, "--");
            holder.setText(R.id.tv_floatprofit, "--");
            holder.setText(R.id.tv_profitpercent, "--");
            setFuyingColor(holder, 0);
        }
    }


    /**
     * Both profit fields get the same color, chosen from the sign of the value; callers pass 0 for
     * the neutral color.
     */
    private void setFuyingColor(ViewHolder holder, double profitloss) {
        holder.setTextColor(R.id.tv_floatprofit, MarketUtils.getColorByPrice(mContext, profitloss));
        holder.setTextColor(R.id.tv_profitpercent, MarketUtils.getColorByPrice(mContext, profitloss));
    }

    /**
     * Left empty, though convert calls it first on every bind, before any content is set.
     */
    private void setViewsColor(ViewHolder holder) {

    }


}
