/*
 * Stores attendance records behind a content provider and maps rows into PersonalInfo objects.
 * insert gives each row the next _id from a MAX(_id) query, queryAll returns rows in ascending _id
 * order, and fromCursor reads a single position of that cursor. clear removes every row.
 */
package app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import app.data.PersonalInfo;
import tables.BiometriaUris;

public class BiometriaDbHelper {

  private final Context context;

  public BiometriaDbHelper(Context context) {
    this.context = context;
  }

  /**
   * Reads the largest stored _id and adds one, so a maximum of 41 gives 42. When the cursor is
   * null or has no row, id stays 0 and the result is 1.
   */
  private Long nextId() {
    Long id = 0L;
    Cursor cursor = context.getContentResolver().query(
            BiometriaUris.CONTENT_URI, new String[]{"MAX(_id) AS _id"}, null, null, null);
    if ((cursor != null) && cursor.moveToFirst())
      id = cursor.getLong(cursor.getColumnIndex("_id"));
    if (cursor != null)
      cursor.close();
    return id + 1;
  }

  public void clear() {
    try {
      // The selection 1=1 matches every row, and any exception from the provider is caught here
      // rather than passed to the caller.
      context.getContentResolver().delete(
              BiometriaUris.CONTENT_URI, "1=1",
              null);
    } catch (Exception e) {
      Log.getStackTraceString(e);
    }
  }

  public Cursor queryAll() {
    return context.getContentResolver().query(
            BiometriaUris.CONTENT_URI, new BiometriaUris().getColumns(),
            null, null, "_id" + " ASC");
  }

  /**
   * The caller owns the cursor, and it is left at the requested position and not closed. A
   * position the cursor cannot move to yields a PersonalInfo with none of these fields set.
   */
  public PersonalInfo fromCursor(int position, Cursor cursor) {
    PersonalInfo attendance = new PersonalInfo();

    if (cursor.moveToPosition(position)) {
      attendance.setId(cursor.getLong(cursor.getColumnIndex("_id")));
      attendance.setSubject(cursor.getString(cursor.getColumnIndex("MATERIA")));
      attendance.setSubjectCode(cursor.getString(cursor.getColumnIndex("SIGLA")));
      attendance.setGroup(cursor.getString(cursor.getColumnIndex("GRUPO")));
      attendance.setRoom(cursor.getString(cursor.getColumnIndex("AULA")));
      attendance.setStart(cursor.getString(cursor.getColumnIndex("INICIO")));
      attendance.setEnd(cursor.getString(cursor.getColumnIndex("FINAL")));
      attendance.setEntry(cursor.getString(cursor.getColumnIndex("ENTRADA")));
      attendance.setStateId(cursor.getString(cursor.getColumnIndex("ESTADO_APPS_ID")));
      attendance.setState(cursor.getString(cursor.getColumnIndex("ESTADO_APPS")));
    }

    return attendance;
  }

  public void insert(ContentValues values) {
    try {
      // Overwrites any _id the caller already placed in values, so ids always come from nextId.
      values.put("_id", nextId());
      context.getContentResolver().insert(BiometriaUris.CONTENT_URI, values);
    } catch (Exception e) {
      Log.getStackTraceString(e);
    }
  }
}
