/*
 * These tests check the shared beans' rules by example. Utils.byteArrayToInt reads a big-endian
 * length from the first four bytes. The '@'-separated text records round-trip through MyToString
 * and MyReadString. Hidden quote levels are merged into the visible book or cleared from it.
 * Global.QuoteMap hands back MarketContract values, and Constants, ErrorCode and OrderTypeCheck
 * turn codes into names, messages and rules. Each test builds its own objects, so the tests share
 * no state and can run in any order.
 */
package com.drateren.beans;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.drateren.Utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the shared beans hold: frame length, the envelope, quotes, order states, errors. */
public class CoreBeansTest {

    @Test
    public void frameLengthIsBigEndianInBytesZeroToThree() {
        // The int is 1<<24 | 2<<16 | 3<<8 | 4, and the bytes after the fourth are ignored.
        assertEquals(0x01020304, Utils.byteArrayToInt(new byte[]{1, 2, 3, 4, 9, 9, 9, 9}));
        // (byte) 200 is -56 as a signed byte, so expecting 200 means each byte is read unsigned.
        assertEquals(200, Utils.byteArrayToInt(new byte[]{0, 0, 0, (byte) 200}));
        // A buffer shorter than four bytes is expected to give 0 rather than throw.
        assertEquals(0, Utils.byteArrayToInt(new byte[]{1, 2}));
    }

    @Test
    public void netInfoKeepsInfoTWithSeparatorsWhole() {
        NetInfo sent = new NetInfo();
        sent.code = "ORDERLST";
        sent.errorCode = ErrorCode.SUCCESS;
        sent.accountNo = "A1";
        // infoT itself holds '@' and '^', so reading the record back must not split it at them;
        // the last check expects both '^'-separated items to survive.
        sent.infoT = "u1@S1@1^u1@S2@3";
        NetInfo read = new NetInfo();
        read.MyReadString(sent.MyToString());
        assertEquals("ORDERLST", read.code);
        assertEquals("A1", read.accountNo);
        assertEquals("u1@S1@1^u1@S2@3", read.infoT);
        assertEquals(2, read.infoT.split("\\^", -1).length);
    }

    @Test
    public void shortRecordLeavesMissingFieldsEmpty() {
        LoginInfo info = new LoginInfo();
        // Only two fields are given, and every later field is expected to be an empty string, not
        // null.
        info.MyReadString("u1@pw");
        assertEquals("u1", info.userId);
        assertEquals("pw", info.userPwd);
        assertEquals("", info.macAddress);
    }

    @Test
    public void market01TextRoundTripsDepth() {
        MarketInfo quote = new MarketInfo();
        quote.exchangeCode = "CME";
        quote.code = "ES2506";
        quote.currPrice = "5000.25";
        // Level 3 gets bid price and volume, then ask price and volume, as the reads of buyPrice3
        // and saleNumber3 confirm.
        quote.setLevel(3, "4999.75", "12", "5000.75", "8");
        String text = quote.MyToString();
        assertTrue(text.startsWith("MARKET01@CME@ES2506@"));
        MarketInfo read = new MarketInfo();
        read.MyReadString(text);
        assertEquals("5000.25", read.currPrice);
        assertEquals("4999.75", read.buyPrice3);
        assertEquals("8", read.saleNumber3);
    }

    @Test
    public void betterHiddenBidBecomesFirstLevel() {
        MarketInfo quote = new MarketInfo();
        quote.setLevel(1, "100", "5", "102", "7");
        quote.hideBuyPrice = "101";
        quote.hideBuyNumber = "3";
        // The hidden bid 101 beats the best bid 100, so it becomes level 1 and the old level 1
        // moves down to level 2. The ask side stays as it was.
        quote.mergeHidePrice("");
        assertEquals("101", quote.buyPrice);
        assertEquals("3", quote.buyNumber);
        assertEquals("100", quote.buyPrice2);
        assertEquals("102", quote.salePrice);
    }

    @Test
    public void hiddenAskAtBestAskAddsVolume() {
        MarketInfo quote = new MarketInfo();
        quote.setLevel(1, "100", "5", "102", "7");
        quote.hideSalePrice = "102";
        quote.hideSaleNumber = "4";
        // The hidden ask sits at the best ask 102, so the volumes add up: 7 + 4 = 11.
        quote.mergeHidePrice("");
        assertEquals("11", quote.saleNumber);
    }

    @Test
    public void staleHiddenBidIsDropped() {
        MarketInfo quote = new MarketInfo();
        quote.setLevel(1, "100", "5", "102", "7");
        quote.hideBuyPrice = "99";
        quote.hideSalePrice = "101";
        // The hidden bid 99 is below the best bid 100 and is cleared. The hidden ask 101 is inside
        // the spread, below the best ask 102, and is kept.
        quote.checkHidePrice();
        assertEquals("", quote.hideBuyPrice);
        assertEquals("101", quote.hideSalePrice);
    }

    @Test
    public void quoteMapHandsBackMarketContracts() {
        Global.QuoteMap map = new Global.QuoteMap();
        MarketInfo plain = new MarketInfo();
        plain.exchangeCode = "HKEX";
        plain.code = "00700";
        plain.currPrice = "380.2";
        map.put("HKEX00700", plain);
        MarketContract back = map.get("HKEX00700");
        assertEquals("380.2", back.currPrice);
        // A null key gives null rather than throwing.
        assertEquals(null, map.get(null));
    }

    @Test
    public void orderStateCodesBecomeNames() {
        assertEquals(Constants.TRADE_STATUS_YIPAIDUI, Constants.tradeStatusByNum(null, "1"));
        assertEquals(Constants.TRADE_STATUS_WANQUAN, Constants.tradeStatusByNum(null, "3"));
        assertEquals(Constants.TRADE_STATUS_RONGQUANZHONG, Constants.tradeStatusByNum(null, "B"));
        // An unknown code comes back unchanged.
        assertEquals("Z", Constants.tradeStatusByNum(null, "Z"));
    }

    @Test
    public void stopOrdersCloseTheHoldDirection() {
        assertEquals(Constants.TRADE_BUYSALE_SALE, Constants.getBuySaleByName(Constants.TRADE_BUYSALE_BUY));
        // Each side maps to its opposite.
        assertEquals(Constants.TRADE_BUYSALE_BUY, Constants.getBuySaleByName(Constants.TRADE_BUYSALE_SALE));
    }

    @Test
    public void errorMessageFallsBackToServerText() {
        // A known code gives its own message and ignores the server text. An unknown code falls
        // back to the server text, and if that is empty, to the code itself.
        assertEquals("资金不足", ErrorCode.getErrorMsgByCode(null, ErrorCode.ERR_ORDER_0001, "x"));
        assertEquals("server says no", ErrorCode.getErrorMsgByCode(null, "77777", "server says no"));
        assertEquals("77777", ErrorCode.getErrorMsgByCode(null, "77777", ""));
    }

    @Test
    public void hkexMarketOrdersNeedTheRight() {
        // With the same other arguments, HKEX is refused unless the last flag is true, while CME
        // is allowed without it.
        assertEquals(false, OrderTypeCheck.checkIsSupportOrderType("HKEX", "HSI", 2, 1, false, false));
        assertEquals(true, OrderTypeCheck.checkIsSupportOrderType("HKEX", "HSI", 2, 1, false, true));
        assertEquals(true, OrderTypeCheck.checkIsSupportOrderType("CME", "ES", 2, 1, false, false));
    }
}
