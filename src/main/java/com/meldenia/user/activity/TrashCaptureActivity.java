/*
 * Opens the camera and sends a captured photo off for image recognition. Each photo is
 * Base64-encoded and an access token is fetched with a GET. The photo is then posted to a classify
 * endpoint with that token. When the reply has at least one result, the first result's keyword is
 * forwarded to another routed activity. Camera permission is checked on every resume through
 * EasyPermissions, and the camera is started only once it is granted. A rewarded video ad stands
 * in front of capturing once AccountManager's scan count reaches 4, and the ad callbacks then call
 * AccountManager.setScanTimes(-1).
 */
package com.meldenia.user.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.meldenia.base.account.AccountManager;
import com.meldenia.base.activity.BaseActivity;
import com.meldenia.user.R;
import com.meldenia.user.model.JsonRootBean;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.priyankvasa.android.cameraviewex.CameraView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.List;

import kotlin.Unit;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import com.meldenia.base.constant.Urls;

/**
 * Registers this screen with ARouter under the path shown, the same way it opens
 * AccessReagentActivity by path after a successful recognition.
 */
@Route(path = "/user/TrashCaptureActivity")
public class TrashCaptureActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks, RewardedVideoAdListener {

    /**
     * Passed to requestPermissions; the permission callbacks below don't check it, since camera is
     * the only permission this screen asks for.
     */
    private static final int RC_CAMERA__PERM = 111;
    CameraView mCamera;
    private static final String TAG = "TrashCaptureActivity";
    RewardedVideoAd mRewardedVideoAd;
    /**
     * The single permission this screen needs; every permission check below tests this same array.
     */
    private String[] mPerms = new String[]{Manifest.permission.CAMERA};
    private LinearLayout mBack;
    private ImageView mTake;
    /**
     * Set on the first tap that reaches the capture branch, so the picture-taken listener is added
     * to the camera exactly once.
     */
    private boolean mListening;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trash_capture);
        // The ad is loaded here, before any tap, because the limit prompt in the shutter handler
        // is offered only while isLoaded() is true.
        mRewardedVideoAd =  MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
        // Views are looked up before initEvent, which sets click listeners on mBack and mTake and
        // would hit null fields otherwise.
        hideActionBar();
        initView();
        initEvent();
        initDialog(this, "识别中", "您拍取的垃圾\n不属于日常生活垃圾", "识别成功");
    }

    private void initEvent() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(TrashCaptureActivity.this);
            }
        });
        mTake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both conditions must hold to show the ad prompt; with a count of 4 or more but
                // no ad loaded yet, the tap falls through to a normal capture.
                if (AccountManager.getScanTimes() >= 4 && mRewardedVideoAd.isLoaded()){
                    if (mRewardedVideoAd.isLoaded()) {
                        // The dialog can't be dismissed by touching outside it, so the only way
                        // out is the action button, which dismisses it and plays the ad.
                        new QMUIDialog.MessageDialogBuilder(TrashCaptureActivity.this)
                                .setCanceledOnTouchOutside(false)
                                .setTitle("提示")
                                .setMessage("今日拍照识别使用次数超过限制，请观看广告后继续使用，感谢您的支持！")
                                .addAction("知道了", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();
                                        mRewardedVideoAd.show();
                                    }
                                })
                                .show();
                    }
                } else {
                    // capture() is only called while the camera is open, so a tap before the
                    // camera starts (for example while permission is pending) takes no picture.
                    if (mCamera.isCameraOpened()) {
                        mCamera.capture();
                    }
                    // The listener is added on the first capture only; it gets every later picture.
                    if (mListening) {
                        return;
                    }
                    mListening = true;
                    // The listener is a Kotlin function type, which is why the lambda below ends
                    // by returning Unit.INSTANCE.
                    mCamera.addPictureTakenListener(image -> {
                        // Shows the loading dialog 300 ms after the picture arrives rather than at
                        // once.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showLoadingDialog();
                            }
                        }, 300);
                        // An empty picture skips both network calls and goes straight to the error
                        // dialog.
                        if (image.getData().length > 0) {
                            // The image goes out as a Base64 string in the form field named
                            // "image" of the classify request.
                            String base64 = EncodeUtils.base64Encode2String(image.getData());
                            // First request: a GET whose JSON body must carry an "access_token"
                            // string; a missing body, a missing token or a request failure each
                            // end in the error dialog.
                            OkGo.<String>get(Urls.URL_IMAGE_TOKEN).execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    if (!TextUtils.isEmpty(response.body())) {
                                        String accessToken = JSON.parseObject(response.body()).getString("access_token");
                                        if (!TextUtils.isEmpty(accessToken)) {
                                            // Second request: the token is appended to the
                                            // classify URL and the image is posted form-encoded,
                                            // as the Content-Type header states.
                                            OkGo
                                                    .<String>post(Urls.URL_IMAGE_CLASSIFY + accessToken)
                                                    .headers("Content-Type", "application/x-www-form-urlencoded")
                                                    .params("image", base64)
                                                    .execute(new StringCallback() {
                                                        @Override
                                                        public void onSuccess(Response<String> response) {
                                                            if (!TextUtils.isEmpty(response.body())) {
                                                                try {
                                                                    // Parsing sits inside the try, so a malformed body
                                                                    // or a bad result list lands in the catch and shows
                                                                    // the error dialog rather than crashing.
                                                                    JsonRootBean info = JSON.parseObject(response.body(), JsonRootBean.class);
                                                                    // Recognition counts as successful only when
                                                                    // result_num is positive; a result_num of 0 shows
                                                                    // the error dialog even if the body parsed.
                                                                    if (info.getResult_num() > 0) {
                                                                        showSuccessDialog();
                                                                        // Each outcome shows its dialog and closes all
                                                                        // dialogs one second later (1000 ms); this same
                                                                        // pattern repeats on every branch below.
                                                                        new Handler().postDelayed(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                dismissAllDialog();
                                                                            }
                                                                        }, 1000);
                                                                        // Only the first entry of the result list is used;
                                                                        // its keyword travels as the "scanResult" extra to
                                                                        // the routed activity.
                                                                        String keyword = info.getResult().get(0).getKeyword();
                                                                        ARouter.getInstance().build("/user/AccessReagentActivity").withString("scanResult", keyword).navigation();
                                                                    } else {
                                                                        showErrorDialog();
                                                                        new Handler().postDelayed(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                dismissAllDialog();
                                                                            }
                                                                        }, 1000);
                                                                    }
                                                                } catch (Exception e) {
                                                                    showErrorDialog();
                                                                    new Handler().postDelayed(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            dismissAllDialog();
                                                                        }
                                                                    }, 1000);
                                                                }
                                                            } else {
                                                                showErrorDialog();
                                                                new Handler().postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        dismissAllDialog();
                                                                    }
                                                                }, 1000);
                                                            }
                                                        }

                                                        // Network failure of the classify request follows
                                                        // the same error-dialog-then-dismiss path as an
                                                        // empty or unmatched reply.
                                                        @Override
                                                        public void onError(Response<String> response) {
                                                            super.onError(response);
                                                            showErrorDialog();
                                                            new Handler().postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    dismissAllDialog();
                                                                }
                                                            }, 1000);
                                                        }
                                                    });
                                        } else {
                                            showErrorDialog();
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissAllDialog();
                                                }
                                            }, 1000);
                                        }
                                    } else {
                                        showErrorDialog();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissAllDialog();
                                            }
                                        }, 1000);
                                    }
                                }

                                // Failure of the token request stops the chain here, so the
                                // classify request is never sent.
                                @Override
                                public void onError(Response<String> response) {
                                    super.onError(response);
                                    showErrorDialog();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissAllDialog();
                                        }
                                    }, 1000);
                                }
                            });
                        } else {
                            showErrorDialog();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismissAllDialog();
                                }
                            }, 1000);
                        }
                        // Return value required by the Kotlin listener type; it carries no data.
                        return Unit.INSTANCE;
                    });
                }
            }
        });
    }

    private void initView() {
        mCamera = findViewById(R.id.camera);
        mBack = findViewById(R.id.id_ll_activity_trash_capture_back);
        mTake = findViewById(R.id.id_iv_take_pic);
    }

    @Override
    protected void onResume() {
        // The ad is resumed before the camera check, so it resumes even when the permission prompt
        // is about to appear.
        mRewardedVideoAd.resume(this);
        super.onResume();
        // 检测相机权限
        if (!EasyPermissions.hasPermissions(this, mPerms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.need_camera_permission), RC_CAMERA__PERM, mPerms);
        } else {
            // A failure to start the camera is caught and reported with a toast; the screen stays
            // open without a preview.
            try {
                mCamera.start();
            } catch (Exception e) {
                ToastUtils.showLong("相机打开失败");
            }
        }
    }

    @Override
    protected void onPause() {
        // The camera is stopped on every pause, and onResume restarts it, so it is only open while
        // this screen is in the foreground.
        mCamera.stop();
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the camera and the ad instance before the base class tears down the activity.
        mCamera.destroy();
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Re-checks the whole array rather than trusting the granted list, and only starts the
        // camera if every permission in mPerms is now held.
        if (EasyPermissions.hasPermissions(this, mPerms)) {
            try {
                mCamera.start();
            } catch (Exception e) {
                ToastUtils.showLong("相机打开失败");
            }
        } else {
            ToastUtils.showLong("需要相机权限开启拍照识别功能");
            ActivityUtils.finishActivity(this);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // When the user chose never to ask again, the app settings dialog is shown; its outcome
        // arrives in onActivityResult with the library's default request code.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        } else {
            // An ordinary denial shows a toast and closes the screen, since capturing can't work
            // without the camera.
            ToastUtils.showLong("需要相机权限开启拍照识别功能");
            ActivityUtils.finishActivity(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to EasyPermissions, which in turn calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the return from the settings screen is handled; the permission is re-checked
        // because the user may or may not have enabled it there.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (EasyPermissions.hasPermissions(this, mPerms)) {
                try {
                    mCamera.start();
                } catch (Exception e) {
                    ToastUtils.showLong("相机打开失败");
                }
            } else {
                ToastUtils.showLong("需要相机权限开启拍照识别功能");
                ActivityUtils.finishActivity(this);
            }
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // The same call is also made in onRewardedVideoAdClosed and onRewardedVideoCompleted, so
        // it runs whichever of these callbacks fire for a given ad.
        AccountManager.setScanTimes(-1);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // A fresh ad is requested after each close; until it finishes loading, isLoaded() is false
        // and the shutter skips the limit prompt.
        mRewardedVideoAd.loadAd("ca-app-pub-3940256099942544/5224354917",
                new AdRequest.Builder().build());
        AccountManager.setScanTimes(-1);
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoCompleted() {
        // Runs when the video plays to its end, in addition to the reward and close callbacks.
        AccountManager.setScanTimes(-1);
    }

}
