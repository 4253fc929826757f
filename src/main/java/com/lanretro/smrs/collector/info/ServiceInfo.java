/*
 * Holds one service's class, process and package name for a collected package.
 */
package com.lanretro.smrs.collector.info;

public final class ServiceInfo {
	private PackageData owner;

	public String name;
	public String processName;
	public String packageName;

	public ServiceInfo(PackageData owner) {
		this.owner = owner;
		
		name = null;
		packageName = null;
	}
}
