/*
 * Runs one collection pass. It first runs a LogcatTask and a FullInventorySaveCommand on the same
 * request, then gathers per-UID statistics. It writes them as XML, gzip-compresses the XML and
 * stores the bytes with a timestamp as a new runtime_info row. After a successful save it zeroes
 * four SMS and call counter settings. Whatever the outcome, it deletes runtime_info rows older
 * than the configured cutoff and restores the thread priority it lowered at the start.
 */
package com.lanretro.smrs.collector.tasks;

import android.content.ContentValues;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.lanretro.smrs.collector.R;
import com.lanretro.smrs.collector.command.CollectorCommand;
import com.lanretro.smrs.collector.command.CommandRequest;
import com.lanretro.smrs.collector.provider.CollectorDataProvider;
import com.lanretro.smrs.collector.provider.CollectorProviderHolder;
import com.lanretro.smrs.collector.report.RuntimeInfoBuilder;
import com.lanretro.smrs.collector.report.runtime.RuntimeInfo;
import com.lanretro.smrs.collector.settings.CollectorHelper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.util.zip.GZIPOutputStream;

import org.xmlpull.v1.XmlSerializer;

public final class InventoryTask extends CollectorCommand
{
	private FullInventorySaveCommand runtimeInfoTask = new FullInventorySaveCommand();
	private LogcatTask logcatTask = new LogcatTask();
	
	/**
	 * Deletes rows whose time is below the cutoff, passing the cutoff as a bound argument. Any
	 * Throwable is only logged, so this cleanup cannot break out of execute's finally block.
	 */
	private static void clearOldRuntimeInfo(Context context)
	{
		try
		{
			CollectorDataProvider dbProvider = CollectorProviderHolder.getInstance(context);
			
			final String where = "time<?";
			final String params[] =
			{
				String.valueOf(CollectorHelper.getCollectCutoffTime(context))
			};
			
			dbProvider.delete(RuntimeInfo.CONTENT_URI, where, params);
		}
		catch(Throwable e)
		{
			log(context, Log.ERROR, "clear old runtime info error", e);
		}
	}
	@Override
	protected final void execute(Context context, CommandRequest req)
	{
		// Priority is dropped below normal background for the pass and set back to plain
		// background in finally.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_LESS_FAVORABLE);
		
		if(isDebugEnabled())
			log(context, Log.INFO, "Executing 2 precommands: log monitor and savefullinventory first");
		
		// The log replay and the full inventory save both run before the statistics are collected.
		logcatTask.run(context, req);
		runtimeInfoTask.run(context, req);
		
		try
		{
			try
			{
				log(context, Log.DEBUG, context.getResources().getString(R.string.collector_collect_tag));
				
				RuntimeInfo collectedData = RuntimeInfoBuilder.collectUidStats(context);
				// Pruning happens before hasData, so a snapshot that pruning empties is logged as
				// invalid rather than stored.
				collectedData.pruneUids();
				
				if(collectedData.hasData())
				{
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					
					{
						// The chain is serializer, UTF-8 writer, gzip, byte array. Each layer is
						// flushed from the inside out so buffered characters reach the compressor
						// before finish writes the gzip trailer.
						GZIPOutputStream gzos = new GZIPOutputStream(baos);
						{
							XmlSerializer xmlSerializer = android.util.Xml.newSerializer();
							OutputStreamWriter osw = new OutputStreamWriter(gzos, "UTF-8");
							
							{
								xmlSerializer.setOutput(osw);
								collectedData.writeXml(xmlSerializer);
								xmlSerializer.flush();
							}
							
							osw.flush();
						}
						
						gzos.flush();
						gzos.finish();
						gzos.close();
					}
					
					// Holds the complete gzip stream that becomes the row's data column.
					byte []deflated = baos.toByteArray();
					
					final ContentValues values = new ContentValues();
					// time is set here, so the provider's insert keeps it instead of stamping its
					// own.
					values.put("time", System.currentTimeMillis());
					values.put("data", deflated);
					
					CollectorDataProvider dbProvider = CollectorProviderHolder.getInstance(context);
					dbProvider.insert(RuntimeInfo.CONTENT_URI, values);
					
					// The counters are reset only after insert returns; a failed insert throws
					// SQLException, skips the reset and lands in the catch.
					CollectorHelper.setSettingLong(context, "sms_incoming_COUNT", 0);
					CollectorHelper.setSettingLong(context, "sms_out_going_COUNT", 0);
					
					CollectorHelper.setSettingLong(context, "call_incoming_COUNT", 0);
					CollectorHelper.setSettingLong(context, "call_outgoing_COUNT", 0);
				}
				else
				{
					log(context, Log.DEBUG, "Collect invalid data");
				}
			}
			catch(Exception e)
			{
				log(context, Log.ERROR, context.getResources().getString(R.string.collector_collect_error_tag), e);
			}
		}
		finally
		{
			// Runs even when collection threw.
			clearOldRuntimeInfo(context);
			
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		}
	}
}
