/*
 * Lets the user select and delete entries of a FinancialPriceInfo list passed in by the caller.
 * The list from the "list" extra backs a ScreenerFinancialManageAdapter, and the same list object
 * goes into the RESULT_OK intent up front. The select-all label and the isSelectAll flag change
 * here on click. The adapter also changes them through afterClickSelect, which keeps the label in
 * step with per-row selection.
 */
package com.drateren.newmtrader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.businessmodel.beans.FinancialPriceInfo;
import com.dalverix.android.common.utils.ActivityUtils;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.adapter.ScreenerFinancialManageAdapter;

import java.io.Serializable;
import java.util.List;

public class ScreenerFinancialManageActivity extends BaseActivity implements ScreenerFinancialManageAdapter.IClickToSelect {

    private ImageView ivActionbarLeft;
    private TextView tvActionbarTitle;
    private ImageView ivActionbarRight;
    private RelativeLayout rlActionbar;
    private RecyclerView rvConditionList;
    private LinearLayout llParentview;
    private TextView tvSelectall;
    private TextView tvCancel;
    /**
     * True while every row is selected. It decides whether the select-all text clears or sets all
     * rows, and which label it shows.
     */
    boolean isSelectAll;//是否已全选
    private ScreenerFinancialManageAdapter adapter;
    private List<FinancialPriceInfo> list;
    private View mIvActionbarLeft;
    private View mTvSelectall;
    private View mTvCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindView();
        init();
        setViewsColor();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_screener_financial_manage;
    }

    private void init() {
        tvActionbarTitle.setText(getString(R.string.stockpick_text19));
        ivActionbarLeft.setVisibility(View.VISIBLE);
        // The caller must supply a "list" extra, since the select-all loops read its size.
        list = (List<FinancialPriceInfo>) getIntent().getSerializableExtra("list");
        ActivityUtils.setRecyclerViewVerticalNoDivider(this, rvConditionList);
        adapter = new ScreenerFinancialManageAdapter(this, R.layout.item_screenerfinancialmanage, list);
        adapter.setiClickToSelect(this);
        rvConditionList.setAdapter(adapter);
        // The result is set once, before any edit, holding the list object the adapter changes. No
        // other setResult call exists in this class, so leaving by any route reports RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("list", (Serializable) list);
        setResult(RESULT_OK, intent);
    }

    private void setViewsColor() {

    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_actionbar_left:
                finish();
                break;
            case R.id.tv_selectall:
                // Both branches set every row's flag, redraw the whole list and swap the label.
                // The flag flips afterwards, so text20 means the next click selects all and text21
                // means it clears all. E.g. three rows, none selected: one click sets all three,
                // shows text21 and makes isSelectAll true.
                if (isSelectAll) {//如果是已全选，则点击时是全不选
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setSelect(false);
                    }
                    adapter.notifyDataSetChanged();
                    tvSelectall.setText(getString(R.string.stockpick_text20));
                } else {//未全选 点击后为全选
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setSelect(true);
                    }
                    adapter.notifyDataSetChanged();
                    tvSelectall.setText(getString(R.string.stockpick_text21));
                }
                isSelectAll = !isSelectAll;
                break;
            case R.id.tv_cancel:
                if (adapter != null) {
                    // Removal of the selected rows is left to the adapter.
                    adapter.deleteSelected();
                }
                break;
        }
    }

    @Override
    public void afterClickSelect(boolean isSelectAll) {
        if (isSelectAll) {
            tvSelectall.setText(getString(R.string.stockpick_text21));
            this.isSelectAll = true;
        } else {
            tvSelectall.setText(getString(R.string.stockpick_text20));
            this.isSelectAll = false;
        }

    }

    private void bindView() {
        ivActionbarLeft = findViewById(R.id.iv_actionbar_left);
        tvActionbarTitle = findViewById(R.id.tv_actionbar_title);
        ivActionbarRight = findViewById(R.id.iv_actionbar_right);
        rlActionbar = findViewById(R.id.rl_actionbar);
        rvConditionList = findViewById(R.id.rv_condition_list);
        llParentview = findViewById(R.id.ll_parentview);
        tvSelectall = findViewById(R.id.tv_selectall);
        tvCancel = findViewById(R.id.tv_cancel);
        mIvActionbarLeft = findViewById(R.id.iv_actionbar_left);
        mTvSelectall = findViewById(R.id.tv_selectall);
        mTvCancel = findViewById(R.id.tv_cancel);
        mIvActionbarLeft.setOnClickListener((View v) -> onViewClicked(v)
        );
        mTvSelectall.setOnClickListener((View v) -> onViewClicked(v)
        );
        mTvCancel.setOnClickListener((View v) -> onViewClicked(v)
        );
    }
}
