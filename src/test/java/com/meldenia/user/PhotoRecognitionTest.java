/*
 * Drives photo recognition under Robolectric. A helper writes chosen bytes to a temp file and
 * names it in the camera.picture system property, so that a shutter click on TrashCaptureActivity
 * meets a known picture. The click then leads either to AccessReagentActivity with a scanResult
 * extra or to an error dialog. The tests also cover the camera permission request and the scan
 * count kept by AccountManager, including the over-limit dialog that resets that count. The
 * property is JVM-wide, so the @After hook clears it to keep one test's picture out of the next.
 */
package com.meldenia.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;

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
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode lets png() build, fill and compress a real bitmap into real PNG bytes.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoRecognitionTest extends UserTestBase {

    private static final String CAMERA = Manifest.permission.CAMERA;
    /**
     * This is the no-result dialog as shownDialogs() joins it, with each TextView's text separated
     * by '|'.
     */
    private static final String NO_RESULT = "✕|您拍取的垃圾\n不属于日常生活垃圾";

    @After
    public void noPicture() {
        System.clearProperty("camera.picture");
    }

    /**
     * The file is deleted only when the JVM exits, not after the test, so only the property is
     * reset by noPicture().
     */
    private static void picture(byte[] bytes) throws IOException {
        File file = File.createTempFile("picture", ".png");
        file.deleteOnExit();
        Files.write(file.toPath(), bytes);
        System.setProperty("camera.picture", file.getPath());
    }

    /** A PNG of one colour, as a photo of a thing of that colour. */
    private static byte[] png(int colour) {
        // Every pixel gets the same colour, so any part of the image that is sampled gives that
        // colour.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The quality argument of 100 is ignored for PNG, which is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static TrashCaptureActivity camera() {
        // This grants CAMERA before the screen opens, unlike the first test, which answers the
        // request itself.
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
        // Without the permission the screen asks for it through ACTION_REQUEST_PERMISSIONS and
        // keeps the camera closed until the answer is yes.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        assertFalse(cameraOpened(capture));
        answerPermissions(capture, true);
        assertTrue(cameraOpened(capture));

        picture(png(Color.rgb(40, 40, 40))); // 电池 in the colour table
        // The count is read just before the shot because it is account state that earlier tests
        // may have left at any value, so the check is relative: +1.
        int scans = AccountManager.getScanTimes();
        click(capture, R.id.id_iv_take_pic);
        AccessReagentActivity search = follow(AccessReagentActivity.class);
        assertEquals("电池", text(search, R.id.id_et_search_reagent));
        // The keyword both fills the search box and yields a first result row of that name.
        assertEquals("电池", ((TrashInfo) items(search.findViewById(R.id.id_rv_access_reagent)).get(0)).getName());
        assertEquals(scans + 1, AccountManager.getScanTimes());
    }

    @Test
    public void aPictureWithoutResultAndAnEmptyPictureShowTheErrorDialog() throws IOException {
        TrashCaptureActivity capture = camera();
        // reset() empties the shown-dialog list, so contains() sees only this shot's dialog.
        ShadowDialog.reset();
        // Bytes that do not decode as an image give the same dialog as no picture at all, and
        // nextStarted() being null shows that no search was opened.
        picture("not an image".getBytes(StandardCharsets.UTF_8));
        click(capture, R.id.id_iv_take_pic);
        assertTrue(shownDialogs().contains(NO_RESULT));
        assertNull(nextStarted());

        // With the property cleared, the shutter has no file to read.
        System.clearProperty("camera.picture");
        ShadowDialog.reset();
        click(capture, R.id.id_iv_take_pic);
        assertTrue(shownDialogs().contains(NO_RESULT));
        assertNull(nextStarted());
    }

    @Test
    public void eachScanCountsOnceAndFromFourTheAdMustBeWatchedWhichResetsTheCount() throws IOException {
        int fresh = AccountManager.getScanTimes();
        // Opening the search with a scanResult extra counts one scan, while opening it without the
        // extra counts none.
        open(AccessReagentActivity.class, new Intent().putExtra("scanResult", "苹果"));
        assertEquals(fresh + 1, AccountManager.getScanTimes());
        open(AccessReagentActivity.class, new Intent());
        assertEquals("no scan, no count", fresh + 1, AccountManager.getScanTimes());

        picture(png(Color.rgb(200, 30, 40))); // 苹果
        TrashCaptureActivity capture = camera();
        // At 3 a shot still goes through, and at 4 it is blocked, so four counted scans reach the
        // limit.
        AccountManager.setScanTimes(3);
        click(capture, R.id.id_iv_take_pic);
        assertEquals("苹果", nextStarted().getStringExtra("scanResult"));

        AccountManager.setScanTimes(4);
        click(capture, R.id.id_iv_take_pic);
        assertNull(nextStarted());
        assertTrue(dialogText(), dialogText().contains("今日拍照识别使用次数超过限制，请观看广告后继续使用"));
        // Dismissing the dialog resets the count, which is checked against fresh, the value read
        // when the test began, and the next shot goes through again.
        clickInDialog("知道了");
        assertEquals(fresh, AccountManager.getScanTimes());
        click(capture, R.id.id_iv_take_pic);
        assertEquals("苹果", nextStarted().getStringExtra("scanResult"));
    }

    @Test
    public void deniedCameraPermissionClosesTheScreenWithTheToast() {
        TrashCaptureActivity capture = open(TrashCaptureActivity.class, new Intent());
        // The rationale flag is true for CAMERA before the denial, and the assertions show that
        // this case ends with the toast and a finishing screen.
        shadowOf(capture.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        answerPermissions(capture, false);
        assertEquals("需要相机权限开启拍照识别功能", toast());
        assertTrue(capture.isFinishing());
    }

    @Test
    public void aSecondShotSendsOnePictureAndOpensOneSearch() throws IOException {
        picture(png(Color.rgb(200, 30, 40))); // 苹果
        TrashCaptureActivity capture = camera();
        click(capture, R.id.id_iv_take_pic);
        assertEquals("苹果", nextStarted().getStringExtra("scanResult"));
        click(capture, R.id.id_iv_take_pic);
        assertEquals("苹果", nextStarted().getStringExtra("scanResult"));
        // Two shots give exactly two searches, and a third nextStarted() finds nothing, so neither
        // shot was sent twice.
        assertNull("one search per shot", nextStarted());
    }
}
