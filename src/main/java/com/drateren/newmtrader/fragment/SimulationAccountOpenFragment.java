/*
 * Shows a screen with two tappable rows, ll_simulation and ll_fetch_pwd, each of which opens a web
 * page in WebViewActivity. onCreateView takes the root view from BaseFragment, and bindView then
 * looks up the rows and routes their clicks to onClick. onClick picks the row by view id and reads
 * that row's address from SysDictDao through AccessDbManager, then passes it as the url extra.
 */
package com.drateren.newmtrader.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverix.android.common.activity.WebViewActivity;
import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.ActivityUtils;
import com.drateren.newmtrader.R;

/**
 * 模拟账户开户
 */
public class SimulationAccountOpenFragment extends BaseFragment {

    private View view;
    private LinearLayout llSimulationTop;
    private LinearLayout llSimulation;
    private LinearLayout llFetchPwd;
    private TextView tvSimulation;
    private ImageView ivSimulation;
    private TextView tvFetchPwd;
    private ImageView ivFetchPwd;
    private View mLlSimulation;
    private View mLlFetchPwd;

    public static SimulationAccountOpenFragment newInstance() {
        return new SimulationAccountOpenFragment();
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_simulation_account_open;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept in the view field and must exist before bindView runs, because
        // every child lookup goes through it.
        view = super.onCreateView(inflater, container, savedInstanceState);
        bindView(view);
        setViewsColor();
        return view;
    }

    private void onClick(View v){
        Intent intent;
        int id = v.getId();
        // Both rows share this handler and are told apart by view id; a click from any other id
        // starts nothing.
        if (id == R.id.ll_simulation) {
            intent = new Intent(getActivity(), WebViewActivity.class);
            // The address is read from the dictionary on each click and not stored, so a changed
            // entry takes effect on the next tap.
            intent.putExtra("url", AccessDbManager.create(SysDictDao.class).getMoniRegistreAddress());
            ActivityUtils.navigateTo(intent);
        } else if (id == R.id.ll_fetch_pwd) {
            intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", AccessDbManager.create(SysDictDao.class).getFoundMoniRegistreAddress());
            ActivityUtils.navigateTo(intent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    private void bindView(View view) {
        llSimulationTop = view.findViewById(R.id.ll_simulation_top);
        llSimulation = view.findViewById(R.id.ll_simulation);
        llFetchPwd = view.findViewById(R.id.ll_fetch_pwd);
        tvSimulation = view.findViewById(R.id.tv_simulation);
        ivSimulation = view.findViewById(R.id.iv_simulation);
        tvFetchPwd = view.findViewById(R.id.tv_fetch_pwd);
        ivFetchPwd = view.findViewById(R.id.iv_fetch_pwd);

        // These use the same ids as llSimulation and llFetchPwd, so they point to the same row
        // views; the click listeners are attached through these fields.
        mLlSimulation = view.findViewById(R.id.ll_simulation);
        mLlFetchPwd = view.findViewById(R.id.ll_fetch_pwd);

        mLlSimulation.setOnClickListener(v -> onClick(v));
        mLlFetchPwd.setOnClickListener(v -> onClick(v));
    }

    private void setViewsColor() {

    }

}
