/*
 * Holds one period's lending quote as plain text fields, each with a getter and a setter. Nothing
 * here parses or checks the values, so rates and volumes keep whatever text the sender put in, and
 * any arithmetic is left to whoever reads the bean. Every field stays null until its setter runs.
 */
package com.dalverix.android.common.businessmodel.beans;

import java.io.Serializable;

/**
 * The lending quote of one period of a stock (margin securities lending).
 */
public class BorrowPeriodHQInfo implements Serializable {
    public String period;
    public String dayTotalVol;
    /**
     * Rates are text, so a caller that compares two of them must parse them first: as strings,
     * "9.5" sorts after "10.2".
     */
    public String referenceRate;
    public String loanRate;
    public String loanVol;
    public String highRate;
    public String lowRate;
    public String filledNum;

    public BorrowPeriodHQInfo() {
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getDayTotalVol() {
        return dayTotalVol;
    }

    public void setDayTotalVol(String dayTotalVol) {
        this.dayTotalVol = dayTotalVol;
    }

    public String getReferenceRate() {
        return referenceRate;
    }

    public void setReferenceRate(String referenceRate) {
        this.referenceRate = referenceRate;
    }

    public String getLoanRate() {
        return loanRate;
    }

    public void setLoanRate(String loanRate) {
        this.loanRate = loanRate;
    }

    public String getLoanVol() {
        return loanVol;
    }

    public void setLoanVol(String loanVol) {
        this.loanVol = loanVol;
    }

    public String getHighRate() {
        return highRate;
    }

    public void setHighRate(String highRate) {
        this.highRate = highRate;
    }

    public String getLowRate() {
        return lowRate;
    }

    public void setLowRate(String lowRate) {
        this.lowRate = lowRate;
    }

    public String getFilledNum() {
        return filledNum;
    }

    public void setFilledNum(String filledNum) {
        this.filledNum = filledNum;
    }

}
