/*
 * Carries a refresh request for the trade pages. The one-argument constructor sets only the
 * refresh switch and leaves every other field at its default (0, empty updatedData, null
 * contractInfo, false). The three-argument constructor always sets isCanRefresh to true and fixes
 * type, clickType and contractInfo. Those three have getters but no setters, while the remaining
 * fields are filled through setters after construction.
 */
package com.dalverix.android.common.event;

import com.dalverix.android.common.businessmodel.beans.ContractInfo;

/** Asks the trade pages to refresh; isCanRefresh false stops the refresh. */
public class TradePageRefreshEvent {
    /**
     * Public and non-final, so code holding the event can still flip it after construction, unlike
     * type and clickType.
     */
    public boolean isCanRefresh;
    private int type;
    private int clickType;
    private int clickPage;
    private int tradeType;
    private int infoType;
    private String updatedData = "";
    private ContractInfo contractInfo;
    private boolean isWindowsShow;
    private boolean showError;

    public TradePageRefreshEvent(boolean isCanRefresh) {
        this.isCanRefresh = isCanRefresh;
    }

    /**
     * Sets isCanRefresh to true, so a request built this way always asks for a refresh.
     */
    public TradePageRefreshEvent(int type, int clickType, ContractInfo contractInfo) {
        this.isCanRefresh = true;
        this.type = type;
        this.clickType = clickType;
        this.contractInfo = contractInfo;
    }

    public int getType() { return type; }
    public int getClickType() { return clickType; }
    public int getClickPage() { return clickPage; }
    public void setClickPage(int clickPage) { this.clickPage = clickPage; }
    public int getTradeType() { return tradeType; }
    public void setTradeType(int tradeType) { this.tradeType = tradeType; }
    public int getInfoType() { return infoType; }
    public void setInfoType(int infoType) { this.infoType = infoType; }
    public String getUpdatedData() { return updatedData; }
    public void setUpdatedData(String updatedData) { this.updatedData = updatedData; }
    public ContractInfo getContractInfo() { return contractInfo; }
    /**
     * The getter is named getisWindowsShow and the setter setWindowsShow; callers must use these
     * exact names.
     */
    public boolean getisWindowsShow() { return isWindowsShow; }
    public void setWindowsShow(boolean windowsShow) { this.isWindowsShow = windowsShow; }
    public boolean isShowError() { return showError; }
    public void setShowError(boolean showError) { this.showError = showError; }
}
