/*
 * Bean holding a nullable Integer id with a getter and a setter.
 */
package com.cyneren.android.weidian.bean;

/**
 * 登录后获取店铺初始信息所用的通行证 id
 */
public class LoginMethod {

	private Integer id;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

}
