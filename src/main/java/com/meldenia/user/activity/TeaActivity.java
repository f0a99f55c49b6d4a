/*
 * Displays a static tea information layout whose back button closes the screen. onCreate sets the
 * layout, hides the action bar, gives the status bar a light colour with dark icons, and then
 * wires the back handler.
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

/**
 * Registered with ARouter so other modules can open it by this path string.
 */
@Route(path = "/user/TeaActivity")
public class TeaActivity extends BaseActivity {
    private LinearLayout back;
    private static final String TAG = "AboutActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tea);
        hideActionBar();
        // Dark status-bar icons keep them readable on the light bar colour.
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_f1f1f1)
                .statusBarDarkFont(true, 0.2f)
                .init();

        back = findViewById(R.id.id_ll_tea_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(TeaActivity.this);
            }
        });
    }
}
