/*
 * Feeds quotes straight into MainActivityHelpModel.update and reads back the one alert held in
 * Global.remindMap. setUp stores a fresh alert with a low of 100 and a high of 120 and builds a
 * new model. tearDown stops the model and empties the shared map, so no alert leaks into another
 * test. Each quote is followed by idling the main looper, so work the model posts there has run
 * before the assertions.
 */
package com.drateren.newmtrader.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.businessmodel.db.RemindContractBean;
import com.drateren.beans.MarketInfo;
import com.drateren.newmtrader.services.MainActivityHelpModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The price-alert rules checked on each quote: a low alert fires when the price falls to or below
 * it, a high alert when it rises to or above it, each once (the fired side is cleared), and a
 * price in between fires nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindRuleTest {

    private MainActivityHelpModel model;
    private RemindContractBean remind;

    @Before
    public void setUp() {
        remind = new RemindContractBean();
        remind.setExchangeNo("CME");
        remind.setContractNo("CL2512");
        remind.setContractName("原油");
        remind.setLowPrice("100");
        remind.setHighPrice("120");
        Global.remindMap.clear();
        // The key joins the exchange and contract codes that quote() also sets on every
        // MarketInfo.
        Global.remindMap.put("CME" + "CL2512", remind);
        model = new MainActivityHelpModel(GlobalBaseApp.getInstance());
    }

    @After
    public void tearDown() {
        model.onStop();
        Global.remindMap.clear();
    }

    private void quote(String price) {
        MarketInfo mi = new MarketInfo();
        mi.exchangeCode = "CME";
        mi.code = "CL2512";
        mi.currPrice = price;
        // update gets a null first argument and the quote as its data.
        model.update(null, mi);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void priceInsideTheRangeFiresNothing() {
        quote("110");
        assertEquals("100", remind.getLowPrice());
        assertEquals("120", remind.getHighPrice());
    }

    @Test
    public void lowAlertFiresOnceAtOrBelowItsPrice() {
        quote("100");
        assertEquals("", remind.getLowPrice());
        assertNotNull(remind.getTriggerTimePriceLow());
        assertFalse(remind.getTriggerTimePriceLow().isEmpty());
        // The stored trigger price comes back as "100.0" for the quote "100". The later quote of
        // 99 leaves it unchanged, because the low side was already cleared to "".
        assertEquals("100.0", remind.getTriggerPrice());
        // the high side still waits
        assertEquals("120", remind.getHighPrice());
        quote("99");
        assertEquals("100.0", remind.getTriggerPrice());
    }

    @Test
    public void highAlertFiresAtOrAboveItsPrice() {
        quote("121.5");
        assertEquals("", remind.getHighPrice());
        assertTrue(remind.getTriggerTimePriceHeight() != null && !remind.getTriggerTimePriceHeight().isEmpty());
        assertEquals("100", remind.getLowPrice());
    }
}
