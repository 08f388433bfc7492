package com.dalverix.android.common.view.index.IndexBar.bean;

import com.dalverix.android.common.view.index.suspension.ISuspensionInterface;

/**
 * The base of items listed with an {@link com.dalverix.android.common.view.index.IndexBar.widget.IndexBar}:
 * the index tag they are grouped under.
 */
public abstract class BaseIndexBean implements ISuspensionInterface {
    private String baseIndexTag;

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public BaseIndexBean setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
        return this;
    }

    @Override
    public String getSuspensionTag() {
        return baseIndexTag;
    }

    @Override
    public boolean isShowSuspension() {
        return true;
    }
}
