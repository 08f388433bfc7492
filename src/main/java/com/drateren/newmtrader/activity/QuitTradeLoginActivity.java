/*
 * Offers separate logout for the futures and securities trading sessions. Each button acts only if
 * its Global login flag is set. It then posts a TradeQuitLogin event on EventBus (0 for futures, 1
 * for securities), calls loginOut on the matching data-feed singleton, and closes the screen. When
 * the flag is not set, the click does nothing and the screen stays open. The back icon just closes
 * it.
 */
package com.drateren.newmtrader.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory;
import com.drateren.newmtrader.R;

import org.greenrobot.eventbus.EventBus;

/**
 * @packageName: com.drateren.newmtrader.activity
 */
public class QuitTradeLoginActivity extends BaseActivity {

    private RelativeLayout rlActionbar;

    private ImageView ivActionbarLeft;

    private TextView tvActionbarTitle;

    private ImageView ivActionbarRight;

    private Button btnFuture;

    private Button btnStock;

    private View mBtnFuture;

    private View mBtnStock;

    private View mIvActionbarLeft;

    @Override
    protected int layoutId() {
        return R.layout.activity_quit_trade_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must precede the lines below, which use the bound views.
        bindView();

        tvActionbarTitle.setText(getString(R.string.tab2fragment_tradepage_quitlogin));

        ivActionbarLeft.setVisibility(View.VISIBLE);

        // Both buttons are marked selected whatever the login flags are, so they always show their
        // selected look.
        btnFuture.setSelected(true);

        btnStock.setSelected(true);
    }

    private void onViewClicked(View view) {

        int id = view.getId();
        if (id == R.id.btn_future) {

            //如果期货已经登录
            if (Global.isLogin){

                // The event is posted before loginOut is called, and subscribers tell futures from
                // securities by the 0 or 1 argument.
                EventBus.getDefault().post(new EventBusUtil.TradeQuitLogin(0));

                // The activity is passed as the context when the futures singleton is fetched.
                TraderDataFeedFactory.getInstances(this).loginOut();

                finish();
            }

        } else if (id == R.id.btn_stock) {

            //如果证券已经登录
            if (Global.isStockLogin){

                EventBus.getDefault().post(new EventBusUtil.TradeQuitLogin(1));

                StockTraderDataFeedFactory.getInstances(this).loginOut();

                finish();
            }

        } else if (id == com.dalverix.android.search.R.id.iv_actionbar_left) {

            finish();

        }
    }

    private void bindView() {
        rlActionbar = (RelativeLayout) findViewById(R.id.rl_actionbar);
        ivActionbarLeft = (ImageView) findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        tvActionbarTitle = (TextView) findViewById(com.dalverix.android.search.R.id.tv_actionbar_title);
        ivActionbarRight = (ImageView) findViewById(R.id.iv_actionbar_right);
        btnFuture = (Button) findViewById(R.id.btn_future);
        btnStock = (Button) findViewById(R.id.btn_stock);
        mBtnFuture = findViewById(R.id.btn_future);
        mBtnStock = findViewById(R.id.btn_stock);
        mIvActionbarLeft = findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);

        // All three listeners share onViewClicked, which tells them apart by view id.
        mBtnFuture.setOnClickListener(view -> onViewClicked(view));
        mBtnStock.setOnClickListener(view -> onViewClicked(view));
        mIvActionbarLeft.setOnClickListener(view -> onViewClicked(view));
    }
}
