/*
 * Keeps the signed-in user's session in a SharedPreferences store reached through
 * SPUtils.getInstance(): sign flag, role tag, name, token, password, user and organization ids and
 * names, plus a scan counter. Each accessor reads or writes a single key, so values persist across
 * restarts and are shared by every caller. checkAccount combines the sign flag with the role tag
 * to choose a callback, and clearAll writes sentinel values that make checkAccount report a
 * signed-out user.
 */
package com.meldenia.base.account;

import com.blankj.utilcode.util.SPUtils;

public class AccountManager {

    /**
     * Role values stored as the user tag; clearAll writes -1 to mean no user.
     */
    public static final int USER_TYPE_SUPER_ADMIN = 2;
    public static final int USER_TYPE_ADMIN = 1;
    public static final int USER_TYPE_NORMAL = 0;

    public static void setSignState(boolean state) {
        SPUtils.getInstance().put(SignTag.SIGN_TAG.name(), state);
    }

    public static void setUserTag(int userTag) {
        SPUtils.getInstance().put(SignTag.USER_TAG.name(), userTag);
    }

    private static boolean isSignIn() {
        return SPUtils.getInstance().getBoolean(SignTag.SIGN_TAG.name());
    }

    public static int getUserTag() {
        return SPUtils.getInstance().getInt(SignTag.USER_TAG.name());
    }

    public static void checkAccount(IUserChecker userChecker) {
        // Signed in needs both a true flag and a tag other than -1; the tag is read again for the
        // callback rather than cached.
        if (isSignIn() && getUserTag() != -1) {
            userChecker.onSignIn(getUserTag());
        } else {
            userChecker.onNotSignIn();
        }
    }

    public static void setUserName(String userName) {
        SPUtils.getInstance().put(SignTag.USER_NAME.name(), userName);
    }

    public static String getUserName() {
        return SPUtils.getInstance().getString(SignTag.USER_NAME.name());
    }

    public static void setUserToken(String userToken) {
        SPUtils.getInstance().put(SignTag.USER_TOKEN.name(), userToken);
    }

    public static String getUserToken() {
        return SPUtils.getInstance().getString(SignTag.USER_TOKEN.name());
    }

    public static void setPassword(String password) {
        SPUtils.getInstance().put(SignTag.USER_PASSWORD.name(), password);
    }

    public static String getPassword() {
        return SPUtils.getInstance().getString(SignTag.USER_PASSWORD.name());
    }

    public static void setUserId(int userId) {
        SPUtils.getInstance().put(SignTag.USER_ID.name(), userId);
    }

    public static int getUserId() {
        return SPUtils.getInstance().getInt(SignTag.USER_ID.name());
    }

    public static void setOrganizationName(String organName) {
        SPUtils.getInstance().put(SignTag.USER_ORGANIZATION_NAME.name(), organName);
    }

    public static String getOrganizationName() {
        return SPUtils.getInstance().getString(SignTag.USER_ORGANIZATION_NAME.name());
    }

    public static void setOrganizationId(int organId) {
        SPUtils.getInstance().put(SignTag.USER_ORGANIZATION_ID.name(), organId);
    }

    public static int getOrganizationId() {
        return SPUtils.getInstance().getInt(SignTag.USER_ORGANIZATION_ID.name());
    }

    /**
     * The sign flag and scan counter are left as they are, so after this call the flag may still
     * be true, yet the -1 tag alone makes checkAccount call onNotSignIn.
     */
    public static void clearAll() {
        setUserName("用户名未知");
        setUserId(-1);
        setOrganizationId(-1);
        setOrganizationName("机构名未知");
        setUserTag(-1);
        setPassword("");
        setUserToken("");
    }

    public static void setScanTimes(int ScanTimes) {
        SPUtils.getInstance().put("scanTimes", ScanTimes);
    }

    public static int getScanTimes() {
        return SPUtils.getInstance().getInt("scanTimes");
    }

    /**
     * Keys are the constants' name() strings, so renaming or removing a constant changes the
     * stored key and strands values already saved.
     */
    private enum SignTag {
        SIGN_TAG, USER_TAG, USER_NAME, USER_TOKEN, USER_PASSWORD, USER_ORGANIZATION_NAME, USER_ORGANIZATION_ID, USER_ID
    }
}
