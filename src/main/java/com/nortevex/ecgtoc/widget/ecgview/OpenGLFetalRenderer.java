package com.nortevex.ecgtoc.widget.ecgview;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of FetalGLSurfaceView: projects the view's grid coordinates onto the surface and lets
 * the view draw each frame (DrawScene).
 */
public class OpenGLFetalRenderer implements GLSurfaceView.Renderer {
    private final FetalGLSurfaceView view;
    private int width;
    private int height;

    public OpenGLFetalRenderer(FetalGLSurfaceView view) {
        this.view = view;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glDisable(GL10.GL_DITHER);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        gl.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        OpenGLECGGrid grid = view.grid;
        if (grid != null && height > 0) {
            // The grid's V cells fill the height; a millimetre across is dum times a millimetre
            // up in pixels, as initView counts the cells that fit the width.
            float halfHeight = grid.VLINE_ENDY;
            float halfWidth = halfHeight * width / (height * grid.getDum());
            gl.glOrthof(-halfWidth, halfWidth, -halfHeight, halfHeight, -1, 1);
        }
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        view.DrawScene(gl);
    }
}
