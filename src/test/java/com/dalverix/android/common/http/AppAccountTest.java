/*
 * Drives the registration and login screens under Robolectric against HttpStandIn's HTTP server.
 * Each screen loads a captcha during setup. The test waits for a newly issued captcha, types it
 * with the phone number, ticks the agreement, asks for the SMS code, types that code and submits.
 * It then polls the main looper for the outcome: the screen finishing, a refusal toast, or a
 * stored token. The steps run in that order because each code has to exist before the next request
 * can use it.
 */
package com.dalverix.android.common.http;

import android.view.View;
import android.widget.EditText;

import com.dalverix.android.common.utils.PreferenceManager;
import com.dalverix.android.me.R;
import com.dalverix.android.me.mvvm.view.activity.AppLoginActivity;
import com.dalverix.android.me.mvvm.view.activity.AppRegisterActivity;
import com.dalverix.android.me.utils.ClickControlUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.HttpStandIn;

import static com.dalverix.android.common.http.HttpTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** An app account registers on AppRegisterActivity and signs in on AppLoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppAccountTest {

    /**
     * Stops the servers after the class's last test, so a later test class can bind the same
     * ports.
     */
    @AfterClass
    public static void stopStandIns() {
        HttpTestSupport.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Starts the servers once and resets the app's HTTP hosts to them before every test.
        HttpTestSupport.start();
        // Clears the saved user, so the token and user checks at the end can only pass from this
        // run's login.
        PreferenceManager.getInstance().removeCurrentUserInfo();
    }

    @Test
    public void registeredAccountSignsInBySmsCode() throws Exception {
        String phone = "13900001111";
        // Read before the screen is built, so requestSmsCode can tell the captcha this screen
        // loads from the previous one.
        String captcha = HttpStandIn.lastCaptchaCode();
        AppRegisterActivity r = Robolectric.buildActivity(AppRegisterActivity.class).setup().get();
        requestSmsCode(r, captcha, phone, R.id.activity_appregister_check);
        type(r, R.id.et_authcode, HttpStandIn.lastSmsCode(phone));
        click(r, R.id.btn_register);
        // The register screen finishing is taken as success.
        assertTrue(await(r::isFinishing, 10000));

        // a second registration of the same number is refused with the server's message
        captcha = HttpStandIn.lastCaptchaCode();
        AppRegisterActivity again = Robolectric.buildActivity(AppRegisterActivity.class).setup().get();
        requestSmsCode(again, captcha, phone, R.id.activity_appregister_check);
        type(again, R.id.et_authcode, HttpStandIn.lastSmsCode(phone));
        click(again, R.id.btn_register);
        assertTrue(await(() -> "该手机号已注册".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));

        captcha = HttpStandIn.lastCaptchaCode();
        // The phone registered above signs in with a fresh captcha and SMS code.
        AppLoginActivity l = Robolectric.buildActivity(AppLoginActivity.class).setup().get();
        requestSmsCode(l, captcha, phone, R.id.activity_applogin_check);
        type(l, R.id.et_authcode, HttpStandIn.lastSmsCode(phone));
        click(l, R.id.btn_login);
        // A non-empty stored token, user id and a username equal to the phone number show the
        // login reply was saved.
        assertTrue(await(() -> PreferenceManager.getInstance().getCurrentToken() != null
                && !PreferenceManager.getInstance().getCurrentToken().isEmpty(), 10000));
        assertFalse(PreferenceManager.getInstance().getCurrentUserId().isEmpty());
        assertEquals(phone, PreferenceManager.getInstance().getCurrentUsername());
    }

    /** Reads the captcha the screen loaded, agrees to the policy and asks for the SMS code. */
    private static void requestSmsCode(android.app.Activity a, String captchaBefore, String phone, int agreementId) throws Exception {
        // The previous SMS code is remembered so the final wait only accepts a newly sent one.
        String before = HttpStandIn.lastSmsCode(phone);
        assertTrue(await(() -> HttpStandIn.lastCaptchaCode() != null && !HttpStandIn.lastCaptchaCode().equals(captchaBefore), 10000));
        // The condition is always false, so this only runs the looper for 300 ms.
        await(() -> false, 300); // let the captcha reply reach the screen
        type(a, R.id.et_account, phone);
        type(a, R.id.et_randomcode, HttpStandIn.lastCaptchaCode());
        // The agreement control's id differs between the two screens, so the caller passes it in.
        click(a, agreementId);
        click(a, R.id.tv_getauthcode);
        assertTrue(await(() -> HttpStandIn.lastSmsCode(phone) != null && !HttpStandIn.lastSmsCode(phone).equals(before), 10000));
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(android.app.Activity a, int id) {
        // Sets the shared static ClickControlUtil.isCanClick to true before every click, so each
        // performClick starts from the same flag state whatever clicks came before.
        ClickControlUtil.isCanClick = true;
        View v = a.findViewById(id);
        v.performClick();
    }
}
