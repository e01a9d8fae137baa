package com.jalvador.android.prism.auth;

import com.jalvador.android.prism.exception.PrismException;
import com.jalvador.android.prism.info.OAuth;

/**
 * 向开发者提供授权登录完毕的回调接口。授权结束后（不管成功失败），第三方应用可以拿到授权信息。
 */
public interface PrismOauthListener {
	/**
	 * 授权成功后，回调该方法
	 * 
	 * @param auth
	 *            {@link OAuth} 授权信息
	 */
	public abstract void onSuccess(OAuth auth);

	/**
	 * 调用过程中遇到异常调用该方法
	 * 
	 * @param e
	 *            {@link PrismException}
	 */
	public abstract void onException(PrismException e);

	/**
	 * 授权取消时，调用该方法
	 */
	public abstract void onCancel();

	/**
	 * 授权失败时，调用该方法
	 * 
	 * @param code
	 *            错误码
	 * @param description
	 *            错误描述
	 */
	public abstract void onFaliure(int code, String description);

}
