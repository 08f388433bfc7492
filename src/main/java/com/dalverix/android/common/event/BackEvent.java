/*
 * Carries a click type, a contract and an open flag, all set only through a constructor because
 * the class has no setters.
 */
package com.dalverix.android.common.event;

import com.dalverix.android.common.businessmodel.beans.ContractInfo;

/** Asks the screens opened from another page to close and go back. */
public class BackEvent {
    private int clickType;
    private ContractInfo contractInfo;
    private boolean isOpen;

    /**
     * Leaves clickType at 0, contractInfo null and isOpen false.
     */
    public BackEvent() {
    }

    public BackEvent(int clickType, ContractInfo contractInfo, boolean isOpen) {
        this.clickType = clickType;
        this.contractInfo = contractInfo;
        this.isOpen = isOpen;
    }

    public int getClickType() { return clickType; }
    public ContractInfo getContractInfo() { return contractInfo; }
    public boolean getIsOpen() { return isOpen; }
}
