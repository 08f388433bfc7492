/*
 * Binds a MarketListView of contracts to live and delayed quote feeds, so each row shows its
 * contract's static fields plus the latest price, change, volume and amount. Three parallel lists
 * share row indexes: the contracts, a lookup key per row, and the last quote per row. While bound,
 * the object observes the feeds; it requests quotes only for the rows the list view reports as
 * displayed. Feed callbacks are posted to a Handler, matched against the key list, stored and the
 * row refreshed. The header and every row hold a horizontal scroll view, and one shared listener
 * keeps them all at the same offset.
 */
package com.drateren.newmtrader.utils.turbine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.DelayMarketInfo;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeed;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeedFactory;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockDelayMarketDataFeed;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockDelayMarketDataFeedFactory;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeed;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeedFactory;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.PermissionUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.utils.WordUtils;
import com.dalverix.android.common.view.MarketListView;
import com.dalverix.android.common.view.dialog.OptionalDialog;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.drateren.arouter.RouterKt;
import com.drateren.beans.MarketInfo;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.customview.ObservableScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class TurbineViewUtils implements Observer {
    /**
     * Tag for every log line from this object; setTAG replaces it, for example to tell several
     * instances apart.
     */
    private String TAG = TurbineViewUtils.class.getSimpleName();

    private MarketListView marketListView;
    private Context context;
    /**
     * contractInfoList, contractCodeList and marketInfoList always have the same size after
     * updateData, and index i in each describes row i of the list view.
     */
    List<ContractInfo> contractInfoList = new ArrayList<>();
    List<String> contractCodeList = new ArrayList<>();
    List<MarketInfo> marketInfoList = new ArrayList<>();

    private TitleViewBind titleViewBind;
    private DisplayDataBind displayDataBind;

    private MarketDataFeed marketDataFeed;
    private StockMarketDataFeed stockMarketDataFeed;
    private StockDelayMarketDataFeed stockDelayMarketDataFeed;

    /**
     * The no-argument Handler constructor ties it to the looper of the thread that builds this
     * object, so feed callbacks are replayed on that thread before any view is touched.
     */
    private MyHandler handler = new MyHandler();
    /**
     * Gates sortOutReqParameter: while false, display changes do not send quote requests.
     */
    private boolean isBind = false;

    /**
     * Extra contract that is always added to the stock request list, whether or not it is among
     * the displayed rows.
     */
    private ContractInfo contractInfo;

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }

    /**
     * initData must run first: it registers the binders and hands contractInfoList to the list
     * view, and updateData then fills that same list in place before calling notifyDataSetChanged.
     */
    public TurbineViewUtils(MarketListView marketListView, List<ContractInfo> contractList, ContractInfo mContractInfo){
        this.context = marketListView.getContext();
        this.marketListView = marketListView;
        this.contractInfo = mContractInfo;
        initData();
        updateData(contractList);
    }

    /**
     * Registers this object on each feed that exists, marks it bound, then requests quotes right
     * away for whatever rows are already displayed.
     */
    public void startBind(){

        LogUtils.d(TAG,"startBind()");
        if (marketDataFeed != null) {
            marketDataFeed.addObserver(this);
        }
        if (stockMarketDataFeed != null)
            stockMarketDataFeed.addObserver(this);
        if (stockDelayMarketDataFeed != null)
            stockDelayMarketDataFeed.addObserver(this);

        isBind = true;
        sortOutReqParameter();
    }

    /**
     * Only removes the observer registrations and clears the flag; the Global request lists filled
     * by sortOutReqParameter are left as they are.
     */
    public void stopBind(){
        LogUtils.d(TAG,"stopBind()");
        if (marketDataFeed != null)
            marketDataFeed.deleteObserver(this);
        if (stockMarketDataFeed != null)
            stockMarketDataFeed.deleteObserver(this);
        if (stockDelayMarketDataFeed != null)
            stockDelayMarketDataFeed.deleteObserver(this);

        isBind = false;
    }

    /**
     * Rebuilds the key list from the new contracts: futures flagged as main contracts use the
     * exchange plus the main contract code, other futures and stocks use the exchange plus the
     * contract number.
     */
    public void updateData(List<ContractInfo> list){
        contractInfoList.clear();
        contractInfoList.addAll(list);
        contractCodeList.clear();
        marketInfoList.clear();
        for (int i = 0; i < contractInfoList.size(); i++) {
            ContractInfo contract = contractInfoList.get(i);
            if (MarketUtils.isFuture(contract)) {
                if (MarketUtils.isMainContract(contract)) {
                    contractCodeList.add(StringUtils.combineString(contract.getExchangeNo(),
                            MarketUtils.getMainContractCode(contract)));
                } else {
                    contractCodeList.add(StringUtils.combineString(contract.getExchangeNo(),
                            contract.getContractNo()));
                }
            } else {
                // 股票
                contractCodeList.add(StringUtils.combineString(contract.getExchangeNo(),
                        contract.getContractNo()));
            }
            // A null quote per row keeps marketInfoList aligned with the keys; a row bound before
            // its first quote arrives shows "--" in every quote column.
            marketInfoList.add(null);
        }

        marketListView.notifyDataSetChanged();
    }

    /**
     * Any of the three feed instances may be null; every later use checks for that first.
     */
    private void initData(){
        marketDataFeed = MarketDataFeedFactory.getInstances();
        stockMarketDataFeed = StockMarketDataFeedFactory.getInstances();
        stockDelayMarketDataFeed = StockDelayMarketDataFeedFactory.getInstances();

        marketListView.setContentBind(new ContentViewBind(),contractInfoList);

        displayDataBind = new DisplayDataBind();
        marketListView.setDisplayDataBind(displayDataBind);

        titleViewBind = new TitleViewBind(context);
        marketListView.setTitleViewBind(titleViewBind);

    }

    /**
     * Rows the list view last reported as displayed; the reference is replaced on each report and
     * drives which contracts are quoted.
     */
    List<ContractInfo> displayList = new ArrayList<>();

    /**
     * Each time the displayed subset changes, the quote requests are rebuilt so only visible
     * contracts are asked for.
     */
    private class DisplayDataBind implements MarketListView.DisplayDataBind<ContractInfo> {

        @Override
        public void onDisplayDataListChanged(List<ContractInfo> list) {
            displayList = list;
            LogUtils.d(TAG, "更新需要更新请求条目个数 " + list.size());
            sortOutReqParameter();
        }
    }

    /**
     * Holds the scroll view of the most recently inflated header.
     */
    ObservableScrollView osv;

    private class TitleViewBind implements MarketListView.TitleViewBind{

        private Context context;
        public TitleViewBind(Context context){
            this.context = context;
        }

        @Override
        public View getTitleView() {
            View view = LayoutInflater.from(context).inflate(R.layout.title_trubine,null);
            osv = view.findViewById(R.id.osv_trubine);
            osv.setScrollViewListener(listener);
            // The header joins osvList so that scrolling it also scrolls the rows, and scrolling a
            // row also scrolls it.
            osvList.add(osv);
            TextView tabName = view.findViewById(R.id.tab_name);
            TextView tab0 = view.findViewById(R.id.tv_table_title_currprice);
            TextView tab1 = view.findViewById(R.id.tv_table_title_fillrose);
            TextView tab2 = view.findViewById(R.id.tv_table_title_rosemoney);
            TextView tab3 = view.findViewById(R.id.tv_table_title_fillcount);
            TextView tab4 = view.findViewById(R.id.tv_table_title_fillmoney);
            TextView tab5 = view.findViewById(R.id.tv_table_title_conversion_ratio);
            TextView tab6 = view.findViewById(R.id.tv_table_title_strick_price);
            TextView tab7 = view.findViewById(R.id.tv_table_title_call_price);
            TextView tab8 = view.findViewById(R.id.tv_table_title_maturity_date);

            // Every header label is recoloured with the theme's base text colour each time a
            // header is built.
            setTextColor(tabName);
            setTextColor(tab0);
            setTextColor(tab1);
            setTextColor(tab2);
            setTextColor(tab3);
            setTextColor(tab4);
            setTextColor(tab5);
            setTextColor(tab6);
            setTextColor(tab7);
            setTextColor(tab8);

            return view;
        }
    }

    private class ContentViewBind implements MarketListView.ContentViewBind<ContractInfo> {

        @Override
        public int getContentLayoutId() {
            return R.layout.item_trubine;
        }

        @Override
        public void onCreateViewHolder(ViewHolder holder) {
            // Each row's scroll view is registered once, when its holder is created; nothing in
            // this class removes entries from osvList.
            ObservableScrollView v =holder.itemView.findViewById(R.id.osv_trubine);
            v.setScrollViewListener(listener);
            osvList.add(v);
        }

        @Override
        public void onViewBind(ContractInfo contractInfo, ViewHolder holder, int position, boolean isPart) {
            // The quote is looked up by adapter position in marketInfoList, the list whose indexes
            // match the contract rows.
            bindItemView(marketInfoList.get(holder.getAdapterPosition()),contractInfo,holder,isPart);
        }
    }

    /**
     * Last horizontal offset seen by the shared listener; bindItemView applies it to rows as they
     * are bound.
     */
    int scrollX = 0;

    List<ObservableScrollView> osvList = new ArrayList<>();

    /**
     * Whichever view scrolls, every registered view is moved to the same x and y; scrollTo to an
     * unchanged position does not report a scroll again, so the loop settles.
     */
    ObservableScrollView.ScrollViewListener listener = new ObservableScrollView.ScrollViewListener() {
        @Override
        public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
            scrollX = scrollView.getScrollX();
            for (ObservableScrollView obv : osvList) {
                obv.scrollTo(scrollView.getScrollX(), scrollView.getScrollY());
            }
        }
    };

    private void bindItemView(MarketInfo marketInfo, ContractInfo contractInfo, RecyclerView.ViewHolder holder, boolean isTitleItem){
        ObservableScrollView item = holder.itemView.findViewById(R.id.osv_trubine);
        // A recycled holder can still carry the offset it had at its old position, so it is moved
        // to the shared offset before it is filled.
        if (item.getScrollX() != scrollX) {
            item.scrollTo(scrollX, item.getScrollY());
            LogUtils.d(TAG, "当前view需要滚动  " + holder.getAdapterPosition());
        }

        RelativeLayout rootLayout = holder.itemView.findViewById(R.id.rl_item_trubine);
        LinearLayout linearLayout = holder.itemView.findViewById(R.id.ll_trubine);
        AppCompatTextView contractName = holder.itemView.findViewById(R.id.tv_table_content_item_left);
        TextView tvInfoNumber = holder.itemView.findViewById(R.id.tv_info_number);
        TextView contractCode = holder.itemView.findViewById(com.dalverix.android.me.R.id.tv_delay);
        WordUtils.getContractCode(context,contractCode,contractInfo);
        TextView currprice = holder.itemView.findViewById(R.id.tv_table_content_right_item0);
        TextView rose = holder.itemView.findViewById(R.id.tv_table_content_right_item1);
        TextView fallrise = holder.itemView.findViewById(R.id.tv_table_content_right_item2);
        TextView count = holder.itemView.findViewById(R.id.tv_table_content_right_item3);
        TextView money = holder.itemView.findViewById(R.id.tv_table_content_right_item4);
        TextView conversionRatio = holder.itemView.findViewById(R.id.tv_table_content_right_item5);
        TextView strickPrice = holder.itemView.findViewById(R.id.tv_table_content_right_item6);
        TextView callPrice = holder.itemView.findViewById(R.id.tv_table_content_right_item7);
        TextView maturityDate = holder.itemView.findViewById(R.id.tv_table_content_right_item8);

        // The static columns are written only when isPart is false; isPart arrives here as
        // isTitleItem.
        if (!isTitleItem) {
            contractName.setText(contractInfo.getContractName());
            String fullCode = contractInfo.getContractNo();
            // Shows the part of the contract number before its first dot, so "00700.HK" becomes
            // "00700"; the number must contain a dot, or substring fails on index -1.
            String code = fullCode.substring(0, fullCode.indexOf("."));
            tvInfoNumber.setText(code);
            conversionRatio.setText(contractInfo.getConversionRatio() + "");
            strickPrice.setText(contractInfo.getStockStrickPrice() + "");
            callPrice.setText(contractInfo.getCallPrice() + "");
            // Shows the first ten characters of the maturity date, so that string must be at least
            // ten characters long.
            String date = contractInfo.getMaturityDate().substring(0, 10);
            maturityDate.setText(date);
        }

        // The stored quote for the row is treated as a MarketContract; a null quote stays null.
        MarketContract marketContract = (MarketContract) marketInfo;

        // 跳转到详情
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MarketUtils.getType(contractInfo) == MarketTpye.DEFAUTE) {
                    ToastUtil.showShort(R.string.error_shangpinweikaifang);
                    return;
                }
                // Before opening the detail screen, the whole contract list and the tapped adapter
                // position are published through Global for that screen to read.
                Global.OUT_FUTURES = 2;
                Global.gContractInfoList.clear();
                Global.gContractInfoList.addAll(contractInfoList);
                Global.gContractInfoIndex = holder.getAdapterPosition();

                ArrayMap<String, Object> params = new ArrayMap<>();
                params.put("PARA_NO_LOGIN", true);
                // Launches the detail route with PARA_NO_LOGIN set to true; the result callback
                // does nothing and returns null.
                RouterKt.launchActivity(this, "/shell/ContractDetail3Activity",params,(t) -> {
                    return null;
                });
            }
        };
        View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                onItemLongClick(contractInfo,view,holder.getAdapterPosition());
                return true;
            }
        };
        // The root and the inner layout get the same handlers, so a tap or long press on either
        // has the same effect.
        holder.itemView.setOnClickListener(onClickListener);
        holder.itemView.findViewById(R.id.ll_trubine).setOnClickListener(onClickListener);
        holder.itemView.setOnLongClickListener(onLongClickListener);
        holder.itemView.findViewById(R.id.ll_trubine).setOnLongClickListener(onLongClickListener);
        // Without HKEX permission, the live quote is replaced by the delayed entry that Global
        // holds for the exchange plus contract number, or by null when there is none, which shows
        // "--".
        if (!PermissionUtils.havePermission("HKEX", false)) {
            if (!Global.contractDelayMarketMap.containsKey(StringUtils.combineString(contractInfo.getExchangeNo(),
                    contractInfo.getContractNo()))) {
                marketContract = null;
            } else {
                marketContract = Global.contractDelayMarketMap.get(StringUtils.combineString(contractInfo.getExchangeNo(),
                        contractInfo.getContractNo()));
            }
        }

        if (marketContract != null) {
            // Empty price values, as judged by isCurrPriceEmpty, show "--" instead of the raw
            // string.
            currprice.setText((CommonUtils.isCurrPriceEmpty(marketContract.currPrice)) ? "--" : marketContract.currPrice);
            rose.setText(marketContract.getStockRose());
            fallrise.setText(marketContract.getStockFallrise());
            count.setText(CommonUtils.isCurrPriceEmpty(marketContract.filledNum) ?
                    "--" : ArithDecimal.changeUnit(marketContract.filledNum, context));
            // The amount column shows holdNum scaled by changeUnit, or "--" when it is empty.
            money.setText(!(CommonUtils.isCurrPriceEmpty(marketContract.holdNum)) ?
                    ArithDecimal.changeUnit(marketContract.holdNum, context) : "--");

            // All three price columns take their colour from currPrice, so rose and fallrise match
            // the price colour.
            currprice.setTextColor(marketContract.getColorByPrice(context, marketContract.currPrice));
            rose.setTextColor(marketContract.getColorByPrice(context, marketContract.currPrice));
            fallrise.setTextColor(marketContract.getColorByPrice(context, marketContract.currPrice));
        } else {
            currprice.setText("--");
            rose.setText("--");
            fallrise.setText("--");
            count.setText("--");
            money.setText("--");
        }
    }

    /**
     * Contracts of the DEFAUTE market type only get a toast; others open the OptionalDialog for
     * the contract.
     */
    private void onItemLongClick(ContractInfo contractInfo, View view, int position){
        if (MarketUtils.getType(contractInfo) == MarketTpye.DEFAUTE) {
            ToastUtil.showShort(R.string.error_shangpinweikaifang);
            return;
        }

        OptionalDialog.getInstances(context, contractInfo).show();
    }

    /**
     * Rebuilds the shared Global request lists from displayList: futures go to the futures list as
     * request codes, stocks go to the stock list by exchange-contract, and contractInfo is
     * appended last. For example, three displayed futures, two displayed stocks and a set
     * contractInfo give three futures and three stocks.
     */
    public void sortOutReqParameter() {
        // 视图解除时，不向列表发送请求
        if (!isBind){
            return;
        }

        // 请求行情
        Global.reqMarketMyScollList.clear();
        Global.reqStockMarketMyScollList.clear();


        for (int i = 0; i < displayList.size(); i++) {
            ContractInfo contractInfo = displayList.get(i);
            if (MarketUtils.isFuture(contractInfo)) {
                // 期货
                String code = MarketUtils.getReqContractCode(contractInfo);
                Global.reqMarketMyScollList.add(code);
            } else {
                // 股票
                Global.reqStockMarketMyScollList.add(contractInfo.getExchange_Contract());
            }
        }
        if (contractInfo != null) {
            Global.reqStockMarketMyScollList.add(contractInfo.getExchange_Contract());
        }

        LogUtils.d(TAG, "------更新行情请求 期货个数---------" + Global.reqMarketMyScollList.size()
                + " 股票个数" + Global.reqStockMarketMyScollList.size());

        // A feed is asked for quotes only when its list is non-empty; with userNewMarket set, the
        // futures feed sends a single-type request instead of the plain one.
        if (marketDataFeed != null && !Global.reqMarketMyScollList.isEmpty()) {
            if (Global.userNewMarket) {
                marketDataFeed.doreqMarketOneType(Global.MARKETTIMEINTERVAL, "+" + "T");
            } else {
                marketDataFeed.doreqMarket(Global.MARKETTIMEINTERVAL);
            }
        }

        // Only the live stock feed is asked here; the delayed stock feed is observed but not
        // requested from this method.
        if (stockMarketDataFeed != null && !Global.reqStockMarketMyScollList.isEmpty()) {
            stockMarketDataFeed.doreqMarket(Global.MARKETTIMEINTERVAL);
        }
    }

    /**
     * Takes effect the next time sortOutReqParameter runs.
     */
    public void setContractInfo(ContractInfo contractInfo){
        this.contractInfo = contractInfo;
    }



    /**
     * Runs on whatever thread the feed notifies from; live and delayed quotes are handed to the
     * handler as messages 1 and 2, and every other argument type is dropped.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof MarketInfo) {
            // 期货实时行情
            if (handler != null) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = arg;
                handler.sendMessage(msg);
            }
        } else if (arg instanceof Integer) {
            // 不做处理
        } else if (arg instanceof TraderTag) {
            // 不做处理
        } else if (arg instanceof DelayMarketInfo) { // 延时
            if (handler != null) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = arg;
                handler.sendMessage(msg);
            }
        }
    }


    /**
     * Message 1 carries a live MarketInfo, message 2 a DelayMarketInfo; a null payload is ignored.
     */
    class MyHandler extends Handler {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:     // 推送行情update
                    MarketInfo marketInfo = (MarketInfo) msg.obj;
                    if (marketInfo == null) {
                        return;
                    }
                    updateItemMarket(marketInfo);
                    break;
                case 2:     // 推送延时行情update
                    DelayMarketInfo delayInfo = (DelayMarketInfo) msg.obj;
                    if (delayInfo == null) {
                        return;
                    }
                    updateItemDelayMarket(delayInfo.getMarketInfo());
                    break;
            }
        }
    }

    /**
     * The key is exchange code plus code; the quote is stored and redrawn at the first and the
     * last matching row. When the key occurs once, both lookups hit the same row, and any match
     * between the first and the last is not updated.
     */
    private void updateItemMarket(MarketInfo marketInfo){
        String code = marketInfo.getExchangeCode() + marketInfo.code;
        int indexStartmain = contractCodeList.indexOf(code);
        if (indexStartmain >= 0) {
            marketInfoList.set(indexStartmain,marketInfo);
            marketListView.notifyItemChanged(indexStartmain);
        }
        int indexEndmain = contractCodeList.lastIndexOf(code);
        if (indexEndmain >= 0) {
            marketInfoList.set(indexEndmain,marketInfo);
            marketListView.notifyItemChanged(indexEndmain);
        }
    }

    /**
     * Delayed quotes are not stored here; the first matching row is just redrawn, and bindItemView
     * reads the delayed value from Global.contractDelayMarketMap.
     */
    private void updateItemDelayMarket(MarketInfo marketInfo){
        String code = marketInfo.getExchangeCode() + marketInfo.code;
        // 更新延时行情用的
        int indexDelay = contractCodeList.indexOf(code);
        if (indexDelay >= 0) {
            marketListView.notifyItemChanged(indexDelay);
        }
    }

    /**
     * Looks up the theme colour named "base_text_color" and applies it to the label.
     */
    private void setTextColor(TextView textView) {
        int textColor = ThemeChangeUtil.getColor("base_text_color",true);
        textView.setTextColor(textColor);
    }

    /**
     * Redraws every row without rebuilding the contract, key or quote lists.
     */
    public void updateClean() {
        marketListView.notifyDataSetChanged();
    }

    /**
     * Redraws every row as long as a list view is set.
     */
    public void notifyDiaplayDataSetChanged() {
        if (marketListView != null) {
            marketListView.notifyDataSetChanged();
        }
    }
}
