package com.jalvador.android.prism.exception;

/**
 * 授权过程中出现的异常，通过 PrismOauthListener.onException 交给调用方。
 */
public class PrismException extends Exception {

	private static final long serialVersionUID = 1L;
}
