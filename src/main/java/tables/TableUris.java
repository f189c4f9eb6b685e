package tables;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * One table of BaseProvider: its name, the two UriMatcher codes (the table and one row of it), the
 * MIME types of both, and its DDL. Every table has an integer _id key; upgrading drops and
 * re-creates the table, since it only caches what the server sends.
 */
public abstract class TableUris {

    /**
     * Must match the authority the provider is declared with. The content Uris and the MIME types
     * are built from it.
     */
    static final String AUTHORITY = "provider.androidupsanet.jalvera.com";

    private final String table;
    /**
     * A table owns dirCode and dirCode + 1. The tables' codes are ten apart, so no two overlap.
     */
    private final int dirCode;
    private final String[] definitions;

    /**
     * @param definitions the columns after _id, each as "NAME TYPE"
     */
    TableUris(String table, int dirCode, String... definitions) {
        this.table = table;
        this.dirCode = dirCode;
        this.definitions = definitions;
    }

    static Uri contentUri(String table) {
        return Uri.parse("content://" + AUTHORITY + "/" + table);
    }

    public String getTable() {
        return table;
    }

    public int getDirCode() {
        return dirCode;
    }

    public int getItemCode() {
        return dirCode + 1;
    }

    public String getDirType() {
        return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + table;
    }

    public String getItemType() {
        return "vnd.android.cursor.item/vnd." + AUTHORITY + "." + table;
    }

    /**
     * _id and the table's other column names, in table order.
     */
    public String[] getColumns() {
        String[] columns = new String[definitions.length + 1];
        columns[0] = "_id";
        for (int i = 0; i < definitions.length; i++)
            columns[i + 1] = definitions[i].split(" ")[0];
        return columns;
    }

    public void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS makes a repeated create harmless. A table with no definitions still gets
        // its _id key.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY");
        for (String definition : definitions)
            sql.append(", ").append(definition);
        db.execSQL(sql.append(")").toString());
    }

    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both versions are ignored: any upgrade empties the table.
        db.execSQL("DROP TABLE IF EXISTS " + table);
        createTable(db);
    }
}
