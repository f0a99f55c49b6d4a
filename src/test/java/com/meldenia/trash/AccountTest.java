/*
 * Tests the account flows in front of the app: login routing by user type, the checks made before
 * and at login, two-step registration with a company choice, and the company list's empty and
 * error views. It also covers logout from both homes and a token the server drops. AccountManager
 * holds the session as static state, so tests read it right after signIn and after logout. Every
 * test talks to the server held in the shared server field. companyListShowsEmptyAndErrorViews
 * stops that server and must start a new one on the same port before it returns.
 */
package com.meldenia.trash;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.meldenia.AppTestBase;
import com.meldenia.base.account.AccountManager;
import com.meldenia.manager.activity.AdminActivity;
import com.meldenia.trash.activity.CompanyListActivity;
import com.meldenia.trash.activity.LoginActivity;
import com.meldenia.trash.activity.RegisterStepOneActivity;
import com.meldenia.trash.activity.RegisterStepTwoActivity;
import com.meldenia.user.activity.UserActivity;

import org.junit.Test;

import java.util.ArrayList;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    @Test
    public void loginOpensTheHomeOfEachUserType() {
        // signIn returns the intent the login screen started, whose target shows where each user
        // type is sent.
        assertEquals(UserActivity.class.getName(), signIn("student", "student123").getComponent().getClassName());
        assertEquals(AccountManager.USER_TYPE_NORMAL, AccountManager.getUserTag());
        assertEquals("student", AccountManager.getUserName());
        assertEquals("上海理工实验中心", AccountManager.getOrganizationName());
        // A successful login stores a non-empty token.
        assertFalse(AccountManager.getUserToken().isEmpty());

        assertEquals(AdminActivity.class.getName(), signIn("admin", "admin123").getComponent().getClassName());
        assertEquals(AccountManager.USER_TYPE_SUPER_ADMIN, AccountManager.getUserTag());
        // Both admin types open AdminActivity; only the stored tag tells the super admin from the
        // plain admin.
        assertEquals(AdminActivity.class.getName(), signIn("manager", "manager123").getComponent().getClassName());
        assertEquals(AccountManager.USER_TYPE_ADMIN, AccountManager.getUserTag());
    }

    @Test
    public void loginRefusesBeforeAndAtTheServer() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        // These checks run before any request, in order: name, then password, then a
        // five-character password refused as too short.
        click(login, R.id.id_btn_login_login);
        assertEquals(login.getString(R.string.please_enter_username), toast());
        type(login, R.id.id_et_login_username, "student");
        click(login, R.id.id_btn_login_login);
        assertEquals(login.getString(R.string.please_enter_password), toast());
        type(login, R.id.id_et_login_password, "12345");
        click(login, R.id.id_btn_login_login);
        assertEquals(login.getString(R.string.password_is_too_short), toast());
        assertNull(nextStarted());

        // A wrong password reaches the server, whose refusal appears in a dialog rather than a
        // toast.
        type(login, R.id.id_et_login_password, "wrong-password");
        click(login, R.id.id_btn_login_login);
        assertFalse(inDialog("密码错误").isEmpty());
        // A user with no organisation is also refused by the server, and no screen is started.
        type(login, R.id.id_et_login_username, "loner");
        type(login, R.id.id_et_login_password, "loner123");
        click(login, R.id.id_btn_login_login);
        assertFalse(inDialog("该用户尚未绑定机构").isEmpty());
        assertNull(nextStarted());
    }

    @Test
    public void newAccountRegistersBindsAndLogsIn() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.id_btn_login_register);
        RegisterStepOneActivity one = follow(RegisterStepOneActivity.class);
        ((CheckBox) one.findViewById(R.id.id_check_register_step_one)).setChecked(true);
        type(one, R.id.id_et_register_step_one_username, "newcomer");
        type(one, R.id.id_et_register_step_one_password, "secret99");
        type(one, R.id.id_et_register_step_one_reenter_password, "secret99");
        click(one, R.id.id_btn_register_step_one_next);

        RegisterStepTwoActivity two = follow(RegisterStepTwoActivity.class);
        // Choosing the company starts CompanyListActivity for a result.
        click(two, R.id.id_iv_register_step_two_choose);
        Intent forResult = shadowOf(two).getNextStartedActivityForResult().intent;
        CompanyListActivity companies = open(CompanyListActivity.class, forResult);
        // The list is measured and laid out by hand so that its first row exists as a child view
        // that can be clicked.
        companies.findViewById(R.id.id_rv_activity_company_list).measure(0, 0);
        companies.findViewById(R.id.id_rv_activity_company_list).layout(0, 0, 1080, 1920);
        View firstRow = ((android.support.v7.widget.RecyclerView) companies.findViewById(R.id.id_rv_activity_company_list)).getChildAt(0);
        firstRow.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(companies).getResultCode());
        // The company list's result is handed back to step two, which shows the chosen company's
        // name.
        shadowOf(two).receiveResult(forResult, Activity.RESULT_OK, shadowOf(companies).getResultIntent());
        assertEquals("上海理工实验中心", text(two, R.id.id_tv_register_step_two_company_name));
        type(two, R.id.id_et_register_step_two_work_no, "S2026");
        click(two, R.id.id_btn_register_step_two_complete);

        // Completing step two opens the login screen with the new name filled in, and a single tap
        // then signs in.
        LoginActivity back = follow(LoginActivity.class);
        assertEquals("newcomer", text(back, R.id.id_et_login_username));
        click(back, R.id.id_btn_login_login);
        UserActivity home = follow(UserActivity.class);
        assertTrue(text(home, com.meldenia.user.R.id.id_tv_fragment_mine_user_name).startsWith("newcomer"));
        // The new user is the last row, holding the chosen company id and the work number.
        JSONObject user = server.table("users").getJSONObject(server.table("users").size() - 1);
        assertEquals("newcomer", user.getString("strUserName"));
        assertEquals(1, user.getIntValue("ingFkOid"));
        assertEquals("S2026", user.getString("strCardNo"));
    }

    @Test
    public void registrationRefusesEachMissingStep() {
        RegisterStepOneActivity one = open(RegisterStepOneActivity.class, new Intent());
        // Step one checks, in order: the privacy box, the name, the password, its length, and that
        // the re-entry matches.
        click(one, R.id.id_btn_register_step_one_next);
        assertEquals(one.getString(R.string.confirm_privacy), toast());
        ((CheckBox) one.findViewById(R.id.id_check_register_step_one)).setChecked(true);
        click(one, R.id.id_btn_register_step_one_next);
        assertEquals(one.getString(R.string.please_enter_username), toast());
        type(one, R.id.id_et_register_step_one_username, "student");
        click(one, R.id.id_btn_register_step_one_next);
        assertEquals(one.getString(R.string.please_enter_password), toast());
        type(one, R.id.id_et_register_step_one_password, "12345");
        click(one, R.id.id_btn_register_step_one_next);
        assertEquals(one.getString(R.string.password_is_too_short), toast());
        type(one, R.id.id_et_register_step_one_password, "123456");
        click(one, R.id.id_btn_register_step_one_next);
        assertEquals(one.getString(R.string.reenter_password_not_same), toast());
        // A re-entry that differs is refused just as an empty one is.
        type(one, R.id.id_et_register_step_one_reenter_password, "1234567");
        click(one, R.id.id_btn_register_step_one_next);
        assertEquals(one.getString(R.string.reenter_password_not_same), toast());
        type(one, R.id.id_et_register_step_one_reenter_password, "123456");
        click(one, R.id.id_btn_register_step_one_next);
        // Only after every local check passes does the server refuse a name that already exists.
        assertFalse(inDialog("用户名已存在").isEmpty());
        assertNull(nextStarted());

        RegisterStepTwoActivity two = open(RegisterStepTwoActivity.class, new Intent());
        // Without a userId extra, step two refuses at once; once the extra is present, the checks
        // move on to the company.
        click(two, R.id.id_btn_register_step_two_complete);
        assertEquals(two.getString(R.string.userid_error), toast());
        two = open(RegisterStepTwoActivity.class, new Intent().putExtra("userId", 6));
        click(two, R.id.id_btn_register_step_two_complete);
        assertEquals(two.getString(R.string.please_choose_company_first), toast());
        click(two, R.id.id_iv_register_step_two_choose);
        // The reply is built by hand with the companyId and companyName keys that the company list
        // sends back.
        Intent company = new Intent().putExtra("companyId", 1).putExtra("companyName", "上海理工实验中心");
        shadowOf(two).receiveResult(shadowOf(two).getNextStartedActivityForResult().intent, Activity.RESULT_OK, company);
        click(two, R.id.id_btn_register_step_two_complete);
        assertEquals(two.getString(R.string.please_enter_work_no), toast());
        ((CheckBox) two.findViewById(R.id.id_check_register_step_two_admin)).setChecked(true);
        assertFalse(((CheckBox) two.findViewById(R.id.id_check_register_step_two_user)).isChecked());
    }

    @Test
    public void companyListShowsEmptyAndErrorViews() {
        // With no organisations, the load succeeds with no rows and the empty view is shown.
        server.table("organizations").clear();
        CompanyListActivity companies = open(CompanyListActivity.class, new Intent());
        assertTrue(shownIn(companies, companies.getString(R.string.empty)));
        // The port is kept so the restarted server answers at the address the app already uses.
        int port = server.port();
        server.stop();
        try {
            companies = open(CompanyListActivity.class, new Intent());
            assertTrue(shownIn(companies, companies.getString(R.string.error)));
        } finally {
            // Restarting in finally keeps a running server for later tests even if the assertion
            // fails.
            server = StandInServer.start(port);
        }
    }

    private static boolean shownIn(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the string; the first match must
        // also be shown, since the empty and error views can be present but hidden.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty() && found.get(0).isShown();
    }

    @Test
    public void logoutFromTheProfileTabAndTheAdminDrawerClearsTheSession() {
        UserActivity user = open(UserActivity.class, signIn("student", "student123"));
        click(user, com.meldenia.user.R.id.id_ll_activity_user_mine);
        // The quit entry is on the profile tab and asks for confirmation before logging out.
        click(user, com.meldenia.user.R.id.id_cl_fragment_mine_quit);
        clickInDialog("确定");
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Logout resets the session to its default name, an empty token and -1 for both id and
        // tag.
        assertEquals("用户名未知", AccountManager.getUserName());
        assertEquals("", AccountManager.getUserToken());
        assertEquals(-1, AccountManager.getUserId());
        assertEquals(-1, AccountManager.getUserTag());

        AdminActivity admin = open(AdminActivity.class, signIn("admin", "admin123"));
        click(admin, com.meldenia.manager.R.id.id_ll_admin_activity_quit);
        clickInDialog("确定");
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Quitting from the admin drawer also finishes the admin screen.
        assertTrue(admin.isFinishing());
        assertEquals(-1, AccountManager.getUserTag());
    }

    @Test
    public void aTokenTheServerNoLongerKnowsSendsTheScreenToLogin() {
        AdminActivity admin = open(AdminActivity.class, signIn("admin", "admin123"));
        // reset makes the server forget the token issued at sign-in, so the next refresh is
        // refused.
        server.reset();
        click(admin, com.meldenia.manager.R.id.id_iv_admin_activity_refresh);
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is started with the old user name as an extra, and the admin screen
        // finishes.
        assertEquals("admin", login.getStringExtra("username"));
        assertTrue(admin.isFinishing());
    }
}
