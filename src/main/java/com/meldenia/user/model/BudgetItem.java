/*
 * Holds one entry of a BudgetInfo's item list as a mutable bean with plain paired setters and
 * getters and no checks. It carries ingRemainNum as a value separate from ingNum. Nothing here
 * keeps the two in step, so any rule between them lies with whoever sets them.
 */
package com.meldenia.user.model;

public class BudgetItem {

    private int ingFkSid;
    private int ingPkCourseItemId;
    private int ingNum;
    private int ingRemainNum;
    private String strRemark;
    private String strModify;
    /**
     * As in BudgetInfo, the modify time is a String and the create time a long.
     */
    private String dtModifyTime;
    private long dtCreateTime;
    private String strCreator;
    private String strSName;

    public void setIngPkCourseItemId(int ingPkCourseItemId) {
        this.ingPkCourseItemId = ingPkCourseItemId;
    }

    public int getIngPkCourseItemId() {
        return ingPkCourseItemId;
    }

    /**
     * Stored as given, with no check against ingNum and no check for negative values.
     */
    public void setIngRemainNum(int ingRemainNum) {
        this.ingRemainNum = ingRemainNum;
    }

    public int getIngRemainNum() {
        return ingRemainNum;
    }

    public void setIngFkSid(int ingFkSid) {
        this.ingFkSid = ingFkSid;
    }

    public int getIngFkSid() {
        return ingFkSid;
    }

    public void setStrSName(String strSName) {
        this.strSName = strSName;
    }

    public String getStrSName() {
        return strSName;
    }

    public void setIngNum(int ingNum) {
        this.ingNum = ingNum;
    }

    public int getIngNum() {
        return ingNum;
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
}
