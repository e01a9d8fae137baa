/*
 * Request for bank account details. Each setter stores its value and passes it to the inherited
 * add under a snake_case key, such as account_num for setAccountNum. Values reach add only through
 * the setters, so a field left unset is not added at all.
 */
package com.cyneren.android.weidian.req;

import com.cyneren.android.weidian.http.AbstractCommonReq;

public class CreateBankReq  extends AbstractCommonReq {

	private static final long serialVersionUID = 4315980549235458100L;
	private String accountBank;
	private String accountNum;
	private String accountName;
	private String accountType;

	public String getAccountBank() {
		return accountBank;
	}

	public void setAccountBank(String accountBank) {
		this.accountBank = accountBank;
		add("account_bank", accountBank);
	}

	public String getAccountNum() {
		return accountNum;
	}

	public void setAccountNum(String accountNum) {
		this.accountNum = accountNum;
		add("account_num", accountNum);
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
		add("account_name", accountName);
	}

	public String getAccountType() {
		return accountType;
	}

	/**
	 * The type string is passed on as given; no check limits it to any set of values.
	 */
	public void setAccountType(String accountType) {
		this.accountType = accountType;
		add("account_type", accountType);
	}

	
}
