/*
 * Admin home screen. On create it binds the views, attaches the click listeners and then fetches
 * the signed-in user's account over HTTP. The reagent statistics request starts only after an
 * account load succeeds, so the two requests always run one after the other. Both requests post a
 * JSON body carrying the stored token and branch on a status field: 1 fills the screen, -1 shows a
 * token-expired message and returns to login, and any other status shows the server's message.
 * Empty bodies, parse exceptions and network errors show a generic load-error dialog that closes
 * after 800 ms. The drawer's entries open other screens by route path, back presses close the
 * drawer before anything else, and the refresh button or a new intent flagged updateUserInfo
 * reruns the whole chain.
 */
package com.meldenia.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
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
import com.meldenia.base.model.StatisticsInfoModel;
import com.meldenia.base.model.UserAccountModel;
import com.meldenia.manager.R;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.pgyersdk.feedback.PgyerFeedbackManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.HashMap;
import com.meldenia.base.constant.Urls;

/**
 * Registers this activity under this path so other screens can open it with ARouter
 * build(path).navigation(), as the login route below is opened here.
 */
@Route(path = "/manager/AdminActivity")
public class AdminActivity extends BaseActivity
{
    /**
     * Receives getTotalNum() as a bare number, while mReagentCountBelow receives the same total
     * with a " 个" suffix.
     */
    private TextView    mReagentCount;                  //试剂总数量（标题栏）
    private TextView    mTaskCount;                     //任务数量（标题栏）
    private TextView    mReagentCountBelow;             //试剂使用统计（试剂数量）
    private TextView    mUsedCount;                     //试剂使用统计（已使用）
    private TextView    mUnUsedCount;                   //试剂使用统计（未使用）
    private TextView    mLibraryCount;                  //试剂使用统计（文库数量）
    private TextView    mAddReagent;                    //快捷操作（添加试剂按钮）
    private TextView    mAddLibrary;                    //快捷操作（添加文库按钮）
    private TextView    mUserName;                      //用户信息（用户名）
    private TextView    mCompany;                       //用户信息（所属单位）
    private TextView    mUserId;                        //用户信息（用户ID）
    private DrawerLayout mDrawLayout;                   //抽屉布局
    private ImageView   mOpenDrawer;                    //打开左侧抽屉
    private LinearLayout mReagentManagement;            //试剂管理
    private LinearLayout mAuditManagement;              //审核管理
    private LinearLayout mUserManagement;               //用户管理
    private LinearLayout mOrganManagement;              //单位管理
    private LinearLayout mBudgetManagement;             //课题组审核
    private LinearLayout mSettings;                     //设置
    private LinearLayout mQuit;                         //退出账号登录
    private TextView    mLabCount;                      //实验室数量
    private ImageView   mRefresh;                       //刷新

    /**
     * Window in milliseconds within which a second back press exits the app; compared against the
     * time since mExitTime.
     */
    private static final int EXIT_TIME = 2000;
    /**
     * Time of the last back press that showed the exit hint. Starting at 0 makes the first press
     * always fall outside the window, because the current epoch millis minus 0 is far above 2000.
     */
    private long mExitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since findViewById returns views only from the
        // inflated content.
        setContentView(R.layout.activity_admin);
        // Makes the status bar transparent so the layout draws beneath it.
        ImmersionBar.with(this).transparentStatusBar().init();
        ARouter.getInstance().inject(this);
        // initView runs before initEvent because the listeners are attached to the fields it
        // assigns, and it also calls initDialog, which must precede the showLoadingDialog call
        // inside loadUserInfo.
        initView();//初始化视图
        initEvent();//初始化事件监听器
        loadUserInfo();

        // Registers the feedback manager with its default builder settings after the first data
        // load has been started.
        new PgyerFeedbackManager.PgyerFeedbackBuilder().builder().register();
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo()
    {
        // This loading dialog stays up across both requests: on success it is closed only by
        // dismissAllDialog in loadStatisticsInfo, and each failure path closes it through its own
        // delayed dismissAllDialog.
        showLoadingDialog();
        HashMap<String, String> params = new HashMap<>();
        // The token travels in the JSON request body under the key "jwtToken", not in a header.
        // The body is the serialized map, e.g. {"jwtToken":"<token>"}.
        params.put("jwtToken", AccountManager.getUserToken());
        OkGo.<String>post(Urls.URL_GET_USER_ACCOUNT).upJson(JSON.toJSONString(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response)
            {
                // A null or empty body skips parsing and goes to the generic error branch at the
                // bottom.
                if(!TextUtils.isEmpty(response.body()))
                {
                    try{
                        final UserAccountModel userAccountModel = JSON.parseObject(response.body(), UserAccountModel.class);
                        // Success requires status 1 plus non-null data, user and organization,
                        // because the runnable below dereferences all of them without further
                        // checks.
                        if(userAccountModel!=null && userAccountModel.getStatus() == 1 && userAccountModel.getData()!=null
                                && userAccountModel.getData().getUser()!=null && userAccountModel.getData().getOrganization()!=null)
                        {
                            // new Handler() binds to the looper of the calling thread. Exceptions
                            // thrown inside this runnable occur later and are not caught by the
                            // surrounding try.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run()
                                {
                                    // The ids and names are stored in AccountManager before the
                                    // views are updated, so later reads of
                                    // AccountManager.getUserName(), such as the token-expired
                                    // route, see the fresh value.
                                    AccountManager.setUserId(userAccountModel.getData().getUser().getIngPkUid());
                                    AccountManager.setUserName(userAccountModel.getData().getUser().getStrUserName());
                                    AccountManager.setOrganizationId(userAccountModel.getData().getOrganization().getIngPkOid());
                                    AccountManager.setOrganizationName(userAccountModel.getData().getOrganization().getStrName());
                                    mUserName.setText(userAccountModel.getData().getUser().getStrUserName());
                                    mCompany.setText(userAccountModel.getData().getOrganization().getStrName());
                                    // The id is concatenated after a label, so setText receives a
                                    // String rather than a number.
                                    mUserId.setText("用户ID: "+userAccountModel.getData().getUser().getIngPkUid());
                                    // The statistics load is chained here, which is its only call
                                    // site, so it runs only after a successful account load.
                                    loadStatisticsInfo();
                                }
                            }, 500);
                        }
                        else if(userAccountModel!=null && userAccountModel.getStatus() == -1)
                        {
                            setErrorDialogTipWord(AdminActivity.this, getString(R.string.token_expired));
                            showErrorDialog();
                            // After 800 ms the dialog closes, this activity finishes and the login
                            // screen opens with the stored user name passed as the "username"
                            // extra.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run()
                                {
                                    dismissAllDialog();
                                    ActivityUtils.finishActivity(AdminActivity.class);
                                    ARouter.getInstance().build("/app/LoginActivity").withString("username", AccountManager.getUserName()).navigation();
                                }
                            }, 800);
                        }
                        else if(userAccountModel!=null && userAccountModel.getStatus()!=1 && userAccountModel.getStatus()!=-1)
                        {
                            setErrorDialogTipWord(AdminActivity.this, userAccountModel.getMessage());
                            showErrorDialog();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run()
                                {
                                    dismissAllDialog();
                                }
                            }, 800);
                        }
                    }catch (Exception e){
                        setErrorDialogTipWord(AdminActivity.this, getString(R.string.loading_userinfo_error));
                        showErrorDialog();
                        new Handler().postDelayed(new Runnable() {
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
                    setErrorDialogTipWord(AdminActivity.this, getString(R.string.loading_userinfo_error));
                    showErrorDialog();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                            dismissAllDialog();
                        }
                    }, 800);
                }
            }

            // Called by OkGo on network or HTTP failure. The same generic message is used as for
            // an empty body.
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                setErrorDialogTipWord(AdminActivity.this, getString(R.string.loading_userinfo_error));
                showErrorDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        dismissAllDialog();
                    }
                }, 800);
            }
        });
    }

    /**
     * 加载统计信息
     */
    private void loadStatisticsInfo()
    {
        // Same token body as the account request. It is only reached from the delayed success
        // runnable in loadUserInfo, so the loading dialog is still showing.
        HashMap<String, String> params = new HashMap<>();
        params.put("jwtToken", AccountManager.getUserToken());
        OkGo.<String>post(Urls.URL_GET_USER_STATISTICS).upJson(JSON.toJSONString(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response)
            {
                if(!TextUtils.isEmpty(response.body()))
                {
                    try{
                        StatisticsInfoModel statisticsInfoModel = JSON.parseObject(response.body(), StatisticsInfoModel.class);
                        // Needs status 1 and non-null data, because each getter below is called
                        // directly on getData().
                        if(statisticsInfoModel!=null && statisticsInfoModel.getStatus() == 1 && statisticsInfoModel.getData()!=null)
                        {
                            // The empty-string prefix turns the number into text.
                            // TextView.setText(int) would instead treat an int as a string
                            // resource id.
                            mReagentCount.setText(""+statisticsInfoModel.getData().getTotalNum());
                            // Used, remaining, library and lab counts each get a " 个" suffix. For
                            // example, a popnum of 12 displays as "12 个".
                            mUsedCount.setText(statisticsInfoModel.getData().getPopnum()+" 个");
                            mUnUsedCount.setText(statisticsInfoModel.getData().getRemainnum()+" 个");
                            mLibraryCount.setText(statisticsInfoModel.getData().getItemnum()+" 个");
                            mReagentCountBelow.setText(statisticsInfoModel.getData().getTotalNum()+" 个");
                            mLabCount.setText(statisticsInfoModel.getData().getLabnum() +" 个");
                            // Closes the loading dialog that was opened in loadUserInfo, ending
                            // the successful chain.
                            dismissAllDialog();
                        }
                        else if(statisticsInfoModel!=null && statisticsInfoModel.getStatus() == -1)
                        {
                            // The expired-token handling repeats loadUserInfo's -1 branch:
                            // message, then after 800 ms finish and route to login with the stored
                            // user name.
                            setErrorDialogTipWord(AdminActivity.this, getString(R.string.token_expired));
                            showErrorDialog();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run()
                                {
                                    dismissAllDialog();
                                    ActivityUtils.finishActivity(AdminActivity.class);
                                    ARouter.getInstance().build("/app/LoginActivity").withString("username", AccountManager.getUserName()).navigation();
                                }
                            }, 800);
                        }
                        else if(statisticsInfoModel!=null && statisticsInfoModel.getStatus()!=1 && statisticsInfoModel.getStatus()!=-1)
                        {
                            // Shows the server's message for any status other than 1 or -1 and
                            // keeps the user on this screen.
                            setErrorDialogTipWord(AdminActivity.this, statisticsInfoModel.getMessage());
                            showErrorDialog();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run()
                                {
                                    dismissAllDialog();
                                }
                            }, 800);
                        }
                    }catch (Exception e){
                        // Parse failures here reuse the user-info error text, and the stack trace
                        // is printed as well.
                        setErrorDialogTipWord(AdminActivity.this, getString(R.string.loading_userinfo_error));
                        showErrorDialog();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run()
                            {
                                dismissAllDialog();
                            }
                        }, 800);
                        e.printStackTrace();
                    }
                }
                else
                {
                    // An empty statistics body gets the same generic message and 800 ms dismissal
                    // as the other failures.
                    setErrorDialogTipWord(AdminActivity.this, getString(R.string.loading_userinfo_error));
                    showErrorDialog();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                            dismissAllDialog();
                        }
                    }, 800);
                }
            }

            @Override
            public void onError(Response<String> response) {
                // A network failure on the statistics request leaves the user-info fields already
                // filled and the counters at their previous text.
                super.onError(response);
                setErrorDialogTipWord(AdminActivity.this, getString(R.string.loading_userinfo_error));
                showErrorDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        dismissAllDialog();
                    }
                }, 800);
            }
        });
    }

    /**
     * 初始化事件
     */
    private void initEvent()
    {
        //抽屉切换
        mOpenDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                //判断左侧是否开
                if(mDrawLayout.isDrawerOpen(Gravity.START))
                {
                    mDrawLayout.closeDrawer(Gravity.START);//彻底关闭
                }
                else{
                    mDrawLayout.openDrawer(Gravity.START);//彻底打开
                }
            }
        });

        //快捷操作（添加试剂）
        mAddReagent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Each quick action and menu entry only navigates by route path and passes no
                // extras.
                ARouter.getInstance()
                        .build("/manager/AddReagentActivity")
                        .navigation();
            }
        });

        //快捷操作（添加文库）
        mAddLibrary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                ARouter.getInstance()
                        .build("/manager/AddLibraryActivity")
                        .navigation();
            }
        });

        //试剂管理
        mReagentManagement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                ARouter.getInstance()
                        .build("/manager/ReagentManagerActivity")
                        .navigation();
            }
        });

        //审核管理
        mAuditManagement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                ARouter.getInstance()
                        .build("/manager/AccessManagerActivity")
                        .navigation();
            }
        });

        //课题组审核
        mBudgetManagement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                ARouter.getInstance()
                        .build("/manager/CourseAuditActivity")
                        .navigation();
            }
        });

        //用户管理
        mUserManagement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                ARouter.getInstance()
                        .build("/manager/UserManagerActivity")
                        .navigation();
            }
        });

        //单位管理
        mOrganManagement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                ARouter.getInstance()
                        .build("/manager/LabManagerActivity")
                        .navigation();
            }
        });

        //设置
        mSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings entry shows a long toast with the not_implemation string and
                // navigates nowhere.
                ToastUtils.showLong(R.string.not_implemation);
            }
        });

        //退出
        mQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Logout asks for confirmation first. Index 0 is 取消 and index 1 is 确定, in the
                // order the actions are added.
                new QMUIDialog.MessageDialogBuilder(AdminActivity.this)
                        .setTitle("提示")
                        .setMessage("退出登录后会清除您的数据，是否退出？")
                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction("确定", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                // Stored account data is cleared and the sign state set to false
                                // before login opens, so, unlike the token-expired path, no
                                // username extra is passed.
                                dialog.dismiss();
                                AccountManager.clearAll();
                                AccountManager.setSignState(false);
                                ARouter.getInstance().build("/app/LoginActivity").navigation();
                                // This screen is finished after the login route is requested, so
                                // it is removed from the back stack.
                                ActivityUtils.finishActivity(AdminActivity.this);
                            }
                        })
                        .setCanceledOnTouchOutside(false)
                        .show();
            }
        });

        //刷新
        mRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Refresh reruns the full chain: loading dialog, account request, then statistics.
                loadUserInfo();
            }
        });
    }

    /**
     * 初始化view
     */
    private void initView()
    {
        //抽屉布局
        mDrawLayout = findViewById(R.id.drawer_layout);
        //标题栏
        mOpenDrawer = findViewById(R.id.id_iv_admin_activity_open_drawer);
        // Header counters bound here are shown as "?" until statistics arrive.
        mReagentCount = findViewById(R.id.id_tv_admin_activity_reagent_count);
        mTaskCount = findViewById(R.id.id_tv_admin_activity_task_count);
        //试剂使用统计
        mReagentCountBelow = findViewById(R.id.id_iv_admin_activity_total_count);
        mUsedCount = findViewById(R.id.id_iv_admin_activity_used);
        mUnUsedCount = findViewById(R.id.id_iv_admin_activity_un_used);
        mLibraryCount = findViewById(R.id.id_iv_admin_activity_library_count);
        //快捷操作
        mAddReagent = findViewById(R.id.id_tv_admin_activity_add_reagent);
        mAddLibrary = findViewById(R.id.id_tv_admin_activity_add_library);
        //用户信息
        mUserName = findViewById(R.id.id_tv_admin_activity_username);
        mCompany = findViewById(R.id.id_tv_admin_activity_company);
        mUserId = findViewById(R.id.id_tv_admin_activity_user_id);
        //管理菜单
        mReagentManagement = findViewById(R.id.id_ll_admin_activity_reagent_management);
        mAuditManagement = findViewById(R.id.id_ll_admin_activity_audit_management);
        mUserManagement = findViewById(R.id.id_ll_admin_activity_user_management);
        mOrganManagement = findViewById(R.id.id_ll_admin_activity_organ_management);
        mBudgetManagement = findViewById(R.id.id_ll_admin_activity_budget_management);
        mSettings = findViewById(R.id.id_ll_admin_activity_settings);
        mQuit = findViewById(R.id.id_ll_admin_activity_quit);
        //实验室数量
        mLabCount = findViewById(R.id.id_iv_admin_activity_lab_count);
        //刷新按钮
        mRefresh = findViewById(R.id.id_iv_admin_activity_refresh);

        // Placeholder text until loadStatisticsInfo succeeds. If a load fails, the placeholders
        // stay in place.
        mReagentCount.setText("?");
        mTaskCount.setText("?");
        mReagentCountBelow.setText("? 个");
        mUsedCount.setText("? 个");
        mUnUsedCount.setText("? 个");
        mLibraryCount.setText("? 个");
        mLabCount.setText("? 个");

        //加载框
        initDialog(this, getString(R.string.loading_userinfo), getString(R.string.loading_userinfo_error), getString(R.string.loading_userinfo_success));

        //权限
        if(AccountManager.getUserTag() != AccountManager.USER_TYPE_SUPER_ADMIN)
        {
            //无 “用户管理” 权限
            mUserManagement.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed()
    {
        //判断左侧抽屉，若开着则先关闭
        if(mDrawLayout.isDrawerOpen(Gravity.START))
        {
            mDrawLayout.closeDrawer(Gravity.START);//彻底关闭
        }
        else{
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the ACTION_DOWN of the back key is handled here. Other keys and actions fall
        // through to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
        {  //判断左侧抽屉，若开着则先关闭
            // An open drawer consumes the press without touching mExitTime, so closing the drawer
            // does not count toward the exit sequence.
            if (mDrawLayout.isDrawerOpen(Gravity.START)) {
                mDrawLayout.closeDrawer(Gravity.START);
                return true;
            }
            //两次返回键间隔内再按则退出
            if (System.currentTimeMillis() - mExitTime > EXIT_TIME) {
                ToastUtils.showShort(R.string.press_again_to_exit);
                mExitTime = System.currentTimeMillis();
            } else {
                // Closes every activity tracked by ActivityUtils, not only this one.
                ActivityUtils.finishAllActivities();
            }
            // Returning true consumes the back key on both paths, so the default back behaviour is
            // not triggered from here.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // onNewIntent fires when an existing instance is brought back instead of recreated. Only
        // an intent carrying updateUserInfo=true reloads the data; a missing extra defaults to
        // false.
        if (intent != null)
        {
            boolean updateUserInfo = intent.getBooleanExtra("updateUserInfo", false);
            if(updateUserInfo)
            {
                //  更新用户信息
                loadUserInfo();
            }
        }
    }

}
