/*
 * Orders PointDataBean items by price from highest to lowest, after converting each price string
 * with DataCastUtil.stringToDouble.
 */
package com.dalverix.android.common.business.sortutils;

import com.dalverix.android.common.businessmodel.beans.PointDataBean;
import com.dalverix.android.common.utils.DataCastUtil;

import java.util.Comparator;

/**
 * 自选优选单，价格排序(按照降序来排)
 */
public class PointOrderSortByPrice implements Comparator<PointDataBean> {
    @Override
    public int compare(PointDataBean o1, PointDataBean o2) {
        double d1 = DataCastUtil.stringToDouble(o1.getPrice());
        double d2 = DataCastUtil.stringToDouble(o2.getPrice());

        // The sign of the difference is tested, so doubles are never cast to int. For example,
        // 12.5 against 10.0 gives -1, which puts 12.5 earlier.
        if (d1 - d2 > 0) {
            return -1;
        } else if (d1 - d2 < 0) {
            return 1;
        }
        return 0;
    }
}
