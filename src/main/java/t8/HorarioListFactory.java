/*
 * Fills each row of the timetable widget from the horario table. TableListFactory runs queryAll
 * and keeps the cursor. For each position, fill reads that row as a Record through
 * HorarioDbHelper. It then sets the subject, then code and group, then schedule and room, and then
 * the teacher.
 */
package t8;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.RemoteViews;

import com.jalvera.androidupsanet.R;

import app.dao.HorarioDbHelper;
import app.data.Record;

/**
 * The rows of the horario widget's list, from the horario table.
 */
public class HorarioListFactory extends TableListFactory {

    private final HorarioDbHelper db;

    public HorarioListFactory(Context context, Intent intent) {
        super(context);
        this.db = new HorarioDbHelper(context);
    }

    @Override
    protected Cursor queryAll() {
        return db.queryAll();
    }

    @Override
    protected void fill(RemoteViews row, int position) {
        Record record = db.fromCursor(position, cursor);
        row.setTextViewText(R.id.textView, record.getSubject());
        row.setTextViewText(R.id.textView2, context.getString(R.string.alumno_format_title, record.getSubjectCode(), record.getGroup()));
        row.setTextViewText(R.id.textView3, context.getString(R.string.widget_horario_aula, record.getSchedule(), record.getRoom()));
        row.setTextViewText(R.id.textView4, record.getTeacher());
    }
}
