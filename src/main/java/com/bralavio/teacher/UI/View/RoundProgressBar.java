/*
 * Draws a square, self-sizing progress ring labelled with its own percentage. A full circle in the
 * unreached colour is drawn first, then a reached-colour arc that runs clockwise from the top by
 * the progress percentage, then the centre text "progress%" when showText is set. Colours, stroke
 * widths in dp, text size in sp and the text colour come from the same RoundProgressBars styleable
 * attributes. onMeasure sets radius and arcBounds for drawContent to use. setProgress and
 * setReachedColor each change one value and invalidate.
 */
package com.bralavio.teacher.UI.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.bralavio.teacher.R;

public class RoundProgressBar extends View {

    /**
     * Ring radius in pixels, recomputed on every onMeasure.
     */
    private int radius;
    /**
     * Square matching the ring, created on the first onMeasure and reused on later passes.
     */
    private RectF arcBounds;
    //完成学习进度
    private int reachedColor = Color.parseColor("#46c390");
    /**
     * Pixels converted from a dp attribute that defaults to 7dp.
     */
    private int reachedStrokeWidth;

    //未完成学习进度
    private int unreachedColor = Color.parseColor("#f4f4f4");
    private int unreachedStrokeWidth;

    //学习进度文字
    private String progressText;

    private Paint paint;

    //0~100
    private int progress;

    //绘制进度文字的bounds
    private Rect textBounds = new Rect();

    /**
     * When false, only the label is skipped; both rings still draw.
     */
    private boolean showText = true;
    /**
     * Hex colour string parsed on each draw; readAttributes falls back to "#393939" when the
     * attribute is missing or empty.
     */
    private String textColor = "#393939";
    /**
     * Kept in sp and converted during drawing.
     */
    private int textSize;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        // The platform progress-bar style attribute is passed only to the superclass; the custom
        // attributes are read without a default style.
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        // Computed after readAttributes has set both widths. Half of this value insets the canvas
        // so that the thicker stroke stays inside the view.
        maxStrokeWidth = Math.max(reachedStrokeWidth, unreachedStrokeWidth);
    }

    private int maxStrokeWidth;

    /**
     * Formats a percent string from progress and measures it at 18sp into textBounds. Example:
     * progress 180 gives 180/360*100 = 50, so the string is "50%". drawContent resets the text
     * size right after this call.
     */
    private void updateProgressText() {
        //计算进度比例
        this.progressText = String.format("%d", (int) (getProgress() * 1.0f / 360 * 100)) + "%";

        //计算bounds，用于获得文字的宽高
        paint.setTextSize(spToPx(getContext(), 18));
        paint.setStyle(Paint.Style.FILL);
        paint.getTextBounds(this.progressText, 0, progressText.length(), textBounds);
        int textHeight = textBounds.height();
    }

    /**
     * Creates the shared paint and reads all attributes; the TypedArray is recycled last, so reads
     * must come before that.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        paint = new Paint();
        paint.setAntiAlias(true);

        //获得自定义属性。
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBars);

        reachedColor = attributes.getInteger(R.styleable.RoundProgressBars_rpbReachedColor, Color.parseColor("#FF6465"));
        reachedStrokeWidth = RoundProgressBar.dipToPx(context, attributes.getInteger(R.styleable.RoundProgressBars_rpbReachedWidth, 7));

        unreachedStrokeWidth = RoundProgressBar.dipToPx(context, attributes.getInteger(R.styleable.RoundProgressBars_rpbUnreachedWidth, 4));
        unreachedColor = attributes.getInteger(R.styleable.RoundProgressBars_rpbUnreachedColor, Color.parseColor("#D0D5E6"));

        textSize = attributes.getInteger(R.styleable.RoundProgressBars_rpbTextSize, 10);
        textColor = attributes.getString(R.styleable.RoundProgressBars_rpbTextColor);
        showText = attributes.getBoolean(R.styleable.RoundProgressBars_rpbShowText, true);

        // An absent attribute yields null from getString, which isEmpty treats the same as "".
        if (TextUtils.isEmpty(textColor)) {
            textColor = "#393939";
        }
        attributes.recycle();
    }

    /**
     * Result is truncated. Example: 4dp at density 2.75 gives 11.
     */
    public static int dipToPx(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }

    //将文字画到正中间
    private void drawContent(Canvas canvas) {
        // Offsets by padding plus half the widest stroke, so that a ring centred at (radius,
        // radius) is not clipped.
        canvas.translate(getPaddingLeft() + maxStrokeWidth / 2, getPaddingTop() + maxStrokeWidth / 2);
        //绘画灰色进度条
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(unreachedColor);
        paint.setStrokeWidth(unreachedStrokeWidth);

        /**
         * center x,y for 1st  point
         */
        int cx = radius;
        /**
         * center x,y for 1st circle
         */
        int cy = radius;
        // The background ring comes first so that the progress arc is painted over it.
        canvas.drawCircle(cx, cy, radius, paint);
        //绘画进度
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(reachedColor);
        // Unlike the stroke width, the cap style is left at the paint default, so the arc ends are
        // flat.
        paint.setStrokeWidth(reachedStrokeWidth);
        //参数依次为画布，绘画区域，起始角度，绘画角度，是否用画笔中心，画笔
        canvas.drawArc(arcBounds, 270, progress * 360 / 100, false, paint);

        //绘画文字
        updateProgressText();
        // Switches to fill style for text after the stroke-style rings.
        paint.setStyle(Paint.Style.FILL);

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.parseColor(textColor));
        paint.setTextSize(spToPx(getContext(), textSize));

        // The label is the raw progress with a percent sign, centred on the ring. Example:
        // progress 42 draws "42%" with its baseline at cy plus half the measured glyph height.
        if (showText) {
            Rect bounds = new Rect();
            String mProgressText = progress + "%";
            paint.getTextBounds(mProgressText, 0, mProgressText.length(), bounds);
            int textHeight = bounds.height();
            canvas.drawText(mProgressText, cx, cy + textHeight / 2, paint);
        }
    }

    public static int spToPx(Context context, float spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Returns the stored value unchanged.
     */
    public int getProgress() {
        return progress;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        drawContent(canvas);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The smaller spec size becomes both sides. Example: a 240x320 spec with padding 12 per
        // side and max stroke 14 gives size 240 and radius (240-24-14)/2 = 101.
        int size = Math.min(width, height);

        //进度圆半径,减去笔触大小，剩下的就是显示区域了。
        radius = (size - getPaddingLeft() - getPaddingRight() - maxStrokeWidth) / 2;

        if (arcBounds == null) {
            arcBounds = new RectF();
        }

        // The arc uses the same square as the circle, so both line up.
        arcBounds.set(0, 0, radius * 2, radius * 2);

        setMeasuredDimension(size, size);
    }

    /**
     * Any int is accepted; the arc sweep is progress*360/100 in integer math.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Expects a colour string that Color.parseColor accepts; an unparseable one throws before
     * invalidate runs.
     */
    public void setReachedColor(String reachedColor) {
        this.reachedColor = Color.parseColor(reachedColor);
        invalidate();
    }
}
