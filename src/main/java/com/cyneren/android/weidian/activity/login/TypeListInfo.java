/*
 * Serializable holder for three public strings: passport, shop and shop_customer.
 */
package com.cyneren.android.weidian.activity.login;

import java.io.Serializable;

public class TypeListInfo implements Serializable {
	private static final long serialVersionUID = -5099668689366914345L;

	public String passport;
	public String shop;
	public String shop_customer;
}
