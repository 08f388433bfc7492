/*
 * Shows a paged, filterable list of contracts read from the local TurbineDao, either for one
 * contract passed in the intent or chosen through search, or for all of them when none is set,
 * plus a live price panel for that contract. Startup binds the views, reads the contract, builds
 * the filter arrays and list helper, and then afterGetContractInfo resets every filter and loads
 * the first page through initData and getData. The three filter headers share one PopupWindow, and
 * firstSelected decides what its rows mean; picking a row stores the filter, resets paging and
 * reloads. Later pages of maxRows rows are appended by the load-more listener, using startRow as
 * the offset. Between onStart and onStop, quotes arrive through the Observer callback and
 * MyHandler applies them on the main thread.
 */
package com.drateren.newmtrader.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.db.beandao.TurbineDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeed;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeedFactory;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DateUtils;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.PermissionUtils;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.utils.WordUtils;
import com.dalverix.android.common.view.MarketListView;
import com.dalverix.android.common.view.revyclerview.RecyclerViewScrollListener;
import com.dalverix.android.search.mvvm.view.activity.SearchActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.drateren.beans.MarketInfo;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.adapter.TurbineSelectPopAdapter;
import com.drateren.newmtrader.utils.turbine.TurbineViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 窝轮二级页面
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/shell/Turbine2Activity")
public class Turbine2Activity extends BaseActivity implements OnRecyclerViewItemClickListener, Observer, View.OnClickListener {


    private ImageView ivBack;
    private TextView tvTitle;
    private MarketListView marketListView;
    private ImageView ivSearch;
    private TextView tvZuixinTitle;
    private TextView tvKaipanTitle;
    private TextView tvZuigaoTitle;
    private TextView tvZuidiTitle;
    private TextView tvQianshouTitle;
    private AppCompatTextView tvNewprice;
    private AppCompatTextView tvOpenprice;
    private AppCompatTextView tvMaxprice;
    private AppCompatTextView tvMinprice;
    private AppCompatTextView tvOldprice;
    private LinearLayout llInfoMarket;
    private TextView tvTurbinetype;
    private ImageView ivTurbinetype;
    private LinearLayout llTurbinetype;
    private TextView tvTurbinepublisher;
    private ImageView ivTurbinepublisher;
    private LinearLayout llTurbinepubilsher;
    private TextView tvTurbinedate;
    private ImageView ivTurbinedate;
    private LinearLayout llTurbinedate;
    private LinearLayout llSelectParent;
    private SmartRefreshLayout smartrefreshlayout;
    private View viewBg;
    private LinearLayout llTurbine2Title;
    private View line1;
    private View line2;
    private View line3;
    private View line4;
    private View line5;
    private LinearLayout llSubscribe;
    private View mIvBack;
    private View mIvSearch;
    private View mLlTurbinetype;
    private View mLlTurbinepubilsher;
    private View mLlTurbinedate;
    private View mViewBg;


    /**
     * Contract whose rows and prices are shown; null means the list is not limited to one contract
     * and the price panel is hidden. A search result replaces it in onActivityResult.
     */
    private ContractInfo contractInfo;
    /**
     * Date boundaries are computed once in initView. startDate and endDate are the active expiry
     * filter, and both are null when no expiry filter is set.
     */
    private String currentDay, afterThreeMonth, afterSixMonth, afterTwelveMonth, startDate, endDate;

    //筛选弹窗相关
    private String[] turbineTypeArray;
    /**
     * Entry positions here map to date ranges in OnRvItemClickListener, so changing the order
     * changes the filter applied.
     */
    private String[] turbineDateArray;
    /**
     * A single popup is reused for the type, publisher and date filters; its height is set anew
     * each time it opens.
     */
    private PopupWindow selectedPop;
    private TurbineSelectPopAdapter selectedPopAdapter;
    /**
     * Backing list shared with selectedPopAdapter; afterFirstSelected clears and refills it before
     * each opening.
     */
    private List<String> selectedPopList;
    private RecyclerView rvSelect;
    /**
     * Header that opened the popup: 1 type, 2 publisher, 3 date. It decides how a clicked row
     * position is read.
     */
    private int firstSelected;
    /**
     * Index into turbineTypeArray, passed as-is to the DAO query; 0 is the first entry.
     */
    private int turbineTypeSelected;
    private int selectedDate;
    /**
     * Publisher name passed to the DAO, or null when the first ("all") row is chosen or filters
     * are reset.
     */
    private String turbinePublisherSelected;
    /**
     * Popup position of the chosen publisher, used only to mark the highlighted row when the list
     * is rebuilt.
     */
    private int selectedPublisher;

    //订阅相关
    private StockMarketDataFeed stockMarketDataFeed;

    //刷新相关
    private MyHandler myHandler;

    /**
     * Holds the same contractInfoList object that initData fills, and renders it into
     * marketListView.
     */
    TurbineViewUtils turbineViewUtils;

    /**
     * Request code for the search screen; onActivityResult acts only on this code with RESULT_OK.
     */
    private final int FROM_SEARCH_REQUESTCODE = 1;

    /**
     * Row offset of the next DAO query: 0 for a fresh load, raised by maxRows on each load-more.
     */
    private long startRow;

    /**
     * Page size, and also the threshold getData uses to decide that no further pages exist.
     */
    private long maxRows = 50;

    /**
     * Accumulated rows across pages; replaced on a fresh load, appended to on load-more.
     */
    List<ContractInfo> contractInfoList = new ArrayList<>();

    /**
     * Set once a page comes back short. The scroll listener then shows the "no more" toast at the
     * bottom; each reset clears it.
     */
    private boolean noMore = false;

    @Override
    protected int layoutId() {
        return R.layout.activity_turbine2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindView has to run first because initView, through afterGetContractInfo, already writes
        // to the title, filter labels and refresh layout.
        bindView(this);
        getDataFromUp();
        initView();
        initSearchPop();
        setViewsColor();
        viewListener();
    }


    private void getDataFromUp() {
        // The extra may be absent, which leaves contractInfo null and switches the screen to the
        // unfiltered list.
        contractInfo = (ContractInfo) getIntent().getSerializableExtra("contractInfo");

    }


    private void initView() {
        // Close button of the subscribe tag; its clicks go to onClick, not onViewClicked.
        ImageView iv_close = findViewById(com.dalverix.android.me.R.id.iv_close);
        iv_close.setOnClickListener(this);
        llSubscribe = findViewById(R.id.ll_subscribe);

        // Each entry's position becomes turbineTypeSelected and is sent to the DAO, so the order
        // must match what the query expects.
        turbineTypeArray = new String[]{getString(R.string.turbinepage_select_all),
                getString(R.string.turbinepage_select_rengou), getString(R.string.turbinepage_select_rengu),
                getString(R.string.turbinepage_select_niuzheng), getString(R.string.turbinepage_select_xiongzheng)};
        turbineDateArray = new String[]{getString(R.string.turbinepage_select_all),
                getString(R.string.turbinepage_select_less3), getString(R.string.turbinepage_select_3to6),
                getString(R.string.turbinepage_select_6to12), getString(R.string.turbinepage_select_over12)};

        // Passing the live list lets later updateData calls and this helper work on the same rows.
        turbineViewUtils = new TurbineViewUtils(marketListView, contractInfoList, contractInfo);

        selectedPopList = new ArrayList<>();

        // The feed is fetched once here; this activity only observes it between onStart and
        // onStop.
        stockMarketDataFeed = StockMarketDataFeedFactory.getInstances();

        // A no-argument Handler binds to the current thread's looper, here the main thread, so
        // handleMessage may touch views.
        myHandler = new MyHandler();

        // Pull-down refresh is turned off, so the refresh layout only serves as a load-more
        // trigger.
        smartrefreshlayout.setEnableRefresh(false);
        marketListView.getRecyclerView().addOnScrollListener(new RecyclerViewScrollListener() {
            @Override
            public void onScrollToBottom() {
                super.onScrollToBottom();
                // The toast appears only after getData has seen a short page; otherwise reaching
                // the bottom starts load-more.
                if (noMore)
                    ToastUtil.showShort(getString(R.string.turbinepage_select_nomore));
            }
        });

        //筛选到期日部分字段
        currentDay = DateUtils.getCurrentDate2();
        // Month offsets from today bound the date filter buckets: under 3, 3 to 6, 6 to 12 and
        // over 12 months.
        afterThreeMonth = DateUtils.getFutureDate(3);
        afterSixMonth = DateUtils.getFutureDate(6);
        afterTwelveMonth = DateUtils.getFutureDate(12);


        // Runs the first reset and load; later it runs again only when search returns a contract.
        afterGetContractInfo();

    }


    private List<ContractInfo> getData() {
        List<ContractInfo> tempList = null;
        // With no contract, a null contract number goes to the query; otherwise the rows are
        // limited to the selected contract's number.
        if (contractInfo == null) {
            tempList = AccessDbManager.create(TurbineDao.class).
                    getListByStockCommodityNo(null, startRow, maxRows, turbineTypeSelected, turbinePublisherSelected, startDate, endDate);
        } else {
            tempList = AccessDbManager.create(TurbineDao.class).
                    getListByStockCommodityNo(contractInfo.getContractNo(), startRow, maxRows, turbineTypeSelected, turbinePublisherSelected, startDate, endDate);
        }

        // A page smaller than maxRows ends paging. With maxRows 50, a first page of 37 rows turns
        // load-more off and sets noMore; a full page of 50 keeps it on, and if exactly 50 rows
        // exist, the next page returns 0 and turns it off then.
        if (tempList == null || tempList.size() < maxRows) {//处理上拉加载无数据的情况
            smartrefreshlayout.setEnableLoadmore(false);
            noMore = true;
        }
        return tempList;
    }

    @Override
    public void OnRvItemClickListener(int position) {
        // Stores the filter that matches the header which opened the popup; the rest of the method
        // reloads the same way for all three.
        switch (firstSelected) {
            case 1:
                turbineTypeSelected = position;
                tvTurbinetype.setText(selectedPopList.get(position));
                ivTurbinetype.setImageDrawable(generateDrawable(R.mipmap.icon_turbine_arrow_todown));
                break;
            case 2:
                // The "all" label becomes null so the query gets no publisher name; any other
                // row's text is used as the publisher.
                turbinePublisherSelected = selectedPopList.get(position).equals(getString(R.string.turbinepage_select_all)) ? null : selectedPopList.get(position);
                tvTurbinepublisher.setText(selectedPopList.get(position));
                ivTurbinepublisher.setImageDrawable(generateDrawable(R.mipmap.icon_turbine_arrow_todown));
                selectedPublisher = position;
                break;
            case 3:
                // Date rows map to ranges. For example, row 2 sets startDate to the three-month
                // date and endDate to the six-month date, while row 0 clears both.
                if (position == 0) {
                    startDate = null;
                    endDate = null;
                } else if (position == 1) {
                    startDate = currentDay;
                    endDate = afterThreeMonth;
                } else if (position == 2) {
                    startDate = afterThreeMonth;
                    endDate = afterSixMonth;
                } else if (position == 3) {
                    startDate = afterSixMonth;
                    endDate = afterTwelveMonth;
                } else if (position == 4) {
                    startDate = afterTwelveMonth;
                    // A fixed far-future end date stands in for an open upper bound on the
                    // over-12-months bucket.
                    endDate = "2099-01-01";
                }
                tvTurbinedate.setText(selectedPopList.get(position));
                ivTurbinedate.setImageDrawable(generateDrawable(R.mipmap.icon_turbine_arrow_todown));
                selectedDate = position;
                break;
        }
        // Any filter change starts again from the first page and turns load-more back on, since
        // the earlier short-page state no longer applies.
        startRow = 0;
        noMore = false;
        smartrefreshlayout.setEnableLoadmore(true);
        marketListView.getRecyclerView().getLayoutManager().scrollToPosition(0);
        // Clearing here, and again in initData, means rows from the old filter never show
        // alongside the new ones.
        contractInfoList.clear();
        initData();
        // Dismissing the popup fires its dismiss listener, which resets the header arrows and
        // hides the dimming background.
        selectedPop.dismiss();
    }

    @Override
    public void OnRvItemLongClickListener(int position) {
    }

    /**
     * Resets only the header visuals; the stored filter values and labels stay as they are.
     */
    private void reSetSelected() {
        llTurbinetype.setSelected(false);
        llTurbinepubilsher.setSelected(false);
        llTurbinedate.setSelected(false);
        ivTurbinetype.setImageDrawable(generateDrawable(R.mipmap.icon_turbine_arrow_todown));
        ivTurbinepublisher.setImageDrawable(generateDrawable(R.mipmap.icon_turbine_arrow_todown));
        ivTurbinedate.setImageDrawable(generateDrawable(R.mipmap.icon_turbine_arrow_todown));
    }


    /**
     * Fills the shared popup list for header select (1 to 3), marks the current choice, then sizes
     * and shows the popup or resizes it in place.
     */
    private void afterFirstSelected(int select) {
        // The adapter only exists after initSearchPop, so calls made before that do nothing.
        if (selectedPopAdapter == null) {
            return;
        }
        selectedPopList.clear();
        switch (select) {
            case 1:
                selectedPopList.addAll(Arrays.asList(turbineTypeArray));
                selectedPopAdapter.selectedItem = turbineTypeSelected;
                break;
            case 2:
                if (contractInfo == null) {
                    selectedPopList.addAll(AccessDbManager.create(TurbineDao.class).getPublisherList(null));
                } else {
                    selectedPopList.addAll(AccessDbManager.create(TurbineDao.class).getPublisherList(contractInfo.getContractNo()));
                }
                // "All" is put at index 0 ahead of the DAO's names, which is why position 0 in
                // OnRvItemClickListener maps to a null publisher.
                selectedPopList.add(0, getString(R.string.turbinepage_select_all));
                selectedPopAdapter.selectedItem = selectedPublisher;
                break;
            case 3:
                selectedPopList.addAll(Arrays.asList(turbineDateArray));
                selectedPopAdapter.selectedItem = selectedDate;
                break;
        }
        selectedPopAdapter.notifyDataSetChanged();
        LogUtils.i("selectedPopList:" + selectedPopList.size());
        // With nothing to pick, the popup is closed and the headers reset instead of showing an
        // empty list.
        if (selectedPopList.size() == 0) {
            if (selectedPop != null && selectedPop.isShowing()) {
                selectedPop.dismiss();
            }
            reSetSelected();
            return;
        }
        //展示调整
        if (selectedPop.isShowing()) {
            if (selectedPopList.size() > 10) {
                selectedPop.update(-1, DensityUtil.dip2px(this, 400));
            } else {
                selectedPop.update(-1, DensityUtil.dip2px(this, 40 * selectedPopList.size()));
            }
        } else {
            if (selectedPopList.size() > 10) {
                selectedPop.setHeight(DensityUtil.dip2px(this, 400));
            } else {
                selectedPop.setHeight(DensityUtil.dip2px(this, 40.5f * selectedPopList.size()));
            }
            // The popup is one third of the window wide and sits under its header column. With a
            // 1080px window, header 2 gives x = 360 * 1 = 360.
            int x = DensityUtil.getWindowWidth(this) / 3 * (select - 1);
            selectedPop.showAsDropDown(llSelectParent, x, 0);
            // The background view dims the list, and a tap on it closes the popup through
            // onViewClicked.
            viewBg.setVisibility(View.VISIBLE);
        }
    }

    private void initSearchPop() {
        View viewPop = LayoutInflater.from(this).inflate(R.layout.pop_select_turbine, null);
        viewPop.findViewById(R.id.line1).setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        viewPop.findViewById(R.id.line2).setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        // Width is one third of the window; height starts at 0 and is set by afterFirstSelected
        // before the popup is shown.
        selectedPop = new PopupWindow(viewPop, DensityUtil.getWindowWidth(this) / 3, 0, true);
        selectedPop.setTouchable(true);
        selectedPop.setFocusable(false);
        selectedPop.setOutsideTouchable(false);
        // A background drawable is set on the popup along with the touch settings above.
        selectedPop.setBackgroundDrawable(new BitmapDrawable());
        // Returning false lets the popup handle every touch normally instead of intercepting it.
        selectedPop.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        selectedPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        rvSelect = viewPop.findViewById(R.id.rv_select);
        rvSelect.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvSelect.setHasFixedSize(true);
        rvSelect.setItemAnimator(new DefaultItemAnimator());
        selectedPopAdapter = new TurbineSelectPopAdapter(this, R.layout.item_popselect_turbine, selectedPopList);
        selectedPopAdapter.setOnRecyclerViewItemClickListener(this);
        rvSelect.setAdapter(selectedPopAdapter);
        // However the popup closes, the header arrows are restored and the dimming background is
        // hidden.
        selectedPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                reSetSelected();
                viewBg.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled search keeps the current contract and filters unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case FROM_SEARCH_REQUESTCODE:
                // Expects the result Intent to carry the picked contract under the same key used
                // at startup.
                contractInfo = (ContractInfo) data.getSerializableExtra("contractInfo");
                afterGetContractInfo();
                break;
        }
    }

    /**
     * Sets the title and price panel for the current contract, then resets all filters and reloads
     * the first page.
     */
    private void afterGetContractInfo() {

        if (contractInfo == null) {
            tvTitle.setText(getString(R.string.turbinepage_select_wolun));
            llInfoMarket.setVisibility(View.GONE);
        } else {
            tvTitle.setText(contractInfo.getContractName());
            llInfoMarket.setVisibility(View.VISIBLE);
            turbineViewUtils.setContractInfo(contractInfo);
            // Clears the previous contract's prices so old quotes don't show until the first new
            // quote arrives.
            clearInfoMarket();
        }
        reSetTypeSelect();
        startRow = 0;
        initData();
    }

    /**
     * Restores every filter to "none" with header titles as labels, and resets paging and
     * scrolling, without loading data itself.
     */
    private void reSetTypeSelect() {
        turbineTypeSelected = 0;
        tvTurbinetype.setText(getString(R.string.turbinepage_select_type));
        ivTurbinetype.setImageDrawable(generateDrawable(R.mipmap.icon_turbine_arrow_todown));
        turbinePublisherSelected = null;
        tvTurbinepublisher.setText(getString(R.string.turbinepage_select_publisher));
        ivTurbinepublisher.setImageDrawable(generateDrawable(R.mipmap.icon_turbine_arrow_todown));
        selectedPublisher = 0;
        startDate = null;
        endDate = null;
        tvTurbinedate.setText(getString(R.string.turbinepage_select_expiredate));
        ivTurbinedate.setImageDrawable(generateDrawable(R.mipmap.icon_turbine_arrow_todown));
        selectedDate = 0;
        startRow = 0;
        noMore = false;
        smartrefreshlayout.setEnableLoadmore(true);
        marketListView.getRecyclerView().getLayoutManager().scrollToPosition(0);
    }

    private void initData() {
        // Load-more appends to the existing rows; any other call replaces them. The flag is
        // consumed here, so each load-more appends exactly once.
        if (isLoadMoreFlag) {//处理加载更多
            isLoadMoreFlag = false;
        } else {
            contractInfoList.clear();
        }
        List<ContractInfo> tempList = getData();
        if (tempList != null) {
            contractInfoList.addAll(tempList);
            //重新判定
            WordUtils.isSubscribe(this, contractInfoList, llSubscribe, null);
        }

        turbineViewUtils.updateData(contractInfoList);
        // Ends the load-more spinner started by the refresh layout; fresh loads leave it
        // untouched.
        if (smartrefreshlayout.isLoading()) {
            smartrefreshlayout.finishLoadmore();
        }
        LogUtils.i("startRow:" + startRow);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When checkPopIsShow returns false the screen closes; when it returns true, back is
            // consumed and the screen stays.
            if (!CommonUtils.checkPopIsShow(selectedPop)) {
                finish();
                return false;
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void update(Observable observable, Object o) {
        // The feed may call this off the main thread, so quotes are forwarded as message 1 to
        // MyHandler instead of touching views here.
        if (o instanceof MarketInfo && myHandler != null) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = o;
            myHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Observing only while visible means no quotes are handled after onStop.
        if (stockMarketDataFeed != null) {
            stockMarketDataFeed.addObserver(this);
        }
        if (turbineViewUtils != null) {
            turbineViewUtils.startBind();
        }

        if (contractInfo != null) {
            WordUtils.isSubscribe(Turbine2Activity.this, contractInfo, llSubscribe);
            // isPermission is 0 until the first onStop, so the first start never reloads here.
            if (isPermission != 0) {
                // && binds tighter than ||, so this reloads when access was held at stop and is
                // now lost, or was missing at stop and is now granted.
                if (isPermission == 1 && !PermissionUtils.havePermission(contractInfo)
                        || isPermission == 2 && PermissionUtils.havePermission(contractInfo)) {
                    startRow = 0;
                    noMore = false;
                    smartrefreshlayout.setEnableLoadmore(true);
                    initData();
                }
            }
        } else {
            WordUtils.isSubscribe(Turbine2Activity.this, contractInfoList, llSubscribe, null);
            if (isPermission != 0) {
                // Same check as above, but for the unfiltered list it uses the fixed exchange code
                // string instead of a contract.
                if (isPermission == 1 && !PermissionUtils.havePermission("HKEX", false)
                        || isPermission == 2 && PermissionUtils.havePermission("HKEX", false)) {
                    startRow = 0;
                    noMore = false;
                    smartrefreshlayout.setEnableLoadmore(true);
                    initData();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (stockMarketDataFeed != null) {
            stockMarketDataFeed.deleteObserver(this);
        }
        if (turbineViewUtils != null) {
            turbineViewUtils.stopBind();
        }
        // Records the access state at stop (1 held, 2 not held) so onStart can tell whether it
        // changed while the screen was hidden.
        if (contractInfo != null) {
            if (PermissionUtils.havePermission(contractInfo)) {
                isPermission = 1;
            } else {
                isPermission = 2;
            }
        } else {
            if (PermissionUtils.havePermission("HKEX", false)) {
                isPermission = 1;
            } else {
                isPermission = 2;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on the main thread: message 1 applies a quote to the price panel, and message 2 ends a
     * pending load-more.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    MarketInfo marketInfo = (MarketInfo) msg.obj;
                    // Only quotes for the selected contract are shown; all others are ignored, as
                    // is everything when no contract is set.
                    if (contractInfo != null && marketInfo.code.equals(contractInfo.getContractNo())) {
                        if (!PermissionUtils.havePermission("HKEX", false)) {
                            // Without live access, the quote is replaced by the delayed copy keyed
                            // by exchange code plus contract code; a missing entry skips the
                            // update.
                            marketInfo = Global.contractDelayMarketMap.get(marketInfo.exchangeCode + marketInfo.code);
                        }
                        if (marketInfo != null) {
                            // Empty prices show as "--" instead of the raw value.
                            tvNewprice.setText(CommonUtils.isCurrPriceEmpty(marketInfo.currPrice) ? "--" : marketInfo.currPrice);
                            tvOpenprice.setText(CommonUtils.isCurrPriceEmpty(marketInfo.open) ? "--" : marketInfo.open);
                            tvMaxprice.setText(CommonUtils.isCurrPriceEmpty(marketInfo.high) ? "--" : marketInfo.high);
                            tvMinprice.setText(CommonUtils.isCurrPriceEmpty(marketInfo.low) ? "--" : marketInfo.low);
                            tvOldprice.setText(CommonUtils.isCurrPriceEmpty(marketInfo.oldClose) ? "--" : marketInfo.oldClose);

                            // Requires every MarketInfo reaching here to be a MarketContract,
                            // since the color is taken from that type's getColorByPrice.
                            tvNewprice.setTextColor(((MarketContract) marketInfo).getColorByPrice(getBaseContext(), marketInfo.currPrice));
                            tvOpenprice.setTextColor(((MarketContract) marketInfo).getColorByPrice(getBaseContext(), marketInfo.open));
                            tvMaxprice.setTextColor(((MarketContract) marketInfo).getColorByPrice(getBaseContext(), marketInfo.high));
                            tvMinprice.setTextColor(((MarketContract) marketInfo).getColorByPrice(getBaseContext(), marketInfo.low));
                            tvOldprice.setTextColor(((MarketContract) marketInfo).getColorByPrice(getBaseContext(), marketInfo.oldClose));
                        }
                    }
                    break;
                case 2:
                    // Stops the load-more spinner only if one is actually running.
                    if (smartrefreshlayout.isLoading()) {
                        smartrefreshlayout.finishLoadmore();
                    }
                    break;
            }
        }
    }

    private void setViewsColor() {

    }

    /**
     * Handles clicks for the views wired in bindView; the filter headers toggle the shared popup
     * instead of stacking a second one.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            // This id is the same one bound to mIvBack, so this branch closes the screen unless
            // the popup is showing.
            case 2131297236:
                if (CommonUtils.checkPopIsShow(selectedPop)) {
                    return;
                }
                finish();
                break;
            case com.dalverix.android.me.R.id.iv_search:
                if (CommonUtils.checkPopIsShow(selectedPop)) {
                    return;
                }
                Intent intent = new Intent(this, SearchActivity.class);
                // Tells the search screen it was opened from this list; the chosen contract
                // returns through onActivityResult.
                intent.putExtra("fromFlag", "turbine");
                intent.putExtra("show", false);
                startActivityForResult(intent, FROM_SEARCH_REQUESTCODE);
                break;
            case R.id.ll_turbinetype:
                // A second tap on any header while the popup is open only closes it, even if a
                // different header was tapped.
                if (selectedPop.isShowing()) {
                    selectedPop.dismiss();
                    return;
                }
                firstSelected = 1;
                reSetSelected();
                llTurbinetype.setSelected(true);
                ivTurbinetype.setImageResource(R.mipmap.icon_turbine_arrow_totop);
                // Header state is set before filling the popup, so only the tapped header shows
                // the upward arrow.
                afterFirstSelected(1);
                break;
            case R.id.ll_turbinepubilsher:
                if (selectedPop.isShowing()) {
                    selectedPop.dismiss();
                    return;
                }
                firstSelected = 2;
                reSetSelected();
                llTurbinepubilsher.setSelected(true);
                ivTurbinepublisher.setImageResource(R.mipmap.icon_turbine_arrow_totop);
                afterFirstSelected(2);
                break;
            case R.id.ll_turbinedate:
                if (selectedPop.isShowing()) {
                    selectedPop.dismiss();
                    return;
                }
                firstSelected = 3;
                reSetSelected();
                llTurbinedate.setSelected(true);
                ivTurbinedate.setImageResource(R.mipmap.icon_turbine_arrow_totop);
                afterFirstSelected(3);
                break;
            // Tapping the dimmed background only closes the popup; filters stay unchanged.
            case R.id.view_bg:
                if (selectedPop.isShowing()) {
                    selectedPop.dismiss();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Access state saved in onStop: 0 never stopped, 1 held, 2 not held.
     */
    private int isPermission = 0;

    @Override
    public void onClick(View v) {//订阅标签
        switch (v.getId()) {
            // Hands the subscribe tag to WordUtils.setSubscribe along with the application
            // context.
            case com.dalverix.android.me.R.id.iv_close:
                WordUtils.setSubscribe(
                        getApplicationContext(), llSubscribe);
                break;
        }
    }

    /**
     * Looks up every view from the activity layout and routes the six clickable ones through
     * onViewClicked.
     */
    private void bindView(AppCompatActivity bindSource) {
        llTurbine2Title = bindSource.findViewById(R.id.ll_turbine2_title);
        line1 = bindSource.findViewById(R.id.v_turbine2_line1);
        line2 = bindSource.findViewById(R.id.v_turbine2_line2);
        line3 = bindSource.findViewById(R.id.v_turbine2_line3);
        line4 = bindSource.findViewById(R.id.v_turbine2_line4);
        line5 = bindSource.findViewById(R.id.v_turbine2_line5);
        ivBack = bindSource.findViewById(2131297236);
        tvTitle = bindSource.findViewById(com.dalverix.android.me.R.id.tv_title);
        ivSearch = bindSource.findViewById(com.dalverix.android.me.R.id.iv_search);
        tvZuixinTitle = bindSource.findViewById(R.id.tv_zuixin_title);
        tvKaipanTitle = bindSource.findViewById(R.id.tv_kaipan_title);
        tvZuigaoTitle = bindSource.findViewById(R.id.tv_zuigao_title);
        tvZuidiTitle = bindSource.findViewById(R.id.tv_zuidi_title);
        tvQianshouTitle = bindSource.findViewById(R.id.tv_qianshou_title);
        tvNewprice = bindSource.findViewById(R.id.tv_newprice);
        tvOpenprice = bindSource.findViewById(R.id.tv_openprice);
        tvMaxprice = bindSource.findViewById(R.id.tv_maxprice);
        tvMinprice = bindSource.findViewById(R.id.tv_minprice);
        tvOldprice = bindSource.findViewById(R.id.tv_oldprice);
        llInfoMarket = bindSource.findViewById(R.id.ll_info_market);
        tvTurbinetype = bindSource.findViewById(R.id.tv_turbinetype);
        ivTurbinetype = bindSource.findViewById(R.id.iv_turbinetype);
        llTurbinetype = bindSource.findViewById(R.id.ll_turbinetype);
        tvTurbinepublisher = bindSource.findViewById(R.id.tv_turbinepublisher);
        ivTurbinepublisher = bindSource.findViewById(R.id.iv_turbinepublisher);
        llTurbinepubilsher = bindSource.findViewById(R.id.ll_turbinepubilsher);
        tvTurbinedate = bindSource.findViewById(R.id.tv_turbinedate);
        ivTurbinedate = bindSource.findViewById(R.id.iv_turbinedate);
        llTurbinedate = bindSource.findViewById(R.id.ll_turbinedate);
        llSelectParent = bindSource.findViewById(R.id.ll_selectparent);
        smartrefreshlayout = bindSource.findViewById(R.id.smartrefreshlayout);
        viewBg = bindSource.findViewById(R.id.view_bg);
        marketListView = bindSource.findViewById(2131297877);
        mIvBack = bindSource.findViewById(2131297236);
        mIvSearch = bindSource.findViewById(com.dalverix.android.me.R.id.iv_search);
        mLlTurbinetype = bindSource.findViewById(R.id.ll_turbinetype);
        mLlTurbinepubilsher = bindSource.findViewById(R.id.ll_turbinepubilsher);
        mLlTurbinedate = bindSource.findViewById(R.id.ll_turbinedate);
        mViewBg = bindSource.findViewById(R.id.view_bg);
        // All six listeners lead to onViewClicked, which tells them apart by view id.
        mIvBack.setOnClickListener(view -> onViewClicked(view));
        mIvSearch.setOnClickListener(view -> onViewClicked(view));
        mLlTurbinetype.setOnClickListener(view -> onViewClicked(view));
        mLlTurbinepubilsher.setOnClickListener(view -> onViewClicked(view));
        mLlTurbinedate.setOnClickListener(view -> onViewClicked(view));
        mViewBg.setOnClickListener(view -> onViewClicked(view));
    }

    /**
     * Resets the five price fields to "--" in the theme's base text color, ready for the next
     * quote.
     */
    private void clearInfoMarket() {
        tvNewprice.setText("--");
        tvOpenprice.setText("--");
        tvMaxprice.setText("--");
        tvMinprice.setText("--");
        tvOldprice.setText("--");

        tvNewprice.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        tvOpenprice.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        tvMaxprice.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        tvMinprice.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        tvOldprice.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
    }

    /**
     * Set by the load-more listener just before initData, so initData appends the page instead of
     * replacing the list.
     */
    private boolean isLoadMoreFlag = false;

    private void viewListener() {
        // Each load-more moves the offset by one page before querying: startRow goes 0, 50, 100
        // with maxRows 50.
        smartrefreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                LogUtils.i("onLoadmore...");
                isLoadMoreFlag = true;
                startRow += maxRows;
                initData();
            }
        });
    }

}
