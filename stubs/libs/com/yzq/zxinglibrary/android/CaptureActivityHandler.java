// Stand-in for yzq zxinglibrary (CaptureActivityHandler), written for this project.
// Decodes preview frames with ZXing one at a time until a code is found, then hands it to the
// activity.
package com.yzq.zxinglibrary.android;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.yzq.zxinglibrary.camera.CameraManager;

/**
 * Unlike the library, which decodes on its own thread within the scan frame, this stub decodes
 * each whole preview frame inside the camera callback.
 */
public class CaptureActivityHandler extends Handler implements Camera.PreviewCallback {
    private final CaptureActivity activity;
    private final CameraManager cameraManager;
    private boolean quit;

    public CaptureActivityHandler(CaptureActivity activity, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        cameraManager.requestPreviewFrame(this);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (quit || data == null) return;
        Camera.Size s = camera.getParameters().getPreviewSize();
        try {
            activity.handleDecode(new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, s.width, s.height, 0, 0, s.width, s.height, false)))));
        } catch (NotFoundException e) {
            cameraManager.requestPreviewFrame(this);
        }
    }

    public void quitSynchronously() {
        quit = true;
        removeCallbacksAndMessages(null);
    }
}
