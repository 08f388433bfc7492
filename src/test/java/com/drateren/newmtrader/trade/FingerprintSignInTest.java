/*
 * A Robolectric test that turns fingerprint sign-in on in the trade settings, signs in on the
 * trade tab with a faked fingerprint read, and then reads the saved account preference. The class
 * hooks start the shared trade servers once for the whole class and sign out after each test, so
 * tests share servers but no session. The fingerprint shadow is set up before the main screen is
 * built. The test then switches the setting on, fills the trade form and reports a successful
 * read. It answers the password dialog, waits for Global.isLogin, and checks the
 * "trade_login_info_future" preference text.
 */
package com.drateren.newmtrader.trade;

import android.app.Dialog;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.EditText;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.MainActivity;
import com.drateren.newmtrader.activity.SystemSetTradeActivity;
import com.suke.widget.SwitchButton;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import static com.drateren.newmtrader.trade.TradeTestSupport.runUntil;
import static com.drateren.newmtrader.trade.TradeTestSupport.shown;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job "Fingerprint sign-in": on a phone with an enrolled fingerprint, 交易设置's fingerprint switch
 * turns the trade tab's login form to fingerprint sign-in; a read finger with no saved password asks
 * for it once and signs in. The saved account list keeps the account's name, not its password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class FingerprintSignInTest {

    @BeforeClass
    public static void servers() throws Exception {
        TradeTestSupport.startServers();
    }

    @AfterClass
    public static void stopServers() {
        TradeTestSupport.stopServers();
    }

    @After
    public void signOut() {
        TradeTestSupport.signOutAll();
    }

    @Test
    public void aFingerprintSignInKeepsNoPasswordInTheSavedAccountList() throws Exception {
        // The shadow comes from the application's own FingerprintManager, so
        // authenticationSucceeds later reaches the callback the app registered on that same
        // service.
        ShadowFingerprintManager reader = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        reader.setIsHardwareDetected(true);
        // Detected hardware and one enrolled print are set before mainScreen, so every screen
        // built afterwards sees a usable reader.
        reader.setDefaultFingerprints(1);
        MainActivity main = TradeTestSupport.mainScreen(TradeTestSupport.referenceData());

        SystemSetTradeActivity settings = TradeTestSupport.open(TradeTestSupport.meRow(main, "system_set_trade"), SystemSetTradeActivity.class);
        SwitchButton fingerprint = settings.findViewById(R.id.activity_system_set_trade_sb_fingerprint);
        assertNotNull("交易设置 offers fingerprint sign-in", shown(fingerprint));
        // toggle inverts whatever state the switch shows. The later wait for ll_zhiwen_login is
        // what confirms it ended up on.
        fingerprint.toggle();
        settings.finish();

        main.findViewById(R.id.rb_trad).performClick();
        // runUntil polls for up to 5000 ms, because the fingerprint entry need not exist the
        // moment the trade tab is clicked.
        assertNotNull("the form offers fingerprint sign-in",
                runUntil(() -> shown(main.findViewById(R.id.ll_zhiwen_login)), 5_000));
        TradeTestSupport.pick(main.findViewById(R.id.sp_accounttype), 1);
        EditText user = main.findViewById(R.id.et_username);
        TradeTestSupport.tap(user);
        user.setText("F1001");
        TradeTestSupport.tap(main.findViewById(R.id.ll_zhiwen_login));
        // Gives the app 300 ms to start fingerprint authentication, because authenticationSucceeds
        // reports only to the callback that call registered.
        TradeTestSupport.idle(300);
        reader.authenticationSucceeds();

        // Takes the newest dialog only when it is showing and has a visible bt_confirm. Returning
        // null keeps runUntil polling, so a dialog without that button is passed over.
        Dialog ask = runUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && shown(d.findViewById(R.id.bt_confirm)) != null ? d : null;
        }, 5_000);
        assertNotNull("the password is asked for once", ask);
        EditText password = ask.findViewById(R.id.et_password);
        TradeTestSupport.tap(password);
        password.setText("111111");
        TradeTestSupport.tap(ask.findViewById(R.id.bt_confirm));
        assertNotNull("signed in", runUntil(() -> {
            // Each poll dismisses whatever dialogs have appeared since the confirm tap. The loop
            // ends once Global.isLogin is true, or after 20 s.
            TradeTestSupport.closeDialogs();
            return Global.isLogin ? Boolean.TRUE : null;
        }, 20_000));

        String saved = SharePrefUtil.get(RuntimeEnvironment.getApplication(), "trade_login_info_future");
        // Both checks are plain substring tests on the stored string: the account counts as saved
        // if "F1001" occurs anywhere, and the password as absent only if "111111" occurs nowhere.
        assertTrue("the account is in the saved list", saved != null && saved.contains("F1001"));
        assertFalse("its password is not", saved.contains("111111"));
    }
}
