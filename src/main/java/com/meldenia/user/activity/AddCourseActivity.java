/*
 * Builds a course from a typed name, a remark and a list of chosen reagents, then posts it as JSON
 * to the add-course endpoint. The reagent picker is opened through the router, and each reagent it
 * sends back arrives in onNewIntent. There it is merged into two parallel lists:
 * requestReagentInfos for the request body and reagentInfos for the on-screen list. On submit, the
 * request object is filled from the inputs and the stored token and sent. The server status then
 * decides whether the screen closes, the app returns to login, or an error is shown.
 */
package com.meldenia.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.meldenia.base.account.AccountManager;
import com.meldenia.base.activity.BaseActivity;
import com.meldenia.base.model.AddLabModel;
import com.meldenia.user.R;
import com.meldenia.user.adapter.UserReagentListAdapter;
import com.meldenia.user.model.ReagentInfo;
import com.meldenia.user.model.RequesetCourseInfo;
import com.meldenia.user.model.RequestReagentInfo;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.pgyersdk.feedback.PgyerFeedbackManager;

import java.util.ArrayList;
import java.util.List;
import com.meldenia.base.constant.Urls;

@Route(path = "/user/AddCourseActivity")
public class AddCourseActivity extends BaseActivity {
  private static final String TAG = "AddCourseActivity";


  private LinearLayout mBack;
  private Button mAddReagent;
  private EditText mCourseName;
  private EditText mRemark;
  private TextView mSubmit;
  private TextView mReagentCount;
  private RecyclerView mRecycler;
  private UserReagentListAdapter mAdapter;

  /**
   * Request body; created in initView and given the reagent list there, so submit only sets the
   * name, remark and token before serialising it.
   */
  private RequesetCourseInfo requesetCourseInfo;
  // 网络请求对象
  private List<RequestReagentInfo> requestReagentInfos = new ArrayList<>();
  // 显示
  private List<ReagentInfo> reagentInfos = new ArrayList<>();

  /**
   * initView must run before initEvent because the click listeners read the views and
   * requesetCourseInfo it creates.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_course);
    hideActionBar();
    setStatusBarColor(R.color.white,true);
    initView();
    initEvent();
    new PgyerFeedbackManager.PgyerFeedbackBuilder()
        .builder()
        .register();
  }

  private void initEvent() {
    mBack.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ActivityUtils.finishActivity(AddCourseActivity.this);
      }
    });
    mAddReagent.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The isFromAddCourse flag goes to the picker; the reagent chosen there comes back to this
        // screen as an intent handled by onNewIntent, not as an activity result.
        ARouter.getInstance()
            .build("/user/AccessReagentActivity")
            .withBoolean("isFromAddCourse", true)
            .navigation();
      }
    });
    mSubmit.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The checks run in order, so an empty name is reported before an empty reagent list, and
        // neither check shows the loading dialog.
        if(TextUtils.isEmpty(mCourseName.getText().toString())){
          ToastUtils.showLong("课程名称不能为空");
          return;
        }
        if (requestReagentInfos.size() == 0){
          ToastUtils.showLong("请至少选择1种试剂");
          return;
        }
        showLoadingDialog();
        requesetCourseInfo.setStrName(mCourseName.getText().toString());
        requesetCourseInfo.setStrRemark(mRemark.getText().toString());
        // The token is read at submit time, so a login refreshed while the screen was open is
        // still used.
        requesetCourseInfo.setJwtToken(AccountManager.getUserToken());
        // Logs only the item list, not the whole body that is posted below.
        Log.d(TAG, "json: "+JSON.toJSONString(requesetCourseInfo.getItem()));
        PostRequest postRequest = OkGo.post(Urls.URL_ADD_COURSE)
            .upJson(JSON.toJSONString(requesetCourseInfo));
        postRequest.execute(new StringCallback() {
          @Override public void onSuccess(Response<String> response) {

            // An empty body is handled as a failed submit in the else branch rather than passed to
            // the JSON parser.
            if(!TextUtils.isEmpty(response.body())){
              try {
                AddLabModel addLabModel = JSON.parseObject(response.body(), AddLabModel.class);
                // Status 1 means success: the success dialog stays for 800 ms, then the screen
                // closes.
                if(addLabModel != null && addLabModel.getStatus() == 1){
                  showSuccessDialog();
                  new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                      dismissAllDialog();
                      ActivityUtils.finishActivity(AddCourseActivity.this);
                    }
                  },800);
                }else if(addLabModel != null && addLabModel.getStatus() == -1){
                  // Status -1 is handled as an expired token: every activity is finished and login
                  // opens with the stored user name filled in.
                  setErrorDialogTipWord(AddCourseActivity.this, getString(R.string.token_expired));
                  showErrorDialog();
                  new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                      dismissAllDialog();
                      ActivityUtils.finishAllActivities();
                      ARouter.getInstance()
                          .build("/app/LoginActivity")
                          .withString("username", AccountManager.getUserName())
                          .navigation();
                    }
                  },800);
                }else if(addLabModel != null && addLabModel.getStatus() != -1 && addLabModel.getStatus() != 1){
                  // Any other status shows the server's own message and keeps the screen open, so
                  // the user can edit and submit again.
                  setErrorDialogTipWord(AddCourseActivity.this, addLabModel.getMessage());
                  showErrorDialog();
                  new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                      dismissAllDialog();
                    }
                  },800);
                }
              }catch (Exception e){
                // A body that fastjson cannot parse into AddLabModel ends here with the generic
                // submit error.
                setErrorDialogTipWord(AddCourseActivity.this, getString(R.string.submit_error));
                showErrorDialog();
                new Handler().postDelayed(new Runnable() {
                  @Override public void run() {
                    dismissAllDialog();
                  }
                },800);
              }

            }else{
              setErrorDialogTipWord(AddCourseActivity.this, getString(R.string.submit_error));
              showErrorDialog();
              new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                  dismissAllDialog();
                }
              },800);
            }
          }

          // Network or HTTP failures show the same generic error as an empty body, and the form
          // stays as it was.
          @Override public void onError(Response<String> response) {
            super.onError(response);
            setErrorDialogTipWord(AddCourseActivity.this, getString(R.string.submit_error));
            showErrorDialog();
            new Handler().postDelayed(new Runnable() {
              @Override public void run() {
                dismissAllDialog();
              }
            },800);
          }
        });
      }
    });
  }

  private void initView() {
    mBack = findViewById(R.id.id_ll_activity_add_course_back);
    mAddReagent = findViewById(R.id.id_btn_add_course_add_reagent);
    mCourseName = findViewById(R.id.id_et_activity_add_course_course_name);
    mRemark = findViewById(R.id.id_et_activity_add_course_remark);
    mSubmit = findViewById(R.id.id_tv_activity_add_course_submit);
    mReagentCount = findViewById(R.id.id_tv_activity_add_course_reagent_count);
    // The list is still empty here, so the label first reads a count of 0.
    mReagentCount.setText("共计: "+ requestReagentInfos.size() + " 种");
    mRecycler = findViewById(R.id.id_rv_activity_add_course);
    mAdapter = new UserReagentListAdapter(R.layout.item_user_reagent, reagentInfos);
    mRecycler.setAdapter(mAdapter);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
    mRecycler.setLayoutManager(linearLayoutManager);

    // setItem is called only here; submit never calls it again, so the items sent are whatever
    // requesetCourseInfo holds from this call.
    requesetCourseInfo = new RequesetCourseInfo();
    requesetCourseInfo.setItem(requestReagentInfos);

    // Sets the loading, error and success texts that showLoadingDialog, showErrorDialog and
    // showSuccessDialog display.
    initDialog(this, getString(R.string.submiting), getString(R.string.submit_error),
        getString(R.string.submit_success));
  }

  /**
   * Only intents carrying reagentName are treated as a picked reagent; any other new intent
   * changes nothing.
   */
  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if(intent != null && intent.getStringExtra("reagentName") != null){
      RequestReagentInfo reagentInfo = new RequestReagentInfo();
      // A missing reagentId or reagentCount becomes -1, because getIntExtra returns its default.
      reagentInfo.setIngFkSid(intent.getIntExtra("reagentId",-1));
      reagentInfo.setIngNum(intent.getIntExtra("reagentCount",-1));
      reagentInfo.setStrRemark("");
      boolean flag = false;
      // 遍历list,若已加到请求队列中，则更新合并，否则直接添加
      for(int i = 0; i < requestReagentInfos.size();i++){
        if(requestReagentInfos.get(i).getIngFkSid() == reagentInfo.getIngFkSid()){
          requestReagentInfos.get(i).setIngNum(reagentInfo.getIngNum() + requestReagentInfos.get(i).getIngNum());
          flag = true;
        }
      }
      if(!flag){
        requestReagentInfos.add(reagentInfo);
      }


      // A second object is built for display because only this one carries the reagent name shown
      // by the adapter.
      ReagentInfo reagentInfo1 = new ReagentInfo();
      reagentInfo1.setReagentName(intent.getStringExtra("reagentName"));
      reagentInfo1.setIngFkSid(intent.getIntExtra("reagentId",-1));
      reagentInfo1.setIngNum(intent.getIntExtra("reagentCount",-1));
      reagentInfo1.setStrRemark("");

      // 遍历list,若已加到显示队列中，则更新合并，否则直接添加
      boolean flag1 = false;
      // Applies the same id merge to the display list so both lists keep the same entries and
      // totals.
      for(int i = 0; i < reagentInfos.size();i++){
        if(reagentInfos.get(i).getIngFkSid() == reagentInfo.getIngFkSid()){
          reagentInfos.get(i).setIngNum(reagentInfo.getIngNum() + reagentInfos.get(i).getIngNum());
          flag1 = true;
        }
      }
      if(!flag1){
        reagentInfos.add(reagentInfo1);
      }

      // A full refresh is used because the change may be either an updated row or a new one.
      mAdapter.notifyDataSetChanged();
      mReagentCount.setText(reagentInfos.size() + " 种");
    }
  }
}
