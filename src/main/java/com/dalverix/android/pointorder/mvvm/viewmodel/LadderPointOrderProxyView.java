package com.dalverix.android.pointorder.mvvm.viewmodel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.businessmodel.beans.PointDataBean;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.utils.languageUtil.ConstantLanguages;
import com.dalverix.android.pointorder.R;
import com.dalverix.android.pointorder.mvvm.model.PointOrderModel;
import com.drateren.beans.Constants;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.beans.UnifiedResponseInfoHold;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * What the three point-order proxy views (futures, stock, unified) share: the price ladder built
 * around the current price, the quote refresh, the holdings and pending orders of the shown
 * contract, and the clicks that turn into orders. Subclasses say where quotes, holdings and
 * pending orders come from and how an order, a cancel or a close is sent.
 */
abstract class LadderPointOrderProxyView extends BasePointOrderProxyView<UnifiedResponseInfoHold> implements Observer {

    /** Rows above the current price when the ladder is (re)built; the current price is row ROWS_ABOVE. */
    static final int ROWS_ABOVE = 61;
    /** Rows below the current price when the ladder is (re)built. */
    static final int ROWS_BELOW = 60;

    protected final Fragment fragment;
    /** The contract the ladder rows were built for; a different contract rebuilds them. */
    private ContractInfo ladderContract;
    private final List<Observable> observedFeeds = new ArrayList<>();

    LadderPointOrderProxyView(Fragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
        pointOrderModel = new PointOrderModel();
        searchPopList = new ArrayList<>();
        chiCangList = new ArrayList<>();
        guadanList = new ArrayList<>();
        selectInfoGuadanList = new ArrayList<>();
        selectCancelInfoList = new ArrayList<>();
    }

    // ------------------------------------------------------------------ what subclasses supply

    /** Quote LiveData of the view model. */
    protected abstract LiveData<MarketContract> marketLiveData();

    /** Search result LiveData of the view model. */
    protected abstract LiveData<List<ContractInfo>> searchLiveData();

    protected abstract void searchContract(String input);

    protected abstract void startFetch(ContractInfo contractInfo);

    protected abstract void stopFetch();

    /** Contract the page opens with when none was handed over. */
    protected abstract ContractInfo defaultContract();

    /** Trade feeds whose TraderTag notifications refresh the page. */
    protected abstract List<Observable> tradeFeeds();

    /** All holdings of the account (any contract). */
    protected abstract Collection<? extends UnifiedResponseInfoHold> allHolds();

    /** All pending (working) orders of the account. */
    protected abstract List<OrderResponseInfo> allPendingOrders();

    /**
     * Sends an order for the shown contract. priceType: 1 limit, 2 market, 3 stop-limit, 4
     * stop-market; price is the ladder row price (empty for market).
     */
    protected abstract void sendOrder(String buySale, int priceType, String price, String orderNum);

    protected abstract void cancelOrders(List<OrderResponseInfo> orders);

    protected abstract void closeHold(UnifiedResponseInfoHold hold);

    /** Makes contractInfo the one later orders are checked against. */
    protected abstract void publishContract(ContractInfo contractInfo);

    // ------------------------------------------------------------------ set up

    @Override
    protected void observe() {
        marketLiveData().observe(fragment, marketContract -> {
            mi = marketContract;
            if (pointOrderHandler != null) {
                pointOrderHandler.sendEmptyMessage(0);
            }
        });
        searchLiveData().observe(fragment, list -> showSearchResult(list));
    }

    @Override
    protected void initDataSource() {
        if (contractInfo == null) {
            Bundle bundle = fragment.getArguments();
            if (bundle != null && bundle.getSerializable("contractInfo") instanceof ContractInfo) {
                contractInfo = (ContractInfo) bundle.getSerializable("contractInfo");
            }
        }
        if (contractInfo == null) {
            contractInfo = defaultContract();
        }
        applyContract();
        for (Observable feed : tradeFeeds()) {
            if (feed != null) {
                feed.addObserver(this);
                observedFeeds.add(feed);
            }
        }
        updateFundAtTopBar();
    }

    @Override
    protected void initPriceType() {
        priceType = 1;
        tvPricetype.setText(getActivity().getString(R.string.orderpage_xianjia));
        if (TextUtils.isEmpty(etBuynum.getText())) {
            etBuynum.setText("1");
        }
        if (TextUtils.isEmpty(etSalenum.getText())) {
            etSalenum.setText("1");
        }
    }

    /**
     * Shows the contract number, takes the tick settings of the contract and starts its quote
     * timer. The ladder itself is built when the first quote arrives.
     */
    private void applyContract() {
        if (contractInfo != null) {
            publishContract(contractInfo);
            dotNum = contractInfo.getFDotNum();
            mLowerTick = contractInfo.getFLowerTick();
            mUnit = mLowerTick == 0 ? 1.0 : ArithDecimal.div(mLowerTick, Math.pow(10, dotNum));
            isClickSearch = false;
            if (searchEdit != null) {
                searchEdit.setText(contractInfo.getContractNo());
            }
            isClickSearch = true;
        } else if (searchEdit != null) {
            isClickSearch = false;
            searchEdit.setText("");
            isClickSearch = true;
        }
        mi = null;
        stopFetch();
        startFetch(contractInfo);
    }

    @Override
    public void setContractInfo(ContractInfo ci) {
        if (ci == null) {
            return;
        }
        contractInfo = ci;
        applyContract();
        if (pointList != null) {
            pointList.clear();
            ladderContract = null;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            initHoldList();
        }
    }

    @Override
    public void afterSearchEditInput(String s) {
        super.afterSearchEditInput(s);
        searchContract(s);
    }

    private void showSearchResult(List<ContractInfo> list) {
        if (searchPopup == null || searchPopList == null || !isClickSearch) {
            return;
        }
        searchPopList.clear();
        if (list != null) {
            searchPopList.addAll(list);
        }
        searchPopup.getPopAdapter().notifyDataSetChanged();
        if (searchPopList.isEmpty()) {
            if (searchPopup.isShowing()) {
                searchPopup.dismiss();
            }
            return;
        }
        int height = DensityUtil.dip2px(getActivity(), Math.min(searchPopList.size(), 5) * 40);
        if (searchPopup.isShowing()) {
            searchPopup.update(searchPopup.getPopWidth(), height);
        } else {
            searchPopup.setHeight(height);
            searchPopup.showAsDropDown(editRoot);
        }
    }

    // ------------------------------------------------------------------ the ladder

    /**
     * Next ladder price one tick above (up) or below the given display price, formatted as the
     * ladder shows it. Steps use the contract's tick at that price (two-tier option ticks too).
     */
    String stepPrice(String displayPrice, boolean up) {
        return ladderStep(contractInfo, displayPrice, up, dotNum, mLowerTick, mUnit);
    }

    /** Formats a real price for a ladder row, as addPointList does. */
    String formatPrice(double realPrice) {
        return formatLadderPrice(realPrice, dotNum, mLowerTick, mUnit);
    }

    /**
     * The ladder step rule: the price one tick (TradeUtil.getUpperTick of the contract at that
     * price) above or below displayPrice, shown with dotNum decimals. For a tick of 32 parts
     * (lowerTick a multiple of 32) the step runs on the real price and is shown as a fraction.
     */
    static String ladderStep(ContractInfo contractInfo, String displayPrice, boolean up, int dotNum,
                             double lowerTick, double unit) {
        double price = DataCastUtil.stringToDouble(displayPrice);
        double real = price;
        if (lowerTick % 32 == 0 && lowerTick != 0 && unit != 1) {
            real = CommonUtils.getChartRealPrice((float) price, lowerTick, unit);
        }
        double tick = TradeUtil.getUpperTick(contractInfo, real);
        double next = up ? ArithDecimal.add(real, tick) : ArithDecimal.sub(real, tick);
        return formatLadderPrice(next, dotNum, lowerTick, unit);
    }

    static String formatLadderPrice(double realPrice, int dotNum, double lowerTick, double unit) {
        if (lowerTick % 32 == 0 && lowerTick != 0 && unit != 1) {
            double display = CommonUtils.getChartDisplayDoublePrice(realPrice, lowerTick, unit);
            String finalPrice = CommonUtils.doubleFormat(dotNum, dotNum, display).trim();
            if (finalPrice.contains(".32")) {
                String integerPart = finalPrice.split("\\.")[0];
                String fractionPart = finalPrice.split("\\.")[1];
                if (CommonUtils.isNumeric(integerPart)) {
                    finalPrice = (Integer.parseInt(integerPart) + 1) + "." + fractionPart.replaceFirst("32", "00");
                }
            }
            return finalPrice;
        }
        return ArithDecimal.formatDouNum(realPrice, dotNum);
    }

    /**
     * Rebuilds the rows around centerPrice: ROWS_ABOVE rows above it (highest price first), the
     * centre row, ROWS_BELOW rows below, each one tick apart.
     */
    void buildLadder(String centerPrice) {
        pointList.clear();
        if (contractInfo == null || CommonUtils.isCurrPriceEmpty(centerPrice)) {
            return;
        }
        String center = formatPrice(DataCastUtil.stringToDouble(centerPrice));
        PointDataBean centerRow = new PointDataBean();
        centerRow.setPrice(center);
        pointList.add(centerRow);
        String price = center;
        for (int i = 0; i < ROWS_ABOVE; i++) {
            price = stepPrice(price, true);
            PointDataBean row = new PointDataBean();
            row.setPrice(price);
            pointList.add(0, row);
        }
        price = center;
        for (int i = 0; i < ROWS_BELOW; i++) {
            price = stepPrice(price, false);
            if (DataCastUtil.stringToDouble(price) <= 0) {
                break;
            }
            PointDataBean row = new PointDataBean();
            row.setPrice(price);
            pointList.add(row);
        }
        pointOrderModel.updateGuadan(pointList, selectInfoGuadanList);
        currPricePosi = ROWS_ABOVE;
        rvStartVisibleItem = ROWS_ABOVE - 6;
        rvLastVisibleItem = ROWS_ABOVE + 4;
        ladderContract = contractInfo;
    }

    private int indexOfPrice(String price) {
        double target = DataCastUtil.stringToDouble(formatPrice(DataCastUtil.stringToDouble(price)));
        for (int i = 0; i < pointList.size(); i++) {
            if (DataCastUtil.stringToDouble(pointList.get(i).getPrice()) == target) {
                return i;
            }
        }
        return -1;
    }

    /** Handler message 0: a new quote. Fills depth volumes and marks the current-price row. */
    @Override
    public void refreshList() {
        if (adapter == null || pointList == null) {
            return;
        }
        if (mi == null || contractInfo == null) {
            for (PointDataBean row : pointList) {
                row.setBuyCount(null);
                row.setSaleCount(null);
                row.setCurrPrice(false);
            }
            adapter.notifyDataSetChanged();
            checkCurrPriceIsVisible();
            return;
        }
        String price = getPrice(mi);
        boolean rebuilt = false;
        if (ladderContract != contractInfo || pointList.isEmpty()
                || (price != null && indexOfPrice(price) < 0)) {
            buildLadder(price);
            rebuilt = true;
        }
        for (int i = 0; i < pointList.size(); i++) {
            PointDataBean row = pointList.get(i);
            pointOrderModel.checkPrice(row, mi, dotNum);
            pointOrderModel.setCurrPrice(row, mi, dotNum);
            if (row.isCurrPrice()) {
                currPricePosi = i;
            }
        }
        adapter.notifyDataSetChanged();
        if (rebuilt && !pointList.isEmpty()) {
            linearLayoutManager.scrollToPositionWithOffset(currPricePosi, DensityUtil.dp2px(60 * 2));
        }
        checkCurrPriceIsVisible();
        if (tvTabCurrPrice != null && !CommonUtils.isCurrPriceEmpty(mi.currPrice)) {
            tvTabCurrPrice.setText(mi.currPrice);
        }
    }

    // ------------------------------------------------------------------ holdings and pending orders

    private boolean isShown(String exchangeNo, String contractNo) {
        return contractInfo != null && TextUtils.equals(contractInfo.getContractNo(), contractNo)
                && (TextUtils.isEmpty(exchangeNo) || TextUtils.equals(contractInfo.getExchangeNo(), exchangeNo));
    }

    /** Holdings of every contract, and the one of the shown contract (orderStatusInfo). */
    @Override
    protected void initHoldList() {
        loadChicangList();
        setOrderStatusInfo();
        setBottomUpdate();
        updateTotalGuadan();
    }

    @Override
    public void loadChicangList() {
        chiCangList.clear();
        Collection<? extends UnifiedResponseInfoHold> holds = allHolds();
        if (holds != null) {
            for (UnifiedResponseInfoHold hold : holds) {
                if (hold != null && (DataCastUtil.stringToInt(hold.buyHoldNumber) > 0
                        || DataCastUtil.stringToInt(hold.saleHoldNumber) > 0)) {
                    chiCangList.add(hold);
                }
            }
        }
    }

    @Override
    public void setOrderStatusInfo() {
        orderStatusInfo = null;
        isHaveInHold = false;
        for (UnifiedResponseInfoHold hold : chiCangList) {
            if (isShown(hold.exchangeNo, hold.contractNo)) {
                orderStatusInfo = hold;
                isHaveInHold = true;
                break;
            }
        }
    }

    /** Bottom bar: direction, quantity, open price and profit of the holding of the shown contract. */
    @Override
    public void setBottomUpdate() {
        if (llSelectinfoShowhold == null || llSelectinfoPlacehold == null) {
            return;
        }
        if (orderStatusInfo == null) {
            llSelectinfoShowhold.setVisibility(View.GONE);
            llSelectinfoPlacehold.setVisibility(View.VISIBLE);
            return;
        }
        llSelectinfoShowhold.setVisibility(View.VISIBLE);
        llSelectinfoPlacehold.setVisibility(View.GONE);
        boolean buy = DataCastUtil.stringToInt(orderStatusInfo.buyHoldNumber) > 0;
        tvSelectinfoBuysale.setText(getActivity().getString(buy ? R.string.orderpage_ordercheck_buysale_buy
                : R.string.orderpage_ordercheck_buysale_sale));
        tvSelectinfoNum.setText(buy ? orderStatusInfo.buyHoldNumber : orderStatusInfo.saleHoldNumber);
        tvSelectinfoPrice.setText(buy ? orderStatusInfo.buyHoldOpenPrice : orderStatusInfo.saleHoldOpenPrice);
        tvSelectinfoProfit.setText(profitOf(orderStatusInfo));
    }

    /**
     * Floating profit of a holding. The futures and stock holding beans each declare their own
     * floatProfit field (of different types), so it is read from whichever class the holding is.
     */
    static String profitOf(UnifiedResponseInfoHold hold) {
        try {
            Object value = hold.getClass().getField("floatProfit").get(hold);
            return value == null || String.valueOf(value).isEmpty() ? "--" : String.valueOf(value);
        } catch (ReflectiveOperationException e) {
            return "--";
        }
    }

    /** Pending orders of the shown contract, summed per side and marked on the ladder rows. */
    @Override
    public void updateTotalGuadan() {
        guadanList.clear();
        selectInfoGuadanList.clear();
        List<OrderResponseInfo> orders = allPendingOrders();
        if (orders != null) {
            guadanList.addAll(orders);
        }
        int buyTotal = 0;
        int saleTotal = 0;
        for (OrderResponseInfo order : guadanList) {
            if (order != null && isShown(order.exchangeCode, order.code)) {
                selectInfoGuadanList.add(order);
                int left = DataCastUtil.stringToInt(order.orderNumber) - DataCastUtil.stringToInt(order.filledNumber);
                if (Constants.TRADE_BUYSALE_BUY.equals(order.buySale)) {
                    buyTotal += left;
                } else {
                    saleTotal += left;
                }
            }
        }
        if (tvTotalBuyorder != null) {
            tvTotalBuyorder.setText(String.valueOf(buyTotal));
            tvTotalSaleorder.setText(String.valueOf(saleTotal));
        }
        if (pointList != null && adapter != null) {
            pointOrderModel.updateGuadan(pointList, selectInfoGuadanList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshHoldState() {
        initHoldList();
    }

    /** Trade feed notifications arrive on the feed's thread; the handler brings them to the page. */
    @Override
    public void update(Observable o, Object arg) {
        if (pointOrderHandler == null || !(arg instanceof TraderTag)) {
            return;
        }
        pointOrderHandler.sendEmptyMessage(1);
        pointOrderHandler.sendEmptyMessage(2);
        pointOrderHandler.sendEmptyMessage(3);
    }

    /** 总权益 and 可用 of the account, in the unit of Global.chooseCurrency. */
    protected void showFunds(double total, double canUse) {
        String unit = getActivity().getString(Global.chooseCurrency == 1 ? R.string.bizhong_gangbi
                : Global.chooseCurrency == 2 ? R.string.bizhong_renminbi : R.string.bizhong_meiyuan);
        tvTotal.setText(getActivity().getString(R.string.tab2fragment_tradepage_allquanyi) + " "
                + ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(total)) + " " + unit);
        tvAvailable.setText(getActivity().getString(R.string.tab2fragment_tradepage_canuse1) + " "
                + ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(canUse)) + " " + unit);
    }

    // ------------------------------------------------------------------ clicks

    private String orderNum(boolean buy) {
        return (buy ? etBuynum : etSalenum).getText().toString().trim();
    }

    /** Price type 1 orders at the row price; 3 and 4 use the row price as the trigger. */
    private void orderAtRow(PointDataBean row, boolean buy) {
        if (isCheckWindowShow || row == null) {
            return;
        }
        if (contractInfo == null) {
            ToastUtil.showShort(getActivity().getString(R.string.orderpage_no_contractinfo));
            return;
        }
        if (CommonUtils.isCurrPriceEmpty(row.getPrice())) {
            return;
        }
        isClickBuy = buy;
        Global.gPankouOrDianjiaOrder = true;
        sendOrder(buy ? Constants.TRADE_BUYSALE_BUY : Constants.TRADE_BUYSALE_SALE, priceType, row.getPrice(), orderNum(buy));
    }

    @Override
    protected void afterOnBuyNumClick(PointDataBean pointDataBean) {
        orderAtRow(pointDataBean, true);
    }

    @Override
    protected void afteronSaleNumClick(PointDataBean pointDataBean) {
        orderAtRow(pointDataBean, false);
    }

    /** Pending orders of the shown contract on one side, at the row price when row is given. */
    List<OrderResponseInfo> pendingAt(PointDataBean row, Boolean buy) {
        List<OrderResponseInfo> result = new ArrayList<>();
        for (OrderResponseInfo order : selectInfoGuadanList) {
            if (buy != null && buy != Constants.TRADE_BUYSALE_BUY.equals(order.buySale)) {
                continue;
            }
            if (row != null) {
                String at = ("3".equals(order.priceType) || "4".equals(order.priceType)) ? order.triggerPrice : order.orderPrice;
                if (DataCastUtil.stringToDouble(at) != DataCastUtil.stringToDouble(row.getPrice())) {
                    continue;
                }
            }
            result.add(order);
        }
        return result;
    }

    @Override
    protected void afterOnBuyGuadanClick(PointDataBean pointDataBean) {
        cancelIfAny(pendingAt(pointDataBean, true));
    }

    @Override
    protected void afteronSaleGuadanClick(PointDataBean pointDataBean) {
        cancelIfAny(pendingAt(pointDataBean, false));
    }

    private void cancelIfAny(List<OrderResponseInfo> orders) {
        selectCancelInfoList.clear();
        selectCancelInfoList.addAll(orders);
        if (!orders.isEmpty()) {
            cancelOrders(orders);
        }
    }

    @Override
    public void afterClickCancelGuadan(boolean clear, boolean buy) {
        super.afterClickCancelGuadan(clear, buy);
        if (contractInfo == null) {
            return;
        }
        cancelIfAny(pendingAt(null, clear ? null : buy));
    }

    @Override
    public void afterClickShijia(boolean isBuy) {
        super.afterClickShijia(isBuy);
        if (isCheckWindowShow) {
            return;
        }
        if (contractInfo == null) {
            ToastUtil.showShort(getActivity().getString(R.string.orderpage_no_contractinfo));
            return;
        }
        isClickBuy = isBuy;
        isInShijiaOrder = true;
        Global.gPankouOrDianjiaOrder = true;
        sendOrder(isBuy ? Constants.TRADE_BUYSALE_BUY : Constants.TRADE_BUYSALE_SALE, 2, "", orderNum(isBuy));
        isInShijiaOrder = false;
    }

    @Override
    public void afterClickPingcangAll() {
        super.afterClickPingcangAll();
        if (orderStatusInfo == null) {
            ToastUtil.showShort(getActivity().getString(R.string.orderpage_no_contractinfo));
            return;
        }
        closeHold(orderStatusInfo);
    }

    /**
     * Previous / next holding among all holdings; the hold button opens the shown contract's
     * holding (or the first one).
     */
    @Override
    protected void afterClickSelectInfo(boolean next, boolean fromHoldBtn) {
        if (chiCangList.isEmpty()) {
            return;
        }
        int index = orderStatusInfo == null ? -1 : chiCangList.indexOf(orderStatusInfo);
        if (fromHoldBtn) {
            index = Math.max(index, 0);
        } else if (next) {
            index = (index + 1) % chiCangList.size();
        } else {
            index = index <= 0 ? chiCangList.size() - 1 : index - 1;
        }
        ContractInfo ci = contractOfHold(chiCangList.get(index));
        if (ci != null) {
            setContractInfo(ci);
        }
    }

    /** The contract a holding is in, or null when it is not known locally. */
    protected abstract ContractInfo contractOfHold(UnifiedResponseInfoHold hold);

    // ------------------------------------------------------------------ life cycle

    @Override
    public void start() {
        if (contractInfo != null) {
            startFetch(contractInfo);
        }
        initHoldList();
    }

    @Override
    public void resume() {
        initHoldList();
    }

    @Override
    public void stopView() {
        stopFetch();
    }

    @Override
    public void afterGetContractInfo() {
        initHoldList();
    }

    @Override
    public void destroyView() {
        stopFetch();
        for (Observable feed : observedFeeds) {
            feed.deleteObserver(this);
        }
        observedFeeds.clear();
        super.destroyView();
    }
}
