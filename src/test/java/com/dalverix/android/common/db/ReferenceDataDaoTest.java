/*
 * Runs under Robolectric against the reference database from RawDataBaseHelper. Rows are written
 * through the OrmLite DAOs the helper hands out, then read back through UpperTickDao and through
 * SqliteDBManager's raw SQL search. Both read paths therefore have to agree with the tables and
 * columns OrmLite created. Each test writes its own rows before reading them.
 */
package com.dalverix.android.common.db;

import android.app.Application;
import android.content.Context;

import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.db.FuturesBean;
import com.dalverix.android.common.businessmodel.db.UpperTickBean;
import com.dalverix.android.common.db.beandao.UpperTickDao;
import com.j256.ormlite.dao.Dao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** The reference data (RawDataBaseHelper) through the DAOs and the raw search, on a real SQLite file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReferenceDataDaoTest {

    /**
     * Robolectric's application context, set before each test; the helper, UpperTickDao and
     * SqliteDBManager are all built from it.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Writes one tick band keyed by code plus lower bound, so createOrUpdate replaces a band
     * written earlier instead of adding a second row. The lower bound is stored as text.
     */
    private void band(Dao<UpperTickBean, Integer> dao, String code, String from, double tick, int dotNum) throws Exception {
        UpperTickBean b = new UpperTickBean();
        b.setPrimaryKey(code + from);
        b.setUpperTickCode(code);
        b.setPriceFrom(from);
        b.setUpperTick(tick);
        b.setDotNum(dotNum);
        dao.createOrUpdate(b);
    }

    @Test
    public void tickBandsFollowThePrice() throws Exception {
        Dao<UpperTickBean, Integer> dao = RawDataBaseHelper.getInstance(context).getDao(UpperTickBean.class);
        // The HK bands start at 0, 10 and 100, with ticks of 0.001, 0.01 and 0.1 and 3, 2 and 1
        // decimals.
        band(dao, "HK", "0", 0.001, 3);
        band(dao, "HK", "10", 0.01, 2);
        band(dao, "HK", "100", 0.1, 1);
        UpperTickDao ticks = new UpperTickDao(context);

        // Below the first band, inside a band, on a bound and above the last band.
        assertEquals(0.001, ticks.getUpperTickByUpperTickCodeAndPrice("HK", 5, true).getUpperTick(), 1e-9);
        // Price 25 falls between the bounds 10 and 100, so the 10 band's tick of 0.01 is expected.
        assertEquals(0.01, ticks.getUpperTickByUpperTickCodeAndPrice("HK", 25, true).getUpperTick(), 1e-9);
        // At exactly 100 with the flag false, the lower band's tick of 0.01 is expected rather
        // than 0.1. The flag therefore decides which side of a bound the price falls on.
        assertEquals(0.01, ticks.getUpperTickByUpperTickCodeAndPrice("HK", 100, false).getUpperTick(), 1e-9);
        // 500 is past the last bound, so the highest band's tick of 0.1 is expected.
        assertEquals(0.1, ticks.getUpperTickByUpperTickCodeAndPrice("HK", 500, true).getUpperTick(), 1e-9);
        // An unknown code falls back to tick 0 with two decimals.
        assertEquals(2, ticks.getUpperTickByUpperTickCodeAndPrice("XX", 5, true).getDotNum());

        // The price given as text "25" maps to the 10 band and its 2 decimals.
        assertEquals(2, ticks.getDotNumByUpperTickCode("HK", "25"));
        assertEquals(4, ticks.getDotNumByUpperTickCode("HK", ""));
        // Price 10 sits on a bound and returns that band's start, "10"; a code with no bands
        // returns "0".
        assertEquals("10", ticks.getPriceFromByUpperTickCode("HK", 10));
        assertEquals("0", ticks.getPriceFromByUpperTickCode("NONE", 10));
    }

    /**
     * Builds one futures row keyed by exchange plus code. The commodity number is the code's first
     * two characters, so a code shorter than two characters would make substring throw.
     */
    private FuturesBean future(String exchange, String code, String name, String py, String commodityType) {
        FuturesBean f = FuturesBean.getInstence();
        f.setPrimaryKey(exchange + code);
        // the columns FuturesDao.add always fills (fillIfEmpty); the search reads them as non-null
        f.setExchangeNo(exchange);
        f.setExchangeNo2(exchange);
        f.setCommodityNo(code.substring(0, 2));
        f.setCurrencyNo("USD");
        f.setCode(code);
        f.setContractName(name);
        f.setPyName(py);
        f.setCommodityType(commodityType);
        f.setFuturesType("F");
        f.setDotNum(1);
        return f;
    }

    @Test
    public void rawSearchReadsWhatTheOrmLiteDaoWrote() throws Exception {
        Dao<FuturesBean, Integer> dao = RawDataBaseHelper.getInstance(context).getDao(FuturesBean.class);
        // Two COMEX rows have commodity type "00" and the SHFE row has "01". The GC and AU rows
        // share the pinyin HJ, so a pinyin search that ignored the type would return two rows.
        dao.createOrUpdate(future("COMEX", "GC2412", "黄金2412", "HJ", "00"));
        dao.createOrUpdate(future("COMEX", "SI2412", "白银2412", "BY", "00"));
        dao.createOrUpdate(future("SHFE", "AU2412", "沪金2412", "HJ", "01"));

        // SqliteDBManager reads the same file with raw SQL, not through OrmLite.
        SqliteDBManager manager = new SqliteDBManager(context);
        // Code matches anywhere, pinyin only at the start; only commodityType "00" rows come back.
        List<ContractInfo> byCode = manager.getSearchContractInfos("F", null, "2412");
        // "2412" appears in all three codes; the SHFE row is dropped by its type, which leaves
        // two.
        assertEquals(2, byCode.size());
        List<ContractInfo> byPinyin = manager.getSearchContractInfos("F", null, "HJ");
        // HJ matches the GC and AU rows, but only the COMEX one has type "00". Its exchange and
        // code come back joined by a comma.
        assertEquals(1, byPinyin.size());
        assertEquals("COMEX,GC2412", byPinyin.get(0).getExchange_Contract());
        // "J" is inside "HJ" but not at its start, and no code contains it, so nothing matches.
        assertEquals(0, manager.getSearchContractInfos("F", null, "J").size());
    }
}
