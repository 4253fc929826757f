/*
 * Exposes a SQLite database through ContentProvider URIs, mapping each path to one table:
 * runtime_info, setting, logged_items, inventory_info, package_stats and digest_info. A static
 * UriMatcher turns each URI into an integer code, and delete, query, insert, update and getType
 * all switch on that code. URIs ending in a numeric segment narrow the operation to the row whose
 * _id equals that segment. onCreate must run before the data methods because it creates the
 * dbHelper they all use. delete and update notify observers of the given URI, insert notifies the
 * new row's URI, and query registers its cursor on the requested URI so readers hear about those
 * changes.
 */
package com.lanretro.smrs.collector.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class CollectorDataProvider extends ContentProvider
{
	/**
	 * Source of readable and writable databases; null until onCreate runs.
	 */
	private CollectorDbHelper dbHelper;

	/**
	 * Shared by all instances and filled once in the static block; an unmatched URI yields
	 * NO_MATCH, which every switch sends to its "Unknown URI" exception.
	 */
	private static UriMatcher uriMatcher = null;

	/**
	 * DIR codes address a whole table and ITEM codes address one row by _id; every switch below
	 * depends on these values staying distinct.
	 */
	private static final int RUNTIME_INFO_DIR = 1;
	private static final int RUNTIME_INFO_ITEM = 2;

	private static final int SETTINGS_DIR = 3;
	private static final int SETTINGS_ITEM = 4;

	private static final int LOGGED_ITEM_DIR = 5;

	private static final int INVENTORY_INFO_DIR = 6;
	/**
	 * Matched from loggeditems/#, but only update has a case for it; the other methods treat it as
	 * an unknown URI.
	 */
	private static final int HISTORY_PACKAGE_ITEM = 7;

	private static final int PACKAGE_STAT_DIR = 8;

	private static final int DIGEST_INFO_DIR = 20;

	public static final Uri digestUri = 
			Uri.parse("content://com.lanretro.smrs.collector/digest");

	static
	{
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		// "#" matches only a numeric segment, so runtimeinfo/42 matches RUNTIME_INFO_ITEM while
		// runtimeinfo/abc gives NO_MATCH.
		uriMatcher.addURI("com.lanretro.smrs.collector", "runtimeinfo",
				RUNTIME_INFO_DIR);
		uriMatcher.addURI("com.lanretro.smrs.collector", "runtimeinfo/#",
				RUNTIME_INFO_ITEM);

		uriMatcher.addURI("com.lanretro.smrs.collector", "settings",
				SETTINGS_DIR);
		uriMatcher.addURI("com.lanretro.smrs.collector", "settings/#",
				SETTINGS_ITEM);

		uriMatcher.addURI("com.lanretro.smrs.collector", "loggeditems",
				LOGGED_ITEM_DIR);

		uriMatcher.addURI("com.lanretro.smrs.collector", "packageinfo",
				INVENTORY_INFO_DIR);
		uriMatcher.addURI("com.lanretro.smrs.collector", "loggeditems/#",
				HISTORY_PACKAGE_ITEM);

		uriMatcher.addURI("com.lanretro.smrs.collector", "packagestats",
				PACKAGE_STAT_DIR);
		// Code 9 is a single package_stats row; only update handles it.
		uriMatcher.addURI("com.lanretro.smrs.collector",
				"packagestats/#", 9);

		uriMatcher.addURI("com.lanretro.smrs.collector",
				"digest", 
				DIGEST_INFO_DIR);
		
	}

	/**
	 * Returns the number of deleted rows. Item URIs prepend the id test and wrap the caller's
	 * selection in parentheses so its OR terms stay inside the AND: runtimeinfo/7 with "time<?"
	 * becomes "_id=7 AND (time<?)".
	 */
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		int tCount = 0;

		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		String id;

		switch(uriMatcher.match(uri))
		{
		case RUNTIME_INFO_DIR:
			tCount = db.delete("runtime_info", selection, selectionArgs);
			try
			{
				Cursor checkpoint = db.rawQuery("PRAGMA wal_checkpoint;", null);
				checkpoint.moveToFirst();
				checkpoint.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			break;
		case RUNTIME_INFO_ITEM:
			// Segment 0 is the table path and segment 1 is the numeric id.
			id = (String)uri.getPathSegments().get(1);
			tCount = db.delete("runtime_info", 
					"_id=" + id + 
					(!TextUtils.isEmpty(selection) ? 
							" AND (" + selection + ')' : ""), 
							selectionArgs);
			break;
		case SETTINGS_DIR:
			tCount = db.delete("setting", selection, selectionArgs);
			break;
		case SETTINGS_ITEM:
			id = (String)uri.getPathSegments().get(1);
			tCount = db.delete("setting", "_id=" + id + 
					(!TextUtils.isEmpty(selection) ? 
							" AND (" + selection + ')' : ""), 
							selectionArgs);
			break;
		case LOGGED_ITEM_DIR:
			tCount = db.delete("logged_items", selection, selectionArgs);
			break;
		case INVENTORY_INFO_DIR:
			tCount = db.delete("inventory_info", selection, selectionArgs);
			break;
		case PACKAGE_STAT_DIR:
			tCount = db.delete("package_stats", selection, selectionArgs);
			break;
		case DIGEST_INFO_DIR:
			tCount = db.delete("digest_info", selection, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Observers are notified even when zero rows were deleted.
		getContext().getContentResolver().notifyChange(uri, null);

		return tCount;
	}

	/**
	 * Dir codes get the vnd.android.cursor.dir prefix and item codes the vnd.android.cursor.item
	 * prefix; codes 7 and 9 fall through to the exception.
	 */
	public String getType(Uri uri)
	{
		switch(uriMatcher.match(uri))
		{
		case RUNTIME_INFO_DIR:
			return "vnd.android.cursor.dir/vnd.symantec.smrs.collector.runtimeinfo";
		case RUNTIME_INFO_ITEM:
			return "vnd.android.cursor.item/vnd.symantec.smrs.collector.runtimeinfo";
		case SETTINGS_DIR:
			return "vnd.android.cursor.dir/vnd.symantec.smrs.collector.settings";
		case SETTINGS_ITEM:
			return "vnd.android.cursor.item/vnd.symantec.smrs.collector.settings";
		case LOGGED_ITEM_DIR:
			return "vnd.android.cursor.dir/vnd.symantec.smrs.collector.loggeditems";
		case INVENTORY_INFO_DIR:
			return "vnd.android.cursor.dir/vnd.symantec.smrs.collector.packageinfo";
		case PACKAGE_STAT_DIR:
			return "vnd.android.cursor.dir/vnd.symantec.smrs.collector.packagestats";
		case DIGEST_INFO_DIR:
			return "vnd.android.cursor.dir/vnd.digest";
		}

		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	/**
	 * Only whole-table codes are accepted, so item URIs are rejected before any database work.
	 * runtime_info and inventory_info rows get the current time when the caller left it out, which
	 * the default "time desc" ordering and InventoryTask's time<? cutoff delete depend on.
	 */
	public Uri insert(Uri uri, ContentValues values)
	{
		int uriType = uriMatcher.match(uri);

		if( ( uriType != RUNTIME_INFO_DIR ) && 
				( uriType != SETTINGS_DIR ) && 
				( uriType != LOGGED_ITEM_DIR ) && 
				( uriType != INVENTORY_INFO_DIR ) && 
				( uriType != PACKAGE_STAT_DIR ) &&
				( uriType != DIGEST_INFO_DIR ) )
		{
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		SQLiteDatabase db = this.dbHelper.getWritableDatabase();

		long rowID = 0L;

		if(uriType == RUNTIME_INFO_DIR)
		{
			// The caller's ContentValues is modified and gains the time key.
			if(!values.containsKey("time"))
			{
				values.put("time", System.currentTimeMillis());
			}

			// The second argument names a column that SQLite fills with NULL when values is empty,
			// because a completely empty row cannot be inserted; digest_info passes null, so empty
			// values make its insert fail.
			rowID = db.insert("runtime_info", "data", values);
		} else if(uriType == SETTINGS_DIR)
		{
			rowID = db.insert("setting", "option", values);
		} else if(uriType == INVENTORY_INFO_DIR)
		{
			if(!values.containsKey("time"))
			{
				values.put("time", System.currentTimeMillis());
			}

			rowID = db.insert("inventory_info", "data", values);
		} else if(uriType == LOGGED_ITEM_DIR)
		{
			rowID = db.insert("logged_items", "package_name", values);
		} else if(uriType == PACKAGE_STAT_DIR)
		{
			rowID = db.insert("package_stats", "package_name", values);
		} else if(uriType == DIGEST_INFO_DIR)
		{
			rowID = db.insert("digest_info", null, values);
		}

		// db.insert returns -1 on failure, and any non-positive id becomes an SQLException; row 15
		// inserted through runtimeinfo returns runtimeinfo/15.
		if(rowID > 0L)
		{
			Uri newUri = ContentUris.withAppendedId(uri, rowID);

			getContext().getContentResolver().notifyChange(newUri, null);

			return newUri;
		}

		throw new SQLException("Failed to insert row into " + uri);
	}

	/**
	 * Only builds the helper; the database file is opened on the first getReadableDatabase or
	 * getWritableDatabase call.
	 */
	public boolean onCreate()
	{
		this.dbHelper = new CollectorDbHelper(getContext());

		return true;
	}

	/**
	 * Each case picks a table and a default order used only when sortOrder is empty. Timed tables
	 * sort newest first, settings by option, logs and stats by _id, and digest by package. Item
	 * cases add an _id restriction through appendWhere, which the builder ANDs with the caller's
	 * selection.
	 */
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
		String orderBy;

		switch(uriMatcher.match(uri))
		{
		case RUNTIME_INFO_DIR:
			sqlBuilder.setTables("runtime_info");

			if(TextUtils.isEmpty(sortOrder)) 
			{
				orderBy = "time desc";
			} else
			{
				orderBy = sortOrder;
			}

			break;
		case RUNTIME_INFO_ITEM:
			sqlBuilder.setTables("runtime_info");

			sqlBuilder.appendWhere("_id=" + (String)uri.getPathSegments().get(1));

			if(TextUtils.isEmpty(sortOrder)) 
			{
				orderBy = "time desc";
			} else
			{
				orderBy = sortOrder;
			}

			break;
		case SETTINGS_DIR:
			sqlBuilder.setTables("setting");

			if(TextUtils.isEmpty(sortOrder)) 
			{
				orderBy = "option asc";
			} else
			{
				orderBy = sortOrder;
			}

			break;
		case SETTINGS_ITEM:
			sqlBuilder.setTables("setting");
			sqlBuilder.appendWhere("_id=" + (String)uri.getPathSegments().get(1));

			if(TextUtils.isEmpty(sortOrder)) 
			{
				orderBy = "option asc";
			} else
			{
				orderBy = sortOrder;
			}

			break;
		case LOGGED_ITEM_DIR:
			sqlBuilder.setTables("logged_items");

			if(TextUtils.isEmpty(sortOrder)) 
			{
				orderBy = "_id asc";
			} else
			{
				orderBy = sortOrder;
			}

			break;
		case INVENTORY_INFO_DIR:
			sqlBuilder.setTables("inventory_info");

			if(TextUtils.isEmpty(sortOrder)) 
			{
				orderBy = "time desc";
			} else
			{
				orderBy = sortOrder;
			}

			break;
		case PACKAGE_STAT_DIR:
			sqlBuilder.setTables("package_stats");

			if(TextUtils.isEmpty(sortOrder))
			{
				orderBy = "_id asc";
			} else
			{
				orderBy = sortOrder;
			}
			break;
		case DIGEST_INFO_DIR:
			sqlBuilder.setTables("digest_info");

			if(TextUtils.isEmpty(sortOrder))
			{
				orderBy = "package";
			} else
			{
				orderBy = sortOrder;
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		SQLiteDatabase db = this.dbHelper.getReadableDatabase();

		Cursor c = sqlBuilder.query(
				db, 
				projection, 
				selection, 
				selectionArgs, 
				null, 
				null, 
				orderBy);

		// Lets notifications from the write methods on this URI reach observers of the returned
		// cursor.
		c.setNotificationUri(getContext().getContentResolver(), uri);

		return c;
	}

	/**
	 * Returns the number of updated rows. It handles more item URIs than delete: runtime_info,
	 * setting, logged_items (code 7) and package_stats (code 9). Each uses the same "_id=<id> AND
	 * (selection)" clause.
	 */
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		int tCount = 0;

		SQLiteDatabase db = this.dbHelper.getWritableDatabase();

		switch(uriMatcher.match(uri))
		{
		case RUNTIME_INFO_DIR:
			tCount = db.update("runtime_info", values, selection, selectionArgs);
			break;
		case RUNTIME_INFO_ITEM:
			String id = (String)uri.getPathSegments().get(1);
			tCount = db.update("runtime_info", values, 
					"_id=" + id + 
					(!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), 
					selectionArgs);
			break;
		case SETTINGS_DIR:
			tCount = db.update("setting", values, selection, selectionArgs);
			break;
		case SETTINGS_ITEM:
			String rowId = (String)uri.getPathSegments().get(1);
			tCount = db.update("setting", values, 
					"_id=" + rowId + (!TextUtils.isEmpty(selection) ? 
							" AND (" + selection + ')' : ""), 
							selectionArgs);
			break;
		case LOGGED_ITEM_DIR:
			tCount = db.update("logged_items", values, selection, selectionArgs);
			break;
		case HISTORY_PACKAGE_ITEM:
			String idToUpdate = (String)uri.getPathSegments().get(1);
			tCount = db.update("logged_items", values, 
					"_id=" + idToUpdate + (!TextUtils.isEmpty(selection) ?
							" AND (" + selection + ')' : ""), 
							selectionArgs);
			break;
		case PACKAGE_STAT_DIR:
			tCount = db.update("package_stats", values, selection, selectionArgs);
			break;
		case 9:
			String statItemId = (String)uri.getPathSegments().get(1);
			tCount = db.update("package_stats", values, 
					"_id=" + statItemId + (!TextUtils.isEmpty(selection) ?
							" AND (" + selection + ')' : ""), 
							selectionArgs);
			break;
		case DIGEST_INFO_DIR:
			tCount = db.update("digest_info", values, selection, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// As in delete, the notification is sent even when no row changed.
		getContext().getContentResolver().notifyChange(uri, null);

		return tCount;
	}
}
