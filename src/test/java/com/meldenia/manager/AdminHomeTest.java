/*
 * Drives the admin home screen after a real sign-in against the test server, and checks the
 * account header, the stock statistics, the drawer and the entry points. The first test uses the
 * main admin, who sees user management, and taps each entry in turn, expecting the matching screen
 * to start. The second test uses a plain admin, who does not see that entry. It changes one server
 * order to show which ways of coming back to the screen reload the statistics.
 */
package com.meldenia.manager;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.meldenia.manager.activity.AccessManagerActivity;
import com.meldenia.manager.activity.AddLibraryActivity;
import com.meldenia.manager.activity.AddReagentActivity;
import com.meldenia.manager.activity.AdminActivity;
import com.meldenia.manager.activity.CourseAuditActivity;
import com.meldenia.manager.activity.LabManagerActivity;
import com.meldenia.manager.activity.ReagentManagerActivity;
import com.meldenia.manager.activity.UserManagerActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdminHomeTest extends ManagerTestBase {

    /**
     * Checks the five counters; the unused count is derived, so total 630 with 55 used must show
     * "575 个".
     */
    private static void assertStatistics(AdminActivity a, int total, int used, int items, int labs) {
        assertEquals("" + total, text(a, R.id.id_tv_admin_activity_reagent_count));
        assertEquals(total + " 个", text(a, R.id.id_iv_admin_activity_total_count));
        assertEquals(used + " 个", text(a, R.id.id_iv_admin_activity_used));
        assertEquals((total - used) + " 个", text(a, R.id.id_iv_admin_activity_un_used));
        assertEquals(items + " 个", text(a, R.id.id_iv_admin_activity_library_count));
        assertEquals(labs + " 个", text(a, R.id.id_iv_admin_activity_lab_count));
    }

    /** Runs the drawer's slide to its end, as the frames of a screen would. */
    private static void slide(DrawerLayout drawer) {
        // Forty steps of 25 ms make one second of animation time, and computeScroll is called
        // after each step to move the slide forward.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            drawer.computeScroll();
        }
    }

    private static void toggle(AdminActivity a, DrawerLayout drawer) {
        click(a, R.id.id_iv_admin_activity_open_drawer);
        slide(drawer);
    }

    @Test
    public void mainAdminSeesAccountAndStatisticsAndOpensEveryScreen() {
        AdminActivity a = home("admin", "admin123").get();
        assertEquals("admin", text(a, R.id.id_tv_admin_activity_username));
        assertEquals("上海理工实验中心", text(a, R.id.id_tv_admin_activity_company));
        assertEquals("用户ID: 1", text(a, R.id.id_tv_admin_activity_user_id));
        // organisation 1: stock 500 + 20 + 10 + 100 in four items, 50 + 5 taken by passed orders, three labs
        assertStatistics(a, 630, 55, 4, 3);

        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        toggle(a, drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        toggle(a, drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // The drawer is opened again so that back has something to close: the press must close the
        // drawer and not finish the activity.
        toggle(a, drawer);
        a.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(a.isFinishing());

        int[] entries = {R.id.id_tv_admin_activity_add_reagent, R.id.id_tv_admin_activity_add_library,
                R.id.id_ll_admin_activity_reagent_management, R.id.id_ll_admin_activity_audit_management,
                R.id.id_ll_admin_activity_user_management, R.id.id_ll_admin_activity_organ_management,
                R.id.id_ll_admin_activity_budget_management};
        Class<?>[] screens = {AddReagentActivity.class, AddLibraryActivity.class, ReagentManagerActivity.class,
                AccessManagerActivity.class, UserManagerActivity.class, LabManagerActivity.class,
                CourseAuditActivity.class};
        // For the main admin the user management entry is VISIBLE; for the plain admin below, the
        // same entry is GONE.
        assertEquals(View.VISIBLE, a.findViewById(R.id.id_ll_admin_activity_user_management).getVisibility());
        // entries and screens are parallel arrays: tapping entries[i] is expected to start
        // screens[i].
        for (int i = 0; i < entries.length; i++) {
            click(a, entries[i]);
            assertEquals(screens[i].getName(), startedClass());
        }
        // Settings starts no screen and only shows the not_implemation string as a toast.
        click(a, R.id.id_ll_admin_activity_settings);
        assertEquals(a.getString(R.string.not_implemation), toast());
        assertEquals(null, startedClass());
    }

    @Test
    public void plainAdminHasNoUserManagementAndRefreshAndUpdateUserInfoReload() {
        ActivityController<AdminActivity> c = home("manager", "manager123");
        AdminActivity a = c.get();
        assertEquals("manager", text(a, R.id.id_tv_admin_activity_username));
        assertEquals("用户ID: 2", text(a, R.id.id_tv_admin_activity_user_id));
        assertEquals(View.GONE, a.findViewById(R.id.id_ll_admin_activity_user_management).getVisibility());

        // serverRow gives back the server's live row for order 4, so the puts below change what
        // the next request sees.
        JSONObject pending = serverRow("orders", "ingPkItemOrderId", 4);
        // Status 2 marks the order as passed, so its units count as used; the used figure rises
        // from 55 to 65, which means order 4 holds 10.
        pending.put("ingSta", 2);
        click(a, R.id.id_iv_admin_activity_refresh);
        assertStatistics(a, 630, 65, 4, 3);

        // The order goes back to pending, which should bring used down to 55 once the screen
        // reloads.
        pending.put("ingSta", 1);
        // A plain new intent leaves the statistics at 65, so it does not reload them.
        c.newIntent(new Intent(a, AdminActivity.class));
        settle();
        assertStatistics(a, 630, 65, 4, 3);
        // With updateUserInfo set to true, the screen reloads and shows 55 again.
        c.newIntent(new Intent(a, AdminActivity.class).putExtra("updateUserInfo", true));
        settle();
        assertStatistics(a, 630, 55, 4, 3);
    }
}
