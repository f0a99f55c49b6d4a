/*
 * A flat data holder for one record of the list that CompayModel.data carries. It has thirteen
 * private fields, each with one plain getter and setter and nothing else. Every date-named field
 * here is a String, while in AccessInfo dtStartTime, dtCreateTime and dtModifyTime are long.
 * Values from the two classes cannot be read the same way.
 */
package com.meldenia.base.model;

public class CompanyInfo {

    /**
     * ingPkOid is a primitive int that defaults to 0 when unset.
     */
    private int ingPkOid;
    private String strName;
    private String strAddress;
    private String strDetail;
    /**
     * ingDel is a raw int. The setter accepts any value with no range check.
     */
    private int ingDel;
    private String strMobile;
    private String strEmail;
    private String strModify;
    /**
     * These four date fields are Strings with no parsing. Their format is whatever the caller
     * stores, and each one is null until set.
     */
    private String dtModifyTime;
    private String dtExpireDate;
    private String dtStartTime;
    private String dtCreateTime;
    private String strCreator;

    public void setIngPkOid(int ingPkOid) {
        this.ingPkOid = ingPkOid;
    }

    public int getIngPkOid() {
        return ingPkOid;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public String getStrName() {
        return strName;
    }

    public void setStrAddress(String strAddress) {
        this.strAddress = strAddress;
    }

    public String getStrAddress() {
        return strAddress;
    }

    public void setStrDetail(String strDetail) {
        this.strDetail = strDetail;
    }

    public String getStrDetail() {
        return strDetail;
    }

    public void setIngDel(int ingDel) {
        this.ingDel = ingDel;
    }

    public int getIngDel() {
        return ingDel;
    }

    public void setStrMobile(String strMobile) {
        this.strMobile = strMobile;
    }

    public String getStrMobile() {
        return strMobile;
    }

    public void setStrEmail(String strEmail) {
        this.strEmail = strEmail;
    }

    public String getStrEmail() {
        return strEmail;
    }

    public void setStrModify(String strModify) {
        this.strModify = strModify;
    }

    public String getStrModify() {
        return strModify;
    }

    public void setDtModifyTime(String dtModifyTime) {
        this.dtModifyTime = dtModifyTime;
    }

    public String getDtModifyTime() {
        return dtModifyTime;
    }

    public void setDtExpireDate(String dtExpireDate) {
        this.dtExpireDate = dtExpireDate;
    }

    public String getDtExpireDate() {
        return dtExpireDate;
    }

    public void setDtStartTime(String dtStartTime) {
        this.dtStartTime = dtStartTime;
    }

    public String getDtStartTime() {
        return dtStartTime;
    }

    public void setDtCreateTime(String dtCreateTime) {
        this.dtCreateTime = dtCreateTime;
    }

    public String getDtCreateTime() {
        return dtCreateTime;
    }

    public void setStrCreator(String strCreator) {
        this.strCreator = strCreator;
    }

    public String getStrCreator() {
        return strCreator;
    }

}
