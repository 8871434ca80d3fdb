/*
 * Draws a donut chart from a list of slices and reports taps on them. setData and setTitleText
 * only store values. refresh shows them, either at once or by animating progress from 0 to 1 over
 * 600 ms. onDraw and sliceAt both take angles from total(), so the drawn arcs and the tap targets
 * line up. A tap toggles selected, and onDraw pulls that slice outward when setClick(true) is set.
 */
package com.bralavio.teacher.UI.View;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bralavio.teacher.Utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Donut chart: each slice takes its share of the sum of values, drawn clockwise from 12 o'clock
 * with its "#RRGGBB" colour; the title sits in the hole. A tap on a slice selects it and a second
 * tap deselects it, reported as onItemClick(position, 1 or 0).
 */
public class PieChartView extends View {

    public interface PieSlice {
        String getColor();

        String getDescription();

        float getValue();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, int selected);
    }

    private List<? extends PieSlice> slices = new ArrayList<>();
    private String titleText;
    private boolean click;
    private boolean animEnable;
    /**
     * Index of the selected slice, or -1 for none.
     */
    private int selected = -1;
    /**
     * Fraction from 0 to 1 of each slice's sweep that is drawn; it stays 1 unless an animation is
     * running.
     */
    private float progress = 1f;
    private OnItemClickListener listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    public PieChartView(Context context) {
        super(context);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<? extends PieSlice> slices) {
        this.slices = slices != null ? slices : new ArrayList<PieSlice>();
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    /**
     * Whether the selected slice is drawn pulled out of the ring.
     */
    public void setClick(boolean click) {
        this.click = click;
    }

    public void setAnimEnable(boolean animEnable) {
        this.animEnable = animEnable;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws with the data set last; without keepSelection no slice stays selected.
     */
    public void refresh(boolean keepSelection) {
        if (!keepSelection) {
            selected = -1;
        }
        if (animEnable) {
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(600);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            progress = 1f;
            invalidate();
        }
    }

    /**
     * Negative values count as zero, so such a slice gets no arc and takes no angle in sliceAt.
     */
    private float total() {
        float sum = 0;
        for (PieSlice slice : slices) {
            sum += Math.max(slice.getValue(), 0);
        }
        return sum;
    }

    /**
     * A colour string that Color.parseColor rejects falls back to light grey, so one bad slice
     * does not stop the draw.
     */
    private int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return Color.LTGRAY;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = total();
        float radius = Math.min(getWidth(), getHeight()) / 2f - DisplayUtils.dpToPx(getContext(), 8);
        if (total <= 0 || radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The arc is stroked at radius minus half the ring width, so the band covers 0.6 × radius
        // up to radius; sliceAt uses the same 1/2.5 ratio for the hole.
        float ring = radius / 2.5f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ring);
        float start = -90f;
        for (int i = 0; i < slices.size(); i++) {
            // Example: values 1 and 3 give a total of 4. Slice 0 sweeps 90 degrees from -90 (12
            // o'clock) to 0 (3 o'clock), and slice 1 takes the other 270. During an animation
            // every sweep is scaled by progress.
            float sweep = Math.max(slices.get(i).getValue(), 0) / total * 360f * progress;
            float r = radius - ring / 2f;
            float dx = 0, dy = 0;
            if (click && i == selected) {
                // The selected slice moves a quarter of the ring width along the line through its
                // middle angle.
                double middle = Math.toRadians(start + sweep / 2f);
                dx = (float) Math.cos(middle) * ring / 4f;
                dy = (float) Math.sin(middle) * ring / 4f;
            }
            oval.set(cx - r + dx, cy - r + dy, cx + r + dx, cy + r + dy);
            paint.setColor(parseColor(slices.get(i).getColor()));
            canvas.drawArc(oval, start, sweep, false, paint);
            start += sweep;
        }
        if (!TextUtils.isEmpty(titleText)) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(DisplayUtils.spToPx(getContext(), 14));
            // Shifting the baseline by half of ascent plus descent centres the text vertically on
            // cy.
            canvas.drawText(titleText, cx, cy - (paint.ascent() + paint.descent()) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null || slices.isEmpty()) {
            return false;
        }
        // Returning true for every event makes ACTION_UP arrive after the down; only the lift is
        // acted on.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int position = sliceAt(event.getX() - getWidth() / 2f, event.getY() - getHeight() / 2f);
            if (position >= 0) {
                // Tapping the selected slice clears the selection, and tapping any other slice
                // selects it. Example: on slice 2 with none selected the listener gets (2, 1); a
                // second tap gets (2, 0).
                selected = position == selected ? -1 : position;
                invalidate();
                listener.onItemClick(position, selected == position ? 1 : 0);
            }
        }
        return true;
    }

    /**
     * The slice under a point given relative to the centre, or -1 outside the ring.
     */
    private int sliceAt(float x, float y) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // The hole radius repeats onDraw's inner edge of the ring: (radius - 8 dp) × 0.6.
        float hole = (radius - DisplayUtils.dpToPx(getContext(), 8)) * (1f - 1f / 2.5f);
        double distance = Math.sqrt(x * x + y * y);
        if (distance > radius || distance < hole) {
            return -1;
        }
        // Angle clockwise from 12 o'clock, 0..360.
        double angle = (Math.toDegrees(Math.atan2(y, x)) + 450) % 360;
        // The angle above moves atan2's 3 o'clock zero by adding 450 and taking modulo 360, so 12
        // o'clock is 0. Example: a point straight above the centre, (0, -10), gives -90 + 450 =
        // 360, which is 0, so it falls in the first slice with a positive sweep.
        float total = total(), end = 0;
        for (int i = 0; i < slices.size(); i++) {
            end += Math.max(slices.get(i).getValue(), 0) / total * 360f;
            if (angle < end) {
                return i;
            }
        }
        return -1;
    }
}
