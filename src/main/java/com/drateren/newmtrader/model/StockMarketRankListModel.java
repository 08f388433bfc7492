/*
 * Builds a ranked stock table for one exchange. The table has a fixed left name column and a
 * horizontally scrollable strip of value columns. The constructors create the lists and handler
 * and install a header binder and a row binder on the MarketListView, then reqData fetches the
 * first page. reqData picks an HTTP request by listType, matches each returned row against the
 * local stock table and refills contractInfoList in place. Header clicks, pull-to-refresh,
 * load-more and switchDataScope all change the shared orderBy, seq and num and then request again.
 * Every header and row scroll view is registered in osvList, so scrolling any one of them moves
 * all the others. Observer updates are posted through MyHandler to the thread that built the
 * model.
 */
package com.drateren.newmtrader.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.business.requestbean.StockMarketReqHttp;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.businessmodel.http.BaseModel;
import com.dalverix.android.common.businessmodel.http.entity.stockmarket.GetPlateStockListEntity;
import com.dalverix.android.common.businessmodel.http.entity.stockmarket.GetScopeZhangfuListEntity;
import com.dalverix.android.common.businessmodel.http.entity.stockmarket.GetZhangfuListEntity;
import com.dalverix.android.common.businessmodel.http.jsonbean.stockmarket.GetNewStockListBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.stockmarket.GetPlateStockListBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.stockmarket.GetScopeZhangfuListBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.stockmarket.GetZhangfuListBean;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeed;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeedFactory;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.PermissionUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.utils.WordUtils;
import com.dalverix.android.common.view.MarketListView;
import com.dalverix.android.common.view.dialog.OptionalDialog;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.alibaba.android.arouter.facade.Postcard;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.drateren.arouter.RouterKt;
import com.drateren.beans.MarketInfo;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.customview.ObservableScrollView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class StockMarketRankListModel extends BaseModel implements Observer {

    /**
     * Tag prefix for the startBind and stopBind log lines.
     */
    private String TAG = StockMarketRankListModel.class.getSimpleName() + "...";
    /**
     * Receives the header and row binders in initData and is told to redraw after each successful
     * response or live price update.
     */
    private MarketListView marketListView;
    /**
     * When true, bindItemView shows the split code, exchange flag and margin tag; when false it
     * hides the code block and shows only the name.
     */
    private boolean showCode = true;

    private Context context;

    //bind
    private boolean isBind;
    /**
     * Moves Observer callbacks onto the thread whose Looper the handler was created with.
     */
    private MyHandler myHandler;

    /**
     * Set only by the constructor that takes it; the other two constructors leave it null.
     */
    private LinearLayout llSubscribe;
    /**
     * Null until afterRefresh or afterLoadMore first passes a layout in, so httpReqResult finishes
     * no indicator for the request made during construction.
     */
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Tells httpReqResult which indicator to finish: true after a pull-to-refresh, false after a
     * load-more.
     */
    private boolean isRefresh;

    /**
     * Indexed in step with contractCodeList by updateItemMarket, which replaces the entry at the
     * index where the code was found.
     */
    private List<MarketInfo> marketInfoList;
    /**
     * Lookup keys for live updates, each formed as exchange code followed by stock code, the same
     * concatenation updateItemMarket builds.
     */
    private List<String> contractCodeList;

    /**
     * Sort direction sent with every request, 1 ascending and 2 descending. It is one shared
     * field, so a click on a new column flips whatever the last column used. For example, after
     * price is sorted descending (seq 2), a click on rose sends seq 1.
     */
    private int seq = 1;
    /**
     * Row count asked of the server. It is reset to 100 on refresh, sort or range change and grows
     * by 100 on each load-more, so pages are refetched whole: 100, then 200, then 300.
     */
    private int num = 100;

    /**
     * Last horizontal offset seen by any strip. It is applied to rows as they bind so that
     * recycled rows line up with the header.
     */
    private int scrollX = 0;

    /**
     * Holds the header strip and every row strip ever created. It grows once per getTitleView call
     * and once per created view holder.
     */
    private List<ObservableScrollView> osvList = new ArrayList<>();

    /**
     * Copies the source strip's offset to every registered strip, the source included, where the
     * scroll is to its own position. This keeps header and rows in one column grid.
     */
    private ObservableScrollView.ScrollViewListener scrollViewListener = (scrollView, x, y, oldx, oldy) -> {
        scrollX = scrollView.getScrollX();
        LogUtils.e(scrollX + "----" + x + "----" + y + "----" + oldx + "-----" + oldy);
        for (ObservableScrollView syn : osvList) {
            syn.scrollTo(scrollView.getScrollX(), scrollView.getScrollY());
        }
    };

    //data
    private String stockType;
    private String listType;//zhangfu：涨幅榜，hot：热门股票 plate:板块 yishangshi：到新股页面
    private int plateId;//板块的id
    /**
     * Backing list handed to the row binder in initData. Responses clear and refill this same
     * instance rather than assigning a new list, because the list view keeps the reference it was
     * given.
     */
    private List<ContractInfo> contractInfoList;

    /**
     * Created on the first full row bind and reused afterwards to pick row text colors.
     */
    private MarketContract marketContract;

    private StockMarketDataFeed stockMarketDataFeed;

    private int orderBy;//排序的选项：
    /*
    1 按最新价
    2 按涨幅
    3 按跌幅
    4 按成交笔数
    5 按成交金额
    6 按换手率
    7 按振幅
    8 按总市值
    9 按量比
    10 按委比
     */

    private int selectDataScope;//选择的一个数据范围range：0：5分钟，1:5天，2：10天，3：20天，4：60天，5：120天 6:250天 7：年初至今

    /**
     * Kept so switchDataScope can relabel the range column and reset its arrow in the
     * already-built header.
     */
    private StockMarketTitleViewBind titleViewBind;

    /**
     * initView must run before initData, because initData hands the content binder the
     * contractInfoList that initView creates; plateId stays 0 here.
     */
    public StockMarketRankListModel(Context context, MarketListView marketListView, String stockType, String listType) {
        this.context = context;
        this.marketListView = marketListView;
        this.stockType = stockType;
        this.listType = listType;

        initView();
        initData();
    }

    /**
     * plateId is assigned before initData because initData ends in reqData, which for listType
     * "plate" sends plateId as the board id.
     */
    public StockMarketRankListModel(Context context, MarketListView marketListView, String stockType, String listType, int plateId) {
        this.plateId = plateId;
        this.context = context;
        this.marketListView = marketListView;
        this.stockType = stockType;
        this.listType = listType;

        initView();
        initData();
    }

    /**
     * Same as the first constructor but also keeps the subscribe layout; plateId keeps its default
     * of 0.
     */
    public StockMarketRankListModel(Context context, MarketListView marketListView, String stockType,
                                    String listType, LinearLayout llSubscribe) {
        this.plateId = plateId;
        this.context = context;
        this.marketListView = marketListView;
        this.stockType = stockType;
        this.listType = listType;
        this.llSubscribe = llSubscribe;

        initView();
        initData();
    }

    private void initView() {
        // Feed instance is taken from its factory during setup.
        stockMarketDataFeed = StockMarketDataFeedFactory.getInstances();

        marketInfoList = new ArrayList<>();
        contractCodeList = new ArrayList<>();
        contractInfoList = new ArrayList<>();

        // A Handler built with no Looper argument binds to the calling thread's Looper, so this
        // constructor must run on a thread that has one, normally the main thread.
        myHandler = new MyHandler(this);
    }

    /**
     * Installs both binders, then chooses the initial sort before the first request:
     * "zhangfuScope" sorts by 5, which equals selectDataScope 0 plus 5; "zhenfu" sorts by 7;
     * everything else sorts by 2. listType must be non-null, because equals is called on it.
     */
    private void initData() {
        //初始化列表
        marketListView.setTitleViewBind(titleViewBind = new StockMarketTitleViewBind(context));
        marketListView.setContentBind(new StockMarketContentViewBind(), contractInfoList);
        marketListView.setBackGroundColor();
        if (listType.equals("zhangfuScope")) {
            orderBy = 5;
        } else if (listType.equals("zhenfu")) {
            orderBy = 7;
        } else {
            orderBy = 2;//涨幅
        }
        reqData();
    }

    public void startBind() {
        LogUtils.d(TAG, "startBind()");

        isBind = true;
    }

    public void stopBind() {
        LogUtils.d(TAG, "stopBind()");

        isBind = false;
    }

    /**
     * 绑定数据
     *
     * @param holder
     * @param isPart
     */
    private void bindItemView(MarketInfo marketInfo, ContractInfo contractInfo,
                              final RecyclerView.ViewHolder holder, boolean isPart) {
        // Recycled rows can still hold another row's offset, so each bind snaps the strip to
        // scrollX and keeps the current vertical position.
        ObservableScrollView osv = holder.itemView.findViewById(R.id.osv_stockmarket);
        if (osv.getScrollX() != scrollX) {
            osv.scrollTo(scrollX, osv.getScrollY());
        }

        RelativeLayout rlItem = holder.itemView.findViewById(R.id.rl_item_dlc);
        LinearLayout llStockmarket = holder.itemView.findViewById(R.id.ll_stockmarket);
        AppCompatTextView tvName = holder.itemView.findViewById(R.id.tv_table_content_item_left);
        LinearLayout llCode = holder.itemView.findViewById(R.id.ll_code);
        TextView name_flag = holder.itemView.findViewById(R.id.tv_flag);

        TextView tvRong = holder.itemView.findViewById(R.id.tv_rong);

        TextView code = holder.itemView.findViewById(R.id.tv_code);
        TextView delay = holder.itemView.findViewById(com.dalverix.android.me.R.id.tv_delay);

        // msg0 to msg12 are the thirteen value cells in the strip. Which field each cell shows
        // depends on the listType branches further down.
        TextView msg0 = holder.itemView.findViewById(R.id.tv_table_content_right_item0);
        TextView msg1 = holder.itemView.findViewById(R.id.tv_table_content_right_item1);
        TextView msg2 = holder.itemView.findViewById(R.id.tv_table_content_right_item2);
        TextView msg3 = holder.itemView.findViewById(R.id.tv_table_content_right_item3);
        TextView msg4 = holder.itemView.findViewById(R.id.tv_table_content_right_item4);
        TextView msg5 = holder.itemView.findViewById(R.id.tv_table_content_right_item5);
        TextView msg6 = holder.itemView.findViewById(R.id.tv_table_content_right_item6);
        TextView msg7 = holder.itemView.findViewById(R.id.tv_table_content_right_item7);
        TextView msg8 = holder.itemView.findViewById(R.id.tv_table_content_right_item8);
        TextView msg9 = holder.itemView.findViewById(R.id.tv_table_content_right_item9);
        TextView msg10 = holder.itemView.findViewById(R.id.tv_table_content_right_item_add1);
        TextView msg11 = holder.itemView.findViewById(R.id.tv_table_content_right_item_add2);
        TextView msg12 = holder.itemView.findViewById(R.id.tv_table_content_right_item_add3);

        //添加三个字段
        if (listType.equals("zhangfuScope")) {
            // The three extra cells are only ever revealed, never hidden again. That holds because
            // one model keeps a single listType, so every recycled row needs the same visibility.
            msg10.setVisibility(View.VISIBLE);
            msg11.setVisibility(View.VISIBLE);
            msg12.setVisibility(View.VISIBLE);
        } else if (listType.equals("yishangshi")) {
            msg9.setVisibility(View.GONE);
        }

        // Theme colors are reapplied on every bind so that rows follow a theme change without
        // being rebuilt.
        rlItem.setBackgroundColor(ThemeChangeUtil.getColor("base_bg_theme_color", true));
        llStockmarket.setBackgroundColor(ThemeChangeUtil.getColor("base_bg_theme_color", true));
        tvName.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        code.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

        // A partial bind (isPart true) skips the name and code section and refreshes only the
        // value cells, colors and listeners.
        if (!isPart) {
            if (showCode) {//显示代码
                WordUtils.getContractCode(context, delay, contractInfo);
                WordUtils.getContractName(context, tvName, contractInfo);

                String exchangeNo = contractInfo.getExchangeNo();

                // The contract number is split at its first dot. For "00700.HK" the code cell
                // shows "00700" and the flag shows "HK". A number without a dot gives index -1,
                // which makes substring(0, -1) throw StringIndexOutOfBoundsException.
                String contractNo = contractInfo.getContractNo();
                int index = contractNo.indexOf(".");
                if (MarketUtils.isHKStockOption(contractInfo)) {
                    // Replacing spaces with newlines keeps the string length, so the dot index
                    // computed before the replace still points into the same position for the
                    // substring below.
                    if (contractNo.length() > 10 && contractNo.contains(" ")) {
                        contractNo = contractNo.replace(" ", "\n");
                    }
                    name_flag.setText("HK");
                } else {
                    name_flag.setText(contractNo.substring(index + 1));
                }

                code.setText(contractNo.substring(0, index));

                tvRong.setVisibility(View.GONE);

                // For exchange numbers ending in HKEX, the margin tag shows only when the stock
                // table returns "1" for the key built from exchange number plus contract number.
                if (exchangeNo.endsWith("HKEX")) {

                    if (AccessDbManager.create(StockDao.class).getCanSellByKey(StringUtils.combineString(contractInfo.getExchangeNo(),
                            contractInfo.getContractNo())).equals("1")) {
                        tvRong.setVisibility(View.VISIBLE);
                        tvRong.setText(context.getString(R.string.mychoose_stock_content_rong));
                    } else {
                        tvRong.setVisibility(View.GONE);
                    }

                    name_flag.setTextColor(context.getResources().getColor(R.color.colorHK));
                    name_flag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_list_code_hk_new));
                } else if (exchangeNo.endsWith("NASD")) {

                    // Among exchange numbers ending in NASD, only the exact value "NASD" is
                    // checked for margin; the rest always hide the tag.
                    if (contractInfo.getExchangeNo().equals("NASD")) {
                        if (AccessDbManager.create(StockDao.class).getCanSellByKey(StringUtils.combineString(contractInfo.getExchangeNo(),
                                contractInfo.getContractNo())).equals("1")) {
                            tvRong.setVisibility(View.VISIBLE);
                            tvRong.setText(context.getString(R.string.mychoose_stock_content_rong));
                        } else {
                            tvRong.setVisibility(View.GONE);
                        }
                    } else {
                        tvRong.setVisibility(View.GONE);
                    }

                    name_flag.setTextColor(context.getResources().getColor(R.color.colorUS));
                    name_flag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_list_code_us_new));
                } else if (exchangeNo.endsWith("KRX")) {
                    name_flag.setTextColor(context.getResources().getColor(R.color.colorKR));
                    name_flag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_list_code_kr_new));
                } else if (exchangeNo.endsWith("SGXQ")) {
                    name_flag.setTextColor(context.getResources().getColor(R.color.colorSG));
                    name_flag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_list_code_sg_new));
                } else if (exchangeNo.equals("XSSC")) {//上海
                    name_flag.setTextColor(context.getResources().getColor(R.color.colorSH));
                    name_flag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_list_code_sh_new));
                } else if (exchangeNo.equals("XSEC")) {
                    name_flag.setTextColor(context.getResources().getColor(R.color.colorSZ));
                    name_flag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_list_code_sz_new));
                }
            } else {
                // Name-only layout: the whole code block is hidden and just the contract name is
                // written.
                llCode.setVisibility(View.GONE);
                tvName.setVisibility(View.VISIBLE);
                WordUtils.getContractName(context, tvName, contractInfo);
            }
        }

        // Unsupported contract types get a toast. For the rest, the whole visible list is copied
        // into Global along with this row's adapter position, so the detail screen can page
        // through neighbours. getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a
        // layout update is pending.
        View.OnClickListener onClickListener = v -> {
            //跳转自选股个股详情

            if (MarketUtils.getType(contractInfo) == MarketTpye.DEFAUTE) {
                ToastUtil.showShort(R.string.error_shangpinweikaifang);
            } else {
                Global.OUT_FUTURES = 2;

                //打包数据源
                Global.gContractInfoList.clear();
                Global.gContractInfoList.addAll(contractInfoList);
                Global.gContractInfoIndex = holder.getAdapterPosition();

                ArrayMap<String, Object> arrayMap = new ArrayMap<>();
                arrayMap.put("PARA_NO_LOGIN", true);
                RouterKt.launchActivity(StockMarketRankListModel.this, "/shell/ContractDetail3Activity", arrayMap,
                        (Postcard postcard) -> null);
            }

        };

        // Returns true to consume the long press, so the plain click listener does not also fire.
        // Unsupported types get the same toast as a click.
        View.OnLongClickListener onLongClickListener = v -> {
            if (MarketUtils.getType(contractInfo) == MarketTpye.DEFAUTE) {
                ToastUtil.showShort(R.string.error_shangpinweikaifang);
            } else {
                OptionalDialog optionalDialog = OptionalDialog.getInstances(context, contractInfo);
                optionalDialog.show();
            }
            return true;
        };

        // Listeners go on both the row and the inner strip layout, so a tap opens the detail
        // screen whichever view receives it.
        holder.itemView.setOnClickListener(onClickListener);
        llStockmarket.setOnClickListener(onClickListener);
        holder.itemView.setOnLongClickListener(onLongClickListener);
        llStockmarket.setOnLongClickListener(onLongClickListener);

        //判断显示
        if (AccessConfig.hsStockNotUseDelayMarket && ("XSEC".equals(contractInfo.getExchangeNo())
                && !PermissionUtils.havePermission("XSEC", false)
                || "XSSC".equals(contractInfo.getExchangeNo())
                && !PermissionUtils.havePermission("XSSC", false))) {

            // Rows from XSEC or XSSC (when AccessConfig.hsStockNotUseDelayMarket is set),
            // without the matching permission, show "--" in all thirteen cells in the neutral
            // color, and no values are written.
            msg0.setText("--");
            msg1.setText("--");
            msg2.setText("--");
            msg3.setText("--");
            msg4.setText("--");
            msg5.setText("--");
            msg6.setText("--");
            msg7.setText("--");
            msg8.setText("--");
            msg9.setText("--");
            msg10.setText("--");
            msg11.setText("--");
            msg12.setText("--");

            msg0.setTextColor(Global.gMarketPriceBlack);
            msg1.setTextColor(Global.gMarketPriceBlack);
            msg2.setTextColor(Global.gMarketPriceBlack);
            msg3.setTextColor(Global.gMarketPriceBlack);
            msg4.setTextColor(Global.gMarketPriceBlack);
            msg5.setTextColor(Global.gMarketPriceBlack);
            msg6.setTextColor(Global.gMarketPriceBlack);
            msg7.setTextColor(Global.gMarketPriceBlack);
            msg8.setTextColor(Global.gMarketPriceBlack);
            msg9.setTextColor(Global.gMarketPriceBlack);
            msg10.setTextColor(Global.gMarketPriceBlack);
            msg11.setTextColor(Global.gMarketPriceBlack);
            msg12.setTextColor(Global.gMarketPriceBlack);

        } else {

            // Range list: msg3 is hidden to match the hidden filled-num header column. msg4 to
            // msg11 hold the eight range changes, from 5 minutes through year-to-date, and msg12
            // repeats whichever range is selected.
            if (listType.equals("zhangfuScope")) {
                //加了三个字段
                msg0.setText(contractInfo.getCurrPrice());
                msg1.setText(ArithDecimal.changeToPercent(contractInfo.getRose(), 2));
                msg2.setText(contractInfo.getFall());
                msg3.setVisibility(View.GONE);
                msg4.setText(ArithDecimal.changeToPercent(contractInfo.getRose5Min(), 2));
                msg5.setText(ArithDecimal.changeToPercent(contractInfo.getRose5Day(), 2));
                msg6.setText(ArithDecimal.changeToPercent(contractInfo.getRose10Day(), 2));
                msg7.setText(ArithDecimal.changeToPercent(contractInfo.getRose20Day(), 2));
                msg8.setText(ArithDecimal.changeToPercent(contractInfo.getRose60Day(), 2));
                msg9.setText(ArithDecimal.changeToPercent(contractInfo.getRose120Day(), 2));
                msg10.setText(ArithDecimal.changeToPercent(contractInfo.getRose250Day(), 2));
                msg11.setText(ArithDecimal.changeToPercent(contractInfo.getRoseYearTo(), 2));
                // getAdd3ContentShow picks by selectDataScope; for example, 3 picks the 20-day
                // change.
                msg12.setText(getAdd3ContentShow(selectDataScope, contractInfo));

            } else if (listType.equals("yishangshi")) {

                // New-listing list: price, change, change amount, issue price, volume, turnover,
                // then listing date in msg8. msg6 and msg7 are hidden to match the hidden header
                // columns.
                msg0.setText(contractInfo.getCurrPrice());
                msg1.setText(ArithDecimal.changeToPercent(contractInfo.getRose(), 2));
                msg2.setText(contractInfo.getFall());
                msg3.setText(contractInfo.getIssuePrice());
                msg4.setText(ArithDecimal.changeUnit(contractInfo.getFilledNum(), context));
                msg5.setText(ArithDecimal.changeUnit(contractInfo.getFilledFund(), context));
                msg6.setVisibility(View.GONE);
                msg7.setVisibility(View.GONE);
                msg8.setText(contractInfo.getListingDate());

            } else if (listType.equals("zhenfu")) {

                // Amplitude list: amplitude takes msg1, so change and change amount move one cell
                // right, and market value and turnover cells are hidden.
                msg0.setText(contractInfo.getCurrPrice());
                msg1.setText(ArithDecimal.changeToPercent(contractInfo.getZhengFu(), 2));
                msg2.setText(ArithDecimal.changeToPercent(contractInfo.getRose(), 2));
                msg3.setText(contractInfo.getFall());
                msg4.setText(ArithDecimal.changeUnit(contractInfo.getFilledNum(), context));
                msg5.setText(ArithDecimal.changeUnit(contractInfo.getFilledFund(), context));
                msg6.setVisibility(View.GONE);
                msg7.setVisibility(View.GONE);
                msg8.setText(ArithDecimal.changeToPercent(contractInfo.getLiangbi(), 2));
                msg9.setText(ArithDecimal.changeToPercent(contractInfo.getWeibi(), 2));

            } else {
                // Default ranking layout: msg5 and msg7 are hidden to match the hidden turnover
                // and market value header columns, and amplitude sits in msg6.
                msg0.setText(contractInfo.getCurrPrice());
                msg1.setText(ArithDecimal.changeToPercent(contractInfo.getRose(), 2));
                msg2.setText(contractInfo.getFall());
                msg3.setText(ArithDecimal.changeUnit(contractInfo.getFilledNum(), context));
                msg4.setText(ArithDecimal.changeUnit(contractInfo.getFilledFund(), context));
                msg5.setVisibility(View.GONE);
                msg6.setText(ArithDecimal.changeToPercent(contractInfo.getZhengFu(), 2));
                msg7.setVisibility(View.GONE);
                msg8.setText(ArithDecimal.changeToPercent(contractInfo.getLiangbi(), 2));
                msg9.setText(ArithDecimal.changeToPercent(contractInfo.getWeibi(), 2));

            }

            // Created once on the first full bind and reused for the color lookup of every later
            // row.
            if (marketContract == null) {
                marketContract = new MarketContract();
            }

            int marketColor;

            String updown = "1";
            String add = "1";

            // Only the sign of the change chooses the pair passed to getColorByPrice. "1.5" gives
            // ("2","1"), "-0.3" gives ("1","2") and "0" gives ("1","1"). The one resulting color
            // is then applied to all thirteen cells.
            double rose = DataCastUtil.stringToDouble(contractInfo.getRose());

            if (rose > 0) {
                updown = "2";
                add = "1";
            } else if (rose < 0) {
                updown = "1";
                add = "2";
            } else {
                updown = "1";
                add = "1";
            }

            marketColor = marketContract.getColorByPrice(context, updown, add);

            msg0.setTextColor(marketColor);
            msg1.setTextColor(marketColor);
            msg2.setTextColor(marketColor);
            msg3.setTextColor(marketColor);
            msg4.setTextColor(marketColor);
            msg5.setTextColor(marketColor);
            msg6.setTextColor(marketColor);
            msg7.setTextColor(marketColor);
            msg8.setTextColor(marketColor);
            msg9.setTextColor(marketColor);
            msg10.setTextColor(marketColor);
            msg11.setTextColor(marketColor);
            msg12.setTextColor(marketColor);
        }
    }

    //选择时间展示的范围
    public void switchDataScope(int selectItem) {
        selectDataScope = selectItem;
        if(titleViewBind!=null){
            titleViewBind.setTvTitleAdd3();
        }
        orderBy = selectItem + 5;//设置排序的字段
        num = 100;
        reqZhangfuScope();

    }

    /**
     * Static with a WeakReference, so queued messages do not keep the model and its views alive.
     * Once the model has been collected, messages are dropped.
     */
    static class MyHandler extends Handler {

        private WeakReference<StockMarketRankListModel> weakReference;

        MyHandler(StockMarketRankListModel weakReference) {
            this.weakReference = new WeakReference<>(weakReference);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference == null || weakReference.get() == null) {
                return;
            }

            StockMarketRankListModel rankListModel = weakReference.get();

            switch (msg.what) {
                // What 1 is the only message type; it carries one MarketInfo from update.
                case 1:
                    MarketInfo marketInfo = (MarketInfo) msg.obj;
                    if (marketInfo == null) {
                        return;
                    }

                    //更新行情
                    rankListModel.updateItemMarket(marketInfo);
                    break;
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof MarketInfo
                && myHandler != null) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = data;
            myHandler.sendMessage(msg);
        }
    }

    /**
     * 根据code找到list中对应的索引, 更新对应的item
     *
     * @param marketInfo
     */
    private void updateItemMarket(MarketInfo marketInfo) {
        // Builds the key as exchange code followed by stock code and finds its row. An unknown
        // code (index -1) is ignored. A match replaces the marketInfoList entry at the same index
        // and redraws just that row, so marketInfoList must be at least as long as
        // contractCodeList.
        String code = marketInfo.getExchangeCode() + marketInfo.code;
        int index = contractCodeList.indexOf(code);
        if (index >= 0) {
            marketInfoList.set(index, marketInfo);
            marketListView.notifyItemChanged(index);
        }
    }

    //请求数据
    public void reqData() {
        // Dispatches on listType. "hot" and "chinaConcept" reuse the board request with ids -1 and
        // -2, while "zhangfu" and "zhenfu" share one request that differs only in orderBy. Any
        // other listType sends nothing, so a pending refresh or load-more indicator is not
        // finished.
        switch (listType) {
            case "hot"://-1  热股排行
                reqPlateStock(-1);
                break;
            case "plate":
                reqPlateStock(plateId);
                break;
            case "zhangfu":
            case "zhenfu":
                reqZhangfu(orderBy);
                break;
            case "zhangfuScope"://将涨跌幅换成一个时间区间
                reqZhangfuScope();
                break;
            case "yishangshi":
                reqYiShangShiStockList();
                break;
            case "chinaConcept":
                reqPlateStock(-2);
                break;
        }
    }

    //热门股票
    private void reqPlateStock(int pladeID) {
        // Every request parameter comes from shared fields, so orderBy, seq and num must be set
        // before this is called.
        GetPlateStockListEntity getPlateStockListEntity = new GetPlateStockListEntity();
        getPlateStockListEntity.setExchangeNo(stockType);//交易所代码
        getPlateStockListEntity.setDelayFlag(WordUtils.delayFlag(stockType));//延迟标志
        getPlateStockListEntity.setPlateId(pladeID);//板块ID
        getPlateStockListEntity.setOrderBy(orderBy);//排序的条件
        getPlateStockListEntity.setNum(num);//查询的数量
        getPlateStockListEntity.setSeq(seq);//是否升序 1-升序 2-降序

        StockMarketReqHttp.getPlateStockList(getPlateStockListEntity,
                new StockMarketReqHttp.AfterReqResult<GetPlateStockListBean>() {
                    @Override
                    public void reqSuccess(GetPlateStockListBean data) {
                        // A null body or null data leaves the current rows on screen and finishes
                        // the active indicator through httpReqResult(false).
                        if (data != null && data.getData() != null) {

                            contractInfoList.clear();
                            for (GetPlateStockListBean.DataBean item : data.getData()) {
                                if (item == null) {
                                    continue;
                                }

                                // Rows are resolved from the local stock table by exchange number
                                // plus commodity number. Null items and rows the table lacks are
                                // skipped, so fewer than num rows can be shown.
                                ContractInfo contractInfo = AccessDbManager.create(StockDao.class).
                                        getContractInfoByStockNo(StringUtils.combineString(item.getExchangeNo(), item.getCommodityNo()));
                                if (contractInfo == null) {
                                    continue;
                                }
                                setContractInfo(contractInfo, item);
                                contractInfoList.add(contractInfo);
                            }

                            // Redraws only after the whole list is rebuilt, so the adapter never
                            // sees a half-filled list.
                            marketListView.notifyDataSetChanged();//更新数据

                            httpReqResult(true);
                        } else {
                            httpReqResult(false);
                        }
                    }

                    @Override
                    public void reqFail(String msg) {
                        httpReqResult(false);
                    }
                });
    }

    //涨跌幅
    private void reqZhangfu(int orderBy) {
        // The orderBy parameter shadows the field; reqData passes the field in, so both hold the
        // same value.
        GetZhangfuListEntity getZhangfuListEntity = new GetZhangfuListEntity();
        getZhangfuListEntity.setExchangeNo(stockType);
        getZhangfuListEntity.setDelayFlag(WordUtils.delayFlag(stockType));
        getZhangfuListEntity.setOrderBy(orderBy);
        getZhangfuListEntity.setSeq(seq);
        getZhangfuListEntity.setNum(num);

        StockMarketReqHttp.getZhangfuList(getZhangfuListEntity,
                new StockMarketReqHttp.AfterReqResult<GetZhangfuListBean>() {
                    @Override
                    public void reqSuccess(GetZhangfuListBean data) {
                        if (data != null && data.getData() != null) {
                            contractInfoList.clear();
                            for (int i = 0; i < data.getData().size(); i++) {
                                GetZhangfuListBean.DataBean item = data.getData().get(i);
                                if (item != null) {
                                    ContractInfo contractInfo = AccessDbManager.create(StockDao.class).
                                            getContractInfoByStockNo(StringUtils.combineString(item.getExchangeNo(), item.getCommodityNo()));

                                    if (contractInfo == null) {
                                        continue;
                                    }

                                    // Fills the price, change, volume and ratio fields that the
                                    // default and amplitude layouts read.
                                    setContractInfo(contractInfo, item);

                                    contractInfoList.add(contractInfo);
                                }

                            }
                            marketListView.notifyDataSetChanged();
                            httpReqResult(true);
                        } else {
                            httpReqResult(false);
                        }
                    }

                    @Override
                    public void reqFail(String msg) {
                        httpReqResult(false);
                    }
                });
    }

    //涨跌幅区间
    private void reqZhangfuScope() {
        // Same flow as reqZhangfu, but setContractInfo2 fills the eight range fields that the
        // "zhangfuScope" cells display.
        GetScopeZhangfuListEntity getScopeZhangfuListEntity = new GetScopeZhangfuListEntity();
        getScopeZhangfuListEntity.setExchangeNo(stockType);
        getScopeZhangfuListEntity.setDelayFlag(WordUtils.delayFlag(stockType));
        getScopeZhangfuListEntity.setOrderBy(orderBy);
        getScopeZhangfuListEntity.setSeq(seq);
        getScopeZhangfuListEntity.setNum(num);

        StockMarketReqHttp.getScopeZhangfuList(getScopeZhangfuListEntity,
                new StockMarketReqHttp.AfterReqResult<GetScopeZhangfuListBean>() {
                    @Override
                    public void reqSuccess(GetScopeZhangfuListBean data) {
                        if (data != null && data.getData() != null) {
                            contractInfoList.clear();
                            for (int i = 0; i < data.getData().size(); i++) {
                                GetScopeZhangfuListBean.DataBean item = data.getData().get(i);
                                if (item != null) {
                                    ContractInfo contractInfo = AccessDbManager.create(StockDao.class).
                                            getContractInfoByStockNo(StringUtils.combineString(item.getExchangeNo(), item.getCommodityNo()));

                                    if (contractInfo == null) {
                                        continue;
                                    }
                                    setContractInfo2(contractInfo, item);

                                    contractInfoList.add(contractInfo);
                                }
                            }
                            marketListView.notifyDataSetChanged();
                            httpReqResult(true);
                        } else {
                            httpReqResult(false);
                        }
                    }

                    @Override
                    public void reqFail(String msg) {
                        httpReqResult(false);
                    }
                });
    }

    //一上市
    private void reqYiShangShiStockList() {
        // Reuses the range request entity type but calls the new-listing endpoint. orderBy starts
        // at 2 here, because initData gives "yishangshi" the default.
        GetScopeZhangfuListEntity getScopeZhangfuListEntity = new GetScopeZhangfuListEntity();
        getScopeZhangfuListEntity.setExchangeNo(stockType);
        getScopeZhangfuListEntity.setDelayFlag(WordUtils.delayFlag(stockType));
        getScopeZhangfuListEntity.setOrderBy(orderBy);
        getScopeZhangfuListEntity.setSeq(seq);
        getScopeZhangfuListEntity.setNum(num);

        StockMarketReqHttp.getNewStockList(getScopeZhangfuListEntity,
                new StockMarketReqHttp.AfterReqResult<GetNewStockListBean>() {
                    @Override
                    public void reqSuccess(GetNewStockListBean data) {
                        if (data != null && data.getData() != null) {
                            contractInfoList.clear();
                            for (int i = 0; i < data.getData().size(); i++) {
                                GetNewStockListBean.DataBean item = data.getData().get(i);
                                if (item != null) {
                                    ContractInfo contractInfo = AccessDbManager.create(StockDao.class).
                                            getContractInfoByStockNo(StringUtils.combineString(item.getExchangeNo(), item.getCommodityNo()));

                                    if (contractInfo == null) {
                                        continue;
                                    }
                                    // Fills issue price and listing date, which only the
                                    // "yishangshi" layout shows.
                                    setContractInfo3(contractInfo, item);

                                    contractInfoList.add(contractInfo);
                                }
                            }

                            marketListView.notifyDataSetChanged();//更新数据

                            httpReqResult(true);
                        } else {
                            httpReqResult(false);
                        }
                    }

                    @Override
                    public void reqFail(String msg) {
                        httpReqResult(false);
                    }
                });
    }

    //http请求结果
    private void httpReqResult(boolean isSuccess) {
        // Finishes only the indicator that matches isRefresh, and only while it is active. A
        // successful pull-to-refresh calls finishRefresh(true), and a failed load-more calls
        // finishLoadmore(false). If isRefresh is true but the layout is loading, nothing is
        // finished.
        if (isSuccess) {
            if (smartRefreshLayout != null) {
                if (isRefresh && smartRefreshLayout.isRefreshing()) {
                    smartRefreshLayout.finishRefresh(true);
                } else if (!isRefresh && smartRefreshLayout.isLoading()) {
                    smartRefreshLayout.finishLoadmore(true);
                }
            }

        } else {
            if (smartRefreshLayout != null) {
                if (isRefresh && smartRefreshLayout.isRefreshing()) {
                    smartRefreshLayout.finishRefresh(false);
                } else if (!isRefresh && smartRefreshLayout.isLoading()) {
                    smartRefreshLayout.finishLoadmore(false);
                }
            }
        }
    }

    //设置契约信息
    private void setContractInfo(ContractInfo contractInfo, GetZhangfuListBean.DataBean data) {
        // Stores each value as a string, because bindItemView formats the cells through
        // ArithDecimal and parses rose for the color choice. FilledFund is taken from holdNum and
        // ZhengFu from sharePercent.
        contractInfo.setCurrPrice(String.valueOf(data.getCurrentPrice()));
        contractInfo.setRose(String.valueOf(data.getUpDownRate()));
        contractInfo.setFall(String.valueOf(data.getUpDown()));
        contractInfo.setFilledNum(String.valueOf(data.getFilledNum()));
        contractInfo.setFilledFund(String.valueOf(data.getHoldNum()));
        contractInfo.setTurnoverRate(String.valueOf(data.getTurnoverPercent()));
        contractInfo.setZhengFu(String.valueOf(data.getSharePercent()));
        contractInfo.setMarketValue(String.valueOf(data.getMarketValue()));
        contractInfo.setLiangbi(String.valueOf(data.getVolumeRate()));
        contractInfo.setWeibi(String.valueOf(data.getPendingPercent()));
    }

    /**
     * Same field pairing as the ranking overload, applied to board rows.
     */
    private void setContractInfo(ContractInfo contractInfo, GetPlateStockListBean.DataBean data) {
        contractInfo.setCurrPrice(String.valueOf(data.getCurrentPrice()));
        contractInfo.setRose(String.valueOf(data.getUpDownRate()));
        contractInfo.setFall(String.valueOf(data.getUpDown()));
        contractInfo.setFilledNum(String.valueOf(data.getFilledNum()));
        contractInfo.setFilledFund(String.valueOf(data.getHoldNum()));
        contractInfo.setTurnoverRate(String.valueOf(data.getTurnoverPercent()));//换手率
        contractInfo.setZhengFu(String.valueOf(data.getSharePercent()));
        contractInfo.setMarketValue(String.valueOf(data.getMarketValue()));
        contractInfo.setLiangbi(String.valueOf(data.getVolumeRate()));
        contractInfo.setWeibi(String.valueOf(data.getPendingPercent()));
    }

    /**
     * Writes only price, change, change amount and the eight range rates. These are the only
     * fields the "zhangfuScope" cells read.
     */
    private void setContractInfo2(ContractInfo contractInfo, GetScopeZhangfuListBean.DataBean data) {
        contractInfo.setCurrPrice(String.valueOf(data.getCurrentPrice()));
        contractInfo.setRose(String.valueOf(data.getUpDownRate()));
        contractInfo.setFall(String.valueOf(data.getUpDown()));

        contractInfo.setRose5Min(String.valueOf(data.getUpDownRateIn5M()));
        contractInfo.setRose5Day(String.valueOf(data.getUpDownRateIn5D()));
        contractInfo.setRose10Day(String.valueOf(data.getUpDownRateIn10D()));
        contractInfo.setRose20Day(String.valueOf(data.getUpDownRateIn20D()));
        contractInfo.setRose60Day(String.valueOf(data.getUpDownRateIn60D()));
        contractInfo.setRose120Day(String.valueOf(data.getUpDownRateIn120D()));
        contractInfo.setRose250Day(String.valueOf(data.getUpDownRateIn250D()));
        contractInfo.setRoseYearTo(String.valueOf(data.getAnnualUpDownRate()));

    }

    /**
     * ListingDate is written through String.valueOf and shown unformatted in msg8 of the
     * new-listing layout.
     */
    private void setContractInfo3(ContractInfo contractInfo, GetNewStockListBean.DataBean data) {
        contractInfo.setCurrPrice(String.valueOf(data.getCurrentPrice()));
        contractInfo.setRose(String.valueOf(data.getUpDownRate()));
        contractInfo.setFall(String.valueOf(data.getUpDown()));
        contractInfo.setIssuePrice(String.valueOf(data.getPrice()));//发行价格
        contractInfo.setFilledNum(String.valueOf(data.getFilledNum()));
        contractInfo.setFilledFund(String.valueOf(data.getHoldNum()));
        contractInfo.setTurnoverRate(String.valueOf(data.getTurnoverPercent()));
        contractInfo.setMarketValue(String.valueOf(data.getMarketValue()));
        contractInfo.setListingDate(String.valueOf(data.getListDay()));
    }

    //获取第3个position的值
    private String getAdd3TitleShow(int position) {
        String add3TitleShow = context.getString(R.string.stockmarket_text32);
        switch (position) {
            case 0:
                add3TitleShow = context.getString(R.string.stockmarket_text32);
                break;
            case 1:
                add3TitleShow = context.getString(R.string.stockmarket_text33);
                break;
            case 2:
                add3TitleShow = context.getString(R.string.stockmarket_text34);
                break;
            case 3:
                add3TitleShow = context.getString(R.string.stockmarket_text35);

                break;
            case 4:
                add3TitleShow = context.getString(R.string.stockmarket_text36);
                break;
            case 5:
                add3TitleShow = context.getString(R.string.stockmarket_text37);
                break;
            case 6:
                add3TitleShow = context.getString(R.string.stockmarket_text38);
                break;
            case 7:
                add3TitleShow = context.getString(R.string.stockmarket_text39);
                break;
        }
        return add3TitleShow;
    }

    //获取显示的第3个position的值
    private String getAdd3ContentShow(int position, ContractInfo contractInfo) {
        String add3ContentShow = ArithDecimal.changeToPercent(contractInfo.getRose5Min(), 2);
        switch (position) {
            case 0:
                add3ContentShow = ArithDecimal.changeToPercent(contractInfo.getRose5Min(), 2);
                break;
            case 1:
                add3ContentShow = ArithDecimal.changeToPercent(contractInfo.getRose5Day(), 2);
                break;
            case 2:
                add3ContentShow = ArithDecimal.changeToPercent(contractInfo.getRose10Day(), 2);
                break;
            case 3:
                add3ContentShow = ArithDecimal.changeToPercent(contractInfo.getRose20Day(), 2);

                break;
            case 4:
                add3ContentShow = ArithDecimal.changeToPercent(contractInfo.getRose60Day(), 2);
                break;
            case 5:
                add3ContentShow = ArithDecimal.changeToPercent(contractInfo.getRose120Day(), 2);
                break;
            case 6:
                add3ContentShow = ArithDecimal.changeToPercent(contractInfo.getRose250Day(), 2);
                break;
            case 7:
                add3ContentShow = ArithDecimal.changeToPercent(contractInfo.getRoseYearTo(), 2);
                break;
        }
        return add3ContentShow;
    }

    //下拉刷新
    public void afterRefresh(SmartRefreshLayout refreshLayout) {
        if (smartRefreshLayout == null) {
            smartRefreshLayout = refreshLayout;
        }
        isRefresh = true;

        num = 100;
        reqData();
    }

    //加载更多
    public void afterLoadMore(SmartRefreshLayout refreshLayout) {
        if (smartRefreshLayout == null) {
            smartRefreshLayout = refreshLayout;
        }
        isRefresh = false;

        num = num + 100;
        reqData();
    }

    /**
     * Builds the header row, relabels and hides columns to match the row layout of the current
     * listType, and turns column clicks into sort requests. Its arrow fields are only set in
     * getTitleView, so onClick, resetArrow and setTvTitleAdd3 need getTitleView to have run first.
     */
    private class StockMarketTitleViewBind implements MarketListView.TitleViewBind, View.OnClickListener {

        private Context context;
        private ImageView ivArrowUp1;
        private ImageView ivArrowUp2;
        private ImageView ivArrowUp3;
        private ImageView ivArrowUp4;
        private ImageView ivArrowUp5;
        private ImageView ivArrowUp6;
        private ImageView ivArrowUp7;
        private ImageView ivArrowUp8;
        private ImageView ivArrowUp9;
        private ImageView ivArrowUp10;
        private ImageView ivArrowAdd3;
        private ImageView ivArrowAdd1;
        private ImageView ivArrowAdd2;
        private TextView tvTitleAdd3;

        StockMarketTitleViewBind(Context context) {
            this.context = context;
        }

        @Override
        public View getTitleView() {
            // Inflated with no parent, so the MarketListView decides where the header goes.
            View view = LayoutInflater.from(context).inflate(R.layout.title_stockmarket_rank, null);

            ObservableScrollView osv = view.findViewById(R.id.osv_stockmarket);
            // The header strip joins osvList, so dragging the header scrolls every row too.
            osv.setScrollViewListener(scrollViewListener);
            osvList.add(osv);

            view.setBackgroundColor(ThemeChangeUtil.getColor("base_bg_theme_color", true));

            LinearLayout llTitleLeft = view.findViewById(R.id.ll_title_left);
            LinearLayout llCurrPrice = view.findViewById(R.id.cl_currprice);
            LinearLayout llRose = view.findViewById(R.id.cl_rose);
            LinearLayout llFall = view.findViewById(R.id.cl_fall);
            LinearLayout llFilledNum = view.findViewById(R.id.cl_fillednum);
            LinearLayout llFilledPrice = view.findViewById(R.id.cl_filledprice);
            LinearLayout llTurnoverRate = view.findViewById(R.id.cl_turnoverrate);
            LinearLayout llZhengFu = view.findViewById(R.id.cl_zhengfu);
            LinearLayout llMarketValue = view.findViewById(R.id.cl_marketvalue);
            LinearLayout llLiangbi = view.findViewById(R.id.cl_liangbi);
            LinearLayout llWeibi = view.findViewById(R.id.cl_weibi);
            LinearLayout llAdd3 = view.findViewById(R.id.ll_add3);
            LinearLayout llAdd1 = view.findViewById(R.id.ll_add1);
            LinearLayout llAdd2 = view.findViewById(R.id.ll_add2);

            ivArrowUp1 = view.findViewById(R.id.iv_arrow_1);
            ivArrowUp2 = view.findViewById(R.id.iv_arrow_2);
            ivArrowUp3 = view.findViewById(R.id.iv_arrow_3);
            ivArrowUp4 = view.findViewById(R.id.iv_arrow_4);
            ivArrowUp5 = view.findViewById(R.id.iv_arrow_5);
            ivArrowUp6 = view.findViewById(R.id.iv_arrow_6);
            ivArrowUp7 = view.findViewById(R.id.iv_arrow_7);
            ivArrowUp8 = view.findViewById(R.id.iv_arrow_8);
            ivArrowUp9 = view.findViewById(R.id.iv_arrow_9);
            ivArrowUp10 = view.findViewById(R.id.iv_arrow_10);
            ivArrowAdd3 = view.findViewById(R.id.iv_arrow_add3);
            ivArrowAdd1 = view.findViewById(R.id.iv_arrow_add1);
            ivArrowAdd2 = view.findViewById(R.id.iv_arrow_add2);

            if (listType.equals("zhangfuScope")) {

                // The range header reuses the existing columns for range titles text32 to text37
                // and adds add1, add2 and the selectable add3. Filled-num is hidden, matching the
                // hidden msg3 in each row.
                llAdd1.setVisibility(View.VISIBLE);
                llAdd2.setVisibility(View.VISIBLE);
                llAdd3.setVisibility(View.VISIBLE);
                llFilledNum.setVisibility(View.GONE);

                TextView tvTitleCurrPrice = view.findViewById(R.id.tv_title_currprice);
                tvTitleCurrPrice.setText(context.getString(R.string.text_zuixinjia));

                TextView tvTitleFilledPrice = view.findViewById(R.id.tv_title_filledprice);
                tvTitleFilledPrice.setText(context.getString(R.string.stockmarket_text32));

                TextView tvTitleTurnoverRate = view.findViewById(R.id.tv_title_turnoverrate);
                tvTitleTurnoverRate.setText(context.getString(R.string.stockmarket_text33));

                TextView tvTitleZhengFu = view.findViewById(R.id.tv_title_zhengfu);
                tvTitleZhengFu.setText(context.getString(R.string.stockmarket_text34));

                TextView tvTitleMarketValue = view.findViewById(R.id.tv_title_marketvalue);
                tvTitleMarketValue.setText(context.getString(R.string.stockmarket_text35));

                TextView tvTitleLiangbi = view.findViewById(R.id.tv_title_liangbi);
                tvTitleLiangbi.setText(context.getString(R.string.stockmarket_text36));

                TextView tvTitleWeibi = view.findViewById(R.id.tv_title_weibi);
                tvTitleWeibi.setText(context.getString(R.string.stockmarket_text37));

                //字段添加
                TextView tvTitleAdd1 = view.findViewById(R.id.tv_title_add1);
                tvTitleAdd1.setText(context.getString(R.string.stockmarket_text38));
                TextView tvTitleAdd2 = view.findViewById(R.id.tv_title_add2);
                tvTitleAdd2.setText(context.getString(R.string.stockmarket_text39));
                tvTitleAdd3 = view.findViewById(R.id.tv_title_add3);
                // tvTitleAdd3 is assigned only in this branch, which is what setTvTitleAdd3 later
                // writes to.
                tvTitleAdd3.setText(getAdd3TitleShow(selectDataScope));


            } else if (listType.equals("yishangshi")) {

                // The new-listing header hides the weibi, amplitude and market value columns,
                // matching the hidden msg9, msg6 and msg7 in each row.
                llWeibi.setVisibility(View.GONE);

                TextView tvTitleFillednum = view.findViewById(R.id.tv_title_fillednum);

                tvTitleFillednum.setText(context.getString(R.string.stockmarket_text40));
                TextView tvTitleFilledPrice = view.findViewById(R.id.tv_title_filledprice);
                tvTitleFilledPrice.setText(context.getString(R.string.stockmarket_text14));
                TextView tvTitleTurnoverRate = view.findViewById(R.id.tv_title_turnoverrate);
                tvTitleTurnoverRate.setText(context.getString(R.string.stockmarket_text15));
                llZhengFu.setVisibility(View.GONE);

                llMarketValue.setVisibility(View.GONE);


                TextView tvTitleLiangbi = view.findViewById(R.id.tv_title_liangbi);
                tvTitleLiangbi.setText(context.getString(R.string.stockmarket_text41));
            } else if (listType.equals("zhenfu")) {

                // The amplitude header relabels the rose column and hides the amplitude and market
                // value columns, matching the hidden msg6 and msg7 cells.
                TextView tvTitleRose = view.findViewById(R.id.tv_title_rose);
                tvTitleRose.setText(context.getString(R.string.stockmarket_text17));

                TextView tvTitleFall = view.findViewById(R.id.tv_title_fall);
                tvTitleFall.setText(context.getString(R.string.stockmarket_text12));
                TextView tvTitleFillednum = view.findViewById(R.id.tv_title_fillednum);

                tvTitleFillednum.setText(context.getString(R.string.stockmarket_text13));
                TextView tvTitleFilledPrice = view.findViewById(R.id.tv_title_filledprice);
                tvTitleFilledPrice.setText(context.getString(R.string.stockmarket_text14));
                TextView tvTitleTurnoverRate = view.findViewById(R.id.tv_title_turnoverrate);
                tvTitleTurnoverRate.setText(context.getString(R.string.stockmarket_text15));
                llZhengFu.setVisibility(View.GONE);

                llMarketValue.setVisibility(View.GONE);
            } else {
                // The default header hides market value and turnover, matching the hidden msg7 and
                // msg5 row cells.
                llMarketValue.setVisibility(View.GONE);
                llTurnoverRate.setVisibility(View.GONE);
            }


            // The initial up arrow marks the initial sort column with seq 1: add3 for the range
            // list, whose orderBy 5 equals range 0 plus 5, and the rose column otherwise.
            if (listType.equals("zhangfuScope")) {
                ivArrowAdd3.setImageResource(R.mipmap.icon_arrow_stockmarket_totop);
            } else {
                ivArrowUp2.setImageResource(R.mipmap.icon_arrow_stockmarket_totop);
            }
            // Listeners are attached to every column, hidden ones included. The left title is one
            // of them but matches no case in onClick.
            llTitleLeft.setOnClickListener(this);
            llCurrPrice.setOnClickListener(this);
            llRose.setOnClickListener(this);
            llFall.setOnClickListener(this);
            llFilledNum.setOnClickListener(this);
            llFilledPrice.setOnClickListener(this);
            llTurnoverRate.setOnClickListener(this);
            llZhengFu.setOnClickListener(this);
            llMarketValue.setOnClickListener(this);
            llLiangbi.setOnClickListener(this);
            llWeibi.setOnClickListener(this);
            llAdd1.setOnClickListener(this);
            llAdd2.setOnClickListener(this);
            llAdd3.setOnClickListener(this);

            return view;
        }

        @Override
        public void onClick(View v) {
            // A click on the left title neither resets the arrows nor matches a case, so it
            // changes nothing.
            if (v.getId() != R.id.ll_title_left) {
                resetArrow();
            }
            switch (v.getId()) {
                case R.id.cl_currprice:
                    // Each case follows the same steps: set orderBy, flip seq, draw that column's
                    // arrow for the new direction, go back to 100 rows and refetch.
                    orderBy = 1;
                    if (seq == 1) {
                        seq = 2;
                        ivArrowUp1.setImageResource(R.mipmap.icon_arrow_stockmarket_todown);
                    } else {
                        seq = 1;
                        ivArrowUp1.setImageResource(R.mipmap.icon_arrow_stockmarket_totop);
                    }
                    num = 100;
                    reqData();
                    break;
                case R.id.cl_rose:
                    orderBy = 2;
                    if (listType.equals("zhenfu")) {
                        // On the amplitude list the rose column shows amplitude, so it sorts by 7
                        // instead of 2.
                        orderBy = 7;
                    }
                    if (seq == 1) {
                        seq = 2;
                        ivArrowUp2.setImageResource(R.mipmap.icon_arrow_stockmarket_todown);
                    } else {
                        seq = 1;
                        ivArrowUp2.setImageResource(R.mipmap.icon_arrow_stockmarket_totop);
                    }

                    num = 100;
                    reqData();
                    break;
                case R.id.cl_fall:
                    orderBy = 3;
                    if (listType.equals("zhenfu")) {
                        // On the amplitude list, each column from fall to amplitude sorts by one
                        // less than its usual value; fall, for example, sends 2 instead of 3.
                        orderBy = orderBy - 1;
                    }
                    if (seq == 1) {
                        seq = 2;
                        ivArrowUp3.setImageResource(R.mipmap.icon_arrow_stockmarket_todown);
                    } else {
                        seq = 1;
                        ivArrowUp3.setImageResource(R.mipmap.icon_arrow_stockmarket_totop);
                    }
                    num = 100;
                    reqData();
                    break;
                case R.id.cl_fillednum:
                    orderBy = 4;
                    if (listType.equals("zhenfu")) {
                        orderBy = orderBy - 1;
                    }
                    if (seq == 1) {
                        seq = 2;
                        ivArrowUp4.setImageResource(R.mipmap.icon_arrow_stockmarket_todown);
                    } else {
                        seq = 1;
                        ivArrowUp4.setImageResource(R.mipmap.icon_arrow_stockmarket_totop);
                    }
                    num = 100;
                    reqData();
                    break;
                case R.id.cl_filledprice:
                    orderBy = 5;
                    if (listType.equals("zhenfu")) {
                        orderBy = orderBy - 1;
                    }
                    if (seq == 1) {
                        seq = 2;
                        ivArrowUp5.setImageResource(R.mipmap.icon_arrow_stockmarket_todown);
                    } else {
                        seq = 1;
                        ivArrowUp5.setImageResource(R.mipmap.icon_arrow_stockmarket_totop);
                    }
                    num = 100;
                    reqData();
                    break;
                case R.id.cl_turnoverrate:
                    orderBy = 6;
                    if (listType.equals("zhenfu")) {
                        orderBy = orderBy - 1;
                    }
                    if (seq == 1) {
                        seq = 2;
                        ivArrowUp6.setImageResource(R.mipmap.icon_arrow_stockmarket_todown);
                    } else {
                        seq = 1;
                        ivArrowUp6.setImageResource(R.mipmap.icon_arrow_stockmarket_totop);
                    }
                    num = 100;
                    reqData();
                    break;
                case R.id.cl_zhengfu:
                    orderBy = 7;
                    if (listType.equals("zhenfu")) {
                        orderBy = orderBy - 1;
                    }
                    if (seq == 1) {
                        seq = 2;
                        ivArrowUp7.setImageResource(R.mipmap.icon_arrow_stockmarket_todown);
                    } else {
                        seq = 1;
                        ivArrowUp7.setImageResource(R.mipmap.icon_arrow_stockmarket_totop);
                    }
                    num = 100;
                    reqData();
                    break;
                case R.id.cl_marketvalue:
                    orderBy = 8;
                    if (seq == 1) {
                        seq = 2;
                        ivArrowUp8.setImageResource(R.mipmap.icon_arrow_stockmarket_todown);
                    } else {
                        seq = 1;
                        ivArrowUp8.setImageResource(R.mipmap.icon_arrow_stockmarket_totop);
                    }
                    num = 100;
                    reqData();
                    break;
                case R.id.cl_liangbi:
                    orderBy = 9;
                    if (seq == 1) {
                        seq = 2;
                        ivArrowUp9.setImageResource(R.mipmap.icon_arrow_stockmarket_todown);
                    } else {
                        seq = 1;
                        ivArrowUp9.setImageResource(R.mipmap.icon_arrow_stockmarket_totop);
                    }
                    num = 100;
                    reqData();
                    break;
                case R.id.cl_weibi:
                    orderBy = 10;
                    if (seq == 1) {
                        seq = 2;
                        ivArrowUp10.setImageResource(R.mipmap.icon_arrow_stockmarket_todown);
                    } else {
                        seq = 1;
                        ivArrowUp10.setImageResource(R.mipmap.icon_arrow_stockmarket_totop);
                    }
                    num = 100;
                    reqData();
                    break;
                case R.id.ll_add1:
                    // add1 and add2 send 11 and 12, values beyond the commented list, passed to
                    // the server unchanged.
                    orderBy = 11;
                    if (seq == 1) {
                        seq = 2;
                        ivArrowAdd1.setImageResource(R.mipmap.icon_arrow_stockmarket_todown);
                    } else {
                        seq = 1;
                        ivArrowAdd1.setImageResource(R.mipmap.icon_arrow_stockmarket_totop);
                    }
                    num = 100;
                    reqData();
                    break;
                case R.id.ll_add2:
                    orderBy = 12;
                    if (seq == 1) {
                        seq = 2;
                        ivArrowAdd2.setImageResource(R.mipmap.icon_arrow_stockmarket_todown);
                    } else {
                        seq = 1;
                        ivArrowAdd2.setImageResource(R.mipmap.icon_arrow_stockmarket_totop);
                    }
                    num = 100;
                    reqData();
                    break;
                case R.id.ll_add3:
                    // Sorts by the chosen range, the same value switchDataScope sets.
                    orderBy = selectDataScope + 5;
                    if (seq == 1) {
                        seq = 2;
                        ivArrowAdd3.setImageResource(R.mipmap.icon_arrow_stockmarket_todown);
                    } else {
                        seq = 1;
                        ivArrowAdd3.setImageResource(R.mipmap.icon_arrow_stockmarket_totop);
                    }
                    num = 100;
                    reqData();
                    break;
            }
        }

        private void resetArrow() {
            // Sets all thirteen arrows back to the neutral icon before a column draws its own
            // direction.
            ivArrowUp1.setImageResource(R.mipmap.icon_arrow_stockmarket);
            ivArrowUp2.setImageResource(R.mipmap.icon_arrow_stockmarket);
            ivArrowUp3.setImageResource(R.mipmap.icon_arrow_stockmarket);
            ivArrowUp4.setImageResource(R.mipmap.icon_arrow_stockmarket);
            ivArrowUp5.setImageResource(R.mipmap.icon_arrow_stockmarket);
            ivArrowUp6.setImageResource(R.mipmap.icon_arrow_stockmarket);
            ivArrowUp7.setImageResource(R.mipmap.icon_arrow_stockmarket);
            ivArrowUp8.setImageResource(R.mipmap.icon_arrow_stockmarket);
            ivArrowUp9.setImageResource(R.mipmap.icon_arrow_stockmarket);
            ivArrowUp10.setImageResource(R.mipmap.icon_arrow_stockmarket);
            ivArrowAdd3.setImageResource(R.mipmap.icon_arrow_stockmarket);
            ivArrowAdd1.setImageResource(R.mipmap.icon_arrow_stockmarket);
            ivArrowAdd2.setImageResource(R.mipmap.icon_arrow_stockmarket);
        }

        //设置第3个title
        private void setTvTitleAdd3() {
            // Relabels the range column and marks it with the current seq without flipping it.
            // This matches switchDataScope, which keeps the direction and only changes the range.
            tvTitleAdd3.setText(getAdd3TitleShow(selectDataScope));
            resetArrow();
            if (seq == 1) {
                ivArrowAdd3.setImageResource(R.mipmap.icon_arrow_stockmarket_totop);
            } else {
                ivArrowAdd3.setImageResource(R.mipmap.icon_arrow_stockmarket_todown);
            }
        }
    }

    /**
     * Row binder: registers each new row strip for synced scrolling and binds rows through
     * bindItemView.
     */
    private class StockMarketContentViewBind implements MarketListView.ContentViewBind<ContractInfo> {


        @Override
        public void onCreateViewHolder(ViewHolder holder) {
            // Runs once per created holder, not per bound row, so osvList grows with the number of
            // holders the list creates.
            ObservableScrollView osv = holder.itemView.findViewById(R.id.osv_stockmarket);
            osv.setScrollViewListener(scrollViewListener);
            osvList.add(osv);
        }

        @Override
        public void onViewBind(ContractInfo data, ViewHolder holder, int position, boolean isPart) {
            // No MarketInfo is passed; every value comes from the ContractInfo filled by the last
            // response.
            bindItemView(null, data, holder, isPart);
        }

        @Override
        public int getContentLayoutId() {
            return R.layout.item_stockmarket_rank;
        }
    }

}
