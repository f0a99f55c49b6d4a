/*
 * Shows which category a waste item belongs to and can render that result into a shareable image.
 * The item name comes from the "dry" extra. Without it, default text is shown and the share button
 * is hidden. Sharing first needs write permission for external storage; the EasyPermissions
 * callbacks and the settings-screen return each start drawBitmap on a background thread once it is
 * granted. drawBitmap draws the text onto a drawable, saves a PNG to external storage and passes
 * its URI to the system share sheet.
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

@Route(path = "/user/DryTrashActivity")
public class DryTrashActivity  extends BaseActivity implements EasyPermissions.PermissionCallbacks{
  /**
   * Request code used to match this screen's storage permission request in the EasyPermissions
   * callbacks.
   */
  private static final int RC_STORGE__PERM = 111;

  private LinearLayout mBack;
  private LinearLayout mShare;

  private TextView mDry;

  private Paint mPaint = new Paint();
  private Paint mTextPaint = new Paint();
  private Bitmap mBitmap;
  private Canvas mCanvas;
  /**
   * Checked before every render, because the image is written to external storage.
   */
  private String[] mPerms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
  /**
   * Default text shown when no item name is passed; initView compares against it to decide whether
   * sharing is offered.
   */
  private String mStrDry = "干垃圾/其他垃圾";
  private String mTrashName = "垃圾名称";
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dry_trash);
    hideActionBar();
    ImmersionBar.with(this)
        .statusBarColor(R.color.color_f1f1f1)
        .statusBarDarkFont(true, 0.2f)
        .init();
    // The same extra feeds both the image title and the two-line label shown on screen.
    if(getIntent()!=null && getIntent().getStringExtra("dry") != null){
      mTrashName = getIntent().getStringExtra("dry");
      mStrDry = getIntent().getStringExtra("dry") + "\n属于干垃圾/其他垃圾";
    }
    initView();
    initEvent();
  }

  private void initEvent() {
    mBack.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ActivityUtils.finishActivity(DryTrashActivity.this);
      }
    });
    mShare.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Without permission, the render waits until onPermissionsGranted or a return from the
        // settings screen.
        if (!EasyPermissions.hasPermissions(DryTrashActivity.this,mPerms)){
          EasyPermissions.requestPermissions(DryTrashActivity.this,
              "需要存储权限来生成图片",RC_STORGE__PERM,mPerms);
        }else{
          // Decoding, drawing and writing the file run off the main thread; drawBitmap posts its
          // dialogs back to the UI thread.
          new Thread(new Runnable() {
            @Override public void run() {
              drawBitmap();
            }
          }).start();
        }
      }
    });
  }

  /**
   * Checks the whole permission set again, not just the perms passed in, before rendering.
   */
  @Override public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    if (EasyPermissions.hasPermissions(this, mPerms)) {
      new Thread(new Runnable() {
        @Override public void run() {
          drawBitmap();
        }
      }).start();
    } else {
      ToastUtils.showLong("需要存储权限来生成图片");
    }
  }

  /**
   * A permanent denial can only be undone in system settings, so that dialog opens; its result
   * comes back through onActivityResult.
   */
  @Override public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
      new AppSettingsDialog.Builder(this).build().show();
    } else {
      ToastUtils.showLong("需要存储权限来生成图片");
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Forwards the system result to EasyPermissions, which then calls onPermissionsGranted or
    // onPermissionsDenied on this activity.
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode,
      @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Runs on return from the settings dialog; the permission is checked again because the user
    // may not have granted it there.
    if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
      if (EasyPermissions.hasPermissions(this, mPerms)) {
        new Thread(new Runnable() {
          @Override public void run() {
            drawBitmap();
          }
        }).start();
      }else{
        ToastUtils.showLong("需要存储权限来生成图片");
      }
    }
  }

  private void initView() {
    mBack = findViewById(R.id.id_ll_dry_back);
    mDry = findViewById(R.id.id_tv_dry);
    mShare = findViewById(R.id.id_dry_share);
    mDry.setText(mStrDry);
    // The text still equals the default only when no item name was passed, so there is nothing to
    // share.
    if (mStrDry.equals("干垃圾/其他垃圾"))
      mShare.setVisibility(View.GONE);
    // Sets the loading, failure and success texts that drawBitmap's dialogs show.
    initDialog(this, "内容生成中", "内容生成失败", "内容生成成功");
  }

  /**
   * Synchronised because several paths can start renders on separate threads, and they would
   * otherwise share mBitmap, mCanvas and mTextPaint.
   */
  private synchronized void drawBitmap(){
    // Dialogs must be shown on the UI thread, since this method runs on a worker thread.
    runOnUiThread(new Runnable() {
      @Override public void run() {
        showLoadingDialog();
      }
    });
    Bitmap src = BitmapFactory.decodeResource(this.getResources(), R.drawable.ku_an_share);
    int bitmapWidth = src.getWidth();
    int bitmapHeight = src.getHeight();
    // The output bitmap matches the drawable's size so the background is copied at 0,0 without
    // scaling.
    mBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
    mCanvas = new Canvas(mBitmap);

    mCanvas.drawBitmap(src, 0, 0, mPaint);

    mTextPaint.setColor(Color.WHITE);
    // The size is given in sp and converted to pixels, so the text scales with the device's font
    // settings.
    mTextPaint.setTextSize(ConvertUtils.sp2px(14));
    mTextPaint.setAntiAlias(true);
    float trashNameTextLength = mTextPaint.measureText(mTrashName, 0, mTrashName.length());
    float drytextLength = mTextPaint.measureText("属于干垃圾", 0, "属于干垃圾".length());
    // Each line is centred horizontally: on a 720 px wide image, a 200 px wide name starts at x =
    // 260. The baselines are fixed at 250 and 320 px.
    mCanvas.drawText(mTrashName, (bitmapWidth - trashNameTextLength) / 2, 250, mTextPaint);
    mCanvas.drawText("属于干垃圾",  (bitmapWidth - drytextLength) / 2, 320, mTextPaint);

    mCanvas.save();
    mCanvas.restore();
    // The file name gets the current time in milliseconds, so each share writes a new file instead
    // of overwriting an earlier one.
    final String imgPath = Environment.getExternalStorageDirectory().getPath()
        + "/share_pic_" + TimeUtils.getNowMills() + ".png";
    File imgFile = new File(imgPath);
    FileOutputStream fos=null;
    try {
      fos=new FileOutputStream(imgFile);
      // PNG is lossless, so Android ignores the quality value of 100.
      mBitmap.compress(Bitmap.CompressFormat.PNG, 100,fos);

      runOnUiThread(new Runnable() {
        @Override public void run() {
          showSuccessDialog();
          // The success dialog stays for 500 ms before the system share sheet opens with a content
          // URI for the saved file.
          new Handler().postDelayed(new Runnable() {
            @Override public void run() {
              dismissAllDialog();
              new Share2.Builder(DryTrashActivity.this)
                  .setContentType("image/*")
                  .setTitle("乐色")
                  .setShareFileUri(FileUtil.getFileUri(
                      DryTrashActivity.this,
                      "image/*",
                      FileUtils.getFileByPath(imgPath)))
                  .build()
                  .shareBySystem();
            }
          },500);

        }
      });
    } catch (Exception e) {
      // A failure to open or write the file shows the error dialog, which closes after 500 ms.
      e.printStackTrace();
      runOnUiThread(new Runnable() {
        @Override public void run() {
          showErrorDialog();
          new Handler().postDelayed(new Runnable() {
            @Override public void run() {
              dismissAllDialog();
            }
          },500);
        }
      });
    }finally{
      // The stream is closed whether or not the write succeeded; an error while closing also shows
      // the error dialog.
      try {
        if (fos != null) {
          fos.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
        runOnUiThread(new Runnable() {
          @Override public void run() {
            showErrorDialog();
            new Handler().postDelayed(new Runnable() {
              @Override public void run() {
                dismissAllDialog();
              }
            },500);
          }
        });
      }
    }
  }

}
