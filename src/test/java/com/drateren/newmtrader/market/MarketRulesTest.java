/*
 * Robolectric tests that call the market screens' static rules and period popups directly. They
 * check the shared Global period and tab fields, the row kinds of the quotes page, bottom-bar
 * decisions, order-book depth and the list helpers. setUp resets every Global field the popups and
 * bottom bar touch, so no test sees a choice left by an earlier one. Most tests build their input
 * through contract, which varies only commodity type, contract type and exchange. The watchlist
 * test instead writes rows through FuturesDao and MyChooseDao, then reads a group back through
 * ChooseUtils.
 */
package com.drateren.newmtrader.market;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.business.mychoose.ChooseUtils;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetFuturesBean;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.MyChooseDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.drateren.beans.MarketConst;
import com.google.gson.Gson;
import com.drateren.newmtrader.customview.CyclePopupWindow;
import com.drateren.newmtrader.customview.GradePopupWindow;
import com.drateren.newmtrader.customview.KlineCyclePopupWindow;
import com.drateren.newmtrader.customview.MarketStockPlateRankView;
import com.drateren.newmtrader.customview.ScreenerPopupWindow;
import com.drateren.newmtrader.customview.TimeCyclePopupWindow;
import com.drateren.newmtrader.module.contractdetail.ContractDetail3Activity;
import com.drateren.newmtrader.module.contractdetail.MarketQuotationsFragment;
import com.drateren.newmtrader.module.contractdetail.MarketQuotationsFragment.BottomButtonsManager;
import com.drateren.newmtrader.module.contractdetail.MarketQuotationsFragment.ContractTypes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The rules the market screens rest on: chart periods, the rows of the quotes page, the bottom
 * bar, order-book depth, and the list helpers (range filters, plate change).
 */
@RunWith(RobolectricTestRunner.class)
public class MarketRulesTest {

    /**
     * The Robolectric application, used to build views and popups and to resolve string resources.
     */
    private Context context;

    /**
     * The tests read results only off the three varied fields, for example commodity type "10"
     * with exchange HKEX. The contract number is the same fixed value for every contract.
     */
    private static ContractInfo contract(String commodityType, String contractType, String exchangeNo) {
        ContractInfo ci = new ContractInfo();
        ci.setCommodityType(commodityType);
        ci.setContractType(contractType);
        ci.setExchangeNo(exchangeNo);
        ci.setContractNo("X1");
        return ci;
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The popups write these static fields directly, so each test starts from TIME, DAY and
        // MIN01. theMoreTabKeepsItsOwnPeriod depends on gKlineCycle still being DAY.
        Global.gTimeCycle = MarketConst.TIME;
        Global.gKlineCycle = MarketConst.DAY;
        Global.gMoreKlineCycle = MarketConst.MIN01;
        Global.gTimeKlineCycle = MarketConst.TIME;
        Global.gBottomDetailTabIndex = 0;
        Global.gShowDealDetails = false;
    }

    // ---- chart periods ----

    @Test
    public void pickingAKlinePeriodMakesItTheKlineAndTheShownPeriod() {
        TextView label = new TextView(context);
        boolean[] told = {false};
        // Only the context and the label are given; the popup writes the chosen period's text into
        // the label.
        CyclePopupWindow popup = new CyclePopupWindow(context, null, null, label, null);
        popup.setmOnSelectOneListener(() -> told[0] = true);
        // One call must update gKlineCycle and gTimeKlineCycle, set the label and fire the
        // listener. The asserts below check all four.
        popup.selectCycle(MarketConst.MIN05);
        assertEquals(MarketConst.MIN05, Global.gKlineCycle);
        assertEquals(MarketConst.MIN05, Global.gTimeKlineCycle);
        // labelOf returns a string resource id, so the expected text is resolved through the
        // context before comparing.
        assertEquals(context.getString(CyclePopupWindow.labelOf(MarketConst.MIN05)), label.getText().toString());
        assertTrue(told[0]);
    }

    @Test
    public void everyOfferedKlinePeriodHasALabelAndTimeChartsHaveNone() {
        // A zero id means no label. Every offered K-line period must have one, while the two
        // time-chart periods give 0.
        for (String cycle : CyclePopupWindow.KLINE_CYCLES) {
            assertTrue(cycle, CyclePopupWindow.labelOf(cycle) != 0);
        }
        assertEquals(0, CyclePopupWindow.labelOf(MarketConst.TIME));
        assertEquals(0, CyclePopupWindow.labelOf(MarketConst.DAYS_TIME));
    }

    @Test
    public void pickingATimePeriodAndTheDealListTellsTheQuotesPage() {
        // A one-element array lets the anonymous listener append. The expected string then checks
        // both callbacks and their order: period first, then the deal list.
        final String[] events = {""};
        TimeCyclePopupWindow popup = new TimeCyclePopupWindow(context, null, new TimeCyclePopupWindow.OnSelectOneListener() {
            @Override
            public void onSelectOne() {
                events[0] += "period;";
            }

            @Override
            public void onJiaoyiMingxiChecked(boolean checked) {
                events[0] += "deals=" + checked + ";";
                // The listener itself sets gShowDealDetails here, so the last assert shows the
                // callback ran with true.
                Global.gShowDealDetails = checked;
            }
        });
        popup.selectCycle(MarketConst.DAYS_TIME);
        popup.setShowDealDetails(true);
        assertEquals(MarketConst.DAYS_TIME, Global.gTimeCycle);
        assertEquals(MarketConst.DAYS_TIME, Global.gTimeKlineCycle);
        assertEquals("period;deals=true;", events[0]);
        assertTrue(Global.gShowDealDetails);
    }

    @Test
    public void theMoreTabKeepsItsOwnPeriod() {
        // This popup writes gMoreKlineCycle and gTimeKlineCycle. gKlineCycle must keep the DAY
        // value from setUp.
        new KlineCyclePopupWindow(context, null).selectCycle(MarketConst.MIN60);
        assertEquals(MarketConst.MIN60, Global.gMoreKlineCycle);
        assertEquals(MarketConst.MIN60, Global.gTimeKlineCycle);
        assertEquals(MarketConst.DAY, Global.gKlineCycle);
    }

    // ---- quotes page ----

    @Test
    public void rowKindsFollowCommodityAndContractType() {
        // The lot function returns 1000 for DAO classes whose simple name starts with Turbine and
        // 100 otherwise. Its result becomes the third field of ContractTypes.
        kotlin.jvm.functions.Function1<Class<?>, Integer> lot = dao -> dao.getSimpleName().startsWith("Turbine") ? 1000 : 100;
        // Traced cases: commodity "00" gives (0,0,0) and "01" gives kind 2 with no lot. "10" at
        // HKEX gives kind 1 with lot 100, or 1000 for contract type "1". Type "1" at SGXQ gives
        // second field 2, and a null contract gives all zeros.
        assertEquals(new ContractTypes(0, 0, 0), MarketQuotationsFragment.contractTypesOf(contract("00", "0", "CME"), lot));
        assertEquals(new ContractTypes(1, 0, 100), MarketQuotationsFragment.contractTypesOf(contract("10", "0", "HKEX"), lot));
        assertEquals(new ContractTypes(1, 1, 1000), MarketQuotationsFragment.contractTypesOf(contract("10", "1", "HKEX"), lot));
        assertEquals(new ContractTypes(1, 2, 100), MarketQuotationsFragment.contractTypesOf(contract("10", "1", "SGXQ"), lot));
        assertEquals(new ContractTypes(2, 0, 0), MarketQuotationsFragment.contractTypesOf(contract("01", "0", "DL-DCE"), lot));
        assertEquals(new ContractTypes(0, 0, 0), MarketQuotationsFragment.contractTypesOf(null, lot));
    }

    @Test
    public void portraitShowsDetailsChartAndBookLandscapeOnlyTheChart() {
        // Plain strings are passed as the three items, so only the order and the selection are
        // checked. Portrait gives folder, chart, book; landscape gives the chart alone.
        Object folder = "folder", chart = "chart", book = "book";
        assertEquals(Arrays.asList(folder, chart, book), MarketQuotationsFragment.itemsFor(false, chart, folder, book));
        assertEquals(Arrays.asList(chart), MarketQuotationsFragment.itemsFor(true, chart, folder, book));
        // The header type follows the commodity type as in contractTypesOf: "10" gives 1, "01"
        // gives 2, "00" gives 0.
        assertEquals(1, MarketQuotationsFragment.headerMarketType(contract("10", "0", "HKEX")));
        assertEquals(2, MarketQuotationsFragment.headerMarketType(contract("01", "0", "DL-DCE")));
        assertEquals(0, MarketQuotationsFragment.headerMarketType(contract("00", "0", "CME")));
    }

    @Test
    public void leavingAnOrderPageReturnsToTheLastChart() {
        // The last chart tab is index 1 while the view model sits on tab 2, an order page.
        Global.gBottomDetailTabIndex = 1;
        ContractDetail3Activity.VM vm = new ContractDetail3Activity.VM();
        vm.setTabIndex(2);
        BottomButtonsManager.returnToLastSelect(vm);
        // The main looper is drained so any posted update has reached the view model and its
        // LiveData before they are read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, vm.getTabIndex());
        assertEquals(Integer.valueOf(1), vm.getBottomBtnsLiveData().getValue());
        assertFalse(BottomButtonsManager.isShowFenshi());
    }

    @Test
    public void spreadOrdersAreForFuturesOnlyAndOrdersNeedTheMarketsLogin() {
        // Of these inputs only the commodity-type "00" contract allows spread orders; a "10"
        // contract and null both give false.
        assertTrue(BottomButtonsManager.canPointTrade(contract("00", "0", "CME")));
        assertFalse(BottomButtonsManager.canPointTrade(contract("10", "0", "HKEX")));
        assertFalse(BottomButtonsManager.canPointTrade(null));

        // All four login flags are cleared so no market counts as logged in. The click is then
        // refused and the trader login page is started, which is read off the application's
        // shadow.
        Global.isLogin = false;
        Global.isStockLogin = false;
        Global.isUnifiedLogin = false;
        Global.isChinaFuturesLogin = false;
        ContractDetail3Activity.VM vm = new ContractDetail3Activity.VM();
        vm.setContractInfo(contract("00", "0", "CME"));
        assertFalse(BottomButtonsManager.canEnterNormalTradeClick(context, null, vm, true));
        assertEquals("com.drateren.newmtrader.activity.TraderLoginActivity",
                org.robolectric.Shadows.shadowOf((android.app.Application) context).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void orderBookDepthDependsOnTheMarket() {
        // Traced depths: NASD stock 1, HKEX stock 10, HKEX with contract type "1" and second
        // argument 1 gives 5, DL-DCE 1, CME 5. For HKEX, gradesFor offers 1, 5 and 10, ending at
        // that market's maximum.
        assertEquals(1, GradePopupWindow.maxGrade(contract("10", "0", "NASD"), 0));
        assertEquals(10, GradePopupWindow.maxGrade(contract("10", "0", "HKEX"), 0));
        assertEquals(5, GradePopupWindow.maxGrade(contract("10", "1", "HKEX"), 1));
        assertEquals(1, GradePopupWindow.maxGrade(contract("00", "0", "DL-DCE"), 0));
        assertEquals(5, GradePopupWindow.maxGrade(contract("00", "0", "CME"), 0));
        List<Integer> hk = GradePopupWindow.gradesFor(contract("10", "0", "HKEX"), 0);
        assertEquals(Arrays.asList(1, 5, 10), hk);
    }

    // ---- lists ----

    @Test
    public void screenerRangesReadTheirBoundsFromTheItem() {
        // parseRange returns {lower, upper} without the percent sign, with null for an open side.
        // Index 0 gives two nulls, "5%~10%" gives 5 and 10, "<5%" only an upper bound, and the
        // index-3 item only a lower bound.
        assertArrayEquals(new String[]{null, null}, ScreenerPopupWindow.parseRange(0, "不限"));
        assertArrayEquals(new String[]{"5", "10"}, ScreenerPopupWindow.parseRange(2, "5%~10%"));
        String[] below = ScreenerPopupWindow.parseRange(1, "<5%");
        assertNull(below[0]);
        assertEquals("5", below[1]);
        assertArrayEquals(new String[]{"20", null}, ScreenerPopupWindow.parseRange(3, "20%以上"));
    }

    @Test
    public void plateChangeIsShownInPercent() {
        // The input is a fraction, so 0.0123 reads as 1.23% with two decimals.
        assertEquals("1.23%", MarketStockPlateRankView.roseText(0.0123));
    }

    // ---- watchlist groups ----

    /** A futures contract of the reference table, added to the watchlist; returns its watchlist key. */
    private static String watched(String exchange, String commodity, String code, String type) {
        // The code doubles as contract number, contract name and pinyin name. The bean's primary
        // key is exchange plus code, for example CME with ES2703.
        String json = "{\"code\":\"" + code + "\",\"exchangeNo\":\"" + exchange + "\",\"commodityNo\":\"" + commodity
                + "\",\"commodityName\":\"" + commodity + "\",\"commodityType\":\"" + type + "\",\"contractNo\":\"" + code
                + "\",\"contractName\":\"" + code + "\",\"currencyNo\":\"USD\",\"futuresType\":\"F\",\"isSfuture\":\"0\""
                + ",\"dotNum\":2,\"lowerTick\":1,\"upperTick\":1,\"pyName\":\"" + code + "\",\"delFlag\":\"0\""
                + ",\"commdityOrder\":\"0\",\"contractOrder\":\"0\"}";
        // The bean is stored as a futures row and read back as a ContractInfo by that key. The
        // ContractInfo is then added to the watchlist; the returned key has the same
        // exchange-plus-contract form that codes builds.
        AccessDbManager.create(FuturesDao.class).add(Collections.singletonList(
                new Gson().fromJson(json, GetFuturesBean.ScFuturesBean.class)));
        ContractInfo ci = AccessDbManager.create(FuturesDao.class).getContractInfoByPrimaryKey(exchange + code);
        AccessDbManager.create(MyChooseDao.class).add(ci);
        return ci.getExchangeNo() + ci.getContractNo();
    }

    /**
     * Maps each contract to exchange number plus contract number, the same form as the group
     * string's entries.
     */
    private static List<String> codes(List<ContractInfo> list) {
        List<String> out = new java.util.ArrayList<>();
        for (ContractInfo ci : list) out.add(ci.getExchangeNo() + ci.getContractNo());
        return out;
    }

    @Test
    public void aGroupsTagPagesPickTheirKindInTheGroupsOrder() {
        // ES and CL are commodity type "00" and rb is "01", so the futures tag must reorder them
        // by type.
        String es = watched("CME", "ES", "ES2703", "00");
        String cl = watched("NYMEX", "CL", "CL2703", "00");
        String rb = watched("SHFE", "rb", "rb2702", "01");
        // A group is a comma-separated list of watchlist keys in the group's own order.
        String group = rb + "," + cl + "," + es;
        // 全部 (tag 1): the group's own order
        assertEquals(Arrays.asList(rb, cl, es), codes(ChooseUtils.getGroupAllChoose(group, 1)));
        // 期货 (tag 2): "00" futures first, then "01", each in the group's order
        assertEquals(Arrays.asList(cl, es, rb), codes(ChooseUtils.getGroupAllChoose(group, 2)));
        // 美股 (tag 4): no stock in this group
        assertTrue(ChooseUtils.getGroupAllChoose(group, 4).isEmpty());
    }
}
