package com.dalverix.android.me;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.dalverix.android.common.base.AppManager;
import com.dalverix.android.common.http.BaseUrl;
import com.dalverix.android.common.utils.PreferenceManager;
import com.dalverix.android.me.mvvm.view.activity.AppLoginActivity;
import com.dalverix.android.me.mvvm.view.activity.AppRegisterActivity;
import com.dalverix.android.me.utils.ClickControlUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.server.HttpStandIn;
import standin.server.StandInServers;

/**
 * Registers a member (app) account and signs in with it by SMS code, through the screens, against
 * the member server stand-in: picture captcha, SMS code, agreement box, register / sign-in button.
 */
@RunWith(RobolectricTestRunner.class)
public class AppAccountTest {
    private static final long WAIT = 15000;
    private static final String PHONE = "13900001234";

    @BeforeClass
    public static void servers() throws Exception {
        StandInServers.start();
        BaseUrl.HTTP_HOST_LIVE = HttpStandIn.baseUrl() + "live/";
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    static boolean await(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        return condition.getAsBoolean();
    }

    private static String captchaOf(Activity activity) throws Exception {
        Field f = activity.getClass().getDeclaredField("decodeVerifyCode");
        f.setAccessible(true);
        return (String) f.get(activity);
    }

    /** Types the captcha the screen received, asks for the SMS code and types it in. */
    private static void fillCodes(Activity a) throws Exception {
        ((EditText) a.findViewById(R.id.et_account)).setText(PHONE);
        assertTrue("captcha arrives", await(() -> {
            try {
                return captchaOf(a) != null;
            } catch (Exception e) {
                return false;
            }
        }, WAIT));
        ((EditText) a.findViewById(R.id.et_randomcode)).setText(captchaOf(a));
        ClickControlUtil.isCanClick = true;
        a.findViewById(R.id.tv_getauthcode).performClick();
        assertTrue("SMS code sent", await(() -> HttpStandIn.lastSmsCode(PHONE) != null, WAIT));
        ((EditText) a.findViewById(R.id.et_authcode)).setText(HttpStandIn.lastSmsCode(PHONE));
    }

    @Test
    public void registerThenSignInBySmsCode() throws Exception {
        AppManager.getInstance().setAppInit(1);
        AppRegisterActivity register = Robolectric.buildActivity(AppRegisterActivity.class).setup().get();
        register.findViewById(R.id.activity_appregister_check).performClick();
        fillCodes(register);
        ClickControlUtil.isCanClick = true;
        register.findViewById(R.id.btn_register).performClick();
        assertTrue("registered and closed", await(register::isFinishing, WAIT));

        PreferenceManager.getInstance().setCurrentToken("");
        AppLoginActivity login = Robolectric.buildActivity(AppLoginActivity.class).setup().get();
        login.findViewById(R.id.activity_applogin_check).performClick();
        fillCodes(login);
        ClickControlUtil.isCanClick = true;
        login.findViewById(R.id.btn_login).performClick();
        assertTrue("signed in", await(() -> {
            String token = PreferenceManager.getInstance().getCurrentToken();
            return token != null && !token.isEmpty();
        }, WAIT));
    }
}
