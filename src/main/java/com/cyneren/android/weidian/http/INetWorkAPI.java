/*
 * Declares the asynchronous network contract as five interfaces nested in one holder class, split
 * by area: trades, customers, shop, miscellaneous and products. Every method returns void and
 * delivers its outcome through the response handler passed last. That handler is a
 * JalvadorAsyncResponseHandler everywhere except login, which takes an OathAsyncResponseHandler.
 * Most methods take the access token first, followed by identifiers and a request object, and one
 * product method also needs an Android Context. The interface names match the REQUEST_URL groups
 * in HttpCommon, except COMMON, which has no interface here.
 */
package com.cyneren.android.weidian.http;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.cyneren.android.weidian.activity.login.CreateShopInfo;
import com.cyneren.android.weidian.activity.login.GetVerifyCodeReqNew;
import com.cyneren.android.weidian.bean.LoginMethod;
import com.cyneren.android.weidian.info.setting.ModifyPriceDetailInfo;
import com.cyneren.android.weidian.info.setting.ModifyShopNoteDetailInfo;
import com.cyneren.android.weidian.info.setting.ShopDetailInfo;
import com.cyneren.android.weidian.req.AreaReq;
import com.cyneren.android.weidian.req.CreateBankReq;
import com.cyneren.android.weidian.req.CreateShopYueReq;
import com.cyneren.android.weidian.req.FeedBackReq;
import com.cyneren.android.weidian.req.GetCustomerListReq;
import com.cyneren.android.weidian.req.GetCustomerSearchLike;
import com.cyneren.android.weidian.req.GetMessageListReq;
import com.cyneren.android.weidian.req.GetOrderListReq;
import com.cyneren.android.weidian.req.GetOrderSearchLikeReq;
import com.cyneren.android.weidian.req.GetProductsReq;
import com.cyneren.android.weidian.req.GetSearchLike;
import com.cyneren.android.weidian.req.GetShopTagReq;
import com.cyneren.android.weidian.req.MyStatReq;
import com.cyneren.android.weidian.req.PublishProductReq;
import com.cyneren.android.weidian.req.SendOrderReq;
import com.cyneren.android.weidian.req.WithDrawRecordReq;
import com.cyneren.android.weidian.req.info.AuthCompanyReqInfo;
import com.cyneren.android.weidian.req.info.AuthPersonalReqInfo;
import com.cyneren.android.weidian.req.info.CustomerReqInfo;
import com.cyneren.android.weidian.req.info.ReleaseProductReqInfo;
import com.cyneren.android.weidian.req.info.StatisticsReqInfo;
import com.cyneren.android.weidian.req.info.VerifyReqInfo;
import com.cyneren.android.weidian.ui.message.GetMessageAnnouncementListReq;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Holds no state or behaviour of its own; it only scopes the interfaces, which are referenced as
 * INetWorkAPI.TRADE and so on.
 */
public class INetWorkAPI {
	/**
	 * 订单接口
	 * 
	 */
	public interface TRADE {
		/** 订单列表 */
		public void getTradeList(String accessToken, String userUid, String shopId, String appStatus,
				JalvadorAsyncResponseHandler responseHandler);

		/** 获取订单详情 */
		public void getTradeDetail( String accessToken,  String tradeNumber, JalvadorAsyncResponseHandler responseHandler);

		/**
		 * Takes its filters as a GetOrderListReq object, unlike getTradeList, which receives user,
		 * shop and status as separate strings.
		 */
		public void getShopTradeList( String accessToken,  GetOrderListReq reqInfo, JalvadorAsyncResponseHandler responseHandler);

		/**
		 * Search input travels in the request object, since the trade search addresses in
		 * HttpCommon have no placeholder.
		 */
		public void orderSearchLike(String accessToken, GetOrderSearchLikeReq reqInfo, JalvadorAsyncResponseHandler responseHandler);

		/**
		 * The trade number is passed apart from the body, matching the {TRADE_NUMBER} slot in the
		 * ship, note and price addresses.
		 */
		public void sendOrder(String accessToken, String tradeNumber, SendOrderReq reqInfo, JalvadorAsyncResponseHandler responseHandler);
		/**
		 * Same shape as sendOrder: the trade number is passed separately and the details go in a
		 * request object.
		 */
		public void updateShopNote(String accessToken, String tradeNumber, ModifyShopNoteDetailInfo info, JalvadorAsyncResponseHandler responseHandler);
		/**
		 * Price details travel in ModifyPriceDetailInfo beside the trade number.
		 */
		public void updateShopPrice(String accessToken, String tradeNumber, ModifyPriceDetailInfo info, JalvadorAsyncResponseHandler responseHandler);
	}

	/**
	 * 会员接口
	 * 
	 */
	public interface CUSTOMER {
		/**
		 * The only method in these interfaces that declares a checked exception, so callers must
		 * catch or rethrow UnsupportedEncodingException.
		 */
		public void getCustomerList( String accessToken,  String userId,GetCustomerListReq myReq, JalvadorAsyncResponseHandler responseHandler)
		throws UnsupportedEncodingException;
		/**
		 * userId and customer_id correspond to the {USER_ID} and {CUSTOMER_ID} slots of the
		 * customer detail address.
		 */
		public void getCustomerDetail( String accessToken,  String userId,  String customer_id, JalvadorAsyncResponseHandler responseHandler);
		public void addCustomer( String accessToken,  String userId,CustomerReqInfo reqInfo, JalvadorAsyncResponseHandler responseHandler);
		public void customerSearchLike( String accessToken,  String userId,GetCustomerSearchLike reqInfo, JalvadorAsyncResponseHandler responseHandler);
	}

	/**
	 * 商铺接口
	 * 
	 */
	public interface SHOP {
		/** 获取商铺信息 */
		public void getShopInformation( String accessToken,  String shopId, JalvadorAsyncResponseHandler responseHandler);
		/** 更新商铺信息 */
		public void updateShopInformation( String accessToken,  String shopId,ShopDetailInfo detailInfo, JalvadorAsyncResponseHandler responseHandler);
		/** 追加商铺运费 */
		public void updateShopFreight( String accessToken,  String shopId,String freight, JalvadorAsyncResponseHandler responseHandler);
		/** 追加商铺logo */
		public void updateShopLogo( String accessToken,  String shopId,String logo, JalvadorAsyncResponseHandler responseHandler);
		/** 追加商铺title */
		public void updateShopTitle( String accessToken,  String shopId,String title, JalvadorAsyncResponseHandler responseHandler);
		/** 获取商铺url */
		public void getShopUrl( String accessToken,  String shopId, JalvadorAsyncResponseHandler responseHandler);
		/** 商铺认证-公司 */
		public void createAuthCompany( String accessToken,AuthCompanyReqInfo authInfo, String shopId, JalvadorAsyncResponseHandler responseHandler);
		/** 商铺认证-个人 */
		public void createAuthPersonal( String accessToken,AuthPersonalReqInfo authInfo,String shopId, JalvadorAsyncResponseHandler responseHandler);
		/** 获取认证信息 */
		public void getAuthPersonalInfo( String accessToken,  String shopId, JalvadorAsyncResponseHandler responseHandler);
		/**
		 * Has no separate shop id parameter, unlike getShopYue and getShopYueInfo.
		 */
		public void createShopYue( String accessToken,CreateShopYueReq reqInfo, JalvadorAsyncResponseHandler responseHandler);
		public void getShopRecord( String accessToken,WithDrawRecordReq reqInfo, JalvadorAsyncResponseHandler responseHandler);
		/**
		 * shopId pairs with the balance addresses that end in "shop_id=", where the id is
		 * appended.
		 */
		public void getShopYue( String accessToken,  String shopId, JalvadorAsyncResponseHandler responseHandler);
		public void getShopYueInfo( String accessToken,  String shopId, JalvadorAsyncResponseHandler responseHandler);

		/**
		 * shopId and startTime correspond to the {SHOP_ID} and {START_TIME} slots of
		 * GEt_SHOP_DATA, each of which occurs more than once in that address.
		 */
		public void getIndexData( String accessToken,  String shopId,String startTime, JalvadorAsyncResponseHandler responseHandler);
	}

	/**
	 * 其他接口
	 * 
	 */
	public interface OTHER {
		/** 登陆接口 */
		public void login( String loginType,LoginMethod req, OathAsyncResponseHandler responseHandler);
		/**
		 * Only the token is passed beside FeedBackReq, with no path identifiers.
		 */
		public void feedBack( String accessToken,FeedBackReq req, JalvadorAsyncResponseHandler responseHandler);
		/** 获取地域接口 */
		public void getArea( String accessToken,AreaReq areaReq, JalvadorAsyncResponseHandler responseHandler);
		/** 获取手机验证码 */
		public void getVerifyCode( String accessToken,GetVerifyCodeReqNew req, String verify_type,
				JalvadorAsyncResponseHandler responseHandler);

		/** 提交注册结果 */
		public void postVerifyCode( String accessToken,VerifyReqInfo verifyInfo, JalvadorAsyncResponseHandler responseHandler);
		/** 重置密码 */
		public void resetPass( String accessToken,VerifyReqInfo verifyInfo, JalvadorAsyncResponseHandler responseHandler);
		/** 重置密码获取短信验证码 */
		public void getPassVerifyCode( String accessToken,GetVerifyCodeReqNew req, String verify_type, JalvadorAsyncResponseHandler responseHandler);
		/** 重置密码 */
		public void postPassVerifyCode( String accessToken,VerifyReqInfo verifyInfo, JalvadorAsyncResponseHandler responseHandler);

		/**
		 * Takes no shop id; all the registration data is in CreateShopInfo.
		 */
		public void regShop( String accessToken,CreateShopInfo shopInfo, JalvadorAsyncResponseHandler responseHandler);
		/**
		 * The category addresses carry a {TYPE_ID} slot in their pcid query.
		 */
		public void getShopClassify( String accessToken,  String cid, JalvadorAsyncResponseHandler responseHandler);
		public void creatBank( String accessToken,CreateBankReq req, JalvadorAsyncResponseHandler responseHandler);

		/**
		 * cliType matches the {$cli_type} slot of the version addresses.
		 */
		public void getAppVersion( String accessToken,String cliType,RequestParams param, JalvadorAsyncResponseHandler responseHandler);
		public void getQiniuToken( String accessToken,String cliType, JalvadorAsyncResponseHandler responseHandler);
		/**
		 * shopId fits the bank balance addresses, which end in "shop_id=".
		 */
		public void getBankInfo( String accessToken,  String shopId, JalvadorAsyncResponseHandler responseHandler);

		/**
		 * uid is passed separately from GetMessageListReq; the message-list addresses carry a
		 * {USER_ID} slot.
		 */
		public void getMessageList(String accessToken,String uid , GetMessageListReq myReq, JalvadorAsyncResponseHandler responseHandler);

		/**
		 * The announcement and notification calls share one request type,
		 * GetMessageAnnouncementListReq, and the same parameter order.
		 */
		public void getMessageAnnouncementList( String accessToken,String uid , GetMessageAnnouncementListReq myReq, JalvadorAsyncResponseHandler responseHandler);
		public void getMessageNoticationList( String accessToken,String uid , GetMessageAnnouncementListReq myReq, JalvadorAsyncResponseHandler responseHandler);

		/**
		 * shopId matches the analysis addresses ending in "shop_id=".
		 */
		public void getShop_analysis( String accessToken,  String shopId, JalvadorAsyncResponseHandler responseHandler);
		public void getStatistics( String accessToken,  String shopId,StatisticsReqInfo reqInfo, JalvadorAsyncResponseHandler responseHandler);
		/**
		 * Unlike getStatistics, this also takes an extra id string and a MyStatReq.
		 */
		public void getMyStat( String accessToken, String shopId, String id, MyStatReq reqInfo, JalvadorAsyncResponseHandler responseHandler);

		/**
		 * shopId matches the {SHOP_ID} slot of the tag addresses; further options travel in
		 * GetShopTagReq.
		 */
		public void getShopTag( String accessToken,  String shopId,GetShopTagReq myReq, JalvadorAsyncResponseHandler responseHandler);
	}

	/**
	 * 商品接口
	 * 
	 */
	public interface PRODUCT {
		/** 获取单个商品 */
		public void getProduct( String accessToken,  String shopId, String productId, JalvadorAsyncResponseHandler responseHandler);
		/** 获取商品列表 */
		public void getProducts( String accessToken,String shopId, GetProductsReq productsReq, JalvadorAsyncResponseHandler responseHandler);
		/** 发布单个商品 */
		public void createProduct( String accessToken, String shopId,ReleaseProductReqInfo releaseInfo, JalvadorAsyncResponseHandler responseHandler);
		/** 更新商品 */
		public void updateProduct( String accessToken,  String shopId,String productId,ReleaseProductReqInfo releaseInfo, JalvadorAsyncResponseHandler responseHandler);
		/** 删除多个商品 */
		public void deleteProducts(Context context, String accessToken,  String shopId, ArrayList<String> productIds, JalvadorAsyncResponseHandler responseHandler);
		/**
		 * Takes shopId, while the product search-like addresses name their slot {USER_ID}.
		 */
		public void searchLike( String accessToken,  String shopId, GetSearchLike productsReq, JalvadorAsyncResponseHandler responseHandler);
		/** 商品上下架 */
		public void publishProducts( String accessToken,  String shopId,PublishProductReq publishReq, JalvadorAsyncResponseHandler responseHandler);
	}
}
