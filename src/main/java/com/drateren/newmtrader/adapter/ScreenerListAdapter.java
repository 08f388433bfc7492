/*
 * Renders each saved stock-screening condition as one row of a list. For each row, convert parses
 * the item's JSON condition string with Gson into a StockPickConditionEntity. It then fills the
 * title, market, plate, financial-range and technical-indicator text views, and finally calls
 * viewListener to attach click handlers. The parsed entity and the plate-name list are kept in
 * fields that each convert call overwrites, so they describe only the row bound last. A tap on the
 * "more" area goes to an optional ItemClick callback, and a tap on the content area opens
 * StockPickReturnActivity with that row's entity.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dalverix.android.common.businessmodel.db.StockPickBean;
import com.dalverix.android.common.businessmodel.http.entity.StockPickConditionEntity;
import com.dalverix.android.common.db.beandao.PlateDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.dalverix.android.me.R;
import com.google.gson.Gson;
import com.drateren.newmtrader.activity.StockPickReturnActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description   : 选股列表adapter
 */
public class ScreenerListAdapter extends CommonAdapter<StockPickBean> {
    /**
     * Stays null until setItemClick is called. The "more" click handler checks it at click time,
     * so a callback set after binding is still used.
     */
    private ItemClick itemClick;

    /**
     * Used both to look up localized market names and as the launcher for StockPickReturnActivity.
     */
    protected Context context;
    /**
     * Overwritten on every convert call. The click handlers capture viewListener's parameter
     * rather than this field, so each row keeps its own entity even after later rows are bound.
     */
    private StockPickConditionEntity stockPickConditionEntity;
    /**
     * Replaced by a database lookup only for the HKEX, NASD, KRX and SGXQ exchanges. For other
     * rows it keeps the list from an earlier bind. It is only ever used as a non-empty guard
     * before the plate name is looked up.
     */
    private List<String> plateList;
    /**
     * One Gson instance is reused for every row's condition JSON.
     */
    private Gson gson;

    /**
     * May be called before or after rows are bound, because the click handler reads the field only
     * when tapped.
     */
    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * The raw List is handed straight to CommonAdapter. plateList starts empty, so plate lookups
     * are skipped until a known exchange row loads names.
     */
    public ScreenerListAdapter(Context context, int layoutId, List datas) {
        super(context, layoutId, datas);
        this.context = context;
        plateList = new ArrayList<>();
        gson = new Gson();
    }

    /**
     * Binds one row. The order matters: exchange is settled first because the plate section
     * depends on it, then the range and indicator strings are built and joined, and the listeners
     * are attached last.
     */
    @Override
    protected void convert(final ViewHolder holder, StockPickBean item, final int position, List payloads) {
        holder.setText(R.id.tv_title, item.getPickname());

        String exchange = null;
        // Each bind parses the stored condition JSON again. Every section below reads from this
        // freshly parsed entity.
        stockPickConditionEntity = gson.fromJson(item.getCondition(), StockPickConditionEntity.class);
        //region市场
        holder.setText(com.drateren.newmtrader.R.id.tv_market_content, "");
        // Only the first exchange code is used. A null or empty list leaves exchange null, so the
        // market text stays blank, and the plate section treats the row like an unknown exchange.
        if (stockPickConditionEntity.getExchangeNos() != null && stockPickConditionEntity.getExchangeNos().size() > 0) {
            exchange = stockPickConditionEntity.getExchangeNos().get(0);
            // Each of the first four known codes sets its localized market label and loads the
            // plate names stored under the matching exchange key.
            if (TextUtils.equals(exchange, "HKEX")) {
                holder.setText(com.drateren.newmtrader.R.id.tv_market_content, context.getResources().getString(com.drateren.newmtrader.R.string.text_ganggu));
                plateList = AccessDbManager.create(PlateDao.class).getStockPlateNameList("hk_exchange");
            } else if (TextUtils.equals(exchange, "NASD")) {
                holder.setText(com.drateren.newmtrader.R.id.tv_market_content, context.getResources().getString(com.drateren.newmtrader.R.string.text_meigu));
                plateList = AccessDbManager.create(PlateDao.class).getStockPlateNameList("us_exchange");
            } else if (TextUtils.equals(exchange, "KRX")) {
                holder.setText(com.drateren.newmtrader.R.id.tv_market_content, context.getResources().getString(com.drateren.newmtrader.R.string.text_hangu));
                plateList = AccessDbManager.create(PlateDao.class).getStockPlateNameList("krx_exchange");
            } else if (TextUtils.equals(exchange, "SGXQ")) {
                holder.setText(com.drateren.newmtrader.R.id.tv_market_content, context.getResources().getString(com.drateren.newmtrader.R.string.text_xingu));
                plateList = AccessDbManager.create(PlateDao.class).getStockPlateNameList("sg_exchange");
            } else if (TextUtils.equals(exchange, "XSSC")) {
                // XSSC and XSEC load no plate list, because their plate layout is hidden just
                // below.
                holder.setText(com.drateren.newmtrader.R.id.tv_market_content, context.getResources().getString(com.drateren.newmtrader.R.string.text_hugutong));
            } else if (TextUtils.equals(exchange, "XSEC")) {
                holder.setText(com.drateren.newmtrader.R.id.tv_market_content, context.getResources().getString(com.drateren.newmtrader.R.string.text_shengutong));
            } else {
                // Unknown exchange codes fall back to null. The market text then stays blank,
                // the plate layout stays visible, and the plate-name lookup is skipped.
                exchange = null;
            }
        }
        //endregion

        //region 板块
        if (TextUtils.equals(exchange, "XSEC") || TextUtils.equals(exchange, "XSSC")) {
            // These two exchange codes have no plate row at all.
            holder.getView(com.drateren.newmtrader.R.id.item_screener_list_plate_layout).setVisibility(View.GONE);
        } else {
            holder.getView(com.drateren.newmtrader.R.id.item_screener_list_plate_layout).setVisibility(View.VISIBLE);
            // No plate ids shows "无"; plate ids without a usable exchange or plate list show an
            // empty string instead.
            if (stockPickConditionEntity.getPlateIds() != null && stockPickConditionEntity.getPlateIds().size() > 0) {
                if (plateList != null && plateList.size() > 0 && exchange != null) {
                    // Only the first plate id is shown, and its name is resolved through PlateDao
                    // for the current exchange code.
                    holder.setText(com.drateren.newmtrader.R.id.tv_plate_content, AccessDbManager.create(PlateDao.class).getPlateName(exchange, stockPickConditionEntity.getPlateIds().get(0)));
                } else {
                    holder.setText(com.drateren.newmtrader.R.id.tv_plate_content, "");
                }
            } else {
                holder.setText(com.drateren.newmtrader.R.id.tv_plate_content, "无");
            }
        }
        //endregion

        String aString = "";//涨跌幅
        // Each of these six strings stays empty when both bounds of its range are null. Each
        // non-empty string ends with a space, so plain concatenation keeps the parts apart.
        String bString = "";//委比
        String cString = "";//振幅
        String dString = "";//成交量
        String eString = "";//每手价格
        String fString = "";//股价
        // Range formatting: only a max gives "小于 max", only a min gives "大于 min", and both give
        // "min～max". The rate values go through ArithDecimal.mul with 100 before the % sign is
        // added.
        if (stockPickConditionEntity.getMinUpDownRate() != null || stockPickConditionEntity.getMaxUpDownRate() != null) {
            if (stockPickConditionEntity.getMinUpDownRate() == null) {
                aString = "涨跌幅 小于" + ArithDecimal.mul(stockPickConditionEntity.getMaxUpDownRate(), 100) + "% ";
            } else if (stockPickConditionEntity.getMaxUpDownRate() == null) {
                aString = "涨跌幅 大于" + ArithDecimal.mul(stockPickConditionEntity.getMinUpDownRate(), 100) + "% ";
            } else {
                aString = "涨跌幅 " + ArithDecimal.mul(stockPickConditionEntity.getMinUpDownRate(), 100) + "%～"
                        + ArithDecimal.mul(stockPickConditionEntity.getMaxUpDownRate(), 100) + "% ";
            }
        }

        // Same three-way range formatting, with the same scaling by 100 before the % sign.
        if (stockPickConditionEntity.getMinPendingPercent() != null || stockPickConditionEntity.getMaxPendingPercent() != null) {
            if (stockPickConditionEntity.getMinPendingPercent() == null) {
                bString = "委比 小于" + ArithDecimal.mul(stockPickConditionEntity.getMaxPendingPercent(), 100) + "% ";
            } else if (stockPickConditionEntity.getMaxPendingPercent() == null) {
                bString = "委比 大于" + ArithDecimal.mul(stockPickConditionEntity.getMinPendingPercent(), 100) + "% ";
            } else {
                bString = "委比 " + ArithDecimal.mul(stockPickConditionEntity.getMinPendingPercent(), 100) + "%～"
                        + ArithDecimal.mul(stockPickConditionEntity.getMaxPendingPercent(), 100) + "% ";
            }
        }

        // Same range rule again, with the same scaling by 100 and a % suffix.
        if (stockPickConditionEntity.getMinSharePercent() != null || stockPickConditionEntity.getMaxSharePercent() != null) {
            if (stockPickConditionEntity.getMinSharePercent() == null) {
                cString = "振幅 小于" + ArithDecimal.mul(stockPickConditionEntity.getMaxSharePercent(), 100) + "% ";
            } else if (stockPickConditionEntity.getMaxSharePercent() == null) {
                cString = "振幅 大于" + ArithDecimal.mul(stockPickConditionEntity.getMinSharePercent(), 100) + "% ";
            } else {
                cString = "振幅 " + ArithDecimal.mul(stockPickConditionEntity.getMinSharePercent(), 100) + "%～"
                        + ArithDecimal.mul(stockPickConditionEntity.getMaxSharePercent(), 100) + "% ";
            }
        }

        // Volume bounds are passed through ArithDecimal.div with 10000 and followed by 万. A
        // minimum of 50000, for example, goes in as 50000 and is shown with the 万 unit after the
        // divided value.
        if (stockPickConditionEntity.getMinVolumeToday() != null || stockPickConditionEntity.getMaxVolumeToday() != null) {
            if (stockPickConditionEntity.getMinVolumeToday() == null) {
                dString = "成交量 小于" + ArithDecimal.div(stockPickConditionEntity.getMaxVolumeToday(), 10000) + "万 ";
            } else if (stockPickConditionEntity.getMaxVolumeToday() == null) {
                dString = "成交量 大于" + ArithDecimal.div(stockPickConditionEntity.getMinVolumeToday(), 10000) + "万 ";
            } else {
                dString = "成交量 " + ArithDecimal.div(stockPickConditionEntity.getMinVolumeToday(), 10000) + "万～"
                        + ArithDecimal.div(stockPickConditionEntity.getMaxVolumeToday(), 10000) + "万 ";
            }
        }

        // Per-hand price bounds are printed as stored, with no scaling and no unit.
        if (stockPickConditionEntity.getMinPriceOfEachHand() != null || stockPickConditionEntity.getMaxPriceOfEachHand() != null) {
            if (stockPickConditionEntity.getMinPriceOfEachHand() == null) {
                eString = "每手价格 小于" + stockPickConditionEntity.getMaxPriceOfEachHand() + " ";
            } else if (stockPickConditionEntity.getMaxPriceOfEachHand() == null) {
                eString = "每手价格 大于" + stockPickConditionEntity.getMinPriceOfEachHand() + " ";
            } else {
                eString = "每手价格 " + stockPickConditionEntity.getMinPriceOfEachHand() + "～"
                        + stockPickConditionEntity.getMaxPriceOfEachHand() + " ";
            }
        }

        // Stock price bounds are also printed as stored, with no scaling and no unit.
        if (stockPickConditionEntity.getMinStockPrice() != null || stockPickConditionEntity.getMaxStockPrice() != null) {
            if (stockPickConditionEntity.getMinStockPrice() == null) {
                fString = "股价 小于" + stockPickConditionEntity.getMaxStockPrice() + " ";
            } else if (stockPickConditionEntity.getMaxStockPrice() == null) {
                fString = "股价 大于" + stockPickConditionEntity.getMinStockPrice() + " ";
            } else {
                fString = "股价 " + stockPickConditionEntity.getMinStockPrice() + "～"
                        + stockPickConditionEntity.getMaxStockPrice() + " ";
            }
        }

        //region财务
        if (aString.equals("") && bString.equals("") && cString.equals("")
                && dString.equals("") && eString.equals("") && fString.equals("")) {
            // "无" is shown only when all six range strings are empty.
            holder.setText(com.drateren.newmtrader.R.id.tv_financial_content, "无");
        } else {
            // The parts are joined in a fixed order: rate, pending ratio, amplitude, volume,
            // per-hand price, stock price.
            holder.setText(com.drateren.newmtrader.R.id.tv_financial_content, aString + bString + cString + dString + eString + fString);
        }
        //endregion

        StringBuilder maStringBuilder = new StringBuilder();
        // The builders and strings stay empty when their model code matches no branch, and the
        // final emptiness check depends on that.
        StringBuilder emaStringBuilder = new StringBuilder();
        String kdjString = "";
        String rsiString = "";
        String macdString = "";
        String bollString = "";

        //region技术面
        if (stockPickConditionEntity.getModel_MA() == 1) {
            // MA model 1 and model 2 are fixed labels. Model 3 lists individual comparisons taken
            // from getParam_MA.
            maStringBuilder.append("MA:多头排列 ");
        } else if (stockPickConditionEntity.getModel_MA() == 2) {
            maStringBuilder.append("MA:空头排列 ");
        } else if (stockPickConditionEntity.getModel_MA() == 3) {
            // The "MA:" prefix is written only when there is at least one parameter entry.
            if (stockPickConditionEntity.getParam_MA() != null && stockPickConditionEntity.getParam_MA().size() > 0) {
                maStringBuilder.append("MA:");
            }
            // The null check sits in the loop condition, so a null list runs zero times. Each
            // entry holds two periods at index 0 and 1 and a relation code at index 2. Commas go
            // between entries and a space follows the last one. For example, [[5,10,1],[10,20,3]]
            // gives "MA:MA5 大于 MA10,MA10 升穿 MA20 ".
            for (int parMa = 0; stockPickConditionEntity.getParam_MA() != null && parMa < stockPickConditionEntity.getParam_MA().size(); parMa++) {
                // Relation codes 1 to 4 choose 大于, 小于, 升穿 or 跌穿. An entry with any other code adds
                // nothing.
                if (stockPickConditionEntity.getParam_MA().get(parMa).get(2) == 1) {
                    maStringBuilder.append("MA");
                    maStringBuilder.append(stockPickConditionEntity.getParam_MA().get(parMa).get(0));
                    maStringBuilder.append(" 大于 MA");
                    maStringBuilder.append(stockPickConditionEntity.getParam_MA().get(parMa).get(1));
                    if (parMa == stockPickConditionEntity.getParam_MA().size() - 1) {
                        maStringBuilder.append(" ");
                    } else {
                        maStringBuilder.append(",");
                    }
                } else if (stockPickConditionEntity.getParam_MA().get(parMa).get(2) == 2) {
                    maStringBuilder.append("MA");
                    maStringBuilder.append(stockPickConditionEntity.getParam_MA().get(parMa).get(0));
                    maStringBuilder.append(" 小于 MA");
                    maStringBuilder.append(stockPickConditionEntity.getParam_MA().get(parMa).get(1));
                    if (parMa == stockPickConditionEntity.getParam_MA().size() - 1) {
                        maStringBuilder.append(" ");
                    } else {
                        maStringBuilder.append(",");
                    }
                } else if (stockPickConditionEntity.getParam_MA().get(parMa).get(2) == 3) {
                    maStringBuilder.append("MA");
                    maStringBuilder.append(stockPickConditionEntity.getParam_MA().get(parMa).get(0));
                    maStringBuilder.append(" 升穿 MA");
                    maStringBuilder.append(stockPickConditionEntity.getParam_MA().get(parMa).get(1));
                    if (parMa == stockPickConditionEntity.getParam_MA().size() - 1) {
                        maStringBuilder.append(" ");
                    } else {
                        maStringBuilder.append(",");
                    }
                } else if (stockPickConditionEntity.getParam_MA().get(parMa).get(2) == 4) {
                    maStringBuilder.append("MA");
                    maStringBuilder.append(stockPickConditionEntity.getParam_MA().get(parMa).get(0));
                    maStringBuilder.append(" 跌穿 MA");
                    maStringBuilder.append(stockPickConditionEntity.getParam_MA().get(parMa).get(1));
                    if (parMa == stockPickConditionEntity.getParam_MA().size() - 1) {
                        maStringBuilder.append(" ");
                    } else {
                        maStringBuilder.append(",");
                    }
                }
            }

        }


        // EMA follows exactly the MA scheme: 1 and 2 are fixed labels, and 3 lists entries from
        // getParam_EMA.
        if (stockPickConditionEntity.getModel_EMA() == 1) {
            emaStringBuilder.append("EMA:多头排列 ");
        } else if (stockPickConditionEntity.getModel_EMA() == 2) {
            emaStringBuilder.append("EMA:空头排列 ");
        } else if (stockPickConditionEntity.getModel_EMA() == 3) {
            if (stockPickConditionEntity.getParam_EMA() != null && stockPickConditionEntity.getParam_EMA().size() > 0) {
                emaStringBuilder.append("EMA:");
            }
            // Same entry layout as MA: the periods are at index 0 and 1, and the relation code 1
            // to 4 is at index 2.
            for (int parEma = 0; stockPickConditionEntity.getParam_EMA() != null && parEma < stockPickConditionEntity.getParam_EMA().size(); parEma++) {
                if (stockPickConditionEntity.getParam_EMA().get(parEma).get(2) == 1) {
                    emaStringBuilder.append("EMA");
                    emaStringBuilder.append(stockPickConditionEntity.getParam_EMA().get(parEma).get(0));
                    emaStringBuilder.append(" 大于 EMA");
                    emaStringBuilder.append(stockPickConditionEntity.getParam_EMA().get(parEma).get(1));
                    if (parEma == stockPickConditionEntity.getParam_EMA().size() - 1) {
                        emaStringBuilder.append(" ");
                    } else {
                        emaStringBuilder.append(",");
                    }
                } else if (stockPickConditionEntity.getParam_EMA().get(parEma).get(2) == 2) {
                    emaStringBuilder.append("EMA");
                    emaStringBuilder.append(stockPickConditionEntity.getParam_EMA().get(parEma).get(0));
                    emaStringBuilder.append(" 小于 EMA");
                    emaStringBuilder.append(stockPickConditionEntity.getParam_EMA().get(parEma).get(1));
                    if (parEma == stockPickConditionEntity.getParam_EMA().size() - 1) {
                        emaStringBuilder.append(" ");
                    } else {
                        emaStringBuilder.append(",");
                    }
                } else if (stockPickConditionEntity.getParam_EMA().get(parEma).get(2) == 3) {
                    emaStringBuilder.append("EMA");
                    emaStringBuilder.append(stockPickConditionEntity.getParam_EMA().get(parEma).get(0));
                    emaStringBuilder.append(" 升穿 EMA");
                    emaStringBuilder.append(stockPickConditionEntity.getParam_EMA().get(parEma).get(1));
                    if (parEma == stockPickConditionEntity.getParam_EMA().size() - 1) {
                        emaStringBuilder.append(" ");
                    } else {
                        emaStringBuilder.append(",");
                    }
                } else if (stockPickConditionEntity.getParam_EMA().get(parEma).get(2) == 4) {
                    emaStringBuilder.append("EMA");
                    emaStringBuilder.append(stockPickConditionEntity.getParam_EMA().get(parEma).get(0));
                    emaStringBuilder.append(" 跌穿 EMA");
                    emaStringBuilder.append(stockPickConditionEntity.getParam_EMA().get(parEma).get(1));
                    if (parEma == stockPickConditionEntity.getParam_EMA().size() - 1) {
                        emaStringBuilder.append(" ");
                    } else {
                        emaStringBuilder.append(",");
                    }
                }
            }
        }

        // KDJ codes 1 to 6 map to fixed labels. Any other value, including 0, leaves kdjString
        // empty.
        if (stockPickConditionEntity.getModel_KDJ() == 1) {
            kdjString = "KDJ:金叉 ";
        } else if (stockPickConditionEntity.getModel_KDJ() == 2) {
            kdjString = "KDJ:死叉 ";
        } else if (stockPickConditionEntity.getModel_KDJ() == 3) {
            kdjString = "KDJ:超买 ";
        } else if (stockPickConditionEntity.getModel_KDJ() == 4) {
            kdjString = "KDJ:超卖 ";
        } else if (stockPickConditionEntity.getModel_KDJ() == 5) {
            kdjString = "KDJ:顶背离 ";
        } else if (stockPickConditionEntity.getModel_KDJ() == 6) {
            kdjString = "KDJ:底背离 ";
        }

        // RSI uses the same six codes and labels as KDJ.
        if (stockPickConditionEntity.getModel_RSI() == 1) {
            rsiString = "RSI:金叉 ";
        } else if (stockPickConditionEntity.getModel_RSI() == 2) {
            rsiString = "RSI:死叉 ";
        } else if (stockPickConditionEntity.getModel_RSI() == 3) {
            rsiString = "RSI:超买 ";
        } else if (stockPickConditionEntity.getModel_RSI() == 4) {
            rsiString = "RSI:超卖 ";
        } else if (stockPickConditionEntity.getModel_RSI() == 5) {
            rsiString = "RSI:顶背离 ";
        } else if (stockPickConditionEntity.getModel_RSI() == 6) {
            rsiString = "RSI:底背离 ";
        }

        // MACD has only four codes. It has no overbought or oversold labels, so codes 3 and 4 mean
        // the divergence labels here.
        if (stockPickConditionEntity.getModel_MACD() == 1) {
            macdString = "MACD:金叉 ";
        } else if (stockPickConditionEntity.getModel_MACD() == 2) {
            macdString = "MACD:死叉 ";
        } else if (stockPickConditionEntity.getModel_MACD() == 3) {
            macdString = "MACD:顶背离 ";
        } else if (stockPickConditionEntity.getModel_MACD() == 4) {
            macdString = "MACD:底背离 ";
        }

        // BOLL codes 1 to 3 mean breaking the lower, middle and upper band.
        if (stockPickConditionEntity.getModel_BOLL() == 1) {
            bollString = "BOLL:突破下轨 ";
        } else if (stockPickConditionEntity.getModel_BOLL() == 2) {
            bollString = "BOLL:突破中轨 ";
        } else if (stockPickConditionEntity.getModel_BOLL() == 3) {
            bollString = "BOLL:突破上轨 ";
        }

        // "无" is shown only when all six technical parts are empty.
        if (maStringBuilder.toString().equals("") && emaStringBuilder.toString().equals("") && kdjString.equals("")
                && rsiString.equals("") && macdString.equals("") && bollString.equals("")) {
            holder.setText(com.drateren.newmtrader.R.id.tv_descriptive_content, "无");
        } else {
            // The EMA text is appended into maStringBuilder, which changes that builder. The +
            // operators then turn it into a string, giving the order MA, EMA, KDJ, RSI, MACD,
            // BOLL.
            holder.setText(com.drateren.newmtrader.R.id.tv_descriptive_content, maStringBuilder.append(emaStringBuilder)
                    + kdjString + rsiString + macdString + bollString);
        }
        //endregion
        viewListener(holder, stockPickConditionEntity, position);

    }


    /**
     * Called on every bind, so recycled views have their previous listeners replaced. The position
     * and entity are captured at bind time.
     */
    private void viewListener(final ViewHolder holder, final StockPickConditionEntity stockPickConditionEntity, final int position) {
        //更多按钮点击事件
        holder.getView(com.drateren.newmtrader.R.id.ll_more).setOnClickListener(view -> {
            // Without a registered callback, a tap on "more" does nothing.
            if (itemClick != null) {
                itemClick.onItemClick(holder, position);
            }
        });
        //选股列表行情点击事件
        holder.getView(com.drateren.newmtrader.R.id.ll_content).setOnClickListener(view -> {
            // The content tap opens the result screen for this row's own conditions, not for the
            // item bean.
            Intent intent = new Intent(context, StockPickReturnActivity.class);
            // Passes the whole parsed entity under the "entity" key. The receiving activity must
            // read it back under that same key.
            intent.putExtra("entity", stockPickConditionEntity);
            context.startActivity(intent);
        });
    }

    /**
     * Implemented by the list's owner to handle the "more" tap. It receives the row's holder and
     * the position captured when the row was bound.
     */
    public interface ItemClick {
        void onItemClick(ViewHolder holder, int position);
    }
}
