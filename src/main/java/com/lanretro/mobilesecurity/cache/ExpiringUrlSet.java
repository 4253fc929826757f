/*
 * Remembers recently seen URLs with the time they were stored. It keeps at most 100 in insertion
 * order and treats entries older than 30 minutes as absent.
 */
package com.lanretro.mobilesecurity.cache;

import java.util.Iterator;
import java.util.LinkedHashMap;

public final class ExpiringUrlSet {
	private int capacity = 100;
	private int expiryMillis = 1800000; // 30 minutes
	
	private LinkedHashMap entries;
	
	public ExpiringUrlSet() {
		this(100, 1800000);
	}
	private ExpiringUrlSet(int capacity, int expiryMillis) {
		entries = new LinkedHashMap();
	}
	
	/**
	 * An expired entry is deleted on lookup; e.g. stored at time 0 and checked at 1,800,001 ms,
	 * the gap exceeds the limit, so it is removed and false returned. url must not be null.
	 */
	public final boolean isRecent(String url) {
		Long timestamp = (Long) entries.get(url.trim());
		
		if (timestamp != null) {
			long now = System.currentTimeMillis();
			if (now - timestamp.longValue() > expiryMillis) {
				entries.remove(url.trim());
				return false;
			}
			return true;
		}
		return false;
	}
	
	public final void remember(String url) {
		// Null and strings shorter than six characters are ignored; the length is measured before
		// trimming.
		if (url == null || url.length() < 6) {
			return;
		}
		
		entries.put(url.trim(), System.currentTimeMillis());
		
		int treeSize = entries.size();
		// The map keeps insertion order, so the first key is the oldest; putting an existing URL
		// again refreshes its time but not its position.
		if (treeSize > capacity) {
			Iterator itor = entries.keySet().iterator();
			itor.next();
			itor.remove();
		}
	}
}
