/*
 * Stores max and progress, clamps progress to 0..max on every set, and redraws after each setter.
 * onDraw fills the whole view as a pill-shaped track. It then draws the progress pill inside the
 * inset, with its width a share of the inset width and never narrower than a circle of the inner
 * height.
 */
package com.nortevex.ecgtoc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Rounded horizontal bar: a background track with the progress part drawn over it, inset by the
 * padding set with setPadding(int).
 */
public class HorizontalProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int bgColor = Color.LTGRAY;
    private int progressColor = Color.rgb(0xFF, 0x75, 0x00);
    private int inset = 0;
    private int max = 100;
    private int progress = 0;

    public HorizontalProgressBar(Context context) {
        super(context);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
        // Clamps the old progress again, so lowering max never leaves progress above it.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    /**
     * Sets the progress and shows it as a percentage in label.
     */
    public void setProgress(int progress, TextView label) {
        setProgress(progress);
        if (label != null) {
            // Uses the clamped progress with integer division, so 2 of 3 shows 66%. A max of 0
            // shows 0%.
            label.setText((max > 0 ? this.progress * 100 / max : 0) + "%");
        }
    }

    /**
     * This one-argument overload is separate from View.setPadding(l, t, r, b). It only insets the
     * progress pill and leaves the View's padding alone.
     */
    public void setPadding(int padding) {
        this.inset = padding;
        invalidate();
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        // A radius of half the height gives fully round ends.
        float radius = height / 2;
        rect.set(0, 0, getWidth(), height);
        paint.setColor(bgColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // Draws only the track when there is no progress, which also avoids dividing by a max of
        // 0.
        if (max <= 0 || progress <= 0) {
            return;
        }
        float inner = height - 2 * inset;
        float end = inset + (getWidth() - 2 * inset) * (float) progress / max;
        // The minimum width of inset plus inner height keeps a small progress a full circle. For
        // example, with height 20, inset 2, width 200 and progress 1 of 100, end is 3.96 and is
        // raised to 18.
        rect.set(inset, inset, Math.max(end, inset + inner), height - inset);
        paint.setColor(progressColor);
        canvas.drawRoundRect(rect, inner / 2, inner / 2, paint);
    }
}
