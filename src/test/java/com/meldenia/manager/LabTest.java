/*
 * Checks the lab screens for an admin account: the lab list reached from the admin home, the
 * add-lab form, and the row the form stores on the server. The saved row is read straight from
 * server.table("labs"). The list only shows the new lab after deliverNext hands the running list
 * the intent the form started, so save, deliver and count must happen in that order. The second
 * test checks that the save button refuses the required fields one at a time, in a fixed order.
 */
package com.meldenia.manager;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meldenia.manager.activity.AddLabActivity;
import com.meldenia.manager.activity.AdminActivity;
import com.meldenia.manager.activity.LabManagerActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LabTest extends ManagerTestBase {

    @Test
    public void plainAdminAddsALabThatTheListThenShows() {
        // The plain admin account lands on AdminActivity, whose organisation tile opens the lab
        // list.
        ActivityController<AdminActivity> home = home("manager", "manager123");
        click(home.get(), R.id.id_ll_admin_activity_organ_management);
        ActivityController<LabManagerActivity> labs = startNext(LabManagerActivity.class);
        RecyclerView list = labs.get().findViewById(R.id.id_rv_activity_lab_manager_list);
        assertEquals("上海理工实验中心", text(labs.get(), R.id.id_tv_activity_lab_manager_company_name));
        // The server table holds four lab rows before the add, but this list shows three.
        assertEquals(3, count(list));

        click(labs.get(), R.id.id_tv_activity_lab_manager_add_lab);
        AddLabActivity form = startNext(AddLabActivity.class).get();
        type(form, R.id.id_et_activity_add_lab_lab_name, "物理化学实验室");
        type(form, R.id.id_et_activity_add_lab_lab_address, "实验楼C110");
        type(form, R.id.id_et_activity_add_lab_lab_admin_phone, "021-55270104");
        type(form, R.id.id_et_activity_add_lab_lab_remark, "恒温室");
        click(form, R.id.id_btn_add_lab_save);
        // A complete form saves and finishes at once.
        assertTrue(form.isFinishing());

        // The new lab is the last row, taking the table from four rows to five.
        JSONArray rows = server.table("labs");
        JSONObject lab = rows.getJSONObject(rows.size() - 1);
        assertEquals(5, rows.size());
        assertEquals("物理化学实验室", lab.getString("strName"));
        assertEquals("实验楼C110", lab.getString("strAddress"));
        assertEquals("021-55270104", lab.getString("strMobile"));
        assertEquals("恒温室", lab.getString("strRemark"));
        // ingFkOid is filled in by the form itself; none of the typed fields carries it.
        assertEquals(1, lab.getIntValue("ingFkOid"));
        // The form restarts the list; delivering that intent makes the running list reload, and
        // the new lab appears as the fourth and last row.
        deliverNext(labs);
        assertEquals(4, count(list));
        assertEquals("物理化学实验室", text(row(list, 3), R.id.id_tv_item_lab_name));

        // opened from the menu, not to choose: a tap picks nothing
        clickRow(list, 0, 0);
        // startedClass gives null when nothing was started, so no chooser result or other screen
        // follows the tap.
        assertNull(startedClass());
        assertFalse(labs.get().isFinishing());
    }

    @Test
    public void emptyFieldsAreRefusedInOrder() {
        signIn("admin", "admin123");
        AddLabActivity a = open(AddLabActivity.class, new Intent());
        // The fields are listed in the order the form checks them, so each save shows the refusal
        // for the first empty field, and that field is then filled with x.
        int[] fields = {R.id.id_et_activity_add_lab_lab_name, R.id.id_et_activity_add_lab_lab_address,
                R.id.id_et_activity_add_lab_lab_admin_phone};
        int[] refusals = {R.string.empty_lab_name, R.string.empty_lab_address, R.string.empty_lab_admin_phone};
        for (int i = 0; i < fields.length; i++) {
            click(a, R.id.id_btn_add_lab_save);
            assertEquals(a.getString(refusals[i]), toast());
            type(a, fields[i], "x");
        }
        // Every refusal happens before any request, so the table keeps its four rows until the
        // final save.
        assertEquals(4, server.table("labs").size());
        click(a, R.id.id_btn_add_lab_save);
        assertEquals(5, server.table("labs").size());
        // The remark is optional and is stored as an empty string when left blank.
        assertEquals("", server.table("labs").getJSONObject(4).getString("strRemark"));
    }
}
