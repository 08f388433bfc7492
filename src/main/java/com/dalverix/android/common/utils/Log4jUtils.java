/*
 * Lazily builds one shared log4j logger that writes to a dated trade_ text file under
 * Global.LOGFILEPATHDATE, rolling at 2 MB (1024 * 1024 * 2 = 2097152 bytes) with up to 20 backups.
 * getTradeLogger configures it on first use and then passes it to PhoneUtils.getPhoneMsg. If
 * Global.LOGFILEPATH is null or configuration throws, the field stays null, so the next call tries
 * again and callers can receive null.
 */
package com.dalverix.android.common.utils;

import android.content.Context;
import android.util.Log;

import com.dalverix.android.common.base.Constant;
import com.dalverix.android.common.base.Global;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Log4jUtils {
  private static Logger tradeLogger;

  private static void configTradeLog(Context context) {
    try {
      CommonUtils.updateExternalStorageState(context);

      if (Global.LOGFILEPATH != null) {
        if (tradeLogger == null) {
          final LogConfigurator mLogConfigurator = new LogConfigurator();
          mLogConfigurator.setFileName(Global.LOGFILEPATHDATE + "/trade_" + DateUtils.getCurrentDate1() + ".txt");
          mLogConfigurator.setRootLevel(Level.INFO);
          mLogConfigurator.setLevel("org.apache", Level.INFO);
          mLogConfigurator.setMaxBackupSize(20);
          mLogConfigurator.setMaxFileSize(1024 * 1024 * 2);// 2M
          mLogConfigurator.configure();

          String loggerName = "";
          // The logger name depends only on whether Constant.FLAVOR_ZHIDA equals "zhida".
          if ("zhida".equals(Constant.FLAVOR_ZHIDA)) {
            loggerName = "ZD TradeLog";
          } else {
            loggerName = "JS TradeLog";
          }
          tradeLogger = Logger.getLogger(loggerName);
        }
      }
    } catch (Exception e) {
      Log.e("configTradeLog", "an error occured while writing file...", e);
    }
  }

  public static Logger getTradeLogger(Context context) {
    if (tradeLogger == null) {
      configTradeLog(context);
      PhoneUtils.getPhoneMsg(tradeLogger);
    }
    return tradeLogger;
  }
}
