/*
 * Draws a scrolling waveform over a millimetre grid with OpenGL ES 1.x, using a transparent
 * surface that redraws only when asked. initView sizes the view from the display density and
 * builds the grid. One of the setEcgMode methods then sets either the sample spacing and slot
 * count (Speed) or the vertical gain and the 1mV calibration square (Range). drawECG pushes
 * integer samples into a sliding queue, re-centres them, turns them into Y values in vertexArray,
 * collects pin markers and requests a frame. The renderer then calls DrawScene on the GL thread to
 * paint the grid, the calibration mark, the pins and the trace. initView must run before any
 * setEcgMode call, because those methods read the grid.
 */
package com.nortevex.ecgtoc.widget.ecgview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.manager.PreferencesManager;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.LogUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;

import javax.microedition.khronos.opengles.GL10;

public class FetalGLSurfaceView extends GLSurfaceView {
    public static final float mmPerInch = 25.4f;
    /**
     * Static and mutable, so setEcgModeSingle and setEcgModeEcg setting it to 7800 changes every
     * instance and every later setEcgMode call. The Range gain divides the grid cell height by
     * this value, and the calibration-square height multiplies by it again, so in the square's
     * height it cancels out.
     */
    public static Float BASEFACTOR = 6240f;
    /**
     * OpenGL用于划网格
     */
    public OpenGLECGGrid grid;

    /**
     * 网格中浅色线的颜色
     */
    public int gridLightColor = Color.WHITE;
    /**
     * 网格中深色线的颜色
     */
    public int gridDarkColor = Color.WHITE;
    /**
     * 心电图线的颜色
     */
    public int ecgLineColor = Color.CYAN;

    /**
     * 用于绘制的当前X坐标值
     */
    float currX = 0;
    /**
     * 用于绘制的X坐标 d 值
     */
    float deltaX = 0;
    /**
     * 用户绘制的 Y坐标值系数的放大倍数
     */
    float factorV = 1.0f;

    /**
     * 折线的最高点
     */
    float max_y = 0;
    /**
     * 折线的最低点
     */
    float min_y = 0;

    /**
     * 最上方
     */
    float top_y = 0;
    /**
     * 最下方
     */
    float bottom_y = 0;
    /**
     * 中间
     */
    float middle_y = 0;
    /**
     * 下面的数组点的个数
     *
     * @see #vertexArray;
     */
    int pointNumber = 0;
    /**
     * 画线的点的数组
     */
    float[] vertexArray = null;
    /**
     * 存放所有经过转换的vertexArray
     */
    Queue<FloatBuffer> drawBufferQueue = new LinkedBlockingQueue<>();
    /**
     * Equals 32752. Samples whose magnitude is above this are pacemaker-pin markers, not waveform
     * values: normalizePoints leaves them out of the range, and drawECG turns them into pin
     * segments.
     */
    public static final int PacemakerPin = 1024 * 32 - 16;
    /**
     * 1mv 高亮点
     */
    float highlightPointVert[] = new float[6 * 3];
    /**
     * 起搏针点
     */
    float pacemakerPinVert[] = null;

    /**
     * Slot indices in vertexArray that hold a pin marker, filled from the newest slot backwards,
     * so the order is descending.
     */
    List<Integer> index = new ArrayList<>();
    /**
     * Parallel to index: each marker's value minus PacemakerPin, recorded for the same slot.
     */
    List<Integer> indexValue = new ArrayList<>();
    /**
     * 1mV
     */
    float text1PointVert[] = new float[5 * 3];
    /**
     * m
     */
    float textmPointVert[] = new float[8 * 3];
    /**
     * V
     */
    float textVPointVert[] = new float[3 * 3];


    private void drawSinePoint() {
    }


    /**
     * 左右边距，单位像素
     */
    int leftRightMargin = 10;

    long drawTime = 0;
    float angle = 1.0f;


    /**
     * Code-only construction keeps the field defaults for colours and margin.
     */
    public FetalGLSurfaceView(Context context) {
        super(context);
        init(context, null);
    }

    public FetalGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // init creates the renderer before the attributes below are read. This is harmless because
        // DrawScene reads the colour fields on every frame, so the values set here still take
        // effect.
        init(context, attrs);
        //根据自定义属性值设置网格的参数
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.openglecgview);
        //遍历属性个数
        final int n = a.getIndexCount();
        // Only attributes actually present in the XML are visited. Any attribute left out keeps
        // its field default, and the current value is also passed as the fallback.
        for (int i = 0; i < n; ++i) {
            //逐个找属性值
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.openglecgview_ecgLineColor:
                    ecgLineColor = a.getColor(attr, ecgLineColor);
                    break;
                case R.styleable.openglecgview_gridBgColor:
                    gridBgColor = a.getColor(attr, gridBgColor);
                    break;
                case R.styleable.openglecgview_gridDarkColor:
                    gridDarkColor = a.getColor(attr, gridDarkColor);
                    break;
                case R.styleable.openglecgview_gridLightColor:
                    gridLightColor = a.getColor(attr, gridLightColor);
                    break;
                case R.styleable.openglecgview_leftRightMargin:
                    leftRightMargin = a.getDimensionPixelSize(attr, leftRightMargin);
                    break;
            }
        }
        //回收TypeArray 对象
        a.recycle();
    }


    /**
     * Reads a w×h block of the current framebuffer and returns it as an ARGB_8888 bitmap. It must
     * run on the GL thread while the context is current, for example from inside a draw callback.
     */
    public static Bitmap savePixels(int x, int y, int w, int h, GL10 gl) {
        int b[] = new int[w * h];
        int bt[] = new int[w * h];
        IntBuffer ib = IntBuffer.wrap(b);
        ib.position(0);
        gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);

        // k always equals i. It is used to write the rows bottom-up, because the framebuffer's
        // first row is the bottom of the image, while the bitmap's first row is the top.
        for (int i = 0, k = 0; i < h; i++, k++) {//remember, that OpenGL bitmap is incompatible with Android bitmap
            //and so, some correction need.
            for (int j = 0; j < w; j++) {
                int pix = b[i * w + j];
                // The low byte and bits 16–23 swap places while alpha and green stay put, turning
                // A-B-G-R words into A-R-G-B. Example: 0xFF0000FF becomes pb 0x00 and pr
                // 0x00FF0000, so pix1 is 0xFFFF0000.
                int pb = (pix >> 16) & 0xff;
                int pr = (pix << 16) & 0x00ff0000;
                int pix1 = (pix & 0xff00ff00) | pr | pb;
                // Source row i lands at bitmap row h-1-i. With h = 4, row 0 is stored as row 3.
                bt[(h - k - 1) * w + j] = pix1;
            }
        }

        return Bitmap.createBitmap(bt, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * 设置Surface 默认背景是黑色，将它设置为透明色
     */
    @Override
    public void setRenderer(Renderer renderer) {
        // GLSurfaceView only accepts a config chooser before setRenderer, so this call has to come
        // before super.setRenderer. The 8-bit alpha channel is what lets the surface show through;
        // the depth buffer is 16-bit and there is no stencil.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        setBackgroundColor(Color.argb(0, 0, 0, 0));// Alpha 设置为0 ，就是全透明
        // The surface format must be translucent, or the alpha in the cleared colour would not
        // reach the window behind it.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);//PixelFormat.TRANSLUCENT是主动通知SurfaceView，我们要使用半透明属性
        super.setRenderer(renderer);
    }

    /**
     * 初始化渲染器
     *
     * @param context
     * @param attrs
     */
    private void init(Context context, AttributeSet attrs) {
        // Puts this GL surface above other surface views in the window while keeping it behind the
        // window's normal views.
        setZOrderMediaOverlay(true);
        //仅仅设置渲染器，但grids 仍为null,且没刷新
        setRenderer(new OpenGLFetalRenderer(this));
        // In this mode frames are drawn only on requestRender(). That is why every state change
        // below (drawECG, clearDraw, the setEcgMode methods) ends with one.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }



    /**
     * 根据屏幕参数设置视图高度并创建网格
     *
     * @param activity
     */
    public void initView(Activity activity, int GRID_NUM_V) {
        //定义常用对象，方便设置
        String deviceInfo = Build.BRAND + Build.MODEL;
        // getRealMetrics fills these with the full display size, including system bars. So
        // widthPixels can be larger than the usable area.
        DisplayMetrics dm = new DisplayMetrics();
        ViewGroup.LayoutParams p = getLayoutParams();
        //获取屏幕参数
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);

        float xdpi, ydpi;
        // For this one brand-and-model string the reported densities are replaced by fixed values;
        // every other device uses what the display reports.
        if ("RedmiM2010J19SC".equals(deviceInfo)) {
            ydpi = 400.744f;
            xdpi = 406.3f;
        } else {
            //其它机型
            xdpi = dm.xdpi;
            ydpi = dm.ydpi;
        }
        //每1mm含有的像素点,（1英寸=25.4mm）
        double dotPerMMy = ydpi / mmPerInch;

        //设置绘制View 的大小
        p.height = (int) (GRID_NUM_V * dotPerMMy * 1.0f);
        // Example: ydpi 400 gives 15.75 px per mm, so a GRID_NUM_V of 40 makes the view 630 px
        // tall.
        setLayoutParams(p);

        //横纵方向 dpi 之比
        float dum = xdpi / ydpi;
        //横屏时,宽度方向的最大格子数,取 5 的倍数 (a millimetre across is dotPerMMy * dum pixels, as in OpenGLFetalRenderer)
        int GRID_NUM_H = (int) Math.ceil((dm.widthPixels - leftRightMargin) / (dotPerMMy * dum));
        // Rounds down to a whole number of 5 mm blocks. Example: a width of 2400, a margin of 10
        // and 15.75 px per mm give ceil(151.7) = 152 columns, which becomes 150.
        GRID_NUM_H = (GRID_NUM_H / 5) * 5;

        //设置参数和GRID_NUM_H 相关的初始化工作.
        grid = new OpenGLECGGrid(dum, GRID_NUM_V, GRID_NUM_H);
        // grid must exist before these two calls, since both read its coordinates. At this point
        // currTotalPointNumber is usually still 0, so initVertexArray only sets the
        // calibration-square X values.
        initParams();
        initVertexArray();
        requestRender();

    }

    /**
     * Only requests a frame. The buffer itself is rebuilt from vertexArray in DrawScene.
     */
    void add2Buffer() {

        requestRender();
    }


    /**
     * 初始化不固定的值
     */
    void initParams() {
        // Example: with grid Y running from 0 to 400, min_y is 100, max_y is 300 and middle_y is
        // 200. middle_y is the pixel baseline used for the trace, the pins and the calibration
        // square.
        currX = grid.HLINE_STARTX;
        max_y = grid.VLINE_ENDY - (grid.VLINE_ENDY - grid.VLINE_STARTY) * 0.25f;
        min_y = grid.VLINE_STARTY + (grid.VLINE_ENDY - grid.VLINE_STARTY) * 0.25f;

        top_y = grid.VLINE_ENDY;
        bottom_y = grid.VLINE_STARTY;
        middle_y = grid.VLINE_STARTY + (grid.VLINE_ENDY - grid.VLINE_STARTY) * 0.5f;
    }

    /**
     * maxY, minY and middleY are in raw sample units, unlike the pixel fields above. middleY is
     * the sample value that gets drawn at middle_y.
     */
    float maxY, minY;
    float middleY;
    float premiddleY;
    float prevMaxY, prevMinY;

    /**
     * Snapshot of vertextQueue taken by normalizePoints, oldest first. drawECG indexes it from the
     * end.
     */
    private Integer[] queueArray;

    /**
     * Appends a batch, trims the queue to the screen's slot count, and measures the range of the
     * newest samples.
     */
    private void normalizePoints(Integer[] result) {
        for (Integer data : result) {
            vertextQueue.offer(data);
        }
        // Drops the oldest samples so the queue holds at most currTotalPointNumber values.
        // Example: 550 queued plus 100 new with 600 slots gives shortNum 50, leaving 600.
        int shortNum = vertextQueue.size() - (currTotalPointNumber) * 1;
        for (int i = 0; i < shortNum; i++) {
            vertextQueue.poll();
        }

        queueArray = vertextQueue.toArray(new Integer[0]);
        float maxY_local = queueArray[0];
        float minY_local = queueArray[0];
        boolean firstPoint = true;
        // Scans backwards from the newest sample, over at most MIN_AVG_COUNT entries. Skipped pin
        // markers still use up the count, because continue still runs the loop's update step.
        for (int i = queueArray.length - 1, index_loop = 0; i >= 0 && index_loop < MIN_AVG_COUNT; i--, index_loop++) {
            if (queueArray[i] > PacemakerPin) {
                // excluding pacemaker pin value
                continue;
            }
            // If every scanned entry is a pin marker, max and min keep the values of
            // queueArray[0].
            if (firstPoint) {
                // initial value setting
                maxY_local = queueArray[i];
                minY_local = queueArray[i];
                firstPoint = false;
            } else {
                maxY_local = Math.max(queueArray[i], maxY_local);
                minY_local = Math.min(queueArray[i], minY_local);
            }
        }
        maxY = maxY_local;
        minY = minY_local;
        LogUtils.d(TAG, "maxY:" + maxY);
    }

    /**
     * 清除画布
     */
    public void clearDraw() {
        // With pointNumber at 0, DrawScene skips the trace. Because normalized is false, the next
        // batch sets middleY directly instead of easing towards it.
        pointNumber = 0;
        vertextQueue.clear();
        requestRender();
        normalized = false;
    }

    /**
     * Static, so every instance shares it. Each setEcgMode Speed branch sets it to half the slot
     * count, so the range covers the newest half-screen of samples.
     */
    public static int MIN_AVG_COUNT = 1000;
    private int currTotalPointNumber = 0;
    boolean normalized = false;
    /**
     * Sliding window of raw samples. The newest sample always ends up in the rightmost slot.
     */
    private LinkedBlockingQueue<Integer> vertextQueue = new LinkedBlockingQueue<>();

    /**
     * Converts one batch of samples into trace Y values and pin segments. An empty array returns
     * at once, and any exception is logged, with the method returning before a render is
     * requested.
     */
    public void drawECG(Integer[] result) {
        // Serialises concurrent feeders. The renderer reads vertexArray without this lock.
        synchronized (this) {
            try {
                int size = result.length;
                if (size == 0) return;
                boolean firstNormalize = normalized == false;
                if (firstNormalize) {
                    normalizePoints(result);
                    prevMaxY = maxY;
                    prevMinY = minY;
                    // The first batch after a reset centres the trace directly on the middle of
                    // the measured range.
                    middleY = prevMinY + (prevMaxY - prevMinY) * 0.5f;
                    normalized = true;
                } else {
                    if (normalized) {
                        normalizePoints(result);

                        prevMaxY = maxY;
                        prevMinY = minY;
                        // Later batches move middleY 10% of the way towards the new midpoint, so
                        // the baseline drifts smoothly. Example: middleY 1000 and a new midpoint
                        // of 1200 give 1020.
                        middleY = middleY + 0.1f * (prevMinY + (prevMaxY - prevMinY) * 0.5f - middleY);
                    }
                }

                index.clear();
                indexValue.clear();
                // Used as the Y for a pin marker. When the newest slot is a pin, it still holds
                // this starting value, middle_y * factorV.
                float pre_Y = middle_y * factorV;
                //更新需要绘制的点的个数
                int DRAW_POINT_SIZE = currTotalPointNumber;
                // The trace grows by the batch size until it fills every slot. Example: 600 slots
                // fed 50 samples at a time fill after 12 calls.
                if (pointNumber < DRAW_POINT_SIZE) {//还在往后推
                    pointNumber += size;
                    pointNumber = Math.min(pointNumber, DRAW_POINT_SIZE);
                }

                //可见部分的起始下标
                int startIndex = Math.max(this.currTotalPointNumber - pointNumber, 0);
                // Pairs slot i with queue entry k, both counting back from the newest. Newest data
                // therefore sits at the right edge, and older samples move left.
                for (int i = DRAW_POINT_SIZE - 1, k = queueArray.length - 1; i >= 0 && k >= 0; i--, k--) {

                    // Pins are recorded only in the visible slots from startIndex onward. Negative
                    // values whose magnitude is past the limit count as pins too.
                    if (i >= startIndex && Math.abs(queueArray[k]) > PacemakerPin) { //起搏针点，Y 沿用前一个点
                        int tempPointV_1p = queueArray[k] - PacemakerPin;
                        index.add(i);
                        indexValue.add(tempPointV_1p);
                        // A pin slot has no waveform value, so it repeats the Y of the newer
                        // neighbour already computed.
                        vertexArray[i * 3 + 1] = pre_Y;
                    } else {
                        // Example: middle_y 200, middleY 1000, a sample of 1100 and factorV 0.5
                        // give Y 250, which is then clamped to the grid's vertical span.
                        vertexArray[i * 3 + 1] = middle_y + (queueArray[k] - middleY) * factorV;
                        //限制在网格范围内
                        vertexArray[i * 3 + 1] = Math.min(vertexArray[i * 3 + 1], grid.VLINE_ENDY);
                        vertexArray[i * 3 + 1] = Math.max(vertexArray[i * 3 + 1], grid.VLINE_STARTY);
                        pre_Y = vertexArray[i * 3 + 1];
                    }

                }
                // Two vertices of three floats each per pin, matching the GL_LINES pairs in
                // drawPacemakerPinPoint.
                pacemakerPinVert = new float[index.size() * 2 * 3];
                for (int i = index.size() - 1; i >= 0; i--) {

                    int startP = index.get(i);
                    // Example: BASEFACTOR 6240, factorV 0.5 and middle_y 200 give 62.4 + 200 =
                    // 262.4 px, added above the trace point.
                    float tempY = middle_y + BASEFACTOR * 0.5f * factorV / 25.0f;

                    // Vertex 1 of the pair is the raised tip, at the same X as the slot.
                    pacemakerPinVert[2 * 3 * (i) + 3 * (0 + 1) + 0] = vertexArray[startP * 3 + 0];
                    pacemakerPinVert[2 * 3 * (i) + 3 * (0 + 1) + 1] = vertexArray[startP * 3 + 1] + tempY;
                    pacemakerPinVert[2 * 3 * (i) + 3 * (0 + 1) + 2] = 0;
                    // Vertex 0 sits on the trace point itself.
                    pacemakerPinVert[2 * 3 * (i) + 3 * (0 + 0) + 0] = vertexArray[startP * 3 + 0];
                    pacemakerPinVert[2 * 3 * (i) + 3 * (0 + 0) + 1] = vertexArray[startP * 3 + 1];
                    pacemakerPinVert[2 * 3 * (i) + 3 * (0 + 0) + 2] = 0;
                }

                add2Buffer();
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }

        }

    }


    public int getCurrTotalPointNumber() {
        return currTotalPointNumber;
    }

    /**
     * Renders the text "1mV" into a 256×128 bitmap and uploads it as a 2D texture. Both dimensions
     * are powers of two, as OpenGL ES 1.x texturing requires. It must run on the GL thread, and it
     * returns the texture id, or -1 if anything throws.
     */
    public int loadTexture(GL10 gl) {
        Bitmap picture = null;
        int texture = -1;  // 需要得到的textureId

        try {
            int[] textures = new int[1]; // 存储需要返回的 texture ID / handle
            picture = Bitmap.createBitmap(256, 128, Bitmap.Config.ARGB_8888);
            picture.setHasAlpha(true);

            Canvas canvas = new Canvas(picture);
            Paint paint = new Paint();
            paint.setColor(Color.RED);
            paint.setTextSize(15);
            paint.setAntiAlias(true);
            canvas.drawText("1mV", 0, 15, paint);

            // Needs a current GL context, otherwise no valid name is produced.
            gl.glGenTextures(1, textures, 0); // 生成一个 texture
            texture = textures[0];

            gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                    GL10.GL_NEAREST);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                    GL10.GL_NEAREST);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
                    GL10.GL_CLAMP_TO_EDGE);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
                    GL10.GL_CLAMP_TO_EDGE);

            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, picture, 0);
            // The pixels have already been copied into GL by texImage2D, so the bitmap can be
            // freed.
            picture.recycle();
            return texture;
        } catch (Exception e) {
            Log.d("TexturedRectangleTest", "couldn't load asset 'bobrgb888.png'!");
        }
        return -1;
    }

    /**
     * Read as a packed colour int, 255 has alpha 0 and full blue. Alpha 0 is what keeps the clear
     * colour transparent against the translucent surface.
     */
    int gridBgColor = 255;


    private ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);


    /**
     * 绘制的主要内容，画网格和折线
     *
     * @param gl
     */
    public void DrawScene(GL10 gl) {
        // Rebuilt on every frame so that the Y values drawECG wrote since the last frame are the
        // ones drawn.
        if (vertexArray != null) {
            drawBuffer = CommonUtil.floatBufferUtil(vertexArray);
        }

        float[] background = CommonUtil.colorToRGB(gridBgColor);
        // colorToRGB results are used with element 0 as alpha and elements 1–3 as red, green and
        // blue. This ordering holds for every glColor4f call in this class.
        gl.glClearColor(background[1], background[2], background[3], background[0]);

        gl.glClear(GL10.GL_DEPTH_BUFFER_BIT | GL10.GL_COLOR_BUFFER_BIT);
        // Drawing order sets the stacking: grid first, then the calibration mark, then the pins,
        // then the trace on top.
        gl.glLoadIdentity();
        //允许设置顶点
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        gl.glTranslatef(0, 0, 0);


        //grid 可能还没有初始化.
        if (grid != null) {
            //先画好一帧的网格
            grid.drawGrid(gl, gridLightColor, gridDarkColor);
        }
        // Before a Range mode call, the square's Y values are all 0 and the text arrays are all
        // zeros, so the text strips collapse to one point.
        draw1mVPoint(gl);

        //画折线线

        if (drawBuffer != null && pointNumber > 0) {
            // Pins are drawn when there is at least one (6 floats or more). The "qbd_on"
            // preference turns them off and defaults to on.
            if (normalized && pacemakerPinVert != null && pacemakerPinVert.length >= 6) {
                if (PreferencesManager.getInstance().getBoolean("qbd_on", true))
                    drawPacemakerPinPoint(gl);
            }
            // The pin drawing above changes the current colour, so the trace colour is set after
            // it.
            float[] ecgLineColorFloat = CommonUtil.colorToRGB(ecgLineColor);
            gl.glColor4f(ecgLineColorFloat[1], ecgLineColorFloat[2], ecgLineColorFloat[3], ecgLineColorFloat[0]);//设置画笔颜色
            gl.glLineWidth(2);// 加粗线
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, drawBuffer);

            // The start index equals drawECG's startIndex, so only the filled, right-aligned slots
            // are drawn. Example: 600 slots with 200 filled draw slots 400 to 599.
            gl.glDrawArrays(GL10.GL_LINE_STRIP, Math.max(currTotalPointNumber - pointNumber, 0), pointNumber);//绘制出来
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        }

    }


    /**
     * Direct buffer holding a copy of vertexArray, taken at the start of each frame.
     */
    FloatBuffer drawBuffer = null;

    /**
     * 画1mv 高亮点
     *
     * @param gl
     */
    private void draw1mVPoint(GL10 gl) {
        // Paints the calibration square and the "1mV" strokes, all in black.
        float[] highlightPointColorFloat = CommonUtil.colorToRGB(Color.BLACK);
        // Four bytes per float, in native byte order, so the driver reads the values correctly
        // from this direct buffer.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(highlightPointVert.length * 4);// 一个浮点4个字节
        byteBuffer.order(ByteOrder.nativeOrder());

        FloatBuffer highlightPointBuffer = byteBuffer.asFloatBuffer();
        highlightPointBuffer.put(highlightPointVert);
        highlightPointBuffer.position(0);

        //draw1mV
        gl.glColor4f(highlightPointColorFloat[1], highlightPointColorFloat[2], highlightPointColorFloat[3], highlightPointColorFloat[0]);
        gl.glLineWidth(3);// 加粗线
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, highlightPointBuffer);
        // Six vertices form the square: baseline, a step up lasting one cell, then back down to
        // the baseline.
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, highlightPointVert.length / 3);

        //draw 1mV
        FloatBuffer new_drawBuffer = CommonUtil.floatBufferUtil(text1PointVert);
        gl.glColor4f(highlightPointColorFloat[1], highlightPointColorFloat[2], highlightPointColorFloat[3], highlightPointColorFloat[0]);//设置画笔颜色
        gl.glLineWidth(2);// 加粗线
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, new_drawBuffer);
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, text1PointVert.length / 3);//绘制出来
        //draw m
        FloatBuffer new_drawBufferM = CommonUtil.floatBufferUtil(textmPointVert);
        gl.glColor4f(highlightPointColorFloat[1], highlightPointColorFloat[2], highlightPointColorFloat[3], highlightPointColorFloat[0]);//设置画笔颜色
        gl.glLineWidth(2);// 加粗线
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, new_drawBufferM);
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, textmPointVert.length / 3);//绘制出来

        //draw V
        FloatBuffer new_drawBufferV = CommonUtil.floatBufferUtil(textVPointVert);
        gl.glColor4f(highlightPointColorFloat[1], highlightPointColorFloat[2], highlightPointColorFloat[3], highlightPointColorFloat[0]);//设置画笔颜色
        gl.glLineWidth(2);// 加粗线
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, new_drawBufferV);
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, textVPointVert.length / 3);//绘制出来


    }

    /**
     * 初始化折线各点的 X 坐标及 1mV 标定方波的 X 坐标
     */
    private void initVertexArray() {
        // Lays out the fixed X positions of the trace slots. Only Y changes per batch. Example: a
        // start of 10 and a deltaX of 2 give 10, 12, 14 and so on.
        currX = grid.HLINE_STARTX;
        for (int i = 0; i < currTotalPointNumber; i++) {
            vertexArray[i * 3] = currX;

            currX += deltaX;
            vertexArray[i * 3 + 2] = 0;
        }
        //设置highlightPointVert 各点的 x 坐标
        float pointX = grid.HLINE_STARTX + grid.getxUnitCellSize() + 3;
        highlightPointVert[0] = pointX;
        highlightPointVert[3] = pointX + grid.getxUnitCellSize();
        highlightPointVert[6] = pointX + grid.getxUnitCellSize();
        highlightPointVert[9] = pointX + grid.getxUnitCellSize() * 2;
        highlightPointVert[12] = pointX + grid.getxUnitCellSize() * 2;
        highlightPointVert[15] = pointX + grid.getxUnitCellSize() * 3;//高度在setEcgMode

        // A new layout invalidates the old baseline, so the next drawECG re-centres directly.
        normalized = false;
        add2Buffer();
    }

    /**
     * 设置图像类型
     *
     * @param type
     * @param level
     */
    public void setEcgMode(EcgType type, EcgLevel level, float speed) {
        // Range only updates factorV and the square's height. Trace Ys already drawn keep their
        // old gain until the next drawECG.
        if (type == EcgType.Range) {
            // Example: a cell height of 16 with BASEFACTOR 6240 and Level2 gives factorV = 16 /
            // 6240 / 0.005 ≈ 0.513.
            float heightPerMV = grid.getyUnitCellSize() / BASEFACTOR;

            if (level == EcgLevel.Level1) {
                factorV = heightPerMV / 0.0025f;
            } else if (level == EcgLevel.Level2) {
                factorV = heightPerMV / 0.005f;
            } else if (level == EcgLevel.Level3) {
                factorV = heightPerMV / 0.025f;
            } else if (level == EcgLevel.Level4) {
                factorV = heightPerMV / 0.1f;
            } else if (level == EcgLevel.Level5) {
                factorV = heightPerMV / 0.25f;
            }
            //1mV 标定方波的高度
            highlightPointVert[1] = middle_y - BASEFACTOR * 0.5f * factorV / (20);
            highlightPointVert[4] = middle_y - BASEFACTOR * 0.5f * factorV / (20);
            highlightPointVert[7] = middle_y + BASEFACTOR * 0.5f * factorV / (20);
            highlightPointVert[10] = middle_y + BASEFACTOR * 0.5f * factorV / (20);
            highlightPointVert[13] = middle_y - BASEFACTOR * 0.5f * factorV / (20);
            highlightPointVert[16] = middle_y - BASEFACTOR * 0.5f * factorV / (20);
        } else {

            float rate = 0;
            // rate is samples per cell and deltaX is pixels per sample. Example: speed 25 at
            // Level1 gives rate 2, deltaX = half a cell, and 150 cells give 300 slots. Level4 and
            // Level5 match no branch here, so rate stays 0 while deltaX and the slot count keep
            // their old values.
            if (level == EcgLevel.Level1) {
                rate = speed / 12.5f;
                this.deltaX = grid.getxUnitCellSize() / rate;
                this.currTotalPointNumber = (int) (grid.getGRID_NUM_H() * rate);
            } else if (level == EcgLevel.Level2) {
                rate = speed / 25f;
                this.deltaX = grid.getxUnitCellSize() / rate;
                this.currTotalPointNumber = (int) (grid.getGRID_NUM_H() * rate);
            } else if (level == EcgLevel.Level3) {
                rate = speed / 50f;
                this.deltaX = grid.getxUnitCellSize() / rate;
                this.currTotalPointNumber = (int) (grid.getGRID_NUM_H() * rate);
            }

            // The array is replaced whenever the slot count may have changed. Resetting
            // pointNumber hides the old trace, and the next normalizePoints trims the queue to the
            // new size.
            vertexArray = new float[currTotalPointNumber * 3];
            initVertexArray();
            pointNumber = 0;
            MIN_AVG_COUNT = (int) (0.5f * currTotalPointNumber);
            DebugLog.e("drawFetalGLSurfaceView==", rate + "," + deltaX + "," + currTotalPointNumber + "," + vertexArray.length + "," + MIN_AVG_COUNT);

        }
        requestRender();
    }

    /**
     * 设置图像类型
     *
     * @param type
     * @param level
     */
    public void setEcgModeSingle(EcgType type, EcgLevel level, float speed) {
        // Shared static, so this also changes the gain that later setEcgMode Range calls compute.
        BASEFACTOR = 7800f;
        String deviceInfo = Build.BRAND + Build.MODEL;
        if (type == EcgType.Range) {
            float heightPerMV = grid.getyUnitCellSize() / BASEFACTOR;
            float EcgLevel50PerMV = heightPerMV;
            float EcgLevel25PerMV = heightPerMV;
            float EcgLevel10PerMV = heightPerMV;

            if (level == EcgLevel.Level4) {
                // Whatever level applies, the result is multiplied by 5 below, since both device
                // branches do the same thing.
                factorV = EcgLevel50PerMV / 0.01f;
            } else if (level == EcgLevel.Level3) {
                factorV = EcgLevel25PerMV / 0.02f;
            } else if (level == EcgLevel.Level2) {
                factorV = EcgLevel10PerMV / 0.05f;
            } else if (level == EcgLevel.Level1) {
                factorV = EcgLevel10PerMV / 0.1f;
            } else if (level == EcgLevel.Level5) {
                factorV = EcgLevel10PerMV / 0.25f;
            }
            if (deviceInfo.equals("alps4G")) {
                factorV = factorV * 5 * 1;

            } else {

                factorV = factorV * 5 * 1;
            }

            //1mV 标定方波的高度
            highlightPointVert[1] = middle_y - BASEFACTOR * 0.5f * factorV / (50);
            highlightPointVert[4] = middle_y - BASEFACTOR * 0.5f * factorV / (50);
            highlightPointVert[7] = middle_y + BASEFACTOR * 0.5f * factorV / (50);
            highlightPointVert[10] = middle_y + BASEFACTOR * 0.5f * factorV / (50);
            highlightPointVert[13] = middle_y - BASEFACTOR * 0.5f * factorV / (50);
            highlightPointVert[16] = middle_y - BASEFACTOR * 0.5f * factorV / (50);

            //"1mV" 文字笔画的单位长度及起点
            float textWidth = BASEFACTOR * 0.1f * heightPerMV * 10f * 0.05f;
            float textHeight = BASEFACTOR * 0.1f * heightPerMV * 10f * 0.05f;
            // The text is aligned with the square's left edge. Its baseline is fixed at −8 cell
            // heights and does not follow middle_y.
            float startX = highlightPointVert[0];
            float startY = BASEFACTOR * -0.8f * heightPerMV * 10f;

            // Coordinates are given in glyph units. "1" spans 0–12 across, "m" spans 22–38, "V"
            // spans 46–61, and the strokes rise from 2 to 33 units high.
            text1PointVert = new float[]{
                    //1
                    startX - 0 * textWidth, startY + 29 * textHeight, 0,
                    startX + 6 * textWidth, startY + 31 * textHeight, 0,
                    startX + 6 * textWidth, startY + 2 * textHeight, 0,
                    startX - 1 * textWidth, startY + 2 * textHeight, 0,
                    startX + 12 * textWidth, startY + 2 * textHeight, 0,
            };
            textmPointVert = new float[]{
                    //m
                    startX + 22 * textWidth, startY + 22 * textHeight, 0,
                    startX + 22 * textWidth, startY + 2 * textHeight, 0,
                    startX + 22 * textWidth, startY + 17 * textHeight, 0,
                    startX + 30 * textWidth, startY + 21 * textHeight, 0,
                    startX + 30 * textWidth, startY + 2 * textHeight, 0,
                    startX + 30 * textWidth, startY + 17 * textHeight, 0,
                    startX + 38 * textWidth, startY + 21 * textHeight, 0,
                    startX + 38 * textWidth, startY + 2 * textHeight, 0,
            };
            textVPointVert = new float[]{
                    //V
                    startX + 46 * textWidth, startY + 33 * textHeight, 0,
                    startX + 54 * textWidth, startY + 2 * textHeight, 0,
                    startX + 61 * textWidth, startY + 33 * textHeight, 0,
            };
        } else {

            float rate = 0;
            if (level == EcgLevel.Level1) {
                // Example: speed 25 at Level1 gives rate 1.25 samples per cell, so 150 cells give
                // (int) 187.5 = 187 slots.
                rate = speed / 10f / 2f;
                this.deltaX = grid.getxUnitCellSize() / rate;
                this.currTotalPointNumber = (int) (grid.getGRID_NUM_H() * rate);
            } else if (level == EcgLevel.Level2) {
                rate = speed / 20f / 2f;
                this.deltaX = grid.getxUnitCellSize() / rate;
                this.currTotalPointNumber = (int) (grid.getGRID_NUM_H() * rate);
            } else if (level == EcgLevel.Level3) {
                rate = speed / 25f / 2f;
                this.deltaX = grid.getxUnitCellSize() / rate;
                this.currTotalPointNumber = (int) (grid.getGRID_NUM_H() * rate);
            }

            vertexArray = new float[currTotalPointNumber * 3];
            initVertexArray();
            pointNumber = 0;
            MIN_AVG_COUNT = (int) (0.5f * currTotalPointNumber);
            DebugLog.e("drawFetalGLSurfaceView==", rate + "," + deltaX + "," + currTotalPointNumber + ","+vertexArray.length + "," + MIN_AVG_COUNT );

        }
        requestRender();
    }
    /**
     * Same scheme as setEcgModeSingle, but the Range branch handles only Level1–Level4.
     */
    public void setEcgModeEcg(EcgType type, EcgLevel level, float speed) {
        BASEFACTOR = 7800f;

        if (type == EcgType.Range) {
            float heightPerMV = grid.getyUnitCellSize() / BASEFACTOR;
            float EcgLevel50PerMV = heightPerMV;
            float EcgLevel25PerMV = heightPerMV;
            float EcgLevel10PerMV = heightPerMV;

            if (level == EcgLevel.Level4) {
                factorV = EcgLevel50PerMV / 0.01f;
            } else if (level == EcgLevel.Level3) {
                factorV = EcgLevel25PerMV / 0.02f;
            } else if (level == EcgLevel.Level2) {
                factorV = EcgLevel10PerMV / 0.05f;
            } else if (level == EcgLevel.Level1) {
                factorV = EcgLevel10PerMV / 0.1f;
            }

            // With Level5, no branch above sets factorV, so the factorV already stored is
            // multiplied by 5 again.
            factorV = factorV * 5;


            //1mV 标定方波的高度
            highlightPointVert[1] = middle_y - BASEFACTOR * 0.5f * factorV / (50);
            highlightPointVert[4] = middle_y - BASEFACTOR * 0.5f * factorV / (50);
            highlightPointVert[7] = middle_y + BASEFACTOR * 0.5f * factorV / (50);
            highlightPointVert[10] = middle_y + BASEFACTOR * 0.5f * factorV / (50);
            highlightPointVert[13] = middle_y - BASEFACTOR * 0.5f * factorV / (50);
            highlightPointVert[16] = middle_y - BASEFACTOR * 0.5f * factorV / (50);

            //"1mV" 文字笔画的单位长度及起点
            float textHeight = BASEFACTOR * 0.1f * heightPerMV * 10f * 0.05f;
            float textWidth = BASEFACTOR * 0.1f * heightPerMV * 10f * 0.05f;
            float startX = highlightPointVert[0];
            float startY = BASEFACTOR * -0.8f * heightPerMV * 10f;

            text1PointVert = new float[]{
                    //1
                    startX - 0 * textWidth, startY + 29 * textHeight, 0,
                    startX + 6 * textWidth, startY + 31 * textHeight, 0,
                    startX + 6 * textWidth, startY + 2 * textHeight, 0,
                    startX - 1 * textWidth, startY + 2 * textHeight, 0,
                    startX + 12 * textWidth, startY + 2 * textHeight, 0,
            };
            textmPointVert = new float[]{
                    //m
                    startX + 22 * textWidth, startY + 22 * textHeight, 0,
                    startX + 22 * textWidth, startY + 2 * textHeight, 0,
                    startX + 22 * textWidth, startY + 17 * textHeight, 0,
                    startX + 30 * textWidth, startY + 21 * textHeight, 0,
                    startX + 30 * textWidth, startY + 2 * textHeight, 0,
                    startX + 30 * textWidth, startY + 17 * textHeight, 0,
                    startX + 38 * textWidth, startY + 21 * textHeight, 0,
                    startX + 38 * textWidth, startY + 2 * textHeight, 0,
            };
            textVPointVert = new float[]{
                    //V
                    startX + 46 * textWidth, startY + 33 * textHeight, 0,
                    startX + 54 * textWidth, startY + 2 * textHeight, 0,
                    startX + 61 * textWidth, startY + 33 * textHeight, 0,
            };
        } else {//SpeedType

            // Same speed table as setEcgModeSingle. Level4 and Level5 leave the spacing and slot
            // count as they were.
            float rate = 0;
            if (level == EcgLevel.Level1) {
                rate = speed / 10f / 2f;
                this.deltaX = grid.getxUnitCellSize() / rate;
                this.currTotalPointNumber = (int) (grid.getGRID_NUM_H() * rate);
            } else if (level == EcgLevel.Level2) {
                rate = speed / 20f / 2f;
                this.deltaX = grid.getxUnitCellSize() / rate;
                this.currTotalPointNumber = (int) (grid.getGRID_NUM_H() * rate);
            } else if (level == EcgLevel.Level3) {
                rate = speed / 25f / 2f;
                this.deltaX = grid.getxUnitCellSize() / rate;
                this.currTotalPointNumber = (int) (grid.getGRID_NUM_H() * rate);
            }

            vertexArray = new float[currTotalPointNumber * 3];
            initVertexArray();
            pointNumber = 0;
            MIN_AVG_COUNT = (int) (0.5f * currTotalPointNumber);
            DebugLog.e("drawFetalGLSurfaceView==", rate + "," + deltaX + "," + currTotalPointNumber + ","+vertexArray.length + "," + MIN_AVG_COUNT );

        }
        requestRender();
    }

    public enum EcgType {
        //按照 mV 为单位变化
        Range,
        //按照走纸速度变化
        Speed,
    }

    /**
     * Each setEcgMode method maps these levels to its own divisors. Their meaning depends on both
     * the method called and the EcgType.
     */
    public enum EcgLevel {
        Level1,
        Level2,
        Level3,
        Level4,
        Level5,
    }

    float oneflost = -1;
    int mTextureId = -1;
    FloatBuffer texBufferFloat = null;
    FloatBuffer quaBufferFloat = null;


    private static final String TAG = FetalGLSurfaceView.class.getSimpleName();

    /**
     * 绘制起搏针
     */
    private void drawPacemakerPinPoint(GL10 gl) {
        // Each pair of vertices becomes a separate segment, one per pin, matching the layout
        // drawECG builds.
        FloatBuffer new_drawBuffer = CommonUtil.floatBufferUtil(pacemakerPinVert);
        // Black with alpha 0.
        gl.glColor4f(0, 0, 0, 0);//设置画笔颜色
        gl.glLineWidth(2);// 加粗线
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, new_drawBuffer);
        gl.glDrawArrays(GL10.GL_LINES, 0, pacemakerPinVert.length / 3);//绘制出来
    }

    /**
     * 画1mV 标定方波和文字
     *
     * @param gl
     */
    private void drawHighlightPoint(GL10 gl) {
        // Same drawing as draw1mVPoint, except the square uses a fixed opaque black, (0,0,0,1).
        int gridPointColor = Color.BLACK;

        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(highlightPointVert.length * 4);// 一个浮点4个字节
        byteBuffer.order(ByteOrder.nativeOrder());

        FloatBuffer highlightPointBuffer = byteBuffer.asFloatBuffer();
        highlightPointBuffer.put(highlightPointVert);
        highlightPointBuffer.position(0);

        //draw1mV
        float[] new_drawBufferColorFloat = CommonUtil.colorToRGB(gridPointColor);
        gl.glColor4f(0, 0, 0, 1);
        gl.glLineWidth(3);// 加粗线
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, highlightPointBuffer);
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, highlightPointVert.length / 3);

        //draw 1mV
        FloatBuffer new_drawBuffer = CommonUtil.floatBufferUtil(text1PointVert);
        gl.glColor4f(new_drawBufferColorFloat[1], new_drawBufferColorFloat[2], new_drawBufferColorFloat[3], new_drawBufferColorFloat[0]);//设置画笔颜色
        gl.glLineWidth(2);// 加粗线
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, new_drawBuffer);
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, text1PointVert.length / 3);//绘制出来
        //draw m
        FloatBuffer new_drawBufferM = CommonUtil.floatBufferUtil(textmPointVert);
        gl.glColor4f(new_drawBufferColorFloat[1], new_drawBufferColorFloat[2], new_drawBufferColorFloat[3], new_drawBufferColorFloat[0]);//设置画笔颜色
        gl.glLineWidth(2);// 加粗线
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, new_drawBufferM);
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, textmPointVert.length / 3);//绘制出来

        //draw V
        FloatBuffer new_drawBufferV = CommonUtil.floatBufferUtil(textVPointVert);
        gl.glColor4f(new_drawBufferColorFloat[1], new_drawBufferColorFloat[2], new_drawBufferColorFloat[3], new_drawBufferColorFloat[0]);//设置画笔颜色
        gl.glLineWidth(2);// 加粗线
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, new_drawBufferV);
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, textVPointVert.length / 3);//绘制出来


    }


}
