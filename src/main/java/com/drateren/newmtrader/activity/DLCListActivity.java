/*
 * Shows a list of DLC entries for the "SGXQ" exchange, read from TurbineDao 50 rows at a time.
 * initView loads the first page into dlcInfoList and hands it to a DLCViewUtils that stays bound
 * until onDestroy. Pull-up loading, through afterLoadMore, appends further pages to that same
 * list. onStop records whether the "SGXQ" permission was held, and onStart reloads from row 0 when
 * that has changed.
 */
package com.drateren.newmtrader.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.db.beandao.TurbineDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.PermissionUtils;
import com.dalverix.android.common.utils.WordUtils;
import com.dalverix.android.common.view.MarketListView;
import com.dalverix.android.common.view.popup.ScreenShotPopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.utils.turbine.DLCViewUtils;

import java.util.List;

@com.alibaba.android.arouter.facade.annotation.Route(path = "/shell/DLCListActivity")
public class DLCListActivity extends BaseActivity implements View.OnClickListener {
    private View line;
    private DLCViewUtils dlcViewUtils;
    private MarketListView marketlistview;

    private List<ContractInfo> dlcInfoList;
    /**
     * Offset of the last requested page. It is 0 at first, grows by 50 per pull-up and is reset to
     * 0 for a reload in onStart.
     */
    private long stockStartRows;
    private long stockMaxRows = 50;

    private ImageView ivActionbarLeft;
    private TextView tvActionbarTitle;
    private ImageView ivActionbarRight;
    private RelativeLayout rlActionbar;

    //0：默认    1：进入前有权限出来后无权限     2：进入前无权限出来后有权限
    private int isPermission = 0;

    private SmartRefreshLayout smartRefreshLayout;
    private ScreenShotPopup screenShotPopup;
    private LinearLayout llSubscribe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //绑定View
        bindView();

        initView();

        setViewsColor();

        viewListener();
    }

    /**
     * ToolBar的主题标题栏
     */
    @Override
    protected void onStart() {
        super.onStart();
        String activityTitle = getString(R.string.tab1fragment_stock_sg_dlc2);
        tvActionbarTitle.setText(activityTitle);

        WordUtils.isSubscribeStock(this, "SGXQ", llSubscribe);

        // The first start (state 0) keeps the page loaded in initView. Later starts reload only on
        // a change: for example, state 1 recorded in onStop followed by no permission now rebuilds
        // the list from row 0.
        if (isPermission == 0) {
            //do nothing
        } else if (isPermission == 1 && !PermissionUtils.havePermission("SGXQ", false)) {
            stockStartRows = 0;
            afterLoadMore();
        } else if (isPermission == 2 && PermissionUtils.havePermission("SGXQ", false)) {
            stockStartRows = 0;
            afterLoadMore();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Records the permission at the moment the screen is hidden so the next onStart can detect
        // a change.
        if (PermissionUtils.havePermission("SGXQ", false)) {
            isPermission = 1;
        } else {
            isPermission = 2;
        }
    }

    private void initView() {
        ImageView ivClose = (ImageView) findViewById(com.dalverix.android.me.R.id.iv_close);
        llSubscribe = (LinearLayout) findViewById(R.id.ll_subscribe);
        ivClose.setOnClickListener(this);

        ivActionbarLeft.setVisibility(View.VISIBLE);
        ivActionbarRight.setVisibility(View.VISIBLE);
        ivActionbarRight.setImageResource(R.mipmap.icon_share);

        // 设置上拉加载，下拉刷新的开关
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadmore(true);

        /*获取数据*/
        dlcInfoList = AccessDbManager.create(TurbineDao.class).getDLCList(
                "SGXQ", stockStartRows, stockMaxRows);

        // dlcInfoList is the one list handed to DLCViewUtils; afterLoadMore clears it and appends
        // to it in place.
        dlcViewUtils = new DLCViewUtils(marketlistview, dlcInfoList);
        dlcViewUtils.startBind();
    }

    private void viewListener() {
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                LogUtils.i("onLoadmore...");
                // With 50 rows per page, the first pull asks for rows from offset 50 and the
                // second from offset 100.
                stockStartRows = stockStartRows + stockMaxRows;

                afterLoadMore();
            }
        });
    }

    private void afterLoadMore() {
        List<ContractInfo> list = AccessDbManager.create(TurbineDao.class).getDLCList(
                "SGXQ", stockStartRows, stockMaxRows);

        // A load from row 0 is a full reload. The old rows are cleared and the emptied list is
        // shown before the new page is added.
        if (stockStartRows == 0 && dlcInfoList != null) {
            dlcInfoList.clear();
            dlcViewUtils.updateData(dlcInfoList);
        }

        // An empty or null page adds no rows and only ends the load-more state.
        if (list != null && list.size() > 0) {
            dlcInfoList.addAll(list);
            dlcViewUtils.updateData(dlcInfoList);

            // Ends the load-more animation after a 2000 ms delay, marking the page as loaded.
            smartRefreshLayout.finishLoadmore(2000, true);
        } else {
            smartRefreshLayout.finishLoadmore(2000);
        }
    }

    /**
     * The left button finishes the activity. The right button creates one ScreenShotPopup on the
     * first tap, reuses it afterwards and anchors it on the left icon.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case com.dalverix.android.search.R.id.iv_actionbar_left: // 设置、返回(左)
                finish();
                break;
            case R.id.iv_actionbar_right: //分享(右)
                if (screenShotPopup == null) {
                    screenShotPopup = new ScreenShotPopup(this);
                }
                screenShotPopup.showPopup(ivActionbarLeft, null);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Binding lasts for the activity's whole life here, not just while it is visible.
        dlcViewUtils.stopBind();
    }

    private void setViewsColor() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.dalverix.android.me.R.id.iv_close:
                // The close icon passes the subscription bar to WordUtils.setSubscribe.
                WordUtils.setSubscribe(getApplicationContext(), llSubscribe);
                break;
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_dlclist;
    }

    private View mIvActionbarLeft;
    private View mIvActionbarRight;

    private void bindView() {
        smartRefreshLayout = findViewById(R.id.smartrefreshlayout);
        ivActionbarLeft = findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        tvActionbarTitle = findViewById(com.dalverix.android.search.R.id.tv_actionbar_title);
        ivActionbarRight = findViewById(R.id.iv_actionbar_right);
        rlActionbar = findViewById(R.id.rl_actionbar);
        marketlistview = findViewById(R.id.marketlistview);
        line = findViewById(R.id.v_dlc_line);
        mIvActionbarLeft = findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        mIvActionbarRight = findViewById(R.id.iv_actionbar_right);

        mIvActionbarLeft.setOnClickListener(this::onViewClicked);
        mIvActionbarRight.setOnClickListener(this::onViewClicked);
    }
}
