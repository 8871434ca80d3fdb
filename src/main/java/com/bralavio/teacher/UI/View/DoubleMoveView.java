/*
 * Lets the user paint semi-transparent red strokes with a finger over a source bitmap that is
 * scaled to fit and centred in the view. setSrcBitmap must run before the first layout, because
 * onSizeChanged reads the source size and the layers that setSrcBitmap creates. Each stroke is
 * stored as a StrokeItem path in source-pixel coordinates. The stroke in progress is also traced
 * into strokePath. onDraw draws the source, then multiplies two white layers over it: one holds
 * the live stroke and one holds every stored stroke. White leaves the image unchanged under
 * MULTIPLY, and red tints it.
 */
package com.bralavio.teacher.UI.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

public class DoubleMoveView extends View {

    /**
     * Holds only the stroke in progress, in source-pixel coordinates; it is cleared on finger up
     * and redrawn into strokeLayer on every frame.
     */
    private Path strokePath;
    private Canvas baseCanvas, strokeCanvas;
    private Bitmap baseLayer, strokeLayer;
    private Paint markPaint, strokePaint, bitmapPaint;
    private float curX, curY, startX, startY, prevX, prevY;
    private StrokeItem currentStroke;
    /**
     * Every stroke drawn so far, in order; the current stroke is added at touch down, and its path
     * keeps growing while the finger moves.
     */
    private CopyOnWriteArrayList<StrokeItem> strokes = new CopyOnWriteArrayList<DoubleMoveView.StrokeItem>();
    private PorterDuffXfermode multiplyMode;
    /**
     * White pixel buffer the size of the source bitmap; each createBlankLayer call refills it, and
     * it is used to wipe both layers back to white.
     */
    private int[] pixels;
    /**
     * 1 while a finger is down, 0 after up or cancel; move events are handled only while it is 1.
     */
    private int touchState;

    /**
     * fitScale maps source pixels to view pixels so the whole image fits; nothing in this class
     * changes zoom or the translate values from their defaults.
     */
    private float fitScale, zoom = 1.0f;
    private int strokeWidth = 20;// 笔粗细
    private int viewWidth, viewHeight, drawnWidth, drawnHeight, srcWidth, srcHeight;
    private float offsetX, offsetY, translateX = 0, translateY = 0;

    private Bitmap srcBitmap;

    public DoubleMoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void drawStrokes(Canvas canvas, CopyOnWriteArrayList<StrokeItem> strokes) {
        for (StrokeItem stroke : strokes) {
            canvas.drawPath(stroke.getPath(), stroke.getPaint().getPaint());
        }
    }

    private Bitmap cacheBitmap = null;
    /**
     * When true, onDraw shows cacheBitmap instead of composing the layers, and move events add
     * nothing to the stroke; starting a stroke sets it back to false.
     */
    public boolean cached;

    private void initBitmap(Bitmap bitmap) {

        srcBitmap = bitmap;

        srcWidth = srcBitmap.getWidth();
        srcHeight = srcBitmap.getHeight();


        cacheBitmap = Bitmap.createBitmap(srcWidth,srcHeight,Bitmap.Config.ARGB_8888);

        markPaint = new Paint();
        markPaint.setColor(Color.RED);
        markPaint.setStrokeWidth(10);

        // Both layers start fully white, so under MULTIPLY they leave the source untouched until a
        // stroke is drawn on them.
        baseLayer = createBlankLayer(srcBitmap);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(Color.RED);
        strokePaint.setAlpha(STROKE_OPACITY);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setXfermode(null);
        strokePath = new Path();

        strokeLayer = createBlankLayer(srcBitmap);

        multiplyMode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);

        cached = false;
    }

    /**
     * Wipes baseLayer back to white from pixels and gives it a fresh canvas; callers then redraw
     * the stored strokes onto it.
     */
    private void refreshBaseLayer() {
        // reset base layer
        baseLayer.setPixels(pixels, 0, srcBitmap.getWidth(), 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
        baseCanvas = new Canvas(baseLayer);
    }

    private void refreshStrokeLayer() {
        // The live path is redrawn whole each frame, so the layer is wiped first; otherwise the
        // previous frame's pixels would stay.
        strokeLayer.setPixels(pixels, 0, srcBitmap.getWidth(), 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
        strokeCanvas = new Canvas(strokeLayer);
    }

    private void startStroke(float x, float y) {
        cached = false;

        prevX = x;
        curX = x;
        startX = x;

        prevY = y;
        curY = y;
        startY = y;

        // The one-pixel nudge gives the first curve segment a non-zero length, so the path is not
        // empty on a tap with no movement.
        curX += 1;
        curY += 1;

        // The stroke is stored at once, so it is already in strokes when finger up redraws
        // baseLayer.
        currentStroke = new StrokeItem(Color.RED, strokeWidth, STROKE_OPACITY, true);
        currentStroke.getPath().moveTo(toImageX(startX), toImageY(startY));
        strokes.add(currentStroke);

        strokePath.reset();
        strokePath.moveTo(toImageX(startX), toImageY(startY));
        // Each segment curves through the previous touch point and ends at the midpoint toward the
        // next one, which smooths the line between touch samples.
        strokePath.quadTo(toImageX(prevX), toImageY(prevY), toImageX((curX + prevX) / 2),
                toImageY((curY + prevY) / 2));
    }

    /**
     * Returns a mutable, all-white ARGB_8888 bitmap sized like srcImage. The copy is needed
     * because a bitmap built from a pixel array is immutable and cannot back a Canvas. As a side
     * effect it also replaces the pixels field.
     */
    public Bitmap createBlankLayer(Bitmap srcImage) {
        pixels = new int[srcImage.getWidth() * srcImage.getHeight()];
        Arrays.fill(pixels, 0xffffffff);
        Bitmap bitmap = Bitmap.createBitmap(pixels, srcImage.getWidth(), srcImage.getHeight(), Bitmap.Config.ARGB_8888);
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Maps a view x to a source-pixel x by undoing the centring offset and the scale; for example,
     * with offsetX 40, fitScale 0.5 and zoom 1, view x 140 maps to (140 - 40) / 0.5 = 200.
     */
    public float toImageX(float imageViewX) {
        return (imageViewX - offsetX - translateX) / (fitScale * zoom);
    }

    public float toImageY(float imageViewY) {
        return (imageViewY - offsetY - translateY) / (fitScale * zoom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float scale = fitScale * zoom;
        // The canvas is scaled first, so the view-space offset is divided by the scale; the image
        // then lands at offsetX, offsetY on screen.
        float s = (offsetX + translateX) / scale;
        float t = (offsetY + translateY) / scale;
        canvas.scale(scale, scale);

        if (!cached) {
            // Order matters: the live layer is wiped and redrawn, the source goes down opaque,
            // then both white layers are multiplied over it. The xfermode is cleared afterwards so
            // the next source draw is plain.
            refreshStrokeLayer();
            strokeCanvas.drawPath(strokePath, strokePaint);
            canvas.drawBitmap(srcBitmap, s, t, bitmapPaint);
            bitmapPaint.setXfermode(multiplyMode);
            canvas.drawBitmap(strokeLayer, s, t, bitmapPaint);
            canvas.drawBitmap(baseLayer, s, t, bitmapPaint);
            bitmapPaint.setXfermode(null);
        } else {
            canvas.drawBitmap(cacheBitmap,s,t,null);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        viewWidth = width;
        viewHeight = height;

        // The larger of the two ratios decides which side touches the view edges; for example, a
        // 1000x500 source in a 400x400 view gives sx 2.5 and sy 1.25, so fitScale is 0.4, the
        // drawn size is 400x200 and offsetY is 100.
        float sx = srcWidth * 1.0f / viewWidth;
        float sy = srcHeight * 1.0f / viewHeight;
        if (sx > sy) {
            fitScale = 1.0f / sx;
            drawnWidth = viewWidth;
            drawnHeight = (int) (srcHeight * fitScale);
        } else {
            fitScale = 1.0f / sy;
            drawnWidth = (int) (srcWidth * fitScale);
            drawnHeight = viewHeight;
        }
        offsetX = (viewWidth - drawnWidth) / 2f;
        offsetY = (viewHeight - drawnHeight) / 2f;

        // Stored strokes are in source-pixel coordinates, so redrawing them onto the reset
        // baseLayer needs no change when the view size changes.
        refreshBaseLayer();
        drawStrokes(baseCanvas, strokes);
        refreshStrokeLayer();

        cached = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchState = 1;
                startStroke(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchState == 1) {
                    // Each move advances the previous point and appends the same curve to the
                    // stored stroke and to the live path, so both hold the same shape.
                    if (!cached) {
                        prevX = curX;
                        prevY = curY;
                        curX = event.getX();
                        curY = event.getY();

                        currentStroke.getPath().quadTo(toImageX(prevX), toImageY(prevY),
                                toImageX((curX + prevX) / 2), toImageY((curY + prevY) / 2));

                        strokePath.quadTo(toImageX(prevX), toImageY(prevY), toImageX((curX + prevX) / 2),
                                toImageY((curY + prevY) / 2));
                        invalidate();
                    }

                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchState = 0;
                // Finger up clears the live path and bakes every stored stroke, including the one
                // just ended, into baseLayer.
                strokePath.reset();
                refreshBaseLayer();
                drawStrokes(baseCanvas, strokes);
                invalidate();
                return true;
        }
        return true;
    }

    public void setSrcBitmap(Bitmap bitmap) {
        initBitmap(bitmap);
    }
    public void setChartBitmap(Bitmap bitmap){

    }

    /**
     * Builds one paint per stroke. With round set, it gives an anti-aliased, round-capped paint
     * with the given colour and alpha; otherwise it gives an opaque white paint of the same width,
     * ignoring colour and alpha. getPaint returns whichever one was built.
     */
    public class StrokePaint {
        private int strokeWidth;
        private int color;
        private int alpha;
        private Paint roundPaint;
        private Paint plainPaint;
        boolean round;

        public StrokePaint(int color, int strokeWidth, int alpha, boolean round) {
            this.alpha = alpha;
            this.color = color;
            this.strokeWidth = strokeWidth;
            this.round = round;
            if (round) {
                roundPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
                roundPaint.setStyle(Paint.Style.STROKE);
                roundPaint.setStrokeWidth(this.strokeWidth);
                roundPaint.setColor(this.color);
                roundPaint.setAlpha(this.alpha);
                roundPaint.setAntiAlias(true);
                roundPaint.setStrokeJoin(Paint.Join.ROUND);
                roundPaint.setStrokeCap(Paint.Cap.ROUND);
            } else {
                plainPaint = new Paint();
                plainPaint.setStyle(Paint.Style.STROKE);
                plainPaint.setAlpha(255);
                plainPaint.setColor(Color.WHITE);
                plainPaint.setStrokeWidth(this.strokeWidth);
                plainPaint.setAntiAlias(true);
                plainPaint.setStrokeJoin(Paint.Join.ROUND);
                plainPaint.setStrokeCap(Paint.Cap.ROUND);
            }
        }

        public Paint getPaint() {
            return round ? roundPaint : plainPaint;
        }
    }

    /**
     * Pairs one path in source-pixel coordinates with its paint; drawStrokes replays the list of
     * these onto baseLayer.
     */
    public class StrokeItem {
        private StrokePaint paint;
        private Path path;

        public StrokeItem(int color, int strokeWidth, int alpha, boolean round) {
            this.paint = new StrokePaint(color, strokeWidth, alpha, round);
            this.path = new Path();
        }

        public StrokePaint getPaint() {
            return paint;
        }

        public Path getPath() {
            return path;
        }
    }

    /**
     * Alpha out of 255 for stroke paints, so strokes stay partly see-through over the image.
     */
    private final static int STROKE_OPACITY = 100;
}
