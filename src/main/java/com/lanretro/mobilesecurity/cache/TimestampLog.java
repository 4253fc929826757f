/*
 * Stores strings under unique millisecond timestamps in a sorted map. The key is returned so the
 * caller can take the record back once.
 */
package com.lanretro.mobilesecurity.cache;

import java.util.TreeMap;

/**
 * Keeps timestamped entries.
 */
public final class TimestampLog {
	private int capacity = 20;
	
	private TreeMap entries;
	
	public TimestampLog() {
		this(20);
	}
	public TimestampLog(int capacity) {
		this.capacity = capacity;
		entries = new TreeMap();
	}

	public final synchronized long add(String record) {
		long timestamp = System.currentTimeMillis();
		// Moves the key past any key already in use; two adds in the same millisecond get t and
		// t+1.
		while (entries.containsKey(Long.valueOf(timestamp))) {
			timestamp++;
		}
		
		int treeSize = entries.size();
		// The oldest key is trimmed before the new record is inserted, because the size check runs
		// before the put.
		if (treeSize > capacity) {
			entries.remove(entries.firstKey());
		}
		entries.put(timestamp, record);
		
		return timestamp;
	}
	
	public final synchronized String take(long timestamp) {
		// Removes and returns the record; the result is null if the key is absent or was already
		// evicted.
		String result = (String) entries.remove(Long.valueOf(timestamp));
		
		return result;
	}
	
}
