/*
 * Covers the audit screens reached from the admin home: order audit for a plain admin, course
 * audit and the admin list for the main admin. It also covers races between row taps, refreshes,
 * failed requests and leaving a screen. Each test reads the server's live rows through serverRow
 * to check the status a tap wrote, as well as what the lists show. Orders use 1 for pending, 2 for
 * agreed and 3 for refused, while courses use 2 for pending, 1 for agreed and 3 for refused.
 */
package com.meldenia.manager;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.meldenia.manager.activity.AccessManagerActivity;
import com.meldenia.manager.activity.AdminActivity;
import com.meldenia.manager.activity.CourseAuditActivity;
import com.meldenia.manager.activity.UserManagerActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AuditTest extends ManagerTestBase {

    /**
     * Reads the ingSta status of the server row found by table, key column and id.
     */
    private static int state(String table, String key, int id) {
        return serverRow(table, key, id).getIntValue("ingSta");
    }

    @Test
    public void plainAdminAgreesAndRefusesPendingOrders() {
        ActivityController<AdminActivity> home = home("manager", "manager123");
        click(home.get(), R.id.id_ll_admin_activity_audit_management);
        AccessManagerActivity a = startNext(AccessManagerActivity.class).get();
        RecyclerView pending = a.findViewById(R.id.id_rv_un_reagent_audit);
        // organisation 1 has orders 5, 4 and 3 pending, newest first; order 7 belongs to the other one
        assertEquals(3, count(pending));
        // Row 0 is order 5, the newest pending order.
        View first = row(pending, 0);
        assertEquals("氯化钠", text(first, R.id.id_tv_item_audit_reagent_name));
        assertEquals("20个", text(first, R.id.id_tv_item_audit_reagent_count));
        assertEquals("student", text(first, R.id.id_tv_item_audit_reagent_user));
        assertEquals("待审核", text(first, R.id.id_tv_item_audit_status));

        // Agreeing writes status 2 to order 5 and removes it from the pending list, leaving orders
        // 4 and 3.
        clickRow(pending, 0, R.id.id_ll_item_audit_agree);
        assertEquals(2, state("orders", "ingPkItemOrderId", 5));
        assertEquals(2, count(pending));
        // Order 4 moves to the top once order 5 is removed.
        assertEquals("葡萄糖", text(row(pending, 0), R.id.id_tv_item_audit_reagent_name));
        // Row 1 is now order 3; refusing it writes 3 and leaves only order 4, whose status stays
        // 1.
        clickRow(pending, 1, R.id.id_ll_item_audit_disagree);
        assertEquals(3, state("orders", "ingPkItemOrderId", 3));
        assertEquals(1, count(pending));
        assertEquals(1, state("orders", "ingPkItemOrderId", 4));

        ((ViewGroup) a.findViewById(R.id.id_tl_activity_access_manager)).getChildAt(1).performClick();
        // Clicking the second child of the tab layout switches the pager to page 1, the audited
        // list.
        settle();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.id_vp_activity_access_manager)).getCurrentItem());
        RecyclerView audited = a.findViewById(R.id.id_rv_reagent_audit);
        ((SmartRefreshLayout) a.findViewById(R.id.id_srl_reagent_audit)).autoRefresh();
        // The refresh reloads the audited list, which now includes order 5.
        settle();
        // passed orders 6, 5 (just agreed) and 1, newest first
        assertEquals(3, count(audited));
        // Index 1 is order 5, between orders 6 and 1, and it still shows the quantity it had while
        // pending.
        View agreed = row(audited, 1);
        assertEquals("氯化钠", text(agreed, R.id.id_tv_item_audit_reagent_name));
        assertEquals("20个", text(agreed, R.id.id_tv_item_audit_reagent_count));
        assertEquals("已同意", text(agreed, R.id.id_tv_item_audit_agree));
        assertEquals("已审核", text(agreed, R.id.id_tv_item_audit_status));
    }

    @Test
    public void mainAdminAgreesAndRefusesCourses() {
        ActivityController<AdminActivity> home = home("admin", "admin123");
        click(home.get(), R.id.id_ll_admin_activity_budget_management);
        CourseAuditActivity a = startNext(CourseAuditActivity.class).get();
        RecyclerView list = a.findViewById(R.id.id_rv_course_audit);
        // organisation 1: courses 5 (pending), 3 (refused), 2 (agreed), 1 (pending), newest first
        assertEquals(4, count(list));
        // Row 0 is course 5, the newest one.
        View first = row(list, 0);
        assertEquals("无机化学实验", text(first, R.id.id_tv_item_course_name));
        // Each reagent name is followed by a full-width semicolon, the last one included.
        assertEquals("盐酸；碳酸钠；", text(first, R.id.id_tv_item_course_reagent_names));
        assertEquals("4", text(first, R.id.id_tv_item_course_reagent_count));
        assertEquals("待审核", text(first, R.id.id_tv_item_course_status));
        // Row 1 is course 3, which was refused, yet its status text matches that of an agreed
        // course.
        assertEquals("已审核", text(row(list, 1), R.id.id_tv_item_course_status));

        // Agreeing writes 1 to course 5, and unlike the order list, the row stays in place, now
        // marked as agreed.
        clickRow(list, 0, R.id.id_ll_item_course_agree);
        assertEquals(1, state("courses", "ingPkCourseId", 5));
        assertEquals(4, count(list));
        assertEquals("已同意", text(row(list, 0), R.id.id_tv_item_course_agree));
        assertEquals("已审核", text(row(list, 0), R.id.id_tv_item_course_status));

        // Row 3 is course 1; refusing it writes 3, and the row then shows the refusal text.
        clickRow(list, 3, R.id.id_ll_item_course_disagree);
        assertEquals(3, state("courses", "ingPkCourseId", 1));
        assertEquals("不同意", text(row(list, 3), R.id.id_tv_item_course_disagree));
        // Course 4 belongs to the other organisation, so it keeps status 2 (pending) untouched.
        assertEquals(2, state("courses", "ingPkCourseId", 4));
    }

    @Test
    public void mainAdminListsTheAdminsOfTheOrganisation() {
        ActivityController<AdminActivity> home = home("admin", "admin123");
        click(home.get(), R.id.id_ll_admin_activity_user_management);
        UserManagerActivity a = startNext(UserManagerActivity.class).get();
        RecyclerView list = a.findViewById(R.id.id_rv_activity_user_manager_list);
        // Both admins of organisation 1 are listed, with the main admin first.
        assertEquals(2, count(list));
        assertEquals("admin", text(row(list, 0), R.id.id_tv_item_admin_name));
        assertEquals("manager", text(row(list, 1), R.id.id_tv_item_admin_name));
    }

    @Test
    public void tappingAPendingRowWhileTheListRefreshesSendsNothing() {
        ActivityController<AdminActivity> home = home("manager", "manager123");
        click(home.get(), R.id.id_ll_admin_activity_audit_management);
        AccessManagerActivity a = startNext(AccessManagerActivity.class).get();
        RecyclerView pending = a.findViewById(R.id.id_rv_un_reagent_audit);
        // The row view is taken before the refresh starts, so the tap lands on a row from the old
        // binding.
        View first = row(pending, 0);
        // autoRefresh returns true only when it starts a refresh; while that refresh runs, the
        // agree tap is expected to send nothing.
        assertTrue(((SmartRefreshLayout) a.findViewById(R.id.id_srl_un_reagent_audit)).autoRefresh());
        first.findViewById(R.id.id_ll_item_audit_agree).performClick();
        settle();
        // All three pending orders remain and order 5 keeps status 1, which shows that no
        // agreement reached the server.
        assertEquals(3, count(pending));
        assertEquals(1, state("orders", "ingPkItemOrderId", 5));
    }

    @Test
    public void scrollingTheAuditedTabDuringARefusedRefreshEndsWithTheErrorView() {
        ActivityController<AdminActivity> home = home("manager", "manager123");
        click(home.get(), R.id.id_ll_admin_activity_audit_management);
        AccessManagerActivity a = startNext(AccessManagerActivity.class).get();
        RecyclerView audited = a.findViewById(R.id.id_rv_reagent_audit);
        SmartRefreshLayout refresh = a.findViewById(R.id.id_srl_reagent_audit);
        // failNext makes the server refuse its next call to that path, here the audited list's
        // search.
        server.failNext("/api/itemOrder/searchOrder");
        assertTrue(refresh.autoRefresh());
        // The list is scrolled while the failed refresh is still running, and the refresh must
        // still end with the error view.
        audited.scrollBy(0, 3000);
        settle();
        assertFalse(refresh.isRefreshing());
        assertEquals(a.getString(R.string.error), detail(a.findViewById(R.id.id_empty_fragment_reagent_audit)));
    }

    @Test
    public void leavingBeforeARefusedAgreementIsAnsweredDoesNotCrash() {
        ActivityController<AdminActivity> home = home("manager", "manager123");
        click(home.get(), R.id.id_ll_admin_activity_audit_management);
        ActivityController<AccessManagerActivity> c = startNext(AccessManagerActivity.class);
        RecyclerView pending = c.get().findViewById(R.id.id_rv_un_reagent_audit);
        // The agreement request will be refused, and its answer is handled only during settle,
        // after the screen is gone.
        server.failNext("/api/itemOrder/verifyUserOrder");
        row(pending, 0).findViewById(R.id.id_ll_item_audit_agree).performClick();
        // Pause, stop and destroy all run before settle lets the answer through, so the callback
        // meets a destroyed screen.
        c.pause().stop().destroy();
        settle();
        // The refused request leaves order 5 pending.
        assertEquals(1, state("orders", "ingPkItemOrderId", 5));
    }

    @Test
    public void leavingTheAuditedTabBeforeAnExpiredSessionIsReportedDoesNotCrash() {
        ActivityController<AdminActivity> home = home("manager", "manager123");
        click(home.get(), R.id.id_ll_admin_activity_audit_management);
        ActivityController<AccessManagerActivity> c = startNext(AccessManagerActivity.class);
        server.reset(); // the server restarts, the session is gone
        assertTrue(((SmartRefreshLayout) c.get().findViewById(R.id.id_srl_reagent_audit)).autoRefresh());
        // The reply reporting the lost session is handled only after destroy; the test passes if
        // settle raises nothing and no request is left in flight.
        c.pause().stop().destroy();
        settle();
    }

    @Test
    public void rowsReboundToOtherCoursesShowTheirOwnButtons() {
        ActivityController<AdminActivity> home = home("admin", "admin123");
        click(home.get(), R.id.id_ll_admin_activity_budget_management);
        CourseAuditActivity a = startNext(CourseAuditActivity.class).get();
        RecyclerView list = a.findViewById(R.id.id_rv_course_audit);
        row(list, 3); // every row bound once
        // Moving course 4, which has status 2, into organisation 1 adds a fifth row, pending, at
        // index 1.
        serverRow("courses", "ingPkCourseId", 4).put("ingFkOid", 1);
        ((SmartRefreshLayout) a.findViewById(R.id.id_srl_course_audit)).autoRefresh();
        settle();
        // courses 5, 4 (pending), 3 (refused), 2 (agreed), 1
        View moved = row(list, 1);
        View refused = row(list, 2);
        // The pending course shows its agree control and the refused course shows its refusal
        // control, whatever the reused view showed before.
        assertEquals(View.VISIBLE, moved.findViewById(R.id.id_ll_item_course_agree).getVisibility());
        assertEquals(View.VISIBLE, refused.findViewById(R.id.id_ll_item_course_disagree).getVisibility());
    }
}
