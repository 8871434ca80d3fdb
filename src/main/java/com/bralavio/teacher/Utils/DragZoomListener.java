/*
 * Pans a view inside its container from GestureDetector callbacks and keeps the pan limits in step
 * with a factor supplied through updateScale; it never scales the view itself, since the factor
 * only changes the computed sizes and bounds. The first onDown measures the view, the container
 * and the starting bounds. updateScale recomputes the bounds for a new factor and pulls the
 * translation back by half the size change when it lies past a bound. onScroll moves the view
 * through moveHorizontal and moveVertical, which clamp transX and transY to those bounds, and
 * onSingleTapUp clicks the view when the tap lands on its scaled area. reset clears this state so
 * the next onDown measures again.
 */
package com.bralavio.teacher.Utils;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class DragZoomListener extends GestureDetector.SimpleOnGestureListener {
	private View view;
	/**
	 * Last factor given to updateScale, 1 meaning unscaled; updateScale compares the new factor
	 * with it to tell growing from shrinking.
	 */
	private float scale = 1f;
	private float transX = 0f;
	private float transY = 0f;
	private ViewGroup container;
	private float scaledWidth = 0f;
	private float scaledHeight = 0f;
	/**
	 * Scaled size from the previous updateScale call, so the half-size pull-back uses the change
	 * since then.
	 */
	private float prevWidth = 0f;
	private float prevHeight = 0f;
	private boolean initialized = false;
	private int viewWidth = 0;
	private int viewHeight = 0;
	private int containerWidth = 0;
	private int containerHeight = 0;
	/**
	 * Pan limits in pixels: transX is held within -leftBound..rightBound and transY within
	 * -topBound..bottomBound.
	 */
	private float leftBound = 0f;
	private float topBound = 0f;
	private float rightBound = 0f;
	private float bottomBound = 0f;
	/**
	 * When true, updateScale zeroes the translation on an axis where the scaled view fits the
	 * container, and onScroll pans only axes where it overflows.
	 */
	private boolean resetTranslation = false;

	/**
	 * Stores only the view and container; sizes and bounds stay zero until the first onDown.
	 */
	DragZoomListener(View view, ViewGroup container, int selectedImage) {
		this.view = view;
		this.container = container;
	}

	/**
	 * Returns to factor 1 with zero translation and sets resetTranslation; clearing initialized
	 * makes the next onDown take fresh sizes from the view and container.
	 */
	public void reset() {
		this.scale = 1f;
		this.transX = 0f;
		this.transY = 0f;
		this.resetTranslation = true;
		this.scaledWidth = this.view.getWidth();
		this.scaledHeight = this.view.getHeight();
		this.prevWidth = this.view.getWidth();
		this.prevHeight = this.view.getHeight();
		this.initialized = false;
		this.viewWidth = this.view.getWidth();
		this.viewHeight = this.view.getHeight();
		this.containerWidth = this.view.getWidth();
		this.containerHeight = this.view.getHeight();
		this.leftBound = 0;
		this.topBound = 0;
		this.rightBound = 0;
		this.bottomBound = 0;
		this.view.setX(0);
		this.view.setY(0);
		this.view.setTranslationX(this.transX);
		this.view.setTranslationY(this.transY);
	}

	void setResetTranslation(boolean resetTranslation) {
		this.resetTranslation = resetTranslation;
	}

	/**
	 * The new factor is compared with this.scale throughout and stored only at the end, so the
	 * grow and shrink tests see the old value.
	 */
	void updateScale(float scale) {
		int w = 0;

		this.scaledWidth = this.viewWidth * scale;
		this.scaledHeight = this.viewHeight * scale;
		// w counts whole container widths between 0 and the view's left edge, e.g. left 2100 with
		// container 1000 gives 2; the view width times w is then taken off the edge positions used
		// in the bounds.
		if ((this.view.getLeft()>=0)) {
			if (this.view.getLeft() >= this.containerWidth) {
				w = this.view.getLeft() / this.containerWidth;
			}
		} else {
			if (Math.abs(this.view.getLeft()) >= this.containerWidth) {
				w = Math.abs(this.view.getLeft()) / this.containerWidth;
			}
		}

		// Narrower than the container: each bound is the free space on that side minus half the
		// growth, the extra width being split evenly; e.g. with w 0, left 100, width 400,
		// container 800 and factor 1.5, leftBound is 100 - 100 = 0 and rightBound is 300 - 100 =
		// 200.
		if (this.scaledWidth < this.containerWidth ) {
			if( this.resetTranslation ) {
				this.transX = 0;
				this.view.setTranslationX( this.transX );
			}

			this.leftBound = Math.abs(this.view.getLeft())-this.view.getWidth()*w - (this.scaledWidth - this.viewWidth)/2;
			this.rightBound = (this.container.getWidth()-Math.abs(Math.abs(this.view.getRight())-this.view.getWidth()*w)) - (this.scaledWidth - this.viewWidth)/2;

			// when growing, pull a view that lies beyond a bound back by half the size change
			if (scale > this.scale && this.transX < 0 && Math.abs(this.transX) > this.leftBound) {
				// e.g. growing from 400 to 600 wide shifts the view 100 pixels back.
				float finalWidth = (this.scaledWidth - this.prevWidth) / 2f;
				this.view.setTranslationX(this.view.getTranslationX()+finalWidth);
				this.transX = this.transX+finalWidth;

			} else if (scale > this.scale && this.transX > 0 && this.transX > this.rightBound) {
				float finalWidth = (this.scaledWidth - this.prevWidth) / 2f;
				this.view.setTranslationX(this.view.getTranslationX()-finalWidth);
				this.transX = this.transX-finalWidth;
			}
		} else {
			// view at least as wide as the container: the bounds cover the space it can be scrolled in
			this.leftBound = (this.scaledWidth - this.viewWidth) / 2f - (this.container.getWidth() - Math.abs(Math.abs(this.view.getRight())-this.view.getWidth()*w));
			// e.g. container 800, view 400 at left 200 and right 600, factor 3 and w 0 give a half
			// growth of 400 and both bounds 400 - 200 = 200, the 400 pixels the 1200-wide view
			// overhangs split between the sides.
			this.rightBound = (this.scaledWidth - this.viewWidth) / 2f - (Math.abs(this.view.getLeft())-this.view.getWidth()*w);

			// when shrinking, pull a view that lies beyond a bound back by half the size change
			if (scale < this.scale && this.transX < 0 && Math.abs(this.transX) > this.leftBound) {
				float finalWidth = (this.prevWidth - this.scaledWidth) / 2f;
				this.view.setTranslationX(this.view.getTranslationX()+finalWidth);
				this.transX = this.transX+finalWidth;

			} else if (scale < this.scale && this.transX > 0 && this.transX > this.rightBound) {
				float finalWidth = (this.prevWidth - this.scaledWidth) / 2f;
				this.view.setTranslationX(this.view.getTranslationX()-finalWidth);
				this.transX = this.transX-finalWidth;
			}
		}

		// Same scheme vertically without the w correction; here the bounds are set before the
		// translation reset, which does not depend on them.
		if ( this.scaledHeight < this.containerHeight) {
			this.topBound = this.view.getTop() - (this.scaledHeight - this.viewHeight) / 2f;
			this.bottomBound = (this.container.getHeight() - this.view.getBottom()) - (this.scaledHeight - this.viewHeight) / 2f;

			if (this.resetTranslation) {
				this.transY = 0;
				this.view.setTranslationY(this.transY);
			}

			// when growing, pull a view that lies beyond a bound back by half the size change
			if (scale > this.scale && this.transY < 0 && Math.abs(this.transY) > this.topBound) {
				float finalHeight = (this.scaledHeight - this.prevHeight) / 2f;
				this.view.setTranslationY(this.view.getTranslationY()+finalHeight);
				this.transY = this.transY+finalHeight;

			} else if (scale > this.scale && this.transY > 0 && this.transY > this.bottomBound) {
				float finalHeight = (this.scaledHeight - this.prevHeight) / 2f;
				this.view.setTranslationY(this.view.getTranslationY()-finalHeight);
				this.transY = this.transY-finalHeight;
			}
		} else {
			// view at least as high as the container: the bounds cover the space it can be scrolled in
			this.topBound = (this.scaledHeight - this.viewHeight) / 2f - (this.container.getHeight() - this.view.getBottom());
			this.bottomBound = (this.scaledHeight - this.viewHeight) / 2f - this.view.getTop();

			// When shrinking, a view lying beyond a bound is pulled back by half the size change.
			if (scale < this.scale && this.transY < 0 && Math.abs(this.transY) > this.topBound) {
				float finalHeight = (this.prevHeight - this.scaledHeight) / 2f;
				this.view.setTranslationY(this.view.getTranslationY()+finalHeight);
				this.transY = this.transY+finalHeight;

			} else if (scale < this.scale && this.transY > 0 && this.transY > this.bottomBound) {
				float finalHeight = (this.prevHeight - this.scaledHeight) / 2f;
				this.view.setTranslationY(this.view.getTranslationY()-finalHeight);
				this.transY = this.transY-finalHeight;
			}
		}
		// Stored last so the next call measures its size change and its grow or shrink test from
		// this call.
		this.prevWidth = this.scaledWidth;
		this.prevHeight = this.scaledHeight;
		this.scale = scale;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// find initial bounds of view and container
		if (!this.initialized) {
			this.initialized = true;
			this.viewWidth = this.view.getWidth();
			this.viewHeight = this.view.getHeight();
			this.prevWidth = this.viewWidth;
			this.prevHeight = this.viewHeight;
			this.scaledWidth = this.viewWidth;
			this.scaledHeight = this.viewHeight;
			this.containerWidth = this.container.getWidth();
			this.containerHeight = this.container.getHeight();

			int w = 0;
			if (this.containerWidth!=0) {
				if ((this.view.getLeft()>=0)) {
					if (this.view.getLeft() >= this.containerWidth) {
						w = this.view.getLeft() / this.containerWidth;
					}
				} else {
					if (Math.abs(this.view.getLeft()) >= this.containerWidth) {
						w = Math.abs(this.view.getLeft()) / this.containerWidth;
					}
				}
			}

			// Unscaled starting bounds are the gaps between the view and the container on each
			// side, with the same w correction as updateScale on the horizontal ones.
			this.leftBound = Math.abs(Math.abs(this.view.getLeft())-this.view.getWidth()*w);
			this.topBound = this.view.getTop();
			this.rightBound = (this.container.getWidth()-Math.abs(Math.abs(this.view.getRight())-this.view.getWidth()*w));
			this.bottomBound = (this.container.getHeight() - this.view.getBottom());

		}

		// Returning true reports the down event as consumed to the detector.
		return true;
	}


	/**
	 * Adds the drag when the result stays strictly inside -leftBound..rightBound, otherwise pins
	 * transX to the bound it would pass, e.g. leftBound 200, transX -150 and drag -80 give -200. A
	 * result landing exactly on a bound matches no branch and leaves the translation as it was.
	 */
	private void moveHorizontal(float distanceX) {
		if ((distanceX < 0 && (this.transX + distanceX) > -this.leftBound) || (distanceX > 0 && (this.transX + distanceX) < this.rightBound)) {
			this.transX = this.transX + distanceX;
			this.view.setTranslationX( this.transX );
		} else if (distanceX < 0 && (this.transX + distanceX) < -this.leftBound) {
			// stop the image from scrolling beyond the left boundary
			this.transX = -this.leftBound;
			this.view.setTranslationX( -this.leftBound );
		} else if (distanceX > 0 && (this.transX + distanceX) > this.rightBound) {
			// stop the image from scrolling beyond the right boundary
			this.transX = this.rightBound;
			this.view.setTranslationX( this.rightBound );
		}
	}

	/**
	 * Same clamping as moveHorizontal, on transY against topBound and bottomBound.
	 */
	private void moveVertical(float  distanceY) {
		if (((distanceY < 0 && (this.transY + distanceY) > -this.topBound) || distanceY > 0 && (this.transY + distanceY) < this.bottomBound)) {
			this.transY = this.transY + distanceY;
			this.view.setTranslationY( this.transY );
		} else if (distanceY < 0 && (this.transY + distanceY) < -this.topBound) {
			// stop the image from scrolling beyond the top boundary
			this.transY = -this.topBound;
			this.view.setTranslationY( -this.topBound );
		} else if (distanceY > 0 && (this.transY + distanceY) > this.bottomBound) {
			// stop the image from scrolling beyond the bottom boundary
			this.transY = this.bottomBound;
			this.view.setTranslationY( this.bottomBound );
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// GestureDetector gives distance as previous minus current position, so negating turns it
		// into the finger's movement added to the translation.
		distanceX = -distanceX;
		distanceY = -distanceY;
		// Unscaled and not reset, both axes pan within the bounds; otherwise an axis pans only
		// while the scaled view is larger than the container along it, so a fitting axis stays
		// put.
		if (this.resetTranslation == false && !(this.scale > 1)) {
			this.moveHorizontal(distanceX);
			this.moveVertical(distanceY);
		} else {

			if (this.scaledWidth > this.containerWidth) {
				this.moveHorizontal( distanceX );
			}

			if (this.scaledHeight > this.containerHeight) {
				this.moveVertical(distanceY);
			}
		}
		// The base listener returns false, so scrolls are not reported as consumed.
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// check it is over the bitmap

		float startLeft = 0;
		if( this.scaledWidth > this.containerWidth ) {
			// view wider than the container: the tap area starts at the container edge
			startLeft = 0;
		} else {
			// Fitting view: its left edge less half the growth, e.g. left 100 and width 400 scaled
			// to 600 give 0.
			startLeft = this.view.getLeft() - (this.scaledWidth - this.viewWidth) / 2;
		}

		float startTop = 0;
		if( this.scaledHeight > this.containerHeight ) {
			// view higher than the container: the tap area starts at the container edge
			startTop = 0;
		} else {
			startTop = this.view.getTop() - (this.scaledHeight - this.viewHeight) / 2;
		}

		float endRight = 0;
		if( this.scaledWidth > this.containerWidth ) {
			endRight = this.containerWidth;
		} else {
			// Works out to the view's right edge plus half the growth, e.g. right 500 with width
			// 400 scaled to 600 gives 600.
			endRight = this.container.getWidth() - (this.container.getWidth() - this.view.getRight() - (this.scaledWidth - this.viewWidth) / 2);
		}

		float endBottom = 0;
		if( this.scaledHeight > this.containerHeight ) {
			endBottom = this.containerHeight;

		} else {
			endBottom = this.container.getHeight() - (this.container.getHeight() - this.view.getBottom() - (this.scaledHeight - this.viewHeight) / 2);
		}


		RectF rectF = new RectF(startLeft, startTop, endRight, endBottom);


		if (rectF.contains(e.getX(), e.getY())) {
			// Taps outside the rectangle are ignored, so the click listener fires only over the
			// scaled view area.
			this.view.performClick();
		}

		return super.onSingleTapUp(e);
	}
}
