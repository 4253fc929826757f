/*
 * Owns the SQLite file cfw1.db, which holds settings, event logs and the black_list table, and
 * answers contact lookups through the content resolver. The first getInstance call opens the file
 * and creates any missing tables; on a first run it also checks the hangup_setting system value.
 * Flags are stored as "1" or "0" strings in setting. Contact lookups read every phone row and
 * compare each number with PhoneNumberUtils.compare.
 */
package com.lanretro.mobilesecurity.blocklist;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.ServiceManager;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import com.android.internal.telephony.ITelephony;
import com.lanretro.mobilesecurity.contacts.ContactsHelper;

import java.io.FileInputStream;

public final class SettingsDatabase {
	
	/**
	 * Shared across instances and set in getInstance; clearContactBlock depends on it being
	 * filled.
	 */
	private static ContactsHelper provider = null;
	private static SettingsDatabase instance = null;
	private static final Object lock = new Object();
	private SQLiteDatabase db = null;
	private Context context = null;
	
	/**
	 * The file's existence is checked before openOrCreateDatabase, because opening would create
	 * the file and hide a first run.
	 */
	private SettingsDatabase(Context context) {
		this.context = context;
		boolean create_db;
		
		try {
			FileInputStream fs = new FileInputStream(this.context.getDatabasePath("cfw1.db").getAbsoluteFile());
			fs.close();
			create_db = false;
		} catch (Exception e) {
			create_db = true;
		}
		
		// Mode 0 is Context.MODE_PRIVATE.
		db = this.context.openOrCreateDatabase("cfw1.db", 0, null);
		
		db.execSQL("CREATE TABLE IF NOT EXISTS setting (option VARCHAR PRIMARY KEY , value VARCHAR);");
		db.execSQL("CREATE TABLE IF NOT EXISTS event_logs (_id INTEGER PRIMARY KEY, time LONG, number VARCHAR, type INTEGER, block_type INTEGER, action INTEGER, sms_text VARCHAR, contact_name VARCHAR, scene_name VARCHAR, reply_sms_text VARCHAR );");
		// number is the primary key, which is why BlockList treats it as the row key.
		db.execSQL("CREATE TABLE IF NOT EXISTS black_list (number VARCHAR PRIMARY KEY, block_call INTEGER, block_sms INTEGER, tag VARCHAR, reply_sms VARCHAR);");
		
		// Only on a first run: a missing hangup_setting is set to off, while a value of on
		// triggers the call below and is reset to off only if that call does not throw.
		if (create_db) {
			ContentResolver resolver = this.context.getContentResolver();
			String setting = Settings.System.getString(resolver, "hangup_setting");
			
			if (setting == null) {
				try {
					Settings.System.putString(this.context.getContentResolver(), "hangup_setting", "off");
				} catch (Exception e) {
					// private keys of Settings.System are refused from API 23 on
					Log.d("scfw", "hangup_setting not written.");
				}
			} else {
				if (setting.equalsIgnoreCase("on")) {
					try {
						// cancel call forwarding through the telephony service
						ITelephony iTelephony = ITelephony.Stub.asInterface(ServiceManager.getService("phone"));
						iTelephony.call(context.getPackageName(), "tel:" + "%23%2367%23");
						Settings.System.putString(context.getContentResolver(), "hangup_setting", "off");
					} catch (Exception e) {
						Log.d("scfw", "unregister call forward failed.");
					}
				}
			}
		}
		
	}
	
	/**
	 * Creation is double-checked under lock so the constructor runs once, and the first Context
	 * passed is kept for the instance's life. provider is filled on any call while it is still
	 * null.
	 */
	public static SettingsDatabase getInstance(Context context) {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null)
					instance = new SettingsDatabase(context);
			}
		}
		if (provider == null) 
			provider = ContactsHelper.create(context);

		return instance;
	}
	
	/**
	 * Drops everything up to and including the first "+86", so "+8613812345678" becomes
	 * "13812345678". Numbers without it come back unchanged, and a null number throws.
	 */
	public static String stripCountryCode(String number) {
		int pos = number.indexOf("+86");
		
		if (pos != -1) {
			String new_number = number.substring(pos + 3, number.length());
			number = new_number;
		} 
		return number;
	}

	/**
	 * Clearing instance makes the next getInstance reopen the file, but BlockList keeps the handle
	 * it fetched earlier.
	 */
	public final void close2() {
		if (db != null)
			db.close();
		instance = null;
	}
	
	/**
	 * Returns true only when the stored value is exactly "1". A missing row, a null cursor or any
	 * exception gives false.
	 */
	public final boolean getFlag(String flag) {
		Cursor cursor = null;
		
		String value;
		
		try {
			String where = "option=?";
			cursor = db.query("setting", new String[] { "value" }, where, new String[] { String.valueOf(flag) }, null, null, null);
			
			if (cursor == null)
				return false;
				
			cursor.moveToFirst();
			
			if (cursor.getCount() == 0) {
				cursor.close();
				return false;
			}
			
			value = cursor.getString(cursor.getColumnIndex("value"));
			cursor.close();
			return value.equals("1")? true : false;
		} catch (Exception e) {
			if (cursor != null)
				cursor.close();
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Inserts the row on first write and updates it after that; returns false only on a null
	 * cursor or an exception.
	 */
	public final boolean setFlag(String flag, boolean value) {
		Cursor cursor = null;
		String where;
		
		try {
			where = "option=?";
			String[] whereArgs = new String[] { String.valueOf(flag) };
			cursor = db.query("setting", new String[] { "value" }, where, whereArgs, null, null, null);
			
			if (cursor == null)
				return false;
				
			cursor.moveToFirst();
			
			ContentValues cv = new ContentValues();
			
			if (cursor.getCount() == 0) {
				cv.put("option", flag);
				cv.put("value", value ? "1" : "0");
				db.insert("setting", null, cv);
			} else {
				cv.put("value", value ? "1" : "0");
				db.update("setting", cv, where, whereArgs);
			}
			cursor.close();
		} catch (Exception e) {
			if (cursor != null)
				cursor.close();
			return false;
		}
		
		return true;
	}
	
	public final SQLiteDatabase getDatabase() {
		return db;
	}
	
	/**
	 * Reads all phone rows and stops at the first match, so the cost grows with the number of
	 * contacts.
	 */
	public final boolean isContactNumber(String number) {
		Cursor cursor = null;
		
		try {
			cursor = context.getContentResolver().query(ContactsHelper.phonesUri, 
					new String[] {
							ContactsHelper.numberColumn,
							ContactsHelper.nameColumn 
						}, 
					null, null, null);
			
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				
				while (!cursor.isAfterLast()) {
					String pn = cursor.getString(cursor.getColumnIndex(ContactsHelper.numberColumn));
					if (PhoneNumberUtils.compare(pn, number)) {
						cursor.close();
						return true;
					}
					cursor.moveToNext();
				}
			}
			
			if (cursor != null)
				cursor.close();
				
		} catch (Exception e) {
			if (cursor != null)
				cursor.close();
			e.printStackTrace();
			return false;
		}
		return false;
	}
	
	/**
	 * Uses the same scan as isContactNumber and returns the name column of the first match, or
	 * null.
	 */
	public final String getContactName(String number) {
		Cursor cursor = null;
		
		try {
			cursor = context.getContentResolver().query(ContactsHelper.phonesUri, new String[] {
						ContactsHelper.numberColumn,
						ContactsHelper.nameColumn
					}, null, null, null);
			
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String cn = cursor.getString(cursor.getColumnIndex(ContactsHelper.numberColumn));
					if (PhoneNumberUtils.compare(cn, number)) {
						String name = cursor.getString(cursor.getColumnIndex(ContactsHelper.nameColumn));
						cursor.close();
						return name;
					}
					cursor.moveToNext();
				}
			}
			
			if (cursor != null)
				cursor.close();
			
		} catch (Exception e) {
			if (cursor != null)
				cursor.close();
			e.printStackTrace();
			return null;
		}
		return null;
	}
	
	/**
	 * Passes every matching row to provider.deleteByNumber with that row's stored form of the
	 * number, so several formats of one number are all handled. Failures are only logged.
	 */
	public final void clearContactBlock(String number) {
		Cursor cursor = null;
		
		try {
			cursor = context.getContentResolver().query(ContactsHelper.phonesUri, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				
				cursor.moveToFirst();
				
				while (!cursor.isAfterLast()) {
					
					String pn = cursor.getString(cursor.getColumnIndex(ContactsHelper.numberColumn));
					
					if (PhoneNumberUtils.compare(pn, number)) 
						provider.deleteByNumber(pn, null);
					
					cursor.moveToNext();
				}
				cursor.close();
			} else {
				if (cursor != null)
					cursor.close();
			}
		} catch (Exception e) {
			if (cursor != null)
				cursor.close();
			
			Log.d("scfw", toString() + ":" + e.getClass().toString());
		}
	}
	
}
