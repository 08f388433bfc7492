/*
 * Sorts OrderStatusInfo rows by the natural compareTo order of contractNo, ascending.
 */
package com.dalverix.android.common.business.sortutils;

import com.drateren.beans.OrderStatusInfo;

import java.util.Comparator;

/**
 * 按照合约代码排序
 */
public class SortByOrderNoHold implements Comparator<OrderStatusInfo> {
	
	@Override
	public int compare(OrderStatusInfo lhs, OrderStatusInfo rhs) {
		int rvalue = 1;
		try{
			// If compareTo throws, such as on a null contractNo, the result stays at 1.
			rvalue = lhs.contractNo.compareTo(rhs.contractNo);
		}catch(Exception e){
			rvalue = 1;
		}
		return rvalue;
	}
}
