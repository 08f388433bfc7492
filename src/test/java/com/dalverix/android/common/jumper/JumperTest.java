/*
 * Parses app links of the zdgj scheme into a URLInfoModel and checks that a link sent through
 * AccessJumper reaches the page class registered under its main path. A recording page copies the
 * model and its context into static fields, and the test reads them from there. Each dispatch
 * check clears lastModel first, so a value left by an earlier call can't pass for a new one.
 */
package com.dalverix.android.common.jumper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalverix.android.common.jumper.bridge.BaseUrlJumper;
import com.dalverix.android.common.jumper.model.URLInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** In-app links: parsing into URLInfoModel, and dispatch to the page registered for the path. */
@RunWith(RobolectricTestRunner.class)
public class JumperTest {
    /**
     * Static because the test never holds the page instance that runs executeAction, so the page
     * reports through these fields.
     */
    static URLInfoModel lastModel;
    static Activity lastContext;

    public static class RecordingJumpPage extends BaseUrlJumper {
        @Override
        public void executeAction(URLInfoModel urlInfoModel) {
            lastModel = urlInfoModel;
            lastContext = getContext();
        }
    }

    @Test
    public void parsesPathAndParameters() {
        // The spaces around the link show that input is trimmed before parsing. The path splits at
        // its first slash: contractlist becomes mainPath and /sub becomes subPath.
        URLInfoModel model = PushURLDataParser.getInstance()
                .parserURLData(" zdgj://contractlist/sub?commodityNo=CL&url=http://h/a?b=1&empty= ");
        assertEquals("contractlist", model.mainPath);
        assertEquals("/sub", model.subPath);
        assertEquals("contractlist", model.getUniqueJumpPageName());
        assertEquals("CL", model.params.get("commodityNo"));
        // "?" and "=" after the first ones stay in the value.
        assertEquals("http://h/a?b=1", model.params.get("url"));
        assertEquals("", model.params.get("empty"));
        // A link of another scheme and an empty string both give null rather than a model.
        assertNull(PushURLDataParser.getInstance().parserURLData("https://not-a-schema"));
        assertNull(PushURLDataParser.getInstance().parserURLData(""));
    }

    @Test
    public void dispatchRunsTheRegisteredPageOnce() {
        PushJumpPageReader.getInstance().registerJumpPage("testPage", RecordingJumpPage.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        lastModel = null;
        AccessJumper.innerJumpBySchema(activity, "zdgj://testPage?id=7");
        assertEquals("7", lastModel.params.get("id"));
        assertSame(activity, lastContext);
        // The link is consumed: dispatching again does nothing.
        lastModel = null;
        assertFalse(AccessPushOrSchemaJumpDispatcher.dispatchAction(activity));
        assertNull(lastModel);
        // An unregistered page is ignored.
        AccessJumper.innerJumpBySchema(activity, "zdgj://noSuchPage");
        assertNull(lastModel);
        // Even the ignored link leaves no EXTRA_INNER_JUMP_STR extra behind on the activity's
        // intent.
        assertTrue(activity.getIntent().getStringExtra(AccessJumper.EXTRA_INNER_JUMP_STR) == null);
    }
}
