/*
 * Wraps a list of BudgetInfo records together with status, count, message and flag fields, forming
 * the outer layer of the BudgetModel, BudgetInfo, BudgetItem nesting. Its fields match
 * UserAccessModel one for one except for the element type of data. All members are plain setters
 * and getters with no validation, so each field keeps its default of 0, false or null until set.
 */
package com.meldenia.user.model;

import java.util.List;

public class BudgetModel {

    private int status;
    private String children;
    /**
     * total is held separately from data, so it need not equal the size of data, and nothing here
     * ties the two together.
     */
    private int total;
    private String message;
    private String friendlyMessage;
    private String requestId;
    private boolean success;
    /**
     * These three flags are Strings rather than booleans, unlike success above, and they are
     * stored exactly as given.
     */
    private String isadmin;
    private String isbindOrg;
    private String mainAdmin;
    private List<BudgetInfo> data;

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setData(List<BudgetInfo> data) {
        this.data = data;
    }

    public List<BudgetInfo> getData() {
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

    /**
     * The boolean getter is named getSuccess rather than isSuccess.
     */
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
