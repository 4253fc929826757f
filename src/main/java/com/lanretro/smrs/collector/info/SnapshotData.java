package com.lanretro.smrs.collector.info;

/**
 * Device and network information taken in one snapshot.
 */
public final class SnapshotData {
	public DeviceData deviceInfo = new DeviceData();
	
	public NetworkState networkState = new NetworkState(this);
	
	/**
	 * Build and firmware values of the device.
	 */
	public static final class DeviceData {
		public String model;
		public String release;
		public String display;
		public String baseband;
		public String kernelVersion;
		public String sdkVersion;
		public String deviceId;
	}
}
