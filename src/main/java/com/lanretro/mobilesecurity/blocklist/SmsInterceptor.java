package com.lanretro.mobilesecurity.blocklist;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;

import com.lanretro.mobilesecurity.common.ProtectionSummary;
import com.lanretro.mobilesecurity.license.LicenseSettings;
import com.lanretro.mobilesecurity.ping.TelemetryReporter;
import com.lanretro.mobilesecurity.ui.callfirewall.SmsRejectLogView;

public final class SmsInterceptor {
	
	private static String stripChinaCode(String phoneNumber) {
		int tmpIndex=phoneNumber.indexOf("+86");
		if(tmpIndex!=-1){ // drop everything up to and including "+86"
			return phoneNumber.substring(tmpIndex+3, 
					phoneNumber.length());
		}
		return phoneNumber;
	}

	// If the SMS is intercepted, return true.
	public static boolean interceptSms(Intent sms, Context context) {
		// do some filtering, if any passed, then do real work
		SettingsDatabase settings = SettingsDatabase.getInstance(context);
		if (!settings.getFlag("Firewall_switch")  // call firewall is off 
				||!settings.getFlag("sms_reject_switch")
				||LicenseSettings.getLevelFor(context, 513) == 3) {
			return false;
		}
		// find number, if in blocklist, block it
		// gather full message body (SMS may consist of more than one message)
		Object[] pdus = (Object[]) sms.getSerializableExtra("pdus");
		byte[][] smsPdus = new byte[pdus.length][];
		SmsMessage[] messages = new SmsMessage[pdus.length];
		for (int i = 0; i < pdus.length; i++) {
			smsPdus[i] = (byte[]) pdus[i];
			messages[i] = SmsMessage.createFromPdu(smsPdus[i]);
		}
		String sMessageContent = "";
		if (messages.length == 1) {
			sMessageContent = messages[0].getMessageBody();
		} else {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < messages.length; i++) {
				sb.append(messages[i].getMessageBody());
			}
			sMessageContent = sb.toString();
		}
		String number = "";
		if (messages.length > 0) {
			number = messages[0].getOriginatingAddress();
		}
		boolean isBlocked;
		isBlocked = BlockList.getInstance(context).isSmsBlocked(
				stripChinaCode(number));
		if (isBlocked) {
			// isBlocked==true, insert record in FirewallLogStore
			String mNumber = stripChinaCode(number);
			FirewallLogStore store = FirewallLogStore.getInstance(context);
			RejectLog mLog = new RejectLog(PhoneNumberUtils.formatNumber(mNumber), 2);
			mLog.setMessage(sMessageContent);
			mLog.setTag(BlockList.getInstance(context).getTag(mNumber));
			mLog.setStatus(3);
			
			store.add(mLog);
			// Telemetry - record the blocked SMS
			TelemetryReporter.recordBlockedSms(context, number);
			
			// update UI log entry
			if (SmsRejectLogView.getInstance() != null) {
				SmsRejectLogView.getInstance()
						.safeRefreshList();
			}
			
			// Protection Summary
			ProtectionSummary.increment(context, "block_sms_times");
			
			return true;
		}
		return false;
	}
}
