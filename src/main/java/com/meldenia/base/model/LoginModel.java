/*
 * Holds the reply to a login POST: a status code, the data string, a message and two admin flags.
 * Each field is set and read only through its own getter and setter, and nothing is checked or
 * derived.
 */
package com.meldenia.base.model;

/**
 * POST 登录 返回类：data 为登录令牌
 */
public class LoginModel {

    private int status;
    private String data;
    private String message;
    private boolean isadmin;
    private boolean mainAdmin;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The getter name is built from the field name, which gives the doubled "isIs" prefix;
     * renaming either one changes the bean property name derived from it.
     */
    public boolean isIsadmin() {
        return isadmin;
    }

    public void setIsadmin(boolean isadmin) {
        this.isadmin = isadmin;
    }

    public boolean isMainAdmin() {
        return mainAdmin;
    }

    public void setMainAdmin(boolean mainAdmin) {
        this.mainAdmin = mainAdmin;
    }
}
