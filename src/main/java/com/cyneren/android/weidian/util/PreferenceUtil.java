/*
 * Gives typed getters and setters over one Preference store, with each pair bound to a private
 * string key constant. The constructor wraps the given Context in a new Preference, and every
 * method then forwards to that object's put or get. The type of the default argument (boolean,
 * int, long or String) picks which get overload runs, so a setter and its getter must agree on the
 * value type. Getters pass a per-key default: mostly an empty string, zero or false, a fixed
 * address for the server URLs, or a fixed timestamp string for the two category times.
 */
package com.cyneren.android.weidian.util;

import android.content.Context;

public class PreferenceUtil {

	private static final String MPC_CUSTOMER_TYPE = "mpc_customer_type";
	private static final String LAST_ALBUM_ITEM_COUNT = "LAST_ALBUM_ITEM_COUNT";
	private static final String LAST_BUCKET_NAME = "LAST_BUCKET_NAME";
	private static final String FIRST_USE_PICTURE_COMPONENTS = "FIRST_USE_PICTURE_COMPONENTS";
	private static final String LAST_BUCKET_ID = "LAST_BUCKET_ID";
	private static final String MOBILE_PHONE = "mobile_phone";
	private static final String LOGINSUCCESSACCOUNT = "login_account";
	private static final String DOMAIN = "domain_url";
	private static final String STATISTICS_URL = "statistics_url";
	private static final String STARURL = "star_url";
	private static final String HELPURL = "help_url";
	private static final String ABOUTURL = "about_url";
	private static final String TEMPSHOPCLASSSUBNAME = "subname";
	private static final String TEMPSHOPCLASSSUBCID = "cid";
	private static final String CHOOSE_SELECT = "CHOOSE_SELECT";
	private static final String localcardscan = "localcardscan";
	private static final String localcardscan1 = "localcardscan1";
	private static final String localcardphoto = "localcardphoto";
	private static final String urlscan1 = "urlscan1";
	private static final String urlphoto = "urlphoto";
	private static final String urlcardscan = "urlcardscan";
	private static final String SHOP_TITLE = "SHOP_TITLE";
	private static final String SHOP_LOGO = "SHOP_LOGO";
	private static final String SHOP_BANNER = "SHOP_BANNER";
	private static final String SHOP_ID = "SHOP_ID";
	private static final String AUTHENTICATED = "0";
	private static final String URL_ITEM = "URL_ITEM";
	private static final String ISFIRST = "is_first";
	private static final String PRODUCT_CATEGROY_TIME = "product_category_time";
	private static final String ORDER_CATEGROY_TIME = "order_categroy_time";
	private static final String USER_ID = "user_id";
	private static final String LOGIN_USERNAME = "username";
	private static final String LOGIN_PASSWORD = "password";
	private static final String LOGIN_ACCESSTOKEN = "accessToken";
	private static final String person_authphoto = "personauthphoto";
	/**
	 * Backing store, assigned only in the constructor; it is package-private, so other classes in
	 * this package can reach it directly.
	 */
	Preference mPreference;

	public void setISFIRST(boolean account) {
		mPreference.put(ISFIRST, account);
	}

	/**
	 * The default is false, so a key that was never written reads as not first.
	 */
	public boolean getISFIRST() {
		return mPreference.get(ISFIRST, false);
	}

	public void setperson_authphoto(String person_authphoto) {
		// the parameter shadows the key constant
		mPreference.put(PreferenceUtil.person_authphoto, person_authphoto);

	}

	/**
	 * No parameter shadows the key here, so the bare name resolves to the static key constant.
	 */
	public String getperson_authphoto() {
		return mPreference.get(person_authphoto, "");
	}

	public void setABOUTURL(String account) {
		mPreference.put(ABOUTURL, account);
	}

	/**
	 * Each URL getter returns its hard-coded address as the default until the matching setter
	 * stores another value.
	 */
	public String getABOUTURL() {
		return mPreference.get(ABOUTURL, "http://www.shop.example/app/");
	}

	public void setHELPURL(String account) {
		mPreference.put(HELPURL, account);
	}

	public String getHELPURL() {
		return mPreference.get(HELPURL, "http://www.shop.example/help/");
	}

	public void setSTARURL(String account) {
		mPreference.put(STARURL, account);
	}

	public String getSTARURL() {
		return mPreference.get(STARURL, "http://www.sandbox.shop.example");// 开店前的界面
	}

	public void setSTATISTICS_URL(String account) {
		mPreference.put(STATISTICS_URL, account);
	}

	public String getSTATISTICS_URL() {
		return mPreference.get(STATISTICS_URL, "http://shop.example/stats/statistics");// 统计的界面
	}

	public void setDOMAIN(String account) {
		mPreference.put(DOMAIN, account);
	}

	public String getDOMAIN() {
		// Unlike the URL defaults above, this default is a bare host name with no scheme part.
		return mPreference.get(DOMAIN, "openapi.sandbox.shop.example");
	}

	public void setLoginName(String account) {
		mPreference.put(LOGINSUCCESSACCOUNT, account);
	}

	public String getLoginName() {
		return mPreference.get(LOGINSUCCESSACCOUNT, "");
	}

	public void setSUBNAME(String title) {
		mPreference.put(TEMPSHOPCLASSSUBNAME, title);
	}

	public String getSUBNAME() {
		return mPreference.get(TEMPSHOPCLASSSUBNAME, "");
	}

	/**
	 * Stored as an int under the key "cid"; the int default 0 in getSSUBCID selects the int get
	 * overload.
	 */
	public void setSSUBCID(int select) {
		mPreference.put(TEMPSHOPCLASSSUBCID, select);
	}

	public int getSSUBCID() {
		return mPreference.get(TEMPSHOPCLASSSUBCID, 0);
	}

	public void setSelect(int select) {
		mPreference.put(CHOOSE_SELECT, select);
	}

	public int getSelect() {
		return mPreference.get(CHOOSE_SELECT, 0);
	}

	public void seturlcardscan(String title) {
		mPreference.put(urlcardscan, title);
	}

	public String geturlcardscan() {
		return mPreference.get(urlcardscan, "");
	}

	public void seturlscan1(String title) {
		mPreference.put(urlscan1, title);
	}

	public String geturlscan1() {
		return mPreference.get(urlscan1, "");
	}

	public void seturlphoto(String title) {
		mPreference.put(urlphoto, title);
	}

	public String geturlphoto() {
		return mPreference.get(urlphoto, "");
	}

	public void setcardscan(String title) {
		mPreference.put(localcardscan, title);
	}

	public String getcardscan() {
		return mPreference.get(localcardscan, "");
	}

	public void setcardscan1(String title) {
		mPreference.put(localcardscan1, title);
	}

	public String getcardscan1() {
		return mPreference.get(localcardscan1, "");
	}

	public void setcardphoto(String title) {
		mPreference.put(localcardphoto, title);
	}

	public String getcardphoto() {
		return mPreference.get(localcardphoto, "");
	}

	public void setShopTitle(String title) {
		mPreference.put(SHOP_TITLE, title);
	}

	public String getShopTitle() {
		return mPreference.get(SHOP_TITLE, "");
	}

	public void setShopLogo(String logo) {
		mPreference.put(SHOP_LOGO, logo);
	}

	public String getShopLogo() {
		return mPreference.get(SHOP_LOGO, "");
	}

	public void setShopBanner(String logo) {
		mPreference.put(SHOP_BANNER, logo);
	}

	public String getShopBanner() {
		return mPreference.get(SHOP_BANNER, "");
	}

	public void setAuth(String authenticated) {
		mPreference.put(AUTHENTICATED, authenticated);
	}

	public String getAuth() {
		return mPreference.get(AUTHENTICATED, "0");
	}

	public void setUrl(String url) {
		mPreference.put(URL_ITEM, url);
	}

	public String getUrl() {
		return mPreference.get(URL_ITEM, "");
	}

	public void setLastAlbumItemCount(String lastAlbumItemCount) {
		mPreference.put(LAST_ALBUM_ITEM_COUNT, lastAlbumItemCount);
	}

	/**
	 * The count is kept as a String, so the default is the text "0" rather than an int zero.
	 */
	public String getLastAlbumItemCount() {
		return mPreference.get(LAST_ALBUM_ITEM_COUNT, "0");
	}

	public void setFirstUsePicture(boolean isFirst) {
		mPreference.put(FIRST_USE_PICTURE_COMPONENTS, isFirst);
	}

	/**
	 * The only getter that takes its default from the caller; for example, passing true makes a
	 * key that was never written read as first use.
	 */
	public boolean getFirstUsePicture(boolean defaultValue) {
		return mPreference.get(FIRST_USE_PICTURE_COMPONENTS, defaultValue);
	}

	public void setLastBucketName(String lastBucketName) {
		mPreference.put(LAST_BUCKET_NAME, lastBucketName);
	}

	/**
	 * The default is a fixed album label, returned when no bucket name has been saved.
	 */
	public String getLastBucketName() {// 相册的名字全部图片
		return mPreference.get(LAST_BUCKET_NAME, "所有图片");
	}

	/**
	 * Every method dereferences mPreference, which is assigned only here, so each instance owns
	 * its own wrapper.
	 */
	public PreferenceUtil(Context context) {
		mPreference = new Preference(context);
	}

	/**
	 * longValue() unboxes the argument, so passing null throws NullPointerException before
	 * anything is stored; the primitive long selects the long put overload.
	 */
	public void setLastBucketId(Long lastBucketId) {
		mPreference.put(LAST_BUCKET_ID, lastBucketId.longValue());
	}

	/**
	 * The literal 0l is a long, which selects the long get overload, and the result is autoboxed
	 * to Long, so this never returns null.
	 */
	public Long getLastBucketId() {
		return mPreference.get(LAST_BUCKET_ID, 0l);
	}

	public void setCustomerType(String customerType) {
		mPreference.put(MPC_CUSTOMER_TYPE, customerType);
	}

	public String getCustomerType() {
		return mPreference.get(MPC_CUSTOMER_TYPE, "");
	}

	public void setMobilePhone(String mobilePhone) {
		mPreference.put(MOBILE_PHONE, mobilePhone);
	}

	public String getMobilePhone() {
		return mPreference.get(MOBILE_PHONE, "");
	}

	public void setProductTime(String time) {
		mPreference.put(PRODUCT_CATEGROY_TIME, time);
	}

	/**
	 * The default is a fixed timestamp string, returned until setProductTime stores another one.
	 */
	public String getProductTime() {
		return mPreference.get(PRODUCT_CATEGROY_TIME, "2014-03-31 09:00:00");
	}

	/**
	 * Writes the key that getOrderTime reads; the two method names differ, but both use
	 * ORDER_CATEGROY_TIME.
	 */
	public void setOrderCategoryTime(String time) {
		mPreference.put(ORDER_CATEGROY_TIME, time);
	}

	public String getOrderTime() {
		return mPreference.get(ORDER_CATEGROY_TIME, "2014-03-31 09:00:00");
	}

	public void setUserId(String userId) {
		mPreference.put(USER_ID, userId);
	}

	public String getUserId() {
		return mPreference.get(USER_ID, "");
	}

	/**
	 * Username, password and access token each sit under their own key and each defaults to an
	 * empty string, so an unset value reads as "".
	 */
	public void setUsername(String username) {
		mPreference.put(LOGIN_USERNAME, username);
	}

	public String getUsername() {
		return mPreference.get(LOGIN_USERNAME, "");
	}

	public void setPassword(String password) {
		mPreference.put(LOGIN_PASSWORD, password);
	}

	public String getPassword() {
		return mPreference.get(LOGIN_PASSWORD, "");
	}

	public void setAccessToken(String accessToken) {
		mPreference.put(LOGIN_ACCESSTOKEN, accessToken);
	}

	public String getAccessToken() {
		return mPreference.get(LOGIN_ACCESSTOKEN, "");
	}
}
