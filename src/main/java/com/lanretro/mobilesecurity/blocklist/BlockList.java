/*
 * Keeps an in-memory copy of the black_list table, plus a memory-only pending list of numbers
 * waiting to be blocked. The shared instance reads the table once, on first use, through
 * loadFromDb. After that, each add, update or delete writes to the database first and changes the
 * cached list only when the write reports success. Number lookups use PhoneNumberUtils.compare, so
 * differently formatted forms of one number can match. applyPending moves pending entries into the
 * block list and can clear them from contacts first.
 */
package com.lanretro.mobilesecurity.blocklist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BlockList {
	
	/**
	 * Created by getInstance without synchronization and never reset here, so the first Context
	 * passed decides the database used.
	 */
	private static BlockList instance = null;
	private SettingsDatabase settings = null;
	/**
	 * Cached rows of black_list; filled lazily by loadFromDb and kept from being re-read by the
	 * loaded flag.
	 */
	private List blockedList = null;
	/**
	 * Entries staged by addPending live only in memory until applyPending adds them to the table.
	 */
	private List pendingList = null;
	private boolean loaded = false;
	/**
	 * Borrowed from SettingsDatabase, which opens the file and can close it through close2.
	 */
	private SQLiteDatabase db = null;
	
	private BlockList(Context context) {
		settings = SettingsDatabase.getInstance(context);
		db = settings.getDatabase();
		blockedList = new ArrayList();
		pendingList = new ArrayList();
	}
	
	/**
	 * Returns 0 after deleting, 2 when the number does not match exactly one row, and -1 when the
	 * query yields null or anything throws. Because number is the table's primary key, the count
	 * is 0 or 1.
	 */
	private int deleteFromDb(FirewallEntry entry) {
		Cursor cursor = null;
		
		try {
			String clause = "number=?";
			String[] args = new String[] { String.valueOf(entry.number) };
			cursor = db.query("black_list", new String[] { "number" }, clause, args, null, null, null);
			
			if (cursor == null)
				return -1;
				
			cursor.moveToFirst();
			if (cursor.getCount() != 1) {
				cursor.close();
				return 2;
			}
			
			db.delete("black_list", clause, args);
			cursor.close();
			return 0;
		} catch (Exception e) {
			if (cursor != null)
				cursor.close();
		}
		return -1;
	}
	
	/**
	 * Returns the live cached list rather than a copy, so callers see later changes and can alter
	 * the cache.
	 */
	public final List getEntries() {
		loadFromDb();
		return blockedList;
	}
	
	public static BlockList getInstance(Context context) {
		if (instance == null)
			instance = new BlockList(context);
		return instance;
	}
	
	/**
	 * Loads the list first, as getEntries and size do. Only the first entry that matches the
	 * number decides the result.
	 */
	private boolean isBlocked(String number, BlockType type) {
		loadFromDb();
		Iterator blockedIterator = blockedList.iterator();
		
		do {
			if (!blockedIterator.hasNext()) 
				break;
			
			FirewallEntry entry = (FirewallEntry)blockedIterator.next();
			if (PhoneNumberUtils.compare(entry.number, number)) {
				// reason mirrors the block_sms column and count mirrors block_call. An entry
				// stored with block_call=1 and block_sms=0 is blocked for BLOCK_CALL and
				// BLOCK_ANY, but not for BLOCK_SMS or BLOCK_ALL.
				if (type == BlockType.BLOCK_SMS)
					if (entry.reason != 0)
						return true;
					else
						return false;
				if (type == BlockType.BLOCK_CALL)
					if (entry.count != 0)
						return true;
					else
						return false;
				if (type == BlockType.BLOCK_ANY)
					if (entry.count != 0 || entry.reason != 0)
						return true;
					else
						return false;
				if (type == BlockType.BLOCK_ALL)
					if (entry.count != 0 && entry.reason != 0)
						return true;
					else
						return false;
			}
		} while (true);
		
		return false;
	}
	
	/**
	 * Overwrites the flags and tag of the row with this number. A number with no row changes
	 * nothing yet still returns 0, since the affected-row count is not read.
	 */
	private int updateInDb(FirewallEntry entry) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("block_call", entry.count);
			cv.put("block_sms", entry.reason);
			cv.put("tag", entry.name);
			db.update("black_list", cv, "number=?", new String[] { String.valueOf(entry.number) });
		} catch (Exception e) {
			return -1;
		}
		return 0;
	}
	
	/**
	 * Returns 0 without writing when an equal entry is already cached, so callers cannot tell a
	 * duplicate from a fresh insert. Only a result of 0 adds to the cache.
	 */
	private int addEntry(String number, boolean call, boolean sms, String tag) {
		FirewallEntry entry = new FirewallEntry(this);
		entry.number = number;
		entry.name = tag;
		entry.reason = sms ? 1 : 0;
		entry.count = call ? 1 : 0;
		if (blockedList.contains(entry))
			return 0;
		
		int result = insertIntoDb(entry);
		
		if (result == 0)
			blockedList.add(entry);
		
		return result;
	}
	
	/**
	 * Writes one row keyed by number; returns -1 only when an exception is thrown, and 0
	 * otherwise.
	 */
	private int insertIntoDb(FirewallEntry entry) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("number", entry.number);
			cv.put("block_call", entry.count);
			cv.put("block_sms", entry.reason);
			cv.put("tag", entry.name);
			db.insert("black_list", null, cv);
		} catch (Exception e) {
			return -1;
		}
		return 0;
	}
	
	/**
	 * Runs once per instance: loaded is set before the query, and later calls return at once. An
	 * empty table leaves the cache empty but still marked loaded.
	 */
	private void loadFromDb() {
		if (loaded)
			return;
		loaded = true;
		
		blockedList.clear();
		
		Cursor cursor = db.query("black_list", new String[] {
			"number", "block_call", "block_sms", "tag"
		}, null, null, null, null, null);
		
		if (cursor != null && cursor.getCount() <= 0) {
			cursor.close();
			return;
		}
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			FirewallEntry entry = new FirewallEntry(this);
			entry.number = cursor.getString(cursor.getColumnIndex("number"));
			entry.name = cursor.getString(cursor.getColumnIndex("tag"));
			entry.reason = cursor.getInt(cursor.getColumnIndex("block_sms"));
			entry.count = cursor.getInt(cursor.getColumnIndex("block_call"));
			blockedList.add(entry);
			cursor.moveToNext();
		}
		cursor.close();
	}
	
	public final FirewallEntry newEntry() {
		return new FirewallEntry(this);
	}
	
	public final List getPendingList() {
		return pendingList;
	}
	
	public final void clearPending() {
		pendingList.clear();
	}

	public final int size() {
		loadFromDb();
		return blockedList.size();
	}
	
	public final boolean isBlockedAny(String number) {
		return isBlocked(number, BlockType.BLOCK_ANY);
	}
	
	public final boolean isCallBlocked(String number) {
		return isBlocked(number, BlockType.BLOCK_CALL);
	}
	
	public final boolean isSmsBlocked(String number) {
		return isBlocked(number, BlockType.BLOCK_SMS);
	}
	
	public final boolean isPending(String number) {
		Iterator pendingIterator = pendingList.iterator();
		
		do {
			if (!pendingIterator.hasNext())
				break;
			FirewallEntry entry = (FirewallEntry)pendingIterator.next();
			if (PhoneNumberUtils.compare(number, entry.number))
				return true;
		} while (true);
		
		return false;
	}

	/**
	 * Reads the cache as it stands without calling loadFromDb, so it returns null until another
	 * method has loaded the list. Otherwise it returns the tag of the first match.
	 */
	public final String getTag(String number) {
		Iterator blockedIterator = blockedList.iterator();
		
		do {
			if (!blockedIterator.hasNext()) 
				break;
			FirewallEntry entry = (FirewallEntry)blockedIterator.next();
			if (PhoneNumberUtils.compare(entry.number, number)) 
				return entry.name;
		} while (true);
		
		return null;
	}
	
	public final boolean removePending(String number) {
		Iterator pendingIterator = pendingList.iterator();
		
		do {
			if (!pendingIterator.hasNext()) 
				break;
			FirewallEntry entry = (FirewallEntry)pendingIterator.next();
			if (PhoneNumberUtils.compare(entry.number, number)) {
				pendingIterator.remove();
				return true;
			}
		} while (true);
		
		return false;
	}
	
	/**
	 * Deletes row by row, ignoring each result, then empties the cache even if some deletes
	 * failed.
	 */
	public final void deleteAll() {
		loadFromDb();
		Iterator blockedIterator = blockedList.iterator();
		
		do {
			if (!blockedIterator.hasNext()) 
				break;
			FirewallEntry entry = (FirewallEntry)blockedIterator.next();
			deleteFromDb(entry);
		} while (true);
		
		blockedList.clear();
	}
	
	public final boolean addAndSync(String number, boolean block_call, 
			boolean block_sms, String tag, boolean remove_block, Context context) {
		FirewallEntry entry = new FirewallEntry(this);
		entry.number = number;
		entry.name = tag;
		entry.reason = block_sms ? 1 : 0;
		entry.count = block_call ? 1 : 0;
		
		// When the add reports 0 and remove_block is set, contacts matching the number are cleared
		// through SettingsDatabase.
		if (addEntry(number, block_call, block_sms, tag) == 0) {
			if (remove_block)
				SettingsDatabase.getInstance(context).clearContactBlock(number);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * With remove set, numbers that match a contact are first cleared from contacts. Each pending
	 * entry not already cached is then added with its own flags, add results are not checked, and
	 * the pending list is emptied in every case.
	 */
	public final void applyPending(Context context, boolean remove) {
		if (remove) {
			for (FirewallEntry entry : (List<FirewallEntry>)pendingList) {
				if (SettingsDatabase.getInstance(context).isContactNumber(entry.number))
					SettingsDatabase.getInstance(context).clearContactBlock(entry.number);
			}
		}
		
		for (FirewallEntry entry : (List<FirewallEntry>)pendingList) {
			if (!blockedList.contains(entry)) {
				addEntry(entry.number, entry.count != 0? true : false, 
						entry.reason != 0? true : false, entry.name);
			}
		}
		
		pendingList.clear();
	}
	
	/**
	 * Stops at the first pending number found in contacts; each check scans the whole contacts
	 * table.
	 */
	public final boolean hasPendingContact(Context context) {
		Iterator pendingIterator = pendingList.iterator();
		
		do {
			if (!pendingIterator.hasNext()) 
				break;
			FirewallEntry entry = (FirewallEntry)pendingIterator.next();
			if (SettingsDatabase.getInstance(context).isContactNumber(entry.number))
				return true;
		} while (true);
		return false;
	}
	
	public final boolean updateEntry(String number, boolean block_call, 
			boolean block_sms, String tag) {
		FirewallEntry entry = new FirewallEntry(this);
		entry.number = number;
		entry.name = tag;
		entry.reason = block_sms ? 1 : 0;
		entry.count = block_call ? 1 : 0;
		
		// indexOf relies on FirewallEntry equality, and the number is the update key. A number
		// that is not listed gives -1 and is reported as a failure.
		int pos = blockedList.indexOf(entry);
		
		// The database is written before the position is checked, so the row changes even when the
		// cache holds no equal entry.
		int result = updateInDb(entry);
		if (result == 0 && pos >= 0) {
			FirewallEntry e = (FirewallEntry)blockedList.get(pos);
			e.number = entry.number;
			e.reason = entry.reason;
			e.count = entry.count;
			e.name = entry.name;
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Out-of-range positions return false without touching the database. The row is deleted first,
	 * and the cached entry is dropped only when deleteFromDb returns 0; the index walk removes the
	 * same element remove(pos) would.
	 */
	public final boolean removeAt(int pos) {
		if (pos < 0 || pos >= blockedList.size()) {
			return false;
		} else {
			FirewallEntry entry = 
				(FirewallEntry)blockedList.get(pos);
			int ret = deleteFromDb(entry);
			if (ret == 0) {
				int count = 0;
				Iterator it = blockedList.iterator();
				do {
					if (!it.hasNext()) 
						break;
					it.next();
					if (count == pos) {
						it.remove();
						return true;
					}
					count++;
				} while (true);
			}
			return false;
		}
	}
	
	/**
	 * New pending entries block both calls and SMS. Returns 1 when added and 0 when an equal entry
	 * is already pending.
	 */
	public final int addPending(String contact_name, String number) {
		FirewallEntry entry = newEntry();
		entry.number = number;
		entry.reason = 1;
		entry.count = 1;
		entry.name = contact_name;
		
		if (pendingList.contains(entry)) 
			return 0;
		else {
			pendingList.add(entry);
			return 1;
		}
	}
	
}
