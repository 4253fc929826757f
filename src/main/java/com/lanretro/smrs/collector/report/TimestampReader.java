package com.lanretro.smrs.collector.report;

import android.content.pm.PackageInfo;

/**
 * Reads the install and update times of a package; the fields exist from API level 9 on.
 */
public final class TimestampReader
{
	/**
	 * Returns {first install time, last update time} in milliseconds.
	 */
	public long[] readTimestamps(PackageInfo info)
	{
		return new long[] { info.firstInstallTime, info.lastUpdateTime };
	}
}
