package tables;

import android.net.Uri;

/**
 * The attendance (biometric check-in) rows shown by the attendance widget
 * (app.dao.BiometriaDbHelper).
 */
public class BiometriaUris extends TableUris {

    public static final Uri CONTENT_URI = contentUri("biometria");

    public BiometriaUris() {
        // Code 60 is the table and 61 one of its rows; the columns come after _id in this order.
        super("biometria", 60, "MATERIA TEXT", "SIGLA TEXT", "GRUPO TEXT", "AULA TEXT", "INICIO TEXT",
                "FINAL TEXT", "ENTRADA TEXT", "ESTADO_APPS_ID TEXT", "ESTADO_APPS TEXT");
    }
}
