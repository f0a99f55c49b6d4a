package com.meldenia.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.meldenia.base.account.AccountManager;
import com.meldenia.user.activity.AccessReagentActivity;
import com.meldenia.user.activity.TrashCaptureActivity;
import com.meldenia.user.activity.UserActivity;
import com.meldenia.user.model.TrashInfo;
import com.priyankvasa.android.cameraviewex.CameraView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoRecognitionTest extends UserTestBase {

    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String NO_RESULT = "✕|您拍取的垃圾\n不属于日常生活垃圾";

    @After
    public void noPicture() {
        System.clearProperty("camera.picture");
    }

    /** Points the camera stand-in at a PNG of one colour, as a photo of that colour would be. */
    private static void pictureOf(int colour) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        File file = File.createTempFile("picture", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("camera.picture", file.getPath());
    }

    private static TrashCaptureActivity camera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        return open(TrashCaptureActivity.class, new Intent());
    }

    private static boolean cameraOpened(Activity capture) {
        return ((CameraView) capture.findViewById(R.id.camera)).isCameraOpened();
    }

    @Test
    public void shutterRecognisesThePictureAndOpensTheSearchWithItsKeyword() throws IOException {
        UserActivity home = signInStudent();
        click(home, R.id.id_iv_activity_user_reagent_home);
        TrashCaptureActivity capture = follow(TrashCaptureActivity.class);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        assertFalse(cameraOpened(capture));
        ShadowActivity.PermissionsRequest request = shadowOf(capture).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        capture.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(cameraOpened(capture));

        pictureOf(Color.rgb(40, 40, 40)); // 电池 in the colour table
        int scans = AccountManager.getScanTimes();
        click(capture, R.id.id_iv_take_pic);
        AccessReagentActivity search = follow(AccessReagentActivity.class);
        assertEquals("电池", ((TextView) search.findViewById(R.id.id_et_search_reagent)).getText().toString());
        assertEquals("电池", ((TrashInfo) items(search.findViewById(R.id.id_rv_access_reagent)).get(0)).getName());
        assertEquals(scans + 1, AccountManager.getScanTimes());
    }

    @Test
    public void aPictureWithoutResultAndAnEmptyPictureShowTheErrorDialog() throws IOException {
        TrashCaptureActivity capture = camera();
        ShadowDialog.reset();
        File junk = File.createTempFile("picture", ".jpg");
        junk.deleteOnExit();
        Files.write(junk.toPath(), "not an image".getBytes(StandardCharsets.UTF_8));
        System.setProperty("camera.picture", junk.getPath());
        click(capture, R.id.id_iv_take_pic);
        assertTrue(shownDialogs().toString(), shownDialogs().contains(NO_RESULT));
        assertNull(nextStarted());

        System.clearProperty("camera.picture");
        ShadowDialog.reset();
        click(capture, R.id.id_iv_take_pic);
        assertTrue(shownDialogs().toString(), shownDialogs().contains(NO_RESULT));
        assertNull(nextStarted());
    }

    @Test
    public void eachScanCountsOnceAndFromFourTheAdMustBeWatchedWhichResetsTheCount() throws IOException {
        int fresh = AccountManager.getScanTimes();
        open(AccessReagentActivity.class, new Intent().putExtra("scanResult", "苹果"));
        assertEquals(fresh + 1, AccountManager.getScanTimes());
        open(AccessReagentActivity.class, new Intent());
        assertEquals("no scan, no count", fresh + 1, AccountManager.getScanTimes());

        pictureOf(Color.rgb(200, 30, 40)); // 苹果
        TrashCaptureActivity capture = camera();
        AccountManager.setScanTimes(3);
        click(capture, R.id.id_iv_take_pic);
        assertEquals("苹果", nextStarted().getStringExtra("scanResult"));

        AccountManager.setScanTimes(4);
        click(capture, R.id.id_iv_take_pic);
        assertNull(nextStarted());
        assertTrue(dialogText(), dialogText().contains("今日拍照识别使用次数超过限制，请观看广告后继续使用"));
        clickInDialog("知道了");
        assertEquals(fresh, AccountManager.getScanTimes());
        click(capture, R.id.id_iv_take_pic);
        assertEquals("苹果", nextStarted().getStringExtra("scanResult"));
    }

    @Test
    public void deniedCameraPermissionClosesTheScreenWithTheToast() {
        TrashCaptureActivity capture = open(TrashCaptureActivity.class, new Intent());
        shadowOf(capture.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        ShadowActivity.PermissionsRequest request = shadowOf(capture).getLastRequestedPermission();
        capture.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("需要相机权限开启拍照识别功能", toast());
        assertTrue(capture.isFinishing());
        assertFalse(cameraOpened(capture));
    }
}
