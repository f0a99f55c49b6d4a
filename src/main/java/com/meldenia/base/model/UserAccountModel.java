/*
 * Carries the response to a user account request: status, messages, a UserOrganizationModel as
 * data, and three account flags. Unlike LabModel and RegisterModel, the admin,
 * organization-binding and main-admin flags are primitive booleans, so they read false when unset
 * and cannot hold null or a uid string. No field in the class is derived from another.
 */
package com.meldenia.base.model;

/**
 * POST 用户账号 请求返回对象
 */
public class UserAccountModel {


    /**
     * 字段名称：int 响应状态码。200为成功状态码，500服务器内部错误，401未授权，404找不到该接口
     */
    private int status;
    /**
     * 字段名称：Object 响应成功时的返回数据
     */
    private UserOrganizationModel data;
    /**
     * 字段名称：String 每个参数组的tag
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
     * 字段名称：boolean 当前用户是否为管理员，【true/false】
     */
    private boolean isadmin;
    /**
     * 字段名称：boolean 当前用户是否已绑定机构号  true已绑定false未绑定
     */
    private boolean isbindOrg;
    /**
     * 字段名称：boolean 是否已绑定机构管理员uid【true/false】
     * uid：当前已存在管理员uid，绑定机构uid后创建
     */
    private boolean mainAdmin;


    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Keeps the reference passed in, including null, and getData returns that same object, so
     * changes made to it are seen through this model.
     */
    public void setData(UserOrganizationModel data) {
        this.data = data;
    }

    public UserOrganizationModel getData() {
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

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setIsadmin(boolean isadmin) {
        this.isadmin = isadmin;
    }

    public boolean getIsadmin() {
        return isadmin;
    }

    /**
     * An unset model reports false here, the same as an explicit not-bound answer, so callers
     * cannot tell the two apart.
     */
    public void setIsbindOrg(boolean isbindOrg) {
        this.isbindOrg = isbindOrg;
    }

    public boolean getIsbindOrg() {
        return isbindOrg;
    }

    /**
     * Stores only a yes or no; the uid mentioned with this field is not held anywhere in this
     * class.
     */
    public void setMainAdmin(boolean mainAdmin) {
        this.mainAdmin = mainAdmin;
    }

    public boolean getMainAdmin() {
        return mainAdmin;
    }
}
