/*
 * Holds helpers for the user-side Robolectric tests, built on the inherited signIn, open, follow
 * and click helpers. They sign in as the seeded student and open screens through ARouter paths.
 * Dialog texts are read by walking each dialog's view tree, and rows are read from a
 * BaseQuickAdapter. Permission requests are answered by feeding the activity its own last request,
 * and a browser is registered with the shadow package manager.
 */
package com.meldenia.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.meldenia.AppTestBase;
import com.meldenia.user.activity.UserActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the user-side tests. */
public abstract class UserTestBase extends AppTestBase {

    /** Signs in as the seeded normal user and opens the home the login screen routes to. */
    protected static UserActivity signInStudent() {
        Intent home = signIn("student", "student123");
        // The component is checked before open, so a login that routes elsewhere fails here with a
        // clear comparison.
        assertEquals(UserActivity.class.getName(), home.getComponent().getClassName());
        return open(UserActivity.class, home);
    }

    protected static <T extends Activity> T route(String path, Class<T> type) {
        // navigation() is called without a context and its result is ignored, and follow then
        // yields the started screen as type T.
        ARouter.getInstance().build(path).navigation();
        return follow(type);
    }

    /** The texts of the latest dialog, joined by '|'. */
    protected static String dialogText() {
        List<String> shown = shownDialogs();
        // This gives null, not an empty string, when no dialog has been shown since the last
        // reset.
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    /** The texts of every dialog shown since ShadowDialog.reset(), each joined by '|'. */
    protected static List<String> shownDialogs() {
        List<String> out = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Walking from the decor view collects the title, message and button texts in
            // view-tree order.
            out.add(texts(dialog.getWindow().getDecorView()));
        }
        return out;
    }

    /**
     * Walks the tree depth-first: a TextView, buttons included, gives its own text and ends the
     * descent, a ViewGroup joins its children's texts, and any other view gives an empty string.
     * For example, children of '✕', an empty text and 'msg' give '✕|msg'.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String t = texts(((ViewGroup) view).getChildAt(i));
            // The separator goes only between two non-empty parts, never before the first.
            out.append(out.length() == 0 || t.isEmpty() ? "" : "|").append(t);
        }
        return out.toString();
    }

    protected static List<Object> items(RecyclerView list) {
        // The cast requires the list's adapter to be a BaseQuickAdapter, and the loop bound keeps
        // each getItem position in range.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            out.add(adapter.getItem(i));
        }
        return out;
    }

    /** Runs the main looper until the condition holds, for work on the app's own threads. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is tested once before idling, so a condition that already holds costs no
        // wait.
        boolean met = condition.getAsBoolean();
        // At most 300 rounds are run, each advancing the looper by 100 ms and sleeping 20 ms for
        // real, so about 6 s of wall time pass before 'timed out'.
        for (int i = 0; i < 300 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives the app's own threads time to run, which advancing the looper
            // alone does not.
            Thread.sleep(20);
            met = condition.getAsBoolean();
        }
        assertTrue("timed out", met);
    }

    /** Answers the activity's last permission request as the system dialog would; returns what it asked for. */
    protected static String[] answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (grant) {
            // Granting in the shadow application first makes permission checks agree with the
            // result the callback then receives.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // The callback gets the request's own code and permissions, with one result for each
        // permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return request.requestedPermissions;
    }

    /** Installs an app that opens web links, as a browser does on a device. */
    protected static void installBrowser() throws Exception {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        // The filter needs ACTION_VIEW, CATEGORY_DEFAULT and the https scheme, because an implicit
        // startActivity only matches activities with the default category.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(browser);
        pm.addIntentFilterForActivity(browser, filter);
    }
}
