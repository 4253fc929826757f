package com.lanretro.smrs.collector.scan;

import com.lanretro.smrs.stats.ProcProxy;

/**
 * Usage of one process of an app.
 */
public final class AppStat
{
    public long foregroundTimeMs;
    public long cpuTimeMs;
    public double powerMah;

    /** Battery stats of the process this entry was built from. */
    public ProcProxy process;
}
