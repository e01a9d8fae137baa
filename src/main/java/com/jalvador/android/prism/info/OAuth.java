package com.jalvador.android.prism.info;

import java.io.Serializable;

/**
 * oauth/token 密码授权成功时的返回内容，data.id 是通行证用户 id。
 */
public class OAuth implements Serializable {

	private static final long serialVersionUID = 1L;

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {

		private static final long serialVersionUID = 1L;

		private String id;

		public String getId() {
			return id;
		}
	}
}
