/*
 * Serializable verification request carrying mobile, action, channel, password and verification
 * code as public fields, all null until assigned.
 */
package com.cyneren.android.weidian.req.info;

import java.io.Serializable;

public class VerifyReqInfo implements Serializable {
    private static final long serialVersionUID = -2369897193154115526L;
    public String mobile;// : phone

    public String action;// 验证动作（默认注册： 注册 找回密码 修改手机 取款 ）

    public String from;// : 渠道商

    public String password;

    public String verify_code;
}
