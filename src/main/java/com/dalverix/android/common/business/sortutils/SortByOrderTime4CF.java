/*
 * Sorts CfOrderResponceValue orders newest first by comparing insert date and insert time joined
 * into one string.
 */
package com.dalverix.android.common.business.sortutils;

import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfOrderResponceValue;

import java.util.Comparator;

/**
 * 按照申报时间排序,期货 由大变小
 */
public class SortByOrderTime4CF implements Comparator<CfOrderResponceValue> {

	@Override
	public int compare(CfOrderResponceValue lhs, CfOrderResponceValue rhs) {
		int rvalue = 1;
		try{
			// The ascending string result is negated on return, and an exception returns 1
			// directly without that negation.
			rvalue = (lhs.getInsertDate()+lhs.getInsertTime()).compareTo(rhs.getInsertDate()+rhs.getInsertTime());
		}catch(Exception e){
			return 1;
		}
		return -rvalue;
	}
}
