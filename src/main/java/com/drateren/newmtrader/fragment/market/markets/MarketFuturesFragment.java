/*
 * Builds the futures market page in two stages. At init, the assets file market.json is read on a
 * background job, parsed into a MarketConfigModel, and initView then adds shortcut buttons and
 * sets up three three-column grids. At onLoadData, exchange and plate lists are read from the
 * database, and adapters are built over lists that hold only what should be shown. Header clicks
 * toggle static Global flags, so a grid's expanded or collapsed state carries over to new
 * instances. Two grids collapse by emptying their shown list, and the third by hiding the
 * RecyclerView.
 */
package com.drateren.newmtrader.fragment.market.markets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.AccessJobManager;
import com.dalverix.android.common.base.AccessSingleJob;
import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.base.Constant;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.db.SysDictBean;
import com.dalverix.android.common.db.beandao.PlateDao;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.firebase_analytics.FirebaseAnalyticsInstance;
import com.dalverix.android.common.jumper.AccessJumper;
import com.dalverix.android.common.jumper.model.MarketConfigModel;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.view.FullyGridLayoutManager;
import com.dalverix.android.common.view.GridDividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.adapter.ExchangeGridAdapter;
import com.drateren.newmtrader.adapter.FuturesPlateGridAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述:商品行情期货
 */
public class MarketFuturesFragment extends BaseFragment {


    private ImageView ivExchange;
    private RecyclerView rvExchange;

    private ImageView ivPlate;
    private RecyclerView rvPlate;

    private ImageView ivExchangeCfuture;
    private RecyclerView rvExchangeCfuture;
    private LinearLayout llCfutures;

    /**
     * Each adapter is built once per onLoadData. The zoom methods expect it to exist before they
     * call notifyDataSetChanged.
     */
    private ExchangeGridAdapter globalExchangeAdapter;
    private FuturesPlateGridAdapter plateAdapter;
    private ExchangeGridAdapter cFutureExchangeAdapter;

    /**
     * globalExchangeList and plateList hold every entry. The zoom lists are what the adapters
     * actually show: a full copy when the section is expanded and empty when it is collapsed.
     */
    private List<SysDictBean> sysList;
    private List<String> globalExchangeList;
    private List<String> zoomGlobalExchangeList;
    private List<String> plateList;
    private List<String> zoomPlateList;
    private List<String> cFutureExchangeList;
    private List<SysDictBean> cFutureSysList;
    private String tag;
    private LinearLayout buttonWrapper;

    public static MarketFuturesFragment newInstance() {
        return new MarketFuturesFragment();
    }

    /**
     * The tag "future" is what getPageTag returns, unless setTag is called again later.
     */
    public MarketFuturesFragment() {
        setTag("future");
    }

    @Override
    public void init(View view, Bundle savedInstanceState) {
        super.init(view, savedInstanceState);
        bindView(view);
        // bindView runs first because initView, reached after the asset read, fills buttonWrapper
        // and the RecyclerViews it looks up.
        inflateData();
    }

    private Gson gson;
    private MarketConfigModel marketConfigModel;

    private void inflateData() {
        gson = new Gson();
        // The first lambda reads the asset and returns its text as an Object, and the second
        // receives that value as value and parses it.
        AccessJobManager.executeJob(new AccessSingleJob() {
            @Override
            public Object call() throws Exception {
                StringBuilder stringBuilder = new StringBuilder();
                InputStream inputStream = null;
                BufferedReader reader = null;
                try {
                    // getActivity() is needed here to reach the assets, so the fragment must still
                    // be attached when the job runs.
                    inputStream = getActivity().getAssets().open("market.json");
                    reader = new BufferedReader(new InputStreamReader(inputStream));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Lines are joined with no separator. This is harmless for JSON, where
                        // line breaks are only whitespace.
                        stringBuilder.append(line);
                    }
                } catch (IOException e) {
                    // On a read error the exception is printed, and whatever text was collected so
                    // far is still returned and parsed.
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }

                    if (reader != null) {
                        reader.close();
                    }
                }

                return stringBuilder.toString();
            }
        }, value -> {
            // The parsed model feeds the buttons, and initView then creates the lists that
            // initData later clears and fills.
            marketConfigModel = gson.fromJson((String) value, new TypeToken<MarketConfigModel>() {
            }.getType());
            initView();
        });

    }

    public void setTag(String mTag) {
        this.tag = mTag;
    }

    @Override
    public String getPageTag() {
        return tag;
    }


    @Override
    public void onLoadData() {
        // initData clears the lists created in initView, so this path relies on the asset callback
        // having already run.
        super.onLoadData();
        initData();
        setAdapter();
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_market_futures;
    }

    private void initView() {

        // If parsing produced no model, no shortcut buttons are added, but the grids are still set
        // up.
        if (marketConfigModel != null) {
            List<MarketConfigModel.MarketButtonModel> buttons = marketConfigModel.future.buttonList;
            for (MarketConfigModel.MarketButtonModel model : buttons) {
                buttonWrapper.addView(generateButton(model));
            }
        }

        globalExchangeList = new ArrayList<>();
        zoomGlobalExchangeList = new ArrayList<>();

        zoomPlateList = new ArrayList<>();
        plateList = new ArrayList<>();
        cFutureExchangeList = new ArrayList<>();

        // Each grid gets its own layout manager with 3 columns, since a RecyclerView cannot share
        // one.
        FullyGridLayoutManager exchangeManager = new FullyGridLayoutManager(getActivity(), 3);
        FullyGridLayoutManager plateManager = new FullyGridLayoutManager(getActivity(), 3);
        FullyGridLayoutManager cFuturesManager = new FullyGridLayoutManager(getActivity(), 3);

        // Nested scrolling is turned off so the grids move with the page's outer scroll rather
        // than scrolling on their own.
        rvExchange.setNestedScrollingEnabled(false);
        rvExchange.setLayoutManager(exchangeManager);
        rvExchange.setItemAnimator(new DefaultItemAnimator());
        rvExchange.addItemDecoration(new GridDividerItemDecoration());

        rvPlate.setNestedScrollingEnabled(false);
        rvPlate.setLayoutManager(plateManager);
        rvPlate.setItemAnimator(new DefaultItemAnimator());
        rvPlate.addItemDecoration(new GridDividerItemDecoration());

        rvExchangeCfuture.setNestedScrollingEnabled(false);
        rvExchangeCfuture.setLayoutManager(cFuturesManager);
        rvExchangeCfuture.setItemAnimator(new DefaultItemAnimator());
        rvExchangeCfuture.addItemDecoration(new GridDividerItemDecoration());

        // Only for the "zhida" flavor, the whole second exchange section is hidden.
        if ("zhida".equals(Constant.FLAVOR_JINSHANG)) {
            llCfutures.setVisibility(View.GONE);
        }

    }

    private View generateButton(final MarketConfigModel.MarketButtonModel marketButtonModel) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_market_shotcut, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.item_market_shotcut_layout);
        // Each button is a quarter of the window wide and 90 dp tall. On a 1080 px wide window,
        // for example, each starts at 270 px, and weight 1 splits any leftover row space evenly.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.getWindowWidth(getActivity()) / 4, DensityUtil.dp2px(getActivity(), 90));
        layoutParams.weight = 1;
        layout.setLayoutParams(layoutParams);

        ImageView ivIcon = (ImageView) view.findViewById(R.id.item_market_shotcut_icon);
        TextView tvName = (TextView) view.findViewById(R.id.item_market_shotcut_name);

        ivIcon.setImageDrawable(StringUtils.getImage(getActivity(), marketButtonModel.res));
        tvName.setText(StringUtils.getString(getActivity(), marketButtonModel.name));
        layout.setOnClickListener(view1 -> {
            AccessJumper.innerJumpBySchema(getActivity(), marketButtonModel.clickUrl);
            // The analytics event name is "c_q_m_futures_" followed by the English string for the
            // button's name resource.
            FirebaseAnalyticsInstance.logEvent("c_q_m_futures_" + StringUtils.getEnglishString(getActivity(), marketButtonModel.name));
        });
        return view;
    }

    private void initData() {
        // sysList is kept because the adapter receives it together with the display strings built
        // from it.
        sysList = AccessDbManager.create(SysDictDao.class).getExchangeList(false);
        globalExchangeList.clear();
        zoomGlobalExchangeList.clear();
        if (sysList != null && sysList.size() != 0) {
            LogUtils.i(TAG, "futuresExchangeNoList:" + Global.futuresExchangeNoList.size());
            for (int i = 0; i < sysList.size(); i++) {
                // Each display entry is the label, two spaces, then the value, in the same order
                // as sysList.
                globalExchangeList.add(sysList.get(i).getLabel() + "  " + sysList.get(i).getValue());
            }
        } else {
            LogUtils.i(TAG, "futuresExchangeNoList..........null......");
        }
        // Collapsed leaves zoomGlobalExchangeList empty, so the grid shows nothing; only the arrow
        // changes.
        if (Global.isGlobalFuturesExchangeExpand) {
            zoomGlobalExchangeList.addAll(globalExchangeList);
            ivExchange.setImageResource(R.mipmap.arrow_totop);
        } else {
            ivExchange.setImageResource(R.mipmap.arrow_tobottom);
        }

        cFutureExchangeList.clear();
        cFutureSysList = AccessDbManager.create(SysDictDao.class).getExchangeList(true);
        if (cFutureSysList != null && cFutureSysList.size() > 0) {
            for (int i = 0; i < cFutureSysList.size(); i++) {
                cFutureExchangeList.add(cFutureSysList.get(i).getLabel() + "  " +
                        cFutureSysList.get(i).getValue());
            }
        }
        // This grid's list is always filled in full. Collapsing is done through visibility in
        // zoomCFuturesGrid, so here the arrow and the grid's visibility follow the flag.
        if (Global.isCFuturesExchangeExpand) {
            ivExchangeCfuture.setImageResource(R.mipmap.arrow_totop);
            rvExchangeCfuture.setVisibility(View.VISIBLE);
        } else {
            ivExchangeCfuture.setImageResource(R.mipmap.arrow_tobottom);
            rvExchangeCfuture.setVisibility(View.GONE);
        }

        // plateList is replaced by the database result on every load. If that is null, the zoom
        // list stays empty even when the flag says expanded.
        plateList = AccessDbManager.create(PlateDao.class).getFuturesPlateName();
        zoomPlateList.clear();
        if (Global.isGlobalFuturesPlateExpand && plateList != null) {
            zoomPlateList.addAll(plateList);
            ivPlate.setImageResource(R.mipmap.arrow_totop);
        } else {
            ivPlate.setImageResource(R.mipmap.arrow_tobottom);
        }
    }

    /**
     * Adapters wrap the zoom lists themselves, so the zoom methods can clear or refill those lists
     * and call notifyDataSetChanged without building a new adapter.
     */
    private void setAdapter() {
        globalExchangeAdapter = new ExchangeGridAdapter(getActivity(),
                R.layout.item_grid_exchange, zoomGlobalExchangeList, sysList, "00");

        cFutureExchangeAdapter = new ExchangeGridAdapter(getActivity(),
                R.layout.item_grid_exchange, cFutureExchangeList, cFutureSysList, "01");

        plateAdapter = new FuturesPlateGridAdapter(getActivity(), R.layout.item_grid_exchange, zoomPlateList);
        rvExchange.setAdapter(globalExchangeAdapter);
        rvPlate.setAdapter(plateAdapter);
        rvExchangeCfuture.setAdapter(cFutureExchangeAdapter);
    }

    private View mRlFuturesBankuai;

    private View mRlFuturesJiaoyisuo;

    private View mRlTabCfutures;

    /**
     * Routes each header click to its grid's toggle. The arrow and the contents change together,
     * and the new state is written to a static Global flag.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_futures_bankuai: {
                zoomPlateGrid();
                break;
            }
            case R.id.rl_futures_jiaoyisuo: {
                zoomExchangeGrid();
                break;
            }
            case R.id.rl_tab_cfutures: {
                zoomCFuturesGrid();
                break;
            }
            default:
                break;
        }
    }

    /**
     * The list is emptied first, and refilled only when switching to expanded. plateList is
     * checked for null, unlike globalExchangeList in zoomExchangeGrid, which initView creates as
     * non-null.
     */
    private void zoomPlateGrid() {
        zoomPlateList.clear();
        if (Global.isGlobalFuturesPlateExpand) {
            Global.isGlobalFuturesPlateExpand = false;
            ivPlate.setImageResource(R.mipmap.arrow_tobottom);
        } else {
            Global.isGlobalFuturesPlateExpand = true;
            ivPlate.setImageResource(R.mipmap.arrow_totop);
            if (plateList != null) {
                zoomPlateList.addAll(plateList);
            }
        }
        // plateAdapter is created in setAdapter, so this click path needs onLoadData to have run.
        plateAdapter.notifyDataSetChanged();
    }

    private void zoomExchangeGrid() {
        zoomGlobalExchangeList.clear();
        if (Global.isGlobalFuturesExchangeExpand) {
            Global.isGlobalFuturesExchangeExpand = false;
            ivExchange.setImageResource(R.mipmap.arrow_tobottom);
        } else {
            Global.isGlobalFuturesExchangeExpand = true;
            ivExchange.setImageResource(R.mipmap.arrow_totop);
            zoomGlobalExchangeList.addAll(globalExchangeList);
        }
        globalExchangeAdapter.notifyDataSetChanged();
    }

    /**
     * Only the flag, the arrow and the RecyclerView's visibility change. cFutureExchangeList stays
     * full, so the adapter does not need to be notified.
     */
    private void zoomCFuturesGrid() {
        if (Global.isCFuturesExchangeExpand) {
            Global.isCFuturesExchangeExpand = false;
            ivExchangeCfuture.setImageResource(R.mipmap.arrow_tobottom);
            rvExchangeCfuture.setVisibility(View.GONE);
        } else {
            Global.isCFuturesExchangeExpand = true;
            ivExchangeCfuture.setImageResource(R.mipmap.arrow_totop);
            rvExchangeCfuture.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Looks up the views initView and initData use, and sends the three header containers' clicks
     * through onViewClicked.
     */
    private void bindView(View bindSource) {
        ivExchange = bindSource.findViewById(R.id.iv_exchange);
        rvExchange = bindSource.findViewById(R.id.rv_exchange);
        ivPlate = bindSource.findViewById(R.id.iv_plate);
        rvPlate = bindSource.findViewById(R.id.rv_plate);
        ivExchangeCfuture = bindSource.findViewById(R.id.iv_exchange_cfuture);
        rvExchangeCfuture = bindSource.findViewById(R.id.rv_exchange_cfuture);
        llCfutures = (LinearLayout) bindSource.findViewById(R.id.ll_cfutures);
        buttonWrapper = (LinearLayout) bindSource.findViewById(R.id.ll_market_futures);
        mRlFuturesJiaoyisuo = bindSource.findViewById(R.id.rl_futures_jiaoyisuo);
        mRlFuturesJiaoyisuo.setOnClickListener(view -> onViewClicked(view));
        mRlFuturesBankuai = bindSource.findViewById(R.id.rl_futures_bankuai);
        mRlFuturesBankuai.setOnClickListener(view -> onViewClicked(view));
        mRlTabCfutures = bindSource.findViewById(R.id.rl_tab_cfutures);
        mRlTabCfutures.setOnClickListener(view -> onViewClicked(view));
    }
}
