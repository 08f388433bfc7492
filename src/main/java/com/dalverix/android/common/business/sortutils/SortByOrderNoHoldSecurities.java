/*
 * Sorts BorrowHoldInfo holdings by commodityNo ascending, and breaks ties by period ascending.
 */
package com.dalverix.android.common.business.sortutils;

import com.drateren.beans.BorrowHoldInfo;

import java.util.Comparator;

/**
 * 按照商品代码排序，代码相同时按期限升序
 */
public class SortByOrderNoHoldSecurities implements Comparator<BorrowHoldInfo> {
	
	@Override
	public int compare(BorrowHoldInfo lhs, BorrowHoldInfo rhs) {
		int result = 1;
		try{
			// commodityNo is compared once to find a tie and again to produce the result. Equal
			// codes with periods 30 and 7 give 1, so the period-7 row comes first.
			if(lhs.commodityNo.compareTo(rhs.commodityNo) == 0){
				if(lhs.period<rhs.period){
					result= -1;
				}else if(lhs.period>rhs.period){
					result= 1;
				}else {
					result= 0;
				}
			}else{
				result =  lhs.commodityNo.compareTo(rhs.commodityNo);
			}
		}catch(Exception e){
			result = 1;
		}
		return result;
	}
}
