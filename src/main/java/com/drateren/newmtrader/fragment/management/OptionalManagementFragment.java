/*
 * Shows the user's chosen items in a MarketListView by handing that view to a ManagementUtils of
 * type Optional and loading it with ChooseUtils.getAllChoose(). bindView must run before initData
 * because getInstance receives marketListView. deleteAll delegates to the same ManagementUtils. On
 * every stop the fragment calls AppLoginUtil.upLoadMyChoooseSortID(), but only while
 * Global.APP_ISLOGIN is true.
 */
package com.drateren.newmtrader.fragment.management;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.mychoose.ChooseUtils;
import com.dalverix.android.common.utils.AppLoginUtil;
import com.dalverix.android.common.view.MarketListView;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.utils.management.ManagementUtils;

/**
 * 预警,编辑,管理 -> 自选
 */
public class OptionalManagementFragment extends BaseFragment {
    private MarketListView marketListView;

    /**
     * Null until onCreateView calls initData.
     */
    ManagementUtils mManagementUtils;

    public static OptionalManagementFragment newInstance() {
        return new OptionalManagementFragment();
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
        mManagementUtils = ManagementUtils.getInstance(marketListView, ManagementUtils.ManagementType.Optional);

        mManagementUtils.updateData(ChooseUtils.getAllChoose());
    }

    /**
     * 清空所有删除区的商品
     */
    public void deleteAll() {
        // Has no null check, so calling this before onCreateView throws a NullPointerException.
        mManagementUtils.deleteAll();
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
        return R.layout.fragment_optional_management;
    }

    /**
     * 已登录时上传自选排序
     */
    @Override
    public void onStop() {
        super.onStop();
        // Runs on each onStop, so every time the screen stops while logged in the upload is sent
        // again. When logged out, nothing is sent.
        if (Global.APP_ISLOGIN) {
            AppLoginUtil.upLoadMyChoooseSortID();
        }
    }


}
