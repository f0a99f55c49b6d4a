/*
 * Android screen where the user enters a reagent's name, CAS number, address and description,
 * marks it normal or dangerous, and posts it as JSON to the add-reagent endpoint. onCreate reads a
 * caller flag from the intent, binds the views in initView and then attaches listeners in
 * initEvent. The scan icon checks camera permission through EasyPermissions and opens a CAS
 * capture screen for a result; onActivityResult copies the returned text into the CAS field. The
 * permission callbacks and the return from system settings also reopen the capture screen once the
 * camera is granted. After a submit, the server's status picks the next screen: the caller on
 * success, login when the token has expired, or an error dialog.
 */
package com.meldenia.manager.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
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
import com.meldenia.base.account.AccountManager;
import com.meldenia.base.activity.BaseActivity;
import com.meldenia.base.model.AddReagentModel;
import com.meldenia.manager.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.pgyersdk.feedback.PgyerFeedbackManager;

import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import com.meldenia.base.constant.Urls;

/**
 * ARouter opens this activity by this path string, so callers elsewhere must use exactly the same
 * text.
 */
@Route(path = "/manager/AddReagentActivity")
public class AddReagentActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private LinearLayout mBack;


    private EditText mReagentName;
    private EditText mReagentCas;
    private EditText mReagentAddress;
    private EditText mReagentDesc;
    private ImageView mScan;
    private Button mSubmit;
    private CheckBox mNormalReagent;
    private CheckBox mDangerReagent;
    private TextView mTvNormal;
    private TextView mTvDanger;

    /**
     * Read once in onCreate; only used after a successful submit to choose between the
     * reagent-choosing screen and the admin screen.
     */
    private boolean isFromChooseReagentActivity = false;

    /**
     * Passed to requestPermissions when the camera is missing; the result reaches the
     * EasyPermissions callbacks below.
     */
    private static final int RC_CAMERA__PERM = 111;
    /**
     * Request code for the capture screen; onActivityResult matches it to read the scanned CAS
     * text.
     */
    private static final int RC_SCAN = 112;

    /**
     * 动态权限申请
     */
    private String[] mPerms = new String[]{Manifest.permission.CAMERA};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_reagent);
        hideActionBar();
        setStatusBarColor(R.color.white, true);

        // Without an intent extra the flag keeps its default of false, so success leads to the
        // admin screen.
        if (getIntent() != null) {
            isFromChooseReagentActivity = getIntent().getBooleanExtra("isFromChooseReagentActivity", false);
        }


        // initView must run first, because initEvent attaches listeners to the fields it fills;
        // the other order would throw a NullPointerException.
        initView();

        initEvent();

        new PgyerFeedbackManager.PgyerFeedbackBuilder().builder().register();
    }


    private void initEvent() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(AddReagentActivity.this);
            }
        });

        mScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without camera permission the scanner is not opened here; the request is made
                // and the screen opens later from onPermissionsGranted or from the settings
                // return.
                if (!EasyPermissions.hasPermissions(AddReagentActivity.this, mPerms)) {
                    EasyPermissions.requestPermissions(AddReagentActivity.this, getString(R.string.need_camera_permission), RC_CAMERA__PERM, mPerms);
                    return;
                }
                ARouter.getInstance().build("/manager/CasCaptureActivity").navigation(AddReagentActivity.this, RC_SCAN);
            }
        });

        // The two checkboxes act as a radio pair: checking one unchecks the other and unchecking
        // one checks the other, and the checked label turns black while the other turns grey. For
        // example, tapping normal while danger is checked sets danger to false; danger's listener
        // then sets normal to true, which it already is, so no further change event fires.
        mNormalReagent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mTvNormal.setTextColor(ActivityCompat.getColor(AddReagentActivity.this, R.color.black));
                    mTvDanger.setTextColor(ActivityCompat.getColor(AddReagentActivity.this, R.color.color_999999));
                    mDangerReagent.setChecked(false);
                } else {
                    mTvNormal.setTextColor(ActivityCompat.getColor(AddReagentActivity.this, R.color.color_999999));
                    mTvDanger.setTextColor(ActivityCompat.getColor(AddReagentActivity.this, R.color.black));
                    mDangerReagent.setChecked(true);
                }
            }
        });

        mDangerReagent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mTvNormal.setTextColor(ActivityCompat.getColor(AddReagentActivity.this, R.color.color_999999));
                    mTvDanger.setTextColor(ActivityCompat.getColor(AddReagentActivity.this, R.color.black));
                    mNormalReagent.setChecked(false);
                } else {
                    mTvNormal.setTextColor(ActivityCompat.getColor(AddReagentActivity.this, R.color.black));
                    mTvDanger.setTextColor(ActivityCompat.getColor(AddReagentActivity.this, R.color.color_999999));
                    mNormalReagent.setChecked(true);
                }
            }
        });

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checked in form order and only the first empty field gets a toast. Text is not
                // trimmed, so a field of spaces passes.
                if (TextUtils.isEmpty(mReagentName.getText().toString())) {
                    ToastUtils.showLong(R.string.reagent_name_empty);
                    return;
                }

                if (TextUtils.isEmpty(mReagentCas.getText().toString())) {
                    ToastUtils.showLong(R.string.reagent_cas_empty);
                    return;
                }

                if (TextUtils.isEmpty(mReagentAddress.getText().toString())) {
                    ToastUtils.showLong(R.string.reagent_address_empty);
                    return;
                }


                if (TextUtils.isEmpty(mReagentDesc.getText().toString())) {
                    ToastUtils.showLong(R.string.reagent_desc_empty);
                    return;
                }

                // Every branch of the response that reaches a dialog later calls dismissAllDialog,
                // which also removes this loading dialog.
                showLoadingDialog();

                HashMap<String, String> params = new HashMap<>();
                // Sent as the fixed value "0" on every submit from this screen.
                params.put("ingPkSid", "0");
                // "0" when the normal box is checked, otherwise "1"; the paired listeners keep one
                // of the two boxes selected after any tap.
                params.put("ingType", mNormalReagent.isChecked() ? "0" : "1");
                params.put("jwtToken", AccountManager.getUserToken());
                params.put("strName", mReagentName.getText().toString());
                params.put("strCas", mReagentCas.getText().toString());
                params.put("strAddress", mReagentAddress.getText().toString());
                params.put("strDetail", mReagentDesc.getText().toString());

                // The map is serialized with fastjson and sent as the JSON body, so the token
                // travels in the body rather than a header.
                OkGo.<String>post(Urls.URL_ADD_REAGENT)
                        .upJson(JSON.toJSONString(params))
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {

                                // An empty body is handled like a network failure, with the
                                // generic submit error.
                                if (!TextUtils.isEmpty(response.body())) {

                                    try {
                                        AddReagentModel addReagentModel = JSON.parseObject(response.body(), AddReagentModel.class);


                                        // Status 1 means saved: the success dialog shows for 500
                                        // ms before the screen leaves.
                                        if (addReagentModel != null && addReagentModel.getStatus() == 1) {
                                            showSuccessDialog();
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissAllDialog();
                                                    // Returning to the choosing screen passes
                                                    // updateReagent=true; otherwise the admin screen
                                                    // gets updateUserInfo=true. This screen is finished
                                                    // in both cases.
                                                    if (isFromChooseReagentActivity) {
                                                        ARouter.getInstance().build("/manager/ChooseReagentActivity")
                                                                .withBoolean("updateReagent", true)
                                                                .navigation();
                                                        ActivityUtils.finishActivity(AddReagentActivity.this);
                                                    } else {
                                                        ARouter.getInstance().build("/manager/AdminActivity")
                                                                .withBoolean("updateUserInfo", true)
                                                                .navigation();
                                                        ActivityUtils.finishActivity(AddReagentActivity.this);
                                                    }
                                                }
                                            }, 500);
                                        } else if (addReagentModel != null && addReagentModel.getStatus() == -1) {
                                            // Status -1 means the token expired: after 800 ms
                                            // every activity is finished and login opens with the
                                            // stored user name filled in.
                                            setErrorDialogTipWord(AddReagentActivity.this, getString(R.string.token_expired));
                                            showErrorDialog();
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissAllDialog();
                                                    ActivityUtils.finishAllActivities();
                                                    ARouter.getInstance().build("/app/LoginActivity")
                                                            .withString("username", AccountManager.getUserName())
                                                            .navigation();
                                                }
                                            }, 800);
                                        } else if (addReagentModel != null && addReagentModel.getStatus() != -1 && addReagentModel.getStatus() != 1) {
                                            // Any other status shows the server's own message, and
                                            // the dialog closes after 800 ms while the user stays
                                            // on the form.
                                            setErrorDialogTipWord(AddReagentActivity.this, addReagentModel.getMessage());
                                            showErrorDialog();
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissAllDialog();
                                                }
                                            }, 800);


                                        }
                                    } catch (Exception e) {
                                        // A body that fastjson cannot parse into AddReagentModel
                                        // lands here and shows the generic submit error.
                                        setErrorDialogTipWord(AddReagentActivity.this, getString(R.string.submit_error));
                                        showErrorDialog();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissAllDialog();
                                            }
                                        }, 800);
                                    }


                                } else {
                                    setErrorDialogTipWord(AddReagentActivity.this, getString(R.string.submit_error));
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
                                super.onError(response);

                                // HTTP or network failures show the same generic error as a bad
                                // body, and the form stays filled so the user can retry.
                                setErrorDialogTipWord(AddReagentActivity.this, getString(R.string.submit_error));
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

    private void initView() {
        mBack = findViewById(R.id.id_ll_activity_add_reagent_back);
        mReagentName = findViewById(R.id.id_et_activity_add_reagent_reagent_name);
        mReagentCas = findViewById(R.id.id_et_activity_add_reagent_reagent_cas);
        mNormalReagent = findViewById(R.id.id_check_activity_add_reagent_normal);
        mDangerReagent = findViewById(R.id.id_check_activity_add_reagent_danger);
        mReagentAddress = findViewById(R.id.id_et_activity_add_reagent_reagent_address);
        mReagentDesc = findViewById(R.id.id_et_activity_add_reagent_reagent_desc);
        mScan = findViewById(R.id.id_iv_activity_add_reagent_scan);
        mSubmit = findViewById(R.id.id_btn_add_reagent_save);
        mTvNormal = findViewById(R.id.id_tv_activity_add_reagent_normal);
        mTvDanger = findViewById(R.id.id_tv_activity_add_reagent_danger);

        // Sets the texts of the loading, error and success dialogs; setErrorDialogTipWord replaces
        // the error text later for token expiry and server messages.
        initDialog(AddReagentActivity.this, getString(R.string.submiting), getString(R.string.submit_error), getString(R.string.submit_success));

    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Checks again that the camera is actually held before opening the scanner.
        if (EasyPermissions.hasPermissions(AddReagentActivity.this, mPerms)) {
            ARouter.getInstance().build("/manager/CasCaptureActivity").navigation(AddReagentActivity.this, RC_SCAN);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // 如果权限被拒绝，并且用户勾选了 never ask again 则弹出对话框让用户打开权限
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // The settings dialog sends the user to system settings; coming back arrives in
            // onActivityResult with DEFAULT_SETTINGS_REQ_CODE.
            new AppSettingsDialog.Builder(this).build().show();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied; without this line neither callback runs.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Two sources return here: the settings screen opened after a permanent denial, and the
        // CAS capture screen.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            //跳转到系统设置返回
            if (EasyPermissions.hasPermissions(AddReagentActivity.this, mPerms)) {
                //已获取权限
                ARouter.getInstance().build("/manager/CasCaptureActivity").navigation(AddReagentActivity.this, RC_SCAN);
            }
        } else if (requestCode == RC_SCAN) {
            // Only a RESULT_OK result with extras changes the CAS field; a cancelled scan leaves
            // the typed value. A missing SCAN_RESULT string clears the field to empty text.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String scanResult = bundle.getString("SCAN_RESULT");
                        mReagentCas.setText(scanResult == null ? "" : scanResult);
                    }
                }
            }
        }
    }
}
