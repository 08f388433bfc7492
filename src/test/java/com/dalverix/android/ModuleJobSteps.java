package com.dalverix.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.db.ReqSqliteDataUtil;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.search.mvvm.view.activity.SearchActivity;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.MainActivity;
import com.drateren.newmtrader.activity.WelcomeActivity;
import com.drateren.newmtrader.module.contractdetail.ContractDetail3Activity;
import com.drateren.newmtrader.trade.TradeTestSupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.HandlerPoster;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServers;

/**
 * Steps the module job tests share: the program's start (launcher, splash screen with its
 * reference data, main screen, as TradeTestSupport does it), the screens the app starts on its
 * own, and the watchlist tab's search icon leading to a contract's detail page.
 */
public final class ModuleJobSteps {
    private ModuleJobSteps() {
    }

    /**
     * Launcher → splash screen, which downloads the reference data from the stand-ins (its
     * download helper's round finished) → main screen, its start-up dialogs answered.
     */
    public static MainActivity mainScreen() throws Exception {
        mainThreadEvents();
        // the tap gate's reopening was queued on the last test's main looper, which the test host cleared
        com.dalverix.android.me.utils.ClickControlUtil.isCanClick = true;
        Application app = RuntimeEnvironment.getApplication();
        SharePrefUtil.put(app, "sp_best_ip_key_server_address", TradeTestSupport.STAND_IN);
        SharePrefUtil.put(app, "sp_best_ip_key_mobilebackgroundserver", TradeTestSupport.STAND_IN + "zdtd/");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the splash's own timer, not waited out
        Intent next = startedIntent(MainActivity.class, 15_000);
        String es = StandInServers.code("ES");
        assertTrue("the reference data is downloaded", TradeTestSupport.await(() ->
                ReqSqliteDataUtil.getInstance(app).isReqFinished
                        && AccessDbManager.create(FuturesDao.class).getContractInfoByPrimaryKey("CME" + es) != null, 30_000));
        return TradeTestSupport.mainScreen(next);
    }

    /**
     * EventBus hands main-thread events to one Handler, marked active until its message runs. A
     * test that ends with that message queued leaves the mark set when the test host clears the
     * main looper, and no later main-thread event would arrive; on a device the looper lives on.
     * The stale posts are dropped and the mark cleared.
     */
    private static void mainThreadEvents() throws ReflectiveOperationException {
        Field posterField = EventBus.class.getDeclaredField("mainThreadPoster");
        posterField.setAccessible(true);
        Object poster = posterField.get(EventBus.getDefault());
        if (!(poster instanceof HandlerPoster)) {
            return;
        }
        Field queueField = HandlerPoster.class.getDeclaredField("queue");
        queueField.setAccessible(true);
        Object queue = queueField.get(poster);
        Method poll = queue.getClass().getDeclaredMethod("poll");
        poll.setAccessible(true);
        Field active = HandlerPoster.class.getDeclaredField("handlerActive");
        active.setAccessible(true);
        synchronized (poster) {
            while (poll.invoke(queue) != null) {
                // dropped
            }
            active.setBoolean(poster, false);
        }
    }

    /** The activity of that class the app has started (others started meanwhile are passed over). */
    public static <T extends Activity> ActivityController<T> started(Class<T> type) throws InterruptedException {
        return Robolectric.buildActivity(type, startedIntent(type)).setup();
    }

    /** The intent with which the app started an activity of that class (others are passed over). */
    public static Intent startedIntent(Class<? extends Activity> type) throws InterruptedException {
        return startedIntent(type, 5_000);
    }

    private static Intent startedIntent(Class<? extends Activity> type, long ms) throws InterruptedException {
        Intent intent = TradeTestSupport.runUntil(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
            return null;
        }, ms);
        assertNotNull(type.getSimpleName() + " is started", intent);
        return intent;
    }

    /** The first view with that id which is on screen, or null. */
    public static View shown(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of that class in a view tree, or null. */
    public static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Measures and lays out a view tree the size of a phone screen, so lists bind their rows. */
    public static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The row of a search result list whose code (tv_number) is code, or null. */
    public static View resultRow(RecyclerView list, String code) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView number = list.getChildAt(i).findViewById(R.id.tv_number);
            if (number != null && number.getText().toString().contains(code)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The watchlist tab's search icon opens the search page; typed text lists matching contracts. */
    public static SearchActivity search(MainActivity main, String text) throws InterruptedException {
        main.findViewById(R.id.rb_market).performClick();
        View icon = TradeTestSupport.runUntil(() -> shown(main.getWindow().getDecorView(), R.id.iv_search), 5_000);
        assertNotNull("the watchlist tab shows its search icon", icon);
        icon.performClick();
        SearchActivity search = started(SearchActivity.class).get();
        ((EditText) search.findViewById(R.id.et_search)).setText(text);
        return search;
    }

    /** Searches text from the watchlist tab, taps the result with that code and opens its detail page. */
    public static ContractDetail3Activity openDetail(MainActivity main, String text, String code) throws InterruptedException {
        SearchActivity search = search(main, text);
        RecyclerView list = search.findViewById(R.id.rv_searchlist);
        View row = TradeTestSupport.runUntil(() -> resultRow(list, code), 5_000);
        assertNotNull("the search lists " + code, row);
        row.performClick();
        return started(ContractDetail3Activity.class).get();
    }
}
