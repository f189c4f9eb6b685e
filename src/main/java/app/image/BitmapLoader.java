package app.image;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

/**
 * Puts the app's own pictures into ImageViews.
 */
public class BitmapLoader {

    private final Activity activity;

    public BitmapLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the drawable or mipmap resId, drawn for the activity's theme.
     */
    public void loadResource(int resId, ImageView view) {
        view.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), resId, activity.getTheme()));
    }

    /**
     * Shows the picture stored at path, such as a photo about to be uploaded; a file that is not a
     * picture leaves the view empty.
     */
    public void loadFile(String path, ImageView view) {
        view.setImageBitmap(BitmapFactory.decodeFile(path));
    }
}
