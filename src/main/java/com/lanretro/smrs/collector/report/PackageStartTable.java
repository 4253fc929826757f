package com.lanretro.smrs.collector.report;

import android.net.Uri;

/**
 * Start counts per package: package_name and package_start_count.
 */
public final class PackageStartTable
{
	public static final Uri CONTENT_URI = Uri.parse("content://com.lanretro.smrs.collector/packagestats");
}
