/*
 * A generic response envelope. It holds an int status, a total, message and request-id strings, a
 * success flag, three more String fields, and a data payload of type T. AddLabModel,
 * AddReagentModel and BingOrgModel each fix T to String. The list-shaped models in this package
 * repeat the same fields instead of extending this class.
 */
package com.meldenia.base.model;

public class BaseModel<T> {

    private int status;
    private String children;
    private int total;
    private String message;
    private String friendlyMessage;
    private String requestId;
    private boolean success;
    private String isadmin;
    private String isbindOrg;
    private String mainAdmin;
    /**
     * T is erased at runtime. A subclass that fixes T in its declaration, as AddLabModel does,
     * keeps the type argument visible through reflection on its superclass.
     */
    private T data;

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * isSuccess and getSuccess below both return the same field. Either accessor name works, and
     * setSuccess changes what both report.
     */
    public boolean isSuccess() {
        return success;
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

    public void setIsadmin(String isadmin) {
        this.isadmin = isadmin;
    }

    public String getIsadmin() {
        return isadmin;
    }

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
