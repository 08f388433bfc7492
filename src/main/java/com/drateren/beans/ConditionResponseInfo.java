/*
 * Holds one conditional-order response as 41 string fields and converts it to and from an
 * '@'-separated text record. MyToString joins 40 of those fields in a fixed order, and
 * MyReadString splits a record and assigns the parts back by position in that same order. The two
 * methods stay in step only while both lists keep the same sequence. contractName takes no part in
 * either method: it keeps whatever value is set on it directly and appears only in toString. Every
 * field starts as an empty string, and the object has no other state.
 */
package com.drateren.beans;

import java.io.Serializable;

public class ConditionResponseInfo implements NetParent, Serializable {
    /**
     * 应答号
     */
    public String yingsunNo = "";
    /**
     * 用户id
     */
    public String userId = "";
    /**
     * 状态
     */
    public String status = "";
    /**
     * 本地号
     */
    public String localNo = "";
    /**
     * 交易所号
     */
    public String exchangeNo = "";
    /**
     * 合约代码
     */
    public String contractNo = "";
    /**
     * 买卖方向
     */
    public String buySale = "";
    /**
     * 止损价格
     */
    public String stopLossPrice = "";
    /**
     * 止盈价格
     */
    public String stopProfitPrice = "";
    /**
     * 触价类型
     */
    public String triggerType = "";
    /**
     * 止损点数
     */
    public String stopLossDot = "";
    /**
     * 止盈点数
     */
    public String stopProfitDot = "";
    /**
     * 手数
     */
    public String orderQuantity = "";
    /**
     * 用户标识
     */
    public String frontId = "";
    /**
     * 资金帐号
     */
    public String accountNo = "";
    /**
     * 是否是永久有效单。'1'为永久有效单，'0'当日有效单
     */
    public String isPermanent = "";
    /**
     * 下单方式
     */
    public String orderType = "";
    /**
     * 止损委托价格
     */
    public String stopLossOrderPrice = "";
    /**
     * 止盈委托价格
     */
    public String stopProfitOrderPrice = "";
    /**
     * 平仓标识
     */
    public String closeFlag = "";
    /**
     * logo: tj_sequence
     */
    public String tjSequence = "";
    /**
     * logo: tj_local_no
     */
    public String tjLocalNo = "";
    /**
     * logo: tj_status(0--激活；1--预备；2--暂停；3--终止)
     */
    public String tjStatus = "";
    /**
     * logo: tj_trigger_method(0--表达式；1--时间条件)
     */
    public String tjTriggerMethod = "";
    /**
     * logo: tj_trigger_comparison(大于 ">" 或 小于 "<")
     */
    public String tjTriggerCompare = "";
    /**
     * logo: tj_trigger_price
     */
    public String tjTriggerPrice = "";
    /**
     * logo: tj_order_direct(0--买；1--卖)
     */
    public String tjOrderDirect = "";
    /**
     * logo: tj_order_type(1--限价；2--市价)
     */
    public String tjOrderType = "";
    /**
     * logo: tj_order_price
     */
    public String tjOrderPrice = "";
    /**
     * logo: tj_order_quentity
     */
    public String tjOrderQuentity = "";
    /**
     * logo: tj_order_validate(0--当日有效；1--永久有效)
     */
    public String tjOrderValidate = "";
    /**
     * logo: traceFlag
     */
    public String traceFlag = "";
    /**
     * logo: openPrice
     */
    public String openPrice = "";
    /**
     * logo: tracePriceDiff
     */
    public String tracePriceDiff = "";
    /**
     * logo: tj_trigger_condition
     */
    public String tjTriggerCondition = "";
    /**
     * logo: tj_trigger_time
     */
    public String tjTriggerTime = "";
    /**
     * logo: tj_accept_time
     */
    public String tjAcceptTime = "";
    /**
     * logo: tj_real_trigger_time
     */
    public String tjRealTriggerTime = "";
    /**
     * 合约名称
     */
    public String contractName = "";
    /**
     * 会员号
     */
    public String subClientNo = "";
    /**
     * 是否区域限制(0:未区域限制,1:区域限制)
     */
    public String Area = "";


    /**
     * Writes 40 values with 39 '@' separators, in exactly the positional order MyReadString
     * expects. A value that itself contains '@' would add an extra part when read back and shift
     * every later field one position to the right.
     */
    @Override
    public String MyToString() {
        // Empty fields still emit their separator, so a freshly built object becomes 39 '@'
        // characters in a row. MyReadString splits that back into 40 empty parts because its split
        // uses the -1 limit.
        return yingsunNo + "@" + userId + "@" + status + "@" + localNo + "@" + exchangeNo + "@" + contractNo + "@"
                + buySale + "@" + stopLossPrice + "@" + stopProfitPrice + "@" + triggerType + "@" + stopLossDot
                + "@" + stopProfitDot + "@" + orderQuantity + "@" + frontId + "@" + accountNo + "@"
                + isPermanent + "@" + orderType + "@" + stopLossOrderPrice + "@" + stopProfitOrderPrice + "@"
                + closeFlag + "@" + tjSequence + "@" + tjLocalNo + "@" + tjStatus + "@" + tjTriggerMethod + "@"
                + tjTriggerCompare + "@" + tjTriggerPrice + "@" + tjOrderDirect + "@" + tjOrderType + "@" + tjOrderPrice + "@"
                + tjOrderQuentity + "@" + tjOrderValidate + "@" + traceFlag + "@" + openPrice + "@" + tracePriceDiff + "@"
                + tjTriggerCondition + "@" + tjTriggerTime + "@" +tjAcceptTime + "@"
                + tjRealTriggerTime + "@" + subClientNo + "@" + Area;
    }

    /**
     * Assigns parts by index into the existing object without clearing it first, so any optional
     * field whose part is absent keeps the value it already had rather than reverting to an empty
     * string.
     */
    @Override
    public void MyReadString(String temp) {
        // split keeps trailing empty parts, so a full record gives all 40 parts.
        // Indices 0 to 30 are read without checks and need at least 31 parts. A record with
        // fewer than 31 parts does not parse.
        String[] ss = temp.split("@", -1);
        // Parts 0 through 30 map one to one onto the first 31 fields in MyToString's order. Adding
        // or moving a field means changing both methods at the same position, or every later part
        // lands in the wrong field.
        yingsunNo = ss[0];
        userId = ss[1];
        status = ss[2];
        localNo = ss[3];
        exchangeNo = ss[4];
        contractNo = ss[5];
        buySale = ss[6];
        stopLossPrice = ss[7];
        stopProfitPrice = ss[8];
        triggerType = ss[9];
        stopLossDot = ss[10];
        stopProfitDot = ss[11];
        orderQuantity = ss[12];
        frontId = ss[13];
        accountNo = ss[14];
        isPermanent = ss[15];
        orderType = ss[16];
        stopLossOrderPrice = ss[17];
        stopProfitOrderPrice = ss[18];
        closeFlag = ss[19];
        tjSequence = ss[20];
        tjLocalNo = ss[21];
        tjStatus = ss[22];
        tjTriggerMethod = ss[23];
        tjTriggerCompare = ss[24];
        tjTriggerPrice = ss[25];
        tjOrderDirect = ss[26];
        tjOrderType = ss[27];
        tjOrderPrice = ss[28];
        tjOrderQuentity = ss[29];
        tjOrderValidate = ss[30];
        // Parts 31 to 39 are each optional and read only when present, so shorter records still
        // parse. For example, a 33-part record sets traceFlag from part 31 and openPrice from part
        // 32, and leaves tracePriceDiff through Area untouched.
        if(ss.length > 31) {
            traceFlag = ss[31];
        }
        if(ss.length > 32) {
            openPrice = ss[32];
        }
        if(ss.length > 33) {
            tracePriceDiff = ss[33];
        }
        if(ss.length > 34) {
            tjTriggerCondition = ss[34];
        }
        if(ss.length > 35) {
            tjTriggerTime = ss[35];
        }
        if(ss.length > 36) {
            tjAcceptTime = ss[36];
        }
        if(ss.length > 37) {
            tjRealTriggerTime = ss[37];
        }
        if(ss.length > 38) {
            subClientNo = ss[38];
        }
        // Area is the last part read; any parts after index 39 are ignored.
        if(ss.length > 39) {
            Area = ss[39];
        }
    }

    @Override
    public String MyPropToString() {
        return null;
    }

    /**
     * Builds a readable dump for display only and cannot be parsed back. It includes contractName,
     * which the '@' record does not carry, and does not list subClientNo or Area.
     */
    @Override
    public String toString() {
        return "ConditionResponseInfo{" +
                "yingsunNo='" + yingsunNo + '\'' +
                ", userId='" + userId + '\'' +
                ", status='" + status + '\'' +
                ", localNo='" + localNo + '\'' +
                ", exchangeNo='" + exchangeNo + '\'' +
                ", contractNo='" + contractNo + '\'' +
                ", buySale='" + buySale + '\'' +
                ", stopLossPrice='" + stopLossPrice + '\'' +
                ", stopProfitPrice='" + stopProfitPrice + '\'' +
                ", triggerType='" + triggerType + '\'' +
                ", stopLossDot='" + stopLossDot + '\'' +
                ", stopProfitDot='" + stopProfitDot + '\'' +
                ", orderQuantity='" + orderQuantity + '\'' +
                ", frontId='" + frontId + '\'' +
                ", accountNo='" + accountNo + '\'' +
                ", isPermanent='" + isPermanent + '\'' +
                ", orderType='" + orderType + '\'' +
                ", stopLossOrderPrice='" + stopLossOrderPrice + '\'' +
                ", stopProfitOrderPrice='" + stopProfitOrderPrice + '\'' +
                ", closeFlag='" + closeFlag + '\'' +
                ", tjSequence='" + tjSequence + '\'' +
                ", tjLocalNo='" + tjLocalNo + '\'' +
                ", tjStatus='" + tjStatus + '\'' +
                ", tjTriggerMethod='" + tjTriggerMethod + '\'' +
                ", tjTriggerCompare='" + tjTriggerCompare + '\'' +
                ", tjTriggerPrice='" + tjTriggerPrice + '\'' +
                ", tjOrderDirect='" + tjOrderDirect + '\'' +
                ", tjOrderType='" + tjOrderType + '\'' +
                ", tjOrderPrice='" + tjOrderPrice + '\'' +
                ", tjOrderQuentity='" + tjOrderQuentity + '\'' +
                ", tjOrderValidate='" + tjOrderValidate + '\'' +
                ", traceFlag='" + traceFlag + '\'' +
                ", openPrice='" + openPrice + '\'' +
                ", tracePriceDiff='" + tracePriceDiff + '\'' +
                ", tjTriggerCondition='" + tjTriggerCondition + '\'' +
                ", tjTriggerTime='" + tjTriggerTime + '\'' +
                ", tjAcceptTime='" + tjAcceptTime + '\'' +
                ", tjRealTriggerTime='" + tjRealTriggerTime + '\'' +
                ", contractName='" + contractName + '\'' +
                '}';
    }
}
