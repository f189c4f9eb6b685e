package tables;

import android.net.Uri;

/**
 * The timetable rows shown by the timetable widget (app.dao.HorarioDbHelper).
 */
public class HorarioUris extends TableUris {

    public static final Uri CONTENT_URI = contentUri("horario");

    public HorarioUris() {
        // Codes 50 and 51. Every column is text, DIA included.
        super("horario", 50, "AULA TEXT", "DIA TEXT", "HORARIO TEXT", "MATERIA TEXT", "DOCENTE TEXT",
                "SIGLA TEXT", "GRUPO TEXT");
    }
}
