/*
 * Shows every watchlist item from ChooseUtils.getAllChoose in a MarketListView through a
 * MarketViewUtils, with a subscription hint bar above it that the close icon dismisses. init binds
 * the views and builds and starts the helper at once. onShow and onHide then start and stop its
 * binding each time the page is shown or hidden. MyChooseEvent and TradeLogin events reload the
 * list from ChooseUtils, and the hint bar is re-evaluated on each show and each MyChooseEvent.
 */
package com.drateren.newmtrader.fragment.market.mychoose;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.business.market.MarketViewUtils;
import com.dalverix.android.common.business.mychoose.ChooseUtils;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.event.MyChooseEvent;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.WordUtils;
import com.dalverix.android.common.view.MarketListView;
import com.dalverix.android.me.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyChooseAllFragment extends BaseFragment implements View.OnClickListener {

    /**
     * A compile-time constant that gates the debug log in initData.
     */
    private static final boolean DE_BUG = true;
    private MarketListView marketListView;
    MarketViewUtils marketViewUtils;
    private ImageView ivClose;
    private LinearLayout llSubscribe;

    public static MyChooseAllFragment newInstance() {
        return new MyChooseAllFragment();
    }

    @Override
    public void init(View rootView, Bundle savedInstanceState) {
        super.init(rootView, savedInstanceState);
        bindView(rootView);
        // The close icon is looked up with the imported R class, and onClick compares against that
        // same R.id.iv_close.
        ivClose = (ImageView)rootView.findViewById(R.id.iv_close);
        llSubscribe = (LinearLayout)rootView.findViewById(com.drateren.newmtrader.R.id.ll_subscribe);
        ivClose.setOnClickListener(this);

        initData();
    }

    /**
     * Unlike the per-market watchlist pages, this one marks itself as the watchlist page and
     * starts binding as soon as it is built.
     */
    private void initData() {
        if (DE_BUG) LogUtils.d(TAG, "initData()");
        marketViewUtils = new MarketViewUtils(getContext(), marketListView, ChooseUtils.getAllChoose()
                , MarketTpye.ALL, true, false);
        marketViewUtils.setTAG(TAG);
        marketViewUtils.isMyChoosePage(true);
        marketViewUtils.startBind();
    }

    /**
     * MyChooseEvent回调
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedUpEvent(final MyChooseEvent event) {
        // Only events whose tag equals this fragment's TAG reload the list, but the hint bar is
        // refreshed for every event.
        if (TAG.equals(event.tag)) {
            marketViewUtils.updateData(ChooseUtils.getAllChoose());
        }
        WordUtils.isSubscribe(getContext(), ChooseUtils.getAllChoose(),
                llSubscribe, null);
    }

    /**
     * Reloads the list on any trade login event, whatever its trade type. init must have run so
     * that marketViewUtils exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedUpEvent(final EventBusUtil.TradeLogin tradeLogin) {
        marketViewUtils.updateData(ChooseUtils.getAllChoose());
    }

    @Override
    public void onShow() {
        super.onShow();
        // Restarts binding, then refreshes the hint bar and redraws the displayed data, each time
        // the page becomes visible.
        if (marketViewUtils != null) marketViewUtils.startBind();
        WordUtils.isSubscribe(getContext(), ChooseUtils.getAllChoose(),
                llSubscribe, null);
        if (marketViewUtils != null)
            marketViewUtils.notifyDiaplayDataSetChanged();
    }

    @Override
    public void onHide() {
        super.onHide();
        // Stops binding while hidden; onShow starts it again.
        if (marketViewUtils != null) marketViewUtils.stopBind();
    }

    /**
     * Needs marketViewUtils to exist, so it must be called only after init.
     */
    public void updateClean() {
        marketViewUtils.updateClean();
    }

    public MarketViewUtils getMarketViewUtils() {
        return marketViewUtils;
    }

    @Override
    protected int layoutId() {
        return com.drateren.newmtrader.R.layout.fragment_my_choose_all;
    }

    @Override
    public void onClick(View v) {
        // Tapping the close icon has WordUtils.setSubscribe act on the hint bar; the other view
        // ids are ignored.
        if (v.getId() == R.id.iv_close) {
            WordUtils.setSubscribe(getContext(), llSubscribe);//设置不在显示“轻点星号>>自选市场”
        }
    }

    private void bindView(View view) {
        this.marketListView = (MarketListView) view.findViewById(com.drateren.newmtrader.R.id.marketListView);
    }
}
