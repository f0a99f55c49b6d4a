package com.meldenia.user;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.meldenia.base.model.AccessInfo;
import com.meldenia.user.activity.MyAccessActivity;
import com.meldenia.user.activity.MyBudgetActivity;
import com.meldenia.user.activity.UserActivity;
import com.meldenia.user.model.BudgetInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

public class MyListsTest extends UserTestBase {

    /** The course or order ids of the rows a list shows. */
    private static List<Integer> ids(Activity screen, int list) {
        List<Integer> out = new ArrayList<>();
        for (Object row : items((RecyclerView) screen.findViewById(list))) {
            out.add(row instanceof BudgetInfo ? ((BudgetInfo) row).getIngPkCourseId() : ((AccessInfo) row).getIngPkItemOrderId());
        }
        return out;
    }

    private static void tab(Activity screen, int tabs, int pager, int position) {
        ((ViewGroup) screen.findViewById(tabs)).getChildAt(position).performClick();
        settle();
        assertEquals(position, ((ViewPager) screen.findViewById(pager)).getCurrentItem());
    }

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
        assertEquals(Arrays.asList(5, 1), ids(budget, R.id.id_rv_un_budget_pass_reagent_audit));
        tab(budget, tabs, pager, 1);
        assertEquals(Arrays.asList(2), ids(budget, R.id.id_rv_budget_pass_reagent_audit));
        tab(budget, tabs, pager, 2);
        assertEquals(Arrays.asList(3), ids(budget, R.id.id_rv_no_budget_pass_reagent_audit));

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
        List<Integer> firstPage = Arrays.asList(5, 4, 3, 110, 109, 108, 107);
        assertEquals(firstPage, ids(access, pending));
        pull(access, refresh, true);
        assertEquals(Arrays.asList(5, 4, 3, 110, 109, 108, 107, 106, 105, 104, 103, 102, 101), ids(access, pending));
        pull(access, refresh, true);
        assertEquals("no third page", 13, ids(access, pending).size());
        pull(access, refresh, false);
        assertEquals(firstPage, ids(access, pending));

        tab(access, R.id.id_tl_activity_my_access, R.id.id_vp_activity_my_access, 1);
        assertEquals(Arrays.asList(6, 1), ids(access, R.id.id_rv_user_pass_reagent_audit));
        tab(access, R.id.id_tl_activity_my_access, R.id.id_vp_activity_my_access, 2);
        assertEquals(Arrays.asList(2), ids(access, R.id.id_rv_no_user_pass_reagent_audit));

        click(access, R.id.id_iv_activity_access_search);
        assertEquals("功能暂未开放", toast());
    }
}
