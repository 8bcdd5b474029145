/*
 * A SeekBar that draws a background bitmap, a row of scale labels and the current value, mapping
 * progress p to the shown value start + p*5. The start value and the label spacing come from the
 * HeartSeekBar styleable attributes. onDraw refreshes the padding and content size fields on every
 * frame. It then paints the background, the labels, the stock SeekBar and the selected value, in
 * that order, so later layers draw over earlier ones.
 */
package com.nortevex.ecgtoc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.nortevex.ecgtoc.R;

import java.math.BigDecimal;

public class HeartSeekBar extends androidx.appcompat.widget.AppCompatSeekBar {

    int paddingLeft = 0;
    int paddingTop = 0;
    int paddingRight = 0;
    int paddingBottom = 0;

    int contentWidth = 0;
    int contentHeight = 0;

    /**
     * Value shown for progress 0; init replaces it with attribute index 0.
     */
    int mStartValue = 110;

    /**
     * Spacing between labelled values in display units; labels appear every mUnit/5 progress
     * steps, so it must be at least 5, because mUnit/5 is a modulo divisor in drawAxis.
     */
    int mUnit = 10;

    private TextPaint textPaint;

    private float xCell;

    private int max;

    public HeartSeekBar(Context context) {
        super(context);
        init(null, 0);
    }

    public HeartSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public HeartSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HeartSeekBar,
                defStyle, 0);
        // Attributes are read by index, so their order in the HeartSeekBar styleable decides which
        // value is which.
        mStartValue = typedArray.getInt(0,100);// 如果没有在xml文件中指定值,默认值还是为100
        mUnit = typedArray.getInt(1,10);
        typedArray.recycle();

        textPaint = new TextPaint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);
        int textSize = getResources().getDimensionPixelSize(R.dimen.sp_14);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.parseColor("#646464"));
        // max is cached here, so a later setMax does not change where labels are placed.
        max = getMax();
    }

    public int getStartValue(){
        return mStartValue;
    }

    public int getUnit(){
        return mUnit;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paddingLeft = getPaddingLeft();
        paddingTop = getPaddingTop();
        paddingRight = getPaddingRight();
        paddingBottom = getPaddingBottom();

        contentWidth = getWidth() - paddingLeft - paddingRight;
        contentHeight = getHeight() - paddingTop - paddingBottom;
        drawBgImage(canvas);
        drawAxis(canvas);
        super.onDraw(canvas);
        drawSelectValue(canvas);
    }


    private void drawBgImage(Canvas canvas){
        try {
            // The bitmap is stretched from dp_6 left of the content to dp_6 past it on the right,
            // and from dp_2 below the top padding to dp_2 above the bottom edge; a null src draws
            // the whole bitmap.
            float startLeft =  paddingLeft - getResources().getDimensionPixelSize(R.dimen.dp_6);
            float startTop =  paddingTop+getResources().getDimensionPixelSize(R.dimen.dp_2);
            Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.img_ecg_setting_seek_bg);
            Rect src = null;
            int w = (int) startLeft;
            int h = (int) startTop;
            Rect dst = new Rect(w, h, (contentWidth + paddingRight+getResources().getDimensionPixelSize(R.dimen.dp_6)), getHeight() - getResources().getDimensionPixelSize(R.dimen.dp_2));
            canvas.drawBitmap(bitmap, src, dst, textPaint);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    //画当前的数值
    private void drawSelectValue(Canvas canvas){
        int progress = getProgress();
        // xCell is the pixel width of one progress step, rounded to two decimals. Example: 600 px
        // of content and max 20 give 30.00, so progress 7 centers the text 210 px right of
        // paddingLeft and shows start + 35.
        BigDecimal decimal = new BigDecimal((float) contentWidth / max);
        xCell = (float) decimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        // The baseline sits at paddingTop, below the scale labels, which drawAxis places at half
        // the top padding.
        float textY = paddingTop ;
        float value = progress;
        float xAxisTextSize = getResources().getDimensionPixelSize(R.dimen.sp_14);
        textPaint.setColor(getResources().getColor(R.color.colorBlack));
        textPaint.setTextSize(xAxisTextSize);
        String pos = ""+(mStartValue + progress*5) ;
        float textWidth = textPaint.measureText(pos);
        float textHeight = textPaint.getFontMetrics().bottom;
        float textX = paddingLeft + value*xCell + (-textWidth)/2;
        canvas.drawText(pos, textX, textY, textPaint);
    }

    private void drawAxis(Canvas canvas) {
        BigDecimal decimal = new BigDecimal((float) contentWidth / max);
        xCell = (float) decimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        float textY = (paddingTop /2); // 刻度值位于顶部内边距的一半处

        // 画刻度值 并设置颜色和大小
        for (int i = 0; i <= max; i++) {
            float value = i;
            float xAxisTextSize = getResources().getDimensionPixelSize(R.dimen.sp_14);
            textPaint.setColor(getResources().getColor(R.color.color_gray_646464));
            textPaint.setTextSize(xAxisTextSize);
            String pos = ""+(mStartValue + i*5) ;
            float textWidth = textPaint.measureText(pos);
            float textHeight = textPaint.getFontMetrics().bottom;

            // With mUnit 10, every second step is labelled, that is every 10 display units. The
            // else branch runs only when the current progress is off a label step, and draws it
            // lower, at paddingTop.
            if(i % (mUnit/5)==0 || i==getProgress()) {
                if (i%(mUnit/5)==0) {
                    float textX = paddingLeft + value * xCell + (-textWidth) / 2;
                    canvas.drawText(pos, textX, textY, textPaint);
                } else {
                    //画当前的数值
                    float textY2 = paddingTop ;
                    float textX = paddingLeft + value * xCell + (-textWidth) / 2;
                    canvas.drawText(pos, textX, textY2, textPaint);
                }
            }
        }

    }

}
