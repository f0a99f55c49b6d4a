package com.meldenia.manager;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.meldenia.AppTestBase;
import com.meldenia.manager.activity.AdminActivity;

import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Helpers shared by the manager-side tests: sign in to the admin home, start screens, read rows. */
abstract class ManagerTestBase extends AppTestBase {

    /** Signs in through the login screen and opens the admin home that it routes to. */
    static ActivityController<AdminActivity> home(String name, String password) {
        Intent intent = signIn(name, password);
        assertNotNull("login opened nothing", intent);
        assertEquals(AdminActivity.class.getName(), intent.getComponent().getClassName());
        return start(AdminActivity.class, intent);
    }

    /** Hands the intent the app started last to a running activity, as singleTask does. */
    static Intent deliverNext(ActivityController<?> running) {
        Intent intent = nextStarted();
        assertNotNull("no activity started", intent);
        assertEquals(running.get().getClass().getName(), intent.getComponent().getClassName());
        running.newIntent(intent);
        settle();
        return intent;
    }

    static String startedClass() {
        Intent intent = nextStarted();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The line under the empty view's spinner: loading, empty or error. */
    static String detail(View emptyView) {
        return ((TextView) ((ViewGroup) emptyView).getChildAt(1)).getText().toString();
    }

    static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** The row at position, the list laid out tall enough to hold every row (as scrolling would show it). */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " not laid out", holder);
        return holder.itemView;
    }

    static void clickRow(RecyclerView list, int position, int childId) {
        View row = row(list, position);
        (childId == 0 ? row : row.findViewById(childId)).performClick();
        settle();
    }

    static JSONObject serverRow(String table, String key, int id) {
        for (Object o : server.table(table)) {
            if (((JSONObject) o).getIntValue(key) == id) {
                return (JSONObject) o;
            }
        }
        return null;
    }
}
