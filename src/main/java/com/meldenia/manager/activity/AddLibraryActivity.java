/*
 * Collects the details of one stock-in entry for a reagent, checks them, and posts them as JSON to
 * the add-library endpoint. The lab and the reagent are chosen on other routed screens and are
 * read back in onNewIntent, which fills the shared name and id fields. The two date pickers fill
 * the start and end millisecond fields. All of these start at -1, and the save handler treats -1
 * as "not chosen yet", so it refuses to submit until every value is set. The status in the server
 * reply decides between a success dialog that returns to the admin screen, a forced return to
 * login, or an error dialog that only closes.
 */
package com.meldenia.manager.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.meldenia.base.account.AccountManager;
import com.meldenia.base.activity.BaseActivity;
import com.meldenia.base.model.AddReagentModel;
import com.meldenia.manager.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.pgyersdk.feedback.PgyerFeedbackManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import com.meldenia.base.constant.Urls;

/**
 * @Des: 入库页面
 */

@Route(path = "/manager/AddLibraryActivity")
public class AddLibraryActivity extends BaseActivity {

    /**
     * Tapping this row closes the screen; the other LinearLayout fields are the tappable rows that
     * open the lab picker, the reagent picker and the two date dialogs.
     */
    private LinearLayout mBack;
    private LinearLayout mLabName;
    private LinearLayout mReagentName;
    private LinearLayout mStartTime;
    private LinearLayout mEndTime;
    private Button mSave;

    /**
     * Input fields are read only at save time, and their text is sent exactly as typed, with no
     * trimming.
     */
    private EditText mEtReagentCount;
    private EditText mEtRemark;
    /**
     * Labels that show the picked values; each turns black once a value has been set, so grey text
     * means nothing is chosen yet.
     */
    private TextView mTvLabName;
    private TextView mTvReagentName;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private EditText mEtAddress;

    /**
     * Names from the last intent that carried them; they are used only for display, while the
     * request sends the ids.
     */
    private String mStrLabName;
    private String mStrReagentName;
    /**
     * -1 means no lab or reagent has been delivered yet. onNewIntent also stores -1 when a name
     * extra arrives without its id extra, and that still blocks saving.
     */
    private int mLabId = -1;
    private int mReagentId = -1;
    /**
     * Midnight of the picked day in local time, as epoch milliseconds. The value stays -1 until a
     * date has been parsed.
     */
    private long mStartTimeMillis = -1;
    private long mEndTimeMillis = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_library);

        hideActionBar();
        setStatusBarColor(R.color.white, true);
        // initView must run first, because initEvent attaches listeners to the views it looks up.
        initView();
        initEvent();

        // 注册蒲公英反馈监听器
        new PgyerFeedbackManager.PgyerFeedbackBuilder().builder().register();
    }

    private void initEvent() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(AddLibraryActivity.this);
            }
        });

        mLabName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the lab list with a flag telling it that it was opened from this screen;
                // onNewIntent reads the result from the labName and labId extras.
                ARouter.getInstance().build("/manager/LabManagerActivity")
                        .withBoolean("fromAddLibraryActivity", true)
                        .navigation();
            }
        });

        mReagentName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onNewIntent reads the reagent choice from the reagentName and reagentId extras.
                ARouter.getInstance().build("/manager/ChooseReagentActivity")
                        .navigation();
            }
        });

        mStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on today's date. The one-element arrays only carry those
                // starting values into the constructor.
                Calendar c = Calendar.getInstance();
                final int[] years = {c.get(Calendar.YEAR)};
                final int[] months = {c.get(Calendar.MONTH)};
                final int[] days = {c.get(Calendar.DATE)};
                DatePickerDialog datePicker = new DatePickerDialog(AddLibraryActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, so 1 is added before display: a picker
                        // month of 4 shows as 5月.
                        String strTime = year + "年-" + (month + 1) + "月-" + dayOfMonth + "日 ";
                        mTvStartTime.setText(strTime);
                        mTvStartTime.setTextColor(ActivityCompat.getColor(AddLibraryActivity.this, R.color.black));

                        // The picked day is parsed back with a formatter in the default time zone,
                        // which gives local midnight of that day. Start and end therefore compare
                        // by whole days.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = null;
                        try {
                            date = sdf.parse(year + "-" + (month + 1) + "-" + dayOfMonth);
                            mStartTimeMillis = TimeUtils.date2Millis(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, years[0], months[0], days[0]);

                datePicker.show();
            }
        });

        mEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the start date, but it writes to the end label and to
                // mEndTimeMillis.
                Calendar c = Calendar.getInstance();
                final int[] years = {c.get(Calendar.YEAR)};
                final int[] months = {c.get(Calendar.MONTH)};
                final int[] days = {c.get(Calendar.DATE)};
                DatePickerDialog datePicker = new DatePickerDialog(AddLibraryActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        String strTime = year + "年-" + (month + 1) + "月-" + dayOfMonth + "日 ";
                        mTvEndTime.setText(strTime);
                        mTvEndTime.setTextColor(ActivityCompat.getColor(AddLibraryActivity.this, R.color.black));

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = null;
                        try {
                            date = sdf.parse(year + "-" + (month + 1) + "-" + dayOfMonth);
                            mEndTimeMillis = TimeUtils.date2Millis(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, years[0], months[0], days[0]);

                datePicker.show();
            }
        });

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order and stop at the first failure, so only one toast
                // shows at a time. The order is reagent, lab, count, address, start, end, then
                // range.
                if (mReagentId == -1) {
                    ToastUtils.showLong(R.string.choose_reagent);
                    return;
                }

                if (mLabId == -1) {
                    ToastUtils.showLong(R.string.choose_lab);
                    return;
                }

                // Rejects an empty count or a count whose text is exactly "0"; any other text is
                // sent as typed.
                if (TextUtils.isEmpty(mEtReagentCount.getText().toString()) ||
                        mEtReagentCount.getText().toString().equals("0")) {
                    ToastUtils.showLong(R.string.enter_library_count);
                    return;
                }

                if (TextUtils.isEmpty(mEtAddress.getText().toString())) {
                    ToastUtils.showLong(R.string.enter_library_address);
                    return;
                }

                if (mStartTimeMillis == -1) {
                    ToastUtils.showLong(R.string.enter_start_time);
                    return;
                }

                if (mEndTimeMillis == -1) {
                    ToastUtils.showLong(R.string.enter_end_time);
                    return;
                }

                // Only an end before the start is rejected. Choosing the same day for both passes,
                // because both values are the same local midnight.
                if (mEndTimeMillis < mStartTimeMillis) {
                    ToastUtils.showLong(R.string.start_end_time_error);
                    return;
                }

                // The loading dialog was set up by initDialog in initView. The reply branches
                // below clear it through dismissAllDialog after a short delay.
                showLoadingDialog();

                // Every value is sent as a string, including the ids and the millisecond times.
                // The token from AccountManager travels inside the body.
                Map<String, String> params = new HashMap<>();
                params.put("dtExpireDate", mEndTimeMillis + "");
                params.put("dtStartTime", mStartTimeMillis + "");
                params.put("jwtToken", AccountManager.getUserToken());
                params.put("ingNum", mEtReagentCount.getText().toString());
                params.put("ingFkSid", mReagentId + "");
                params.put("ingPkLabId", mLabId + "");
                params.put("strRemark", mEtRemark.getText().toString());
                params.put("strAddress", mEtAddress.getText().toString());

                // The map is serialised into one JSON object and posted as the request body; the
                // server reply is handled below as plain text.
                OkGo.<String>post(Urls.URL_ADD_LIBRARY)
                        .upJson(JSON.toJSONString(params))
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                // An empty body is treated like a failed submit and shows the
                                // generic error.
                                if (!TextUtils.isEmpty(response.body())) {
                                    try {
                                        // A status of 1 means success and -1 shows the
                                        // expired-token message. Any other status shows the
                                        // message text returned by the server.
                                        AddReagentModel reagentModel = JSON.parseObject(response.body(), AddReagentModel.class);
                                        if (reagentModel != null && reagentModel.getStatus() == 1) {
                                            showSuccessDialog();

                                            // The 500 ms delay lets the success dialog be seen.
                                            // After it, the admin screen opens with updateUserInfo
                                            // set to true, and then this screen finishes.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissAllDialog();
                                                    ARouter.getInstance().build("/manager/AdminActivity")
                                                            .withBoolean("updateUserInfo", true)
                                                            .navigation();
                                                    ActivityUtils.finishActivity(AddLibraryActivity.this);
                                                }
                                            }, 500);
                                        } else if (reagentModel != null && reagentModel.getStatus() == -1) {
                                            // Shows the expired-token text in the error dialog.
                                            // After 800 ms every activity is closed and the login
                                            // screen opens, with the stored user name passed as
                                            // the username extra.
                                            setErrorDialogTipWord(AddLibraryActivity.this, getString(R.string.token_expired));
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
                                        } else if (reagentModel != null && reagentModel.getStatus() != -1 && reagentModel.getStatus() != 1) {
                                            // Shows the server's own message. After 800 ms only
                                            // the dialog closes; the form keeps its values, so the
                                            // user can correct them and save again.
                                            setErrorDialogTipWord(AddLibraryActivity.this, reagentModel.getMessage());
                                            showErrorDialog();
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissAllDialog();
                                                }
                                            }, 800);
                                        }
                                    } catch (Exception e) {
                                        // Catches any exception raised while parsing or handling
                                        // the body, such as a reply that is not valid JSON, and
                                        // shows the generic submit error.
                                        setErrorDialogTipWord(AddLibraryActivity.this, getString(R.string.submit_error));
                                        showErrorDialog();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissAllDialog();
                                            }
                                        }, 800);
                                    }
                                } else {
                                    setErrorDialogTipWord(AddLibraryActivity.this, getString(R.string.submit_error));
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
                                // Network and HTTP failures end up here. Only the dialog is
                                // closed, so the filled form stays in place for another try.
                                super.onError(response);

                                setErrorDialogTipWord(AddLibraryActivity.this, getString(R.string.submit_error));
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
     * Looks up every view this screen uses by id. The start and end labels use ids with an et
     * prefix but are held as TextViews.
     */
    private void initView() {
        mBack = findViewById(R.id.id_ll_activity_add_library_back);
        mLabName = findViewById(R.id.id_ll_activity_add_library_lab_name);
        mTvLabName = findViewById(R.id.id_tv_activity_add_library_lab_name);
        mTvReagentName = findViewById(R.id.id_tv_activity_add_library_reagent_name);
        mReagentName = findViewById(R.id.id_ll_activity_add_library_reagent_name);
        mStartTime = findViewById(R.id.id_ll_activity_add_library_start_time);
        mTvStartTime = findViewById(R.id.id_et_activity_add_library_start_time);
        mEndTime = findViewById(R.id.id_ll_activity_add_library_end_time);
        mTvEndTime = findViewById(R.id.id_et_activity_add_library_end_time);
        mEtReagentCount = findViewById(R.id.id_et_activity_add_library_reagent_count);

        mSave = findViewById(R.id.id_btn_add_library_save);

        mEtRemark = findViewById(R.id.id_et_activity_add_library_remark);
        mEtAddress = findViewById(R.id.id_et_activity_add_library_reagent_address);


        // Sets the texts for the loading, error and success dialogs used by the save flow. The
        // reply handlers later replace the error text through setErrorDialogTipWord.
        initDialog(AddLibraryActivity.this, getString(R.string.submiting),
                getString(R.string.submit_error),
                getString(R.string.submit_success));
    }

    /**
     * Receives picker results on the existing instance, not through onCreate. A lab or a reagent
     * is updated only when its name extra is present, so an intent that carries just one choice
     * leaves the other unchanged.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            if (intent.getStringExtra("labName") != null) {
                mStrLabName = intent.getStringExtra("labName");
                mTvLabName.setText(mStrLabName);
                mTvLabName.setTextColor(ActivityCompat.getColor(this, R.color.black));
                // The id falls back to -1 when the extra is missing. The name still shows, but
                // save stays blocked with the choose-lab toast.
                mLabId = intent.getIntExtra("labId", -1);
            }
            if (intent.getStringExtra("reagentName") != null) {
                mStrReagentName = intent.getStringExtra("reagentName");
                mTvReagentName.setText(mStrReagentName);
                mTvReagentName.setTextColor(ActivityCompat.getColor(this, R.color.black));
                // As with the lab, a missing reagentId leaves -1, and save then stops at the first
                // check with the choose-reagent toast.
                mReagentId = intent.getIntExtra("reagentId", -1);
            }
        }
    }
}
