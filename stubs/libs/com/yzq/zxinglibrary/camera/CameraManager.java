// Stand-in for yzq zxinglibrary (CameraManager), written for this project.
// Opens the default camera, previews into the holder and hands out single preview frames.
package com.yzq.zxinglibrary.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.io.IOException;

public class CameraManager {
    private Camera camera;

    public CameraManager(Context context, ZxingConfig config) {
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        Camera c = Camera.open();
        if (c == null) throw new IOException("No camera");
        c.setPreviewDisplay(holder);
        c.startPreview();
        camera = c;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null) camera.setOneShotPreviewCallback(callback);
    }
}
