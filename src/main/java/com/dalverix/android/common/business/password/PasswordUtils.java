/*
 * Stores in shared preferences, per account and market type, the time of the last reminder, and
 * reports whether more than 90 whole days have passed since then.
 */
package com.dalverix.android.common.business.password;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.utils.SharePrefUtil;

import java.util.Date;

public class PasswordUtils {


    private static final String REMINDED_TIME = "_REMINDED_TIME";

    private PasswordUtils() {
    }

    /**
     * Returns true when no time has been stored for this key, or when more than 90 whole days have
     * passed since the stored time.
     */
    public static boolean needShow(MarketTpye.GeneralType tpye) {
        return noRemind(tpye);
    }

    private static boolean noRemind(MarketTpye.GeneralType tpye) {
        long remindTime = (long) SharePrefUtil.get(GlobalBaseApp.getInstance(), getKey(tpye), 0L);

        // The default 0L stands for "never recorded", so the first check for an account shows the
        // reminder.
        if (remindTime == 0L) {
            return true;
        }


        long current = new Date().getTime();
        long diff = current - remindTime;


        //是否超过3个月
        long days = diff / (1000 * 60 * 60 * 24);
        return days > 90;
    }

    public static void updateRemindTime(MarketTpye.GeneralType tpye) {
        SharePrefUtil.put(GlobalBaseApp.getInstance(), getKey(tpye), new Date().getTime());
    }

    /**
     * FUTURE uses Global.userAccount and every other type uses Global.stockUserAccount; for an
     * account "A" the future key is "A_REMINDED_TIME_FUTURE".
     */
    public static String getKey(MarketTpye.GeneralType tpye) {

        if (tpye == MarketTpye.GeneralType.FUTURE) {
            return Global.userAccount + REMINDED_TIME + "_FUTURE";
        } else {
            return Global.stockUserAccount + REMINDED_TIME + "_STOCK";
        }

    }
}
