/*
 * Opens the account-opening web page and also builds a two-page tab screen. onCreate first binds
 * the views, then starts AgentWebActivity with an address read from SysDictDao, then calls
 * finish(). finish() only asks the system to close the activity, so the rest of onCreate still
 * runs: it builds the fragment list, attaches it to the ViewPager and wires the click and page
 * listeners. Page index links the parts: 0 is the futures page and 1 the securities page.
 * onViewClicked, onPageSelected and setRadioButtonSize all depend on that order.
 */
package com.drateren.newmtrader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dalverix.android.common.adapter.ViewPagerAdapter;
import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.search.R;
import com.drateren.newmtrader.fragment.ShiPanFragment;
import com.drateren.newmtrader.fragment.SimulationAccountOpenFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The ARouter route path lets other modules open this activity by path string instead of by class.
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/shell/OpenAccountActivity")
public class OpenAccountActivity extends BaseActivity {

    private LinearLayout llTop;

    private RelativeLayout rlTop;

    private ImageView ivActionbarLeft;

    private RadioGroup rgToptab;

    private ViewPager vpOpenAccount;

    private RadioButton rbFuturesLeft;

    private RadioButton rbStockRight;

    private View mRbFuturesLeft;

    private View mRbStockRight;

    private View mIvActionbarLeft;

    private ViewPagerAdapter pagerAdapter;

    /**
     * List order sets page indices: the futures fragment is added first (index 0), the securities
     * fragment second (index 1).
     */
    private List<Fragment> fragmentList;

    //期货开户
    private ShiPanFragment shiPanFragment;

    //证券开户
    private SimulationAccountOpenFragment simulationAccountOpenFragment;

    @Override
    protected int layoutId() {
        return com.drateren.newmtrader.R.layout.activity_oepn_account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must run before the setup calls below, since they use the view fields without null
        // checks.
        bindView();

        //直接跳到开户网页
        intentToKh();
        // Execution continues past this call, so the pager, adapter and listeners are still set
        // up.
        finish();

        initView();

        setViewsColor();

        // Must follow initView, which creates the fragmentList passed to the adapter.
        setPagerAdapter();

        // Called once here for the initial page 0, so the futures label starts at 18 and the stock
        // label at 16.
        setRadioButtonSize();

        viewListener();
    }

    private void setPagerAdapter() {

        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);

        vpOpenAccount.setAdapter(pagerAdapter);
    }

    private void initView() {

        fragmentList = new ArrayList<>();

        simulationAccountOpenFragment = SimulationAccountOpenFragment.newInstance();

        shiPanFragment = ShiPanFragment.newInstance();

        fragmentList.add(shiPanFragment);

        fragmentList.add(simulationAccountOpenFragment);

    }

    /**
     * A tab click only changes the pager page. The pager then calls onPageSelected, which checks
     * the matching radio button and resizes both labels.
     */
    private void onViewClicked(View view) {
        int id = view.getId();
        if (id == com.drateren.newmtrader.R.id.rb_futures_left) {
            vpOpenAccount.setCurrentItem(0);

        } else if (id == com.drateren.newmtrader.R.id.rb_stock_right) {
            vpOpenAccount.setCurrentItem(1);

        } else if (id == R.id.iv_actionbar_left) {

            finish();

        }
    }


    private void viewListener() {
        // This setter keeps a single listener, so setting another one would replace this one.
        vpOpenAccount.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                // Only indices 0 and 1 exist; any other value checks neither button.
                switch (i) {
                    case 0://期货开户
                        rbFuturesLeft.setChecked(true);
                        break;
                    case 1://证券开户
                        rbStockRight.setChecked(true);
                        break;
                }

                // For example, a swipe to page 1 checks the stock button, then sets the futures
                // label to 16 and the stock label to 18.
                setRadioButtonSize();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * setTextSize(float) takes scaled pixels. A current item other than 0 or 1 leaves both sizes
     * unchanged.
     */
    private void setRadioButtonSize() {
        if (vpOpenAccount.getCurrentItem() == 0) {

            rbFuturesLeft.setTextSize(18);

            rbStockRight.setTextSize(16);

        } else if (vpOpenAccount.getCurrentItem() == 1) {

            rbFuturesLeft.setTextSize(16);

            rbStockRight.setTextSize(18);

        }
    }

    private void intentToKh() {
        Intent intent = new Intent(this, AgentWebActivity.class);
        // The web address is read from the SysDictDao dictionary table each time this runs.
        intent.putExtra("url", AccessDbManager.create(SysDictDao.class).getOpenAccountAddress());
        intent.putExtra("type", 0);
        intent.putExtra("hasbottom", 1);
        // Started through ActivityUtils.navigateTo rather than this activity's own startActivity.
        ActivityUtils.navigateTo(intent);
    }

    private void bindView() {
        // This id comes from a different module's R class than the other views.
        llTop = (LinearLayout) findViewById(com.dalverix.android.me.R.id.ll_top);
        rlTop = (RelativeLayout) findViewById(com.drateren.newmtrader.R.id.rl_top);
        ivActionbarLeft = (ImageView) findViewById(R.id.iv_actionbar_left);
        rgToptab = (RadioGroup) findViewById(com.drateren.newmtrader.R.id.rg_toptab);
        vpOpenAccount = (ViewPager) findViewById(com.drateren.newmtrader.R.id.vp_open_account);
        rbFuturesLeft = (RadioButton) findViewById(com.drateren.newmtrader.R.id.rb_futures_left);
        rbStockRight = (RadioButton) findViewById(com.drateren.newmtrader.R.id.rb_stock_right);
        // The same views are looked up again as plain Views, and the click listeners are attached
        // to these copies.
        mRbFuturesLeft = findViewById(com.drateren.newmtrader.R.id.rb_futures_left);
        mRbStockRight = findViewById(com.drateren.newmtrader.R.id.rb_stock_right);
        mIvActionbarLeft = findViewById(R.id.iv_actionbar_left);

        mRbFuturesLeft.setOnClickListener(view -> onViewClicked(view));
        mRbStockRight.setOnClickListener(view -> onViewClicked(view));
        mIvActionbarLeft.setOnClickListener(view -> onViewClicked(view));
    }

    private void setViewsColor() {
    }
}
