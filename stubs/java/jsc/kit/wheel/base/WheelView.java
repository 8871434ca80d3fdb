// Stand-in for the jsc.kit.wheel wheel picker (not served here): a vertical wheel that shows
// showCount items with the selected one in the middle between two mask lines; dragging it up or
// down moves the selection, and the listener hears of each new selection. Written from the app's calls.
package jsc.kit.wheel.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class WheelView extends View {

    public interface OnSelectedListener {
        void onSelected(Context context, int selectedIndex);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IWheel[] items = new IWheel[0];
    private int showCount = 5;
    private int itemVerticalSpace = 20;
    private int textColor = Color.BLACK;
    private int maskLineColor = Color.LTGRAY;
    private int selectedIndex;
    private int totalOffsetX;
    private OnSelectedListener onSelectedListener;
    private float downY;
    private int downIndex;

    public WheelView(Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(40);
    }

    public void setItems(IWheel[] items) {
        this.items = items == null ? new IWheel[0] : items;
        selectedIndex = Math.max(0, Math.min(selectedIndex, this.items.length - 1));
        invalidate();
    }

    public void setShowCount(int showCount) {
        this.showCount = Math.max(1, showCount);
        requestLayout();
        invalidate();
    }

    public void setItemVerticalSpace(int itemVerticalSpace) {
        this.itemVerticalSpace = itemVerticalSpace;
        requestLayout();
        invalidate();
    }

    /** Text size in pixels. */
    public void setTextSize(int textSize) {
        paint.setTextSize(textSize);
        requestLayout();
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setMaskLineColor(int maskLineColor) {
        this.maskLineColor = maskLineColor;
        invalidate();
    }

    /** Moves the text sideways by this many pixels. */
    public void setTotalOffsetX(int totalOffsetX) {
        this.totalOffsetX = totalOffsetX;
        invalidate();
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        onSelectedListener = listener;
    }

    /** Selects the item and tells the listener. */
    public void setSelectedIndex(int index) {
        setSelectedIndex(index, true);
    }

    /** Selects the item; the listener hears of it only when notifyListener is true. */
    public void setSelectedIndex(int index, boolean notifyListener) {
        if (items.length == 0) {
            return;
        }
        selectedIndex = Math.max(0, Math.min(index, items.length - 1));
        invalidate();
        if (notifyListener && onSelectedListener != null) {
            onSelectedListener.onSelected(getContext(), selectedIndex);
        }
    }

    private int itemHeight() {
        return (int) (paint.getTextSize() + itemVerticalSpace);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(itemHeight() * showCount + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = itemHeight();
        float centerX = getWidth() / 2f + totalOffsetX;
        float centerY = getHeight() / 2f;
        paint.setColor(maskLineColor);
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        float baseline = centerY - (paint.descent() + paint.ascent()) / 2f;
        int half = showCount / 2;
        for (int i = -half; i <= half; i++) {
            int index = selectedIndex + i;
            if (index < 0 || index >= items.length) {
                continue;
            }
            paint.setColor(textColor);
            // Items fade the further they are from the middle.
            paint.setAlpha(255 - 180 * Math.abs(i) / (half + 1));
            canvas.drawText(items[index].getShowText(), centerX, baseline + i * itemHeight, paint);
        }
        paint.setAlpha(255);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downIndex = selectedIndex;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging up by one item height moves the selection one item on.
                int steps = Math.round((downY - event.getY()) / itemHeight());
                setSelectedIndex(downIndex + steps, false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (selectedIndex != downIndex && onSelectedListener != null) {
                    onSelectedListener.onSelected(getContext(), selectedIndex);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
