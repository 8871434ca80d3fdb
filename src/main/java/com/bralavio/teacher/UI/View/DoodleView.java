package com.bralavio.teacher.UI.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bralavio.teacher.Utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks drawn on a homework photo. Marks are kept in the photo's own pixels, so getResultBitmap
 * gives the photo at full size with the marks on it. Drawing needs setEditable(true), a mode other
 * than NONE and a loaded photo (setCanDraw); otherwise touches go to the parent, or drag the view
 * when setViewCanDrag(true).
 */
public class DoodleView extends View {

    public enum DrawMode {
        NONE,
        DOODLE_MODE, // free line
        GRAPH_MODE,  // error frame (rectangle), with the stamp at its top right corner
        TICK_MODE,   // a tick where the finger lifts
        CHARTLET     // the stamp where the finger lifts
    }

    /**
     * One mark, in photo pixels. scale is photo pixels per view pixel when it was drawn, so strokes
     * and stamps keep the size they had on screen.
     */
    private static class Mark {
        final DrawMode mode;
        final Bitmap stamp;
        final float scale;
        final float startX, startY;
        float endX, endY;
        final Path path = new Path();

        Mark(DrawMode mode, Bitmap stamp, float scale, float x, float y) {
            this.mode = mode;
            this.stamp = stamp;
            this.scale = scale;
            startX = endX = x;
            startY = endY = y;
            path.moveTo(x, y);
        }

        void moveTo(float x, float y) {
            path.lineTo(x, y);
            endX = x;
            endY = y;
        }

        void draw(Canvas canvas, Paint paint, float dp) {
            paint.setStrokeWidth(2 * dp * scale);
            if (mode == DrawMode.DOODLE_MODE) {
                canvas.drawPath(path, paint);
            } else if (mode == DrawMode.GRAPH_MODE) {
                RectF rect = new RectF(Math.min(startX, endX), Math.min(startY, endY), Math.max(startX, endX), Math.max(startY, endY));
                canvas.drawRect(rect, paint);
                drawStamp(canvas, rect.right, rect.top);
            } else if (mode == DrawMode.TICK_MODE) {
                float s = 12 * dp * scale;
                Path tick = new Path();
                tick.moveTo(endX - s, endY);
                tick.lineTo(endX - s / 3, endY + s * 2 / 3);
                tick.lineTo(endX + s, endY - s * 2 / 3);
                canvas.drawPath(tick, paint);
            } else if (mode == DrawMode.CHARTLET && stamp != null) {
                drawStamp(canvas, endX - stamp.getWidth() * scale / 2, endY - stamp.getHeight() * scale / 2);
            }
        }

        // Draws the stamp with its top left corner at (left, top).
        void drawStamp(Canvas canvas, float left, float top) {
            if (stamp != null) {
                canvas.drawBitmap(stamp, null, new RectF(left, top, left + stamp.getWidth() * scale, top + stamp.getHeight() * scale), null);
            }
        }
    }

    private final List<Mark> marks = new ArrayList<>();
    private final List<Mark> undone = new ArrayList<>();
    private Mark current;
    private Bitmap originBitmap;
    private Bitmap stamp;
    private DrawMode mode = DrawMode.NONE;
    private boolean editable;
    private boolean canDraw = true;
    private boolean viewCanDrag;
    private List<Mark> uploadedMarks = new ArrayList<>();
    private int bitmapWidth, bitmapHeight;
    private int containerWidth, containerHeight;
    private int maxWidth = Integer.MAX_VALUE, maxHeight = Integer.MAX_VALUE;
    private float lastRawX, lastRawY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DoodleView(Context context) {
        this(context, null);
    }

    public DoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOriginBitmap(Bitmap bitmap) {
        originBitmap = bitmap;
        if (bitmap != null) {
            setBitmapSize(bitmap.getWidth(), bitmap.getHeight());
        }
        invalidate();
    }

    public void setBitmapSize(int width, int height) {
        bitmapWidth = width;
        bitmapHeight = height;
    }

    /**
     * The size of the parent the view may be dragged in.
     */
    public void setContainerSize(int width, int height) {
        containerWidth = width;
        containerHeight = height;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        requestLayout();
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    public void setMode(DrawMode mode) {
        this.mode = mode;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * False while the photo failed to load: nothing can be drawn or exported.
     */
    public void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
    }

    public void setViewCanDrag(boolean viewCanDrag) {
        this.viewCanDrag = viewCanDrag;
    }

    /**
     * The stamp used by GRAPH_MODE frames and CHARTLET; null for none.
     */
    public void setTxtBitmap(Bitmap bitmap) {
        stamp = bitmap;
    }

    public boolean canUndo() {
        return !marks.isEmpty();
    }

    public boolean canRedo() {
        return !undone.isEmpty();
    }

    public void undo() {
        if (canUndo()) {
            undone.add(marks.remove(marks.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (canRedo()) {
            marks.add(undone.remove(undone.size() - 1));
            invalidate();
        }
    }

    public void clear() {
        marks.clear();
        undone.clear();
        current = null;
        invalidate();
    }

    /**
     * True when the marks differ from those at the last upload.
     */
    public boolean isEdited() {
        return !marks.equals(uploadedMarks);
    }

    public void markUploaded() {
        uploadedMarks = new ArrayList<>(marks);
    }

    public boolean hasUnfinishedShape() {
        return current != null;
    }

    /**
     * True when a frame marks an error on the photo.
     */
    public boolean hasErrorFrame() {
        for (Mark mark : marks) {
            if (mark.mode == DrawMode.GRAPH_MODE) {
                return true;
            }
        }
        return false;
    }

    public boolean canExport() {
        return canDraw && originBitmap != null;
    }

    /**
     * The photo at its own size with the marks drawn on it, or null without a photo.
     */
    public Bitmap getResultBitmap() {
        if (originBitmap == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        drawPhoto(new Canvas(result));
        return result;
    }

    private void drawPhoto(Canvas canvas) {
        canvas.drawBitmap(originBitmap, null, new RectF(0, 0, bitmapWidth, bitmapHeight), null);
        float dp = DisplayUtils.dpToPx(getContext(), 1);
        for (Mark mark : marks) {
            mark.draw(canvas, paint, dp);
        }
        if (current != null) {
            current.draw(canvas, paint, dp);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(Math.min(getMeasuredWidth(), maxWidth), Math.min(getMeasuredHeight(), maxHeight));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (originBitmap == null || bitmapWidth <= 0 || bitmapHeight <= 0) {
            return;
        }
        canvas.save();
        canvas.scale(getWidth() / (float) bitmapWidth, getHeight() / (float) bitmapHeight);
        drawPhoto(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewCanDrag && !editable) {
            return drag(event);
        }
        if (!editable || !canExport() || mode == DrawMode.NONE || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        // A second finger ends the mark in progress without keeping it.
        if (event.getPointerCount() > 1) {
            current = null;
            invalidate();
            return false;
        }
        float scaleX = bitmapWidth / (float) getWidth();
        float x = event.getX() * scaleX, y = event.getY() * bitmapHeight / (float) getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Mark(mode, stamp, scaleX, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.moveTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (current != null) {
                    current.moveTo(x, y);
                    marks.add(current);
                    undone.clear();
                    current = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                current = null;
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Moves the view with the finger, keeping half the container covered.
     */
    private boolean drag(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float limitX = containerWidth > 0 ? containerWidth / 2f : Float.MAX_VALUE;
            float limitY = containerHeight > 0 ? Math.max(containerHeight / 2f, getHeight() - containerHeight / 2f) : Float.MAX_VALUE;
            setTranslationX(Math.max(-limitX, Math.min(limitX, getTranslationX() + event.getRawX() - lastRawX)));
            setTranslationY(Math.max(-limitY, Math.min(limitY, getTranslationY() + event.getRawY() - lastRawY)));
        }
        lastRawX = event.getRawX();
        lastRawY = event.getRawY();
        return true;
    }
}
