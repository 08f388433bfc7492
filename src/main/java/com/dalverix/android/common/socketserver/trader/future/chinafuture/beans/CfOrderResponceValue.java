/*
 * Holds one order record as a flat set of mutable fields, each read or written by its own getter
 * and setter that touches only that field. Identifiers, dates, times and messages are kept as
 * Strings, flags, statuses, counts and sequence numbers as ints, and the two prices as doubles,
 * with no parsing, checking or conversion anywhere. Every field starts at its Java default (null,
 * 0 or 0.0) and keeps it until its setter is called, so a reader cannot tell an unset number from
 * a real zero. Setters may be called in any order, since no method reads another field.
 */
package com.dalverix.android.common.socketserver.trader.future.chinafuture.beans;

/**
 * Field names keep the leading capitals of the keys listed in the comment below, and the getters
 * and setters are named after them. Any code that matches data to fields by name depends on that
 * exact spelling, so changing a field's case can break the match while everything here still
 * compiles.
 */
public class CfOrderResponceValue {

    /**
     * ZCETotalTradedVolume : 0
     * AccountID : string
     * ActiveTime : string
     * ActiveTraderID : string
     * ActiveUserID : string
     * BranchID : string
     * BrokerID : string
     * BrokerOrderSeq : 0
     * BusinessUnit : string
     * CancelTime : string
     * ClearingPartID : string
     * ClientID : string
     * CombHedgeFlag : 0
     * CombOffsetFlag : 0
     * ContingentCondition : 0
     * CurrencyID : string
     * Direction : 0
     * ExchangeID : string
     * ExchangeInstID : string
     * ForceCloseReason : 0
     * FrontID : 0
     * GTDDate : string
     * IPAddress : string
     * InsertDate : string
     * InsertTime : string
     * InstallID : 0
     * InstrumentID : string
     * InstrumentName    : string
     * InvestUnitID : string
     * InvestorID : string
     * IsAutoSuspend : 0
     * IsSwapOrder : 0
     * LimitPrice : 0
     * MacAddress : string
     * MinVolume : 0
     * NotifySequence : 0
     * OrderLocalID : string
     * OrderPriceType : 0
     * OrderRef : string
     * OrderSource : 0
     * OrderStatus : 0
     * OrderSubmitStatus : 0
     * OrderSysID : string
     * OrderType : 0
     * ParticipantID : string
     * RelativeOrderSysID : string
     * RequestID : 0
     * SequenceNo : 0
     * SessionID : 0
     * SettlementID : 0
     * StatusMsg : string
     * StopPrice : 0
     * SuspendTime : string
     * TimeCondition : 0
     * TraderID : string
     * TradingDay : string
     * UpdateTime : string
     * UserForceClose : 0
     * UserID : string
     * UserProductInfo : string
     * VolumeCondition : 0
     * VolumeTotal : 0
     * VolumeTotalOriginal : 0
     * VolumeTraded : 0
     */

    private int ZCETotalTradedVolume;
    /**
     * Fields from here to VolumeTraded follow the alphabetical order of the key list. OrderSysID,
     * OrderType, ParticipantID and SequenceNo are declared after them, which changes nothing for
     * any method here.
     */
    private String AccountID;
    private String ActiveTime;
    private String ActiveTraderID;
    private String ActiveUserID;
    private String BranchID;
    private String BrokerID;
    private int BrokerOrderSeq;
    private String BusinessUnit;
    /**
     * CancelTime, GTDDate, InsertDate, InsertTime, SuspendTime, TradingDay, UpdateTime and
     * ActiveTime are raw Strings with no format check. Comparing or sorting them by time needs
     * parsing by the caller.
     */
    private String CancelTime;
    private String ClearingPartID;
    private String ClientID;
    /**
     * Flags, conditions and statuses from here down are plain int codes. The class defines no
     * constants or range checks for them, so any int, including a negative one, is stored as
     * given.
     */
    private int CombHedgeFlag;
    private int CombOffsetFlag;
    private int ContingentCondition;
    private String CurrencyID;
    private int Direction;
    private String ExchangeID;
    private String ExchangeInstID;
    private int ForceCloseReason;
    private int FrontID;
    private String GTDDate;
    private String IPAddress;
    private String InsertDate;
    private String InsertTime;
    private int InstallID;
    private String InstrumentID;
    private String InstrumentName;
    private String InvestUnitID;
    private String InvestorID;
    private int IsAutoSuspend;
    private int IsSwapOrder;
    /**
     * Declared double, although the key list shows 0 as its sample. A price such as 3512.5 is
     * stored exactly as passed, and an unset price reads 0.0, the same as a real zero price.
     */
    private double LimitPrice;
    private String MacAddress;
    private int MinVolume;
    private int NotifySequence;
    private String OrderLocalID;
    private int OrderPriceType;
    private String OrderRef;
    private int OrderSource;
    private int OrderStatus;
    private int OrderSubmitStatus;
    private String RelativeOrderSysID;
    private int RequestID;
    private int SessionID;
    private int SettlementID;
    /**
     * Free text that stays null until set, so callers need a null check before calling methods on
     * it.
     */
    private String StatusMsg;
    /**
     * Stored as a double in the same way as LimitPrice; nothing here ties the two prices to each
     * other.
     */
    private double StopPrice;
    private String SuspendTime;
    private int TimeCondition;
    private String TraderID;
    private String TradingDay;
    private String UpdateTime;
    private int UserForceClose;
    private String UserID;
    private String UserProductInfo;
    private int VolumeCondition;
    /**
     * VolumeTotal, VolumeTotalOriginal and VolumeTraded are independent ints, and each setter
     * writes only its own field. Nothing keeps them consistent: VolumeTotalOriginal 10,
     * VolumeTraded 3 and VolumeTotal 2 are accepted together as set.
     */
    private int VolumeTotal;
    private int VolumeTotalOriginal;
    private int VolumeTraded;

    /**
     * Although declared last, these four are ordinary members like the rest, and their accessors
     * sit in alphabetical position among the methods below.
     */
    private String OrderSysID;
    private int OrderType;
    private String ParticipantID;
    private int SequenceNo;

    /**
     * Returns null until setInstrumentName has been called.
     */
    public String getInstrumentName() {
        return InstrumentName;
    }

    /**
     * Assigns without "this." because the parameter name starts lowercase and so does not hide the
     * capitalized field.
     */
    public void setInstrumentName(String instrumentName) {
        InstrumentName = instrumentName;
    }

    public int getZCETotalTradedVolume() {
        return ZCETotalTradedVolume;
    }

    /**
     * The parameter has the same name as the field, so "this." is required here and in the setters
     * below. Without it the parameter would be assigned to itself and the field would stay at 0.
     */
    public void setZCETotalTradedVolume(int ZCETotalTradedVolume) {
        this.ZCETotalTradedVolume = ZCETotalTradedVolume;
    }

    public String getAccountID() {
        return AccountID;
    }

    public void setAccountID(String AccountID) {
        this.AccountID = AccountID;
    }

    public String getActiveTime() {
        return ActiveTime;
    }

    public void setActiveTime(String ActiveTime) {
        this.ActiveTime = ActiveTime;
    }

    public String getActiveTraderID() {
        return ActiveTraderID;
    }

    public void setActiveTraderID(String ActiveTraderID) {
        this.ActiveTraderID = ActiveTraderID;
    }

    public String getActiveUserID() {
        return ActiveUserID;
    }

    public void setActiveUserID(String ActiveUserID) {
        this.ActiveUserID = ActiveUserID;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String BranchID) {
        this.BranchID = BranchID;
    }

    public String getBrokerID() {
        return BrokerID;
    }

    public void setBrokerID(String BrokerID) {
        this.BrokerID = BrokerID;
    }

    /**
     * Returns 0 when never set, which callers cannot tell apart from a sequence value of 0.
     */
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

    public String getCancelTime() {
        return CancelTime;
    }

    public void setCancelTime(String CancelTime) {
        this.CancelTime = CancelTime;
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

    public int getCombHedgeFlag() {
        return CombHedgeFlag;
    }

    public void setCombHedgeFlag(int CombHedgeFlag) {
        this.CombHedgeFlag = CombHedgeFlag;
    }

    public int getCombOffsetFlag() {
        return CombOffsetFlag;
    }

    public void setCombOffsetFlag(int CombOffsetFlag) {
        this.CombOffsetFlag = CombOffsetFlag;
    }

    public int getContingentCondition() {
        return ContingentCondition;
    }

    public void setContingentCondition(int ContingentCondition) {
        this.ContingentCondition = ContingentCondition;
    }

    public String getCurrencyID() {
        return CurrencyID;
    }

    public void setCurrencyID(String CurrencyID) {
        this.CurrencyID = CurrencyID;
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

    public int getForceCloseReason() {
        return ForceCloseReason;
    }

    public void setForceCloseReason(int ForceCloseReason) {
        this.ForceCloseReason = ForceCloseReason;
    }

    /**
     * FrontID, SessionID and InstallID are stored as given; nothing here combines or checks them.
     */
    public int getFrontID() {
        return FrontID;
    }

    public void setFrontID(int FrontID) {
        this.FrontID = FrontID;
    }

    public String getGTDDate() {
        return GTDDate;
    }

    public void setGTDDate(String GTDDate) {
        this.GTDDate = GTDDate;
    }

    public String getIPAddress() {
        return IPAddress;
    }

    public void setIPAddress(String IPAddress) {
        this.IPAddress = IPAddress;
    }

    public String getInsertDate() {
        return InsertDate;
    }

    public void setInsertDate(String InsertDate) {
        this.InsertDate = InsertDate;
    }

    public String getInsertTime() {
        return InsertTime;
    }

    public void setInsertTime(String InsertTime) {
        this.InsertTime = InsertTime;
    }

    public int getInstallID() {
        return InstallID;
    }

    public void setInstallID(int InstallID) {
        this.InstallID = InstallID;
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

    public int getIsAutoSuspend() {
        return IsAutoSuspend;
    }

    public void setIsAutoSuspend(int IsAutoSuspend) {
        this.IsAutoSuspend = IsAutoSuspend;
    }

    public int getIsSwapOrder() {
        return IsSwapOrder;
    }

    public void setIsSwapOrder(int IsSwapOrder) {
        this.IsSwapOrder = IsSwapOrder;
    }

    /**
     * Returns 0.0 when no price was set.
     */
    public double getLimitPrice() {
        return LimitPrice;
    }

    public void setLimitPrice(double LimitPrice) {
        this.LimitPrice = LimitPrice;
    }

    public String getMacAddress() {
        return MacAddress;
    }

    public void setMacAddress(String MacAddress) {
        this.MacAddress = MacAddress;
    }

    public int getMinVolume() {
        return MinVolume;
    }

    public void setMinVolume(int MinVolume) {
        this.MinVolume = MinVolume;
    }

    public int getNotifySequence() {
        return NotifySequence;
    }

    /**
     * No check that notify sequence numbers increase; the last value set wins.
     */
    public void setNotifySequence(int NotifySequence) {
        this.NotifySequence = NotifySequence;
    }

    public String getOrderLocalID() {
        return OrderLocalID;
    }

    public void setOrderLocalID(String OrderLocalID) {
        this.OrderLocalID = OrderLocalID;
    }

    public int getOrderPriceType() {
        return OrderPriceType;
    }

    public void setOrderPriceType(int OrderPriceType) {
        this.OrderPriceType = OrderPriceType;
    }

    public String getOrderRef() {
        return OrderRef;
    }

    public void setOrderRef(String OrderRef) {
        this.OrderRef = OrderRef;
    }

    public int getOrderSource() {
        return OrderSource;
    }

    public void setOrderSource(int OrderSource) {
        this.OrderSource = OrderSource;
    }

    public int getOrderStatus() {
        return OrderStatus;
    }

    /**
     * Replaces the current status code with any int; no transition between statuses is checked.
     */
    public void setOrderStatus(int OrderStatus) {
        this.OrderStatus = OrderStatus;
    }

    public int getOrderSubmitStatus() {
        return OrderSubmitStatus;
    }

    public void setOrderSubmitStatus(int OrderSubmitStatus) {
        this.OrderSubmitStatus = OrderSubmitStatus;
    }

    public String getOrderSysID() {
        return OrderSysID;
    }

    public void setOrderSysID(String OrderSysID) {
        this.OrderSysID = OrderSysID;
    }

    public int getOrderType() {
        return OrderType;
    }

    public void setOrderType(int OrderType) {
        this.OrderType = OrderType;
    }

    public String getParticipantID() {
        return ParticipantID;
    }

    public void setParticipantID(String ParticipantID) {
        this.ParticipantID = ParticipantID;
    }

    public String getRelativeOrderSysID() {
        return RelativeOrderSysID;
    }

    public void setRelativeOrderSysID(String RelativeOrderSysID) {
        this.RelativeOrderSysID = RelativeOrderSysID;
    }

    public int getRequestID() {
        return RequestID;
    }

    /**
     * Stores the id as given; this class neither creates request ids nor matches them against
     * anything.
     */
    public void setRequestID(int RequestID) {
        this.RequestID = RequestID;
    }

    public int getSequenceNo() {
        return SequenceNo;
    }

    /**
     * No check that sequence numbers increase or are unique; the last value set wins.
     */
    public void setSequenceNo(int SequenceNo) {
        this.SequenceNo = SequenceNo;
    }

    public int getSessionID() {
        return SessionID;
    }

    public void setSessionID(int SessionID) {
        this.SessionID = SessionID;
    }

    public int getSettlementID() {
        return SettlementID;
    }

    public void setSettlementID(int SettlementID) {
        this.SettlementID = SettlementID;
    }

    public String getStatusMsg() {
        return StatusMsg;
    }

    public void setStatusMsg(String StatusMsg) {
        this.StatusMsg = StatusMsg;
    }

    public double getStopPrice() {
        return StopPrice;
    }

    public void setStopPrice(double StopPrice) {
        this.StopPrice = StopPrice;
    }

    public String getSuspendTime() {
        return SuspendTime;
    }

    public void setSuspendTime(String SuspendTime) {
        this.SuspendTime = SuspendTime;
    }

    public int getTimeCondition() {
        return TimeCondition;
    }

    public void setTimeCondition(int TimeCondition) {
        this.TimeCondition = TimeCondition;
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

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String UpdateTime) {
        this.UpdateTime = UpdateTime;
    }

    public int getUserForceClose() {
        return UserForceClose;
    }

    public void setUserForceClose(int UserForceClose) {
        this.UserForceClose = UserForceClose;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public String getUserProductInfo() {
        return UserProductInfo;
    }

    public void setUserProductInfo(String UserProductInfo) {
        this.UserProductInfo = UserProductInfo;
    }

    public int getVolumeCondition() {
        return VolumeCondition;
    }

    public void setVolumeCondition(int VolumeCondition) {
        this.VolumeCondition = VolumeCondition;
    }

    public int getVolumeTotal() {
        return VolumeTotal;
    }

    /**
     * Negative or zero counts are accepted, and the other volume fields are left unchanged.
     */
    public void setVolumeTotal(int VolumeTotal) {
        this.VolumeTotal = VolumeTotal;
    }

    public int getVolumeTotalOriginal() {
        return VolumeTotalOriginal;
    }

    public void setVolumeTotalOriginal(int VolumeTotalOriginal) {
        this.VolumeTotalOriginal = VolumeTotalOriginal;
    }

    public int getVolumeTraded() {
        return VolumeTraded;
    }

    /**
     * Writes only VolumeTraded; VolumeTotal is not reduced by the traded amount.
     */
    public void setVolumeTraded(int VolumeTraded) {
        this.VolumeTraded = VolumeTraded;
    }
}
