/*
 * Sorts NotificationBean messages by numeric message ID, largest first, with each ID converted by
 * DataCastUtil.stringToInt.
 */
package com.dalverix.android.common.business.sortutils;

import com.dalverix.android.common.businessmodel.db.NotificationBean;
import com.dalverix.android.common.utils.DataCastUtil;

import java.util.Comparator;

/**
 * 按照消息id大小由大变小排序
 */
public class SortByMsgId implements Comparator<NotificationBean> {
	
	@Override
	public int compare(NotificationBean lhs, NotificationBean rhs) {
        int rvalue = 1;
        try {
        	int d1 = DataCastUtil.stringToInt(lhs.getMsgID());
            int d2 = DataCastUtil.stringToInt(rhs.getMsgID());
            // The difference is negated on return. IDs 7 and 3 give 4, then -4, so 7 comes first.
            // An exception returns 1 without the negation.
            rvalue = d1 - d2;
        } catch(Exception e) {
            return 1;
        }
        return -rvalue;
	}
}
