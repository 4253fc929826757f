/*
 * Holds one activity's name, flags, launch mode, package and process, copied from the platform's
 * activity info by PackageCollector.
 */
package com.lanretro.smrs.collector.info;

public final class ActivityRecord {
	private PackageData owner;
	
	public String name;

	public int flags;

	public int launchMode;

	public String packageName;

	public String processName;

	public ActivityRecord(PackageData owner) {
		this.owner = owner;
		
		name = null;
		packageName = null;
	}
}
