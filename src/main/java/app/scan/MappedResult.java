package app.scan;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

import scanner.ScanResult;

import common.Preconditions;

import geometry.GeometryUtils;

/**
 * Wraps a scan result with its bounds and points mapped through an optional matrix.
 */
public class MappedResult {
	private final ScanResult result;
	private final Rect bounds;
	private final Point[] points;

	public MappedResult(ScanResult result, Matrix m) {
		this.result = Preconditions.checkNotNull(result);
		Rect bounds = result.getBounds();
		// The rect and points returned by the result are transformed in place, not copied; a null
		// matrix leaves them as reported.
		if(bounds != null && m != null) {
			GeometryUtils.transformRect(bounds, m);
		}
		this.bounds = bounds;
		Point[] points = result.getPoints();
		if(points != null && m != null) {
			GeometryUtils.transformPoints(points, m);
		}
		this.points = points;
	}

	public Point[] getPoints() {
		return points;
	}

	public int getFormat() {
		int format = result.getFormat();
		// 0 and values above 4096 are reported as -1
		if (format <= 4096) {
			if (format == 0) {
				return -1;
			}
		} else {
			format = -1;
		}
		return format;
	}

	public String getText() {
		return result.getText();
	}

	public int getOrientation() {
		return result.getOrientation();
	}
}
