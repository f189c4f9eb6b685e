package app.image;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for the texts the server sends and the app shows.
 */
public class DateUtils {

    public static Long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long toMillis(Date date) {
        return date.getTime();
    }

    public static Date parseDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException | NullPointerException e) {
            return new Date(0);
        }
    }

    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatDateTime(long millis) {
        return formatDate(millis, "dd/MM/yyyy HH:mm");
    }
}
