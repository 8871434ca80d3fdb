/*
 * Draws a full-circle progress ring made of a complete background ring and a progress arc. The
 * progress arc sweeps 3.6 degrees per percent from 12 o'clock. It reuses the ArcPencentBar
 * attribute set for its stroke width and two colours. onMeasure caches the width that onDraw uses
 * as the ring's diameter, and setProgress clamps the value to 0..100 and redraws.
 */
package com.bralavio.teacher.UI.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.DisplayUtils;

public class CirclePencentBar extends View {


    private int strokeWidth = 12;
    private double progress = 0;
    private Paint paint;
    private int width;
    private String progressColor = "";
    private String backgroundColor = "";


    public CirclePencentBar(Context context) {
        this(context, null);
    }

    /**
     * Text size, colour and content are read only into locals. The fields this view draws from are
     * the stroke width and the two colours.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        paint = new Paint();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ArcPencentBar);
        int textSize = ta.getInteger(R.styleable.ArcPencentBar_arcTextSize, 10);
        // The stroke width comes from arcStrokeWidth in dp (default 10) and is converted to pixels once,
        // here.
        strokeWidth = ta.getInteger(R.styleable.ArcPencentBar_arcStrokeWidth, 10);
        strokeWidth = DisplayUtils.dpToPx(context, strokeWidth);
        String textColor = ta.getString(R.styleable.ArcPencentBar_arcTextColor);
        String text = ta.getString(R.styleable.ArcPencentBar_arcTextContent);
        this.progressColor = ta.getString(R.styleable.ArcPencentBar_arcProgressColor);
        this.backgroundColor = ta.getString(R.styleable.ArcPencentBar_arcBgColor);
        ta.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);

        paint.setStyle(Paint.Style.STROKE);

        paint.setStrokeWidth(strokeWidth);

        paint.setStrokeCap(Paint.Cap.ROUND);

        // The oval is inset by half the stroke on every side and uses the width for both axes. A
        // 100-pixel-wide view with a 20-pixel stroke gives bounds of 10 to 90.
        RectF oval = new RectF(strokeWidth / 2, strokeWidth / 2, width - strokeWidth / 2, width - strokeWidth / 2);

        // Each ring is drawn only when its colour attribute was supplied, so a missing colour
        // skips that layer instead of being parsed.
        if (backgroundColor != null) {
            paint.setColor(Color.parseColor(backgroundColor));
            canvas.drawArc(oval, -90, (float) (-100 * 3.6), false, paint);
        }

        if (progressColor != null) {
            paint.setColor(Color.parseColor(progressColor));
            // A negative sweep runs counter-clockwise, so progress 25 gives -90 degrees and ends
            // at 9 o'clock.
            canvas.drawArc(oval, -90, (float) (-progress * 360.0 / 100.0), false, paint);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = getMeasuredWidth();
    }

    /**
     * Clamps to 0..100 and invalidates, so the next onDraw reads the new value.
     */
    public void setProgress(double progress) {
        this.progress = progress;

        if (this.progress < 0)
            this.progress = 0;

        if (this.progress > 100)
            this.progress = 100;

        invalidate();
    }


    public CirclePencentBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the Paint and colours are set before any draw.
     */
    public CirclePencentBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }
}
