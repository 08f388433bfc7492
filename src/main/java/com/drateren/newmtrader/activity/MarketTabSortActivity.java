/*
 * Lets the user reorder seven market tab labels by dragging rows of a RecyclerView. initView fills
 * tabList from the positions stored in Global.fragmentSortMap, or in a fixed default order, hands
 * the list to MarketTabSortAdapter and attaches an ItemTouchHelper whose callback reports each
 * finished move. afterSort maps every label back to its fragment constant and writes the new
 * positions into the shared Global.fragmentSortMap. It also saves them as a comma-separated string
 * under "fragment_sort" and posts a TabSortOrderEvent carrying the move's from and to on the
 * default EventBus.
 */
package com.drateren.newmtrader.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Constant;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.event.TabSortOrderEvent;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.view.MyDividerItemDecoration;
import com.dalverix.android.common.view.MyRecyclerItemTouchCallBack;
import com.dalverix.android.common.view.MyRecyclerLinearLayoutManager;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.adapter.MarketTabSortAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MarketTabSortActivity extends BaseActivity {
    private View mIvActionbarLeft;
    private LinearLayout llTabSort;
    private RelativeLayout rlSort;
    private ImageView ivActionbarLeft;
    private TextView tvActionbarTitle;
    private RecyclerView rvTabsort;

    private List<String> tabList;
    /**
     * Sized for the seven tabs; each slot index is a tab's saved position.
     */
    private String[] tabArray = new String[7];
    private ItemTouchHelper itemTouchHelper;
    private MarketTabSortAdapter adapter;

    @Override
    protected int layoutId() {
        return R.layout.activity_tab_sort;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindView();
        initView();
    }

    private void initView() {

        rvTabsort.setLayoutManager(new MyRecyclerLinearLayoutManager(this, RecyclerView.VERTICAL, false));

        rvTabsort.setHasFixedSize(true);
        rvTabsort.setItemAnimator(new DefaultItemAnimator());
        rvTabsort.addItemDecoration(new MyDividerItemDecoration(this, 1));
        tabList = new ArrayList<>();
        // A FRAGMENT_HK key is taken to mean that a saved order exists. Each of the seven keys
        // must then be present with a distinct value from 0 to 6. A missing key fails on unboxing,
        // a value outside that range is out of bounds, and a repeated value overwrites one slot
        // and leaves another null. Example: if FRAGMENT_FUTURE maps to 3, the text_qihuo label
        // lands in tabArray[3] and is shown fourth.
        if (Global.fragmentSortMap.containsKey(Constant.FRAGMENT_HK)) {
            tabArray[Global.fragmentSortMap.get(Constant.FRAGMENT_FUTURE)] = getString(R.string.text_qihuo);
            tabArray[Global.fragmentSortMap.get(Constant.FRAGMENT_HK)] = getString(R.string.text_ganggu);
            tabArray[Global.fragmentSortMap.get(Constant.FRAGMENT_US)] = getString(R.string.text_meigu);
            tabArray[Global.fragmentSortMap.get(Constant.FRAGMENT_KR)] = getString(R.string.text_hangu);
            tabArray[Global.fragmentSortMap.get(Constant.FRAGMENT_SG)] = getString(R.string.text_xingu);
            tabArray[Global.fragmentSortMap.get(Constant.FRAGMENT_HU)] = getString(R.string.text_hugutong);
            tabArray[Global.fragmentSortMap.get(Constant.FRAGMENT_SHEN)] = getString(R.string.text_shengutong);
            tabList.addAll(Arrays.asList(tabArray));
        } else {
            // Default order when nothing is saved; it matches the branch order in afterSort.
            tabList.add(getString(R.string.text_qihuo));
            tabList.add(getString(R.string.text_ganggu));
            tabList.add(getString(R.string.text_meigu));
            tabList.add(getString(R.string.text_hangu));
            tabList.add(getString(R.string.text_xingu));
            tabList.add(getString(R.string.text_hugutong));
            tabList.add(getString(R.string.text_shengutong));
        }

        adapter = new MarketTabSortAdapter(this, R.layout.item_market_tab_sort, tabList);
        rvTabsort.setAdapter(adapter);
        //排序
        itemTouchHelper = new ItemTouchHelper(new MyRecyclerItemTouchCallBack(adapter, tabList, new MyRecyclerItemTouchCallBack.OnSwipeDoneListener() {
            @Override
            public void onSwipeDone(int from, int to) {
                afterSort(from, to);
            }
        }));
        itemTouchHelper.attachToRecyclerView(rvTabsort);
        adapter.setOnTabSortClickListener(new MarketTabSortAdapter.OnTabSortClickListener() {
            @Override
            public void onItemTouched(RecyclerView.ViewHolder viewHolder) {
                // Begins a drag of the touched row as soon as the adapter reports the touch.
                itemTouchHelper.startDrag(viewHolder);
            }
        });
    }

    private void onViewClicked(View view) {
        if (view.getId() == com.dalverix.android.search.R.id.iv_actionbar_left) {
            finish();
        }
    }


    /**
     * 拖动排序完成后，将排序结果以逗号间隔保存
     */
    private void afterSort(int from, int to) {
        String tabSort = "";
        // Reads tabList in its current order, so the recorded positions are right only if the list
        // was reordered before this call. Labels are matched against the resource strings, so the
        // seven labels must differ from one another, and an entry that matches none is skipped.
        for (int i = 0; i < tabList.size(); i++) {
            if (tabList.get(i).equals(getString(R.string.text_qihuo))) {
                Global.fragmentSortMap.put(Constant.FRAGMENT_FUTURE, i);
                tabSort = buildSortString(i, tabSort, Constant.FRAGMENT_FUTURE);
            } else if (tabList.get(i).equals(getString(R.string.text_ganggu))) {
                Global.fragmentSortMap.put(Constant.FRAGMENT_HK, i);
                tabSort = buildSortString(i, tabSort, Constant.FRAGMENT_HK);
            } else if (tabList.get(i).equals(getString(R.string.text_meigu))) {
                Global.fragmentSortMap.put(Constant.FRAGMENT_US, i);
                tabSort = buildSortString(i, tabSort, Constant.FRAGMENT_US);
            } else if (tabList.get(i).equals(getString(R.string.text_hangu))) {
                Global.fragmentSortMap.put(Constant.FRAGMENT_KR, i);
                tabSort = buildSortString(i, tabSort, Constant.FRAGMENT_KR);
            } else if (tabList.get(i).equals(getString(R.string.text_xingu))) {
                Global.fragmentSortMap.put(Constant.FRAGMENT_SG, i);
                tabSort = buildSortString(i, tabSort, Constant.FRAGMENT_SG);
            } else if (tabList.get(i).equals(getString(R.string.text_hugutong))) {
                Global.fragmentSortMap.put(Constant.FRAGMENT_HU, i);
                tabSort = buildSortString(i, tabSort, Constant.FRAGMENT_HU);
            } else if (tabList.get(i).equals(getString(R.string.text_shengutong))) {
                Global.fragmentSortMap.put(Constant.FRAGMENT_SHEN, i);
                tabSort = buildSortString(i, tabSort, Constant.FRAGMENT_SHEN);
            }
        }
        // The preference string and the map are rewritten together after every move, both in
        // display order.
        SharePrefUtil.put(GlobalBaseApp.getInstance(), "fragment_sort", tabSort);
        //排序后，通知刷新界面
        TabSortOrderEvent tabSortOrderEvent = new TabSortOrderEvent();
        // Receivers get flag 100 together with from and to, which are the drag's start and end
        // indices in tabList.
        tabSortOrderEvent.flag = 100;
        tabSortOrderEvent.from = from;
        tabSortOrderEvent.to = to;
        EventBus.getDefault().post(tabSortOrderEvent);
    }

    /**
     * Appends the constant, then a comma for every index except 6, so with seven entries the last
     * name ends the string with no comma. For example, i=0 on "" with FRAGMENT_FUTURE gives that
     * constant's value followed by ",".
     */
    private String buildSortString(int i, String tabSort, String fragmentName) {
        tabSort += fragmentName;
        if (i != 6) {
            tabSort += (",");
        }
        return tabSort;
    }

    private void bindView() {
        llTabSort = (LinearLayout) findViewById(R.id.ll_tab_sort);
        rlSort = (RelativeLayout) findViewById(R.id.rl_sort);
        ivActionbarLeft = (ImageView) findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        tvActionbarTitle = (TextView) findViewById(com.dalverix.android.search.R.id.tv_actionbar_title);
        rvTabsort = (RecyclerView) findViewById(R.id.rv_tabsort);
        mIvActionbarLeft = findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        // The back arrow is the only click handled here, and it finishes the activity.
        mIvActionbarLeft.setOnClickListener(view -> onViewClicked(view));
    }
}
