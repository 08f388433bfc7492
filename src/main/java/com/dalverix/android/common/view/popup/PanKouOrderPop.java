/*
 * Holds one order-book entry at a time. setMsg fills in the contract, side, price and quantity,
 * and setMarketContract optionally adds market data that only the stock path uses. confirm checks
 * the fields, saves the quantity, and starts the order check of the trade class chosen by the
 * contract's commodity type. Every dismissal restores the activity's background to full opacity
 * when the context is an Activity, and posts CheckOrderWindowsShow(0, false).
 */
package com.dalverix.android.common.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.TurbineDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.socketserver.trader.CfTradeOrder;
import com.dalverix.android.common.socketserver.trader.EnergyExchangeTraderOrder;
import com.dalverix.android.common.socketserver.trader.StockTraderOrder;
import com.dalverix.android.common.socketserver.trader.TraderOrder;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.utils.UpperTickUtil;
import com.drateren.beans.Constants;

import org.greenrobot.eventbus.EventBus;

/**
 * The order entry opened by tapping a price in the order book: the contract, buy or sell, the
 * tapped price and the quantity (both editable). Confirming places a limit order through the trade
 * feed of the contract (futures, Shanghai energy, stocks, China futures), with the usual order
 * confirmation, and remembers the quantity for the next tap on that side.
 */
public class PanKouOrderPop extends PopupWindow {

    private final Context context;
    private final TextView tvName;
    private final TextView tvBuySale;
    private final EditText etPrice;
    private final EditText etCount;
    /**
     * Null until setMsg is called. confirm treats null as nothing to order and just closes the
     * window.
     */
    private ContractInfo contractInfo;
    /**
     * Passed only to the stock order path, and stays null if setMarketContract is never called.
     */
    private MarketContract marketContract;
    /**
     * Always one of the two side constants, defaulting to buy; setMsg normalises whatever value it
     * is given.
     */
    private String buySale = Constants.TRADE_BUYSALE_BUY;

    public PanKouOrderPop(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_pankou_order, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        View view = getContentView();
        tvName = view.findViewById(R.id.tv_name);
        tvBuySale = view.findViewById(R.id.tv_buysale);
        etPrice = view.findViewById(R.id.et_price);
        etCount = view.findViewById(R.id.et_count);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> confirm());
        // Runs on every dismissal, whether from cancel, confirm, an outside tap or a direct
        // dismiss call.
        setOnDismissListener(() -> {
            if (context instanceof Activity) {
                CommonUtils.backgroundAlpha((Activity) context, 1f);
            }
            EventBus.getDefault().post(new EventBusUtil.CheckOrderWindowsShow(0, false));
        });
    }

    /**
     * @param buySale "1" buy, "2" sell
     */
    public void setMsg(ContractInfo contractInfo, String price, String num, String buySale) {
        this.contractInfo = contractInfo;
        // Any value other than the sell constant, including null, becomes buy. For example,
        // setMsg(info, "12.5", "3", null) shows a buy order.
        this.buySale = Constants.TRADE_BUYSALE_SALE.equals(buySale) ? Constants.TRADE_BUYSALE_SALE : Constants.TRADE_BUYSALE_BUY;
        tvName.setText(contractInfo == null ? "" : contractInfo.getContractName() + "  " + contractInfo.getContractNo());
        boolean buy = Constants.TRADE_BUYSALE_BUY.equals(this.buySale);
        tvBuySale.setText(buy ? R.string.conditionorder_remind9 : R.string.conditionorder_remind10);
        // Passing +1 or -1 gives buy and sell the colours MarketUtils uses for a positive and a
        // negative value.
        tvBuySale.setTextColor(MarketUtils.getColorByPrice(context, buy ? 1f : -1f));
        etPrice.setText(price == null ? "" : price);
        etCount.setText(num == null ? "" : num);
    }

    public void setMarketContract(MarketContract mc) {
        this.marketContract = mc;
    }

    private void confirm() {
        if (contractInfo == null) {
            dismiss();
            return;
        }
        String price = etPrice.getText().toString().trim();
        String num = etCount.getText().toString().trim();
        // The quantity is checked with CommonUtils.isCurrPriceEmpty, but the price only with an
        // empty-string test. On either failure a toast shows and the window stays open for
        // correction.
        if (CommonUtils.isCurrPriceEmpty(num)) {
            ToastUtil.showShort(R.string.error_weituoliangbunengweikong);
            return;
        }
        if (TextUtils.isEmpty(price)) {
            ToastUtil.showShort(R.string.error_weituojiageweikong);
            return;
        }
        // The key joins the exchange-contract string with the side, so buy and sell quantities of
        // one contract are kept apart. It is saved before routing, so it is stored even when the
        // commodity type matches no branch below.
        Global.gPointOrderNumSaveMap.put(contractInfo.getExchange_Contract() + buySale, num);
        String type = contractInfo.getCommodityType();
        // Each branch first stores the contract in its own Global slot, then starts its order
        // class's check, passing Global.gNeedOrderComfirm along.
        if ("00".equals(type)) {
            Global.gContractInfoForOrder = contractInfo;
            // Within type "00", contracts for which TradeUtil.isEnergyInfo holds go through
            // EnergyExchangeTraderOrder instead of TraderOrder.
            if (TradeUtil.isEnergyInfo(contractInfo)) {
                new EnergyExchangeTraderOrder(context).traderOrderingCheck(context, price, 1, buySale, num, 1, 1, null, Global.gNeedOrderComfirm);
            } else {
                new TraderOrder(context).traderOrderingCheck(price, null, 1, buySale, num, 1, Global.gNeedOrderComfirm);
            }
        } else if ("10".equals(type)) {
            Global.gContractInfoForOrder_stock = contractInfo;
            String key = StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo());
            // The lot size is looked up in a different table by contract type: TurbineDao when
            // getContractType() is "1", StockDao otherwise. Both are keyed by the exchange and
            // contract numbers joined through StringUtils.combineString.
            int lotSize = "1".equals(contractInfo.getContractType())
                    ? UpperTickUtil.getStockCountUpperTick(AccessDbManager.create(TurbineDao.class), key)
                    : UpperTickUtil.getStockCountUpperTick(AccessDbManager.create(StockDao.class), key);
            new StockTraderOrder(context).traderOrderingCheck(false, 0, buySale, contractInfo, num, lotSize, price, 4, 1,
                    UpperTickUtil.getExcListByUpperTickCode(contractInfo.getUpperTickCode()), marketContract, 0, false, Global.gNeedOrderComfirm);
        } else if ("01".equals(type)) {
            Global.gContractInfoForOrder_cf = contractInfo;
            new CfTradeOrder(context).traderOrderingCheck(null, buySale, 1, price, num, Global.gNeedOrderComfirm, "1", false);
        }
        // Reached after any branch, or after none when the type is not "00", "10" or "01". The
        // window closes right after the order check is started.
        dismiss();
    }
}
