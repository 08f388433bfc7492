package com.drateren.newmtrader.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.http.BaseUrl;
import com.dalverix.android.common.jumper.model.TabServiceConfigModel;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.me.mvvm.model.PersonalListItemModel;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.MainActivity;
import com.drateren.newmtrader.activity.WelcomeActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import standin.server.StandInServers;

/**
 * The program's start as a device runs it: the manifest's Application and launcher activity, with
 * the stand-in servers of stubs/ running and the app's own settings pointing at them. The splash
 * screen downloads the reference data and opens the main screen; the start-up dialogs run in the
 * code's order (the privacy policy first, which the tester agrees to); each of the four bottom
 * tabs then shows its content. With -Dstart.pictures=folder each screen is saved there as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class ProgramStartTest {

    /** The HTTP stand-in (standin.server.Ports.HTTP): best-IP service and the zdtd/ API. */
    private static final String STAND_IN = "http://" + standin.server.Ports.address(standin.server.Ports.HTTP) + "/";

    /** Whether this class started the stand-ins (and so stops them). */
    private static boolean startedHere;

    @BeforeClass
    public static void startStandIns() throws Exception {
        try {
            StandInServers.start();
            startedHere = true;
        } catch (BindException alreadyRunning) {
            // a test class in another Robolectric sandbox of this JVM runs them on these ports
        }
    }

    @AfterClass
    public static void stopStandIns() {
        // this class runs in a sandbox of its own (native graphics): free the ports for the others
        if (startedHere) {
            StandInServers.stop();
        }
    }

    @Test
    public void launcherReachesTheMainScreenAndEachTabShowsItsData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GlobalBaseApp);
        // the tester's settings, read by the splash screen
        SharePrefUtil.put(app, "sp_best_ip_key_server_address", STAND_IN);
        SharePrefUtil.put(app, "sp_best_ip_key_mobilebackgroundserver", STAND_IN + "zdtd/");

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest names a launcher activity", launch);
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        assertEquals(STAND_IN, BaseUrl.HTTP_HOST_BEST_IP);
        picture(welcome.get(), "1-welcome");

        // the splash screen opens the main screen by itself (after 3 s)
        Intent next = runUntil(() -> shadowOf(app).getNextStartedActivity(), 15_000);
        assertNotNull("the splash screen starts the main screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // the reference data the splash screen asked for has come from the stand-in
        assertNotNull("the reference data is downloaded", runUntil(() -> {
            String privacy = AccessDbManager.create(SysDictDao.class).getDescriptionByType("privacy_policy_addr");
            return privacy != null && privacy.startsWith(STAND_IN) ? privacy : null;
        }, 30_000));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        assertSame(main, MainActivity.getInstance());
        idle(500);

        // first start: the start-up chain opens with the privacy policy
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertNotNull("the privacy policy is asked first", privacy);
        assertTrue(privacy.isShowing());
        picture(privacy.getWindow().getDecorView(), "2-privacy-policy");
        privacy.findViewById(R.id.access_dialog_layout_confirm).performClick();
        assertTrue(SharePrefUtil.getBoolean(app, "privacy_policy_agreed", false));
        idle(2_000);
        // the tester closes whatever the rest of the chain shows (new stocks, notifications)
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        idle(500);

        // tab 自选 (shown first): the watchlist with the default group made at the first start
        TextView group = runUntil(() -> shown(main.findViewById(R.id.tv_optional)), 5_000);
        assertNotNull("the watchlist tab shows", group);
        assertEquals(main.getString(R.string.text_zixuan), group.getText().toString());
        picture(main, "3-tab-watchlist");

        // tab trade: the login form with its account types
        main.findViewById(R.id.rb_trad).performClick();
        Spinner accountTypes = runUntil(() -> shown(main.findViewById(R.id.sp_accounttype)), 5_000);
        assertNotNull("the trade tab shows the login form", accountTypes);
        assertEquals(4, accountTypes.getAdapter().getCount());
        assertEquals(main.getString(R.string.tab1fragment_omnibusaccount), accountTypes.getAdapter().getItem(0));
        assertEquals(main.getString(R.string.tab1fragment_cfutures), accountTypes.getAdapter().getItem(3));
        TextView login = shown(main.findViewById(R.id.btn_login));
        assertTrue("the login button shows its word", login != null && login.getText().length() > 0);
        picture(main, "4-tab-trade");

        // tab service: one tile per shown entry of assets/tab_service.json
        main.findViewById(R.id.rb_service).performClick();
        List<String> tiles = new ArrayList<>();
        for (TabServiceConfigModel m : this.<List<TabServiceConfigModel>>asset("tab_service.json",
                new TypeToken<List<TabServiceConfigModel>>() { })) {
            boolean hidden = !AccessConfig.securitiesLoan && "trade_type_margin_center".equals(m.tabType);
            if (m.show && !hidden) {
                tiles.add(StringUtils.getString(main, m.tabName));
            }
        }
        GridLayout grid = runUntil(() -> {
            GridLayout g = shown(main.findViewById(R.id.tab_service_fragment_grid));
            return g != null && g.getChildCount() == tiles.size() ? g : null;
        }, 5_000);
        assertNotNull("the service tab shows its grid", grid);
        for (int i = 0; i < tiles.size(); i++) {
            TextView text = grid.getChildAt(i).findViewById(R.id.view_pager_single_tab_text);
            assertEquals(tiles.get(i), text.getText().toString());
        }
        assertTrue(tiles.get(0).length() > 0);
        picture(main, "5-tab-service");

        // tab me: one row per entry of assets/personal_center.json
        main.findViewById(R.id.rb_my).performClick();
        List<PersonalListItemModel> rows = asset("personal_center.json", new TypeToken<List<PersonalListItemModel>>() { });
        RecyclerView list = runUntil(() -> {
            RecyclerView r = shown(main.findViewById(R.id.fragment_personal_list_recycle));
            return r != null && r.getAdapter() != null && r.getAdapter().getItemCount() == rows.size()
                    && r.getChildCount() > 0 ? r : null;
        }, 5_000);
        assertNotNull("the me tab shows its list", list);
        TextView firstRow = list.getChildAt(0).findViewById(R.id.fragment_personal_list_item_name);
        assertEquals(StringUtils.getString(main, rows.get(0).tabName), firstRow.getText().toString());
        assertTrue(firstRow.getText().length() > 0);
        picture(main, "6-tab-me");
    }

    /** The view when it is on screen (itself and its parents visible), else null. */
    private static <T extends View> T shown(T view) {
        return view != null && view.isShown() ? view : null;
    }

    private <T> T asset(String name, TypeToken<T> type) throws IOException {
        try (Reader in = new InputStreamReader(GlobalBaseApp.getInstance().getAssets().open(name), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, type.getType());
        }
    }

    /** Runs the main looper with its clock moving as fast as real time (the servers answer meanwhile). */
    private static void idle(long ms) throws InterruptedException {
        runUntil(() -> null, ms);
    }

    private static <T> T runUntil(Supplier<T> what, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        T result = what.get();
        while (result == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            result = what.get();
        }
        return result;
    }

    private static void picture(Activity activity, String name) throws IOException {
        picture(activity.getWindow().getDecorView(), name);
    }

    /** Saves what the view shows as name.png in the folder -Dstart.pictures names (if any). */
    private static void picture(View view, String name) throws IOException {
        String folder = System.getProperty("start.pictures");
        if (folder == null || folder.isEmpty()) {
            return;
        }
        shadowOf(Looper.getMainLooper()).idle();
        int width = view.getWidth();
        int height = view.getHeight();
        if (width == 0 || height == 0) {
            width = view.getResources().getDisplayMetrics().widthPixels;
            height = view.getResources().getDisplayMetrics().heightPixels;
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            width = view.getMeasuredWidth();
            height = Math.max(1, view.getMeasuredHeight());
            view.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File(folder);
        assertTrue(dir.isDirectory() || dir.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
