/*
 * Decides whether the anniversary notice takes its turn in the start-up dialog chain, and shows
 * it. checkHandle lets it run only when three things hold: the "don't remind" preference is unset,
 * the stored last-shown time is not today, and the system dictionary has a non-empty image
 * description. execute then opens ViewDialog.delayAnniversary and hands false to the chain's
 * callback when that dialog's listener fires.
 */
package com.dalverix.android.common.base.dialog.job;

import android.app.Activity;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.base.dialog.AccessDialogTask;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.view.dialog.ViewDialog;

import io.reactivex.functions.Consumer;

/**
 * The anniversary notice (ViewDialog.delayAnniversary): shown once a day while the system
 * dictionary holds its image ("advertise_note_view_image_url") and the user has not ticked
 * "don't remind" ("is_anniversary"). The chain goes on when it closes.
 */
public class AnniversaryDialogTask extends AccessDialogTask {
    @Override
    public boolean checkHandle(Activity activity) {
        if (SharePrefUtil.getBoolean(GlobalBaseApp.getInstance(), "is_anniversary", false)) {
            return false;
        }
        // SharePrefUtil.get returns an Object, so the Long check guards against a stored value of
        // another type. The default 0L falls on the epoch date, which is never today, so a first
        // run passes this test.
        Object last = SharePrefUtil.get(GlobalBaseApp.getInstance(), "is_anniversary_time", 0L);
        if (last instanceof Long && DateUtils.isToday((Long) last)) {
            return false;
        }
        String image = AccessDbManager.create(SysDictDao.class).getDescriptionByType("advertise_note_view_image_url");
        return !TextUtils.isEmpty(image);
    }

    @Override
    public void execute(Activity activity, Consumer<Boolean> callback) {
        ViewDialog.delayAnniversary(activity, v -> {
            try {
                // Consumer.accept is declared to throw. Any error is only printed, so it never
                // escapes into the dialog's listener.
                callback.accept(false);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        });
    }

    @Override
    public boolean isSync() {
        return false;
    }
}
