package com.dalverix.android.common.businessmodel.beans;

import com.dalverix.android.common.view.index.IndexBar.bean.BaseIndexBean;

import java.io.Serializable;

/**
 * A telephone area of the area picker ("中国 +86"); getTarget is the text the filter and pinyin index read.
 */
public class AreaBean extends BaseIndexBean implements Serializable {
    public String area;
    public boolean hot;

    public AreaBean() {
    }

    public AreaBean(String area) {
        this.area = area;
    }

    public AreaBean(String area, boolean hot) {
        this.area = area;
        this.hot = hot;
    }

    /** The text that the pinyin index and the search filter read. */
    public String getTarget() {
        return area;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

}
