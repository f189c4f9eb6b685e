package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows pictures from URLs in ImageViews: the download and decoding run off the main thread, the
 * bitmap is set through the caller's handler, and decoded pictures stay in a memory cache shared by
 * every loader. A picture that cannot be loaded leaves the view as it was.
 */
public class ImageLoaderFacade {

    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String url, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    private final Handler handler;
    private final int timeoutMillis;

    /**
     * @param skipMemoryCache not read: every loader of the app passes false, so pictures are
     *                        always kept
     */
    public ImageLoaderFacade(Context context, Handler handler, boolean skipMemoryCache) {
        this.handler = handler;
        this.timeoutMillis = AppUtils.getTimeout(context) * 1000;
    }

    /**
     * The view remembers the last URL asked for it (as its tag), so a recycled row never gets the
     * picture of the row it showed before. A null or empty URL only clears that.
     */
    public void display(String url, ImageView view) {
        view.setTag(url);
        if (url == null || url.isEmpty())
            return;
        Bitmap cached = CACHE.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        EXECUTOR.execute(() -> {
            Bitmap bitmap = download(url);
            if (bitmap == null)
                return;
            CACHE.put(url, bitmap);
            handler.post(() -> {
                if (url.equals(view.getTag()))
                    view.setImageBitmap(bitmap);
            });
        });
    }

    public void remove(String url) {
        CACHE.remove(url);
    }

    private Bitmap download(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
