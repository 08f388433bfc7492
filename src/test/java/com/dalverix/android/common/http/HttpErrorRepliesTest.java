/*
 * Checks how failed HTTP replies surface under Robolectric. A token replaced by a later sign-in
 * (code 467) and a token the server never issued (HTTP 401) should both end in the sign-out tip
 * toast and, in the first case, an empty stored token. A failed push-server call should toast
 * either the server's own message or the network-error text when nothing listens. Each case polls
 * the looper until the latest toast matches.
 */
package com.dalverix.android.common.http;


import org.robolectric.RuntimeEnvironment;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.business.mychoose.OptionalHttpAll;
import com.dalverix.android.common.business.remind.RemindUtils;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.http.jsonbean.UserBean;
import com.dalverix.android.common.utils.PreferenceManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.dalverix.android.common.http.HttpTestSupport.await;
import static org.junit.Assert.assertTrue;

/** The error replies BaseCallback and its callers act on. */
@RunWith(RobolectricTestRunner.class)
public class HttpErrorRepliesTest {
    /**
     * The sign-out tip read from resources before each test, compared against the latest toast.
     */
    private String signOutTip;

    @AfterClass
    public static void stopStandIns() {
        HttpTestSupport.stop();
    }

    @Before
    public void setUp() throws Exception {
        HttpTestSupport.start();
        signOutTip = GlobalBaseApp.getInstance().getString(R.string.app_common_tip_need_login_again);
    }

    @Test
    public void code467SignsOut() throws Exception {
        // Registers and signs in, keeping the first sign-in's token.
        UserBean first = HttpTestSupport.signUp("13900004444");
        // signing in again elsewhere makes the first token answer 467
        HttpTestSupport.signIn("13900004444");
        // The stale first token and its user id become the current user, so the next call sends
        // them.
        PreferenceManager.getInstance().setCurrentToken(first.getAccess_token());
        PreferenceManager.getInstance().setCurrentUserId(first.getUser_id() + "");

        HttpAll.getUserSubscribeInfo(RuntimeEnvironment.getApplication());

        assertTrue(await(() -> signOutTip.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));
        // Besides the toast, the stored token must be gone: either null or empty.
        assertTrue(PreferenceManager.getInstance().getCurrentToken() == null
                || PreferenceManager.getInstance().getCurrentToken().isEmpty());
    }

    @Test
    public void http401SignsOut() throws Exception {
        // A token the server never issued; the listener is null because only the toast is checked.
        PreferenceManager.getInstance().setCurrentToken("no-such-token");
        OptionalHttpAll.getGroupCommodityByUid(RuntimeEnvironment.getApplication(), null);

        assertTrue(await(() -> signOutTip.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));
    }

    @Test
    public void failedCallShowsItsMessage() throws Exception {
        // the push server knows no such device, and says so
        Global.tuiSongUserId = "unknown";
        // The push server's refusal text is expected as the toast.
        RemindUtils.deleteAll("0");
        assertTrue(await(() -> "推送账号未登记".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));

        // no server at all: the network message
        BaseUrl.httpHost_TuiSong = "http://127.0.0.1:1/";
        // Nothing listens on port 1 of the loopback address, so the connection fails and the
        // network-error string is expected. The next test's start resets this host.
        RemindUtils.deleteAll("0");
        String network = GlobalBaseApp.getInstance().getString(R.string.error_wangluoyichang);
        assertTrue(await(() -> network.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));
    }
}
