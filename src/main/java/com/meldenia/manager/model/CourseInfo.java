/*
 * Holds one course record as plain mutable properties together with its list of CourseItem rows,
 * and CourseModel carries a list of these as its data. Each getter and setter pair only reads or
 * writes one field, with no checks or conversion, so nulls and any int values pass through
 * unchanged. The getter and setter names follow JavaBean property naming, which is what bean-based
 * mappers match on.
 */
package com.meldenia.manager.model;

import java.util.List;

public class CourseInfo {
    private int ingPkCourseId;
    private String strName;
    private int ingSta;
    private int ingFkOid;
    private int ingFkUid;
    private String strUserName;
    private String strRemark;
    private String strModify;
    /**
     * The modify time is kept as text while the create time below is a long, and nothing in this
     * class converts between the two forms.
     */
    private String dtModifyTime;
    private long dtCreateTime;
    private String strCreator;
    /**
     * The setter stores the given list reference and the getter returns that same reference, so
     * changes any holder makes to the list show up here; it stays null until set.
     */
    private List<CourseItem> item;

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

    public void setItem(List<CourseItem> item) {
        this.item = item;
    }

    public List<CourseItem> getItem() {
        return item;
    }
}
