/*
 * Sends the app's customer, trade, product, shop and account requests through one shared
 * AsyncHttpClient owned by a lazily created singleton. Most methods take a URL template from
 * HttpCommon.REQUEST_URL and fill any placeholders such as {SHOP_ID} or {TRADE_NUMBER} with
 * String.replace. They then add the client_id and client_secret fields, log the parameters and
 * URL, set a user-agent header and issue a GET, POST or PUT whose result arrives later through the
 * handler passed in. Many write calls use Gson to turn a payload object into one JSON string in a
 * single data form field, instead of one form field per attribute. The client, its headers and its
 * timeout are shared, so a header or timeout set by one call stays in force for every later call.
 * getServerUrl and the three path-segment getters read the static isApiVersionType switch and the
 * domain held in preferences, and that domain is available only after getInstance has run the
 * constructor.
 */
package com.cyneren.android.weidian.http;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.jalvador.android.prism.utils.LogUtil;
import com.cyneren.android.weidian.activity.login.CreateShopInfo;
import com.cyneren.android.weidian.activity.login.GetVerifyCodeReqNew;
import com.cyneren.android.weidian.bean.LoginMethod;
import com.cyneren.android.weidian.info.setting.ModifyPriceDetailInfo;
import com.cyneren.android.weidian.info.setting.ModifyShopNoteDetailInfo;
import com.cyneren.android.weidian.info.setting.ShopDetailInfo;
import com.cyneren.android.weidian.info.setting.ShopPostageInfo;
import com.cyneren.android.weidian.req.AddCustomerReq;
import com.cyneren.android.weidian.req.AreaReq;
import com.cyneren.android.weidian.req.AuthCompanyReq;
import com.cyneren.android.weidian.req.AuthPersonalReq;
import com.cyneren.android.weidian.req.CreateBankReq;
import com.cyneren.android.weidian.req.CreateShopYueReq;
import com.cyneren.android.weidian.req.DelProductReq;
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
import com.cyneren.android.weidian.req.ReleaseProductReq;
import com.cyneren.android.weidian.req.SendOrderReq;
import com.cyneren.android.weidian.req.WithDrawRecordReq;
import com.cyneren.android.weidian.req.info.AuthCompanyReqInfo;
import com.cyneren.android.weidian.req.info.AuthPersonalReqInfo;
import com.cyneren.android.weidian.req.info.CustomerReqInfo;
import com.cyneren.android.weidian.req.info.RegReqInfo;
import com.cyneren.android.weidian.req.info.ReleaseProductReqInfo;
import com.cyneren.android.weidian.req.info.StatisticsReqInfo;
import com.cyneren.android.weidian.req.info.VerifyReqInfo;
import com.cyneren.android.weidian.ui.message.GetMessageAnnouncementListReq;
import com.cyneren.android.weidian.ui.shopmanage.ShopFreightInfo;
import com.cyneren.android.weidian.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Implements the five INetWorkAPI groups (CUSTOMER, TRADE, PRODUCT, OTHER, SHOP) on top of
 * AsyncHttpClient. Each method returns as soon as the request is queued, and the response or
 * failure reaches the caller only through the handler argument.
 */
public class HttpConfig implements INetWorkAPI.CUSTOMER,INetWorkAPI.TRADE,INetWorkAPI.PRODUCT,INetWorkAPI.OTHER,INetWorkAPI.SHOP{

	/**
	 * Assigned only in the private constructor, so it stays null until getInstance has built the
	 * singleton. getServerUrl dereferences it and throws a NullPointerException if it is called
	 * before then.
	 */
	public static PreferenceUtil mPreferenceUtil;
	
	/*正式和测试环境切换*/
	public static boolean isApiVersionType = true;

	public static final String formal_Server_url = "";
	
	public static final String HttpRoot = "http://api.sandbox.vendor.example";
	
	/*请求的主路径*/
	public static final String BASE_SERVER= "";
	public static String getServerUrl(){
		if (isApiVersionType) {
			LogUtil.i(TAG, "输出配置地址：正式");
			return "https://"+mPreferenceUtil.getDOMAIN()+"/api";
		} else {
			LogUtil.i(TAG, "输出配置地址：测试");
			return "https://"+mPreferenceUtil.getDOMAIN()+"/api-sandbox";
		}
	}
	
	/**
	 * Returns the shop-management path segment only when isApiVersionType is true; otherwise it
	 * returns an empty segment, so callers that concatenate it add nothing to the path.
	 */
	public static String getNovaShop(){
		String nova_shop = "";
		if (isApiVersionType) {
			LogUtil.i(TAG, "输出配置地址：正式_店铺管理");
			nova_shop = "nova-shop";
		} else {
			nova_shop = "";
		}
		return nova_shop;
	}
	
	/**
	 * Same switch as getNovaShop, yielding the product segment. Only the true branch logs.
	 */
	public static String getNovaProduct(){
		String nova_shop = "";
		if (isApiVersionType) {
			LogUtil.i(TAG, "输出配置地址：正式_商品");
			nova_shop = "nova-product";
		} else {
			nova_shop = "";
		}
		return nova_shop;
	}
	
	/**
	 * Same switch as getNovaShop, yielding the customer segment. Only the true branch logs.
	 */
	public static String getNovaCustomer(){
		String nova_shop = "";
		if (isApiVersionType) {
			LogUtil.i(TAG, "输出配置地址：正式_会员");
			nova_shop = "nova-customer";
		} else {
			nova_shop = "";
		}
		return nova_shop;
	}
	
	/*请求的版本路径*/
	public static final String CODE_STYLE = "rest/";
	
	/*请求的网络环境*/
	public static final String T_BASE_SERVER = "http://api.sandbox.vendor.example"; // 测试环境
	/**
	 * Fixed environment roots like this one do not depend on the stored domain or on
	 * isApiVersionType, unlike the address built by getServerUrl.
	 */
	public static final String I_BASE_SERVER = "http://api.bnow.vendor.example"; // 预发布环境
	public static final String H_BASE_SERVER = "http://api.sandbox.vendor.example"; // 测试环境
	public static final String MANAGE_BASE_SERVER = "http://manager.sandbox.vendor.example";
	
	/*请求的版本*/
	public static final String API_VERSION = "v1";
	
	/*资源请求路径*/
	public static String IMAGE_SERVER = "image";
	/**
	 * These resource path names, like IMAGE_SERVER, are not final, so any code can reassign them
	 * at runtime.
	 */
	public static String HTML_SERVER = "html";
	public static String VIDEO_SERVER = "video";
	public static String MUSIC_SERVER = "music";
	
	/*请求的响应类型*/
	public static final String JSON = "json";
	public static final String XML = "xml";
	
	/*请求的版本*/
	public static final String VERSION = "1.0";
	public static String JSON_CACHE;
	
	public static final boolean DEBUG = true; 
	/*图片限制最大值*/
	private static final int MAX_UPLOAD_IMG_SIZE = 1024 * 1024; // 1M
	
	/**
	 * Log tag for every LogUtil call in this class, including the calls made from the static
	 * getters.
	 */
	private static final String TAG = "HttpConfig";
	/**
	 * Created once by getInstance. It keeps the Context from that first call for as long as the
	 * instance lives.
	 */
	private static HttpConfig instance;
	/**
	 * Shared by every request method. Headers added with addHeader are stored on this client and
	 * sent with all later requests, and the timeout set in getMyStat likewise stays in effect.
	 */
	private AsyncHttpClient client = null;
	/**
	 * Read only by getVersionName, to build the user-agent header.
	 */
	private Context context;
	/**
	 * Turns payload objects into the JSON strings placed in data fields and into the parameter
	 * text written to the log.
	 */
	private Gson gson ;
	/**
	 * Passed with HTTPS_PORT to the AsyncHttpClient constructor as the ports used for plain and
	 * TLS connections.
	 */
	public static final int HTTP_PORT = 80;
	public static final int HTTPS_PORT = 443;
	
	/**
	 * Private, so instances come only from getInstance. It also sets the static mPreferenceUtil
	 * that getServerUrl depends on, so that static state exists only after the first getInstance
	 * call.
	 */
	private HttpConfig(Context context){
		gson = new Gson();
		this.context = context;
		/*使用默认的SSL证书校验*/
		client = new AsyncHttpClient(false, HTTP_PORT, HTTPS_PORT);
		mPreferenceUtil = new PreferenceUtil(context);
	}

	/**
	 * Asks the package manager for the versionName of the fixed package name. On
	 * NameNotFoundException it prints the stack trace and returns an empty string, so the
	 * user-agent then ends in yl/. If the package has no versionName, string concatenation in the
	 * callers produces yl/null. This lookup runs again on every request.
	 */
	private String getVersionName(Context context){
		String versionName = "";
		try {
			 versionName = context.getPackageManager().getPackageInfo("com.cyneren.android.weidian", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
			return versionName;
		
		
	}
	/**
	 * Double-checked creation under the class lock. Only the Context from the first call is used
	 * to build the instance; Context arguments on later calls are ignored.
	 */
	public static HttpConfig getInstance(Context context) {
		if (instance == null) {
			synchronized (HttpConfig.class) {
				if (instance == null)
					instance = new HttpConfig(context);
			}
		}
		return instance;
	}
	
	@Override
	public void getCustomerList(String token,String id,
			GetCustomerListReq req,JalvadorAsyncResponseHandler handler) {
		// String.replace substitutes every {USER_ID} occurrence in the template, not only the
		// first.
		final String url = HttpCommon.REQUEST_URL.CUSTOMER.GET_CUSTOMER_LIST_Prism.replace("{USER_ID}", id);
		// These two fields are put into the caller's own req object, so a request object reused
		// for another call already carries them.
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		// Overrides whatever customer_type the caller set, so this list always asks for the trade
		// type.
		req.setCustomer_type("trade");
		LogUtil.i(TAG, "获取会员列表请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "获取会员列表URL为：" + url);
		// The header reads android/ followed by Build.VERSION.RELEASE, then ;yl/ and the app
		// versionName. addHeader replaces the earlier value of the same header on the shared
		// client instead of adding a second one.
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.get(url, req, handler);
	}
	
	/**
	 * Fills both {USER_ID} and {CUSTOMER_ID} in the path. It also sends the same two ids as the
	 * shop_id and customer_id query parameters, so the server receives each id in both places.
	 */
	@Override
	public void getCustomerDetail(String token,String id,String customer_id,
			 JalvadorAsyncResponseHandler handler) {
		RequestParams req = new RequestParams();
		final String url = HttpCommon.REQUEST_URL.CUSTOMER.GET_CUSTOMER_DETAIL_Prism.replace("{USER_ID}", id).replace("{CUSTOMER_ID}", customer_id);
		req.put("shop_id", id);
		req.put("customer_id", customer_id);
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		LogUtil.i(TAG, "获取会员详细信息请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "获取会员详细信息URL为：" + url);
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.get(url, req, handler);
	}

	/**
	 * The template has no placeholder. The customer, page limit and shop all travel as query
	 * parameters, and customer_id is sent under the name shop_customer_id.
	 */
	@Override
	public void getTradeList(String token,String customer_id,
			String limit,String shop_id,JalvadorAsyncResponseHandler handler) {

		final String url = HttpCommon.REQUEST_URL.TRADE.GET_CUSTOMER_ORDER_Prism;
		RequestParams req = new RequestParams();
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		req.put("shop_customer_id", customer_id);
		req.put("limit", limit);
		req.put("shop_id", shop_id);
		LogUtil.i(TAG, "获取会员订单列表请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "获取会员订单列表URL为：" + url);
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.get(url, req, handler);
		
	}
	
	/**
	 * Sends the caller's order filter object as query parameters to the fixed shop-order URL,
	 * after adding the credentials to that object.
	 */
	@Override
	public void getShopTradeList(String token,GetOrderListReq req,JalvadorAsyncResponseHandler handler) {

		 String url = HttpCommon.REQUEST_URL.TRADE.GET_ORDER_Prism;

		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		LogUtil.i(TAG, "店铺订单列表请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "店铺订单列表URL为：" + url);
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.get(url, req, handler);
	}

	/**
	 * The trade number is the only identifier and goes into the path; the query carries just the
	 * two credential fields.
	 */
	@Override
	public void getTradeDetail(String token,String tradeNumber,
			 JalvadorAsyncResponseHandler handler) {
		RequestParams req = new RequestParams();
		final String url = HttpCommon.REQUEST_URL.TRADE.GET_ORDER_DETAIL_Prism.replace("{TRADE_NUMBER}", tradeNumber);
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		LogUtil.i(TAG, "订单详细信息请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "订单详细信息URL为：" + url);
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.get(url, req, handler);
	}

	/**
	 * Wraps the whole product description as one JSON string in the data field of a new
	 * ReleaseProductReq and POSTs it form-encoded. The server therefore receives data plus the two
	 * credential fields, not one field per product attribute.
	 */
	@Override
	public void createProduct(String token,String id,ReleaseProductReqInfo req,JalvadorAsyncResponseHandler handler) {
		
		final ReleaseProductReq reqToo = new ReleaseProductReq();
		final String url = HttpCommon.REQUEST_URL.PRODUCT.RELEASE_PRODUCT_Prism.replace("{USER_ID}", id);
		reqToo.put("client_id", "YOUR_CLIENT_ID");
		reqToo.put("client_secret", "YOUR_CLIENT_SECRET");
		String data  =gson.toJson(req);
		reqToo.setData(data);
		LogUtil.i(TAG, "店铺商品创建请求参数：" + gson.toJson(reqToo));
		LogUtil.i(TAG, "店铺商品创建URL为：" + url);
		// Because addHeader keeps this value on the shared client, later GET and POST requests
		// from other methods are also sent with this form content type.
		client.addHeader("Content-Type","application/x-www-form-urlencoded");
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.post(url, reqToo, handler);

	}

	/**
	 * Uses the same data envelope as createProduct, but the URL fills {SHOP_ID} and {PRODUCT_ID}.
	 * getProduct reads from this same URL with GET.
	 */
	@Override
	public void updateProduct(String token,String shopId,String productId,ReleaseProductReqInfo req,JalvadorAsyncResponseHandler handler) {
		final ReleaseProductReq reqToo = new ReleaseProductReq();
		final String url = HttpCommon.REQUEST_URL.PRODUCT.UPDATE_PRODUCT_Prism.replace("{SHOP_ID}", shopId).replace("{PRODUCT_ID}", productId);
		reqToo.put("client_id", "YOUR_CLIENT_ID");
		reqToo.put("client_secret", "YOUR_CLIENT_SECRET");
		String data  =gson.toJson(req);
		reqToo.setData(data);
		LogUtil.i(TAG, "更新商品信息请求参数：" + gson.toJson(reqToo));
		LogUtil.i(TAG, "更新商品信息URL为：" + url);
		client.addHeader("Content-Type","application/x-www-form-urlencoded");
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.post(url, reqToo, handler);

	}

	/**
	 * The user id fills only the path. The caller's search object, with the credentials added,
	 * becomes the query string.
	 */
	@Override
	public void searchLike(String token,String userId,GetSearchLike req,
			 JalvadorAsyncResponseHandler handler) {
		final String url = HttpCommon.REQUEST_URL.PRODUCT.SEARCH_LIKE_Prism.replace("{USER_ID}", userId);
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		LogUtil.i(TAG, "商品的模糊查询请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "商品的模糊查询URL为：" + url);
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.get(url, req, handler);
		
	}

	/**
	 * Same shape as searchLike, aimed at the customer search template.
	 */
	@Override
	public void customerSearchLike(String token,String userId,GetCustomerSearchLike req,
			 JalvadorAsyncResponseHandler handler) {
		final String url = HttpCommon.REQUEST_URL.CUSTOMER.GET_CUSTOMER_SEARCH_Prism.replace("{USER_ID}", userId);
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		LogUtil.i(TAG, "会员模糊搜索请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "会员模糊搜索URL为：" + url);
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.get(url, req, handler);
		
	}

	/**
	 * Turns the customer info into JSON in the data field of a new AddCustomerReq and POSTs it
	 * form-encoded. The log line prints only the customer JSON, not the credential fields around
	 * it.
	 */
	@Override
	public void addCustomer(String token,String shopId,CustomerReqInfo reqee,
			JalvadorAsyncResponseHandler handler) {
		final AddCustomerReq req = new AddCustomerReq();
		final String url = HttpCommon.REQUEST_URL.CUSTOMER.GET_CUSTOMER_ADD_Prism.replace("{USER_ID}", shopId);
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		String data  =gson.toJson(reqee);
		req.setData(data);
		LogUtil.i(TAG, "添加会员请求参数：" + gson.toJson(reqee));
		LogUtil.i(TAG, "添加会员URL为：" + url);
		client.addHeader("Content-Type","application/x-www-form-urlencoded");
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.post(url, req, handler);
		
	}

	/**
	 * Requests an upload credential from a fixed URL. image-type is added with add, which lets a
	 * RequestParams key hold more than one value, while put replaces an existing value.
	 */
	@Override
	public void getQiniuToken(String token,String imageType,JalvadorAsyncResponseHandler handler) {
		RequestParams req = new RequestParams();
		final String url = HttpCommon.REQUEST_URL.OTHER.QINIU_UPLOAD_Prism;
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		req.add("image-type", imageType);
		LogUtil.i(TAG, "获取七牛上传凭证请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "获取七牛上传凭证URL为：" + url);
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.get(url, req, handler);
	}

	/**
	 * {USER_ID} is filled with the shop id here. The list filters come from the caller's req.
	 */
	@Override
	public void getMessageList(String token,String shopId,GetMessageListReq req,
			 JalvadorAsyncResponseHandler handler) {
		final String url = HttpCommon.REQUEST_URL.OTHER.GET_MESSAGE_LIST_Prism.replace("{USER_ID}", shopId);
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		LogUtil.i(TAG, "获取店铺消息列表请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "获取店铺消息列表URL为：" + url);
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.get(url, req, handler);
		
	}
	/**
	 * The URL is fixed, so everything the server receives besides the credentials comes from the
	 * fields of req.
	 */
	@Override
	public void getMessageAnnouncementList(String token,String shopId,GetMessageAnnouncementListReq req,
			 JalvadorAsyncResponseHandler handler) {
		final String url = HttpCommon.REQUEST_URL.OTHER.GET_MESSAGE_LIST_GG_Prism;
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		LogUtil.i(TAG, "获取消息列表公告请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "获取消息列表公告URL为：" + url);
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.get(url, req, handler);
		
	}
	/**
	 * Same request shape as the announcement list, sent to the notification URL; both take a
	 * GetMessageAnnouncementListReq.
	 */
	@Override
	public void getMessageNoticationList(String token,String shopId,GetMessageAnnouncementListReq req,
			 JalvadorAsyncResponseHandler handler) {
		final String url = HttpCommon.REQUEST_URL.OTHER.GET_NOTIFICATION_LIST_GG_Prism;
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		LogUtil.i(TAG, "获取消息列表通知请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "获取消息列表通知URL为：" + url);
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.get(url, req, handler);
		
	}

	/**
	 * POSTs the feedback object with the credentials as ordinary form fields. This method builds
	 * no data envelope and sets no Content-Type header of its own.
	 */
	@Override
	public void feedBack(String token,FeedBackReq req,
			 JalvadorAsyncResponseHandler handler) {
		final String url = HttpCommon.REQUEST_URL.OTHER.FEED_BACK_Prism;
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		LogUtil.i(TAG, "意见反馈请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "意见反馈URL为：" + url);
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.post(url, req, handler);
		
	}

	/**
	 * GETs the single-product URL with {SHOP_ID} filled from shopId and {PRODUCT_ID} filled from
	 * number.
	 */
	@Override
	public void getProduct(String token,String shopId,String number,
			JalvadorAsyncResponseHandler handler) {
		RequestParams req = new RequestParams();
		final String url = HttpCommon.REQUEST_URL.PRODUCT.UPDATE_PRODUCT_Prism.replace("{SHOP_ID}", shopId).replace("{PRODUCT_ID}", number);
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		LogUtil.i(TAG, "更新商品信息请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "更新商品信息URL为：" + url);
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.get(url, req, handler);
	}
	
	/**
	 * Lists a shop's products; the caller's req supplies the list filters and receives the
	 * credentials.
	 */
	@Override
	public void getProducts(String token,String shopId,GetProductsReq req,
			JalvadorAsyncResponseHandler handler) {
		final String url = HttpCommon.REQUEST_URL.PRODUCT.GET_PRODUCTS_prism.replace("{SHOP_ID}", shopId);
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		LogUtil.i(TAG, "获取店铺商品列表请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "获取店铺商品列表URL为：" + url);
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.get(url, req, handler);
	}

	/**
	 * Turns the id list into one JSON array string, so items 101 and 102 become ["101","102"] and
	 * an empty list becomes []. That string goes into the product-list field and is POSTed. This
	 * is the only call here that passes a Context to post, which lets
	 * AsyncHttpClient.cancelRequests cancel it for that Context.
	 */
	@Override
	public void deleteProducts(Context context,String token,String shopId,ArrayList<String> items,
			JalvadorAsyncResponseHandler handler) {
		final DelProductReq req = new DelProductReq();
		final String url = HttpCommon.REQUEST_URL.PRODUCT.DELETE_PRODUCTS_prism.replace("{SHOP_ID}", shopId);
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		String data  =gson.toJson(items);
		req.setProductList(data);
		client.addHeader("Content-Type","application/x-www-form-urlencoded");
		LogUtil.i(TAG, "获取批量删除商品请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "获取批量删除商品URL为：" + url);
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.post(context, url, req, handler);
	}

	/**
	 * POSTs the caller's batch request to the shop's on/off-shelf URL as plain form fields, with
	 * no data envelope.
	 */
	@Override
	public void publishProducts(String token,String shopId,PublishProductReq req,
			JalvadorAsyncResponseHandler handler) {
		final String url = HttpCommon.REQUEST_URL.PRODUCT.PUBLISH_PRODUCTS_prism.replace("{SHOP_ID}", shopId);
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		LogUtil.i(TAG, "获取批量上下架商品请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "获取批量上下架商品URL为：" + url);
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.post(url, req, handler);
	}

	/**
	 * Reads the shop record. updateShopLogo, updateShopTitle, updateShopFreight and
	 * updateShopInformation all send PUT requests to this same URL.
	 */
	@Override
	public void getShopInformation(String token,String shopId,
			 JalvadorAsyncResponseHandler handler) {
		final RequestParams req = new RequestParams();
		final String url = HttpCommon.REQUEST_URL.SHOP.GET_SHOP_INFORMATION_prism.replace("{SHOP_ID}", shopId);
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		LogUtil.i(TAG, "获取店铺所有信息请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "获取店铺所有信息URL为：" + url);
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.get(url, req, handler);
	}

	/**
	 * Sends one field: the one-entry map becomes {"pic_path":"<path>"} in data, sent by PUT, so
	 * the payload carries no other shop fields.
	 */
	@Override
	public void updateShopLogo(String token,String shopId,String pic_path,
			 JalvadorAsyncResponseHandler handler) {
		Map<String,String> map = new LinkedHashMap<String, String>();  
		map.put("pic_path",pic_path);
		final ReleaseProductReq req = new ReleaseProductReq();
		final String url = HttpCommon.REQUEST_URL.SHOP.GET_SHOP_INFORMATION_prism.replace("{SHOP_ID}", shopId);
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		String data  =gson.toJson(map);
		req.setData(data);
		LogUtil.i(TAG, "更新店铺头像请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "更新店铺头像URL为：" + url);
		client.addHeader("Content-Type","application/x-www-form-urlencoded");
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.put(url, req, handler);
	}

	/**
	 * Same as updateShopLogo, but the single map entry is shop_title, giving
	 * {"shop_title":"<title>"} in data.
	 */
	@Override
	public void updateShopTitle(String token,String shopId,String shop_title,
			 JalvadorAsyncResponseHandler handler) {
		
		Map<String,String> map = new LinkedHashMap<String, String>();  
		map.put("shop_title",shop_title);
		final ReleaseProductReq req = new ReleaseProductReq();
		final String url = HttpCommon.REQUEST_URL.SHOP.GET_SHOP_INFORMATION_prism.replace("{SHOP_ID}", shopId);
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		String data  =gson.toJson(map);
		req.setData(data);
		LogUtil.i(TAG, "更新店铺名称请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "更新店铺名称URL为：" + url);
		client.addHeader("Content-Type","application/x-www-form-urlencoded");
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.put(url, req, handler);
	}
	/**
	 * Places the postage string in a ShopPostageInfo, which is assigned to the shop_postage field
	 * of a ShopFreightInfo. The data JSON therefore holds the postage one level down, inside the
	 * freight object, rather than at the top level.
	 */
	@Override
	public void updateShopFreight(String token,String shopId,String postage,
			 JalvadorAsyncResponseHandler handler) {

		Map<String,String> map = new HashMap<String, String>();  
		ShopFreightInfo infosFreightInfo = new ShopFreightInfo();
		ShopPostageInfo info = new ShopPostageInfo();
		info.postage = postage;
		infosFreightInfo.shop_postage = info;
		final ReleaseProductReq req = new ReleaseProductReq();
		final String url = HttpCommon.REQUEST_URL.SHOP.GET_SHOP_INFORMATION_prism.replace("{SHOP_ID}", shopId);
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		String data  =gson.toJson(infosFreightInfo);
		req.setData(data);
		LogUtil.i(TAG, "更新店铺运费请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "更新店铺运费URL为：" + url);
		client.addHeader("Content-Type","application/x-www-form-urlencoded");
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.put(url, req, handler);
	}

	/**
	 * PUTs the whole ShopDetailInfo as data. Gson leaves out null fields by default, so members of
	 * shopinfo that were never set are not sent.
	 */
	@Override
	public void updateShopInformation(String token,String shopId,ShopDetailInfo shopinfo,
			 JalvadorAsyncResponseHandler handler) {
		final ReleaseProductReq req = new ReleaseProductReq();
		final String url = HttpCommon.REQUEST_URL.SHOP.GET_SHOP_INFORMATION_prism.replace("{SHOP_ID}", shopId);
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		String data  =gson.toJson(shopinfo);
		req.setData(data);
		LogUtil.i(TAG, "更新店铺信息请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "更新店铺信息URL为：" + url);
		client.addHeader("Content-Type","application/x-www-form-urlencoded");
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.put(url, req, handler);
	}
	
	/**
	 * Calls a fixed area-list address directly instead of an HttpCommon template. It adds no
	 * credentials and sends req unchanged as query parameters.
	 */
	@Override
	public void getArea(String token,AreaReq req,
			 JalvadorAsyncResponseHandler handler) {
		String url = "http://api.sandbox.vendor.example/zone/list-down";
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.get(url, req, handler);
	}

	/**
	 * Fills {SHOP_ID} with shopID; the query carries only the credentials.
	 */
	@Override
	public void getShopUrl(String token,String shopID,
			 JalvadorAsyncResponseHandler handler) {
		RequestParams req = new RequestParams();
		final String url = HttpCommon.REQUEST_URL.SHOP.GET_SHOP_URL_prism.replace("{SHOP_ID}", shopID);
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		LogUtil.i(TAG, "获取店铺详情页请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "获取店铺详情页URL为：" + url);
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.get(url, req, handler);
	}

	/**
	 * Builds the registration code request JSON with mobile set to phone, action reg and from
	 * passport_setpwd. That JSON goes into the data field of the caller's req and is sent by GET.
	 * getPassVerifyCode builds the same JSON with action reset_pwd instead.
	 */
	@Override
	public void getVerifyCode(String token,GetVerifyCodeReqNew req,String phone,JalvadorAsyncResponseHandler handler) {
		final String url = HttpCommon.REQUEST_URL.OTHER.GET_VERIFY_CODE_Prism;
		RegReqInfo infos = new RegReqInfo();
		infos.mobile =phone;
		infos.action ="reg";
		infos.from = "passport_setpwd";
		String data  =gson.toJson(infos);
		req.setData(data);
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		LogUtil.i(TAG, "获取注册验证码请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "获取注册验证码URL为：" + url);
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.get(url, req, handler);
	}

	/**
	 * Submits the entered code by POST to the same URL that getVerifyCode uses with GET. The
	 * VerifyReqInfo JSON is carried in data.
	 */
	@Override
	public void postVerifyCode(String token,VerifyReqInfo info,JalvadorAsyncResponseHandler handler) {
		final ReleaseProductReq req = new ReleaseProductReq();
		final String url = HttpCommon.REQUEST_URL.OTHER.GET_VERIFY_CODE_Prism;
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		req.setData(gson.toJson(info));
		LogUtil.i(TAG, "验证注册验证码请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "验证注册验证码URL为：" + url);
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.post(url,req,handler);
	}

	/**
	 * GETs the shop's initial data rather than posting credentials. The id becomes text through
	 * String.valueOf, and type is the literal JSON array ["shop"]. The handler type is
	 * OathAsyncResponseHandler.
	 */
	@Override
	public void login(String token,LoginMethod info,OathAsyncResponseHandler handler) {
		RequestParams req = new RequestParams();
		final String url = HttpCommon.REQUEST_URL.OTHER.GETINITSHOP_Prism;
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		req.put("id", String.valueOf(info.getId()));
		req.put("type", "[\"shop\"]");
		LogUtil.i(TAG, "获取店铺的初始信息请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "获取店铺的初始信息URL为：" + url);
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.get(url, req, handler);
	}
	/**
	 * POSTs to a fixed token endpoint using the grant type, username, password and client pair
	 * supplied by the caller, rather than the fixed client fields the other methods add. All five
	 * values are appended with add.
	 */
	public void oauthToken(String grant_type,String username,String password,String client_id,String client_secret,OathAsyncResponseHandler handler){
		final String url = "https://openapi.vendor.example/oauth/token/";
		RequestParams params = new RequestParams();
		params.add("grant_type",grant_type);
		params.add("username",username);
		params.add("password",password);
		params.add("client_id",client_id);
		params.add("client_secret",client_secret);
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.post(url, params,handler);
	}

	/**
	 * Same request as getVerifyCode except that action is reset_pwd, which asks for a code for the
	 * password-reset flow.
	 */
	@Override
	public void getPassVerifyCode(String token,GetVerifyCodeReqNew req,String phone,JalvadorAsyncResponseHandler handler) {
		final String url = HttpCommon.REQUEST_URL.OTHER.GET_VERIFY_CODE_Prism;
		RegReqInfo infos = new RegReqInfo();
		infos.mobile =phone;
		infos.action ="reset_pwd";
		infos.from = "passport_setpwd";
		String data  =gson.toJson(infos);
		req.setData(data);
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		LogUtil.i(TAG, "获取重置密码验证码请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "获取重置密码验证码URL为：" + url);
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.get(url, req, handler);
	}

	/**
	 * Checks the reset code by POSTing the info JSON in data to the forget-password verify URL,
	 * not to the registration verify URL.
	 */
	@Override
	public void postPassVerifyCode(String token,VerifyReqInfo info,JalvadorAsyncResponseHandler handler) {
		final ReleaseProductReq req = new ReleaseProductReq();
		final String url = HttpCommon.REQUEST_URL.OTHER.GET_FORGET_VERIFY_CODE_Prism;
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		req.setData(gson.toJson(info));
		LogUtil.i(TAG, "验证重置密码验证码请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "验证重置密码验证码URL为：" + url);
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.post(url,req,handler);
	}

	/**
	 * POSTs the same VerifyReqInfo shape to the forget-password URL. Nothing in this method checks
	 * that postPassVerifyCode has already run.
	 */
	@Override
	public void resetPass(String token,VerifyReqInfo info,JalvadorAsyncResponseHandler handler) {
		final ReleaseProductReq req = new ReleaseProductReq();
		final String url = HttpCommon.REQUEST_URL.OTHER.GET_FORGET_PASSWORD;
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		req.setData(gson.toJson(info));
		LogUtil.i(TAG, "重置密码请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "重置密码URL为：" + url);
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.post(url,req,handler);
	}

	/**
	 * POSTs the caller's shipping fields, with the credentials, to the trade URL filled with
	 * order_number.
	 */
	@Override
	public void sendOrder(String token,String order_number, SendOrderReq req,
			JalvadorAsyncResponseHandler handler) {
		final String url = HttpCommon.REQUEST_URL.TRADE.SEND_ORDER_Prism.replace("{TRADE_NUMBER}", order_number);
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		LogUtil.i(TAG, "订单发货请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "订单发货URL为：" + url);
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.post(url, req, handler);
		
	}

	/**
	 * The shop id is appended to the end of the base constant instead of filling a placeholder, so
	 * a base ending in / plus shop id 9 ends in /9. The constant has to end exactly where the id
	 * belongs.
	 */
	@Override
	public void getBankInfo(String token,String shop_id,
			JalvadorAsyncResponseHandler handler) {
		final RequestParams req = new RequestParams();
		final String url = HttpCommon.REQUEST_URL.OTHER.BANK_YUE_Prism+shop_id;
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		LogUtil.i(TAG, "商家提现余额请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "商家提现余额URL为：" + url);
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.get(url, req, handler);
	}
	
	/**
	 * Also appends the shop id directly to the end of its base constant.
	 */
	@Override
	public void getShop_analysis(String token,String shop_id,
			JalvadorAsyncResponseHandler handler) {
		final RequestParams req = new RequestParams();
		final String url = HttpCommon.REQUEST_URL.OTHER.shop_analysis_Prism+shop_id;
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		LogUtil.i(TAG, "商家统计我的收入请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "商家统计我的收入URL为：" + url);
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.get(url, req, handler);
	}

	/**
	 * POSTs the caller's bank request with the credentials as plain form fields.
	 */
	@Override
	public void creatBank(String token,CreateBankReq req,JalvadorAsyncResponseHandler handler) {
		final String url = HttpCommon.REQUEST_URL.OTHER.CREATE_BANK_Prism;
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		LogUtil.i(TAG, "获取版本更新请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "获取版本更新URL为：" + url);
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.post(url, req, handler);
		
	}

	/**
	 * Sends the caller's order-number search object as query parameters to the fixed search URL.
	 */
	@Override
	public void orderSearchLike(String token,GetOrderSearchLikeReq req,JalvadorAsyncResponseHandler handler) {
		final String url = HttpCommon.REQUEST_URL.TRADE.GET_SEARCH_ORDER_Prism;
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		LogUtil.i(TAG, "按照订单号模糊查询订单请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "按照订单号模糊查询订单URL为：" + url);
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.get(url, req, handler);
		
	}

	/**
	 * String.replace fills all three {SHOP_ID} and both {START_TIME} occurrences. With shop_id 7,
	 * d[shop_create_order], d[shop_amount] and d[shop_uv] each point at a path for shop 7, and
	 * both start parameters get startTime. The whole query lives in the URL and get is called
	 * without RequestParams, so no credentials are attached.
	 */
	@Override
	public void getIndexData(String token,String shop_id,String startTime,JalvadorAsyncResponseHandler handler) {
		String url = "http://api.bnow.vendor.example" +
		"/api/data?d[shop_create_order]=/wdwd/order/create/shop/{SHOP_ID}/count&d[shop_amount]=/wdwd/order/pay/shop/{SHOP_ID}/amount&start={START_TIME}&type=collage&d[shop_uv]=/wdwd/http/uv/shop/{SHOP_ID}/count&start={START_TIME}";
		
		url = url.replace("{SHOP_ID}", shop_id);
		url = url.replace("{START_TIME}", startTime);
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.get(url, handler);
	}

	/**
	 * Appends shopId to the end of its base constant, in the same way as getBankInfo.
	 */
	@Override
	public void getShopYue(String token,String shopId, JalvadorAsyncResponseHandler handler) {
		RequestParams req = new RequestParams();
		final String url = HttpCommon.REQUEST_URL.SHOP.GET_SHOP_YUE_Prism+shopId;
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		LogUtil.i(TAG, "商家可提现余额请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "商家可提现余额URL为：" + url);
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.get(url, req, handler);
	}

	/**
	 * Sends the caller's record filter as query parameters to the fixed withdrawal-record URL.
	 */
	@Override
	public void getShopRecord(String token,WithDrawRecordReq req, JalvadorAsyncResponseHandler handler) {
		final String url = HttpCommon.REQUEST_URL.SHOP.GET_SHOP_RECORD_Prism;
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		LogUtil.i(TAG, "获取商家提现列表请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "获取商家提现列表URL为：" + url);
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.get(url, req, handler);
	}

	/**
	 * Unlike getShopYue, this sends the shop id as the shop_id query parameter and leaves the path
	 * unchanged.
	 */
	@Override
	public void getShopYueInfo(String token,String shopId,JalvadorAsyncResponseHandler handler) {
		RequestParams req = new RequestParams();
		final String url = HttpCommon.REQUEST_URL.SHOP.GEt_SHOP_YUE_INFO_Prism;
		req.put("shop_id", shopId);
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");	
		LogUtil.i(TAG, "提现账号信息请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "提现账号信息URL为：" + url);
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.get(url, req, handler);
	}

	/**
	 * Copies five account fields from req into a new RequestParams and sends them by GET. The log
	 * prints the whole req object, not the parameters actually sent.
	 */
	@Override
	public void createShopYue(String token,CreateShopYueReq req, JalvadorAsyncResponseHandler handler) {
		RequestParams rp = new RequestParams();
		final String url = HttpCommon.REQUEST_URL.SHOP.CREATE_SHOP_BANK_Prism;
		rp.put("client_id", "YOUR_CLIENT_ID");
		rp.put("client_secret", "YOUR_CLIENT_SECRET");
		rp.put("shop_id", req.shop_id);
		rp.put("account_name", req.account_name);
		rp.put("account_num", req.account_num);
		rp.put("account_type", req.account_type);
		rp.put("account_bank", req.account_bank);
		LogUtil.i(TAG, "申请提现请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "申请提现URL为：" + url);
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.get(url, rp, handler);
	}

	/**
	 * Turns the personal-auth info into JSON in the data field of a new AuthPersonalReq and POSTs
	 * it form-encoded to the URL filled with the shop id.
	 */
	@Override
	public void createAuthPersonal(String token,AuthPersonalReqInfo info,String shopId, JalvadorAsyncResponseHandler handler) {
		final AuthPersonalReq req = new AuthPersonalReq();
		final String url = HttpCommon.REQUEST_URL.SHOP.CREATE_SHOP_AUTHPERSONAL_prism.replace("{SHOP_ID}",shopId);
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		String data  =gson.toJson(info);
		req.setData(data);
		LogUtil.i(TAG, "个人店铺认证请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "个人店铺认证URL为：" + url);
		client.addHeader("Content-Type","application/x-www-form-urlencoded");
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.post(url, req, handler);
	}

	/**
	 * Fills {SHOP_ID} and GETs the shop's authentication record with only the credentials in the
	 * query.
	 */
	@Override
	public void getAuthPersonalInfo(String token,String shopId, JalvadorAsyncResponseHandler handler) {
		RequestParams req = new RequestParams();
		final String url = HttpCommon.REQUEST_URL.SHOP.GET_SHOP_AUTHPERSONAL_INFO_prism.replace("{SHOP_ID}",shopId);
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		LogUtil.i(TAG, "获取店铺的认证信息请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "获取店铺的认证信息URL为：" + url);
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.get(url, req, handler);
	}

	/**
	 * Fills {TYPE_ID} with pcid; the query carries only the credentials.
	 */
	@Override
	public void getShopClassify(String token,String pcid, JalvadorAsyncResponseHandler handler) {
		RequestParams req = new RequestParams();
		final String url = HttpCommon.REQUEST_URL.OTHER.CATEGORY_prism.replace("{TYPE_ID}",pcid);
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		LogUtil.i(TAG, "获取店铺分类请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "获取店铺分类URL为：" + url);
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.get(url, req, handler);
	}

	/**
	 * Same data envelope as createAuthPersonal. Its log lines print the URL and the data JSON
	 * rather than the whole request object.
	 */
	@Override
	public void createAuthCompany(String token,AuthCompanyReqInfo info,String shopId, JalvadorAsyncResponseHandler handler) {
		final AuthCompanyReq req = new AuthCompanyReq();
		final String url = HttpCommon.REQUEST_URL.SHOP.CREATE_SHOP_AUTHCOMPANY_prism.replace("{SHOP_ID}",shopId);
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		String data  =gson.toJson(info);
		req.setData(data);
		LogUtil.i(TAG, "企业认证请求URL：" + url);
		LogUtil.i(TAG, "企业认证请求参数封装：" + data);
		client.addHeader("Content-Type","application/x-www-form-urlencoded");
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.post(url, req, handler);
	}

	/**
	 * The placeholder is the literal text {$cli_type}, dollar sign included, and it is replaced
	 * with tag. The caller's RequestParams gains the two credential fields.
	 */
	@Override
	public void getAppVersion(String token,String tag,RequestParams req,JalvadorAsyncResponseHandler handler) {
		final String url = HttpCommon.REQUEST_URL.COMMON.APP_VERSION_Prism.replace("{$cli_type}",tag);
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		LogUtil.i(TAG, "获取版本更新请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "获取版本更新URL为：" + url);
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.get(url, req, handler);
	}

	/**
	 * Registers and creates a shop in one POST. data holds the JSON of shopInfo and send_pwd is
	 * the string 1, alongside the credentials.
	 */
	@Override
	public void regShop(String token,CreateShopInfo shopInfo, JalvadorAsyncResponseHandler handler) {
		RequestParams req = new RequestParams();
		final String url = HttpCommon.REQUEST_URL.PRODUCT.CREATESHOP_Prism;
		req.put("data", gson.toJson(shopInfo));
		req.put("send_pwd", "1");
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		LogUtil.i(TAG, "获取注册创建店铺请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "获取注册创建店铺URL为：" + url);
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.post(url, req, handler);
	}

	/**
	 * Sends the caller's StatisticsReqInfo as query parameters to a fixed collection URL. No
	 * credentials are added.
	 */
	@Override
	public void getStatistics(String token,String dataStr,final StatisticsReqInfo req,JalvadorAsyncResponseHandler handler) {
		final String url = "http://t.vendor.example/collect";
		LogUtil.i(TAG, "google探针请求：" + url);
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.get(url,req, handler);
	}
	
	/**
	 * PUTs adjust_price as a form field to the price URL for the trade, together with the
	 * credentials.
	 */
	@Override
	public void updateShopPrice(String token,String tradeId,ModifyPriceDetailInfo info,JalvadorAsyncResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("adjust_price", info.adjust_price);
		final String url = HttpCommon.REQUEST_URL.TRADE.MODIFY_PRICE_Prism.replace("{TRADE_NUMBER}", tradeId);
		params.put("client_id", "YOUR_CLIENT_ID");
		params.put("client_secret", "YOUR_CLIENT_SECRET");
		LogUtil.i(TAG, "更新价格请求参数：" + gson.toJson(params));
		LogUtil.i(TAG, "更新价格URL为：" + url);
		client.addHeader("Content-Type","application/x-www-form-urlencoded");
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.put(url,params, handler);
	}
	
	/**
	 * PUTs the note text as the form field value to the shop-note URL for the trade.
	 */
	@Override
	public void updateShopNote(String token,String tradeId,ModifyShopNoteDetailInfo info,JalvadorAsyncResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("value", info.value);
		final String url = HttpCommon.REQUEST_URL.TRADE.MODIFY_SHOPNOTE_Prism.replace("{TRADE_NUMBER}", tradeId);
		params.put("client_id", "YOUR_CLIENT_ID");
		params.put("client_secret", "YOUR_CLIENT_SECRET");
		LogUtil.i(TAG, "更新商家备注请求参数：" + gson.toJson(params));
		LogUtil.i(TAG, "更新商家备注URL为：" + url);
		client.addHeader("Content-Type","application/x-www-form-urlencoded");
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.put(url,params, handler);
	}

	/**
	 * Fills {SHOP_ID} and sends the caller's tag query, with the credentials added, by GET.
	 */
	@Override
	public void getShopTag(String token,String shopId,GetShopTagReq req,JalvadorAsyncResponseHandler handler) {
		final String url = HttpCommon.REQUEST_URL.OTHER.GET_SHOP_TAG_Prism.replace("{SHOP_ID}",shopId);
		req.put("client_id", "YOUR_CLIENT_ID");
		req.put("client_secret", "YOUR_CLIENT_SECRET");
		LogUtil.i(TAG, "获取店铺下得topn标签请求参数：" + gson.toJson(req));
		LogUtil.i(TAG, "获取店铺下得topn标签URL为：" + url);
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.get(url, req, handler);
	}

	/**
	 * Uses the caller-supplied URL as is and POSTs statReq without adding credentials.
	 */
	@Override
	public void getMyStat(String token,String mUrl, String shopId, MyStatReq statReq,
			JalvadorAsyncResponseHandler handler) {
		LogUtil.i(TAG, "获取我的统计请求参数：" + gson.toJson(statReq));
		LogUtil.i(TAG, "获取我的统计URL为：" + mUrl);
		// setTimeout changes the shared client, so every request issued after this one, from any
		// method, also uses the 5000 ms timeout.
		client.setTimeout(5000);
		client.addHeader("user-agent", "android/"+android.os.Build.VERSION.RELEASE+";yl/"+getVersionName(this.context));
		client.post(mUrl, statReq, handler);
	}

	
}
