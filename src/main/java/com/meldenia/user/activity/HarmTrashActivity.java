/*
 * Shows the item name passed in the "harm" intent extra as hazardous waste and, when a name was
 * passed, lets the user share a generated image of it. The share button first checks storage
 * permission through EasyPermissions. Whether permission is already held, granted in the dialog,
 * or enabled from the app settings screen, the same path follows: drawBitmap runs on a new
 * background thread. drawBitmap paints the name onto a background drawable, writes a PNG to
 * external storage, and on the UI thread hands the file to the system share sheet. The progress
 * dialogs it shows are set up by initDialog in initView, so initView must run before any share.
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

@Route(path = "/user/HarmTrashActivity")
public class HarmTrashActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private LinearLayout mBack;
    private TextView mHarm;
    /**
     * initView compares this field with its own default text, so keeping the default also means no
     * name was passed and the share button is hidden.
     */
    private String mStrHarm = "有害垃圾";
    private LinearLayout mShare;
    /**
     * Passed to requestPermissions; the callbacks below do not check it.
     */
    private static final int RC_STORGE__PERM = 111;
    private Paint mPaint = new Paint();
    private Paint mTextPaint = new Paint();
    /**
     * mBitmap and mCanvas are replaced on every drawBitmap call; because drawBitmap is
     * synchronized, two share threads cannot draw into them at once.
     */
    private Canvas mCanvas;
    private Bitmap mBitmap;
    /**
     * Drawn as the first line of the shared image; the default only survives when no extra was
     * passed, and then sharing is hidden.
     */
    private String mTrashName = "垃圾名称";
    private String[] mPerms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_harm_trash);
        hideActionBar();
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_f1f1f1)
                .statusBarDarkFont(true, 0.2f)
                .init();

        // Setting both fields together means mStrHarm no longer equals its default, which is what
        // makes the share button visible.
        if (getIntent() != null) {
            if (getIntent().getStringExtra("harm") != null) {
                mTrashName = getIntent().getStringExtra("harm");
                mStrHarm = getIntent().getStringExtra("harm") + "\n属于有害垃圾";
            }
        }

        // Must run after the extra is read, because initView sets the text and decides share
        // visibility from mStrHarm.
        initView();
        initEvent();
    }

    private void initEvent() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(HarmTrashActivity.this);
            }
        });
        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the permission the result comes back through onRequestPermissionsResult,
                // which forwards it to onPermissionsGranted or onPermissionsDenied.
                if (!EasyPermissions.hasPermissions(HarmTrashActivity.this, mPerms)) {
                    EasyPermissions.requestPermissions(HarmTrashActivity.this, "需要存储权限来生成图片", RC_STORGE__PERM, mPerms);
                } else {
                    // Decoding, drawing and file writing run off the main thread; drawBitmap posts
                    // its own dialog updates back to the UI thread.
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
        // All of mPerms is checked again rather than trusting the granted list passed in.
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
        // After a permanent denial only the settings screen can grant it; returning from it lands
        // in onActivityResult.
        if (EasyPermissions.somePermissionPermanentlyDenied(HarmTrashActivity.this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        } else {
            ToastUtils.showLong("需要存储权限来生成图片");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This forwarding is what makes EasyPermissions invoke the granted or denied callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a return from the settings dialog is handled; the check is repeated because the
        // user may have left without enabling storage.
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

    private void initView() {
        mBack = findViewById(R.id.id_ll_harm_back);
        mHarm = findViewById(R.id.id_tv_harm);
        mHarm.setText(mStrHarm);
        mShare = findViewById(R.id.id_harm_share);
        mHarm.setText(mStrHarm);

        // Hide sharing when no name was passed, since the image would only show the default name.
        if (mStrHarm.equals("有害垃圾")) {
            mShare.setVisibility(View.GONE);
        }

        // Registers the loading, error and success texts used later by showLoadingDialog,
        // showErrorDialog and showSuccessDialog.
        initDialog(HarmTrashActivity.this, "内容生成中", "内容生成失败", "内容生成成功");
    }

    private synchronized void drawBitmap() {
        // Dialogs must be shown from the UI thread because this method runs on a worker thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog();
            }
        });
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ku_an_share);
        // Resources decoded by BitmapFactory are immutable, so the background is copied into a
        // same-sized mutable ARGB_8888 bitmap that the Canvas can draw on.
        mBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        mCanvas.drawBitmap(bitmap, 0, 0, mPaint);
        // 设置文本画笔
        mTextPaint.setColor(Color.WHITE);
        // sp2px converts 14sp to pixels for the device's density and font scale, so text width
        // depends on the device.
        mTextPaint.setTextSize(ConvertUtils.sp2px(14));
        mTextPaint.setAntiAlias(true);
        // Both lines are centred as x = (bitmapWidth - textWidth) / 2; for example, a 750 px image
        // and 100 px of text start at x = 325.
        float textLength1 = mTextPaint.measureText(mTrashName, 0, mTrashName.length());

        float textLength2 = mTextPaint.measureText("属于有害垃圾", 0, "属于有害垃圾".length());
        // 250 and 320 are text baselines in the bitmap's own pixels, so the name sits 70 px above
        // the fixed second line.
        mCanvas.drawText(mTrashName, (bitmap.getWidth() - textLength1) / 2, 250, mTextPaint);
        mCanvas.drawText("属于有害垃圾", (bitmap.getWidth() - textLength2) / 2, 320, mTextPaint);
        mCanvas.save();
        mCanvas.restore();

        /** 保存图片 **/
        String filePath = Environment.getExternalStorageDirectory().getPath() + "/share_pic_" + TimeUtils.getNowMills() + ".png";
        // The current time in milliseconds in the name gives each share a new file in the external
        // storage root instead of overwriting the last one.
        File file = new File(filePath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);

            // PNG is lossless, so the quality value of 100 has no effect on the output.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSuccessDialog();

                    // The Handler is created on the UI thread, so after 500 ms the dismissal and
                    // share run there, leaving the success dialog visible briefly.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissAllDialog();
                            // FileUtil.getFileUri builds a shareable Uri for the saved file, and
                            // Share2 opens the system chooser with it as an image.
                            new Share2.Builder(HarmTrashActivity.this)
                                    .setContentType("image/*")
                                    .setTitle("乐色")
                                    .setShareFileUri(FileUtil.getFileUri(HarmTrashActivity.this, "image/*", FileUtils.getFileByPath(filePath)))
                                    .build()
                                    .shareBySystem();

                        }
                    }, 500);

                }
            });
        } catch (Exception e) {
            // Any failure while opening or writing the file shows the error dialog for 500 ms, and
            // no share sheet appears.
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
        // Closing is attempted whichever branch ran above, if the file was opened. A failure here
        // also shows the error dialog.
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
                        @Override
                        public void run() {
                            dismissAllDialog();
                        }
                    }, 500);
                }
            });
        }
    }

}
