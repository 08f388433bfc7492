/*
 * Sorts YingSunListResponseInfo entries by the natural compareTo order of yingsunNo, ascending.
 */
package com.dalverix.android.common.business.sortutils;

import com.drateren.beans.YingSunListResponseInfo;

import java.util.Comparator;

/**
 * 止盈止损按单号排序
 */
public class SortByYingSunNo implements Comparator<YingSunListResponseInfo> {
	
	@Override
	public int compare(YingSunListResponseInfo lhs, YingSunListResponseInfo rhs) {
		int result = 1;
		try{
			// If compareTo throws, for example on a null yingsunNo, the result stays at 1.
			result =  lhs.yingsunNo.compareTo(rhs.yingsunNo);
		}catch(Exception e){
			result = 1;
		}
		return result;
	}
}
