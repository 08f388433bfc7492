/*
 * Sorts FilledResponseInfo fills by the natural compareTo order of code, ascending.
 */
package com.dalverix.android.common.business.sortutils;

import com.drateren.beans.FilledResponseInfo;

import java.util.Comparator;

/**
 * 按照合约代码排序
 */
public class SortByFilledCodeDeal implements Comparator<FilledResponseInfo> {

	@Override
	public int compare(FilledResponseInfo lhs, FilledResponseInfo rhs) {
		int rvalue = 1;
		try{
			// If compareTo throws, for example when lhs.code is null, the result stays 1.
			rvalue = lhs.code.compareTo(rhs.code);
		}catch(Exception e){
			rvalue = 1;
		}
		return rvalue;
	}

}
