/*
 * Runnable that, once run, registers the license, live update, scan, protection status and bug
 * report alarm tasks with AlarmDispatcher. It then reschedules alarms and starts the web
 * protection, call firewall, collector, ping and connectivity pieces. It reads its Context from
 * the PeriodicTask passed in, so that host must hold a context before run is called. Every task is
 * registered before rescheduling, so anything dispatched afterwards can reach them.
 */
package com.lanretro.mobilesecurity.common;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanretro.mobilesecurity.device.LiveUpdateAlarm;
import com.lanretro.mobilesecurity.device.ScheduledLiveUpdateAlarm;
import com.lanretro.mobilesecurity.bugreport.BugAlarmHandler;
import com.lanretro.mobilesecurity.collector.CollectorStarter;
import com.lanretro.mobilesecurity.license.InvalidLicenseTask;
import com.lanretro.mobilesecurity.license.LicenseAlarm;
import com.lanretro.mobilesecurity.malware.ScanAlarmHandler;
import com.lanretro.mobilesecurity.ping.PingHelper;
import com.lanretro.mobilesecurity.service.ApplicationLauncher;
import com.lanretro.mobilesecurity.ui.ProtectionStatusNotifier;
import com.lanretro.mobilesecurity.ui.antiphishing.AntiPhishingManager;
import com.lanretro.smrs.collector.settings.CollectorHelper;

/**
 * Some initialization steps that need to take place after EULA acceptance.
 * 
 * 
 */
final class PostEulaInitializer implements Runnable {

    /**
     * Only the host's context field is used, and it is read directly at each step.
     */
    private PeriodicTask host;

    PostEulaInitializer(final PeriodicTask host) {
        this.host = host;
    }

    public void run() {
        // initialize all timer based components after the user has accepted the
        // EULA
        Context context = host.context;
        Log.d("initNMSAlarmAfterEULA", "....");

        // AlarmDispatcher does not check for duplicates, so running this twice registers a second
        // set of tasks, and each copy gets enqueued on a matching alarm.
        final LicenseAlarm licenseTask = new LicenseAlarm(context);
        AlarmDispatcher.getInstance().addListener(licenseTask);

        final InvalidLicenseTask invalidLicenseTask = new InvalidLicenseTask(context);
        AlarmDispatcher.getInstance().addListener(invalidLicenseTask);

        final ScheduledLiveUpdateAlarm scheduledUpdateTask = new ScheduledLiveUpdateAlarm(context);
        AlarmDispatcher.getInstance().addListener(scheduledUpdateTask);

        final LiveUpdateAlarm liveUpdateTask = new LiveUpdateAlarm(context);
        AlarmDispatcher.getInstance().addListener(liveUpdateTask);

        final ScanAlarmHandler scanAlarmHandler = new ScanAlarmHandler(context);
        AlarmDispatcher.getInstance().addListener(scanAlarmHandler);

        ProtectionStatusNotifier protectionStatusNotifier = new ProtectionStatusNotifier(context);
        AlarmDispatcher.getInstance().addListener(protectionStatusNotifier);

        final BugAlarmHandler bugAlarmHandler = new BugAlarmHandler(context);
        AlarmDispatcher.getInstance().addListener(bugAlarmHandler);

        // Called after all listeners are added, so the dispatcher already holds every task
        // registered here.
        SystemUtils.rescheduleAlarms(context);

        AntiPhishingManager.startWebProtection(host.context);
        AntiPhishingManager.publishStatusSetting(host.context);

        // Bit 2 of the TabletDetector flags decides whether ApplicationLauncher's service is
        // started with the call firewall action.
        if (TabletDetector.getInstance().isFlagSet(2)) {
            Intent startCallFirewallIntent = new Intent(host.context, ApplicationLauncher.serviceClass);
            startCallFirewallIntent.setAction("com.lanretro.mobilesecurity.callfirewall");
            host.context.startService(startCallFirewallIntent);
        }

        // The collector starts only when CollectorHelper reports that collection should happen for
        // this context.
        if (CollectorHelper.shouldCollect(host.context)) {
            CollectorStarter.startCollector(host.context);
        }

        // A ping is scheduled weekly and also triggered once immediately.
        PingHelper.scheduleWeeklyPing(host.context);

        PingHelper.triggerPing(host.context, false, false);

        // The connectivity receiver is registered as the last step of initialization.
        ApplicationLauncher.registerConnectivityReceiver(host.context);
    }
}
