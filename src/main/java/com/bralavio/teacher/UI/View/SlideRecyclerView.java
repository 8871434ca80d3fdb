/*
 * Lets each list row be dragged left to reveal a menu. A row is a ViewGroup, and when it has
 * exactly two children the second child's width is the menu width. onInterceptTouchEvent records
 * the down point, finds the touched row, snaps any other open row shut, and takes over the gesture
 * once horizontal movement or velocity dominates. onTouchEvent then scrolls the row's content
 * within 0..menuWidth, and on release starts the Scroller toward fully open or closed, with
 * computeScroll applying each frame. The layout manager must be a LinearLayoutManager, since
 * positions are computed by casting to it.
 */
package com.bralavio.teacher.UI.View;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class SlideRecyclerView extends RecyclerView {
    private int touchSlop;
    /**
     * Adapter position of the row under the finger, or -1 when no row can slide.
     */
    private int slidingPosition;
    /**
     * Most recently touched sliding row. It is kept after the gesture ends so that closeOpenedItem
     * and computeScroll can still act on it.
     */
    private ViewGroup slidingItem;
    /**
     * -1 means the touched row does not have exactly two children, so it cannot slide.
     */
    private int menuWidth; // 菜单宽度
    private float downX;
    private float downY;
    /**
     * Set once the intercept logic claims the gesture; it gates all dragging in onTouchEvent.
     */
    private boolean isDragging;// 是否整体滑动
    private float lastX;// 上一次触摸的x坐标
    /**
     * Obtained on demand by trackVelocity and released by recycleVelocityTracker.
     */
    private VelocityTracker velocityTracker;
    private Scroller scroller;
    /**
     * Rectangle reused by every pointToPosition call, to avoid allocating on each touch.
     */
    private Rect childRect;

    public SlideRecyclerView(Context context) {
        this(context, null);
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 系统认为会认为一个滑动的产生必须要有一个最小的距离值，即用户必须至少滑动这样一个距离值。获得这个距离值的代码如下
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Animates the row's scrollX during open and close; computeScroll applies its values.
        scroller = new Scroller(context);
    }

    /**
     * Feeds the event to the tracker, obtaining a fresh one first when the previous tracker was
     * recycled.
     */
    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();// 获取VelocityTracker类实例
        }
        velocityTracker.addMovement(event);
    }

    /**
     * Setting the field to null makes the next trackVelocity obtain a new tracker.
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            // 回收VelocityTracker 对象
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Snaps back instantly, without animation.
     */
    public void closeOpenedItem() {
        if (slidingItem != null && slidingItem.getScrollX() != 0) {
            slidingItem.scrollTo(0, 0);
        }
    }


    /**
     * 判断点击位置的item
     */
    public int pointToPosition(int x, int y) {
        // Scans children from last to first and returns the first visible one whose hit rectangle
        // holds the point, converted to an adapter position. Example: first visible 10 and child
        // index 2 gives 12. Returns -1 when no child matches.
        int firstVisiblePosition = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        Rect frame = childRect;
        if (frame == null) {
            frame = new Rect();
            childRect = frame;
        }

        final int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(frame);
                if (frame.contains(x, y)) {
                    return firstVisiblePosition + i;
                }
            }
        }
        return -1;
    }


    @Override
    public void computeScroll() {

        // Scroll animations start only in onTouchEvent after a row was chosen, so slidingItem is
        // set whenever the scroller has frames. invalidate() requests the next frame.
        if (scroller.computeScrollOffset()) {
            slidingItem.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        trackVelocity(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch freezes any running open or close animation at its current offset.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                // downX and downY fix the gesture's origin for the slop test; lastX tracks the
                // previous position for incremental drags.
                downX = lastX = x;
                downY = y;
                isDragging = false;
                // 获得手指当前点
                slidingPosition = pointToPosition((int) downX, (int) downY);
                // The child index is the adapter position minus the first visible position.
                View touchedChild = slidingPosition == -1 ? null : getChildAt(slidingPosition
                        - ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition());
                // instanceof is false for null too, so touches on empty space or on non-ViewGroup
                // rows cannot slide.
                if (!(touchedChild instanceof ViewGroup)) {
                    slidingPosition = -1;
                }
                if (slidingPosition != -1) {
                    ViewGroup newItem = (ViewGroup) touchedChild;
                    // 若另外的item出于打开状态
                    if (slidingItem != null && newItem != slidingItem
                            && slidingItem.getScrollX() != 0) {
                        slidingItem.scrollTo(0, 0); // 恢复原态
                    }
                    slidingItem = newItem;
                    // 获得滑动item的菜单宽度
                    if (slidingItem.getChildCount() == 2) {
                        menuWidth = slidingItem.getChildAt(1).getWidth();
                    } else {
                        menuWidth = -1;
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Velocity in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                float xVelocity = velocityTracker.getXVelocity();
                float yVelocity = velocityTracker.getYVelocity();
                // A horizontal fling above 600 px/s that is faster than the vertical speed claims
                // the gesture; returning true sends later events to onTouchEvent.
                if (Math.abs(xVelocity) > 600 && Math.abs(xVelocity) > Math.abs(yVelocity)) {
                    isDragging = true;
                    return true;
                } else {
                    if (Math.abs(x - downX) >= touchSlop && Math.abs(x - downX) > Math.abs(y - downY)) {
                        isDragging = true;
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // The tracker is dropped on release when the gesture was never claimed.
                recycleVelocityTracker();
                break;
        }
        return super.onInterceptTouchEvent(event);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When not dragging a row, any open row closes, so a tap or a vertical scroll shuts it,
        // and the list handles the event as usual.
        if (!isDragging || slidingPosition == -1) {
            // 不进行拖动时 点击空白将item恢复原状
            closeOpenedItem();
            recycleVelocityTracker();
            return super.onTouchEvent(event);
        }

        float x = event.getX();
        trackVelocity(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (menuWidth != -1) {
                    // 处理右滑禁止一直滑动问题
                    float dx = lastX - x;
                    // Example: menu 150 and scrollX 100 with a 30px leftward move gives dx 30, so
                    // 130 is applied; a further 40px would reach 170 and is ignored.
                    if (slidingItem.getScrollX() + dx <= menuWidth // 如果滑动距离没有超过menuWidth，并且
                            && slidingItem.getScrollX() + dx > 0) {
                        // 加上之后没有左滑到底
                        slidingItem.scrollBy((int) dx, 0);
                    }
                    // Updated even when a step is rejected, so each dx measures only the latest
                    // movement.
                    lastX = x;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (menuWidth != -1) {
                    // The current offset is where the settle animation starts.
                    int scrollX = slidingItem.getScrollX();
                    velocityTracker.computeCurrentVelocity(1000);// 初始化单位时间内的速度
                    float scrollXVelocitistic = velocityTracker.getXVelocity();// 获得x方向的速度
                    if (scrollXVelocitistic < -600) { // 向左快速滑动时完全展开菜单
                        scroller.startScroll(scrollX, 0, menuWidth - scrollX, 0,
                                Math.abs(menuWidth - scrollX));
                    } else if (scrollXVelocitistic >= 600) {
                        scroller.startScroll(scrollX, 0, 0 - scrollX, 0,
                                Math.abs(scrollX - 0));
                    } else {
                        // For slow releases, the row opens if at least half the menu is showing.
                        // Example: menu 150 and scrollX 80 reaches 75 or more, so it scrolls 70
                        // more over 70 ms, since duration equals distance.
                        if (scrollX >= (menuWidth / 2)) {
                            scroller.startScroll(scrollX, 0, menuWidth - scrollX, 0,
                                    Math.abs(menuWidth - scrollX));
                        } else {
                            scroller.startScroll(scrollX, 0, 0 - scrollX, 0,
                                    Math.abs(scrollX - 0));
                        }
                    }
                    // The redraw triggers computeScroll, which runs the animation started above.
                    invalidate();
                }

                // Reset for every claimed gesture, so the next one begins with a fresh hit test in
                // onInterceptTouchEvent.
                menuWidth = -1;
                isDragging = false;
                slidingPosition = -1;
                recycleVelocityTracker();
                break;
        }
        // Claimed gestures are always consumed here, so the list itself does not scroll while a
        // row is dragged.
        return true;
    }
}
