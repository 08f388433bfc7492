/*
 * Shows, for the general futures, stock and China-futures services, each server's ip, port and
 * address label plus a connected or disconnected word read from flags in Global. It also tints the
 * action bar when any monitored link is down. onCreate binds views, then initView fills every row
 * once through updateViewUI. After that, updateNetworkStateUI reruns the same method on the main
 * thread whenever a NetworkMonitorEvent is delivered. The screen only reads Global and never
 * writes to it, so it shows whatever those fields last held.
 */
package com.drateren.newmtrader.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.drateren.newmtrader.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CheckIpActivity extends BaseActivity {

    private ImageView ivActionbarLeft;
    private TextView tvActionbarTitle;
    private ImageView ivActionbarRight;
    private RelativeLayout rlActionbar;
    /**
     * One text view per server row, each filled by updateViewUI from Global.
     */
    private TextView tvStockMarketIp, tvStockChartIp, tvStockTradeIp;
    private TextView tvCfuturesMarketIp, tvCfuturesChartIp, tvCfuturesTradeIp;
    private TextView tvGfutureMarketIp, tvGfutureChartIp, tvGfutureTradeIp;
    private View mIvActionbarLeft;

    @Override
    protected int layoutId() {
        return R.layout.activity_check_ip;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindView();
        initView();
    }

    private void initView() {
        ivActionbarLeft.setVisibility(View.VISIBLE);
        tvActionbarTitle.setText(getString(R.string.mainset_server_ip));
        updateViewUI();
    }

    /**
     * Bound only to the left action-bar icon; the right icon gets no click listener on this
     * screen.
     */
    private void onViewClicked() {
        finish();
    }

    /**
     * Runs on the main thread because it touches views. Each event redraws every row from the
     * current Global values, and the event object's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNetworkStateUI(EventBusUtil.NetworkMonitorEvent event) {
        updateViewUI();
    }

    /**
     * Every row uses the format "%s:%s  %s%s": ip and port joined by a colon, two spaces, then the
     * address label with the status word appended directly. For example, ip X, port 8, label L and
     * status S give "X:8  LS". Market and chart rows always show their address. Trade rows show it
     * only while the matching account is logged in; otherwise they show just the not-connected
     * text.
     */
    private void updateViewUI() {
        String gfutureMarketConnString = Global.isMarketDataConnect ? getString(R.string.checkip_server_connect) : getString(R.string.checkip_server_break);
        String gfutureChartConnString = Global.isChartsDataConnect ? getString(R.string.checkip_server_connect) : getString(R.string.checkip_server_break);
        tvGfutureMarketIp.setText(String.format("%s:%s  %s%s", Global.gMarketIp, Global.gMarketPort, Global.gMarketAddress, gfutureMarketConnString));
        tvGfutureChartIp.setText(String.format("%s:%s  %s%s", Global.gChartsIp, Global.gChartsPort, Global.gChartsAddress, gfutureChartConnString));
        // Without the general futures login, no trade address is shown and the row holds only the
        // not-connected string.
        if (Global.isLogin) {
            String gfutureTradeConnString = Global.isTradeDataConnect ? getString(R.string.checkip_server_connect) : getString(R.string.checkip_server_break);
            tvGfutureTradeIp.setText(String.format("%s:%s  %s%s", Global.gTraderIp, Global.gTraderPort, Global.gTraderAddress, gfutureTradeConnString));
        } else {
            String gTradeConnString = getString(R.string.checkip_server_not_connect);
            tvGfutureTradeIp.setText(gTradeConnString);
        }
        String stockMarketConnString = Global.isStockMarketDataConnect ? getString(R.string.checkip_server_connect) : getString(R.string.checkip_server_break);
        String stockChartConnString = Global.isStockChartsDataConnect ? getString(R.string.checkip_server_connect) : getString(R.string.checkip_server_break);
        tvStockMarketIp.setText(String.format("%s:%s  %s%s", Global.gStockMarketIp, Global.gStockMarketPort, Global.gStockMarketAddress, stockMarketConnString));
        tvStockChartIp.setText(String.format("%s:%s  %s%s", Global.gStockChartsIp, Global.gStockChartsPort, Global.gStockChartsAddress, stockChartConnString));
        if (Global.isStockLogin) {
            String stockTradeConnString = Global.isStockTradeDataConnect ? getString(R.string.checkip_server_connect) : getString(R.string.checkip_server_break);
            tvStockTradeIp.setText(String.format("%s:%s  %s%s", Global.gStockTraderIp, Global.gStockTraderPort, Global.gStockTraderAddress, stockTradeConnString));
        } else {
            String stockTradeConnString = getString(R.string.checkip_server_not_connect);
            tvStockTradeIp.setText(stockTradeConnString);
        }
        // The China-futures market and chart rows read the same Global fields and flags as the
        // general futures rows above, so the two pairs always show identical text.
        String cfuturesMarketConnString = Global.isMarketDataConnect ? getString(R.string.checkip_server_connect) : getString(R.string.checkip_server_break);
        String cfuturesChartConnString = Global.isChartsDataConnect ? getString(R.string.checkip_server_connect) : getString(R.string.checkip_server_break);
        tvCfuturesMarketIp.setText(String.format("%s:%s  %s%s", Global.gMarketIp, Global.gMarketPort, Global.gMarketAddress, cfuturesMarketConnString));
        tvCfuturesChartIp.setText(String.format("%s:%s  %s%s", Global.gChartsIp, Global.gChartsPort, Global.gChartsAddress, cfuturesChartConnString));
        // Gated on the China-futures login flag, which is separate from the Global.isLogin flag
        // used for the first trade row.
        if (Global.isChinaFuturesLogin) {
            String cfuturesTradeConnString = Global.isChinaFuturesTradeDataConnect ? getString(R.string.checkip_server_connect) : getString(R.string.checkip_server_break);
            tvCfuturesTradeIp.setText(String.format("%s:%s  %s%s", Global.CFTraderIp, Global.CFTraderPort, Global.gTraderAddress, cfuturesTradeConnString));
        } else {
            String cfuturesTradeConnString = getString(R.string.checkip_server_not_connect);
            tvCfuturesTradeIp.setText(cfuturesTradeConnString);
        }

        // The tint is recomputed on every call, so it returns to normal once an event arrives
        // while all checked links are up.
        if (rlActionbar != null) {
            // Each trade-link flag is checked only when the matching account is logged in.
            if (Global.gIsNetBad || Global.gIsNetDisconnect || !Global.isMarketDataConnect || !Global.isChartsDataConnect || !Global.isStockMarketDataConnect || !Global.isStockChartsDataConnect || (Global.isChinaFuturesLogin && !Global.isChinaFuturesTradeDataConnect) || (Global.isLogin && !Global.isTradeDataConnect) || (Global.isStockLogin && !Global.isStockTradeDataConnect)) {
                rlActionbar.setBackgroundColor(ThemeChangeUtil.getColor("network_warning_color", true));
            } else {
                // Reverts to the normal colour only when every checked connection flag is true and
                // no bad or disconnected network flag is set.
                rlActionbar.setBackgroundColor(ThemeChangeUtil.getColor("colorWhite", true));
            }
        }
    }


    /**
     * Must run before initView, which writes to every view assigned here. ivActionbarLeft and
     * mIvActionbarLeft are the same view, found by the same id.
     */
    private void bindView() {
        ivActionbarLeft = (ImageView) findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        tvActionbarTitle = (TextView) findViewById(com.dalverix.android.search.R.id.tv_actionbar_title);
        ivActionbarRight = (ImageView) findViewById(R.id.iv_actionbar_right);
        rlActionbar = (RelativeLayout) findViewById(R.id.rl_actionbar);
        tvStockMarketIp = (TextView) findViewById(R.id.tv_stock_market_ip);
        tvStockChartIp = (TextView) findViewById(R.id.tv_stock_chart_ip);
        tvStockTradeIp = (TextView) findViewById(R.id.tv_stock_trade_ip);
        tvCfuturesMarketIp = (TextView) findViewById(R.id.tv_cfutures_market_ip);
        tvCfuturesChartIp = (TextView) findViewById(R.id.tv_cfutures_chart_ip);
        tvCfuturesTradeIp = (TextView) findViewById(R.id.tv_cfutures_trade_ip);
        tvGfutureMarketIp = (TextView) findViewById(R.id.tv_gfuture_market_ip);
        tvGfutureChartIp = (TextView) findViewById(R.id.tv_gfuture_chart_ip);
        tvGfutureTradeIp = (TextView) findViewById(R.id.tv_gfuture_trade_ip);
        mIvActionbarLeft = findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        mIvActionbarLeft.setOnClickListener(v -> {
            onViewClicked();
        });
    }

}
