/*
 * First registration screen: it checks a privacy checkbox and the typed username and password,
 * then posts a JSON registration request. If the reply's status is 1, it forwards the new user id,
 * with the username and password, to the second step. initView binds the widgets and sets up the
 * base-class dialogs, and it must run before initEvent, whose listeners read those fields. Every
 * network outcome ends in a tip dialog that a Handler clears after a delay: 500 ms before moving
 * on after success, and 800 ms after any failure.
 */
package com.meldenia.trash.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.meldenia.base.activity.BaseActivity;
import com.meldenia.base.model.RegisterModel;
import com.meldenia.trash.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.pgyersdk.feedback.PgyerFeedbackManager;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.HashMap;
import java.util.Map;
import com.meldenia.base.constant.Urls;

@Route(path = "/app/RegisterStepOneActivity")
public class RegisterStepOneActivity extends BaseActivity {
    /**
     * Log tag, used only when the registration reply cannot be parsed.
     */
    private static final String TAG = "RegisterStepOneActivity";

    private CheckBox mPrivacy;
    private LinearLayout mBack;
    private EditText mUserName;
    private EditText mPassword;
    private EditText mRePassword;
    private Button mNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView calls findViewById. Otherwise every view field
        // stays null and initEvent throws on its first setOnClickListener.
        setContentView(R.layout.activity_register_step_one);
        hideActionBar();
        setStatusBarColor(R.color.white, true);
        //ARouter注入
        ARouter.getInstance().inject(this);
        //初始化控件
        initView();
        //初始化点击事件
        initEvent();
        //初始化蒲公英sdk
        new PgyerFeedbackManager.PgyerFeedbackBuilder().builder().register();
    }

    /**
     * Wires the back and next buttons. It assumes initView has already assigned every view field.
     */
    private void initEvent() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this screen and returns to whatever opened it.
                ActivityUtils.finishActivity(RegisterStepOneActivity.this);
            }
        });

        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order and stop at the first failure, so one tap shows
                // at most one toast. For example, with the privacy box unticked and all fields
                // empty, only the privacy message appears.
                if (!mPrivacy.isChecked()) {
                    ToastUtils.showLong(R.string.confirm_privacy);
                    return;
                }
                // TextUtils.isEmpty tests only for null or zero length, so a username made of
                // spaces passes and is sent exactly as typed.
                if (TextUtils.isEmpty(mUserName.getText().toString())) {
                    ToastUtils.showLong(R.string.please_enter_username);
                    return;
                }
                if (TextUtils.isEmpty(mPassword.getText().toString())) {
                    ToastUtils.showLong(R.string.please_enter_password);
                    return;
                }
                // The length counts characters: "abc12" (5) is rejected here, while "abc123" (6)
                // passes.
                if (mPassword.getText().toString().length() < 6) {
                    ToastUtils.showLong(R.string.password_is_too_short);
                    return;
                }
                // An empty confirmation field and a mismatch show the same message.
                if (TextUtils.isEmpty(mRePassword.getText().toString())) {
                    ToastUtils.showLong(R.string.reenter_password_not_same);
                    return;
                }
                if (!mRePassword.getText().toString().equals(mPassword.getText().toString())) {
                    ToastUtils.showLong(R.string.reenter_password_not_same);
                    return;
                }
                // The loading dialog appears only after every check passes. Every reply path below
                // ends in a delayed dismissAllDialog.
                showLoadingDialog();
                Map<String, Object> jsonMap = new HashMap<>();
                // Only the MD5 digest of the password, as a hex string, is sent. The plain text
                // stays in the field and is forwarded to step two on success.
                jsonMap.put("password", EncryptUtils.encryptMD5ToString(mPassword.getText().toString()));
                jsonMap.put("username", mUserName.getText().toString());
                // The device's Android ID travels with the credentials under the key uuid.
                jsonMap.put("uuid", DeviceUtils.getAndroidID());
                // The JSON body goes to the registration URL, and OkGo calls back into onSuccess
                // or onError below.
                OkGo.<String>post(Urls.URL_REGISTER)
                        .upJson(JSON.toJSONString(jsonMap))
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                // An empty body counts as a failure and falls to the generic error
                                // dialog at the end of this method.
                                if (!TextUtils.isEmpty(response.body())) {
                                    try {
                                        // Malformed JSON throws here, and the catch below turns it
                                        // into the generic error dialog.
                                        final RegisterModel registerModel = JSON.parseObject(response.body(), RegisterModel.class);
                                        // Only a status of exactly 1 counts as success. getData is
                                        // taken as the new user's integer id, which step two
                                        // refuses to submit while it is -1.
                                        if (registerModel != null && registerModel.getStatus() == 1) {
                                            showSuccessDialog();
                                            // The 500 ms delay keeps the success dialog on screen
                                            // before navigating. The runnable reads the EditTexts
                                            // at that later moment, so it forwards whatever text
                                            // they hold then.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissAllDialog();
                                                    // The plain password is passed, not the digest,
                                                    // because step two hands it on to the login screen.
                                                    ARouter.getInstance()
                                                            .build("/app/RegisterStepTwoActivity")
                                                            .withInt("userId", registerModel.getData())
                                                            .withString("username", mUserName.getText().toString())
                                                            .withString("password", mPassword.getText().toString())
                                                            .navigation();
                                                }
                                            }, 500);
                                        } else {
                                            // The reply parsed but reported a status other than 1,
                                            // so the server's own message is shown. The else
                                            // branch covers a null parse result.
                                            if ((registerModel != null) &&
                                                    (registerModel.getStatus() != 1)) {
                                                // Replaces the base-class error dialog with one that
                                                // carries the server message, so the showErrorDialog
                                                // call that follows displays this text.
                                                mErrorDialog = new QMUITipDialog.Builder(RegisterStepOneActivity.this)
                                                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                                                        .setTipWord(registerModel.getMessage())
                                                        .create(true);
                                                showErrorDialog();
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissAllDialog();
                                                    }
                                                }, 800);
                                            } else {
                                                mErrorDialog = new QMUITipDialog.Builder(RegisterStepOneActivity.this)
                                                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                                                        .setTipWord(getString(R.string.register_error))
                                                        .create(true);
                                                showErrorDialog();
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissAllDialog();
                                                    }
                                                }, 800);
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Logs the parse failure and then shows the same generic
                                        // error as an empty reply.
                                        Log.e(TAG, "onSuccess: " + e.getMessage());
                                        mErrorDialog = new QMUITipDialog.Builder(RegisterStepOneActivity.this)
                                                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                                                .setTipWord(getString(R.string.register_error))
                                                .create(true);
                                        showErrorDialog();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissAllDialog();
                                            }
                                        }, 800);
                                    }
                                } else {
                                    // Empty reply body.
                                    mErrorDialog = new QMUITipDialog.Builder(RegisterStepOneActivity.this)
                                            .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                                            .setTipWord(getString(R.string.register_error))
                                            .create(true);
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
                                // Transport and HTTP failures land here. The user sees the same
                                // generic registration error as for an unusable reply.
                                super.onError(response);
                                mErrorDialog = new QMUITipDialog.Builder(RegisterStepOneActivity.this)
                                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                                        .setTipWord(getString(R.string.register_error))
                                        .create(true);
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
        });
    }

    /**
     * Binds the views and prepares the base-class dialogs with the registering, register-error and
     * success texts, before initEvent attaches any listener.
     */
    private void initView() {
        mBack = findViewById(R.id.id_ll_register_step_one_back);
        mUserName = findViewById(R.id.id_et_register_step_one_username);
        mPassword = findViewById(R.id.id_et_register_step_one_password);
        mRePassword = findViewById(R.id.id_et_register_step_one_reenter_password);
        mNext = findViewById(R.id.id_btn_register_step_one_next);
        mPrivacy = findViewById(R.id.id_check_register_step_one);
        //初始化Dialog
        initDialog(this, getString(R.string.registering), getString(R.string.register_error), getString(R.string.userinfo_up_success));
    }
}
