/*
 * A flat data holder for one record of the list that AccessModel.data carries. It has thirty-one
 * private fields, and every field has one plain getter and setter. There is no validation,
 * defaulting or other logic. String fields stay null and numeric fields stay 0 until a setter
 * stores a value.
 */
package com.meldenia.base.model;

public class AccessInfo {

    private String strRemark;
    private String strModify;
    /**
     * dtModifyTime, dtStartTime and dtCreateTime are long, while dtExpireDate just below is a
     * String. The accessors expose exactly these types, so any code that fills or reads this class
     * must match the type field by field.
     */
    private long dtModifyTime;
    private String dtExpireDate;
    private long dtStartTime;
    private long dtCreateTime;
    private String strCreator;
    /**
     * These ids and counts are primitive ints that default to 0. A 0 therefore cannot be told
     * apart from a value that was never set.
     */
    private int ingPkItemOrderId;
    private int ingFkItemId;
    /**
     * ingNum and ingRemainNum are stored independently. Nothing in this class keeps one within the
     * other, so a caller must check any relation it relies on.
     */
    private int ingNum;
    private int ingFkUid;
    private int ingRemainNum;
    /**
     * ingSta and ingType are raw ints with no range check. The setters accept any value, including
     * negatives.
     */
    private int ingSta;
    private int ingType;
    /**
     * These str_S/ing_S fields, together with ingFkSid, form one prefixed group. The underscore
     * also appears in the accessor names, as in getStr_SName, so renaming a field means renaming
     * its getter and setter too.
     */
    private String str_SName;
    private String str_SCas;
    private String str_SAddress;
    private int ing_SType;
    private String str_SDetail;
    private int ingFkSid;
    /**
     * str_IAddress stands alone, apart from the str_S and str_O groups, and has its own accessor
     * pair.
     */
    private String str_IAddress;
    /**
     * The str_O fields form another group. Every member is a nullable String with a plain accessor
     * pair.
     */
    private String str_OName;
    private String str_OMobile;
    private String str_OAddress;
    private String str_ODetail;
    private String str_OEmail;
    /**
     * These user-related fields close the list. ingGender is a raw int with no range check, and
     * the other four are nullable Strings.
     */
    private String strUserName;
    private String strRealName;
    private int ingGender;
    private String str_UEmail;
    private String str_UMobile;

    /**
     * The accessors appear in a different order from the fields. Each one reads or writes only its
     * own field, so reordering them changes nothing.
     */
    public void setIngPkItemOrderId(int ingPkItemOrderId) {
        this.ingPkItemOrderId = ingPkItemOrderId;
    }

    public int getIngPkItemOrderId() {
        return ingPkItemOrderId;
    }

    public void setIngFkItemId(int ingFkItemId) {
        this.ingFkItemId = ingFkItemId;
    }

    public int getIngFkItemId() {
        return ingFkItemId;
    }

    public void setIngNum(int ingNum) {
        this.ingNum = ingNum;
    }

    public int getIngNum() {
        return ingNum;
    }

    public void setIngFkUid(int ingFkUid) {
        this.ingFkUid = ingFkUid;
    }

    public int getIngFkUid() {
        return ingFkUid;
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

    /**
     * The expiry value is passed through as text with no parsing, so its format is whatever the
     * caller supplies.
     */
    public void setDtExpireDate(String dtExpireDate) {
        this.dtExpireDate = dtExpireDate;
    }

    public String getDtExpireDate() {
        return dtExpireDate;
    }

    public void setDtStartTime(long dtStartTime) {
        this.dtStartTime = dtStartTime;
    }

    public long getDtStartTime() {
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

    public void setIngRemainNum(int ingRemainNum) {
        this.ingRemainNum = ingRemainNum;
    }

    public int getIngRemainNum() {
        return ingRemainNum;
    }

    public void setIngSta(int ingSta) {
        this.ingSta = ingSta;
    }

    public int getIngSta() {
        return ingSta;
    }

    public void setIngType(int ingType) {
        this.ingType = ingType;
    }

    public int getIngType() {
        return ingType;
    }

    public void setIngFkSid(int ingFkSid) {
        this.ingFkSid = ingFkSid;
    }

    public int getIngFkSid() {
        return ingFkSid;
    }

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

    public void setStr_IAddress(String str_IAddress) {
        this.str_IAddress = str_IAddress;
    }

    public String getStr_IAddress() {
        return str_IAddress;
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

    public void setStrUserName(String strUserName) {
        this.strUserName = strUserName;
    }

    public String getStrUserName() {
        return strUserName;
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

    public void setStr_UEmail(String str_UEmail) {
        this.str_UEmail = str_UEmail;
    }

    public String getStr_UEmail() {
        return str_UEmail;
    }

    public void setStr_UMobile(String str_UMobile) {
        this.str_UMobile = str_UMobile;
    }

    public String getStr_UMobile() {
        return str_UMobile;
    }

}
