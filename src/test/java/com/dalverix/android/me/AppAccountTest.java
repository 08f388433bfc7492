package com.dalverix.android.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalverix.android.ModuleJobSteps;
import com.dalverix.android.common.utils.PreferenceManager;
import com.dalverix.android.me.mvvm.view.activity.AppLoginActivity;
import com.dalverix.android.me.mvvm.view.activity.AppRegisterActivity;
import com.dalverix.android.me.mvvm.view.activity.VipActivity;
import com.drateren.newmtrader.activity.MainActivity;
import com.drateren.newmtrader.trade.TradeTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.server.HttpStandIn;

/**
 * Job "sign in and register" (member account), from the program's start: the me tab's settings
 * icon opens the member page, whose signed-out row opens the sign-in page; its register link
 * registers a phone number (picture captcha, SMS code, agreement box), then the sign-in page
 * signs in with an SMS code and the member page shows the signed-in profile; signing out says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class AppAccountTest {
    private static final long WAIT = 15_000;
    private static final String PHONE = "13900001234";

    @BeforeClass
    public static void servers() throws Exception {
        TradeTestSupport.startServers();
    }

    @AfterClass
    public static void stopServers() {
        TradeTestSupport.stopServers();
    }

    /** Types the captcha the screen shows (read off a fresh picture), asks for the SMS code and types the one sent to the phone. */
    private static void fillCodes(Activity a) throws Exception {
        ((EditText) a.findViewById(R.id.et_account)).setText(PHONE);
        // a fresh picture is asked for by tapping it, so the code read is the one on this screen
        ImageView picture = a.findViewById(R.id.iv_randomcode);
        TradeTestSupport.idle(1_100); // the screens take one tap a second
        Drawable before = picture.getDrawable();
        picture.performClick();
        assertTrue("the captcha picture arrives", TradeTestSupport.await(() ->
                picture.getDrawable() != null && picture.getDrawable() != before, WAIT));
        ((EditText) a.findViewById(R.id.et_randomcode)).setText(HttpStandIn.lastCaptchaCode());
        TradeTestSupport.idle(1_100);
        String earlier = HttpStandIn.lastSmsCode(PHONE);
        a.findViewById(R.id.tv_getauthcode).performClick();
        assertTrue("the SMS code is sent", TradeTestSupport.await(() -> HttpStandIn.lastSmsCode(PHONE) != null
                && !HttpStandIn.lastSmsCode(PHONE).equals(earlier), WAIT));
        ((EditText) a.findViewById(R.id.et_authcode)).setText(HttpStandIn.lastSmsCode(PHONE));
        TradeTestSupport.idle(1_100);
    }

    @Test
    public void registerSignInAndSignOutFromTheMeTab() throws Exception {
        MainActivity main = ModuleJobSteps.mainScreen();
        main.findViewById(R.id.rb_my).performClick();
        View settings = TradeTestSupport.runUntil(() ->
                ModuleJobSteps.shown(main.getWindow().getDecorView(), R.id.fragment_personal_list_iv_set), 5_000);
        assertNotNull("the me tab shows its settings icon", settings);
        settings.performClick();
        ActivityController<VipActivity> vipController = ModuleJobSteps.started(VipActivity.class);
        VipActivity vip = vipController.get();
        assertEquals(View.VISIBLE, vip.findViewById(R.id.fragment_personal_logoutlayout).getVisibility());

        vip.findViewById(R.id.fragment_personal_logoutlayout).performClick();
        AppLoginActivity login = ModuleJobSteps.started(AppLoginActivity.class).get();
        login.findViewById(R.id.tv_register).performClick();
        AppRegisterActivity register = ModuleJobSteps.started(AppRegisterActivity.class).get();
        register.findViewById(R.id.activity_appregister_check).performClick();
        fillCodes(register);
        register.findViewById(R.id.btn_register).performClick();
        assertTrue("registered, the page closes", TradeTestSupport.await(register::isFinishing, WAIT));

        login.findViewById(R.id.activity_applogin_check).performClick();
        fillCodes(login);
        login.findViewById(R.id.btn_login).performClick();
        assertTrue("signed in, the page closes", TradeTestSupport.await(login::isFinishing, WAIT));
        String token = PreferenceManager.getInstance().getCurrentToken();
        assertTrue("the member token is kept", token != null && !token.isEmpty());

        // back on the member page: the signed-in layout with the profile from the member server
        vipController.pause().resume();
        assertEquals(View.VISIBLE, vip.findViewById(R.id.fragment_personal_loginlayout).getVisibility());
        assertEquals(View.VISIBLE, vip.findViewById(R.id.tv_out_login).getVisibility());
        assertTrue("the profile arrives", TradeTestSupport.await(() ->
                ((TextView) vip.findViewById(R.id.tv_account)).getText().length() > 0, WAIT));

        // signing out says so
        vip.findViewById(R.id.tv_out_login).performClick();
        assertTrue("signed out", TradeTestSupport.await(() -> PreferenceManager.getInstance().getCurrentToken() == null
                || PreferenceManager.getInstance().getCurrentToken().isEmpty(), WAIT));
        assertEquals("退出登录", ShadowToast.getTextOfLatestToast());
    }
}
