/*
 * Covers adding reagents and the reagent list. The tests check the add form's required fields, its
 * two type boxes acting as one choice, paging by ten through the search call, enabling and
 * disabling a row, and how a refused or empty load ends. Assertions read the server's reagents
 * table directly. Some tests edit its rows in place to change what the next request returns, so
 * each edit has to come before the load it is meant to affect.
 */
package com.meldenia.manager;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meldenia.manager.activity.AddReagentActivity;
import com.meldenia.manager.activity.AdminActivity;
import com.meldenia.manager.activity.ReagentManagerActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ReagentTest extends ManagerTestBase {

    /**
     * The newest reagent is the last row of the server table.
     */
    private static JSONObject lastReagent() {
        JSONArray rows = server.table("reagents");
        return rows.getJSONObject(rows.size() - 1);
    }

    @Test
    public void plainAdminAddsAHazardousReagentAndTheHomeReloads() {
        // The plain admin account is routed to AdminActivity, whose add-reagent tile opens the
        // form.
        ActivityController<AdminActivity> home = home("manager", "manager123");
        click(home.get(), R.id.id_tv_admin_activity_add_reagent);
        AddReagentActivity a = startNext(AddReagentActivity.class).get();
        type(a, R.id.id_et_activity_add_reagent_reagent_name, "丙三醇");
        type(a, R.id.id_et_activity_add_reagent_reagent_cas, "56-81-5");
        type(a, R.id.id_et_activity_add_reagent_reagent_address, "A201-试剂架2");
        type(a, R.id.id_et_activity_add_reagent_reagent_desc, "分析纯");
        // Ticking the hazardous box is what makes the saved ingType 1.
        click(a, R.id.id_check_activity_add_reagent_danger);
        click(a, R.id.id_btn_add_reagent_save);

        JSONObject s = lastReagent();
        assertEquals("丙三醇", s.getString("strName"));
        assertEquals("56-81-5", s.getString("strCas"));
        assertEquals("A201-试剂架2", s.getString("strAddress"));
        assertEquals("分析纯", s.getString("strDetail"));
        assertEquals(1, s.getIntValue("ingType"));
        assertTrue(a.isFinishing());
        // The form then starts the home with updateUserInfo true, which the home gets through
        // deliverNext.
        assertTrue(deliverNext(home).getBooleanExtra("updateUserInfo", false));
    }

    @Test
    public void emptyFieldsAreRefusedInOrderAndTheTypeBoxesExcludeEachOther() {
        signIn("admin", "admin123");
        AddReagentActivity a = open(AddReagentActivity.class, new Intent());
        // The fields are in the order the form checks them; each save shows the refusal for the
        // first empty one, which is then filled with x.
        int[] fields = {R.id.id_et_activity_add_reagent_reagent_name, R.id.id_et_activity_add_reagent_reagent_cas,
                R.id.id_et_activity_add_reagent_reagent_address, R.id.id_et_activity_add_reagent_reagent_desc};
        int[] refusals = {R.string.reagent_name_empty, R.string.reagent_cas_empty, R.string.reagent_address_empty,
                R.string.reagent_desc_empty};
        for (int i = 0; i < fields.length; i++) {
            click(a, R.id.id_btn_add_reagent_save);
            assertEquals(a.getString(refusals[i]), toast());
            type(a, fields[i], "x");
        }
        // No refusal sends a request, so the table still holds its sixteen rows.
        assertEquals(16, server.table("reagents").size());

        CheckBox normal = a.findViewById(R.id.id_check_activity_add_reagent_normal);
        CheckBox danger = a.findViewById(R.id.id_check_activity_add_reagent_danger);
        // The normal box starts checked, and in every step below exactly one of the two boxes is
        // checked.
        assertTrue(normal.isChecked() && !danger.isChecked());
        click(a, R.id.id_check_activity_add_reagent_danger);
        assertTrue(danger.isChecked() && !normal.isChecked());
        // Clicking the checked hazardous box again does not leave both empty; the normal box comes
        // back.
        click(a, R.id.id_check_activity_add_reagent_danger);
        assertTrue(normal.isChecked() && !danger.isChecked());
        // Clicking the checked normal box likewise switches to hazardous.
        click(a, R.id.id_check_activity_add_reagent_normal);
        assertTrue(danger.isChecked() && !normal.isChecked());
        click(a, R.id.id_btn_add_reagent_save);
        assertEquals(1, lastReagent().getIntValue("ingType"));
        // After saving, the form starts AdminActivity even though it was opened directly.
        assertEquals(AdminActivity.class.getName(), startedClass());
    }

    @Test
    public void reagentListPagesByTenAndStopsAtTheEnd() {
        signIn("admin", "admin123");
        ReagentManagerActivity a = open(ReagentManagerActivity.class, new Intent());
        RecyclerView list = a.findViewById(R.id.id_rv_reagent_manager);
        SmartRefreshLayout refresh = a.findViewById(R.id.id_srl_reagent_manager);
        assertEquals(10, count(list));
        // Rows come back with the type shown as text, so row 0 is a normal reagent and row 1 a
        // hazardous one.
        assertEquals("琼脂", text(row(list, 0), R.id.id_tv_item_reagent_name));
        assertEquals("普通试剂", text(row(list, 0), R.id.id_tv_item_reagent_type));
        assertEquals("危险品", text(row(list, 1), R.id.id_tv_item_reagent_type));

        assertTrue(refresh.autoLoadMore());
        settle();
        // The second page brings only four rows, yet the end is not marked: a short page alone
        // does not set no-more-data.
        assertEquals(14, count(list));
        assertEquals("氯化钠", text(row(list, 13), R.id.id_tv_item_reagent_name));
        assertFalse(refresh.isNoMoreData());

        // Setting row 15's ingFkOid to 1 adds a fifteenth matching reagent, but the third page is
        // still past the end, so it returns nothing; the layout marks no more data and refuses
        // further loads.
        server.table("reagents").getJSONObject(15).put("ingFkOid", 1);
        assertTrue(refresh.autoLoadMore());
        settle();
        assertEquals(14, count(list));
        assertTrue(refresh.isNoMoreData());
        assertFalse(refresh.autoLoadMore());

        // A refresh starts again from page one and clears the no-more state, so the next load-more
        // returns five rows, 15 in all.
        assertTrue(refresh.autoRefresh());
        settle();
        assertEquals(10, count(list));
        assertTrue(refresh.autoLoadMore());
        settle();
        assertEquals(15, count(list));
    }

    @Test
    public void aReagentIsEnabledThenDisabled() {
        signIn("admin", "admin123");
        ReagentManagerActivity a = open(ReagentManagerActivity.class, new Intent());
        RecyclerView list = a.findViewById(R.id.id_rv_reagent_manager);
        // serverRow returns the row object from the server's own table, so its ingDel can be read
        // after each tap without fetching again.
        JSONObject agar = serverRow("reagents", "ingPkSid", 14);
        assertEquals("已禁用", text(row(list, 0), R.id.id_tv_item_reagent_disable));

        // Each tap on the row's switch flips ingDel on the server and the label shown in the row.
        clickRow(list, 0, R.id.id_ll_item_reagent_disable);
        assertEquals(1, agar.getIntValue("ingDel"));
        assertEquals("已启用", text(row(list, 0), R.id.id_tv_item_reagent_disable));

        clickRow(list, 0, R.id.id_ll_item_reagent_disable);
        assertEquals(0, agar.getIntValue("ingDel"));
        assertEquals("已禁用", text(row(list, 0), R.id.id_tv_item_reagent_disable));
        // Toggling row 0 leaves the reagent with id 13, which has ingDel 1, untouched.
        assertEquals(1, serverRow("reagents", "ingPkSid", 13).getIntValue("ingDel"));
    }

    @Test
    public void aBusyServerEndsTheLoadAndTheRefreshWithTheErrorView() {
        signIn("admin", "admin123");
        // Failing the request before the screen opens makes its first load fail, so the empty view
        // shows the error line at once.
        server.failNext("/api/reagent/getReagentByNameOrCas");
        ReagentManagerActivity a = open(ReagentManagerActivity.class, new Intent());
        SmartRefreshLayout refresh = a.findViewById(R.id.id_srl_reagent_manager);
        assertEquals(a.getString(R.string.error), detail(a.findViewById(R.id.id_empty_activity_reagent_manager)));

        // A refused refresh must still end the refreshing state.
        server.failNext("/api/reagent/getReagentByNameOrCas");
        assertTrue(refresh.autoRefresh());
        settle();
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void scrollingDuringARefreshThatFindsNoReagentsShowsTheEmptyView() {
        signIn("admin", "admin123");
        ReagentManagerActivity a = open(ReagentManagerActivity.class, new Intent());
        RecyclerView list = a.findViewById(R.id.id_rv_reagent_manager);
        // Giving every row ingFkOid 2 makes the next search return no reagents.
        for (Object o : server.table("reagents")) {
            ((JSONObject) o).put("ingFkOid", 2);
        }
        assertTrue(((SmartRefreshLayout) a.findViewById(R.id.id_srl_reagent_manager)).autoRefresh());
        // Scrolling while that refresh runs still ends with the empty line, not the error line.
        list.scrollBy(0, 3000);
        settle();
        assertEquals(a.getString(R.string.empty), detail(a.findViewById(R.id.id_empty_activity_reagent_manager)));
    }
}
