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
            Date date1 = simpleDateFormat.parse(lhs.orderTime);
            Date date2 = simpleDateFormat.parse(rhs.orderTime);
            rvalue = date1.compareTo(date2);
		} catch (Exception e) {
			return 1;
		}
		return -rvalue;
	}
}
