/*
 * Holds the request addresses as string constants, grouped by area in nested classes under
 * REQUEST_URL. Many endpoints come in two forms: a fixed literal address, and a variant suffixed
 * Prism or prism that is built from HttpConfig.getServerUrl() plus a service path prefix. Braced
 * tokens such as {SHOP_ID}, {USER_ID} or {TRADE_NUMBER} are slots the caller must replace before
 * sending, and addresses ending in "=" expect a value to be appended. Nothing here performs a
 * request; the class only supplies text.
 */
package com.cyneren.android.weidian.http;

/**
 * Every member is static, so callers read fields through the class path, for example
 * HttpCommon.REQUEST_URL.TRADE.GET_ORDER_Prism.
 */
public class HttpCommon {
	/**
	 * Each nested group is a separate class that is initialized on first use, and its
	 * getServerUrl()-based fields are computed at that point, once. Reading only the plain literal
	 * fields does not trigger this, because compile-time constants are inlined into callers.
	 */
	public static class REQUEST_URL {
		/**
		 * GETAREA_URL and CANCEL_ACCESSTOKEN end in "access_token=", so the token is appended
		 * after {P_ID} or {USER_UID} is replaced. The version slot includes the dollar sign,
		 * {$cli_type}, so substitution must match that exact token.
		 */
		public static class COMMON {
			// 获取地址
			public static final String GETAREA_URL = "http://svc.staging.example/province_city/p_id/{P_ID}?access_token=";
			// 获取App版本信息
			public static final String APP_VERSION = "http://svc.staging.example/app/{$cli_type}/version";
			// 获取App版本信息
			public static final String APP_VERSION_Prism = HttpConfig.getServerUrl() + "/app/app/{$cli_type}/version";

			// 获取VerifyUrl
			public static final String VERIFY_URL = "http://svc.staging.example/verify/{client}/{version}";
			// accesstoke检测
			public static final String CANCEL_ACCESSTOKEN = "http://svc.staging.example/access_token/{USER_UID}?access_token=";
		}

		/**
		 * Slot names differ between addresses: SEARCH_LIKE and RELEASE_PRODUCT, and their Prism
		 * forms, use {USER_ID}, while the rest use {SHOP_ID}, and the update addresses add
		 * {PRODUCT_ID}. Substitution code must use the token that is actually present.
		 * GET_PRODUCTS_prism has no literal counterpart.
		 */
		public static class PRODUCT {
			// 商品删除
			public static final String DELETE_PRODUCTS = "http://svc.staging.example/admin/shop/{SHOP_ID}/del-product";
			// 多个商品上架
			public static final String PUBLISH_PRODUCTS = "http://svc.staging.example/admin/shop/{SHOP_ID}/publish-product";
			// 模糊搜索
			public static final String SEARCH_LIKE = "http://svc.staging.example/admin/shop/{USER_ID}/product/search-like";
			// 提交添加商品
			public static final String RELEASE_PRODUCT = "http://svc.staging.example/admin/shop/{USER_ID}/product";
			// 更新商品
			public static final String UPDATE_PRODUCT = "http://svc.staging.example/admin/shop/{SHOP_ID}/product/{PRODUCT_ID}";
			// 提交商铺资料
			public static final String CREATESHOP = "http://svc.staging.example/admin/shop";
			// 提交商铺资料
			public static final String CREATESHOP_Prism = HttpConfig.getServerUrl() + "/nova-shop" + "/admin/shop";
			// 模糊搜索
			public static final String SEARCH_LIKE_Prism = HttpConfig.getServerUrl() + "/nova-product" + "/admin/shop/{USER_ID}/product/search-like";
			// 模糊搜索,上架和下架商品
			public static final String GET_PRODUCTS_prism = HttpConfig.getServerUrl() + "/nova-product" + "/admin/shop/{SHOP_ID}/product";
			// 商品删除
			public static final String DELETE_PRODUCTS_prism = HttpConfig.getServerUrl() + "/nova-product" + "/admin/shop/{SHOP_ID}/del-product";
			// 多个商品上架
			public static final String PUBLISH_PRODUCTS_prism = HttpConfig.getServerUrl() + "/nova-product" + "/admin/shop/{SHOP_ID}/publish-product";
			// 更新商品
			public static final String UPDATE_PRODUCT_Prism = HttpConfig.getServerUrl() + "/nova-product" + "/admin/shop/{SHOP_ID}/product/{PRODUCT_ID}";
			// 提交添加商品
			public static final String RELEASE_PRODUCT_Prism = HttpConfig.getServerUrl() + "/nova-product" + "/admin/shop/{USER_ID}/product";
		}

		/**
		 * Shop, auth and URL addresses sit under the service host with a {SHOP_ID} slot. The
		 * balance and withdrawal addresses go to a separate console host, and their Prism forms
		 * use the /manager prefix instead of a nova- service prefix.
		 */
		public static class SHOP {
			// 商铺认证-公司
			public static final String CREATE_SHOP_AUTHCOMPANY = "http://svc.staging.example/admin/shop/{SHOP_ID}/auth-company";
			// 商铺认证-个人
			public static final String CREATE_SHOP_AUTHPERSONAL = "http://svc.staging.example/admin/shop/{SHOP_ID}/auth-personal";
			// 商铺认证-获取
			public static final String GET_SHOP_AUTHPERSONAL_INFO = "http://svc.staging.example/admin/shop/{SHOP_ID}/auth/info";
			// 商铺信息
			public static final String GET_SHOP_INFORMATION = "http://svc.staging.example/admin/shop/{SHOP_ID}";
			// 商铺URL
			public static final String GET_SHOP_URL = "http://svc.staging.example/admin/shop/{SHOP_ID}/url-item";
			/**
			 * Same text as OTHER.CREATE_BANK.
			 */
			public static final String CREATE_SHOP_BANK = "http://console.staging.example/index.php/openapi/withdraw/create";
			// 商铺认证-获取
			public static final String GET_SHOP_AUTHPERSONAL_INFO_prism = HttpConfig.getServerUrl() + "/nova-shop" + "/admin/shop/{SHOP_ID}/auth/info";
			// 商铺认证-个人
			public static final String CREATE_SHOP_AUTHPERSONAL_prism = HttpConfig.getServerUrl() + "/nova-shop" + "/admin/shop/{SHOP_ID}/auth-personal";
			// 商铺认证-公司
			public static final String CREATE_SHOP_AUTHCOMPANY_prism = HttpConfig.getServerUrl() + "/nova-shop" + "/admin/shop/{SHOP_ID}/auth-company";
			// 商铺信息
			public static final String GET_SHOP_INFORMATION_prism = HttpConfig.getServerUrl() + "/nova-shop" + "/admin/shop/{SHOP_ID}";
			// 商铺URL
			public static final String GET_SHOP_URL_prism = HttpConfig.getServerUrl() + "/nova-shop" + "/admin/shop/{SHOP_ID}/url-item";
			/**
			 * Ends in "shop_id=", so the shop id is concatenated directly; for shop id 42 the
			 * address ends in "amount?shop_id=42".
			 */
			public static final String GET_SHOP_YUE = "http://console.staging.example/index.php/openapi/withdraw/amount?shop_id=";
			/**
			 * Same text as OTHER.BANK_YUE, and it also expects the shop id appended.
			 */
			public static final String GEt_SHOP_YUE_INFO = "http://console.staging.example/index.php/openapi/withdraw/info?shop_id=";
			/**
			 * Has neither a slot nor a query suffix.
			 */
			public static final String GET_SHOP_RECORD = "http://console.staging.example/index.php/openapi/withdraw/lists";
			/**
			 * One address requests three metrics through d[...] keys. {SHOP_ID} occurs three times
			 * and {START_TIME} twice, so a replacement that touches only the first match leaves
			 * slots unfilled; String.replace replaces every occurrence.
			 */
			public static final String GEt_SHOP_DATA = "http://metrics.shop.example/api/data?d[shop_create_order]=/mall/order/create/shop/{SHOP_ID}/count&d[shop_amount]=/mall/order/pay/shop/{SHOP_ID}/amount&start={START_TIME}&type=collage&d[shop_uv]=/mall/http/uv/shop/{SHOP_ID}/count&start={START_TIME}";
			/**
			 * Prism form of GET_SHOP_YUE; it also expects the shop id appended after "shop_id=".
			 */
			public static final String GET_SHOP_YUE_Prism = HttpConfig.getServerUrl() + "/manager/withdraw/amount?shop_id=";
			public static final String GET_SHOP_RECORD_Prism = HttpConfig.getServerUrl() + "/manager/withdraw/lists";
			/**
			 * Unlike GEt_SHOP_YUE_INFO, this ends without "?shop_id="; OTHER.BANK_YUE_Prism has
			 * the same path with that suffix.
			 */
			public static final String GEt_SHOP_YUE_INFO_Prism = HttpConfig.getServerUrl() + "/manager/withdraw/info";
			/**
			 * Built from the same server URL call and path as OTHER.CREATE_BANK_Prism.
			 */
			public static final String CREATE_SHOP_BANK_Prism = HttpConfig.getServerUrl() + "/manager/withdraw/create";
		}

		/**
		 * Each per-trade address (detail, ship, price, note) uses {TRADE_NUMBER}, while the list,
		 * search and customer-order addresses have no slot. GET_CUSTOMER_ORDER_Prism has no
		 * literal counterpart.
		 */
		public static class TRADE {
			// 列表查询
			public static final String GET_ORDER = "http://svc.staging.example/trade/shop-trade";
			// 查询详情
			public static final String GET_ORDER_DETAIL = "http://svc.staging.example/trade/{TRADE_NUMBER}";
			// 模糊搜索
			public static final String GET_SEARCH_ORDER = "http://svc.staging.example/trade/search-like";
			// 发货
			public static final String SEND_ORDER = "http://svc.staging.example/trade/{TRADE_NUMBER}/ship-trade";
			// 修改价格
			public static final String MODIFY_PRICE = "http://svc.staging.example/trade/{TRADE_NUMBER}/modify-price";
			// 添加备注
			public static final String MODIFY_SHOPNOTE = "http://svc.staging.example/trade/{TRADE_NUMBER}/shop-note";
			// 会员订单列表
			public static final String GET_CUSTOMER_ORDER_Prism = HttpConfig.getServerUrl() + "/nova-trade" + "/trade/customer-trade";
			// 列表查询
			public static final String GET_ORDER_Prism = HttpConfig.getServerUrl() + "/nova-trade/trade/shop-trade";
			// 查询详情
			public static final String GET_ORDER_DETAIL_Prism = HttpConfig.getServerUrl() + "/nova-trade" + "/trade/{TRADE_NUMBER}";
			// 发货
			public static final String SEND_ORDER_Prism = HttpConfig.getServerUrl() + "/nova-trade" + "/trade/{TRADE_NUMBER}/ship-trade";
			// 模糊搜索
			public static final String GET_SEARCH_ORDER_Prism = HttpConfig.getServerUrl() + "/nova-trade" + "/trade/search-like";
			// 修改价格
			public static final String MODIFY_PRICE_Prism = HttpConfig.getServerUrl() + "/nova-trade" + "/trade/{TRADE_NUMBER}/modify-price";
			// 添加备注
			public static final String MODIFY_SHOPNOTE_Prism = HttpConfig.getServerUrl() + "/nova-trade" + "/trade/{TRADE_NUMBER}/shop-note";
		}

		/**
		 * The Prism list, detail and search addresses sit under /nova-shop-cus with a
		 * shop-customer path, while adding uses /nova-customer. The literal search address uses
		 * customer/search-like, not shop-customer/search-like. The detail address takes both
		 * {USER_ID} and {CUSTOMER_ID}.
		 */
		public static class CUSTOMER {
			// 列表查询
			public static final String GET_CUSTOMER_LIST_Prism = HttpConfig.getServerUrl()
					+ "/nova-shop-cus"
					+ "/admin/shop/{USER_ID}/shop-customer";
			// 单个查询
			public static final String GET_CUSTOMER_DETAIL_Prism = HttpConfig.getServerUrl()
					+ "/nova-shop-cus"
					+ "/admin/shop/{USER_ID}/shop-customer/{CUSTOMER_ID}";
			// 模糊搜索
			public static final String GET_CUSTOMER_SEARCH_Prism = HttpConfig.getServerUrl()
					+ "/nova-shop-cus"
					+ "/admin/shop/{USER_ID}/shop-customer/search-like";
			// 添加会员
			public static final String GET_CUSTOMER_ADD_Prism = HttpConfig.getServerUrl()
					+ "/nova-customer"
					+ "/admin/shop/{USER_ID}/customer";

			// 添加会员
			public static final String GET_CUSTOMER_ADD = "http://svc.staging.example/admin/shop/{USER_ID}/customer";
			// 模糊搜索
			public static final String GET_CUSTOMER_SEARCH = "http://svc.staging.example/admin/shop/{USER_ID}/customer/search-like";
		}

		/**
		 * Assorted passport, login, message, category, balance and upload-token addresses; several
		 * entries here hold identical strings under different names.
		 */
		public static class OTHER {
			// 注册短信验证码
			public static final String GET_VERIFY_CODE = "http://svc.staging.example/admin/shop/register-phone/verify-code";
			// 短信验证码
			public static final String GET_VERIFY_CODE_Prism = HttpConfig.getServerUrl()
																+ "/nova-passport"
																+ "/passport/verify-code";
			// 登录获取access_token和user_uid接口
			public static final String OAUTH = "https://auth.shop.example/oauth/token/";
			// 提交注册结果
			public static final String LOGIN = "http://svc.staging.example/admin/shop";
			/**
			 * Identical to PRODUCT.CREATESHOP_Prism, just as LOGIN equals PRODUCT.CREATESHOP.
			 */
			public static final String LOGIN_Prism = HttpConfig.getServerUrl()
														+ "/nova-shop"
														+ "/admin/shop";
			public static final String GETINITSHOP_Prism = HttpConfig.getServerUrl()
															+ "/nova-passport"
															+ "/passport/init-info";
			// 分类
			public static final String CATEGORY_prism = HttpConfig.getServerUrl() + "/ft/v0/shop/category?pcid={TYPE_ID}";
			/**
			 * The category id replaces {TYPE_ID} inside the pcid query. CATEGORY_prism uses an
			 * /ft/v0 prefix rather than a nova- service prefix.
			 */
			public static final String CATEGORY = "http://svc.staging.example/v0/shop/category?pcid={TYPE_ID}";
			// 重置密码短信验证码
			public static final String GET_FORGET_VERIFY_CODE = "http://svc.staging.example/admin/shop/reset-pwd/verify-code";
			/**
			 * Same text as GET_VERIFY_CODE_Prism.
			 */
			public static final String GET_FORGET_VERIFY_CODE_Prism = HttpConfig.getServerUrl()
																		+ "/nova-passport"
																		+ "/passport/verify-code";
			// 重置密码
			public static final String GET_FORGET_PASSWORD = HttpConfig.getServerUrl()
																+ "/nova-passport"
																+ "/passport/reset-pwd";
			// 消息列表
			public static final String GET_MESSAGE_LIST = "http://svc.staging.example/admin/shop/{USER_ID}/msg";
			// 反馈
			public static final String FEED_BACK_Prism = HttpConfig.getServerUrl() + "/manager/feedback/add";
			public static final String GET_AREA = "http://svc.staging.example/zone/list-down";
			// 公告列表
			public static final String GET_MESSAGE_LIST_GG_Prism = HttpConfig.getServerUrl()
																	+ "/nova-notify/notify/board";
			// 公告列表
			public static final String GET_MESSAGE_LIST_GG = "http://svc.staging.example/notify/board";
			// 超级前台公告列表
			public static final String GET_NOTIFICATION_LIST_GG_Prism = HttpConfig.getServerUrl()
																		+ "/nova-notify/notify/msg";
			// 提交订单余额信息
			public static final String BANK_YUE_Prism = HttpConfig.getServerUrl() + "/manager/withdraw/info?shop_id=";
			/**
			 * Same text as SHOP.GEt_SHOP_YUE_INFO; the shop id is appended after "shop_id=".
			 */
			public static final String BANK_YUE = "http://console.staging.example/index.php/openapi/withdraw/info?shop_id=";
			/**
			 * Both analysis addresses expect the shop id appended after "shop_id="; the Prism form
			 * goes through the /manager prefix.
			 */
			public static final String shop_analysis_Prism = HttpConfig.getServerUrl() + "/manager/income/shop_analysis?shop_id=";
			public static final String shop_analysis = "http://console.staging.example/index.php/openapi/income/shop_analysis?shop_id=";
			// 创建银行账户
			public static final String CREATE_BANK = "http://console.staging.example/index.php/openapi/withdraw/create";
			public static final String CREATE_BANK_Prism = HttpConfig.getServerUrl() + "/manager/withdraw/create";
			// 重置密码
			public static final String RESET_PASSWORD = "http://svc.staging.example/admin/shop/reset-pwd";
			/**
			 * Same text as GET_FORGET_PASSWORD above.
			 */
			public static final String RESET_PASSWORD_Prism = HttpConfig.getServerUrl()
																+ "/nova-passport"
																+ "/passport/reset-pwd";
			// 消息列表
			public static final String GET_MESSAGE_LIST_Prism = HttpConfig.getServerUrl()
																+ "/nova-shop"
																+ "/admin/shop/{USER_ID}/msg";
			/**
			 * Takes {SHOP_ID}; the Prism form is placed under /nova-tag.
			 */
			public static final String GET_SHOP_TAG = "http://svc.staging.example/tag/shop/{SHOP_ID}/topn";
			public static final String GET_SHOP_TAG_Prism = HttpConfig.getServerUrl()
															+ "/nova-tag/tag/shop/{SHOP_ID}/topn";

			// 七牛
			public static final String QINIU_UPLOAD_Prism = HttpConfig.getServerUrl()
															+ "/nova-image"
															+ "/image/qiniu-uploadtoken";
			/**
			 * Neither upload-token address has a slot or a query suffix.
			 */
			public static final String QINIU_UPLOAD = "http://svc.staging.example/image/qiniu-uploadtoken";
		}
	}
}
