/*
 * Handles remote commands for the live update feature and acknowledges them. Code 1 stores a new
 * server address taken from the payload text. Code 2 sets and enables the update schedule from the
 * first payload byte, and code 3 starts a scheduled update through the shared LiveUpdateManager.
 * Any other code, or a payload that fails validation, counts as a failure and is reported to the
 * user; an acknowledgement goes back to the sender only when the command's sub-type is 1.
 */
package com.lanretro.mobilesecurity.device;

import android.content.Context;

import com.lanretro.mobilesecurity.ActivityLog;
import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.common.Constants;
import com.lanretro.mobilesecurity.remotecommand.CommandHandler;
import com.lanretro.mobilesecurity.remotecommand.sms.SmsNotifier;
import com.lanretro.mobilesecurity.service.RemoteCommand;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public final class LiveUpdateSmsCommand extends CommandHandler {

    @Override
    public boolean handle(final Context ctx, final RemoteCommand command) {
        boolean result = false;
        String msgInLog = "";

        byte[] data = command.getPayload();
        if (data != null) {
            // The log text defaults to the payload bytes, e.g. [1, 2]; case 1, and case 2 on
            // success, replace it with the decoded address or the schedule label.
            msgInLog = Arrays.toString(data);
        }

        LiveUpdateManager liveUpdateManager = LiveUpdateManager.getInstance();

        switch (command.getCode()) {
            case 1:
                // The payload bytes are decoded with the platform default charset.
                msgInLog = data != null ? new String(data) : "";
                String serverUrl = msgInLog;
                try {
                    // Building the URL only validates the address; a malformed one leaves result
                    // false, so the failure path below runs.
                    URL url = new URL(msgInLog);
                    LiveUpdateManager.setServerAddress(ctx, serverUrl);
                    LiveUpdateLogger.notifyUser(ctx, ctx.getString(R.string.luNotify_setServer,
                            serverUrl));
                    result = true;
                    LiveUpdateLogger.logDebug("SMSCommand:Setting Liveupdate server uri..."
                            + serverUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    LiveUpdateLogger.logDebug("Invalid server address:" + e.getMessage());
                }
                break;
            case 2:
                LiveUpdateLogger.logDebug("SMSCommand:setting liveupdate schedule..."
                        + "schedule parameter:" + msgInLog);
                // Only the first byte matters, and it must be 0, 1 or 2, mapped to the daily,
                // weekly and monthly labels below; an empty payload or any other value fails the
                // command.
                if (data != null && data.length > 0 && data[0] >= 0 && data[0] <= 2) {
                    byte scheduleId = data[0];
                    LiveUpdateManager.setScheduleFrequency(ctx, scheduleId);
                    // Setting a frequency also switches the schedule on if it was off.
                    if (!LiveUpdateManager.isScheduleEnabled(ctx)) {
                        LiveUpdateManager.setScheduleEnabled(ctx, true);
                    }
                    String msg = null;
                    switch (scheduleId) {
                        case 0:
                            msg = ctx.getString(R.string.luLabel_daily);
                            break;
                        case 1:
                            msg = ctx.getString(R.string.luLabel_weekly);
                            break;
                        case 2:
                            msg = ctx.getString(R.string.luLabel_monthly);
                            break;
                        default:
                            break;
                    }
                    LiveUpdateLogger.notifyUser(ctx, ctx.getString(
                            R.string.luNotify_setSchedule, msg));
                    msgInLog = msg;
                    result = true;
                }
                break;

            case 3:
                if (liveUpdateManager.isReady()) {
                    LiveUpdateManager.getInstance().startScheduledUpdate(
                            ctx.getApplicationContext());
                    LiveUpdateLogger.logDebug("SMSCommand:Starting LiveUpdate session(By service)...");
                    LiveUpdateLogger.notifyUser(ctx, ctx.getString(R.string.luNotify_startUpdate));
                } else {
                    ActivityLog.logInfoResource(ctx, R.string.activityLog_smsUpdateRequestRejected,
                            R.string.luNotify_liveupdateNotEnabled);
                }
                // Code 3 counts as handled even when the manager is not ready; that refusal goes
                // to the activity log instead of the failure notice.
                result = true;
                break;

            default:
                break;
        }

        int ackResult;
        if (result) {
            ackResult = Constants.typeOne;
        } else {
            ackResult = Constants.typeTwo;
        }
        if (!result) {
            LiveUpdateLogger.notifyError(ctx, ctx.getString(
                    R.string.luNotify_smsCommandFailedFormat, command.getCode(), msgInLog));
        }

        // Sub-type 1 requests an acknowledgement; any other value skips the SMS, but a failure
        // notice has already been shown.
        if (command.getSubType() == 1) {
            LiveUpdateLogger.logDebug("Sending ACK message:" + ackResult);
            SmsNotifier.getInstance().sendNotification(ctx, command.getSender(), ackResult);
        } else {
            LiveUpdateLogger.logDebug("Not sending ack becuase ACK flag is set to:"
                    + command.getSubType());
        }
        return result;
    }

}
