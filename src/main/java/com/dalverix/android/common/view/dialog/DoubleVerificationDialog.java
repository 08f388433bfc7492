/*
 * Builds and drives a second-step login check dialog with two tabs: a security question answer or
 * an SMS code. It also acts as the view for LoginVerifyPresenter. The presenter is created with
 * this object and calls back through the LoginVerifyView methods to pick the tab, fill the
 * question list and phone number, and toggle the loading and reload views. Confirm reads whichever
 * tab isShowQa points at, rejects empty input and hands the answer or code to the presenter, while
 * verifyIng blocks repeat submits until verifyFail or dismiss clears it. Cancel stops the trading
 * data feed that matches the market type before closing.
 */
package com.dalverix.android.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.adapter.SPQAAdapter;
import com.dalverix.android.common.business.logininfoverify.LoginVerifyPresenter;
import com.dalverix.android.common.business.logininfoverify.LoginVerifyView;
import com.dalverix.android.common.business.logininfoverify.VerifyUtils;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.ChinaFuturesTradeDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.LoginOutCountdownUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.AccessSelectorLayout;
import com.dalverix.android.common.view.ButtonCountdownUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.drateren.beans.QuestionInfo;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class DoubleVerificationDialog implements LoginVerifyView {
    private TextView btMibao;
    private TextView btSMS;
    private TextView tvPySq;
    private TextView tvContext;
    private TextView tvPhone;
    private TextView tvVerifyCode;
    private TextView btSetQA;
    private EditText etContext;
    private EditText etPhone;
    private EditText etVerifyCode;
    private Spinner spQA;
    private TextView tvRemember;

    private Button btSendSMS;

    private AccessSelectorLayout btnConfirm;
    private AccessSelectorLayout btnCancel;

    private LoginVerifyPresenter loginVerifyPresenter;

    private Checkable cbRemember;

    // 进度加载Layout
    private View llLoading;
    // 进度加载ImageView
    private ImageView ivLoading;
    // 进度条提示文字
    private TextView tvLoadMsg;

    // 加载失败重新加载按钮
    private TextView tvReload;

    private static final String TAG = "DoubleVerificationDialog";

    private Context mContext;
    private Dialog mDialog;

    private View llMibao;
    private View llSMS;
    private View lineMibao;
    private View lineSMS;

    private SPQAAdapter adapter;
    private List<QuestionInfo> qaList;

    /**
     * Underline color for the active tab; the inactive tab's underline is set transparent instead,
     * and both tab text colors come from color resources.
     */
    private int colorSelected = Color.parseColor("#2072cf");
    private int colorUnSelected = Color.parseColor("#666666");
    /**
     * Chooses which path confirm takes: true sends a question answer, false sends an SMS code. It
     * is set by showQAVerify and showSMSVerify and starts on the question tab.
     */
    private boolean isShowQa = true;
    /**
     * Holds the last value passed to canShowQA; only the false case acts, by switching to the SMS
     * tab.
     */
    private boolean canShowQA = true;

    /**
     * 是否正在验证中
     */
    private boolean verifyIng = false;

    /**
     * Secondary dialog opened by the set-question button, built for the same market type as this
     * one.
     */
    private DoubleVerificationChangDialog changDialog;
    private MarketTpye.GeneralType type;


    /**
     * Each call returns a new dialog with its own views and presenter; nothing is cached.
     */
    public static DoubleVerificationDialog getInstances(Context context, MarketTpye.GeneralType type) {
        return new DoubleVerificationDialog(context, type);
    }

    /**
     * Views are built in init before the presenter is created, so callbacks from the presenter
     * find every field already bound.
     */
    private DoubleVerificationDialog(Context context, MarketTpye.GeneralType type) {
        mContext = context;
        this.type = type;
        changDialog = DoubleVerificationChangDialog.getInstances(context, type);
        init();
        loginVerifyPresenter = new LoginVerifyPresenter(type, this);

        // The spinner's size is zero until its first layout, so the listener waits for a positive
        // width and height. It then makes the dropdown as wide as the spinner and offsets it by
        // the spinner's height so it opens below it. Finally it removes itself so it runs once.
        spQA.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                int width = spQA.getWidth();
                int height = spQA.getHeight();
                if (width > 0 && height > 0) {
                    spQA.setDropDownWidth(width);
                    spQA.setDropDownVerticalOffset(height);
                    spQA.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    private void init() {
        // Inflated without a parent; only the child with id layout becomes the dialog content,
        // while the field lookups below search the whole inflated tree.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_double_verification, null);
        View view = rootView.findViewById(R.id.layout);
        btMibao = (TextView) rootView.findViewById(R.id.bt_mibao);
        btSMS = (TextView) rootView.findViewById(R.id.bt_sms);
        llMibao = rootView.findViewById(R.id.ll_mibao);
        llSMS = rootView.findViewById(R.id.ll_sms);
        lineMibao = rootView.findViewById(R.id.line_mibao);
        lineSMS = rootView.findViewById(R.id.line_sms);

        tvPySq = (TextView) rootView.findViewById(R.id.tv_py_sq);
        tvContext = (TextView) rootView.findViewById(R.id.tv_context);
        tvPhone = (TextView) rootView.findViewById(R.id.tv_phone);
        tvVerifyCode = (TextView) rootView.findViewById(R.id.tv_verify_code);

        etPhone = (EditText) rootView.findViewById(R.id.et_phone);
        etVerifyCode = (EditText) rootView.findViewById(R.id.et_verify_code);
        etContext = (EditText) rootView.findViewById(R.id.et_context);

        spQA = (Spinner) rootView.findViewById(R.id.sp_qa);
        btSendSMS = (Button) rootView.findViewById(R.id.bt_sendSMS);

        btnConfirm = (AccessSelectorLayout) rootView.findViewById(R.id.access_dialog_layout_confirm);
        btnCancel = (AccessSelectorLayout) rootView.findViewById(R.id.access_dialog_layout_cancel);

        btSetQA = (TextView) rootView.findViewById(R.id.bt_setQA);

        cbRemember = (Checkable) rootView.findViewById(R.id.cb_remember);

        // 加载等待进度View
        llLoading = rootView.findViewById(R.id.ll_laoding);
        ivLoading = rootView.findViewById(R.id.iv_loading);
        tvLoadMsg = rootView.findViewById(R.id.tv_laod_msg);
        tvReload = rootView.findViewById(R.id.tv_reload);

        tvRemember = (TextView) rootView.findViewById(R.id.tv_remember);

        // throttleFirst drops taps within two seconds of the first one, so a quick double tap
        // opens the set-question dialog once.
        RxView.clicks(btSetQA).throttleFirst(2, TimeUnit.SECONDS).subscribe(o -> {
            changDialog.setSetQAModel();
            changDialog.show();
        });

        Dialog dialog = new Dialog(mContext, R.style.dialog_market);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The later call wins, so touching outside the dialog leaves it open.
        dialog.setCanceledOnTouchOutside(false);

        mDialog = dialog;

        btSMS.setOnClickListener(v -> showSMSVerify());

        btMibao.setOnClickListener(v -> showQAVerify());

        // Market types other than FUTURE, STOCK and CFUTURE match no case and only dismiss.
        btnCancel.setOnClickListener(v ->
        {
            // 取消验证时断开对应的交易连接
            switch (type) {
                case FUTURE:
                    TraderDataFeedFactory.getInstances(mContext).stop();

                    break;
                case STOCK:
                    StockTraderDataFeedFactory.getInstances(mContext).stop();

                    break;
                case CFUTURE:
                    ChinaFuturesTradeDataFeedFactory.getInstances(mContext).stop();
                    break;
            }

            dismiss();
        });

        btnConfirm.setOnClickListener(v ->
        {
            // verifyIng stays true from verifyStart until verifyFail or dismiss, so taps during a
            // pending check are ignored.
            if (verifyIng) {
                return;
            }

            // The flag is raised before validation, so each early return below calls verifyFail;
            // otherwise confirm would stay blocked.
            verifyStart();

            if (isShowQa) {
                // QA验证
                if (qaList == null || qaList.isEmpty()) {
                    ToastUtil.showShort(R.string.orderpage_pwprotect_check1);
                    verifyFail();
                    return;
                }

                // The spinner position indexes qaList directly, which relies on the adapter having
                // been built from this same list in showQAList.
                QuestionInfo qaInfo = qaList.get(spQA.getSelectedItemPosition());
                String textAnswer = etContext.getText().toString();

                if (textAnswer.length() == 0) {
                    ToastUtil.showShort(R.string.orderpage_pwprotect_check2);

                    verifyFail();

                    return;
                }

                // The remember choice is passed along with the answer; show resets it to checked
                // each time the dialog opens.
                loginVerifyPresenter.verifyQA(mContext, qaInfo.id, textAnswer, cbRemember.isChecked());
            } else {

                // 短信验证
                if (etPhone.getText().toString().length() <= 0) {
                    // The phone field is filled by showVerifyPhoneNumber; an empty field fails
                    // here before the code is read.
                    ToastUtil.showShort(R.string.orderpage_pwprotect_check3);
                    verifyFail();

                    return;
                }

                String verifyCode = etVerifyCode.getText().toString();

                if (verifyCode.length() <= 0) {
                    ToastUtil.showShort(R.string.orderpage_pwprotect_check4);
                    verifyFail();

                    return;
                }
                // Only the entered code and the remember flag are sent; the phone field is checked
                // for content but not passed.
                loginVerifyPresenter.verifySMS(mContext, verifyCode, cbRemember.isChecked());
            }
        });

    }


    /**
     * Order matters: the dialog is shown, remember is checked, a fresh LoginOutCountdownUtil is
     * handed to the presenter, and only then does presenter.init start the flow that calls back
     * into this view.
     */
    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }

        cbRemember.setChecked(true);

        loginVerifyPresenter.setLoginOutCountdownUtil(new LoginOutCountdownUtil(mContext, type));

        loginVerifyPresenter.init();
    }

    @Override
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }

        // Clearing the flag here lets a reopened dialog accept confirm again.
        verifyIng = false;
    }

    @Override
    public void verifyStart() {
        verifyIng = true;
    }

    @Override
    public void verifyFail() {
        verifyIng = false;
    }

    @Override
    public void canShowQA(boolean canShow) {
        canShowQA = canShow;
        // Only the false case changes the screen, switching to SMS; true keeps the current tab.
        if (!canShowQA)
            showSMSVerify();
    }

    @Override
    public void canShowQAChang(boolean canShow) {

        // Shows or hides the button that opens the set-question dialog, as the presenter decides.
        if (canShow) {
            btSetQA.setVisibility(View.VISIBLE);
        } else {
            btSetQA.setVisibility(View.GONE);
        }

    }

    @Override
    public void showQAVerify() {
        isShowQa = true;
        llMibao.setVisibility(View.VISIBLE);
        llSMS.setVisibility(View.GONE);

        lineMibao.setBackgroundColor(colorSelected);
        lineSMS.setBackgroundColor(Color.TRANSPARENT);

        btMibao.setTextColor(mContext.getResources().getColor(R.color.colorBlue_2072CF));
        btSMS.setTextColor(mContext.getResources().getColor(R.color.colorGray_999999));

        // Switching to this tab clears any earlier answer so a stale entry is not submitted.
        etContext.setText("");
    }

    @Override
    public void showSMSVerify() {
        isShowQa = false;
        llSMS.setVisibility(View.VISIBLE);
        llMibao.setVisibility(View.GONE);

        lineSMS.setBackgroundColor(colorSelected);
        lineMibao.setBackgroundColor(Color.TRANSPARENT);

        btMibao.setTextColor(mContext.getResources().getColor(R.color.colorGray_999999));
        btSMS.setTextColor(mContext.getResources().getColor(R.color.colorBlue_2072CF));

        // The code field is focused and emptied each time the SMS tab is shown.
        etVerifyCode.requestFocus();

        etVerifyCode.setText("");
    }

    @Override
    public void showQAList(List<QuestionInfo> qaList) {
        this.qaList = qaList;

        // A new adapter is made per call, and the listener below tells it which row is selected.
        adapter = new SPQAAdapter(qaList, mContext);

        spQA.setAdapter(adapter);

        spQA.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void showVerifyPhoneNumber(String phone) {
        etPhone.setText(phone);

        // With a number, the send button gets a countdown under the key verify, and its success
        // callback asks the presenter to send the SMS; a failure is ignored. Without one, taps
        // only show the missing-phone toast, at most once per two seconds.
        if (phone.length() > 0) {
            ButtonCountdownUtil.bindDountdown(mContext, btSendSMS, "verify", new VerifyUtils.Call() {
                @Override
                public void success() {
                    LogUtils.d(TAG, "sendSMSSuccess");
                    loginVerifyPresenter.sendVerifySMS(mContext);
                }

                @Override
                public void fail(String msg) {

                }
            });
        } else {
            RxView.clicks(btSendSMS).throttleFirst(2, TimeUnit.SECONDS).subscribe(o -> ToastUtil.showShort(R.string.orderpage_pwprotect_check3));
        }
    }

    @Override
    public void showQALoading() {
        // The loading animation runs at a constant rate through a linear interpolator, and the
        // reload button is hidden with its listener removed while loading.
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.loading);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        if (animation != null) {

            ivLoading.startAnimation(animation);
        }

        llLoading.setVisibility(View.VISIBLE);

        tvReload.setVisibility(View.GONE);

        tvReload.setOnClickListener(null);
        ivLoading.setVisibility(View.VISIBLE);

    }

    @Override
    public void showQALoadFaild() {
        // Stops the animation and swaps the loading image for the reload button; the loading
        // layout itself stays visible. Reload taps ask the presenter to load the questions again,
        // at most once per two seconds.
        ivLoading.clearAnimation();
        tvReload.setVisibility(View.VISIBLE);
        ivLoading.setVisibility(View.GONE);

        RxView.clicks(tvReload).throttleFirst(2, TimeUnit.SECONDS).subscribe(o -> loginVerifyPresenter.loadQA());

    }

    @Override
    public void hideQALoad() {

        llLoading.setVisibility(View.GONE);
        // 防止动画一直继续执行
        ivLoading.clearAnimation();
    }

}
