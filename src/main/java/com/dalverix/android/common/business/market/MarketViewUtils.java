/*
 * Drives a market quote list: it turns a list of ContractInfo rows into a MarketListView with
 * title, content, bottom-tab and display bindings, and keeps each row's quote in step with
 * observable market feeds. updateData builds two lists parallel to the contracts, one of request
 * keys and one of received quotes, and bindItemView and bindStockPickItemView read both by row
 * position. startBind subscribes to the four feeds and creates the handler. Feed callbacks in
 * update are posted to that handler, which writes quotes into the parallel list and redraws the
 * matching rows. Whenever the rows on screen change, sortOutReqParameter rebuilds the global
 * request lists from those rows and asks the feeds for data, and stopBind undoes the subscription
 * and drops pending messages.
 */
package com.dalverix.android.common.business.market;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.mychoose.ChooseUtils;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.DelayMarketInfo;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.db.beandao.MainContractDao;
import com.dalverix.android.common.db.beandao.MyChooseDao;
import com.dalverix.android.common.db.beandao.PlateDao;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.socketserver.market.future.interfuture.DelayMarketDataFeed;
import com.dalverix.android.common.socketserver.market.future.interfuture.DelayMarketDataFeedFactory;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeed;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeedFactory;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockDelayMarketDataFeed;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockDelayMarketDataFeedFactory;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeed;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeedFactory;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.JianBianUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.PermissionUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.utils.WordUtils;
import com.dalverix.android.common.view.MarketListView;
import com.dalverix.android.common.view.dialog.OptionalDialog;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.drateren.arouter.RouterKt;
import com.drateren.beans.MarketInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered as an Observer on each feed between startBind and stopBind; update is the only entry
 * point for pushed quotes.
 */
public class MarketViewUtils implements Observer {

    /**
     * Defaults to the class's simple name; setTAG replaces it, and the value is passed on as the
     * scope for MyChooseDao reordering and as the tag of the options dialog's delete callback.
     */
    private String TAG = MarketViewUtils.class.getSimpleName();

    private Context context;
    private MarketListView marketListView;
    private TextView tvCode, tvFlag,  tvFlag2, tvFlag3, tv3, tv4, tvDelay;
    private LinearLayout llCode, ll1;
    private AppCompatTextView tv1, tv2, tv21, tv31, tv41;

    private boolean isMyChoosePage;

    /**
     * Request keys, one per contract and at the same index as in contractInfoList: exchange number
     * joined with the contract number, or with the main contract code for futures main contracts.
     * Incoming quotes are matched against this list by key.
     */
    private List<String> contractCodeList = new ArrayList<>();
    /**
     * Latest live quote per row, same size and order as contractCodeList. updateData fills it with
     * nulls, so a row falls back to the global quote maps until its own packet arrives.
     */
    private List<MarketInfo> marketInfoList = new ArrayList<>();

    /**
     * Rows currently on screen as reported by DisplayDataBind; only these are put into the quote
     * requests.
     */
    private List<ContractInfo> displayList = new ArrayList<>();

    /**
     * Chooses the fourth title column (hold or quota), the strike-price display for options, and
     * whether the bottom tab bar is attached.
     */
    private MarketTpye marketType;

    /**
     * Created by startBind and cleared by stopBind; while it is null, update drops every incoming
     * packet.
     */
    private MyHandler handler;

    /**
     * One reference per feed singleton, fetched in initData; startBind and stopBind add and remove
     * this observer on each non-null one, and sortOutReqParameter sends requests through the
     * futures and stock live feeds.
     */
    private MarketDataFeed            marketDataFeed;
    private StockMarketDataFeed       stockMarketDataFeed;
    private StockDelayMarketDataFeed  stockDelayMarketDataFeed;
    private DelayMarketDataFeed       delayMarketDataFeed;

    /**
     * Gates sortOutReqParameter, so requests are only sent between startBind and stopBind.
     */
    private boolean isBind = false;

    /**
     * Selects which listeners bindItemView installs: on the drag handle rl_1 when true, on the
     * whole row otherwise.
     */
    private boolean isOpenDrag = false;

    private DisplayDataBind displayDataBind;

    private boolean hasHeader = false;

    private boolean hasFooter = false;

    /**
     * Receives the selected count from all, allClose and inverse; it must be set through
     * setSelectNum before any of these run.
     */
    private SelectNum selectNum;

    /**
     * Shows or hides the selection checkbox in the stock-pick layout.
     */
    private boolean ischeckVisible=false;

    private TitleViewBind titleViewBind;

    /**
     * When true, a bottom tab reloads the list from MainContractDao instead of scrolling to a row.
     */
    private boolean isMain;

    /**
     * Rows backing the list. The same instance is handed to MarketListView in initData, so
     * updateData refills it in place rather than replacing it.
     */
    private List<ContractInfo> contractInfoList;

    private boolean isMainPage;


    private PlateDao plateDao;

    /**
     * initData must run before updateData: it creates contractInfoList and the feed references
     * that updateData and the bindings depend on.
     */
    public MarketViewUtils(Context context,MarketListView marketListView,List<ContractInfo> contractInfoList, MarketTpye marketTpye,boolean isOpenDrag, boolean isShowOption) {

        this.context = context;
        this.marketListView = marketListView;
        this.marketType = marketTpye;
        this.isOpenDrag = false;

        initData(isShowOption);

        updateData(contractInfoList);

    }

    /**
     * Same steps as the other constructor, but also records isMain, which makes the bottom tabs
     * reload main contracts.
     */
    public MarketViewUtils(Context context, boolean isMain, MarketListView marketListView, List<ContractInfo> contractInfoList, MarketTpye marketTpye, boolean isOpenDrag, boolean isShowOption) {

        this.isMain = isMain;
        this.context = context;
        this.marketListView = marketListView;
        this.marketType = marketTpye;
        this.isOpenDrag = false;

        initData(isShowOption);
        updateData(contractInfoList);
    }

    /**
     * Replaces the tag used for logging, drag reordering and the dialog delete callback. When
     * isChoose() holds it also appends a footer row that opens the search screen; either way the
     * list is redrawn afterwards.
     */
    public void setTAG(String TAG){
        this.TAG= TAG;
        if (isChoose()){
            hasFooter = true;

            // The footer data is a plain Object; its convert callback only themes the footer views
            // and routes a tap to the search screen.
            marketListView.addFooterView(new Object(), R.layout.item_add_choose, new CommonAdapter.Convert<Object>() {
                @Override
                public void convert(ViewHolder holder, Object data, int position, List<Object> payloads) {
                    holder.getConvertView().setOnClickListener(v-> ARouter.getInstance().build("/search/SearchActivity").navigation());

                    holder.setBackgroundColor(R.id.ll_add_choose, ThemeChangeUtil.getColor("base_bg_theme_color",true));
                    holder.setImageDrawable(R.id.iv_add_choose,context.getResources().getDrawable(R.mipmap.item_add_choose));
                    holder.setTextColor(R.id.tv_add_choose, ThemeChangeUtil.getColor("add_choose_text_color",true));
                }
            });
        }

        marketListView.notifyDataSetChanged();
    }


    /**
     * Subscribes to every non-null feed, then creates the handler on the calling thread's looper,
     * marks the instance bound and sends the first request for the visible rows. A packet that
     * arrives before the handler exists is discarded by update.
     */
    public void startBind(){
        LogUtils.d(TAG,"startBind()");
        if(marketDataFeed != null){
            marketDataFeed.addObserver(this);
        }
        if(stockMarketDataFeed != null){
            stockMarketDataFeed.addObserver(this);
        }
        if(stockDelayMarketDataFeed != null){
            stockDelayMarketDataFeed.addObserver(this);
        }
        if(delayMarketDataFeed != null){
            delayMarketDataFeed.addObserver(this);
        }

        handler = new MyHandler(this);

        isBind = true;

        // Runs after isBind is set, because sortOutReqParameter returns early while unbound.
        sortOutReqParameter();
    }

    /**
     * Reverses startBind: removes this observer from each feed, drops queued quote messages and
     * nulls the handler so later update calls are ignored, then clears isBind so display changes
     * no longer send requests.
     */
    public void stopBind(){
        LogUtils.d(TAG,"stopBind()");
        if(marketDataFeed != null){
            marketDataFeed.deleteObserver(this);
        }
        if(stockMarketDataFeed != null){
            stockMarketDataFeed.deleteObserver(this);
        }
        if(stockDelayMarketDataFeed != null){
            stockDelayMarketDataFeed.deleteObserver(this);
        }
        if(delayMarketDataFeed != null){
            delayMarketDataFeed.deleteObserver(this);
        }

        if(handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        EventBus.getDefault().unregister(this);

        isBind = false;
    }

    /**
     * Refills contractInfoList in place, where null simply empties it, and rebuilds the request
     * keys and quote slots so that all three lists share one length and order. A futures main
     * contract gets the key exchange number plus MarketUtils.getMainContractCode; every other row
     * uses exchange number plus contract number.
     */
    public void updateData(List<ContractInfo> contractInfoList ){

        this.contractInfoList.clear();
        if(contractInfoList!= null)
            this.contractInfoList.addAll(contractInfoList);


        contractCodeList.clear();
        marketInfoList.clear();
        for (int i = 0; i < this.contractInfoList.size(); i++) {
            ContractInfo contractInfo = this.contractInfoList.get(i);
            if (MarketUtils.isFuture(contractInfo)) {
                if (MarketUtils.isMainContract(contractInfo)) {
                    contractCodeList.add(StringUtils.combineString(contractInfo.getExchangeNo(), MarketUtils.getMainContractCode(contractInfo)));
                } else {
                    contractCodeList.add(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo())) ;
                }
            }else{
                contractCodeList.add(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo())) ;
            }

            // Null placeholder keeps marketInfoList index-aligned with contractCodeList;
            // ContentViewBind reads it by position and updateItemMarket fills it later.
            marketInfoList.add(null);
        }

        // Full redraw, since every row's contract and quote may have changed.
        marketListView.notifyDataSetChanged();
    }

    /**
     * Prepares collaborators in dependency order: the shared row list, the four feed singletons,
     * then the content, display and title bindings on the list view. The bottom tab bar is
     * attached only when Global.futuresLocateList has entries and the market type is neither
     * OPTION nor NEWHK.
     */
    private void initData(boolean isShowOption){

        if (contractInfoList==null){
            contractInfoList=new ArrayList<>();
        }
        marketDataFeed = MarketDataFeedFactory.getInstances();
        stockMarketDataFeed = StockMarketDataFeedFactory.getInstances();
        stockDelayMarketDataFeed = StockDelayMarketDataFeedFactory.getInstances();
        delayMarketDataFeed = DelayMarketDataFeedFactory.getInstances();

        // ContentViewBind(0) selects the standard item layout; the list view and this class now
        // share the same contractInfoList instance.
        marketListView.setContentBind(new ContentViewBind(0), contractInfoList);
        displayDataBind =new DisplayDataBind();
        // DisplayDataBind reports the visible rows back, which drives sortOutReqParameter.
        marketListView.setDisplayDataBind(displayDataBind);

        if(isOpenDrag){
            openDrag();
        }

        titleViewBind=new TitleViewBind(context);
        marketListView.setTitleViewBind(titleViewBind);
        if (!Global.futuresLocateList.isEmpty()&&marketType!=MarketTpye.OPTION&&marketType!=MarketTpye.NEWHK) {
            marketListView.setBottomDataAndBind(Global.futuresLocateList, new BottomViewBind(), isShowOption);
        }



    }

    /**
     * Fills one standard row: it resets the price columns to '--', draws the name and code block
     * unless isPart, wires tap and long-press handlers, then picks a quote and writes price,
     * change and volume or hold. isPart is the payload flag from ContentViewBind, so a partial
     * rebind skips the name and code block and only refreshes handlers and quote columns.
     */
    private void bindItemView(MarketInfo marketInfo, final ContractInfo contractInfo, final RecyclerView.ViewHolder holder, boolean isPart){

        // The row views are stored in fields, not locals, and setViewsColor and isShowPan read
        // those fields, so both helpers act on the row being bound only after these lookups.
        ll1 = holder.itemView.findViewById(R.id.ll_1);
        tv1 = holder.itemView.findViewById(R.id.tv_1);
        llCode = holder.itemView.findViewById(R.id.ll_code);
        tvCode = holder.itemView.findViewById(R.id.tv_code);
        tvFlag = holder.itemView.findViewById(R.id.tv_flag);
        tvFlag2 = holder.itemView.findViewById(R.id.tv_flag2);
        tvFlag3 = holder.itemView.findViewById(R.id.tv_flag3);
        tv2 = holder.itemView.findViewById(R.id.tv_2);
        tv21 = holder.itemView.findViewById(R.id.tv_21);
        tv3 = holder.itemView.findViewById(R.id.tv_3);
        tv31 = holder.itemView.findViewById(R.id.tv_31);
        tv4 = holder.itemView.findViewById(R.id.tv_4);
        tv41 = holder.itemView.findViewById(R.id.tv_41);
        tvDelay = holder.itemView.findViewById(R.id.tv_delay);

        // Reset before any quote lookup, so a recycled row never keeps an earlier contract's
        // values when no quote is found.
        tv2.setText("--");
        tv2.setTextColor(ThemeChangeUtil.getColor("base_text_color",true));
        tv3.setText("--");
        tv3.setTextColor(ThemeChangeUtil.getColor("base_text_color",true));
        tv4.setText("--");
        tv4.setTextColor(ThemeChangeUtil.getColor("base_text_color",true));

        setViewsColor();

        if(!isPart){
            // Option lists whose row has a strike price show that price, formatted with the
            // contract's decimal count, in place of the name and code block.
            if (!contractInfo.getStrickPrice().equals("") && marketType == MarketTpye.OPTION) {
                llCode.setVisibility(View.GONE);
                tv1.setVisibility(View.VISIBLE);
                tv1.setMaxLines(1);
                tv1.setText(ArithDecimal.formatDouNum(contractInfo.getStrickPrice(), contractInfo.getFDotNum()));
                tvFlag.setVisibility(View.GONE);
                tvFlag2.setVisibility(View.GONE);
                tvFlag3.setVisibility(View.GONE);
            } else {

                WordUtils.getContractName(context, tv1, contractInfo);

                // Global.isShowCode decides whether the code block with its exchange flag is
                // visible; otherwise only the name is shown.
                if (Global.isShowCode) {
                    llCode.setVisibility(View.VISIBLE);
                    tv1.setVisibility(View.VISIBLE);

                    WordUtils.getContractCode(context, tvDelay, contractInfo);

                    // Each commodity type code selects its own code text and flag styling.
                    if (contractInfo.getCommodityType().equals("00")) {
                        tvFlag.setText(contractInfo.getExchangeNo());
                        tvFlag.setTextColor(context.getResources().getColor(R.color.colorWaipan));
                        tvFlag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_list_code_waipan_new));
                        tvFlag.setVisibility(View.VISIBLE);
                        tvFlag2.setVisibility(View.GONE);
                        tvFlag3.setVisibility(View.GONE);

                        String instrumentName = contractInfo.getContractNo();
                        // The trailing '0000' is stripped only for contract type 'LX'; for example
                        // 'ABC0000' becomes 'ABC'.
                        if (instrumentName.endsWith("0000") && contractInfo.getContractType().equals("LX")) {
                            instrumentName = instrumentName.substring(0,instrumentName.length() - 4);
                        }
                        // Codes longer than eight characters wrap after the eighth: 'ABCDEFGHIJ'
                        // is shown as 'ABCDEFGH' with 'IJ' on a second line.
                        if (instrumentName != null && instrumentName.length() > 8) {
                            StringBuilder sb = new StringBuilder(instrumentName);
                            sb.insert(8, "\n");
                            tvCode.setText(sb.toString());
                        } else {
                            tvCode.setText(instrumentName);
                        }
                    } else if (contractInfo.getCommodityType().equals("01")) {
                        String instrumentName = contractInfo.getContractNo();
                        // Here the trailing '0000' is stripped whatever the contract type.
                        if (instrumentName.endsWith("0000")) {
                            instrumentName = instrumentName.substring(0, instrumentName.length() - 4);
                        }

                        tvCode.setText(instrumentName);
                        tvFlag.setText(contractInfo.getExchangeNo());
                        tvFlag.setTextColor(context.getResources().getColor(R.color.colorWaipan));
                        tvFlag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_list_code_waipan_new));
                        tvFlag2.setVisibility(View.GONE);
                        tvFlag3.setVisibility(View.GONE);
                    } else if (contractInfo.getCommodityType().equals("10")) {
                        String exchangeNo = contractInfo.getExchangeNo();
                        String contractNo = contractInfo.getContractNo();
                        // These contracts show the whole contract number with the fixed flag 'HK';
                        // a number longer than ten characters that contains spaces is broken onto
                        // a new line at each space.
                        if (MarketUtils.isHKStockOption(contractInfo)) {
                            if (contractNo.length() > 10 && contractNo.contains(" ")) {
                                contractNo = contractNo.replace(" ", "\n");
                            }
                            tvCode.setText(contractNo);
                            tvFlag.setText("HK");
                        } else {
                            // Other stock codes are split at the first '.': 'ABC.XY' shows 'ABC'
                            // as the code and 'XY' as the flag.
                            int indexOf = contractNo.indexOf(".");
                            tvCode.setText(contractNo.substring(0, indexOf));
                            tvFlag.setText(contractNo.substring(indexOf + 1));
                        }

                        // The exchange suffix picks the flag color and background. Only the HKEX
                        // and NASD branches query StockDao, showing tvFlag2 when the stored
                        // can-sell value is '1'.
                        if (exchangeNo.endsWith("HKEX")) {
                            tvFlag.setTextColor(context.getResources().getColor(R.color.colorHK));
                            tvFlag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_list_code_hk_new));

                            String canSell = AccessDbManager.create(StockDao.class).getCanSellByKey(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
                            if (canSell.equals("1")) {
                                tvFlag2.setVisibility(View.VISIBLE);
                            } else {
                                tvFlag2.setVisibility(View.GONE);
                            }
                            tvFlag3.setVisibility(View.GONE);
                        } else if (exchangeNo.endsWith("NASD")) {
                            tvFlag.setTextColor(context.getResources().getColor(R.color.colorUS));
                            tvFlag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_list_code_us_new));

                            String canSell = AccessDbManager.create(StockDao.class).getCanSellByKey(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
                            if (canSell.equals("1")) {
                                tvFlag2.setVisibility(View.VISIBLE);
                            } else {
                                tvFlag2.setVisibility(View.GONE);
                            }
                            tvFlag3.setVisibility(View.GONE);
                        } else if (exchangeNo.endsWith("KRX")) {
                            tvFlag.setTextColor(context.getResources().getColor(R.color.colorKR));
                            tvFlag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_list_code_kr_new));
                            tvFlag2.setVisibility(View.GONE);
                            tvFlag3.setVisibility(View.GONE);
                        } else if (exchangeNo.endsWith("SGXQ")) {
                            tvFlag.setTextColor(context.getResources().getColor(R.color.colorSG));
                            tvFlag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_list_code_sg_new));
                            tvFlag2.setVisibility(View.GONE);
                            tvFlag3.setVisibility(View.GONE);
                        } else if (exchangeNo.endsWith("XSSC")) {
                            tvFlag.setTextColor(context.getResources().getColor(R.color.colorSH));
                            tvFlag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_list_code_sh_new));
                            tvFlag2.setVisibility(View.GONE);
                            tvFlag3.setVisibility(View.GONE);
                        } else if (exchangeNo.endsWith("XSEC")) {
                            tvFlag.setTextColor(context.getResources().getColor(R.color.colorSZ));
                            tvFlag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_list_code_sz_new));
                            tvFlag2.setVisibility(View.GONE);
                            tvFlag3.setVisibility(View.GONE);
                        }
                    }
                } else {
                    llCode.setVisibility(View.GONE);
                    tv1.setVisibility(View.VISIBLE);
                }
            }
        }

        // In drag mode the listeners go on rl_1, the view that openDrag registers as the drag
        // handle, rather than on the whole row.
        if(isOpenDrag){
            holder.itemView.findViewById(R.id.rl_1).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // On the my-choose page in fast-order mode a long press opens the detail
                    // screen directly, except for unsupported contract types and while the trade
                    // check, risk or order risk window is showing; elsewhere it opens the options
                    // dialog.
                    if(Global.isFastOrderMode && isMyChoosePage){
                        if (MarketUtils.getType(contractInfo) == MarketTpye.DEFAUTE) {
                            ToastUtil.showShort(R.string.error_shangpinweikaifang);
                            return true;
                        }

                        if(Global.isTradeCheckWindowShow || Global.isRiskWindowShow || Global.isOrderRiskWindowShow){
                            return true;
                        }

                        // The detail screen reads the row list and position from these globals, so
                        // they are written before launching: every non-null row is copied and this
                        // row's adapter position is stored.
                        Global.OUT_FUTURES = 2;
                        Global.gContractInfoList.clear();
                        for (int i = 0; i < contractInfoList.size(); ++i) {
                            if(contractInfoList.get(i) != null) Global.gContractInfoList.add(contractInfoList.get(i));
                        }
                        Global.gContractInfoIndex = holder.getAdapterPosition();

                        ArrayMap<String , Object> map = new ArrayMap<>() ;
                        map.put("PARA_NO_LOGIN", true);
                        RouterKt.launchActivity(this, "/shell/ContractDetail3Activity", map, (Postcard it) -> null);

                    }else{
                        if(!isChoose()){
                            onItemLongClick(contractInfo, v, holder.getAdapterPosition());
                        }
                    }

                    return true;
                }
            });

            // A tap in fast-order mode on the my-choose page only hands the contract to the fast
            // order window; otherwise unsupported types get a toast and the rest open the detail
            // screen.
            holder.itemView.findViewById(R.id.rl_1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(Global.isFastOrderMode && isMyChoosePage){
                        EventBus.getDefault().post(new EventBusUtil.SendInfoToFastOrderWindow(contractInfo));
                        return ;
                    }

                    if (MarketUtils.getType(contractInfo) == MarketTpye.DEFAUTE) {
                        ToastUtil.showShort(R.string.error_shangpinweikaifang);
                        return ;
                    }

                    Global.OUT_FUTURES = 2;

                    Global.gContractInfoList.clear();
                    for (int i = 0; i < contractInfoList.size(); ++i) {
                        if(contractInfoList.get(i) != null) Global.gContractInfoList.add(contractInfoList.get(i));
                    }

                    //行情详情
                    Global.gContractInfoIndex = holder.getAdapterPosition();

                    ArrayMap<String , Object> map = new ArrayMap<>() ;
                    map.put("PARA_NO_LOGIN", true);
                    RouterKt.launchActivity(this, "/shell/ContractDetail3Activity", map, (Postcard it) -> null);
                }

            });
        }else{
            // While the bottom text list is expanded, a row tap collapses it instead of opening
            // anything; bottomMinHeight is taken from the bottom bar's height only while it is
            // still 0.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(marketListView.rvMarketListText.getVisibility() == View.VISIBLE){
                        if (marketListView.bottomMinHeight == 0) {
                            marketListView.bottomMinHeight = marketListView.llMarketListBottom.getHeight();
                        }
                        marketListView.moveToViewBottom();
                        marketListView.moveToViewLocationText();
                        marketListView.ivTop.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_arrow_up));
                    } else {

                        if(Global.isFastOrderMode && isMyChoosePage){
                            EventBus.getDefault().post(new EventBusUtil.SendInfoToFastOrderWindow(contractInfo));
                            return ;
                        }

                        if (MarketUtils.getType(contractInfo) == MarketTpye.DEFAUTE) {
                            ToastUtil.showShort(R.string.error_shangpinweikaifang);
                            return ;
                        }

                        Global.OUT_FUTURES = 2;

                        Global.gContractInfoList.clear();
                        for (int i = 0; i < contractInfoList.size(); ++i) {
                            if(contractInfoList.get(i) != null) Global.gContractInfoList.add(contractInfoList.get(i));
                        }

                        //行情详情
                        Global.gContractInfoIndex = holder.getAdapterPosition();

                        ArrayMap<String , Object> map = new ArrayMap<>() ;
                        map.put("PARA_NO_LOGIN", true);
                        RouterKt.launchActivity(this, "/shell/ContractDetail3Activity", map, (Postcard it) -> null);
                    }
                }
            });

            // Same long-press rule as the drag variant, except that outside fast-order mode it
            // always goes to the options dialog.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    if(Global.isFastOrderMode && isMyChoosePage){
                        if (MarketUtils.getType(contractInfo) == MarketTpye.DEFAUTE) {
                            ToastUtil.showShort(R.string.error_shangpinweikaifang);
                            return true;
                        }

                        if(Global.isTradeCheckWindowShow || Global.isRiskWindowShow || Global.isOrderRiskWindowShow){
                            return true;
                        }

                        Global.OUT_FUTURES = 2;
                        Global.gContractInfoList.clear();
                        for (int i = 0; i < contractInfoList.size(); ++i) {
                            if(contractInfoList.get(i) != null) Global.gContractInfoList.add(contractInfoList.get(i));
                        }
                        Global.gContractInfoIndex = holder.getAdapterPosition();

                        ArrayMap<String , Object> map = new ArrayMap<>() ;
                        map.put("PARA_NO_LOGIN", true);
                        RouterKt.launchActivity(this, "/shell/ContractDetail3Activity", map, (Postcard it) -> null);

                    }else{
                        onItemLongClick(contractInfo, v, holder.getAdapterPosition());
                    }

                    return true;
                }
            });
        }

        // Quote priority: the live quote stored for this row, then the global live quote map.
        // Without quote permission both are replaced by the delayed quote map entry, keyed with
        // the main contract code for main contracts, or by null, which leaves the '--'
        // placeholders.
        MarketContract marketBean = (MarketContract) marketInfo;
        if ( marketBean == null && Global.contractMarketMap.containsKey(contractInfo.getExchangeNo() + contractInfo.getContractNo())) { //行情取数据
            marketBean = Global.contractMarketMap.get(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
        }
        if (!PermissionUtils.havePermission(contractInfo)) {//判断看行情的权限
            String exchangeNo = contractInfo.getExchangeNo();
            String contractNo = contractInfo.getContractNo();
            if (MarketUtils.isMainContract(contractInfo)) {//判断是不是主力合约
                contractNo = MarketUtils.getMainContractCode(contractInfo);
            }
            if (Global.contractDelayMarketMap.containsKey(exchangeNo + contractNo)) { //行情取数据
                marketBean = Global.contractDelayMarketMap.get(exchangeNo + contractNo);
            }else{
                marketBean = null;
            }

            // Rows without permission keep the extra price views tv21, tv31 and tv41 hidden.
            isShowPan(false);
        }

        if (marketBean != null) {
            MarketTpye type = MarketUtils.getType(contractInfo);
            // MarketTpye.generalType groups specific types into families; a family outside
            // CFUTURE, FUTURE and STOCK keeps the placeholders but still gets the price colors and
            // gradient below.
            switch (MarketTpye.generalType(type)) {
                case CFUTURE:
                case FUTURE:
                    // Copies the contract's decimal count and tick size onto the quote before any
                    // of its text is produced; the price line below formats with the same FDotNum.
                    marketBean.FDotNum = contractInfo.getFDotNum();
                    marketBean.FLowerTick = contractInfo.getFLowerTick();
                    // Global.isShowRose, toggled from the header, chooses getRose over getFallrise
                    // so the column matches the header text set in TitleViewBind.
                    if (!Global.isShowRose) {
                        tv3.setText(marketBean.getFallrise());
                    } else {
                        tv3.setText(marketBean.getRose());
                    }


                    // Global.isShowFilledNum chooses filledNum over holdNum; an empty value is
                    // shown as '--'.
                    if (!Global.isShowFilledNum) {
                        tv4.setText(!CommonUtils.isCurrPriceEmpty(marketBean.holdNum) ? marketBean.holdNum : "--");//持仓
                    } else {
                        tv4.setText(!CommonUtils.isCurrPriceEmpty(marketBean.filledNum) ? marketBean.filledNum : "--"); //成交量
                    }

                    // The futures price goes through ArithDecimal.getShowString with the
                    // contract's decimal count.
                    tv2.setText(ArithDecimal.getShowString(marketBean.getCurrPrice(), contractInfo.getFDotNum()));//最新价格

                    isShowPan(false);

                    break;
                case STOCK:

                    // Extra price views appear only for NASD rows when isChoose() holds and the
                    // quote type is 'Z': PriceType '1' shows prePrice with the panqian label, '3'
                    // shows afterPrice with the panhou label, and an empty price hides them.
                    if(contractInfo.getExchangeNo().equals("NASD") && isChoose()){
                        if(marketBean.type.equals("Z")){
                            if(marketBean.PriceType.equals("1")){
                                if(CommonUtils.isCurrPriceEmpty(marketBean.prePrice)){
                                    isShowPan(false);
                                }else{
                                    isShowPan(true);
                                    tv21.setText(marketBean.prePrice);
                                    tv41.setText(context.getString(R.string.mychoose_stock_content_panqian));
                                }
                            }else if(marketBean.PriceType.equals("3")){
                                if(CommonUtils.isCurrPriceEmpty(marketBean.afterPrice)){
                                    isShowPan(false);
                                }else{
                                    isShowPan(true);
                                    tv21.setText(marketBean.afterPrice);
                                    tv41.setText(context.getString(R.string.mychoose_stock_content_panhou));
                                }
                            }else{
                                isShowPan(false);
                            }
                        }else{
                            isShowPan(false);
                        }
                    }else{
                        isShowPan(false);
                    }

                    // tv31 is only written for PriceType '1' or '3'; for any other PriceType
                    // isShowPan(false) above has already hidden it.
                    if (!Global.isShowRose) {
                        tv3.setText(marketBean.getStockFallrise());

                        if(marketBean.PriceType.equals("1")){
                            tv31.setText(marketBean.getUSStockPanFillRose(true));
                        }else if(marketBean.PriceType.equals("3")){
                            tv31.setText(marketBean.getUSStockPanFillRose(false));
                        }

                    } else {
                        tv3.setText(marketBean.getStockRose());

                        if(marketBean.PriceType.equals("1")){
                            tv31.setText(marketBean.getUSStockPanRose(true));
                        }else if(marketBean.PriceType.equals("3")){
                            tv31.setText(marketBean.getUSStockPanRose(false));
                        }
                    }
                    // Stock volume and hold go through ArithDecimal.changeUnit with the context,
                    // whereas the futures branch shows the raw string.
                    if (!Global.isShowFilledNum) {
                        tv4.setText(ArithDecimal.changeUnit(marketBean.holdNum, context));//持仓
                    } else {
                        tv4.setText(ArithDecimal.changeUnit(marketBean.filledNum, context)); //成交量
                    }

                    tv2.setText((!CommonUtils.isCurrPriceEmpty(marketBean.getCurrPrice()) ) ? marketBean.getCurrPrice() : "--");//最新价格

                    break;

                default:
                    break;
            }
            // Price and change columns both take the color getColorByPrice derives from the
            // current price.
            tv2.setTextColor(marketBean.getColorByPrice(context, marketBean.getCurrPrice()));//最新价格
            tv3.setTextColor(marketBean.getColorByPrice(context, marketBean.getCurrPrice())); //涨跌幅

            // An empty current price is passed to the gradient binder on fl_jianbian as '0'.
            String currPrice = CommonUtils.isCurrPriceEmpty(marketBean.getCurrPrice()) ? "0" : marketBean.getCurrPrice();
            JianBianUtils.bind(holder.itemView.findViewById(R.id.fl_jianbian),contractInfo.getContractNo(), currPrice);
        }  else {
            // With no quote at all the extra price views are hidden and the '--' placeholders
            // stay.
            isShowPan(false);
        }
    }

    /**
     * Delegates to the list view's display-data refresh without touching the row lists.
     */
    public void notifyDiaplayDataSetChanged(){
        marketListView.notifyDiaplayDataSetChanged();
    }

    /**
     * Keeps this class's parallel lists in step while a row is dragged, and persists the new order
     * once the drag ends.
     */
    private class DragListener implements MarketListView.DragListener {

        @Override
        public void onMove(int fromPosition, int toPostion) {
            // A target index past the last quote slot is ignored, which keeps both swaps in range.
            if (toPostion > (marketInfoList.size()-1)) {
                return;
            }
            // Both parallel lists swap together, so each row's request key and quote stay at its
            // contract's index.
            Collections.swap(contractCodeList, fromPosition, toPostion);
            Collections.swap(marketInfoList, fromPosition, toPostion);
        }

        /**
         * Persists the new position through MyChooseDao.resortBySortNo, keyed by the contract now
         * at toPosition and scoped by TAG. A drop on the last row also calls
         * ChooseUtils.noticeUpdate; with 5 rows, toPosition 4 triggers it.
         */
        @Override
        public void onMoved(int fromPosition, int toPosition) {
            //更新数据库
            AccessDbManager.create(MyChooseDao.class).resortBySortNo(StringUtils.combineString(contractInfoList.get(toPosition).getExchangeNo(), contractInfoList.get(toPosition).getContractNo()), fromPosition, toPosition,TAG);

            if(toPosition >=  contractInfoList.size() -1) {
                //移动到最后一个位置后通知更新
                ChooseUtils.noticeUpdate();
            }
        }

        @Override
        public void onClearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        }
    }

    /**
     * Collects the rows whose select flag is set, in list order, and passes them with TAG to
     * WordUtils.addGroupChoose; the click listener passed along does nothing.
     */
    public void addAll(){
        List<ContractInfo> list=new ArrayList<>();
        for (int i = 0; i < contractInfoList.size(); i++) {
            if (contractInfoList.get(i).isSelect())
                list.add(contractInfoList.get(i));
        }
        WordUtils.addGroupChoose(context, list, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        },TAG);
    }

    /**
     * Marks every row selected, redraws, and reports the full row count, so 12 rows report 12.
     */
    public void all(){
        for (int i = 0; i < contractInfoList.size(); i++) {
            contractInfoList.get(i).setSelect(true);
        }
        marketListView.notifyDiaplayDataSetChanged();
        selectNum.num( contractInfoList.size());
    }

    /**
     * Clears every selection, redraws, and reports 0.
     */
    public void allClose(){
        for (int i = 0; i < contractInfoList.size(); i++) {
            contractInfoList.get(i).setSelect(false);
        }
        marketListView.notifyDiaplayDataSetChanged();
        selectNum.num( 0);

    }

    /**
     * Flips one contract's selection, then recounts all rows instead of adjusting a counter, so
     * the reported number matches the flags: with 2 of 5 selected, toggling an unselected row
     * reports 3.
     */
    public void inverse(ContractInfo contractInfo){
        if (contractInfo.isSelect())
            contractInfo.setSelect(false);
        else
            contractInfo.setSelect(true);
        int boolSize=0;
        for (int i = 0; i < contractInfoList.size(); i++) {
            if (contractInfoList.get(i).isSelect())
                boolSize++;
        }
        selectNum.num( boolSize);
    }

    public boolean isIscheckVisible() {
        return ischeckVisible;
    }

    public void setIscheckVisible(boolean ischeckVisible) {
        this.ischeckVisible = ischeckVisible;
    }

    /**
     * Binds each bottom tab label; a tap moves the tab highlight, collapses the expanded text list
     * if shown, and then either reloads main contracts or scrolls to a matching row.
     */
    private class BottomViewBind implements MarketListView.BottomViewBind<String> {

        @Override
        public void onViewBind(TextView view, final String data, final int position) {
            view.setText(data);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //移动tab
                    marketListView.setButtonIndex(position);

                    if(marketListView.rvMarketListText.getVisibility() == View.VISIBLE){
                        if (marketListView.bottomMinHeight == 0) {
                            marketListView.bottomMinHeight = marketListView.llMarketListBottom.getHeight();
                        }
                        marketListView.moveToViewBottom();
                        marketListView.moveToViewLocationText();
                        marketListView.ivTop.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_arrow_up));
                    }

                    if (isMain){
                        List<ContractInfo> mainContractList;
                        // Tab 0 passes a null filter to getMainContractList and the others pass
                        // the tab text; both use commodity type '00'. updateData then rebuilds
                        // every parallel list for the new rows.
                        if (position==0){
                            mainContractList = AccessDbManager.create(MainContractDao.class).getMainContractList("00",null);
                        }else {
                            mainContractList = AccessDbManager.create(MainContractDao.class).getMainContractList("00",data);
                        }
                        updateData(mainContractList);
                    }else {
                        //移动listview
                        for (int i = 0; i < contractInfoList.size(); i++) {
                            ContractInfo contractInfo = contractInfoList.get(i);
                            String name = contractInfo.getCommodityName().trim();

                            LogUtils.i("MarketViewutils.....","  data:"+data+"----name:"+name);

                            String currMonthContractCode = contractInfo.getContractNo();
                            String commodityNo = contractInfo.getCommodityNo();
                            // commodityNo is doubled, so 'AB' becomes 'ABAB'. A row whose name
                            // equals the tab text is the target only if its contract number
                            // neither starts with that doubled value nor ends with '0000'.
                            commodityNo = commodityNo + commodityNo;
                            if (TextUtils.equals(data, name)) {
                                if (!currMonthContractCode.startsWith(commodityNo) && !currMonthContractCode.endsWith("0000")) {
                                    LogUtils.i(TAG, "bottom text position = " + i);
                                    // The target is scrolled one row early when its index is above
                                    // 1: a match at 5 moves to 4, while a match at 1 stays at 1.
                                    if(i > 1) i = i-1;
                                    marketListView.moveToPosition(i);
                                    break;
                                }
                            }
                        }
                    }

                }
            });


        }
    }

    /**
     * Called by the list view with the rows now on screen; it stores them and re-issues the quote
     * requests, so only visible rows are requested.
     */
    private class DisplayDataBind implements MarketListView.DisplayDataBind<ContractInfo> {

        @Override
        public void onDisplayDataListChanged(List<ContractInfo> list) {
            displayList = list;

            //只更新需要显示(或者有移动移到第一屏的)的条目的请求
            LogUtils.d(TAG,"更新需要更新请求条目个数 " + list.size());

            sortOutReqParameter();
        }
    }

    /**
     * Builds the header row; taps on its third and fourth columns toggle the global flags that the
     * row binders read, then redraw the rows.
     */
    public class TitleViewBind implements MarketListView.TitleViewBind {

        private Context context;

        private View line;
        private LinearLayout llTitle1;
        private TextView title1, title2, title3, title4;
        private ImageView ivTitle1, ivTitle3, ivTitle4;

        private boolean isContractCode=false;
        public TitleViewBind(Context context) {
            this.context = context;
        }

        @Override
        public View getTitleView() {

            // Inflated without a parent, leaving placement of the header to the list view.
            View titleView = LayoutInflater.from(context).inflate(R.layout.title_market_list, null);

            line=titleView.findViewById(R.id.line);
            llTitle1 = titleView.findViewById(R.id.ll_title1);
            title1 = titleView.findViewById(R.id.tv_title1);
            title2 = titleView.findViewById(R.id.tv_title2);
            title3 = titleView.findViewById(R.id.tv_title3);
            title4 = titleView.findViewById(R.id.tv_title4);
            ivTitle1 = titleView.findViewById(R.id.iv_title1);
            ivTitle3 = titleView.findViewById(R.id.iv_title3);
            ivTitle4 = titleView.findViewById(R.id.iv_title4);

            setViewsColor();

           	title1.setText(R.string.text_heyuemingcheng);

            // Header text follows the current global flags so it agrees with the rows.
            title3.setText((Global.isShowRose)? R.string.title_contract_increase : R.string.title_contract_up_down);

            if (Global.isShowFilledNum) {
                title4.setText(R.string.title_contract_volume);
            } else {
                // Outside volume mode, the futures families show the hold title and STOCK the
                // quota title; any other family keeps the layout's own text.
                switch (MarketTpye.generalType(marketType)) {
                    case CFUTURE:
                        title4.setText(R.string.title_contract_hold);

                        break;
                    case FUTURE:
                        title4.setText(R.string.title_contract_hold);
                        break;
                    case STOCK:
                        title4.setText(R.string.title_contract_quota);
                        break;
                }
            }

            // Option lists label the first column with the strike price and clear its click
            // handler; other lists get an empty handler.
            if(marketType == MarketTpye.OPTION){
                title1.setText(R.string.title_contract_strick_price);
                ((View)title1.getParent()).setOnClickListener(null);
            }else{
               ((View)title1.getParent()).setOnClickListener(view -> {
                });
            }

            title2.setText(R.string.title_contract_new_price);

            ((View)title3.getParent()).setOnClickListener(view -> {
                // Flips Global.isShowRose together with the header text. The flag is global, so
                // other lists that read it follow on their next redraw.
                if (!Global.isShowRose) {
                    Global.isShowRose = true;
                    title3.setText(R.string.title_contract_increase);
                } else {
                    Global.isShowRose = false;
                    title3.setText(R.string.title_contract_up_down);
                }
                marketListView.notifyDiaplayDataSetChanged();
            });

            ((View)title4.getParent()).setOnClickListener(view -> {
                // Leaving volume mode sets the hold title first and then the family-specific
                // title, so STOCK lists end on the quota title.
                if (!Global.isShowFilledNum) {
                    Global.isShowFilledNum = true;
                    title4.setText(R.string.title_contract_volume);
                } else {
                    Global.isShowFilledNum = false;
                    title4.setText(R.string.title_contract_hold);

                    switch (MarketTpye.generalType(marketType)) {
                        case CFUTURE:
                            title4.setText(R.string.title_contract_hold);
                            break;
                        case FUTURE:
                            title4.setText(R.string.title_contract_hold);
                            break;
                        case STOCK:
                            title4.setText(R.string.title_contract_quota);
                            break;
                    }
                }
                marketListView.notifyDiaplayDataSetChanged();
            });

            return titleView;
        }
    }

    /**
     * Routes each row bind by viewType: 1 uses the stock-pick layout and bindStockPickItemView,
     * any other value the standard layout and bindItemView.
     */
    private class ContentViewBind implements MarketListView.ContentViewBind<ContractInfo> {

        private int viewType = 0;
        private List<ContractInfo> list;

        ContentViewBind(int type){
            viewType = type;
        }

        @Override
        public int getContentLayoutId() {

            return viewType == 1 ? R.layout.item_market_list_stockpick : R.layout.item_market_list;
        }

        @Override
        public void onViewBind(ContractInfo data, ViewHolder viewHolder, int position, boolean isPayloads) {

            // Skips binding when the position has no quote slot or the row data is null, which
            // keeps marketInfoList.get in range.
            if (position >= marketInfoList.size() || data == null) {
                return;
            }
            if(viewType == 1){

                bindStockPickItemView(marketInfoList.get(position),data,viewHolder,isPayloads,position);

            }else{
                bindItemView(marketInfoList.get(position),data,viewHolder,isPayloads);
            }
        }

        @Override
        public void onCreateViewHolder(ViewHolder viewHolder) {

        }
    }

    /**
     * Binds a stock-pick row: selection checkbox, name and code block, then two quote passes. The
     * first pass runs only for full binds and also sets the extra price views; the second runs for
     * every bind and rewrites price, change and volume with their price colors.
     */
    private void bindStockPickItemView(MarketInfo marketInfo, final ContractInfo contractInfo, final RecyclerView.ViewHolder holder, boolean isPart,int position){

        CheckBox cbSelect= holder.itemView.findViewById(R.id.cb_select);
        // Checkbox and row selected state both mirror contractInfo.isSelect; a checkbox tap goes
        // through inverse so the selected count is recounted.
        cbSelect.setChecked(contractInfo.isSelect());
        holder.itemView.setSelected(contractInfo.isSelect());

        if (ischeckVisible){
            cbSelect.setVisibility(View.VISIBLE);
        }else {
            cbSelect.setVisibility(View.GONE);
        }

        cbSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inverse(contractInfo);
            }
        });

        tv1 = holder.itemView.findViewById(R.id.tv_1);
        llCode = holder.itemView.findViewById(R.id.ll_code);
        tvCode = holder.itemView.findViewById(R.id.tv_code);
        tvFlag = holder.itemView.findViewById(R.id.tv_flag);
        tvFlag2 = holder.itemView.findViewById(R.id.tv_flag2);
        tvFlag3 = holder.itemView.findViewById(R.id.tv_flag3);
        tv2 = holder.itemView.findViewById(R.id.tv_2);
        tv3 = holder.itemView.findViewById(R.id.tv_3);
        tv4 = holder.itemView.findViewById(R.id.tv_4);

        tv21 = holder.itemView.findViewById(R.id.tv_21);
        tv31 = holder.itemView.findViewById(R.id.tv_31);
        tv41 = holder.itemView.findViewById(R.id.tv_41);
        tvDelay = holder.itemView.findViewById(R.id.tv_delay);

        // This path does not call setViewsColor, so the base text colors for name and code are
        // applied here directly.
        tv1.setTextColor(ThemeChangeUtil.getColor("base_text_color",true));
        tvCode.setTextColor(ThemeChangeUtil.getColor("base_text_color",true));
        tv2.setText("--");
        tv2.setTextColor(ThemeChangeUtil.getColor("base_text_color",true));
        tv3.setText("--");
        tv3.setTextColor(ThemeChangeUtil.getColor("base_text_color",true));
        tv4.setText("--");
        tv4.setTextColor(ThemeChangeUtil.getColor("base_text_color",true));

        if(!isPart){

            WordUtils.getContractName(context,tv1,contractInfo);
            if (Global.isShowCode) {
                llCode.setVisibility(View.VISIBLE);
                tv1.setVisibility(View.VISIBLE);

                WordUtils.getContractCode(context,tvDelay,contractInfo);

                // Only commodity type '10' gets a code and flag here, using the same split and
                // exchange-suffix styling as bindItemView.
                if (contractInfo.getCommodityType().equals("10")) {
                    String exchangeNo = contractInfo.getExchangeNo();
                    String contractNo = contractInfo.getContractNo();
                    if (MarketUtils.isHKStockOption(contractInfo)) {
                        if (contractNo.length() > 10 && contractNo.contains(" ")) {
                            contractNo = contractNo.replace(" ", "\n");
                        }
                        tvCode.setText(contractNo);
                        tvFlag.setText("HK");
                    } else {
                        int indexOf = contractNo.indexOf(".");
                        tvCode.setText(contractNo.substring(0, indexOf));
                        tvFlag.setText(contractNo.substring(indexOf + 1));
                    }

                    if (exchangeNo.endsWith("HKEX")) {
                        tvFlag.setTextColor(context.getResources().getColor(R.color.colorHK));
                        tvFlag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_list_code_hk_new));

                        String canSell = AccessDbManager.create(StockDao.class).getCanSellByKey(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
                        if (canSell.equals("1")) {
                            tvFlag2.setVisibility(View.VISIBLE);
                        } else {
                            tvFlag2.setVisibility(View.GONE);
                        }
                        tvFlag3.setVisibility(View.GONE);
                    } else if (exchangeNo.endsWith("NASD")) {
                        tvFlag.setTextColor(context.getResources().getColor(R.color.colorUS));
                        tvFlag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_list_code_us_new));

                        String canSell = AccessDbManager.create(StockDao.class).getCanSellByKey(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
                        if (canSell.equals("1")) {
                            tvFlag2.setVisibility(View.VISIBLE);
                        } else {
                            tvFlag2.setVisibility(View.GONE);
                        }
                        tvFlag3.setVisibility(View.GONE);
                    } else if (exchangeNo.endsWith("KRX")) {
                        tvFlag.setTextColor(context.getResources().getColor(R.color.colorKR));
                        tvFlag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_list_code_kr_new));
                        tvFlag2.setVisibility(View.GONE);
                        tvFlag3.setVisibility(View.GONE);
                    } else if (exchangeNo.endsWith("SGXQ")) {
                        tvFlag.setTextColor(context.getResources().getColor(R.color.colorSG));
                        tvFlag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_list_code_sg_new));
                        tvFlag2.setVisibility(View.GONE);
                        tvFlag3.setVisibility(View.GONE);
                    } else if (exchangeNo.endsWith("XSSC")) {
                        tvFlag.setTextColor(context.getResources().getColor(R.color.colorSH));
                        tvFlag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_list_code_sh_new));
                        tvFlag2.setVisibility(View.GONE);
                        tvFlag3.setVisibility(View.GONE);
                    } else if (exchangeNo.endsWith("XSEC")) {
                        tvFlag.setTextColor(context.getResources().getColor(R.color.colorSZ));
                        tvFlag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_list_code_sz_new));
                        tvFlag2.setVisibility(View.GONE);
                        tvFlag3.setVisibility(View.GONE);
                    }
                }
            } else {
                llCode.setVisibility(View.GONE);
                tv1.setVisibility(View.VISIBLE);
            }

            MarketContract marketBean = (MarketContract) marketInfo;
            if (marketBean == null && Global.contractMarketMap.containsKey(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()))) {
                marketBean = Global.contractMarketMap.get(StringUtils.combineString(contractInfo.getExchangeNo(),contractInfo.getContractNo()));
            }
            // Unlike bindItemView, the delayed lookup here always keys on exchange plus contract
            // number, with no main contract code.
            if (!PermissionUtils.havePermission(contractInfo)) {
                if (Global.contractDelayMarketMap.containsKey(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()))) {
                    marketBean = Global.contractDelayMarketMap.get(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
                }else{
                    marketBean = null;
                }

                isShowPan(false);
            }
            if (marketBean != null) {

                // Same NASD extra-price rule as in bindItemView, gated here by
                // isStockPickReturnAct instead of isChoose.
                if(contractInfo.getExchangeNo().equals("NASD") && isStockPickReturnAct()){
                    if(marketBean.type.equals("Z")){
                        if(marketBean.PriceType.equals("1")){
                            if(CommonUtils.isCurrPriceEmpty(marketBean.prePrice)){
                                isShowPan(false);
                            }else{
                                isShowPan(true);
                                tv21.setText(marketBean.prePrice);
                                tv41.setText(context.getString(R.string.mychoose_stock_content_panqian));
                            }
                        }else if(marketBean.PriceType.equals("3")){
                            if(CommonUtils.isCurrPriceEmpty(marketBean.afterPrice)){
                                isShowPan(false);
                            }else{
                                isShowPan(true);
                                tv21.setText(marketBean.afterPrice);
                                tv41.setText(context.getString(R.string.mychoose_stock_content_panhou));
                            }
                        }else{
                            isShowPan(false);
                        }
                    }else{
                        isShowPan(false);
                    }
                }else{
                    isShowPan(false);
                }

                if (!Global.isShowRose) {
                    tv3.setText(marketBean.getStockFallrise());
                    if(marketBean.PriceType.equals("1")){
                        tv31.setText(marketBean.getUSStockPanFillRose(true));
                    }else if(marketBean.PriceType.equals("3")){
                        tv31.setText(marketBean.getUSStockPanFillRose(false));
                    }

                } else {
                    tv3.setText(marketBean.getStockRose());
                    if(marketBean.PriceType.equals("1")){
                        tv31.setText(marketBean.getUSStockPanRose(true));
                    }else if(marketBean.PriceType.equals("3")){
                        tv31.setText(marketBean.getUSStockPanRose(false));
                    }
                }
                if (!Global.isShowFilledNum) {
                    tv4.setText(ArithDecimal.changeUnit(marketBean.holdNum, context));//持仓
                } else {
                    tv4.setText(ArithDecimal.changeUnit(marketBean.filledNum, context)); //成交量
                }

                tv2.setText((!CommonUtils.isCurrPriceEmpty(marketBean.getCurrPrice()) ) ? marketBean.getCurrPrice() : "--");//最新价格
            }
        }
        // Tap and long press follow the same fast-order, unsupported-type and global-list rules as
        // the non-drag listeners in bindItemView.
        holder.itemView.setOnClickListener(view -> {
            if(Global.isFastOrderMode && isMyChoosePage){
                EventBus.getDefault().post(new EventBusUtil.SendInfoToFastOrderWindow(contractInfo));
                return ;
            }

            if (MarketUtils.getType(contractInfo) == MarketTpye.DEFAUTE) {
                ToastUtil.showShort(R.string.error_shangpinweikaifang);
                return ;
            }

            Global.OUT_FUTURES = 2;

            Global.gContractInfoList.clear();
            for (int i = 0; i < contractInfoList.size(); ++i) {
                if(contractInfoList.get(i) != null) Global.gContractInfoList.add(contractInfoList.get(i));
            }

            //行情详情
            Global.gContractInfoIndex = holder.getAdapterPosition();

            ArrayMap<String , Object> map = new ArrayMap<>() ;
            map.put("PARA_NO_LOGIN", true);
            RouterKt.launchActivity(this, "/shell/ContractDetail3Activity", map, (Postcard it) -> null);
        });
        holder.itemView.setOnLongClickListener(view -> {
            if(Global.isFastOrderMode && isMyChoosePage){
                if (MarketUtils.getType(contractInfo) == MarketTpye.DEFAUTE) {
                    ToastUtil.showShort(R.string.error_shangpinweikaifang);
                    return true;
                }

                if(Global.isTradeCheckWindowShow || Global.isRiskWindowShow || Global.isOrderRiskWindowShow){
                    return true;
                }

                Global.OUT_FUTURES = 2;
                Global.gContractInfoList.clear();
                for (int i = 0; i < contractInfoList.size(); ++i) {
                    if(contractInfoList.get(i) != null) Global.gContractInfoList.add(contractInfoList.get(i));
                }
                Global.gContractInfoIndex = holder.getAdapterPosition();

                ArrayMap<String , Object> map = new ArrayMap<>() ;
                map.put("PARA_NO_LOGIN", true);
                RouterKt.launchActivity(this, "/shell/ContractDetail3Activity", map, (Postcard it) -> null);

            }else{
                onItemLongClick(contractInfo, view, holder.getAdapterPosition());
            }

            return true;
        });

        // Second quote lookup, run even for partial binds, so payload updates refresh the price
        // columns and their colors.
        MarketContract marketBean = (MarketContract) marketInfo;
        if (marketBean == null && Global.contractMarketMap.containsKey(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()))) { //行情取数据
            marketBean = Global.contractMarketMap.get(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
        }

        if (!PermissionUtils.havePermission(contractInfo)) {//判断看行情的权限
            if (Global.contractDelayMarketMap.containsKey(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()))) { //行情取数据
                marketBean = Global.contractDelayMarketMap.get(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
            } else {
                marketBean = null;
            }
        }

        if (marketBean != null) {
            if (!Global.isShowRose) {
                tv3.setText(marketBean.getStockFallrise());
            } else {
                tv3.setText(marketBean.getStockRose());
            }
            if (!Global.isShowFilledNum) {
                tv4.setText(ArithDecimal.changeUnit(marketBean.holdNum, context));//持仓
            } else {
                tv4.setText(ArithDecimal.changeUnit(marketBean.filledNum, context)); //成交量
            }

            tv2.setText((!CommonUtils.isCurrPriceEmpty(marketBean.getCurrPrice()) ) ? marketBean.getCurrPrice() : "--");//最新价格

            tv2.setTextColor(marketBean.getColorByPrice(context, marketBean.getCurrPrice()));//最新价格
            tv3.setTextColor(marketBean.getColorByPrice(context, marketBean.getCurrPrice())); //涨跌幅
        }
    }

    /**
     * Must be called before all, allClose or inverse, since each reports through it.
     */
    public void setSelectNum(SelectNum selectNum){
        this.selectNum = selectNum;
    }

    public interface SelectNum{
        void num(int num);
    }

    /**
     * Shows or hides the three extra price views of the row most recently bound, because it works
     * on the shared view fields.
     */
    private void isShowPan(Boolean flag){
        if(flag){
            tv21.setVisibility(View.VISIBLE);
            tv31.setVisibility(View.VISIBLE);
            tv41.setVisibility(View.VISIBLE);
        }else{
            tv21.setVisibility(View.GONE);
            tv31.setVisibility(View.GONE);
            tv41.setVisibility(View.GONE);
        }
    }

    //设置主题色
    private void setViewsColor(){

        // ll1 is assigned only in bindItemView, so this does nothing until a standard row has been
        // bound; under theme value 1 the price columns are also reset to the base text color.
        if(ll1 != null){
            ll1.setBackgroundColor(ThemeChangeUtil.getColor("base_bg_theme_color",true));
            tv1.setTextColor(ThemeChangeUtil.getColor("base_text_color",true));
            tvCode.setTextColor(ThemeChangeUtil.getColor("base_text_color",true));
            if(Global.gThemeSelectValue == 1){
                tv2.setTextColor(ThemeChangeUtil.getColor("base_text_color",true));
                tv3.setTextColor(ThemeChangeUtil.getColor("base_text_color",true));
                tv4.setTextColor(ThemeChangeUtil.getColor("base_text_color",true));
            }
            tv41.setBackgroundColor(ThemeChangeUtil.getColor("colorBlack50",true));
        }
    }

    /**
     * Registers rl_1 as the drag handle and installs DragListener, which reorders the parallel
     * lists and persists the result.
     */
    private void openDrag(){
        marketListView.setDragViewId(R.id.rl_1);
        marketListView.setDragListener(new DragListener());
    }

    /**
     * Opens the options dialog for a supported contract. Its delete callback removes the row at
     * the position captured at long-press time from both parallel lists and from the list view,
     * but only when isChoose() holds.
     */
    private void onItemLongClick(final ContractInfo contractInfo, View v, final int position){

        if (MarketUtils.getType(contractInfo) == MarketTpye.DEFAUTE) {
            ToastUtil.showShort(R.string.error_shangpinweikaifang);
            return ;
        }

        OptionalDialog mOptionalDialog = OptionalDialog.getInstances(context,contractInfo);

        mOptionalDialog.setChooseDeleteCall(new OptionalDialog.MyChooseDeleteCall() {

            @Override
            public void onDelete() {
                if (isChoose()) {

                    contractCodeList.remove(position);
                    marketInfoList.remove(position);

                    marketListView.rmoeveItem(position);
                }
            }

            @Override
            public String tag() {
                return TAG;
            }
        });

        mOptionalDialog.show();
    }

    private boolean isStockPickReturnAct(){
        return false;
    }

    private boolean isChoose(){
        return false;
    }

    //根据当前显示的条目整理行情请求
    public void sortOutReqParameter(){
        // Rebuilds the global request lists from displayList alone. It does nothing while unbound,
        // clears both lists, sorts each visible row with a commodity type into the futures list
        // (MarketUtils.getReqContractCode) or the stock list (getExchange_Contract), then asks
        // each feed for data only if its list is non-empty. Rows that scroll off are therefore
        // left out of the next request.
        LogUtils.d(TAG,"------更新行情请求---------isBind::" + isBind);

        if(!isBind) return;

        // The request lists are global, so each call replaces whatever was requested before.
        Global.reqMarketMyScollList.clear();
        Global.reqStockMarketMyScollList.clear();

        for(int i = 0; i < displayList.size(); ++i){
            ContractInfo displayItem = displayList.get(i);

            // Rows with no commodity type cannot be sorted into either list and are skipped.
            if(displayItem == null || CommonUtils.isEmpty(displayItem.getCommodityType())) continue;

            if(MarketUtils.isFuture(displayItem)){
                String sequenceNum = MarketUtils.getReqContractCode(displayItem);
                Global.reqMarketMyScollList.add(sequenceNum);
            } else {
                Global.reqStockMarketMyScollList.add(displayItem.getExchange_Contract());
            }
        }

        LogUtils.d(TAG,"------更新行情请求 期货个数---------" + Global.reqMarketMyScollList.size() + " 股票个数" + Global.reqStockMarketMyScollList.size());

        //下发期货行情请求
        if(marketDataFeed != null && !Global.reqMarketMyScollList.isEmpty()){
            // Global.userNewMarket picks between the two futures request methods; both pass
            // Global.MARKETTIMEINTERVAL.
            if(Global.userNewMarket){
                marketDataFeed.doreqMarketOneType(Global.MARKETTIMEINTERVAL, "+T");
            } else {
                marketDataFeed.doreqMarket(Global.MARKETTIMEINTERVAL);
            }
        }
        //下发股票数据
        if(stockMarketDataFeed != null && !Global.reqStockMarketMyScollList.isEmpty()){
            stockMarketDataFeed.doreqMarket(Global.MARKETTIMEINTERVAL);
        }
    }

    /**
     * Holds the utility through a WeakReference, so queued messages do not keep it alive, and
     * messages for a collected instance are dropped.
     */
    static class MyHandler extends Handler{

        private WeakReference<MarketViewUtils> weakReference;

        MyHandler(MarketViewUtils marketDetailsUtils){
            weakReference = new WeakReference<>(marketDetailsUtils);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference == null) return;

            MarketViewUtils contractDetailsUtils3 = weakReference.get();
            if (contractDetailsUtils3 == null) return;

            // what 1 carries a live MarketInfo and what 2 a DelayMarketInfo whose inner MarketInfo
            // is used; both are ignored when obj is null.
            switch (msg.what){
                case 1:  //行情包

                    MarketInfo marketBean = (MarketInfo) msg.obj;
                    if (marketBean == null) return;

                    contractDetailsUtils3.updateItemMarket(marketBean);

                    break;
                case 2:  //延时行情

                    DelayMarketInfo delayMarketBean = (DelayMarketInfo) msg.obj;
                    if (delayMarketBean == null) return;

                    contractDetailsUtils3.updateItemDelayMarket(delayMarketBean.getMarketInfo());
                    break;
            }
        }
    }

    /**
     * Feed callback. The handler is read once into a local, so a concurrent stopBind cannot null
     * it between the check and sendMessage. MarketInfo and DelayMarketInfo are forwarded as
     * messages 1 and 2, so row updates run on the handler's looper thread; Integer and TraderTag
     * arguments are accepted and ignored.
     */
    @Override
    public void update(Observable o, Object arg) {

        MyHandler currentHandler = handler;
        if (arg instanceof MarketInfo) {
            if (currentHandler != null) {
                Message message = new Message();
                message.what = 1;
                message.obj = arg;
                currentHandler.sendMessage(message);
            }
        } else if (arg instanceof Integer) {

        } else if (arg instanceof TraderTag) {

        } else if (arg instanceof DelayMarketInfo) {
            if (currentHandler != null) {
                Message message = new Message();
                message.what = 2;
                message.obj = arg;
                currentHandler.sendMessage(message);
            }
        }
    }

    /**
     * Stores a live quote in the slot of the first and last rows whose request key equals exchange
     * code plus code, and redraws them. Quotes with an empty current price are skipped, so a row
     * keeps its last price.
     */
    private void updateItemMarket(MarketInfo marketInfo){

        if (CommonUtils.isCurrPriceEmpty(marketInfo.currPrice)) {
            return;
        }

        String marketCodeNo = marketInfo.getExchangeCode() + marketInfo.code;
        int firstIndexOf = contractCodeList.indexOf(marketCodeNo);
        if (firstIndexOf < 0) {
            return;
        }

        marketInfoList.set(firstIndexOf, marketInfo);
        marketListView.notifyItemChanged(firstIndexOf);

        // With a single match lastIndexOf returns the same index; for a contract listed at 2 and
        // 7, both rows receive the quote.
        int lastIndexOf = contractCodeList.lastIndexOf(marketCodeNo);
        if (lastIndexOf >= 0) {
            marketInfoList.set(lastIndexOf, marketInfo);
            marketListView.notifyItemChanged(lastIndexOf);
        }
    }

    //全部刷新
    public void updateClean(){
        // Forces a full redraw without rebuilding the parallel lists.
        marketListView.notifyDataSetChanged();
    }

    /**
     * Marks the list as the my-choose page, which together with Global.isFastOrderMode changes tap
     * and long-press handling.
     */
    public void isMyChoosePage(boolean isMyChoosePage){
        this.isMyChoosePage = isMyChoosePage;
    }
    /**
     * Delayed quotes are not stored in marketInfoList; matching rows are only redrawn, and for
     * rows without permission bindItemView reads the delayed value from
     * Global.contractDelayMarketMap.
     */
    private void updateItemDelayMarket(MarketInfo marketInfo){

        String marketCodeNo = marketInfo.getExchangeCode() + marketInfo.code;
        int firstIndexOf = contractCodeList.indexOf(marketCodeNo);
        if (firstIndexOf < 0) {
            return;
        }

        marketListView.notifyItemChanged(firstIndexOf);

        int lastIndexOf = contractCodeList.lastIndexOf(marketCodeNo);
        if (lastIndexOf >= 0) {
            marketListView.notifyItemChanged(lastIndexOf);
        }
    }

}
