/*
 * Shows a ranking of HKEX securities fetched over HTTP and matched against the local stock table,
 * with sortable columns, refresh and load-more, and a search box that queries that table and opens
 * contract detail for a tapped row. getCanSellRank rebuilds list from the server response.
 * computeDisplay then picks the visible rows plus a showOffset margin into displayList, and
 * sortOutReqParameter subscribes those contracts on the shared stock market feed through
 * Global.reqStockMarketMyScollList. Between onStart and onStop a scheduled job sends message 0 to
 * MyHandler, whose updateDisplayListData redraws displayed rows whose quote changed, but only
 * while the list is not scrolling. onCreate must bind views, then build adapters, then attach
 * listeners, since each step reads fields set by the one before.
 */
package com.drateren.newmtrader.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.adapter.SearchAdapter;
import com.dalverix.android.common.base.AccessJobManager;
import com.dalverix.android.common.base.AccessSingleJob;
import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.DisplayMarketUtils;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.businessmodel.beans.BorrowPeriodHQInfo;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.db.StockBean;
import com.dalverix.android.common.businessmodel.http.entity.SecuritiesMarketEntity;
import com.dalverix.android.common.businessmodel.http.jsonbean.BaseBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.SecuritiesMarketBean;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.http.BaseCallback;
import com.dalverix.android.common.http.BaseUrl;
import com.dalverix.android.common.http.HttpAPI;
import com.dalverix.android.common.http.RetrofitGenerator;
import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeed;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeedFactory;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.SoftKeyboardUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.ListenedHorizontalScrollView;
import com.dalverix.android.common.view.MyDividerItemDecoration;
import com.dalverix.android.common.view.dialog.AccessDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.drateren.arouter.RouterKt;
import com.drateren.beans.MarketInfo;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.adapter.SecuritiesStockAdapter;
import com.drateren.newmtrader.module.contractdetail.ContractDetail3Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 证券市场action
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/shell/SecurityStockActivity")
public class SecurityStockActivity extends BaseActivity {

    private EditText etSearch;
    private ImageView ivClear;
    private ImageView ivAbout;
    private SmartRefreshLayout srlRefresh;//下拉刷新和上拉加载
    private RecyclerView rvView;
    //列表显示范围的起始位置
    private int firstItemPosition;
    //列表显示范围的结束位置
    private int lastItemPosition;
    /**
     * Layout manager of the ranking list; computeDisplay reads its first and last visible
     * positions to size the subscription window.
     */
    private LinearLayoutManager manager;
    /**
     * Cleared and refilled by getCanSellRank; the item click handler, computeDisplay and
     * updateDisplayListData all index into it by adapter position.
     */
    private List<ContractInfo> list;//展示总数据源
    private RecyclerView rvStock;//过滤后的数据源
    private LinearLayout llSecurities;
    private SearchAdapter searchAdapter;
    /**
     * Search results, cleared and refilled before each searchAdapter refresh; the search click
     * handler receives positions into this list.
     */
    private List<ContractInfo> searchList;

    /**
     * Debounced search task built by sear(); it reads the input field when it runs, so it searches
     * the text current at that moment.
     */
    private Runnable runnable;
    /**
     * Trimmed search text, updated on every text change.
     */
    private String input;
    /**
     * A plain Handler until onStart swaps in MyHandler; both the search debounce and the quote
     * refresh messages go through whichever handler is current.
     */
    private Handler handler = new Handler();

    private SecuritiesStockAdapter adapter;
    private ListenedHorizontalScrollView horizontalScrollView;
    private View vPrice, vRose, vFall, vFilledNum, vFilledPrice, vTurnOverRate, vZhengfu, vMarketValue, vLiangBi, vWeiBi, llKeRongQuanZongLiang;
    private ImageView arrowPrice, arrowRose, arrowFall, arrowFilledNum, arrowFilledPrice, arrowTurnOverRate, arrowZhengFu, arrowMarketValue, arrowLiangBi, arrowWeiBi, ivArrowKeRongQuanZongLiang;
    /**
     * One entry per sortable column, in the order added in init; an entry's index plus one is the
     * orderBy value sent to the server.
     */
    private List<TitleBean> titleTabs;
    /**
     * Request body for the ranking call, created in init and updated field by field by each
     * getCanSellRank call.
     */
    private SecuritiesMarketEntity entity;
    /**
     * Never reassigned in this class, so the text watcher's comparison against it only filters out
     * empty text.
     */
    private String clickContext = "";
    /**
     * 0 means no column has been picked and seq 2 is sent; otherwise it is the clicked tab index
     * plus one, from 1 to 11.
     */
    private int orderBy = 0;
    /**
     * Number of rows asked of the server. Load-more adds 100 and refetches the whole ranking, so
     * after two load-mores 300 rows are requested and replace the old ones.
     */
    private int num = 100;
    private ImageView ivActionbarLeft;
    private TextView tvActionbarTitle;
    /**
     * Refilled with one null per ranked row after each successful fetch.
     */
    private List<BorrowPeriodHQInfo> borrowInfoList = new ArrayList<>();

    /**
     * Shared feed fetched in onStart; it stays null until then, which sortOutReqParameter and the
     * fetch callback check before subscribing.
     */
    private StockMarketDataFeed stockMarketDataFeed;

    /**
     * Rows of list from firstItemPosition up to but not including lastItemPosition; these are
     * subscribed and checked on each refresh tick.
     */
    private List<ContractInfo> displayList=new ArrayList<>();
    /**
     * Set when the window bounds move or the list is rebuilt; updateDisplayList only rebuilds
     * displayList while it is true.
     */
    private boolean updateDisplay=false;
    /**
     * True while the list is dragged or settling; per-row quote redraws are skipped then, and
     * reaching idle recomputes the window.
     */
    private boolean isScroll=false;

    @Override
    protected int layoutId() {
        return R.layout.activity_security_stock_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//软键盘默认隐藏

        // Order matters: init reads the views bound here, and initListener attaches to the
        // adapters and tabs created in init.
        bindViews();
        init();
        initListener();
    }

    private void initListener() {
        //搜索结果的点击事件
        searchAdapter.SetRecyclerItemOnClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void OnRvItemClickListener(int position) {

                ContractInfo contractInfo = searchList.get(position);
                // A contract whose market type is DEFAUTE only produces a toast; any other type
                // opens the detail screen.
                MarketTpye marketTpye = MarketUtils.getType(contractInfo);

                if (marketTpye == MarketTpye.DEFAUTE) {
                    /*0 不开放*/
                    ToastUtil.showShort(R.string.error_shangpinweikaifang);
                } else {
                    // The detail screen receives its contracts and start index through Global;
                    // here it gets every non-null search result and the tapped position.
                    Global.OUT_FUTURES = 2;
                    Global.gContractInfoList.clear();
                    for (int i = 0; i < searchList.size(); i++) {
                        if (searchList.get(i) != null) {
                            Global.gContractInfoList.add(searchList.get(i));
                        }
                    }
                    Global.gContractInfoIndex = position;
                    ArrayMap<String, Object> params = new ArrayMap<>();
                    params.put("PARA_NO_LOGIN", true);
                    RouterKt.launchActivity(
                            this,
                            "/shell/ContractDetail3Activity",
                            params,
                            postcard -> {
                                postcard.withBoolean(ContractDetail3Activity.KEY_FROM_MARINABLE_LIST, true);
                                return null;
                            }
                    );
                }
            }

            @Override
            public void OnRvItemLongClickListener(int position) {

            }
        });

        //清除搜索的文本
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText(null);
                ivClear.setVisibility(View.GONE);
                llSecurities.setVisibility(View.GONE);
                SoftKeyboardUtils.hideSoftKeyboard(SecurityStockActivity.this);//关闭软件盘
            }
        });

        //关于弹窗
        ivAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccessDialog.getInstance()
                        .build(SecurityStockActivity.this)
                        .title(getString(R.string.app_market_security_stock_shrtsellrefrate))
                        .message(getString(R.string.app_market_security_stock_reference_rate))
                        .singleBtn(getString(R.string.app_know))
                        .setConfirmBtnListener(new AccessDialog.ConfirmBtnListener() {
                            @Override
                            public void onConfirm() {
                            }
                        })
                        .show();
            }
        });


        //列表的点击进入K线详情
        adapter.setItemListener(new SecuritiesStockAdapter.onItemListener() {
            @Override
            public void onItemClickListener(int position) {
                ContractInfo contractInfo = list.get(position);

                MarketTpye marketTpye = MarketUtils.getType(contractInfo);

                if (marketTpye == MarketTpye.DEFAUTE) {
                    /*0 不开放*/
                    ToastUtil.showShort(R.string.error_shangpinweikaifang);
                } else {
                    Global.OUT_FUTURES = 2;
                    // Unlike the search click, only the tapped contract is passed, so the detail
                    // screen starts at index 0 of a one-item list.
                    Global.gContractInfoList.clear();
                    Global.gContractInfoList.add(contractInfo);
                    Global.gContractInfoIndex = 0;
                    ArrayMap<String, Object> params = new ArrayMap<>();
                    params.put("PARA_NO_LOGIN", true);
                    RouterKt.launchActivity(
                            this,
                            "/shell/ContractDetail3Activity",
                            params,
                            postcard -> {
                                postcard.withBoolean(ContractDetail3Activity.KEY_FROM_MARINABLE_LIST, true);
                                return null;
                            }
                    );
                }
            }
        });

        rvView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each row has its own horizontal scroller; rows scrolled into view are moved to
                // the adapter's shared scrollX so all rows show the same columns.
                List<ListenedHorizontalScrollView> osvList = adapter.getOsvList();
                if (osvList != null) {
                    int size = osvList.size();
                    for (int i = 0; i < size; i++) {
                        osvList.get(i).scrollTo(adapter.getScrollX(), 0);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reaching idle clears isScroll and recomputes which rows to subscribe, so rows
                // scrolled into view get quotes only after scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//停止滑动
                    isScroll=false;
                    computeDisplay();
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Dragging and settling both count as scrolling, so the refresh tick does not
                    // redraw rows mid-scroll.
                    isScroll=true;
                }else if(newState == RecyclerView.SCROLL_STATE_SETTLING){
                    isScroll=true;
                }

            }
        });

        //文字改变的监听
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                final String editText = s.toString().trim();
                input = editText;//记录文本

                if (input.length() > 0) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    // Empty text hides the result panel and refetches the ranking; tapping ivClear
                    // also lands here because setText(null) fires this watcher.
                    ivClear.setVisibility(View.GONE);
                    llSecurities.setVisibility(View.GONE);
                    getCanSellRank();
                }

                // Because clickContext stays empty, this only skips empty text. Any other change
                // cancels the pending search and schedules a new one 500 ms later, so typing "abc"
                // quickly runs one search for "abc".
                if (handler != null && !TextUtils.equals(clickContext, input)) {//防止intput为空的时候
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 500);
                }
            }
        });

        //下拉刷新和上拉加载的监听
        srlRefresh.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more asks for 100 more rows of the same order; the response replaces list
                // rather than appending to it.
                num += 100;
                getCanSellRank();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh goes back to the first 100 rows.
                num = 100;
                getCanSellRank();
            }
        });

        for (int i = 0; i < titleTabs.size(); i++) {
            final int pos = i;
            titleTabs.get(i).viewlayout.setOnClickListener(view -> {

                // Tab indexes 0 to 10 map to orderBy 1 to 11, and paging restarts at 100 rows for
                // the new order.
                orderBy = pos + 1;
                num = 100;

                //修改箭头状态
                if (titleTabs.get(pos).state == 1) {
                    // Tabs start at state 2, so the first click on a column flips it to 1
                    // (ascending) and each further click toggles. Other tabs keep their state, so
                    // returning to a column continues from its last direction.
                    titleTabs.get(pos).state = 2;
                    titleTabs.get(pos).arrow.setImageResource(R.mipmap.icon_arrow_stockmarket_todown);
                } else if (titleTabs.get(pos).state == 2) {
                    titleTabs.get(pos).state = 1;
                    titleTabs.get(pos).arrow.setImageResource(R.mipmap.icon_arrow_stockmarket_totop);
                }

                //将其他箭头归位
                resetSortBar(pos);

                // Runs after the toggle, so the request carries the tab's new direction as seq.
                getCanSellRank();
            });
        }
    }

    /**
     * 将其他箭头归位
     *
     * @param pos 当前选中的排序列
     */
    private void resetSortBar(int pos) {
        // Only the arrow images of the other tabs are reset; their state fields are left
        // unchanged.
        for (int i = 0; i < titleTabs.size(); i++) {
            if (pos != i) {
                titleTabs.get(i).arrow.setImageResource(R.mipmap.icon_arrow_stockmarket);
            }
        }
    }

    private void bindViews() {
        rvStock = (RecyclerView) findViewById(R.id.activity_security_stock_list_search_list);//搜索结果
        llSecurities = (LinearLayout) findViewById(R.id.activity_security_stock_list_search_list_layout);
        etSearch = findViewById(R.id.activity_security_stock_list_search_edit);
        ivClear = findViewById(R.id.activity_security_stock_list_search_clear);
        ivAbout = findViewById(R.id.iv_about);
        srlRefresh = findViewById(R.id.activity_security_stock_list_srl_refresh);
        rvView = findViewById(R.id.activity_security_stock_list_contract_list);
        // These two ids come from another module's R class; init calls methods on both views, so
        // the layout has to contain them.
        ivActionbarLeft = (ImageView) findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        tvActionbarTitle = (TextView) findViewById(com.dalverix.android.search.R.id.tv_actionbar_title);
        horizontalScrollView = (ListenedHorizontalScrollView) findViewById(R.id.osv_trubine);

        vPrice = findViewById(R.id.cl_currprice);
        arrowPrice = (ImageView) findViewById(R.id.iv_arrow_1);
        vRose = findViewById(R.id.cl_rose);
        arrowRose = (ImageView) findViewById(R.id.iv_arrow_2);
        vFall = findViewById(R.id.cl_fall);
        arrowFall = (ImageView) findViewById(R.id.iv_arrow_3);
        vFilledNum = findViewById(R.id.cl_fillednum);
        arrowFilledNum = (ImageView) findViewById(R.id.iv_arrow_4);
        vFilledPrice = findViewById(R.id.cl_filledprice);
        arrowFilledPrice = (ImageView) findViewById(R.id.iv_arrow_5);
        vTurnOverRate = findViewById(R.id.cl_turnoverrate);
        arrowTurnOverRate = (ImageView) findViewById(R.id.iv_arrow_6);
        vZhengfu = findViewById(R.id.cl_zhengfu);
        arrowZhengFu = (ImageView) findViewById(R.id.iv_arrow_7);
        vMarketValue = findViewById(R.id.cl_marketvalue);
        arrowMarketValue = (ImageView) findViewById(R.id.iv_arrow_8);
        vLiangBi = findViewById(R.id.cl_liangbi);
        arrowLiangBi = (ImageView) findViewById(R.id.iv_arrow_9);
        vWeiBi = findViewById(R.id.cl_weibi);
        arrowWeiBi = (ImageView) findViewById(R.id.iv_arrow_10);
        llKeRongQuanZongLiang = (View) findViewById(R.id.llKeRongQuanZongLiang);
        ivArrowKeRongQuanZongLiang = (ImageView) findViewById(R.id.ivArrowKeRongQuanZongLiang);


    }

    @Override
    protected void onStart() {
        super.onStart();

        // The ranking is refetched only when no search text is present, so coming back to the
        // screen keeps an open search panel as it was.
        if (TextUtils.isEmpty(etSearch.getText().toString().trim())) {
            getCanSellRank();
        }
        // Registering here and unregistering in onStop limits quote pushes from the shared feed to
        // the time the screen is started.
        stockMarketDataFeed = StockMarketDataFeedFactory.getInstances();
        stockMarketDataFeed.addObserver(this);

        // Created on the main thread, so refresh messages are handled there; MyHandler holds this
        // activity only weakly.
        handler = new MyHandler(this);
        tvActionbarTitle.setText(getString(R.string.app_market_security_stock_marginable));
        // Starts the periodic tick that drives updateDisplayListData; onStop shuts it down under
        // the same key.
        startFetchMarginData();
    }

    private void init() {

        rvStock.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvStock.setItemAnimator(new DefaultItemAnimator());
        rvStock.addItemDecoration(new MyDividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        searchList = new ArrayList<>();
        // The cast holds because searchList is created as an ArrayList just above.
        searchAdapter = new SearchAdapter(this, R.layout.item_contractinfo_searchactivity, (ArrayList<ContractInfo>) searchList);
        rvStock.setAdapter(searchAdapter);

        ivActionbarLeft.setVisibility(View.VISIBLE);//返回按钮
        ivActionbarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the keyboard before finishing so it does not stay up over the previous
                // screen.
                SoftKeyboardUtils.closeKeybord(etSearch, getApplicationContext());//关闭软键盘
                finish();
            }
        });

        manager = new LinearLayoutManager(getBaseContext());
        rvView.setLayoutManager(manager);

        list = new ArrayList<>();

        titleTabs = new ArrayList<>();
        // Insertion order fixes the column-to-orderBy mapping, from price as 1 to the last tab as
        // 11; every tab starts at state 2, descending.
        titleTabs.add(0, new TitleBean(vPrice, arrowPrice, 2));
        titleTabs.add(1, new TitleBean(vRose, arrowRose, 2));
        titleTabs.add(2, new TitleBean(vFall, arrowFall, 2));
        titleTabs.add(3, new TitleBean(vFilledNum, arrowFilledNum, 2));
        titleTabs.add(4, new TitleBean(vFilledPrice, arrowFilledPrice, 2));
        titleTabs.add(5, new TitleBean(vTurnOverRate, arrowTurnOverRate, 2));
        titleTabs.add(6, new TitleBean(vZhengfu, arrowZhengFu, 2));
        titleTabs.add(7, new TitleBean(vMarketValue, arrowMarketValue, 2));
        titleTabs.add(8, new TitleBean(vLiangBi, arrowLiangBi, 2));
        titleTabs.add(9, new TitleBean(vWeiBi, arrowWeiBi, 2));
        titleTabs.add(10, new TitleBean(llKeRongQuanZongLiang, ivArrowKeRongQuanZongLiang, 2));

        adapter = new SecuritiesStockAdapter(getBaseContext(), list, horizontalScrollView);
        rvView.setAdapter(adapter);

        // Initial request: orderBy 0, seq 2 and 100 rows.
        entity = new SecuritiesMarketEntity("HKEX", orderBy, 2, num);

        // Delayed so the RecyclerView has laid out before visible positions are read.
        delayComputeDisplay();
        // Builds the debounce runnable; this has to happen before any text change, because the
        // watcher posts runnable.
        sear();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with addObserver in onStart, so a stopped screen no longer receives feed updates.
        stockMarketDataFeed.deleteObserver(this);
        // Stops the refresh tick started in onStart; the key must match the one used in
        // startFetchMarginData.
        AccessJobManager.shutDownScheduled(AccessJobManager.ACCESS_TIMER_KEY_MARGIN_MARKET);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        SoftKeyboardUtils.closeKeybord(etSearch, getApplicationContext());//关闭软键盘
    }

    /**
     * 延迟计算显示范围
     */
    private void delayComputeDisplay(){
        // The 200 ms delay lets the first layout run; before that the layout manager has no
        // visible positions to report.
        rvView.postDelayed(new Runnable() {
            @Override
            public void run() {
                computeDisplay();
            }
        }, 200);
    }

    /**
     * 计算显示reqSecuritiesListMarket范围
     */
    private void computeDisplay(){
        if(list==null){
            return;
        }

        // The upper bound is exclusive and extends showOffset rows past the last visible row,
        // capped at the list size: with 100 rows, last visible 50 gives 70 and last visible 90
        // gives 100.
        int lastVisible = manager.findLastVisibleItemPosition();
        int last;
        // A last visible position of 0 takes the whole list as the bound. An empty list reports
        // -1, which yields 0 through the else branch: span 1, so last is -1 + 1.
        if(lastVisible==0){
            last=list.size();
        }else {
            int span=list.size()-lastVisible;
            if(span>showOffset){
                last=lastVisible+showOffset;
            }else {
                last=lastVisible+span;
            }
        }
        // Bounds are flagged as changed here, so updateDisplayList rebuilds and resubscribes
        // when the window actually moves or the list has been rebuilt.
        if(last!=lastItemPosition){
            updateDisplay=true;
            lastItemPosition=last;
        }

        // The lower bound sits showOffset rows above the first visible row, floored at 0: first
        // visible 30 gives 10, first visible 15 gives 0.
        int first = manager.findFirstVisibleItemPosition();
        if(first>showOffset){
            first=first-showOffset;
        }else {
            first=0;
        }
        if(first!=firstItemPosition){
            updateDisplay=true;
            firstItemPosition=first;
        }

        // Runs even when nothing moved; updateDisplayList then does nothing unless updateDisplay
        // was set elsewhere, as getCanSellRank does after a rebuild.
        updateDisplayList();
    }

    /**
     * Rows kept subscribed beyond each edge of the visible range.
     */
    private static final int showOffset=20;
    private void updateDisplayList(){
        if(updateDisplay){
            // Clearing the flag means later calls skip the rebuild until the bounds change or a
            // fetch sets it again.
            updateDisplay=false;

            displayList.clear();
            for(int i=firstItemPosition;i<lastItemPosition;i++){
                ContractInfo contractInfo = list.get(i);
                displayList.add(contractInfo);
            }

            sortOutReqParameter();
        }
    }

    public void sortOutReqParameter() {
        // Needs a non-empty window and a feed from onStart; otherwise the global list and the
        // subscription are left as they were.
        if (this.displayList != null && this.displayList.size() > 0 && this.stockMarketDataFeed != null) {
            // The global list is rebuilt, not appended to, and holds the comma-joined exchange and
            // contract keys built in getCanSellRank.
            Global.reqStockMarketMyScollList.clear();
            for (int i = 0; i < this.displayList.size(); i++) {
                Global.reqStockMarketMyScollList.add(this.displayList.get(i).getExchange_Contract());
            }

            this.stockMarketDataFeed.reqSecuritiesListMarket(this.displayList);
        }
    }

    private void sear() {
        runnable = new Runnable() {
            @Override
            public void run() {
                // Skips empty text, which the watcher already handles by reloading the ranking.
                if (input.length() > 0) {
                    sear(input);
                }
            }
        };
    }

    public void sear(String input) {
        // Cleared first so an empty query leaves no stale results.
        searchList.clear();

        if (CommonUtils.isEmpty(input)) {
            ivClear.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            return;
        }
        ivClear.setVisibility(View.VISIBLE);

        if (searchList != null && adapter != null) {

            // Local query limited to HKEX. A null or empty result leaves searchList empty, but the
            // panel is still shown.
            List<ContractInfo> list_searcheRes = AccessDbManager.create(StockDao.class).getSearCanSell(input, "HKEX");
            if (list_searcheRes != null && list_searcheRes.size() > 0) {
                searchList.addAll(list_searcheRes);
            }
            searchAdapter.notifyDataSetChanged();

            llSecurities.setVisibility(View.VISIBLE);//显示
        }
    }

    public void getCanSellRank() {
        // orderBy 0 gives titlePos -1, meaning no column, and seq defaults to 2. Otherwise seq is
        // the tab's current state: after one click on price, orderBy is 1 and seq is 1.
        int titlePos = orderBy - 1;
        if (entity == null) {
            entity = new SecuritiesMarketEntity("HKEX", orderBy, titlePos < 0 ? 2 : titleTabs.get(titlePos).state, num);
        }


        entity.setOrderBy(orderBy);
        entity.setSeq(titlePos < 0 ? 2 : titleTabs.get(titlePos).state);
        entity.setNum(num);
        RetrofitGenerator.generator(HttpAPI.class).canSellRank(BaseUrl.httpHost_StockPick + BaseUrl.CAN_SELL_RANK, entity)
                .enqueue(new BaseCallback<BaseBean<List<SecuritiesMarketBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<SecuritiesMarketBean>> data) {
                // Both spinners are ended on every response before anything else, whether or not
                // the list changes.
                srlRefresh.finishRefresh();
                srlRefresh.finishLoadmore();
                // An empty body leaves the current list on screen.
                if (data == null || data.getData() == null) {
                    return;
                }
                // Only code 200 replaces the list; any other code keeps the old rows.
                if (data.getCode() == 200) {
                    if (list != null) {
                        list.clear();
                    }

                    // Financing totals and reference rates go into maps owned by the adapter,
                    // keyed by the comma-joined contract key. Nothing is removed from them, and a
                    // null value leaves any older entry for that key in place.
                    HashMap<String, String> mKeRongQuanZongLiangMap = adapter.getmKeRongQuanZongLiangMap();
                    HashMap<String, String> mRongRuCanKaoNianLilvMap = adapter.getmRongRuCanKaoNianLilvMap();

                    for (int i = 0, size = data.getData().size(); i < size; i++) {
                        SecuritiesMarketBean securitiesMarketBean = data.getData().get(i);
                        if (securitiesMarketBean != null) {
                            /*查询数据库*/
                            StockBean stockBean = AccessDbManager.create(StockDao.class).getCanSell("HKEX", securitiesMarketBean.getExchangeNo() + securitiesMarketBean.getCommodityNo());
                            if(stockBean != null){
                                ContractInfo info = new ContractInfo();
                                info.setCommodityType(stockBean.getCommodityType());
                                info.setExchangeNo(stockBean.getExchangeNo());

                                info.setContractNo(stockBean.getStockNo());
                                info.setContractName(stockBean.getStockName());
                                info.setCurrencyNo(stockBean.getCurrencyNo());
                                // This comma-joined key is what the feed request and the adapter
                                // maps use; the refresh tick instead looks quotes up by exchangeNo
                                // + contractNo + "_TD".
                                info.setExchange_Contract(info.getExchangeNo() + "," + info.getContractNo());
                                info.setContractType(stockBean.getStockType());
                                info.setUpperTickCode(stockBean.getUpperTickCode());
                                info.setStockCommodityNo(stockBean.getStockCommodityNo());
                                String haveStockOption = stockBean.getIsStockOption();
                                // Only the exact string "T" marks a stock as having options; null
                                // or any other value gives false.
                                info.setHaveStockOption(haveStockOption != null && haveStockOption.equals("T"));
                                info.setShareDate(stockBean.getShareDate());
                                info.setPinkSheet(stockBean.getIsPinkSheet());

                                info.setCurrPrice(String.valueOf(securitiesMarketBean.getCurrentPrice()));
                                info.setRose(String.valueOf(securitiesMarketBean.getUpDownRate()));
                                info.setFall(String.valueOf(securitiesMarketBean.getUpDown()));
                                info.setFilledNum(String.valueOf(securitiesMarketBean.getFilledNum()));
                                info.setFilledFund(String.valueOf(securitiesMarketBean.getHoldNum()));
                                info.setTurnoverRate(String.valueOf(securitiesMarketBean.getTurnoverPercent()));
                                info.setZhengFu(String.valueOf(securitiesMarketBean.getSharePercent()));
                                info.setMarketValue(String.valueOf(securitiesMarketBean.getMarketValue()));
                                info.setLiangbi(String.valueOf(securitiesMarketBean.getVolumeRate()));
                                info.setWeibi(String.valueOf(securitiesMarketBean.getPendingPercent()));
                                if(stockBean.getCanSell() != null) {
                                    // Marginable only when the trimmed canSell text is exactly
                                    // "1"; a null canSell leaves the field at its default.
                                    info.setMarginAble(TextUtils.equals(stockBean.getCanSell().trim(), "1"));
                                }
                                Double canFinanceNum = securitiesMarketBean.getCanFinanceNum();
                                if(canFinanceNum != null) {
                                    mKeRongQuanZongLiangMap.put(info.getExchange_Contract(), String.valueOf(canFinanceNum));
                                }
                                Double financeRate = securitiesMarketBean.getFinanceRate();
                                if(financeRate != null) {
                                    mRongRuCanKaoNianLilvMap.put(info.getExchange_Contract(), String.valueOf(financeRate));
                                }

                                list.add(info);
                            }

                        }

                    }
                    adapter.notifyDataSetChanged();

                    if (list != null && list.size() > 0) {
                        // One null placeholder per row keeps borrowInfoList the same length as
                        // list.
                        borrowInfoList.clear();
                        for (int i = 0; i < list.size(); i++) {
                            borrowInfoList.add(null);
                            // Records each contract's name in the shared map keyed by exchangeNo +
                            // contractNo, with no separator.
                            Global.SECURITIES_STOCK.put(list.get(i).getExchangeNo() + list.get(i).getContractNo(), list.get(i).getContractName());
                        }
                    }

                    // Forces the window rebuild even when the bounds are unchanged, since the rows
                    // under those positions are new.
                    updateDisplay=true;
                    computeDisplay();

                    // The whole list is then subscribed, replacing the window-only list set just
                    // before; the next computeDisplay that moves the bounds narrows it back to the
                    // window.
                    if(stockMarketDataFeed!=null){
                        Global.reqStockMarketMyScollList.clear();
                        for(int i=0;i<list.size();i++){
                            Global.reqStockMarketMyScollList.add(list.get(i).getExchange_Contract());
                        }
                        stockMarketDataFeed.reqSecuritiesListMarket(list);
                    }

                    // Re-enables pull-to-refresh and load-more only after a successful fetch.
                    enableRefreshLoadmore(true);
                }

            }

            @Override
            public void onFail(String message) {
                srlRefresh.finishRefresh();
                srlRefresh.finishLoadmore();
            }
        });
    }

    /**
     * 设置下拉刷新与上拉加载是否可用
     *
     * @param isFlag 是否可用
     */
    private void enableRefreshLoadmore(boolean isFlag) {
        srlRefresh.setEnableRefresh(isFlag);
        srlRefresh.setEnableLoadmore(isFlag);
    }

    /**
     * One sortable column header: its clickable area, its arrow image and its direction state.
     */
    public static class TitleBean {

        public View viewlayout;
        public ImageView arrow;
        public int state;//1 从小到大 2 从大到小

        public TitleBean(View viewlayout, ImageView arrow, int state) {
            this.viewlayout = viewlayout;
            this.arrow = arrow;
            this.state = state;
        }
    }

    /**
     * Holds the activity only weakly, so queued messages do not keep a finished activity in
     * memory; message 0 triggers the row refresh.
     */
    static class MyHandler extends Handler {

        private WeakReference<SecurityStockActivity> weakReference;

        MyHandler(SecurityStockActivity activity){
            this.weakReference=new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if(weakReference==null){
                return;
            }
            SecurityStockActivity activity = weakReference.get();
            if(activity==null){
                return;
            }

            if(msg.what==0){
                activity.updateDisplayListData();
            }
        }
    }

    private void startFetchMarginData(){
        // The job's call does no work and returns null; the completion callback sends message 0,
        // which MyHandler turns into updateDisplayListData on the main thread.
        AccessJobManager.executeScheduledJob(AccessJobManager.ACCESS_TIMER_KEY_MARGIN_MARKET, new AccessSingleJob() {
            @Override
            public Object call() throws Exception {
                return null;
            }
        }, ignore -> {
            // By this point handler is the MyHandler set in onStart, since this job is started
            // from onStart after the swap.
            if (handler != null) {
                Message message=new Message();
                message.what=0;
                handler.sendMessage(message);
            }
        }, 500, 500);
    }

    private void updateDisplayListData(){
        if(displayList==null||displayList.isEmpty()){
            return;
        }
        for(ContractInfo info:displayList){
            // The quote maps use exchangeNo + contractNo + "_TD" with no comma, unlike
            // Exchange_Contract.
            String key = info.getExchangeNo() + info.getContractNo() + "_TD";
            MarketInfo newMarket = Global.gSecuritiesMarketMap.get(key);
            MarketInfo oldMarket = DisplayMarketUtils.GetDisplayMarketInfoFromMap(key);
            //行情未变化时不刷新
            if(newMarket!=null&&oldMarket!=null&&newMarket.totalVol.equals(oldMarket.totalVol)&&newMarket.productRefRate.equals(oldMarket.productRefRate)){
                continue;
            }

            // A row gets here when either quote is missing or its volume or reference rate differ.
            // Its position comes from list.indexOf, and only rows inside the window are notified.
            int position=list.indexOf(info);
            if(position>=0&&adapter!=null&&isDisplay(position)){
                if(!isScroll){
                    // A non-null payload lets RecyclerView rebind the existing row instead of
                    // running a full change; redraws are dropped entirely while isScroll is true.
                    adapter.notifyItemChanged(position,new Object());
                }
            }
        }
    }

    public boolean isDisplay(int pos){
        // Both bounds are inclusive here, while displayList stops before lastItemPosition; with a
        // window of 10 to 70, positions 10 and 70 both count.
        if(firstItemPosition<=pos&&lastItemPosition>=pos){
            return true;
        }
        return false;
    }
}
