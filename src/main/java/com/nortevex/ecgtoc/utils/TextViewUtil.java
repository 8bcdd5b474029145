/*
 * Draws a TextView's text in a color gradient by setting a LinearGradient shader on its paint, or
 * removes that shader to restore the solid color; each change calls invalidate so the view
 * redraws.
 */
package com.nortevex.ecgtoc.utils;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextPaint;
import android.widget.TextView;

public class TextViewUtil {

    /**
     * startColor and endColor are color resource ids resolved here. The gradient runs left to
     * right over an estimated width of character count × text size, so 5 characters at 40 px give
     * 200 px; CLAMP keeps the end color past that width.
     */
    public static void setTextColorGradient(TextView tv, int startColor, int endColor) {

        if (tv == null) {
            return;
        }
        if (tv.getContext() == null) {
            return;
        }

        Context context = tv.getContext();

        int startColorResource = context.getResources().getColor(startColor);

        int endColorResource = context.getResources().getColor(endColor);

        int length = tv.getText().length();

        float textLength = length * tv.getPaint().getTextSize();

        LinearGradient linearGradient = new LinearGradient(0, 0, textLength, 0, startColorResource, endColorResource, Shader.TileMode.CLAMP);

        tv.getPaint().setShader(linearGradient);

        tv.invalidate();
    }

    /**
     * colors are color ints used directly, and stops may be null for even spacing or otherwise
     * must match colors in length. The gradient runs top to bottom over the measured text-bounds
     * height.
     */
    public static void setTextColorGradient(TextView tv, int[] colors, float[] stops, Shader.TileMode tileMode) {

        if (tv == null) {
            return;
        }
        if (tv.getContext() == null) {
            return;
        }

        String text = tv.getText().toString();
        TextPaint paint = tv.getPaint();

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int width = bounds.width();
        int height = bounds.height();

        LinearGradient linearGradient = new LinearGradient(0, 0, 0, height, colors, stops, tileMode);
        tv.getPaint().setShader(linearGradient);

        tv.invalidate();

    }

    public static void clearTextColorGradient(TextView tv) {
        tv.getPaint().setShader(null);
        tv.invalidate();
    }
}
