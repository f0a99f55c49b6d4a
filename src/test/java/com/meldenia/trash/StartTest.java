/*
 * Checks where the splash sends each kind of account and that every registered route can be
 * opened. Account state set through AccountManager carries over between launch calls, so each
 * launch sees the sign-in and tag left by the steps before it.
 */
package com.meldenia.trash;

import android.app.Activity;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$app;
import com.alibaba.android.arouter.routes.ARouter$$Group$$manager;
import com.alibaba.android.arouter.routes.ARouter$$Group$$user;
import com.meldenia.AppTestBase;
import com.meldenia.base.account.AccountManager;
import com.meldenia.manager.activity.AdminActivity;
import com.meldenia.trash.activity.LoginActivity;
import com.meldenia.trash.activity.SplashActivity;
import com.meldenia.user.activity.UserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    /**
     * The splash must finish itself at once, and its destination is read from the intent it
     * started.
     */
    private String launch() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void launcherRoutesEachUserTagToItsHome() {
        assertEquals(LoginActivity.class.getName(), launch());
        AccountManager.setSignState(true);
        AccountManager.setUserTag(AccountManager.USER_TYPE_NORMAL);
        assertEquals(UserActivity.class.getName(), launch());
        AccountManager.setUserTag(AccountManager.USER_TYPE_ADMIN);
        assertEquals(AdminActivity.class.getName(), launch());
        AccountManager.setUserTag(AccountManager.USER_TYPE_SUPER_ADMIN);
        assertEquals(AdminActivity.class.getName(), launch());
        // clearAll drops the sign-in and the tag together, so the launcher goes back to login.
        AccountManager.clearAll();
        assertEquals(LoginActivity.class.getName(), launch());
    }

    @Test
    public void everyRouteOpensItsActivity() {
        // A TreeMap orders routes by path, so they are opened in the same order on every run.
        Map<String, RouteMeta> routes = new TreeMap<>();
        new ARouter$$Group$$app().loadInto(routes);
        new ARouter$$Group$$user().loadInto(routes);
        new ARouter$$Group$$manager().loadInto(routes);
        // The three generated groups together must register exactly 34 paths; adding or removing a
        // route changes this number.
        assertEquals(34, routes.size());
        for (Map.Entry<String, RouteMeta> route : routes.entrySet()) {
            ARouter.getInstance().build(route.getKey()).navigation();
            // Each navigation queues a start of the route's destination, which follow must then be
            // able to open.
            follow(route.getValue().getDestination().asSubclass(Activity.class));
        }
    }
}
