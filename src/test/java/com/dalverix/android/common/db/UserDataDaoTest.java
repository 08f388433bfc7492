/*
 * Runs under Robolectric against the user's own tables from DatabaseHelper, through
 * TradeListSetDao, FilterDao and StockPickDao. Each test writes rows, some of them the defaults
 * from TradeSetListHelp, and reads them back through the same DAO. This checks filtering by type
 * and flags, the appended filler column, writing the same data twice and deletion.
 */
package com.dalverix.android.common.db;

import android.app.Application;
import android.content.Context;

import com.dalverix.android.common.businessmodel.db.FilterBean;
import com.dalverix.android.common.businessmodel.db.StockPickBean;
import com.dalverix.android.common.businessmodel.db.TradeListSetBean;
import com.dalverix.android.common.db.beanHelp.TradeSetListHelp;
import com.dalverix.android.common.db.beandao.FilterDao;
import com.dalverix.android.common.db.beandao.StockPickDao;
import com.dalverix.android.common.db.beandao.TradeListSetDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The user's own tables (DatabaseHelper) through their DAOs, on a real SQLite file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserDataDaoTest {

    /**
     * Robolectric's application context, set before each test; every DAO here is built from it.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void tradeListColumnsAreFilteredSortedAndPadded() {
        TradeListSetDao dao = new TradeListSetDao(context);
        // Three futures "hold" columns (two flagged true, widths 12 and 10) plus one stock column
        // that the futures queries must not return.
        dao.add(Arrays.asList(
                new TradeListSetBean("futures", "hold", "a", "1", 12, true, 2),
                new TradeListSetBean("futures", "hold", "b", "0", 10, true, 1),
                new TradeListSetBean("futures", "hold", "c", "2", 8, false, 3),
                new TradeListSetBean("stock", "hold", "d", "0", 40, true, 1)));

        // With both flags true, only the two true-flagged futures columns come back, field "0"
        // before "1". The 8-wide column "c" is left out.
        List<TradeListSetBean> forSettings = dao.getListBean("futures", "hold", true, true);
        assertEquals(Arrays.asList("0", "1"), Arrays.asList(forSettings.get(0).getFieldId(), forSettings.get(1).getFieldId()));

        // 10 + 12 = 22 wide, so the list shown gets a filler column of 20 up to 42.
        List<TradeListSetBean> shown = dao.getListBean("futures", "hold", true, false);
        // Two real columns plus the appended filler; the filler is the third row.
        assertEquals(3, shown.size());
        assertEquals(20.0, shown.get(2).getFieldWidth(), 1e-9);
        assertEquals(2, dao.getListBean("futures", "hold", false, false).size());

        // Removing column "a" leaves only "b" among the true-flagged futures columns.
        dao.deleteDataForNonUse("futures", "hold", "a");
        assertEquals(1, dao.getListBean("futures", "hold", true, true).size());
        // Deletion by trade type clears the futures rows under either flag setting but keeps the
        // stock row.
        dao.deleteDataByTradeType("futures");
        assertTrue(dao.getListBean("futures", "hold", false, true).isEmpty());
        assertEquals(1, dao.getListBean("stock", "hold", true, true).size());
    }

    @Test
    public void defaultListsCanBeWrittenAgainWithoutDuplicates() {
        TradeListSetDao dao = new TradeListSetDao(context);
        // The margin defaults are written and then the updated list over them. A count of 14 means
        // the second write replaced rows instead of adding them.
        dao.addOrUpdate(TradeSetListHelp.getMarginTradeSetList());
        dao.addOrUpdate(TradeSetListHelp.updateMarginTradeSetList());
        assertEquals(14, dao.getListBean("stock_margin", "weituo", true, true).size());
    }

    @Test
    public void watchlistTabsShowOnlyTheChosenOnes() {
        FilterDao dao = new FilterDao(context);
        // After the defaults are written, the row at index 3 is the one with primary key 4, which
        // the loop below expects to be hidden.
        dao.add(TradeSetListHelp.getFilterList());
        FilterBean us = dao.getListBean().get(3);
        // A show value of 2, saved with addOrUpdate, drops that row from getListBean(0, 1). Five
        // of the six rows stay, and getListNumber still counts all six.
        us.setShow(2);
        dao.addOrUpdate(us);

        List<FilterBean> shown = dao.getListBean(0, 1);
        assertEquals(5, shown.size());
        assertEquals(1, shown.get(0).getPrimaryKey());
        for (FilterBean b : shown) {
            assertFalse(b.getPrimaryKey() == 4);
        }
        assertEquals(6, dao.getListNumber());
    }

    @Test
    public void aScreenerSavedTwiceIsOneRow() {
        StockPickDao dao = new StockPickDao(context);
        StockPickBean bean = new StockPickBean();
        bean.setPickname("low pe");
        bean.setCondition("{}");
        // The same bean object is added twice with a changed condition; the single row that
        // remains holds the newer condition.
        dao.add(bean);
        bean.setCondition("{\"pe\":10}");
        dao.add(bean);
        List<StockPickBean> all = dao.getBeanList();
        assertEquals(1, all.size());
        assertEquals("{\"pe\":10}", all.get(0).getCondition());
        // deleteScreener removes that row, leaving the table empty.
        dao.deleteScreener(all.get(0));
        assertTrue(dao.getBeanList().isEmpty());
    }
}
