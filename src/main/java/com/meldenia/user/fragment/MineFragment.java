package com.meldenia.user.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.meldenia.base.account.AccountManager;
import com.meldenia.user.R;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import gdut.bsx.share2.Share2;

import java.util.Locale;

import me.yokeyword.fragmentation.SupportFragment;

public class MineFragment extends SupportFragment {

    private static final String TAG = "MineFragment";

    private TextView mUserName;
    private TextView mCompany;
    private TextView mUserId;
    private LinearLayout mMyBudget;
    private LinearLayout mMyAccess;
    private ConstraintLayout mSettings;
    private ConstraintLayout mFeedback;
    private ConstraintLayout mQuit;
    private ImageView mNotify;
    private ConstraintLayout mMore;
    private ConstraintLayout mSupport;
    private ConstraintLayout mShare;

    /**
     * Attaches an empty Bundle; no argument is read anywhere in this class.
     */
    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        initView(view);
        initEvent();
        return view;
    }

    private void initEvent() {
        mNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mMyBudget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation goes by route path string, so the target activity must be registered
                // under exactly this path to be opened.
                ARouter.getInstance()
                        .build("/user/MyBudgetActivity")
                        .navigation();
            }
        });
        mMyAccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance()
                        .build("/user/MyAccessActivity")
                        .navigation();
            }
        });
        mSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance()
                        .build("/user/AboutActivity")
                        .navigation();
            }
        });
        mFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nine leading newlines push the package, locale, device and version details
                // well below the top of the email body. Each value is read at click time, so it
                // reflects the current device and locale.
                String extra = "\n\n\n\n\n\n\n\n\nPackage Name:  " + AppUtils.getAppPackageName() +
                        "\nCountry:  " + Locale.getDefault().getCountry() +
                        "\nBrand:  " + DeviceUtils.getManufacturer() +
                        "\nModel:  " + DeviceUtils.getModel() +
                        "\nApp version:  " + AppUtils.getAppVersionName() +
                        "\nAndroid version:  " + DeviceUtils.getSDKVersionName();

                // ACTION_SENDTO with a mailto URI narrows the candidates to apps that handle
                // email, and the subject and body are passed as the standard extras.
                Uri uri = Uri.parse("mailto:" + "feedback@mail.example");
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.putExtra(Intent.EXTRA_SUBJECT, "乐色-垃圾分类利器 用户反馈");
                intent.putExtra(Intent.EXTRA_TEXT, extra);
                // createChooser makes the system show the picker with the localized title each
                // time instead of going straight to a default app.
                MineFragment.this.startActivity(Intent.createChooser(intent, getString(R.string.choose_email_app)));
            }
        });
        mQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout asks for confirmation, and because touching outside does not dismiss the
                // dialog, the user must pick cancel or confirm.
                new QMUIDialog.MessageDialogBuilder(getActivity())
                        .setTitle("提示")
                        .setMessage("退出登录后会清除您的数据，是否退出？")
                        .addAction("取消", new QMUIDialogAction.ActionListener()
                        {
                            @Override
                            public void onClick(QMUIDialog dialog, int index)
                            {
                                dialog.dismiss();
                            }
                        })
                        .addAction("确定", new QMUIDialogAction.ActionListener()
                        {
                            @Override
                            public void onClick(QMUIDialog dialog, int index)
                            {
                                dialog.dismiss();
                                // Account data is cleared and the sign-in flag turned off before
                                // the login screen opens, so that screen starts in a signed-out
                                // state. The hosting activity is finished afterwards, and the null
                                // check covers a fragment that is already detached when the action
                                // fires.
                                AccountManager.clearAll();
                                AccountManager.setSignState(false);
                                ARouter.getInstance()
                                        .build("/app/LoginActivity")
                                        .navigation();
                                if (getActivity() != null) ActivityUtils.finishActivity(getActivity());
                            }
                        })
                        .setCanceledOnTouchOutside(false)
                        .show();
            }
        });
        mMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBrowser("https://www.coolapk.com/apk/231846");
            }
        });
        mSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The install check only decides whether to try; the page is still opened through
                // the browser intent. Any exception thrown while opening it is logged at debug
                // level instead of ending the click handler abruptly.
                if (AppUtils.isAppInstalled("com.eg.android.AlipayGphone")) {
                    try {
                        openBrowser("https://qr.alipay.com/PAYMENT_CODE");
                    } catch (Exception e) {
                        Log.d(TAG, "jump to alipay: " + e.getMessage());
                    }
                } else {
                    ToastUtils.showShort("未安装支付宝");
                }
            }
        });
        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares plain text through the system share sheet, using the hosting activity as
                // context and a string resource for the sheet title.
                Share2.Builder builder = new Share2.Builder(getActivity())
                        .setContentType("text/plain")
                        .setTitle(getString(R.string.share))
                        .setTextContent("今天你分类了吗？\n爱护环境，垃圾分类，你我有责，快来下载[乐色-垃圾分类利器]进行垃圾分类吧！\nhttps://www.coolapk.com/apk/236809");
                builder.build()
                        .shareBySystem();
            }
        });

    }

    /**
     * Every field used by initEvent is assigned here. The name line also appends the user id,
     * which is shown again in its own field.
     */
    private void initView(View view) {
        mUserName = view.findViewById(R.id.id_tv_fragment_mine_user_name);
        mCompany = view.findViewById(R.id.id_tv_fragment_mine_company);
        mUserId = view.findViewById(R.id.id_tv_fragment_mine_user_id);
        mMyBudget = view.findViewById(R.id.id_ll_fragment_mine_my_budget);
        mMyAccess = view.findViewById(R.id.id_ll_fragment_mine_my_access);
        mSettings = view.findViewById(R.id.id_cl_fragment_mine_setting);
        mFeedback = view.findViewById(R.id.id_cl_fragment_mine_feedback);
        mQuit = view.findViewById(R.id.id_cl_fragment_mine_quit);
        mNotify = view.findViewById(R.id.id_iv_fragment_mine_notify);
        mMore = view.findViewById(R.id.id_cl_fragment_mine_more);
        mSupport = view.findViewById(R.id.id_cl_fragment_mine_support);
        mShare = view.findViewById(R.id.id_cl_fragment_mine_share);

        mUserName.setText(AccountManager.getUserName() + "  ID: " + AccountManager.getUserId());
        mCompany.setText(AccountManager.getOrganizationName());
        mUserId.setText("用户ID: " + AccountManager.getUserId());
    }

    // Normalizes an upper-case scheme before opening the URL in a browser.
    private void openBrowser(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        String temp = url;
        if (url.startsWith("HTTP:")) {
            temp = temp.replace("HTTP:", "http:");
        } else if (url.startsWith("HTTPS:")) {
            temp = temp.replace("HTTPS:", "https:");
        }
        Uri weixinUrl = Uri.parse(temp);
        intent.setData(weixinUrl);
        // The intent names no component, so the system picks an app that handles VIEW for this
        // URI.
        ActivityUtils.startActivity(intent);
    }
}
