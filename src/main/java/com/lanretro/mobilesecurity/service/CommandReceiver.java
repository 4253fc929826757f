/*
 * Only licensed installs handle anything here. For SMS_RECEIVED, unless the level for index 0 is
 * 3, the message parts are joined, trimmed and parsed into a remote command, which is checked by
 * code and then forwarded to a service as an intent extra. A message that produced or swallowed a
 * command is aborted. Otherwise the SMS goes to BlockManager, which decides whether to abort it.
 * Other actions are restricted to this package and started as a service, and any exception is
 * recorded through ApplicationLauncher.recordCrash.
 */
package com.lanretro.mobilesecurity.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.util.Log;

import com.lanretro.mobilesecurity.antitheft.AntiTheftCommandHandler;
import com.lanretro.mobilesecurity.blocklist.BlockManager;
import com.lanretro.mobilesecurity.common.Constants;
import com.lanretro.mobilesecurity.license.LicenseSettings;
import com.lanretro.mobilesecurity.remotecommand.sms.CommandParserRegistry;
import com.lanretro.mobilesecurity.remotecommand.sms.SmsNotifier;
import com.lanretro.mobilesecurity.remotecommand.sms.SmsParser;

/**
 * Receives incoming SMS messages and processes them for remote commands. Remote commands will
 * result in a new service being started with the proper parameters from the remote command.
 *
 */
public class CommandReceiver extends BroadcastReceiver {

    public void onReceive(Context context, Intent intent) {
        // unlicensed applications do not need to handle messages
        if (LicenseSettings.isLicensed(context)) {
            Log.d("RemoteCommand", "got new SMS");
            try {
                if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                    boolean HandlerMessage = false;
                    // At level 3, parsing is skipped, HandlerMessage stays false, and the SMS goes
                    // straight to BlockManager.
                    if(LicenseSettings.getLevelFor(context, 0) != 3) {
                        new SmsParser();
                        // The "pdus" extra holds one raw PDU per message part. Each is cast to
                        // byte[] and decoded into an SmsMessage.
                        Object pdus[] = (Object[])intent.getSerializableExtra("pdus");
                        
                        byte[][] pduA = new byte[pdus.length][];
                        SmsMessage mesg[] = new SmsMessage[pdus.length];
                        
                        for (int n = 0; n < mesg.length; n++) {
                            pduA[n] = (byte[])pdus[n];
                            mesg[n] = SmsMessage.createFromPdu(pduA[n]);
                        }
                        
                        String sms = "";
                        // A single part is used as is. Multiple parts are joined in arrival order,
                        // so parts "ab" and "cd" give "abcd".
                        if (mesg.length == 1) {
                            sms = mesg[0].getMessageBody();
                        } else {
                            StringBuilder sb = new StringBuilder();
                            for (int n = 0; n < mesg.length; n++) {
                                sb.append(mesg[n].getMessageBody());
                            }
                            sms = sb.toString();
                        }
                        
                        // Leading and trailing whitespace is removed before the text is parsed.
                        sms = sms.trim();
                        
                        String sender = "";
                        
                        // The sender comes from the first part and stays "" when there are no
                        // parts.
                        if (mesg.length > 0) {
                            sender = mesg[0].getOriginatingAddress();
                        }
                        
                        // A null result means no command was recognised. The sender is then not
                        // set, and the SMS goes on to BlockManager.
                        RemoteCommand cmd = CommandParserRegistry.getInstance().parse(context, sms);    
                        
                        if(cmd != null)
                            cmd.setSender(sender);
                        
                        if (cmd != null) {
                            Log.d("RemoteCommand", "got remote command");
                            
                            // whether the command is passed on to the remote command service
                            boolean startCommand = true;
                            // Code 6 is forwarded only for a trusted sender and password. Code
                            // 268435457 is always forwarded, and subtype 1 also sends a
                            // notification. Every other code is forwarded only if the command is
                            // enabled or its sender and target verify.
                            switch(cmd.getCode()) {
                            case 6:
                                // The payload bytes become the password string using the platform
                                // default charset.
                                String password = new String(cmd.getPayload());
                                if (!AntiTheftCommandHandler.isTrustedSender(context, password, cmd.getSender())) {
                                    // A rejected code-6 command leaves HandlerMessage false, so
                                    // that SMS still goes on to BlockManager.
                                    startCommand = false;
                                }
                                break;
                            case 268435457:
                                    if(cmd.getSubType() == 1){
                                         SmsNotifier.getInstance().sendNotification(context, cmd.getSender(),Constants.typeOne);
                                    }
                                break;
                            default:
                                if (!cmd.isEnabled()
                                        && !CommandParserRegistry.getInstance().verifyCode(cmd.getSender(),
                                                cmd.getTarget())) {
                                    // requests that are neither enabled nor verified are swallowed
                                    startCommand = false;
                                    // A swallowed command still counts as handled, so its SMS is
                                    // aborted and never reaches BlockManager.
                                    HandlerMessage = true;
                                }
                                break;
                            }
                            
                            if (startCommand) {
                                // Sent explicitly to the service class, with the command under
                                // RemoteCommand.commandAction, and marked as handled.
                                Intent i = new Intent("com.lanretro.mobilesecurity.remotecommand.oncommand");
                                i.setClass(context, NortonInitService.class);
                                
                                i.putExtra(RemoteCommand.commandAction, cmd);
                                context.startService(i);
                                HandlerMessage = true;
                            }
                        }
                        
                    }
        
                    if(HandlerMessage == true){
                        // abortBroadcast stops delivery of the ordered SMS broadcast to
                        // lower-priority receivers, so a command message does not reach other
                        // apps.
                        abortBroadcast();
                        return;
                    }
                    
                    // A false result leaves the SMS to other receivers, and a true result aborts
                    // it.
                    if (!BlockManager.getInstance().handleIntent(intent, context)) {
                        return;
                    }
                    abortBroadcast();
                } else {
                    // Setting the package makes the started service resolve only within this app.
                    intent.setPackage(context.getPackageName());
                    context.startService(intent);                
                }
            } catch (Exception e) {
                // Every exception is caught here, including a missing "pdus" extra. recordCrash
                // keeps at most ten such reports.
                e.printStackTrace();
                ApplicationLauncher.recordCrash(e);
            }
        }
    }
}
