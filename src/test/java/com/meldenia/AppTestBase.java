package com.meldenia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.lzy.okgo.OkGo;
import com.meldenia.trash.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the in-process stand-in server, which the settings point at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StandInServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = StandInServer.start(0);
            System.setProperty("urls.server", server.url());
            System.setProperty("urls.trash", server.url());
            System.setProperty("urls.image", server.url());
        }
    }

    @Before
    public void resetServerAndAccount() {
        server.reset();
        // utilcode keeps its preferences object across tests, so the stored account would leak.
        SPUtils.getInstance().clear();
    }

    @After
    public void resetRouter() {
        // ARouter keeps static state; destroy() resets it only in debug mode.
        ARouter.openDebug();
        ARouter.getInstance().destroy();
    }

    /** Runs the main looper until no request is in flight and two seconds of posted work have run. */
    protected static void settle() {
        int quiet = 0;
        for (int i = 0; i < 1000 && quiet < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            quiet = OkGo.pending() == 0 ? quiet + 1 : 0;
            if (quiet == 0) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        if (quiet < 20) {
            fail("requests still in flight");
        }
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller;
    }

    /** Starts the activity that the app started last, which must be of the given class. */
    protected static <T extends Activity> ActivityController<T> startNext(Class<T> type) {
        Intent intent = nextStarted();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    protected static <T extends Activity> T follow(Class<T> type) {
        return startNext(type).get();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return start(type, intent).get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** The views showing the given text in the latest dialog. */
    protected static ArrayList<View> inDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    /** Clicks the view showing the given text in the latest dialog. */
    protected static void clickInDialog(String text) {
        ArrayList<View> found = inDialog(text);
        assertEquals(text, 1, found.size());
        found.get(0).performClick();
        settle();
    }

    /** Signs in through the login screen and returns the intent of the home it opens. */
    protected static Intent signIn(String name, String password) {
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, com.meldenia.trash.R.id.id_et_login_username, name);
        type(login, com.meldenia.trash.R.id.id_et_login_password, password);
        click(login, com.meldenia.trash.R.id.id_btn_login_login);
        return nextStarted();
    }
}
