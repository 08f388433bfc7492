/*
 * Shows one contract's live quote in a landscape screen, with either an intraday time chart or a
 * K-line chart, a five-level order book, and an optional list of trade details. initDatas picks
 * the contract from Global.gContractInfoList by the index passed in the intent and builds the
 * chart helpers; onStart registers the activity with the futures and stock feeds and sends a quote
 * request; onStop or finish unregisters it. Feed callbacks arrive in update(), are posted to
 * MyHandler, filtered by contract code, and then drawn by setViewData. The chosen chart cycle and
 * K-line indicator live in shared Global fields, so they carry over between screens and decide
 * which chart showTimeKLine displays.
 */
package com.drateren.newmtrader.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.klinetime.KLineViewUtils;
import com.dalverix.android.common.business.klinetime.TimesViewUtils;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.TurbineDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeed;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeedFactory;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeed;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeedFactory;
import com.dalverix.android.common.tag.LineTag;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.PermissionUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.view.dialog.KLineMoreDialog;
import com.dalverix.android.common.view.ktimesview.kline.KChartsView;
import com.dalverix.android.common.view.ktimesview.time.TimesView;
import com.drateren.beans.MarketConst;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.TransactionDetailInfo;
import com.drateren.newmtrader.R;

import java.util.Observable;
import java.util.Observer;

/**
 * Observer of both market feeds; only registered between startBind and stopBind, and only reacts
 * to quotes that match the contract picked in initDatas.
 */
public class TimeKLineActivity extends BaseActivity implements Observer {

    /**
     * Intent extra key holding an index into Global.gContractInfoList; when it is missing the
     * default -1 makes initDatas return before any feed or chart helper is created.
     */
    public static final String TIME_KLINE_POSITION = "time_kline_position";

    /**
     * Created as a field with the no-argument Handler constructor, so it belongs to the Looper of
     * the thread that builds the activity, and its messages are handled there rather than on the
     * feed's calling thread.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is sent, by update(), with a quote object in obj.
            if (msg.what == 1) {
                MarketContract marketContract = (MarketContract) msg.obj;
                if (marketContract == null)
                    return;

                // The feeds broadcast quotes for many contracts, so anything not for this screen
                // is dropped here. A main continuous contract is matched against the real contract
                // code it currently resolves to, while any other contract is matched against its
                // own contract number.
                if (MarketUtils.isMainContract(contractInfo)) {
                    if (!marketContract.getCode().equals(MarketUtils.getMainContractCode(contractInfo)))
                        return;
                } else {
                    if (!marketContract.getCode().equals(contractInfo.getContractNo()))
                        return;
                }

                // isBind keeps late messages, still queued after stopBind, from redrawing the
                // screen.
                if (isBind && tvTimeSellValue1 != null) {
                    setViewData(marketContract);
                }

                // Trade details are only built while the detail list is shown. Each row's volume
                // is the growth of the cumulative filledNum between two quotes: if the stored
                // quote had "1200" and the new one has "1250", a row with volume "50" is added.
                // The first quote after showFlowing only becomes the baseline and sets isNew, and
                // a quote with unchanged filledNum replaces the baseline without adding a row.
                // Both values must parse as long.
                if (isBind && isShowFlowing) {
                    // 未开通交易权限
                    if (!PermissionUtils.havePermission(contractInfo)) {
                        return;
                    }
                    synchronized (marketTransactionFormer) {
                        if (isNew && marketTransactionFormer != null && !CommonUtils.isEmpty(marketTransactionFormer.filledNum) && !marketTransactionFormer.filledNum.equals(marketContract.filledNum)) {
                            TransactionDetailInfo detail = new TransactionDetailInfo();
                            detail.setOldClose(marketContract.oldClose);
                            detail.setPrice(marketContract.currPrice);
                            detail.setTradeDate(marketContract.time);
                            detail.setTradeVol("" + (Long.parseLong(marketContract.filledNum) - Long.parseLong(marketTransactionFormer.filledNum)));
                            timesViewUtils.addTransaction(detail);
                            marketTransactionFormer = marketContract;
                        } else {
                            marketTransactionFormer = marketContract;
                            isNew = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws the intraday chart in timeView and the detail list in rvContractDetai; built in
     * initDatas, so it stays null when the intent has no index.
     */
    private TimesViewUtils timesViewUtils;
    private KLineViewUtils kLineViewUtils;
    /**
     * Shared feed instance from the factory; a null value here is what startBind and stopBind use
     * to tell that initDatas returned early.
     */
    private MarketDataFeed marketDataFeed;
    private StockMarketDataFeed stockMarketDataFeed;
    private MyHandler handler = new MyHandler();
    /**
     * True from startBind until stopBind; guards double registration and stops the handler from
     * drawing while unbound.
     */
    private boolean isBind = false;
    /* 分时图是否显示交易明细 */
    boolean isShowFlowing = false;
    /**
     * Last quote used as the baseline for the trade volume difference in MyHandler.
     */
    private MarketContract marketTransactionFormer = new MarketContract();
    /**
     * False until a baseline quote has been stored after the detail list was opened; hideFlowing
     * resets it so a stale baseline is not reused.
     */
    private boolean isNew = false;

    /**
     * Set by finish() so onStop does not repeat the unbinding already done there.
     */
    private boolean isFinish = false;

    /**
     * Last cycle value passed to showTime or showKLine; oldPosition holds the one before it, and
     * together they let repeated clicks skip a redraw.
     */
    private String newPosition = "";

    private String oldPosition = "";

    /**
     * Needs the views from bindView, because the chart helpers are built around them. On a -1
     * index every helper and feed field stays null.
     */
    private void initDatas() {
        position = getIntent().getIntExtra(TIME_KLINE_POSITION, -1);
        if (position == -1) {
            return;
        }
        contractInfo = Global.gContractInfoList.get(position);

        // The helpers keep this contract, so the screen shows a single contract for its whole
        // life.
        timesViewUtils = new TimesViewUtils(this, timeView, rvContractDetai, contractInfo, true);

        kLineViewUtils = new KLineViewUtils(kLineView, contractInfo);

        marketDataFeed = MarketDataFeedFactory.getInstances();

        stockMarketDataFeed = StockMarketDataFeedFactory.getInstances();

        tvMarketName.setText(contractInfo.getContractName());
        tvMarketCode.setText(contractInfo.getContractNo());

        // Futures show the exchange number, the stock markets a fixed short label, and any other
        // type leaves the label as the layout had it.
        MarketTpye marketTpye = MarketUtils.getType(contractInfo);
        switch (marketTpye) {
            case FUTURE:
                tvMarketType.setText(contractInfo.getExchangeNo());
                break;
            case US:
                tvMarketType.setText("US");
                break;
            case HK:
                tvMarketType.setText("HK");
                break;
            case KR:
                tvMarketType.setText("KR");
                break;
            case SG:
                tvMarketType.setText("SGXQ");
                break;
            default:
                break;
        }

    }

    /**
     * Runs after initDatas because every step here reads contractInfo. setViewData(null) fills the
     * header from the cached quote in Global.contractMarketMap, so values appear before the first
     * feed message.
     */
    private void initViews() {

        llMarketInfoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Restores the highlight for whatever cycle is already stored in Global.gKlineCycle.
        initViewStatus();
        // Landscape mode with a single index pane under the K-line chart.
        kLineView.setLandscape(true);
        kLineView.setShowTwoIndex(false);
        setViewData(null);
        showWoLun();
        showLotSize();
    }


    /**
     * Entry of Global.gContractInfoList chosen by position; the screen never switches to another
     * contract.
     */
    private ContractInfo contractInfo;
    private int position;

    /**
     * Order matters: views are bound first, then the contract and chart helpers are built on them,
     * then the views are filled from the contract.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindView(this);
        initDatas();
        initViews();
    }

    /**
     * Unbinds at once so quotes stop arriving during the closing animation; isFinish then tells
     * onStop the work is done.
     */
    @Override
    public void finish() {
        super.finish();
        isFinish = true;
        stopBind();
    }


    /**
     * Views below are looked up in bindView from activity_time_kline; most are only written by the
     * fill and clear methods.
     */
    private RecyclerView rvContractDetai;

    private AppCompatTextView tvMarketName;


    private TextView tvMarketCode;

    private TextView tvMarketType;

    private TextView tvMarketNewPrice;

    private ImageView ivMarketUpDown;

    private TextView tvMarketZhangfu;

    private TextView tvMarketZhangdie;

    private TextView tvMarketMax;

    private TextView tvMarketMin;

    private TextView tvMarketToday;

    private TextView tvMarketYesteday;

    private TextView tvTitleMarketYesteday;

    private TextView tvMarketVolume;

    private TextView tvMarketTurnover;

    private TextView tvTitleVolumeTurnover;

    private TextView tvMarketFenshi;

    private TextView tvMarketDaysFenshi;

    private TextView tvMarketRik;

    private TextView tvMarketZhouk;

    private TextView tvMarketYuek;

    private TextView tvMarket1fen;

    private TextView tvMarket5fen;

    private TextView tvMarket15fen;

    private TextView tvMarket30fen;

    private TextView tvMarket60fen;

    private TextView tvMarketMore;

    private View rlMarketMore;

    private KLineMoreDialog kLineMoreDialog;

    private KChartsView kLineView;

    private LinearLayout llKline;

    private TimesView timeView;

    private TextView tvTimeFive;

    private TextView tvTimeInfo;

    private View indicatorFive;

    private View indicatorInfo;

    /**
     * Sell side runs from level 5 down to level 1, then buy side from level 1 to level 5, matching
     * the order-book layout.
     */
    private AppCompatTextView tvTimeSellPrice5;

    private TextView tvTimeSellValue5;

    private AppCompatTextView tvTimeSellPrice4;

    private TextView tvTimeSellValue4;

    private AppCompatTextView tvTimeSellPrice3;

    private TextView tvTimeSellValue3;

    private AppCompatTextView tvTimeSellPrice2;

    private TextView tvTimeSellValue2;

    private AppCompatTextView tvTimeSellPrice1;

    private TextView tvTimeSellValue1;

    private AppCompatTextView tvTimeBuyPrice1;

    private TextView tvTimeBuyValue1;

    private AppCompatTextView tvTimeBuyPrice2;

    private TextView tvTimeBuyValue2;

    private AppCompatTextView tvTimeBuyPrice3;

    private TextView tvTimeBuyValue3;

    private AppCompatTextView tvTimeBuyPrice4;

    private TextView tvTimeBuyValue4;

    private AppCompatTextView tvTimeBuyPrice5;

    private TextView tvTimeBuyValue5;

    /**
     * llTimeFive holds the order book and llTimeInfo the trade detail list; fiveInfoOnClicked
     * shows one and hides the other.
     */
    private View llTimeFive;

    private LinearLayout llTimeInfo;

    private LinearLayout llTime;

    private LinearLayout llMarketInfoBack;


    /**
     * Row with the stock lot size, shown by showLotSize only for stocks.
     */
    private View lot_size;

    /**
     * Six rows shown by showWoLun only when the contract type is "1", and hidden for every other
     * type.
     */
    private View wulun1;
    private View wulun2;
    private View wulun3;
    private View wulun4;
    private View wulun5;
    private View wulun6;

    private TextView tv_market_recover_price; //回收价

    private TextView tv_market_stock_lot_size; //正股每手股数

    private TextView tv_market_exchange_rate; //兑换比率（每手）

    private TextView tv_market_exercise_price; //行使价

    private AppCompatTextView tv_market_eexpiry_date; //到期日

    private TextView tv_market_exercise_ratio; //行使比率

    private AppCompatTextView tv_market_last_py; //最后买卖日

    /**
     * Futures and contracts of type "1" hide the lot row. Stocks show it, with the lot size read
     * from StockDao under the key built from exchange number and contract number. Any other type
     * keeps the layout's own visibility.
     */
    private void showLotSize() {
        if (MarketUtils.isFuture(contractInfo) || contractInfo.getContractType().equals("1")) {
            lot_size.setVisibility(View.GONE);
        } else if (MarketUtils.isStock(contractInfo)) {
            lot_size.setVisibility(View.VISIBLE);

            StockDao d = AccessDbManager.create(StockDao.class);
            int lotSize = d.getLotSizeByKey(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
            tv_market_stock_lot_size.setText(lotSize + "");
        }
    }


    /**
     * Contracts of type "1" get six extra rows filled from contractInfo and from TurbineDao; every
     * other type hides them.
     */
    private void showWoLun() {

        if (contractInfo.getContractType().equals("1")) {
            wulun1.setVisibility(View.VISIBLE);
            wulun2.setVisibility(View.VISIBLE);
            wulun3.setVisibility(View.VISIBLE);
            wulun4.setVisibility(View.VISIBLE);
            wulun5.setVisibility(View.VISIBLE);
            wulun6.setVisibility(View.VISIBLE);
            tv_market_recover_price.setText(contractInfo.getCallPrice() + ""); //回收价

            // Looked up with the same exchange plus contract key shape as the stock lot size, but
            // from TurbineDao.
            TurbineDao d = AccessDbManager.create(TurbineDao.class);
            int lotSize = d.getLotSizeByKey(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
            tv_market_exchange_rate.setText(lotSize + ""); //兑换比率（每手）

            tv_market_exercise_price.setText(contractInfo.getStockStrickPrice() + ""); //行使价
            // Keeps only the text before the first space; an empty date splits into a single empty
            // string, which isNull turns into "--".
            tv_market_eexpiry_date.setText(isNull(contractInfo.getMaturityDate().split(" ")[0])); //到期日
            tv_market_exercise_ratio.setText(contractInfo.getConversionRatio() + ""); //行使比率
            tv_market_last_py.setText(isNull(contractInfo.getLastTradingDate().split(" ")[0])); //最后买卖日
        } else {
            wulun1.setVisibility(View.GONE);
            wulun2.setVisibility(View.GONE);
            wulun3.setVisibility(View.GONE);
            wulun4.setVisibility(View.GONE);
            wulun5.setVisibility(View.GONE);
            wulun6.setVisibility(View.GONE);
        }
    }

    /**
     * Clears every field first, so values missing from the new quote show "--" instead of the
     * previous quote's value. Without trading permission the screen stays at those placeholders. A
     * null argument means "use the cached quote", and if no quote is cached yet the placeholders
     * remain.
     */
    private void setViewData(MarketContract marketContract) {
        clearAllView();
        // 未开通交易权限
        if (!PermissionUtils.havePermission(contractInfo)) {
            return;
        }

        // 判断是否主连合约
        String code = "";
        if (MarketUtils.isMainContract(contractInfo)) {
            code = MarketUtils.getMainContractCode(contractInfo);
        } else {
            code = contractInfo.getContractNo();
        }

        if (marketContract == null) {
            // The cache is keyed by exchange number plus contract number, the same key shape used
            // for the database lookups.
            MarketInfo marketInfo = Global.contractMarketMap.get(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
            if (marketInfo == null) {
                return;
            }
            marketContract = (MarketContract) marketInfo;
        }
        // 当前价
        String currPrice = marketContract.getCurrPrice();
        tvMarketNewPrice.setText(isNull(currPrice));

        // The same colour also picks the arrow: red gives the up arrow, green the down arrow, and
        // any other colour leaves the arrow cleared by clearInfoView.
        int color = marketContract.getColorByPrice(getBaseContext(), currPrice);
        if (color == Global.gMarketPriceRed) {
            ivMarketUpDown.setImageResource(R.mipmap.ic_arrow_up_v);
        } else if (color == Global.gMarketPriceGreen) {
            ivMarketUpDown.setImageResource(R.mipmap.ic_arrow_down_v);
        }
        tvMarketNewPrice.setTextColor(color);
        tvMarketZhangfu.setTextColor(color);
        tvMarketZhangdie.setTextColor(color);

        tvMarketMax.setText(isNull(marketContract.high));
        tvMarketMax.setTextColor(marketContract.getColorByPrice(getBaseContext(), marketContract.high));
        tvMarketMin.setText(isNull(marketContract.low));
        tvMarketMin.setTextColor(marketContract.getColorByPrice(getBaseContext(), marketContract.low));
        tvMarketToday.setText(isNull(marketContract.open));
        tvMarketToday.setTextColor(marketContract.getColorByPrice(getBaseContext(), marketContract.open));
        // Previous close goes through CommonUtils.isCurrPriceEmpty instead of isNull, so that
        // check decides when it shows "--".
        tvMarketYesteday.setText(priceIsNull(marketContract.oldClose));

        // Decimal places and tick size are copied onto the quote before getFallrise and getRose
        // are called, so those calls see this contract's settings. Futures show raw filledNum and
        // holdNum under the hold-style title set in clearInfoView.
        if (MarketUtils.isFuture(contractInfo)) {
            marketContract.FDotNum = contractInfo.getFDotNum();
            marketContract.FLowerTick = contractInfo.getFLowerTick();

            tvMarketZhangfu.setText(isNull(marketContract.getFallrise()));
            tvMarketZhangdie.setText(isNull(marketContract.getRose()));

            tvMarketVolume.setText(isNull(marketContract.filledNum));
            tvMarketTurnover.setText(CommonUtils.isCurrPriceEmpty(marketContract.holdNum) ? "--" : marketContract.holdNum);
        } else {
            tvMarketTurnover.setText(isNull(marketContract.filledNum));

            // Stocks use their own change methods, and their volume figures are passed through
            // ArithDecimal.changeUnit with the context for display.
            tvMarketZhangfu.setText(isNull(marketContract.getStockFallrise()));
            tvMarketZhangdie.setText(isNull(marketContract.getStockRose()));

            tvMarketVolume.setText(isNull(ArithDecimal.changeUnit(marketContract.filledNum, getBaseContext())));
            tvMarketTurnover.setText(isNull(ArithDecimal.changeUnit(marketContract.holdNum, getBaseContext())));
        }

        // Order book levels; each empty or null level shows "--".
        tvTimeBuyPrice1.setText(isNull(marketContract.buyPrice));
        tvTimeBuyPrice2.setText(isNull(marketContract.buyPrice2));
        tvTimeBuyPrice3.setText(isNull(marketContract.buyPrice3));
        tvTimeBuyPrice4.setText(isNull(marketContract.buyPrice4));
        tvTimeBuyPrice5.setText(isNull(marketContract.buyPrice5));

        tvTimeBuyValue1.setText(isNull(marketContract.buyNumber));
        tvTimeBuyValue2.setText(isNull(marketContract.buyNumber2));
        tvTimeBuyValue3.setText(isNull(marketContract.buyNumber3));
        tvTimeBuyValue4.setText(isNull(marketContract.buyNumber4));
        tvTimeBuyValue5.setText(isNull(marketContract.buyNumber5));

        tvTimeSellPrice1.setText(isNull(marketContract.salePrice));
        tvTimeSellPrice2.setText(isNull(marketContract.salePrice2));
        tvTimeSellPrice3.setText(isNull(marketContract.salePrice3));
        tvTimeSellPrice4.setText(isNull(marketContract.salePrice4));
        tvTimeSellPrice5.setText(isNull(marketContract.salePrice5));

        tvTimeSellValue1.setText(isNull(marketContract.saleNumber));
        tvTimeSellValue2.setText(isNull(marketContract.saleNumber2));
        tvTimeSellValue3.setText(isNull(marketContract.saleNumber3));
        tvTimeSellValue4.setText(isNull(marketContract.saleNumber4));
        tvTimeSellValue5.setText(isNull(marketContract.saleNumber5));

    }

    /**
     * Binding follows the visible lifetime, so quotes are only requested while the screen can be
     * seen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        startBind();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After finish() the activity is already unbound, so the call is skipped.
        if (!isFinish) {
            stopBind();
        }
    }

    /**
     * Does nothing when initDatas returned early or when already bound, so extra onStart calls
     * cannot register the observer twice. isBind is set before the request, so the first replies
     * are accepted by the handler.
     */
    private void startBind() {
        LogUtils.d(TAG, "startBind()");
        if (marketDataFeed == null)
            return;

        if (isBind)
            return;

        marketDataFeed.addObserver(this);
        stockMarketDataFeed.addObserver(this);

        // Shows the chart chosen by the shared cycle before data is requested.
        showTimeKLine();

        isBind = true;

        reqMarketInfo();
    }

    /**
     * Undoes startBind: removes the activity from both feeds and hides both chart helpers. Safe to
     * reach twice, once from finish and once from onStop, because of the isBind check.
     */
    private void stopBind() {
        LogUtils.d(TAG, "stopBind()");
        if (marketDataFeed == null)
            return;

        if (!isBind)
            return;

        marketDataFeed.deleteObserver(this);
        stockMarketDataFeed.deleteObserver(this);

        isBind = false;

        timesViewUtils.hide();
        kLineViewUtils.hide();
    }

    /**
     * Called by either feed, possibly off the main thread. A MarketInfo is wrapped in a what = 1
     * message so MyHandler can filter it and touch views on its own thread.
     */
    @Override
    public void update(Observable o, Object object) {
        if (object instanceof MarketInfo) {
            if (handler != null) {
                Message m = new Message();
                m.obj = object;
                m.what = 1;
                handler.sendMessage(m);
            } else {
                if (!(object instanceof LineTag))
                    return;
            }
        } else if (object instanceof Integer) {
            if (!(object instanceof Integer)) {
                return;
            }
        }

        if (object instanceof TraderTag) {
            TraderTag traderTag = (TraderTag) object;
            if (traderTag.mType == 204) {
            }
        }

    }

    /**
     * Layout resource this activity hands to BaseActivity.
     */
    @Override
    protected int layoutId() {
        return R.layout.activity_time_kline;
    }


    /**
     * Replaces the shared global subscription lists with just this contract, so earlier entries
     * from other screens are dropped. Futures go into the futures list using the code from
     * getReqContractCode; everything else goes into the stock list under its exchange-contract
     * key. Only the feed whose list is non-empty is asked for data.
     */
    private void reqMarketInfo() {
        Global.reqMarketMyScollList.clear();
        Global.reqStockMarketMyScollList.clear();

        if (MarketUtils.isFuture(contractInfo)) {
            String reqCode = MarketUtils.getReqContractCode(contractInfo);
            Global.reqMarketMyScollList.add(reqCode);
        } else {
            Global.reqStockMarketMyScollList.add(contractInfo.getExchange_Contract());
        }

        if (marketDataFeed != null && !Global.reqMarketMyScollList.isEmpty()) {
            LogUtils.e(TAG, "更新期货行情求情");
            // Global.userNewMarket picks between the one-type request and the plain request, both
            // at the shared Global.MARKETTIMEINTERVAL.
            if (Global.userNewMarket) {
                marketDataFeed.doreqMarketOneType(Global.MARKETTIMEINTERVAL, "+T");
            } else {
                marketDataFeed.doreqMarket(Global.MARKETTIMEINTERVAL);
            }
        }

        if (stockMarketDataFeed != null && !Global.reqStockMarketMyScollList.isEmpty()) {
            LogUtils.e(TAG, "更新股票行情请求");
            stockMarketDataFeed.doreqMarket(Global.MARKETTIMEINTERVAL);
        }
    }


    /**
     * Each cycle button follows the same steps: clear all highlights, store the cycle in
     * Global.gKlineCycle, which showTimeKLine reads and other screens share, highlight the pressed
     * button, then redraw. The two intraday buttons go through showTime and the rest through
     * showKLine.
     */
    private void onKLineTimeClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_market_days_fenshi:
                clearViewStatus();
                Global.gKlineCycle = MarketConst.DAYS_TIME;
                tvMarketDaysFenshi.setBackgroundResource(R.drawable.bg_fillet_blue);
                tvMarketDaysFenshi.setTextColor(getResources().getColor(R.color.tk_text_selected_color));
                showTime(MarketConst.DAYS_TIME);
                break;
            case R.id.tv_market_fenshi:
                clearViewStatus();
                Global.gKlineCycle = MarketConst.TIME;
                tvMarketFenshi.setBackgroundResource(R.drawable.bg_fillet_blue);
                tvMarketFenshi.setTextColor(getResources().getColor(R.color.tk_text_selected_color));
                showTime(MarketConst.TIME);
                break;
            case R.id.tv_market_rik:
                clearViewStatus();
                Global.gKlineCycle = MarketConst.DAY;
                tvMarketRik.setBackgroundResource(R.drawable.bg_fillet_blue);
                tvMarketRik.setTextColor(getResources().getColor(R.color.tk_text_selected_color));
                showKLine(MarketConst.DAY);
                break;
            case R.id.tv_market_15fen:
                clearViewStatus();
                Global.gKlineCycle = MarketConst.MIN15;
                tvMarket15fen.setBackgroundResource(R.drawable.bg_fillet_blue);
                tvMarket15fen.setTextColor(getResources().getColor(R.color.tk_text_selected_color));
                showKLine(MarketConst.MIN15);
                break;
            case R.id.tv_market_zhouk:
                clearViewStatus();
                Global.gKlineCycle = MarketConst.WEEK;
                tvMarketZhouk.setBackgroundResource(R.drawable.bg_fillet_blue);
                tvMarketZhouk.setTextColor(getResources().getColor(R.color.tk_text_selected_color));
                showKLine(MarketConst.WEEK);
                break;
            case R.id.tv_market_yuek:
                clearViewStatus();
                Global.gKlineCycle = MarketConst.MONTH;
                tvMarketYuek.setBackgroundResource(R.drawable.bg_fillet_blue);
                tvMarketYuek.setTextColor(getResources().getColor(R.color.tk_text_selected_color));
                showKLine(MarketConst.MONTH);
                break;
            case R.id.tv_market_1fen:
                clearViewStatus();
                Global.gKlineCycle = MarketConst.MIN01;
                tvMarket1fen.setBackgroundResource(R.drawable.bg_fillet_blue);
                tvMarket1fen.setTextColor(getResources().getColor(R.color.tk_text_selected_color));
                showKLine(MarketConst.MIN01);
                break;
            case R.id.tv_market_5fen:
                clearViewStatus();
                Global.gKlineCycle = MarketConst.MIN05;
                tvMarket5fen.setBackgroundResource(R.drawable.bg_fillet_blue);
                tvMarket5fen.setTextColor(getResources().getColor(R.color.tk_text_selected_color));
                showKLine(MarketConst.MIN05);
                break;
            case R.id.tv_market_30fen:
                clearViewStatus();
                Global.gKlineCycle = MarketConst.MIN30;
                tvMarket30fen.setBackgroundResource(R.drawable.bg_fillet_blue);
                tvMarket30fen.setTextColor(getResources().getColor(R.color.tk_text_selected_color));
                showKLine(MarketConst.MIN30);
                break;
            case R.id.tv_market_60fen:
                clearViewStatus();
                Global.gKlineCycle = MarketConst.MIN60;
                tvMarket60fen.setBackgroundResource(R.drawable.bg_fillet_blue);
                tvMarket60fen.setTextColor(getResources().getColor(R.color.tk_text_selected_color));
                showKLine(MarketConst.MIN60);
                break;
            // The dialog is created once and reused. Its callback turns the chosen row into a
            // cycle string by adding the index to the number in MarketConst.ANY_DAYS: if that
            // parsed to N, index 2 would give the string of N + 2.
            case R.id.rl_market_more:
                if (kLineMoreDialog == null) {
                    kLineMoreDialog = KLineMoreDialog.getInstances(this, new KLineMoreDialog.UpdateCall() {
                        @Override
                        public void neewUpdate(int index, String text) {
                            clearViewStatus();
                            tvMarketMore.setText(text);
                            rlMarketMore.setBackgroundResource(R.drawable.bg_fillet_blue);
                            tvMarketMore.setTextColor(getResources().getColor(R.color.tk_text_selected_color));
                            showKLine(index + Integer.parseInt(MarketConst.ANY_DAYS) + "");
                        }
                    }, true);
                }
                kLineMoreDialog.show();
                break;
        }
    }


    /**
     * Removes the selected look from all eleven cycle buttons and puts the default "more" text
     * back on the dialog button.
     */
    private void clearViewStatus() {
        tvMarketFenshi.setBackgroundDrawable(null);
        tvMarketDaysFenshi.setBackgroundDrawable(null);
        tvMarketRik.setBackgroundDrawable(null);
        tvMarketZhouk.setBackgroundDrawable(null);
        tvMarketYuek.setBackgroundDrawable(null);
        tvMarket1fen.setBackgroundDrawable(null);
        tvMarket5fen.setBackgroundDrawable(null);
        tvMarket15fen.setBackgroundDrawable(null);
        tvMarket30fen.setBackgroundDrawable(null);
        tvMarket60fen.setBackgroundDrawable(null);
        rlMarketMore.setBackgroundDrawable(null);
        tvMarketFenshi.setTextColor(getResources().getColor(R.color.tk_text_color));
        tvMarketDaysFenshi.setTextColor(getResources().getColor(R.color.tk_text_color));
        tvMarketRik.setTextColor(getResources().getColor(R.color.tk_text_color));
        tvMarketZhouk.setTextColor(getResources().getColor(R.color.tk_text_color));
        tvMarketYuek.setTextColor(getResources().getColor(R.color.tk_text_color));
        tvMarket1fen.setTextColor(getResources().getColor(R.color.tk_text_color));
        tvMarket5fen.setTextColor(getResources().getColor(R.color.tk_text_color));
        tvMarket15fen.setTextColor(getResources().getColor(R.color.tk_text_color));
        tvMarket30fen.setTextColor(getResources().getColor(R.color.tk_text_color));
        tvMarket60fen.setTextColor(getResources().getColor(R.color.tk_text_color));
        tvMarketMore.setTextColor(getResources().getColor(R.color.tk_text_color));
        tvMarketMore.setText(R.string.text_more);
    }

    /**
     * Highlights the button that matches the shared cycle. Cycles reachable only through the
     * dialog (3, 10, 120, 180 and 240 minutes) put their own label on the "more" button instead. A
     * cycle matching none of these leaves every button unselected.
     */
    private void initViewStatus() {
        if (tvMarketFenshi != null) {
            clearViewStatus();
            if (Global.gKlineCycle.equals(MarketConst.TIME)) {
                tvMarketFenshi.setBackgroundResource(R.drawable.bg_fillet_blue);
                tvMarketFenshi.setTextColor(getResources().getColor(R.color.tk_text_selected_color));
            } else if (Global.gKlineCycle.equals(MarketConst.DAYS_TIME)) {
                tvMarketDaysFenshi.setBackgroundResource(R.drawable.bg_fillet_blue);
                tvMarketDaysFenshi.setTextColor(getResources().getColor(R.color.tk_text_selected_color));
            } else if (Global.gKlineCycle.equals(MarketConst.DAY)) {
                tvMarketRik.setBackgroundResource(R.drawable.bg_fillet_blue);
                tvMarketRik.setTextColor(getResources().getColor(R.color.tk_text_selected_color));
            } else if (Global.gKlineCycle.equals(MarketConst.WEEK)) {
                tvMarketZhouk.setBackgroundResource(R.drawable.bg_fillet_blue);
                tvMarketZhouk.setTextColor(getResources().getColor(R.color.tk_text_selected_color));
            } else if (Global.gKlineCycle.equals(MarketConst.MONTH)) {
                tvMarketYuek.setBackgroundResource(R.drawable.bg_fillet_blue);
                tvMarketYuek.setTextColor(getResources().getColor(R.color.tk_text_selected_color));
            } else if (Global.gKlineCycle.equals(MarketConst.MIN01)) {
                tvMarket1fen.setBackgroundResource(R.drawable.bg_fillet_blue);
                tvMarket1fen.setTextColor(getResources().getColor(R.color.tk_text_selected_color));
            } else if (Global.gKlineCycle.equals(MarketConst.MIN05)) {
                tvMarket5fen.setBackgroundResource(R.drawable.bg_fillet_blue);
                tvMarket5fen.setTextColor(getResources().getColor(R.color.tk_text_selected_color));
            } else if (Global.gKlineCycle.equals(MarketConst.MIN15)) {
                tvMarket15fen.setBackgroundResource(R.drawable.bg_fillet_blue);
                tvMarket15fen.setTextColor(getResources().getColor(R.color.tk_text_selected_color));
            } else if (Global.gKlineCycle.equals(MarketConst.MIN30)) {
                tvMarket30fen.setBackgroundResource(R.drawable.bg_fillet_blue);
                tvMarket30fen.setTextColor(getResources().getColor(R.color.tk_text_selected_color));
            } else if (Global.gKlineCycle.equals(MarketConst.MIN60)) {
                tvMarket60fen.setBackgroundResource(R.drawable.bg_fillet_blue);
                tvMarket60fen.setTextColor(getResources().getColor(R.color.tk_text_selected_color));
            } else if (Global.gKlineCycle.equals(MarketConst.MIN03)) {
                tvMarketMore.setText(R.string.text_3fen);
                rlMarketMore.setBackgroundResource(R.drawable.bg_fillet_blue);
                tvMarketMore.setTextColor(getResources().getColor(R.color.tk_text_selected_color));
            } else if (Global.gKlineCycle.equals(MarketConst.MIN10)) {
                tvMarketMore.setText(R.string.text_10fen);
                rlMarketMore.setBackgroundResource(R.drawable.bg_fillet_blue);
                tvMarketMore.setTextColor(getResources().getColor(R.color.tk_text_selected_color));
            } else if (Global.gKlineCycle.equals(MarketConst.MIN120)) {
                tvMarketMore.setText(R.string.text_120fen);
                rlMarketMore.setBackgroundResource(R.drawable.bg_fillet_blue);
                tvMarketMore.setTextColor(getResources().getColor(R.color.tk_text_selected_color));
            } else if (Global.gKlineCycle.equals(MarketConst.MIN180)) {
                tvMarketMore.setText(R.string.text_180fen);
                rlMarketMore.setBackgroundResource(R.drawable.bg_fillet_blue);
                tvMarketMore.setTextColor(getResources().getColor(R.color.tk_text_selected_color));
            } else if (Global.gKlineCycle.equals(MarketConst.MIN240)) {
                tvMarketMore.setText(R.string.text_240fen);
                rlMarketMore.setBackgroundResource(R.drawable.bg_fillet_blue);
                tvMarketMore.setTextColor(getResources().getColor(R.color.tk_text_selected_color));
            }
        }

    }

    /**
     * Compares with ==, so the early return happens only when the same String object arrives
     * twice. The MarketConst constants passed by the buttons repeat as the same reference, while
     * the dialog's computed strings are new objects and always redraw.
     */
    private void showTime(String position) {
        oldPosition = newPosition;
        newPosition = position;
        if (oldPosition == newPosition) {
            return;
        }
        showTimeKLine();
    }

    /**
     * Same bookkeeping as showTime; both share oldPosition and newPosition, so switching between
     * intraday and K-line always redraws.
     */
    private void showKLine(String position) {
        oldPosition = newPosition;
        newPosition = position;
        if (oldPosition == newPosition) {
            return;
        }
        showTimeKLine();
    }

    /**
     * Hides both charts, then shows one chosen by the numeric value of Global.gKlineCycle. A value
     * above 2, such as "3", picks the K-line chart; 2 or less picks the intraday chart. The cycle
     * string must parse as an int.
     */
    private void showTimeKLine() {
        hideTimeKLine();
        LogUtils.e(TAG, "当前界面显示是 ========= " + (Integer.parseInt(Global.gKlineCycle) > 2 ? "K线" : "分时"));
        if (Integer.parseInt(Global.gKlineCycle) > 2) {
            llKline.setVisibility(View.VISIBLE);
            kLineViewUtils.show(false);
        } else {
            llTime.setVisibility(View.VISIBLE);
            timesViewUtils.show(false);
        }
    }

    /**
     * The null check on llKline stands in for all four objects, since views and helpers are set up
     * together in onCreate.
     */
    private void hideTimeKLine() {
        if (llKline != null) {
            llTime.setVisibility(View.GONE);
            timesViewUtils.hide();

            llKline.setVisibility(View.GONE);
            kLineViewUtils.hide();
        }
    }


    /**
     * Switches the lower panel between the order book and the trade detail list and moves the
     * underline indicator to match. Opening the detail list calls showFlowing before setCount.
     */
    private void fiveInfoOnClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_time_five:
                hideFlowing();
                llTimeInfo.setVisibility(View.GONE);
                llTimeFive.setVisibility(View.VISIBLE);
                indicatorFive.setVisibility(View.VISIBLE);
                indicatorInfo.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_time_info:
                showFlowing();
                llTimeInfo.setVisibility(View.VISIBLE);
                llTimeFive.setVisibility(View.GONE);
                indicatorFive.setVisibility(View.INVISIBLE);
                indicatorInfo.setVisibility(View.VISIBLE);
                timesViewUtils.setCount();
                break;
        }
    }


    /**
     * Puts the header and order book back to "--" placeholders before a new quote is drawn.
     */
    private void clearAllView() {
        // 恢复默认值
        clearInfoView();
        clearKLineView();
        clearTimeView();
    }

    /**
     * The titles depend on contract type: futures get the future-style previous-close title and
     * the hold title, and all other types get the quota title.
     */
    private void clearInfoView() {
        if (MarketUtils.isFuture(contractInfo)) {
            tvTitleMarketYesteday.setText(R.string.lab_market_h_info_future_yesteday);
            tvTitleVolumeTurnover.setText(R.string.title_contract_hold);
        } else {
            tvTitleMarketYesteday.setText(R.string.lab_market_h_info_yesteday);
            tvTitleVolumeTurnover.setText(R.string.title_contract_quota);
        }
        ivMarketUpDown.setImageDrawable(null);
        tvMarketNewPrice.setText(isNull(null));
        tvMarketZhangfu.setText(isNull(null));
        tvMarketZhangdie.setText(isNull(null));
        tvMarketMax.setText(isNull(null));
        tvMarketMin.setText(isNull(null));
        tvMarketToday.setText(isNull(null));
        tvMarketYesteday.setText(isNull(null));
        tvMarketVolume.setText(isNull(null));
        tvMarketTurnover.setText(isNull(null));

    }

    private void clearKLineView() {

    }

    /**
     * Clears all twenty order book fields, sell side before buy side.
     */
    private void clearTimeView() {
        // 卖盘价格
        tvTimeSellPrice5.setText(isNull(null));
        tvTimeSellPrice4.setText(isNull(null));
        tvTimeSellPrice3.setText(isNull(null));
        tvTimeSellPrice2.setText(isNull(null));
        tvTimeSellPrice1.setText(isNull(null));
        // 卖盘数量
        tvTimeSellValue5.setText(isNull(null));
        tvTimeSellValue4.setText(isNull(null));
        tvTimeSellValue3.setText(isNull(null));
        tvTimeSellValue2.setText(isNull(null));
        tvTimeSellValue1.setText(isNull(null));

        // 买盘价格
        tvTimeBuyPrice5.setText(isNull(null));
        tvTimeBuyPrice4.setText(isNull(null));
        tvTimeBuyPrice3.setText(isNull(null));
        tvTimeBuyPrice2.setText(isNull(null));
        tvTimeBuyPrice1.setText(isNull(null));
        // 买盘数量
        tvTimeBuyValue5.setText(isNull(null));
        tvTimeBuyValue4.setText(isNull(null));
        tvTimeBuyValue3.setText(isNull(null));
        tvTimeBuyValue2.setText(isNull(null));
        tvTimeBuyValue1.setText(isNull(null));
    }

    /**
     * Null or empty text becomes "--"; any other string, including blanks, is returned as it is.
     */
    private String isNull(String string) {
        if (string == null || string.equals("")) {
            return "--";
        }
        return string;
    }

    /**
     * Which prices count as empty is decided by CommonUtils.isCurrPriceEmpty, not by a simple null
     * or empty check.
     */
    private String priceIsNull(String priceStr) {
        if (CommonUtils.isCurrPriceEmpty(priceStr))
            return "--";
        return priceStr;
    }

    //--------------------------------------------------------
    // Bind View Start            模块控件绑定初始化
    //--------------------------------------------------------
    private void bindView(AppCompatActivity ac) {

        //--------------------------------------------------------
        // Market    模块控件绑定初始化
        //--------------------------------------------------------
        llMarketInfoBack = (LinearLayout) ac.findViewById(R.id.ll_market_info_back);

        // Every lookup needs the layout already set, so bindView must run after super.onCreate.
        tvMarketName = (AppCompatTextView) ac.findViewById(R.id.tv_market_name);
        tvMarketType = (TextView) ac.findViewById(R.id.tv_market_type);
        tvMarketCode = (TextView) ac.findViewById(R.id.tv_market_code);

        tvMarketNewPrice = (TextView) ac.findViewById(R.id.tv_market_new_price);
        ivMarketUpDown = (ImageView) ac.findViewById(R.id.iv_market_up_down);
        tvMarketZhangfu = (TextView) ac.findViewById(R.id.tv_market_zhangfu);
        tvMarketZhangdie = (TextView) ac.findViewById(R.id.tv_market_zhangdie);

        tvMarketMax = (TextView) ac.findViewById(R.id.tv_market_max);
        tvMarketMin = (TextView) ac.findViewById(R.id.tv_market_min);
        tvMarketToday = (TextView) ac.findViewById(R.id.tv_market_today);
        tvMarketYesteday = (TextView) ac.findViewById(R.id.tv_market_yesteday);
        tvTitleMarketYesteday = (TextView) ac.findViewById(R.id.tv_title_market_yesteday);
        tvMarketVolume = (TextView) ac.findViewById(R.id.tv_market_volume);
        tvMarketTurnover = (TextView) ac.findViewById(R.id.tv_market_turnover);
        tvTitleVolumeTurnover = (TextView) ac.findViewById(R.id.title_volume_turnover);

        tvMarketFenshi = (TextView) ac.findViewById(R.id.tv_market_fenshi);
        tvMarketDaysFenshi = (TextView) ac.findViewById(R.id.tv_market_days_fenshi);
        tvMarketRik = (TextView) ac.findViewById(R.id.tv_market_rik);
        tvMarketZhouk = (TextView) ac.findViewById(R.id.tv_market_zhouk);
        tvMarketYuek = (TextView) ac.findViewById(R.id.tv_market_yuek);
        tvMarket1fen = (TextView) ac.findViewById(R.id.tv_market_1fen);
        tvMarket5fen = (TextView) ac.findViewById(R.id.tv_market_5fen);
        tvMarket15fen = (TextView) ac.findViewById(R.id.tv_market_15fen);
        tvMarket30fen = (TextView) ac.findViewById(R.id.tv_market_30fen);
        tvMarket60fen = (TextView) ac.findViewById(R.id.tv_market_60fen);
        tvMarketMore = (TextView) ac.findViewById(R.id.tv_market_more);
        rlMarketMore = ac.findViewById(R.id.rl_market_more);

        // The chart views and the detail list take their ids from the com.dalverix.android.me R
        // class rather than this app's R.
        kLineView = (KChartsView) ac.findViewById(com.dalverix.android.me.R.id.k_charts_view);
        llKline = (LinearLayout) ac.findViewById(R.id.ll_kline);

        timeView = (TimesView) ac.findViewById(com.dalverix.android.me.R.id.time_view);
        tvTimeFive = (TextView) ac.findViewById(R.id.tv_time_five);
        tvTimeInfo = (TextView) ac.findViewById(R.id.tv_time_info);
        indicatorFive = ac.findViewById(R.id.indicator_five);
        indicatorInfo = ac.findViewById(R.id.indicator_info);

        tvTimeSellPrice5 = (AppCompatTextView) ac.findViewById(R.id.tv_time_sell_price5);
        tvTimeSellValue5 = (TextView) ac.findViewById(R.id.tv_time_sell_value5);
        tvTimeSellPrice4 = (AppCompatTextView) ac.findViewById(R.id.tv_time_sell_price4);
        tvTimeSellValue4 = (TextView) ac.findViewById(R.id.tv_time_sell_value4);
        tvTimeSellPrice3 = (AppCompatTextView) ac.findViewById(R.id.tv_time_sell_price3);
        tvTimeSellValue3 = (TextView) ac.findViewById(R.id.tv_time_sell_value3);
        tvTimeSellPrice2 = (AppCompatTextView) ac.findViewById(R.id.tv_time_sell_price2);
        tvTimeSellValue2 = (TextView) ac.findViewById(R.id.tv_time_sell_value2);
        tvTimeSellPrice1 = (AppCompatTextView) ac.findViewById(R.id.tv_time_sell_price1);
        tvTimeSellValue1 = (TextView) ac.findViewById(R.id.tv_time_sell_value1);

        tvTimeBuyPrice1 = (AppCompatTextView) ac.findViewById(R.id.tv_time_buy_price1);
        tvTimeBuyValue1 = (TextView) ac.findViewById(R.id.tv_time_buy_value1);
        tvTimeBuyPrice2 = (AppCompatTextView) ac.findViewById(R.id.tv_time_buy_price2);
        tvTimeBuyValue2 = (TextView) ac.findViewById(R.id.tv_time_buy_value2);
        tvTimeBuyPrice3 = (AppCompatTextView) ac.findViewById(R.id.tv_time_buy_price3);
        tvTimeBuyValue3 = (TextView) ac.findViewById(R.id.tv_time_buy_value3);
        tvTimeBuyPrice4 = (AppCompatTextView) ac.findViewById(R.id.tv_time_buy_price4);
        tvTimeBuyValue4 = (TextView) ac.findViewById(R.id.tv_time_buy_value4);
        tvTimeBuyPrice5 = (AppCompatTextView) ac.findViewById(R.id.tv_time_buy_price5);
        tvTimeBuyValue5 = (TextView) ac.findViewById(R.id.tv_time_buy_value5);
        rvContractDetai = (RecyclerView) ac.findViewById(com.dalverix.android.me.R.id.rv_contract_detai);

        llTimeFive = ac.findViewById(R.id.ll_time_five);
        llTimeInfo = (LinearLayout) ac.findViewById(R.id.ll_time_info);

        llTime = (LinearLayout) ac.findViewById(R.id.ll_time);


        // Stock lot row and the type "1" rows, plus the text fields they contain.
        lot_size = ac.findViewById(R.id.lot_size);

        wulun1 = ac.findViewById(R.id.wolun_1);
        wulun2 = ac.findViewById(R.id.wolun_2);
        wulun3 = ac.findViewById(R.id.wolun_3);
        wulun4 = ac.findViewById(R.id.wolun_4);
        wulun5 = ac.findViewById(R.id.wolun_5);
        wulun6 = ac.findViewById(R.id.wolun_6);

        tv_market_recover_price = ac.findViewById(R.id.tv_market_recover_price);
        tv_market_stock_lot_size = ac.findViewById(R.id.tv_market_stock_lot_size);

        tv_market_exchange_rate = ac.findViewById(R.id.tv_market_exchange_rate);
        tv_market_exercise_price = ac.findViewById(R.id.tv_market_exercise_price);
        tv_market_eexpiry_date = ac.findViewById(R.id.tv_market_eexpiry_date);
        tv_market_exercise_ratio = ac.findViewById(R.id.tv_market_exercise_ratio);
        tv_market_last_py = ac.findViewById(R.id.tv_market_last_py);


        // The same button ids are looked up again into View fields that exist only to attach click
        // listeners; the listeners pass the view on, and the click methods branch on its id.
        mTvMarketFenshi = ac.findViewById(R.id.tv_market_fenshi);
        mTvMarketDaysFenshi = ac.findViewById(R.id.tv_market_days_fenshi);
        mTvMarketRik = ac.findViewById(R.id.tv_market_rik);
        mTvMarketZhouk = ac.findViewById(R.id.tv_market_zhouk);
        mTvMarketYuek = ac.findViewById(R.id.tv_market_yuek);
        mTvMarket1fen = ac.findViewById(R.id.tv_market_1fen);
        mTvMarket5fen = ac.findViewById(R.id.tv_market_5fen);
        mTvMarket15fen = ac.findViewById(R.id.tv_market_15fen);
        mTvMarket30fen = ac.findViewById(R.id.tv_market_30fen);
        mTvMarket60fen = ac.findViewById(R.id.tv_market_60fen);
        mRlMarketMore = ac.findViewById(R.id.rl_market_more);
        mTvTimeInfo = ac.findViewById(R.id.tv_time_info);
        mTvTimeFive = ac.findViewById(R.id.tv_time_five);

        // 点击事件
        mTvMarketFenshi.setOnClickListener(view -> {
            onKLineTimeClicked(view);
        });
        mTvMarketDaysFenshi.setOnClickListener(view -> {
            onKLineTimeClicked(view);
        });
        mTvMarketRik.setOnClickListener(view -> {
            onKLineTimeClicked(view);
        });
        mTvMarketZhouk.setOnClickListener(view -> {
            onKLineTimeClicked(view);
        });
        mTvMarketYuek.setOnClickListener(view -> {
            onKLineTimeClicked(view);
        });
        mTvMarket1fen.setOnClickListener(view -> {
            onKLineTimeClicked(view);
        });
        mTvMarket5fen.setOnClickListener(view -> {
            onKLineTimeClicked(view);
        });
        mTvMarket15fen.setOnClickListener(view -> {
            onKLineTimeClicked(view);
        });
        mTvMarket30fen.setOnClickListener(view -> {
            onKLineTimeClicked(view);
        });
        mTvMarket60fen.setOnClickListener(view -> {
            onKLineTimeClicked(view);
        });
        mRlMarketMore.setOnClickListener(view -> {
            onKLineTimeClicked(view);
        });

        mTvTimeInfo.setOnClickListener(view -> {
            fiveInfoOnClicked(view);
        });
        mTvTimeFive.setOnClickListener(view -> {
            fiveInfoOnClicked(view);
        });

        // Indicator buttons; each click stores a new index for the K-line chart.
        mTvPyValue = ac.findViewById(R.id.tv_py_value);
        mTvMacd = ac.findViewById(R.id.tv_macd);
        mTvKdj = ac.findViewById(R.id.tv_kdj);
        mTvRsi = ac.findViewById(R.id.tv_rsi);
        mTvWr = ac.findViewById(R.id.tv_wr);

        // K线图指标控制
        mTvPyValue.setOnClickListener(view -> {
            kLineIndicatorOnClicked(view);
        });
        mTvMacd.setOnClickListener(view -> {
            kLineIndicatorOnClicked(view);
        });
        mTvKdj.setOnClickListener(view -> {
            kLineIndicatorOnClicked(view);
        });
        mTvRsi.setOnClickListener(view -> {
            kLineIndicatorOnClicked(view);
        });
        mTvWr.setOnClickListener(view -> {
            kLineIndicatorOnClicked(view);
        });
    }

    /**
     * Does nothing if already shown. Clears the old detail rows before asking for a fresh set, so
     * rows from an earlier session are not mixed in. isNew is still false, so the next quote in
     * MyHandler only sets the baseline.
     */
    private void showFlowing() {
        if (isShowFlowing)
            return;
        isShowFlowing = true;
        // 设置交易明细展示
        timesViewUtils.setShowFlowing(isShowFlowing);
        // 清空分时交易明细数据
        timesViewUtils.clearTransaction();
        // 请求交易明细数据
        timesViewUtils.sendTransactDetail();
    }

    /**
     * Does nothing if already hidden. Resetting isNew makes the next showFlowing start from a new
     * baseline instead of diffing against an old quote.
     */
    private void hideFlowing() {
        if (!isShowFlowing)
            return;
        isShowFlowing = false;
        isNew = false;

        // 设置交易明细展示
        timesViewUtils.setShowFlowing(isShowFlowing);
    }

    /**
     * Indicator buttons bound in bindView and used only for their click listeners.
     */
    private View mTvMacd;
    private View mTvKdj;
    private View mTvPyValue;
    private View mTvRsi;
    private View mTvWr;

    /**
     * Stores the indicator index 0 to 4 in the shared Global.gKlineIndicator, then postInvalidate
     * requests a redraw of the chart; it may be called from any thread. An unknown id leaves the
     * index unchanged but still redraws.
     */
    private void kLineIndicatorOnClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_py_value:
                Global.gKlineIndicator = 0;
                break;
            case R.id.tv_macd:
                Global.gKlineIndicator = 1;
                break;
            case R.id.tv_kdj:
                Global.gKlineIndicator = 2;
                break;
            case R.id.tv_rsi:
                Global.gKlineIndicator = 3;
                break;
            case R.id.tv_wr:
                Global.gKlineIndicator = 4;
                break;
        }
        // 重绘K线图
        kLineView.postInvalidate();
    }

    /**
     * View-typed lookups of the cycle and panel buttons, kept only to attach click listeners in
     * bindView.
     */
    private View mTvMarketFenshi;
    private View mTvMarketDaysFenshi;
    private View mTvMarketRik;
    private View mTvMarketZhouk;
    private View mTvMarketYuek;
    private View mTvMarket1fen;
    private View mTvMarket5fen;
    private View mTvMarket15fen;
    private View mTvMarket30fen;
    private View mTvMarket60fen;
    private View mRlMarketMore;
    private View mTvTimeInfo;
    private View mTvTimeFive;


}
