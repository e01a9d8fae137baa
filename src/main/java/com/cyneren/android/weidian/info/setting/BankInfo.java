/*
 * Pairs a BankAccountInfo with an amount kept as a string.
 */
package com.cyneren.android.weidian.info.setting;

public class BankInfo {
	public BankAccountInfo account ;
	public  String amount ;
}
