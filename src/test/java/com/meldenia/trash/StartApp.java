/*
 * Drives the launcher under Robolectric's native graphics mode, then draws whichever activity the
 * splash asked to start into an offscreen bitmap. The splash's start request is read from the
 * application's shadow and handed to follow as a class. The resulting activity's decor view is
 * measured and laid out by hand, since no real window sizes it.
 */
package com.meldenia.trash;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.meldenia.AppTestBase;
import com.meldenia.trash.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its launcher, opens the first screen it routes to and saves a screenshot of it
 * to target/first-screen.png. Run alone: mvn test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash only queues an intent; follow receives the class named in it and returns the
        // activity of that class.
        Activity first = follow(Class.forName(nextStartedName()).asSubclass(Activity.class));
        View root = first.getWindow().getDecorView();
        // EXACTLY specs force a fixed 1080 by 1920 pixel frame, so the picture has the same size
        // on every run.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory the test runs in.
        File file = new File("target/first-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Opened " + first.getClass().getName() + "; screenshot: " + file.getAbsolutePath());
    }

    /**
     * peekNextStartedActivity leaves the intent queued; with nothing started it returns null and
     * getComponent throws.
     */
    private static String nextStartedName() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName();
    }
}
