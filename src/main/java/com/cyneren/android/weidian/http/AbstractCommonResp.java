/*
 * Generic response envelope that exposes status, message and a typed payload through getters only;
 * subclasses fix T and add no fields.
 */
package com.cyneren.android.weidian.http;

import java.io.Serializable;

/**
 * 接口返回的公共外层：{"status":"success"|"error","code":..,"msg":"..","data":..}。
 * 子类给出 T，Gson 按子类的泛型父类解析 data。
 */
public abstract class AbstractCommonResp<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;
	private String msg;
	private T data;

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}
}
