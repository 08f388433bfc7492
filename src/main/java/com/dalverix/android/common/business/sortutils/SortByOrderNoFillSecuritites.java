/*
 * Sorts BorrowFillInfo fills newest first by matchTime, parsed as "yyyy-MM-dd HH:mm:ss". Rows
 * whose time cannot be parsed are placed after the others.
 */
package com.dalverix.android.common.business.sortutils;

import com.drateren.beans.BorrowFillInfo;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * 按照成交时间降序
 */
public class SortByOrderNoFillSecuritites implements Comparator<BorrowFillInfo> {
	
	@Override
	public int compare(BorrowFillInfo lhs, BorrowFillInfo rhs) {
		int rvalue = 1;
		try{
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date1 = simpleDateFormat.parse(lhs.matchTime);
            Date date2 = simpleDateFormat.parse(rhs.matchTime);
            rvalue = date1.compareTo(date2);
		} catch (Exception e) {
			// After a failure, both times are parsed again on their own so that one bad row can
			// still be ordered. An unparsable lhs gives 1, or 0 when rhs is also unparsable.
			Date date1 = parseTime(lhs.matchTime);
			Date date2 = parseTime(rhs.matchTime);
			if (date1 == null) {
				return date2 == null ? 0 : 1;
			}
			// An unparsable rhs gives -1 so the dated lhs comes first. Two valid dates are
			// compared with negation, keeping the same descending order as the main path.
			return date2 == null ? -1 : -date1.compareTo(date2);
		}
		return -rvalue;
	}

	private static Date parseTime(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
		} catch (Exception e) {
			return null;
		}
	}
}
