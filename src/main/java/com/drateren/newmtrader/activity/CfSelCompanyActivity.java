/*
 * Shows a list of futures trade-server entries read from the local database through TradeIpDao,
 * with two tabs: one shows the list fetched with false, the other the list fetched with true.
 * onCreate binds views, builds the list UI, and only then registers the tab listener. A single
 * companyList instance is shared by the adapter, the SuspensionDecoration headers and the
 * IndexBar. updateDatas refills that list in place and notifies the adapter, so none of them needs
 * a new list. The tab strip and index bar are both hidden, so the user cannot switch tabs or use
 * the side index on this screen.
 */
package com.drateren.newmtrader.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.db.TradeIpBean;
import com.dalverix.android.common.db.beandao.TradeIpDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.view.RecycleViewDivider;
import com.dalverix.android.common.view.index.IndexBar.widget.IndexBar;
import com.dalverix.android.common.view.index.suspension.SuspensionDecoration;
import com.google.android.material.tabs.TabLayout;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.adapter.CompanyListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with ARouter under this path so the screen can be opened by the path string.
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/shell/CfSelCompanyActivity")
public class CfSelCompanyActivity extends BaseActivity {
    private LinearLayout llCompanyview;
    /**
     * 公司RV
     */
    private RecyclerView rvCompany;
    /**
     * 侧边的indexbar
     */
    private IndexBar indexBar;
    /**
     * 侧边箭头指引
     */
    private TextView tvSideBarHint;
    /**
     * 期货公司List bean
     */
    private List<TradeIpBean> companyList;
    /**
     * Created in initView. updateDatas calls notifyDataSetChanged on it, so it must exist before
     * that method runs.
     */
    private CompanyListAdapter adapter;
    /**
     * 标题栏
     */
    private ImageView ivActionbarLeft;
    private TextView tvActionbarTitle;
    private ImageView ivActionbarRight;
    private RelativeLayout rlActionbar;

    /**
     * 实盘模拟切换
     */
    private TabLayout tabLayout;

    private View mIvActionbarLeft;

    private View mIvActionbarRight;

    private TradeIpBean tradeIpBean;

    @Override
    protected int layoutId() {
        return R.layout.activity_cf_sel_company;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindView();
        initView();
        viewListener();
    }

    private void viewListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateDatas(tabLayout.getSelectedTabPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initView() {
        if (Global.appUseUSLanguage) {
            // setTextSize(float) is in scaled pixels, and it is applied only when
            // Global.appUseUSLanguage is set.
            tvActionbarTitle.setTextSize(12);
        }
        tvActionbarTitle.setText(getString(R.string.cf_selcompany_title));
        // The first tab added to an empty TabLayout becomes the selected one, so
        // getSelectedTabPosition returns 0 at the end of initView and the list fetched with false
        // loads first.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.cf_selcompany_shipan));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.cf_selcompany_moni));
        tabLayout.setVisibility(View.GONE);
        ivActionbarLeft.setVisibility(View.VISIBLE);
        companyList = new ArrayList<>();
        // This first load is cleared right away by updateDatas at the end of initView, which
        // fetches the same list again for position 0.
        companyList.addAll(AccessDbManager.create(TradeIpDao.class).getCFutureTradeIPList(false));
        //setup
        LinearLayoutManager manager;
        // The manager is kept in a local so the same instance can be handed to the IndexBar below.
        rvCompany.setLayoutManager(manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvCompany.setHasFixedSize(true);
        rvCompany.setItemAnimator(new DefaultItemAnimator());
        SuspensionDecoration decoration;
        // The decoration gets the same companyList reference that updateDatas mutates, so its
        // headers follow later reloads.
        rvCompany.addItemDecoration(decoration = new SuspensionDecoration(this, companyList));
        decoration.setColorTitleBg(ContextCompat.getColor(this, R.color.new_bg_centent2));
        // Divider thickness is 0.5 dp converted to pixels for the device density, coloured from
        // the theme key base_line_color.
        rvCompany.addItemDecoration(new RecycleViewDivider(this, RecyclerView.HORIZONTAL, DensityUtil.dip2px(this, 0.5f), ThemeChangeUtil.getColor("base_line_color", true)));

        //初始化索引条
        indexBar.setmPressedShowTextView(tvSideBarHint).//设置HintTextView
                setNeedRealIndex(true)//设置需要真实的索引
                .setmLayoutManager(manager);//设置RecyclerView的LayoutManager
        // The index bar is fully configured but hidden; no shown code makes it visible again.
        indexBar.setVisibility(View.GONE);
        //Adapter
        rvCompany.setAdapter(adapter = new CompanyListAdapter(this, companyList));
        //数据源
        adapter.setDatas(companyList);
        updateDatas(tabLayout.getSelectedTabPosition());
        decoration.setmDatas(companyList);
    }

    /**
     * Only the left action-bar icon does anything here, and it closes the screen. The right icon
     * is also wired to this method, but its id matches no branch.
     */
    private void onViewClicked(View view) {
        if (view.getId() == com.dalverix.android.search.R.id.iv_actionbar_left) {
            finish();
        }
    }

    /**
     * Precondition: initView has run, because companyList and adapter are created there and are
     * used without null checks. Position 0 loads the list fetched with false; any other value,
     * including -1 when no tab is selected, loads the list fetched with true. A null or empty
     * result leaves the list empty. The adapter is still notified, so the screen clears instead of
     * keeping stale rows.
     */
    public void updateDatas(int selectedTabPosition) {
        companyList.clear();
        LogUtils.i("updateDatas..." + selectedTabPosition);
        if (selectedTabPosition == 0) {
            //实盘
            List<TradeIpBean> shipanList = AccessDbManager.create(TradeIpDao.class).getCFutureTradeIPList(false);
            if (shipanList != null && shipanList.size() > 0) {
                companyList.addAll(shipanList);
            }
        } else {
            List<TradeIpBean> monishipanList = AccessDbManager.create(TradeIpDao.class).getCFutureTradeIPList(true);
            if (monishipanList != null && monishipanList.size() > 0) {
                companyList.addAll(monishipanList);
            }
        }
        //索引条
        if (indexBar != null) {
            indexBar.setmSourceDatas(companyList)//设置数据
                    .invalidate();
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Must run first in onCreate, because initView and viewListener use the fields assigned here.
     * ivActionbarLeft and mIvActionbarLeft hold the same view, found by the same id.
     */
    private void bindView() {
        llCompanyview = (LinearLayout) findViewById(R.id.ll_companyview);
        rvCompany = (RecyclerView) findViewById(R.id.rv_company);
        indexBar = (IndexBar) findViewById(R.id.indexBar);
        tvSideBarHint = (TextView) findViewById(R.id.tvSideBarHint);
        ivActionbarLeft = (ImageView) findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        tvActionbarTitle = (TextView) findViewById(com.dalverix.android.search.R.id.tv_actionbar_title);
        ivActionbarRight = (ImageView) findViewById(R.id.iv_actionbar_right);
        rlActionbar = (RelativeLayout) findViewById(R.id.rl_actionbar);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        mIvActionbarLeft = findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        mIvActionbarLeft.setOnClickListener(v -> {
            onViewClicked(v);
        });
        mIvActionbarRight = findViewById(R.id.iv_actionbar_right);
        mIvActionbarRight.setOnClickListener(v -> {
            onViewClicked(v);
        });
    }

}
