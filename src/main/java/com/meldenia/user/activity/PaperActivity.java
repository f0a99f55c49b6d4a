/*
 * Displays the static activity_paper page under a light status bar with dark icons; the one
 * behaviour is a back row that finishes this activity.
 */
package com.meldenia.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ActivityUtils;
import com.meldenia.base.activity.BaseActivity;
import com.meldenia.user.R;
import com.gyf.immersionbar.ImmersionBar;

@Route(path = "/user/PaperActivity")
public class PaperActivity extends BaseActivity {

    private static final String TAG = "AboutActivity";
    private LinearLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper);
        hideActionBar();
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_f1f1f1)
                .statusBarDarkFont(true, 0.2f)
                .init();

        // Tapping the back row from the layout finishes only this activity, returning the user to
        // the previous screen.
        back = findViewById(R.id.id_ll_paper_back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(PaperActivity.this);
            }
        });
    }
}
