/*
 * Shows the user's chosen SG stock list in a MarketListView through a MarketViewUtils helper,
 * driven by the fragment's lifecycle. onCreateView first finds the list view and then builds the
 * helper from the current ChooseUtils choice list, so the helper exists only after the view has
 * been created. onShow and onHide start and stop the helper's binding. A MyChooseEvent whose tag
 * equals this fragment's TAG reloads the list, and onDestroy releases the shared static instance
 * that newInstance hands out.
 */
package com.drateren.newmtrader.fragment.market.mychoose;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.business.market.MarketViewUtils;
import com.dalverix.android.common.business.mychoose.ChooseUtils;
import com.dalverix.android.common.event.MyChooseEvent;
import com.dalverix.android.common.view.MarketListView;
import com.drateren.newmtrader.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyChooseSGStockFragment extends BaseFragment {

        /**
         * Shared instance returned by newInstance; it is reset to null in onDestroy so that the
         * next newInstance call builds a fresh fragment.
         */
        private static MyChooseSGStockFragment fragment;

        /**
         * Returns one shared instance: the first call creates it and every later call returns that
         * same object until it is destroyed.
         */
        public static MyChooseSGStockFragment newInstance() {
            if (fragment == null) {
                fragment = new MyChooseSGStockFragment();
            }
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            // bindView must run before initData, because the helper is constructed with
            // marketListView and would otherwise receive null.
            bindView(view);
            initData();
            return view;
        }
        private MarketListView marketListView;
        MarketViewUtils marketViewUtils;

        private void initData() {
            // The choice list is read once here; later changes reach the helper only through
            // updateData in onNeedUpEvent.
            marketViewUtils = new MarketViewUtils(getContext(), marketListView, ChooseUtils.getSGStockChoose(), MarketTpye.SG, false, false);


            // The helper keeps this fragment's TAG, the same value onNeedUpEvent compares event
            // tags against.
            marketViewUtils.setTAG(TAG);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onNeedUpEvent(MyChooseEvent event) {
            // Only an event tagged with this fragment's TAG reloads the list; any other tag is
            // ignored. This needs the helper built by onCreateView.
            if (TAG.equals(event.tag)) {
                marketViewUtils.updateData(ChooseUtils.getSGStockChoose());
            }
        }

        @Override
        public void onShow() {
            super.onShow();
            // onShow can arrive before onCreateView has built the helper, so the null check skips
            // binding in that case.
            if (marketViewUtils != null) {
                marketViewUtils.startBind();
            }
        }

        @Override
        public void onHide() {
            super.onHide();
            if (marketViewUtils != null) {
                marketViewUtils.stopBind();
            }
        }

        public void updateClean() {
            // Like onNeedUpEvent, this expects onCreateView to have created the helper first.
            marketViewUtils.updateClean();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // The static field is cleared only when it still refers to this object, so destroying
            // a fragment built some other way leaves the shared instance in place.
            if (fragment == this) {
                fragment = null;
            }
        }

        private void bindView(View view) {
            marketListView = view.findViewById(R.id.marketListView);
        }

        @Override
        protected int layoutId() {
            return R.layout.fragment_my_choose_kr_stock;
        }

}
