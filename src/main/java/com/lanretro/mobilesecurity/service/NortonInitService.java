/*
 * Extends HostService with the app's own start-intent handling. onCreate registers the malware,
 * anti-theft and LiveUpdate command handlers with CommandDispatcher under their codes. It then
 * requests a device location, starts observing the unknown-sources setting and records the first
 * install time once. dispatchCommand lets the hosted services see each intent first, then routes
 * it by action: bug reports run on BackgroundRunner, remote commands and alarms on new threads,
 * and malware scans are posted to a Handler. Every path returns START_STICKY.
 */
package com.lanretro.mobilesecurity.service;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.lanretro.mobilesecurity.antitheft.AntiTheftCommandHandler;
import com.lanretro.mobilesecurity.bugreport.BugReportTask;
import com.lanretro.mobilesecurity.remotecommand.CommandDispatcher;
import com.lanretro.mobilesecurity.remotecommand.RemoteCommandTask;
import com.lanretro.mobilesecurity.device.LiveUpdateManager;
import com.lanretro.mobilesecurity.device.LiveUpdateSmsCommand;
import com.lanretro.mobilesecurity.malware.MalwareCommandHandler;
import com.lanretro.mobilesecurity.common.AlarmThread;
import com.lanretro.mobilesecurity.common.BackgroundRunner;

/**
 * Norton Initialization Service
 * 
 */
public class NortonInitService extends HostService {

    /**
     * Malware-scan intents are posted here as Message.obj; their handling is in
     * ServiceMessageHandler, which receives this service.
     */
    private Handler messageHandler = new ServiceMessageHandler(this);
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// The superclass runs first, so all hosted services are created before any handler is
		// registered or startup request made.
		super.onCreate();
		
		// Command codes 20 to 24 go to the malware handler.
		CommandDispatcher.register(new MalwareCommandHandler(), new int[] {
				20,
				21,
				22,
				23,
				24
		});

		CommandDispatcher.register(new AntiTheftCommandHandler(),
				AntiTheftCommandHandler.getInstance().getCommandCodes());

		// Command codes 1 to 3 go to the LiveUpdate command handler.
		CommandDispatcher.register(new LiveUpdateSmsCommand(), 
		        new int[] { 1,
		                     2,
		                     3 });

		/*
		 * startup request
		 */
		AntiTheftCommandHandler.getInstance().locateDevice(getApplicationContext());
		// start unknown app source monitor
    	LiveUpdateManager.getInstance().observeUnknownSources(getApplicationContext());
        // record first install time if needed
        if (0 == LiveUpdateManager.getFirstInstallTime(getApplicationContext())) {
           // A stored value of 0 counts as unset, so the time is written only on the first create
           // that finds it 0 and is kept afterwards.
           LiveUpdateManager.setFirstInstallTime(getApplicationContext(), System.currentTimeMillis());
        }
	}

	@Override
	protected final int dispatchCommand(Intent intent, int flags, int id) {
		// The base dispatch always runs first, so a hosted service whose filter matches an action
		// below also receives it; its result is discarded.
		super.dispatchCommand(intent, flags, id);

		if (intent == null) {
			return START_STICKY;
		}

		String action = intent.getAction();
		if (action == null) {
			return START_STICKY;
		}
		else if (action.equals("com.lanretro.mobilesecurity.bugreport.onreport")) {
			// BugReportTask runs asynchronously on the shared BackgroundRunner.
			BugReportTask task = new BugReportTask(this, intent);
			BackgroundRunner.getInstance().runAsync(task);
		}
		else if (action.equals("com.lanretro.mobilesecurity.remotecommand.oncommand")) {
			RemoteCommandTask commandTask = new RemoteCommandTask(this, intent);
			commandTask.start();
		}
		else if (action.equals("com.lanretro.mobilesecurity.alarm.onalarm")) {
			AlarmThread alarmThread = new AlarmThread(this, intent);
			alarmThread.start();
		} else if(action.equals("com.lanretro.mobilesecurity.malwarescan.scan"))
		{
			Message message = new Message();
			message.obj = intent;

            // scan type 4 is handled with a delay
            if (intent.getIntExtra("MST_ID", 0) == 4)
            {
                this.messageHandler.sendMessageDelayed(message, 5000);
            } else
            {
                this.messageHandler.sendMessage(message);
            }
        } else if (action.equals("com.lanretro.mobilesecurity.ui.notifier"))
        {
            // The notifier action is only logged.
            Log.d("notifier", "notifier clean");
        }
		
		return START_STICKY;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		dispatchCommand(intent, 0, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return dispatchCommand(intent, flags, startId);
	}

}
