/*
 * Describes one band of a tick table as public fields with getter and setter pairs and no logic.
 * The band's start is text, while its tick sizes are doubles.
 */
package com.dalverix.android.common.businessmodel.beans;

import java.io.Serializable;

/**
 * One price band of a stock's tick table: from FPriceFrom on, prices move by FUpperTick with FDotNum decimals.
 */
public class ExcComUpperTick implements Serializable {
    /**
     * This is text, unlike the tick fields, so a caller finding the band a price falls in must
     * parse it before comparing.
     */
    public String fPriceFrom;
    public String fUpperTickCode;
    public int fDotNum;
    /**
     * Doubles do not hold steps such as 0.01 exactly: 10.05 + 0.01 can come out as 10.059999...,
     * so fDotNum gives the number of decimals a result is shown with.
     */
    public double fUpperTick;
    public double fLowerTick;
    public double fProductDot;
    public String exchangeNo;
    public String contractNo;

    public ExcComUpperTick() {
    }

    /**
     * Because the name after "get" starts with two capitals, JavaBeans introspection calls this
     * property FPriceFrom, not fPriceFrom.
     */
    public String getFPriceFrom() {
        return fPriceFrom;
    }

    public void setFPriceFrom(String fPriceFrom) {
        this.fPriceFrom = fPriceFrom;
    }

    public String getFUpperTickCode() {
        return fUpperTickCode;
    }

    public void setFUpperTickCode(String fUpperTickCode) {
        this.fUpperTickCode = fUpperTickCode;
    }

    public int getFDotNum() {
        return fDotNum;
    }

    public void setFDotNum(int fDotNum) {
        this.fDotNum = fDotNum;
    }

    public double getFUpperTick() {
        return fUpperTick;
    }

    public void setFUpperTick(double fUpperTick) {
        this.fUpperTick = fUpperTick;
    }

    public double getFLowerTick() {
        return fLowerTick;
    }

    public void setFLowerTick(double fLowerTick) {
        this.fLowerTick = fLowerTick;
    }

    public double getFProductDot() {
        return fProductDot;
    }

    public void setFProductDot(double fProductDot) {
        this.fProductDot = fProductDot;
    }

    public String getExchangeNo() {
        return exchangeNo;
    }

    public void setExchangeNo(String exchangeNo) {
        this.exchangeNo = exchangeNo;
    }

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

}
