package com.lanretro.smrs.stats;

/**
 * One package event parsed from a daemon log line. Type 4 is a crash (uncaught exception exit).
 */
public final class LogEntry
{
	public int type;
	
	public String packageName;
	
	/** Process id, or -1 when the line names none. */
	public long pid = -1;
	
	/** Time of the event in milliseconds. */
	public long time;
	
	/** True when the event starts the package. */
	public boolean isStart;
}
