/*
 * A FilenameFilter accepting names that end in ".txt", which LogcatTask uses to count log files
 * left after processing.
 */
package com.lanretro.smrs.collector.tasks;

import java.io.File;
import java.io.FilenameFilter;

final class TxtFileFilter implements FilenameFilter
{
	private LogcatTask logTask;
	
	TxtFileFilter(LogcatTask logTask) { this.logTask = logTask; }
	
	public final boolean accept(File file, String name) { return ( name.endsWith(".txt") ); }
}
