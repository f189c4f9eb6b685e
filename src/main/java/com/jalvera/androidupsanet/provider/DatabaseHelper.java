/*
 * Opens the app's SQLite database file and delegates schema creation and migration to the seven
 * table helpers the content provider also uses. On a fresh install, onCreate lets each helper
 * create its table. onUpgrade passes the old and new version numbers to each helper in the same
 * order, so every table handles its own migration.
 */
package com.jalvera.androidupsanet.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import tables.BiometriaUris;
import tables.NotificacionesUris;
import tables.FourthTableUris;
import tables.HorarioUris;
import tables.SecondTableUris;
import tables.SeventhTableUris;
import tables.ThirdTableUris;

public class DatabaseHelper extends SQLiteOpenHelper {
    DatabaseHelper(Context context) {
        // Version 42 is compared with the stored version when the database is first opened;
        // raising it, e.g. to 43, makes SQLiteOpenHelper call onUpgrade with 42 and 43.
        super(context,"com.jalvera.androidupsanet.db2", null, 42);
    }


    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Only delegates to the parent, so the parent's caching holds: repeated calls return the
        // same open database.
        return super.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Fresh helper instances are built here, separate from the ones held in the provider's
        // handlers array.
        NotificacionesUris file1 = new NotificacionesUris();
        file1.createTable(db);
        SecondTableUris file2 = new SecondTableUris();
        file2.createTable(db);
        ThirdTableUris file3 = new ThirdTableUris();
        file3.createTable(db);
        FourthTableUris file4 = new FourthTableUris();
        file4.createTable(db);
        HorarioUris file5 = new HorarioUris();
        file5.createTable(db);
        BiometriaUris file6 = new BiometriaUris();
        file6.createTable(db);
        SeventhTableUris file7 = new SeventhTableUris();
        file7.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        NotificacionesUris file1 = new NotificacionesUris();
        file1.upgradeTable(db, oldVersion, newVersion);
        SecondTableUris file2 = new SecondTableUris();
        file2.upgradeTable(db, oldVersion, newVersion);
        ThirdTableUris file3 = new ThirdTableUris();
        file3.upgradeTable(db, oldVersion, newVersion);
        FourthTableUris file4 = new FourthTableUris();
        file4.upgradeTable(db, oldVersion, newVersion);
        HorarioUris file5 = new HorarioUris();
        file5.upgradeTable(db, oldVersion, newVersion);
        BiometriaUris file6 = new BiometriaUris();
        file6.upgradeTable(db, oldVersion, newVersion);
        SeventhTableUris file7 = new SeventhTableUris();
        file7.upgradeTable(db, oldVersion, newVersion);
    }
}
