/*
 * Lets the user enter a new lab's name, address, admin phone and remark and submit it. Tapping
 * save checks the three required fields, shows the loading dialog, wraps the fields and the user's
 * token into a request model and posts it as JSON to the add-lab URL. The response status picks
 * the outcome: 1 shows success and returns to the lab manager screen, -1 sends the user to login,
 * and any other value shows the server's message. An empty body, a parse failure or a request
 * error shows the generic submit error, and each shown dialog is closed after a short delay.
 */
package com.meldenia.manager.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.meldenia.base.account.AccountManager;
import com.meldenia.base.activity.BaseActivity;
import com.meldenia.base.model.AddLabModel;
import com.meldenia.base.model.AddLabRequestModel;
import com.meldenia.base.model.LabRequestInfo;
import com.meldenia.manager.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.pgyersdk.feedback.PgyerFeedbackManager;
import com.meldenia.base.constant.Urls;

/**
 * 添加实验室
 */

@Route(path = "/manager/AddLabActivity")
public class AddLabActivity extends BaseActivity
{
    private LinearLayout mBack;
    /**
     * Name, address and admin phone are required; the remark is sent as typed, even when empty.
     */
    private EditText mLabName, mLabAddress, mLabAdminPhone, mLabRemark;
    private Button mSave;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_lab);
        hideActionBar();
        setStatusBarColor(R.color.white,true);
        // initView must run before initEvent: the listeners use the views it finds, and it passes
        // the dialog texts to initDialog before any dialog can be shown.
        initView();
        initEvent();
        new PgyerFeedbackManager.PgyerFeedbackBuilder()
                .builder()
                .register();
    }

    /**
     * Wires the back row to finish the screen and the save button to validate and submit.
     */
    private void initEvent()
    {
        mBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ActivityUtils.finishActivity(AddLabActivity.this);
            }
        });

        mSave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Checks run in order, and the first empty field shows its toast and stops the
                // save; text is not trimmed, so a field of only spaces passes.
                if (TextUtils.isEmpty(mLabName.getText().toString()))
                {
                    ToastUtils.showLong(R.string.empty_lab_name);
                    return;
                }
                if (TextUtils.isEmpty(mLabAddress.getText().toString()))
                {
                    ToastUtils.showLong(R.string.empty_lab_address);
                    return;
                }
                if (TextUtils.isEmpty(mLabAdminPhone.getText().toString()))
                {
                    ToastUtils.showLong(R.string.empty_lab_admin_phone);
                    return;
                }

                // The loading dialog goes up before the request; each success or error path below
                // closes the dialogs with dismissAllDialog after a delay.
                showLoadingDialog();

                AddLabRequestModel addLabRequestModel = new AddLabRequestModel();
                // The token goes on the outer request model and the form fields on the nested
                // LabRequestInfo, which is set as its model.
                addLabRequestModel.setJwtToken(AccountManager.getUserToken());
                LabRequestInfo labRequestInfo = new LabRequestInfo();
                labRequestInfo.setStrAddress(mLabAddress.getText().toString());
                labRequestInfo.setStrName(mLabName.getText().toString());
                labRequestInfo.setStrMobile(mLabAdminPhone.getText().toString());
                labRequestInfo.setStrRemark(mLabRemark.getText().toString());
                addLabRequestModel.setModel(labRequestInfo);
                // fastjson serializes the whole request model into the JSON body of the POST; the
                // StringCallback receives the raw response text.
                OkGo.<String>post(Urls.URL_ADD_LAB)
                        .upJson(JSON.toJSONString(addLabRequestModel))
                        .execute(new StringCallback()
                        {
                            @Override
                            public void onSuccess(Response<String> response)
                            {
                                // 状态 -1 token 过期，1 成功，其它为错误
                                if (!TextUtils.isEmpty(response.body()))
                                {
                                    // A body that is not valid JSON for AddLabModel makes
                                    // parseObject throw, which the catch below turns into the
                                    // generic submit error.
                                    try
                                    {
                                        AddLabModel addLabModel = JSON.parseObject(response.body(), AddLabModel.class);
                                        // Status 1 means the lab was added; for example, a body
                                        // with status 1 shows the success dialog and, 500 ms
                                        // later, leaves the form.
                                        if (addLabModel != null && addLabModel.getStatus() == 1)
                                        {
                                            showSuccessDialog();
                                            // The delay keeps the success dialog visible before
                                            // navigating away.
                                            new Handler().postDelayed(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    dismissAllDialog();
                                                    // Routes to the lab manager with updateLabInfo set
                                                    // to true, then finishes this form so back does not
                                                    // return to it.
                                                    ARouter.getInstance().build("/manager/LabManagerActivity").withBoolean("updateLabInfo",true).navigation();
                                                    ActivityUtils.finishActivity(AddLabActivity.this);
                                                }
                                            }, 500);
                                        }
                                        else if (addLabModel != null && addLabModel.getStatus() == -1)
                                        {
                                            // Status -1 means the token expired, shown with the
                                            // token_expired text for 800 ms.
                                            setErrorDialogTipWord(AddLabActivity.this, getString(R.string.token_expired));
                                            showErrorDialog();
                                            new Handler().postDelayed(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    dismissAllDialog();
                                                    // Finishing every activity first leaves no old
                                                    // screens under the login screen, which receives the
                                                    // stored user name as username.
                                                    ActivityUtils.finishAllActivities();
                                                    ARouter.getInstance().build("/app/LoginActivity").withString("username", AccountManager.getUserName()).navigation();
                                                }
                                            }, 800);
                                        }
                                        else if (addLabModel != null && addLabModel.getStatus() != -1 && addLabModel.getStatus() != 1)
                                        {
                                            // Any other status shows the message the server sent
                                            // instead of the generic error text.
                                            setErrorDialogTipWord(AddLabActivity.this, addLabModel.getMessage());
                                            showErrorDialog();
                                            new Handler().postDelayed(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    dismissAllDialog();
                                                }
                                            }, 800);
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        // Parsing failed, so the generic submit error shows for
                                        // 800 ms.
                                        setErrorDialogTipWord(AddLabActivity.this, getString(R.string.submit_error));
                                        showErrorDialog();
                                        new Handler().postDelayed(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                dismissAllDialog();
                                            }
                                        }, 800);
                                    }
                                }
                                else
                                {
                                    // An empty or null body is treated the same as a failed
                                    // submit.
                                    setErrorDialogTipWord(AddLabActivity.this, getString(R.string.submit_error));
                                    showErrorDialog();
                                    new Handler().postDelayed(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            dismissAllDialog();
                                        }
                                    }, 800);
                                }
                            }

                            @Override
                            public void onError(Response<String> response)
                            {
                                // Failed requests arrive here instead of onSuccess and show the
                                // generic submit error for 800 ms.
                                super.onError(response);
                                setErrorDialogTipWord(AddLabActivity.this, getString(R.string.submit_error));
                                showErrorDialog();
                                new Handler().postDelayed(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        dismissAllDialog();
                                    }
                                }, 800);
                            }
                        });
            }
        });
    }

    private void initView()
    {
        mBack = findViewById(R.id.id_ll_activity_add_lab_back);
        mLabName = findViewById(R.id.id_et_activity_add_lab_lab_name);
        mLabAddress = findViewById(R.id.id_et_activity_add_lab_lab_address);
        mLabAdminPhone = findViewById(R.id.id_et_activity_add_lab_lab_admin_phone);
        mLabRemark = findViewById(R.id.id_et_activity_add_lab_lab_remark);
        mSave = findViewById(R.id.id_btn_add_lab_save);
        // initDialog is given the submitting, submit-error and submit-success strings before any
        // dialog can be shown.
        initDialog(AddLabActivity.this,
                getString(R.string.submiting),
                getString(R.string.submit_error),
                getString(R.string.submit_success));
    }
}
