/*
 * Runs sign-in as two chained requests and routes the user by role. A click on the login button
 * checks the fields, then posts the username, the MD5 hex of the password and the Android ID; on
 * status 1 it stores the credentials, token and role tag in AccountManager before calling
 * loadUserInfo. loadUserInfo posts that stored token, saves the user and organization ids and
 * names, then opens the user or admin screen and finishes this one. Each failure shows an error
 * dialog and calls dismissAllDialog after 800 ms, and initDialog runs in initView before any show
 * call.
 */
package com.meldenia.trash.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.meldenia.base.account.AccountManager;
import com.meldenia.base.activity.BaseActivity;
import com.meldenia.base.model.LoginModel;
import com.meldenia.base.model.UserAccountModel;
import com.meldenia.trash.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.pgyersdk.feedback.PgyerFeedbackManager;

import java.util.HashMap;
import java.util.Map;
import com.meldenia.base.constant.Urls;

@Route(path = "/app/LoginActivity")
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private Button mBtnRegister;
    private Button mBtnLogin;
    private EditText mUserName;
    private EditText mPassword;
    /**
     * Values from the launching intent are read in onCreate before initView, so that initView can
     * copy them into the fields; the token-expired path below relaunches with only username set.
     */
    private String mUserNameStr;
    private String mPasswordStr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ARouter.getInstance().inject(this);
        hideActionBar();
        setStatusBarColor(R.color.white, true);
        if (getIntent() != null) {
            mUserNameStr = getIntent().getStringExtra("username");
            mPasswordStr = getIntent().getStringExtra("password");
        }
        initView();
        initEvent();
        new PgyerFeedbackManager.PgyerFeedbackBuilder().builder().register();
    }

    private void initEvent() {
        mBtnRegister.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
    }

    private void initView() {
        mBtnRegister = findViewById(R.id.id_btn_login_register);
        mBtnLogin = findViewById(R.id.id_btn_login_login);
        mUserName = findViewById(R.id.id_et_login_username);
        mPassword = findViewById(R.id.id_et_login_password);
        // Passes the loading, error and success texts to the base dialog setup, which the show
        // calls further down depend on.
        initDialog(LoginActivity.this, getString(R.string.logining), getString(R.string.login_error), getString(R.string.login_success));
        if (!TextUtils.isEmpty(mUserNameStr)) {
            mUserName.setText(mUserNameStr);
        }
        if (!TextUtils.isEmpty(mPasswordStr)) {
            mPassword.setText(mPasswordStr);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the login and register buttons are registered with this listener, in initEvent.
        switch (v.getId()) {
            case R.id.id_btn_login_login:
                // The checks run in order and stop at the first failure, each with its own toast.
                // A 5-character password such as abc12 passes the first two and is rejected by the
                // length check, while 6 or more characters pass.
                if (TextUtils.isEmpty(mUserName.getText().toString())) {
                    ToastUtils.showLong(R.string.please_enter_username);
                    return;
                }
                if (TextUtils.isEmpty(mPassword.getText().toString())) {
                    ToastUtils.showLong(R.string.please_enter_password);
                    return;
                }
                if (mPassword.getText().toString().length() < 6) {
                    ToastUtils.showLong(R.string.password_is_too_short);
                    return;
                }
                // The loading dialog stays up until one of the callbacks below shows another
                // dialog or dismisses it.
                showLoadingDialog();
                Map<String, String> stringMap = new HashMap<>();
                // The password is sent as the MD5 hex string of the typed text rather than as
                // typed, and the same digest is what gets stored after success.
                stringMap.put("password", EncryptUtils.encryptMD5ToString(mPassword.getText().toString()));
                stringMap.put("username", mUserName.getText().toString());
                // uuid carries the device's Android ID.
                stringMap.put("uuid", DeviceUtils.getAndroidID());
                OkGo.<String>post(Urls.URL_LOGIN).upJson(JSON.toJSONString(stringMap)).execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // An empty body skips parsing and shows the generic login error.
                        if (!TextUtils.isEmpty(response.body())) {
                            try {
                                final LoginModel loginModel = JSON.parseObject(response.body(), LoginModel.class);
                                // Sign state becomes true at once, before the delayed block stores
                                // the token, and none of the failure branches in loadUserInfo set
                                // it back.
                                if (loginModel != null && loginModel.getStatus() == 1) {
                                    AccountManager.setSignState(true);
                                    // The stores and the next request run 500 ms later, and they
                                    // read the EditText contents at that moment rather than the
                                    // values that were sent.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            AccountManager.setUserName(mUserName.getText().toString());
                                            AccountManager.setPassword(EncryptUtils.encryptMD5ToString(mPassword.getText().toString()));
                                            AccountManager.setUserToken(loginModel.getData());
                                            // Role tag mapping: isadmin with mainAdmin gives super
                                            // admin, isadmin alone gives admin, and isadmin false
                                            // gives normal whatever mainAdmin is.
                                            if (loginModel.isIsadmin()) {
                                                if (loginModel.isMainAdmin()) {
                                                    AccountManager.setUserTag(AccountManager.USER_TYPE_SUPER_ADMIN);
                                                } else {
                                                    AccountManager.setUserTag(AccountManager.USER_TYPE_ADMIN);
                                                }
                                            } else {
                                                AccountManager.setUserTag(AccountManager.USER_TYPE_NORMAL);
                                            }
                                            // loadUserInfo reads the token from AccountManager, so
                                            // it must come after setUserToken.
                                            loadUserInfo();
                                        }
                                    }, 500);
                                } else if (loginModel != null && loginModel.getStatus() != 1) {
                                    // Any status other than 1 shows the server's own message. A
                                    // null model matches neither branch, so this callback changes
                                    // no dialog for it.
                                    setErrorDialogTipWord(LoginActivity.this, loginModel.getMessage());
                                    showErrorDialog();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissAllDialog();
                                        }
                                    }, 800);
                                }
                            } catch (Exception e) {
                                // Covers a parse failure or an exception thrown while the branches
                                // above run, but not one thrown inside the delayed runnable, which
                                // runs later.
                                setErrorDialogTipWord(LoginActivity.this, getString(R.string.login_error));
                                showErrorDialog();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissAllDialog();
                                    }
                                }, 800);
                            }
                        } else {
                            setErrorDialogTipWord(LoginActivity.this, getString(R.string.login_error));
                            showErrorDialog();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismissAllDialog();
                                }
                            }, 800);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A transport or HTTP error gets the same generic message and 800 ms
                        // dismissal as the other failures.
                        super.onError(response);
                        setErrorDialogTipWord(LoginActivity.this, getString(R.string.login_error));
                        showErrorDialog();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissAllDialog();
                            }
                        }, 800);
                    }
                });
                break;
            case R.id.id_btn_login_register:
                ARouter.getInstance().build("/app/RegisterStepOneActivity").navigation();
                break;
            default:
                break;
        }
    }

    /**
     * Second step of sign-in: posts the stored token as jwtToken and picks one of four outcomes
     * from the reply.
     */
    private void loadUserInfo() {
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("jwtToken", AccountManager.getUserToken());
        OkGo.<String>post(Urls.URL_GET_USER_ACCOUNT).upJson(JSON.toJSONString(stringMap)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (!TextUtils.isEmpty(response.body())) {
                    try {
                        final UserAccountModel userAccountModel = JSON.parseObject(response.body(), UserAccountModel.class);
                        // Success needs status 1 plus non-null data, user and organization. For
                        // example, status 1 with a null organization fails this test, is not -1,
                        // and fails the third test too, so it reaches the final else and shows
                        // loading_userinfo_error.
                        if (userAccountModel != null && userAccountModel.getStatus() == 1
                                && userAccountModel.getData() != null && userAccountModel.getData().getUser() != null
                                && userAccountModel.getData().getOrganization() != null) {
                            showSuccessDialog();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismissAllDialog();
                                    AccountManager.setUserId(userAccountModel.getData().getUser().getIngPkUid());
                                    // The username saved from the text field during login is
                                    // overwritten here with the value from the server.
                                    AccountManager.setUserName(userAccountModel.getData().getUser().getStrUserName());
                                    AccountManager.setOrganizationId(userAccountModel.getData().getOrganization().getIngPkOid());
                                    AccountManager.setOrganizationName(userAccountModel.getData().getOrganization().getStrName());
                                    // A tag of -1 is routed like a normal user; every other tag,
                                    // including both admin tags set during login, opens the admin
                                    // screen.
                                    if (AccountManager.getUserTag() == AccountManager.USER_TYPE_NORMAL || AccountManager.getUserTag() == -1) {
                                        ARouter.getInstance().build("/user/UserActivity").navigation();
                                        // Finishing after navigation removes the login screen, so
                                        // going back from the next screen does not return here.
                                        ActivityUtils.finishActivity(LoginActivity.this);
                                    } else {
                                        ARouter.getInstance().build("/manager/AdminActivity").navigation();
                                        ActivityUtils.finishActivity(LoginActivity.this);
                                    }
                                }
                            }, 500);
                        } else if (userAccountModel != null && userAccountModel.getStatus() == -1) {
                            // Status -1 shows the token-expired text, then after 800 ms closes
                            // this screen and opens a fresh login screen with only the saved
                            // username, so the password field starts empty.
                            setErrorDialogTipWord(LoginActivity.this, getString(R.string.token_expired));
                            showErrorDialog();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismissAllDialog();
                                    ActivityUtils.finishActivity(LoginActivity.this);
                                    ARouter.getInstance().build("/app/LoginActivity").withString("username", AccountManager.getUserName()).navigation();
                                }
                            }, 800);
                        } else if (userAccountModel != null && userAccountModel.getStatus() != 1 && userAccountModel.getStatus() != -1) {
                            // Any other status shows the server's message and keeps this screen
                            // open for another try.
                            setErrorDialogTipWord(LoginActivity.this, userAccountModel.getMessage());
                            showErrorDialog();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismissAllDialog();
                                }
                            }, 800);
                        } else {
                            // Reached by a null model, or by status 1 with missing data, user or
                            // organization.
                            setErrorDialogTipWord(LoginActivity.this, getString(R.string.loading_userinfo_error));
                            showErrorDialog();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismissAllDialog();
                                }
                            }, 800);
                        }
                    } catch (Exception e) {
                        // Parse failures and exceptions from the branches above end in the same
                        // user-info error.
                        setErrorDialogTipWord(LoginActivity.this, getString(R.string.loading_userinfo_error));
                        showErrorDialog();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissAllDialog();
                            }
                        }, 800);
                    }

                } else {
                    // An empty body also ends in the user-info error, without parsing.
                    setErrorDialogTipWord(LoginActivity.this, getString(R.string.loading_userinfo_error));
                    showErrorDialog();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissAllDialog();
                        }
                    }, 800);
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Network or HTTP failure of this second request; the token and role stored in the
                // first step stay in place.
                super.onError(response);
                setErrorDialogTipWord(LoginActivity.this, getString(R.string.loading_userinfo_error));
                showErrorDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissAllDialog();
                    }
                }, 800);
            }
        });
    }
}
