/*
 * Shows a market ranking list chosen by intent parameters, with a title, an optional row of
 * date-range chips and pull-to-refresh. The routed fields stockType, listType and plateId
 * configure a StockMarketRankListModel, which fills the MarketListView and handles refresh,
 * load-more and date-range events. onStart binds the model and picks the title. onStop unbinds it
 * and records whether the user held data permission for stockType, so the next onStart can request
 * data again if that changed while the screen was hidden. bindView has to run before initView,
 * because initView and its helpers use the bound views.
 */
package com.drateren.newmtrader.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.PermissionUtils;
import com.dalverix.android.common.utils.WordUtils;
import com.dalverix.android.common.view.MarketListView;
import com.dalverix.android.common.view.popup.ScreenShotPopup;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.dalverix.android.search.mvvm.view.activity.SearchActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.model.StockMarketRankListModel;

import java.util.Arrays;
import java.util.List;

/**
 * @description 排行列表
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/shell/StockMarketRankListActivity")
public class StockMarketRankListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivActionbarLeft;
    private ImageView ivActionbarLeft2;
    private TextView tvActionbarTitle;
    private ImageView ivActionbarRight;
    private ImageView ivActionbarRight2;
    private RelativeLayout rlActionbar;
    private RecyclerView rvScope;
    private MarketListView marketlistview;
    private SmartRefreshLayout smartrefreshlayout;
    private LinearLayout llSubscribe;
    private ScreenShotPopup screenShotPopup;
    private StockMarketRankListModel rankListModel; //榜单model

    /**
     * Market code; it picks the title when from is set, and it is used for the subscription and
     * permission checks.
     */
    @com.alibaba.android.arouter.facade.annotation.Autowired String stockType;

    /**
     * Any non-null value switches the title to the market name and shows the search icon.
     */
    @com.alibaba.android.arouter.facade.annotation.Autowired String from;//为搜索界面跳转使用

    /**
     * Selects the title in onStart; the value "zhangfuScope" also reveals the date-range row.
     */
    @com.alibaba.android.arouter.facade.annotation.Autowired String listType;

    @com.alibaba.android.arouter.facade.annotation.Autowired String plateName; // 板块名

    @com.alibaba.android.arouter.facade.annotation.Autowired int plateId; // 板块id

    /**
     * Index of the highlighted chip among the ranklist_datascope labels; it starts at the first
     * chip.
     */
    private int selectDataScope = 0; //选择日期范围
    /**
     * Stays 0 until the first onStop, then becomes 1 if permission was held at that stop and 2 if
     * it was not.
     */
    private int isPermission=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindView must come before initView, which reads the bound views and builds the model;
        // viewListener comes last so that its handlers reach an existing model.
        bindView(this);
        initView();
        viewListener();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_stock_market_ranklist;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (rankListModel != null) {
            // The model is rebound here and unbound in onStop, so it is bound only while the
            // screen is visible.
            rankListModel.startBind();
        }

        WordUtils.isSubscribeStock(this, stockType, llSubscribe);

        String title = null;
        // A non-null from takes priority over listType: the title becomes the market name for
        // stockType and the search icon is made visible.
        if (from != null) {
            ivActionbarRight2.setVisibility(View.VISIBLE);
            ivActionbarRight2.setImageResource(R.mipmap.ic_optional_search);
            switch (stockType) {
                case "NASD":
                    title = getString(R.string.text_meigu);
                    break;
                case "HKEX":
                    title = getString(R.string.text_ganggu);
                    break;
                case "KRX":
                    title = getString(R.string.text_hangu);
                    break;
                case "SGXQ":
                    title = getString(R.string.text_xingu);
            }
        } else if (listType != null) {
            switch (listType) {
                case "zhenfu":
                    title = getString(R.string.stockmarket_text28);
                    break;
                case "zhangfu"://最大涨幅
                    title = getString(R.string.stockmarket_text27);
                    break;
                case "hot"://人气排行
                    title = getString(R.string.stockmarket_text30);
                    break;
                case "zhangfuScope": //最大涨幅 需要列表上的 日期范围
                    rvScope.setVisibility(View.VISIBLE);
                    title = getString(R.string.stockmarket_text21);
                    break;
                case "chinaConcept": //中概股
                    title = getString(R.string.stockmarket_text31);
                    break;

                case "plate"://板块
                    title = plateName;
                    break;
            }
        }
        // An unmatched or absent type leaves title null, which clears the text.
        tvActionbarTitle.setText(title);

        // 订阅状态与上次停止时不同 重新获取数据
        if (isPermission != 0
                && ((isPermission == 1 && !PermissionUtils.havePermission(stockType, false))
                || isPermission == 2 && PermissionUtils.havePermission(stockType, false))) {
            // Example: the screen stopped while permission was held (isPermission 1) and the
            // permission was lost meanwhile, so havePermission now returns false and the list is
            // fetched again; on the first start isPermission is 0 and no extra request is made.
            if (null == rankListModel)return;
            rankListModel.reqData();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (rankListModel != null) {
            rankListModel.stopBind();
        }
        // 记录是否订阅
        if (PermissionUtils.havePermission(stockType, false)){
            isPermission=1;
        }else {
            isPermission=2;
        }
    }

    private void viewListener() {
        smartrefreshlayout.setOnRefreshListener(refreshLayout -> {
            // Refresh and load more go through the model, which receives the layout; the failed
            // finish after 10000 ms is a fallback that closes the header.
            rankListModel.afterRefresh(smartrefreshlayout);
            smartrefreshlayout.finishRefresh(10000, false);//传入false表示刷新失败
        });
        smartrefreshlayout.setOnLoadmoreListener(refreshLayout -> {
            rankListModel.afterLoadMore(smartrefreshlayout);
            smartrefreshlayout.finishLoadmore(10000, false);//传入false表示加载失败
        });
    }

    private void initView() {
        ImageView ivClose = findViewById(R.id.iv_close);
        llSubscribe = findViewById(R.id.ll_subscribe);
        // The close icon on the subscribe banner goes to onClick rather than onViewClicked.
        ivClose.setOnClickListener(this::onClick);

        ivActionbarLeft.setVisibility(View.VISIBLE);
        ivActionbarRight.setVisibility(View.VISIBLE);
        ivActionbarRight.setImageResource(R.mipmap.icon_share_new);

        // Hidden by default; onStart shows it only for the zhangfuScope list.
        rvScope.setVisibility(View.GONE);

        //初始化  榜单model
        rankListModel = new StockMarketRankListModel(StockMarketRankListActivity.this, marketlistview, stockType, listType,plateId);

        //初始化日期筛选
        this.initDataScope();
    }

    private void initDataScope() {
        //初始化 时间类型数据
        ActivityUtils.setRecyclerViewHorizontal3(this, rvScope,4);
        // Chip labels come from the ranklist_datascope array, and each chip's index is the value
        // that selectDataScope and switchDataScope use.
        List<String> dataScopeList = Arrays.asList(getResources().getStringArray(R.array.ranklist_datascope));
        CommonAdapter<String> rankListScopeAdapter = new CommonAdapter<String>(this, R.layout.item_adapter_rank_datascope, dataScopeList) {
            @Override
            protected void convert(ViewHolder holder, final String item, int position, List payloads) {
                holder.setText(R.id.tv_scope, item);
                // The highlight follows selectDataScope, so only one chip is drawn as selected at
                // a time.
                if (selectDataScope == position) {
                    holder.setTextColor(R.id.tv_scope, getResources().getColor(R.color.new_text_optional));
                    holder.setBackgroundRes(R.id.tv_scope, R.drawable.shape_columu_true);
                } else {
                    holder.setTextColor(R.id.tv_scope, getResources().getColor(R.color.new_text_browse));
                    holder.setBackgroundRes(R.id.tv_scope, R.drawable.shape_columu_false);
                }

                // Example: tapping the third chip sets selectDataScope to 2, rebinds every chip so
                // the old highlight clears, then calls switchDataScope(2) on the model.
                holder.getConvertView().setOnClickListener(v -> {
                    selectDataScope = position;
                    notifyDataSetChanged();

                    if (rankListModel != null) {
                        rankListModel.switchDataScope(selectDataScope);
                    }
                });
            }
        };
        rvScope.setAdapter(rankListScopeAdapter);

    }

    /**
     * Handles the back arrow, the share icon and the search icon, which onStart makes visible when
     * from is set.
     */
    private void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_actionbar_left) {
            finish();
        } else if (id == R.id.iv_actionbar_right2) {
            ActivityUtils.navigateTo(SearchActivity.class);
        } else if (id == R.id.iv_actionbar_right) {
            // 弹出分享屏幕框
            if (screenShotPopup == null) {
                // The share popup is created on first use and reused after that; it is anchored to
                // the back arrow.
                screenShotPopup = new ScreenShotPopup(this);
            }
            screenShotPopup.showPopup(ivActionbarLeft, null);
        }
    }


    @Override
    public void onClick(View v) {
        // In this class only the close icon is routed here; it hands the banner view to
        // WordUtils.setSubscribe.
        if (v.getId() == R.id.iv_close) {
            WordUtils.setSubscribe(getApplicationContext(), llSubscribe);
        }
    }

    private void bindView(AppCompatActivity activity) {
        // Looks views up through the given activity; the back, share and search views are found
        // again as plain View fields, and those fields carry onViewClicked.
        ivActionbarLeft = (ImageView) activity.findViewById(R.id.iv_actionbar_left);
        ivActionbarLeft2 = (ImageView) activity.findViewById(R.id.iv_actionbar_left2);
        tvActionbarTitle = (TextView) activity.findViewById(R.id.tv_actionbar_title);
        ivActionbarRight = (ImageView) activity.findViewById(R.id.iv_actionbar_right);
        ivActionbarRight2 = (ImageView) activity.findViewById(R.id.iv_actionbar_right2);
        rlActionbar = (RelativeLayout) activity.findViewById(R.id.rl_actionbar);
        rvScope = (RecyclerView) activity.findViewById(R.id.rv_scope);
        marketlistview = (MarketListView) activity.findViewById(R.id.marketlistview);
        smartrefreshlayout = (SmartRefreshLayout) activity.findViewById(R.id.smartrefreshlayout);
        mIvActionbarLeft = activity.findViewById(R.id.iv_actionbar_left);
        mIvActionbarRight = activity.findViewById(R.id.iv_actionbar_right);
        mIvActionbarRight2 = activity.findViewById(R.id.iv_actionbar_right2);

        mIvActionbarLeft.setOnClickListener(this::onViewClicked);
        mIvActionbarRight.setOnClickListener(this::onViewClicked);
        mIvActionbarRight2.setOnClickListener(this::onViewClicked);
    }

    private View mIvActionbarLeft;

    private View mIvActionbarRight;

    /**
     * Same view as ivActionbarRight2, kept only to attach onViewClicked.
     */
    private View mIvActionbarRight2;
}
