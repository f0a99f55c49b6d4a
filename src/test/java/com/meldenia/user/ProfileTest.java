/*
 * Checks the Mine tab of the user home and the About screen for the seeded student. It verifies
 * the account labels shown, which screen or intent each row starts, and how the browser and
 * payment rows depend on what the shadow package manager has installed. Rows are clicked one at a
 * time, and nextStarted() is read after each click, so each assertion sees only the intent of the
 * click just before it.
 */
package com.meldenia.user;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.meldenia.user.activity.AboutActivity;
import com.meldenia.user.activity.MyAccessActivity;
import com.meldenia.user.activity.MyBudgetActivity;
import com.meldenia.user.activity.UserActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends UserTestBase {

    private static String startedClass() {
        // Only intents started by component have getComponent(), so a chooser or a VIEW intent
        // would give null here and throw.
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void profileShowsTheAccountAndOpensItsPages() throws Exception {
        UserActivity home = signInStudent();
        // The Mine tab is selected before its labels are read.
        click(home, R.id.id_ll_activity_user_mine);
        assertEquals("student  ID: 3", text(home, R.id.id_tv_fragment_mine_user_name));
        assertEquals("上海理工实验中心", text(home, R.id.id_tv_fragment_mine_company));
        assertEquals("用户ID: 3", text(home, R.id.id_tv_fragment_mine_user_id));

        click(home, R.id.id_ll_fragment_mine_my_budget);
        assertEquals(MyBudgetActivity.class.getName(), startedClass());
        click(home, R.id.id_ll_fragment_mine_my_access);
        assertEquals(MyAccessActivity.class.getName(), startedClass());
        click(home, R.id.id_cl_fragment_mine_setting);
        assertEquals(AboutActivity.class.getName(), startedClass());

        click(home, R.id.id_cl_fragment_mine_feedback);
        // Feedback and share both wrap their real intent in a chooser, so the mail or send intent
        // is taken from EXTRA_INTENT.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        assertEquals("乐色-垃圾分类利器 用户反馈", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        click(home, R.id.id_cl_fragment_mine_share);
        chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("垃圾分类"));

        // The added activity handles https VIEW intents, so this link has an app to resolve to.
        installBrowser();
        click(home, R.id.id_cl_fragment_mine_more);
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://www.coolapk.com/apk/231846", store.getDataString());

        // With the payment app's package absent, the row only shows a toast and starts nothing,
        // and after installPackage the same click opens its https link.
        click(home, R.id.id_cl_fragment_mine_support);
        assertEquals("未安装支付宝", toast());
        assertNull(nextStarted());
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        click(home, R.id.id_cl_fragment_mine_support);
        Intent support = nextStarted();
        assertEquals(Intent.ACTION_VIEW, support.getAction());
        assertEquals("https://qr.alipay.com/PAYMENT_CODE", support.getDataString());
    }

    @Test
    public void aboutShowsTheVersionAndOpensThePrivacyPageInTheBrowser() throws Exception {
        signInStudent();
        // The screen is opened through its ARouter path rather than an explicit intent, so the
        // route is exercised too.
        AboutActivity about = route("/user/AboutActivity", AboutActivity.class);
        assertEquals("V 1.0", text(about, R.id.id_tv_version));
        installBrowser();
        click(about, R.id.id_tv_privacy);
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://privacy.example/policy", browser.getDataString());
        // The back row finishes the screen instead of starting another.
        click(about, R.id.id_ll_about_back);
        assertTrue(about.isFinishing());
    }
}
