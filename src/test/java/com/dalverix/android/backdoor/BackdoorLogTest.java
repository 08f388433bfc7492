package com.dalverix.android.backdoor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.AppManager;
import com.dalverix.android.common.base.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The back door's socket log: a line in a feed's log queue shows on its feed's page. This build is a
 * release build (Constant.BUILDCONFIG_TYPE_RELEASE), where the log service queues nothing, so the
 * line is put in the queue a debug build's BackdoorManager.add fills.
 */
@RunWith(RobolectricTestRunner.class)
public class BackdoorLogTest {

    private static boolean showsLine(View root, String line) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(line)) {
            return true;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsLine(group.getChildAt(i), line)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void showsAFeedsLogLines() throws Exception {
        AccessConfig.isDebugOn = true;
        Global.CURRENT_MARKET_INDEX = 2; // futures quotes page
        AppManager.getInstance().setAppInit(1);
        BackdoorActivity activity = Robolectric.buildActivity(BackdoorActivity.class).setup().get();
        new BackdoorImlService().addMsg(BackdoorManager.LOG_FUTURE_MARKET, "release build drops this");
        assertFalse("a release build queues no log line", Global.futureMarketQueue.contains("release build drops this"));
        Global.futureMarketQueue.add("QUOTE CME ES2612 5200.25");

        long end = System.currentTimeMillis() + 10000;
        boolean shown = false;
        while (!shown && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            View page = activity.findViewById(R.id.back_door_vp_markets);
            page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            page.layout(0, 0, 1080, 1920);
            shown = showsLine(page, "QUOTE CME ES2612 5200.25");
            Thread.sleep(100);
        }
        BackdoorManager.close();
        assertTrue("log line shown on the futures quotes page", shown);
    }
}
