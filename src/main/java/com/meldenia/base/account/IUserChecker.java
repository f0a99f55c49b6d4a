package com.meldenia.base.account;

public interface IUserChecker {
    /**
     * called when signed in.
     */
    void onSignIn(int userTag);

    /**
     * called when not signed in.
     */
    void onNotSignIn();
}
