/*
 * Plays the default notification ringtone, vibrates for a short fixed time, or both, as the two
 * flags ask. Each half catches its own failure, so a sound that cannot play still lets the
 * vibration run.
 */
package com.dalverix.android.common.listener;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

/** Plays the order / fill / alert reminder: the notification sound and / or a short vibration. */
public class RemindPlay {

    /**
     * Vibration length in milliseconds, passed to the one-argument Vibrator.vibrate.
     */
    private static final long VIBRATE_MS = 300L;

    private RemindPlay() {
    }

    public static void play(Context context, boolean sound, boolean vibrate) {
        if (context == null) {
            return;
        }
        if (sound) {
            try {
                Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
                // getRingtone can return null when nothing resolves for the uri.
                if (ringtone != null) {
                    ringtone.play();
                }
            } catch (Exception ignored) {
                // no sound available
            }
        }
        if (vibrate) {
            try {
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                // hasVibrator skips devices without a vibrator before the call.
                if (vibrator != null && vibrator.hasVibrator()) {
                    vibrator.vibrate(VIBRATE_MS);
                }
            } catch (Exception ignored) {
                // no vibrator or no permission
            }
        }
    }
}
