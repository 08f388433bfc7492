/*
 * Sorts OrderResponseInfo orders newest first by comparing orderDate, orderTime and localNo joined
 * into one string.
 */
package com.dalverix.android.common.business.sortutils;

import com.drateren.beans.OrderResponseInfo;

import java.util.Comparator;

/**
 * 按照订单时间降序
 */
public class SortByOrderNo implements Comparator<OrderResponseInfo> {
	
	@Override
	public int compare(OrderResponseInfo lhs, OrderResponseInfo rhs) {
		int rvalue = 1;
		try{
			// localNo only decides when the date and time text is equal. The return negates the
			// ascending string order.
			rvalue = (lhs.orderDate+lhs.orderTime+lhs.localNo).compareTo(rhs.orderDate+rhs.orderTime+rhs.localNo);
		}catch(Exception e){
			return 1;
		}
		return -rvalue;
	}
}
