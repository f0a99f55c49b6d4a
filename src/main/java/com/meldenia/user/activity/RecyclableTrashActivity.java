/*
 * Shows the sorting result for the item name passed in the "recyclable" intent extra and, when the
 * user shares, renders it onto an image. Sharing needs WRITE_EXTERNAL_STORAGE through
 * EasyPermissions. Each path that ends with the permission held starts drawBitmap on a background
 * thread: a direct click, the grant callback, or the return from the app settings screen.
 * drawBitmap draws the item name and a fixed caption over a drawable, writes a PNG to external
 * storage and hands its URI to the system share sheet. It posts every dialog change back to the UI
 * thread.
 */
package com.meldenia.user.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.meldenia.base.activity.BaseActivity;
import com.meldenia.user.R;
import com.gyf.immersionbar.ImmersionBar;

import gdut.bsx.share2.FileUtil;
import gdut.bsx.share2.Share2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Registered with ARouter under this path, so other modules open it by path string rather than by
 * class.
 */
@Route(path = "/user/RecyclableTrashActivity")
public class RecyclableTrashActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks{

    private LinearLayout mBack;
    private LinearLayout mShare;
    private TextView mRecyclable;
    /**
     * Output image of the latest drawBitmap call; each call replaces it and mCanvas.
     */
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Paint mPaint = new Paint();
    private Paint mTextPaint = new Paint();
    /**
     * The single permission checked on every share path and passed to requestPermissions.
     */
    private String[] mPerms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Request code that ties the permission dialog to this screen's callbacks.
     */
    private static final int RC_STORGE__PERM = 111;
    /**
     * Text for the label; onCreate replaces it when an item name arrives, and initView hides
     * sharing while it still holds this default.
     */
    private String mStrRecyclable = "可回收物";
    /**
     * Name drawn on the share image; it keeps this placeholder only when no extra arrives, and
     * sharing is then hidden.
     */
    private String mTrashName = "垃圾名称";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclable_trash);
        hideActionBar();
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_f1f1f1)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // Both fields change only when the extra exists; for example, extra "X" gives a label with
        // "X" on the first line and the caption on the second.
        if(getIntent() != null && getIntent().getStringExtra("recyclable") != null){
            mTrashName = getIntent().getStringExtra("recyclable");
            mStrRecyclable = getIntent().getStringExtra("recyclable") + "\n属于可回收物";
        }

        // initView reads mStrRecyclable, so it must run after the extra handling above.
        initView();
        initEvent();
    }

    private void initEvent(){
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(RecyclableTrashActivity.this);
            }
        });

        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without permission the request is made, and drawing resumes from
                // onPermissionsGranted or onActivityResult; with it, drawing starts at once.
                if (!EasyPermissions.hasPermissions(RecyclableTrashActivity.this, mPerms)) {
                    EasyPermissions.requestPermissions(RecyclableTrashActivity.this,
                            "需要存储权限来生成图片",
                            RC_STORGE__PERM, mPerms);
                } else {
                    // Runs off the UI thread because decoding, drawing and compressing are slow;
                    // drawBitmap posts its own UI work back.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            drawBitmap();
                        }
                    }).start();
                }
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Re-checks the whole permission set instead of trusting perms, which may report only part
        // of what was asked.
        if (EasyPermissions.hasPermissions(this, mPerms)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    drawBitmap();
                }
            }).start();
        } else {
            ToastUtils.showLong("需要存储权限来生成图片");
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // After "never ask again" only the system settings screen can grant it, and its result
        // returns through onActivityResult.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        } else {
            ToastUtils.showLong("需要存储权限来生成图片");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings round trip is handled here; the user may or may not have enabled
        // storage, hence the check.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (EasyPermissions.hasPermissions(this, mPerms)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        drawBitmap();
                    }
                }).start();
            } else {
                ToastUtils.showLong("需要存储权限来生成图片");
            }
        }
    }

    private void initView(){
        mBack = findViewById(R.id.id_ll_recyclable_back);
        mRecyclable = findViewById(R.id.id_tv_recyclable);
        mRecyclable.setText(mStrRecyclable);
        mShare = findViewById(R.id.id_recyclable_share);
        mRecyclable.setText(mStrRecyclable);
        // Matches the default only when no extra arrived, so there is no item to draw and the
        // share button is removed.
        if(mStrRecyclable.equals("可回收物")){
            mShare.setVisibility(View.GONE);
        }
        // Sets up the loading, error and success dialogs with their messages, which drawBitmap
        // later shows and dismisses.
        initDialog(this, "内容生成中", "内容生成失败", "内容生成成功");
    }

    /**
     * Synchronized so that repeated share taps draw on the shared mBitmap and mCanvas one at a
     * time instead of concurrently.
     */
    private synchronized void drawBitmap(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog();
            }
        });
        // A millisecond timestamp gives each export its own file name, so earlier images are not
        // overwritten.
        String pathStr = Environment.getExternalStorageDirectory().getPath()+"/share_pic_" + TimeUtils.getNowMills()+".png";
        FileOutputStream fos = null;
        File file = new File(pathStr);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ku_an_share);
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // Drawing goes onto a new ARGB_8888 bitmap of the same size, because a bitmap decoded from
        // resources is immutable by default and cannot back a Canvas.
        mBitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        mCanvas.drawBitmap(bitmap, 0, 0, mPaint);
        mTextPaint.setColor(Color.WHITE);
        // 14sp is converted to pixels so the text follows the device density and font scale.
        mTextPaint.setTextSize(ConvertUtils.sp2px(14f));
        mTextPaint.setAntiAlias(true);
        float textLength1 = mTextPaint.measureText(mTrashName, 0, mTrashName.length());
        float textLength2 = mTextPaint.measureText("属于可回收物", 0, "属于可回收物".length());
        // Each line is centred as x = (bw - width) / 2, so bw 750 and width 150 give x 300; the y
        // values are fixed pixel baselines within the image.
        mCanvas.drawText(mTrashName, (bw - textLength1)/2, 250, mTextPaint);
        mCanvas.drawText("属于可回收物", (bw - textLength2)/2, 320, mTextPaint);
        mCanvas.save();
        mCanvas.restore();
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            // The share sheet opens only after the file is written; the 500 ms delay lets the
            // success dialog show before all dialogs close.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSuccessDialog();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dismissAllDialog();
                            // The file path is turned into a shareable URI so the receiving app
                            // can read the image.
                            new Share2.Builder(RecyclableTrashActivity.this)
                                    .setContentType("image/*")
                                    .setTitle("乐色")
                                    .setShareFileUri(FileUtil.getFileUri(RecyclableTrashActivity.this, "image/*", FileUtils.getFileByPath(pathStr)))
                                    .build()
                                    .shareBySystem();
                        }
                    }, 500);
                }
            });

        } catch (Exception e) {
            // On any failure, such as being unable to create the file, the error dialog shows
            // briefly and no share starts.
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showErrorDialog();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dismissAllDialog();
                        }
                    }, 500);
                }
            });
        }

        // Closing is done separately after either outcome; fos stays null if opening failed, so
        // the close is skipped.
        try {
            if (fos != null) {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showErrorDialog();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dismissAllDialog();
                        }
                    }, 500);
                }
            });
        }
    }
}
