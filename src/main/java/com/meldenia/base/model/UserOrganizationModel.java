/*
 * Pairs a user with the organization it belongs to, as one reply value. Both references start null
 * and are changed only through the setters, with no validation.
 */
package com.meldenia.base.model;

/**
 * 用户账号返回数据：用户及其所属机构
 */
public class UserOrganizationModel {

    private UserModel user;
    private OrganizationModel organization;

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public OrganizationModel getOrganization() {
        return organization;
    }

    public void setOrganization(OrganizationModel organization) {
        this.organization = organization;
    }
}
