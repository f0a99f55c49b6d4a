/*
 * Tests the student's two list screens, my budget for courses and my access for orders, each split
 * into three tabs whose pager pages hold a pull-to-refresh list. Rows are seeded in the fake
 * server's courses and orders tables, extended by cloning seeded rows, then read back through the
 * adapters. The helpers click a tab and check the pager, trigger a refresh or a load-more and let
 * the work settle, and read row ids. Each test is therefore a sequence of server edits, user
 * actions and id checks.
 */
package com.meldenia.user;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.meldenia.base.model.AccessInfo;
import com.meldenia.user.activity.MyAccessActivity;
import com.meldenia.user.activity.MyBudgetActivity;
import com.meldenia.user.activity.UserActivity;
import com.meldenia.user.model.BudgetInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

public class MyListsTest extends UserTestBase {

    /** The course or order ids of the rows a list shows. */
    private static List<Integer> ids(Activity screen, int list) {
        List<Integer> out = new ArrayList<>();
        for (Object row : items((RecyclerView) screen.findViewById(list))) {
            // Any row that is not a BudgetInfo is cast to AccessInfo, so a list holding another
            // row type throws ClassCastException.
            out.add(row instanceof BudgetInfo ? ((BudgetInfo) row).getIngPkCourseId() : ((AccessInfo) row).getIngPkItemOrderId());
        }
        return out;
    }

    /**
     * Clicks the tab at the given index, taking the tab strip's direct children as the tabs, and
     * fails unless the pager shows that page after settling.
     */
    private static void tab(Activity screen, int tabs, int pager, int position) {
        ((ViewGroup) screen.findViewById(tabs)).getChildAt(position).performClick();
        settle();
        assertEquals(position, ((ViewPager) screen.findViewById(pager)).getCurrentItem());
    }

    /**
     * Triggers a load-more when more is true and a refresh otherwise, then settles so the reply is
     * in the list before any check.
     */
    private static void pull(Activity screen, int layout, boolean more) {
        SmartRefreshLayout refresh = screen.findViewById(layout);
        if (more) {
            refresh.autoLoadMore();
        } else {
            refresh.autoRefresh();
        }
        settle();
    }

    @Test
    public void myBudgetListsPendingPassedAndRefusedCoursesInTheirTabs() {
        UserActivity home = signInStudent();
        click(home, R.id.id_ll_activity_user_mine);
        click(home, R.id.id_ll_fragment_mine_my_budget);
        MyBudgetActivity budget = follow(MyBudgetActivity.class);
        int tabs = R.id.id_tl_activity_my_budget;
        int pager = R.id.id_vp_activity_my_budget;
        // The seeded courses split as 5 and 1 in the first tab, 2 in the second and 3 in the
        // third.
        assertEquals(Arrays.asList(5, 1), ids(budget, R.id.id_rv_un_budget_pass_reagent_audit));
        tab(budget, tabs, pager, 1);
        assertEquals(Arrays.asList(2), ids(budget, R.id.id_rv_budget_pass_reagent_audit));
        tab(budget, tabs, pager, 2);
        assertEquals(Arrays.asList(3), ids(budget, R.id.id_rv_no_budget_pass_reagent_audit));

        // The clone keeps row 0's state, so it belongs to the first tab; with its creation time it
        // must sort ahead of 5 and 1 once that tab refreshes.
        JSONObject course = (JSONObject) server.table("courses").getJSONObject(0).clone();
        course.put("ingPkCourseId", 9);
        course.put("dtCreateTime", 1707000000000L);
        server.table("courses").add(course);
        tab(budget, tabs, pager, 0);
        pull(budget, R.id.id_srl_un_budget_pass_reagent_audit, false);
        assertEquals(Arrays.asList(9, 5, 1), ids(budget, R.id.id_rv_un_budget_pass_reagent_audit));
    }

    @Test
    public void myAccessListsPendingPassedAndRefusedOrdersInTheirTabsAndPages() {
        UserActivity home = signInStudent();
        for (int i = 0; i < 10; i++) { // older pending orders: with the seeded six they fill two pages
            JSONObject order = (JSONObject) server.table("orders").getJSONObject(2).clone();
            order.put("ingPkItemOrderId", 101 + i);
            order.put("dtCreateTime", 1704000000000L + i);
            server.table("orders").add(order);
        }
        click(home, R.id.id_ll_activity_user_mine);
        click(home, R.id.id_ll_fragment_mine_my_access);
        MyAccessActivity access = follow(MyAccessActivity.class);
        int pending = R.id.id_rv_un_user_pass_reagent_audit;
        int refresh = R.id.id_srl_un_user_pass_reagent_audit;
        // The counts fit pages of ten orders taken across all states, newest first, then filtered
        // per tab. Page one holds the six seeded orders and clones 110 to 107, and seven of them
        // are pending: 5, 4, 3 and the four clones.
        List<Integer> firstPage = Arrays.asList(5, 4, 3, 110, 109, 108, 107);
        assertEquals(firstPage, ids(access, pending));
        pull(access, refresh, true);
        // Page two brings the remaining clones, 106 to 101, appended after page one.
        assertEquals(Arrays.asList(5, 4, 3, 110, 109, 108, 107, 106, 105, 104, 103, 102, 101), ids(access, pending));
        pull(access, refresh, true);
        // A load-more past the last page must add nothing.
        assertEquals("no third page", 13, ids(access, pending).size());
        pull(access, refresh, false);
        // A refresh drops the loaded pages and returns to page one.
        assertEquals(firstPage, ids(access, pending));

        tab(access, R.id.id_tl_activity_my_access, R.id.id_vp_activity_my_access, 1);
        // Seeded orders 6 and 1 sit in the second tab, and 2 sits in the third.
        assertEquals(Arrays.asList(6, 1), ids(access, R.id.id_rv_user_pass_reagent_audit));
        tab(access, R.id.id_tl_activity_my_access, R.id.id_vp_activity_my_access, 2);
        assertEquals(Arrays.asList(2), ids(access, R.id.id_rv_no_user_pass_reagent_audit));

        // The search icon only answers with a toast.
        click(access, R.id.id_iv_activity_access_search);
        assertEquals("功能暂未开放", toast());
    }

    /** Adds n orders of the student with the given state, newer than the seeded ones, ids from firstId up. */
    private static void addOrders(int firstId, int n, int state) {
        // Each clone copies row 0's other fields; adding firstId to the time keeps higher ids
        // newer, so a batch starting at 121 sorts ahead of one starting at 111.
        for (int i = 0; i < n; i++) {
            JSONObject order = (JSONObject) server.table("orders").getJSONObject(0).clone();
            order.put("ingPkItemOrderId", firstId + i);
            order.put("ingSta", state);
            order.put("dtCreateTime", 1708000000000L + firstId + i);
            server.table("orders").add(order);
        }
    }

    @Test
    public void myAccessLoadMoreGoesOnPastAPageWithNoOrderOfTheTab() {
        UserActivity home = signInStudent();
        addOrders(111, 10, 1); // second page: pending only
        addOrders(121, 10, 2); // first page: passed only; the seeded six make the third
        click(home, R.id.id_ll_activity_user_mine);
        click(home, R.id.id_ll_fragment_mine_my_access);
        MyAccessActivity access = follow(MyAccessActivity.class);
        int pending = R.id.id_rv_un_user_pass_reagent_audit;
        // Page one holds only passed orders, so the pending tab starts empty and must still load
        // further pages.
        assertEquals(0, ids(access, pending).size());
        pull(access, R.id.id_srl_un_user_pass_reagent_audit, true);
        assertEquals(10, ids(access, pending).size());
        pull(access, R.id.id_srl_un_user_pass_reagent_audit, true);
        // Page two brings the ten pending clones, and page three adds the seeded 5, 4 and 3 after
        // them.
        assertEquals(Arrays.asList(5, 4, 3), ids(access, pending).subList(10, 13));

        int passed = R.id.id_rv_user_pass_reagent_audit;
        // Passed gets ten rows from page one; page two adds none, and page three adds 6 and 1.
        assertEquals(10, ids(access, passed).size());
        pull(access, R.id.id_srl_user_pass_reagent_audit, true);
        pull(access, R.id.id_srl_user_pass_reagent_audit, true);
        assertEquals(Arrays.asList(6, 1), ids(access, passed).subList(10, 12));

        // Refused starts empty and reaches the seeded 2 only on page three.
        pull(access, R.id.id_srl_no_user_pass_reagent_audit, true);
        pull(access, R.id.id_srl_no_user_pass_reagent_audit, true);
        assertEquals(Arrays.asList(2), ids(access, R.id.id_rv_no_user_pass_reagent_audit));
    }

    /** Refreshes a list while the server answers busy: the refresh must end on the error view. */
    private static void refreshWhileBusy(Activity screen, String path, int layout, int empty) {
        // Only the next call to this path fails, so each call of this helper arms one failure for
        // one refresh.
        server.failNext(path);
        pull(screen, layout, false);
        assertFalse(((SmartRefreshLayout) screen.findViewById(layout)).isRefreshing());
        // The empty view's second child is expected to be the text view that holds the error
        // string.
        assertEquals(screen.getString(R.string.error), ((TextView) ((ViewGroup) screen.findViewById(empty)).getChildAt(1)).getText().toString());
    }

    @Test
    public void aBusyServerEndsTheRefreshOfMyListsOnTheErrorView() {
        UserActivity home = signInStudent();
        click(home, R.id.id_ll_activity_user_mine);
        click(home, R.id.id_ll_fragment_mine_my_access);
        MyAccessActivity access = follow(MyAccessActivity.class);
        // Both tabs fetch from the same order path, so each refresh arms its own failure.
        refreshWhileBusy(access, "/api/user/getOrderList", R.id.id_srl_user_pass_reagent_audit, R.id.id_empty_fragment_user_pass_reagent_audit);
        refreshWhileBusy(access, "/api/user/getOrderList", R.id.id_srl_no_user_pass_reagent_audit, R.id.id_empty_fragment_no_user_pass_reagent_audit);
        // Home keeps its mine tab open, so the budget entry can be clicked without selecting that
        // tab again.
        access.finish();
        click(home, R.id.id_ll_fragment_mine_my_budget);
        MyBudgetActivity budget = follow(MyBudgetActivity.class);
        refreshWhileBusy(budget, "/api/course/getCourse", R.id.id_srl_budget_pass_reagent_audit, R.id.id_empty_fragment_budget_pass_reagent_audit);
        refreshWhileBusy(budget, "/api/course/getCourse", R.id.id_srl_no_budget_pass_reagent_audit, R.id.id_empty_fragment_no_budget_pass_reagent_audit);
    }

    /** Opens one of my lists' screens, pulls each list to refresh and leaves before the replies come. */
    private static void leaveWhileRefreshing(Activity home, int entry, Class<? extends Activity> type, int... layouts) {
        click(home, entry);
        // startNext returns the controller rather than the activity, so the test can drive the
        // lifecycle itself.
        ActivityController<? extends Activity> screen = startNext(type);
        for (int layout : layouts) {
            ((SmartRefreshLayout) screen.get().findViewById(layout)).autoRefresh();
        }
        // The screen is destroyed before settle, so every reply reaches lists whose screen is
        // gone; the test passes as long as nothing throws.
        screen.pause().stop().destroy();
        settle();
    }

    @Test
    public void leavingMyListsBeforeTheRepliesComeDoesNotCrash() {
        UserActivity home = signInStudent();
        server.table("orders").clear(); // every list would show its empty view
        server.table("courses").clear();
        click(home, R.id.id_ll_activity_user_mine);
        leaveWhileRefreshing(home, R.id.id_ll_fragment_mine_my_access, MyAccessActivity.class, R.id.id_srl_un_user_pass_reagent_audit,
                R.id.id_srl_user_pass_reagent_audit, R.id.id_srl_no_user_pass_reagent_audit);
        leaveWhileRefreshing(home, R.id.id_ll_fragment_mine_my_budget, MyBudgetActivity.class, R.id.id_srl_un_budget_pass_reagent_audit,
                R.id.id_srl_budget_pass_reagent_audit, R.id.id_srl_no_budget_pass_reagent_audit);
    }

    /** Pulls to refresh and scrolls the list down before the reply comes. */
    private static void scrollWhileRefreshing(Activity screen, int layout, int list) {
        ((SmartRefreshLayout) screen.findViewById(layout)).autoRefresh();
        ((RecyclerView) screen.findViewById(list)).scrollBy(0, 5000);
        // Settling only after the scroll means the list moves while the refresh is still pending.
        settle();
    }

    @Test
    public void scrollingMyListsWhileTheyRefreshKeepsTheirRows() {
        UserActivity home = signInStudent();
        // Ten pending orders newer than the seeded six fill the whole first page, so the pending
        // tab must show exactly 10 after the refresh.
        addOrders(111, 10, 1);
        // Eight clones of the passed course 2, with ids 11 to 18, give the passed tab nine rows.
        for (int i = 0; i < 8; i++) {
            JSONObject course = (JSONObject) server.table("courses").getJSONObject(1).clone(); // passed
            course.put("ingPkCourseId", 11 + i);
            server.table("courses").add(course);
        }
        click(home, R.id.id_ll_activity_user_mine);
        click(home, R.id.id_ll_fragment_mine_my_access);
        MyAccessActivity access = follow(MyAccessActivity.class);
        scrollWhileRefreshing(access, R.id.id_srl_un_user_pass_reagent_audit, R.id.id_rv_un_user_pass_reagent_audit);
        assertEquals(10, ids(access, R.id.id_rv_un_user_pass_reagent_audit).size());
        access.finish();
        click(home, R.id.id_ll_fragment_mine_my_budget);
        MyBudgetActivity budget = follow(MyBudgetActivity.class);
        tab(budget, R.id.id_tl_activity_my_budget, R.id.id_vp_activity_my_budget, 1);
        scrollWhileRefreshing(budget, R.id.id_srl_budget_pass_reagent_audit, R.id.id_rv_budget_pass_reagent_audit);
        // Scrolling during the refresh must neither drop nor duplicate rows.
        assertEquals(9, ids(budget, R.id.id_rv_budget_pass_reagent_audit).size());
    }
}
