/*
 * A FileFilter used only for its side effect. As listFiles walks a directory, it records each
 * regular file whose name is a positive number plus an extension into the shared TreeMap, keyed by
 * that number. It always returns false, so the listing itself stays empty.
 */
package com.lanretro.smrs.collector.tasks;

import java.io.File;
import java.io.FileFilter;
import java.util.TreeMap;

final class LogFileFilter implements FileFilter
	{
		private LogcatTask logTask;
		private TreeMap logFilesByTime;
		
		LogFileFilter(LogcatTask logTask, TreeMap logFilesByTime) { this.logTask = logTask; this.logFilesByTime = logFilesByTime; }
		
		public final boolean accept(File file)
		{
			if( file.isFile() )
			{
				String fileName = file.getName();
				
				// Names such as "123.tmp" are skipped even though they are numeric.
				if( fileName.endsWith(".tmp") )
				{
					return false;
				}
				
				int extIdx = fileName.lastIndexOf('.');
				
				// Rejects names with no dot and names that begin with a dot.
				if( extIdx <= 0 )
				{
					return false;
				}
				
				try
				{
					// "12345.log" gives key 12345; non-numeric stems throw and are ignored. A
					// later file with the same key, such as "5.txt" after "5.log", replaces the
					// earlier one.
					long time = Long.parseLong(fileName.substring(0, extIdx));
					
					if(time > 0)
					{
						logFilesByTime.put(time, file);						
					}
				}
				catch(NumberFormatException nfe) {}
			}
			
			return false;
		}
	}
