/*
 * Builds and upgrades the local SQLite schema for the collector data through SQLiteOpenHelper.
 * onCreate creates six tables with CREATE TABLE IF NOT EXISTS and seeds one setting row, so it can
 * run again on an existing database without error. onUpgrade relies on that and calls it last.
 * Upgrades from a version below 14 drop three tables so they come back empty, while setting,
 * package_stats and digest_info keep their rows.
 */
package com.lanretro.smrs.collector.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class CollectorDbHelper extends SQLiteOpenHelper {

    private final static String DATABASE_NAME = "symc_collector.db";

    private final static int DATABASE_VERSION = 15;

    /**
     * The helper opens DATABASE_NAME at DATABASE_VERSION with the default cursor factory.
     * SQLiteOpenHelper calls onCreate for a new file, or onUpgrade when the stored version is
     * lower.
     */
    CollectorDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS setting ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "option VARCHAR, " + "value VARCHAR" + ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS runtime_info ("
                + "_id INTEGER PRIMARY KEY, " + "time LONG,"
                + "data BLOB" +
                ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS logged_items ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "package_name VARCHAR,"
                + "package_duration LONG,"
                + "package_crash_count LONG,"
                + "package_last_start LONG,"
                + "package_cur_active LONG,"
                + "package_start_count LONG,"
                + "pid LONG "
                + ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS inventory_info ("
                + "_id INTEGER PRIMARY KEY, " + "time LONG,"
                + "data BLOB" +
                ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS package_stats ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "package_name VARCHAR,"
                + "package_start_count LONG "
                + ");");

        db.execSQL(
            String.format("CREATE TABLE IF NOT EXISTS %1$s(_id INTEGER PRIMARY KEY, %2$s VARCHAR,%3$s VARCHAR, %4$s VARCHAR,%5$s VARCHAR);",
            "digest_info",
            "package",
            "digest",
            "mDigest",
            "footprint"
            )
        );


        // Seeds collector_enable=true. An SQLException is swallowed so a failed seed does not abort
        // table creation or an upgrade.
        try {
            // INSERT ... SELECT ... WHERE NOT EXISTS adds collector_enable=true only when no row
            // has that option yet. Repeated calls from onUpgrade therefore neither duplicate the
            // row nor overwrite a stored value.
            db.execSQL("INSERT INTO setting(option,value) "
                    + "SELECT ?,? WHERE NOT EXISTS "
                    + "(SELECT 1 FROM setting WHERE option=?);", new String[] {
                    "collector_enable", "true", "collector_enable" });
        } catch (SQLException e) {
        }

    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.i(LOG_TAG, "Upgrade Databae from Version " + oldVersion
                + " to Version " + newVersion);

        try {
            Cursor autocheckpoint = db.rawQuery("PRAGMA wal_autocheckpoint=100;", null);
            autocheckpoint.moveToFirst();
            autocheckpoint.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: 13 to 15 drops logged_items, runtime_info and inventory_info, and onCreate
        // below recreates them empty. 14 to 15 only reruns onCreate, so every row is kept.
        if (oldVersion < 14) {
            db.execSQL("DROP TABLE IF EXISTS logged_items");
            db.execSQL("DROP TABLE IF EXISTS runtime_info");
            db.execSQL("DROP TABLE IF EXISTS inventory_info");
        }

        onCreate(db);
    }

    private static String LOG_TAG = "Smrs/db";

}
