/*
 * Serializable request object for company verification: private fields for the shop title,
 * category, company name, legal representative, contact details, both ID card scans, license
 * number and three extra info slots, each reached only through a getter and setter pair. The class
 * keeps no rules between fields. Setters store what they are given, including null, so unset
 * strings stay null while the int category stays 0.
 */
package com.cyneren.android.weidian.req.info;

import java.io.Serializable;

public class AuthCompanyReqInfo implements Serializable {
    /**
     * Java serialization compares this value on read, so changing it makes instances serialized
     * with the old value fail with InvalidClassException.
     */
    private static final long serialVersionUID = -5539611560488441813L;
    /**
     * 头像
     */
    private String shop_title;

    public String getShop_title() {
        return shop_title;
    }

    /**
     * Stores the reference as passed, with no trimming, length check or null check.
     */
    public void setShop_title(String shop_title) {
        this.shop_title = shop_title;
    }

    /**
     * 个人信息，认证类型，3:企业
     */
    private int shop_category;

    /**
     * 认证资料，商户名称
     */
    private String company_name;
    /**
     * 认证资料，法人姓名
     */
    private String company_leaders_name;
    /**
     * 联系人姓名
     */
    private String contact_name;
    /**
     * 联系人电话
     */
    private String contact_phone;
    /**
     * 联系人qq
     */
    private String contact_qq;
    /**
     * 法人身份证识别，正面照
     */
    private String company_id_card_scan;
    /**
     * 法人身份证识别，背面照
     */
    private String company_id_card_scan1;
    /**
     * 营业执照号
     */
    private String company_business_license;
    /**
     * 其他信息
     */
    private String company_other_info;
    /**
     * 其他信息1
     */
    private String company_other_info1;
    /**
     * 其他信息2
     */
    private String company_other_info2;

    /**
     * Returns 0 if the setter was never called, because an int field defaults to 0 rather than the
     * company value 3.
     */
    public int getShop_category() {
        return shop_category;
    }

    /**
     * Accepts any int; nothing here forces the value to 3, so the caller must set it for a company
     * request.
     */
    public void setShop_category(int shop_category) {
        this.shop_category = shop_category;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCompany_leaders_name() {
        return company_leaders_name;
    }

    public void setCompany_leaders_name(String company_leaders_name) {
        this.company_leaders_name = company_leaders_name;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public String getContact_qq() {
        return contact_qq;
    }

    public void setContact_qq(String contact_qq) {
        this.contact_qq = contact_qq;
    }

    public String getCompany_id_card_scan() {
        return company_id_card_scan;
    }

    /**
     * Front-side scan, paired with setCompany_id_card_scan1 for the back side; the two are
     * independent, so one can be set without the other.
     */
    public void setCompany_id_card_scan(String company_id_card_scan) {
        this.company_id_card_scan = company_id_card_scan;
    }

    public String getCompany_id_card_scan1() {
        return company_id_card_scan1;
    }

    public void setCompany_id_card_scan1(String company_id_card_scan1) {
        this.company_id_card_scan1 = company_id_card_scan1;
    }

    public String getCompany_business_license() {
        return company_business_license;
    }

    /**
     * Holds the license number as a String, so leading zeros or letters survive unchanged.
     */
    public void setCompany_business_license(String company_business_license) {
        this.company_business_license = company_business_license;
    }

    public String getCompany_other_info() {
        return company_other_info;
    }

    public void setCompany_other_info(String company_other_info) {
        this.company_other_info = company_other_info;
    }

    public String getCompany_other_info1() {
        return company_other_info1;
    }

    public void setCompany_other_info1(String company_other_info1) {
        this.company_other_info1 = company_other_info1;
    }

    public String getCompany_other_info2() {
        return company_other_info2;
    }

    public void setCompany_other_info2(String company_other_info2) {
        this.company_other_info2 = company_other_info2;
    }


}
