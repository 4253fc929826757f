package com.lanretro.smrs.collector.scan;

/**
 * Values read from /proc/&lt;pid&gt;/stat and /proc/&lt;pid&gt;/statm.
 */
public final class ProcStat
{
    // from stat, as the text found there (clock ticks)
    public String pid;
    public String userTime;
    public String systemTime;
    public String childUserTime;
    public String childSystemTime;

    /** Start time of the process in milliseconds since the epoch. */
    public long startTimeMs;

    // from statm
    /** Resident set size in pages, as text. */
    public String residentPages;
    public int residentKb;
    public int sharedKb;
    /** Text, library and data pages together, in Kb. */
    public int textDataKb;
}
