/*
 * Sorts ConditionResponseInfo entries by tjSequence, converted with DataCastUtil.stringToInt,
 * largest first.
 */
package com.dalverix.android.common.business.sortutils;

import com.dalverix.android.common.utils.DataCastUtil;
import com.drateren.beans.ConditionResponseInfo;

import java.util.Comparator;

/**
 * 条件单号排序(由大变小)
 */
public class SortByTjLocalNo implements Comparator<ConditionResponseInfo> {

    @Override
    public int compare(ConditionResponseInfo lhs, ConditionResponseInfo rhs) {
        int d1 = DataCastUtil.stringToInt(lhs.tjSequence);
        int d2 = DataCastUtil.stringToInt(rhs.tjSequence);
        // Subtracting in reverse gives descending order. With lhs 12 and rhs 5 the result is 5 -
        // 12 = -7, so 12 comes first.
        return d2 - d1;
    }
}
