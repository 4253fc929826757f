package com.lanretro.mobilesecurity.ping;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the ping database with its one table: "Ping", a Module column and the 26 letter columns A
 * to Z that PingDatabase reads and writes.
 */
final class PingDatabaseHelper extends SQLiteOpenHelper
{
  private static final String DATABASE_NAME = "ping.db";

  private static final int DATABASE_VERSION = 1;

  PingDatabaseHelper(final Context context)
  {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  @Override
  public final void onCreate(final SQLiteDatabase db)
  {
    StringBuilder sql = new StringBuilder("CREATE TABLE Ping (Module TEXT");
    for (char column = 'A'; column <= 'Z'; column++)
    {
      sql.append(", ").append(column).append(" TEXT");
    }
    sql.append(");");
    db.execSQL(sql.toString());
  }

  @Override
  public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion)
  {
    db.execSQL("DROP TABLE IF EXISTS Ping");
    onCreate(db);
  }
}
