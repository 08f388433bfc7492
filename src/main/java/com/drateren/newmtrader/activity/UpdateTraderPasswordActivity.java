/*
 * Hosts the trading-password change pages in a pager: page 0 is futures and page 1 is stock, or
 * there is a single unified page when the "from" extra is "unifiedOrder". The "from" extra also
 * picks the title and which tab starts selected. The two radio tabs switch pages only when the
 * matching Global login flag is set. Otherwise they open TraderLoginActivity and store the
 * requested type in updatePWDType, which onResume later uses to jump to that tab once login has
 * succeeded. The back icon posts the current page index as a ChangePasswordEvent and then closes
 * the screen.
 */
package com.drateren.newmtrader.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dalverix.android.common.adapter.ViewPagerAdapter;
import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.event.ChangePasswordEvent;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.view.MyViewPager;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.fragment.UpdateTraderPasswordFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@com.alibaba.android.arouter.facade.annotation.Route(path = "/shell/UpdateTraderPasswordActivity")
public class UpdateTraderPasswordActivity extends BaseActivity implements Observer {


    private UpdateTraderPasswordFragment updateFuturePasswordFragment;
    private UpdateTraderPasswordFragment updateStockPasswordFragment;
    /**
     * Pending login request: -1 means none, 0 means futures and 1 means stock. onViewClicked sets
     * it before opening the login screen, and onResume resets it to -1 only after switching to the
     * requested tab.
     */
    int updatePWDType = -1;
    private List<Fragment> fragmentList;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Launch source read from the intent in initView. It selects the title and, in viewListener,
     * overrides the login-based starting tab.
     */
    String from;
    private RadioButton rbFuturesLeft;
    private RadioButton rbStockRight;
    private View vRbFuturesLeft;
    private View vRbStockRight;
    private MyViewPager vpLogintrade;
    private RadioGroup rgToptab;
    private ImageView ivActionbarLeft;

    private TextView tvUpdatePasswordTitle;

    private RelativeLayout rl_update_password_title;

    @Override
    protected int layoutId() {
        return R.layout.activity_update_trader_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindView(this);
        initView();
        initData();

        setPagerAdapter();
        setViewsColor();
        //设置radiobutton的大小
        setRadioButtonSize();
        viewListener();
    }

    private void initView() {
        fragmentList = new ArrayList<>();
        // A missing extra gives null, which matches none of the cases below, so the title keeps
        // its layout text and both pages are built.
        from = getIntent().getStringExtra("from");
        tvUpdatePasswordTitle.setVisibility(View.VISIBLE);
        rl_update_password_title.setVisibility(View.GONE);
        if ("futureOrder".equals(from)) {
            tvUpdatePasswordTitle.setText(getString(R.string.orderpage_modifypassword_text12));
        } else if ("stockOrder".equals(from)) {
            tvUpdatePasswordTitle.setText(getString(R.string.orderpage_modifypassword_text13));
        } else if ("futureOrderFrag".equals(from) || "stockOrderFrag".equals(from)) {
            tvUpdatePasswordTitle.setVisibility(View.GONE);
            rl_update_password_title.setVisibility(View.VISIBLE);
        } else if ("unifiedOrder".equals(from)) {
            tvUpdatePasswordTitle.setText(getString(R.string.orderpage_modifypassword_text14));
            updateFuturePasswordFragment = UpdateTraderPasswordFragment.newInstance();
            updateFuturePasswordFragment.setmType(MarketTpye.GeneralType.UNIFIED);
            fragmentList.add(updateFuturePasswordFragment);
            return;
        }

        // Every other source, including null, gets two pages. Their order (futures at 0, stock at
        // 1) is the index mapping that onResume, onPageSelected, onViewClicked and
        // setRadioButtonSize all rely on.
        updateFuturePasswordFragment = UpdateTraderPasswordFragment.newInstance();
        updateFuturePasswordFragment.setmType(MarketTpye.GeneralType.FUTURE);

        updateStockPasswordFragment = UpdateTraderPasswordFragment.newInstance();
        updateStockPasswordFragment.setmType(MarketTpye.GeneralType.STOCK);


        //期货
        fragmentList.add(updateFuturePasswordFragment);
        //股票
        fragmentList.add(updateStockPasswordFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs when the user comes back from TraderLoginActivity. If login for the requested type
        // has not succeeded yet, the pending value is kept, so a later resume can still switch
        // once the flag becomes true.
        if (updatePWDType == 0 && Global.isLogin) {
            rbFuturesLeft.setChecked(true);
            vpLogintrade.setCurrentItem(0);
            updatePWDType = -1;
        } else if (updatePWDType == 1 && Global.isStockLogin) {
            rbStockRight.setChecked(true);
            vpLogintrade.setCurrentItem(1);
            updatePWDType = -1;
        }
    }

    private void setPagerAdapter() {
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        vpLogintrade.setSlide(false);
        vpLogintrade.setAdapter(pagerAdapter);
    }

    private void viewListener() {
        vpLogintrade.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The radio is checked only for a logged-in type, so a page shown without login
                // leaves the current check unchanged. Positions other than 0 and 1 only refresh
                // the sizes.
                switch (position) {
                    case 0:
                        if (Global.isLogin) {
                            rbFuturesLeft.setChecked(true);
                        }
                        break;
                    case 1:
                        if (Global.isStockLogin) {
                            rbStockRight.setChecked(true);
                        }
                        break;
                }
                setRadioButtonSize();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Later calls win. With both logins set, the stock tab ends up selected, and a futures or
        // stock "from" value then overrides both. Example: both logged in with from "futureOrder"
        // ends on page 0.
        if (Global.isLogin) {
            rbFuturesLeft.setChecked(true);
            vpLogintrade.setCurrentItem(0);
        }
        if (Global.isStockLogin) {
            rbStockRight.setChecked(true);
            vpLogintrade.setCurrentItem(1);
        }

        if ("futureOrderFrag".equals(from) || "futureOrder".equals(from)) {
            rbFuturesLeft.setChecked(true);
            vpLogintrade.setCurrentItem(0);
        } else if ("stockOrderFrag".equals(from) || "stockOrder".equals(from)) {
            rbStockRight.setChecked(true);
            vpLogintrade.setCurrentItem(1);
        }

    }


    /**
     * The login branches need to know that the tapped RadioButton is already checked when the
     * click reaches this method.
     */
    private void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.rb_futures_left:
                if (Global.isLogin) {
                    vpLogintrade.setCurrentItem(0);
                } else {
                    // The tap has already checked this button, so the check moves back to the
                    // other tab while the login screen is open. Otherwise the tab would look
                    // selected over a page that did not change.
                    if (rbFuturesLeft.isChecked()) {
                        rbFuturesLeft.setChecked(false);
                        rbStockRight.setChecked(true);
                    } else {
                        rbFuturesLeft.setChecked(true);
                        rbStockRight.setChecked(false);
                    }
                    // The same value goes to the login screen as "loginType" and stays here for
                    // onResume.
                    updatePWDType = 0;
                    intent.setClass(this, TraderLoginActivity.class);
                    intent.putExtra("from", "updatePassword");
                    intent.putExtra("loginType", updatePWDType);
                    startActivity(intent);
                }
                break;
            case R.id.rb_stock_right:
                if (Global.isStockLogin) {
                    vpLogintrade.setCurrentItem(1);
                } else {
                    if (rbStockRight.isChecked()) {
                        rbStockRight.setChecked(false);
                        rbFuturesLeft.setChecked(true);
                    } else {
                        rbStockRight.setChecked(true);
                        rbFuturesLeft.setChecked(false);
                    }
                    updatePWDType = 1;
                    intent.setClass(this, TraderLoginActivity.class);
                    intent.putExtra("from", "updatePassword");
                    intent.putExtra("loginType", updatePWDType);
                    startActivity(intent);
                }
                break;
            case com.dalverix.android.search.R.id.iv_actionbar_left:
                // Receivers get the index of the page being left: 0 for futures, 1 for stock.
                EventBus.getDefault().post(new ChangePasswordEvent(vpLogintrade.getCurrentItem()));
                finish();
                break;
        }
    }


    /**
     * After a trade logout, this re-runs viewListener, which installs a fresh page listener and
     * recomputes the selected tab from the current login flags and "from".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusUtil.TradeQuitLogin event) {
        //退出交易登录后重新设置页签状态
        viewListener();
    }

    /**
     * Theme value 0 uses the default selector, and any other value uses the black variant. The
     * checked state of each radio picks its colour from the list.
     */
    private void setViewsColor() {
        ColorStateList colorStateList;
        if (Global.gThemeSelectValue == 0) {
            colorStateList = getResources().getColorStateList(R.drawable.toptab_text_selector);
        } else {
            colorStateList = getResources().getColorStateList(R.drawable.toptab_text_selector_black);
        }

        rbFuturesLeft.setTextColor(colorStateList);
        rbStockRight.setTextColor(colorStateList);
    }

    /**
     * The tab for the shown page gets 18sp text and its visible underline view, and the other tab
     * gets 16sp and an invisible underline. Any other index leaves both tabs as they are.
     */
    private void setRadioButtonSize() {
        if (vpLogintrade.getCurrentItem() == 0) {
            rbFuturesLeft.setTextSize(18);
            rbStockRight.setTextSize(16);
            vRbFuturesLeft.setVisibility(View.VISIBLE);
            vRbStockRight.setVisibility(View.INVISIBLE);
        } else if (vpLogintrade.getCurrentItem() == 1) {
            rbFuturesLeft.setTextSize(16);
            rbStockRight.setTextSize(18);
            vRbStockRight.setVisibility(View.VISIBLE);
            vRbFuturesLeft.setVisibility(View.INVISIBLE);
        }
    }

    private void initData() {

    }

    /**
     * The tabs and the back icon are looked up twice. The m-prefixed fields hold the same views
     * and exist only to attach click listeners that all go to onViewClicked.
     */
    private void bindView(AppCompatActivity owner) {
        vpLogintrade = owner.findViewById(R.id.vp_logintrade);
        rbFuturesLeft = owner.findViewById(R.id.rb_futures_left);
        rbStockRight = owner.findViewById(R.id.rb_stock_right);
        vRbFuturesLeft = owner.findViewById(R.id.v_rb_futures_left);
        vRbStockRight = owner.findViewById(R.id.v_rb_stock_right);
        rgToptab = owner.findViewById(R.id.rg_toptab);
        ivActionbarLeft = owner.findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        tvUpdatePasswordTitle = owner.findViewById(R.id.tv_update_password_title);
        rl_update_password_title = owner.findViewById(R.id.rl_update_password_title);
        mRbFuturesLeft = owner.findViewById(R.id.rb_futures_left);
        mRbFuturesLeft.setOnClickListener((view) -> {
            onViewClicked(view);
        });
        mRbStockRight = owner.findViewById(R.id.rb_stock_right);
        mRbStockRight.setOnClickListener((view) -> {
            onViewClicked(view);
        });
        mIvActionbarLeft = owner.findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        mIvActionbarLeft.setOnClickListener((view) -> {
            onViewClicked(view);
        });
    }

    private View mRbFuturesLeft;
    private View mRbStockRight;
    private View mIvActionbarLeft;
}
