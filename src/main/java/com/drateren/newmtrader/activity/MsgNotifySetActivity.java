/*
 * Shows the device's notification permission status and lets the user edit two notification
 * switches stored on the push server. onCreate binds views, starts loading both switch states
 * through TuiSongHttpUtil.getSwitchState, applies theme colours and then installs touch handlers.
 * onResume re-reads whether notifications are enabled and shows the prompt row llView2 only when
 * they are off. The switches ignore taps until the load succeeds; a tap flips its switch on
 * ACTION_DOWN and sends both flags in one modify request, and a rejected or failed request turns
 * the touched switch back. isYujinChecked and isXinguChecked mirror the switches and are what each
 * request sends.
 */
package com.drateren.newmtrader.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.http.jsonbean.TuiSongGetSwitchStateBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.TuiSongModifySwitchStateBean;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.utils.tuisong.TuiSongHttpUtil;
import com.drateren.newmtrader.R;
import com.suke.widget.SwitchButton;

public class MsgNotifySetActivity extends BaseActivity {

    private ConstraintLayout clView;
    private TextView title;
    private ImageView ivActionbarLeft;
    private TextView tvActionbarTitle;
    private ImageView ivActionbarRight;
    private TextView tvIsopenTitle;
    private TextView tvIsopen;
    private LinearLayout llView1;
    private TextView tvWarn;
    private TextView tvOpen;
    private LinearLayout llView2;
    private TextView tvTab1;
    private TextView tvYujin;
    private SwitchButton sbSwitchYujin;
    private LinearLayout llView3;
    private TextView tvTab2;
    private TextView tvXingu;
    private SwitchButton sbSwitchXingu;
    private LinearLayout llView4;

    /**
     * Mirrors of the two switches. Each modify request sends both, so the untouched flag has to
     * stay at its last loaded or reverted value.
     */
    private boolean isYujinChecked;
    private boolean isXinguChecked;
    /**
     * Set to true only by a load reply with code 0 and non-null data. Until then both touch
     * handlers do nothing, so no request goes out with the default false flags. A failed load
     * leaves it false for the life of this screen.
     */
    private boolean isSwitchStateLoaded;

    /**
     * Records which switch the latest tap changed, so that a rejected reply knows which one to
     * turn back. modifySwitchState copies it before sending because a second tap may overwrite it
     * before the first reply arrives.
     */
    private boolean isModifyYujin;

    @Override
    protected int layoutId() {
        return R.layout.activity_msg_notify_set;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views must be bound before initView, setViewsColor and viewListener use them.
        // viewListener runs after the load has started, but isSwitchStateLoaded blocks taps until
        // that load answers.
        bindView();
        initView();
        setViewsColor();
        viewListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so the status text and the llView2 prompt
        // catch up whenever the user comes back to this screen, for example after the tvOpen
        // handler has left it.
        if (CommonUtils.isNotificationEnabled()) {
            tvIsopen.setText(getString(R.string.notice_yikaiqi));
            llView2.setVisibility(View.GONE);
        } else {
            tvIsopen.setText(getString(R.string.notice_yiguanbi));
            llView2.setVisibility(View.VISIBLE);

        }
    }

    private void initView() {
        tvActionbarTitle.setText(getString(R.string.notice_xiaoxitongzhi));
        ivActionbarLeft.setVisibility(View.VISIBLE);

        // Asynchronous: the switches keep their layout defaults until this answers. Only code 0
        // with non-null data updates them. Any other reply is dropped without a message, while a
        // transport failure shows its message.
        TuiSongHttpUtil.getSwitchState(new TuiSongHttpUtil.AfterTuiSongLogin() {

            @Override
            protected void tuisongOnSuccess(Object jsonbean) {
                if (jsonbean instanceof TuiSongGetSwitchStateBean) {
                    TuiSongGetSwitchStateBean bean = (TuiSongGetSwitchStateBean) jsonbean;
                    if (bean.getCode() == 0) {
                        if (bean.getData() != null) {
                            isYujinChecked = bean.getData().isPriceAndOrderNumlFlag();
                            isXinguChecked = bean.getData().isIpoStocksFlag();
                            sbSwitchYujin.setChecked(isYujinChecked);
                            sbSwitchXingu.setChecked(isXinguChecked);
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
        sbSwitchYujin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Every event returns true, so the gesture is consumed and SwitchButton never
                // toggles itself. The only change is the manual flip on ACTION_DOWN, once per
                // touch. Before the load succeeds the touch is still consumed and nothing changes.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && isSwitchStateLoaded) {
                    //先将sbSwitch设置为设置前的状态的反状态
                    isYujinChecked = !sbSwitchYujin.isChecked();
                    sbSwitchYujin.setChecked(isYujinChecked);
                    LogUtils.i("sbSwitchYujin..111...", sbSwitchYujin.isChecked());
                    isModifyYujin = true;
                    // Example: the load gave yujin=true and xingu=false. A tap here flips yujin to
                    // false and sends (false, false): the new value for this switch and the
                    // current value of the other.
                    modifySwitchState(isYujinChecked, isXinguChecked);
                }
                return true;
            }
        });
        sbSwitchXingu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && isSwitchStateLoaded) {
                    //先将sbSwitch设置为设置前的状态的反状态
                    isXinguChecked = !sbSwitchXingu.isChecked();
                    sbSwitchXingu.setChecked(isXinguChecked);
                    // false tells a rejected reply to revert the xingu switch instead of the yujin
                    // one.
                    isModifyYujin = false;
                    modifySwitchState(isYujinChecked, isXinguChecked);
                }
                return true;
            }
        });
    }


    //一个view的点击事件方法
    private void onViewClicked(View view) {
        // Dispatches by view id for the two listeners set in bindView. The back arrow id comes
        // from com.dalverix.android.search.R and must match the lookup there.
        int id = view.getId();
        // Any id other than these two falls through with no action.
        if (id == com.dalverix.android.search.R.id.iv_actionbar_left) {
            finish();
        } else if (id == R.id.tv_open) {
            CommonUtils.gotoSet(this);
        }
    }

    /**
     * The switch has already been flipped before this call. A reply with code 0 keeps it. A
     * nonzero code or a failure sets the switch chosen by isModifyYujin back to the opposite of
     * the requested value. Both the switch and its flag field are reverted.
     */
    private void modifySwitchState(boolean priceAndOrderNumlFlag, boolean ipoStocksFlag) {
        // Copied into a final local so that each reply reverts the switch its own tap changed,
        // even if another tap has since changed isModifyYujin.
        final boolean modifyYujin = isModifyYujin;
        TuiSongHttpUtil.modifySwitchState(Global.tuiSongUserId, priceAndOrderNumlFlag, ipoStocksFlag,
                new TuiSongHttpUtil.AfterTuiSongLogin() {

                    @Override
                    protected void tuisongOnSuccess(Object jsonbean) {
                        // A reply of any other type is ignored, and the flipped switch stays as it
                        // is.
                        if (jsonbean instanceof TuiSongModifySwitchStateBean) {
                            TuiSongModifySwitchStateBean bean = (TuiSongModifySwitchStateBean) jsonbean;
                            // Example: the yujin tap sent priceAndOrderNumlFlag=false. A nonzero
                            // code sets isYujinChecked = !false = true and turns the switch back
                            // on. Code 0 changes nothing because the switch was already flipped.
                            if (bean.getCode() != 0) {
                                ToastUtil.showShort(bean.getMsg());
                                if (modifyYujin) {
                                    isYujinChecked = !priceAndOrderNumlFlag;
                                    sbSwitchYujin.setChecked(isYujinChecked);
                                } else {
                                    isXinguChecked = !ipoStocksFlag;
                                    sbSwitchXingu.setChecked(isXinguChecked);
                                }
                            }
                        }
                    }

                    @Override
                    protected void tuisongOnFail(String message) {
                        // Same revert as for a nonzero code, done after showing the failure
                        // message.
                        ToastUtil.showShort(message);
                        if (modifyYujin) {
                            isYujinChecked = !priceAndOrderNumlFlag;
                            sbSwitchYujin.setChecked(isYujinChecked);
                        } else {
                            isXinguChecked = !ipoStocksFlag;
                            sbSwitchXingu.setChecked(isXinguChecked);
                        }
                    }
                });
    }

    private void setViewsColor() {
        // Only clView is null-checked. If it is null, none of the views are recoloured; if it
        // exists, the other views are used as non-null.
        if (clView != null) {
            title.setBackgroundColor(ThemeChangeUtil.getColor("colorWhite", true));
            clView.setBackgroundColor(ThemeChangeUtil.getColor("base_bg_color", true));
            tvActionbarTitle.setTextColor(ThemeChangeUtil.getColor("base_theme_color", true));

            llView1.setBackgroundColor(ThemeChangeUtil.getColor("colorWhite", true));
            tvIsopenTitle.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tvIsopen.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tvWarn.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tvTab1.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

            llView3.setBackgroundColor(ThemeChangeUtil.getColor("colorWhite", true));
            tvYujin.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tvTab2.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

            llView4.setBackgroundColor(ThemeChangeUtil.getColor("colorWhite", true));
            tvXingu.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        }
    }

    private void bindView() {
        // Every id comes from this app's R except the back arrow and the action bar title, which
        // come from com.dalverix.android.search.R.
        clView = (ConstraintLayout) findViewById(R.id.cl_view);
        title = (TextView) findViewById(R.id.title);
        ivActionbarLeft = (ImageView) findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        tvActionbarTitle = (TextView) findViewById(com.dalverix.android.search.R.id.tv_actionbar_title);
        ivActionbarRight = (ImageView) findViewById(R.id.iv_actionbar_right);
        tvIsopenTitle = (TextView) findViewById(R.id.tv_isopen_tilte);
        tvIsopen = (TextView) findViewById(R.id.tv_isopen);
        llView1 = (LinearLayout) findViewById(R.id.ll_view1);
        tvWarn = (TextView) findViewById(R.id.tv_warn);
        tvOpen = (TextView) findViewById(R.id.tv_open);
        llView2 = (LinearLayout) findViewById(R.id.ll_view2);
        tvTab1 = (TextView) findViewById(R.id.tv_tab1);
        tvYujin = (TextView) findViewById(R.id.tv_yujin);
        sbSwitchYujin = (SwitchButton) findViewById(R.id.sb_switch_yujin);
        llView3 = (LinearLayout) findViewById(R.id.ll_view3);
        tvTab2 = (TextView) findViewById(R.id.tv_tab2);
        tvXingu = (TextView) findViewById(R.id.tv_xingu);
        sbSwitchXingu = (SwitchButton) findViewById(R.id.sb_switch_xingu);
        llView4 = (LinearLayout) findViewById(R.id.ll_view4);

        // Both listeners forward to onViewClicked, which picks the action by view id. The back
        // arrow is looked up again by id here instead of through ivActionbarLeft.
        View.OnClickListener mBackOnClickListener0 = view -> onViewClicked(view);
        findViewById(com.dalverix.android.search.R.id.iv_actionbar_left).setOnClickListener(mBackOnClickListener0);
        View.OnClickListener mBackOnClickListener1 = view -> onViewClicked(view);
        findViewById(R.id.tv_open).setOnClickListener(mBackOnClickListener1);
    }

}
