/*
 * Drawable that paints a bitmap into the largest centered square of its bounds and spins it with
 * an endlessly repeating animation. onBoundsChange does all the setup: it computes the square,
 * rescales the bitmap into a BitmapShader on the shared Paint, ends any running animator and
 * starts a new one. Each animation frame stores an angle and invalidates, and draw then rotates
 * the canvas about the square's center and fills the square through the shader.
 */
package com.bralavio.teacher.UI.View;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.bralavio.teacher.Utils.ImageLoader;

public class RotatingBitmapDrawable
        extends Drawable
        implements Animatable {

    private Bitmap bitmap;
    private Paint paint;
    private RectF bounds = new RectF();

    private int offsetX;
    private int offsetY;
    private float rotationAngle;
    private ValueAnimator animator;

    public RotatingBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * The square's side is the shorter side rounded down to an even number, e.g. bounds
     * (0,0,100,60) give radius 30 and the square (20,0,80,60), and a shorter side of 61 gives side
     * 60.
     */
    private Rect getSquareBounds(Rect bounds) {
        int length = Math.min(bounds.width(), bounds.height());
        int centerX = bounds.centerX();
        int centerY = bounds.centerY();
        int radius = length / 2;
        return new Rect(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    @Override
    public void draw(Canvas canvas) {
        int saveCount = canvas.save();
        // The shader maps the scaled bitmap from (0,0), so the canvas is moved to the square's
        // corner and the rect is drawn from the origin.
        canvas.translate(offsetX, offsetY);
        //把旋转中心设置在 Bitmap 的中心
        canvas.rotate(rotationAngle, bounds.width() / 2, bounds.height() / 2);
        canvas.drawRect(0, 0, bounds.width(), bounds.height(), paint);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds.set(getSquareBounds(bounds));
        offsetX = (int) this.bounds.left;
        offsetY = (int) this.bounds.top;
        //按区域大小缩放Bitmap
        Bitmap bitmap = ImageLoader.scaleBitmap(this.bitmap, (int) this.bounds.width(), (int) this.bounds.height());
        //使用 Bitmap 来创建 BitmapShader
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        // Stops the old animator before it is replaced, so it no longer drives rotationAngle.
        if(isRunning()) stop();
        //初始化动画对象
        animator = ValueAnimator.ofFloat(0, 360 * 8).setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            boolean stopped = false;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //更新旋转角度属性
                rotationAngle = (float) animation.getAnimatedValue();
                // The first frame past 2160 degrees (six turns) in a cycle is pinned to exactly
                // 2160; later frames in that cycle use the animated value, and stopped resets once
                // a frame is at or below 2160 again.
                if (rotationAngle>360*6){
                    if (!stopped) {
                        stopped = true;
                        rotationAngle = 360 * 6;
                    }
                } else {
                    stopped = false;
                }

                //刷新图层
                invalidateSelf();
            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        start();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    @SuppressLint("WrongConstant")
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        // animator is created in onBoundsChange, so start and stop need the bounds to have been
        // set first.
        animator.start();
    }

    @Override
    public void stop() {
        animator.end();
    }

}
