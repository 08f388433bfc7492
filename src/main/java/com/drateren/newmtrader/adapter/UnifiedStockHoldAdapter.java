/*
 * Turns a list of holding records into rows of item_comprehensive_hold. Each row is filled either
 * as a stock-option holding or as a stock holding, chosen by TradeUtil.isStockOptionInfo on its
 * contract number. convert reads the record from chiCangList by position, shows a section header
 * with the list size on the first row only, and hides tv_maikong. It then fills the fields and
 * binds a click that passes the row position to the listener from
 * setOnRecyclerViewItemClickListener. Missing names come from Global.contractCHSNameMap, and when
 * the shown name ends up equal to the raw code, profit is shown as zero. The listener must be set
 * before any row is clicked.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.drateren.beans.Constants;
import com.drateren.beans.HoldResponseInfoStock;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.beans.UnifiedResponseInfoHold;
import com.drateren.newmtrader.R;

import java.util.List;

public class UnifiedStockHoldAdapter extends CommonAdapter {

    /**
     * The list given to the constructor; initView indexes it by position and takes its size for
     * the header count, so it has to hold the same rows the adapter shows.
     */
    private List<UnifiedResponseInfoHold> chiCangList;
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
    private Context context;

    public UnifiedStockHoldAdapter(Context context, List<UnifiedResponseInfoHold> data) {
        super(context, R.layout.item_comprehensive_hold, data);
        chiCangList = data;
        this.context = context;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    /**
     * The bound object o and payloads are not used; the record is read again from chiCangList by
     * position, and setViewsColor is empty, so only the bind and the click setup have effect.
     */
    @Override
    protected void convert(ViewHolder holder, Object o, final int position, List payloads) {
        setViewsColor(holder);
        initView(holder, position, chiCangList);
        viewListener(holder, position);
    }

    private void viewListener(ViewHolder holder, final int position) {
        // position is captured at bind time, so the listener gets the index the row had when last
        // bound; the call has no null check, so a listener must be set first.
        holder.setOnClickListener(R.id.ll_contract, view -> onRecyclerViewItemClickListener.OnRvItemClickListener(position));
    }

    private void initView(ViewHolder holder, int position, List<UnifiedResponseInfoHold> data) {
        // Only the first row shows the divider and the title, e.g. with three holdings the title
        // reads the stock tab label followed by "(3)"; other rows hide both again because a
        // recycled view may carry them from row 0.
        if (position == 0) {
            holder.setVisible(R.id.hold_line, true);
            holder.setVisible(R.id.tv_title, true);
            holder.setText(R.id.tv_title, mContext.getString(R.string.tab1fragment_tab_stock) + "(" + data.size() + ")");
        } else {
            holder.setVisible(R.id.hold_line, false);
            holder.setVisible(R.id.tv_title, false);
        }

        // Reset on every bind so a recycled view does not keep the tag; only setStockView can show
        // it again.
        holder.getView(R.id.tv_maikong).setVisibility(View.GONE);

        UnifiedResponseInfoHold responseInfoHold = data.get(position);
        // The cast relies on option records being OrderStatusInfo and all others
        // HoldResponseInfoStock; a record of another subtype throws ClassCastException here.
        if (TradeUtil.isStockOptionInfo(responseInfoHold.contractNo)) {
            setStockOptionView(holder, (OrderStatusInfo) responseInfoHold);
        } else {
            setStockView(holder, (HoldResponseInfoStock) responseInfoHold);
        }
    }

    /**
     * Empty; called on each bind but changes nothing.
     */
    private void setViewsColor(ViewHolder holder) {
    }

    /**
     * 设置股票期权持仓的View
     */
    private void setStockOptionView(ViewHolder holder, OrderStatusInfo contentBean) {
        // Price decimal places come from the option contract table, and a result of -1 falls back
        // to 4 places.
        int dotnum = AccessDbManager.create(StockOptionContractDao.class).getDotnumByContractNo(contentBean.getContractNo());
        if (dotnum == -1) {
            dotnum = 4;
        }
        //设置品种中文名
        if (!CommonUtils.isEmpty(contentBean.getContractName())) {
            holder.setText(R.id.tv_name, contentBean.getContractName());
        } else {
            // The lookup key is the exchange number joined directly to the contract number; if
            // neither name source has a value the contract number itself is shown, which the check
            // further down treats as an unresolved name.
            if (Global.contractCHSNameMap.containsKey(contentBean.getExchangeNo() + contentBean.getContractNo())) {
                holder.setText(R.id.tv_name, Global.contractCHSNameMap.get(contentBean.getExchangeNo() + contentBean.getContractNo()));
            } else {
                holder.setText(R.id.tv_name, contentBean.getContractNo());
            }
        }

        // When both global flags select this mode, the prefix is the fixed label rather than one
        // looked up from currencyNo.
        if (Global.canShowShanghaiEnergy && (!Global.isShowGlobalFutures)) {
            holder.setText(R.id.tv_number, "能源人民币" + "/" + contentBean.getContractNo());
        } else {
            String currency = "";
            // A currencyNo absent from Global.currencyCHSNameMap leaves the prefix empty, so the
            // field shows just the contract number.
            if (Global.currencyCHSNameMap.containsKey(contentBean.currencyNo)) {
                currency = Global.currencyCHSNameMap.get(contentBean.currencyNo) + "/";
            }
            holder.setText(R.id.tv_number, currency + contentBean.getContractNo());
        }

        // Reads back the name just set: if it equals the contract number, no name was resolved and
        // profit and percent are forced to zero with the zero colour instead of the record's
        // values.
        if (((TextView) holder.getView(R.id.tv_name)).getText().toString().equals(contentBean.getContractNo())) {
            holder.setText(R.id.tv_floatprofit, "0");
            holder.setText(R.id.tv_profitpercent, "0%");
            setFuyingColor(holder, 0);
        } else {
            holder.setText(R.id.tv_floatprofit, CommonUtils.dataFormat("0", contentBean.getFloatProfit() + ""));
            holder.setText(R.id.tv_profitpercent, ArithDecimal.formatDouNum(contentBean.profitPercent, 2) + "%");
            setFuyingColor(holder, contentBean.getFloatProfit());
        }

        holder.setText(R.id.tv_deposit, ArithDecimal.formatDouNum(contentBean.optionValue, 2));

        // Only the buy constant takes this branch; any other buySale value, including null, is
        // shown as the sale side.
        if (Constants.TRADE_BUYSALE_BUY.equals(contentBean.getBuySale())) {
            // The direction tag shows only when the converted buy count is above zero.
            if (DataCastUtil.stringToInt(contentBean.buyHoldNumber) > 0) {
                holder.getView(R.id.tv_buysale).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_buysale, mContext.getString(R.string.orderpage_buy2));
                // Passing 1d here and -1d in the sale branch makes getColorByPrice choose between
                // the two drawables by sign, so buy and sale tags use opposite ones.
                holder.setBackgroundRes(R.id.tv_buysale, MarketUtils.getColorByPrice(mContext, 1d, R.drawable.bg_futureslogin_buyred, R.drawable.bg_futureslogin_salegreen));
            } else {
                holder.getView(R.id.tv_buysale).setVisibility(View.GONE);
            }

            holder.setText(R.id.tv_count, contentBean.getBuyHoldNumber());

            // An empty open price shows "--"; otherwise it is formatted to dotnum places.
            holder.setText(R.id.tv_cost, contentBean.getBuyHoldOpenPrice().equals("") ? "--" : ArithDecimal.formatDouNum(contentBean.getBuyHoldOpenPrice(), dotnum));//保留指定位数小数点

            // Without the STOCKOPTION permission the current price is hidden as "--" while count
            // and cost still show.
            if (!PermissionUtils.havePermission("STOCKOPTION", false)) {
                holder.setText(R.id.tv_currprice, "--");
            } else {
                holder.setText(R.id.tv_currprice, ArithDecimal.formatDouNum(contentBean.getCurrPrice(), dotnum));//保留指定位数小数点
            }
        } else {

            // Mirrors the buy branch using the sale count, the sale open price and the -1d colour
            // choice.
            if (DataCastUtil.stringToInt(contentBean.saleHoldNumber) > 0) {
                holder.getView(R.id.tv_buysale).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_buysale, mContext.getString(R.string.orderpage_sale2));
                holder.setBackgroundRes(R.id.tv_buysale, MarketUtils.getColorByPrice(mContext, -1d, R.drawable.bg_futureslogin_buyred, R.drawable.bg_futureslogin_salegreen));
            } else {
                holder.getView(R.id.tv_buysale).setVisibility(View.GONE);
            }
            holder.setText(R.id.tv_count, contentBean.getSaleHoldNumber());
            holder.setText(R.id.tv_cost, contentBean.getSaleHoldOpenPrice().equals("") ? "--" : ArithDecimal.formatDouNum(contentBean.getSaleHoldOpenPrice(), dotnum));//保留指定位数小数点
            if (!PermissionUtils.havePermission("STOCKOPTION", false)) {
                holder.setText(R.id.tv_currprice, "--");
            } else {
                holder.setText(R.id.tv_currprice, ArithDecimal.formatDouNum(contentBean.getCurrPrice(), dotnum));
            }
        }
    }


    /**
     * Name and currency prefix are set as for options, but all quantity, price and profit fields
     * are written only when at least one of the total buy or sell volumes is non-empty; otherwise
     * those views are left as they were.
     */
    private void setStockView(ViewHolder holder, HoldResponseInfoStock stockBean) {
        if (!CommonUtils.isEmpty(stockBean.FCommodityName)) {
            holder.setText(R.id.tv_name, stockBean.FCommodityName);
        } else {
            if (Global.contractCHSNameMap.containsKey(stockBean.FExchangeNo + stockBean.FCommodityNo))
                holder.setText(R.id.tv_name, Global.contractCHSNameMap.get(stockBean.FExchangeNo + stockBean.FCommodityNo));
            else {
                holder.setText(R.id.tv_name, stockBean.FCommodityNo);
            }
        }
        String currency = "";
        if (Global.currencyCHSNameMap.containsKey(stockBean.currencyNo)) {
            currency = Global.currencyCHSNameMap.get(stockBean.currencyNo) + "/";
        }
        holder.setText(R.id.tv_number, currency + stockBean.FCommodityNo);

        // Entered when either volume is set. Both are converted with DataCastUtil.stringToInt, so
        // the volume that is not set does not stop the row from binding.
        if (!TextUtils.isEmpty(stockBean.FTotalBuyVol) || !TextUtils.isEmpty(stockBean.FTotalSellVol)) {
            //计算持仓总量，等于（总买-总卖量）
            int allHoldNum = DataCastUtil.stringToInt(stockBean.FTotalBuyVol) - DataCastUtil.stringToInt(stockBean.FTotalSellVol);
            // For example 500 bought and 200 sold give 300, which ArithDecimal.changeUnit formats
            // with the context before display.
            holder.setText(R.id.tv_count, ArithDecimal.changeUnit(String.valueOf(allHoldNum), context));
            //持仓方向：1-多仓，2-空仓
            if (stockBean.FDirect.equals("1") && allHoldNum != 0) {
                holder.getView(R.id.tv_buysale).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_buysale, context.getString(R.string.orderpage_buy2));
                holder.setBackgroundRes(R.id.tv_buysale, MarketUtils.getColorByPrice(mContext, 1d, R.drawable.bg_futureslogin_buyred, R.drawable.bg_futureslogin_salegreen));
            } else if (stockBean.FDirect.equals("2") && allHoldNum != 0) {
                holder.getView(R.id.tv_buysale).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_buysale, context.getString(R.string.orderpage_sale2));
                holder.setBackgroundRes(R.id.tv_buysale, MarketUtils.getColorByPrice(mContext, -1d, R.drawable.bg_futureslogin_buyred, R.drawable.bg_futureslogin_salegreen));
            } else {
                holder.getView(R.id.tv_buysale).setVisibility(View.GONE);
                holder.setText(R.id.tv_buysale, "--");
            }
            // tv_maikong shows for direction "2" when the net count is zero or negative, e.g. 0
            // bought and 100 sold give -100 and show it; a direction "1" row never shows it.
            if (stockBean.FDirect.equals("2") && allHoldNum <= 0) {
                holder.getView(R.id.tv_maikong).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.tv_maikong).setVisibility(View.GONE);
            }

            // Market value is written before the price lookups, so it stays set even if the try
            // block below fails.
            holder.setText(R.id.tv_deposit, ArithDecimal.getProfitShow(stockBean.marketValues));
            try {
                // The key is exchange number plus commodity number; the stock table is tried first
                // and the turbine table only when it returns null.
                String upperTickCode = AccessDbManager.create(StockDao.class).getUpperTickCodeByPrimaryKey(stockBean.FExchangeNo + stockBean.FCommodityNo);
                if (upperTickCode == null) {
                    upperTickCode = AccessDbManager.create(TurbineDao.class).getUpperTickCodeByPrimaryKey(stockBean.FExchangeNo + stockBean.FCommodityNo);
                }
                ExcComUpperTick upper;
                // A tick list cached in Global.excListMap under the code is preferred, otherwise
                // UpperTickUtil resolves it from the code; the entry found for the current price
                // gives the decimal count, and 4 is used when none is found.
                if (Global.excListMap.containsKey(upperTickCode)) {
                    upper = UpperTickUtil.getExcComUpperTickByList(Global.excListMap.get(upperTickCode), stockBean.currPrice);
                } else {
                    upper = UpperTickUtil.getExcByPrice(upperTickCode, stockBean.currPrice);
                }
                int decimal = 4;//默认4位小数
                if (upper != null) {
                    decimal = upper.getFDotNum();
                }
                // An empty FHoldPrice shows "--"; otherwise it must be numeric text. Only
                // IllegalStateException is caught below.
                holder.setText(R.id.tv_cost, CommonUtils.isEmpty(stockBean.FHoldPrice) ? "--" : "" + ArithDecimal.formatDouNum(Double.parseDouble(stockBean.FHoldPrice), decimal));
                // As for options, a name equal to the commodity number means none was resolved, so
                // profit is shown as 0.
                if (((TextView) holder.getView(R.id.tv_name)).getText().toString().equals(stockBean.FCommodityNo)) {
                    holder.setText(R.id.tv_floatprofit, "0");
                    setFuyingColor(holder, 0);
                } else {
                    // With a net count of zero the row shows FFlatProfit, "--" with the zero
                    // colour when it is empty, instead of floatProfit.
                    if (allHoldNum == 0) {
                        holder.setText(R.id.tv_floatprofit, CommonUtils.isEmpty(stockBean.FFlatProfit) ? "--" : ArithDecimal.getProfitShow(DataCastUtil.stringToDouble(stockBean.FFlatProfit)));
                        setFuyingColor(holder, CommonUtils.isEmpty(stockBean.FFlatProfit) ? 0 : DataCastUtil.stringToDouble(stockBean.FFlatProfit));
                    } else {
                        holder.setText(R.id.tv_floatprofit, ArithDecimal.getProfitShow(stockBean.floatProfit));
                        setFuyingColor(holder, stockBean.floatProfit);
                    }
                }
                // Both start as "--" and stay so when currPrice is 0 and Global.oldCloseMap has no
                // entry.
                holder.setText(R.id.tv_currprice, "--");
                holder.setText(R.id.tv_profitpercent, "--");

                // With a live price the percent is (current - hold) / hold * 100 for direction "1"
                // and (hold - current) / hold * 100 for "2", e.g. hold 10 and current 11 give 10
                // long and -10 short; a zero net count, empty hold price or zero floatProfit shows
                // "0%", and any other direction leaves it at 0.
                if (stockBean.getCurrPrice() != 0) {
                    if (!PermissionUtils.havePermission(stockBean.getFExchangeNo(), false)) {
                        holder.setText(R.id.tv_currprice, "--");
                    } else {
                        holder.setText(R.id.tv_currprice, "" + ArithDecimal.formatDouNum(stockBean.getCurrPrice(), decimal));
                    }
                    if (allHoldNum != 0 && !CommonUtils.isEmpty(stockBean.getFHoldPrice()) && stockBean.floatProfit != 0) {
                        double percent = 0;
                        //持仓方向：1-多仓，2-空仓
                        if (stockBean.FDirect.equals("1")) {
                            percent = ArithDecimal.div(stockBean.getCurrPrice() - Double.parseDouble(stockBean.getFHoldPrice()), Double.parseDouble(stockBean.getFHoldPrice())) * 100;

                        } else if (stockBean.FDirect.equals("2")) {
                            percent = ArithDecimal.div(Double.parseDouble(stockBean.getFHoldPrice()) - stockBean.getCurrPrice(), Double.parseDouble(stockBean.getFHoldPrice())) * 100;
                        }
                        holder.setText(R.id.tv_profitpercent, ArithDecimal.formatDouNum(percent, 2) + "%");
                    } else {
                        holder.setText(R.id.tv_profitpercent, "0%");
                    }
                } else if (Global.oldCloseMap.containsKey(stockBean.FCommodityNo)) {
                    String closePrice = Global.oldCloseMap.get(stockBean.FCommodityNo);
                    if (!PermissionUtils.havePermission(stockBean.getFExchangeNo(), false)) {
                        holder.setText(R.id.tv_currprice, "--");
                    } else {
                        // A null close leaves the "--" set above.
                        if (closePrice != null) {
                            holder.setText(R.id.tv_currprice, "" + ArithDecimal.formatDouNum(closePrice, decimal));
                        }
                    }
                    // Same formula with the close price; here floatProfit is not checked, and an
                    // empty close leaves the percent at 0.
                    if (allHoldNum != 0 && !CommonUtils.isEmpty(stockBean.getFHoldPrice())) {
                        double percent = 0;
                        if (!CommonUtils.isEmpty(closePrice)) {
                            //持仓方向：1-多仓，2-空仓
                            if (stockBean.FDirect.equals("1")) {
                                percent = ArithDecimal.div(Double.parseDouble(closePrice) - Double.parseDouble(stockBean.getFHoldPrice()), Double.parseDouble(stockBean.getFHoldPrice())) * 100;
                            } else if (stockBean.FDirect.equals("2")) {
                                percent = ArithDecimal.div(Double.parseDouble(stockBean.getFHoldPrice()) - Double.parseDouble(closePrice), Double.parseDouble(stockBean.getFHoldPrice())) * 100;
                            }
                        }
                        holder.setText(R.id.tv_profitpercent, ArithDecimal.formatDouNum(percent, 2) + "%");
                    } else {
                        holder.setText(R.id.tv_profitpercent, "0%");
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
    }

    /**
     * Both profit views take the colour getColorByPrice gives for the sign of the value; callers
     * pass 0 when no profit value applies.
     */
    private void setFuyingColor(ViewHolder holder, double fuying) {
        holder.setTextColor(R.id.tv_floatprofit, MarketUtils.getColorByPrice(mContext, fuying));
        holder.setTextColor(R.id.tv_profitpercent, MarketUtils.getColorByPrice(mContext, fuying));
    }
}
