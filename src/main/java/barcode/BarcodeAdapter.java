package barcode;

import android.graphics.Point;
import android.graphics.Rect;

import com.google.android.gms.internal.mlkit_vision_barcode.zzvj;

import scanner.BarcodeSource;

public final class BarcodeAdapter implements BarcodeSource {
    private final zzvj barcode;

    public BarcodeAdapter(zzvj barcode) {
        this.barcode = barcode;
    }

    @Override
    public final Rect getBoundingBox() {
        // Null corner points mean no box can be derived, so callers must handle a null Rect.
        Point[] points = this.barcode.V();
        if (points == null) {
            return null;
        }
        // Starting at the extreme int values lets the first point set all four bounds, e.g. points
        // (3,8) and (10,2) give Rect(3,2,10,8).
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        for (int i = 0; i < points.length; i++) {
            Point point = points[i];
            minX = Math.min(minX, point.x);
            maxX = Math.max(maxX, point.x);
            minY = Math.min(minY, point.y);
            maxY = Math.max(maxY, point.y);
        }
        // An empty array leaves the sentinels in place, giving a Rect with left greater than
        // right.
        return new Rect(minX, minY, maxX, maxY);
    }

    @Override
    public final String getRawValue() {
        return this.barcode.U();
    }

    @Override
    public final int getValueType() {
        return this.barcode.T();
    }

    @Override
    public final Point[] getCornerPoints() {
        return this.barcode.V();
    }

    @Override
    public final int getFormat() {
        return this.barcode.S();
    }
}
