/*
 * Sorts CfFilledResponceInfo.RequestDataBean fills newest first by comparing trade date and trade
 * time joined into one string.
 */
package com.dalverix.android.common.business.sortutils;

import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfFilledResponceInfo;

import java.util.Comparator;

/**
 * 按照成交时间排序,期货 由大变小
 */
public class SortByFillTime4CF implements Comparator<CfFilledResponceInfo.RequestDataBean> {

	@Override
	public int compare(CfFilledResponceInfo.RequestDataBean lhs, CfFilledResponceInfo.RequestDataBean rhs) {
		int rvalue = 1;
		try{
			// Putting the date before the time makes the date decide first. The ascending string
			// result is negated on return, and an exception returns 1 directly without that
			// negation.
			rvalue = (lhs.getTradeDate()+lhs.getTradeTime()).compareTo(rhs.getTradeDate()+rhs.getTradeTime());
		}catch(Exception e){
			return 1;
		}
		return -rvalue;
	}
}
