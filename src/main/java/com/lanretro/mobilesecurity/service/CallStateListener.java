/*
 * Reacts to phone call state changes for the call firewall, keeping its shared state in static
 * fields of CallFwService (callCount, ringerSilenced, lastNumber, rejectedCallPending). On
 * ringing, with a non-empty block list and a blocked number, it silences the ringer and ends the
 * call. It then records the rejection in the firewall log, the protection summary and telemetry,
 * and refreshes the reject log view if one exists. On idle it resets the ring count and restores
 * the ringer if this listener silenced it. Ringing from a number that is not blocked marks the
 * call complete.
 */
package com.lanretro.mobilesecurity.service;

import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lanretro.mobilesecurity.blocklist.BlockList;
import com.lanretro.mobilesecurity.blocklist.FirewallLogStore;
import com.lanretro.mobilesecurity.blocklist.RejectLog;
import com.lanretro.mobilesecurity.common.ProtectionSummary;
import com.lanretro.mobilesecurity.license.LicenseSettings;
import com.lanretro.mobilesecurity.ping.TelemetryReporter;
import com.lanretro.mobilesecurity.ui.callfirewall.CallRejectLogView;
import com.lanretro.util.CodeUtils;

final class CallStateListener extends PhoneStateListener {

    private CallFwService service;

    CallStateListener(final CallFwService theService) {
        service = theService;
    }

    public final void onCallStateChanged(int state, String incomingNumber) {
        // When the license level for 514 is 3, every state change is ignored, including the
        // superclass call at the end.
        if (LicenseSettings.getLevelFor(service.context, 514) == 3) {
            return;
        }

        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                // Resetting the counter makes the CDMA repeat check in the ringing branch start
                // again at 1 for the next call.
                CallFwService.callCount = 0;
                // The ringer is only restored when the ringing branch silenced it earlier.
                if (CallFwService.ringerSilenced) {
                    CallFwService.audioManager.setRingerMode(CodeUtils.STATUS_NONE);
                }
                Log.d("scfw", "CALL_STATE_IDLE:" + incomingNumber);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                Log.d("scfw", "CALL_STATE_OFFHOOK:" + incomingNumber);
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                // With an empty block list the method returns before counting, so callCount and
                // lastNumber stay unchanged and the superclass is not called.
                if (BlockList.getInstance(service.context).size() == 0) {
                    return;
                }

                // Counts ringing events since the last idle state; the second ring on a CDMA phone
                // takes the early return below.
                CallFwService.callCount++;
                // Any exception from the lookup, silencing, ending or logging is caught and only
                // logged, so the remaining steps are skipped but the listener keeps running.
                try {
                    CallFwService.lastNumber = incomingNumber;
                    if (BlockList.getInstance(service.context).isCallBlocked(incomingNumber)) {
                        if (CallFwService.ringerHelper.setSilent(CallFwService.audioManager, true)
                                && CodeUtils.STATUS_NONE != 0) {
                            CodeUtils.DEBUG_ENABLED = true;
                        }
                        // This flag lets the idle branch restore the ringer later.
                        CallFwService.ringerSilenced = true;

                        // a repeated ring on a CDMA phone is left alone
                        if (CallFwService.callCount >= 2
                                && service.telephony.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                            Log.d("scfw1", "This is a cdma device");
                            // This return skips endCall, the logging and the superclass call; the
                            // ringer stays silent until the phone goes idle.
                            return;
                        }

                        // The endCall result only picks a log line: the rejection is logged and
                        // counted whether or not ending the call succeeded.
                        boolean endCalled = CallFwService.telephonyManager.endCall();
                        CallFwService.rejectedCallPending = true;
                        Log.d("scfw1", "endCall: " + incomingNumber);

                        if (endCalled) {
                            Log.d("scfw1", "endCall: true");
                        } else {
                            Log.d("scfw1", "endCall: false");
                        }

                        // The entry stores the formatted number, the tag from the matching block
                        // list entry, no message and action 1.
                        final RejectLog log = new RejectLog(
                                PhoneNumberUtils.formatNumber(incomingNumber),
                                1);
                        log.setTag(BlockList.getInstance(service.context).getTag(incomingNumber));
                        log.setMessage(null);
                        log.setAction(1);

                        FirewallLogStore.getInstance(service.context).add(log);
                        // update summary
                        ProtectionSummary.increment(
                                service.context.getApplicationContext(),
                                "block_call_times");
                        // Telemetry gets the raw number, not the formatted one.
                        TelemetryReporter.recordBlockedCall(service.context, incomingNumber);
                        if (CallRejectLogView.getInstance() != null) {
                            CallRejectLogView.getInstance().refresh();
                        }
                    } else {
                        // A number that is not blocked marks the call as completed on the service.
                        CallFwService.setCallComplete(true);
                        Log.d("scfw", "call complete");
                    }
                } catch (Exception e) {
                    Log.d("scfw", this.toString() + ":" + e.getClass().toString());
                }
                break;
        }

        super.onCallStateChanged(state, incomingNumber);
    }
}
