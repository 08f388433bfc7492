/*
 * Ties a resend countdown for an SMS code to a button and keeps it in CountdownUtil under a tag. A
 * new button bound with the same tag takes over an observer that is already running. Each accepted
 * click creates an SMSConsumer, subscribes it to a new countdown of 120, stores it under the tag
 * and calls sendSMS.success. The consumer disables the button when it subscribes, writes the
 * emitted count into the label on each tick, and enables the button again when the countdown
 * completes.
 */
package com.dalverix.android.common.view;

import android.content.Context;
import android.widget.Button;

import com.dalverix.android.common.R;
import com.dalverix.android.common.business.logininfoverify.VerifyUtils;
import com.dalverix.android.common.utils.CountdownUtil;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class ButtonCountdownUtil {
    private ButtonCountdownUtil() {
    }

    public static void bindDountdown(Context context, Button button, String TAG, VerifyUtils.Call sendSMS) {
        if (CountdownUtil.getInstance().hasTag(TAG)) {
            // Assumes the observer stored under TAG is an SMSConsumer; any other type under the
            // same tag throws ClassCastException. The observer is pointed at the new button and
            // context so later ticks update the new button.
            SMSConsumer existing = (SMSConsumer) CountdownUtil.getInstance().get(TAG);
            existing.setButton(button);
            existing.context = context;
            // Disabled to match the running observer; that observer's onComplete enables it again.
            button.setEnabled(false);
        }
        // throttleFirst accepts one click and ignores any further clicks for the next 2 seconds.
        RxView.clicks(button)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(o -> {
                    SMSConsumer observer = new SMSConsumer(button, TAG, context);
                    // The countdown is subscribed before the observer is stored and before
                    // sendSMS.success runs, so the button is already disabled when the SMS call
                    // starts.
                    CountdownUtil.getInstance().creatDountdown(120).subscribe(observer);
                    observer.setButton(button);
                    CountdownUtil.getInstance().put(TAG, observer);
                    sendSMS.success();
                });
    }

    /**
     * button and context can be changed after creation so that a rebind can send ticks to a new
     * button.
     */
    private static class SMSConsumer extends CountdownUtil.CountdownObserver {

        private Button button;
        private Context context;

        public SMSConsumer(Button button, String TAG, Context context) {
            super(TAG);
            this.button = button;
            this.context = context;
        }

        public void setButton(Button button) {
            this.button = button;
        }

        @Override
        public void onSubscribe(Disposable d) {
            super.onSubscribe(d);
            button.setEnabled(false);
        }

        @Override
        public void onNext(Long aLong) {
            super.onNext(aLong);
            if (button == null) {
                return;
            }
            // A value of 0 shows the plain send_again label. Any other value adds it in
            // parentheses, so 5 gives the send_again text followed by "(5)".
            if (aLong == 0) {
                button.setText(R.string.send_again);
            } else {
                button.setText(context.getString(R.string.send_again) + "(" + aLong + ")");
            }
        }


        /**
         * Only passes the error on, so the button stays disabled after an error.
         */
        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }

        @Override
        public void onComplete() {
            super.onComplete();
            if (button == null) {
                return;
            }
            button.setEnabled(true);
        }
    }

}
