// Stand-in for yzq zxinglibrary (ViewfinderView), written for this project.
// Draws a square frame over the camera preview.
package com.yzq.zxinglibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.yzq.zxinglibrary.bean.ZxingConfig;
import com.yzq.zxinglibrary.camera.CameraManager;

public class ViewfinderView extends View {
    private final Paint paint = new Paint();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    /**
     * Ignored, like the camera manager; the library view takes colours from the config, its frame
     * from the manager.
     */
    public void setZxingConfig(ZxingConfig config) {
    }

    public void setCameraManager(CameraManager cameraManager) {
    }

    public void drawViewfinder() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int side = Math.min(getWidth(), getHeight()) * 2 / 3, l = (getWidth() - side) / 2, t = (getHeight() - side) / 2;
        canvas.drawRect(l, t, l + side, t + side, paint);
    }
}
