package com.lanretro.smrs.collector.report;

import android.net.Uri;

/**
 * Logged package items: package_name, package_duration, package_crash_count, package_last_start,
 * package_cur_active, package_start_count and pid. A row URI (with its _id) is for updates only.
 */
public final class PackageStateTable
{
	public static final Uri CONTENT_URI = Uri.parse("content://com.lanretro.smrs.collector/loggeditems");
}
