/*
 * Draws a circular progress gauge with a centred text label. The label sits inside a 270-degree
 * background arc and a progress arc sized from a value of 0 to 100. Colours, text and text size
 * come from XML attributes read once at construction. onMeasure caches the measured width, which
 * onDraw uses for both axes. setProgress clamps the value and requests a redraw.
 */
package com.bralavio.teacher.UI.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.DisplayUtils;

public class ArcPencentBar extends View {

    /**
     * Stroke width in pixels. Half of it insets the arc's bounds so the stroke is not clipped at
     * the view's edge.
     */
    private int strokeWidth = 12;
    private String text = "";
    private String textColor = "#393939";
    private int textSize;
    private double progress = 0;
    private Paint paint;
    private int width;
    private Context context;
    private String progressColor = "";
    private String backgroundColor = "";

    public ArcPencentBar(Context context) {
        this(context, null);
    }


    /**
     * Text colour and content replace the field defaults only when their attributes are present,
     * but the two arc colours are always taken as read. The TypedArray is recycled after the last
     * read.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        paint = new Paint();
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ArcPencentBar);
        this.textSize = ta.getInteger(R.styleable.ArcPencentBar_arcTextSize, 10);
        if (ta.hasValue(R.styleable.ArcPencentBar_arcTextColor)) this.textColor = ta.getString(R.styleable.ArcPencentBar_arcTextColor);
        if (ta.hasValue(R.styleable.ArcPencentBar_arcTextContent)) this.text = ta.getString(R.styleable.ArcPencentBar_arcTextContent);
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

        paint.setColor(Color.parseColor(backgroundColor));

        // Both axes use the measured width, so the arc lies in a width-by-width square at the
        // top-left. With width 200 and stroke 12, the bounds run from 6 to 194.
        RectF oval = new RectF(strokeWidth / 2, strokeWidth / 2, width - strokeWidth / 2, width - strokeWidth / 2);

        // The arc starts at 12 o'clock (-90 degrees) and sweeps -270 degrees, so the track runs
        // counter-clockwise through three quarters of the circle.
        canvas.drawArc(oval, -90, (float) (-100 * 2.7), false, paint);

        paint.setColor(Color.parseColor(progressColor));

        // The sweep is proportional to the track. Progress 50 gives -135 degrees, half of the
        // -270-degree background.
        canvas.drawArc(oval, -90, (float) (-progress * 270.0 / 100.0), false, paint);

        paint.setStrokeWidth(0);

        Rect rect = new Rect();

        paint.setStyle(Paint.Style.FILL);

        paint.setTextSize(DisplayUtils.dpToPx(this.context, textSize));

        paint.setColor(Color.parseColor(textColor));

        //取出字符的尺寸
        paint.getTextBounds(text, 0, text.length(), rect);
        //实现文字居中效果 参数2为开始距离x轴的坐标，也就是左边坐标
        //参数3为文字基线，文字基线的上方是字母堆放的空间，如I M等高出基线，下方是g的横的下方
        canvas.drawText(text, width / 2 - rect.width() / 2, width / 2 + rect.height() / 2, paint);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Cached for onDraw. It stays 0 until the first measure pass.
        width = getMeasuredWidth();
    }

    /**
     * Clamps to 0..100 before invalidating, so 130 is drawn as 100 and -5 as 0.
     */
    public void setProgress(double progress) {
        this.progress = progress;

        if (this.progress < 0)
            this.progress = 0;

        if (this.progress > 100)
            this.progress = 100;

        invalidate();
    }


    public ArcPencentBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the Paint and attribute fields are set before any draw.
     */
    public ArcPencentBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }
}
