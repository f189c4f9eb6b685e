package com.jalvera.androidupsanet.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView whose picture fits the view and can be zoomed with two fingers (up to 4 times) and
 * moved with one while zoomed, for the academic calendar.
 */
public class TouchImageView extends AppCompatImageView {

	private static final float MAX_ZOOM = 4f;

	/**
	 * zoom holds the user's zoom and pan. shown is the fit to the view followed by zoom, and is
	 * the matrix the view draws with.
	 */
	private final Matrix zoom = new Matrix();
	private final Matrix shown = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float zoomLevel = 1f;
	private float lastX, lastY;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the step so zoomLevel stays between 1 and 4. At level 3 a factor of 2
				// becomes 4/3, which reaches 4; at level 1 a factor of 0.5 becomes 1.
				float factor = Math.max(1f / zoomLevel, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoomLevel));
				zoomLevel *= factor;
				// Scaled about the fingers' focus point, so the spot under them stays put.
				zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				apply();
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The ImageView constructor already sets a picture given in the layout, before the fields.
		if (zoom != null) {
			// A new picture starts unzoomed.
			zoom.reset();
			zoomLevel = 1f;
			apply();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The fit depends on the view's size, so it is recomputed.
		apply();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first. A move drags the picture only when no pinch is
		// running and the picture is zoomed.
		scaleDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress() && zoomLevel > 1f) {
			zoom.postTranslate(event.getX() - lastX, event.getY() - lastY);
			apply();
		}
		// Recorded on every event, including the down, so the first move drags from where the
		// finger landed.
		lastX = event.getX();
		lastY = event.getY();
		// While zoomed the gestures belong to the picture, not to a pull-to-refresh around it.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(zoomLevel > 1f || event.getPointerCount() > 1);
		}
		// Always consumed, so the rest of the gesture keeps coming to this view.
		return true;
	}

	/**
	 * Shows the picture centred to fit the view, then zoomed; a zoomed picture is kept over the
	 * whole view, with no empty margin beside an edge that could be covered.
	 */
	private void apply() {
		Drawable drawable = getDrawable();
		// Nothing can be laid out until there is a picture with a size and a measured view.
		if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
			return;
		}
		RectF view = new RectF(0, 0, getWidth(), getHeight());
		shown.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()), view, Matrix.ScaleToFit.CENTER);
		shown.postConcat(zoom);
		RectF picture = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		shown.mapRect(picture);
		// A picture smaller than the view is centred. A larger one is shifted until no edge leaves
		// a gap: left at 30 gives -30, and right at 900 in a 1000-wide view gives +100.
		float dx = picture.width() <= view.width() ? view.centerX() - picture.centerX()
				: Math.min(0, -picture.left) + Math.max(0, view.right - picture.right);
		float dy = picture.height() <= view.height() ? view.centerY() - picture.centerY()
				: Math.min(0, -picture.top) + Math.max(0, view.bottom - picture.bottom);
		// Also written into zoom, so the next gesture starts from the corrected position.
		zoom.postTranslate(dx, dy);
		shown.postTranslate(dx, dy);
		setImageMatrix(shown);
	}
}
