package com.dalverix.android.common.businessmodel.beans;

import java.io.Serializable;

/**
 * The memory figures (MB) of the debug screen: max, total, free and used.
 */
public class MemoBean implements Serializable {
    public String maxMemory;
    public String totalMemory;
    public String freeMemory;
    public String usedMemory;

    public MemoBean() {
    }

    public MemoBean(String maxMemory, String totalMemory, String freeMemory, String usedMemory) {
        this.maxMemory = maxMemory;
        this.totalMemory = totalMemory;
        this.freeMemory = freeMemory;
        this.usedMemory = usedMemory;
    }

}
