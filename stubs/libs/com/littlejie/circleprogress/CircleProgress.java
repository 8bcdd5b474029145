// Stand-in for littlejie CircleProgress, written for this project.
// A ring filled clockwise from the top by value out of 100.
package com.littlejie.circleprogress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class CircleProgress extends View {
    private static final float MAX_VALUE = 100f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float value;

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setValue(float value) {
        this.value = value;
        postInvalidate();
    }

    /**
     * Animates from the shown value to newValue on the main thread, writing the whole number into
     * label as it goes, and runs onEnd when the animation is over.
     */
    public void setNewValue(float newValue, Runnable onEnd, TextView label) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ValueAnimator animator = ValueAnimator.ofFloat(value, newValue).setDuration(500);
            animator.addUpdateListener(a -> {
                setValue((Float) a.getAnimatedValue());
                label.setText("" + (int) value);
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    onEnd.run();
                }
            });
            animator.start();
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float side = Math.min(getWidth(), getHeight()), stroke = side / 12;
        float left = (getWidth() - side + stroke) / 2, top = (getHeight() - side + stroke) / 2;
        oval.set(left, top, left + side - stroke, top + side - stroke);
        paint.setStrokeWidth(stroke);
        paint.setColor(0x22000000);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(0xFFFF8A00);
        canvas.drawArc(oval, -90, 360 * Math.max(0, Math.min(value / MAX_VALUE, 1)), false, paint);
    }
}
