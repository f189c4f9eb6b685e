package tables;

import android.net.Uri;

/**
 * The announcements kept on the device (app.dao.NotificationStore): _id and IDKEY are the
 * announcement's key, FECHA is "dd-MM-yyyy HH:mm".
 */
public class NotificacionesUris extends TableUris {

    public static final Uri CONTENT_URI = contentUri("notificaciones");

    public NotificacionesUris() {
        // Codes 10 and 11. FECHA is dd-MM-yyyy text, so sorting it as a string does not follow the
        // calendar.
        super("notificaciones", 10, "IDKEY INTEGER", "GRUPO TEXT", "SECTOR INTEGER", "TITULO TEXT",
                "DESCRIPCION TEXT", "FECHA TEXT", "FULL_PICTURE TEXT", "ESTATUS TEXT", "TIPO INTEGER",
                "LINK TEXT");
    }
}
