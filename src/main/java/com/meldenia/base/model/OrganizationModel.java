/*
 * Holds one organization record as mutable fields, each with a getter and setter pair, and no
 * validation. Its id and deletion flag are ints, while every time field (create, modify, start and
 * expiry) is a String, so no parsing or unit is enforced here and the text passes through as
 * given. The modifier and creator uid fields match the ones in LabInfo and UserModel.
 */
package com.meldenia.base.model;

/**
 * POST 机构账号 请求参数实体类
 */
public class OrganizationModel {


    /**
     * 字段名称：INT型字段，组织信息表PK
     */
    private int ingPkOid;
    /**
     * 字段名称：VARCHAR型字段，组织名称
     */
    private String strName;
    /**
     * 字段名称：VARCHAR型字段，组织地址
     */
    private String strAddress;
    /**
     * 字段名称：VARCHAR型字段，组织描述
     */
    private String strDetail;
    /**
     * 字段名称：INT型字段，是否删除，0否，1是
     */
    private int ingDel;
    /**
     * 字段名称：VARCHAR型字段，组织联系电话
     */
    private String strMobile;
    /**
     * 字段名称：VARCHAR型字段，组织邮箱
     */
    private String strEmail;
    /**
     * 字段名称：VARCHAR型字段，修改人UID
     */
    private String strModify;
    /**
     * 字段名称：UNIX型字段，修改时间
     */
    private String dtModifyTime;
    /**
     * 字段名称：UNIX型字段，过期时间
     */
    private String dtExpireDate;
    /**
     * 字段名称：UNIX型字段，开始时间
     */
    private String dtStartTime;
    /**
     * 字段名称：UNIX型字段，创建时间
     */
    private String dtCreateTime;
    /**
     * 字段名称：VARCHAR型字段，创建人UID
     */
    private String strCreator;

    /**
     * The id is a primitive int, so an organization built without this call reports 0 rather than
     * null, and callers cannot tell an unset id from an id of 0.
     */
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

    /**
     * Unlike LabInfo, the modify time is text here, so a numeric seconds count must be passed in
     * its string form.
     */
    public void setDtModifyTime(String dtModifyTime) {
        this.dtModifyTime = dtModifyTime;
    }

    public String getDtModifyTime() {
        return dtModifyTime;
    }

    /**
     * Takes any string; the order of dtStartTime and dtExpireDate is not checked, so an expiry
     * earlier than the start is kept as given.
     */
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
