/*
 * Holds one UserAccessInfo record, the element type of UserAccessModel's data list, as a mutable
 * bean. Its fields are set and read only through paired setters and getters, with no validation or
 * conversion. Besides its own number, address, remark and time fields, it carries one group of
 * str_O-prefixed fields and one group of str_S and ing_S-prefixed fields. The values in both
 * groups are stored alongside the record rather than derived by any method here. Both ingFkOid and
 * ingFkSid are plain ints beside those groups, and nothing here checks that they agree.
 */
package com.meldenia.user.model;

public class UserAccessInfo {

    private int ingPkItemId;
    private int ingFkOid;
    private int ingFkSid;
    private int ingNum;
    private String strAddress;
    private String strRemark;
    private String strModify;
    /**
     * Unlike BudgetInfo and BudgetItem, dtModifyTime here is a long, the same type as
     * dtCreateTime.
     */
    private long dtModifyTime;
    /**
     * dtExpireDate and dtStartTime are Strings, so any ordering or range check on them, or against
     * the long time fields, needs parsing outside this class.
     */
    private String dtExpireDate;
    private String dtStartTime;
    private long dtCreateTime;
    private String strCreator;
    /**
     * ingDel is a plain int with no enforced range, and its value is 0 until set.
     */
    private int ingDel;
    /**
     * The str_O fields from here to str_OEmail are only stored and returned, and this class never
     * fills them in from ingFkOid.
     */
    private String str_OName;
    private String str_OAddress;
    private String str_ODetail;
    private String str_OMobile;
    private String str_OEmail;
    /**
     * Likewise, the str_S fields and ing_SType are stored as given and are not derived from
     * ingFkSid.
     */
    private String str_SName;
    private String str_SCas;
    private String str_SAddress;
    private String str_SDetail;
    private int ing_SType;

    public void setStr_SName(String str_SName) {
        this.str_SName = str_SName;
    }

    public String getStr_SName() {
        return str_SName;
    }

    public void setStr_SCas(String str_SCas) {
        this.str_SCas = str_SCas;
    }

    public String getStr_SCas() {
        return str_SCas;
    }

    public void setStr_SAddress(String str_SAddress) {
        this.str_SAddress = str_SAddress;
    }

    public String getStr_SAddress() {
        return str_SAddress;
    }

    /**
     * Accepts any int, since no set of allowed type values is checked here.
     */
    public void setIng_SType(int ing_SType) {
        this.ing_SType = ing_SType;
    }

    public int getIng_SType() {
        return ing_SType;
    }

    public void setStr_SDetail(String str_SDetail) {
        this.str_SDetail = str_SDetail;
    }

    public String getStr_SDetail() {
        return str_SDetail;
    }

    public void setStr_OName(String str_OName) {
        this.str_OName = str_OName;
    }

    public String getStr_OName() {
        return str_OName;
    }

    public void setStr_OAddress(String str_OAddress) {
        this.str_OAddress = str_OAddress;
    }

    public String getStr_OAddress() {
        return str_OAddress;
    }

    public void setStr_ODetail(String str_ODetail) {
        this.str_ODetail = str_ODetail;
    }

    public String getStr_ODetail() {
        return str_ODetail;
    }

    public void setStr_OMobile(String str_OMobile) {
        this.str_OMobile = str_OMobile;
    }

    public String getStr_OMobile() {
        return str_OMobile;
    }

    public void setStr_OEmail(String str_OEmail) {
        this.str_OEmail = str_OEmail;
    }

    public String getStr_OEmail() {
        return str_OEmail;
    }

    public void setIngPkItemId(int ingPkItemId) {
        this.ingPkItemId = ingPkItemId;
    }

    public int getIngPkItemId() {
        return ingPkItemId;
    }

    public void setIngFkOid(int ingFkOid) {
        this.ingFkOid = ingFkOid;
    }

    public int getIngFkOid() {
        return ingFkOid;
    }

    public void setIngFkSid(int ingFkSid) {
        this.ingFkSid = ingFkSid;
    }

    public int getIngFkSid() {
        return ingFkSid;
    }

    public void setIngNum(int ingNum) {
        this.ingNum = ingNum;
    }

    public int getIngNum() {
        return ingNum;
    }

    public void setStrAddress(String strAddress) {
        this.strAddress = strAddress;
    }

    public String getStrAddress() {
        return strAddress;
    }

    public void setStrRemark(String strRemark) {
        this.strRemark = strRemark;
    }

    public String getStrRemark() {
        return strRemark;
    }

    public void setStrModify(String strModify) {
        this.strModify = strModify;
    }

    public String getStrModify() {
        return strModify;
    }

    public void setDtModifyTime(long dtModifyTime) {
        this.dtModifyTime = dtModifyTime;
    }

    public long getDtModifyTime() {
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

    public void setDtCreateTime(long dtCreateTime) {
        this.dtCreateTime = dtCreateTime;
    }

    public long getDtCreateTime() {
        return dtCreateTime;
    }

    public void setStrCreator(String strCreator) {
        this.strCreator = strCreator;
    }

    public String getStrCreator() {
        return strCreator;
    }

    /**
     * Stores any int as given, and nothing in this class filters records by this value.
     */
    public void setIngDel(int ingDel) {
        this.ingDel = ingDel;
    }

    public int getIngDel() {
        return ingDel;
    }
}
