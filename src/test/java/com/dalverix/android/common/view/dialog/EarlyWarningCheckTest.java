/*
 * Checks EarlyWarningDialog.check, which returns 0 for acceptable input and otherwise a string
 * resource id naming the problem: all three fields blank, a non-positive or malformed entry, or a
 * first entry not above the second.
 */
package com.dalverix.android.common.view.dialog;

import static org.junit.Assert.assertEquals;

import com.dalverix.android.common.R;

import org.junit.Test;

/** What a price / order-count warning accepts before it is saved. */
public class EarlyWarningCheckTest {

    @Test
    public void needsOnePositiveEntryAndHighAboveLow() {
        assertEquals(0, EarlyWarningDialog.check("101.5", "", ""));
        assertEquals(0, EarlyWarningDialog.check("", "99", "20"));
        assertEquals(0, EarlyWarningDialog.check("101", "99", ""));
        assertEquals(R.string.early_warning_empty, EarlyWarningDialog.check("", "", ""));
        assertEquals(R.string.early_warning_invalid, EarlyWarningDialog.check("abc", "", ""));
        // A negative second entry and a fractional third are refused, while "20" in the third slot
        // passes, so the third entry must be a positive whole number.
        assertEquals(R.string.early_warning_invalid, EarlyWarningDialog.check("", "-1", ""));
        assertEquals(R.string.early_warning_invalid, EarlyWarningDialog.check("", "", "2.5"));
        // With both of the first two entries given, the first must exceed the second: 99 against
        // 101 gets the high_low message.
        assertEquals(R.string.early_warning_high_low, EarlyWarningDialog.check("99", "101", ""));
    }
}
