/*
 * Carries a request to add a course: the caller's token, a name, a remark and a list of reagent
 * entries. The setter keeps the caller's list reference, so later changes the caller makes to that
 * list show up in the request.
 */
package com.meldenia.user.model;

import java.util.List;

/**
 * POST 添加课程 请求类
 */
public class RequesetCourseInfo {

    private String jwtToken;
    private String strName;
    private String strRemark;
    private List<RequestReagentInfo> item;

    public String getJwtToken() {
        return jwtToken;
    }

    public void setJwtToken(String jwtToken) {
        this.jwtToken = jwtToken;
    }

    public String getStrName() {
        return strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public String getStrRemark() {
        return strRemark;
    }

    public void setStrRemark(String strRemark) {
        this.strRemark = strRemark;
    }

    public List<RequestReagentInfo> getItem() {
        return item;
    }

    public void setItem(List<RequestReagentInfo> item) {
        this.item = item;
    }
}
