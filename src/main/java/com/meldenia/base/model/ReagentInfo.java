/*
 * Holds one reagent record as mutable fields, each with a getter and setter and no checks. Create
 * and modify times are long values while start and expiry dates are Strings, so the two pairs are
 * stored in different forms within the same record. The organization number ingFkOid and the
 * deletion flag are plain ints, as in LabInfo.
 */
package com.meldenia.base.model;

/**
 * Only the implicit constructor exists, so an unset ingType reads 0, which the type scale above
 * lists as the other category, and strDetail stays null.
 */
public class ReagentInfo {

    /**
     * 字段名称：INT型字段，实验室试剂信息表PK
     */
    private int ingPkSid;
    /**
     * 字段名称：VARCHAR型字段，试剂名称
     */
    private String strName;
    /**
     * 字段名称：VARCHAR型字段，试剂CAS 号
     */

    private String strCas;
    /**
     * 字段名称：VARCHAR型字段，试剂存放地址
     */

    private String strAddress;
    /**
     * 字段名称：VARCHAR型字段，修改人UID
     */

    private String strModify;
    /**
     * 字段名称：UNIX型字段，修改时间
     */

    private long dtModifyTime;
    /**
     * 字段名称：UNIX型字段，过期日期
     */

    private String dtExpireDate;
    /**
     * 字段名称：UNIX型字段，试剂开始时间
     */

    private String dtStartTime;
    /**
     * 字段名称：UNIX型字段，创建时间
     */

    private long dtCreateTime;
    /**
     * 字段名称：VARCHAR型字段，试剂创建人UID
     */

    private String strCreator;
    /**
     * 字段名称：INT型字段，试剂类型  0其他，1试剂盒，2试管，3培养瓶，4培养皿
     */

    private int ingType;
    /**
     * 字段名称：VARCHAR型字段，其它类其他试剂描述
     */

    private String strDetail;



    /**
     * 字段名称：INT型字段，组织信息表FK,组织机构号
     */

    private int ingFkOid;
    /**
     * 字段名称：INT型字段，是否删除，0否，1是
     */

    private int ingDel;

    public void setIngPkSid(int ingPkSid) {
        this.ingPkSid = ingPkSid;
    }

    public int getIngPkSid() {
        return ingPkSid;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public String getStrName() {
        return strName;
    }

    /**
     * The CAS number is stored as given, with no format or checksum test.
     */
    public void setStrCas(String strCas) {
        this.strCas = strCas;
    }

    public String getStrCas() {
        return strCas;
    }

    public void setStrAddress(String strAddress) {
        this.strAddress = strAddress;
    }

    public String getStrAddress() {
        return strAddress;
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
     * Kept as text beside the long dtCreateTime, so comparing the two needs a conversion that this
     * class does not do.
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
     * Any int is stored; a value outside the listed 0 to 4 codes is not rejected here.
     */
    public void setIngType(int ingType) {
        this.ingType = ingType;
    }

    public int getIngType() {
        return ingType;
    }

    /**
     * Stored whatever ingType holds; nothing ties a non-null detail to type 0.
     */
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

    public void setIngFkOid(int ingFkOid) {
        this.ingFkOid = ingFkOid;
    }

    public int getIngFkOid() {
        return ingFkOid;
    }

}
