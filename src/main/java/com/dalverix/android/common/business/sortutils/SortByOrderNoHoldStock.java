/*
 * Sorts UnifiedResponseInfoHold rows by the natural compareTo order of contractNo, ascending.
 */
package com.dalverix.android.common.business.sortutils;

import com.drateren.beans.UnifiedResponseInfoHold;

import java.util.Comparator;

/**
 * 按照代码
 */
public class SortByOrderNoHoldStock implements Comparator<UnifiedResponseInfoHold> {
	
	@Override
	public int compare(UnifiedResponseInfoHold lhs, UnifiedResponseInfoHold rhs) {
		int rvalue = 1;
		try{
			// A null contractNo, or any other exception from compareTo, leaves the result at 1.
			rvalue = lhs.contractNo.compareTo(rhs.contractNo);
		}catch(Exception e){
			rvalue = 1;
		}
		return rvalue;
	}
}
