/*
 * Lets the user pick a plate (board) for one exchange from a three-column grid. The exchange code
 * arrives as the "name" intent extra, and the plate names are loaded from PlateDao. The right
 * action-bar button returns an OK result carrying an empty "plate" extra. The screen subscribes to
 * the shared StockMarketDataFeed while it is in the foreground.
 */
package com.drateren.newmtrader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.db.beandao.PlateDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeed;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeedFactory;
import com.dalverix.android.common.view.FullyGridLayoutManager;
import com.dalverix.android.common.view.GridDividerItemDecoration;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.adapter.setPlateGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class SetPlateActivity extends BaseActivity {

    private LinearLayout llPlate;
    private RelativeLayout rlActionbar;
    private ImageView ivActionbarLeft;
    private TextView tvActionbarTitle;
    private TextView tvActionbarRight;
    private View line;
    private RecyclerView rvSetPlate;
    private StockMarketDataFeed stockMarketDataFeed;
    private List<String> plateList;
    private String name;
    private List<String> zoomplateList;
    private setPlateGridAdapter plateAdapter;
    private View mIvActionbarLeft;
    private View mTvActionbarRight;

    @Override
    protected int layoutId() {
        return R.layout.activity_set_plate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: bindView must fill rvSetPlate before initView configures it, and
        // initView must create name and zoomplateList before initData reads and fills them.
        // setAdapter then wraps the filled list.
        bindView();
        initView();
        initData();
        setAdapter();
        setViewsColor();
    }

    private void initView() {
        // The exchange code chosen by the caller drives which plate table initData queries.
        name = getIntent().getStringExtra("name");
        plateList = new ArrayList<>();
        zoomplateList = new ArrayList<>();
        // The feed comes from a factory, and this activity registers itself as an observer.
        // onPause later removes it and onResume adds it back.
        stockMarketDataFeed = StockMarketDataFeedFactory.getInstances();
        stockMarketDataFeed.addObserver(this);
        // FullyGridLayoutManager is given a span count of 3, so the plates are laid out in rows of
        // three.
        FullyGridLayoutManager fullyGridLayoutManager = new FullyGridLayoutManager(this, 3);
        rvSetPlate.setLayoutManager(fullyGridLayoutManager);
        rvSetPlate.setItemAnimator(new DefaultItemAnimator());
        rvSetPlate.addItemDecoration(new GridDividerItemDecoration());
    }

    private void initData() {
        // Each of the four known exchange codes maps to a table key. Any other code leaves
        // plateList as the empty list from initView, so the grid shows nothing.
        if (name.equals("HKEX")) {
            plateList = AccessDbManager.create(PlateDao.class).getStockPlateNameList("hk_exchange");
        } else if (name.equals("NASD")) {
            plateList = AccessDbManager.create(PlateDao.class).getStockPlateNameList("us_exchange");
        } else if (name.equals("KRX")) {
            plateList = AccessDbManager.create(PlateDao.class).getStockPlateNameList("krx_exchange");
        } else if (name.equals("SGXQ")) {
            plateList = AccessDbManager.create(PlateDao.class).getStockPlateNameList("sg_exchange");
        }

        // The query result is copied into zoomplateList, because that list is the one the adapter
        // holds. A null or empty result simply leaves the grid empty.
        if (plateList != null && plateList.size() != 0) {
            zoomplateList.addAll(plateList);
        }
    }

    /**
     * 板块的适配方法
     */
    private void setAdapter() {
        // The adapter receives zoomplateList itself, so any later change to that list needs a
        // notify call on plateAdapter to show up.
        plateAdapter = new setPlateGridAdapter(this, R.layout.item_grid_exchange, zoomplateList);
        rvSetPlate.setAdapter(plateAdapter);

    }

    private void onViewClicked(View view) {
        int id = view.getId();
        // The left button ends the screen without calling setResult, so the caller gets Android's
        // default cancelled result.
        if (id == com.dalverix.android.search.R.id.iv_actionbar_left) {
            finish();
        } else if (id == R.id.tv_actionbar_right) {
            Intent intent = new Intent();
            // The right button answers RESULT_OK with "plate" set to an empty string rather than a
            // plate name.
            intent.putExtra("plate", "");
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check covers a resume before initView has assigned the feed.
        if (stockMarketDataFeed != null) {
            stockMarketDataFeed.addObserver(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Deregistering here stops feed callbacks from reaching the activity while it is paused.
        if (stockMarketDataFeed != null) {
            stockMarketDataFeed.deleteObserver(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void bindView() {
        llPlate = (LinearLayout) findViewById(R.id.ll_plate);
        rlActionbar = (RelativeLayout) findViewById(R.id.rl_actionbar);
        ivActionbarLeft = (ImageView) findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        tvActionbarTitle = (TextView) findViewById(com.dalverix.android.search.R.id.tv_actionbar_title);
        tvActionbarRight = (TextView) findViewById(R.id.tv_actionbar_right);
        line = (View) findViewById(R.id.line);
        rvSetPlate = (RecyclerView) findViewById(R.id.rv_set_plate);
        mIvActionbarLeft = (View) findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        mTvActionbarRight = (View) findViewById(R.id.tv_actionbar_right);

        // Both action-bar buttons send their clicks to onViewClicked, which tells them apart by
        // view id.
        mIvActionbarLeft.setOnClickListener(view -> {
            onViewClicked(view);
        });
        mTvActionbarRight.setOnClickListener(view -> {
            onViewClicked(view);
        });
    }

    private void setViewsColor() {
    }

}
