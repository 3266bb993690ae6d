/*
 * Keeps one Matrix that maps the drawable onto the view. fitImage rebuilds it whenever the image
 * or the view size changes. Pinches scale it around the focus point and one-finger drags translate
 * it, and each step is followed by keepInView, which shifts it back within bounds. zoom is the
 * multiple of the fitted scale and is reset to 1 on each refit.
 */
package com.fensabex.railways.pnr;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image in the view, then lets two fingers zoom it from the fitted size
 * up to setMaxZoom times that size, and one finger pan the zoomed image.
 */
public class Zoom extends ImageView {

	private Matrix matrix = new Matrix();
	private float maxZoom = 3f;
	private float zoom = 1f;
	private PointF last = new PointF();
	private ScaleGestureDetector scaleDetector;

	public Zoom(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Example: at zoom 2.5 with maxZoom 3, a pinch factor of 1.5 asks for 3.75, which
				// is clamped to 3, so the matrix is scaled by only 3 / 2.5 = 1.2; shrinking stops
				// at the fitted size.
				float newZoom = Math.max(1f, Math.min(maxZoom, zoom * detector.getScaleFactor()));
				float factor = newZoom / zoom;
				zoom = newZoom;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				keepInView();
				return true;
			}
		});
	}

	/** Largest zoom, as a multiple of the fitted size. */
	public void setMaxZoom(float max) {
		maxZoom = max;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	private void fitImage() {
		Drawable d = getDrawable();
		// Nothing is fitted until layout gives the view a size, or while the drawable has no
		// intrinsic size; onSizeChanged calls again once the view has dimensions.
		if (d == null || getWidth() == 0 || getHeight() == 0
				|| d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		// Example: a 1000x500 image in a 500x500 view takes scale min(0.5, 1.0) = 0.5 and is drawn
		// 500x250, so fitY = (500 - 250) / 2 = 125 centres it vertically.
		float fitScale = Math.min((float) getWidth() / d.getIntrinsicWidth(),
				(float) getHeight() / d.getIntrinsicHeight());
		float fitX = (getWidth() - fitScale * d.getIntrinsicWidth()) / 2;
		float fitY = (getHeight() - fitScale * d.getIntrinsicHeight()) / 2;
		zoom = 1f;
		matrix.reset();
		matrix.postScale(fitScale, fitScale);
		matrix.postTranslate(fitX, fitY);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger left on screen becomes the pan anchor.
			int keep = event.getActionIndex() == 0 ? 1 : 0;
			last.set(event.getX(keep), event.getY(keep));
			break;
		case MotionEvent.ACTION_MOVE:
			// Panning is skipped while a pinch is running or more than one finger is down, so the
			// two gestures never move the matrix at once.
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				keepInView();
				last.set(event.getX(), event.getY());
			}
			break;
		}
		return true;
	}

	/** Keeps the image covering the view where it is larger than it, and centred where smaller. */
	private void keepInView() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		float[] m = new float[9];
		matrix.getValues(m);
		float scale = m[Matrix.MSCALE_X];
		float width = d.getIntrinsicWidth() * scale;
		float height = d.getIntrinsicHeight() * scale;
		float dx = limit(m[Matrix.MTRANS_X], width, getWidth());
		float dy = limit(m[Matrix.MTRANS_Y], height, getHeight());
		matrix.postTranslate(dx - m[Matrix.MTRANS_X], dy - m[Matrix.MTRANS_Y]);
		setImageMatrix(matrix);
	}

	private static float limit(float trans, float content, float view) {
		if (content <= view) {
			return (view - content) / 2;
		}
		// Example: 1500 px of content in a 500 px view may sit between -1000 and 0, so a
		// translation of 50 becomes 0 and -1200 becomes -1000.
		return Math.max(view - content, Math.min(0, trans));
	}
}
