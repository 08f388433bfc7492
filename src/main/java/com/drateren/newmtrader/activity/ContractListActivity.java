/*
 * Shows a live quote list of contracts or stocks chosen by the Bundle the caller passes under
 * "bundle". "commodityNo" picks futures ("00"), the "01" kind or stocks ("10"). "data",
 * "stockType" and "futuresFlag" then pick which local database query fills contractInfoList.
 * onCreate loads the first rows and hands that same list to a MarketViewUtils, which drives the
 * list view and is bound in onStart and unbound in onStop. Stock lists are paged 100 rows at a
 * time by pull-up loading, and EventBus events either reload the list or refresh the title.
 */
package com.drateren.newmtrader.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.business.market.MarketViewUtils;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.MainContractDao;
import com.dalverix.android.common.db.beandao.PlateDao;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.beandao.TurbineDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.BaseEvent;
import com.dalverix.android.common.event.MyChooseEvent;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.PermissionUtils;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.utils.WordUtils;
import com.dalverix.android.common.view.MarketListView;
import com.dalverix.android.common.view.popup.ScreenShotPopup;
import com.dalverix.android.search.mvvm.view.activity.SearchActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.drateren.newmtrader.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reachable through ARouter by this path. The launching Intent must carry a Bundle extra named
 * "bundle", because getIntentFromLastPage reads values from it straight away.
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/shell/ContractListActivity")
public class ContractListActivity extends BaseActivity implements View.OnClickListener {
    private MarketListView mlvContractinfo;

    /**
     * Created once in initView and never replaced. Loads append to it and reloads clear it in
     * place, so the same instance stays shared with MarketViewUtils.
     */
    private List<ContractInfo> contractInfoList;
    /**
     * Value of "commodityNo". Only "00", "01" and "10" load data; any other value loads nothing
     * and the quote type falls back to MarketTpye.FUTURE.
     */
    private String infoType;
    private Bundle bundle;
    private String stockType = "";
    private String dataType = "";
    /**
     * Set to true only when the main-contract futures list loads. It is read when MarketViewUtils
     * is built, so the first load must happen before initMarketSocket.
     */
    private boolean isMain = false;

    private SmartRefreshLayout smartrefreshlayout;
    /**
     * Row offset of the next stock page. It starts at 0, grows by stockMaxRows on each pull-up and
     * is reset to 0 by a full reload.
     */
    private long stockStartRows;
    /**
     * Page size for the stock queries; the futures queries take no offset or limit.
     */
    private long stockMaxRows = 100;
    private ImageView ivActionbarLeft;
    private TextView tvActionbarTitle;
    private ImageView ivActionbarRight;
    private ImageView ivActionbarRight2;
    private MarketViewUtils marketViewUtils;
    private RelativeLayout rlActionbar;
    private ScreenShotPopup screenShotPopup;
    private LinearLayout llSubscribe;

    private String TAG = "ContractListActivity";

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters. bindView must run before getIntentFromLastPage, which may
        // change the left action bar icon. initView creates contractInfoList before
        // initContractInfoList appends to it. initMarketSocket comes after loading so
        // MarketViewUtils receives the filled list and the final isMain.
        super.onCreate(savedInstanceState);
        // 绑定View
        bindView();

        /*获取上一个页面传过来的参数*/
        getIntentFromLastPage();

        /*初始化*/
        initView();

        /*初始化数据*/
        initContractInfoList();

        // 初始化行情推送
        initMarketSocket();

        /* 添加事件监听器 */
        viewListener();

        /*设置View颜色*/
        setViewsColor();
    }

    private void viewListener() {
        smartrefreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Pull-up loading is enabled only for stocks (see initView), so only stock lists
                // page here. With a page size of 100, the first pull asks for rows from offset 100
                // and the second from offset 200. Each page is appended and the whole list is
                // pushed to the view.
                stockStartRows += stockMaxRows;
                initContractInfoList();
                marketViewUtils.updateData(contractInfoList);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts quote updates each time the screen becomes visible; the stopBind call in onStop
        // pairs with it.
        if (marketViewUtils != null) {
            marketViewUtils.startBind();
        }

        // Sets the shared Global.OUT_FUTURES to 0 on every start.
        Global.OUT_FUTURES = 0;
    }

    @Override
    protected void onResume() {
        // The title, permission checks and subscription bar are redone on every resume, so changes
        // made on other screens show when the user returns.
        super.onResume();

        /*初始化抬头信息*/
        initTitle();

        /*设置View颜色*/
        setViewsColor();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (marketViewUtils != null) {
            marketViewUtils.stopBind();
        }
    }

    /**
     * 初始化行情推送
     */
    private void initMarketSocket() {

        // Kept when infoType matches none of the cases below.
        MarketTpye marketType = MarketTpye.FUTURE;

        switch (infoType) {
            case "00":
                marketType = MarketTpye.FUTURE;
                break;
            case "01":
                marketType = MarketTpye.CFUTURE;
                break;
            case "10":
                marketType = MarketTpye.US;
                break;
        }

        // Receives contractInfoList itself. Later loads add to that list and pass it again through
        // updateData.
        marketViewUtils = new MarketViewUtils(
                this, isMain, mlvContractinfo, contractInfoList, marketType, false, true);
    }

    private void getIntentFromLastPage() {

        // getBundleExtra returns null when the extra is missing, and the next line would then
        // throw a NullPointerException.
        bundle = getIntent().getBundleExtra("bundle");
        infoType = bundle.getString("commodityNo");
        stockType = bundle.getString("stockType");
        dataType = bundle.getString("data");
        String from = bundle.getString("from", null);
        // Only "from" equal to "slidemenu" swaps in the slide-menu icon; any other value, or none,
        // keeps the layout's icon.
        if (from != null && from.equals("slidemenu")) {
            ivActionbarLeft.setImageResource(R.mipmap.icon_tab1_slidemenu);
        }
    }

    private void initView() {
        ImageView ivClose = (ImageView) findViewById(com.dalverix.android.me.R.id.iv_close);
        llSubscribe = (LinearLayout) findViewById(R.id.ll_subscribe);
        ivClose.setOnClickListener(this);

        contractInfoList = new ArrayList<>();

        // 设置上拉加载，下拉刷新的开关
        smartrefreshlayout.setEnableRefresh(false);
        smartrefreshlayout.setEnableLoadmore(false);
        // Only stock lists ("10") are paged, so only they get pull-up loading. Pull-down refresh
        // is always off.
        if (infoType.equals("10")) {
            smartrefreshlayout.setEnableLoadmore(true);
        } else {
            smartrefreshlayout.setEnableLoadmore(false);
        }

        // Title 初始化
        ivActionbarLeft.setVisibility(View.VISIBLE);
        ivActionbarRight.setImageResource(R.mipmap.ic_optional_search);
        ivActionbarRight.setVisibility(View.VISIBLE);
        ivActionbarRight2.setVisibility(View.VISIBLE);
        ivActionbarRight2.setImageResource(R.mipmap.icon_share_new);

        // 清除定位的品种列表
        Global.futuresLocateList.clear();
    }

    private void initTitle() {
        // 是否存在自定义标题
        String title = "";
        // An empty or missing "name" falls back to dataType, the same "data" value that selects
        // the query.
        String wTitle = bundle.getString("name", "");
        if(CommonUtils.isEmpty(wTitle)) {
            title = dataType;
        }else{
            title = wTitle;
        }
        tvActionbarTitle.setText(title);

        // Futures check the permission named by dataType. Stocks map stockType to an exchange
        // code, e.g. "hk_exchange" to "HKEX", and any other stockType skips the check.
        if (infoType.equals("00")) {
            /* 期货权限 */
            PermissionUtils.havePermission(dataType, true);
        } else if (infoType.equals("10")) {
            /* 股票权限 */
            switch (stockType) {
                case "krx_exchange":
                    PermissionUtils.havePermission("KRX", false);
                    break;
                case "au_exchange":
                    PermissionUtils.havePermission("ASX", false);
                    break;
                case "sg_exchange":
                    PermissionUtils.havePermission("SGXQ", false);
                    break;
                case "hk_exchange":
                    PermissionUtils.havePermission("HKEX", false);
                    break;
                case "us_exchange":
                    PermissionUtils.havePermission("NASD", false);
                    break;
            }
        }

        // 是否订阅
        WordUtils.isSubscribe(getApplicationContext(), contractInfoList, llSubscribe, null);

        // Asks the list helper to redisplay after the title and permission steps. The null check
        // covers calls made before the helper is built.
        if (marketViewUtils != null) {
            marketViewUtils.notifyDiaplayDataSetChanged();
        }
    }

    /**
     * Appends matching rows to contractInfoList without clearing it, so a caller that wants a
     * fresh list must clear it and reset stockStartRows first, as onNeedUpEvent does. Futures
     * choose the query by "futuresFlag". Stocks choose by dataType and stockType and page by
     * stockStartRows. The "01" kind supports only the exchange flag.
     */
    private void initContractInfoList() {
        if (infoType.equals("00")) {
            List<ContractInfo> querylist = null;
            // A missing or unknown flag leaves querylist null, so no rows are added.
            String flag = (String) bundle.get("futuresFlag");
            if (Objects.equals(flag, "exchange")) {
                // 查询某交易所下的所有品种
                querylist = AccessDbManager.create(FuturesDao.class).getFuturesListByExchangeNo(dataType,"00");

            } else if (Objects.equals(flag, "plate")) {
                // 查询某板块下的所有品种
                querylist = AccessDbManager.create(PlateDao.class).getFuturesPlateList(dataType);

            } else if (Objects.equals(flag, "mainContract")) {
                // 主力合约
                List<ContractInfo> mainContractList = AccessDbManager.create(MainContractDao.class).getMainContractList("00", null);
                // A successful main-contract query rebuilds futuresLocateList as one fixed first
                // entry followed by the main-contract plate names, and sets isMain. If the query
                // returns null, nothing changes.
                if (mainContractList != null) {
                    Global.futuresLocateList.clear();
                    Global.futuresLocateList.add("全部");
                    List<String> platenamelist = AccessDbManager.create(PlateDao.class).getFuturesMainContractPlateName();
                    Global.futuresLocateList.addAll(platenamelist);
                    querylist = new ArrayList<>();
                    querylist.addAll(mainContractList);
                    isMain = true;
                }
            } else if (Objects.equals(flag, "spreadContract")) {
                // 价差
                querylist = AccessDbManager.create(FuturesDao.class).getSpreadFuturesList();
            }

            if (querylist != null && querylist.size() > 0) {
                contractInfoList.addAll(querylist);
            }

            // 是否订阅
            WordUtils.isSubscribe(getApplicationContext(), querylist, llSubscribe, null);
        } else if (infoType.equals("10")) {
            List<ContractInfo> querylist = null;

            // Named-market tabs are matched against string resources. Two labels per market lead
            // to the same exchange code; for example, tab1fragment_stock_hk and text_ganggu both
            // query "HKEX". The tab1fragment_usstock_kerongquan label uses getCanSellList on
            // "NASD" instead.
            if (dataType.equals(getString(R.string.tab1fragment_stock_hk)) || dataType.equals(getString(R.string.tab1fragment_stock_us))
                    || dataType.equals(getString(R.string.tab1fragment_stock_kr)) || dataType.equals(getString(R.string.tab1fragment_stock_sg))
                    || dataType.equals(getString(R.string.tab1fragment_stock_aux)) || dataType.equals(getString(R.string.text_ganggu))
                    || dataType.equals(getString(R.string.text_meigu)) || dataType.equals(getString(R.string.text_hangu))
                    || dataType.equals(getString(R.string.text_xingu)) || dataType.equals(getString(R.string.text_aogu))
                    || dataType.equals(getString(R.string.tab1fragment_usstock_kerongquan))) {

                if (dataType.equals(getString(R.string.tab1fragment_stock_hk))) {
                    // 港股
                    querylist = AccessDbManager.create(StockDao.class).getStockByExchangeNo("HKEX", stockStartRows, stockMaxRows);
                } else if (dataType.equals(getString(R.string.tab1fragment_stock_us))) {
                    // 美股
                    querylist = AccessDbManager.create(StockDao.class).getStockByExchangeNo("NASD", stockStartRows, stockMaxRows);
                } else if (dataType.equals(getString(R.string.tab1fragment_stock_kr))) {
                    // 韩股
                    querylist = AccessDbManager.create(StockDao.class).getStockByExchangeNo("KRX", stockStartRows, stockMaxRows);
                } else if (dataType.equals(getString(R.string.tab1fragment_stock_sg))) {
                    // 星股
                    querylist = AccessDbManager.create(StockDao.class).getStockByExchangeNo("SGXQ", stockStartRows, stockMaxRows);
                } else if (dataType.equals(getString(R.string.tab1fragment_stock_aux))) {
                    // 澳股
                    querylist = AccessDbManager.create(StockDao.class).getStockByExchangeNo("ASX", stockStartRows, stockMaxRows);
                } else if (dataType.equals(getString(R.string.text_ganggu))) {
                    // 港股
                    querylist = AccessDbManager.create(StockDao.class).getStockByExchangeNo("HKEX", stockStartRows, stockMaxRows);
                } else if (dataType.equals(getString(R.string.text_meigu))) {
                    // 美股
                    querylist = AccessDbManager.create(StockDao.class).getStockByExchangeNo("NASD", stockStartRows, stockMaxRows);
                } else if (dataType.equals(getString(R.string.text_hangu))) {
                    // 韩股
                    querylist = AccessDbManager.create(StockDao.class).getStockByExchangeNo("KRX", stockStartRows, stockMaxRows);
                } else if (dataType.equals(getString(R.string.text_xingu))) {
                    // 星股
                    querylist = AccessDbManager.create(StockDao.class).getStockByExchangeNo("SGXQ", stockStartRows, stockMaxRows);
                } else if (dataType.equals(getString(R.string.text_aogu))) {
                    // 澳股
                    querylist = AccessDbManager.create(StockDao.class).getStockByExchangeNo("ASX", stockStartRows, stockMaxRows);
                } else if (dataType.equals(getString(R.string.tab1fragment_usstock_kerongquan))) {
                    // 可融券
                    querylist = AccessDbManager.create(StockDao.class).getCanSellList("NASD", stockStartRows, stockMaxRows);
                }
            } else if (dataType.equals("sg_dlc")) {
                // 星股DLC
                querylist = AccessDbManager.create(TurbineDao.class).getDLCList("SGXQ", stockStartRows, stockMaxRows);
            } else {
                // Any other dataType is treated as a plate name. stockType selects a dictionary
                // type whose exchange names narrow the plate query. An unknown stockType leaves
                // list null, so nothing loads.
                List<String> list = null;
                switch (stockType) {
                    case "krx_exchange":
                        // 韩国
                        list = AccessDbManager.create(SysDictDao.class).getExchangeNameListByType("krx_exchange");
                        break;
                    case "au_exchange":
                        // 澳交所
                        list = AccessDbManager.create(SysDictDao.class).getExchangeNameListByType("au_exchange");
                        break;
                    case "sg_exchange":
                        // 新加坡
                        list = AccessDbManager.create(SysDictDao.class).getExchangeNameListByType("sg_exchange");
                        break;
                    case "hk_exchange":
                        // 港交所
                        list = AccessDbManager.create(SysDictDao.class).getExchangeNameListByType("hk_exchange");
                        break;
                    case "us_exchange":
                        // 美股
                        list = AccessDbManager.create(SysDictDao.class).getExchangeNameListByType("us_exchange");
                        break;
                }

                if (list != null) {
                    querylist = AccessDbManager.create(PlateDao.class).getStockPlateList(
                            dataType, list.toArray(new String[0]), stockStartRows, stockMaxRows);
                }
            }

            // Ends the load-more state either way. On a null or empty page, stockStartRows keeps
            // the value already advanced by the pull-up.
            if (querylist != null && querylist.size() > 0) {
                contractInfoList.addAll(querylist);
                LogUtils.i("contractInfoList:" + contractInfoList.size() + "   list:" + querylist.size());
                smartrefreshlayout.finishLoadmore(true);
            } else {
                smartrefreshlayout.finishLoadmore(false);
            }
        }else if (infoType.equals("01")) {
            List<ContractInfo> querylist = null;
            String flag = (String) bundle.get("futuresFlag");
            if (Objects.equals(flag, "exchange")) {
                // 查询某交易所下的所有品种
                querylist = AccessDbManager.create(FuturesDao.class).getFuturesListByExchangeNo(dataType, "01");
            }
            // A null result is skipped. Unlike the "00" path, this path touches neither the
            // subscription bar nor the load-more state.
            if(querylist != null){
                contractInfoList.addAll(querylist);
            }
        }

    }

    /**
     * Handles the three action bar buttons. Back finishes the activity, search opens
     * SearchActivity, and share creates one ScreenShotPopup on the first tap and reuses it
     * afterwards.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case com.dalverix.android.search.R.id.iv_actionbar_left: // 设置、返回(左)
                finish();
                break;
            case R.id.iv_actionbar_right: //搜索(右)
                ActivityUtils.navigateTo(SearchActivity.class);
                break;
            case R.id.iv_actionbar_right2://分享(右)
                if (screenShotPopup == null) {
                    screenShotPopup = new ScreenShotPopup(this);
                }
                // The popup is anchored on the left action bar icon.
                screenShotPopup.showPopup(ivActionbarLeft, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBaseEvent(BaseEvent event) {
        // After the base handling, every base event re-runs initTitle and calls updateClean on the
        // list helper, which onCreate has already built.
        super.onBaseEvent(event);
        initTitle();
        marketViewUtils.updateClean();
    }

    private void setViewsColor() {
        // The title colour is set only when the action bar container is found in the layout.
        if (rlActionbar != null) {
            tvActionbarTitle.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.dalverix.android.me.R.id.iv_close:
                break;
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_contractlist;
    }

    /**
     * Second references to the same three action bar views, used only to attach onViewClicked.
     */
    private View mIvActionbarLeft;
    private View mIvActionbarRight;
    private View mIvActionbarRight2;

    private void bindView() {
        mlvContractinfo = (MarketListView) findViewById(R.id.mlv_contractinfo);
        smartrefreshlayout = findViewById(R.id.smartrefreshlayout);
        ivActionbarLeft = findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        tvActionbarTitle = findViewById(com.dalverix.android.search.R.id.tv_actionbar_title);
        ivActionbarRight = findViewById(R.id.iv_actionbar_right);
        ivActionbarRight2 = findViewById(R.id.iv_actionbar_right2);
        rlActionbar = findViewById(R.id.rl_actionbar);
        mIvActionbarLeft = findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        mIvActionbarRight = findViewById(R.id.iv_actionbar_right);
        mIvActionbarRight2 = findViewById(R.id.iv_actionbar_right2);

        mIvActionbarLeft.setOnClickListener(this::onViewClicked);
        mIvActionbarRight.setOnClickListener(this::onViewClicked);
        mIvActionbarRight2.setOnClickListener(this::onViewClicked);
    }

    /**
     * Runs on the main thread because it touches views. Only a MyChooseEvent tagged
     * "MainContractListActivity" triggers a reload: the list is cleared in place and the offset
     * reset to 0 before loading, so new rows don't follow old ones.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedUpEvent(MyChooseEvent event) {
        if ("MainContractListActivity".equals(event.tag)) {
            if (marketViewUtils != null) {
                contractInfoList.clear();
                stockStartRows = 0;
                initContractInfoList();
                marketViewUtils.updateData(contractInfoList);
            }
        }
    }

    /**
     * A "VIP" string event re-runs initTitle so the permission checks and subscription bar are
     * redone; any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedUpEvent(String event) {
        if ("VIP".equals(event)) {
            initTitle();
        }
    }
}
