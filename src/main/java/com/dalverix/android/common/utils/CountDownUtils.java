package com.dalverix.android.common.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * The 60-second wait of a "get code" button: while it runs the button shows the seconds left on
 * the counting background (and is disabled when asked); at the end it shows the "again" text.
 * saveCountdownTime remembers the start, so a screen opened again during the wait (when asked to
 * resume) goes on counting from where it is.
 */
public class CountDownUtils {

    public static final int COUNT_SECONDS = 60;
    private static final String KEY_START = "countdown_start_";

    private final TextView textView;
    private final String normalText;
    private final String againText;
    private final int normalBackground;
    private final int countingBackground;
    private final Context context;
    private final boolean disableWhileCounting;
    private final String key;
    private CountDownTimer timer;

    public CountDownUtils(TextView textView, String normalText, String againText, int normalBackground,
                          int countingBackground, Context context, boolean resumeSaved, boolean disableWhileCounting) {
        this.textView = textView;
        this.normalText = normalText;
        this.againText = againText;
        this.normalBackground = normalBackground;
        this.countingBackground = countingBackground;
        // One wait per screen and button.
        this.key = KEY_START + context.getClass().getName() + "_" + textView.getId();
        this.context = context.getApplicationContext();
        this.disableWhileCounting = disableWhileCounting;
        if (resumeSaved && secondsLeft() > 0) {
            beginwork();
        }
    }

    private String key() {
        return key;
    }

    /** Remembers now as the start of the wait. */
    public void saveCountdownTime() {
        SharePrefUtil.put(context, key(), System.currentTimeMillis());
    }

    /** Seconds left of the saved wait (0 when none runs). */
    public int secondsLeft() {
        long start = (Long) SharePrefUtil.get(context, key(), 0L);
        long passed = (System.currentTimeMillis() - start) / 1000;
        return start <= 0 || passed >= COUNT_SECONDS ? 0 : (int) (COUNT_SECONDS - passed);
    }

    /** Starts (or goes on with) the wait. */
    public void beginwork() {
        int left = secondsLeft();
        if (left <= 0) {
            left = COUNT_SECONDS;
        }
        cancelTimer();
        if (disableWhileCounting) {
            textView.setEnabled(false);
        }
        textView.setBackgroundResource(countingBackground);
        textView.setText(left + "s");
        timer = new CountDownTimer(left * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                textView.setText(((millisUntilFinished + 999) / 1000) + "s");
            }

            @Override
            public void onFinish() {
                finish(againText);
            }
        };
        timer.start();
    }

    /** Ends the wait now (a failed request): the button shows its first text and works again. */
    public void stopCountDown() {
        cancelTimer();
        SharePrefUtil.remove(context, key());
        finish(normalText);
    }

    private void finish(String text) {
        textView.setEnabled(true);
        textView.setBackgroundResource(normalBackground);
        textView.setText(text);
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
