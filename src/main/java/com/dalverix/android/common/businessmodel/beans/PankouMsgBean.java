/*
 * Holds one quote-panel row in public text fields plus an int colour. Four constructors each fill
 * a different subset, and getters and setters cover the rest.
 */
package com.dalverix.android.common.businessmodel.beans;

import java.io.Serializable;

/**
 * One row of a quote panel: label, name (price or caption), value and the value's colour (0 = default).
 */
public class PankouMsgBean implements Serializable {
    public String label;
    public String name;
    public String value;
    /**
     * Only the constructor taking an int sets this; the others leave it 0.
     */
    public int valueColor;
    /**
     * The fields from here down are set only through setters, so they are null on a bean fresh
     * from any constructor.
     */
    public String code;
    public String exchangeCode;
    public String time;
    public String currPrice;
    public String currNumber;
    public String filledNum;
    public String oldClose;

    public PankouMsgBean() {
    }

    /**
     * Leaves label null; use the three-text constructor when a label is needed.
     */
    public PankouMsgBean(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Overload resolution picks this one when the third argument is an int: ("Open", "12.50",
     * color) sets the colour, while three strings go to the label form.
     */
    public PankouMsgBean(String name, String value, int valueColor) {
        this.name = name;
        this.value = value;
        this.valueColor = valueColor;
    }

    /**
     * The label comes first, so every argument shifts by one against the two-text form: ("Bid",
     * "12.50", "300") gives label "Bid", name "12.50", value "300".
     */
    public PankouMsgBean(String label, String name, String value) {
        this.label = label;
        this.name = name;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getValueColor() {
        return valueColor;
    }

    public void setValueColor(int valueColor) {
        this.valueColor = valueColor;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getExchangeCode() {
        return exchangeCode;
    }

    public void setExchangeCode(String exchangeCode) {
        this.exchangeCode = exchangeCode;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCurrPrice() {
        return currPrice;
    }

    public void setCurrPrice(String currPrice) {
        this.currPrice = currPrice;
    }

    public String getCurrNumber() {
        return currNumber;
    }

    public void setCurrNumber(String currNumber) {
        this.currNumber = currNumber;
    }

    public String getFilledNum() {
        return filledNum;
    }

    public void setFilledNum(String filledNum) {
        this.filledNum = filledNum;
    }

    public String getOldClose() {
        return oldClose;
    }

    public void setOldClose(String oldClose) {
        this.oldClose = oldClose;
    }

}
