package com.lanretro.smrs.collector.info;

/**
 * Radio and carrier state for one snapshot. Both flag fields hold only 0 or 1.
 */
public final class NetworkState {
	private SnapshotData owner;

	public String networkType;
	
	// network and SIM operator names and codes
	public String operatorName;
	
	public int bluetoothEnabled;  // 0 or 1.
	public int wifiEnabled;

	NetworkState(SnapshotData owner) {
		this.owner = owner;
		
		networkType = null;
		operatorName = null;
		bluetoothEnabled = 0;
		wifiEnabled = 0;
	}
}
