/*
 * Tracks whether an emergency call is under way and whether the phone dialer's emergency screens
 * are in front. markEmergencyCallBegin and markEmergencyCallEnd set a process-wide flag.
 * isInEmergencyCallScreen inspects the top running activity and moves a stage counter shared by
 * all instances: 0 for none, 1 once the emergency dialer is seen, 2 once a call screen follows it.
 * markEmergencyCallEnd resets both the flag and the stage.
 */
package com.lanretro.mobilesecurity.antitheft;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.Log;

import java.util.List;

public final class EmergencyCallState {

    // to mark the unique Emergency call in progress
    private static volatile boolean emergencyCallActive = false;
    // The stage for the call stack in the dialer, when an Emergency Call is in progress
    private static volatile int dialerStage = 0;

    // used to look up the top activity
    private ActivityManager activityManager;

    /**
     * Only the ActivityManager is kept per instance; all call state lives in the static fields.
     */
    public EmergencyCallState(ContextWrapper wrapper) {
        activityManager = (ActivityManager) wrapper.getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static void markEmergencyCallBegin() {
        emergencyCallActive = true;
        Log.d("EmergencyCall", "Emergency call begin");
    }

    public static void startEmergencyDialer(Context context) {
        Intent intent = new Intent("com.android.phone.EmergencyDialer.DIAL");
        // NEW_TASK is needed because the context passed in may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        Log.d("EmergencyCall", "start emergency dialer activity");
    }

    public static void markEmergencyCallEnd() {
        emergencyCallActive = false;
        dialerStage = 0;
        Log.d("EmergencyCall", "Emergency call end");
    }

    public static boolean isEmergencyCallActive() {
        return emergencyCallActive;
    }

    // Checks whether currently Emergency Call is in progress or not
    public final boolean isInEmergencyCallScreen() {
        // This lock is per instance, so it only orders calls on the same EmergencyCallState; the
        // static fields are volatile so their values are seen across threads.
        synchronized (this) {
            List<RunningTaskInfo> rt = activityManager.getRunningTasks(1);
            if (rt.isEmpty()) {
                return false;
            }
            RunningTaskInfo topTask = rt.get(0);
            ComponentName topComp = topTask.topActivity;
            String topClass = topComp.getClassName();
            Log.d("EmergencyCall", "Top Acivity:" + topClass);
            // Either emergency dialer activity sets the stage to 1, whatever it was before.
            if (topClass.equals("com.android.phone.EmergencyDialer") || topClass.equals("com.android.phone.SemcEmergencyDialer")) {
                dialerStage = 1;
            } else if (topClass.equals("com.android.phone.EmergencyOutgoingCallBroadcaster")) {
                // A call screen only advances the stage from 1 to 2; at stage 0 it stays 0, so a
                // call not begun in the emergency dialer never counts.
                if (dialerStage == 1) {
                    dialerStage = 2;
                }
            } else if (topClass.equals("com.android.phone.InCallScreen") || topClass.equals("com.android.phone.SemcInCallScreen")) {
                if (dialerStage == 1) {
                    dialerStage = 2;
                }
            } else {
                // While a call is marked active, an unrelated top activity returns false but keeps
                // the stage, so returning to the call screen reports true again; with no active
                // call the stage resets to 0.
                if (emergencyCallActive) {
                    return false;
                } else {
                    dialerStage = 0;
                }
            }
            // Trace: with the dialer on top the stage is 1 and the result true; the in-call screen
            // then gives 2 and true; the home screen with no active call gives 0 and false.
            return dialerStage != 0;
        }
    }
}
