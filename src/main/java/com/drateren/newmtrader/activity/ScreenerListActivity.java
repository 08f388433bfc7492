/*
 * Shows the saved stock-pick schemes from the local database in a vertical list, and swaps in an
 * empty-state view when there are none. onCreate fixes the market and attaches the adapter to the
 * shared list field. onResume then refills that same list through loadList, so changes made in
 * ScreenerActivity appear on return. The adapter's item click opens a two-choice dialog: edit
 * hands the bean to ScreenerActivity, and delete removes the bean and reloads in place. bindView
 * runs in onCreate before any loadList call, because loadList touches llEmpty and recyclerView.
 */
package com.drateren.newmtrader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.businessmodel.db.StockPickBean;
import com.dalverix.android.common.db.beandao.StockPickDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.ActivityUtils;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.adapter.ScreenerListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的选股: the saved stock-pick schemes. A row opens its results; its more button offers edit
 * (ScreenerActivity with the scheme) and delete; the add icon builds a new scheme for the market
 * in the "name" extra (HKEX by default). The list is read again each time the page shows.
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/shell/ScreenerListActivity")
public class ScreenerListActivity extends BaseActivity {

    private ImageView ivActionbarLeft;
    private TextView tvActionbarTitle;
    private ImageView ivActionbarRight;
    private RecyclerView recyclerView;
    private LinearLayout llEmpty;
    private ScreenerListAdapter adapter;
    /**
     * This is the one list instance the adapter holds. loadList clears and refills it instead of
     * replacing it, so the adapter always reads the current rows.
     */
    private final List<StockPickBean> list = new ArrayList<>();
    /**
     * The market code passed on to a new scheme. It is read once in onCreate and kept for the life
     * of the activity.
     */
    private String market;

    @Override
    protected int layoutId() {
        return R.layout.activity_screener_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        market = getIntent().getStringExtra("name");
        // A missing "name" extra falls back to "HKEX", so the add button never passes a null
        // market.
        if (market == null) {
            market = "HKEX";
        }
        bindView();
        ActivityUtils.setRecyclerViewVertical4(this, recyclerView);
        adapter = new ScreenerListAdapter(this, R.layout.item_screener_list, list);
        adapter.setItemClick((holder, position) -> showMore(position));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up schemes saved or changed in ScreenerActivity, which
        // this page starts and returns from.
        loadList();
    }

    private void loadList() {
        list.clear();
        List<StockPickBean> beans = AccessDbManager.create(StockPickDao.class).getBeanList();
        // A null result from the DAO is treated like an empty table.
        if (beans != null) {
            list.addAll(beans);
        }
        // Exactly one of the empty view and the list is visible. With 0 beans llEmpty shows and
        // the list is gone; with 1 or more it is the reverse.
        llEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    private void showMore(int position) {
        // Guards against a stale position, for example a click delivered after a delete has shrunk
        // the list.
        if (position < 0 || position >= list.size()) {
            return;
        }
        StockPickBean bean = list.get(position);
        // The array order fixes the "which" index below: 0 is edit and 1 is delete.
        String[] items = {getString(R.string.screener_list_edit), getString(R.string.screener_list_delete)};
        new AlertDialog.Builder(this)
                .setTitle(bean.getPickname())
                .setItems(items, (dialog, which) -> {
                    if (which == 0) {
                        Intent intent = new Intent(this, ScreenerActivity.class);
                        // "type" false opens the existing scheme for editing. The add button
                        // passes true together with the market instead.
                        intent.putExtra("type", false);
                        intent.putExtra("stockPickBean", bean);
                        startActivity(intent);
                    } else {
                        // The delete runs as soon as the item is chosen. The reload afterward
                        // refreshes both the list and the empty view.
                        AccessDbManager.create(StockPickDao.class).deleteScreener(bean);
                        loadList();
                    }
                })
                .show();
    }

    private void bindView() {
        // The title-bar ids come from the search module's R, while the other views use this app's
        // R.
        ivActionbarLeft = findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        tvActionbarTitle = findViewById(com.dalverix.android.search.R.id.tv_actionbar_title);
        ivActionbarRight = findViewById(R.id.iv_actionbar_right);
        recyclerView = findViewById(R.id.recyclerView);
        llEmpty = findViewById(R.id.ll_empty);
        ivActionbarLeft.setVisibility(View.VISIBLE);
        ivActionbarRight.setVisibility(View.VISIBLE);
        tvActionbarTitle.setText(getString(R.string.screener_list_title));
        ivActionbarLeft.setOnClickListener(v -> finish());
        ivActionbarRight.setOnClickListener(v -> {
            Intent intent = new Intent(this, ScreenerActivity.class);
            intent.putExtra("type", true);
            intent.putExtra("name", market);
            startActivity(intent);
        });
    }
}
