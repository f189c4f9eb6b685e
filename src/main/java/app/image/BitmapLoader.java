package app.image;

import android.app.Activity;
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
}
