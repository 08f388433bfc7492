/*
 * Drives a one-level stock order panel: a contract arrives through the newInstance arguments or
 * setContractInfo, and afterGetContractInfo loads its lot size and tick table, resets the price
 * and quantity fields and replays any cached quote. Quotes pushed through setMarketInfo fill the
 * last price and best bid/ask rows and can seed an empty price field. The plus and minus buttons
 * step the price by its tick band and the quantity by the lot. The fields mi, excList, gLotSize,
 * stockDotNum and isMaiKong hold shared state that the buy and sell handlers read when they pass
 * the order to StockTraderOrder.traderOrderingCheck.
 */
package com.drateren.newmtrader.fragment.trade.unifiedaccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.ExcComUpperTick;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.TurbineDao;
import com.dalverix.android.common.db.beandao.UpperTickDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.socketserver.trader.StockTraderOrder;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeed;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.RegexUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.utils.UpperTickUtil;
import com.drateren.beans.Constants;
import com.drateren.beans.MarketInfo;
import com.drateren.newmtrader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票一档下单 (top panel 3 of UnifiedAccountTradeFragment, used for US and SG stocks): the last
 * price and the best bid/ask, a typed price and quantity stepped by the tick table and the lot
 * size, and buy / sell through StockTraderOrder. Selling what is not held is a short sale (卖空)
 * where the market allows it; US stocks may also be ordered before and after the session
 * (盘前盘后).
 */
public class StockTradeOneMarketFragment extends BaseFragment {

    /**
     * Contract being traded. When it is null the panel shows "--" and a buy or sell tap only shows
     * a toast.
     */
    private ContractInfo contractInfo;
    /**
     * Latest quote accepted for the current contract. It is cleared on every contract change, so a
     * quote of the previous contract never seeds the price stepper or goes into an order.
     */
    private MarketInfo mi;
    private StockTraderOrder stockTraderOrder;
    private StockTraderDataFeed traderDataFeed;

    /**
     * Tick table (price bands) of the contract. It is shared through Global.excListMap, so each
     * upper-tick code is read from the database once.
     */
    private List<ExcComUpperTick> excList = new ArrayList<>();
    /**
     * Quantity step. It starts at 100 and falls back to 100 whenever the lot table gives zero or
     * less.
     */
    private int gLotSize = 100;
    /**
     * Decimal places used to seed the price from a quote. It comes from the tick band of the last
     * quote and keeps its previous value when no band matches.
     */
    private int stockDotNum = 2;
    /** 卖空: no shares of the contract held, so a sale opens a short position. */
    private boolean isMaiKong;

    private TextView tvContractName;
    private TextView tvCurrprice;
    private TextView tvSaleonePrice;
    private TextView tvSaleoneNum;
    private TextView tvBuyonePrice;
    private TextView tvBuyoneNum;
    private EditText etPrice;
    private EditText etCount;
    private TextView tvCanuse;
    private CheckBox cbPanqianhou;
    private TextView tvBuy;
    private TextView tvSale;
    private TextView tvBuyprice;
    private TextView tvSaleprice;

    public static StockTradeOneMarketFragment newInstance(ContractInfo contractInfo) {
        StockTradeOneMarketFragment fragment = new StockTradeOneMarketFragment();
        Bundle args = new Bundle();
        args.putSerializable("contractInfo", contractInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_stock_trade_one_market;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bindView(view);
        // The order object is created before afterGetContractInfo runs, because checkMaiKong asks
        // it for the sellable quantity.
        stockTraderOrder = new StockTraderOrder(getActivity());
        traderDataFeed = StockTraderDataFeedFactory.getInstances(getActivity());
        // Arguments, when present, replace any contract set earlier through setContractInfo.
        if (getArguments() != null) {
            contractInfo = (ContractInfo) getArguments().getSerializable("contractInfo");
        }
        // Runs after bindView so that every field it writes already exists.
        afterGetContractInfo();
        return view;
    }

    private void bindView(View view) {
        tvContractName = view.findViewById(R.id.tv_contractname);
        tvCurrprice = view.findViewById(R.id.tv_currprice_onemarket);
        tvSaleonePrice = view.findViewById(R.id.tv_saleone_price_onemarket);
        tvSaleoneNum = view.findViewById(R.id.tv_saleone_num_onemarket);
        tvBuyonePrice = view.findViewById(R.id.tv_buyone_price_onemarket);
        tvBuyoneNum = view.findViewById(R.id.tv_buyone_num_onemarket);
        etPrice = view.findViewById(R.id.et_price_onemarket);
        etCount = view.findViewById(R.id.et_count_onemarket);
        tvCanuse = view.findViewById(R.id.tv_canuse);
        cbPanqianhou = view.findViewById(R.id.cb_panqianhou);
        tvBuy = view.findViewById(R.id.tv_buy);
        tvSale = view.findViewById(R.id.tv_sale);
        tvBuyprice = view.findViewById(R.id.tv_buyprice_onemarket);
        tvSaleprice = view.findViewById(R.id.tv_saleprice_onemarket);
        // Price steppers also refresh the button labels; the quantity steppers do not.
        view.findViewById(R.id.tv_entrusprice_minus_onemarket).setOnClickListener(v -> setPriceAddMinus(false));
        view.findViewById(R.id.tv_entrusprice_add_onemarket).setOnClickListener(v -> setPriceAddMinus(true));
        view.findViewById(R.id.tv_count_minus_onemarket).setOnClickListener(v -> setCountAddMinus(false));
        view.findViewById(R.id.tv_count_add_onemarket).setOnClickListener(v -> setCountAddMinus(true));
        LinearLayout llBuy = view.findViewById(R.id.ll_buy_onemarket);
        LinearLayout llSale = view.findViewById(R.id.ll_sale_onemarket);
        // Both sides share afterClickBuySale; only the side constant differs.
        llBuy.setOnClickListener(v -> afterClickBuySale(Constants.TRADE_BUYSALE_BUY));
        llSale.setOnClickListener(v -> afterClickBuySale(Constants.TRADE_BUYSALE_SALE));
        // Toggling the box only relabels it; the order reads the checked state at send time.
        cbPanqianhou.setOnCheckedChangeListener((buttonView, isChecked) -> checkPanQianHou());
    }

    /**
     * Before the view exists, afterGetContractInfo only clears mi and returns, so the contract is
     * just stored.
     */
    public void setContractInfo(ContractInfo contractInfo) {
        this.contractInfo = contractInfo;
        afterGetContractInfo();
    }

    /**
     * The lot size and the tick table of the contract (warrants read the turbine table), then the
     * quote already cached for it.
     */
    private void afterGetContractInfo() {
        // Cleared first so that no quote of the previous contract survives the switch, even on the
        // early returns below.
        mi = null;
        if (tvContractName == null) {
            return;
        }
        // With no contract only the name and button labels are refreshed; the price, quantity and
        // quote rows keep their earlier text.
        if (contractInfo == null) {
            tvContractName.setText("--");
            setBuySaleText();
            return;
        }
        // Exchange number plus contract number is the key for both the lot table and
        // Global.contractMarketMap.
        String key = StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo());
        // Contract type "1" reads the lot size from the turbine table; any other type reads it
        // from the stock table.
        if ("1".equals(contractInfo.getContractType())) {
            gLotSize = UpperTickUtil.getStockCountUpperTick(AccessDbManager.create(TurbineDao.class), key);
        } else {
            gLotSize = UpperTickUtil.getStockCountUpperTick(AccessDbManager.create(StockDao.class), key);
        }
        // The steppers compute count % gLotSize, and an int modulo by zero throws, so a
        // non-positive lot becomes 100.
        if (gLotSize <= 0) {
            gLotSize = 100;
        }
        // The first contract with a given upper-tick code reads the database and stores the list;
        // later ones reuse it.
        if (Global.excListMap.containsKey(contractInfo.getUpperTickCode())) {
            excList = Global.excListMap.get(contractInfo.getUpperTickCode());
        } else {
            excList = AccessDbManager.create(UpperTickDao.class).getExcListByupperTickCode(contractInfo.getUpperTickCode());
            Global.excListMap.put(contractInfo.getUpperTickCode(), excList);
        }
        tvContractName.setText(CommonUtils.isEmpty(contractInfo.getContractName()) ? contractInfo.getContractNo() : contractInfo.getContractName());
        // The price is cleared so that the cached quote below, or the next pushed quote, can seed
        // it with the new last price.
        etPrice.setText("");
        etCount.setText(String.valueOf(gLotSize));
        // Replays the last quote held for this key, so the rows fill without waiting for the next
        // push.
        MarketInfo cached = Global.contractMarketMap.get(key);
        if (cached != null) {
            setMarketInfo(cached);
        }
        // Order matters here: checkMaiKong sets isMaiKong before setBuySaleText picks the sell
        // label.
        checkMaiKong();
        checkPanQianHou();
        setBuySaleText();
    }

    /**
     * A quote of the current contract: the price field takes the last price the first time.
     */
    public void setMarketInfo(MarketInfo marketInfo) {
        if (marketInfo == null || contractInfo == null || tvCurrprice == null) {
            return;
        }
        // Quotes for other contracts are dropped. Only the contract number is compared, not the
        // exchange.
        if (!contractInfo.getContractNo().equals(marketInfo.code)) {
            return;
        }
        mi = marketInfo;
        // The band is looked up from the quote, and its decimal places then format the seeded
        // price.
        ExcComUpperTick tick = UpperTickUtil.getExcComUpperTickByList(excList, marketInfo);
        if (tick != null) {
            stockDotNum = tick.getFDotNum();
        }
        tvCurrprice.setText(dash(marketInfo.currPrice));
        tvSaleonePrice.setText(dash(marketInfo.salePrice));
        tvSaleoneNum.setText(dash(marketInfo.saleNumber));
        tvBuyonePrice.setText(dash(marketInfo.buyPrice));
        tvBuyoneNum.setText(dash(marketInfo.buyNumber));
        // Seeds the price only when the field is empty and the quote has a last price, so later
        // quotes never overwrite a typed price.
        if (CommonUtils.isEmpty(etPrice.getText().toString()) && !CommonUtils.isCurrPriceEmpty(marketInfo.currPrice)) {
            etPrice.setText(ArithDecimal.formatDouNum(DataCastUtil.stringToDouble(marketInfo.currPrice), stockDotNum));
        }
        setBuySaleText();
    }

    private static String dash(String value) {
        return CommonUtils.isEmpty(value) ? "--" : value;
    }

    /**
     * 卖空: a sale of a US stock not held (or more than the sellable quantity) opens a short
     * position. The sellable quantity is shown beside the quantity.
     */
    public void checkMaiKong() {
        if (tvCanuse == null) {
            return;
        }
        // Without a contract the shown sellable count is 0 and the order object is not asked.
        int canSell = contractInfo == null ? 0 : stockTraderOrder.getSellCanUseNum(contractInfo.getContractNo());
        // A short sale applies only to US stocks with nothing sellable. A non-US stock with
        // nothing sellable still sells as an ordinary sale.
        isMaiKong = contractInfo != null && MarketUtils.isUSStock(contractInfo) && canSell <= 0;
        tvCanuse.setText(getString(R.string.tab2fragment_tradepage_canuse1) + canSell);
    }

    /**
     * 盘前盘后: only US stocks offer it; the box tells whether the order may trade outside the
     * session.
     */
    public void checkPanQianHou() {
        if (cbPanqianhou == null) {
            return;
        }
        // The box is hidden for non-US contracts, and afterClickBuySale ignores a hidden box, so a
        // check left over from a US contract has no effect.
        boolean isUS = contractInfo != null && MarketUtils.isUSStock(contractInfo);
        cbPanqianhou.setVisibility(isUS ? View.VISIBLE : View.GONE);
        // The text, not the check mark alone, says whether trading outside the session is allowed.
        // It is rewritten on every toggle and contract change.
        cbPanqianhou.setText(cbPanqianhou.isChecked() ? getString(R.string.orderpage_xml_panqianhou_allow)
                : getString(R.string.orderpage_xml_panqianhou_notallow));
    }

    /**
     * The labels of the two buttons with the price each would trade at.
     */
    public void setBuySaleText() {
        if (tvBuy == null) {
            return;
        }
        tvBuy.setText(getString(R.string.orderpage_buy2));
        // The sell label switches to the short-sale text while isMaiKong is set.
        tvSale.setText(isMaiKong ? getString(R.string.orderpage_sale2) : getString(R.string.orderpage_sale));
        // Both buttons show the same typed price, or "--" when the field is empty.
        String price = etPrice.getText().toString().trim();
        tvBuyprice.setText(CommonUtils.isEmpty(price) ? "--" : price);
        tvSaleprice.setText(CommonUtils.isEmpty(price) ? "--" : price);
    }

    /**
     * buySale "1" buys, "2" sells. The order object checks the price, the quantity (not empty, a
     * multiple of the lot) and the permissions with its own messages, then asks for confirmation.
     */
    private void afterClickBuySale(String buySale) {
        // The connection is checked before the contract, so a broken link is reported first.
        if (traderDataFeed == null || !traderDataFeed.isConnrcted()) {
            ToastUtil.showShort(getString(R.string.orderpage_tradorder_tradebreak));
            return;
        }
        if (contractInfo == null) {
            ToastUtil.showShort(getString(R.string.orderpage_no_contractinfo2));
            return;
        }
        // Short-sale mode is 1 only for a sell while isMaiKong is set; a buy always sends 0.
        int maikongMode = Constants.TRADE_BUYSALE_SALE.equals(buySale) && isMaiKong ? 1 : 0;
        // The raw text of the fields is passed, and the order object checks it against gLotSize,
        // excList and mi. The pre/post-session flag is true only when the box is both visible and
        // checked.
        stockTraderOrder.traderOrderingCheck(false, 0, buySale, contractInfo, etCount.getText().toString().trim(),
                gLotSize, etPrice.getText().toString().trim(), 3, 1, excList, mi, maikongMode,
                cbPanqianhou.getVisibility() == View.VISIBLE && cbPanqianhou.isChecked(), Global.gNeedOrderComfirm);
    }

    /**
     * Steps the quantity by the lot size; an odd quantity goes to the lot below or above first.
     */
    private void setCountAddMinus(boolean isAdd) {
        int count = DataCastUtil.stringToInt(etCount.getText().toString());
        int result;
        if (isAdd) {
            // Rounds down to a whole lot, then adds one lot. With a lot of 100, 250 becomes 300
            // and 300 becomes 400.
            result = count - count % gLotSize + gLotSize;
        } else {
            // At one lot or less the minus button does nothing, so stepping never takes the
            // quantity below one lot.
            if (count <= gLotSize) {
                return;
            }
            // With a lot of 100, 300 becomes 200 and 250 becomes 200.
            result = count % gLotSize == 0 ? count - gLotSize : count - count % gLotSize;
        }
        etCount.setText(String.valueOf(result));
    }

    /**
     * Steps the price by the tick of its price band; an empty price starts from the last price.
     */
    private void setPriceAddMinus(boolean isAdd) {
        String currPrice = etPrice.getText().toString();
        // Empty or non-numeric text restarts from the quote: the last price, or the previous close
        // when there is no last price. Without any quote the price becomes "0".
        if (CommonUtils.isEmpty(currPrice) || !RegexUtils.checkNuber(currPrice)) {
            if (mi != null) {
                etPrice.setText(ArithDecimal.formatDouNum(CommonUtils.isCurrPriceEmpty(mi.currPrice)
                        ? DataCastUtil.stringToDouble(mi.oldClose) : DataCastUtil.stringToDouble(mi.currPrice), stockDotNum));
            } else {
                etPrice.setText("0");
            }
        } else {
            double price = DataCastUtil.stringToDouble(currPrice);
            // Stock options skip the tick table and use the fallback step below.
            ExcComUpperTick tick = TradeUtil.isStockOptionInfo(contractInfo == null ? "" : contractInfo.getContractNo())
                    ? null : UpperTickUtil.getExcComUpperTickByList(excList, price);
            // Fallback used when no band matches: a step of 0.0001 shown to 4 decimals.
            int dotNum = 4;
            double upperTick = 0.0001;
            // The band is chosen by the current price, so a step that crosses into another band
            // still uses the tick of the band it started in.
            if (tick != null) {
                dotNum = tick.getFDotNum();
                upperTick = tick.getFUpperTick();
            }
            if (isAdd) {
                etPrice.setText(ArithDecimal.formatDouNum(ArithDecimal.add(price, upperTick), dotNum));
            } else if (price > upperTick) {
                etPrice.setText(ArithDecimal.formatDouNum(ArithDecimal.sub(price, upperTick), dotNum));
            }
        }
        // Runs on every path, including the reset, so both buttons show the new price.
        setBuySaleText();
    }
}
