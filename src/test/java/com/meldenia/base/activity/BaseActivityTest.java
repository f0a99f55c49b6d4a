/*
 * Checks that BaseActivity's message dialog sends its confirm and cancel buttons to the matching
 * listener methods, with LoginActivity as the concrete host. One listener serves two dialogs in
 * turn, and the recorded order shows that each click reached the right callback exactly once.
 */
package com.meldenia.base.activity;

import android.app.Dialog;
import android.content.Intent;

import com.meldenia.AppTestBase;
import com.meldenia.trash.activity.LoginActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class BaseActivityTest extends AppTestBase {

    @Test
    public void messageDialogHandsEachActionToTheListener() {
        final List<String> clicks = new ArrayList<>();
        BaseActivity activity = open(LoginActivity.class, new Intent());
        ActionListener listener = new ActionListener() {
            @Override
            public void onPositiveClick(Dialog dialog) {
                clicks.add("confirm");
            }

            @Override
            public void onNegativeClick(Dialog dialog) {
                clicks.add("cancel");
            }
        };
        activity.showMessageDialog("提示", "内容", listener);
        // clickInDialog works on the latest dialog, so the second dialog is shown only after this
        // click.
        clickInDialog("确定");
        activity.showMessageDialog("提示", "内容", listener);
        clickInDialog("取消");
        // The order matters: the confirm click comes first, so it must be recorded first.
        assertEquals("[confirm, cancel]", clicks.toString());
    }
}
