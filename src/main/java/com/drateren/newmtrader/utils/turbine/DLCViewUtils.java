/*
 * Drives a MarketListView that shows contracts as a table with a horizontally scrollable block of
 * quote columns and fills the rows with live market data. The constructor gets the data feed,
 * installs title, content and display-data binders on the list view, and fills three index-aligned
 * lists: contracts, lookup keys and quotes. startBind registers this object as an observer and
 * requests quotes for the contracts the list view reports as displayed; DisplayDataBind sends a
 * new request whenever that set changes. Incoming quotes go through update() to MyHandler, are
 * matched to a row by key, stored, and only that row is refreshed. The header and every row scroll
 * view share one listener, so horizontal scrolling stays in sync; stopBind unregisters the
 * observer.
 */
package com.drateren.newmtrader.utils.turbine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeed;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeedFactory;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.LogUtils;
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

/**
 * PackageName : com.drateren.newmtrader.utils.turbine
 * <p>
 * A class used to control the shell of the market
 */
public class DLCViewUtils implements Observer {
    /**
     * Tag used in every log line; setTAG replaces it.
     */
    private String TAG = DLCViewUtils.class.getSimpleName();
    private Context context;
    private MarketListView marketListView;
    /**
     * This list object is handed to the content binder as the row data, so it is cleared and
     * refilled, never reassigned.
     */
    private List<ContractInfo> contractInfoList = new ArrayList<>();
    /**
     * Lookup key per row, at the same index as contractInfoList.
     */
    private List<String> contractCodeList = new ArrayList<>();
    /**
     * Latest quote per row at the same index; null means no quote has arrived yet.
     */
    private List<MarketInfo> marketInfoList = new ArrayList<>();
    /**
     * Replaced by the list the view reports as displayed; it starts empty, so no request is sent
     * before the first report.
     */
    private List<ContractInfo> displayList = new ArrayList<ContractInfo>();
    private StockMarketDataFeed stockMarketDataFeed;
    /**
     * Created in the field initializer, so the handler is bound to the looper of the thread that
     * constructs this object, and quote updates run on that thread.
     */
    private MyHandler handler = new MyHandler();

    /**
     * While false, sortOutReqParameter sends no requests.
     */
    private boolean isBind = false;//当前view是否绑定行情

    /**
     * Last horizontal offset of any synced scroll view; rows are realigned to it when bound.
     */
    private int scrollX = 0;//x轴滚动距离
    /**
     * Entries are added for the header and for every created view holder, and this class never
     * removes them.
     */
    private List<ObservableScrollView> osvList = new ArrayList<>();
    /**
     * Records the offset, then scrolls every registered view, including the one that moved, to the
     * same position.
     */
    private ObservableScrollView.ScrollViewListener listener = (scrollView, x, y, oldx, oldy) -> {
        scrollX = scrollView.getScrollX();
        for (ObservableScrollView obv : osvList) {
            obv.scrollTo(scrollView.getScrollX(), scrollView.getScrollY());
        }
    };

    public void setTAG(String tAG) {
        TAG = tAG;
    }

    /**
     * @param marketListView Control the shell of the market
     * @param infoList Contract model list
     */
    public DLCViewUtils(MarketListView marketListView, List<ContractInfo> infoList) {
        // The context is taken first because initData builds TitleViewBind with it.
        context = marketListView.getContext();
        this.marketListView = marketListView;
        // The binders are installed before updateData triggers the first notifyDataSetChanged.
        initData();
        updateData(infoList);
    }

    /**
     * Starts observing market data and requests it for the displayed contracts.
     */
    public void startBind() {
        LogUtils.d(TAG, "startBind()");
        // The feed may be null; each use of it is guarded.
        if (stockMarketDataFeed != null)
            stockMarketDataFeed.addObserver(this);
        // isBind must be set before sortOutReqParameter, which returns early otherwise.
        isBind = true;
        sortOutReqParameter();
    }

    /**
     * Stops observing market data.
     */
    public void stopBind() {
        LogUtils.d(TAG, "stopBind()");
        if (stockMarketDataFeed != null)
            stockMarketDataFeed.deleteObserver(this);
        // After this, changes to the displayed rows no longer send requests.
        isBind = false;
    }

    /**
     * The contract model list that needs to be requested is updated for later comparison
     */
    public void updateData(List<ContractInfo> infoList) {
        // A null infoList leaves the table empty.
        contractInfoList.clear();
        if (null != infoList)
            contractInfoList.addAll(infoList);

        //更新需要更新请求的条目
        contractCodeList.clear();
        marketInfoList.clear();
        // Each contract gets one key and one null quote slot, so all three lists keep the same
        // size and order. A future that is a main contract is keyed by its resolved main contract
        // code, so quotes for that code match the row.
        for (int i = 0; i < contractInfoList.size(); i++) {
            ContractInfo contractInfo = contractInfoList.get(i);
            if (MarketUtils.isFuture(contractInfo)) {
                if (MarketUtils.isMainContract(contractInfo)) {
                    //查找当前的主力合约代码
                    String mainContractCode = MarketUtils.getMainContractCode(contractInfo);
                    contractCodeList.add(StringUtils.combineString(contractInfo.getExchangeNo(),
                            mainContractCode));
                } else
                    contractCodeList.add(StringUtils.combineString(contractInfo.getExchangeNo(),
                            contractInfo.getContractNo()));
            } else
                contractCodeList.add(StringUtils.combineString(contractInfo.getExchangeNo(),
                        contractInfo.getContractNo()));

            // Any previously stored quotes are dropped; rows show "--" until new data arrives.
            marketInfoList.add(null);
        }
        marketListView.notifyDataSetChanged();
    }

    /**
     * Initialization data
     */
    private void initData() {
        // Feed used by startBind, stopBind and sortOutReqParameter.
        stockMarketDataFeed = StockMarketDataFeedFactory.getInstances();

        //控制行情外壳的一些类
        marketListView.setTitleViewBind(new TitleViewBind(context));
        marketListView.setContentBind(new ContentViewBind(), contractInfoList);
        marketListView.setDisplayDataBind(new DisplayDataBind());
    }

    /**
     * 绑定行情数据
     *
     * @param info     行情数据
     * @param contract 契约数据   包括契约号等
     * @param holder   holder
     * @param isCache  为true时不刷新名称与代码
     */
    private void bindItemView(MarketInfo info, ContractInfo contract, RecyclerView.ViewHolder holder, boolean isCache) {
        //获取滚动相应的View
        ObservableScrollView scrollView = holder.itemView.findViewById(R.id.osv_trubine);
        // Recycled rows may keep an old offset, so each bound row is moved to the shared scrollX.
        int x_1 = scrollView.getScrollX();
        if (x_1 != scrollX) {
            scrollView.scrollTo(scrollX, scrollView.getScrollY());
            LogUtils.d(TAG, "当前view需要滚动  " + holder.getAdapterPosition());
        }

        RelativeLayout itemLayout = holder.itemView.findViewById(R.id.rl_item_dlc);
        LinearLayout trubineLayout = holder.itemView.findViewById(R.id.ll_trubine);

        TextView tv_table_content_item_left = holder.itemView.findViewById(R.id.tv_table_content_item_left);// 左边名称
        TextView tv_info_number = holder.itemView.findViewById(R.id.tv_info_number);//左边代码
        TextView tv_table_content_item_delay = holder.itemView.findViewById(com.dalverix.android.me.R.id.tv_delay);//左边延时标志

        TextView rl_table_content_right_item0 = holder.itemView.findViewById(R.id.tv_table_content_right_item0);//最新价
        TextView rl_table_content_right_item1 = holder.itemView.findViewById(R.id.tv_table_content_right_item1);//涨幅%
        TextView rl_table_content_right_item2 = holder.itemView.findViewById(R.id.tv_table_content_right_item2);//涨跌
        TextView rl_table_content_right_item3 = holder.itemView.findViewById(R.id.tv_table_content_right_item3);//成交量
        TextView rl_table_content_right_item4 = holder.itemView.findViewById(R.id.tv_table_content_right_item4);//成交额
        TextView rl_table_content_right_item5 = holder.itemView.findViewById(R.id.tv_table_content_right_item5);//最高价
        TextView rl_table_content_right_item6 = holder.itemView.findViewById(R.id.tv_table_content_right_item6);//最低价
        TextView rl_table_content_right_item7 = holder.itemView.findViewById(R.id.tv_table_content_right_item7);//开盘价
        TextView rl_table_content_right_item8 = holder.itemView.findViewById(R.id.tv_table_content_right_item8);//昨收价

        // Background and default text colours are reapplied on every bind; when a quote is
        // present, the first three price columns are recoloured further down.
        itemLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_item_market_list));
        trubineLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_item_market_list));
        tv_table_content_item_left.setTextColor(ThemeChangeUtil.getColor("base_newui_text_color_2", true));
        rl_table_content_right_item0.setTextColor(ThemeChangeUtil.getColor("base_newui_text_color_2", true));
        rl_table_content_right_item1.setTextColor(ThemeChangeUtil.getColor("base_newui_text_color_2", true));
        rl_table_content_right_item2.setTextColor(ThemeChangeUtil.getColor("base_newui_text_color_2", true));
        rl_table_content_right_item3.setTextColor(ThemeChangeUtil.getColor("base_newui_text_color_2", true));
        rl_table_content_right_item4.setTextColor(ThemeChangeUtil.getColor("base_newui_text_color_2", true));
        rl_table_content_right_item5.setTextColor(ThemeChangeUtil.getColor("base_newui_text_color_2", true));
        rl_table_content_right_item6.setTextColor(ThemeChangeUtil.getColor("base_newui_text_color_2", true));
        rl_table_content_right_item7.setTextColor(ThemeChangeUtil.getColor("base_newui_text_color_2", true));
        rl_table_content_right_item8.setTextColor(ThemeChangeUtil.getColor("base_newui_text_color_2", true));

        // Cached binds keep the name, delay mark and code already shown and update only the quote
        // columns.
        if (!isCache) {
            tv_table_content_item_left.setText(contract.getContractName());  //合约名称
            //显示是否是延时行情
            WordUtils.getContractCode(context, tv_table_content_item_delay, contract);

            //获取合约的显示合约号
            String contractNo = contract.getContractNo();//获取真正的合约号
            //获取合约的显示代码
            int dotIndex = contractNo.indexOf(".");
            // The shown code is cut at the first dot, e.g. "ABC.X" becomes "ABC"; a code without a
            // dot is shown as it is.
            if (dotIndex >= 0)
                contractNo = contractNo.substring(0, dotIndex);
            //获取合约显示的代码
            tv_info_number.setText(contractNo);
        }

        //点击事件
        View.OnClickListener onClickListener = v -> {
            // Unsupported contract types only show a toast and do not open the detail screen.
            if (MarketUtils.getType(contract) == MarketTpye.DEFAUTE) {//无法展示的类型
                ToastUtil.showShort(R.string.error_shangpinweikaifang);
                return;
            }

            Global.OUT_FUTURES = 2;
            // The detail screen gets a copy of the whole contract list plus the index of the
            // tapped row, read when the tap happens rather than when the row was bound.
            Global.gContractInfoList.clear();
            Global.gContractInfoList.addAll(contractInfoList);
            Global.gContractInfoIndex = holder.getAdapterPosition();

            ArrayMap<String, Object> map = new ArrayMap<>();
            map.put("PARA_NO_LOGIN", true);

            // Opens the contract detail route with PARA_NO_LOGIN set to true.
            RouterKt.launchActivity(DLCViewUtils.this, "/shell/ContractDetail3Activity", map, postcard -> null);
        };

        View.OnLongClickListener longC = v -> {
            onItemLongClick(contract, v, holder.getAdapterPosition());
            // Returning true consumes the long press, so the click listener does not fire as well.
            return true;
        };

        holder.itemView.setOnClickListener(onClickListener);
        View llTrubine = holder.itemView.findViewById(R.id.ll_trubine);
        // The scrolling strip gets the same click and long-click handlers, so taps on the quote
        // columns act like taps on the row.
        llTrubine.setOnClickListener(onClickListener);
        holder.itemView.setOnLongClickListener(longC);
        llTrubine.setOnLongClickListener(longC);

        //是否有行情数据
        MarketContract marketContract = (MarketContract) info;
        if (marketContract != null) {
            //最新价
            rl_table_content_right_item0.setText(CommonUtils.isCurrPriceEmpty(marketContract.currPrice) ? "--" : marketContract.currPrice);
            //涨幅%
            rl_table_content_right_item1.setText(marketContract.getStockRose());
            //涨跌
            rl_table_content_right_item2.setText(marketContract.getStockFallrise());
            //成交量
            rl_table_content_right_item3.setText(CommonUtils.isCurrPriceEmpty(marketContract.filledNum) ? "--" : ArithDecimal.changeUnit(marketContract.filledNum, context));
            //成交额
            rl_table_content_right_item4.setText(CommonUtils.isCurrPriceEmpty(marketContract.holdNum) ? "--" : ArithDecimal.changeUnit(marketContract.holdNum, context));

            //最高价
            rl_table_content_right_item5.setText(ArithDecimal.getShowString(marketContract.high));
            //最低价
            rl_table_content_right_item6.setText(ArithDecimal.getShowString(marketContract.low));
            //开盘价
            rl_table_content_right_item7.setText(ArithDecimal.getShowString(marketContract.open));
            //昨收价
            rl_table_content_right_item8.setText(ArithDecimal.getShowString(marketContract.oldClose));

            //显示颜色更新
            rl_table_content_right_item0.setTextColor(marketContract.getColorByPrice(context, marketContract.currPrice));
            // Price, change % and change are all coloured by the current price.
            rl_table_content_right_item1.setTextColor(marketContract.getColorByPrice(context, marketContract.currPrice));
            rl_table_content_right_item2.setTextColor(marketContract.getColorByPrice(context, marketContract.currPrice));
        } else {
            // With no quote yet, every data column shows "--".
            rl_table_content_right_item0.setText("--");
            rl_table_content_right_item1.setText("--");
            rl_table_content_right_item2.setText("--");
            rl_table_content_right_item3.setText("--");
            rl_table_content_right_item4.setText("--");
            rl_table_content_right_item5.setText( "--");
            rl_table_content_right_item6.setText("--");
            rl_table_content_right_item7.setText("--");
            rl_table_content_right_item8.setText("--");
        }
    }

    /**
     * Long click pop-up box
     */
    private void onItemLongClick(ContractInfo contractInfo, View view, int position) {
        // Uses the same unsupported-type check as a click before showing the watchlist dialog.
        if (MarketUtils.getType(contractInfo) == MarketTpye.DEFAUTE) {//无法展示的类型
            ToastUtil.showShort(R.string.error_shangpinweikaifang);
            return;
        }

        OptionalDialog.getInstances(context, contractInfo).show();
    }


    //=========================================================================== 数据更新 ==================================================================

    /**
     * 组织需要请求行情的条目
     * Organize the entries that need to request market information
     */
    private void sortOutReqParameter() {
        // Does nothing until startBind has run, and again after stopBind.
        if (!isBind) return;


        // The shared global request list is rebuilt from the rows currently displayed, so rows
        // scrolled out of view are dropped from it.
        Global.reqStockMarketMyScollList.clear();
        for (int i = 0; i < displayList.size(); i++) {
            ContractInfo contractInfo = displayList.get(i);
            String contract = contractInfo.getExchange_Contract();
            Global.reqStockMarketMyScollList.add(contract);
        }

        LogUtils.d(TAG, "更新行情请求  股票个数" + Global.reqStockMarketMyScollList.size());
        // A request with the global interval is sent only when at least one contract is displayed.
        if (stockMarketDataFeed != null && !Global.reqStockMarketMyScollList.isEmpty())
            stockMarketDataFeed.doreqMarket(Global.MARKETTIMEINTERVAL);
    }

    @Override
    public void update(Observable arg0, Object object) {
        // The observer callback may come on the feed's thread; wrapping the quote in a message
        // moves the row update onto the handler's thread. Objects that are not MarketInfo are
        // ignored.
        if (object instanceof MarketInfo && handler != null) {//行情数据更新
            Message message = new Message();
            message.what = 1;
            message.obj = object;
            handler.sendMessage(message);
        }
    }

    /**
     * 更新行情数据
     * Update market information
     *
     * @param marketInfo item行情数据
     */
    private void updateItemMarket(MarketInfo marketInfo) {
        //查找当前合约在内存中的数据
        String code = marketInfo.getExchangeCode() + marketInfo.code;
        // The key is the exchange code followed by the quote code and must match the entries built
        // in updateData. indexOf returns the first match, so if a contract is listed twice only
        // the first row is updated; quotes with no matching row are dropped.
        int index = contractCodeList.indexOf(code);

        if (index >= 0) {//更新当前item 行情
            marketInfoList.set(index, marketInfo);
            // Only the matching row is rebound instead of the whole list.
            marketListView.notifyItemChanged(index);
        }
    }

    /**
     * 按当前主题设置标题字体颜色
     */
    private void setTextColor(TextView textView) {
        textView.setTextColor(ThemeChangeUtil.getColor("base_newui_text_color_3", true));
    }

    /**
     * Rebinds all rows without changing any stored data.
     */
    public void updateClean() {
        marketListView.notifyDataSetChanged();
    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1, a quote update, is handled; a null quote is skipped.
            switch (msg.what) {
                case 1:
                    MarketInfo marketInfo = (MarketInfo) msg.obj;
                    if (marketInfo == null) return;
                    updateItemMarket(marketInfo);
                    break;
            }
        }
    }

    //=========================================================================== DisplayDataBind ==================================================================

    private class DisplayDataBind implements MarketListView.DisplayDataBind<ContractInfo> {

        @Override
        public void onDisplayDataListChanged(List<ContractInfo> dataList) {
            //需要更新的合约
            displayList = dataList;
            LogUtils.d(TAG, "更新需要更新请求条目个数 " + dataList.size());

            sortOutReqParameter();
        }
    }

    //=========================================================================== TitleViewBind ==================================================================

    private class TitleViewBind implements MarketListView.TitleViewBind {
        private Context context;

        TitleViewBind(Context context) {
            this.context = context;
        }

        @Override
        public View getTitleView() {
            // Inflated with no parent, so the header can be attached wherever the list view places
            // it.
            @SuppressLint("InflateParams") View headView = LayoutInflater.from(context).inflate(R.layout.title_dlc, null);
            ObservableScrollView scrollView = headView.findViewById(R.id.osv_trubine);
            scrollView.setScrollViewListener(listener);
            // The header's scroll view joins the sync list, so scrolling it moves every row too.
            osvList.add(scrollView);
            TextView tv_table_title_name = headView.findViewById(R.id.tab_name);
            TextView tv_table_title_currprice = headView.findViewById(R.id.tv_table_title_currprice);
            TextView tv_table_title_fillrose = headView.findViewById(R.id.tv_table_title_fillrose);
            TextView tv_table_title_rosemoney = headView.findViewById(R.id.tv_table_title_rosemoney);
            TextView tv_table_title_fillcount = headView.findViewById(R.id.tv_table_title_fillcount);
            TextView tv_table_title_fillmoney = headView.findViewById(R.id.tv_table_title_fillmoney);
            TextView tv_table_title_conversion_ratio = headView.findViewById(R.id.tv_table_title_conversion_ratio);
            TextView tv_table_title_strick_price = headView.findViewById(R.id.tv_table_title_strick_price);
            TextView tv_table_title_call_price = headView.findViewById(R.id.tv_table_title_call_price);
            TextView tv_table_title_maturity_date = headView.findViewById(R.id.tv_table_title_maturity_date);

            //设置字体颜色
            setTextColor(tv_table_title_name);
            setTextColor(tv_table_title_currprice);
            setTextColor(tv_table_title_fillrose);
            setTextColor(tv_table_title_rosemoney);
            setTextColor(tv_table_title_fillcount);
            setTextColor(tv_table_title_fillmoney);
            setTextColor(tv_table_title_conversion_ratio);
            setTextColor(tv_table_title_strick_price);
            setTextColor(tv_table_title_call_price);
            setTextColor(tv_table_title_maturity_date);

            return headView;
        }
    }

    //=========================================================================== ContentViewBind ==================================================================

    private class ContentViewBind implements MarketListView.ContentViewBind<ContractInfo> {

        @Override
        public void onCreateViewHolder(ViewHolder viewHolder) {
            // Each holder's scroll view is registered once, when the holder is created; later
            // binds only realign its offset.
            ObservableScrollView scrollView = viewHolder.itemView.findViewById(R.id.osv_trubine);
            scrollView.setScrollViewListener(listener);
            osvList.add(scrollView);
        }

        @Override
        public void onViewBind(ContractInfo data, ViewHolder viewHolder, int position, boolean isCache) {
            // Uses the holder's adapter position to read the quote from the list aligned with
            // contractInfoList.
            MarketInfo marketInfo = marketInfoList.get(viewHolder.getAdapterPosition());
            bindItemView(marketInfo, data, viewHolder, isCache);
        }

        @Override
        public int getContentLayoutId() {
            return R.layout.item_dlc;
        }
    }
}
