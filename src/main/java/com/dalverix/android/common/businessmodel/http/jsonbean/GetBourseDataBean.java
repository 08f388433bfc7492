package com.dalverix.android.common.businessmodel.http.jsonbean;

import com.dalverix.android.common.businessmodel.db.BourseBean;
import java.util.List;

/**
 * One exchange group of the block menu: its title row and its items.
 */
public class GetBourseDataBean {
    private BourseBean title;
    private List<BourseBean> list;

    public BourseBean getTitle() {
        return title;
    }

    public void setTitle(BourseBean title) {
        this.title = title;
    }

    public List<BourseBean> getList() {
        return list;
    }

    public void setList(List<BourseBean> list) {
        this.list = list;
    }
}
