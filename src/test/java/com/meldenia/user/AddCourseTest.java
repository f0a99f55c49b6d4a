/*
 * Exercises the course form reached at /user/AddCourseActivity as a signed-in student: its
 * validation toasts, reagents delivered as new intents, and the course the fake server records.
 * Reagents reach the running form through controller.newIntent. The submitted course is read back
 * from the server's courses table and from the budget list.
 */
package com.meldenia.user;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meldenia.base.account.AccountManager;
import com.meldenia.user.activity.AddCourseActivity;
import com.meldenia.user.activity.MyBudgetActivity;
import com.meldenia.user.model.BudgetInfo;
import com.meldenia.user.model.ReagentInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

public class AddCourseTest extends UserTestBase {

    /**
     * Builds the extras the form reads for one picked reagent: its name, id and count.
     */
    private static Intent reagent(String name, int id, int count) {
        return new Intent().putExtra("reagentName", name).putExtra("reagentId", id).putExtra("reagentCount", count);
    }

    @Test
    public void addCourseRefusesEmptyInputMergesReagentsAndSubmitsAPendingCourse() {
        signInStudent();
        ARouter.getInstance().build("/user/AddCourseActivity").navigation();
        Intent opened = nextStarted();
        assertEquals(AddCourseActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<AddCourseActivity> controller = Robolectric.buildActivity(AddCourseActivity.class, opened).setup();
        AddCourseActivity add = controller.get();

        // Submitting with nothing typed must stop at the name check; once a name is typed, the
        // next toast must come from the reagent check, so the name is validated first.
        click(add, R.id.id_tv_activity_add_course_submit);
        assertEquals("课程名称不能为空", toast());
        type(add, R.id.id_et_activity_add_course_course_name, "萃取实验");
        click(add, R.id.id_tv_activity_add_course_submit);
        assertEquals("请至少选择1种试剂", toast());

        // Rows merge by reagent id: id 3 arrives with 2 and later with 1, giving one row of 3, id
        // 4 keeps its single 1, and the first arrival fixes the row order.
        controller.newIntent(reagent("乙醇", 3, 2));
        controller.newIntent(reagent("丙酮", 4, 1));
        controller.newIntent(reagent("乙醇", 3, 1));
        List<String> rows = new ArrayList<>();
        for (Object row : items(add.findViewById(R.id.id_rv_activity_add_course))) {
            rows.add(((ReagentInfo) row).getReagentName() + " " + ((ReagentInfo) row).getIngNum());
        }
        assertEquals(Arrays.asList("乙醇 3", "丙酮 1"), rows);
        // The count label counts distinct reagents, 2 here, not the 4 units.
        assertEquals("2 种", text(add, R.id.id_tv_activity_add_course_reagent_count));

        type(add, R.id.id_et_activity_add_course_remark, "第5周");
        click(add, R.id.id_tv_activity_add_course_submit);
        assertTrue(add.isFinishing());
        JSONArray courses = server.table("courses");
        // The new course is taken as the last row the server appended.
        JSONObject course = courses.getJSONObject(courses.size() - 1);
        assertEquals("萃取实验", course.getString("strName"));
        assertEquals("第5周", course.getString("strRemark"));
        assertEquals(2, course.getIntValue("ingSta"));
        assertEquals(3, course.getIntValue("ingFkUid"));
        // The server receives the merged totals in row order, not one line per intent.
        JSONArray reagents = course.getJSONArray("item");
        assertEquals(2, reagents.size());
        assertEquals(3, reagents.getJSONObject(0).getIntValue("ingFkSid"));
        assertEquals(3, reagents.getJSONObject(0).getIntValue("ingNum"));
        assertEquals(4, reagents.getJSONObject(1).getIntValue("ingFkSid"));
        assertEquals(1, reagents.getJSONObject(1).getIntValue("ingNum"));

        // The list on the budget screen's first tab must show the new course first.
        MyBudgetActivity budget = route("/user/MyBudgetActivity", MyBudgetActivity.class);
        Object first = items(budget.findViewById(R.id.id_rv_un_budget_pass_reagent_audit)).get(0);
        assertEquals("萃取实验", ((BudgetInfo) first).getStrName());
    }

    @Test
    public void submittingACourseLogsNoToken() {
        signInStudent();
        ActivityController<AddCourseActivity> controller = start(AddCourseActivity.class, new Intent());
        controller.newIntent(reagent("乙醇", 3, 2));
        type(controller.get(), R.id.id_et_activity_add_course_course_name, "萃取实验");
        click(controller.get(), R.id.id_tv_activity_add_course_submit);
        assertTrue(controller.get().isFinishing());
        // Every log line under the form's tag is checked, so a token printed by any step of the
        // submit fails the test.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AddCourseActivity")) {
            assertFalse(item.msg, item.msg.contains(AccountManager.getUserToken()));
        }
    }
}
