package com.cyneren.android.weidian.info.setting;

import java.io.Serializable;

/**
 * 店铺余额及提现账户信息
 */
public class GetShopYueInfo implements Serializable {

	private static final long serialVersionUID = 3790284561938845102L;
	public String amount;// 可提现金额
	public String format_amount;// 格式化后的金额
	public GetShopYueAccount account;// 提现账户，未配置时为空
	public AuthInfo authinfo;// 店铺认证信息

	/**
	 * 认证信息 type: company 企业, personal 个人, shop
	 */
	public static class AuthInfo implements Serializable {
		private static final long serialVersionUID = -1584620349087423315L;
		public String type;
		public String name;// 企业名称 / 姓名
		public String leader_name;// 法人姓名
	}
}
