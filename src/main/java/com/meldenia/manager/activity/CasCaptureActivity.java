/*
 * Shows a camera preview whose lifecycle follows the activity: it starts on resume, stops on pause
 * and is released on destroy. A shutter tap captures a picture, and the picture listener decodes
 * its bytes with ZXing. On success the text becomes the result and the screen closes; otherwise a
 * hint appears and the screen stays open. The back control closes the screen without calling
 * setResult, so the caller gets the default cancelled result.
 */
package com.meldenia.manager.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.meldenia.base.activity.BaseActivity;
import com.meldenia.manager.R;
import com.priyankvasa.android.cameraviewex.CameraView;

import kotlin.Unit;

/**
 * Scans a CAS number barcode and returns it under "SCAN_RESULT". The caller holds the camera
 * permission before starting this screen for a result.
 */
@Route(path = "/manager/CasCaptureActivity")
public class CasCaptureActivity extends BaseActivity {
    CameraView mCamera;
    private LinearLayout mBack;
    private ImageView mTake;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cas_capture);
        hideActionBar();
        initView();
        initEvent();
    }

    private void initEvent() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(CasCaptureActivity.this);
            }
        });
        mTake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is ignored while the camera is closed, for example after start() failed
                // in onResume, so nothing is captured then.
                if (mCamera.isCameraOpened()) {
                    mCamera.capture();
                }
            }
        });
        // Added once: every capture reaches this listener.
        mCamera.addPictureTakenListener(image -> {
            String code = decode(image.getData());
            if (code == null) {
                // The screen stays open for another try.
                ToastUtils.showLong("未识别到条码，请重新拍摄");
            } else {
                setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
                ActivityUtils.finishActivity(CasCaptureActivity.this);
            }
            // The listener is a Kotlin function type, so the Java lambda has to return Unit.
            return Unit.INSTANCE;
        });
    }

    /**
     * Returns the text of the barcode in the picture, or null when there is none.
     */
    private static String decode(byte[] data) {
        // Empty data never reaches the decoder, and BitmapFactory returns null for bytes it cannot
        // decode, so both cases end in the same null result.
        Bitmap bitmap = data.length > 0 ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
        if (bitmap == null) {
            return null;
        }
        // ZXing takes one packed ARGB int per pixel; a 640x480 picture, for example, needs 307,200
        // ints.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // The stride equals the width, so the rows are packed one after another with no gaps.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        try {
            // HybridBinarizer turns the luminance into black and white block by block, and
            // MultiFormatReader tries each format it supports.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            return null;
        }
    }

    private void initView() {
        mCamera = findViewById(R.id.id_camera_cas_capture);
        mBack = findViewById(R.id.id_ll_activity_cas_capture_back);
        mTake = findViewById(R.id.id_iv_cas_take_pic);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // start() can throw if the camera cannot be opened; the toast is shown instead of a crash,
        // and the preview stays closed.
        try {
            mCamera.start();
        } catch (Exception e) {
            ToastUtils.showLong("相机打开失败");
        }
    }

    @Override
    protected void onPause() {
        // The camera is stopped on every pause and started again on resume, so it is held only
        // while the screen is in front.
        mCamera.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mCamera.destroy();
        super.onDestroy();
    }
}
