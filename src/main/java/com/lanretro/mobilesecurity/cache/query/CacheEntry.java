package com.lanretro.mobilesecurity.cache.query;

/**
 * A cached rating-server answer and the time it was last used.
 */
final class CacheEntry {
	String value;
	long timestamp;

	CacheEntry(String value, long timestamp) {
		this.value = value;
		this.timestamp = timestamp;
	}
}
