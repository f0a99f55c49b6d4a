/*
 * Holds one CourseItem row, the element type of CourseInfo's item list, as plain mutable
 * properties with one getter and setter per field. Nothing here checks or links values:
 * ingRemainNum and ingNum are separate ints, so any rule between them must be kept by the code
 * that fills them.
 */
package com.meldenia.manager.model;

public class CourseItem {
    private int ingPkCourseItemId;
    /**
     * Unset int fields read as 0 and unset strings as null, because the class has no constructor
     * that assigns other defaults.
     */
    private int ingRemainNum;
    private int ingFkSid;
    private String strSName;
    private int ingNum;
    private String strRemark;
    private String strModify;
    /**
     * As in CourseInfo, the modify time is text and the create time is a long, with no conversion
     * between them.
     */
    private String dtModifyTime;
    private long dtCreateTime;
    private String strCreator;

    public void setIngPkCourseItemId(int ingPkCourseItemId) {
        this.ingPkCourseItemId = ingPkCourseItemId;
    }

    public int getIngPkCourseItemId() {
        return ingPkCourseItemId;
    }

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
