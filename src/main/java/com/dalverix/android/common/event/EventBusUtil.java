/*
 * Groups small payload classes and string constants that other code passes around for UI, login,
 * connection and trading changes. Most classes are holders filled once through their constructor.
 * A few (UnifiedAccountSendResponseInfo, SetCloudOrderInfo, SelectBastNetTradeIP) start empty and
 * are filled through setters. NetworkMonitorEvent differs: building it writes connection flags on
 * Global directly, so that effect happens at construction, whether or not the object is later
 * delivered. The nested classes keep no shared state of their own.
 */
package com.dalverix.android.common.event;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.FinancialPriceInfo;
import com.dalverix.android.common.businessmodel.db.TradeIpBean;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfHoldResponceInfo;
import com.drateren.beans.FilledResponseInfo;
import com.drateren.beans.NetInfo;
import com.drateren.beans.OrderResponseInfo;

import java.util.ArrayList;
import java.util.List;

public class EventBusUtil {


    /**
     * Turns a numeric state code into a connection flag on Global. Codes 1 to 16 form eight pairs:
     * each odd code sets one flag true, and the following even code sets the same flag false.
     */
    public static class NetworkMonitorEvent {
        /**
         * Stays 0 for codes 1 to 16, because those branches never assign it; only other codes are
         * kept here.
         */
        private int networkState;

        /**
         * Returns 0 after any code from 1 to 16, so a reader cannot recover which of those codes
         * built the event. For example, new NetworkMonitorEvent(9) sets Global.isTradeDataConnect
         * true, and getNetworkState() then gives 0.
         */
        public int getNetworkState() {
            return networkState;
        }

        /**
         * Runs the branch chain on every construction, so each new instance writes to Global even
         * if the object is then dropped. Constructing with 9 and then with 10 leaves
         * isTradeDataConnect false, because the last write wins.
         */
        public NetworkMonitorEvent(int networkState) {
            if (1 == networkState) {
                Global.isMarketDataConnect = true;
            } else if (2 == networkState) {
                Global.isMarketDataConnect = false;
            } else if (3 == networkState) {
                Global.isChartsDataConnect = true;
            } else if (4 == networkState) {
                Global.isChartsDataConnect = false;
            } else if (5 == networkState) {
                Global.isStockMarketDataConnect = true;
            } else if (6 == networkState) {
                Global.isStockMarketDataConnect = false;
            } else if (7 == networkState) {
                Global.isStockChartsDataConnect = true;
            } else if (8 == networkState) {
                Global.isStockChartsDataConnect = false;
            } else if (9 == networkState) {
                Global.isTradeDataConnect = true;
            } else if (10 == networkState) {
                Global.isTradeDataConnect = false;
            } else if (11 == networkState) {
                Global.isChinaFuturesTradeDataConnect = true;
            } else if (12 == networkState) {
                Global.isChinaFuturesTradeDataConnect = false;
            } else if (13 == networkState) {
                Global.isStockTradeDataConnect = true;
            } else if (14 == networkState) {
                Global.isStockTradeDataConnect = false;
            } else if (15 == networkState) {
                Global.isUnifiedTradeDataConnect = true;
            } else if (16 == networkState) {
                Global.isUnifiedTradeDataConnect = false;
            } else {
                this.networkState = networkState;
            }
        }
    }

    /**
     * Holds one flag fixed at construction; the field has package access, so code in this package
     * can also read or change it without the getter.
     */
    public static class CanShowChinaFuture {
        boolean canShow;

        public CanShowChinaFuture(boolean canShow) {
            this.canShow = canShow;
        }

        public boolean isCanShow() {
            return canShow;
        }
    }


    /**
     * UpdateOrderPageShowInfo, GetInfoInTimeKline, SendInfoToFastOrderWindow and
     * UnifiedAccountSendInfo all wrap a single ContractInfo stored by reference, so a receiver
     * tells them apart only by class.
     */
    public static class UpdateOrderPageShowInfo {
        private ContractInfo contractInfo;

        public UpdateOrderPageShowInfo(ContractInfo contractInfo) {
            this.contractInfo = contractInfo;
        }

        public ContractInfo getContractInfo() {
            return contractInfo;
        }
    }

    public static class GetInfoInTimeKline {
        private ContractInfo contractInfo;

        public GetInfoInTimeKline(ContractInfo contractInfo) {
            this.contractInfo = contractInfo;
        }

        public ContractInfo getContractInfo() {
            return contractInfo;
        }
    }

    /**
     * Pairs an int type with a shown flag; the flag's getter is spelled getisWindowsShow, and
     * callers must use it exactly as written.
     */
    public static class CheckOrderWindowsShow {

        private int type;
        private boolean isWindowsShow;

        public CheckOrderWindowsShow(int type, boolean isWindowsShow) {
            this.type = type;
            this.isWindowsShow = isWindowsShow;
        }

        public int getType() {
            return type;
        }

        public boolean getisWindowsShow() {
            return isWindowsShow;
        }
    }

    public static class SendInfoToFastOrderWindow {

        private ContractInfo contractInfo;

        public SendInfoToFastOrderWindow(ContractInfo contractInfo) {
            this.contractInfo = contractInfo;
        }

        public ContractInfo getContractInfo() {
            return contractInfo;
        }
    }

    /**
     * Both values are stored as passed, with no null check, so either getter may return null.
     */
    public static class ConditionFilledEvent {
        private NetInfo netInfo;
        private String filledMsg;

        public ConditionFilledEvent(NetInfo netInfo, String filledMsg) {
            this.netInfo = netInfo;
            this.filledMsg = filledMsg;
        }

        public NetInfo getNetInfo() {
            return netInfo;
        }

        public String getFilledMsg() {
            return filledMsg;
        }
    }


    /**
     * Holds one hold record from CfHoldResponceInfo by reference; changes made to that record
     * elsewhere show through getBean.
     */
    public static class UpdateCFSelectedHoldBeanMsg {
        private CfHoldResponceInfo.RequestDataBean bean;

        public UpdateCFSelectedHoldBeanMsg(CfHoldResponceInfo.RequestDataBean bean) {
            this.bean = bean;
        }

        public CfHoldResponceInfo.RequestDataBean getBean() {
            return bean;
        }
    }

    /**
     * Bundles two int codes and a string; this class only carries them unchanged and gives the
     * codes no meaning of its own.
     */
    public static class OrderMsgUpdate {

        private int infoType;
        private int clickType;
        private String updatedData;

        public OrderMsgUpdate(int infoType, int clickType, String updatedData) {
            this.infoType = infoType;
            this.clickType = clickType;
            this.updatedData = updatedData;
        }

        public int getInfoType() {
            return infoType;
        }

        public int getClickType() {
            return clickType;
        }

        public String getUpdatedData() {
            return updatedData;
        }
    }

    /**
     * Has the same shape as TradeLogin below, so a receiver distinguishes quitting from logging in
     * by class, not by content.
     */
    public static class TradeQuitLogin {

        private int tradeType;

        public TradeQuitLogin(int tradeType) {
            this.tradeType = tradeType;
        }

        public int getTradeType() {
            return tradeType;
        }
    }

    public static class TradeLogin {

        private int tradeType;

        public TradeLogin(int tradeType) {
            this.tradeType = tradeType;
        }

        public int getTradeType() {
            return tradeType;
        }
    }


    /**
     * The getter drops the is prefix of the field: getAccountUnLogin returns isAccountUnLogin.
     */
    public static class UnLoginEven {

        private boolean isAccountUnLogin;

        public UnLoginEven(boolean isAccountUnLogin) {
            this.isAccountUnLogin = isAccountUnLogin;
        }

        public boolean getAccountUnLogin() {
            return isAccountUnLogin;
        }


    }

    /**
     * FastOrderWindowShow, RiskWindowShow and OrderRiskWindowShow each carry one isOpen flag; only
     * the class tells which one a receiver got.
     */
    public static class FastOrderWindowShow {

        private boolean isOpen;

        public FastOrderWindowShow(boolean isOpen) {
            this.isOpen = isOpen;
        }

        public boolean getIsOpen() {
            return isOpen;
        }
    }

    public static class FastOrderPanQianCheckBoxClick {
        private boolean isChecked;


        public FastOrderPanQianCheckBoxClick(boolean isChecked) {
            this.isChecked = isChecked;
        }

        public boolean getIsChecked() {
            return isChecked;
        }
    }


    public static class UnifiedAccountSendInfo {

        private ContractInfo contractInfo;


        public UnifiedAccountSendInfo(ContractInfo contractInfo) {

            this.contractInfo = contractInfo;
        }


        public ContractInfo getContractInfo() {
            return contractInfo;
        }
    }

    /**
     * Has no constructor with arguments, so both responses start null; a sender may set either or
     * both, and a receiver should check each one for null.
     */
    public static class UnifiedAccountSendResponseInfo {


        private OrderResponseInfo orderResponseInfo;
        private FilledResponseInfo filledResponseInfo;


        public OrderResponseInfo getOrderResponseInfo() {
            return orderResponseInfo;
        }

        public void setOrderResponseInfo(OrderResponseInfo orderResponseInfo) {
            this.orderResponseInfo = orderResponseInfo;
        }

        public FilledResponseInfo getFilledResponseInfo() {
            return filledResponseInfo;
        }

        public void setFilledResponseInfo(FilledResponseInfo filledResponseInfo) {
            this.filledResponseInfo = filledResponseInfo;
        }
    }

    /**
     * The constructor takes loginType first and the boolean second, while the boolean is stored in
     * a field called type and read through isType.
     */
    public static class OutLoginEvent {

        private boolean type;
        private int loginType;

        public OutLoginEvent(int loginType, boolean type) {
            this.loginType = loginType;
            this.type = type;
        }


        public boolean isType() {
            return type;
        }

        public int getLoginType() {
            return loginType;
        }
    }

    public static class RiskWindowShow {
        private boolean isOpen;

        public RiskWindowShow(boolean isOpen) {
            this.isOpen = isOpen;
        }

        public boolean getIsOpen() {
            return isOpen;
        }
    }

    public static class OrderRiskWindowShow {
        private boolean isOpen;

        public OrderRiskWindowShow(boolean isOpen) {
            this.isOpen = isOpen;
        }

        public boolean getIsOpen() {
            return isOpen;
        }
    }

    /**
     * Carries no data; only its class distinguishes it, so every instance means the same thing.
     */
    public static class OrderCheckPopClickListener {
    }

    /**
     * Reports an int type with a success flag, both set once in the constructor.
     */
    public static class UnifiedReConnectResult {
        private int type;
        private boolean isSuccess;

        public UnifiedReConnectResult(int type, boolean isSuccess) {
            this.type = type;
            this.isSuccess = isSuccess;
        }

        public int getType() {
            return type;
        }

        public boolean isSuccess() {
            return isSuccess;
        }
    }


    /**
     * Unlike most type values here, this one is a String rather than an int.
     */
    public static class AfterGetToken {
        private String type;

        public AfterGetToken(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }


    /**
     * Min and max stay strings with no parsing or range check, so a min above max or a non-numeric
     * value passes through unchanged.
     */
    public static class SetInfoInScreener {
        private int position;
        private String min;
        private String max;

        public SetInfoInScreener(int position, String min, String max) {
            this.position = position;
            this.min = min;
            this.max = max;
        }

        public int getPosition() {
            return position;
        }

        public String getMin() {
            return min;
        }

        public String getMax() {
            return max;
        }
    }

    public static class SetTypeInScreener {
        private int type;
        private int position;
        /**
         * The initial empty list is always overwritten by the constructor argument, so passing
         * null makes getData return null rather than an empty list.
         */
        private List<FinancialPriceInfo> data = new ArrayList<>();

        public SetTypeInScreener(int type, int position, List<FinancialPriceInfo> data) {
            this.type = type;
            this.position = position;
            this.data = data;
        }

        public int getType() {
            return type;
        }

        public int getPosition() {
            return position;
        }

        /**
         * Returns the same list object that was passed in, so any change made on either side is
         * seen by the other.
         */
        public List<FinancialPriceInfo> getData() {
            return data;
        }
    }


    /**
     * Built empty and filled through setters; until they are called, contractInfo is null and
     * cloudOrderType is 0.
     */
    public static class SetCloudOrderInfo {
        private ContractInfo contractInfo;
        private int cloudOrderType;

        public ContractInfo getContractInfo() {
            return contractInfo;
        }

        public void setContractInfo(ContractInfo contractInfo) {
            this.contractInfo = contractInfo;
        }

        public int getCloudOrderType() {
            return cloudOrderType;
        }

        public void setCloudOrderType(int cloudOrderType) {
            this.cloudOrderType = cloudOrderType;
        }
    }


    /**
     * brokerId stays null until setBrokerId is called.
     */
    public static class SelectBastNetTradeIP {

        private String brokerId;

        public void setBrokerId(String brokerId) {
            this.brokerId = brokerId;
        }

        public String getBrokerId() {
            return brokerId;
        }
    }

    /**
     * Wraps one TradeIpBean exactly as given, with no null check.
     */
    public static class UseSpareTradeIP {
        private TradeIpBean tradeIpBean;

        public UseSpareTradeIP(TradeIpBean tradeIpBean) {
            this.tradeIpBean = tradeIpBean;
        }

        public TradeIpBean getTradeIpBean() {
            return tradeIpBean;
        }
    }

    /**
     * tradeType here is a String, while TradeLogin and TradeQuitLogin use an int for their trade
     * type.
     */
    public static class IsTradeShowError {
        private String tradeType;
        private boolean isShowError;

        public IsTradeShowError(String tradeType, boolean isShowError) {
            this.tradeType = tradeType;
            this.isShowError = isShowError;
        }

        public String getTradeType() {
            return tradeType;
        }

        public boolean isShowError() {
            return isShowError;
        }
    }

    /**
     * Pairs a click code with the contract it applies to; contractInfo is stored without a check
     * and may be null.
     */
    public static class ClickOrderPageEvent {
        private int clickType;
        private ContractInfo contractInfo;

        public ClickOrderPageEvent(int clickType, ContractInfo contractInfo) {
            this.clickType = clickType;
            this.contractInfo = contractInfo;
        }

        public int getClickType() {
            return clickType;
        }

        public ContractInfo getContractInfo() {
            return contractInfo;
        }

    }

    public static class ClickOrderQueryEvent {
        private int clickPage;


        public ClickOrderQueryEvent(int clickPage) {
            this.clickPage = clickPage;
        }

        public int getClickPage() {
            return clickPage;
        }
    }

    /**
     * Values do not always echo the names: OPTION_NORMAL_REFRESH holds normal_group_set, and
     * MY_OPTION_REFRESH_GROUP holds refresh_group, which is distinct from
     * OPTION_GROUP_SET_REFRESH's refresh_group_set. Compare against the constants rather than
     * against literals guessed from their names.
     */
    public static final String OPTION_GROUP_SET_REFRESH = "refresh_group_set";
    public static final String OPTION_NORMAL_REFRESH = "normal_group_set";

    /**
     * Visible and invisible values come in pairs for market, browse and option; MY_OPTION and
     * OPTION are single values outside those pairs.
     */
    public static final String MY_MARKET_VISIBLE = "my_market_visible";
    public static final String MY_MARKET_INVISIBLE = "my_market_invisible";
    public static final String MY_BROWSE_VISIBLE = "my_browse_visible";
    public static final String MY_BROWSE_INVISIBLE = "my_browse_invisible";
    public static final String MY_OPTION_VISIBLE = "my_option_visible";
    public static final String MY_OPTION_INVISIBLE = "my_option_invisible";
    public static final String MY_OPTION = "my_option";
    public static final String OPTION = "option";
    public static final String MY_OPTION_REFRESH_GROUP = "refresh_group";
}
