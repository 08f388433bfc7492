/*
 * Shows early-warning entries in a MarketListView by handing that view to a ManagementUtils of
 * type EarlyWarning and loading it with RemindUtils.getAll(). onCreateView runs bindView before
 * initData because getInstance needs marketListView to be found already. Each RemindEvent
 * delivered on the main thread reloads the same data into the same ManagementUtils, and deleteAll
 * passes straight through to it.
 */
package com.drateren.newmtrader.fragment.management;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.business.remind.RemindUtils;
import com.dalverix.android.common.event.RemindEvent;
import com.dalverix.android.common.view.MarketListView;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.utils.management.ManagementUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 预警,编辑,管理 -> 预警
 */
public class EarlyWarningManagementFragment extends BaseFragment {
    private MarketListView marketListView;

    /**
     * Set only by initData, so it stays null until onCreateView has run.
     */
    ManagementUtils mManagementUtils;

    public static EarlyWarningManagementFragment newInstance() {
        return new EarlyWarningManagementFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bindView(view);
        initData();
        return view;
    }

    private void initData() {
        mManagementUtils = ManagementUtils.getInstance(marketListView, ManagementUtils.ManagementType.EarlyWarning);

        mManagementUtils.updateData(RemindUtils.getAll());
    }

    /**
     * 清空所有删除区的商品
     */
    public void deleteAll() {
        // Has no null check, so calling this before onCreateView throws a NullPointerException.
        mManagementUtils.deleteAll();
    }


    /**
     * 预警修改,返回到当前页面刷新
     *
     * @param remindEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void needUpdate(RemindEvent remindEvent) {
        // An event can arrive before onCreateView, while the field is still null. It is then
        // skipped, and initData loads the current data when the view is created.
        if (mManagementUtils != null) {
            mManagementUtils.updateData(RemindUtils.getAll());
        }
    }


    /**
     * 绑定View
     */
    private void bindView(View view) {
        marketListView = view.findViewById(R.id.mlv_marketlistview);
    }


    /**
     * 绑定布局id
     *
     * @return 布局id
     */
    @Override
    protected int layoutId() {
        return R.layout.fragment_early_warning_management;
    }
}
