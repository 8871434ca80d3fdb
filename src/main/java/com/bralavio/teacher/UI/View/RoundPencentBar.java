/*
 * Draws a square, self-sizing progress ring with caller-supplied centre text. The ring is a full
 * circle in the unreached colour, then an arc in the reached colour that starts at the top and
 * runs clockwise by the progress percentage, then the centre text. The RoundProgressBars styleable
 * attributes supply colours, stroke widths in dp, text size in sp, text colour and a show-text
 * flag, and the constructor derives maxStrokeWidth from the two widths. onMeasure fills radius and
 * arcBounds, which drawContent reads, so drawing relies on a measure pass having run first.
 * updateProgress replaces progress, text and reached colour in one call and requests a redraw.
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

public class RoundPencentBar extends View {

    /**
     * Ring radius in pixels, set in onMeasure from the square side less horizontal padding and the
     * thicker stroke.
     */
    private int radius;
    /**
     * Square from (0,0) to (2*radius, 2*radius) in the translated canvas. It is created on the
     * first onMeasure and reused on later passes.
     */
    private RectF arcBounds;
    //已到达进度
    private int reachedColor = Color.parseColor("#46c390");
    /**
     * Pixel width converted from a dp attribute, default 7dp, set in readAttributes.
     */
    private int reachedStrokeWidth;
    //未到达进度
    private int unreachedColor = Color.parseColor("#f4f4f4");
    private int unreachedStrokeWidth;

    //已到达进度文字
    private String progressText;

    private Paint paint;
    /**
     * Not clamped in this class; updateProgress stores whatever value it is given.
     */
    private int progress;//0~100
    //绘制进度文字的bounds
    private Rect textBounds = new Rect();

    /**
     * When false, drawContent still draws both rings and skips only the centre text.
     */
    private boolean showText = true;
    /**
     * Starts empty so that drawContent can measure it before any updateProgress call. Text passed
     * to updateProgress must not be null, because drawContent calls length() on it.
     */
    private String centerText = "";
    /**
     * Hex string parsed with Color.parseColor on every draw.
     */
    private String textColor = "#393939";
    /**
     * Value in sp; drawContent converts it to pixels each time it draws.
     */
    private int textSize;

    public RoundPencentBar(Context context) {
        this(context, null);
    }

    public RoundPencentBar(Context context, AttributeSet attrs) {
        // The platform progress-bar style attribute reaches only the View superclass;
        // readAttributes reads the custom attributes without a default style.
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public RoundPencentBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        // Must follow readAttributes, which sets both widths. Example: 7dp and 4dp at density 2
        // give 14 and 8 px, so the max is 14 and the canvas is inset by 7 px.
        maxStrokeWidth = Math.max(reachedStrokeWidth, unreachedStrokeWidth);
    }

    /**
     * The View's max stroke width.
     */
    private int maxStrokeWidth;

    /**
     * Builds a percent string and measures it into textBounds at 18sp. Example: progress 90 gives
     * (int)(90/360*100) = 25, so the string is "25%". drawContent sets its own text size
     * afterwards, so the 18sp set here does not carry into the drawn text.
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
     * Creates the single shared anti-aliased paint and reads every attribute. Everything must be
     * read before recycle() at the end.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        paint = new Paint();
        paint.setAntiAlias(true);

        //获得自定义属性。
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBars);

        // When the attribute is absent, this default replaces the field initializer's colour.
        reachedColor = attributes.getInteger(R.styleable.RoundProgressBars_rpbReachedColor, Color.parseColor("#FF6465"));
        reachedStrokeWidth = RoundPencentBar.dipToPx(context, attributes.getInteger(R.styleable.RoundProgressBars_rpbReachedWidth, 7));

        unreachedStrokeWidth = RoundPencentBar.dipToPx(context, attributes.getInteger(R.styleable.RoundProgressBars_rpbUnreachedWidth, 4));
        unreachedColor = attributes.getInteger(R.styleable.RoundProgressBars_rpbUnreachedColor, Color.parseColor("#D0D5E6"));

        textSize = attributes.getInteger(R.styleable.RoundProgressBars_rpbTextSize, 10);
        textColor = attributes.getString(R.styleable.RoundProgressBars_rpbTextColor);
        showText = attributes.getBoolean(R.styleable.RoundProgressBars_rpbShowText, true);

        // getString returns null for an absent attribute, and isEmpty catches both null and "".
        if (TextUtils.isEmpty(textColor)) {
            textColor = "#393939";
        }
        attributes.recycle();
    }

    /**
     * Truncates toward zero. Example: 7dp at density 1.5 gives 10.5, which becomes 10.
     */
    public static int dipToPx(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }

    //将文字画到正中间
    private void drawContent(Canvas canvas) {
        // Moves the origin by the padding plus half the widest stroke, so a circle centred at
        // (radius, radius) keeps its full stroke inside the view.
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
        // The background ring is drawn first so that the reached arc drawn next lies on top of it.
        canvas.drawCircle(cx, cy, radius, paint);
        //绘画进度
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(reachedColor);
        paint.setStrokeWidth(reachedStrokeWidth);
        // Round caps give the arc rounded ends. The arc starts at 270 degrees (the top) and sweeps
        // progress*360/100 degrees using integer math: 25 gives 90, and 33 gives 11880/100 = 118.
        paint.setStrokeCap(Paint.Cap.ROUND);//设置画笔为圆形
        //参数依次为画布，绘画区域，起始角度，绘画角度，是否用画笔中心，画笔
        canvas.drawArc(arcBounds, 270, progress * 360 / 100, false, paint);

        //绘画文字
        updateProgressText();
        // Text needs fill style, because the paint was left in stroke mode by the arc.
        paint.setStyle(Paint.Style.FILL);

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.parseColor(textColor));
        paint.setStrokeWidth(unreachedColor);
        paint.setTextSize(spToPx(getContext(), textSize));

        // Align.CENTER centres the text on cx, and the baseline at cy plus half the glyph height
        // centres it vertically. Example: radius 100 and text height 20 put the baseline at 110.
        if (showText) {
            Rect bounds = new Rect();
            paint.getTextBounds(centerText, 0, centerText.length(), bounds);
            int textHeight = bounds.height();
            canvas.drawText(centerText, cx, cy + textHeight / 2, paint);
        }
    }

    public static int spToPx(Context context, float spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
                context.getResources().getDisplayMetrics());
    }

    /**
     * The colour must be a string Color.parseColor accepts, such as "#46c390"; otherwise it throws
     * IllegalArgumentException before invalidate, after progress and text are already stored.
     */
    public void updateProgress(String color, int progress, String text) {
        this.progress = progress;
        this.centerText = text;
        this.reachedColor = Color.parseColor(color);
        this.invalidate();
    }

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
        // The view stays square at the smaller spec size, whatever the spec modes. Example:
        // 300x200 gives 200; with padding 10 per side and max stroke 14, radius is (200-20-14)/2 =
        // 83.
        int size = Math.min(width, height);

        //进度圆半径,减去笔触大小，剩下的就是显示区域了。
        radius = (size - getPaddingLeft() - getPaddingRight() - maxStrokeWidth) / 2;

        if (arcBounds == null) {
            arcBounds = new RectF();
        }

        // Uses the same square as the circle, so the arc lies exactly on the background ring.
        arcBounds.set(0, 0, radius * 2, radius * 2);

        setMeasuredDimension(size, size);
    }
}
