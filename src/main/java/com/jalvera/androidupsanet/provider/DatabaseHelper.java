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

/**
 * Opens the single app database; raising the version number makes every table handler's upgrade
 * step run.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    DatabaseHelper(Context context) {
        // Version 42; any schema change in a handler needs this raised for existing installs to
        // upgrade.
        super(context,"com.jalvera.androidupsanet.db2", null, 42);
    }


    @Override
    public SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creates every table the provider routes to, so this list must match the handler array in
        // BaseProvider.
        NotificacionesUris firstTable = new NotificacionesUris();
        firstTable.createTable(db);
        SecondTableUris secondTable = new SecondTableUris();
        secondTable.createTable(db);
        ThirdTableUris thirdTable = new ThirdTableUris();
        thirdTable.createTable(db);
        FourthTableUris fourthTable = new FourthTableUris();
        fourthTable.createTable(db);
        HorarioUris horarioTable = new HorarioUris();
        horarioTable.createTable(db);
        BiometriaUris biometriaTable = new BiometriaUris();
        biometriaTable.createTable(db);
        SeventhTableUris seventhTable = new SeventhTableUris();
        seventhTable.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each handler gets the old and new version and decides for itself what to change; the
        // order is the same as creation.
        NotificacionesUris firstTable = new NotificacionesUris();
        firstTable.upgradeTable(db, oldVersion, newVersion);
        SecondTableUris secondTable = new SecondTableUris();
        secondTable.upgradeTable(db, oldVersion, newVersion);
        ThirdTableUris thirdTable = new ThirdTableUris();
        thirdTable.upgradeTable(db, oldVersion, newVersion);
        FourthTableUris fourthTable = new FourthTableUris();
        fourthTable.upgradeTable(db, oldVersion, newVersion);
        HorarioUris horarioTable = new HorarioUris();
        horarioTable.upgradeTable(db, oldVersion, newVersion);
        BiometriaUris biometriaTable = new BiometriaUris();
        biometriaTable.upgradeTable(db, oldVersion, newVersion);
        SeventhTableUris seventhTable = new SeventhTableUris();
        seventhTable.upgradeTable(db, oldVersion, newVersion);
    }
}
