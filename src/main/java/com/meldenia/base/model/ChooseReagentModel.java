/*
 * A response envelope whose data is a list of ReagentInfo records. It holds the same status,
 * total, message and flag fields as BaseModel, declared again here rather than inherited, so
 * changes to BaseModel do not carry over. Like the other list models, it has getSuccess but no
 * isSuccess.
 */
package com.meldenia.base.model;

import java.util.List;

public class ChooseReagentModel {

    private int status;
    private String children;
    /**
     * total is stored apart from data, so it need not match the list's size.
     */
    private int total;
    private String message;
    private String friendlyMessage;
    private String requestId;
    private boolean success;
    /**
     * isadmin, isbindOrg and mainAdmin are kept as Strings, so checks on them are text
     * comparisons.
     */
    private String isadmin;
    private String isbindOrg;
    private String mainAdmin;
    /**
     * data remains null until setData is called. Callers iterating it should check for null first.
     */
    private List<ReagentInfo> data;

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setData(List<ReagentInfo> data) {
        this.data = data;
    }

    public List<ReagentInfo> getData() {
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
