package com.lanretro.mobilesecurity.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.provider.CallLog;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lanretro.mobilesecurity.blocklist.CallLogObserver;
import com.lanretro.mobilesecurity.contacts.ContactsHelper;
import com.lanretro.util.CodeUtils;

/**
 * Call firewall, hosted by the init service (action com.lanretro.mobilesecurity.callfirewall).
 * On start it listens to the call state (CallStateListener hangs up blocked numbers) and watches
 * the call log (CallLogObserver removes the rejected call's entry).
 */
public class CallFwService extends Service {

    /** Rings counted since the last idle state. */
    static int callCount = 0;

    /** Outgoing calls counted by bootStarter. */
    static int outgoingCallCount = 0;

    /** The ringer was silenced for a blocked call and is restored when the call ends. */
    static boolean ringerSilenced = false;

    /** A blocked call was hung up and its call log entry is still to be removed. */
    public static boolean rejectedCallPending = false;

    static AudioManager audioManager = null;

    /** The number of the last incoming call. */
    static String lastNumber = null;

    static ContactsHelper ringerHelper = null;

    /** Hangs up calls; the platform's ITelephony.endCall is gone. */
    static TelecomManager telephonyManager = null;

    Service context;

    TelephonyManager telephony;

    private CallStateListener callStateListener = null;

    private CallLogObserver callLogObserver = null;

    /** bootStarter keeps STATUS_NONE current; RINGER_MODE_CHANGED reaches only registered receivers. */
    private bootStarter ringerReceiver = null;

    public CallFwService() {
        context = this;
    }

    public CallFwService(Service ctx) {
        context = ctx;
    }

    /**
     * A call that completes normally leaves no rejected call behind.
     */
    static void setCallComplete(boolean complete) {
        rejectedCallPending = !complete;
    }

    public static String getRejectedNumber() {
        return lastNumber;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        telephonyManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        ringerHelper = ContactsHelper.create(context);
    }

    private int handleStart(Intent intent, int flags, int startId) {
        if (callStateListener == null) {
            Log.d("scfw", "start call firewall");
            // the ringer mode to restore after a blocked call, until bootStarter sees a change
            CodeUtils.STATUS_NONE = audioManager.getRingerMode();

            callStateListener = new CallStateListener(this);
            telephony.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

            callLogObserver = new CallLogObserver(new Handler(), context);
            context.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true,
                    callLogObserver);

            ringerReceiver = new bootStarter();
            context.registerReceiver(ringerReceiver,
                    new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION));
        }
        return START_STICKY;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        handleStart(intent, 0, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return handleStart(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (callStateListener != null) {
            telephony.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
            callStateListener = null;
        }
        if (callLogObserver != null) {
            context.getContentResolver().unregisterContentObserver(callLogObserver);
            callLogObserver = null;
        }
        if (ringerReceiver != null) {
            context.unregisterReceiver(ringerReceiver);
            ringerReceiver = null;
        }
    }
}
