package com.lanretro.smrs.collector.report;

import android.net.Uri;

/**
 * The collector's option/value settings table.
 */
public final class SettingsTable
{
	public static final Uri CONTENT_URI = Uri.parse("content://com.lanretro.smrs.collector/settings");
}
