package t8;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.RemoteViews;

import com.jalvera.androidupsanet.R;

import app.dao.BiometriaDbHelper;
import app.data.PersonalInfo;

/**
 * The rows of the biometria widget's list, from the biometria table.
 */
public class BiometriaListFactory extends TableListFactory {

    private final BiometriaDbHelper db;

    public BiometriaListFactory(Context context, Intent intent) {
        super(context);
        this.db = new BiometriaDbHelper(context);
    }

    @Override
    protected Cursor queryAll() {
        // The base class calls this on each data change, and keeps and closes the cursor.
        return db.queryAll();
    }

    @Override
    protected void fill(RemoteViews row, int position) {
        // Reads the row at position from the cursor the last reload left.
        PersonalInfo info = db.fromCursor(position, cursor);
        row.setTextViewText(R.id.textView, info.getSubject());
        row.setTextViewText(R.id.textView2, context.getString(R.string.alumno_format_title, info.getSubjectCode(), info.getGroup()));
        row.setTextViewText(R.id.textView3, context.getString(R.string.widget_biometria_aula, info.getRoom(), info.getStart(), info.getEnd()));
        // An entry time that is non-empty and not "null" is shown with the state, as in the
        // attendance list.
        String entrada = info.getEntry();
        row.setTextViewText(R.id.textView4, context.getString(R.string.marcacion_hora,
                entrada != null && entrada.length() > 0 && !entrada.equals("null")
                        ? context.getString(R.string.marcacion_entrada, entrada, info.getState()) : info.getState()));
    }
}
