package com.lanretro.mobilesecurity.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.lanretro.mobilesecurity.collector.CollectorStarter;
import com.lanretro.smrs.collector.CollectorEngine;
import com.lanretro.smrs.collector.settings.CollectorHelper;

import java.util.Date;

public class CollectorService extends Service implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * This thread is used by the {@link #onStart(Intent,int)} method when
     * called.
     */
    private HandlerThread workerThread = null;
    /**
     * The handler for the {@link #workerThread}.
     */
    private CollectorHandler serviceHandler = null;
    CollectorEngine collectorEngine = new CollectorEngine();

    /**
     * The context the service should use.
     * <p>
     * This is stored as a reference to allow an alternate Context to be from a
     * parent in unit tests.
     * </p>
     */
    Service service;

    public CollectorService() {
        this.service = this;
    }

    public CollectorService(Service service) {
        this.service = service;
    }

    /**
     * Hand the incoming intent to the worker thread.
     * 
     * @param intent The incoming intent.
     * @param flags The flags from the incoming intent.
     * @param startId The id for this request to start.
     * @return Always returns START_STICKY.
     */
    private int handleStart(Intent intent, int flags, int startId) {
        Log.d("Collector", "handleStart");
        Message msg = serviceHandler.obtainMessage(0, intent);

        msg.sendToTarget();

        return START_STICKY;
    }

    /**
     * Set repeating {@link PendingIntent}s to trigger daily and hourly
     * collector events. Intents are broadcast by the SDK's Alarm Manager and
     * received by the {@link CollectAlarm} and {@link UploadAlarm}.
     * 
     * @param c This parameter is the context from which the
     *            {@link PendingIntent} will be created.
     */
    public static void startAlarm(Context c) {
        Log.d("Collector", "startAlarm");
        AlarmManager mgr = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
        Date launch = new Date();

        // create collection action
        Intent collectIntent = new Intent(c, CollectAlarm.class);
        collectIntent.setAction("com.lanretro.smrs.collector.COLLECT_DATA");
        PendingIntent sender = PendingIntent.getBroadcast(c, 0, collectIntent, 0);

        // start alarm in 10 minutes, then repeat every hour
        mgr.setRepeating(AlarmManager.RTC, launch.getTime() + 600000L,
                3600000L, sender);

        // create upload action
        Intent uploadIntent = new Intent(c, UploadAlarm.class);
        uploadIntent.setAction("com.lanretro.smrs.collector.UPLOAD_DATA");
        sender = PendingIntent.getBroadcast(c, 0, uploadIntent, 0);

        // start alarm in 1 day, then repeat every day
        mgr.setRepeating(AlarmManager.RTC, launch.getTime() + 86400000L, 86400000L,
                sender);
    }

    /**
     * Cancel the {@link CollectAlarm} and {@link UploadAlarm}
     * {@link PendingIntent}s so that they will not trigger.
     * 
     * @param c This parameter is the context from which the
     *            {@link PendingIntent} will be created.
     */
    public static void cancelAlarm(Context c) {
        Log.d("Collector", "cancelAlarm");

        AlarmManager mgr = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);

        // cancel collection action; the action must match the one used in startAlarm
        Intent collectIntent = new Intent(c, CollectAlarm.class);
        collectIntent.setAction("com.lanretro.smrs.collector.COLLECT_DATA");
        PendingIntent collectSender = PendingIntent.getBroadcast(c, 0, collectIntent, 0);
        mgr.cancel(collectSender);

        // cancel upload action
        Intent uploadIntent = new Intent(c, UploadAlarm.class);
        uploadIntent.setAction("com.lanretro.smrs.collector.UPLOAD_DATA");
        PendingIntent uploadSender = PendingIntent.getBroadcast(c, 0, uploadIntent, 0);
        mgr.cancel(uploadSender);
    }

    /**
     * Unused stub required by the superclass.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Create a new {@link CollectorHandler} for
     * {@link CollectorService#onStart(Intent, int)}
     */
    public void onCreate() {
        // On create we create a new work thread and create a handler using it.
        // The handler will process messages sent to it by other components.
        workerThread = new HandlerThread("CollectorThread");
        workerThread.getLooper();
        workerThread.start();

        serviceHandler = new CollectorHandler(this, workerThread.getLooper());

        SharedPreferences prefs = service.getSharedPreferences("Collector", Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);

    }

    /**
     * Stop the worker thread and stop listening for preference changes.
     */
    public void onDestroy() {
        SharedPreferences prefs = service.getSharedPreferences("Collector", Context.MODE_PRIVATE);
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        if (workerThread != null) {
            workerThread.quit();
        }
        super.onDestroy();
    }

    /*
     * (non-Javadoc)
     * @see
     * android.content.SharedPreferences.OnSharedPreferenceChangeListener#onSharedPreferenceChanged
     * (android.content.SharedPreferences, java.lang.String)
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equalsIgnoreCase("enabled")) {
            boolean status = sharedPreferences.getBoolean(key, true);
            if (status && !CollectorHelper.shouldCollect(service)) {
                CollectorStarter.startCollector(service);

            } else if (!status && CollectorHelper.shouldCollect(service)) {
                CollectorStarter.stopCollector(service);
            }
        }

    }

    /**
     * Call through to {@link #handleStart(Intent, int, int)}.
     * 
     * @param intent The incoming intent.
     * @param startId The id for this request to start.
     */
    public void onStart(Intent intent, int startId) {
        handleStart(intent, 0, startId);
    }

    /**
     * Call through to {@link #handleStart(Intent, int, int)}.
     * 
     * @param intent The incoming intent.
     * @param flags The flags from the incoming intent.
     * @param startId The id for this request to start.
     * @return Always returns START_STICKY.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        return handleStart(intent, flags, startId);
    }
}
