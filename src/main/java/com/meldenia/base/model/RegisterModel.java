/*
 * Carries the response to an organization account request: a status code, messages, a single int
 * as data, and the caller's admin and organization flags as Strings. It has the same fields as
 * LabModel, except that data is an int rather than a list of LabInfo. No field is derived from
 * another, so status, success and message must each be set by whoever builds the response.
 */
package com.meldenia.base.model;

/**
 * POST 机构账号 返回类
 */
public class RegisterModel {

    /**
     * 字段名称：INT 响应状态码。200为成功状态码，500服务器内部错误，401未授权，404找不到该接口
     */
    private int status;
    /**
     * 字段名称：int 响应成功时的返回数据
     */
    private int data;
    /**
     * 字段名称：string 每个参数组的tag
     */
    private String children;
    /**
     * 字段名称：int 返回数据总条数
     */
    private int total;
    /**
     * 字段名称：String 服务器内部参数错误时返回错误信息
     */
    private String message;
    /**
     * 字段名称：String 提示用户，一条易读的错误描述
     */
    private String friendlyMessage;
    /**
     * 字段名称：String 此次访问的request编号
     */
    private String requestId;
    /**
     * 字段名称：boolean 是否成功
     */
    private boolean success;
    /**
     * 字段名称：String 当前用户是否为管理员，【true/false】
     */
    private String isadmin;
    /**
     * 字段名称：String 机构号，当前已存在机构号
     */
    private String isbindOrg;
    /**
     * 字段名称：String 机构管理员uid【true/false】
     */
    private String mainAdmin;

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * data is a primitive int, so a failed response that never calls this still reads 0, the same
     * as a real result of 0.
     */
    public void setData(int data) {
        this.data = data;
    }

    public int getData() {
        return data;
    }

    public void setChildren(String children) {
        this.children = children;
    }

    public String getChildren() {
        return children;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setFriendlyMessage(String friendlyMessage) {
        this.friendlyMessage = friendlyMessage;
    }

    public String getFriendlyMessage() {
        return friendlyMessage;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * Defaults to false when unset and is independent of status, so a status of 200 with success
     * false is kept as is.
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setIsadmin(String isadmin) {
        this.isadmin = isadmin;
    }

    public String getIsadmin() {
        return isadmin;
    }

    /**
     * Holds text, not a boolean, so the value is whatever string the builder supplies.
     */
    public void setIsbindOrg(String isbindOrg) {
        this.isbindOrg = isbindOrg;
    }

    public String getIsbindOrg() {
        return isbindOrg;
    }

    public void setMainAdmin(String mainAdmin) {
        this.mainAdmin = mainAdmin;
    }

    public String getMainAdmin() {
        return mainAdmin;
    }
}
