/*
 * Serializable request object for personal verification, holding shop title, name, ID card number
 * and photo, QQ and category in private fields behind getter and setter pairs, with no checks on
 * any value.
 */
package com.cyneren.android.weidian.req.info;

import java.io.Serializable;

/**
 * 个人认证信息
 */

public class AuthPersonalReqInfo implements Serializable {
    /**
     * Same value as in AuthCompanyReqInfo; serialization checks it per class, and changing it
     * breaks reading instances stored with the old value.
     */
    private static final long serialVersionUID = -5539611560488441813L;
    /**
     * 头像 只需个人认证步骤三
     */
    private String shop_title;

    public String getShop_title() {
        return shop_title;
    }

    public void setShop_title(String shop_title) {
        this.shop_title = shop_title;
    }

    /**
     * 认证资料——姓名
     */
    private String contact_name;
    /**
     * 认证资料——身份证号
     */
    private String id_card_num;
    /**
     * 认证资料——身份证照
     */
    private String id_card_photo;
    /**
     * 个人信息——qq
     */
    private String contact_qq;
    /**
     * 个人信息，类别，1:个人
     */
    private String shop_category;

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getId_card_num() {
        return id_card_num;
    }

    public void setId_card_num(String id_card_num) {
        this.id_card_num = id_card_num;
    }

    public String getId_card_photo() {
        return id_card_photo;
    }

    public void setId_card_photo(String id_card_photo) {
        this.id_card_photo = id_card_photo;
    }

    public String getContact_qq() {
        return contact_qq;
    }

    public void setContact_qq(String contact_qq) {
        this.contact_qq = contact_qq;
    }

    public String getShop_category() {
        return shop_category;
    }

    /**
     * Category is a String here, unlike the int in the company request, so the personal value is
     * passed as text such as "1"; it stays null until set.
     */
    public void setShop_category(String shop_category) {
        this.shop_category = shop_category;
    }


}
