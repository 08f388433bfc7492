/*
 * Round-trips each value type through SharePrefUtil, using Integer.MIN_VALUE and Long.MAX_VALUE as
 * extremes. It checks what missing, removed and null-written keys read as. It also checks that
 * transfer moves values out of the FILE_NAME preferences. setUp calls init with the application
 * before each test.
 */
package com.dalverix.android.common.utils;

import android.app.Application;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** SharePrefUtil keeps each value type, and its defaults pick the type read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharePrefUtilTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        SharePrefUtil.init(context);
    }

    @Test
    public void eachTypeComesBack() {
        SharePrefUtil.put(context, "s", "text");
        SharePrefUtil.put(context, "i", Integer.MIN_VALUE);
        SharePrefUtil.put(context, "b", true);
        SharePrefUtil.put(context, "f", 1.5f);
        SharePrefUtil.put(context, "l", Long.MAX_VALUE);
        SharePrefUtil.put(context, "d", 2.25d);

        assertEquals("text", SharePrefUtil.get(context, "s", ""));
        // The default's type picks how the value is read: 0 reads an int, 0L below reads a long,
        // and 0f reads a float.
        assertEquals(Integer.MIN_VALUE, SharePrefUtil.get(context, "i", 0));
        assertEquals(true, SharePrefUtil.get(context, "b", false));
        assertEquals(1.5f, SharePrefUtil.get(context, "f", 0f));
        assertEquals(Long.MAX_VALUE, SharePrefUtil.get(context, "l", 0L));
        // A Double is kept as its text.
        assertEquals("2.25", SharePrefUtil.get(context, "d"));
        assertTrue(SharePrefUtil.getBoolean(context, "b"));
    }

    @Test
    public void missingKeysReadAsTheDefaults() {
        assertEquals("dflt", SharePrefUtil.get(context, "none", "dflt"));
        assertEquals(7L, SharePrefUtil.get(context, "none", 7L));
        // The cast selects the overload taking an Object default, and a null default gives null.
        assertNull(SharePrefUtil.get(context, "none", (Object) null));
        assertNull(SharePrefUtil.get(context, "none"));
        assertFalse(SharePrefUtil.getBoolean(context, "none"));
        SharePrefUtil.put(context, "gone", "x");
        SharePrefUtil.remove(context, "gone");
        assertNull(SharePrefUtil.get(context, "gone"));
        SharePrefUtil.put(context, "nulled", "x");
        // Putting null erases the earlier value rather than storing anything readable.
        SharePrefUtil.put(context, "nulled", null);
        assertNull(SharePrefUtil.get(context, "nulled"));
    }

    @Test
    public void transferMovesTheOldPreferencesOnce() {
        // commit writes synchronously, so both values are stored before transfer runs.
        context.getSharedPreferences(SharePrefUtil.FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString("old", "v").putInt("n", 3).commit();
        SharePrefUtil.transfer(context);
        assertEquals("v", SharePrefUtil.get(context, "old"));
        assertEquals(3, SharePrefUtil.get(context, "n", 0));
        // Transfer leaves the source file empty, so a later transfer finds nothing there to move.
        assertTrue(context.getSharedPreferences(SharePrefUtil.FILE_NAME, Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
