/*
 * Exposes seven SQLite tables through one content provider and routes each URI to a table helper.
 * A static UriMatcher is filled once from the handlers array. For every table it registers a
 * collection path and a numeric item path, using that handler's own codes. Each operation matches
 * the URI, then scans the same array to find the table, the MIME type, or whether a row id
 * applies. Writes go through the DatabaseHelper created in onCreate and notify observers of the
 * URI, and query results register for those notifications.
 */
package com.jalvera.androidupsanet.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import tables.BiometriaUris;
import tables.NotificacionesUris;
import tables.FourthTableUris;
import tables.HorarioUris;
import tables.SecondTableUris;
import tables.SeventhTableUris;
import tables.TableUris;
import tables.ThirdTableUris;

public class BaseProvider extends ContentProvider {
    /**
     * Returns NO_MATCH for any URI not registered below; getTableName, delete, update and getType
     * then find no handler and throw IllegalArgumentException.
     */
    static private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Fixed at seven slots, one per table; every scan stops at the first handler whose code
     * matches, so array order decides which handler wins.
     */
    static private final TableUris[] handlers = new TableUris[7];
    private DatabaseHelper dbHelper;

    static {
        handlers[0] = new NotificacionesUris();
        handlers[1] = new SecondTableUris();
        handlers[2] = new ThirdTableUris();
        handlers[3] = new FourthTableUris();
        handlers[4] = new HorarioUris();
        handlers[5] = new BiometriaUris();
        handlers[6] = new SeventhTableUris();

        // Each table gets two patterns: the bare table name for the whole collection, and table/#
        // where # matches only a numeric segment, so a path like table/abc matches nothing.
        for (TableUris handler : handlers) {
            uriMatcher.addURI(
                    "provider.androidupsanet.jalvera.com",
                    handler.getTable(),
                    handler.getDirCode()
            );
            uriMatcher.addURI(
                    "provider.androidupsanet.jalvera.com",
                    handler.getTable() + "/#",
                    handler.getItemCode()
            );
        }
    }

    /**
     * Maps a matched code back to its table name and accepts both the collection and the item
     * code; an unmatched URI throws before any SQL runs.
     */
    private String getTableName(Uri uri) {
        int match = uriMatcher.match(uri);
        for (TableUris handler : handlers) {
            if (handler.getDirCode() == match || handler.getItemCode() == match) {
                return handler.getTable();
            }
        }
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // insert fetches the same cached writable database from the helper, so each nested insert
        // runs inside the transaction opened here and all rows commit together at endTransaction.
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        db.beginTransaction();
        for (ContentValues value : values) {
            insert(uri, value);
        }
        // Without this call, endTransaction would roll back every row inserted in the loop.
        db.setTransactionSuccessful();

        // The returned count is the number of ContentValues passed in, e.g. 3 for a three-element
        // array, not a count read back from the table.
        int numInserted = values.length;

        db.endTransaction();
        Cursor cursor = db.rawQuery("select count(*) from " + getTableName(uri), null);
        cursor.close();

        return numInserted;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The collection code applies the caller's selection to the whole table; the item code
        // narrows it to the row whose _ID is the last path segment.
        int uriType = uriMatcher.match(uri);
        // -1 marks that no handler claimed the URI, since SQLiteDatabase.delete itself returns
        // zero or more.
        int rowsDeleted = -1;
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        if (db == null) return -1;

        for (TableUris handler : handlers) {
            if (handler.getDirCode() == uriType) {
                rowsDeleted = db.delete(getTableName(uri),
                        selection,
                        selectionArgs);
                break;
            } else if (handler.getItemCode() == uriType) {
                // For .../table/7 this is "7"; the /# pattern guarantees digits, so the
                // concatenation below yields _id=7.
                String id = uri.getLastPathSegment();
                // With an empty selection, selectionArgs are dropped because the id condition has
                // no placeholders.
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = db.delete(getTableName(uri),
                            BaseColumns._ID + "=" +
                                    id,
                            null);
                } else {
                    // The caller's selection is wrapped in parentheses, so a=1 or b=2 becomes
                    // _id=7 and (a=1 or b=2) and cannot reach rows other than row 7.
                    rowsDeleted = db.delete(getTableName(uri),
                            BaseColumns._ID + "=" +
                                    id + " and (" + selection + ")",
                            selectionArgs);
                }
                break;
            }
        }

        // Reached only when no handler matched; a matched delete of zero rows returns 0 and still
        // notifies.
        if (rowsDeleted == -1) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        Context context = getContext();
        // Without a context no observers can be told, so -1 is returned even though the rows are
        // already deleted.
        if (context == null) return -1;

        context.getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }

    @Override
    public String getType(Uri uri) {
        // Returns the handler's collection or single-item MIME type; an unmatched URI throws
        // rather than returning null.
        int uriType = uriMatcher.match(uri);

        for (TableUris handler : handlers) {
            if (handler.getDirCode() == uriType) {
                return handler.getDirType();
            } else if (handler.getItemCode() == uriType) {
                return handler.getItemType();
            }
        }

        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // Stays 0 if no database is available; db.insert itself returns -1 when the row cannot be
        // inserted, and either value ends up in the returned path.
        long id = 0;

        if (db != null) {
            id = db.insert(getTableName(uri), null, values);
        }

        Context context = getContext();
        if (context != null) {
            context.getContentResolver().notifyChange(uri, null);
        }
        // The result is a relative Uri of the form table/id, e.g. table/12, with no scheme or
        // authority.
        return Uri.parse(getTableName(uri) + "/" + id);
    }

    @Override
    public boolean onCreate() {
        // SQLiteOpenHelper opens the database lazily, so creation or upgrade happens on the first
        // getWritableDatabase or getReadableDatabase call in an operation, not here.
        this.dbHelper = new DatabaseHelper(getContext());

        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // Using SQLiteQueryBuilder instead of query() method
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        int uriType = uriMatcher.match(uri);

        for (TableUris handler : handlers) {
            if (handler.getDirCode() == uriType) {
                queryBuilder.setTables(handler.getTable());
                break;
            } else if (handler.getItemCode() == uriType) {
                // The builder joins this appended condition to the caller's selection with AND, so
                // an item URI returns at most that one row.
                queryBuilder.setTables(handler.getTable());

                // adding the ID to the original query
                queryBuilder.appendWhere(BaseColumns._ID + "=" + uri.getLastPathSegment());
                break;
            }
        }

        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        Cursor cursor = null;

        if (db == null) return null;

        Context context = getContext();
        cursor = queryBuilder.query(
                db,
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
        );

        // Registering the URI makes the cursor observe the notifyChange calls in insert, delete
        // and update; a missing context returns null instead of an unwatched cursor.
        if (cursor != null && context != null) {
            cursor.setNotificationUri(context.getContentResolver(), uri);
        } else {
            return null;
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        int uriType = uriMatcher.match(uri);
        // Same -1 sentinel as delete: db.update returns zero or more, so -1 only survives when no
        // handler matched.
        int rowsUpdated = -1;
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        if (db == null) return -1;
        for (TableUris handler : handlers) {
            if (handler.getDirCode() == uriType) {
                rowsUpdated = db.update(
                        getTableName(uri),
                        values,
                        selection,
                        selectionArgs
                );
                break;
            } else if (handler.getItemCode() == uriType) {
                String id = uri.getLastPathSegment();

                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated =
                            db.update(
                                    getTableName(uri),
                                    values,
                                    BaseColumns._ID + "=" + id,
                                    null
                            );
                } else {
                    // As in delete, the id is ANDed with the parenthesized caller selection and
                    // the caller's arguments are kept; with no selection, the arguments are
                    // dropped.
                    rowsUpdated =
                            db.update(
                                    getTableName(uri),
                                    values,
                                    BaseColumns._ID + "=" + id + " and (" + selection + ")",
                                    selectionArgs
                            );
                }
                break;
            }
        }

        if (rowsUpdated == -1) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        Context context = getContext();
        if (context == null) return -1;

        context.getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }
}
