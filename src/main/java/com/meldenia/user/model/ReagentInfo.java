/*
 * Holds a reagentName alongside the same ingFkSid, ingNum and strRemark fields that
 * RequestReagentInfo carries, as a mutable bean with plain setters and getters.
 */
package com.meldenia.user.model;

public class ReagentInfo {
    public String getReagentName() {
        return reagentName;
    }

    public void setReagentName(String reagentName) {
        this.reagentName = reagentName;
    }

    private String reagentName;

    public int getIngFkSid() {
        return ingFkSid;
    }

    public void setIngFkSid(int ingFkSid) {
        this.ingFkSid = ingFkSid;
    }

    public int getIngNum() {
        return ingNum;
    }

    public void setIngNum(int ingNum) {
        this.ingNum = ingNum;
    }

    public String getStrRemark() {
        return strRemark;
    }

    public void setStrRemark(String strRemark) {
        this.strRemark = strRemark;
    }

    private int ingFkSid;
    private int ingNum;
    /**
     * Starts as an empty string rather than null, so getStrRemark returns non-null until
     * setStrRemark is given null.
     */
    private String strRemark = "";


}
