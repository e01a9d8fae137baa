package com.cyneren.android.weidian.req.info;

import java.io.Serializable;

/**
 * Fields are public with no accessors. birthday is a long and reads as 0 when unset, never as
 * absent.
 */
public class CustomerReqInfo implements Serializable {
    private static final long serialVersionUID = 4183107339424061696L;

    // 渠道，现在只有1(微博)2(QQ)3(微信)4(淘宝)5(手机号码)5个选项
    public String channel;

    // 第三方平台
    public String thirdparty_platform;// String

    // 第三方平台用户ID
    public String thirdparty_uid;// String

    // 用户头像
    public String picturl;// String

    // 客户昵称
    public String nick_name;// String

    // 手机号码
    public String mobile;// String

    // 生日
    public long birthday;

    // 电子邮件
    public String email;// String

    // 备注
    public String note;// String

    /**
     * 性别 参数值 限定值： male, female, unknow
     */
    public String sex;// String
}
