/*
 * Carries the ingFkSid, ingNum and strRemark fields also found in ReagentInfo, without
 * reagentName, as a mutable bean with plain setters and getters.
 */
package com.meldenia.user.model;

public class RequestReagentInfo {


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
     * Defaults to an empty string, not null, as in ReagentInfo.
     */
    private String strRemark = "";


}
