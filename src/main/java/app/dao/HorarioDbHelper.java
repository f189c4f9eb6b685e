/*
 * Keeps timetable rows behind a content provider and turns them into Record objects. insert
 * numbers each row one past the current MAX(_id), queryAll lists rows by ascending _id, fromCursor
 * maps one cursor position, and clear deletes all rows.
 */
package app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.data.Record;

import tables.HorarioUris;

public class HorarioDbHelper {

  private final Context context;

  public HorarioDbHelper(Context context) {
    this.context = context;
  }

  /**
   * If the cursor is null or the table is empty, id stays 0 and the first row gets 1. Otherwise a
   * maximum of 7 yields 8.
   */
  private Long nextId() {
    Long id = 0L;
    Cursor cursor = context.getContentResolver().query(
            HorarioUris.CONTENT_URI, new String[]{"MAX(_id) AS _id"}, null, null, null);
    if ((cursor != null) && cursor.moveToFirst())
      id = cursor.getLong(cursor.getColumnIndex("_id"));
    if (cursor != null)
      cursor.close();
    return id + 1;
  }

  public void clear() {
    try {
      // 1=1 selects all rows, and any failure is caught here.
      context.getContentResolver().delete(
              HorarioUris.CONTENT_URI, "1=1",
              null);
    } catch (Exception ignored) {
      ignored.getMessage();
    }
  }

  public Cursor queryAll() {
    return context.getContentResolver().query(
            HorarioUris.CONTENT_URI, new HorarioUris().getColumns(),
            null, null, "_id" + " ASC");
  }

  /**
   * The cursor stays open and owned by the caller. An out-of-range position returns a Record with
   * no fields filled.
   */
  public Record fromCursor(int position, Cursor cursor) {
    Record record = new Record();

    if (cursor.moveToPosition(position)) {

      record.setId(cursor.getLong(cursor.getColumnIndex("_id")));
      record.setRoom(cursor.getString(cursor.getColumnIndex("AULA")));
      record.setDay(cursor.getString(cursor.getColumnIndex("DIA")));
      record.setSchedule(cursor.getString(cursor.getColumnIndex("HORARIO")));
      record.setSubject(cursor.getString(cursor.getColumnIndex("MATERIA")));
      record.setTeacher(cursor.getString(cursor.getColumnIndex("DOCENTE")));
      record.setSubjectCode(cursor.getString(cursor.getColumnIndex("SIGLA")));
      record.setGroup(cursor.getString(cursor.getColumnIndex("GRUPO")));

    }

    return record;
  }

  public void insert(ContentValues values) {
    try {
      // The computed _id replaces any value already in values. A failed lookup or insert is caught
      // and not reported to the caller.
      values.put("_id", nextId());
      context.getContentResolver().insert(HorarioUris.CONTENT_URI, values);
    } catch (Exception ignored) {
      ignored.getMessage();
    }
  }
}
