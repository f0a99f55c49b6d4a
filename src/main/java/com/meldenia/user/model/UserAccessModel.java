/*
 * Wraps a list of UserAccessInfo records with the same status, count, message and flag fields as
 * BudgetModel, differing only in the element type of data. All members are plain setters and
 * getters with no validation, so each field keeps its default of 0, false or null until set.
 */
package com.meldenia.user.model;

import java.util.List;

public class UserAccessModel {

    private int status;
    private String children;
    /**
     * total is stored apart from data and is not checked against the size of data.
     */
    private int total;
    private String message;
    private String friendlyMessage;
    private String requestId;
    private boolean success;
    /**
     * These flags are Strings, not booleans like success, and are kept exactly as set.
     */
    private String isadmin;
    private String isbindOrg;
    private String mainAdmin;
    private List<UserAccessInfo> data;

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The list reference is stored as given, not copied, so changes made through it or through
     * getData are shared with the caller.
     */
    public void setData(List<UserAccessInfo> data) {
        this.data = data;
    }

    public List<UserAccessInfo> getData() {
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
