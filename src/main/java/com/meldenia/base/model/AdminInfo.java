/*
 * A flat data holder for one record of the list that AdminModel.data carries. It has twenty-three
 * private fields, each with one plain getter and setter and no other logic. Unset Strings read as
 * null and unset numbers read as 0.
 */
package com.meldenia.base.model;

public class AdminInfo {

    private int ingPkUid;
    private String strUserName;
    /**
     * Stored and returned unchanged. This class does not transform, mask or check the value.
     */
    private String strPassWord;
    private String strRealName;
    private int ingGender;
    /**
     * dtBirthday is a String with no parsing, so its format rests entirely with whoever calls the
     * setter.
     */
    private String dtBirthday;
    private String strEmail;
    private String strMobile;
    private String strQq;
    private String strIp;
    /**
     * These counters are primitive ints, so a record that was never filled in reports 0, not an
     * absent value.
     */
    private int ingLoginNum;
    private int ingLogout;
    /**
     * dtLastLoginDate and dtCreateTime are long, while dtModifyTime and dtExpireDate below are
     * Strings. In AccessInfo, dtModifyTime is a long, so code that reads that field cannot be
     * shared across the two classes unchanged.
     */
    private long dtLastLoginDate;
    /**
     * ingDel, ingType and ingSta are raw ints with no range check. Any int, including negatives,
     * is accepted.
     */
    private int ingDel;
    private String strModify;
    private String dtModifyTime;
    private String dtExpireDate;
    private long dtCreateTime;
    private int ingType;
    private String strCreator;
    /**
     * ingFkOid is a plain int with no link to another object. Any matching against other records
     * happens outside this class.
     */
    private int ingFkOid;
    private String strCardNo;
    private int ingSta;

    public void setIngPkUid(int ingPkUid) {
        this.ingPkUid = ingPkUid;
    }

    public int getIngPkUid() {
        return ingPkUid;
    }

    public void setStrUserName(String strUserName) {
        this.strUserName = strUserName;
    }

    public String getStrUserName() {
        return strUserName;
    }

    public void setStrPassWord(String strPassWord) {
        this.strPassWord = strPassWord;
    }

    public String getStrPassWord() {
        return strPassWord;
    }

    public void setStrRealName(String strRealName) {
        this.strRealName = strRealName;
    }

    public String getStrRealName() {
        return strRealName;
    }

    public void setIngGender(int ingGender) {
        this.ingGender = ingGender;
    }

    public int getIngGender() {
        return ingGender;
    }

    public void setDtBirthday(String dtBirthday) {
        this.dtBirthday = dtBirthday;
    }

    public String getDtBirthday() {
        return dtBirthday;
    }

    public void setStrEmail(String strEmail) {
        this.strEmail = strEmail;
    }

    public String getStrEmail() {
        return strEmail;
    }

    public void setStrMobile(String strMobile) {
        this.strMobile = strMobile;
    }

    public String getStrMobile() {
        return strMobile;
    }

    public void setStrQq(String strQq) {
        this.strQq = strQq;
    }

    public String getStrQq() {
        return strQq;
    }

    public void setStrIp(String strIp) {
        this.strIp = strIp;
    }

    public String getStrIp() {
        return strIp;
    }

    public void setIngLoginNum(int ingLoginNum) {
        this.ingLoginNum = ingLoginNum;
    }

    public int getIngLoginNum() {
        return ingLoginNum;
    }

    public void setIngLogout(int ingLogout) {
        this.ingLogout = ingLogout;
    }

    public int getIngLogout() {
        return ingLogout;
    }

    public void setDtLastLoginDate(long dtLastLoginDate) {
        this.dtLastLoginDate = dtLastLoginDate;
    }

    public long getDtLastLoginDate() {
        return dtLastLoginDate;
    }

    public void setIngDel(int ingDel) {
        this.ingDel = ingDel;
    }

    public int getIngDel() {
        return ingDel;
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

    public void setDtCreateTime(long dtCreateTime) {
        this.dtCreateTime = dtCreateTime;
    }

    public long getDtCreateTime() {
        return dtCreateTime;
    }

    public void setIngType(int ingType) {
        this.ingType = ingType;
    }

    public int getIngType() {
        return ingType;
    }

    public void setStrCreator(String strCreator) {
        this.strCreator = strCreator;
    }

    public String getStrCreator() {
        return strCreator;
    }

    public void setIngFkOid(int ingFkOid) {
        this.ingFkOid = ingFkOid;
    }

    public int getIngFkOid() {
        return ingFkOid;
    }

    public void setStrCardNo(String strCardNo) {
        this.strCardNo = strCardNo;
    }

    public String getStrCardNo() {
        return strCardNo;
    }

    public void setIngSta(int ingSta) {
        this.ingSta = ingSta;
    }

    public int getIngSta() {
        return ingSta;
    }
}
