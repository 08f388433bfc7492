/*
 * Runs the trade-settings screen. Each row either mirrors a field on Global and saves it with
 * SharePrefUtil, opens a dialog that commits a backhand-price mode or a point-order offset on
 * confirm, starts another settings screen, or stores a rise/fall colour choice under a
 * language-dependent key. onCreate calls bindView first, because every init method after it
 * dereferences the bound views. onResume then builds the shared ZhiWenDialog and resyncs the
 * fingerprint switch. This activity is the dialog's identify listener, and its callbacks turn
 * fingerprint login off and reset the shared flags isTreuCloseZhiWen and isFirstFailed.
 */
package com.drateren.newmtrader.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Constant;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.zhiwen.ZhiWenUtils;
import com.dalverix.android.common.event.RecommendOptionEvent;
import com.dalverix.android.common.event.RefreshFingerPrintEvent;
import com.dalverix.android.common.language.LanguagesManager;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.dialog.AccessDialog;
import com.dalverix.android.common.view.dialog.BackHandPriceSetDialog;
import com.dalverix.android.common.view.dialog.PointOrderSetDialog;
import com.dalverix.android.common.view.dialog.SelectColorDialog;
import com.dalverix.android.common.view.dialog.ZhiWenDialog;
import com.jakewharton.rxbinding2.view.RxView;
import com.drateren.newmtrader.R;
import com.suke.widget.SwitchButton;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

@com.alibaba.android.arouter.facade.annotation.Route(path = "/shell/SystemSetTradeActivity")
public class SystemSetTradeActivity extends BaseActivity implements BaseFingerprint.IdentifyListener {
    /**
     * Point-order offset shown in the open dialog's edit field; onConfirm commits it to
     * Global.pointOrderSubPrice and preferences.
     */
    int pointNum;
    /**
     * True while fingerprint login is known to be on. initFingerprintSwitch and a real switch-on
     * set it; only onSucceed clears it.
     */
    private boolean isTreuCloseZhiWen = false;
    /**
     * Picks the message for a fingerprint mismatch: true until the first mismatch, then set back
     * to true by onFailed and onStartFailedByDeviceLocked.
     */
    private boolean isFirstFailed = true;
    private ImageView ivActionbarLeft;
    private TextView tvActionbarTitle;
    private SwitchButton sbKlineType;
    private SwitchButton sbOrderSet;
    private SwitchButton sbLoginDialog;
    private View llFingerprint;
    private SwitchButton sbFingerprint;
    private SwitchButton sbNewstockwarn;
    private SwitchButton sbOptionRecommend;
    private TextView tvBackhand;
    private LinearLayout llBackhand;
    private LinearLayout llPointorderPriceset;
    private LinearLayout llTradelistSet;
    private LinearLayout llMsgNotify;
    private TextView tvSetColorPreference;
    private LinearLayout llSetColorPreference;
    private LinearLayout llSecurityList;
    private LinearLayout llbackdoor;

    /**
     * Built on the first colour-row click and reused by later clicks; null until then.
     */
    private Dialog colorDialog;

    private PopupWindow bitcoinAlertPop;

    /**
     * Holds the colour flag read by getColor from whichever preference key the current language
     * selects, not only the "_ch" key.
     */
    private boolean isCh;

    /**
     * Shared fingerprint dialog, created once in initFingerprintSwitch. The fingerprint switch
     * listener dereferences it, so it must exist before the user can toggle that switch.
     */
    private ZhiWenDialog dialog;
    private BackHandPriceSetDialog backHandPriceSetDialog;
    private PointOrderSetDialog pointOrderSetDialog;
    private SelectColorDialog selectColorDialog;


    /**
     * Index picked in the open backhand dialog; it reaches Global.backhand_selected only on
     * confirm.
     */
    private int selectedBackHand;
    /**
     * Radio buttons of the most recently inflated backhand view, in the order 0 to 3, which
     * matches the Global.backhand_selected codes.
     */
    private List<RadioButton> radioButtons;

    @Override
    protected int layoutId() {
        return R.layout.activity_system_set_trade;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindView must come first: every init call below reads the view fields it assigns, and
        // would hit null without it.
        bindView();
        initCommon();
        initTitle();
        initKLine();
        initOrderSet();
        initLoginDialog();
        initFingerprint();

        initNewStockWarn();
        initOptionRecommend();
        initBackhand();
        initPointPrice();
        initTradeList();
        initSecurutyListSet();
        initMessageNotify();
        initColorPeference();
        initBackDoor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resyncs on every resume, so the fingerprint row and switch reflect any change made while
        // this screen was in the background.
        if (llFingerprint != null) {
            initFingerprintSwitch();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initTitle() {
        tvActionbarTitle.setText(R.string.systemset_second_2);
        ivActionbarLeft.setVisibility(View.VISIBLE);
        ivActionbarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initCommon() {
        // Hides the backhand-price row when the flavor constant equals "zhida"; the row's click
        // handler is still registered in initBackhand.
        if ("zhida".equals(Constant.FLAVOR_JINSHANG)) {
            llBackhand.setVisibility(View.GONE);
        }
    }

    private void initKLine() {
        // Any non-zero stored style shows the switch checked. Toggling writes back only 1 or 0, so
        // a stored 2 becomes 1 or 0 after the first change.
        if (Global.gRedKlineShowStyle != 0) {
            sbKlineType.setChecked(true);
        } else {
            sbKlineType.setChecked(false);
        }
        sbKlineType.setOnCheckedChangeListener((view, isChecked) -> {
            if (isChecked) {
                Global.gRedKlineShowStyle = 1;
            } else {
                Global.gRedKlineShowStyle = 0;
            }
            SharePrefUtil.put(getApplicationContext(), "systemset_klinetype", Global.gRedKlineShowStyle);
        });
    }

    private void initOrderSet() {
        // Switching on applies at once. Switching off only opens a confirmation dialog, and
        // gNeedOrderComfirm stays true until the user confirms.
        if (Global.gNeedOrderComfirm) {
            sbOrderSet.setChecked(true);
        } else {
            sbOrderSet.setChecked(false);
        }
        sbOrderSet.setOnCheckedChangeListener((view, isChecked) -> {

            if (isChecked) {
                Global.gNeedOrderComfirm = true;
            } else {
                AccessDialog.getInstance()
                        .build(getBaseActivity())
                        .message(getString(R.string.systemset_order_comfirm))
                        .setConfirmBtnListener(new AccessDialog.ConfirmBtnListener() {
                            @Override
                            public void onConfirm() {
                                Global.gNeedOrderComfirm = false;
                                // the put below ran when the dialog opened, with the old value
                                SharePrefUtil.put(getApplicationContext(), "systemset_orderconfirm", Global.gNeedOrderComfirm);
                            }
                        })
                        .setCancelBtnListener(new AccessDialog.CancelBtnListener() {
                            @Override
                            public void onCancel() {
                                // Cancelling re-checks the switch, so the switch and the flag both
                                // end up on.
                                Global.gNeedOrderComfirm = true;
                                sbOrderSet.setChecked(true);
                            }
                        })
                        .show();
            }
            SharePrefUtil.put(getApplicationContext(), "systemset_orderconfirm", Global.gNeedOrderComfirm);
        });
    }

    private void initLoginDialog() {
        if (Global.isShowLoginDialog) {
            sbLoginDialog.setChecked(true);
        } else {
            sbLoginDialog.setChecked(false);
        }
        sbLoginDialog.setOnCheckedChangeListener((view, isChecked) -> {
            if (isChecked) {
                Global.isShowLoginDialog = true;
            } else {
                Global.isShowLoginDialog = false;
            }
            SharePrefUtil.put(getApplicationContext(), "show_dialog_login", Global.isShowLoginDialog);
        });
    }

    /**
     * Handles only the user's intent. Turning fingerprint login off is finished in onSucceed after
     * the finger is verified; this listener just opens the dialog.
     */
    private void initFingerprint() {

        sbFingerprint.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    // Switch-on with a fingerprint enrolled enables login right away. Without one,
                    // the dialog offers cancel or a jump to the system lock screen.
                    if (ZhiWenUtils.isSetZhiWen()) {
                        ZhiWenUtils.setZhiWenSwitchStatus(true);
                        // This guard keeps the toast and the flag-1 event to a real switch-on.
                        // After that, isTreuCloseZhiWen stays true until fingerprint login is switched off.
                        if (!isTreuCloseZhiWen) {
                            ToastUtil.showShort(getString(R.string.zhiwenlogin_alert5));
                            isTreuCloseZhiWen = true;
                            RefreshFingerPrintEvent event = new RefreshFingerPrintEvent();
                            event.flag = 1;
                            EventBus.getDefault().post(event);
                        }
                    } else {
                        if (isTreuCloseZhiWen) {//默认已经允许
                            return;
                        }
                        dialog.tvMessage.setText(getString(R.string.zhiwenlogin_alert6));
                        dialog.tvCancel.setVisibility(View.VISIBLE);
                        dialog.tvCancel.setText(getString(R.string.dialog_button_cancel));
                        dialog.tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.tvConfirm.setText(getString(R.string.dialog_button_set));
                        dialog.tvConfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                ZhiWenUtils.startRemoveSystemLockActivity(SystemSetTradeActivity.this);
                            }
                        });
                        dialog.show();
                    }
                } else {
                    // Switch-off while login is on shows the alert7 prompt with a single button
                    // that only dismisses. The dismiss listener then puts the switch back to the
                    // stored status.
                    if (!isTreuCloseZhiWen) {//默认已经拒绝
                        return;
                    }
                    dialog.tvMessage.setText(getString(R.string.zhiwenlogin_alert7));
                    dialog.tvCancel.setVisibility(View.GONE);
                    dialog.tvConfirm.setText(getString(R.string.dialog_button_cancel));
                    dialog.tvConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * Creates the shared dialog once, passing this activity as its identify listener, so
     * onSucceed, onNotMatch, onFailed and onStartFailedByDeviceLocked receive its results.
     */
    private void initFingerprintSwitch() {
        LogUtils.d(TAG, "initFingerprint()");
        if (dialog == null)
            dialog = ZhiWenDialog.getInstances(this, this);
        // Any dismiss, whether cancel, success or failure, re-registers the switch listener and
        // sets the switch from ZhiWenUtils.getZhiWenSwitchStatus, undoing a toggle that was not
        // carried through.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                initFingerprint();
                sbFingerprint.setChecked(ZhiWenUtils.getZhiWenSwitchStatus());
            }
        });
        ZhiWenUtils.verifyZhiWen();
        // The fingerprint row is shown only when isCanZhiWen reports true after verifyZhiWen has
        // run.
        if (ZhiWenUtils.isCanZhiWen()) {
            llFingerprint.setVisibility(View.VISIBLE);
        } else {
            llFingerprint.setVisibility(View.GONE);
        }
        // The flag is set before setChecked(true). If the switch reports that change, the
        // listener's !isTreuCloseZhiWen guard skips the toast and the flag-1 event.
        if (ZhiWenUtils.getZhiWenSwitchStatus()) {
            isTreuCloseZhiWen = true;
            sbFingerprint.setChecked(true);
        } else {
            sbFingerprint.setChecked(false);
        }
    }

    @Override
    public void onSucceed() {
        ZhiWenUtils.setZhiWenSwitchStatus(false);
        isTreuCloseZhiWen = false;
        RefreshFingerPrintEvent event = new RefreshFingerPrintEvent();
        event.flag = 2;
        EventBus.getDefault().post(event);
        ToastUtil.showShort(getString(R.string.zhiwenlogin_alert8));
        dialog.dismiss();
    }

    @Override
    public void onNotMatch(int availableTimes) {
        // The first mismatch shows alert9 and later ones alert10, until a failure resets
        // isFirstFailed.
        if (isFirstFailed) {
            isFirstFailed = false;
            ToastUtil.showShort(getString(R.string.zhiwenlogin_alert9));
        } else {
            ToastUtil.showShort(getString(R.string.zhiwenlogin_alert10));
        }
    }

    @Override
    public void onFailed(boolean b) {
        // Dismissing resyncs the switch to the stored status, still on, so a failed verification
        // leaves login enabled.
        dialog.dismiss();
        if (b) {
            ToastUtil.showShort(getString(R.string.zhiwenlogin_alert11));
        } else {
            ToastUtil.showShort(getString(R.string.zhiwenlogin_alert11));
        }
        isFirstFailed = true;
    }

    @Override
    public void onStartFailedByDeviceLocked() {
        // Same reset as onFailed: the dialog closes, the switch returns to the stored status and
        // the mismatch message starts over.
        dialog.dismiss();
        ToastUtil.showShort(getString(R.string.zhiwenlogin_alert11));
        isFirstFailed = true;
    }

    private void initNewStockWarn() {
        // With no stored value the switch starts checked, because the read defaults to true.
        boolean value = (boolean) SharePrefUtil.get(this, "show_newstock_dialog", true);

        sbNewstockwarn.setChecked(value);
        sbNewstockwarn.setOnCheckedChangeListener((view, isChecked) -> SharePrefUtil.put(this, "show_newstock_dialog", isChecked));
    }

    private void initOptionRecommend() {
        // The stored flag is the inverse of the switch: "stop_recommend" false shows the switch
        // on, and checking it stores false. Each toggle posts a refresh event.
        boolean isOptionRecommendOn = (boolean) SharePrefUtil.get(this, "stop_recommend", false);
        sbOptionRecommend.setChecked(!isOptionRecommendOn);
        sbOptionRecommend.setOnCheckedChangeListener((view, isChecked) -> {
            SharePrefUtil.put(this, "stop_recommend", !isChecked);
            RecommendOptionEvent event = new RecommendOptionEvent();
            event.refresh = 1;
            EventBus.getDefault().post(event);
        });
    }

    private void initBackhand() {
        // Only codes 0 to 3 set a label; any other value leaves the text as it was. Code 2 chooses
        // between two strings by Global.appUseUSLanguage.
        switch (Global.backhand_selected) {
            case 0://对盘价
                tvBackhand.setText(getString(R.string.backhand_duipanjia));
                break;
            case 1://挂盘价
                tvBackhand.setText(getString(R.string.backhand_guapanjia));
                break;
            case 2://市价
                if (Global.appUseUSLanguage) {
                    tvBackhand.setText(getString(R.string.backhand_shijia2));
                } else {
                    tvBackhand.setText(getString(R.string.backhand_shijia));
                }
                break;
            case 3://最新价
                tvBackhand.setText(getString(R.string.backhand_zuixinjia));
                break;

        }

        // throttleFirst passes the first click in each one-second window and drops the rest, so a
        // quick double tap opens one dialog, not two.
        Disposable disposable = RxView.clicks(llBackhand)
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe((view) -> {
                    AccessDialog.getInstance()
                            .build(SystemSetTradeActivity.this)
                            .title(getString(R.string.backhand_title))
                            .setCustomView(generateBackhandView())
                            .setConfirmBtnListener(new AccessDialog.ConfirmBtnListener() {
                                @Override
                                public void onConfirm() {
                                    // No cancel listener is set, so dismissing without confirm
                                    // leaves Global and the label unchanged, and the pick is
                                    // discarded on the next open.
                                    Global.backhand_selected = selectedBackHand;
                                    SharePrefUtil.put(SystemSetTradeActivity.this, "backhand_selected", Global.backhand_selected);
                                    switch (Global.backhand_selected) {
                                        case 0://对盘价
                                            tvBackhand.setText(getString(R.string.backhand_duipanjia));
                                            break;
                                        case 1://挂盘价
                                            tvBackhand.setText(getString(R.string.backhand_guapanjia));
                                            break;
                                        case 2://市价
                                            if (Global.appUseUSLanguage) {
                                                tvBackhand.setText(getString(R.string.backhand_shijia2));
                                            } else {
                                                tvBackhand.setText(getString(R.string.backhand_shijia));
                                            }
                                            break;
                                        case 3://最新价
                                            tvBackhand.setText(getString(R.string.backhand_zuixinjia));
                                            break;
                                    }
                                }
                            })
                            .show();
                });
        addDisposable(disposable);
    }

    /**
     * 设置反手价切换视图
     */
    private View generateBackhandView() {

        // The list is reused but cleared, so it holds only this inflation's four buttons and
        // earlier dialogs' buttons are never touched.
        if (radioButtons == null) {
            radioButtons = new ArrayList<>();
        }
        radioButtons.clear();

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_backhand_price_set_v2, null);
        LinearLayout llBackhand1 = (LinearLayout) view.findViewById(R.id.ll_backhand1_v2);
        RadioButton rbBackhand1 = (RadioButton) view.findViewById(R.id.rb_backhand1);
        LinearLayout llBackhand2 = (LinearLayout) view.findViewById(R.id.ll_backhand2_v2);
        RadioButton rbBackhand2 = (RadioButton) view.findViewById(R.id.rb_backhand2);
        LinearLayout llBackhand3 = (LinearLayout) view.findViewById(R.id.ll_backhand3_v2);
        RadioButton rbBackhand3 = (RadioButton) view.findViewById(R.id.rb_backhand3);
        LinearLayout llBackhand4 = (LinearLayout) view.findViewById(R.id.ll_backhand4_v2);
        RadioButton rbBackhand4 = (RadioButton) view.findViewById(R.id.rb_backhand4);

        radioButtons.add(0, rbBackhand1);
        radioButtons.add(1, rbBackhand2);
        radioButtons.add(2, rbBackhand3);
        radioButtons.add(3, rbBackhand4);

        // Each row unchecks all four buttons and then checks its own, so at most one stays
        // checked. Tapping the third row, for example, sets selectedBackHand to 2.
        llBackhand1.setOnClickListener(v -> {
            reSetRbSelect();
            backhandIndexSelected(0);
        });

        llBackhand2.setOnClickListener(v -> {
            reSetRbSelect();
            backhandIndexSelected(1);
        });

        llBackhand3.setOnClickListener(v -> {
            reSetRbSelect();
            backhandIndexSelected(2);
        });

        llBackhand4.setOnClickListener(v -> {
            reSetRbSelect();
            backhandIndexSelected(3);
        });
        reSetRbSelect();

        // selectedBackHand is set before the call because backhandIndexSelected ignores
        // out-of-range codes. With a stored 5, no button is checked and confirming writes 5 back
        // unchanged.
        selectedBackHand = Global.backhand_selected;
        backhandIndexSelected(Global.backhand_selected);
        return view;
    }

    private void reSetRbSelect() {
        // Guards let this run safely before any dialog view has been built.
        if (radioButtons == null) {
            return;
        }
        if (radioButtons.isEmpty()) {
            return;
        }
        for (int i = 0; i < radioButtons.size(); i++) {
            radioButtons.get(i).setChecked(false);
        }
    }

    private void backhandIndexSelected(int index) {

        if (radioButtons == null) {
            return;
        }
        if (radioButtons.isEmpty()) {
            return;
        }
        // Accepts only indices 0 to size-1, which is 0 to 3 for the four buttons. Index 4 or -1
        // returns with selectedBackHand unchanged.
        if (index < 0 || index > radioButtons.size() - 1) {
            return;
        }
        selectedBackHand = index;
        radioButtons.get(index).setChecked(true);
    }

    private void initPointPrice() {
        // Throttled like the backhand row. Confirming stores pointNum; cancelling leaves
        // Global.pointOrderSubPrice as it was.
        Disposable disposable = RxView.clicks(llPointorderPriceset)
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe((view) -> {
                            AccessDialog.getInstance()
                                    .build(SystemSetTradeActivity.this)
                                    .title(getResources().getString(R.string.systemset_tab))
                                    .setCustomView(generatePointSetView())
                                    .setConfirmBtnListener(new AccessDialog.ConfirmBtnListener() {
                                        @Override
                                        public void onConfirm() {
                                            // pointNum holds the value the field shows: the
                                            // stored one, or the last non-negative number typed.
                                            Global.pointOrderSubPrice = pointNum;
                                            SharePrefUtil.put(SystemSetTradeActivity.this, "pointorder_price_sub", pointNum);
                                        }
                                    })
                                    .show();
                        }
                );
        addDisposable(disposable);
    }

    /**
     * 设置指令补价
     */
    private View generatePointSetView() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pointer_set_item, null);
        EditText editText = (EditText) view.findViewById(R.id.dialog_pointer_set_item_et_point);
        // pointNum starts at the stored value the field is pre-filled with; the watcher follows
        // the edits.
        pointNum = Global.pointOrderSubPrice;
        editText.setText(Global.pointOrderSubPrice + "");
        // Places the cursor after the pre-filled digits; for a stored 5 the selection index is 1.
        editText.setSelection(editText.getText().toString().trim().length());

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A negative parse shows a toast and keeps the previous pointNum. Typing "-3", for
                // example, leaves pointNum at the last non-negative value.
                int value = DataCastUtil.stringToInt(editable.toString());
                if (value < 0) {
                    ToastUtil.showShort(getString(R.string.systemset_alert1));
                    return;
                }
                pointNum = value;
            }
        });
        return view;
    }

    private void initTradeList() {
        llTradelistSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SystemSetTradeActivity.this, TradeListSetActivity.class);
                // The same list-settings screen serves both rows; the "pageType" extra, "trade"
                // here and "margin" below, tells it which list to edit.
                intent.putExtra("pageType", "trade");
                startActivity(intent);
            }
        });
    }

    private void initSecurutyListSet() {
        llSecurityList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SystemSetTradeActivity.this, TradeListSetActivity.class);
                intent.putExtra("pageType", "margin");
                startActivity(intent);
            }
        });
        // The margin-list row shows only when AccessConfig.securitiesLoan is true.
        llSecurityList.setVisibility(AccessConfig.securitiesLoan ? View.VISIBLE : View.GONE);
    }

    private void initMessageNotify() {
        // Throttled so repeated taps within a second start the notification screen only once.
        Disposable disposable = RxView.clicks(llMsgNotify)
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe((view) -> {
                    Intent intent = new Intent(this, MsgNotifySetActivity.class);
                    startActivity(intent);
                });
        addDisposable(disposable);

    }

    private void initColorPeference() {
        // Runs once up front so the row label shows the stored colour choice before any click.
        getColor();
        llSetColorPreference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog and its item listeners are built on the first click only; later
                // clicks reuse them.
                if (colorDialog == null) {
                    selectColorDialog = new SelectColorDialog(BaseActivity.getBaseActivity());
                    colorDialog = selectColorDialog.createDialog(R.string.systemset_color_preference, R.string.systemset_red_rose_green, R.string.systemset_green_and_red);
                    selectColorDialog.getItem1().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Locale current = LanguagesManager.getAppLanguage(getApplicationContext());
                            boolean auto = LanguagesManager.isAuto(BaseActivity.getBaseActivity());

                            // The first item, red_rose_green, stores false and the second stores
                            // true, which is the same mapping getColor reads back. The key is
                            // "rise_fall_color_ch" when language is auto or not US English,
                            // otherwise "rise_fall_color_us".
                            SharePrefUtil.put(getBaseActivity(), auto || !LanguagesManager.equalsLanguage(current, Locale.US) ? "rise_fall_color_ch" : "rise_fall_color_us", false);
                            colorDialog.dismiss();
                            getColor();
                        }
                    });
                    selectColorDialog.getItem2().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Locale current = LanguagesManager.getAppLanguage(getApplicationContext());
                            boolean auto = LanguagesManager.isAuto(BaseActivity.getBaseActivity());

                            SharePrefUtil.put(getBaseActivity(), auto || !LanguagesManager.equalsLanguage(current, Locale.US) ? "rise_fall_color_ch" : "rise_fall_color_us", true);
                            colorDialog.dismiss();
                            getColor();
                        }
                    });
                }

                // Called before show so the dialog's highlighted item matches the stored
                // preference, even if the language changed since the last open.
                getColor();
                colorDialog.show();
            }
        });
    }

    private void getColor() {
        Locale current = LanguagesManager.getAppLanguage(getApplicationContext());
        boolean auto = LanguagesManager.isAuto(this);

        // Key choice matches the item listeners: auto language or any locale other than US English
        // reads "rise_fall_color_ch". For true, both the label and the dialog show green_and_red.
        if (auto || !LanguagesManager.equalsLanguage(current, Locale.US)) {
            isCh = SharePrefUtil.getBoolean(getBaseActivity(), "rise_fall_color_ch");
            if (isCh) {
                tvSetColorPreference.setText(R.string.systemset_green_and_red);
                // selectColorDialog is null until the first colour-row click, so only the label is
                // updated before then.
                if (selectColorDialog != null)
                    selectColorDialog.selectItem(R.string.systemset_green_and_red);
            } else {
                tvSetColorPreference.setText(R.string.systemset_red_rose_green);
                if (selectColorDialog != null)
                    selectColorDialog.selectItem(R.string.systemset_red_rose_green);
            }
        } else {
            isCh = SharePrefUtil.getBoolean(getBaseActivity(), "rise_fall_color_us", false);
            if (isCh) {
                tvSetColorPreference.setText(R.string.systemset_green_and_red);
                if (selectColorDialog != null)
                    selectColorDialog.selectItem(R.string.systemset_green_and_red);
            } else {
                tvSetColorPreference.setText(R.string.systemset_red_rose_green);
                if (selectColorDialog != null)
                    selectColorDialog.selectItem(R.string.systemset_red_rose_green);
            }
        }
    }

    private void initBackDoor() {
        // The debug row is visible only when AccessConfig.isDebugOn is true.
        llbackdoor.setVisibility(AccessConfig.isDebugOn ? View.VISIBLE : View.GONE);
    }

    private void bindView() {
        // The action-bar views are looked up with the R class of the com.dalverix.android.search
        // module, not this app's R.
        ivActionbarLeft = (ImageView) findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        tvActionbarTitle = (TextView) findViewById(com.dalverix.android.search.R.id.tv_actionbar_title);
        sbKlineType = (SwitchButton) findViewById(R.id.activity_system_set_trade_sb_klineType);
        sbOrderSet = (SwitchButton) findViewById(R.id.activity_system_set_trade_sb_order_set);
        sbLoginDialog = (SwitchButton) findViewById(R.id.activity_system_set_trade_sb_logindialog);
        llFingerprint = findViewById(R.id.activity_system_set_trade_ll_fingerprint);
        sbFingerprint = (SwitchButton) findViewById(R.id.activity_system_set_trade_sb_fingerprint);
        sbNewstockwarn = (SwitchButton) findViewById(R.id.activity_system_set_trade_sb_newstockwarn);
        sbOptionRecommend = (SwitchButton) findViewById(R.id.activity_system_set_trade_sb_optionrecommend);
        tvBackhand = (TextView) findViewById(R.id.activity_system_set_trade_tv_backhand);
        llBackhand = (LinearLayout) findViewById(R.id.activity_system_set_trade_ll_backhand);
        llPointorderPriceset = (LinearLayout) findViewById(R.id.activity_system_set_trade_ll_pointorder_priceset);
        llTradelistSet = (LinearLayout) findViewById(R.id.activity_system_set_trade_ll_tradelist_set);
        llMsgNotify = (LinearLayout) findViewById(R.id.activity_system_set_trade_ll_msg_notify);
        tvSetColorPreference = (TextView) findViewById(R.id.activity_system_set_trade_tv_set_color_preference);
        llSetColorPreference = (LinearLayout) findViewById(R.id.activity_system_set_trade_ll_set_color_preference);
        llSecurityList = (LinearLayout) findViewById(R.id.activity_system_set_trade_ll_securitylist_set);
        llbackdoor = (LinearLayout) findViewById(R.id.activity_system_set_trade_ll_backdoor_layout);
    }

}
