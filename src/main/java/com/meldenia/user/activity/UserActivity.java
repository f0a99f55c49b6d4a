/*
 * Hosts the user module's main screen: two tab fragments share one container and are switched from
 * a bottom bar of home and mine entries, and a third button opens the /user/TrashCaptureActivity
 * route. onCreate creates or recovers the fragments. initView then looks up the views and builds
 * the three tip dialogs, and initEvent attaches the click listeners, so views exist before
 * listeners are set. The loading, error and success dialogs are shared fields that the show
 * helpers keep to one at a time. loadUserInfo drives them while it fetches the account for the
 * stored token and writes it into AccountManager, and a second back press within two seconds
 * closes every activity.
 */
package com.meldenia.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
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
import com.meldenia.base.model.UserAccountModel;
import com.meldenia.user.R;
import com.meldenia.user.fragment.HomeFragment;
import com.meldenia.user.fragment.MineFragment;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.pgyersdk.feedback.PgyerFeedbackManager;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.HashMap;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;
import com.meldenia.base.constant.Urls;

/**
 * 用户模块入口Activity
 */
@Route(path = "/user/UserActivity")
public class UserActivity extends SupportActivity {

    //主页面
    public static final int HOME = 0;
    /**
     * MINE is the second slot of mFragments, beside HOME at 0; the array has two slots, so these
     * indices must stay 0 and 1 unless it grows.
     */
    public static final int MINE = 1;

    /**
     * Tab icons and labels; the click listeners swap their drawables and colors so the chosen tab
     * gets the select icon and the other the unselect icon.
     */
    private ImageView mIvHome, mIvMine;
    private TextView mTvHome, mTvMine;

    /**
     * Filled in onCreate, either with new fragments or with ones the fragment manager already
     * holds, and read by the tab listeners as the show and hide arguments.
     */
    private SupportFragment[] mFragments = new SupportFragment[2];

    /**
     * Clickable rows of the bottom bar, plus mReagent, the button that opens the capture route.
     */
    private LinearLayout mHome, mMine;
    private ImageView mReagent;

    /**
     * Null until initDialog runs; the show helpers do nothing for a null dialog, and
     * setErrorDialogTipWord swaps mErrorDialog for a new instance.
     */
    protected QMUITipDialog mLoadingDialog;
    protected QMUITipDialog mErrorDialog;
    protected QMUITipDialog mSuccessDialog;

    /**
     * Double back press window in milliseconds; mExitTime is the time of the last press that
     * showed the toast and starts at 0, so the first press always shows it.
     */
    private static final int EXIT_TIME = 2000;
    private long mExitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user);

        //隐藏标题栏
        ActionBar supportActionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, so hide is called
        // only when one exists.
        if (supportActionBar != null) {
            supportActionBar.hide();
        }

        //设置沉浸式状态栏
        ImmersionBar.with(this)
                .statusBarColor(com.meldenia.base.R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .init();

        //得到Fragment
        SupportFragment firstFragment = findFragment(HomeFragment.class);

        // Null means a fresh start, so both fragments are created and loaded into the container
        // with HOME shown and MINE hidden. When the fragment manager already holds HomeFragment,
        // as after the activity is recreated, the existing instances are looked up instead, so no
        // second copies are stacked in the container.
        if (firstFragment == null) {
            mFragments[HOME] = HomeFragment.newInstance();
            mFragments[MINE] = MineFragment.newInstance();

            loadMultipleRootFragment(R.id.id_fl_user_activity, HOME,
                    mFragments[HOME], mFragments[MINE]);
        } else {
            mFragments[HOME] = firstFragment;
            mFragments[MINE] = findFragment(MineFragment.class);
        }

        //初始化View
        initView();

        //对于监听的处理
        initEvent();

        //初始化蒲公英反馈管理器
        new PgyerFeedbackManager.PgyerFeedbackBuilder().builder().register();
    }

    /**
     * Must run after initView, because every view field it uses is null until then.
     */
    private void initEvent() {

        mHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tab sets the status bar again because the tabs differ: white with dark text
                // here, color_f1f1f1 on the mine tab.
                ImmersionBar.with(UserActivity.this)
                        .statusBarColor(com.meldenia.base.R.color.white)
                        .statusBarDarkFont(true, 0.2f)
                        .init();
                mIvHome.setImageResource(R.drawable.ic_home_select);
                mTvHome.setTextColor(ContextCompat.getColor(UserActivity.this, R.color.color_1EA382));
                mIvMine.setImageResource(R.drawable.ic_mine_unselect);
                mTvMine.setTextColor(ContextCompat.getColor(UserActivity.this, R.color.color_999999));
                // Arguments are (show, hide): home becomes visible and mine is hidden.
                showHideFragment(mFragments[HOME], mFragments[MINE]);
            }
        });

        mMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImmersionBar.with(UserActivity.this)
                        .statusBarColor(R.color.color_f1f1f1)
                        .init();
                mIvHome.setImageResource(R.drawable.ic_home_unselect);
                mTvHome.setTextColor(ContextCompat.getColor(UserActivity.this, R.color.color_999999));
                mIvMine.setImageResource(R.drawable.ic_mine_select);
                mTvMine.setTextColor(ContextCompat.getColor(UserActivity.this, R.color.color_1EA382));
                showHideFragment(mFragments[MINE], mFragments[HOME]);
            }
        });

        mReagent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the route by path through ARouter with no extras.
                ARouter.getInstance().build("/user/TrashCaptureActivity").navigation();
            }
        });
    }

    /**
     * Also builds the dialogs with the user-info tip texts; they must exist before loadUserInfo or
     * a show helper runs, since those skip a null dialog.
     */
    private void initView() {
        mHome = findViewById(R.id.id_ll_activity_user_home);
        mMine = findViewById(R.id.id_ll_activity_user_mine);

        mIvHome = findViewById(R.id.id_iv_activity_user_home);
        mIvMine = findViewById(R.id.id_iv_activity_user_mine);

        mTvHome = findViewById(R.id.id_tv_activity_user_home);
        mTvMine = findViewById(R.id.id_tv_activity_user_mine);

        mReagent = findViewById(R.id.id_iv_activity_user_reagent_home);

        initDialog(this, getString(R.string.loading_userinfo), getString(R.string.loading_userinfo_error), getString(R.string.loading_userinfo_success));
    }

    /**
     * Posts the stored token as the JSON body {"jwtToken": token} and maps the reply to dialogs.
     * Status 1 with data, user and organization stores the account after 500 ms. Status -1 reports
     * an expired token and opens login, and any other status shows the server message. An empty,
     * unparsable or null-parsing body shows the generic load error, as does a request failure.
     */
    private void loadUserInfo() {
        showLoadingDialog();
        HashMap<String, String> params = new HashMap<>();
        String token = AccountManager.getUserToken();
        params.put("jwtToken", token);
        PostRequest<String> postRequest = OkGo.<String>post(Urls.URL_GET_USER_ACCOUNT);
        String data = JSON.toJSONString(params);

        postRequest.upJson(data).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                if (!TextUtils.isEmpty(body)) {
                    try {
                        UserAccountModel userAccountModel = JSON.parseObject(body, UserAccountModel.class);
                        // All four objects are checked because the setters below dereference user
                        // and organization; a status-1 reply missing one fails the -1 and
                        // other-status tests too and falls to the last else.
                        if (
                            userAccountModel != null && userAccountModel.getStatus() == 1 &&
                            userAccountModel.getData() != null && userAccountModel.getData().getUser() != null &&
                            userAccountModel.getData().getOrganization() != null
                        ) {
                            // The loading dialog stays up another 500 ms, then closes before the
                            // user and organization ids and names are written to AccountManager.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismissAllDialog();
                                    AccountManager.setUserId(userAccountModel.getData().getUser().getIngPkUid());
                                    AccountManager.setUserName(userAccountModel.getData().getUser().getStrUserName());
                                    AccountManager.setOrganizationId(userAccountModel.getData().getOrganization().getIngPkOid());
                                    AccountManager.setOrganizationName(userAccountModel.getData().getOrganization().getStrName());
                                }
                            }, 500);
                        } else if (userAccountModel != null && userAccountModel.getStatus() == -1){
                            // The text is set first because setErrorDialogTipWord builds a new
                            // dialog and showErrorDialog shows whatever mErrorDialog then holds.
                            setErrorDialogTipWord(UserActivity.this, getString(R.string.token_expired));
                            showErrorDialog();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismissAllDialog();
                                    // After 800 ms this activity is finished and login opens with
                                    // the stored user name passed as the username extra.
                                    ActivityUtils.finishActivity(UserActivity.class);
                                    ARouter.getInstance()
                                            .build("/app/LoginActivity")
                                            .withString("username", AccountManager.getUserName())
                                            .navigation();
                                }
                            }, 800);
                        } else if (userAccountModel != null && userAccountModel.getStatus() != 1 && userAccountModel.getStatus() != -1){
                            // Any status other than 1 or -1 shows the message text sent by the
                            // server.
                            setErrorDialogTipWord(UserActivity.this, userAccountModel.getMessage());
                            showErrorDialog();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismissAllDialog();
                                }
                            }, 800);
                        } else {
                            // Reached when parsing yields null, or status 1 arrives without data,
                            // user or organization.
                            setErrorDialogTipWord(UserActivity.this, getString(R.string.loading_userinfo_error));
                            showErrorDialog();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismissAllDialog();
                                }
                            }, 800);
                        }
                    } catch (Exception e) {
                        // Catches exceptions thrown while parsing or picking a branch, not those
                        // inside the delayed runnables, which run later.
                        setErrorDialogTipWord(UserActivity.this, getString(R.string.loading_userinfo_error));
                        showErrorDialog();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissAllDialog();
                            }
                        }, 800);
                    }
                } else {
                    setErrorDialogTipWord(UserActivity.this, getString(R.string.loading_userinfo_error));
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
                // A failed request ends like a bad body: generic error text, closed after 800 ms.
                super.onError(response);
                setErrorDialogTipWord(UserActivity.this, getString(R.string.loading_userinfo_error));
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

    /**
     * Dismisses error and success first so at most one dialog shows; if loading is null or already
     * showing, nothing changes, including the others.
     */
    protected void showLoadingDialog() {
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            if (mErrorDialog != null && mErrorDialog.isShowing()) {
                mErrorDialog.dismiss();
            }
            if (mSuccessDialog != null && mSuccessDialog.isShowing()) {
                mSuccessDialog.dismiss();
            }
            mLoadingDialog.show();
        }
    }

    /**
     * Same pattern for the error dialog: loading and success are dismissed before it shows.
     */
    protected void showErrorDialog() {
        if (mErrorDialog != null && !mErrorDialog.isShowing()) {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            if (mSuccessDialog != null && mSuccessDialog.isShowing()) {
                mSuccessDialog.dismiss();
            }
            mErrorDialog.show();
        }
    }

    /**
     * Same pattern for success: loading and error are dismissed first.
     */
    protected void showSuccessDialog() {
        if (mSuccessDialog != null && !mSuccessDialog.isShowing()) {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            if (mErrorDialog != null && mErrorDialog.isShowing()) {
                mErrorDialog.dismiss();
            }
            mSuccessDialog.show();
        }
    }

    /**
     * Each dialog is checked for null and showing, so this can be called when none is up.
     */
    protected void dismissAllDialog() {
        if (mSuccessDialog != null && mSuccessDialog.isShowing()) {
            mSuccessDialog.dismiss();
        }
        if (mErrorDialog != null && mErrorDialog.isShowing()) {
            mErrorDialog.dismiss();
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }


    /**
     * The text of each dialog is fixed here through its builder; loading gets create(false), error
     * and success create(true).
     */
    protected void initDialog(Activity context, String loadingTipWord, String errorTipWord, String successTipWord) {
        mLoadingDialog = new QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(loadingTipWord)
                .create(false);
        mErrorDialog = new QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                .setTipWord(errorTipWord)
                .create(true);
        mSuccessDialog = new QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                .setTipWord(successTipWord)
                .create(true);
    }

    /**
     * Replaces mErrorDialog with a new failure dialog carrying errorTipWord; call it before
     * showErrorDialog so the new text is what appears.
     */
    protected void setErrorDialogTipWord(Activity context, String errorTipWord) {
        mErrorDialog = new QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                .setTipWord(errorTipWord)
                .create(true);
    }

    //双击退出app
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of back is handled; returning true consumes it, so the default back
        // action of finishing this activity does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // First press at time t: t minus 0 exceeds 2000, so the toast shows and mExitTime
            // becomes t. A press at t + 1500 gives 1500, not over 2000, and closes everything. A
            // press at t + 2500 gives 2500 and only shows the toast again, restarting the window.
            if (System.currentTimeMillis() - mExitTime > EXIT_TIME) {
                ToastUtils.showShort(R.string.press_again_to_exit);
                mExitTime = System.currentTimeMillis();
            } else {
                // Finishes every activity the utility tracks, not just this one.
                ActivityUtils.finishAllActivities();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
