/*
 * Checks the four category screens, each opened either bare or with an item name under its own
 * extra key, and their share flow. The arrays at the top are parallel and indexed by screen, so an
 * entry added to one must go in at the same index in all five. The share test denies storage,
 * grants it when asked, waits for the chooser, then decodes the saved PNG and compares it with the
 * drawable ku_an_share. Native graphics mode makes Robolectric draw real pixels, which the pixel
 * checks need.
 */
package com.meldenia.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meldenia.user.activity.DryTrashActivity;
import com.meldenia.user.activity.HarmTrashActivity;
import com.meldenia.user.activity.RecyclableTrashActivity;
import com.meldenia.user.activity.WetTrashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CategoryShareTest extends UserTestBase {

    private static final Class<?>[] SCREENS = {HarmTrashActivity.class, DryTrashActivity.class,
            WetTrashActivity.class, RecyclableTrashActivity.class};
    private static final String[] KEYS = {"harm", "dry", "wet", "recyclable"};
    private static final String[] CATEGORIES = {"有害垃圾", "干垃圾/其他垃圾",
            "湿垃圾/厨余垃圾/易腐垃圾/餐厨垃圾", "可回收物"};
    private static final int[] LABELS = {R.id.id_tv_harm, R.id.id_tv_dry, R.id.id_tv_wet, R.id.id_tv_recyclable};
    private static final int[] SHARES = {R.id.id_harm_share, R.id.id_dry_share, R.id.id_wet_share, R.id.id_recyclable_share};
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * open receives the class at index i and the intent to launch it with.
     */
    private static Activity screen(int i, Intent intent) {
        return open(SCREENS[i].asSubclass(Activity.class), intent);
    }

    @Test
    public void withAnItemTheScreenNamesItAndOffersShareWithoutOnlyTheCategory() {
        for (int i = 0; i < SCREENS.length; i++) {
            // Without an extra the label shows only the category and the share button is gone;
            // with one it shows the item, a line break, then the category after a fixed prefix,
            // and the button appears.
            Activity plain = screen(i, new Intent());
            assertEquals(CATEGORIES[i], text(plain, LABELS[i]));
            assertEquals(View.GONE, plain.findViewById(SHARES[i]).getVisibility());

            Activity item = screen(i, new Intent().putExtra(KEYS[i], "旧物"));
            assertEquals("旧物\n属于" + CATEGORIES[i], text(item, LABELS[i]));
            assertEquals(View.VISIBLE, item.findViewById(SHARES[i]).getVisibility());
        }
    }

    @Test
    public void shareDrawsTheItemOnThePictureSavesItAndOpensTheShareSheet() throws Exception {
        signInStudent();
        Bitmap background = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.ku_an_share);
        for (int i = 0; i < SCREENS.length; i++) {
            // Denied again on every pass, because the grant given below for the previous screen
            // would otherwise skip the permission request.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
            ARouter.getInstance().build("/user/" + SCREENS[i].getSimpleName()).withString(KEYS[i], "电池").navigation();
            Activity screen = follow(SCREENS[i].asSubclass(Activity.class));
            click(screen, SHARES[i]);
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
            // The permissions the screen asked for must be exactly the storage one.
            assertArrayEquals(new String[] {STORAGE}, answerPermissions(screen, true));

            // A one-slot array lets the lambda store the intent, because a lambda can only capture
            // effectively final locals; the chooser is read once waitUntil's check holds.
            Intent[] chooser = new Intent[1];
            waitUntil(() -> (chooser[0] = nextStarted()) != null);
            assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
            Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/*", send.getType());
            Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("com.meldenia.trash.share2.fileprovider", uri.getAuthority());

            // The saved file is looked up by the URI's last segment, directly under external
            // storage.
            File file = new File(Environment.getExternalStorageDirectory(), uri.getLastPathSegment());
            assertTrue(file.getName(), file.getName().matches("share_pic_\\d+\\.png"));
            byte[] png = Files.readAllBytes(file.toPath());
            Bitmap picture = BitmapFactory.decodeByteArray(png, 0, png.length);
            // The picture must keep the background's size and an unchanged pixel at (5, 5), so the
            // text is drawn onto the background rather than onto a blank canvas.
            assertEquals(background.getWidth() + "x" + background.getHeight(), picture.getWidth() + "x" + picture.getHeight());
            assertEquals(background.getPixel(5, 5), picture.getPixel(5, 5));
            // Text shows as near-white pixels: more than 20 in rows 230 to 254 for the item and in
            // rows 300 to 324 for the category, and none in rows 0 to 199.
            assertTrue("item line", whitePixels(picture, 230, 255) > 20);
            assertTrue("category line", whitePixels(picture, 300, 325) > 20);
            assertEquals("nothing drawn elsewhere", 0, whitePixels(picture, 0, 200));
        }
    }

    /**
     * Counts pixels whose red, green and blue all exceed 200, over the full width, in rows from
     * fromY up to but not including toY; toY must not exceed the bitmap height, or getPixel
     * throws.
     */
    private static int whitePixels(Bitmap picture, int fromY, int toY) {
        int n = 0;
        for (int y = fromY; y < toY; y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                int c = picture.getPixel(x, y);
                if (Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) > 200) {
                    n++;
                }
            }
        }
        return n;
    }
}
