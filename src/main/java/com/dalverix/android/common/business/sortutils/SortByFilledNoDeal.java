/*
 * Sorts FilledResponseInfo fills newest first. It parses filledDate and filledTime, joined by a
 * space, as one "yyyy-MM-dd HH:mm:ss" timestamp, and rows that fail to parse are ordered after
 * rows that parse.
 */
package com.dalverix.android.common.business.sortutils;

import com.drateren.beans.FilledResponseInfo;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * 按照成交时间排序,由大变小
 */
public class SortByFilledNoDeal implements Comparator<FilledResponseInfo> {

	@Override
	public int compare(FilledResponseInfo lhs, FilledResponseInfo rhs) {
		int rvalue = 1;
        try{
            // SimpleDateFormat is not thread-safe, so each call builds its own instance instead of
            // sharing one field.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date1 = simpleDateFormat.parse(lhs.filledDate + " " + lhs.filledTime);
            Date date2 = simpleDateFormat.parse(rhs.filledDate + " " + rhs.filledTime);
            rvalue = date1.compareTo(date2);
        } catch (Exception e) {
            // On any failure, each side is tested on its own. A parsable lhs against an unparsable
            // rhs gives compare(false, true) = -1, so lhs comes first. Two unparsable rows compare
            // equal.
            return Boolean.compare(isParsable(rhs), isParsable(lhs));
        }
        // Negating the ascending Date comparison gives the descending time order.
        return -rvalue;
	}

	private static boolean isParsable(FilledResponseInfo info) {
		try {
			new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(info.filledDate + " " + info.filledTime);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
