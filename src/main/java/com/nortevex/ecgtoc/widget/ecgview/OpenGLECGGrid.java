/*
 * Builds the vertices of an ECG grid once, in the constructor, as two float buffers, one for the
 * thin lines and one for the thick lines. drawGrid() then draws both buffers as GL_LINES in the
 * colours given. The public bounds and getters give other drawing code the grid's extent, its cell
 * size in units and the dum ratio.
 */
package com.nortevex.ecgtoc.widget.ecgview;

import com.nortevex.ecgtoc.utils.CommonUtil;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * ECG paper of GRID_NUM_H x GRID_NUM_V one-millimetre cells, centred on the origin. Every line is
 * a light line, every fifth one (5 mm) a dark line. Coordinates are in UNIT per millimetre; dum
 * (x dpi / y dpi) maps them to the screen in OpenGLFetalRenderer.
 */
public class OpenGLECGGrid {
    /**
     * Grid units per cell, on both axes.
     */
    private static final float UNIT = 10f;

    /**
     * The grid's edges in grid units, symmetric about zero; they are public so other drawing code
     * can read the extent.
     */
    public float HLINE_STARTX;
    public float HLINE_ENDX;
    public float VLINE_STARTY;
    public float VLINE_ENDY;

    private final float dum;
    private final int GRID_NUM_H;
    private final FloatBuffer lightLines;
    private final FloatBuffer darkLines;
    private final int lightCount;
    private final int darkCount;

    public OpenGLECGGrid(float dum, int GRID_NUM_V, int GRID_NUM_H) {
        this.dum = dum;
        this.GRID_NUM_H = GRID_NUM_H;
        // Example: GRID_NUM_H = 50 puts the horizontal span from -250 to 250.
        HLINE_ENDX = GRID_NUM_H * UNIT / 2;
        HLINE_STARTX = -HLINE_ENDX;
        VLINE_ENDY = GRID_NUM_V * UNIT / 2;
        VLINE_STARTY = -VLINE_ENDY;

        // Lines run from index 0 to N inclusive, and the multiples of 5 in that range number N/5 +
        // 1 on each axis, hence + 2. Example: H = 50 and V = 30 give dark = 18, and light = 82 -
        // 18 = 64.
        int dark = GRID_NUM_H / 5 + GRID_NUM_V / 5 + 2;
        int light = GRID_NUM_H + GRID_NUM_V + 2 - dark;
        // Six floats per line: two vertices of x, y, z, with z always 0.
        float[] lightVert = new float[light * 6];
        float[] darkVert = new float[dark * 6];
        int l = 0, d = 0;
        // Vertical lines, one per x step, spanning the full height.
        for (int i = 0; i <= GRID_NUM_H; i++) {
            float x = HLINE_STARTX + i * UNIT;
            float[] line = {x, VLINE_STARTY, 0, x, VLINE_ENDY, 0};
            if (i % 5 == 0) {
                System.arraycopy(line, 0, darkVert, 6 * d++, 6);
            } else {
                System.arraycopy(line, 0, lightVert, 6 * l++, 6);
            }
        }
        // Horizontal lines, one per y step, spanning the full width.
        for (int j = 0; j <= GRID_NUM_V; j++) {
            float y = VLINE_STARTY + j * UNIT;
            float[] line = {HLINE_STARTX, y, 0, HLINE_ENDX, y, 0};
            if (j % 5 == 0) {
                System.arraycopy(line, 0, darkVert, 6 * d++, 6);
            } else {
                System.arraycopy(line, 0, lightVert, 6 * l++, 6);
            }
        }
        // GL_LINES counts vertices, and each line has two.
        lightCount = l * 2;
        darkCount = d * 2;
        lightLines = CommonUtil.floatBufferUtil(lightVert);
        darkLines = CommonUtil.floatBufferUtil(darkVert);
    }

    /**
     * The cell size is the same on both axes in grid units; any difference in pixel scale is left
     * to dum.
     */
    public float getxUnitCellSize() {
        return UNIT;
    }

    public float getyUnitCellSize() {
        return UNIT;
    }

    public int getGRID_NUM_H() {
        return GRID_NUM_H;
    }

    public float getDum() {
        return dum;
    }

    public void drawGrid(GL10 gl, int gridLightColor, int gridDarkColor) {
        // Thin lines go first at width 1 and thick lines at width 2 after them, so the thick lines
        // cover the thin ones where they cross.
        drawLines(gl, lightLines, lightCount, gridLightColor, 1);
        drawLines(gl, darkLines, darkCount, gridDarkColor, 2);
    }

    private void drawLines(GL10 gl, FloatBuffer lines, int count, int color, float width) {
        // colorToRGB gives a, r, g, b.
        float[] argb = CommonUtil.colorToRGB(color);
        // Reordered into the r, g, b, a order that glColor4f takes.
        gl.glColor4f(argb[1], argb[2], argb[3], argb[0]);
        gl.glLineWidth(width);
        // Three floats per vertex, packed with stride 0; glDrawArrays reads this only when the
        // GL_VERTEX_ARRAY client state is enabled, and drawLines leaves that to its caller.
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, lines);
        gl.glDrawArrays(GL10.GL_LINES, 0, count);
    }
}
