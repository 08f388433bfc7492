/*
 * Stand-in for MobTech ShareSDK (cn.sharesdk, vendor SDK), which no reachable registry serves: a share
 * and sign-in platform (Wechat, QQ, ...). No platform can be reached here, so a sign-in (showUser) or
 * share reports an error to the PlatformActionListener, on the main thread, and the
 * platform never holds a valid sign-in.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return false;
    }

    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Signs in and fetches the user's profile: reported as not possible here. */
    public void showUser(String account) {
        reportUnavailable(listener, ACTION_USER_INFOR, "sign-in with " + name);
    }

    /** Tells the listener, on the main thread, that the action can't be done here. */
    public void reportUnavailable(final PlatformActionListener to, final int action, String what) {
        if (to == null) {
            return;
        }
        final Throwable error = new UnsupportedOperationException(what + " is not available here");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                to.onError(Platform.this, action, error);
            }
        });
    }
}
