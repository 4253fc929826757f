/*
 * Holds one broadcast receiver's class and package name, plus the set of tracked actions it
 * answers; the set starts empty, never null.
 */
package com.lanretro.smrs.collector.info;

import java.util.HashSet;

public final class ReceiverInfo {
	private PackageData owner;

	public String name;
	public String packageName;
	
	// broadcast actions the receiver is registered for
	public HashSet actions;
	
	public ReceiverInfo(PackageData owner) {
		this.owner = owner;
		
		actions = new HashSet();
		name = null;
		packageName = null;
	}
}
