package com.drateren.beans;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * One quote. All values are text as the quote servers send them; an empty value means "no value"
 * (the feeds keep the cached one).
 *
 * <p>MARKET01 text (MyReadString / MyToString): "MARKET01" then, '@'-joined, exchangeCode, code,
 * time, currPrice, currNumber, filledNum, holdNum, open, high, low, oldClose, todayClose,
 * limitUpPrice, limitDownPrice, ten depth levels of buyPrice, buyNumber, salePrice, saleNumber, then
 * prePrice, afterPrice, productRefRate, nominalPrice, totalVol, PriceType, type, HKDealFlag,
 * dataSource, stockSuspensionFlag. A shorter text leaves the missing fields empty.
 *
 * <p>"X@" frames: the body is '@'-joined; cols[0] exchangeCode, cols[1] code, cols[2] "last,n,m".
 * <ul>
 * <li>type A, n or m empty: MyReadStringNewMarket(cols, last) - cols[3..9] = currNumber, filledNum,
 * holdNum, buyPrice, buyNumber, salePrice, saleNumber;</li>
 * <li>type A, n = "X": MyReadStringNewMarket3(cols, m, last) - hidden (iceberg) quote: m is the
 * last volume, cols[3..6] = hideBuyPrice, hideBuyNumber, hideSalePrice, hideSaleNumber;</li>
 * <li>type A, else: MyReadStringNewMarket2(cols, last, m, n) - n depth levels starting at level m
 * (1..10): cols[3..5] = currNumber, filledNum, holdNum, then per level buyPrice, buyNumber,
 * salePrice, saleNumber;</li>
 * <li>type C: MyReadStringNewMarket4 - cols[2..9] = open, high, low, oldClose, todayClose,
 * filledNum, holdNum, totalVol;</li>
 * <li>type B: MyReadStringNewMarket5 - cols[2..5] = limitUpPrice, limitDownPrice, prePrice,
 * afterPrice;</li>
 * <li>type D: MyReadStringNewMarket6 - cols[2..5] = productRefRate, nominalPrice, HKDealFlag,
 * stockSuspensionFlag.</li>
 * </ul>
 */
public class MarketInfo implements NetParent, Serializable {

    public static final String TAG_MARKET01 = "MARKET01";
    public static final int LEVELS = 10;

    public String exchangeCode = "";
    public String code = "";
    public String time = "";
    /** X@ frame type A/B/C/D */
    public String marketType = "";
    public String type = "";
    public String PriceType = "";
    public String currPrice = "";
    public String currNumber = "";
    public String filledNum = "";
    public String holdNum = "";
    public String totalVol = "";
    public String open = "";
    public String high = "";
    public String low = "";
    public String close = "";
    public String oldClose = "";
    public String todayClose = "";
    public String prePrice = "";
    public String afterPrice = "";
    public String limitUpPrice = "";
    public String limitDownPrice = "";
    public String productRefRate = "";
    public String nominalPrice = "";
    public String HKDealFlag = "";
    public String dataSource = "";
    public String stockSuspensionFlag = "";

    public String buyPrice = "";
    public String buyNumber = "";
    public String salePrice = "";
    public String saleNumber = "";
    public String buyPrice2 = "";
    public String buyNumber2 = "";
    public String salePrice2 = "";
    public String saleNumber2 = "";
    public String buyPrice3 = "";
    public String buyNumber3 = "";
    public String salePrice3 = "";
    public String saleNumber3 = "";
    public String buyPrice4 = "";
    public String buyNumber4 = "";
    public String salePrice4 = "";
    public String saleNumber4 = "";
    public String buyPrice5 = "";
    public String buyNumber5 = "";
    public String salePrice5 = "";
    public String saleNumber5 = "";
    public String buyPrice6 = "";
    public String buyNumber6 = "";
    public String salePrice6 = "";
    public String saleNumber6 = "";
    public String buyPrice7 = "";
    public String buyNumber7 = "";
    public String salePrice7 = "";
    public String saleNumber7 = "";
    public String buyPrice8 = "";
    public String buyNumber8 = "";
    public String salePrice8 = "";
    public String saleNumber8 = "";
    public String buyPrice9 = "";
    public String buyNumber9 = "";
    public String salePrice9 = "";
    public String saleNumber9 = "";
    public String buyPrice10 = "";
    public String buyNumber10 = "";
    public String salePrice10 = "";
    public String saleNumber10 = "";

    /** hidden (iceberg / implied) best quote */
    public String hideBuyPrice = "";
    public String hideBuyNumber = "";
    public String hideSalePrice = "";
    public String hideSaleNumber = "";

    public String getCode() {
        return code;
    }

    public String getExchangeCode() {
        return exchangeCode;
    }

    public String getCurrPrice() {
        return currPrice;
    }

    public String getOldClose() {
        return oldClose;
    }

    // ------------------------------------------------------------------ depth levels

    /** Depth level 1..10 as {buyPrice, buyNumber, salePrice, saleNumber}. */
    public String[] getLevel(int level) {
        switch (level) {
            case 1: return new String[]{buyPrice, buyNumber, salePrice, saleNumber};
            case 2: return new String[]{buyPrice2, buyNumber2, salePrice2, saleNumber2};
            case 3: return new String[]{buyPrice3, buyNumber3, salePrice3, saleNumber3};
            case 4: return new String[]{buyPrice4, buyNumber4, salePrice4, saleNumber4};
            case 5: return new String[]{buyPrice5, buyNumber5, salePrice5, saleNumber5};
            case 6: return new String[]{buyPrice6, buyNumber6, salePrice6, saleNumber6};
            case 7: return new String[]{buyPrice7, buyNumber7, salePrice7, saleNumber7};
            case 8: return new String[]{buyPrice8, buyNumber8, salePrice8, saleNumber8};
            case 9: return new String[]{buyPrice9, buyNumber9, salePrice9, saleNumber9};
            case 10: return new String[]{buyPrice10, buyNumber10, salePrice10, saleNumber10};
            default: return new String[]{"", "", "", ""};
        }
    }

    /** Sets depth level 1..10; other levels are ignored. */
    public void setLevel(int level, String bp, String bn, String sp, String sn) {
        switch (level) {
            case 1: buyPrice = bp; buyNumber = bn; salePrice = sp; saleNumber = sn; break;
            case 2: buyPrice2 = bp; buyNumber2 = bn; salePrice2 = sp; saleNumber2 = sn; break;
            case 3: buyPrice3 = bp; buyNumber3 = bn; salePrice3 = sp; saleNumber3 = sn; break;
            case 4: buyPrice4 = bp; buyNumber4 = bn; salePrice4 = sp; saleNumber4 = sn; break;
            case 5: buyPrice5 = bp; buyNumber5 = bn; salePrice5 = sp; saleNumber5 = sn; break;
            case 6: buyPrice6 = bp; buyNumber6 = bn; salePrice6 = sp; saleNumber6 = sn; break;
            case 7: buyPrice7 = bp; buyNumber7 = bn; salePrice7 = sp; saleNumber7 = sn; break;
            case 8: buyPrice8 = bp; buyNumber8 = bn; salePrice8 = sp; saleNumber8 = sn; break;
            case 9: buyPrice9 = bp; buyNumber9 = bn; salePrice9 = sp; saleNumber9 = sn; break;
            case 10: buyPrice10 = bp; buyNumber10 = bn; salePrice10 = sp; saleNumber10 = sn; break;
            default: break;
        }
    }

    // ------------------------------------------------------------------ MARKET01 text

    @Override
    public String MyToString() {
        StringBuilder sb = new StringBuilder(TAG_MARKET01);
        for (String v : new String[]{exchangeCode, code, time, currPrice, currNumber, filledNum, holdNum,
                open, high, low, oldClose, todayClose, limitUpPrice, limitDownPrice}) {
            sb.append('@').append(Fields.w(v));
        }
        for (int level = 1; level <= LEVELS; level++) {
            for (String v : getLevel(level)) {
                sb.append('@').append(Fields.w(v));
            }
        }
        for (String v : new String[]{prePrice, afterPrice, productRefRate, nominalPrice, totalVol, PriceType,
                type, HKDealFlag, dataSource, stockSuspensionFlag}) {
            sb.append('@').append(Fields.w(v));
        }
        return sb.toString();
    }

    @Override
    public void MyReadString(String temp) {
        if (temp == null) {
            return;
        }
        String[] ss = temp.trim().split("@", -1);
        int i = TAG_MARKET01.equals(ss[0]) ? 1 : 0;
        exchangeCode = Fields.s(ss, i++);
        code = Fields.s(ss, i++);
        time = Fields.s(ss, i++);
        currPrice = Fields.s(ss, i++);
        currNumber = Fields.s(ss, i++);
        filledNum = Fields.s(ss, i++);
        holdNum = Fields.s(ss, i++);
        open = Fields.s(ss, i++);
        high = Fields.s(ss, i++);
        low = Fields.s(ss, i++);
        oldClose = Fields.s(ss, i++);
        todayClose = Fields.s(ss, i++);
        limitUpPrice = Fields.s(ss, i++);
        limitDownPrice = Fields.s(ss, i++);
        for (int level = 1; level <= LEVELS; level++) {
            setLevel(level, Fields.s(ss, i), Fields.s(ss, i + 1), Fields.s(ss, i + 2), Fields.s(ss, i + 3));
            i += 4;
        }
        prePrice = Fields.s(ss, i++);
        afterPrice = Fields.s(ss, i++);
        productRefRate = Fields.s(ss, i++);
        nominalPrice = Fields.s(ss, i++);
        totalVol = Fields.s(ss, i++);
        PriceType = Fields.s(ss, i++);
        type = Fields.s(ss, i++);
        HKDealFlag = Fields.s(ss, i++);
        dataSource = Fields.s(ss, i++);
        stockSuspensionFlag = Fields.s(ss, i);
    }

    @Override
    public String MyPropToString() {
        StringBuilder sb = new StringBuilder("tag@exchangeCode@code@time@currPrice@currNumber@filledNum@holdNum"
                + "@open@high@low@oldClose@todayClose@limitUpPrice@limitDownPrice");
        for (int level = 1; level <= LEVELS; level++) {
            String n = level == 1 ? "" : String.valueOf(level);
            sb.append("@buyPrice").append(n).append("@buyNumber").append(n)
                    .append("@salePrice").append(n).append("@saleNumber").append(n);
        }
        sb.append("@prePrice@afterPrice@productRefRate@nominalPrice@totalVol@PriceType@type@HKDealFlag"
                + "@dataSource@stockSuspensionFlag");
        return sb.toString();
    }

    // ------------------------------------------------------------------ X@ frames

    /** Type A, one level. */
    public void MyReadStringNewMarket(String[] cols, String lastPrice) {
        currPrice = Fields.w(lastPrice);
        currNumber = Fields.s(cols, 3);
        filledNum = Fields.s(cols, 4);
        holdNum = Fields.s(cols, 5);
        buyPrice = Fields.s(cols, 6);
        buyNumber = Fields.s(cols, 7);
        salePrice = Fields.s(cols, 8);
        saleNumber = Fields.s(cols, 9);
    }

    /** Type A, levelCount depth levels starting at firstLevel. */
    public void MyReadStringNewMarket2(String[] cols, String lastPrice, int firstLevel, int levelCount) {
        currPrice = Fields.w(lastPrice);
        currNumber = Fields.s(cols, 3);
        filledNum = Fields.s(cols, 4);
        holdNum = Fields.s(cols, 5);
        int start = Math.max(1, firstLevel);
        int i = 6;
        for (int level = start; level < start + levelCount && level <= LEVELS; level++) {
            setLevel(level, Fields.s(cols, i), Fields.s(cols, i + 1), Fields.s(cols, i + 2), Fields.s(cols, i + 3));
            i += 4;
        }
    }

    /** Type A with the "X" marker: the hidden (iceberg) quote. */
    public void MyReadStringNewMarket3(String[] cols, String lastNumber, String lastPrice) {
        currPrice = Fields.w(lastPrice);
        currNumber = Fields.w(lastNumber);
        hideBuyPrice = Fields.s(cols, 3);
        hideBuyNumber = Fields.s(cols, 4);
        hideSalePrice = Fields.s(cols, 5);
        hideSaleNumber = Fields.s(cols, 6);
        checkHidePrice();
    }

    /** Type C: the day's figures. */
    public void MyReadStringNewMarket4(String[] cols) {
        readKey(cols);
        open = Fields.s(cols, 2);
        high = Fields.s(cols, 3);
        low = Fields.s(cols, 4);
        oldClose = Fields.s(cols, 5);
        todayClose = Fields.s(cols, 6);
        filledNum = Fields.s(cols, 7);
        holdNum = Fields.s(cols, 8);
        totalVol = Fields.s(cols, 9);
    }

    /** Type B: limits and pre / after market prices. */
    public void MyReadStringNewMarket5(String[] cols) {
        readKey(cols);
        limitUpPrice = Fields.s(cols, 2);
        limitDownPrice = Fields.s(cols, 3);
        prePrice = Fields.s(cols, 4);
        afterPrice = Fields.s(cols, 5);
    }

    /** Type D: reference and nominal prices, flags. */
    public void MyReadStringNewMarket6(String[] cols) {
        readKey(cols);
        productRefRate = Fields.s(cols, 2);
        nominalPrice = Fields.s(cols, 3);
        HKDealFlag = Fields.s(cols, 4);
        stockSuspensionFlag = Fields.s(cols, 5);
    }

    private void readKey(String[] cols) {
        exchangeCode = Fields.s(cols, 0);
        code = Fields.s(cols, 1);
    }

    // ------------------------------------------------------------------ hidden quote

    /**
     * Drops a hidden side that no longer improves the visible book: a hidden bid must be above
     * zero and not below the best bid (nor at / above a present best ask); a hidden ask must be
     * above zero and not above the best ask (nor at / below a present best bid).
     */
    public void checkHidePrice() {
        double hb = num(hideBuyPrice);
        double hs = num(hideSalePrice);
        double bb = num(buyPrice);
        double ba = num(salePrice);
        if (hb <= 0 || (bb > 0 && hb < bb) || (ba > 0 && hb >= ba)) {
            hideBuyPrice = "";
            hideBuyNumber = "";
        }
        if (hs <= 0 || (ba > 0 && hs > ba) || (bb > 0 && hs <= bb)) {
            hideSalePrice = "";
            hideSaleNumber = "";
        }
    }

    /**
     * Merges the hidden quote into the first depth level: at the same price its volume is added,
     * at a better price it becomes level 1 and the visible levels move down one. mark is put before
     * the volume text of a level made from a hidden quote.
     */
    public void mergeHidePrice(String mark) {
        String m = mark == null ? "" : mark;
        double hb = num(hideBuyPrice);
        if (hb > 0) {
            double bb = num(buyPrice);
            if (bb > 0 && hb == bb) {
                buyNumber = m + sum(buyNumber, hideBuyNumber);
            } else if (bb <= 0 || hb > bb) {
                shiftDown(true);
                buyPrice = hideBuyPrice;
                buyNumber = m + Fields.w(hideBuyNumber);
            }
        }
        double hs = num(hideSalePrice);
        if (hs > 0) {
            double ba = num(salePrice);
            if (ba > 0 && hs == ba) {
                saleNumber = m + sum(saleNumber, hideSaleNumber);
            } else if (ba <= 0 || hs < ba) {
                shiftDown(false);
                salePrice = hideSalePrice;
                saleNumber = m + Fields.w(hideSaleNumber);
            }
        }
    }

    private void shiftDown(boolean buySide) {
        for (int level = LEVELS; level > 1; level--) {
            String[] upper = getLevel(level - 1);
            String[] cur = getLevel(level);
            if (buySide) {
                setLevel(level, upper[0], upper[1], cur[2], cur[3]);
            } else {
                setLevel(level, cur[0], cur[1], upper[2], upper[3]);
            }
        }
    }

    private static String sum(String a, String b) {
        long x = (long) num(a);
        long y = (long) num(b);
        return String.valueOf(x + y);
    }

    private static double num(String v) {
        if (v == null || v.trim().isEmpty()) {
            return 0;
        }
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A copy of this quote of the same class, sharing nothing with it; null if it can't be made. */
    public Object deepCopy() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(this);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
