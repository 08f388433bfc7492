/*
 * Builds one stock market's overview page. It shows a row of shortcut buttons from the bundled
 * market.json asset, IPO counts, and several ranked stock lists filled from a server summary
 * response. The market type from the arguments drives every branch: it picks the config section,
 * the exchange code, and the set of list views handed to MarketAllStockUtils2. onLoadData reads
 * the asset on a background job and then builds the buttons through initView. Becoming visible
 * asks MarketFragmentModel for the summary, whose callback routes each section to its view. onShow
 * and onHide must pair, because they start and stop requests and the feed observer.
 */
package com.drateren.newmtrader.fragment.market.markets;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.AccessJobManager;
import com.dalverix.android.common.base.AccessSingleJob;
import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.business.market.MarketAllStockUtils2;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.http.jsonbean.stockmarket.GetMainTotalList;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.firebase_analytics.FirebaseAnalyticsInstance;
import com.dalverix.android.common.jumper.AccessJumper;
import com.dalverix.android.common.jumper.model.MarketConfigModel;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeed;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeedFactory;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.WordUtils;
import com.dalverix.android.common.view.MarketAllStockView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.customview.MarketStockPlateRankView;
import com.drateren.newmtrader.model.MarketFragmentModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MarketListFragment extends BaseFragment implements Observer {
    /**
     * Values passed as the "stockType" argument and compared with TextUtils.equals in initView,
     * inflateButtonViews and getExchangeNo; HU reads the "sh" config section and SHEN reads "sz".
     */
    public static final String TYPE_STOCK_HK = "hk_stock";
    public static final String TYPE_STOCK_HU = "hu_stock";
    public static final String TYPE_STOCK_KR = "kr_stock";
    public static final String TYPE_STOCK_SG = "sg_stock";
    public static final String TYPE_STOCK_SHEN = "shen_stock";
    public static final String TYPE_STOCK_US = "us_stock";

    private LinearLayout buttonWrapper;//菜单列表包装
    private MarketAllStockView listviewZhangfu; //涨幅榜
    private MarketAllStockView listviewZhenfu; //振幅榜
    private MarketAllStockView listviewNewstock; //新股榜
    private MarketAllStockView listviewHotstock; //热门榜
    private MarketAllStockView listviewConceptstock; //概念榜
    private MarketStockPlateRankView listviewPlate; //板块榜
    /**
     * Created in initView for the chosen market. It stays null until the asset job's result
     * arrives, which is why onShow, onHide, updateClean and onDestroyView all check it first.
     */
    private MarketAllStockUtils2 allStockUtils;

    private Gson gson;
    private MarketConfigModel marketConfigModel;
    private MarketConfigModel.MarketSingleModel singleModel;
    /**
     * Set by the one-argument constructor and then overwritten in init from the arguments Bundle.
     * The Bundle value therefore also reaches a fragment that the framework re-creates through the
     * no-argument constructor.
     */
    private String type;
    private MarketFragmentModel marketFragmentModel;
    private StockMarketDataFeed stockMarketDataFeed;

    /**
     * Read only when building the analytics event name for a shortcut-button click.
     */
    private String stockNameEn;

    public MarketListFragment() {
    }

    /**
     * Sets type at once so the field holds it before init runs; getInstance also stores the same
     * value in the Bundle.
     */
    public MarketListFragment(String type) {
        this.type = type;
    }

    /**
     * Factory that stores both values under the "stockType" and "stockNameEn" keys, which init
     * reads back.
     */
    public static MarketListFragment getInstance(String type,String stockNameEn) {
        MarketListFragment fragment = new MarketListFragment(type);
        Bundle bundle = new Bundle();
        bundle.putString("stockType", type);
        bundle.putString("stockNameEn",stockNameEn);
        fragment.setArguments(bundle);
        return fragment;
    }

    private View marketNewStock;
    private ImageView ivClose; //关闭图标
    private LinearLayout llSubscribe; //收费功能层
    private View marketNewStockTab; //新股入口
    private View tabBuyAble; //IPO新股
    private TextView textBuyAble;
    private View tabWaitForIPO; //IPO新股
    private TextView textWaitForIPO;
    private View tabIpoed; //IPO新股
    private TextView textIpoed;

    /**
     * Placeholder shown until the first successful summary response hides it.
     */
    private View defaultView;

    /**
     * Looks up every view from the inflated layout and wires the click handlers. The new-stock
     * entry and the buyable tab both open the IPO screen with selection 1, the waiting tab uses 2,
     * and the listed tab uses 3.
     */
    private void bindView(View view) {
        buttonWrapper = (LinearLayout) view.findViewById(R.id.fragment_market_list_button_wrapper);
        listviewZhangfu = (MarketAllStockView) view.findViewById(R.id.fragment_market_list_zhangfu);
        listviewZhenfu = (MarketAllStockView) view.findViewById(R.id.fragment_market_list_zhenfu);
        listviewNewstock = (MarketAllStockView) view.findViewById(R.id.fragment_market_list_newstock);
        listviewHotstock = (MarketAllStockView) view.findViewById(R.id.fragment_market_list_hotstock);
        listviewConceptstock = (MarketAllStockView) view.findViewById(R.id.fragment_market_list_conceptstock);
        listviewPlate = (MarketStockPlateRankView) view.findViewById(R.id.fragment_market_list_plate);
        // This id comes from another module's resource class, so the layout must contain a view
        // with that id or the click listener below fails.
        ivClose = (ImageView) view.findViewById(com.dalverix.android.me.R.id.iv_close);
        llSubscribe = (LinearLayout) view.findViewById(R.id.ll_subscribe);

        marketNewStock = view.findViewById(R.id.fragment_market_list_new_stock_center);
        marketNewStockTab = marketNewStock.findViewById(R.id.market_new_stock_tab_new_sotck);
        tabBuyAble = marketNewStock.findViewById(R.id.market_new_stock_ll_kerengou);
        textBuyAble = marketNewStock.findViewById(R.id.market_new_stock_tv_kerengou);
        tabWaitForIPO = marketNewStock.findViewById(R.id.market_new_stock_ll_zhongqian);
        textWaitForIPO = marketNewStock.findViewById(R.id.market_new_stock_tv_zhongqian);
        tabIpoed = marketNewStock.findViewById(R.id.market_new_stock_ll_shangshi);
        textIpoed = marketNewStock.findViewById(R.id.market_new_stock_tv_shangshi);

        defaultView = view.findViewById(R.id.fragment_market_list_default_layout);

        marketNewStockTab.setOnClickListener((arg) -> ARouter.getInstance().build("/shell/IPOActivity")
                .withInt("selection",1).navigation());

        tabBuyAble.setOnClickListener((arg) -> ARouter.getInstance().build("/shell/IPOActivity")
                .withInt("selection",1).navigation());

        tabWaitForIPO.setOnClickListener((arg) -> ARouter.getInstance().build("/shell/IPOActivity")
        .withInt("selection",2).navigation());

        tabIpoed.setOnClickListener((arg) -> ARouter.getInstance().build("/shell/IPOActivity")
                .withInt("selection",3).navigation());

        // Closing hands the paid-feature layer to WordUtils.setSubscribe, which decides what to do
        // with it.
        ivClose.setOnClickListener((arg) -> {
            WordUtils.setSubscribe(getContext(),llSubscribe);
        });
    }


    @Override
    protected int layoutId() {
        return R.layout.fragment_market_list;
    }

    /**
     * bindView runs before the arguments are read, so views exist before any later callback
     * touches them.
     */
    @Override
    public void init(View view, Bundle savedInstanceState) {
        super.init(view, savedInstanceState);
        bindView(view);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            type = bundle.getString("stockType");
            stockNameEn = bundle.getString("stockNameEn");
        }
    }

    public String getStockType() {
        return type;
    }

    @Override
    public String getPageTag() {
        return type;
    }

    /**
     * Starts the asset read; buttons and market requests are set up only when its result arrives
     * in initView.
     */
    @Override
    public void onLoadData() {
        super.onLoadData();
        inflateMarketConfig();
    }

    /**
     * Ignores the response unless the code is 200 and data is present. Each section then goes to
     * its own handler, and a handler that gets null or an empty list returns early and leaves its
     * view as it was.
     */
    private void dealwithData(GetMainTotalList getMainTotalList) {
        if (getMainTotalList.getCode() != 200) return;
        if (getMainTotalList.getData() == null) return;

        dealWithDataByIpo(getMainTotalList.getData().get_$1());
        dealWithDataByPlate(getMainTotalList.getData().get_$2());
        dealWithDataByzhangfu(getMainTotalList.getData().get_$3());
        dealWithDataByzhengfu(getMainTotalList.getData().get_$4());
        dealWithDataByNewStock(getMainTotalList.getData().get_$5());
        dealWithDataByHotStock(getMainTotalList.getData().get_$6());
        dealWithDataByConcept(getMainTotalList.getData().get_$7());
    }

    /**
     * Makes the IPO block visible and writes its three counts as plain integers through
     * String.valueOf.
     */
    private void dealWithDataByIpo(GetMainTotalList.DataBean._$1Bean ipoBean) {
        if (ipoBean == null) {
            return;
        }

        marketNewStock.setVisibility(View.VISIBLE);

        textBuyAble.setText(String.valueOf(ipoBean.getAvailableNum()));
        textWaitForIPO.setText(String.valueOf(ipoBean.getToBePublishNum()));
        textIpoed.setText(String.valueOf(ipoBean.getAlreadyListNum()));
    }


    /**
     * Shows the sector ranking and passes the raw list straight to the view, which does its own
     * rendering.
     */
    private void dealWithDataByPlate(List<GetMainTotalList.DataBean._$2Bean> plateBeanList) {
        if (plateBeanList==null||plateBeanList.isEmpty()) {
            return;
        }

        listviewPlate.setVisibility(View.VISIBLE);
        listviewPlate.afterGetData(plateBeanList);
    }

    /**
     * Builds the gainers list: a header row first (ContractInfo(0)), then one row per response
     * item whose contract is found in the local stock table. The contract number joins the
     * exchange and commodity codes. Price, change and change rate from the response overwrite the
     * stored record's fields. Example: 3 items, one missing from the table, give 1 header plus 2
     * rows.
     */
    private void dealWithDataByzhangfu(List<GetMainTotalList.DataBean._$3Bean> zhangfuBeanList) {
        if (zhangfuBeanList==null||zhangfuBeanList.isEmpty()) {
            return;
        }

        listviewZhangfu.setVisibility(View.VISIBLE);

        List<ContractInfo> contractInfoList= new ArrayList<>();
        contractInfoList.add(new ContractInfo(0)); //添加表头类型

        for (int i=0;i<zhangfuBeanList.size();i++){
            GetMainTotalList.DataBean._$3Bean zhangfuBean = zhangfuBeanList.get(i);

            String contractNo = StringUtils.combineString(zhangfuBean.getExchangeNo(),zhangfuBean.getCommodityNo());

            final ContractInfo contractInfo =  AccessDbManager.create(StockDao.class)
                    .getContractInfoByStockNo(contractNo);

            if (contractInfo!=null){

                contractInfo.setCurrPrice(String.valueOf(zhangfuBean.getCurrentPrice())); //最新
                contractInfo.setFall(String.valueOf(zhangfuBean.getUpDown())); //涨跌
                contractInfo.setRose(String.valueOf(zhangfuBean.getUpDownRate())); //涨幅

                contractInfoList.add(contractInfo);
            }
        }

        listviewZhangfu.setInfoList(contractInfoList);
    }

    /**
     * Same lookup-and-merge as the gainers list, but it sets amplitude from getSharePercent
     * instead of the absolute change.
     */
    private void dealWithDataByzhengfu(List<GetMainTotalList.DataBean._$4Bean> zhenfuBeanList) {
        if (zhenfuBeanList==null||zhenfuBeanList.isEmpty()) {
            return;
        }

        listviewZhenfu.setVisibility(View.VISIBLE);

        // The header must be the first element, so it is added before the loop appends stock rows.
        List<ContractInfo> contractInfoList= new ArrayList<>();

        if (!zhenfuBeanList.isEmpty()){
            contractInfoList.add(new ContractInfo(0)); //添加表头类型
        }

        for (int i=0;i<zhenfuBeanList.size();i++){
            GetMainTotalList.DataBean._$4Bean zhenfuBean = zhenfuBeanList.get(i);

            String contractNo = StringUtils.combineString(zhenfuBean.getExchangeNo(),zhenfuBean.getCommodityNo());

            final ContractInfo contractInfo =  AccessDbManager.create(StockDao.class)
                    .getContractInfoByStockNo(contractNo);
            if (contractInfo!=null){

                contractInfo.setCurrPrice(String.valueOf(zhenfuBean.getCurrentPrice())); //最新
                contractInfo.setZhengFu(String.valueOf(zhenfuBean.getSharePercent())); //振幅
                contractInfo.setRose(String.valueOf(zhenfuBean.getUpDownRate())); //涨幅

                contractInfoList.add(contractInfo);
            }
        }

        listviewZhenfu.setInfoList(contractInfoList);
    }

    /**
     * New-stock rows additionally carry the issue price and the cumulative rise since listing,
     * both converted with String.valueOf.
     */
    private void dealWithDataByNewStock(List<GetMainTotalList.DataBean._$5Bean> newStockBeanList) {
        if (newStockBeanList==null||newStockBeanList.isEmpty()){
            return;
        }

        listviewNewstock.setVisibility(View.VISIBLE);

        List<ContractInfo> contractInfoList= new ArrayList<>();

        if (!newStockBeanList.isEmpty()){
            contractInfoList.add(new ContractInfo(0)); //添加表头类型
        }

        for (int i=0;i<newStockBeanList.size();i++){
            GetMainTotalList.DataBean._$5Bean newStockBean = newStockBeanList.get(i);

            String contractNo = StringUtils.combineString(newStockBean.getExchangeNo(),newStockBean.getCommodityNo());

            final ContractInfo contractInfo =  AccessDbManager.create(StockDao.class)
                    .getContractInfoByStockNo(contractNo);

            if (contractInfo!=null){
                contractInfo.setCurrPrice(String.valueOf(newStockBean.getCurrentPrice())); //最新
                contractInfo.setRose(String.valueOf(newStockBean.getUpDownRate())); //涨幅
                contractInfo.setIssuePrice(String.valueOf(newStockBean.getPrice())); //发行价
                contractInfo.setTotalRose(String.valueOf(newStockBean.getTotalUpDownRate())); //累计涨幅

                contractInfoList.add(contractInfo);
            }
        }

        listviewNewstock.setInfoList(contractInfoList);
    }

    /**
     * Hot-stock rows carry only the latest price and change rate; items not found in the local
     * table are dropped.
     */
    private void dealWithDataByHotStock(List<GetMainTotalList.DataBean._$6Bean> hotStockBeanList) {
        if (hotStockBeanList==null||hotStockBeanList.isEmpty()){
            return;
        }

        listviewHotstock.setVisibility(View.VISIBLE);

        List<ContractInfo> contractInfoList= new ArrayList<>();

        if (!hotStockBeanList.isEmpty()){
            contractInfoList.add(new ContractInfo(0)); //添加表头类型
        }

        for (int i=0;i<hotStockBeanList.size();i++){
            GetMainTotalList.DataBean._$6Bean hotStockBean = hotStockBeanList.get(i);

            String contractNo = StringUtils.combineString(hotStockBean.getExchangeNo(),hotStockBean.getCommodityNo());

            final ContractInfo contractInfo =  AccessDbManager.create(StockDao.class)
                    .getContractInfoByStockNo(contractNo);

            if (contractInfo!=null){
                contractInfo.setCurrPrice(String.valueOf(hotStockBean.getCurrentPrice())); //最新
                contractInfo.setRose(String.valueOf(hotStockBean.getUpDownRate())); //涨幅
                contractInfoList.add(contractInfo);
            }
        }

        listviewHotstock.setInfoList(contractInfoList);
    }

    /**
     * Concept-stock rows follow the same pattern as hot stocks, writing only the latest price and
     * change rate.
     */
    private void dealWithDataByConcept(List<GetMainTotalList.DataBean._$7Bean> conceptBeanList) {
        if (conceptBeanList==null||conceptBeanList.isEmpty()){
            return;
        }
        listviewConceptstock.setVisibility(View.VISIBLE);

        List<ContractInfo> contractInfoList= new ArrayList<>();
        if (!conceptBeanList.isEmpty()){
            contractInfoList.add(new ContractInfo(0)); //添加表头类型
        }

        for (int i=0;i<conceptBeanList.size();i++){
            GetMainTotalList.DataBean._$7Bean conceptBean = conceptBeanList.get(i);

            String contractNo = StringUtils.combineString(conceptBean.getExchangeNo(),conceptBean.getCommodityNo());

            final ContractInfo contractInfo =  AccessDbManager.create(StockDao.class)
                    .getContractInfoByStockNo(contractNo);

            if (contractInfo!=null){
                contractInfo.setCurrPrice(String.valueOf(conceptBean.getCurrentPrice())); //最新
                contractInfo.setRose(String.valueOf(conceptBean.getUpDownRate())); //涨幅

                contractInfoList.add(contractInfo);
            }
        }

        listviewConceptstock.setInfoList(contractInfoList);
    }

    /**
     * Reads market.json on a background job, then parses it into MarketConfigModel in the result
     * callback and calls initView. The gson instance is created here because the callback uses it.
     */
    private void inflateMarketConfig() {
        gson = new Gson();
        AccessJobManager.executeJob(new AccessSingleJob() {
            @Override
            public Object call() throws Exception {
                StringBuilder stringBuilder = new StringBuilder();
                BufferedReader reader = null;
                InputStream is = null;
                try {
                    is = getActivity().getAssets().open("market.json");
                    reader = new BufferedReader(new InputStreamReader(is));
                    String line;
                    // readLine drops line breaks and the lines are concatenated. This keeps the
                    // JSON valid, because newlines between tokens are only whitespace. On
                    // IOException the text read so far is returned.
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        is.close();
                    }
                    if (reader != null) {
                        reader.close();
                    }
                }
                return stringBuilder.toString();
            }
        }, result -> {
            marketConfigModel = gson.fromJson((String) result, new TypeToken<MarketConfigModel>() {
            }.getType());
            initView();
        });
    }

    /**
     * Picks the config section and builds MarketAllStockUtils2 with the list views and exchange
     * code for the market. HK passes the new-stock view and, instead of starting requests here,
     * registers on the shared data feed, so its first startReqMarket comes from onShow. US passes
     * the concept view in the new-stock slot. KR, SG, HU and SHEN use the four-view constructor
     * without a new-stock list. The sector view gets the same exchange code in every branch.
     */
    private void initView() {
        if (TextUtils.equals(type, TYPE_STOCK_HK)) {
            singleModel = marketConfigModel.hk;
            allStockUtils = new MarketAllStockUtils2(listviewZhangfu, listviewZhenfu, listviewNewstock, listviewHotstock, null,"HKEX");

            stockMarketDataFeed= StockMarketDataFeedFactory.getInstances();
            stockMarketDataFeed.addObserver(this);

            listviewPlate.setExchangeNo("HKEX");
        } else if (TextUtils.equals(type, TYPE_STOCK_US)) {
            singleModel = marketConfigModel.us;
            allStockUtils = new MarketAllStockUtils2(listviewZhangfu, listviewZhenfu, listviewConceptstock, listviewHotstock, null,"NASD");
            allStockUtils.startReqMarket();

            listviewPlate.setExchangeNo("NASD");
        } else if (TextUtils.equals(type, TYPE_STOCK_KR)) {
            singleModel = marketConfigModel.kr;
            allStockUtils = new MarketAllStockUtils2(listviewZhangfu, listviewZhenfu, listviewHotstock, null, "KRX");
            allStockUtils.startReqMarket();

            listviewPlate.setExchangeNo("KRX");
        } else if (TextUtils.equals(type, TYPE_STOCK_SG)) {
            singleModel = marketConfigModel.sg;
            allStockUtils = new MarketAllStockUtils2(listviewZhangfu, listviewZhenfu, listviewHotstock, null, "SGXQ");
            allStockUtils.startReqMarket();

            listviewPlate.setExchangeNo("SGXQ");
        } else if (TextUtils.equals(type, TYPE_STOCK_HU)) {
            singleModel = marketConfigModel.sh;
            allStockUtils = new MarketAllStockUtils2(listviewZhangfu, listviewZhenfu, listviewHotstock, null, "XSSC");
            allStockUtils.startReqMarket();

            listviewPlate.setExchangeNo("XSSC");
        } else if (TextUtils.equals(type, TYPE_STOCK_SHEN)) {
            singleModel = marketConfigModel.sz;
            allStockUtils = new MarketAllStockUtils2(listviewZhangfu, listviewZhenfu, listviewHotstock, null, "XSEC");
            allStockUtils.startReqMarket();

            listviewPlate.setExchangeNo("XSEC");
        }

        // Buttons need singleModel, so this call must stay after the branch above has chosen it.
        inflateButtonViews();
    }

    /**
     * Counts the buttons that will actually appear, so generateButton can split the screen width
     * among them. Example: an HK list of 5 with stockOption off and securitiesLoan on gives 4. US
     * always subtracts one, so its count is right only when its list contains the
     * "tab1fragment_usstock_kerongquan" entry exactly once.
     */
    private void inflateButtonViews() {
        buttonWrapper.setVisibility(View.VISIBLE);
        List<MarketConfigModel.MarketButtonModel> buttonList = singleModel.buttonList;
        int buttonNum = buttonList.size();
        if (TextUtils.equals(type, TYPE_STOCK_HK)) {
            if (!AccessConfig.stockOption) {
                buttonNum--;
            }
            if (!AccessConfig.securitiesLoan) {
                buttonNum--;
            }
        }else {
            if (TextUtils.equals(type, TYPE_STOCK_US)){
                buttonNum--;
            }
        }

        // The skip rules here must match the subtractions above, or the button widths will not add
        // up to the row.
        for (MarketConfigModel.MarketButtonModel marketButtonModel : buttonList) {
            if (TextUtils.equals(type, TYPE_STOCK_HK)) {
                if (!AccessConfig.stockOption && TextUtils.equals(marketButtonModel.name, "stockoption_name")) {
                    continue;
                }
                if (!AccessConfig.securitiesLoan && TextUtils.equals(marketButtonModel.name, "app_market_security_stock")) {
                    continue;
                }
            }else {
                if (TextUtils.equals(type, TYPE_STOCK_US)){
                    if (TextUtils.equals(marketButtonModel.name, "tab1fragment_usstock_kerongquan")){
                        continue;
                    }
                }
            }
            // Buttons are appended in config order to whatever the wrapper already holds.
            buttonWrapper.addView(generateButton(marketButtonModel, buttonNum));
        }
    }

    /**
     * Inflates one shortcut button sized to (window width − 10dp) / buttonNum wide and 85dp tall,
     * using integer division. Example: 1080px wide at density 3 gives 10dp = 30px, and 1050 / 4 =
     * 262px per button. The icon and label are resolved from resource names in the config. A click
     * logs "c_q_m_<stockNameEn>_<English label>" and then jumps through the config's clickUrl
     * schema.
     */
    private View generateButton(final MarketConfigModel.MarketButtonModel marketButtonModel, int buttonNum) {
        // Inflated with no parent, so the layout parameters are set by hand below instead of
        // coming from the XML root.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_market_shotcut, null);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.item_market_shotcut_layout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ((DensityUtil.getWindowWidth(getActivity())) - DensityUtil.dp2px(getActivity(), 10)) / buttonNum,
                DensityUtil.dp2px(getActivity(), 85));
        linearLayout.setLayoutParams(layoutParams);
        ImageView imageView = (ImageView) view.findViewById(R.id.item_market_shotcut_icon);
        TextView textView = (TextView) view.findViewById(R.id.item_market_shotcut_name);
        imageView.setImageDrawable(StringUtils.getImage(getActivity(), marketButtonModel.res));
        textView.setText(StringUtils.getString(getActivity(), marketButtonModel.name));
        linearLayout.setOnClickListener(view1 -> {
            FirebaseAnalyticsInstance.logEvent("c_q_m_"
            +stockNameEn+"_"+StringUtils.getEnglishString(getActivity(),marketButtonModel.name));

            AccessJumper.innerJumpBySchema(getActivity(), marketButtonModel.clickUrl);
        });
        return view;
    }


    /**
     * Runs when the page is shown. It restarts market requests and re-adds the feed observer;
     * java.util.Observable ignores an observer that is already registered. It then refreshes the
     * subscription layer and each list's delayed-quote state for the current exchange code.
     */
    @Override
    public void onShow() {
        super.onShow();
        if (allStockUtils != null) {
            allStockUtils.startReqMarket();
        }

        if (stockMarketDataFeed!=null){
            stockMarketDataFeed.addObserver(this); //添加观察者
        }

        WordUtils.isSubscribeStock(getContext(),getExchangeNo(),llSubscribe);

        if (listviewPlate!=null){
            listviewPlate.isDelay(getExchangeNo());
        }

        if (listviewZhangfu!=null){
            listviewZhangfu.isDelay(getExchangeNo());
        }

        if (listviewZhenfu!=null){
            listviewZhenfu.isDelay(getExchangeNo());
        }

        if (listviewNewstock!=null){
            listviewNewstock.isDelay(getExchangeNo());
        }

        if (listviewHotstock!=null){
            listviewHotstock.isDelay(getExchangeNo());
        }

        if (listviewConceptstock!=null){
            listviewConceptstock.isDelay(getExchangeNo());
        }
    }

    /**
     * Each time the page becomes visible it issues a new summary request for the current type. It
     * reuses one model instance and replaces its callback with a fresh one that hides the
     * placeholder and fills the sections.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            LogUtils.e("sky----------MarketListFragment----------getMainTotalList type = " + type);
            if (marketFragmentModel == null) {
                marketFragmentModel = new MarketFragmentModel(getActivity());
            }

            marketFragmentModel.getMainTotalList(type);
            marketFragmentModel.setCallback(new MarketFragmentModel.MarketListCallback() {

                @Override
                public void onListGetSuccess(GetMainTotalList getMainTotalList) {
                    if (defaultView!=null){
                        defaultView.setVisibility(View.GONE);
                    }

                    dealwithData(getMainTotalList);
                }
            });
        }
    }

    /**
     * Maps the type to the same exchange codes initView uses; SHEN and any unrecognised type both
     * fall through to "XSEC".
     */
    private String getExchangeNo(){
        if (TextUtils.equals(type, TYPE_STOCK_HK)) {
            return "HKEX";
        }else if(TextUtils.equals(type, TYPE_STOCK_US)){
            return "NASD";
        }else if(TextUtils.equals(type, TYPE_STOCK_KR)){
            return "KRX";
        }else if(TextUtils.equals(type, TYPE_STOCK_SG)){
            return "SGXQ";
        }else if(TextUtils.equals(type, TYPE_STOCK_HU)){
            return "XSSC";
        }else{
            return "XSEC";
        }
    }

    /**
     * Undoes onShow: it stops the market requests and removes this fragment from the shared feed.
     */
    @Override
    public void onHide() {
        super.onHide();
        if (allStockUtils != null) {
            allStockUtils.stopReqMarket();
        }
        if (stockMarketDataFeed!=null){
            stockMarketDataFeed.deleteObserver(this);
        }
    }

    /**
     * Lets callers outside the fragment ask the utils object to refresh its lists; it does nothing
     * before initView has run.
     */
    public void updateClean() {
        if (allStockUtils != null) {
            allStockUtils.updateListMarket();
        }
    }

    /**
     * Releases the utils object with the view. The field keeps its reference, so onShow and onHide
     * can still reach it afterwards.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (allStockUtils != null) {
            allStockUtils.onDestroy();
        }
    }


    @Override
    public void update(Observable o, Object arg) {
    }

    /**
     * EventBus subscriber delivered on the main thread. Only the "my_market_visible" tag has an
     * effect: it redraws the gainers and amplitude lists, which are null-checked in case views are
     * not yet bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(String eventTag) {
        if ("my_market_visible".equals(eventTag)) {
            LogUtils.e("sky----------MY_MARKET_VISIBLE----------getMainTotalList type = " + type);

            if (listviewZhangfu != null) {
                listviewZhangfu.notifyListChanged();
            }
            if (listviewZhenfu != null) {
                listviewZhenfu.notifyListChanged();
            }
        }
    }

}
