/*
 * Zooms and pans an ImageView by composing two matrices: baseMatrix fits the drawable centred in
 * the view, and suppMatrix holds the user's scale and translation on top. Touches feed a
 * ScaleGestureDetector for pinches and a GestureDetector for drags and taps. Each change edits
 * suppMatrix and then calls applyMatrix, which moves the image back within bounds and sets base
 * times supp as the image matrix. A layout change refits baseMatrix and drops the zoom.
 */
package com.TeldeLin.View.Widget.SlidePic;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: pinch to scale (1x to 3x), drag to move, double tap to toggle
 * zoom, single tap reported to the tap listener.
 */
public class PhotoAttacher implements View.OnTouchListener {
	/**
	 * Upper bound of suppMatrix's scale; the lower bound is 1.
	 */
	private static final float MAX_SCALE = 3.0f;

	private final ImageView imageView;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	/**
	 * Scratch matrix reused by getDisplayRect and getDrawMatrix.
	 */
	private final Matrix drawMatrix = new Matrix();
	/**
	 * Returned by getDisplayRect and overwritten by its next call, so callers must not keep it.
	 */
	private final RectF displayRect = new RectF();
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	private OnPhotoTapListener tapListener;
	private OnMatrixChangeListener matrixListener;

	public PhotoAttacher(ImageView imageView) {
		this.imageView = imageView;
		// MATRIX makes the ImageView draw with the matrix given to setImageMatrix.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		scaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float factor = detector.getScaleFactor();
						float scale = getScale();
						// Clamps the factor so the resulting scale stays between 1 and 3: at scale
						// 2.5 a factor of 1.5 becomes 3 / 2.5 = 1.2.
						factor = Math.max(1.0f / scale, Math.min(factor, MAX_SCALE / scale));
						// Scaling about the focus keeps the point between the fingers in place.
						suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						applyMatrix();
						return true;
					}
				});
		gestureDetector = new GestureDetector(imageView.getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
						// dx and dy run opposite to the finger's movement, hence the negation.
						suppMatrix.postTranslate(-dx, -dy);
						applyMatrix();
						return true;
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						RectF rect = getDisplayRect();
						// Taps outside the drawn image are not reported. Fractions are relative to
						// the image: with left 100 and width 400, a tap at x 300 gives 0.5.
						if (tapListener != null && rect != null && rect.contains(e.getX(), e.getY()))
							tapListener.onPhotoTap(PhotoAttacher.this.imageView,
									(e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
						return true;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						// Any zoom above 1 returns to 1, otherwise the image doubles: at scale 2.5
						// the factor is 0.4.
						float target = getScale() > 1.0f ? 1.0f : 2.0f;
						float factor = target / getScale();
						suppMatrix.postScale(factor, factor, e.getX(), e.getY());
						applyMatrix();
						return true;
					}
				});
		imageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				updateBaseMatrix();
			}
		});
		updateBaseMatrix();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		tapListener = listener;
	}

	public void setOnMatrixChangeListener(OnMatrixChangeListener listener) {
		matrixListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While zoomed, the parent may not intercept, so a drag pans the photo; at 1x a swipe can
		// reach the parent. This is set again on every event.
		v.getParent().requestDisallowInterceptTouchEvent(getScale() > 1.0f);
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Returning true keeps the later events of the gesture coming here.
		return true;
	}

	private float getScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		// suppMatrix is only scaled uniformly and translated, so its X scale is the zoom.
		return values[Matrix.MSCALE_X];
	}

	private RectF getDisplayRect() {
		Drawable d = imageView.getDrawable();
		// Null when there is no drawable; callers then skip their work.
		if (d == null)
			return null;
		displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		drawMatrix.mapRect(displayRect);
		return displayRect;
	}

	/**
	 * Fits the drawable into the view, centred, and drops any zoom.
	 */
	private void updateBaseMatrix() {
		Drawable d = imageView.getDrawable();
		int viewWidth = imageView.getWidth();
		int viewHeight = imageView.getHeight();
		// Returns early until the drawable and the view both have sizes; a later layout change
		// calls this again.
		if (d == null || viewWidth == 0 || viewHeight == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
			return;
		// CENTER fits the whole drawable, keeping its aspect ratio, centred in the view.
		baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
		suppMatrix.reset();
		applyMatrix();
	}

	/**
	 * Keeps the image from leaving the view: a smaller side is centred, a larger one covers the view.
	 */
	private void applyMatrix() {
		RectF rect = getDisplayRect();
		if (rect == null)
			return;
		int viewWidth = imageView.getWidth();
		int viewHeight = imageView.getHeight();
		// A side no larger than the view is centred; a larger one is shifted until it covers the
		// view. Example: an image 800 wide at left 50 in a 1080 view gets dx = 140 - 50 = 90. An
		// image 2000 wide at left 100 gets dx = -100, so its left edge sits at 0.
		float dx = rect.width() <= viewWidth ? (viewWidth - rect.width()) / 2 - rect.left
				: Math.min(0, -rect.left) + Math.max(0, viewWidth - rect.right);
		float dy = rect.height() <= viewHeight ? (viewHeight - rect.height()) / 2 - rect.top
				: Math.min(0, -rect.top) + Math.max(0, viewHeight - rect.bottom);
		suppMatrix.postTranslate(dx, dy);
		imageView.setImageMatrix(getDrawMatrix());
		if (matrixListener != null)
			matrixListener.onMatrixChanged(getDisplayRect());
	}

	private Matrix getDrawMatrix() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		return drawMatrix;
	}
}
