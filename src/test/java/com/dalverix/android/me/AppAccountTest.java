package com.dalverix.android.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalverix.android.ModuleJobSteps;
import com.dalverix.android.common.utils.PreferenceManager;
import com.dalverix.android.common.view.index.IndexBar.widget.IndexBar;
import com.dalverix.android.me.mvvm.view.activity.AppLoginActivity;
import com.dalverix.android.me.mvvm.view.activity.AppRegisterActivity;
import com.dalverix.android.me.mvvm.view.activity.AreaActivity;
import com.dalverix.android.me.mvvm.view.activity.VipActivity;
import com.drateren.newmtrader.activity.MainActivity;
import com.drateren.newmtrader.trade.TradeListsTest;
import com.drateren.newmtrader.trade.TradeTestSupport;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.server.HttpStandIn;
import standin.server.StandInServers;

/**
 * Job "sign in and register" (member account), from the program's start: the me tab's settings
 * icon opens the member page, whose signed-out row opens the sign-in page; its register link
 * registers a phone number (picture captcha, SMS code, agreement box), then the sign-in page
 * signs in with an SMS code and the member page shows the signed-in profile; signing out says so.
 * A guest's watchlist (its recommendations added) is taken along when the sign-in asks to.
 * The register page's area code opens the area picker, whose index bar takes the list to a letter's rows.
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

    /** A second passes on the main thread's clock too (a busy main screen slows it against the wall clock). */
    private static void aSecond() throws InterruptedException {
        TradeTestSupport.idle(100);
        ShadowLooper.idleMainLooper(1_100, TimeUnit.MILLISECONDS);
    }

    /** Types the captcha the screen shows (read off a fresh picture), asks for the SMS code and types the one sent to the phone. */
    private static void fillCodes(Activity a, String phone) throws Exception {
        ((EditText) a.findViewById(R.id.et_account)).setText(phone);
        // a fresh picture is asked for by tapping it, so the code read is the one on this screen
        ImageView picture = a.findViewById(R.id.iv_randomcode);
        aSecond(); // the screens take one tap a second
        Drawable before = picture.getDrawable();
        picture.performClick();
        assertTrue("the captcha picture arrives", TradeTestSupport.await(() ->
                picture.getDrawable() != null && picture.getDrawable() != before, WAIT));
        ((EditText) a.findViewById(R.id.et_randomcode)).setText(HttpStandIn.lastCaptchaCode());
        aSecond();
        String earlier = HttpStandIn.lastSmsCode(phone);
        a.findViewById(R.id.tv_getauthcode).performClick();
        assertTrue("the SMS code is sent", TradeTestSupport.await(() -> HttpStandIn.lastSmsCode(phone) != null
                && !HttpStandIn.lastSmsCode(phone).equals(earlier), WAIT));
        ((EditText) a.findViewById(R.id.et_authcode)).setText(HttpStandIn.lastSmsCode(phone));
        aSecond();
    }

    /** The me tab's settings icon opens the member page, signed out. */
    private static ActivityController<VipActivity> memberPage(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.rb_my).performClick();
        View settings = TradeTestSupport.runUntil(() ->
                ModuleJobSteps.shown(main.getWindow().getDecorView(), R.id.fragment_personal_list_iv_set), 5_000);
        assertNotNull("the me tab shows its settings icon", settings);
        settings.performClick();
        ActivityController<VipActivity> vipController = ModuleJobSteps.started(VipActivity.class);
        assertEquals(View.VISIBLE, vipController.get().findViewById(R.id.fragment_personal_logoutlayout).getVisibility());
        return vipController;
    }

    /** The member page's signed-out row: the sign-in page's register link registers the phone, then the sign-in page is sent. */
    private static AppLoginActivity registerAndSignIn(VipActivity vip, String phone) throws Exception {
        vip.findViewById(R.id.fragment_personal_logoutlayout).performClick();
        AppLoginActivity login = ModuleJobSteps.started(AppLoginActivity.class).get();
        login.findViewById(R.id.tv_register).performClick();
        AppRegisterActivity register = ModuleJobSteps.started(AppRegisterActivity.class).get();
        register.findViewById(R.id.activity_appregister_check).performClick();
        fillCodes(register, phone);
        register.findViewById(R.id.btn_register).performClick();
        assertTrue("registered, the page closes", TradeTestSupport.await(register::isFinishing, WAIT));

        login.findViewById(R.id.activity_applogin_check).performClick();
        fillCodes(login, phone);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void registerSignInAndSignOutFromTheMeTab() throws Exception {
        MainActivity main = ModuleJobSteps.mainScreen();
        ActivityController<VipActivity> vipController = memberPage(main);
        VipActivity vip = vipController.get();
        AppLoginActivity login = registerAndSignIn(vip, PHONE);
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
        assertTrue(ShadowToast.showedToast("退出登录"));
    }

    private static void touch(View bar, int action, float y) {
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bar.getWidth() / 2f, y, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picker is drawn
    public void theAreaPickersIndexBarTakesTheListToALettersRows() throws Exception {
        memberPage(ModuleJobSteps.mainScreen()).get().findViewById(R.id.fragment_personal_logoutlayout).performClick();
        ModuleJobSteps.started(AppLoginActivity.class).get().findViewById(R.id.tv_register).performClick();
        ModuleJobSteps.started(AppRegisterActivity.class).get().findViewById(R.id.ll_phone).performClick();
        AreaActivity area = ModuleJobSteps.started(AreaActivity.class).get();
        ModuleJobSteps.layout(area.getWindow().getDecorView());
        // a finger slid down the bar: the hint shows each index letter in turn
        IndexBar bar = area.findViewById(R.id.indexBar);
        TextView hint = area.findViewById(R.id.tvSideBarHint);
        List<String> letters = new ArrayList<>();
        float atM = -1;
        for (int y = 0; y < bar.getHeight(); y += 4) {
            touch(bar, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, y);
            if (!letters.contains(hint.getText().toString())) letters.add(hint.getText().toString());
            if (atM < 0 && hint.getText().toString().equals("M")) atM = y;
        }
        assertEquals(Arrays.asList("热", "A", "B", "D", "E", "F", "H", "J", "M", "R", "T", "X", "Y", "Z"), letters);
        touch(bar, MotionEvent.ACTION_DOWN, atM);
        touch(bar, MotionEvent.ACTION_UP, atM);
        ModuleJobSteps.layout(area.getWindow().getDecorView());
        RecyclerView list = area.findViewById(R.id.rv_company);
        View top = list.getChildAt(0);
        assertEquals("马来西亚 +60", ((TextView) top.findViewById(R.id.tv_name)).getText().toString());
        assertTrue("at the top, under its heading", list.getLayoutManager().getDecoratedTop(top) == 0
                && list.getLayoutManager().getTopDecorationHeight(top) > 0);
        TradeListsTest.picture(area, "area_picker");
        // scrolled on by hand until the R heading is just under the top: it has pushed the held M up and out
        View r = (View) TradeTestSupport.withText(list, "日本 +81").getParent();
        int band = list.getLayoutManager().getTopDecorationHeight(r);
        list.scrollBy(0, list.getLayoutManager().getDecoratedTop(r) - band / 6);
        ModuleJobSteps.layout(area.getWindow().getDecorView());
        List<String> headings = new ArrayList<>();
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                float[] m = new float[9];
                getMatrix().getValues(m);
                if (y + m[Matrix.MTRANS_Y] > 0 && y + m[Matrix.MTRANS_Y] < 2 * band) headings.add(text);
                super.drawText(text, x, y, paint);
            }
        });
        assertEquals("the rows at the top stand under R alone", Arrays.asList("R"), headings);
        ((EditText) area.findViewById(R.id.et_search)).setText("xin");
        assertTrue(TradeTestSupport.texts(list).contains("新加坡 +65|"));
        ((EditText) area.findViewById(R.id.et_search)).setText("香港");
        assertTrue(TradeTestSupport.texts(list).contains("中国香港 +852|"));
    }

    /** The codes the watchlist tab's list (not its recommendations) shows. */
    private static List<String> watchedCodes(MainActivity main) {
        List<String> codes = new ArrayList<>();
        ModuleJobSteps.layout(main.getWindow().getDecorView());
        View list = ModuleJobSteps.shown(main.getWindow().getDecorView(), com.drateren.newmtrader.R.id.ll_optional);
        if (list != null) collect(list, codes);
        return codes;
    }

    private static void collect(View v, List<String> codes) {
        if (v.getId() == com.drateren.newmtrader.R.id.tv_code && v.isShown()) codes.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), codes);
    }

    @Test
    public void aGuestsWatchlistIsTakenAlongAtMemberSignIn() throws Exception {
        String phone = "13900005678";
        MainActivity main = ModuleJobSteps.mainScreen();
        // as a guest: the watchlist tab's recommendations, added
        View add = TradeTestSupport.runUntil(() -> ModuleJobSteps.shown(main.getWindow().getDecorView(), com.drateren.newmtrader.R.id.tv_add), WAIT);
        assertNotNull("the empty watchlist recommends contracts", add);
        add.performClick();
        String es = StandInServers.code("ES");
        assertTrue("the guest's watchlist lists " + es, TradeTestSupport.await(() -> watchedCodes(main).contains(es), WAIT));

        // the member page's sign-in: register, then sign in
        VipActivity vip = memberPage(main).get();
        AppLoginActivity login = registerAndSignIn(vip, phone);

        // asked whether to take the watchlist along: yes
        String question = login.getString(R.string.option_synchronize);
        View ask = TradeTestSupport.runUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && TradeTestSupport.withText(d.getWindow().getDecorView(), question) != null
                    ? d.getWindow().getDecorView() : null;
        }, WAIT);
        assertNotNull("the sign-in asks: " + question, ask);
        ask.findViewById(R.id.tv_confirm).performClick();
        assertTrue("signed in, the page closes", TradeTestSupport.await(login::isFinishing, WAIT));

        // back on the main screen, the member's watchlist lists the contract
        vip.finish();
        TradeTestSupport.mainController.pause().resume();
        main.findViewById(R.id.rb_market).performClick();
        main.findViewById(com.drateren.newmtrader.R.id.tv_optional).performClick();
        assertTrue("the watchlist lists " + es, TradeTestSupport.await(() -> watchedCodes(main).contains(es), WAIT));
    }

    /** Taps the control (shown, with a size), types the name into the group-name dialog it opens and confirms. */
    private static void nameGroup(Activity page, View control, String name) {
        assertTrue("shown, with a size", control.isShown() && control.getWidth() > 0);
        control.performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(com.drateren.newmtrader.R.id.et_nickname)).setText(name);
        TradeTestSupport.withText(dialog, page.getString(com.drateren.newmtrader.R.string.dialog_button_confirm)).performClick();
        TradeTestSupport.layout(page.getWindow().getDecorView());
    }

    @Test
    public void aMemberAddsAWatchlistGroupAndRenamesIt() throws Exception {
        MainActivity main = ModuleJobSteps.mainScreen();
        AppLoginActivity login = registerAndSignIn(memberPage(main).get(), "13900002468");
        assertTrue("signed in, the page closes", TradeTestSupport.await(login::isFinishing, WAIT));
        Activity groups = org.robolectric.Robolectric.buildActivity(com.drateren.newmtrader.three.optional.set.OptionalSetActivity.class,
                TradeTestSupport.meRow(main, "text_editmychoose")).setup().get();
        TradeTestSupport.layout(groups.getWindow().getDecorView());
        nameGroup(groups, TradeTestSupport.withText(groups.getWindow().getDecorView(), groups.getString(com.drateren.newmtrader.R.string.option_create_group)), "长线");
        View row = (View) TradeTestSupport.withText(groups.getWindow().getDecorView(), "长线").getParent();
        nameGroup(groups, row.findViewById(com.drateren.newmtrader.R.id.fl_update), "短线");
        assertNotNull("the group is renamed", TradeTestSupport.withText(groups.getWindow().getDecorView(), "短线"));
    }
}
