package com.dalverix.android.service.mvvm.view.adapter;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * One row of a trade-calendar list: a date header (object is a Data2Bean) or an event row (object
 * is a Data3Bean). isShare marks the header that shows the share icon.
 */
public class TradeCalentarSection implements SectionEntity {

    private final boolean header;
    private final Object object;
    public boolean isShare;

    public TradeCalentarSection(boolean isHeader, Object object, boolean isShare) {
        this.header = isHeader;
        this.object = object;
        this.isShare = isShare;
    }

    @Override
    public boolean isHeader() {
        return header;
    }

    /** Header rows use type -99 and normal rows -100, as BaseSectionQuickAdapter expects. */
    public int getItemType() {
        return header ? -99 : -100;
    }

    public Object getObject() {
        return object;
    }
}
