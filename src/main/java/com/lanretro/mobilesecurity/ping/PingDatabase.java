/*
 * Wraps the SQLite Ping table as one process-wide instance shared through a reference count.
 * getInstance creates the instance lazily under a lock, increments the count and reopens the
 * database if an earlier release closed it. Every caller must pair getInstance with release, which
 * closes the database once the count reaches zero. Updates and queries add a Module=? test to the
 * caller's filter, and updatePing acts as an upsert that refuses to touch more than one row.
 */
package com.lanretro.mobilesecurity.ping;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

public final class PingDatabase
{
  private static PingDatabase instance = null;
  private SQLiteDatabase database;
  private SQLiteOpenHelper helper;
  private static final Object lock = new Object();
  
  /**
   * Counts getInstance calls not yet released.
   */
  private static int openCount = 0;

  private PingDatabase(Context context)
  {
    helper = new PingDatabaseHelper(context);
    database = helper.getWritableDatabase();
  }

  public static PingDatabase getInstance(final Context context)
  {
    if (instance == null)
    {
      synchronized (lock)
      {
        if (instance == null)
        {
          instance = new PingDatabase(context);
        }
      }
    }
    
    synchronized(lock)
    {
      openCount++;
      
      // A release that dropped the count to zero closed this handle, so the next caller reopens it
      // here.
      if (!instance.database.isOpen())
      {
        instance.database = instance.helper.getWritableDatabase();
      }
    }
    
    return instance;
  }

  public final void release()
  {
    // decrement the open count and close its database if all DAO readers have finished
    synchronized (lock)
    {
      // Extra release calls keep the count at zero rather than going negative, and they still
      // close the database.
      if (openCount > 0)
      {
        openCount--;        
      }
      
      if (openCount <= 0)
      {
        database.close();
      }
    }
  }

  /**
   * Writes the module into the caller's own ContentValues, replacing any Module value already
   * there.
   */
  public final void insertPing(String module, ContentValues values)
  {
    values.put("Module", module);
    database.insert("Ping", null, values);
  }

  /**
   * @param whereClause
   *          if empty, then all records will be deleted
   */
  public final void deletePing(String module, String whereClause, String[] whereArgs)
  {
    database.delete("Ping", whereClause, whereArgs);
  }

  public final void updatePing(String module, String whereClauseWithoutModuleCheck,
      String[] whereArgsWithoutModuleCheck, ContentValues values)
  {
    String whereClause;
    String[] whereArgs;

    if (TextUtils.isEmpty(whereClauseWithoutModuleCheck))
    {
      whereClause = "Module=?";
      whereArgs = new String[] { module };
    }
    else
    {
      // Example: clause "A=?" with args {"locate"} and module "12002" becomes "A=? and Module=?"
      // with {"locate", "12002"}.
      whereClause = whereClauseWithoutModuleCheck + " and Module=?";
      whereArgs = new String[whereArgsWithoutModuleCheck.length + 1];
      System.arraycopy(whereArgsWithoutModuleCheck, 0, whereArgs, 0,
          whereArgsWithoutModuleCheck.length);
      whereArgs[whereArgs.length - 1] = module;
    }

    Cursor cursor = database.query("Ping", new String[] { "Module" }, whereClause, whereArgs, null,
        null, null);
    // Works on a copy so that adding Module leaves the caller's values unchanged.
    ContentValues val = new ContentValues(values);
    val.put("Module", module);

    // One matching row is updated, several throw, and none triggers an insert. The cursor is
    // closed before each write or throw.
    if (cursor.moveToFirst())
    {
      if (cursor.isLast())
      {
        // if only one row is selected, may update
        cursor.close();
        database.update("Ping", val, whereClause, whereArgs);
      }
      else
      {
        // if there are more than one rows selected, update is not allowed
        cursor.close();
        throw new SQLException("Cannot update Ping table since multiple rows are selected.");
      }
    }
    else
    {
      // else, there are no records, insert a record
      cursor.close();
      long result = database.insertOrThrow("Ping", null, val);
      if (result == -1)
        throw new SQLException("Failed to insert values for " + module);
    }
  }

  public final Cursor queryPing(String module, String whereClauseWithoutModuleCheck,
      String[] whereArgsWithoutModuleCheck)
  {
    String whereClause;
    String[] whereArgs;

    if (TextUtils.isEmpty(whereClauseWithoutModuleCheck))
    {
      whereClause = "Module=?";
      whereArgs = new String[] { module };
    }
    else
    {
      whereClause = whereClauseWithoutModuleCheck + " and Module=?";
      whereArgs = new String[whereArgsWithoutModuleCheck.length + 1];
      System.arraycopy(whereArgsWithoutModuleCheck, 0, whereArgs, 0,
          whereArgsWithoutModuleCheck.length);
      whereArgs[whereArgs.length - 1] = module;
    }

    // Returns the fixed columns A through Z in order; the caller owns the cursor and must close
    // it.
    return database.query("Ping", "A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q,R,S,T,U,V,W,X,Y,Z".split(","),
        whereClause, whereArgs, null, null, null);
  }
}
