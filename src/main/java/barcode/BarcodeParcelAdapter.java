package barcode;

import android.graphics.Point;
import android.graphics.Rect;

import com.google.android.gms.internal.mlkit_vision_barcode.zzu;

import scanner.BarcodeSource;

public final class BarcodeParcelAdapter implements BarcodeSource {
    private final zzu barcode;

    public BarcodeParcelAdapter(zzu barcode) {
        this.barcode = barcode;
    }

    @Override
    public final Rect getBoundingBox() {
        zzu barcode = this.barcode;
        // Without corner points there is no box to derive, so null is returned and callers must
        // check for it.
        if (barcode.q == null) {
            return null;
        }
        // The sentinels are replaced by the first point, e.g. (5,1) and (2,9) give Rect(2,1,5,9);
        // an empty array leaves them in place.
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int i = 0;
        while (true) {
            // The field is read again on every pass, so a change made to it during the loop takes
            // effect at once.
            Point[] pointArr = barcode.q;
            if (i >= pointArr.length) {
                return new Rect(minX, minY, maxX, maxY);
            }
            Point point = pointArr[i];
            minX = Math.min(minX, point.x);
            maxX = Math.max(maxX, point.x);
            minY = Math.min(minY, point.y);
            maxY = Math.max(maxY, point.y);
            i++;
        }
    }

    @Override
    public final String getRawValue() {
        return this.barcode.n;
    }

    @Override
    public final int getValueType() {
        return this.barcode.p;
    }

    @Override
    public final Point[] getCornerPoints() {
        return this.barcode.q;
    }

    @Override
    public final int getFormat() {
        return this.barcode.m;
    }
}
