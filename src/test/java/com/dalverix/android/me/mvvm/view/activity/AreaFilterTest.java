/*
 * Tests the area list's search through AreaActivity.CityFilter, whose setFilter call chains
 * straight into filter, so one filter object is re-aimed for each query. It also tests
 * CharacterParser.getSelling, which gives the pinyin that the filter's prefix rule compares
 * against.
 */
package com.dalverix.android.me.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalverix.android.common.businessmodel.beans.AreaBean;
import com.dalverix.android.me.utils.CharacterParser;

import org.junit.Test;

/** The area search rule: an area matches by its text or by the start of its pinyin. */
public class AreaFilterTest {

    @Test
    public void matchesTextOrPinyinPrefix() {
        AreaActivity.CityFilter filter = new AreaActivity.CityFilter();
        AreaBean china = new AreaBean("中国 +86");
        assertTrue(filter.setFilter(null).filter(china));
        assertTrue(filter.setFilter("中国").filter(china));
        assertTrue(filter.setFilter("+86").filter(china));
        assertTrue(filter.setFilter("zhong").filter(china));
        assertTrue(filter.setFilter("zhongguo").filter(china));
        // "guo" is in the pinyin "zhongguo" but not at its start, and it is not in the text
        // either, so there is no match.
        assertFalse(filter.setFilter("guo").filter(china));
        assertFalse(filter.setFilter("riben").filter(china));
        // An empty area has empty text and empty pinyin, so a non-empty query cannot match.
        assertFalse(filter.setFilter("zhong").filter(new AreaBean("")));
    }

    @Test
    public void pinyinKeepsOtherCharacters() {
        // The space, plus sign and digits pass through unchanged; only the Chinese characters
        // become pinyin.
        assertEquals("riben +81", new CharacterParser().getSelling("日本 +81"));
        assertEquals("", new CharacterParser().getSelling(null));
    }
}
