/*
 * Static helpers used around trade login. They save or delete a login account together with the
 * chosen server index, restart the market feed when its address changes, show password-expiry and
 * multi-terminal charge dialogs, pick a preferred server from a list, and open a web page with
 * logged-in account details. The class keeps no state of its own: it reads and writes shared
 * Global fields, stores values through SharePrefUtil and TradeAccountDao, and shows dialogs with
 * AccessDialog.
 */
package com.dalverix.android.common.business.trade;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.dalverix.android.common.R;
import com.dalverix.android.common.activity.MyWebViewActivity;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.business.encrypt.Des3Encrypt;
import com.dalverix.android.common.business.encrypt.DesEncrypt;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.business.password.PasswordUtils;
import com.dalverix.android.common.businessmodel.db.TradeAccountBean;
import com.dalverix.android.common.businessmodel.db.TradeIpBean;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.beandao.TradeAccountDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeed;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.dialog.AccessDialog;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.List;

public class TradeLoginUtil {

    /**
     * 检查期货行情地址，地址或端口变化时重连行情
     */
    public static void checkCfMarketIp(String marketIp) {
        LogUtils.i("checkCfMarketIp..." + marketIp);
        // The input must be "host:port" and is split at the first colon, so "host:9000" gives
        // "host" and "9000". A null value, or one with no colon, is ignored.
        if (marketIp != null && marketIp.contains(":")) {
            int index = marketIp.indexOf(":");
            String marketAddr = marketIp.substring(0, index);
            String marketPort = marketIp.substring(index + 1);

            // Only a changed host or port updates Global and stops then starts the feed. Passing
            // the same address again does nothing.
            if (!Global.gMarketIp.equals(marketAddr) || !Global.gMarketPort.equals(marketPort)) {
                Global.gMarketIp = marketAddr;
                Global.gMarketPort = marketPort;
                // 行情数据重连
                MarketDataFeedFactory.getInstances().stop();
                MarketDataFeedFactory.getInstances().start();
            }
        }
    }


    /**
     * 保存或更新到数据库
     */
    public static void saveToTradeAccount(Context context, boolean isSave, String type, TradeIpBean tradeIpBean, TradeAccountDao tradeAccountDao, CheckBox cbRemember, Boolean showPasswordLogin, String digpw, String temp, int pos) {
        // Without both a server entry and a DAO, the method returns and nothing is stored.
        if (tradeIpBean == null || tradeAccountDao == null) {
            return;
        }

        LogUtils.i("保存或更新到数据库。。。");

        TradeAccountBean account = new TradeAccountBean();
        // type sets the stored commodity type and picks the Global account name: "00" uses
        // userAccount, "10" stockUserAccount, "01" cfUserAccount and "11" unifiedUserAccount. Any
        // other value shows a failure toast and returns before anything is written.
        if (type.equals("00")) {
            account.setCommodityType("00");
            account.setAccountName(Global.userAccount);
        } else if (type.equals("10")) {
            account.setCommodityType("10");
            account.setAccountName(Global.stockUserAccount);
        } else if (type.equals("01")) {
            account.setCommodityType("01");
            account.setAccountName(Global.cfUserAccount);
        } else if (type.equals("11")) {
            account.setCommodityType("11");
            account.setAccountName(Global.unifiedUserAccount);
        } else {
            ToastUtil.showShort(context.getString(R.string.account_save_fail));
            return;
        }
        account.setAccountType(tradeIpBean.getBrokerId());
        account.setAccountId(tradeIpBean.getId());

        // 判断是否要记住密码
        String encode = "";
        // A remembered password is encoded with Des3Encrypt. digpw is used when showPasswordLogin
        // is true, otherwise temp.
        if (cbRemember.isChecked()) {
            account.setRememberPw(true);
            try {
                if (showPasswordLogin) {
                    encode = Des3Encrypt.encode(digpw);
                } else {
                    encode = Des3Encrypt.encode(temp);
                }
            } catch (Exception e) {
                // If encoding throws, encode stays empty and the account is stored with an empty
                // password.
                e.printStackTrace();
            }
        } else {
            account.setRememberPw(false);
        }
        // When the box is unchecked, encode also stays empty, so only a remembered password is
        // ever written.
        account.setPassword(encode);

        // The key joins commodity type, broker ID and account name. For example, "01" + "B1" +
        // "u1" gives "01B1u1".
        account.setPrimaryKey(account.getCommodityType() + account.getAccountType() + account.getAccountName());
        account.setUpDateDate(System.currentTimeMillis());

        // When isSave is false the account is deleted instead, but the server index below is still
        // recorded in both cases.
        if (isSave) {
            tradeAccountDao.add(account);
        } else {
            tradeAccountDao.deleteAccount(account);
        }

        // 存储各个交易品种选择的IP的索引号
        if (type.equals("00")) {
            if (tradeIpBean.getBrokerId().equals("DA-MONI")) {
                SharePrefUtil.put(GlobalBaseApp.getInstance(), "moniIpIndex", pos);
            } else {
                SharePrefUtil.put(GlobalBaseApp.getInstance(), "ipIndex", pos);
            }
        } else if (type.equals("10")) {
            if (tradeIpBean.getBrokerId().equals("DA-MONI")) {
                SharePrefUtil.put(GlobalBaseApp.getInstance(), "moniStockIpIndex", pos);
            } else {
                SharePrefUtil.put(GlobalBaseApp.getInstance(), "stockIpIndex", pos);
            }
        } else if (type.equals("01")) {
            SharePrefUtil.put(GlobalBaseApp.getInstance(), "CFipIndex", pos);
            // 保存登录IP
            if (tradeIpBean.getBrokerName() != null) {
                SharePrefUtil.put(GlobalBaseApp.getInstance(), "cfuture_login_ip", tradeIpBean.getBrokerName() + "," + tradeIpBean.getBrokerId());
            }
        } else {
            // Only type "11" can reach this branch, because unknown types returned earlier.
            SharePrefUtil.put(GlobalBaseApp.getInstance(), "unifiedIpIndex", pos);
        }
    }

    /**
     *     密码过期提示
     * */
    public static void showPwOverdurAlert(Context context, boolean isFutures) {
        // Confirm opens the password-change screen through ARouter, with "from" set to
        // "futureOrder" or "stockOrder". The delay button calls PasswordUtils.updateRemindTime for
        // FUTURE or STOCK.
        AccessDialog.getInstance().build(context)
                .message(context.getString(R.string.orderpage_modifypassword_notify))
                .setConfirmBtnListener(() -> {
                    ARouter.getInstance().build("/shell/UpdateTraderPasswordActivity").withString("from", isFutures ? "futureOrder" : "stockOrder").navigation();
                })
                .setCancelBtnListener(context.getResources().getString(R.string.dialog_button_delay), () -> {
                    if (isFutures) {
                        PasswordUtils.updateRemindTime(MarketTpye.GeneralType.FUTURE);
                    } else {
                        PasswordUtils.updateRemindTime(MarketTpye.GeneralType.STOCK);
                    }
                })
                .show();
    }

    /**
     * 下单时，港股多终端检查。弹出提示
     */
    public static void showHKEXMutilLoginAlert(Context context, TraderDataFeed traderDataFeed) {
        // Shown only while Global.isHKEXIsOverMaxTerminal is set. Global.HKEXOverMoney is
        // formatted into the message.
        if (Global.isHKEXIsOverMaxTerminal) {
            String cMsg = String.format(context.getString(R.string.dialog_market_check1), Global.HKEXOverMoney);
            AccessDialog.getInstance().build(context)
                    .message(cMsg)
                    .setConfirmBtnListener(context.getString(R.string.dialog_market_check2), new AccessDialog.ConfirmBtnListener() {
                        @Override
                        public void onConfirm() {
                            // Confirm sends the HKEX market charge request when a feed was passed
                            // in. Cancel clears Global.isHKEXMarket.
                            if (traderDataFeed != null) {
                                traderDataFeed.sendHKEXMarketCharge();
                            }
                        }
                    })
                    .setCancelBtnListener(context.getString(R.string.dialog_market_check3), new AccessDialog.CancelBtnListener() {
                        @Override
                        public void onCancel() {
                            Global.isHKEXMarket = false;
                        }
                    }).show();
        }
    }

    /**
     * 下单时，美股多终端检查。弹出提示
     */
    public static void showNASDMutilLoginAlert(Context context, StockTraderDataFeed stockTraderDataFeed) {
        if (Global.isNASDIsOverMaxTerminal) {
            // money starts at -1, so an empty or unparsable NASDOverMoney shows no dialog and
            // changes no flag.
            float money = -1;
            if (!CommonUtils.isEmpty(Global.NASDOverMoney)) {
                try {
                    money = Float.parseFloat(Global.NASDOverMoney);
                } catch (Exception e) {
                }
            }

            // A positive amount shows the dialog with amount and currency, and cancelling it
            // clears Global.isStockUSMarket. An amount within 0.00001 of zero sets the flag true
            // without a dialog. For example, "12.5" prompts, "0" enables, and "-3" does nothing.
            if (money > 0) {
                String cMsg = String.format(context.getString(R.string.dialog_nasd_market_check), Global.NASDOverMoney + " " + Global.NASDOverCurrency);
                AccessDialog.getInstance().build(context)
                        .message(cMsg)
                        .setConfirmBtnListener(context.getString(R.string.dialog_market_check2), new AccessDialog.ConfirmBtnListener() {
                            @Override
                            public void onConfirm() {
                                if (stockTraderDataFeed != null) {
                                    stockTraderDataFeed.sendNASDMarketCharge();
                                }
                            }
                        })
                        .setCancelBtnListener(context.getString(R.string.dialog_market_check3), new AccessDialog.CancelBtnListener() {
                            @Override
                            public void onCancel() {
                                Global.isStockUSMarket = false;
                            }
                        }).show();
            } else if (money >= -0.00001 && money <= 0.00001) {
                Global.isStockUSMarket = true;
            }
        }
    }

    /**
     * 获取pingBastTradeIP(最优IP)
     */
    public static int getPingBastTradeIP(TradeIpBean tradeIpBean, List<TradeIpBean> tradeBeansList, int pos) {
        // When a preferred broker ID is set and differs from the current entry's broker, the index
        // of the first list entry with that ID is returned. Otherwise, or when no entry matches,
        // pos is returned. For brokers [A, B, C], current A and preferred C, the result is 2.
        if (Global.pingBastTradeIPBrokerId != null && !Global.pingBastTradeIPBrokerId.equals(tradeIpBean.getBrokerId())) {
            for (int i = 0; i < tradeBeansList.size(); i++) {
                TradeIpBean tradeIpBean1 = tradeBeansList.get(i);
                if (tradeIpBean1.getBrokerId().equals(Global.pingBastTradeIPBrokerId)) {
                    return i;
                }
            }
        }
        return pos;
    }

    /**
     * 从数据库删除一个账号
     */
    public static void deleteFromTradeAccount(TradeAccountDao tradeAccountDao, TradeAccountBean tradeAccountBean) {
        tradeAccountDao.deleteAccount(tradeAccountBean);
    }

    /**
     * 判断需不需要跳转并采集
     */
    public static void showTraderIdWebActivity(Context context) {
        // Does nothing unless Global.isNeedShowTraderId is set.
        if (!Global.isNeedShowTraderId) {
            return;
        }
        String websit = AccessDbManager.create(SysDictDao.class).getDescriptionByType("hk_stock_id_gather_web_url", "COMMON");
        LogUtils.e("gggggg----------showTraderIdWebActivity website = " + websit);
        // A missing or empty "hk_stock_id_gather_web_url" dictionary value shows a toast asking
        // the user to exit and retry, and no page opens.
        if (websit==null || CommonUtils.isEmpty(websit)) {
            ToastUtil.showShort("一户一码开通网址没有获取到，请退出应用重试");
            return;
        }
        StringBuilder stringBuffer = new StringBuilder(websit);
        String accountInfo = null;
        // Whichever login adds first starts the query with "?", and later parts append with "&".
        // Each password is passed through DesEncrypt.encrypt.
        if (Global.isLogin) {
            accountInfo = "?fClientNo=" + Global.userAccount
                    + "&fPassword=" + DesEncrypt.encrypt(Global.userPassWd);
        }

        if (Global.isStockLogin) {
            if (accountInfo == null) {
                accountInfo = "?sClientNo=" + Global.stockUserAccount
                        + "&sPassword=" + DesEncrypt.encrypt(Global.stockUserPassWd);
            } else {
                accountInfo +=  "&sClientNo=" + Global.stockUserAccount
                        + "&sPassword=" + DesEncrypt.encrypt(Global.stockUserPassWd);
            }
        }
        // For a unified login, the futures pair replaces whatever was built so far when both its
        // values are non-empty. The stock pair is then added only when both of its values are
        // non-empty.
        if (Global.isUnifiedLogin) {
            if (!CommonUtils.isEmpty(Global.userAccount) && !CommonUtils.isEmpty(Global.userPassWd)) {
                accountInfo = "?fClientNo=" + Global.userAccount
                        + "&fPassword=" + DesEncrypt.encrypt(Global.userPassWd);
            }
            if (!CommonUtils.isEmpty(Global.stockUserAccount) && !CommonUtils.isEmpty(Global.stockUserPassWd)) {
                if (accountInfo == null) {
                    accountInfo = "?sClientNo=" + Global.stockUserAccount
                            + "&sPassword=" + DesEncrypt.encrypt(Global.stockUserPassWd);
                } else {
                    accountInfo +=  "&sClientNo=" + Global.stockUserAccount
                            + "&sPassword=" + DesEncrypt.encrypt(Global.stockUserPassWd);
                }
            }
        }
        // With no credentials to send, the page is not opened.
        if (accountInfo==null) {
            return;
        }
        // The activity receives the full URL, plus the extras from=traderid and
        // showbottomlayout=1.
        Intent intent = new Intent(context, MyWebViewActivity.class);
        intent.putExtra("url", stringBuffer.append(accountInfo).toString());
        intent.putExtra("from", "traderid");
        intent.putExtra("showbottomlayout", "1");
        context.startActivity(intent);
    }

    public static void checkMarketIp(String mode, TradeIpBean modelBean) {

    }
}
