/*
 * Holds the reply to a query for filled trades: IsLast, RequestID, a ResponseInfoBean with ErrorID
 * and Message, and a list of RequestDataBean records, one per fill. RequestDataBean is public and
 * static, so CfFilledUpdateResponce reuses it for a single pushed fill rather than declaring its
 * own. Every method is a plain getter or setter with no checks, conversion or derived values, so
 * whatever fills these objects alone decides what they contain. Unset fields read as false, 0, 0.0
 * or null.
 */
package com.dalverix.android.common.socketserver.trader.future.chinafuture.beans;

import java.util.List;

public class CfFilledResponceInfo {

    private boolean IsLast;
    private int RequestID;
    private ResponseInfoBean ResponseInfo;
    /**
     * The list reference is kept as passed, so the caller and this object share one list; null is
     * stored as is, and an empty list is kept empty.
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

    public List<RequestDataBean> getRequestData() {
        return RequestData;
    }

    public void setRequestData(List<RequestDataBean> RequestData) {
        this.RequestData = RequestData;
    }

    /**
     * Distinct from the other classes named ResponseInfoBean in this package even though the
     * fields match, so the compiler treats them as unrelated types.
     */
    public static class ResponseInfoBean {

        private int ErrorID;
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
     * One trade record with strings, ints and a double Price; the same type is what
     * CfFilledUpdateResponce.getRequestData returns, so a field added here appears in both the
     * list reply and the single-record update.
     */
    public static class RequestDataBean {

        /**
         * String identifiers such as BrokerID, ExchangeID and InstrumentID are stored exactly as
         * set; nothing here compares, trims or validates them.
         */
        private String BrokerID;
        /**
         * Held as an int, so unlike OrderLocalID or OrderSysID it cannot be null and reads as 0
         * when never set.
         */
        private int BrokerOrderSeq;
        private String BusinessUnit;
        /**
         * Direction, HedgeFlag and the other int codes below are stored as raw numbers; nothing in
         * this class maps them to named values or rejects a number, and 0 is both the default and
         * a valid-looking value.
         */
        private int Direction;
        private String ExchangeID;
        private String ExchangeInstID;
        private int HedgeFlag;
        private String InstrumentID;
        private String InvestUnitID;
        private String InvestorID;
        private int OffsetFlag;
        /**
         * OrderLocalID, OrderRef and OrderSysID are three separate String fields; none is derived
         * from another, so matching a fill to an order depends on which one the caller compares.
         */
        private String OrderLocalID;
        private String OrderRef;
        private String OrderSysID;
        private String ParticipantID;
        /**
         * A double, so binary rounding applies to any arithmetic done on it: adding 0.1 and 0.2
         * gives 0.30000000000000004, not exactly 0.3.
         */
        private double Price;
        private int PriceSource;
        /**
         * Like SettlementID and BrokerOrderSeq this is an int, so a field that is absent from the
         * source data reads the same as an explicit 0.
         */
        private int SequenceNo;
        private int SettlementID;
        /**
         * TradeDate, TradeTime and TradingDay are Strings kept as given; no date or time type is
         * built, so sorting them compares characters rather than moments.
         */
        private String TradeDate;
        private String TradeID;
        private int TradeSource;
        private String TradeTime;
        private int TradeType;
        private String TraderID;
        private String TradingDay;
        private int TradingRole;
        private String UserID;
        /**
         * An int count with no bound or sign check; any value, including 0 or a negative number,
         * is stored unchanged.
         */
        private int Volume;
        /**
         * ClientID, InstrumentName and ClearingPartID sit after the main block, but field order
         * has no effect on how the accessors behave.
         */
        private String ClientID;

        /**
         * These accessors appear above the InstrumentName field they use; Java resolves fields
         * across the whole class body, so the order compiles and behaves the same.
         */
        public String getInstrumentName() {
            return InstrumentName;
        }

        public void setInstrumentName(String instrumentName) {
            InstrumentName = instrumentName;
        }

        /**
         * Like every other String here, InstrumentName is null until its setter runs; no value is
         * copied into it from InstrumentID or any other field.
         */
        private String InstrumentName;
        private String ClearingPartID;

        public String getBrokerID() {
            return BrokerID;
        }

        public void setBrokerID(String BrokerID) {
            this.BrokerID = BrokerID;
        }

        public int getBrokerOrderSeq() {
            return BrokerOrderSeq;
        }

        public void setBrokerOrderSeq(int BrokerOrderSeq) {
            this.BrokerOrderSeq = BrokerOrderSeq;
        }

        public String getBusinessUnit() {
            return BusinessUnit;
        }

        public void setBusinessUnit(String BusinessUnit) {
            this.BusinessUnit = BusinessUnit;
        }

        public String getClearingPartID() {
            return ClearingPartID;
        }

        public void setClearingPartID(String ClearingPartID) {
            this.ClearingPartID = ClearingPartID;
        }

        public String getClientID() {
            return ClientID;
        }

        public void setClientID(String ClientID) {
            this.ClientID = ClientID;
        }

        public int getDirection() {
            return Direction;
        }

        public void setDirection(int Direction) {
            this.Direction = Direction;
        }

        public String getExchangeID() {
            return ExchangeID;
        }

        public void setExchangeID(String ExchangeID) {
            this.ExchangeID = ExchangeID;
        }

        public String getExchangeInstID() {
            return ExchangeInstID;
        }

        public void setExchangeInstID(String ExchangeInstID) {
            this.ExchangeInstID = ExchangeInstID;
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

        public int getOffsetFlag() {
            return OffsetFlag;
        }

        public void setOffsetFlag(int OffsetFlag) {
            this.OffsetFlag = OffsetFlag;
        }

        public String getOrderLocalID() {
            return OrderLocalID;
        }

        public void setOrderLocalID(String OrderLocalID) {
            this.OrderLocalID = OrderLocalID;
        }

        public String getOrderRef() {
            return OrderRef;
        }

        public void setOrderRef(String OrderRef) {
            this.OrderRef = OrderRef;
        }

        public String getOrderSysID() {
            return OrderSysID;
        }

        public void setOrderSysID(String OrderSysID) {
            this.OrderSysID = OrderSysID;
        }

        public String getParticipantID() {
            return ParticipantID;
        }

        public void setParticipantID(String ParticipantID) {
            this.ParticipantID = ParticipantID;
        }

        public double getPrice() {
            return Price;
        }

        public void setPrice(double Price) {
            this.Price = Price;
        }

        public int getPriceSource() {
            return PriceSource;
        }

        public void setPriceSource(int PriceSource) {
            this.PriceSource = PriceSource;
        }

        public int getSequenceNo() {
            return SequenceNo;
        }

        public void setSequenceNo(int SequenceNo) {
            this.SequenceNo = SequenceNo;
        }

        public int getSettlementID() {
            return SettlementID;
        }

        public void setSettlementID(int SettlementID) {
            this.SettlementID = SettlementID;
        }

        public String getTradeDate() {
            return TradeDate;
        }

        public void setTradeDate(String TradeDate) {
            this.TradeDate = TradeDate;
        }

        public String getTradeID() {
            return TradeID;
        }

        public void setTradeID(String TradeID) {
            this.TradeID = TradeID;
        }

        public int getTradeSource() {
            return TradeSource;
        }

        public void setTradeSource(int TradeSource) {
            this.TradeSource = TradeSource;
        }

        public String getTradeTime() {
            return TradeTime;
        }

        public void setTradeTime(String TradeTime) {
            this.TradeTime = TradeTime;
        }

        public int getTradeType() {
            return TradeType;
        }

        public void setTradeType(int TradeType) {
            this.TradeType = TradeType;
        }

        public String getTraderID() {
            return TraderID;
        }

        public void setTraderID(String TraderID) {
            this.TraderID = TraderID;
        }

        public String getTradingDay() {
            return TradingDay;
        }

        public void setTradingDay(String TradingDay) {
            this.TradingDay = TradingDay;
        }

        public int getTradingRole() {
            return TradingRole;
        }

        public void setTradingRole(int TradingRole) {
            this.TradingRole = TradingRole;
        }

        public String getUserID() {
            return UserID;
        }

        public void setUserID(String UserID) {
            this.UserID = UserID;
        }

        public int getVolume() {
            return Volume;
        }

        public void setVolume(int Volume) {
            this.Volume = Volume;
        }
    }
}
