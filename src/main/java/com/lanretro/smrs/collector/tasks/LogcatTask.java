/*
 * Replays log files written by a daemon into package event records. execute reads the "cmp" intent
 * extra: a value not ending in "logcat started" only processes pending files. A three-field
 * "logcat started" message also stores its leading seconds timestamp, in milliseconds, as
 * op_logcat_start after processing. processLogFiles collects numerically named files through
 * LogFileFilter and replays them oldest first. In debug mode it copies them to external storage,
 * then deletes them and warns if .txt files remain.
 */
package com.lanretro.smrs.collector.tasks;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.lanretro.smrs.collector.command.CollectorCommand;
import com.lanretro.smrs.collector.command.CommandRequest;
import com.lanretro.smrs.collector.settings.CollectorHelper;
import com.lanretro.smrs.stats.LogEntry;
import com.lanretro.smrs.stats.SmrsDaemon;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public final class LogcatTask extends CollectorCommand
{
	/**
	 * TreeMap iterates keys in ascending order, so the lowest-numbered file is replayed first.
	 */
	private void processLogFiles(Context context) throws IOException
	{
		File logDirectory = SmrsDaemon.getLogDirectory(context);
		TreeMap logFilesByTime = new TreeMap();
		
		// The returned array is discarded; the filter fills logFilesByTime instead.
		logDirectory.listFiles(new LogFileFilter(this, logFilesByTime));
		if( logFilesByTime.size() == 0 )
		{
			log(context, Log.INFO, "No SMRSD log file found!");
			return;
		}
		
		for( Iterator itr = logFilesByTime.entrySet().iterator(); itr.hasNext(); )
		{
			Map.Entry entry = (Map.Entry)itr.next();
			File file = (File)entry.getValue();
			
			if( (file.exists()) && (file.canRead()) )
			{
				try
				{
					log(context, Log.INFO, "Processing log file:" + file.getName());
					replayLogFile(context, file);
				}
				catch(Throwable t)
				{
					t.printStackTrace();
				}
				finally
				{
					if((isDebugEnabled()) && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
					{
						File destDir = new File(Environment.getExternalStorageDirectory(), "logcats");
						if(!destDir.exists())
							destDir.mkdir();
						
						copyFile(file, new File(destDir, file.getName()));
					}
					// Deletion sits in finally, so a file whose replay threw is removed and not
					// retried.
					file.delete();
				}
			}
		}
		
		// Counts .txt files still present, such as ones that were not deleted, arrived during
		// processing or had non-numeric names. list returns null if the directory cannot be read.
		String []remainLogs = logDirectory.list(new TxtFileFilter(this));
		if( (remainLogs == null) || (remainLogs.length == 0) )
		{
			if(isDebugEnabled())
				log(context, Log.INFO, "Processing complete! All log files are deleted!");
		}
		else
		{
			log(context, Log.WARN, remainLogs.length + " files remaining! Log processing not complete!");
		}
	}
	
	/**
	 * Reads op_logcat_start once per file and skips lines that parseExitLog rejects. The first
	 * parsed entry with a time earlier than that setting ends the file, and later lines are not
	 * read.
	 */
	private static void replayLogFile(Context context, File file) throws IOException
	{
		BufferedReader br = null;
		
		try
		{
			br = new BufferedReader(new FileReader(file));
			long lastLogcatTime = CollectorHelper.getSettingLong(context, "op_logcat_start", 0L);
			String nextLine = "";
			
			while( (nextLine=br.readLine()) != null )
			{
				LogEntry logEntry = new LogEntry();
				
				if( SmrsDaemon.parseExitLog(context, nextLine, logEntry) )
				{
					if(logEntry.time < lastLogcatTime)
					{
						break;
					}
					
					CollectorHelper.recordPackageEvent(context, logEntry);
				}
			}
		}
		finally
		{
			if( br != null )
				br.close();
		}
	}
	
	/**
	 * Copies in chunks of at most 20 << 20 = 20,971,520 bytes, so a 45 MiB file moves as 20, 20
	 * and 5 MiB. transferTo with an explicit position does not move the channel, so the position
	 * is advanced by hand.
	 */
	private static void copyFile(File src, File dst) throws IOException
	{
		FileInputStream inStream = new FileInputStream(src);
		FileOutputStream outStream = new FileOutputStream(dst);
	
		FileChannel inChannel = inStream.getChannel();
		FileChannel outChannel = outStream.getChannel();
	
		final long twentyMegs = 20<<20;
		int lengthToTransfer;
		
		while(true)
		{
			if(inChannel.position() == inChannel.size())
				break;
			
			// limits a single transfer's size
			if( (inChannel.size() - inChannel.position()) < twentyMegs )
				lengthToTransfer = (int)(inChannel.size() - inChannel.position());
			else
				lengthToTransfer = 20<<20;
			
			inChannel.transferTo(inChannel.position(), lengthToTransfer, outChannel);
			inChannel.position(inChannel.position() + lengthToTransfer);
		}
	
		inChannel.close();
		outChannel.close();
	}
	
	/**
	 * Does nothing when the request carries no intent.
	 */
	@Override
	protected final void execute(Context context, CommandRequest req)
	{
		if(req.intent != null)
		{
			String data = req.intent.getStringExtra("cmp");
			long timeStampToRecord = 0;
			
			if(data == null)
				data = System.currentTimeMillis()/1000 + ""; // use 10-digit timestamp
			
			try
			{
				if(!data.endsWith("logcat started"))
				{
					processLogFiles(context);
					return;
				}
				
				String parts[] = data.split("\\s+");
				
				// "1234567890 logcat started" splits into exactly three fields; any other shape
				// returns without processing.
				if(parts.length != 3)
					return;
				
				// turn the first value to milliseconds
				timeStampToRecord = Long.parseLong(parts[0])*1000;
				
				if(isDebugEnabled())
					log(context, Log.INFO, "Logcat started intent received!");
				
				try
				{
					processLogFiles(context);
				}
				finally
				{
					// Written even if processing threw; this is the value the next replayLogFile
					// compares entry times against.
					CollectorHelper.setSettingLong(context, "op_logcat_start", timeStampToRecord);
				}
			}
			catch(Throwable e)
			{
				if(isDebugEnabled())
					log(context, Log.WARN, e.getMessage(), e);
			}
		}
	}
}
