/*
 * Stores protection counters for locks, locates, wipes, installed apps, malware, blocked calls,
 * blocked SMS and web pages as integers, through a PrefsCache named ProtectionSummary. String
 * values are read and written directly in the SharedPreferences file of that name. Counters
 * default to 0. Calling cacheCounters before resetCounters keeps the previous values under the
 * cached_ keys.
 */
package com.lanretro.mobilesecurity.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanretro.util.PrefsCache;

public final class ProtectionSummary {

	private final static PrefsCache store;

	static {
		store = new PrefsCache("ProtectionSummary");
	}

	public final static int getInt(final Context iContext, final String iKey) {
		return ProtectionSummary.store.getInt(iContext, iKey, 0);
	}

	/**
	 * Nine counters are set to zero; the cached_ copies are left unchanged.
	 */
	public final static void resetCounters(final Context iContext) {
		ProtectionSummary.putInt(iContext, "lock_times", 0);
		ProtectionSummary.putInt(iContext, "locate_times", 0);
		ProtectionSummary.putInt(iContext, "wipe_times", 0);
		ProtectionSummary.putInt(iContext, "total_inst_app_count", 0);
		ProtectionSummary.putInt(iContext, "malware_count", 0);
		ProtectionSummary.putInt(iContext, "block_call_times", 0);
		ProtectionSummary.putInt(iContext, "block_sms_times", 0);
		ProtectionSummary.putInt(iContext, "total_web_pages", 0);
		ProtectionSummary.putInt(iContext, "block_web_pages", 0);
	}

	public final static void increment(final Context iContext,
			final String iKey) {
		// Read and write are two separate calls. For example, a stored 3 becomes 4, and a missing
		// key reads as 0 and becomes 1.
		final int intI = getInt(iContext, iKey);
		int intI2 = intI + 1;
		putInt(iContext, iKey, intI2);
	}

	public final static void putInt(final Context iContext, final String iKey,
			final int iValue) {
		ProtectionSummary.store.putInt(iContext, iKey, iValue, false);
	}

	/**
	 * Writes directly to SharedPreferences rather than through store. commit is synchronous and
	 * returns only after the write completes.
	 */
	public final static void putString(final Context iContext,
			final String iKey, final String iValue) {
		SharedPreferences.Editor editor;
		final SharedPreferences prefs = iContext
				.getSharedPreferences("ProtectionSummary", Context.MODE_PRIVATE);
		editor = prefs.edit();
		editor.putString(iKey, iValue);
		editor.commit();
	}

	public final static String getString2(final Context iContext,
			final String iKey) {
		final SharedPreferences prefs = iContext
				.getSharedPreferences("ProtectionSummary", Context.MODE_PRIVATE);
		// A missing key returns an empty string.
		return prefs.getString(iKey, "");
	}

	public final static void cacheCounters(final Context iContext) {
		ProtectionSummary.putInt(iContext, "cached_lock_times",
				getInt(iContext, "lock_times"));
		ProtectionSummary.putInt(iContext, "cached_locate_times",
				getInt(iContext, "locate_times"));
		ProtectionSummary.putInt(iContext, "cached_wipe_times",
				getInt(iContext, "wipe_times"));
		ProtectionSummary.putInt(iContext, "cached_malware_count",
				getInt(iContext, "malware_count"));
		ProtectionSummary.putInt(iContext, "cached_total_inst_app_count",
				getInt(iContext, "total_inst_app_count"));
		ProtectionSummary.putInt(iContext, "cached_block_call_times",
				getInt(iContext, "block_call_times"));
		ProtectionSummary.putInt(iContext, "cached_block_sms_times",
				getInt(iContext, "block_sms_times"));
		ProtectionSummary.putInt(iContext, "cached_total_web_pages",
				getInt(iContext, "total_web_pages"));
		ProtectionSummary.putInt(iContext, "cached_block_web_pages",
				getInt(iContext, "block_web_pages"));
	}
}
