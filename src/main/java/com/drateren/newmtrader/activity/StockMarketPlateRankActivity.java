/*
 * Shows a ranking list of plates for one exchange and lets the user flip the sort order. The
 * exchange code comes from the launching intent. Every request passes that code and orderBy to
 * StockMarketPlateRankModel, which answers through onReqSuccess or onReqFail on this activity.
 * Results replace the rows in dataList, which StockMarketPlateRankAdapter also holds. Requests go
 * out on each onResume, on pull-to-refresh and on each tap of the sort header, so initView must
 * build the model before the first onResume.
 */
package com.drateren.newmtrader.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.businessmodel.http.jsonbean.stockmarket.StockMarketGetPlateBean;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.view.popup.ScreenShotPopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.adapter.StockMarketPlateRankAdapter;
import com.drateren.newmtrader.model.StockMarketPlateRankModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @des 板块排行
 */
public class StockMarketPlateRankActivity extends BaseActivity implements StockMarketPlateRankModel.AfterReqFinish, View.OnClickListener {

    private ImageView ivActionbarLeft;
    private TextView tvActionbarTitle;
    private ImageView ivActionbarRight;
    private RelativeLayout rlActionbar;
    private TextView tvContractname;
    private TextView tvRose;
    private ImageView ivRose;
    private LinearLayout llTab;
    private RecyclerView rvPlaterank;
    private LinearLayout llRose;
    private SmartRefreshLayout srlPlateRank;
    /**
     * This is the same list instance given to the adapter, so it is refilled in place rather than
     * replaced, and the adapter keeps showing the current rows.
     */
    private List<StockMarketGetPlateBean.DataBean> dataList;
    private StockMarketPlateRankAdapter adapter;
    private StockMarketPlateRankModel stockMarketPlateRankModel;
    /**
     * Exchange code read from the "exchangeNo" intent extra; it is null if the extra is absent,
     * and it is passed unchanged to the adapter and to every request.
     */
    private String exchanegNo;
    // 排序方式,点击 ll_rose 在 0 和 1 之间切换
    private int orderBy = 1;
    private LinearLayout llSubscribe;
    private ScreenShotPopup screenShotPopup;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs after super.onCreate because its findViewById lookups return null until
        // the layout has been set.
        initView();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_stock_market_platerank;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, the first start included, using the current
        // sort order; this relies on initView having created the model in onCreate.
        stockMarketPlateRankModel.reqPlateList(exchanegNo, orderBy);
    }


    private void initView() {
        bindView();
        ivActionbarLeft.setVisibility(View.VISIBLE);
        ivActionbarRight.setVisibility(View.VISIBLE);
        ivActionbarRight.setImageResource(R.mipmap.icon_share_new);
        tvActionbarTitle.setText(getString(R.string.stockmarket_text23));
        srlPlateRank.setEnableLoadmore(false);

        exchanegNo = getIntent().getStringExtra("exchangeNo");
        // 初始化 列表控件
        ActivityUtils.setRecyclerViewVertical(this, rvPlaterank);
        dataList = new ArrayList<>();
        adapter = new StockMarketPlateRankAdapter(this, R.layout.item_adapter_stockmarket_platerank, dataList, exchanegNo);
        rvPlaterank.setAdapter(adapter);

        /**---------------------请求数据-----------------------**/
        stockMarketPlateRankModel = new StockMarketPlateRankModel(this);
        srlPlateRank.setOnRefreshListener(refreshLayout -> {
            stockMarketPlateRankModel.reqPlateList(exchanegNo, orderBy);
            // Schedules the header to close, marked failed, after 5000 ms so it stops spinning if
            // no answer comes; onReqSuccess and onReqFail also finish it with the real outcome.
            srlPlateRank.finishRefresh(5000, false);//传入false表示刷新失败
        });
        srlPlateRank.setOnLoadmoreListener(refreshLayout -> {
            stockMarketPlateRankModel.reqPlateList(exchanegNo, orderBy);
            srlPlateRank.finishLoadmore(5000, false);//传入false表示加载失败
        });

        setViewColor();
    }

    @Override
    public void onReqSuccess(StockMarketGetPlateBean info) {
        // Marks the refresh as successful even when the response carries no usable data.
        if (srlPlateRank != null) {
            srlPlateRank.finishRefresh(true);
        }
        // A null response or null data keeps the rows already shown; otherwise the whole list is
        // swapped, and notifyDataSetChanged is needed because the adapter's list was changed in
        // place.
        if (null != info && null != info.getData()) {
            dataList.clear();
            dataList.addAll(info.getData());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onReqFail(String errMsg) {
        if (srlPlateRank != null) {
            // Only the refresh header is marked failed; the rows on screen stay as they were.
            srlPlateRank.finishRefresh(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
    // ================================ 内部调用方法 =============================================

    private void setViewColor() {
    }

    /**
     * Click handler attached in bindView to the back arrow, the share icon and the sort header.
     */
    private void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_actionbar_left) {
            finish();
        } else if (id == R.id.iv_actionbar_right) {
            // 弹出分享屏幕框
            if (screenShotPopup == null) {
                // The popup is built on the first tap and reused after that; it is anchored to the
                // back arrow.
                screenShotPopup = new ScreenShotPopup(this);
            }
            screenShotPopup.showPopup(ivActionbarLeft, null);
        } else if (id == R.id.ll_rose) {
            // orderBy flips between 0 and 1, and the arrow icon follows it: from the initial 1, a
            // first tap sets 0 with the down arrow and a second tap restores 1 with the up arrow;
            // each flip requests the list again at once in the new order.
            if (orderBy == 0) {
                orderBy = 1;
                ivRose.setImageResource(R.mipmap.icon_arrow_stockmarket_totop);
            } else {
                orderBy = 0;
                ivRose.setImageResource(R.mipmap.icon_arrow_stockmarket_todown);
            }
            stockMarketPlateRankModel.reqPlateList(exchanegNo, orderBy);
        }
    }

    /**
     * Resolves the layout's views; the back, share and sort views are looked up a second time into
     * plain View fields, and those fields carry the onViewClicked listeners.
     */
    private void bindView() {
        ivActionbarLeft = (ImageView) findViewById(R.id.iv_actionbar_left);
        tvActionbarTitle = (TextView) findViewById(R.id.tv_actionbar_title);
        ivActionbarRight = (ImageView) findViewById(R.id.iv_actionbar_right);
        rlActionbar = (RelativeLayout) findViewById(R.id.rl_actionbar);
        tvContractname = (TextView) findViewById(R.id.tv_contractname);
        tvRose = (TextView) findViewById(R.id.tv_rose);
        ivRose = (ImageView) findViewById(R.id.iv_rose);
        llTab = (LinearLayout) findViewById(R.id.ll_tab);
        rvPlaterank = (RecyclerView) findViewById(R.id.rv_platerank);
        llRose = (LinearLayout) findViewById(R.id.ll_rose);
        srlPlateRank = (SmartRefreshLayout) findViewById(R.id.srl_platerank);
        mIvActionbarLeft = findViewById(R.id.iv_actionbar_left);
        mIvActionbarRight = findViewById(R.id.iv_actionbar_right);
        mLlRose = findViewById(R.id.ll_rose);

        mIvActionbarLeft.setOnClickListener(this::onViewClicked);
        mIvActionbarRight.setOnClickListener(this::onViewClicked);
        mLlRose.setOnClickListener(this::onViewClicked);
    }

    // ================================ 变量对象区 ===========================================


    private View mIvActionbarLeft;

    /**
     * Same view as ivActionbarRight, kept as a plain View only to attach onViewClicked.
     */
    private View mIvActionbarRight;

    /**
     * Same view as llRose, kept only so the sort click can be attached.
     */
    private View mLlRose;
}
