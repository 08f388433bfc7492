/*
 * Fills the rows of a price ladder (PointDataBean) with market depth counts, a current-price flag
 * and totals of working orders (guadan). checkPrice compares a row's price with ten buy levels and
 * ten sell levels. Each level price is first passed through formatDouNum with pointRate and parsed
 * back, and the quantity of the first level that matches is copied. setCurrPrice marks the row
 * whose price equals the formatted current price. checkGuadan clears a row's order fields and then
 * adds up every matching order, and updateGuadan applies it to each row, so each call rebuilds the
 * totals rather than adding to earlier ones. All price matching is exact double equality on parsed
 * strings.
 */
package com.dalverix.android.pointorder.mvvm.model;

import android.text.TextUtils;

import com.dalverix.android.common.businessmodel.beans.PointDataBean;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DataCastUtil;
import com.drateren.beans.Constants;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.OrderResponseInfo;

import java.util.List;

public class PointOrderModel {

    /**
     * 判断价格是在哪个报单头寸
     */
    public void checkPrice(PointDataBean pointData, MarketInfo marketInfo, int pointRate) {
        // Either argument null leaves the row untouched, so its previous counts remain.
        if (pointData == null || marketInfo == null) {
            return;
        }
        double pointDataPrice = DataCastUtil.stringToDouble(pointData.getPrice());
        // Levels are tried from first to tenth, and the first equal one wins, so if two levels
        // share a price the lower-numbered level's quantity is used.
        if (pointDataPrice == DataCastUtil.stringToDouble(ArithDecimal.formatDouNum(marketInfo.buyPrice, pointRate))) {
            pointData.setBuyCount(marketInfo.buyNumber);
        } else if (pointDataPrice == DataCastUtil.stringToDouble(ArithDecimal.formatDouNum(marketInfo.buyPrice2, pointRate))) {
            pointData.setBuyCount(marketInfo.buyNumber2);
        } else if (pointDataPrice == DataCastUtil.stringToDouble(ArithDecimal.formatDouNum(marketInfo.buyPrice3, pointRate))) {
            pointData.setBuyCount(marketInfo.buyNumber3);
        } else if (pointDataPrice == DataCastUtil.stringToDouble(ArithDecimal.formatDouNum(marketInfo.buyPrice4, pointRate))) {
            pointData.setBuyCount(marketInfo.buyNumber4);
        } else if (pointDataPrice == DataCastUtil.stringToDouble(ArithDecimal.formatDouNum(marketInfo.buyPrice5, pointRate))) {
            pointData.setBuyCount(marketInfo.buyNumber5);
        } else if (pointDataPrice == DataCastUtil.stringToDouble(ArithDecimal.formatDouNum(marketInfo.buyPrice6, pointRate))) {
            pointData.setBuyCount(marketInfo.buyNumber6);
        } else if (pointDataPrice == DataCastUtil.stringToDouble(ArithDecimal.formatDouNum(marketInfo.buyPrice7, pointRate))) {
            pointData.setBuyCount(marketInfo.buyNumber7);
        } else if (pointDataPrice == DataCastUtil.stringToDouble(ArithDecimal.formatDouNum(marketInfo.buyPrice8, pointRate))) {
            pointData.setBuyCount(marketInfo.buyNumber8);
        } else if (pointDataPrice == DataCastUtil.stringToDouble(ArithDecimal.formatDouNum(marketInfo.buyPrice9, pointRate))) {
            pointData.setBuyCount(marketInfo.buyNumber9);
        } else if (pointDataPrice == DataCastUtil.stringToDouble(ArithDecimal.formatDouNum(marketInfo.buyPrice10, pointRate))) {
            pointData.setBuyCount(marketInfo.buyNumber10);
        } else {
            // No buy level matched, so the count is set to null so that a quantity from an earlier
            // update does not stay on this row.
            pointData.setBuyCount(null);
        }

        // The sell side is checked independently of the buy side, so one row can carry both a buy
        // count and a sell count.
        if (pointDataPrice == DataCastUtil.stringToDouble(ArithDecimal.formatDouNum(marketInfo.salePrice, pointRate))) {
            pointData.setSaleCount(marketInfo.saleNumber);
        } else if (pointDataPrice == DataCastUtil.stringToDouble(ArithDecimal.formatDouNum(marketInfo.salePrice2, pointRate))) {
            pointData.setSaleCount(marketInfo.saleNumber2);
        } else if (pointDataPrice == DataCastUtil.stringToDouble(ArithDecimal.formatDouNum(marketInfo.salePrice3, pointRate))) {
            pointData.setSaleCount(marketInfo.saleNumber3);
        } else if (pointDataPrice == DataCastUtil.stringToDouble(ArithDecimal.formatDouNum(marketInfo.salePrice4, pointRate))) {
            pointData.setSaleCount(marketInfo.saleNumber4);
        } else if (pointDataPrice == DataCastUtil.stringToDouble(ArithDecimal.formatDouNum(marketInfo.salePrice5, pointRate))) {
            pointData.setSaleCount(marketInfo.saleNumber5);
        } else if (pointDataPrice == DataCastUtil.stringToDouble(ArithDecimal.formatDouNum(marketInfo.salePrice6, pointRate))) {
            pointData.setSaleCount(marketInfo.saleNumber6);
        } else if (pointDataPrice == DataCastUtil.stringToDouble(ArithDecimal.formatDouNum(marketInfo.salePrice7, pointRate))) {
            pointData.setSaleCount(marketInfo.saleNumber7);
        } else if (pointDataPrice == DataCastUtil.stringToDouble(ArithDecimal.formatDouNum(marketInfo.salePrice8, pointRate))) {
            pointData.setSaleCount(marketInfo.saleNumber8);
        } else if (pointDataPrice == DataCastUtil.stringToDouble(ArithDecimal.formatDouNum(marketInfo.salePrice9, pointRate))) {
            pointData.setSaleCount(marketInfo.saleNumber9);
        } else if (pointDataPrice == DataCastUtil.stringToDouble(ArithDecimal.formatDouNum(marketInfo.salePrice10, pointRate))) {
            pointData.setSaleCount(marketInfo.saleNumber10);
        } else {
            pointData.setSaleCount(null);
        }
    }


    /**
     * 检测museData是否含有挂单数据
     */
    public void checkGuadan(PointDataBean museData, List<OrderResponseInfo> guadanList) {
        if (museData == null) {
            return;
        }
        // Clearing happens before the empty-list check, so a row drops its old order data even
        // when there are no orders at all.
        museData.clearGuadanPartData();
        if (guadanList == null || guadanList.isEmpty()) {
            return;
        }
        // A row without a usable price keeps only the cleared state.
        if (CommonUtils.isCurrPriceEmpty(museData.getPrice())) {
            return;
        }
        // The loop has no break, so every order at this price adds to the row, not just the first
        // one found.
        for (int i = 0; i < guadanList.size(); i++) {
            OrderResponseInfo orderInfo = guadanList.get(i);
            // Stop orders (types "3" and "4") are matched on their triggerPrice; every other type
            // is matched on its orderPrice.
            if (orderInfo.priceType.equals("3") || orderInfo.priceType.equals("4")) {// 这里存的是止损价
                if (DataCastUtil.stringToDouble(museData.getPrice()) == DataCastUtil.stringToDouble(orderInfo.triggerPrice)) {
                    setGuadanView(orderInfo, museData);
                }
            } else {// 下单价格
                if (DataCastUtil.stringToDouble(museData.getPrice()) == DataCastUtil.stringToDouble(orderInfo.orderPrice)) {
                    setGuadanView(orderInfo, museData);
                }
            }
        }

    }

    private void setGuadanView(OrderResponseInfo orderInfo, PointDataBean museData) {
        // 去除挂了xx手，但是只成交了部分的还是当作全部挂单
        int sumCount = DataCastUtil.stringToInt(orderInfo.orderNumber) - DataCastUtil.stringToInt(orderInfo.filledNumber);
        // Example: an order of 10 with 3 filled gives a sumCount of 7; if the row already shows
        // "5", it becomes "12". Any buySale other than the buy constant is treated as the sell
        // side.
        if (orderInfo.buySale.equals(Constants.TRADE_BUYSALE_BUY)) {
            // Type "2" orders add no quantity and set no flag, so they leave the row unchanged.
            if (!TextUtils.equals(orderInfo.priceType, "2")) {
                museData.setBuyGuadan(String.valueOf(sumCount + DataCastUtil.stringToInt(museData.getBuyGuadan())));
            }
            // The stop flags are only ever set to true here; they return to false only through the
            // clear at the start of checkGuadan.
            if (orderInfo.priceType.equals("3")) {
                museData.setBuyXianjiaZhisun(true);
            } else if (orderInfo.priceType.equals("4")) {
                museData.setBuyShijiaZhisun(true);
            }
        } else {
            if (!TextUtils.equals(orderInfo.priceType, "2")) {
                museData.setSaleGuadan(String.valueOf(sumCount + DataCastUtil.stringToInt(museData.getSaleGuadan())));
            }
            if (orderInfo.priceType.equals("3")) {
                museData.setSaleXianjiaZhisun(true);
            } else if (orderInfo.priceType.equals("4")) {
                museData.setSaleShijiaZhisun(true);
            }
        }
    }

    /**
     * 设置当前价
     */
    public void setCurrPrice(PointDataBean museData, MarketInfo marketInfo, int pointRate) {
        if (museData == null || marketInfo == null) {
            return;
        }
        // The flag is written as true or false on every call, so it follows the current price as
        // it moves between rows.
        if (DataCastUtil.stringToDouble(museData.getPrice()) == DataCastUtil.stringToDouble(ArithDecimal.formatDouNum(marketInfo.currPrice, pointRate))) {
            museData.setCurrPrice(true);
        } else {
            museData.setCurrPrice(false);
        }
    }

    /**
     * Call this after the order list changes; a null pointDataBeanList throws
     * NullPointerException, while a null guadanList just clears every row.
     */
    public void updateGuadan(List<PointDataBean> pointDataBeanList, List<OrderResponseInfo> guadanList) {
        for (int i = 0; i < pointDataBeanList.size(); i++) {
            PointDataBean museData = pointDataBeanList.get(i);
            checkGuadan(museData, guadanList);
        }
    }
}
