package com.dalverix.android.common.socketserver.market.future.interfuture;

import android.content.Context;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.utils.CommonUtils;
import com.drateren.beans.MarketInfo;

/**
 * Applies the quote server's settlement-price answer (MarketClient.reqOldPrice). The answer is the
 * text of a MARKET01 frame: {@code MARKET01@GETPRICE@EX,CODE,price^EX,CODE,price...}. Each price
 * becomes the contract's previous settlement (Global.oldCloseMap by code, and oldClose of the
 * cached quote).
 */
public class OldClosePrice {
    public static final String TAG = "GETPRICE";

    private final Context context;

    public OldClosePrice(Context context) {
        this.context = context;
    }

    /** Returns how many prices were applied. */
    public int UpdateOldPrice(String text) {
        if (CommonUtils.isEmpty(text) || !text.contains(TAG)) {
            return 0;
        }
        String body = text.substring(text.indexOf(TAG) + TAG.length());
        if (body.startsWith("@")) {
            body = body.substring(1);
        }
        int n = 0;
        for (String rec : body.split("\\^")) {
            String[] f = rec.trim().split(",", -1);
            if (f.length < 3 || CommonUtils.isEmpty(f[1]) || CommonUtils.isCurrPriceEmpty(f[2])) {
                continue;
            }
            String exchange = f[0].trim();
            String code = f[1].trim();
            String price = f[2].trim();
            Global.oldCloseMap.put(code, price);
            MarketInfo cached = Global.contractMarketMap.get(exchange + code);
            if (cached != null) {
                cached.oldClose = price;
            }
            n++;
        }
        return n;
    }
}
