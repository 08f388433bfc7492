/*
 * Shows three new-stock reminder switches. Two are kept only in local SharePrefUtil preferences;
 * the third is backed by the push server. onCreate binds views, restores the local switches,
 * starts loading the server state, applies theme colours and then installs listeners. The two
 * local switches write their preference on each checked change. The server switch ignores taps
 * until the load succeeds, flips on ACTION_DOWN and sends one modify request carrying both server
 * flags, turning itself back if the request is rejected or fails.
 */
package com.drateren.newmtrader.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.http.jsonbean.TuiSongGetSwitchStateBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.TuiSongModifySwitchStateBean;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.utils.tuisong.TuiSongHttpUtil;
import com.drateren.newmtrader.R;
import com.suke.widget.SwitchButton;

public class NewStockRemindActivity extends BaseActivity {

    private RelativeLayout rlActionbar;
    private ImageView ivActionbarLeft;
    private TextView tvActionbarTitle;
    private ImageView ivActionbarRight;
    private LinearLayout llView;
    private TextView tvSubscribeNew;
    private LinearLayout llXinguNew;
    private TextView tvXinguNew;
    private TextView tvXinguWarn1;
    private TextView tvDialogRemind;
    private LinearLayout llXinguRemind;
    private TextView tvXinguRemind;
    private TextView tvXinguWarn2;
    private TextView tvSubscribeRemind;
    private LinearLayout llNewRemind;
    private TextView tvNewRemind;
    private TextView tvXinguWarn3;

    /**
     * sbSwitch1 and sbSwitch2 map to the preferences newstock_show_news and show_newstock_dialog.
     * sbSwitch3 maps to the server's ipoStocksFlag.
     */
    private SwitchButton sbSwitch1;
    private SwitchButton sbSwitch2;
    private SwitchButton sbSwitch3;

    /**
     * isYujinChecked has no switch on this screen. It holds the server's priceAndOrderNumlFlag
     * only so that the modify request can send it back unchanged.
     */
    private boolean isYujinChecked;
    private boolean isXinguChecked;
    /**
     * Set only by a load reply with code 0 and non-null data. Until then sbSwitch3 swallows
     * touches without changing.
     */
    private boolean isSwitchStateLoaded;

    @Override
    protected int layoutId() {
        return R.layout.activity_new_stock_remind;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindView();
        // initView sets sbSwitch1 and sbSwitch2 before viewListener attaches their change
        // listeners, so restoring them does not write the preferences back.
        initView();
        setViewsColor();
        viewListener();
    }

    private void initView() {
        tvActionbarTitle.setText(getString(R.string.notice_xingutixing));
        ivActionbarLeft.setVisibility(View.VISIBLE);

        // Both default to true when the key has never been written.
        boolean b1 = SharePrefUtil.getBoolean(this, "newstock_show_news", true);
        boolean b2 = SharePrefUtil.getBoolean(this, "show_newstock_dialog", true);

        sbSwitch1.setChecked(b1);
        sbSwitch2.setChecked(b2);

        // On a nonzero code, null data or a failure, sbSwitch3 keeps its layout default and stays
        // locked, because isSwitchStateLoaded remains false.
        TuiSongHttpUtil.getSwitchState(new TuiSongHttpUtil.AfterTuiSongLogin() {

            @Override
            protected void tuisongOnSuccess(Object jsonbean) {
                if (jsonbean instanceof TuiSongGetSwitchStateBean) {
                    TuiSongGetSwitchStateBean bean = (TuiSongGetSwitchStateBean) jsonbean;
                    if (bean.getCode() == 0) {
                        if (bean.getData() != null) {
                            isYujinChecked = bean.getData().isPriceAndOrderNumlFlag();
                            isXinguChecked = bean.getData().isIpoStocksFlag();
                            sbSwitch3.setChecked(isXinguChecked);
                            isSwitchStateLoaded = true;
                        }
                    }
                }
            }

            @Override
            protected void tuisongOnFail(String message) {
                ToastUtil.showShort(message);
            }
        });
    }

    private void viewListener() {
        // Each checked change writes its preference immediately. These two switches make no server
        // call.
        sbSwitch1.setOnCheckedChangeListener((buttonView, isChecked) -> SharePrefUtil.put(NewStockRemindActivity.this, "newstock_show_news", isChecked));
        sbSwitch2.setOnCheckedChangeListener((buttonView, isChecked) -> SharePrefUtil.put(NewStockRemindActivity.this, "show_newstock_dialog", isChecked));
        sbSwitch3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Every event returns true, so SwitchButton never toggles itself from touch. Only
                // ACTION_DOWN changes the state, once per gesture.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!isSwitchStateLoaded) {
                        return true;
                    }
                    //先将sbSwitch设置为设置前的状态的反状态
                    isXinguChecked = !sbSwitch3.isChecked();
                    sbSwitch3.setChecked(isXinguChecked);

                    // Sends isYujinChecked as last loaded. Taps are ignored until the load has
                    // succeeded.
                    modifySwitchState();
                }
                return true;
            }
        });
        ivActionbarLeft.setOnClickListener(view -> finish());
    }

    private void modifySwitchState() {
        // Captured so that the reply reverts to the opposite of this request, not to whatever a
        // later tap left in isXinguChecked. Example: the switch was on, a tap turns it off and
        // sends ipoStocksFlag=false, and a rejection sets it back to !false = on.
        final boolean requestedXingu = isXinguChecked;
        TuiSongHttpUtil.modifySwitchState(Global.tuiSongUserId, isYujinChecked, requestedXingu,
                new TuiSongHttpUtil.AfterTuiSongLogin() {

                    @Override
                    protected void tuisongOnSuccess(Object jsonbean) {
                        if (jsonbean instanceof TuiSongModifySwitchStateBean) {
                            TuiSongModifySwitchStateBean bean = (TuiSongModifySwitchStateBean) jsonbean;
                            // Code 0 keeps the flipped state. A reply of any other type is
                            // ignored.
                            if (bean.getCode() != 0) {
                                ToastUtil.showShort(bean.getMsg());
                                // Only the switch is reverted, not isXinguChecked. The next tap
                                // derives its value from sbSwitch3.isChecked(), so the switch
                                // state is what counts.
                                sbSwitch3.setChecked(!requestedXingu);
                            }
                        }
                    }

                    @Override
                    protected void tuisongOnFail(String message) {
                        ToastUtil.showShort(message);
                        sbSwitch3.setChecked(!requestedXingu);
                    }
                });
    }

    private void setViewsColor() {
        // Only llView is null-checked. If it exists, the other themed views are used as non-null.
        if (llView != null) {
            llView.setBackgroundColor(ThemeChangeUtil.getColor("base_bg_color", true));
            rlActionbar.setBackgroundColor(ThemeChangeUtil.getColor("colorWhite", true));
            tvActionbarTitle.setTextColor(ThemeChangeUtil.getColor("base_theme_color", true));

            tvSubscribeNew.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            llXinguNew.setBackgroundColor(ThemeChangeUtil.getColor("colorWhite", true));
            tvXinguNew.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tvXinguWarn1.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tvDialogRemind.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

            llXinguRemind.setBackgroundColor(ThemeChangeUtil.getColor("colorWhite", true));
            tvXinguRemind.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tvXinguWarn2.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

            tvSubscribeRemind.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            llNewRemind.setBackgroundColor(ThemeChangeUtil.getColor("colorWhite", true));
            tvNewRemind.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tvXinguWarn3.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

        }
    }

    /**
     * The action bar back arrow and title ids come from com.dalverix.android.search.R; the rest come
     * from this app's R.
     */
    private void bindView() {
        ivActionbarLeft = (ImageView) findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        tvActionbarTitle = (TextView) findViewById(com.dalverix.android.search.R.id.tv_actionbar_title);
        ivActionbarRight = (ImageView) findViewById(R.id.iv_actionbar_right);
        rlActionbar = (RelativeLayout) findViewById(R.id.rl_actionbar);
        // The three switches must be bound here, because initView calls setChecked on them right
        // after.
        sbSwitch1 = (SwitchButton) findViewById(R.id.sb_switch1);
        sbSwitch2 = (SwitchButton) findViewById(R.id.sb_switch2);
        sbSwitch3 = (SwitchButton) findViewById(R.id.sb_switch3);
        llView = (LinearLayout) findViewById(R.id.ll_view);
        tvSubscribeNew = (TextView) findViewById(R.id.tv_subscribe_new);
        llXinguNew = (LinearLayout) findViewById(R.id.ll_xingu_new);
        tvXinguNew = (TextView) findViewById(R.id.tv_xingu_new);
        tvXinguWarn1 = (TextView) findViewById(R.id.tv_xingu_warn1);
        tvDialogRemind = (TextView) findViewById(R.id.tv_dialog_remind);
        llXinguRemind = (LinearLayout) findViewById(R.id.ll_xingu_remind);
        tvXinguRemind = (TextView) findViewById(R.id.tv_xingu_remind);
        tvXinguWarn2 = (TextView) findViewById(R.id.tv_xingu_warn2);
        tvSubscribeRemind = (TextView) findViewById(R.id.tv_subscribe_remind);
        llNewRemind = (LinearLayout) findViewById(R.id.ll_new_remind);
        tvNewRemind = (TextView) findViewById(R.id.tv_new_remind);
        tvXinguWarn3 = (TextView) findViewById(R.id.tv_xingu_warn3);

    }

}
