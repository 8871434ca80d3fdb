/*
 * Draws a horizontal progress bar 10 dp high whose filled width is progress times the view width,
 * painted with a linear gradient. setProgress and setGradientColors only store values and
 * invalidate. onDraw builds the paint, gradient and rectangles anew on each draw from the width
 * recorded in onSizeChanged. A bar that has reached the full width gets rounded corners; a shorter
 * one keeps square corners.
 */
package com.bralavio.teacher.UI.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.bralavio.teacher.Utils.DisplayUtils;
import com.bralavio.teacher.R;

public class PerentRectView extends View {
    private Paint basePaint,progressPaint;
    private float strokeWidth = 10;
    private Rect progressBounds;
    private RectF progressRect;
    private int progressColor;
    /**
     * Fraction of the width to fill; for example, 0.5 in a 400 px wide view fills 200 px, and 1 or
     * more fills the whole bar.
     */
    private float progress = (float) 0;
    private int viewWidth = 0;
    /**
     * Start and end colours of the fill gradient; the default 0 is fully transparent.
     */
    private int[] gradientColors = new int[]{0,0};

    public PerentRectView(Context context) {
        super(context);
    }

    public PerentRectView(Context context,@Nullable AttributeSet attrs) {
        super(context,attrs);
        initPaint(context);

    }

    private void initPaint(Context context){
        int width = getWidth();
        int height = getHeight();

        //初始化画基础线的画笔
        basePaint = new Paint();
        basePaint.setColor(context.getResources().getColor(R.color.percent_rect_base));
        basePaint.setStyle(Paint.Style.FILL);
        basePaint.setAntiAlias(true);                             //设置是否锯齿
        basePaint.setStrokeWidth(strokeWidth);                      //设置基础线的宽度
        basePaint.setStrokeCap(Paint.Cap.ROUND);

        //获取基础线所在矩形的宽高像素值
        int viewWidth = DisplayUtils.dpToPx(context,this.viewWidth);
        int viewHeight = DisplayUtils.dpToPx(context,10);
        //定义基础线所在的矩形
        Rect baseBounds = new Rect(0,0,viewWidth,viewHeight);
    }

    @SuppressLint("NewApi")
    public void setGradientColors(String startColor,String endColor){
        // Colour strings go through Color.parseColor, which throws IllegalArgumentException for a
        // string it cannot read.
        gradientColors[0] = Color.parseColor(startColor);
        gradientColors[1] = Color.parseColor(endColor);
        invalidate();
    }

    public void setProgress(float progress,int progressColor) {
        this.progressColor = progressColor;
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //初始化进度线的画笔
        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setAntiAlias(true);                             //设置是否锯齿
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        //获取进度线所在的矩形宽高像素值
        int progressWidth = (int) (progress * viewWidth);
        int progressHeight = DisplayUtils.dpToPx(getContext(),10);
        //定义进度线所在的矩形
        progressRect = new RectF(0, 0, progressWidth, progressHeight);
        progressBounds = new Rect(0,0,progressWidth,progressHeight);
        //设置LinearGradient的起始(第一个参数和第二个参数）以及终点坐标（第三个参数和第四个参数）
        //以及按照梯度渐变的颜色数组（第五个参数）
        if (gradientColors != null && gradientColors.length > 0) {
            float[] position = {0.01f, 1.0f};
            // The gradient spans only the filled part, from its top-left to its bottom-right
            // corner, so the end colour always sits at the current progress edge.
            LinearGradient linearGradient = new LinearGradient(0, 0, progressWidth, progressHeight,
                    gradientColors, position, Shader.TileMode.MIRROR);
            //将linearGradient 赋值给画笔Shader
            progressPaint.setShader(linearGradient);
        }
        if (progressBounds != null) {
            // Corners are rounded with a 20 px radius only once the bar is full; a partial bar
            // keeps a square right edge.
            if (progressWidth >= viewWidth) {
                canvas.drawRoundRect(progressRect, 20, 20, progressPaint);
            } else {
                canvas.drawRect(progressBounds, progressPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Width stored for onDraw, which scales progress against it.
        viewWidth = w;
        //获取基础线所在矩形的宽高像素值
        int viewWidth = w;
        int viewHeight = DisplayUtils.dpToPx(getContext(),10);
        //定义基础线所在的矩形
        Rect baseBounds = new Rect(0,0,viewWidth,viewHeight);
        invalidate();
    }

}
