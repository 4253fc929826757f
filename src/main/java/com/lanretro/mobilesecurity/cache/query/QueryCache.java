/*
 * Holds query answers per key for up to 24 hours, with at most 50 entries. Access order is kept by
 * hand: a hit is removed and reinserted, so the least recently used entry sits first and is
 * evicted first.
 */
package com.lanretro.mobilesecurity.cache.query;

import android.util.Log;

import java.util.Iterator;
import java.util.LinkedHashMap;

public final class QueryCache {
	private final static int CACHE_SIZE = 50;
	private final static long EXPIRED_TIME = 86400000L; //total time is 24 hour
	
	private LinkedHashMap<String, CacheEntry> entries;

	public QueryCache() {
		if (entries == null) {
			entries = new LinkedHashMap<String, CacheEntry>();
		}
	}
	
	public final synchronized String lookup(String url) {
		String rule = null;
		// Because the entry is removed first, an expired entry is dropped during lookup as well as
		// being reported as a miss.
		CacheEntry ce = entries.remove(url);
		// The limit is inclusive; e.g. an entry stored exactly 86,400,000 ms ago is still a hit,
		// and one millisecond later it is not.
		if (ce != null && System.currentTimeMillis() - ce.timestamp <= EXPIRED_TIME) {
			rule = ce.value;
			
			// Move item to the back of the cache for LRU
			ce.timestamp = System.currentTimeMillis();
			entries.put(url, ce);
		}
		return rule;
	}
	
	public final synchronized void clear() {
		if (entries != null) {
			entries.clear();
		}
		// After this the map is null; RemoteQueryClient.reset discards its instance after calling
		// it.
		entries = null;;
	}
	
	public final void put(String url, String rule) {
		synchronized(this) {
			Log.d("QueryCache", "in addItem method, " + url + " => " + rule);
			entries.put(url, new CacheEntry(rule, System.currentTimeMillis()));
			int treeSize = entries.size();
			// One eviction per put is enough because each put adds at most one key.
			if (treeSize > CACHE_SIZE) {
				Iterator itor = entries.keySet().iterator();
				itor.next();
				itor.remove();
			}
		}
	}
}
