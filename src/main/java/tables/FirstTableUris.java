package tables;

import android.net.Uri;

/**
 * The announcements kept on the device (app.dao.NotificationStore): _id and IDKEY are the
 * announcement's rank, FECHA is "dd-MM-yyyy HH:mm".
 */
public class FirstTableUris extends TableUris {

    public static final Uri CONTENT_URI = contentUri("notificaciones");

    public FirstTableUris() {
        super("notificaciones", 10, "IDKEY INTEGER", "GRUPO TEXT", "SECTOR INTEGER", "TITULO TEXT",
                "DESCRIPCION TEXT", "FECHA TEXT", "FULL_PICTURE TEXT", "ESTATUS TEXT", "TIPO INTEGER",
                "LINK TEXT");
    }
}
