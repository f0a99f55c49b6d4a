/*
 * Shows an About screen. On creation it lays out the page with a white status bar, grows the logo
 * in with a scale animation and shows the installed app's version name. It also wires a back
 * control that closes the screen and a privacy control that opens the policy page in an external
 * viewer.
 */
package com.meldenia.user.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.meldenia.base.activity.BaseActivity;
import com.meldenia.user.R;
import com.gyf.immersionbar.ImmersionBar;

@Route(path = "/user/AboutActivity")
public class AboutActivity extends BaseActivity {

    private static final String TAG = "AboutActivity";
    private LinearLayout back;
    private TextView version;
    private TextView privacy;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        hideActionBar();
        // The status bar takes the page's white colour, so its icons are switched to dark to stay
        // visible.
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .init();

        back = findViewById(R.id.id_ll_about_back);
        version = findViewById(R.id.id_tv_version);
        privacy = findViewById(R.id.id_tv_privacy);
        imageView = findViewById(R.id.imageView);

        // Both axes scale from 0 to 1 together over 500 ms, so the image grows from nothing to
        // full size around its default centre pivot.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 0f, 1f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(scaleX).with(scaleY);
        animSet.setDuration(500);
        animSet.start();

        // The version name is read from the installed package and shown with a "V " prefix.
        String versionName = "V " + AppUtils.getAppVersionName();
        version.setText(versionName);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(AboutActivity.this);
            }
        });

        privacy.setOnClickListener(v -> {
            clickPrivacy();
            // A generic VIEW intent carrying the policy URI; the system picks whichever installed
            // app handles that address, typically a browser.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri privacy = Uri.parse("https://privacy.example/policy");
            intent.setData(privacy);
            ActivityUtils.startActivity(intent);
        });
    }

    /**
     * 返回事件
     */
    public void aboutPageBack() {

    }

    /**
     * 点击隐私政策
     */
    public void clickPrivacy() {

    }
}
