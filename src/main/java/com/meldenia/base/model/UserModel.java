/*
 * Holds one user record as mutable fields, each with a getter and setter pair, and no logic.
 * Identity, contact, login history, status and organization fields sit side by side, and ingFkOid
 * is the same kind of int organization number that LabInfo and ReagentInfo carry. The times are
 * mixed: create and last-login times are long values, while modify time, expiry and birthday are
 * Strings. Primitive fields default to 0 and String fields to null until they are set.
 */
package com.meldenia.base.model;

public class UserModel {


    /**
     * 字段名称：INT型字段，用户信息表
     */
    private int ingPkUid;
    /**
     * 字段名称：VARCHAR型字段，用户名
     */
    private String strUserName;
    /**
     * 字段名称：VARCHAR型字段，用户密码
     */
    private String strPassWord;
    /**
     * 字段名称：VARCHAR型字段，真实姓名
     */
    private String strRealName;
    /**
     * 字段名称：INT型字段，性别【1 女 0 未知 -1 男】
     */
    private int ingGender;
    /**
     * 字段名称：VARCHAR型字段，用户生日
     */
    private String dtBirthday;
    /**
     * 字段名称：VARCHAR型字段，用户邮箱
     */
    private String strEmail;
    /**
     * 字段名称：VARCHAR型字段，用户手机
     */
    private String strMobile;
    /**
     * 字段名称：VARCHAR型字段，用户QQ
     */
    private String strQq;
    /**
     * 字段名称：VARCHAR型字段，用户IP地址
     */
    private String strIp;
    /**
     * 字段名称：INT型字段，成功登陆次数
     */
    private int ingLoginNum;
    /**
     * 字段名称：INT型字段，是否已注销0否，1是
     */
    private int ingLogout;
    /**
     * 字段名称：UNIX型字段，上次登录时间
     */
    private long dtLastLoginDate;
    /**
     * 字段名称：INT型字段，是否删除 0否 1是
     */
    private int ingDel;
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
     * 字段名称：UNIX型字段，创建时间
     */
    private long dtCreateTime;
    /**
     * 字段名称：INT型字段，用户类型【0：普通用户 1：管理员】
     */
    private int ingType;
    /**
     * 字段名称：VARCHAR型字段，创建人UID
     */
    private String strCreator;
    /**
     * 字段名称：INT型字段，组织机构号
     */
    private int ingFkOid;
    /**
     * 字段名称：VARCHAR型字段，用户CARDNO
     */
    private String strCardNo;
    /**
     * 字段名称：INT型字段，用户状态【0：不可用 1：可用】
     */
    private int ingSta;

    /**
     * The primary key is a primitive int, so a user built without it reads 0 rather than null.
     */
    public void setIngPkUid(int ingPkUid) {
        this.ingPkUid = ingPkUid;
    }

    public int getIngPkUid() {
        return ingPkUid;
    }

    /**
     * Stored as given, with no trimming, uniqueness or length check here.
     */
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

    /**
     * Any int is stored; an unset gender reads 0, the unknown value in the scale above, and codes
     * other than -1, 0 and 1 are not rejected.
     */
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

    /**
     * This class never increments the count; it changes only through this setter.
     */
    public void setIngLoginNum(int ingLoginNum) {
        this.ingLoginNum = ingLoginNum;
    }

    public int getIngLoginNum() {
        return ingLoginNum;
    }

    /**
     * Stored as any int, separate from ingDel and ingSta, and no code here keeps the three flags
     * consistent with each other.
     */
    public void setIngLogout(int ingLogout) {
        this.ingLogout = ingLogout;
    }

    public int getIngLogout() {
        return ingLogout;
    }

    /**
     * Takes a long, unlike the String dtModifyTime, so the two times cannot be compared without a
     * conversion outside this class.
     */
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

    /**
     * Text rather than a number, so whatever format the caller uses is kept unchanged.
     */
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

    /**
     * Any int is accepted; an unset type reads 0, the ordinary-user value in the scale above.
     */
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

    /**
     * A plain int, so an unset organization number reads 0 and cannot be told apart from
     * organization 0.
     */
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

    /**
     * An unset status reads 0, which the scale above marks as unusable, so a record built without
     * this call starts out in that state.
     */
    public void setIngSta(int ingSta) {
        this.ingSta = ingSta;
    }

    public int getIngSta() {
        return ingSta;
    }


}
