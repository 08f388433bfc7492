/*
 * Lets the user change a trading password. onCreateView wires the confirm button to submit and,
 * depending on the account kind set before the view is built, either registers with the unified
 * feed as an observer or creates a ChangePresenter. submit checks the three fields through
 * checkInput, disables the button and sends the change. The button stays disabled until dismiss
 * runs, which update calls after the unified feed's answer. onDestroyView releases whichever of
 * the presenter or the observer registration was set up.
 */
package com.drateren.newmtrader.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.business.logininfochange.ChangePresenter;
import com.dalverix.android.common.business.logininfochange.ChangeUtils;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.socketserver.trader.unifiedaccount.UnifiedTraderDataFeed;
import com.dalverix.android.common.socketserver.trader.unifiedaccount.UnifiedTraderDataFeedFactory;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.ToastUtil;
import com.drateren.beans.ErrorCode;
import com.drateren.beans.QuestionInfo;
import com.drateren.newmtrader.R;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 修改交易密码 for one account kind (setmType: futures, stock or unified): current password, new
 * password twice. Futures and stock go through ChangePresenter (which logs that account out after
 * a change); the unified account sends its change to the unified trade feed and waits for its
 * answer (tag 601).
 */
public class UpdateTraderPasswordFragment extends BaseFragment implements ChangeUtils.View, Observer {

    /**
     * Read only when the view is created, to choose between the presenter and the unified feed.
     * setmType must therefore be called before the view is built, because a later change does not
     * rewire anything. Defaults to futures.
     */
    private MarketTpye.GeneralType mType = MarketTpye.GeneralType.FUTURE;
    private ChangePresenter presenter;
    private UnifiedTraderDataFeed unifiedFeed;
    private EditText etOldPassword;
    private EditText etNewPassword;
    private EditText etConfirmPassword;
    private Button btnConfirm;

    public static UpdateTraderPasswordFragment newInstance() {
        return new UpdateTraderPasswordFragment();
    }

    public void setmType(MarketTpye.GeneralType mType) {
        this.mType = mType;
    }

    public MarketTpye.GeneralType getmType() {
        return mType;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_update_trader_password;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        etOldPassword = view.findViewById(R.id.et_old_password);
        etNewPassword = view.findViewById(R.id.et_new_password);
        etConfirmPassword = view.findViewById(R.id.et_confirm_password);
        btnConfirm = view.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(v -> submit());
        if (mType == MarketTpye.GeneralType.UNIFIED) {
            unifiedFeed = UnifiedTraderDataFeedFactory.getInstances(GlobalBaseApp.getInstance());
            unifiedFeed.addObserver(this);
        } else {
            presenter = new ChangePresenter(this, mType);
        }
        return view;
    }

    /**
     * Checks the input (all filled in, the two new ones equal, the new one different) and sends
     * the change; returns whether it was sent.
     */
    boolean submit() {
        // All three fields are trimmed, so leading or trailing spaces are never part of a password
        // and a field of only spaces counts as empty.
        String oldPwd = etOldPassword.getText().toString().trim();
        String newPwd = etNewPassword.getText().toString().trim();
        String confirmPwd = etConfirmPassword.getText().toString().trim();
        String error = checkInput(oldPwd, newPwd, confirmPwd);
        if (error != null) {
            ToastUtil.showShort(error);
            return false;
        }
        // Disabled so that a second tap cannot send the change twice; dismiss turns it back on.
        btnConfirm.setEnabled(false);
        if (mType == MarketTpye.GeneralType.UNIFIED) {
            unifiedFeed.sendModifyPassword(oldPwd, newPwd);
        } else {
            // The presenter gets "1" for a stock account and "0" for the other kind that reaches
            // this branch, futures.
            presenter.changePassword(getContext(), mType == MarketTpye.GeneralType.STOCK ? "1" : "0", oldPwd, newPwd);
        }
        return true;
    }

    /**
     * Returns the message of the first failed check, or null when all checks pass. The checks run
     * in this order: current password filled, new one 6 to 20 characters, confirmation equal, new
     * one different from current. Example: current "abc123" with new and confirmation "abc123"
     * passes the first three checks and fails the last with the same-as-old message. A 5-character
     * new password fails the second check whatever the confirmation holds.
     */
    private String checkInput(String oldPwd, String newPwd, String confirmPwd) {
        if (TextUtils.isEmpty(oldPwd)) {
            return getString(R.string.setalter_enter_current_password);
        }
        if (TextUtils.isEmpty(newPwd) || newPwd.length() < 6 || newPwd.length() > 20) {
            return getString(R.string.setalter_enter_new_password);
        }
        if (!newPwd.equals(confirmPwd)) {
            return getString(R.string.update_password_not_same);
        }
        if (newPwd.equals(oldPwd)) {
            return getString(R.string.update_password_same_as_old);
        }
        return null;
    }

    @Override
    public void update(Observable o, Object arg) {
        // The unified feed notifies for many messages; only the password-change answer, tag 601,
        // is handled here.
        if (!(arg instanceof TraderTag) || ((TraderTag) arg).mType != 601) {
            return;
        }
        String msg = ((TraderTag) arg).TRADER_TYPE_ERROR_MSG;
        View view = getView();
        // With no view the answer is dropped and the button is not re-enabled.
        if (view == null) {
            return;
        }
        // Posting runs the toast and the field changes on the view's UI thread rather than on the
        // feed's callback thread.
        view.post(() -> {
            // Any message other than the success code is shown as it is, as the failure reason.
            if (ErrorCode.SUCCESS.equals(msg)) {
                ToastUtil.showShort(getString(R.string.update_password_success));
                changePWDSuccess();
            } else {
                ToastUtil.showShort(msg);
            }
            dismiss();
        });
    }

    /**
     * These view callbacks stay empty; this page does nothing for them.
     */
    public void showChangePassword() {
    }

    public void showQAList(List<QuestionInfo> list) {
    }

    public void showQALoading() {
    }

    public void hideQALoad() {
    }

    public void showQALoadFaild() {
    }

    public void changePWDSuccess() {
        etOldPassword.setText("");
        etNewPassword.setText("");
        etConfirmPassword.setText("");
    }

    /**
     * The null check covers calls made before the view exists.
     */
    public void dismiss() {
        if (btnConfirm != null) {
            btnConfirm.setEnabled(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only one of presenter and unifiedFeed is set, depending on the type when the view was
        // created.
        if (presenter != null) {
            presenter.delete();
        }
        if (unifiedFeed != null) {
            unifiedFeed.deleteObserver(this);
        }
    }
}
