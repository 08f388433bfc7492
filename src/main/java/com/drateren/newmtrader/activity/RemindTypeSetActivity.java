/*
 * Shows a settings screen where the user turns sound and vibration reminders on or off for five
 * kinds of notice, with one sound checkbox and one vibrate checkbox for each. onCreate finds the
 * views, sets the title and back arrow, copies the current static flags from Global into the
 * checkboxes, then applies theme colours and the closed icons. Each checkbox click writes the new
 * state back to its Global flag, plays a short sample when the option is switched on, swaps the
 * icon, and stores the flag through SharePrefUtil under its own key. The Global flags are static
 * shared state that this screen both reads and writes.
 */
package com.drateren.newmtrader.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.listener.RemindPlay;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.drateren.newmtrader.R;

/**
 * Extends BaseActivity, which is given the layout through layoutId and provides generateDrawable
 * for the checkbox icons.
 */
public class RemindTypeSetActivity extends BaseActivity {


    /**
     * View references that bindView fills in. Every method below dereferences them without null
     * checks, except the root llRemind in setViewsColor.
     */
    private ImageView ivActionbarLeft;
    private TextView tvActionbarTitle;
    private ImageView ivActionbarRight;
    private CheckBox cbEntrustSound;
    private CheckBox cbEntrustVibrate;
    private CheckBox cbDealSound;
    private CheckBox cbDealVibrate;
    private CheckBox cbCancelSound;
    private CheckBox cbCencelVibrate;
    /**
     * The warn pair is backed by Global.isYujingSound and Global.isYujingVibrator.
     */
    private CheckBox cbWarnSound;
    private CheckBox cbWarnVibrate;
    /**
     * The Num pair is backed by Global.isGuaDanSound and Global.isGuaDanVibrator, under the keys
     * remind_guadan_sound and remind_guadan_vibrate.
     */
    private CheckBox cbWarnSoundNum;
    private CheckBox cbWarnVibrateNum;
    private LinearLayout llRemind;
    private RelativeLayout rlActionbar;
    /**
     * line1 to line6 are divider views, each tinted with base_line_color in setViewsColor.
     */
    private View line1;
    private TextView tvEntrustnotice;
    private View line2;
    private TextView tvDealnotice;
    private View line3;
    private TextView tvCancelnotice;
    private View line4;
    private TextView tvAlertnotice;
    private View line5;
    private TextView tvAlertnoticeNum;
    private View line6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindView must come after this call and before the three steps below. It runs
        // findViewById, so the layout must already be in place. initView, initData and
        // setViewsColor all use the fields it assigns, so without it they would throw on null
        // views.
        super.onCreate(savedInstanceState);

        bindView(this);
        initView();//初始化布局
        initData();//初始化数据
        setViewsColor();
    }

    /**
     * Copies each of the ten Global flags into the checked state of its checkbox. Only the checked
     * state changes here; icons are set later in setViewsColor. setChecked does not run a click
     * listener, so filling the boxes here plays no sample and writes nothing to SharePrefUtil.
     */
    private void initData() {
        if (Global.EntrustSound) {
            cbEntrustSound.setChecked(true);
        } else {
            cbEntrustSound.setChecked(false);
        }
        if (Global.EntrustVibrator) {
            cbEntrustVibrate.setChecked(true);
        } else {
            cbEntrustVibrate.setChecked(false);
        }
        if (Global.DealSound) {
            cbDealSound.setChecked(true);
        } else {
            cbDealSound.setChecked(false);
        }
        if (Global.DealVibrator) {
            cbDealVibrate.setChecked(true);
        } else {
            cbDealVibrate.setChecked(false);
        }
        if (Global.CancleSound) {
            cbCancelSound.setChecked(true);
        } else {
            cbCancelSound.setChecked(false);
        }
        if (Global.CancleVibrator) {
            cbCencelVibrate.setChecked(true);
        } else {
            cbCencelVibrate.setChecked(false);
        }

        // The warn and Num rows follow the same pattern as the entrust, deal and cancel rows
        // above.
        if (Global.isYujingSound) {
            cbWarnSound.setChecked(true);
        } else {
            cbWarnSound.setChecked(false);
        }

        if (Global.isYujingVibrator) {
            cbWarnVibrate.setChecked(true);
        } else {
            cbWarnVibrate.setChecked(false);
        }

        if (Global.isGuaDanSound) {
            cbWarnSoundNum.setChecked(true);
        } else {
            cbWarnSoundNum.setChecked(false);
        }

        if (Global.isGuaDanVibrator) {
            cbWarnVibrateNum.setChecked(true);
        } else {
            cbWarnVibrateNum.setChecked(false);
        }
    }

    private void initView() {
        tvActionbarTitle.setText(getString(R.string.text_remindset));//设置标题
        ivActionbarLeft.setVisibility(View.VISIBLE);//设置返回键可见
    }

    /**
     * Every checkbox and the back arrow are routed here by bindView. A CheckBox flips its checked
     * state before its click listener runs, so isChecked already reports the new value. For
     * example, tapping an unchecked entrust sound box gives isChecked true. That sets
     * Global.EntrustSound to true, plays a sound sample, shows remind_sound_open and stores true
     * under remind_entrust_sound.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            // The back arrow's id comes from com.dalverix.android.search.R rather than this app's R.
            // The lookup in bindView uses the same class, so both places must change together.
            case com.dalverix.android.search.R.id.iv_actionbar_left://返回键
                finish();//关闭当前activity
                break;
            // Each case has the same three steps: update the Global flag, give feedback and an
            // icon, then persist the flag. A case only changes its own flag, so sound and
            // vibration stay independent for every notice kind.
            case R.id.cb_entrust_sound:
                if (cbEntrustSound.isChecked()) {
                    Global.EntrustSound = true;
                    // Sound cases pass true, false to RemindPlay.play, and vibrate cases pass
                    // false, true. A sample plays only when an option is switched on, never when
                    // it is switched off.
                    RemindPlay.play(getApplicationContext(), true, false);
                    cbEntrustSound.setBackground(generateDrawable(R.mipmap.remind_sound_open));
                } else {
                    Global.EntrustSound = false;
                    cbEntrustSound.setBackground(generateDrawable(R.mipmap.remind_sound_close));
                }
                // The put runs after both branches, so switching an option off is stored as well
                // as switching it on. The value stored is the Global flag that was just set, so
                // the flag and the stored value agree.
                SharePrefUtil.put(getApplicationContext(), "remind_entrust_sound", Global.EntrustSound);
                break;
            // Vibrate cases mirror the sound cases but use the remind_vibrate icons.
            case R.id.cb_entrust_vibrate:
                if (cbEntrustVibrate.isChecked()) {
                    Global.EntrustVibrator = true;
                    RemindPlay.play(getApplicationContext(), false, true);
                    cbEntrustVibrate.setBackground(generateDrawable(R.mipmap.remind_vibrate_open));
                } else {
                    Global.EntrustVibrator = false;
                    cbEntrustVibrate.setBackground(generateDrawable(R.mipmap.remind_vibrate_close));
                }
                SharePrefUtil.put(getApplicationContext(), "remind_entrust_vibrate", Global.EntrustVibrator);
                break;
            case R.id.cb_deal_sound:
                if (cbDealSound.isChecked()) {
                    Global.DealSound = true;
                    RemindPlay.play(getApplicationContext(), true, false);
                    cbDealSound.setBackground(generateDrawable(R.mipmap.remind_sound_open));
                } else {
                    Global.DealSound = false;
                    cbDealSound.setBackground(generateDrawable(R.mipmap.remind_sound_close));
                }
                SharePrefUtil.put(getApplicationContext(), "remind_deal_sound", Global.DealSound);
                break;
            case R.id.cb_deal_vibrate:
                if (cbDealVibrate.isChecked()) {
                    Global.DealVibrator = true;
                    RemindPlay.play(getApplicationContext(), false, true);
                    cbDealVibrate.setBackground(generateDrawable(R.mipmap.remind_vibrate_open));
                } else {
                    Global.DealVibrator = false;
                    cbDealVibrate.setBackground(generateDrawable(R.mipmap.remind_vibrate_close));
                }
                SharePrefUtil.put(getApplicationContext(), "remind_deal_vibrate", Global.DealVibrator);
                break;
            case R.id.cb_cancel_sound:
                if (cbCancelSound.isChecked()) {
                    Global.CancleSound = true;
                    RemindPlay.play(getApplicationContext(), true, false);
                    cbCancelSound.setBackground(generateDrawable(R.mipmap.remind_sound_open));
                } else {
                    Global.CancleSound = false;
                    cbCancelSound.setBackground(generateDrawable(R.mipmap.remind_sound_close));
                }
                SharePrefUtil.put(getApplicationContext(), "remind_cancel_sound", Global.CancleSound);
                break;
            // The id is spelled cb_cencel_vibrate, as in the layout and in bindView, while its
            // preference key is remind_cancel_vibrate. Both strings must keep their current
            // spelling to match the layout id and the stored entry.
            case R.id.cb_cencel_vibrate:
                if (cbCencelVibrate.isChecked()) {
                    Global.CancleVibrator = true;
                    RemindPlay.play(getApplicationContext(), false, true);
                    cbCencelVibrate.setBackground(generateDrawable(R.mipmap.remind_vibrate_open));
                } else {
                    Global.CancleVibrator = false;
                    cbCencelVibrate.setBackground(generateDrawable(R.mipmap.remind_vibrate_close));
                }
                SharePrefUtil.put(getApplicationContext(), "remind_cancel_vibrate", Global.CancleVibrator);
                break;
            // The warn sound and vibrate cases write the isYujing flags under the remind_yujing
            // keys.
            case R.id.cb_warn_sound:
                if (cbWarnSound.isChecked()) {
                    Global.isYujingSound = true;
                    RemindPlay.play(getApplicationContext(), true, false);
                    cbWarnSound.setBackground(generateDrawable(R.mipmap.remind_sound_open));
                } else {
                    Global.isYujingSound = false;
                    cbWarnSound.setBackground(generateDrawable(R.mipmap.remind_sound_close));
                }
                SharePrefUtil.put(getApplicationContext(), "remind_yujing_sound", Global.isYujingSound);
                break;
            case R.id.cb_warn_vibrate:
                if (cbWarnVibrate.isChecked()) {
                    Global.isYujingVibrator = true;
                    RemindPlay.play(getApplicationContext(), false, true);
                    cbWarnVibrate.setBackground(generateDrawable(R.mipmap.remind_vibrate_open));
                } else {
                    Global.isYujingVibrator = false;
                    cbWarnVibrate.setBackground(generateDrawable(R.mipmap.remind_vibrate_close));
                }
                SharePrefUtil.put(getApplicationContext(), "remind_yujing_vibrate", Global.isYujingVibrator);
                break;
            // The Num cases write the isGuaDan flags under the remind_guadan keys.
            case R.id.cb_warn_sound_num:
                if (cbWarnSoundNum.isChecked()) {
                    Global.isGuaDanSound = true;
                    RemindPlay.play(getApplicationContext(), true, false);
                    cbWarnSoundNum.setBackground(generateDrawable(R.mipmap.remind_sound_open));
                } else {
                    Global.isGuaDanSound = false;
                    cbWarnSoundNum.setBackground(generateDrawable(R.mipmap.remind_sound_close));
                }
                SharePrefUtil.put(getApplicationContext(), "remind_guadan_sound", Global.isGuaDanSound);

                break;
            // A click from a view with no matching case falls through the switch and does nothing.
            case R.id.cb_warn_vibrate_num:
                if (cbWarnVibrateNum.isChecked()) {
                    Global.isGuaDanVibrator = true;
                    RemindPlay.play(getApplicationContext(), false, true);
                    cbWarnVibrateNum.setBackground(generateDrawable(R.mipmap.remind_vibrate_open));
                } else {
                    Global.isGuaDanVibrator = false;
                    cbWarnVibrateNum.setBackground(generateDrawable(R.mipmap.remind_vibrate_close));
                }
                SharePrefUtil.put(getApplicationContext(), "remind_guadan_vibrate", Global.isGuaDanVibrator);
                break;
        }
    }

    @Override
    protected int layoutId() {
        // The layout must contain every id that bindView looks up. That includes the two actionbar
        // ids from com.dalverix.android.search.R, or their lookups return null.
        return R.layout.activity_remindtypeset;
    }

    /**
     * Tints the screen from named theme colours through ThemeChangeUtil, using base_bg_theme_color
     * for the root and actionbar, base_line_color for dividers and base_text_color for row labels.
     * The whole body depends on the root llRemind being found; if it is null, nothing is tinted
     * and no icons are set.
     */
    private void setViewsColor() {
        if (llRemind != null) {
            llRemind.setBackgroundColor(ThemeChangeUtil.getColor("base_bg_theme_color",true));
            rlActionbar.setBackgroundColor(ThemeChangeUtil.getColor("base_bg_theme_color",true));
            line1.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color",true));
            tvEntrustnotice.setTextColor(ThemeChangeUtil.getColor("base_text_color",true));

            // Only options that are off get an icon here; options that are on keep the background
            // the checkbox already has. For example, with EntrustSound false and EntrustVibrator
            // true, the sound box gets remind_sound_close and the vibrate box is left unchanged.
            if(!Global.EntrustSound){
                cbEntrustSound.setBackground(generateDrawable(R.mipmap.remind_sound_close));
            }
            if(!Global.EntrustVibrator){
                cbEntrustVibrate.setBackground(generateDrawable(R.mipmap.remind_vibrate_close));
            }

            // Each later row repeats the same steps: tint its divider, colour its label, then set
            // the closed icons for any flags that are off.
            line2.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color",true));
            tvDealnotice.setTextColor(ThemeChangeUtil.getColor("base_text_color",true));

            if(!Global.DealSound){
                cbDealSound.setBackground(generateDrawable(R.mipmap.remind_sound_close));
            }
            if(!Global.DealVibrator){
                cbDealVibrate.setBackground(generateDrawable(R.mipmap.remind_vibrate_close));
            }

            line3.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color",true));
            tvCancelnotice.setTextColor(ThemeChangeUtil.getColor("base_text_color",true));

            if(!Global.CancleSound){
                cbCancelSound.setBackground(generateDrawable(R.mipmap.remind_sound_close));
            }
            if(!Global.CancleVibrator){
                cbCencelVibrate.setBackground(generateDrawable(R.mipmap.remind_vibrate_close));
            }

            line4.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color",true));
            tvAlertnotice.setTextColor(ThemeChangeUtil.getColor("base_text_color",true));

            if(!Global.isYujingSound){
                cbWarnSound.setBackground(generateDrawable(R.mipmap.remind_sound_close));
            }
            if(!Global.isYujingVibrator){
                cbWarnVibrate.setBackground(generateDrawable(R.mipmap.remind_vibrate_close));
            }
            line5.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color",true));
            tvAlertnoticeNum.setTextColor(ThemeChangeUtil.getColor("base_text_color",true));


            if(!Global.isGuaDanSound){
                cbWarnSoundNum.setBackground(generateDrawable(R.mipmap.remind_sound_close));
            }
            if(!Global.isGuaDanVibrator){
                cbWarnVibrateNum.setBackground(generateDrawable(R.mipmap.remind_vibrate_close));
            }
            // line6 is tinted last; it has no row label or checkboxes after it.
            line6.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color",true));
        }
    }

    // Looks up the views and routes their clicks to onViewClicked
    private void bindView(AppCompatActivity bindSource) {
        // Only the back arrow and title come from com.dalverix.android.search.R; every other view
        // id comes from this app's R. onViewClicked matches the back arrow against the same class.
        ivActionbarLeft = (ImageView) bindSource.findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        tvActionbarTitle = (TextView) bindSource.findViewById(com.dalverix.android.search.R.id.tv_actionbar_title);
        ivActionbarRight = (ImageView) bindSource.findViewById(R.id.iv_actionbar_right);
        cbEntrustSound = (CheckBox) bindSource.findViewById(R.id.cb_entrust_sound);
        cbEntrustVibrate = (CheckBox) bindSource.findViewById(R.id.cb_entrust_vibrate);
        cbDealSound = (CheckBox) bindSource.findViewById(R.id.cb_deal_sound);
        cbDealVibrate = (CheckBox) bindSource.findViewById(R.id.cb_deal_vibrate);
        cbCancelSound = (CheckBox) bindSource.findViewById(R.id.cb_cancel_sound);
        cbCencelVibrate = (CheckBox) bindSource.findViewById(R.id.cb_cencel_vibrate);
        cbWarnSound = (CheckBox) bindSource.findViewById(R.id.cb_warn_sound);
        cbWarnVibrate = (CheckBox) bindSource.findViewById(R.id.cb_warn_vibrate);
        cbWarnSoundNum = (CheckBox) bindSource.findViewById(R.id.cb_warn_sound_num);
        cbWarnVibrateNum = (CheckBox) bindSource.findViewById(R.id.cb_warn_vibrate_num);
        llRemind = (LinearLayout) bindSource.findViewById(R.id.ll_remind);
        rlActionbar = (RelativeLayout) bindSource.findViewById(R.id.rl_actionbar);
        line1 = bindSource.findViewById(R.id.line1);
        tvEntrustnotice = (TextView) bindSource.findViewById(R.id.tv_entrustnotice);
        line2 = bindSource.findViewById(R.id.line2);
        tvDealnotice = (TextView) bindSource.findViewById(R.id.tv_dealnotice);
        line3 = bindSource.findViewById(R.id.line3);
        tvCancelnotice = (TextView) bindSource.findViewById(R.id.tv_cancelnotice);
        line4 = bindSource.findViewById(R.id.line4);
        tvAlertnotice = (TextView) bindSource.findViewById(R.id.tv_alertnotice);
        line5 = bindSource.findViewById(R.id.line5);
        tvAlertnoticeNum = (TextView) bindSource.findViewById(R.id.tv_alertnotice_num);
        line6 = bindSource.findViewById(R.id.line6);
        // Click listeners, not checked-change listeners, are used, so onViewClicked runs only on
        // clicks and not on the setChecked calls in initData. Each lambda passes the clicked view,
        // and onViewClicked chooses the case by that view's id.
        ivActionbarLeft.setOnClickListener(view -> onViewClicked(view));
        cbEntrustSound.setOnClickListener(view -> onViewClicked(view));
        cbEntrustVibrate.setOnClickListener(view -> onViewClicked(view));
        cbDealSound.setOnClickListener(view -> onViewClicked(view));
        cbDealVibrate.setOnClickListener(view -> onViewClicked(view));
        cbCancelSound.setOnClickListener(view -> onViewClicked(view));
        cbCencelVibrate.setOnClickListener(view -> onViewClicked(view));
        cbWarnSound.setOnClickListener(view -> onViewClicked(view));
        cbWarnVibrate.setOnClickListener(view -> onViewClicked(view));
        cbWarnSoundNum.setOnClickListener(view -> onViewClicked(view));
        cbWarnVibrateNum.setOnClickListener(view -> onViewClicked(view));
    }
}
