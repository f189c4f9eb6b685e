package utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns what a file chooser returns into a file the app can read and upload.
 */
public class FileUtils {

    /**
     * A file Uri gives its own path. Any other Uri is copied, under the name its provider shows,
     * into the app's cache folder, since a content provider's file is seldom readable by path.
     * Returns "" when the Uri cannot be read.
     */
    public static String getPath(Uri uri, Context context) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The fallback name when the provider gives no display name.
        String name = uri.getLastPathSegment();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
        } catch (Exception ignored) {
        }
        // getName() keeps only the last part of the name, so the copy lands directly in the cache
        // folder. A file there with the same name is overwritten.
        File file = new File(context.getCacheDir(), new File(name == null ? "archivo" : name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // read gives -1 at the end of the stream. A null stream from the resolver throws here
            // and ends in the catch, which returns "".
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return "";
        }
    }
}
