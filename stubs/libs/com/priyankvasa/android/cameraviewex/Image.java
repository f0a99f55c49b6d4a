// Stand-in for the CameraViewEx library (com.priyankvasa.android.cameraviewex), not served by any registry.
// Plain stand-in: the picture handed to CameraView's picture-taken listeners.
package com.priyankvasa.android.cameraviewex;

public class Image {

    private final byte[] mData;

    Image(byte[] data) {
        mData = data;
    }

    public byte[] getData() {
        return mData;
    }
}
