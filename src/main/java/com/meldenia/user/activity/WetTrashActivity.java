/*
 * Tells the user that an item, passed in the wet extra, is wet or kitchen waste, and lets them
 * share a generated picture of it when an item was given. onCreate reads the extra into mTrashName
 * and mStrWet before initView, which shows the text and hides sharing when no item came. The share
 * tap checks storage permission: if granted, drawBitmap runs on a new thread. Otherwise the
 * request goes through onRequestPermissionsResult to the granted or denied callbacks, or to system
 * settings when permanently denied. drawBitmap paints the name onto a background image, writes a
 * PNG to external storage and opens the system share sheet.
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

@Route(path = "/user/WetTrashActivity")
public class WetTrashActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private LinearLayout mBack;
    private TextView mWet;

    private LinearLayout mShare;

    private Canvas mCanvas;
    private Bitmap mBitmap;
    private Paint mPaint = new Paint();
    private Paint mTextPaint = new Paint();

    /**
     * Request code that ties the storage request to its result; mPerms holds the one permission
     * needed to write the PNG to external storage.
     */
    private static final int RC_STORGE__PERM = 111;
    private String[] mPerms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Defaults used when no wet extra arrives; initView compares mStrWet with this exact literal
     * to decide whether to hide sharing, so both must stay equal.
     */
    private String mStrWet = "湿垃圾/厨余垃圾/易腐垃圾/餐厨垃圾";
    private String mTrashName = "垃圾名称";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wet_trash);

        //隐藏标题栏
        hideActionBar();

        //设置沉浸式状态栏
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_f1f1f1)
                .statusBarDarkFont(true, 0.2f)
                .init();

        // With extra apple, mTrashName becomes apple and mStrWet becomes apple, a newline, then
        // the category line, which no longer equals the default.
        if (getIntent() != null && getIntent().getStringExtra("wet") != null) {
            mTrashName = getIntent().getStringExtra("wet");
            mStrWet = getIntent().getStringExtra("wet") + "\n属于湿垃圾/厨余垃圾/易腐垃圾/餐厨垃圾";
        }
        initView();
        initEvent();
    }

    private void initEvent() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.finishActivity(WetTrashActivity.this);
            }
        });

        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without permission this only asks; drawing then starts from onPermissionsGranted
                // or, after the settings screen, from onActivityResult.
                if (!EasyPermissions.hasPermissions(WetTrashActivity.this, mPerms)) {
                    EasyPermissions.requestPermissions(WetTrashActivity.this, "需要存储权限来生成图片", RC_STORGE__PERM, mPerms);
                } else {
                    // Drawing decodes, renders and writes a file, so it runs off the main thread;
                    // drawBitmap posts its own dialog changes back with runOnUiThread.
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
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        // Re-checks the whole mPerms set before drawing; if it is still missing, a toast says
        // storage is needed to make the picture.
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
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
        // After a never-ask-again denial only the app settings screen can grant it, so that dialog
        // is shown; its return arrives in onActivityResult.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            new AppSettingsDialog.Builder(this).build().show();
        } else {
            ToastUtils.showLong("需要存储权限来生成图片");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the settings screen the permission may now be granted, so it is checked again
        // before drawing.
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

    /**
     * synchronized makes a second share tap wait until the first call is done with the shared
     * mBitmap and mCanvas. Order: show loading on the UI thread, copy the background into a
     * mutable bitmap, center two lines of white text, write a PNG named by the current millisecond
     * under external storage, then show success and share, or show the error dialog on failure.
     */
    private synchronized void drawBitmap() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog();
            }
        });

        Bitmap wetBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ku_an_share);
        int width = wetBitmap.getWidth();
        int height = wetBitmap.getHeight();
        // decodeResource gives an immutable bitmap, so a same-sized ARGB_8888 bitmap is created
        // and the background drawn into it to get a canvas to paint on.
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        mCanvas.drawBitmap(wetBitmap, 0, 0, mPaint);

        //设置画笔颜色为白色
        mTextPaint.setColor(Color.WHITE);
        // 14sp is converted to pixels so the text scales with screen density.
        mTextPaint.setTextSize(ConvertUtils.sp2px(14));
        mTextPaint.setAntiAlias(true);

        float totalText1Length = mTextPaint.measureText(mTrashName, 0, mTrashName.length());
        float totalText2Length = mTextPaint.measureText("属于湿垃圾/厨余垃圾", 0, "属于湿垃圾/厨余垃圾".length());

        mCanvas.drawText(mTrashName, (width - totalText1Length) / 2, 250, mTextPaint);
        mCanvas.drawText("属于湿垃圾/厨余垃圾", (width - totalText2Length) / 2, 320, mTextPaint);

        //保存画布
        mCanvas.save();
        mCanvas.restore();

        FileOutputStream fileOutputStream = null;
        // The current time in milliseconds gives each shared picture its own file.
        String filePath = Environment.getExternalStorageDirectory().getPath() + "/share_pic_" + TimeUtils.getNowMills() + ".png";
        File file = new File(filePath);

        try {
            fileOutputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 100 has no effect.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSuccessDialog();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissAllDialog();
                            //进行分享
                            new Share2.Builder(WetTrashActivity.this)
                                    .setContentType("image/*")
                                    .setTitle("乐色")
                                    .setShareFileUri(FileUtil.getFileUri(WetTrashActivity.this, "image/*", FileUtils.getFileByPath(filePath)))
                                    .build()
                                    .shareBySystem();
                        }
                    }, 500);
                }
            });
        } catch (Exception e) {
            // Any failure opening or writing the file shows the error dialog, and nothing is
            // shared.
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showErrorDialog();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissAllDialog();
                        }
                    }, 500);
                }
            });
        }
        // The stream is closed after either path, if it was opened; a close failure also shows the
        // error dialog.
        try {
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showErrorDialog();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissAllDialog();
                        }
                    }, 500);
                }
            });
        }
    }

    private void initView() {
        mBack = findViewById(R.id.id_ll_wet_back);
        mWet = findViewById(R.id.id_tv_wet);
        mWet.setText(mStrWet);
        mShare = findViewById(R.id.id_wet_share);
        mWet.setText(mStrWet);
        // Sharing is hidden when no item was passed, since mStrWet then still equals the default
        // text.
        if (mStrWet.equals("湿垃圾/厨余垃圾/易腐垃圾/餐厨垃圾")) {
            mShare.setVisibility(View.GONE);
        }
        // Tip texts for making the picture: in progress, failed, succeeded.
        initDialog(this, "内容生成中", "内容生成失败", "内容生成成功");
    }
}
