/*
 * Plain record of one installed package as PackageCollector fills it. A list field stays null when
 * the platform reported no such array. Timestamps stay 0 and digest strings stay null when they
 * could not be read.
 */
package com.lanretro.smrs.collector.info;

import java.util.LinkedList;

public final class PackageData {

	public String packageName = null;

	public int state = 0;

	public long firstInstallTime;

	public long lastUpdateTime;

	public long lastModified;

	public LinkedList activities = null;

	public LinkedList receivers = null;

	public LinkedList providers = null;

	public LinkedList permissions = null;

	public LinkedList services = null;

	public String sharedUserId = null;

	public String sharedUserLabel = null;

	public LinkedList signatures = null;

	public int versionCode = 0;

	public String versionName = null;

	public String md5 = null;

	public String sha1 = null;

	public String installerPackageName = null;

	public int applicationFlags = 0;

	public PackageData() {
		firstInstallTime = 0;
		lastUpdateTime = 0;
	}
}
