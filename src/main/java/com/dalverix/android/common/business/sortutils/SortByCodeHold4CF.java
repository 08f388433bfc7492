/*
 * Sorts CfHoldResponceInfo.RequestDataBean rows in ascending order by the natural compareTo order
 * of getInstrumentID().
 */
package com.dalverix.android.common.business.sortutils;

import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfHoldResponceInfo;

import java.util.Comparator;

/**
 * 按照合约代码排序
 */
public class SortByCodeHold4CF  implements Comparator<CfHoldResponceInfo.RequestDataBean> {

	@Override
	public int compare(CfHoldResponceInfo.RequestDataBean lhs, CfHoldResponceInfo.RequestDataBean rhs) {
		int rvalue = 1;
		try{
			// If either instrument ID makes compareTo throw, for example a null on the left, the
			// result stays at its starting value of 1.
			rvalue = lhs.getInstrumentID().compareTo(rhs.getInstrumentID());
		}catch(Exception e){
			rvalue = 1;
		}
		return rvalue;
	}

}
