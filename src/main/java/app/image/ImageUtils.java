package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes and scales pictures so that they fit a bounding box, keeping their aspect ratio.
 */
public class ImageUtils {

    public enum ScaleMode {
        FIT
    }

    /**
     * Decodes the file with the largest power-of-two sample size that still leaves it at least as
     * large as the box.
     */
    public static Bitmap decodeFile(String path, int maxWidth, int maxHeight, ScaleMode mode) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap createScaledBitmap(Bitmap bitmap, int maxWidth, int maxHeight, ScaleMode mode) {
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
