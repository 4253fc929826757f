/*
 * Receives outgoing-call and ringer-mode broadcasts. An outgoing call to an emergency number is
 * marked in EmergencyCallState. The rest runs only when TabletDetector flag 2 is set and the
 * license is activated. There, an outgoing call increments CallFwService.outgoingCallCount and
 * reads the dialed number. A ringer-mode change stores the current ringer mode in
 * CodeUtils.STATUS_NONE, unless CodeUtils.DEBUG_ENABLED is set, in which case one broadcast is
 * skipped.
 */
package com.lanretro.mobilesecurity.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import com.lanretro.util.CodeUtils;
import com.lanretro.mobilesecurity.antitheft.EmergencyCallState;
import com.lanretro.mobilesecurity.blocklist.SettingsDatabase;
import com.lanretro.mobilesecurity.common.TabletDetector;
import com.lanretro.mobilesecurity.license.LicenseSettings;

public class bootStarter extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action is used without a null check, so the broadcast must carry one.
		String action = intent.getAction();
		Log.d("scfw", this.toString() + ":" + action);
		// The emergency mark comes before the flag and license checks, so it happens regardless of
		// either.
		if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)
				&& PhoneNumberUtils.isEmergencyNumber(intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER))) {
			EmergencyCallState.markEmergencyCallBegin();	
		}

		if (TabletDetector.getInstance().isFlagSet(2)) {
			if (!LicenseSettings.isActivated(context)) {
				return;
			}
			if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
				CallFwService.outgoingCallCount++;
				String call = intent
						.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
				Log.d("scfw", "Outgoing call -> " + call);
				try {
					// Returns when Firewall_switch or show_location is off. A failing settings
					// lookup also returns, after logging the exception class.
					if (!SettingsDatabase.getInstance(context).getFlag("Firewall_switch") ||
							!SettingsDatabase.getInstance(context).getFlag("show_location")) {
						return;
					}
				}
				catch (Exception e){
					Log.d("scfw", this.toString() + ":" + e.getClass().toString());
					return;
				}
			}else if(action.equals(AudioManager.RINGER_MODE_CHANGED_ACTION)){
				try {
					if(CodeUtils.DEBUG_ENABLED){
						CodeUtils.DEBUG_ENABLED = false;//skip this one broadcast and clear the flag
						return;
					}
					AudioManager audioManager = (AudioManager) context
							.getSystemService(Context.AUDIO_SERVICE);
					// Any exception while reading the ringer mode is printed and swallowed.
					CodeUtils.STATUS_NONE = audioManager.getRingerMode();
					Log.d("scfw", "mCurrentRingtoneMode:" + CodeUtils.STATUS_NONE);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}
}
