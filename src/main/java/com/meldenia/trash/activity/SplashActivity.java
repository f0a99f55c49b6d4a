/*
 * Picks the first screen at launch. AccountManager.checkAccount calls back with either a user type
 * or "not signed in", the callback routes to the user home, the admin home or login, and the
 * splash then finishes itself.
 */
package com.meldenia.trash.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meldenia.base.account.AccountManager;
import com.meldenia.base.account.IUserChecker;

/**
 * Launcher: opens the home of the signed-in user's type, or the login screen.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountManager.checkAccount(new IUserChecker() {
            @Override
            public void onSignIn(int userTag) {
                if (userTag == AccountManager.USER_TYPE_NORMAL) {
                    ARouter.getInstance().build("/user/UserActivity").navigation();
                } else {
                    ARouter.getInstance().build("/manager/AdminActivity").navigation();
                }
            }

            @Override
            public void onNotSignIn() {
                ARouter.getInstance().build("/app/LoginActivity").navigation();
            }
        });
        // Finishing takes the splash off the back stack, so pressing back on the opened screen
        // does not return here.
        finish();
    }
}
