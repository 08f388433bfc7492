/*
 * Holds one order reply record as plain mutable state, with the same outer shape as the action
 * error record: an untyped request payload, a nested ValueBean of order-entry fields, a nested
 * ResponseInfoBean with an error number and message, and a top-level request number. The classes
 * have no logic of their own. Every setter stores its argument unchanged and every getter returns
 * the stored value. Nothing enforces a call order, and fields that were never set read as null, 0,
 * 0.0 or false.
 */
package com.dalverix.android.common.socketserver.trader.future.chinafuture.beans;

public class CfOrderResponceData {

    /**
     * Any object may be stored here, so readers must test its type before casting.
     */
    private Object RequestData;
    private ValueBean Value;
    private ResponseInfoBean ResponseInfo;
    /**
     * Separate from ValueBean.RequestID, so setting one leaves the other unchanged, and an unset
     * value reads as 0.
     */
    private int RequestID;

    public Object getRequestData() {
        return RequestData;
    }

    public void setRequestData(Object RequestData) {
        this.RequestData = RequestData;
    }

    public ValueBean getValue() {
        return Value;
    }

    /**
     * Stores the reference as given with no copy, so later changes to the passed ValueBean are
     * visible through getValue.
     */
    public void setValue(ValueBean Value) {
        this.Value = Value;
    }

    public ResponseInfoBean getResponseInfo() {
        return ResponseInfo;
    }

    public void setResponseInfo(ResponseInfoBean ResponseInfo) {
        this.ResponseInfo = ResponseInfo;
    }

    public int getRequestID() {
        return RequestID;
    }

    public void setRequestID(int RequestID) {
        this.RequestID = RequestID;
    }

    /**
     * A separate nested type from the same-named classes in the other beans, so its instances
     * cannot be assigned to their ResponseInfo fields.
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
     * Carries the fields of one order entry. No method checks ranges or consistency, so a
     * MinVolume larger than VolumeTotalOriginal, for example, is stored as given.
     */
    public static class ValueBean {

        private String BrokerID;
        private String InvestorID;
        private String InstrumentID;
        private String OrderRef;
        private String UserID;
        /**
         * Coded values such as this one, Direction and the flag fields are plain ints whose values
         * are not defined in this class.
         */
        private int OrderPriceType;
        private int Direction;
        private int OffsetFlag;
        private int HedgeFlag;
        /**
         * Kept as a double with no rounding or validation, so NaN, infinity and negative prices
         * are accepted.
         */
        private double LimitPrice;
        private int VolumeTotalOriginal;
        private int TimeCondition;
        /**
         * A raw string that is neither parsed nor compared with TimeCondition.
         */
        private String GTDDate;
        private int VolumeCondition;
        private int MinVolume;
        private int ContingentCondition;
        /**
         * Stored independently of ContingentCondition, and nothing here requires one when the
         * other is set.
         */
        private double StopPrice;
        private int ForceCloseReason;
        private boolean IsAutoSuspend;
        private String BusinessUnit;
        /**
         * Independent of the outer RequestID field, so the two can hold different numbers.
         */
        private int RequestID;
        private boolean UserForceClose;
        private boolean IsSwapOrder;
        /**
         * The numbered flag pairs 2 to 5 are independent fields alongside OffsetFlag and
         * HedgeFlag. None is copied from or checked against another, and unset ones read as 0.
         */
        private int OffsetFlag2;
        private int HedgeFlag2;
        private int OffsetFlag3;
        private int HedgeFlag3;
        private int OffsetFlag4;
        private int HedgeFlag4;
        private int OffsetFlag5;
        private int HedgeFlag5;

        public String getBrokerID() {
            return BrokerID;
        }

        public void setBrokerID(String BrokerID) {
            this.BrokerID = BrokerID;
        }

        public String getInvestorID() {
            return InvestorID;
        }

        public void setInvestorID(String InvestorID) {
            this.InvestorID = InvestorID;
        }

        public String getInstrumentID() {
            return InstrumentID;
        }

        public void setInstrumentID(String InstrumentID) {
            this.InstrumentID = InstrumentID;
        }

        public String getOrderRef() {
            return OrderRef;
        }

        public void setOrderRef(String OrderRef) {
            this.OrderRef = OrderRef;
        }

        public String getUserID() {
            return UserID;
        }

        public void setUserID(String UserID) {
            this.UserID = UserID;
        }

        public int getOrderPriceType() {
            return OrderPriceType;
        }

        public void setOrderPriceType(int OrderPriceType) {
            this.OrderPriceType = OrderPriceType;
        }

        public int getDirection() {
            return Direction;
        }

        public void setDirection(int Direction) {
            this.Direction = Direction;
        }

        public int getOffsetFlag() {
            return OffsetFlag;
        }

        public void setOffsetFlag(int OffsetFlag) {
            this.OffsetFlag = OffsetFlag;
        }

        /**
         * Accessors are grouped by flag kind rather than by field order, so OffsetFlag2 through
         * OffsetFlag5 appear before HedgeFlag.
         */
        public int getOffsetFlag2() {
            return OffsetFlag2;
        }

        public void setOffsetFlag2(int OffsetFlag2) {
            this.OffsetFlag2 = OffsetFlag2;
        }

        public int getOffsetFlag3() {
            return OffsetFlag3;
        }

        public void setOffsetFlag3(int OffsetFlag3) {
            this.OffsetFlag3 = OffsetFlag3;
        }

        public int getOffsetFlag4() {
            return OffsetFlag4;
        }

        public void setOffsetFlag4(int OffsetFlag4) {
            this.OffsetFlag4 = OffsetFlag4;
        }

        public int getOffsetFlag5() {
            return OffsetFlag5;
        }

        public void setOffsetFlag5(int OffsetFlag5) {
            this.OffsetFlag5 = OffsetFlag5;
        }

        public int getHedgeFlag() {
            return HedgeFlag;
        }

        public void setHedgeFlag(int HedgeFlag) {
            this.HedgeFlag = HedgeFlag;
        }

        public int getHedgeFlag2() {
            return HedgeFlag2;
        }

        public void setHedgeFlag2(int HedgeFlag2) {
            this.HedgeFlag2 = HedgeFlag2;
        }

        public int getHedgeFlag3() {
            return HedgeFlag3;
        }

        public void setHedgeFlag3(int HedgeFlag3) {
            this.HedgeFlag3 = HedgeFlag3;
        }

        public int getHedgeFlag4() {
            return HedgeFlag4;
        }

        public void setHedgeFlag4(int HedgeFlag4) {
            this.HedgeFlag4 = HedgeFlag4;
        }

        public int getHedgeFlag5() {
            return HedgeFlag5;
        }

        public void setHedgeFlag5(int HedgeFlag5) {
            this.HedgeFlag5 = HedgeFlag5;
        }

        public double getLimitPrice() {
            return LimitPrice;
        }

        public void setLimitPrice(double LimitPrice) {
            this.LimitPrice = LimitPrice;
        }

        /**
         * An int, so a volume beyond Integer.MAX_VALUE cannot be held, and callers converting from
         * a long must check the range first.
         */
        public int getVolumeTotalOriginal() {
            return VolumeTotalOriginal;
        }

        public void setVolumeTotalOriginal(int VolumeTotalOriginal) {
            this.VolumeTotalOriginal = VolumeTotalOriginal;
        }

        public int getTimeCondition() {
            return TimeCondition;
        }

        public void setTimeCondition(int TimeCondition) {
            this.TimeCondition = TimeCondition;
        }

        public String getGTDDate() {
            return GTDDate;
        }

        public void setGTDDate(String GTDDate) {
            this.GTDDate = GTDDate;
        }

        public int getVolumeCondition() {
            return VolumeCondition;
        }

        public void setVolumeCondition(int VolumeCondition) {
            this.VolumeCondition = VolumeCondition;
        }

        public int getMinVolume() {
            return MinVolume;
        }

        public void setMinVolume(int MinVolume) {
            this.MinVolume = MinVolume;
        }

        public int getContingentCondition() {
            return ContingentCondition;
        }

        public void setContingentCondition(int ContingentCondition) {
            this.ContingentCondition = ContingentCondition;
        }

        public double getStopPrice() {
            return StopPrice;
        }

        public void setStopPrice(double StopPrice) {
            this.StopPrice = StopPrice;
        }

        public int getForceCloseReason() {
            return ForceCloseReason;
        }

        public void setForceCloseReason(int ForceCloseReason) {
            this.ForceCloseReason = ForceCloseReason;
        }

        /**
         * The field name already begins with Is and the boolean getter adds the is prefix, giving
         * isIsAutoSuspend. Renaming it changes the method that other code calls.
         */
        public boolean isIsAutoSuspend() {
            return IsAutoSuspend;
        }

        public void setIsAutoSuspend(boolean IsAutoSuspend) {
            this.IsAutoSuspend = IsAutoSuspend;
        }

        public String getBusinessUnit() {
            return BusinessUnit;
        }

        public void setBusinessUnit(String BusinessUnit) {
            this.BusinessUnit = BusinessUnit;
        }

        public int getRequestID() {
            return RequestID;
        }

        public void setRequestID(int RequestID) {
            this.RequestID = RequestID;
        }

        /**
         * Unlike the two Is-named booleans, UserForceClose gives isUserForceClose with a single
         * prefix.
         */
        public boolean isUserForceClose() {
            return UserForceClose;
        }

        public void setUserForceClose(boolean UserForceClose) {
            this.UserForceClose = UserForceClose;
        }

        /**
         * Follows the same double-prefix pattern as isIsAutoSuspend, applied to IsSwapOrder.
         */
        public boolean isIsSwapOrder() {
            return IsSwapOrder;
        }

        public void setIsSwapOrder(boolean IsSwapOrder) {
            this.IsSwapOrder = IsSwapOrder;
        }
    }
}
