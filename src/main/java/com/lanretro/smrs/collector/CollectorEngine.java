package com.lanretro.smrs.collector;

import android.content.Context;
import android.content.Intent;

import com.lanretro.mobilesecurity.common.UrlConfig;
import com.lanretro.smrs.collector.command.CommandRequest;
import com.lanretro.smrs.collector.settings.CollectorHelper;
import com.lanretro.smrs.collector.tasks.CallCountSyncCommand;
import com.lanretro.smrs.collector.tasks.InventoryTask;
import com.lanretro.smrs.collector.tasks.LogcatTask;
import com.lanretro.smrs.collector.tasks.PackageChangeCommand;
import com.lanretro.smrs.collector.tasks.SmsCountSyncCommand;
import com.lanretro.smrs.collector.tasks.UploadInventoryCommand;
import com.lanretro.smrs.stats.SmrsDaemon;

/**
 * The collector engine behind the hosted CollectorService. Each intent (its original action
 * restored) is turned into a request and run by the matching commands on the caller's thread:
 * the hourly collection, the daily upload, package changes, and the daemon's log notices.
 */
public final class CollectorEngine
{
	/** Minimum time between two uploads: one day, the period of the upload alarm. */
	private static final int UPLOAD_INTERVAL_MINUTES = 24 * 60;
	
	private boolean daemonStarted = false;
	
	public void handleIntent(Context context, Intent intent)
	{
		String action = intent.getAction();
		
		CommandRequest request = new CommandRequest();
		request.intent = intent;
		request.config = new CommandRequest.Config();
		request.config.enabled = false;
		request.config.intervalMinutes = UPLOAD_INTERVAL_MINUTES;
		request.config.url = UrlConfig.getCollectorUrl();
		
		// The log daemon is started once per engine, and only while collection is on.
		if (!daemonStarted && CollectorHelper.shouldCollect(context))
		{
			daemonStarted = true;
			SmrsDaemon.killStaleDaemons(context);
			SmrsDaemon.startDaemon(context);
		}
		
		if ("com.lanretro.smrs.collector.COLLECT_DATA".equals(action))
		{
			// The counters are brought up to date before InventoryTask stores and resets them.
			new SmsCountSyncCommand().run(context, request);
			new CallCountSyncCommand().run(context, request);
			new InventoryTask().run(context, request);
		}
		else if ("com.lanretro.smrs.collector.UPLOAD_DATA".equals(action))
		{
			new UploadInventoryCommand(false).run(context, request);
		}
		else if (Intent.ACTION_PACKAGE_ADDED.equals(action)
				|| Intent.ACTION_PACKAGE_REMOVED.equals(action)
				|| Intent.ACTION_PACKAGE_REPLACED.equals(action))
		{
			new PackageChangeCommand().run(context, request);
		}
		else if (intent.hasExtra("cmp"))
		{
			new LogcatTask().run(context, request);
		}
	}
}
