package com.lanretro.smrs.collector.report.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The static part of a report: installed packages (PackageInfo2 entries) and the device
 * description.
 */
public final class StaticInfo implements Serializable {
    private ArrayList packages = new ArrayList();
    private DeviceInfo deviceInfo = new DeviceInfo();

    public final ArrayList getPackages() {
        return this.packages;
    }

    public final DeviceInfo getDeviceInfo() {
        return this.deviceInfo;
    }

    public final void setDeviceInfo(DeviceInfo deviceInfo2) {
        this.deviceInfo = deviceInfo2;
    }
}
