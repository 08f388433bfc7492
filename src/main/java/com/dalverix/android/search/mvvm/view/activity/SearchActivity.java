/*
 * Searches locally stored contracts as the user types, lists them, and routes a tapped result
 * according to the fromFlag intent extra. onCreate binds the views, reads the intent extras, and
 * creates searchList and a delayed search runnable. It then hands searchList to the adapter and
 * installs the text watcher last. Each text change clears searchList and reposts the runnable 500
 * ms later, so only a pause in typing queries the DAOs, and the runnable appends their results and
 * refreshes the adapter. A tap opens the contract detail screen through the shared Global contract
 * list, returns the contract as a result, or posts it on EventBus.
 */
package com.dalverix.android.search.mvvm.view.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.adapter.SearchAdapter;
import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Constant;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.db.StockPickBean;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.OptionsDao;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.StockOptionContractDao;
import com.dalverix.android.common.db.beandao.StockPickDao;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.beandao.TurbineDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.firebase_analytics.FirebaseAnalyticsInstance;
import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.GridDividerItemDecoration;
import com.dalverix.android.search.R;
import com.alibaba.android.arouter.launcher.ARouter;
import com.drateren.arouter.RouterKt;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 搜索
 */
@Route(path = "/search/SearchActivity")
public class SearchActivity extends BaseActivity implements OnRecyclerViewItemClickListener {
    private String TAG = SearchActivity.class.getSimpleName();

    @Override
    public String getActivityName() {
        return TAG;
    }

    private EditText etSearch; // 搜索框
    private ImageView ivClear; // 清空输入框内容
    private RecyclerView rvSearchlist; // 搜索结果列表
    private SearchAdapter adapter;
    /**
     * Set in afterTextChanged and read by the runnable when it runs, so a search always uses the
     * text current at the end of the delay.
     */
    private String input; // 输入的内容

    /**
     * Created in initView before setAdapter passes it to SearchAdapter; click positions index into
     * this list.
     */
    private List<ContractInfo> searchList;
    /**
     * The values checked are "turbine", "cloudOrder_price" and "cloudOrder_time"; null or any
     * other value takes the general search and detail-screen path.
     */
    private String fromFlag; // 如果从全球涡轮查询页进来，fromFlag为turbine
    private TextView tvScreener;
    /**
     * Posted through the activity's handler; removeCallbacks before every post keeps at most one
     * search pending.
     */
    private Runnable runnable;
    private View mTvQuit;

    @Override
    protected int layoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindView must come first because getDataFromUp uses tvScreener and etSearch, which are
        // null until bound.
        bindView(this);
        getDataFromUp();
        initView();
        // initView creates searchList before setAdapter passes it on; viewListener runs last, so
        // no text change can arrive before the adapter exists.
        setAdapter();
        viewListener();

        FirebaseAnalyticsInstance.logEvent("c_search");
    }

    private void getDataFromUp() {
        // The extra defaults to true, so the screener entry is hidden only when the caller passes
        // false.
        boolean isShow = getIntent().getBooleanExtra("show", true);
        if (!isShow) {
            tvScreener.setVisibility(View.GONE);
        }
        fromFlag = getIntent().getStringExtra("fromFlag");
        if (fromFlag != null && fromFlag.equals("turbine")) {
            etSearch.setHint(getString(R.string.searchactivity_hint2));
        } else {
            etSearch.setHint(getString(R.string.searchactivity_hint));
        }
    }

    private void initView() {
        searchList = new ArrayList<>();
        rvSearchlist.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        rvSearchlist.setItemAnimator(new DefaultItemAnimator());
        rvSearchlist.addItemDecoration(new GridDividerItemDecoration()); // 分割线

        runnable = new Runnable() {
            @Override
            public void run() {
                // Guards a run that arrives before the list or the adapter has been assigned.
                if (searchList == null || adapter == null) {
                    return;
                }
                // Turbine mode searches only HK stocks and turbines and appends them in that
                // order.
                if (fromFlag != null && fromFlag.equals("turbine")) {
                    List<ContractInfo> searchListHKStockContracts = AccessDbManager.create(StockDao.class).getInfoListBySearch(input, "HKEX", "0"); // 港股
                    List<ContractInfo> searchListTurbineContracts = AccessDbManager.create(TurbineDao.class).getInfoListBySearch(input); // 涡轮
                    if (searchListHKStockContracts != null) {
                        searchList.addAll(searchListHKStockContracts);
                    }
                    if (searchListTurbineContracts != null) {
                        searchList.addAll(searchListTurbineContracts);
                    }
                } else {
                    // Global futures and options are searched on every non-turbine run; the other
                    // sources stay null unless the check below passes.
                    List<ContractInfo> searchListGlobalFuturesContracts = AccessDbManager.create(FuturesDao.class).getSearchGlobalFuturesList(input, false, "00"); // 环球期货
                    List<ContractInfo> searchListGlobalOptionContracts = AccessDbManager.create(OptionsDao.class).getSearchGlobalFuturesList(input, false); // 环球期权
                    List<ContractInfo> searchListHWTIContracts = null;
                    List<ContractInfo> searchListHKStockContracts = null;
                    List<ContractInfo> searchListUSStockContracts = null;
                    List<ContractInfo> searchListKorStockContracts = null;
                    List<ContractInfo> searchListSGStockContracts = null;
                    List<ContractInfo> searchListSSStockContracts = null;
                    List<ContractInfo> searchListSZStockContracts = null;
                    List<ContractInfo> searchListASXStockContracts = null;
                    List<ContractInfo> searchListTurbineContracts = null;
                    List<ContractInfo> searchListStockOptionContracts = null;
                    // The cloudOrder entry points skip these extra sources and so see only global
                    // futures and options, while a null fromFlag still gets them.
                    if ("zhida".equals(Constant.FLAVOR_ZHIDA) && (fromFlag == null || (!fromFlag.equals("cloudOrder_price") && !fromFlag.equals("cloudOrder_time")))) {
                        searchListHWTIContracts = AccessDbManager.create(FuturesDao.class).getSearchGlobalFuturesList(input, false, "01");
                        searchListHKStockContracts = AccessDbManager.create(StockDao.class).getInfoListBySearch(input, "HKEX", null); // 港股
                        searchListUSStockContracts = AccessDbManager.create(StockDao.class).getInfoListBySearch(input, "NASD", null); // 美股
                        searchListKorStockContracts = AccessDbManager.create(StockDao.class).getInfoListBySearch(input, "KRX", null); // 韩国股票
                        searchListSGStockContracts = AccessDbManager.create(StockDao.class).getInfoListBySearch(input, "SGXQ", null); // 新加坡股票
                        searchListSSStockContracts = AccessDbManager.create(StockDao.class).getInfoListBySearch(input, "XSSC", null);//上交所
                        searchListSZStockContracts = AccessDbManager.create(StockDao.class).getInfoListBySearch(input, "XSEC", null);//深交所
                        searchListASXStockContracts = AccessDbManager.create(StockDao.class).getInfoListBySearch(input, "ASX", null);//ASX
                        searchListTurbineContracts = AccessDbManager.create(TurbineDao.class).getInfoListBySearch(input); // 涡轮
                        searchListStockOptionContracts = AccessDbManager.create(StockOptionContractDao.class).getInfoListBySearch(input); // 美股期权
                    }

                    // Bitcoin futures are removed only when Global.gCanShowBitcoin is false and
                    // the dictionary flag is null or "0"; if either one allows bitcoin, they stay.
                    String canbitcoin = AccessDbManager.create(SysDictDao.class).getIsShowBitcoinFlag();
                    if (!Global.gCanShowBitcoin) {
                        if (canbitcoin == null || canbitcoin.equals("0")) {
                            if (searchListGlobalFuturesContracts != null && searchListGlobalFuturesContracts.size() > 0) {
                                // The loop walks backwards so that remove(i) shifts only items
                                // already checked. With size 3, removing index 2 and then checking
                                // index 1 skips nothing, whereas a forward loop would skip the
                                // item after each removal.
                                for (int i = searchListGlobalFuturesContracts.size() - 1; i >= 0; i--) {
                                    ContractInfo contractInfo = searchListGlobalFuturesContracts.get(i);
                                    if (contractInfo.getExchangeNo().equals("CME") || contractInfo.getExchangeNo().equals("CBOE")) {
                                        if (contractInfo.getCommodityNo().equals("XBT") || contractInfo.getCommodityNo().equals("BTC")) {
                                            searchListGlobalFuturesContracts.remove(i);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The append order sets the display order: futures, the "01" futures query,
                    // options, HK stocks, turbines, stock options, then US, Korean, Singapore,
                    // ASX, Shanghai and Shenzhen stocks.
                    if (searchListGlobalFuturesContracts != null && searchListGlobalFuturesContracts.size() > 0) {
                        searchList.addAll(searchListGlobalFuturesContracts);
                    }
                    if (searchListHWTIContracts != null && searchListHWTIContracts.size() > 0) {
                        searchList.addAll(searchListHWTIContracts);
                    }
                    if (searchListGlobalOptionContracts != null && searchListGlobalOptionContracts.size() > 0) {
                        searchList.addAll(searchListGlobalOptionContracts);
                    }
                    if (searchListHKStockContracts != null && searchListHKStockContracts.size() > 0) {
                        searchList.addAll(searchListHKStockContracts);
                    }
                    if (searchListTurbineContracts != null && searchListTurbineContracts.size() > 0) {
                        searchList.addAll(searchListTurbineContracts);
                    }
                    if (searchListStockOptionContracts != null && searchListStockOptionContracts.size() > 0) {
                        searchList.addAll(searchListStockOptionContracts);
                    }
                    if (searchListUSStockContracts != null && searchListUSStockContracts.size() > 0) {
                        searchList.addAll(searchListUSStockContracts);
                    }
                    if (searchListKorStockContracts != null && searchListKorStockContracts.size() > 0) {
                        searchList.addAll(searchListKorStockContracts);
                    }
                    if (searchListSGStockContracts != null && searchListSGStockContracts.size() > 0) {
                        searchList.addAll(searchListSGStockContracts);
                    }
                    if (searchListASXStockContracts != null && searchListASXStockContracts.size() > 0) {
                        searchList.addAll(searchListASXStockContracts);
                    }
                    if (searchListSSStockContracts != null && searchListSSStockContracts.size() > 0) {
                        searchList.addAll(searchListSSStockContracts);
                    }

                    if (searchListSZStockContracts != null && searchListSZStockContracts.size() > 0) {
                        searchList.addAll(searchListSZStockContracts);
                    }
                }

                // Runs after both branches. afterTextChanged cleared searchList before posting, so
                // the list now holds only this query's hits.
                adapter.notifyDataSetChanged();
            }
        };
    }

    private void setAdapter() {
        // searchList is passed here and then changed in place, and each change is followed by
        // notifyDataSetChanged.
        adapter = new SearchAdapter(this, R.layout.item_contractinfo_searchactivity, searchList);
        rvSearchlist.setAdapter(adapter);
        adapter.SetRecyclerItemOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the current results on every resume, such as on return from the detail screen.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void viewListener() {
        // 输入框
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes whitespace-only input count as empty, which cancels any pending
                // search.
                input = s.toString().trim();
                // Cleared on every edit so the old hits are gone before the next query runs, which
                // lets the runnable simply append.
                searchList.clear();
                if (CommonUtils.isEmpty(input)) {
                    ivClear.setVisibility(View.GONE);
                    if (handler != null) {
                        handler.removeCallbacks(runnable);
                    }
                    // Empty input shows an empty list at once, with no DAO calls.
                    adapter.notifyDataSetChanged();
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                    // 在主线程延迟500ms后执行
                    if (handler != null) {
                        // Debounce: typing "a" and then "ab" within 500 ms cancels the first post,
                        // so only "ab" is queried. Without a handler, nothing is searched.
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 500);
                    }
                }
            }
        });
    }

    @Override
    public void OnRvItemClickListener(int position) {
        if (searchList == null) {
            return;
        }
        // position comes from the adapter and indexes searchList, the list it displays.
        ContractInfo contractInfo = searchList.get(position);
        if (fromFlag != null && fromFlag.equals("turbine")) {
            // In turbine mode a contract of type "1" opens the detail screen as a one-item Global
            // list at index 0. Any other type is returned to the caller as the contractInfo
            // result, and both paths then finish.
            if (contractInfo.getContractType().equals("1")) { // 港股
                Global.gContractInfoList.clear();
                Global.gContractInfoList.add(contractInfo);
                Global.gContractInfoIndex = 0;
                ArrayMap params = new ArrayMap<>();
                params.put("PARA_NO_LOGIN", true);
                RouterKt.launchActivity(this, "/shell/ContractDetail3Activity", params, postcard -> null);
            } else { // 涡轮
                setResult(RESULT_OK, new Intent().putExtra("contractInfo", contractInfo));
            }
            finish();
        } else if (fromFlag != null && fromFlag.equals("cloudOrder_price")) {
            // The two cloudOrder modes post the chosen contract on the default EventBus, with
            // cloudOrderType 0 here and 1 in the time branch, and then close.
            EventBusUtil.SetCloudOrderInfo info = new EventBusUtil.SetCloudOrderInfo();
            info.setContractInfo(contractInfo);
            info.setCloudOrderType(0);
            EventBus.getDefault().post(info);
            finish();
        } else if (fromFlag != null && fromFlag.equals("cloudOrder_time")) {
            EventBusUtil.SetCloudOrderInfo info = new EventBusUtil.SetCloudOrderInfo();
            info.setContractInfo(contractInfo);
            info.setCloudOrderType(1);
            EventBus.getDefault().post(info);
            finish();
        } else {
            // A contract whose market type resolves to DEFAUTE shows a not-open toast and leaves
            // this screen open.
            MarketTpye target = MarketUtils.getType(contractInfo);
            if (target == MarketTpye.DEFAUTE) {
                ToastUtil.showShort(getString(R.string.searchactivity_product_noopen));
                return;
            }

            // The whole result list becomes the Global list with the tapped position as its index,
            // unlike turbine mode's one-item list. This screen does not finish, so it stays
            // beneath the detail screen.
            Global.gContractInfoList.clear();
            Global.gContractInfoList.addAll(searchList);
            Global.gContractInfoIndex = position;
            ArrayMap params = new ArrayMap<>();
            params.put("PARA_NO_LOGIN", true);
            RouterKt.launchActivity(this, "/shell/ContractDetail3Activity", params, postcard -> null);
        }
    }

    @Override
    public void OnRvItemLongClickListener(int position) {
        // A long press only reports markets that are not open; it does nothing for supported ones.
        ContractInfo contractInfo = searchList.get(position);
        MarketTpye target = MarketUtils.getType(contractInfo);
        if (target == MarketTpye.DEFAUTE) {
            ToastUtil.showShort(getString(R.string.searchactivity_product_noopen));
        }
    }

    private void bindView(AppCompatActivity searchActivity) {
        etSearch = (EditText) searchActivity.findViewById(R.id.et_search);
        ivClear = (ImageView) searchActivity.findViewById(R.id.iv_clear);
        rvSearchlist = (RecyclerView) searchActivity.findViewById(R.id.rv_searchlist);
        tvScreener = (TextView) searchActivity.findViewById(R.id.tv_screener);
        mTvQuit = searchActivity.findViewById(R.id.tv_quit);

        // setText(null) fires afterTextChanged with empty input, which cancels any pending search.
        // The lines after it also empty the list and hide the button.
        ivClear.setOnClickListener(view -> {
            etSearch.setText(null);
            searchList.clear();
            adapter.notifyDataSetChanged();
            ivClear.setVisibility(View.GONE);
        });
        mTvQuit.setOnClickListener(view -> {
            // Hides the keyboard before the activity finishes.
            CommonUtils.hideInputMethod(SearchActivity.this);
            finish();
        });
        tvScreener.setOnClickListener(view -> {
            // With no stored StockPickBean rows, the screener opens directly with name "HKEX";
            // otherwise the screener list screen opens.
            List<StockPickBean> beanList = AccessDbManager.create(StockPickDao.class).getBeanList();
            if (beanList == null || beanList.isEmpty()) {
                ARouter.getInstance().build("/shell/ScreenerActivity").withString("name", "HKEX").navigation();
            } else {
                ARouter.getInstance().build("/shell/ScreenerListActivity").navigation();
            }
        });
    }
}
