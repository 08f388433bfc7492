/*
 * Sorts AccountResponseInfo entries by the natural compareTo order of accountNo, ascending.
 */
package com.dalverix.android.common.business.sortutils;

import com.drateren.beans.AccountResponseInfo;

import java.util.Comparator;

public class SortByAccountNo implements Comparator<AccountResponseInfo> {

	@Override
	public int compare(AccountResponseInfo lhs, AccountResponseInfo rhs) {
		int rvalue = -1;
		try{
			// If compareTo throws, for example on a null accountNo, the result is -1.
			rvalue = lhs.accountNo.compareTo(rhs.accountNo);
		}catch(Exception e){
			rvalue = -1;
		}
		return rvalue;
	}

}
