package com.lanretro.smrs.collector.scan;

import java.util.regex.Pattern;

/**
 * Patterns for the /proc files the collector reads.
 */
public interface Collector
{
    /** /proc/stat: group 1 is the boot time in seconds since the epoch. */
    Pattern bootTimePattern = Pattern.compile("btime\\s+(\\d+)");

    /**
     * /proc/&lt;pid&gt;/statm: groups 1 to 6 are size, resident, shared, text, lib and data, in pages.
     */
    Pattern memPattern = Pattern.compile("^\\s*(\\d+)\\s+(\\d+)\\s+(\\d+)\\s+(\\d+)\\s+(\\d+)\\s+(\\d+)");

    /**
     * A /proc/net/tcp entry: group 1 slot, 2 local address, 3 remote address, 4 state (hex, "0A"
     * is listen), 5 queues, timer and retransmits, 6 uid.
     */
    Pattern tcpPattern = Pattern.compile("^\\s*(\\d+):\\s+([0-9A-Fa-f]+:[0-9A-Fa-f]+)\\s+([0-9A-Fa-f]+:[0-9A-Fa-f]+)\\s+([0-9A-Fa-f]{2})\\s+([0-9A-Fa-f]+:[0-9A-Fa-f]+\\s+[0-9A-Fa-f]+:[0-9A-Fa-f]+\\s+[0-9A-Fa-f]+)\\s+(\\d+)");

    /**
     * /proc/&lt;pid&gt;/stat: group 1 pid, 2 command, 3 state, 4 ppid to cmajflt, 5 utime, 6 stime, 7
     * cutime, 8 cstime, 9 priority, 10 nice, 11 threads, 12 itrealvalue, 13 start time (clock ticks
     * after boot).
     */
    Pattern cpuPattern = Pattern.compile("^(\\d+)\\s+\\((.*)\\)\\s+(\\S)\\s+((?:-?\\d+\\s+){9}-?\\d+)\\s+(\\d+)\\s+(\\d+)\\s+(-?\\d+)\\s+(-?\\d+)\\s+(-?\\d+)\\s+(-?\\d+)\\s+(-?\\d+)\\s+(-?\\d+)\\s+(\\d+)");
}
