/*
 * Exercises the add-stock form reached from the admin home: choosing a reagent and a lab through
 * their list screens, entering count, place and two dates, and the checks made on save. Chosen
 * values reach the running form as new intents, through deliverNext or form.newIntent, not as
 * activity results. pickDate sets a date through the real picker dialog, and midnight computes the
 * epoch milliseconds the server row should hold for it. The chooser tests cover adding a reagent
 * from the chooser, paging after the reload, and a refused refresh that ends while the list is
 * scrolled.
 */
package com.meldenia.manager;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meldenia.manager.activity.AddLibraryActivity;
import com.meldenia.manager.activity.AddReagentActivity;
import com.meldenia.manager.activity.AdminActivity;
import com.meldenia.manager.activity.ChooseReagentActivity;
import com.meldenia.manager.activity.LabManagerActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LibraryTest extends ManagerTestBase {

    /** Opens a date picker by its row and sets the date (month from 0). */
    private static void pickDate(AddLibraryActivity a, int rowId, int year, int month, int day) {
        // Clicking the row opens a DatePickerDialog, which is read back as the latest dialog, so
        // no other dialog may open in between.
        click(a, rowId);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // month is zero-based as in Calendar, so 5 means June.
        picker.updateDate(year, month, day);
        // Pressing OK runs the form's date callback; settle lets the form update its fields before
        // the test reads them.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static long midnight(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // clear wipes the current time of day, so the result is local midnight of the date with
        // zero milliseconds, matching what the form is expected to send.
        c.clear();
        c.set(year, month, day);
        return c.getTimeInMillis();
    }

    private static JSONObject lastItem() {
        // The newest stock row is the last one in the server's items table.
        JSONArray items = server.table("items");
        return items.getJSONObject(items.size() - 1);
    }

    @Test
    public void stockIsAddedWithAChosenReagentAndLabAndTheStatisticsGrow() {
        ActivityController<AdminActivity> home = home("admin", "admin123");
        click(home.get(), R.id.id_tv_admin_activity_add_library);
        ActivityController<AddLibraryActivity> form = startNext(AddLibraryActivity.class);
        AddLibraryActivity a = form.get();

        // Tapping the reagent row opens the chooser; tapping its row 1 finishes the chooser and
        // starts the form again, which deliverNext then hands to the running form.
        click(a, R.id.id_ll_activity_add_library_reagent_name);
        ChooseReagentActivity chooser = startNext(ChooseReagentActivity.class).get();
        clickRow((RecyclerView) chooser.findViewById(R.id.id_rv_choose_reagent), 1, 0);
        assertTrue(chooser.isFinishing());
        deliverNext(form);
        assertEquals("硝酸银", text(a, R.id.id_tv_activity_add_library_reagent_name));

        click(a, R.id.id_ll_activity_add_library_lab_name);
        LabManagerActivity labs = startNext(LabManagerActivity.class).get();
        // Opened from the form, the lab list shows the choose-lab title, and a tap on a row picks
        // that lab and closes the list, unlike the menu-opened list in LabTest.
        assertEquals(a.getString(R.string.choose_lab), text(labs, R.id.id_tv_activity_lab_manager_title));
        clickRow((RecyclerView) labs.findViewById(R.id.id_rv_activity_lab_manager_list), 1, 0);
        assertTrue(labs.isFinishing());
        deliverNext(form);
        assertEquals("分析测试实验室", text(a, R.id.id_tv_activity_add_library_lab_name));

        type(a, R.id.id_et_activity_add_library_reagent_count, "25");
        type(a, R.id.id_et_activity_add_library_reagent_address, "A305-试剂柜");
        pickDate(a, R.id.id_ll_activity_add_library_start_time, 2025, 0, 1);
        pickDate(a, R.id.id_ll_activity_add_library_end_time, 2026, 5, 30);
        // The text shows a one-based month, so index 0 appears as 1 and index 5 as 6; the trailing
        // space is part of the expected text.
        assertEquals("2025年-1月-1日 ", text(a, R.id.id_et_activity_add_library_start_time));
        assertEquals("2026年-6月-30日 ", text(a, R.id.id_et_activity_add_library_end_time));
        click(a, R.id.id_btn_add_library_save);

        JSONObject item = lastItem();
        // The ids saved are those of the chooser row and the lab row that were tapped, not ids
        // typed by the user.
        assertEquals(13, item.getIntValue("ingFkSid"));
        assertEquals(2, item.getIntValue("ingFkLabId"));
        assertEquals(25, item.getIntValue("ingNum"));
        assertEquals("A305-试剂柜", item.getString("strAddress"));
        // Dates reach the server as epoch milliseconds of local midnight and are compared as
        // strings.
        assertEquals("" + midnight(2025, 0, 1), item.getString("dtStartTime"));
        assertEquals("" + midnight(2026, 5, 30), item.getString("dtExpireDate"));
        assertTrue(a.isFinishing());
        // Saving finishes the form and starts the home again; delivering that intent makes the
        // home reload its totals.
        deliverNext(home);
        assertEquals("655", text(home.get(), R.id.id_tv_admin_activity_reagent_count));
        assertEquals("5 个", text(home.get(), R.id.id_iv_admin_activity_library_count));
    }

    @Test
    public void eachMissingPartIsRefusedInOrder() {
        signIn("admin", "admin123");
        // The controller is kept so that newIntent can give the form a reagent and a lab without
        // opening the chooser screens.
        ActivityController<AddLibraryActivity> form = start(AddLibraryActivity.class, new Intent());
        AddLibraryActivity a = form.get();
        int save = R.id.id_btn_add_library_save;
        click(a, save);
        assertEquals(a.getString(R.string.choose_reagent), toast());
        // These extras use the same keys as the chooser's reply, so the form takes them as a pick.
        form.newIntent(new Intent().putExtra("reagentName", "乙醇").putExtra("reagentId", 3));
        click(a, save);
        assertEquals(a.getString(R.string.choose_lab), toast());
        form.newIntent(new Intent().putExtra("labName", "生物实验室").putExtra("labId", 3));
        click(a, save);
        assertEquals(a.getString(R.string.enter_library_count), toast());
        // A count of 0 gets the same refusal as an empty count, so only a positive count passes.
        type(a, R.id.id_et_activity_add_library_reagent_count, "0");
        click(a, save);
        assertEquals(a.getString(R.string.enter_library_count), toast());
        type(a, R.id.id_et_activity_add_library_reagent_count, "3");
        click(a, save);
        assertEquals(a.getString(R.string.enter_library_address), toast());
        type(a, R.id.id_et_activity_add_library_reagent_address, "B102");
        click(a, save);
        assertEquals(a.getString(R.string.enter_start_time), toast());
        pickDate(a, R.id.id_ll_activity_add_library_start_time, 2025, 5, 1);
        click(a, save);
        assertEquals(a.getString(R.string.enter_end_time), toast());
        // An end date of 31 May before a start of 1 June is refused, and since no check has passed
        // yet, items still holds its five rows.
        pickDate(a, R.id.id_ll_activity_add_library_end_time, 2025, 4, 31);
        click(a, save);
        assertEquals(a.getString(R.string.start_end_time_error), toast());
        assertEquals(5, server.table("items").size());

        // An end equal to the start passes, so only an end strictly earlier than the start is
        // refused.
        pickDate(a, R.id.id_ll_activity_add_library_end_time, 2025, 5, 1);
        click(a, save);
        assertEquals(6, server.table("items").size());
        // The reagent and lab ids given through newIntent are the ones stored.
        assertEquals(3, lastItem().getIntValue("ingFkSid"));
        assertEquals(3, lastItem().getIntValue("ingFkLabId"));
    }

    @Test
    public void theChooserAddsAReagentAndReloads() {
        signIn("manager", "manager123");
        ActivityController<ChooseReagentActivity> chooser = start(ChooseReagentActivity.class, new Intent());
        RecyclerView list = chooser.get().findViewById(R.id.id_rv_choose_reagent);
        // The first page holds ten reagents.
        assertEquals(10, count(list));
        click(chooser.get(), R.id.id_tv_activity_choose_reagent_add_reagent);
        AddReagentActivity form = startNext(AddReagentActivity.class).get();
        type(form, R.id.id_et_activity_add_reagent_reagent_name, "尿素");
        type(form, R.id.id_et_activity_add_reagent_reagent_cas, "57-13-6");
        type(form, R.id.id_et_activity_add_reagent_reagent_address, "B102-试剂架");
        type(form, R.id.id_et_activity_add_reagent_reagent_desc, "分析纯");
        click(form, R.id.id_btn_add_reagent_save);
        assertTrue(form.isFinishing());

        // Saving from the chooser starts the chooser again with updateReagent set, which makes it
        // reload from the first page.
        assertTrue(deliverNext(chooser).getBooleanExtra("updateReagent", false));
        assertEquals(10, count(list));
        // The new reagent comes first and is saved as a normal reagent, since neither type box was
        // touched.
        assertEquals("尿素", text(row(list, 0), R.id.id_tv_item_reagent_name));
        assertEquals("普通试剂", text(row(list, 0), R.id.id_tv_item_reagent_type));
        ((SmartRefreshLayout) chooser.get().findViewById(R.id.id_srl_choose_reagent)).autoLoadMore();
        settle();
        // Loading more after the reload adds five rows, 15 in all.
        assertEquals(15, count(list));
    }

    @Test
    public void scrollingDuringARefreshThatTheServerRefusesEndsWithTheErrorView() {
        signIn("manager", "manager123");
        ChooseReagentActivity a = open(ChooseReagentActivity.class, new Intent());
        RecyclerView list = a.findViewById(R.id.id_rv_choose_reagent);
        SmartRefreshLayout refresh = a.findViewById(R.id.id_srl_choose_reagent);
        // failNext makes the server refuse the next call to this path, so the refresh started
        // below fails.
        server.failNext("/api/reagent/getReagentByNameOrCas");
        assertTrue(refresh.autoRefresh());
        // Scrolling while the refresh is running must not keep it from ending: once the refusal
        // arrives, the refresh stops and the empty view shows its error line.
        list.scrollBy(0, 3000);
        settle();
        assertFalse(refresh.isRefreshing());
        assertEquals(a.getString(R.string.error), detail(a.findViewById(R.id.id_empty_activity_choose_reagent)));
    }
}
