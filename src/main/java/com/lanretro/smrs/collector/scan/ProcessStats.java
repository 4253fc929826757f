package com.lanretro.smrs.collector.scan;

/**
 * Usage of one sensor by an app.
 */
public final class ProcessStats
{
    public long timeMs;

    /** Sensor handle. */
    public int handle;

    public double powerMah;
}
