// Stand-in for the CameraViewEx library (com.priyankvasa.android.cameraviewex), not served by any registry.
// Plain stand-in: there is no camera device. The view is a dark surface, and capture() delivers the bytes of
// the file named by the system property "camera.picture" (empty when unset or unreadable).
package com.priyankvasa.android.cameraviewex;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class CameraView extends FrameLayout {

    private final List<Function1<Image, Unit>> mListeners = new ArrayList<>();
    private boolean mOpened;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void start() {
        mOpened = true;
    }

    public void stop() {
        mOpened = false;
    }

    public void destroy() {
        mOpened = false;
        mListeners.clear();
    }

    public boolean isCameraOpened() {
        return mOpened;
    }

    /** Listeners accumulate; each one gets every later picture. */
    public void addPictureTakenListener(Function1<Image, Unit> listener) {
        mListeners.add(listener);
    }

    /** Delivers the picture later on the main thread, to every listener added by then. */
    public void capture() {
        final Image image = new Image(readPicture());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Function1<Image, Unit> listener : new ArrayList<>(mListeners)) {
                    listener.invoke(image);
                }
            }
        });
    }

    private static byte[] readPicture() {
        String path = System.getProperty("camera.picture");
        if (path == null) {
            return new byte[0];
        }
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return new byte[0];
        }
    }
}
