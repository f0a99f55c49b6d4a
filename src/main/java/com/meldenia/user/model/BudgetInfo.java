/*
 * Holds one BudgetInfo record as a mutable bean, together with a nested list of BudgetItem
 * entries. Its fields are set and read only through the paired setters and getters below. It is
 * the element type of BudgetModel's data list, so a BudgetModel holds BudgetInfo records that in
 * turn hold BudgetItem records. No method validates or converts anything, and each setter stores
 * its argument as given.
 */
package com.meldenia.user.model;

import java.util.List;

public class BudgetInfo {

    private int ingPkCourseId;
    private int ingSta;
    private String strName;
    private String strRemark;


    private int ingFkOid;
    private int ingFkUid;
    private String strUserName;
    private String strModify;
    /**
     * dtModifyTime is kept as a String while dtCreateTime below is a long, so the two times need
     * different handling when compared or formatted.
     */
    private String dtModifyTime;
    private long dtCreateTime;
    private String strCreator;
    /**
     * Stays null until setItem is called, so callers of getItem must handle null as well as an
     * empty list.
     */
    private List<BudgetItem> item;

    public void setIngPkCourseId(int ingPkCourseId) {
        this.ingPkCourseId = ingPkCourseId;
    }

    public int getIngPkCourseId() {
        return ingPkCourseId;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public String getStrName() {
        return strName;
    }

    public void setIngSta(int ingSta) {
        this.ingSta = ingSta;
    }

    public int getIngSta() {
        return ingSta;
    }


    public void setIngFkOid(int ingFkOid) {
        this.ingFkOid = ingFkOid;
    }

    public int getIngFkOid() {
        return ingFkOid;
    }

    public void setIngFkUid(int ingFkUid) {
        this.ingFkUid = ingFkUid;
    }

    public int getIngFkUid() {
        return ingFkUid;
    }

    public void setStrUserName(String strUserName) {
        this.strUserName = strUserName;
    }

    public String getStrUserName() {
        return strUserName;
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

    public void setDtModifyTime(String dtModifyTime) {
        this.dtModifyTime = dtModifyTime;
    }

    public String getDtModifyTime() {
        return dtModifyTime;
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
     * Stores the caller's list reference directly. Later changes to that list, or to the one
     * returned by getItem, are seen through this object.
     */
    public void setItem(List<BudgetItem> item) {
        this.item = item;
    }

    public List<BudgetItem> getItem() {
        return item;
    }
}
