/*
 * Holds one reply to a position query as plain mutable data: a last-chunk flag, the request number
 * it answers, an error code with message, and a list of per-instrument rows. Nothing here computes
 * or checks values; every setter stores what it is given and every getter hands it back, so
 * whoever fills the object decides whether the fields agree. The row type mixes a few lowercase
 * fields with set defaults and a larger block of capitalized fields that start at Java's zero
 * values. The request number and last-chunk flag pass through unchanged, and the class itself
 * never compares them.
 */
package com.dalverix.android.common.socketserver.trader.future.chinafuture.beans;

import java.util.List;

public class CfHoldResponceInfo {

    /**
     * Defaults to false, and only setIsLast changes it. Nothing in the class ties it to the size
     * or contents of RequestData.
     */
    private boolean IsLast;
    /**
     * A plain int with default 0, so an object whose setter was never called cannot be told apart
     * from one that answers request 0.
     */
    private int RequestID;
    /**
     * Null until set. Calling getResponseInfo().getErrorID() on a reply without this part throws
     * NullPointerException, so check for null first.
     */
    private ResponseInfoBean ResponseInfo;
    /**
     * Null until set rather than an empty list, so loops over getRequestData() need a null guard.
     * An empty list and a missing list are different states here.
     */
    private List<RequestDataBean> RequestData;

    public boolean isIsLast() {
        return IsLast;
    }

    public void setIsLast(boolean IsLast) {
        this.IsLast = IsLast;
    }

    public int getRequestID() {
        return RequestID;
    }

    public void setRequestID(int RequestID) {
        this.RequestID = RequestID;
    }

    public ResponseInfoBean getResponseInfo() {
        return ResponseInfo;
    }

    public void setResponseInfo(ResponseInfoBean ResponseInfo) {
        this.ResponseInfo = ResponseInfo;
    }

    /**
     * Returns the stored reference itself, so adding or removing rows through it changes this
     * object's contents.
     */
    public List<RequestDataBean> getRequestData() {
        return RequestData;
    }

    /**
     * Stores the caller's list reference without copying it, so later changes made through either
     * reference show up in both. Passing null clears the rows.
     */
    public void setRequestData(List<RequestDataBean> RequestData) {
        this.RequestData = RequestData;
    }

    /**
     * A static nested type, so it can be created without an outer CfHoldResponceInfo instance. It
     * is a different type from the identically named nested classes in the other reply classes, so
     * values are not assignable between them.
     */
    public static class ResponseInfoBean {

        /**
         * Zero until set. The class gives no meaning to any particular code, so deciding success
         * or failure is left to the caller.
         */
        private int ErrorID;
        /**
         * Null until set, so string operations on getMessage() need a guard.
         */
        private String Message;

        public int getErrorID() {
            return ErrorID;
        }

        public void setErrorID(int ErrorID) {
            this.ErrorID = ErrorID;
        }

        public String getMessage() {
            return Message;
        }

        public void setMessage(String Message) {
            this.Message = Message;
        }
    }

    /**
     * Holds one row of the RequestData list and is static, so it can be built on its own. Fields
     * above the accessor block start with set defaults, fields below start at Java zero values,
     * and no field is derived from another.
     */
    public static class RequestDataBean {
        /**
         * Starts as an empty string, so a row with no name set still returns a non-null value.
         * Calling setInstrumentName(null) removes that guarantee.
         */
        private String InstrumentName = "";
        /**
         * A double, so arithmetic on it carries binary rounding. For example, 0.1 + 0.2 evaluates
         * to 0.30000000000000004, so comparisons with == can fail.
         */
        private double currPrice;//最新价
        private double floatProfit;//浮动盈亏
        /**
         * Kept apart from floatProfit and PositionProfit. The class never reconciles these profit
         * fields, so each reflects only what its own setter was given.
         */
        private double holdProfit;//持仓盈亏
        /**
         * An int volume, while the price and profit fields around it are double. Setting it does
         * not change Position or any frozen count.
         */
        private int canCloseOut;//可平
        private double openAveragePrice;//开仓均价
        /**
         * Has no formula here and holds whatever number was set, with no fixed scale. A caller
         * must agree with the producer whether 5 means five percent or five hundred percent.
         */
        private double profitPercent;

        public String getInstrumentName() {
            return InstrumentName;
        }

        public void setInstrumentName(String instrumentName) {
            InstrumentName = instrumentName;
        }

        public double getCurrPrice() {
            return currPrice;
        }

        public void setCurrPrice(double currPrice) {
            this.currPrice = currPrice;
        }

        public double getFloatProfit() {
            return floatProfit;
        }

        public void setFloatProfit(double floatProfit) {
            this.floatProfit = floatProfit;
        }

        public double getHoldProfit() {
            return holdProfit;
        }

        public void setHoldProfit(double holdProfit) {
            this.holdProfit = holdProfit;
        }

        public int getCanCloseOut() {
            return canCloseOut;
        }

        public void setCanCloseOut(int canCloseOut) {
            this.canCloseOut = canCloseOut;
        }

        public double getOpenAveragePrice() {
            return openAveragePrice;
        }

        public void setOpenAveragePrice(double openAveragePrice) {
            this.openAveragePrice = openAveragePrice;
        }

        public double getProfitPercent() {
            return profitPercent;
        }

        public void setProfitPercent(double profitPercent) {
            this.profitPercent = profitPercent;
        }

        /**
         * The capitalized fields from here on start at 0, 0.0 or null and are filled only through
         * their setters. No other method in this class reads them.
         */
        private int AbandonFrozen;
        /**
         * This and the other String identifiers (ExchangeID, InstrumentID, InvestUnitID,
         * InvestorID and TradingDay) are null until set.
         */
        private String BrokerID;
        private double CashIn;
        private double CloseAmount;
        private double CloseProfit;
        private double CloseProfitByDate;
        private double CloseProfitByTrade;
        private int CloseVolume;
        private int CombLongFrozen;
        private int CombPosition;
        private int CombShortFrozen;
        private double Commission;
        private String ExchangeID;
        private double ExchangeMargin;
        private double FrozenCash;
        private double FrozenCommission;
        private double FrozenMargin;
        private int HedgeFlag;
        /**
         * Independent of InstrumentName, which defaults to an empty string. Neither setter updates
         * the other field.
         */
        private String InstrumentID;
        private String InvestUnitID;
        private String InvestorID;
        private int LongFrozen;
        private double LongFrozenAmount;
        /**
         * The two margin rates are kept side by side. Nothing here multiplies them by price or
         * volume to produce ExchangeMargin or UseMargin.
         */
        private double MarginRateByMoney;
        private double MarginRateByVolume;
        private double OpenAmount;
        private double OpenCost;
        private int OpenVolume;
        /**
         * Stored as a raw int with no range check, so any value the producer sends is kept.
         */
        private int PosiDirection;
        /**
         * Total, today and prior-day volumes are held separately. Setting Position does not adjust
         * TodayPosition or YdPosition, so the volumes add up only if the producer made them so.
         */
        private int Position;
        private double PositionCost;
        /**
         * An int, unlike the String TradingDay, and this class does no conversion between the two.
         */
        private int PositionDate;
        private double PositionProfit;
        private double PreMargin;
        private double PreSettlementPrice;
        private int SettlementID;
        private double SettlementPrice;
        private int ShortFrozen;
        private double ShortFrozenAmount;
        private int StrikeFrozen;
        private double StrikeFrozenAmount;
        private int TodayPosition;
        /**
         * Kept as text with no format check, so comparing two days means comparing strings.
         */
        private String TradingDay;
        private double UseMargin;
        private int YdPosition;
        private int YdStrikeFrozen;

        /**
         * Each accessor below returns or replaces exactly one field with no validation. Negative
         * volumes or NaN prices are stored as given.
         */
        public int getAbandonFrozen() {
            return AbandonFrozen;
        }

        public void setAbandonFrozen(int AbandonFrozen) {
            this.AbandonFrozen = AbandonFrozen;
        }

        public String getBrokerID() {
            return BrokerID;
        }

        public void setBrokerID(String BrokerID) {
            this.BrokerID = BrokerID;
        }

        public double getCashIn() {
            return CashIn;
        }

        public void setCashIn(double CashIn) {
            this.CashIn = CashIn;
        }

        public double getCloseAmount() {
            return CloseAmount;
        }

        public void setCloseAmount(double CloseAmount) {
            this.CloseAmount = CloseAmount;
        }

        public double getCloseProfit() {
            return CloseProfit;
        }

        public void setCloseProfit(double CloseProfit) {
            this.CloseProfit = CloseProfit;
        }

        public double getCloseProfitByDate() {
            return CloseProfitByDate;
        }

        public void setCloseProfitByDate(double CloseProfitByDate) {
            this.CloseProfitByDate = CloseProfitByDate;
        }

        public double getCloseProfitByTrade() {
            return CloseProfitByTrade;
        }

        public void setCloseProfitByTrade(double CloseProfitByTrade) {
            this.CloseProfitByTrade = CloseProfitByTrade;
        }

        public int getCloseVolume() {
            return CloseVolume;
        }

        public void setCloseVolume(int CloseVolume) {
            this.CloseVolume = CloseVolume;
        }

        public int getCombLongFrozen() {
            return CombLongFrozen;
        }

        public void setCombLongFrozen(int CombLongFrozen) {
            this.CombLongFrozen = CombLongFrozen;
        }

        public int getCombPosition() {
            return CombPosition;
        }

        public void setCombPosition(int CombPosition) {
            this.CombPosition = CombPosition;
        }

        public int getCombShortFrozen() {
            return CombShortFrozen;
        }

        public void setCombShortFrozen(int CombShortFrozen) {
            this.CombShortFrozen = CombShortFrozen;
        }

        public double getCommission() {
            return Commission;
        }

        public void setCommission(double Commission) {
            this.Commission = Commission;
        }

        public String getExchangeID() {
            return ExchangeID;
        }

        public void setExchangeID(String ExchangeID) {
            this.ExchangeID = ExchangeID;
        }

        public double getExchangeMargin() {
            return ExchangeMargin;
        }

        public void setExchangeMargin(double ExchangeMargin) {
            this.ExchangeMargin = ExchangeMargin;
        }

        public double getFrozenCash() {
            return FrozenCash;
        }

        public void setFrozenCash(double FrozenCash) {
            this.FrozenCash = FrozenCash;
        }

        public double getFrozenCommission() {
            return FrozenCommission;
        }

        public void setFrozenCommission(double FrozenCommission) {
            this.FrozenCommission = FrozenCommission;
        }

        public double getFrozenMargin() {
            return FrozenMargin;
        }

        public void setFrozenMargin(double FrozenMargin) {
            this.FrozenMargin = FrozenMargin;
        }

        public int getHedgeFlag() {
            return HedgeFlag;
        }

        public void setHedgeFlag(int HedgeFlag) {
            this.HedgeFlag = HedgeFlag;
        }

        public String getInstrumentID() {
            return InstrumentID;
        }

        public void setInstrumentID(String InstrumentID) {
            this.InstrumentID = InstrumentID;
        }

        public String getInvestUnitID() {
            return InvestUnitID;
        }

        public void setInvestUnitID(String InvestUnitID) {
            this.InvestUnitID = InvestUnitID;
        }

        public String getInvestorID() {
            return InvestorID;
        }

        public void setInvestorID(String InvestorID) {
            this.InvestorID = InvestorID;
        }

        public int getLongFrozen() {
            return LongFrozen;
        }

        public void setLongFrozen(int LongFrozen) {
            this.LongFrozen = LongFrozen;
        }

        public double getLongFrozenAmount() {
            return LongFrozenAmount;
        }

        public void setLongFrozenAmount(double LongFrozenAmount) {
            this.LongFrozenAmount = LongFrozenAmount;
        }

        public double getMarginRateByMoney() {
            return MarginRateByMoney;
        }

        public void setMarginRateByMoney(double MarginRateByMoney) {
            this.MarginRateByMoney = MarginRateByMoney;
        }

        public double getMarginRateByVolume() {
            return MarginRateByVolume;
        }

        public void setMarginRateByVolume(double MarginRateByVolume) {
            this.MarginRateByVolume = MarginRateByVolume;
        }

        public double getOpenAmount() {
            return OpenAmount;
        }

        public void setOpenAmount(double OpenAmount) {
            this.OpenAmount = OpenAmount;
        }

        public double getOpenCost() {
            return OpenCost;
        }

        public void setOpenCost(double OpenCost) {
            this.OpenCost = OpenCost;
        }

        public int getOpenVolume() {
            return OpenVolume;
        }

        public void setOpenVolume(int OpenVolume) {
            this.OpenVolume = OpenVolume;
        }

        public int getPosiDirection() {
            return PosiDirection;
        }

        public void setPosiDirection(int PosiDirection) {
            this.PosiDirection = PosiDirection;
        }

        public int getPosition() {
            return Position;
        }

        public void setPosition(int Position) {
            this.Position = Position;
        }

        public double getPositionCost() {
            return PositionCost;
        }

        public void setPositionCost(double PositionCost) {
            this.PositionCost = PositionCost;
        }

        public int getPositionDate() {
            return PositionDate;
        }

        public void setPositionDate(int PositionDate) {
            this.PositionDate = PositionDate;
        }

        public double getPositionProfit() {
            return PositionProfit;
        }

        public void setPositionProfit(double PositionProfit) {
            this.PositionProfit = PositionProfit;
        }

        public double getPreMargin() {
            return PreMargin;
        }

        public void setPreMargin(double PreMargin) {
            this.PreMargin = PreMargin;
        }

        public double getPreSettlementPrice() {
            return PreSettlementPrice;
        }

        public void setPreSettlementPrice(double PreSettlementPrice) {
            this.PreSettlementPrice = PreSettlementPrice;
        }

        public int getSettlementID() {
            return SettlementID;
        }

        public void setSettlementID(int SettlementID) {
            this.SettlementID = SettlementID;
        }

        public double getSettlementPrice() {
            return SettlementPrice;
        }

        public void setSettlementPrice(double SettlementPrice) {
            this.SettlementPrice = SettlementPrice;
        }

        public int getShortFrozen() {
            return ShortFrozen;
        }

        public void setShortFrozen(int ShortFrozen) {
            this.ShortFrozen = ShortFrozen;
        }

        public double getShortFrozenAmount() {
            return ShortFrozenAmount;
        }

        public void setShortFrozenAmount(double ShortFrozenAmount) {
            this.ShortFrozenAmount = ShortFrozenAmount;
        }

        public int getStrikeFrozen() {
            return StrikeFrozen;
        }

        public void setStrikeFrozen(int StrikeFrozen) {
            this.StrikeFrozen = StrikeFrozen;
        }

        public double getStrikeFrozenAmount() {
            return StrikeFrozenAmount;
        }

        public void setStrikeFrozenAmount(double StrikeFrozenAmount) {
            this.StrikeFrozenAmount = StrikeFrozenAmount;
        }

        public int getTodayPosition() {
            return TodayPosition;
        }

        public void setTodayPosition(int TodayPosition) {
            this.TodayPosition = TodayPosition;
        }

        public String getTradingDay() {
            return TradingDay;
        }

        public void setTradingDay(String TradingDay) {
            this.TradingDay = TradingDay;
        }

        public double getUseMargin() {
            return UseMargin;
        }

        public void setUseMargin(double UseMargin) {
            this.UseMargin = UseMargin;
        }

        public int getYdPosition() {
            return YdPosition;
        }

        public void setYdPosition(int YdPosition) {
            this.YdPosition = YdPosition;
        }

        public int getYdStrikeFrozen() {
            return YdStrikeFrozen;
        }

        public void setYdStrikeFrozen(int YdStrikeFrozen) {
            this.YdStrikeFrozen = YdStrikeFrozen;
        }
    }
}
