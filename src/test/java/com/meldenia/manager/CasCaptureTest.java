/*
 * Drives the CAS barcode path from the reagent form through the camera screen and back. Graphics
 * run natively so that real bitmaps can be drawn and encoded. aimCameraAt writes a PNG to a
 * temporary file and publishes its path in the camera.picture system property before the shutter
 * is tapped. putCameraAway clears that property after every test. The first test follows the
 * permission request, the grant, the start-for-result and the SCAN_RESULT extra into the CAS
 * field; the second checks that no picture or a blank one keeps the screen open and that back
 * cancels.
 */
package com.meldenia.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.meldenia.manager.activity.AddReagentActivity;
import com.meldenia.manager.activity.CasCaptureActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode is what lets eraseColor, setPixel and compress in aimCameraAt work on real
 * pixel data that a decoder can read.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CasCaptureTest extends ManagerTestBase {

    /**
     * Each test gets a fresh folder that JUnit deletes afterwards, so the PNG files written here
     * do not outlive the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void putCameraAway() {
        // Runs after every test, so a picture aimed in one test can never be decoded by the camera
        // in the next one.
        System.clearProperty("camera.picture");
    }

    /** Points the camera at a PNG holding a CODE 128 barcode of the text, or a blank one when text is null. */
    private void aimCameraAt(String text) throws Exception {
        // The barcode is encoded at exactly this size, so each BitMatrix cell maps one-to-one onto
        // a bitmap pixel in the loop below.
        int width = 480;
        int height = 160;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Starting from all white means a null text leaves a blank picture, and only set cells are
        // painted black.
        bitmap.eraseColor(Color.WHITE);
        if (text != null) {
            BitMatrix bars = new MultiFormatWriter().encode(text, BarcodeFormat.CODE_128, width, height);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bars.get(x, y)) {
                        bitmap.setPixel(x, y, Color.BLACK);
                    }
                }
            }
        }
        // newFile gives a new, unique file each call, so aiming twice in one test writes two
        // separate pictures.
        File file = folder.newFile();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the bars keep pure black and white; the quality argument is
            // ignored for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The path is set only after the try block has closed the stream, so the file is complete
        // when the shutter tap reads it.
        System.setProperty("camera.picture", file.getPath());
    }

    @Test
    public void scannedCasNumberFillsTheReagentForm() throws Exception {
        signIn("admin", "admin123");
        AddReagentActivity form = open(AddReagentActivity.class, new Intent());
        // Without the camera permission, tapping the scan icon must only ask for it.
        click(form, R.id.id_iv_activity_add_reagent_scan);
        // Robolectric records the last request, so the test can answer with the same request code
        // and permission list.
        ShadowActivity.PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, asked.requestedPermissions);
        // only the system's permission screen was started, not the camera
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(form).getNextStartedActivityForResult().intent.getAction());

        // The grant is made on the application first, so any recheck inside
        // onRequestPermissionsResult sees the camera as allowed; then the callback is called by
        // hand, as the system would after the user agrees.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        settle();
        // The permission screen was already taken from the queue above, so the next
        // started-for-result intent is the camera one the form is waiting on.
        ShadowActivity.IntentForResult scan = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(CasCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        // The picture is in place before the camera screen opens and before its shutter is tapped.
        aimCameraAt("64-17-5");
        CasCaptureActivity camera = open(CasCaptureActivity.class, scan.intent);
        click(camera, R.id.id_iv_cas_take_pic);
        assertTrue(camera.isFinishing());
        // A decoded code finishes the camera with RESULT_OK and puts the text under SCAN_RESULT.
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        assertEquals("64-17-5", result.getStringExtra("SCAN_RESULT"));

        // Passing the same request intent back runs the form's result handling, which copies
        // SCAN_RESULT into the CAS field.
        shadowOf(form).receiveResult(scan.intent, Activity.RESULT_OK, result);
        assertEquals("64-17-5", text(form, R.id.id_et_activity_add_reagent_reagent_cas));
    }

    @Test
    public void aPictureWithoutACodeLeavesTheScreenOpenAndBackCancels() throws Exception {
        // No picture is aimed yet, because the After hook cleared the property, so the first tap
        // has nothing to decode.
        CasCaptureActivity camera = open(CasCaptureActivity.class, new Intent());
        click(camera, R.id.id_iv_cas_take_pic);
        assertFalse(camera.isFinishing());
        // A blank white picture holds no barcode: the screen stays open and a toast asks for a new
        // shot.
        aimCameraAt(null);
        click(camera, R.id.id_iv_cas_take_pic);
        assertFalse(camera.isFinishing());
        assertEquals("未识别到条码，请重新拍摄", toast());
        // The same screen still decodes a later picture, so a failed attempt leaves it ready for
        // another tap.
        aimCameraAt("7647-14-5");
        click(camera, R.id.id_iv_cas_take_pic);
        assertTrue(camera.isFinishing());
        assertEquals("7647-14-5", shadowOf(camera).getResultIntent().getStringExtra("SCAN_RESULT"));

        CasCaptureActivity cancelled = open(CasCaptureActivity.class, new Intent());
        // Back on a fresh camera screen finishes it with RESULT_CANCELED.
        click(cancelled, R.id.id_ll_activity_cas_capture_back);
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }
}
