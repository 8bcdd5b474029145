package com.nortevex.ecgtoc.widget.newecgview;

import android.content.Context;
import android.util.AttributeSet;

import com.nortevex.ecgtoc.widget.ecgview.FetalGLSurfaceView;

/**
 * Single-lead trace of the home screen: the OpenGL ECG view at the patch's sample rate, keeping
 * the speed and gain last chosen so a reset can rebuild a clean strip.
 */
public class ECGGLSurfaceView extends FetalGLSurfaceView {
    /**
     * Samples per second of the single-lead stream (the screens draw 0.25 samples per ms).
     */
    private static final float SAMPLE_RATE = 250f;

    private EcgLevel speedLevel;
    private EcgLevel rangeLevel;

    public ECGGLSurfaceView(Context context) {
        super(context);
    }

    public ECGGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEcgMode(EcgType type, EcgLevel level) {
        if (type == EcgType.Speed) {
            speedLevel = level;
        } else {
            rangeLevel = level;
        }
        setEcgMode(type, level, SAMPLE_RATE);
    }

    /**
     * 重置画图的参数值和实际值: re-applies the chosen speed and gain, which lays out a new empty
     * strip and the 1 mV pulse again.
     */
    public void clearDrawData() {
        if (grid == null) {
            return;
        }
        if (speedLevel != null) {
            setEcgMode(EcgType.Speed, speedLevel, SAMPLE_RATE);
        }
        if (rangeLevel != null) {
            setEcgMode(EcgType.Range, rangeLevel, SAMPLE_RATE);
        }
    }
}
