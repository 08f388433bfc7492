/*
 * Shows a form at the bottom of the screen that sets one contract's warning: a high price, a low
 * price and a resting order count. One static window is kept and is rebuilt only when the caller's
 * screen changes. getInstances fills the window from the given bean, titling it add or modify by
 * whether Global.remindMap holds the bean's exchange-and-contract key. Confirm validates the
 * entries with check, writes them into the bean, stores the bean through RemindUtils and uploads
 * it with TuiSongHttpUtil. On a successful upload the server's list is stored and a RemindEvent
 * for that contract is posted.
 */
package com.dalverix.android.common.view.dialog;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.remind.RemindUtils;
import com.dalverix.android.common.event.RemindEvent;
import com.dalverix.android.common.businessmodel.db.RemindContractBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.TuiSongGetWarnList;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.utils.tuisong.TuiSongHttpUtil;
import com.dalverix.android.common.view.KeyContentPopupWindow;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;

/**
 * The price / order-count warning of one contract, at the bottom of the screen: warn when the price
 * rises to a high price, falls to a low price, or the resting order count reaches a number (any of
 * them may be left empty, not all). Confirming saves a new warning (RemindUtils.add) or changes the
 * stored one (RemindUtils.modifyWarning), and uploads it to the push server.
 */
public class EarlyWarningDialog extends PopupWindow {

    public interface EventListener {
        void onCancel();

        void onConfirm();
    }

    /**
     * Held statically across screens; the context comparison in getInstances replaces it when a
     * different screen asks for it.
     */
    private static EarlyWarningDialog instance;

    private View showView;
    private RemindContractBean remindContractBean;
    private KeyContentPopupWindow keyContentPopupWindow;
    private EventListener eventListener;
    private final TextView tvName;
    private final TextView tvTitle;
    private final EditText etHigh;
    private final EditText etLow;
    private final EditText etGuadan;

    /** One window, rebuilt when the screen (the show view's context) changes. */
    public static EarlyWarningDialog getInstances(View showView, RemindContractBean bean, KeyContentPopupWindow keyContentPopupWindow) {
        // A reused window keeps the show view it was built with; only setShowView changes it.
        if (instance == null || instance.getContentView().getContext() != showView.getContext()) {
            instance = new EarlyWarningDialog(showView);
        }
        instance.setRemindContractBean(bean);
        instance.setKeyContentPopupWindow(keyContentPopupWindow);
        return instance;
    }

    private EarlyWarningDialog(View showView) {
        super(LayoutInflater.from(showView.getContext()).inflate(R.layout.popup_early_warning, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.showView = showView;
        // The background drawable set together with outside touch lets a tap outside the window
        // close it.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        View view = getContentView();
        tvName = view.findViewById(R.id.tv_name);
        tvTitle = view.findViewById(R.id.tv_title);
        etHigh = view.findViewById(R.id.et_warn_high);
        etLow = view.findViewById(R.id.et_warn_low);
        etGuadan = view.findViewById(R.id.et_warn_guadan);
        // Cancel tells the listener first and then closes; nothing is saved.
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            if (eventListener != null) {
                eventListener.onCancel();
            }
            dismiss();
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> confirm());
    }

    public void setShowView(View showView) {
        this.showView = showView;
    }

    public void setRemindContractBean(RemindContractBean bean) {
        this.remindContractBean = bean;
        if (bean == null) {
            return;
        }
        tvName.setText(bean.getContractName() + "  " + bean.getContractNo());
        // The entries are prefilled only from a stored warning; for a new one all three start
        // empty, whatever the bean holds.
        boolean exists = isStored(bean);
        tvTitle.setText(exists ? R.string.text_modifyyujin : R.string.text_addyujin);
        etHigh.setText(exists ? nullToEmpty(bean.getHighPrice()) : "");
        etLow.setText(exists ? nullToEmpty(bean.getLowPrice()) : "");
        etGuadan.setText(exists ? nullToEmpty(bean.getGuadanNum()) : "");
    }

    public void setKeyContentPopupWindow(KeyContentPopupWindow keyContentPopupWindow) {
        this.keyContentPopupWindow = keyContentPopupWindow;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void show() {
        if (showView != null && !isShowing()) {
            showAtLocation(showView, Gravity.BOTTOM, 0, 0);
        }
    }

    private static boolean isStored(RemindContractBean bean) {
        // The key is built from the exchange number and the contract number together.
        return Global.remindMap.containsKey(StringUtils.combineString(bean.getExchangeNo(), bean.getContractNo()));
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    private void confirm() {
        // Without a bean there is nothing to save, so confirm only closes.
        if (remindContractBean == null) {
            dismiss();
            return;
        }
        String high = etHigh.getText().toString().trim();
        String low = etLow.getText().toString().trim();
        String guadan = etGuadan.getText().toString().trim();
        // check returns a string resource id, which goes straight to the toast; the window stays
        // open so the entries can be corrected.
        int error = check(high, low, guadan);
        if (error != 0) {
            ToastUtil.showShort(error);
            return;
        }
        // Entries are stored trimmed, and an empty entry is stored as an empty string.
        remindContractBean.setHighPrice(high);
        remindContractBean.setLowPrice(low);
        remindContractBean.setGuadanNum(guadan);
        // Modify or add is chosen by the same remindMap lookup that set the title.
        if (isStored(remindContractBean)) {
            RemindUtils.modifyWarning(remindContractBean);
        } else {
            RemindUtils.add(remindContractBean);
        }
        final String key = StringUtils.combineString(remindContractBean.getExchangeNo(), remindContractBean.getContractNo());
        // The listener and dismiss below run whatever the upload's outcome.
        TuiSongHttpUtil.putWarnListFromLocal(Collections.singletonList(remindContractBean), new TuiSongHttpUtil.AfterTuiSongLogin() {
            @Override
            protected void tuisongOnSuccess(Object result) {
                if (result instanceof TuiSongGetWarnList) {
                    RemindUtils.addWarnList(((TuiSongGetWarnList) result).getData());
                    // the stored alert now holds the server's subscription ids: open lists reload it
                    EventBus.getDefault().post(new RemindEvent(key));
                }
            }

            @Override
            protected void tuisongOnFail(String msg) {
                // A failure without a message is silent, and the warning saved above stays stored
                // either way.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showShort(msg);
                }
            }
        });
        if (eventListener != null) {
            eventListener.onConfirm();
        }
        dismiss();
    }

    /**
     * 0 when the entries make a warning, else the message: at least one entry; prices and the count
     * positive numbers; the high price above the low one.
     */
    static int check(String high, String low, String guadan) {
        // Only the case of all three empty is refused here; any one filled entry is enough.
        if (TextUtils.isEmpty(high) && TextUtils.isEmpty(low) && TextUtils.isEmpty(guadan)) {
            return R.string.early_warning_empty;
        }
        double h = positive(high);
        double l = positive(low);
        double g = positive(guadan);
        // Any entry that is zero, negative or not a number comes back from positive as -1. The
        // count must also be whole: "3" passes, while "2.5" fails with early_warning_invalid.
        if (h < 0 || l < 0 || g < 0 || (!TextUtils.isEmpty(guadan) && g != Math.floor(g))) {
            return R.string.early_warning_invalid;
        }
        // High and low are compared only when both are given; e.g. high "10" with low "10" fails,
        // while high "12" with an empty low passes.
        if (h > 0 && l > 0 && h <= l) {
            return R.string.early_warning_high_low;
        }
        return 0;
    }

    /** The value of an entry: 0 when empty, -1 when not a positive number. */
    private static double positive(String s) {
        // An empty entry maps to 0, which check reads as not given, because any given value must
        // be above 0.
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        try {
            double d = Double.parseDouble(s);
            // Zero and negatives also become -1, e.g. "0" or "-5"; "abc" reaches -1 through the
            // exception.
            return d > 0 ? d : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
