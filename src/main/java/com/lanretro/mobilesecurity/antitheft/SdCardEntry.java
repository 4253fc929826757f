package com.lanretro.mobilesecurity.antitheft;

/**
 * One extra SD card to wipe: the device it belongs to (Build.MANUFACTURER and Build.MODEL) and the
 * card's mount path on that device.
 */
final class SdCardEntry {

	final String manufacturer;
	final String model;
	final String path;

	SdCardEntry(String manufacturer, String model, String path) {
		this.manufacturer = manufacturer;
		this.model = model;
		this.path = path;
	}

}
