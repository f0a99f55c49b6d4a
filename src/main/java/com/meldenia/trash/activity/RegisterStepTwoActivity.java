/*
 * Second registration step: it takes the user id, username and password passed from the first step
 * and lets the user pick a company from a list screen that returns a result. The user also chooses
 * an ordinary-user or admin role and enters a work number, and the screen then posts a JSON
 * request binding the user to the company. onActivityResult stores the chosen company id, the two
 * role checkboxes keep each other opposite through their listeners, and the complete button
 * validates these fields before sending. If the reply's status is 1, it opens the login screen
 * with the credentials and closes both registration screens. Every failure shows a tip dialog that
 * clears after 800 ms.
 */
package com.meldenia.trash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.meldenia.base.activity.BaseActivity;
import com.meldenia.base.model.BingOrgModel;
import com.meldenia.trash.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.pgyersdk.feedback.PgyerFeedbackManager;

import java.util.HashMap;
import java.util.Map;
import com.meldenia.base.constant.Urls;

@Route(path = "/app/RegisterStepTwoActivity")
public class RegisterStepTwoActivity extends BaseActivity {
    private static final String TAG = "RegisterStepTwoActivity";

    /**
     * Request code passed with the company list navigation and matched again in onActivityResult.
     * The two uses must stay equal, or a chosen company is ignored.
     */
    private static final int RC_CHOOSE_COMPANY = 100;

    private LinearLayout mBack;

    private ImageView mChooseCompany;
    private TextView mCompanyName;
    private EditText mNumber;
    private TextView mTvUser;
    private CheckBox mUser;
    private TextView mTvAdmin;
    private CheckBox mAdmin;
    private Button mComplete;

    /**
     * -1 means no company has been chosen, and the complete button refuses to submit while it
     * holds.
     */
    private int mCompanyId = -1;
    /**
     * -1 means no user id arrived from step one, which also blocks submission.
     */
    private int mUserId = -1;
    /**
     * These placeholders are overwritten in onCreate by getStringExtra, which returns null when an
     * extra is absent.
     */
    private String mUserName = "???";
    private String mPassword = "???";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step_two);
        hideActionBar();
        setStatusBarColor(R.color.white, true);
        //获取注册id
        if (getIntent() != null) {
            // Read before initView and initEvent so the listeners see the passed values. A missing
            // userId leaves the -1 sentinel in place.
            mUserId = getIntent().getIntExtra("userId", -1);
            mUserName = getIntent().getStringExtra("username");
            mPassword = getIntent().getStringExtra("password");
        }
        //Arouter注入
        ARouter.getInstance().inject(this);
        //初始化控件
        initView();
        //初始化点击事件
        initEvent();
        //初始化蒲公英sdk
        new PgyerFeedbackManager.PgyerFeedbackBuilder().builder().register();
    }

    private void initEvent() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(RegisterStepTwoActivity.this);
            }
        });

        // Opens the company list for a result under RC_CHOOSE_COMPANY. The choice comes back
        // through onActivityResult.
        mChooseCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance()
                        .build("/app/CompanyListActivity")
                        .navigation(RegisterStepTwoActivity.this, RC_CHOOSE_COMPANY);
            }
        });

        // Keeps the two role boxes mutually exclusive. Ticking user unticks admin, and admin's
        // listener then sees false and calls mUser.setChecked(true). That call fires nothing,
        // because user is already checked, so the exchange stops after one bounce. Unticking user
        // ticks admin instead, so after any tap exactly one role is checked.
        mUser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mAdmin.setChecked(false);
                    // The checked role's label turns black and the other role's label turns grey.
                    mTvUser.setTextColor(ActivityCompat.getColor(RegisterStepTwoActivity.this, R.color.black));
                    mTvAdmin.setTextColor(ActivityCompat.getColor(RegisterStepTwoActivity.this, R.color.color_999999));
                } else {
                    mAdmin.setChecked(true);
                    mTvUser.setTextColor(ActivityCompat.getColor(RegisterStepTwoActivity.this, R.color.color_999999));
                    mTvAdmin.setTextColor(ActivityCompat.getColor(RegisterStepTwoActivity.this, R.color.black));
                }
            }
        });

        // Mirror of the user listener with the roles swapped. It ends after one bounce for the
        // same reason.
        mAdmin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mUser.setChecked(false);
                    mTvUser.setTextColor(ActivityCompat.getColor(RegisterStepTwoActivity.this, R.color.color_999999));
                    mTvAdmin.setTextColor(ActivityCompat.getColor(RegisterStepTwoActivity.this, R.color.black));
                } else {
                    mUser.setChecked(true);
                    mTvUser.setTextColor(ActivityCompat.getColor(RegisterStepTwoActivity.this, R.color.black));
                    mTvAdmin.setTextColor(ActivityCompat.getColor(RegisterStepTwoActivity.this, R.color.color_999999));
                }
            }
        });

        mComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks stop at the first failure, in this order: missing user id, then
                // missing company, then empty work number.
                if (mUserId == -1) {
                    ToastUtils.showLong(R.string.userid_error);
                    return;
                }
                if (mCompanyId == -1) {
                    ToastUtils.showLong(R.string.please_choose_company_first);
                    return;
                }
                // Only a zero-length work number is rejected. Spaces pass and are sent as typed.
                if (TextUtils.isEmpty(mNumber.getText().toString())) {
                    ToastUtils.showLong(R.string.please_enter_work_no);
                    return;
                }
                // The loading dialog appears only once all checks pass. Each reply path below ends
                // in a delayed dismissAllDialog.
                showLoadingDialog();
                Map<String, Object> jsonMap = new HashMap<>();
                // The keys are the server's field names: ingFkOid carries the chosen company id
                // and ingPkUid the user id from step one.
                jsonMap.put("ingFkOid", mCompanyId);
                jsonMap.put("ingPkUid", mUserId);
                // The role is read from mUser alone, which relies on the listeners above keeping
                // mAdmin its opposite.
                jsonMap.put("ingType", mUser.isChecked() ? 0 : 1);//0普通用户,1管理员
                jsonMap.put("strCardNo", mNumber.getText().toString());

                Log.d(TAG, "jsonMap: " + jsonMap.toString());

                // The JSON body goes to the organisation-binding URL, and OkGo calls back into
                // onSuccess or onError.
                OkGo.<String>post(Urls.URL_BIND_ORGAN)
                        .upJson(JSON.toJSONString(jsonMap))
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                // An empty body counts as a failure and falls to the generic error
                                // at the end.
                                if (!TextUtils.isEmpty(response.body())) {
                                    try {
                                        final BingOrgModel bingOrgModel = JSON.parseObject(response.body(), BingOrgModel.class);
                                        // Only a status of exactly 1 counts as success.
                                        if (bingOrgModel != null && bingOrgModel.getStatus() == 1) {
                                            showSuccessDialog();
                                            // After 500 ms the success dialog is cleared and the
                                            // screen switches to login.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissAllDialog();
                                                    // Closes any existing login screens before opening a
                                                    // fresh one, so the new one, filled with the
                                                    // credentials, ends up on top. This screen and every
                                                    // RegisterStepOneActivity are then closed.
                                                    ActivityUtils.finishActivity(LoginActivity.class);
                                                    ARouter.getInstance()
                                                            .build("/app/LoginActivity")
                                                            .withString("username", mUserName)
                                                            .withString("password", mPassword)
                                                            .navigation();
                                                    ActivityUtils.finishActivity(RegisterStepTwoActivity.this);
                                                    ActivityUtils.finishActivity(RegisterStepOneActivity.class);

                                                }
                                            }, 500);
                                        } else {
                                            // A status other than 1 shows the server's message
                                            // through setErrorDialogTipWord. A null parse result
                                            // falls to the generic text in the else branch.
                                            if (bingOrgModel != null && bingOrgModel.getStatus() != 1) {
                                                setErrorDialogTipWord(RegisterStepTwoActivity.this,
                                                        bingOrgModel.getMessage());
                                                showErrorDialog();
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissAllDialog();
                                                    }
                                                }, 800);
                                            } else {
                                                setErrorDialogTipWord(RegisterStepTwoActivity.this,
                                                        getString(R.string.register_error));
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
                                        // Malformed JSON throws during parsing and falls to the
                                        // generic registration error.
                                        setErrorDialogTipWord(RegisterStepTwoActivity.this,
                                                getString(R.string.register_error));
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
                                    setErrorDialogTipWord(RegisterStepTwoActivity.this,
                                            getString(R.string.register_error));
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
                                // Transport and HTTP failures show the same generic registration
                                // error as an unusable reply.
                                super.onError(response);
                                setErrorDialogTipWord(RegisterStepTwoActivity.this,
                                        getString(R.string.register_error));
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
     * Binds the views and prepares the base-class dialogs with the loading, register-error and
     * register-success texts. The company name keeps its layout text until a company is chosen.
     */
    private void initView() {
        mBack = findViewById(R.id.id_ll_register_step_two_back);
        mChooseCompany = findViewById(R.id.id_iv_register_step_two_choose);
        mCompanyName = findViewById(R.id.id_tv_register_step_two_company_name);
        mUser = findViewById(R.id.id_check_register_step_two_user);
        mAdmin = findViewById(R.id.id_check_register_step_two_admin);
        mComplete = findViewById(R.id.id_btn_register_step_two_complete);
        mNumber = findViewById(R.id.id_et_register_step_two_work_no);
        mTvAdmin = findViewById(R.id.id_tv_register_step_two_admin);
        mTvUser = findViewById(R.id.id_tv_register_step_two_user);
        // 初始化Dialog
        initDialog(this, getString(R.string.loading), getString(R.string.register_error), getString(R.string.register_success));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only an OK result for RC_CHOOSE_COMPANY that carries data. Any other result
        // leaves the current company selection untouched.
        if ((resultCode == RESULT_OK) && (requestCode == RC_CHOOSE_COMPANY) && (data != null)) {
            // A result without a companyId extra resets mCompanyId to -1 and leaves the old name
            // on screen, so the complete button again asks for a company.
            mCompanyId = data.getIntExtra("companyId", -1);
            if (mCompanyId != -1) {
                // Shows the chosen name in black only when a valid id came back.
                mCompanyName.setText(data.getStringExtra("companyName"));
                mCompanyName.setTextColor(ActivityCompat.getColor(this, R.color.black));
            }
        }
    }
}
