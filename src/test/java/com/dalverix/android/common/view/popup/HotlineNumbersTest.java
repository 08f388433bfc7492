/*
 * Checks that HotlinePopupWindow.phoneNumbers splits the hotline text into separate trimmed
 * numbers and gives an empty list when there is no text.
 */
package com.dalverix.android.common.view.popup;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** The hotline setting may hold several numbers; each becomes a row that dials it. */
public class HotlineNumbersTest {

    @Test
    public void numbersAreSplitOnCommasSemicolonsAndSpaces() {
        // The separator here is a full-width comma, not an ASCII one.
        assertEquals(Arrays.asList("400-800-1234", "021-61234567"),
                HotlinePopupWindow.phoneNumbers("400-800-1234，021-61234567"));
        // The surrounding spaces are dropped rather than kept as empty entries.
        assertEquals(Arrays.asList("123", "456"), HotlinePopupWindow.phoneNumbers(" 123;456 "));
        assertEquals(Collections.emptyList(), HotlinePopupWindow.phoneNumbers(null));
        assertEquals(Collections.emptyList(), HotlinePopupWindow.phoneNumbers(""));
    }
}
