/*
 * Holds the reply to an account funds query: IsLast, RequestID, a ResponseInfoBean with ErrorID
 * and Message, and a list of RequestDataBean records holding account figures. Almost every figure
 * is a double, with a few ints and Strings for identifiers, BizType, SettlementID and TradingDay.
 * No method computes, checks or links values, so any relation between fields, such as between
 * Balance and Available, is set only by whoever fills the object. Unset fields read as false, 0,
 * 0.0 or null.
 */
package com.dalverix.android.common.socketserver.trader.future.chinafuture.beans;

import java.util.List;

public class CfFundsResponceInfo {

    private boolean IsLast;
    private int RequestID;
    private ResponseInfoBean ResponseInfo;
    /**
     * Stored by reference, so the getter returns the very list passed to the setter and changes
     * through either are shared; null stays null.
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
     * Same field shape as the other reply beans' ResponseInfoBean, but a separate type, so copying
     * field by field is the only way to move values between them.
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
     * One set of account figures; each field has its own getter and setter and none is derived
     * from another, so setting Balance leaves Available, Withdraw and the rest untouched.
     */
    public static class RequestDataBean {

        /**
         * AccountID is a String stored as given; together with BrokerID and CurrencyID it is the
         * only text identifying the record apart from TradingDay.
         */
        private String AccountID;
        /**
         * The money amounts are doubles, so they carry binary rounding: for example 0.1 plus 0.2
         * yields 0.30000000000000004, and a sum of several fields may not equal a stored total
         * exactly.
         */
        private double Available;
        private double Balance;
        /**
         * Stored as a raw int; no named values are defined here and 0 is the default when the
         * field is never set.
         */
        private int BizType;
        private String BrokerID;
        private double CashIn;
        private double CloseProfit;
        private double Commission;
        private double Credit;
        private double CurrMargin;
        private String CurrencyID;
        private double DeliveryMargin;
        private double Deposit;
        private double ExchangeDeliveryMargin;
        private double ExchangeMargin;
        /**
         * The Frozen group is kept independently of Available and Balance; nothing here adds or
         * subtracts one from another.
         */
        private double FrozenCash;
        private double FrozenCommission;
        private double FrozenMargin;
        private double FrozenSwap;
        private double FundMortgageAvailable;
        private double FundMortgageIn;
        private double FundMortgageOut;
        private double Interest;
        private double InterestBase;
        private double Mortgage;
        private double MortgageableFund;
        private double PositionProfit;
        /**
         * The Pre fields are separate values from their current counterparts such as Balance,
         * Credit and Deposit; no code here copies or compares one to the other.
         */
        private double PreBalance;
        private double PreCredit;
        private double PreDeposit;
        private double PreFundMortgageIn;
        private double PreFundMortgageOut;
        private double PreMargin;
        private double PreMortgage;
        private double RemainSwap;
        private double Reserve;
        private double ReserveBalance;
        /**
         * An int like BizType, so it cannot hold null and reads 0 until set.
         */
        private int SettlementID;
        /**
         * The SpecProduct group mirrors names of other fields but is stored separately; changing
         * CloseProfit, for instance, leaves SpecProductCloseProfit as it was.
         */
        private double SpecProductCloseProfit;
        private double SpecProductCommission;
        private double SpecProductExchangeMargin;
        private double SpecProductFrozenCommission;
        private double SpecProductFrozenMargin;
        private double SpecProductMargin;
        private double SpecProductPositionProfit;
        private double SpecProductPositionProfitByAlg;
        /**
         * Kept as a String with no date parsing, so comparisons on it are character by character.
         */
        private String TradingDay;
        private double Withdraw;
        private double WithdrawQuota;
        /**
         * quanYi and canUse are lower-case fields unlike the rest and are not derived from
         * Balance, Available or any other field; they hold only what their setters are given and
         * default to 0.0.
         */
        private double quanYi;
        private double canUse;

        /**
         * Accessors for the two lower-case fields come first in the class, but their placement has
         * no effect on behaviour.
         */
        public double getQuanYi() {
            return quanYi;
        }

        public void setQuanYi(double quanYi) {
            this.quanYi = quanYi;
        }

        public double getCanUse() {
            return canUse;
        }

        public void setCanUse(double canUse) {
            this.canUse = canUse;
        }

        public String getAccountID() {
            return AccountID;
        }

        public void setAccountID(String AccountID) {
            this.AccountID = AccountID;
        }

        public double getAvailable() {
            return Available;
        }

        public void setAvailable(double Available) {
            this.Available = Available;
        }

        public double getBalance() {
            return Balance;
        }

        public void setBalance(double Balance) {
            this.Balance = Balance;
        }

        public int getBizType() {
            return BizType;
        }

        public void setBizType(int BizType) {
            this.BizType = BizType;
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

        public double getCloseProfit() {
            return CloseProfit;
        }

        public void setCloseProfit(double CloseProfit) {
            this.CloseProfit = CloseProfit;
        }

        public double getCommission() {
            return Commission;
        }

        public void setCommission(double Commission) {
            this.Commission = Commission;
        }

        public double getCredit() {
            return Credit;
        }

        public void setCredit(double Credit) {
            this.Credit = Credit;
        }

        public double getCurrMargin() {
            return CurrMargin;
        }

        public void setCurrMargin(double CurrMargin) {
            this.CurrMargin = CurrMargin;
        }

        public String getCurrencyID() {
            return CurrencyID;
        }

        public void setCurrencyID(String CurrencyID) {
            this.CurrencyID = CurrencyID;
        }

        public double getDeliveryMargin() {
            return DeliveryMargin;
        }

        public void setDeliveryMargin(double DeliveryMargin) {
            this.DeliveryMargin = DeliveryMargin;
        }

        public double getDeposit() {
            return Deposit;
        }

        public void setDeposit(double Deposit) {
            this.Deposit = Deposit;
        }

        public double getExchangeDeliveryMargin() {
            return ExchangeDeliveryMargin;
        }

        public void setExchangeDeliveryMargin(double ExchangeDeliveryMargin) {
            this.ExchangeDeliveryMargin = ExchangeDeliveryMargin;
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

        public double getFrozenSwap() {
            return FrozenSwap;
        }

        public void setFrozenSwap(double FrozenSwap) {
            this.FrozenSwap = FrozenSwap;
        }

        public double getFundMortgageAvailable() {
            return FundMortgageAvailable;
        }

        public void setFundMortgageAvailable(double FundMortgageAvailable) {
            this.FundMortgageAvailable = FundMortgageAvailable;
        }

        public double getFundMortgageIn() {
            return FundMortgageIn;
        }

        public void setFundMortgageIn(double FundMortgageIn) {
            this.FundMortgageIn = FundMortgageIn;
        }

        public double getFundMortgageOut() {
            return FundMortgageOut;
        }

        public void setFundMortgageOut(double FundMortgageOut) {
            this.FundMortgageOut = FundMortgageOut;
        }

        public double getInterest() {
            return Interest;
        }

        public void setInterest(double Interest) {
            this.Interest = Interest;
        }

        public double getInterestBase() {
            return InterestBase;
        }

        public void setInterestBase(double InterestBase) {
            this.InterestBase = InterestBase;
        }

        public double getMortgage() {
            return Mortgage;
        }

        public void setMortgage(double Mortgage) {
            this.Mortgage = Mortgage;
        }

        public double getMortgageableFund() {
            return MortgageableFund;
        }

        public void setMortgageableFund(double MortgageableFund) {
            this.MortgageableFund = MortgageableFund;
        }

        public double getPositionProfit() {
            return PositionProfit;
        }

        public void setPositionProfit(double PositionProfit) {
            this.PositionProfit = PositionProfit;
        }

        public double getPreBalance() {
            return PreBalance;
        }

        public void setPreBalance(double PreBalance) {
            this.PreBalance = PreBalance;
        }

        public double getPreCredit() {
            return PreCredit;
        }

        public void setPreCredit(double PreCredit) {
            this.PreCredit = PreCredit;
        }

        public double getPreDeposit() {
            return PreDeposit;
        }

        public void setPreDeposit(double PreDeposit) {
            this.PreDeposit = PreDeposit;
        }

        public double getPreFundMortgageIn() {
            return PreFundMortgageIn;
        }

        public void setPreFundMortgageIn(double PreFundMortgageIn) {
            this.PreFundMortgageIn = PreFundMortgageIn;
        }

        public double getPreFundMortgageOut() {
            return PreFundMortgageOut;
        }

        public void setPreFundMortgageOut(double PreFundMortgageOut) {
            this.PreFundMortgageOut = PreFundMortgageOut;
        }

        public double getPreMargin() {
            return PreMargin;
        }

        public void setPreMargin(double PreMargin) {
            this.PreMargin = PreMargin;
        }

        public double getPreMortgage() {
            return PreMortgage;
        }

        public void setPreMortgage(double PreMortgage) {
            this.PreMortgage = PreMortgage;
        }

        public double getRemainSwap() {
            return RemainSwap;
        }

        public void setRemainSwap(double RemainSwap) {
            this.RemainSwap = RemainSwap;
        }

        public double getReserve() {
            return Reserve;
        }

        public void setReserve(double Reserve) {
            this.Reserve = Reserve;
        }

        public double getReserveBalance() {
            return ReserveBalance;
        }

        public void setReserveBalance(double ReserveBalance) {
            this.ReserveBalance = ReserveBalance;
        }

        public int getSettlementID() {
            return SettlementID;
        }

        public void setSettlementID(int SettlementID) {
            this.SettlementID = SettlementID;
        }

        public double getSpecProductCloseProfit() {
            return SpecProductCloseProfit;
        }

        public void setSpecProductCloseProfit(double SpecProductCloseProfit) {
            this.SpecProductCloseProfit = SpecProductCloseProfit;
        }

        public double getSpecProductCommission() {
            return SpecProductCommission;
        }

        public void setSpecProductCommission(double SpecProductCommission) {
            this.SpecProductCommission = SpecProductCommission;
        }

        public double getSpecProductExchangeMargin() {
            return SpecProductExchangeMargin;
        }

        public void setSpecProductExchangeMargin(double SpecProductExchangeMargin) {
            this.SpecProductExchangeMargin = SpecProductExchangeMargin;
        }

        public double getSpecProductFrozenCommission() {
            return SpecProductFrozenCommission;
        }

        public void setSpecProductFrozenCommission(double SpecProductFrozenCommission) {
            this.SpecProductFrozenCommission = SpecProductFrozenCommission;
        }

        public double getSpecProductFrozenMargin() {
            return SpecProductFrozenMargin;
        }

        public void setSpecProductFrozenMargin(double SpecProductFrozenMargin) {
            this.SpecProductFrozenMargin = SpecProductFrozenMargin;
        }

        public double getSpecProductMargin() {
            return SpecProductMargin;
        }

        public void setSpecProductMargin(double SpecProductMargin) {
            this.SpecProductMargin = SpecProductMargin;
        }

        public double getSpecProductPositionProfit() {
            return SpecProductPositionProfit;
        }

        public void setSpecProductPositionProfit(double SpecProductPositionProfit) {
            this.SpecProductPositionProfit = SpecProductPositionProfit;
        }

        public double getSpecProductPositionProfitByAlg() {
            return SpecProductPositionProfitByAlg;
        }

        public void setSpecProductPositionProfitByAlg(double SpecProductPositionProfitByAlg) {
            this.SpecProductPositionProfitByAlg = SpecProductPositionProfitByAlg;
        }

        public String getTradingDay() {
            return TradingDay;
        }

        public void setTradingDay(String TradingDay) {
            this.TradingDay = TradingDay;
        }

        public double getWithdraw() {
            return Withdraw;
        }

        public void setWithdraw(double Withdraw) {
            this.Withdraw = Withdraw;
        }

        public double getWithdrawQuota() {
            return WithdrawQuota;
        }

        public void setWithdrawQuota(double WithdrawQuota) {
            this.WithdrawQuota = WithdrawQuota;
        }
    }
}
