/*
 * Sorts BorrowOrderStatusInfo orders newest first by orderTime, parsed as "yyyy-MM-dd HH:mm:ss".
 * Unparsable times go after parsable ones.
 */
package com.dalverix.android.common.business.sortutils;

import com.drateren.beans.BorrowOrderStatusInfo;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * 按照订单时间降序
 */
public class SortByOrderNoSecurities implements Comparator<BorrowOrderStatusInfo> {

	@Override
	public int compare(BorrowOrderStatusInfo lhs, BorrowOrderStatusInfo rhs) {
		int rvalue = 1;
		try{
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // One format instance serves both parses in a call. parseTime turns a parse failure or
            // a null time into null instead of throwing.
            Date date1 = parseTime(simpleDateFormat, lhs.orderTime);
            Date date2 = parseTime(simpleDateFormat, rhs.orderTime);
            if (date1 == null || date2 == null) {
                // Two nulls compare equal. A null lhs alone returns 1 and a null rhs alone returns
                // -1, so the row with a valid time comes first.
                return date1 == date2 ? 0 : (date1 == null ? 1 : -1);
            }
            rvalue = date1.compareTo(date2);
		} catch (Exception e) {
			// Any other exception, such as a null lhs or rhs object, makes the pair compare equal.
			return 0;
		}
		return -rvalue;
	}

	private static Date parseTime(SimpleDateFormat format, String time) {
		try {
			return format.parse(time);
		} catch (Exception e) {
			return null;
		}
	}
}
