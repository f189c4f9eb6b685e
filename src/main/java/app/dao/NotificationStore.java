/*
 * Caches Article objects as notification rows behind a content provider, using the article rank as
 * both _id and IDKEY. save replaces a row by deleting any row with that rank before inserting.
 * deleteList prunes rows whose rank is absent from a fresh list, and getAll reads rows with the
 * highest IDKEY first, keeping only those whose FECHA lies within seven days. The private query
 * and delete helpers build their selections by joining integers or an id list into the SQL text.
 */
package app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import app.data.Article;
import app.image.DateUtils;
import tables.NotificacionesUris;

/**
 * Notificaciones
 */

public class NotificationStore {

  private final Context context;

  public NotificationStore(Context context) {
    this.context = context;
  }

  /**
   * Sorting by IDKEY descending makes getAll return higher ranks first.
   */
  private Cursor queryAll() {
    return context.getContentResolver().query(
            NotificacionesUris.CONTENT_URI, new NotificacionesUris().getColumns(), null, null,
                    "IDKEY DESC");
  }

  private Cursor queryById(int idkey) {
    return context.getContentResolver().query(
            NotificacionesUris.CONTENT_URI, new NotificacionesUris().getColumns(),
                    "IDKEY = " + idkey, null, "IDKEY DESC");
  }

  private void deleteById(int idkey) {
    try {
      context.getContentResolver().delete(NotificacionesUris.CONTENT_URI,
              "IDKEY = " + idkey, null);
    } catch (Exception e) {
    }
  }

  /**
   * ids must be a non-empty comma-separated list. deleteList makes sure of that by skipping this
   * call when the list is empty.
   */
  private void deleteIds(String ids) {
    try {
      context.getContentResolver().delete(NotificacionesUris.CONTENT_URI,
              "IDKEY not in (" + ids + ")", null);
    } catch (Exception e) {
    }
  }

  /**
   * Delete
   */
  public void clear() {
    try {
      // 1=1 matches every row, and exceptions are swallowed.
      context.getContentResolver().delete(NotificacionesUris.CONTENT_URI, "1=1", null);
    } catch (Exception e) {
    }
  }

  /**
   * Deletes every stored notification whose id is not in the list.
   *
   * @param articles
   */
  public void deleteList(ArrayList<Article> articles) {
    // Builds text such as 12,15,20 from ranks 12, 15 and 20, because the separator is empty before
    // the first item.
    StringBuilder builder = new StringBuilder();
    String comma = "";

    for (Article article : articles) {
      builder.append(comma);
      builder.append(article.getRank());
      comma = ",";
    }
    // An empty list deletes nothing, so the table is not wiped.
    if (builder.toString().length() > 0)
      deleteIds(builder.toString());
  }

  /**
   * exists
   *
   * @param idkey
   * @return boolean
   */
  public boolean exists(int idkey) {
    Cursor cursor = queryById(idkey);
    // moveToFirst is true when at least one row has that IDKEY.
    boolean ret = cursor.moveToFirst();
    cursor.close();
    return ret;
  }

  public ArrayList<Article> getAll() {
    ArrayList<Article> articles = new ArrayList<>();
    Cursor cursor = queryAll();
    if (cursor.moveToFirst()) {
      do {
        // only notifications dated within the last seven days
        long expiraDate = DateUtils.toMillis(DateUtils.parseDate(cursor.getString(cursor.getColumnIndex("FECHA")), "dd-MM-yyyy HH:mm")) + 7 * 24 * 60 * 60 * 1000;
        if (DateUtils.currentTimeMillis() < expiraDate) {
          // The field mapping mirrors save: DESCRIPCION goes to author, FECHA to summary, LINK to
          // state, ESTATUS to category, TIPO to priority, SECTOR to sequence and GRUPO to
          // location.
          Article obj = new Article();
          obj.setSequence(cursor.getInt(cursor.getColumnIndex("SECTOR")));
          obj.setLocation(cursor.getString(cursor.getColumnIndex("GRUPO")));
          obj.setTitle(cursor.getString(cursor.getColumnIndex("TITULO")));
          obj.setAuthor(cursor.getString(cursor.getColumnIndex("DESCRIPCION")));
          obj.setImageUrl(cursor.getString(cursor.getColumnIndex("FULL_PICTURE")));
          obj.setRank(cursor.getInt(cursor.getColumnIndex("IDKEY")));
          obj.setCategory(cursor.getString(cursor.getColumnIndex("ESTATUS")));
          obj.setSummary(cursor.getString(cursor.getColumnIndex("FECHA")));
          obj.setPriority(cursor.getInt(cursor.getColumnIndex("TIPO")));
          obj.setState(cursor.getString(cursor.getColumnIndex("LINK")));
          articles.add(obj);
        }
      } while (cursor.moveToNext());
    }
    cursor.close();
    return articles;
  }

  public void save(Article article) {

    // Deleting first turns the insert into a replace, since the same rank is written as _id below.
    if (exists(article.getRank()))
      deleteById(article.getRank());

    ContentValues values = new ContentValues();
    // The rank serves as both the primary key and IDKEY, so exists and deleteById find the row by
    // it.
    values.put("_id", article.getRank());
    values.put("IDKEY", article.getRank());
    values.put("GRUPO", article.getLocation());
    values.put("SECTOR", article.getSequence());
    values.put("TITULO", article.getTitle());
    values.put("DESCRIPCION", article.getAuthor());
    // FECHA must follow dd-MM-yyyy HH:mm so that getAll can parse it back.
    values.put("FECHA", article.getSummary());
    values.put("FULL_PICTURE", article.getImageUrl());
    values.put("ESTATUS", article.getCategory());
    values.put("TIPO", article.getPriority());
    values.put("LINK", article.getState());

    context.getContentResolver().insert(NotificacionesUris.CONTENT_URI, values);
  }
}
