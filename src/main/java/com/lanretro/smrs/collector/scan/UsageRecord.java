/*
 * Mutable result row for one uid (componentType 0) or one device component (negative type, null
 * app), holding mAh, time totals, the top process, and per-process and per-sensor maps that start
 * empty.
 */
package com.lanretro.smrs.collector.scan;

import com.lanretro.smrs.stats.UidProxy;

import java.util.HashMap;
import java.util.Map;

public final class UsageRecord {
    public UidProxy app;
    public long cpuMs;
    public long wakelockMs;
    public long gpsMs;
    public Map processes; // Map<String, AppStat>
    public Map sensors; // Map<Integer, ProcessStats>
    public String topProcess = null;
    public double topPower;
    public double powerMah;
    public int componentType;

    public UsageRecord()
    {
        processes = new HashMap();
        sensors = new HashMap();
    }
}
